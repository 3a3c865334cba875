/*
 * Four tests cover the tip post screen, the gold score screen, the gold popup that follows
 * feedback, and the system upgrade notice. Where a test needs an account it signs in first. Each
 * test drives the UI through clicks, broadcasts and activities started on Robolectric shadows. It
 * then checks both the views and the card map that the test server's State holds for the account.
 */
package com.lanrarex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.lanrarex.android.notification.SysUpgradeNotificationBuilder;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.type.TipInfo;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.State;

/** Tips for people nearby, my gold score, and the gold notice that arrives through the chat server. */
public class TipsJobsTest extends ChatUsersTestBase {
    @Test
    public void aTipOfTheChosenTypeGoesOnMyCardForPeopleNearby() throws Exception {
        State.Account me = signIn("tip@example.com", "Ann");
        // The tip types are fetched through the service provider and stored before PostActivity
        // opens. The choice made below then resolves to the label "Events", type id 2 and type
        // string "Huodong".
        DataUtil.setTipTypes(Application.getServiceProvider().getTipTypes());
        PostActivity post = open(PostActivity.class);
        ((TextView) post.findViewById(R.id.post_title)).setText("Run on Sunday");
        ((TextView) post.findViewById(R.id.post_content)).setText(" Meet at the park gate ");
        // Title and content are filled but no type is chosen yet, so the send button is still
        // disabled.
        assertTrue(!post.findViewById(R.id.title_right_button).isEnabled());

        post.findViewById(R.id.post_type_view).performClick();
        // Clicks item index 1 of the type dialog that the type view opened. This click both
        // enables sending and fixes the type id that is checked on the card.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Events", ((TextView) post.findViewById(R.id.post_type_text)).getText().toString());
        post.findViewById(R.id.title_right_button).performClick();
        waitFor(post::isFinishing);

        Map<String, Object> card = state().card(me.foxId);
        assertEquals("Run on Sunday", card.get("announce_subject"));
        // The content was typed with spaces at both ends, and the card holds it trimmed.
        assertEquals("Meet at the park gate", card.get("announce_content"));
        assertEquals(2, card.get("announce_type_id"));
        // findFirst().get() throws if no INTENT_POST_NEARBY broadcast was sent, so this line also
        // proves the broadcast happened.
        Intent posted = shadowOf(Application.getInstance()).getBroadcastIntents().stream()
                .filter(i -> "INTENT_POST_NEARBY".equals(i.getAction())).findFirst().get();
        assertEquals("Huodong", ((TipInfo) posted.getSerializableExtra("TIPINFO")).getType());
    }

    @Test
    public void myGoldShowsTheScoreAndHidesTheTasksDone() throws Exception {
        State.Account me = signIn("gold@example.com", "Ann");
        // The card map is changed while holding the state object's monitor, so these two puts
        // don't interleave with other code that locks the same State.
        synchronized (state()) {
            // An avatar path and info_done of 55 are set on the card before the screen loads. The
            // screen reads them to hide the avatar hint and to pick between the two info_done
            // views.
            state().card(me.foxId).put("mylogo", "files/avatar1.png");
            state().card(me.foxId).put("info_done", 55);
        }
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Binding Weibo, posting to it and adding a photo complete the remaining tasks. That is
        // why all four hints are expected to be GONE and the score to reach 120.
        Application.getServiceProvider().bindWeibo(social().issueToken("sina", social().addUser("sina", "Ann Wb")));
        Application.getServiceProvider().postWeiboInfoToService("Swap cards", picture);
        Application.getServiceProvider().addImage(picture);
        MyGoldenActivity gold = open(MyGoldenActivity.class);
        TextView score = gold.findViewById(R.id.my_golden_count_text);
        // The score is loaded in the background, so the test waits until the text reads 120 rather
        // than asserting at once.
        waitFor(() -> "120".equals(score.getText().toString()));

        for (int hint : new int[] {R.id.upload_avndar_view, R.id.bind_weibo_view, R.id.share_zaizher_view, R.id.upload_photo_view}) {
            assertEquals(View.GONE, gold.findViewById(hint).getVisibility());
        }
        assertEquals(View.GONE, gold.findViewById(R.id.info_done_view1).getVisibility());
        assertEquals(View.VISIBLE, gold.findViewById(R.id.info_done_view2).getVisibility());
        assertEquals(View.VISIBLE, gold.findViewById(R.id.feedback_view).getVisibility());
        // The feedback view hides only when the INTENT_FEEDBACK broadcast arrives, and idle() lets
        // the receiver run before the check.
        gold.sendBroadcast(new Intent("INTENT_FEEDBACK"));
        idle();
        assertEquals(View.GONE, gold.findViewById(R.id.feedback_view).getVisibility());
    }

    @Test
    public void theGoldNoticeArrivesThroughTheChatServerAndClosesItself() throws Exception {
        signIn("notice@example.com", "Ann");
        // The gold notice for feedback reaches the app over the chat connection, so the
        // notification service must be running before feedback is posted.
        startNotificationService();

        Application.getServiceProvider().postFeedBack("Nice app", null);
        Intent[] started = new Intent[1];
        // A lambda cannot assign a local, so the started intent is captured in a one-element
        // array. getNextStartedActivity consumes the intent, which is why it is kept instead of
        // being fetched again.
        waitFor(() -> (started[0] = shadowOf(Application.getInstance()).getNextStartedActivity()) != null);
        Intent popup = started[0];
        assertEquals(DialogActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(20, PreferencesUtil.getMyGoldenScore());

        DialogActivity dialog = open(DialogActivity.class, popup);
        assertEquals("+20", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // The main looper is advanced by three seconds of delayed work, after which the popup has
        // finished itself.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void aSystemNoticeBuiltWithoutTextShowsItsTitleAlone() {
        // Nothing but the context is given to the builder. The title falls back to the system_noti
        // string and the ticker text stays null.
        Notification notice = new SysUpgradeNotificationBuilder(Application.getInstance()).create();
        assertEquals(Application.getInstance().getString(R.string.system_noti), notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNull(notice.tickerText);
    }
}
