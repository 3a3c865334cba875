/*
 * Removes a contact from the XMPP roster of the current connection and, when that works, clears
 * the contact's local traces. onExecute checks that the connection exists and is authenticated,
 * then remove deletes the roster entry. In its finally block, remove broadcasts a removal intent,
 * deletes the stored friend, conversations and applications, and cancels notifications. Without an
 * authenticated connection nothing is removed, the result is marked failed and the notification
 * service is started.
 */
package com.lanrarex.android.task;

import android.content.Context;
import android.content.Intent;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.log.Log;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;

public class RemoveFriendTask extends FoxflyBusyTask<Context> {
	private IdentityInfo identityInfo;
	private XMPPConnection connection;
	/**
	 * Starts true and is cleared only when there is no authenticated connection or removeEntry
	 * throws something other than a NullPointerException. Callers read it through isSuccess.
	 */
	private boolean isSuccessed = true;

	public RemoveFriendTask(Context context, IdentityInfo identityInfo) {
		super(context, R.string.removing);
		this.identityInfo = identityInfo;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		connection = Application.getXmppConnection();

		if (connection != null && connection.isAuthenticated()) {
			Roster roster = connection.getRoster();

			if (roster != null) {
				remove(roster);
			}
		} else {
			isSuccessed = false;
			Application.getNotificationManager().startNotificationService();
		}
	}

	public boolean isSuccess() {
		return isSuccessed;
	}

	private void remove(Roster roster) {
		try {
			roster.removeEntry(roster.getEntry(ApplicationUtil
					.getXmppConnectionUserName(identityInfo.getUserId())));
		} catch (NullPointerException e) {
			// a missing roster entry still counts as removed
		} catch (Exception e) {
			isSuccessed = false;
			Log.d("xmpp", "remove friend failed", e);
		} finally {
			if (isSuccessed) {
				Intent intent = new Intent("INTENT_REMOVE_FRIEND");
				intent.putExtra("IDENTITY_INFO", identityInfo);
				getContext().sendBroadcast(intent);

				Application.getUserFriendProvider().deleteFriend(identityInfo);
				Application.getConversationProvider()
						.deleteConversationByToId(identityInfo.getUserId());
				ApplicationUtil.getNotificationService().cancelAll();
				Application.getUserApplyProvider().deleteApply(
						identityInfo.getUserId());
			}
		}
	}
}
