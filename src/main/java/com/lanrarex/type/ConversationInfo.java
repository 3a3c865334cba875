/*
 * Describes one conversation as Jackson reads it. Keys such as "conversation_id", "owner_id",
 * "with_id", "mylogo", "full_name" and "latest_message" are bound to fields, and the newest
 * message is parsed into a nested MessageInfo. It also carries two boolean flags, isFriendFeed and
 * isFastTalk, whose setters name no JSON key.
 */
package com.lanrarex.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class ConversationInfo implements Serializable {
    public static final int VERIFIED = 1;
    private static final long serialVersionUID = 79802739264398623L;
    private int conversationId;
    /**
     * Filled from the "owner_id" key, and toId is filled from "with_id", so neither JSON key
     * matches its field name.
     */
    private int formId;
    private int toId;
    /**
     * Its setter has no annotation, so it matches the plain "count" key.
     */
    private int count;
    /**
     * Null until set, including when the JSON lacks "latest_message".
     */
    private MessageInfo latestMessage;

    /**
     * Filled from the "mylogo" key, while userName comes from "full_name".
     */
    private String userImage;
    private String userName;
    /**
     * Raw code from "weibo_verified". isVerified() turns it into true only when it equals
     * VERIFIED, which is 1.
     */
    private int weiboVerified;
    /**
     * Set to false explicitly. isFastTalk has no initializer but also starts false, as every Java
     * boolean field does.
     */
    private boolean isFriendFeed = false;
    private boolean isFastTalk;

    public int getConversationId() {
        return conversationId;
    }

    @JsonProperty(value = "conversation_id")
    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public int getFormId() {
        return formId;
    }

    @JsonProperty(value = "owner_id")
    public void setFormId(int formId) {
        this.formId = formId;
    }

    public int getToId() {
        return toId;
    }

    @JsonProperty(value = "with_id")
    public void setToId(int toId) {
        this.toId = toId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public MessageInfo getLatestMessage() {
        return latestMessage;
    }

    @JsonProperty(value = "latest_message")
    public void setLatestMessage(MessageInfo latestMessage) {
        this.latestMessage = latestMessage;
    }

    public String getUserImage() {
        return userImage;
    }

    @JsonProperty(value = "mylogo")
    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserName() {
        return userName;
    }

    @JsonProperty(value = "full_name")
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getWeiboVerified() {
        return weiboVerified;
    }

    @JsonProperty(value = "weibo_verified")
    public void setWeiboVerified(int weiboVerified) {
        this.weiboVerified = weiboVerified;
    }

    public boolean isVerified() {
        return weiboVerified == VERIFIED;
    }

    public boolean isFriendFeed() {
        return isFriendFeed;
    }

    public void setFriendFeed(boolean isFriendFeed) {
        this.isFriendFeed = isFriendFeed;
    }

    public boolean isFastTalk() {
        return isFastTalk;
    }

    public void setFastTalk(boolean isFastTalk) {
        this.isFastTalk = isFastTalk;
    }

}
