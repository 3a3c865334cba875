/*
 * Carries one tag from a user's detail reply. Jackson fills each field from the JSON key named in
 * its annotation, and the class exposes the values only through getters.
 */
package com.lanrarex.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A tag of UserDetailInfo."myTags"/"targetTags"; equal tag ids mark the tags two users share.
 */
public class TagInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @JsonProperty("entityTypeId")
    private int entityTypeId;
    @JsonProperty("picUrl")
    private String picUrl;
    /**
     * Compare tags by this number, not by tagName: the shared-tag rule in the class comment rests
     * on equal ids alone.
     */
    @JsonProperty("tagId")
    private int tagId;
    @JsonProperty("tagName")
    private String tagName;

    public int getEntityTypeId() {
        return entityTypeId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }
}
