/*
 * Shows the user's gold score and a list of reward tasks, each row opening the screen where that
 * task is done and carrying a hint view that is hidden once the task counts as done. Hints are
 * hidden from three sources: local state checked once in ensureUi (stored preferences, profile
 * completion, friend count), the done-task ids that onRefresh fetches and onRefreshOk applies, and
 * broadcasts from other screens handled by the receivers registered in onCreate. onResume calls
 * refresh every time the screen comes to the front, so the score and the hints reflect tasks
 * finished in the screens opened from here.
 */
package com.lanrarex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.error.FoxflyException;

import java.util.List;

public class MyGoldenActivity extends RefreshableFoxflyActivity {
    /**
     * Shows the score read from preferences in onRefreshOk, not a value fetched in the same step.
     */
    private TextView myGoldenScore;
    
    // info done
    private LinearLayout infoDoneLayout;
    private LinearLayout infoDoneView;
    // info done1
    private LinearLayout infoDoneLayout1;
    private LinearLayout infoDoneView1;
    // info done2
    private LinearLayout infoDoneLayout2;
    private LinearLayout infoDoneView2;
    // info done3
    private LinearLayout infoDoneLayout3;
    private LinearLayout infoDoneView3;
    // bind weibo
    private LinearLayout bindWeiboLayout;
    private LinearLayout bindWeiboView;
    // upload photo
    private LinearLayout uploadPhotoLayout;
    private LinearLayout uploadPhotoView;
    // friend intention
    private LinearLayout friendIntentionLayout;
    private LinearLayout friendIntentionView;
 // invite friend
    private LinearLayout inviteFriendLayout;
    private LinearLayout inviteFriendView;
    // upload avndar
    private LinearLayout uploadAvndarLayout;
    private LinearLayout uploadAvndarView;
    // feedback
    private LinearLayout feedbackLayout;
    private LinearLayout feedbackView;
    // share
    private LinearLayout shareLayout;
    private LinearLayout shareView;
    
    /**
     * Done-task ids from the server, written by onRefresh and read by onRefreshOk; null until the
     * first fetch and whenever the fetch returns null.
     */
    private List<Integer> taskIds;
    
    private OnClickListener onBackClickListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            finish();
        }
    };
    
    private OnClickListener onInfoDoneClickListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            ActivityUtil.startActivity(MyGoldenActivity.this, MyIdentityActivity.class);
        }
    };
    
    private OnClickListener onUploadPhotoClickListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            ActivityUtil.startActivity(MyGoldenActivity.this, PhotoAlbumActivity.class);
        }
    };
    
    private OnClickListener onFriendIntentionClickListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            ActivityUtil.startActivity(MyGoldenActivity.this, FriendIntentionActivity.class);
        }
    };
    
    private OnClickListener onInviteFriendClicklistener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            ActivityUtil.startActivity(MyGoldenActivity.this, AddPeopleActivity.class);
        }
    };
    
    private OnClickListener onBindWeiboClicklistener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            ActivityUtil.startActivity(MyGoldenActivity.this, BindAccountActivity.class);
        }
    };
    
    private OnClickListener onFeedBackClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            ActivityUtil.startActivity(MyGoldenActivity.this, FeedBackActivity.class);
        }
    };
    
    /**
     * Opens the post screen only when a social account is stored; TextUtils.isEmpty treats both
     * null and "" as missing, and then a toast is shown instead.
     */
    private OnClickListener onShareClickListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (!TextUtils.isEmpty(PreferencesUtil.getSnsAccount())) {
                ActivityUtil.startActivity(MyGoldenActivity.this, PostEventCommentActivity.class);
            } else {
                WidgetUtil.ToastMessage(MyGoldenActivity.this, R.string.no_bind_weibo);
            }
        }
    };
    
    /**
     * Each of these receivers only hides one hint view, so another screen can mark its task done
     * by sending the matching action without this screen reloading.
     */
    private BroadcastReceiver onMyIntentionReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            friendIntentionView.setVisibility(View.GONE);
        }
    };
    private BroadcastReceiver onFeedBackReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            feedbackView.setVisibility(View.GONE);
        }
    };
    private BroadcastReceiver onShareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            shareView.setVisibility(View.GONE);
        }
    };
    private BroadcastReceiver onBindWeiboReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            bindWeiboView.setVisibility(View.GONE);
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Each registerReceiver here is paired with an unregisterReceiver in onDestroy; a receiver
        // left registered would leak this activity, and unregistering one that was never
        // registered throws IllegalArgumentException.
        registerReceiver(this.onMyIntentionReceive,
                new IntentFilter("INTENT_MYINTENTION"));
        registerReceiver(this.onFeedBackReceive,
                new IntentFilter("INTENT_FEEDBACK"));
        registerReceiver(this.onShareReceiver,
                new IntentFilter("INTENT_SHARE"));
        registerReceiver(this.onBindWeiboReceiver, new IntentFilter(
                "INTENT_BINDWEIBO_FORGOLDEN"));
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        unregisterReceiver(this.onMyIntentionReceive); 
        unregisterReceiver(this.onFeedBackReceive); 
        unregisterReceiver(this.onShareReceiver); 
        unregisterReceiver(this.onBindWeiboReceiver); 
    }
    
    @Override
    protected void ensureUi() {
        super.ensureUi();
        setLeftAction(R.drawable.title_back_action, onBackClickListener);
        setRightActionVisible(false);
        
        myGoldenScore = (TextView) this.findViewById(R.id.my_golden_count_text);
        
        infoDoneLayout = (LinearLayout) this.findViewById(R.id.info_done_layout);
        // The four profile-completion rows and the avatar row all share one listener and open the
        // identity screen.
        infoDoneLayout.setOnClickListener(onInfoDoneClickListener);
        infoDoneLayout1 = (LinearLayout) this.findViewById(R.id.info_done_layout1);
        infoDoneLayout2 = (LinearLayout) this.findViewById(R.id.info_done_layout2);
        infoDoneLayout3 = (LinearLayout) this.findViewById(R.id.info_done_layout3);
        infoDoneLayout1.setOnClickListener(onInfoDoneClickListener);
        infoDoneLayout2.setOnClickListener(onInfoDoneClickListener);
        infoDoneLayout3.setOnClickListener(onInfoDoneClickListener);
        
        uploadPhotoLayout = (LinearLayout) this.findViewById(R.id.upload_photo_layout);
        uploadPhotoLayout.setOnClickListener(onUploadPhotoClickListener);
        
        friendIntentionLayout = (LinearLayout) this.findViewById(R.id.setting_friend_intention_layout);
        friendIntentionLayout.setOnClickListener(onFriendIntentionClickListener);
        
        inviteFriendLayout = (LinearLayout) this.findViewById(R.id.invite_friend_layout);
        inviteFriendLayout.setOnClickListener(onInviteFriendClicklistener);
        
        bindWeiboLayout = (LinearLayout) this.findViewById(R.id.bind_weibo_layout);
        bindWeiboLayout.setOnClickListener(onBindWeiboClicklistener);
        
        uploadAvndarLayout = (LinearLayout) this.findViewById(R.id.upload_avndar_layout);
        uploadAvndarLayout.setOnClickListener(onInfoDoneClickListener);
        
        feedbackLayout = (LinearLayout) this.findViewById(R.id.feedback_layout);
        feedbackLayout.setOnClickListener(onFeedBackClickListener);
        
        shareLayout = (LinearLayout) this.findViewById(R.id.share_zaizher_layout);
        shareLayout.setOnClickListener(onShareClickListener);
        
        infoDoneView = (LinearLayout) this.findViewById(R.id.info_done_view);
        infoDoneView1 = (LinearLayout) this.findViewById(R.id.info_done_view1);
        infoDoneView2 = (LinearLayout) this.findViewById(R.id.info_done_view2);
        infoDoneView3 = (LinearLayout) this.findViewById(R.id.info_done_view3);
        uploadPhotoView = (LinearLayout) this.findViewById(R.id.upload_photo_view);
        friendIntentionView = (LinearLayout) this.findViewById(R.id.setting_friend_intention_view);
        inviteFriendView = (LinearLayout) this.findViewById(R.id.invite_friend_view);
        bindWeiboView = (LinearLayout) this.findViewById(R.id.bind_weibo_view);
        uploadAvndarView = (LinearLayout) this.findViewById(R.id.upload_avndar_view);
        feedbackView = (LinearLayout) this.findViewById(R.id.feedback_view);
        shareView = (LinearLayout) this.findViewById(R.id.share_zaizher_view);
        
        // Hides the intention hint from the stored flag alone, before any server data arrives.
        if (PreferencesUtil.isUserWithIntention()) {
            friendIntentionView.setVisibility(View.GONE);
        }
        
        // Each threshold hides its own hint, so hints stack by completion: at 60 the first two
        // hints are hidden and the third and fourth stay, and only exactly 100 hides the fourth.
        if (Application.getUserIdentityProvider().getCurrentIdentity().getInfoCompletion() >= 20) {
            infoDoneView.setVisibility(View.GONE);
        }
        if (Application.getUserIdentityProvider().getCurrentIdentity().getInfoCompletion() >= 50) {
            infoDoneView1.setVisibility(View.GONE);
        }
        if (Application.getUserIdentityProvider().getCurrentIdentity().getInfoCompletion() >= 80) {
            infoDoneView2.setVisibility(View.GONE);
        }
        if (Application.getUserIdentityProvider().getCurrentIdentity().getInfoCompletion() == 100) {
            infoDoneView3.setVisibility(View.GONE);
        }
        
        // The invite hint is hidden once the friend count reaches 50, even if the server list does
        // not report the invite task.
        if (Application.getUserFriendProvider().getFriendCount() >= 50) {
            inviteFriendView.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected int getLayout() {
        return R.layout.goden_activity;
    }
    
    @Override
    protected String getActivityTitle() {
        return getString(R.string.my_golden);
    }
    
    @Override
    public void onPreRefresh() {
        super.onPreRefresh();
        
        // Paired with onRefreshOk, which hides the progress bar again.
        setTitleProgressBarVisible(true);
    }
    
    @Override
    public void onRefresh() throws FoxflyException {
        // A stored score of 0 is taken as not loaded, so the server is asked only then; any
        // nonzero stored score is shown as is and never refreshed here.
        if (PreferencesUtil.getMyGoldenScore() == 0) {
            PreferencesUtil.setMyGoldenScore(Application.getServiceProvider().getMyGoldenInfo().getGoldScore());
        }
        
        // Runs on every refresh, so taskIds always holds the latest list from the server.
        taskIds = Application.getServiceProvider().getMyGoldenTaskIds();
    }

    @Override
    public void onRefreshOk() {
        super.onRefreshOk();
        
        setTitleProgressBarVisible(false);
        myGoldenScore.setText(String.valueOf(PreferencesUtil
                .getMyGoldenScore()));
        
        // Guards against a null list, which would otherwise throw in the size call.
        int taskCount = taskIds != null ? taskIds.size() : 0;
        
        if (taskIds != null && taskCount > 0) {
            // hide the hint of every task the server reports as done
            for (int taskId : taskIds) {
                // Ids with no case fall through to default and change nothing; ids repeated in the
                // list just hide the same view twice.
                switch (taskId) {
                    case 1011:
                        infoDoneView.setVisibility(View.GONE);
                        break;
                    case 1012:
                        infoDoneView1.setVisibility(View.GONE);
                        break;
                    case 1013:
                        infoDoneView2.setVisibility(View.GONE);
                        break;
                    case 1014:
                        infoDoneView3.setVisibility(View.GONE);
                        break;
                    case 1021:
                        bindWeiboView.setVisibility(View.GONE);
                        break;
                    case 1031:
                        uploadPhotoView.setVisibility(View.GONE);
                        break;
                    case 1001:
                        uploadAvndarView.setVisibility(View.GONE);
                        break;
                    case 1051:
                        inviteFriendView.setVisibility(View.GONE);
                        break;
                    case 2002:
                        feedbackView.setVisibility(View.GONE);
                        break;
                    case 2001:
                        shareView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }     
            }
        }
        
        // The toast depends only on the list size being exactly 11, not on which ids it holds.
        if (taskIds != null && taskCount == 11) {
            WidgetUtil.ToastMessage(this, R.string.task_done);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Refreshing here instead of only in onCreate picks up tasks finished in the screens
        // opened from this one.
        refresh();
    }
}
