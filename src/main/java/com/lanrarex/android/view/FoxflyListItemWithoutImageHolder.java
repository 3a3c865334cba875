/*
 * Inflates a single-text list row, keeps its text1 view, and tags the row with the holder so a
 * recycled row can be refilled through getTag.
 */
package com.lanrarex.android.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanrarex.android.R;

public class FoxflyListItemWithoutImageHolder {
	public View view;
	public TextView textView;
	
	public FoxflyListItemWithoutImageHolder(Context context) {
		view = View.inflate(context, R.layout.list_item_1_without_image, null);
		textView = (TextView) view.findViewById(R.id.text1);
		view.setTag(this);
	}
}
