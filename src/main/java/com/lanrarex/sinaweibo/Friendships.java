/*
 * Wraps the friendship calls of the Sina Weibo API: following, unfollowing, and reading friend id
 * lists and paged user lists. Each method builds its PostParameter values and hands them to the
 * inherited get or post, giving the class the reply is mapped to. The three user-list methods
 * share getUsers, which always sends uid, a paging value and the fixed count. The constructor
 * passes the access token on to WeiboClient.
 */
package com.lanrarex.sinaweibo;

import com.lanrarex.error.ErrorCode21332Exception;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.http.PostParameter;
import com.lanrarex.sinaweibo.model.IDs;
import com.lanrarex.sinaweibo.model.User;
import com.lanrarex.sinaweibo.model.WeiboUsers;

/**
 * Follow and unfollow, and the lists of whom a user follows, who follows the user and both. Lists
 * come ten users a page.
 */
public class Friendships extends WeiboClient {

	/**
	 * Sent as the count parameter of every list request, so each page holds at most ten users; it
	 * is a string because PostParameter values are strings.
	 */
	private static final String COUNT = "10";

	public Friendships(String accessToken) throws ErrorCode21332Exception {
		super(accessToken);
	}

	public User createFriendship(String uid) throws FoxflyException {
		return post("friendships/create.json", new PostParameter("uid", uid), User.class);
	}

	public void destroyFriendship(String uid) throws FoxflyException {
		// The reply is discarded, so the caller sees only whether the call returned or threw.
		post("friendships/destroy.json", new PostParameter("uid", uid));
	}

	public IDs getFriendsIdsById(String uid) throws FoxflyException {
		return get("friendships/friends/ids.json", new PostParameter("uid", uid), IDs.class);
	}

	/**
	 * Friends and followers page by cursor, while the bilateral list pages by page number, so
	 * getUsers takes the parameter name as an argument.
	 */
	public WeiboUsers getUserFriends(String uid, int cursor) throws FoxflyException {
		return getUsers("friendships/friends.json", uid, "cursor", cursor);
	}

	public WeiboUsers getUserFollowers(String uid, int cursor) throws FoxflyException {
		return getUsers("friendships/followers.json", uid, "cursor", cursor);
	}

	public WeiboUsers getUserBilateralFriends(String uid, int page) throws FoxflyException {
		return getUsers("friendships/friends/bilateral.json", uid, "page", page);
	}

	/**
	 * Sends uid, the paging parameter and count in that order; for example
	 * getUserBilateralFriends("42", 2) sends uid=42, page=2, count=10.
	 */
	private WeiboUsers getUsers(String uri, String uid, String pageName, int page)
			throws FoxflyException {
		return get(uri, new PostParameter[] { new PostParameter("uid", uid),
				new PostParameter(pageName, String.valueOf(page)),
				new PostParameter("count", COUNT) }, WeiboUsers.class);
	}
}
