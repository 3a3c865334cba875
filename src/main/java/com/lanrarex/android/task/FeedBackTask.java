/*
 * Submits feedback text through the service provider. When a bitmap is given, it first uploads the
 * image with UploadImageForFeedBackTask and sends the text together with the returned image link.
 */
package com.lanrarex.android.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;

public class FeedBackTask extends FoxflyBusyTask<Context> {

	private String content;
	private Bitmap bitmap;

	public FeedBackTask(Context context, String content, Bitmap bitmap) {
		super(context, R.string.processing);
		this.content = content;
		this.bitmap = bitmap;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		if (bitmap != null) {
			new UploadImageForFeedBackTask(getContext(), bitmap) {
				@Override
				protected void onExecuteOk() {
					super.onExecuteOk();
					// With an empty link no feedback is posted at all.
					if (!TextUtils.isEmpty(getResult().getImageLink())) {
						try {
							Application
									.getServiceProvider()
									.postFeedBack(FeedBackTask.this.content,
											getResult().getImageLink());
						} catch (FoxflyException e) {
							Toast.makeText(getContext(), e.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					}
				}
			}.execute();
		} else {
			// Without a bitmap, the text is posted directly with a null image link.
			Application.getServiceProvider().postFeedBack(content, null);
		}
	}

}
