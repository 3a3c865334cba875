/*
 * Follows the given Sina Weibo user with the saved token under a busy indicator. It then toasts
 * success or failure depending on whether a User came back.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.R;
import com.lanrarex.android.log.Log;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.Friendships;
import com.lanrarex.sinaweibo.model.User;

public class CreateWeiboFriendshipTask extends FoxflyBusyTask<Context> {

    private User   user;
    private String userId;

    public CreateWeiboFriendshipTask(Context context, String userId) {
        super(context, R.string.faving_weibo);
        this.userId = userId;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        try {
            Friendships friendships = new Friendships(PreferencesUtil.getWeiboToken());
            user = friendships.createFriendship(userId);
        } catch (FoxflyException e) {
            if (ApplicationUtil.isDebuggable()) {
                Log.d("Foxfly", "create friendship exception: ", e);
            }
        }
    }

    @Override
    protected void onExecuteOk() {
        super.onExecuteOk();
        // A null user means createFriendship either threw a FoxflyException or returned null.
        if (user != null) {
            WidgetUtil.ToastMessage(getContext(), R.string.fav_weibo_ok);
        } else {
            WidgetUtil.ToastMessage(getContext(), R.string.fav_weibo_failed);
        }
    }

    public User getUser() {
        return user;
    }
}
