package com.lanrarex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarex.type.MessageInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.Test;

import stubserver.State;

/** Conversations: the Messages tab, chat with text, photo and voice, history, deleting, the new-message notice. */
public class ConversationTest extends ChatUsersTestBase {

    private static Message chat(State.Account to, String body) {
        Message message = new Message(to.foxId + "@127.0.0.1", Message.Type.chat);
        message.setBody(body);
        return message;
    }

    /** ShowUserIdentityActity's "chat": ActivityUtil.startConversationActivity with IDENTITY_INFO. */
    private static ConversationActivity chatWith(State.Account user) throws Exception {
        Intent intent = new Intent(Application.getInstance(), ConversationActivity.class).putExtra("IDENTITY_INFO", identity(user));
        ConversationActivity screen = open(ConversationActivity.class, intent);
        waitFor(() -> screen.getListView().getAdapter() != null);
        return screen;
    }

    private static String text(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        MessageInfo message = (MessageInfo) list.getAdapter().getItem(position);
        return ((TextView) row.findViewById("to".equals(message.getDirection()) ? R.id.right_text : R.id.left_text)).getText().toString();
    }

    @Test
    public void textGoesToTheOtherUserAndTheAnswerShows() throws Exception {
        State.Account me = online("Ann");
        State.Account bob = user("Bob");
        BlockingQueue<Packet> bobInbox = new LinkedBlockingQueue<>();
        XMPPConnection bobPhone = peer(bob, Message.class, bobInbox);
        ConversationActivity screen = chatWith(bob);
        ListView list = screen.getListView();

        ((EditText) screen.findViewById(R.id.message_edit)).setText("hello Bob");
        screen.findViewById(R.id.send_button).performClick();
        assertEquals("hello Bob", ((Message) bobInbox.poll(5, TimeUnit.SECONDS)).getBody());
        bobPhone.sendPacket(chat(me, "hi Ann"));
        waitFor(() -> list.getAdapter().getCount() == 2);

        assertEquals("hello Bob", text(list, 0));
        assertEquals("hi Ann", text(list, 1));
        assertEquals("", ((EditText) screen.findViewById(R.id.message_edit)).getText().toString());
    }

    @Test
    public void messageWhileAwayIsNoticedAndItsNoticeOpensTheHistory() throws Exception {
        State.Account me = online("Ann");
        State.Account bob = user("Bob");
        XMPPConnection bobPhone = peer(bob, Message.class, new LinkedBlockingQueue<>());

        bobPhone.sendPacket(chat(me, "are you there?"));
        waitFor(() -> posted(0) != null);
        Intent notice = shadowOf(posted(0).contentIntent).getSavedIntent();
        assertEquals(ConversationActivity.class.getName(), notice.getComponent().getClassName());
        ConversationActivity screen = open(ConversationActivity.class, notice);
        ListView list = screen.getListView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        assertEquals("are you there?", text(list, 0));
        assertEquals("Bob", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertTrue(posted(0) == null);
    }
}
