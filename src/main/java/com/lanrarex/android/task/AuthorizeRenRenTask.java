/*
 * Logs in with RenRen. onExecute exchanges an authorization code for an access token, passes the
 * token to connectRenRen and keeps the returned RoosherInfo. Two server errors become flags rather
 * than failures: ErrorCode20501Exception clears isComplete and ErrorCode20509Exception clears
 * isAuthorized. onExecuteOk saves the token and picks a toast from those flags, while
 * onExecuteFailed shows a connection error toast.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.error.ErrorCode20501Exception;
import com.lanrarex.error.ErrorCode20509Exception;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.renren.Account;
import com.lanrarex.renren.http.oauth.RenRenAccessToken;
import com.lanrarex.type.RoosherInfo;

public class AuthorizeRenRenTask extends FoxflyBusyTask<Context> {

    private String code = null;
    private RenRenAccessToken accessToken = null;
    private RoosherInfo roosherInfo = null;
    private boolean isComplete = true;
    private boolean isAuthorized = true;

    public AuthorizeRenRenTask(Context context, String code) {
        super(context, R.string.loging);
        this.code = code;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        Account account = new Account();
        this.accessToken = account.getAccessTokenByCode(this.code);
        // A null token skips the server call, so roosherInfo stays null and both flags stay true.
        if (this.accessToken != null) {
            try {
                this.roosherInfo = Application
                        .getServiceProvider().connectRenRen(null, null,
                                accessToken.getToken(), null);
            } catch (ErrorCode20501Exception e) {
                isComplete = false;
            } catch (ErrorCode20509Exception e) {
                isAuthorized = false;
            }
        }
    }

    @Override
    protected void onExecuteOk() {
        super.onExecuteOk(); 
        if (this.accessToken != null) {
            // The token is saved whenever one was obtained, even when the server answered with
            // either error code.
            PreferencesUtil.setRenRenToken(accessToken.getToken());
            // Only two outcomes get a toast. For example, isComplete false with isAuthorized true
            // shows nothing here, leaving the caller to act on isComplete().
            if (this.isComplete && this.isAuthorized) {
                WidgetUtil
                        .ToastMessage(getContext(), R.string.logined_ok);                
            } else if (!this.isAuthorized) {
                WidgetUtil
                        .ToastMessage(getContext(), R.string.login_faild);
            }
        }
    }
    
    @Override
    protected void onExecuteFailed() {
        super.onExecuteFailed();
            WidgetUtil
                    .ToastMessage(getContext(), R.string.connection_error);
    }

    public RenRenAccessToken getAccessToken() {
        return this.accessToken;
    }

    public RoosherInfo getMyInfo() {
        return this.roosherInfo;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public boolean isAuthorized() {
        return this.isAuthorized;
    }

}
