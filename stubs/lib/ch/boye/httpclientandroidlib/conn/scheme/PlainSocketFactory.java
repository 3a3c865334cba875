package ch.boye.httpclientandroidlib.conn.scheme;

import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): plain sockets, made by Apache HttpClient 4.5.
 */
public class PlainSocketFactory implements SchemeSocketFactory {
    private static final PlainSocketFactory INSTANCE = new PlainSocketFactory();

    public static PlainSocketFactory getSocketFactory() {
        return INSTANCE;
    }

    @Override
    public ConnectionSocketFactory toApache() {
        return PlainConnectionSocketFactory.getSocketFactory();
    }
}
