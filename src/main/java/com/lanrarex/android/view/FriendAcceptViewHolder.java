/*
 * Inflates a friend-accept list row and keeps its icon, VIP badge, name and description texts, and
 * its send-message and OK buttons in public fields. The holder is stored as the row's tag, so an
 * adapter can recover it from a recycled view and skip calling findViewById again.
 */
package com.lanrarex.android.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarex.android.R;

public class FriendAcceptViewHolder {
	public View view;
	public ImageView icon;
	public ImageView vipIcon;
	public TextView nameText;
	public TextView descText;
	public Button sendMessageButton;
	public Button okButton;
	
	public FriendAcceptViewHolder(Context context) {
		view = View.inflate(context, R.layout.list_item_friend_accept, null);
		icon = (ImageView) view.findViewById(R.id.icon);
		vipIcon = (ImageView) view.findViewById(R.id.vip_icon);
		nameText = (TextView) view.findViewById(R.id.text1);
		descText = (TextView) view.findViewById(R.id.text2);
		sendMessageButton = (Button) view.findViewById(R.id.send_message);
		okButton = (Button) view.findViewById(R.id.ok_button);
		view.setTag(this);
	}
}
