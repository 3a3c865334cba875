package ch.boye.httpclientandroidlib;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): an HTTP version, handed on to Apache HttpClient 4.5.
 */
public final class HttpVersion {
    public static final HttpVersion HTTP_1_0 = new HttpVersion(org.apache.http.HttpVersion.HTTP_1_0);
    public static final HttpVersion HTTP_1_1 = new HttpVersion(org.apache.http.HttpVersion.HTTP_1_1);

    final org.apache.http.HttpVersion delegate;

    private HttpVersion(org.apache.http.HttpVersion delegate) {
        this.delegate = delegate;
    }

    public org.apache.http.HttpVersion toApache() {
        return delegate;
    }
}
