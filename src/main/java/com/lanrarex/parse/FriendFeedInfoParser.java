/*
 * Parses one page of the friend feed: the "data" list becomes FriendFeedItemInfo objects through
 * GroupParser and FriendFeedItemInfoParser, and the paging counters are copied as ints. Errors
 * anywhere, including in item parsing, surface as ParseException.
 */
package com.lanrarex.parse;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.error.ParseException;
import com.lanrarex.type.FriendFeedInfo;
import com.lanrarex.type.FriendFeedItemInfo;

import java.util.List;
import java.util.Map;

public class FriendFeedInfoParser extends AbstractParser<FriendFeedInfo> {

    @SuppressWarnings("unchecked")
    @Override
    public FriendFeedInfo parse(Map<String, Object> mapper) throws FoxflyException {
        try {
            FriendFeedInfo info = new FriendFeedInfo();
            List<Map<String, Object>> array = (List<Map<String, Object>>)mapper.get("data");
            // A missing data list leaves the feeds unset; an empty list yields an empty feed list.
            if (array != null) {
                info.setFeeds(new GroupParser<FriendFeedItemInfo>(new FriendFeedItemInfoParser()).parse(array));
            }
            // The three paging counters default to 0 when absent or not numeric.
            info.setAllCount(asInt(mapper.get("all_page_count")));
            info.setPageCount(asInt(mapper.get("page_count")));
            info.setPageIndex(asInt(mapper.get("page_index")));
            return info;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
