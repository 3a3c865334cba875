/*
 * Shows the message list: a synthetic friend-feed row when feeds exist, a synthetic fast-talk row,
 * then the conversations held by the conversation provider. onRefresh fetches the data and
 * onRefreshOk rebuilds the conversations list in that order; the adapter then reads straight from
 * it. Broadcasts and the refresh button clear the provider cache and set isNeedLoad, so the next
 * refresh reloads the first page from the service. Scrolling to the bottom fetches further
 * conversations, drops those already shown and appends the rest to both the list and the provider.
 * A long press on a real conversation offers to delete it.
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
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanrarex.android.task.DeleteMessageAllTask;
import com.lanrarex.android.task.FetchMoreConversationTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.DateUtil;
import com.lanrarex.android.util.FileUtil;
import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.android.util.Utils;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.android.view.FoxflyAdapter;
import com.lanrarex.android.view.SpaceHolder;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.ConversationInfo;
import com.lanrarex.type.FriendFeedInfo;
import com.lanrarex.type.FriendFeedItemInfo;
import com.lanrarex.type.MessageInfo;
import com.lanrarex.type.NearbyConversationInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpacesActivity extends RefreshableFoxflyListActivity implements
		AbsListView.OnScrollListener {
	/**
	 * Reads rows straight from conversations, so any change to that list must be followed by a
	 * notify before the list view sees it.
	 */
	private SpaceAdapter adapter = new SpaceAdapter();

	/**
	 * Row order is the friend-feed row (only when feeds exist), then the fast-talk row, then real
	 * conversations; click and long-press positions index this list directly.
	 */
	private List<ConversationInfo> conversations = new ArrayList<ConversationInfo>();

	/**
	 * Kept so that a new fetch is started only when no earlier one is still running.
	 */
	private FetchMoreConversationTask fetchMoreConversationTask;

	/**
	 * Holds every fetch-more task so that onDestroy can cancel them together.
	 */
	private TaskManager taskManager = new TaskManager();

	/**
	 * When true and the provider cache is empty, onRefresh loads the first page from the service;
	 * a delete sets it false so the refresh rebuilds from the cache.
	 */
	private boolean isNeedLoad = true;

	/**
	 * Set by makeConversationInfo from the latest feed item and read by getView to pick the
	 * friend-feed layout; null for batch-match items.
	 */
	private String contenString;

	/**
	 * Author name of the latest feed item, paired with contenString and likewise null for
	 * batch-match items.
	 */
	private String fullName;

	private FriendFeedInfo friendFeedInfo;

	public static SpacesActivity instance;

	/**
	 * Reset to true on each refresh and cleared when a fetch brings nothing new, which stops
	 * further fetches until the next refresh.
	 */
	private boolean canshowmore;

	private LinearLayout footView;

	/**
	 * Expected row total: the server's count, plus one for the fast-talk row, plus one when a
	 * friend-feed row is shown; a server count of 25 with feeds gives 27.
	 */
	private int allCount;

	/**
	 * One past the last visible row index, written by onScroll and compared with the adapter count
	 * to detect the bottom.
	 */
	private int lastItemPosition;

	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All three receivers registered here are unregistered in onDestroy.
		this.registerReceiver(newPMReceiver, new IntentFilter(
				"INTENT_NOTI_NEW_PRIVAE_MESSAGE"));
		this.registerReceiver(removeFriendReceiver, new IntentFilter(
				"INTENT_REMOVE_FRIEND"));
		this.registerReceiver(onFriendFeedReceiver, new IntentFilter(
				"INTENT_FRIEND_FEED"));
		SpacesActivity.instance = this;
	}

	@Override
	protected int getLayout() {
		return R.layout.space_activity;
	}

	/**
	 * A new private message drops the cached conversations and forces a reload, so the latest
	 * messages and their order come from the service.
	 */
	private BroadcastReceiver newPMReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Application.getConversationProvider().clear();
			isNeedLoad = true;
			refresh();
		}
	};

	private BroadcastReceiver removeFriendReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Application.getConversationProvider().clear();
			isNeedLoad = true;
			refresh();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the rows each time the screen becomes visible; with a non-empty cache this only
		// refreshes the feed and fast-talk rows.
		refresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(newPMReceiver);
		this.unregisterReceiver(removeFriendReceiver);
		this.unregisterReceiver(onFriendFeedReceiver);
		// Stops any fetch-more task still pending, so none calls back into a destroyed screen.
		taskManager.cancelAll();
	}

	@Override
	protected ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void onPreRefresh() {
		super.onPreRefresh();
		canshowmore = true;
	}

	@Override
	public void onRefresh() throws FoxflyException {
		// Fetched on every refresh, whatever isNeedLoad says, so the feed row stays current even
		// when the conversation cache is reused.
		friendFeedInfo = Application.getServiceProvider().getFriendFeeds(0, 1);
		// When this is skipped, allCount keeps the value from the last full load, adjusted by
		// deletes.
		if (isNeedLoad
				&& Application.getConversationProvider().getConversations()
						.isEmpty()) {
			NearbyConversationInfo conversationInfo = Application
					.getServiceProvider().getNearbyConversationInfo(0, false);
			Application.getConversationProvider().addConversations(
					conversationInfo.getConversationInfos());
			// allCount is built up from the server total plus one for each synthetic row, matching
			// what onRefreshOk adds.
			allCount = conversationInfo.getAllCounts();

			if (friendFeedInfo != null
					&& !Utils.isEmpty(friendFeedInfo.getFeeds())) {
				allCount++;
			}

			allCount++;
		}
	}

	@Override
	public void onRefreshOk() {
		// The list is rebuilt from scratch, so rows appended by earlier fetches come back only
		// through the provider cache.
		conversations.clear();
		if (friendFeedInfo != null
				&& !Utils.isEmpty(friendFeedInfo.getFeeds())) {
			conversations.add(makeConversationInfo(friendFeedInfo));
		}
		conversations.add(makeConversationInfo1());
		conversations
				.addAll(Application.getConversationProvider().getConversations());
		// Called after the list is rebuilt, so that whatever the base class shows next sees the
		// new rows.
		super.onRefreshOk();
	}

	@Override
	protected String getEmptyInfo() {
		return getString(R.string.no_spaces);
	}

	@Override
	protected int getEmptyImageSrc() {
		return R.drawable.space_empty_tip;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ConversationInfo conversationInfo = (ConversationInfo) conversations
				.get(position);

		// Synthetic rows open their own screens and leave unread counts untouched.
		if (conversationInfo.isFriendFeed()) {
			ActivityUtil.startActivity(this, FriendFeedActivity.class);
			return;
		}

		if (conversationInfo.isFastTalk()) {
			ActivityUtil.startFastTalkActivity(this, 0);
			return;
		}

		ActivityUtil.startConversationActivity(this, conversationInfo);
		// Clears this conversation's unread count and redraws, so its badge disappears when the
		// user returns.
		Application.getMessageProvider().clearUnreadMessage(
				conversationInfo.getToId());
		adapter.notifyDataSetChanged();
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.message);
	}

	@Override
	protected void ensureUi() {
		super.ensureUi();

		setLeftAction(R.drawable.title_add_action, onAddClickListener);
		setRightAction(R.drawable.title_refresh_action,
				onRefreshClickListener);

		footView = (LinearLayout) findViewById(R.id.foot);
		listView = getListView();
		listView.setOnScrollListener(this);

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				boolean result = false;
				// state 3: the current identity is frozen
				if (Application.getUserIdentityProvider().getCurrentIdentity()
						.getState() == 3) {
					// result stays false in this branch, so the long press is not consumed.
					WidgetUtil.ToastMessage(SpacesActivity.this,
							R.string.frozen_tip);
				} else {
					final ConversationInfo item = conversations.get(position);
					// The two synthetic rows cannot be deleted; returning false leaves the long
					// press unconsumed.
					if (item.isFriendFeed() || item.isFastTalk()) {
						return false;
					}

					AlertDialog dialog = new AlertDialog.Builder(
							SpacesActivity.this).setItems(
							TextUtil.getDeleteOptions(),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Every option in the dialog starts the delete, since which is
									// not read; the task deletes all messages for this
									// conversation's toId.
									new DeleteMessageAllTask(
											SpacesActivity.this, item.getToId()) {
										@Override
										protected void onExecuteOk() {
											super.onExecuteOk();

											Application.getMessageProvider()
													.clearUnreadMessage(
															item.getToId());
											// Clears the posted notifications with ids 0, 9 and 15
											// once the delete has succeeded.
											ApplicationUtil
													.getNotificationService()
													.cancel(0);
											ApplicationUtil
													.getNotificationService()
													.cancel(9);
											ApplicationUtil
													.getNotificationService()
													.cancel(15);
											Application
													.getConversationProvider()
													.deleteConversationByToId(
															item.getToId());
											// Refresh then rebuilds from the cache without the
											// deleted conversation instead of reloading, and
											// allCount drops by one to keep matching the row
											// count.
											isNeedLoad = false;
											allCount--;
											refresh();
										}
									}.execute();
								}
							}).create();
					dialog.show();
					result = true;
				}

				return result;
			}
		});

		FileUtil.initSmiley(this);
	}

	/**
	 * Builds the friend-feed row from the first feed item, so callers must check that the feed
	 * list is non-empty. Batch-match items show their content alone; other items show the author's
	 * full name, a space, then the content.
	 */
	private ConversationInfo makeConversationInfo(FriendFeedInfo feedInfo) {
		ConversationInfo conversationInfo = new ConversationInfo();
		FriendFeedItemInfo item = feedInfo.getFeeds().get(0);
		conversationInfo.setFriendFeed(true);
		conversationInfo.setUserName(getString(R.string.friend_feed));
		MessageInfo messageInfo = new MessageInfo();
		messageInfo.setSendTime(item.getUpdateTime());

		if (item.isFriendBatchMatch() || item.isWeiboBatchMatch()) {
			contenString = null;
			fullName = null;
			messageInfo.setBody(item.getContent());
		} else {
			contenString = item.getContent();
			fullName = item.getIdentityInfo().getFullName();
			messageInfo.setBody(fullName + " " + contenString);
		}

		conversationInfo.setLatestMessage(messageInfo);

		return conversationInfo;
	}

	/**
	 * Builds the fast-talk row, taking the body and image link from the last entry in the
	 * provider's list (index count - 1). With a count of 0 the message body stays empty, so
	 * getView hides the second line.
	 */
	private ConversationInfo makeConversationInfo1() {
		ConversationInfo conversationInfo = new ConversationInfo();
		conversationInfo.setFastTalk(true);
		conversationInfo.setUserName(getString(R.string.fast_talk));
		int count = Application.getFastTalkMessageProvider().getCount();

		MessageInfo messageInfo = new MessageInfo();

		if (count > 0) {
			List<MessageInfo> list = Application.getFastTalkMessageProvider()
					.getFastTalkMessageInfos();
			MessageInfo info = list.get(count - 1);
			messageInfo.setBody(info.getBody());
			messageInfo.setImageLink(info.getImageLink());
		}

		conversationInfo.setLatestMessage(messageInfo);

		return conversationInfo;
	}

	/**
	 * Binds each row in one of three ways: friend feed, fast talk, or a real conversation.
	 */
	private class SpaceAdapter extends FoxflyAdapter<ConversationInfo> {
		@Override
		public ConversationInfo getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public int getCount() {
			return conversations == null ? 0 : conversations.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Used by fetch-more to append rows without a full refresh.
		 */
		private void addItems(List<ConversationInfo> conversationInfos) {
			conversations.addAll(conversationInfos);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SpaceHolder holder;
			if (convertView == null) {
				holder = new SpaceHolder(SpacesActivity.this);
				convertView = holder.view;
			} else {
				// A recycled row carries its holder as its tag, so the holder's views are reused
				// rather than looked up again.
				holder = (SpaceHolder) convertView.getTag();
			}

			ConversationInfo item = conversations.get(position);

			if (item.isFriendFeed()) {
				holder.icon.setImageResource(R.drawable.friend_feed);
				// The friend-feed badge count comes from preferences, not from the message
				// provider.
				boolean visiable = PreferencesUtil.getUnreadFriendFeed() != 0;
				holder.markText.setVisibility(visiable ? View.VISIBLE
						: View.GONE);
				holder.markText.setText(String.valueOf(PreferencesUtil
						.getUnreadFriendFeed()));

				if (!TextUtils.isEmpty(contenString)) {
					String content = null;
					// Content starting with http is taken as an image URL: a tiny thumbnail is
					// shown with an "uploaded new image" line after the author's name.
					if (contenString.startsWith("http")) {
						content = fullName + " "
								+ getString(R.string.upload_new_image);
						ImageUtil.setRemoteImage(holder.photoImageView,
								contenString + "?type=tiny",
								3, false);
						holder.newFriendView.setVisibility(View.VISIBLE);
						holder.userBriefTextView.setVisibility(View.GONE);
						holder.userNameTextView.setVisibility(View.GONE);
					} else if (contenString.startsWith("{")) {
						String logoUrl = null;
						String fullName = null;
						String brief = null;
						try {
							JSONObject jsonObject = new JSONObject(contenString);
							logoUrl = jsonObject.getString("friendLogo");
							fullName = jsonObject.getString("friendName");
							brief = jsonObject.getString("friendBrief");
						} catch (JSONException e) {
						}

						ImageUtil.setRemoteImage(holder.photoImageView,
								logoUrl + "?type=tiny",
								3, false);
						// The local fullName hides the field, so the field is reached through
						// SpacesActivity.this to put the feed author first and the friend's name
						// second.
						content = String.format(
								getString(R.string.new_exchange_format),
								SpacesActivity.this.fullName, fullName);
						holder.userNameTextView.setText(fullName);
						holder.userBriefTextView.setText(brief);
						holder.newFriendView.setVisibility(View.VISIBLE);
						holder.userBriefTextView.setVisibility(View.VISIBLE);
						holder.userNameTextView.setVisibility(View.VISIBLE);
					} else {
						holder.newFriendView.setVisibility(View.GONE);
					}

					// When neither branch built a line, the row falls back to the message body
					// made by makeConversationInfo.
					if (!TextUtils.isEmpty(content)) {
						holder.secondLineText.setText(content);
					} else {
						holder.secondLineText.setText(item.getLatestMessage()
								.getBody());
					}
				} else {
					holder.secondLineText.setText(item.getLatestMessage()
							.getBody());
				}
				holder.secondLineText.setVisibility(View.VISIBLE);
				holder.timeText.setText(DateUtil.getDateDescription(item
						.getLatestMessage().getSendTime()));
				holder.timeText.setVisibility(View.VISIBLE);
				// Each branch sets the visibility of every optional view, because a recycled row
				// would otherwise keep views shown for its previous item.
				holder.msgImage.setVisibility(View.GONE);
				holder.vipIcon.setVisibility(View.GONE);
				holder.audioImage.setVisibility(View.GONE);
			} else if (item.isFastTalk()) {
				holder.icon.setImageResource(R.drawable.fast_talk_logo);
				// The fast-talk row never shows a badge or a time.
				holder.markText.setVisibility(View.GONE);

				String body = item.getLatestMessage().getBody();
				if (!TextUtils.isEmpty(body)) {
					holder.secondLineText.setText(FileUtil.strToImage(body,
							SpacesActivity.this));
					holder.secondLineText.setVisibility(View.VISIBLE);
				} else {
					holder.secondLineText.setVisibility(View.GONE);
				}

				holder.timeText.setVisibility(View.GONE);
				holder.vipIcon.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(item.getLatestMessage().getImageLink())) {
					holder.msgImage.setVisibility(View.VISIBLE);
				} else {
					holder.msgImage.setVisibility(View.GONE);
				}
				holder.audioImage.setVisibility(View.GONE);
				holder.newFriendView.setVisibility(View.GONE);
			} else {
				holder.newFriendView.setVisibility(View.GONE);

				String userheader = item.getUserImage();
				// Hosts containing sinaimg encode the size in the path, so /180 becomes /50; other
				// avatars get ?type=tiny appended instead.
				if (userheader.contains("sinaimg")) {
					userheader = userheader.replace("/180", "/50");
				} else {
					userheader = userheader + "?type=tiny";
				}
				ImageUtil.setRemoteImage(holder.icon, userheader,
						3, false);
				// The badge shows this conversation's unread count and is hidden at 0.
				int count = Application.getMessageProvider()
						.getUnreadMessageCount(item.getToId());
				boolean visibale = count != 0;
				holder.markText.setVisibility(visibale ? View.VISIBLE
						: View.GONE);
				holder.markText.setText(String.valueOf(count));

				String body = item.getLatestMessage().getBody();
				if (!TextUtils.isEmpty(body)) {
					holder.secondLineText.setText(FileUtil.strToImage(body,
							SpacesActivity.this));
					holder.secondLineText.setVisibility(View.VISIBLE);
				} else {
					holder.secondLineText.setVisibility(View.GONE);
				}

				holder.timeText.setText(DateUtil.getDateDescription(item
						.getLatestMessage().getSendTime()));
				holder.timeText.setVisibility(View.VISIBLE);
				holder.vipIcon.setVisibility(item.isVerified() ? View.VISIBLE
						: View.GONE);
				if (!TextUtils.isEmpty(item.getLatestMessage().getImageLink())) {
					holder.msgImage.setVisibility(View.VISIBLE);
				} else {
					holder.msgImage.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(item.getLatestMessage().getAudioLink())) {
					holder.audioImage.setVisibility(View.VISIBLE);
				} else {
					holder.audioImage.setVisibility(View.GONE);
				}
			}

			holder.firstLineText.setText(item.getUserName());
			return convertView;
		}
	}

	private View.OnClickListener onAddClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			ActivityUtil.startActivity(SpacesActivity.this,
					SelectConnectionsActivity.class);
		}
	};

	private View.OnClickListener onRefreshClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Application.getConversationProvider().clear();
			isNeedLoad = true;
			refresh();
		}
	};

	private BroadcastReceiver onFriendFeedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fetching starts when scrolling stops, or also on a fling when the SDK version is above
		// 8.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				|| (ApplicationUtil.getSdkVersion() > 8 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)) {
			if (canshowmore) {
				// More rows are wanted only when fewer than allCount are shown and the last
				// visible row is the last row.
				if (adapter.getCount() != allCount
						&& adapter.getCount() == lastItemPosition) {
					footView.setVisibility(View.VISIBLE);

					if (fetchMoreConversationTask == null
							|| fetchMoreConversationTask.getStatus() != AsyncTask.Status.RUNNING) {
						fetchMoreConversationTask = new FetchMoreConversationTask(
								this, Application.getConversationProvider()
										.getCount() / 10) {
							@Override
							protected void onExecuteOk() {
								super.onExecuteOk();
								footView.setVisibility(View.GONE);

								if (!Utils.isEmpty(getMoreConversationInfos())) {
									List<ConversationInfo> conversationInfos = new ArrayList<ConversationInfo>();
									// Drops each fetched conversation whose toId matches a row
									// already shown, so overlapping results add no duplicates.
									for (ConversationInfo conversationInfo : getMoreConversationInfos()) {
										boolean diff = true;
										for (ConversationInfo info : conversations) {
											if (info.getToId() == conversationInfo
													.getToId()) {
												diff = false;
												break;
											}
										}

										if (diff) {
											conversationInfos
													.add(conversationInfo);
										}
									}

									if (!Utils.isEmpty(conversationInfos)) {
										// New rows go to both the adapter list and the provider,
										// so the next refresh from the cache keeps them.
										adapter.addItems(conversationInfos);
										Application.getConversationProvider()
												.addConversations(
														conversationInfos);
									} else {
										// A fetch that returns only duplicates also stops further
										// fetches until the next refresh.
										canshowmore = false;
									}
								} else {
									canshowmore = false;
								}
							}

							@Override
							protected void onExecuteFailed() {
								super.onExecuteFailed();
								footView.setVisibility(View.GONE);
							}
						};
						// If execute throws, the method returns, but the finally block still
						// registers the task with the manager.
						try {
							fetchMoreConversationTask.execute();
						} catch (Exception e) {
							return;
						} finally {
							taskManager.addTask(fetchMoreConversationTask);
						}
					}
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For 5 rows visible from index 10, this stores 15, which onScrollStateChanged compares
		// with the adapter count.
		lastItemPosition = firstVisibleItem + visibleItemCount;
	}
}
