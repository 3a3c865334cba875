/*
 * Looks up identity records by a numeric identity id with no progress dialog, and after success
 * exposes the first record through getUserIdentity.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;

import java.util.List;

public class FetchUserIdentityTask2   extends FoxflyTask<Context> {
    private List<IdentityInfo> users;
    private int identityId;
    private IdentityInfo user;
	
	public FetchUserIdentityTask2(Context context, int identityId) {
		super(context);
		this.identityId = identityId;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		// The int id is passed in its decimal string form.
		this.users = Application.getServiceProvider().getUserIdentityByIdentityId(String.valueOf(this.identityId));
    }
	
	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		
		// Runs on the UI thread only after onExecute returned without error; later entries are
		// ignored.
		this.user = users.get(0);
	}
	
	public IdentityInfo getUserIdentity()
	{
		return this.user;
	}
}
