/*
 * Jackson fills this bean through setters annotated with the reply's snake_case keys, except
 * attention, which is mapped straight onto its field. One shape serves both an account entry and a
 * bind reply, so any key the reply lacks keeps its default. errorCode stays 0 and the string
 * fields stay null when their keys are missing.
 */
package com.lanrarex.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A social network account bound to the user (RoosherInfo."sns_accounts"), also the reply of
 * bindWeibo, which carries error_code and msg.
 */
public class SNSCountInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String accessToken;
    private String accessTokenSecret;
    private int platform;
    private int userId;
    private String userName;
    private int errorCode;
    private String errorMsg;
    private String weiboToken;
    /**
     * Annotated on the field rather than on a setter, and read only through isAttention; it is
     * false when the key is absent.
     */
    @JsonProperty("attention")
    private boolean attention;

    public String getAccessToken() {
        return accessToken;
    }

    @JsonProperty("access_token")
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @JsonProperty("access_token_secret")
    public void setAccessTokenSecret(String accessTokenSecret) {
        this.accessTokenSecret = accessTokenSecret;
    }

    @JsonProperty("platform")
    public void setPlatform(int platform) {
        this.platform = platform;
    }

    /**
     * The fox_id key, not a user_id key, fills userId.
     */
    @JsonProperty("fox_id")
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    @JsonProperty("username")
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @JsonProperty("error_code")
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @JsonProperty("msg")
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getWeiboToken() {
        return weiboToken;
    }

    /**
     * The oauth2_token key fills weiboToken, separate from access_token, so one entry can carry
     * both tokens.
     */
    @JsonProperty("oauth2_token")
    public void setWeiboToken(String weiboToken) {
        this.weiboToken = weiboToken;
    }

    public boolean isAttention() {
        return attention;
    }
}
