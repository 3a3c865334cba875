package ch.boye.httpclientandroidlib.conn.scheme;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): a scheme name with its default port and socket factory.
 */
public final class Scheme {
    private final String name;
    private final int defaultPort;
    private final SchemeSocketFactory factory;

    public Scheme(String name, int port, SchemeSocketFactory factory) {
        this.name = name;
        this.defaultPort = port;
        this.factory = factory;
    }

    public String getName() {
        return name;
    }

    public int getDefaultPort() {
        return defaultPort;
    }

    public SchemeSocketFactory getSchemeSocketFactory() {
        return factory;
    }
}
