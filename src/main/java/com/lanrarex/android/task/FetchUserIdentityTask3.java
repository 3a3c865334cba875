/*
 * Looks up identity records for a user id string while a waiting dialog is shown, and keeps the
 * first record returned for getUserIdentity.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;

import java.util.List;

public class FetchUserIdentityTask3   extends FoxflyBusyTask<Context> {
    private List<IdentityInfo> users;
    private String userId;
    private IdentityInfo user;
	
	public FetchUserIdentityTask3(Context context, String userId) {
		super(context, R.string.waiting);
		this.userId= userId;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		this.users = Application.getServiceProvider().getUserIdentity(this.userId);
    }
	
	@Override
	protected void onExecuteOk() {
		// The base dismisses the waiting dialog here, before the first record is taken.
		super.onExecuteOk();
		
		this.user = users.get(0);
	}
	
	public IdentityInfo getUserIdentity()
	{
		return this.user;
	}
}
