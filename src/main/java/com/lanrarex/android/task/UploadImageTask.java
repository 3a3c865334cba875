/*
 * Uploads a Bitmap through uploadImage and keeps the UploadResultInfo for getResult. It makes the
 * same call as UploadImageForFeedBackTask, but it extends FoxflyBusyTask and passes the
 * sending_image string to its superclass.
 */
package com.lanrarex.android.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.UploadResultInfo;

public class UploadImageTask extends FoxflyBusyTask<Context> {

	private Bitmap image;
	private UploadResultInfo result;

	public UploadImageTask(Context context, Bitmap image) {
		super(context, R.string.sending_image);
		this.image = image;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		this.result = Application.getServiceProvider().uploadImage(image);

	}

	/**
	 * Returns null until onExecute has completed.
	 */
	public UploadResultInfo getResult() {
		return this.result;
	}
}
