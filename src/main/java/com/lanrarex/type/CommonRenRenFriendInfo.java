/*
 * Plain bean for one friend entry, holding a uid and mainurl besides the fox id, name, identity id
 * and two int codes. No setter names a JSON key, so the keys match the bean names. The state and
 * isVip codes are kept raw, and isFriend, isRoosherUser and isVip turn them into booleans.
 */
package com.lanrarex.type;

import java.io.Serializable;

public class CommonRenRenFriendInfo implements Serializable {
    private static final long serialVersionUID = -5965238389809791535L;
    private static final int VIP = 1;
    private static final int NOT_FRIEND = 2;
    private static final int FRIEND = 3;
    private int foxId;
    /**
     * Relation code: isFriend() tests for 3 and isRoosherUser() for 2. A fresh object holds 0,
     * which matches neither.
     */
    private int state;
    /**
     * isVip() is true only when this equals 1, so any other nonzero value counts as not VIP.
     */
    private int isVip;
    private int identityId;
    private String name;
    private String mainurl;
    private int uid;

    public String getMainurl() {
        return this.mainurl;
    }

    public void setMainurl(String mainurl) {
        this.mainurl = mainurl;
    }

    public int getUid() {
        return this.uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getFoxId() {
        return this.foxId;
    }

    public void setFoxId(int foxId) {
        this.foxId = foxId;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFriend() {
        return this.state == 3;
    }

    public boolean isRoosherUser() {
        return this.state == 2;
    }

    public int getIsVip() {
        return this.isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public boolean isVip() {
        return this.isVip == 1;
    }

    public int getIdentityId() {
        return this.identityId;
    }

    public void setIdentityId(int identityId) {
        this.identityId = identityId;
    }
}
