package ch.boye.httpclientandroidlib;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): a request that carries a body.
 */
public interface HttpEntityEnclosingRequest extends HttpRequest {
}
