/*
 * Reads every contact from the device address book through AddressBookUtil and keeps the resulting
 * list, which getContacts returns.
 */
package com.lanrarex.android.task;

import android.app.Activity;
import android.content.Context;

import com.lanrarex.android.util.AddressBookUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.ContactInfo;

import java.util.List;

public class FetchAddressBookContactTask extends FoxflyTask<Context> {

	/**
	 * Kept separately from the base-class context because AddressBookUtil is given the Activity
	 * itself.
	 */
	private Activity activity;
	private List<ContactInfo> contacts;

	public FetchAddressBookContactTask(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		contacts = AddressBookUtil.getAllContactsInfo(activity)
				.getContacts();
	}

	@Override
	protected void onExecuteOk() {
		// Adds nothing beyond the base behaviour.
		super.onExecuteOk();
	}

	public List<ContactInfo> getContacts() {
		return contacts;
	}

}
