/*
 * Inflates a user list row with up to four text lines, an avatar and badge, and several optional
 * info blocks, each a layout paired with its text view. It caches them all in public fields and
 * tags the row with this holder, so an adapter can rebind a recycled row by reading the tag.
 */
package com.lanrarex.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarex.android.R;
import com.lanrarex.type.IdentityInfo;

public class FoxflyListItemUserHolder {
	/**
	 * Left null here; a caller stores the row's user so click handlers can read it from the
	 * holder.
	 */
	public IdentityInfo identityInfo;
	public View	view;
	public ImageView icon;
	public TextView firstLineText;
	public TextView timeText;
	public TextView secondLineText;
	public TextView thirdLineText;
	public ImageView vipIcon;
	public LinearLayout contactView;
	public TextView contactText;
	public LinearLayout weiboView;
	public TextView weiboText;
	public LinearLayout layout;
	public ImageView arrow;
	public TextView typeText;
	public LinearLayout tipinfoView;
	public LinearLayout tencentWeiboLayout;
	public TextView tencentWeiboTextView;
	public LinearLayout renrenFriendsLayout;
	public TextView renrenFriendsTextView;
	
	public FoxflyListItemUserHolder(Context context) {
		// Unlike FoxflyListItem1CheckedHolder, nothing is hidden here; the layout file decides the
		// initial visibility of each block.
		view = View.inflate(context, R.layout.list_item_user, null);
		vipIcon = (ImageView) view.findViewById(R.id.vip_icon);
		icon = (ImageView)view.findViewById(R.id.icon);
		firstLineText = (TextView)view.findViewById(R.id.text1);
		timeText = (TextView)view.findViewById(R.id.text2);
		secondLineText = (TextView)view.findViewById(R.id.text3);
		thirdLineText = (TextView)view.findViewById(R.id.text4);
		contactView = (LinearLayout)view.findViewById(R.id.zaizher_friend_view);
		contactText = (TextView)view.findViewById(R.id.zaizher_friend_text);
		weiboView = (LinearLayout)view.findViewById(R.id.weibo_friend_view);
		weiboText = (TextView)view.findViewById(R.id.weibo_friend_text);
		layout = (LinearLayout)view.findViewById(R.id.line_view);
		arrow = (ImageView)view.findViewById(R.id.arrow);
		typeText = (TextView)view.findViewById(R.id.type);
		tipinfoView = (LinearLayout)view.findViewById(R.id.tipinfo_view);
		tencentWeiboLayout = (LinearLayout)view.findViewById(R.id.tencent_weibo_listener_view);
		tencentWeiboTextView = (TextView)view.findViewById(R.id.tencent_weibo_listener_text);
		renrenFriendsLayout = (LinearLayout)view.findViewById(R.id.renren_friends_view);
		renrenFriendsTextView = (TextView)view.findViewById(R.id.renren_friends_text);
		// Tagging last means getTag on the row yields a holder with every field already looked up.
		view.setTag(this);
	}
	
}
