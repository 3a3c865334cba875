/*
 * Inflates a selectable list row with a name text, an industry text, a check box and an inner item
 * layout, then tags the row with the holder for reuse.
 */
package com.lanrarex.android.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarex.android.R;

public class FriendIntentItemHolder {
	public View view;
	public TextView textView,textView2;
	public CheckBox checkBox;
	public LinearLayout itemView;
	
	public FriendIntentItemHolder(Context context){
		view = View.inflate(context, R.layout.friend_intent_item_activity, null);
		textView = (TextView) view.findViewById(R.id.txt_name);
		textView2 = (TextView) view.findViewById(R.id.txt_industry);
		checkBox = (CheckBox) view.findViewById(R.id.select_mark);
		// itemView is an inner layout found by id, separate from the inflated root held in view.
		itemView = (LinearLayout) view.findViewById(R.id.item_view);
		view.setTag(this);
	}
}
