/*
 * Gathers one contact's data into a single serializable object: a fox id, a data id, one
 * ContactBasic, and a list for each repeatable kind of entry (contacts, nicknames, emails, aims,
 * addresses, organizations and websites). Setters store the references they receive, and getters
 * hand the same references back. A list passed in is therefore shared with the caller, and later
 * changes on either side show through.
 */
package com.lanrarex.type;

import java.io.Serializable;
import java.util.List;

public class ContactSummary implements Serializable {

    private static final long serialVersionUID = 792111808426193676L;

    /**
     * Both ids default to 0 until set, and the class does not check their values.
     */
    private int foxId;
    private int dataId;
    /**
     * The one single-valued part of the contact, unlike the list fields below. It stays null until
     * setContactBasic is called.
     */
    private ContactBasic contactBasic;
    /**
     * Each list field starts as null rather than an empty list, so readers must check for null
     * before iterating.
     */
    private List<ContactContact> contactContacts;
    private List<ContactNickname> contactNicknames;
    private List<ContactEmail> contactEmails;
    private List<ContactAim> contactAims;
    private List<ContactAddress> contactAddresses;
    private List<ContactOrganization> contactOrganizations;
    private List<ContactWebsite> contactWebsites;

    public int getFoxId() {
        return foxId;
    }

    public void setFoxId(int foxId) {
        this.foxId = foxId;
    }

    public int getDataId() {
        return dataId;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public ContactBasic getContactBasic() {
        return contactBasic;
    }

    public void setContactBasic(ContactBasic contactBasic) {
        this.contactBasic = contactBasic;
    }

    public List<ContactContact> getContactContacts() {
        // Returns the stored list itself, not a copy, so adding or removing entries through it
        // changes this summary.
        return contactContacts;
    }

    public void setContactContacts(List<ContactContact> contactContacts) {
        this.contactContacts = contactContacts;
    }

    public List<ContactNickname> getContactNicknames() {
        return contactNicknames;
    }

    public void setContactNicknames(List<ContactNickname> contactNicknames) {
        this.contactNicknames = contactNicknames;
    }

    public List<ContactEmail> getContactEmails() {
        return contactEmails;
    }

    public void setContactEmails(List<ContactEmail> contactEmails) {
        this.contactEmails = contactEmails;
    }

    public List<ContactAim> getContactAims() {
        return contactAims;
    }

    public void setContactAims(List<ContactAim> contactAims) {
        this.contactAims = contactAims;
    }

    public List<ContactAddress> getContactAddresses() {
        return contactAddresses;
    }

    public void setContactAddresses(List<ContactAddress> contactAddresses) {
        this.contactAddresses = contactAddresses;
    }

    public List<ContactOrganization> getContactOrganizations() {
        return contactOrganizations;
    }

    public void setContactOrganizations(
            List<ContactOrganization> contactOrganizations) {
        this.contactOrganizations = contactOrganizations;
    }

    public List<ContactWebsite> getContactWebsites() {
        return contactWebsites;
    }

    public void setContactWebsites(List<ContactWebsite> contactWebsites) {
        this.contactWebsites = contactWebsites;
    }

}
