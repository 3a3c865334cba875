package com.lanrarex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.lanrarex.android.util.XMPPUtil;
import com.lanrarex.type.IdentityInfo;

import java.util.List;
import java.util.concurrent.BlockingQueue;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import stubserver.ServerApp;
import stubserver.State;

/** Jobs between two users: me in the app (its notification service signed in to the chat server) and another user's phone. */
public abstract class ChatUsersTestBase extends AppTestBase {
    private ServiceController<NotificationService> service;

    @After
    public void signOut() {
        if (service != null) {
            service.destroy();
            idle();
        }
        XMPPUtil.clearTimer();
    }

    /** Signs me in as the app does after the splash: the notification service logs in to the chat server. */
    protected State.Account online(String name) throws Exception {
        State.Account me = me(name);
        startNotificationService();
        return me;
    }

    protected void startNotificationService() throws Exception {
        service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        waitFor(() -> Application.getXmppConnection().isAuthenticated());
    }

    /** A log in as the splash completes it, with a new email. */
    protected static State.Account me(String name) throws Exception {
        return signIn(uniqueEmail(name), name);
    }

    /** A friend as the splash leaves it on the phone: a row known by fox id, its card fetched by the list. */
    protected static void keepFriend(State.Account me, State.Account friend) {
        state().befriend(String.valueOf(me.foxId), String.valueOf(friend.foxId));
        IdentityInfo row = new IdentityInfo();
        row.setUserId(friend.foxId);
        Application.getUserFriendProvider().addFriends(List.of(row));
    }

    /** Another user's phone: a chat connection that collects the packets of one class it gets. */
    protected static XMPPConnection peer(int foxId, Class<?> kind, BlockingQueue<Packet> inbox) throws Exception {
        XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", ServerApp.server.chat.port(), "127.0.0.1"));
        connection.connect();
        connection.login(String.valueOf(foxId), "secret");
        connection.addPacketListener(inbox::add, new PacketTypeFilter(kind));
        return connection;
    }

    /** The notice the app shows under the given id, or null. */
    protected static Notification posted(int id) {
        NotificationManager manager = (NotificationManager) Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }
}
