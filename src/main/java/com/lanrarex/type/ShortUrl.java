/*
 * Holds one entry of a short-url reply: Jackson sets urlShort from the JSON key "url_short", and
 * getUrlShort only reads it back.
 */
package com.lanrarex.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One item of Sina Weibo's short-url reply.
 */
public class ShortUrl implements Serializable {

    private static final long serialVersionUID = 1L;
    @JsonProperty("url_short")
    private String urlShort;

    public String getUrlShort() {
        return urlShort;
    }
}
