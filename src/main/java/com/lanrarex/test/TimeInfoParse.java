/*
 * Builds a TimeInfo from a decoded map by copying only the "now" entry through the inherited
 * asString; all other keys are ignored.
 */
package com.lanrarex.test;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.parse.AbstractParser;

import java.util.Map;

public class TimeInfoParse extends AbstractParser<TimeInfo> {

    @Override
    public TimeInfo parse(Map<String, Object> map) throws FoxflyException {
        TimeInfo versionInfo = new TimeInfo();
        versionInfo.setNow(asString(map.get("now")));
        return versionInfo;
    }

}
