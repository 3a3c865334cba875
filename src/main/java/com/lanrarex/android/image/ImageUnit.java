/*
 * Names fixed square image sizes, plus full, which carries -1 for both sides.
 */
package com.lanrarex.android.image;

public enum ImageUnit {
    tiny(60, 60),
    small(100, 100),
    normal(160, 160),
    large(320, 320),
    full(-1, -1);

    private int width;
    private int height;

    ImageUnit(int width, int height){
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return String.format("ImageUnit width: %d, height: %d", width, height);
    }
}
