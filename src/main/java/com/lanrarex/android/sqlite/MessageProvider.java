/*
 * Thin wrapper that creates one MessageDatebase from the given context and forwards each call to
 * it without further logic. close() passes through to the helper's own close.
 */
package com.lanrarex.android.sqlite;

import android.content.Context;

import com.lanrarex.type.MessageInfo;

import java.util.List;

public class MessageProvider {

	private MessageDatebase datebase;

	public MessageProvider(Context context) {
		datebase = new MessageDatebase(context);
	}

	public void addMessage(MessageInfo message, boolean isUnsent,
			boolean isUnread, int userId) {
		datebase.insertItem(message, isUnsent, isUnread, userId);
	}

	public void deleteMessage(MessageInfo message) {
		datebase.deleteItem(message);
	}

	public void clearUnsentMessage(int userId) {
		datebase.clearUnsentMessage(userId);
	}

	public void clearUnreadMessage(int userId) {
		datebase.clearUnreadMessage(userId);
	}

	public List<MessageInfo> getUnsentMessages(int userId) {
		List<MessageInfo> messages = null;
		messages = datebase.getUnsentMessage(userId);
		return messages;
	}

	public int getUnreadMessageCount(int userId) {
		// The -1 is always overwritten, so callers get the database's count, which is 0 or more.
		int count = -1;
		count = datebase.getUnreadMessageCount(userId);
		return count;
	}

	public void clear() {
		datebase.clear();
	}

	public void close() {
		datebase.close();
	}

}
