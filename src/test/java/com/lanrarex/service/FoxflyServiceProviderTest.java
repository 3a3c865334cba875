package com.lanrarex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.error.ErrorCode10001Exception;
import com.lanrarex.http.JacksonPlainHttpManagerProvider;
import com.lanrarex.type.FoxflyCredential;
import com.lanrarex.type.RoosherInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;

/** The token of a log-in is what later calls carry, and a log-out ends it (provider and http layer). */
@RunWith(RobolectricTestRunner.class)
public class FoxflyServiceProviderTest {

    private ReplacementServer server;
    private FoxflyServiceProvider provider;

    @Before
    public void startServer() throws Exception {
        server = ReplacementServer.start();
        provider = new FoxflyServiceProvider(new JacksonPlainHttpManagerProvider(), server.api.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void logInAfterSignUpGivesTheTokenThatLaterCallsCarry() throws Exception {
        RoosherInfo signedUp = provider.signUp("li.na@mail.example.com", "secret1", "13800000001", "86");
        RoosherInfo loggedIn = provider.login(new FoxflyCredential("13800000001", "secret1"));
        assertEquals(signedUp.getRoosherId(), loggedIn.getRoosherId());
        assertNotNull(loggedIn.getIdentityInfo());
        assertNotEquals(signedUp.getAuthToken(), loggedIn.getAuthToken());

        PreferencesUtil.setAuthToken(loggedIn.getAuthToken());
        assertEquals("li.na@mail.example.com", provider.getMyInfo().getEmail());
        provider.logout();
        try {
            provider.getMyInfo();
            fail("a dropped token still signs in");
        } catch (ErrorCode10001Exception expected) {
        }
    }
}
