/*
 * Wraps the list of Source entries found under the data key of a JSON reply. The list is stored as
 * given, so it is null when that key is absent.
 */
package com.lanrarex.type;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class SourceInfo implements Serializable{

    private static final long serialVersionUID = -4877143286955963798L;
    
    private List<Source> sources;

    public List<Source> getSources() {
        return sources;
    }
    @JsonProperty("data")
    public void setSources(List<Source> sources) {
        this.sources = sources;
    }
    
    
}
