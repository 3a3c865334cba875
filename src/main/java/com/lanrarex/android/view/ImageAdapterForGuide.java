/*
 * Adapter for a Gallery of guide pages. Each position indexes GUIDES, and each page is an
 * ImageView that fills the Gallery, scaled to fit. A passed convertView is reused.
 */
package com.lanrarex.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lanrarex.android.R;

/**
 * The user guide pages: the four guide pictures and a last, empty page whose selection closes the
 * guide.
 */
public class ImageAdapterForGuide extends BaseAdapter {
	/**
	 * The trailing 0 is the closing page; getCount includes it, giving five positions.
	 */
	private static final int[] GUIDES = { R.drawable.first_guide, R.drawable.second_guide,
			R.drawable.third_guide, R.drawable.fouth_guide, 0 };
	private Context context;

	public ImageAdapterForGuide(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return GUIDES.length;
	}

	@Override
	public Object getItem(int position) {
		return GUIDES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(context);
		imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// On the last page, resource 0 leaves the view with no picture.
		imageView.setImageResource(GUIDES[position]);
		return imageView;
	}
}
