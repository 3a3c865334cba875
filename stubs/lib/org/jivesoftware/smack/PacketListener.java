package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Packet;

/** Stand-in: Smack's listener for packets that arrive from the server. */
public interface PacketListener {
    void processPacket(Packet packet);
}
