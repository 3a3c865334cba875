package ch.boye.httpclientandroidlib.protocol;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): the execution context ("http.request" is the request being sent).
 */
public interface HttpContext {

    Object getAttribute(String id);
}
