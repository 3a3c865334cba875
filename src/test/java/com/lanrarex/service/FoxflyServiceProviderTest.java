package com.lanrarex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.error.ErrorCode10001Exception;
import com.lanrarex.error.ErrorCode10005Exception;
import com.lanrarex.error.ErrorCode10200Exception;
import com.lanrarex.http.JacksonPlainHttpManagerProvider;
import com.lanrarex.type.FoxflyCredential;
import com.lanrarex.type.ParamInfo;
import com.lanrarex.type.RoosherInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;

/** Sign-up and log-in through the app's provider and http layer against the replacement server. */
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

    @Test(expected = ErrorCode10005Exception.class)
    public void aWrongPasswordIsRefused() throws Exception {
        provider.signUp("li.na@mail.example.com", "secret1", null, "86");
        provider.login(new FoxflyCredential("li.na@mail.example.com", "secret2"));
    }

    @Test
    public void aSignUpWithATakenEmailNamesTheField() throws Exception {
        provider.signUp("li.na@mail.example.com", "secret1", null, "86");
        try {
            provider.signUp("li.na@mail.example.com", "secret9", null, "86");
            fail("the second sign-up went through");
        } catch (ErrorCode10200Exception e) {
            ParamInfo refused = e.getErrorInfo().getErrorParams().get(0);
            assertEquals("email", refused.getField());
            assertEquals("duplicate", refused.getCode());
        }
    }
}
