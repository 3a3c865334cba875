package com.lanrarex.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A comment on a RenRen feed entry: who wrote it and the text.
 */
public class RenRenFeedComment implements Serializable {

    private static final long serialVersionUID = 1L;
    @JsonProperty("name")
    private String name;
    @JsonProperty("text")
    private String text;

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }
}
