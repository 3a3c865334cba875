/*
 * Models an account bound from JSON: contact data, a state, timestamps, the nested identity,
 * tokens and linked social accounts. Timestamps arrive as strings and are parsed in the annotated
 * setters, while Date overloads let code set them directly. getPhone, getWeiboCount and
 * getWeiboUserName derive their values from other fields instead of returning stored ones.
 */
package com.lanrarex.type;

import android.text.TextUtils;

import com.lanrarex.android.util.DateUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class RoosherInfo implements Serializable {

    private static final long serialVersionUID = -7855822176991520478L;

    private int roosherId;

    private String email;

    private String mobile;

    private int countryCode;

    private int state;

    private Date createTime;

    private Date updateTime;

    private IdentityInfo identityInfo;

    private String authToken;

    private String weiboToken;

    private String weiboUserName;
    
    private List<SNSCountInfo> bindCounts;
    
    private TencentWeiboCountInfo tencentWeiboCountInfo;
    
    private RenRenCountInfo renRenCountInfo;

    public int getRoosherId() {
        return roosherId;
    }

    /**
     * The account id is read from the fox_id key, not from roosherId.
     */
    @JsonProperty("fox_id")
    public void setRoosherId(int roosherId) {
        this.roosherId = roosherId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Jackson uses this String overload because it carries the annotation. A null or empty string
     * sets createTime to the current time; otherwise DateUtil parses the text.
     */
    @JsonProperty("create_time")
    public void setCreateTime(String createTimeStr) {
        if (!TextUtils.isEmpty(createTimeStr)) {
            createTime = DateUtil.getDateFromString(createTimeStr);
        } else {
            createTime = new Date();
        }
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * Follows the same rule as create_time: a blank value records the moment of binding instead of
     * leaving the field unset.
     */
    @JsonProperty("update_time")
    public void setUpdateTime(String updateTimeStr) {
        if (!TextUtils.isEmpty(updateTimeStr)) {
            updateTime = DateUtil.getDateFromString(updateTimeStr);
        } else {
            updateTime = new Date();
        }

    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public IdentityInfo getIdentityInfo() {
        return identityInfo;
    }

    @JsonProperty("identity")
    public void setIdentityInfo(IdentityInfo identityInfo) {
        this.identityInfo = identityInfo;
    }

    public int getCountryCode() {
        return countryCode;
    }

    @JsonProperty("country_code")
    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Prefixes the country code only when both parts are present. For example, countryCode 1 and
     * mobile 5551234 give +15551234. If countryCode is 0 or mobile is empty, mobile is returned
     * unchanged, and it may be null.
     */
    public String getPhone() {
        if(!TextUtils.isEmpty(mobile) && countryCode != 0){
            return "+"+countryCode+mobile;
        }else{
            return mobile;
        }
    }

    public List<SNSCountInfo> getBindCounts() {
        return bindCounts;
    }

    @JsonProperty("sns_accounts")
    public void setBindCounts(List<SNSCountInfo> bindCounts) {
        this.bindCounts = bindCounts;
    }
    
    /**
     * Returns the first linked account, or null when the list is null or empty. It does not check
     * which network that account belongs to.
     */
    public SNSCountInfo getWeiboCount(){
        return (null == bindCounts || bindCounts.size() == 0)?null:bindCounts.get(0);
    }

    public String getWeiboUserName() {
        // When a linked account exists, its user name overwrites the stored weiboUserName. A value
        // set through setWeiboUserName is therefore returned only while bindCounts is null or
        // empty.
        if (null != bindCounts && bindCounts.size() != 0) {
            weiboUserName = bindCounts.get(0).getUserName();
        }
        return weiboUserName;
    }

    public void setWeiboUserName(String weiboUserName) {
        this.weiboUserName = weiboUserName;
    }

    public String getAuthToken() {
        return authToken;
    }

    @JsonProperty("auth_token")
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getWeiboToken() {
        return weiboToken;
    }

    /**
     * weiboToken is filled from the oauth2_token key.
     */
    @JsonProperty("oauth2_token")
    public void setWeiboToken(String weiboToken) {
        this.weiboToken = weiboToken;
    }

    public TencentWeiboCountInfo getTencentWeiboCountInfo() {
        return tencentWeiboCountInfo;
    }

    @JsonProperty("tencentWeibo")
    public void setTencentWeiboCountInfo(TencentWeiboCountInfo tencentWeiboCountInfo) {
        this.tencentWeiboCountInfo = tencentWeiboCountInfo;
    }

    public RenRenCountInfo getRenRenCountInfo() {
        return renRenCountInfo;
    }

    @JsonProperty("renren")
    public void setRenRenCountInfo(RenRenCountInfo renRenCountInfo) {
        this.renRenCountInfo = renRenCountInfo;
    }
    
}
