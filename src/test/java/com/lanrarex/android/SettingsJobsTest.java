/*
 * Drives the settings tab and the screens it opens under Robolectric, checking each effect both in
 * the app and in the stub server's shared State. Tests log in, open a screen, and act on it
 * through clicks, finger drags from drag, key events or shadow activity results. They then wait
 * for the server-side record to appear. config and release lock state() while they touch the
 * shared lists and maps. The upgrade test launches MainActivity without logging in and follows the
 * notification it posts. The rating test calls AppRater directly after moving the first-launch
 * date back.
 */
package com.lanrarex.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanrarex.android.util.AppRater;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.widget.ScrollLayout;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ServerApp;
import stubserver.SettingsApi;
import stubserver.State;

/** The settings tab and its screens: notifications, privacy, about, feedback, upgrade, web pages, rating. */
public class SettingsJobsTest extends AppTestBase {

    /** A finger drag on a view, from its middle by (dx, dy), in small steps. */
    private static void drag(View view, float dx, float dy) {
        // Event times start from uptime and step by 10 ms per move, so the events carry increasing
        // times, with ACTION_UP at 400 ms.
        long t = SystemClock.uptimeMillis();
        // The touch starts at the fixed point (100, 100) in the view's coordinates.
        float x = 100, y = 100;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            // The drag takes 20 equal steps. With dx = -400, each move adds -20 and step 20
            // reaches x - 400, the same point as ACTION_UP.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 20, y + dy * i / 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    @Test
    public void settingsTabOpensTheEntryOfEachPage() throws Exception {
        logIn("tab@example.com", "Ann");
        SettingsActivity settings = open(SettingsActivity.class);
        ScrollLayout pages = settings.findViewById(R.id.scr);
        // The ScrollLayout holds one GridView per settings page.
        GridView first = (GridView) pages.getChildAt(0), second = (GridView) pages.getChildAt(1);
        // Page one has 12 entries and page two has 5.
        assertEquals(12, first.getAdapter().getCount());
        assertEquals(5, second.getAdapter().getCount());

        // Position 8 of page one must start SettingsNotiActivity.
        first.performItemClick(null, 8, 8);
        assertEquals(SettingsNotiActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Dragging left by 80% of the width moves to the next page. getCurScreen counts from 0, so
        // 1 is the second page.
        drag(pages, -pages.getWidth() * 0.8f, 0);
        assertEquals(1, pages.getCurScreen());
        // Position 1 of page two must start AboutActivity.
        second.performItemClick(null, 1, 1);
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationSettingsAndQuietHoursReachTheServer() throws Exception {
        State.Account ann = logIn("noti@example.com", "Ann");
        // The activity is kept as a controller so that leaveAndDestroy can drive its lifecycle.
        // The server values are awaited only after that.
        ActivityController<SettingsNotiActivity> screen = Robolectric.buildActivity(SettingsNotiActivity.class).setup();
        SettingsNotiActivity noti = screen.get();
        // Records the local flags first. Friend feed is toggled once below and must flip on the
        // server. Chat is untouched and must keep its value.
        boolean feedBefore = PreferencesUtil.isFriendFeedPushNotiEnabled(), chat = PreferencesUtil.isConversationPushNotiEnabled();
        click(noti, R.id.friend_feed_checkbox);
        click(noti, R.id.preference_noti_time);
        assertEquals(View.VISIBLE, noti.findViewById(R.id.time_wheel).getVisibility());
        WheelView start = noti.findViewById(R.id.hour), end = noti.findViewById(R.id.hour1);
        // One wheel row is taken as 36 dp, converted to pixels with the display density.
        float row = 36 * noti.getResources().getDisplayMetrics().density;
        // The start wheel is dragged up eight rows and the end wheel down two, each 2 px past the
        // row boundary. The label must then read 08:00~22:00.
        drag(start, 0, -8 * row - 2);
        drag(end, 0, 2 * row + 2);
        assertEquals("08:00~22:00", ((TextView) noti.findViewById(R.id.time)).getText().toString());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back only hides the open wheels and leaves the screen running.
        noti.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.GONE, noti.findViewById(R.id.time_wheel).getVisibility());
        assertFalse(noti.isFinishing());
        // A second Back, passed to leaveAndDestroy, must finish the screen.
        leaveAndDestroy(screen, () -> noti.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(noti.isFinishing());
        // The server stores times with seconds, so 08:00 arrives as 08:00:00. Waiting on beginTime
        // covers the asynchronous upload to the stub.
        waitFor(() -> "08:00:00".equals(config(ann, "global", "push").get("beginTime")));

        assertEquals("22:00:00", config(ann, "global", "push").get("endTime"));
        // The friend feed entry must hold the negation of the flag read before the click.
        assertEquals(!feedBefore, config(ann, "friend_feed", "push").get("enabled"));
        assertEquals(chat, config(ann, "chat", "push").get("enabled"));
        // Locally the start time keeps the HH:mm form, without seconds.
        assertEquals("08:00", PreferencesUtil.getStartTime());
    }

    /**
     * Returns the account's notify entry whose name and type both match, holding the state lock
     * while iterating a list that the app's requests may change. It returns null when nothing
     * matches, so a get on the result would then throw.
     */
    private static Map<String, Object> config(State.Account account, String name, String type) {
        synchronized (state()) {
            for (Map<String, Object> config : account.notify) {
                if (name.equals(config.get("name")) && type.equals(config.get("type"))) return config;
            }
        }
        return null;
    }

    @Test
    public void aboutTellsWhetherANewerVersionIsOut() throws Exception {
        logIn("about@example.com", "Ann");
        AboutActivity about = open(AboutActivity.class);
        assertEquals(String.format(about.getString(R.string.version_format), "1.0"),
                ((TextView) about.findViewById(R.id.version)).getText().toString());

        // With no android release in State, the check reports that this is the latest version.
        click(about, R.id.check_new_version);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(about.getString(R.string.now_is_latestversion), ShadowToast.getTextOfLatestToast());

        // Publishing 2.0 makes the next check find a newer version, shown in a dialog titled with
        // that version.
        release("2.0", "Faster cards");
        click(about, R.id.check_new_version);
        String title = String.format(about.getString(R.string.find_new_version_formt), "2.0");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
    }

    /**
     * Replaces the android entry of State's versions under the lock. The entry holds patch level
     * 2, a download link on the stub server, and force_update false.
     */
    private static void release(String name, String description) {
        synchronized (state()) {
            state().versions.put("android", Map.of("patch_level", 2, "version_name", name,
                    "link", serverUrl() + "/download/app.apk", "desc", description, "force_update", false));
        }
    }

    private static String serverUrl() {
        // Base URL of the running stub API. Download links and the web page URLs checked in these
        // tests are built on it.
        return ServerApp.server.api.url();
    }

    @Test
    public void feedbackWithAPictureReachesTheServerAndEarnsGold() throws Exception {
        State.Account ann = logIn("feedback@example.com", "Ann");
        FeedBackActivity feedback = open(FeedBackActivity.class);
        ((TextView) feedback.findViewById(R.id.edit_content)).setText("  The map is slow  ");
        // Picks item 1 of the picture source dialog, which must lead to an ACTION_GET_CONTENT
        // pick.
        click(feedback, R.id.btGallery);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The result carries an 8x8 bitmap under the key "data".
        Intent picked = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(feedback).receiveResult(gallery, android.app.Activity.RESULT_OK, picked);
        idle();
        // The send button must be enabled after the picture is received.
        assertTrue(feedback.findViewById(R.id.title_right_button).isEnabled());

        click(feedback, R.id.title_right_button);
        // feedbacks is read under the lock while the upload may still be adding to it.
        SettingsApi area = SettingsApi.of(state());
        waitFor(() -> { synchronized (state()) { return !area.feedbacks.isEmpty(); } });

        Map<String, Object> sent = area.feedbacks.get(0);
        // The leading and trailing spaces typed above must be trimmed.
        assertEquals("The map is slow", sent.get("content"));
        // The image URL is the base URL, a slash and the file key. Cutting off base length + 1
        // characters leaves the key, which must exist in the stored files.
        assertTrue(state().files.containsKey(((String) sent.get("image")).substring(ServerApp.server.api.url().length() + 1)));
        // Ann's gold must be 20 after the feedback is sent.
        assertEquals(20, (int) state().gold.get(ann.foxId));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aNewVersionIsNoticedAtStartAndItsDownloadPageOpens() throws Exception {
        // Publishes before launch so the start-up check finds 2.0. No login happens in this test.
        release("2.0", "Faster cards");
        Application app = Application.getInstance();
        Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The upgrade notice is expected under notification id 3.
        waitFor(() -> shadowOf(notifications).getNotification(3) != null);

        Notification notice = shadowOf(notifications).getNotification(3);
        // The saved intent of the notice's PendingIntent is used to open UpgradeActivity.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        UpgradeActivity upgrade = open(UpgradeActivity.class, tap);
        assertEquals(String.format(upgrade.getString(R.string.new_version_format), "2.0"),
                ((TextView) upgrade.findViewById(R.id.new_version)).getText().toString());
        assertEquals("Faster cards", ((TextView) upgrade.findViewById(R.id.update_desc)).getText().toString());

        click(upgrade, R.id.title_right_button);
        // Confirming the dialog must start the download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent download = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The view intent points at the link set in release.
        assertEquals(serverUrl() + "/download/app.apk", download.getDataString());
        // After the confirmation, the upgrade preference flag must be set.
        assertTrue(PreferencesUtil.isUpgrade());
    }

    @Test
    public void recommendedAppsPageFollowsTheConfiguredWebHostAndItsLinksDownloadOrCloseIt() throws Exception {
        logIn("web@example.com", "Ann");
        // These bytes are served as the Astro file. The test only checks that the same bytes come
        // back.
        byte[] astro = {'P', 'K', 3, 4};
        SettingsApi.of(state()).apps.put("Astro", astro);
        SettingsActivity settings = open(SettingsActivity.class);
        ((GridView) ((ScrollLayout) settings.findViewById(R.id.scr)).getChildAt(0)).performItemClick(null, 7, 7);
        // Position 7 of page one starts GameActivity with the page URL in URL_STRING.
        Intent start = shadowOf(settings).getNextStartedActivity();
        assertEquals(serverUrl() + "/service/recommend_apps", start.getStringExtra("URL_STRING"));

        GameActivity game = open(GameActivity.class, start);
        WebView web = game.getWebView();
        // The web view appends source=android to the configured URL.
        assertEquals(serverUrl() + "/service/recommend_apps?source=android", shadowOf(web).getLastLoadedUrl());
        // Fetches the same page over HTTP to read its links, because the shadow WebView does not
        // render content.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Anchors are matched in page order. The first must be Astro's download link and the
        // second the link that closes the page.
        Matcher link = Pattern.compile("<a href=\"([^\"]+)\">([^<]+)</a>").matcher(new String(page.getInputStream().readAllBytes(), "UTF-8"));
        assertTrue(link.find());
        assertEquals("Astro", link.group(2));
        String download = link.group(1);
        assertTrue(link.find());
        String back = link.group(1);

        // The download link must load in the web view.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, download);
        assertEquals(download, shadowOf(web).getLastLoadedUrl());
        HttpURLConnection file = (HttpURLConnection) new URL(download).openConnection();
        // The stub serves the file as an attachment. The test then calls the download listener
        // itself with that response's headers, type and length.
        assertTrue(file.getHeaderField("Content-Disposition").startsWith("attachment"));
        assertArrayEquals(astro, file.getInputStream().readAllBytes());
        shadowOf(web).getDownloadListener().onDownloadStart(download, web.getSettings().getUserAgentString(),
                file.getHeaderField("Content-Disposition"), file.getContentType(), file.getContentLengthLong());
        // The listener hands the URL to an ACTION_VIEW intent and the screen stays open.
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(download, install.getDataString());
        assertFalse(game.isFinishing());

        // The second link must finish GameActivity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back);
        assertTrue(game.isFinishing());
    }

    @Test
    public void rateDialogWaitsForSevenLaunchesAndThreeDays() throws Exception {
        // The activity is built but not set up before AppRater uses it.
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).get();
        PreferencesUtil.getPreferences().edit()
                .putLong(ExtraName.DATE_FIRST_LAUNCH, System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000).commit();
        // Six launches, one short of seven, must show no dialog.
        for (int i = 1; i < 7; i++) {
            AppRater.app_launched(screen);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The seventh launch shows the rating dialog.
        AppRater.app_launched(screen);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(rate);
        // After the negative button, another launch must not show a new dialog: the latest dialog
        // stays the same one.
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        AppRater.app_launched(screen);
        assertEquals(rate, ShadowAlertDialog.getLatestAlertDialog());
    }
}
