/*
 * Inflates the custom_tab layout as a tab indicator, sets its label and text color, and adds a tab
 * with the given Intent as content to the TabHost.
 */
package com.lanrarex.android.util;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanrarex.android.R;

public class TabUtil {
	
	public static TabHost.TabSpec addTabSpec(TabHost tabHost, String label, Intent content) {
		View init = View.inflate(tabHost.getContext(),R.layout.custom_tab, null);
		TextView tv=(TextView)init.findViewById(R.id.text);
		tv.setText(label);
		tv.setTextColor(ResourceUtil.getColor(R.color.black_end));
		// The label doubles as the tab's tag.
		TabHost.TabSpec spec = tabHost.newTabSpec(label);
		spec.setIndicator(init);
		spec.setContent(content);
		tabHost.addTab(spec);
		return spec;
	}
}
