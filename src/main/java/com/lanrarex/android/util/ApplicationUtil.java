/*
 * Static helpers that answer app-wide questions from the Application singleton, the
 * ResourceConfigManager, the package manager, the default SharedPreferences and Build: debug mode,
 * API domain, version data, screen size, user-agent and feedback strings, and system services.
 * Several methods chain together: getUserAgent and getUserFeedback build on getVersion or
 * getVersionName and on getScreenResolution. isFirstRun both reads and writes a preference flag
 * that setFirstRun resets. clear tears down stored preferences, provider caches and DataUtil's
 * static state in one pass.
 */
package com.lanrarex.android.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.view.WindowManager;

import com.lanrarex.android.Application;
import com.lanrarex.android.SpacesActivity;
import com.lanrarex.android.config.ResourceConfigManager;
import com.lanrarex.android.task.BootTask;

public class ApplicationUtil {
    private static final String USER_AGENT_FORMAT = "Android/%s/%s/%d/%s"; // MODEL/SDK/VERSION/RESOLUTION
    /**
     * Filled by getUserFeedback in this order: own user id, device model, version name, SDK string
     * and screen resolution.
     */
    private static final String USER_FEEDBACK_FORMAT = "Userid:%s,Mobile:%s,Version:%s,SDK Level:%s,Screen:%s";

    public static final Application getApplication() {
        return Application.getInstance();
    }

    /**
     * Prefers the debuggable setting of the current resource config; only when the manager is
     * empty or has no current config does it fall back to the manifest flag read by
     * isDebuggableFromPackageManager.
     */
    public static final boolean isDebuggable() {
        ResourceConfigManager manager = getResourceConfigManager();
        return (manager.isEmpty() || manager.getCurrentResourceConfig() == null) ? 
                isDebuggableFromPackageManager() : manager.getCurrentResourceConfig().isDebuggable();
    }

    public static final boolean isDebuggableFromPackageManager() {
        boolean debuggable = false;
        Application lanrarex = getApplication();
        try {
            PackageManager packageManager = lanrarex.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(lanrarex.getPackageName(), 0);
            // Masking keeps just the FLAG_DEBUGGABLE bit, so other bits set in
            // applicationInfo.flags don't change the result; a failed lookup leaves the value
            // false.
            debuggable = (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
        } catch (NameNotFoundException e) {}
        return debuggable;
    }

    /**
     * Precondition: the resource config manager must have a current config, because its API server
     * URL is returned directly with no fallback.
     */
    public static final String getDomain() {
        return getResourceConfigManager().getCurrentResourceConfig().getApiServerUrl();
    }
    
    public static ResourceConfigManager getResourceConfigManager() {
        return ResourceConfigManager.getInstance();
    }
    
    /**
     * Returns true once and consumes the flag: a missing key defaults to true, which is then
     * written as false, so the next call returns false until setFirstRun removes the key. commit()
     * writes synchronously, so the flag is persisted before the method returns.
     */
    public static final boolean isFirstRun() {
        boolean firstRun = true;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
        firstRun = preferences.getBoolean("first_run", true);
        if (firstRun) {
            preferences.edit().putBoolean("first_run", false).commit();
        }
        return firstRun;
    }
    
    public static final void setFirstRun() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
        // Removing the key instead of writing true still works, because isFirstRun reads a missing
        // key as true.
        preferences.edit().remove("first_run").commit();
    }
    
    public static final int getSdkVersion() {
        // Build.VERSION.SDK is a String, so it is parsed into an int here.
        return new Integer(Build.VERSION.SDK).intValue();
    }
    
    public static final String getProtocol() {
        return "https";
    }

    /**
     * Returns the manifest versionCode, or 0 if the package lookup fails.
     */
    public static final int getVersion() {
        int version = 0;
        try {
            PackageInfo packageInfo = getApplication().getPackageManager()
                    .getPackageInfo(getApplication().getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (NameNotFoundException e) {}
        return version;
    }

    /**
     * Returns null if the lookup fails; getUserFeedback then formats that as the text null.
     */
    public static final String getVersionName() {
        String version = null;
        try {
            PackageInfo packageInfo = getApplication().getPackageManager()
                    .getPackageInfo(getApplication().getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (NameNotFoundException e) {}
        return version;
    }

    /**
     * Gives the default display as WIDTHxHEIGHT, e.g. 480x800, or an empty string when the window
     * manager or its display is unavailable.
     */
    public static final String getScreenResolution() {
        WindowManager windowManager = (WindowManager) Application.getInstance().getSystemService(Context.WINDOW_SERVICE);
        return (windowManager == null || windowManager.getDefaultDisplay() == null) ? "" : String.format("%dx%d", windowManager
                .getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight());
    }

    /**
     * Example: model M, SDK string 10, versionCode 12 and a 480x800 screen give
     * Android/M/10/12/480x800; a missing display leaves the last segment empty.
     */
    public static final String getUserAgent() {
        return String
                .format(USER_AGENT_FORMAT, Build.MODEL, Build.VERSION.SDK, getVersion(), getScreenResolution());
    }

    /**
     * Joins the user id and the current config's XMPP server domain, e.g. id 42 with domain d
     * gives 42@d.
     */
    public static final String getXmppConnectionUserName(int userId) {
        return new StringBuilder(String.valueOf(userId)).append("@").append(getResourceConfigManager().getCurrentResourceConfig().getXmppServerDomain()).toString();
    }

    public static final NotificationManager getNotificationService() {
        return (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static final String getCurrentLocale() {
        // Turns the Locale string into a hyphenated tag, e.g. en_US becomes en-US; every
        // underscore is replaced, not just the first.
        return ResourceUtil.getConfiguration().locale.toString().replace('_', '-');
    }

    /**
     * Does nothing unless a stored credential exists; the boot flag is set before the task is
     * started.
     */
    public static final void boot(final Context context) {
        if (PreferencesUtil.hasFoxflyCredential()) {
            PreferencesUtil.setBootFlag(true);
            new BootTask(context) {
            }.execute();
        }
    }

    public static final ClipboardManager getClipBoard(Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static final String getUserFeedback() {
        return String.format(USER_FEEDBACK_FORMAT, PreferencesUtil.getMyId(), Build.MODEL, ApplicationUtil
                .getVersionName(), Build.VERSION.SDK, ApplicationUtil.getScreenResolution());
    }
    
    /**
     * Cancels all notifications, clears a long series of preference entries through
     * PreferencesUtil, then empties the Application's providers and DataUtil.
     */
    public static final void clear() {
        ApplicationUtil.getNotificationService().cancelAll();
        PreferencesUtil.clearMyInfo();
        PreferencesUtil.clearMyWeibo();
        PreferencesUtil.clearPushNotificationFlag();
        PreferencesUtil.clearMessageSoundFlag();
        PreferencesUtil.clearCollectLog();
        PreferencesUtil.clearFirstShake();
        PreferencesUtil.clearFriendFeed();
        PreferencesUtil.clearFriendAcceptPushNotiFlag();
        PreferencesUtil.clearFriendRequestPushNotiFlag();
        PreferencesUtil.clearConversationPushNotiFlag();
        PreferencesUtil.clearFriendFeedPushNotiFlag();
        PreferencesUtil.clearPrivatePushNotiFlag();
        PreferencesUtil.clearUserIntentionFlag();
        PreferencesUtil.clearNearbyIndex();
        PreferencesUtil.clearStartTime();
        PreferencesUtil.clearEndTime();
        PreferencesUtil.clearMyGoldenScore();
        PreferencesUtil.clearFirstShowMyCard();
        PreferencesUtil.clearMyWeiboFollowCount();
        PreferencesUtil.clearSnsAccount();
        PreferencesUtil.clearMyPhotoList();
        PreferencesUtil.clearUpgradeFlag();
        PreferencesUtil.clearFastTalkMessageNoti();
        PreferencesUtil.clearTencentWeiboToken();
        PreferencesUtil.clearTencentWeiboOpenId();
        PreferencesUtil.clearTencentWeiboOpenKey();
        PreferencesUtil.clearTencentWeiboUserName();
        PreferencesUtil.clearTencentWeiboAddListener();
        PreferencesUtil.clearSinaAddFav();
        PreferencesUtil.clearMyTencentWeiboListenersCount();
        PreferencesUtil.clearRenRenToken();
        PreferencesUtil.clearRenRenUid();
        PreferencesUtil.clearRenRenAddFriend();
        PreferencesUtil.clearRenRenUserName();
        PreferencesUtil.clearMyRenRenFriendsCount();
        PreferencesUtil.clearCity();
        PreferencesUtil.clearJobEmail();
        PreferencesUtil.clearWorkType();
        PreferencesUtil.clearWebType();          
        PreferencesUtil.clearTime();     
        PreferencesUtil.clearFirstFindJob();  
        Application.getImageProvider().clear();
        DataUtil.clear();
        Application.getMessageProvider().clear();
        Application.getConversationProvider().clear();
        Application.getUserFriendProvider().deleteFriends();
        Application.getUserIdentityProvider().clearMyIdentity();
        Application.getUserApplyProvider().clear();
        Application.getUserRequestProvider().clear();
        Application.getFastTalkMessageProvider().clear();
        Application.getFastTalkUserInfoProvider().clear();
        Application.getBlackUserProvider().clear();
        
        // These static references live outside the caches above, so they are nulled separately so
        // that later code sees them unset.
        TextUtil.MY_INTENTION_TAG = null;
        SpacesActivity.instance = null;
    }
}
