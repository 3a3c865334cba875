package org.jivesoftware.smack.packet;

/**
 * Stand-in: the patched Smack's presence, which carries the sender's card (identity id), the card it
 * is meant for ("toId") and a status text with a friend request.
 */
public class Presence extends Packet {

    public enum Type {
        available, unavailable, subscribe, subscribed, unsubscribe, unsubscribed, error
    }

    public Presence(Type type) {
        super("presence");
        fields.put("type", type.name());
    }

    public Type getType() {
        return Type.valueOf(fields.get("type"));
    }

    public String getStatus() {
        return fields.get("status");
    }

    public void setStatus(String status) {
        fields.put("status", status);
    }

    public String getIdentityId() {
        return fields.get("identityId");
    }

    public void setIdentityId(String identityId) {
        fields.put("identityId", identityId);
    }

    /** The card id the request is meant for (the patched createEntry's fourth argument). */
    public void setToId(String toId) {
        fields.put("toId", toId);
    }
}
