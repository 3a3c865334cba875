/*
 * Records blocked users by user id. insertBlackUser stores only user_id, which this table allows
 * because its identity_id, unlike the other identity tables, is nullable. insertBlackUserIds wraps
 * many such inserts in one transaction. isBlackUser and getBlackUsers read the table back, and
 * clear and deleteItem use the parent's helpers with this table's name.
 */
package com.lanrarex.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanrarex.type.IdentityInfo;

import java.util.ArrayList;
import java.util.List;

public class UserBlackListDatabase extends IdentityDatabase {

	public static final String TABLE_NAME = "user_black_list_table";

	public UserBlackListDatabase(Context context) {
		super(context);
	}

	/**
	 * identity_id has no not null constraint here, so a row holding only user_id can be inserted.
	 * On conflict replace makes a repeated id overwrite its row rather than fail.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + "(user_id integer primary key on conflict replace,"
			+ " identity_id integer, location text,"
			+ " location_id integer, event_id integer, full_name text,"
			+ " country text, city text, mobile text, adress text,"
			+ " image_url text, update_time long, create_time long,"
			+ " is_default integer, title text, position text, company text,"
			+ " industry text, web text, email text, im text, twitter text,"
			+ " country_code integer, keyword text, join_event_time long,"
			+ " industry_id integer, verified integer, info_completion integer,"
			+ " sns_account text, connect_time long, friend_count integer,"
			+ " commonFollowerCount integer, followerCount integer,"
			+ " distance integer, request_message text, iam text,"
			+ " state integer, relationShip text, lunar text, gender integer,"
			+ " constellation text, birthday text, hometown_id integer,"
			+ " tencent_weibo_verified integer, tencent_weibo_openid text,"
			+ " tencent_weibo_listeners integer, tencent_weibo_site text,"
			+ " renren_uid integer, renren_vip integer,"
			+ " renren_friends_count integer, renren_web_site text)";
	
	/**
	 * Builds an exact match on one user. For example, getSelection(42) gives "(user_id='42')".
	 */
	private String getSelection(int userId) {
		StringBuilder selection = new StringBuilder();
		selection.append("(");
		selection.append("user_id" + "=" + "'" + userId + "'");
		selection.append(")");
		return selection.toString();
	}

	/**
	 * Blocking an already blocked user replaces the existing row, so the table never holds the
	 * same id twice.
	 */
	public void insertBlackUser(int userId) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("user_id", userId);
		getDatabase().insert(TABLE_NAME, null, contentValues);
	}

	/**
	 * All inserts in the loop share one transaction. An empty list opens and commits a transaction
	 * that writes nothing.
	 */
	public void insertBlackUserIds(List<Integer> userIds) {
		getDatabase().beginTransaction();
		for (int userId : userIds) {
			insertBlackUser(userId);
		}
		// Must come before endTransaction, or ending the transaction rolls back every insert in
		// the batch.
		getDatabase().setTransactionSuccessful();
		getDatabase().endTransaction();
	}

	public List<IdentityInfo> getBlackUsers() {
		List<IdentityInfo> identities = new ArrayList<IdentityInfo>();
		Cursor cursor = getDatabase().query(true, TABLE_NAME, COLUMNS, null,
				null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				IdentityInfo identity = makeItem(cursor);
				identities.add(identity);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		return identities;
	}

	public void clear() {
		clear(TABLE_NAME);
	}

	public void deleteItem(int userId) {
		deleteItem(TABLE_NAME, userId);
	}

	/**
	 * True when at least one row matches, because moveToFirst returns false on an empty cursor.
	 */
	public boolean isBlackUser(int userId) {
		Cursor cursor = getDatabase().query(true, TABLE_NAME, COLUMNS,
				getSelection(userId), null, null, null, null, null);
		boolean result = cursor.moveToFirst();
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		return result;
	}

}
