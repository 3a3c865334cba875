/*
 * Describes one friend feed entry as Jackson reads it: a numeric "type", the "invoker" as an
 * IdentityInfo, an "update_time" string converted to a Date, a content text and an "activity_id".
 * The type code is kept raw, and each is… method compares it with one distinct constant from 1 to
 * 11, so at most one of them is true for a given item. Any other code, including the default 0,
 * makes every check false.
 */
package com.lanrarex.type;

import android.text.TextUtils;

import com.lanrarex.android.util.DateUtil;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;

public class FriendFeedItemInfo implements Serializable {
    private static final int FRIEND_TIP_TYPE = 1;// 好友tips

    private static final int FRIEND_UPDATE_TYPE = 2;// 好友更新

    private static final int FRIEND_EVENT_TYPE = 3;// 活动

    private static final int FRIEND_KP_GAME_TYPE = 4;// KP勾兑

    private static final int FRIEND_TEST_GAME_TYPE = 5;// 平面游戏

    private static final int FRIEND_CONTACT_MATCH_TYPE = 6;// 到时通讯录匹配

    private static final int FRIEND_WEIBO_MATCH_TYPE = 7;// 到时微博匹配

    private static final int FRIEND_CONTACT_MATCH_TYPE_BATCH = 8;// 通讯录朋友批量匹配成功

    private static final int FRIEND_WEIBO_MATCH_TYPE_BATCH = 9;// 微博朋友批量匹配成功

    private static final int FRIEND_ADD_PHOTO = 10;// 新增头像

    private static final int FRIEND_ADD_NEW_FRIEND = 11;// 新增好友

    private static final long serialVersionUID = -3506156306044277936L;

    // 不动，Json解析
    private int feedType;

    /**
     * Parsed from the nested "invoker" object, and null when that key is absent.
     */
    private IdentityInfo identityInfo;

    /**
     * When set through the String setter, a null or empty string becomes the current time rather
     * than null. The Date overload stores whatever it gets, null included.
     */
    private Date updateTime;

    // 不动，Json解析
    private String content;

    // 不动，Json解析
    private int eventId;

    /**
     * Has no JSON key annotation and no parsing, so it holds whatever string its setter receives.
     */
    private String invokerFoxIds;

    public int getFeedType() {
        return feedType;
    }

    @JsonProperty(value = "type")
    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * Jackson calls this overload for "update_time", so the text-to-Date conversion happens here.
     */
    @JsonProperty(value = "update_time")
    public void setUpdateTime(String updateTime) {
        // TextUtils.isEmpty is true for both null and "", so either case takes the else branch.
        // Any other text goes to DateUtil.getDateFromString, and its result is stored as is.
        if (!TextUtils.isEmpty(updateTime)) {
            this.updateTime = DateUtil.getDateFromString(updateTime);
        } else {
            // Uses the moment of parsing, so an item sent without a time reads as just updated.
            this.updateTime = new Date();
        }
    }

    /**
     * Takes a Date directly, with no fallback, bypassing the empty-string check of the String
     * overload.
     */
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isFriendTip() {
        return feedType == FRIEND_TIP_TYPE;
    }

    public boolean isFriendUpate() {
        return feedType == FRIEND_UPDATE_TYPE;
    }

    public boolean isFriendAttend() {
        return feedType == FRIEND_EVENT_TYPE;
    }

    public boolean isFriendKPGame() {
        return feedType == FRIEND_KP_GAME_TYPE;
    }

    public boolean isFriendTestGame() {
        return feedType == FRIEND_TEST_GAME_TYPE;
    }

    public boolean isFriendMatch() {
        return feedType == FRIEND_CONTACT_MATCH_TYPE;
    }

    public boolean isWeiboMatch() {
        return feedType == FRIEND_WEIBO_MATCH_TYPE;
    }

    public boolean isFriendBatchMatch() {
        return feedType == FRIEND_CONTACT_MATCH_TYPE_BATCH;
    }

    public boolean isWeiboBatchMatch() {
        return feedType == FRIEND_WEIBO_MATCH_TYPE_BATCH;
    }

    public boolean isFriendAddNewFriend() {
        return feedType == FRIEND_ADD_NEW_FRIEND;
    }

    public boolean isFriendAddPhoto() {
        return feedType == FRIEND_ADD_PHOTO;
    }

    public IdentityInfo getIdentityInfo() {
        return identityInfo;
    }

    @JsonProperty(value = "invoker")
    public void setIdentityInfo(IdentityInfo identityInfo) {
        this.identityInfo = identityInfo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getEventId() {
        return eventId;
    }

    @JsonProperty(value = "activity_id")
    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getInvokerFoxIds() {
        return invokerFoxIds;
    }

    public void setInvokerFoxIds(String invokerFoxIds) {
        this.invokerFoxIds = invokerFoxIds;
    }

}
