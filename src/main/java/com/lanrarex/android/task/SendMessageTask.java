/*
 * Sends one chat message to a user over XMPP. When the connection is not authenticated or the send
 * throws, it queues the message on the connection for later delivery and starts the notification
 * service. The message is built in the constructor with its packet id set to the serial id, so
 * callers can match it through getSerialId. When there is no connection at all, the message is
 * neither sent nor queued.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.log.Log;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.XMPPUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.util.TextUtil;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

public class SendMessageTask extends FoxflyTask<Context> {
	private int userId;
	private String body;
	private String seridlId;
	private Message sentMessage;
	private XMPPConnection connection;

	public SendMessageTask(Context context, int userId, String body, String serialId) {
		super(context);
		this.userId = userId;
		this.body = body;
		// A null serial id is replaced by a random string, so the message always gets a packet id.
		this.seridlId = serialId == null ? TextUtil.getRandomString() : serialId;
		initMessage();
	}

	@Override
	protected void onExecute() throws FoxflyException {
		connection = Application.getXmppConnection();

		if (connection != null) {
			if (connection != null && connection.isAuthenticated()) {
				try {
					connection.sendPacket(sentMessage);
				} catch (Exception e) {
					Log.i("Foxfly", "send message failed: ", e);
					connection.addPacket(sentMessage);
					Application.getNotificationManager().startNotificationService();
				}
			} else {
				connection.addPacket(sentMessage);
				Application.getNotificationManager().startNotificationService();
			}
		}
	}
	
	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		XMPPUtil.resetTimer(connection);
	}

	public String getSerialId() {
		return this.seridlId;
	}

	private void initMessage() {
		sentMessage = new Message(ApplicationUtil.getXmppConnectionUserName(userId), Message.Type.chat);
		sentMessage.setBody(body);
		sentMessage.setPacketID(seridlId);
	}
}
