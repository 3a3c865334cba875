/*
 * Fetches a batch of messages for one user through the service provider. It passes the starting
 * messageId, a count and a fixed false flag, and keeps the list returned.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.MessageInfo;

import java.util.List;

public class FetchMessageTask extends FoxflyTask<Context> {

	private int userId;
	private int messageId;
	private int count;
	private List<MessageInfo> messages;

	public FetchMessageTask(Context context, int userId, int messageId,
			int count) {
		super(context);
		this.userId = userId;
		this.messageId = messageId;
		this.count = count;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		// The fourth argument is always false here.
		messages = Application.getServiceProvider().getMessages(userId,
				messageId, count, false);
	}

	public List<MessageInfo> getMessages() {
		return messages;
	}

}
