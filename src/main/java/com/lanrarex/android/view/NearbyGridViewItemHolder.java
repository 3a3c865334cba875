/*
 * Inflates a grid cell with an image, a caption and a VIP badge, and tags the cell with the holder
 * so a recycled cell can be refilled through getTag.
 */
package com.lanrarex.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarex.android.R;

public class NearbyGridViewItemHolder {
	public ImageView imageView;
	public TextView textView;
	public View view;
	public ImageView vipView;
	
	public NearbyGridViewItemHolder(Context context) {
		view = View.inflate(context, R.layout.user_grid_item_activity, null);
		vipView = (ImageView) view.findViewById(R.id.vip_icon);
		imageView = (ImageView) view.findViewById(R.id.item_imageView);
		textView = (TextView) view.findViewById(R.id.item_textView);
		view.setTag(this);
	}

}
