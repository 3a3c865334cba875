/*
 * Static helpers that start the app's screens. Most of them build an explicit Intent for one
 * activity class, add extras under fixed string keys and call startActivity on the given context.
 * The key strings and TYPE numbers are the only link to the started activity, so they have to
 * match what that activity reads. isFirstRun keeps a static list of classes, the keyboard helpers
 * set the window's soft input mode, and one picker overload registers a one-shot broadcast
 * receiver.
 */
package com.lanrarex.android.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.WindowManager;

import com.lanrarex.android.CommonWeiboFriendActivity;
import com.lanrarex.android.ConversationActivity;
import com.lanrarex.android.DialogActivity;
import com.lanrarex.android.DialogForFastTalkActivity;
import com.lanrarex.android.ExchangeBatchActivity;
import com.lanrarex.android.FastTalkActivity;
import com.lanrarex.android.FriendBatchMatchActivity;
import com.lanrarex.android.FriendIntentionActivity;
import com.lanrarex.android.GameActivity;
import com.lanrarex.android.InviteByWeiboActivity;
import com.lanrarex.android.LoginWithWeiboNextActivity;
import com.lanrarex.android.MainActivity;
import com.lanrarex.android.PickBitmapActivity;
import com.lanrarex.android.SendFoxCardActivity;
import com.lanrarex.android.ShowUserIdentityActity;
import com.lanrarex.android.WeiboDetailForUserActivity;
import com.lanrarex.android.WeiboForUserActivity;
import com.lanrarex.android.WeiboFriendActivity;
import com.lanrarex.android.WeiboUserCardActivity;
import com.lanrarex.android.view.OnBitmapPickedListener;
import com.lanrarex.sinaweibo.model.Status;
import com.lanrarex.type.ConversationInfo;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.RenRenFeedSummery;
import com.lanrarex.type.TencentWeiboInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtil {

	/**
	 * Holds the activity classes already answered true during this process. It only grows and is
	 * static, so each class gets true at most once while the process lives.
	 */
	private static List<Class<?>> buffer = new ArrayList<Class<?>>();

	/**
	 * Returns true only when ApplicationUtil reports a first run and this activity class has not
	 * asked before. For example, if the same activity class calls twice during a first run, it
	 * gets true and then false, even from a new instance.
	 */
	public final static boolean isFirstRun(Activity act) {
		boolean isFirstRun = false;

		// check if first run
		if (ApplicationUtil.isFirstRun()) {
			Class<? extends Activity> clazz = act.getClass();

			if (!buffer.contains(act.getClass())) {
				buffer.add(clazz);
				isFirstRun = true;
			}
		}

		return isFirstRun;
	}

	/**
	 * setSoftInputMode replaces the whole mode value, including any adjust setting, so only the
	 * always-hidden state remains.
	 */
	public static final void hideKeyboardAlways(Activity activity) {
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Also replaces the whole mode value, leaving only the always-visible state.
	 */
	public static final void showKeyboardAlways(Activity activity) {
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * Starts cls with no extras and no flags.
	 */
	public static final void startActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		context.startActivity(intent);
	}

	/**
	 * The receiver is registered before the activity starts, so the picked-bitmap broadcast cannot
	 * arrive first. It unregisters itself on that broadcast, which also comes, with no bitmap, when
	 * nothing is picked.
	 */
	public static void startPickBitmapActivity(final Context context,
			final int action, final OnBitmapPickedListener onBitmapPicked,
			boolean needCrop) {
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context receiverContext, Intent receiverIntent) {
				Bitmap bitmap = receiverIntent
						.getParcelableExtra("PickBitmapActivity.INTENT_BITMAP");
				// A null listener is allowed, and the broadcast is still consumed and the receiver
				// removed.
				if (onBitmapPicked != null && bitmap != null) {
					onBitmapPicked.onPicked(bitmap);
				}
				receiverContext.unregisterReceiver(this);
			}
		}, new IntentFilter("com.foxfly.android.intent.action.INTENT_BITMAP_PICKED"));

		Intent intent = new Intent(context, PickBitmapActivity.class);
		intent.putExtra("PickBitmapActivity.INTENT_ACTION", action);
		// needCrop is put in as given under the key INTENT_NO_CROP.
		intent.putExtra("INTENT_NO_CROP", needCrop);
		context.startActivity(intent);
	}
	
	/**
	 * Starts the picker with the same two extras but registers no receiver, so nothing here reacts
	 * to the picked-bitmap broadcast.
	 */
	public static void startPickBitmapActivity(final Context context,
			final int action, boolean needCrop) {
		Intent intent = new Intent(context, PickBitmapActivity.class);
		intent.putExtra("PickBitmapActivity.INTENT_ACTION", action);
		intent.putExtra("INTENT_NO_CROP", needCrop);
		context.startActivity(intent);
	}

	/**
	 * The two overloads put their data under different keys, IDENTITY_INFO or CONVERSATION_INFO,
	 * so each launch carries only one of them.
	 */
	public static final void startConversationActivity(Context context,
			IdentityInfo identityInfo) {
		Intent intent = new Intent(context, ConversationActivity.class);
		intent.putExtra("IDENTITY_INFO", identityInfo);
		context.startActivity(intent);
	}

	public static final void startConversationActivity(Context context,
			ConversationInfo conversationInfo) {
		Intent intent = new Intent(context, ConversationActivity.class);
		intent.putExtra("CONVERSATION_INFO",
				conversationInfo);
		context.startActivity(intent);
	}

	/**
	 * TYPE 101 goes with WEIBO_STATUS here. The other two starters for the same activity pair 102
	 * with TENCENT_WEIBO_INFO and 103 with RENREN_FEED_SUMMERY.
	 */
	public static final void startWeiboDetailActivity(Context context,
			Status status) {
		Intent intent = new Intent(context, WeiboDetailForUserActivity.class);
		intent.putExtra("WEIBO_STATUS", status);
		intent.putExtra("TYPE", 101);
		context.startActivity(intent);
	}

	public static final void startSendFoxCardActivity(Context context,
			IdentityInfo identityInfo) {
		Intent intent = new Intent(context, SendFoxCardActivity.class);
		intent.putExtra("IDENTITY_INFO", identityInfo);
		context.startActivity(intent);
	}

	/**
	 * Same as the identity-only overload, plus the CONTENT string.
	 */
	public static final void startSendFoxCardActivity(Context context,
			IdentityInfo identityInfo, String content) {
		Intent intent = new Intent(context, SendFoxCardActivity.class);
		intent.putExtra("IDENTITY_INFO", identityInfo);
		intent.putExtra("CONTENT", content);
		context.startActivity(intent);
	}

	/**
	 * The cast requires the caller to pass an ArrayList; any other List implementation throws
	 * ClassCastException here, before anything starts.
	 */
	public static final void startSendFoxCardActivity(Context context,
			List<Integer> list) {
		Intent intent = new Intent(context, SendFoxCardActivity.class);
		intent.putExtra("USER_IDS",
				(ArrayList<Integer>) list);
		context.startActivity(intent);
	}
	
	/**
	 * Only this overload sets IS_WEIBOFRIEND.
	 */
	public static final void startSendFoxCardActivity(Context context,
			IdentityInfo identityInfo, boolean isWeiboFriend) {
		Intent intent = new Intent(context, SendFoxCardActivity.class);
		intent.putExtra("IDENTITY_INFO", identityInfo);
		intent.putExtra("IS_WEIBOFRIEND", isWeiboFriend);
		context.startActivity(intent);
	}

	/**
	 * type is forwarded unchanged under TYPE, and no default is applied.
	 */
	public static final void startCommonWeiboFriendActivity(Context context,
			IdentityInfo identityInfo, int type) {
		Intent intent = new Intent(context, CommonWeiboFriendActivity.class);
		intent.putExtra("IDENTITY_INFO", identityInfo);
		intent.putExtra("TYPE", type);
		context.startActivity(intent);
	}

	public static final void startInviteByWeiboActivity(Context context,
			String inviteContent, int type) {
		Intent intent = new Intent(context, InviteByWeiboActivity.class);
		intent.putExtra("WEIBO_CONTENT", inviteContent);
		intent.putExtra("TYPE", type);
		context.startActivity(intent);
	}

	/**
	 * identityInfo must not be null, because its head image url is read here and sent as a
	 * separate IMAGE_URL extra next to the identity itself.
	 */
	public static final void startShowUserIdentityActivity(Context context,
			IdentityInfo identityInfo) {
		Intent intent = new Intent(context, ShowUserIdentityActity.class);
		intent.putExtra("IDENTITY_INFO", identityInfo);
		intent.putExtra("IMAGE_URL",
				identityInfo.getHeadImageUrl());
		context.startActivity(intent);
	}

	/**
	 * type is a String and typeString is an int; they are sent under TYPE and TYPE_STRING.
	 */
	public static final void startExchangeBatchActivity(Context context,
			String type, int typeString) {
		Intent intent = new Intent(context, ExchangeBatchActivity.class);
		intent.putExtra("TYPE", type);
		intent.putExtra("TYPE_STRING", typeString);
		context.startActivity(intent);
	}

	public static final void startGameActivity(Context context, String url) {
		Intent intent = new Intent(context, GameActivity.class);
		intent.putExtra("URL_STRING", url);
		context.startActivity(intent);

	}

	public static final void startFriendIntentionActivity(Context context) {
		Intent intent = new Intent(context, FriendIntentionActivity.class);
		context.startActivity(intent);
	}

	public static final void startFriendBatchMatchActivity(Context context,
			String invokerFoxIds) {
		Intent intent = new Intent(context, FriendBatchMatchActivity.class);
		intent.putExtra("INVOKER_FOXIDS", invokerFoxIds);
		context.startActivity(intent);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity. setFlags sets
	 * the intent's flags to exactly this one flag.
	 */
	public static final void startDialogActivity(Context context,
			String messageString) {
		Intent intent = new Intent(context, DialogActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("GOLDEN_MESSAGE", messageString);
		context.startActivity(intent);
	}

	/**
	 * Uses the same new-task flag as startDialogActivity. Here TYPE carries a String, and the int
	 * userId goes under USER_ID.
	 */
	public static final void startFastTalkDialogActivity(Context context,
			String type, String messageString, String reply, int userId) {
		Intent intent = new Intent(context, DialogForFastTalkActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("TYPE", type);
		intent.putExtra("FAST_TALK_MESSAGE", messageString);
		intent.putExtra("FAST_TALK_REPLY", reply);
		intent.putExtra("USER_ID", userId);
		context.startActivity(intent);
	}

	/**
	 * foxId is sent under USER_ID, the same key the fast-talk dialog starter uses for its user.
	 */
	public static final void startFastTalkActivity(Context context, int foxId) {
		Intent intent = new Intent(context, FastTalkActivity.class);
		intent.putExtra("USER_ID", foxId);
		context.startActivity(intent);
	}

	public final static void startLoginWithWeiboNextActivity(Context context,
			String type) {
		Intent intent = new Intent(context, LoginWithWeiboNextActivity.class);
		intent.putExtra("TYPE", type);
		context.startActivity(intent);
	}

	/**
	 * The identity, the RenRen token and the caller's TYPE go out together, and TYPE is not fixed
	 * here.
	 */
	public static final void startWeiboForUserActivity(Context context,
			int type, IdentityInfo identityInfo, String renrenAccessToken) {
		Intent intent = new Intent(context, WeiboForUserActivity.class);
		intent.putExtra("IDENTITY_INFO", identityInfo);
		intent.putExtra("REN_REN_TOKEN", renrenAccessToken);
		intent.putExtra("TYPE", type);
		context.startActivity(intent);
	}

	/**
	 * TYPE 102 pairs with TENCENT_WEIBO_INFO for the shared detail activity.
	 */
	public static final void startWeiboDetailActivity(Context context,
			TencentWeiboInfo tencentWeiboInfo) {
		Intent intent = new Intent(context, WeiboDetailForUserActivity.class);
		intent.putExtra("TENCENT_WEIBO_INFO",
				tencentWeiboInfo);
		intent.putExtra("TYPE", 102);
		context.startActivity(intent);
	}

	/**
	 * Both objects are sent under their own keys in one intent, and no TYPE is set.
	 */
	public static final void startWeiboUserCardActivity(Context context,
			TencentWeiboInfo tencentWeiboInfo, Status status) {
		Intent intent = new Intent(context, WeiboUserCardActivity.class);
		intent.putExtra("TENCENT_WEIBO_INFO",
				tencentWeiboInfo);
		intent.putExtra("WEIBO_STATUS", status);
		context.startActivity(intent);
	}

	/**
	 * TYPE 103 pairs with RENREN_FEED_SUMMERY for the shared detail activity.
	 */
	public static final void startRenRenFeedDetailActivity(Context context,
			RenRenFeedSummery renRenFeedSummery) {
		Intent intent = new Intent(context, WeiboDetailForUserActivity.class);
		intent.putExtra("RENREN_FEED_SUMMERY",
				renRenFeedSummery);
		intent.putExtra("TYPE", 103);
		context.startActivity(intent);
	}

	public static final void startWeiboFriendActivity(Context context, int type) {
		Intent intent = new Intent(context, WeiboFriendActivity.class);
		intent.putExtra("TYPE", type);
		context.startActivity(intent);
	}
	
	/**
	 * IS_SIGN_UP passes the caller's flag through unchanged.
	 */
	public static final void startMainActivity(Context context, boolean isSignUp) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("IS_SIGN_UP", isSignUp);
		context.startActivity(intent);
	}
}
