/*
 * Exercises SignUpActivity: its country-code picker, the enabling of the done button, its local
 * checks, and the server call that creates the account. Form values go in through fill, the done
 * button is clicked, and results are read from toasts, started intents, PreferencesUtil and the
 * stub server's State. The picker round trip is simulated: CountryCodeActivity is built from the
 * intent SignUpActivity started for a result, and its result code and intent are fed back through
 * receiveResult.
 */
package com.lanrarex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarex.android.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Signing up from the start page's "Sign up" button, with a phone and its country code. */
public class SignUpActivityTest extends AppTestBase {

    /**
     * Overwrites all three fields on every call, so no value from an earlier case carries over.
     */
    private static void fill(SignUpActivity signUp, String email, String password, String phone) {
        ((EditText) signUp.findViewById(R.id.email_edit)).setText(email);
        ((EditText) signUp.findViewById(R.id.password_edit)).setText(password);
        ((EditText) signUp.findViewById(R.id.phone_number_edit)).setText(phone);
    }

    @Test
    public void signUpWithPhoneAndPickedCountryCodeMakesTheAccount() throws Exception {
        SignUpActivity signUp = open(SignUpActivity.class);
        signUp.findViewById(R.id.country_code).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(signUp).getNextStartedActivityForResult();
        CountryCodeActivity codes = Robolectric.buildActivity(CountryCodeActivity.class, pick.intent).setup().get();
        ListView list = codes.getListView();
        // Clicks row 1, passing a row view built by the adapter. The label check below shows that
        // this row is +852 Hong Kong.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(codes.isFinishing());
        shadowOf(signUp).receiveResult(pick.intent, shadowOf(codes).getResultCode(), shadowOf(codes).getResultIntent());
        // The label shows the code and the country on two lines.
        assertEquals("+852\nHong Kong", ((TextView) signUp.findViewById(R.id.country_code)).getText().toString());

        fill(signUp, "new@example.com", "secret1", "91234567");
        signUp.findViewById(R.id.title_right_button).performClick();
        // Sign-up runs asynchronously, and the screen finishes on success.
        waitFor(signUp::isFinishing);

        Intent next = shadowOf(signUp).getNextStartedActivity();
        assertEquals(FriendIntentionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("ISLOGIN", false));
        State.Account account = state().findAccount("new@example.com");
        assertEquals("91234567", account.mobile);
        // The picked code is stored as the number 852 beside the phone number.
        assertEquals(852, account.countryCode);
        // The saved auth token must belong to the new account.
        assertEquals(account, state().byToken(PreferencesUtil.getAuthToken()));
        assertEquals("new@example.com", PreferencesUtil.getFoxflyCredential().getAccount());
    }

    @Test
    public void doneWaitsForEmailAndAPasswordOfSixToTwentyCharacters() {
        SignUpActivity signUp = open(SignUpActivity.class);
        android.view.View done = signUp.findViewById(R.id.title_right_button);
        // A five-character password is one too few.
        fill(signUp, "a@example.com", "12345", "");
        assertFalse(done.isEnabled());
        fill(signUp, "a@example.com", "123456", "");
        assertTrue(done.isEnabled());
        // A 21-character password is one too many.
        fill(signUp, "a@example.com", "123456789012345678901", "");
        assertFalse(done.isEnabled());
        // An empty email keeps the done button disabled.
        fill(signUp, "", "123456", "");
        assertFalse(done.isEnabled());
    }

    @Test
    public void badEmailOrLongPhoneIsRefusedAndATakenEmailShowsTheServersMessage() throws Exception {
        SignUpActivity signUp = open(SignUpActivity.class);
        fill(signUp, "not-an-email", "secret1", "");
        signUp.findViewById(R.id.title_right_button).performClick();
        // The toast is present right after the click, so this check happens locally.
        assertEquals(signUp.getString(R.string.invalid_email_address_format), ShadowToast.getTextOfLatestToast());
        // A 21-digit phone number is refused with the length toast.
        fill(signUp, "b@example.com", "secret1", "123456789012345678901");
        signUp.findViewById(R.id.title_right_button).performClick();
        assertEquals(signUp.getString(R.string.invalid_phone_number_length), ShadowToast.getTextOfLatestToast());

        // Registers the email in the stub first, so the server refuses the repeat and its error
        // text is shown as the toast.
        state().register("b@example.com", null, "secret", 86);
        fill(signUp, "b@example.com", "secret1", "");
        signUp.findViewById(R.id.title_right_button).performClick();
        waitFor(() -> "Email is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signUp.isFinishing());
        // Only the pre-registered account exists: none of the refused attempts created one.
        assertEquals(1, state().accounts.size());
    }
}
