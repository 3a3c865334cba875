/*
 * Lets the user write a post with a title, content and a type picked from a list, then sends it
 * through PostTask. ensureUi binds the views and pre-checks each sync option only when
 * PreferencesUtil holds that account. The text watcher and the type dialog keep send enabled only
 * while title, type and content are all filled. On success the send listener broadcasts the new
 * tip and closes the screen; a confirm dialog from onCreateDialog clears the content.
 */
package com.lanrarex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarex.android.task.PostTask;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.type.TipTypeInfo;

import java.util.List;

public class PostActivity extends FoxflyActivity {

	/**
	 * The text watcher applies this to the title as a LengthFilter, so input past 20 characters is
	 * cut off while typing.
	 */
	private static final int MAX_TITLE_LENGTH = 20;
	/**
	 * Used only by the counter in textLength, which shows 100 minus the content length; for
	 * example, 37 typed characters shows 63.
	 */
	private static final int MAX_CONTENT_LENGTH = 100;
	private static final int DIALOG_DELETE_CONFIRM = 2;
	private TextView textLength;
	private TextView postType;
	private CheckBox syncToWeibo;
	private CheckBox syncToTencentWeibo;
	private LinearLayout syncToWeiboView;
	private LinearLayout syncToTencentWeiboView;
	private EditText postTitle;
	private EditText postContent;
	/**
	 * Set only by the type dialog, so it stays 0 until a type is picked; PostTask receives it
	 * unchanged.
	 */
	private int typeId;

	private LinearLayout postTypeView;
	private LinearLayout deleteTextView;
	private CheckBox publishFeed;
	private LinearLayout publishFeedView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Send starts disabled, and only the text watcher or the type dialog turn it back on.
	 */
	@Override
	protected void ensureUi() {
		super.ensureUi();
		setLeftButtonAction(R.string.cancel, onCancleClickListener);
		setRightButtonAction(R.string.done, onSendClickListener);
		setRightButtonActionEnabled(false);

		textLength = (TextView) findViewById(R.id.text_length);
		postType = (TextView) findViewById(R.id.post_type_text);
		postTitle = (EditText) findViewById(R.id.post_title);
		postTitle.addTextChangedListener(onTextWatch);
		postContent = (EditText) findViewById(R.id.post_content);
		postContent.addTextChangedListener(onTextWatch);
		
		syncToWeibo = (CheckBox) findViewById(R.id.sync_to_weibo);
		// An empty SNS account both hides this row and leaves the box unchecked, so a hidden
		// option is never sent as true.
		syncToWeibo.setChecked(!TextUtils.isEmpty(PreferencesUtil.getSnsAccount()));
		syncToWeiboView = (LinearLayout) findViewById(R.id.synctoweibo_view);

		syncToWeiboView.setVisibility(TextUtils.isEmpty(PreferencesUtil.getSnsAccount()) ?
						View.GONE : View.VISIBLE);
		postTypeView = (LinearLayout) findViewById(R.id.post_type_view);		
		postTypeView.setOnClickListener(onSelectTypeClickListener);
		deleteTextView = (LinearLayout) findViewById(R.id.delete_text_view);
		deleteTextView.setOnClickListener(onDeleteClickListener);
		
		publishFeedView = (LinearLayout) findViewById(R.id.publish_feed_view);
		// A uid from getRenRenUid of 0 or less counts as unlinked: the row is hidden and the box
		// unchecked.
		publishFeedView.setVisibility(PreferencesUtil.getRenRenUid() > 0 ? View.VISIBLE : View.GONE);
		publishFeed = (CheckBox) findViewById(R.id.publish_feed);
		publishFeed.setChecked(PreferencesUtil.getRenRenUid() > 0);

		syncToTencentWeiboView = (LinearLayout) findViewById(R.id.syncto_tencent_weibo_view);
		syncToTencentWeiboView.setVisibility(TextUtils.isEmpty(PreferencesUtil.getTencentWeiboOpenId()) ? View.GONE : View.VISIBLE);
		syncToTencentWeibo = (CheckBox) findViewById(R.id.sync_to_tencent_weibo);
		syncToTencentWeibo.setChecked(!TextUtils.isEmpty(PreferencesUtil.getTencentWeiboOpenId()) ? true : false);
	}

	@Override
	protected int getLayout() {
		return R.layout.post_activity;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.post);
	}

	private View.OnClickListener onCancleClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener onSendClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			String title = postTitle.getText().toString().trim();
			new PostTask(PostActivity.this, postContent.getText().toString().trim(),
					title, typeId, syncToWeibo.isChecked(), syncToTencentWeibo.isChecked(), publishFeed.isChecked()) {
				// On success the tip from getTipInfo is broadcast as INTENT_POST_NEARBY with extra
				// TIPINFO, then the screen closes. On failure it stays open with the text intact
				// so the user can send again.
				@Override
				protected void onExecuteOk() {
					super.onExecuteOk();
					WidgetUtil.ToastMessage(PostActivity.this, R.string.post_ok);
					Intent intent = new Intent("INTENT_POST_NEARBY");
					intent.putExtra("TIPINFO", getTipInfo());
					sendBroadcast(intent);
					finish();
				}

				@Override
				protected void onExecuteFailed() {
					super.onExecuteFailed();
					WidgetUtil.ToastMessage(PostActivity.this, R.string.send_foxcard_failed);
				}
			}.execute();
		}
	};

	private View.OnClickListener onSelectTypeClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			final List<TipTypeInfo> tipTypes = DataUtil.getTipTypes();
			if (null != tipTypes) {
				// Only the exact locale string zh-CN gets the Chinese label; every other locale
				// gets the English one.
				String localLan = ApplicationUtil.getCurrentLocale();
				// These are parallel arrays, so the dialog's clicked position indexes both the
				// label and the type id.
				final String[] tipType = new String[tipTypes.size()];
				final int[] tipTypeId = new int[tipTypes.size()];
				for(int i = 0; i < tipTypes.size(); i++) {
					tipTypeId[i] = tipTypes.get(i).getTypeId();
				   if(localLan.equals("zh-CN")) {
					   tipType[i] = tipTypes.get(i).getType();
				   } else {
					   tipType[i] = tipTypes.get(i).getTypeEn();
				   }
				}

				new AlertDialog.Builder(PostActivity.this).setItems(tipType, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						typeId = tipTypeId[which];
						postType.setText(tipType[which]);
						// The type was just set, so only the trimmed title and content are
						// checked, matching the watcher's test.
						setRightButtonActionEnabled(!TextUtils.isEmpty(postTitle.getText().toString().trim()) &&
								!TextUtils.isEmpty(postContent.getText().toString().trim()));
					}
				}).show();
			}
		}
	};
	
	private View.OnClickListener onDeleteClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (!TextUtils.isEmpty(postContent.getText())) {
				showDialog(DIALOG_DELETE_CONFIRM);
			}
		}
	};

	private TextWatcher onTextWatch = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Each change in either field replaces the title's filters with a fresh 20-character
			// LengthFilter.
			postTitle.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_TITLE_LENGTH) });
			textLength.setText(String.valueOf(MAX_CONTENT_LENGTH - postContent.getText().length()));

			// A title of only spaces keeps send disabled, because the emptiness checks run on
			// trimmed text.
			setRightButtonActionEnabled(!TextUtils.isEmpty(postTitle.getText().toString().trim()) &&
					!TextUtils.isEmpty(postType.getText().toString()) &&
					!TextUtils.isEmpty(postContent.getText().toString().trim()));
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		public void afterTextChanged(Editable s) {
		}
	};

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
					// Only the content is cleared, not the title. The watcher then fires,
					// resetting the counter to 100 and disabling send.
					postContent.setText(null);
				}
			});

			dialog = builder.create();
		} else {
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}
}
