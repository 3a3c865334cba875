/*
 * Builds a ShareResultInfo from a share response: the optional param_error list goes through
 * ParamInfoParser, fox_ids is cast directly as the user ids, then the error code and message are
 * copied. It follows ResponseInfoParser's steps, but failures are wrapped in ParseException
 * instead of PlainException.
 */
package com.lanrarex.parse;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.error.ParseException;
import com.lanrarex.type.ShareResultInfo;

import java.util.List;
import java.util.Map;

public class ShareResultInfoParser extends AbstractParser<ShareResultInfo> {

	@Override
	public ShareResultInfo parse(Map<String, Object> paramsMap)
			throws FoxflyException {
		try {
			List<Map<String, Object>> params_error = (List<Map<String, Object>>) paramsMap
					.get(ParseParams.PARAM_ERROR);
			ShareResultInfo shareResultInfo = new ShareResultInfo();
			if(params_error!=null)
				shareResultInfo.setErrorParams(new GroupParser<>(new ParamInfoParser()).parse(params_error));
			shareResultInfo.setUserIds((List<Integer>) paramsMap.get(ParseParams.FOX_IDS));
			shareResultInfo.setErrorCode(asInt(paramsMap.get(ParseParams.ERROR)));
			shareResultInfo.setErrorMessage(asString(paramsMap.get(ParseParams.MSG)));
			return shareResultInfo;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}

}
