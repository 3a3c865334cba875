/*
 * Maps a tip response onto TipInfo: content, identity id, subject, type id, type name and the
 * sync_weibo flag, each converted by the matching AbstractParser helper. Any exception caught here
 * becomes a ParseException.
 */
package com.lanrarex.parse;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.error.ParseException;
import com.lanrarex.type.TipInfo;

import java.util.Map;

public class TipInfoParser extends AbstractParser<TipInfo> {

	@Override
	public TipInfo parse(Map<String, Object> map) throws FoxflyException {
		try {
			TipInfo tipInfo = new TipInfo();
			tipInfo.setContent(asString(map.get(ParseParams.TIP_CONTENT)));
			tipInfo.setIdentityId(asInt(map.get(ParseParams.IDENTITY_ID)));
			tipInfo.setSubject(asString(map.get(ParseParams.SUBJECT)));
			tipInfo.setTypeId(asInt(map.get(ParseParams.TYPE_ID)));
			tipInfo.setType(asString(map.get(ParseParams.TYPE)));
			tipInfo.setSyncToWeibo(asBoolean(map.get(ParseParams.IS_SYNCTOWEIBO)));
			return tipInfo;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}

}
