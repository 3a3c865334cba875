/*
 * Links a Weibo account by sending the email, phone and access token to the service provider, and
 * keeps the user info it returns. Two specific service error codes become flags instead of
 * failures, and onExecuteOk uses those flags to pick a toast. Callers read the result and the
 * flags through the getters after the task ends.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.error.ErrorCode20501Exception;
import com.lanrarex.error.ErrorCode20509Exception;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.RoosherInfo;

public class ConnectWeiboTask extends FoxflyTask<Context> {

    /**
     * Both flags start true and are only ever cleared, so one instance serves a single run.
     */
    private boolean         isComplete   = true;
    private boolean         isAuthorized = true;
    private RoosherInfo roosherInfo;

    private String email;
    private String phone;
    private String accessToken;

    public ConnectWeiboTask(Context context, String email, String phone, String accessToken) {
        super(context);
        this.email = email;
        this.phone = phone;
        this.accessToken = accessToken;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        try {
            roosherInfo = Application.getServiceProvider().connectWeibo(email, phone, accessToken, null);
        } catch (ErrorCode20501Exception e) {
            isComplete = false;
        } catch (ErrorCode20509Exception e) {
            isAuthorized = false;
        }
    }

    @Override
    protected void onExecuteOk() {
        super.onExecuteOk();
        // When the account is authorized but isComplete is false, no toast is shown, and the
        // caller has to act on isComplete(). In both flagged cases roosherInfo stays null.
        if (isComplete && isAuthorized) {
            WidgetUtil.ToastMessage(getContext(), R.string.authorize_weibo_ok);
        }

        if (!isAuthorized) {
            WidgetUtil.ToastMessage(getContext(), R.string.authorize_weibo_failed);
        }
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
