/*
 * Holds one page of users with previous and next cursors and a total count. These are read from
 * JSON through the snake_case names on the setters, and the list uses the default "users" name.
 * Unlike Statuses, it does not implement Serializable.
 */
package com.lanrarex.sinaweibo.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class WeiboUsers {

    private List<User> users;
    /**
     * The three counters are primitive ints, so any the JSON omits stay 0.
     */
    private int previousCursor;
    private int nextCursor;
    private int totalNumber;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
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
