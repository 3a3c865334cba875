package ch.boye.httpclientandroidlib.entity;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpEntity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): a body read whole into memory, so it
 * stays readable after its connection is closed.
 */
public class BufferedHttpEntity implements HttpEntity {
    private final HttpEntity wrapped;
    private final byte[] content;

    public BufferedHttpEntity(HttpEntity entity) throws IOException {
        wrapped = entity;
        InputStream in = entity.getContent();
        try {
            content = in == null ? new byte[0] : IOUtils.toByteArray(in);
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    public InputStream getContent() {
        return new ByteArrayInputStream(content);
    }

    public Header getContentType() {
        return wrapped.getContentType();
    }

    public Header getContentEncoding() {
        return wrapped.getContentEncoding();
    }

    public void consumeContent() {
    }
}
