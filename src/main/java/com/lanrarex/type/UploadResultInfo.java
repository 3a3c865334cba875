/*
 * Holds the reply to an upload: the link key fills the image link, and info_done fills
 * infoCompletion, which stays 0 when absent.
 */
package com.lanrarex.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class UploadResultInfo implements Serializable{

    private static final long serialVersionUID = 2719232447623491176L;
    private String link;
    private int infoCompletion;
    /**
     * The accessors are named ImageLink, while the field and its JSON key are both link.
     */
    public String getImageLink() {
        return link;
    }
    @JsonProperty("link")
    public void setImageLink(String link) {
        this.link = link;
    }
    public int getInfoCompletion() {
        return infoCompletion;
    }
    @JsonProperty("info_done")
    public void setInfoCompletion(int infoCompletion) {
        this.infoCompletion = infoCompletion;
    }
}
