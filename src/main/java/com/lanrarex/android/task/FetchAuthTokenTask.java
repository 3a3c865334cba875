/*
 * Logs in with the supplied credential through the service provider and saves the returned auth
 * token to preferences.
 */
package com.lanrarex.android.task;

import android.content.Context;
import android.text.TextUtils;

import com.lanrarex.android.Application;
import com.lanrarex.android.log.Log;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.FoxflyCredential;
import com.lanrarex.type.RoosherInfo;

public class FetchAuthTokenTask extends FoxflyTask<Context> {

	private FoxflyCredential credential;

	private RoosherInfo roosherInfo;

	public FetchAuthTokenTask(Context context, FoxflyCredential credential) {
		super(context);
		this.credential = credential;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		roosherInfo = Application.getServiceProvider().login(credential);
	}

	@Override
	protected void onExecuteOk() {
		// Uses the roosherInfo stored by onExecute.
		super.onExecuteOk();
		Log.i("Foxfly", "new auth token received");
		// An empty or null token is not written, so any previously saved token stays in
		// preferences.
		if (!TextUtils.isEmpty(roosherInfo.getAuthToken())) {
			PreferencesUtil.setAuthToken(roosherInfo.getAuthToken());
		}
	}
}
