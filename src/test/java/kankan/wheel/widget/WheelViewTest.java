package kankan.wheel.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hour and region wheels of the notification and intention settings. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private WheelView hourWheel(final List<String> finished) {
        final WheelView wheel = new WheelView(activity, null);
        activity.setContentView(wheel);
        wheel.setViewAdapter(new NumericWheelAdapter(activity, 0, 23, "%02d:00"));
        wheel.setCurrentItem(8);
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                finished.add("started");
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                finished.add("finished at " + w.getCurrentItem());
            }
        });
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 200, wheel.getMeasuredHeight());
        return wheel;
    }

    private void drag(WheelView wheel, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void aDragSettlesOnTheNearestItemAndTellsTheListener() {
        List<String> events = new ArrayList<String>();
        WheelView wheel = hourWheel(events);
        int itemHeight = wheel.getMeasuredHeight() / 5;

        // dragging up by 2.4 rows brings two later hours to the centre
        drag(wheel, 150, 150 - 2.4f * itemHeight);
        assertEquals(10, wheel.getCurrentItem());
        // and by 0.6 rows one more: the wheel snaps to the nearer row
        drag(wheel, 150, 150 - 0.6f * itemHeight);
        assertEquals(11, wheel.getCurrentItem());
        assertEquals("[started, finished at 10, started, finished at 11]", events.toString());

        // past the first hour it stops there
        drag(wheel, 0, 30 * itemHeight);
        assertEquals(0, wheel.getCurrentItem());
    }
}
