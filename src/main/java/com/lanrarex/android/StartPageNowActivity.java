/*
 * Start page with login and sign-up buttons over a tall image that auto-scrolls once the refresh
 * cycle succeeds. onRefresh loads nothing, so refreshing only toggles the title progress bar and
 * then starts the scroll. While the activity lives it listens for the "INTENT_SHOW_UPDATE"
 * broadcast and shows an upgrade dialog whose confirm button opens the download link carried in
 * that intent. The static instance points at the most recently created page and is cleared only by
 * that page.
 */
package com.lanrarex.android;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lanrarex.android.action.LaunchWebSiteAction;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.view.CustomedScrollView;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.util.NetworkStateUtil;

public class StartPageNowActivity extends RefreshableFoxflyActivity{
  
    /**
     * Set in onCreate; onDestroy clears it only if it still points to this page, so destroying an
     * older page keeps a newer page's reference.
     */
    public static StartPageNowActivity instance;
    
    private final Handler mHandler = new Handler();
    
    private Button signButton;
    
    private ImageView imageView;
    
    private Button loginWithZazzerBtn;
    
    private CustomedScrollView scrollView;
    
    private View.OnClickListener onLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityUtil.startActivity(StartPageNowActivity.this, LoginActivity.class);
        }
    };
    
    private View.OnClickListener onSignClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityUtil.startActivity(StartPageNowActivity.this, SignUpActivity.class);
        }
    };
    
    private BroadcastReceiver receiveShowUpdate = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, final Intent intent) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(StartPageNowActivity.this);
            builder.setTitle(R.string.upgrade);
            builder.setMessage(R.string.update_tip);
            
            if (NetworkStateUtil.isWiFiActive(StartPageNowActivity.this) && intent.getBooleanExtra("IS_FORCEUPDATE", false)) {
                builder.setCancelable(false);
            } else {
                builder.setNegativeButton(R.string.cancel, null);
                builder.setCancelable(true);
            }
            
            builder.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The link is read from the captured broadcast intent when the button is
                    // pressed, not when the dialog is built.
                    new LaunchWebSiteAction(StartPageNowActivity.this, intent.getStringExtra("UPDATE_DOWNLOAD_LINK"))
                               .launch();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    
    // Slowly scrolls the start image down until it is close to the bottom.
    private Runnable mScrollToBottom = new Runnable() {
        // off is how far the image extends past the viewport, e.g. image 1000 px and view 600 px
        // give 400. Each step scrolls 1 px and reposts after 100 ms until scrollY reaches off
        // minus 80, here 320. When off is 0 or less, nothing scrolls or reposts.
        public void run() {
            int off = imageView.getMeasuredHeight() - scrollView.getHeight();
            if (off > 0) {
                scrollView.scrollBy(0, 1);
                if(scrollView.getScrollY() >= off - 80){
                        // Not reposting ends the loop; removeCallbacks also drops any copy still
                        // queued.
                        mHandler.removeCallbacks(this); 
                }else{
                        mHandler.postDelayed(this, 100);
                }
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so the pair always matches over the
        // activity's life.
        registerReceiver(receiveShowUpdate, new IntentFilter("INTENT_SHOW_UPDATE"));
        instance = this;
        refresh();
    }
    
    @Override
    public void onPreRefresh() {
        super.onPreRefresh();
        setTitleProgressBarVisible(true);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiveShowUpdate);
        // Drops a pending scroll step so it cannot touch the views after destroy.
        mHandler.removeCallbacks(mScrollToBottom);
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onRefresh() throws FoxflyException {

    }
    
    @Override
    public void onRefreshOk() {
        setTitleProgressBarVisible(false);
        // Posting defers the first step to the handler queue; the step uses measured heights,
        // which are zero before layout.
        mHandler.post(mScrollToBottom);
    }
    
    @Override
    public void onRefreshFailed(FoxflyException e) {
        super.onRefreshFailed(e);
        setTitleProgressBarVisible(false);
    }

    @Override
    protected void ensureUi() {
        super.ensureUi();
        setLeftActionVisible(false);
        setRightActionVisible(false);
        loginWithZazzerBtn = (Button) findViewById(R.id.login);
        loginWithZazzerBtn.setOnClickListener(onLoginClickListener);
        signButton = (Button) findViewById(R.id.sign);
        signButton.setOnClickListener(onSignClickListener);
        scrollView = (CustomedScrollView) findViewById(R.id.image_scrollview);
        imageView = (ImageView) findViewById(R.id.image);
    }

    @Override
    protected int getLayout() {
        return R.layout.start_page_activity_now;
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }
}
