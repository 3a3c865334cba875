/*
 * List screen base with no title bar; its layout holds a filter header and a ButtonGroup of filter
 * buttons. onCreate inflates getLayout and binds both views by id, and the getters hand them to
 * subclasses and callers. Both views are null before onCreate. Options menu calls go to
 * MenuImplBase, and a FlurryAgent session runs from onStart to onStop.
 */
package com.lanrarex.android;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.lanrarex.android.view.MenuImplBase;
import com.lanrarex.android.widget.ButtonGroup;

public abstract class FoxflySeparatedListActivity extends ListActivity {
	private MenuImplBase menuImpl;
	private LinearLayout filterLayout;
	private ButtonGroup filterButtons;
	
	public FoxflySeparatedListActivity() {
		super();
		menuImpl = new MenuImplBase(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		
		// Both casts need these ids to have these types in any layout that getLayout returns.
		filterLayout = (LinearLayout)findViewById(R.id.filter_layout);
		filterButtons = (ButtonGroup)findViewById(R.id.filter_button);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	protected int getLayout() {
		return R.layout.foxfly_list_activity_with_filter;
	}
	
	public LinearLayout getHeaderLayout(){
		return this.filterLayout;
	}
	
	public ButtonGroup getFilterButtons(){
		return this.filterButtons;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return menuImpl.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return menuImpl.onOptionsItemSelected(item);
	}
}
