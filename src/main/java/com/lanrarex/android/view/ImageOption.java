/*
 * Holds the settings for one image load: source url, image type, whether the original is wanted, a
 * fallback bitmap, and cache and compression flags. Equality and hashing use only url, imageType
 * and isOrigin. Two options that differ only in cover, flags, name or identityId therefore count
 * as the same key.
 */
package com.lanrarex.android.view;

import android.graphics.Bitmap;

import org.apache.commons.lang.ObjectUtils;

/**
 * Set of load image options.
 */
public class ImageOption {
	public String url;
	public int imageType;
	
	public boolean isOrigin;
	
	public Bitmap defaultCover;
	
	/**
	 * Both flags start as true, and only the four-argument constructor changes them.
	 */
	public boolean useCache = true;
	
	public boolean compress = true;
	
	public String name;
	
	public int identityId;
	
	public ImageOption () {	
	}
	
	public ImageOption (String url, Bitmap defaultCover, boolean useCache, boolean compress) {
		this.url = url;
		this.defaultCover = defaultCover;
		this.useCache = useCache;
		this.compress = compress;
	}
	
	public ImageOption(String url, Bitmap defaultCover) {
		this.url = url;
		this.defaultCover = defaultCover;
	}
	
	public ImageOption(String url, int imageType, boolean isOrigin) {
		this.url = url;
		this.imageType = imageType;
		this.isOrigin = isOrigin;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof ImageOption)) return false;
		ImageOption io = (ImageOption) o;
		// ObjectUtils.equals treats two null urls as equal.
		return ObjectUtils.equals(this.url, io.url)
			&& this.imageType == io.imageType && this.isOrigin == io.isOrigin;
	}
	
	@Override
	public int hashCode() {
		int code = 0;
		if (null != url) code += url.hashCode();
		// Example: a null url, type 2 and isOrigin true give 0 + 74 + 10 = 84.
		code += imageType * 37;
		return code + (this.isOrigin ? 10 : 2);
	}
	
	@Override
	public String toString() {
		return String.format(
				"[ImageOption] url: %s, image type: %d, original?: %s - name: %s, identity id: %d", 
				url, imageType, isOrigin, name, identityId);
	}
}
