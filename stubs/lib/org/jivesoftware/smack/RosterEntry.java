package org.jivesoftware.smack;

/** Stand-in: one friend in Smack's roster. */
public class RosterEntry {
    private final String user;

    RosterEntry(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }
}
