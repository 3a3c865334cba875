/*
 * Replays packets that were queued on an XMPP connection while it was unavailable. Chat messages
 * are sent again and collected in failedPackets when sending throws. Subscribe presences become
 * roster entries again, built from their from, identity id, to and status fields. Other packets
 * are skipped. Failures start the notification service, and on success the connection's queue is
 * cut down to the failed messages.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

public class SendPacketsTask extends FoxflyTask<Context> {
	private List<Packet> packets;
	private XMPPConnection xmppConnection;
	private List<Packet> failedPackets = new ArrayList<Packet>();

	public SendPacketsTask(Context context, List<Packet> packets, XMPPConnection xmppConnection) {
		super(context);

		this.packets = packets;
		this.xmppConnection = xmppConnection;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		for (Packet item : packets) {
			if (item instanceof Message) {
				try {
					xmppConnection.sendPacket((Message) item);
				} catch (Exception e) {
					failedPackets.add(item);
					Application.getNotificationManager().startNotificationService();
				}
			} else {
				// Subscribe presences that fail are not added to failedPackets, so the trim after
				// the run removes them from the queue.
				if (item instanceof Presence && ((Presence) item).getType() == Presence.Type.subscribe) {
					Roster roster = xmppConnection.getRoster();

					try {
						roster.createEntry(((Presence) item).getFrom(), null,
								((Presence) item).getIdentityId(), ((Presence) item).getTo(),
								((Presence) item).getStatus(), null);
					} catch (Exception e) {
						Application.getNotificationManager().startNotificationService();
					}
				}
			}
		}
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();

		// Empties the connection's queue after the run, keeping only messages whose send failed
		// above.
		xmppConnection.getPackets().retainAll(failedPackets);
	}
}
