/*
 * Two tests read the province, city and industry string arrays and check that TextUtil turns every
 * name into an id and back into the same name. Province ids are 100000 plus 1000 per index; for
 * example, index 2 gives 102000. Industries are checked across every second-level array plus a
 * last first-level kind whose id is 9999.
 */
package com.lanrarex.android.util;

import static org.junit.Assert.assertEquals;

import com.lanrarex.android.AppTestBase;
import com.lanrarex.android.R;

import org.junit.Test;

/** Location and industry ids are computed from the arrays' indexes; the arrays keep the order the code relies on. */
public class PlaceAndIndustryIdsTest extends AppTestBase {

    @Test
    public void everyProvinceAndCityRoundTripsThroughItsId() {
        String[] provinces = ResourceUtil.getStringArray(R.array.province_item);
        String[] withNoLimit = ResourceUtil.getStringArray(R.array.province_item_with_no_limit);
        assertEquals(TextUtil.CITY.length, provinces.length);
        // The no-limit list is the province list with one extra entry at the front, and that entry
        // maps to id 0.
        assertEquals(provinces.length + 1, withNoLimit.length);
        assertEquals(0, TextUtil.getLocationId(withNoLimit[0]));
        for (int i = 0; i < provinces.length; i++) {
            assertEquals(provinces[i], withNoLimit[i + 1]);
            // The first entry of each city array repeats its province's name, so the city loop
            // starts at index 1.
            String[] cities = ResourceUtil.getStringArray(TextUtil.CITY[i]);
            assertEquals(provinces[i], cities[0]);
            assertEquals(100000 + i * 1000, TextUtil.getLocationId(provinces[i]));
            assertEquals(provinces[i], TextUtil.getLocation(100000 + i * 1000));
            for (int j = 1; j < cities.length; j++) {
                // A city is named as "province-city", and that joined form is what round-trips
                // through its id.
                String place = provinces[i] + "-" + cities[j];
                assertEquals(place, TextUtil.getLocation(TextUtil.getLocationId(place)));
            }
        }
    }

    @Test
    public void everyIndustryRoundTripsAndTheLastKindIs9999() {
        String[] first = ResourceUtil.getStringArray(R.array.first_industry);
        // The first-level list has one entry more than there are second-level arrays; that extra
        // last entry is the kind with id 9999.
        assertEquals(TextUtil.SECONDINDUSTRY.length + 1, first.length);
        for (int i = 0; i < TextUtil.SECONDINDUSTRY.length; i++) {
            String[] second = ResourceUtil.getStringArray(TextUtil.SECONDINDUSTRY[i]);
            // First-level industries are looked up by 1-based number, so array index i is number i
            // + 1.
            assertEquals(first[i], TextUtil.getFirstIndustry(i + 1));
            for (int j = 0; j < second.length; j++) {
                assertEquals(second[j], TextUtil.getIndustry(TextUtil.getIndustryId(second[j])));
            }
        }
        assertEquals(9999, TextUtil.getIndustryId(first[first.length - 1]));
        assertEquals(first[first.length - 1], TextUtil.getIndustry(9999));
        // An empty name gives id 0.
        assertEquals(0, TextUtil.getIndustryId(""));
    }
}
