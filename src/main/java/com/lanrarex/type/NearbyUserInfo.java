/*
 * Uses the same paging envelope as the conversation page, but binds the data array to IdentityInfo
 * users. The keys page_index, page_count and all_page_count fill the three int fields, which stay
 * 0 when a key is absent.
 */
package com.lanrarex.type;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class NearbyUserInfo implements Serializable{

    private static final long serialVersionUID = -5149997616410044232L;
    private List<IdentityInfo> users;
    private int allCounts;
    private int pageIndex;
    private int pageCount;
    
    public List<IdentityInfo> getUsers() {
        return users;
    }
    /**
     * Stores the list as given, so callers should expect null when data is missing from the reply.
     */
    @JsonProperty("data")
    public void setUsers(List<IdentityInfo> users) {
        this.users = users;
    }
    public int getAllCounts() {
        return allCounts;
    }
    @JsonProperty("all_page_count")
    public void setAllCounts(int allCounts) {
        this.allCounts = allCounts;
    }
    public int getPageIndex() {
        return pageIndex;
    }
    @JsonProperty("page_index")
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
    public int getPageCount() {
        return pageCount;
    }
    @JsonProperty("page_count")
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
    
}
