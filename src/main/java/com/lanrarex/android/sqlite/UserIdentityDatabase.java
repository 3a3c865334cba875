/*
 * Stores and reads the current user's identity records in the SQLite table user_identity_table.
 * Insert, update, delete, fetch-all and clear go to helpers inherited from IdentityDatabase, each
 * called with this table's name. Two lookups query the table directly: one picks the row flagged
 * is_default, the other the rows with a given identity_id. Both copy the first row, sorted by
 * create_time, column by column into a fresh IdentityInfo. Bulk inserts run inside one transaction
 * on the database returned by getDatabase().
 */
package com.lanrarex.android.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.lanrarex.type.IdentityInfo;

import java.util.Date;
import java.util.List;

/**
 * Each public method either forwards to a superclass helper with TABLE_NAME or, for the two
 * lookups, builds a new IdentityInfo that is returned even when no row matches, so callers get an
 * empty object rather than null.
 */
public class UserIdentityDatabase extends IdentityDatabase {

    /**
     * The name of the table that stores identity info of current user.
     */
    public static final String TABLE_NAME = "user_identity_table";

    /**
     * SQL statement that creates user_identity_table.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "(" + "user_id integer primary key on conflict replace, identity_id integer not null, " +
            "location text, location_id integer, event_id integer, full_name text, country text, city text, " +
            "mobile text, adress text, image_url text, update_time long, create_time long, is_default integer, " +
            "title text, position text, company text, industry text, web text, email text, im text, " +
            "twitter text, country_code integer, keyword text, join_event_time long, industry_id integer, " +
            "verified integer, info_completion integer, sns_account text, " +
            "connect_time long, friend_count integer, commonFollowerCount integer, followerCount integer, distance integer, request_message text, iam text, state integer, relationShip text, "
            + "lunar text, gender integer, constellation text, birthday text, hometown_id integer, "
            + "tencent_weibo_verified integer, tencent_weibo_openid text, tencent_weibo_listeners integer, tencent_weibo_site text, "
            + "renren_uid integer, renren_vip integer, renren_friends_count integer, renren_web_site text)";


    /**
     * The context goes to IdentityDatabase, which supplies getDatabase(), COLUMNS and the helpers
     * called below.
     */
    public UserIdentityDatabase(Context context) {
        super(context);
    }

    /**
     * CREATE_TABLE declares user_id as primary key on conflict replace, so a row with a user_id
     * already in the table replaces the stored row instead of adding a second one; identity_id
     * carries no such rule and may repeat.
     */
    public void insertItem(IdentityInfo info) {
        this.insertItem(TABLE_NAME, info);
    }

    /**
     * Every insert runs in one transaction and all rows commit together at endTransaction.
     * setTransactionSuccessful must be called before endTransaction, or Android rolls back the
     * whole batch. An empty list just opens and commits an empty transaction.
     */
    public void insertItems(List<IdentityInfo> items) {
        this.getDatabase().beginTransaction();
        for (IdentityInfo info : items) {
            insertItem(info);
        }
        this.getDatabase().setTransactionSuccessful();
        this.getDatabase().endTransaction();
    }

    public void updateItem(IdentityInfo info) {
        this.updateItem(TABLE_NAME, info);
    }

    /**
     * This overload takes a string instead of an IdentityInfo; which rows it changes is decided
     * entirely by the inherited updateItem(String, String).
     */
    public void updateItem(String weiboUserId) {
        this.updateItem(TABLE_NAME, weiboUserId);
    }

    /**
     * Only the user_id of info, the table's primary key, selects the row to delete; a null info
     * throws NullPointerException before the database is touched.
     */
    public void deleteItem(IdentityInfo info) {
        this.deleteItem(TABLE_NAME, info.getUserId());
    }

    /**
     * create_time is passed to the inherited fetchAll, the same column the two lookups below sort
     * by.
     */
    public List<IdentityInfo> fetchMyIdentities() {
        return this.fetchAll(TABLE_NAME, "create_time");
    }

    /**
     * Selects rows whose is_default is 1, ordered ascending by create_time through query's orderBy
     * argument, and copies the earliest one. If no row is flagged default, the loop body never
     * runs and the new IdentityInfo comes back with no fields set, so callers must check its
     * contents rather than test for null.
     */
    public IdentityInfo getCurrentIdentity() {
        Cursor cursor = this.getDatabase().query(TABLE_NAME, COLUMNS, getSelection(), null, null, null, "create_time");
        IdentityInfo info = new IdentityInfo();
        // moveToFirst either lands on the first row or returns false, and the break ends the loop
        // after one pass. The loop therefore acts as an if: at most one row is read and the rest
        // of the cursor is ignored.
        while (cursor.moveToFirst()) {
            info.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
            info.setEventId(cursor.getInt(cursor.getColumnIndex("identity_id")));
            info.setAddress(cursor.getString(cursor.getColumnIndex("adress")));
            info.setCity(cursor.getString(cursor.getColumnIndex("city")));
            info.setCommonFollowerCount(cursor.getInt(cursor.getColumnIndex("commonFollowerCount")));
            info.setCompany(cursor.getString(cursor.getColumnIndex("company")));
            // Time columns hold milliseconds since the epoch, which Date(long) turns back into
            // dates; create_time, join_event_time and update_time are read the same way.
            info.setConnectTimeForDB(new Date(cursor.getLong(cursor.getColumnIndex("connect_time"))));
            info.setCountry(cursor.getString(cursor.getColumnIndex("country")));
            info.setCountryCode(cursor.getInt(cursor.getColumnIndex("country_code")));
            info.setCreateTime(new Date(cursor.getLong(cursor.getColumnIndex("create_time"))));
            // is_default is stored as an integer; any non-zero value reads as true.
            info.setDefault(cursor.getInt(cursor.getColumnIndex("is_default")) != 0);
            info.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
            info.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            info.setEventId(cursor.getInt(cursor.getColumnIndex("event_id")));
            info.setFriendCount(cursor.getInt(cursor.getColumnIndex("friend_count")));
            info.setFullName(cursor.getString(cursor.getColumnIndex("full_name")));
            info.setHeadImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
            info.setIdentityId(cursor.getInt(cursor.getColumnIndex("identity_id")));
            info.setIm(cursor.getString(cursor.getColumnIndex("im")));
            info.setIndustry(cursor.getString(cursor.getColumnIndex("industry")));
            info.setIndustryId(cursor.getInt(cursor.getColumnIndex("industry_id")));
            info.setInfoCompletion(cursor.getInt(cursor.getColumnIndex("info_completion")));
            info.setJoinEventTime(new Date(cursor.getLong(cursor.getColumnIndex("join_event_time"))));
            info.setKeyWords(cursor.getString(cursor.getColumnIndex("keyword")));
            info.setLocation(cursor.getString(cursor.getColumnIndex("location")));
            info.setLocationId(cursor.getInt(cursor.getColumnIndex("location_id")));
            info.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
            info.setPosition(cursor.getString(cursor.getColumnIndex("position")));
            info.setSnsAccount(cursor.getString(cursor.getColumnIndex("sns_account")));
            info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            info.setTwitter(cursor.getString(cursor.getColumnIndex("twitter")));
            info.setUpdateTime(new Date(cursor.getLong(cursor.getColumnIndex("update_time"))));
            info.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
            info.setVerified(cursor.getInt(cursor.getColumnIndex("verified")));
            info.setWeb(cursor.getString(cursor.getColumnIndex("web")));
            info.setState(cursor.getInt(cursor.getColumnIndex("state")));
            info.setIam(cursor.getString(cursor.getColumnIndex("iam")));
            info.setFollowersCount(cursor.getInt(cursor.getColumnIndex("followerCount")));
            info.setRelationShip(cursor.getString(cursor.getColumnIndex("relationShip")));
            info.setLunar(cursor.getString(cursor.getColumnIndex("lunar")));
            info.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
            info.setHometownId(cursor.getInt(cursor.getColumnIndex("hometown_id")));
            info.setTencentWeiboIsVip(cursor.getInt(cursor.getColumnIndex("tencent_weibo_verified")));
            info.setTencentWeiboOpenid(cursor.getString(cursor.getColumnIndex("tencent_weibo_openid")));
            info.setTencentWeiboFansCount(cursor.getInt(cursor.getColumnIndex("tencent_weibo_listeners")));
            info.setTencentWeiboUrl(cursor.getString(cursor.getColumnIndex("tencent_weibo_site")));
            info.setConstellation(cursor.getString(cursor.getColumnIndex("constellation")));
            info.setRenrenUid(cursor.getInt(cursor.getColumnIndex("renren_uid")));
            info.setRenrenStar(cursor.getInt(cursor.getColumnIndex("renren_vip")));
            info.setRenrenFriendsCount(cursor.getInt(cursor.getColumnIndex("renren_friends_count")));
            info.setRenrenWebUrl(cursor.getString(cursor.getColumnIndex("renren_web_site")));

            // getString returns null only for a SQL NULL, so an unset gender becomes null here
            // while a stored 0 still reaches setGender as the number 0.
            if (cursor.getString((cursor.getColumnIndex("gender"))) != null) {
                info.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
            } else {
                info.setGender(null);
            }

            break;
        }
        // The cursor is closed whether or not a row matched, before the filled or empty
        // IdentityInfo is returned.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return info;
    }

    /**
     * identity_id is not the primary key, so several rows may match; ordering by create_time makes
     * the earliest of them the one copied. No match yields an empty IdentityInfo, not null. The
     * columns mapped are the same as in getCurrentIdentity, in a different order, so a column
     * added to one mapping must be added to the other as well.
     */
    public IdentityInfo getIdentityById(int identityId) {
        Cursor cursor = this.getDatabase().query(TABLE_NAME, COLUMNS, getSelection(identityId), null, null, null, "create_time");
        IdentityInfo info = new IdentityInfo();
        while (cursor.moveToFirst()) {
            info.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
            info.setEventId(cursor.getInt(cursor.getColumnIndex("identity_id")));
            info.setAddress(cursor.getString(cursor.getColumnIndex("adress")));
            info.setCity(cursor.getString(cursor.getColumnIndex("city")));
            info.setCommonFollowerCount(cursor.getInt(cursor.getColumnIndex("commonFollowerCount")));
            info.setCompany(cursor.getString(cursor.getColumnIndex("company")));
            info.setConnectTimeForDB(new Date(cursor.getLong(cursor.getColumnIndex("connect_time"))));
            info.setCountry(cursor.getString(cursor.getColumnIndex("country")));
            info.setCountryCode(cursor.getInt(cursor.getColumnIndex("country_code")));
            info.setCreateTime(new Date(cursor.getLong(cursor.getColumnIndex("create_time"))));
            info.setDefault(cursor.getInt(cursor.getColumnIndex("is_default")) != 0);
            info.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
            info.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            info.setEventId(cursor.getInt(cursor.getColumnIndex("event_id")));
            info.setFriendCount(cursor.getInt(cursor.getColumnIndex("friend_count")));
            info.setFullName(cursor.getString(cursor.getColumnIndex("full_name")));
            info.setHeadImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
            info.setIdentityId(cursor.getInt(cursor.getColumnIndex("identity_id")));
            info.setIm(cursor.getString(cursor.getColumnIndex("im")));
            info.setIndustry(cursor.getString(cursor.getColumnIndex("industry")));
            info.setIndustryId(cursor.getInt(cursor.getColumnIndex("industry_id")));
            info.setInfoCompletion(cursor.getInt(cursor.getColumnIndex("info_completion")));
            info.setJoinEventTime(new Date(cursor.getLong(cursor.getColumnIndex("join_event_time"))));
            info.setKeyWords(cursor.getString(cursor.getColumnIndex("keyword")));
            info.setLocation(cursor.getString(cursor.getColumnIndex("location")));
            info.setLocationId(cursor.getInt(cursor.getColumnIndex("location_id")));
            info.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
            info.setPosition(cursor.getString(cursor.getColumnIndex("position")));
            info.setSnsAccount(cursor.getString(cursor.getColumnIndex("sns_account")));
            info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            info.setTwitter(cursor.getString(cursor.getColumnIndex("twitter")));
            info.setUpdateTime(new Date(cursor.getLong(cursor.getColumnIndex("update_time"))));
            info.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
            info.setVerified(cursor.getInt(cursor.getColumnIndex("verified")));
            info.setWeb(cursor.getString(cursor.getColumnIndex("web")));
            info.setState(cursor.getInt(cursor.getColumnIndex("state")));
            info.setIam(cursor.getString(cursor.getColumnIndex("iam")));
            info.setFollowersCount(cursor.getInt(cursor.getColumnIndex("followerCount")));
            info.setRelationShip(cursor.getString(cursor.getColumnIndex("relationShip")));
            info.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
            // As in getCurrentIdentity, a stored NULL gender is kept as null instead of being read
            // through getInt as a number.
            if (cursor.getString((cursor.getColumnIndex("gender"))) != null) {
                info.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
            } else {
                info.setGender(null);
            }
            info.setConstellation(cursor.getString(cursor.getColumnIndex("constellation")));
            info.setLunar(cursor.getString(cursor.getColumnIndex("lunar")));
            info.setHometownId(cursor.getInt(cursor.getColumnIndex("hometown_id")));
            info.setTencentWeiboIsVip(cursor.getInt(cursor.getColumnIndex("tencent_weibo_verified")));
            info.setTencentWeiboOpenid(cursor.getString(cursor.getColumnIndex("tencent_weibo_openid")));
            info.setTencentWeiboFansCount(cursor.getInt(cursor.getColumnIndex("tencent_weibo_listeners")));
            info.setTencentWeiboUrl(cursor.getString(cursor.getColumnIndex("tencent_weibo_site")));
            info.setRenrenUid(cursor.getInt(cursor.getColumnIndex("renren_uid")));
            info.setRenrenStar(cursor.getInt(cursor.getColumnIndex("renren_vip")));
            info.setRenrenFriendsCount(cursor.getInt(cursor.getColumnIndex("renren_friends_count")));
            info.setRenrenWebUrl(cursor.getString(cursor.getColumnIndex("renren_web_site")));
            break;
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return info;
    }

    public void clear() {
        // TABLE_NAME is passed to the inherited clear, the same helper UserRequestDatabase calls
        // with its own table.
        this.clear(TABLE_NAME);
    }

    private String getSelection() {
        // The quoted '1' still matches the integer 1 because SQLite applies the column's integer
        // affinity to a text literal compared with it. Rows with is_default 1 qualify; rows with 0
        // or NULL do not.
        return "(is_default='1')";
    }

    private String getSelection(int identityId) {
        // The int is concatenated into the clause, so an identityId of 42 gives
        // (identity_id='42'), compared through the column's integer affinity as in the clause
        // above.
        return "(identity_id='" + identityId + "')";
    }

}
