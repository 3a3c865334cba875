package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

/** Stand-in: Smack's filter for packets of one class. */
public class PacketTypeFilter implements PacketFilter {
    private final Class<?> packetType;

    public PacketTypeFilter(Class<?> packetType) {
        // Smack's constructor rejects a class that is not a Packet subclass; this stub does not
        // check.
        this.packetType = packetType;
    }

    @Override
    public boolean accept(Packet packet) {
        return packetType.isInstance(packet);
    }
}
