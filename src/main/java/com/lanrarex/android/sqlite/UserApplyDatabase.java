/*
 * Keeps users who have sent an apply request, in a table with the same columns as the other
 * identity tables. insertApplyUser writes only user_id and identity_id, so rows read back leave
 * every other field null. getApplyUsers reads all rows through the parent's COLUMNS projection and
 * makeItem mapping, and clear and deleteItem pass this table's name to the parent helpers.
 */
package com.lanrarex.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanrarex.type.IdentityInfo;

import java.util.ArrayList;
import java.util.List;

public class UserApplyDatabase extends IdentityDatabase {

	public UserApplyDatabase(Context context) {
		super(context);
	}

	public static final String TABLE_NAME = "user_apply_table";

	/**
	 * Because user_id is declared primary key on conflict replace, applying again for the same
	 * user replaces the earlier row instead of failing, which keeps one row per user. identity_id
	 * is not null, so an insert without it fails.
	 */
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
	 * Only the two id columns are written. Profile fields such as full_name stay null until some
	 * other code fills them.
	 */
	public void insertApplyUser(IdentityInfo identity) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("user_id", identity.getUserId());
		contentValues.put("identity_id", identity.getIdentityId());
		getDatabase().insert(TABLE_NAME, null, contentValues);
	}

	public List<IdentityInfo> getApplyUsers() {
		List<IdentityInfo> identities = new ArrayList<IdentityInfo>();
		// The distinct flag drops rows that are identical across the projected columns. There is
		// no filter, so every apply user is returned, in no stated order.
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

}
