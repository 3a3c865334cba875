/*
 * Builds the full set of notification settings and sends them to the server in a single
 * updateNotiInfos call. The first entry holds the global push time window taken from the
 * constructor. The other eight read their switches from PreferencesUtil inside onExecute, so they
 * reflect preferences at run time rather than at construction.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.NotiInfo;

import java.util.ArrayList;
import java.util.List;

public class UpdateNotiInfoTask extends FoxflyTask<Context> {
	private String time;
	private String time1;

	public UpdateNotiInfoTask(Context context, String time, String time1) {
		super(context);
		this.time = time;
		this.time1 = time1;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		List<NotiInfo> infos = new ArrayList<NotiInfo>();
		// Seconds are appended to both bounds: a time of "22:30" goes out as "22:30:00". A null
		// time would go out as "null:00".
		NotiInfo notiInfo = new NotiInfo("global",
				"push", true, time + ":00", time1 + ":00");
		infos.add(notiInfo);
		// From here on, each entry is a category plus a channel with an on/off flag read from
		// preferences.
		NotiInfo notiInfo1 = new NotiInfo("global",
				"sound", PreferencesUtil.isMessageSoundEnabled());
		infos.add(notiInfo1);
		NotiInfo nInfo = new NotiInfo("chat",
				"push", PreferencesUtil.isConversationPushNotiEnabled());
		infos.add(nInfo);
		NotiInfo nInfo1 = new NotiInfo("friend_accepted",
				"push", PreferencesUtil.isFriendAcceptPushNotiEnabled());
		
		infos.add(nInfo1);
		NotiInfo nInfo2 = new NotiInfo("friend_request",
				"push", PreferencesUtil.isFriendRequestPushNotiEnabled());
		infos.add(nInfo2);
		NotiInfo nInfo3 = new NotiInfo("friend_feed",
				"push", PreferencesUtil.isFriendFeedPushNotiEnabled());
		infos.add(nInfo3);
		// Email entries cover chat, friend_accepted and friend_request only; friend_feed has a
		// push entry but no email entry.
		NotiInfo nInfo4 = new NotiInfo("chat",
				"email", PreferencesUtil.isEmailConversationPushNotiEnabled());
		infos.add(nInfo4);
		NotiInfo nInfo5 = new NotiInfo("friend_accepted",
				"email", PreferencesUtil.isEmailFriendAcceptPushNotiEnabled());
		infos.add(nInfo5);
		NotiInfo nInfo6 = new NotiInfo("friend_request",
				"email", PreferencesUtil.isEmailFriendRequestPushNotiEnabled());
		infos.add(nInfo6);

		// Nine entries in total are sent in one request, so adding a new setting means adding
		// another entry to this list.
		Application.getServiceProvider().updateNotiInfos(infos);
	}
}
