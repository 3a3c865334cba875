/*
 * Posts a status to Sina Weibo through a StatusController built from the stored Weibo token. When
 * a bitmap is given it is uploaded as a JPEG image item. The outcome is then reported by toast,
 * judged from the returned Status.
 */
package com.lanrarex.android.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import com.lanrarex.android.R;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.StatusController;
import com.lanrarex.sinaweibo.http.ImageItem;

import java.io.ByteArrayOutputStream;

public class PostWeiboTask extends FoxflyBusyTask<Context> {

	private String weiboContent;
	private Bitmap bitmap;
	private com.lanrarex.sinaweibo.model.Status status;
	private StatusController controller;

	public PostWeiboTask(Context context, String weiboContent, Bitmap bitmap) {
		super(context, R.string.posting_weibo);
		this.weiboContent = weiboContent;
		this.bitmap = bitmap;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		controller = new StatusController(PreferencesUtil.getWeiboToken());

		if (bitmap != null) {
			// The bitmap is compressed at quality 100 into memory and sent as a part named "pic";
			// no file is written.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(CompressFormat.JPEG, 100, bos);
			byte[] picdata = bos.toByteArray();
			ImageItem imageItem = new ImageItem("pic", picdata);
			status = controller.upload(weiboContent, imageItem);
		}
		else {
			status = controller.update(weiboContent);
		}
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();

		// Success is judged by the reply carrying a user. A Status without a user, or no Status at
		// all, shows the failure toast.
		if (status != null && status.getUser() != null)
			WidgetUtil.ToastMessage(getContext(), R.string.post_weibo_ok);
		else if (status != null && status.getUser() == null)
			WidgetUtil.ToastMessage(getContext(), R.string.send_weibo_failed);
		else
			WidgetUtil.ToastMessage(getContext(), R.string.send_weibo_failed);
	}

	public com.lanrarex.sinaweibo.model.Status getResultStatus() {
		return status;
	}
}
