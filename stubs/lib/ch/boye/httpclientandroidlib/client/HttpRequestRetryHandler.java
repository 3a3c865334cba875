package ch.boye.httpclientandroidlib.client;

import ch.boye.httpclientandroidlib.protocol.HttpContext;

import java.io.IOException;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): decides whether a failed request is sent again.
 */
public interface HttpRequestRetryHandler {

    boolean retryRequest(IOException exception, int executionCount, HttpContext context);
}
