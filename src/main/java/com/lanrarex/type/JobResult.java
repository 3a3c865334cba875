/*
 * Holds one page of job search output: the list read from "results", a total count and the query
 * text, each set independently.
 */
package com.lanrarex.type;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class JobResult implements Serializable {

	private static final long serialVersionUID = -8508404747281259655L;
	/**
	 * Set separately from jobInfos; nothing here ties it to the list size.
	 */
	private int totalResults;
	private List<JobInfo> jobInfos;
	private String query;

	public int getTotalResults() {
		return totalResults;
	}

	public void setTotalResults(int totalResults) {
		this.totalResults = totalResults;
	}

	public List<JobInfo> getJobInfos() {
		return jobInfos;
	}

	@JsonProperty("results")
	public void setJobInfos(List<JobInfo> jobInfos) {
		this.jobInfos = jobInfos;
	}
	
	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}
}
