/*
 * Maps a Sina Weibo user from the API's JSON with Jackson, using the snake_case key on each field,
 * and exposes it read-only. The profile image address is kept as a string and is offered both raw
 * and as a URL.
 */
package com.lanrarex.sinaweibo.model;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A Sina Weibo user as the API sends it (snake_case keys).
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a String, the same type that the uid parameters of the request methods take.
	 */
	@JsonProperty("id")
	private String id;
	@JsonProperty("screen_name")
	private String screenName;
	@JsonProperty("location")
	private String location;
	@JsonProperty("profile_image_url")
	private String profileImageUrl;
	@JsonProperty("followers_count")
	private int followersCount;
	@JsonProperty("verified")
	private boolean verified;

	public String getId() {
		return id;
	}

	public String getScreenName() {
		return screenName;
	}

	public String getLocation() {
		return location;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	/**
	 * Null when the address is missing or not a URL.
	 */
	public URL getProfileImageURL() {
		// A new URL is built on every call; new URL also throws MalformedURLException for a null,
		// relative or unknown-protocol string, so each of these ends in null.
		try {
			return new URL(profileImageUrl);
		} catch (MalformedURLException e) {
			return null;
		}
	}

	public int getFollowersCount() {
		return followersCount;
	}

	public boolean isVerified() {
		return verified;
	}
}
