/*
 * Looks up identity records for a user id string with no progress dialog; onExecute stores the
 * provider's list and onExecuteOk keeps its first entry for getUserIdentity.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;

import java.util.List;

public class FetchUserIdentityTask   extends FoxflyTask<Context> {
    private List<IdentityInfo> users;
    private String userId;
    private IdentityInfo user;
	
	public FetchUserIdentityTask(Context context, String userId) {
		super(context);
		this.userId = userId;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		this.users = Application.getServiceProvider().getUserIdentity(this.userId);
    }
	
	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		
		// Only the first identity is kept, and the list is read only on the success path.
		this.user = users.get(0);
	}
	
	public IdentityInfo getUserIdentity()
	{
		return this.user;
	}
}
