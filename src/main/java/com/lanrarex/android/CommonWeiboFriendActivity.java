/*
 * Shows the common friends of one identity, drawn from one of three sources picked by the TYPE
 * extra (101, 102 or 103), and each source has its own fetch, sorted list and adapter. ensureUi
 * reads the IDENTITY_INFO and TYPE extras, onCreate starts a refresh, onRefresh stores the raw
 * result in a field, and onRefreshOk turns it into the sorted list that getAdapter's chosen
 * adapter reads. Only type 102 pages: when a first page arrives, this activity becomes the scroll
 * listener and starts FetchMoreCommonTencentWeiboFriendsTask whenever the last loaded row is on
 * screen, then appends the results. Each row shows one of three buttons, and
 * OnActionButtonClickListener turns the tapped friend into an IdentityInfo and opens the matching
 * screen after checks on the current identity. Every task started here is registered with
 * taskManager so onDestroy can cancel it.
 */
package com.lanrarex.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanrarex.android.task.FetchMoreCommonTencentWeiboFriendsTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.task.UpdateUserDetailInfoTask;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.Utils;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.android.view.FoxflyAdapter;
import com.lanrarex.android.view.FoxflyListItemCommonFriendHolder;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.CommonFriendInfo;
import com.lanrarex.type.CommonRenRenFriendInfo;
import com.lanrarex.type.CommonTencentWeiboFriendData;
import com.lanrarex.type.CommonTencentWeiboFriendInfo;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.util.TextUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonWeiboFriendActivity extends RefreshableFoxflyListActivity
		implements AbsListView.OnScrollListener {

	/**
	 * Holds every page fetch and name update started here so onDestroy can cancel them together.
	 */
	private TaskManager taskManager = new TaskManager();

	/**
	 * Identity whose common friends are listed, read from the IDENTITY_INFO extra; its user id or
	 * renren uid keys every fetch, and its full name goes into invite texts.
	 */
	private IdentityInfo identityInfo;
	/**
	 * Source selector from the TYPE extra, defaulting to 0; the values 101, 102 and 103 pick the
	 * fetch, sort, adapter and friend class used below, and any other value fetches nothing.
	 */
	private int type;
	/**
	 * Raw type 101 result; sortedFriends is rebuilt from it on each refresh.
	 */
	private List<CommonFriendInfo> commonFriends;
	private List<CommonFriendInfo> sortedFriends = new ArrayList<CommonFriendInfo>();
	/**
	 * For type 102, this field is replaced by the first page's own list in onRefreshOk, and
	 * addItems then appends later pages to that list.
	 */
	private List<CommonTencentWeiboFriendInfo> sortedTencentWeiboFriendInfos = new ArrayList<CommonTencentWeiboFriendInfo>();
	private List<CommonRenRenFriendInfo> sortedCommonRenRenFriends = new ArrayList<CommonRenRenFriendInfo>();
	/**
	 * Only one of the three adapters is used, the one getAdapter picks from type.
	 */
	private Adapter adapter = new Adapter();
	private TencentWeiboAdapter tencentWeiboAdapter = new TencentWeiboAdapter();
	private RenRenAdapter renRenAdapter = new RenRenAdapter();
	/**
	 * First page of type 102 data, which supplies allCount.
	 */
	private CommonTencentWeiboFriendData commonTencentWeiboFriendData;
	private List<CommonRenRenFriendInfo> commonRenRenFriendInfos;

	/**
	 * One past the last visible row, set in onScroll; it equals the adapter count exactly when the
	 * last loaded row is on screen.
	 */
	private int lastItemPosition;
	private LinearLayout footView;
	/**
	 * Number of the last page requested: refresh loads page 0, each fetch-more pre-increments it,
	 * and a failed fetch decrements it back.
	 */
	private int pageIndex;
	/**
	 * Taken from getAllPageCount and compared with the adapter's item count to decide when paging
	 * stops.
	 */
	private int allCount;

	/**
	 * Latest fetch-more task; onPreRefresh cancels it and onScrollStateChanged checks whether it
	 * is still running.
	 */
	private FetchMoreCommonTencentWeiboFriendsTask fetchMoreCommonTencentWeiboFriendsTask;
	/**
	 * Kept so that a second name update is not started while one is still running.
	 */
	private UpdateUserDetailInfoTask updateUserDetailInfoTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads the list right away instead of waiting for the refresh button.
		refresh();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Cancels every task still registered, including page fetches and name updates.
		taskManager.cancelAll();
	}
	
	@Override
	public void onPreRefresh() {
		super.onPreRefresh();
		// A page fetch still in flight would append an old page to the reloaded list, so it is
		// cancelled and the footer hidden.
		if (fetchMoreCommonTencentWeiboFriendsTask != null) {
			fetchMoreCommonTencentWeiboFriendsTask.cancel(true);
			fetchMoreCommonTencentWeiboFriendsTask = null;
			footView.setVisibility(View.GONE);
		}
		// Refresh reloads page 0, so the next fetch-more asks for page 1 again.
		pageIndex=0;
	}

	@Override
	public void onRefresh() throws FoxflyException {
		// Types 101 and 102 key the fetch by identityInfo's user id and type 103 by its renren
		// uid; type 102 asks only for page 0.
		if (type == 101) {
			commonFriends = Application.getServiceProvider()
					.getCommonWeiboFriend(identityInfo.getUserId());
		} else if (type == 102) {
			commonTencentWeiboFriendData = Application.getServiceProvider()
					.getCommonTencentWeiboFriendInfos(
							identityInfo.getUserId(), 0);
		} else if (type == 103) {
			commonRenRenFriendInfos = Application.getServiceProvider()
					.getCommonRenRenFriendInfos(identityInfo.getRenrenUid());
		}
	}

	@Override
	public void onRefreshOk() {
		super.onRefreshOk();
		int size, i;
		if (type == 101) {
			// 排序：按状态 1、2、3 的顺序
			sortedFriends.clear();
			// Three passes over the same list keep the fetched order within each state group; for
			// example, states [2,1,3,1] give the items at positions 1, 3, 0, 2, and an item whose
			// state is not 1, 2 or 3 is dropped.
			size = commonFriends.size();
			for (i = 0; i < size; i++) {
				CommonFriendInfo commonFriendInfo = commonFriends.get(i);
				if (commonFriendInfo.getState() == 1) {
					sortedFriends.add(commonFriendInfo);
				}
			}
			for (i = 0; i < size; i++) {
				CommonFriendInfo commonFriendInfo = commonFriends.get(i);
				if (commonFriendInfo.getState() == 2) {
					sortedFriends.add(commonFriendInfo);
				}
			}
			for (i = 0; i < size; i++) {
				CommonFriendInfo commonFriendInfo = commonFriends.get(i);
				if (commonFriendInfo.getState() == 3) {
					sortedFriends.add(commonFriendInfo);
				}
			}
		} else if (type == 102) {
			// With allCount at 0, the list stays empty and neither the adapter nor the scroll
			// listener is attached here, so paging never starts.
			if (commonTencentWeiboFriendData != null) {
				sortedTencentWeiboFriendInfos.clear();
				allCount = commonTencentWeiboFriendData.getAllPageCount();
				if (allCount > 0) {
					ListView listView = getListView();
					// The scroll listener is attached only here, so onScrollStateChanged runs only
					// after a non-empty type 102 first page.
					listView.setAdapter(tencentWeiboAdapter);
					listView.setOnScrollListener(this);
					sortedTencentWeiboFriendInfos = commonTencentWeiboFriendData.getCommonTencentWeiboFriendInfos();
				}
			}
		} else if (type == 103) {
			// When Utils.isEmpty reports the result empty, this returns early and the previous
			// sorted list is left as it was.
			if (Utils.isEmpty(commonRenRenFriendInfos)) {
				return;
			}
			// Same three-pass grouping by state 1, 2 and 3 as for type 101.
			sortedCommonRenRenFriends.clear();
			size = commonRenRenFriendInfos.size();
			for (i = 0; i < size; i++) {
				CommonRenRenFriendInfo commonRenRenFriendInfo = commonRenRenFriendInfos
						.get(i);
				if (commonRenRenFriendInfo.getState() == 1) {
					sortedCommonRenRenFriends.add(commonRenRenFriendInfo);
				}
			}
			for (i = 0; i < size; i++) {
				CommonRenRenFriendInfo commonRenRenFriendInfo = commonRenRenFriendInfos
						.get(i);
				if (commonRenRenFriendInfo.getState() == 2) {
					sortedCommonRenRenFriends.add(commonRenRenFriendInfo);
				}
			}
			for (i = 0; i < size; i++) {
				CommonRenRenFriendInfo commonRenRenFriendInfo = commonRenRenFriendInfos
						.get(i);
				if (commonRenRenFriendInfo.getState() == 3) {
					sortedCommonRenRenFriends.add(commonRenRenFriendInfo);
				}
			}
		}
	}

	@Override
	protected ListAdapter getAdapter() {
		// Any type other than 101 and 103, including the default 0, falls through to
		// tencentWeiboAdapter.
		return type == 101 ? adapter: (type == 103 ? renRenAdapter: tencentWeiboAdapter);
	}

	@Override
	protected int getLayout() {
		return R.layout.common_weibo_friend_activity;
	}

	@Override
	protected void ensureUi() {
		// The extras are read before super.ensureUi, so identityInfo and type are already set for
		// anything the base class setup runs.
		Intent intent = getIntent();
		identityInfo = (IdentityInfo) intent
				.getSerializableExtra("IDENTITY_INFO");
		type = intent.getIntExtra("TYPE", 0);
		super.ensureUi();

		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		setRightAction(R.drawable.title_refresh_action,
				onRefreshClickListener);
		// Footer shown while a further page is being fetched.
		footView = (LinearLayout) findViewById(R.id.foot);
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.common_weibo_friend);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Starts a fetch when type 102 scrolling stops, or on SDK versions above 8 whenever a
		// fling begins.
		if ((type == 102 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				|| (ApplicationUtil.getSdkVersion() > 8 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)) {
			// Skips when all items are loaded, when the last loaded row is off screen, or when a
			// fetch is running; for example, with 20 rows loaded, allCount 45 and rows 12 to 19
			// visible, lastItemPosition is 20 and a fetch starts.
			if (tencentWeiboAdapter.getCount() == allCount
					|| lastItemPosition != tencentWeiboAdapter
							.getCount()
					|| (fetchMoreCommonTencentWeiboFriendsTask != null &&
							fetchMoreCommonTencentWeiboFriendsTask
							.getStatus() == AsyncTask.Status.RUNNING)) {
				return;
			}
			footView.setVisibility(View.VISIBLE);
			// ++pageIndex claims the next page before the task runs, so requests go 1, 2, 3 after
			// refresh's page 0.
			fetchMoreCommonTencentWeiboFriendsTask = new FetchMoreCommonTencentWeiboFriendsTask(this,identityInfo.getUserId(),++pageIndex) {
				protected void onExecuteOk() {
					super.onExecuteOk();
					footView.setVisibility(View.GONE);
					
					// An empty or missing page only hides the footer; otherwise its items are
					// appended through addItems.
					if (getCommonTencentWeiboFriendData()!=null&&
							!Utils.isEmpty(getCommonTencentWeiboFriendData().getCommonTencentWeiboFriendInfos())) {
						tencentWeiboAdapter.addItems(getCommonTencentWeiboFriendData().getCommonTencentWeiboFriendInfos());
					}
				}

				protected void onExecuteFailed() {
					super.onExecuteFailed();
					footView.setVisibility(View.GONE);
					// Gives the page number back so that the next qualifying scroll retries the
					// same page.
					pageIndex--;
				};
			};
			
			// The task is registered in finally so it can be cancelled in onDestroy even when
			// execute throws; the exception itself is ignored.
			try {
				fetchMoreCommonTencentWeiboFriendsTask.execute();
			} catch (Exception e) {
			} finally {
				taskManager.addTask(fetchMoreCommonTencentWeiboFriendsTask);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, first visible row 12 with 8 visible rows gives 20.
		lastItemPosition = firstVisibleItem + visibleItemCount;
	}

	/**
	 * Builds the IdentityInfo passed to the send-card and conversation screens for a type 101 row;
	 * the friend's user link becomes the head image url.
	 */
	private IdentityInfo makeIdentityInfo(CommonFriendInfo friendInfo) {
		IdentityInfo identityInfo = new IdentityInfo();
		identityInfo.setIdentityId(friendInfo.getIdentityId());
		identityInfo.setFullName(friendInfo.getName());
		identityInfo.setUserId(friendInfo.getFoxId());
		identityInfo.setHeadImageUrl(friendInfo.getUserLink());
		identityInfo.setVerified(friendInfo.getIsVip());
		identityInfo.setSnsAccount(friendInfo.getSnsAccount());
		return identityInfo;
	}
	
	/**
	 * Type 102 version: nick becomes the full name, and the vip flag and fans openid go into their
	 * own fields.
	 */
	private IdentityInfo makeIdentityInfo1(CommonTencentWeiboFriendInfo commonTencentWeiboFriendInfo) {
		IdentityInfo identityInfo = new IdentityInfo();
		identityInfo.setIdentityId(commonTencentWeiboFriendInfo.getIdentityId());
		identityInfo.setFullName(commonTencentWeiboFriendInfo.getNick());
		identityInfo.setUserId(commonTencentWeiboFriendInfo.getFoxId());
		identityInfo.setHeadImageUrl(commonTencentWeiboFriendInfo.getHead());
		identityInfo.setTencentWeiboIsVip(commonTencentWeiboFriendInfo.getIsvip());
		identityInfo.setTencentWeiboOpenid(commonTencentWeiboFriendInfo.getFansOpenid());
		return identityInfo;
	}
	
	/**
	 * Type 103 version, carrying the friend's uid as the renren uid and mainurl as the head image.
	 */
	private IdentityInfo makeIdentityInfo2(CommonRenRenFriendInfo commonRenRenFriendInfo) {
		IdentityInfo identityInfo = new IdentityInfo();
		identityInfo.setIdentityId(commonRenRenFriendInfo.getIdentityId());
		identityInfo.setFullName(commonRenRenFriendInfo.getName());
		identityInfo.setUserId(commonRenRenFriendInfo.getFoxId());
		identityInfo.setHeadImageUrl(commonRenRenFriendInfo.getMainurl());
		identityInfo.setRenrenUid(commonRenRenFriendInfo.getUid());
		return identityInfo;
	}

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener onRefreshClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reloads through the same refresh path that onCreate uses.
			refresh();
		}
	};
	
	/**
	 * One listener is made per bound row button and holds that row's friend as T; onClick casts T
	 * by type, so T must be the friend class that type selects.
	 */
	private class OnActionButtonClickListener<T> implements
			View.OnClickListener {

		private Context context;
		private T friendInfo;

		public OnActionButtonClickListener(Context context, T commonFriendInfo) {
			this.context = context;
			friendInfo = commonFriendInfo;
		}

		@Override
		public void onClick(View v) {
			final IdentityInfo currentIdentity = Application
					.getUserIdentityProvider().getCurrentIdentity();
			// A current identity in state 3 only gets the frozen_tip toast, whichever button was
			// tapped.
			if (currentIdentity.getState() == 3) {
				WidgetUtil.ToastMessage(CommonWeiboFriendActivity.this,
						R.string.frozen_tip);
			} else if (v.getId() == R.id.invite_button) {
				String nameString = null;
				if (type == 101) {
					nameString = ((CommonFriendInfo) friendInfo).getName();
				} else if (type == 102) {
					nameString = ((CommonTencentWeiboFriendInfo) friendInfo).getNick();
				} else if (type == 103) {
					nameString = ((CommonRenRenFriendInfo) friendInfo).getName();
				}
				// The invite text puts the friend's name first and identityInfo's full name
				// second, and type is passed on to the invite screen.
				final String content = String.format(
						getString(R.string.invite_by_weibo_format), nameString,
						identityInfo.getFullName());
				ActivityUtil.startInviteByWeiboActivity(context, content,type);
			} else if (v.getId() == R.id.send_card_button) {
				// Sending a card needs infoCompletion of at least 15; below that, the dialog
				// offers to open MyIdentityActivity and no card is sent.
				if (currentIdentity.getInfoCompletion() < 15) {
					AlertDialog.Builder AlertDialogBuilder = new AlertDialog.Builder(
							CommonWeiboFriendActivity.this);
					AlertDialogBuilder
							.setTitle(R.string.info_done_unenough)
							.setMessage(R.string.info_done_tip)
							.setNegativeButton(R.string.close, null)
							.setPositiveButton(R.string.info_done_do,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialogInterface,
												int i) {
											ActivityUtil
													.startActivity(
															CommonWeiboFriendActivity.this,
															MyIdentityActivity.class);
										}
									});
					AlertDialogBuilder.create().show();
				} else if (!TextUtil.isValidName(PreferencesUtil
						.getMyFullName())) {
					// When the stored full name fails TextUtil.isValidName, a name is asked for
					// before the card screen opens.
					final EditText input = new EditText(
							CommonWeiboFriendActivity.this);
					input.setHint(R.string.true_name);
					new AlertDialog.Builder(CommonWeiboFriendActivity.this)
							.setTitle(R.string.ple_use_true_name)
							.setMessage(R.string.ple_use_true_name_tip)
							.setView(input)
							.setPositiveButton(R.string.next,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											String value = input.getText()
													.toString().trim();

											// 通过 mShowing 控制对话框是否随点击关闭
											Field field = null;
											// If the lookup fails, field stays null, and the flag
											// steps below are skipped without error.
											try {
												field = dialog
														.getClass()
														.getSuperclass()
														.getDeclaredField(
																"mShowing");
												field.setAccessible(true);
											} catch (Exception e) {
											}

											// An empty or invalid name sets the flag to false,
											// shows a toast and saves nothing.
											if (TextUtils.isEmpty(value)
													|| !TextUtil
															.isValidName(value)) {
												try {

													if (field != null) {
														field.set(dialog, false);
													}
												} catch (Exception e) {
												}

												WidgetUtil
														.ToastMessage(
																CommonWeiboFriendActivity.this,
																R.string.invalid_name_tip);
												return;
											}

											try {

												// A valid name sets the flag back to true before
												// going on.
												if (field != null) {
													field.set(dialog, true);
												}
											} catch (Exception e) {
											}

											// The name is saved to the identity provider and to
											// preferences before the server update, so a later tap
											// passes the isValidName check without asking again.
											currentIdentity.setFullName(value);
											Application
													.getUserIdentityProvider()
													.updateIdentity(
															currentIdentity);
											PreferencesUtil
													.setMyFullName(value);

											Map<String, Object> details = new HashMap<String, Object>();
											details.put("identity.full_name",
													value);

											// Runs only when no earlier update is running;
											// otherwise the whole block, including opening the
											// card screen, is skipped for this click.
											if (updateUserDetailInfoTask == null
													|| updateUserDetailInfoTask
															.getStatus() != AsyncTask.Status.RUNNING) {
												updateUserDetailInfoTask = new UpdateUserDetailInfoTask(
														CommonWeiboFriendActivity.this,
														currentIdentity
																.getIdentityId(),
														details) {

													@Override
													protected void onExecuteOk() {
														// On success, stores the returned details and
														// broadcasts INTENT_EDIT_FOXCARD.
														super.onExecuteOk();
														DataUtil.setUserDetails(getUserDetailInfo());
														sendBroadcast(new Intent(
																"INTENT_EDIT_FOXCARD"));
													}

												};
												try {
													updateUserDetailInfoTask
															.execute();
												} catch (Exception e) {
												} finally {
													taskManager
															.addTask(updateUserDetailInfoTask);
												}

												// Sends the card to the tapped row's friend.
												ActivityUtil
														.startSendFoxCardActivity(
																CommonWeiboFriendActivity.this,
																type == 101 ? makeIdentityInfo((CommonFriendInfo) friendInfo)
																		: (type == 103 ? makeIdentityInfo2((CommonRenRenFriendInfo) friendInfo)
																				: makeIdentityInfo1((CommonTencentWeiboFriendInfo) friendInfo)),
																true);
											}
										}
									})
							.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Cancel sets the flag back to true, undoing a false
											// left by an earlier invalid entry.
											try {
												Field field = dialog
														.getClass()
														.getSuperclass()
														.getDeclaredField(
																"mShowing");
												field.setAccessible(true);
												field.set(dialog, true);
											} catch (Exception e) {
											}
										}
									}).create().show();
				} else {
					// Both checks passed, so the card screen opens directly with the row friend's
					// IdentityInfo.
					if (type == 101) {
						ActivityUtil.startSendFoxCardActivity(context,
								makeIdentityInfo(((CommonFriendInfo) friendInfo)),true);
					} else if (type == 102) {
						ActivityUtil.startSendFoxCardActivity(context,
								makeIdentityInfo1(((CommonTencentWeiboFriendInfo) friendInfo)),true);
					} else if (type == 103) {
						ActivityUtil.startSendFoxCardActivity(context,
								makeIdentityInfo2(((CommonRenRenFriendInfo) friendInfo)),true);
					}
				}
			} else if (v.getId() == R.id.send_msg_button) {
				// Sending a message needs no completion or name check, only the state check above.
				if (type == 101) {
					ActivityUtil.startConversationActivity(context,
							makeIdentityInfo(((CommonFriendInfo) friendInfo)));
				} else if (type == 102) {
					ActivityUtil.startConversationActivity(context,
							makeIdentityInfo1(((CommonTencentWeiboFriendInfo) friendInfo)));
				} else if (type == 103) {
					ActivityUtil.startConversationActivity(context,
							makeIdentityInfo2(((CommonRenRenFriendInfo) friendInfo)));
				}
			}
		}
	}

	/**
	 * Rows for type 101, read from sortedFriends.
	 */
	private class Adapter extends FoxflyAdapter<CommonFriendInfo> {

		@Override
		public int getCount() {
			// Reports 0 rows when the list is null.
			return sortedFriends == null ? 0 : sortedFriends.size();
		}

		@Override
		public CommonFriendInfo getItem(int position) {
			return sortedFriends.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
                ViewGroup parent) {
			FoxflyListItemCommonFriendHolder holder;
			// A recycled row reuses the holder stored in its tag; a new row gets a fresh holder
			// and its view.
			if (convertView == null) {
				holder = new FoxflyListItemCommonFriendHolder(
						CommonWeiboFriendActivity.this);
				convertView = holder.view;
			} else {
				holder = (FoxflyListItemCommonFriendHolder) convertView.getTag();
			}
			CommonFriendInfo friendInfo = sortedFriends.get(position);
			boolean isVip = friendInfo.isVip();
			holder.vipIcon.setVisibility(isVip ? View.VISIBLE : View.GONE);
			ImageUtil.setRemoteImage(holder.userIcon,
					friendInfo.getUserLink(), 3, false);
			holder.firstLineText.setText(friendInfo.getName());

			// Exactly one button is shown: send message for a friend, otherwise send card when
			// isRoosherUser, otherwise invite; a new listener is bound on each call, so a recycled
			// row never keeps the previous row's friend.
			if (friendInfo.isFriend()) {
				holder.secondLineText.setText(String.format(
						getString(R.string.send_msg_format),
						friendInfo.getName()));
				holder.inviteButton.setVisibility(View.GONE);
				holder.sendCardButton.setVisibility(View.GONE);
				holder.sendMsgButton.setVisibility(View.VISIBLE);
				holder.sendMsgButton
						.setOnClickListener(new OnActionButtonClickListener<CommonFriendInfo>(
								CommonWeiboFriendActivity.this, friendInfo));
			} else if (friendInfo.isRoosherUser()) {
				holder.secondLineText.setText(String.format(
						getString(R.string.send_card_format),
						friendInfo.getName()));
				holder.inviteButton.setVisibility(View.GONE);
				holder.sendCardButton.setVisibility(View.VISIBLE);
				holder.sendMsgButton.setVisibility(View.GONE);
				holder.sendCardButton
						.setOnClickListener(new OnActionButtonClickListener<CommonFriendInfo>(
								CommonWeiboFriendActivity.this, friendInfo));
			} else {
				holder.secondLineText.setText(String.format(
						getString(R.string.invite_common_friend_format),
						friendInfo.getName()));
				holder.inviteButton.setVisibility(View.VISIBLE);
				holder.sendCardButton.setVisibility(View.GONE);
				holder.sendMsgButton.setVisibility(View.GONE);
				holder.inviteButton
						.setOnClickListener(new OnActionButtonClickListener<CommonFriendInfo>(
								CommonWeiboFriendActivity.this, friendInfo));
			}

			return convertView;
		}
	}
	
	/**
	 * Rows for type 102, using nick and head in place of name and user link; otherwise the same
	 * three-button rule as Adapter.
	 */
	private class TencentWeiboAdapter extends FoxflyAdapter<CommonTencentWeiboFriendInfo> {

		@Override
		public int getCount() {
			return sortedTencentWeiboFriendInfos == null ? 0	: sortedTencentWeiboFriendInfos.size();
		}

		@Override
		public CommonTencentWeiboFriendInfo getItem(int position) {
			return sortedTencentWeiboFriendInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void addItems(List<CommonTencentWeiboFriendInfo> commonTencentWeiboFriendInfos) {
			// Appends to the list the adapter reads and notifies the list view so that the new
			// rows appear.
			sortedTencentWeiboFriendInfos.addAll(commonTencentWeiboFriendInfos);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FoxflyListItemCommonFriendHolder holder;
			if (convertView == null) {
				holder = new FoxflyListItemCommonFriendHolder(CommonWeiboFriendActivity.this);
				convertView = holder.view;
			} else {
				holder = (FoxflyListItemCommonFriendHolder) convertView.getTag();
			}
			CommonTencentWeiboFriendInfo friendInfo = sortedTencentWeiboFriendInfos.get(position);
			boolean isVip = friendInfo.isVip();
			holder.vipIcon.setVisibility(isVip ? View.VISIBLE : View.GONE);
			ImageUtil.setRemoteImage(holder.userIcon, friendInfo.getHead(), 3, false);
			holder.firstLineText.setText(friendInfo.getNick());

			if (friendInfo.isFriend()) {
				holder.secondLineText.setText(String.format(getString(R.string.send_msg_format), friendInfo.getNick()));
				holder.inviteButton.setVisibility(View.GONE);
				holder.sendCardButton.setVisibility(View.GONE);
				holder.sendMsgButton.setVisibility(View.VISIBLE);
				holder.sendMsgButton.setOnClickListener(new OnActionButtonClickListener<CommonTencentWeiboFriendInfo>( CommonWeiboFriendActivity.this, friendInfo));
			} else if (friendInfo.isRoosherUser()) {
				holder.secondLineText.setText(String.format(
						getString(R.string.send_card_format),
						friendInfo.getNick()));
				holder.inviteButton.setVisibility(View.GONE);
				holder.sendCardButton.setVisibility(View.VISIBLE);
				holder.sendMsgButton.setVisibility(View.GONE);
				holder.sendCardButton.setOnClickListener(new OnActionButtonClickListener<CommonTencentWeiboFriendInfo>(
								CommonWeiboFriendActivity.this, friendInfo));
			} else {
				holder.secondLineText.setText(String.format(
						getString(R.string.invite_common_friend_format),
						friendInfo.getNick()));
				holder.inviteButton.setVisibility(View.VISIBLE);
				holder.sendCardButton.setVisibility(View.GONE);
				holder.sendMsgButton.setVisibility(View.GONE);
				holder.inviteButton.setOnClickListener(new OnActionButtonClickListener<CommonTencentWeiboFriendInfo>(
								CommonWeiboFriendActivity.this, friendInfo));
			}

			return convertView;
		}
	}
	
	
	/**
	 * Rows for type 103, using name and mainurl, with the same three-button rule as Adapter.
	 */
	private class RenRenAdapter extends FoxflyAdapter<CommonRenRenFriendInfo> {

		@Override
		public int getCount() {
			return sortedCommonRenRenFriends == null ? 0	: sortedCommonRenRenFriends.size();
		}

		@Override
		public CommonRenRenFriendInfo getItem(int position) {
			return sortedCommonRenRenFriends.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FoxflyListItemCommonFriendHolder holder;
			if (convertView == null) {
				holder = new FoxflyListItemCommonFriendHolder(CommonWeiboFriendActivity.this);
				convertView = holder.view;
			} else {
				holder = (FoxflyListItemCommonFriendHolder) convertView.getTag();
			}
			CommonRenRenFriendInfo friendInfo = sortedCommonRenRenFriends.get(position);
			boolean isVip = friendInfo.isVip();
			holder.vipIcon.setVisibility(isVip ? View.VISIBLE : View.GONE);
			ImageUtil.setRemoteImage(holder.userIcon, friendInfo.getMainurl(), 3, false);
			holder.firstLineText.setText(friendInfo.getName());

			if (friendInfo.isFriend()) {
				holder.secondLineText.setText(String.format(
						getString(R.string.send_msg_format),
						friendInfo.getName()));
				holder.inviteButton.setVisibility(View.GONE);
				holder.sendCardButton.setVisibility(View.GONE);
				holder.sendMsgButton.setVisibility(View.VISIBLE);
				holder.sendMsgButton
						.setOnClickListener(new OnActionButtonClickListener<CommonRenRenFriendInfo>(
								CommonWeiboFriendActivity.this, friendInfo));
			} else if (friendInfo.isRoosherUser()) {
				holder.secondLineText.setText(String.format(
						getString(R.string.send_card_format),
						friendInfo.getName()));
				holder.inviteButton.setVisibility(View.GONE);
				holder.sendCardButton.setVisibility(View.VISIBLE);
				holder.sendMsgButton.setVisibility(View.GONE);
				holder.sendCardButton.setOnClickListener(new OnActionButtonClickListener<CommonRenRenFriendInfo>(
								CommonWeiboFriendActivity.this, friendInfo));
			} else {
				holder.secondLineText.setText(String.format(
						getString(R.string.invite_common_friend_format),
						friendInfo.getName()));
				holder.inviteButton.setVisibility(View.VISIBLE);
				holder.sendCardButton.setVisibility(View.GONE);
				holder.sendMsgButton.setVisibility(View.GONE);
				holder.inviteButton.setOnClickListener(new OnActionButtonClickListener<CommonRenRenFriendInfo>(
								CommonWeiboFriendActivity.this, friendInfo));
			}

			return convertView;
		}
	}
	
}
