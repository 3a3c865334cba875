/*
 * Holds one user entry: identity, full name, a brief text, friend and follower counts, a distance,
 * an image string, two leave times and an exchange-button code. No setter names a JSON key, and
 * each field is set only through its own setter. haveExchangeButton keeps the raw int code, and
 * the boolean method with the same name turns it into a yes or no.
 */
package com.lanrarex.type;

import java.io.Serializable;

public class FastTalkInfo implements Serializable {

    private static final long serialVersionUID = 2038697268638613601L;
    private int userId;
    private int identityId;
    private String fullName;
    private int weiboVip;
    private String brief;
    private int friendsCount;
    private int weiboFollowsCount;
    /**
     * Stored as given, with no unit or range check.
     */
    private int distance;
    private String userImage;
    /**
     * leaveTime is an int while leaveSysTime is a long, so the second can hold values beyond about
     * 2.1 billion. The two are set independently, and nothing here keeps them in step.
     */
    private int leaveTime;
    private long leaveSysTime;
    /**
     * Only 1 makes haveExchangeButton() return true. 0, the default, and any other value give
     * false.
     */
    private int haveExchangeButton;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getIdentityId() {
        return identityId;
    }

    public void setIdentityId(int identityId) {
        this.identityId = identityId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public int getWeiboVip() {
        return weiboVip;
    }

    public void setWeiboVip(int weiboVip) {
        this.weiboVip = weiboVip;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public void setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
    }

    public int getWeiboFollowsCount() {
        return weiboFollowsCount;
    }

    public void setWeiboFollowsCount(int weiboFollowsCount) {
        this.weiboFollowsCount = weiboFollowsCount;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public int getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(int leaveTime) {
        this.leaveTime = leaveTime;
    }

    public long getLeaveSysTime() {
        return leaveSysTime;
    }

    public void setLeaveSysTime(long leaveSysTime) {
        this.leaveSysTime = leaveSysTime;
    }

    public int getHaveExchangeButton() {
        return haveExchangeButton;
    }

    public void setHaveExchangeButton(int haveExchangeButton) {
        this.haveExchangeButton = haveExchangeButton;
    }

    public boolean haveExchangeButton() {
        return haveExchangeButton == 1;
    }
}
