package com.lanrarex.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An attachment of a RenRen feed entry; media type "photo" has its picture at src.
 */
public class RenRenFeedAttachment implements Serializable {

    private static final long serialVersionUID = 1L;
    @JsonProperty("media_type")
    private String mediaType;
    @JsonProperty("src")
    private String src;

    public String getMediaType() {
        return mediaType;
    }

    public String getSrc() {
        return src;
    }
}
