/*
 * Authorizes with Tencent Weibo by passing an access token, open id and open key to
 * getRoosherInfoByTencent and keeping the returned RoosherInfo. ErrorCode20501Exception clears
 * isComplete and ErrorCode700Exception clears isAuthorized instead of failing the task.
 * onExecuteOk stores all three credentials and picks a toast from the flags; onExecuteFailed shows
 * a connection error toast.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.error.ErrorCode20501Exception;
import com.lanrarex.error.ErrorCode700Exception;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.RoosherInfo;

public class AuthorizeTecentWeiboTask extends FoxflyBusyTask<Context> {

    private String accessToken = null;
    private String openId = null;
    private String openKey = null;
	private RoosherInfo roosherInfo = null;
	private boolean isComplete = true;
    private boolean isAuthorized = true;
    
    public AuthorizeTecentWeiboTask(Context context, String accessToken, String openId, String openKey) {
        super(context, R.string.authorize_weibo);
        this.accessToken = accessToken;
        this.openId = openId;
        this.openKey = openKey;
    }

	@Override
    protected void onExecute() throws FoxflyException {
		try {
			this.roosherInfo = Application.getServiceProvider().getRoosherInfoByTencent(null, null, null, accessToken, openId, openKey);		
        } catch (ErrorCode20501Exception e) {
            isComplete = false;
        } catch (ErrorCode700Exception e) {
            isAuthorized = false;
        }
     
	}
    @Override
    protected void onExecuteOk() {
        super.onExecuteOk();
        // The three values are saved before the flags are checked, so they are stored even when
        // the server reported one of the two error codes.
        PreferencesUtil.setTencentWeiboToken(accessToken);
        PreferencesUtil.setTencentWeiboOpenId(openId);
        PreferencesUtil.setTencentWeiboOpenKey(openKey);
        
        // When isComplete is false but isAuthorized is true, neither toast is shown; callers read
        // isComplete() to handle that case.
        if (this.isComplete && this.isAuthorized) {
            WidgetUtil
                    .ToastMessage(getContext(), R.string.authorize_weibo_ok);
        } else if (!this.isAuthorized) {
            WidgetUtil
                    .ToastMessage(getContext(), R.string.authorize_weibo_failed);
        }
        
    }
    
    @Override
    protected void onExecuteFailed() {
        super.onExecuteFailed();
        WidgetUtil
                .ToastMessage(getContext(), R.string.connection_error);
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
