/*
 * Abstract base for user lists. On each refresh it stores the result of the subclass's fetchUsers,
 * and subclasses read that result through getUsers. It owns the UserAdapter that the base class
 * shows.
 */
package com.lanrarex.android;

import android.os.Bundle;
import android.widget.ListAdapter;

import com.lanrarex.android.widget.UserAdapter;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;

import java.util.List;

public abstract class UserListActivity extends RefreshableFoxflyListActivity {
	protected UserAdapter adapter;
	private List<IdentityInfo> users;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The adapter is created before super.onCreate, so getAdapter returns it if the base class
		// asks for it during its own onCreate.
		adapter = new UserAdapter(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void onRefresh() throws FoxflyException {
		// Replaces the stored list on each refresh; getUsers returns null until the first refresh
		// completes.
		this.users = this.fetchUsers();
	}

	protected List<IdentityInfo> getUsers() {
		return users;
	}

	protected abstract List<IdentityInfo> fetchUsers() throws FoxflyException;
}
