/*
 * Stores chat messages in one SQLite table, and tags each row with an unsent flag, an unread flag
 * and the id of the other user. insertItem flattens a MessageInfo into a row. getUnsentMessage
 * rebuilds MessageInfo objects from the matching rows, and getUnreadMessageCount counts the
 * matching rows. The delete methods remove rows by message id, by flag and user, or all at once.
 * The flag-and-user queries and deletes share the WHERE text built by getSelection, and every call
 * reaches the database through the parent's getDatabase().
 */
package com.lanrarex.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanrarex.type.MessageInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageDatebase extends FoxflyDatabaseHelper {

	public MessageDatebase(Context context) {
		super(context);
	}

	public static final String TABLE_NAME = "message_table";
	public static final String ID = "_id";
	public static final String MESSAGE_ID = "message_id";
	public static final String SEND_TIME = "sendtime";
	public static final String DIRECTION = "direction";
	public static final String TYPE = "type";
	public static final String SUBJECT = "subject";
	public static final String BODY = "body";
	public static final String CONVERSATION_ID = "conversation_Id";
	public static final String IMAGE_LINK = "imageLink";
	public static final String SERIAL_ID = "serial_Id";
	public static final String UNSENT = "unsent";
	public static final String UNREAD = "unread";
	public static final String WITH_ID = "with_id";
	public static final String AUDIO_LINK = "audio_link";
	public static final String DURATION = "duration";

	/**
	 * Projection used by the message queries: every stored column except _id. Readers look each
	 * column up by name, so the order here does not matter. The unsent, unread and with_id values
	 * are fetched but never copied into the MessageInfo objects.
	 */
	public static final String[] COLUMNS = new String[] { MESSAGE_ID,
			SEND_TIME, DIRECTION, TYPE, SUBJECT, BODY, CONVERSATION_ID,
			IMAGE_LINK, SERIAL_ID, UNSENT, UNREAD, WITH_ID, AUDIO_LINK,
			DURATION };

	/**
	 * Column names must match the constants above. In SQLite the declared type long gives numeric
	 * affinity, so the millisecond times and durations are kept as integers.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ "(_id integer primary key autoincrement, message_id integer, sendtime long, direction text, type text, subject text, body text, conversation_Id integer, imageLink text,"
			+ " serial_Id text, unsent integer, unread integer, with_id integer, audio_link text, duration long)";

	/**
	 * Writes one row. If message is null, the row holds only the two flags and the user id, and
	 * every message column is left null.
	 */
	public void insertItem(MessageInfo message, boolean isUnsent,
			boolean isUnread, int userId) {
		ContentValues contentValues = new ContentValues();
		if (message != null) {
			contentValues.put(MESSAGE_ID, message.getMessageId());
			// The send time must be non-null, or getTime() throws a NullPointerException. It is
			// stored as epoch milliseconds, and getUnsentMessage turns it back into a Date.
			contentValues.put(SEND_TIME, message.getSendTime().getTime());
			contentValues.put(DIRECTION, message.getDirection());
			contentValues.put(TYPE, message.getType());
			contentValues.put(SUBJECT, message.getSubject());
			contentValues.put(BODY, message.getBody());
			contentValues.put(CONVERSATION_ID, message.getConversationId());
			contentValues.put(IMAGE_LINK, message.getImageLink());
			contentValues.put(SERIAL_ID, message.getSerialId());
			contentValues.put(AUDIO_LINK, message.getAudioLink());
			contentValues.put(DURATION, message.getChatVoiceTime());
		}
		// Flags are stored as 1 or 0 because getSelection matches on '1'; a flag stored any other
		// way would never be selected.
		contentValues.put(UNSENT, isUnsent ? 1 : 0);
		contentValues.put(UNREAD, isUnread ? 1 : 0);
		contentValues.put(WITH_ID, userId);
		getDatabase().insert(TABLE_NAME, ID, contentValues);
	}

	/**
	 * Matches on message_id alone, so rows with that id are removed for every user and whatever
	 * their flags. Duplicate rows all go, and a null message throws before any delete.
	 */
	public void deleteItem(MessageInfo message) {
		String where = MESSAGE_ID + "=?";
		String[] whereValue = { String.valueOf(message.getMessageId()) };
		getDatabase().delete(TABLE_NAME, where, whereValue);
	}

	/**
	 * Removes only this user's rows whose unsent flag is 1; other users' rows and this user's sent
	 * rows stay.
	 */
	public void clearUnsentMessage(int userId) {
		getDatabase().delete(TABLE_NAME, getSelection(UNSENT, userId), null);
	}

	public void clearUnreadMessage(int userId) {
		getDatabase().delete(TABLE_NAME, getSelection(UNREAD, userId), null);
	}

	/**
	 * Empties the table for every user.
	 */
	public void clear() {
		getDatabase().delete(TABLE_NAME, null, null);
	}

	/**
	 * Returns this user's unsent messages, newest send time first, or an empty list when there are
	 * none.
	 */
	public List<MessageInfo> getUnsentMessage(int userId) {
		List<MessageInfo> messages = new ArrayList<MessageInfo>();
		Cursor cursor = getDatabase().query(TABLE_NAME, COLUMNS,
				getSelection(UNSENT, userId), null, null, null,
				MessageDatebase.SEND_TIME + " DESC");
		if (cursor.moveToFirst()) {
			do {
				MessageInfo messageInfo = new MessageInfo();
				messageInfo.setBody(cursor.getString(cursor
						.getColumnIndex(MessageDatebase.BODY)));
				messageInfo
						.setConversationId(cursor.getInt(cursor
								.getColumnIndex(MessageDatebase.CONVERSATION_ID)));
				messageInfo.setDirection(cursor.getString(cursor
						.getColumnIndex(MessageDatebase.DIRECTION)));
				messageInfo.setImageLink(cursor.getString(cursor
						.getColumnIndex(MessageDatebase.IMAGE_LINK)));
				messageInfo.setMessageId(cursor.getInt(cursor
						.getColumnIndex(MessageDatebase.MESSAGE_ID)));
				messageInfo.setSendTime(new Date(cursor.getLong(cursor
						.getColumnIndex(MessageDatebase.SEND_TIME))));
				messageInfo.setSerialId(cursor.getString(cursor
						.getColumnIndex(MessageDatebase.SERIAL_ID)));
				messageInfo.setSubject(cursor.getString(cursor
						.getColumnIndex(MessageDatebase.SUBJECT)));
				messageInfo.setType(cursor.getString(cursor
						.getColumnIndex(MessageDatebase.TYPE)));
				messageInfo.setAudioLink(cursor.getString(cursor
						.getColumnIndex(MessageDatebase.AUDIO_LINK)));
				messageInfo.setChatVoiceTime(cursor.getLong(cursor
						.getColumnIndex(MessageDatebase.DURATION)));
				messages.add(messageInfo);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		return messages;
	}
	
	/**
	 * Counts by stepping through every matching row rather than asking SQLite for count(*). The
	 * result is 0 when nothing matches.
	 */
	public int getUnreadMessageCount(int userId) {
		int count = 0;
		Cursor cursor = getDatabase().query(TABLE_NAME, COLUMNS,
				getSelection(UNREAD, userId), null, null, null,
				null, null);
		if (cursor.moveToFirst()) {
			do {
				count ++;
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		return count;
	}
	
	/**
	 * Builds the flag-and-user filter. For example, getSelection(UNREAD, 7) gives "(unread='1' AND
	 * with_id='7')".
	 */
	private String getSelection(String state, int userId) {
		StringBuilder selection = new StringBuilder();
		selection.append("(").append(state).append("='1'");
		selection.append(" AND ").append(WITH_ID).append("='").append(userId)
				.append("'").append(")");
		return selection.toString();
	}

}
