package com.lanrarex.android.sqlite;

import android.content.Context;

import com.lanrarex.type.IdentityInfo;

import java.util.List;

/**
 * Forwards friend operations to one UserFriendDatabase created from the context. Where behaviour
 * differs from the method names, it comes from the database class: addFriend skips users already
 * stored, and deleteFriends empties the whole table.
 */
public class UserFriendProvider {

	private UserFriendDatabase database;

	public UserFriendProvider(Context context) {
		database = new UserFriendDatabase(context);
	}

	/**
	 * If this user is already a friend, nothing is written; use updateFriend to change the stored
	 * record.
	 */
	public void addFriend(IdentityInfo identity) {
		database.insertItem(identity);
	}

	/**
	 * Unlike addFriend, stored friends are overwritten by the new records in one transaction.
	 */
	public void addFriends(List<IdentityInfo> identities) {
		database.insertItems(identities);
	}

	public void deleteFriends() {
		database.clear();
	}

	public void deleteFriend(IdentityInfo identity) {
		database.deleteItem(identity);
	}

	public void updateFriend(IdentityInfo identity) {
		database.updateItem(identity);
	}

	public void updateFriends(List<IdentityInfo> identities) {
		database.updateItems(identities);
	}

	public List<IdentityInfo> getFriends(int pageNo) {
		List<IdentityInfo> identities = null;
		identities = database.fetchAllFriends(pageNo);
		return identities;
	}

	public List<IdentityInfo> getFriends(String keyword) {
		List<IdentityInfo> identities = null;
		identities = database.fetchAllFriends(keyword);
		return identities;
	}

	public int getFriendCount() {
		// The -1 is always replaced by the row count from count(*).
		int count = -1;
		count = database.getCount();
		return count;
	}

	public List<IdentityInfo> getFriends() {
		List<IdentityInfo> identities = null;
		identities = database.fetchAllFriends();
		return identities;
	}

	/**
	 * Returns null when the user is not stored as a friend.
	 */
	public IdentityInfo getFriend(int userId) {
		IdentityInfo identity = null;
		identity = database.getFriend(userId);
		return identity;
	}

	public List<IdentityInfo> getFriends(List<Integer> userIds) {
		List<IdentityInfo> identities = null;
		identities = database.getFriends(userIds);
		return identities;
	}

	public IdentityInfo getLatestFriend() {
		IdentityInfo friend = null;
		friend = database.getLatestFriend();
		return friend;
	}

	public boolean isFriend(int userId) {
		boolean result = false;
		result = database.isFriend(userId);
		return result;
	}

}
