package ch.boye.httpclientandroidlib;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): a response.
 */
public interface HttpResponse {

    StatusLine getStatusLine();

    HttpEntity getEntity();

    void setEntity(HttpEntity entity);
}
