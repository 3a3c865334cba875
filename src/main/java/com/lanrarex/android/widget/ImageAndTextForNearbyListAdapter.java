/*
 * Adapts a list of IdentityInfo to grid cells. A new cell gets a new NearbyGridViewItemHolder; a
 * recycled cell reuses the holder it carries. Either way the cell's avatar, name and badge are
 * filled from the user at that position.
 */
package com.lanrarex.android.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.android.view.NearbyGridViewItemHolder;
import com.lanrarex.type.IdentityInfo;

import java.util.List;

/**
 * Grid of nearby users: avatar, name and the verified badge.
 */
public class ImageAndTextForNearbyListAdapter extends BaseAdapter {
	private Context context;
	private List<IdentityInfo> users;

	public ImageAndTextForNearbyListAdapter(Context context, List<IdentityInfo> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid asks for no rows and getItem and getView are
		// never reached with it.
		return users == null ? 0 : users.size();
	}

	@Override
	public IdentityInfo getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NearbyGridViewItemHolder holder;
		if (convertView == null) {
			holder = new NearbyGridViewItemHolder(context);
			convertView = holder.view;
		} else {
			// A recycled cell is expected to carry its holder as its tag; reading it back skips
			// looking its child views up again.
			holder = (NearbyGridViewItemHolder) convertView.getTag();
		}
		IdentityInfo user = users.get(position);
		ImageUtil.setRemoteImage(holder.imageView, user.getHeadImageUrl(), 3, false);
		holder.textView.setText(user.getFullName());
		holder.vipView.setVisibility(user.isVerified() ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
