/*
 * Tests drag a laid-out MyListView with dispatched touch events and count refresh callbacks. The
 * list's first child is its head. Its top padding shows how far it is pulled out: the negative
 * head height when hidden, 0 while refreshing. onRefreshComplete hides the head again and resets
 * its label.
 */
package com.lanrarex.android.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lanrarex.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pull to refresh on the nearby list. */
@RunWith(RobolectricTestRunner.class)
public class MyListViewTest {

    private MyListView listView;
    private View head;
    private int refreshes;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view is built in code with no attribute set.
        listView = new MyListView(activity, null);
        activity.setContentView(listView);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] { "Li Na", "Wang Wei" }));
        listView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });
        // Measuring and laying out at 480 by 800 gives the head a measured height and creates the
        // child views the tests read.
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 800);
        head = listView.getChildAt(0);
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // The drag moves in ten equal steps. From 100 to 100 + h, step i lands at 100 + h * i
            // / 10, so the last move reaches the final y before ACTION_UP.
            float y = fromY + (toY - fromY) * i / 10;
            listView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullingTheHeadFullyOutRefreshesUntilComplete() {
        int headHeight = head.findViewById(R.id.head_contentLayout).getMeasuredHeight();
        // A drag of three head heights plus 30 px is expected to pass the release point and
        // trigger exactly one refresh.
        drag(100, 100 + 3 * headHeight + 30);
        assertEquals(1, refreshes);
        // While refreshing, the head sits fully shown with zero top padding.
        assertEquals(0, head.getPaddingTop());

        listView.onRefreshComplete();
        assertEquals(-headHeight, head.getPaddingTop());
        assertEquals(listView.getContext().getString(R.string.pull_to_refresh_pull_label),
                ((android.widget.TextView) head.findViewById(R.id.head_tipsTextView)).getText().toString());
    }

    @Test
    public void aShortPullOrAPullBelowTheFirstRowDoesNotRefresh() {
        int headHeight = head.findViewById(R.id.head_contentLayout).getMeasuredHeight();
        // A drag of one head height stays short of the release point, so the head snaps back
        // hidden with no refresh.
        drag(100, 100 + headHeight);
        assertEquals(0, refreshes);
        assertEquals(-headHeight, head.getPaddingTop());

        // With the first visible item set to 1, the list is not at its top, so even the long drag
        // must not refresh.
        listView.setFirstItemIndex(1);
        drag(100, 100 + 3 * headHeight + 30);
        assertEquals(0, refreshes);
    }
}
