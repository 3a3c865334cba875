package ch.boye.httpclientandroidlib;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): status codes.
 */
public interface HttpStatus {
    int SC_OK = 200;
    int SC_NOT_FOUND = 404;
    int SC_NOT_IMPLEMENTED = 501;
}
