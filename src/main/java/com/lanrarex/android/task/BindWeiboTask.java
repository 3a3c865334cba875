/*
 * Binds a Weibo account. onExecute trades an authorization code for an AccessToken and sends its
 * token to bindWeibo, which returns an SNSCountInfo. onExecuteOk acts only when that result exists
 * and its error code is 0. It then saves the token, uid and user name, updates the identity from
 * the uid, refreshes the cached user info and sends two broadcasts.
 */
package com.lanrarex.android.task;

import android.content.Context;
import android.content.Intent;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.Account;
import com.lanrarex.sinaweibo.http.oauth.AccessToken;
import com.lanrarex.type.SNSCountInfo;
import com.lanrarex.type.WeiboCredential;

public class BindWeiboTask extends FoxflyBusyTask<Context> {

    private String code = null;
    private AccessToken accessToken = null;
    private SNSCountInfo responseInfo = null;

    public BindWeiboTask(Context context, String code) {
        super(context, R.string.authorize_weibo);
        this.code = code;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        Account account = new Account();
        this.accessToken = account.getAccessTokenByCode(this.code);
        if (this.accessToken != null) {
            this.responseInfo = Application.getServiceProvider().bindWeibo(
                    accessToken.getToken());
        }
    }

    @Override
    protected void onExecuteOk() {
        // Any error code other than 0 skips everything but the base handling; for example, a
        // response with code 1 saves nothing and sends no broadcast.
        if (this.responseInfo != null
                && this.responseInfo.getErrorCode() == 0) {
            // responseInfo is set only after a token was obtained, so accessToken is non-null
            // inside this branch.
            if (accessToken != null) {
                PreferencesUtil.setWeiboToken(accessToken.getToken());
                PreferencesUtil.setSnsAccount(accessToken.getUid());
                Application.getUserIdentityProvider().updateIdentity(
                        accessToken.getUid());
            }
            if (responseInfo != null) {
                // The WeiboCredential wraps the same token string saved just above.
                PreferencesUtil
                        .setWeiboCredential(new WeiboCredential(accessToken
                                .getToken()));
                PreferencesUtil.setWeiboUserName(responseInfo.getUserName());
                if (DataUtil.getUserInfo() != null) {
                    DataUtil.getUserInfo().setWeiboUserName(
                            responseInfo.getUserName());
                }
                getContext()
                        .sendBroadcast(new Intent("INTENT_BIND_WEIBO"));
            }
            getContext()
                    .sendBroadcast(new Intent("INTENT_WEIBO_ACTION"));
        }
        super.onExecuteOk();
    }

    @Override
    protected void onExecuteFailed() {
        super.onExecuteFailed();
    }

    public SNSCountInfo getResponseInfo() {
        return this.responseInfo;
    }

}
