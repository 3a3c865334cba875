/*
 * Decompresses gzip data and, at the same time, counts the compressed bytes taken from the source,
 * because the constructors wrap the source in a CountableInputStream before GZIPInputStream reads
 * from it.
 */
package com.lanrarex.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class CountableGZIPInputStream extends GZIPInputStream {

    public CountableGZIPInputStream(InputStream in, int size) throws IOException {
        super(new CountableInputStream(in), size);
    }

    public CountableGZIPInputStream(InputStream in) throws IOException {
        super(new CountableInputStream(in));
    }

    public long getStreamCount() {
        // Returns -1 if the wrapped stream is not a CountableInputStream. The constructors shown
        // always install one.
        long result = -1;
        if (in instanceof CountableInputStream) {
            CountableInputStream cis = (CountableInputStream) in;
            result = cis.getStreamCount();
        }
        return result;
    }

}
