package com.lanrarex.android.view;

import android.view.Menu;
import android.view.MenuItem;

public interface MenueImpl {
	/**
	 * Default menu create handler
	 * @param menu
	 */
	public boolean onCreateOptionsMenu(Menu menu);
	
	/**
	 * Returns true when the item was handled here.
	 */
	public boolean onOptionsItemSelected(MenuItem item);
}
