package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/** Stand-in: Smack's filter for IQ packets of one type. */
public class IQTypeFilter implements PacketFilter {
    private final IQ.Type type;

    public IQTypeFilter(IQ.Type type) {
        this.type = type;
    }

    @Override
    public boolean accept(Packet packet) {
        return packet instanceof IQ && ((IQ) packet).getType() == type;
    }
}
