/*
 * Tests send chat messages with SendMessageTask and SendPacketsTask and watch them reach a peer
 * registered on the test chat server. When the app's connection is signed in, the message goes out
 * at once. When it is not, the message waits in the connection's packet list until the
 * notification service signs in and sends it, leaving the list empty.
 */
package com.lanrarex.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.lanrarex.android.Application;
import com.lanrarex.android.ChatUsersTestBase;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Chat jobs: the app's message task sends through the replacement chat server, also to a user who is away. */
public class ChatTasksTest extends ChatUsersTestBase {
    /**
     * The application context passed to every task in these tests.
     */
    private final android.content.Context context = RuntimeEnvironment.getApplication();
    /** Signs user in as the app's own connection, the way the notification service does. */
    private XMPPConnection signInApp(int user) throws Exception {
        // The component manager's connection is cleared first. The connection Application then
        // hands out is connected and logged in as the numeric user with resource android#test#1.
        Application.getComponentManager().setXmppConnection(null);
        XMPPConnection connection = Application.getXmppConnection();
        connection.connect();
        connection.login(String.valueOf(user), "secret", "android#test#1");
        return connection;
    }

    private static void run(AsyncTask<Void, Void, Void> task) throws Exception {
        // get waits up to ten seconds for the background work and throws on timeout or on an
        // exception in the task. idle() then runs what the task posted back to the main looper.
        task.execute().get(10, TimeUnit.SECONDS);
        idle();
    }

    @Test
    public void messageReachesTheOtherUserWithItsFields() throws Exception {
        signInApp(1);
        BlockingQueue<Packet> inbox = new LinkedBlockingQueue<>();
        // User 2 collects every Message addressed to it into the inbox queue.
        peer(2, Message.class, inbox);

        SendMessageTask task = new SendMessageTask(context, 2, "hello there", "serial-7");
        run(task);

        Message message = (Message) inbox.poll(5, TimeUnit.SECONDS);
        assertNotNull(message);
        assertEquals(Message.Type.chat, message.getType());
        assertEquals("hello there", message.getBody());
        // The serial passed to the task becomes the packet id of the sent message.
        assertEquals("serial-7", message.getPacketID());
        // The sender's address starts with user 1 at the loopback host, which confirms the app's
        // own connection sent it.
        assertTrue(message.getFrom().startsWith("1@127.0.0.1/"));
    }

    @Test
    public void messageWrittenWhileSignedOutIsSentOnceTheServiceSignsIn() throws Exception {
        logIn("later@mail.example.com", "Later");
        XMPPConnection connection = Application.getXmppConnection();
        run(new SendMessageTask(context, 32, "later", null));
        // Only the login to the app server has happened, with no chat sign-in, so the message is
        // held as the one packet in the connection's list.
        assertEquals(1, connection.getPackets().size());
        BlockingQueue<Packet> inbox = new LinkedBlockingQueue<>();
        peer(32, Message.class, inbox);

        startNotificationService();
        // The wait ends only when the peer has the message and the held list is empty, so a
        // message sent while still kept in the list would not pass.
        waitFor(() -> !inbox.isEmpty() && connection.getPackets().isEmpty());
        assertEquals("later", ((Message) inbox.poll()).getBody());
    }

    @Test
    public void queuedMessageIsKeptWhenItsReplayFailsAndSentLater() throws Exception {
        logIn("again@mail.example.com", "Again");
        XMPPConnection connection = Application.getXmppConnection();
        run(new SendMessageTask(context, 33, "again", null));
        // A replay is tried while the connection is still not signed in. The packet has to survive
        // that attempt to be delivered once the service signs in.
        run(new SendPacketsTask(context, connection.getPackets(), connection));
        BlockingQueue<Packet> inbox = new LinkedBlockingQueue<>();
        peer(33, Message.class, inbox);

        startNotificationService();
        waitFor(() -> !inbox.isEmpty() && connection.getPackets().isEmpty());
        assertEquals("again", ((Message) inbox.poll()).getBody());
    }
}
