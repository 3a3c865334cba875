package com.lanrarex.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The user's fast-talk setting: state 1 means notifications of anonymous messages are on.
 */
public class FastTalkState implements Serializable {

    private static final long serialVersionUID = 1L;
    @JsonProperty("state")
    private int state;

    public int getState() {
        return state;
    }
}
