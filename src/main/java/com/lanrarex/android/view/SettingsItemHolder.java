/*
 * Inflates a settings row, picking the high layout when the screen resolution string is exactly
 * 480x800 or 480x854 and the normal layout otherwise. It then keeps the row's text and image views
 * and tags the row with the holder.
 */
package com.lanrarex.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarex.android.R;
import com.lanrarex.android.util.ApplicationUtil;

public class SettingsItemHolder {
	public ImageView imageView;
	public TextView textView;
	public View view;

	public SettingsItemHolder(Context context) {
		if (ApplicationUtil.getScreenResolution().equals("480x800")
				|| ApplicationUtil.getScreenResolution().equals("480x854")) {
			view = View.inflate(context, R.layout.settings_item_for_high, null);
		} else {
			view = View.inflate(context, R.layout.settings_item_for_normal,
					null);
		}

		textView = (TextView) view.findViewById(R.id.item_textView);
		imageView = (ImageView) view.findViewById(R.id.item_imageView);
		view.setTag(this);
	}

}
