/*
 * Shows one person's posts from one of three networks, chosen by the integer TYPE extra: 101 loads
 * a Sina Weibo user timeline, 102 a Tencent Weibo timeline and 103 RenRen feeds. The base class's
 * refresh cycle runs three steps in order. onPreRefresh cancels fetches and resets paging,
 * onRefresh fetches the first page into fields, and onRefreshOk builds the matching adapter and
 * attaches it. Later pages are fetched from onScrollStateChanged once the last row is visible, and
 * addItems appends them to the same list the adapter reads. A bottom action offers messaging, an
 * awaiting-reply state or sending a card, and a broadcast receiver switches it to awaiting reply
 * once a card is sent.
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
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanrarex.android.log.Log;
import com.lanrarex.android.task.FetchUserRenRenFeedInfoTask;
import com.lanrarex.android.task.FetchUserTencentWeiboInfoTask;
import com.lanrarex.android.task.FetchUserWeiboTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.task.UpdateUserDetailInfoTask;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.DateUtil;
import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.Utils;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.android.view.FoxflyAdapter;
import com.lanrarex.android.view.WeiboViewHolder;
import com.lanrarex.android.widget.ActionManager;
import com.lanrarex.android.widget.ActionView;
import com.lanrarex.android.widget.FoxflyViewController;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.Timeline;
import com.lanrarex.sinaweibo.model.Statuses;
import com.lanrarex.sinaweibo.model.User;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.RenRenFeedAttachment;
import com.lanrarex.type.RenRenFeedSummery;
import com.lanrarex.type.TencentData;
import com.lanrarex.type.TencentResult;
import com.lanrarex.type.TencentWeiboInfo;
import com.lanrarex.util.ParserUtil;
import com.lanrarex.util.TextUtil;
import com.tencent.weibo.api.StatusesAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.utils.QHttpClient;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

/**
 * Implements the scroll listener itself, so onScroll can record where the visible rows end and
 * onScrollStateChanged can decide when to fetch the next page.
 */
public class WeiboForUserActivity extends RefreshableFoxflyListActivity implements AbsListView.OnScrollListener {
  /**
   * Delay after a card-sent broadcast before the pending apply record for this person is deleted
   * again.
   */
  private static final long DELAY = 4 * 3600 * 1000;// 4 hours
  private static final int ACTION_SEND_CARD = 1;
  private static final int ACTION_SEND_MESSAGE = 2;
  private FoxflyViewController controller;
  private FetchUserWeiboTask fetchUserWeiboTask;
  private FetchUserTencentWeiboInfoTask fetchUserTencentWeiboInfoTask;
  private UpdateUserDetailInfoTask updateUserDetailInfoTask;
  private IdentityInfo identityInfo;
  /**
   * Cleared when a Sina or Tencent next-page fetch fails, when a Tencent or RenRen next page has
   * no posts, or when the first RenRen page holds fewer than 10 entries; onPreRefresh sets it back
   * to true.
   */
  private boolean canShowMore = true;
  private Handler handler = new Handler();
  private TaskManager taskManager = new TaskManager();
  private ListView listView;
  private Adapter weiboAdapter;
  private Statuses statuses;
  /**
   * Backing list for the Sina adapter; it is the list taken from the Statuses result, and addItems
   * appends to it in place.
   */
  private List<com.lanrarex.sinaweibo.model.Status> weiboUsers;
  private LinearLayout footView;
  /**
   * One past the index of the last visible row, written by onScroll; it equals the adapter count
   * exactly when the final row is on screen.
   */
  private int lastItemPosition;
  /**
   * Total post count reported with the first page, used for Sina and Tencent to stop paging once
   * the adapter holds that many items.
   */
  private int allCount;
  /**
   * Page number of the last loaded page for Sina and RenRen; reset to 1 on refresh, raised before
   * each next-page fetch and lowered again when a fetch fails.
   */
  private int pageIndex;
  /**
   * Selects the network as 101, 102 or 103; any other value fetches nothing and leaves the list
   * without an adapter.
   */
  private int type;
  private ActionView actionView;
  /**
   * Raw JSON text of the Tencent first-page response, stored by onRefresh and parsed in
   * onRefreshOk.
   */
  private String resultString;
  private List<TencentWeiboInfo> tencentWeiboInfos;
  private TencentWeiboAdapter tencentWeiboAdapter;

  private FetchUserRenRenFeedInfoTask fetchUserRenRenFeedInfoTask;
  private List<RenRenFeedSummery> renRenFeedSummeries;
  private RenRenFeedAdapter renRenFeedAdapter;
  private String renrenAccessToken;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered before the first refresh and unregistered in onDestroy, so card-sent broadcasts
    // are caught for the whole life of the screen.
    registerReceiver(onBroadcastReceiver, new IntentFilter("INTENT_FOXCATD_SEND"));
    refresh();
  }

  @Override
  protected ListAdapter getAdapter() {
    return weiboAdapter;
  }

  @Override
  protected int getLayout() {
    return R.layout.weibo_for_user_activity;
  }

  @Override
  protected String getEmptyInfo() {
    return getString(R.string.no_weibo);
  }

  @Override
  protected int getEmptyImageSrc() {
    return R.drawable.weibo_trend_empty_tip;
  }

  @Override
  protected String getActivityTitle() {
    // The title comes from the identity passed in the intent, so it is only valid after ensureUi
    // has read the extras.
    return identityInfo.getFullName();
  }

  public ActionManager getActionManager() {
    return controller.getActionManager();
  }

  @Override
  protected void ensureUi() {
    actionView = (ActionView) findViewById(R.id.action);
    controller = new FoxflyViewController(this);
    // The extras must be read before onCreateActions, which needs this identity to pick the
    // action, and controller must exist first because getActionManager reads it.
    Intent intent = getIntent();
    identityInfo = (IdentityInfo) intent.getSerializableExtra("IDENTITY_INFO");
    type = intent.getIntExtra("TYPE", 0);
    renrenAccessToken = intent.getStringExtra("REN_REN_TOKEN");
    onCreateActions(getActionManager());
    super.ensureUi();
    setLeftAction(R.drawable.title_back_action, onBackClickListener);
    setRightAction(R.drawable.title_refresh_action, onRefreshClickListener);
    listView = getListView();
    footView = (LinearLayout) findViewById(R.id.foot);
  }

  /**
   * Opens a conversation with the viewed identity; onCreateActions attaches it only when that
   * identity is among the current user's friends.
   */
  private View.OnClickListener onSendMessageClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      ActivityUtil.startConversationActivity(WeiboForUserActivity.this, identityInfo);
    }
  };

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(onBroadcastReceiver);
    // Calls cancelAll on the task manager that every next-page and name-update task is added to.
    taskManager.cancelAll();
  }

  @Override
  public void onPreRefresh() {
    // Cancels any next-page fetch still in flight, so its results are not appended to a list that
    // the new refresh replaces.
    if (fetchUserWeiboTask != null) {
      fetchUserWeiboTask.cancel(true);
      fetchUserWeiboTask = null;
    }
    if (fetchUserTencentWeiboInfoTask != null) {
      fetchUserTencentWeiboInfoTask.cancel(true);
      fetchUserTencentWeiboInfoTask = null;
    }
    if (fetchUserRenRenFeedInfoTask != null) {
      fetchUserRenRenFeedInfoTask.cancel(true);
      fetchUserRenRenFeedInfoTask = null;
    }
    footView.setVisibility(View.GONE);
    // Paging restarts at the first page; the next scroll fetch will ask for page 2.
    pageIndex = 1;
    canShowMore = true;
    setLoadingView(true);
    actionView.setVisibility(View.GONE);
    setTitleProgressBarVisible(true);
    setRightActionVisible(false);
  }

  @Override
  public void onRefresh() throws FoxflyException {
    // Runs the first-page request for the chosen network and only stores the raw result; the
    // adapters are built later in onRefreshOk.
    if (type == 101) {
      try {
        Timeline timeline = new Timeline();
        // A FoxflyException is only logged; statuses then keeps whatever it held before, null on
        // the first load, which leads to the empty view.
        statuses = timeline.getUserTimelines(identityInfo.getSnsAccount(), pageIndex);
      } catch (FoxflyException e) {
        if (PreferencesUtil.isCollectLog()) Log.d("Foxfly", "weibo square exception: ", e);
      }
    } else if (type == 102) {
      OAuthV2 oAuth = new OAuthV2();
      oAuth.setAccessToken(PreferencesUtil.getTencentWeiboToken());
      oAuth.setOpenid(PreferencesUtil.getTencentWeiboOpenId());
      oAuth.setClientId("YOUR_TENCENT_WEIBO_CLIENT_ID");
      StatusesAPI statusesAPI = new StatusesAPI("2.a", new QHttpClient());
      try {
        // Requests the timeline of the viewed person's Tencent open id, using the current user's
        // stored token and open id; any exception leaves resultString unchanged.
        resultString = statusesAPI.userTimeline(oAuth, "json", "0", "0", "10", "0", null,
            identityInfo.getTencentWeiboOpenid(), "3", "7");
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (type == 103) {
      // First RenRen page is page 1 with 10 entries, the same size that onRefreshOk compares
      // against to stop paging.
      renRenFeedSummeries =
          Application.getServiceProvider().getRenRenUserFeeds(identityInfo.getRenrenUid(), 1, 10,
              renrenAccessToken);
    }
  }

  @Override
  public void onRefreshOk() {
    setTitleProgressBarVisible(false);
    setRightActionVisible(true);
    if (type == 101) {
      // A fresh adapter is built on each refresh but reads the weiboUsers field, so the list
      // assigned just below is what it shows.
      weiboAdapter = new Adapter();
      if (statuses != null) {
        weiboUsers = statuses.getStatuses();
        allCount = statuses.getTotalNumber();
      }
      // An empty result shows the empty-state text when there is one; otherwise it only hides the
      // loading view.
      if (weiboAdapter.getCount() == 0) {
        if (!TextUtils.isEmpty(getEmptyInfo()))
          setEmptyView(getEmptyInfo());
        else
          setLoadingView(false);
      }
    } else if (type == 102) {
      tencentWeiboAdapter = new TencentWeiboAdapter();
      // With no response text the method returns here, before the action view is shown and before
      // any adapter is attached to the list.
      if (TextUtils.isEmpty(resultString)) return;
      try {
        TencentResult<TencentData> result =
            ParserUtil.parseValue(resultString,
                new TypeReference<TencentResult<TencentData>>() {
                });
        // A missing or empty post list keeps tencentWeiboInfos as it was; only a non-empty list
        // replaces it and updates allCount.
        if (result == null || result.getData() == null
            || Utils.isEmpty(result.getData().getTencentWeiboInfos())) {
        } else {
          tencentWeiboInfos = result.getData().getTencentWeiboInfos();
          allCount = result.getData().getTotalnum();
        }
      } catch (FoxflyException e) {
        log.error("pase tencent weibo timeline :", e);
      }
      if (tencentWeiboAdapter.getCount() == 0) {
        if (!TextUtils.isEmpty(getEmptyInfo())) {
          setEmptyView(getEmptyInfo());
        } else {
          setLoadingView(false);
        }
      }
    } else if (type == 103) {
      // With no feed entries the method returns at once, so no adapter is built or attached.
      if (Utils.isEmpty(renRenFeedSummeries)) return;
      renRenFeedAdapter = new RenRenFeedAdapter();
      if (renRenFeedAdapter.getCount() == 0) {
        if (!TextUtils.isEmpty(getEmptyInfo()))
          setEmptyView(getEmptyInfo());
        else
          setLoadingView(false);
      }
      // A first page smaller than the 10 requested means there are no further pages; for example,
      // 7 entries turn paging off.
      if (renRenFeedAdapter.getCount() < 10) {
        canShowMore = false;
      }
    }
    // The action bar is shown only when viewing someone other than the current user.
    if (identityInfo.getUserId() != PreferencesUtil.getMyId())
      actionView.setVisibility(View.VISIBLE);
    updateListView();
  }

  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
    if (type == 101) {
      // The position indexes straight into the active type's list, the same list its adapter draws
      // rows from.
      ActivityUtil.startWeiboDetailActivity(this, weiboUsers.get(position));
    } else if (type == 102) {
      ActivityUtil.startWeiboDetailActivity(this, tencentWeiboInfos.get(position));
    } else if (type == 103) {
      ActivityUtil.startRenRenFeedDetailActivity(this, renRenFeedSummeries.get(position));
    }
  }

  /**
   * Attaches the adapter that matches type; only this method sets the scroll listener, so no
   * paging happens before onRefreshOk reaches it.
   */
  private void updateListView() {
    listView = getListView();
    if (type == 101) {
      listView.setAdapter(weiboAdapter);
    } else if (type == 102) {
      listView.setAdapter(tencentWeiboAdapter);
    } else if (type == 103) {
      listView.setAdapter(renRenFeedAdapter);
    }
    listView.setOnScrollListener(this);
  }

  public void onCreateActions(ActionManager actionManager) {
    List<IdentityInfo> myConnections = Application.getUserFriendProvider().getFriends();
    // Friends get the message action, people with a pending apply get a disabled awaiting-reply
    // card action, and anyone else gets an enabled send-card action.
    if (isFriend(myConnections, identityInfo)) {
      actionManager.addAction(ACTION_SEND_MESSAGE, onSendMessageClickListener);
      actionManager.setActionText(ACTION_SEND_MESSAGE, getString(R.string.send_message));
      actionManager.getAction(ACTION_SEND_MESSAGE).setEnabled(true);
    } else if (isRequest(identityInfo)) {
      // No listener is given because the action is disabled until the apply record goes away.
      actionManager.addAction(ACTION_SEND_CARD, null);
      actionManager.setActionText(ACTION_SEND_CARD, getString(R.string.awaiting_reply));
      actionManager.getAction(ACTION_SEND_CARD).setEnabled(false);
    } else {
      actionManager.addAction(ACTION_SEND_CARD, new OnSendFoxCardClickListener(this, identityInfo));
      actionManager.setActionText(ACTION_SEND_CARD, getString(R.string.send_card));
      actionManager.getAction(ACTION_SEND_CARD).setEnabled(true);
    }
  }

  private boolean isFriend(List<IdentityInfo> myConnections, IdentityInfo identityInfo) {
    if (myConnections != null) {
      for (IdentityInfo user : myConnections) {
        // Matching is by user id, and the first match ends the loop.
        if (user.getUserId() == identityInfo.getUserId()) {
          return true;
        }
      }
    }
    return false;
  }

  private boolean isRequest(IdentityInfo appUser) {
    List<IdentityInfo> users = Application.getUserApplyProvider().getApplyUsers();
    for (IdentityInfo app : users) {
      // Apply records are matched by identity id, unlike isFriend, which compares user ids.
      if (app.getIdentityId() == appUser.getIdentityId()) return true;
    }
    return false;
  }

  private BroadcastReceiver onBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, final Intent intent) {
      // On the card-sent broadcast the viewed person is recorded as a pending apply, and the card
      // action becomes disabled with the awaiting-reply text.
      Application.getUserApplyProvider().addApplyUser(identityInfo);
      getActionManager().setActionText(ACTION_SEND_CARD, getString(R.string.awaiting_reply));
      getActionManager().getAction(ACTION_SEND_CARD).setEnabled(false);
      // After DELAY, four hours, the main-thread handler deletes the apply record by the person's
      // user id.
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          Application.getUserApplyProvider().deleteApply(identityInfo.getUserId());
        }
      }, DELAY);
    }
  };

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
    // Paging is checked when scrolling settles, and on SDK versions above 8 also when a fling
    // starts.
    if (scrollState == SCROLL_STATE_IDLE
        || (ApplicationUtil.getSdkVersion() > 8 && scrollState == SCROLL_STATE_FLING)) {
      if (type == 101) {
        // Fetches more only when paging is on, fewer items are held than the server total, and the
        // last row is visible; e.g. first visible 15 plus 5 visible rows gives 20, which matches a
        // 20-item adapter and triggers a fetch.
        if (canShowMore && weiboAdapter.getCount() != allCount
            && lastItemPosition == weiboAdapter.getCount()) {
          // Skipped while an earlier page request is still running, so a second request for a page
          // does not start alongside it.
          if (fetchUserWeiboTask == null
              || fetchUserWeiboTask.getStatus() != AsyncTask.Status.RUNNING) {
            footView.setVisibility(View.VISIBLE);
            fetchUserWeiboTask =
                new FetchUserWeiboTask(this, identityInfo.getSnsAccount(), ++pageIndex) {
                  @Override
                  protected void onExecuteOk() {
                    super.onExecuteOk();
                    footView.setVisibility(View.GONE);
                    if (getStatusList() == null || getStatusList().isEmpty()) {

                    } else {
                      // New statuses are appended to weiboUsers; an empty page only hides the
                      // footer and leaves paging on.
                      weiboAdapter.addItems(getStatusList());
                    }
                  }

                  @Override
                  protected void onExecuteFailed() {
                    super.onExecuteFailed();
                    // Rolls the page number back and turns paging off, so no further Sina pages
                    // load until the next refresh.
                    pageIndex--;
                    footView.setVisibility(View.GONE);
                    canShowMore = false;
                  }
                };
            try {
              fetchUserWeiboTask.execute();
            } catch (Exception e) {
              return;
            } finally {
              // The task is registered in the finally block, so it is tracked for cancellation in
              // onDestroy even when execute throws.
              taskManager.addTask(fetchUserWeiboTask);
            }
          }
        }
      } else if (type == 102) {
        if (canShowMore && tencentWeiboAdapter.getCount() != allCount
            && lastItemPosition == tencentWeiboAdapter.getCount()) {
          if (fetchUserTencentWeiboInfoTask == null
              || fetchUserTencentWeiboInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
            footView.setVisibility(View.VISIBLE);
            // Tencent pages by position rather than by number: the last loaded post's id and its
            // timestamp in seconds tell the request where the next page starts.
            int length = tencentWeiboInfos.size();
            TencentWeiboInfo info = tencentWeiboInfos.get(length - 1);
            // Milliseconds are divided by 1000; e.g. a Date at 1234567890123 ms gives
            // "1234567890".
            String reTimeStamp = String.valueOf((info.getTimestamp().getTime() / 1000));
            fetchUserTencentWeiboInfoTask =
                new FetchUserTencentWeiboInfoTask(this, "10", identityInfo.getTencentWeiboOpenid(),
                    "1", reTimeStamp, info.getId()) {
                  @Override
                  protected void onExecuteOk() {
                    super.onExecuteOk();
                    footView.setVisibility(View.GONE);
                    // A blank response leaves paging on, and a null parse result changes nothing;
                    // only a parsed response with no posts turns paging off.
                    if (TextUtils.isEmpty(getResultString())) {} else {
                      try {
                        TencentResult<TencentData> result =
                            ParserUtil.parseValue(getResultString(),
                                new TypeReference<TencentResult<TencentData>>() {
                                });
                        if (result != null) {
                          if (result.getData() == null
                              || Utils.isEmpty(result.getData().getTencentWeiboInfos())) {
                            canShowMore = false;
                          } else {
                            List<TencentWeiboInfo> reInfos = result.getData().getTencentWeiboInfos();
                            // New posts go through addItems into tencentWeiboInfos, the same list
                            // the last-post lookup above reads on the next fetch.
                            tencentWeiboAdapter.addItems(reInfos);
                          }
                        }
                      } catch (FoxflyException e) {
                        log.error("pase tencent weibo timeline :", e);
                      }

                    }
                  }

                  @Override
                  protected void onExecuteFailed() {
                    super.onExecuteFailed();
                    // Any failure stops Tencent paging until the next refresh.
                    canShowMore = false;
                    footView.setVisibility(View.GONE);
                  }
                };
            try {
              fetchUserTencentWeiboInfoTask.execute();
            } catch (Exception e) {
              return;
            } finally {
              taskManager.addTask(fetchUserTencentWeiboInfoTask);
            }
          }
        }
      } else if (type == 103) {
        // RenRen paging checks no server total; it continues until a page comes back empty or the
        // first page is short.
        if (canShowMore && lastItemPosition == renRenFeedAdapter.getCount()) {
          if (fetchUserRenRenFeedInfoTask == null
              || fetchUserRenRenFeedInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
            footView.setVisibility(View.VISIBLE);
            fetchUserRenRenFeedInfoTask =
                new FetchUserRenRenFeedInfoTask(this, identityInfo.getRenrenUid(), ++pageIndex, 10,
                    renrenAccessToken) {
                  @Override
                  protected void onExecuteOk() {
                    super.onExecuteOk();
                    footView.setVisibility(View.GONE);
                    if (Utils.isEmpty(getRenRenFeedSummeries())) {
                      canShowMore = false;
                    } else {
                      renRenFeedAdapter.addItems(getRenRenFeedSummeries());
                    }
                  }

                  @Override
                  protected void onExecuteFailed() {
                    super.onExecuteFailed();
                    // A failure only rolls back the page number and leaves paging on, so the next
                    // settled scroll at the end retries the same page.
                    pageIndex--;
                    footView.setVisibility(View.GONE);
                  }
                };
            try {
              fetchUserRenRenFeedInfoTask.execute();
            } catch (Exception e) {
              return;
            } finally {
              taskManager.addTask(fetchUserRenRenFeedInfoTask);
            }
          }
        }
      }
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    // For example, first visible 12 with 8 visible rows stores 20.
    lastItemPosition = firstVisibleItem + visibleItemCount;
  }

  private class Adapter extends FoxflyAdapter<com.lanrarex.sinaweibo.model.Status> {
    public com.lanrarex.sinaweibo.model.Status getItem(int position) {
      return weiboUsers.get(position);
    }

    public void addItems(List<com.lanrarex.sinaweibo.model.Status> news) {
      // Appends to the shared list and notifies the ListView, so new rows appear below the
      // existing ones.
      weiboUsers.addAll(news);
      notifyDataSetChanged();
    }

    public int getCount() {
      // A null list counts as empty, which is how onRefreshOk detects an empty first load.
      return weiboUsers == null ? 0 : weiboUsers.size();
    }

    public long getItemId(int position) {
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      WeiboViewHolder vh;
      // New rows create a holder; recycled rows reuse the holder read back from their tag.
      if (convertView == null) {
        vh = new WeiboViewHolder(WeiboForUserActivity.this);
        convertView = vh.view;
      } else {
        vh = (WeiboViewHolder) convertView.getTag();
      }
      com.lanrarex.sinaweibo.model.Status status = weiboUsers.get(position);
      User item = status.getUser();
      String weiboPicUrl = status.getThumbnailPic();
      // The picture and its row are hidden when the status has no thumbnail URL, so a recycled row
      // does not keep an earlier picture.
      boolean hasWeiboPic = !TextUtils.isEmpty(weiboPicUrl);
      vh.weiboPic.setVisibility(hasWeiboPic ? View.VISIBLE : View.GONE);
      vh.weiboImage.setVisibility(hasWeiboPic ? View.VISIBLE : View.GONE);
      if (hasWeiboPic) {
        ImageUtil.setRemoteImage(vh.weiboImage, weiboPicUrl, 1, false);
      }
      vh.vipIcon.setVisibility(item.isVerified() ? View.VISIBLE : View.GONE);
      ImageUtil.setRemoteImage(vh.userIcon, item.getProfileImageURL().toString(), 3, false);
      vh.userNameText.setText(item.getScreenName());
      vh.timeText.setText(DateUtil.getDateDescription(status.getCreatedAt()));
      vh.weiboContentText.setText(Html.fromHtml(status.getText()));
      vh.resourceText
          .setText(String.format(getString(R.string.weibo_source_format), status.getSource()
              .getName()));
      return convertView;
    }
  }

  private class TencentWeiboAdapter extends FoxflyAdapter<TencentWeiboInfo> {
    public TencentWeiboInfo getItem(int position) {
      return tencentWeiboInfos.get(position);
    }

    public void addItems(List<TencentWeiboInfo> news) {
      tencentWeiboInfos.addAll(news);
      notifyDataSetChanged();
    }

    public int getCount() {
      return tencentWeiboInfos == null ? 0 : tencentWeiboInfos.size();
    }

    public long getItemId(int position) {
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      WeiboViewHolder vh;
      if (convertView == null) {
        vh = new WeiboViewHolder(WeiboForUserActivity.this);
        convertView = vh.view;
      } else {
        vh = (WeiboViewHolder) convertView.getTag();
      }
      TencentWeiboInfo status = tencentWeiboInfos.get(position);
      String weiboPicUrl = null;
      // Only the first image of a post is shown, and a fixed path suffix is appended to its URL
      // before it loads.
      if (status.getImages() != null) weiboPicUrl = (String) status.getImages().get(0);
      boolean hasWeiboPic = !TextUtils.isEmpty(weiboPicUrl);
      vh.weiboPic.setVisibility(hasWeiboPic ? View.VISIBLE : View.GONE);
      vh.weiboImage.setVisibility(hasWeiboPic ? View.VISIBLE : View.GONE);
      if (hasWeiboPic) {
        ImageUtil.setRemoteImage(vh.weiboImage, weiboPicUrl + "/120", 1, false);
      }
      vh.vipIcon.setVisibility(status.isVip() ? View.VISIBLE : View.GONE);
      ImageUtil.setRemoteImage(vh.userIcon, status.getHead() + "/100", 3, false);
      vh.userNameText.setText(status.getNick());
      vh.timeText.setText(DateUtil.getDateDescription(status.getTimestamp()));
      vh.weiboContentText.setText(Html.fromHtml(status.getOrigtext()));
      vh.resourceText.setText(String.format(getString(R.string.weibo_source_format),
          status.getFrom()));
      return convertView;
    }
  }

  private class RenRenFeedAdapter extends FoxflyAdapter<RenRenFeedSummery> {
    public RenRenFeedSummery getItem(int position) {
      return renRenFeedSummeries.get(position);
    }

    public void addItems(List<RenRenFeedSummery> news) {
      renRenFeedSummeries.addAll(news);
      notifyDataSetChanged();
    }

    public int getCount() {
      return renRenFeedSummeries == null ? 0 : renRenFeedSummeries.size();
    }

    public long getItemId(int position) {
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      WeiboViewHolder vh;
      if (convertView == null) {
        vh = new WeiboViewHolder(WeiboForUserActivity.this);
        convertView = vh.view;
      } else {
        vh = (WeiboViewHolder) convertView.getTag();
      }
      RenRenFeedSummery status = renRenFeedSummeries.get(position);
      String weiboPicUrl = null;
      List<RenRenFeedAttachment> renFeedAttachments = status.getRenRenFeedAttachments();
      // The first attachment whose media type is "photo" supplies the picture; any other
      // attachments are ignored.
      if (!Utils.isEmpty(renFeedAttachments)) {
        int siz = renFeedAttachments.size();
        for (int i = 0; i < siz; i++) {
          if ("photo".equals(renFeedAttachments.get(i).getMediaType())) {
            weiboPicUrl = renFeedAttachments.get(i).getSrc();
            break;
          }
        }
      }
      boolean hasWeiboPic = !TextUtils.isEmpty(weiboPicUrl);
      vh.weiboPic.setVisibility(hasWeiboPic ? View.VISIBLE : View.GONE);
      vh.weiboImage.setVisibility(hasWeiboPic ? View.VISIBLE : View.GONE);
      if (hasWeiboPic) {
        ImageUtil.setRemoteImage(vh.weiboImage, weiboPicUrl, 1, false);
      }
      // The VIP badge comes from the viewed identity rather than the feed entry, so it is the same
      // on every row.
      vh.vipIcon.setVisibility(identityInfo.isRenRenVip() ? View.VISIBLE : View.GONE);
      ImageUtil.setRemoteImage(vh.userIcon, status.getHeadurl(), 3, false);
      vh.userNameText.setText(status.getName());
      vh.timeText.setText(status.getUpdateTime());
      // A missing href or description becomes an empty string, so the text never contains "null"
      // for them.
      String href = TextUtils.isEmpty(status.getHref()) ? "" : status.getHref();
      String description =
          TextUtils.isEmpty(status.getDescription()) ? "" : status.getDescription();
      // The text is the prefix, or the title when the prefix is empty, followed by href and
      // description on their own lines; e.g. empty prefix, title "Hi", no href and description "D"
      // give "Hi\n\nD".
      String temp = TextUtils.isEmpty(status.getPrefix()) ? status.getTitle() : status.getPrefix();
      vh.weiboContentText.setText(temp + "\n" + href + "\n" + description);
      // RenRen rows have no source line, so it is hidden.
      vh.resourceText.setVisibility(View.GONE);
      return convertView;
    }
  }

  private class OnSendFoxCardClickListener implements View.OnClickListener {

    /**
     * The context is used only for the toast shown when the current identity's state is 3.
     */
    private Context context;
    private IdentityInfo identityInfo;

    public OnSendFoxCardClickListener(Context context, IdentityInfo identityInfo) {
      this.context = context;
      this.identityInfo = identityInfo;
    }

    @Override
    public void onClick(View v) {
      final IdentityInfo currentIdentityInfo =
          Application.getUserIdentityProvider().getCurrentIdentity();
      // Checks run in order and only the first that matches acts: a state of 3 shows a toast, info
      // completion under 15 offers to open MyIdentityActivity, and an invalid stored full name
      // asks for a name. Only when none match does the send-card screen open directly.
      if (currentIdentityInfo.getState() == 3) {
        WidgetUtil.ToastMessage(context, R.string.frozen_tip);
      } else if (currentIdentityInfo.getInfoCompletion() < 15) {
        AlertDialog.Builder builder = new AlertDialog.Builder(WeiboForUserActivity.this);
        builder.setTitle(R.string.info_done_unenough);
        builder.setMessage(R.string.info_done_tip);
        builder.setNegativeButton(R.string.close, null);
        builder.setPositiveButton(R.string.info_done_do, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            ActivityUtil.startActivity(WeiboForUserActivity.this, MyIdentityActivity.class);
          }
        });
        builder.create().show();
      } else if (!TextUtil.isValidName(PreferencesUtil.getMyFullName())) {
        final EditText input = new EditText(WeiboForUserActivity.this);
        input.setHint(R.string.true_name);
        new AlertDialog.Builder(WeiboForUserActivity.this)
            .setTitle(R.string.ple_use_true_name)
            .setMessage(R.string.ple_use_true_name_tip)
            .setView(input)
            .setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int whichButton) {
                String fullName = input.getText().toString().trim();
                // Reflection looks up the mShowing flag on the dialog's superclass; if the lookup
                // fails, field stays null and the dialog closes as usual.
                Field field = null;
                try {
                  field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                  field.setAccessible(true);
                } catch (Exception e) {}
                // With mShowing cleared, the dialog's own dismissal after this click treats it as
                // not shown, so it stays open for another try.
                if (TextUtils.isEmpty(fullName) || !TextUtil.isValidName(fullName)) {
                  // try to keep the alert dialog
                  if (field != null) {
                    try {
                      field.set(dialog, false);
                    } catch (Exception e) {}
                  }
                  WidgetUtil.ToastMessage(WeiboForUserActivity.this, R.string.invalid_name_tip);
                } else {
                  // Sets the flag back, so the dialog can close once a valid name is entered, even
                  // after earlier invalid attempts.
                  if (field != null) {
                    try {
                      field.set(dialog, true);
                    } catch (Exception e) {}
                  }
                  // The new name is saved locally in the identity provider and preferences first,
                  // then sent to the server as the identity.full_name detail.
                  currentIdentityInfo.setFullName(fullName);
                  Application.getUserIdentityProvider().updateIdentity(currentIdentityInfo);
                  PreferencesUtil.setMyFullName(fullName);
                  Map<String, Object> detail = new HashMap<String, Object>();
                  detail.put("identity.full_name", fullName);
                  // When an earlier update task is still running, neither a new update nor the
                  // send-card screen starts for this click.
                  if (updateUserDetailInfoTask == null
                      || updateUserDetailInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
                    updateUserDetailInfoTask =
                        new UpdateUserDetailInfoTask(WeiboForUserActivity.this,
                            currentIdentityInfo.getIdentityId(), detail) {
                          @Override
                          protected void onExecuteOk() {
                            super.onExecuteOk();
                            // On success the returned details are stored and INTENT_EDIT_FOXCARD
                            // is broadcast.
                            DataUtil.setUserDetails(getUserDetailInfo());
                            WeiboForUserActivity.this.sendBroadcast(new Intent("INTENT_EDIT_FOXCARD"));
                          }
                        };
                    try {
                      updateUserDetailInfoTask.execute();
                    } catch (Exception e) {

                    } finally {
                      taskManager.addTask(updateUserDetailInfoTask);
                    }
                    // The send-card screen opens right after the update starts, without waiting
                    // for its result.
                    ActivityUtil.startSendFoxCardActivity(WeiboForUserActivity.this, identityInfo);

                  }
                }
              }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                try {
                  // Cancel restores the flag, so the dialog closes even if an invalid attempt had
                  // cleared it.
                  Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                  field.setAccessible(true);
                  field.set(dialog, true);
                } catch (Exception e) {}
              }
            }).create().show();
      } else {
        ActivityUtil.startSendFoxCardActivity(WeiboForUserActivity.this, identityInfo);
      }
    }
  }
}
