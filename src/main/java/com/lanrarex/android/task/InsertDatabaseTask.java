/*
 * Copies the friend list held by the data manager into the user-friend provider. Then, in
 * onExecuteOk, it clears that in-memory list by setting it to null.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;

public class InsertDatabaseTask extends FoxflyTask<Context> {

	public InsertDatabaseTask(Context context) {
		super(context);
	}

	@Override
	protected void onExecute() throws FoxflyException {
		Application.getUserFriendProvider().addFriends(
				Application.getDataManager().getMyFriends());
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		Application.getDataManager().setMyFriends(null);
	}
}
