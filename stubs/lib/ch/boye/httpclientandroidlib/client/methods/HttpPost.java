package ch.boye.httpclientandroidlib.client.methods;

import ch.boye.httpclientandroidlib.HttpEntityEnclosingRequest;
import ch.boye.httpclientandroidlib.entity.mime.MultipartEntity;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): a POST request, handed on to Apache HttpClient 4.5's HttpPost.
 */
public class HttpPost implements HttpEntityEnclosingRequest {
    private final org.apache.http.client.methods.HttpPost delegate;

    public HttpPost(String uri) {
        delegate = new org.apache.http.client.methods.HttpPost(uri);
    }

    public void addHeader(String name, String value) {
        delegate.addHeader(name, value);
    }

    public void setEntity(MultipartEntity entity) {
        delegate.setEntity(entity.toApache());
    }

    public org.apache.http.client.methods.HttpPost toApache() {
        return delegate;
    }
}
