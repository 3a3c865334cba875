/*
 * Asks AddressBookUtil in the background whether the identity's full name is already in the device
 * address book, and keeps the answer for isImported. The answer stays false until onExecute has
 * run.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.R;
import com.lanrarex.android.util.AddressBookUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;

public class SaveContactTask extends FoxflyBusyTask<Context> {
	private IdentityInfo identityInfo;
	private boolean isImported;

	public SaveContactTask(Context context, IdentityInfo identityInfo) {
		super(context, R.string.waiting);
		this.identityInfo = identityInfo;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		isImported = AddressBookUtil.isImported(getContext(), identityInfo.getFullName());
	}
	
	public boolean isImported() {
		return isImported;
	}
}
