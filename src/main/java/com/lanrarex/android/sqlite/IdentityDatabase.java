/*
 * Maps IdentityInfo objects to and from rows of SQLite tables whose names each caller passes in,
 * so one column layout can serve several tables. createTable supplies the schema, makeValues turns
 * an object into ContentValues keyed by the column constants, and makeItem reads a cursor row back
 * by looking each column up by name. The insert, fetch, update and delete methods wrap the handle
 * that getDatabase() returns, reusing these two mappings. Dates are kept as millisecond longs, and
 * readDate turns SQL NULL back into a null Date.
 */
package com.lanrarex.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanrarex.type.IdentityInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Abstract base that holds the identity column layout and row mapping; subclasses pick the table
 * names that the protected methods receive.
 */
public abstract class IdentityDatabase extends FoxflyDatabaseHelper {

	public static final String USER_ID = "user_id";
	public static final String IDENTITY_ID = "identity_id";
	public static final String LOCATION = "location";
	public static final String LOCATION_ID = "location_id";
	public static final String EVENT_ID = "event_id";
	public static final String FULL_NAME = "full_name";
	public static final String COUNTRY = "country";
	public static final String CITY = "city";
	public static final String MOBILE = "mobile";
	/**
	 * The string value, not the constant's name, is the column name in the schema, so raw SQL
	 * should use the constant rather than retype the name.
	 */
	public static final String ADDRESS = "adress";
	public static final String IMAGE_URL = "image_url";
	public static final String UPDATE_TIME = "update_time";
	public static final String CREATE_TIME = "create_time";
	/**
	 * Holds isDefault() as 1 or 0; makeItem reads any nonzero value as true.
	 */
	public static final String CURRENT = "is_default";
	public static final String TITLE = "title";
	public static final String POSITION = "position";
	public static final String COMPANY = "company";
	public static final String INDUSTRY = "industry";
	public static final String WEB = "web";
	public static final String EMAIL = "email";
	public static final String IM = "im";
	public static final String TWITTER = "twitter";
	public static final String COUNTRY_CODE = "country_code";
	public static final String KEYWORD = "keyword";
	public static final String JOIN_EVENT_TIME = "join_event_time";
	public static final String INDUSTRY_ID = "industry_id";
	public static final String VERIFIED = "verified";
	public static final String SNS_ACCOUNT = "sns_account";
	public static final String INFO_COMPLETION = "info_completion";
	public static final String CONNECT_TIME = "connect_time";
	public static final String FRIEND_COUNT = "friend_count";
	public static final String DISTANCE = "distance";
	public static final String COMMON_FOLLOWER_COUNT = "commonFollowerCount";
	public static final String FOLLOWER_COUNT = "followerCount";	
	public static final String REQUEST_MESSAGE = "request_message";
	public static final String IAM = "iam";
	public static final String STATE = "state";
	public static final String RELATIONSHIP = "relationShip";
	public static final String LUNAR = "lunar";
	public static final String GENDER = "gender";
	public static final String CONSTELLATION = "constellation";
	public static final String BIRTHDAY = "birthday";
	public static final String HOMETOWN_ID = "hometown_id";
	public static final String TENCENT_WEIBO_VERIFIED = "tencent_weibo_verified";
	public static final String TENCENT_WEIBO_OPENID = "tencent_weibo_openid";
	public static final String TENCENT_WEIBO_LISTENERS = "tencent_weibo_listeners";
	public static final String TENCENT_WEIBO_SITE = "tencent_weibo_site";
	public static final String RENREN_UID = "renren_uid";
	public static final String RENREN_VIP = "renren_vip";
	public static final String RENREN_FRIENDS_COUNT = "renren_friends_count";
	public static final String RENREN_WEB_SITE = "renren_web_site";
	
	/**
	 * Projection for the two ordered fetchAll overloads. makeItem looks up every column it reads
	 * by name, so any column added to createTable and makeItem must also be added here, or those
	 * fetches cannot find it.
	 */
	public static final String[] COLUMNS = new String[] {
			USER_ID, IDENTITY_ID, LOCATION, LOCATION_ID, EVENT_ID, FULL_NAME,
			COUNTRY, CITY, MOBILE, ADDRESS, IMAGE_URL, UPDATE_TIME,
			CREATE_TIME, CURRENT, TITLE, POSITION, COMPANY, INDUSTRY, WEB,
			EMAIL, IM, TWITTER, COUNTRY_CODE, KEYWORD, JOIN_EVENT_TIME,
			INDUSTRY_ID, VERIFIED, INFO_COMPLETION, SNS_ACCOUNT,
			CONNECT_TIME, FRIEND_COUNT, COMMON_FOLLOWER_COUNT,FOLLOWER_COUNT,DISTANCE,REQUEST_MESSAGE,IAM,STATE,RELATIONSHIP,LUNAR,GENDER,CONSTELLATION,BIRTHDAY,HOMETOWN_ID, TENCENT_WEIBO_VERIFIED, TENCENT_WEIBO_OPENID, TENCENT_WEIBO_LISTENERS, TENCENT_WEIBO_SITE,RENREN_UID, RENREN_VIP, RENREN_FRIENDS_COUNT, RENREN_WEB_SITE
			};

	public IdentityDatabase(Context context) {
		super(context);
	}
	
	/**
	 * Builds the CREATE TABLE statement for the given name, which is concatenated unquoted and
	 * must be a valid identifier. IF NOT EXISTS makes repeat calls harmless. USER_ID as integer
	 * primary key is the rowid alias, so one row per user id. SQLite gives the declared type long
	 * NUMERIC affinity, which still stores the millisecond values as integers.
	 */
	protected String createTable(final String table) {

		return "CREATE TABLE IF NOT EXISTS " + table + "(" + USER_ID + " integer primary key, "
				+ IDENTITY_ID + " integer not null, " + LOCATION + " text, "
				+ LOCATION_ID + " integer, " + EVENT_ID + " integer, "
				+ FULL_NAME + " text, " + COUNTRY + " text, " + CITY + " text, "
				+ MOBILE + " text, " + ADDRESS + " text, " + IMAGE_URL
				+ " text, " + UPDATE_TIME + " long, " + CREATE_TIME + " long, "
				+ CURRENT + " integer, " + TITLE + " text, " + POSITION
				+ " text, " + COMPANY + " text, " + INDUSTRY + " text, " + WEB
				+ " text, " + EMAIL + " text, " + IM + " text, " + TWITTER
				+ " text, " + COUNTRY_CODE + " integer, " + KEYWORD + " text, "
				+ JOIN_EVENT_TIME + " long, " + INDUSTRY_ID + " integer, "
				+ VERIFIED + " integer, " + INFO_COMPLETION + " integer, "
				+ SNS_ACCOUNT + " text, " + CONNECT_TIME + " long, "
				+ FRIEND_COUNT + " integer, " + COMMON_FOLLOWER_COUNT
				+ " integer, "+ FOLLOWER_COUNT + " integer, "+ DISTANCE + " integer, "+ REQUEST_MESSAGE + " text, "+ IAM + " text, "+ STATE + " integer, "+ RELATIONSHIP + " text, " + LUNAR + " text, "+ GENDER + " integer, "+ CONSTELLATION + " text, "+ BIRTHDAY + " text, "+ HOMETOWN_ID + " integer, "+ TENCENT_WEIBO_VERIFIED + " integer, "+ TENCENT_WEIBO_OPENID + " text, "+ TENCENT_WEIBO_LISTENERS + " integer, "+ TENCENT_WEIBO_SITE + " text, "+ RENREN_UID + " integer, "+ RENREN_VIP + " integer, "+ RENREN_FRIENDS_COUNT + " integer, "+ RENREN_WEB_SITE + " text)";
	}
	
	/**
	 * Builds a complete row, USER_ID included, for insertItem. Dates that are null are left out,
	 * so the column stays NULL on insert and readDate returns null for it later.
	 */
	protected ContentValues makeValues(IdentityInfo identity) {
		ContentValues values = new ContentValues();
		values.put(USER_ID, identity.getUserId());
		values.put(IDENTITY_ID, identity.getIdentityId());
		values.put(LOCATION, identity.getLocation());
		values.put(LOCATION_ID, identity.getLocationId());
		values.put(EVENT_ID, identity.getEventId());
		values.put(FULL_NAME, identity.getFullName());
		values.put(COUNTRY, identity.getCountry());
		values.put(CITY, identity.getCity());
		values.put(MOBILE, identity.getMobile());
		values.put(ADDRESS, identity.getAddress());
		values.put(IMAGE_URL, identity.getHeadImageUrl());
		// Date fields are stored as epoch milliseconds via getTime().
		if (identity.getUpdateTime() != null) {
			values.put(UPDATE_TIME, identity.getUpdateTime().getTime());
		}
		if (identity.getCreateTime() != null) {
			values.put(CREATE_TIME, identity.getCreateTime().getTime());
		}
		// A boolean has no SQLite column type, so it is stored as 1 or 0.
		values.put(CURRENT, identity.isDefault() ? 1 : 0);
		values.put(TITLE, identity.getTitle());
		values.put(POSITION, identity.getPosition());
		values.put(COMPANY, identity.getCompany());
		values.put(INDUSTRY, identity.getIndustry());
		values.put(WEB, identity.getWeb());
		values.put(EMAIL, identity.getEmail());
		values.put(IM, identity.getIm());
		values.put(TWITTER, identity.getTwitter());
		values.put(COUNTRY_CODE, identity.getCountryCode());
		values.put(KEYWORD, identity.getKeyWords());
		if (identity.getJoinEventTime() != null) {
			values.put(JOIN_EVENT_TIME, identity.getJoinEventTime().getTime());
		}
		values.put(INDUSTRY_ID, identity.getIndustryId());
		values.put(VERIFIED, identity.getVerified());
		values.put(INFO_COMPLETION, identity.getInfoCompletion());
		values.put(SNS_ACCOUNT, identity.getSnsAccount());
		values.put(DISTANCE, identity.getDistance());
		// Unlike the other dates, connect time is never left NULL: a missing value becomes the
		// current time. makeItem relies on this, because it reads CONNECT_TIME without a null
		// check.
		if (identity.getConnectTime() != null) {
			values.put(CONNECT_TIME, identity.getConnectTime().getTime());
		} else {
			values.put(CONNECT_TIME, new Date().getTime());
		}
		values.put(FRIEND_COUNT, identity.getFriendCount());
		values.put(COMMON_FOLLOWER_COUNT, identity.getCommonFollowerCount());
		values.put(IAM, identity.getIam());
		values.put(STATE, identity.getState());
		values.put(FOLLOWER_COUNT, identity.getFollowersCount());
		values.put(RELATIONSHIP, identity.getRelationShip());
		values.put(LUNAR, identity.getLunar());
		
		values.put(GENDER, identity.getGender());
		values.put(BIRTHDAY,identity.getBirthday());
		values.put(CONSTELLATION,identity.getConstellation());
		values.put(HOMETOWN_ID, identity.getHometownId());
		
        values.put(TENCENT_WEIBO_OPENID,identity.getTencentWeiboOpenid());
        values.put(TENCENT_WEIBO_VERIFIED,identity.getTencentWeiboIsVip());
        values.put(TENCENT_WEIBO_LISTENERS,identity.getTencentWeiboFansCount());
        values.put(TENCENT_WEIBO_SITE,identity.getTencentWeiboUrl());
        
        values.put(RENREN_UID,identity.getRenrenUid());
        values.put(RENREN_VIP,identity.getRenrenStar());
        values.put(RENREN_FRIENDS_COUNT,identity.getRenrenFriendsCount());
        values.put(RENREN_WEB_SITE,identity.getRenrenWebUrl());
        
		return values;
	}
	
	/**
	 * Adds one row built by makeValues. Because USER_ID is the primary key, inserting an id that
	 * already exists makes SQLiteDatabase.insert fail and return -1, which is not checked here;
	 * updateItem is the path that changes an existing row.
	 */
	protected void insertItem(final String table,IdentityInfo item) {
		getDatabase().insert(table, null, makeValues(item));
	}

	/**
	 * Returns one page of at most 20 rows. The limit string is offset,count, so pageNo 0 gives
	 * "0,20" (rows 1 to 20) and pageNo 2 gives "40,20" (rows 41 to 60). A page past the end gives
	 * an empty list. field is concatenated into ORDER BY, so it must be a column name.
	 */
	protected List<IdentityInfo> fetchAll(final String table,final String field,final int pageNo) {

		List<IdentityInfo> ret = new ArrayList<IdentityInfo>();
		// Pages of 20 rows, newest first by the given column
		Cursor cursor = getDatabase().query(table, COLUMNS, null, null, null,
				null, field + " DESC", pageNo * 20+ ",20");

		// moveToFirst returns false on an empty result, so the loop is skipped and an empty list
		// is returned rather than null.
		if (cursor.moveToFirst()) {
			do {
				ret.add(makeItem(cursor));
			} while (cursor.moveToNext());
		}

		// The cursor is closed once every row has been copied into IdentityInfo objects, so the
		// returned list does not depend on it.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return ret;
	}
	
	/**
	 * Searches by substring of FULL_NAME; the field argument plays no part in the query. The
	 * projection is null, which selects every column, so makeItem finds all names. String.format
	 * turns %% into a literal %, so key "li" becomes "%li%" and matches "Alice". Any % or _ inside
	 * key also act as LIKE wildcards, SQLite's LIKE ignores ASCII case, a null key becomes
	 * "%null%", and no ORDER BY is given.
	 */
	protected List<IdentityInfo> fetchAll(final String table,final String field,final String key) {

		List<IdentityInfo> ret = new ArrayList<IdentityInfo>();
		
		Cursor cursor = getDatabase().query(table, null, FULL_NAME+" like ?", new String[] { String.format("%%%s%%", key) }, null,
				null, null);

		if (cursor.moveToFirst()) {
			do {
				ret.add(makeItem(cursor));
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return ret;
	}

	/**
	 * Same as the paged overload but with no limit, returning every row sorted descending by
	 * field.
	 */
	protected List<IdentityInfo> fetchAll(final String table,final String field) {
		List<IdentityInfo> ret = new ArrayList<IdentityInfo>();
		Cursor cursor = getDatabase().query(table, COLUMNS, null, null, null,
				null, field + " DESC");

		if (cursor.moveToFirst()) {
			do {
				ret.add(makeItem(cursor));
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return ret;
	}

	/**
	 * Rewrites an existing row matched by user id. It leaves user_id, identity_id, create_time and
	 * connect_time as stored. When getUpdateTime() or getJoinEventTime() is null, that column
	 * keeps its old value instead of being cleared, unlike insertItem, which leaves it NULL.
	 */
	protected void updateItem(final String table,IdentityInfo item) {
		ContentValues values = new ContentValues();
		
		values.put(LOCATION, item.getLocation());
		values.put(LOCATION_ID, item.getLocationId());
		values.put(EVENT_ID, item.getEventId());
		values.put(FULL_NAME, item.getFullName());
		values.put(COUNTRY, item.getCountry());
		values.put(CITY, item.getCity());
		values.put(MOBILE, item.getMobile());
		values.put(ADDRESS, item.getAddress());
		values.put(IMAGE_URL, item.getHeadImageUrl());
		if (item.getUpdateTime() != null) {
			values.put(UPDATE_TIME, item.getUpdateTime().getTime());
		}
		values.put(CURRENT, item.isDefault() ? 1 : 0);
		values.put(TITLE, item.getTitle());
		values.put(POSITION, item.getPosition());
		values.put(COMPANY, item.getCompany());
		values.put(INDUSTRY, item.getIndustry());
		values.put(WEB, item.getWeb());
		values.put(EMAIL, item.getEmail());
		values.put(IM, item.getIm());
		values.put(TWITTER, item.getTwitter());
		values.put(COUNTRY_CODE, item.getCountryCode());
		values.put(KEYWORD, item.getKeyWords());
		if (item.getJoinEventTime() != null) {
			values.put(JOIN_EVENT_TIME, item.getJoinEventTime().getTime());
		}
		
		values.put(INDUSTRY_ID, item.getIndustryId());
		values.put(VERIFIED, item.getVerified());
		values.put(INFO_COMPLETION, item.getInfoCompletion());
		values.put(SNS_ACCOUNT, item.getSnsAccount());
		values.put(DISTANCE, item.getDistance());
		values.put(FOLLOWER_COUNT, item.getFollowersCount());
		values.put(FRIEND_COUNT, item.getFriendCount());
		values.put(COMMON_FOLLOWER_COUNT, item.getCommonFollowerCount());
		values.put(IAM, item.getIam());
		values.put(STATE, item.getState());
		values.put(RELATIONSHIP, item.getRelationShip());
		values.put(LUNAR,item.getLunar());
		values.put(GENDER, item.getGender());
		values.put(BIRTHDAY,item.getBirthday());
		values.put(CONSTELLATION,item.getConstellation());
	    values.put(HOMETOWN_ID, item.getHometownId());
		
	    values.put(TENCENT_WEIBO_OPENID,item.getTencentWeiboOpenid());
        values.put(TENCENT_WEIBO_VERIFIED,item.getTencentWeiboIsVip());
        values.put(TENCENT_WEIBO_LISTENERS,item.getTencentWeiboFansCount());
        values.put(TENCENT_WEIBO_SITE,item.getTencentWeiboUrl());
        
        values.put(RENREN_UID,item.getRenrenUid());
        values.put(RENREN_VIP,item.getRenrenStar());
        values.put(RENREN_FRIENDS_COUNT,item.getRenrenFriendsCount());
        values.put(RENREN_WEB_SITE,item.getRenrenWebUrl());
 	    
        // USER_ID is the primary key, so this changes at most one row. If no row has that id,
        // nothing is written and no row is created.
        getDatabase().update(table, values,USER_ID+"="+item.getUserId(), null);
	}

	/**
	 * With a null where clause, the given sns account is written to every row of the table, not to
	 * a single identity.
	 */
	protected void updateItem(final String table,String snsAccount) {
		
		ContentValues values = new ContentValues();
		values.put(SNS_ACCOUNT, snsAccount);
        getDatabase().update(table, values, null, null);
	}
	
	/**
	 * The id is passed as a bound argument. An id with no matching row deletes nothing.
	 */
	protected void deleteItem(final String table,int userId) {
		final String whereClause = USER_ID + "=?";
		final String[] whereArgs = { String.valueOf(userId) };
		getDatabase().delete(table, whereClause, whereArgs);
	}
	
	/**
	 * Removes all rows but keeps the table, so later inserts need no createTable call.
	 */
	protected void clear(final String table) {
		getDatabase().delete(table, null, null);
	}
	
	/**
	 * Builds an IdentityInfo from the cursor's current row. Columns are found by name, so it works
	 * with both the COLUMNS projection and the null projection used by the name search. String
	 * columns that are NULL come back as null, while integer columns read through Android's SQLite
	 * cursor come back as 0.
	 */
	protected IdentityInfo makeItem(Cursor cursor) {
		IdentityInfo identity = new IdentityInfo();
		identity.setAddress(cursor.getString(cursor.getColumnIndex(ADDRESS)));
		identity.setCity(cursor.getString(cursor.getColumnIndex(CITY)));
		identity.setCommonFollowerCount(cursor.getInt(cursor.getColumnIndex(COMMON_FOLLOWER_COUNT)));
		identity.setCompany(cursor.getString(cursor.getColumnIndex(COMPANY)));
		// Read directly, with no NULL check, because makeValues always writes a connect time. A
		// NULL here would become the epoch, not null.
		identity.setConnectTimeForDB(new Date(cursor.getLong(cursor
				.getColumnIndex(CONNECT_TIME))));
		identity.setCountry(cursor.getString(cursor.getColumnIndex(COUNTRY)));
		identity.setCountryCode(cursor.getInt(cursor
				.getColumnIndex(COUNTRY_CODE)));
		// Create, join and update times can be NULL, because insert and update skip them when
		// absent, so they go through readDate.
		identity.setCreateTime(readDate(cursor, CREATE_TIME));
		identity.setDefault(cursor.getInt(cursor.getColumnIndex(CURRENT))!=0);
		identity.setDistance(cursor.getInt(cursor.getColumnIndex(DISTANCE)));
		identity.setEmail(cursor.getString(cursor.getColumnIndex(EMAIL)));
		identity.setEventId(cursor.getInt(cursor.getColumnIndex(EVENT_ID)));
		identity.setFriendCount(cursor.getInt(cursor.getColumnIndex(FRIEND_COUNT)));
		identity.setFullName(cursor.getString(cursor.getColumnIndex(FULL_NAME)));
		identity.setHeadImageUrl(cursor.getString(cursor.getColumnIndex(IMAGE_URL)));
		identity.setIdentityId(cursor.getInt(cursor.getColumnIndex(IDENTITY_ID)));
		identity.setIm(cursor.getString(cursor.getColumnIndex(IM)));
		identity.setIndustry(cursor.getString(cursor.getColumnIndex(INDUSTRY)));
		identity.setIndustryId(cursor.getInt(cursor.getColumnIndex(INDUSTRY_ID)));
		identity.setInfoCompletion(cursor.getInt(cursor.getColumnIndex(INFO_COMPLETION)));
		identity.setJoinEventTime(readDate(cursor, JOIN_EVENT_TIME));
		identity.setKeyWords(cursor.getString(cursor.getColumnIndex(KEYWORD)));
		identity.setLocation(cursor.getString(cursor.getColumnIndex(LOCATION)));
		identity.setLocationId(cursor.getInt(cursor.getColumnIndex(LOCATION_ID)));
		identity.setMobile(cursor.getString(cursor.getColumnIndex(MOBILE)));
		identity.setPosition(cursor.getString(cursor.getColumnIndex(POSITION)));
		identity.setSnsAccount(cursor.getString(cursor.getColumnIndex(SNS_ACCOUNT)));
		identity.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
		identity.setTwitter(cursor.getString(cursor.getColumnIndex(TWITTER)));
		identity.setUpdateTime(readDate(cursor, UPDATE_TIME));

		identity.setUserId(cursor.getInt(cursor.getColumnIndex(USER_ID)));
		identity.setVerified(cursor.getInt(cursor.getColumnIndex(VERIFIED)));
		identity.setWeb(cursor.getString(cursor.getColumnIndex(WEB)));
		identity.setIam(cursor.getString(cursor.getColumnIndex(IAM)));
		identity.setState(cursor.getInt(cursor.getColumnIndex(STATE)));
		
		identity.setFollowersCount(cursor.getInt(cursor.getColumnIndex(FOLLOWER_COUNT)));
		identity.setRelationShip(cursor.getString(cursor.getColumnIndex(RELATIONSHIP)));
		
		identity.setBirthday(cursor.getString(cursor.getColumnIndex(BIRTHDAY)));
		identity.setGender(cursor.getInt(cursor.getColumnIndex(GENDER)));
		identity.setConstellation(cursor.getString(cursor.getColumnIndex(CONSTELLATION)));
		identity.setLunar(cursor.getString(cursor.getColumnIndex(LUNAR)));
		identity.setHometownId(cursor.getInt(cursor.getColumnIndex(HOMETOWN_ID)));
		
		identity.setTencentWeiboIsVip(cursor.getInt(cursor.getColumnIndex(TENCENT_WEIBO_VERIFIED)));
		identity.setTencentWeiboOpenid(cursor.getString(cursor.getColumnIndex(TENCENT_WEIBO_OPENID)));
		identity.setTencentWeiboFansCount(cursor.getInt(cursor.getColumnIndex(TENCENT_WEIBO_LISTENERS)));
		identity.setTencentWeiboUrl(cursor.getString(cursor.getColumnIndex(TENCENT_WEIBO_SITE)));
		
		identity.setRenrenUid(cursor.getInt(cursor.getColumnIndex(RENREN_UID)));
		identity.setRenrenStar(cursor.getInt(cursor.getColumnIndex(RENREN_VIP)));
		identity.setRenrenFriendsCount(cursor.getInt(cursor.getColumnIndex(RENREN_FRIENDS_COUNT)));
		identity.setRenrenWebUrl(cursor.getString(cursor.getColumnIndex(RENREN_WEB_SITE)));
		
		return identity;
	}

	/**
	 * Turns a stored millisecond value into a Date. Only SQL NULL gives null: a stored 0 gives the
	 * epoch date, and 86400000 gives one day after it.
	 */
	private static Date readDate(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
	}
	
	
}
