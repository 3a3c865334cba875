/*
 * Uploads a bitmap as the avatar for the given id through the service provider and stores the
 * upload result. onExecuteOk shows the uploaded toast after the base handling. getImageUrl and
 * getInfoCompletion read the stored result, so calling them before a successful onExecute throws a
 * NullPointerException.
 */
package com.lanrarex.android.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.UploadResultInfo;

public class UploadPhotoTask extends FoxflyBusyTask<Context> {
	private UploadResultInfo result;
	private Bitmap photo;
	private int id;

	public UploadPhotoTask(Context context, Bitmap photo, int id) {
		super(context, R.string.uploading);
		this.photo = photo;
		this.id = id;
	}

	@Override
    protected void onExecute() throws FoxflyException {
		result = Application.getServiceProvider().uploadAvatar(photo, id);
	}

	@Override
    protected void onExecuteOk() {
		super.onExecuteOk();
		WidgetUtil.ToastMessage(getContext(), R.string.uploaded);
	}

	public String getImageUrl() {
		return result.getImageLink();
	}
	
	public int getInfoCompletion(){
		return result.getInfoCompletion();
	}
}
