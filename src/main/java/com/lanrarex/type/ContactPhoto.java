/*
 * Holds one photo entry, keyed by photoId and rawContactId, with the photo itself carried as a
 * string.
 */
package com.lanrarex.type;

import java.io.Serializable;

public class ContactPhoto implements Serializable {

    private static final long serialVersionUID = 2537584878766263394L;

    private int photoId;
    private int rawContactId;
    /**
     * Kept exactly as set. This class neither encodes nor decodes it, so the form of the string is
     * up to the code that fills it.
     */
    private String photoString;

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public int getRawContactId() {
        return rawContactId;
    }

    public void setRawContactId(int rawContactId) {
        this.rawContactId = rawContactId;
    }

    public String getPhotoString() {
        return photoString;
    }

    public void setPhotoString(String photoString) {
        this.photoString = photoString;
    }
}
