/*
 * Holds the two id lists of a user search, bound from identity_ids and fox_ids. Each setter stores
 * its list as given, and a missing key leaves that list null.
 */
package com.lanrarex.type;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class SearchUserResultInfo implements Serializable{

    private static final long serialVersionUID = -8510795741982481872L;
    
    private List<Integer> identityIds;
    private List<Integer> foxIds;
    
    @JsonProperty("identity_ids")
    public void setIdentityIds(List<Integer>  userIds) {
        this.identityIds = userIds;
    }

    public List<Integer> getIdentityIds() {
        return identityIds;
    }

    public List<Integer> getFoxIds() {
        return foxIds;
    }

    @JsonProperty("fox_ids")
    public void setFoxIds(List<Integer> foxIds) {
        this.foxIds = foxIds;
    }
}
