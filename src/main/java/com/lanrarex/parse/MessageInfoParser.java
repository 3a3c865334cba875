/*
 * Converts one decoded message map into a MessageInfo. The body is inspected first: when TextUtil
 * recognises it as an image message, only the extracted image URL is stored; otherwise the text is
 * stored as the body. The remaining ids and strings are copied directly, and failures become
 * ParseException.
 */
package com.lanrarex.parse;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.error.ParseException;
import com.lanrarex.type.MessageInfo;
import com.lanrarex.util.TextUtil;

import java.util.Map;

public class MessageInfoParser extends AbstractParser<MessageInfo> {

    @Override
    public MessageInfo parse(Map<String, Object> mapper) throws FoxflyException {
        try {
            MessageInfo info = new MessageInfo();
            String body = asString(mapper.get("body"));
            // Only one of image link and body is set for each message, never both.
            if (TextUtil.isValidMsgImage(body)) {
                info.setImageLink(TextUtil.getImageUrl(body));
            } else {
                info.setBody(body);
            }
            info.setConversationId(asInt(mapper.get("conversation_id")));
            info.setDirection(asString(mapper.get("direction")));
            info.setMessageId(asInt(mapper.get("message_id")));
            info.setSubject(asString(mapper.get("subject")));
            info.setType(asString(mapper.get("type")));
            info.setSerialId(asString(mapper.get("serial_id")));
            return info;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
