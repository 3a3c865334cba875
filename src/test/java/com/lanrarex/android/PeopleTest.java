/*
 * Exercises the screen that shows another user's card against a stub server, whose State each test
 * fills with accounts, card fields, profile sections and friendships. Every test first logs in as
 * Ann. It then opens a card through openCard, which goes the way a list of people does and waits
 * for the card to load. Assertions read the shown views, the intents that taps start, the server's
 * blocked, friend and report records, and the local friend and black-user providers.
 */
package com.lanrarex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.widget.ImageAndTextListAdapter;
import com.lanrarex.android.widget.MyGridView;
import com.lanrarex.type.IdentityInfo;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.State;

/** Another person's card and what it offers: contact, card, chat, block and report; and their friends. */
public class PeopleTest extends AppTestBase {

    /**
     * The logged-in account, set by logInAnn, which each test calls first; its foxId is the other
     * side of befriend calls and the "from" of reports.
     */
    private State.Account me;

    /** Logged in as the splash leaves it: my card (name, email, a line: 20% done) stored locally. */
    private void logInAnn() throws Exception {
        me = logIn(uniqueEmail("Ann"), "Ann");
        state().card(me.foxId).put("brief", "Designer");
        keepCard();
    }

    /**
     * Adds one entry to an account's profile section on the stub server: a new id, the name under
     * nameKey, and one tag of the given entity type carrying the same name. For example,
     * profile(bob, "workExperience", "company_name", "Acme", 2) gives Bob the company Acme. The
     * LinkedHashMap copy is mutable, unlike the map Map.of returns.
     */
    private static void profile(State.Account account, String section, String nameKey, String name, int type) {
        state().section(account.identityId, section).add(new LinkedHashMap<>(Map.of("id", state().newId(),
                "identity_id", account.identityId, nameKey, name, "currented", 1,
                "tags", List.of(Map.of("entityTypeId", type, "name", name)))));
    }

    /** The card as a list of people opens it: ActivityUtil.startShowUserIdentityActivity. */
    private static ShowUserIdentityActity openCard(State.Account user) throws Exception {
        SuggestionActivity from = open(SuggestionActivity.class);
        ActivityUtil.startShowUserIdentityActivity(from, identity(user));
        ShowUserIdentityActity card = open(ShowUserIdentityActity.class, shadowOf(from).getNextStartedActivity());
        // Callers read views right after this returns, so it waits until the card has made the
        // connection icon visible.
        waitFor(() -> card.findViewById(R.id.conn_icon).getVisibility() == View.VISIBLE);
        return card;
    }

    @Test
    public void cardShowsWorkSchoolTagsAndFriends() throws Exception {
        logInAnn();
        // Bob gets a phone, a web site, one work, school and skill entry, and two friends, Carl
        // and Dan; Ann and he are not friends, so the button offers to send a card.
        State.Account bob = user("Bob");
        state().card(bob.foxId).put("phone", "555-0100");
        state().card(bob.foxId).put("web", "bob.example.com");
        profile(bob, "workExperience", "company_name", "Acme", 2);
        profile(bob, "education", "school_name", "Tech School", 4);
        profile(bob, "skill", "name", "Java", 5);
        for (String name : new String[] {"Carl", "Dan"}) {
            state().befriend(String.valueOf(bob.foxId), String.valueOf(user(name).foxId));
        }

        ShowUserIdentityActity card = openCard(bob);
        // openCard only waits for the connection icon, so the friends view needs its own wait
        // before the count is read.
        waitFor(() -> card.findViewById(R.id.common_zazzer_friend_view).getVisibility() == View.VISIBLE);

        assertEquals("Bob", text(card, R.id.user_name));
        assertEquals("Acme", text(card, R.id.workinfo_company));
        assertEquals("Tech School", text(card, R.id.school_name));
        // Skills sit in a grid whose adapter holds one item per skill; item 0 is the only one,
        // Java.
        assertEquals("Java", ((ImageAndTextListAdapter) ((MyGridView) card.findViewById(R.id.skills)).getAdapter()).getItem(0).getText());
        assertTrue(text(card, R.id.phone).endsWith("555-0100"));
        // Two friends were made above, so the formatted count is built with 2.
        assertEquals(card.getString(R.string.common_zf_num_formate, 2), text(card, R.id.common_zazzer_friend_num));
        assertEquals(card.getString(R.string.send_card), text(card, R.id.send_foxcard));
    }

    @Test
    public void contactRowsCallMailAndOpenWebSite() throws Exception {
        logInAnn();
        State.Account bob = user("Bob");
        state().card(bob.foxId).put("phone", "555-0100");
        state().card(bob.foxId).put("web", "bob.example.com");

        ShowUserIdentityActity card = openCard(bob);
        // Each click is followed by reading the next started intent, which takes it off the queue,
        // so each intent belongs to the row just clicked.
        card.findViewById(R.id.mobile_phone_view).performClick();
        Intent call = shadowOf(card).getNextStartedActivity();
        card.findViewById(R.id.email_view).performClick();
        Intent mail = shadowOf(card).getNextStartedActivity();
        card.findViewById(R.id.personal_website_view).performClick();
        Intent site = shadowOf(card).getNextStartedActivity();

        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertTrue(call.getDataString().startsWith("tel:") && call.getDataString().endsWith("555-0100"));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + bob.email, mail.getDataString());
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://bob.example.com", site.getDataString());
    }

    @Test
    public void strangerGetsMyCardAndFriendAChat() throws Exception {
        logInAnn();
        State.Account bob = user("Bob"), carl = user("Carl");
        // Carl is befriended on the server, and the local friend provider is loaded with the
        // service's friend ids, so the device knows him as a friend as well; Bob stays a stranger.
        state().befriend(String.valueOf(me.foxId), String.valueOf(carl.foxId));
        Application.getUserFriendProvider().addFriends(Application.getServiceProvider().getFriendIds());

        ShowUserIdentityActity stranger = openCard(bob);
        stranger.findViewById(R.id.send_foxcard).performClick();
        Intent send = shadowOf(stranger).getNextStartedActivity();
        ShowUserIdentityActity friend = openCard(carl);
        friend.findViewById(R.id.send_message).performClick();
        Intent chat = shadowOf(friend).getNextStartedActivity();

        assertEquals(SendFoxCardActivity.class.getName(), send.getComponent().getClassName());
        assertEquals(bob.foxId, ((IdentityInfo) send.getSerializableExtra("IDENTITY_INFO")).getUserId());
        // For a friend the send-card button is hidden and the message button opens a chat; both
        // intents carry the person as IDENTITY_INFO.
        assertEquals(View.GONE, friend.findViewById(R.id.send_foxcard).getVisibility());
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(carl.foxId, ((IdentityInfo) chat.getSerializableExtra("IDENTITY_INFO")).getUserId());
    }

    @Test
    public void sentCardAwaitsAReplyForFourHours() throws Exception {
        logInAnn();
        State.Account bob = user("Bob");
        ShowUserIdentityActity card = openCard(bob);
        // Sending this broadcast is enough to turn the button to awaiting reply; idle lets it be
        // delivered before the label is read.
        card.sendBroadcast(new Intent("INTENT_FOXCATD_SEND"));
        idle();
        assertEquals(card.getString(R.string.awaiting_reply), text(card, R.id.send_foxcard));

        // Advancing the main looper's clock by four hours ends the wait: a card opened afterwards
        // offers to send a card again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(4));
        assertEquals(card.getString(R.string.send_card), text(openCard(bob), R.id.send_foxcard));
    }

    /** The title bar's block menu: item 0 blocks after a confirmation, item 1 reports with a reason. */
    private static void blockMenu(ShowUserIdentityActity card, int item) {
        card.findViewById(R.id.title_right_action).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    @Test
    public void blockingAFriendRemovesTheFriend() throws Exception {
        logInAnn();
        State.Account carl = user("Carl");
        state().befriend(String.valueOf(me.foxId), String.valueOf(carl.foxId));
        Application.getUserFriendProvider().addFriends(Application.getServiceProvider().getFriendIds());

        ShowUserIdentityActity card = openCard(carl);
        blockMenu(card, 0);
        // Blocking needs the confirmation dialog's positive button before anything is sent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait is on the local friend provider; once Carl leaves it, the server's block and
        // friendship records and the black-user provider are checked too.
        waitFor(() -> !Application.getUserFriendProvider().isFriend(carl.foxId));

        assertTrue(me.blocked.contains(carl.foxId));
        assertFalse(state().friendsOf(String.valueOf(me.foxId)).contains(String.valueOf(carl.foxId)));
        assertTrue(Application.getBlackUserProvider().isBlackUser(carl.foxId));
    }

    @Test
    public void reportSendsTheReasonAndBlocks() throws Exception {
        logInAnn();
        State.Account bob = user("Bob");

        ShowUserIdentityActity card = openCard(bob);
        blockMenu(card, 1);
        // Item 1 of the menu opens a second list, of reasons; its item 1 is the reason
        // distuber_info, which the report must carry verbatim.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> Application.getBlackUserProvider().isBlackUser(bob.foxId));

        // The report is compared as a whole map, so an extra or missing key fails too; only the
        // latest report is looked at.
        assertEquals(Map.of("from", me.foxId, "fox_id", bob.foxId, "reason", card.getString(R.string.distuber_info)),
                state().reports.get(state().reports.size() - 1));
        assertTrue(me.blocked.contains(bob.foxId));
    }

    @Test
    public void moreFriendsOpenTheirListPageByPage() throws Exception {
        logInAnn();
        State.Account bob = user("Bob");
        // Twenty-two friends: more than the card's grid shows, and more than one page of the
        // friend list.
        for (int i = 1; i <= 22; i++) {
            state().befriend(String.valueOf(bob.foxId), String.valueOf(user("Friend " + i).foxId));
        }

        ShowUserIdentityActity card = openCard(bob);
        MyGridView grid = card.findViewById(R.id.common_zazzer_friends);
        waitFor(() -> grid.getAdapter() != null);
        // The grid holds six cells; a click on the last one, position 5, opens the full list.
        assertEquals(6, grid.getAdapter().getCount());
        grid.performItemClick(null, 5, 5);
        UserFriendsActivity friends = open(UserFriendsActivity.class, shadowOf(card).getNextStartedActivity());
        ListView list = friends.getListView();
        waitFor(() -> list.getAdapter().getCount() == 20);
        // The activity's scroll callbacks are called by hand: a scroll that shows rows 0 to 19 of
        // 20, then the idle state, asks for the next page, which brings the count to 22.
        friends.onScroll(list, 0, 20, 20);
        friends.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getCount() == 22);

        assertEquals("Friend 22", ((IdentityInfo) list.getAdapter().getItem(21)).getFullName());
    }

}
