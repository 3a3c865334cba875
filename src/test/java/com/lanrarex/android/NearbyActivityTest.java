/*
 * Tests the Nearby tab and the screens around it against server state that holds each user's last
 * position and recent shakes, cleared before every test. Device fixes pass through Robolectric's
 * shadow LocationManager after the app's location manager asks for updates, while other users are
 * placed straight into state().positions. The tests cover paging of 20 with load_more, the list
 * view, filter screens started for result and answered by hand, and direct service queries. They
 * also cover the shake screen and the privacy switch's repeating alarm, which starts
 * LocationPollerService and posts a notice for people matching the user's intention.
 */
package com.lanrarex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.ViewSwitcher;

import com.lanrarex.android.location.AndroidLocationManager;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.NearbyUserInfo;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.State;

/** People near me: the Nearby tab, its filters, shaking, and the periodic location report. */
public class NearbyActivityTest extends AppTestBase {

    /** The server runs for the whole class: each test starts with nobody located. */
    @Before
    public void nobodyLocated() {
        // Without this clearing, entries left by an earlier test would show up in this test's
        // lists and counts.
        state().positions.clear();
        state().shakes.clear();
    }

    /** The device's GPS gets a fix (the app's location manager listens to it). */
    private static void giveFix(double latitude, double longitude) {
        // The update request comes first so the app's listener is registered before the simulated
        // fix; idling then lets the fix reach it.
        Application.getLocationManager().requestLocationUpdate();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) Application.getInstance().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
    }

    @Test
    public void twoCallersWaitingForLocationUpdatesAreBothAnswered() throws Exception {
        AndroidLocationManager locations = new AndroidLocationManager(Application.getInstance());
        List<Thread> waiting = new CopyOnWriteArrayList<>();
        // Each caller records its thread before blocking in getCurrentLocation, so the test can
        // see that both are waiting.
        Callable<com.lanrarex.location.Location> ask = () -> {
            waiting.add(Thread.currentThread());
            return locations.getCurrentLocation();
        };
        // Two threads, so both calls block at the same time.
        ExecutorService callers = Executors.newFixedThreadPool(2);
        Future<com.lanrarex.location.Location> first = callers.submit(ask), second = callers.submit(ask);
        // The fix is given only after both threads are WAITING; a fix sent earlier could answer
        // one caller before the other started waiting, and the test would no longer cover two
        // waiters.
        waitFor(() -> waiting.size() == 2 && waiting.stream().allMatch(t -> t.getState() == Thread.State.WAITING));

        locations.requestLocationUpdate();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) Application.getInstance().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        // The 15-second limit makes a caller that is never woken fail the test instead of hanging
        // it.
        assertEquals(39.9, first.get(15, TimeUnit.SECONDS).getLatitude(), 0.001);
        assertEquals(39.9, second.get(15, TimeUnit.SECONDS).getLatitude(), 0.001);
        // shutdownNow interrupts any pool thread still blocked.
        callers.shutdownNow();
    }

    /** Another user whose last reported position the server holds. */
    private static State.Account placeUser(String name, double latitude, double longitude, Object... fields) {
        State.Account user = state().register(name.toLowerCase() + "@example.com", null, "secret", 86);
        Map<String, Object> card = state().card(user.foxId);
        card.put("full_name", name);
        // fields are key-value pairs in turn, so ("position", "Sales") sets position to Sales; an
        // odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) card.put((String) fields[i], fields[i + 1]);
        // A position is {latitude, longitude, report time in milliseconds}; tests make a report
        // older by lowering its third value.
        state().positions.put(user.foxId, new double[] {latitude, longitude, System.currentTimeMillis()});
        return user;
    }

    private static NearbyActivity openTab() throws Exception {
        NearbyActivity nearby = open(NearbyActivity.class);
        waitFor(() -> ((GridView) nearby.findViewById(R.id.user_gridview)).getAdapter() != null);
        return nearby;
    }

    private static String name(GridView grid, int position) {
        // Grid items are IdentityInfo, so the name read is the one the adapter holds, not the
        // rendered text.
        return ((IdentityInfo) grid.getAdapter().getItem(position)).getFullName();
    }

    @Test
    public void listsPeopleNearestFirstAndPagesOn() throws Exception {
        State.Account me = signIn("me1@example.com", "Me");
        // Users are placed farthest first, 0.01 degree of latitude apart (about 1.1 km), so User0
        // leading the grid shows that the order comes from distance, not from placement order.
        for (int i = 21; i >= 0; i--) placeUser("User" + i, 39.9 + i * 0.01, 116.4);
        giveFix(39.9, 116.4);

        NearbyActivity nearby = openTab();
        GridView grid = nearby.findViewById(R.id.user_gridview);
        // 22 users fill a first page of 20, and load_more brings in the last two.
        assertEquals(20, grid.getAdapter().getCount());
        assertEquals("User0", name(grid, 0));
        assertEquals("User19", name(grid, 19));
        // By now the server also holds my own fix as my position.
        assertEquals(39.9, state().positions.get(me.foxId)[0], 1e-9);
        click(nearby, R.id.title_right_action);
        ViewSwitcher flip = nearby.findViewById(R.id.container);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the flip's animation
        assertEquals(1, flip.getDisplayedChild());
        // row 0: the pull-to-refresh header, 1: the section title, 2: the nearest user
        String time = rowText(nearby.findViewById(android.R.id.list), 2, R.id.text2);
        // The time text ends with the just_now string after a " | " separator, because every
        // report was made moments ago.
        assertTrue(time.endsWith(" | " + nearby.getString(R.string.just_now)));

        nearby.findViewById(R.id.load_more).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 22);
        assertEquals("User21", name(grid, 21));
    }

    @Test
    public void withAnIntentionListsTheMatchingPeopleAndPagesOn() throws Exception {
        State.Account me = signIn("me6@example.com", "Me");
        me.intention.add(Map.of("value", "Design"));
        // Other stands at my own fix but has position Sales, so it is left out and the 22
        // designers fill the list.
        placeUser("Other", 39.9, 116.4, "position", "Sales");
        for (int i = 0; i < 22; i++) placeUser("Designer" + i, 39.9 + i * 0.01, 116.4, "position", "Design");
        giveFix(39.9, 116.4);

        NearbyActivity nearby = openTab();
        GridView grid = nearby.findViewById(R.id.user_gridview);
        assertEquals(20, grid.getAdapter().getCount());
        assertEquals("Designer0", name(grid, 0));

        nearby.findViewById(R.id.load_more).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 22);
        assertEquals("Designer21", name(grid, 21));
    }

    @Test
    public void nearbyQueryKeepsRadiusKeywordAndLatestFirst() throws Exception {
        signIn("me5@example.com", "Me");
        placeUser("Near", 39.901, 116.4, "company", "Acme");
        placeUser("Mid", 39.95, 116.4, "position", "acme sales");
        placeUser("Far", 41.0, 116.4, "company", "Acme");
        // Near's report is made 60 s older and Mid's 30 s older, so newest first means Far, then
        // Mid, then Near.
        state().positions.get(state().findAccount("near@example.com").foxId)[2] -= 60000;
        state().positions.get(state().findAccount("mid@example.com").foxId)[2] -= 30000;

        // Far, about 122 km north, is the one left out; Near and Mid match "ACME" through company
        // "Acme" and position "acme sales", so case is ignored. Near is 0.001 degree of latitude
        // away, about 111 m, which is the distance asserted.
        NearbyUserInfo within = Application.getServiceProvider().getNearbyUsers(0, 39.9, 116.4, null, null, null, 10000, 1, "ACME");
        assertEquals(2, within.getAllCounts());
        assertEquals("Near", within.getUsers().get(0).getFullName());
        assertEquals(111, within.getUsers().get(0).getDistance());
        // This query lists the newest report first, so Far leads and Near, the oldest, is at index
        // 2.
        NearbyUserInfo latest = Application.getServiceProvider().getNearbyUsers(0, 39.9, 116.4, null, null, null, -1, 0, null);
        assertEquals("Far", latest.getUsers().get(0).getFullName());
        assertEquals("Near", latest.getUsers().get(2).getFullName());
    }

    private static void tick(Activity list, int row) {
        // Ticks a row by checking the CheckBox in a view that the adapter builds for that row.
        ListView view = list.findViewById(android.R.id.list);
        ((CheckBox) view.getAdapter().getView(row, null, view).findViewById(R.id.check)).setChecked(true);
    }

    @Test
    public void filtersByIndustryAndType() throws Exception {
        signIn("me2@example.com", "Me");
        placeUser("Ivy", 39.91, 116.4, "industry_id", 3, "industry", "IT", "location", "Beijing Haidian");
        placeUser("Tom", 39.92, 116.4, "industry_id", 3, "industry", "IT", "location", "Shanghai", "announce_type_id", 1);
        placeUser("Bob", 39.93, 116.4, "industry_id", 5, "industry", "Law", "location", "Beijing");
        giveFix(39.9, 116.4);
        NearbyActivity nearby = openTab();
        GridView grid = nearby.findViewById(R.id.user_gridview);
        // All three placed users show before any filter is applied.
        assertEquals(3, grid.getAdapter().getCount());

        nearby.findViewById(R.id.title_left_action).performClick();
        // Item 2 of the dialog opened by title_left_action starts the nearby filter for result;
        // item 3, used further down, starts the type filter.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent filterStart = shadowOf(nearby).getNextStartedActivityForResult().intent;
        FilterNearbyUserActivity filter = open(FilterNearbyUserActivity.class, filterStart);
        Spinner radius = filter.findViewById(R.id.radius_spinner);
        radius.setSelection(1);
        // The listener is called directly so the radius choice at position 1 is handled now.
        radius.getOnItemSelectedListener().onItemSelected(radius, null, 1, 1);
        filter.findViewById(R.id.select_industry_layout).performClick();
        Intent industryStart = shadowOf(filter).getNextStartedActivityForResult().intent;
        FilterUserByIndustryActivity industries = open(FilterUserByIndustryActivity.class, industryStart);
        ListView industryList = industries.findViewById(android.R.id.list);
        waitFor(() -> industryList.getAdapter().getCount() == 2);
        tick(industries, 0);
        industries.findViewById(R.id.title_left_button).performClick();
        // Each picker's result is read from its shadow and delivered by hand to the screen that
        // started it, innermost first.
        shadowOf(filter).receiveResult(industryStart, Activity.RESULT_OK, shadowOf(industries).getResultIntent());
        filter.findViewById(R.id.title_right_button).performClick();
        shadowOf(nearby).receiveResult(filterStart, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // Ivy and Tom share industry IT, so two remain, with Ivy, the nearer, first.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("Ivy", name(grid, 0));

        nearby.findViewById(R.id.title_left_action).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        Intent typeStart = shadowOf(nearby).getNextStartedActivityForResult().intent;
        FilterUserByTypeActivity types = open(FilterUserByTypeActivity.class, typeStart);
        // The type list must show one row per entry of state().tipTypes.
        waitFor(() -> ((ListView) types.findViewById(android.R.id.list)).getAdapter().getCount() == state().tipTypes.size());
        tick(types, 0);
        types.findViewById(R.id.title_left_button).performClick();
        shadowOf(nearby).receiveResult(typeStart, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        // Only Tom has announce_type_id set, so he is the one left.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("Tom", name(grid, 0));
    }

    @Test
    public void filtersByCity() throws Exception {
        signIn("me7@example.com", "Me");
        placeUser("Hai", 39.91, 116.4, "region_id", 100004);
        placeUser("Sam", 39.92, 116.4, "region_id", 108001);
        giveFix(39.9, 116.4);
        NearbyActivity nearby = openTab();
        GridView grid = nearby.findViewById(R.id.user_gridview);
        assertEquals(2, grid.getAdapter().getCount());

        click(nearby, R.id.title_left_action);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent filterStart = shadowOf(nearby).getNextStartedActivityForResult().intent;
        FilterNearbyUserActivity filter = open(FilterNearbyUserActivity.class, filterStart);
        click(filter, R.id.select_city_layout);
        Intent cityStart = shadowOf(filter).getNextStartedActivityForResult().intent;
        FilterUserByCityActivity cities = open(FilterUserByCityActivity.class, cityStart);
        waitFor(() -> ((ListView) cities.findViewById(android.R.id.list)).getAdapter().getCount() > 0);
        tick(cities, 0);
        click(cities, R.id.title_left_button);
        shadowOf(filter).receiveResult(cityStart, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        // The first city row reads Beijing, and the filter screen shows it once the city result
        // arrives.
        assertEquals("Beijing", text(filter, R.id.city_text));
        click(filter, R.id.title_right_button);
        shadowOf(nearby).receiveResult(filterStart, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        waitFor(() -> grid.getAdapter().getCount() == 1);
        // Only Hai is kept after filtering by that city.
        assertEquals("Hai", name(grid, 0));
    }

    @Test
    public void shakeFindsWhoShookAtTheSameTime() throws Exception {
        State.Account me = signIn("me3@example.com", "Me");
        // My own position is set directly so the shake has a place without a GPS fix.
        state().positions.put(me.foxId, new double[] {39.9, 116.4, System.currentTimeMillis()});
        State.Account ann = placeUser("Ann", 39.91, 116.4);
        placeUser("Old", 39.90, 116.4);
        // Ann shook 5 s ago, while Old is near but never shook, so the single result is Ann.
        state().shakes.put(ann.foxId, System.currentTimeMillis() - 5000);
        Sensor accelerometer = addAccelerometer();

        // A bare Activity serves only to launch the shake screen, which is then built from the
        // recorded intent.
        Activity settings = open(Activity.class, new Intent());
        ActivityUtil.startActivity(settings, ShakeReportActivity.class);
        ShakeReportActivity shake = open(ShakeReportActivity.class, shadowOf(settings).getNextStartedActivity());
        shake.findViewById(R.id.has_know).performClick();
        // The has_know button is clicked before shaking; the test waits on the drawer opening
        // before reading the results.
        shake(accelerometer);
        SlidingDrawer drawer = shake.findViewById(R.id.slidingdrawer);
        waitFor(drawer::isOpened);

        ListView found = shake.findViewById(R.id.list_view);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("Ann", ((IdentityInfo) found.getAdapter().getItem(0)).getFullName());
        // My own shake is recorded on the server too.
        assertTrue(state().shakes.containsKey(me.foxId));
    }

    @Test
    public void privacySwitchReportsLocationAndNoticesPeopleMatchingMyIntention() throws Exception {
        State.Account me = signIn("me4@example.com", "Me");
        me.intention.add(Map.of("value", "Design"));
        placeUser("Dee", 39.91, 116.4, "position", "Design lead");
        placeUser("Far", 45.0, 116.4, "position", "Design");
        giveFix(39.9, 116.4);

        SettingsPrivateActivity privacy = open(SettingsPrivateActivity.class, new Intent());
        click(privacy, R.id.private_push_checkbox);
        AlarmManager alarms = (AlarmManager) privacy.getSystemService(Context.ALARM_SERVICE);
        // Turning the switch on schedules a repeating alarm every 7,200,000 ms, which is two
        // hours.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(2 * 60 * 60 * 1000L, alarm.interval);
        // Firing the alarm's PendingIntent by hand leads to a service start recorded on the
        // application, which the test then creates and runs.
        alarm.operation.send();
        idle();
        Intent report = shadowOf(Application.getInstance()).getNextStartedService();
        Robolectric.buildService(LocationPollerService.class, report).create().startCommand(0, 1);
        NotificationManager notices = (NotificationManager) privacy.getSystemService(Context.NOTIFICATION_SERVICE);
        // The poller's notice is what the test waits on; by then my position has been reported.
        waitFor(() -> !shadowOf(notices).getAllNotifications().isEmpty());

        assertEquals(39.9, state().positions.get(me.foxId)[0], 1e-9);
        Notification notice = shadowOf(notices).getAllNotifications().get(0);
        Intent start = shadowOf(notice.contentIntent).getSavedIntent();
        LocationForIntentionActivity list = open(LocationForIntentionActivity.class, start);
        // The notice's intent carries the matching users: Dee, with position Design lead, is the
        // one match, while Far at latitude 45.0, some 566 km off, is not; the screen's list shows
        // two rows for that one user.
        List<IdentityInfo> users = ((NearbyUserInfo) start.getSerializableExtra("NEARBY_USER_INFO")).getUsers();
        assertEquals(1, users.size());
        assertEquals("Dee", users.get(0).getFullName());
        assertEquals(2, list.getListView().getAdapter().getCount());

        // Clicking the switch again turns the preference off and cancels the alarm.
        click(privacy, R.id.private_push_checkbox);
        assertFalse(PreferencesUtil.isPrivatePushNotiEnabled());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
