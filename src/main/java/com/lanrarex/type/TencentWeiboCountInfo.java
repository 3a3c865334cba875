/*
 * Describes a bound Tencent Weibo account as Jackson reads it: its token, open id, nickname,
 * follower count and attention flag. Each value is set from its JSON key and read back through a
 * getter.
 */
package com.lanrarex.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The user's bound Tencent Weibo account (RoosherInfo."tencentWeibo").
 */
public class TencentWeiboCountInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The token is an ordinary field here, so it travels with the object whenever the object is
     * serialized.
     */
    @JsonProperty("accessToken")
    private String accessToken;
    @JsonProperty("fansnum")
    private int fansnum;
    @JsonProperty("nick")
    private String nick;
    @JsonProperty("openid")
    private String openid;
    /**
     * Here attention arrives as a JSON boolean, whereas TencentWeiboInfo's vip flag arrives as an
     * int and is converted.
     */
    @JsonProperty("attention")
    private boolean attention;

    public String getAccessToken() {
        return accessToken;
    }

    public int getFansnum() {
        return fansnum;
    }

    public String getNick() {
        return nick;
    }

    public String getOpenid() {
        return openid;
    }

    public boolean isAttention() {
        return attention;
    }
}
