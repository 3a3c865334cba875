/*
 * Renders the signed-in user's own profile card and keeps it current. ensureUi binds every view
 * and paints the header from the current IdentityInfo, while refresh() loads a UserDetailInfo
 * through onRefresh, caching it in DataUtil, and onRefreshOk builds the work, interest, place,
 * personal-info and photo grids; each section has a short grid capped at six cells and a full
 * detail grid. On the first load onRefreshOk also starts three social-feed AsyncTasks, all
 * registered with one TaskManager that onDestroy cancels, and their callbacks share the
 * latest-feed block, its dividers and the VIP icon. Broadcast receivers registered in onCreate and
 * removed in onDestroy re-run the matching piece after edits, posts, friend changes or account
 * links, and the isNeed flag, cleared by an edit broadcast, switches onRefreshOk from first-load
 * work to re-rendering the header.
 */
package com.lanrarex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanrarex.android.action.LaunchWebSiteAction;
import com.lanrarex.android.task.FetchMyWeiboFollowCountTask;
import com.lanrarex.android.task.FetchUserRenRenFeedInfoTask;
import com.lanrarex.android.task.FetchUserTencentWeiboInfoTask;
import com.lanrarex.android.task.FetchUserWeiboInfoTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.DateUtil;
import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.ResourceUtil;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.android.util.Utils;
import com.lanrarex.android.view.EditUserInfoView;
import com.lanrarex.android.widget.ImageAndTextListAdapter;
import com.lanrarex.android.widget.MyGridView;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.model.Statuses;
import com.lanrarex.sinaweibo.model.User;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.ImageAndText;
import com.lanrarex.type.PhotoAlbumInfo;
import com.lanrarex.type.RenRenFeedSummery;
import com.lanrarex.type.TagForUserDetailInfo;
import com.lanrarex.type.TencentData;
import com.lanrarex.type.TencentResult;
import com.lanrarex.type.TencentWeiboInfo;
import com.lanrarex.type.TipInfo;
import com.lanrarex.type.UserDetailInfo;
import com.lanrarex.type.UserInterestsInfo;
import com.lanrarex.type.UserPlaceInfo;
import com.lanrarex.type.UserSchoolInfo;
import com.lanrarex.type.UserSkillInfo;
import com.lanrarex.type.UserWorkInfo;
import com.lanrarex.util.ParserUtil;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * Overrides the refreshable base activity's hooks (onPreRefresh, onRefresh, onRefreshOk,
 * onRefreshFailed) and its ensureUi, getLayout and getActivityTitle, so the base class decides
 * when each runs; this class only fills and toggles views.
 */
public class MyIdentityActivity extends RefreshableFoxflyActivity {
    /**
     * Null until onRefreshOk copies it from DataUtil; setUserPhotoView and the photo-edit receiver
     * read albums from it, so both rely on a refresh having completed first.
     */
    private UserDetailInfo             userDetailInfo;
    private TextView                   fullName;
    /**
     * Besides the avatar, logos and icons, most of these are divider images whose visibility is
     * switched so that a separator appears only when another visible row follows it.
     */
    private ImageView                  userImageView, lineImageView, connIcon,
                                       companyPicImageView, lineImageView2,
                                       vipIcon, currentComImageView,
                                       lineImageView3, everComPicImageView,
                                       schoolPicImageView, everCompLine,
                                       personalWebSiteLine, weiboWebLine,
                                       mobilePhoneLine, emailLine, goldenIcon,
                                       latestFeedDivImageView,
                                       latestFeedDivImageView1, tencentWeiboWebLine,
                                       latestFeedDivImageView2,
                                       schoolLine, renrenWebLine;
    /**
     * Text targets for the header, contact rows, work rows, the latest tip and the newest post
     * from each of the three social accounts.
     */
    private TextView                   userNoteTextView, connectionsNum,
                                       weiboNameSiteTextView, weiboTimeTextView,
                                       weiboContent, tencentWeiboUserName,
                                       tencentWeiboTime, tencentWeiboContent,
                                       weiboSite, personalWebSite, renrenFeedName,
                                       phone, email, qq, userCompanyPosition,
                                       latestTipSubjecTextView, latestTipContent,
                                       everComNamePosiTextView, schoolNameTextView,
                                       tencentWeiboSite, weiboFollowsNum, goldenNum,
                                       tencentWeiboListenerTextView, workinfoCompany,
                                       workinfoPosition, workinfoIndustry, renrenFeedTime,
                                       renrenFriendsNumTextView,
                                       renrenFeedContent, renrenWebSiteTextView;
    /**
     * Row and section containers; the fill methods show or hide each one according to whether its
     * backing field is empty.
     */
    private LinearLayout               contactInfoLayout, weiboSiteView,
                                       personalWebSiteLayout, mobilePhoneView,
                                       emailLayout, qqLayout, currentWork,
                                       schooLayout, weiboLayout, everComLayout,
                                       connWeiboView, workInfoLayout,
                                       personalInfoLayout, skillLayout, interestLayout,
                                       personalInfoLinearLayout,
                                       alwaysgoLayout, latestFeedLayout, latestTipLayout,
                                       industryView, positionView, weiboFollowsLayout,
                                       companyView, floatView, userInfoLayout,
                                       tencentWeiboInfoLayout, tencentWeiboLayout,
                                       renrenFeedLayout,userPicturesLayout,
                                       tencentWeiboSiteLayout,
                                       detailSkillLayout, detailInterestLayout,
                                       detailPersonalInfoLayout, detailAlwaysgoLayout,
                                       renrenWebSiteLayout, renrenFriendsLayout;
    /**
     * Sections come in pairs: the short grid (skill, interest, alwaysgo, personalInfo) shows at
     * most six cells, and its detail twin shows the full list once the "more" cell is tapped.
     */
    private MyGridView                 skillGridView, interestGridView, alwaysgoGridView,
                                       photoAlbumGridView, personalInfoGridView, detailSkillGridView,
                                       detailInterestGridView, detailAlwaysgoGridView,
                                       detailPersonalInfoGridView;
    /**
     * Capped views of the full lists below: either the full list itself when it has six or fewer
     * cells, or a new list of its first five cells plus one "more" cell.
     */
    private List<ImageAndText>         skillSubList, interestSubList, alwaysgoSubList,
                                       photoSubList, personalInfoSubList;
    /**
     * Full cell lists, created on first use and cleared on each later render so the adapters built
     * from them start fresh.
     */
    private List<ImageAndText>         userSkillInfolist, userInterestInfolist, photolist,
                                       userPlaceInfolist, personalInfolist;
    private List<UserPlaceInfo>        userPlaceInfos;
    private List<UserSkillInfo>        userSkillInfos;
    private List<UserInterestsInfo>    userInterestsInfos;
    private List<UserWorkInfo>         userWorkInfos;
    private List<PhotoAlbumInfo>       albumInfos;
    /**
     * Raw album picture URLs without the size query; recreated on each setUserPhotoView call and
     * passed to the photo activities, and its order matches the photo grid's cell order.
     */
    private List<String>               imageUrlList;
    private List<UserSchoolInfo>       userSchoolInfos;
    /**
     * Starts as the provider's current identity, is replaced by the detail's identity in
     * onRefreshOk and by the avatar-edit broadcast's extra, and is mutated in place by the
     * account-link receivers and the feed methods.
     */
    private IdentityInfo               identityInfo;
    private FetchUserWeiboInfoTask     fetchUserWeiboInfoTask;
    /**
     * Every started task is added here in a finally block, and onDestroy calls cancelAll so none
     * outlives the activity's receivers and views.
     */
    private TaskManager                taskManager = new TaskManager();
    private FetchMyWeiboFollowCountTask fetchMyWeiboFollowCountTask;
    private FetchUserTencentWeiboInfoTask         fetchUserTencentWeiboInfoTask;
    private FetchUserRenRenFeedInfoTask           fetchUserRenRenFeedInfoTask;

    /**
     * Holds the last Weibo timeline result; only its first status is shown.
     */
    private Statuses                   statuses;
    /**
     * Cached from the last onRefreshOk so OnWorkInfoClick can title its dialog; everwork is reset
     * to null at the start of each work-section render.
     */
    private String                     schoolName, everwork;
    /**
     * True until the first edit broadcast; while true, onRefreshOk does first-load work (friend
     * count, photos, feed fetches, counts, tip), and once false it re-runs basicInfoSet instead.
     */
    private boolean                    isNeed = true;
    /**
     * One bar per completion band; basicInfoSet shows exactly one of the three and hides the other
     * two.
     */
    private ProgressBar                infoDone, infoDone1, infoDone2;
    private ScrollView                 scrollView;
    /**
     * Created together with suspensionView on the first edit-button tap and kept for the
     * activity's lifetime.
     */
    private EditUserInfoView           editView;
    private SuspensionView              suspensionView;
    /**
     * Set only by the Weibo-link broadcast and cleared as soon as fetchWeiboInfo uses it, so the
     * follower-count task runs once per link event.
     */
    private boolean                    isNeedFetchWeiboCount;

    /**
     * Registers nine receivers before the first refresh so events sent while data is loading are
     * not lost; the action strings must match those used by the senders, and onDestroy unregisters
     * each of the same nine.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(onReceiveIdentity, new IntentFilter("INTENT_EDIT_FOXCARD"));
        registerReceiver(onReceiveAvadarEditIdentity, new IntentFilter("INTENT_AVADAR_EDIT"));
        registerReceiver(onReceivePost, new IntentFilter("INTENT_POST_NEARBY"));
        registerReceiver(onReceiveFriendAccepted, new IntentFilter("INTENT_FRIEND_ACCEPTED"));
        registerReceiver(onReceiveFriendDeleted, new IntentFilter("INTENT_REMOVE_FRIEND"));
        registerReceiver(onReceiveWeiboAction, new IntentFilter("INTENT_WEIBO_ACTION"));
        registerReceiver(onReceiveTencentWeiboAction, new IntentFilter("INTENT_TENCENT_WEIBO_ACTION"));
        registerReceiver(onReceiveRenRenAction, new IntentFilter("INTENT_RENREN_ACTION"));
        registerReceiver(onReceivePhotoEdit, new IntentFilter("INTENT_EDIT_PHOTO_FOXCARD"));
        // Kicks off the load-and-render cycle handled by onPreRefresh, onRefresh and onRefreshOk.
        refresh();
    }

    /**
     * Scrolls back to the top on every return to the activity; posting the scroll lets it run on
     * the view's queue after pending layout, so the offset is not undone by a later measure.
     */
    protected void onResume() {
        super.onResume();
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
                // Removes this same runnable from the view's queue once it has run.
                scrollView.removeCallbacks(this);
            }
        });
    }

    /**
     * Unregisters every receiver from onCreate, since a receiver left registered past onDestroy
     * makes the platform report a leaked receiver, then cancels all tracked tasks.
     */
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(onReceiveAvadarEditIdentity);
        unregisterReceiver(onReceiveIdentity);
        unregisterReceiver(onReceivePost);
        unregisterReceiver(onReceiveFriendAccepted);
        unregisterReceiver(onReceiveFriendDeleted);
        unregisterReceiver(onReceiveWeiboAction);
        unregisterReceiver(onReceivePhotoEdit);
        unregisterReceiver(onReceiveTencentWeiboAction);
        unregisterReceiver(onReceiveRenRenAction);
        taskManager.cancelAll();
    }

    /**
     * Binds every view and wires its listeners, then paints the header; identityInfo is read first
     * because initial and fetchBitmap both use it.
     */
    @Override
    protected void ensureUi() {
        // The provider's identity is used until onRefreshOk replaces it with the one inside the
        // loaded details.
        identityInfo = Application.getUserIdentityProvider().getCurrentIdentity();
        scrollView = (ScrollView) findViewById(R.id.scroll_view1);
        floatView = (LinearLayout) findViewById(R.id.float_view);
        floatView.setOnTouchListener(onFloatViewTouchListener);
        fullName = (TextView) findViewById(R.id.user_name);
        connIcon = (ImageView) findViewById(R.id.conn_icon);
        userImageView = (ImageView) findViewById(R.id.user_image);
        userImageView.setOnClickListener(onImageClickListener);
        userInfoLayout = (LinearLayout) findViewById(R.id.user_info);
        userPicturesLayout= (LinearLayout) findViewById(R.id.user_pictures);
        userNoteTextView = (TextView) findViewById(R.id.user_desc);
        lineImageView = (ImageView) findViewById(R.id.line);
        lineImageView2 = (ImageView) findViewById(R.id.line2);
        skillLayout = (LinearLayout) findViewById(R.id.user_skill_view);
        skillGridView = (MyGridView) findViewById(R.id.skills);
        skillGridView.setHaveScrollbar(false);
        // Each grid gets its own listener instance holding that grid, so a click reads the cell
        // from the grid that was tapped rather than from the AdapterView argument.
        skillGridView.setOnItemClickListener(new OnGridViewClickListener(skillGridView));
        detailSkillLayout = (LinearLayout) findViewById(R.id.detail_user_skill_view);
        detailSkillGridView = (MyGridView) findViewById(R.id.detail_skills);
        detailSkillGridView.setHaveScrollbar(false);
        detailSkillGridView.setOnItemClickListener(new OnGridViewClickListener(detailSkillGridView));
        interestLayout = (LinearLayout) findViewById(R.id.user_interest_view);
        interestGridView = (MyGridView) findViewById(R.id.interests);
        interestGridView.setHaveScrollbar(false);
        interestGridView.setOnItemClickListener(new OnGridViewClickListener(interestGridView));
        detailInterestLayout = (LinearLayout) findViewById(R.id.detail_user_interest_view);
        detailInterestGridView = (MyGridView) findViewById(R.id.detail_interests);
        detailInterestGridView.setHaveScrollbar(false);
        detailInterestGridView.setOnItemClickListener(new OnGridViewClickListener(detailInterestGridView));
        alwaysgoLayout = (LinearLayout) findViewById(R.id.user_alwaysgos_view);
        alwaysgoGridView = (MyGridView) findViewById(R.id.alwaysgos);
        alwaysgoGridView.setHaveScrollbar(false);
        alwaysgoGridView.setOnItemClickListener(new OnGridViewClickListener(alwaysgoGridView));
        detailAlwaysgoLayout = (LinearLayout) findViewById(R.id.detail_user_alwaysgos_view);
        detailAlwaysgoGridView = (MyGridView) findViewById(R.id.detail_alwaysgos);
        detailAlwaysgoGridView.setHaveScrollbar(false);
        detailAlwaysgoGridView.setOnItemClickListener(new OnGridViewClickListener(detailAlwaysgoGridView));
        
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
        personalInfoLinearLayout= (LinearLayout) findViewById(R.id.personal_info);
        vipIcon = (ImageView) findViewById(R.id.vip_icon);
        connectionsNum = (TextView) findViewById(R.id.connections_num);
        weiboFollowsLayout = (LinearLayout) findViewById(R.id.weibo_followers_view);
        weiboFollowsNum = (TextView) findViewById(R.id.weibo_followers_num);
        goldenNum = (TextView) findViewById(R.id.golden_num);
        goldenIcon = (ImageView) findViewById(R.id.golden_icon);
        latestTipLayout = (LinearLayout) findViewById(R.id.latest_tip_view);
        latestTipContent = (TextView) findViewById(R.id.latest_tip);
        weiboLayout = (LinearLayout) findViewById(R.id.weibo_info_view);
        // The numbers 101, 102 and 103 given to the three feed rows pick the account in
        // OnWeiboClickListener and are also passed on to the in-app feed screen.
        weiboLayout.setOnClickListener(new OnWeiboClickListener(101));
        weiboContent = (TextView) findViewById(R.id.weibo_content);
        weiboSiteView = (LinearLayout) findViewById(R.id.weibo_web_view);
        weiboSite = (TextView) findViewById(R.id.weibo_web);
        personalWebSiteLayout = (LinearLayout) findViewById(R.id.personal_website_view);
        personalWebSite = (TextView) findViewById(R.id.personal_website);
        mobilePhoneView = (LinearLayout) findViewById(R.id.mobile_phone_view);
        phone = (TextView) findViewById(R.id.phone);
        emailLayout = (LinearLayout) findViewById(R.id.email_view);
        email = (TextView) findViewById(R.id.email);
        qqLayout = (LinearLayout) findViewById(R.id.qq_view);
        qq = (TextView) findViewById(R.id.qq);
        currentWork = (LinearLayout) findViewById(R.id.current_comp);
        currentComImageView = (ImageView) findViewById(R.id.current_comp_line);
        photoAlbumGridView = (MyGridView) findViewById(R.id.pictures);
        photoAlbumGridView.setHaveScrollbar(false);
        photoAlbumGridView.setOnItemClickListener(onPhotoAlbumItemClickListener);
        userCompanyPosition = (TextView) findViewById(R.id.user_company_position);
        lineImageView3 = (ImageView) findViewById(R.id.line3);
        everComLayout = (LinearLayout) findViewById(R.id.ever_comp);
        // The string keys given to OnWorkInfoClick must match the literals compared in its
        // onClick; an unmatched key leaves the dialog without a value.
        everComLayout.setOnClickListener(new OnWorkInfoClick("everwork"));
        everComPicImageView = (ImageView) findViewById(R.id.ever_company_pic);
        everComNamePosiTextView = (TextView) findViewById(R.id.ever_company_name);
        everCompLine = (ImageView) findViewById(R.id.ever_current_comp_line);
        schooLayout = (LinearLayout) findViewById(R.id.graduated);
        schooLayout.setOnClickListener(new OnWorkInfoClick("school"));
        schoolNameTextView = (TextView) findViewById(R.id.school_name);
        schoolPicImageView = (ImageView) findViewById(R.id.school_pic);
        schoolLine = (ImageView)findViewById(R.id.school_line);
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
        // The three completion bars share one position in the layout; basicInfoSet chooses which
        // of them is shown.
        infoDone = (ProgressBar) findViewById(R.id.info_done);
        infoDone1 = (ProgressBar) findViewById(R.id.info_done1);
        infoDone2 = (ProgressBar) findViewById(R.id.info_done2);
        
        tencentWeiboLayout = (LinearLayout) findViewById(R.id.tencent_weibo_listeners_view);
        tencentWeiboListenerTextView = (TextView)findViewById(R.id.tencent_weibo_followers_num);
        tencentWeiboInfoLayout = (LinearLayout) findViewById(R.id.tencent_weibo_info_view);
        // Tencent Weibo row, keyed 102 for OnWeiboClickListener.
        tencentWeiboInfoLayout.setOnClickListener(new OnWeiboClickListener(102));
        tencentWeiboContent = (TextView) findViewById(R.id.tencent_weibo_content);
        tencentWeiboUserName = (TextView) findViewById(R.id.tencent_weibo_name);
        tencentWeiboTime = (TextView) findViewById(R.id.tencent_weibo_time);
        tencentWeiboSiteLayout = (LinearLayout) findViewById(R.id.tencent_weibo_web_view);
        tencentWeiboSite = (TextView) findViewById(R.id.tencent_weibo_web);
        tencentWeiboWebLine = (ImageView) findViewById(R.id.tencent_weibo_web_line);

        renrenFriendsLayout = (LinearLayout) findViewById(R.id.renren_friends_view);
        renrenFriendsNumTextView = (TextView) findViewById(R.id.renren_friends_num_text);
        
        renrenFeedLayout = (LinearLayout) findViewById(R.id.renren_feed_info_view);
        // RenRen feed row, keyed 103 for OnWeiboClickListener.
        renrenFeedLayout.setOnClickListener(new OnWeiboClickListener(103));
        renrenFeedContent = (TextView) findViewById(R.id.renren_feed_content);
        renrenFeedName = (TextView) findViewById(R.id.renren_name);
        renrenFeedTime = (TextView) findViewById(R.id.renren_feed_time);
        renrenWebLine = (ImageView) findViewById(R.id.renren_web_line);
        renrenWebSiteLayout = (LinearLayout) findViewById(R.id.renren_web_view);
        renrenWebSiteTextView = (TextView) findViewById(R.id.renren_web_text);

        // initial loads the small avatar first; fetchBitmap then asks for the large cropped
        // version for the same view.
        initial();
        fetchBitmap();
    }

    /**
     * Shows the one-time hint overlay, requests a small avatar and paints the header, then
     * animates it in.
     */
    public void initial() {
        // The preference is cleared right after the overlay is shown, so the hint appears only on
        // the first visit; touching the overlay or opening the edit menu hides it.
        if (PreferencesUtil.isFirstShowMyCard()) {
            floatView.setVisibility(View.VISIBLE);
            PreferencesUtil.setFirstShowMyCard(false);
        }
        String avandar = identityInfo.getHeadImageUrl();
        if (avandar != null) {
            // Picks a small variant of the avatar URL. Example: a URL containing "sinaimg" and a
            // "/180" segment has every "/180" replaced by "/50"; any other URL, say
            // ".../head.jpg", becomes ".../head.jpg?type=tiny". A null URL is passed on unchanged.
            if (avandar.contains("sinaimg")) {
                avandar = avandar.replace("/180", "/50");
            } else {
                avandar += "?type=tiny";
            }
        }
        ImageUtil.setRemoteImage(userImageView, avandar, 3, false);
        basicInfoSet();
        startAnimation();
    }

    /**
     * Paints the header, current-work rows, contact rows and completion bar from identityInfo;
     * runs at startup, after each edit-triggered refresh and after a photo-edit broadcast, so
     * every branch sets visibility both ways rather than assuming a fresh layout.
     */
    public void basicInfoSet() {
        // Re-runs the base class's ensureUi on each call before the title-bar button is set up
        // again.
        super.ensureUi();
        setLeftActionVisible(false);
        setRightButtonAction(R.string.edit, onEditClickListener);
        if (ApplicationUtil.isDebuggable()) {
            // Debuggable builds append the user id to the name shown in the header.
            fullName.setText(identityInfo.getFullName() + " :" + identityInfo.getUserId());
        } else {
            fullName.setText(identityInfo.getFullName());
        }

        // With an empty self-description both the text and its divider are removed; startAnimation
        // and onRefreshOk show them again only when the text is present.
        if (!TextUtils.isEmpty(identityInfo.getIam())) {
            userNoteTextView.setText(identityInfo.getIam());
        } else {
            userNoteTextView.setVisibility(View.GONE);
            lineImageView2.setVisibility(View.GONE);
        }
        // The header line is hidden only when both company and position are empty. On first load
        // (isNeed true) its visibility is left to startAnimation; in re-render mode it is turned
        // back on here because an earlier render may have hidden it.
        if (TextUtils.isEmpty(identityInfo.getCompany()) && TextUtils.isEmpty(identityInfo.getPosition())) {
            userCompanyPosition.setVisibility(View.GONE);
            lineImageView3.setVisibility(View.GONE);
        } else {
            if (!isNeed) {
                userCompanyPosition.setVisibility(View.VISIBLE);
            }
            // Example: company "A" and position "B" give "<company prefix> A  <position prefix>
            // B", with two spaces between the halves; with only one of them set, only that half is
            // shown.
            if (!TextUtils.isEmpty(identityInfo.getCompany()) && !TextUtils.isEmpty(identityInfo.getPosition())) {
                userCompanyPosition.setText(getString(R.string.user_card_pre_comp) + " " + identityInfo.getCompany()
                        + "  " + getString(R.string.user_card_pre_posi) + " " + identityInfo.getPosition());
            } else if (!TextUtils.isEmpty(identityInfo.getCompany())) {
                userCompanyPosition.setText(getString(R.string.user_card_pre_comp) + " " + identityInfo.getCompany());
            } else if (!TextUtils.isEmpty(identityInfo.getPosition())) {
                userCompanyPosition.setText(getString(R.string.user_card_pre_posi) + " " + identityInfo.getPosition());
            }
        }
        // The current-work block needs any of company, position or industry; inside it each of the
        // three rows is shown only when its own field is set.
        if (TextUtils.isEmpty(identityInfo.getCompany()) && TextUtils.isEmpty(identityInfo.getPosition())
                && TextUtils.isEmpty(identityInfo.getIndustry())) {
            currentComImageView.setVisibility(View.GONE);
            currentWork.setVisibility(View.GONE);
        } else {
            currentWork.setVisibility(View.VISIBLE);
            currentComImageView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(identityInfo.getCompany())) {
                companyView.setVisibility(View.VISIBLE);
                workinfoCompany.setText(identityInfo.getCompany());
            } else {
                companyView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(identityInfo.getPosition())) {
                positionView.setVisibility(View.VISIBLE);
                workinfoPosition.setText(identityInfo.getPosition());
            } else {
                positionView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(identityInfo.getIndustry())) {
                industryView.setVisibility(View.VISIBLE);
                workinfoIndustry.setText(identityInfo.getIndustry());
            } else {
                industryView.setVisibility(View.GONE);
            }
        }
        // Contact rows are ordered web, Weibo, Tencent Weibo, RenRen, phone, email, IM, and each
        // row's divider is shown only if some later row is non-empty, so the last visible row
        // never has one. Example: only web and email set gives a web divider (email follows) and
        // no email divider (IM is empty).
        if (!TextUtils.isEmpty(identityInfo.getWeb())) {
            personalWebSiteLayout.setVisibility(View.VISIBLE);
            personalWebSite.setText(identityInfo.getWeb());
            if (TextUtils.isEmpty(identityInfo.getIm()) && TextUtils.isEmpty(identityInfo.getTwitter())&&
                    TextUtils.isEmpty(identityInfo.getPhone()) && TextUtils.isEmpty(identityInfo.getEmail())
                    && TextUtils.isEmpty(identityInfo.getTencentWeiboUrl())
                    && TextUtils.isEmpty(identityInfo.getRenrenWebUrl())) {
                personalWebSiteLine.setVisibility(View.GONE);
            } else {
                personalWebSiteLine.setVisibility(View.VISIBLE);
            }
        } else {
            personalWebSiteLayout.setVisibility(View.GONE);
        }
        
        // Weibo profile link row; its divider checks every field whose row comes after it.
        if (!TextUtils.isEmpty(identityInfo.getTwitter())) {
            weiboSiteView.setVisibility(View.VISIBLE);
            weiboSite.setText(identityInfo.getTwitter());
            if (TextUtils.isEmpty(identityInfo.getIm()) && TextUtils.isEmpty(identityInfo.getPhone())
                    && TextUtils.isEmpty(identityInfo.getEmail()) 
                    && TextUtils.isEmpty(identityInfo.getTencentWeiboUrl())
                    && TextUtils.isEmpty(identityInfo.getRenrenWebUrl())) {
                weiboWebLine.setVisibility(View.GONE);
            } else {
                weiboWebLine.setVisibility(View.VISIBLE);
            }
        } else {
            weiboSiteView.setVisibility(View.GONE);
        }
        
        // Tencent Weibo link row; its divider depends on the RenRen, phone, email and IM fields
        // that follow.
        if (!TextUtils.isEmpty(identityInfo.getTencentWeiboUrl())) {
            tencentWeiboSiteLayout.setVisibility(View.VISIBLE);
            tencentWeiboSite.setText(identityInfo.getTencentWeiboUrl());
            if (TextUtils.isEmpty(identityInfo.getIm()) && TextUtils.isEmpty(identityInfo.getEmail())
                    && TextUtils.isEmpty(identityInfo.getPhone())
                    && TextUtils.isEmpty(identityInfo.getRenrenWebUrl())) {
                tencentWeiboWebLine.setVisibility(View.GONE);
            } else {
                tencentWeiboWebLine.setVisibility(View.VISIBLE);
            }
        } else {
            tencentWeiboSiteLayout.setVisibility(View.GONE);
        }

        // RenRen link row; only phone, email and IM come after it.
        if (!TextUtils.isEmpty(identityInfo.getRenrenWebUrl())) {
            renrenWebSiteLayout.setVisibility(View.VISIBLE);
            renrenWebSiteTextView.setText(identityInfo.getRenrenWebUrl());
            if (TextUtils.isEmpty(identityInfo.getIm()) && TextUtils.isEmpty(identityInfo.getEmail())
                    && TextUtils.isEmpty(identityInfo.getPhone())){
                renrenWebLine.setVisibility(View.GONE);
            } else {
                renrenWebLine.setVisibility(View.VISIBLE);
            }
        } else {
            renrenWebSiteLayout.setVisibility(View.GONE);
        }

        // Phone row; its divider depends on email and IM.
        if (!TextUtils.isEmpty(identityInfo.getPhone())) {
            mobilePhoneView.setVisibility(View.VISIBLE);
            phone.setText(identityInfo.getPhone());
            if (TextUtils.isEmpty(identityInfo.getIm()) && TextUtils.isEmpty(identityInfo.getEmail())) {
                mobilePhoneLine.setVisibility(View.GONE);
            } else {
                mobilePhoneLine.setVisibility(View.VISIBLE);
            }
        } else {
            mobilePhoneView.setVisibility(View.GONE);
        }
        // Email row; only the IM row can follow it.
        if (!TextUtils.isEmpty(identityInfo.getEmail())) {
            emailLayout.setVisibility(View.VISIBLE);
            email.setText(identityInfo.getEmail());
            if (TextUtils.isEmpty(identityInfo.getIm())) {
                emailLine.setVisibility(View.GONE);
            } else {
                emailLine.setVisibility(View.VISIBLE);
            }
        } else {
            emailLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(identityInfo.getIm())) {
            qqLayout.setVisibility(View.VISIBLE);
            qq.setText(identityInfo.getIm());
        } else {
            qqLayout.setVisibility(View.GONE);
        }
        // Only switches the contact and personal sections on; when every contact field is empty
        // this block does nothing and both keep whatever visibility they already had.
        if (!TextUtils.isEmpty(identityInfo.getWeb()) || !TextUtils.isEmpty(identityInfo.getPhone())
                || !TextUtils.isEmpty(identityInfo.getIm()) || !TextUtils.isEmpty(identityInfo.getEmail())
                || !TextUtils.isEmpty(identityInfo.getTwitter())
                || !TextUtils.isEmpty(identityInfo.getTencentWeiboUrl())
                || !TextUtils.isEmpty(identityInfo.getRenrenWebUrl())) {
            contactInfoLayout.setVisibility(View.VISIBLE);
            personalInfoLinearLayout.setVisibility(View.VISIBLE);
        }
        // Completion bands: 40 or less uses infoDone, 41 to 79 uses infoDone1, 80 and above uses
        // infoDone2. Example: 65 shows infoDone1 with progress 65 and hides the other two bars.
        int infoCompletion = identityInfo.getInfoCompletion();
        if (infoCompletion <= 40) {
            infoDone.setVisibility(View.VISIBLE);
            infoDone1.setVisibility(View.GONE);
            infoDone2.setVisibility(View.GONE);
            infoDone.setProgress(infoCompletion);
        } else if (infoCompletion > 40 && infoCompletion < 80) {
            infoDone1.setVisibility(View.VISIBLE);
            infoDone.setVisibility(View.GONE);
            infoDone2.setVisibility(View.GONE);
            infoDone1.setProgress(infoCompletion);
        } else {
            infoDone2.setVisibility(View.VISIBLE);
            infoDone.setVisibility(View.GONE);
            infoDone1.setVisibility(View.GONE);
            infoDone2.setProgress(infoCompletion);
        }
    }

    /**
     * The title shows the same completion value as the progress bar, formatted into the
     * info_completion_format string resource.
     */
    @Override
    protected String getActivityTitle() {
        return String.format(getString(R.string.info_completion_format), identityInfo.getInfoCompletion());
    }

    @Override
    protected int getLayout() {
        return R.layout.my_identity_activity;
    }

    /**
     * Hides the edit button, shows the title spinner and collapses both the short and the detail
     * view of the four expandable sections, so any section the user expanded starts collapsed
     * again and onRefreshOk decides afresh which short view to show.
     */
    @Override
    public void onPreRefresh() {
        super.onPreRefresh();
        setRightButtonActionVisible(false);
        setTitleProgressBarVisible(true);
        detailSkillLayout.setVisibility(View.GONE);
        skillLayout.setVisibility(View.GONE);
        detailInterestLayout.setVisibility(View.GONE);
        interestLayout.setVisibility(View.GONE);
        detailAlwaysgoLayout.setVisibility(View.GONE);
        alwaysgoLayout.setVisibility(View.GONE);
        detailPersonalInfoLayout.setVisibility(View.GONE);
        personalInfoLayout.setVisibility(View.GONE);
    }

    /**
     * Fetches details only when DataUtil holds none; if the cache is already filled, no request is
     * made and onRefreshOk renders the cached object. A FoxflyException thrown by the service call
     * propagates to the base class.
     */
    @Override
    public void onRefresh() throws FoxflyException {
        if (DataUtil.getUserDetails() == null) {
            DataUtil.setUserDetails(Application.getServiceProvider().getMyDetailInfo(identityInfo.getUserId(),
                    identityInfo.getIdentityId()));
        }
    }

    /**
     * Copies the loaded details into fields and rebuilds every data-driven section; ends with the
     * first-load-only work guarded by isNeed.
     */
    @Override
    public void onRefreshOk() {
        super.onRefreshOk();
        // Restores the title bar that onPreRefresh switched into its loading state.
        setRightButtonActionVisible(true);
        setTitleProgressBarVisible(false);
        userDetailInfo = DataUtil.getUserDetails();
        // From here on identityInfo is the copy inside the loaded details rather than the
        // provider's identity.
        identityInfo = userDetailInfo.getIdentityInfo();
        // Re-render mode: basicInfoSet runs again, and the note and its divider are shown directly
        // because startAnimation, which shows them on first load, is not called on this path.
        if (!isNeed) {
            basicInfoSet();
            if (!TextUtils.isEmpty(identityInfo.getIam())) {
                userNoteTextView.setVisibility(View.VISIBLE);
                lineImageView2.setVisibility(View.VISIBLE);
            }
        }
        // A non-zero cached gold score wins; otherwise a non-zero score from the details is stored
        // and shown. When both are zero nothing is set and the icon keeps its current state.
        if (PreferencesUtil.getMyGoldenScore() != 0) {
            goldenNum.setText(String.format(getString(R.string.golden_num_format), PreferencesUtil.getMyGoldenScore()));
            goldenIcon.setVisibility(View.VISIBLE);
        } else {
            if (userDetailInfo.getGoldScore() != 0) {
                PreferencesUtil.setMyGoldenScore(userDetailInfo.getGoldScore());
                goldenNum.setText(String.format(getString(R.string.golden_num_format), userDetailInfo.getGoldScore()));
                goldenIcon.setVisibility(View.VISIBLE);
            }
        }

        userWorkInfos = userDetailInfo.getUserWorkInfos();
        userSchoolInfos = userDetailInfo.getUserSchoolInfos();
        userSkillInfos = userDetailInfo.getUserSkillInfos();
        // The work section is shown when any of work, school or skill lists has entries and is
        // hidden only when all three are null or empty.
        if ((userWorkInfos != null && userWorkInfos.size() > 0) || (userSchoolInfos != null && userSchoolInfos.size() > 0)
                || (userSkillInfos != null && userSkillInfos.size() > 0)) {
            // Cleared before the loop so a past company from an earlier render cannot survive when
            // the new data has none.
            everwork = null;
            workInfoLayout.setVisibility(View.VISIBLE);
            if (userWorkInfos != null && userWorkInfos.size() > 0) {
                for (int i = 0; i < userWorkInfos.size(); i++) {
                    // For current jobs (currented 1) only the logo is set here, and only when the
                    // identity has a company; the text rows come from basicInfoSet. The logo comes
                    // from tags with entity type 2 and a non-empty picture URL, and when several
                    // match, each issues a request for the same view.
                    if (userWorkInfos.get(i).getCurrented() == 1) {
                        if (!TextUtils.isEmpty(identityInfo.getCompany())) {
                            List<TagForUserDetailInfo> tagForUserDetailInfos = userWorkInfos.get(i).getTagForUserDetailInfos();
                            if (tagForUserDetailInfos != null && tagForUserDetailInfos.size() > 0) {
                                for (int j = 0; j < tagForUserDetailInfos.size(); j++) {
                                    if (tagForUserDetailInfos.get(j).getEntityTypeId() == 2) {
                                        String picurl = tagForUserDetailInfos.get(j).getPicUrl();
                                        if (!TextUtils.isEmpty(picurl)) {
                                            ImageUtil.setRemoteImage(companyPicImageView, picurl + "?type=tiny", 3,
                                                    false);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Each past job (currented 0) overwrites everwork, so the last such row in
                        // list order decides it; a non-empty name also fills the row and requests
                        // its logo from any entity-type-2 tag.
                        if (userWorkInfos.get(i).getCurrented() == 0) {
                            everwork = userWorkInfos.get(i).getCompanyName();
                            if (!TextUtils.isEmpty(everwork)) {
                                everComLayout.setVisibility(View.VISIBLE);
                                everCompLine.setVisibility(View.VISIBLE);
                                everComNamePosiTextView.setText(everwork);
                                List<TagForUserDetailInfo> tagForUserDetailInfos = userWorkInfos.get(i)
                                        .getTagForUserDetailInfos();
                                if (tagForUserDetailInfos != null && tagForUserDetailInfos.size() > 0) {
                                    for (int j = 0; j < tagForUserDetailInfos.size(); j++) {
                                        if (tagForUserDetailInfos.get(j).getEntityTypeId() == 2) {
                                            String picurl = tagForUserDetailInfos.get(j).getPicUrl();
                                            if (!TextUtils.isEmpty(picurl)) {
                                                ImageUtil.setRemoteImage(everComPicImageView, picurl + "?type=tiny",
                                                        3, false);
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }

            // Hides the past-company row when the last past job had an empty name or there was
            // none; everwork is null in that case.
            if (TextUtils.isEmpty(everwork)) {
                everComLayout.setVisibility(View.GONE);
            }
            // Only the first school and its first tag are used; a school whose tag list is null or
            // empty hides the row and its divider.
            if (userSchoolInfos != null && userSchoolInfos.size() > 0
                    && userSchoolInfos.get(0).getTagForUserDetailInfos() != null && userSchoolInfos.get(0).getTagForUserDetailInfos().size() > 0) {
                schooLayout.setVisibility(View.VISIBLE);
                schoolLine.setVisibility(View.VISIBLE);
                String picurl = userSchoolInfos.get(0).getTagForUserDetailInfos().get(0).getPicUrl();
                if (!TextUtils.isEmpty(picurl)) {
                    ImageUtil.setRemoteImage(schoolPicImageView, picurl + "?type=tiny", 3, false);
                } else {
                    // Clears any logo left from an earlier render when the school tag has no
                    // picture.
                    schoolPicImageView.setImageBitmap(null);
                }
                // Kept in the field so the school row's click dialog shows the same name.
                schoolName = userSchoolInfos.get(0).getTagForUserDetailInfos().get(0).getName();
                schoolNameTextView.setText(schoolName);
            } else {
                schooLayout.setVisibility(View.GONE);
                schoolLine.setVisibility(View.GONE);
            }
            // Flattens every tag of every skill into one cell each, using the tag's picture with
            // "?type=small", its name and entity type 5; skills without tags contribute no cells.
            if (userSkillInfos != null && userSkillInfos.size() > 0) {
                if (userSkillInfolist == null) {
                    userSkillInfolist = new ArrayList<ImageAndText>();
                } else {
                    userSkillInfolist.clear();
                }
                skillLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < userSkillInfos.size(); i++) {
                    if (userSkillInfos.get(i).getTagForUserDetailInfos() != null
                            && userSkillInfos.get(i).getTagForUserDetailInfos().size() > 0) {
                        for (int j = 0; j < userSkillInfos.get(i).getTagForUserDetailInfos().size(); j++) {
                            userSkillInfolist.add(new ImageAndText(userSkillInfos.get(i).getTagForUserDetailInfos()
                                    .get(j).getPicUrl()
                                    + "?type=small", userSkillInfos.get(i).getTagForUserDetailInfos().get(j).getName(), 5));
                        }
                    }
                }
                // The detail grid always gets the full list; the short grid below gets the capped
                // list.
                detailSkillGridView.setAdapter(new ImageAndTextListAdapter(this, userSkillInfolist));
                // Example: 9 skill cells give a short grid of the first 5 plus a "more" cell of
                // type 101 carrying 4 (9 - 5); exactly 6 cells are shown as they are, so the short
                // grid never exceeds six cells.
                if (userSkillInfolist.size() > 6) {
                    skillSubList = new ArrayList<ImageAndText>(userSkillInfolist.subList(0, 5));
                    skillSubList.add(new ImageAndText("canshowmore", getString(R.string.more), 101, userSkillInfolist.size() - 5));
                } else {
                    skillSubList = userSkillInfolist;
                }
                skillGridView.setAdapter(new ImageAndTextListAdapter(this, skillSubList));
            } else {
                skillLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(schoolName)) {
                    schoolLine.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(everwork)) {
                        everCompLine.setVisibility(View.GONE);
                    } else {
                        if (!TextUtils.isEmpty(identityInfo.getCompany()) || !TextUtils.isEmpty(identityInfo.getPosition())
                                || !TextUtils.isEmpty(identityInfo.getIndustry())) {
                            currentComImageView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            workInfoLayout.setVisibility(View.GONE);
        }

        // Built like the skill list, except that each cell keeps its tag's own entity type, which
        // decides the title of the click dialog.
        userInterestsInfos = userDetailInfo.getUserInterestsInfos();

        if (userInterestsInfos != null && userInterestsInfos.size() > 0) {
            interestLayout.setVisibility(View.VISIBLE);
            if (userInterestInfolist == null) {
                userInterestInfolist = new ArrayList<ImageAndText>();
            } else {
                userInterestInfolist.clear();
            }
            for (int i = 0; i < userInterestsInfos.size(); i++) {
                if (userInterestsInfos.get(i).getTagForUserDetailInfos() != null
                        && userInterestsInfos.get(i).getTagForUserDetailInfos().size() > 0) {
                    for (int j = 0; j < userInterestsInfos.get(i).getTagForUserDetailInfos().size(); j++) {
                        userInterestInfolist.add(new ImageAndText(
                                userInterestsInfos.get(i).getTagForUserDetailInfos().get(j).getPicUrl() + "?type=small",
                                userInterestsInfos.get(i).getTagForUserDetailInfos().get(j).getName(), userInterestsInfos.get(i)
                                        .getTagForUserDetailInfos().get(j).getEntityTypeId()));
                    }
                }
            }
            detailInterestGridView.setAdapter(new ImageAndTextListAdapter(this, userInterestInfolist));
            // Same six-cell cap as skills; the "more" cell uses 101's sibling 102 so the click
            // listener expands the interest section.
            if (userInterestInfolist.size() > 6) {
                interestSubList = new ArrayList<ImageAndText>(userInterestInfolist.subList(0, 5));
                interestSubList.add(new ImageAndText("canshowmore", getString(R.string.more), 102, userInterestInfolist.size() - 5));
            } else {
                interestSubList = userInterestInfolist;
            }
            interestGridView.setAdapter(new ImageAndTextListAdapter(this, interestSubList));
        } else {
            interestLayout.setVisibility(View.GONE);
        }
        // Frequent places, built like interests; the "more" cell type 103 expands the alwaysgo
        // section.
        userPlaceInfos = userDetailInfo.getUserPlaceInfos();
        if (userPlaceInfos != null && userPlaceInfos.size() > 0) {
            alwaysgoLayout.setVisibility(View.VISIBLE);
            if (userPlaceInfolist == null) {
                userPlaceInfolist = new ArrayList<ImageAndText>();
            } else {
                userPlaceInfolist.clear();
            }
            for (int i = 0; i < userPlaceInfos.size(); i++) {
                if (userPlaceInfos.get(i).getTagForUserDetailInfos() != null
                        && userPlaceInfos.get(i).getTagForUserDetailInfos().size() > 0) {
                    for (int j = 0; j < userPlaceInfos.get(i).getTagForUserDetailInfos().size(); j++) {
                        userPlaceInfolist.add(new ImageAndText(userPlaceInfos.get(i).getTagForUserDetailInfos().get(j)
                                .getPicUrl()
                                + "?type=small", userPlaceInfos.get(i).getTagForUserDetailInfos().get(j).getName(),
                                userPlaceInfos.get(i).getTagForUserDetailInfos().get(j).getEntityTypeId()));
                    }
                }
            }
            detailAlwaysgoGridView.setAdapter(new ImageAndTextListAdapter(this, userPlaceInfolist));
            if (userPlaceInfolist.size() > 6) {
                alwaysgoSubList = new ArrayList<ImageAndText>(userPlaceInfolist.subList(0, 5));
                alwaysgoSubList.add(new ImageAndText("canshowmore", getString(R.string.more), 103, userPlaceInfolist.size() - 5));
            } else {
                alwaysgoSubList = userPlaceInfolist;
            }
            alwaysgoGridView.setAdapter(new ImageAndTextListAdapter(this, alwaysgoSubList));
        } else {
            alwaysgoLayout.setVisibility(View.GONE);
        }
        // Rebuilt on every render from identity fields; every cell has type 1, so its click dialog
        // is titled with the cell text alone, and it carries a key/value pair for the search
        // screen.
        if (personalInfolist == null) {
            personalInfolist = new ArrayList<ImageAndText>();
        } else {
            personalInfolist.clear();
        }
        // Current location: a picture, the stay_now label joined with the name TextUtil gives for
        // the location id, and key "region_id" with the id as value.
        if (identityInfo.getLocationUrl() != null) {
            personalInfolist.add(new ImageAndText(identityInfo.getLocationUrl() + "?type=small", getString(R.string.stay_now)
                    + TextUtil.getLocation(identityInfo.getLocationId()), 1, "region_id", String.valueOf(identityInfo.getLocationId())));
        }
        // Hometown cell, built like the location cell with key "hometown".
        if (identityInfo.getHomeTownUrl() != null) {
            personalInfolist.add(new ImageAndText(identityInfo.getHomeTownUrl() + "?type=small", getString(R.string.home_town)
                    + TextUtil.getLocation(identityInfo.getHometownId()), 1, "hometown", String.valueOf(identityInfo.getHometownId())));
        }
        // The image field holds the gender number as a string rather than a URL, and the number
        // indexes TextUtil.GENDER directly, so it has to be within that array's bounds.
        if (identityInfo.getGender() != null) {
            String imageUrl = String.valueOf(identityInfo.getGender());
            String text = getString(TextUtil.GENDER[identityInfo.getGender()]);
            personalInfolist.add(new ImageAndText(imageUrl, text, 1, "sex",String.valueOf(identityInfo.getGender())));
        }

        // The first four characters of the birthday are parsed as the year, so a birthday shorter
        // than four characters or with a non-digit there throws. Bands: 1990 and later pick index
        // 2, before 1980 index 0, 1980 to 1989 index 1; example "1985..." gives index 1. The
        // cell's value is getAge(), not the year.
        if (identityInfo.getBirthday() != null) {
            String imageUrl = null;
            String text = null;
            int year = Integer.parseInt(identityInfo.getBirthday().substring(0, 4));
            if (year >= 1990) {
                imageUrl = String.valueOf(2);
                text = getString(TextUtil.TIME[2]);
            } else {
                if (year < 1980) {
                    imageUrl = String.valueOf(0);
                    text = getString(TextUtil.TIME[0]);
                } else {
                    imageUrl = String.valueOf(1);
                    text = getString(TextUtil.TIME[1]);
                }
            }
            personalInfolist.add(new ImageAndText(imageUrl, text, 1, "age", String.valueOf(identityInfo.getAge())));
            imageUrl = null;
            text = null;
            String value = null;
            // Linear scan for the constellation; if several entries were equal the last would win,
            // and with no match the image, text and value stay null while the cell is still added.
            for (int i = 0; i < TextUtil.CONSTELLATION.length; i++) {
                if (TextUtil.CONSTELLATION[i].equals(identityInfo.getConstellation())) {
                    imageUrl = String.valueOf(i);
                    text = getString(TextUtil.CONSTELLATION_LOC[i]);
                    value = TextUtil.CONSTELLATION[i];
                }
            }
            personalInfolist.add(new ImageAndText(imageUrl, text, 1, "constellation", value));
            imageUrl = null;
            text = null;
            value = null;
            // Same scan over the lunar arrays, resetting the three locals first so the
            // constellation's values do not carry over.
            for (int i = 0; i < TextUtil.LUNAR.length; i++) {
                if (TextUtil.LUNAR[i].equals(identityInfo.getLunar())) {
                    imageUrl = String.valueOf(i);
                    text = getString(TextUtil.LUNAR_LOC[i]);
                    value = TextUtil.LUNAR[i];
                }
            }
            personalInfolist.add(new ImageAndText(imageUrl, text, 1, "lunar", value));
        }

        // Relationship cell, added only when a relationship is set, with the same last-match scan
        // and null fields on no match.
        if (identityInfo.getRelationShip() != null) {
            String imageUrl = null;
            String text = null;
            String value = null;
            for (int i = 0; i < TextUtil.RELATIONSHIP.length; i++) {
                if (TextUtil.RELATIONSHIP[i].equals(identityInfo.getRelationShip())) {
                    imageUrl = String.valueOf(i);
                    text = getString(TextUtil.RELATIONSHIP_LOC[i]);
                    value = TextUtil.RELATIONSHIP[i];
                }
            }
            personalInfolist.add(new ImageAndText(imageUrl, text, 1, "relationship", value));
        }

        // Same cap as the other grids; the "more" cell type 104 expands the personal-info section.
        // Example: 7 cells give 5 plus a "more" cell carrying 2.
        if (personalInfolist.size() == 0) {
            personalInfoLayout.setVisibility(View.GONE);
        } else {
            personalInfoLayout.setVisibility(View.VISIBLE);
            personalInfoLinearLayout.setVisibility(View.VISIBLE);
            detailPersonalInfoGridView.setAdapter(new ImageAndTextListAdapter(this, personalInfolist));
            if (personalInfolist.size() > 6) {
                personalInfoSubList = new ArrayList<ImageAndText>(personalInfolist.subList(0, 5));
                personalInfoSubList.add(new ImageAndText("canshowmore", getString(R.string.more), 104, personalInfolist.size() - 5));
            } else {
                personalInfoSubList = personalInfolist;
            }
            personalInfoGridView.setAdapter(new ImageAndTextListAdapter(this, personalInfoSubList));
        }
        // First-load-only work. The three feed methods run before the count blocks below, so a row
        // first filled from a cached preference count (as the Tencent one is) is overwritten here
        // when the fresh count is above zero.
        if (isNeed) {
            connectionsNum.setText(String.format(
                    getString(R.string.nearby_user_contact_format),
                    Application
                    .getUserFriendProvider().getFriendCount()));
            connIcon.setVisibility(View.VISIBLE);
            setUserPhotoView();
            fetchWeiboInfo();
            fetchTencentWeiboInfo();
            fetchRenRenFeedInfo();
            // A positive Weibo follower count is stored in preferences and shown; a zero count
            // leaves the row as the fetch method set it.
            if (userDetailInfo.getWeiboFollowerCount() > 0) {
                PreferencesUtil.setMyWeiboFollowsCount(userDetailInfo.getWeiboFollowerCount());
                weiboFollowsLayout.setVisibility(View.VISIBLE);
                weiboFollowsNum.setText(String.format(getString(R.string.nearby_user_common_weibo_friend),
                        userDetailInfo.getWeiboFollowerCount()));
            }
            if (userDetailInfo.getTencentWeiboFansCount() > 0) {
                PreferencesUtil.setMyTencentWeiboListenersCount(userDetailInfo.getTencentWeiboFansCount());
                tencentWeiboLayout.setVisibility(View.VISIBLE);
                tencentWeiboListenerTextView.setText(String.format(getString(R.string.tencent_weibo_listeners),
                        userDetailInfo.getTencentWeiboFansCount()));
            }
            // Positive RenRen friend counts are cached and shown the same way; fetchRenRenFeedInfo
            // reads this cache on later calls.
            if (userDetailInfo.getRenrenFriendsCount() > 0) {
                PreferencesUtil.setMyRenRenFriendsCount(userDetailInfo.getRenrenFriendsCount());
                renrenFriendsLayout.setVisibility(View.VISIBLE);
                renrenFriendsNumTextView.setText(String.format(getString(R.string.renren_friends_format),
                        userDetailInfo.getRenrenFriendsCount()));
            }
            // The latest tip needs a non-zero type id and a non-empty tip type. The blue span
            // covers the type and both hashes, length + 2 chars; example type "food" gives
            // "#food#" then the content, with characters 0 to 5 blue.
            if(identityInfo.getTypeId()!=0&&!TextUtils.isEmpty(identityInfo.getTipType())){
                latestFeedLayout.setVisibility(View.VISIBLE);
                latestTipLayout.setVisibility(View.VISIBLE);
                latestTipSubjecTextView.setText(identityInfo.getTipSubject());
                SpannableStringBuilder style = new SpannableStringBuilder("#"+identityInfo.getTipType()+"#"+identityInfo.getTipContent());
                style.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.blue)),0,identityInfo.getTipType().length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                latestTipContent.setText(style);
            }
        }
    }

    /**
     * Rebuilds the photo grid from the album list in userDetailInfo and stores the comma-joined
     * URL list in preferences; with no albums it hides the block and stores null.
     */
    private void setUserPhotoView() {
        albumInfos = userDetailInfo.getPhotoAlbumInfos();
        if (albumInfos != null && albumInfos.size() > 0) {
            // A new list each call, so an intent built from an earlier list does not see later
            // changes.
            imageUrlList = new ArrayList<String>();
            userPicturesLayout.setVisibility(View.VISIBLE);
            if(photolist==null){
                photolist=new ArrayList<ImageAndText>();
            }else{
                photolist.clear();
            }
            int len = albumInfos.size();
            for (int i = 0; i < len; i++) {
                String urlString = albumInfos.get(i).getPicUrl();
                imageUrlList.add(urlString);
                // Cells get the "?type=small" variant while imageUrlList keeps the raw URLs, so
                // cell position i maps to imageUrlList entry i for the first five cells.
                photolist.add(new ImageAndText(urlString + "?type=small", null, 0));
            }
            // Example: 8 photos give 5 thumbnails plus the "more" cell; 6 or fewer photos are all
            // shown with no "more" cell.
            if(len > 6){
                photoSubList = new ArrayList<ImageAndText>(photolist.subList(0, 5));
                // entity type 10000 marks the "more" cell that opens the whole album
                photoSubList.add(new ImageAndText("canshowmore", null, 10000, 10000));
            }else {
                photoSubList = photolist;
            }
            photoAlbumGridView.setAdapter(new ImageAndTextListAdapter(this, photoSubList));
            PreferencesUtil.setMyPhotoList(TextUtil.getDelimiterSeperatedString(",", imageUrlList));
        } else {
            userPicturesLayout.setVisibility(View.GONE);
            PreferencesUtil.setMyPhotoList(null);
        }
    }

    /**
     * With a linked Weibo account, starts the timeline task and, right after a link event, the
     * follower-count task; without one, hides the Weibo rows, clears the verified flag and zeroes
     * the cached follower count.
     */
    public void fetchWeiboInfo() {
        if (!TextUtils.isEmpty(identityInfo.getSnsAccount())) {
            // Starts a new task unless one is still running; a finished task is replaced rather
            // than re-run, since an AsyncTask executes at most once.
            if (fetchUserWeiboInfoTask == null || fetchUserWeiboInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
                fetchUserWeiboInfoTask = new FetchUserWeiboInfoTask(this, identityInfo) {
                    protected void onExecuteOk() {
                        super.onExecuteOk();
                        MyIdentityActivity.this.statuses = getStatuses();
                        if (MyIdentityActivity.this.statuses != null
                                && !Utils.isEmpty(MyIdentityActivity.this.statuses.getStatuses())) {
                            // The divider above the Weibo post shows only when a tip sits above it
                            // (non-zero type id).
                            if (MyIdentityActivity.this.identityInfo.getTypeId() != 0) {
                                latestFeedDivImageView.setVisibility(View.VISIBLE);
                            }
                            // Only the newest status is shown, and only if it has a user;
                            // otherwise the rows keep their previous state.
                            com.lanrarex.sinaweibo.model.Status stas = MyIdentityActivity.this.statuses.getStatuses().get(0);
                            User user = stas.getUser();
                            if (user != null) {
                                latestFeedLayout.setVisibility(View.VISIBLE);
                                weiboLayout.setVisibility(View.VISIBLE);
                                weiboNameSiteTextView.setText(user.getScreenName());
                                weiboTimeTextView.setText(DateUtil.getDateDescription(stas.getCreatedAt()));
                                // Status text is rendered as HTML through Html.fromHtml.
                                weiboContent.setText(Html.fromHtml(stas.getText()));
                            }
                        }
                    }
                };
                // The finally registers the task with taskManager whether or not execute throws,
                // so onDestroy's cancelAll reaches it.
                try {
                    fetchUserWeiboInfoTask.execute();
                } catch (Exception e) {
                } finally {
                    taskManager.addTask(fetchUserWeiboInfoTask);
                }
                
                // The flag is cleared before the task starts, so later calls from a refresh do not
                // fetch the count again.
                if (isNeedFetchWeiboCount) {
                    isNeedFetchWeiboCount = false;
                    if (fetchMyWeiboFollowCountTask == null || fetchMyWeiboFollowCountTask.getStatus() != AsyncTask.Status.RUNNING) {
                        fetchMyWeiboFollowCountTask = new FetchMyWeiboFollowCountTask(this, identityInfo) {
                            protected void onExecuteOk() {
                                super.onExecuteOk();
                                // Shows the returned follower count, even zero, and caches it in
                                // preferences.
                                int weiboFCount =getUserDetailInfo().getWeiboFollowerCount();
                                weiboFollowsLayout.setVisibility(View.VISIBLE);
                                weiboFollowsNum.setText(String.format(getString(R.string.nearby_user_common_weibo_friend),
                                        weiboFCount));
                                PreferencesUtil.setMyWeiboFollowsCount(weiboFCount);
                            };
                        };
                        try {
                            fetchMyWeiboFollowCountTask.execute();
                        } catch (Exception e) {
                        } finally {
                            taskManager.addTask(fetchMyWeiboFollowCountTask);
                        }
                    }
                }
            }
        } else {
            weiboLayout.setVisibility(View.GONE);
            weiboFollowsLayout.setVisibility(View.GONE);
            // Clearing the local verified flag makes the VIP checks in the other two feed methods
            // and in startAnimation read false.
            identityInfo.setVerified(0);
            // The VIP icon is hidden only if neither the RenRen nor the Tencent Weibo VIP flag is
            // set.
            if (!identityInfo.isRenRenVip() && !identityInfo.isTencentWeiboVip()) {
                vipIcon.setVisibility(View.GONE);
            }
            // The whole latest-feed block is hidden only when there is no tip, no RenRen uid and
            // no Tencent Weibo openid; otherwise only the Weibo divider goes.
            if (identityInfo.getTypeId() == 0 && identityInfo.getRenrenUid()==0&&TextUtils.isEmpty(identityInfo.getTencentWeiboOpenid())) {
                latestFeedLayout.setVisibility(View.GONE);
            } else {
                latestFeedDivImageView.setVisibility(View.GONE);
            }
            PreferencesUtil.setMyWeiboFollowsCount(0);
        }
    }
    /**
     * Same pattern as fetchWeiboInfo for RenRen, keyed on a positive uid; the friend row first
     * shows the cached count from preferences when it is positive.
     */
    private void fetchRenRenFeedInfo(){
        if (identityInfo.getRenrenUid()>0) {
            if (identityInfo.isRenRenVip()) {
                vipIcon.setVisibility(View.VISIBLE);
            }
            if (PreferencesUtil.getMyRenRenFriendsCount()>0) {
                renrenFriendsLayout.setVisibility(View.VISIBLE);
                renrenFriendsNumTextView.setText(String.format(getString(R.string.renren_friends_format),
                        PreferencesUtil.getMyRenRenFriendsCount()));
            }
            
            // Same one-running-task guard as the Weibo fetch; the uid, the two numeric arguments
            // and the RenRen token from preferences go to the task unchanged.
            if (fetchUserRenRenFeedInfoTask == null || fetchUserRenRenFeedInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
                fetchUserRenRenFeedInfoTask = new FetchUserRenRenFeedInfoTask(this, identityInfo.getRenrenUid(), 1, 1,
                        PreferencesUtil.getRenRenToken()) {
                    protected void onExecuteOk() {
                        super.onExecuteOk();
                        if (!Utils.isEmpty(getRenRenFeedSummeries())) {
                            // RenRen's divider shows when any other item can sit above it: a tip,
                            // a Tencent Weibo openid or a Weibo account.
                            if (identityInfo.getTypeId() != 0 || !TextUtils.isEmpty(identityInfo.getTencentWeiboOpenid())
                                    || !TextUtils.isEmpty(identityInfo.getSnsAccount())) {
                                latestFeedDivImageView2.setVisibility(View.VISIBLE);
                            }
                            latestFeedLayout.setVisibility(View.VISIBLE);
                            renrenFeedLayout.setVisibility(View.VISIBLE);
                            RenRenFeedSummery renRenFeedSummery = getRenRenFeedSummeries().get(0);
                            renrenFeedName.setText(renRenFeedSummery.getName());
                            renrenFeedContent.setText(renRenFeedSummery.getPrefix());
                            String time = renRenFeedSummery.getUpdateTime();
                            // Keeps the text between the first '-' and the last ':'. Example:
                            // "YYYY-MM-DD hh:mm:ss" becomes "MM-DD hh:mm". The time must contain a
                            // '-' before its last ':', or substring throws.
                            time = time.substring(time.indexOf("-")+1, time.lastIndexOf(":"));
                            renrenFeedTime.setText(time);
                            
                        }
                    };
                };
                try {
                    fetchUserRenRenFeedInfoTask.execute();
                } catch (Exception e) {
                } finally {
                    taskManager.addTask(fetchUserRenRenFeedInfoTask);
                }
            }
        } else {
            renrenFeedLayout.setVisibility(View.GONE);
            renrenFriendsLayout.setVisibility(View.GONE);
            // Zeroes the local RenRen star value; the VIP icon is hidden only when neither the
            // verified nor the Tencent Weibo VIP flag is set.
            identityInfo.setRenrenStar(0);
            if (!identityInfo.isVerified() && !identityInfo.isTencentWeiboVip()) {
                vipIcon.setVisibility(View.GONE);
            }
            // Hides the feed block only when no tip, Weibo account or Tencent openid exists;
            // otherwise only the RenRen divider is removed.
            if (identityInfo.getTypeId() == 0 && TextUtils.isEmpty(identityInfo.getSnsAccount()) && TextUtils.isEmpty(identityInfo.getTencentWeiboOpenid())) {
                latestFeedLayout.setVisibility(View.GONE);
            } else {
                latestFeedDivImageView2.setVisibility(View.GONE);
            }
            // Zeroes the cached friend count so a later call does not show the old number.
            PreferencesUtil.setMyRenRenFriendsCount(0);
        }
    }
    /**
     * Same pattern for Tencent Weibo, keyed on a non-empty openid. The listener row is shown at
     * once with the cached preference count, which can be zero, and onRefreshOk overwrites it when
     * the fresh count is positive.
     */
    private void fetchTencentWeiboInfo(){
        if (!TextUtils.isEmpty(identityInfo.getTencentWeiboOpenid())) {
            tencentWeiboLayout.setVisibility(View.VISIBLE);
            tencentWeiboListenerTextView.setText(String.format(getString(R.string.tencent_weibo_listeners),
                    PreferencesUtil.getMyTencentWeiboListenersCount()));
            if (identityInfo.isTencentWeiboVip()) {
                vipIcon.setVisibility(View.VISIBLE);
            }
            if (fetchUserTencentWeiboInfoTask == null
                    || fetchUserTencentWeiboInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
                // The string arguments other than the openid are passed to the task unchanged.
                fetchUserTencentWeiboInfoTask = new FetchUserTencentWeiboInfoTask(this, "1",
                        identityInfo.getTencentWeiboOpenid(), "0", "0", "0") {
                    protected void onExecuteOk() {
                        super.onExecuteOk();
                        // The task's raw result is parsed as JSON into TencentResult<TencentData>;
                        // the anonymous TypeReference subclass keeps the generic types available
                        // to ParserUtil at runtime.
                        if (!TextUtils.isEmpty(getResultString())) {
                            try {
                                TencentResult<TencentData> result = ParserUtil.parseValue(getResultString(),
                                        new TypeReference<TencentResult<TencentData>>() {
                                        });
                                if (result != null && result.getData()!=null&& !Utils.isEmpty(result.getData().getTencentWeiboInfos())) {
                                    // The Tencent divider shows when a tip or a Weibo post can sit
                                    // above it.
                                    if (identityInfo.getTypeId() != 0
                                            || !TextUtils.isEmpty(identityInfo.getSnsAccount())) {
                                        latestFeedDivImageView1.setVisibility(View.VISIBLE);
                                    }
                                    latestFeedLayout.setVisibility(View.VISIBLE);
                                    tencentWeiboInfoLayout.setVisibility(View.VISIBLE);
                                    // Only the first timeline entry is shown, with its original
                                    // text, nickname and a relative time from DateUtil.
                                    TencentWeiboInfo tencentWeiboInfo = result.getData().getTencentWeiboInfos().get(0);
                                    tencentWeiboContent.setText(tencentWeiboInfo.getOrigtext());
                                    tencentWeiboUserName.setText(tencentWeiboInfo.getNick());
                                    tencentWeiboTime.setText(DateUtil.getDateDescription(tencentWeiboInfo.getTimestamp()));
                                }
                            } catch (FoxflyException e) {
                                // A parse failure is only logged; the Tencent rows keep their
                                // current visibility.
                                log.error("pase tencent weibo timeline :", e);
                            }
                        }
                    };
                };
                try {
                    fetchUserTencentWeiboInfoTask.execute();
                } catch (Exception e) {
                } finally {
                    taskManager.addTask(fetchUserTencentWeiboInfoTask);
                }
            }
        } else {
            tencentWeiboInfoLayout.setVisibility(View.GONE);
            tencentWeiboLayout.setVisibility(View.GONE);
            // Clears the local Tencent VIP flag; the icon is hidden only when the RenRen VIP and
            // verified flags are also unset.
            identityInfo.setTencentWeiboIsVip(0);
            if (!identityInfo.isRenRenVip() && !identityInfo.isVerified()) {
                vipIcon.setVisibility(View.GONE);
            }
            // Hides the feed block only when no tip, Weibo account or RenRen uid exists; otherwise
            // only the Tencent divider goes.
            if (identityInfo.getTypeId() == 0 && TextUtils.isEmpty(identityInfo.getSnsAccount()) && identityInfo.getRenrenUid()==0) {
                latestFeedLayout.setVisibility(View.GONE);
            } else {
                latestFeedDivImageView1.setVisibility(View.GONE);
            }
            PreferencesUtil.setMyTencentWeiboListenersCount(0);
        }
    }

    /**
     * Requests the large cropped avatar for the same view initial filled with a small one; also
     * run after an avatar-edit broadcast with the new identity.
     */
    public void fetchBitmap() {
        ImageUtil.setRemoteImage(userImageView,identityInfo.getHeadImageUrl()+ "?type=large&action=crop_avatar", 3, true);
    }

    /**
     * Restores the title bar after a failed load; the sections collapsed by onPreRefresh stay
     * collapsed.
     */
    public void onRefreshFailed(FoxflyException exception) {
        super.onRefreshFailed(exception);
        setTitleProgressBarVisible(false);
        setRightButtonActionVisible(true);
    }

    /**
     * Fades the header container in and slides in the name, divider and connection row, plus the
     * note, the VIP icon and the company line when their data exists. Runs on first paint and when
     * the avatar toggle brings the header back.
     */
    public void startAnimation() {
        userInfoLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_animation_out));
        userInfoLayout.setVisibility(View.VISIBLE);
        fullName.startAnimation(AnimationUtils.loadAnimation(this, R.anim.translate_animation));
        fullName.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(identityInfo.getIam())) {
            userNoteTextView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.translate_animation));
            userNoteTextView.setVisibility(View.VISIBLE);
            lineImageView2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.translate_animation));
            lineImageView2.setVisibility(View.VISIBLE);
        }
        if (identityInfo.isVerified()||identityInfo.isTencentWeiboVip()||identityInfo.isRenRenVip()) {
            vipIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.translate_animation));
            vipIcon.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(identityInfo.getCompany()) || !TextUtils.isEmpty(identityInfo.getPosition())) {
            userCompanyPosition.startAnimation(AnimationUtils.loadAnimation(this, R.anim.translate_animation));
            userCompanyPosition.setVisibility(View.VISIBLE);
            lineImageView3.startAnimation(AnimationUtils.loadAnimation(this, R.anim.translate_animation));
            lineImageView3.setVisibility(View.VISIBLE);
        }
        lineImageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.translate_animation));
        lineImageView.setVisibility(View.VISIBLE);
        connWeiboView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.translate_animation));
        connWeiboView.setVisibility(View.VISIBLE);
    }

    /**
     * True while the header is showing; the avatar click listener flips it on each tap.
     */
    private boolean isClicked = true;

    /**
     * The first tap creates the edit view and then its dialog, in that order because the dialog
     * takes editView.view as content, wires the menu entries once and hides the hint overlay; each
     * tap after that toggles the dialog.
     */
    private View.OnClickListener   onEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(editView==null){
                editView=new EditUserInfoView(MyIdentityActivity.this);
                suspensionView = new SuspensionView(MyIdentityActivity.this);
                setEditIconListener();
                if(floatView.getVisibility()==View.VISIBLE){
                    floatView.setVisibility(View.GONE);
                }
            }
            if (!suspensionView.isShowing()) {
                suspensionView.show();
            } else {
                suspensionView.dismiss();
            }
        }
    };

    /**
     * An edit broadcast switches to re-render mode before refreshing, so onRefreshOk re-runs
     * basicInfoSet instead of starting the feed tasks again.
     */
    private BroadcastReceiver      onReceiveIdentity   = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isNeed = false;
            refresh();
        }
    };

    /**
     * Replaces the whole identity with the serialized one from the intent, then reloads the large
     * avatar from its URL.
     */
    private BroadcastReceiver      onReceiveAvadarEditIdentity   = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            identityInfo = (IdentityInfo) intent.getSerializableExtra("IDENTITY_INFO");
            fetchBitmap();
        }
    };
    /**
     * Copies the newly linked Weibo account from preferences into the identity and asks
     * fetchWeiboInfo to fetch the follower count once as well.
     */
    private BroadcastReceiver      onReceiveWeiboAction   = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            identityInfo.setSnsAccount(PreferencesUtil.getSnsAccount());
            isNeedFetchWeiboCount = true;
            fetchWeiboInfo();
        }
    };
    /**
     * Copies the linked Tencent Weibo openid from preferences and refetches that feed.
     */
    private BroadcastReceiver      onReceiveTencentWeiboAction   = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            identityInfo.setTencentWeiboOpenid(PreferencesUtil.getTencentWeiboOpenId());
            fetchTencentWeiboInfo();
        }
    };
    /**
     * Copies the linked RenRen uid from preferences and refetches that feed; a uid of 0 takes the
     * unlinked branch.
     */
    private BroadcastReceiver      onReceiveRenRenAction   = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            identityInfo.setRenrenUid(PreferencesUtil.getRenRenUid());
            fetchRenRenFeedInfo();
        }
    };
    /**
     * Shows a newly posted tip at once without a refresh, and stores its type id in the identity
     * so later feed callbacks treat a tip as present when choosing dividers. The blue span covers
     * "#type#", type length + 2 characters.
     */
    private BroadcastReceiver      onReceivePost   = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TipInfo tipInfo = (TipInfo) intent.getSerializableExtra("TIPINFO");
            identityInfo.setTypeId(tipInfo.getTypeId());
            latestFeedLayout.setVisibility(View.VISIBLE);
            latestTipLayout.setVisibility(View.VISIBLE);
            latestTipSubjecTextView.setText(tipInfo.getSubject());
            SpannableStringBuilder style = new SpannableStringBuilder("#"+tipInfo.getType()+"#"+tipInfo.getContent());
            style.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.blue)),0,tipInfo.getType().length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            latestTipContent.setText(style);
        }
    };
    /**
     * Rewrites the connection count from the friend provider after a friend is accepted; the
     * deleted-friend receiver below does the same.
     */
    private BroadcastReceiver      onReceiveFriendAccepted = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            connectionsNum.setText(String.format(String.format(
                                    getString(R.string.nearby_user_contact_format),
                                    Application.getUserFriendProvider().getFriendCount())));
        }
    };
    private BroadcastReceiver      onReceiveFriendDeleted = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            connectionsNum.setText(String.format(String.format(
                    getString(R.string.nearby_user_contact_format),
                    Application.getUserFriendProvider().getFriendCount())));
        }
    };
    
    /**
     * Repaints the header and rebuilds the photo grid from userDetailInfo, so it shows whatever
     * albums that object holds when the broadcast arrives.
     */
    private BroadcastReceiver onReceivePhotoEdit=new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            basicInfoSet();
            setUserPhotoView();
        }
    };

    /**
     * Handles taps in any skill, interest, place or personal grid: "more" cells (types 101 to 104)
     * swap the short grid for its full detail twin, and other cells open a dialog that leads to a
     * tag search.
     */
    class OnGridViewClickListener implements AdapterView.OnItemClickListener {
        private MyGridView gridView;

        public OnGridViewClickListener(MyGridView gridView) {
            this.gridView = gridView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked cell is read from the adapter of the grid this listener was built for.
            final ImageAndText contetn = ((ImageAndTextListAdapter) gridView.getAdapter())
                    .getItem(position);
            int entityTypeId = contetn.getEntityTypeId();
            String title = "";
            if (entityTypeId==101) {
                detailSkillLayout.setVisibility(View.VISIBLE);
                skillLayout.setVisibility(View.GONE);
            } else if (entityTypeId==102) {
                detailInterestLayout.setVisibility(View.VISIBLE);
                interestLayout.setVisibility(View.GONE);
            } else if(entityTypeId==103){
                detailAlwaysgoLayout.setVisibility(View.VISIBLE);
                alwaysgoLayout.setVisibility(View.GONE);
            }else if(entityTypeId==104){
                detailPersonalInfoLayout.setVisibility(View.VISIBLE);
                personalInfoLayout.setVisibility(View.GONE);
            }else {
                // The title label follows the cell's entity type: 2 past company, 3 position, 4
                // school, 5 skill, 6 interest, 7 place, 9 industry. Example: type 5 with text
                // "Java" gives the good_at string followed by ":Java"; any other type gets only
                // ":" and the text.
                if (entityTypeId==2) {
                    title = getString(R.string.ever_worked);
                } else if (entityTypeId==3) {
                    title = getString(R.string.my_position_hint);
                } else if (entityTypeId==4) {
                    title = getString(R.string.gradutate);
                } else if (entityTypeId==5) {
                    title = getString(R.string.good_at);
                } else if (entityTypeId==6) {
                    title = getString(R.string.aihao);
                } else if (entityTypeId==7) {
                    title = getString(R.string.always_go);
                } else if (entityTypeId==9) {
                    title = getString(R.string.my_industry_hint);
                }
                title += ":" + contetn.getText();
                // Type 1 cells (personal info) use their text alone, since it already includes its
                // label.
                if (entityTypeId==1) {
                    title = contetn.getText();
                }
                // The one-item dialog opens SearchWithTagActivity with the clicked cell; Cancel
                // only closes it.
                final CharSequence[] items = { getString(R.string.find_relation) };
                AlertDialog.Builder builder = new AlertDialog.Builder(MyIdentityActivity.this);
                builder.setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        Intent intent = new Intent(MyIdentityActivity.this, SearchWithTagActivity.class);
                        intent.putExtra("IMAGE_TEXT_INFO", contetn);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), null);
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    /**
     * Any touch on the hint overlay hides it and is consumed, so it does not reach views beneath.
     */
    private View.OnTouchListener   onFloatViewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            floatView.setVisibility(View.GONE);
            return true;
        }
    };

    private View.OnClickListener   onImageClickListener = new View.OnClickListener() {// 点击用户图片动画
        @Override
        public void onClick(View v) {
            // Hiding slides the same optional rows out that startAnimation slides in, under the
            // same data checks, and sets them INVISIBLE rather than GONE so the layout keeps their
            // space; a second tap calls startAnimation to bring them back.
            if (isClicked) {
                isClicked = false;
                if (!TextUtils.isEmpty(identityInfo.getIam())) {
                    userNoteTextView.startAnimation(AnimationUtils.loadAnimation(MyIdentityActivity.this,
                            R.anim.translate_animation_left));
                    userNoteTextView.setVisibility(View.INVISIBLE);
                    lineImageView2.startAnimation(AnimationUtils.loadAnimation(MyIdentityActivity.this,
                            R.anim.translate_animation_left));
                    lineImageView2.setVisibility(View.INVISIBLE);
                }
                if (identityInfo.isVerified()||identityInfo.isTencentWeiboVip()||identityInfo.isRenRenVip()) {
                    vipIcon.startAnimation(AnimationUtils.loadAnimation(MyIdentityActivity.this,
                            R.anim.translate_animation_left));
                    vipIcon.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(identityInfo.getCompany()) || !TextUtils.isEmpty(identityInfo.getPosition())) {
                    userCompanyPosition.startAnimation(AnimationUtils.loadAnimation(MyIdentityActivity.this,
                            R.anim.translate_animation_left));
                    userCompanyPosition.setVisibility(View.INVISIBLE);
                    lineImageView3.startAnimation(AnimationUtils.loadAnimation(MyIdentityActivity.this,
                            R.anim.translate_animation_left));
                    lineImageView3.setVisibility(View.INVISIBLE);
                }
                lineImageView.startAnimation(AnimationUtils.loadAnimation(MyIdentityActivity.this,
                        R.anim.translate_animation_left));
                lineImageView.setVisibility(View.INVISIBLE);
                fullName.startAnimation(AnimationUtils.loadAnimation(MyIdentityActivity.this,
                        R.anim.translate_animation_left));
                fullName.setVisibility(View.INVISIBLE);
                connWeiboView.startAnimation(AnimationUtils.loadAnimation(MyIdentityActivity.this,
                        R.anim.translate_animation_left));
                connWeiboView.setVisibility(View.INVISIBLE);
                userInfoLayout.startAnimation(AnimationUtils
                        .loadAnimation(MyIdentityActivity.this, R.anim.alpha_animation));
                userInfoLayout.setVisibility(View.INVISIBLE);
            } else {
                isClicked = true;
                startAnimation();
            }
        }
    };

    /**
     * The "more" cell (type 10000) opens the album with the full URL list; any other cell opens
     * the viewer at its grid position, which matches its index in imageUrlList because thumbnails
     * follow the list order.
     */
    private AdapterView.OnItemClickListener onPhotoAlbumItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ImageAndText contetn = ((ImageAndTextListAdapter) photoAlbumGridView.getAdapter())
                    .getItem(position);
            Intent intent;
            if (contetn.getEntityTypeId()==10000) {  
                intent = new Intent(MyIdentityActivity.this, PhotoAlbumActivity.class);
                intent.putExtra("PHOTO_URL_LIST", (ArrayList<String>) imageUrlList);
            } else {
                intent=new Intent(MyIdentityActivity.this,ViewImageForPhotoAlbumActivity.class);
                intent.putExtra("IMAGE_URL_LIST", (ArrayList<String>) imageUrlList);
                intent.putExtra("TITLE", identityInfo.getFullName());
                intent.putExtra("POSITION", position);
            }
            startActivity(intent);
        }
    };

    /**
     * The five menu listeners each open one editor and close the menu dialog; they are attached
     * only in setEditIconListener, after suspensionView exists.
     */
    public View.OnClickListener    onBaseInfoClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityUtil.startActivity(MyIdentityActivity.this, EditBasicInfoActivity.class);
            suspensionView.dismiss();
        }
    };
    public View.OnClickListener    onContactInfoClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityUtil.startActivity(MyIdentityActivity.this, EditContactInfoActivity.class);
            suspensionView.dismiss();
        }
    };
    public View.OnClickListener    onPersonalInfoClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityUtil.startActivity(MyIdentityActivity.this, EditPersonalInfoActivity.class);
            suspensionView.dismiss();
        }
    };
    public View.OnClickListener    onPhotoAlbumClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityUtil.startActivity(MyIdentityActivity.this, PhotoAlbumActivity.class);
            suspensionView.dismiss();
        }
    };
    public View.OnClickListener    onWorkInfoClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityUtil.startActivity(MyIdentityActivity.this, EditWorkInfoActivity.class);
            suspensionView.dismiss();
        }
    };

    /**
     * Types 101, 102 and 103 pick Weibo, Tencent Weibo and RenRen. When that account is not linked
     * in preferences, the profile URL from the identity opens as a web page; otherwise the in-app
     * feed screen opens with the type, the identity and the RenRen token.
     */
    class OnWeiboClickListener implements View.OnClickListener {
        private int    type;

        public OnWeiboClickListener(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            if (type==101 && TextUtils.isEmpty(PreferencesUtil.getSnsAccount())) {
                new LaunchWebSiteAction(MyIdentityActivity.this,identityInfo.getTwitter()).launch();
            } else if (type==102 && TextUtils.isEmpty(PreferencesUtil.getTencentWeiboOpenId())) {
                new LaunchWebSiteAction(MyIdentityActivity.this, identityInfo.getTencentWeiboUrl()).launch();
            } else if (type==103 && PreferencesUtil.getRenRenUid()==0) {
                new LaunchWebSiteAction(MyIdentityActivity.this, identityInfo.getRenrenWebUrl()).launch();
            } else {
                ActivityUtil.startWeiboForUserActivity(MyIdentityActivity.this, type, identityInfo,  PreferencesUtil.getRenRenToken());
            }
        }
    }

    /**
     * Builds the "find related" dialog for the current-company, position, industry, past-company
     * and school rows, turning the row key into a value, a label and a tag type for the search
     * screen.
     */
    class OnWorkInfoClick implements View.OnClickListener {
        private String contentString;

        public OnWorkInfoClick() {
        }

        public OnWorkInfoClick(String content) {
            this.contentString =content;
        }

        @Override
        public void onClick(View v) {
            String result = null;
            String result1 = null;
            int typeId = 0;
            // Company and past company both use tag type 2, position 3, industry 9 and school 4.
            // With no key (the no-arg constructor) or an unmatched key, the value and label stay
            // null and the type stays 0.
            if ("company".equals(contentString)) {
                result = identityInfo.getCompany();
                result1 = getString(R.string.company);
                typeId = 2;
            } else if ("position".equals(contentString)) {
                result = identityInfo.getPosition();
                result1 = getString(R.string.my_position_hint);
                typeId = 3;
            } else if ("industry".equals(contentString)) {
                result = identityInfo.getIndustry();
                result1 = getString(R.string.my_industry_hint);
                typeId = 9;
            } else if ("everwork".equals(contentString)) {
                result = everwork;
                result1 = getString(R.string.ever_worked);
                typeId = 2;
            }else if ("school".equals(contentString)) {
                result = schoolName;
                result1 = getString(R.string.gradutate);
                typeId = 4;
            }
            // The cell has no picture; only the text and type are carried to
            // SearchWithTagActivity.
            final ImageAndText contetn = new ImageAndText(null, result,  typeId);
            final CharSequence[] items = { getString(R.string.find_relation) };
            String tiString = result1 + ":" + result;
            AlertDialog.Builder builder = new AlertDialog.Builder(MyIdentityActivity.this);
            builder.setTitle(tiString).setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    Intent intent = new Intent(MyIdentityActivity.this, SearchWithTagActivity.class);
                    intent.putExtra("IMAGE_TEXT_INFO", contetn);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), null);
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
    /**
     * Each of the five menu entries has a button and a text label, and both share one listener so
     * a tap on either opens the same editor.
     */
    private void setEditIconListener(){
        editView.baseInfoButton.setOnClickListener(onBaseInfoClickListener);
        editView.contactInfoButton.setOnClickListener(onContactInfoClickListener);
        editView.personalInfoButton.setOnClickListener(onPersonalInfoClickListener);
        editView.photoAlbumButton.setOnClickListener(onPhotoAlbumClickListener);
        editView.workInfoButton.setOnClickListener(onWorkInfoClickListener);
        editView.baseInfoTextView.setOnClickListener(onBaseInfoClickListener);
        editView.contactInfoTextView.setOnClickListener(onContactInfoClickListener);
        editView.personalInfoTextView.setOnClickListener(onPersonalInfoClickListener);
        editView.photoInfoTextView.setOnClickListener(onPhotoAlbumClickListener);
        editView.workInfoTextView.setOnClickListener(onWorkInfoClickListener);
    }

    /**
     * Wraps a Dialog in the FlowViewStyle theme whose content is the edit menu view; it must be
     * built after editView exists, and a touch outside closes it.
     */
    private class SuspensionView {
        private Dialog dialog;

        public SuspensionView(Context context) {
            dialog = new Dialog(context, R.style.FlowViewStyle);
            dialog.setContentView(editView.view);
            dialog.setCanceledOnTouchOutside(true);
        }
        public void show() {
            dialog.show();
        }
        public void dismiss() {
            dialog.dismiss();
        }
        public boolean isShowing(){
            return dialog.isShowing();
        }
    }
}
