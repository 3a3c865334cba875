/*
 * Keeps a blacklist of user ids by forwarding every call to a UserBlackListDatabase created in the
 * constructor. The class holds no other state, so additions, removals, lookups and clearing all
 * act on that one store.
 */
package com.lanrarex.android.sqlite;

import android.content.Context;

import com.lanrarex.type.IdentityInfo;

import java.util.List;

public class BlackUserProvider {

	private UserBlackListDatabase database;

	public BlackUserProvider(Context context) {
		database = new UserBlackListDatabase(context);

	}

	public void addBlackUser(int userId) {
		this.database.insertBlackUser(userId);
	}

	public void addBlackUserIds(List<Integer> userIds) {
		this.database.insertBlackUserIds(userIds);
	}

	public void cancelBlack(int userId) {
		this.database.deleteItem(userId);
	}

	public List<IdentityInfo> getBlackUsers() {
		List<IdentityInfo> result=database.getBlackUsers();
		return result;
	}

	public boolean isBlackUser(int userId) {
		return this.database.isBlackUser(userId);
	}

	public void clear() {
		database.clear();
	}

}
