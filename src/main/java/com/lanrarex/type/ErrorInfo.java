/*
 * Holds an error reply parsed by Jackson: a code from "error_code", a message from "msg" and an
 * optional list of ParamInfo from "param_error". toString picks one of two text formats, depending
 * on whether that list has entries.
 */
package com.lanrarex.type;

import com.lanrarex.android.util.Utils;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ErrorInfo implements Serializable {
    private static final long serialVersionUID = 210800929352095756L;
    private int errorCode;
    private String errorMessage;
    private List<ParamInfo> errorParams;

    public int getErrorCode() {
        return errorCode;
    }

    @JsonProperty(value = "error_code")
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @JsonProperty(value = "msg")
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public List<ParamInfo> getErrorParams() {
        return errorParams;
    }

    @JsonProperty(value = "param_error")
    public void setErrorParams(List<ParamInfo> errorParams) {
        this.errorParams = errorParams;
    }

    @Override
    public String toString() {
        // When Utils.isEmpty reports the list empty, code 7 with message "x" gives "Error Code
        // Exception: Code: 7, Message: x". Otherwise the text says "With Param binding" and
        // appends the list's own toString as the error param.
        return Utils.isEmpty(getErrorParams()) ? String.format(
                "Error Code Exception: Code: %d, Message: %s",
                getErrorCode(), getErrorMessage()) : String.format(
                "Error Code Exception With Param binding: Code: %d, Message: %s, Error Param: %s",
                getErrorCode(), getErrorMessage(), getErrorParams());
    }
}
