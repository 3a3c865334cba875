package com.lanrarex.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanrarex.android.util.ImageUtil;

/**
 * Crops the picture at "image-path" to the centre part of aspect "aspectX":"aspectY", scaled to
 * "outputX" x "outputY", shows it, and on save returns it as "data" (RESULT_OK). Discard returns
 * RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {

	/** Longest side the picture is read at before cropping. */
	private static final int MAX_SOURCE_SIZE = 720;

	private Bitmap cropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image_activity);
		Intent intent = getIntent();
		Bitmap source = ImageUtil.resampleImage(intent.getStringExtra("image-path"), MAX_SOURCE_SIZE);
		if (source == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		int aspectX = intent.getIntExtra("aspectX", 1);
		int aspectY = intent.getIntExtra("aspectY", 1);
		int width = source.getWidth();
		int height = width * aspectY / aspectX;
		if (height > source.getHeight()) {
			height = source.getHeight();
			width = height * aspectX / aspectY;
		}
		Bitmap part = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
				(source.getHeight() - height) / 2, width, height);
		cropped = Bitmap.createScaledBitmap(part, intent.getIntExtra("outputX", width),
				intent.getIntExtra("outputY", height), true);
		((ImageView) findViewById(R.id.image)).setImageBitmap(cropped);
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("data", cropped);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
