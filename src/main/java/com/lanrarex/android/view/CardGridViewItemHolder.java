/*
 * Inflates one grid-cell layout, looks up its text and image children once, and stores itself as
 * the root view's tag so the holder can be read back from the view later.
 */
package com.lanrarex.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarex.android.R;

public class CardGridViewItemHolder {
	public View view;
	public ImageView imageView;
	public TextView textView;

	public CardGridViewItemHolder(Context context) {
		view = View.inflate(context, R.layout.show_user_item_activity, null);
		textView = (TextView)view.findViewById(R.id.item_textView);
		imageView = (ImageView)view.findViewById(R.id.item_imageView);
		view.setTag(this);
	}
}
