/*
 * Forwards each call to a FastTalkUserInfoDatebase created in the constructor. Both update calls
 * change every stored row and getFastTalkInfo reads only the first, so this provider treats the
 * table as a single record.
 */
package com.lanrarex.android.sqlite;

import android.content.Context;

import com.lanrarex.type.FastTalkInfo;
import com.lanrarex.type.IdentityInfo;

public class FastTalkUserInfoProvider {
	
	private FastTalkUserInfoDatebase datebase;

	public FastTalkUserInfoProvider(Context context) {
		datebase = new FastTalkUserInfoDatebase(context);
	}
	
	public void addFastTalkUserInfo(IdentityInfo identityInfo, int friendsCount, int weiboFollowsCount,
		int distance, int leaveTime, long leaveSysTime, int haveExchangeButton){
		datebase.insertItem(identityInfo, friendsCount, weiboFollowsCount, distance, 
				leaveTime, leaveSysTime, haveExchangeButton);
	}
	
	/**
	 * 更新离开时间
	 * @param systemTime
	 */
	public void updateLeaveSysTime(long systemTime){
		// Writes the time to every row, not just one user's.
		datebase.updateLeaveSysTime(systemTime);
	}
	
	public void updateHaveExchangeButton(int haeb){
		// Sets the flag on every row.
		datebase.updateHaveExchangeButton(haeb);
	}
	
	public void clear(){
		datebase.clear();
	}
	
	public FastTalkInfo getFastTalkInfo(){
		return datebase.getFastTalkInfo();
	}
	
	/**
	 * 获取个数
	 * @return
	 */
	public int getCount() {
		return datebase.getCount();
	}
}
