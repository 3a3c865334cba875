/*
 * Drives LoginActivity's account and password fields and its login button against the accounts
 * held by state(), then checks which screen follows and what PreferencesUtil keeps. A good login
 * finishes the screen, starts MainActivity and stores the typed account with a token. A wrong
 * password shows a toast and stores nothing, and empty fields are refused at once.
 */
package com.lanrarex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.lanrarex.android.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Logging in from the start page's "Log in" button. */
public class LoginActivityTest extends AppTestBase {

    /**
     * Sets both fields and clicks without waiting, so each caller waits for the outcome it
     * expects.
     */
    private static void logIn(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.email_edit)).setText(account);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void logInWithEmailOrPhoneOpensMain() throws Exception {
        state().register("lee@example.com", "13800000001", "secret", 86);
        // The same registered account is reached once by its email and once by its phone, each
        // time from a fresh screen.
        for (String account : new String[] {"lee@example.com", "13800000001"}) {
            LoginActivity login = open(LoginActivity.class);
            logIn(login, account, "secret");
            waitFor(login::isFinishing);

            assertEquals(MainActivity.class.getName(),
                    shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            // The credential keeps the account as it was typed, while the token still resolves to
            // the one account's email.
            assertEquals(account, PreferencesUtil.getFoxflyCredential().getAccount());
            assertEquals("lee@example.com", state().byToken(PreferencesUtil.getAuthToken()).email);
        }
    }

    @Test
    public void wrongPasswordShowsItsMessageAndStays() throws Exception {
        state().register("kim@example.com", null, "secret", 86);
        LoginActivity login = open(LoginActivity.class);
        logIn(login, "kim@example.com", "wrong1");
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(login.getString(R.string.invalid_zazzer_account), ShadowToast.getTextOfLatestToast());
        assertTrue(!login.isFinishing());
        assertEquals(null, PreferencesUtil.getFoxflyCredential());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        LoginActivity login = open(LoginActivity.class);
        // No wait follows these clicks, so each refusal toast is already shown when the click
        // returns; the second try reuses the same screen.
        logIn(login, "", "secret");
        assertEquals(login.getString(R.string.invalid_login_account), ShadowToast.getTextOfLatestToast());
        logIn(login, "kim@example.com", "");
        assertEquals(login.getString(R.string.invalid_login_password), ShadowToast.getTextOfLatestToast());
    }
}
