/*
 * Inflates a two-line list row and caches the child views a list adapter fills: avatar, verified
 * badge, text lines, time, photo, and a new-friend block with name and brief. It tags the row with
 * this holder so a recycled row can be bound again without repeated lookups.
 */
package com.lanrarex.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarex.android.R;
import com.lanrarex.type.IdentityInfo;

public class FoxflyListItem2Holder {
	/**
	 * Not set by the constructor; stays null until a caller stores the user shown in this row.
	 */
	public IdentityInfo	identityInfo;
	public View	view;
	public ImageView icon;
	public TextView firstLineText;
	public TextView timeText;
	public TextView secondLineText;
	public ImageView vipIcon;
	public TextView userNameTextView;
	public TextView userBriefTextView;
	public LinearLayout newFriendView;
	public ImageView photoImageView;
	
	public FoxflyListItem2Holder(Context context) {
		view = View.inflate(context, R.layout.list_item_2, null);
		vipIcon = (ImageView) view.findViewById(R.id.vip_icon);
		icon = (ImageView)view.findViewById(R.id.icon);
		firstLineText = (TextView)view.findViewById(R.id.text1);
		timeText = (TextView)view.findViewById(R.id.text2);
		secondLineText = (TextView)view.findViewById(R.id.text3);
		photoImageView = (ImageView)view.findViewById(R.id.photo_view);
		newFriendView = (LinearLayout)view.findViewById(R.id.new_friend_view);
		userNameTextView = (TextView)view.findViewById(R.id.user_name);
		userBriefTextView = (TextView)view.findViewById(R.id.user_brief);
		// Set last, after every field is looked up, so a holder read back from the tag is fully
		// populated.
		view.setTag(this);
	}
	
}
