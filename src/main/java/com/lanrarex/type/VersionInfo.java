/*
 * Describes an available app version as parsed from JSON, with a force flag, version code,
 * download link, description and version name bound to snake_case or short keys.
 */
package com.lanrarex.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 新版本信息
 * 
 */
public class VersionInfo implements Serializable {
	private static final long serialVersionUID = -1022481927570930997L;

	private boolean forceUpdate;
	private int versionCode;
	private String downloadLink;
	private String description;
	private String versionName;

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	/**
	 * Bound to "force_update"; a missing key leaves the flag false.
	 */
	@JsonProperty("force_update")
	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	/**
	 * 获得最新的版本号
	 */
	public int getLatestVersion() {
		// Returns versionCode, which the setter fills from the JSON key "patch_level"; callers
		// read it under the name latest version.
		return versionCode;
	}

	@JsonProperty("patch_level")
	public void setLatestVersion(int latestVersion) {
		versionCode = latestVersion;
	}

	public String getDownloadLink() {
		return downloadLink;
	}

	@JsonProperty("link")
	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}

	public String getDescription() {
		return description;
	}

	@JsonProperty("desc")
	public void setDescription(String description) {
		this.description = description;
	}

	public String getVersionName() {
		return versionName;
	}

	@JsonProperty("version_name")
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
