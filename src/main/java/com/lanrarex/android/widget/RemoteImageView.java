/*
 * Image view that loads its picture from a remote URL the first time it is drawn, showing a
 * default drawable until then. The URL and the default can come from XML attributes read in the
 * constructor or from setImageRemote. A fetchStarted flag limits each URL to one fetch instead of
 * one per draw.
 */
package com.lanrarex.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanrarex.android.R;
import com.lanrarex.android.util.ImageUtil;

public class RemoteImageView extends ImageView {
    private final static String IMAGE_URL = "url";
    private final static String DEFAULT_SRC = "defaultSrc";
    private int defaultImageId;
    private String imageUrl;
    private boolean fetchStarted;

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        String namespace = "http://schemas.foxfly.com/apk/res/android";
        // A missing defaultSrc attribute falls back to R.drawable.icon. A missing url leaves
        // imageUrl null, which onDraw treats as nothing to fetch.
        defaultImageId = attrs.getAttributeIntValue(namespace,
                DEFAULT_SRC, R.drawable.icon);
        imageUrl = attrs.getAttributeValue(namespace, IMAGE_URL);
    }

    /**
     * 设置远程Url指定的图像
     *
     * @param imageUrl 远程Url
     * @param defaultImageId 默认图像
     */
    public void setImageRemote(String imageUrl, int defaultImageId) {
        this.imageUrl = imageUrl;
        this.defaultImageId = defaultImageId;
        // Resetting the flag lets the next onDraw fetch the new URL. Nothing here requests a
        // redraw, so the fetch waits until the view is next drawn.
        this.fetchStarted = false;
    }

    /**
     * 获取默认的图像资源Id
     *
     * @return 默认的图像资源Id
     */
    public int getDefaultImageResource() {
        return defaultImageId;
    }

    /**
     * 获取图像Url
     *
     * @return 图像Url
     */
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        if (!fetchStarted && !TextUtils.isEmpty(getImageUrl())) {
            fetchStarted = true;
            // onDraw()会被调用多次，用fetchStarted避免
            // 重复调用ImageUtil.setRemoteImage()
			setImageResource(getDefaultImageResource());
            ImageUtil.setRemoteImage(this, getImageUrl(), 3, false);
        }

        super.onDraw(canvas);
    };
}
