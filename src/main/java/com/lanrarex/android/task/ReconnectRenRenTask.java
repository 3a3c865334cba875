/*
 * Connects a RenRen account through the service provider using email, phone, access token and
 * country code. In onExecuteOk it stores the auth token from the returned RoosherInfo, which
 * getMyInfo exposes.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.RoosherInfo;

public class ReconnectRenRenTask extends FoxflyBusyTask<Context> {

	private RoosherInfo roosherInfo;
	private String email;
	private String phone;
	private String accessToken;
	private String countryCode;

	public ReconnectRenRenTask(Context context, String email, String phone,
			String accessToken, String countryCode) {
		super(context, R.string.logging_message);
		this.email = email;
		this.phone = phone;
		this.accessToken = accessToken;
		this.countryCode = countryCode;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		roosherInfo = Application.getServiceProvider().connectRenRen(email,
				phone, accessToken, countryCode);
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		
		// roosherInfo is set only in onExecute, so this step needs that call to have returned a
		// non-null reply.
		PreferencesUtil.setAuthToken(roosherInfo.getAuthToken());
	}

	public RoosherInfo getMyInfo() {
		return roosherInfo;
	}
}
