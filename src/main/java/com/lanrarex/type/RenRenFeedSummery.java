/*
 * Maps one feed entry from RenRen's JSON with Jackson; every field is set from its annotated key
 * and read back through a getter. The "comments" key becomes a RenRenFeedComments object and
 * "attachment" a list of RenRenFeedAttachment, each null when its key is missing. update_time is
 * kept as the raw string and is not parsed into a date.
 */
package com.lanrarex.type;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One entry of a RenRen user's feed, with its attachments and comments.
 */
public class RenRenFeedSummery implements Serializable {

    private static final long serialVersionUID = 1L;
    @JsonProperty("description")
    private String description;
    @JsonProperty("comments")
    private RenRenFeedComments feedComments;
    @JsonProperty("headurl")
    private String headurl;
    @JsonProperty("href")
    private String href;
    @JsonProperty("name")
    private String name;
    @JsonProperty("prefix")
    private String prefix;
    /**
     * The key is singular, yet Jackson expects a JSON array here and maps each element to a
     * RenRenFeedAttachment.
     */
    @JsonProperty("attachment")
    private List<RenRenFeedAttachment> renRenFeedAttachments;
    @JsonProperty("title")
    private String title;
    @JsonProperty("update_time")
    private String updateTime;

    public String getDescription() {
        return description;
    }

    public RenRenFeedComments getFeedComments() {
        return feedComments;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getHref() {
        return href;
    }

    public String getName() {
        return name;
    }

    public String getPrefix() {
        return prefix;
    }

    public List<RenRenFeedAttachment> getRenRenFeedAttachments() {
        return renRenFeedAttachments;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
