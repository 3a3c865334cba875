/*
 * Holds one page of fox ids as Jackson reads it. The id list comes from "data", and the paging
 * counters come from "all_page_count", "page_count" and "page_index".
 */
package com.lanrarex.type;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class CommonZazzerFriendInfo implements Serializable {
    private static final long serialVersionUID = -8576141467842199143L;
    /**
     * Holds every id of the page as a list of Integer, not a single id. It stays null if the JSON
     * has no "data" key.
     */
    private List<Integer> foxId;
    private int allPageCount;
    private int pageCount;
    /**
     * Set from "page_index", while the getter and setter use the bean name index.
     */
    private int index;

    public List<Integer> getFoxId() {
        return this.foxId;
    }

    @JsonProperty(value = "data")
    public void setFoxId(List<Integer> foxId) {
        this.foxId = foxId;
    }

    public int getAllPageCount() {
        return this.allPageCount;
    }

    @JsonProperty(value = "all_page_count")
    public void setAllPageCount(int allPageCount) {
        this.allPageCount = allPageCount;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    @JsonProperty(value = "page_count")
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getIndex() {
        return this.index;
    }

    @JsonProperty(value = "page_index")
    public void setIndex(int index) {
        this.index = index;
    }
}
