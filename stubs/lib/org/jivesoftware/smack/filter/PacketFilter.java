package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

/** Stand-in: Smack's packet filter (which packets a listener gets). */
public interface PacketFilter {
    boolean accept(Packet packet);
}
