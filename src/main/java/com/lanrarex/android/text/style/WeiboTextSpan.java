/*
 * Link span built from an identity's twitter value. When jumpToActivity is set, a click opens
 * WeiboForUserActivity with the identity under IDENTITY_INFO and TYPE 101. Otherwise the click
 * launches that value as a web address, as the parent does.
 */
package com.lanrarex.android.text.style;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanrarex.android.WeiboForUserActivity;
import com.lanrarex.android.action.LaunchWebSiteAction;
import com.lanrarex.type.IdentityInfo;

public class WeiboTextSpan extends WebTextSpan {
	private boolean jumpToActivity;
	private IdentityInfo identityInfo;

	public WeiboTextSpan(Context context, IdentityInfo identityInfo,
			boolean jumpToActivity) {
		// identityInfo must not be null, because getTwitter is called on it before any field is
		// set.
		super(context, identityInfo.getTwitter());
		this.url = identityInfo.getTwitter();
		this.jumpToActivity = jumpToActivity;
		this.identityInfo = identityInfo;
	}

	@Override
	public void onClick(View widget) {
		if (jumpToActivity) {
			Intent intent = new Intent(getContext(),
					WeiboForUserActivity.class);
			intent.putExtra("IDENTITY_INFO",
					identityInfo);
			intent.putExtra("TYPE", 101);
			getContext().startActivity(intent);
		} else {
			new LaunchWebSiteAction(getContext(), url).launch();
		}
	}

}
