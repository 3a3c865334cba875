/*
 * Tests the screen where a user picks who they want to meet. In the sign-up path (ISLOGIN true),
 * the test checks a gender and opens the kind picker through the add view. It picks a kind taken
 * from another user's card entries, hands the picker's result back and saves. It then expects two
 * saved conditions and a restart of MainActivity flagged IS_SIGN_UP. Opened without extras, the
 * screen shows the stored gender and region. Dragging the province wheel to no limit and saving
 * keeps only the gender condition and starts nothing.
 */
package com.lanrarex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanrarex.android.widget.ScrollLayout;

import java.util.List;
import java.util.Map;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import stubserver.State;

/** Who I want to meet: after sign-up (pick gender and kinds, save, restart at MainActivity) and from Nearby (stored choice, no limit). */
public class FriendIntentionActivityTest extends CardTestBase {

    @Test
    public void afterSignUpSavesGenderAndPickedKindsThenRestartsMain() throws Exception {
        // Bob's skill and interest entries are what the picker offers. Ann logs in last, so she is
        // the user whose choice is saved.
        State.Account bob = logIn("bob@example.com", "Bob");
        addEntry(bob.identityId, "skill", "name", 5, "Java");
        addEntry(bob.identityId, "interest", "name", 6, "Chess");
        State.Account me = logIn("ann@example.com", "Ann");
        FriendIntentionActivity intention = open(FriendIntentionActivity.class,
                new Intent().putExtra("ISLOGIN", true));
        // Waits until the save button is shown before touching the screen.
        waitFor(() -> intention.findViewById(R.id.title_right_button).getVisibility() == View.VISIBLE);

        ((RadioButton) intention.findViewById(R.id.male)).setChecked(true);
        // A single ACTION_DOWN touch on the add view starts the picker for a result.
        intention.findViewById(R.id.add).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowActivity.IntentForResult pick = shadowOf(intention).getNextStartedActivityForResult();
        FriendIntentActivity kinds = open(FriendIntentActivity.class, pick.intent);
        // The picker lays its kinds out in a ScrollLayout; one grid page means all the offered
        // kinds fit on it.
        waitFor(() -> ((ScrollLayout) kinds.findViewById(R.id.scr)).getChildCount() == 1);
        GridView grid = (GridView) ((ScrollLayout) kinds.findViewById(R.id.scr)).getChildAt(0);
        // The view at position 1 is built first so its label can be checked before it is clicked.
        View chess = grid.getAdapter().getView(1, null, grid);
        assertEquals("Chess", ((TextView) chess.findViewById(R.id.txt_name)).getText().toString());
        grid.performItemClick(chess, 1, 1);
        click(kinds, R.id.title_right_button);
        assertTrue(kinds.isFinishing());
        // Robolectric does not hand results between activities on its own. The picker's result
        // intent is passed to the screen directly, and idle then runs what that posts.
        shadowOf(intention).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(kinds).getResultIntent());
        idle();
        click(intention, R.id.title_right_button);
        waitFor(intention::isFinishing);

        // The stub account holds what was saved. The gender comes first with value "1" for the
        // male button, then the picked kind.
        List<Object> saved = me.intention;
        assertEquals(2, saved.size());
        assertEquals("sex", ((Map<?, ?>) saved.get(0)).get("entityField"));
        assertEquals("1", ((Map<?, ?>) saved.get(0)).get("value"));
        assertEquals("Chess", ((Map<?, ?>) saved.get(1)).get("value"));
        // Saving after sign-up starts MainActivity flagged as a sign-up.
        Intent main = shadowOf(intention).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("IS_SIGN_UP", false));
    }

    @Test
    public void fromNearbyShowsStoredChoiceAndNoLimitDropsTheRegion() throws Exception {
        State.Account me = logIn("cy@example.com", "Cy");
        // The stored choice: gender "0", which is shown as the female button, and a region.
        me.intention.add(Map.of("entityTypeId", 1, "entityName", "identity", "entityField", "sex", "value", "0"));
        me.intention.add(Map.of("entityTypeId", 1, "entityName", "identity", "entityField", "region_id", "value", "102001"));
        FriendIntentionActivity intention = open(FriendIntentionActivity.class);
        TextView location = (TextView) intention.findViewById(R.id.locationTextView);
        // The location label is filled after loading, so the test waits for any text in it.
        waitFor(() -> location.length() > 0);

        String[] hebei = intention.getResources().getStringArray(R.array.heibei_province_item);
        // The stored region is shown as the first two entries of that array joined by a dash.
        assertEquals(hebei[0] + "-" + hebei[1], location.getText().toString());
        assertTrue(((RadioButton) intention.findViewById(R.id.female)).isChecked());
        click(intention, R.id.city_select);
        assertEquals(View.VISIBLE, intention.findViewById(R.id.region_wheel).getVisibility());
        // A drag of 10000 ends on the first item of the province wheel, which is the no limit
        // entry, as the assertion below checks.
        drag((WheelView) intention.findViewById(R.id.province), 10000);
        assertEquals(intention.getResources().getStringArray(R.array.province_item_with_no_limit)[0],
                location.getText().toString());
        click(intention, R.id.title_right_button);
        waitFor(intention::isFinishing);

        // Saving with no limit drops the region condition and keeps only the gender.
        assertEquals(1, me.intention.size());
        assertEquals("sex", ((Map<?, ?>) me.intention.get(0)).get("entityField"));
        // Without ISLOGIN the screen only finishes and starts no other activity.
        assertFalse(shadowOf(intention).getNextStartedActivity() != null);
    }
}
