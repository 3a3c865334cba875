/*
 * Posts text to Weibo using the stored Weibo token, attaching an image when a bitmap is given, and
 * toasts the outcome. onExecute uses upload with a JPEG image item, or a plain update when there
 * is no bitmap. onExecuteOk reports success only when the returned status carries a user.
 */
package com.lanrarex.android.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanrarex.android.R;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.StatusController;
import com.lanrarex.sinaweibo.http.ImageItem;

import java.io.ByteArrayOutputStream;

public class ShareZazzerbyWeiboTask extends FoxflyBusyTask<Context> {

	private com.lanrarex.sinaweibo.model.Status status;
	private String shareContent;
	private Bitmap bitmap;
	private StatusController controller;

	public ShareZazzerbyWeiboTask(Context context, String shareContent, Bitmap bitmap) {
		super(context, R.string.sharing);
		this.shareContent = shareContent;
		this.bitmap = bitmap;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		controller = new StatusController(PreferencesUtil.getWeiboToken());
		byte[] picdata;

		if (bitmap != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Quality 100 keeps the JPEG at full quality; the bytes are sent as an image item
			// named pic.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			picdata = bos.toByteArray();

			ImageItem imageItem = new ImageItem("pic", picdata);
			status = controller.upload(shareContent, imageItem);

		} else {
			status = controller.update(shareContent);
		}
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();

		// A null status and a status without a user both show the connection error message.
		if (status != null && (status.getUser() != null)) {
			WidgetUtil.ToastMessage(getContext(), R.string.shared);
		} else if (status != null && (status.getUser() == null)) {
			WidgetUtil.ToastMessage(getContext(), R.string.connection_error);
		}else {
			WidgetUtil.ToastMessage(getContext(), R.string.connection_error);
		}
	}

	public com.lanrarex.sinaweibo.model.Status getResultStatus() {
		return this.status;
	}
}
