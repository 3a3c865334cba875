/*
 * Follows the given user on Sina Weibo with the saved Weibo token. It then updates a remark to the
 * app name through StatusController, with no busy indicator.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.R;
import com.lanrarex.android.log.Log;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.ResourceUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.Friendships;
import com.lanrarex.sinaweibo.StatusController;

public class CreateUserFriendshipTask extends FoxflyTask<Context> {

    private String           userId;

    private StatusController controller;

    public CreateUserFriendshipTask(Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        controller = new StatusController(PreferencesUtil.getWeiboToken());
        try {
            Friendships friendships = new Friendships(PreferencesUtil.getWeiboToken());
            // If createFriendship throws, updateRemark is skipped. Every exception in this block
            // is swallowed and is logged only in debuggable builds, so this block never makes the
            // task fail.
            friendships.createFriendship(userId);
            controller.updateRemark(ResourceUtil.getString(R.string.app_name));
        } catch (Exception e) {
            if (ApplicationUtil.isDebuggable()) {
                Log.d("Foxfly", "create friendship exception: ", e);
            }
        }
    }

}
