/*
 * Inflates the profile-editing screen and exposes its five section buttons and five matching text
 * views as public fields. Callers attach click listeners and set text on them.
 */
package com.lanrarex.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanrarex.android.R;

public class EditUserInfoView {
	
	public View view;
	
	public ImageButton baseInfoButton;
	public ImageButton photoAlbumButton;
	public ImageButton workInfoButton;
	public ImageButton personalInfoButton;
	public ImageButton contactInfoButton;
	
	public TextView baseInfoTextView;
	public TextView photoInfoTextView;
	public TextView workInfoTextView;
	public TextView personalInfoTextView;
	public TextView contactInfoTextView;
	
	/**
	 * Unlike the row holders, this does not store itself as the view's tag, so it must be kept by
	 * reference.
	 */
	public EditUserInfoView(Context context) {
		view = View.inflate(context, R.layout.edit_user_info_layout, null);
		
		baseInfoButton = (ImageButton)view.findViewById(R.id.base_info_button);
		photoAlbumButton = (ImageButton)view.findViewById(R.id.photo_album_button);
		workInfoButton = (ImageButton)view.findViewById(R.id.work_info_button);
		personalInfoButton = (ImageButton)view.findViewById(R.id.personal_info_button);
		contactInfoButton = (ImageButton)view.findViewById(R.id.contact_info_button);
		
		baseInfoTextView = (TextView)view.findViewById(R.id.base_info_text);
		photoInfoTextView = (TextView)view.findViewById(R.id.photo_info_text);
		workInfoTextView = (TextView)view.findViewById(R.id.work_info_text);
		personalInfoTextView = (TextView)view.findViewById(R.id.personal_info_text);
		contactInfoTextView = (TextView)view.findViewById(R.id.contact_info_text);
	}
}
