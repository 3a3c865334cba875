/*
 * Declares a URL-keyed bitmap cache and shares its constants: capacities, type codes that
 * CachedImageProvider maps to a default bitmap, and three default bitmaps built from drawables.
 */
package com.lanrarex.android.image;

import android.graphics.Bitmap;

import com.lanrarex.android.R;
import com.lanrarex.android.util.ResourceUtil;

public interface ImageCache {

    int CACHE_CAPACITY = 50;
    int MD5_CACHE_CAPACITY = 50;

    int IMAGE_DEFAULT_TYPE = 1;
    int IMAGE_EVENT_TYPE = 2;
    int IMAGE_USER_TYPE = 3;


    /**
     * These bitmaps are built once, when the interface is first initialized.
     */
    Bitmap DEFAULT_USER_BITMAP = ImageManager.drawableToBitmap(ResourceUtil.getDrawable(R.drawable.default_user_icon));
    Bitmap DEFAULT_EVENT_BITMAP = ImageManager.drawableToBitmap(ResourceUtil.getDrawable(R.drawable.default_event_logo));
    Bitmap DEFAULT_BITMAP = ImageManager.drawableToBitmap(ResourceUtil.getDrawable(R.drawable.default_icon));

    Bitmap getImage(String url, boolean memCache);

    void put(String url, Bitmap bitmap);

}
