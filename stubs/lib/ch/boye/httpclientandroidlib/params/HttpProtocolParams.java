package ch.boye.httpclientandroidlib.params;

import ch.boye.httpclientandroidlib.HttpVersion;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): protocol parameters by their names.
 */
public final class HttpProtocolParams {
    public static final String PROTOCOL_VERSION = "http.protocol.version";
    public static final String HTTP_CONTENT_CHARSET = "http.protocol.content-charset";
    public static final String USER_AGENT = "http.useragent";

    /**
     * Null params give NullPointerException here; the library throws IllegalArgumentException.
     */
    public static void setVersion(HttpParams params, HttpVersion version) {
        params.setParameter(PROTOCOL_VERSION, version);
    }

    public static void setContentCharset(HttpParams params, String charset) {
        params.setParameter(HTTP_CONTENT_CHARSET, charset);
    }
}
