/*
 * Loads one page of nearby conversations. onExecute stores the NearbyConversationInfo wrapper from
 * the service provider, and onExecuteOk extracts its conversation list for
 * getMoreConversationInfos.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.ConversationInfo;
import com.lanrarex.type.NearbyConversationInfo;

import java.util.List;

public class FetchMoreConversationTask extends FoxflyTask<Context> {

	private int pageIndex;
	private List<ConversationInfo> conversationInfos;
	private NearbyConversationInfo nearbyConversationInfo;

	public FetchMoreConversationTask(Context context, int pageIndex) {
		super(context);

		this.pageIndex = pageIndex;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		// The false flag is passed unchanged on every call.
		nearbyConversationInfo = Application.getServiceProvider()
				.getNearbyConversationInfo(pageIndex, false);
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		// The list is only extracted here, so getMoreConversationInfos returns null until
		// onExecuteOk has run.
		conversationInfos = nearbyConversationInfo.getConversationInfos();
	}

	public List<ConversationInfo> getMoreConversationInfos() {
		return conversationInfos;
	}
}
