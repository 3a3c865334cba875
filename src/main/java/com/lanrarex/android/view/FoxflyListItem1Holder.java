/*
 * Inflates the list_item_1 row once and keeps direct references to its icon and text views.
 */
package com.lanrarex.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarex.android.R;

/**
 * One-line list row with an icon.
 */
public class FoxflyListItem1Holder {
	public View view;
	public ImageView icon;
	public TextView textView;

	public FoxflyListItem1Holder(Context context) {
		view = View.inflate(context, R.layout.list_item_1, null);
		icon = (ImageView) view.findViewById(R.id.icon);
		textView = (TextView) view.findViewById(R.id.text1);
		// Tagging the row with its holder lets getTag() on a reused row return these views.
		view.setTag(this);
	}
}
