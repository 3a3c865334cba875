package org.jivesoftware.smack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;

/**
 * Stand-in: the patched Smack's roster. Its entries are the user's friends as the server reports them
 * (the full list at login, then one change at a time); asking for and ending a friendship go out as
 * subscribe and unsubscribe presences.
 */
public class Roster {
    private final XMPPConnection connection;
    private final Map<String, RosterEntry> entries = new ConcurrentHashMap<String, RosterEntry>();
    private boolean loaded;

    Roster(XMPPConnection connection) {
        this.connection = connection;
    }

    synchronized void update(RosterPacket packet) {
        if (packet.getType() == IQ.Type.RESULT) entries.clear();
        for (RosterPacket.Item item : packet.getRosterItems()) {
            if (item.getItemType() == RosterPacket.ItemType.remove) entries.remove(item.getUser());
            else entries.put(item.getUser(), new RosterEntry(item.getUser()));
        }
        if (packet.getType() == IQ.Type.RESULT) {
            loaded = true;
            notifyAll();
        }
    }

    synchronized void reset() {
        loaded = false;
    }

    /** As Smack does, waits a while for the list that the server sends at login. */
    synchronized void awaitLoaded(long timeout) {
        long end = System.currentTimeMillis() + timeout;
        try {
            for (long left = timeout; !loaded && left > 0; left = end - System.currentTimeMillis()) wait(left);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void createEntry(String user, String name, String[] groups) throws XMPPException {
        createEntry(user, name, null, null, null, groups);
    }

    /**
     * Asks user for friendship: a subscribe presence with the sender's card id, the id of the card it
     * is meant for and a status text. The entry appears once the server reports the friendship.
     */
    public void createEntry(String user, String name, String identityId, String toId, String status,
            String[] groups) throws XMPPException {
        if (!connection.isAuthenticated()) throw new XMPPException("Not logged in to server.");
        Presence request = new Presence(Presence.Type.subscribe);
        request.setTo(user);
        request.setIdentityId(identityId);
        request.setToId(toId);
        request.setStatus(status);
        connection.sendPacket(request);
    }

    public RosterEntry getEntry(String user) {
        return user == null ? null : entries.get(user.split("/")[0]);
    }

    /** Ends a friendship; as in Smack, a null entry throws NullPointerException and an unknown one is ignored. */
    public void removeEntry(RosterEntry entry) throws XMPPException {
        if (!connection.isAuthenticated()) throw new XMPPException("Not logged in to server.");
        if (entries.remove(entry.getUser()) == null) return;
        Presence removal = new Presence(Presence.Type.unsubscribe);
        removal.setTo(entry.getUser());
        connection.sendPacket(removal);
    }
}
