package com.lanrarex.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.lanrarex.android.Application;
import com.lanrarex.android.ChatUsersTestBase;
import com.lanrarex.android.DialogActivity;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.type.IdentityInfo;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import stubserver.ServerApp;
import stubserver.State;

/** Chat jobs: the app's tasks send messages and friend requests through the replacement chat server. */
public class ChatTasksTest extends ChatUsersTestBase {
    private final android.content.Context context = RuntimeEnvironment.getApplication();
    /** Signs user in as the app's own connection, the way the notification service does. */
    private XMPPConnection signInApp(int user) throws Exception {
        Application.getComponentManager().setXmppConnection(null);
        XMPPConnection connection = Application.getXmppConnection();
        connection.connect();
        connection.login(String.valueOf(user), "secret", "android#test#1");
        return connection;
    }

    private static void run(AsyncTask<Void, Void, Void> task) throws Exception {
        task.execute().get(10, TimeUnit.SECONDS);
        idle();
    }

    private static IdentityInfo user(int id) {
        IdentityInfo info = new IdentityInfo();
        info.setUserId(id);
        return info;
    }

    @Test
    public void messageReachesTheOtherUserWithItsFields() throws Exception {
        signInApp(1);
        BlockingQueue<Packet> inbox = new LinkedBlockingQueue<>();
        peer(2, Message.class, inbox);

        SendMessageTask task = new SendMessageTask(context, 2, "hello there", "serial-7");
        run(task);

        Message message = (Message) inbox.poll(5, TimeUnit.SECONDS);
        assertNotNull(message);
        assertEquals(Message.Type.chat, message.getType());
        assertEquals("hello there", message.getBody());
        assertEquals("serial-7", message.getPacketID());
        assertTrue(message.getFrom().startsWith("1@127.0.0.1/"));
    }

    @Test
    public void cardArrivesAsFriendRequestAndAcceptanceComesBack() throws Exception {
        XMPPConnection first = signInApp(11);
        BlockingQueue<Packet> firstInbox = new LinkedBlockingQueue<>();
        first.addPacketListener(firstInbox::add, new PacketTypeFilter(Presence.class));
        BlockingQueue<Packet> secondInbox = new LinkedBlockingQueue<>();
        XMPPConnection second = peer(12, Presence.class, secondInbox);

        run(new SendFoxcardTask(context, 12, null, null, "met at the fair", 22, false, false, null));
        Presence request = (Presence) secondInbox.poll(5, TimeUnit.SECONDS);
        assertEquals(Presence.Type.subscribe, request.getType());
        assertEquals("met at the fair", request.getStatus());
        assertTrue(request.getFrom().startsWith("11@"));

        // the second user answers through the app
        second.disconnect();
        signInApp(12);
        run(new AcceptFriendTask(context, user(11), true, false, false));
        Presence answer = (Presence) firstInbox.poll(5, TimeUnit.SECONDS);
        assertEquals(Presence.Type.subscribed, answer.getType());
        assertTrue(answer.getFrom().startsWith("12@"));
        assertTrue(state().friendsOf("11").contains("12"));
    }

    @Test
    public void removingAFriendReachesTheOtherSide() throws Exception {
        state().befriend("41", "42");
        signInApp(41);
        BlockingQueue<Packet> inbox = new LinkedBlockingQueue<>();
        peer(42, Presence.class, inbox);

        RemoveFriendTask task = new RemoveFriendTask(context, user(42));
        run(task);

        assertTrue(task.isSuccess());
        assertEquals(Presence.Type.unsubscribed, ((Presence) inbox.poll(5, TimeUnit.SECONDS)).getType());
        assertTrue(state().friendsOf("41").isEmpty());
    }

    @Test
    public void messageToOfflineUserArrivesAtLogin() throws Exception {
        signInApp(21);
        run(new SendMessageTask(context, 23, "see you", null));

        BlockingQueue<Packet> inbox = new LinkedBlockingQueue<>();
        peer(23, Message.class, inbox);
        Message message = (Message) inbox.poll(5, TimeUnit.SECONDS);
        assertEquals("see you", message.getBody());
    }

    @Test
    public void messageWrittenWhileSignedOutIsSentOnceTheServiceSignsIn() throws Exception {
        logIn("later@mail.example.com", "Later");
        XMPPConnection connection = Application.getXmppConnection();
        run(new SendMessageTask(context, 32, "later", null));
        assertEquals(1, connection.getPackets().size());
        BlockingQueue<Packet> inbox = new LinkedBlockingQueue<>();
        peer(32, Message.class, inbox);

        startNotificationService();
        waitFor(() -> !inbox.isEmpty() && connection.getPackets().isEmpty());
        assertEquals("later", ((Message) inbox.poll()).getBody());
    }

    @Test
    public void noticePushedByTheServerReachesTheSignedInApp() throws Exception {
        State.Account me = logIn("gold@mail.example.com", "Gold");
        startNotificationService();

        ServerApp.server.chat.push(String.valueOf(me.foxId),
                Map.of("goldenMessage", "You earned 5 gold", "goldenCount", "25"));
        ShadowApplication app = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> app.peekNextStartedActivity() != null);
        android.content.Intent dialog = app.getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("You earned 5 gold", dialog.getStringExtra("GOLDEN_MESSAGE"));
        assertEquals(25, PreferencesUtil.getMyGoldenScore());
    }
}
