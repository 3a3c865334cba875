package org.jivesoftware.smack.packet;

/** Stand-in: the patched Smack's ping, an IQ get that the server answers with an IQ result. */
public class Ping extends IQ {

    public Ping() {
        fields.put("query", "ping");
    }
}
