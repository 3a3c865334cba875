package ch.boye.httpclientandroidlib;

import java.io.IOException;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): the server closed the connection without an answer.
 */
public class NoHttpResponseException extends IOException {

    public NoHttpResponseException(String message) {
        super(message);
    }
}
