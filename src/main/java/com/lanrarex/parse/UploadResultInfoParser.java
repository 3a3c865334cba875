/*
 * Turns an upload response into an UploadResultInfo that holds the image link from "link" and the
 * "info_done" value as an int; any exception is wrapped in ParseException.
 */
package com.lanrarex.parse;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.error.ParseException;
import com.lanrarex.type.UploadResultInfo;

import java.util.Map;

public class UploadResultInfoParser extends AbstractParser<UploadResultInfo> {

	@Override
	public UploadResultInfo parse(Map<String, Object> map) throws FoxflyException {
		try {
			UploadResultInfo result = new UploadResultInfo();
			result.setImageLink(asString(map.get(ParseParams.LINK)));
			result.setInfoCompletion(asInt(map.get(ParseParams.INFO_COMPLETION)));
			return result;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}

}
