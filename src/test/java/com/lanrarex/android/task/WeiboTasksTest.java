/*
 * Tests start a loopback HttpServer that hands each request to SocialServer and point the app's
 * custom resource config at it. They then act as a sina user holding a token that the server
 * issued. Each task is run through run, which blocks on its result and drains the main looper.
 * Posting is checked against the user's timeline, and following and unfollowing against the friend
 * id list.
 */
package com.lanrarex.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanrarex.android.config.ResourceConfig;
import com.lanrarex.android.config.ResourceConfigManager;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.sinaweibo.Timeline;
import com.lanrarex.sinaweibo.model.Status;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.SocialServer;

/** Posting to and following on Sina Weibo through the app's tasks, against the social side of the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class WeiboTasksTest {

    private HttpServer http;
    private SocialServer social;
    private Activity activity;
    private String me;
    private String bob;

    @Before
    public void setUp() throws Exception {
        social = new SocialServer();
        // Port 0 lets the system pick a free port, which is read back when building the API URL.
        // Backlog 0 uses the system default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            // SocialServer returns false for requests it does not serve; those get a 404, where -1
            // means no body.
            if (!social.handle(ex)) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
            }
        });
        http.start();
        ResourceConfig config = new ResourceConfig();
        config.setApiServerUrl("http://127.0.0.1:" + http.getAddress().getPort());
        ResourceConfigManager.getInstance().addConfig(ResourceConfigManager.CUSTOM, config);
        // Switching to custom mode makes the config added above, and its API URL, the one the app
        // uses.
        ResourceConfigManager.getInstance().switchCustomMode();

        me = social.addUser("sina", "Me");
        bob = social.addUser("sina", "Bob");
        // The token and account are saved as preferences, so every task below acts as the user
        // "Me".
        PreferencesUtil.setWeiboToken(social.issueToken("sina", me));
        PreferencesUtil.setSnsAccount(me);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        http.stop(0);
    }

    private static <T extends FoxflyTask<?>> T run(T task) throws Exception {
        task.execute();
        // get blocks until the background work ends and rethrows its failure. The looper idle
        // after it runs the task's main-thread completion, so result getters can be read.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    private boolean follows(String uid) throws Exception {
        // Friend ids are longs, so the string uid is parsed before the lookup.
        return run(new FetchWeiboFriendIdsTask(activity)).getFriendIDs().getIds().contains(Long.valueOf(uid));
    }

    @Test
    public void aPostedStatusAppearsInTheUsersTimeline() throws Exception {
        PostWeiboTask post = run(new PostWeiboTask(activity, "Hello from the card app", null));

        assertEquals(me, post.getResultStatus().getUser().getId());
        // The first status fetched for Me is expected to be the one just posted.
        Status latest = run(new FetchUserWeiboTask(activity, me, 1)).getStatusList().get(0);
        assertEquals("Hello from the card app", latest.getText());
        assertEquals("Me", latest.getUser().getScreenName());
    }

    @Test
    public void followingAndUnfollowingChangeTheFriendsList() throws Exception {
        assertFalse(follows(bob));

        run(new CreateWeiboFriendshipTask(activity, bob));
        assertTrue(follows(bob));

        // Bob posts directly on the server so a Status of his exists. DestroyWeiboFriendshipTask
        // takes a status, not a uid, and that status is read through Timeline.
        social.post("sina", bob, "Bob's news", null, null);
        Status bobsStatus = new Timeline().getUserTimelines(bob, 1).getStatuses().get(0);
        run(new DestroyWeiboFriendshipTask(activity, bobsStatus));
        assertFalse(follows(bob));
    }
}
