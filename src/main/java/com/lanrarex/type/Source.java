/*
 * Describes one source entry with a type and an update time. JSON supplies the time as a string,
 * which the annotated setter parses, while setUpdateTimeForDB takes a ready Date instead.
 */
package com.lanrarex.type;

import android.text.TextUtils;

import com.lanrarex.android.util.DateUtil;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;

public class Source implements Serializable{
    private static final long serialVersionUID = 2925943614362709709L;
    
    private int type;
    private Date updateTime;
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public Date getUpdateTime() {
        return updateTime;
    }
    public void setUpdateTimeForDB(Date updateTime) {
        this.updateTime = updateTime;
    }
    
    /**
     * A null or empty string records the current time rather than leaving updateTime null.
     */
    @JsonProperty("update_time")
    public void setUpdateTime(String updateTimeStr) {
        if (!TextUtils.isEmpty(updateTimeStr)) {
            updateTime = DateUtil.getDateFromString(updateTimeStr);
        } else {
            updateTime = new Date();
        }
    }

}
