/*
 * Holds one Sina Weibo status as Jackson maps it from the API's JSON, read back through getters
 * only. created_at and source pass through custom deserializers into a Date and a Source. The
 * picture fields keep the addresses as plain strings. retweetedStatus is itself a Status, so a
 * repost nests its original status inside it.
 */
package com.lanrarex.sinaweibo.model;

import com.lanrarex.sinaweibo.jackson.DateDeserializer;
import com.lanrarex.sinaweibo.jackson.SourceDeserializer;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * A Sina Weibo status as the API sends it; a repost carries the original in retweeted_status.
 */
public class Status implements Serializable {

	/**
	 * Serialization walks the fields, so User, Source and the nested Status must stay
	 * Serializable; all three do.
	 */
	private static final long serialVersionUID = 1L;

	@JsonProperty("created_at")
	@JsonDeserialize(using = DateDeserializer.class)
	private Date createdAt;
	@JsonProperty("text")
	private String text;
	@JsonProperty("source")
	@JsonDeserialize(using = SourceDeserializer.class)
	private Source source;
	@JsonProperty("thumbnail_pic")
	private String thumbnailPic;
	@JsonProperty("bmiddle_pic")
	private String bmiddlePic;
	@JsonProperty("original_pic")
	private String originalPic;
	@JsonProperty("user")
	private User user;
	/**
	 * Jackson fills this nested Status with the same mapping and leaves it null when the reply
	 * lacks the key.
	 */
	@JsonProperty("retweeted_status")
	private Status retweetedStatus;

	public Date getCreatedAt() {
		return createdAt;
	}

	public String getText() {
		return text;
	}

	public Source getSource() {
		return source;
	}

	public String getThumbnailPic() {
		return thumbnailPic;
	}

	public String getBmiddlePic() {
		return bmiddlePic;
	}

	public String getOriginalPic() {
		return originalPic;
	}

	public User getUser() {
		return user;
	}

	public Status getRetweetedStatus() {
		return retweetedStatus;
	}
}
