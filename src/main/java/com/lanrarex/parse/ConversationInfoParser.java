/*
 * Converts one decoded conversation map into a ConversationInfo, handing the nested
 * "latest_message" map to MessageInfoParser and reading the remaining scalar fields directly. Any
 * failure, including one from the nested message parse, is wrapped in a new ParseException.
 */
package com.lanrarex.parse;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.error.ParseException;
import com.lanrarex.type.ConversationInfo;

import java.util.Map;

public class ConversationInfoParser extends AbstractParser<ConversationInfo> {

    @Override
    public ConversationInfo parse(Map<String, Object> mapper) throws FoxflyException {
        try {
            // This cast is unchecked; a latest_message value that is not a Map throws
            // ClassCastException, which the catch below wraps.
            Map<String, Object> map = (Map<String, Object>)mapper.get("latest_message");
            ConversationInfo info = new ConversationInfo();
            // Without a latest_message entry the message stays unset while the other fields are
            // still filled.
            if (map != null)
                info.setLatestMessage(new MessageInfoParser().parse(map));
            info.setConversationId(asInt(mapper.get("conversation_id")));
            info.setCount(asInt(mapper.get("count")));
            info.setFormId(asInt(mapper.get("owner_id")));
            info.setToId(asInt(mapper.get("with_id")));
            info.setUserName(asString(mapper.get("full_name")));
            info.setUserImage(asString(mapper.get("mylogo")));
            info.setWeiboVerified(asInt(mapper.get("weibo_verified")));
            return info;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
