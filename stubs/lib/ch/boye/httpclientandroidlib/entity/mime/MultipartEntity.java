package ch.boye.httpclientandroidlib.entity.mime;

import ch.boye.httpclientandroidlib.entity.mime.content.ContentBody;

import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): a multipart/form-data body, built by Apache httpmime 4.5.
 */
public class MultipartEntity {
    private final MultipartEntityBuilder builder = MultipartEntityBuilder.create();

    public void addPart(String name, ContentBody body) {
        builder.addPart(name, body.toApache());
    }

    public org.apache.http.HttpEntity toApache() {
        return builder.build();
    }
}
