/*
 * Reads all contacts as ContactInfo through AddressBookUtil.getAllContactsInfo and sends them with
 * uploadContact. It takes an Activity rather than a plain Context, and that Activity is used for
 * reading the contacts. Nothing is uploaded when the list is empty.
 */
package com.lanrarex.android.task;

import android.app.Activity;
import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.util.AddressBookUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.ContactInfo;

import java.util.List;

public class UploadContactsTask1 extends FoxflyTask<Context> {

	private Activity activity;
	

	public UploadContactsTask1(Activity activity) {

		super(activity);
		this.activity = activity;

	}

	@Override
	protected void onExecute() throws FoxflyException {
		List<ContactInfo> contacts = AddressBookUtil.getAllContactsInfo(activity).getContacts();
		// An empty list ends the task without any server call.
		if (!contacts.isEmpty()) {
			 
			Application.getServiceProvider().uploadContact(contacts);
		}
	}

}
