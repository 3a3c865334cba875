/*
 * Shows the signed-in user's friends as a paged list. The title shows a total count, and a banner
 * for pending friend requests opens FriendRequestActivity. A refresh loads page 0 through
 * fetchUsers, and onRefreshOk then installs the friends list in the adapter and attaches the
 * scroll and long-press listeners. Scrolling to the end appends the next page through
 * FetchMoreFriendsTask. Broadcast receivers keep the list and allCount in step with accept, remove
 * and update events. A long press offers removal through RemoveFriendTask. The handlers share the
 * friends list, allCount, pageIndex and the one in-flight page task.
 */
package com.lanrarex.android;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarex.android.task.FetchMoreFriendsTask;
import com.lanrarex.android.task.RemoveFriendTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.android.view.FoxflyListItemUserHolder;
import com.lanrarex.android.view.RefreshMenuImpl;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionsActivity extends UserListActivity implements
		AbsListView.OnScrollListener {

	private FetchMoreFriendsTask fetchMoreFriendsTask;
	private RemoveFriendTask removeFriendTask;
	/**
	 * Total friend count shown in the title. It is set from the friend provider on refresh,
	 * stepped up or down by the accept and remove receivers, and compared with the adapter count
	 * to decide whether more pages remain.
	 */
	private AtomicInteger allCount = new AtomicInteger(0);
	/**
	 * Backing list handed to the adapter: cleared and refilled on refresh, then appended to by
	 * each loaded page.
	 */
	private List<IdentityInfo> friends = new ArrayList<IdentityInfo>();
	private TaskManager taskManager = new TaskManager();
	private RefreshMenuImpl refreshMenuImpl;
	private LinearLayout footView;
	private LinearLayout friendRequestView;
	private TextView friendRequestText;
	/**
	 * Index of the page last requested. onPreRefresh resets it to 0, it is raised before each page
	 * fetch, and it is lowered again on failure so the next scroll retries the same page.
	 */
	private int pageIndex;
	/**
	 * One past the last visible row, as set in onScroll. It equals the adapter count when the end
	 * of the list is on screen.
	 */
	private int lastItemPosition;

	private BroadcastReceiver acceptReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			IdentityInfo newFriend = (IdentityInfo) intent
					.getSerializableExtra("IDENTITY_INFO");
			// Adds only friends not already listed, so a repeated broadcast does not insert twice
			// or raise the count twice.
			if (adapter.getUsers() != null && !adapter.getUsers().contains(newFriend)) {
				adapter.getUsers().add(0, newFriend);
				adapter.notifyDataSetChanged();
				setLoadingView(true);
				setTitleText(String.format(getString(R.string.contacts_format),
						allCount.incrementAndGet()));
			}
		}

	};

	private BroadcastReceiver friendRequestReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateFriendRequestView();
		}

	};

	private BroadcastReceiver friendRemoveReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			IdentityInfo identityInfo = (IdentityInfo) intent
					.getSerializableExtra("IDENTITY_INFO");
			// Clears these notification ids whether or not the friend is in the list.
			ApplicationUtil.getNotificationService().cancel(0);
			ApplicationUtil.getNotificationService().cancel(2);
			ApplicationUtil.getNotificationService().cancel(9);
			ApplicationUtil.getNotificationService().cancel(15);
			// A friend already shown is dropped locally and the count lowered. Otherwise the list
			// cannot show the change, so a full refresh reloads it.
			if (adapter.getUsers().contains(identityInfo)) {
				setTitleText(String.format(getString(R.string.contacts_format),
						allCount.decrementAndGet()));
				adapter.getUsers().remove(identityInfo);
				adapter.notifyDataSetChanged();
			} else {
				refresh();
			}
		}

	};

	private View.OnClickListener onFriendRequestClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ConnectionsActivity.this,
					FriendRequestActivity.class);
			startActivity(intent);
		}

	};

	private AdapterView.OnItemLongClickListener onItemLongClick = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
									   int position, long id) {
			// The friend is taken from the row's tag holder, not looked up by position. Returning
			// true marks the long press as consumed.
			FoxflyListItemUserHolder holder = (FoxflyListItemUserHolder) view
					.getTag();
			IdentityInfo identityInfo = holder.identityInfo;
			new AlertDialog.Builder(ConnectionsActivity.this).setItems(
					TextUtil.getRemoveFriendOptions(identityInfo),
					new OnRemoveFriendClicked(identityInfo)).create().show();
			return true;
		}

	};

	private View.OnClickListener onAddClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ActivityUtil.startActivity(ConnectionsActivity.this,
					AddPeopleActivity.class);
		}

	};

	private BroadcastReceiver newFriendReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}

	};

	private BroadcastReceiver friendUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}

	};

	private View.OnClickListener onSearchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startSearch(null, false, null, false);
		}
	};

	/**
	 * Receivers are registered before the first refresh so events during loading are not missed.
	 * onDestroy unregisters the same five.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter.setConnectionFlag(true);
		registerReceiver(acceptReceiver, new IntentFilter(
				"INTENT_FRIEND_ACCEPTED"));
		registerReceiver(friendRequestReceiver, new IntentFilter(
				"INTENT_FRIEND_REQUEST"));
		registerReceiver(friendRemoveReceiver, new IntentFilter(
				"INTENT_REMOVE_FRIEND"));
		registerReceiver(newFriendReceiver, new IntentFilter(
				"INTENT_CONNECTIONS_TAB"));
		registerReceiver(friendUpdateReceiver, new IntentFilter(
				"INTENT_FRIEND_UPDATE"));
		refreshMenuImpl = new RefreshMenuImpl(this);
		footView = (LinearLayout) findViewById(R.id.foot);
		friendRequestText = (TextView) findViewById(R.id.friend_request_text);
		friendRequestView = (LinearLayout) findViewById(R.id.friend_request_view);
		friendRequestView.setOnClickListener(onFriendRequestClickListener);
		// Runs after the views are looked up, because onRefreshOk and updateFriendRequestView use
		// friendRequestView and footView.
		refresh();
	}

	public void onResume() {
		super.onResume();
	}

	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(acceptReceiver);
		unregisterReceiver(friendRequestReceiver);
		unregisterReceiver(friendRemoveReceiver);
		unregisterReceiver(newFriendReceiver);
		unregisterReceiver(friendUpdateReceiver);
		// Cancels the page and removal tasks registered with taskManager.
		taskManager.cancelAll();
	}

	/**
	 * Cancels any page fetch still running so its results are not appended to the list being
	 * rebuilt. Resetting pageIndex makes fetchUsers load the first page.
	 */
	public void onPreRefresh() {
		super.onPreRefresh();
		if (fetchMoreFriendsTask != null) {
			fetchMoreFriendsTask.cancel(true);
			fetchMoreFriendsTask = null;
			footView.setVisibility(View.GONE);
		}
		pageIndex = 0;
	}

	public void onRefreshOk() {
		setTitleProgressBarVisible(false);
		setRightActionVisible(true);
		// The adapter keeps a reference to friends, so later page loads append to this same list.
		friends.clear();
		friends.addAll(getUsers());
		adapter.setUsers(friends);
		updateFriendRequestView();
		// The count comes from the provider's total, not the loaded list. For example, with 20
		// loaded of 45, 45 differs from 20 and paging stays possible.
		allCount.set(Application.getUserFriendProvider().getFriendCount());
		setTitleText(String.format(getString(R.string.contacts_format),
				allCount.get()));
		if (allCount.get() == 0) {
			setEmptyView(getEmptyInfo());
		}
		updateListView();
	}

	/**
	 * The scroll listener is attached here, so paging can only begin after the first load
	 * completes.
	 */
	private void updateListView() {
		ListView listView = getListView();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemLongClickListener(onItemLongClick);
	}

	public void onRefreshFailed(FoxflyException exception) {
		super.onRefreshFailed(exception);
		updateFriendRequestView();
	}

	protected String getEmptyInfo() {
		return getString(R.string.no_connections);
	}

	protected int getEmptyImageSrc() {
		return R.drawable.connection_empty_tip;
	}

	protected int getLayout() {
		return R.layout.connections_activity;
	}

	private void updateFriendRequestView() {
		List<IdentityInfo> requestUsers = Application.getUserRequestProvider()
				.getRequestUsers();
		// The banner appears only when requests are pending, and its text carries their number,
		// for example 3.
		boolean visible = !requestUsers.isEmpty();
		friendRequestView.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			friendRequestText.setText(String.format(
					getString(R.string.new_friend_request_foramt),
					requestUsers.size()));
		}
	}

	/**
	 * Reads the current page from the local provider and collects its friend ids. It fetches fresh
	 * identities for those ids from the service as one comma-joined string such as "4,7,9", stores
	 * them, and re-reads the same page. An empty id list skips the network and returns the local
	 * page as read.
	 */
	protected List<IdentityInfo> fetchUsers() throws FoxflyException {
		List<IdentityInfo> localFriends = Application.getUserFriendProvider()
				.getFriends(pageIndex);
		List<Integer> friendIds = TextUtil.getBaseFriendIds(localFriends);
		if (!friendIds.isEmpty()) {
			Application.getUserFriendProvider().updateFriends(
					Application.getServiceProvider().getUserIdentity(
							TextUtil.getDelimiterSeperatedString(",",
									friendIds)));
			return Application.getUserFriendProvider().getFriends(pageIndex);
		}
		return localFriends;
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The position indexes the adapter's users directly.
		IdentityInfo identityInfo = adapter.getUsers().get(position);
		ActivityUtil.startShowUserIdentityActivity(this, identityInfo);
	}

	protected String getActivityTitle() {
		return getString(R.string.connections);
	}

	protected void ensureUi() {
		super.ensureUi();
		setLeftAction(R.drawable.title_add_action, onAddClickListener);
		setRightAction(R.drawable.title_search_action, onSearchClickListener);
	}

	/**
	 * Loads the next page when scrolling stops, or during a fling on SDK versions above 8. Loading
	 * needs more friends left (adapter count below allCount) and the list end on screen. Example:
	 * with 20 rows, 45 total and rows 12 to 19 visible, lastItemPosition is 12+8=20, so page
	 * pageIndex+1 is requested.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				|| ((ApplicationUtil.getSdkVersion() > 8)
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)) {
			if (adapter.getCount() != allCount.get() && lastItemPosition == adapter.getCount()) {
				footView.setVisibility(View.VISIBLE);
				// Only one page fetch runs at a time, and a scroll while one is running only shows
				// the footer.
				if (fetchMoreFriendsTask == null || fetchMoreFriendsTask.getStatus() != AsyncTask.Status.RUNNING) {
					fetchMoreFriendsTask = new FetchMoreFriendsTask(
							ConnectionsActivity.this, ++pageIndex) {
						public void onExecuteOk() {
							super.onExecuteOk();
							footView.setVisibility(View.GONE);
							if (getMoreFriends() != null
									&& getMoreFriends().size() > 0) {
								friends.addAll(getMoreFriends());
								adapter.setUsers(friends);
							}
						}

						public void onExecuteFailed() {
							super.onExecuteFailed();
							// Undoes the increment so the failed page is requested again on the
							// next scroll.
							pageIndex = pageIndex - 1;
							footView.setVisibility(View.GONE);
						}
					};
					try {
						fetchMoreFriendsTask.execute();
					} catch (Exception e) {
						return;
					} finally {
						// The finally block registers the task with taskManager even when execute
						// throws.
						taskManager.addTask(fetchMoreFriendsTask);
					}
				}
			}
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Records the end of the visible range for onScrollStateChanged to compare against the
		// adapter count.
		lastItemPosition = firstVisibleItem + visibleItemCount;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return refreshMenuImpl.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return refreshMenuImpl.onOptionsItemSelected(item);
	}

	/**
	 * Dialog handler bound to the friend chosen by the long press. Only option 0 starts a removal,
	 * and other options do nothing.
	 */
	private class OnRemoveFriendClicked implements
			DialogInterface.OnClickListener {

		private IdentityInfo identityInfo;

		public OnRemoveFriendClicked(IdentityInfo identityInfo) {
			this.identityInfo = identityInfo;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// state 3: the current account is frozen
			if(Application.getUserIdentityProvider().getCurrentIdentity().getState() == 3){
				WidgetUtil.ToastMessage(ConnectionsActivity.this, R.string.frozen_tip);
				return;
			}else if (which == 0) {
				if (removeFriendTask == null
						|| removeFriendTask.getStatus() != AsyncTask.Status.RUNNING) {
					removeFriendTask = new RemoveFriendTask(
							ConnectionsActivity.this, identityInfo) {
						protected void onExecuteOk() {
							super.onExecuteOk();
							if (!isSuccess()) {
								WidgetUtil.ToastMessage(
										ConnectionsActivity.this,
										R.string.connection_error);
							}else if(adapter.getCount() == 0 && allCount.get() > 0){
								if(fetchMoreFriendsTask == null || fetchMoreFriendsTask.getStatus() != AsyncTask.Status.RUNNING){
									fetchMoreFriendsTask = new FetchMoreFriendsTask(ConnectionsActivity.this, 0){
										protected void onExecuteOk(){
											super.onExecuteOk();
											pageIndex = 0;
											footView.setVisibility(View.GONE);
											if(getMoreFriends() != null
													&& getMoreFriends().size() > 0){
												friends.addAll(getMoreFriends());
												adapter.setUsers(friends);
											}
										}

										protected void onExecuteFailed(){
											super.onExecuteFailed();
											footView.setVisibility(View.GONE);
										}
									};
									try {
										fetchMoreFriendsTask.execute();
									} catch (Exception e) {
										return;
									} finally {
										taskManager.addTask(fetchMoreFriendsTask);
									}
								}
							}else if(adapter.getCount() == 0){
								setEmptyView(getEmptyInfo());

							}
						}
					};
					try {
						removeFriendTask.execute();
					} catch (Exception e) {
						return;
					} finally {
						taskManager.addTask(removeFriendTask);
					}
				}
			}
		}
	}
}
