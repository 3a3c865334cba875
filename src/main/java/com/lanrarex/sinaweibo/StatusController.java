package com.lanrarex.sinaweibo;

import com.lanrarex.error.ErrorCode21332Exception;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.http.ImageItem;
import com.lanrarex.sinaweibo.http.PostParameter;
import com.lanrarex.sinaweibo.model.Status;

/**
 * Posts statuses, with or without a picture.
 */
public class StatusController extends WeiboClient {

	public StatusController(String accessToken) throws ErrorCode21332Exception {
		super(accessToken);
	}

	public Status update(String text) throws FoxflyException {
		return post("statuses/update.json", new PostParameter("status", text), Status.class);
	}

	public Status upload(String text, ImageItem item) throws FoxflyException {
		return postMultiPart("statuses/upload.json",
				new PostParameter[] { new PostParameter("status", text) }, item, Status.class, true);
	}

	/**
	 * Sets the remark on the user followed last (the caller follows just before).
	 */
	public void updateRemark(String remark) throws FoxflyException {
		post("friendships/remark/update.json", new PostParameter("remark", remark));
	}
}
