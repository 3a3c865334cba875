/*
 * Maps one place on a user's card from JSON: its id, its name and its "tags" array. Jackson turns
 * each array element into a TagForUserDetailInfo.
 */
package com.lanrarex.type;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A place on a card (UserDetailInfo."place") with its tags.
 */
public class UserPlaceInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @JsonProperty("id")
    private int id;
    @JsonProperty("name")
    private String name;
    /**
     * The getter hands out this list itself, so a caller that changes it changes the object.
     */
    @JsonProperty("tags")
    private List<TagForUserDetailInfo> tagForUserDetailInfos;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<TagForUserDetailInfo> getTagForUserDetailInfos() {
        return tagForUserDetailInfos;
    }
}
