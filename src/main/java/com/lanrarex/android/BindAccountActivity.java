/*
 * Lets the user link or unlink three external accounts from one screen and keeps follow choices
 * for two of them. ensureUi reads saved preferences to set each row's label and visibility, and
 * each row's click listener uses the same preference test to choose between binding and unbinding.
 * Binding opens a separate screen, and its result comes back through the receivers registered in
 * onCreate. Unbinding asks for confirmation and then runs a task whose success callback resets the
 * row. Leaving the screen passes both checkbox choices to UpdateAttentionTask, and the OAuth
 * listener chains token storage, a bind task, a friend-id fetch and an optional follow dialog.
 */
package com.lanrarex.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarex.android.task.BindWeiboTask;
import com.lanrarex.android.task.CreateUserFriendshipTask1;
import com.lanrarex.android.task.FetchUserWeiboFriendIdsTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.task.UnbindRenRenTask;
import com.lanrarex.android.task.UnbindTencentWeiboTask;
import com.lanrarex.android.task.UnbindWeiboTask;
import com.lanrarex.android.task.UpdateAttentionTask;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.sinaweibo.model.IDs;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

import java.util.List;

public class BindAccountActivity extends FoxflyActivity {
	/**
	 * Collects every task this screen starts. Each task is added in a finally block, so it is
	 * tracked even when execute throws.
	 */
	private TaskManager taskManager = new TaskManager();
	/**
	 * Each task field holds the last instance started, so a handler can refuse to start another
	 * while its status is RUNNING. A PENDING or FINISHED instance is simply replaced by a new one.
	 */
	private BindWeiboTask bindWeiboTask;
	private FetchUserWeiboFriendIdsTask fetchUserWeiboFriendIdsTask;
	private CreateUserFriendshipTask1 createUserFriendshipTask1;
	private UpdateAttentionTask updateAttentionTask;

	private UnbindWeiboTask unbindWeiboTask;
	private UnbindTencentWeiboTask unbindTencentWeiboTask;
	private UnbindRenRenTask unbindRenRenTask;

	/**
	 * Filled in ensureUi and later rewritten by the broadcast receivers and the unbind success
	 * callbacks, so they always show the current link state.
	 */
	private LinearLayout actionSinaView;
	private LinearLayout actionTencentView;
	private LinearLayout actionRenRenView;

	private TextView bindText;
	private TextView tencentTextView;
	private TextView renrenTextView;

	private LinearLayout sinaAddFavView;
	private LinearLayout tencentAddListenerView;

	private CheckBox sinaAddFavCheckBox;
	private CheckBox tencentAddListenerCheckBox;

	/**
	 * Every AuthDialogListener callback dismisses this dialog when it is non-null and clears
	 * isClicked at the same time.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Set once the fetched friend ids contain the fixed id. Nothing resets it, so on this instance
	 * any later fetch skips the follow dialog.
	 */
	private boolean isWeiboFriend;
	private boolean bind = true;
	private boolean isClicked;
	/**
	 * Static, so the token from the last successful authorization is shared by every instance of
	 * this screen. sinaWeiboAuth dereferences it, so onComplete must set it first.
	 */
	private static Oauth2AccessToken accessToken;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so the receivers stay active while the bind
		// screens started from here are in front. They update the rows when those screens report
		// back.
		registerReceiver(weiboBindBroadcastReceiver, new IntentFilter(
				("INTENT_BIND_WEIBO")));
		registerReceiver(tencentWeiboBindBroadcastReceiver,
				new IntentFilter(("INTENT_BIND_TENCENT_WEIBO")));
		registerReceiver(renrenBindBroadcastReeiver, new IntentFilter(
				("INTENT_BIND_RENREN")));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each unregister matches a register in onCreate. Unregistering a receiver that was never
		// registered throws IllegalArgumentException, so the two lists must change together.
		unregisterReceiver(weiboBindBroadcastReceiver);
		unregisterReceiver(tencentWeiboBindBroadcastReceiver);
		unregisterReceiver(renrenBindBroadcastReeiver);

		// Tasks are cancelled after the receivers are removed. Every task started here is added to
		// taskManager so it can be cancelled at this point, except the attention update sent on
		// leaving, which is not cancelable.
		taskManager.cancelAll();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press (repeat count 0) starts the update, so a held key does not send it
		// again. Returning false reports the key as not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			updateWeiboAttention();
		}
		return false;
	}

	private IDs friendIDs;
	/**
	 * Sends the title bar's back action through the same path as the hardware back key.
	 */
	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			updateWeiboAttention();
		}
	};

	private View.OnClickListener onSinaClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// A non-empty saved account means linked. TextUtils.isEmpty treats null and an empty
			// string alike, so both mean unlinked and a click starts binding.
			if (!TextUtils.isEmpty(PreferencesUtil.getSnsAccount())) {
				unbindSinaWeibo();
			} else {
				bindSinaWeibo();
			}

		}
	};

	private View.OnClickListener onTencentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (!TextUtils.isEmpty(PreferencesUtil.getTencentWeiboOpenId())) {
				unbindTencentWeibo();
			} else {
				bindTencentWeibo();
			}

		}
	};

	private View.OnClickListener onRenRenClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// A saved uid above zero means linked. Zero or a negative value means unlinked.
			if (PreferencesUtil.getRenRenUid() > 0L) {
				unbindRenRen();
			} else {
				bindRenRen();
			}

		}
	};

	/**
	 * Rereads the user name from preferences rather than the intent, so the name must already be
	 * saved when the broadcast arrives. It also shows the follow row again, since unbinding hides
	 * it.
	 */
	private BroadcastReceiver weiboBindBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			bindText.setText(String.format(
					getString(R.string.bind_weibo_account_format),
					PreferencesUtil.getWeiboUserName()));
			sinaAddFavView.setVisibility(View.VISIBLE);
		}
	};
	private BroadcastReceiver tencentWeiboBindBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			tencentTextView
					.setText(String.format(
							getString(R.string.bind_tencent_weibo_account_format),
							PreferencesUtil.getTencentWeiboUserName()));
			tencentAddListenerView.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Only the label changes, because this account has no follow row on this screen.
	 */
	private BroadcastReceiver renrenBindBroadcastReeiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			renrenTextView
					.setText(String.format(
							getString(R.string.bind_renren_account_format),
							PreferencesUtil.getRenRenUserName()));
		}
	};

	@Override
	protected void ensureUi() {
		super.ensureUi();
		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		setRightActionVisible(false);
		actionSinaView = (LinearLayout) findViewById(R.id.action_sina_layout);
		actionSinaView.setOnClickListener(onSinaClickListener);
		actionTencentView = (LinearLayout) findViewById(R.id.action_tencent_layout);
		actionTencentView.setOnClickListener(onTencentClickListener);

		tencentTextView = (TextView) findViewById(R.id.bind_tencent_text);
		bindText = (TextView) findViewById(R.id.bind_sina_text);
		sinaAddFavView = (LinearLayout) findViewById(R.id.sina_add_fav_view);
		tencentAddListenerView = (LinearLayout) findViewById(R.id.tencent_add_listener_view);

		sinaAddFavCheckBox = (CheckBox) findViewById(R.id.sina_add_fav);
		// The saved value is applied before the listener is attached, so restoring it does not
		// write it back to preferences.
		sinaAddFavCheckBox.setChecked(PreferencesUtil.isSinaAddFav());
		sinaAddFavCheckBox
				.setOnCheckedChangeListener(onSinaAddFavCheckedChangeListener);

		tencentAddListenerCheckBox = (CheckBox) findViewById(R.id.tencent_add_listener);
		tencentAddListenerCheckBox.setChecked(PreferencesUtil
				.isTencentWeiboAddListener());
		tencentAddListenerCheckBox
				.setOnCheckedChangeListener(onTencentAddListenerCheckedChangeListener);

		if (!TextUtils.isEmpty(PreferencesUtil.getSnsAccount())) {
			bindText.setText(String.format(
					getString(R.string.bind_weibo_account_format),
					PreferencesUtil.getWeiboUserName()));
			sinaAddFavView.setVisibility(View.VISIBLE);
		} else {
			// When unlinked, the follow row keeps whatever visibility the layout gave it. Only the
			// linked branch sets it visible.
			bindText.setText(R.string.bind_sina_weibo);
		}

		if (!TextUtils.isEmpty(PreferencesUtil.getTencentWeiboOpenId())) {
			tencentTextView
					.setText(String.format(
							getString(R.string.bind_tencent_weibo_account_format),
							PreferencesUtil.getTencentWeiboUserName()));
			tencentAddListenerView.setVisibility(View.VISIBLE);
		} else {
			tencentTextView.setText(R.string.bind_tencent_weibo);
		}

		actionRenRenView = (LinearLayout) findViewById(R.id.action_renren_layout);
		actionRenRenView.setOnClickListener(onRenRenClickListener);
		renrenTextView = (TextView) findViewById(R.id.bind_renren_text);
		if (PreferencesUtil.getRenRenUid() > 0L) {
			renrenTextView.setText(String.format(
					getString(R.string.bind_renren_account_format),
					PreferencesUtil.getRenRenUserName()));
		} else {
			renrenTextView.setText(R.string.bind_renren);
		}
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.bind_weibo);
	}

	@Override
	protected int getLayout() {
		return R.layout.bind_account_activity;
	}

	private void bindTencentWeibo() {
		// Linking this account needs API level 8 (FROYO) or higher. Older devices get a toast and
		// no screen opens.
		if (ApplicationUtil.getSdkVersion() < Build.VERSION_CODES.FROYO) {
			WidgetUtil.ToastMessage(BindAccountActivity.this,
					getString(R.string.low_version_tip));
		} else {
			ActivityUtil.startActivity(BindAccountActivity.this,
					BindTencentWeiboActivity.class);
		}
	}

	private void unbindTencentWeibo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				BindAccountActivity.this);
		builder.setTitle(R.string.unbind_title);
		builder.setMessage(R.string.unbind_tencent_message);

		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						if (unbindTencentWeiboTask == null
								|| !(unbindTencentWeiboTask.getStatus() == AsyncTask.Status.RUNNING)) {
							unbindTencentWeiboTask = new UnbindTencentWeiboTask(
									BindAccountActivity.this) {
								@Override
								protected void onExecuteOk() {
									// Resets the label, hides the follow row and broadcasts the
									// change to other screens. It then clears the choice in
									// preferences and on the checkbox; setChecked(false) fires the
									// checkbox listener, which stores false a second time.
									super.onExecuteOk();
									tencentTextView
											.setText(R.string.bind_tencent_weibo);
									tencentAddListenerView
											.setVisibility(View.GONE);
									BindAccountActivity.this.sendBroadcast(new Intent(
											"INTENT_TENCENT_WEIBO_ACTION"));
									PreferencesUtil
											.setTencentWeiboAddListener(false);
									tencentAddListenerCheckBox
											.setChecked(false);
								}
							};
							// Any exception from execute is swallowed without a message, and the
							// finally block still hands the task to taskManager.
							try {
								unbindTencentWeiboTask
										.execute(new Void[0]);
							} catch (Exception ex) {
							} finally {
								taskManager.addTask(unbindTencentWeiboTask);
							}
						}
					}
				});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	private void bindSinaWeibo() {
		ActivityUtil.startActivity(BindAccountActivity.this,
				BindWeiboActivity.class);
	}

	private void unbindSinaWeibo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				BindAccountActivity.this);
		builder.setTitle(R.string.unbind_title);
		builder.setMessage(R.string.unbind_message);

		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						if (unbindWeiboTask == null
								|| !(unbindWeiboTask.getStatus() == AsyncTask.Status.RUNNING)) {
							unbindWeiboTask = new UnbindWeiboTask(
									BindAccountActivity.this) {
								@Override
								protected void onExecuteOk() {
									super.onExecuteOk();
									bindText.setText(R.string.bind_sina_weibo);
									sinaAddFavView.setVisibility(View.GONE);
									// Besides resetting the row, success clears the bind counts on
									// the cached user when one exists, updates the identity
									// provider with an empty identity, and clears the favorite
									// choice.
									if (DataUtil.getUserInfo() != null) {
										DataUtil.getUserInfo().setBindCounts(
												null);
									}
									Application
											.getUserIdentityProvider()
											.updateIdentity("");
									BindAccountActivity.this.sendBroadcast(new Intent(
											"INTENT_WEIBO_ACTION"));
									PreferencesUtil.setSinaAddFav(false);
									sinaAddFavCheckBox.setChecked(false);
								}
							};
							try {
								unbindWeiboTask
										.execute(new Void[0]);
							} catch (Exception ex) {
							} finally {
								taskManager.addTask(unbindWeiboTask);
							}
						}
					}
				});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	private void updateWeiboAttention() {
		// While an update is running, back does nothing and the screen stays open. Otherwise the
		// current choices are sent as 1 or 0 and the screen closes without waiting for the result,
		// so the update is kept running through onDestroy's cancelAll.
		if (updateAttentionTask == null
				|| !(updateAttentionTask.getStatus() == AsyncTask.Status.RUNNING)) {
			// The arguments are the Tencent listener flag, then the Sina favorite flag, each
			// mapped true to 1 and false to 0. For example, Tencent unchecked and Sina checked
			// gives (0, 1).
			updateAttentionTask = new UpdateAttentionTask(
					BindAccountActivity.this,
					PreferencesUtil.isTencentWeiboAddListener() ? 1 : 0,
					PreferencesUtil.isSinaAddFav() ? 1 : 0);
			updateAttentionTask.setCancelable(false);
			try {
				updateAttentionTask.execute(new Void[0]);
			} catch (Exception ex) {
			} finally {
				taskManager.addTask(updateAttentionTask);
			}
			finish();
		}
	}

	private void unbindRenRen(){
		AlertDialog.Builder builder = new AlertDialog.Builder(BindAccountActivity.this);
		builder.setTitle(R.string.unbind_title);
		builder.setMessage(R.string.unbind_renren_msg);
		
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(unbindRenRenTask == null || !(unbindRenRenTask.getStatus() == AsyncTask.Status.RUNNING)){
					unbindRenRenTask = new UnbindRenRenTask(BindAccountActivity.this){
						@Override
						protected void onExecuteOk() {
							// Unlike the other two unbinds, this one resets only the label and the
							// add-friend preference, because there is no follow checkbox to clear.
							super.onExecuteOk();
							renrenTextView.setText(R.string.bind_renren);
							PreferencesUtil.setRenRenAddFriend(false);
							BindAccountActivity.this.sendBroadcast(new Intent("INTENT_RENREN_ACTION"));
						}
					};
					try{
						unbindRenRenTask.execute(new Void[0]);
					}
					catch(Exception e){
						
					}
					finally{
						taskManager.addTask(unbindRenRenTask);
					}
				}
			}
		});
		
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}
	
	
	private void bindRenRen() {
		ActivityUtil.startActivity(BindAccountActivity.this,
				BindRenRenActivity.class);

	}

	/**
	 * Runs only after onComplete has stored a valid token. It binds with that token; on success it
	 * fetches the user's friend ids and then either offers a follow dialog or closes the screen,
	 * and on failure it closes the screen.
	 */
	private void sinaWeiboAuth() {

		if (bindWeiboTask == null
				|| !(bindWeiboTask.getStatus() == AsyncTask.Status.RUNNING)) {
			bindWeiboTask = new BindWeiboTask(BindAccountActivity.this,
					accessToken.getToken()) {
				@Override
				protected void onExecuteOk() {
					super.onExecuteOk();
					// A broadcast signals the successful bind, and the friend-id fetch starts only
					// if no earlier fetch is still running.
					WidgetUtil.ToastMessage(getContext(),
							R.string.binding_weibo_ok);
					BindAccountActivity.this.sendBroadcast(new Intent("INTENT_BINDWEIBO_FORGOLDEN"));
					if (fetchUserWeiboFriendIdsTask == null
							|| !(fetchUserWeiboFriendIdsTask.getStatus() == AsyncTask.Status.RUNNING)) {
						fetchUserWeiboFriendIdsTask = new FetchUserWeiboFriendIdsTask(
								BindAccountActivity.this) {

							@Override
							protected void onExecuteOk() {
								super.onExecuteOk();
								friendIDs = getFriendIDs();
								List<Long> idsList = friendIDs.getIds();
								int siz = idsList.size();
								// Check whether the user already follows the official account
								for (int i = 0; i < siz; i++) {
									// Each Long id is turned into its decimal string and compared
									// with the fixed id string. The first match ends the scan, so
									// a list with no match leaves isWeiboFriend unchanged.
									if (String.valueOf(idsList.get(i)).equals(
											"2256535513")) {
										isWeiboFriend = true;
										break;
									}
								}

								// If the user does not follow yet, they are offered the follow
								// dialog. If they already follow, there is nothing to ask, so the
								// screen closes.
								if (!isWeiboFriend) {
									BindAccountActivity.this.showDialog();
								} else {
									BindAccountActivity.this.finish();
								}
							}
						};
						try {
							fetchUserWeiboFriendIdsTask
									.execute(new Void[0]);
						} catch (Exception ex) {
						} finally {
							taskManager.addTask(fetchUserWeiboFriendIdsTask);
						}
					}
				}

				@Override
				protected void onExecuteFailed() {
					super.onExecuteFailed();
					// A failed bind marks the account as still to bind and closes the screen
					// without any follow prompt.
					bind = true;
					BindAccountActivity.this.finish();
				}
			};
			try {
				bindWeiboTask.execute(new Void[0]);
			} catch (Exception ex) {
			} finally {
				taskManager.addTask(bindWeiboTask);
			}
		}
	}

	/**
	 * Both buttons lead to finish. Cancel closes at once, and the follow button closes only from
	 * the friendship task's success callback. Neither path runs updateWeiboAttention.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				BindAccountActivity.this);
		builder.setMessage(R.string.follow_zaizher);

		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						finish();
					}
				});
		builder.setPositiveButton(R.string.fav,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						if (createUserFriendshipTask1 == null
								|| !(createUserFriendshipTask1.getStatus() == AsyncTask.Status.RUNNING)) {
							createUserFriendshipTask1 = new CreateUserFriendshipTask1(
									BindAccountActivity.this) {
								@Override
								protected void onExecuteOk() {
									super.onExecuteOk();
									// A null user after the task counts as a failed follow and
									// gets the failure toast. In both cases the screen then
									// closes.
									if (getUser() != null) {
										WidgetUtil
												.ToastMessage(
														BindAccountActivity.this,
														R.string.fav_weibo_ok);
									} else {
										WidgetUtil
												.ToastMessage(
														BindAccountActivity.this,
														R.string.fav_weibo_failed);
									}
									BindAccountActivity.this.finish();
								}
							};
							try {
								createUserFriendshipTask1
										.execute(new Void[0]);
							} catch (Exception ex) {
							} finally {
								taskManager.addTask(createUserFriendshipTask1);
							}
						}
					}
				});
		builder.create();
		builder.show();

	}

	/**
	 * Receives the OAuth result. Every callback dismisses the progress dialog and clears
	 * isClicked, and only a complete result with a valid session goes on to sinaWeiboAuth.
	 */
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				isClicked = false;
			}
			// The token and its lifetime are read from the bundle by key. If the session is not
			// valid, the flow stops here with no message.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			accessToken = new Oauth2AccessToken(token, expires_in);
			if (accessToken.isSessionValid()) {
				// The token is saved through AccessTokenKeeper, and the static field is already
				// set, before sinaWeiboAuth reads it.
				AccessTokenKeeper.keepAccessToken(BindAccountActivity.this,
						accessToken);
				sinaWeiboAuth();
			}
		}

		@Override
		public void onCancel() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				isClicked = false;
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				isClicked = false;
			}

			// Only this failure path tells the user anything. Cancel and dialog errors close the
			// progress dialog silently.
			WidgetUtil.ToastMessage(BindAccountActivity.this, "Auth exception : "
					+ e.getMessage());
		}

		@Override
		public void onError(WeiboDialogError e) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				isClicked = false;
			}
		}
	}

	private CompoundButton.OnCheckedChangeListener onSinaAddFavCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton,
				boolean checked) {
			// Stores each toggle at once. UpdateAttentionTask receives the value only when the
			// user leaves through updateWeiboAttention.
			PreferencesUtil.setSinaAddFav(checked);
		}
	};

	private CompoundButton.OnCheckedChangeListener onTencentAddListenerCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton,
				boolean checked) {
			// Same as the favorite toggle: stored immediately and sent as the first argument of
			// the attention update on leaving.
			PreferencesUtil.setTencentWeiboAddListener(checked);
		}
	};
}
