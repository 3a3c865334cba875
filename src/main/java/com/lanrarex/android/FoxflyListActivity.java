/*
 * Title-bar base for list screens, with the same title, image actions, text buttons and loading
 * indicator as the plain base, but built on ListActivity. onCreate always sets the layout from
 * getLayout and then calls ensureUi, which binds the title-bar views by id. Options menu calls go
 * to a MenuImplBase built in the constructor. A FlurryAgent session runs from onStart to onStop.
 */
package com.lanrarex.android;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.lanrarex.android.log.Log;
import com.lanrarex.android.view.MenuImplBase;

public abstract class FoxflyListActivity extends ListActivity {
	protected static final Log log = Log.getInstance();
	private ImageView leftActionView;
	private RelativeLayout loadingView;
	private ImageView rightActionView;
	private Button leftButtonAction;
	private Button rightButtonAction;
	private MenuImplBase menuImpl;
	private TextView title;

	public FoxflyListActivity() {
		super();
		menuImpl = new MenuImplBase(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike the plain base there is no zero check, so getLayout must return a real layout.
		setContentView(getLayout());
		ensureUi();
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

	/**
	 * Override to use another layout. It must still hold the title-bar ids that ensureUi casts and
	 * the list view that ListActivity requires.
	 */
	protected int getLayout() {
		return R.layout.foxfly_list_activity;
	}
	
	/**
	 * Runs during onCreate right after the content view is set; the fields are null before that.
	 */
	protected void ensureUi() {
		this.title = (TextView) findViewById(R.id.title);
		title.setText(getActivityTitle());
		
		leftActionView = (ImageView) findViewById(R.id.title_left_action);
		leftButtonAction = (Button) findViewById(R.id.title_left_button);
		rightActionView = (ImageView) findViewById(R.id.title_right_action);
		rightButtonAction = (Button) findViewById(R.id.title_right_button);
		loadingView = (RelativeLayout) findViewById(R.id.title_loading_view);
	}

	protected abstract String getActivityTitle();

	protected void setTitleProgressBarVisible(boolean isVisible) {
		loadingView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	protected void setLeftActionVisible(boolean isVisible) {
		leftActionView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}

	protected void setLeftAction(int actionRes, View.OnClickListener onClickListener) {
		leftActionView.setBackgroundResource(actionRes);
		leftActionView.setOnClickListener(onClickListener);
	}

	/**
	 * Hides the left image (INVISIBLE, so its space stays) and shows the text button in its slot.
	 */
	protected void setLeftButtonAction(String actionTitle, View.OnClickListener onClickListener) {
		leftActionView.setVisibility(View.INVISIBLE);
		leftButtonAction.setVisibility(View.VISIBLE);
		leftButtonAction.setText(actionTitle);
		leftButtonAction.setOnClickListener(onClickListener);
	}
	
	protected void setLeftButtonAction(int actionTitleRes, View.OnClickListener onClickListener) {
		setLeftButtonAction(getString(actionTitleRes), onClickListener);
	}
	
	protected void setLeftButtonActionEnabled(boolean enabled){
		leftButtonAction.setEnabled(enabled);
	}
	
	protected void setRightActionVisible(boolean isVisible) {
		rightActionView.setVisibility(isVisible ? View.VISIBLE
				: View.INVISIBLE);
	}

	protected void setRightAction(int actionRes, View.OnClickListener onClickListener) {
		rightActionView.setBackgroundResource(actionRes);
		rightActionView.setOnClickListener(onClickListener);
	}

	protected void setRightButtonAction(String actionTitle, View.OnClickListener onClickListener) {
		rightActionView.setVisibility(View.INVISIBLE);
		rightButtonAction.setVisibility(View.VISIBLE);
		rightButtonAction.setText(actionTitle);
		rightButtonAction.setOnClickListener(onClickListener);
	}
	
	protected void setRightButtonActionVisible(boolean isVisible){
		// Unlike the plain base, only the text button is toggled, and GONE frees its space; the
		// right image is left as it is.
		rightButtonAction.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
	
	protected void setRightButtonAction(int actionTitleRes, View.OnClickListener onClickListener) {
		setRightButtonAction(getString(actionTitleRes), onClickListener);
	}
	
	protected void setRightButtonActionEnabled(boolean enabled){
		rightButtonAction.setEnabled(enabled);
	}
	
	/**
	 * Replaces the title that ensureUi set from getActivityTitle.
	 */
	protected void setTitleText(String title){
		this.title.setText(title);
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
