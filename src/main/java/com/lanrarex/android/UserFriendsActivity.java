/*
 * Shows a paged friend list. The first page comes from the NearbyUserInfo in the intent, through
 * the base class refresh and fetchUsers. When the user scrolls to the last row and fewer than
 * allCount friends are loaded, a FetchMoreUserFriendsTask fetches the next page and appends it to
 * friends. The refresh path and the scroll path share pageIndex, the fetch task and footView: a
 * refresh cancels a pending page fetch and resets pageIndex to 0. Page tasks are registered in
 * taskManager and cancelled in onDestroy.
 */
package com.lanrarex.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanrarex.android.task.FetchMoreUserFriendsTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.NearbyUserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserFriendsActivity extends UserListActivity implements AbsListView.OnScrollListener {
	private NearbyUserInfo nearbyUserInfo;
	/**
	 * The single list given to the adapter; a refresh clears and refills it, and each page load
	 * appends to it.
	 */
	private List<IdentityInfo> friends = new ArrayList<IdentityInfo>();
	private TaskManager taskManager = new TaskManager();
	/**
	 * User id from the "USER_ID" extra, defaulting to 0; it is sent with each page request.
	 */
	private int foxId;
	private FetchMoreUserFriendsTask fetchMoreUserFriendsTask;
	/**
	 * Last page number requested. It is incremented before a request and decremented on failure,
	 * so the same page is asked for again.
	 */
	private int pageIndex;
	/**
	 * Total friend count; once the adapter holds this many rows, scrolling stops requesting pages.
	 */
	private int allCount;
	private LinearLayout footView;
	/**
	 * Position just past the last visible row, updated by onScroll.
	 */
	private int lastItemPosition;

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener onRefreshClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			refresh();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter.setConnectionFlag(true);
		// Loads the first page as soon as the activity is created.
		refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		taskManager.cancelAll();
	}

	@Override
	public void onPreRefresh() {
		super.onPreRefresh();
		// Abandons a page request that began before this refresh, and hides its loading footer.
		if (fetchMoreUserFriendsTask != null) {
			fetchMoreUserFriendsTask.cancel(true);
			fetchMoreUserFriendsTask = null;
			footView.setVisibility(View.GONE);
		}
		// The next page request asks for page 1, because pageIndex is incremented before use.
		pageIndex = 0;
	}

	@Override
	public void onRefreshOk() {
		setTitleProgressBarVisible(false);
		setRightActionVisible(true);

		// A refresh replaces the list with the refreshed users instead of appending to it.
		friends.clear();
		friends.addAll(this.getUsers());
		adapter.setUsers(friends);
		updateListView();
	}

	private void updateListView() {
		ListView listView = getListView();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
	}

	@Override
	protected String getEmptyInfo() {
		return getString(R.string.no_connections);
	}

	@Override
	protected int getEmptyImageSrc() {
		return R.drawable.connection_empty_tip;
	}

	@Override
	protected int getLayout() {
		return R.layout.connections_activity;
	}

	@Override
	protected List<IdentityInfo> fetchUsers() throws FoxflyException {
		// Returns the users carried by the intent's NearbyUserInfo.
		return nearbyUserInfo.getUsers();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		IdentityInfo userIdentity = adapter.getUsers().get(position);
		ActivityUtil.startShowUserIdentityActivity(this, userIdentity);
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.friends);
	}

	@Override
	protected void ensureUi() {
		// The extras are read first, so nearbyUserInfo is set by the time super.ensureUi runs and
		// allCount is read from it.
		Intent intent = getIntent();
		nearbyUserInfo = (NearbyUserInfo) intent
				.getSerializableExtra("NEARBY_USER_INFO");
		foxId = intent.getIntExtra("USER_ID", 0);
		super.ensureUi();
		allCount = nearbyUserInfo.getAllCounts();
		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		setRightAction(R.drawable.title_refresh_action, onRefreshClickListener);
		footView = (LinearLayout) findViewById(R.id.foot); 
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// An idle scroll always qualifies; a fling also qualifies on SDK versions above 8.
		if ( scrollState == SCROLL_STATE_IDLE
				|| ((ApplicationUtil.getSdkVersion() > 8)
						&& (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING))) {
			// For example, with allCount 45 and 20 rows loaded, a page may be fetched; at 45 rows,
			// no more are requested.
			if (adapter.getCount() != allCount) { 
				// The last row is on screen: a first visible row of 15 plus 5 visible rows gives
				// 20, which equals 20 loaded rows.
				if (lastItemPosition == adapter.getCount()) {
					// here is go to the server to pack the data
					if (fetchMoreUserFriendsTask == null
							|| fetchMoreUserFriendsTask.getStatus() != AsyncTask.Status.RUNNING) {
						footView.setVisibility(View.VISIBLE);
						fetchMoreUserFriendsTask = new FetchMoreUserFriendsTask(
								this, foxId, ++pageIndex) {
							@Override
							protected void onExecuteOk() {
								super.onExecuteOk();
								footView.setVisibility(View.GONE);
								// A null or empty page leaves the list unchanged, but pageIndex
								// stays advanced.
								if (this.getFriends() != null
										&& this.getFriends().size() > 0) {
									friends.addAll(this.getFriends());
									adapter.setUsers(friends);
								}
							}

							@Override
							protected void onExecuteFailed() {
								super.onExecuteFailed();
								--pageIndex;
								footView.setVisibility(View.GONE);
							}
						};

						// Any exception from execute is ignored, and the task is added to
						// taskManager either way so that onDestroy can cancel it.
						try {
							fetchMoreUserFriendsTask.execute();
						} catch (Exception e) {

						} finally {
							taskManager.addTask(fetchMoreUserFriendsTask);
						}

					}
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItemPosition = firstVisibleItem + visibleItemCount;
	}
}
