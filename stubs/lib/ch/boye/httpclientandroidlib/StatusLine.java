package ch.boye.httpclientandroidlib;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): a response's status line.
 */
public interface StatusLine {

    int getStatusCode();
}
