package com.lanrarex.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A Tencent Weibo API reply; the payload is under "data".
 */
public class TencentResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;
    @JsonProperty("data")
    private T data;

    public T getData() {
        return data;
    }
}
