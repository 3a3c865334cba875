/*
 * Inflates a job-info list row and keeps its position, company and address texts, which read
 * text1, text2 and text3 in that order. The holder is set as the row's tag for reuse.
 */
package com.lanrarex.android.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanrarex.android.R;

public class JobInfoHolder {
	public TextView companyName;
	public TextView address;
	public TextView positionName;;
	public View view;
	public JobInfoHolder(Context context) {
		view = View.inflate(context, R.layout.list_item_jobinfo, null);
		positionName = (TextView)view.findViewById(R.id.text1);
		companyName = (TextView)view.findViewById(R.id.text2);
		address = (TextView)view.findViewById(R.id.text3);
		view.setTag(this);
	}

}
