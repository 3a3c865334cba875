/*
 * Loads all device address book contacts into the data manager in the background, and only when
 * its stored list is still empty, so repeated runs do not reload them.
 */
package com.lanrarex.android.task;

import android.app.Activity;
import android.content.Context;
import android.database.SQLException;

import com.lanrarex.android.Application;
import com.lanrarex.android.log.Log;
import com.lanrarex.android.util.AddressBookUtil;
import com.lanrarex.error.FoxflyException;

public class SearchAddressBookTask extends FoxflyTask<Context> {
	private Activity activity;

	public SearchAddressBookTask(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		// SQL and runtime errors are logged and swallowed rather than thrown from onExecute. A
		// read that fails before the list is set leaves it empty, so a later run tries again.
		try {
			if (Application.getDataManager().isMyAddressBookContactsEmpty()) {
				Application.getDataManager().setMyAddressBookContacts(
						AddressBookUtil.getAllContactsInfo(activity).getContacts());
			}
		} catch (SQLException e) {
			Log.e("Foxfly", "SQL exception when get addressbook contact.", e);
		} catch (RuntimeException e) {
			Log.e("Foxfly", "RuntimeException when get addressbook contact.", e);
		}
	}
}
