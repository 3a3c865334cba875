/*
 * Stores friends' full identity records in friend_table. It relies on the parent IdentityDatabase
 * for the shared insert, update, fetch and row-mapping helpers. A single insert skips users who
 * are already stored, while batch inserts skip that check and let the primary key's on conflict
 * replace overwrite existing rows. Friend lists are fetched through the parent's fetchAll variants
 * with connect_time as the ordering column. Lookups by one id or by a list of ids build their own
 * WHERE text.
 */
package com.lanrarex.android.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.lanrarex.android.util.TextUtil;
import com.lanrarex.type.IdentityInfo;

import java.util.ArrayList;
import java.util.List;

public class UserFriendDatabase extends IdentityDatabase {

	public UserFriendDatabase(Context context) {
		super(context);
	}

	public static final String TABLE_NAME = "friend_table";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + "(user_id integer primary key on conflict replace,"
			+ " identity_id integer not null, location text,"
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
	 * Checks isFriend first, so an existing friend's row is left unchanged. Use updateItem to
	 * change stored data.
	 */
	public void insertItem(IdentityInfo identity) {
		if (!isFriend(identity.getUserId())) {
			insertItem(TABLE_NAME, identity);
		}
	}

	/**
	 * Does not check for existing rows, so with on conflict replace a friend already stored is
	 * overwritten by the new record. All inserts commit together.
	 */
	public void insertItems(List<IdentityInfo> identities) {
		getDatabase().beginTransaction();
		for (IdentityInfo identity : identities) {
			insertItem(TABLE_NAME, identity);
		}
		// Marking success before ending is what commits the batch; without it, endTransaction
		// rolls the inserts back. The same holds for updateItems.
		getDatabase().setTransactionSuccessful();
		getDatabase().endTransaction();
	}

	public void updateItem(IdentityInfo identity) {
		updateItem(TABLE_NAME, identity);
	}

	public void updateItems(List<IdentityInfo> identities) {
		getDatabase().beginTransaction();
		for (IdentityInfo identity : identities) {
			updateItem(TABLE_NAME, identity);
		}
		getDatabase().setTransactionSuccessful();
		getDatabase().endTransaction();
	}

	public void deleteItem(IdentityInfo identity) {
		deleteItem(TABLE_NAME, identity.getUserId());
	}

	/**
	 * Matches user_id through a bound ? argument. For example, userId 9 deletes rows where user_id
	 * = 9.
	 */
	@Override
	protected void deleteItem(String tableName, int userId) {
		String where = "user_id" + "=?";
		String[] whereValue = { String.valueOf(userId) };
		getDatabase().delete(tableName, where, whereValue);
	}

	public List<IdentityInfo> fetchAllFriends(int pageNo) {
		return fetchAll(TABLE_NAME, "connect_time", pageNo);
	}

	public List<IdentityInfo> fetchAllFriends(String keyword) {
		return fetchAll(TABLE_NAME, "connect_time", keyword);
	}

	public List<IdentityInfo> fetchAllFriends() {
		return fetchAll(TABLE_NAME, "connect_time");
	}

	/**
	 * Returns null when no row has this user id.
	 */
	public IdentityInfo getFriend(int userId) {
		IdentityInfo identity = null;
		Cursor cursor = getDatabase().query(true, TABLE_NAME, COLUMNS,
				getSelection(userId), null, null, null, null, null);
		if (cursor.moveToFirst())
			identity = makeItem(cursor);
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		return identity;
	}

	public boolean isFriend(int userId) {
		Cursor cursor = getDatabase().query(true, TABLE_NAME, COLUMNS,
				getSelection(userId), null, null, null, null, null);
		boolean result = cursor.moveToFirst();
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		return result;
	}

	public List<IdentityInfo> getFriends(List<Integer> userIds) {
		List<IdentityInfo> identities = new ArrayList<IdentityInfo>();
		// A null projection fetches every column of the table, unlike the COLUMNS projection used
		// by the other queries. The id list is placed inside an IN clause.
		Cursor cursor = getDatabase().query(true, TABLE_NAME, null,
				getSelection(userIds), null, null, null, null, null);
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

	/**
	 * Sorts by connect_time descending and maps only the first row, so the friend with the largest
	 * connect_time is returned. It returns null when the table is empty.
	 */
	public IdentityInfo getLatestFriend() {
		IdentityInfo friend = null;
		Cursor cursor = null;
		cursor = getDatabase().query(TABLE_NAME, COLUMNS, null, null, null,
				null, "connect_time" + " DESC");
		if (cursor.moveToFirst()) {
			friend = makeItem(cursor);
		}
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		return friend;
	}

	/**
	 * count(*) always yields exactly one row, so moving to the first row and reading column 0
	 * gives the total, which is 0 for an empty table.
	 */
	public int getCount() {
		Cursor cursor = getDatabase().query(TABLE_NAME,
				new String[] { "count(*)" }, null, null, null, null, null);
		cursor.moveToFirst();
		int result = cursor.getInt(0);
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		return result;
	}

	public void clear() {
		clear(TABLE_NAME);
	}

	private String getSelection(int userId) {
		StringBuilder selection = new StringBuilder();
		selection.append("(");
		selection.append("user_id" + "=" + "'" + userId + "'");
		selection.append(")");
		return selection.toString();
	}

	/**
	 * Wraps the text from TextUtil.getDelimiterSeperatedString(",", userIds) in "(user_id in
	 * (...))". The list's text is put directly into the SQL.
	 */
	private String getSelection(List<Integer> userIds) {
		StringBuilder selection = new StringBuilder();
		selection.append("(");
		selection.append("user_id").append(" in (")
				.append(TextUtil.getDelimiterSeperatedString(",", userIds))
				.append(")");
		selection.append(")");
		return selection.toString();
	}

}
