package com.lanrarex.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply of an audio upload: the link of the stored file.
 */
public class UploadAudioResultInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @JsonProperty("link")
    private String audioLink;

    public String getAudioLink() {
        return audioLink;
    }
}
