/*
 * Reads one parameter-error entry, with its code, message and field all read as strings, into a
 * ParamInfo.
 */
package com.lanrarex.parse;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.error.PlainException;
import com.lanrarex.type.ParamInfo;

import java.util.Map;

public class ParamInfoParser extends AbstractParser<ParamInfo> {

    @Override
    public ParamInfo parse(Map<String, Object> mapper) throws FoxflyException {
        try {
            ParamInfo info = new ParamInfo();
            info.setCode(asString(mapper.get("code")));
            info.setErrorMessage(asString(mapper.get("msg")));
            info.setField(asString(mapper.get("field")));
            return info;
        } catch (Exception e) {
            // The cause is attached through initCause after the no-argument constructor, so the
            // PlainException carries the original failure, for example a ClassCastException from a
            // non-String code.
            PlainException error = new PlainException();
            error.initCause(e);
            throw error;
        }
    }

}
