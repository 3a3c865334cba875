/*
 * Shows users who are near the current location or were recently active, loaded page by page, as
 * either an avatar grid or a sectioned list that a 3D flip swaps between. The inherited refresh
 * cycle runs onPreRefresh to reset paging and cancel load-more tasks, then onRefresh to pick a
 * location and run the intention-matching search or the filtered nearby query. onRefreshOk or
 * onRefreshFailed then rebuilds the views and restores the title controls. fetchMoreUsers tasks
 * append later pages, minus users already shown, to the shared identities list and list adapter.
 * Filter dialogs, the keyword overlay, an intention broadcast and filter-screen results each
 * change the shared query fields and start a new refresh.
 */
package com.lanrarex.android;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lanrarex.android.action.LaunchWebSiteAction;
import com.lanrarex.android.animation.Rotate3dAnimation;
import com.lanrarex.android.log.Log;
import com.lanrarex.android.task.FetchLenovoInfoTask;
import com.lanrarex.android.task.FetchNearbyUsersTask;
import com.lanrarex.android.task.FetchNearbyUsersTask1;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.widget.ButtonGroup;
import com.lanrarex.android.widget.ImageAndTextForNearbyListAdapter;
import com.lanrarex.android.widget.MyGridView;
import com.lanrarex.android.widget.MyListView;
import com.lanrarex.android.widget.RefreshableView;
import com.lanrarex.android.widget.SeparatedListAdapter;
import com.lanrarex.android.widget.UserAdapter;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.location.Location;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.IndustryInfo;
import com.lanrarex.type.Info;
import com.lanrarex.type.ItemsInfo;
import com.lanrarex.type.MyIntentionInfo;
import com.lanrarex.type.NearbyUserInfo;
import com.lanrarex.type.TipTypeInfo;
import com.lanrarex.util.NetworkStateUtil;
import com.lanrarex.util.TextUtil;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the RefreshableView pull listener, so pulling that view starts the same refresh as
 * pulling the list.
 */
public class NearbyActivity extends RefreshableFoxflySeparatedListActivity implements RefreshableView.RefreshListener {
    
    public static final String LOG_TAG = "NearbyActivity";
    /**
     * Value of displayFlag while the grid side is current; only then does onRefreshOk rebuild the
     * list adapter, and only then does scroll loading show the footer.
     */
    private static final int USER_AVATAR_FLAG = -1;
    
    /**
     * The other value of displayFlag, set by the title's right button; the two values alternate on
     * each flip.
     */
    private static final int LIST_FLAG = -2;
    
    /**
     * the near by status is 0
     */
    public static final int NEAR_BY = 0;
    
    /**
     * the active is 1
     */
    public static final int ACTIVE = 1;
    
    /**
     * True while a pull on the list started the refresh; the title spinner stays hidden, and the
     * list's pull indicator is ended when the refresh finishes.
     */
    private boolean ispulltorefresh;
    /**
     * Same role for the separate RefreshableView pull, which also hides the list until the refresh
     * finishes.
     */
    private boolean ispulltorefresh1;
    private MyListView listView;
    /**
     * Users loaded so far, page after page; cleared on each successful refresh and shared by the
     * grid and the list, so both show the same users.
     */
    private List<IdentityInfo> identities = new ArrayList<IdentityInfo>();
    /**
     * Result of the last query in onRefresh, read by onRefreshOk to fill identities and
     * nearbyUserCount.
     */
    private NearbyUserInfo nearbyUserInfo;
    /**
     * The single user adapter behind the list section; its users are also the set that
     * getIdentityForNonDuplicate checks new pages against, so it must hold the users already
     * shown.
     */
    private UserAdapter nearbyEncountersAdapter = new UserAdapter(this);
    private EventStateHolder stateHolder;
    /**
     * Page of the last request: reset to 0 before each refresh, incremented before each load-more
     * request, and decremented when that request fails. Example: pages 0 and 1 are loaded and the
     * request for page 2 fails; pageIndex goes back to 1, so the next attempt asks for page 2
     * again.
     */
    private int pageIndex;
    /**
     * Passed unchanged to the nearby query and to the filter screens; it stays -1 until a filter
     * result carries a radius.
     */
    private int radius = -1;
    /**
     * Sort field and direction for the intention search, kept in step with sortType by onCreate
     * and the mode buttons: distance ascending for the nearby mode, updateTime descending for the
     * active mode.
     */
    private String sortBy = "distance";
    /**
     * 1 for the nearby mode and 0 for the active mode; sent to the nearby query and used to choose
     * the list section title.
     */
    private int sortType;
    private String order = "ASC";
    private RelativeLayout loadingView;
    /**sortType=1时候是周边人*/

    private SeparatedListAdapter listAdapter;
    private LinearLayout noResultView;
    private ImageView rightActionView;
    /**
     * Total reported by the last successful refresh; more pages are offered while it exceeds
     * identities.size(), and the grid/list flip works only while it is above 0.
     */
    private int nearbyUserCount;
    private ImageView leftActionView;
    private LinearLayout footView;
    /**
     * Set on every scroll to firstVisibleItem + visibleItemCount - 2 and compared with the adapter
     * count to detect that the end of the list is showing.
     */
    private int lastItemPosition;

    /**
     * Load-more task for the nearby query; kept so that a second one is not started while it runs,
     * and so that onPreRefresh can cancel it.
     */
    private FetchNearbyUsersTask fetchMoreUserTask;
    
    /**
     * Suggestion request for the keyword overlay; at most one runs at a time.
     */
    private FetchLenovoInfoTask fetchLenovoInfoTask;
    /**
     * Load-more task for the intention search, guarded and cancelled the same way as
     * fetchMoreUserTask.
     */
    private FetchNearbyUsersTask1 fetchMoreUserWithIntentTask;
    private LinearLayout filterView;
    private EditText filterEditText;
    private ImageView searchAction;
    private AutoCompleteTextView filterAutoCompleteTextView;
    private ButtonGroup filterButtons;

    /**
     * False from onPreRefresh until the refresh ends either way; the mode buttons and the search
     * dialog do nothing while it is false, so no new query starts in the middle of one.
     */
    private boolean isRefreshOk;
    /**
     * Keyword sent to the nearby query; set from the overlay, a suggestion or the filter screen,
     * and cleared by the delete button and the intention filter.
     */
    private String filterKeywordString;
    /**
     * Last selections from the filter screens, sent back to them as extras so they open with the
     * current choices.
     */
    private ArrayList<TipTypeInfo> tipTypes;
    private ArrayList<IndustryInfo> industries;
    private ArrayList<String> cities;
    /**
     * Comma-joined id lists built from those selections in onActivityResult and passed to the
     * nearby query.
     */
    private String typeIds, industryIds, cityIds;
    private LinearLayout searchConditionLayout;
    private LinearLayout searchConditionLayout2;
    private TextView searchConditionTextView;
    private ImageView delete;
    private LinearLayout floatSearchLayout;
    /**
     * True while the intention-matching search is the active query. onRefresh turns it off when
     * there are no intention items or when the first intention search comes back empty; the delete
     * button, keyword searches and filter results also turn it off.
     */
    private boolean isNeed = true;
    /**
     * Allows scroll-triggered loading; set on each refresh and cleared once a page comes back
     * empty, so scrolling stops asking for pages until the next refresh.
     */
    private boolean canshowmore;
    /**
     * Last location read in onRefresh; kept between refreshes, so within the five-minute window
     * the previous location is reused.
     */
    private Location location;
    private GoogleAnalyticsTracker m_Tracker;
    private LinearLayout scrollFootView;
    private Button loadMoreButton;
    private RelativeLayout title;
    private LinearLayout footView1;
    private RefreshableView refreshableView;
    private MyGridView userAvatarView;
    /**
     * Taken in onPreRefresh and reused in onRefresh, so both make the same decision about whether
     * the stored location time is stale.
     */
    private long currentTime;
    /**
     * 5 * 60 * 1000 = 300000 ms; a new location is requested and read only when the stored time is
     * older than this.
     */
    public static final long DELAY_TIME = 5*60*1000;
    private ViewSwitcher container;
    /**
     * Allows one fallback from an empty intention search to the nearby query. It is set false
     * after the first intention result with users, or before refreshes the user asked for in
     * intention mode, so those refreshes show intention results even when empty.
     */
    private boolean isNeedShow = true;
    /**
     * Collects every started background task so onDestroy can cancel them together.
     */
    private TaskManager taskManager = new TaskManager();
    /**代表显示周边人 值为-1*/
    private int displayFlag = USER_AVATAR_FLAG;
    /**
     * Request code for both filter screens; onActivityResult accepts results only with this code.
     */
    public static final int REQUEST_FILTER_CODE = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_Tracker = GoogleAnalyticsTracker.getInstance();
        //register my intention receive for updating
        registerReceiver(onMyIntentionReceive, new IntentFilter("INTENT_MYINTENTION"));
        
        listAdapter = new SeparatedListAdapter(this);
        stateHolder = new EventStateHolder();
        // The saved mode drives both the pressed button in updateUi and the sort: NEAR_BY (0)
        // gives sortType 1 with distance ascending, and ACTIVE (1) gives sortType 0 with
        // updateTime descending.
        stateHolder.setEventState(PreferencesUtil.getNearbyIndex());
        sortType = PreferencesUtil.getNearbyIndex() ==  NEAR_BY ? 1 :0;
        sortBy = sortType == 1 ? "distance" : "updateTime";
        order = sortType == 1 ? "ASC" : "DESC";
        
        listView = (MyListView)findViewById(android.R.id.list);
        
        // Views and listeners must be bound before refresh, because onPreRefresh and the result
        // callbacks touch them right away.
        updateUi();
        //refresh ui
        refresh();
    }
    
    /**
     * Back is reported as handled, so it does not close this activity. Other keys go to the default
     * handling.
     */
    public boolean onKeyDown( final int keyCode, final KeyEvent event ) {
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; the task manager then cancels every
        // task added through addTask once the activity is gone.
        unregisterReceiver(onMyIntentionReceive);
        taskManager.cancelAll();
    }
    
    /**
     * Binds each view once, attaches the listeners defined below and fills the mode button group;
     * the title's left button opens the search dialog and the right button flips between grid and
     * list.
     */
    private void updateUi() {
        leftActionView = (ImageView) findViewById(R.id.title_left_action);
        rightActionView = (ImageView) findViewById(R.id.title_right_action);
        leftActionView.setBackgroundResource(R.drawable.title_search_action);
        leftActionView.setOnClickListener(onFilterClickListener);
        rightActionView.setBackgroundResource(R.drawable.title_grid_action);
        rightActionView.setOnClickListener(onRefreshClickListener);
        loadingView = (RelativeLayout)findViewById(R.id.title_loading_view);
        footView = (LinearLayout)findViewById(R.id.foot);
        filterView = (LinearLayout)findViewById(R.id.filter_view);
        filterView.setOnClickListener(onSearchClickListener);
        filterEditText = (EditText)findViewById(R.id.filter_edit);
        filterEditText.setOnClickListener(onSearchClickListener);
        filterAutoCompleteTextView = (AutoCompleteTextView)findViewById(R.id.filter_text);
        // A threshold of 1 lets the dropdown open from the first typed character; the suggestions
        // themselves come from the TextWatcher's task.
        filterAutoCompleteTextView.setThreshold(1);
        filterAutoCompleteTextView.addTextChangedListener(OnTextWatcher);
        searchConditionLayout = (LinearLayout)findViewById(R.id.search_condition_view);
        searchConditionLayout2 = (LinearLayout)findViewById(R.id.search_condition_subview);
        searchConditionLayout2.setOnTouchListener(onConditionTouchListener);
        
        searchConditionTextView = (TextView)findViewById(R.id.search_condition);
        delete = (ImageView)findViewById(R.id.delete);
        delete.setOnClickListener(OnDeleteClickListener);
        floatSearchLayout = (LinearLayout)findViewById(R.id.float_search_view);
        floatSearchLayout.setOnTouchListener(onFloatViewTouchListener);
        searchAction = (ImageView)findViewById(R.id.search_action);
        searchAction.setOnClickListener(onSearcherClickListener);
        title = (RelativeLayout)findViewById(R.id.title);
        
        noResultView = (LinearLayout)findViewById(R.id.no_result);
        container = (ViewSwitcher) findViewById(R.id.container);
        // Keeps the children's drawing caches after animations, which the repeated flips of this
        // container make use of.
        container.setPersistentDrawingCache(ViewSwitcher.PERSISTENT_ANIMATION_CACHE);
        userAvatarView = (MyGridView)findViewById(R.id.user_gridview);
        userAvatarView.setHaveScrollbar(false);
        userAvatarView.setOnItemClickListener(onUserGridViewClickListener);
        
        scrollFootView = (LinearLayout)findViewById(R.id.scroll_foot_view);
        loadMoreButton = (Button)findViewById(R.id.load_more);
        loadMoreButton.setOnClickListener(onFetchMoreClickListener);
        footView1 = (LinearLayout)findViewById(R.id.foot_view);
        refreshableView = (RefreshableView)findViewById(R.id.refresh_top);
        refreshableView.setRefreshListener(this);
        
        
        filterButtons = getFilterButtons();
        // Buttons are cleared before being added, so index 0 is always the nearby mode and index 1
        // the active mode.
        filterButtons.clearButtons();
        filterButtons.addButtons(getString(R.string.nearby_title), getString(R.string.active_title));
        
        if(stateHolder.getEventState() == NEAR_BY) {
            filterButtons.setPusedButtonIndex(0);
        } else {
            filterButtons.setPusedButtonIndex(1);
        }
        
        filterButtons.setOnClickListener(new ButtonGroup.OnClickListenerButtonGroup() {

            @Override
            public void onClick(int index) {
                // Taps are ignored until the current refresh ends. The chosen mode is saved to
                // preferences so onCreate restores it, and the sort fields are reset to match it
                // before refreshing.
                if(index == 0) {
                    if (isRefreshOk) {
                        stateHolder.setEventState(NEAR_BY);
                        PreferencesUtil.setNearbyIndex(NEAR_BY);
                        sortType = 1;
                        sortBy = "distance";
                        order = "ASC";
                        //change ui
                        refresh();
                    }
                } else {
                    if (isRefreshOk) {
                        stateHolder.setEventState(ACTIVE);
                        PreferencesUtil.setNearbyIndex(ACTIVE);
                        sortType = 0;
                        sortBy = "updateTime";
                        order = "DESC";
                        //change ui
                        refresh();
                    }
                }
            }

        });
        
    }
    
    @Override
    protected ListAdapter getAdapter() {
        return listAdapter;
    }

    @Override
    protected int getLayout() {
        return R.layout.nearby_activity_now;
    }

    @Override
    protected String getEmptyInfo() {
        // The empty message follows the current query: the intention text while isNeed holds, the
        // other text otherwise.
        return isNeed ? getString(R.string.unfind_apply_intention) : getString(R.string.unfind_relation);
    }
    
    @Override
    public void onPreRefresh() {
        super.onPreRefresh();
        
        // Pull refreshes end through their own indicators, so the title spinner replaces the right
        // button only for other refreshes.
        if(!ispulltorefresh && !ispulltorefresh1) {
            rightActionView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
        if(noResultView.getVisibility() == View.VISIBLE) {
            noResultView.setVisibility(View.GONE);
        }
        
        // A fresh result may have more pages, so scroll loading is enabled again.
        canshowmore = true;

        currentTime = System.currentTimeMillis();
        // Both managers are asked for updates only when the stored time is stale. Example: stored
        // 1,000,000 ms and now 1,400,000 ms give a gap of 400,000 > 300,000, so updates are
        // requested and onRefresh will read a new location.
        if (currentTime - PreferencesUtil.getTime() > DELAY_TIME) {
            Application.getLocationManager().requestLocationUpdate();
            Application.getLocationManager2().requestLocationUpdate();
        }

        // A load-more task still running is cancelled, since its page would be appended to the
        // list being replaced and its page number counts from the old pageIndex.
        if (fetchMoreUserTask != null) {
            fetchMoreUserTask.cancel(true);
            fetchMoreUserTask = null;
        }
        if (fetchMoreUserWithIntentTask != null) {
            fetchMoreUserWithIntentTask.cancel(true);
            fetchMoreUserWithIntentTask = null;
        }
        footView.setVisibility(View.GONE);
        footView1.setVisibility(View.GONE);
        // Paging restarts at page 0, and isRefreshOk goes false, blocking the mode buttons and the
        // search dialog until a result callback sets it back.
        pageIndex = 0;
        isRefreshOk = false;
    }

    @Override
    public void onRefresh() throws FoxflyException {
        // Location and tracking run in the try, but the query itself runs in finally. The query
        // therefore still runs after a caught location error, and any error from the query
        // propagates out of this method.
        try {

            if (currentTime - PreferencesUtil.getTime() > DELAY_TIME) {
                // The stored time changes only here, so the check in onPreRefresh and this one see
                // the same stored value within one refresh.
                PreferencesUtil.setTime(currentTime);
                location = Application.getLocationManager().getCurrentLocation();
                // A missing fix, or one with latitude 0, falls back to the second location
                // manager.
                if (location == null || (location != null && location.getLatitude() == 0)) {
                    location = Application.getLocationManager2().getCurrentLocation();
                }
                
                // The city is looked up only while none is stored. The locality of the first
                // address is saved, and any geocoding error is ignored so the query still runs.
                if(location != null && TextUtils.isEmpty(PreferencesUtil.getCity())) {
                    try {
                        Geocoder gc = new Geocoder(this, Locale.CHINA);
                        List<Address> lstAddress = gc.getFromLocation(location.getLatitude(), location
                                .getLongitude(), 1);
                        if(lstAddress.size() > 0) {
                            Address adsLocation = lstAddress.get(0);
                            PreferencesUtil.setCity(adsLocation.getLocality());
                        }
                    } catch (Exception e) {
                        //ignore geocoding failures
                    }
                }
            }

            //GaTool
            String gakey = getString(R.string.ga_api_key);
            // Custom variables describe the account by its creation time, id and friend count; the
            // id slot uses integer division, so id 1234567 gives 12.
            long registerDate = Application.getUserIdentityProvider().getCurrentIdentity().getCreateTime().getTime();
            
            m_Tracker.setCustomVar(1, "M-type", TextUtil.getType(registerDate));
            m_Tracker.setCustomVar(3, "M-idrange", String.valueOf(PreferencesUtil.getMyId()/100000));
            m_Tracker.setCustomVar(4, "M-oldness", TextUtil.getOldness(registerDate));
            m_Tracker.setCustomVar(5, "M-NetworkSize", TextUtil.getNetworkSize(Application.getUserFriendProvider().getFriendCount()));
            // Starts a session with a 60 second dispatch interval, then sends pending hits at
            // once.
            m_Tracker.startNewSession(gakey, 60, this);
            m_Tracker.dispatch();
        } catch (FoxflyException e) {
            Log.e(LOG_TAG, "fetch location failed.", e);
        } finally {
            // The intention is fetched from the service only when none is cached; the broadcast
            // receiver can also replace the cached one.
            if (DataUtil.getMyIntentionInfo() == null) {
                DataUtil.setMyIntentInfo(Application.getServiceProvider().getMyIntention());
            }

            if (isNeed && DataUtil.getMyIntentionInfo() != null && DataUtil.getMyIntentionInfo().getItemsInfos().size() > 0) {
                // The tag is built only once, from the item values, each followed by a comma:
                // values a and b give "a,b,".
                if(TextUtils.isEmpty(com.lanrarex.android.util.TextUtil.MY_INTENTION_TAG)) {
                    List<ItemsInfo> intentionInfos = DataUtil.getMyIntentionInfo().getItemsInfos();
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < intentionInfos.size(); i++) {
                        stringBuilder.append(intentionInfos.get(i).getValue()).append(",");
                    }
                    com.lanrarex.android.util.TextUtil.MY_INTENTION_TAG = stringBuilder.toString();
                }

                // Without a location, 0 is sent for both coordinates, as in every other query call
                // here.
                if (location != null) {
                    nearbyUserInfo = Application.getServiceProvider().getSearchResultInfo(
                            DataUtil.getMyIntentionInfo().getHistoryId(), pageIndex,sortBy, order, location.getLongitude(), location.getLatitude());
                } else {
                    nearbyUserInfo = Application.getServiceProvider().getSearchResultInfo(
                            DataUtil.getMyIntentionInfo().getHistoryId(), pageIndex,sortBy, order, 0,0);
                }
                // The intention result is kept when it has users or when the fallback is already
                // spent. Otherwise, on the first empty intention result only, the nearby query
                // with the current filters replaces it and intention mode ends.
                if (!isNeedShow || (nearbyUserInfo != null && nearbyUserInfo.getAllCounts() != 0)) {
                    isNeedShow = false;
                } else {
                    if (location != null) {
                        nearbyUserInfo = Application.getServiceProvider().getNearbyUsers(pageIndex, location.getLatitude(),
                                location.getLongitude(), typeIds, industryIds, cityIds, radius, sortType, filterKeywordString);
                    } else {
                        nearbyUserInfo = Application.getServiceProvider().getNearbyUsers(pageIndex, 0, 0, typeIds, industryIds,
                                cityIds, radius, sortType, filterKeywordString);
                    }
                    isNeed = false;
                }
            } else {
                // With no intention items, or intention mode off, the filtered nearby query is
                // used and intention mode is switched off, which also sets the bar text and the
                // adapter flag.
                isNeed = false;
                if (location != null) {
                    nearbyUserInfo = Application.getServiceProvider().getNearbyUsers(pageIndex, location.getLatitude(),
                            location.getLongitude(), typeIds, industryIds, cityIds, radius, sortType, filterKeywordString);
                } else {
                    nearbyUserInfo = Application.getServiceProvider().getNearbyUsers(pageIndex, 0, 0, typeIds, industryIds, cityIds,
                            radius, sortType, filterKeywordString);
                }
            }
        }
    }

    @Override
    public void onRefreshOk() {

        // The bar above the list shows the keyword first, otherwise the intention label; the plain
        // filter bar shows only when neither applies.
        if(!TextUtils.isEmpty(filterKeywordString)) {
            searchConditionLayout.setVisibility(View.VISIBLE);
            searchConditionTextView.setText(getString(R.string.search)+":"+filterKeywordString);
            filterView.setVisibility(View.GONE);
        } else if(isNeed) {
            searchConditionLayout.setVisibility(View.VISIBLE);
            searchConditionTextView.setText(getString(R.string.aply_friend_intent));
            filterView.setVisibility(View.GONE);
        } else {
            searchConditionLayout.setVisibility(View.GONE);
            filterView.setVisibility(View.VISIBLE);
        }
        
        rightActionView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        //remove locations
        Application.getLocationManager().removeLocationUpdate();
        Application.getLocationManager2().removeLocationUpdate();
        // The list is rebuilt from the new result rather than appended to, because a refresh
        // always starts at page 0.
        identities.clear();

        if (nearbyUserInfo != null) {
            if(nearbyUserInfo.getUsers() != null) {
                int siez = nearbyUserInfo.getUsers().size();
                List<IdentityInfo> identityInfos = nearbyUserInfo.getUsers();
                for (int i = 0; i < siez; i++) {
                    identities.add(identityInfos.get(i));
                }
            }
            nearbyUserCount = nearbyUserInfo.getAllCounts();
        }

        //if is displaying nearby Activity, should update listView
        if (displayFlag == USER_AVATAR_FLAG) {
            // Only while displayFlag is USER_AVATAR_FLAG is the list adapter rebuilt and the
            // list's pull indicator ended.
            updateListView();
            
            if(ispulltorefresh) {
                ispulltorefresh = false;
                listView.onRefreshComplete();
            }
        }
        
        // The grid always gets a new adapter over the same identities list.
        userAvatarView.setAdapter(new ImageAndTextForNearbyListAdapter(NearbyActivity.this, identities));
        
        // Example: a total of 45 with 20 loaded shows the load-more button; a total of 0 shows the
        // no-result view instead.
        if (nearbyUserCount > identities.size()) {
            //show get more
            scrollFootView.setVisibility(View.VISIBLE);
        } else {
            if (nearbyUserCount == 0) {
                noResultView.setVisibility(View.VISIBLE);
                
            }
            scrollFootView.setVisibility(View.GONE);
        }
        
        if(ispulltorefresh1) {
            ispulltorefresh1 = false;
            refreshableView.finishRefresh();
        }
        
        listView.setVisibility(View.VISIBLE);
        // Set last, after all views are updated, so mode changes and the search dialog are
        // accepted again.
        isRefreshOk = true;
        
        // The update prompt appears after a successful refresh while the shared flag is set;
        // showdialog clears the flag.
        if(com.lanrarex.android.util.TextUtil.NEED_SHOW_UPDATE) {
            showdialog();
        }
    }
    
    @Override
    public void onRefreshFailed(FoxflyException e) {
        // Mirrors the end of onRefreshOk without touching the lists: the title controls and filter
        // bar return, location updates stop, isRefreshOk is restored and both pull indicators end,
        // while the earlier users stay displayed.
        super.onRefreshFailed(e);
        loadingView.setVisibility(View.GONE);
        filterView.setVisibility(View.VISIBLE);
        rightActionView.setVisibility(View.VISIBLE);
        Log.d(LOG_TAG, "fetch nearby user exception: ", e);
        Application.getLocationManager().removeLocationUpdate();
        Application.getLocationManager2().removeLocationUpdate();
        listView.setVisibility(View.VISIBLE);
        isRefreshOk = true;
        
        if(ispulltorefresh) {
            ispulltorefresh = false;
            listView.onRefreshComplete();
        }
        
        if(ispulltorefresh1) {
            ispulltorefresh1 = false;
            refreshableView.finishRefresh();
        }
    }
    
    /**
     * Copies the users into a new list for the shared user adapter and adds that adapter as one
     * section titled by sortType; null or empty input adds no section and leaves listAdapter
     * empty.
     */
    private void setCategory(List<IdentityInfo> users, SeparatedListAdapter adapter) {
        List<IdentityInfo> nearbyEncounters = new ArrayList<IdentityInfo>();
        
        if(users == null) {
            return;
        }
        
        nearbyEncounters.addAll(users);
        if (nearbyEncounters.size() != 0) {
            // The adapter's intention flag follows isNeed, so rows match the query that produced
            // them.
            if (isNeed) {
                nearbyEncountersAdapter.setIntention(true);
            } else {
                nearbyEncountersAdapter.setIntention(false);
            }
            nearbyEncountersAdapter.setUsers(nearbyEncounters);
            String section = null;
            if (sortType == 0) {
                section = getString(R.string.nearby_section_time);
            } else if (sortType == 1) {
                section = getString(R.string.nearby_section);
            }
            adapter.addSection(section, nearbyEncountersAdapter);
        }
    }
    
    /**
     * Clears and refills listAdapter, then sets the adapter and the pull, click and scroll
     * listeners again on every call.
     */
    private void updateListView() {
        listAdapter.clear();
        setCategory(identities, listAdapter);
        listView.setAdapter(listAdapter);
        listView.setonRefreshListener(new MyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                ispulltorefresh = true;
                refresh();
            }
            
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IdentityInfo userInfo;
                try{
                    // A position whose item is not an IdentityInfo throws ClassCastException and
                    // is ignored, so only user rows open a profile.
                    userInfo = (IdentityInfo)((Adapter)parent.getAdapter()).getItem(position);
                }catch (ClassCastException e) {
                    return;
                }
                ActivityUtil.startShowUserIdentityActivity(NearbyActivity.this, userInfo);
            }
            
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The end of the list is checked when scrolling stops, and also on a fling when
                // the SDK version is above 8.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE 
                        || (ApplicationUtil.getSdkVersion() > 8 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) ) {
                    // A page is requested only when scroll loading is allowed, not every user is
                    // loaded, and the last visible position equals the adapter count. Example:
                    // first 10 and visible 12 give 20, which matches 20 loaded out of 45.
                    if (canshowmore) {
                        if (nearbyEncountersAdapter.getCount() != nearbyUserCount) {
                            if (lastItemPosition == nearbyEncountersAdapter.getCount()) {
                                if(displayFlag == USER_AVATAR_FLAG) {
                                    footView.setVisibility(View.VISIBLE);
                                }
                                fetchMoreUsers(isNeed);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                lastItemPosition = firstVisibleItem + visibleItemCount - 2;
                listView.setFirstItemIndex(firstVisibleItem);
            }
            
        });
        
        // An empty result shows the text chosen by getEmptyInfo.
        if (listAdapter.getCount() == 0) {
            setEmptyView(getEmptyInfo());
        }
    }
    
    /**
     * Keeps each source whose identity id is not already among the user adapter's users, checking
     * every pair, so n new users against m shown take n*m checks. Example: shown ids 1, 2 and 3
     * with page ids 3 and 4 give 4. Repeats within sources are all kept.
     */
    private List<IdentityInfo> getIdentityForNonDuplicate(List<IdentityInfo> sources) {
        List<IdentityInfo> result = new ArrayList<IdentityInfo>();
        for(IdentityInfo source : sources) {
            boolean different = true;
            for(IdentityInfo user : nearbyEncountersAdapter.getUsers()) {
                if(source.getIdentityId() == user.getIdentityId()) {
                    different = false;
                    break;
                }
            }
            if(different){
                result.add(source);
            }
        }
        return result;
    }

    /**
     * Holds the selected mode, NEAR_BY or ACTIVE, which updateUi reads to press the matching
     * button.
     */
    private static class EventStateHolder {

        private int eventState;

        public void setEventState(final int updateState) {
            this.eventState = updateState;
        }

        public int getEventState() {
            return eventState;
        }

    }
    
    /**
     * Replaces the cached intention with the broadcast one; in intention mode it refreshes with
     * isNeedShow false, so the new intention's results are shown even when empty.
     */
    private BroadcastReceiver onMyIntentionReceive = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            DataUtil.setMyIntentInfo((MyIntentionInfo)intent.getSerializableExtra("MYINTENTION_INFO"));
            if (isNeed) {
                isNeedShow = false;
                refresh();
            }
        }

    };
    
    private void hideSoftInput(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(filterAutoCompleteTextView.getWindowToken(),0);
    }
    
    private void showSoftInput(){
        InputMethodManager imm =(InputMethodManager)filterAutoCompleteTextView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than forcing it open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    /**
     * Asks for the next page from the intention search when withIntention is true, otherwise from
     * the filtered nearby query. A new task is created only when none of that kind is running, so
     * repeated scroll events do not start parallel requests.
     */
    private void fetchMoreUsers(boolean withIntention){
        if(withIntention) {
            if(fetchMoreUserWithIntentTask == null || fetchMoreUserWithIntentTask.getStatus() != AsyncTask.Status.RUNNING){
                // pageIndex is incremented before the task is built, so the task asks for the page
                // after the last one loaded.
                fetchMoreUserWithIntentTask = new FetchNearbyUsersTask1(this, DataUtil.getMyIntentionInfo().getHistoryId(), (++pageIndex), sortBy, order, location) {
                    
                    @Override
                    protected void onExecuteOk() {
                        super.onExecuteOk();
                        List<IdentityInfo> users = getNearbyUsers();
                        footView1.setVisibility(View.GONE);
                        footView.setVisibility(View.GONE);
                        // New users, minus those already shown, go to identities, the grid and the
                        // list adapter; a null or empty page turns scroll loading off.
                        if(users != null && !users.isEmpty()) {
                            List<IdentityInfo> resultUsers = getIdentityForNonDuplicate(users);
                            identities.addAll(resultUsers);
                            userAvatarView.setAdapter(new ImageAndTextForNearbyListAdapter(NearbyActivity.this, identities));
                            nearbyEncountersAdapter.addItems(resultUsers);
                            if(nearbyUserCount > identities.size()){
                                scrollFootView.setVisibility(View.VISIBLE);
                            }else {
                                scrollFootView.setVisibility(View.GONE);
                            }
                        } else {
                            canshowmore = false;
                        }
                    }

                    @Override
                    protected void onExecuteFailed() {
                        super.onExecuteFailed();
                        // Undoes the increment so the same page is requested next time.
                        pageIndex--;
                        footView.setVisibility(View.GONE);
                        footView1.setVisibility(View.GONE);
                        if(nearbyUserCount > identities.size()){
                            scrollFootView.setVisibility(View.VISIBLE);
                        }else {
                            scrollFootView.setVisibility(View.GONE);
                        }
                    }
                    
                };
    
                // Errors from execute are ignored, and the task is registered with the manager
                // either way.
                try{
                    fetchMoreUserWithIntentTask.execute();
                } catch (Exception e) {
                } finally{
                    taskManager.addTask(fetchMoreUserWithIntentTask);
                }
            }
            
        } else {
            if((fetchMoreUserTask == null || fetchMoreUserTask.getStatus() != AsyncTask.Status.RUNNING)){
                // Same flow as the intention branch, but the request uses the current filters,
                // radius, sortType and keyword.
                fetchMoreUserTask = new FetchNearbyUsersTask(this, ++pageIndex, location, typeIds, industryIds, cityIds, radius, sortType, filterKeywordString) {
                    
                    @Override
                    protected void onExecuteOk() {
                        super.onExecuteOk();
                        List<IdentityInfo> users = getNearbyUsers();
                        footView1.setVisibility(View.GONE);
                        footView.setVisibility(View.GONE);
                        if(users != null && !users.isEmpty()) {
                            List<IdentityInfo> resultUsers = getIdentityForNonDuplicate(users);
                            identities.addAll(resultUsers);
                            userAvatarView.setAdapter(new ImageAndTextForNearbyListAdapter(NearbyActivity.this, identities));
                            nearbyEncountersAdapter.addItems(resultUsers);
                            if(nearbyUserCount > identities.size()){
                                scrollFootView.setVisibility(View.VISIBLE);
                            }else {
                                scrollFootView.setVisibility(View.GONE);
                            }
                        } else {
                            canshowmore = false;
                        }
                    }

                    @Override
                    protected void onExecuteFailed() {
                        super.onExecuteFailed();
                        pageIndex--;
                        footView1.setVisibility(View.GONE);
                        footView.setVisibility(View.GONE);
                        if(nearbyUserCount > identities.size()){
                            scrollFootView.setVisibility(View.VISIBLE);
                        }else {
                            scrollFootView.setVisibility(View.GONE);
                        }
                    }
                    
                };
    
                try{
                    fetchMoreUserTask.execute();
                } catch (Exception e) {
                } finally{
                    taskManager.addTask(fetchMoreUserTask);
                }
            }
        }
    }
    
    /**
     * The explicit load-more button swaps itself for the footer progress view; it does not check
     * canshowmore and uses the current query type.
     */
    private View.OnClickListener onFetchMoreClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            scrollFootView.setVisibility(View.GONE);
            footView1.setVisibility(View.VISIBLE);
            fetchMoreUsers(isNeed);
        }
    };
    
    
    /**
     * Any touch outside the search box closes the overlay, brings back the title and hides the
     * keyboard; returning true consumes the touch.
     */
    private View.OnTouchListener onFloatViewTouchListener = new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            floatSearchLayout.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            hideSoftInput();
            return true;
        }
    };
    
    /**
     * Touching the condition bar opens the intention editor only in intention mode; returning
     * false lets the touch pass on to other handlers.
     */
    private View.OnTouchListener onConditionTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(isNeed) {
                ActivityUtil.startFriendIntentionActivity(NearbyActivity.this);
            }
            return false;
        }
        
    };
    
    
    /**
     * Ends intention mode and drops the keyword, then refreshes with the remaining filters.
     */
    private View.OnClickListener OnDeleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            isNeed = false;
            searchConditionLayout.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(filterKeywordString)) {
                filterKeywordString = null;
            }
            refresh();
        }
        
    };
    
    private View.OnClickListener onFilterClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            
            // The dialog opens only between refreshes. Its items are, in order, the intention
            // filter, keyword search, the full filter screen and the type screen, matching the
            // switch cases.
            if(isRefreshOk) {
                String[] searchStrings = {getString(R.string.filter_intention), getString(R.string.search_keyword),
                        getString(R.string.filter), getString(R.string.select_type)};
                new AlertDialog.Builder(NearbyActivity.this)
                .setItems(searchStrings, new DialogInterface.OnClickListener() {
    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        //filter for intention information
                        case 0:
                            
                            // With an intention set, intention mode turns on with the fallback
                            // disabled and the keyword dropped. Without one, a dialog offers the
                            // editor and sets the same flags without refreshing.
                            if(PreferencesUtil.isUserWithIntention()) {
                                isNeed = true;
                                isNeedShow = false;
                                if(!TextUtils.isEmpty(filterKeywordString)) {
                                    filterKeywordString = null;
                                }
                                refresh();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(NearbyActivity.this);
                                builder.setTitle(R.string.unset_intention);
                                builder.setMessage(getString(R.string.set_intention_tip));
                                builder.setNegativeButton(R.string.close, null);
                                builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityUtil.startFriendIntentionActivity(NearbyActivity.this);
                                        isNeed = true;
                                        isNeedShow = false;
                                    }
                                    
                                });
                                builder.create().show();
                            }
                            
                        break;
                        //filter for keyword
                        case 1:
                            floatSearchLayout.setVisibility(View.VISIBLE);
                            filterAutoCompleteTextView.requestFocus();
                            title.setVisibility(View.GONE);
                            showSoftInput();
                        break;
                        //filter by radius, industry, city and keyword, or by tip type
                        case 2:
                        case 3:
                            // Both screens get the current selections and answer through
                            // onActivityResult under REQUEST_FILTER_CODE.
                            Intent intent = new Intent(NearbyActivity.this, which == 2 ? FilterNearbyUserActivity.class : FilterUserByTypeActivity.class);
                            intent.putExtra("RADIUS", radius);
                            intent.putExtra("SELECT_INDUSTRY", industries);
                            intent.putExtra("SELECTED_TIPTYPE", tipTypes);
                            intent.putExtra("SELECTED_CITY", cities);
                            intent.putExtra("FILTER_KEYWORD", filterKeywordString);
                            startActivityForResult(intent, REQUEST_FILTER_CODE);
                        break;
    
                        default:
                            break;
                        }
                        
                    }
                })
                .show();
            }
        }
        
    };
    
    private View.OnClickListener onSearcherClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A blank or whitespace-only keyword leaves the overlay open and changes nothing.
            filterKeywordString = filterAutoCompleteTextView.getText().toString().trim();
            if(!TextUtils.isEmpty(filterKeywordString)) {
                floatSearchLayout.setVisibility(View.GONE);
                
                filterAutoCompleteTextView.setText(null);
                //setting title visible
                title.setVisibility(View.VISIBLE);
                hideSoftInput();
                isNeed = false;
                refresh();
            }
        }
        
    };
    
    private View.OnClickListener onSearchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            floatSearchLayout.setVisibility(View.VISIBLE);
            filterAutoCompleteTextView.requestFocus();
            title.setVisibility(View.GONE);
            showSoftInput();
        }
        
    };
    
    /**
     * Ends any pull indicator and hides the footer, then flips between grid and list only when
     * there are users; displayFlag and the icon toggle together.
     */
    private View.OnClickListener onRefreshClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            
            if(ispulltorefresh) {
                listView.onRefreshComplete();
            }
            if(ispulltorefresh1) {
                refreshableView.finishRefresh();
            }
            if(footView.getVisibility() == View.VISIBLE) {
                footView.setVisibility(View.GONE);
            }
            
            if(nearbyUserCount > 0) {
                applyRotation();
                //if is displaying the user avatar should display the user list
                if(displayFlag == USER_AVATAR_FLAG) {
                    displayFlag = LIST_FLAG;
                    rightActionView.setBackgroundResource(R.drawable.title_list_action);
                } else {
                    displayFlag = USER_AVATAR_FLAG;
                    rightActionView.setBackgroundResource(R.drawable.title_grid_action);
                }
            }
        }
        
    };
    
    private TextWatcher OnTextWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change with non-blank text starts a suggestion request unless one is already
            // running, and changes made while one runs start none. Clearing the text cancels the
            // running request.
            String keyword = filterAutoCompleteTextView.getText().toString().trim();
            
            if(!TextUtils.isEmpty(keyword)) {
                
                if(fetchLenovoInfoTask == null || (fetchLenovoInfoTask != null && fetchLenovoInfoTask.getStatus() != AsyncTask.Status.RUNNING)) {
                    fetchLenovoInfoTask = new FetchLenovoInfoTask(NearbyActivity.this, "tag", filterAutoCompleteTextView.getText().toString().trim()) {
                        
                        @Override
                        protected void onExecuteOk(){
                            super.onExecuteOk();
                            // Suggestion names fill a new dropdown adapter each time. Picking one
                            // cancels the request, uses the name as the keyword, closes the
                            // overlay and refreshes in nearby mode.
                            List<Info> infos = getInfos();
                            if(infos != null && infos.size() > 0) {
                                List<String> strs = new ArrayList<String>();
                                for(int i =0; i <infos.size(); i++) {
                                    strs.add(infos.get(i).getName());
                                }
                                
                                final ArrayAdapter<String> adapter =
                                    new ArrayAdapter<String>(NearbyActivity.this,
                                            android.R.layout.simple_dropdown_item_1line,strs);
                                
                                filterAutoCompleteTextView.setAdapter(adapter);
                                filterAutoCompleteTextView.showDropDown();
                                
                                filterAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        fetchLenovoInfoTask.cancel(true);
                                        filterKeywordString = adapter.getItem(position);
                                        floatSearchLayout.setVisibility(View.GONE);
                                        
                                        filterAutoCompleteTextView.setText(null);
                                        //setting title visible
                                        title.setVisibility(View.VISIBLE);
                                        hideSoftInput();
                                        isNeed = false;
                                        refresh();
                                    }
                                });
                            }
                        }
                        
                    };
                    try{
                        fetchLenovoInfoTask.execute();
                    } catch (Exception e) {
                    } finally{
                        taskManager.addTask(fetchLenovoInfoTask);
                    }
                }
            }else {
                if(fetchLenovoInfoTask != null) {
                    fetchLenovoInfoTask.cancel(true);
                }
            }
            
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
        
    };
    
    private AdapterView.OnItemClickListener onUserGridViewClickListener = new AdapterView.OnItemClickListener(){
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The item comes from the grid's own adapter, which onRefreshOk and the load-more
            // tasks replace, so positions follow the current identities.
            IdentityInfo identityInfo = (IdentityInfo)((ImageAndTextForNearbyListAdapter)userAvatarView.getAdapter()).getItem(position);
            ActivityUtil.startShowUserIdentityActivity(NearbyActivity.this, identityInfo);
        }
    };
    
    /**
     * Starts the first half of the flip: 0 to 90 degrees about the container's centre, depth 310,
     * over 500 ms. Example: a 480 by 800 container turns about (240, 400). The listener swaps the
     * child when this half ends.
     */
    private void applyRotation() {
        // Find the center of the container
        final float centerX = container.getWidth() / 2.0f;
        final float centerY = container.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90, centerX, centerY, 310.0f, true);
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView());

        container.startAnimation(rotation);
    }
    
    /**
     * This class listens for the end of the first half of the animation.
     * It then posts a new action that effectively swaps the views when the container
     * is rotated 90 degrees and thus invisible.
     */
    private final class DisplayNextView implements Animation.AnimationListener {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            // Posting runs the swap after the animation callback returns, not inside it.
            container.post(new SwapViews());
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * This class is responsible for swapping the views and start the second
     * half of the animation.
     */
    private final class SwapViews implements Runnable {
        public void run() {
            final float centerX = container.getWidth() / 2.0f;
            final float centerY = container.getHeight() / 2.0f;

            // The child is switched while the container is edge-on, then it turns from -90 back to
            // 0, so the whole flip takes 1000 ms.
            container.showNext();
            Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);

            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());

            container.startAnimation(rotation);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The filter screen hands back all its choices, the type screen only the tip types.
        if (requestCode == REQUEST_FILTER_CODE && resultCode == RESULT_OK) {
            tipTypes = (ArrayList<TipTypeInfo>) data.getSerializableExtra("SELECTED_TIPTYPE");
            // The presence of RADIUS tells the two screens apart; after the type screen, the
            // earlier radius, industries, cities and keyword stay in effect.
            if (data.hasExtra("RADIUS")) {
                radius = data.getIntExtra("RADIUS", -1);
                industries = (ArrayList<IndustryInfo>) data.getSerializableExtra("SELECT_INDUSTRY");
                cities = data.getStringArrayListExtra("SELECTED_CITY");
                filterKeywordString = data.getStringExtra("FILTER_KEYWORD");
            }
            // One list is reused for the three joins and cleared in between; ids 3 and 7 give
            // "3,7", and a null or empty selection gives an empty string.
            List<Integer> ids = new ArrayList<Integer>();
            for (int i = 0; tipTypes != null && i < tipTypes.size(); i++) {
                ids.add(tipTypes.get(i).getTypeId());
            }
            typeIds = TextUtils.join(",", ids);
            ids.clear();
            for (int i = 0; industries != null && i < industries.size(); i++) {
                ids.add(industries.get(i).getId());
            }
            industryIds = TextUtils.join(",", ids);
            ids.clear();
            for (int i = 0; cities != null && i < cities.size(); i++) {
                ids.add(com.lanrarex.android.util.TextUtil.getLocationId(cities.get(i)));
            }
            // Only cityIds becomes null, and only when no city list was returned.
            cityIds = cities == null ? null : TextUtils.join(",", ids);
            // Filters apply to the nearby query, so intention mode ends before refreshing.
            isNeed = false;
            refresh();
        }
    }

    @Override
    public void onRefresh(RefreshableView view) {
        // The list is hidden during this pull; both result callbacks make it visible again and end
        // this pull's indicator.
        ispulltorefresh1 = true;
        listView.setVisibility(View.GONE);
        refresh();
    }
    
    private void showdialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.upgrade);
        builder.setMessage(R.string.update_tip);
        // On Wi-Fi the prompt cannot be dismissed and offers only the update; otherwise a cancel
        // button is added and the prompt can be dismissed.
        if(NetworkStateUtil.isWiFiActive(this)){
            builder.setCancelable(false);
        }else {
            builder.setNegativeButton(R.string.cancel, null);
            builder.setCancelable(true);
        }
        
        builder.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LaunchWebSiteAction action = new LaunchWebSiteAction(NearbyActivity.this, com.lanrarex.android.util.TextUtil.APP_UPDATE_LINK);
                action.launch();
            }
        });
        builder.create().show();
        // Clearing the shared flag keeps later refreshes from showing the prompt again.
        com.lanrarex.android.util.TextUtil.NEED_SHOW_UPDATE = false;
    }
}
