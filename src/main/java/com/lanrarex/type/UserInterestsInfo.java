/*
 * Carries one interest entry of a user as a serializable bean that Jackson fills from JSON. The
 * setters for identity_id, interest_id, info_done and tags are bound to those snake_case keys by
 * @JsonProperty, while name, remarks and id are matched by their bean names. Nothing is checked on
 * the way in, so infoDone keeps whatever integer arrives.
 */
package com.lanrarex.type;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 用户兴趣信息
 * 
 */
public class UserInterestsInfo implements Serializable {

	/**
	 * Keep this value fixed, since changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -4263115309148645115L;

	/**
	 * 身份 Id
	 */
	private int identityId;

	/**
	 * 兴趣名称
	 */
	private String name;

	/**
	 * 兴趣Id
	 */
	private int interestId;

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
	 * 用户标签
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
	 * 兴趣名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * 兴趣名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 兴趣Id
	 */
	public int getInterestId() {
		return interestId;
	}

	/**
	 * 兴趣Id
	 */
	@JsonProperty("interest_id")
	public void setInterestId(int interestId) {
		this.interestId = interestId;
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
	 * 用户标签
	 */
	public List<TagForUserDetailInfo> getTagForUserDetailInfos() {
		// Returns the held list itself, so changes made through it show in this object; it is null
		// until set.
		return tagForUserDetailInfos;
	}

	/**
	 * 用户标签
	 */
	@JsonProperty("tags")
	public void setTagForUserDetailInfos(
			List<TagForUserDetailInfo> tagForUserDetailInfos) {
		this.tagForUserDetailInfos = tagForUserDetailInfos;
	}
}
