/*
 * Reads the device's contacts through AddressBookUtil.findAllContacts and uploads them as
 * ContactSummary objects. The server call is skipped entirely when Utils.isEmpty reports the list
 * as empty. The same context is used for reading contacts and for the upload call.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.util.AddressBookUtil;
import com.lanrarex.android.util.Utils;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.ContactSummary;

import java.util.List;

public class UploadContactsTask extends FoxflyTask<Context> {

	/**
	 * Kept separately so that onExecute can pass it to both AddressBookUtil and uploadContacts.
	 */
	private Context context;

	public UploadContactsTask(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onExecute() throws FoxflyException {

		List<ContactSummary> contacts = AddressBookUtil
				.findAllContacts(context);

		// When there are no contacts, no request is made at all.
		if (!Utils.isEmpty(contacts)) {
			Application.getServiceProvider().uploadContacts(contacts, context);
		}
	}

}
