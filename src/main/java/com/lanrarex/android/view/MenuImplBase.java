/*
 * Supplies a default options menu for an activity. A settings item is added only when the activity
 * implements TopMost, and choosing it opens SettingsActivity through ActivityUtil.
 * onOptionsItemSelected returns true only for the settings id and leaves all other ids to the
 * caller.
 */
package com.lanrarex.android.view;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.lanrarex.android.R;
import com.lanrarex.android.SettingsActivity;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.TopMost;

public class MenuImplBase implements MenueImpl {
	private Activity activity;
	public MenuImplBase(Activity activity) {
		this.activity = activity;
	}
	
	public Activity getActivity () {
		return this.activity;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (this.activity instanceof TopMost) {
			MenuItem settingMenuItem = menu.add(Menu.NONE, R.id.menuitem_setting, Menu.NONE, R.string.setting);
			settingMenuItem.setIcon(R.drawable.ic_menu_setting);
		}
		// Returning true lets the menu be shown even when no item was added.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {		
		case R.id.menuitem_setting:			
			ActivityUtil.startActivity(activity, SettingsActivity.class);
			result = true;
			break;
		}
		return result;
	}

}
