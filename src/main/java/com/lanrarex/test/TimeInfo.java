package com.lanrarex.test;

/**
 * The server's time, as read by TimeInfoParse from "now".
 */
public class TimeInfo {

	private String now;

	public String getNow() {
		return now;
	}

	public void setNow(String now) {
		this.now = now;
	}
}
