/*
 * Unfollows the author of a given Sina Weibo status with the saved token, under a busy indicator
 * showing the unfaving message. Once onExecute returns, it toasts success.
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

public class DestroyWeiboFriendshipTask extends FoxflyBusyTask<Context> {

    /**
     * Status whose author is unfollowed; only its user id is read.
     */
    private com.lanrarex.sinaweibo.model.Status status;

    public DestroyWeiboFriendshipTask(Context context, com.lanrarex.sinaweibo.model.Status status) {
        super(context, R.string.unfaving_weibo);
        this.status = status;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        try {
            Friendships friendships = new Friendships(PreferencesUtil.getWeiboToken());
            // The author's numeric id is converted to a string for the API, so id 12345 becomes
            // "12345". Both status and its user must be non-null, or a NullPointerException passes
            // straight through the FoxflyException catch.
            friendships.destroyFriendship(String.valueOf(status.getUser().getId()));
        } catch (FoxflyException e) {
            if (ApplicationUtil.isDebuggable()) {
                Log.d("Foxfly", "destroy friendship exception: ", e);
            }
            throw e;
        }
    }

    @Override
    protected void onExecuteOk() {
        super.onExecuteOk();
        // Shown whenever onExecute returns; a FoxflyException from destroyFriendship is logged and
        // rethrown, so onExecute does not return normally in that case.
        WidgetUtil.ToastMessage(getContext(), R.string.unfav_weibo_ok);
    }

}
