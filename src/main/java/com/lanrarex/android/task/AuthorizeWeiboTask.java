/*
 * Authorizes with Weibo by sending an already obtained token to connectWeibo and keeping the
 * returned RoosherInfo. ErrorCode20501Exception and ErrorCode20509Exception are caught and only
 * clear isComplete or isAuthorized, so onExecute still returns normally after either one.
 * onExecuteOk saves the token and chooses a toast from the flags.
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
import com.lanrarex.type.RoosherInfo;

public class AuthorizeWeiboTask extends FoxflyBusyTask<Context> {

    private String token = null;
    private RoosherInfo roosherInfo = null;
    private boolean isComplete = true;
    private boolean isAuthorized = true;

    public AuthorizeWeiboTask(Context context, String token) {
        super(context, R.string.authorize_weibo);
        this.token = token;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        try {
            this.roosherInfo = Application.getServiceProvider()
                    .connectWeibo(null, null, token, null);
        } catch (ErrorCode20501Exception e) {
            isComplete = false;
        } catch (ErrorCode20509Exception e) {
            isAuthorized = false;
        }

    }

    @Override
    protected void onExecuteOk() {
        super.onExecuteOk();
        PreferencesUtil.setWeiboToken(token);
        // Both flags true shows the ok message, isAuthorized false shows the failure message
        // whatever isComplete is, and isComplete false alone shows no toast.
        if (this.isComplete && this.isAuthorized) {
            WidgetUtil.ToastMessage(getContext(),
                    R.string.authorize_weibo_ok);
        } else if (!this.isAuthorized) {
            WidgetUtil.ToastMessage(getContext(),
                    R.string.authorize_weibo_failed);
        }
    }

    @Override
    protected void onExecuteFailed() {
        super.onExecuteFailed();
        WidgetUtil.ToastMessage(getContext(), R.string.connection_error);
    }

    public RoosherInfo getMyInfo() {
        return roosherInfo;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public boolean isAuthorized() {
        return isAuthorized;
    }

}
