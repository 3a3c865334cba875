/*
 * Carries the outcome of a share request. It has the same error_code, msg and param_error fields
 * as ResponseInfo, plus the ids under lost_weibo_ids and the ids under fox_ids. Each setter stores
 * what Jackson passes, and fields stay 0 or null when their key is absent.
 */
package com.lanrarex.type;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ShareResultInfo implements Serializable{

    private static final long serialVersionUID = -6474692009414556570L;
    
    private int errorCode;
    private String errorMessage;
    private List<ParamInfo> errorParams;
    private List<String> lostWeiboIds;
    private List<Integer> userIds;
    
    public List<Integer> getUserIds() {
        return userIds;
    }
    /**
     * userIds is bound from fox_ids as integers, while lostWeiboIds are kept as strings.
     */
    @JsonProperty("fox_ids")
    public void setUserIds(List<Integer> userIds) {
        this.userIds = userIds;
    }
    public int getErrorCode() {
        return errorCode;
    }
    @JsonProperty("error_code")
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
    public String getErrorMessage() {
        return errorMessage;
    }
    @JsonProperty("msg")
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
    public List<ParamInfo> getErrorParams() {
        return errorParams;
    }
    @JsonProperty("param_error")
    public void setErrorParams(List<ParamInfo> errorParams) {
        this.errorParams = errorParams;
    }
    
    public List<String> getLostWeiboIds() {
        return lostWeiboIds;
    }
    @JsonProperty("lost_weibo_ids")
    public void setLostWeiboIds(List<String> lostWeiboIds) {
        this.lostWeiboIds = lostWeiboIds;
    }
    
}
