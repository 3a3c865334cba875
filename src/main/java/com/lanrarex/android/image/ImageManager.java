/*
 * Looks up images by URL in three tiers: an LruCache in memory, then files on disk named by the
 * URL's MD5 hash, then an HTTP download. safeGet ties the tiers together: a download is optionally
 * written to disk and decoded back from there, and a bitmap that was found or downloaded is
 * optionally kept in memory. IOException and OutOfMemoryError become a null result, and the memory
 * error also empties the memory cache. onTerminal empties only memory, while clear empties both
 * tiers.
 */
package com.lanrarex.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.lanrarex.android.Application;
import com.lanrarex.android.lifecycle.OnTerminal;
import com.lanrarex.android.log.Log;
import com.lanrarex.android.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.io.IOUtils;

/**
 * Image cache: recently used images in memory, downloaded images on external storage, and a download when neither has one.
 */
public class ImageManager implements ImageCache, OnTerminal {

    private static final Log log = Log.getInstance();

    /**
     * sizeOf is not overridden, so CACHE_CAPACITY counts bitmaps, not bytes.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(CACHE_CAPACITY);

    private final DiskCache diskCache;

    public ImageManager(Application application) {
        diskCache = new BaseDiskCache(Application.getAppFolder(), "images");
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Bitmap drawables hand back their own bitmap; any other drawable is painted into a
            // new ARGB_8888 bitmap.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, which is clamped to 1 because
        // createBitmap rejects a width or height of zero or less.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public Bitmap getMemoryCache(String url) {
        return memoryCache.get(url);
    }

    public Bitmap getCache(String url) {
        return getCache(url, true);
    }

    /**
     * Looks in memory, then on disk; null when neither has it, without downloading.
     */
    public Bitmap getCache(String url, boolean memCache) {
        Bitmap bitmap = memoryCache.get(url);
        // The disk is checked only on a memory miss. With memCache false, every disk hit is
        // decoded again on each call.
        if (bitmap == null && diskCache.exists(fileName(url))) {
            // decodeFile returns null for a file it cannot decode; that null makes safeGet
            // download the image again.
            bitmap = BitmapFactory.decodeFile(diskCache.getFile(fileName(url)).getAbsolutePath());
            if (bitmap != null && memCache) {
                put(url, bitmap);
            }
        }
        return bitmap;
    }

    public Bitmap safeGet(String url) {
        return safeGet(url, true, true);
    }

    public Bitmap safeGet(String url, boolean memCache) {
        return safeGet(url, memCache, true);
    }

    /**
     * Gets the image from the caches or the network; null on any error.
     */
    public Bitmap safeGet(String url, boolean memCache, boolean storeOnDisk) {
        try {
            Bitmap bitmap = getCache(url, memCache);
            if (bitmap == null) {
                bitmap = download(url, storeOnDisk);
                // Download stored the image without touching memory, so it is placed in memory
                // here, and only when the caller asked for that.
                if (bitmap != null && memCache) {
                    put(url, bitmap);
                }
            }
            return bitmap;
        } catch (IOException e) {
            log.warn("can't load image " + url + ": " + e.getMessage());
        } catch (OutOfMemoryError e) {
            log.warn("no memory for image " + url);
            // Dropping every cached bitmap frees memory for later loads; this image still comes
            // back as null.
            memoryCache.evictAll();
        }
        return null;
    }

    private Bitmap download(String url, boolean storeOnDisk) throws IOException {
        Utils.disableConnectionReuseIfNecessary();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        try {
            in = conn.getInputStream();
            if (storeOnDisk) {
                // The body is written to disk first and then decoded from that file, so the result
                // matches what later disk hits return; memCache is false so that the caller
                // decides whether to keep it in memory.
                diskCache.store(fileName(url), in);
                return getCache(url, false);
            }
            // decodeStream returns null when the body is not an image it can decode.
            return BitmapFactory.decodeStream(in);
        } finally {
            // Runs even when storing fails; closeQuietly accepts the null left behind when
            // getInputStream threw.
            IOUtils.closeQuietly(in);
            conn.disconnect();
        }
    }

    @Override
    public Bitmap getImage(String url, boolean memCache) {
        return safeGet(url, memCache);
    }

    @Override
    public void put(String url, Bitmap bitmap) {
        memoryCache.put(url, bitmap);
    }

    public void clear() {
        memoryCache.evictAll();
        diskCache.clear();
    }

    @Override
    public void onTerminal() {
        memoryCache.evictAll();
    }

    private static String fileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes());
            // BigInteger(1, ...) reads the digest as a positive number, and %032x zero-pads it, so
            // every name is 32 hex digits; a digest beginning with byte 0x0a keeps its leading
            // "0a" instead of losing the zero.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Fallback when MD5 is unavailable: the decimal hash code, which can be negative, such
            // as "-12345", and which different URLs can share.
            return String.valueOf(url.hashCode());
        }
    }
}
