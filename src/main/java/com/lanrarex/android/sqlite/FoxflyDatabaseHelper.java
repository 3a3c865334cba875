/*
 * Creates and upgrades the app's local SQLite store and keeps one writable connection for the
 * helper's lifetime. The constructor opens the database at once, so SQLiteOpenHelper runs onCreate
 * on a fresh install, or onUpgrade when the stored version is older than 14, before any caller can
 * get the handle. onCreate builds nine tables: messages, conversations, five tables sharing one
 * user-profile column set, and two fast-talk tables. onUpgrade discards six of them and reruns
 * onCreate. Callers then work through getDatabase until close releases that connection.
 */
package com.lanrarex.android.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrarex.android.log.Log;

public class FoxflyDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * File name handed to SQLiteOpenHelper; changing it opens a separate empty database rather
	 * than renaming the existing one.
	 */
	private static final String DATABASE_NAME = "foxfly_db";
	/**
	 * Raising this number makes the next open call onUpgrade, which drops the six tables in
	 * dropAllTables and loses their rows.
	 */
	private static final int DATABASE_VERSION = 14;
    /**
     * Set once in the constructor and never reassigned; getDatabase and close both use this same
     * handle.
     */
    private SQLiteDatabase  database;;

	/**
	 * Opening here makes construction do disk work and run any pending create or upgrade, and a
	 * failed open surfaces as an exception from the constructor.
	 */
	public FoxflyDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		openDatabase();
	}

	/**
	 * Every statement uses IF NOT EXISTS, so onUpgrade can call this again safely: tables that
	 * survived the drop keep their old columns and rows, and only missing tables are built.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is autoincrement, so SQLite never reuses an id even after rows are deleted. Columns
		// declared "long" get NUMERIC affinity under SQLite's type rules and store whole numbers
		// as integers.
		db.execSQL("CREATE TABLE IF NOT EXISTS message_table("
				+ "_id integer primary key autoincrement, "
				+ "message_id integer, "
				+ "sendtime long, "
				+ "direction text, "
				+ "type text, "
				+ "subject text, "
				+ "body text, "
				+ "conversation_Id integer, "
				+ "imageLink text, "
				+ "serial_Id text, "
				+ "unsent integer, "
				+ "unread integer, "
				+ "with_id integer, "
				+ "audio_link text, "
				+ "duration long"
				+ ")");

		// to_id is the key with ON CONFLICT REPLACE, so the table holds one row per to_id.
		// Inserting to_id 7 twice leaves a single row carrying the second insert's values.
		db.execSQL("CREATE TABLE IF NOT EXISTS conversation_table("
				+ "to_id integer primary key on conflict replace, "
				+ "from_id integer, "
				+ "conversation_id integer, "
				+ "count integer, "
				+ "message_body text, "
				+ "message_sendtime long, "
				+ "message_image text, "
				+ "user_name text, "
				+ "user_head_image text, "
				+ "weibo_verified integer, "
				+ "message_audio text, "
				+ "message_duration long"
				+ ")");

		// This column set repeats in the request, friend, identity and blacklist tables, so a
		// column added to one must be added to each copy that should match. identity_id is NOT
		// NULL here, so an insert lacking it fails.
		db.execSQL("CREATE TABLE IF NOT EXISTS user_apply_table("
				+ "user_id integer primary key on conflict replace, "
				+ "identity_id integer not null, "
				+ "location text, "
				+ "location_id integer, "
				+ "event_id integer, "
				+ "full_name text, "
				+ "country text, "
				+ "city text, "
				+ "mobile text, " 
				+ "adress text, "
				+ "image_url text, "
				+ "update_time long, "
				+ "create_time long, "
				+ "is_default integer,"
				+ "title text,"
				+ "position text,"
				+ "company text,"
				+ "industry text,"
				+ "web text,"
				+ "email text,"
				+ "im text,"
				+ "twitter text,"
				+ "country_code integer,"
				+ "keyword text,"
				+ "join_event_time long,"
				+ "industry_id integer,"
				+ "verified integer,"
				+ "info_completion integer,"
				+ "sns_account text,"
				+ "connect_time long,"
				+ "friend_count integer,"
				+ "commonFollowerCount integer,"
				+ "followerCount integer,"
				+ "distance integer,"
				+ "request_message text,"
				+ "iam text,"
				+ "state integer,"
				+ "relationShip text,"
				+ "lunar text,"
				+ "gender integer,"
				+ "constellation text,"
				+ "birthday text,"
				+ "hometown_id integer,"
				+ "tencent_weibo_verified integer,"
				+ "tencent_weibo_openid text,"+ "tencent_weibo_listeners integer,"
				+ "tencent_weibo_site text,"+ "renren_uid integer,"+ "renren_vip integer,"
				+ "renren_friends_count integer,"+ "renren_web_site text)");
		
		// Same columns and keying as user_apply_table: a repeated user_id replaces the earlier row
		// instead of raising an error.
		db.execSQL("CREATE TABLE IF NOT EXISTS user_request_table("
				+ "user_id integer primary key on conflict replace, "
				+ "identity_id integer not null, "
				+ "location text, "
				+ "location_id integer, "
				+ "event_id integer, "
				+ "full_name text, "
				+ "country text, "
				+ "city text, "
				+ "mobile text, " 
				+ "adress text, "
				+ "image_url text, "
				+ "update_time long, "
				+ "create_time long, "
				+ "is_default integer,"
				+ "title text,"
				+ "position text,"
				+ "company text,"
				+ "industry text,"
				+ "web text,"
				+ "email text,"
				+ "im text,"
				+ "twitter text,"
				+ "country_code integer,"
				+ "keyword text,"
				+ "join_event_time long,"
				+ "industry_id integer,"
				+ "verified integer,"
				+ "info_completion integer,"
				+ "sns_account text,"
				+ "connect_time long,"
				+ "friend_count integer,"
				+ "commonFollowerCount integer,"
				+ "followerCount integer,"
				+ "distance integer,"
				+ "request_message text,"
				+ "iam text,"
				+ "state integer,"
				+ "relationShip text,"
				+ "lunar text,"
				+ "gender integer,"
				+ "constellation text,"
				+ "birthday text,"
				+ "hometown_id integer,"
				+ "tencent_weibo_verified integer,"
				+ "tencent_weibo_openid text,"+ "tencent_weibo_listeners integer,"
				+ "tencent_weibo_site text,"+ "renren_uid integer,"+ "renren_vip integer,"
				+ "renren_friends_count integer,"+ "renren_web_site text)");
		
		// Same layout as the other profile tables; each user_id keeps only its latest row.
		db.execSQL("CREATE TABLE IF NOT EXISTS friend_table("
				+ "user_id integer primary key on conflict replace, "
				+ "identity_id integer not null, "
				+ "location text, "
				+ "location_id integer, "
				+ "event_id integer, "
				+ "full_name text, "
				+ "country text, "
				+ "city text, "
				+ "mobile text, " 
				+ "adress text, "
				+ "image_url text, "
				+ "update_time long, "
				+ "create_time long, "
				+ "is_default integer,"
				+ "title text,"
				+ "position text,"
				+ "company text,"
				+ "industry text,"
				+ "web text,"
				+ "email text,"
				+ "im text,"
				+ "twitter text,"
				+ "country_code integer,"
				+ "keyword text,"
				+ "join_event_time long,"
				+ "industry_id integer,"
				+ "verified integer,"
				+ "info_completion integer,"
				+ "sns_account text,"
				+ "connect_time long,"
				+ "friend_count integer,"
				+ "commonFollowerCount integer,"
				+ "followerCount integer,"
				+ "distance integer,"
				+ "request_message text,"
				+ "iam text,"
				+ "state integer,"
				+ "relationShip text,"
				+ "lunar text,"
				+ "gender integer,"
				+ "constellation text,"
				+ "birthday text,"
				+ "hometown_id integer,"
				+ "tencent_weibo_verified integer,"
				+ "tencent_weibo_openid text,"+ "tencent_weibo_listeners integer,"
				+ "tencent_weibo_site text,"+ "renren_uid integer,"+ "renren_vip integer,"
				+ "renren_friends_count integer,"+ "renren_web_site text)");
		
		// Same profile layout again, with the same replace-on-duplicate user_id key and required
		// identity_id.
		db.execSQL("CREATE TABLE IF NOT EXISTS user_identity_table("
				+ "user_id integer primary key on conflict replace, "
				+ "identity_id integer not null, "
				+ "location text, "
				+ "location_id integer, "
				+ "event_id integer, "
				+ "full_name text, "
				+ "country text, "
				+ "city text, "
				+ "mobile text, " 
				+ "adress text, "
				+ "image_url text, "
				+ "update_time long, "
				+ "create_time long, "
				+ "is_default integer,"
				+ "title text,"
				+ "position text,"
				+ "company text,"
				+ "industry text,"
				+ "web text,"
				+ "email text,"
				+ "im text,"
				+ "twitter text,"
				+ "country_code integer,"
				+ "keyword text,"
				+ "join_event_time long,"
				+ "industry_id integer,"
				+ "verified integer,"
				+ "info_completion integer,"
				+ "sns_account text,"
				+ "connect_time long,"
				+ "friend_count integer,"
				+ "commonFollowerCount integer,"
				+ "followerCount integer,"
				+ "distance integer,"
				+ "request_message text,"
				+ "iam text,"
				+ "state integer,"
				+ "relationShip text,"
				+ "lunar text,"
				+ "gender integer,"
				+ "constellation text,"
				+ "birthday text,"
				+ "hometown_id integer,"
				+ "tencent_weibo_verified integer,"
				+ "tencent_weibo_openid text,"+ "tencent_weibo_listeners integer,"
				+ "tencent_weibo_site text,"+ "renren_uid integer,"+ "renren_vip integer,"
				+ "renren_friends_count integer,"+ "renren_web_site text)");

		// This table and the next two are not in dropAllTables, so an upgrade keeps their rows and
		// their existing schema.
		db.execSQL("CREATE TABLE IF NOT EXISTS fast_talk_message_table("
				+ "_id integer primary key autoincrement, "
				+ "message_id integer, "
				+ "direction text, "
				+ "body text, "
				+ "imageLink text, "
				+ "serial_Id text"
				+ ")");

		// user_id is a plain INTEGER PRIMARY KEY without a conflict clause, so it aliases the
		// rowid and a duplicate insert fails with a constraint error unless the caller asks for
		// replace.
		db.execSQL("CREATE TABLE IF NOT EXISTS fast_talk_user_info_table("
				+ "user_id integer primary key, "
				+ "identity_id integer, "
				+ "full_name text, "
				+ "weibo_verified integer, "
				+ "brief text, "
				+ "friends_count integer, "
				+ "weibo_follows_count integer, "
				+ "distance integer, "
				+ "user_image text, "
				+ "leave_time integer, "
				+ "leave_system_time long, "
				+ "have_exchange_button integer" + ")");

		// Unlike the other profile tables, identity_id here may be null; a repeated user_id still
		// replaces the earlier row.
		db.execSQL("CREATE TABLE IF NOT EXISTS user_black_list_table("
				+ "user_id integer primary key on conflict replace, "
				+ "identity_id integer, "
				+ "location text, "
				+ "location_id integer, "
				+ "event_id integer, "
				+ "full_name text, "
				+ "country text, "
				+ "city text, "
				+ "mobile text, " 
				+ "adress text, "
				+ "image_url text, "
				+ "update_time long, "
				+ "create_time long, "
				+ "is_default integer,"
				+ "title text,"
				+ "position text,"
				+ "company text,"
				+ "industry text,"
				+ "web text,"
				+ "email text,"
				+ "im text,"
				+ "twitter text,"
				+ "country_code integer,"
				+ "keyword text,"
				+ "join_event_time long,"
				+ "industry_id integer,"
				+ "verified integer,"
				+ "info_completion integer,"
				+ "sns_account text,"
				+ "connect_time long,"
				+ "friend_count integer,"
				+ "commonFollowerCount integer,"
				+ "followerCount integer,"
				+ "distance integer,"
				+ "request_message text,"
				+ "iam text,"
				+ "state integer,"
				+ "relationShip text,"
				+ "lunar text,"
				+ "gender integer,"
				+ "constellation text,"
				+ "birthday text,"
				+ "hometown_id integer,"
				+ "tencent_weibo_verified integer,"
				+ "tencent_weibo_openid text,"+ "tencent_weibo_listeners integer,"
				+ "tencent_weibo_site text,"+ "renren_uid integer,"+ "renren_vip integer,"
				+ "renren_friends_count integer,"+ "renren_web_site text)");
	}

	/**
	 * The drop runs inside a transaction, so either all six tables go or none do. onCreate then
	 * runs outside it and rebuilds whatever is missing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("Foxfly", "Upgrade Database.");
		// If any DROP throws, setTransactionSuccessful is skipped and endTransaction rolls back
		// the drops already made. onCreate then finds every table still present and leaves them
		// unchanged.
		db.beginTransaction();
		try {
			dropAllTables(db);
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			// failures are ignored; missing tables are recreated below
		} finally {
			db.endTransaction();
		}
		onCreate(db);
	}

	/**
	 * The order is free of constraints because no table declares a foreign key.
	 */
	private void dropAllTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS user_apply_table");
		db.execSQL("DROP TABLE IF EXISTS user_request_table");
		db.execSQL("DROP TABLE IF EXISTS user_identity_table");
		db.execSQL("DROP TABLE IF EXISTS friend_table");
		db.execSQL("DROP TABLE IF EXISTS conversation_table");
		db.execSQL("DROP TABLE IF EXISTS message_table");
	}
	
	/**
	 * Returns the connection opened in the constructor, not a fresh one. After close, this still
	 * returns the same handle, now closed.
	 */
	public SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * Synchronized on the helper instance; it is called only from the constructor, so the handle
	 * is assigned once.
	 */
	private synchronized void openDatabase() {
		database = getWritableDatabase();
	}

    /**
     * Closes only the cached connection from the constructor, so later use of getDatabase's result
     * fails until a new helper is built.
     */
    @Override
    public void close() {
    	database.close();
    }

}
