package ch.boye.httpclientandroidlib.conn.scheme;

import org.apache.http.conn.socket.ConnectionSocketFactory;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): makes the sockets of a scheme, through Apache HttpClient 4.5's socket factory.
 */
public interface SchemeSocketFactory {

    ConnectionSocketFactory toApache();
}
