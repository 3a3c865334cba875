/*
 * Keeps a context and a phone number; launch opens the dialer on a tel: URI, and ACTION_DIAL only
 * fills in the number, leaving the user to place the call.
 */
package com.lanrarex.android.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanrarex.action.Action;

/**
 * Opens the dialer with the given phone number.
 */
public class CallAction implements Action {

	private final Context context;

	private final String phone;

	public CallAction(Context context, String phone) {
		this.context = context;
		this.phone = phone;
	}

	@Override
	public void launch() {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}
}
