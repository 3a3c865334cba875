/*
 * Shows a profile card for a Sina Weibo or Tencent Weibo user, chosen by which intent extra is
 * present, and lets the signed-in user follow or unfollow them. ensureUi loads the source object
 * and binds views, onCreate fills the card, and the refresh cycle (onRefresh in the background,
 * then onRefreshOk) finds out whether the user is already followed and shows the matching button.
 * The fields status and tencentWeiboInfo pick the branch everywhere: when status is non-null the
 * Sina path runs, otherwise the Tencent path. Follow and unfollow clicks start one-shot tasks that
 * are registered with taskManager so onDestroy can cancel them.
 */
package com.lanrarex.android;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarex.android.task.CreateTencentWeiboFriendshipTask;
import com.lanrarex.android.task.CreateWeiboFriendshipTask;
import com.lanrarex.android.task.DestroyTencentWeiboFriendshipTask;
import com.lanrarex.android.task.DestroyWeiboFriendshipTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.DateUtil;
import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.Friendships;
import com.lanrarex.sinaweibo.model.IDs;
import com.lanrarex.type.TencentResult;
import com.lanrarex.type.TencentWeiboInfo;
import com.lanrarex.util.ParserUtil;
import com.tencent.weibo.api.FriendsAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.utils.QHttpClient;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 微博/腾讯微博用户资料卡片
 * 
 */
public class WeiboUserCardActivity extends RefreshableFoxflyActivity {

	/**
	 * Raw JSON from the Tencent friendship check; stays null when that call throws, which
	 * onRefreshOk treats as nothing to show.
	 */
	private String resultString;
	/**
	 * Sina source object; when null, tencentWeiboInfo must have been supplied instead.
	 */
	private com.lanrarex.sinaweibo.model.Status status;
	private TencentWeiboInfo tencentWeiboInfo;
	/**
	 * Sina IDs of accounts the signed-in user follows; null after refresh means the token was
	 * rejected.
	 */
	private IDs friendIDs;
	private List<Long> weiboFriendIds;
	/**
	 * Starts false so a failed Tencent parse still leaves the card offering the follow button.
	 */
	private boolean isWeiboFriend = false;
	private boolean isMySelf;
	/**
	 * Account id of the shown user, compared as a string against the signed-in account and the
	 * follow list.
	 */
	private String userId;
	private TextView fullName;
	private TextView location;
	private TextView weiboFollow;
	private ImageView userIcon;
	private ImageView vipIcon;
	private TextView weiboContent;
	private TextView weiboTimeNum;
	private LinearLayout weiboFollowLayout;
	private ImageView weiboIcon;
	private LinearLayout addFavView;
	private Button addFav;
	private Button cancelFav;
	private CreateWeiboFriendshipTask createWeiboFriendshipTask;
	private DestroyWeiboFriendshipTask destroyWeiboFriendshipTask;
	private CreateTencentWeiboFriendshipTask createTencentWeiboFriendshipTask;
	private DestroyTencentWeiboFriendshipTask destroyTencentWeiboFriendshipTask;
	/**
	 * Holds every friendship task started here so onDestroy can cancel them together.
	 */
	private TaskManager taskManager = new TaskManager();

	/**
	 * Expects ensureUi to have already set status or tencentWeiboInfo and looked up the views,
	 * since both branches use them right after super.onCreate.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (status != null) {
			userId = status.getUser().getId();
			isMySelf = PreferencesUtil.getSnsAccount().equals(userId);
			String headImageUrl = status.getUser().getProfileImageUrl();
			boolean vipVisible = status.getUser().isVerified();
			String name = status.getUser().getScreenName();
			String addr = status.getUser().getLocation();
			String weiboContentStr = status.getText();
			Date dateStr = status.getCreatedAt();
			// Builds the follower line from the count, a space and the label, e.g. 250 becomes
			// "250 " followed by the weibo_follows string.
			weiboFollow.setText(new StringBuilder().append(
					status.getUser().getFollowersCount()).append(" ").append(
					getString(R.string.weibo_follows)).toString());
			ImageUtil.setRemoteImage(userIcon, headImageUrl, 3, false);
			vipIcon.setVisibility(vipVisible ? View.VISIBLE : View.GONE);
			fullName.setText(name);
			location.setText(addr);
			weiboContent.setText(Html.fromHtml(weiboContentStr));
			weiboTimeNum.setText(DateUtil.getDateDescription(dateStr));
		} else {
			userId = tencentWeiboInfo.getOpenid();
			isMySelf = PreferencesUtil.getTencentWeiboOpenId().equals(userId);
			String headImageUrl = tencentWeiboInfo.getHead() + "/100";
			boolean vipVisible = tencentWeiboInfo.isVip();
			String name = tencentWeiboInfo.getNick();
			String addr = tencentWeiboInfo.getLocation();
			String weiboContentStr = tencentWeiboInfo.getOrigtext();
			Date dateStr = tencentWeiboInfo.getTimestamp();
			ImageUtil.setRemoteImage(userIcon, headImageUrl, 3, false);
			vipIcon.setVisibility(vipVisible ? View.VISIBLE : View.GONE);
			fullName.setText(name);
			location.setText(addr);
			weiboContent.setText(Html.fromHtml(weiboContentStr));
			weiboTimeNum.setText(DateUtil.getDateDescription(dateStr));
			// The Tencent data used here has no follower count, so the whole follower row is
			// hidden.
			weiboFollowLayout.setVisibility(View.GONE);

		}
		// Starts the follow-state check; for the user's own card onRefresh does nothing and the
		// buttons are never revealed.
		refresh();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending follow or unfollow tasks so their callbacks do not touch views of a
		// finished activity.
		taskManager.cancelAll();
	}

	@Override
	protected int getLayout() {
		return R.layout.show_user_weibo_card_activity;
	}

	@Override
	protected String getActivityTitle() {
		return status != null ? status.getUser().getScreenName() : tencentWeiboInfo.getNick();
	}

	@Override
	protected void ensureUi() {
		// The Sina status wins if both extras are present; the Tencent extra is read only when it
		// is missing.
		status = (com.lanrarex.sinaweibo.model.Status) getIntent()
				.getSerializableExtra("WEIBO_STATUS");
		if (status == null) {
			tencentWeiboInfo = (TencentWeiboInfo) getIntent()
					.getSerializableExtra("TENCENT_WEIBO_INFO");
		}
		super.ensureUi();
		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		setRightActionVisible(false);
		fullName = (TextView) findViewById(R.id.fullname);
		location = (TextView) findViewById(R.id.location);
		weiboFollow = (TextView) findViewById(R.id.weibo_follows);
		userIcon = (ImageView) findViewById(R.id.icon);
		vipIcon = (ImageView) findViewById(R.id.vip_icon);
		weiboContent = (TextView) findViewById(R.id.weibo_content);
		weiboTimeNum = (TextView) findViewById(R.id.weibo_time_num);
		weiboFollowLayout = (LinearLayout) findViewById(R.id.weibo_follow_view);
		weiboIcon = (ImageView) findViewById(R.id.weibo_icon);
		addFavView = (LinearLayout) findViewById(R.id.add_fav_view);
		addFav = (Button) findViewById(R.id.add_fav);
		cancelFav = (Button) findViewById(R.id.cancel_fav);
		// In Tencent mode the same buttons and icon are relabeled for that service; the listeners
		// below also branch on status.
		if (status == null) {
			addFav.setText(getString(R.string.receive));
			cancelFav.setText(getString(R.string.cancell_receive));
			weiboIcon.setImageResource(R.drawable.action_tencent);
		}
		addFav.setOnClickListener(onAddFavClickListener);
		cancelFav.setOnClickListener(onCancelClickListener);
	}

	/**
	 * 开始刷新
	 */
	public void onPreRefresh() {
		super.onPreRefresh();
		setTitleProgressBarVisible(true);
	}

	/**
	 * 进行刷新,获取朋友列表ids
	 */
	public void onRefresh() throws FoxflyException {
		// Runs off the UI thread; results are kept in fields and applied to views in onRefreshOk.
		if (!isMySelf) {
			if (status != null) {
				Friendships friendships = new Friendships(PreferencesUtil
						.getWeiboToken());
				// Loads the whole follow list of the signed-in Sina account, which onRefreshOk
				// then scans for the shown user.
				friendIDs = friendships.getFriendsIdsById(PreferencesUtil
						.getSnsAccount());
			} else {
				OAuthV2 oAuth = new OAuthV2();
				oAuth.setAccessToken(PreferencesUtil.getTencentWeiboToken());
				oAuth.setOpenid(PreferencesUtil.getTencentWeiboOpenId());
				oAuth.setClientId("YOUR_TENCENT_CLIENT_ID");
				FriendsAPI friendsAPI = new FriendsAPI("2.a", new QHttpClient());
				try {
					// Asks Tencent whether the shown openid is followed; failures are only logged,
					// leaving resultString null.
					resultString = friendsAPI.check(oAuth, "json", null,
							tencentWeiboInfo.getOpenid(), "1");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 完成刷新，遍历出是否朋友
	 */
	public void onRefreshOk() {
		super.onRefreshOk();
		setTitleProgressBarVisible(false);
		if (!isMySelf) {
			if (status != null) {
				// A null list is taken as an invalid Sina token: the user is sent to authorize
				// again and this card closes before any button is shown.
				if (friendIDs == null) {
					WidgetUtil.ToastMessage(this,
							R.string.invalid_weibo_access_token);
					ActivityUtil.startActivity(this,
							AuthorizeWeiboActivity.class);
					this.finish();
					return;
				}
				// Caches the fetched list so the follow and unfollow callbacks below can keep it
				// in step.
				Application.getDataManager().setMyWeiboFriends(friendIDs);
				weiboFriendIds = Application.getDataManager()
						.getMyWeiboFriends().getIds();
				isWeiboFriend = false;
				// Linear scan comparing string forms, e.g. id 12345L matches userId "12345".
				for (long id : weiboFriendIds) {
					if (String.valueOf(id).equals(userId)) {
						isWeiboFriend = true;
						break;
					}
				}
			} else {
				// An empty or missing response leaves addFavView as it was, so no follow button
				// appears.
				if (TextUtils.isEmpty(resultString)) {
					return;
				}
				TencentResult<HashMap<String, Boolean>> result;
				try {
					result = ParserUtil
							.parseValue(
									resultString,
									new TypeReference<TencentResult<HashMap<String, Boolean>>>() {
									});
					if (result == null || result.getData() == null) {
						return;
					}
					// The parsed data maps openid to a Boolean follow flag; the shown user's
					// openid is the key looked up.
					isWeiboFriend = result.getData().get(
							tencentWeiboInfo.getOpenid());
				} catch (FoxflyException e) {
					e.printStackTrace();
				}
			}
			// Exactly one of the two buttons is visible once the follow state is known.
			addFavView.setVisibility(View.VISIBLE);
			if (isWeiboFriend) {
				addFav.setVisibility(View.GONE);
				cancelFav.setVisibility(View.VISIBLE);
			} else {
				addFav.setVisibility(View.VISIBLE);
				cancelFav.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 获取ids错误
	 */
	public void onRefreshFailed(FoxflyException e) {
		super.onRefreshFailed(e);
		setTitleProgressBarVisible(false);
	}

	/**
	 * 返回事件
	 */
	private OnClickListener onBackClickListener = new OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * 加他事件
	 */
	private OnClickListener onAddFavClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// state 3: the current identity is frozen
			if (Application.getUserIdentityProvider().getCurrentIdentity()
					.getState() == 3) {
				WidgetUtil.ToastMessage(WeiboUserCardActivity.this,
						R.string.frozen_tip);
				return;
			}

			if (status != null) {
				// Ignores repeat taps while a follow request is still running; otherwise a new
				// task is built because an AsyncTask can execute only once.
				if (createWeiboFriendshipTask != null
						&& createWeiboFriendshipTask.getStatus() == AsyncTask.Status.RUNNING) {
					return;
				}
				createWeiboFriendshipTask = new CreateWeiboFriendshipTask(
						WeiboUserCardActivity.this, status.getUser().getId()) {
					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();
						// A null user from the task is treated as no change, so the buttons and
						// cache stay as they were.
						if (getUser() != null) {
							addFav.setVisibility(View.GONE);
							cancelFav.setVisibility(View.VISIBLE);
							// Adds the new id to the cached list so it stays in step without
							// another refresh.
							Application.getDataManager().getMyWeiboFriends()
									.getIds().add(Long.valueOf(WeiboUserCardActivity.this.status.getUser().getId()));
						}
					}

					protected void onExecuteFailed() {
						super.onExecuteFailed();
						WidgetUtil.ToastMessage(WeiboUserCardActivity.this,
								R.string.connection_error);
					}
				};
				try {
					createWeiboFriendshipTask.execute();
				} catch (Exception e) {
					return;
				} finally {
					// Runs even when execute throws and the catch returns, so the task is always
					// registered for cancellation.
					taskManager.addTask(createWeiboFriendshipTask);
				}
			} else {
				if (createTencentWeiboFriendshipTask != null
						&& createTencentWeiboFriendshipTask.getStatus() == AsyncTask.Status.RUNNING) {
					return;
				}
				createTencentWeiboFriendshipTask = new CreateTencentWeiboFriendshipTask(
						WeiboUserCardActivity.this, tencentWeiboInfo
								.getOpenid()) {
					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();
						// The Tencent path updates only the buttons; there is no cached Tencent
						// follow list to change.
						addFav.setVisibility(View.GONE);
						cancelFav.setVisibility(View.VISIBLE);
					}
				};
				try {
					createTencentWeiboFriendshipTask.execute();
				} catch (Exception e) {
					return;
				} finally {
					taskManager.addTask(createTencentWeiboFriendshipTask);
				}
			}
		}

	};

	/**
	 * 取消事件
	 */
	private OnClickListener onCancelClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// state 3: the current identity is frozen
			if (Application.getUserIdentityProvider().getCurrentIdentity()
					.getState() == 3) {
				WidgetUtil.ToastMessage(WeiboUserCardActivity.this,
						R.string.frozen_tip);
				return;
			}
			if (status != null) {
				// Same repeat-tap guard as the follow path, applied to the unfollow task.
				if (destroyWeiboFriendshipTask != null
						&& destroyWeiboFriendshipTask.getStatus() == AsyncTask.Status.RUNNING) {
					return;
				}
				destroyWeiboFriendshipTask = new DestroyWeiboFriendshipTask(
						WeiboUserCardActivity.this, status) {
					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();
						cancelFav.setVisibility(View.GONE);
						addFav.setVisibility(View.VISIBLE);
						// Long.valueOf yields an object, so List.remove(Object) removes the id
						// itself rather than an element at that index.
						Application.getDataManager().getMyWeiboFriends()
								.getIds().remove(Long.valueOf(WeiboUserCardActivity.this.status.getUser().getId()));
					}

					protected void onExecuteFailed() {
						super.onExecuteFailed();
						WidgetUtil.ToastMessage(WeiboUserCardActivity.this,
								R.string.connection_error);
					}
				};
				try {
					destroyWeiboFriendshipTask.execute();
				} catch (Exception e) {
					return;
				} finally {
					taskManager.addTask(destroyWeiboFriendshipTask);
				}
			} else {
				// Unlike the Sina tasks, the Tencent tasks add no failure toast here.
				if (destroyTencentWeiboFriendshipTask != null
						&& destroyTencentWeiboFriendshipTask.getStatus() == AsyncTask.Status.RUNNING) {
					return;
				}
				destroyTencentWeiboFriendshipTask = new DestroyTencentWeiboFriendshipTask(
						WeiboUserCardActivity.this, tencentWeiboInfo
								.getOpenid()) {
					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();
						cancelFav.setVisibility(View.GONE);
						addFav.setVisibility(View.VISIBLE);
					}
				};
				try {
					destroyTencentWeiboFriendshipTask.execute();
				} catch (Exception e) {
					return;
				} finally {
					// Registered in finally for the same reason as the other tasks, whether or not
					// execute succeeded.
					taskManager.addTask(destroyTencentWeiboFriendshipTask);
				}
			}
		}
	};
}
