/*
 * Collects contacts one name and value pair at a time. Each pair is kept in an insertion-ordered
 * map keyed by email or phone, in a set per name, and for emails in a running comma-separated
 * string. getContacts turns the two keyed maps into ContactInfo items, phones first and then
 * emails, one item per distinct value.
 */
package com.lanrarex.android.util;

import com.lanrarex.type.ContactInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddressBookBuilder {
    private StringBuilder emailsCommaSeparated = new StringBuilder();
    /**
     * Because the map is keyed by address, adding the same email again keeps its first position
     * but takes the latest name.
     */
    private LinkedHashMap<String, String> emailsToNames = new LinkedHashMap<String, String>();
    private LinkedHashMap<String, String> phonesToNames = new LinkedHashMap<String, String>();
    private HashMap<String, HashSet<String>> namesToEmails = new HashMap<String, HashSet<String>>();
    private HashMap<String, HashSet<String>> namesToPhones = new HashMap<String, HashSet<String>>();

    public void addEmailContact(final String contactName, final String contactEmail) {
        emailsToNames.put(contactEmail, contactName);
        HashSet<String> emailsForContact = namesToEmails.get(contactName);
        if (emailsForContact == null) {
            emailsForContact = new HashSet<String>();
            namesToEmails.put(contactName, emailsForContact);
        }
        emailsForContact.add(contactEmail);
        // The comma goes before every email except the first. Adding e1, e2 and then e1 again
        // gives "e1,e2,e1", while the maps keep e1 only once.
        if (emailsCommaSeparated.length() > 0) {
            emailsCommaSeparated.append(",");
        }
        emailsCommaSeparated.append(contactEmail);
    }

    public void addPhoneContact(final String contactName, final String contactPhone) {
        phonesToNames.put(contactPhone, contactName);
        HashSet<String> phonesForContact = namesToPhones.get(contactName);
        if (phonesForContact == null) {
            phonesForContact = new HashSet<String>();
            namesToPhones.put(contactName, phonesForContact);
        }
        phonesForContact.add(contactPhone);
    }

    public String getEmailsCommaSeparated() {
        return emailsCommaSeparated.toString();
    }

    /**
     * A person with both a phone and an email becomes two items, each with only one of the two
     * set. With phones p1 and p2 and email e1, the list is p1, p2, e1, and with nothing added it
     * is empty.
     */
    public List<ContactInfo> getContacts() {
        List<ContactInfo> contacts = new ArrayList<ContactInfo>();
        for (Map.Entry<String, String> me : phonesToNames.entrySet()) {
            ContactInfo contact = new ContactInfo();
            contact.setName(me.getValue());
            contact.setPhone(me.getKey());
            contacts.add(contact);
        }
        for (Map.Entry<String, String> me : emailsToNames.entrySet()) {
            ContactInfo contact = new ContactInfo();
            contact.setName(me.getValue());
            contact.setEmail(me.getKey());
            contacts.add(contact);
        }
        
        return contacts;
    }
}
