/*
 * Stores one summary row per chat partner in a SQLite table keyed on to_id. Each row holds the
 * partner's name, avatar and verified flag, the latest message's text, image, audio and duration,
 * and a running counter. Inserts build ContentValues either from a ConversationInfo through
 * makeValues or directly from parameters. Because to_id replaces on conflict, an insert for an
 * existing partner overwrites the whole row rather than adding a second one. The counting inserts
 * first read the stored count with getConversationCount and then write it back plus one. Reads
 * turn rows back into ConversationInfo objects with a nested MessageInfo.
 */
package com.lanrarex.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanrarex.android.Application;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.type.ConversationInfo;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.MessageInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConversationDatabase extends FoxflyDatabaseHelper {

	public final static String TABLE_NAME = "conversation_table";
	
	public final static String CONVERSATION_ID = "conversation_id";

	public final static String FROM_ID = "from_id";

	public final static String TO_ID = "to_id";

	public final static String COUNT = "count";

	public final static String MESSAGE_BODY = "message_body";

	public final static String MESSAGE_SENDTIME = "message_sendtime";
	
	public final static String MESSAGE_IMAGE = "message_image";

	public final static String MESSAGE_AUDIO = "message_audio";

	public final static String MESSAGE_DURATION = "message_duration";
	
	public final static String USER_NAME = "user_name";
	
	public final static String USER_HEAD_IMAGE = "user_head_image";
	
	public final static String WEIBO_VERIFIED = "weibo_verified";

	/**
	 * "on conflict replace" on to_id means a second insert for the same partner deletes the old
	 * row and writes the new one, so any column the new values leave out comes back as NULL
	 * instead of keeping its old value.
	 */
	public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ "(to_id integer primary key on conflict replace, from_id integer, conversation_id integer, count integer, message_body text, message_sendtime long, message_image text, user_name text, user_head_image text, weibo_verified integer, message_audio text, message_duration long)";

	/**
	 * All twelve columns, used as the projection for the lookup and listing queries below.
	 */
	public final static String[] COLUMNS = { CONVERSATION_ID, FROM_ID,TO_ID,
			COUNT, MESSAGE_BODY, MESSAGE_SENDTIME, MESSAGE_IMAGE, USER_NAME,
			USER_HEAD_IMAGE, WEIBO_VERIFIED, MESSAGE_AUDIO, MESSAGE_DURATION };

	public ConversationDatabase(Context context) {
		super(context);
	}

	/**
	 * Writes the object as given, including its own count, and replaces any existing row for the
	 * same to_id.
	 */
	public void insertItem(ConversationInfo conversationInfo) {
		getDatabase().insert(TABLE_NAME, null, makeValues(conversationInfo));
	}

	/**
	 * Changes the caller's object: msg becomes its latest message and its in-memory count rises by
	 * one before the write, so a ConversationInfo holding count 2 is stored with count 3. The
	 * stored count is not read here.
	 */
	public void insertItem(ConversationInfo conversationInfo, MessageInfo msg) {
		conversationInfo.setLatestMessage(msg);
		conversationInfo.setCount(conversationInfo.getCount()+1);
		getDatabase().insert(TABLE_NAME, null, makeValues(conversationInfo));
	}

	public void insertItems(List<ConversationInfo> conversationInfos) {
		// All rows go in one transaction. If any insert or makeValues throws,
		// setTransactionSuccessful is skipped and endTransaction rolls back the whole batch. The
		// exception is only printed, so the caller sees no error.
		try {
			getDatabase().beginTransaction();

			for (ConversationInfo item : conversationInfos) {
				getDatabase()
						.insert(TABLE_NAME, null, makeValues(item));
			}

			getDatabase().setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				getDatabase().endTransaction();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 *  first put
	 * @param identityInfo
	 * @param message
	 */
	public void insertItem(IdentityInfo identityInfo, MessageInfo message) {
		
		// Reads the stored counter first, which is 0 when the partner has no row, so the replacing
		// row carries that value plus one. For example, a stored count of 3 becomes 4, and a first
		// message gives 1. The sender id comes from PreferencesUtil.getMyId().
		int count = getConversationCount(identityInfo.getUserId());
		ConversationInfo conversationInfo = new ConversationInfo();
		conversationInfo.setToId(identityInfo.getUserId());
		conversationInfo.setFormId(PreferencesUtil.getMyId());

		conversationInfo.setLatestMessage(message);
		conversationInfo.setUserImage(identityInfo.getHeadImageUrl());
		conversationInfo.setUserName(identityInfo.getFullName());
		conversationInfo.setWeiboVerified(identityInfo.getVerified());
		conversationInfo.setCount(count + 1);

		getDatabase().insert(TABLE_NAME, null, makeValues(conversationInfo));

	}
	
	/**
	 * put user Identity info to conversation table, only for friends
	 * 
	 * @param identityInfo
	 * @param messageBody
	 * @param sendtime
	 * @param messageImage
	 * @param audioLink
	 * @param duration
	 */
	public void insertItem(IdentityInfo identityInfo, String messageBody,
			long sendtime, String messageImage, String audioLink, long duration) {
		
		// Non-friends are skipped without any write. CONVERSATION_ID is not put, so when this
		// replaces an existing row that column ends up NULL.
		if (Application.getUserFriendProvider().isFriend(identityInfo.getUserId())) {
			int count = getConversationCount(identityInfo.getUserId());
			ContentValues values = new ContentValues();
			values.put(FROM_ID, PreferencesUtil.getMyId());
			values.put(MESSAGE_IMAGE, messageImage);
			values.put(TO_ID, identityInfo.getUserId());
			values.put(MESSAGE_BODY, messageBody);
			values.put(MESSAGE_SENDTIME, sendtime);
			values.put(USER_NAME, identityInfo.getFullName());
			values.put(USER_HEAD_IMAGE, identityInfo.getHeadImageUrl());
			values.put(WEIBO_VERIFIED, identityInfo.getVerified());
			values.put(MESSAGE_AUDIO, audioLink);
			values.put(MESSAGE_DURATION, duration);
			values.put(COUNT, count+1);
			
			getDatabase().insert(TABLE_NAME, null, values);
		}

	}
	
	public void updateItem(int toId, String messageBody,
			long sendtime, String messageImage, String audioLink, long duration) {
		ContentValues values = new ContentValues();
		values.put(MESSAGE_BODY, messageBody);
		values.put(MESSAGE_SENDTIME, sendtime);
		values.put(MESSAGE_IMAGE, messageImage);
		values.put(MESSAGE_AUDIO, audioLink);
		values.put(MESSAGE_DURATION, duration);
		// Changes only the message columns of the row for toId. The count, name and avatar stay as
		// stored, and if no row exists nothing is inserted.
		getDatabase().update(TABLE_NAME, values, TO_ID + "=" + toId, null);
	}
	/**
	 * True when a row with this to_id exists; the id is passed as a bound parameter so SQLite does
	 * the matching.
	 */
	public boolean isExsist(int to_id){
		Cursor cursor = getDatabase().query(TABLE_NAME, COLUMNS,
				TO_ID + "= ?", new String[] { String.valueOf(to_id) },null, null, null);
		boolean b=false;
		if (cursor != null && cursor.moveToFirst()) {
			b=true;
		}
		if(cursor!=null)
		cursor.close();
		return b;
		
	}

	/**
	 * Needs a non-null latest message with a non-null send time, because getTime() is called on
	 * it. The time is stored as epoch milliseconds in the long column.
	 */
	private ContentValues makeValues(ConversationInfo conversationInfo) {
		ContentValues values = new ContentValues();
		values.put(CONVERSATION_ID, conversationInfo.getConversationId());
		values.put(FROM_ID, conversationInfo.getFormId());
		values.put(TO_ID, conversationInfo.getToId());
		values.put(COUNT, conversationInfo.getCount());
		values.put(MESSAGE_BODY, conversationInfo.getLatestMessage().getBody());
		values.put(MESSAGE_SENDTIME, conversationInfo.getLatestMessage()
				.getSendTime().getTime());
		
		values.put(MESSAGE_IMAGE, conversationInfo.getLatestMessage()
				.getImageLink());
		values.put(MESSAGE_AUDIO, conversationInfo.getLatestMessage()
				.getAudioLink());
		values.put(MESSAGE_DURATION, conversationInfo.getLatestMessage()
				.getChatVoiceTime());
		values.put(USER_NAME, conversationInfo.getUserName());
		values.put(USER_HEAD_IMAGE, conversationInfo.getUserImage());
		values.put(WEIBO_VERIFIED, conversationInfo.getWeiboVerified());
		return values;
	}

	/**
	 * Matches on conversation_id, so every row sharing that id is removed, whichever partner it
	 * belongs to.
	 */
	public void deleteItemByConversationId(ConversationInfo c) {
		String where = CONVERSATION_ID + "=?";
		String[] whereValue = { String.valueOf(c.getConversationId()) };
		getDatabase().delete(TABLE_NAME, where, whereValue);
	}
	public void deleteItemByToId(int to_id){
		String where = TO_ID + "=?";
		String[] whereValue = { String.valueOf(to_id) };
		getDatabase().delete(TABLE_NAME, where, whereValue);
	}
	public void clear() {
		getDatabase().delete(TABLE_NAME, null, null);

	}

	/**
	 * Sorted by send time, newest first, so the most recent conversation comes first. An empty
	 * table yields an empty list.
	 */
	public List<ConversationInfo> getConversations() {
		List<ConversationInfo> message = new ArrayList<ConversationInfo>();
		Cursor cursor = getDatabase().query(TABLE_NAME, COLUMNS, null, null,
				null, null, MESSAGE_SENDTIME + " DESC", null);
		if (cursor.moveToFirst()) {
			do {
				ConversationInfo conversationInfo = new ConversationInfo();
				MessageInfo messageInfo = new MessageInfo();
				conversationInfo.setConversationId(cursor.getInt(cursor
								.getColumnIndex(CONVERSATION_ID)));
				conversationInfo.setCount(cursor.getInt(cursor
								.getColumnIndex(COUNT)));
				conversationInfo.setFormId(cursor.getInt(cursor
						.getColumnIndex(FROM_ID)));
				conversationInfo.setToId(cursor.getInt(cursor
						.getColumnIndex(TO_ID)));
				messageInfo.setBody(cursor.getString(cursor
						.getColumnIndex(MESSAGE_BODY)));
				// The stored milliseconds are wrapped back into a Date, the reverse of makeValues.
				messageInfo.setSendTime(new Date(cursor.getLong(cursor
						.getColumnIndex(MESSAGE_SENDTIME))));
				messageInfo.setImageLink(cursor.getString(cursor
						.getColumnIndex(MESSAGE_IMAGE)));
				messageInfo.setAudioLink(cursor.getString(cursor
						.getColumnIndex(MESSAGE_AUDIO)));

				messageInfo.setChatVoiceTime(cursor.getLong(cursor
						.getColumnIndex(MESSAGE_DURATION)));

				conversationInfo.setLatestMessage(messageInfo);
				
				conversationInfo.setUserName(cursor.getString(cursor
						.getColumnIndex(USER_NAME)));
				conversationInfo.setUserImage(cursor.getString(cursor
						.getColumnIndex(USER_HEAD_IMAGE)));
				conversationInfo.setWeiboVerified(cursor.getInt(cursor
						.getColumnIndex(WEIBO_VERIFIED)));
				message.add(conversationInfo);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return message;
	}

	/**
	 * Returns the stored counter for the partner, or 0 when no row exists, which is what lets the
	 * counting inserts start at 1.
	 */
	public int getConversationCount(int to_id) {
		Cursor cursor = getDatabase().query(TABLE_NAME, COLUMNS,
				TO_ID + "= ?", new String[] { String.valueOf(to_id) },null, null, null);
		int count=0;
		if (cursor != null && cursor.moveToFirst()) {
			count=cursor.getInt(cursor.getColumnIndex(COUNT));
		}
		if(cursor!=null && !cursor.isClosed()){
		cursor.close();
		}
		return count;
	}
	
	/**
	 * 获取会话的个数
	 * @return
	 */
	public int getCount(){
		// Selecting count(*) gives a single row holding the number of rows, which with the to_id
		// key is the number of distinct partners.
		Cursor cursor = getDatabase().query(TABLE_NAME,
				new String[] {"count(*)"},
				null, null, null,null, null);
		cursor.moveToFirst();
		int result = cursor.getInt(0);
		if(cursor!=null && !cursor.isClosed()){
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * Gives the same answer as isExsist but loads every row and compares to_id in Java. It closes
	 * the cursor early on the first match.
	 */
	public boolean isConversationExsist(int userid) {
		Cursor cursor = getDatabase().query(false, TABLE_NAME,
				COLUMNS, null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				if (userid == cursor.getInt(cursor.getColumnIndex(TO_ID))) {
					cursor.close();
					return true;
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return false;

	}
}
