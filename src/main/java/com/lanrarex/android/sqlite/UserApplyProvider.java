package com.lanrarex.android.sqlite;

import android.content.Context;

import com.lanrarex.type.IdentityInfo;

import java.util.List;

/**
 * Forwards apply-user calls to one UserApplyDatabase that it creates from the context.
 */
public class UserApplyProvider {

	private UserApplyDatabase database;

	public UserApplyProvider(Context context) {
		database = new UserApplyDatabase(context);
	}

	public void addApplyUser(IdentityInfo identity) {
		database.insertApplyUser(identity);
	}

	public void deleteApply(int userId) {
		database.deleteItem(userId);
	}

	/**
	 * Returns an empty list, not null, when no apply users are stored.
	 */
	public List<IdentityInfo> getApplyUsers() {
		List<IdentityInfo> identities = null;
		identities = database.getApplyUsers();
		return identities;
	}

	public void clear() {
		database.clear();
	}

}
