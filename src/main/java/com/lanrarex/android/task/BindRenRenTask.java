/*
 * Binds a RenRen account to the current user. onExecute exchanges the authorization code for a
 * token, calls bindRenRen with it and keeps the RoosherInfo. Only when that result is non-null
 * does onExecuteOk act: it stores the token, uid, name and friends count in preferences, updates
 * the identity in the identity provider and the cached user details, and sends three broadcasts.
 */
package com.lanrarex.android.task;

import android.content.Context;
import android.content.Intent;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.renren.Account;
import com.lanrarex.renren.http.oauth.RenRenAccessToken;
import com.lanrarex.type.RoosherInfo;

public class BindRenRenTask extends FoxflyBusyTask<Context> {

    private String code = null;
    private RenRenAccessToken accessToken = null;
    private RoosherInfo roosherInfo = null;

    public BindRenRenTask(Context context, String code) {
        super(context, R.string.authorize_weibo);
        this.code = code;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        Account account = new Account();
        this.accessToken = account.getAccessTokenByCode(this.code);
        // With no token the bind call is skipped and roosherInfo stays null, so onExecuteOk saves
        // nothing.
        if (this.accessToken != null) {
            this.roosherInfo = Application.getServiceProvider().bindRenRen(
                    accessToken.getToken());
        }
    }

    @Override
    protected void onExecuteOk() {
        if (this.roosherInfo != null) {
            PreferencesUtil.setRenRenToken(accessToken.getToken());
            PreferencesUtil.setRenRenUid(this.roosherInfo.getRenRenCountInfo()
                    .getUid());
            PreferencesUtil.setRenRenUserName(this.roosherInfo
                    .getRenRenCountInfo().getName());
            Application.getUserIdentityProvider().updateIdentity(
                    this.roosherInfo.getIdentityInfo());
            PreferencesUtil.setMyRenRenFriendsCount(this.roosherInfo
                    .getRenRenCountInfo().getFriendsCount());
            // If the cached details are not loaded, only the provider and preferences receive the
            // new identity.
            if (DataUtil.getUserDetails() != null) {
                DataUtil.getUserDetails().setIdentityInfo(
                        this.roosherInfo.getIdentityInfo());
            }
            // The three broadcast actions are plain strings, so receivers must register the exact
            // same strings.
            getContext().sendBroadcast(
                    new Intent("INTENT_EDIT_FOXCARD"));
            getContext()
                    .sendBroadcast(new Intent("INTENT_BIND_RENREN"));
            getContext().sendBroadcast(
                    new Intent("INTENT_RENREN_ACTION"));
        }

        // The base success handling runs after the preference writes and broadcasts, not first as
        // in the authorize tasks.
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
