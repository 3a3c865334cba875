/*
 * Builds the notification announcing a new app version. The text fills the new-version format with
 * the VersionInfo's version name. Tapping opens UpgradeActivity with that VersionInfo as the
 * VERSION_INFO extra. setVersionInfo must precede create(), because getContentText dereferences
 * versionInfo.
 */
package com.lanrarex.android.notification;

import android.content.Context;
import android.content.Intent;

import com.lanrarex.android.R;
import com.lanrarex.android.UpgradeActivity;
import com.lanrarex.type.VersionInfo;

public class UpgradeNotificationBuilder extends
		SystemNotificationBuilderBase {
	private VersionInfo versionInfo;
	
	public UpgradeNotificationBuilder(Context context) {
		super(context);
	}

	@Override
	protected String getContentTitle() {
		return getContext().getString(R.string.foxfly_update);
	}

	@Override
	protected String getContentText() {
		// The empty-string prefix does not change the formatted result.
		return "" 
		+ String.format(getContext().getString(R.string.new_version_detected_format), versionInfo.getVersionName());
	}
	
	public UpgradeNotificationBuilder setVersionInfo(VersionInfo versionInfo) {
		this.versionInfo = versionInfo;
		return this;
	}
	
	public VersionInfo getVersionInfo() {
		return versionInfo;
	}

	@Override
	protected Intent getIntent() {
		Intent intent = new Intent(getContext(), UpgradeActivity.class);
		intent.putExtra("VERSION_INFO", getVersionInfo());
		return intent;
	}

}
