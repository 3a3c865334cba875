/*
 * Builds a CityInfo from a decoded map, reading "id" as an int (0 if absent or not a Number) and
 * "name" as a string; with no try block, a non-String name escapes as an unwrapped
 * ClassCastException.
 */
package com.lanrarex.parse;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.CityInfo;

import java.util.Map;

public class CityInfoParser extends AbstractParser<CityInfo> {

    @Override
    public CityInfo parse(Map<String, Object> mapper) throws FoxflyException {
        CityInfo info = new CityInfo();
        info.setId(asInt(mapper.get("id")));
        info.setName(asString(mapper.get("name")));
        return info;
    }

}
