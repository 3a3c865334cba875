/*
 * Shows one user's profile card and lets the viewer act on it. ensureUi() reads the IdentityInfo
 * passed in the intent and binds every view, then initial() picks the action buttons from three
 * facts: whether the card is the viewer's own, a friend's or a blocked user's. The refresh hooks
 * fetch a UserDetailInfo in onRefresh(), and onRefreshOk() renders work, school, tags, photos,
 * personal info, contacts and common friends from it. onRefreshOk() also starts tasks that load
 * the target's latest Sina Weibo, Tencent Weibo and RenRen posts and friend list, and each one is
 * registered with taskManager so that onDestroy() can cancel it. The click listeners read the
 * fields filled during rendering, such as userwork, position, isFriend, isBlackUser and the list
 * fields, and route into tag search, conversation, card-sending or web screens.
 */
package com.lanrarex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarex.android.action.CallAction;
import com.lanrarex.android.action.LaunchWebSiteAction;
import com.lanrarex.android.action.MailToAction;
import com.lanrarex.android.image.ImageManager;
import com.lanrarex.android.task.AddToBlockListTask;
import com.lanrarex.android.task.FetchMoreUserFriendsTask;
import com.lanrarex.android.task.FetchUserRenRenFeedInfoTask;
import com.lanrarex.android.task.FetchUserTencentWeiboInfoTask;
import com.lanrarex.android.task.FetchUserWeiboInfoTask;
import com.lanrarex.android.task.Import2ContactTask;
import com.lanrarex.android.task.ReportTask;
import com.lanrarex.android.task.SaveContactTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.task.UpdateUserDetailInfoTask;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.DateUtil;
import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.ResourceUtil;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.android.util.Utils;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.android.widget.ImageAndTextListAdapter;
import com.lanrarex.android.widget.MyGridView;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.model.Statuses;
import com.lanrarex.sinaweibo.model.User;
import com.lanrarex.type.CommonFriendInfo;
import com.lanrarex.type.CommonRenRenFriendInfo;
import com.lanrarex.type.CommonTencentWeiboFriendData;
import com.lanrarex.type.CommonTencentWeiboFriendInfo;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.ImageAndText;
import com.lanrarex.type.NearbyUserInfo;
import com.lanrarex.type.PhotoAlbumInfo;
import com.lanrarex.type.RenRenFeedSummery;
import com.lanrarex.type.TagForUserDetailInfo;
import com.lanrarex.type.TagInfo;
import com.lanrarex.type.TencentData;
import com.lanrarex.type.TencentResult;
import com.lanrarex.type.TencentWeiboInfo;
import com.lanrarex.type.UserDetailInfo;
import com.lanrarex.type.UserInterestsInfo;
import com.lanrarex.type.UserPlaceInfo;
import com.lanrarex.type.UserSchoolInfo;
import com.lanrarex.type.UserSkillInfo;
import com.lanrarex.type.UserWorkInfo;
import com.lanrarex.util.ParserUtil;
import com.lanrarex.util.StopWatch;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.type.TypeReference;

/**
 * Most fields are view references bound once in ensureUi(). The rest are filled by initial() and
 * onRefreshOk() and read afterwards by the listeners and background-task callbacks. A listener
 * that fires before the first refresh has finished sees the intent's identity and Java's default
 * null or false values in the work fields.
 */
public class ShowUserIdentityActity extends RefreshableFoxflyActivity {

	/**
	 * Four hours in milliseconds: 1000 × 60 × 60 × 4 = 14,400,000. After a card is sent, the
	 * target stays in the pending-apply list this long, and then the runnable posted by
	 * onBroadcastReceiver removes it.
	 */
	private static final long DELAY = 1000 * 60 * 60 * 4l;

	/**
	 * Id of the managed import-confirmation dialog built in onCreateDialog().
	 * onImportClickListener shows it only when SaveContactTask reports that the contact is not yet
	 * imported.
	 */
	private static final int DIALOG_IMPORT_CONFIRM = 1;

	/**
	 * View references looked up by id in ensureUi(). onRefreshOk(), the fetch callbacks, the
	 * animations and setImageViewNull() all assume they are already bound, so none of those may
	 * run before ensureUi() has finished.
	 */
	private ImageView userImageView;
	private LinearLayout userInfoLayout;
	private ImageView currentComImageView;
	private LinearLayout userPicturesLayout;
	private LinearLayout workInfoLayout;
	private LinearLayout personalInfoLayout;
	private LinearLayout personalInfoLinearLayout;
	private LinearLayout contactInfoLayout;
	private LinearLayout latestFeedLayout;
	private LinearLayout userFriendLayout;
	private TextView userFriendNum;
	private LinearLayout commonTagLayout;
	private LinearLayout commonWeiboFriendLayout;
	private TextView userNoteTextView;
	private ImageView connIcon;
	private LinearLayout connWeiboView;
	private TextView connectionsNum;
	private LinearLayout weiboFollowsLayout;
	private TextView weiboFollowsNum;
	private TextView weiboTimeTextView;
	private TextView renrenFeedTime;
	private ImageView weiboNumIcon;
	private ImageView tipIcon;
	private ImageView weiboIcon;
	private ImageView websiteIcon;
	private ImageView weibowebIcon;
	private ImageView phoneIcon;
	private ImageView emailIcon;
	private ImageView qqIcon;
	private ImageView tencentWeiboNumIcon;
	private ImageView tencentWeiboIcon;
	private ImageView tencentWeiboInfoIcon;
	private ImageView renrenFeedIcon;
	private ImageView renrenNumIcon;
	private ImageView renrenUrlIcon;
	private LinearLayout latestTipLayout;
	private TextView latestTipContent;
	private LinearLayout weiboLayout;
	private TextView weiboContent;
	private LinearLayout weiboSiteView;
	private TextView weiboSite;
	private LinearLayout personalWebSiteLayout;
	private TextView personalWebSite;
	private LinearLayout mobilePhoneView;
	private TextView phone;
	private LinearLayout emailLayout;
	private TextView email;
	private LinearLayout qqLayout;
	private TextView qq;
	private ImageView goldenIcon;
	private TextView goldenNum;
	private LinearLayout currentWork;
	private LinearLayout everComLayout;
	private ImageView everComPicImageView;
	private TextView everComNamePosiTextView;
	private ImageView everCompLine;
	private LinearLayout companyView;
	private LinearLayout positionView;
	private LinearLayout industryView;
	private TextView workinfoCompany;
	private TextView workinfoIndustry;
	private TextView workinfoPosition;
	private ImageView companyPicImageView;
	private MyGridView personalInfoGridView;
	private ImageView vipIcon;
	private TextView fullName;
	private Button sendFoxcardButton;
	private Button sendMessageButton;
	private MyGridView photoAlbumGridView;
	private TextView tencentWeiboListenerTextView;
	private LinearLayout tencentWeiboLayout;
	private LinearLayout tencentWeiboInfoLayout;
	private TextView tencentWeiboContent;
	private TextView tencentWeiboUserName;
	private TextView tencentWeiboTime;
	private LinearLayout tencentWeiboSiteLayout;
	private TextView tencentWeiboSite;
	private LinearLayout renrenFriendsLayout;
	private TextView renrenFriendsNumTextView;
	private LinearLayout renrenFeedLayout;
	private TextView renrenFeedName;
	private TextView renrenFeedContent;
	private LinearLayout renrenWebSiteLayout;
	private TextView renrenWebSiteTextView;
	private ImageView webSiteRightIcon;
	private ImageView weiboSiteRightIcon;
	private ImageView tencentWeiboSiteRightIcon;
	private ImageView renrenWebSiteRightIcon;
	private ImageView phoneRightIcon;
	private ImageView emailRightIcon;
	private LinearLayout sendView;
	/**
	 * Set once a head image has been handed to the renderer. fetchBitmap() is called from both
	 * initial() and onRefreshOk(), and this flag limits the cache lookup and render to a single
	 * run per activity.
	 */
	private AtomicBoolean headBitmapFetched = new AtomicBoolean(false);

	private ImageView lineImageView;
	private ImageView lineImageView2;
	private ImageView latestFeedDivImageView;
	private ImageView latestFeedDivImageView1;
	private ImageView latestFeedDivImageView2;
	private TextView latestTipSubjecTextView;
	private TextView weiboNameSiteTextView;
	private ImageView schoolLine;
	private LinearLayout schooLayout;
	private ImageView schoolPicImageView;
	private TextView schoolNameTextView;
	private ImageView personalWebSiteLine;
	private ImageView mobilePhoneLine;
	private ImageView emailLine;
	private ImageView weiboWebLine;
	private ImageView renrenWebLine;
	private ImageView tencentWeiboWebLine;
	private Button importToCButton;
	private ImageView lineImageView3;
	private TextView userCompanyPosition;
	/**
	 * True when the local black-user provider lists this user. It keeps the action area and the
	 * title's right action hidden, and it makes the grid, work-info and feed-row listeners do
	 * nothing.
	 */
	private boolean isBlackUser;
	// user gallery
	private MyGridView alwaysgoGridView;
	private MyGridView interestGridView;
	private MyGridView commonRenRenFriendGridView;
	private MyGridView commonTencentWeiboFriendGridView;
	private MyGridView commonWeiboFriendGridView;
	private MyGridView userFriendGridView;
	private MyGridView commonTagGridView;
	private MyGridView skillGridView;

	private List<TagInfo> myTagInfos; // 自己的 tag
	private List<TagInfo> targetTagInfos; // 朋友的 tag
	private List<TagInfo> commonTagInfos; // 共同的 tag
	/**
	 * Compact lists for the non-detail grids. When a section has more than six entries, its
	 * compact list holds the first five plus a "more" cell. That cell's entity type id tells
	 * OnGridViewClickListener which detail grid to reveal: 100 for common tags, 101 skills, 102
	 * interests, 103 places, 104 personal info.
	 */
	private List<ImageAndText> personalInfoSubList;
	private List<String> commonTagPicUrls; // 共同的 tag 图片

	// search tag detail
	private LinearLayout alwaysgoLayout;
	private LinearLayout interestLayout;
	private MyGridView detailAlwaysgoGridView;
	private LinearLayout detailAlwaysgoLayout;
	private MyGridView detailCommonTagGridView;
	private LinearLayout detailCommonTagLayout;
	private MyGridView detailPersonalInfoGridView;
	private LinearLayout detailPersonalInfoLayout;
	private MyGridView detailSkillGridView;
	private MyGridView detailInterestGridView;
	private LinearLayout detailInterestLayout;
	private LinearLayout detailSkillLayout;

	private LinearLayout commonTencentWeiboFriendLayout;
	private TextView commonTencentWeiboFriendNum;
	private LinearLayout commonRenRenFriendLayout;
	private TextView commonRenRenFriendNum;
	private List<ImageAndText> commontagSubList;
	private List<ImageAndText> skillSubList;
	/**
	 * Head image URL from the intent's IMAGE_URL extra. When it is not blank, fetchBitmap() uses
	 * it instead of the identity's own head image URL.
	 */
	private String userImageUrl;
	private TextView commonWeiboFriendNum;
	private List<ImageAndText> interestSubList;
	private List<ImageAndText> alwaysgoSubList;
	/**
	 * getIam() text of the identity passed in the intent. Together with phoneString, emailCount
	 * and qqNum, it records what that identity already carried. onRefreshOk() re-applies the basic
	 * info for a friend only when all four were empty.
	 */
	private String briefString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Listens for the card-sent broadcast for as long as the activity lives. The matching
		// unregisterReceiver() is in onDestroy(), so these two calls must stay paired.
		registerReceiver(onBroadcastReceiver, new IntentFilter("INTENT_FOXCATD_SEND"));

		refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// First empties adapters and bitmaps, then cancels the friend, feed, block, report and
		// name-update tasks that were registered with taskManager. Import and save-contact tasks
		// are never registered, so cancelAll() does not reach them.
		unregisterReceiver(onBroadcastReceiver);

		setImageViewNull();

		taskManager.cancelAll();
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the screen, after releasing images. Back is reported
		// as handled; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setImageViewNull();
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Handler created with the activity. It is used only to post the delayed removal from the
	 * pending-apply list in onBroadcastReceiver.
	 */
	private Handler handler = new Handler();

	@Override
	protected void ensureUi() {
		// The caller must supply IDENTITY_INFO, because the rest of the class dereferences
		// identityInfo without null checks. The extras are read before super.ensureUi() so that
		// getActivityTitle(), which dereferences identityInfo, has a value if it is reached from
		// there. IS_ONLY_SHOW_INFO defaults to false when absent.
		Intent intent = getIntent();
		identityInfo = (IdentityInfo) intent.getSerializableExtra("IDENTITY_INFO");
		isOnlyShowInfo = intent.getBooleanExtra("IS_ONLY_SHOW_INFO", false);
		userImageUrl = intent.getStringExtra("IMAGE_URL");
		super.ensureUi();

		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		setRightAction(R.drawable.title_block_action, onBlockClickListener);

		// Snapshot of the intent identity's contact fields, taken before onRefreshOk() replaces
		// identityInfo with the fetched copy. The friend check near the end of onRefreshOk()
		// compares against these values.
		qqNum = identityInfo.getIm();
		emailCount = identityInfo.getEmail();
		phoneString = identityInfo.getPhone();
		briefString = identityInfo.getIam();
		fullName = (TextView) findViewById(R.id.user_name);
		importToCButton = (Button) findViewById(R.id.import_to_c);
		importToCButton.setOnClickListener(onImportClickListener);
		connIcon = (ImageView) findViewById(R.id.conn_icon);
		weiboNumIcon = (ImageView) findViewById(R.id.weibo_num);

		userImageView = (ImageView) findViewById(R.id.user_image);
		userImageView.setOnClickListener(onImageClickListener);
		userInfoLayout = (LinearLayout) findViewById(R.id.user_info);
		userPicturesLayout = (LinearLayout) findViewById(R.id.user_pictures);
		userNoteTextView = (TextView) findViewById(R.id.user_desc);
		lineImageView = (ImageView) findViewById(R.id.line);
		lineImageView2 = (ImageView) findViewById(R.id.line2);
		userFriendLayout = (LinearLayout) findViewById(R.id.common_zazzer_friend_view);
		commonWeiboFriendLayout = (LinearLayout) findViewById(R.id.common_weibo_friend_view);
		userFriendGridView = (MyGridView) findViewById(R.id.common_zazzer_friends);
		userFriendGridView.setHaveScrollbar(false);
		userFriendGridView.setOnItemClickListener(onUserFriendGridviewClickListener);
		commonWeiboFriendGridView = (MyGridView) findViewById(R.id.common_weibo_friends);
		commonWeiboFriendGridView.setHaveScrollbar(false);
		commonWeiboFriendGridView.setOnItemClickListener(onCommonWeiboFriendClickListener);

		commonTagLayout = (LinearLayout) findViewById(R.id.common_tag_view);
		commonTagGridView = (MyGridView) findViewById(R.id.common_tags);
		commonTagGridView.setHaveScrollbar(false);
		// Each tag-like grid gets its own OnGridViewClickListener bound to that grid, because the
		// listener reads the tapped item from that grid's adapter and not from the AdapterView
		// argument.
		commonTagGridView.setOnItemClickListener(new OnGridViewClickListener(commonTagGridView));

		skillLayout = (LinearLayout) findViewById(R.id.user_skill_view);
		skillGridView = (MyGridView) findViewById(R.id.skills);
		skillGridView.setHaveScrollbar(false);
		skillGridView.setOnItemClickListener(new OnGridViewClickListener(skillGridView));
		// Each detail grid receives the full list for its section. OnGridViewClickListener swaps a
		// detail grid in for its compact grid when that grid's "more" cell is tapped.
		detailSkillLayout = (LinearLayout) findViewById(R.id.detail_user_skill_view); // detail
		detailSkillGridView = (MyGridView) findViewById(R.id.detail_skills); // detail
		detailSkillGridView.setHaveScrollbar(false);
		detailSkillGridView.setOnItemClickListener(new OnGridViewClickListener(detailSkillGridView));

		interestLayout = (LinearLayout) findViewById(R.id.user_interest_view);
		interestGridView = (MyGridView) findViewById(R.id.interests);
		interestGridView.setHaveScrollbar(false);
		interestGridView.setOnItemClickListener(new OnGridViewClickListener(interestGridView));
		detailInterestLayout = (LinearLayout) findViewById(R.id.detail_user_interest_view); // detail
		detailInterestGridView = (MyGridView) findViewById(R.id.detail_interests); // detail
		detailInterestGridView.setHaveScrollbar(false);
		detailInterestGridView.setOnItemClickListener(new OnGridViewClickListener(detailInterestGridView));

		alwaysgoLayout = (LinearLayout) findViewById(R.id.user_alwaysgos_view);
		alwaysgoGridView = (MyGridView) findViewById(R.id.alwaysgos);
		alwaysgoGridView.setHaveScrollbar(false);
		alwaysgoGridView.setOnItemClickListener(new OnGridViewClickListener(alwaysgoGridView));
		detailAlwaysgoLayout = (LinearLayout) findViewById(R.id.detail_user_alwaysgos_view); // detail
		detailAlwaysgoGridView = (MyGridView) findViewById(R.id.detail_alwaysgos); // detail
		detailAlwaysgoGridView.setHaveScrollbar(false);
		detailAlwaysgoGridView.setOnItemClickListener(new OnGridViewClickListener(detailAlwaysgoGridView));

		detailCommonTagLayout = (LinearLayout) findViewById(R.id.common_tag_detail_view);// detail
		detailCommonTagGridView = (MyGridView) findViewById(R.id.common_detail_tags);// detail
		detailCommonTagGridView.setHaveScrollbar(false);
		detailCommonTagGridView.setOnItemClickListener(new OnGridViewClickListener(detailCommonTagGridView));

		latestFeedLayout = (LinearLayout) findViewById(R.id.latest_feed_view);
		latestFeedDivImageView = (ImageView) findViewById(R.id.latest_feed_div);
		latestFeedDivImageView1 = (ImageView) findViewById(R.id.latest_feed_div1);
		latestFeedDivImageView2 = (ImageView) findViewById(R.id.latest_feed_div2);

		latestTipSubjecTextView = (TextView) findViewById(R.id.tip_subject);
		weiboNameSiteTextView = (TextView) findViewById(R.id.weibo_name);
		weiboTimeTextView = (TextView) findViewById(R.id.weibo_time);
		workInfoLayout = (LinearLayout) findViewById(R.id.work_info_view);
		companyPicImageView = (ImageView) findViewById(R.id.company_pic);
		personalInfoLayout = (LinearLayout) findViewById(R.id.personal_info_view);
		personalInfoGridView = (MyGridView) findViewById(R.id.personal_info_pics);
		personalInfoGridView.setHaveScrollbar(false);
		personalInfoGridView.setOnItemClickListener(new OnGridViewClickListener(personalInfoGridView));
		detailPersonalInfoLayout = (LinearLayout) findViewById(R.id.detail_personal_info_view);
		detailPersonalInfoGridView = (MyGridView) findViewById(R.id.detail_personal_info_pics);
		detailPersonalInfoGridView.setHaveScrollbar(false);
		detailPersonalInfoGridView.setOnItemClickListener(new OnGridViewClickListener(detailPersonalInfoGridView));

		connWeiboView = (LinearLayout) findViewById(R.id.conn_weibo);
		contactInfoLayout = (LinearLayout) findViewById(R.id.contact_info_view);
		personalInfoLinearLayout = (LinearLayout) findViewById(R.id.personal_info);
		vipIcon = (ImageView) findViewById(R.id.vip_icon);
		connectionsNum = (TextView) findViewById(R.id.connections_num);
		weiboFollowsLayout = (LinearLayout) findViewById(R.id.weibo_followers_view);
		weiboFollowsNum = (TextView) findViewById(R.id.weibo_followers_num);
		goldenNum = (TextView) findViewById(R.id.golden_num);
		goldenIcon = (ImageView) findViewById(R.id.golden_icon);
		latestTipLayout = (LinearLayout) findViewById(R.id.latest_tip_view);
		latestTipContent = (TextView) findViewById(R.id.latest_tip);
		weiboLayout = (LinearLayout) findViewById(R.id.weibo_info_view);
		// A service's post block and its profile-link row share one OnWeiboClickListener type.
		// That listener decides between the in-app feed screen and the plain web link.
		weiboLayout.setOnClickListener(new OnWeiboClickListener(SINAWEIBO));
		weiboContent = (TextView) findViewById(R.id.weibo_content);
		weiboSiteView = (LinearLayout) findViewById(R.id.weibo_web_view);
		weiboSiteView.setOnClickListener(new OnWeiboClickListener(SINAWEIBO));
		weiboSite = (TextView) findViewById(R.id.weibo_web);
		personalWebSiteLayout = (LinearLayout) findViewById(R.id.personal_website_view);
		personalWebSiteLayout.setOnClickListener(onPersonalWebSiteClickListener);
		personalWebSite = (TextView) findViewById(R.id.personal_website);
		mobilePhoneView = (LinearLayout) findViewById(R.id.mobile_phone_view);
		mobilePhoneView.setOnClickListener(onPhoneClickListener);
		phone = (TextView) findViewById(R.id.phone);
		emailLayout = (LinearLayout) findViewById(R.id.email_view);
		emailLayout.setOnClickListener(onEmailClickListener);
		email = (TextView) findViewById(R.id.email);
		qqLayout = (LinearLayout) findViewById(R.id.qq_view);
		qq = (TextView) findViewById(R.id.qq);
		currentWork = (LinearLayout) findViewById(R.id.current_comp);
		currentComImageView = (ImageView) findViewById(R.id.current_comp_line);
		photoAlbumGridView = (MyGridView) findViewById(R.id.pictures);
		photoAlbumGridView.setHaveScrollbar(false);
		photoAlbumGridView.setOnItemClickListener(onPhotoAlbumItemClickListener);

		weiboSiteRightIcon = (ImageView) findViewById(R.id.right_icon);
		tencentWeiboSiteRightIcon = (ImageView) findViewById(R.id.tencent_right_icon);
		phoneRightIcon = (ImageView) findViewById(R.id.phone_right_icon);
		emailRightIcon = (ImageView) findViewById(R.id.email_right_icon);
		webSiteRightIcon = (ImageView) findViewById(R.id.website_right_icon);

		userCompanyPosition = (TextView) findViewById(R.id.user_company_position);
		lineImageView3 = (ImageView) findViewById(R.id.line3);
		everComLayout = (LinearLayout) findViewById(R.id.ever_comp);
		// The key strings passed to OnWorkInfoClick must match those compared in its onClick().
		// Each key selects which of userwork, position, industry, everwork or schoolName the
		// tapped row shows in its dialog.
		everComLayout.setOnClickListener(new OnWorkInfoClick("everwork"));
		everComPicImageView = (ImageView) findViewById(R.id.ever_company_pic);
		everComNamePosiTextView = (TextView) findViewById(R.id.ever_company_name);
		everCompLine = (ImageView) findViewById(R.id.ever_current_comp_line);
		schooLayout = (LinearLayout) findViewById(R.id.graduated);
		schooLayout.setOnClickListener(new OnWorkInfoClick("school"));
		schoolNameTextView = (TextView) findViewById(R.id.school_name);
		schoolPicImageView = (ImageView) findViewById(R.id.school_pic);
		schoolLine = (ImageView) findViewById(R.id.school_line);
		companyView = (LinearLayout) findViewById(R.id.company_view);
		companyView.setOnClickListener(new OnWorkInfoClick("company"));
		positionView = (LinearLayout) findViewById(R.id.position_view);
		positionView.setOnClickListener(new OnWorkInfoClick("position"));
		industryView = (LinearLayout) findViewById(R.id.industry_view);
		industryView.setOnClickListener(new OnWorkInfoClick("industry"));

		workinfoCompany = (TextView) findViewById(R.id.workinfo_company);
		workinfoIndustry = (TextView) findViewById(R.id.workinfo_industry);
		workinfoPosition = (TextView) findViewById(R.id.workinfo_position);

		personalWebSiteLine = (ImageView) findViewById(R.id.personal_website_line);
		weiboWebLine = (ImageView) findViewById(R.id.weibo_web_line);
		mobilePhoneLine = (ImageView) findViewById(R.id.mobile_phone_line);
		emailLine = (ImageView) findViewById(R.id.email_line);

		userFriendNum = (TextView) findViewById(R.id.common_zazzer_friend_num);
		commonWeiboFriendNum = (TextView) findViewById(R.id.common_weibo_friend_num);

		// The send-card button gets its listener in initial(), once the friend and pending-apply
		// state is known. The message button's listener is fixed here.
		sendFoxcardButton = (Button) findViewById(R.id.send_foxcard);
		sendMessageButton = (Button) findViewById(R.id.send_message);
		sendMessageButton.setOnClickListener(onSendMessageClickListener);
		sendView = (LinearLayout) findViewById(R.id.send_view);

		weiboIcon = (ImageView) findViewById(R.id.weibo_icon);
		tipIcon = (ImageView) findViewById(R.id.tip_icon);
		websiteIcon = (ImageView) findViewById(R.id.website_icon);
		weibowebIcon = (ImageView) findViewById(R.id.weibo_web_icon);
		phoneIcon = (ImageView) findViewById(R.id.phone_icon);
		emailIcon = (ImageView) findViewById(R.id.email_icon);
		qqIcon = (ImageView) findViewById(R.id.qq_icon);
		tencentWeiboNumIcon = (ImageView) findViewById(R.id.tencent_weibo_num);
		tencentWeiboIcon = (ImageView) findViewById(R.id.tencent_weibo_web_icon);
		tencentWeiboInfoIcon = (ImageView) findViewById(R.id.tencent_weibo_icon);

		tencentWeiboLayout = (LinearLayout) findViewById(R.id.tencent_weibo_listeners_view);
		tencentWeiboListenerTextView = (TextView) findViewById(R.id.tencent_weibo_followers_num);
		tencentWeiboInfoLayout = (LinearLayout) findViewById(R.id.tencent_weibo_info_view);
		tencentWeiboInfoLayout.setOnClickListener(new OnWeiboClickListener(TENCENTWEIBO));
		tencentWeiboContent = (TextView) findViewById(R.id.tencent_weibo_content);
		tencentWeiboUserName = (TextView) findViewById(R.id.tencent_weibo_name);
		tencentWeiboTime = (TextView) findViewById(R.id.tencent_weibo_time);
		tencentWeiboSiteLayout = (LinearLayout) findViewById(R.id.tencent_weibo_web_view);
		tencentWeiboSiteLayout.setOnClickListener(new OnWeiboClickListener(TENCENTWEIBO));
		tencentWeiboSite = (TextView) findViewById(R.id.tencent_weibo_web);
		tencentWeiboWebLine = (ImageView) findViewById(R.id.tencent_weibo_web_line);
		renrenFriendsLayout = (LinearLayout) findViewById(R.id.renren_friends_view);
		renrenFriendsNumTextView = (TextView) findViewById(R.id.renren_friends_num_text);
		renrenFeedLayout = (LinearLayout) findViewById(R.id.renren_feed_info_view);
		renrenFeedLayout.setOnClickListener(new OnWeiboClickListener(RENREN_FEED));
		renrenFeedContent = (TextView) findViewById(R.id.renren_feed_content);
		renrenFeedName = (TextView) findViewById(R.id.renren_name);
		renrenFeedTime = (TextView) findViewById(R.id.renren_feed_time);
		renrenWebLine = (ImageView) findViewById(R.id.renren_web_line);
		renrenWebSiteLayout = (LinearLayout) findViewById(R.id.renren_web_view);
		renrenWebSiteLayout.setOnClickListener(new OnWeiboClickListener(RENREN_FEED));
		renrenWebSiteTextView = (TextView) findViewById(R.id.renren_web_text);
		renrenWebSiteRightIcon = (ImageView) findViewById(R.id.renren_web_right_icon);

		commonTencentWeiboFriendGridView = (MyGridView) findViewById(R.id.common_tencent_weibo_friends);
		commonTencentWeiboFriendGridView.setHaveScrollbar(false);
		commonTencentWeiboFriendGridView
				.setOnItemClickListener(onCommonTencentWeiboFriendClickListener);
		commonTencentWeiboFriendLayout = (LinearLayout) findViewById(R.id.common_tencent_weibo_friend_view);
		commonTencentWeiboFriendNum = (TextView) findViewById(R.id.common_tencent_weibo_friend_num);

		commonRenRenFriendGridView = (MyGridView) findViewById(R.id.common_renren_friends);
		commonRenRenFriendGridView.setHaveScrollbar(false);
		commonRenRenFriendGridView.setOnItemClickListener(onCommonRenRenFriendClickListener);
		commonRenRenFriendLayout = (LinearLayout) findViewById(R.id.common_renren_friend_view);
		commonRenRenFriendNum = (TextView) findViewById(R.id.common_renren_friend_num);
		renrenFeedIcon = (ImageView) findViewById(R.id.renren_feed_icon);
		renrenNumIcon = (ImageView) findViewById(R.id.renren_friends_num);
		renrenUrlIcon = (ImageView) findViewById(R.id.renren_web_icon);

		// initial() needs identityInfo and every view above to be bound already, so it must stay
		// the last step of ensureUi().
		initial();
	}

	/**
	 * After the ensureUi, run initial() first.
	 * 
	 */
	public void initial() {
		basicInfoSet();
		// Own card: it is forced to view-only, the right arrows are hidden and the website, weibo,
		// Tencent, RenRen, phone and email rows stop being clickable. Tapping your own details
		// therefore launches no link, call or mail.
		if (identityInfo.getUserId() == PreferencesUtil.getMyId()) {
			isMyself = true;
			isOnlyShowInfo = true;
			weiboSiteRightIcon.setVisibility(View.GONE);
			webSiteRightIcon.setVisibility(View.GONE);
			emailRightIcon.setVisibility(View.GONE);
			phoneRightIcon.setVisibility(View.GONE);
			tencentWeiboSiteRightIcon.setVisibility(View.GONE);
			renrenWebSiteRightIcon.setVisibility(View.GONE);
			emailLayout.setClickable(false);
			mobilePhoneView.setClickable(false);
			personalWebSiteLayout.setClickable(false);
			weiboSiteView.setClickable(false);
			tencentWeiboSiteLayout.setClickable(false);
			renrenWebSiteLayout.setClickable(false);
		}

		// isFriend and isBlackUser come from local providers before any network data arrives. They
		// drive the buttons below, startAnimation() and most click listeners, and nothing in this
		// class clears them again.
		if (Application.getUserFriendProvider().isFriend(identityInfo.getUserId())) {
			isFriend = true;
		}
		if (Application.getBlackUserProvider().isBlackUser(identityInfo.getUserId())) {
			isBlackUser = true;
		}
		// Blocked users and view-only cards get no action buttons. Friends get messaging and
		// contact import. Anyone else gets the send-card button, which is disabled and relabelled
		// awaiting_reply while the identity is in the pending-apply list.
		if (isOnlyShowInfo || isBlackUser) {
		} else {
			if (isFriend) {
				sendMessageButton.setVisibility(View.VISIBLE);
				importToCButton.setVisibility(View.VISIBLE);
			} else {
				sendFoxcardButton.setVisibility(View.VISIBLE);
				boolean enabled = Application.getUserApplyProvider().getApplyUsers()
						.contains(identityInfo) ? false : true;
				sendFoxcardButton.setText(enabled ? R.string.send_card : R.string.awaiting_reply);
				sendFoxcardButton.setOnClickListener(new OnSendFoxCardClickListener(this,
						identityInfo, false));
				sendFoxcardButton.setEnabled(enabled);
			}
		}
		// Plays the header's entrance animation and shows any cached head image before the detail
		// fetch has returned.
		startAnimation();
		fetchBitmap();
	}

	/**
	 * Fills the name and the note from the current identityInfo. initial() calls it with the
	 * intent's identity, and onRefreshOk() calls it with the fetched identity. An empty note
	 * leaves whatever text the view already had.
	 */
	public void basicInfoSet() {
		fullName.setText(identityInfo.getFullName());
		if (!TextUtils.isEmpty(identityInfo.getIam())) {
			userNoteTextView.setText(identityInfo.getIam());
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// The confirmation runs Import2ContactTask only after the user taps OK, and a toast
		// confirms success. This task is not added to taskManager.
		if (id == DIALOG_IMPORT_CONFIRM) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.import_contact);
			builder.setMessage(R.string.import_prompt);
			builder.setNegativeButton(R.string.cancel, null);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					new Import2ContactTask(ShowUserIdentityActity.this, identityInfo) {

						@Override
						protected void onExecuteOk() {
							super.onExecuteOk();

							WidgetUtil.ToastMessage(ShowUserIdentityActity.this,
									R.string.import_ok);
						}
					}.execute();
				}
			});
			dialog = builder.create();
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected String getActivityTitle() {
		return identityInfo.getFullName();
	}

	@Override
	protected int getLayout() {
		return R.layout.show_user_identity_activity_now;
	}

	private Statuses statuses;
	/**
	 * Starts as the intent's identity and is replaced by userDetailInfo.getIdentityInfo() in
	 * onRefreshOk(). Listeners and task callbacks read whichever copy is current when they run.
	 */
	private IdentityInfo identityInfo;
	/**
	 * Collects the background tasks so that onDestroy() can cancel them together. Each fetch
	 * method adds its task even when execute() throws.
	 */
	private TaskManager taskManager = new TaskManager();
	private List<UserInterestsInfo> userInterestsInfos;
	private List<UserSkillInfo> userSkillInfos;
	private List<UserSchoolInfo> userSchoolInfos;
	private List<UserWorkInfo> userWorkInfos;
	private List<UserPlaceInfo> userPlaceInfos;
	private List<PhotoAlbumInfo> albumInfos;
	private List<CommonFriendInfo> commonFriends;
	private List<CommonRenRenFriendInfo> commonRenRenFriendInfos;
	private CommonTencentWeiboFriendData commonTencentWeiboFriendData;
	private boolean isFriend;
	private boolean isOnlyShowInfo;
	private boolean isMyself;
	/**
	 * Header toggle state for onImageClickListener. True means the header is showing and the next
	 * tap hides it; it starts true because initial() plays the entrance animation.
	 */
	private boolean isClicked = true;
	/**
	 * emailCount, phoneString and qqNum hold the email, phone and getIm() values of the identity
	 * passed in the intent.
	 */
	private String emailCount;
	private String phoneString;
	private String qqNum;
	/**
	 * Work and school values set while rendering in onRefreshOk(). OnWorkInfoClick uses them as
	 * dialog titles and search text. The header animations test userwork and position to decide
	 * whether to animate the company line.
	 */
	private String everwork;
	private String userwork;
	private String position;
	private String industry;
	private String schoolName;
	/**
	 * Result of onRefresh(). When it is null, onRefreshOk() only shows a connection-error toast
	 * and renders nothing.
	 */
	private UserDetailInfo userDetailInfo;
	/**
	 * photoSubList is what the album grid shows. imageUrlList keeps every album URL without the
	 * size suffix, in the same order, so any grid position below five indexes it directly.
	 */
	private List<ImageAndText> photoSubList;
	private List<String> imageUrlList;

	@Override
	public void onPreRefresh() {
		super.onPreRefresh();

		// The title's right action (block or report) stays hidden while loading. onRefreshOk()
		// shows it again for another user who is not blocked. onRefreshFailed() shows it for any
		// user who is not blocked.
		setTitleProgressBarVisible(true);
		setRightActionVisible(false);
	}

	@Override
	public void onRefresh() throws FoxflyException {

		StopWatch watch = new StopWatch();
		// The viewer's own details are fetched once and then cached in DataUtil. onRefreshOk()
		// needs them to match common tags and returns early for another user's card when they are
		// missing.
		if (DataUtil.getUserDetails() == null) {
			DataUtil.setUserDetails(Application.getServiceProvider().getMyDetailInfo(PreferencesUtil.getMyId(),
					Application.getUserIdentityProvider().getCurrentIdentity().getIdentityId()));
			log.debug(String.format("查看用户名片时，获取自己的信息使用了: %d (ms)", watch.getLatestElapsed()));
		}
		// 看自己的信息
		if (isMyself) {
			// An own card reuses the cached details, with no second request.
			userDetailInfo = DataUtil.getUserDetails();
		}
		// 看别人的
		else {
			// 有一个sns && 有一个腾讯 && 有一个人人
			if (!TextUtils.isEmpty(PreferencesUtil.getSnsAccount())
					&& !TextUtils.isEmpty(PreferencesUtil.getTencentWeiboOpenId())
					&& PreferencesUtil.getRenRenUid() > 0
					// friends
					&& !TextUtils.isEmpty(identityInfo.getSnsAccount())
					&& !TextUtils.isEmpty(identityInfo.getTencentWeiboOpenid())
					&& identityInfo.getRenrenUid() > 0) {
				// Both sides have all three services. The branches below try each pair of
				// services, then each single service, then none. A service counts only when the
				// viewer's stored account and the target's are both present: a non-empty string,
				// or a RenRen uid above zero. For example, if both sides have Sina and RenRen but
				// the target has no Tencent openid, the first two tests fail and the
				// Sina-plus-RenRen call is made.
				userDetailInfo = Application.getServiceProvider().getUserDetailInfoByIdentityId(
						identityInfo.getUserId(), identityInfo.getIdentityId());
			} else if (!TextUtils.isEmpty(PreferencesUtil.getSnsAccount())
					&& !TextUtils.isEmpty(identityInfo.getSnsAccount())
					&& !TextUtils.isEmpty(PreferencesUtil.getTencentWeiboOpenId())
					&& !TextUtils.isEmpty(identityInfo.getTencentWeiboOpenid())) {

				userDetailInfo = Application
						.getServiceProvider()
						.getUserDetailInfoByIdentityIdWithSnscountAndTencentWeiboOpenId(
								identityInfo.getUserId(), identityInfo.getIdentityId());

			} else if (!TextUtils.isEmpty(PreferencesUtil.getSnsAccount())
					&& !TextUtils.isEmpty(identityInfo.getSnsAccount())
					&& PreferencesUtil.getRenRenUid() > 0 && identityInfo.getRenrenUid() > 0) {
				userDetailInfo = Application.getServiceProvider()
						.getUserDetailInfoByIdentityIdWithSnscountAndRenRenUid(
								identityInfo.getUserId(), identityInfo.getIdentityId());

			} else if (!TextUtils.isEmpty(PreferencesUtil.getTencentWeiboOpenId())
					&& !TextUtils.isEmpty(identityInfo.getTencentWeiboOpenid())
					&& PreferencesUtil.getRenRenUid() > 0 && identityInfo.getRenrenUid() > 0) {
				userDetailInfo = Application
						.getServiceProvider()
						.getUserDetailInfoByIdentityIdWithTencentWeiboOpenIdAndRenRenUid(
								identityInfo.getUserId(), identityInfo.getIdentityId());

			} else if (!TextUtils.isEmpty(PreferencesUtil.getSnsAccount())
					&& !TextUtils.isEmpty(identityInfo.getSnsAccount())) {
				userDetailInfo = Application.getServiceProvider()
						.getUserDetailInfoByIdentityIdWithSnscount(identityInfo.getUserId(),
								identityInfo.getIdentityId());
			} else if (!TextUtils.isEmpty(PreferencesUtil.getTencentWeiboOpenId())
					&& !TextUtils.isEmpty(identityInfo.getTencentWeiboOpenid())) {
				userDetailInfo = Application.getServiceProvider()
						.getUserDetailInfoByIdentityIdWithOpenId(identityInfo.getUserId(),
								identityInfo.getIdentityId());
			} else if (PreferencesUtil.getRenRenUid() > 0 && identityInfo.getRenrenUid() > 0) {
				userDetailInfo = Application.getServiceProvider()
						.getUserDetailInfoByIdentityIdWithRenRenUid(identityInfo.getUserId(),
								identityInfo.getIdentityId());
			} else {
				// Reached when no single service is linked on both sides. For example, the viewer
				// has only Tencent and the target only RenRen.
				userDetailInfo = Application.getServiceProvider().getNoSnsAccountDetailInfo(
						identityInfo.getUserId(), identityInfo.getIdentityId());
			}
		}// end 别人的
		log.debug(String.format("从远程获取用户信息使用了: %d (ms)", watch.getLatestElapsed()));
	}

	/**
	 * Friend-list result from FetchMoreUserFriendsTask. onUserFriendGridviewClickListener indexes
	 * its users and forwards the whole object to UserFriendsActivity.
	 */
	private NearbyUserInfo nearbyUserInfo;
	/**
	 * One handle per background task. A new task is created only when the previous one is null or
	 * not RUNNING, so repeated calls during a fetch start no duplicate.
	 */
	private FetchMoreUserFriendsTask fetchUserFriendInfosTask;
	private FetchUserWeiboInfoTask fetchUserWeiboInfoTask;
	private FetchUserTencentWeiboInfoTask fetchUserTencentWeiboInfoTask;
	private FetchUserRenRenFeedInfoTask fetchUserRenRenFeedInfoTask;
	private UpdateUserDetailInfoTask updateUserDetailInfoTask;

	@Override
	public void onRefreshOk() {
		super.onRefreshOk();

		setTitleProgressBarVisible(false);
		// The right action comes back only for another user who is not blocked.
		if (!isMyself && !isBlackUser) {
			setRightActionVisible(true);
		}
		if (userDetailInfo == null) {
			WidgetUtil.ToastMessage(this, R.string.connection_error);
		} else {
			// From here on, identityInfo is the server's copy. The contact rows, feed checks,
			// header animations and listeners all read it.
			identityInfo = userDetailInfo.getIdentityInfo();
			if (!isMyself) {
				UserDetailInfo myDetailInfo = DataUtil.getUserDetails();
				// Without the viewer's cached details, nothing else is rendered for another user's
				// card, not even the counts or photos.
				if (myDetailInfo == null) {
					return;
				}
				myTagInfos = myDetailInfo.getMyTagInfos();
				targetTagInfos = userDetailInfo.getTargetTagInfos();
				// Common tags: for each of the viewer's tags, the first target tag with the same
				// id adds that tag once, and the viewer's order is kept. commonTagPicUrls stays
				// index-aligned with commonTagInfos. Example: mine [A, B, C] and theirs [C, A]
				// give [A, C].
				if (myTagInfos != null && targetTagInfos != null && myTagInfos.size() > 0
						&& targetTagInfos.size() > 0) {
					commonTagInfos = new ArrayList<TagInfo>();
					commonTagPicUrls = new ArrayList<String>();
					for (int i = 0; i < myTagInfos.size(); i++) {
						for (int j = 0; j < targetTagInfos.size(); j++) {
							if (myTagInfos.get(i).getTagId() == targetTagInfos.get(j).getTagId()) {
								commonTagInfos.add(myTagInfos.get(i));
								commonTagPicUrls.add(myTagInfos.get(i).getPicUrl());
								break;
							}
						}
					}
				}
				connectionsNum.setText(String.format(getString(R.string.nearby_user_contact_format),
						userDetailInfo.getFriendsCount()));
				// The gold score shows only when it is nonzero. The Sina follower, Tencent
				// listener and RenRen friend counts show only when above zero.
				if (userDetailInfo.getGoldScore() != 0) {
					goldenNum.setText(String.format(getString(R.string.golden_num_format),
							userDetailInfo.getGoldScore()));
					goldenIcon.setVisibility(View.VISIBLE);
				}
				if (userDetailInfo.getWeiboFollowerCount() > 0) {
					weiboFollowsLayout.setVisibility(View.VISIBLE);
					weiboFollowsNum.setText(String.format(
							getString(R.string.nearby_user_common_weibo_friend),
							userDetailInfo.getWeiboFollowerCount()));
				}
				if (userDetailInfo.getTencentWeiboFansCount() > 0) {
					tencentWeiboLayout.setVisibility(View.VISIBLE);
					tencentWeiboListenerTextView.setText(String.format(
							getString(R.string.tencent_weibo_listeners),
							userDetailInfo.getTencentWeiboFansCount()));
				}
				if (userDetailInfo.getRenrenFriendsCount() > 0) {
					renrenFriendsLayout.setVisibility(View.VISIBLE);
					renrenFriendsNumTextView.setText(String.format(
							getString(R.string.renren_friends_format),
							userDetailInfo.getRenrenFriendsCount()));
				}
				// Album grid: every thumbnail gets the "?type=small" suffix, while imageUrlList
				// keeps the bare URLs. Up to six photos are shown as they are. Seven or more show
				// the first five plus a "more" cell of entity type 10000, so nine photos give five
				// thumbnails and the cell.
				albumInfos = userDetailInfo.getPhotoAlbumInfos();
				if (albumInfos != null && albumInfos.size() > 0) {
					imageUrlList = new ArrayList<String>();
					userPicturesLayout.setVisibility(View.VISIBLE);
					List<ImageAndText> photoList = new ArrayList<ImageAndText>();
					int len = albumInfos.size();
					for (int i = 0; i < len; i++) {
						String urlString = albumInfos.get(i).getPicUrl();
						imageUrlList.add(urlString);
						photoList.add(new ImageAndText(urlString + "?type=small", null, 0));
					}
					if (len > 6) {
						photoSubList = new ArrayList<ImageAndText>(photoList.subList(0, 5));
						photoSubList.add(new ImageAndText("canshowmore", null, 10000, 10000));
					} else {
						photoSubList = photoList;
					}
					photoAlbumGridView.setAdapter(new ImageAndTextListAdapter(this, photoSubList));
				}
			} else {
				// Own card: the connections label uses the local friend count instead of the
				// server's.
				connectionsNum.setText(String.format(getString(R.string.nearby_user_contact_format),
						Application.getUserFriendProvider().getFriendCount()));
				// Each own count is stored only while the stored value is still zero, and the view
				// always shows the stored value. For example, stored gold 0 and fetched 30 stores
				// and shows 30; a later fetch of 40 still shows 30.
				if (userDetailInfo.getGoldScore() > 0 && PreferencesUtil.getMyGoldenScore() == 0) {
					PreferencesUtil.setMyGoldenScore(userDetailInfo.getGoldScore());
				}
				if (PreferencesUtil.getMyGoldenScore() != 0) {
					goldenNum.setText(String.format(getString(R.string.golden_num_format),
							PreferencesUtil.getMyGoldenScore()));
					goldenIcon.setVisibility(View.VISIBLE);
				}
				if (userDetailInfo.getWeiboFollowerCount() > 0
						&& PreferencesUtil.getMyWeiboFollowCount() == 0) {
					PreferencesUtil.setMyWeiboFollowsCount(userDetailInfo.getWeiboFollowerCount());
				}
				if (PreferencesUtil.getMyWeiboFollowCount() > 0) {
					weiboFollowsLayout.setVisibility(View.VISIBLE);
					weiboFollowsNum.setText(String.format(
							getString(R.string.nearby_user_common_weibo_friend),
							PreferencesUtil.getMyWeiboFollowCount()));
				}
				if (userDetailInfo.getTencentWeiboFansCount() > 0
						&& PreferencesUtil.getMyTencentWeiboListenersCount() == 0) {
					PreferencesUtil.setMyTencentWeiboListenersCount(userDetailInfo.getTencentWeiboFansCount());
				}
				if (PreferencesUtil.getMyTencentWeiboListenersCount() > 0) {
					tencentWeiboLayout.setVisibility(View.VISIBLE);
					tencentWeiboListenerTextView.setText(String.format(
							getString(R.string.tencent_weibo_listeners),
							PreferencesUtil.getMyTencentWeiboListenersCount()));
				}
				if (userDetailInfo.getRenrenFriendsCount() > 0
						&& PreferencesUtil.getMyRenRenFriendsCount() == 0) {
					PreferencesUtil.setMyRenRenFriendsCount(userDetailInfo.getRenrenFriendsCount());
				}
				if (PreferencesUtil.getMyRenRenFriendsCount() > 0) {
					renrenFriendsLayout.setVisibility(View.VISIBLE);
					renrenFriendsNumTextView.setText(String.format(
							getString(R.string.renren_friends_format),
							PreferencesUtil.getMyRenRenFriendsCount()));
				}
				albumInfos = userDetailInfo.getPhotoAlbumInfos();
				if (albumInfos != null && albumInfos.size() > 0) {
					imageUrlList = new ArrayList<String>();
					userPicturesLayout.setVisibility(View.VISIBLE);
					List<ImageAndText> photoList = new ArrayList<ImageAndText>();
					int len = albumInfos.size();
					for (int i = 0; i < len; i++) {
						String urlString = albumInfos.get(i).getPicUrl();
						imageUrlList.add(urlString);
						photoList.add(new ImageAndText(urlString + "?type=small", null, 0));
					}
					if (len > 6) {
						photoSubList = new ArrayList<ImageAndText>(photoList.subList(0, 5));
						photoSubList.add(new ImageAndText("canshowmore", null, 10000, 10000));
					} else {
						photoSubList = photoList;
					}
					photoAlbumGridView.setAdapter(new ImageAndTextListAdapter(this, photoSubList));
					// Caches the bare URLs as one comma-joined string, so that a later fetch with
					// no albums can still rebuild the grid.
					PreferencesUtil.setMyPhotoList(TextUtil.getDelimiterSeperatedString(",", imageUrlList));
				} else {
					// 使用本地缓存的相册地址
					String myPhotoList = PreferencesUtil.getMyPhotoList();
					if (!TextUtils.isEmpty(myPhotoList)) {
						// Splitting on commas requires that no cached URL contains a comma. The
						// rebuilt grid follows the same five-plus-more rule, and imageUrlList is
						// refilled so that taps still line up.
						String[] photoUrls = TextUtils.split(myPhotoList, ",");
						imageUrlList = new ArrayList<String>();
						userPicturesLayout.setVisibility(View.VISIBLE);
						List<ImageAndText> photoList = new ArrayList<ImageAndText>();
						int len = photoUrls.length;
						for (int i = 0; i < len; i++) {
							String imageUrl = photoUrls[i];
							imageUrlList.add(imageUrl);
							photoList.add(new ImageAndText(imageUrl + "?type=small", null, 0));
						}
						if (len > 6) {
							photoSubList = new ArrayList<ImageAndText>(photoList.subList(0, 5));
							photoSubList.add(new ImageAndText("canshowmore", null, 10000, 10000));
						} else {
							photoSubList = photoList;
						}
						photoAlbumGridView.setAdapter(new ImageAndTextListAdapter(this, photoSubList));
					}
				}
			}
			connIcon.setVisibility(View.VISIBLE);

			// The latest tip shows only for a nonzero type id with a non-empty tip type. The span
			// runs from 0 to the type length + 2, covering "#type#". For example, type "News" (4
			// characters) colors the first 6 characters blue and leaves the content after them in
			// the default color.
			if (identityInfo.getTypeId() != 0 && !TextUtils.isEmpty(identityInfo.getTipType())) {
				latestFeedLayout.setVisibility(View.VISIBLE);
				latestTipLayout.setVisibility(View.VISIBLE);
				latestTipSubjecTextView.setText(identityInfo.getTipSubject());
				SpannableStringBuilder ssb = new SpannableStringBuilder("#"
						+ identityInfo.getTipType() + "#" + identityInfo.getTipContent());
				ssb.setSpan(
						new ForegroundColorSpan(ResourceUtil.getColor(R.color.blue)),
						0,
						identityInfo.getTipType().length() + 2,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				latestTipContent.setText(ssb);
			}

			// The detail grid always gets the full list. The compact grid gets five tags plus a
			// type-100 "more" cell whose last value is the total minus five. For example, 9 common
			// tags show 5 tags and a cell carrying 4.
			if (commonTagInfos != null && commonTagInfos.size() > 0) {
				commonTagLayout.setVisibility(View.VISIBLE);
				List<ImageAndText> commonTagsList = new ArrayList<ImageAndText>();
				for (int i = 0; i < commonTagInfos.size(); i++) {
					commonTagsList.add(new ImageAndText(commonTagPicUrls.get(i) + "?type=small",
							commonTagInfos.get(i).getTagName(), commonTagInfos.get(i)
									.getEntityTypeId()));
				}
				detailCommonTagGridView.setAdapter(new ImageAndTextListAdapter(this,
						commonTagsList));
				if (commonTagsList.size() > 6) {
					commontagSubList = new ArrayList<ImageAndText>(commonTagsList.subList(0, 5));
					commontagSubList.add(new ImageAndText("canshowmore", getString(R.string.more),
							100, commonTagsList.size() - 5));
				} else {
					commontagSubList = commonTagsList;
				}

				commonTagGridView.setAdapter(new ImageAndTextListAdapter(this, commontagSubList));
			}

			// Tencent common listeners: both the count in the label and the over-six test come
			// from getAllPageCount(). When that value exceeds six, five faces are shown, followed
			// by a 10000 "more" cell.
			commonTencentWeiboFriendData = userDetailInfo.getTencentWeiboCommonFans();
			if (commonTencentWeiboFriendData != null
					&& !Utils.isEmpty(commonTencentWeiboFriendData
							.getCommonTencentWeiboFriendInfos())) {
				int commontf = commonTencentWeiboFriendData.getAllPageCount();
				List<CommonTencentWeiboFriendInfo> commonTencentWeiboFriendInfos = commonTencentWeiboFriendData
						.getCommonTencentWeiboFriendInfos();
				commonTencentWeiboFriendLayout.setVisibility(View.VISIBLE);
				commonTencentWeiboFriendNum.setText(String.format(
						getString(R.string.tencent_common_listeners), commontf));
				List<ImageAndText> commontwfList = new ArrayList<ImageAndText>();
				int siz = commontf;
				if (commontf > 6) {
					commonTencentWeiboFriendInfos = commonTencentWeiboFriendInfos.subList(0, 5);
					siz = 5;
				}
				for (int i = 0; i < siz; i++) {
					CommonTencentWeiboFriendInfo commonTencentWeiboFriendInfo = commonTencentWeiboFriendInfos.get(i);
					commontwfList.add(new ImageAndText(commonTencentWeiboFriendInfo.getHead(),
							commonTencentWeiboFriendInfo.getNick(), 0));
				}
				if (commontf > 6) {
					commontwfList.add(new ImageAndText("canshowmore", null, 10000, 10000));
				}
				commonTencentWeiboFriendGridView.setAdapter(new ImageAndTextListAdapter(this,
						commontwfList));
			}

			// Common Sina friends: the label shows the full size before the field is cut to five,
			// which happens only when there are more than six. The grid's listener ignores the
			// position, so any cell opens the common-friends screen.
			commonFriends = userDetailInfo.getCommonFriendInfos();
			if (!Utils.isEmpty(commonFriends)) {
				int commonwf = commonFriends.size();
				commonWeiboFriendLayout.setVisibility(View.VISIBLE);
				commonWeiboFriendNum.setText(String.format(
						getString(R.string.common_wf_num_formate), commonwf));
				List<ImageAndText> fList = new ArrayList<ImageAndText>();
				int siz = commonwf;
				if (commonwf > 6) {
					commonFriends = commonFriends.subList(0, 5);
					siz = 5;
				}
				for (int i = 0; i < siz; i++) {
					CommonFriendInfo commonFriendInfo = commonFriends.get(i);
					fList.add(new ImageAndText(commonFriendInfo.getUserLink(), commonFriendInfo
							.getName(), 0));
				}
				if (commonwf > 6) {
					fList.add(new ImageAndText("canshowmore", null, 10000, 10000));
				}
				commonWeiboFriendGridView.setAdapter(new ImageAndTextListAdapter(this, fList));
			}

			// Common RenRen friends follow the same pattern: full count in the label, five faces
			// plus a 10000 cell above six, and any tap opens the RenRen common-friends screen.
			commonRenRenFriendInfos = userDetailInfo.getCommonRenRenFriendInfos();
			if (!Utils.isEmpty(commonRenRenFriendInfos)) {
				int commonrf = commonRenRenFriendInfos.size();
				commonRenRenFriendLayout.setVisibility(View.VISIBLE);
				commonRenRenFriendNum.setText(String.format(
						getString(R.string.renren_common_friends), commonrf));
				List<ImageAndText> fList = new ArrayList<ImageAndText>();
				int siz = commonrf;
				if (commonrf > 6) {
					commonRenRenFriendInfos = commonRenRenFriendInfos.subList(0, 5);
					siz = 5;
				}
				for (int i = 0; i < siz; i++) {
					CommonRenRenFriendInfo commonRenRenFriendInfo = commonRenRenFriendInfos.get(i);
					fList.add(new ImageAndText(commonRenRenFriendInfo.getMainurl(),
							commonRenRenFriendInfo.getName(), 0));
				}
				if (commonrf > 6) {
					fList.add(new ImageAndText("canshowmore", null, 10000, 10000));
				}
				commonRenRenFriendGridView.setAdapter(new ImageAndTextListAdapter(this, fList));
			}

			// The work section appears if any of the work, school or skill lists is non-empty.
			// Entries with getCurrented() 1 fill the current company, position and industry rows,
			// and entries with 0 fill the former-company row. When several entries have the same
			// flag, their values are written in list order, so the fields end up holding the last
			// one.
			userWorkInfos = userDetailInfo.getUserWorkInfos();
			userSchoolInfos = userDetailInfo.getUserSchoolInfos();
			userSkillInfos = userDetailInfo.getUserSkillInfos();
			if ((userWorkInfos != null && userWorkInfos.size() > 0)
					|| (userSchoolInfos != null && userSchoolInfos.size() > 0)
					|| (userSkillInfos != null && userSkillInfos.size() > 0)) {
				workInfoLayout.setVisibility(View.VISIBLE);
				if (userWorkInfos != null && userWorkInfos.size() > 0) {
					for (int i = 0; i < userWorkInfos.size(); i++) {
						if (userWorkInfos.get(i).getCurrented() == 1) {
							userwork = userWorkInfos.get(i).getCompanyName();
							position = userWorkInfos.get(i).getPositionName();
							industry = userWorkInfos.get(i).getIndustryName();
							if (!TextUtils.isEmpty(userwork) || !TextUtils.isEmpty(position)
									|| !TextUtils.isEmpty(industry)) {
								currentWork.setVisibility(View.VISIBLE);
								currentComImageView.setVisibility(View.VISIBLE);
								if (!TextUtils.isEmpty(userwork)) {
									companyView.setVisibility(View.VISIBLE);
									workinfoCompany.setText(userwork);
								}
								if (!TextUtils.isEmpty(position)) {
									positionView.setVisibility(View.VISIBLE);
									workinfoPosition.setText(position);
								}
								if (!TextUtils.isEmpty(industry)) {
									industryView.setVisibility(View.VISIBLE);
									workinfoIndustry.setText(industry);
								}
							}
							// The company logo is requested only when a company name exists. Every
							// tag of entity type 2 that has a picture is passed to setRemoteImage
							// in turn, with the "?type=tiny" suffix.
							if (!TextUtils.isEmpty(userwork)) {
								List<TagForUserDetailInfo> tagForUserDetailInfos = userWorkInfos.get(i)
										.getTagForUserDetailInfos();
								if (tagForUserDetailInfos != null
										&& tagForUserDetailInfos.size() > 0) {
									for (int j = 0; j < tagForUserDetailInfos.size(); j++) {
										if (tagForUserDetailInfos.get(j).getEntityTypeId() == 2) {
											String picurl = tagForUserDetailInfos.get(j).getPicUrl();
											if (!TextUtils.isEmpty(picurl)) {
												ImageUtil.setRemoteImage(companyPicImageView,
														picurl + "?type=tiny", 3, false);
											}
										}
									}
								}
							}
						} else if (userWorkInfos.get(i).getCurrented() == 0) {
							// A former company shows its row and divider only when the name is
							// non-empty, and its logo comes from type-2 tags as for the current
							// company.
							everwork = userWorkInfos.get(i).getCompanyName();
							if (!TextUtils.isEmpty(everwork)) {
								everComLayout.setVisibility(View.VISIBLE);
								everCompLine.setVisibility(View.VISIBLE);
								everComNamePosiTextView.setText(everwork);
								List<TagForUserDetailInfo> tagForUserDetailInfos = userWorkInfos.get(i)
										.getTagForUserDetailInfos();
								if (tagForUserDetailInfos != null
										&& tagForUserDetailInfos.size() > 0) {
									for (int j = 0; j < tagForUserDetailInfos.size(); j++) {
										if (tagForUserDetailInfos.get(j).getEntityTypeId() == 2) {
											String picurl = tagForUserDetailInfos.get(j).getPicUrl();
											if (!TextUtils.isEmpty(picurl)) {
												ImageUtil.setRemoteImage(everComPicImageView,
														picurl + "?type=tiny", 3, false);
											}
										}
									}
								}
							}
						}
					}
				}

				// The school row uses only the first school and that school's first tag, and it
				// needs at least one tag to appear. schoolName is kept for OnWorkInfoClick and for
				// the divider choice below.
				if (userSchoolInfos != null
						&& userSchoolInfos.size() > 0
						&& userSchoolInfos.get(0).getTagForUserDetailInfos() != null
						&& userSchoolInfos.get(0).getTagForUserDetailInfos().size() > 0) {
					schooLayout.setVisibility(View.VISIBLE);
					schoolLine.setVisibility(View.VISIBLE);

					String picurl = userSchoolInfos.get(0).getTagForUserDetailInfos().get(0)
							.getPicUrl();
					if (!TextUtils.isEmpty(picurl)) {
						ImageUtil.setRemoteImage(schoolPicImageView,
								picurl + "?type=tiny", 3, false);
					}
					schoolName = userSchoolInfos.get(0).getTagForUserDetailInfos().get(0).getName();
					schoolNameTextView.setText(schoolName);
				}
				// Skills flatten every tag of every skill entry into one list of entity type 5.
				// With more than six, the compact grid shows five plus a type-101 "more" cell
				// carrying the total minus five.
				if (userSkillInfos != null && userSkillInfos.size() > 0) {
					List<ImageAndText> sList = new ArrayList<ImageAndText>();
					skillLayout.setVisibility(View.VISIBLE);
					for (int i = 0; i < userSkillInfos.size(); i++) {
						if (userSkillInfos.get(i).getTagForUserDetailInfos() != null
								&& userSkillInfos.get(i).getTagForUserDetailInfos().size() > 0) {
							for (int j = 0; j < userSkillInfos.get(i).getTagForUserDetailInfos()
									.size(); j++) {
								sList.add(new ImageAndText(userSkillInfos.get(i)
										.getTagForUserDetailInfos().get(j).getPicUrl() + "?type=small", userSkillInfos
										.get(i).getTagForUserDetailInfos().get(j).getName(),
										5));
							}
						}
					}
					detailSkillGridView.setAdapter(new ImageAndTextListAdapter(ShowUserIdentityActity.this,
							sList));
					if (sList.size() > 6) {
						skillSubList = new ArrayList<ImageAndText>(sList.subList(0, 5));
						skillSubList.add(new ImageAndText("canshowmore", getString(R.string.more),
								101, sList.size() - 5));
					} else {
						skillSubList = sList;
					}
					skillGridView.setAdapter(new ImageAndTextListAdapter(ShowUserIdentityActity.this,
							skillSubList));
				} else {
					// With no skills, only one divider is hidden. It is chosen in the order
					// school, former company, current work, according to which value is present.
					skillLayout.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(schoolName)) {
						schoolLine.setVisibility(View.GONE);
					} else if (!TextUtils.isEmpty(everwork)) {
						everCompLine.setVisibility(View.GONE);
					} else if (!TextUtils.isEmpty(userwork) || !TextUtils.isEmpty(position)
							|| !TextUtils.isEmpty(industry)) {
						currentComImageView.setVisibility(View.GONE);
					}
				}
			}
		
			// Header line under the name: the company label and company, then the position label
			// and position, or whichever of the two is present. Nothing is shown when both are
			// empty.
			if (!TextUtils.isEmpty(userwork) || !TextUtils.isEmpty(position)) {
				lineImageView3.setVisibility(View.VISIBLE);
				userCompanyPosition.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(userwork)
						&& !TextUtils.isEmpty(position)) {
					userCompanyPosition.setText(getString(R.string.user_card_pre_comp) + " "
							+ userwork + "  " + getString(R.string.user_card_pre_posi) + " "
							+ position);

				} else if (!TextUtils.isEmpty(userwork)) {
					userCompanyPosition.setText(getString(R.string.user_card_pre_comp) + " "
							+ userwork);
				} else if (!TextUtils.isEmpty(position)) {
					userCompanyPosition.setText(getString(R.string.user_card_pre_posi) + " "
							+ position);
				} 
			}
			// Interests and places keep each tag's own entity type id, so a grid tap can label it.
			// The compact grids use 102 and 103 for their "more" cells, and iList is reused for
			// places and then for personal info.
			userInterestsInfos = userDetailInfo.getUserInterestsInfos();
			List<ImageAndText> iList;
			if (userInterestsInfos != null && userInterestsInfos.size() > 0) {
				interestLayout.setVisibility(View.VISIBLE);
				iList = new ArrayList<ImageAndText>();
				for (int i = 0; i < userInterestsInfos.size(); i++) {
					if (userInterestsInfos.get(i).getTagForUserDetailInfos() != null
							&& userInterestsInfos.get(i).getTagForUserDetailInfos().size() > 0) {
						for (int j = 0; j < userInterestsInfos.get(i).getTagForUserDetailInfos()
								.size(); j++) {
							iList.add(new ImageAndText(userInterestsInfos.get(i)
									.getTagForUserDetailInfos().get(j).getPicUrl() + "?type=small",
									userInterestsInfos.get(i).getTagForUserDetailInfos().get(j)
											.getName(), userInterestsInfos.get(i)
											.getTagForUserDetailInfos().get(j).getEntityTypeId()));
						}
					}
				}
				detailInterestGridView.setAdapter(new ImageAndTextListAdapter(this, iList));
				if (iList.size() > 6) {
					interestSubList = new ArrayList<ImageAndText>(iList.subList(0, 5));
					interestSubList.add(new ImageAndText("canshowmore", getString(R.string.more),
							102, iList.size() - 5));
				} else {
					interestSubList = iList;
				}

				interestGridView.setAdapter(new ImageAndTextListAdapter(this, interestSubList));
			}
			userPlaceInfos = userDetailInfo.getUserPlaceInfos();
			if (userPlaceInfos != null && userPlaceInfos.size() > 0) {
				alwaysgoLayout.setVisibility(View.VISIBLE);
				iList = new ArrayList<ImageAndText>();
				for (int i = 0; i < userPlaceInfos.size(); i++) {
					if (userPlaceInfos.get(i).getTagForUserDetailInfos() != null
							&& userPlaceInfos.get(i).getTagForUserDetailInfos().size() > 0) {
						for (int j = 0; j < userPlaceInfos.get(i).getTagForUserDetailInfos()
								.size(); j++) {
							iList.add(new ImageAndText(userPlaceInfos.get(i)
									.getTagForUserDetailInfos().get(j).getPicUrl() + "?type=small",
									userPlaceInfos.get(i).getTagForUserDetailInfos().get(j)
											.getName(), userPlaceInfos.get(i)
											.getTagForUserDetailInfos().get(j).getEntityTypeId()));
						}
					}
				}
				detailAlwaysgoGridView.setAdapter(new ImageAndTextListAdapter(this, iList));
				if (iList.size() > 6) {
					alwaysgoSubList = new ArrayList<ImageAndText>(iList.subList(0, 5));
					alwaysgoSubList.add(new ImageAndText("canshowmore", getString(R.string.more),
							103, iList.size() - 5));
				} else {
					alwaysgoSubList = iList;
				}

				alwaysgoGridView.setAdapter(new ImageAndTextListAdapter(this, alwaysgoSubList));
			}
			// Personal-info cells all use entity type 1 and carry a key and value (region_id,
			// hometown, sex, age, constellation, lunar, relationship) that tag search uses. For
			// gender, age, constellation, lunar and relationship, the image field holds an index
			// string, not a URL.
			iList = new ArrayList<ImageAndText>();
			if (identityInfo.getLocationUrl() != null) {
				iList.add(new ImageAndText(identityInfo.getLocationUrl() + "?type=small",
						getString(R.string.stay_now) + TextUtil.getLocation(identityInfo.getLocationId()),
						1, "region_id", String.valueOf(identityInfo
								.getLocationId())));
			}
			if (identityInfo.getHomeTownUrl() != null) {
				iList.add(new ImageAndText(identityInfo.getHomeTownUrl() + "?type=small",
						getString(R.string.home_town) + TextUtil.getLocation(identityInfo.getHometownId()),
						1, "hometown", String.valueOf(identityInfo
								.getHometownId())));
			}
			// The gender value is used directly as an index into TextUtil.GENDER, so it must lie
			// within that array's range.
			if (identityInfo.getGender() != null) {
				iList.add(new ImageAndText(String.valueOf(identityInfo.getGender()),
						getString(TextUtil.GENDER[identityInfo.getGender().intValue()]),
						1, "sex", String.valueOf(identityInfo
								.getGender())));
			}
			// The age cell comes from the birthday's first four characters, which must parse as a
			// year. A year of 1990 or later gives index 2, a year before 1980 gives 0, and
			// anything else gives 1; for example, 1985 gives index 1. The cell's value is
			// getAge(), not the year.
			if (identityInfo.getBirthday() != null) {
				String imageUrl;
				String textBef;
				int yearint = Integer.parseInt(identityInfo.getBirthday().substring(0, 4));
				if (yearint >= 1990) {
					imageUrl = String.valueOf(2);
					textBef = getString(TextUtil.TIME[2]);
				} else if (yearint < 1980) {
					imageUrl = String.valueOf(0);
					textBef = getString(TextUtil.TIME[0]);
				} else {
					imageUrl = String.valueOf(1);
					textBef = getString(TextUtil.TIME[1]);
				}
				iList.add(new ImageAndText(imageUrl, textBef, 1,
						"age", String.valueOf(identityInfo.getAge())));

				String imageUrl3 = null;
				String textCon = null;
				String contCon = null;
				// Linear search with no break. If the constellation matches no entry, the image,
				// text and value stay null, but the cell is still added.
				for (int j = 0; j < TextUtil.CONSTELLATION.length; j++) {
					if (TextUtil.CONSTELLATION[j].equals(identityInfo.getConstellation())) {
						imageUrl3 = String.valueOf(j);
						textCon = getString(TextUtil.CONSTELLATION_LOC[j]);
						contCon = TextUtil.CONSTELLATION[j];
					}
				}
				iList.add(new ImageAndText(imageUrl3, textCon, 1,
						"constellation", contCon));
				String imgeUrl4 = null;
				String textLunar = null;
				String contLunar = null;
				// Same lookup for the lunar value against TextUtil.LUNAR, with the same null
				// result when nothing matches.
				for (int j = 0; j < TextUtil.LUNAR.length; j++) {
					if (TextUtil.LUNAR[j].equals(identityInfo.getLunar())) {
						imgeUrl4 = String.valueOf(j);
						textLunar = getString(TextUtil.LUNAR_LOC[j]);
						contLunar = TextUtil.LUNAR[j];
					}
				}
				iList.add(new ImageAndText(imgeUrl4, textLunar, 1,
						"lunar", contLunar));
			}
			// The relationship cell is added only when a relationship is set, and it looks its
			// index up in TextUtil.RELATIONSHIP the same way.
			if (identityInfo.getRelationShip() != null) {
				String imageUrl5 = null;
				String textReal = null;
				String contReal = null;
				for (int j = 0; j < TextUtil.RELATIONSHIP.length; j++) {
					if (TextUtil.RELATIONSHIP[j].equals(identityInfo.getRelationShip())) {
						imageUrl5 = String.valueOf(j);
						textReal = getString(TextUtil.RELATIONSHIP_LOC[j]);
						contReal = TextUtil.RELATIONSHIP[j];
					}
				}
				iList.add(new ImageAndText(imageUrl5, textReal, 1,
						"relationship", contReal));
			}
			// With no personal-info cells, the section is hidden. Otherwise the full list goes to
			// the detail grid, and the compact grid uses 104 for its "more" cell.
			if (iList.size() == 0) {
				personalInfoLayout.setVisibility(View.GONE);
			} else {
				personalInfoLayout.setVisibility(View.VISIBLE);
				personalInfoLinearLayout.setVisibility(View.VISIBLE);
				detailPersonalInfoGridView.setAdapter(new ImageAndTextListAdapter(this, iList));
				if (iList.size() > 6) {
					personalInfoSubList = new ArrayList<ImageAndText>(iList.subList(0, 5));
					personalInfoSubList.add(new ImageAndText("canshowmore", getString(R.string.more),
							104, iList.size() - 5));
				} else {
					personalInfoSubList = iList;
				}

				personalInfoGridView.setAdapter(new ImageAndTextListAdapter(this,
						personalInfoSubList));
			}
			// For a friend whose passed-in identity carried no phone, email, getIm() or note, the
			// name and note are refreshed from the fetched identity. The note and its divider are
			// then shown if a note exists.
			if (isFriend
					&& TextUtils.isEmpty(phoneString) && TextUtils.isEmpty(emailCount)
					&& TextUtils.isEmpty(qqNum) && TextUtils.isEmpty(briefString)) {
				basicInfoSet();
				if (!TextUtils.isEmpty(identityInfo.getIam())) {
					userNoteTextView.setVisibility(View.VISIBLE);
					lineImageView2.setVisibility(View.VISIBLE);
				}
			}
			// The contact rows are checked in the order web, Sina link, Tencent link, RenRen link,
			// phone, email, getIm(). Each row's divider shows only when a field checked after it
			// has a value. Example: with only web and email set, the web divider shows and the
			// email divider hides because getIm() is empty.
			if (!TextUtils.isEmpty(identityInfo.getWeb())) {
				personalWebSiteLayout.setVisibility(View.VISIBLE);
				personalWebSite.setText(identityInfo.getWeb());
				if (TextUtils.isEmpty(identityInfo.getIm()) && TextUtils.isEmpty(identityInfo.getTwitter())
						&& TextUtils.isEmpty(identityInfo.getPhone()) && TextUtils.isEmpty(identityInfo.getEmail())
						 && TextUtils.isEmpty(identityInfo.getTencentWeiboUrl())
						 && TextUtils.isEmpty(identityInfo.getRenrenWebUrl()))  {
					     personalWebSiteLine.setVisibility(View.GONE);
				} else {
					     personalWebSiteLine.setVisibility(View.VISIBLE);
				}
		  }
			if (!TextUtils.isEmpty(identityInfo.getTwitter())) {
				weiboSiteView.setVisibility(View.VISIBLE);
				weiboSite.setText(identityInfo.getTwitter());
				if (TextUtils.isEmpty(identityInfo.getIm()) && TextUtils.isEmpty(identityInfo.getPhone())
						&& TextUtils.isEmpty(identityInfo.getEmail()) && TextUtils.isEmpty(identityInfo.getTencentWeiboUrl())
						&& TextUtils.isEmpty(identityInfo.getRenrenWebUrl())) {
				     weiboWebLine.setVisibility(View.GONE);
			     }else {
				     weiboWebLine.setVisibility(View.VISIBLE);   
			     }
		  }
			if (!TextUtils.isEmpty(identityInfo.getTencentWeiboUrl())) {
				tencentWeiboSiteLayout.setVisibility(View.VISIBLE);
				tencentWeiboSite.setText(identityInfo.getTencentWeiboUrl());
				if (TextUtils.isEmpty(identityInfo.getIm()) && TextUtils.isEmpty(identityInfo.getEmail())
						&& TextUtils.isEmpty(identityInfo.getPhone()) && TextUtils.isEmpty(identityInfo.getRenrenWebUrl())) {
				     tencentWeiboWebLine.setVisibility(View.GONE);
			} else {
				     tencentWeiboWebLine.setVisibility(View.VISIBLE);
			}
		}

			if (!TextUtils.isEmpty(identityInfo.getRenrenWebUrl())) {
				renrenWebSiteLayout.setVisibility(View.VISIBLE);
				renrenWebSiteTextView.setText(identityInfo.getRenrenWebUrl());
				if (TextUtils.isEmpty(identityInfo.getIm()) && TextUtils.isEmpty(identityInfo.getEmail())
						&& TextUtils.isEmpty(identityInfo.getPhone())) {
				     renrenWebLine.setVisibility(View.GONE);
			} else {
				     renrenWebLine.setVisibility(View.VISIBLE);
			}
		}
			if (!TextUtils.isEmpty(identityInfo.getPhone())) {
				mobilePhoneView.setVisibility(View.VISIBLE);
				phone.setText(identityInfo.getPhone());
				if (TextUtils.isEmpty(identityInfo.getIm()) && TextUtils.isEmpty(identityInfo.getEmail())) {
				     mobilePhoneLine.setVisibility(View.GONE);
			} else {
				     mobilePhoneLine.setVisibility(View.VISIBLE);
			}
		}
			if (!TextUtils.isEmpty(identityInfo.getEmail())) {
				emailLayout.setVisibility(View.VISIBLE);
				email.setText(identityInfo.getEmail());
				if (TextUtils.isEmpty(identityInfo.getIm())) {
				     emailLine.setVisibility(View.GONE);
			} else {
				     emailLine.setVisibility(View.VISIBLE);
			}
		}
			if (!TextUtils.isEmpty(identityInfo.getIm())) {
				qqLayout.setVisibility(View.VISIBLE);
				qq.setText(identityInfo.getIm());
			}

			// The contact section and the shared personal-info container appear when any contact
			// field is present. The container may already have been shown by the personal-info
			// grid.
			if (!TextUtils.isEmpty(identityInfo.getWeb())
					|| !TextUtils.isEmpty(identityInfo.getPhone())
					|| !TextUtils.isEmpty(identityInfo.getIm())
					|| !TextUtils.isEmpty(identityInfo.getEmail())
					|| !TextUtils.isEmpty(identityInfo.getTwitter())
					|| !TextUtils.isEmpty(identityInfo.getTencentWeiboUrl())
					|| !TextUtils.isEmpty(identityInfo.getRenrenWebUrl())) {
				contactInfoLayout.setVisibility(View.VISIBLE);
				personalInfoLinearLayout.setVisibility(View.VISIBLE);
			}
			// Second head-image attempt, now with the fetched identity's URL. It does nothing if
			// initial() already rendered an image.
			fetchBitmap();

			// Each feed is fetched only when both the viewer and the target have linked that
			// service. The RenRen fetch also takes the access token returned with the details.
			if (!TextUtils.isEmpty(identityInfo.getSnsAccount())
					&& !TextUtils.isEmpty(PreferencesUtil.getSnsAccount())) {
				fetchWeiboInfo();
			}
			if (!TextUtils.isEmpty(identityInfo.getTencentWeiboOpenid())
					&& !TextUtils.isEmpty(PreferencesUtil.getTencentWeiboOpenId())) {
				fetchTencentWeiboInfo();
			}
			if (identityInfo.getRenrenUid() > 0 && PreferencesUtil.getRenRenUid() > 0) {
				fetchRenRenFeedInfo(userDetailInfo.getRenrenAccessToken());
			}
			// 别人情况下
			if (!isMyself) {
				// The friend list is fetched only for another user's card.
				fetchUserFriendInfos(identityInfo);
			}
		}
	}

	/**
	 * Starts FetchMoreUserFriendsTask unless one is RUNNING. On success it shows the total from
	 * getAllCounts() and up to six faces, or five faces plus a 10000 "more" cell when the total
	 * exceeds six. A null result or a total of zero leaves the section hidden.
	 */
	public void fetchUserFriendInfos(IdentityInfo identityInfo) {
		if (fetchUserFriendInfosTask == null
				|| fetchUserFriendInfosTask.getStatus() != AsyncTask.Status.RUNNING) {
			fetchUserFriendInfosTask = new FetchMoreUserFriendsTask(this, identityInfo.getUserId(), 0) {

				@Override
				protected void onExecuteOk() {
					super.onExecuteOk();

					// Kept in a field because the grid listener needs both the user list and the
					// whole object for UserFriendsActivity.
					nearbyUserInfo = getNearbyUserInfo();
					if (nearbyUserInfo == null || nearbyUserInfo.getAllCounts() <= 0) {
						return;
					} else {
						int size = nearbyUserInfo.getAllCounts();
						List<IdentityInfo> identityInfos = nearbyUserInfo.getUsers();
						List<ImageAndText> ilist = new ArrayList<ImageAndText>();
						userFriendLayout.setVisibility(View.VISIBLE);
						userFriendNum
								.setText(String.format(
										getString(R.string.common_zf_num_formate), size));
						// The cut to five is decided by the total count, not by the size of the
						// returned list. For example, a total of 12 shows "12" in the label, five
						// faces and the more cell.
						if (size > 6) {
							identityInfos = identityInfos.subList(0, 5);
						}
						for (IdentityInfo identityInfo : identityInfos) {
							ilist.add(new ImageAndText(identityInfo.getHeadImageUrl()
									+ "?type=small", identityInfo.getFullName(), 0));
						}
						if (size > 6) {
							ilist.add(new ImageAndText("canshowmore", null, 10000, 10000));
						}
						userFriendGridView.setAdapter(new ImageAndTextListAdapter(
								ShowUserIdentityActity.this, ilist));
					}
				}
			};
			// Any exception from execute() is swallowed, but the finally block still adds the task
			// to taskManager, so onDestroy() can cancel it.
			try {
				fetchUserFriendInfosTask.execute();
			} catch (Exception e) {/* do nothing */

			} finally {
				taskManager.addTask(fetchUserFriendInfosTask);
			}
		}
	}

	/**
	 * Shows the first status from the target's Sina timeline in the latest-feed block. The divider
	 * above it appears whenever a latest tip could be shown (type id nonzero); this is judged from
	 * identity fields, not from what was actually rendered.
	 */
	public void fetchWeiboInfo() {
		if (fetchUserWeiboInfoTask == null
				|| fetchUserWeiboInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
			fetchUserWeiboInfoTask = new FetchUserWeiboInfoTask(this, identityInfo) {

				@Override
				protected void onExecuteOk() {
					super.onExecuteOk();

					statuses = getStatuses();
					if (statuses != null && !Utils.isEmpty(statuses.getStatuses())) {
						if (identityInfo.getTypeId() != 0) {
							latestFeedDivImageView.setVisibility(View.VISIBLE);
						}
						// Only the first status in the returned list is used. The block stays
						// hidden when that status has no user.
						com.lanrarex.sinaweibo.model.Status sta = (com.lanrarex.sinaweibo.model.Status) statuses
								.getStatuses().get(0);
						User user = sta.getUser();
						if (user != null) {
							latestFeedLayout.setVisibility(View.VISIBLE);
							weiboLayout.setVisibility(View.VISIBLE);
							weiboNameSiteTextView.setText(user.getScreenName());
							weiboTimeTextView.setText(DateUtil.getDateDescription(sta.getCreatedAt()));
							// The status text goes through Html.fromHtml, so markup in it is
							// rendered instead of shown as tags.
							weiboContent.setText(Html.fromHtml(sta.getText()));
						}
					}
				}
			};

			try {
				fetchUserWeiboInfoTask.execute();
			} catch (Exception e) {/* do nothing */

			} finally {
				taskManager.addTask(fetchUserWeiboInfoTask);
			}
		}
	}

	/**
	 * Requests the target's Tencent timeline by openid, passing the other arguments as literal
	 * strings. The result arrives as a raw string, which is parsed here into
	 * TencentResult<TencentData>. A parse failure is only logged and leaves the block hidden.
	 */
	private void fetchTencentWeiboInfo() {
		if (fetchUserTencentWeiboInfoTask == null
				|| fetchUserTencentWeiboInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
			fetchUserTencentWeiboInfoTask = new FetchUserTencentWeiboInfoTask(this, "1",
					identityInfo.getTencentWeiboOpenid(), "0", "0", "0") {

				@Override
				protected void onExecuteOk() {
					super.onExecuteOk();

					if (!TextUtils.isEmpty(getResultString())) {
						try {
							TencentResult<TencentData> tencentWeiboResult = ParserUtil.parseValue(
									getResultString(),
									new TypeReference<TencentResult<TencentData>>() {
									});
							if (tencentWeiboResult != null && tencentWeiboResult.getData() != null
									&& !Utils.isEmpty(tencentWeiboResult.getData().getTencentWeiboInfos())) {
								// The divider before the Tencent post shows when a tip or a Sina
								// post could come before it. This is judged from identity fields
								// only, and only the first returned post is displayed.
								if (identityInfo.getTypeId() != 0
										|| !TextUtils.isEmpty(identityInfo.getSnsAccount())) {
									latestFeedDivImageView1.setVisibility(View.VISIBLE);
								}
								latestFeedLayout.setVisibility(View.VISIBLE);
								tencentWeiboInfoLayout.setVisibility(View.VISIBLE);
								TencentWeiboInfo tencentWeiboInfo = tencentWeiboResult.getData()
										.getTencentWeiboInfos().get(0);
								tencentWeiboContent.setText(tencentWeiboInfo.getOrigtext());
								tencentWeiboUserName.setText(tencentWeiboInfo.getNick());
								tencentWeiboTime.setText(DateUtil.getDateDescription(tencentWeiboInfo
										.getTimestamp()));
							}
						} catch (FoxflyException e) {
							log.error("pase tencent weibo timeline :", e);
						}
					}
				}
			};
			try {
				fetchUserTencentWeiboInfoTask.execute();
			} catch (Exception e) {/* do nothing */

			} finally {
				taskManager.addTask(fetchUserTencentWeiboInfoTask);
			}
		}
	}

	/**
	 * Requests the target's RenRen feed by uid with the access token passed in. The first summary
	 * fills the name, text and time rows, and the divider before it depends on whether a tip,
	 * Tencent or Sina block could precede it.
	 */
	private void fetchRenRenFeedInfo(final String renrenAccessToken) {
		if (fetchUserRenRenFeedInfoTask == null
				|| fetchUserRenRenFeedInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
			fetchUserRenRenFeedInfoTask = new FetchUserRenRenFeedInfoTask(this, identityInfo
					.getRenrenUid(), 1, 1, renrenAccessToken) {

				@Override
				protected void onExecuteOk() {
					super.onExecuteOk();

					if (!Utils.isEmpty(getRenRenFeedSummeries())) {
						if (identityInfo.getTypeId() != 0
								|| !TextUtils.isEmpty(identityInfo.getTencentWeiboOpenid())
								|| !TextUtils.isEmpty(identityInfo.getSnsAccount())) {
							latestFeedDivImageView2.setVisibility(View.VISIBLE);
						}
						latestFeedLayout.setVisibility(View.VISIBLE);
						renrenFeedLayout.setVisibility(View.VISIBLE);
						RenRenFeedSummery feedSummery = getRenRenFeedSummeries().get(0);
						renrenFeedName.setText(feedSummery.getName());
						renrenFeedContent.setText(feedSummery.getPrefix());
						String time = feedSummery.getUpdateTime();
						// Keeps the text between the first '-' and the last ':'. An update time
						// shaped like YYYY-MM-DD hh:mm:ss is therefore shown as MM-DD hh:mm. The
						// string must contain both characters, with a '-' before the last ':'.
						time = time.substring(time.indexOf("-") + 1, time.lastIndexOf(":"));
						renrenFeedTime.setText(time);
					}
				}
			};
			try {
				fetchUserRenRenFeedInfoTask.execute();
			} catch (Exception e) {/* do nothing */

			} finally {
				taskManager.addTask(fetchUserRenRenFeedInfoTask);
			}
		}
	}

	/**
	 * Shows the head image at most once per activity. The intent's IMAGE_URL takes priority
	 * over the identity's own head image URL.
	 */
	public void fetchBitmap() {
		if (headBitmapFetched.get()) {
			return;
		} else {
			String imageUrl;
			if (StringUtils.isNotBlank(userImageUrl)) {
				imageUrl = userImageUrl;
			} else {
				imageUrl = identityInfo.getHeadImageUrl();
			}
			// A blank URL returns without setting the flag, so the later call from onRefreshOk()
			// can still render the fetched identity's head image.
			if (StringUtils.isBlank(imageUrl)) {
				return;
			}
			// URLs containing "sinaimg" take the path-rewrite branch. All other URLs get a size
			// and crop query appended.
			boolean foxImage = imageUrl.contains("sinaimg") ? false : true;

			ImageManager imageManager = Application.getImageProvider()
					.getImageManager();
			// A cached small or, failing that, tiny version is shown at once and serves as the
			// placeholder while the larger image loads. With neither cached, the default user
			// bitmap is the placeholder.
			Bitmap bitmap = imageManager.getCache(imageUrl + "?type=small");
			if (bitmap == null) {
				bitmap = imageManager.getCache(imageUrl + "?type=tiny");
			}

			ImageUtil.updateImageViewSafe(userImageView, bitmap);
			if (!foxImage) {
				// Only the first "/50/" in the URL is replaced with "/180/".
				imageUrl = StringUtils.replaceOnce(imageUrl, "/50/", "/180/");
				ImageUtil
						.renderView(userImageView, imageUrl, bitmap != null ? bitmap
								: ImageManager.DEFAULT_USER_BITMAP, false);
			} else {// from Fox
				ImageUtil.renderView(userImageView, imageUrl + "?type=large&action=crop_avatar",
						bitmap != null ? bitmap : ImageManager.DEFAULT_USER_BITMAP, false);
			}
			headBitmapFetched.set(true);
		}
	}

	@Override
	public void onRefreshFailed(FoxflyException exception) {
		// Hides the progress bar and restores the right action for any user who is not blocked,
		// own card included. userDetailInfo is left as it was.
		super.onRefreshFailed(exception);

		setTitleProgressBarVisible(false);
		if (!isBlackUser) {
			setRightActionVisible(true);
		}
	}

	/**
	 * Same exit path as the hardware back key: release images, then finish.
	 */
	private View.OnClickListener onBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setImageViewNull();
			finish();
		}
	};

	/**
	 * Two-step menu. Item 0 asks for confirmation and then runs AddToBlockListTask. Item 1 offers
	 * report reasons and runs ReportTask. On success, both add the user to the local black list,
	 * show a toast and drop any friendship through sendBroadCastToDeleteFriend().
	 */
	private View.OnClickListener onBlockClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final String[] reportStrings = new String[] {
					getString(R.string.add_to_blocklist),
					getString(R.string.report_and_atb) };

			new AlertDialog.Builder(ShowUserIdentityActity.this)
					.setItems(reportStrings, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								AlertDialog.Builder builder = new AlertDialog.Builder(
										ShowUserIdentityActity.this);
								builder.setTitle(R.string.warn);
								builder.setMessage(R.string.block_warn);
								builder.setNegativeButton(R.string.cancel, null);
								builder.setPositiveButton(R.string.ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												// Ignored while an earlier block task is still
												// RUNNING; the new task is registered with
												// taskManager even if execute() throws.
												if (addToBlockListTask == null
														|| addToBlockListTask.getStatus() != AsyncTask.Status.RUNNING) {
													addToBlockListTask = new AddToBlockListTask(
															ShowUserIdentityActity.this,
															identityInfo.getUserId()) {
														@Override
														protected void onExecuteOk() {
															super.onExecuteOk();

															Application.getBlackUserProvider()
																	.addBlackUser(
																			identityInfo.getUserId());
															WidgetUtil.ToastMessage(
																	ShowUserIdentityActity.this,
																	R.string.add_to_b_ok);
															sendBroadCastToDeleteFriend();
														}
													};

													try {
														addToBlockListTask.execute();
													} catch (Exception e) {
														/* do nothing */
													} finally {
														taskManager.addTask(addToBlockListTask);
													}
												}
											}
										});
								builder.create();
								builder.show();
								break;
							case 1:
								final String[] reportContent = new String[] {
										getString(R.string.sexy_info),
										getString(R.string.distuber_info),
										getString(R.string.personalinfo_invalid),
										getString(R.string.used_other_info) };
								new AlertDialog.Builder(ShowUserIdentityActity.this)
										.setItems(reportContent,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,
															int which) {
														String reason = null;
														// The localized label text itself is sent as the
														// report reason, matched by the tapped index.
														switch (which) {
														case 0:
															reason = reportContent[0];
															break;
														case 1:
															reason = reportContent[1];
															break;
														case 2:
															reason = reportContent[2];
															break;
														case 3:
															reason = reportContent[3];
															break;
														}
														if (reportTask == null
																|| reportTask.getStatus() != AsyncTask.Status.RUNNING) {
															reportTask = new ReportTask(
																	ShowUserIdentityActity.this,
																	identityInfo.getUserId(),
																	reason) {

																@Override
																protected void onExecuteOk() {
																	super.onExecuteOk();

																	Application
																			.getBlackUserProvider()
																			.addBlackUser(
																					identityInfo
																							.getUserId());

																	WidgetUtil.ToastMessage(
																			ShowUserIdentityActity.this,
																			R.string.report_ok);

																	sendBroadCastToDeleteFriend();
																}
															};

															try {
																reportTask.execute();
															} catch (Exception e) {
																/* do nothing */
															} finally {
																taskManager.addTask(reportTask);
															}
														}
													}
												}).show();
								break;
							}
						}
					}).show();
		}
	};

	private View.OnClickListener onSendMessageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Identity state 3 makes messaging, importing, calling, mailing and card sending show
			// the frozen_tip toast instead of acting.
			if (Application.getUserIdentityProvider().getCurrentIdentity()
					.getState() == 3) {
				WidgetUtil.ToastMessage(ShowUserIdentityActity.this, R.string.frozen_tip);
			} else {
				ActivityUtil.startConversationActivity(ShowUserIdentityActity.this,
						identityInfo);
			}
		}
	};

	private View.OnClickListener onImportClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (Application.getUserIdentityProvider().getCurrentIdentity()
					.getState() == 3) {
				WidgetUtil.ToastMessage(ShowUserIdentityActity.this, R.string.frozen_tip);
			} else {
				// SaveContactTask reports whether the contact is already imported. Only when it is
				// not does the confirm dialog appear, and that dialog's OK runs
				// Import2ContactTask.
				new SaveContactTask(ShowUserIdentityActity.this, identityInfo) {
					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();

						if (isImported()) {
							WidgetUtil.ToastMessage(ShowUserIdentityActity.this,
									R.string.imported);
						} else {
							showDialog(DIALOG_IMPORT_CONFIRM);
						}
					}
				}.execute();
			}
		}
	};

	/**
	 * Any cell, including the "more" cell, opens the Sina common-friends screen, provided the
	 * viewer has linked a Sina account; the tapped position is not used.
	 */
	private AdapterView.OnItemClickListener onCommonWeiboFriendClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (!TextUtils.isEmpty(PreferencesUtil.getSnsAccount())) {
				ActivityUtil.startCommonWeiboFriendActivity(ShowUserIdentityActity.this,
						identityInfo, SINAWEIBO);
			} else {
				WidgetUtil.ToastMessage(ShowUserIdentityActity.this, R.string.no_bind_weibo);
			}
		}
	};
	/**
	 * Same as the Sina listener, but gated on the viewer's Tencent openid and opening the Tencent
	 * common-listeners screen.
	 */
	private AdapterView.OnItemClickListener onCommonTencentWeiboFriendClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (!TextUtils.isEmpty(PreferencesUtil.getTencentWeiboOpenId())) {
				ActivityUtil.startCommonWeiboFriendActivity(ShowUserIdentityActity.this,
						identityInfo, TENCENTWEIBO);
			} else {
				WidgetUtil.ToastMessage(ShowUserIdentityActity.this, R.string.no_bind_weibo);
			}
		}
	};
	/**
	 * Same again for RenRen, gated on a viewer uid above zero.
	 */
	private AdapterView.OnItemClickListener onCommonRenRenFriendClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (PreferencesUtil.getRenRenUid() > 0) {
				ActivityUtil.startCommonWeiboFriendActivity(ShowUserIdentityActity.this,
						identityInfo, RENREN_FEED);
			} else {
				WidgetUtil.ToastMessage(ShowUserIdentityActity.this, R.string.no_bind_renren);
			}
		}
	};
	private AdapterView.OnItemClickListener onUserFriendGridviewClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Cells 0–4 match nearbyUserInfo.getUsers() in order, so the position indexes that
			// list directly. The 10000 cell instead hands the whole NearbyUserInfo to
			// UserFriendsActivity.
			ImageAndText contetn = ((ImageAndTextListAdapter) userFriendGridView.getAdapter())
					.getItem(position);
			if (contetn.getEntityTypeId() == 10000) {
				Intent intent = new Intent(ShowUserIdentityActity.this, UserFriendsActivity.class);
				intent.putExtra("NEARBY_USER_INFO", nearbyUserInfo);
				intent.putExtra("USER_ID", identityInfo.getUserId());
				startActivity(intent);
			} else {
				IdentityInfo iInfo = nearbyUserInfo.getUsers().get(position);
				ActivityUtil.startShowUserIdentityActivity(ShowUserIdentityActity.this, iInfo);
			}
			// In both cases this card releases its images and finishes, so the opened screen
			// replaces it on the back stack.
			setImageViewNull();
			finish();
		}
	};

	private View.OnClickListener onPersonalWebSiteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Website row. On your own card, initial() made this row non-clickable.
			new LaunchWebSiteAction(ShowUserIdentityActity.this, identityInfo.getWeb()).launch();
		}
	};

	private View.OnClickListener onPhoneClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (Application.getUserIdentityProvider().getCurrentIdentity().getState() == 3) {
				WidgetUtil.ToastMessage(ShowUserIdentityActity.this, R.string.frozen_tip);
			} else {
				new CallAction(ShowUserIdentityActity.this, identityInfo.getPhone()).launch();
			}
		}
	};

	private View.OnClickListener onEmailClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (Application.getUserIdentityProvider().getCurrentIdentity().getState() == 3) {
				WidgetUtil.ToastMessage(ShowUserIdentityActity.this, R.string.frozen_tip);
			} else {
				new MailToAction(ShowUserIdentityActity.this, identityInfo.getEmail()).launch();
			}
		}
	};

	private AdapterView.OnItemClickListener onPhotoAlbumItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The 10000 cell opens the full album. Any other cell opens the image viewer at the
			// same position, which matches imageUrlList because the first five cells keep their
			// order.
			ImageAndText contetn = ((ImageAndTextListAdapter) photoAlbumGridView.getAdapter())
					.getItem(position);
			Intent intent;
			if (contetn.getEntityTypeId() == 10000) {
				intent = new Intent(ShowUserIdentityActity.this, PhotoAlbumActivity.class);
				intent.putExtra("PHOTO_URL_LIST", (ArrayList<String>) imageUrlList);
			} else {
				intent = new Intent(ShowUserIdentityActity.this, ViewImageForPhotoAlbumActivity.class);
				intent.putExtra("IMAGE_URL_LIST", (ArrayList<String>) imageUrlList);
				intent.putExtra("POSITION", position);
			}
			intent.putExtra("TITLE", identityInfo.getFullName());
			startActivity(intent);
		}
	};

	/**
	 * Handles taps in the tag-like grids. Types 100–104 are "more" cells that swap a compact grid
	 * for its detail grid. Any other type opens a dialog, titled from the type, that offers tag
	 * search and, except on your own card, contacting the user.
	 */
	class OnGridViewClickListener implements AdapterView.OnItemClickListener {
		private MyGridView gridView;

		public OnGridViewClickListener(MyGridView gridView) {
			this.gridView = gridView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps do nothing for a blocked user. The item is read from the bound grid's adapter
			// at the tapped position.
			if (!isBlackUser) {
				final ImageAndText contetn = ((ImageAndTextListAdapter) gridView.getAdapter())
						.getItem(position);
				int entityTypeId = contetn.getEntityTypeId();
				String title = "";
				if (entityTypeId == 100) {
					detailCommonTagLayout.setVisibility(View.VISIBLE);
					commonTagLayout.setVisibility(View.GONE);
				} else if (entityTypeId == 101) {
					detailSkillLayout.setVisibility(View.VISIBLE);
					skillLayout.setVisibility(View.GONE);
				} else if (entityTypeId == 102) {
					detailInterestLayout.setVisibility(View.VISIBLE);
					interestLayout.setVisibility(View.GONE);
				} else if (entityTypeId == 103) {
					detailAlwaysgoLayout.setVisibility(View.VISIBLE);
					alwaysgoLayout.setVisibility(View.GONE);
				} else if (entityTypeId == 104) {
					detailPersonalInfoLayout.setVisibility(View.VISIBLE);
					personalInfoLayout.setVisibility(View.GONE);
				} else {
					// The title is the type's label string, then ':' and the cell text; for
					// example, a skill (type 5) named "Java" gives the good_at label followed by
					// ":Java". Personal-info cells (type 1) use the text alone. An unlisted type
					// gives just ":" and the text.
					if (entityTypeId == 2) {
						title = getString(R.string.ever_worked);
					} else if (entityTypeId == 3) {
						title = getString(R.string.my_position_hint);
					} else if (entityTypeId == 4) {
						title = getString(R.string.gradutate);
					}  else if (entityTypeId == 5) {
						title = getString(R.string.good_at);
					} else if (entityTypeId == 6) {
						title = getString(R.string.aihao);
					} else if (entityTypeId == 7) {
						title = getString(R.string.always_go);
					} else if (entityTypeId == 9) {
						title = getString(R.string.my_industry_hint);
					}
					title += ":";
					title += contetn.getText();
					if (entityTypeId == 1) {
						title = contetn.getText();
					}
					final String tiString = title;
					final int entitytypeidInt = entityTypeId;
					CharSequence[] items = new CharSequence[] {
							getString(R.string.find_relation), getString(R.string.talk_it) };
					if (isMyself) {
						items = new CharSequence[] { getString(R.string.find_relation) };
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ShowUserIdentityActity.this);
					builder.setTitle(title).setItems(items,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int item) {
									switch (item) {
									case 0:
										Intent intent = new Intent(ShowUserIdentityActity.this,
												SearchWithTagActivity.class);
										intent.putExtra("IMAGE_TEXT_INFO",
												contetn);
										startActivity(intent);
										break;
									case 1:
										IdentityInfo currentIdentityInfo = Application
												.getUserIdentityProvider().getCurrentIdentity();
										if (currentIdentityInfo.getState() == 3) {
											WidgetUtil.ToastMessage(ShowUserIdentityActity.this,
													R.string.frozen_tip);
										} else {
											// Talk path: a friend goes straight to the
											// conversation. Otherwise, info completion below 15
											// shows a prompt that can open MyIdentityActivity, and
											// an invalid own name goes through validName().
											// Failing both, the send-card screen opens, with the
											// dialog title as extra text except for type 1.
											if (isFriend) {
												ActivityUtil.startConversationActivity(
														ShowUserIdentityActity.this, identityInfo);
											} else {
												if (currentIdentityInfo
														.getInfoCompletion() < 15) {
													AlertDialog.Builder builder = new AlertDialog.Builder(
															ShowUserIdentityActity.this);
													builder.setTitle(R.string.info_done_unenough);
													builder.setMessage(R.string.info_done_tip);
													builder.setNegativeButton(R.string.close, null);
													builder.setPositiveButton(
															R.string.info_done_do,
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	ActivityUtil
																			.startActivity(
																					ShowUserIdentityActity.this,
																					MyIdentityActivity.class);
																}
															});
													builder.create().show();
												} else {
													if (!com.lanrarex.util.TextUtil
														.isValidName(PreferencesUtil.getMyFullName())) {
														validName(tiString, entitytypeidInt,currentIdentityInfo);
														
													} else {
														if (entitytypeidInt == 1) {
															ActivityUtil
																	.startSendFoxCardActivity(
																			ShowUserIdentityActity.this,
																			identityInfo);
														} else {
															ActivityUtil
																	.startSendFoxCardActivity(
																			ShowUserIdentityActity.this,
																			identityInfo, tiString);
														}
													}
												}
											}
										}
										break;
									default:
										break;
									}
								}
							});
					builder.setNegativeButton(getString(R.string.cancel), null);
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		}
	}

	private View.OnClickListener onImageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The first tap slides the header texts and lines out and fades userInfoLayout. The
			// next tap restores everything through startAnimation(). Views are set INVISIBLE
			// rather than GONE, so the layout keeps its size while hidden.
			if (isClicked) {
				isClicked = false;
				if (!TextUtils.isEmpty(identityInfo.getIam())) {
					userNoteTextView.startAnimation(AnimationUtils.loadAnimation(
							ShowUserIdentityActity.this, R.anim.translate_animation_left));
					userNoteTextView.setVisibility(View.INVISIBLE);
					lineImageView2.startAnimation(AnimationUtils.loadAnimation(
							ShowUserIdentityActity.this, R.anim.translate_animation_left));
					lineImageView2.setVisibility(View.INVISIBLE);
				}
				if (identityInfo.isVerified() || identityInfo.isTencentWeiboVip()
						|| identityInfo.isRenRenVip()) {
					vipIcon.startAnimation(AnimationUtils.loadAnimation(
							ShowUserIdentityActity.this, R.anim.translate_animation_left));
					vipIcon.setVisibility(View.INVISIBLE);
				}
				if (!TextUtils.isEmpty(userwork) || !TextUtils.isEmpty(position)) {
					userCompanyPosition.startAnimation(AnimationUtils.loadAnimation(
							ShowUserIdentityActity.this, R.anim.translate_animation_left));
					userCompanyPosition.setVisibility(View.INVISIBLE);
					lineImageView3.startAnimation(AnimationUtils.loadAnimation(
							ShowUserIdentityActity.this, R.anim.translate_animation_left));
					lineImageView3.setVisibility(View.INVISIBLE);
				}

				lineImageView.startAnimation(AnimationUtils.loadAnimation(
						ShowUserIdentityActity.this, R.anim.translate_animation_left));
				lineImageView.setVisibility(View.INVISIBLE);
				
				fullName.startAnimation(AnimationUtils.loadAnimation(ShowUserIdentityActity.this,
						R.anim.translate_animation_left));
				fullName.setVisibility(View.INVISIBLE);
				connWeiboView.startAnimation(AnimationUtils.loadAnimation(
						ShowUserIdentityActity.this, R.anim.translate_animation_left));
				connWeiboView.setVisibility(View.INVISIBLE);
				if (!isOnlyShowInfo && !isBlackUser) {
					sendView.startAnimation(AnimationUtils.loadAnimation(ShowUserIdentityActity.this,
							R.anim.translate_animation_left_right));
					sendView.setVisibility(View.INVISIBLE);
					if (isFriend) {
						importToCButton.startAnimation(AnimationUtils.loadAnimation(
								ShowUserIdentityActity.this, R.anim.translate_animation_left));
						importToCButton.setVisibility(View.VISIBLE);
					}
				}
				userInfoLayout.startAnimation(AnimationUtils.loadAnimation(
						ShowUserIdentityActity.this, R.anim.alpha_animation));
				userInfoLayout.setVisibility(View.INVISIBLE);
			} else {
				isClicked = true;
				startAnimation();
			}
		}
	};
	/**
	 * Service codes passed to OnWeiboClickListener, to the common-friend screens and to
	 * startWeiboForUserActivity.
	 */
	public static final int SINAWEIBO = 101;
	public static final int TENCENTWEIBO = 102;
	public static final int RENREN_FEED = 103;

	/**
	 * Entrance animation for the header, run from initial() and from the second tap on the image.
	 * The note, vip icon, company line and action area appear only when the current identityInfo,
	 * work fields and flags call for them.
	 */
	public void startAnimation() {
		userInfoLayout.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.alpha_animation_out));
		userInfoLayout.setVisibility(View.VISIBLE);
		fullName.startAnimation(AnimationUtils
				.loadAnimation(this, R.anim.translate_animation));
		fullName.setVisibility(View.VISIBLE);

		if (!TextUtils.isEmpty(identityInfo.getIam())) {
			userNoteTextView.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.translate_animation));
			userNoteTextView.setVisibility(View.VISIBLE);
			lineImageView2.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.translate_animation));
			lineImageView2.setVisibility(View.VISIBLE);
		}
		if (identityInfo.isVerified() || identityInfo.isTencentWeiboVip() || identityInfo.isRenRenVip()) {
			vipIcon.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.translate_animation));
			vipIcon.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(userwork) || !TextUtils.isEmpty(position)) {
			userCompanyPosition.startAnimation(AnimationUtils
					.loadAnimation(this, R.anim.translate_animation));
			userCompanyPosition.setVisibility(View.VISIBLE);
			lineImageView3.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.translate_animation));
			lineImageView3.setVisibility(View.VISIBLE);
		}
		lineImageView.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.translate_animation));
		lineImageView.setVisibility(View.VISIBLE);

		connWeiboView.startAnimation(AnimationUtils
				.loadAnimation(this, R.anim.translate_animation));
		connWeiboView.setVisibility(View.VISIBLE);
		if (isOnlyShowInfo || isBlackUser) {
		} else {
			sendView.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.translate_animation_right));
			sendView.setVisibility(View.VISIBLE);
			if (isFriend) {
				importToCButton.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.translate_animation));
				importToCButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Held so that a block or report tap is ignored while the previous task is still RUNNING.
	 */
	private ReportTask reportTask;

	private AddToBlockListTask addToBlockListTask;

	/**
	 * 验证姓名
	 */
	public void validName(final String tiString, final int entitytypeidInt, final IdentityInfo currentIdentityInfo ) {
		// Asks for a real name before a card is sent. tiString and entitytypeidInt are passed on
		// to the send-card screen: type 1 sends without extra text, and any other type sends
		// tiString.
		final EditText input = new EditText(this);
		input.setHint(R.string.true_name);
		
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.ple_use_true_name)
				.setMessage( R.string.ple_use_true_name_tip)
				.setView(input)
				.setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// The entry is trimmed before it is checked, so a name made only
								// of spaces counts as empty.
								String value = input.getText().toString().trim();
								// 通过反射控制对话框是否在点击后关闭
								Field field = null;
								// Reflection failures are ignored. The field then stays null, and
								// the dialog closes after the click as AlertDialog buttons
								// normally do, even for an invalid name.
								try {
									field = dialog.getClass().getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
								} catch (Exception e) {
								}
								if (!TextUtils.isEmpty(value) && com.lanrarex.util.TextUtil.isValidName(value)) {
								   if (field != null) {
									  try {
										  field.set(dialog, true);
									  } catch (Exception e) {}
								   }
									// On a valid name, the local identity, the identity provider
									// and preferences are updated first. The server update then
									// starts, and the send-card screen opens without waiting for
									// it.
									currentIdentityInfo.setFullName(value);
									Application.getUserIdentityProvider()
											.updateIdentity(currentIdentityInfo);
									PreferencesUtil.setMyFullName(value);
									 
									final HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("identity.full_name", value);
								
									if (updateUserDetailInfoTask == null || updateUserDetailInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
									   updateUserDetailInfoTask = new UpdateUserDetailInfoTask(
										ShowUserIdentityActity.this, currentIdentityInfo.getIdentityId(),
										map) {

										@Override
										protected void onExecuteOk() {
											super.onExecuteOk();
											// Stores the returned details as the new cached own
											// details, then broadcasts INTENT_EDIT_FOXCARD.
											DataUtil.setUserDetails(getUserDetailInfo());

											Intent intent = new Intent("INTENT_EDIT_FOXCARD");
											sendBroadcast(intent);
										}
										};
									  try {
									     updateUserDetailInfoTask.execute();
									   } catch (Exception e) {
									      /* do nothing */
									   } finally {
								           taskManager.addTask(updateUserDetailInfoTask);
								            }
								
										if (entitytypeidInt == 1) {
											ActivityUtil.startSendFoxCardActivity(
													ShowUserIdentityActity.this, identityInfo);
										} else {
											ActivityUtil.startSendFoxCardActivity(
													ShowUserIdentityActity.this, identityInfo, tiString);
										}
								     }
								} else {
									if (field != null) {
										try {
											field.set(dialog, false);
										} catch (Exception e) {
										}
									}
									WidgetUtil.ToastMessage(ShowUserIdentityActity.this,
											 R.string.invalid_name_tip);
								}
							}
						})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Cancel sets the flag back to true, so a dialog held open after
								// an earlier invalid entry can close.
								try {
									Field field = dialog.getClass().getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (Exception e) {
								}
							}
						}).create();
		dialog.show();
	}

	/**
	 * Empties the grid adapters that exist and clears the bitmaps of the header, work, divider and
	 * contact icons. Grids that never received data have no adapter, hence the null checks. It
	 * runs before each finish() call in this class and again in onDestroy(), so it may run twice
	 * for one exit.
	 */
	private void setImageViewNull() {
		ImageAndTextListAdapter photoAdapter = (ImageAndTextListAdapter) photoAlbumGridView
				.getAdapter();
		ImageAndTextListAdapter userFriendAdapter = (ImageAndTextListAdapter) userFriendGridView.getAdapter();
		ImageAndTextListAdapter commonTagAdapter = (ImageAndTextListAdapter) commonTagGridView.getAdapter();
		ImageAndTextListAdapter skillAdapter = (ImageAndTextListAdapter) skillGridView.getAdapter();
		ImageAndTextListAdapter interestAdapter = (ImageAndTextListAdapter) interestGridView.getAdapter();
		ImageAndTextListAdapter alwaysgoAdapter = (ImageAndTextListAdapter) alwaysgoGridView.getAdapter();
		ImageAndTextListAdapter detailAlwaysgoAdapter = (ImageAndTextListAdapter) detailAlwaysgoGridView.getAdapter();
		ImageAndTextListAdapter detailCommonTagAdapter = (ImageAndTextListAdapter) detailCommonTagGridView.getAdapter();
		ImageAndTextListAdapter detailInterestAdapter = (ImageAndTextListAdapter) detailInterestGridView.getAdapter();
		ImageAndTextListAdapter detailPersonalInfoAdapter = (ImageAndTextListAdapter) detailPersonalInfoGridView.getAdapter();
		ImageAndTextListAdapter detailSkillAdapter = (ImageAndTextListAdapter) detailSkillGridView.getAdapter();
		ImageAndTextListAdapter commonWeiboFriendAdapter = (ImageAndTextListAdapter) commonWeiboFriendGridView.getAdapter();
		ImageAndTextListAdapter personalInfoAdapter = (ImageAndTextListAdapter) personalInfoGridView.getAdapter();
		if (photoAdapter != null) {
			photoAdapter.clear();
		}
		if (userFriendAdapter != null) {
			userFriendAdapter.clear();
		}
		if (commonTagAdapter != null) {
			commonTagAdapter.clear();
		}
		if (skillAdapter != null) {
			skillAdapter.clear();
		}
		if (interestAdapter != null) {
			interestAdapter.clear();
		}
		if (alwaysgoAdapter != null) {
			alwaysgoAdapter.clear();
		}
		if (detailAlwaysgoAdapter != null) {
			detailAlwaysgoAdapter.clear();
		}
		if (detailCommonTagAdapter != null) {
			detailCommonTagAdapter.clear();
		}
		if (detailInterestAdapter != null) {
			detailInterestAdapter.clear();
		}
		if (detailPersonalInfoAdapter != null) {
			detailPersonalInfoAdapter.clear();
		}
		if (detailSkillAdapter != null) {
			detailSkillAdapter.clear();
		}
		if (commonWeiboFriendAdapter != null) {
			commonWeiboFriendAdapter.clear();
		}
		if (personalInfoAdapter != null) {
			personalInfoAdapter.clear();
		}
		userImageView.setImageBitmap(null);
		everCompLine.setImageBitmap(null);
		currentComImageView.setImageBitmap(null);
		latestFeedDivImageView.setImageBitmap(null);
		latestFeedDivImageView1.setImageBitmap(null);
		companyPicImageView.setImageBitmap(null);
		everComPicImageView.setImageBitmap(null);
		schoolPicImageView.setImageBitmap(null);
		schoolLine.setImageBitmap(null);
		vipIcon.setImageBitmap(null);
		weiboSiteRightIcon.setImageBitmap(null);
		phoneRightIcon.setImageBitmap(null);
		emailRightIcon.setImageBitmap(null);
		webSiteRightIcon.setImageBitmap(null);
		lineImageView.setImageBitmap(null);
		lineImageView2.setImageBitmap(null);
		lineImageView3.setImageBitmap(null);
		personalWebSiteLine.setImageBitmap(null);
		mobilePhoneLine.setImageBitmap(null);
		emailLine.setImageBitmap(null);
		weiboWebLine.setImageBitmap(null);
		tencentWeiboWebLine.setImageBitmap(null);
		connIcon.setImageBitmap(null);
		goldenIcon.setImageBitmap(null);
		weiboNumIcon.setImageBitmap(null);
		tipIcon.setImageBitmap(null);
		weiboIcon.setImageBitmap(null);
		websiteIcon.setImageBitmap(null);
		weibowebIcon.setImageBitmap(null);
		phoneIcon.setImageBitmap(null);
		emailIcon.setImageBitmap(null);
		qqIcon.setImageBitmap(null);
		tencentWeiboNumIcon.setImageBitmap(null);
		tencentWeiboIcon.setImageBitmap(null);
		tencentWeiboInfoIcon.setImageBitmap(null);
		renrenFeedIcon.setImageBitmap(null);
		renrenNumIcon.setImageBitmap(null);
		renrenUrlIcon.setImageBitmap(null);
	}

	private void sendBroadCastToDeleteFriend() { // 发送广播, 删除掉好友关系
		// Only for a current friend: removes the friend locally and broadcasts
		// INTENT_REMOVE_FRIEND with the identity. It then deletes the conversations and the
		// pending apply for that user id.
		if (isFriend) {
			Application.getUserFriendProvider().deleteFriend(identityInfo);
			Intent intent = new Intent("INTENT_REMOVE_FRIEND");
			intent.putExtra("IDENTITY_INFO", identityInfo);
			sendBroadcast(intent);

			Application.getConversationProvider().deleteConversationByToId(identityInfo.getUserId());
			Application.getUserApplyProvider().deleteApply(identityInfo.getUserId());
		}
	}

	private BroadcastReceiver onBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Application.getUserApplyProvider().addApplyUser(identityInfo);
			sendFoxcardButton.setEnabled(false);
			sendFoxcardButton.setText(R.string.awaiting_reply);
			// The runnable removes the apply by user id four hours later through the activity's
			// handler.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Application.getUserApplyProvider().deleteApply(identityInfo.getUserId());
				}
			}, DELAY);
		}
	};
	private LinearLayout skillLayout;

	/**
	 * Send-card button flow. State 3 shows a toast, and completion below 15 prompts to edit the
	 * profile. Otherwise an invalid own name goes through validName() with type 1 and no text, and
	 * a valid one opens the send-card screen directly.
	 */
	private class OnSendFoxCardClickListener implements View.OnClickListener {
		private IdentityInfo identityInfo;
		private Context context;

		public OnSendFoxCardClickListener(Context context, IdentityInfo identityInfo, boolean isFav) {
			this.context = context;
			this.identityInfo = identityInfo;
		}

		@Override
		public void onClick(View v) {
			IdentityInfo currentIdentityInfo = Application.getUserIdentityProvider().getCurrentIdentity();
			if (currentIdentityInfo.getState() == 3) {
				WidgetUtil.ToastMessage(context, R.string.frozen_tip);
			} else {
				// Same completion threshold of 15 as the grid and work-info talk paths.
				if (currentIdentityInfo.getInfoCompletion() < 15) {
					 AlertDialog.Builder builder = new AlertDialog.Builder(ShowUserIdentityActity.this);
					 builder.setTitle(R.string.info_done_unenough);
					 builder.setMessage(R.string.info_done_tip);
					 builder.setNegativeButton(R.string.close,null);
					 builder.setPositiveButton(R.string.info_done_do, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ActivityUtil.startActivity(ShowUserIdentityActity.this, MyIdentityActivity.class);
							}
						});
					 builder.create().show();
				} else {
					if (!com.lanrarex.util.TextUtil.isValidName(PreferencesUtil.getMyFullName())) {
						String tiString = null;
						int entitytypeidInt = 1;
						validName(tiString, entitytypeidInt, currentIdentityInfo);
					}else {
					      ActivityUtil.startSendFoxCardActivity(ShowUserIdentityActity.this, identityInfo);
					}
				}
			}
		}
	}

	/**
	 * If either side lacks the account for the given service, the target's public link opens in a
	 * browser: getTwitter(), getTencentWeiboUrl() or getRenrenWebUrl(). When both are linked, the
	 * in-app feed screen opens with the service code and the RenRen access token from
	 * userDetailInfo.
	 */
	class OnWeiboClickListener implements View.OnClickListener {
		private int type;

		public OnWeiboClickListener(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			if (!isBlackUser) {
				// A RenRen uid of exactly 0 on either side counts as unlinked here, whereas the
				// fetch conditions elsewhere require a uid above zero.
				if ((type == SINAWEIBO
						&& (TextUtils.isEmpty(PreferencesUtil.getSnsAccount()) || TextUtils
								.isEmpty(identityInfo.getSnsAccount())))) {
					String url = identityInfo.getTwitter();
					new LaunchWebSiteAction(ShowUserIdentityActity.this, url).launch();
				} else if ((type == TENCENTWEIBO
						&& (TextUtils.isEmpty(PreferencesUtil.getTencentWeiboOpenId()) || TextUtils
								.isEmpty(identityInfo.getTencentWeiboOpenid())))) {
					String url = identityInfo.getTencentWeiboUrl();
					new LaunchWebSiteAction(ShowUserIdentityActity.this, url).launch();
				} else if ((type == RENREN_FEED
						&& (PreferencesUtil.getRenRenUid() == 0 || identityInfo.getRenrenUid() == 0))) {
					String url = identityInfo.getRenrenWebUrl();
					new LaunchWebSiteAction(ShowUserIdentityActity.this, url).launch();
				} else {
					ActivityUtil.startWeiboForUserActivity(ShowUserIdentityActity.this, type,
							identityInfo, userDetailInfo.getRenrenAccessToken());
				}
			}
		}
	}

	/**
	 * Maps the key to a value, a label and an entity type id: company 2, position 3, industry 9,
	 * everwork 2, school 4. The dialog title is the label, ':' and the value, and the same title
	 * becomes the card's extra text.
	 */
	class OnWorkInfoClick implements View.OnClickListener {
		private String contentString;

		public OnWorkInfoClick(String s) {
			contentString = s;

		}

		public OnWorkInfoClick() {

		}

		@Override
		public void onClick(View v) {
			if (!isBlackUser) {
				String result = null;
				String result1 = null;
				int typeId = 0;
				if ("company".equals(contentString)) {
					result = userwork;
					result1 = getString(R.string.company);
					typeId = 2;
				} else if ("position".equals(contentString)) {
					result = position;
					result1 = getString(R.string.my_position_hint);
					typeId = 3;
				} else if ("industry".equals(contentString)) {
					result = industry;
					result1 = getString(R.string.my_industry_hint);
					typeId = 9;
				} else if ("everwork".equals(contentString)) {
					result = everwork;
					result1 = getString(R.string.ever_worked);
					typeId = 2;
				} else if ("school".equals(contentString)) {
					result = schoolName;
					result1 = getString(R.string.gradutate);
					typeId = 4;
				}
				// Text-only item with no image, carrying the value and type id that
				// SearchWithTagActivity receives.
				final ImageAndText contetn = new ImageAndText(null, result, typeId);
				CharSequence[] items = new CharSequence[] {
						getString(R.string.find_relation), getString(R.string.talk_it) };
				if (isMyself) {
					items = new CharSequence[] { getString(R.string.find_relation) };
				}
				final String tiString = result1 + ":" + result;
				AlertDialog.Builder builder = new AlertDialog.Builder(ShowUserIdentityActity.this);
				builder.setTitle(tiString).setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0:
							Intent intent = new Intent(ShowUserIdentityActity.this,
									SearchWithTagActivity.class);
							intent.putExtra("IMAGE_TEXT_INFO", contetn);
							startActivity(intent);
							break;
						case 1:
							IdentityInfo currentIdentityInfo = Application
									.getUserIdentityProvider().getCurrentIdentity();
							if (currentIdentityInfo.getState() == 3) {
								WidgetUtil.ToastMessage(ShowUserIdentityActity.this,
										R.string.frozen_tip);
							} else {
								if (isFriend) {
									ActivityUtil.startConversationActivity(
											ShowUserIdentityActity.this, identityInfo);
								} else {
									if (currentIdentityInfo.getInfoCompletion() < 15) {
										AlertDialog.Builder builder = new AlertDialog.Builder(
												ShowUserIdentityActity.this);
										builder.setTitle(R.string.info_done_unenough);
										builder.setMessage(R.string.info_done_tip);
										builder.setNegativeButton(R.string.close, null);
										builder.setPositiveButton(R.string.info_done_do,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,
															int which) {
														ActivityUtil.startActivity(
																ShowUserIdentityActity.this,
																MyIdentityActivity.class);
													}
												});
										builder.create().show();
									} else {
										// Type 0 makes validName() pass the title on to the
										// send-card screen, the same as the direct call below.
										if (!com.lanrarex.util.TextUtil.isValidName(PreferencesUtil.getMyFullName())) {
												int entitytypeidInt = 0;
												  validName(tiString, entitytypeidInt,currentIdentityInfo);
												
										} else {
										 ActivityUtil.startSendFoxCardActivity(
												ShowUserIdentityActity.this, identityInfo, tiString);
									}
								}
								}
							}
							break;
						default:
							break;
						}
					}
				});
				builder.setNegativeButton(getString(R.string.cancel), null);
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}
}
