/*
 * Opens each picker with an empty intent and picks rows by position. Province, city and industry
 * choices come back as broadcasts, read from the application's sent list. The filtered industry,
 * card name and keywords come back as the activity's result intent.
 */
package com.lanrarex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.widget.EditText;

import com.lanrarex.android.util.TextUtil;

import java.util.List;

import org.junit.Test;

/** The legacy pickers, declared but started by nothing: province and city, industry, card name, keywords. */
public class PickersTest extends AppTestBase {

    private static void pick(ListActivity list, int position) {
        // The view is null and the id equals the position; idle then runs what the click posted.
        list.getListView().performItemClick(null, position, position);
        idle();
    }

    private static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(Application.getInstance()).getBroadcastIntents();
        // The newest broadcast; with none sent, get(-1) throws.
        return sent.get(sent.size() - 1);
    }

    @Test
    public void provinceThenCityIsBroadcastAndClosesBoth() {
        EditCityActivity provinces = open(EditCityActivity.class, new Intent());
        // Province row 2 leads to the cities of heibei_province_item; city row 1 broadcasts that
        // array's entries 0 and 1 joined by a hyphen, whose location id the test expects as
        // 102001.
        pick(provinces, 2);
        SelectCityActivity cities = open(SelectCityActivity.class, shadowOf(provinces).getNextStartedActivity());
        pick(cities, 1);

        Intent city = lastBroadcast();
        assertEquals("INTENT_SELECT_CITY", city.getAction());
        String[] hebei = cities.getResources().getStringArray(R.array.heibei_province_item);
        assertEquals(hebei[0] + "-" + hebei[1], city.getStringExtra("USER_CITY"));
        assertEquals(102001, TextUtil.getLocationId(city.getStringExtra("USER_CITY")));
        assertTrue(cities.isFinishing());
        // Picking a city closes the province screen too.
        assertTrue(provinces.isFinishing());
    }

    @Test
    public void industryInTwoStepsOrTheLastKindAtOnce() {
        SelectIndustry1stStepActivity first = open(SelectIndustry1stStepActivity.class, new Intent());
        pick(first, 1);
        SelectIndustry2ndStepActivity second = open(SelectIndustry2ndStepActivity.class, shadowOf(first).getNextStartedActivity());
        pick(second, 2);
        assertEquals(203, TextUtil.getIndustryId(lastBroadcast().getStringExtra("USER_INDUSTRY ")));
        assertTrue(first.isFinishing());

        SelectIndustry1stStepActivity again = open(SelectIndustry1stStepActivity.class, new Intent());
        // The last industry row answers at once, without a second step, with id 9999.
        pick(again, again.getListAdapter().getCount() - 1);
        assertEquals(9999, TextUtil.getIndustryId(lastBroadcast().getStringExtra("USER_INDUSTRY ")));
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void filteredIndustryIsReturned() {
        SelectIndustryActivity industries = open(SelectIndustryActivity.class, new Intent());
        String wanted = industries.getResources().getStringArray(R.array.law_industry)[0];
        ((EditText) industries.findViewById(R.id.filter_edit)).setText(wanted);
        idle();
        assertEquals(wanted, industries.getListView().getAdapter().getItem(0));
        pick(industries, 0);
        assertEquals(wanted, shadowOf(industries).getResultIntent().getStringExtra("USER_INDUSTRY "));
    }

    @Test
    public void cardNameAndKeywordsAreReturned() {
        EditCardNameActivity names = open(EditCardNameActivity.class, new Intent());
        pick(names, 1);
        // Card-name row 1 returns entry 0 of recommend_card_name.
        assertEquals(names.getResources().getStringArray(R.array.recommend_card_name)[0],
                shadowOf(names).getResultIntent().getStringExtra("CARD_NAME"));

        EditIdentityKeywordActivity keywords = open(EditIdentityKeywordActivity.class,
                new Intent().putExtra("TITLE", "Keywords").putExtra("DESCRIBE_KEYWORDS", "maps"));
        ((EditText) keywords.findViewById(R.id.edit_describe_keyword)).setText("maps\nhiking ");
        keywords.findViewById(R.id.title_right_button).performClick();
        // A newline in the typed keywords becomes a space, and the trailing space is dropped.
        assertEquals("maps hiking", shadowOf(keywords).getResultIntent().getStringExtra("DESCRIBE_KEYWORDS"));
    }
}
