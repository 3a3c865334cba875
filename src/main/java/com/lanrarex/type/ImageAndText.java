/*
 * Pairs an image URL with text and entity metadata, set through whichever constructor fits, with
 * photoId the only field that can change afterwards. Equality and hashing depend on the image URL
 * alone, so collections treat two items with the same URL as duplicates whatever their other
 * fields hold.
 */
package com.lanrarex.type;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class ImageAndText implements Serializable {

	private static final long serialVersionUID = -1831655731508539157L;
	private String imageUrl;
	private String text;
	private int entityTypeId;
	private String entityField;
	private String entityFieldValue;
	private int moreNum;
	private int photoId;

	/**
	 * Leaves every field null or 0.
	 */
	public ImageAndText() {}

	public ImageAndText(String imageUrl, int photoId) {
		this.imageUrl = imageUrl;
		this.photoId = photoId;
	}

	/**
	 * Fields not passed to a constructor keep their defaults, so here moreNum, photoId and the
	 * entity field pair stay 0 or null.
	 */
	public ImageAndText(String imageUrl, String text, int typeId) {
		this.imageUrl = imageUrl;
		this.text = text;
		this.entityTypeId = typeId;
	}
	
	public ImageAndText(String imageUrl, String text, int typeId, int moreNum) {
		this.imageUrl = imageUrl;
		this.text = text;
		this.entityTypeId = typeId;
		this.moreNum = moreNum;
	}
	
	public ImageAndText(String imageUrl, String text, int typeId, String entityField, String entityFieldValue) {
		this.imageUrl = imageUrl;
		this.text = text;
		this.entityTypeId = typeId;
		this.entityField = entityField;
		this.entityFieldValue = entityFieldValue;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getText() {
		return text;
	}

	public int getEntityTypeId() {
		return entityTypeId;
	}

	public String getEntityField() {
		return entityField;
	}

	public String getEntityFieldValue() {
		return entityFieldValue;
	}

	public int getMoreNum() {
		return moreNum;
	}

	public int getPhotoId() {
		return photoId;
	}

	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}
	
	/**
	 * Two items are equal when their image URLs are equal, or both null. Text, ids and counts are
	 * ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean isEqual = false;
		if (obj != null && obj instanceof ImageAndText) {
			if (StringUtils.equals(((ImageAndText) obj).getImageUrl(), imageUrl))
				isEqual = true;
		}
		return isEqual;
	}

	@Override
	public int hashCode() {
		// A null URL hashes to 0, matching equals, which treats two null URLs as equal.
		return imageUrl == null ? 0 : imageUrl.hashCode();
	}
}
