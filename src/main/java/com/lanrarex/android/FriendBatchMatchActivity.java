/*
 * Shows friend identities matched from a comma-separated id list in the launching intent, loading
 * them twenty at a time as the list scrolls. ensureUi parses the ids into foxIds, onRefresh builds
 * the first page through getBatchFriends, and onRefreshOk hands that page to the adapter. It then
 * replaces foxIds with the ids of every friend found, so later pages slice the right range.
 * onScrollStateChanged starts a fetch task for the next slice when the bottom is reached and no
 * fetch is running, and the results are appended to the adapter's list. Each task is registered
 * with a TaskManager so onDestroy can cancel it.
 */
package com.lanrarex.android;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanrarex.android.task.FetchMoreFriendsForBatchMatchTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.DateUtil;
import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.android.view.FoxflyAdapter;
import com.lanrarex.android.view.FoxflyListItem2Holder;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;

import java.util.ArrayList;
import java.util.List;

public class FriendBatchMatchActivity extends RefreshableFoxflyListActivity implements AbsListView.OnScrollListener {

	private Adapter adapter = new Adapter();	
	private List<IdentityInfo> batchMatchInfos;
	/**
	 * The full friend list from the first lookup in getBatchFriends; its size becomes allCount and
	 * its ids the source of later pages.
	 */
	private List<IdentityInfo> realResults;
	private String invokerFoxIds;
	private String[] invokerFoxIdsArray;
	/**
	 * Starts as the ids parsed from the intent, then after each successful refresh holds the ids
	 * of the friends actually found.
	 */
	private List<Integer> foxIds;
	
	
	/**
	 * Total number of friends, used to stop paging once the adapter holds them all.
	 */
	private int allCount;
	/**
	 * Index of the next 20-id page to fetch; page 0 is the one loaded by refresh.
	 */
	private int pageIndex;
	/**
	 * One past the last visible row, kept up to date by onScroll.
	 */
	private int lastItemPosition;
	private LinearLayout footView;
	private FetchMoreFriendsForBatchMatchTask fetchMoreFriendsForBatchMatchTask;
	/**
	 * Reused for every page request; it is cleared before each new slice is copied in.
	 */
	private List<Integer> subList = new ArrayList<Integer>();
	private TaskManager taskManager = new TaskManager();
	@Override
        public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    refresh();
        }
	@Override
	protected void onResume() {
		super.onResume();
		PreferencesUtil.clearFriendFeed();
	}
	@Override
	protected int getLayout() {
		return R.layout.friend_feed_activity;
	}
	@Override
	public void onPreRefresh() {
		super.onPreRefresh();
		// Resets paging so the next scroll fetch starts at ids 20 to 39 again after a refresh.
		pageIndex=1;
	}
	@Override
	public void onRefresh() throws FoxflyException {
		batchMatchInfos = getBatchFriends();
	}
	
	@Override
	public void onRefreshOk() {
		setTitleProgressBarVisible(false);
		// The adapter keeps a reference to this list, so items appended later also show up in
		// batchMatchInfos.
		adapter.setItems(batchMatchInfos);
		if (batchMatchInfos == null  || batchMatchInfos.size() == 0) {
			this.setEmptyView(getEmptyInfo());
		}else {
			// Only reached with a non-empty result, after getBatchFriends has set realResults.
			foxIds.clear();
			allCount = realResults.size();
			for (int i=0;i < allCount;i++) {
			    foxIds.add(realResults.get(i).getUserId());
			}
		}
		updateListView();
	}
	
	private void updateListView() {
		ListView listView = getListView();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
	}
	
	@Override
	protected ListAdapter getAdapter() {
		return adapter;
	}
	
	@Override
        protected void onListItemClick(ListView l, View v, int position, long id) {
		// Pages appended by addItems land in this same list, so positions past the first page
		// resolve too.
		IdentityInfo item = batchMatchInfos.get(position);
		ActivityUtil.startConversationActivity(this, item);
        }
	
	@Override
	protected String getActivityTitle() {
		return getString(R.string.friend_match);
	}

	
	@Override
	protected void ensureUi() {
		// The extra is read before the list is set up. Each comma-separated entry must parse as an
		// int, or parseInt throws.
		invokerFoxIds = getIntent().getStringExtra("INVOKER_FOXIDS");
		super.ensureUi();
		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		setRightAction(R.drawable.title_refresh_action, onRefreshClickListener);
		footView = (LinearLayout) findViewById(R.id.foot);
		invokerFoxIdsArray = TextUtils.split(invokerFoxIds, ",");
		foxIds = new ArrayList<Integer>();
		for (String foxId : invokerFoxIdsArray) {
		    foxIds.add(Integer.parseInt(foxId));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any page fetch still running so it cannot update views after the activity is
		// gone.
		taskManager.cancelAll();
	}
		
	@Override
	protected String getEmptyInfo() {
		return getString(R.string.no_friends_more);
	}

	///////////////////////////////// LISTENER///////////////////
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
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	        // The && binds tighter than ||, so a fling only triggers loading on SDK versions above
	        // 8, while idle always does.
	        if (scrollState == SCROLL_STATE_IDLE
				|| ApplicationUtil.getSdkVersion() > 8
				&& scrollState == SCROLL_STATE_FLING) {
			// Loads only when some friends are still missing, the last row is visible, and no
			// earlier fetch is still running.
			if (adapter.getCount() != allCount && lastItemPosition == adapter.getCount() && (fetchMoreFriendsForBatchMatchTask == null || fetchMoreFriendsForBatchMatchTask.getStatus() != AsyncTask.Status.RUNNING)) {
				footView.setVisibility(View.VISIBLE);
				// next page of 20 ids
				subList.clear();
				// Example with allCount 45: at pageIndex 1, 45 is not below 40, so ids 20 to 39
				// are taken. At pageIndex 2, 45 is below 60, so ids 40 to 44 are taken and the
				// adapter then reaches allCount.
				if (allCount < (pageIndex+1)*20) {
					subList.addAll(foxIds.subList(pageIndex*20, allCount));
				}else {
					subList.addAll(foxIds.subList(pageIndex*20, (pageIndex+1)*20));
				}
		        fetchMoreFriendsForBatchMatchTask = new FetchMoreFriendsForBatchMatchTask(this,subList) {
					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();
						// The page counter advances only on success, so a failed page is requested
						// again on the next scroll.
						pageIndex++;
						footView.setVisibility(View.GONE);
						if (getMoreFriends() != null && getMoreFriends().size() > 0) {
							adapter.addItems(getMoreFriends());
						}
					}
					@Override
					protected void onExecuteFailed() {
						super.onExecuteFailed();
						footView.setVisibility(View.GONE);
					}
					
				};
				// Errors from execute are swallowed. The finally block still registers the task so
				// onDestroy can cancel it.
				try {
					fetchMoreFriendsForBatchMatchTask.execute();
				} catch (Exception e) {
				}finally{
					taskManager.addTask(fetchMoreFriendsForBatchMatchTask);
				}
			}
		}

	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Equals the adapter count exactly when the last row is on screen.
		lastItemPosition = firstVisibleItem + visibleItemCount;
	}
	
	private List<IdentityInfo> getBatchFriends() throws FoxflyException{
		// Looks up the friends for every id passed in. The result becomes realResults, which later
		// paging relies on.
		final List<IdentityInfo> userFriendInfo = Application.getUserFriendProvider().getFriends(foxIds);
		realResults = userFriendInfo;
		final List<Integer> baseFriendIds = TextUtil.getBaseFriendIds(userFriendInfo);
		// When getBaseFriendIds finds nothing, the lookup result is shown as is and the service is
		// not called.
		if (baseFriendIds.isEmpty()) {
			return userFriendInfo;
		}
		List<IdentityInfo> userInfo1 = new ArrayList<IdentityInfo>();
		List<Integer> batchFriends;
		// With more than 20 such ids, only the first 20 are fetched from the service as one
		// comma-joined string, stored through updateFriends, and read back. The rest arrive
		// through scroll paging.
		if (baseFriendIds.size() > 20) {
			batchFriends = baseFriendIds.subList(0, 20);
			Application.getUserFriendProvider().updateFriends(Application.getServiceProvider().getUserIdentity(TextUtil.getDelimiterSeperatedString(",", batchFriends)));
			userInfo1.addAll(Application.getUserFriendProvider().getFriends(batchFriends));
		}else {
			Application.getUserFriendProvider().updateFriends(Application.getServiceProvider().getUserIdentity(TextUtil.getDelimiterSeperatedString(",", baseFriendIds)));
			// With 20 or fewer ids, all are refreshed, and then every id in foxIds is read back
			// rather than just the refreshed ones.
			userInfo1.addAll(Application.getUserFriendProvider().getFriends(foxIds));
		}
		return userInfo1;
	}
	/////////////////////////////////Adapter//////////////////////
	
	private class Adapter extends FoxflyAdapter<IdentityInfo> {
		private List<IdentityInfo> batchInfos;

		public void setItems(List<IdentityInfo> identityInfos) {
			batchInfos = identityInfos;
			notifyDataSetChanged();
		}
		
		public void addItems(List<IdentityInfo> feed) {
			// Appends to the same list passed to setItems, which is also the activity's
			// batchMatchInfos.
			batchInfos.addAll(feed);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return batchInfos == null ? 0 : batchInfos.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FoxflyListItem2Holder holder;
			if (convertView == null) {
				holder = new FoxflyListItem2Holder(
						FriendBatchMatchActivity.this);
				convertView = holder.view;
			} else {
				holder = (FoxflyListItem2Holder) convertView.getTag();
			}
			IdentityInfo item = batchInfos.get(position);
			holder.firstLineText.setText(item.getFullName());
			String headImage = item.getHeadImageUrl();
            // Asks for a smaller avatar: URLs containing that marker have "/180" swapped for
            // "/50", and any other URL gets "?type=tiny" appended. A null URL is passed on
            // unchanged.
            if (headImage != null) {
            	if (headImage.contains("sinaimg")) {
            		headImage = headImage.replace("/180", "/50");
    			}else {
    				headImage = headImage + "?type=tiny";
    			}
            }
            ImageUtil.setRemoteImage(holder.icon, headImage, 3, false);
			holder.secondLineText.setText(item.getIam());
			holder.timeText.setText(DateUtil.getDateDescription2(item.getUpdateTime()));
			holder.vipIcon.setVisibility(item.isVerified() ? View.VISIBLE : View.GONE);
			return convertView;
		}

		@Override
		public IdentityInfo getItem(int position) {
			return batchInfos.get(position);
		}
	}

}
