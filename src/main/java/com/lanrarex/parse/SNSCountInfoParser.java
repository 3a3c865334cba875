/*
 * Fills an SNSCountInfo from one bound-account map: the token pair, the platform, the user id from
 * fox_id, the user name, a per-account error code and message, and the oauth2 token stored as the
 * weibo token. RoosherInfoParser uses it for each sns_accounts element, and any exception caught
 * here is wrapped in PlainException.
 */
package com.lanrarex.parse;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.error.PlainException;
import com.lanrarex.type.SNSCountInfo;

import java.util.Map;

public class SNSCountInfoParser extends AbstractParser<SNSCountInfo> {

	@Override
	public SNSCountInfo parse(Map<String, Object> paramsMap)
			throws FoxflyException {
		try {
			SNSCountInfo countInfo = new SNSCountInfo();
			countInfo
					.setAccessToken(asString(paramsMap
							.get(ParseParams.ACCESS_TOKEN)));
			countInfo.setAccessTokenSecret(asString(paramsMap
					.get(ParseParams.ACCESS_TOKEN_SECRET)));
			countInfo.setPlatform(asInt(paramsMap.get(ParseParams.PLATFORM)));
			countInfo.setUserId(asInt(paramsMap.get(ParseParams.FOX_ID)));
			countInfo.setUserName(asString(paramsMap.get(ParseParams.USERNAME)));
			countInfo.setErrorCode(asInt(paramsMap.get(ParseParams.ERROR)));
			countInfo.setErrorMsg(asString(paramsMap.get(ParseParams.MSG)));
			countInfo.setWeiboToken(asString(paramsMap.get(ParseParams.OAUTH_TOKEN)));
			return countInfo;
		} catch (Exception e) {
			throw new PlainException(e);
		}
	}
}
