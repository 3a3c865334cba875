/*
 * Inflates one tag-editing list row, caches its name text view, and stores itself as the row's
 * tag.
 */
package com.lanrarex.android.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanrarex.android.R;

public class EditTagItemHolder {
	public View view;
	public TextView textView;
	
	public EditTagItemHolder(Context context){
		view = View.inflate(context, R.layout.edit_tag_item_activity, null);
		textView = (TextView) view.findViewById(R.id.txt_name);
		view.setTag(this);
	}
}
