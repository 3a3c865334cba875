/*
 * Sends a Weibo post through the service provider's postWeiboInfoToService. It uses the overload
 * that takes the bitmap when a picture is given and the text-only one otherwise, and keeps the
 * ResponseInfo reply.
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

public class PostWeiboInfoToServiceTask extends FoxflyBusyTask<Context> {

	private String content;
	private Bitmap pic;
	private ResponseInfo responseInfo;

	public PostWeiboInfoToServiceTask(Context context, String content,
			Bitmap pic) {
		super(context, R.string.processing);
		this.content = content;
		this.pic = pic;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		if (pic != null) {
			// A picture post with empty or null text gets the default share-picture string. A
			// text-only post is sent unchanged, even if empty.
			if (TextUtils.isEmpty(content)) {
				content = ResourceUtil.getString(R.string.share_pic);
			}
			responseInfo = Application.getServiceProvider()
					.postWeiboInfoToService(content, pic);
		} else {
			responseInfo = Application.getServiceProvider()
					.postWeiboInfoToService(content);
		}
	}

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}

}
