/*
 * Reads version-check data into a VersionInfo: the download link, the latest version as an int,
 * the version name and the desc text, wrapping any exception in ParseException.
 */
package com.lanrarex.parse;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.error.ParseException;
import com.lanrarex.type.VersionInfo;

import java.util.Map;

public class VersionInfoParser extends AbstractParser<VersionInfo> {

	@Override
	public VersionInfo parse(Map<String, Object> map) throws FoxflyException {
		try {
			VersionInfo versionInfo = new VersionInfo();
			versionInfo.setDownloadLink(asString(map.get(ParseParams.LINK)));
			// The version number comes from "patch_level", not from the "version" key.
			versionInfo.setLatestVersion(asInt(map.get(ParseParams.VERSION_CODE)));
			versionInfo.setVersionName(asString(map.get(ParseParams.VERSION_NAME)));
			versionInfo.setDescription(asString(map.get(ParseParams.DESC)));
			return versionInfo;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}

}
