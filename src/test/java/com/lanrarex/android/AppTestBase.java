package com.lanrarex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.type.FoxflyCredential;
import com.lanrarex.type.RoosherInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.ReplacementServer;
import stubserver.ServerApp;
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

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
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
