/*
 * Composes a short note sent with a fox card, either to one user or to a batch of user ids, and
 * shows how many of 70 characters remain. ensureUi reads the recipient, batch ids, optional
 * content and weibo-friend flag from the intent and picks the starting text. The send button and
 * the keyboard's send or done action both reach doSend. doSend uses the ids and friendship state
 * to start a SendFoxcardTask, optionally a weibo post as well, or simply finish. Started tasks are
 * registered with taskManager, so onDestroy cancels them.
 */
package com.lanrarex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarex.android.task.SendFoxcardTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.task.UpdateContentWeiboTask;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.ResourceUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.type.IdentityInfo;

import java.util.List;

public class SendFoxCardActivity extends FoxflyActivity {
	private LinearLayout deleteTextView;
	private EditText editText;
	private TextView  textView;
	private Button sendButton;
	private TaskManager taskManager = new TaskManager();
	private SendFoxcardTask sendFoxcardTask;
	private UpdateContentWeiboTask updateContentWeiboTask;
	private IdentityInfo identityInfo;
	private boolean isWeiboFriend;
	private List<Integer> userIds;
	private String contentString;
	/**
	 * Only drives the remaining-count label, which goes negative past the limit: 75 characters
	 * show -5.
	 */
	private static final int MAX_LENGTH=70;
	private static final int DIALOG_DELETE_CONFIRM = 2;

	@Override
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
		Intent intent = getIntent();
		identityInfo = (IdentityInfo) intent.getSerializableExtra("IDENTITY_INFO");
		userIds = intent.getIntegerArrayListExtra("USER_IDS");
		contentString =intent.getStringExtra("CONTENT");
		isWeiboFriend = intent.getBooleanExtra("IS_WEIBOFRIEND", false);
		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		setRightActionVisible(false);
		editText=(EditText)findViewById(R.id.say);
		textView=(TextView)findViewById(R.id.textview_words_length);
		editText.addTextChangedListener(onTextWatch);
		editText.setOnEditorActionListener(OnEditorActionListener);
		deleteTextView=(LinearLayout)findViewById(R.id.delete_text_view);
		deleteTextView.setOnClickListener(onDeleteClickListener);
		sendButton=(Button)findViewById(R.id.send);
		// The listener captures identityInfo and userIds as read above, so button and keyboard
		// sends use the same values.
		sendButton.setOnClickListener(new OnSendFoxCardClickListener(this, identityInfo, userIds));
		// A batch send gets the batch note; otherwise passed content is formatted into the content
		// template, or the default personal note is used.
		if (userIds!=null) {
			editText.setText(getString(R.string.exchange_batch_posonote));
		}
		else {
			if (TextUtils.isEmpty(contentString)) {
				editText.setText(getString(R.string.personal_note_content));
				
			}
			else {
				editText.setText(String.format(getString(R.string.content_format), contentString));
			}
		}
		// This first count uses the untrimmed text, so a 12-character starting text shows 58;
		// onTextWatch later counts trimmed text.
		textView.setText(String.valueOf(MAX_LENGTH-editText.getText().toString().length()));
	}

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			finish();
		}

	};
	private View.OnClickListener onDeleteClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			// Confirmation is asked only when there is text; OK clears the field, which fires
			// onTextWatch and resets the count to 70.
			if (!TextUtils.isEmpty(editText.getText())) {
				showDialog(DIALOG_DELETE_CONFIRM);
			}
		}
	};
	
	private TextWatcher onTextWatch = new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			textView.setText(String.valueOf(MAX_LENGTH-editText.getText().toString().trim().length()));
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		public void afterTextChanged(Editable s) {
			
		}
	};

	private TextView.OnEditorActionListener OnEditorActionListener=new TextView.OnEditorActionListener() {
		
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId ==EditorInfo.IME_ACTION_SEND
					||actionId == EditorInfo.IME_ACTION_DONE) {
				doSend(SendFoxCardActivity.this, identityInfo, userIds);
			}
			// Every editor action is reported as handled, including ones other than send and done.
			return true;
		}
	};
	
	
		
	@Override
	protected int getLayout() {
		return R.layout.send_foxcard_activity;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id==DIALOG_DELETE_CONFIRM) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.watch_out);
			builder.setMessage(R.string.delete_text);
			// With a null listener, Cancel only dismisses the dialog.
			builder.setNegativeButton(R.string.cancel, null);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					editText.setText(null);
				}
			});
			dialog =builder.create();
		}
		else {
			dialog=super.onCreateDialog(id);
		}
		return dialog;
	}
	private class OnSendFoxCardClickListener implements View.OnClickListener {
		private Context context;
		private IdentityInfo identityInfo;
		private List<Integer> ids;

		public OnSendFoxCardClickListener(Context context, IdentityInfo identityInfo, List<Integer> ids) {
			super();
			this.context = context;
			this.identityInfo = identityInfo;
			this.ids = ids;
		}

		public void onClick(View v) {
			doSend(context, identityInfo, ids);
		}

	}
	
	@Override
	protected String getActivityTitle() {
		return ResourceUtil.getString(R.string.personal_note);
	}
	
	private void doSend(Context context,final IdentityInfo identityInfo,List<Integer> ids) {
		String text = null;
		// Blank input is sent as null text, not an empty string.
		if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
			text = editText.getText().toString().trim();
		} 
		if (ids != null) {
			if (!ids.isEmpty()) {
				// A new task starts only when none is running, so repeated taps while sending do
				// not start duplicate sends.
				if (sendFoxcardTask == null || sendFoxcardTask.getStatus() != AsyncTask.Status.RUNNING) {
					// A batch send passes zero, null and false for the single-recipient fields and
					// carries only the ids; the activity closes when the task succeeds.
					sendFoxcardTask = new SendFoxcardTask(context, 0, null, null,text, 0, false, false, ids) {
						@Override
						protected void onExecuteOk() {
							super.onExecuteOk();
							SendFoxCardActivity.this.finish();
						}
					};
					// Errors from execute are ignored, but the finally block registers the task
					// either way so onDestroy can cancel it.
					try {
						sendFoxcardTask.execute();
					} catch (Exception e) {
					} finally {
						taskManager.addTask(sendFoxcardTask);
					}
				}
			} 
			else {
				// An empty id list shows the success toast and finishes without starting any task.
				WidgetUtil.ToastMessage(this, R.string.foxcard_send_ok);
				finish();
			}
		} else {
			// This path dereferences identityInfo, so it must be non-null when USER_IDS is absent.
			// A recipient who is already a friend gets no card, only the broadcast and finish
			// below.
			if (!Application.getUserFriendProvider().isFriend(identityInfo.getUserId())) {
				// A weibo post is added only for a weibo casual user, with an SNS account stored
				// and non-blank text.
				if (identityInfo.isWeiboCasualuser() && !TextUtils.isEmpty(PreferencesUtil.getSnsAccount()) &&!TextUtils.isEmpty(text)) {
					if (updateContentWeiboTask != null && updateContentWeiboTask.getStatus() == AsyncTask.Status.RUNNING) {
						// This returns from doSend entirely, so while a weibo post is running the
						// fox card is not sent either.
						return;
					}
					updateContentWeiboTask = new UpdateContentWeiboTask(this, text, identityInfo.getUserId()) {
					};
					try {
						updateContentWeiboTask.execute();
					} catch (Exception exception) {
					} finally {
						taskManager.addTask(updateContentWeiboTask);
					}
				}
				if (sendFoxcardTask == null || sendFoxcardTask.getStatus() != AsyncTask.Status.RUNNING) {
					// A single send carries the recipient's accounts and identity id, plus the two
					// preference flags as read at send time.
					sendFoxcardTask = new SendFoxcardTask(context, identityInfo.getUserId(),identityInfo.getSnsAccount(), identityInfo.getTencentWeiboOpenid(), text, identityInfo.getIdentityId(), PreferencesUtil.isSinaAddFav(), PreferencesUtil.isTencentWeiboAddListener(), ids) {
						@Override
						protected void onExecuteOk() {
							super.onExecuteOk();
							// The send broadcast is skipped for weibo friends, both here and in
							// the already-friend path.
							if (!isWeiboFriend) {
								Intent intent = new Intent("INTENT_FOXCATD_SEND");
								sendBroadcast(intent);
							}
							SendFoxCardActivity.this.finish();
						}
					};
					try {
						sendFoxcardTask.execute();
					} catch (Exception e) {
					} finally {
						taskManager.addTask(sendFoxcardTask);
					}
				}
			} 
			else {

				if (!isWeiboFriend) {
					Intent intent = new Intent("INTENT_FOXCATD_SEND");
					sendBroadcast(intent);
				}
				finish();
			}
		}
	}
}
