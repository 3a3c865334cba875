/*
 * Builds a menu of share, follow, invite and rate rows. ensureUi finds each row and gives it its
 * own click listener. Rows that need a linked account check PreferencesUtil first. When the needed
 * id is empty, or getRenRenUid() is not above zero, they show a toast instead of navigating. The
 * other rows start an activity through ActivityUtil, open a fixed web page, or hand a market URI
 * to the system.
 */
package com.lanrarex.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.lanrarex.android.action.LaunchWebSiteAction;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.WidgetUtil;

public class SettingsShareActivity extends FoxflyActivity {
	private LinearLayout shareOnWeibo;
	private LinearLayout favUsOnSinaWeiboLayout;
	private LinearLayout favUsOnTencentLayout;
	
	private LinearLayout shareViaEmailOrPhone;
	private LinearLayout shareViaPhoneBook;
	private LinearLayout shareViaWeiboFriend;
	
	private LinearLayout rateLayout;
	private LinearLayout addFriendFromTencentFriendLayout;
	private LinearLayout addFriendFromRenRenFriendLayout;
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void ensureUi() {
		super.ensureUi();
		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		
		// Hides the title's right action; only the left back action, which just finishes, is used
		// here.
		setRightActionVisible(false);
		shareOnWeibo = (LinearLayout)findViewById(R.id.share_on_weibo);
		shareOnWeibo.setOnClickListener(onShareOnWeiboClickListener);
		
		
		favUsOnSinaWeiboLayout = (LinearLayout)findViewById(R.id.add_fav_on_sina_weibo);
		favUsOnSinaWeiboLayout.setOnClickListener(onFavUsOnSinaWeiboClickListener);
		
		favUsOnTencentLayout = (LinearLayout)findViewById(R.id.add_fav_on_tencent);
		favUsOnTencentLayout.setOnClickListener(onFavUsOnTencentClickListener);
		
		shareViaEmailOrPhone = (LinearLayout)findViewById(R.id.by_email_or_phone);
		shareViaPhoneBook = (LinearLayout)findViewById(R.id.by_phonebook);
		shareViaWeiboFriend = (LinearLayout)findViewById(R.id.by_weibo_friend);
		
		// The three invite rows start different screens. Only the first two need no linked
		// account.
		shareViaEmailOrPhone.setOnClickListener(onEmailOrPhoneClickListener);
		shareViaPhoneBook.setOnClickListener(onPhoneBookClickListener);
		shareViaWeiboFriend.setOnClickListener(onWeiboFriendClickListener);
		
		rateLayout = (LinearLayout)findViewById(R.id.rate_app);
		rateLayout.setOnClickListener(onRateClickListener);
		
		addFriendFromTencentFriendLayout = (LinearLayout)findViewById(R.id.by_tencent_weibo);
		addFriendFromTencentFriendLayout.setOnClickListener(onAddFriendFromTencentFriendClickListener);
		
		addFriendFromRenRenFriendLayout = (LinearLayout)findViewById(R.id.by_renren_friend);
		addFriendFromRenRenFriendLayout.setOnClickListener(onAddFriendFromRenRenFriendClickListener);
	}
	
	@Override
	protected int getLayout() {
		return R.layout.settings_share_activity;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.weibo_share);
	}
	
	private OnClickListener onShareOnWeiboClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Either linked account is enough. The toast appears only when both the SNS account
			// and the open id are empty.
			if(TextUtils.isEmpty(PreferencesUtil.getSnsAccount()) && TextUtils.isEmpty(PreferencesUtil.getTencentWeiboOpenId())) {
				WidgetUtil.ToastMessage(SettingsShareActivity.this, R.string.no_bind_weibo);
			} else {
				ActivityUtil.startActivity(SettingsShareActivity.this, PostEventCommentActivity.class);
			}
		}
	};
	
	
	private OnClickListener onFavUsOnSinaWeiboClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens a fixed web address through LaunchWebSiteAction, with no account check; the
			// next listener does the same with another address.
			new LaunchWebSiteAction(SettingsShareActivity.this,"http://weibo.com/exampleapp").launch();
		}
	};
	
	private OnClickListener onFavUsOnTencentClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			new LaunchWebSiteAction(SettingsShareActivity.this,"http://t.qq.com/exampleapp").launch();
		}
	};
	
	private OnClickListener onBackClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	
	private OnClickListener onEmailOrPhoneClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ActivityUtil.startActivity(SettingsShareActivity.this, ShareFoxcardByEmailsPhonesActivity.class);
		}
	};
	
	private OnClickListener onPhoneBookClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ActivityUtil.startActivity(SettingsShareActivity.this, SelectContactActivity.class);
		}
	};
	
	private OnClickListener onWeiboFriendClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(!TextUtils.isEmpty(PreferencesUtil.getSnsAccount())) {
				// The three friend rows pass the distinct numbers 101, 102 and 103. This one
				// requires a non-empty SNS account.
				ActivityUtil.startWeiboFriendActivity(SettingsShareActivity.this, 101);
			} else {
				WidgetUtil.ToastMessage(SettingsShareActivity.this, R.string.no_bind_weibo);
			}
		}
	};
	
	private OnClickListener onAddFriendFromTencentFriendClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Requires a non-empty open id, unlike the weibo-friend row, which checks the SNS
			// account.
			if(!TextUtils.isEmpty(PreferencesUtil.getTencentWeiboOpenId())) {
				ActivityUtil.startWeiboFriendActivity(SettingsShareActivity.this, 102);
			} else {
				WidgetUtil.ToastMessage(SettingsShareActivity.this, R.string.no_bind_weibo);
			}
		}
	};
	
	private OnClickListener onAddFriendFromRenRenFriendClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The check is numeric: a uid of zero or less counts as not linked.
			if(PreferencesUtil.getRenRenUid() > 0) {
				// Passes "EACH_OTHER" along with 103 to ActivityUtil.startExchangeBatchActivity.
				ActivityUtil.startExchangeBatchActivity(SettingsShareActivity.this, "EACH_OTHER", 103);
			} else {
				WidgetUtil.ToastMessage(SettingsShareActivity.this, R.string.no_bind_renren);
			}
		}
	};
	
	private OnClickListener onRateClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + getPackageName()));
			try {
				SettingsShareActivity.this.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// startActivity throws ActivityNotFoundException when no installed app handles the
				// market URI. Catching it shows a toast instead of crashing.
				WidgetUtil.ToastMessage(SettingsShareActivity.this, getString(R.string.uninstall_market));
			}
		}
	};
}
