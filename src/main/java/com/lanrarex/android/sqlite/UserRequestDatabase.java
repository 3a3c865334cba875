/*
 * Keeps incoming requests in user_request_table, which has the same columns as user_identity_table
 * and also fills request_message. insertItem builds row values with the inherited makeValues and
 * adds the message. getRequestUsers rebuilds each row with the inherited makeItem, reattaches the
 * message and returns the rows in reverse cursor order.
 */
package com.lanrarex.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanrarex.type.IdentityInfo;

import java.util.ArrayList;
import java.util.List;

public class UserRequestDatabase extends IdentityDatabase {

    /**
     * The name of the table that stores requested identity info of current user.
     */
    public static final String TABLE_NAME = "user_request_table";

    /**
     * SQL statement that creates user_request_table.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "(" + "user_id integer primary key on conflict replace, identity_id integer not null, " +
            "location text, location_id integer, event_id integer, full_name text, country text, city text, " +
            "mobile text, adress text, image_url text, update_time long, create_time long, is_default integer, " +
            "title text, position text, company text, industry text, web text, email text, im text, " +
            "twitter text, country_code integer, keyword text, join_event_time long, industry_id integer, " +
            "verified integer, info_completion integer, sns_account text, " +
            "connect_time long, friend_count integer, commonFollowerCount integer, followerCount integer, " +
            "distance integer, request_message text, iam text, state integer, relationShip text, "
            + "lunar text, gender integer, constellation text, birthday text, hometown_id integer, "
            + "tencent_weibo_verified integer, tencent_weibo_openid text, tencent_weibo_listeners integer, tencent_weibo_site text, "
            + "renren_uid integer, renren_vip integer, renren_friends_count integer, renren_web_site text"
            + ")";

    public UserRequestDatabase(Context context) {
        super(context);
    }

    /**
     * 添加请求用户信息
     *
     * @param user 请求用户
     */
    public void insertItem(IdentityInfo user, String message) {
        // user_id is the primary key with on conflict replace, so a second request carrying the
        // same user_id overwrites the first one, message included.
        ContentValues values = makeValues(user);
        values.put("request_message", message);
        this.getDatabase().insert(TABLE_NAME, null, values);
    }

    /**
     * 获取请求的用户列表
     */
    public List<IdentityInfo> getRequestUsers() {
        List<IdentityInfo> users = new ArrayList<IdentityInfo>();
        // A distinct query over every row, with no selection and no ORDER BY, so rows arrive in
        // whatever order SQLite returns them.
        Cursor cursor = this.getDatabase().query(true, TABLE_NAME, COLUMNS, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                IdentityInfo item = makeItem(cursor);
                item.setRequestMsg(cursor.getString(cursor.getColumnIndex("request_message")));
                // Adding at index 0 reverses the cursor order: rows A, B, C come out as [C, B, A].
                // An empty table gives an empty list.
                users.add(0, item);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return users;
    }

    public void clear() {
        this.clear(TABLE_NAME);
    }

}
