/*
 * Shows one checkbox for the private push setting and saves each change through PreferencesUtil.
 * Checking it starts the location poller service through Application. Unchecking it stops that
 * service both in Application and through the notification manager.
 */
package com.lanrarex.android;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lanrarex.android.util.PreferencesUtil;

public class SettingsPrivateActivity extends FoxflyActivity {
	private CheckBox privatePushCheckBox;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void ensureUi() {
		super.ensureUi();
		setLeftAction(R.drawable.title_back_action, onBackClickListener);
	
		setRightActionVisible(false);
		privatePushCheckBox = (CheckBox)findViewById(R.id.private_push_checkbox);
		// The listener is attached before setChecked. When the stored value is true, opening this
		// screen runs the listener and calls startLocationPollerService again.
		privatePushCheckBox.setOnCheckedChangeListener(onPushCheckClickListener);
		privatePushCheckBox.setChecked(PreferencesUtil.isPrivatePushNotiEnabled());
	}
	
	@Override
	protected int getLayout() {
		return R.layout.settings_private_activity;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.private_setting);
	}
	
	
	private CompoundButton.OnCheckedChangeListener onPushCheckClickListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			PreferencesUtil.setPrivatePushNotiEnabled(isChecked);
			if(isChecked) {
				Application.startLocationPollerService(SettingsPrivateActivity.this);
			} else {
				Application.stopLocationPollerService();
				Application.getNotificationManager().stopLocationPollerService();
			}
		}
	};
	
	private OnClickListener onBackClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
