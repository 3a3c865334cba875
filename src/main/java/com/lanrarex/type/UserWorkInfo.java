/*
 * Carries one work entry of a user as a serializable bean that Jackson fills from JSON, with
 * company, industry and position each given as an id plus a name. Most setters are bound to
 * snake_case keys through @JsonProperty, and the tag list comes from the "tags" key, as in the
 * interest bean. Values are stored exactly as received, with no range checks.
 */
package com.lanrarex.type;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 用户工作信息
 * 
 */
public class UserWorkInfo implements Serializable {

	/**
	 * Fixed so that serialized forms stay readable; changing it breaks deserialization of older
	 * ones.
	 */
	private static final long serialVersionUID = -8110834677941345516L;

	/**
	 * 身份 Id
	 */
	private int identityId;

	/**
	 * 公司名字
	 */
	private String companyName;

	/**
	 * 当前工作,0 or 1
	 */
	private int currented;

	/**
	 * 公司ID
	 */
	private int companyId;

	/**
	 * 行业ID
	 */
	private int industryId;

	/**
	 * 行业名字
	 */
	private String industryName;

	/**
	 * 职位ID
	 */
	private int positionId;

	/**
	 * 职位名字
	 */
	private String positionName;

	/**
	 * 备注
	 */
	private String remarks;

	/**
	 * 信息是否完整，1表示完整，0表示不完整
	 */
	private int infoDone;

	/**
	 * id
	 */
	private int id;

	/**
	 * 工作标签
	 */
	private List<TagForUserDetailInfo> tagForUserDetailInfos;

	/**
	 * 身份 Id
	 */
	public int getIdentityId() {
		return identityId;
	}

	/**
	 * 身份 Id
	 */
	@JsonProperty("identity_id")
	public void setIdentityId(int identityId) {
		this.identityId = identityId;
	}

	/**
	 * 公司名字
	 */
	public String getCompanyName() {
		return companyName;
	}

	/**
	 * 公司名字
	 */
	@JsonProperty("company_name")
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/**
	 * 当前工作,0 or 1
	 */
	public int getCurrented() {
		return currented;
	}

	/**
	 * 当前工作,0 or 1
	 */
	public void setCurrented(int currented) {
		// Has no @JsonProperty, so Jackson binds it to the key "currented" by bean naming; 0 or 1
		// is only a convention, and any int is kept.
		this.currented = currented;
	}

	/**
	 * 公司ID
	 */
	public int getCompanyId() {
		return companyId;
	}

	/**
	 * 公司ID
	 */
	@JsonProperty("company_id")
	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	/**
	 * 行业ID
	 */
	public int getIndustryId() {
		return industryId;
	}

	/**
	 * 行业ID
	 */
	@JsonProperty("industry_id")
	public void setIndustryId(int industryId) {
		this.industryId = industryId;
	}

	/**
	 * 行业名字
	 */
	public String getIndustryName() {
		return industryName;
	}

	/**
	 * 行业名字
	 */
	@JsonProperty("industry_name")
	public void setIndustryName(String industryName) {
		this.industryName = industryName;
	}

	/**
	 * 职位ID
	 */
	public int getPositionId() {
		return positionId;
	}

	/**
	 * 职位ID
	 */
	@JsonProperty("position_id")
	public void setPositionId(int positionId) {
		this.positionId = positionId;
	}

	/**
	 * 职位名字
	 */
	public String getPositionName() {
		return positionName;
	}

	/**
	 * 职位名字
	 */
	@JsonProperty("position_name")
	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	/**
	 * 备注
	 */
	public String getRemarks() {
		return remarks;
	}

	/**
	 * 备注
	 */
	public void setRemarks(String remarks) {
		// Like id and currented, remarks has no @JsonProperty, so its JSON key is its bean name.
		this.remarks = remarks;
	}

	/**
	 * 信息是否完整，1表示完整，0表示不完整
	 */
	public int getInfoDone() {
		return infoDone;
	}

	/**
	 * 信息是否完整，1表示完整，0表示不完整
	 */
	@JsonProperty("info_done")
	public void setInfoDone(int infoDone) {
		// Stores the raw flag; 1 means complete and 0 incomplete, but other values pass through
		// unchanged.
		this.infoDone = infoDone;
	}

	/**
	 * id
	 */
	public int getId() {
		return id;
	}

	/**
	 * id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 工作标签
	 */
	public List<TagForUserDetailInfo> getTagForUserDetailInfos() {
		// Returns the stored list itself rather than a copy, so edits made through it affect this
		// object.
		return tagForUserDetailInfos;
	}

	/**
	 * 工作标签
	 */
	@JsonProperty("tags")
	public void setTagForUserDetailInfos(
			List<TagForUserDetailInfo> tagForUserDetailInfos) {
		// Null or empty input is kept as is, and a missing "tags" key leaves the field null.
		this.tagForUserDetailInfos = tagForUserDetailInfos;
	}
}
