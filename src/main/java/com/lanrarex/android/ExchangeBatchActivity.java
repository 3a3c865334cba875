/*
 * Shows one page of ten contacts at a time from one of three networks, chosen by the int extra
 * "TYPE_STRING" (101, 102 or 103), and lets the user check entries, select all, move to the next
 * batch and send. ensureUi reads the extras and wires the buttons. The refresh hooks do the rest:
 * onPreRefresh resets paging and selections, onRefresh fetches the first page into fields, and
 * onRefreshOk parses them, decides whether "next batch" is enabled and rebuilds the list. Each
 * network has its own item list, adapter and checked set, and every handler branches on weiboType
 * to pick one. Sending resolves the checked contacts to app ids, opens the card-sending screen
 * with the matches, and starts an invite task naming the checked contacts that had no match.
 */
package com.lanrarex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanrarex.android.task.FetchMoreRenRenFriendsTask;
import com.lanrarex.android.task.FetchMoreTencentWeiboFriendsTask;
import com.lanrarex.android.task.FetchMoreWeiboFriendsTask;
import com.lanrarex.android.task.GetFoxIdsByRenRenIdsTask;
import com.lanrarex.android.task.GetFoxIdsByTencentWeiboIdsTask;
import com.lanrarex.android.task.GetFoxIdsByWeiboIdsTask;
import com.lanrarex.android.task.InviteAtWeiboTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.Utils;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.android.view.FoxflyAdapter;
import com.lanrarex.android.view.FoxflyListItem2CheckedHolder;
import com.lanrarex.android.widget.SeparatedListAdapter;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.Friendships;
import com.lanrarex.sinaweibo.model.User;
import com.lanrarex.sinaweibo.model.WeiboUsers;
import com.lanrarex.tencentweibo.http.TencentMutualFriendsAPI;
import com.lanrarex.type.RenRenCountInfo;
import com.lanrarex.type.TencentData;
import com.lanrarex.type.TencentResult;
import com.lanrarex.type.TencentWeiboInfo;
import com.lanrarex.util.ParserUtil;
import com.tencent.weibo.api.FriendsAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.utils.QHttpClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class ExchangeBatchActivity extends RefreshableFoxflyListActivity {

	/**
	 * Current page for the 101 branch. It is replaced whole on each batch, and select-all and
	 * onCheckedChanged measure "all checked" against it.
	 */
	private List<User> similars = new ArrayList<User>();
	private List<TencentWeiboInfo> tencentWeiboInfos = new ArrayList<TencentWeiboInfo>();
	private List<RenRenCountInfo> renRenCountInfos = new ArrayList<RenRenCountInfo>();
	/**
	 * From the intent extra "TYPE". "FAV", "FLOWERS" and "EACH_OTHER" choose which list is
	 * fetched, the title, and which image field the 102 adapter reads.
	 */
	private String type;
	/**
	 * From the intent extra "TYPE_STRING". Handlers act only for 101, 102 or 103; the default 0,
	 * used when the extra is missing, matches no branch.
	 */
	private int weiboType;
	private SeparatedListAdapter listAdapter;
	private Adapter adapter;
	private TencentWeiboAdapter tencentWeiboAdapter;
	private RenRenAdapter renRenAdapter;
	private ListView listView;
	/**
	 * Page number. onPreRefresh resets it to 1, the 102 and 103 batches pre-increment it, and the
	 * 101 branch advances it only when type is null or "EACH_OTHER".
	 */
	private int pageIndex;
	/**
	 * Next-page cursor returned by the 101 list calls. It is 0 after onPreRefresh, so the first
	 * page starts at the beginning.
	 */
	private int cursor;
	/**
	 * Total contact count reported by the first 101 page. Each later 101 batch compares it with
	 * pageIndex * 10.
	 */
	private int allCount;
	/**
	 * Set from the parsed 102 data. Only a full page of 10 combined with a value other than 1
	 * keeps "next batch" enabled after a refresh.
	 */
	private int hasnext; // 1表示没有下一页
	/**
	 * Sets hold items by equality. All three are emptied on refresh and on each next batch, so a
	 * selection never spans two pages.
	 */
	private HashSet<User> checkedSets = new HashSet<User>(); //新浪微博checkbox选择的结果
	private HashSet<TencentWeiboInfo> tencentWeiboCheckedSets = new HashSet<TencentWeiboInfo>();//腾讯微博checkbox选择的结果
	private HashSet<RenRenCountInfo> renRenCountInfoCheckedSets = new HashSet<RenRenCountInfo>(); //人人checkbox选择的结果
	/**
	 * Filled by onRefresh for the 101 branch and read by onRefreshOk. It stays null when no token
	 * or account is stored, and then onRefreshOk leaves similars as it was.
	 */
	private WeiboUsers weiboUsers;
	/**
	 * Raw JSON from the 102 list call. If the call throws, it keeps its earlier value.
	 */
	private String resultString;
	private Button selectAllButton;
	private Button sendButton;
	/**
	 * Every task started here is added to taskManager, and onDestroy cancels them all.
	 */
	private TaskManager taskManager = new TaskManager();
	private GetFoxIdsByWeiboIdsTask getFoxIdsByWeiboIdsTask;
	private GetFoxIdsByTencentWeiboIdsTask getFoxIdsByTencentWeiboIdsTask;
	private GetFoxIdsByRenRenIdsTask getFoxIdsByRenRenIdsTask;
	private FetchMoreWeiboFriendsTask fetchMoreWeiboFriendsTask;
	private FetchMoreTencentWeiboFriendsTask fetchMoreTencentWeiboFriendsTask;
	private FetchMoreRenRenFriendsTask fetchMoreRenRenFriendsTask;
	private InviteAtWeiboTask inviteAtWeiboTask;
	/**
	 * True while the select-all button reads "clear", meaning every item of the current page is
	 * checked. Select-all toggles it, onCheckedChanged recomputes it, and next batch resets it.
	 */
	private boolean clicked;

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Toggles the active branch between checking every item on the current page and checking none,
	 * then flips the label, redraws rows and enables send only when something is checked. Example:
	 * on a page of 10 with none checked, the first tap checks 10, shows "clear" and enables send;
	 * the second tap empties the set and disables send.
	 */
	private View.OnClickListener onSelectAllClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (weiboType == 101) {
			if (!clicked) {
				clicked = true;
				checkedSets.addAll(similars);
				selectAllButton.setText(getString(R.string.clear));
			} else {
				clicked = false;
				checkedSets.clear();
				selectAllButton.setText(getString(R.string.select_all));
			}
			// The adapter is null until a non-empty 101 page has been shown, because setCategory
			// creates it only for a non-empty list.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			sendButton.setEnabled(checkedSets.size() > 0 ? true : false);
			} else if (weiboType == 102) {
				if (!clicked) {
					clicked = true;
					tencentWeiboCheckedSets.addAll(tencentWeiboInfos);
					selectAllButton.setText(getString(R.string.clear));
				} else {
					clicked = false;
					tencentWeiboCheckedSets.clear();
					selectAllButton.setText(getString(R.string.select_all));
				}
				if (tencentWeiboAdapter != null) {
					tencentWeiboAdapter.notifyDataSetChanged(); // 刷新
				}
				sendButton.setEnabled(tencentWeiboCheckedSets.size() > 0 ? true : false);
			} else if (weiboType == 103) {
				if (!clicked) {
					clicked = true;
					renRenCountInfoCheckedSets.addAll(renRenCountInfos);
					selectAllButton.setText(getString(R.string.clear));
				} else {
					clicked = false;
					renRenCountInfoCheckedSets.clear();
					selectAllButton.setText(getString(R.string.select_all));
				}
				if (renRenAdapter != null) {
					renRenAdapter.notifyDataSetChanged(); // 刷新
				}
				sendButton.setEnabled(renRenCountInfoCheckedSets.size() > 0 ? true : false);
			}
		}
	};

	private View.OnClickListener onSendClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (weiboType == 101) {
				// Taps while the previous lookup is still running are ignored, so one selection is
				// not submitted twice.
				if (getFoxIdsByWeiboIdsTask != null && getFoxIdsByWeiboIdsTask.getStatus() == AsyncTask.Status.RUNNING) {
					return;
				}
				final List<User> selectedUsers = new ArrayList<User>(checkedSets);
				getFoxIdsByWeiboIdsTask = new GetFoxIdsByWeiboIdsTask(ExchangeBatchActivity.this, new ArrayList<User>(checkedSets)) {

					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();
						// The card screen opens with the matched ids first. Invitations follow
						// only when the lookup reports ids that had no match.
						ActivityUtil.startSendFoxCardActivity(ExchangeBatchActivity.this, getFoxIds());
						if (getLostWeiboIds() == null || getLostWeiboIds().size() <= 0) {
							return;
						}
						// Names are matched against the selection copied when the lookup
						// started, so a selection cleared meanwhile by a batch change does not
						// affect them. A user's name is added once
						// per matching lost id, so a repeated lost id repeats the name.
						List<User> users = new ArrayList<User>(selectedUsers); // 从checkedSets中过滤出那些没有foxflyID的账号
						List<String> names = new ArrayList<String>();
						int siz1 = users.size();
						int siz2 = getLostWeiboIds().size();
						for (int i = 0; i < siz1; i++) {
							for (int j = 0; j < siz2; j++) {
								// Example: selected ids A, B and C with lost ids [C] give names
								// [screen name of C].
								if (users.get(i).getId().equals(getLostWeiboIds().get(j))) {
									names.add(users.get(i).getScreenName());
								}
							}
						}
						// If an invite from an earlier send is still running, this send's names
						// are not invited.
						if (inviteAtWeiboTask != null && inviteAtWeiboTask.getStatus() == AsyncTask.Status.RUNNING) {
							return;
						}
						inviteAtWeiboTask = new InviteAtWeiboTask(ExchangeBatchActivity.this, names, weiboType) { // @到新浪微博
						};
						// Failures from execute() are swallowed, and finally registers the task
						// either way so onDestroy can cancel it.
						try {
							inviteAtWeiboTask.execute();
						} catch (Exception exception) {
								// do nothing
						} finally {
							taskManager.addTask(inviteAtWeiboTask);
						}
					}
				};
				try {
					getFoxIdsByWeiboIdsTask.execute();
				} catch (Exception exception) {
					// do nothing
				} finally {
					taskManager.addTask(getFoxIdsByWeiboIdsTask);
				}
			} else if (weiboType == 102) {
				if (getFoxIdsByTencentWeiboIdsTask != null && getFoxIdsByTencentWeiboIdsTask.getStatus() == AsyncTask.Status.RUNNING) {
					return;
				}
				final List<TencentWeiboInfo> selectedInfos = new ArrayList<TencentWeiboInfo>(tencentWeiboCheckedSets);
				getFoxIdsByTencentWeiboIdsTask = new GetFoxIdsByTencentWeiboIdsTask(ExchangeBatchActivity.this, new ArrayList<TencentWeiboInfo>(tencentWeiboCheckedSets)) {

					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();
						ActivityUtil.startSendFoxCardActivity(ExchangeBatchActivity.this, getFoxIds());
						if (getLostWeiboIds() == null || getLostWeiboIds().size() <= 0) {
							return;
						}
						// Same matching as the 101 branch, but keyed by openid and naming contacts
						// by nick.
						List<TencentWeiboInfo> users = new ArrayList<TencentWeiboInfo>(selectedInfos); // 从checkedSets中过滤出那些没有foxflyID的账号
						List<String> names = new ArrayList<String>();
						int siz1 = users.size();
						int siz2 = getLostWeiboIds().size();
						for (int i = 0; i < siz1; i++) {
							for (int j = 0; j < siz2; j++) {
								if (users.get(i).getOpenid().equals(getLostWeiboIds().get(j))) {
									names.add(users.get(i).getNick());
								}
							}
						}
						if (inviteAtWeiboTask != null && inviteAtWeiboTask.getStatus() == AsyncTask.Status.RUNNING) {
							return;
						}
						inviteAtWeiboTask = new InviteAtWeiboTask(ExchangeBatchActivity.this, names, weiboType) { 
						};
						try {
							inviteAtWeiboTask.execute();
						} catch (Exception exception) {
								// do nothing
						} finally {
							taskManager.addTask(inviteAtWeiboTask);
						}
					}
				}; 
				try {
					getFoxIdsByTencentWeiboIdsTask.execute();
				} catch (Exception exception) {
					// do nothing
				} finally {
					taskManager.addTask(getFoxIdsByTencentWeiboIdsTask);
				}
			} else if (weiboType == 103) {
				if (getFoxIdsByRenRenIdsTask != null && getFoxIdsByRenRenIdsTask.getStatus() == AsyncTask.Status.RUNNING) {
					return;
				}
				final List<RenRenCountInfo> selectedInfos = new ArrayList<RenRenCountInfo>(renRenCountInfoCheckedSets);
				getFoxIdsByRenRenIdsTask = new GetFoxIdsByRenRenIdsTask(ExchangeBatchActivity.this, new ArrayList<RenRenCountInfo>(renRenCountInfoCheckedSets)) {

					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();
						ActivityUtil.startSendFoxCardActivity(ExchangeBatchActivity.this, getFoxIds());
						if (Utils.isEmpty(getLostRenRenIds())) {
							return;
						}
						List<RenRenCountInfo> users = new ArrayList<RenRenCountInfo>(selectedInfos); // 从checkedSets中过滤出那些没有foxflyID的账号
						List<String> names = new ArrayList<String>();
						int siz1 = users.size();
						int siz2 = getLostRenRenIds().size();
						for (int i = 0; i < siz1; i++) {
							for (int j = 0; j < siz2; j++) {
								// Contact ids here are ints, while lost ids arrive as strings. The
								// cast requires each lost id to be a String holding a decimal
								// number, so "12345" matches getId() == 12345.
								if (users.get(i).getId() == Integer.parseInt((String) getLostRenRenIds().get(j))) {
									names.add(users.get(i).getName());
								}
							}
						}
						if (inviteAtWeiboTask != null && inviteAtWeiboTask.getStatus() == AsyncTask.Status.RUNNING) {
							return;
						}
						inviteAtWeiboTask = new InviteAtWeiboTask(ExchangeBatchActivity.this, names, weiboType) { 
						};
						try {
							inviteAtWeiboTask.execute();
						} catch (Exception exception) {
								// do nothing
						} finally {
							taskManager.addTask(inviteAtWeiboTask);
						}
					}
				}; // 根据checkbox的选择拼出的微博IDs到后台去获取foxflyID
				try {
					getFoxIdsByRenRenIdsTask.execute();
				} catch (Exception exception) {
					// do nothing
				} finally {
					taskManager.addTask(getFoxIdsByRenRenIdsTask);
				}
			}
		}
	};

	/**
	 * Starts fetching the next page for the active branch, and the task's callback swaps the page
	 * into the adapter. Whatever the branch, the lines after the if-chain run at once, before the
	 * page arrives: they clear every selection, reset the select-all label, disable send and
	 * scroll to the top.
	 */
	private View.OnClickListener onNextBatchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (weiboType == 101) {
				if (fetchMoreWeiboFriendsTask != null && fetchMoreWeiboFriendsTask.getStatus() == AsyncTask.Status.RUNNING) {
					return;
				}
				// The 101 task takes one number that is either the saved cursor or the page
				// number, depending on type.
				int cursorId = 0;
				// 非互相关注时按游标翻页
				if ((type != null) && (!type.equals("EACH_OTHER"))) {
					cursorId = cursor;
				} else { // 互相关注时按页码翻页
					pageIndex += 1;
					cursorId = pageIndex;
				}
				fetchMoreWeiboFriendsTask = new FetchMoreWeiboFriendsTask(ExchangeBatchActivity.this, type, cursorId) {

					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();
						// similars is replaced so select-all and onCheckedChanged work on the new
						// page. The adapter shares this same list reference.
						similars = getWeiboUsers().getUsers();
						adapter.setSimilars(similars);
						// 判断是否是最后一页
						int lastPage;
							// Example: with allCount 25, pageIndex 3 gives 30 >= 25, which
							// disables "next batch".
							lastPage = pageIndex * 10;
						if (lastPage >= allCount) {
							setRightButtonActionEnabled(false);
						}
						// 有下一页游标时更新游标
						if (getWeiboUsers().getNextCursor() != 0) {
							cursor = getWeiboUsers().getNextCursor();
						} else {
							if ((type != null) && (!type.equals("EACH_OTHER"))) {
								setRightButtonActionEnabled(false);
							}
						}
					}
				};
				try {
					fetchMoreWeiboFriendsTask.execute();
				} catch (Exception exception) {
					// do nothing
				} finally {
					taskManager.addTask(fetchMoreWeiboFriendsTask);
				}
			} else if (weiboType == 102) {
				if (fetchMoreTencentWeiboFriendsTask != null && fetchMoreTencentWeiboFriendsTask.getStatus() == AsyncTask.Status.RUNNING) {
					return;
				}
				// The pre-increment means the first "next batch" after a refresh requests page 2.
				fetchMoreTencentWeiboFriendsTask = new FetchMoreTencentWeiboFriendsTask(ExchangeBatchActivity.this, type, ++pageIndex) {

					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();
						// An empty result, a parse failure or a page without items leaves the
						// current list and the next-batch state untouched.
						if (!TextUtils.isEmpty(getResultString())) {
							TencentResult<TencentData> result;
							try {
								result = ParserUtil.parseValue(getResultString(), new TypeReference<TencentResult<TencentData>>() {
								});
								if (result == null || result.getData() == null || Utils.isEmpty(result.getData().getTencentWeiboInfos())) {
									return;
								}
								tencentWeiboInfos = result.getData().getTencentWeiboInfos();
								hasnext = result.getData().getHasnext();
								// 刷新数据List
								tencentWeiboAdapter.setSimilars(tencentWeiboInfos);
								// 判断是否最后一页
								if(hasnext == 1) {
									setRightButtonActionEnabled(false);
								}
							} catch (FoxflyException exception) {
								// do nothing
							}
						}
					}
				};
				try {
					fetchMoreTencentWeiboFriendsTask.execute();
				} catch (Exception exception) {
					// do nothing
				} finally {
					taskManager.addTask(fetchMoreTencentWeiboFriendsTask);
				}
			} else if (weiboType == 103) {
				if (fetchMoreRenRenFriendsTask != null && fetchMoreRenRenFriendsTask.getStatus() == AsyncTask.Status.RUNNING) {
					return;
				}
				fetchMoreRenRenFriendsTask = new FetchMoreRenRenFriendsTask(ExchangeBatchActivity.this, ++pageIndex) {

					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();
						// Example: a page of 7 disables "next batch". A page of exactly 10 keeps
						// it enabled, and the following fetch may then return fewer.
						renRenCountInfos= getRenRenCountInfos();
						// 刷新数据List
					    renRenAdapter.setSimilars(renRenCountInfos);
					    // 判断是否最后一页
						if (renRenCountInfos.size() < 10) { // 每页请求的是10个
							setRightButtonActionEnabled(false);
						} 
					}
				};
				try {
					fetchMoreRenRenFriendsTask.execute();
				} catch (Exception exception) {
						// do nothing
				} finally {
					taskManager.addTask(fetchMoreRenRenFriendsTask);
				}
			}
			// These resets also empty the checked sets of the inactive branches, which the current
			// branch never reads.
			clicked = false;
			checkedSets.clear();
			tencentWeiboCheckedSets.clear();
			renRenCountInfoCheckedSets.clear();
			selectAllButton.setText(getString(R.string.select_all));
			sendButton.setEnabled(false);
			setSelection(0);
		}
	};

	/**
	 * Closes this screen when an "INTENT_SIGN_UP" broadcast arrives.
	 */
	private BroadcastReceiver onFinishBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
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
		// Registered here and unregistered in onDestroy; keep the two calls paired.
		registerReceiver(onFinishBroadcastReceiver, new IntentFilter("INTENT_SIGN_UP"));
		// Created before refresh() so updateListView always has a sectioned adapter to clear and
		// fill.
		listAdapter = new SeparatedListAdapter(this);
		refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(onFinishBroadcastReceiver);
		taskManager.cancelAll();
	}

	@Override
	protected ListAdapter getAdapter() {
		return listAdapter;
	}

	@Override
	protected int getLayout() {
		return R.layout.exechange_card_activity;
	}

	@Override
	public void onPreRefresh() {
		super.onPreRefresh();
		pageIndex = 1;
		cursor = 0; 
		checkedSets.clear();
		tencentWeiboCheckedSets.clear();
		renRenCountInfoCheckedSets.clear();
	}

	/**
	 * Loads the first page for the active branch into fields rather than returning it. onRefreshOk
	 * turns those fields into the list.
	 */
	@Override
	public void onRefresh() throws FoxflyException {
		if (weiboType == 101) {
			if (!TextUtils.isEmpty(PreferencesUtil.getWeiboToken())) {
				Friendships friendships = new Friendships(PreferencesUtil.getWeiboToken());
				String userId = PreferencesUtil.getSnsAccount();
				if (!TextUtils.isEmpty(userId)) {
					// "FAV" lists friends and "FLOWERS" lists followers, both from the saved
					// cursor. Any other type, including null, lists mutual friends from page 1.
					if (type != null) {
						if (type.equals("FAV")) {
							weiboUsers = friendships.getUserFriends(userId, cursor);
						} else if (type.equals("FLOWERS")) {
							weiboUsers = friendships.getUserFollowers(userId, cursor);
						} else {
							weiboUsers = friendships.getUserBilateralFriends(userId, 1);
						}
					} else {
						weiboUsers = friendships.getUserBilateralFriends(userId, 1);
					}
				}
			}
		} else if (weiboType == 102) {
			if (!TextUtils.isEmpty(PreferencesUtil.getTencentWeiboOpenId())) {
				OAuthV2 oAuthV2 = new OAuthV2();
				oAuthV2.setAccessToken(PreferencesUtil.getTencentWeiboToken());
				oAuthV2.setOpenid(PreferencesUtil.getTencentWeiboOpenId());
				oAuthV2.setClientId("YOUR_TENCENT_WEIBO_APP_ID"); 
				FriendsAPI friendsAPI = new FriendsAPI("2.a", new QHttpClient());
				// The "10" asks for the same page size of 10 that onRefreshOk checks. A type other
				// than the three handled here leaves resultString unchanged.
				if (type.equals("FAV")) {
					try {
						resultString = friendsAPI.idollist(oAuthV2, "json", "10", "0", "0");
					} catch (Exception exception) { 
						// do nothing
					}
				} else if (type.equals("FLOWERS")) {
					try {
						resultString = friendsAPI.fanslist(oAuthV2, "json", "10", "0", "0", "0");
					} catch (Exception exception) { 
						// do nothing
					}
				} else if (type.equals("EACH_OTHER")) {
					// The mutual list uses its own API object and also passes the user's own
					// openid.
					TencentMutualFriendsAPI tencentMutualFriendsAPI = new TencentMutualFriendsAPI("2.a", new QHttpClient()); // 获取相互关注
					try {
						resultString = tencentMutualFriendsAPI.mutualList(oAuthV2, "json", "10", "0", null, PreferencesUtil.getTencentWeiboOpenId(),"0");
					} catch (Exception exception) { 
						// do nothing
					}
				}

			}
		} else if (weiboType == 103) {
			// The fetch runs only when a positive uid is stored. Otherwise the list keeps its
			// earlier value, which starts as an empty list and leads to the empty view rather than
			// the token toast.
			if(PreferencesUtil.getRenRenUid() > 0) {
				renRenCountInfos = Application.getServiceProvider().getRenRenFriends(pageIndex);
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Toggling the checkbox fires onCheckedChangeListener, so tapping a row updates the
		// checked set exactly as tapping the box does.
		CheckBox cBox = (CheckBox) v.findViewById(R.id.check);
		cBox.setChecked(!cBox.isChecked());
	}

	/**
	 * Turns the fetched fields into the visible page, decides whether "next batch" is enabled,
	 * installs its action and rebuilds the list.
	 */
	@Override
	public void onRefreshOk() {
		setTitleProgressBarVisible(false);
		if (weiboType == 101) {
			if (weiboUsers != null) {
				similars = weiboUsers.getUsers();
				allCount = weiboUsers.getTotalNumber();
				cursor = weiboUsers.getNextCursor();
				// Example: a total of 25 enables "next batch"; a total of 8 fits on one page and
				// disables it.
				if (allCount <= 10) {
					setRightButtonActionEnabled(false);
				} else {
					setRightButtonActionEnabled(true);
				}
			}
		} else if (weiboType == 102) {
			if (!TextUtils.isEmpty(resultString)) { // 腾讯微博为空说明根本没有数据
				 
				TencentResult<TencentData> result;
				// Set to null first, so a parse failure or a result without items both reach the
				// toast-and-finish path below.
				tencentWeiboInfos = null;
				try {
					result = ParserUtil.parseValue(resultString, new TypeReference<TencentResult<TencentData>>() {
					});
					if (result != null  && result.getData() != null && !Utils.isEmpty(result.getData().getTencentWeiboInfos())) {
						tencentWeiboInfos = result.getData().getTencentWeiboInfos();
						hasnext = result.getData().getHasnext();
					} 
				} catch (FoxflyException exception) {
					exception.printStackTrace();
				}
				if (tencentWeiboInfos == null) { //说明本身并没有数据
					WidgetUtil.ToastMessage(ExchangeBatchActivity.this, R.string.invalid_weibo_access_token);
					finish();
					return;
				}
				// 判断是否正好是本页结束
				if (tencentWeiboInfos.size() >= 10 && hasnext != 1) { // 每页请求的是10个 
					setRightButtonActionEnabled(true);
				} else {
					setRightButtonActionEnabled(false);
				}
			} 
		} else if (weiboType == 103) {
			// A null result from the service provider is treated as missing authorization. An
			// empty list continues on to the empty view instead.
			if(renRenCountInfos == null) { // 说明本身并没有数据
				WidgetUtil.ToastMessage(ExchangeBatchActivity.this, R.string.renren_invalid_token); //提示未授权
				finish();
				return;
			}
			// 判断是否是最后一页
			if (renRenCountInfos.size() < 10) { // 每页请求的是10个
				setRightButtonActionEnabled(false);
			} else {
				setRightButtonActionEnabled(true);
			}
		}
		setRightButtonAction(R.string.next_batch, onNextBatchClickListener);
		updateListView();
	}

	@Override
	public void onRefreshFailed(FoxflyException e) {
		super.onRefreshFailed(e);
		// After a failed refresh, the right action becomes a refresh button that calls refresh()
		// again.
		setRightAction(R.drawable.title_refresh_action, onRefreshClickListener);
	}

	/**
	 * Rebuilds the sectioned adapter from the current page. A section is added only for a
	 * non-empty list, so a count of 0 disables "next batch" and shows the empty text.
	 */
	private void updateListView() {
		listAdapter.clear();
		if (weiboType == 101 ) {
			setCategory(similars, listAdapter);
		} else if (weiboType == 102) {
			setCategoryForTencentWeibo(tencentWeiboInfos, listAdapter);
		} else if(weiboType == 103) {
			setCategoryForRenRen(renRenCountInfos, listAdapter);
		}
		listView = getListView();
		listView.setAdapter(listAdapter);
		if (listAdapter.getCount() == 0) {
			setRightButtonActionEnabled(false);
			setEmptyView(getEmptyInfo());
		}
	}

	/**
	 * A fresh adapter is created on each non-empty refresh and stored in the field that select-all
	 * and next batch update later.
	 */
	private void setCategory(List<User> simis, SeparatedListAdapter listAdapter) {
		if (!Utils.isEmpty(simis)) {
			adapter = new Adapter();
			adapter.setSimilars(simis);
			listAdapter.addSection(getString(R.string.similar), adapter);
		}
	}
	
	private void setCategoryForTencentWeibo(List<TencentWeiboInfo> simis, SeparatedListAdapter listAdapter) {
		if (!Utils.isEmpty(simis)) {
			tencentWeiboAdapter = new TencentWeiboAdapter();
			tencentWeiboAdapter.setSimilars(simis);
			listAdapter.addSection(getString(R.string.similar), tencentWeiboAdapter);
		}
	}
	
	private void setCategoryForRenRen(List<RenRenCountInfo> simis, SeparatedListAdapter listAdapter) {
		if (!Utils.isEmpty(simis)) {
			renRenAdapter = new RenRenAdapter();
			renRenAdapter.setSimilars(simis);
			listAdapter.addSection(getString(R.string.similar), renRenAdapter);
		}
	}

	/**
	 * Shared by all three adapters. The item comes from the checkbox tag set in getView. Send
	 * stays enabled only while the set is non-empty, and the label and clicked track whether the
	 * whole current page is checked. Example: on a 10-item page, checking the tenth item switches
	 * the label to "clear".
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (weiboType == 101) {
				User item = (User) buttonView.getTag();
				if (isChecked) {
					checkedSets.add(item);
				} else {
					checkedSets.remove(item);
				}
				sendButton.setEnabled(checkedSets.size() > 0);
				if (checkedSets.size() == similars.size()) {
					clicked = true;
					selectAllButton.setText(getString(R.string.clear));
				} else {
					clicked = false;
					selectAllButton.setText(getString(R.string.select_all));
				}
			} else if (weiboType == 102) {
				TencentWeiboInfo item = (TencentWeiboInfo) buttonView.getTag();
				if (isChecked) {
					tencentWeiboCheckedSets.add(item);
				} else {
					tencentWeiboCheckedSets.remove(item);
				}
				sendButton.setEnabled(tencentWeiboCheckedSets.size() > 0);
				if (tencentWeiboCheckedSets.size() == tencentWeiboInfos.size()) {
					clicked = true;
					selectAllButton.setText(getString(R.string.clear));
				} else {
					clicked = false;
					selectAllButton.setText(getString(R.string.select_all));
				}
			} else if (weiboType == 103) {
				RenRenCountInfo item = (RenRenCountInfo) buttonView.getTag();
				if (isChecked) {
					renRenCountInfoCheckedSets.add(item);
				} else {
					renRenCountInfoCheckedSets.remove(item);
				}
				sendButton.setEnabled(renRenCountInfoCheckedSets.size() > 0);
				if (renRenCountInfoCheckedSets.size() == renRenCountInfos.size()) {
					clicked = true;
					selectAllButton.setText(getString(R.string.clear));
				} else {
					clicked = false;
					selectAllButton.setText(getString(R.string.select_all));
				}
			}
		}
	};

	/**
	 * Rows for the 101 page. Each row shows avatar, screen name and a checkbox bound to
	 * checkedSets.
	 */
	private class Adapter extends FoxflyAdapter<User> {

		private List<User> simis;

		/**
		 * Stores the given list reference, not a copy, and redraws.
		 */
		public void setSimilars(List<User> similars) {
			simis = similars;
			this.notifyDataSetChanged();
		}

		@Override
		public User getItem(int position) {
			return simis.get(position);
		}

		@Override
		public int getCount() {
			return simis == null ? 0 : simis.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FoxflyListItem2CheckedHolder holder;
			if (convertView == null) {
				holder = new FoxflyListItem2CheckedHolder(ExchangeBatchActivity.this);
				convertView = holder.view;
			} else {
				// A recycled row must carry its FoxflyListItem2CheckedHolder as its tag, because
				// this cast relies on it.
				holder = (FoxflyListItem2CheckedHolder) convertView.getTag();
			}
			User similarInfo = simis.get(position);
			// The listener is detached before setChecked, so restoring a recycled row's state does
			// not add or remove an item from the set. It is reattached afterwards.
			holder.check.setOnCheckedChangeListener(null);
			if (TextUtils.isEmpty(similarInfo.getProfileImageUrl())) {
				holder.icon.setImageResource(R.drawable.default_user_icon);
			} else {
				ImageUtil.setRemoteImage(holder.icon, similarInfo.getProfileImageUrl(), 3, false);
			}
			holder.text1.setText(similarInfo.getScreenName());
			holder.text2.setVisibility(View.GONE);
			boolean checked = checkedSets.contains(similarInfo);
			holder.check.setChecked(checked);
			holder.check.setOnCheckedChangeListener(onCheckedChangeListener);
			// The tag always points at the item this row shows now, so the listener acts on the
			// right contact after recycling.
			holder.check.setTag(similarInfo);
			return convertView;
		}
	}
	
	private class TencentWeiboAdapter extends FoxflyAdapter<TencentWeiboInfo> {

		private List<TencentWeiboInfo> simis;

		public void setSimilars(List<TencentWeiboInfo> similars) {
			simis = similars;
			this.notifyDataSetChanged();
		}

		@Override
		public TencentWeiboInfo getItem(int position) {
			return simis.get(position);
		}

		@Override
		public int getCount() {
			return simis == null ? 0 : simis.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FoxflyListItem2CheckedHolder holder;
			if (convertView == null) {
				holder = new FoxflyListItem2CheckedHolder(ExchangeBatchActivity.this);
				convertView = holder.view;
			} else {
				holder = (FoxflyListItem2CheckedHolder) convertView.getTag();
			}
			TencentWeiboInfo similarInfo = simis.get(position);
			holder.check.setOnCheckedChangeListener(null);
			// Mutual-friend results carry the avatar in headurl and the other lists in head.
			// "/100" is appended to either one.
			if ("EACH_OTHER".equals(type)) {
				if (TextUtils.isEmpty(similarInfo.getHeadurl())) {
					holder.icon.setImageResource(R.drawable.default_user_icon);
				} else {
					ImageUtil.setRemoteImage(holder.icon, similarInfo.getHeadurl() + "/100", 3, false);
				}
			} else {
				if (TextUtils.isEmpty(similarInfo.getHead())) {
					holder.icon.setImageResource(R.drawable.default_user_icon);
				} else {
					ImageUtil.setRemoteImage(holder.icon, similarInfo.getHead() + "/100", 3, false);
				}
			}
			holder.text1.setText(similarInfo.getNick());
			holder.text2.setVisibility(View.GONE);
			boolean checked = tencentWeiboCheckedSets.contains(similarInfo);
			holder.check.setChecked(checked);
			holder.check.setOnCheckedChangeListener(onCheckedChangeListener);
			holder.check.setTag(similarInfo);
			return convertView;
		}
	}
	
	private class RenRenAdapter extends FoxflyAdapter<RenRenCountInfo> {

		private List<RenRenCountInfo> simis;

		public void setSimilars(List<RenRenCountInfo> similars) {
			simis = similars;
			this.notifyDataSetChanged();
		}

		@Override
		public RenRenCountInfo getItem(int position) {
			return simis.get(position);
		}

		@Override
		public int getCount() {
			return simis == null ? 0 : simis.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FoxflyListItem2CheckedHolder holder;
			if (convertView == null) {
				holder = new FoxflyListItem2CheckedHolder(ExchangeBatchActivity.this);
				convertView = holder.view;
			} else {
				holder = (FoxflyListItem2CheckedHolder) convertView.getTag();
			}
			RenRenCountInfo similarInfo = simis.get(position);
			holder.check.setOnCheckedChangeListener(null);
			if (TextUtils.isEmpty(similarInfo.getHeadurl())) {
				holder.icon.setImageResource(R.drawable.default_user_icon);
			} else {
				ImageUtil.setRemoteImage(holder.icon, similarInfo.getHeadurl(), 3, false);
			}
			holder.text1.setText(similarInfo.getName());
			holder.text2.setVisibility(View.GONE);
			boolean checked = renRenCountInfoCheckedSets.contains(similarInfo);
			holder.check.setChecked(checked);
			holder.check.setOnCheckedChangeListener(onCheckedChangeListener);
			holder.check.setTag(similarInfo);
			return convertView;
		}
	}

	@Override
	protected String getEmptyInfo() {
		return getString(R.string.no_batch);
	}

	/**
	 * The title is picked by type first, then by weiboType. Pairs not listed, such as "FAV" with
	 * 103, return null. A null or unknown type gives the generic title.
	 */
	@Override
	protected String getActivityTitle() {
		String title = null;
		if ("EACH_OTHER".equals(type)) {
			if (weiboType == 101) {
				title = getString(R.string.together_fav);
			} else if (weiboType == 102) {
				title = getString(R.string.mutual_friends);
			} else if(weiboType == 103) {
				title = getString(R.string.renren_friends);
			}
		} else if ("FAV".equals(type)) {
			if (weiboType == 101) {
				title = getString(R.string.fav);
			} else if (weiboType == 102) {
				title = getString(R.string.receive);
			}
		} else if ("FLOWERS".equals(type)) {
			if (weiboType == 101) {
				title = getString(R.string.flower);
			} else if (weiboType == 102) {
				title = getString(R.string.tencent_fans);
			}
		} else {
			title = getString(R.string.similar);
		}
		return title;
	}

	/**
	 * The extras are read before super.ensureUi() so type and weiboType are already set when the
	 * base setup runs. The buttons are looked up in the layout and given their listeners.
	 */
	@Override
	protected void ensureUi() {
		final Intent intent = getIntent();
		type = intent.getStringExtra("TYPE");
		weiboType = intent.getIntExtra("TYPE_STRING", 0);
		super.ensureUi();
		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		selectAllButton = (Button) findViewById(R.id.select_all);
		selectAllButton.setOnClickListener(onSelectAllClickListener);
		sendButton = (Button) findViewById(R.id.exchange);
		sendButton.setOnClickListener(onSendClickListener);
		// Send starts disabled and is enabled only once something is checked.
		sendButton.setEnabled(false);
	}
}
