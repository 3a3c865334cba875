/*
 * Reads one industry entry into an IndustryInfo: its id, its label and a number, with missing or
 * non-numeric ints becoming 0.
 */
package com.lanrarex.parse;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.error.PlainException;
import com.lanrarex.type.IndustryInfo;

import java.util.Map;

public class IndustryInfoParser extends AbstractParser<IndustryInfo> {

    @Override
    public IndustryInfo parse(Map<String, Object> mapper) throws FoxflyException {
        try {
            IndustryInfo info = new IndustryInfo();
            info.setId(asInt(mapper.get("industry_id")));
            info.setIndustry(asString(mapper.get("label")));
            info.setNumber(asInt(mapper.get("number")));
            return info;
        } catch (Exception e) {
            // Unlike most parsers here, failures are wrapped in PlainException rather than
            // ParseException.
            throw new PlainException(e);
        }
    }

}
