package com.lanrarex.android.widget;

/**
 * One grid entry: an icon and a label, both as resource ids.
 */
public class ImageAndTextForSettings {
	private int icon;
	private int text;

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getText() {
		return text;
	}

	public void setText(int text) {
		this.text = text;
	}
}
