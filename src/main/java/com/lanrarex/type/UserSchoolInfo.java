/*
 * Maps one school on a user's card from JSON: its id, its name and its "tags" array. Jackson turns
 * each array element into a TagForUserDetailInfo.
 */
package com.lanrarex.type;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A school on a card (UserDetailInfo."education") with its tags.
 */
public class UserSchoolInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @JsonProperty("id")
    private int id;
    /**
     * The JSON key here is "school_name", not the plain "name" that the place and skill types
     * read.
     */
    @JsonProperty("school_name")
    private String schoolName;
    @JsonProperty("tags")
    private List<TagForUserDetailInfo> tagForUserDetailInfos;

    public int getId() {
        return id;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public List<TagForUserDetailInfo> getTagForUserDetailInfos() {
        return tagForUserDetailInfos;
    }
}
