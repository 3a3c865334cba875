/*
 * Looks up identity records by a numeric identity id while a waiting dialog shows, then keeps the
 * first match for getUserIdentity.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;

import java.util.List;

public class FetchUserIdentityTask1   extends FoxflyBusyTask<Context> {
    private List<IdentityInfo> users;
    private int identityId;
    private IdentityInfo user;
	
	public FetchUserIdentityTask1(Context context, int identityId) {
		super(context, R.string.waiting);
		this.identityId = identityId;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		// The provider takes the id as text, so the int is converted, e.g. 42 becomes "42".
		this.users = Application.getServiceProvider().getUserIdentityByIdentityId(String.valueOf(this.identityId));
    }
	
	@Override
	protected void onExecuteOk() {
		// Dismisses the waiting dialog before the result is picked.
		super.onExecuteOk();
		
		this.user = users.get(0);
	}
	
	public IdentityInfo getUserIdentity()
	{
		return this.user;
	}
}
