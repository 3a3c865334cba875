/*
 * Registers a new account with email, password, phone and country code through the service
 * provider, then saves the returned auth token in preferences after success. getMyInfo hands the
 * returned account info to the caller.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.RoosherInfo;

public class SignUpTask extends FoxflyBusyTask<Context> {
	private String password;
	private String email;
	private String phone;
	private String countryCode;
	
	private RoosherInfo roosherInfo;
	
	public SignUpTask(Context context, String email, String password, String phone, String countryCode){
		super(context, R.string.signing_up);
		this.email = email;
		this.phone = phone;
		this.password = password;
		this.countryCode = countryCode;
	}
	
	@Override
	protected void onExecute() throws FoxflyException {
		roosherInfo = Application.getServiceProvider().signUp(email, password, phone, countryCode);
	}
	
	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		// Depends on onExecute having stored roosherInfo; the token is saved after the base
		// success handling.
		PreferencesUtil.setAuthToken(roosherInfo.getAuthToken());
	}
	
	public RoosherInfo getMyInfo(){
		return roosherInfo;
	}
}
