/*
 * Drives the settings' binding screens from start to finish against the replacement server and its
 * social-site stub. A typical test logs a user in and signs a user in on the stub. It then taps a
 * row on BindAccountActivity, replays the started intent into the bind screen, and lets browse
 * follow the authorize redirect. Finally it checks both the server's state and the rows the
 * still-open settings screen shows. Unbinding taps the bound row, confirms the dialog, and waits
 * until the matching preference is cleared.
 */
package com.lanrarex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.sinaweibo.Timeline;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;
import stubserver.ServerApp;
import stubserver.State;

/** Binding and unbinding Sina Weibo, Tencent Weibo and RenRen from the settings' account screen. */
public class BindAccountActivityTest extends AppTestBase {

    /** Taps a bound row and confirms the unbind dialog. */
    private static void unbind(BindAccountActivity screen, int row) {
        // getLatestAlertDialog picks the dialog shown most recently, so the row click must be what
        // just opened it.
        screen.findViewById(row).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void bindsAndUnbindsSinaWeibo() throws Exception {
        // logIn is enough here. The tests that open card screens use signIn instead, which also
        // keeps the card as the current identity.
        State.Account me = logIn("sina@example.com", "Ann");
        String uid = social().addUser("sina", "Ann Wb");
        // A signed-in stub user lets the authorize page that the bind screen loads grant access
        // for this uid.
        social().signIn("sina", uid);
        BindAccountActivity screen = open(BindAccountActivity.class);
        assertEquals(screen.getString(R.string.bind_sina_weibo), text(screen, R.id.bind_sina_text));

        screen.findViewById(R.id.action_sina_layout).performClick();
        // Robolectric does not start the next screen on its own, so the intent the row click
        // started is built into a BindWeiboActivity here.
        BindWeiboActivity bind = open(BindWeiboActivity.class, shadowOf(screen).getNextStartedActivity());
        browse(bind);
        // The bind finishes on a background task after the callback page, so the test polls
        // isFinishing instead of asserting at once.
        waitFor(bind::isFinishing);

        // On the server, the sina uid now points at this account, and the card stores the uid as
        // sns_account.
        assertEquals(me, state().snsAccount("sina", uid));
        assertEquals(uid, state().card(me.foxId).get("sns_account"));
        // The settings screen was not reopened, so this checks that it refreshed its own row with
        // the bound nickname.
        assertEquals("Microblog: Ann Wb", text(screen, R.id.bind_sina_text));

        unbind(screen, R.id.action_sina_layout);
        // Unbinding is done once the stored sns account is cleared, so the test waits on that
        // preference before looking at the server.
        waitFor(() -> PreferencesUtil.getSnsAccount() == null);
        assertNull(state().snsAccount("sina", uid));
        assertEquals(screen.getString(R.string.bind_sina_weibo), text(screen, R.id.bind_sina_text));
    }

    @Test
    public void bindsTencentWeiboThroughItsSignInPage() throws Exception {
        // signIn keeps the card as the current identity, which MyIdentityActivity needs in order
        // to show it.
        State.Account me = signIn("tencent@example.com", "Ann");
        String openId = social().addUser("tencent", "Ann Qq");
        social().signIn("tencent", openId);
        MyIdentityActivity myCard = open(MyIdentityActivity.class);
        // The card screen loads its details in the background, so the test waits until DataUtil
        // holds them before reading the Tencent view.
        waitFor(() -> DataUtil.getUserDetails() != null);
        View tencentOnCard = myCard.findViewById(R.id.tencent_weibo_listeners_view);
        // The same view object is checked again after binding, so the assertions follow one card
        // screen across the whole bind.
        assertEquals(View.GONE, tencentOnCard.getVisibility());
        BindAccountActivity screen = open(BindAccountActivity.class);

        screen.findViewById(R.id.action_tencent_layout).performClick();
        // This is built by hand rather than through open, and the OAuth page it starts for a
        // result is taken from it next.
        BindTencentWeiboActivity bind = Robolectric.buildActivity(BindTencentWeiboActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult authorize = shadowOf(bind).getNextStartedActivityForResult();
        OAuthV2AuthorizeWebView page = open(OAuthV2AuthorizeWebView.class, authorize.intent);
        browse(page);
        // Robolectric does not pass results between activities, so the page's result code and
        // intent are delivered to the bind screen here.
        shadowOf(bind).receiveResult(authorize.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        waitFor(bind::isFinishing);

        assertEquals(me, state().snsAccount("tencent", openId));
        assertEquals(openId, PreferencesUtil.getTencentWeiboOpenId());
        assertEquals("T-microblog: Ann Qq", text(screen, R.id.bind_tencent_text));
        // The card screen opened before binding now shows the Tencent view, so binding updates a
        // card that is already open.
        assertEquals(View.VISIBLE, tencentOnCard.getVisibility());

        unbind(screen, R.id.action_tencent_layout);
        // Once unbound, the Tencent open id reads back as an empty string, so the wait checks
        // isEmpty and not null.
        waitFor(() -> PreferencesUtil.getTencentWeiboOpenId().isEmpty());
        assertNull(state().snsAccount("tencent", openId));
        assertEquals(screen.getString(R.string.bind_tencent_weibo), text(screen, R.id.bind_tencent_text));
    }

    @Test
    public void bindsAndUnbindsRenRen() throws Exception {
        State.Account me = logIn("renren@example.com", "Ann");
        String uid = social().addUser("renren", "Ann Rr");
        social().signIn("renren", uid);
        BindAccountActivity screen = open(BindAccountActivity.class);

        screen.findViewById(R.id.action_renren_layout).performClick();
        BindRenRenActivity bind = open(BindRenRenActivity.class, shadowOf(screen).getNextStartedActivity());
        browse(bind);
        waitFor(bind::isFinishing);

        assertEquals(me, state().snsAccount("renren", uid));
        // Preferences keep the RenRen uid as a long, while the stub hands out a string, so the
        // string is parsed for the comparison.
        assertEquals(Long.parseLong(uid), PreferencesUtil.getRenRenUid());
        assertEquals("Social network: Ann Rr", text(screen, R.id.bind_renren_text));

        unbind(screen, R.id.action_renren_layout);
        // A RenRen uid of 0 in preferences marks the account as unbound.
        waitFor(() -> PreferencesUtil.getRenRenUid() == 0);
        assertNull(state().snsAccount("renren", uid));
        assertEquals(screen.getString(R.string.bind_renren), text(screen, R.id.bind_renren_text));
    }
    @Test
    public void theFollowChoiceIsSentWhenTheScreenIsLeft() throws Exception {
        State.Account me = signIn("follow@example.com", "Ann");
        // The sina account is bound through SnsFriendsTest's helper rather than through the bind
        // screens, because this test is about the follow choice only.
        SnsFriendsTest.bind(me, "sina", "Ann Wb");
        List<String> sent = new ArrayList<>();
        // Each attentionState call is recorded as "tencent,sina" and answered with ok, so the test
        // sees both what was sent and how many times.
        ServerApp.server.api.on("weibo/attentionState", r -> {
            sent.add(r.param("tencentWeiboState") + "," + r.param("sinaWeiboState"));
            return ApiServer.ok();
        });
        // A controller is kept rather than only the activity, because leaveAndDestroy needs it to
        // destroy the screen.
        ActivityController<BindAccountActivity> screen = Robolectric.buildActivity(BindAccountActivity.class).setup();
        // Tapping the sina follow box turns the sina choice on and leaves the Tencent choice off.
        click(screen.get(), R.id.sina_add_fav);

        // Back is pressed and the screen is destroyed before its queued tasks run. The send
        // therefore has to work even after the screen is gone.
        leaveAndDestroy(screen, () -> screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        waitFor(() -> !sent.isEmpty());
        // Exactly one call is expected, with Tencent 0 and sina 1. A second send would make the
        // list longer and fail this check.
        assertEquals(List.of("0,1"), sent);
    }

    @Test
    public void anExpiredWeiboTokenIsAuthorizedAgainAndThePostGoesThrough() throws Exception {
        State.Account me = signIn("again@example.com", "Ann");
        String uid = SnsFriendsTest.bind(me, "sina", "Ann Wb");
        // The stub does not know this token, which is why the card below shows the invalid-token
        // toast.
        PreferencesUtil.setWeiboToken("expired");
        social().signIn("sina", uid);
        String wei = social().addUser("sina", "Wei");
        // A second sina user with one post gives the card screen a status to open.
        social().post("sina", wei, "news", null, null);
        // The status is fetched through the Timeline client and handed to the card as the
        // WEIBO_STATUS extra.
        WeiboUserCardActivity card = open(WeiboUserCardActivity.class, new Intent(Application.getInstance(),
                WeiboUserCardActivity.class).putExtra("WEIBO_STATUS", new Timeline().getUserTimelines(wei, 1).getStatuses().get(0)));
        // On the bad token the card starts an authorize screen, so the test waits until a started
        // activity is queued.
        waitFor(() -> shadowOf(card).peekNextStartedActivity() != null);
        assertEquals(card.getString(R.string.invalid_weibo_access_token), ShadowToast.getTextOfLatestToast());
        // The follow control stays hidden while the token is rejected.
        assertEquals(View.GONE, card.findViewById(R.id.add_fav_view).getVisibility());
        assertEquals(AuthorizeWeiboActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        // The invite screen gets its text through WEIBO_CONTENT, and 101 is passed as TYPE.
        InviteByWeiboActivity invite = open(InviteByWeiboActivity.class, new Intent(Application.getInstance(),
                InviteByWeiboActivity.class).putExtra("WEIBO_CONTENT", "Join me").putExtra("TYPE", 101));
        invite.findViewById(R.id.title_right_button).performClick();
        // With the token still bad, the first send starts authorization instead of posting.
        waitFor(() -> shadowOf(invite).peekNextStartedActivity() != null);

        AuthorizeWeiboActivity authorize = open(AuthorizeWeiboActivity.class, shadowOf(invite).getNextStartedActivity());
        browse(authorize);
        waitFor(authorize::isFinishing);
        // The newly stored token belongs to the same sina uid on the stub, so the invite will post
        // as this user.
        assertEquals(uid, social().userOf("sina", PreferencesUtil.getWeiboToken()));

        // The second tap, now with a valid token, posts and finishes the invite screen.
        invite.findViewById(R.id.title_right_button).performClick();
        waitFor(invite::isFinishing);
        // The newest status on the stub for this uid is the invite text.
        assertEquals("Join me", social().statuses("sina", uid).get(0).text);
    }
    @Test
    public void aWeiboAccountThatAnotherUserHoldsIsNotBound() throws Exception {
        logIn("second@example.com", "Ann");
        String uid = social().addUser("sina", "Taken");
        // Before this user tries, the uid is bound on the server to a different account.
        state().bindSns("sina", uid, state().register("first@example.com", null, "secret", 86));
        social().signIn("sina", uid);
        BindAccountActivity screen = open(BindAccountActivity.class);

        screen.findViewById(R.id.action_sina_layout).performClick();
        BindWeiboActivity bind = open(BindWeiboActivity.class, shadowOf(screen).getNextStartedActivity());
        browse(bind);
        waitFor(bind::isFinishing);

        // The bind screen reports the conflict in a toast and stores no sns account, and the
        // settings row keeps its unbound text.
        assertEquals("This account is bound to another user", ShadowToast.getTextOfLatestToast());
        assertNull(PreferencesUtil.getSnsAccount());
        assertEquals(screen.getString(R.string.bind_sina_weibo), text(screen, R.id.bind_sina_text));
    }
}
