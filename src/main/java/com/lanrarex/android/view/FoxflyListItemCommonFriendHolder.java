/*
 * Inflates a common-friend list row, caches its avatar, badge, two text lines and the invite,
 * send-card and send-message buttons, and tags the row with this holder. Listeners and visibility
 * are left to the caller.
 */
package com.lanrarex.android.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarex.android.R;

public class FoxflyListItemCommonFriendHolder {
	public View	view;
	public ImageView userIcon;
	public ImageView vipIcon;
	public TextView firstLineText;
	public TextView secondLineText;
	public Button inviteButton;
	public Button sendCardButton;
	public Button sendMsgButton;
	
	public FoxflyListItemCommonFriendHolder(Context context) {
		view = View.inflate(context, R.layout.list_item_common_friend, null);
		firstLineText = (TextView)view.findViewById(R.id.text1);
		secondLineText = (TextView)view.findViewById(R.id.text2);
		userIcon = (ImageView)view.findViewById(R.id.icon);
		vipIcon = (ImageView) view.findViewById(R.id.vip_icon);
		inviteButton = (Button)view.findViewById(R.id.invite_button);
		sendCardButton = (Button)view.findViewById(R.id.send_card_button);
		sendMsgButton = (Button)view.findViewById(R.id.send_msg_button);
		view.setTag(this);
	}
}
