/*
 * Checks TextUtil's input rules with fixed strings and, for the date bands, with times taken
 * relative to System.currentTimeMillis().
 */
package com.lanrarex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that sign-up, log-in and chat messages rest on. */
@RunWith(RobolectricTestRunner.class)
public class TextUtilTest {

    @Test
    public void accountFieldsAreCheckedAsSignUpNeedsThem() {
        assertTrue(TextUtil.isValidEmailAddress("li.na@mail.example.com"));
        // A domain without a dot is rejected.
        assertFalse(TextUtil.isValidEmailAddress("li.na@localhost"));
        // Five characters fail the length check and six pass.
        assertTrue(TextUtil.isInvalidPasswordLength("12345"));
        assertFalse(TextUtil.isInvalidPasswordLength("123456"));
        // Both the empty password and a 21-character one are rejected.
        assertFalse(TextUtil.isValidPassword(""));
        assertFalse(TextUtil.isValidPassword("123456789012345678901"));
        assertTrue(TextUtil.isValidName("Li Na"));
        // A one-letter name is rejected.
        assertFalse(TextUtil.isValidName("A"));
        // asInt keeps only the digits, so ab12c3@x gives 123.
        assertEquals(123, TextUtil.asInt("ab12c3@x"));
    }

    @Test
    public void mediaMessagesGiveTheirAddresses() {
        String image = "<img src=\"http://127.0.0.1:8080/a/b.jpg\"/>";
        // The address is read out of the src attribute, port and path included, and the duration
        // likewise; plain text gives null.
        assertTrue(TextUtil.isValidMsgImage(image));
        assertEquals("http://127.0.0.1:8080/a/b.jpg", TextUtil.getImageUrl(image));
        String audio = "<audio src=\"http://127.0.0.1/v.amr\" duration=\"7\"/>";
        assertTrue(TextUtil.isValidMsgAudio(audio));
        assertEquals("http://127.0.0.1/v.amr", TextUtil.getAudioSrc(audio));
        assertEquals("7", TextUtil.getAudioDuration(audio));
        assertNull(TextUtil.getAudioSrc("plain text"));
    }

    @Test
    public void registrationAgeFallsIntoItsBand() {
        long day = 24L * 60 * 60 * 1000;
        // Two days and a second lands in 1-3Days, and 731 days in 2Years; the line between Recent
        // and Normal lies somewhere between 29 and 31 days.
        assertEquals("1-3Days", TextUtil.getOldness(System.currentTimeMillis() - 2 * day - 1000));
        assertEquals("2Years", TextUtil.getOldness(System.currentTimeMillis() - 731 * day));
        assertEquals("Recent", TextUtil.getType(System.currentTimeMillis() - 29 * day));
        assertEquals("Normal", TextUtil.getType(System.currentTimeMillis() - 31 * day));
    }
}
