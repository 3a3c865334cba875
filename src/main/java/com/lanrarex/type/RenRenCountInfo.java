/*
 * Jackson maps each key straight onto its field, and only getters are exposed, so the values are
 * fixed after mapping. The int fields id, uid and friendsCount read as 0 when their keys are
 * absent, and the string fields read as null.
 */
package com.lanrarex.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A RenRen account: the user's bound account in RoosherInfo."renren", or a RenRen friend.
 */
public class RenRenCountInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @JsonProperty("accessToken")
    private String accessToken;
    @JsonProperty("friendsCount")
    private int friendsCount;
    @JsonProperty("headurl")
    private String headurl;
    @JsonProperty("id")
    private int id;
    @JsonProperty("name")
    private String name;
    /**
     * uid and id come from separate keys and are both kept; nothing here relates them.
     */
    @JsonProperty("uid")
    private int uid;

    public String getAccessToken() {
        return accessToken;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public String getHeadurl() {
        return headurl;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getUid() {
        return uid;
    }
}
