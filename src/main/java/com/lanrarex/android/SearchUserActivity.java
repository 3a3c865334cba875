/*
 * Searches users by a keyword in one of two modes and shows the results in a list that loads more
 * rows when the user scrolls to its end. The keyword and the mode come from the launching intent.
 * The refresh hooks do three jobs: onPreRefresh resets the paging state, onRefresh fetches the
 * first results and may throw FoxflyException, and onRefreshOk hands those results to the adapter.
 * In friend mode the search returns every matching id at once, and rows are filled in blocks of 20
 * ids tracked by pageIndex. In the other mode the service pages the results itself, tracked by
 * nearbyPageIndex against the reported total. Long-pressing a friend row offers removal, which
 * updates the list and allCount and broadcasts the removed identity.
 */
package com.lanrarex.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanrarex.android.task.FetchMoreFriendsByKeyWordTask;
import com.lanrarex.android.task.FetchNearbyUsersTask;
import com.lanrarex.android.task.RemoveFriendTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.android.view.FoxflyListItemUserHolder;
import com.lanrarex.android.widget.UserAdapter;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.NearbyUserInfo;
import com.lanrarex.type.SearchUserResultInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnScrollListener itself so that updateListView can register this activity for the
 * end-of-list checks in onScrollStateChanged and onScroll.
 */
public class SearchUserActivity extends RefreshableFoxflyListActivity implements AbsListView.OnScrollListener {

    private UserAdapter adapter = new UserAdapter(this);
    /**
     * Results of the non-friend search; rows added later by scroll loads go into the adapter
     * through addItems.
     */
    private List<IdentityInfo> users;
    /**
     * Friend-mode rows; each scroll load appends its block here and hands the whole list back to
     * the adapter.
     */
    private List<IdentityInfo> friends;
    /**
     * Every friend id matched by the last keyword search, in service order; onScrollStateChanged
     * slices it into blocks of 20.
     */
    private List<Integer> ids;
    private String queryKeyword;
    private SearchUserResultInfo searchUserResultInfo;
    private NearbyUserInfo nearbyUserInfo;
    /**
     * Number of 20-id blocks of ids already shown in friend mode; onPreRefresh sets it to 1
     * because onRefresh loads the first block.
     */
    private int pageIndex;
    /**
     * Last page requested in the non-friend mode; the refresh asks for 0, so scroll loads
     * pre-increment it to 1, 2 and so on.
     */
    private int nearbyPageIndex;
    /**
     * Footer row shown while a scroll load runs and hidden when that load ends, whether it
     * succeeds or fails.
     */
    private LinearLayout footView;
    private FetchMoreFriendsByKeyWordTask fetchMoreFriendsByKeyWordTask;
    private FetchNearbyUsersTask fetchNearbyUsersTask;
    /**
     * Total count reported by the non-friend search; scroll loads stop once the adapter holds this
     * many rows.
     */
    private int allSearchCount;
    /**
     * Size of ids after a friend refresh, lowered by one for each friend removed here.
     */
    private int allCount;
    private TaskManager taskManager = new TaskManager();
    /**
     * One past the index of the last visible row, written by onScroll and compared with the
     * adapter count to detect the end of the list.
     */
    private int lastItemPosition;
    /**
     * True for the friend search and false for the other search; it changes only when an intent
     * carries an "app_data" bundle.
     */
    private boolean isFriend = true;
    /**
     * Ids of the block being fetched; it is reused across loads and refilled only when no load is
     * running, because the task is handed this same list object.
     */
    private List<Integer> subList = new ArrayList<Integer>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter.setConnectionFlag(true);
        // The keyword and the mode must be set before refresh, since onRefresh reads both.
        extractQueryKeyword(getIntent());
        refresh();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        extractQueryKeyword(intent);
        refresh();
    }

    @Override
    protected ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected int getLayout() {
        return R.layout.foxfly_list_activity_with_foot;
    }

    @Override
    public void onPreRefresh() {
        super.onPreRefresh();
        // Cancelling pending scroll loads keeps their results from being appended to the list that
        // this refresh replaces.
        if (fetchMoreFriendsByKeyWordTask != null) {
            fetchMoreFriendsByKeyWordTask.cancel(true);
            fetchMoreFriendsByKeyWordTask = null;
        }
        if (fetchNearbyUsersTask != null) {
            fetchNearbyUsersTask.cancel(true);
            fetchNearbyUsersTask = null;
        }
        // footView is dereferenced here, so ensureUi must already have assigned it.
        footView.setVisibility(View.GONE);
        // Both counters restart: the refresh asks for page 0, and it fills the first 20-id block.
        nearbyPageIndex = 0;
        pageIndex = 1;
    }

    @Override
    public void onRefresh() throws FoxflyException {
        if (isFriend) {
            // The keyword search returns matching ids, which are then resolved to identities from
            // the local friend store.
            searchUserResultInfo = Application.getServiceProvider().searchUsersByKeyWord(queryKeyword, "friends");
            ids = searchUserResultInfo.getFoxIds();
            List<IdentityInfo> temp = Application.getUserFriendProvider().getFriends(ids);
            List<Integer> tempInteger = TextUtil.getBaseFriendIds(temp);
            // If getBaseFriendIds yields any ids, identities are fetched from the service, stored
            // through updateFriends and read back from the store; otherwise the stored identities
            // are used as they were returned.
            if (!tempInteger.isEmpty()) {
                List<IdentityInfo> identityInfos = new ArrayList<IdentityInfo>();
                // With more than 20 entries, only the first 20 of ids are fetched and read back,
                // which matches pageIndex 1; for example, 45 ids give rows for ids 0 to 19 and
                // leave 20 to 44 for scroll loads.
                if (tempInteger.size() > 20) {
                    tempInteger = ids.subList(0, 20);
                    Application.getUserFriendProvider().updateFriends(Application.getServiceProvider().getUserIdentity(
                                    TextUtil.getDelimiterSeperatedString(",",
                                            tempInteger)));
                    identityInfos.addAll(Application.getUserFriendProvider().getFriends(tempInteger));
                } else {
                    // Otherwise only the ids in tempInteger are fetched, and then all of ids are
                    // read back from the store.
                    Application.getUserFriendProvider().updateFriends(Application.getServiceProvider().getUserIdentity(
                                    TextUtil.getDelimiterSeperatedString(",",
                                            tempInteger)));
                    identityInfos.addAll(Application.getUserFriendProvider().getFriends(ids));
                }
                friends = identityInfos;
            } else {
                friends = temp;
            }
        } else {
            // Asks for page 0 of the keyword results; later pages come from FetchNearbyUsersTask.
            nearbyUserInfo = Application.getServiceProvider().getNearbyUsers(0, 0.0,
                    0.0, null, null, null, -1, 1, queryKeyword);
            users = nearbyUserInfo.getUsers();
            allSearchCount = nearbyUserInfo.getAllCounts();
        }
    }

    @Override
    public void onRefreshOk() {
        if (isFriend) {
            adapter.setUsers(friends);
        } else {
            adapter.setUsers(users);
        }
        super.onRefreshOk();
        // ids is only loaded by the friend search
        if (ids != null) {
            allCount = ids.size();
        }
        updateListView();
    }

    @Override
    public void onRefreshFailed(FoxflyException e) {
        super.onRefreshFailed(e);
    }

    /**
     * Runs after every successful refresh and attaches the adapter, the scroll listener and the
     * long-click listener again.
     */
    private void updateListView() {
        ListView listView = getListView();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemLongClickListener(onItemLongClick);
    }

    /**
     * Only reads the keyword and mode; onNewIntent refreshes afterwards. Without an "app_data" bundle,
     * isFriend keeps its previous value.
     */
    private void extractQueryKeyword(Intent intent) {
        queryKeyword = intent.getStringExtra("query");
        Bundle bundle = intent.getBundleExtra("app_data");
        if (bundle != null) {
            isFriend = bundle.getBoolean("FRIEND_FLAG");
        }
    }

    @Override
    protected String getEmptyInfo() {
        return getString(R.string.no_search_user);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        IdentityInfo userInfo = null;
        // The row position is used directly as an index into friends or users, depending on the
        // mode.
        if (isFriend) {
            userInfo = friends.get(position);
        } else {
            userInfo = users.get(position);
        }
        ActivityUtil.startShowUserIdentityActivity(this, userInfo);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.type_user_name);
    }

    @Override
    protected void ensureUi() {
        super.ensureUi();
        setLeftAction(R.drawable.title_back_action, onBackClickListener);
        setRightAction(R.drawable.title_refresh_action, onRefreshClickListener);
        // onPreRefresh and the scroll loads dereference footView, so they depend on this lookup
        // having run.
        footView = (LinearLayout) findViewById(R.id.foot);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        taskManager.cancelAll();
    }

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener onRefreshClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            refresh();
        }
    };

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads run when scrolling stops, or also on a fling when the SDK version is above 8; &&
        // binds before ||, so the SDK test applies only to the fling case.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || ApplicationUtil.getSdkVersion() > 8
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            if (isFriend) {
                // A block loads only if not every row is shown, the last row is visible and ids
                // hold more than pageIndex blocks; with 45 ids, pageIndex 2 gives 40 < 45 and
                // allows a load, while pageIndex 3 gives 60 < 45 and stops it.
                if (adapter.getCount() != allCount && lastItemPosition == adapter.getCount() && pageIndex * 20 < allCount) {
                    // A new load starts only when none is running, so repeated scroll events can't
                    // fetch the same block twice.
                    if (fetchMoreFriendsByKeyWordTask == null
                            || fetchMoreFriendsByKeyWordTask.getStatus() != AsyncTask.Status.RUNNING) {
                        footView.setVisibility(View.VISIBLE);
                        subList.clear();
                        // The last block is cut at the end of ids: with allCount 45 and pageIndex
                        // 2 it takes ids 40 to 44, because subList(40, 60) on 45 entries would
                        // throw IndexOutOfBoundsException.
                        if (allCount < (pageIndex + 1) * 20) {
                            subList.addAll(ids.subList(pageIndex * 20, allCount));
                        } else {
                            subList.addAll(ids.subList(pageIndex * 20, (pageIndex + 1)
                                    * 20));
                        }
                        fetchMoreFriendsByKeyWordTask = new FetchMoreFriendsByKeyWordTask(this, subList) {

                            @Override
                            protected void onExecuteOk() {
                                super.onExecuteOk();
                                // pageIndex advances only on success, so a failed block is
                                // requested again on the next scroll to the end.
                                pageIndex++;
                                SearchUserActivity.this.footView.setVisibility(View.GONE);
                                // The next block is appended to the list.
                                friends.addAll(getMoreFriendsByKeyWord());
                                SearchUserActivity.this.adapter.setUsers(friends);
                            }

                            @Override
                            protected void onExecuteFailed() {
                                super.onExecuteFailed();
                                SearchUserActivity.this.footView.setVisibility(View.GONE);
                            }
                        };
                        try {
                            fetchMoreFriendsByKeyWordTask.execute();
                        } catch (Exception e1) {

                        } finally {
                            // The task is registered whether or not execute() throws, so
                            // onDestroy's cancelAll reaches it.
                            taskManager.addTask(fetchMoreFriendsByKeyWordTask);
                        }

                    }
                }
            } else {
                // Loads continue while the adapter holds a different number of rows than the
                // reported total and the last row is visible.
                if (adapter.getCount() != allSearchCount && lastItemPosition == adapter.getCount()) {
                    footView.setVisibility(View.VISIBLE);
                    // ++nearbyPageIndex requests the page after the last one asked for, so the
                    // first load after a refresh asks for 1.
                    fetchNearbyUsersTask = new FetchNearbyUsersTask(this, ++nearbyPageIndex, null, null, null, null, -1, 1, queryKeyword) {

                        @Override
                        protected void onExecuteOk() {
                            super.onExecuteOk();
                            SearchUserActivity.this.footView.setVisibility(View.GONE);
                            List<IdentityInfo> temp = getNearbyUsers();
                            // A null or empty page adds nothing, which leaves the adapter count
                            // unchanged.
                            if (temp != null && !temp.isEmpty()) {
                                SearchUserActivity.this.adapter.addItems(temp);
                            }
                        }

                        @Override
                        protected void onExecuteFailed() {
                            super.onExecuteFailed();
                            // Undoing the increment makes the next scroll load request the same
                            // page again.
                            --nearbyPageIndex;
                            SearchUserActivity.this.footView.setVisibility(View.GONE);
                        }
                    };
                    fetchNearbyUsersTask.execute();
                }
            }
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with rows 15 to 19 visible this gives 15 + 5 = 20, which equals an adapter
        // count of 20 once the last row is on screen.
        lastItemPosition = firstVisibleItem + visibleItemCount;
    }

    private AdapterView.OnItemLongClickListener onItemLongClick = new AdapterView.OnItemLongClickListener() {

        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            if (isFriend) {
                // The row's holder is stored as the view tag and carries the identity shown in
                // that row.
                FoxflyListItemUserHolder itemHolder = (FoxflyListItemUserHolder) arg1.getTag();
                IdentityInfo identityInfo = itemHolder.identityInfo;
                new AlertDialog.Builder(SearchUserActivity.this).setItems(TextUtil.getRemoveFriendOptions(identityInfo),
                        new OnRemoveFriendClicked(identityInfo)).create().show();
            }
            // Returning true consumes the long press in either mode, so it is not also handled as
            // a click.
            return true;
        }
    };

    /**
     * Handles a choice in the removal dialog for the identity captured when that dialog was built.
     */
    private class OnRemoveFriendClicked implements DialogInterface.OnClickListener {

        private IdentityInfo identityInfo;

        public OnRemoveFriendClicked(IdentityInfo item) {
            this.identityInfo = item;
        }

        public void onClick(DialogInterface dialog, int which) {
            // state 3 marks a frozen account
            if (Application.getUserIdentityProvider().getCurrentIdentity().getState() == 3) {
                WidgetUtil.ToastMessage(SearchUserActivity.this, R.string.frozen_tip);
            } else {
                // Only option 0 acts; any other choice does nothing here.
                switch (which) {
                case 0:
                    RemoveFriendTask removeFriendTask = new RemoveFriendTask(SearchUserActivity.this, identityInfo) {

                        @Override
                        protected void onExecuteOk() {
                            super.onExecuteOk();
                            // On success every notification is cleared, the row is removed from
                            // the adapter's list, and the empty view appears once no rows remain.
                            ApplicationUtil.getNotificationService().cancelAll();
                            SearchUserActivity.this.adapter.getUsers().remove(OnRemoveFriendClicked.this.identityInfo);
                            SearchUserActivity.this.adapter.notifyDataSetChanged();
                            if (SearchUserActivity.this.adapter.getCount() == 0) {
                                setEmptyView(getEmptyInfo());
                            }
                            // Lowers allCount together with the row count, because
                            // onScrollStateChanged compares the two.
                            allCount--;
                            // Broadcasts the removed identity under "IDENTITY_INFO" to receivers
                            // of "INTENT_REMOVE_FRIEND".
                            Intent intent = new Intent("INTENT_REMOVE_FRIEND");
                            intent.putExtra("IDENTITY_INFO", OnRemoveFriendClicked.this.identityInfo);
                            sendBroadcast(intent);
                        }
                    };
                    removeFriendTask.execute();
                    break;
                }
            }
        }

    }
}
