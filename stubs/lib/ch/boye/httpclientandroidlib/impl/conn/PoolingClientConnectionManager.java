package ch.boye.httpclientandroidlib.impl.conn;

import ch.boye.httpclientandroidlib.conn.scheme.Scheme;
import ch.boye.httpclientandroidlib.conn.scheme.SchemeRegistry;

import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): a connection pool over the registered schemes, handed on to Apache HttpClient 4.5's pool.
 */
public class PoolingClientConnectionManager {
    private final SchemeRegistry schemeRegistry;
    private PoolingHttpClientConnectionManager delegate;

    public PoolingClientConnectionManager(SchemeRegistry schemeRegistry) {
        this.schemeRegistry = schemeRegistry;
    }

    /** The socket factories are made on first use. */
    public synchronized PoolingHttpClientConnectionManager toApache() {
        if (delegate == null) {
            RegistryBuilder<ConnectionSocketFactory> registry = RegistryBuilder.create();
            for (Scheme scheme : schemeRegistry.getSchemes()) {
                registry.register(scheme.getName(), scheme.getSchemeSocketFactory().toApache());
            }
            delegate = new PoolingHttpClientConnectionManager(registry.build());
        }
        return delegate;
    }

    public synchronized void shutdown() {
        if (delegate != null) {
            delegate.shutdown();
        }
    }
}
