/*
 * Shows the installed version and an offered new version with its description, taken from a
 * VersionInfo passed in the intent under "VERSION_INFO". The right title button asks for
 * confirmation. On OK, the upgrade flag is set, the version's download link is opened and the
 * screen closes. All view setup happens in the ensureUi hook rather than onCreate.
 */
package com.lanrarex.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrarex.android.action.LaunchWebSiteAction;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.type.VersionInfo;

public class UpgradeActivity extends FoxflyActivity {
	private VersionInfo versionInfo;
	
	private TextView currentVersionText;
	private TextView newVersionDescText;
	private TextView descText;
	
	private View.OnClickListener onUpgradeClickListener = new View.OnClickListener() {
		@Override
        public void onClick(View v) {
			// The cancel button has no listener, so it only dismisses the dialog.
			new AlertDialog.Builder(UpgradeActivity.this).setTitle(R.string.upgrade_guide_title)
					.setMessage(R.string.upgrade_guide_text).setPositiveButton(R.string.ok, onOkClickListener)
					.setNegativeButton(R.string.cancel, null).create().show();
        }
	};
	
	private DialogInterface.OnClickListener onOkClickListener = new DialogInterface.OnClickListener() {
		// Runs only from the dialog's positive button; by then ensureUi has already filled
		// versionInfo.
		@Override
        public void onClick(DialogInterface dialog, int which) {
			// 1.设置升级标志
			PreferencesUtil.setUpgrade(true);
			// 2.跳转到升级页面
			new LaunchWebSiteAction(UpgradeActivity.this, versionInfo
					.getDownloadLink()).launch();
			// 3.当前页面销毁。
			finish();
		}
	};

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only delegates; the screen is built in ensureUi.
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void ensureUi() {
		super.ensureUi();
		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		setRightButtonAction(R.string.upgrade, onUpgradeClickListener);
		
		Intent intent = getIntent();
		// The extra must be present: versionInfo is dereferenced a few lines below and again in
		// the OK handler.
		versionInfo = (VersionInfo) intent.getSerializableExtra("VERSION_INFO");
		
		currentVersionText = (TextView) findViewById(R.id.current_version);
		newVersionDescText = (TextView) findViewById(R.id.new_version);
		descText = (TextView) findViewById(R.id.update_desc);
		
		// Each format string is filled with one version name: the installed one here, the offered
		// one on the next line.
		currentVersionText.setText(String.format(getString(R.string.current_version_format), ApplicationUtil.getVersionName()));
		newVersionDescText.setText(String.format(getString(R.string.new_version_format), versionInfo.getVersionName()));
		descText.setText(versionInfo.getDescription());
	}
	
	@Override
	protected int getLayout() {
		return R.layout.upgrade_activity;
	}
	
	@Override
	protected String getActivityTitle() {
		return getString(R.string.upgrade);
	}
}
