/*
 * Stores and returns one RoosherInfo; clear resets stored data.
 */
package com.lanrarex.data;

import com.lanrarex.type.RoosherInfo;

public interface DataManager {
	RoosherInfo getMyInfo();
	void setMyInfo(RoosherInfo myInfo);
	void clear();
}
