package ch.boye.httpclientandroidlib.entity.mime.content;

import java.io.File;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): a file part, handed on to Apache httpmime 4.5.
 */
public class FileBody implements ContentBody {
    private final File file;

    public FileBody(File file) {
        this.file = file;
    }

    @Override
    public org.apache.http.entity.mime.content.ContentBody toApache() {
        return new org.apache.http.entity.mime.content.FileBody(file);
    }
}
