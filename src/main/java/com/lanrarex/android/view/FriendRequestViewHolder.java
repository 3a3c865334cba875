/*
 * Inflates a friend-request list row and keeps its icon, VIP badge, name, description and status
 * texts, its accept and ignore buttons, and its personal-note layout in public fields. The holder
 * becomes the row's tag, so a recycled row can be refilled through getTag.
 */
package com.lanrarex.android.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarex.android.R;

public class FriendRequestViewHolder {
	public View view;
	public ImageView icon;
	public ImageView vipIcon;
	public TextView nameText;
	public TextView descText;
	public TextView statusText;
	public Button acceptButton;
	public Button ignoreButton;
	public Button blockButton;
	public LinearLayout personalNoteView;
	
	public FriendRequestViewHolder(Context context) {
		view = View.inflate(context, R.layout.list_item_friend_request, null);
		icon = (ImageView) view.findViewById(R.id.icon);
		vipIcon = (ImageView) view.findViewById(R.id.vip_icon);
		nameText = (TextView) view.findViewById(R.id.text1);
		descText = (TextView) view.findViewById(R.id.text2);
		// The status line is text3, after text1 for the name and text2 for the description.
		statusText = (TextView) view.findViewById(R.id.text3);
		acceptButton = (Button) view.findViewById(R.id.accept_button);
		ignoreButton = (Button) view.findViewById(R.id.ignore_button);
		personalNoteView = (LinearLayout) view.findViewById(R.id.personal_note_view);
		view.setTag(this);
	}
}
