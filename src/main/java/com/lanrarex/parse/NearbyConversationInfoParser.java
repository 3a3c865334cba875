/*
 * Parses one page of nearby conversations: each map in "data" goes through ConversationInfoParser
 * via GroupParser, and the paging counters are copied. A failure in any single conversation aborts
 * the whole page with ParseException.
 */
package com.lanrarex.parse;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.error.ParseException;
import com.lanrarex.type.ConversationInfo;
import com.lanrarex.type.NearbyConversationInfo;

import java.util.List;
import java.util.Map;

public class NearbyConversationInfoParser extends AbstractParser<NearbyConversationInfo> {

    @SuppressWarnings("unchecked")
    @Override
    public NearbyConversationInfo parse(Map<String, Object> mapper) throws FoxflyException {
        try {
            // A data value that is not a List fails this unchecked cast and ends in
            // ParseException.
            List<Map<String, Object>> map = (List<Map<String, Object>>)mapper.get("data");
            NearbyConversationInfo info = new NearbyConversationInfo();
            // Without data the conversation list stays unset; an empty list gives an empty result.
            if (map != null)
                info.setConversationInfos(new GroupParser<ConversationInfo>(new ConversationInfoParser()).parse(map));
            // The paging counters become 0 when absent or not numeric.
            info.setAllCounts(asInt(mapper.get("all_page_count")));
            info.setPageCount(asInt(mapper.get("page_count")));
            info.setPageIndex(asInt(mapper.get("page_index")));
            return info;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
