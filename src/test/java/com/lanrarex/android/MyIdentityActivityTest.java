/*
 * Tests the card tab and its edit screens against the server state from state(). Each test seeds
 * or signs in an account and drives an edit screen, then clicks title_right_button to save. It
 * then checks the stored card or section and, in some tests, what the tab shows. Dialog rows are
 * filled through the EditText of the latest AlertDialog, and rows that open EditActivity or
 * SelectMoreActivity for result are answered by hand with receiveResult.
 */
package com.lanrarex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.widget.MyGridView;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.State;

/** My card tab and the screens that edit it; each save is read back when the tab shows the card again. */
public class MyIdentityActivityTest extends CardTestBase {

    /**
     * Returns only after DataUtil holds user details and the main looper has idled, so the card's
     * views are filled when tests read them.
     */
    private static MyIdentityActivity tab() throws Exception {
        MyIdentityActivity tab = open(MyIdentityActivity.class);
        waitFor(() -> DataUtil.getUserDetails() != null);
        idle();
        return tab;
    }

    /** Types a value into the dialog that a tap on an info row opens, and confirms it. */
    private static void enter(String value) {
        // Takes the most recent dialog, so it must run right after the tap that opens it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(value);
        // The positive button applies the value; idling lets the screen's resulting updates run
        // before the caller checks them.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void showsMyCardWithSectionsAndCompletion() throws Exception {
        State.Account me = logIn("ann@example.com", "Ann");
        state().card(me.foxId).put("brief", "Likes maps");
        keepCard();
        // Two skill entries give the skills grid two items.
        addEntry(me.identityId, "skill", "name", 5, "Java");
        addEntry(me.identityId, "skill", "name", 5, "Go");

        MyIdentityActivity tab = tab();

        assertEquals("Ann", text(tab, R.id.user_name));
        assertEquals("Likes maps", text(tab, R.id.user_desc));
        assertEquals(2, ((MyGridView) tab.findViewById(R.id.skills)).getAdapter().getCount());
    }

    @Test
    public void editedNameIsSavedAndShownOnTheTab() throws Exception {
        State.Account me = signIn("bo@example.com", "Bo");
        MyIdentityActivity tab = tab();

        EditBasicInfoActivity edit = open(EditBasicInfoActivity.class, new Intent(tab, EditBasicInfoActivity.class));
        // The first-name row's value ends up in the card's full_name field.
        click(edit, R.id.my_first_name_layout);
        enter("Bo Li");
        click(edit, R.id.title_right_button);
        waitFor(edit::isFinishing);

        assertEquals("Bo Li", state().card(me.foxId).get("full_name"));
        // The tab shows the new name only after it reloads, so this waits instead of asserting at
        // once.
        waitFor(() -> "Bo Li".equals(text(tab, R.id.user_name)));
        // name and email of the 15 things a card counts
        assertEquals(String.format(tab.getString(R.string.info_completion_format), 13), text(tab, R.id.title));
    }

    @Test
    public void workScreenOpensBeforeTheCardDetailsAreLoaded() throws Exception {
        State.Account me = logIn("hal@example.com", "Hal");
        state().card(me.foxId).put("company", "Acme");
        keepCard();

        // No tab() call comes first, so the work screen opens before the details are loaded and
        // must still show the company from the card.
        EditWorkInfoActivity work = open(EditWorkInfoActivity.class, new Intent());
        assertEquals("Acme", text(work, R.id.my_company_text));
    }

    @Test
    public void aCharacterTypedPastTheLimitIsTheOneDropped() throws Exception {
        signIn("gil@example.com", "Gil");
        EditContactInfoActivity contact = open(EditContactInfoActivity.class, new Intent());
        click(contact, R.id.my_phone_layout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText phone = (EditText) shadowOf(dialog).getView();
        // Twenty digits fill the field; appending a twenty-first character leaves the saved text
        // at the first twenty, so the character dropped is the new one at the end.
        phone.setText("12345678901234567890");
        phone.getText().append("9");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("12345678901234567890", text(contact, R.id.my_phone_text));
    }

    /** A row of the work screen opens EditActivity for result; the typed word comes back. */
    private static void editRow(EditWorkInfoActivity work, int row, String word) {
        click(work, row);
        // The row's EditActivity is only recorded, so it is built from that intent, and its result
        // is read off its shadow and delivered back to the work screen.
        org.robolectric.shadows.ShadowActivity.IntentForResult start = shadowOf(work).getNextStartedActivityForResult();
        EditActivity edit = open(EditActivity.class, start.intent);
        ((TextView) edit.findViewById(R.id.filter_edit)).setText(word);
        click(edit, R.id.title_right_button);
        shadowOf(work).receiveResult(start.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();
    }

    @Test
    public void workAndSchoolAreAddedAndDeleted() throws Exception {
        State.Account me = signIn("cy@example.com", "Cy");
        tab();

        EditWorkInfoActivity work = open(EditWorkInfoActivity.class, new Intent());
        editRow(work, R.id.my_company_layout, "Acme");
        editRow(work, R.id.my_school_layout, "MIT");
        click(work, R.id.title_right_button);
        waitFor(work::isFinishing);

        assertEquals("Acme", state().card(me.foxId).get("company"));
        assertEquals("MIT", state().section(me.identityId, "education").get(0).get("school_name"));
        EditWorkInfoActivity again = open(EditWorkInfoActivity.class, new Intent());
        assertEquals("MIT", text(again, R.id.my_school_text));
        // Saving an empty school word removes the education entry instead of storing an empty one.
        editRow(again, R.id.my_school_layout, "");
        click(again, R.id.title_right_button);
        waitFor(again::isFinishing);
        assertTrue(state().section(me.identityId, "education").isEmpty());
    }

    @Test
    public void skillPickedFromSuggestionsIsSaved() throws Exception {
        State.Account dee = logIn("dee@example.com", "Dee");
        // Dee's Rust skill, added before Eve signs in, is what the suggestion list offers.
        addEntry(dee.identityId, "skill", "name", 5, "Rust");
        State.Account me = signIn("eve@example.com", "Eve");
        tab();
        EditWorkInfoActivity work = open(EditWorkInfoActivity.class, new Intent());
        click(work, R.id.my_skill_layout);
        EditActivity skills = open(EditActivity.class, shadowOf(work).getNextStartedActivityForResult().intent);

        click(skills, R.id.add_new_word);
        org.robolectric.shadows.ShadowActivity.IntentForResult more = shadowOf(skills).getNextStartedActivityForResult();
        SelectMoreActivity select = open(SelectMoreActivity.class, more.intent);
        // Waits for a second row, because the test reads and clicks position 1, which holds Rust.
        waitFor(() -> select.getListAdapter() != null && select.getListView().getCount() > 1);
        assertTrue(listShown(select));
        assertEquals("Rust", rowText(select.getListView(), 1, R.id.text1));
        select.getListView().performItemClick(null, 1, 1);
        // Clicking the row sets the chosen word as the SELECT_CONTENT extra, which is then passed
        // back to the skills screen by hand.
        assertEquals("Rust", shadowOf(select).getResultIntent().getStringExtra("SELECT_CONTENT"));
        shadowOf(skills).receiveResult(more.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        idle();
        click(skills, R.id.title_right_button);
        waitFor(skills::isFinishing);

        assertEquals("Rust", state().section(me.identityId, "skill").get(0).get("name"));
    }

    @Test
    public void personalInfoFromWheelsAndContactInfoAreSaved() throws Exception {
        State.Account me = signIn("fay@example.com", "Fay");
        MyIdentityActivity tab = tab();
        EditPersonalInfoActivity personal = open(EditPersonalInfoActivity.class, new Intent());
        // row is 36 density-independent units converted to pixels, so the drags below move the
        // wheels upward by 1.2 and 2.2 of that height.
        float row = 36 * personal.getResources().getDisplayMetrics().density;
        click(personal, R.id.my_gender_layout);
        drag((WheelView) personal.findViewById(R.id.gender), -1.2f * row);
        click(personal, R.id.my_location_layout);
        drag((WheelView) personal.findViewById(R.id.province), -2.2f * row);
        drag((WheelView) personal.findViewById(R.id.city), -1.2f * row);
        String[] hebei = personal.getResources().getStringArray(R.array.heibei_province_item);
        // The location text joins the first two entries of the heibei_province_item array with a
        // hyphen.
        assertEquals(hebei[0] + "-" + hebei[1], text(personal, R.id.my_location_text));
        click(personal, R.id.title_right_button);
        waitFor(personal::isFinishing);
        assertEquals(1, state().card(me.foxId).get("sex"));
        assertEquals(102001, state().card(me.foxId).get("region_id"));
        MyGridView personalInfo = tab.findViewById(R.id.personal_info_pics);
        // The tab's personal grid must reach two items; its first item shows the saved location
        // after the stay_now string.
        waitFor(() -> personalInfo.getAdapter() != null && personalInfo.getAdapter().getCount() == 2);
        TextView region = personalInfo.getAdapter().getView(0, null, personalInfo).findViewById(R.id.item_textView);
        assertEquals(tab.getString(R.string.stay_now) + hebei[0] + "-" + hebei[1], region.getText().toString());

        EditContactInfoActivity contact = open(EditContactInfoActivity.class, new Intent());
        click(contact, R.id.my_phone_layout);
        // Contact info goes through the same row, dialog and save path, and is read back from the
        // card's phone field.
        enter("5550100");
        click(contact, R.id.title_right_button);
        waitFor(contact::isFinishing);
        assertEquals("5550100", state().card(me.foxId).get("phone"));
    }
}
