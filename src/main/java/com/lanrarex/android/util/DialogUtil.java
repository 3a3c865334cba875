/*
 * Builds and shows three AlertDialogs on the given Activity: a photo-source picker, an
 * email-or-phone form and a share confirmation. The first two pass their clicks to the caller's
 * listener. The third handles its own buttons: it posts the content and bitmap, and it finishes
 * the activity on cancel or on success.
 */
package com.lanrarex.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import com.lanrarex.android.R;
import com.lanrarex.android.task.PostWeiboInfoToServiceTask;

/**
 * Dialog相关
 *
 */
public class DialogUtil {
	
	/**
	 * 选择系统图片 
	 * @param context
	 */
	public static void showBitmapPickDialog(final Activity context, DialogInterface.OnClickListener li) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.select_photo);
		// The listener receives the index of the tapped item within the select_photo array. Cancel
		// has no listener and only dismisses.
		builder.setItems(R.array.select_photo, li);
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}
	
	public static void showEmailPhoneOptionDialog(final Activity context, DialogInterface.OnClickListener li) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.email_or_phone);
		// The inflated layout is not returned to the caller; only li receives the OK click.
		builder.setView(View.inflate(context, R.layout.email_phone_layout, null));
		builder.setPositiveButton(R.string.ok, li);
		builder.create().show();
	}
	
	public static void showDialog(Activity activity, final String content, final Bitmap bitmap) {
		// act is final so the anonymous listeners can capture it. On OK the task posts content and
		// bitmap, and only its success callback shows the toast and finishes the activity.
		final Activity act = activity;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.share_to_weibo);
		builder.setMessage(R.string.share_edit_info);
		builder.setNegativeButton(R.string.cancel,  new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				act.finish();
			}
		});
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new PostWeiboInfoToServiceTask(act, content, bitmap) {
					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();
						WidgetUtil.ToastMessage(act, R.string.shared_ok);
						act.finish();
					}
				}.execute();
			}
		});
		builder.create();
		builder.show();
	}
	
}
