/*
 * Pairs a note string with a rawContactId. The note is null and the id is 0 until their setters
 * are called.
 */
package com.lanrarex.type;

import java.io.Serializable;

public class ContactNoteInfo implements Serializable {

    private static final long serialVersionUID = 2622424762508044029L;

    /**
     * Stored exactly as given, with no trimming, length limit or format check.
     */
    private String noteinfo;
    private int rawContactId;

    public int getRawContactId() {
        return rawContactId;
    }

    public void setRawContactId(int rawContactId) {
        this.rawContactId = rawContactId;
    }

    public String getNoteinfo() {
        return noteinfo;
    }

    public void setNoteinfo(String noteinfo) {
        this.noteinfo = noteinfo;
    }
}
