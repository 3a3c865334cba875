/*
 * Models one Tencent Weibo item as Jackson reads it. Most fields are filled straight from their
 * annotated JSON keys. timestamp and vip carry no annotation, so Jackson reaches them only through
 * the two private annotated setters. Those setters turn the wire form into a Date and a boolean,
 * and the getters expose the converted values.
 */
package com.lanrarex.type;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A Tencent Weibo post or user as the Tencent API sends it ("info" of TencentData). The API gives
 * the time in seconds and the vip flag as 0 or 1.
 */
public class TencentWeiboInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @JsonProperty("from")
    private String from;
    @JsonProperty("head")
    private String head;
    @JsonProperty("headurl")
    private String headurl;
    @JsonProperty("id")
    private String id;
    /**
     * The JSON key is the singular "image", but it holds a list of picture strings.
     */
    @JsonProperty("image")
    private List<String> images;
    @JsonProperty("location")
    private String location;
    @JsonProperty("nick")
    private String nick;
    @JsonProperty("openid")
    private String openid;
    @JsonProperty("origtext")
    private String origtext;
    private Date timestamp;
    private boolean vip;

    public String getFrom() {
        return from;
    }

    public String getHead() {
        return head;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getId() {
        return id;
    }

    public List<String> getImages() {
        return images;
    }

    public String getLocation() {
        return location;
    }

    public String getNick() {
        return nick;
    }

    public String getOpenid() {
        return openid;
    }

    public String getOrigtext() {
        return origtext;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    @JsonProperty("timestamp")
    private void setTimestamp(long seconds) {
        // The API sends seconds and Date expects milliseconds. For example, 1500000000 becomes new
        // Date(1500000000000L). Because seconds is a long, the product is computed in long and
        // does not overflow int.
        this.timestamp = new Date(seconds * 1000);
    }

    public boolean isVip() {
        return vip;
    }

    @JsonProperty("isvip")
    private void setVip(int isvip) {
        // Any non-zero value counts as vip: 1 or 2 give true, and only 0 gives false.
        this.vip = isvip != 0;
    }
}
