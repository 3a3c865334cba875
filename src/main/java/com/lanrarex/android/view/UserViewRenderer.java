package com.lanrarex.android.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lanrarex.android.Application;
import com.lanrarex.android.image.CachedImageProvider;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows the image an ImageOption names in an ImageView. prepare runs when a load starts (it shows
 * the option's cover, or the default resource), update when the bitmap is there (it shows it,
 * unless the view has been handed another option since). The last cacheSize bitmaps are kept by
 * option; each call reports the renderer's pass number.
 */
public class UserViewRenderer {
	private final int pass;
	private final boolean memoryCache;
	private final int defaultResId;
	private final Map<ImageOption, Bitmap> cache;

	public UserViewRenderer(final int cacheSize, int pass, boolean memoryCache, int defaultResId) {
		this.pass = pass;
		this.memoryCache = memoryCache;
		this.defaultResId = defaultResId;
		this.cache = new LinkedHashMap<ImageOption, Bitmap>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<ImageOption, Bitmap> eldest) {
				return size() > cacheSize;
			}
		};
	}

	public void renderView(final ImageView imageView, final ImageOption option) {
		imageView.setTag(option);
		Bitmap cached = cache.get(option);
		if (cached != null) {
			update(imageView, cached, pass);
			return;
		}
		prepare(imageView, option, pass);
		Bitmap bitmap = Application.getImageProvider().getImage(option.url,
				new CachedImageProvider.ImageLoaderCallback() {
					public void refresh(Bitmap bitmap) {
						cache.put(option, bitmap);
						if (option.equals(imageView.getTag())) {
							update(imageView, bitmap, pass);
						}
					}
				}, null, memoryCache && option.useCache);
		if (bitmap != null) {
			cache.put(option, bitmap);
			update(imageView, bitmap, pass);
		}
	}

	public void clearCache() {
		cache.clear();
	}

	protected void prepare(View view, ImageOption option, int pass) {
		ImageView imageView = (ImageView) view;
		if (option.defaultCover != null) {
			imageView.setImageBitmap(option.defaultCover);
		} else {
			imageView.setImageResource(defaultResId);
		}
	}

	protected void update(View view, Bitmap bitmap, int pass) {
		((ImageView) view).setImageBitmap(bitmap);
	}
}
