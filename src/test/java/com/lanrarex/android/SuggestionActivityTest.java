/*
 * A Robolectric test of the suggestions screen, which lists app users who are not yet my friends
 * in pages and opens a tapped person's card. It seeds one friend and eleven strangers with names
 * and logos. It then checks the first page's ids, the intent a row tap starts and the second page
 * after the screen's first action button is pressed.
 */
package com.lanrarex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanrarex.type.IdentityInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubserver.State;

/** People suggested to me (Settings' "People you may know"), batch after batch. */
public class SuggestionActivityTest extends AppTestBase {

    private static List<Integer> ids(ListAdapter adapter) {
        // Reads each adapter item as IdentityInfo and collects its app user id in list order.
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((IdentityInfo) adapter.getItem(i)).getUserId());
        }
        return ids;
    }

    @Test
    public void strangersComeInBatchesAndOpenTheirCard() throws Exception {
        State.Account me = logIn("ann@example.com", "Ann");
        State.Account friend = state().register("carl@example.com", null, "secret", 86);
        // The befriended account must not appear among the suggestions.
        state().befriend(String.valueOf(me.foxId), String.valueOf(friend.foxId));
        List<Integer> strangers = new ArrayList<>();
        for (int i = 1; i <= 11; i++) {
            // Strangers are registered in order, and the expected pages assume the suggestions
            // keep that order.
            State.Account stranger = state().register("user" + i + "@example.com", null, "secret", 86);
            state().card(stranger.foxId).put("full_name", "Person " + i);
            state().card(stranger.foxId).put("mylogo", "files/person" + i + ".png");
            strangers.add(stranger.foxId);
        }

        SuggestionActivity screen = open(SuggestionActivity.class);
        ListView list = screen.getListView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The first page holds the first ten strangers.
        assertEquals(strangers.subList(0, 10), ids(list.getAdapter()));
        shadowOf(list).performItemClick(0);
        // The card intent is taken before the page button is clicked, because
        // getNextStartedActivity removes it from the queue.
        Intent card = shadowOf(screen).getNextStartedActivity();
        ((ViewGroup) screen.findViewById(R.id.action)).getChildAt(0).performClick();
        // The first child of the action bar loads the next page, which holds only the eleventh
        // stranger.
        waitFor(() -> list.getAdapter().getCount() == 1);

        assertEquals(ShowUserIdentityActity.class.getName(), card.getComponent().getClassName());
        assertEquals(strangers.get(0).intValue(), ((IdentityInfo) card.getSerializableExtra("IDENTITY_INFO")).getUserId());
        // The card intent carries the logo as IMAGE_URL, ending with the path stored on the card.
        assertTrue(card.getStringExtra("IMAGE_URL").endsWith("files/person1.png"));
        assertEquals(strangers.subList(10, 11), ids(list.getAdapter()));
    }
}
