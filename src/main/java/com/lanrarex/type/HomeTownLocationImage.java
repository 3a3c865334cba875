/*
 * Holds two image URL strings read by Jackson: hometownUrl from "hometown_url" and locationUrl
 * from "location_url". Either one stays null when its key is absent from the JSON, because its
 * setter is then never called.
 */
package com.lanrarex.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class HomeTownLocationImage implements Serializable {
    private static final long serialVersionUID = 7809197430551665027L;
    private String hometownUrl;
    private String locationUrl;

    public String getHometownUrl() {
        return this.hometownUrl;
    }

    @JsonProperty(value = "hometown_url")
    public void setHometownUrl(String hometownUrl) {
        this.hometownUrl = hometownUrl;
    }

    public String getLocationUrl() {
        return this.locationUrl;
    }

    @JsonProperty(value = "location_url")
    public void setLocationUrl(String locationUrl) {
        this.locationUrl = locationUrl;
    }
}
