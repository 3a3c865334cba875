/*
 * Parses one page of nearby users: each map in "data" becomes an IdentityInfo through GroupParser
 * and IdentityInfoParser, and the paging counters are copied as ints. A failure in any single user
 * aborts the page with ParseException.
 */
package com.lanrarex.parse;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.error.ParseException;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.NearbyUserInfo;

import java.util.List;
import java.util.Map;

public class NearbyUserInfoParser extends AbstractParser<NearbyUserInfo> {

    @SuppressWarnings("unchecked")
    @Override
    public NearbyUserInfo parse(Map<String, Object> mapper) throws FoxflyException {
        try {
            List<Map<String, Object>> map = (List<Map<String, Object>>)mapper.get("data");
            NearbyUserInfo info = new NearbyUserInfo();
            // Without data the user list stays unset; each present entry gets IdentityInfoParser's
            // industry and location lookup.
            if (map != null)
                info.setUsers(new GroupParser<IdentityInfo>(new IdentityInfoParser()).parse(map));
            info.setAllCounts(asInt(mapper.get("all_page_count")));
            info.setPageCount(asInt(mapper.get("page_count")));
            info.setPageIndex(asInt(mapper.get("page_index")));
            return info;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
