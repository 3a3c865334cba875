/*
 * A plain bean with get and set pairs for a contact's name, phone and email, each null until set.
 * serialVersionUID is fixed at 1, so serialized forms stay readable while the fields remain the
 * same.
 */
package com.lanrarex.type;

import java.io.Serializable;

/**
 * Name, phone and email of one address-book contact, as sent to the server.
 */
public class ContactInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    private String phone;
    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
