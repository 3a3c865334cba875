/*
 * Jackson sets each field through its annotated setter, so the keys code, msg and field fill code,
 * errorMessage and field, and the getters read them back. A key missing from an entry leaves its
 * field null.
 */
package com.lanrarex.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One entry of an error's "param_error" list: the field at fault, a code and a message.
 */
public class ParamInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String code;
    private String errorMessage;
    private String field;

    public String getCode() {
        return code;
    }

    @JsonProperty("code")
    public void setCode(String code) {
        this.code = code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The reply names the message msg, so the annotation maps that key to errorMessage.
     */
    @JsonProperty("msg")
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getField() {
        return field;
    }

    @JsonProperty("field")
    public void setField(String field) {
        this.field = field;
    }
}
