/*
 * Collects feedback text and an optional photo, then sends both through FeedBackTask. The send
 * button is switched on by the text watcher while no photo is chosen, and by onActivityResult once
 * a photo arrives. A result from the image viewer removes the photo and disables sending again if
 * the trimmed text is blank. Photos come from the camera (request 3, written to a file in
 * PickBitmapActivity.PHOTO_DIR) or from a content picker (request 4), scaled by
 * ImageUtil.resampleImage with 480. On success the screen shows a toast, broadcasts
 * "INTENT_FEEDBACK" and closes.
 */
package com.lanrarex.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarex.android.task.FeedBackTask;
import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.android.util.WidgetUtil;

import java.io.File;

public class FeedBackActivity extends FoxflyActivity {
	/**
	 * Only feeds the remaining-character counter: 500 minus the current length, e.g. 120 typed
	 * characters show 380.
	 */
	private static final int MAX_INFO_LENGTH = 500;

	/**
	 * Request code for ViewImageActivity; it must differ from the literal 3 and 4 used for camera
	 * and picker, since onActivityResult tells results apart by code alone.
	 */
	private static final int REQUEST_ID = 1;

	private EditText editText;
	private TextView textView;
	private Button selectPicButton;
	private ImageView uploadImage;
	/**
	 * Target file handed to the camera; onActivityResult reads it back for request 3, so it has to
	 * be set before the camera is started.
	 */
	private File currentPhotoFile;
	/**
	 * The chosen image, or null; when it is non-null, text is no longer needed to send.
	 */
	private Bitmap selectedPhoto;
	private LinearLayout deleteTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void ensureUi() {
		super.ensureUi();
		setLeftButtonAction(R.string.cancel, onBackClickListener);
		setRightButtonAction(R.string.send, onDoneClickListener);
		// Sending starts disabled; typing non-blank text or picking a photo turns it on.
		setRightButtonActionEnabled(false);
		editText = (EditText) findViewById(R.id.edit_content);
		textView = (TextView) findViewById(R.id.textview_words_length);
		editText.addTextChangedListener(onTextWatcher);

		selectPicButton = (Button) findViewById(R.id.btGallery);
		selectPicButton.setOnClickListener(onUploadClickListener);
		uploadImage = (ImageView) findViewById(R.id.picture);
		uploadImage.setOnClickListener(onImageViewClickListener);
		uploadImage.setVisibility(View.VISIBLE);
		deleteTextView = (LinearLayout) findViewById(R.id.delete_text_view);
		deleteTextView.setOnClickListener(onDeleteClickListener);
	}

	private View.OnClickListener onDoneClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The text is trimmed before sending, matching the trimmed check that enabled the
			// button; selectedPhoto is null when only text is sent.
			new FeedBackTask(FeedBackActivity.this, editText.getText().toString().trim(), selectedPhoto) {
				@Override
				protected void onExecuteOk() {
					// Runs only when the task reports success: it confirms, announces the new
					// feedback with the "INTENT_FEEDBACK" broadcast and closes the screen.
					super.onExecuteOk();
					WidgetUtil.ToastMessage(FeedBackActivity.this, R.string.feed_back_ok);
					FeedBackActivity.this.sendBroadcast(new Intent("INTENT_FEEDBACK"));
					FeedBackActivity.this.finish();
				}
			}.execute();
		}
	};

	private View.OnClickListener onDeleteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// An empty box has nothing to clear, so no confirmation is shown.
			if (TextUtils.isEmpty(editText.getText())) {
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(FeedBackActivity.this);
			builder.setTitle(R.string.watch_out);
			builder.setMessage(R.string.delete_text);
			builder.setNegativeButton(R.string.cancel, null);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clearing the text fires the text watcher, which resets the counter to 500
					// and, with no photo, disables sending.
					editText.setText(null);
				}
			});
			builder.create().show();
		}
	};

	private TextWatcher onTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Recomputed from the whole text on every change, e.g. 12 characters leave 488.
			textView.setText(String.valueOf(MAX_INFO_LENGTH - editText.getText().length()));
			// With a photo chosen the photo alone allows sending, so the text must not switch the
			// button off.
			if (selectedPhoto == null) {
				setRightButtonActionEnabled(!TextUtils.isEmpty(editText.getText().toString().trim()));
			}
		}
	};

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener onUploadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(FeedBackActivity.this);
			builder.setItems(R.array.select_photo, onOptionClickListener);
			builder.setNegativeButton(R.string.cancel, null);
			builder.create().show();
		}
	};

	protected DialogInterface.OnClickListener onOptionClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Item 0 takes a new picture and item 1 picks an existing image; this order must match
			// R.array.select_photo.
			if (which == 0) {
				// The directory is created first so the camera can write the file whose path is
				// read back for request 3.
				PickBitmapActivity.PHOTO_DIR.mkdirs();
				currentPhotoFile = new File(PickBitmapActivity.PHOTO_DIR, ImageUtil.getPhotoFileName());
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its output to this file through a PhotoFileProvider URI, and
				// request 3 loads it from there.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoFileProvider.uriFor(currentPhotoFile));
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 3);
			} else if (which == 1) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 4);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, picker or viewer leaves the current photo and button state
		// unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		// The image viewer returned OK: the photo is dropped and, if the trimmed text is blank,
		// sending is disabled again.
		if (requestCode == REQUEST_ID) {
			selectedPhoto = null;
			uploadImage.setVisibility(View.GONE);
			if (TextUtils.isEmpty(editText.getText().toString().trim())) {
				setRightButtonActionEnabled(false);
			}
		} else {
			if (requestCode == 3) {
				if (currentPhotoFile != null && currentPhotoFile.getPath() != null) {
					// The camera's file is scaled with resampleImage(path, 480); a null result
					// leaves selectedPhoto null and the block below does nothing.
					selectedPhoto = ImageUtil.resampleImage(currentPhotoFile.getPath(), 480);
				}
			} else if (requestCode == 4) {
				if (data != null) {
					// A new pick replaces the current photo; when every attempt fails it stays.
					Bitmap previous = selectedPhoto;
					selectedPhoto = null;
					// First try: resolve the returned URI to a file path and scale that file.
					if (data.getData() != null) {
						selectedPhoto = ImageUtil.resampleImage(ImageUtil.getRealPathFromURI(this, data.getData()),
								480);
					}
					if (selectedPhoto == null) {
						Bundle extras = data.getExtras();
						if (extras != null) {
							// Second try: a bitmap carried in the "data" extra.
							selectedPhoto = (Bitmap) extras.getParcelable("data");
						}
						if (selectedPhoto == null) {
							selectedPhoto = ImageUtil.resampleImage(
									ImageUtil.getRealPathFromURI(this, data.getData()), 480);
						}
						if (selectedPhoto == null) {
							WidgetUtil.ToastMessage(FeedBackActivity.this, R.string.image_valid);
							// All tries failed: the user is told, and the earlier photo is
							// restored so a failed pick loses nothing.
							selectedPhoto = previous;
						}
					}
				}
			}
			// Shared by both sources: any resulting photo is shown and enables sending whatever
			// the text holds.
			if (selectedPhoto != null) {
				uploadImage.setVisibility(View.VISIBLE);
				uploadImage.setImageBitmap(selectedPhoto);
				setRightButtonActionEnabled(true);
			}
		}
	}

	private View.OnClickListener onImageViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(FeedBackActivity.this, ViewImageActivity.class);
			// The bitmap itself travels in the intent; an OK result from the viewer comes back as
			// REQUEST_ID and removes the photo.
			intent.putExtra("IMAGE", selectedPhoto);
			startActivityForResult(intent, REQUEST_ID);
		}
	};

	@Override
	protected int getLayout() {
		return R.layout.feed_back_activity;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.feedback_settings);
	}
}
