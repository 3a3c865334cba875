/*
 * A task shell for the user's own identity list whose execute step does nothing; getMyIdentities
 * returns whatever the myIdentities field holds.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;

import java.util.List;

public class FetchMyIdentitiesTask extends FoxflyTask<Context> {
	public FetchMyIdentitiesTask(Context context) {
		super(context);
	}

	@Override
	protected void onExecute() throws FoxflyException {
	}

	public List<IdentityInfo> getMyIdentities() {
		return myIdentities;
	}

	private List<IdentityInfo> myIdentities;
}
