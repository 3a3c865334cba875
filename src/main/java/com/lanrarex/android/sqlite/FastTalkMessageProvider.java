/*
 * Forwards each message operation to a FastTalkMessageDatebase created in the constructor and adds
 * no logic of its own. Batch inserts, single inserts, clearing, listing and counting behave
 * exactly as they do in that class.
 */
package com.lanrarex.android.sqlite;

import android.content.Context;

import com.lanrarex.type.MessageInfo;

import java.util.List;

public class FastTalkMessageProvider {

	private FastTalkMessageDatebase datebase;

	public FastTalkMessageProvider(Context context) {
		datebase = new FastTalkMessageDatebase(context);
	}

	public void addMessages(List<MessageInfo> messageInfos) {
		datebase.insertItems(messageInfos);
	}

	public void addMessage(MessageInfo message) {
		datebase.insertItem(message);
	}

	public void clear() {
		datebase.clear();
	}

	public List<MessageInfo> getFastTalkMessageInfos() {
		return datebase.getFastTalkMessageInfos();
	}

	/**
	 * 获取个数
	 * 
	 * @return
	 */
	public int getCount() {
		return datebase.getCount();
	}

}
