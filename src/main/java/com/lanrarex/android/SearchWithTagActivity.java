/*
 * Lists users who match a single tag taken from the launching intent's ImageAndText, and loads
 * more rows when the user scrolls to the end of the list. ensureUi turns the tag into a one-entry
 * ItemsInfo filter. onRefresh sends that filter to the service for page 0, and each scroll load
 * sends it again with the next page number. The total count from the refresh decides when loading
 * stops, and the title is built from the tag's entity type and text.
 */
package com.lanrarex.android;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanrarex.android.task.FetchMoreTagUserTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.widget.UserAdapter;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.ImageAndText;
import com.lanrarex.type.ItemsInfo;
import com.lanrarex.type.NearbyUserInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchWithTagActivity extends RefreshableFoxflyListActivity implements AbsListView.OnScrollListener {

    private UserAdapter adapter = new UserAdapter(this);
    private List<IdentityInfo> users;
    private LinearLayout footView;
    private FetchMoreTagUserTask fetchMoreTagUserTask;
    /**
     * Total count from the refresh; scroll loads stop once the adapter holds this many rows.
     */
    private int allSearchCount;
    private TaskManager taskManager = new TaskManager();
    private int lastItemPosition;
    /**
     * Last page requested; the refresh asks for 0, scroll loads pre-increment it, and a failed
     * load steps it back.
     */
    private int nearbyPageIndex;
    private NearbyUserInfo nearbyUserInfo;
    /**
     * Tag passed in the intent under "IMAGE_TEXT_INFO"; the filter and the title are both built
     * from it.
     */
    private ImageAndText imageAndText;
    /**
     * Filter built once in ensureUi with a single entry; the refresh and every scroll load share
     * it.
     */
    private List<ItemsInfo> itemsInfos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter.setConnectionFlag(true);
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        taskManager.cancelAll();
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
        if (fetchMoreTagUserTask != null) {
            fetchMoreTagUserTask.cancel(true);
            fetchMoreTagUserTask = null;
            // The footer is hidden only when a pending load is cancelled, because a finished load
            // has already hidden it.
            footView.setVisibility(View.GONE);
        }
        // The refresh requests page 0, so scroll loads count on from here.
        nearbyPageIndex = 0;
    }

    @Override
    public void onRefresh() throws FoxflyException {
        // Requires the itemsInfos built in ensureUi; the 0 sits where scroll loads pass
        // ++nearbyPageIndex to FetchMoreTagUserTask.
        nearbyUserInfo = Application.getServiceProvider().getSearchResultInfo(itemsInfos,
                                        0);
        users = nearbyUserInfo.getUsers();
        allSearchCount = nearbyUserInfo.getAllCounts();
    }

    @Override
    public void onRefreshOk() {
        adapter.setUsers(users);
        super.onRefreshOk();
        updateListView();
    }

    @Override
    public void onRefreshFailed(FoxflyException e) {
        super.onRefreshFailed(e);
    }

    /**
     * Runs after every successful refresh and attaches the adapter and this scroll listener again.
     */
    private void updateListView() {
        ListView listView = getListView();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
    }

    @Override
    protected String getEmptyInfo() {
        return getString(R.string.no_search_user);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The row position indexes users directly.
        IdentityInfo userInfo = users.get(position);
        ActivityUtil.startShowUserIdentityActivity(this, userInfo);
    }

    @Override
    protected String getActivityTitle() {
        String actiivtyTitle = "";
        // Type 1 returns the tag text alone, the listed types put their label and a colon before
        // the text, and any other type gets only the colon; for example, type 6 with text "X"
        // yields the R.string.aihao label followed by ":X".
        switch (imageAndText.getEntityTypeId()) {
        case 4:
            actiivtyTitle += getString(R.string.gradutate);
            actiivtyTitle += ":";
            break;
        case 1:
            actiivtyTitle = imageAndText.getText();
            return actiivtyTitle;
        case 6:
            actiivtyTitle += getString(R.string.aihao);
            actiivtyTitle += ":";
            break;
        case 5:
            actiivtyTitle += getString(R.string.good_at);
            actiivtyTitle += ":";
            break;
        case 3:
            actiivtyTitle += getString(R.string.my_position_hint);
            actiivtyTitle += ":";
            break;
        case 9:
            actiivtyTitle += getString(R.string.my_industry_hint);
            actiivtyTitle += ":";
            break;
        case 2:
            actiivtyTitle += getString(R.string.company);
            actiivtyTitle += ":";
            break;
        case 7:
            actiivtyTitle += getString(R.string.always_go);
            actiivtyTitle += ":";
            break;
        default:
            actiivtyTitle += ":";
            break;
        }
        actiivtyTitle += imageAndText.getText();
        return actiivtyTitle;
    }

    @Override
    protected void ensureUi() {
        // This is read before super.ensureUi(), because getActivityTitle and the filter code below
        // both dereference imageAndText.
        imageAndText = (ImageAndText) getIntent().getSerializableExtra("IMAGE_TEXT_INFO");
        super.ensureUi();
        setLeftAction(R.drawable.title_back_action, onBackClickListener);
        setRightAction(R.drawable.title_refresh_action, onRefreshClickListener);
        footView = (LinearLayout) findViewById(R.id.foot);
        itemsInfos = new ArrayList<ItemsInfo>();
        ItemsInfo itemsInfo = new ItemsInfo();
        itemsInfo.setEntityTypeId(imageAndText.getEntityTypeId());
        // For every type except 1, the value is the tag text with the home-town or stay-now label
        // removed; the home-town label is checked first, and if it is found, a stay-now label is
        // left in place.
        if (imageAndText.getEntityTypeId() != 1) {
            String stayNow = getString(R.string.stay_now);
            String hometown = getString(R.string.home_town);
            String cityName = imageAndText.getText();
            if (cityName.contains(hometown)) {
                cityName = cityName.replace(hometown, "");
            } else if (cityName.contains(stayNow)) {
                cityName = cityName.replace(stayNow, "");
            }
            itemsInfo.setValue(cityName);
        } else {
            // Type 1 searches the "identity" entity using the field's own value, and the "age"
            // field also gets valueEnd "-1".
            itemsInfo.setValue(imageAndText.getEntityFieldValue());
            itemsInfo.setEntityName("identity");
            if ("age".equals(imageAndText.getEntityField())) {
                itemsInfo.setValueEnd(String.valueOf(-1));
            }
        }
        // The entity field is copied in both branches.
        itemsInfo.setEntityField(imageAndText.getEntityField());
        itemsInfos.add(itemsInfo);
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
        // Loads run when scrolling stops, or also on a fling above SDK 8; && binds before ||, so
        // the SDK test applies only to the fling case.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || ApplicationUtil.getSdkVersion() > 8
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // Loads need fewer rows than allSearchCount, a visible last row and no load still
            // running.
            if (adapter.getCount() != allSearchCount && lastItemPosition == adapter.getCount()) {
                if (fetchMoreTagUserTask == null || fetchMoreTagUserTask.getStatus() != AsyncTask.Status.RUNNING) {
                    footView.setVisibility(View.VISIBLE);
                    // ++nearbyPageIndex asks for the page after the last one, so the first load
                    // after a refresh asks for 1.
                    fetchMoreTagUserTask = new FetchMoreTagUserTask(this, itemsInfos, ++nearbyPageIndex) {

                        @Override
                        protected void onExecuteOk() {
                            super.onExecuteOk();
                            SearchWithTagActivity.this.footView.setVisibility(View.GONE);
                            List<IdentityInfo> temp = getNearbyUsers();
                            // A null or empty page adds nothing, which leaves the adapter count
                            // unchanged.
                            if (temp != null && !temp.isEmpty()) {
                                SearchWithTagActivity.this.adapter.addItems(temp);
                            }
                        }

                        @Override
                        protected void onExecuteFailed() {
                            super.onExecuteFailed();
                            // Stepping back lets the next scroll to the end request the same page
                            // again.
                            --nearbyPageIndex;
                            SearchWithTagActivity.this.footView.setVisibility(View.GONE);
                        }
                    };
        
                    try {
                        fetchMoreTagUserTask.execute();  
                    }  catch (Exception e) {       
                    }  finally{    
                        // The task is registered whether or not execute() throws, so onDestroy's
                        // cancelAll reaches it.
                        taskManager.addTask(fetchMoreTagUserTask);
                    }
                }
            }
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, rows 15 to 19 visible give 20, which equals the adapter count once the last
        // row is on screen.
        lastItemPosition = firstVisibleItem + visibleItemCount;
    }

}
