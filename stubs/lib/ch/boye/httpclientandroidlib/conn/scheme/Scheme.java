package ch.boye.httpclientandroidlib.conn.scheme;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): a scheme name with its socket factory.
 */
public final class Scheme {
    private final String name;
    private final SchemeSocketFactory factory;

    public Scheme(String name, int port, SchemeSocketFactory factory) {
        this.name = name;
        this.factory = factory;
    }

    public String getName() {
        return name;
    }

    public SchemeSocketFactory getSchemeSocketFactory() {
        return factory;
    }
}
