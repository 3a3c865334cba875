/*
 * Carries one friend entry that Jackson fills from JSON. Each @JsonProperty setter binds a server
 * key, such as "fox_id", "logo" or "sns_account", to its field, and the unannotated setters bind
 * by bean name, such as "state" and "name". The int codes state and isVip are kept raw, and
 * isFriend, isRoosherUser and isVip turn them into booleans.
 */
package com.lanrarex.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class CommonFriendInfo implements Serializable {
    private static final long serialVersionUID = -5303052000030217228L;
    private static final int VIP = 1;
    private static final int NOT_FRIEND = 2;
    private static final int FRIEND = 3;
    private int foxId;
    /**
     * Raw relation code: 3 means friend and 2 means Roosher user. Any other value, including the
     * default 0, makes both checks false.
     */
    private int state;
    private String name;
    private String userLink;
    private String snsAccount;
    /**
     * Filled from the "weibo_verified" key, not from a key named like the field. isVip() is true
     * only when it is exactly 1.
     */
    private int isVip;
    private int identityId;

    public int getFoxId() {
        return this.foxId;
    }

    @JsonProperty(value = "fox_id")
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

    public String getUserLink() {
        return this.userLink;
    }

    @JsonProperty(value = "logo")
    public void setUserLink(String userLink) {
        this.userLink = userLink;
    }

    public String getSnsAccount() {
        return this.snsAccount;
    }

    @JsonProperty(value = "sns_account")
    public void setSnsAccount(String snsAccount) {
        this.snsAccount = snsAccount;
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

    @JsonProperty(value = "weibo_verified")
    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public boolean isVip() {
        return this.isVip == 1;
    }

    public int getIdentityId() {
        return this.identityId;
    }

    @JsonProperty(value = "identity_id")
    public void setIdentityId(int identityId) {
        this.identityId = identityId;
    }
}
