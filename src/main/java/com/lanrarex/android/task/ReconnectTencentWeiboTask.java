/*
 * Fetches the user's RoosherInfo using Tencent Weibo credentials plus email, phone and country
 * code. It then stores the reply's auth token in preferences in onExecuteOk; getMyInfo exposes the
 * reply.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.RoosherInfo;

public class ReconnectTencentWeiboTask extends FoxflyBusyTask<Context> {

	private RoosherInfo roosherInfo;
	private String email;
	private String phone;
	private String accessToken;
	private String countryCode;
	private String openId;
	private String openKey;

	public ReconnectTencentWeiboTask(Context context, String email,
			String phone, String accessToken, String countryCode,
			String openId, String openKey) {
		super(context, R.string.logging_message);
		this.email = email;
		this.phone = phone;
		this.accessToken = accessToken;
		this.countryCode = countryCode;
		this.openId = openId;
		this.openKey = openKey;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		// Arguments go to the provider in the order email, phone, countryCode, accessToken,
		// openId, openKey, which differs from the constructor's order. Keep the two in step when
		// editing either.
		roosherInfo = Application.getServiceProvider().getRoosherInfoByTencent(
				email, phone, countryCode, accessToken, openId, openKey);
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();

		PreferencesUtil.setAuthToken(roosherInfo.getAuthToken());
	}

	public RoosherInfo getMyInfo() {
		return roosherInfo;
	}
}
