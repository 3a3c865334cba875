/*
 * Sends XMPP roster subscription requests for user ids and keeps a ping check alive. A Timer runs
 * a task that pings the server, listens one period for any IQ result, and if none came restarts
 * the notification service and stops the timer. The timer and task sit in shared static fields
 * that clearTimer cancels and nulls.
 */
package com.lanrarex.android.util;

import com.lanrarex.android.Application;
import com.lanrarex.android.log.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Ping;

public class XMPPUtil {

	/**
	 * Milliseconds between runs, and also how long each run waits for a reply.
	 */
	private static final long PERIOD = 60000;
	private static SendPacektTask task;
	private static Timer timer;

	public static final void sendFriendRequest(List<Integer> userIds) {
		XMPPConnection connection = Application.getXmppConnection();
		if (connection == null || !connection.isAuthenticated())
			Log.i("Foxfly", "friend request failed");
		else {
			Roster roster = connection.getRoster();
			if (roster != null) {
				try {
					// One XMPPException ends the loop, so later ids get no request.
					for (int userId : userIds) {
						Log.i("Foxfly", "request name: " + ApplicationUtil.getXmppConnectionUserName(userId));
						roster.createEntry(ApplicationUtil.getXmppConnectionUserName(userId), null, null);
					}
				} catch (XMPPException e) {
					Log.i("Foxfly", "friend request: ", e);
				}
			}
		}
	}
	
	/**
	 * Overwrites the static fields, so resetTimer clears them first; the first ping comes after
	 * time ms.
	 */
	public static void sendPing(final XMPPConnection connection, long time) {
		timer = new Timer();
		task = new SendPacektTask(connection);
		timer.schedule(task, time, PERIOD);
	}
	
	public static synchronized void clearTimer() {
		if (task != null) {
			task.cancel();
			task = null;
		}
		
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	public static final Timer getTimer() {
		return timer;
	}
	
	/**
	 * The first ping comes after two periods, 120000 ms.
	 */
	public static synchronized void resetTimer(XMPPConnection connection) {
		clearTimer();
		sendPing(connection, PERIOD*2);
	}
	
	static class SendPacektTask extends TimerTask {

		private XMPPConnection connection;
		boolean disconnect;
		
		public SendPacektTask(XMPPConnection conn) {
			this.connection = conn;
		}

		@Override
		public void run() {
			if (connection != null && connection.isConnected()) {
				// Assumes the link is lost until the listener sees an IQ result.
				disconnect = true;
				Ping ping = new Ping();
				ping.setFrom(ApplicationUtil.getXmppConnectionUserName(PreferencesUtil.getMyId()));
				try {
					connection.sendPacket(ping);
				} catch (Exception e) {
					// This run still goes on to listen and wait after a failed send.
					clearTimer();
				}
				// any IQ result received before the wait ends means the server is still reachable
				PacketListener listener = new PacketListener() {
					@Override
					public void processPacket(Packet packet) {
						disconnect = false;
					}
				};
				connection.addPacketListener(listener, new IQTypeFilter(IQ.Type.RESULT));
				try {
					// Holds the timer thread for a full period, so runs follow about back to back.
					Thread.sleep(PERIOD);
				} catch (InterruptedException e) {
				}
				connection.removePacketListener(listener);
				Application.log("debug", "xmpp: Send ping to server");
				Application.log("debug", "xmpp: disconnect: "+disconnect);
				if (disconnect) {
					Application.log("debug", "xmpp: reconnect with xmpp server");
					Application.getNotificationManager().startNotificationService();
					clearTimer();
				}
			}
		}
	}
}
