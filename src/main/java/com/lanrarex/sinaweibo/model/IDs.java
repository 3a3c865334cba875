/*
 * Holds one page of numeric ids together with the cursors for the neighbouring pages. Jackson
 * fills the cursors through the snake_case names on their setters and fills the list through the
 * default "ids" name.
 */
package com.lanrarex.sinaweibo.model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 获取用户的关注列表及关注用户列表
 */
public class IDs implements Serializable{

	private static final long serialVersionUID = 7621858431523803755L;
	private List<Long> ids;
	/**
	 * Cursors are stored as long, while Statuses and WeiboUsers store theirs as int.
	 */
	private long previousCursor;
	private long nextCursor;

    @Override
    public String toString() {
        return "IDs{" +
                "ids=" + ids +
                ", previousCursor=" + previousCursor +
                ", nextCursor=" + nextCursor +
                '}';
    }

    public void setIds(List<Long> ids) {
		this.ids = ids;
	}

	public List<Long> getIds() {
		return ids;
	}

	public long getPreviousCursor() {
		return previousCursor;
	}

	@JsonProperty("previous_cursor")
	public void setPreviousCursor(long previousCursor) {
		this.previousCursor = previousCursor;
	}

	public long getNextCursor() {
		return nextCursor;
	}

	@JsonProperty("next_cursor")
	public void setNextCursor(long nextCursor) {
		this.nextCursor = nextCursor;
	}

	/**
	 * A next_cursor of 0 means there is no further page. hasNext() is false only for 0 and true
	 * for any other value, including negatives. hasPrevious applies the same rule to the previous
	 * cursor.
	 */
	public boolean hasNext(){
		return 0L != this.nextCursor;
	}

	public boolean hasPrevious(){
		return 0L != this.previousCursor;
	}


}
