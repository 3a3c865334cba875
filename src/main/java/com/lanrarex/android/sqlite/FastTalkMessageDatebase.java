/*
 * Keeps a flat list of messages in a SQLite table with an autoincrement _id, storing each
 * message's id, direction, body, image link and serial id. A single insert maps one MessageInfo to
 * ContentValues, and the batch insert reuses that path inside one transaction. Reading returns
 * every row as a new MessageInfo. Counting and clearing act on the whole table.
 */
package com.lanrarex.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanrarex.type.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class FastTalkMessageDatebase extends FoxflyDatabaseHelper{
	
	//用户的消息ID
	public final static String MESSAGE_ID="message_id";
	//消息的方向：收/发
	public final static String DIRECTION="direction";
	//消息内容
	public final static String BODY="body";
	
	public final static String IMAGE_LINK="imageLink";
	
	public final static String SERIAL_ID="serial_Id";
	//主键ID
	public final static String ID="_id";
	
	
	/**
	 * The projection leaves out _id, so reads never return the key.
	 */
	public final static String COLUMNS[]={MESSAGE_ID,DIRECTION,BODY,IMAGE_LINK,SERIAL_ID};

	public final static String TABLE_NAME="fast_talk_message_table";
	
	public final static String CREATE_TABLE="CREATE TABLE IF NOT EXISTS "
		+ TABLE_NAME 
		+ "("
		+ ID + " integer primary key autoincrement, "
		+ MESSAGE_ID + " integer, "
		+ DIRECTION + " text, "
		+ BODY + " text, "
		+ IMAGE_LINK + " text, "
		+ SERIAL_ID + " text)";
	
	public FastTalkMessageDatebase(Context context) {
		super(context);
	}
	
	/**
	 * A null message leaves the values empty. Passing ID as the null column hack still lets SQLite
	 * insert a row by writing NULL to _id, which the autoincrement key turns into a new id, and
	 * every other column is NULL.
	 */
	public void insertItem(MessageInfo messageInfo){
		ContentValues cv=new ContentValues();
		if(messageInfo !=null){
			cv.put(MESSAGE_ID, messageInfo.getMessageId());
			cv.put(DIRECTION, messageInfo.getDirection());
			cv.put(BODY, messageInfo.getBody());
			cv.put(IMAGE_LINK, messageInfo.getImageLink());
			cv.put(SERIAL_ID, messageInfo.getSerialId());
		}
		getDatabase().insert(TABLE_NAME, ID, cv);
	}
	
	public void insertItems(List<MessageInfo> messageInfos){
		// Calls insertItem for each message inside one transaction, so the rows are committed
		// together.
		getDatabase().beginTransaction();
		for(MessageInfo m:messageInfos){
			insertItem(m);	
		}
		getDatabase().setTransactionSuccessful();
		getDatabase().endTransaction();
	}
	
	public void clear(){
		getDatabase().delete(TABLE_NAME, null, null);
	}
	
	public List<MessageInfo> getFastTalkMessageInfos(){
		List<MessageInfo> messageInfos=new ArrayList<>();
		// There is no ORDER BY, so the list comes back in whatever order SQLite returns the rows.
		Cursor cursor=getDatabase().query(TABLE_NAME, COLUMNS, null, null, null, null, null);
		if(cursor.moveToFirst()){
			do{
				MessageInfo messageInfo=new MessageInfo();
				messageInfo.setMessageId(cursor.getInt(cursor.getColumnIndex(MESSAGE_ID)));
				messageInfo.setDirection(cursor.getString(cursor.getColumnIndex(DIRECTION)));
				messageInfo.setBody(cursor.getString(cursor.getColumnIndex(BODY)));
				messageInfo.setImageLink(cursor.getString(cursor.getColumnIndex(IMAGE_LINK)));
				messageInfo.setSerialId(cursor.getString(cursor.getColumnIndex(SERIAL_ID)));	
				messageInfos.add(messageInfo);
			}while(cursor.moveToNext());
		}
		
		if(cursor!=null && !cursor.isClosed()){
			cursor.close();
		}
		
		return messageInfos;
	}
	
	/**
	 * 获取个数
	 * @return
	 */
	public int getCount(){
		// count(*) returns one row whose first column is the number of stored messages.
		Cursor cursor=getDatabase().query(TABLE_NAME,new String[]{"count(*)"} , null, null, null, null, null);
		cursor.moveToFirst();
		int result=cursor.getInt(0);
		if(cursor!=null && !cursor.isClosed()){
			cursor.close();
		}
		return result;
	}
	

}
