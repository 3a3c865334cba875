/*
 * Sends a map of field names to values for one identity to updateUserDetailInfo and keeps the
 * UserDetailInfo the server returns. The map is held by reference, so it is sent as it stands when
 * the task runs.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.UserDetailInfo;

import java.util.Map;

public class UpdateUserDetailInfoTask extends FoxflyBusyTask<Context> {
	private UserDetailInfo userDetailInfo;

	private int identityId;
	private Map<String, Object> map;

	public UpdateUserDetailInfoTask(Context context, int identityId,
			Map<String, Object> map) {
		super(context, R.string.processing);
		this.identityId = identityId;
		this.map = map;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		userDetailInfo = Application.getServiceProvider()
				.updateUserDetailInfo(identityId, map);
	}

	/**
	 * Returns null until onExecute has completed.
	 */
	public UserDetailInfo getUserDetailInfo() {
		return userDetailInfo;
	}

}
