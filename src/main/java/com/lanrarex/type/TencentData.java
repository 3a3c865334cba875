/*
 * Holds one page of TencentWeiboInfo entries bound from JSON; the entries come from the info key.
 * The hasnext and totalnum keys match their setter names and are kept as raw ints, and nothing
 * here derives them from the list.
 */
package com.lanrarex.type;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class TencentData implements Serializable {

    private static final long serialVersionUID = 7534011433450300030L;

    private int hasnext;

    private List<TencentWeiboInfo> tencentWeiboInfos;

    private int totalnum;

    public int getHasnext() {
        return hasnext;
    }

    public void setHasnext(int hasnext) {
        this.hasnext = hasnext;
    }

    public List<TencentWeiboInfo> getTencentWeiboInfos() {
        return tencentWeiboInfos;
    }

    @JsonProperty("info")
    public void setTencentWeiboInfos(List<TencentWeiboInfo> tencentWeiboInfos) {
        this.tencentWeiboInfos = tencentWeiboInfos;
    }

    public int getTotalnum() {
        return totalnum;
    }

    public void setTotalnum(int totalnum) {
        this.totalnum = totalnum;
    }
}
