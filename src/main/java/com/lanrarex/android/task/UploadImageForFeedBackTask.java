/*
 * Uploads a Bitmap through uploadImage and keeps the UploadResultInfo for getResult. It is the
 * same call UploadImageTask makes, but this class extends FoxflyTask and gets no string resource
 * id.
 */
package com.lanrarex.android.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.UploadResultInfo;

public class UploadImageForFeedBackTask extends FoxflyTask<Context> {

	private Bitmap image;
	private UploadResultInfo result;

	public UploadImageForFeedBackTask(Context context, Bitmap image) {
		super(context);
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
