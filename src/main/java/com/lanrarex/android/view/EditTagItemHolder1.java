/*
 * Same as EditTagItemHolder but inflates the edit_tag_item_activity1 layout, reusing the txt_name
 * id inside it.
 */
package com.lanrarex.android.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanrarex.android.R;

public class EditTagItemHolder1 {
	public View view;
	public TextView textView;
	
	public EditTagItemHolder1(Context context){
		view = View.inflate(context, R.layout.edit_tag_item_activity1, null);
		textView = (TextView) view.findViewById(R.id.txt_name);
		view.setTag(this);
	}
}
