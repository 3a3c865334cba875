/*
 * Bundles six request settings passed once to the constructor. There are no setters, so the values
 * cannot change after construction, and unlike its sibling types this class is not Serializable.
 */
package com.lanrarex.type;

public class LocationHeadInfo {
	
	private String version;
	private String host;
	private String accessToken;
	private String addressLanguage;
	private boolean requestAddress;
	private String radioType;
	
	public LocationHeadInfo(String version, String host, String accessToken,
			String addressLanguage, boolean requestAddress,
			String radioType) {
		this.version = version;
		this.host = host;
		this.accessToken = accessToken;
		this.addressLanguage = addressLanguage;
		this.requestAddress = requestAddress;
		this.radioType = radioType;
	}
	
	public String getVersion() {
		return version;
	}
	
	public String getHost() {
		return host;
	}
	
	public String getAccessToken() {
		return accessToken;
	}
	
	public String getAddressLanguage() {
		return addressLanguage;
	}
	
	/**
	 * Named with a get prefix rather than is, even though it returns a boolean.
	 */
	public boolean getRequestAddress() {
		return requestAddress;
	}
	
	public String getRadioType() {
		return radioType;
	}
}
