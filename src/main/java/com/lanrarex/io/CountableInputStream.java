/*
 * Passes reads through to another stream and counts every byte actually returned. Only the
 * single-byte read() is overridden, so bulk reads fall back to InputStream's default loop, which
 * calls read() once per byte. The count lives in an AtomicLong.
 */
package com.lanrarex.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;

public class CountableInputStream extends InputStream {
    private InputStream delegateInputStream;
    private AtomicLong streamCount;

    public CountableInputStream(InputStream in) {
        if (null == in) {
            throw new NullPointerException("the source inputstream should not be null.");
        }
        this.delegateInputStream = in;
        this.streamCount = new AtomicLong();
    }

    @Override
    public int read() throws IOException {
        int result = this.delegateInputStream.read();
        // End of stream (-1) does not add to the count.
        if (-1 != result) {
            this.streamCount.addAndGet(1);
        }
        return result;
    }

    public long getStreamCount() {
        return this.streamCount.get();
    }

    @Override
    public void close() throws IOException {
        this.delegateInputStream.close();
    }

}
