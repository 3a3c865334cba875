/*
 * Shows a title-less dialog for a fast-talk event, built from the intent extras USER_ID, TYPE,
 * FAST_TALK_REPLY and FAST_TALK_MESSAGE. The left button closes it. The right button takes one of
 * three paths picked from reply and type: open the user's profile, open fast talk directly, or
 * send an answer and then open fast talk. Each background task is kept to one at a time and
 * registered with taskManager, which onDestroy cancels. The static instance points at this dialog
 * only while it is resumed.
 */
package com.lanrarex.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanrarex.android.task.FastTalkAnswerTask;
import com.lanrarex.android.task.FetchUserIdentityTask3;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.FileUtil;
import com.lanrarex.android.util.WidgetUtil;

public class DialogForFastTalkActivity extends FoxflyActivity {

	private TextView messageTextView;
	private TextView titleTextView;
	private Button leftButton;
	private Button rightButton;
	private String messaString;
	private String reply;
	private String type;
	private int userId;
	private TaskManager taskManager = new TaskManager();
	private FetchUserIdentityTask3 fetchUserIdentityTask3;
	private FastTalkAnswerTask fastTalkAnswerTask;
	/**
	 * Set in onResume and cleared in onPause, so it is non-null only while this dialog is in the
	 * foreground.
	 */
	public static DialogForFastTalkActivity instance;

	private View.OnClickListener onLeftButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}

	};

	private View.OnClickListener onRightButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reply "-1" or type "warn": fetch the user's identity and open the profile. This
			// matches the "user info" label set in ensureUi.
			if ("-1".equals(reply) || "warn".equals(type)) {
				if (fetchUserIdentityTask3 == null
						|| fetchUserIdentityTask3.getStatus() != AsyncTask.Status.RUNNING) {
					fetchUserIdentityTask3 = new FetchUserIdentityTask3(
							DialogForFastTalkActivity.this,
							String.valueOf(userId)) {
						protected void onExecuteOk() {
							super.onExecuteOk();
							ActivityUtil.startShowUserIdentityActivity(
									DialogForFastTalkActivity.this,
									getUserIdentity());
							finish();
						}
					};
					try {
						fetchUserIdentityTask3.execute();
					} catch (Exception e) {
						return;
					} finally {
						// Registered with taskManager even when execute throws, so onDestroy still
						// cancels it.
						taskManager.addTask(fetchUserIdentityTask3);
					}
				}
			} else if ("1".equals(reply) && "feedback".equals(type)) {
				ActivityUtil.startFastTalkActivity(
						DialogForFastTalkActivity.this, userId);
				finish();
			} else {
				// Any other combination sends an answer with value 1 first.
				if (fastTalkAnswerTask == null
						|| fastTalkAnswerTask.getStatus() != AsyncTask.Status.RUNNING) {
					fastTalkAnswerTask = new FastTalkAnswerTask(
							DialogForFastTalkActivity.this, 1) {
						protected void onExecuteOk() {
							super.onExecuteOk();
							// A non-zero error code shows the server message and closes the dialog
							// without opening fast talk.
							if (getResponseInfo().getErrorCode() != 0) {
								WidgetUtil
										.ToastMessage(
												DialogForFastTalkActivity.this,
												getResponseInfo()
														.getErrorMessage());
								finish();
							} else {
								// On success, any open FastTalkActivity is closed and the
								// fast-talk message and user providers are cleared before the new
								// conversation opens.
								if (null != FastTalkActivity.instance) {
									FastTalkActivity.instance.finish();
								}
								NotificationService.ISDISTURB = false;
								Application.getFastTalkMessageProvider()
										.clear();
								Application.getFastTalkUserInfoProvider()
										.clear();
								ActivityUtil.startFastTalkActivity(
										DialogForFastTalkActivity.this, userId);
								finish();
							}
						}

						protected void onExecuteFailed() {
							super.onExecuteFailed();
							finish();
						}
					};
					try {
						fastTalkAnswerTask.execute();
					} catch (Exception e) {
						return;
					} finally {
						taskManager.addTask(fastTalkAnswerTask);
					}
				}
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void ensureUi() {
		Intent intent = getIntent();
		messaString = intent.getStringExtra("GOLDEN_MESSAGE");
		messageTextView = (TextView) findViewById(R.id.message);
		titleTextView = (TextView) findViewById(R.id.title);
		// userId is 0 when the intent has no USER_ID extra.
		userId = intent.getIntExtra("USER_ID", 0);
		titleTextView.setVisibility(View.VISIBLE);
		messaString = intent
				.getStringExtra("FAST_TALK_MESSAGE");
		type = intent.getStringExtra("TYPE");
		reply = intent.getStringExtra("FAST_TALK_REPLY");
		leftButton = (Button) findViewById(R.id.left_button);
		leftButton.setOnClickListener(onLeftButtonClickListener);
		rightButton = (Button) findViewById(R.id.right_button);
		rightButton.setOnClickListener(onRightButtonClickListener);
		// Relabels the right button for the profile path, using the same test as the click
		// handler.
		if ("-1".equals(reply) || "warn".equals(type)) {
			rightButton.setText(getString(R.string.user_info));
		}
		messageTextView.setText(FileUtil.strToImage(messaString, this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		taskManager.cancelAll();
	}

	@Override
	protected int getLayout() {
		return R.layout.dialog_for_fast_talk_activity;
	}

	@Override
	protected String getActivityTitle() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		instance = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		instance = null;

	}
}
