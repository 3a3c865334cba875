package com.lanrarex.android.image;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface DiskCache {

    /**
     * Queries whether an item is cached.  and returns true if it is, false otherwise.
     *
     * @param fileName
     * @return true if the caller should continue with getFile(), false otherwise.
     */
    boolean exists(String fileName);

    /**
     * 按名字获取file.
     *
     * @param fileName
     */
    File getFile(String fileName);

    /**
     * Throws when the file is missing.
     */
    InputStream getInputStream(String fileName) throws IOException;

    /**
     * A store may fail without an exception, so callers check exists() to confirm it.
     */
    void store(String fileName, InputStream in);

    void invalidate(String fileName);

    /**
     * cleanup() removes only undersized entries; clear() removes every entry.
     */
    void cleanup();

    void clear();
}
