/*
 * Follows one fixed Sina Weibo account with the saved token under a busy indicator, and keeps the
 * returned User for getUser.
 */
package com.lanrarex.android.task;

import android.content.Context;
import android.util.Log;

import com.lanrarex.android.R;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.Friendships;
import com.lanrarex.sinaweibo.model.User;

public class CreateUserFriendshipTask1 extends FoxflyBusyTask<Context> {

    private User user;

    public CreateUserFriendshipTask1(Context context) {
        super(context, R.string.faving_weibo);
    }

    @Override
    protected void onExecute() throws FoxflyException {
        try {
            Friendships friendships = new Friendships(PreferencesUtil.getWeiboToken());
            // Any exception leaves user null and is logged only in debuggable builds. A null
            // getUser() after the run is therefore the only sign of failure.
            user = friendships.createFriendship("2256535513");
        } catch (Exception e) {
            if (ApplicationUtil.isDebuggable()) {
                Log.d("Foxfly", "create friendship exception: ", e);
            }
        }
    }

    public User getUser() {
        return user;
    }
}
