package ch.boye.httpclientandroidlib.params;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): client parameters by name.
 */
public interface HttpParams {

    HttpParams setParameter(String name, Object value);

    Object getParameter(String name);
}
