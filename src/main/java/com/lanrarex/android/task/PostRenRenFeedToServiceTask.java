/*
 * Publishes a feed through the service provider. An optional picture is uploaded first, and its
 * returned link is passed as the image path; responseInfo keeps the reply.
 */
package com.lanrarex.android.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.ResourceUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.ResponseInfo;

public class PostRenRenFeedToServiceTask extends FoxflyBusyTask<Context> {

	private String content;
	private Bitmap pic;
	private ResponseInfo responseInfo;

	public PostRenRenFeedToServiceTask(Context context, String content,
			Bitmap pic) {
		super(context, R.string.processing);
		this.content = content;
		this.pic = pic;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		String picpath = null;
		// With no picture, picpath stays null and content goes as given. With a picture and empty
		// or null content, a default share-picture text replaces it so the feed still carries
		// text.
		if (pic != null) {
			if (TextUtils.isEmpty(content)) {
				content = ResourceUtil.getString(R.string.share_pic);
			}
			picpath = Application.getServiceProvider()
					.uploadImage(pic).getImageLink();
		}
		responseInfo = Application.getServiceProvider().publishFeedToService(content, picpath);
	}

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}

}
