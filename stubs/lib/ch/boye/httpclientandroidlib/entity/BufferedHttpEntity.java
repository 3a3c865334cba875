package ch.boye.httpclientandroidlib.entity;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): a body read whole into memory, so it
 * stays readable after its connection is closed.
 */
public class BufferedHttpEntity implements HttpEntity {
    private final HttpEntity wrapped;
    private final byte[] content;

    public BufferedHttpEntity(HttpEntity entity) throws IOException {
        wrapped = entity;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = entity.getContent();
        if (in != null) {
            try {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1;) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        }
        content = out.toByteArray();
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
