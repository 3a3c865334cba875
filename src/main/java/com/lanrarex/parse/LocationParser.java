/*
 * Builds a Location from decoded latitude and longitude values, wrapping any failure in
 * ParseException.
 */
package com.lanrarex.parse;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.error.ParseException;
import com.lanrarex.location.Location;

import java.util.Map;

public class LocationParser extends AbstractParser<Location> {

    @Override
    public Location parse(Map<String, Object> mapper) throws FoxflyException {
        try {
            Location location = new Location();
            // asDouble accepts numbers or numeric strings, so "31.2" and 31.2 give the same
            // result; a non-numeric string throws NumberFormatException, and a missing key gives
            // 0.
            location.setLatitude(asDouble(mapper.get("latitude")));
            location.setLongitude(asDouble(mapper.get("longitude")));
            return location;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
