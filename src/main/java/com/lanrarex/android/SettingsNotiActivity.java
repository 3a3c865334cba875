/*
 * Edits notification preferences on one screen. ensureUi loads each checkbox from PreferencesUtil
 * and gives it a listener that writes the new state straight back, so toggles are stored at once
 * with no save step. Two wheels pick a start hour and an end hour. Their shared scroll listener
 * keeps the fields time and time1 and the summary text in step. Leaving through the title back
 * action runs update(), and so does the hardware back key once any open wheels are hidden.
 * update() stores time and time1, starts an UpdateNotiInfoTask with them and finishes the
 * activity.
 */
package com.lanrarex.android;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.task.UpdateNotiInfoTask;
import com.lanrarex.android.util.PreferencesUtil;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class SettingsNotiActivity extends FoxflyActivity {
	/**
	 * Container of the two hour wheels: VISIBLE while picking, GONE otherwise. Both back paths
	 * read or reset this visibility.
	 */
	private LinearLayout timeWheelLayout;
	private CheckBox friendRequestCheckBox;
	private CheckBox friendAcceptCheckBox;
	private CheckBox conversationCheckBox;
	private CheckBox friendFeedCheckBox;
	private CheckBox alertCheckBox;
	
	private CheckBox logCollectCheckBox;
	
	private TextView timeTextView;
	private LinearLayout timeLayout;
	
	/**
	 * Start and end of the chosen range as "HH:00" strings, e.g. "08:00" and "22:00". ensureUi
	 * seeds them from preferences, the wheel scroll listener rewrites them, and update() saves
	 * whatever they hold.
	 */
	private String time = null, time1 = null;
	
	private CheckBox emailConversationCheckBox;
	private CheckBox emailFriendAcceptCheckBox;
	private CheckBox emailFriendRequestCheckBox;
	
	/**
	 * Holds the upload task. onDestroy's cancelAll leaves it running, as it is not cancelable.
	 */
	private TaskManager taskManager = new TaskManager();
	/**
	 * Last task started by update(). It is kept so that a second update() while this task is
	 * RUNNING does not start another one.
	 */
	private UpdateNotiInfoTask updateNotiInfoTask;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		taskManager.cancelAll();
	}
	
	@Override
	protected void ensureUi() {
		super.ensureUi();
		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		// Hides the title's right action; this screen only uses the left back action.
		setRightActionVisible(false);
		
		timeWheelLayout = (LinearLayout)findViewById(R.id.time_wheel);
		friendRequestCheckBox = (CheckBox)findViewById(R.id.friend_request_checkbox);
		// The listener is attached before setChecked here and for most boxes below, so a stored
		// true fires it once and writes the same value back. logCollectCheckBox sets its state
		// first and so triggers no write.
		friendRequestCheckBox.setOnCheckedChangeListener(onFriendRequestPushClickListener);
		friendRequestCheckBox.setChecked(PreferencesUtil.isFriendRequestPushNotiEnabled());
		
		friendAcceptCheckBox = (CheckBox)findViewById(R.id.friend_accept_checkbox);
		friendAcceptCheckBox.setOnCheckedChangeListener(onFriendAcceptPushClickListener);
		friendAcceptCheckBox.setChecked(PreferencesUtil.isFriendAcceptPushNotiEnabled());

		conversationCheckBox = (CheckBox)findViewById(R.id.conversation_checkbox);
		conversationCheckBox.setOnCheckedChangeListener(onConversationPushClickListener);
		conversationCheckBox.setChecked(PreferencesUtil.isConversationPushNotiEnabled());
		
		friendFeedCheckBox = (CheckBox)findViewById(R.id.friend_feed_checkbox);
		friendFeedCheckBox.setOnCheckedChangeListener(onFriendFeedPushClickListener);
		friendFeedCheckBox.setChecked(PreferencesUtil.isFriendFeedPushNotiEnabled());
		
		alertCheckBox = (CheckBox)findViewById(R.id.alert_checkbox);
		alertCheckBox.setOnCheckedChangeListener(onAlertCheckListener);
		alertCheckBox.setChecked(PreferencesUtil.isMessageSoundEnabled());
		
		logCollectCheckBox = (CheckBox)findViewById(R.id.log_collect_checkbox);
		logCollectCheckBox.setChecked(PreferencesUtil.isCollectLog());
		logCollectCheckBox.setOnCheckedChangeListener(onLogCollectClickListener);
		
		emailConversationCheckBox = (CheckBox)findViewById(R.id.email_conversation_checkbox);
		emailConversationCheckBox.setOnCheckedChangeListener(onEmailConversationClickListener);
		emailConversationCheckBox.setChecked(PreferencesUtil.isEmailConversationPushNotiEnabled());
		
		emailFriendAcceptCheckBox = (CheckBox)findViewById(R.id.email_friend_accept_checkbox);
		emailFriendAcceptCheckBox.setOnCheckedChangeListener(onEmailFriendAcceptClickListener);
		emailFriendAcceptCheckBox.setChecked(PreferencesUtil.isEmailFriendAcceptPushNotiEnabled());
		
		emailFriendRequestCheckBox = (CheckBox)findViewById(R.id.email_friend_request_checkbox);
		emailFriendRequestCheckBox.setOnCheckedChangeListener(onEmailFriendRequestClickListener);
		emailFriendRequestCheckBox.setChecked(PreferencesUtil.isEmailFriendRequestPushNotiEnabled());
		
		
		timeTextView = (TextView)findViewById(R.id.time);
		// Summary text is "start~end" built from the stored values, e.g. "08:00~22:00".
		timeTextView.setText(new StringBuilder(String.valueOf(PreferencesUtil.getStartTime())).append("~").append(PreferencesUtil.getEndTime()).toString());
		timeLayout = (LinearLayout)findViewById(R.id.preference_noti_time);
		timeLayout.setOnClickListener(onTimeWheelClickListener);
		
		final WheelView hours = (WheelView) findViewById(R.id.hour);
		// Start wheel: each index equals its hour, 0 to 23, so index 8 shows "08:00".
		hours.setViewAdapter(new NumericWheelAdapter(this, 0, 23, "%02d:00"));
		// The hour is the first two characters of the stored start, so that value must begin with
		// two digits ("08:00" gives 8); otherwise parseInt throws.
		hours.setCurrentItem(Integer.parseInt(PreferencesUtil.getStartTime().substring(0, 2)));
		
		final WheelView hours1 = (WheelView) findViewById(R.id.hour1);
		// End wheel runs from 1 to 24, so each index is one less than the hour it shows: index 23
		// shows "24:00".
		hours1.setViewAdapter(new NumericWheelAdapter(this, 1, 24, "%02d:00"));
		// A stored "22:00" gives 22 - 1 = index 21.
		hours1.setCurrentItem(Integer.parseInt(PreferencesUtil.getEndTime().substring(0, 2)) - 1);
		
		// Seeding the fields here means update() re-saves the stored range unchanged when the
		// wheels are never scrolled.
		time = PreferencesUtil.getStartTime();
		time1 = PreferencesUtil.getEndTime();
		
		// One listener serves both wheels and recomputes the whole range, whichever wheel stopped.
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				time = String.format("%02d:00", hours.getCurrentItem());
				
				// If the end equals the start (end index + 1 == start hour), the end is pushed one
				// hour later. Start 8 with end index 7 ("08:00") moves the end to index 8,
				// "09:00". Other orders, such as an end earlier than the start, are left as
				// chosen.
				if(hours1.getCurrentItem() < 23 && hours1.getCurrentItem() + 1 == hours.getCurrentItem()) {
					hours1.setCurrentItem(hours.getCurrentItem());
				}
				// Adding 1 turns the end index back into the hour it shows.
				time1 = String.format("%02d:00", hours1.getCurrentItem() + 1);
				
				timeTextView.setText(new StringBuilder(time).append("~").append(time1).toString());
			}
		};

		hours.addScrollingListener(scrollListener);
		hours1.addScrollingListener(scrollListener);
	}
	
	
	@Override
	protected int getLayout() {
		return R.layout.settings_noti_activity;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.notification);
	}
	
	
	/**
	 * Listener fields are set by field initializers during construction, so they already exist
	 * when ensureUi registers them. This one only shows the wheels; either back path hides them
	 * again.
	 */
	private OnClickListener onTimeWheelClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			timeWheelLayout.setVisibility(View.VISIBLE);
		}
	};
	
	private CompoundButton.OnCheckedChangeListener onEmailConversationClickListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			PreferencesUtil.setEamilConversationPushNotiEnabled(isChecked);
		}
	};
	
	private CompoundButton.OnCheckedChangeListener onEmailFriendAcceptClickListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			PreferencesUtil.setEmailFriendAcceptPushNotiEnabled(isChecked);
		}
	};
	
	private CompoundButton.OnCheckedChangeListener onEmailFriendRequestClickListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			PreferencesUtil.setEmailFriendRequestPushNotiEnabled(isChecked);
		}
	};
	
	private CompoundButton.OnCheckedChangeListener onAlertCheckListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			PreferencesUtil.setMessageSoundEnabled(isChecked);
		}
	};
	
	private CompoundButton.OnCheckedChangeListener onLogCollectClickListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			PreferencesUtil.setCollectLog(isChecked);
		}
	};
	
	private CompoundButton.OnCheckedChangeListener onFriendRequestPushClickListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			PreferencesUtil.setFriendRequestPushNotiEnabled(isChecked);
		}
	};
	
	private CompoundButton.OnCheckedChangeListener onFriendAcceptPushClickListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			PreferencesUtil.setFriendAcceptPushNotiEnabled(isChecked);
		}
	};
	
	private CompoundButton.OnCheckedChangeListener onConversationPushClickListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			PreferencesUtil.setConversationPushNotiEnabled(isChecked);
		}
	};
	
	private CompoundButton.OnCheckedChangeListener onFriendFeedPushClickListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			PreferencesUtil.setFriendFeedPushNotiEnabled(isChecked);
		}
	};
	
	/**
	 * Unlike the hardware key, the title back action hides the wheels and saves in one step,
	 * whether or not they were open.
	 */
	private OnClickListener onBackClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			timeWheelLayout.setVisibility(View.GONE);
			update();
		}
	};
	
	
	/**
	 * Only the first BACK press counts, not auto-repeats. With the wheels open it just hides them.
	 * Otherwise it saves and finishes. Back is always consumed, so the default back handling never
	 * runs. Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
			if(timeWheelLayout.getVisibility() == View.GONE) {
				update();
			} else {
				timeWheelLayout.setVisibility(View.GONE);
			}
        }
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Times are written to preferences before the status check, so they are saved even while a
	 * previous task is still RUNNING. In that case no new task starts and the screen stays open. A
	 * PENDING or FINISHED task lets a new one start.
	 */
	private void update() {
		PreferencesUtil.setStartTime(time);
		PreferencesUtil.setEndTime(time1);
		
		if(updateNotiInfoTask == null ||  updateNotiInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
			updateNotiInfoTask = new UpdateNotiInfoTask(this, time, time1);
			// The screen closes at once, so the upload is kept running through onDestroy's
			// cancelAll.
			updateNotiInfoTask.setCancelable(false);
			try {
				// An exception from execute is swallowed. The finally block still registers the
				// task with taskManager either way.
				updateNotiInfoTask.execute();
			} catch(Exception e) {
			} finally {
				taskManager.addTask(updateNotiInfoTask);
			}
			finish();
		}
	}
}
