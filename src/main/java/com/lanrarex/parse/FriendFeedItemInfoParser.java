/*
 * Builds one friend-feed entry: the nested "invoker" map is parsed into an IdentityInfo by
 * IdentityInfoParser, then feed type, content and event id are copied; failures become
 * ParseException.
 */
package com.lanrarex.parse;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.error.ParseException;
import com.lanrarex.type.FriendFeedItemInfo;

import java.util.Map;

public class FriendFeedItemInfoParser extends AbstractParser<FriendFeedItemInfo> {

    @Override
    public FriendFeedItemInfo parse(Map<String, Object> mapper) throws FoxflyException {
        try {
            Map<String, Object> map = (Map<String, Object>)mapper.get("invoker");
            FriendFeedItemInfo info = new FriendFeedItemInfo();
            // Items without an invoker keep their identity unset, so consumers must allow for
            // that.
            if (map != null)
                info.setIdentityInfo(new IdentityInfoParser().parse(map));
            info.setFeedType(asInt(mapper.get("type")));
            info.setContent(asString(mapper.get("content")));
            info.setEventId(asInt(mapper.get("activity_id")));
            return info;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
