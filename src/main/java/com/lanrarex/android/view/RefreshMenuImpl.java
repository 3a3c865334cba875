/*
 * Extends the base menu with a refresh item, added before the base items. Choosing refresh calls
 * refresh on the activity, and every other id falls through to the base handler.
 */
package com.lanrarex.android.view;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.lanrarex.android.R;
import com.lanrarex.util.Refreshable;

public class RefreshMenuImpl extends MenuImplBase {
	public RefreshMenuImpl(Activity activity) {
		super(activity);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem refreshMenu = menu.add(Menu.NONE, R.id.menuitem_refresh, Menu.NONE, R.string.refresh);
		refreshMenu.setIcon(R.drawable.ic_menu_refresh);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.menuitem_refresh:
			((Refreshable) getActivity()).refresh();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
}
