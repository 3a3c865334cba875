package org.jivesoftware.smack.packet;

/** Stand-in: Smack's info/query packet; "query" names what it asks or answers (ping, roster). */
public class IQ extends Packet {

    public enum Type {
        GET, SET, RESULT, ERROR
    }

    public IQ() {
        super("iq");
        fields.put("type", "get");
    }

    public Type getType() {
        return Type.valueOf(fields.get("type").toUpperCase());
    }
}
