package org.jivesoftware.smack.packet;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Stand-in: the patched Smack's packet (no registry serves that library). On the wire a packet is one
 * line of JSON: "kind" (message, presence, iq) and its fields as strings; a roster packet adds "items",
 * a list of {"jid", "subscription"}.
 */
public abstract class Packet {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String ID_PREFIX = java.util.UUID.randomUUID().toString().substring(0, 5) + "-";
    private static int nextId;

    final Map<String, String> fields = new LinkedHashMap<String, String>();

    Packet(String kind) {
        fields.put("kind", kind);
    }

    public String getPacketID() {
        return fields.get("id");
    }

    public void setPacketID(String id) {
        fields.put("id", id);
    }

    public String getFrom() {
        return fields.get("from");
    }

    public void setFrom(String from) {
        fields.put("from", from);
    }

    public String getTo() {
        return fields.get("to");
    }

    public void setTo(String to) {
        fields.put("to", to);
    }

    /** The wire line (JSON, not XML); a packet without an id gets one here, as Smack does. */
    public String toXML() {
        synchronized (Packet.class) {
            if (getPacketID() == null) setPacketID(ID_PREFIX + (++nextId));
        }
        try {
            return JSON.writeValueAsString(fields);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads one wire line into the packet class that its kind names. */
    @SuppressWarnings("unchecked")
    public static Packet parse(String line) throws java.io.IOException {
        Map<String, Object> map = JSON.readValue(line, Map.class);
        Object kind = map.get("kind");
        Packet packet;
        if ("message".equals(kind)) packet = new Message();
        else if ("presence".equals(kind)) packet = new Presence(Presence.Type.available);
        else if ("roster".equals(map.get("query"))) packet = new RosterPacket((List<Map<String, String>>) map.get("items"));
        else if ("ping".equals(map.get("query"))) packet = new Ping();
        else packet = new IQ();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            if (e.getValue() != null && !"items".equals(e.getKey())) packet.fields.put(e.getKey(), e.getValue().toString());
        }
        return packet;
    }
}
