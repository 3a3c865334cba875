package ch.boye.httpclientandroidlib.params;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): client parameters kept in a map.
 */
public class BasicHttpParams implements HttpParams {
    private final Map<String, Object> values = new HashMap<String, Object>();

    @Override
    public HttpParams setParameter(String name, Object value) {
        values.put(name, value);
        return this;
    }

    @Override
    public Object getParameter(String name) {
        return values.get(name);
    }
}
