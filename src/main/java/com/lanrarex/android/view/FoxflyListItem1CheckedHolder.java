/*
 * Inflates a checkable list row, caches its icon, text, check box and icon container, and tags the
 * row with this holder for later lookup.
 */
package com.lanrarex.android.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrarex.android.R;

public class FoxflyListItem1CheckedHolder {
	public View view;
	public ImageView icon;
	public TextView text1;
	public CheckBox check;
	public RelativeLayout iconView;
	
	public FoxflyListItem1CheckedHolder(Context context){
		view = View.inflate(context, R.layout.list_item_1_checked, null);
		icon = (ImageView)view.findViewById(R.id.icon);
		text1 = (TextView)view.findViewById(R.id.text1);
		check = (CheckBox)view.findViewById(R.id.check);
		iconView = (RelativeLayout)view.findViewById(R.id.icon_view);
		// The icon container starts hidden, so the row shows only text and check box unless a
		// caller makes it visible again.
		iconView.setVisibility(View.GONE);
		view.setTag(this);
	}
}
