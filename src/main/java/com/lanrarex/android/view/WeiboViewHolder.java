/*
 * Inflates the list_item_weibo row and looks up each of its child views once, keeping them in
 * public fields for whoever fills the row.
 */
package com.lanrarex.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarex.android.R;

/**
 * List row for one weibo post: author, time, text, an optional picture and the source.
 */
public class WeiboViewHolder {
	public View view;
	public ImageView userIcon;
	public ImageView vipIcon;
	public TextView userNameText;
	public TextView timeText;
	public TextView weiboContentText;
	/**
	 * A plain View, not the picture itself: weiboImage below holds the bitmap and is found by its
	 * own id.
	 */
	public View weiboPic;
	public ImageView weiboImage;
	public TextView resourceText;

	public WeiboViewHolder(Context context) {
		view = View.inflate(context, R.layout.list_item_weibo, null);
		userIcon = (ImageView) view.findViewById(R.id.icon);
		vipIcon = (ImageView) view.findViewById(R.id.vip_icon);
		userNameText = (TextView) view.findViewById(R.id.weibo_user_name);
		timeText = (TextView) view.findViewById(R.id.weibo_item_time);
		weiboContentText = (TextView) view.findViewById(R.id.weibo_content_text);
		weiboPic = view.findViewById(R.id.weibo_item_pic);
		weiboImage = (ImageView) view.findViewById(R.id.weibo_image);
		resourceText = (TextView) view.findViewById(R.id.weibo_resource_text);
		// The holder becomes the row's tag, so getTag() on the row returns it with all these
		// views.
		view.setTag(this);
	}
}
