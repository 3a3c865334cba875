package ch.boye.httpclientandroidlib;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): a request.
 */
public interface HttpRequest {
}
