/*
 * Shows the user's friends from the local friend store and loads further pages as the list is
 * scrolled to its end. Before friends are returned, any entry with an empty full name has its
 * details fetched from the service provider and written back to the store. A refresh cancels any
 * running page fetch and resets the paging state. onRefreshOk copies the loaded users into friends
 * and binds the adapter. onScroll records how far the list is shown, and onScrollStateChanged uses
 * that to start a FetchMoreFriendsTask whose results are appended to friends.
 */
package com.lanrarex.android;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanrarex.android.task.FetchMoreFriendsTask;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.android.view.RefreshMenuImpl;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectConnectionsActivity extends UserListActivity implements
		AbsListView.OnScrollListener {

	/**
	 * When true, the next fetchUsers call replaces the stored friends with the server's list; the
	 * flag is cleared as soon as that path starts, so each true value causes at most one server
	 * reload.
	 */
	private boolean dataFromServer;
	/**
	 * Holds the rows shown by the adapter: it is rebuilt on each successful refresh and grows by
	 * one page per successful page fetch.
	 */
	private List<IdentityInfo> friends;
	/**
	 * Prevents a second page fetch while one is running. It becomes false when a fetch starts and
	 * true again only on failure or on a non-empty page, so an empty page stops paging until the
	 * next refresh.
	 */
	private boolean canScroll;
	/**
	 * Number of the last page requested: 0 after refresh, incremented before each fetch and
	 * decremented on failure so the next attempt asks for the same page.
	 */
	private int pageIndex;
	/**
	 * Total friend count taken from the store at refresh time; paging stops once the adapter holds
	 * this many rows.
	 */
	private int allCount;
	/**
	 * One past the last visible row. For example, first visible 12 with 8 visible gives 20, which
	 * equals the adapter count when the last row is on screen.
	 */
	private int lastItemPosition;
	private LinearLayout footView;
	private RefreshMenuImpl refreshMenuImpl;
	/**
	 * Latest page fetch, kept so a refresh can cancel it.
	 */
	private FetchMoreFriendsTask fetchMoreFriendsTask;

	public SelectConnectionsActivity() {
		this.dataFromServer = false;
		this.friends = new ArrayList<IdentityInfo>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.adapter.setConnectionFlag(true);
		this.footView = (LinearLayout) findViewById(R.id.foot);
		refreshMenuImpl = new RefreshMenuImpl(this);
		// The refresh runs last, after the footer and menu helper exist, because onPreRefresh may
		// hide the footer.
		this.refresh();
	}

	@Override
	public void onPreRefresh() {
		super.onPreRefresh();
		// A page still loading would append its rows to the list this refresh is about to rebuild,
		// so it is cancelled and its footer hidden.
		if (this.fetchMoreFriendsTask != null) {
			this.fetchMoreFriendsTask.cancel(true);
			this.fetchMoreFriendsTask = null;
			this.footView.setVisibility(View.GONE);
		}
		this.allCount = Application.getUserFriendProvider().getFriendCount();
		this.pageIndex = 0;
		this.canScroll = true;
	}

	public void onRefreshOk() {
		this.setTitleProgressBarVisible(false);
		this.setRightActionVisible(true);
		// friends receives its own copy of the loaded elements, and later pages are appended to
		// that copy.
		this.friends.clear();
		this.friends.addAll(this.getUsers());
		this.adapter.setUsers(this.friends);
		// The empty view depends on the stored total taken in onPreRefresh, not on the size of the
		// loaded list.
		if (this.allCount == 0) {
			this.setEmptyView(this.getEmptyInfo());
		}
		this.updateListView();
	}

	private void updateListView() {
		ListView lView = this.getListView();
		// The adapter and scroll listener are attached again on every successful refresh.
		lView.setAdapter(this.adapter);
		lView.setOnScrollListener(this);
	}

	protected String getEmptyInfo() {
		return this.getString(R.string.no_connections_to_select);
	}

	protected int getEmptyImageSrc() {
		return R.drawable.connection_empty_tip;
	}

	protected int getLayout() {
		return R.layout.connections_activity;
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes the adapter's current users, so rows appended by page fetches are
		// reachable as well.
		IdentityInfo identityInfo = this.adapter.getUsers().get(position);
		ActivityUtil.startConversationActivity(this, identityInfo);
	}

	protected List<IdentityInfo> fetchUsers() throws FoxflyException {
		List<IdentityInfo> frList;
		// On the database path only the store is read. On the server path the stored friends are
		// deleted and replaced with the server list before reading. If getFriendIds throws, the
		// flag is already cleared, so the next call reads the database.
		if (!this.dataFromServer) {
			frList = this.getUsersFromDatabase();
		} else {
			this.dataFromServer = false;
			List<IdentityInfo> fromServer = Application.getServiceProvider()
					.getFriendIds();
			Application.getUserFriendProvider().deleteFriends();
			Application.getUserFriendProvider().addFriends(fromServer);
			frList = this.getUsersFromDatabase();
		}

		return frList;
	}

	public List<IdentityInfo> getUsersFromDatabase() throws FoxflyException {
		// Reads page 0 and collects the ids of entries with an empty full name. If there are any,
		// for example ids 5 and 9, they are joined with "," and sent in one service request. The
		// answers are written to the store and page 0 is read again. With no missing names, no
		// service call is made.
		List<IdentityInfo> users = Application.getUserFriendProvider()
				.getFriends(0);
		List<Integer> identityIds = new ArrayList<Integer>();
		Iterator<IdentityInfo> iterator = users.iterator();

		while (iterator.hasNext()) {
			IdentityInfo info = iterator.next();
			if (TextUtils.isEmpty(info.getFullName())) {
				identityIds.add(Integer.valueOf(info.getUserId()));
			}
		}

		if (!identityIds.isEmpty()) {
			String ids = TextUtil.getDelimiterSeperatedString(",", identityIds);
			List<IdentityInfo> infos = Application.getServiceProvider()
					.getUserIdentity(ids);
			Application.getUserFriendProvider().updateFriends(infos);
			users = Application.getUserFriendProvider().getFriends(0);
		}

		return users;
	}

	protected String getActivityTitle() {
		return this.getString(R.string.select_connections);
	}

	protected void ensureUi() {
		super.ensureUi();
		this.setLeftAction(R.drawable.title_back_action,
				this.onBackClickListener);
		this.setRightAction(R.drawable.title_search_action,
				this.onSearchClickListener);
	}

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			finish();
		}
	};
	private View.OnClickListener onSearchClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Opens the Android search UI with no initial query, no selection, no app data and no
			// global search.
			startSearch(null, false, null, false);
		}
	};

	// Loads the next page of friends once the list has been scrolled to its end
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Paging is checked when scrolling stops, and also at the start of a fling on SDK versions
		// above 8.
		if (scrollState == SCROLL_STATE_IDLE
				|| (ApplicationUtil.getSdkVersion() > 8 && scrollState == SCROLL_STATE_FLING)) {

			// Example: allCount 50, 20 rows loaded and lastItemPosition 20 means the last row is
			// visible, so page 1 is requested.
			if (this.canScroll && (this.adapter.getCount() != this.allCount)
					&& (this.lastItemPosition == this.adapter.getCount())) {
				this.footView.setVisibility(View.VISIBLE);
				this.canScroll = false;
				// The pre-increment passes the new page number to the task.
				this.fetchMoreFriendsTask = new FetchMoreFriendsTask(this, ++pageIndex) {

					protected void onExecuteOk() {
						super.onExecuteOk();
						footView.setVisibility(View.GONE);
						// A null or empty page leaves canScroll false, so no further pages are
						// requested.
						if (this.getMoreFriends() != null
								&& this.getMoreFriends().size() > 0) {
							friends.addAll(this.getMoreFriends());
							adapter.setUsers(friends);
							canScroll = true;
						}
					}

					@Override
					protected void onExecuteFailed() {
						// Rolls back the page number and re-enables paging so the same page can be
						// requested again.
						super.onExecuteFailed();
						--pageIndex;
						footView.setVisibility(View.GONE);
						canScroll = true;
					}
				};
				this.fetchMoreFriendsTask.execute();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.lastItemPosition = firstVisibleItem + visibleItemCount;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu creation and selection are both handled by the refresh menu helper.
		return this.refreshMenuImpl.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return refreshMenuImpl.onOptionsItemSelected(item);
	}

}
