/*
 * Launches MainActivity from the package's launcher intent and follows the activities it starts,
 * building each one by hand and answering result requests with receiveResult. A new user is sent
 * to StartPageNowActivity. With a stored credential and token, MainActivity starts SplashActivity
 * for result and, after RESULT_OK, shows its tab host on the nearby tab. One test runs the splash
 * on its own with AsyncTask work queued so each task runs in turn, and one stores a local version
 * below the app's.
 */
package com.lanrarex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.type.FoxflyCredential;

import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTabHost;

import stubserver.State;

/** The start: MainActivity as the launcher opens it, for a new user and for a stored credential. */
public class MainActivityTest extends AppTestBase {

    /**
     * Asserts that the manifest's launcher is MainActivity before building it with that same
     * intent, so a changed launcher fails here.
     */
    private static MainActivity launch() {
        Application app = Application.getInstance();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void newUserLandsOnStartPage() {
        MainActivity main = launch();

        // MainActivity finishes after starting the start page, and the start page's two buttons
        // are then checked by their text.
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StartPageNowActivity.class.getName(), next.getComponent().getClassName());
        StartPageNowActivity start = Robolectric.buildActivity(StartPageNowActivity.class, next).setup().get();
        assertEquals(start.getString(R.string.login_with_zazzer), ((Button) start.findViewById(R.id.login)).getText().toString());
        assertEquals(start.getString(R.string.sign_up), ((Button) start.findViewById(R.id.sign)).getText().toString());
    }

    @Test
    public void storedCredentialLoadsDataThroughSplashAndOpensTabs() throws Exception {
        State.Account account = state().register("ann@example.com", null, "secret", 86);
        state().card(account.foxId).put("first_name", "Ann");
        PreferencesUtil.setFoxflyCredential(new FoxflyCredential("ann@example.com", "secret"));
        PreferencesUtil.setAuthToken(state().issueToken(account));

        MainActivity main = launch();
        // The splash is only recorded as started, so the test builds it from the recorded intent
        // and later hands its result back to MainActivity.
        ShadowActivity.IntentForResult splashStart = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SplashActivity.class.getName(), splashStart.intent.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashStart.intent).setup().get();
        waitFor(splash::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        // The identity provider's first identity is the registered account's, which shows the
        // splash loaded the user's data.
        assertEquals(account.identityId, Application.getUserIdentityProvider().getIdentities().get(0).getIdentityId());
        shadowOf(main).receiveResult(splashStart.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(main.getString(R.string.nearby), main.getTabHost().getCurrentTabTag());
        // tags and screens are parallel arrays: the tab tagged with the string of tags[i] must
        // start screens[i], so the nearby tab starts NearbyActivity.
        int[] tags = {R.string.nearby, R.string.message, R.string.connections, R.string.profile, R.string.setting};
        Class<?>[] screens = {NearbyActivity.class, SpacesActivity.class, ConnectionsActivity.class, MyIdentityActivity.class, SettingsActivity.class};
        for (int i = 0; i < tags.length; i++) {
            ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(main.getTabHost()).getSpecByTag(main.getString(tags[i])));
            assertEquals(screens[i].getName(), tab.getContentAsIntent().getComponent().getClassName());
        }
    }

    @Test
    public void splashRenewsAnExpiredTokenAndLoadsDataBeforeReportingOk() throws Exception {
        State.Account account = state().register("bob@example.com", null, "secret", 86);
        PreferencesUtil.setFoxflyCredential(new FoxflyCredential("bob@example.com", "secret"));
        PreferencesUtil.setAuthToken("expired");
        // background work runs a task at a time, so the splash's result is seen as it comes
        Deque<Runnable> tasks = new ArrayDeque<>();
        // AsyncTasks go into the deque instead of running, so the loop below decides when each one
        // runs.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Each pass runs one queued task and then idles the main looper so its results are posted;
        // the loop stops when the splash finishes or nothing is left to run, so it cannot spin
        // forever.
        while (!splash.isFinishing() && !tasks.isEmpty()) {
            tasks.poll().run();
            idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        assertEquals(account.identityId, Application.getUserIdentityProvider().getIdentities().get(0).getIdentityId());
    }

    @Test
    public void firstStartAfterAnUpgradeOpensTheTabs() throws Exception {
        signIn("cy@example.com", "Cy");
        // The return value is dropped; storing a local version one below getVersion (4 when the
        // app is 5) makes this start look like the first after an upgrade.
        ApplicationUtil.isFirstRun();
        PreferencesUtil.setLocalVersion(ApplicationUtil.getVersion() - 1);

        MainActivity main = launch();
        // The splash started for result is answered with RESULT_OK directly, without being built.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle();

        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.nearby), main.getTabHost().getCurrentTabTag());
    }
}
