/*
 * Shares the foxcard with one email or phone number through the service provider, keeps the share
 * result, and shows a toast with the error when the service reports one.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.ParamInfo;
import com.lanrarex.type.ShareResultInfo;

import java.util.List;

public class ShareFoxcardTask extends FoxflyBusyTask<Context> {
	public String emailPhone;
	public ShareResultInfo resultInfo;
	public ShareFoxcardTask(Context context, String emailPhone) {
		super(context, R.string.sharing_foxcard);
		this.emailPhone = emailPhone;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		resultInfo = Application.getServiceProvider().shareFoxcard(emailPhone);
	}
	
	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		// A non-zero error code shows a toast: the first error parameter's message when parameters
		// exist, otherwise the result's own error message. A zero code shows nothing.
		if(resultInfo.getErrorCode() != 0){
			if(resultInfo.getErrorParams() != null){
				WidgetUtil.ToastMessage(getContext(), ((ParamInfo) resultInfo.getErrorParams().get(0)).getErrorMessage());
			}
			else{
				WidgetUtil.ToastMessage(getContext(), resultInfo.getErrorMessage());
			}
		}
	}
	
	public List<Integer> getUserIds(){
		return resultInfo.getUserIds();
	}
	
	public ShareResultInfo getResultInfo(){
		return this.resultInfo;
	}
}
