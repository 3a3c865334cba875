package ch.boye.httpclientandroidlib.entity.mime.content;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): one part of a multipart body, handed on to Apache httpmime 4.5.
 */
public interface ContentBody {

    org.apache.http.entity.mime.content.ContentBody toApache();
}
