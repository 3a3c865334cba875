/*
 * Inflates one space feed row and keeps its widgets in public fields: the icon and VIP badge, the
 * text lines, a mark label, message, photo and audio images, and a new-friend section with a user
 * name and a brief. The holder is set as the row's tag, so an adapter can refill a recycled row
 * through getTag.
 */
package com.lanrarex.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarex.android.R;

public class SpaceHolder {
	public View view;
	public TextView markText;
	public TextView firstLineText;
	public TextView secondLineText;
	public TextView timeText;
	public ImageView icon;
	public ImageView vipIcon;
	public ImageView msgImage;
	public ImageView photoImageView;
	public ImageView audioImage;
	public LinearLayout newFriendView;
	public TextView userNameTextView;
	public TextView userBriefTextView;
	public SpaceHolder(Context context) {
		view = View.inflate(context, R.layout.list_item_spaces, null);
		
		icon = (ImageView) view.findViewById(R.id.icon);
		vipIcon = (ImageView) view.findViewById(R.id.vip_icon);
		firstLineText = (TextView) view.findViewById(R.id.text1);
		// The time label is text2 and the second line is text3, so the ids do not follow field
		// order.
		timeText = (TextView) view.findViewById(R.id.text2);
		secondLineText = (TextView) view.findViewById(R.id.text3);
		markText = (TextView) view.findViewById(R.id.mark_text);
		msgImage = (ImageView) view.findViewById(R.id.msg_image);
		photoImageView = (ImageView) view.findViewById(R.id.photo_view);
		newFriendView = (LinearLayout) view.findViewById(R.id.new_friend_view);
		userNameTextView = (TextView) view.findViewById(R.id.user_name);
		userBriefTextView = (TextView) view.findViewById(R.id.user_brief);
		audioImage = (ImageView) view.findViewById(R.id.msg_audio);
		view.setTag(this);
	}

}
