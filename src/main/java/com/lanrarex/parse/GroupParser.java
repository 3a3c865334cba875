/*
 * Applies one item Parser to each map of a list, collecting results in input order into a new
 * ArrayList; null results are dropped, and the first exception from the item parser aborts the
 * whole list.
 */
package com.lanrarex.parse;

import com.lanrarex.error.FoxflyException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupParser<T> {

    private Parser<T> itemParser;
    
    public GroupParser(Parser<T> itemParser) {
        this.itemParser = itemParser;
    }
    
    public List<T> parse(List<Map<String, Object>> mappers) throws FoxflyException {
        // A null input list throws NullPointerException here.
        List<T> list = new ArrayList<T>(mappers.size());
        for (Map<String, Object> mapper : mappers) {
            T t = this.itemParser.parse(mapper);
            if (t != null)
                list.add(t);
        }
        return list;
    }
}
