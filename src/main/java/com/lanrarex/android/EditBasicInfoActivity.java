/*
 * Lets the user edit their display name, one-line description and avatar, and bind or unbind three
 * social accounts, saving each change through a background task. ensureUi resolves the identity,
 * fills the views, and shows each account's binding state as read from PreferencesUtil. Tapping
 * the name or description opens a MyInfoController; OnInfoEditableChangedListener copies the
 * edited value back into the matching TextView and enables Save, which sends both texts through
 * UpdateUserDetailInfoTask. Every task is registered with taskManager and cancelled in onDestroy.
 * The receivers registered in onCreate refresh the binding labels when a bind screen broadcasts,
 * and leaving through Cancel or Back sends the two follow preferences before finishing.
 */
package com.lanrarex.android;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.task.UnbindRenRenTask;
import com.lanrarex.android.task.UnbindTencentWeiboTask;
import com.lanrarex.android.task.UnbindWeiboTask;
import com.lanrarex.android.task.UpdateAttentionTask;
import com.lanrarex.android.task.UpdateUserDetailInfoTask;
import com.lanrarex.android.task.UploadPhotoTask;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.DialogUtil;
import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.android.view.EditableController;
import com.lanrarex.android.view.OnBitmapPickedListener;
import com.lanrarex.android.widget.MyInfoController;
import com.lanrarex.android.widget.OnEditableChangedListener;
import com.lanrarex.type.IdentityInfo;

import java.util.HashMap;

public class EditBasicInfoActivity extends FoxflyActivity {
	/**
	 * Name and brief as loaded in ensureUi, kept so the save handler can tell whether the user
	 * actually changed them; the live values are read from the TextViews.
	 */
	private String userName;
	private String brief;
	/**
	 * Must be non-null by the time ensureUi reads the head image URL; also supplies the identity
	 * id sent with uploads and detail updates.
	 */
	private IdentityInfo identityInfo;

	private ImageView myIdentityImage;
	private LinearLayout myDescribeLayout;
	private LinearLayout myNameLayout;
	private TextView myNameText;
	private TextView myDescribeText;
	private LinearLayout bindSinaWeiboLayout;
	private TextView bindText;
	private LinearLayout sinaAddFavView;
	private LinearLayout tencentAddListenerView;
	private CheckBox sinaAddFavCheckBox;
	private CheckBox tencentAddListenerCheckBox;
	private UpdateUserDetailInfoTask updateUserDetailInfoTask;

	private LinearLayout myAvantarLayout;
	/**
	 * Collects every started task so onDestroy can cancel them all in one call.
	 */
	private TaskManager taskManager = new TaskManager();
	private UploadPhotoTask uploadPhotoTask;
	private UnbindWeiboTask unbindWeiboTask;
	private UnbindTencentWeiboTask unbindTencentWeiboTask;
	private UpdateAttentionTask updateAttentionTask;
	private LinearLayout actionTencentView;
	private LinearLayout actionRenRenView;
	private UnbindRenRenTask unbindRenRenTask;
	private TextView tencentTextView;
	private TextView renrenTextView;
	/**
	 * Holds the most recently opened editor; OnInfoEditableChangedListener reads this field, not
	 * its callback argument, so it always reflects the last name or description dialog.
	 */
	private MyInfoController infoController;

	/**
	 * Receives the bitmap chosen by the picker activity; with no identity loaded the image is only
	 * shown locally and nothing is uploaded.
	 */
	private OnBitmapPickedListener onBitmapPicked = new OnBitmapPickedListener() {
		@Override
		public void onPicked(final Bitmap bitmap) {
			if (identityInfo != null) {
				// A second pick while an upload is still running is dropped instead of starting a
				// parallel upload.
				if (uploadPhotoTask != null && uploadPhotoTask.getStatus() == AsyncTask.Status.RUNNING) {
					return;
				}

				uploadPhotoTask = new UploadPhotoTask(EditBasicInfoActivity.this, bitmap, identityInfo.getIdentityId()) {

					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();

						// Shows the small variant of the newly uploaded image, then stores the
						// full URL and the server's completion value on the shared identity before
						// broadcasting it.
						ImageUtil.setRemoteImage(myIdentityImage, getImageUrl() + "?type=tiny", 3, false);
						identityInfo.setHeadImageUrl(getImageUrl());
						identityInfo.setInfoCompletion(getInfoCompletion());
						Application.getUserIdentityProvider().updateIdentity(identityInfo);
						Intent intent = new Intent("INTENT_AVADAR_EDIT");
						intent.putExtra("IDENTITY_INFO", identityInfo);
						sendBroadcast(intent);

						// The share prompt appears only when a Sina account is bound, that is when
						// the stored SNS account is non-empty.
						if (!TextUtils.isEmpty(PreferencesUtil.getSnsAccount())) {
							DialogUtil.showDialog(EditBasicInfoActivity.this, String.format(getString(R.string.update_info), "我的头像"), bitmap);
						}

					}
				};
				// Any exception from execute is swallowed, but the finally block still registers
				// the task, so cancelAll reaches it either way; the same pattern recurs for every
				// task below.
				try {
					uploadPhotoTask.execute();
				} catch (Exception e) {

				} finally {
					taskManager.addTask(uploadPhotoTask);
				}
			} else {
				// No identity to attach the photo to, so the picked bitmap is just displayed.
				myIdentityImage.setImageBitmap(bitmap);
			}
		}
	};
	/**
	 * The picker option index chosen in the dialog is passed straight through to
	 * startPickBitmapActivity as its source selector.
	 */
	private DialogInterface.OnClickListener onOptionItemClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			ActivityUtil.startPickBitmapActivity(EditBasicInfoActivity.this, which, onBitmapPicked, true);
		}
	};
	private View.OnClickListener onIconClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			DialogUtil.showBitmapPickDialog(EditBasicInfoActivity.this, onOptionItemClick);
		}
	};

	/**
	 * The Cancel button does not discard silently; it runs the same attention update and finish as
	 * the hardware Back key.
	 */
	private View.OnClickListener onBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			updateWeiboAttention();
		}

	};

	private View.OnClickListener onSaveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Save refuses an empty trimmed name with a toast; for example "  " trims to "" and
			// never reaches the task.
			final String fullName = getFullName();
			if (TextUtils.isEmpty(fullName)) {
				WidgetUtil.ToastMessage(EditBasicInfoActivity.this, R.string.invalid_first_name_empty);
			} else {
				// Both fields are always sent together under the server's dotted keys, even if
				// only one was edited.
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("identity.full_name", getFullName());
				map.put("identity.brief", getDesc());
				// A repeated tap while the previous save is still running is ignored.
				if (updateUserDetailInfoTask != null && updateUserDetailInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
					return;
				}

				updateUserDetailInfoTask = new UpdateUserDetailInfoTask(EditBasicInfoActivity.this, identityInfo.getIdentityId(), map) {

					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();

						DataUtil.setUserDetails(getUserDetailInfo());
						// Shadows the field on purpose: the identity is taken from the freshly
						// returned details and pushed to the identity provider.
						IdentityInfo identityInfo = getUserDetailInfo().getIdentityInfo();
						Application.getUserIdentityProvider().updateIdentity(identityInfo);
						// The preference copy of the name is rewritten only when the trimmed name
						// differs from the one loaded at start.
						if (!fullName.equals(userName)) {
							PreferencesUtil.setMyFullName(fullName);
						}
						WidgetUtil.ToastMessage(EditBasicInfoActivity.this, R.string.saved);
						Intent intent2 = new Intent("INTENT_EDIT_FOXCARD");
						sendBroadcast(intent2);

						// With a Sina account bound and a new, non-empty brief, a share dialog is
						// shown instead of closing the screen; for example brief "hi" edited to
						// "hello" shows the dialog, while clearing it to "" simply finishes.
						if (!TextUtils.isEmpty(PreferencesUtil.getSnsAccount()) && !TextUtils.isEmpty(getDesc())
								&& !getDesc().equals(brief)) {
							DialogUtil.showDialog(EditBasicInfoActivity.this,
									String.format(getString(R.string.update_info), "一句话介绍自己: " + getDesc()), null);
						} else {
							EditBasicInfoActivity.this.finish();
						}

					}
				};
				try {
					updateUserDetailInfoTask.execute();
				} catch (Exception e) {

				} finally {
					taskManager.addTask(updateUserDetailInfoTask);
				}

			}
		}
	};
	/**
	 * Opens an editor for whichever row was tapped, seeded with that row's current text; each tap
	 * replaces infoController.
	 */
	private View.OnClickListener onInfoItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view == myNameLayout) {
				// The name editor is capped at MAX_INFO_LENGTH (20) characters and the description
				// editor at MAX_DESC (30), each with its own error message.
				infoController = new MyInfoController(EditBasicInfoActivity.this, R.string.true_name, myNameText.getText().toString(), false, false, false, true);
				infoController.editValue(MAX_INFO_LENGTH, R.string.invalid_name_length);
				infoController.setOnChangedListener(getEditableChangedListener(myNameText));
			} else if (view == myDescribeLayout) {
				infoController = new MyInfoController(EditBasicInfoActivity.this, R.string.user_note_tip, myDescribeText.getText().toString(), false, false, false,
						false);
				infoController.editValue(MAX_DESC, R.string.invalid_desc);
				infoController.setOnChangedListener(getEditableChangedListener(myDescribeText));
			}

		}
	};
	private static final int MAX_INFO_LENGTH = 20;

	private static final int MAX_DESC = 30;

	private View.OnClickListener onSinaClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sina counts as bound when the stored SNS account is non-empty; ensureUi and the save
			// and upload handlers use the same test.
			String snsaccount = PreferencesUtil.getSnsAccount();
			if (!TextUtils.isEmpty(snsaccount)) {
				unbindSinaWeibo();
			} else {
				bindSinaWeibo();
			}
		}

	};

	private View.OnClickListener onTencentClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tencent counts as bound when the open id is neither null nor empty; ensureUi uses
			// the identical check.
			if (null != PreferencesUtil.getTencentWeiboOpenId() && !PreferencesUtil.getTencentWeiboOpenId().equals("")) {
				unbindTencentWeibo();
			} else {
				bindTencentWeibo();
			}

		}
	};
	private View.OnClickListener onRenRenClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// RenRen counts as bound when the stored uid is positive, so a uid of 0 means unbound.
			if (PreferencesUtil.getRenRenUid() > 0) {
				unbindRenRen();
			} else {
				bindRenRen();
			}

		}
	};

	/**
	 * Fired by the bind screen after a successful Sina binding: shows the account name and reveals
	 * the follow option without reloading the screen.
	 */
	private BroadcastReceiver weiboBindBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			bindText.setText(String.format(getString(R.string.bind_weibo_account_format), PreferencesUtil.getWeiboUserName()));
			sinaAddFavView.setVisibility(View.VISIBLE);

		}
	};

	private BroadcastReceiver tencentWeiboBindBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			tencentTextView.setText(String.format(getString(R.string.bind_tencent_weibo_account_format), PreferencesUtil.getTencentWeiboUserName()));
			tencentAddListenerView.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * Only the label changes here; unlike Sina and Tencent, RenRen has no follow option to reveal.
	 */
	private BroadcastReceiver renrenBindBroadcastReeiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			renrenTextView.setText(String.format(getString(R.string.bind_renren_account_format), PreferencesUtil.getRenRenUserName()));
		}
	};
	/**
	 * The checkbox writes the preference immediately; the server only learns of it when
	 * updateWeiboAttention runs on leaving.
	 */
	private CompoundButton.OnCheckedChangeListener onSinaAddFavCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			PreferencesUtil.setSinaAddFav(isChecked);

		}
	};
	private CompoundButton.OnCheckedChangeListener onTencentAddListenerCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			PreferencesUtil.setTencentWeiboAddListener(isChecked);

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The three receivers live from onCreate to onDestroy; each register here must stay paired
		// with the unregister there.
		registerReceiver(weiboBindBroadcastReceiver, new IntentFilter("INTENT_BIND_WEIBO"));
		registerReceiver(tencentWeiboBindBroadcastReceiver, new IntentFilter("INTENT_BIND_TENCENT_WEIBO"));
		registerReceiver(renrenBindBroadcastReeiver, new IntentFilter("INTENT_BIND_RENREN"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back triggers the update, so auto-repeat while the key is held
		// does not start more tasks.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			updateWeiboAttention();
		}
		// Returns false whether or not the Back press was acted on here.
		return false;
	}

	@Override
	protected void ensureUi() {
		// Prefers the cached user details and falls back to the provider's current identity.
		if (DataUtil.getUserDetails() != null) {
			identityInfo = DataUtil.getUserDetails().getIdentityInfo();
		} else {
			identityInfo = Application.getUserIdentityProvider().getCurrentIdentity();
		}

		super.ensureUi();
		setLeftButtonAction(R.string.cancel, onBackClickListener);
		setRightButtonAction(R.string.save, onSaveClickListener);
		// Save starts disabled and is enabled only after an editor reports a changed value.
		setRightButtonActionEnabled(false);

		myAvantarLayout = (LinearLayout) findViewById(R.id.my_head_image_view);
		myAvantarLayout.setOnClickListener(onIconClickListener);
		myIdentityImage = (ImageView) findViewById(R.id.my_identity_image);
		myNameText = (TextView) findViewById(R.id.my_first_name_text);
		myNameLayout = (LinearLayout) findViewById(R.id.my_first_name_layout);
		myNameLayout.setOnClickListener(onInfoItemClickListener);
		myDescribeLayout = (LinearLayout) findViewById(R.id.my_describe_layout);
		myDescribeLayout.setOnClickListener(onInfoItemClickListener);
		myDescribeText = (TextView) findViewById(R.id.my_describe_text);

		bindSinaWeiboLayout = (LinearLayout) findViewById(R.id.action_sina_layout);
		bindSinaWeiboLayout.setOnClickListener(onSinaClickListener);
		bindText = (TextView) findViewById(R.id.bind_sina_text);
		sinaAddFavView = (LinearLayout) findViewById(R.id.sina_add_fav_view);
		tencentAddListenerView = (LinearLayout) findViewById(R.id.tencent_add_listener_view);
		sinaAddFavCheckBox = (CheckBox) findViewById(R.id.sina_add_fav);
		// Each checkbox is set from its preference before its listener is attached, so the initial
		// setChecked does not write the preference back.
		sinaAddFavCheckBox.setChecked(PreferencesUtil.isSinaAddFav());
		sinaAddFavCheckBox.setOnCheckedChangeListener(onSinaAddFavCheckedChangeListener);
		tencentAddListenerCheckBox = (CheckBox) findViewById(R.id.tencent_add_listener);
		tencentAddListenerCheckBox.setChecked(PreferencesUtil.isTencentWeiboAddListener());
		tencentAddListenerCheckBox.setOnCheckedChangeListener(onTencentAddListenerCheckedChangeListener);
		if (!TextUtils.isEmpty(PreferencesUtil.getSnsAccount())) {
			bindText.setText(String.format(getString(R.string.bind_weibo_account_format), PreferencesUtil.getWeiboUserName()));
			sinaAddFavView.setVisibility(View.VISIBLE);
		} else {
			bindText.setText(R.string.bind_sina_weibo);
		}
		// Chooses a small avatar URL: Sina image URLs swap "/180" for "/50" (".../180/a.jpg"
		// becomes ".../50/a.jpg"), any other URL gets "?type=tiny" appended, and a null URL is
		// passed on unchanged.
		String headImage = identityInfo.getHeadImageUrl();
		if (headImage != null) {
			if (headImage.contains("sinaimg")) {
				headImage = headImage.replace("/180", "/50");
			} else {
				headImage += "?type=tiny";
			}

		}
		ImageUtil.setRemoteImage(myIdentityImage, headImage, 3, false);
		// Stores the loaded values so later saves can be compared against them.
		this.userName = identityInfo.getFullName();
		this.brief = identityInfo.getIam();
		myNameText.setText(this.userName);
		myDescribeText.setText(brief);

		actionTencentView = (LinearLayout) findViewById(R.id.action_tencent_layout);
		actionTencentView.setOnClickListener(onTencentClickListener);
		tencentTextView = (TextView) findViewById(R.id.bind_tencent_text);
		if (null != PreferencesUtil.getTencentWeiboOpenId() && !PreferencesUtil.getTencentWeiboOpenId().equals("")) {
			tencentTextView.setText(String.format(getString(R.string.bind_tencent_weibo_account_format), PreferencesUtil.getTencentWeiboUserName()));
			tencentAddListenerView.setVisibility(View.VISIBLE);
		} else {
			tencentTextView.setText(R.string.bind_tencent_weibo);
		}

		actionRenRenView = (LinearLayout) findViewById(R.id.action_renren_layout);
		actionRenRenView.setOnClickListener(onRenRenClickListener);
		renrenTextView = (TextView) findViewById(R.id.bind_renren_text);
		if (PreferencesUtil.getRenRenUid() > 0) {
			renrenTextView.setText(String.format(getString(R.string.bind_renren_account_format), PreferencesUtil.getRenRenUserName()));
		} else {
			renrenTextView.setText(R.string.bind_renren);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering after super.onDestroy matches the registrations done in onCreate.
		unregisterReceiver(weiboBindBroadcastReceiver);
		unregisterReceiver(tencentWeiboBindBroadcastReceiver);
		unregisterReceiver(renrenBindBroadcastReeiver);
		// Cancels every tracked task; the attention update opts out of this through
		// setCancelable(false).
		taskManager.cancelAll();
	}

	@Override
	protected int getLayout() {
		return R.layout.edit_basic_info_activity;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.edit_basic_info);
	}

	/**
	 * Trimmed so whitespace-only input counts as empty during save validation.
	 */
	private String getFullName() {
		return myNameText.getText().toString().trim();
	}

	/**
	 * Binds a change listener to one TextView so the same listener class serves both the name and
	 * the description rows.
	 */
	protected OnEditableChangedListener getEditableChangedListener(final TextView textView) {
		return new OnInfoEditableChangedListener(textView);
	}

	private void unbindSinaWeibo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.unbind_title);
		builder.setMessage(R.string.unbind_message);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Ignores the confirmation if an unbind for this account is still in progress.
				if (unbindWeiboTask != null && unbindWeiboTask.getStatus() == AsyncTask.Status.RUNNING) {
					return;
				}
				unbindWeiboTask = new UnbindWeiboTask(EditBasicInfoActivity.this) {
					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();
						bindText.setText(R.string.bind_sina_weibo);
						sinaAddFavView.setVisibility(View.GONE);
						// Bind counts are cleared only if user info is cached; the identity
						// provider is then updated with an empty string.
						if (null != DataUtil.getUserInfo()) {
							DataUtil.getUserInfo().setBindCounts(null);
						}
						Application.getUserIdentityProvider().updateIdentity("");
						sendBroadcast(new Intent("INTENT_WEIBO_ACTION"));
						PreferencesUtil.setSinaAddFav(false);
						// Unchecking the box also fires its change listener, which writes the same
						// false value to the preference.
						sinaAddFavCheckBox.setChecked(false);

					}

				};
				try {
					unbindWeiboTask.execute();
				} catch (Exception e) {

				} finally {
					taskManager.addTask(unbindWeiboTask);
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	private void bindSinaWeibo() {
		ActivityUtil.startActivity(EditBasicInfoActivity.this, BindWeiboActivity.class);
	}

	private String getDesc() {
		return myDescribeText.getText().toString().trim();
	}

	private void bindTencentWeibo() {
		// Tencent binding needs SDK level 8 or higher; older devices just get a toast.
		if (ApplicationUtil.getSdkVersion() < 8) {
			WidgetUtil.ToastMessage(EditBasicInfoActivity.this, getString(R.string.low_version_tip));
		} else {
			ActivityUtil.startActivity(EditBasicInfoActivity.this, BindTencentWeiboActivity.class);
		}

	}

	private void unbindTencentWeibo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.unbind_title);
		builder.setMessage(R.string.unbind_tencent_message);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (unbindTencentWeiboTask != null && unbindTencentWeiboTask.getStatus() == AsyncTask.Status.RUNNING) {
					return;
				}
				unbindTencentWeiboTask = new UnbindTencentWeiboTask(EditBasicInfoActivity.this) {
					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();
						tencentTextView.setText(R.string.bind_tencent_weibo);
						tencentAddListenerView.setVisibility(View.GONE);
						// Resets the follow preference and checkbox so a later rebind starts with
						// following off.
						PreferencesUtil.setTencentWeiboAddListener(false);
						tencentAddListenerCheckBox.setChecked(false);
						sendBroadcast(new Intent("INTENT_TENCENT_WEIBO_ACTION"));
					}

				};
				try {
					unbindTencentWeiboTask.execute();
				} catch (Exception e) {

				} finally {
					taskManager.addTask(unbindTencentWeiboTask);
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	private void unbindRenRen() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.unbind_title);
		builder.setMessage(R.string.unbind_renren_msg);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (unbindRenRenTask != null && unbindRenRenTask.getStatus() == AsyncTask.Status.RUNNING) {
					return;
				}
				unbindRenRenTask = new UnbindRenRenTask(EditBasicInfoActivity.this) {
					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();
						renrenTextView.setText(R.string.bind_renren);
						// RenRen unbinding clears its add-friend preference, which this screen
						// shows no checkbox for.
						PreferencesUtil.setRenRenAddFriend(false);
						sendBroadcast(new Intent("INTENT_RENREN_ACTION"));
					}

				};
				try {
					unbindRenRenTask.execute();
				} catch (Exception e) {

				} finally {
					taskManager.addTask(unbindRenRenTask);
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	private void bindRenRen() {
		ActivityUtil.startActivity(EditBasicInfoActivity.this, BindRenRenActivity.class);
	}

	private void updateWeiboAttention() {
		// Preferences become 1 or 0 flags; for example Tencent on and Sina off sends (1, 0).
		int tencentWeiboAttention = PreferencesUtil.isTencentWeiboAddListener() ? 1 : 0;
		int sinaWeiboAttention = PreferencesUtil.isSinaAddFav() ? 1 : 0;
		// If an update is already running the call does nothing, including not calling finish.
		if (updateAttentionTask == null || updateAttentionTask.getStatus() != AsyncTask.Status.RUNNING) {
			updateAttentionTask = new UpdateAttentionTask(this, tencentWeiboAttention, sinaWeiboAttention);
			// The screen closes at once, so the update is kept running through onDestroy's cancelAll.
			updateAttentionTask.setCancelable(false);
			try {
				updateAttentionTask.execute();
			} catch (Exception e) {

			} finally {

				taskManager.addTask(updateAttentionTask);
			}
			// The screen closes right after starting the update, without waiting for its result.
			finish();
		}
	}

	/**
	 * Copies an editor's value into one TextView and marks the form as changed.
	 */
	protected class OnInfoEditableChangedListener implements OnEditableChangedListener {
		protected TextView textView;

		public OnInfoEditableChangedListener(TextView textView) {
			this.textView = textView;
		}

		@Override
		public void onChanged(EditableController controller) {
			// Compares the view's current text with the editor's value; the text is replaced and
			// Save enabled only when they are not equal.
			if (!textView.getText().equals(infoController.getValue())) {
				textView.setText((CharSequence) infoController.getValue());

				setRightButtonActionEnabled(true);
			}

		}

	}

}
