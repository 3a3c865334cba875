/*
 * Stores files by key in a folder under external storage, built from a tag and a subfolder name.
 * The constructor creates the folder and a .nomedia marker, throwing if either is missing
 * afterwards, then trims the folder if it holds more than 1000 entries. Keys map straight to file
 * names, so exists, getFile, getInputStream, store and invalidate all resolve the same path. The
 * three deletion routines skip the .nomedia entry when removing children.
 */
package com.lanrarex.android.image;

import android.os.Environment;

import com.lanrarex.android.log.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An implementation of {@link DiskCache} that relies on a cache folder in external storage.
 */
public class BaseDiskCache implements DiskCache {

    private File storageDirectory;

    private static final String NOMEDIA = ".nomedia";

    /**
     * Any image cache at or below this value is deleted.
     */
    private static final int MIN_FILE_SIZE_IN_BYTES = 100;

    BaseDiskCache(String tag, String dirName) {
        File baseDirectory = new File(Environment.getExternalStorageDirectory(), tag);
        File storageDirectory = new File(baseDirectory, dirName);
        // This must run before the field is set and before cleanupSimple, which lists this folder.
        createDirectory(storageDirectory);
        this.storageDirectory = storageDirectory;
        //磁盘缓存超过1000个文件时删除最后50个
        cleanupSimple();
    }

    @Override
    public boolean exists(String fileName) {
        return getFile(fileName).exists();
    }

    @Override
    public File getFile(String fileName) {
        // Keys are used as file names unchanged, so a key that contains a path separator resolves
        // below the folder.
        return new File(storageDirectory.toString() + File.separator + fileName);
    }

    @Override
    public InputStream getInputStream(String fileName) throws IOException {
        // Throws FileNotFoundException, an IOException, when nothing is stored under the name.
        return new FileInputStream(getFile(fileName));
    }

    @Override
    public void store(String key, InputStream input) {
        // Copies in 2048-byte chunks until read returns no more bytes. Only the output is closed
        // here; closing the input stays with the caller.
        InputStream in = new BufferedInputStream(input, 8192);
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(getFile(key)));
            byte data[] = new byte[2048];
            int count;
            int total = 0;
            while ((count = in.read(data)) > 0) {
                out.write(data, 0, count);
                total += count;
            }
            out.close();
        } catch (IOException e) {
            // If this can't be stored, that is ok
            if (out != null) {
                try {
                    // A write that fails midway can leave a partial file under the key; closing
                    // here at least releases the file handle.
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public void invalidate(String fileName) {
        // Deleting a missing file just returns false, which is ignored.
        getFile(fileName).delete();
    }

    @Override
    public void cleanup() {
        String[] children = storageDirectory.list();
        if (null == children) {
            // Didn't see anything here.
            // Shouldn't happen as the storageDirectory is expected to exist at this point.
            return;
        }
        for (int i = 0; i < children.length; i++) {
            File child = new File(storageDirectory, children[i]);
            // The .nomedia marker is empty, so without this check the size rule below would delete
            // it.
            if (!child.equals(new File(storageDirectory, NOMEDIA))) {
                // Files of 100 bytes or fewer, such as an empty file left by a failed store, are
                // removed.
                if (child.length() <= MIN_FILE_SIZE_IN_BYTES) {
                    child.delete();
                }
            }
        }
    }

    @Override
    public void clear() {
        String[] children = storageDirectory.list();
        if (null != children) {
            for (int i = 0; i < children.length; i++) {
                File child = new File(storageDirectory, children[i]);
                if (!child.equals(new File(storageDirectory, NOMEDIA))) {
                    // Every entry except .nomedia is removed, then the folder itself is deleted.
                    child.delete();
                }
            }
        }
        storageDirectory.delete();
    }

    public void cleanupSimple() {
        String[] children = storageDirectory.list();
        if (null != children) {
                // This only runs past 1000 entries. The loop walks from index length-1 down to
                // length-50: with 1010 names it visits 1009 through 960, 50 in all. File.list
                // gives no order guarantee, so which files go follows that list order, not their
                // age.
                if (children.length > 1000) {
                    for (int i = children.length - 1, minCount = children.length - 1 - 50; i > minCount; i--) {
                        File child = new File(storageDirectory, children[i]);
                        if (!child.equals(new File(storageDirectory, NOMEDIA))) {
                            child.delete();
                        }
                    }
                }
        }
    }

    private static final void createDirectory(File storageDirectory) {
        if (!storageDirectory.exists()) {
            // mkdirs runs inside this log argument, so this line is what actually creates the
            // folder. The lines after it only log the state of the folder and its two parents.
            Log.d("Foxfly",
                    "Trying to create storageDirectory: " + storageDirectory.mkdirs());
            Log.d("Foxfly", "Exists: " + storageDirectory + " "
                    + storageDirectory.exists());
            Log.d("Foxfly", "State: " + Environment.getExternalStorageState());
            Log.d("Foxfly", "Isdir: " + storageDirectory + " "
                    + storageDirectory.isDirectory());
            Log.d("Foxfly", "Readable: " + storageDirectory + " "
                    + storageDirectory.canRead());
            Log.d("Foxfly", "Writable: " + storageDirectory + " "
                    + storageDirectory.canWrite());
            File parentDirectory = storageDirectory.getParentFile();
            Log.d("Foxfly", "Exists: " + parentDirectory + " "
                    + parentDirectory.exists());
            Log.d("Foxfly", "Isdir: " + parentDirectory + " "
                    + parentDirectory.isDirectory());
            Log.d("Foxfly", "Readable: " + parentDirectory + " "
                    + parentDirectory.canRead());
            Log.d("Foxfly", "Writable: " + parentDirectory + " "
                    + parentDirectory.canWrite());
            parentDirectory = parentDirectory.getParentFile();
            Log.d("Foxfly", "Exists: " + parentDirectory + " "
                    + parentDirectory.exists());
            Log.d("Foxfly", "Isdir: " + parentDirectory + " "
                    + parentDirectory.isDirectory());
            Log.d("Foxfly", "Readable: " + parentDirectory + " "
                    + parentDirectory.canRead());
            Log.d("Foxfly", "Writable: " + parentDirectory + " "
                    + parentDirectory.canWrite());
        }
        File nomediaFile = new File(storageDirectory, NOMEDIA);
        if (!nomediaFile.exists()) {
            try {
                // createNewFile likewise runs inside the log call, so this line creates the
                // marker.
                Log.d("Foxfly",
                        "Created file: " + nomediaFile + " " + nomediaFile.createNewFile());
            } catch (IOException ex) {
                Log.d("Foxfly", "Unable to create .nomedia file for some reason.", ex);
                throw new IllegalStateException("Unable to create nomedia file.");
            }
        }
        // This final check catches a failed mkdirs, which the lines above only log.
        if (!storageDirectory.isDirectory() || !nomediaFile.exists()) {
            throw new RuntimeException("Unable to create storage directory and nomedia file.");
        }
    }
}
