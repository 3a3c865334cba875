/*
 * Binds a Tencent Weibo account from an existing access token and open id by calling
 * bindTencentWeibo and keeping the RoosherInfo it returns. When that result is non-null,
 * onExecuteOk saves the token, open id, nick and fans count. It also passes the returned identity
 * to the identity provider and the cached user details and sends three string broadcasts. A null
 * result leaves preferences and identity untouched.
 */
package com.lanrarex.android.task;

import android.content.Context;
import android.content.Intent;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.RoosherInfo;

public class BindTencentWeiboTask extends FoxflyBusyTask<Context> {

    private String accessToken = null;
    private String openId = null;
    private RoosherInfo roosherInfo = null;

    public BindTencentWeiboTask(Context context, String accessToken, String openId) {
        super(context, R.string.authorize_weibo);
        this.accessToken = accessToken;
        this.openId = openId;
    }

    @Override
    protected void onExecute() throws FoxflyException {
    	this.roosherInfo = Application.getServiceProvider().bindTencentWeibo(accessToken, openId);
    }

    @Override
    protected void onExecuteOk() {
        if (this.roosherInfo != null) {
            PreferencesUtil.setTencentWeiboToken(accessToken);
            PreferencesUtil.setTencentWeiboOpenId(openId);
            PreferencesUtil.setTencentWeiboUserName(this.roosherInfo
                    .getTencentWeiboCountInfo().getNick());
            PreferencesUtil.setMyTencentWeiboListenersCount(this.roosherInfo
                    .getTencentWeiboCountInfo().getFansnum());
            Application.getUserIdentityProvider().updateIdentity(
                    this.roosherInfo.getIdentityInfo());
            // User details are updated only if they are already cached; otherwise only the
            // identity provider gets the new identity.
            if (DataUtil.getUserDetails() != null) {
                DataUtil.getUserDetails().setIdentityInfo(
                        this.roosherInfo.getIdentityInfo());
            }
            getContext().sendBroadcast(
                    new Intent("INTENT_EDIT_FOXCARD"));
            getContext().sendBroadcast(
                    new Intent("INTENT_BIND_TENCENT_WEIBO"));
            getContext().sendBroadcast(
                    new Intent("INTENT_TENCENT_WEIBO_ACTION"));
        }
        // Base success handling is called last, after every preference write and broadcast.
        super.onExecuteOk();
    }

    @Override
    protected void onExecuteFailed() {
        super.onExecuteFailed();
    }

    public RoosherInfo getRoosherInfo() {
        return this.roosherInfo;
    }

}
