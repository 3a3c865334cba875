package com.lanrarex.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A tag shown on a card or profile section ("tags"): its name, entity type and picture.
 */
public class TagForUserDetailInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @JsonProperty("entityTypeId")
    private int entityTypeId;
    @JsonProperty("name")
    private String name;
    @JsonProperty("picUrl")
    private String picUrl;

    public int getEntityTypeId() {
        return entityTypeId;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
