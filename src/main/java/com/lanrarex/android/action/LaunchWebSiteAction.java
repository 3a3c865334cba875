package com.lanrarex.android.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanrarex.action.Action;

/**
 * Opens the given web address in the browser. An address typed without a scheme (a card's web
 * site) is opened as http.
 */
public class LaunchWebSiteAction implements Action {

	private final Context context;

	private final String url;

	public LaunchWebSiteAction(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	public void launch() {
		String address = url.contains("://") ? url : "http://" + url;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
