/*
 * Shows a full-screen splash image while SplashTask loads the signed-in user's startup data, then
 * closes the screen. SplashTask calls fetchData. If that call hits either of two auth error codes,
 * the task marks itself authExpired and still completes as ok. onExecuteOk then calls
 * fetchAuthToken, which gets a new token and starts a second SplashTask flagged authRetried, so
 * the same errors fail instead of looping. Only a complete load sets RESULT_OK before finishing;
 * every failure finishes without a result. The splash bitmap is decoded in onCreate and recycled
 * in onDestroy.
 */
package com.lanrarex.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanrarex.android.log.Log;
import com.lanrarex.android.task.FetchAuthTokenTask;
import com.lanrarex.android.task.FoxflyTask;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.Utils;
import com.lanrarex.error.ErrorCode10001Exception;
import com.lanrarex.error.ErrorCode10010Exception;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.CommonZazzerFriendInfo;
import com.lanrarex.type.FastTalkState;
import com.lanrarex.type.NotiInfo;

import java.util.List;

public class SplashActivity extends Activity{
	
	private Bitmap bitmap;
	
	private ImageView splashImageView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // requestWindowFeature has to come before setContentView, which Android enforces by
	    // throwing, so it runs first of all.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                         WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash_activity);
		splashImageView = (ImageView)findViewById(R.id.splash_view);
		// The bitmap is kept in a field so onDestroy can recycle the same instance shown here.
		bitmap = ImageUtil.readBitmap(this, R.drawable.splash);
		splashImageView.setImageBitmap(bitmap);
		// This first attempt has authRetried false, so one auth error is allowed to trigger a
		// token refresh.
		new SplashTask(this).execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		bitmap.recycle();
	}
	
	/**
	 * Refreshes the auth token with the stored credential and reruns the splash load once; if the
	 * refresh fails, the splash just closes.
	 */
	private void fetchAuthToken() {
		new FetchAuthTokenTask(this, PreferencesUtil.getFoxflyCredential()){
			@Override
			protected void onExecuteOk() {
				super.onExecuteOk();
				Log.i("Foxfly","fetch auth token");
				SplashTask task = new SplashTask(SplashActivity.this);
				// Set before execute so a second 10001 or 10010 error is rethrown and ends in
				// onExecuteFailed, capping the load at two attempts.
				task.authRetried = true;
				task.execute();
			}

			@Override
			protected void onExecuteFailed() {
				super.onExecuteFailed();
				SplashActivity.this.finish();
			}
		}.execute();
	}
	
	/**
	 * The first-run block runs only when no local identity is stored. Tip types are fetched only
	 * while DataUtil holds none, and the block list on every call. A FoxflyException from any
	 * service call stops the remaining steps.
	 */
	private void fetchData() throws FoxflyException {
	     
        if(Application.getUserIdentityProvider().getIdentities().isEmpty()){
			
			// Stored friends are deleted before the new friend ids are set, so none left from
			// earlier survive.
			Application.getUserFriendProvider().deleteFriends();
			
			Application.getDataManager().setMyFriends(Application.getServiceProvider().getFriendIds());
			
			// update userinfo
			if(DataUtil.getUserInfo() != null){
				Application.getUserIdentityProvider().addIdentity(DataUtil.getUserInfo().getIdentityInfo());
			}else{
				// Without cached user info, it is fetched and cached first so the next line can
				// read it back.
				DataUtil.setUserInfo(Application.getServiceProvider().getMyInfo());
				Application.getUserIdentityProvider().addIdentity(DataUtil.getUserInfo().getIdentityInfo());
			}
			
			//update user intention flag.
			if(Application.getServiceProvider().getMyIntentionCount() != 0){
				// Only ever set to true here; a zero count leaves the stored flag unchanged.
				PreferencesUtil.setUserIntentionFlag(true);
			}
			
			setNotiInfo(Application.getServiceProvider().getNotiInfos());
			
			// update message notification flag for fast talk anonymity message.
			FastTalkState fastTalkState = Application.getServiceProvider().getFastTalkMyState();
			if(fastTalkState != null){
				// A state of 1 enables the flag and any other value disables it, e.g. state 0
				// gives false.
				PreferencesUtil.setFastTalkMessageNoti(fastTalkState.getState() == 1 ? true :false);
			}
		}
		
		if(DataUtil.getTipTypes() == null){
			DataUtil.setTipTypes(Application.getServiceProvider().getTipTypes());
		}
		
		// Runs on every launch, not only first run; a null result or empty id list adds nothing.
		CommonZazzerFriendInfo zazzerFriendInfo = Application.getServiceProvider().getBlockList(0, 100);
		if(zazzerFriendInfo != null && !Utils.isEmpty(zazzerFriendInfo.getFoxId())){
		    Application.getBlackUserProvider().addBlackUserIds(zazzerFriendInfo.getFoxId());
		}
	}
	
	/**
	 * Runs fetchData and decides between finishing, refreshing the token, or failing, using two
	 * per-instance flags.
	 */
	private class SplashTask extends FoxflyTask<Context>{

        /**
         * Set when an auth error was swallowed on the first attempt; read in onExecuteOk to divert
         * to a token refresh.
         */
        private boolean authExpired;

        /**
         * True only on the task created after a successful token refresh.
         */
        private boolean authRetried;

        public SplashTask(Context context){
            super(context);
        }
        
        @Override
        protected void onExecuteOk() {
        	super.onExecuteOk();
        	// The swallowed auth error makes execution end as ok, so the expired case must be
        	// caught here before finishing.
        	if (authExpired) {
        		fetchAuthToken();
        		return;
        	}
			PreferencesUtil.setFetchNewFriend(true);
        	SplashActivity.this.setResult(RESULT_OK);
            SplashActivity.this.finish();
        }
        
        @Override
        protected void onExecuteFailed() {
        	super.onExecuteFailed();
            SplashActivity.this.finish();
        }
        
        @Override
        protected void onExecute() throws FoxflyException {
            try {
                fetchData();
            } catch (ErrorCode10001Exception e) {
                // On the retry the error is rethrown so the task fails and the activity finishes.
                if (authRetried) throw e;
                authExpired = true;
            } catch (ErrorCode10010Exception e) {
                if (authRetried) throw e;
                authExpired = true;
            }
        }
    }
	
	/**
	 * Maps each server notification setting, by type and then name, onto a preference; unmatched
	 * combinations are ignored. The list must not be null.
	 */
	private void setNotiInfo(List<NotiInfo> notiInfos){
		for(int i=0;i<notiInfos.size();i++){
			if("sound".equals(notiInfos.get(i).getType())){
				PreferencesUtil.setMessageSoundEnabled(notiInfos.get(i).isEnabled());
			}else if("push".equals(notiInfos.get(i).getType())){
				if("chat".equals(notiInfos.get(i).getName())){
					PreferencesUtil.setConversationPushNotiEnabled(notiInfos.get(i).isEnabled());
				}else if("friend_accepted".equals(notiInfos.get(i).getName())){
					PreferencesUtil.setFriendAcceptPushNotiEnabled(notiInfos.get(i).isEnabled());
				}else if("friend_request".equals(notiInfos.get(i).getName())){
					PreferencesUtil.setFriendRequestPushNotiEnabled(notiInfos.get(i).isEnabled());
				}else if("friend_feed".equals(notiInfos.get(i).getName())){
					PreferencesUtil.setFriendFeedPushNotiEnabled(notiInfos.get(i).isEnabled());
				}else if("global".equals(notiInfos.get(i).getName())){
					// Keeps the first five characters, e.g. "22:00:00" becomes "22:00"; shorter
					// strings would throw.
					PreferencesUtil.setStartTime(notiInfos.get(i).getBeginTime().substring(0, 5));
					String endTime = notiInfos.get(i).getEndTime().substring(0, 5);
					// An end of "00:00" is stored as "24:00" so the range reads as ending at the
					// close of the same day.
					if("00:00".equals(endTime)){
						endTime = "24:00";
					}
					PreferencesUtil.setEndTime(endTime);
				}
			}else if("email".equals(notiInfos.get(i).getType())){
				if("chat".equals(notiInfos.get(i).getName())){
					PreferencesUtil.setEamilConversationPushNotiEnabled(notiInfos.get(i).isEnabled());
				}else if("friend_accepted".equals(notiInfos.get(i).getName())){
					PreferencesUtil.setEmailFriendAcceptPushNotiEnabled(notiInfos.get(i).isEnabled());
				}else if("friend_request".equals(notiInfos.get(i).getName())){
					PreferencesUtil.setEmailFriendRequestPushNotiEnabled(notiInfos.get(i).isEnabled());
				}
			}
		}
	}
	
	
}
