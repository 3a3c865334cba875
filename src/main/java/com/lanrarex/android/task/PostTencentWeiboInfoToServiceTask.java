/*
 * Posts to Tencent Weibo through the service provider. With a picture it uploads the bitmap, then
 * calls tencentWeiboAddpic with the returned link; without one it calls tencentWeiboAdd with the
 * text only.
 */
package com.lanrarex.android.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.ResourceUtil;
import com.lanrarex.error.FoxflyException;

public class PostTencentWeiboInfoToServiceTask extends FoxflyBusyTask<Context> {

	private String content;
	private Bitmap pic;

	public PostTencentWeiboInfoToServiceTask(Context context, String content,
			Bitmap pic) {
		super(context, R.string.processing);
		this.content = content;
		this.pic = pic;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		if (pic != null) {
			// Empty or null text with a picture is replaced by the default share-picture string
			// from resources. Text-only posts are sent as given.
			if (TextUtils.isEmpty(content)) {
				content = ResourceUtil.getString(R.string.share_pic);
			}
			String picpath = Application.getServiceProvider()
					.uploadImage(pic).getImageLink();
			Application.getServiceProvider().tencentWeiboAddpic(content,
					picpath);
		} else {
			Application.getServiceProvider().tencentWeiboAdd(content);
		}	
	}
}
