package ch.boye.httpclientandroidlib;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): a response body.
 */
public interface HttpEntity {

    InputStream getContent() throws IOException;

    Header getContentType();

    Header getContentEncoding();

    void consumeContent() throws IOException;
}
