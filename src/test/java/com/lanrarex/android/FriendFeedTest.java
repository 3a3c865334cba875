/*
 * Tests the friend feed screen and the feed notice against the stub server. friendOf makes a user
 * who is befriended on the server. as swaps the stored auth token for another account's, so the
 * app's own service calls act as that user, then puts the caller's token back. The first test
 * seeds a friend's entries, then checks the first page of 20, the page that follows a scroll to
 * the end, and where rows lead when clicked. The second test checks that a friend's new tip raises
 * the unread count and sends a friend feed broadcast.
 */
package com.lanrarex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.type.IdentityInfo;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

/** The friend feed: what friends changed or posted, paged, opening cards and chats (batch matches: ContactsJobsTest). */
public class FriendFeedTest extends ChatUsersTestBase {
    private static State.Account friendOf(State.Account me, String name) {
        State.Account friend = user(name);
        // The friendship exists only in the server state; both ids are passed as strings.
        state().befriend(String.valueOf(me.foxId), String.valueOf(friend.foxId));
        return friend;
    }

    /** What the friend's phone does: the app's own service calls, signed in as the friend. */
    private static void as(State.Account user, Callable<?> calls) throws Exception {
        String mine = PreferencesUtil.getAuthToken();
        // A token issued by the stub state for user, so the server treats the calls below as that
        // user's.
        PreferencesUtil.setAuthToken(state().issueToken(user));
        calls.call();
        PreferencesUtil.setAuthToken(mine);
    }

    @Test
    public void feedShowsWhatFriendsDidPagesOnAndOpensCardOrChat() throws Exception {
        State.Account me = logIn("max@feed.example.com", "Max");
        State.Account fay = friendOf(me, "Fay");
        // Registered but never befriended, so the stranger's card change must not reach Max's
        // feed; the total of 26 below counts only Fay's entries.
        State.Account stranger = state().register("sol@feed.example.com", null, "secret", 86);
        // 24 tips. With the card update and the join entry, Fay has 26 entries, newest first.
        for (int i = 0; i < 24; i++) {
            state().feed(fay.foxId, 1, "posted a tip: Tip " + i);
        }
        as(fay, () -> Application.getServiceProvider().updateUserDetailInfo(fay.identityId, Map.of("identity.brief", "Painter")));
        as(stranger, () -> Application.getServiceProvider().updateUserDetailInfo(stranger.identityId, Map.of("identity.brief", "Nobody")));
        state().feed(fay.foxId, 6, "joined from your contacts");

        FriendFeedActivity feed = open(FriendFeedActivity.class);
        ListView list = feed.getListView();
        // The first page holds 20 of the 26 entries.
        waitFor(() -> list.getAdapter().getCount() == 20);
        assertEquals("Fay", rowText(list, 1, R.id.text1));
        assertEquals("updated the card", rowText(list, 1, R.id.text3));
        // Reports the list as scrolled to the end (first 0, 20 visible, 20 total) and then idle,
        // which loads the next page: 20 + 6 = 26 rows.
        feed.onScroll(list, 0, 20, 20);
        feed.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getCount() == 26);
        // The last row is the oldest entry, Tip 0.
        assertEquals("posted a tip: Tip 0", rowText(list, 25, R.id.text3));

        // Row 0, the join entry, opens a chat; row 1, the card update, opens Fay's card.
        list.performItemClick(null, 0, 0);
        Intent chat = shadowOf(feed).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        list.performItemClick(null, 1, 1);
        Intent card = shadowOf(feed).getNextStartedActivity();
        assertEquals(ShowUserIdentityActity.class.getName(), card.getComponent().getClassName());
        assertEquals(fay.foxId, ((IdentityInfo) card.getSerializableExtra("IDENTITY_INFO")).getUserId());
    }

    @Test
    public void tipOfAFriendArrivesAsFeedNoticeAndRefreshesTheirCard() throws Exception {
        State.Account me = logIn("lou@feed.example.com", "Lou");
        State.Account fay = friendOf(me, "Fay");
        // Fay is already in the local friend list with only an id, so the later refresh that fills
        // in her name can be seen.
        IdentityInfo known = new IdentityInfo();
        known.setUserId(fay.foxId);
        Application.getUserFriendProvider().addFriend(known);
        // Tip type 7 has to exist on the server before a tip of that type is created.
        state().tipTypes.add(Map.of("type_id", 7, "type", "Food", "type_en", "Food"));
        startNotificationService();

        // Fay posts a tip as herself; Lou receives it as a feed notice.
        as(fay, () -> Application.getServiceProvider().createAnnounce(fay.identityId, "Best coffee", "Corner cafe", 7, false, false, false));
        // Waits until the refreshed card has given the local friend Fay's name.
        waitFor(() -> "Fay".equals(Application.getUserFriendProvider().getFriend(fay.foxId).getFullName()));
        // One unread feed item, and an INTENT_FRIEND_FEED broadcast among the intents sent.
        assertEquals(1, PreferencesUtil.getUnreadFriendFeed());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "INTENT_FRIEND_FEED".equals(intent.getAction())));
    }
}
