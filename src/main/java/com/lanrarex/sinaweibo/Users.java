/*
 * Looks up one Sina Weibo user by uid through the inherited get, sending uid as a query parameter
 * and mapping the reply to User.
 */
package com.lanrarex.sinaweibo;

import com.lanrarex.error.ErrorCode21332Exception;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.http.PostParameter;
import com.lanrarex.sinaweibo.model.User;

public class Users extends WeiboClient {

	public Users(String accessToken) throws ErrorCode21332Exception {
		super(accessToken);
	}

	public User showUserById(String uid) throws FoxflyException {
		return get("users/show.json", new PostParameter("uid", uid), User.class);
	}
}
