/*
 * Robolectric tests of the login screen's three network buttons, run against stub network and
 * server state. social().signIn sets which network user the stub authorization accepts. The tests
 * then follow each route: straight through for sina, through an OAuth web view returning a result
 * for tencent, and through an in-app page for RenRen. New network users land on a page where they
 * must give an email or a phone before reaching FriendIntentionActivity. A user already bound goes
 * straight to MainActivity. Each test checks the stored account, the auth token in preferences and
 * the saved network user name.
 */
package com.lanrarex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lanrarex.android.task.AuthorizeWeiboTask;
import com.lanrarex.android.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Logging in through Sina Weibo, Tencent Weibo and RenRen from the login screen's buttons. */
public class SocialLoginTest extends AppTestBase {

    private static Intent clickOnLogin(int button) throws Exception {
        // Opens the login screen, clicks one of its buttons and waits for the authorization to
        // start the next screen, which it then takes from the queue.
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(button).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    private static LoginWithWeiboNextActivity complete(Intent next, String type, String email, String phone)
            throws Exception {
        // The next page must receive the network key in TYPE, since it completes registration for
        // that network.
        assertEquals(LoginWithWeiboNextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(type, next.getStringExtra("TYPE"));
        LoginWithWeiboNextActivity page = open(LoginWithWeiboNextActivity.class, next);
        ((EditText) page.findViewById(R.id.email_edit)).setText(email);
        ((EditText) page.findViewById(R.id.phone_number_edit)).setText(phone);
        // Either field may be empty, but the page needs at least one of them.
        page.findViewById(R.id.title_right_button).performClick();
        // Finishing marks that registration succeeded, and the next started screen is the
        // friend-intention page.
        waitFor(page::isFinishing);
        assertEquals(FriendIntentionActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        return page;
    }

    @Test
    public void newSinaUserCompletesRegistrationWithEmail() throws Exception {
        String uid = social().addUser("sina", "Wei Wang");
        // Makes this uid the one the stub network authorizes when the app asks.
        social().signIn("sina", uid);

        complete(clickOnLogin(R.id.sina_weibo_btn), "sina", "wei@example.com", "");

        State.Account account = state().snsAccount("sina", uid);
        assertEquals("wei@example.com", account.email);
        assertEquals(uid, state().card(account.foxId).get("sns_account"));
        // The token the app stored must map back to the newly created account on the server.
        assertEquals(account, state().byToken(PreferencesUtil.getAuthToken()));
        assertEquals("Wei Wang", PreferencesUtil.getWeiboUserName());
        keepCard(); // as the splash leaves it
        MyIdentityActivity card = open(MyIdentityActivity.class);
        waitFor(() -> "Wei Wang".equals(text(card, R.id.user_name)));
    }

    @Test
    public void newTencentUserCompletesRegistrationWithPhone() throws Exception {
        String uid = social().addUser("tencent", "Tina");
        social().signIn("tencent", uid);
        Intent start = clickOnLogin(R.id.tencent_weibo_btn);
        // The tencent login activity starts an authorization web view for a result.
        LoginWithTencentActivity tencent = Robolectric.buildActivity(LoginWithTencentActivity.class, start).setup().get();
        ShadowActivity.IntentForResult authorize = shadowOf(tencent).getNextStartedActivityForResult();
        OAuthV2AuthorizeWebView page = Robolectric.buildActivity(OAuthV2AuthorizeWebView.class, authorize.intent).setup().get();
        browse(page);
        // Robolectric does not chain separately built activities, so the web view's result code
        // and intent are handed back to the login activity by hand.
        shadowOf(tencent).receiveResult(authorize.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        waitFor(tencent::isFinishing);

        complete(shadowOf(tencent).getNextStartedActivity(), "tencent", "", "13900000002");

        State.Account account = state().snsAccount("tencent", uid);
        assertEquals("13900000002", account.mobile);
        assertEquals("Tina", PreferencesUtil.getTencentWeiboUserName());
    }

    @Test
    public void boundRenRenUserGoesStraightToMain() throws Exception {
        String uid = social().addUser("renren", "Ren");
        social().signIn("renren", uid);
        State.Account account = state().register("ren@example.com", null, "secret", 86);
        // The RenRen uid is already bound to an app account, so login skips the completion page.
        state().bindSns("renren", uid, account);
        LoginWithRenRenActivity renren = open(LoginWithRenRenActivity.class, clickOnLogin(R.id.renren_btn));
        browse(renren);
        waitFor(renren::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(renren).getNextStartedActivity().getComponent().getClassName());
        // The app stores the bound account's token, not a new account's.
        assertEquals(account, state().byToken(PreferencesUtil.getAuthToken()));
        assertEquals("Ren", PreferencesUtil.getRenRenUserName());
    }

    @Test
    public void aTokenTheNetworkDidNotIssueIsRefused() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // The task is built from the login screen with a token the stub never issued.
        AuthorizeWeiboTask task = new AuthorizeWeiboTask(login, "forged");
        task.execute();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertFalse(task.isAuthorized());
        assertEquals(login.getString(R.string.authorize_weibo_failed), ShadowToast.getTextOfLatestToast());
        // A refused token creates no account on the server.
        assertEquals(0, state().accounts.size());
    }

    @Test
    public void completingNeedsAnEmailOrAPhone() {
        Intent next = new Intent(Application.getInstance(), LoginWithWeiboNextActivity.class).putExtra("TYPE", "sina");
        // Opened directly with only TYPE set. Both fields stay empty.
        LoginWithWeiboNextActivity page = open(LoginWithWeiboNextActivity.class, next);
        page.findViewById(R.id.title_right_button).performClick();

        assertEquals(page.getString(R.string.invalid_email_or_phone), ShadowToast.getTextOfLatestToast());
        // Validation fails with a toast, and the page stays open.
        assertFalse(page.isFinishing());
    }
}
