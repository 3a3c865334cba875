/*
 * Edits the current user's contact fields: web, email, phone, IM, Twitter, Tencent Weibo and
 * RenRen URLs. Tapping a row opens a MyInfoController editor with a per-field length cap. When the
 * edited value differs, OnInfoEditableChangedListener copies it into that row's TextView and
 * enables Save. Save requires email, phone, IM or Twitter to be filled, then sends all seven
 * trimmed values through an UpdateUserDetailInfoTask. On success the returned details replace the
 * cached user details and identity, an INTENT_EDIT_FOXCARD broadcast is sent and the screen
 * closes. Tasks added to taskManager are cancelled in onDestroy.
 */
package com.lanrarex.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.task.UpdateUserDetailInfoTask;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.android.view.EditableController;
import com.lanrarex.android.widget.MyInfoController;
import com.lanrarex.android.widget.OnEditableChangedListener;
import com.lanrarex.type.IdentityInfo;

import java.util.HashMap;

public class EditContactInfoActivity extends FoxflyActivity {

	private LinearLayout myWebLayout;
	private TextView myWebText;
	private LinearLayout myEmailLayout;
	private TextView myEmailText;
	private LinearLayout myPhoneLayout;
	private TextView myPhoneText;
	private LinearLayout myImLayout;
	private TextView myImText;
	private LinearLayout myTwitterLayout;
	private TextView myTwitterText;
	/**
	 * Supplies the starting field values and the identity ID sent with the update.
	 */
	private IdentityInfo identityInfo;
	/**
	 * Caps only the phone field; Tencent Weibo and RenRen reuse MAX_TWITTER_LENGTH, so each of
	 * those two is also capped at 50.
	 */
	private final static int MAX_INFO_LENGTH = 20;
	private final static int MAX_WEB_LENGTH = 50;
	private final static int MAX_EMAIL_LENGTH = 50;
	private final static int MAX_IM_LENGTH = 50;
	private final static int MAX_TWITTER_LENGTH = 50;
	private UpdateUserDetailInfoTask updateUserDetailInfoTask;
	private TaskManager taskManager = new TaskManager();
	/**
	 * The editor opened most recently; the change listener reads the value from this field, not
	 * from the controller passed to it.
	 */
	private MyInfoController infoController;
	private LinearLayout myTencentWeiboLayout;
	private TextView myTencentWeiboTextView;
	private LinearLayout myRenRenWebLayout;
	private TextView myRenRenWebTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void ensureUi() {

		// Uses cached user details when present and otherwise falls back to the identity
		// provider's current identity.
		if (DataUtil.getUserDetails() != null) {
			identityInfo = DataUtil.getUserDetails().getIdentityInfo();
		} else {
			identityInfo = Application.getUserIdentityProvider()
					.getCurrentIdentity();
		}

		super.ensureUi();
		setLeftButtonAction(R.string.cancel, onBackClickListener);
		setRightButtonAction(R.string.save, onSaveClickListener);
		// Save starts disabled and is enabled only by OnInfoEditableChangedListener after a value
		// changes.
		setRightButtonActionEnabled(false);

		myWebLayout = (LinearLayout) findViewById(R.id.my_web_layout);
		myWebLayout.setOnClickListener(onInfoItemClickListener);
		myWebText = (TextView) findViewById(R.id.my_web_text);

		myEmailLayout = (LinearLayout) findViewById(R.id.my_email_layout);
		myEmailLayout.setOnClickListener(onInfoItemClickListener);
		myEmailText = (TextView) findViewById(R.id.my_email_text);

		myPhoneLayout = (LinearLayout) findViewById(R.id.my_phone_layout);
		myPhoneLayout.setOnClickListener(onInfoItemClickListener);
		myPhoneText = (TextView) findViewById(R.id.my_phone_text);

		myImLayout = (LinearLayout) findViewById(R.id.my_im_layout);
		myImLayout.setOnClickListener(onInfoItemClickListener);
		myImText = (TextView) findViewById(R.id.my_im_text);

		myTwitterLayout = (LinearLayout) findViewById(R.id.my_twitter_layout);
		myTwitterLayout.setOnClickListener(onInfoItemClickListener);
		myTwitterText = (TextView) findViewById(R.id.my_twitter_text);

		myTencentWeiboLayout = (LinearLayout) findViewById(R.id.my_tencent_weibo_layout);
		myTencentWeiboLayout.setOnClickListener(onInfoItemClickListener);
		myTencentWeiboTextView = (TextView) findViewById(R.id.my_tencent_weibo_text);

		myRenRenWebLayout = (LinearLayout) findViewById(R.id.my_renren_web_layout);
		myRenRenWebLayout.setOnClickListener(onInfoItemClickListener);
		myRenRenWebTextView = (TextView) findViewById(R.id.my_renren_web_text);

		// Fills each row from identityInfo; these texts are both what the editors start from and
		// what Save sends.
		myWebText.setText(identityInfo.getWeb());
		myEmailText.setText(identityInfo.getEmail());
		myPhoneText.setText(identityInfo.getMobile());
		myImText.setText(identityInfo.getIm());
		myTwitterText.setText(identityInfo.getTwitter());
		myTencentWeiboTextView.setText(identityInfo.getTencentWeiboUrl());
		myRenRenWebTextView.setText(identityInfo.getRenrenWebUrl());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the update tasks registered in the save handler.
		taskManager.cancelAll();
	}

	@Override
	protected int getLayout() {

		return R.layout.edit_contact_info_activity;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.eidt_contact_info);
	}

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener onSaveClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Web, Tencent Weibo and RenRen don't count here. For example, a form with only a web
			// address filled gets the toast and is not saved.
			if (TextUtils.isEmpty(getEmail())
					&& TextUtils.isEmpty(getPhone())
					&& TextUtils.isEmpty(getIM())
					&& TextUtils.isEmpty(getTwitter())) {

				WidgetUtil.ToastMessage(EditContactInfoActivity.this,
						R.string.invalid_private_info);

			} else {
				// Sends all seven fields under identity.* keys; blank fields go as empty strings.
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("identity.phone", getPhone());
				map.put("identity.email", getEmail());
				map.put("identity.web", getWeb());
				map.put("identity.im", getIM());
				map.put("identity.twitter", getTwitter());
				map.put("identity.tencentWeiboUrl",
						getTencentWeiboUrl());
				map.put("identity.renrenWebUrl",
						getRenRenWebUrl());

				// A new task starts only when none exists or the last one has stopped running, so
				// repeated taps during a save don't send a second update.
				if (updateUserDetailInfoTask == null
						|| updateUserDetailInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
					updateUserDetailInfoTask = new UpdateUserDetailInfoTask(
							EditContactInfoActivity.this,
							identityInfo.getIdentityId(), map) {

						@Override
						protected void onExecuteOk() {
							super.onExecuteOk();

							// Stores the returned details in the cache and in the identity
							// provider, then broadcasts and closes, in that order.
							DataUtil.setUserDetails(getUserDetailInfo());
							IdentityInfo identityInfo = getUserDetailInfo()
									.getIdentityInfo();
							Application
									.getUserIdentityProvider()
									.updateIdentity(identityInfo);
							WidgetUtil.ToastMessage(
									EditContactInfoActivity.this, R.string.saved);
							Intent intent = new Intent("INTENT_EDIT_FOXCARD");
							EditContactInfoActivity.this.sendBroadcast(intent);
							EditContactInfoActivity.this.finish();
						}
					};
					// If execute throws, the click returns silently; the finally block still adds
					// the task to taskManager before that return.
					try {
						updateUserDetailInfoTask.execute();
					} catch (Exception e) {
						return;
					} finally {
						taskManager.addTask(updateUserDetailInfoTask);
					}

				}
			}
		}
	};

	private View.OnClickListener onInfoItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each branch compares v with one row, so one click matches at most one row, and every
			// match replaces infoController.
			if (v == myWebLayout) {
				infoController = new MyInfoController(
						EditContactInfoActivity.this, R.string.web, myWebText
								.getText().toString(), false, false, true,
						false);
				infoController.editValue(MAX_WEB_LENGTH,
						R.string.invalid_web_length);
				infoController
						.setOnChangedListener(getEditableChangedListener(myWebText));
			}

			if (v == myEmailLayout) {
				infoController = new MyInfoController(
						EditContactInfoActivity.this, R.string.email_hint,
						myEmailText.getText().toString(), true, false, false,
						false);
				infoController.editValue(MAX_EMAIL_LENGTH,
						R.string.invalid_email_length);
				infoController
						.setOnChangedListener(getEditableChangedListener(myEmailText));
			}

			if (v == myPhoneLayout) {
				infoController = new MyInfoController(
						EditContactInfoActivity.this, R.string.phone,
						myPhoneText.getText().toString(), false, true, false,
						false);
				// Phone is the only field held to the 20-character MAX_INFO_LENGTH.
				infoController.editValue(MAX_INFO_LENGTH,
						R.string.invalid_phone_number_length);
				infoController
						.setOnChangedListener(getEditableChangedListener(myPhoneText));
			}

			if (v == myImLayout) {
				infoController = new MyInfoController(
						EditContactInfoActivity.this, R.string.my_im_hint,
						myImText.getText().toString(), false, false, false,
						false);
				infoController.editValue(MAX_IM_LENGTH,
						R.string.invalid_im_length);
				infoController
						.setOnChangedListener(getEditableChangedListener(myImText));
			}

			if (v == myTwitterLayout) {
				infoController = new MyInfoController(
						EditContactInfoActivity.this, R.string.my_twitter_hint,
						myTwitterText.getText().toString(), false, false, true,
						false);
				infoController.editValue(MAX_TWITTER_LENGTH,
						R.string.invalid_twitter_length);
				infoController
						.setOnChangedListener(getEditableChangedListener(myTwitterText));
			}

			if (v == myTencentWeiboLayout) {
				infoController = new MyInfoController(
						EditContactInfoActivity.this,
						R.string.tencent_weibo_site_hint,
						myTencentWeiboTextView.getText().toString(), false,
						false, true, false);
				// Reuses the Twitter cap of 50 and the Twitter length message.
				infoController.editValue(MAX_TWITTER_LENGTH,
						R.string.invalid_twitter_length);
				infoController
						.setOnChangedListener(getEditableChangedListener(myTencentWeiboTextView));
			}

			if (v == myRenRenWebLayout) {
				infoController = new MyInfoController(
						EditContactInfoActivity.this,
						R.string.renren_web_site_hint, myRenRenWebTextView
								.getText().toString(), false, false, true,
						false);
				// Also reuses the Twitter cap of 50 and the Twitter length message.
				infoController.editValue(MAX_TWITTER_LENGTH,
						R.string.invalid_twitter_length);
				infoController
						.setOnChangedListener(getEditableChangedListener(myRenRenWebTextView));

			}

		}
	};

	/**
	 * Each getter trims, so whitespace-only text reads as empty both in the save check and in the
	 * sent map.
	 */
	private String getWeb() {
		return myWebText.getText().toString().trim();
	}

	private String getEmail() {
		return myEmailText.getText().toString().trim();
	}

	private String getPhone() {
		return myPhoneText.getText().toString().trim();
	}

	private String getIM() {
		return myImText.getText().toString().trim();
	}

	private String getTwitter() {
		return myTwitterText.getText().toString().trim();
	}

	private String getTencentWeiboUrl() {
		return myTencentWeiboTextView.getText().toString().trim();
	}

	private String getRenRenWebUrl() {
		return myRenRenWebTextView.getText().toString().trim();
	}

	/**
	 * Binds a new listener to a single row's TextView.
	 */
	protected OnEditableChangedListener getEditableChangedListener(
			TextView textView) {
		return new OnInfoEditableChangedListener(textView);
	}

	protected class OnInfoEditableChangedListener implements
			OnEditableChangedListener {

		protected TextView textView;

		public OnInfoEditableChangedListener(TextView textView) {
			this.textView = textView;
		}

		@Override
		public void onChanged(EditableController controller) {
			// Copies the value and enables Save only when it differs from the text the row already
			// shows.
			if (!textView.getText().equals(infoController.getValue())) {
				textView.setText(infoController.getValue());
				setRightButtonActionEnabled(true);
			}
		}
	}
}
