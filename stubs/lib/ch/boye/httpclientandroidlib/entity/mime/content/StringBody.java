package ch.boye.httpclientandroidlib.entity.mime.content;

import org.apache.http.entity.ContentType;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): a text part, handed on to Apache httpmime 4.5.
 */
public class StringBody implements ContentBody {
    private final String text;

    public StringBody(String text) {
        this.text = text;
    }

    @Override
    public org.apache.http.entity.mime.content.ContentBody toApache() {
        return new org.apache.http.entity.mime.content.StringBody(text, ContentType.DEFAULT_TEXT);
    }
}
