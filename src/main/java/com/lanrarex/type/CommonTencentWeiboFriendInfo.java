/*
 * Holds one Tencent Weibo friend entry: nick, fansOpenid, head, the raw isvip and state codes, a
 * fox id and an identity id. isVip, isFriend and isRoosherUser read the int codes by comparing
 * them with 1, 3 and 2. These are the values held by ISVIP, ISFRIEND and ISROOSHERUSER.
 */
package com.lanrarex.type;

import java.io.Serializable;

public class CommonTencentWeiboFriendInfo implements Serializable {
    private static final long serialVersionUID = -5951872346357865508L;
    private static final int ISVIP = 1;
    private static final int ISROOSHERUSER = 2;
    private static final int ISFRIEND = 3;
    private String nick;
    private String fansOpenid;
    private String head;
    /**
     * isVip() is true only for exactly 1, so every other value, including the default 0, counts as
     * not VIP.
     */
    private int isvip;
    /**
     * Only 3 (friend) and 2 (Roosher user) are recognised. 0, the value before setState is called,
     * answers false to both checks.
     */
    private int state;
    private int foxId;
    private int identityId;

    public String getNick() {
        return this.nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getFansOpenid() {
        return this.fansOpenid;
    }

    public void setFansOpenid(String fansOpenid) {
        this.fansOpenid = fansOpenid;
    }

    public String getHead() {
        return this.head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public int getIsvip() {
        return this.isvip;
    }

    public void setIsvip(int isvip) {
        this.isvip = isvip;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isVip() {
        return this.isvip == 1;
    }

    public boolean isFriend() {
        return this.state == 3;
    }

    public boolean isRoosherUser() {
        return this.state == 2;
    }

    public int getFoxId() {
        return this.foxId;
    }

    public void setFoxId(int foxId) {
        this.foxId = foxId;
    }

    public int getIdentityId() {
        return this.identityId;
    }

    public void setIdentityId(int identityId) {
        this.identityId = identityId;
    }
}
