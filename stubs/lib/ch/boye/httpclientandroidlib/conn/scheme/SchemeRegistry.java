package ch.boye.httpclientandroidlib.conn.scheme;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): the schemes a client can use, by name.
 */
public final class SchemeRegistry {
    private final Map<String, Scheme> schemes = new LinkedHashMap<String, Scheme>();

    public Scheme register(Scheme scheme) {
        return schemes.put(scheme.getName(), scheme);
    }

    public Scheme get(String name) {
        return schemes.get(name);
    }

    public Collection<Scheme> getSchemes() {
        return schemes.values();
    }
}
