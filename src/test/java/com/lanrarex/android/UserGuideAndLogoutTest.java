/*
 * Two tests cover the guide shown after sign-up and logout from settings. The first starts
 * MainActivity from the intent that ActivityUtil fires, answers the splash MainActivity starts for
 * a result, and checks that the five-page guide closes when its last page is selected. The second
 * swipes the settings pager to its second page and confirms the logout dialog. It then checks that
 * the token is gone from the server and from the preferences, and that a fresh main screen goes to
 * the start page.
 */
package com.lanrarex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.GridView;

import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.widget.ScrollLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The guide that the main screen shows after a sign-up, and logging out from the settings tab. */
public class UserGuideAndLogoutTest extends AppTestBase {

    @Test
    public void afterSignUpMainShowsTheGuideWhichClosesOnItsLastPage() throws Exception {
        logIn("guide@example.com", "Gus");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing true starts main in its after-sign-up form. The intent is taken from the shadow
        // of a throwaway activity so MainActivity can be built from exactly that intent.
        ActivityUtil.startMainActivity(from, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        // Main first starts a splash for a result; the guide is only started once that result
        // comes back as RESULT_OK and the looper has run.
        ShadowActivity.IntentForResult splash = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(splash.intent, Activity.RESULT_OK, null);
        idle();

        Intent guideStart = shadowOf(main).getNextStartedActivity();
        assertEquals(FoxflyUserGuideActivity.class.getName(), guideStart.getComponent().getClassName());
        FoxflyUserGuideActivity guide = open(FoxflyUserGuideActivity.class, guideStart);
        Gallery gallery = (Gallery) guide.findViewById(R.id.Gallery01);
        assertEquals(5, gallery.getCount());
        // Index 3 is the fourth of five pages, so the guide must stay open; index 4, the last
        // page, is what closes it.
        gallery.setSelection(3);
        idle();
        assertFalse(guide.isFinishing());
        gallery.setSelection(4);
        idle();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void logoutDropsTheTokenAndRestartsAtMain() throws Exception {
        logIn("out@example.com", "Otto");
        String token = PreferencesUtil.getAuthToken();
        SettingsActivity settings = open(SettingsActivity.class);
        ScrollLayout pages = (ScrollLayout) settings.findViewById(R.id.scr);
        // Each row is {action, x, event time}. The finger moves from x 300 to 10 over 100 ms at y
        // 100, a leftward swipe that brings the pager to its second page.
        int[][] swipe = {{MotionEvent.ACTION_DOWN, 300, 0}, {MotionEvent.ACTION_MOVE, 150, 50}, {MotionEvent.ACTION_UP, 10, 100}};
        for (int[] e : swipe) {
            pages.onTouchEvent(MotionEvent.obtain(0, e[2], e[0], e[1], 100, 0));
        }
        GridView logoutPage = (GridView) pages.getChildAt(1);
        // Item 4 of the second page opens the logout confirmation, and the dialog's positive
        // button confirms it.
        logoutPage.performItemClick(null, 4, 4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout finishes in the background. peekNextStartedActivity leaves the intent in place so
        // the next line can take it.
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);

        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The server no longer knows the old token, and the local credential is cleared as well.
        assertNull(state().byToken(token));
        assertFalse(PreferencesUtil.hasFoxflyCredential());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // A main screen built from the restart intent, with no credential left, sends the user to
        // the start page.
        assertEquals(StartPageNowActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
