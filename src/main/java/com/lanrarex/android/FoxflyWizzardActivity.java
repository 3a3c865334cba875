/*
 * Builds its only view in code, an ImageView stretched over the whole window, and finishes when
 * that view is tapped.
 */
package com.lanrarex.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * First-run wizard: shows one guide picture full screen and closes on a tap.
 */
public class FoxflyWizzardActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set; requesting one after
		// setContentView throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ImageView imageView = new ImageView(this);
		// FIT_XY stretches the picture to the view's bounds without keeping its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(R.drawable.first_foxfly_wizzard);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(imageView);
	}
}
