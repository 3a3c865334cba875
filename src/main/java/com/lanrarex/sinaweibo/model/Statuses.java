/*
 * Holds one page of statuses with its cursors and total count. @JsonProperty on the setters maps
 * the snake_case JSON keys, while the list binds under its Java name "statuses".
 */
package com.lanrarex.sinaweibo.model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class Statuses implements Serializable {

    private static final long serialVersionUID = -1103977279476272267L;
    private List<Status> statuses;
    /**
     * Cursors and the total are kept as int, whereas IDs keeps its cursors as long. Because they
     * are primitives, each stays 0 if the JSON omits it.
     */
    private int previousCursor;
    private int nextCursor;
    private int totalNumber;

    public List<Status> getStatuses() {
        return statuses;
    }

    public void setStatuses(List<Status> statuses) {
        this.statuses = statuses;
    }

    public int getPreviousCursor() {
        return previousCursor;
    }

    @JsonProperty("previous_cursor")
    public void setPreviousCursor(int previousCursor) {
        this.previousCursor = previousCursor;
    }

    public int getNextCursor() {
        return nextCursor;
    }

    @JsonProperty("next_cursor")
    public void setNextCursor(int nextCursor) {
        this.nextCursor = nextCursor;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    @JsonProperty("total_number")
    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }
}
