package com.lanrarex.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/** Hands a photo file under PickBitmapActivity.PHOTO_DIR to the camera app as a content:// URI to write into. */
public class PhotoFileProvider extends ContentProvider {
    public static final String AUTHORITY = "com.lanrarex.android.photos";

    public static Uri uriFor(File file) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(file.getName()).build();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only a plain file name inside PHOTO_DIR is opened, created when absent.
        String name = uri.getLastPathSegment();
        // getLastPathSegment returns the decoded segment, so an encoded slash arrives here as '/'
        // and is refused along with "." and "..".
        if (name == null || name.indexOf('/') >= 0 || name.equals(".") || name.equals(".."))
            throw new FileNotFoundException(uri.toString());
        // MODE_CREATE lets the camera write to a name that does not exist yet; an existing file is
        // opened without being truncated.
        return ParcelFileDescriptor.open(new File(PickBitmapActivity.PHOTO_DIR, name),
                ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
