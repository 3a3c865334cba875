/*
 * Drives the fast talk screens against the stub server. Each test logs a user in and seeds the
 * shared fast talk state: the waiting set, the requests and the partners. Most tests also give a
 * second user a chat connection. The test then clicks, shakes or pushes server events, and checks
 * both the screen and that state. Tests that need a running talk go through talkingWithSam, which
 * repeats the shake, ask and answer path. rows reads the conversation list so waits can poll for
 * notices. The app's static fields and the peer connection are reset after each test so nothing
 * carries over to the next one.
 */
package com.lanrarex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import stubserver.FastTalkApi;
import stubserver.ServerApp;
import stubserver.State;

/** Fast talk: shake to find a stranger who asked too, ask them, answer, chat, leave, settings. */
public class FastTalkTest extends ChatUsersTestBase {
    /**
     * Filled by openFastTalk, so a later shake in the same test acts on the sensor that was added
     * for that screen; it stays null in tests that never open the screen that way.
     */
    private Sensor accelerometer;
    /** The other user's chat connection (phoneOf). */
    private XMPPConnection phone;

    /**
     * Runs after every test, failed ones included. It disconnects the peer if one was made and
     * puts the statics back, because static fields outlive the activities and the next test would
     * otherwise see them.
     */
    @After
    public void endFastTalk() {
        if (phone != null) {
            phone.disconnect();
        }
        // Set back to true whatever this test's screens left in it.
        NotificationService.ISDISTURB = true;
        FastTalkActivity.instance = null;
        DialogForFastTalkActivity.instance = null;
    }

    private static FastTalkApi fastTalk() {
        // Each call wraps whatever state() returns at that moment, so assertions read the server's
        // current fast talk collections instead of an earlier snapshot.
        return FastTalkApi.of(state());
    }

    /** The other user's phone: a chat connection that collects the messages it gets. */
    private BlockingQueue<Packet> phoneOf(State.Account user) throws Exception {
        // An unbounded queue, so the peer's listener never waits to add a packet; tests poll it
        // with a 10 second timeout, and poll returns null if nothing came.
        BlockingQueue<Packet> inbox = new LinkedBlockingQueue<>();
        // Kept in the field so endFastTalk disconnects it after the test; only the most recent
        // connection made in a test is held there.
        phone = peer(user.foxId, Message.class, inbox);
        return inbox;
    }

    private FastTalkActivity openFastTalk(int userId) {
        // The sensor is added before the activity opens, so it already exists when the screen
        // starts.
        accelerometer = addAccelerometer();
        // The shake tests pass USER_ID 0; the answered-request test instead opens the intent the
        // app built itself, which carries the partner's id.
        return open(FastTalkActivity.class, new Intent(Application.getInstance(), FastTalkActivity.class).putExtra("USER_ID", userId));
    }

    @Test
    public void shakeFindsAStrangerWhoAskedAndTheFirstMessageAsksThem() throws Exception {
        State.Account me = logIn("mia@talk.example.com", "Mia");
        State.Account sam = user("Sam");
        // Sam goes into the waiting set first, which makes him the stranger the shake can match.
        fastTalk().waiting.add(sam.foxId);
        BlockingQueue<Packet> samsPhone = phoneOf(sam);

        FastTalkActivity talk = openFastTalk(0);
        // Every shake test here clicks has_know before shaking.
        talk.findViewById(R.id.has_know).performClick();
        shake(accelerometer);
        // Polls until the static instance points at this activity before the partner's name is
        // read.
        waitFor(() -> FastTalkActivity.instance == talk);
        assertEquals("Sam", ((TextView) talk.findViewById(R.id.user_name)).getText().toString());
        waitFor(() -> talk.findViewById(R.id.conversation_view).getVisibility() == View.VISIBLE);

        ((EditText) talk.findViewById(R.id.message_edit)).setText("Hi, who are you?");
        talk.findViewById(R.id.send_button).performClick();
        // The first typed text leaves as a fast talk request, not as a plain chat message. Its
        // type is "request", its fast talk message is the typed text, and it comes from Mia's id
        // at some domain.
        Message request = (Message) samsPhone.poll(10, TimeUnit.SECONDS);
        assertEquals("request", request.getFastTalkType());
        assertEquals("Hi, who are you?", request.getFastTalkMessage());
        assertTrue(request.getFrom().startsWith(me.foxId + "@"));
        // The server keeps the request keyed by the asked user's id, with the asker's id as the
        // value.
        assertEquals(Integer.valueOf(me.foxId), fastTalk().requests.get(sam.foxId));
    }

    /** The next screen the app started (the notification service starts its dialogs with NEW_TASK). */
    private static Intent nextStarted() throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call yields the following
        // start. peekNextStartedActivity leaves the queue as it is, which lets the wait poll
        // without using the intent up.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    @Test
    public void requestThatArrivesIsAnsweredAndTheTalkOpens() throws Exception {
        State.Account me = logIn("ned@talk.example.com", "Ned");
        startNotificationService();
        State.Account sam = user("Sam");
        BlockingQueue<Packet> samsPhone = phoneOf(sam);

        // The server pushes Sam's request to Ned. The running notification service answers it by
        // starting the request dialog with TYPE "request".
        FastTalkApi.request(ServerApp.server, sam.foxId, me.foxId, "Coffee?");
        Intent dialogStart = nextStarted();
        assertEquals("request", dialogStart.getStringExtra("TYPE"));
        DialogForFastTalkActivity dialog = open(DialogForFastTalkActivity.class, dialogStart);
        assertEquals("Coffee?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // The right button accepts. The test then expects feedback with reply "1" to reach Sam,
        // and a talk screen to start with Sam's id.
        dialog.findViewById(R.id.right_button).performClick();

        Message feedback = (Message) samsPhone.poll(10, TimeUnit.SECONDS);
        assertEquals("feedback", feedback.getFastTalkType());
        assertEquals("1", feedback.getFastTalkReply());
        // After accepting, the server pairs the two, keyed by the accepting user with the
        // requester as the value.
        assertEquals(Integer.valueOf(sam.foxId), fastTalk().partners.get(me.foxId));
        Intent talkStart = nextStarted();
        // Here USER_ID carries Sam's id, unlike the 0 passed when the talk screen is opened for a
        // shake.
        assertEquals(sam.foxId, talkStart.getIntExtra("USER_ID", 0));
        assertTrue(dialog.isFinishing());
        FastTalkActivity talk = open(FastTalkActivity.class, talkStart);
        waitFor(() -> FastTalkActivity.instance == talk);
        assertEquals("Sam", ((TextView) talk.findViewById(R.id.user_name)).getText().toString());
    }

    /** Mia shook, found Sam and asked him; Sam accepted: the talk runs on Mia's open screen. */
    private FastTalkActivity talkingWithSam(State.Account sam, BlockingQueue<Packet> samsPhone) throws Exception {
        logIn("mia@talk.example.com", "Mia");
        startNotificationService();
        fastTalk().waiting.add(sam.foxId);
        FastTalkActivity talk = openFastTalk(0);
        talk.findViewById(R.id.has_know).performClick();
        shake(accelerometer);
        waitFor(() -> FastTalkActivity.instance == talk);
        ((EditText) talk.findViewById(R.id.message_edit)).setText("Hi!");
        talk.findViewById(R.id.send_button).performClick();
        // The request packet is taken off the queue and dropped, so the caller's later polls see
        // only later messages.
        samsPhone.poll(10, TimeUnit.SECONDS);
        // 1 is the accepting answer; the refusal test sends -1.
        FastTalkApi.answer(ServerApp.server, sam.foxId, 1);
        waitFor(() -> talk.findViewById(R.id.action_ivew).getVisibility() == View.VISIBLE && rows(talk).contains("Your fast talk request was accepted. Say hello!"));
        return talk;
    }

    /** What the rows of the conversation show: message bodies and notices. */
    private static List<String> rows(FastTalkActivity talk) {
        // Each adapter item is cast to MessageInfo and its body taken, so the list is expected to
        // hold only MessageInfo items. An empty conversation gives an empty list.
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = talk.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(((MessageInfo) adapter.getItem(i)).getBody());
        }
        return rows;
    }

    @Test
    public void acceptedTalkCarriesMessagesBothWaysAndIsKeptWhenLeft() throws Exception {
        State.Account sam = user("Sam");
        BlockingQueue<Packet> samsPhone = phoneOf(sam);
        FastTalkActivity talk = talkingWithSam(sam, samsPhone);

        // A plain chat message addressed to the app's own full user address and sent from Sam's
        // connection. It is not a fast talk packet.
        Message fromSam = new Message(Application.getXmppConnection().getUser(), Message.Type.chat);
        fromSam.setBody("Hello stranger");
        phone.sendPacket(fromSam);
        waitFor(() -> rows(talk).contains("Hello stranger"));
        ((EditText) talk.findViewById(R.id.message_edit)).setText("Nice to meet you");
        talk.findViewById(R.id.send_button).performClick();
        Message reply = (Message) samsPhone.poll(10, TimeUnit.SECONDS);
        assertEquals("Nice to meet you", reply.getBody());
        waitFor(() -> rows(talk).contains("Nice to meet you"));

        // The title's left action leaves the screen. Reopening with USER_ID 0 must show the same
        // rows and partner, which shows the talk is kept rather than ended.
        talk.findViewById(R.id.title_left_action).performClick();
        FastTalkActivity again = openFastTalk(0);
        assertEquals(rows(talk), rows(again));
        assertEquals("Sam", ((TextView) again.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void partnerWhoLeavesEndsTheTalk() throws Exception {
        State.Account sam = user("Sam");
        FastTalkActivity talk = talkingWithSam(sam, phoneOf(sam));

        // The server tells Mia that Sam left the talk.
        FastTalkApi.leave(ServerApp.server, sam.foxId);
        waitFor(() -> rows(talk).contains("The other person has left the fast talk."));
        assertEquals(View.GONE, talk.findViewById(R.id.action_ivew).getVisibility());
        // After the partner leaves, the talk timer reads "0 : 00".
        assertEquals("0 : 00", ((TextView) talk.findViewById(R.id.time)).getText().toString());
        // Leaving removes the pairing from the server's partners.
        assertTrue(fastTalk().partners.isEmpty());
    }

    @Test
    public void refusalWhileAwayOpensADialogThatShowsTheirCard() throws Exception {
        State.Account me = logIn("ola@talk.example.com", "Ola");
        startNotificationService();
        State.Account sam = user("Sam");
        // Ola asks Sam, and Sam refuses with -1. No fast talk screen is open, so the notice comes
        // through the notification service's dialog.
        FastTalkApi.request(ServerApp.server, me.foxId, sam.foxId, "Hi");
        FastTalkApi.answer(ServerApp.server, sam.foxId, -1);

        DialogForFastTalkActivity dialog = open(DialogForFastTalkActivity.class, nextStarted());
        // For a refusal, the dialog's right button shows the user_info label instead of accepting.
        assertEquals(dialog.getString(R.string.user_info), ((Button) dialog.findViewById(R.id.right_button)).getText().toString());
        // The refusal is also stored as the first fast talk message.
        assertEquals("Your fast talk request was declined.", Application.getFastTalkMessageProvider().getFastTalkMessageInfos().get(0).getBody());
        dialog.findViewById(R.id.right_button).performClick();
        Intent card = nextStarted();
        assertEquals(ShowUserIdentityActity.class.getName(), card.getComponent().getClassName());
        // The card that opens carries Sam's id in its IDENTITY_INFO extra.
        assertEquals(sam.foxId, ((IdentityInfo) card.getSerializableExtra("IDENTITY_INFO")).getUserId());
    }

    @Test
    public void shakeThatFindsNobodyWaitsToBeFoundUntilSettingsTurnFastTalkOff() throws Exception {
        State.Account me = logIn("pia@talk.example.com", "Pia");
        FastTalkActivity talk = openFastTalk(0);
        talk.findViewById(R.id.has_know).performClick();
        shake(accelerometer);
        // With nobody waiting, the shake shows the shake_no_result toast and the server adds Pia
        // to the waiting set.
        waitFor(() -> talk.getString(R.string.shake_no_result).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(fastTalk().waiting.contains(me.foxId));

        talk.findViewById(R.id.title_right_action).performClick();
        // The settings screen is started from this activity, so its intent is read from the
        // activity's own shadow.
        FastTalkSettingActivity settings = open(FastTalkSettingActivity.class, shadowOf(talk).getNextStartedActivity());
        CheckBox box = settings.findViewById(R.id.fast_talk_message_checkbox);
        // Fast talk notices start enabled.
        assertTrue(box.isChecked());

        // Unchecking turns fast talk off. The account's fastTalkState becomes 0, the stored
        // preference becomes false, and Pia leaves the waiting set.
        box.performClick();
        waitFor(() -> me.fastTalkState == 0);
        assertFalse(PreferencesUtil.getFastTalkMessageNoti());
        assertFalse(fastTalk().waiting.contains(me.foxId));
    }
}
