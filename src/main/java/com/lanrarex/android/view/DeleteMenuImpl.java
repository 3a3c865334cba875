/*
 * Adds a "delete all" item to an activity's options menu for one user's messages. Selecting it
 * asks for confirmation, then runs DeleteMessageAllTask. When the task succeeds, it removes the
 * matching conversation and closes the activity. Other items go to MenuImplBase.
 */
package com.lanrarex.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.task.DeleteMessageAllTask;
import com.lanrarex.android.util.WidgetUtil;

public class DeleteMenuImpl extends MenuImplBase {
	private Activity activity;
	private int userId;
	
	public DeleteMenuImpl(Activity activity, int userId) {
		super(activity);
		this.activity = activity;
		this.userId = userId;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, R.id.menuitem_delete, Menu.NONE, R.string.delete_all).setIcon(R.drawable.ic_menu_delete);     
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch(id) {
		case R.id.menuitem_delete:{
			boolean ret = true;
			// When the current identity's state is 3, only a toast is shown and false is returned;
			// no dialog appears.
			if( Application.getUserIdentityProvider().getCurrentIdentity().getState() ==3){
				WidgetUtil.ToastMessage(activity, R.string.frozen_tip);
				ret = false;
			}else
			{		
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			dialog.setTitle(R.string.delete_all);
			dialog.setMessage(R.string.delete_dialog_msg);
			// Cancel has no listener, so it just closes the dialog.
			dialog.setNegativeButton(R.string.cancel, null);
			dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					new DeleteMessageAllTask(DeleteMenuImpl.this.activity, DeleteMenuImpl.this.userId) {
						@Override
						protected void onExecuteOk() {
							super.onExecuteOk();		
							Application.getConversationProvider().deleteConversationByToId(DeleteMenuImpl.this.userId);
							DeleteMenuImpl.this.activity.finish();
						}
					}.execute();	
				}
			}).show();
			}
			// True for the confirmation path, even before the user answers the dialog.
			return ret;
		}
			
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
