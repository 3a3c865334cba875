/*
 * Maps one decoded friend record to a CommonFriendInfo using the AbstractParser helpers. Any
 * exception during the copy, such as a ClassCastException from a non-String value under a string
 * key, is rethrown wrapped in ParseException, so callers see one error type.
 */
package com.lanrarex.parse;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.error.ParseException;
import com.lanrarex.type.CommonFriendInfo;

import java.util.Map;

public class CommonFriendInfoParser extends AbstractParser<CommonFriendInfo> {

    @Override
    public CommonFriendInfo parse(Map<String, Object> mapper) throws FoxflyException {
        try {
            CommonFriendInfo info = new CommonFriendInfo();
            // Int fields become 0 when the key is absent or not a Number; string fields become
            // null when absent.
            info.setFoxId(asInt(mapper.get("fox_id")));
            info.setName(asString(mapper.get("name")));
            info.setSnsAccount(asString(mapper.get("sns_account")));
            info.setState(asInt(mapper.get("state")));
            info.setUserLink(asString(mapper.get("logo")));
            info.setIsVip(asInt(mapper.get("weibo_verified")));
            info.setIdentityId(asInt(mapper.get("identity_id")));
            return info;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
