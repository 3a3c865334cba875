/*
 * Walks the app by touch and collects layout faults in one set, which the test asserts empty. The
 * walk goes first from a cold start, then as a member with a friend's chat and a person nearby,
 * through each tab of the bottom bar. explore taps every control of a screen; opened follows
 * whatever the tap started, whether a screen of this app or a dialog, and recurses while touches
 * remain. check measures each view put up and hit-tests its middle. The walked set is shared by
 * both phases.
 */
package com.lanrarex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import stubserver.State;

/**
 * The walk from the start by touch on a phone of 360 by 740 dp, with native graphics: every screen and dialog
 * within three touches shows each control and text its code put up with a size, inside its window, and a touch
 * at a control's middle reaches that control.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest extends ChatUsersTestBase {

    /**
     * Insertion ordered and without repeats, so a view reached on several paths is reported once,
     * in the order found.
     */
    private final Set<String> faults = new LinkedHashSet<>();
    /**
     * Names of screen classes and of "X's dialog" already explored; a screen visited again is
     * still checked but not explored.
     */
    private final Set<String> walked = new HashSet<>();

    @Test
    public void everyScreenWithinThreeTouchesOfTheStartShowsItsControls() throws Exception {
        Activity start = next(launch());
        check(start);
        // Three touches from the first screen, before the member below is set up.
        explore(start, 3);

        // a member, online, with a friend who wrote and someone nearby
        State.Account me = me("Ann Lee"), bob = user("Bob Stone"), cy = user("Cy Moss");
        keepFriend(me, bob);
        state().chat(String.valueOf(bob.foxId), String.valueOf(me.foxId), "hi Ann", "b1");
        state().positions.put(cy.foxId, new double[] {39.9, 116.4, System.currentTimeMillis()});
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) Application.getInstance().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        MainActivity main = launch();
        Activity splash = next(main);
        waitFor(splash::isFinishing);
        // The splash closes itself; main then gets an OK result for what it started for result.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle();
        startNotificationService();
        check(main);
        // The tab bar is the parent of the first radio button; each of its children is tapped in
        // turn.
        RadioGroup bar = (RadioGroup) ((View) main.findViewById(R.id.radio_button0)).getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            tap(main.getWindow().getDecorView(), bar.getChildAt(i));
            TabHost tabs = main.getTabHost();
            // The current tab's spec gives the intent of the screen the tab shows, which is opened
            // on its own.
            ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(tabs).getSpecByTag(tabs.getCurrentTabTag()));
            Activity screen = open(tab.getContentAsIntent());
            // location(bar)[1] is the bar's top in the window, the height left to the tab's
            // screen.
            fit(screen, location(bar)[1]);
            check(screen);
            explore(screen, 2);
        }

        // Comparing with an empty string makes a failure print every fault, one per line.
        assertEquals("", String.join("\n", faults));
    }

    private static MainActivity launch() {
        Application app = Application.getInstance();
        // Started with the launcher intent of the app's package.
        return Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))
                .setup().get();
    }

    /** The screen that activity started, opened with the intent it was started with. */
    private static Activity next(Activity from) throws Exception {
        return open(shadowOf(from).getNextStartedActivity());
    }

    private static Activity open(Intent intent) throws Exception {
        Activity screen = open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        // Twenty-five rounds of a 20 ms sleep and an idle, about half a second in all, let work on
        // other threads post its results to the main looper before the screen is used.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            idle();
        }
        return screen;
    }

    /** A tab's screen as the tab shows it: in the room above the tab bar. */
    private static void fit(Activity screen, int height) {
        View window = screen.getWindow().getDecorView();
        // Measured and laid out again at its present width and the given height, so the checks see
        // the bounds the screen has inside the tab host.
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getWidth(), height);
    }

    /** Touches each control of the screen in turn, and checks (and goes on into) what each touch opens. */
    private void explore(Activity screen, int touches) throws Exception {
        // A screen class is explored once; Set.add returns false for one already walked.
        if (!walked.add(screen.getClass().getName())) {
            return;
        }
        // The bound is read from the current screen at each step, and i is checked again below,
        // since a tap may change the views or close the screen.
        for (int i = 0; i < controls(screen.getWindow().getDecorView()).size(); i++) {
            if (screen.isFinishing()) {
                // a touch closed it: the screen again, as it was opened
                screen = open(screen.getIntent());
            }
            View window = screen.getWindow().getDecorView();
            List<View> controls = controls(window);
            if (i < controls.size() && controls.get(i).isShown()) {
                View control = controls.get(i);
                // Cleared so that the next started intent read in opened is one this tap started.
                shadowOf(screen).clearNextStartedActivities();
                tap(window, control);
                // The runnable taps the same control again, which lets opened bring its dialog
                // back once per item.
                opened(screen, touches - 1, () -> tap(window, control));
            }
        }
    }

    /** What the last touch on screen opened, a screen or a dialog; again is the touch that opens it again. */
    private void opened(Activity screen, int touches, Runnable again) throws Exception {
        Intent started = shadowOf(screen).getNextStartedActivity();
        // Only screens of this app are followed; intents to other apps, such as dial or web, and
        // intents without a component are passed over.
        if (started != null && started.getComponent() != null && started.getComponent().getPackageName().equals(screen.getPackageName())) {
            Activity next = open(started);
            check(next);
            if (touches > 0) {
                explore(next, touches);
            }
            next.finish();
        }
        Dialog dialog = shownDialog();
        if (dialog == null) {
            return;
        }
        String name = screen.getClass().getSimpleName() + "'s dialog";
        check(name, dialog.getWindow().getDecorView());
        // Dialog items are walked only while touches remain, and only the first time this screen's
        // dialog name is seen; otherwise items is 0 and the dialog is just checked and dismissed.
        int items = touches > 0 && walked.add(name) ? controls(dialog.getWindow().getDecorView()).size() : 0;
        dialog.dismiss();
        for (int i = 0; i < items; i++) {
            // Tapping the opening control again brings the dialog back for item i; if it does not
            // reappear, controls is empty and the item is skipped.
            again.run();
            Dialog shown = shownDialog();
            List<View> controls = shown == null ? List.of() : controls(shown.getWindow().getDecorView());
            if (i < controls.size()) {
                shadowOf(screen).clearNextStartedActivities();
                tap(shown.getWindow().getDecorView(), controls.get(i));
                if (shown.isShowing()) {
                    shown.dismiss();
                }
                opened(screen, touches - 1, () -> { });
            }
            if (shown != null && shown.isShowing()) {
                shown.dismiss();
            }
        }
    }

    private static Dialog shownDialog() {
        // Dialogs once shown can still be listed after they are dismissed, so the first one still
        // showing is taken.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /** The views a touch does something on: each one with a click listener, and each row a list shows. */
    private static List<View> controls(View window) {
        List<View> controls = new ArrayList<>();
        controls(window, controls);
        return controls;
    }

    private static void controls(View view, List<View> controls) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A list contributes its laid-out rows and nothing inside them.
        if (view instanceof AdapterView) {
            for (int i = 0; i < ((AdapterView<?>) view).getChildCount(); i++) {
                controls.add(((AdapterView<?>) view).getChildAt(i));
            }
            return;
        }
        if (view.hasOnClickListeners()) {
            controls.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                controls(((ViewGroup) view).getChildAt(i), controls);
            }
        }
    }

    private static void tap(View window, View view) {
        int[] at = location(view);
        // The middle of the view in window coordinates: a 100 by 40 view at 20, 300 is touched at
        // 70, 320.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a list takes a touch as a click once the pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    private void check(Activity screen) {
        check(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
    }

    /** Each control and text the window shows has a size and lies inside it, or in a list or page it scrolls. */
    private void check(String screen, View window) {
        List<View> shown = new ArrayList<>();
        shown(window, shown);
        for (View view : shown) {
            String name = screen + ": " + name(view);
            int[] at = location(view);
            // Three faults, in order: no size; lying outside the window when no parent scrolls;
            // and a clickable view whose middle goes to some other view.
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(name + " is 0 px");
            } else if (!scrolls(view) && (at[0] < 0 || at[1] < 0 || at[0] + view.getWidth() > window.getWidth()
                    || at[1] + view.getHeight() > window.getHeight())) {
                faults.add(name + " is off the screen at " + at[0] + "," + at[1]);
            } else if (view.isClickable() && at[1] < window.getHeight() && at[0] < window.getWidth()) {
                View target = target(window, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
                // A touch that lands on a view inside this one, such as a clickable child, still
                // counts as reaching it.
                if (target != view && !isAncestor(view, target)) {
                    faults.add(name + " is not reached by a touch: " + (target == null ? "nothing" : name(target)) + " takes it");
                }
            }
        }
    }

    /** The controls and texts the window puts up: a text or a thing to touch, an image. */
    private static void shown(View view, List<View> shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView counts when it has text or is clickable, an ImageView when it has a drawable
        // or a background, and any other view only with a click listener; children are searched
        // either way.
        if (view instanceof TextView ? ((TextView) view).getText().length() > 0 || view.isClickable()
                : view instanceof ImageView ? ((ImageView) view).getDrawable() != null || view.getBackground() != null
                : view.hasOnClickListeners()) {
            shown.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    /** The view a touch at x, y goes to: the top-most one there that takes touches. */
    private static View target(View view, int x, int y) {
        int[] at = location(view);
        // All bounds are window coordinates from getLocationInWindow, so x and y need no shifting
        // on the way down.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            // Children are tried from last to first, since the last drawn lies on top.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View target = target(((ViewGroup) view).getChildAt(i), x, y);
                if (target != null) {
                    return target;
                }
            }
        }
        // A view inside the bounds that takes no touches yields null, so its parent goes on with
        // the children below it.
        return view.isClickable() || view.isLongClickable() || view instanceof AdapterView ? view : null;
    }

    /** Whether the view lies in a list, or in a page or pane that scrolls. */
    private static boolean scrolls(View view) {
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            View group = (View) parent;
            // Either direction counts, so a pane scrolled to one end still scrolls; a pane whose
            // content fits inside it does not count.
            if (group instanceof AdapterView || group.canScrollVertically(1) || group.canScrollVertically(-1)
                    || group.canScrollHorizontally(1) || group.canScrollHorizontally(-1)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isAncestor(View ancestor, View view) {
        // A null view has no ancestors, so a touch that reached nothing is never counted as
        // reaching the view.
        for (ViewParent parent = view == null ? null : view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static int[] location(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }

    private static String name(View view) {
        try {
            // Views without an id, or with one not in the resources, throw NotFoundException and
            // are named by their class alone.
            return view.getClass().getSimpleName() + " " + view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return view.getClass().getSimpleName();
        }
    }
}
