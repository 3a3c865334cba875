/*
 * Base for plain screens that share a title bar: a title text, left and right image actions, left
 * and right text buttons and a loading indicator. onCreate inflates the subclass layout, and
 * ensureUi then looks those views up by id. The setters therefore work only after onCreate, and
 * only if the layout holds those ids. Options menu calls go to a MenuImplBase built in the
 * constructor, and a FlurryAgent session is opened in onStart and closed in onStop.
 */
package com.lanrarex.android;

import android.app.Activity;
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

public abstract class FoxflyActivity extends Activity {
	protected static final Log log = Log.getInstance();
	private ImageView leftActionView;
	private RelativeLayout loadingView;
	private ImageView rightActionView;
	private Button leftButtonAction;
	private Button rightButtonAction;
	/**
	 * Built in the constructor with this activity, before onCreate runs.
	 */
	private MenuImplBase menuImpl;
	private TextView title;

	public FoxflyActivity() {
		super();
		menuImpl = new MenuImplBase(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A subclass that returns 0 gets no content view and no ensureUi call. Every title-bar
		// field then stays null, so the setters below must not be called.
		if (getLayout() != 0) {
			setContentView(getLayout());
			ensureUi();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so each session spans one visible period of the
		// activity.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	protected abstract int getLayout();
	
	/**
	 * Overrides must call super before using any title-bar setter, because the fields are bound
	 * here.
	 */
	protected void ensureUi() {
		this.title = (TextView) findViewById(R.id.title);
		// getActivityTitle is called here, during onCreate, so it must not depend on state set
		// later.
		title.setText(getActivityTitle());
		
		leftActionView = (ImageView) findViewById(R.id.title_left_action);
		leftButtonAction = (Button) findViewById(R.id.title_left_button);
		rightActionView = (ImageView) findViewById(R.id.title_right_action);
		rightButtonAction = (Button) findViewById(R.id.title_right_button);
		loadingView = (RelativeLayout) findViewById(R.id.title_loading_view);
	}

	protected abstract String getActivityTitle();

	protected void setTitleProgressBarVisible(boolean isVisible) {
		// GONE rather than INVISIBLE, so the indicator gives up its space when hidden.
		loadingView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	protected void setLeftActionVisible(boolean isVisible) {
		leftActionView.setVisibility(isVisible ? View.VISIBLE
				: View.INVISIBLE);
	}

	protected void setLeftAction(int actionRes, View.OnClickListener onClickListener) {
		leftActionView.setBackgroundResource(actionRes);
		leftActionView.setOnClickListener(onClickListener);
	}

	protected void setLeftAction(int actionRes, boolean enableFinish) {
		leftActionView.setBackgroundResource(actionRes);
		if(enableFinish){
			enableFinishOnBack();
		}
	}
	
	/**
	 * Shows or hides the right image and the right text button together.
	 */
	protected void setRightButtonActionVisible(boolean isVisible){
		this.rightActionView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
		this.rightButtonAction.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}

	protected void setLeftButtonAction(String actionTitle, View.OnClickListener onClickListener) {
		// The image slot is made INVISIBLE, so its space is kept, and the text button is shown in
		// its place.
		leftActionView.setVisibility(View.INVISIBLE);
		leftButtonAction.setVisibility(View.VISIBLE);
		leftButtonAction.setText(actionTitle);
		leftButtonAction.setOnClickListener(onClickListener);
	}
	
	protected void setLeftButtonAction(int actionTitleRes, View.OnClickListener onClickListener) {
		// Resolves the string resource and passes it to the String overload.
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
	
	protected void setRightButtonAction(int actionTitleRes, View.OnClickListener onClickListener) {
		setRightButtonAction(getString(actionTitleRes), onClickListener);
	}
	
	protected void setRightButtonActionEnabled(boolean enabled){
		rightButtonAction.setEnabled(enabled);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return menuImpl.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return menuImpl.onOptionsItemSelected(item);
	}
	
	protected void setActivityTitle(String title){
		this.title.setText(title);
	}
	
	/**
	 * Hook for subclasses to veto the finish wired up by enableFinishOnBack; by default the finish
	 * always goes ahead.
	 */
	protected boolean preFinish() {
		return true;
	}
	
	protected void enableFinishOnBack(){
		View.OnClickListener onBackClickListener = new View.OnClickListener(){
			public void onClick(View v) {
				if(preFinish()){
					FoxflyActivity.this.finish();
				}
			}
		};
		// Replaces any listener that setLeftButtonAction set on this button, and a later
		// setLeftButtonAction call replaces this one.
		this.leftButtonAction.setOnClickListener(onBackClickListener);
	}
}
