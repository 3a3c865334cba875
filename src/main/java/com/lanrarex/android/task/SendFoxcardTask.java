/*
 * Sends a subscription request carrying a status text, either to one user or to each id in a list,
 * through the XMPP roster. onExecute creates roster entries when the connection is connected and
 * authenticated. When it is not, or creating an entry throws, handleFriend queues subscribe
 * presences on the connection and starts the notification service. Afterwards it can start follow
 * tasks for the two weibo accounts. On success it resets the connection timer and shows a
 * confirmation toast.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.log.Log;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.android.util.XMPPUtil;
import com.lanrarex.error.FoxflyException;

import java.util.List;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

public class SendFoxcardTask extends FoxflyBusyTask<Context> {
	private int userId;
	private String weiboId;
	private String tencentWeiboOpenId;
	private int toId;
	private String status;
	private XMPPConnection connection;
	private boolean isAddFav;
	private boolean isAddListene;
	/**
	 * When non-null, this list replaces userId as the target set, and its entries carry no
	 * identity id.
	 */
	private List<Integer> ids;

	public SendFoxcardTask(Context context, int userId, String weiboId, String tencentWeiboOpenId,
			String status, int identityId, boolean isAddFav, boolean isAddListene, 
			List<Integer> ids) {
		super(context, R.string.sending_foxcard);

		this.userId = userId;
		this.weiboId = weiboId;
		this.tencentWeiboOpenId = tencentWeiboOpenId;
		this.status = status;
		this.toId = identityId;
		this.isAddFav = isAddFav;
		this.isAddListene = isAddListene;
		this.ids = ids;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		connection = Application.getXmppConnection();
		if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
			Roster roster = connection.getRoster();
			if(roster != null){
				try {
					if(ApplicationUtil.isDebuggable())
						Log.d("Foxfly", "receiver identity id: " + toId);
					
					if(ids != null){
						for(int i=0; i<ids.size(); i++){
							roster.createEntry(ApplicationUtil.getXmppConnectionUserName(ids.get(i)), null, null, null, status, null);
						}
					}
					else
						roster.createEntry(ApplicationUtil.getXmppConnectionUserName(userId), null, null, String.valueOf(toId), status, null);
				} catch (Exception e) {
					// Any roster failure passes the whole target set to handleFriend, so with a
					// list every id is queued, including those whose entries were created before
					// the exception.
					Log.i("Foxfly", e.getMessage());
					handleFriend();
				}
			}
		}
		else{
			handleFriend();
		}
		
		// These follow-up tasks start whatever the XMPP outcome was, because they sit outside the
		// connection checks.
		if(isAddFav)
			new CreateUserFriendshipTask(getContext(), weiboId).execute();
		if(isAddListene)
			new CreateTencentWeiboFriendshipnotbusyTask(getContext(), tencentWeiboOpenId).execute();
	}
	
	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		
		XMPPUtil.resetTimer(connection);
		WidgetUtil.ToastMessage(getContext(), R.string.foxcard_send_ok);
	}
	
	private Presence createPresence(int userId, int identityId, String myIdentityId) {
		Presence presence = new Presence(Presence.Type.subscribe);
		presence.setFrom(ApplicationUtil.getXmppConnectionUserName(userId));

		// Zero means no identity to address. handleFriend passes 0 for list targets, so their To
		// field stays unset.
		if (identityId != 0) {
			presence.setTo(String.valueOf(identityId));
		}

		presence.setIdentityId(myIdentityId);
		presence.setStatus(status);
		return presence;
	}
	
	// queues subscribe presences to be sent once the connection is back
	private void handleFriend() {
		if(ids != null){
			for(int i=0; i<ids.size(); i++)
				connection.addPacket(createPresence(ids.get(i), 0, null));
		}else{
			connection.addPacket(createPresence(userId, toId, null));
		}
		Application.getNotificationManager().startNotificationService();
	}
}
