/*
 * Pairs a birthday string with a rawContactId. Both stay unset, as null and 0, until their setters
 * run.
 */
package com.lanrarex.type;

import java.io.Serializable;

public class ContactBirthDay implements Serializable {

    private static final long serialVersionUID = -5950691267926855883L;

    /**
     * Kept as a raw string, with no parsing or format check here, so any text passed in is stored
     * as is.
     */
    private String birthDay;
    private int rawContactId;

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public int getRawContactId() {
        return rawContactId;
    }

    public void setRawContactId(int rawContactId) {
        this.rawContactId = rawContactId;
    }
}
