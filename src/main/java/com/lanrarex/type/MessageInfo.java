/*
 * A serializable chat message whose body may hold plain text or a marker that TextUtil recognizes
 * as an image or audio reference. The getters split that body: getBody hides it when it is media,
 * getImageLink and getAudioLink extract a link from it when none was set explicitly, and
 * getChatVoiceTime parses a duration from it when no time was stored. getSendMessage builds an
 * outgoing message stamped with direction "to" and the current time, leaving messageId and
 * conversationId at 0.
 */
package com.lanrarex.type;

import android.text.TextUtils;

import com.lanrarex.util.ParserUtil;
import com.lanrarex.util.TextUtil;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;

public class MessageInfo implements Serializable {
	
	private static final long serialVersionUID = 7658237323697316313L;

	private int messageId;
	private Date sendTime;
	private String direction;
	private String type;
	private String subject;
	private String body;
	private String imageLink;
	private String audioLink;
	private int conversationId;
	private String serialId;
	private long chatVoiceTime;
	
	public static final MessageInfo getSendMessage(String body, String serialId) {
		MessageInfo messageInfo = new MessageInfo();
		messageInfo.setBody(body);
		messageInfo.setDirection("to");
		messageInfo.setSendTime(new Date());
		messageInfo.setSerialId(serialId);
		return messageInfo;
	}
	
	public int getMessageId() {
		return messageId;
	}
	@JsonProperty("message_id")
	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}
	public Date getSendTime() {
		return sendTime;
	}
	/**
	 * The text is turned into a number with new Long, so non-numeric text throws
	 * NumberFormatException, while null or empty text gives the current time.
	 */
	@JsonProperty("time")
	public void setSendTime(String sendTime) {
		if (!TextUtils.isEmpty(sendTime))
			this.sendTime = ParserUtil.parseDate(new Long(sendTime));
		else
			this.sendTime = new Date();
	}
	
	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}
	
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getBody() {
		// Returns null for a null body and for a body that TextUtil classifies as image or audio;
		// otherwise it returns the raw body.
		return body != null ? (TextUtil.isValidMsgImage(body) || TextUtil.isValidMsgAudio(body)) ? null
				: body
				: null;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public int getConversationId() {
		return conversationId;
	}
	@JsonProperty("conversation_id")
	public void setConversationId(int conversationId) {
		this.conversationId = conversationId;
	}
	public String getImageLink() {
		// An explicitly set link wins; otherwise a link is extracted from the body only when the
		// body is a valid image marker.
		return imageLink != null ? imageLink : body != null ? TextUtil
				.isValidMsgImage(body) ? TextUtil.getImageUrl(body) : null : null;
	}
	public void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}
	public String getAudioLink() {
		// Same precedence as getImageLink, using the audio check and TextUtil.getAudioSrc.
		return  audioLink != null ? audioLink : body != null ? TextUtil
				.isValidMsgAudio(body) ? TextUtil.getAudioSrc(body) : null : null;
	}
	public void setAudioLink(String audioLink) {
		this.audioLink = audioLink;
	}
	
	public String getSerialId() {
		return serialId;
	}
	@JsonProperty("serial_id")
	public void setSerialId(String serialId) {
		this.serialId = serialId;
	}
	
	/**
	 * A nonzero stored time is returned as is; for example, a stored time of 0 with an audio body
	 * whose duration text is "12" returns 12.
	 */
	public long getChatVoiceTime() {
		long time = chatVoiceTime;
		// The parsed duration is not written back, so it is recomputed on every call.
		if (chatVoiceTime == 0 && body != null
				&& TextUtil.isValidMsgAudio(body)) {
			// Any failure while extracting or parsing the duration is swallowed, leaving the
			// result at 0.
			try {
				time = Long.parseLong(TextUtil.getAudioDuration(body));
			} catch (Exception ex) {
			}
		}
		return time;
	}
	public void setChatVoiceTime(long chatVoiceTime) {
		this.chatVoiceTime = chatVoiceTime;
	}
}
