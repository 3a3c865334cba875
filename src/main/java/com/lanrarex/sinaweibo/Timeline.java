package com.lanrarex.sinaweibo;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.http.PostParameter;
import com.lanrarex.sinaweibo.model.Statuses;

/**
 * A user's own statuses, newest first. Anyone's timeline is public, so no token is sent.
 */
public class Timeline extends WeiboClient {

	public Statuses getUserTimelines(String uid, int page) throws FoxflyException {
		return getTimelines(uid, page, "10");
	}

	/**
	 * Only the latest status: its callers show just that one.
	 */
	public Statuses getUserTimelines1(String uid, int page) throws FoxflyException {
		return getTimelines(uid, page, "1");
	}

	private Statuses getTimelines(String uid, int page, String count) throws FoxflyException {
		return get("statuses/user_timeline.json", new PostParameter[] {
				new PostParameter("uid", uid), new PostParameter("page", String.valueOf(page)),
				new PostParameter("count", count) }, Statuses.class, false);
	}
}
