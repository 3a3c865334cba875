/*
 * Posts content to Weibo with the subject as a hashtag, attaching the photo as a full-quality JPEG
 * when one is given. For source type 2, content that contains the recommendation string turns the
 * name between that prefix and the first colon into an @ mention.
 */
package com.lanrarex.android.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanrarex.android.R;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.ResourceUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.StatusController;
import com.lanrarex.sinaweibo.http.ImageItem;

import java.io.ByteArrayOutputStream;

public class SyncWeiboTask extends FoxflyTask<Context> {

	private StatusController controller;
	private String subject;
	private String content;
	private Bitmap photo;
	private int sourceType;

	public SyncWeiboTask(Context context, String subject, String content, Bitmap photo,
			int sourceType) {
		super(context);

		this.subject = subject;
		this.content = content;
		this.photo = photo;
		this.sourceType = sourceType;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		controller = new StatusController(PreferencesUtil.getWeiboToken());

		byte[] picdata;
		String recomment = ResourceUtil.getString(R.string.recomment);
		
		// a recommendation turns the recommended name into a weibo mention
		if(sourceType == 2){
			if(content.contains(recomment)){
				int end = content.indexOf(":");
				// The +1 skips one separator after the recommendation prefix. Example with prefix
				// Rec: content "Rec Zed: hi" and subject Job give end 7, name Zed and content
				// "#Job# @Zed hi".
				String name = content.substring(recomment.length()+1, end);
				content = "#" + subject+ "# @"+name + content.substring(end+1);
			} else {
				content = "#" + subject+ "# " + content;
			}
		} else {
			// All other cases only prefix the hashtag; for example subject Job and content hi give
			// "#Job# hi".
			content = "#" + subject+ "# " + content;
		}
		if (photo != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);

			picdata = bos.toByteArray();

			ImageItem imageItem = new ImageItem("pic", picdata);
			controller.upload(content, imageItem);
		} else {
			controller.update(content);
		}
	}
}
