/*
 * Stores the profile of a fast-talk partner in a SQLite table keyed on user_id: name, verified
 * flag, brief, friend and follow counts, distance, avatar, leave time, leave system time and an
 * exchange-button flag. insertItem flattens an IdentityInfo plus the extra numbers into one row.
 * The two update methods overwrite a single column on every row, and getFastTalkInfo reads only
 * the first row back into a FastTalkInfo. The code therefore works as if the table holds one
 * record. Clearing before inserting a different partner keeps reads and updates aimed at that
 * partner's row.
 */
package com.lanrarex.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanrarex.type.FastTalkInfo;
import com.lanrarex.type.IdentityInfo;

public class FastTalkUserInfoDatebase extends FoxflyDatabaseHelper {

	//用户的编号
	public final static String USER_ID = "user_id";
	//身份ID
	public final static String IDENTITY_ID = "identity_id";
	//用户全名
	public final static String FULL_NAME = "full_name";
	//是不是微博认证用户 0：不是，1：是
	public final static String WEIBO_VERIFIED = "weibo_verified";
	//用户签名
	public final static String BRIEF = "brief";
	//用户好友数
	public final static String FRIENDS_COUNT = "friends_count";
	//用户的微博关注数
	public final static String WEIBO_FOLLOWS_COUNT = "weibo_follows_count";
	//距离
	public final static String DISTANCE = "distance";
	//用户头像
	public final static String USER_IMAGE = "user_image";
	//离开时间
	public final static String LEAVE_TIME = "leave_time";
	//离开时的系统时间
	public final static String LEAVE_SYSTEM_TIME = "leave_system_time";
	//是否有交换好友的按钮
	public final static String HAVE_EXCHANGE_BUTTON = "have_exchange_button";

	public final static String[] COLUMNS = { USER_ID, IDENTITY_ID, FULL_NAME, WEIBO_VERIFIED, BRIEF,
			FRIENDS_COUNT, WEIBO_FOLLOWS_COUNT, DISTANCE, USER_IMAGE, LEAVE_TIME, LEAVE_SYSTEM_TIME, HAVE_EXCHANGE_BUTTON };
	
	public final static String TABLE_NAME = "fast_talk_user_info_table";
	
	/**
	 * user_id is a plain primary key with no conflict clause. Inserting an id already present
	 * therefore fails and leaves the old row in place, unlike the replace rule on the conversation
	 * table.
	 */
	public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
		+ TABLE_NAME
		+ "(user_id integer primary key, identity_id integer, full_name text, weibo_verified integer, brief text, friends_count integer, weibo_follows_count integer, distance integer, user_image text, leave_time integer, leave_system_time long, have_exchange_button integer)";

	public FastTalkUserInfoDatebase(Context context) {
		super(context);
	}

	public void insertItem(IdentityInfo identityInfo,int friendsCount, int weiboFollowsCount, 
			int distance, int leaveTime, long leaveSysTime, int haveExchangeButton) {

		ContentValues cv = new ContentValues();
		cv.put(USER_ID, identityInfo.getUserId());
		cv.put(IDENTITY_ID, identityInfo.getIdentityId());
		cv.put(FULL_NAME, identityInfo.getFullName());	
		// The boolean verified flag is stored as 1 or 0 to fit the integer column. The brief
		// column is filled from getIam().
		cv.put(WEIBO_VERIFIED, (identityInfo.isVerified()?1:0));
		cv.put(BRIEF, identityInfo.getIam());
		cv.put(FRIENDS_COUNT, friendsCount);
		cv.put(WEIBO_FOLLOWS_COUNT, weiboFollowsCount);
		cv.put(DISTANCE, distance);
		cv.put(USER_IMAGE, identityInfo.getHeadImageUrl());
		cv.put(LEAVE_TIME, leaveTime);
		cv.put(LEAVE_SYSTEM_TIME, leaveSysTime);
		cv.put(HAVE_EXCHANGE_BUTTON, haveExchangeButton);

		getDatabase().insert(TABLE_NAME, null, cv);
	}
	
	/**
	 * 更新离开时间
	 * @param systemTime
	 */
	public void updateLeaveSysTime(long systemTime){
		ContentValues cv =new ContentValues();
		cv.put(LEAVE_SYSTEM_TIME, systemTime);
		// The where clause is null, so the new time is written to every row in the table.
		getDatabase().update(TABLE_NAME, cv, null, null);
	}
	
	public void updateHaveExchangeButton(int haeb){
		ContentValues cv =new ContentValues();
		cv.put(HAVE_EXCHANGE_BUTTON, haeb);
		// The where clause is null here too, so every row gets the new flag.
		getDatabase().update(TABLE_NAME, cv, null, null);
	}
	
	public void clear(){
		getDatabase().delete(TABLE_NAME, null, null);
	}
	
	public FastTalkInfo getFastTalkInfo(){
		FastTalkInfo fastTalkInfo = new FastTalkInfo();
		// Only the first row returned is read. With an empty table, the newly constructed
		// FastTalkInfo is returned with its default field values.
		Cursor cursor=getDatabase().query(TABLE_NAME, COLUMNS, null, null, null, null, null);
		if(cursor.moveToFirst()){
			fastTalkInfo.setUserId(cursor.getInt(cursor.getColumnIndex(USER_ID)));
			fastTalkInfo.setIdentityId(cursor.getInt(cursor.getColumnIndex(IDENTITY_ID)));
			fastTalkInfo.setFullName(cursor.getString(cursor.getColumnIndex(FULL_NAME)));
			// The stored 1 or 0 verified value is passed to setWeiboVip.
			fastTalkInfo.setWeiboVip(cursor.getInt(cursor.getColumnIndex(WEIBO_VERIFIED)));
			fastTalkInfo.setBrief(cursor.getString(cursor.getColumnIndex(BRIEF)));
			fastTalkInfo.setUserImage(cursor.getString(cursor.getColumnIndex(USER_IMAGE)));
			fastTalkInfo.setFriendsCount(cursor.getInt(cursor.getColumnIndex(FRIENDS_COUNT)));
			fastTalkInfo.setWeiboFollowsCount(cursor.getInt(cursor.getColumnIndex(WEIBO_FOLLOWS_COUNT)));
			fastTalkInfo.setDistance(cursor.getInt(cursor.getColumnIndex(DISTANCE)));
			fastTalkInfo.setLeaveTime(cursor.getInt(cursor.getColumnIndex(LEAVE_TIME)));
			fastTalkInfo.setLeaveSysTime(cursor.getLong(cursor.getColumnIndex(LEAVE_SYSTEM_TIME)));
			fastTalkInfo.setHaveExchangeButton(cursor.getInt(cursor.getColumnIndex(HAVE_EXCHANGE_BUTTON)));
		}
		
		if(cursor!=null && !cursor.isClosed()){
			cursor.close();
		}
		
		return fastTalkInfo;
	}
	
	/**
	 * 获取个数
	 * @return
	 */
	public int getCount(){
		// count(*) gives the number of stored profiles, so 0 means the table is empty.
		Cursor cursor=getDatabase().query(TABLE_NAME,new String[]{"count(*)"} , null, null, null, null, null);
		cursor.moveToFirst();
		int result=cursor.getInt(0);
		if(cursor!=null && !cursor.isClosed()){
			cursor.close();
		}
		return result;
	}
}
