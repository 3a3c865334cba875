/*
 * An industry entry filled by Jackson from "industry_id" and "label", with number set separately.
 * Equality and hashing depend only on id, so entries with the same id but different labels count
 * as equal.
 */
package com.lanrarex.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class IndustryInfo implements Serializable {
	
	private static final long serialVersionUID = 4302944796955807769L;
	private int id;
	private String industry;
	private int number;

	public int getId() {
		return id;
	}

	@JsonProperty("industry_id")
	public void setId(int id) {
		this.id = id;
	}

	public String getIndustry() {
		return industry;
	}

	@JsonProperty("label")
	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
	
	@Override
	public int hashCode(){
		// For example, id 5 hashes to 185.
		return 37*id;
	}
	
	@Override
	public boolean equals(Object obj){
		boolean isEquals = false;
		if(obj != null && obj instanceof IndustryInfo){
			IndustryInfo other = (IndustryInfo)obj;
			isEquals = other.getId() == id;
		}
		return isEquals;
	}
}
