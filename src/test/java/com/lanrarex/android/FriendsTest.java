/*
 * Tests friend relations between two users against the stub server's chat and state. Most tests
 * give the other user a peer chat connection that queues the Presence packets it receives. The
 * test then acts on a screen or sends presence from the peer, and checks the packets, the server's
 * friend and request sets, and the local friend provider. longPressFirstItem picks the first entry
 * of a row's long-press menu, which removes a friend on the connections list and unblocks a user
 * on the block list. Further tests run the block-clearing task, a roster push of two friends, the
 * friend match notice and the add people list.
 */
package com.lanrarex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarex.android.notification.FriendMatchNotificationBuilder;
import com.lanrarex.android.task.ClearBlockTask;
import com.lanrarex.type.IdentityInfo;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ChatServer;
import stubserver.ServerApp;
import stubserver.State;

/** Friends: connections, requests and their answers between two users, removal, the block list. */
public class FriendsTest extends ChatUsersTestBase {
    /**
     * Addresses the packet to the user's id at host 127.0.0.1. status carries the request text,
     * and a null status is passed straight to setStatus.
     */
    static Presence presence(Presence.Type type, State.Account to, String status) {
        Presence presence = new Presence(type);
        presence.setTo(to.foxId + "@127.0.0.1");
        presence.setStatus(status);
        return presence;
    }

    @Test
    public void myCardGoesAsRequestAndTheAcceptanceOpensFromItsNotice() throws Exception {
        State.Account me = online("Ann");
        State.Account bob = user("Bob");
        BlockingQueue<Packet> bobInbox = new LinkedBlockingQueue<>();
        // Bob's connection collects only Presence packets, so both requests and answers arrive in
        // this queue.
        XMPPConnection bobPhone = peer(bob.foxId, Presence.class, bobInbox);

        // ShowUserIdentityActity's "send my card": ActivityUtil.startSendFoxCardActivity with IDENTITY_INFO.
        Intent intent = new Intent(Application.getInstance(), SendFoxCardActivity.class).putExtra("IDENTITY_INFO", identity(bob));
        // Sending the card finishes the screen. A subscribe presence must then reach Bob with the
        // typed words as its status.
        SendFoxCardActivity send = open(SendFoxCardActivity.class, intent);
        ((EditText) send.findViewById(R.id.say)).setText("met at the fair");
        send.findViewById(R.id.send).performClick();
        waitFor(send::isFinishing);

        Presence request = (Presence) bobInbox.poll(5, TimeUnit.SECONDS);
        assertEquals(Presence.Type.subscribe, request.getType());
        assertEquals("met at the fair", request.getStatus());
        // The server keeps pending requests keyed by the recipient's id as a string, with the
        // sender's id in the set.
        assertTrue(state().requests.get(String.valueOf(bob.foxId)).contains(String.valueOf(me.foxId)));

        // Bob's subscribed reply is the acceptance.
        bobPhone.sendPacket(presence(Presence.Type.subscribed, me, null));
        // The acceptance posts notification 2. Its content intent opens the accept screen, which
        // lists Bob.
        waitFor(() -> posted(2) != null);
        Intent accepted = shadowOf(posted(2).contentIntent).getSavedIntent();
        FriendAcceptActivity screen = open(FriendAcceptActivity.class, accepted);
        ListView list = screen.getListView();
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.text1)).getText().toString());
        assertTrue(Application.getUserFriendProvider().isFriend(bob.foxId));
        // Both the local provider and the server now count Bob as Ann's friend.
        assertTrue(state().friendsOf(String.valueOf(me.foxId)).contains(String.valueOf(bob.foxId)));
    }

    @Test
    public void requestShowsOnConnectionsAndAcceptingMakesUsFriends() throws Exception {
        State.Account me = online("Ann");
        State.Account bob = user("Bob");
        BlockingQueue<Packet> bobInbox = new LinkedBlockingQueue<>();
        XMPPConnection bobPhone = peer(bob.foxId, Presence.class, bobInbox);
        ConnectionsActivity connections = open(ConnectionsActivity.class);

        // Bob's subscribe carries a status, and it arrives as a friend request while connections
        // is open.
        bobPhone.sendPacket(presence(Presence.Type.subscribe, me, "hello Ann"));
        View banner = connections.findViewById(R.id.friend_request_view);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        // The banner text is the request format filled with a count of 1.
        assertEquals(String.format(connections.getString(R.string.new_friend_request_foramt), 1),
                ((TextView) connections.findViewById(R.id.friend_request_text)).getText().toString());
        banner.performClick();
        FriendRequestActivity requests = open(FriendRequestActivity.class, shadowOf(connections).getNextStartedActivity());
        ListView list = requests.getListView();
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("hello Ann", ((TextView) row.findViewById(R.id.text3)).getText().toString());
        // Accepting sends subscribed back to Bob and finishes the request screen.
        row.findViewById(R.id.accept_button).performClick();
        waitFor(requests::isFinishing);

        assertEquals(Presence.Type.subscribed, ((Presence) bobInbox.poll(5, TimeUnit.SECONDS)).getType());
        assertTrue(state().friendsOf(String.valueOf(bob.foxId)).contains(String.valueOf(me.foxId)));
        // The list gains Bob, and the banner hides once no request is pending.
        waitFor(() -> connections.getListView().getAdapter().getCount() == 1 && banner.getVisibility() == View.GONE);
        assertTrue(listShown(connections));
        assertEquals("Bob", rowText(connections.getListView(), 0, R.id.text1));
    }

    /** A long press on a row of a user list, then the first item of the menu it opens. */
    private static void longPressFirstItem(ListView list, int position) {
        // The row view is built from the adapter and the long-click listener is called directly,
        // with the position used as both position and id.
        View row = list.getAdapter().getView(position, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        // Clicks the first menu item of the most recent alert dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    @Test
    public void removingAFriendEndsTheFriendshipForBoth() throws Exception {
        State.Account me = me("Ann");
        State.Account bob = user("Bob");
        // The friendship is set up before the screen opens, so the list starts with one contact.
        keepFriend(me, bob);
        startNotificationService();
        BlockingQueue<Packet> bobInbox = new LinkedBlockingQueue<>();
        peer(bob.foxId, Presence.class, bobInbox);
        ConnectionsActivity connections = open(ConnectionsActivity.class);
        ListView list = connections.getListView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(String.format(connections.getString(R.string.contacts_format), 1),
                ((TextView) connections.findViewById(R.id.title)).getText().toString());

        // The first menu item removes the friend: Bob receives unsubscribed, and both the server
        // and the local provider drop the friendship.
        longPressFirstItem(list, 0);
        waitFor(() -> list.getAdapter().getCount() == 0);

        assertEquals(Presence.Type.unsubscribed, ((Presence) bobInbox.poll(5, TimeUnit.SECONDS)).getType());
        assertTrue(state().friendsOf(String.valueOf(bob.foxId)).isEmpty());
        assertFalse(Application.getUserFriendProvider().isFriend(bob.foxId));
    }

    @Test
    public void blockListShowsTheBlockedAndUnblocks() throws Exception {
        State.Account me = me("Ann");
        State.Account bob = user("Bob"), carl = user("Carl");
        // Blocks are set straight on the stub account; the list shows Bob first.
        me.blocked.add(bob.foxId);
        me.blocked.add(carl.foxId);

        // SettingsActivity: ActivityUtil.startActivity(this, BlockListActivity.class).
        BlockListActivity screen = open(BlockListActivity.class);
        ListView list = screen.getListView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Bob", ((IdentityInfo) list.getAdapter().getItem(0)).getFullName());
        // The first menu item unblocks Bob, leaving only Carl in the account's set and in the
        // list.
        longPressFirstItem(list, 0);
        waitFor(() -> list.getAdapter().getCount() == 1);

        assertEquals(Set.of(carl.foxId), me.blocked);
        assertEquals("Carl", ((IdentityInfo) list.getAdapter().getItem(0)).getFullName());
    }

    @Test
    public void clearingBlockersTakesEveryListedUserOff() throws Exception {
        State.Account me = me("Ann");
        State.Account bob = user("Bob"), carl = user("Carl"), dan = user("Dan");
        me.blocked.addAll(List.of(bob.foxId, carl.foxId, dan.foxId));

        // The task takes a comma-separated id list, and the trailing comma leaves the result
        // unchanged. Dan, who is not listed, stays blocked. get waits up to 10 seconds for the
        // task to finish.
        new ClearBlockTask(Application.getInstance(), bob.foxId + "," + carl.foxId + ",").execute().get(10, TimeUnit.SECONDS);

        assertEquals(Set.of(dan.foxId), me.blocked);
    }

    @Test
    public void aRosterPushOfTwoNewFriendsAddsBoth() throws Exception {
        State.Account me = online("Ann");
        State.Account bob = user("Bob"), cy = user("Cy");
        String ann = String.valueOf(me.foxId), b = String.valueOf(bob.foxId), c = String.valueOf(cy.foxId);
        // The friendships are set only in the server state; the app learns of them through the
        // push below.
        state().befriend(ann, b);
        state().befriend(ann, c);

        // One roster push that holds both, as a chat server may send it.
        Method push = ChatServer.class.getDeclaredMethod("rosterPush", String.class, String.class, String[].class);
        push.setAccessible(true);
        push.invoke(ServerApp.server.chat, ann, "both", new String[] {b, c});
        // Both users must end up as local friends, so every item in one push gets added.
        waitFor(() -> Application.getUserFriendProvider().isFriend(bob.foxId) && Application.getUserFriendProvider().isFriend(cy.foxId));
    }

    @Test
    public void friendMatchNoticeRefreshesTheConnectionsTab() throws Exception {
        State.Account me = me("Ann");
        ConnectionsActivity connections = open(ConnectionsActivity.class);
        ListView list = connections.getListView();
        // Waits for the first adapter, so the refresh below shows up as a change in count.
        waitFor(() -> list.getAdapter() != null);
        State.Account bob = user("Bob");
        keepFriend(me, bob);

        // The match notice for Bob is built directly; creating it makes the open connections list
        // reload and show him.
        new FriendMatchNotificationBuilder(Application.getInstance(), List.of(bob.foxId)).create();

        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Bob", ((IdentityInfo) list.getAdapter().getItem(0)).getFullName());
    }

    @Test
    public void addPeopleOffersTheWaysToFindPeople() throws Exception {
        me("Ann");
        ConnectionsActivity connections = open(ConnectionsActivity.class);
        // The title's left action opens the add people screen.
        connections.findViewById(R.id.title_left_action).performClick();
        Intent next = shadowOf(connections).getNextStartedActivity();
        AddPeopleActivity add = open(AddPeopleActivity.class, next);
        ListView list = add.getListView();
        // Five ways to find people are offered; row 3 is the phonebook.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(add.getString(R.string.phonebook),
                ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.text1)).getText().toString());

        // With no bound account, row 0 only shows the no_bind_weibo toast; row 3 opens contact
        // selection.
        shadowOf(list).performItemClick(0);
        assertEquals(add.getString(R.string.no_bind_weibo), ShadowToast.getTextOfLatestToast());
        shadowOf(list).performItemClick(3);
        assertEquals(SelectContactActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }
}
