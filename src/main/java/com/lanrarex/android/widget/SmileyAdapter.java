package com.lanrarex.android.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanrarex.android.util.FileUtil;

import java.util.List;
import java.util.Map;

/**
 * Grid of smiley images; each item is a FileUtil smiley entry (name and drawable id).
 */
public class SmileyAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> smileys;

	public SmileyAdapter(Context context, List<Map<String, String>> smileys) {
		this.context = context;
		this.smileys = smileys;
	}

	@Override
	public int getCount() {
		// FileUtil's list stays null when the smiley file could not be read.
		return smileys == null ? 0 : smileys.size();
	}

	@Override
	public Object getItem(int position) {
		return smileys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(context);
		imageView.setImageResource(Integer.parseInt(smileys.get(position).get(FileUtil.IMAGE_RESOURCE)));
		return imageView;
	}
}
