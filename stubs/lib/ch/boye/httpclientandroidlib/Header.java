package ch.boye.httpclientandroidlib;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): a response header.
 */
public interface Header {

    String getName();

    String getValue();
}
