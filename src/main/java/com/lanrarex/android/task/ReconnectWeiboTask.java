/*
 * Links a Weibo access token to an account by sending email, phone, token and country code to the
 * service provider in the background, then saves the returned auth token in preferences once the
 * busy task reports success. Callers read the returned account info through getMyInfo.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.RoosherInfo;

public class ReconnectWeiboTask extends FoxflyBusyTask<Context> {
	private String email;
	private String phone;
	private String accessToken;
	private String countryCode;
	
	private RoosherInfo roosherInfo;
	
	public ReconnectWeiboTask(Context context, String email, String phone, String accessToken, String countryCode) {
		super(context, R.string.logging_message);
		this.email = email;
		this.phone = phone;
		this.accessToken = accessToken;
		this.countryCode = countryCode;
	}
	
	@Override
	protected void onExecute() throws FoxflyException {
		roosherInfo = Application.getServiceProvider().connectWeibo(email, phone, accessToken, countryCode);
	}
	
	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		// Runs after the base success handling and relies on onExecute having stored roosherInfo.
		PreferencesUtil.setAuthToken(roosherInfo.getAuthToken());
	}
	
	public RoosherInfo getMyInfo(){
		return roosherInfo;
	}
}
