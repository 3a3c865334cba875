/*
 * Inflates the list_item_2_checked row and keeps its icon, two text lines and checkbox, so each
 * lookup by id happens once per row.
 */
package com.lanrarex.android.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarex.android.R;

/**
 * Two-line list row with an icon and a checkbox.
 */
public class FoxflyListItem2CheckedHolder {
	public View view;
	public ImageView icon;
	public TextView text1;
	public TextView text2;
	public CheckBox check;

	public FoxflyListItem2CheckedHolder(Context context) {
		view = View.inflate(context, R.layout.list_item_2_checked, null);
		icon = (ImageView) view.findViewById(R.id.icon);
		text1 = (TextView) view.findViewById(R.id.text1);
		text2 = (TextView) view.findViewById(R.id.text2);
		check = (CheckBox) view.findViewById(R.id.check);
		// Stored as the row's tag, so getTag() on the row view gives this holder back.
		view.setTag(this);
	}
}
