/*
 * Shares the user's foxcard with a list of contacts through the service provider while a busy
 * message is shown, and keeps the share result in a public field.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.ContactInfo;
import com.lanrarex.type.ShareResultInfo;

import java.util.List;

public class ShareFoxcardFromContactTask extends FoxflyBusyTask<Context> {
	private List<ContactInfo> contacts;
	public ShareResultInfo resultInfo;

	public ShareFoxcardFromContactTask(Context context, List<ContactInfo> contacts) {
		super(context, R.string.sharing_foxcard);
		this.contacts = contacts;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		resultInfo = Application.getServiceProvider().shareFoxcard(contacts);

	}
	
	/**
	 * Reads from resultInfo, so it must be called only after onExecute has stored the result.
	 */
	public List<Integer> getUserIds(){
		return resultInfo.getUserIds();
	}
}
