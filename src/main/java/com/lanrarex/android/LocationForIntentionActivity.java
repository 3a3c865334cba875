/*
 * Lists nearby users from the NEARBY_USER_INFO extra under a single section header and loads
 * further pages as the user scrolls to the end. ensureUi seeds the adapter and the total count
 * from the extra. onScroll records the last visible position, and onScrollStateChanged uses it to
 * start a FetchMoreLocIntentionUserTask that appends its users. The loadingMore flag allows one
 * fetch at a time, and the static instance points to this activity only while it is resumed.
 */
package com.lanrarex.android;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanrarex.android.task.FetchMoreLocIntentionUserTask;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.widget.SeparatedListAdapter;
import com.lanrarex.android.widget.UserAdapter;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.NearbyUserInfo;

import java.util.List;

public class LocationForIntentionActivity extends FoxflyListActivity implements
    AbsListView.OnScrollListener {

  /**
   * Set in onResume and cleared in onPause, so it is non-null only while this activity is in the
   * foreground.
   */
  public static LocationForIntentionActivity instance;

  private NearbyUserInfo nearbyUserInfo;
  private UserAdapter adapter = new UserAdapter(this);
  private SeparatedListAdapter listAdapter;
  private List<IdentityInfo> users;
  /**
   * lastItemPosition is written by onScroll; allSearchCount is the total user count from the
   * extra, used to stop paging.
   */
  private int lastItemPosition,allSearchCount;
  /**
   * Page number of the last fetch; starts at 0, is raised before each fetch and lowered again on
   * failure.
   */
  private int nearbyPageIndex;
  /**
   * True while a fetch runs, so scrolling does not start a second one.
   */
  private boolean loadingMore;
  private LinearLayout footView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
    instance = this;
  }

  public void onPause() {
    super.onPause();
    instance = null;
  }

  @Override
  protected int getLayout() {
    return R.layout.foxfly_list_activity_with_foot;
  }

  /**
   * Nothing to reload here, since the users come from the intent extra.
   */
  public void onRefresh() throws FoxflyException {
  }

  private void updateListView() {
    ListView listView = getListView();
    // The header row takes position 0, which moves every user one row down.
    listAdapter.addSection(R.string.apply_intention_user, adapter);
    listView.setAdapter(listAdapter);
    listView.setOnScrollListener(this);
  }

  protected String getEmptyInfo() {
    return getString(R.string.unfind_apply_intention);
  }

  protected void onListItemClick(ListView l, View v, int position, long id) {
    // the first row is the section header
    ActivityUtil.startShowUserIdentityActivity(this, users.get(position - 1));
  }

  @Override
  protected String getActivityTitle() {
    return getString(R.string.current_nearby);
  }

  protected void ensureUi() {
    nearbyUserInfo = (NearbyUserInfo) getIntent().getSerializableExtra("NEARBY_USER_INFO");
    super.ensureUi();
    // Paging stops once the adapter holds this many users.
    allSearchCount = nearbyUserInfo.getAllCounts();
    setLeftAction(R.drawable.title_back_action, this.onBackClickListener);
    setRightActionVisible(false);
    footView = (LinearLayout) findViewById(R.id.foot);
    this.users = nearbyUserInfo.getUsers();
    this.listAdapter = new SeparatedListAdapter(this);
    adapter.setUsers(users);
    updateListView();
  }

  private View.OnClickListener onBackClickListener = new View.OnClickListener() {
    public void onClick(View v) {
      finish();
    }
  };

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // Example: a header plus 20 users fill rows 0 to 20. When the list shows row 20 and stops, or
    // flings on SDK above 8, lastItemPosition 20 equals the count of 20, so a fetch starts unless
    // 20 is the total.
    if (!loadingMore && (scrollState == SCROLL_STATE_IDLE || (ApplicationUtil.getSdkVersion() > 8&&scrollState == SCROLL_STATE_FLING))&& adapter.getCount()!=allSearchCount&&lastItemPosition == adapter.getCount()) {
      footView.setVisibility(View.VISIBLE);
      // The pre-increment makes the first fetch request page 1.
      FetchMoreLocIntentionUserTask moreLocIntentionUserTask = new FetchMoreLocIntentionUserTask(this, ++nearbyPageIndex){
        
        @Override
        protected void onExecuteOk() {
          super.onExecuteOk();
          loadingMore = false;
          footView.setVisibility(View.GONE);
          List<IdentityInfo> nearbyUsers = getNearbyUsers();
          // A null or empty page leaves the list unchanged.
          if(nearbyUsers != null && !nearbyUsers.isEmpty()){
            adapter.addItems(nearbyUsers);
          }
        }
        
        @Override
        protected void onExecuteFailed() {
          super.onExecuteFailed();
          // Steps the page back so the next scroll requests the same page again.
          nearbyPageIndex--;
          loadingMore = false;
          footView.setVisibility(View.GONE);
        }
      };
      // Set before execute so a scroll event during the start cannot begin a second fetch.
      loadingMore = true;
      moreLocIntentionUserTask.execute();
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    // This is the position of the last visible row, with the header at position 0.
    lastItemPosition = firstVisibleItem + visibleItemCount - 1;
  }

}
