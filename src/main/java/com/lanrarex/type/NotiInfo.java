package com.lanrarex.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One notification setting: its name ("global", "chat", "friend_request", ...), its channel type
 * ("push", "sound", ...), whether it is on, and for a quiet period the begin and end times
 * ("HH:mm:ss").
 */
public class NotiInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    private String type;
    private boolean enabled;
    private String beginTime;
    private String endTime;

    public NotiInfo(String name, String type, boolean enabled) {
        this(name, type, enabled, null, null);
    }

    @JsonCreator
    public NotiInfo(@JsonProperty("name") String name, @JsonProperty("type") String type,
            @JsonProperty("enabled") boolean enabled, @JsonProperty("beginTime") String beginTime,
            @JsonProperty("endTime") String endTime) {
        this.name = name;
        this.type = type;
        this.enabled = enabled;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
