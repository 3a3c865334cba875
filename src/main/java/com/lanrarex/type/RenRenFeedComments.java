/*
 * Holds a comment count and a list of comments bound from JSON. The list comes from the comment
 * key and the count from the count key.
 */
package com.lanrarex.type;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class RenRenFeedComments implements Serializable{

    private static final long serialVersionUID = 6138320564281507502L;
    private int count;
    private List<RenRenFeedComment> renRenFeedComments;
    
    public int getCount() {
        return count;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public List<RenRenFeedComment> getRenRenFeedComments() {
        
        return renRenFeedComments;
    }
    /**
     * The count field is set separately and is not derived from the size of this list.
     */
    @JsonProperty("comment")
    public void setRenRenFeedComments(List<RenRenFeedComment> renRenFeedComments) {
        this.renRenFeedComments = renRenFeedComments;
    }
    
}
