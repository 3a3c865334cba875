/*
 * Drives the two people-search screens against the stub server and checks their paged results.
 * Each test logs in, seeds accounts and relations into the shared server State, and opens the
 * screen with the Intent the app would send. The first two tests wait for the first page of 20
 * rows, fake a scroll to the end through scrollToEnd so the screen asks for the next page, and
 * then check the names that names reads from the adapter. The name test first proves through the
 * PackageManager that an ACTION_SEARCH query resolves to SearchUserActivity as the default
 * searchable activity.
 */
package com.lanrarex.android;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.ImageAndText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import stubserver.State;

/** Searching people: by a name typed into the system search, and by a tag of my card. */
public class SearchTest extends AppTestBase {

    /**
     * Reads each adapter item as IdentityInfo and collects the full names in adapter order. It
     * reads the adapter live, so call it only after waiting for the expected count. An item of
     * another type would throw ClassCastException.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((IdentityInfo) list.getAdapter().getItem(i)).getFullName());
        }
        return names;
    }

    /** The list scrolled to its end, as the app's scroll listener sees it. */
    private static void scrollToEnd(AbsListView.OnScrollListener screen, ListView list) {
        int count = list.getAdapter().getCount();
        // Reports first visible row 0 and a visible count equal to the total, so the last row is
        // on screen. The idle state change comes after it, the order in which a real scroll ends.
        // With 20 rows this reports rows 0 to 19 visible out of 20.
        screen.onScroll(list, 0, count, count);
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void nameTypedIntoSearchFindsFriendsPageByPage() throws Exception {
        State.Account me = logIn(uniqueEmail("Ann"), "Ann");
        List<IdentityInfo> known = new ArrayList<>();
        // i runs from 0 to 22, which makes 23 friends: Carl plus Bob 1 to Bob 22. The 22 Bobs
        // match the query "bob", and Carl must not be listed.
        for (int i = 0; i <= 22; i++) {
            State.Account friend = user(i == 0 ? "Carl" : "Bob " + i);
            state().befriend(String.valueOf(me.foxId), String.valueOf(friend.foxId));
            // Friends known by id only: their local rows before the cards are fetched.
            IdentityInfo row = new IdentityInfo();
            row.setUserId(friend.foxId);
            known.add(row);
        }
        // Seeds the local friend list with the 23 id-only rows.
        Application.getUserFriendProvider().addFriends(known);

        // ConnectionsActivity and SelectConnectionsActivity call startSearch: the system hands the query
        // to the app's default searchable activity.
        String app = Application.getInstance().getPackageName();
        PackageManager pm = Application.getInstance().getPackageManager();
        Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(app).putExtra(SearchManager.QUERY, "bob");
        // GET_META_DATA is needed so that activityInfo.metaData holds the searchable resource
        // checked below.
        ResolveInfo target = pm.resolveActivity(search, PackageManager.GET_META_DATA);
        assertEquals(SearchUserActivity.class.getName(), target.activityInfo.name);
        assertEquals(target.activityInfo.name,
                app + pm.getApplicationInfo(app, PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable"));
        assertEquals(R.xml.user_searchable, target.activityInfo.metaData.getInt("android.app.searchable"));

        // Making the intent explicit opens the resolved activity directly, with the query still in
        // SearchManager.QUERY.
        search.setComponent(new ComponentName(app, target.activityInfo.name));
        SearchUserActivity screen = open(SearchUserActivity.class, search);
        ListView list = screen.getListView();
        // The adapter may be null until the first response arrives. 20 is the size of the first
        // page, though 22 people match.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        scrollToEnd(screen, list);
        // 22 is the 20 rows of page one plus 2 rows from page two.
        waitFor(() -> list.getAdapter().getCount() == 22);

        // All 22 rows start with "Bob ", so Carl is left out by the query.
        assertEquals(22, names(list).stream().filter(n -> n.startsWith("Bob ")).count());
    }

    @Test
    public void tagOfMyCardFindsPeopleWithIt() throws Exception {
        State.Account me = logIn(uniqueEmail("Ann"), "Ann");
        List<String> expected = new ArrayList<>();
        // Creates 22 users, each with a current work entry at Acme tagged with entity type 2 and
        // the name Acme. The 22 matches split into pages of 20 and 2.
        for (int i = 1; i <= 22; i++) {
            State.Account user = user("Acme " + i);
            // Map.of is immutable, so it is copied into a LinkedHashMap that the stub state can
            // change.
            Map<String, Object> work = new LinkedHashMap<>(Map.of("id", state().newId(), "identity_id", user.identityId,
                    "company_name", "Acme", "currented", 1, "tags", List.of(Map.of("entityTypeId", 2, "name", "Acme"))));
            state().section(user.identityId, "workExperience").add(work);
            expected.add("Acme " + i);
        }
        // A user without the tag, who must not appear in the list.
        user("Other");

        // MyIdentityActivity's "find" on my company: ImageAndText(null, company, 2).
        Intent intent = new Intent(Application.getInstance(), SearchWithTagActivity.class)
                .putExtra("IMAGE_TEXT_INFO", new ImageAndText(null, "Acme", 2));
        SearchWithTagActivity screen = open(SearchWithTagActivity.class, intent);
        ListView list = screen.getListView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        scrollToEnd(screen, list);
        waitFor(() -> list.getAdapter().getCount() == 22);

        // The title joins the label for entity type 2, company, and the tag text with a colon.
        assertEquals(screen.getString(R.string.company) + ":Acme",
                ((TextView) screen.findViewById(R.id.title)).getText().toString());
        // The list equality also checks order: results must come in the order the users were
        // created.
        assertEquals(expected, names(list));
    }

    @Test
    public void personalTileSearchesThatFieldOfTheCards() throws Exception {
        logIn(uniqueEmail("Ann"), "Ann");
        State.Account dora = user("Dora"), erin = user("Erin");
        // Only Dora's hometown value equals the tile's value "110100". Erin's differs, so exactly
        // one row must show.
        state().card(dora.foxId).put("hometown", 110100);
        state().card(erin.foxId).put("hometown", 310100);

        // A personal tile of the card (entity type 1) carries its field and value.
        Intent intent = new Intent(Application.getInstance(), SearchWithTagActivity.class)
                .putExtra("IMAGE_TEXT_INFO", new ImageAndText(null, "Beijing", 1, "hometown", "110100"));
        SearchWithTagActivity screen = open(SearchWithTagActivity.class, intent);
        ListView list = screen.getListView();
        // The wait uses a count above zero rather than a page size, because a single match is
        // expected.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        assertEquals(List.of("Dora"), names(list));
    }
}
