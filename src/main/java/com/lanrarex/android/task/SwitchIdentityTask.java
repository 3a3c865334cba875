/*
 * Asks the service provider to switch the current account to the identity with the given id, in
 * the background, and keeps no result.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;

public class SwitchIdentityTask extends FoxflyTask<Context> {
	private int id;

	public SwitchIdentityTask(Context context, int id) {
		super(context);

		this.id = id;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		Application.getServiceProvider().switchIdentity(id);
	}
}
