/*
 * Tests build SeparatedListAdapter from titled sections and check the flattened positions, view
 * types, enabled state and header rendering inside a real ListView. Each section adds one title
 * row followed by its adapter's rows. The second test checks that a repeated title replaces its
 * section rather than adding one, and that a change in a section reaches observers of the whole
 * adapter. It then clears the adapter and checks the count and the observer's tally.
 */
package com.lanrarex.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The sectioned lists of the nearby, exchange and picker screens. */
@RunWith(RobolectricTestRunner.class)
public class SeparatedListAdapterTest {

    /**
     * Built for each test instance, so each test gets its own set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Rows alternate between two view types, like a list with two kinds of rows. */
    private static class TwoTypeAdapter extends ArrayAdapter<String> {
        TwoTypeAdapter(Activity activity, String... items) {
            super(activity, android.R.layout.simple_list_item_1, new ArrayList<String>(Arrays.asList(items)));
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Even positions report type 0 and odd positions type 1.
            return position % 2;
        }
    }

    @Test
    public void sectionsNumberTheirRowsAfterATitleRow() {
        SeparatedListAdapter adapter = new SeparatedListAdapter(activity);
        adapter.addSection("Nearby", new TwoTypeAdapter(activity, "a", "b"));
        // This title comes from a string resource rather than a literal, and its text appears as
        // the item at position 3.
        adapter.addSection(R.string.refreshing, new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, new String[] { "c" }));

        // Five rows: two titles plus two rows in the first section and one in the second.
        assertEquals(5, adapter.getCount());
        assertEquals(Arrays.asList("Nearby", "a", "b", activity.getString(R.string.refreshing), "c"),
                Arrays.asList(adapter.getItem(0), adapter.getItem(1), adapter.getItem(2),
                        adapter.getItem(3), adapter.getItem(4)));
        // title rows share type 0; each section's types follow the types before it
        assertEquals(4, adapter.getViewTypeCount());
        // Tracing: title 0, "a" is section type 0 shifted to 1, "b" is 1 shifted to 2, the second
        // title is 0 again, and "c" is shifted past the first section's two types to 3. That is
        // four types in all.
        assertEquals(Arrays.asList(0, 1, 2, 0, 3), Arrays.asList(adapter.getItemViewType(0),
                adapter.getItemViewType(1), adapter.getItemViewType(2), adapter.getItemViewType(3),
                adapter.getItemViewType(4)));
        // Title rows are not selectable, while section rows are.
        assertFalse(adapter.isEnabled(0));
        assertTrue(adapter.isEnabled(2));
        assertFalse(adapter.isEnabled(3));

        ListView listView = new ListView(activity);
        activity.setContentView(listView);
        listView.setAdapter(adapter);
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Laying the list out at 800 px high creates a child view for every one of the five rows.
        listView.layout(0, 0, 480, 800);
        // Title rows are inflated from a layout holding list_header_title, while section rows are
        // the section adapter's own views.
        TextView title = (TextView) listView.getChildAt(0).findViewById(R.id.list_header_title);
        assertEquals("Nearby", title.getText().toString());
        assertEquals("c", ((TextView) listView.getChildAt(4)).getText().toString());
    }

    @Test
    public void aTitleAddedAgainReplacesItsSectionAndClearEmptiesTheList() {
        SeparatedListAdapter adapter = new SeparatedListAdapter(activity);
        ArrayAdapter<String> options = new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, new ArrayList<String>(Arrays.asList("x", "y")));
        adapter.addSection("Options", options);
        // Adding the same title again replaces its section, so the count is 3 (one title plus "x"
        // and "y"), not 6.
        adapter.addSection("Options", options);
        assertEquals(3, adapter.getCount());

        // a section's own change reaches the list
        final int[] changes = { 0 };
        adapter.registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Adding to the section's own adapter notifies the outer adapter's observer once, and the
        // new row appears at position 3.
        options.add("z");
        assertEquals(1, changes[0]);
        assertEquals("z", adapter.getItem(3));

        adapter.clear();
        assertEquals(0, adapter.getCount());
        options.add("w");
        // After clear the adapter is empty, and the observer's count reaches 2 by the time "w" has
        // been added to the former section.
        assertEquals(2, changes[0]);
    }
}
