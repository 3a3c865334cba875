/*
 * Turns a server error map into an ErrorInfo holding the error code, the message and, when
 * present, per-field ParamInfo entries parsed through GroupParser with ParamInfoParser.
 */
package com.lanrarex.parse;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.error.ParseException;
import com.lanrarex.type.ErrorInfo;
import com.lanrarex.type.ParamInfo;

import java.util.List;
import java.util.Map;

public class ErrorInfoParser extends AbstractParser<ErrorInfo> {

    @SuppressWarnings("unchecked")
    @Override
    public ErrorInfo parse(Map<String, Object> mapper) throws FoxflyException {
        try {
            List<Map<String, Object>> array = (List<Map<String, Object>>)mapper.get("param_error");
            ErrorInfo errorInfo = new ErrorInfo();
            // When param_error is absent the error params are left unset; an empty list gives an
            // empty params list.
            if (array != null) {
                List<ParamInfo> params = new GroupParser<ParamInfo>(new ParamInfoParser()).parse(array);
                errorInfo.setErrorParams(params);
            }
            errorInfo.setErrorCode(asInt(mapper.get("error_code")));
            errorInfo.setErrorMessage(asString(mapper.get("msg")));
            return errorInfo;
        } catch (Exception e) {
            // Exceptions from the nested item parsing are caught here too and rewrapped as
            // ParseException.
            throw new ParseException(e);
        }
    }

}
