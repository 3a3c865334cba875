/*
 * Holds one page of friend feed items as Jackson reads it. The items come from "data", and the
 * paging numbers come from "all_page_count", "page_count" and "page_index".
 */
package com.lanrarex.type;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class FriendFeedInfo implements Serializable {

    private static final long serialVersionUID = -2223878140464211264L;

    /**
     * 需要用到的属性allCount,pageCount,pageIndex涉及到的字段名称如注解所示
     */
    private List<FriendFeedItemInfo> feeds;
    /**
     * Filled from "all_page_count", so it holds the total page figure, not a count of feed items.
     */
    private int allCount;
    private int pageCount;
    /**
     * The setter maps it from "page_index", while the getter keeps the bean name pageIndex.
     */
    private int pageIndex;

    public List<FriendFeedItemInfo> getFeeds() {
        return feeds;
    }

    @JsonProperty(value = "data")
    public void setFeeds(List<FriendFeedItemInfo> feeds) {
        this.feeds = feeds;
    }

    public int getAllCount() {
        return allCount;
    }

    @JsonProperty(value = "all_page_count")
    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    @JsonProperty(value = "page_count")
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @JsonProperty(value = "page_index")
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
