package com.lanrarex.type;

import java.io.Serializable;

/**
 * One part of an address-book record, held by ContactSummary.
 */
public class ContactWebsite implements Serializable {

    private static final long serialVersionUID = 1L;
}
