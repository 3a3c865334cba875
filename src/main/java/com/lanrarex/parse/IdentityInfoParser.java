/*
 * Converts one decoded user-identity map into an IdentityInfo, copying profile, contact and
 * counter fields through the AbstractParser helpers. Industry and location each arrive either as a
 * numeric id or as free text: a nonzero id is resolved to a label through TextUtil, while an id of
 * 0, meaning missing or non-numeric, falls back to the raw text field. Any exception, such as a
 * non-String value under a string key or a non-Boolean is_default, is rethrown wrapped in
 * ParseException.
 */
package com.lanrarex.parse;

import com.lanrarex.android.util.TextUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.error.ParseException;
import com.lanrarex.type.IdentityInfo;

import java.util.Map;

public class IdentityInfoParser extends AbstractParser<IdentityInfo> {

    @Override
    public IdentityInfo parse(Map<String, Object> mapper) throws FoxflyException {
        try {
            IdentityInfo identityInfo = new IdentityInfo();
            // Both ids are read first because they decide where the industry and location text
            // comes from below.
            int industryId = asInt(mapper.get("industry_id"));
            int locationId = asInt(mapper.get("region_id"));
            identityInfo.setAddress(asString(mapper.get("address")));
            identityInfo.setCity(asString(mapper.get("city")));
            identityInfo.setCountry(asString(mapper.get("country")));
            identityInfo.setEventId(asInt(mapper.get("activity_id")));
            identityInfo.setFirstName(asString(mapper.get("first_name")));
            identityInfo.setHeadImageUrl(asString(mapper.get("mylogo")));
            identityInfo.setIam(asString(mapper.get("i_am")));
            identityInfo.setIdentityId(asInt(mapper.get("identity_id")));
            identityInfo.setLastName(asString(mapper.get("last_name")));
            identityInfo.setLookingFor(asString(mapper.get("looking_for")));
            identityInfo.setNickname(asString(mapper.get("nick_name")));
            identityInfo.setMobile(asString(mapper.get("phone")));
            identityInfo.setPublicField(asString(mapper.get("public_field")));
            identityInfo.setUserId(asInt(mapper.get("fox_id")));
            // is_default must be a Boolean: null gives false, and any other type throws
            // ClassCastException, which the catch wraps.
            identityInfo.setDefault(asBoolean(mapper.get("is_default")));
            identityInfo.setTitle(asString(mapper.get("title")));
            identityInfo.setCompany(asString(mapper.get("company")));
            identityInfo.setPosition(asString(mapper.get("position")));
            identityInfo.setIndustryId(industryId);
            // Example: industry_id 12 takes the label from TextUtil.getIndustry(12) and ignores
            // any "industry" text; a missing industry_id gives 0, so the "industry" text is used
            // as is.
            if (industryId == 0) {
                identityInfo.setIndustry(asString(mapper.get("industry")));
            } else {
                identityInfo.setIndustry(TextUtil.getIndustry(industryId));
            }
            identityInfo.setEmail(asString(mapper.get("email")));
            identityInfo.setIm(asString(mapper.get("im")));
            identityInfo.setTwitter(asString(mapper.get("twitter")));
            identityInfo.setWeb(asString(mapper.get("web")));
            identityInfo.setLocale(asString(mapper.get("locale")));
            identityInfo.setCountryCode(asInt(mapper.get("country_code")));
            identityInfo.setKeyWords(asString(mapper.get("keyword")));
            identityInfo.setFullName(asString(mapper.get("full_name")));
            identityInfo.setVerified(asInt(mapper.get("weibo_verified")));
            identityInfo.setInfoCompletion(asInt(mapper.get("info_done")));
            identityInfo.setSnsAccount(asString(mapper.get("sns_account")));
            // Number.intValue truncates, so a decoded distance of 3.7 is stored as 3.
            identityInfo.setDistance(asInt(mapper.get("distance")));
            identityInfo.setFriendCount(asInt(mapper.get("friend_count")));
            identityInfo.setCommonFollowerCount(asInt(mapper.get("common_followers_count")));
            identityInfo.setTipContent(asString(mapper.get("announce_content")));
            identityInfo.setTipSubject(asString(mapper.get("announce_subject")));
            identityInfo.setTypeId(asInt(mapper.get("announce_type_id")));
            identityInfo.setState(asInt(mapper.get("state")));
            // Same rule as industry: region_id 0 keeps the raw "location" string, otherwise
            // TextUtil.getLocation supplies it; the id itself is stored either way.
            if (locationId == 0) {
                identityInfo.setLocation(asString(mapper.get("location")));
            } else {
                identityInfo.setLocation(TextUtil.getLocation(locationId));
            }
            identityInfo.setLocationId(locationId);
            identityInfo.setFollowersCount(asInt(mapper.get("followers_count")));
            return identityInfo;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
