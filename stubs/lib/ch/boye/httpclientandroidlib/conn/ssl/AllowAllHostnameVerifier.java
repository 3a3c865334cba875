package ch.boye.httpclientandroidlib.conn.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): accepts every host name.
 */
public class AllowAllHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String host, SSLSession session) {
        return true;
    }
}
