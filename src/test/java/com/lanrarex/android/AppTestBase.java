package com.lanrarex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.type.FoxflyCredential;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.RoosherInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

import stubserver.ReplacementServer;
import stubserver.ServerApp;
import stubserver.SocialServer;
import stubserver.State;

/**
 * Tests of jobs: the app as it starts (ServerApp writes the setting that points it at the replacement
 * server, which runs for the whole class), with a fresh process state for each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerApp.server = ReplacementServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ServerApp.server.stop();
    }

    /** The app keeps its preferences and loaded data in static fields; a new test is a new process. */
    @Before
    public void newProcess() throws Exception {
        for (String name : new String[] {"preferences", "AUTH_TOKEN", "isCollectLog"}) {
            Field field = PreferencesUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        for (Field field : DataUtil.class.getDeclaredFields()) {
            if (!Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    protected static State state() {
        return ServerApp.server.state;
    }

    /** What a log in leaves behind: an account on the server, its credential and token in the app. */
    protected static State.Account logIn(String email, String firstName) throws Exception {
        State.Account account = state().register(email, null, "secret", 86);
        state().card(account.foxId).put("first_name", firstName);
        state().card(account.foxId).put("full_name", firstName);
        FoxflyCredential credential = new FoxflyCredential(email, "secret");
        RoosherInfo me = Application.getServiceProvider().login(credential);
        PreferencesUtil.setFoxflyCredential(credential);
        PreferencesUtil.setAuthToken(me.getAuthToken());
        PreferencesUtil.setMyInfo(me, credential);
        return account;
    }

    /** A log-in as the splash completes it: the card is kept on the phone as the current identity. */
    protected static State.Account signIn(String email, String name) throws Exception {
        State.Account account = logIn(email, name);
        keepCard();
        return account;
    }

    protected static void keepCard() throws Exception {
        Application.getUserIdentityProvider().addIdentity(Application.getServiceProvider().getMyInfo().getIdentityInfo());
    }

    /** An email no account has yet (the server keeps the accounts of every test of the class). */
    protected static String uniqueEmail(String name) {
        return name.toLowerCase() + state().newId() + "@example.com";
    }

    /** Another user of the app, with a card of that name. */
    protected static State.Account user(String name) {
        State.Account account = state().register(uniqueEmail("user"), null, "secret", 86);
        state().card(account.foxId).put("full_name", name);
        return account;
    }

    protected static IdentityInfo identity(State.Account account) throws Exception {
        return Application.getServiceProvider().getUserIdentity(String.valueOf(account.foxId)).get(0);
    }

    protected static SocialServer social() {
        return ServerApp.server.social;
    }

    /** What the browser does with an authorize page: goes on to the page the server sends it to. */
    protected static void browse(WebPageActivity page) throws Exception {
        WebView web = page.getWebView();
        HttpURLConnection conn = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        conn.setInstanceFollowRedirects(false);
        shadowOf(web).getWebViewClient().onPageStarted(web, conn.getHeaderField("Location"), null);
    }

    /** A screen started the way most starters do: an intent naming it, no extras. */
    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(Application.getInstance(), screen));
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    protected static void click(Activity activity, int id) {
        shadowOf((View) activity.findViewById(id)).checkedPerformClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of a view in a row of a list, as its adapter draws the row. */
    protected static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** What a list screen shows: its list, with no empty text put up in its place. */
    protected static boolean listShown(ListActivity screen) {
        return screen.getListView().isShown() && screen.findViewById(R.id.empty_text) == null;
    }

    /** The phone's accelerometer, where the screens that wait for a shake find it. */
    protected static Sensor addAccelerometer() {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) Application.getInstance().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        return accelerometer;
    }

    /** A shake of the phone, as the accelerometer reports it to its listeners. */
    protected static void shake(Sensor accelerometer) {
        SensorManager sensors = (SensorManager) Application.getInstance().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {30, 0, 9.8f})
                .setTimestamp(1).build());
    }

    /** Leaves a screen, which Android then destroys before the tasks it started get their turn. */
    protected static void leaveAndDestroy(ActivityController<?> screen, Runnable leave) {
        List<Runnable> queued = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        leave.run();
        screen.destroy();
        ShadowPausedAsyncTask.reset();
        queued.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's background tasks run and their results reach the main thread, until done. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }
}
