/*
 * Inflates a grid cell with a single image view and tags the cell with the holder, so recycled
 * cells skip the id lookup.
 */
package com.lanrarex.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lanrarex.android.R;

public class PhotoAlbumGridViewItemHolder {
	public ImageView imageView;
	public View view;
	
	public PhotoAlbumGridViewItemHolder(Context context) {
		view = View.inflate(context, R.layout.show_user_item_activity1, null);
		imageView = (ImageView) view.findViewById(R.id.item_imageView);
		view.setTag(this);
	}

}
