/*
 * Title-bar base for tab screens on TabActivity. It has a title text, left and right image actions
 * and a right text button, but no left text button, no loading indicator and no options menu
 * handling. onCreate sets the subclass layout and calls ensureUi to bind the views by id, so the
 * setters work only after onCreate and only with layouts that hold those ids. A FlurryAgent
 * session is opened in onStart and closed in onStop.
 */
package com.lanrarex.android;

import android.app.TabActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public abstract class FoxflyTabActivity extends TabActivity {
	private ImageView leftActionView;
	private ImageView rightActionView;
	private Button rightButtonAction;
	private TextView title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before ensureUi, since findViewById finds the views only once the content is set.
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

	protected abstract int getLayout();
	
	protected void ensureUi() {
		this.title = (TextView) findViewById(R.id.title);
		// The title is read only once, here; this class offers no setter to change it later.
		title.setText(getActivityTitle());
		
		leftActionView = (ImageView) findViewById(R.id.title_left_action);
		rightActionView = (ImageView) findViewById(R.id.title_right_action);
		rightButtonAction = (Button) findViewById(R.id.title_right_button);
	}

	protected abstract String getActivityTitle();

	protected void setLeftActionVisible(boolean isVisible) {
		leftActionView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}

	protected void setLeftAction(int actionRes, View.OnClickListener onClickListener) {
		leftActionView.setBackgroundResource(actionRes);
		leftActionView.setOnClickListener(onClickListener);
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
		// Puts the text button in the right image's slot; the image is INVISIBLE, so its space is
		// kept.
		rightActionView.setVisibility(View.INVISIBLE);
		rightButtonAction.setVisibility(View.VISIBLE);
		rightButtonAction.setText(actionTitle);
		rightButtonAction.setOnClickListener(onClickListener);
	}
	
	/**
	 * Toggles the right image and the right text button together.
	 */
	protected void setRightButtonActionVisible(boolean isVisible){
		this.rightActionView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
		this.rightButtonAction.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}
}
