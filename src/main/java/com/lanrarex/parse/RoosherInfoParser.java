/*
 * Builds a RoosherInfo from an account map by passing the nested identity map to
 * IdentityInfoParser and each bound account to SNSCountInfoParser through GroupParser, then
 * copying scalar fields with asString and asInt. The nested parts are set only when their keys are
 * present, so a missing one leaves that field as RoosherInfo starts it. Exceptions caught here are
 * rethrown as ParseException.
 */
package com.lanrarex.parse;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.error.ParseException;
import com.lanrarex.type.RoosherInfo;
import com.lanrarex.type.SNSCountInfo;

import java.util.List;
import java.util.Map;

public class RoosherInfoParser extends AbstractParser<RoosherInfo> {

	@Override
	public RoosherInfo parse(Map<String, Object> paramsMap)
			throws FoxflyException {
		try {
			RoosherInfo roosherInfo = new RoosherInfo();
			// Both casts run before any field is set, so a wrongly shaped identity or sns_accounts
			// value fails the whole parse.
			Map<String, Object> identityInfo = (Map<String, Object>) paramsMap
					.get(ParseParams.IDENTITY);
			List<Map<String, Object>> bindAccounts = (List<Map<String, Object>>) paramsMap
					.get(ParseParams.SNS_ACCOUNTS);
			if (identityInfo != null) {
				roosherInfo.setIdentityInfo(new IdentityInfoParser()
						.parse(identityInfo));
			}
			if (bindAccounts != null) {
				List<SNSCountInfo> bindCounts = new GroupParser<SNSCountInfo>(
						new SNSCountInfoParser()).parse(bindAccounts);
				roosherInfo.setBindCounts(bindCounts);
			}
			roosherInfo.setEmail(asString(paramsMap.get(ParseParams.EMAIL)));
			roosherInfo.setMobile(asString(paramsMap.get(ParseParams.MOBILE)));
			// The roosher id comes from FOX_ID ("fox_id"), not from ROOSHER_ID.
			roosherInfo.setRoosherId(asInt(paramsMap.get(ParseParams.FOX_ID)));
			roosherInfo.setState(asInt(paramsMap.get(ParseParams.STATE)));
			roosherInfo.setCountryCode(asInt(paramsMap
					.get(ParseParams.COUNTRY_CODE)));
			roosherInfo.setAuthToken(asString(paramsMap
					.get(ParseParams.AUTH_TOKENC)));
			roosherInfo.setWeiboToken(asString(paramsMap
					.get(ParseParams.OAUTH_TOKEN)));
			return roosherInfo;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}

}
