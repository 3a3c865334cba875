/*
 * Uploads a bitmap as the avatar for the given id through the service provider and keeps the
 * result, from which the image link and the info-completion value are read.
 */
package com.lanrarex.android.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.UploadResultInfo;

public class SetUserAvatarTask extends FoxflyTask<Context> {
	private Bitmap photo;
	private int id;
	private UploadResultInfo result;

	public SetUserAvatarTask(Context context, Bitmap photo, int id) {
		super(context);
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
	}
	
	/**
	 * Call only after a successful run; until onExecute stores it, result is null.
	 */
	public String getImageUrl(){
		return result.getImageLink();
	}
	
	public int getInfoCompletion(){
		return result.getInfoCompletion();
	}

}
