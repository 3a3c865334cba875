/*
 * Carries a server reply: an error code and message, a list of per-parameter errors, an auth token
 * and an identity id, all bound by Jackson from snake_case keys. toString flattens everything into
 * one line for logs.
 */
package com.lanrarex.type;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ResponseInfo implements Serializable{


    private static final long serialVersionUID = -7447830066110648187L;
    private String errorMessage;
    private List<ParamInfo> errorParams;
    private int errorCode;
    private String authToken;
    private int identityId;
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
    public int getErrorCode() {
        return errorCode;
    }
    @JsonProperty("error_code")
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
    public String getAuthToken() {
        return authToken;
    }
    @JsonProperty("auth_token")
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
    public int getIdentityId() {
        return identityId;
    }
    @JsonProperty("identity_id")
    public void setIdentityId(int identityId) {
        this.identityId = identityId;
    }
    @Override
    public String toString() {
        // Builds text such as errorCode:0, msg:null, auth_token:abc,identity_id:7. Null strings
        // print as null, and the builder grows past its initial capacity of 100 when needed.
        StringBuilder desc = new StringBuilder(100);
        desc.append("errorCode:").append(errorCode).append(", msg:").append(errorMessage)
                .append(", auth_token:").append(authToken).append(",identity_id:").append(identityId);
        // The parameter section is skipped for a null or empty list. Each entry is written as
        // code:field:message followed by ", ", so the text ends with a trailing separator.
        if(errorParams != null && !errorParams.isEmpty()){
            desc.append(", error params:");
            for(ParamInfo param : errorParams){
                desc.append(param.getCode()).append(":").append(param.getField())
                        .append(":").append(param.getErrorMessage()).append(", ");
            }
        }
        return desc.toString();
    }
}
