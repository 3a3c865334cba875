/*
 * Shares one message, optionally with a picture, to each linked social account at once. ensureUi
 * prefills the text and preselects a bundled icon as the picture. onActivityResult replaces or
 * clears selectedPhoto after the camera, the gallery or the preview screen returns. The send
 * listener starts one task per account whose credentials PreferencesUtil holds, giving each the
 * same trimmed text and bitmap. Every started task is added to taskManager so onDestroy can cancel
 * it, and the screen stays open after sending.
 */
package com.lanrarex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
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

import com.lanrarex.android.image.ImageManager;
import com.lanrarex.android.task.PostRenRenFeedToServiceTask;
import com.lanrarex.android.task.PostTencentWeiboInfoToServiceTask;
import com.lanrarex.android.task.PostWeiboInfoToServiceTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.ResourceUtil;
import com.lanrarex.android.util.WidgetUtil;

import java.io.File;

public class PostEventCommentActivity extends FoxflyActivity {
	/**
	 * This field and the next two hold the last task started for each account, so a click can
	 * check whether it is still running.
	 */
	private PostWeiboInfoToServiceTask postWeiboInfoToServiceTask;
	private PostTencentWeiboInfoToServiceTask postTencentWeiboInfoToServiceTask;
	private PostRenRenFeedToServiceTask postRenRenFeedToServiceTask;
	private ImageView uploadImage;
	/**
	 * The camera writes to this file and returns no path, so the handler for request code 3 reads
	 * the image back from here.
	 */
	private File currentPhotoFile;
	private Button selectPicButton;
	private EditText editText;
	private TextView textView;
	/**
	 * This is the picture sent with the message, and null means text only. While it is non-null,
	 * the text watcher leaves the send button alone.
	 */
	private Bitmap selectedPhoto;
	private TaskManager taskManager = new TaskManager();

	private LinearLayout deleteTextView;
	
	private static final int DIALOG_DELETE_CONFIRM = 2;
	/**
	 * Request code for ViewImageActivity; an OK result from it removes the picture.
	 */
	private static final int REQUEST_ID = 1;
	private static final int MAX_INFO_LENGTH = 100;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void ensureUi() {
		super.ensureUi();
		setLeftButtonAction(R.string.cancel, onBackClickListener);
		setRightButtonAction(R.string.send, onDoneClickListener);

		setRightButtonActionEnabled(false);
		editText = (EditText) findViewById(R.id.edit_content);
		textView = (TextView) findViewById(R.id.textview_words_length);
		editText.addTextChangedListener(onTextWatcher);
		textView.setText(String.valueOf(MAX_INFO_LENGTH - editText.getText().toString().length()));
		selectPicButton = (Button) findViewById(R.id.btGallery);
		selectPicButton.setOnClickListener(onUploadClickListener);
		uploadImage = (ImageView)findViewById(R.id.picture);
		uploadImage.setOnClickListener(onImageViewClickListener);


		String shareContent = getString(R.string.share_zazzer_content);
		// setText fires the watcher attached above while selectedPhoto is still null. As a result
		// the counter becomes 100 minus the share string's length, and send is enabled if that
		// string is non-blank.
		editText.setText(shareContent);
		editText.setSelection(shareContent.length());
		Bitmap bm = ImageManager.drawableToBitmap(ResourceUtil.getDrawable(R.drawable.weibo_invite_icon));
		// From here on selectedPhoto is non-null, so typing no longer changes the send button
		// until the picture is removed.
		selectedPhoto = bm;
		uploadImage.setVisibility(View.VISIBLE);
		uploadImage.setImageBitmap(bm);
		
		deleteTextView = (LinearLayout) findViewById(R.id.delete_text_view);
		deleteTextView.setOnClickListener(onDeleteClickListener);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks taskManager to cancel the tasks the send listener added.
		this.taskManager.cancelAll();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		if (id == DIALOG_DELETE_CONFIRM) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.watch_out);
			builder.setMessage(R.string.delete_text);

			builder.setNegativeButton(R.string.cancel, null);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					editText.setText(null);
				}
			});

			dialog = builder.create();
		} else {
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	private View.OnClickListener onDoneClickListener = new View.OnClickListener() {

		public void onClick(View view) {
			// The text is trimmed once and shared by every task, and the activity does not finish,
			// so the user can send again.
			String shareString = editText.getText().toString().trim();
			
			if (!TextUtils.isEmpty(PreferencesUtil.getTencentWeiboOpenId())) {
				if (postTencentWeiboInfoToServiceTask != null) {
					// A still-running task for this account ends the whole click here, so accounts
					// checked after it are skipped too; a finished task does not block.
					if (postTencentWeiboInfoToServiceTask.getStatus() == AsyncTask.Status.RUNNING) {
						return;
					}
				}

				postTencentWeiboInfoToServiceTask = new PostTencentWeiboInfoToServiceTask(PostEventCommentActivity.this, shareString,selectedPhoto) {
					protected void onExecuteOk() {
						super.onExecuteOk();
						WidgetUtil.ToastMessage(PostEventCommentActivity.this, R.string.shared_ok);
					};
				};

				// Any exception from execute is swallowed, and the task is added to taskManager in
				// finally either way, so a failed start shows no message.
				try {
					postTencentWeiboInfoToServiceTask.execute();
				} catch (Exception e) {
				} finally {
					taskManager.addTask(postTencentWeiboInfoToServiceTask);
				}
			}
			
			// A uid of 0 or less counts as unlinked.
			if (PreferencesUtil.getRenRenUid() > 0) {
				if (postRenRenFeedToServiceTask != null) {
					if (postRenRenFeedToServiceTask.getStatus() == AsyncTask.Status.RUNNING) {
						return;
					}
				}

				postRenRenFeedToServiceTask = new PostRenRenFeedToServiceTask(PostEventCommentActivity.this, shareString,selectedPhoto) {
					protected void onExecuteOk() {
						super.onExecuteOk();
						WidgetUtil.ToastMessage(PostEventCommentActivity.this, R.string.shared_ok);
					};
				};

				try {
					postRenRenFeedToServiceTask.execute();
				} catch (Exception e) {
				} finally {
					taskManager.addTask(postRenRenFeedToServiceTask);
				}
			}

			if (!TextUtils.isEmpty(PreferencesUtil.getSnsAccount())) {
				if (postWeiboInfoToServiceTask != null) {
					if (postWeiboInfoToServiceTask.getStatus() == AsyncTask.Status.RUNNING) {
						return;
					}
				}

				// Of the three tasks, only this one also broadcasts INTENT_SHARE on success.
				postWeiboInfoToServiceTask = new PostWeiboInfoToServiceTask(PostEventCommentActivity.this, shareString,selectedPhoto) {
					protected void onExecuteOk() {
						super.onExecuteOk();
						WidgetUtil.ToastMessage(PostEventCommentActivity.this, R.string.shared_ok);
						sendBroadcast(new Intent("INTENT_SHARE"));
					};
				};

				try {
					postWeiboInfoToServiceTask.execute();
				} catch (Exception e) {
				} finally {
					taskManager.addTask(postWeiboInfoToServiceTask);
				}
			}
		}
	};

	private View.OnClickListener onDeleteClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (!TextUtils.isEmpty(editText.getText())) {
				showDialog(DIALOG_DELETE_CONFIRM);
			}
		}
	};

	private TextWatcher onTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			textView.setText(String.valueOf(MAX_INFO_LENGTH - editText.getText().length()));

			// With a picture selected the button is left as it is, since a picture alone is enough
			// to send. Blank text disables send only when there is no picture.
			if (selectedPhoto == null) {
				setRightButtonActionEnabled(!TextUtils.isEmpty(editText.getText().toString().trim()));
			}
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		public void afterTextChanged(Editable s) {
		}
	};

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener onUploadClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(PostEventCommentActivity.this);
			builder.setItems(R.array.select_photo, onOptionClickListener);
			builder.setNegativeButton(R.string.cancel, null);
			builder.create().show();
		}
	};

	protected DialogInterface.OnClickListener onOptionClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Item 0 of R.array.select_photo opens the camera and item 1 the gallery; any other
			// index does nothing.
			if (which == 0) {
				PickBitmapActivity.PHOTO_DIR.mkdirs();

				currentPhotoFile = new File(PickBitmapActivity.PHOTO_DIR, ImageUtil.getPhotoFileName());
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoFileProvider.uriFor(currentPhotoFile));
                intent.putExtra("return-data", true);
				// 3: camera result
				startActivityForResult(intent, 3);
			} else if (which == 1) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.putExtra("return-data", true);
				// 4: album result
				startActivityForResult(intent, 4);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, leaving the picture and the button as they were.
		if (resultCode == RESULT_OK) {
			// An OK result from the preview screen removes the picture; send is disabled only if
			// the text is also blank.
			if (requestCode == REQUEST_ID) {
				selectedPhoto = null;
				uploadImage.setVisibility(View.GONE);
				if (TextUtils.isEmpty(editText.getText().toString().trim())) {
					setRightButtonActionEnabled(false);
				}
			} else {
				if (requestCode == 3) {

					// If currentPhotoFile is null, the previous picture is kept.
					if (null != currentPhotoFile) {
						if (null != currentPhotoFile.getPath()) {
							selectedPhoto = ImageUtil.resampleImage(currentPhotoFile.getPath(), 480);
						}
					}
				} else if (requestCode == 4) {
					// The gallery tries three sources in order: the file behind the returned URI,
					// then a bitmap in the data extra, then the URI path again. A toast reports
					// when none yields a picture, and null data keeps the previous picture.
					if (data != null) {
						selectedPhoto = null;
						if (data.getData() != null) {
							selectedPhoto = ImageUtil.resampleImage(ImageUtil.getRealPathFromURI(PostEventCommentActivity.this, data.getData()), 480);
						}

						if(selectedPhoto == null) {
							Bundle extras = data.getExtras();
							if (null != extras) {
								selectedPhoto = (Bitmap) extras.getParcelable("data");
							}
	
							if (selectedPhoto == null) {
								selectedPhoto = ImageUtil.resampleImage(ImageUtil.getRealPathFromURI(PostEventCommentActivity.this, data.getData()), 480);
							}

							if(selectedPhoto == null) {
								WidgetUtil.ToastMessage(PostEventCommentActivity.this, R.string.image_valid);
							}
						}
					}
				}

				// After any camera or gallery result, the preview is shown when an image loaded, and
				// send is enabled when there is an image or non-blank text.
				uploadImage.setVisibility(selectedPhoto != null ? View.VISIBLE : View.GONE);
				uploadImage.setImageBitmap(selectedPhoto);
				setRightButtonActionEnabled(selectedPhoto != null || !TextUtils.isEmpty(editText.getText().toString().trim()));
			}
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.post_event_comment_activity;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.sharezazzer_to_weibo);
	}
	
	private View.OnClickListener onImageViewClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(PostEventCommentActivity.this, ViewImageActivity.class);
			// The bitmap itself travels as the IMAGE extra, and the answer returns under
			// REQUEST_ID.
			intent.putExtra("IMAGE", selectedPhoto);
			startActivityForResult(intent, REQUEST_ID);
		}
	};
}
