/*
 * Holds one intention record bound by Jackson from JSON: ids, a type code, a name, a noticeConform
 * value, two timestamps and a list of items. Only the item list has a renamed JSON key. Every
 * other setter binds under its bean name, so the JSON must use keys such as historyId and
 * noticeConform. Each accessor just reads or writes its own field.
 */
package com.lanrarex.type;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class MyIntentionInfo implements Serializable {

    private static final long serialVersionUID = -4651200181855942048L;

    private int historyId;

    private int foxId;

    private int historyType;

    private String name;

    private int noticeConform;

    /**
     * There is no string-parsing setter here, unlike RoosherInfo and Source, so createTime and
     * updateTime go through Jackson's default Date handling.
     */
    private Date createTime;

    private Date updateTime;
    
    private List<ItemsInfo>  itemsInfos;
    
    public int getHistoryId() {
        return historyId;
    }

    public void setHistoryId(int historyId) {
        this.historyId = historyId;
    }

    public int getFoxId() {
        return foxId;
    }

    public void setFoxId(int foxId) {
        this.foxId = foxId;
    }

    public int getHistoryType() {
        return historyType;
    }

    public void setHistoryType(int historyType) {
        this.historyType = historyType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNoticeConform() {
        return noticeConform;
    }

    public void setNoticeConform(int noticeConform) {
        this.noticeConform = noticeConform;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public List<ItemsInfo> getItemsInfos() {
        return itemsInfos;
    }

    /**
     * Binds the JSON array under items, not itemsInfos. The list is stored as given, so the field
     * stays null if the key is absent.
     */
    @JsonProperty("items")
    public void setItemsInfos(List<ItemsInfo> itemsInfos) {
        this.itemsInfos = itemsInfos;
    }

}
