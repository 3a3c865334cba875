/*
 * Jackson fills name from the reply's "name" key; with no setter, the value is read-only once
 * mapped.
 */
package com.lanrarex.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A suggested name from ServiceProvider.getInfos.
 */
public class RecommendInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @JsonProperty("name")
    private String name;

    public String getName() {
        return name;
    }
}
