/*
 * Runs a timed one-to-one chat with a partner found by shaking the phone. A shake asks the server
 * for a user, and setUserInfo fills the header and resets the conversation. The first message goes
 * out as a fast-talk request; later ones are sent as plain messages. An eight-minute countdown is
 * kept in add, m and s and advanced once a second by runnable on the shared handler; when it runs
 * out, or a warn broadcast arrives, input is hidden and an exchange-card footer may be offered.
 * Incoming messages, partner replies and warnings arrive as broadcasts registered in onCreate and
 * removed in onDestroy, while back saves the chat and time used so setAdapderAndUserInfo can
 * resume it later.
 */
package com.lanrarex.android;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrarex.android.task.FastTalkRequestTask;
import com.lanrarex.android.task.FetchFastTalkUserTask;
import com.lanrarex.android.task.FetchUserDetailInfoTask;
import com.lanrarex.android.task.SendMessageTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.task.UpdateUserDetailInfoTask;
import com.lanrarex.android.task.UploadImageTask;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.DialogUtil;
import com.lanrarex.android.util.FileUtil;
import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.ResourceUtil;
import com.lanrarex.android.util.ShakeDetector;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.android.view.FoxflyAdapter;
import com.lanrarex.android.widget.SmileyAdapter;
import com.lanrarex.type.FastTalkInfo;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.MessageInfo;
import com.lanrarex.type.UserDetailInfo;
import com.lanrarex.util.TextUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FastTalkActivity extends FoxflyListActivity {
	/**
	 * Set by setUserInfo once a partner is shown; finish clears it, and onDestroy clears it only
	 * if it still points at this activity.
	 */
	public static FastTalkActivity instance = null;

	private View headView;
	private EditText messageEdit;

	private LinearLayout emotionView;
	private ImageView emotionImage;

	private LinearLayout actionView;

	private LinearLayout conversationView;
	private ListView listView;
	private Adapter adapter;

	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private LinearLayout animLayout;

	private ImageView uploadImage;
	private Button sendButton;
	private Button exchangeButton;

	/**
	 * Tag values kept on emotionImage: KEYBOARD means the smiley panel is closed and the icon
	 * offers it, EMOTION_TAG means the panel is open and the icon offers the keyboard.
	 */
	private final static int EMOTION_TAG = 1;
	private final static int KEYBOARD = 2;

	private TextView timeTextView;
	private LinearLayout hasKnowView;
	private Button hasKnow;
	private ImageView infoView;
	private ImageView leftActionView;
	private ImageView rightActionView;
	private TextView titleTextView;

	private ImageView vipIcon;
	private ImageView userImage;
	private TextView fullNameTextView;
	private TextView briefTextView;
	private TextView connNumTextView;
	private TextView weiboFollowsNumTextView;
	private LinearLayout weiboFollowNumLayout;
	private TextView distanceTextView;

	private GridView gridView;
	private Handler handler = new Handler();
	private ShakeDetector detector;
	private Vibrator vibrator;
	/**
	 * Seconds already used of the 480-second session; getCurrentTime turns it into the remaining
	 * time.
	 */
	private int add;
	/**
	 * Vibrator pattern: wait 100 ms, then vibrate 400 ms; it is always passed with repeat -1, so
	 * it plays once.
	 */
	private static final long PATTERN[] = { 100, 400 };
	/**
	 * Remaining minutes and seconds, rewritten by getCurrentTime; runnable stops when both reach
	 * zero, and saveFastTalkToDB turns them back into seconds used. m starts at 8, a full session.
	 */
	private int m = 8;
	private int s;
	/**
	 * True while a shake is being handled or the first-shake tip is shown, and it blocks further
	 * shakes. It is cleared when the reveal animation ends, when a search finds nobody or fails,
	 * or when the tip is dismissed.
	 */
	private boolean isShaked;
	/**
	 * Set once the end-of-session notice has been added, so the timeout in runnable and a state 0
	 * warning don't both add it.
	 */
	private boolean hasshow;
	/**
	 * Set after a failed shake has dropped the stored session and posted its notice. It stops a
	 * second notice and keeps saveFastTalkToDB from storing that session again until a new partner
	 * is found.
	 */
	private boolean hasAdd;
	/**
	 * Target file handed to the camera; onActivityResult reads it back for request code 3.
	 */
	private File currentPhotoFile;
	private int friendsCount;
	private int weiboFollowsCount;
	private int distance;
	/**
	 * Partner id from the USER_ID extra, zero meaning none; setAdapderAndUserInfo and setUserInfo
	 * reset it to zero once it has been used.
	 */
	private int fastTalkUserId;

	private TaskManager taskManager = new TaskManager();
	private FetchFastTalkUserTask fetchFastTalkUserTask;
	private FetchUserDetailInfoTask fetchUserDetailInfoTask;
	private FastTalkRequestTask fastTalkRequestTask;
	private UpdateUserDetailInfoTask updateUserDetailInfoTask;
	/**
	 * Number of stored sessions, read in ensureUi; above zero means a saved chat may be restored.
	 */
	private int fastTalkInfoCount;
	/**
	 * Current partner; null until a stored session is restored or a user is fetched, which onShake
	 * and saveFastTalkToDB check before using it.
	 */
	private IdentityInfo identityInfo;

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The button follows both the field's enabled state and its trimmed text, so input
			// made only of spaces can't be sent.
			sendButton.setEnabled(messageEdit.isEnabled() && !TextUtils.isEmpty(messageEdit.getText().toString().trim()));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private View.OnClickListener onSendClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Identity state 3 blocks sending with the frozen tip; the same check guards uploads
			// and the exchange button.
			if (Application.getUserIdentityProvider().getCurrentIdentity().getState() == 3) {
				WidgetUtil.ToastMessage(FastTalkActivity.this, R.string.frozen_tip);
				return;
			}
			String body = messageEdit.getText().toString();
			// An empty list means no conversation has begun, so the first text opens the session
			// through requestToFastTalk instead of being sent directly.
			if (adapter.getCount() == 0) {
				MessageInfo messageInfo = MessageInfo.getSendMessage(body, null);
				requestToFastTalk(messageInfo);
			} else {
				sendMessage(body, false, null);
			}
		}
	};

	private View.OnClickListener onUploadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Application.getUserIdentityProvider().getCurrentIdentity().getState() == 3) {
				WidgetUtil.ToastMessage(FastTalkActivity.this, R.string.frozen_tip);
				return;
			}
			DialogUtil.showBitmapPickDialog(FastTalkActivity.this, onOptionItemClick);
		}
	};

	protected DialogInterface.OnClickListener onOptionItemClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Choice 0 opens the camera writing into a new file in PHOTO_DIR (request code 3);
			// choice 1 opens a picker for any image (request code 4). Both results are handled in
			// onActivityResult.
			if (which == 0) {
				// The directory must exist before the camera is asked to write into it.
				PickBitmapActivity.PHOTO_DIR.mkdirs();
				currentPhotoFile = new File(PickBitmapActivity.PHOTO_DIR, ImageUtil.getPhotoFileName());
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoFileProvider.uriFor(currentPhotoFile));
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 3);
			} else if (which == 1) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 4);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All four receivers are registered here and unregistered in onDestroy; a receiver added
		// to only one of the two places would leak or make unregisterReceiver throw.
		registerAppReceiver(newMsgReceiver, new IntentFilter("INTENT_RECEIVE_MESSAGE_FOR_FASTTALK"));
		registerAppReceiver(fastTalkUserFeedBackReceiver, new IntentFilter("INTENT_FAST_TALK_FEEDBACK"));
		registerAppReceiver(fastTalkUserWarnReceiver, new IntentFilter("INTENT_FAST_TALK_WARN"));
		registerAppReceiver(onBroadcastReceiver, new IntentFilter("INTENT_FOXCATD_SEND"));
		adapter = new Adapter();
		listView = getListView();
		// Normal transcript mode scrolls to newly added items while the list is already at its
		// bottom.
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		// The profile header is added before setAdapter, the order older ListView versions require
		// for header views.
		listView.addHeaderView(headView);
		listView.setAdapter(adapter);
		detector = new ShakeDetector(this);
		vibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
		detector.setOnShakeListener(onShakeClickListener);
		// Runs after the list and adapter exist, because restoring a session adds items and may
		// start the timer.
		setAdapderAndUserInfo();
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// On Android 13 and later the receivers are registered as not exported, so only this app's
		// broadcasts reach them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * With a stored session and either no USER_ID or the same user, the session is restored. With
	 * a stored session for another user, or only a USER_ID, that user is fetched from the server.
	 * With neither, the screen waits for a shake.
	 */
	private void setAdapderAndUserInfo() {
		if (fastTalkInfoCount > 0) {
			FastTalkInfo fastTalkInfo = Application.getFastTalkUserInfoProvider().getFastTalkInfo();
			if (fastTalkUserId == 0 || fastTalkUserId == fastTalkInfo.getUserId()) {
				if (fastTalkUserId != 0) {
					fastTalkUserId = 0;
				}
				// The stored partner is copied into a fresh IdentityInfo so a restored partner is
				// handled like a fetched one.
				identityInfo = new IdentityInfo();
				identityInfo.setUserId(fastTalkInfo.getUserId());
				identityInfo.setIdentityId(fastTalkInfo.getIdentityId());
				identityInfo.setFullName(fastTalkInfo.getFullName());
				identityInfo.setVerified(fastTalkInfo.getWeiboVip());
				identityInfo.setIam(fastTalkInfo.getBrief());
				identityInfo.setHeadImageUrl(fastTalkInfo.getUserImage());
				friendsCount = fastTalkInfo.getFriendsCount();
				weiboFollowsCount = fastTalkInfo.getWeiboFollowsCount();
				distance = fastTalkInfo.getDistance();
				// Called before the stored messages are added, because setUserInfo clears the
				// adapter; with null it keeps the identity and counts just set.
				setUserInfo(null);
				List<MessageInfo> messageInfos = Application.getFastTalkMessageProvider().getFastTalkMessageInfos();
				if (!messageInfos.isEmpty()) {
					adapter.addItems(messageInfos);
					listView.setSelection(adapter.getCount() - 1);
				}
				// The countdown resumes only while ISDISTURB is unset; it is set when time ran out
				// or a new shake began, and then the restored session stays closed.
				if (!NotificationService.ISDISTURB) {
					long currentTime = System.currentTimeMillis();
					// Seconds used = time away plus time used before leaving, minus one. Example:
					// 100 s used, left 30 s ago, gives 129, shown as 5 : 51. Values over 480 are
					// capped, so the display starts no lower than 0 : 00.
					add = (int) ((currentTime - fastTalkInfo.getLeaveSysTime()) / 1000 + fastTalkInfo.getLeaveTime());
					add = add - 1;
					if (add > 480) {
						add = 480;
					}
					timeTextView.setText(getCurrentTime(add));
					handler.postDelayed(runnable, 1000);
					timeTextView.setBackgroundResource(R.drawable.time_bg_green);
				} else {
					setViewEnabled(false);
				}
				// A restored session with no messages keeps input open even when the countdown had
				// ended.
				if (messageInfos.size() == 0) {
					setViewEnabled(true);
				}
				// Puts the exchange button back if it was showing when the session was saved.
				if (fastTalkInfo.haveExchangeButton()) {
					listView.addFooterView(exchangeButton);
				}
			} else {
				setUserInfoBaseUserId();
			}
		} else {
			if (fastTalkUserId != 0) {
				setUserInfoBaseUserId();
			}
		}
	}

	/**
	 * Fetches the partner named by fastTalkUserId and shows it through setUserInfo; nothing
	 * happens while an earlier fetch is still running.
	 */
	public void setUserInfoBaseUserId() {
		if (fetchUserDetailInfoTask == null || fetchUserDetailInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
			fetchUserDetailInfoTask = new FetchUserDetailInfoTask(this, fastTalkUserId) {
				@Override
				protected void onExecuteOk() {
					super.onExecuteOk();
					setUserInfo(getUserDetailInfo());
				}
			};
			// Errors from execute are swallowed, but the task is still handed to taskManager so
			// onDestroy cancels it.
			try {
				fetchUserDetailInfoTask.execute();
			} catch (Exception e) {
			} finally {
				taskManager.addTask(fetchUserDetailInfoTask);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sound id 1 is the one newMsgReceiver plays for incoming messages.
		Application.getAudioManager().registerSound(1, R.raw.receive_message_sound);
		// Clears the notifications with ids 0 and 9 each time the screen comes to the front.
		ApplicationUtil.getNotificationService().cancel(0);
		ApplicationUtil.getNotificationService().cancel(9);
	}

	@Override
	protected void onStop() {
		// Shake detection and vibration stop while the screen is hidden; onStart starts the
		// detector again.
		super.onStop();
		vibrator.cancel();
		detector.stop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sound id 3 is played when a shake finds a partner.
		Application.getAudioManager().registerSound(3, R.raw.shake);
		detector.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases everything this activity registered or scheduled: the detector, receivers,
		// tasks and any pending timer tick.
		detector.stop();
		unregisterReceiver(newMsgReceiver);
		unregisterReceiver(fastTalkUserFeedBackReceiver);
		unregisterReceiver(fastTalkUserWarnReceiver);
		unregisterReceiver(onBroadcastReceiver);
		taskManager.cancelAll();
		handler.removeCallbacks(runnable);
		// Clears the static reference only if no newer instance has replaced it.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected void ensureUi() {
		super.ensureUi();
		Intent intent = getIntent();
		// A missing USER_ID gives 0, meaning no preselected partner.
		fastTalkUserId = intent.getIntExtra("USER_ID", 0);
		leftActionView = (ImageView) findViewById(R.id.title_left_action);
		leftActionView.setOnClickListener(onBackClickListener);
		rightActionView = (ImageView) findViewById(R.id.title_right_action);
		rightActionView.setBackgroundResource(R.drawable.title_setting_action);
		rightActionView.setOnClickListener(onHelpClickListener);
		titleTextView = (TextView) findViewById(R.id.title);
		infoView = (ImageView) findViewById(R.id.info_shake);
		infoView.setOnTouchListener(onImageTouchClickListener);
		infoView.setScaleType(ImageView.ScaleType.CENTER);
		hasKnowView = (LinearLayout) findViewById(R.id.has_konw_view);
		hasKnow = (Button) findViewById(R.id.has_know);
		hasKnow.setOnClickListener(onButtonClickListener);
		timeTextView = (TextView) findViewById(R.id.time);
		timeTextView.setBackgroundResource(R.drawable.time_bg_gray);
		conversationView = (LinearLayout) findViewById(R.id.conversation_view);
		actionView = (LinearLayout) findViewById(R.id.action_ivew);
		messageEdit = (EditText) findViewById(R.id.message_edit);
		messageEdit.addTextChangedListener(textWatcher);
		messageEdit.setOnClickListener(onEditClickListener);
		sendButton = (Button) findViewById(R.id.send_button);
		sendButton.setOnClickListener(onSendClickListener);
		uploadImage = (ImageView) findViewById(R.id.upload_image);
		uploadImage.setOnClickListener(onUploadClickListener);
		emotionView = (LinearLayout) findViewById(R.id.emotion_view);
		gridView = (GridView) findViewById(R.id.grid_view);
		emotionImage = (ImageView) findViewById(R.id.emotion_image);
		// Starts in the closed state, with the icon offering the smiley panel.
		emotionImage.setTag(KEYBOARD);
		emotionImage.setOnClickListener(onEmotionClickListener);
		animLayout = (LinearLayout) findViewById(R.id.animLayout);
		leftLayout = (LinearLayout) findViewById(R.id.leftLayout);
		rightLayout = (LinearLayout) findViewById(R.id.rightLayout);
		// The exchange button is built in code and becomes a list footer only when a session ends
		// or a saved one had it.
		exchangeButton = new Button(this);
		exchangeButton.setText(R.string.exchange);
		exchangeButton.setBackgroundResource(R.drawable.blue_button);
		exchangeButton.setTextAppearance(this, android.R.style.TextAppearance);
		exchangeButton.setTextColor(ResourceUtil.getColor(R.color.white));
		exchangeButton.setPadding(3, 3, 3, 3);
		exchangeButton.setOnClickListener(onExchangeClickListener);
		// The header is inflated without a parent and measured by measureView so it has a size
		// before it goes into the list.
		headView = LayoutInflater.from(this).inflate(R.layout.user_info, null);
		headView.setOnClickListener(onHeadViewClickListener);
		vipIcon = (ImageView) headView.findViewById(R.id.vip_icon);
		userImage = (ImageView) headView.findViewById(R.id.user_image);
		fullNameTextView = (TextView) headView.findViewById(R.id.user_name);
		briefTextView = (TextView) headView.findViewById(R.id.user_desc);
		connNumTextView = (TextView) headView.findViewById(R.id.connections_num);
		weiboFollowsNumTextView = (TextView) headView.findViewById(R.id.weibo_followers_num);
		weiboFollowNumLayout = (LinearLayout) headView.findViewById(R.id.weibo_followers_view);
		distanceTextView = (TextView) headView.findViewById(R.id.distance);
		measureView(headView);
		fastTalkInfoCount = Application.getFastTalkUserInfoProvider().getCount();
		// Arriving with a stored session or a preselected partner turns the first-shake tip off.
		if (fastTalkInfoCount > 0 || fastTalkUserId > 0) {
			PreferencesUtil.setFirstShake(false);
		}
		// While the tip shows, isShaked is true, so shakes are ignored until it is dismissed.
		if (PreferencesUtil.isFirstShake()) {
			isShaked = true;
			infoView.setVisibility(View.VISIBLE);
			hasKnowView.setVisibility(View.VISIBLE);
		}
		initGridView();
	}

	/**
	 * Sends body to the partner with SendMessageTask. A text message is added to the list only
	 * after the server accepts it, with the serial id the task reports. Images were already shown
	 * by onActivityResult, so isImage true adds nothing here.
	 */
	private void sendMessage(String body, final boolean isImage, final String serialId) {
		int userId = identityInfo.getUserId();
		new SendMessageTask(this, userId, body, serialId) {
			@Override
			protected void onExecuteOk() {
				super.onExecuteOk();
				final MessageInfo messageInfo = MessageInfo.getSendMessage(body, getSerialId());
				if (!isImage) {
					updateMessageForSend(messageInfo);
				}
			}
		}.execute();
	}

	/**
	 * Opens a session with the first message. Input is hidden and the message is shown at once,
	 * then the request carries either the text or img markup around the image link. Input opens
	 * again when fastTalkUserFeedBackReceiver gets reply 1.
	 */
	private void requestToFastTalk(final MessageInfo messageInfo) {
		setViewEnabled(false);
		updateMessageForSend(messageInfo);
		if (fastTalkRequestTask == null || fastTalkRequestTask.getStatus() != AsyncTask.Status.RUNNING) {
			fastTalkRequestTask = new FastTalkRequestTask(this, identityInfo.getUserId(),
					TextUtils.isEmpty(messageInfo.getImageLink()) ? messageInfo.getBody() : getImageMsgBody(messageInfo.getImageLink())) {
				@Override
				protected void onExecuteOk() {
					super.onExecuteOk();
					// Error code 0 adds a notice item (message id -1) telling the user the request
					// has started.
					if (getResponseInfo().getErrorCode() == 0) {
						final MessageInfo messageInfo = new MessageInfo();
						messageInfo.setBody(getString(R.string.fast_talk_start_tip));
						messageInfo.setMessageId(-1);
						adapter.addItem(0, messageInfo);
					}
				}
			};
			try {
				fastTalkRequestTask.execute();
			} catch (Exception e) {
			} finally {
				taskManager.addTask(fastTalkRequestTask);
			}
		}
	}

	/**
	 * Posting to the handler runs the update on the main thread, then scrolls to the newest item
	 * and clears the input field.
	 */
	private void updateMessageForSend(final MessageInfo messageInfo) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				adapter.addItem(0, messageInfo);
				listView.setSelection(adapter.getCount() - 1);
				messageEdit.setText(null);
			}
		});
	}

	/**
	 * Wraps an image link in markup; for a link x the result is <img src="x"></img>.
	 */
	private String getImageMsgBody(String msgBody) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("<img src=");
		stringBuilder.append("\"").append(msgBody).append("\"").append(">").append("</img>");
		return stringBuilder.toString();
	}

	@Override
	protected int getLayout() {
		return R.layout.fast_talk_activity;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.fast_talk);
	}

	@Override
	public ListAdapter getListAdapter() {
		return adapter;
	}

	/**
	 * Holds the conversation in display order, newest last.
	 */
	class Adapter extends FoxflyAdapter<MessageInfo> {
		private List<MessageInfo> messages = new ArrayList<MessageInfo>();

		public void setMessageInfos(List<MessageInfo> messageInfos) {
			this.messages = messageInfos;
			notifyDataSetChanged();
		}

		public int getCount() {
			return (messages == null) ? 0 : messages.size();
		}

		public long getItemId(int position) {
			return position;
		}

		public MessageInfo getItem(int position) {
			return messages.get(position);
		}

		/**
		 * Appends at the end of the list and refreshes it; callers that scroll then select
		 * getCount() - 1 to show the new item.
		 */
		public void addItem(int postion, MessageInfo messageInfo) {
			messages.add(messageInfo);
			notifyDataSetChanged();
		}

		/**
		 * Puts the stored messages before any already present; used when a session is restored.
		 */
		public void addItems(List<MessageInfo> infos) {
			messages.addAll(0, infos);
			notifyDataSetChanged();
		}

		public List<MessageInfo> getMessageInfos() {
			return messages;
		}

		/**
		 * Does not notify the list; setUserInfo calls notifyDataSetChanged itself after clearing.
		 */
		public void clear() {
			messages.clear();
		}

		public void removeItem(MessageInfo mi) {
			messages.remove(mi);
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final MessageInfo item = messages.get(position);
			// Direction "to" marks the user's own messages, shown in the right bubble; every other
			// item uses the left one.
			boolean isMe = "to".equals(item.getDirection());
			Holder holder;
			// A recycled row is reused only if it carries a Holder; otherwise a new row is
			// inflated.
			if (convertView == null || convertView.getTag() == null) {
				holder = new Holder();
				convertView = View.inflate(FastTalkActivity.this, R.layout.list_item_message_info, null);
				holder.userAvadaRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.user_avadar);
				holder.userAvadaRelativeLayout.setVisibility(View.GONE);
				holder.leftText = (TextView) convertView.findViewById(R.id.left_text);
				holder.sendDT = (TextView) convertView.findViewById(R.id.left_date);
				holder.leftImage = (ImageView) convertView.findViewById(R.id.left_image);
				holder.leftRegion = (LinearLayout) convertView.findViewById(R.id.left_region);
				holder.rightText = (TextView) convertView.findViewById(R.id.right_text);
				holder.rightImage = (ImageView) convertView.findViewById(R.id.right_image);
				holder.rightRegion = (LinearLayout) convertView.findViewById(R.id.right_region);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.messageInfo = item;
			TextView text = isMe ? holder.rightText : holder.leftText;
			ImageView image = isMe ? holder.rightImage : holder.leftImage;
			LinearLayout visibleRegion = isMe ? holder.rightRegion : holder.leftRegion;
			LinearLayout invisibleRegion = isMe ? holder.leftRegion : holder.rightRegion;
			// Message id -1 marks a notice: both bubbles are hidden and the body appears in the
			// date line below.
			if (item.getMessageId() == -1) {
				text.setVisibility(View.GONE);
				image.setVisibility(View.GONE);
				visibleRegion.setVisibility(View.GONE);
				invisibleRegion.setVisibility(View.GONE);
			} else {
				visibleRegion.setVisibility(View.VISIBLE);
				invisibleRegion.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(item.getBody())) {
					text.setText(FileUtil.strToImage(item.getBody(), FastTalkActivity.this));
					text.setVisibility(View.VISIBLE);
				} else {
					text.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(item.getImageLink())) {
					image.setVisibility(View.VISIBLE);
					// Remote pictures are loaded in their small size by appending ?type=small.
					ImageUtil.setRemoteImage(image, item.getImageLink() + "?type=small", 3, false);
				} else {
					image.setVisibility(View.GONE);
				}
				// An item with neither text nor image, like the placeholder setUserInfo adds,
				// shows no bubble at all.
				if (TextUtils.isEmpty(item.getBody()) && TextUtils.isEmpty(item.getImageLink())) {
					visibleRegion.setVisibility(View.GONE);
				}
			}
			if (item.getMessageId() == -1) {
				holder.sendDT.setVisibility(View.VISIBLE);
				holder.sendDT.setText(item.getBody());
			} else if (position == 0) {
				holder.sendDT.setVisibility(View.VISIBLE);
				holder.sendDT.setText(getString(R.string.shake_to_next));
			} else {
				holder.sendDT.setVisibility(View.GONE);
			}
			return convertView;
		}

		class Holder {
			RelativeLayout userAvadaRelativeLayout;
			TextView leftText;
			ImageView leftImage;
			LinearLayout leftRegion;
			TextView rightText;
			ImageView rightImage;
			LinearLayout rightRegion;
			TextView sendDT;
			MessageInfo messageInfo;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; a cancelled camera or picker does nothing.
		if (resultCode == RESULT_OK) {
			Bitmap bitmap = null;
			if (requestCode == 3) {
				try {
					// The camera file is resampled by ImageUtil with 480 as its size argument; a
					// read failure shows the invalid-image toast.
					bitmap = ImageUtil.resampleImage(currentPhotoFile.getPath(), 480);
				} catch (Exception e) {
					WidgetUtil.ToastMessage(this, R.string.image_valid);
				}
			} else if (requestCode == 4 && data != null) {
				// Gallery results are tried in order: the content Uri resolved to a file path,
				// then a bitmap in the data extra, then the path again. The invalid-image toast
				// appears only if all three give nothing.
				if (data.getData() != null) {
					String path = ImageUtil.getRealPathFromURI(this, data.getData());
					bitmap = ImageUtil.resampleImage(path, 480);
				}
				if (bitmap == null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						bitmap = (Bitmap) bundle.getParcelable("data");
					}
					if (bitmap == null) {
						String path = ImageUtil.getRealPathFromURI(this, data.getData());
						bitmap = ImageUtil.resampleImage(path, 480);
					}
					if (bitmap == null) {
						WidgetUtil.ToastMessage(this, R.string.image_valid);
					}
				}
			}
			// After upload the image becomes an outgoing message with a random serial id. With an
			// empty list it opens the session; otherwise it is shown at once and sent as img
			// markup with isImage true, so sendMessage doesn't add it a second time.
			if (bitmap != null) {
				new UploadImageTask(this, bitmap) {
					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();
						if (!TextUtils.isEmpty(getResult().getImageLink())) {
							final MessageInfo messageInfo = new MessageInfo();
							messageInfo.setImageLink(getResult().getImageLink());
							messageInfo.setSerialId(TextUtil.getRandomString());
							messageInfo.setDirection("to");
							messageInfo.setSendTime(new Date());
							if (adapter.getCount() == 0) {
								requestToFastTalk(messageInfo);
							} else {
								adapter.addItem(0, messageInfo);
								listView.setSelection(adapter.getCount() - 1);
								sendMessage(getImageMsgBody(getResult().getImageLink()), true, messageInfo.getSerialId());
							}
						}
					}
				}.execute();
			} else {
				Application.getNotificationManager().startNotificationService();
			}
		}
	}

	/**
	 * Fills the smiley grid; a tap builds a span from the smiley's name and inserts it at the
	 * cursor position.
	 */
	private void initGridView() {
		FileUtil.initSmiley(this);
		// This local SmileyAdapter is separate from the message adapter field.
		SmileyAdapter adapter = new SmileyAdapter(this, FileUtil.getSmilyImages());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				SpannableString ss = FileUtil.strToImage((String) ((Map) FileUtil.getSmilyImages().get(position)).get("name"), FastTalkActivity.this);
				int cursor = messageEdit.getSelectionStart();
				messageEdit.getText().insert(cursor, ss);
			}
		});
	}

	private View.OnClickListener onEmotionClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// From KEYBOARD the tap opens the smileys and hides the keyboard; otherwise it closes
			// them and shows the keyboard. Each branch flips the tag.
			if ((Integer) v.getTag() == KEYBOARD) {
				emotionImage.setImageResource(R.drawable.keyboard);
				bindEmotionView();
				emotionImage.setTag(EMOTION_TAG);
				hideSoftInput();
			} else {
				emotionImage.setImageResource(R.drawable.emotion);
				unbindEmotionView();
				emotionImage.setTag(KEYBOARD);
				showSoftInput();
			}
		}
	};

	private View.OnClickListener onEditClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tapping the text field while smileys are open closes the panel and resets the
			// toggle.
			if ((Integer) emotionImage.getTag() == EMOTION_TAG) {
				unbindEmotionView();
				emotionImage.setImageResource(R.drawable.emotion);
				emotionImage.setTag(KEYBOARD);
			}
		}
	};

	public void bindEmotionView() {
		emotionView.setVisibility(View.VISIBLE);
	}

	private void unbindEmotionView() {
		emotionView.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// A first back press with smileys open only closes them; otherwise the session is saved
		// before the default back handling. Repeated events and other keys return false without
		// reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if ((Integer) emotionImage.getTag() == EMOTION_TAG) {
				emotionImage.setImageResource(R.drawable.emotion);
				unbindEmotionView();
				emotionImage.setTag(KEYBOARD);
			} else {
				saveFastTalkToDB();
				result = super.onKeyDown(keyCode, event);
			}
		}
		return result;
	}

	/**
	 * Stores the partner, messages and time used so setAdapderAndUserInfo can resume. It is
	 * skipped when no partner is shown or hasAdd says the session was already dropped. Both
	 * providers are cleared first, so only one session is kept.
	 */
	public void saveFastTalkToDB() {
		if (identityInfo != null && !hasAdd) {
			// Turns remaining time back into seconds used: with 5 : 51 left, 480 - (5 * 60 + 51) =
			// 129.
			int leaveTime = 480 - (m * 60 + s);
			long leaveSystemTime = System.currentTimeMillis();
			Application.getFastTalkMessageProvider().clear();
			Application.getFastTalkUserInfoProvider().clear();
			if (adapter.getCount() > 0) {
				Application.getFastTalkMessageProvider().addMessages(adapter.getMessageInfos());
			}
			// The footer count records whether the exchange button was showing.
			Application.getFastTalkUserInfoProvider().addFastTalkUserInfo(identityInfo, friendsCount, weiboFollowsCount, distance, leaveTime, leaveSystemTime,
					listView.getFooterViewsCount());
		}
	}

	/**
	 * Shows a new partner, or with null refreshes the current one. The list and exchange footer
	 * are cleared, input is enabled, the header is filled and the split animation starts. The list
	 * listeners and instance are set here too.
	 */
	private void setUserInfo(UserDetailInfo userDetailInfo) {
		if (adapter.getCount() > 0) {
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
		if (listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(exchangeButton);
		}
		if (userDetailInfo != null) {
			identityInfo = userDetailInfo.getIdentityInfo();
			friendsCount = userDetailInfo.getFriendsCount();
			weiboFollowsCount = userDetailInfo.getWeiboFollowerCount();
			distance = userDetailInfo.getDistance();
		}
		setViewEnabled(true);
		messageEdit.setText(null);
		// A partner opened by USER_ID starts its countdown at once with an empty placeholder row,
		// which shows only the shake hint. A partner found by shaking waits for the feedback
		// broadcast instead.
		if (fastTalkUserId != 0) {
			fastTalkUserId = 0;
			if (!NotificationService.ISDISTURB) {
				final MessageInfo messageInfo = new MessageInfo();
				adapter.addItem(0, messageInfo);
				handler.postDelayed(runnable, 1000);
				timeTextView.setBackgroundResource(R.drawable.time_bg_green);
			}
		}
		fullNameTextView.setText(identityInfo.getFullName());
		String avandar = identityInfo.getHeadImageUrl();
		// A null image url is passed on unchanged; otherwise the normal size is requested.
		if (avandar != null) {
			avandar = avandar + "?type=normal";
		}
		ImageUtil.setRemoteImage(userImage, avandar, 3, false);
		if (identityInfo.isVerified()) {
			vipIcon.setVisibility(View.VISIBLE);
		} else {
			vipIcon.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(identityInfo.getIam())) {
			briefTextView.setText(identityInfo.getIam());
			briefTextView.setVisibility(View.VISIBLE);
		} else {
			briefTextView.setVisibility(View.GONE);
		}
		connNumTextView.setText(String.valueOf(friendsCount));
		if (weiboFollowsCount > 0) {
			weiboFollowNumLayout.setVisibility(View.VISIBLE);
			weiboFollowsNumTextView.setText(String.valueOf(weiboFollowsCount));
		} else {
			weiboFollowNumLayout.setVisibility(View.GONE);
		}
		distanceTextView.setText(com.lanrarex.android.util.TextUtil.getNearbyDistanceDesc(distance));
		// leftLayout and rightLayout slide apart to reveal the chat. The start shows the
		// conversation and timer in place of the title; the end hides both halves and clears
		// isShaked so the next shake is accepted.
		animLayout.setVisibility(View.VISIBLE);
		Animation leftOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_left);
		Animation rightOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_right);
		leftLayout.setAnimation(leftOutAnimation);
		rightLayout.setAnimation(rightOutAnimation);
		leftOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				conversationView.setVisibility(View.VISIBLE);
				titleTextView.setVisibility(View.GONE);
				timeTextView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				leftLayout.setVisibility(View.GONE);
				rightLayout.setVisibility(View.GONE);
				isShaked = false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header and footer rows carry no Holder, so a fresh MessageInfo stands in and the
				// image check reads it instead of null.
				FastTalkActivity.Adapter.Holder holder = (FastTalkActivity.Adapter.Holder) view.getTag();
				MessageInfo messageInfo = new MessageInfo();
				if (holder != null) {
					messageInfo = holder.messageInfo;
				}
				// Tapping an image message opens it full size in ViewImageActivity.
				if (messageInfo.getImageLink() != null) {
					Intent intent = new Intent(FastTalkActivity.this, ViewImageActivity.class);
					intent.putExtra("IMAGE_URL", messageInfo.getImageLink());
					startActivity(intent);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final FastTalkActivity.Adapter.Holder holder = (FastTalkActivity.Adapter.Holder) view.getTag();
				// Copy is offered only for text messages with a direction, which leaves out
				// notices and the placeholder row.
				if (holder != null && !TextUtils.isEmpty(holder.messageInfo.getDirection()) && TextUtils.isEmpty(holder.messageInfo.getImageLink())) {
					new AlertDialog.Builder(FastTalkActivity.this).setItems(com.lanrarex.android.util.TextUtil.getCopyOption(), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ApplicationUtil.getClipBoard(FastTalkActivity.this).setText(holder.messageInfo.getBody());
						}
					}).create().show();
				}
				return false;
			}
		});
		instance = this;
	}

	/**
	 * Turns seconds used into the remaining-time text and updates m and s as well. Example: add 5
	 * gives t 475, so 7 : 55, and add 0 gives 8 : 00. Past the limit, add 485 gives t -5, m 0 and
	 * s -5, which is clamped to 0 : 00.
	 */
	public String getCurrentTime(int add) {
		int time = 480;
		int t = time - add;
		m = t / 60;
		s = t % 60;
		String array = "0";
		if (s < 10) {
			if (s < 0) {
				s = 0;
			}
			array = m + " : 0" + s;
		} else {
			array = m + " : " + s;
		}
		return array;
	}

	/**
	 * Received after the user has sent a card: the partner is recorded as applied to, and the
	 * exchange button is removed.
	 */
	private BroadcastReceiver onBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Application.getUserApplyProvider().addApplyUser(identityInfo);
			listView.removeFooterView(exchangeButton);
		}
	};

	/**
	 * Turns an incoming broadcast into a received message, with a body recognised as image markup
	 * becoming an image link and any other body plain text. The item is added on the handler, and
	 * the receive sound plays at system volume, or at 0 when message sounds are off.
	 */
	private BroadcastReceiver newMsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String body = intent.getStringExtra("BODY");
			String packetId = intent.getStringExtra("MESSAGE_ID");
			final MessageInfo messageInfo = new MessageInfo();
			if (TextUtil.isValidMsgImage(body)) {
				messageInfo.setImageLink(TextUtil.getImageUrl(body));
			} else {
				messageInfo.setBody(body);
			}
			messageInfo.setDirection("from");
			messageInfo.setSendTime(new Date());
			if (!TextUtils.isEmpty(packetId)) {
				messageInfo.setSerialId(packetId);
			}
			handler.post(new Runnable() {
				public void run() {
					adapter.addItem(0, messageInfo);
					listView.setSelection(adapter.getCount() - 1);
				}
			});
			Application
					.getAudioManager()
					.playSound(FastTalkActivity.this, 1,
							(PreferencesUtil.isMessageSoundEnabled() ? Application.getAudioManager().getSysVolume() : 0));
		}
	};

	/**
	 * Ticks once a second. While time remains it adds a second and reschedules itself. At zero it
	 * sets ISDISTURB and hides input, and the first time it also adds the timeout notice plus the
	 * exchange button when the partner is not already a friend.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (m <= 0 && s <= 0) {
				NotificationService.ISDISTURB = true;
				handler.removeCallbacks(runnable);
				timeTextView.setBackgroundResource(R.drawable.time_bg_red);
				setViewEnabled(false);
				if (!hasshow) {
					final MessageInfo messageInfo = new MessageInfo();
					messageInfo.setMessageId(-1);
					messageInfo.setBody(String.format(getString(R.string.time_out), identityInfo.getFullName()));
					adapter.addItem(0, messageInfo);
					if (!Application.getUserFriendProvider().isFriend(identityInfo.getUserId())) {
						listView.addFooterView(exchangeButton);
					}
					listView.setSelection(adapter.getCount() - 1);
					hasshow = true;
				}
			} else {
				add++;
				timeTextView.setText(getCurrentTime(add));
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Dismisses the first-shake tip and allows shaking again, unless the tip's dismiss animation
	 * is still playing.
	 */
	private View.OnClickListener onButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (infoView.getAnimation() == null || infoView.getAnimation().hasEnded()) {
				isShaked = false;
				PreferencesUtil.setFirstShake(false);
				infoView.setAnimation(AnimationUtils.loadAnimation(FastTalkActivity.this, R.anim.shake_report_dlg_scale));
				infoView.setVisibility(View.INVISIBLE);
				hasKnowView.setVisibility(View.GONE);
			}
		}
	};

	private View.OnClickListener onHelpClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivityUtil.startActivity(FastTalkActivity.this, FastTalkSettingActivity.class);
		}
	};

	/**
	 * Does the same dismissal when the tip image is touched; returning false lets the touch go on
	 * to other handlers.
	 */
	private View.OnTouchListener onImageTouchClickListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (infoView.getAnimation() == null || infoView.getAnimation().hasEnded()) {
				isShaked = false;
				if (PreferencesUtil.isFirstShake()) {
					PreferencesUtil.setFirstShake(false);
				}
				infoView.setAnimation(AnimationUtils.loadAnimation(FastTalkActivity.this, R.anim.shake_report_dlg_scale));
				infoView.setVisibility(View.INVISIBLE);
				hasKnowView.setVisibility(View.GONE);
			}
			return false;
		}
	};

	/**
	 * The partner's reply to the request is shown as a notice. Reply "1" also starts the countdown
	 * from zero, vibrates and reopens input.
	 */
	private BroadcastReceiver fastTalkUserFeedBackReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reply = intent.getStringExtra("FAST_TALK_REPLY");
			final MessageInfo messageInfo = new MessageInfo();
			messageInfo.setBody(intent.getStringExtra("MESSAGE_INFO"));
			messageInfo.setMessageId(-1);
			adapter.addItem(0, messageInfo);
			if ("1".equals(reply)) {
				add = 0;
				vibrator.vibrate(PATTERN, -1);
				handler.postDelayed(runnable, 1000);
				timeTextView.setBackgroundResource(R.drawable.time_bg_green);
				setViewEnabled(true);
			}
		}
	};

	/**
	 * State "0" ends the session only once, sharing hasshow with the timeout in runnable, and sets
	 * the display to 0 : 00 through getCurrentTime(480). Any other state is shown every time.
	 * Either way input is hidden, the timer is stopped and non-friends are offered the exchange
	 * button.
	 */
	private BroadcastReceiver fastTalkUserWarnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String state = intent.getStringExtra("FAST_TALK_STATE");
			if (!"0".equals(state) || !hasshow) {
				if ("0".equals(state)) {
					hasshow = true;
					timeTextView.setText(getCurrentTime(480));
				}
				setViewEnabled(false);
				final MessageInfo messageInfo = new MessageInfo();
				messageInfo.setBody(intent.getStringExtra("MESSAGE_INFO"));
				messageInfo.setMessageId(-1);
				if (!Application.getUserFriendProvider().isFriend(identityInfo.getUserId())) {
					listView.addFooterView(exchangeButton);
				}
				adapter.addItem(0, messageInfo);
				listView.setSelection(adapter.getCount() - 1);
				handler.removeCallbacks(runnable);
				timeTextView.setBackgroundResource(R.drawable.time_bg_red);
			}
		}
	};

	/**
	 * A shake ends the current chat and searches for a new partner, passing the current partner's
	 * id, or 0 if none. The timer is reset to a grey 8 : 00, input is hidden, and ISDISTURB is set
	 * so the ended session is not resumed.
	 */
	private ShakeDetector.OnShakeListener onShakeClickListener = new ShakeDetector.OnShakeListener() {
		@Override
		public void onShake() {
			if (!isShaked) {
				isShaked = true;
				NotificationService.ISDISTURB = true;
				setViewEnabled(false);
				hideSoftInput();
				m = 8;
				handler.removeCallbacks(runnable);
				timeTextView.setText(getCurrentTime(0));
				timeTextView.setBackgroundResource(R.drawable.time_bg_gray);
				vibrator.vibrate(PATTERN, -1); // 震动
				int foxId = 0;
				if (identityInfo != null) {
					foxId = identityInfo.getUserId();
				}
				if (fetchFastTalkUserTask == null || fetchFastTalkUserTask.getStatus() != AsyncTask.Status.RUNNING) {
					fetchFastTalkUserTask = new FetchFastTalkUserTask(FastTalkActivity.this, foxId) {
						@Override
						protected void onExecuteOk() {
							super.onExecuteOk();
							// A found partner plays sound id 3 and replaces the current one;
							// hasAdd is reset so the new session can be saved.
							if (!getUserDetailInfo().isEmpty()) {
								Application
										.getAudioManager()
										.playSound(FastTalkActivity.this, 3,
												PreferencesUtil.isMessageSoundEnabled() ? Application.getAudioManager().getSysVolume() : 0);
								setUserInfo(getUserDetailInfo());
								hasAdd = false;
							} else {
								// With nobody found, a session still on screen is dropped from
								// storage once, with a notice naming the partner.
								if (identityInfo != null && adapter.getCount() > 0 && !hasAdd) {
									Application.getFastTalkMessageProvider().clear();
									Application.getFastTalkUserInfoProvider().clear();
									final MessageInfo messageInfo = new MessageInfo();
									messageInfo.setBody(String.format(getString(R.string.disturb), identityInfo.getFullName()));
									messageInfo.setMessageId(-1);
									adapter.addItem(0, messageInfo);
									hasAdd = true;
								}
								WidgetUtil.ToastMessage(FastTalkActivity.this, R.string.shake_no_result);
								isShaked = false;
							}
						}

						@Override
						protected void onExecuteFailed() {
							super.onExecuteFailed();
							isShaked = false;
						}
					};
					try {
						fetchFastTalkUserTask.execute();
					} catch (Exception e) {
					} finally {
						taskManager.addTask(fetchFastTalkUserTask);
					}
				}
			}
		}
	};

	/**
	 * The back arrow saves the session before closing, like the back key.
	 */
	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			saveFastTalkToDB();
			finish();
		}
	};

	private View.OnClickListener onHeadViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ActivityUtil.startShowUserIdentityActivity(FastTalkActivity.this, identityInfo);
		}
	};

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
	}

	private void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.showSoftInput(messageEdit, 0);
	}

	/**
	 * Shows or hides the input row; hiding also closes the smiley panel and the keyboard.
	 */
	private void setViewEnabled(boolean able) {
		if (able) {
			actionView.setVisibility(View.VISIBLE);
		} else {
			actionView.setVisibility(View.GONE);
			unbindEmotionView();
			hideSoftInput();
		}
	}

	/**
	 * Stops the countdown as the screen closes, so no tick runs on a finishing activity.
	 */
	@Override
	public void finish() {
		super.finish();
		instance = null;
		handler.removeCallbacks(runnable);
	}

	/**
	 * Checks run in order: identity state 3, profile completion under 15, then a valid own name.
	 * The card-sending screen opens for the partner only when all three pass.
	 */
	private View.OnClickListener onExchangeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			IdentityInfo currentIdentityInfo = Application.getUserIdentityProvider().getCurrentIdentity();
			if (currentIdentityInfo.getState() == 3) {
				WidgetUtil.ToastMessage(FastTalkActivity.this, R.string.frozen_tip);
				return;
			}
			if (currentIdentityInfo.getInfoCompletion() < 15) {
				AlertDialog.Builder builder = new AlertDialog.Builder(FastTalkActivity.this);
				builder.setTitle(R.string.info_done_unenough);
				builder.setMessage(R.string.info_done_tip);
				builder.setNegativeButton(R.string.close, null);
				builder.setPositiveButton(R.string.info_done_do, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityUtil.startActivity(FastTalkActivity.this, MyIdentityActivity.class);
					}
				});
				builder.create().show();
				return;
			}
			if (!TextUtil.isValidName(PreferencesUtil.getMyFullName())) {
				validName(null, 1, currentIdentityInfo);
			} else {
				ActivityUtil.startSendFoxCardActivity(FastTalkActivity.this, identityInfo);
			}
		}
	};

	/**
	 * Asks for a real name before a card is sent. A valid name is saved locally and on the server;
	 * then, unless an update is already running, the card screen opens, with tiString only when
	 * entitytypeidInt is not 1. The buttons set the dialog's private mShowing field by reflection:
	 * false keeps it open after an invalid name, true lets it close.
	 */
	public void validName(final String tiString, final int entitytypeidInt, final IdentityInfo currentIdentityInfo) {
		final EditText input = new EditText(this);
		input.setHint(R.string.true_name);
		new AlertDialog.Builder(this).setTitle(R.string.ple_use_true_name).setMessage(R.string.ple_use_true_name_tip).setView(input)
				.setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String value = input.getText().toString().trim();
						Field field = null;
						try {
							// If the field can't be found it stays null and the dialog closes on
							// every press.
							field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
						} catch (Exception e) {
						}
						if (!TextUtils.isEmpty(value) && TextUtil.isValidName(value)) {
							if (field != null) {
								try {
									field.set(dialog, true);
								} catch (Exception e) {
								}
							}
							currentIdentityInfo.setFullName(value);
							Application.getUserIdentityProvider().updateIdentity(currentIdentityInfo);
							PreferencesUtil.setMyFullName(value);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("identity.full_name", value);
							if (updateUserDetailInfoTask == null || updateUserDetailInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
								updateUserDetailInfoTask = new UpdateUserDetailInfoTask(FastTalkActivity.this, currentIdentityInfo.getIdentityId(), map) {
									@Override
									protected void onExecuteOk() {
										super.onExecuteOk();
										DataUtil.setUserDetails(getUserDetailInfo());
										sendBroadcast(new Intent("INTENT_EDIT_FOXCARD"));
									}
								};
								try {
									updateUserDetailInfoTask.execute();
								} catch (Exception e) {
								} finally {
									taskManager.addTask(updateUserDetailInfoTask);
								}
								if (entitytypeidInt == 1) {
									ActivityUtil.startSendFoxCardActivity(FastTalkActivity.this, identityInfo);
								} else {
									ActivityUtil.startSendFoxCardActivity(FastTalkActivity.this, identityInfo, tiString);
								}
							}
						} else {
							if (field != null) {
								try {
									field.set(dialog, false);
								} catch (Exception e) {
								}
							}
							WidgetUtil.ToastMessage(FastTalkActivity.this, R.string.invalid_name_tip);
						}
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					// Cancel sets mShowing back to true so the dialog closes even after an invalid
					// attempt left it false.
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
						} catch (Exception e) {
						}
					}
				}).create().show();
	}

	/**
	 * Measures the view outside any layout, taking the width from its layout params with no parent
	 * limit. The height is exact when the params give a positive height, otherwise unspecified, so
	 * the view takes its natural height. Missing params default to full width and wrapped height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
}
