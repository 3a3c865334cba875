/*
 * Wraps one page of conversation results bound from JSON. The list arrives under data, and the
 * paging numbers arrive under all_page_count, page_index and page_count. Fields are set by Jackson
 * through the annotated setters and read back through plain getters.
 */
package com.lanrarex.type;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class NearbyConversationInfo implements Serializable{

    private static final long serialVersionUID = -5149997616410044232L;
    private List<ConversationInfo> conversationInfos;
    private int allCounts;
    private int pageIndex;
    private int pageCount;
    
    public List<ConversationInfo> getConversationInfos() {
        return conversationInfos;
    }
    @JsonProperty("data")
    public void setConversationInfos(List<ConversationInfo> conversationInfos) {
        this.conversationInfos = conversationInfos;
    }
    public int getAllCounts() {
        return allCounts;
    }
    /**
     * allCounts is fed from the all_page_count key, so it holds whatever the server sends there
     * rather than a count of the data list.
     */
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
