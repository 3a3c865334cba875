/*
 * Wraps a short-url reply: Jackson maps the JSON array "urls" into a list of ShortUrl items, and
 * getUrls returns that list itself rather than a copy.
 */
package com.lanrarex.type;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Sina Weibo's short-url reply: the list "urls".
 */
public class ShortUrlResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @JsonProperty("urls")
    private List<ShortUrl> urls;

    public List<ShortUrl> getUrls() {
        return urls;
    }
}
