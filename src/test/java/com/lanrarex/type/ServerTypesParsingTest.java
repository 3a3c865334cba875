/*
 * Parses reply bodies shaped like the server's with ParserUtil.parseValue and a Jackson
 * TypeReference for the target type, then checks how the fields map. The cases cover sign-in with
 * nested accounts, a card's detail sections, a Tencent timeline, a round trip of notification
 * settings written by the app's own ObjectMapper, and ImageAndText equality.
 */
package com.lanrarex.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrarex.android.util.ObjectMappers;
import com.lanrarex.util.ParserUtil;

import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Replies as the server sends them, read the way the app reads them. */
@RunWith(RobolectricTestRunner.class)
public class ServerTypesParsingTest {

    @Test
    public void signInReplyGivesTokenBoundAccountsAndTime() throws Exception {
        // The unknown extra key must not break the parse.
        RoosherInfo info = ParserUtil.parseValue("{\"fox_id\":1002,\"auth_token\":\"t-1\","
                + "\"create_time\":\"2012-05-01T10:00:00.000+0800\",\"extra\":1,"
                + "\"identity\":{\"identity_id\":7,\"full_name\":\"Li Na\",\"tags\":[{\"name\":\"java\",\"entityTypeId\":5}]},"
                + "\"sns_accounts\":[{\"platform\":1,\"username\":\"lina\",\"access_token\":\"a\",\"oauth2_token\":\"o\",\"attention\":true}],"
                + "\"tencentWeibo\":{\"openid\":\"op\",\"fansnum\":12},\"renren\":{\"uid\":33,\"friendsCount\":4}}",
                new TypeReference<RoosherInfo>() {});
        assertEquals("t-1", info.getAuthToken());
        // 2012-05-01T10:00 at +0800 is 02:00 UTC. That day's UTC midnight is 1335830400 seconds;
        // adding 7200 gives 1335837600000 ms, which shows the offset is applied.
        assertEquals(1335837600000L, info.getCreateTime().getTime());
        assertEquals("java", info.getIdentityInfo().getTagForUserDetailInfos().get(0).getName());
        // The Weibo account comes from the sns_accounts entry, and its token is oauth2_token, not
        // access_token.
        SNSCountInfo weibo = info.getWeiboCount();
        assertEquals("o", weibo.getWeiboToken());
        assertEquals("lina", weibo.getUserName());
        assertTrue(weibo.isAttention());
        assertEquals("op", info.getTencentWeiboCountInfo().getOpenid());
        assertEquals(33, info.getRenRenCountInfo().getUid());
    }

    @Test
    public void cardDetailGivesItsSectionsAndTags() throws Exception {
        UserDetailInfo detail = ParserUtil.parseValue("{\"basic\":{\"identity_id\":7},"
                + "\"education\":[{\"id\":3,\"school_name\":\"Fudan\",\"tags\":[{\"name\":\"math\"}]}],"
                + "\"skill\":[{\"id\":4,\"name\":\"java\"}],\"place\":[{\"id\":5,\"name\":\"Shanghai\"}],"
                + "\"myTags\":[{\"tagId\":9,\"tagName\":\"go\",\"entityTypeId\":5}]}",
                new TypeReference<UserDetailInfo>() {});
        // education, skill and place each parse into lists; myTags uses tagId and tagName keys
        // instead of the name key used in the section tags.
        UserSchoolInfo school = detail.getUserSchoolInfos().get(0);
        assertEquals(3, school.getId());
        assertEquals("Fudan", school.getSchoolName());
        assertEquals("math", school.getTagForUserDetailInfos().get(0).getName());
        assertEquals("java", detail.getUserSkillInfos().get(0).getName());
        assertEquals(5, detail.getUserPlaceInfos().get(0).getId());
        assertEquals(9, detail.getMyTagInfos().get(0).getTagId());
    }

    @Test
    public void tencentTimelineGivesTimeInMillisecondsAndVipFlag() throws Exception {
        // timestamp is in seconds and comes back as a Date in milliseconds, 1335837600 times 1000.
        // isvip values 1 and 0 become true and false. The second post lacks nick and image yet
        // still parses.
        TencentResult<TencentData> result = ParserUtil.parseValue("{\"ret\":0,\"data\":{\"hasnext\":0,"
                + "\"info\":[{\"id\":\"77\",\"nick\":\"Li\",\"isvip\":1,\"timestamp\":1335837600,\"image\":[\"http://127.0.0.1/p\"]},"
                + "{\"id\":\"78\",\"isvip\":0,\"timestamp\":1335837601}]}}",
                new TypeReference<TencentResult<TencentData>>() {});
        List<TencentWeiboInfo> posts = result.getData().getTencentWeiboInfos();
        assertEquals(1335837600000L, posts.get(0).getTimestamp().getTime());
        assertTrue(posts.get(0).isVip());
        assertFalse(posts.get(1).isVip());
        assertEquals("http://127.0.0.1/p", posts.get(0).getImages().get(0));
    }

    @Test
    public void notificationSettingsSentAreReadBackAlike() throws Exception {
        // Written by the app's mapper and read back, so both sides must agree on property names;
        // the five-argument constructor also carries a start and an end time.
        String sent = ObjectMappers.getObjectMapper().writeValueAsString(Arrays.asList(
                new NotiInfo("global", "push", false, "22:00:00", "07:00:00"), new NotiInfo("chat", "sound", true)));
        List<NotiInfo> read = ParserUtil.parseValue(sent, new TypeReference<List<NotiInfo>>() {});
        assertEquals("global", read.get(0).getName());
        assertFalse(read.get(0).isEnabled());
        assertEquals("07:00:00", read.get(0).getEndTime());
        assertEquals("sound", read.get(1).getType());
        assertTrue(read.get(1).isEnabled());
    }

    @Test
    public void photosMatchByImageUrlAndOneWithoutAUrlMatchesNoOther() {
        ImageAndText photo = new ImageAndText("http://127.0.0.1/p1.png", 1);
        // Equality goes by image URL alone: the second values differ, 1 and 2, yet the objects are
        // equal. An instance without a URL is unequal in either direction.
        assertTrue(photo.equals(new ImageAndText("http://127.0.0.1/p1.png", 2)));
        assertFalse(photo.equals(new ImageAndText()));
        assertFalse(new ImageAndText().equals(photo));
    }
}
