/*
 * Turns a response map into a ResponseInfo: the optional param_error list is parsed element by
 * element with ParamInfoParser, then the error code, auth token, message and identity id are
 * copied over. Any exception inside the try, such as a ClassCastException from a value of the
 * wrong shape or a NullPointerException from a null map, is rethrown wrapped in PlainException.
 */
package com.lanrarex.parse;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.error.PlainException;
import com.lanrarex.type.ResponseInfo;

import java.util.List;
import java.util.Map;

public class ResponseInfoParser extends AbstractParser<ResponseInfo>{

	@Override
	public ResponseInfo parse(Map<String, Object> paramsMap)
			throws FoxflyException {
		try {
			List<Map<String,Object>> param_error_map = (List<Map<String, Object>>) paramsMap.get(ParseParams.PARAM_ERROR);
			ResponseInfo responseInfo = new ResponseInfo();
			if(param_error_map!=null)
				responseInfo.setErrorParams(new GroupParser<>(new ParamInfoParser()).parse(param_error_map));
			responseInfo.setErrorCode(asInt(paramsMap.get(ParseParams.ERROR)));
			responseInfo.setAuthToken(asString(paramsMap.get(ParseParams.AUTH_TOKENC)));
			responseInfo.setErrorMessage(asString(paramsMap.get(ParseParams.MSG)));
			responseInfo.setIdentityId(asInt(paramsMap.get(ParseParams.IDENTITY_ID)));
			return responseInfo;
		} catch (Exception e) {
			throw new PlainException(e);
		}
	}

}
