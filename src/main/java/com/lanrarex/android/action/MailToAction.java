/*
 * Keeps a context and an address; launch builds a mailto: URI from the address and sends
 * ACTION_SENDTO so that a mail app can open a draft to it.
 */
package com.lanrarex.android.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanrarex.action.Action;

/**
 * Opens a mail editor addressed to the given email address.
 */
public class MailToAction implements Action {

	private final Context context;

	private final String email;

	public MailToAction(Context context, String email) {
		this.context = context;
		this.email = email;
	}

	@Override
	public void launch() {
		context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
	}
}
