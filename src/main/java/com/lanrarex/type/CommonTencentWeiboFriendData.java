/*
 * Holds one page of Tencent Weibo friend entries as Jackson reads it. The entry list comes from
 * the "data" key, and the paging numbers come from "page_index", "page_count" and
 * "all_page_count". The class only stores these values and does no paging itself, so checks such
 * as whether pageIndex has reached allPageCount are left to the code that reads it.
 */
package com.lanrarex.type;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class CommonTencentWeiboFriendData implements Serializable {
    private static final long serialVersionUID = 1496320670689653760L;
    /**
     * Stays null until its setter runs, for example when the JSON has no "data" key, so readers
     * should test for null before iterating.
     */
    private List<CommonTencentWeiboFriendInfo> commonTencentWeiboFriendInfos;
    private int pageIndex;
    private int pageCount;
    private int allPageCount;

    public List<CommonTencentWeiboFriendInfo> getCommonTencentWeiboFriendInfos() {
        return this.commonTencentWeiboFriendInfos;
    }

    @JsonProperty(value = "data")
    public void setCommonTencentWeiboFriendInfos(List<CommonTencentWeiboFriendInfo> commonTencentWeiboFriendInfos) {
        this.commonTencentWeiboFriendInfos = commonTencentWeiboFriendInfos;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    @JsonProperty(value = "page_index")
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    @JsonProperty(value = "page_count")
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getAllPageCount() {
        return this.allPageCount;
    }

    @JsonProperty(value = "all_page_count")
    public void setAllPageCount(int allPageCount) {
        this.allPageCount = allPageCount;
    }
}
