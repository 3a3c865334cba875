/*
 * Drives the chat screens against the chat server: the app signs in through online() or me(), and
 * the other user is played by peer(), an XMPP connection whose received Message packets land in a
 * queue. Outgoing messages are typed or picked in ConversationActivity and checked in that queue;
 * incoming ones are either sent live by the peer or seeded into server history with state().chat
 * before a screen opens. Helpers address a chat Message to a fox id, open a conversation carrying
 * an IDENTITY_INFO extra, and read the text a list row shows. Before each test, noScreens resets
 * two static fields.
 */
package com.lanrarex.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarex.android.util.FileUtil;
import com.lanrarex.type.ConversationInfo;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.MessageInfo;
import com.lanrarex.util.TextUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import org.apache.commons.io.FileUtils;

import stubserver.ServerApp;
import stubserver.State;

/** Conversations: the Messages tab, chat with text, photo and voice, history, deleting, the new-message notice. */
public class ConversationTest extends ChatUsersTestBase {

    /** A new process: no chat screen open, the smileys not yet read. */
    @Before
    public void noScreens() {
        // Static fields outlive a single test's activities, so both are cleared here, letting each
        // test begin with no conversation screen recorded and no asset manager held.
        ConversationActivity.instance = null;
        FileUtil.assetManager = null;
    }

    private static Message chat(State.Account to, String body) {
        Message message = new Message(to.foxId + "@127.0.0.1", Message.Type.chat);
        message.setBody(body);
        return message;
    }

    /** ShowUserIdentityActity's "chat": ActivityUtil.startConversationActivity with IDENTITY_INFO. */
    private static ConversationActivity chatWith(State.Account user) throws Exception {
        // The waiting loop ends only once the list has an adapter, so callers can read
        // getListView().getAdapter() right away.
        Intent intent = new Intent(Application.getInstance(), ConversationActivity.class).putExtra("IDENTITY_INFO", identity(user));
        ConversationActivity screen = open(ConversationActivity.class, intent);
        waitFor(() -> screen.getListView().getAdapter() != null);
        return screen;
    }

    private static String text(ListView list, int position) {
        // Rows are built fresh through getView; a message whose direction is "to" is read from
        // right_text and any other from left_text, so a sent "hello Bob" and a received "hi Ann"
        // come from opposite sides.
        View row = list.getAdapter().getView(position, null, list);
        MessageInfo message = (MessageInfo) list.getAdapter().getItem(position);
        return ((TextView) row.findViewById("to".equals(message.getDirection()) ? R.id.right_text : R.id.left_text)).getText().toString();
    }

    /** The "more" panel under the message box, then one of its items (0 smileys, 1 a picture). */
    private static void morePanelItem(ConversationActivity screen, int item) {
        // The more button is pressed with a bare ACTION_DOWN touch, not performClick; the cell at
        // position item in the panel's grid is then clicked with its own view.
        screen.findViewById(R.id.more_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        GridView more = screen.findViewById(R.id.grid_view_emotion_image);
        more.performItemClick(more.getAdapter().getView(item, null, more), item, item);
    }

    @Test
    public void textGoesToTheOtherUserAndTheAnswerShows() throws Exception {
        State.Account me = online("Ann");
        State.Account bob = user("Bob");
        BlockingQueue<Packet> bobInbox = new LinkedBlockingQueue<>();
        XMPPConnection bobPhone = peer(bob.foxId, Message.class, bobInbox);
        ConversationActivity screen = chatWith(bob);
        ListView list = screen.getListView();

        ((EditText) screen.findViewById(R.id.message_edit)).setText("hello Bob");
        screen.findViewById(R.id.send_button).performClick();
        // The typed text has to travel through the chat server and reach Bob's connection within 5
        // seconds.
        assertEquals("hello Bob", ((Message) bobInbox.poll(5, TimeUnit.SECONDS)).getBody());
        bobPhone.sendPacket(chat(me, "hi Ann"));
        // The list then holds two rows: the sent text first, Bob's answer second.
        waitFor(() -> list.getAdapter().getCount() == 2);

        assertEquals("hello Bob", text(list, 0));
        assertEquals("hi Ann", text(list, 1));
        // The message box is left empty after a send.
        assertEquals("", ((EditText) screen.findViewById(R.id.message_edit)).getText().toString());
    }

    @Test
    public void messageWhileAwayIsNoticedAndItsNoticeOpensTheHistory() throws Exception {
        State.Account me = online("Ann");
        State.Account bob = user("Bob");
        XMPPConnection bobPhone = peer(bob.foxId, Message.class, new LinkedBlockingQueue<>());

        // No conversation screen is open (noScreens cleared it), and the message results in a
        // notice posted under id 0.
        bobPhone.sendPacket(chat(me, "are you there?"));
        waitFor(() -> posted(0) != null);
        // The notice's content intent is a PendingIntent; its shadow yields the Intent inside,
        // which is opened directly as a tap would.
        Intent notice = shadowOf(posted(0).contentIntent).getSavedIntent();
        assertEquals(ConversationActivity.class.getName(), notice.getComponent().getClassName());
        ConversationActivity screen = open(ConversationActivity.class, notice);
        ListView list = screen.getListView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        assertEquals("are you there?", text(list, 0));
        assertEquals("Bob", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        // Opening the conversation removes notice 0.
        assertTrue(posted(0) == null);
    }

    @Test
    public void messagesTabShowsLastMessageAndUnreadCountAndDeletesAConversation() throws Exception {
        State.Account me = online("Ann");
        State.Account bob = user("Bob"), carl = user("Carl"), dan = user("Dan");
        // Carl is a friend with one feed item; Carl and Dan each have one past message to me,
        // while Bob only chats live.
        state().feed(carl.foxId, 1, "posted a tip: Soup");
        state().befriend(String.valueOf(me.foxId), String.valueOf(carl.foxId));
        state().chat(String.valueOf(carl.foxId), String.valueOf(me.foxId), "hi Ann", "c1");
        state().chat(String.valueOf(dan.foxId), String.valueOf(me.foxId), "hello", "d1");
        XMPPConnection bobPhone = peer(bob.foxId, Message.class, new LinkedBlockingQueue<>());
        SpacesActivity spaces = open(SpacesActivity.class);
        ListView list = spaces.getListView();

        // Four rows: the friend-feed row showing "Carl posted a tip: Soup", the fast_talk row,
        // then Carl and Dan in either order.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertTrue(listShown(spaces));
        assertEquals("Carl posted a tip: Soup", rowText(list, 0, R.id.text3));
        assertEquals(spaces.getString(R.string.fast_talk), rowText(list, 1, R.id.text1));
        assertEquals(Set.of("Carl", "Dan"), Set.of(rowText(list, 2, R.id.text1), rowText(list, 3, R.id.text1)));
        bobPhone.sendPacket(chat(me, "first"));
        // Bob's first live message adds a fifth row; his second only updates it, so the wait looks
        // for "second" as the latest body at row 2.
        waitFor(() -> list.getAdapter().getCount() == 5);
        bobPhone.sendPacket(chat(me, "second"));
        waitFor(() -> "second".equals(((ConversationInfo) list.getAdapter().getItem(2)).getLatestMessage().getBody()));
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.text1)).getText().toString());
        assertEquals("second", ((TextView) row.findViewById(R.id.text3)).getText().toString());
        // The unread mark counts both of Bob's messages.
        assertEquals("2", ((TextView) row.findViewById(R.id.mark_text)).getText().toString());

        // A long press opens a dialog whose item 0 deletes the conversation, taking the list back
        // to four rows.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 2, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> list.getAdapter().getCount() == 4);
        // On the server, the history read with me first is now empty, while the one read with Bob
        // first still holds both messages.
        assertTrue(state().chat(String.valueOf(me.foxId), String.valueOf(bob.foxId)).isEmpty());
        assertEquals(2, state().chat(String.valueOf(bob.foxId), String.valueOf(me.foxId)).size());
    }

    @Test
    public void newChatStartsFromAPickedConnection() throws Exception {
        // me() signs in without the chat login; keepFriend makes Bob my one connection.
        State.Account me = me("Ann");
        State.Account bob = user("Bob");
        keepFriend(me, bob);
        SpacesActivity spaces = open(SpacesActivity.class);
        // title_left_action opens the connection picker; picking its single row starts a
        // conversation whose extra is Bob's IdentityInfo.
        spaces.findViewById(R.id.title_left_action).performClick();
        SelectConnectionsActivity select = open(SelectConnectionsActivity.class, shadowOf(spaces).getNextStartedActivity());
        ListView list = select.getListView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(bob.foxId, ((IdentityInfo) next.getSerializableExtra("IDENTITY_INFO")).getUserId());
    }

    @Test
    public void deletingAMessageKeepsTheRest() throws Exception {
        State.Account me = me("Ann");
        State.Account bob = user("Bob");
        // Two messages from Bob are in server history before the screen opens, so both load as
        // rows.
        state().chat(String.valueOf(bob.foxId), String.valueOf(me.foxId), "one", "s1");
        state().chat(String.valueOf(bob.foxId), String.valueOf(me.foxId), "two", "s2");
        ConversationActivity screen = chatWith(bob);
        ListView list = screen.getListView();
        waitFor(() -> list.getAdapter().getCount() == 2);

        View row = list.getAdapter().getView(0, null, list);
        // A long press on the first row opens a dialog whose item 1 deletes that message.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> list.getAdapter().getCount() == 1);

        assertEquals("two", text(list, 0));
        // "two" remains both on screen and in the server history read with me first.
        assertEquals(List.of("two"), state().chat(String.valueOf(me.foxId), String.valueOf(bob.foxId)).stream().map(m -> m.get("body")).toList());
    }

    @Test
    public void voiceClipIsKeptByTheServerAndPlaysBackFromIt() throws Exception {
        online("Ann");
        State.Account bob = user("Bob");
        BlockingQueue<Packet> bobInbox = new LinkedBlockingQueue<>();
        peer(bob.foxId, Message.class, bobInbox);
        // Storage is reported mounted so the recording and the audio cache can use external
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConversationActivity screen = chatWith(bob);
        ListView list = screen.getListView();

        // The voice button switches to the press-to-talk button, and a long press on it starts
        // recording into a file named recaudio_ in the external storage directory.
        screen.findViewById(R.id.voice_message_btn).performClick();
        Button talk = screen.findViewById(R.id.press_chat_btn);
        talk.performLongClick();
        File[] recording = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("recaudio_"));
        byte[] sound = "#!AMR\n sound".getBytes();
        // The recording is overwritten with known bytes, so the upload and the later download can
        // be compared with them byte for byte.
        Files.write(recording[0].toPath(), sound);
        // Waits just over a second of real time before the ACTION_UP that ends the press.
        Thread.sleep(1100);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        waitFor(() -> !bobInbox.isEmpty());
        String body = ((Message) bobInbox.poll()).getBody();
        assertTrue(TextUtil.isValidMsgAudio(body));
        String link = TextUtil.getAudioSrc(body);
        // The body is audio markup whose link contains the server path; everything from "files/"
        // on is the key in state().files, e.g. a link ending in "/files/a.amr" gives
        // "files/a.amr".
        assertArrayEquals(sound, state().files.get(link.substring(link.indexOf("files/"))));

        // Played again with no copy on the phone: the clip comes back from the server.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Deleting the zaizher_audio cache means a tap has to fetch the clip again, and it is
        // stored under doGetMd5 of the link.
        FileUtils.deleteDirectory(new File(Application.getInstance().getExternalStorageDirectory(), "zaizher_audio"));
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        File copy = new File(new File(Application.getInstance().getExternalStorageDirectory(), "zaizher_audio"), screen.doGetMd5(link));
        // The wait ends once the whole clip has been written, 12 bytes, and then its content is
        // compared.
        waitFor(() -> copy.length() == sound.length);
        assertArrayEquals(sound, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void aVoiceClipThatCannotBeFetchedIsReportedAndNotPlayed() throws Exception {
        State.Account me = online("Ann");
        State.Account bob = user("Bob");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The link points to a path the server holds no file for; the markup follows the form the
        // app sends, with a duration of 2.
        String link = ServerApp.server.api.url() + "/files/gone.amr";
        state().chat(String.valueOf(bob.foxId), String.valueOf(me.foxId), "<audio src=\"" + link + "\" duration=\"2\"></audio>", "b1");
        ConversationActivity screen = chatWith(bob);
        ListView list = screen.getListView();
        waitFor(() -> list.getAdapter().getCount() == 1);

        // Toasts are counted before the tap, so any new toast counts as the report, and no cached
        // copy of the clip may be left afterwards.
        int toasts = ShadowToast.shownToastCount();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertFalse(new File(new File(Application.getInstance().getExternalStorageDirectory(), "zaizher_audio"), screen.doGetMd5(link)).exists());
    }

    @Test
    public void smileyPickedFromThePanelGoesIntoTheMessage() throws Exception {
        online("Ann");
        State.Account bob = user("Bob");
        BlockingQueue<Packet> bobInbox = new LinkedBlockingQueue<>();
        peer(bob.foxId, Message.class, bobInbox);
        ConversationActivity screen = chatWith(bob);

        // Item 0 of the more panel shows emotion_view with its grid of four smileys.
        morePanelItem(screen, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emotion_view).getVisibility());
        GridView smileys = screen.findViewById(R.id.grid_view);
        assertEquals(4, smileys.getAdapter().getCount());
        // Smiley 1 puts the token "[laugh]" into the box, drawn by one ImageSpan, and the message
        // that is sent carries the plain token.
        smileys.performItemClick(smileys.getAdapter().getView(1, null, smileys), 1, 1);

        EditText edit = screen.findViewById(R.id.message_edit);
        assertEquals("[laugh]", edit.getText().toString());
        assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
        screen.findViewById(R.id.send_button).performClick();
        assertEquals("[laugh]", ((Message) bobInbox.poll(5, TimeUnit.SECONDS)).getBody());
    }

    @Test
    public void photoFromTheGalleryIsUploadedAndSent() throws Exception {
        online("Ann");
        State.Account bob = user("Bob");
        BlockingQueue<Packet> bobInbox = new LinkedBlockingQueue<>();
        peer(bob.foxId, Message.class, bobInbox);
        ConversationActivity screen = chatWith(bob);

        // "more" panel, its picture item, then the gallery.
        morePanelItem(screen, 1);
        // Item 1 of the more panel opens a dialog whose item 1 is the gallery, which starts an
        // ACTION_GET_CONTENT request for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The reply carries an 8 by 8 bitmap under "data", as a picker returning a thumbnail
        // would.
        Intent picked = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, picked);

        waitFor(() -> !bobInbox.isEmpty());
        String body = ((Message) bobInbox.poll()).getBody();
        // The app uploads the picture and sends image markup; the message shown in the list has
        // the URL taken from that markup as its image link.
        assertTrue(TextUtil.isValidMsgImage(body));
        waitFor(() -> screen.getListView().getAdapter().getCount() == 1);
        assertEquals(TextUtil.getImageUrl(body), ((MessageInfo) screen.getListView().getAdapter().getItem(0)).getImageLink());
    }
}
