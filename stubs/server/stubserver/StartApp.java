/*
 * Starts the replacement server once for the class and, for the member run, creates an account and
 * logs it in. It then opens the launcher screen under Robolectric and recursively opens every
 * activity each screen starts, printing the visible text and dismissing any shown dialogs. A
 * screen started for result is idled until it finishes or 30 seconds pass. Its result is then
 * handed back by hand before the calling screen is shown again.
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanrarex.android.Application;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.type.FoxflyCredential;
import com.lanrarex.type.RoosherInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): runs the replacement server, writes the setting that points the app at
 * it, starts the app through the manifest's launcher intent under Robolectric and prints what each
 * screen shows, following the screens the app opens.
 * mvn -o test -Dtest=StartApp -Dstart.user=new|member -Dsurefire.failIfNoSpecifiedTests=false
 * "new" (the default) has no account; "member" has an account on the server and has logged in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class StartApp {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerApp.server = ReplacementServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ServerApp.server.stop();
    }

    @Test
    public void start() throws Exception {
        if ("member".equals(System.getProperty("start.user"))) {
            logIn("member@example.com", "secret", "Ann", "Lee");
        }
        Application app = Application.getInstance();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        follow(open(launcher));
    }

    /** What a log in leaves behind: an account on the server, its credential and token in the app. */
    private static void logIn(String email, String password, String firstName, String lastName) throws Exception {
        State.Account account = ServerApp.server.state.register(email, null, password, 86);
        ServerApp.server.state.card(account.foxId).put("first_name", firstName);
        ServerApp.server.state.card(account.foxId).put("last_name", lastName);
        ServerApp.server.state.card(account.foxId).put("full_name", firstName + " " + lastName);
        FoxflyCredential credential = new FoxflyCredential(email, password);
        RoosherInfo me = Application.getServiceProvider().login(credential);
        PreferencesUtil.setFoxflyCredential(credential);
        PreferencesUtil.setAuthToken(me.getAuthToken());
        PreferencesUtil.setMyInfo(me, credential);
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        show(activity);
        return activity;
    }

    /** Opens each screen that activity starts; a screen started for result hands its result back. */
    private static void follow(Activity activity) throws Exception {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            Activity started = open(next.intent);
            if (next.requestCode >= 0) {
                for (long end = System.currentTimeMillis() + 30000; !started.isFinishing() && System.currentTimeMillis() < end;) {
                    Thread.sleep(50);
                    idle();
                }
                System.out.println("<< " + started.getClass().getSimpleName() + " returns "
                        + (shadowOf(started).getResultCode() == Activity.RESULT_OK ? "OK" : "CANCELED"));
                shadowOf(activity).receiveResult(next.intent, shadowOf(started).getResultCode(),
                        shadowOf(started).getResultIntent());
                idle();
                show(activity);
                if (activity instanceof TabActivity && !activity.isFinishing()) {
                    TabHost tabs = ((TabActivity) activity).getTabHost();
                    ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(tabs).getSpecByTag(tabs.getCurrentTabTag()));
                    System.out.println("   tab \"" + tabs.getCurrentTabTag() + "\" shows:");
                    open(tab.getContentAsIntent());
                }
            }
            follow(started);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (closing)" : ""));
        if (!activity.isFinishing()) {
            print(activity.getWindow().getDecorView(), "   ");
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("   [dialog]");
                print(dialog.getWindow().getDecorView(), "     ");
                dialog.dismiss();
            }
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
