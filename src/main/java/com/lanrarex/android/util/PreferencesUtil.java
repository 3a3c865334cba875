/*
 * Gives the rest of the app static, typed access to one SharedPreferences store: login
 * credentials, social-account tokens and names, the signed-in user's profile, notification
 * switches, counters, one-time flags and cached strings. Each value lives under its own key,
 * either a literal or a string resource looked up through ResourceUtil. Many values come as a get,
 * set and clear trio: the getter supplies a default when the key is absent, and the setter writes
 * and commits in one edit. Most accessors are synchronized on the class, so read-modify-write
 * steps such as counter increments and keyword appends don't interleave with each other. Two
 * values are also held in static memory, the auth token and the collect-log switch, and changes to
 * the collect-log switch are pushed to registered OnPreferenceChangedListener instances.
 */
package com.lanrarex.android.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.log.Log;
import com.lanrarex.type.FoxflyCredential;
import com.lanrarex.type.RoosherInfo;
import com.lanrarex.type.WeiboCredential;

import java.util.ArrayList;
import java.util.List;

/**
 * Every accessor reaches the store through getPreferences, so whichever call comes first binds the
 * cached store to the context returned by Application.getInstance().
 */
public class PreferencesUtil {

    /**
     * Starts null and is filled on the first getPreferences call. After that the same instance is
     * reused for the life of the process.
     */
    private static SharedPreferences preferences = null;
    /**
     * In-memory copy of the stored auth token. setAuthToken sets it, clearMyInfo nulls it, and
     * getAuthToken reads it before falling back to the store.
     */
    private static String AUTH_TOKEN = null;
    /**
     * Three states: null means the COLLECT_LOG value has not been loaded yet, while TRUE or FALSE
     * is the cached result that isCollectLog returns.
     */
    private static Boolean isCollectLog = null;

    /**
     * Receives collect-log changes from setCollectLog. The initial capacity of 2 only sizes the
     * backing array; the list still grows beyond it. All access is guarded by the list's own
     * monitor rather than the class lock.
     */
    private static List<OnPreferenceChangedListener> onCollectLogChangesListeners = new ArrayList<OnPreferenceChangedListener>(2);

    /**
     * Rejects null with IllegalArgumentException. A listener already in the list, compared by
     * equals, is not added again, so it gets one callback per change however often it registers.
     */
    public static void registerListener(OnPreferenceChangedListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("OnPreferenceChangedListener should not be null!");
        }

        // Only the list monitor is taken here, not the class lock. setCollectLog takes the class
        // lock and then this monitor, and no code here takes them in the reverse order.
        synchronized (onCollectLogChangesListeners) {
            if (!onCollectLogChangesListeners.contains(listener))
                onCollectLogChangesListeners.add(listener);
        }
    }

    /**
     * Rejects null with IllegalArgumentException. Removing a listener that was never registered
     * leaves the list unchanged.
     */
    public static void unregisterListener(OnPreferenceChangedListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("OnPreferenceChangedListener should not be null!");
        }

        synchronized (onCollectLogChangesListeners) {
            if (onCollectLogChangesListeners.contains(listener))
                onCollectLogChangesListeners.remove(listener);
        }
    }

    /**
     * Abstract base whose callback body is empty, so a subclass overrides only the notifications
     * it cares about. setCollectLog is the only caller of onCollectLog here.
     */
    public abstract static class OnPreferenceChangedListener {
        public void onCollectLog(boolean isCollect) {}
    }
    
    /**
     * The first call loads the default SharedPreferences for the application context and caches it
     * in preferences. Every later call returns that cached instance without another lookup.
     */
    public static final SharedPreferences getPreferences() {
        if(preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        }
        return preferences;
    }
    
    /**
     * Returns a credential only when both ACCOUNT and PASSWORD are stored. For example, an ACCOUNT
     * with no PASSWORD yields null. The same two keys are written by setMyInfo and removed by
     * clearMyInfo.
     */
    public static FoxflyCredential getFoxflyCredential() {
        String account = PreferencesUtil.getPreferences().getString("ACCOUNT", null);
        String password = PreferencesUtil.getPreferences().getString("PASSWORD", null);
        if(account != null && password != null) {
            return new FoxflyCredential(account, password);
        } else {
            return null;
        }
    }
    
    /**
     * credential must be non-null because both getters are called on it. Both keys go into one
     * edit, so a single commit stores them together.
     */
    public static void setFoxflyCredential(FoxflyCredential credential) {
        PreferencesUtil.getPreferences().edit()
                .putString("ACCOUNT", credential.getAccount())
                .putString("PASSWORD", credential.getPassword()).commit();
    }  

    /**
     * True exactly when getFoxflyCredential finds both ACCOUNT and PASSWORD. After clearMyInfo it
     * returns false.
     */
    public static boolean hasFoxflyCredential() {
        return PreferencesUtil.getFoxflyCredential() != null;
    }
    
    /**
     * Reads WEIBO_USERKEY, the same key written by setWeiboToken and removed by clearMyWeibo. Here
     * an absent key gives null, whereas getWeiboToken returns "" for the same state.
     */
    public static WeiboCredential getWeiboCredential() {
        String userKey = PreferencesUtil.getPreferences().getString("WEIBO_USERKEY", null);
        if(userKey != null) {
            return new WeiboCredential(userKey);
        } else {
            return null;
        }
    }
    
    /**
     * credential must be non-null. This overwrites whatever setWeiboToken stored under the shared
     * WEIBO_USERKEY key.
     */
    public static void setWeiboCredential(WeiboCredential credential) {
        PreferencesUtil.getPreferences().edit()
                .putString("WEIBO_USERKEY", credential.getUserKey()).commit();
    }
    
    public static boolean hasWeiboCredential() {
        return PreferencesUtil.getWeiboCredential() != null;
    }
    
    /**
     * All six keys must be present. WEIBO_USER_NAME, WEIBO_USER_ID and AUTH_TOKEN are not checked.
     * contains only tests for presence, so a stored empty string still counts.
     */
    public synchronized static final boolean hasMyInfo() {
        return  PreferencesUtil.getPreferences().contains("EMAIL") &&
                PreferencesUtil.getPreferences().contains("PASSWORD") &&
                PreferencesUtil.getPreferences().contains("USER_ID") &&
                PreferencesUtil.getPreferences().contains("PHONE") &&
                PreferencesUtil.getPreferences().contains("ACCOUNT") &&
                PreferencesUtil.getPreferences().contains("USER_FULL_NAME");
    }

    /**
     * Writes eight keys in one commit. credential must be non-null. On an Android editor, a null
     * string argument removes that key. For example, fullName null removes USER_FULL_NAME, so
     * hasMyInfo then returns false. This also replaces the ACCOUNT and PASSWORD that
     * getFoxflyCredential reads.
     */
    public synchronized static final void setMyInfo(int id, String email, String phone, String fullName, FoxflyCredential credential, String weiBoUserName,String snsAccount) {
        PreferencesUtil.getPreferences().edit()
                .putString("EMAIL", email)
                .putString("PASSWORD", credential.getPassword())
                .putInt("USER_ID", id)
                .putString("PHONE", phone)
                .putString("ACCOUNT", credential.getAccount())
                .putString("USER_FULL_NAME", fullName)
                .putString("WEIBO_USER_NAME",weiBoUserName)
                .putString("WEIBO_USER_ID",snsAccount)
                .commit();
    }

    /**
     * A null userInfo wipes the stored profile through clearMyInfo instead of writing anything.
     * Otherwise one of three branches picks which optional fields get stored.
     */
    public synchronized static final void setMyInfo(RoosherInfo userInfo, FoxflyCredential credential) {
        if(userInfo == null) {
            PreferencesUtil.clearMyInfo();
        } else {
            // The profile values are logged only when ApplicationUtil reports a debuggable build.
            if (ApplicationUtil.isDebuggable()) {
                Log.d("Foxfly", "my id: " + userInfo.getRoosherId());
                Log.d("Foxfly", "my email: " + userInfo.getEmail());
                Log.d("Foxfly", "my mobile: " + userInfo.getMobile());
            }
            
            // Without identity info, the full name and both WEIBO fields are written as null,
            // which removes those keys.
            if (userInfo.getIdentityInfo() != null) {
                if (ApplicationUtil.isDebuggable()) {
                    Log.d("Foxfly", "my full name: " + userInfo.getIdentityInfo().getFullName());
                }
                // Bind counts present: the weibo user name and the identity's sns account are
                // stored. Bind counts absent: both are passed as null and so removed.
                if (userInfo.getBindCounts() != null) {
                    // Read once so that setMyInfo and setSnsAccount store the same string.
                    String snsAccountString = userInfo.getIdentityInfo().getSnsAccount();
                    PreferencesUtil.setMyInfo(userInfo.getRoosherId(), userInfo.getEmail(),
                            userInfo.getMobile(), userInfo.getIdentityInfo().getFullName(), credential,
                            userInfo.getWeiboUserName(),snsAccountString);
                    PreferencesUtil.setSnsAccount(snsAccountString);
                } else {
                    PreferencesUtil.setMyInfo(userInfo.getRoosherId(), userInfo.getEmail(),
                            userInfo.getMobile(), userInfo.getIdentityInfo().getFullName(), credential,
                            null, null);
                }
            } else {
                PreferencesUtil.setMyInfo(userInfo.getRoosherId(), userInfo.getEmail(),
                        userInfo.getMobile(), null, credential, null, null);
            }
        }
    }

    /**
     * Removes the eight profile and session keys in one commit. WEIBO_USER_NAME, WEIBO_USERKEY and
     * all settings and flags stay stored.
     */
    public synchronized static final void clearMyInfo() {
        PreferencesUtil.getPreferences().edit().remove("EMAIL")
                .remove("PASSWORD")
                .remove("USER_ID")
                .remove("PHONE")
                .remove("ACCOUNT")
                .remove("USER_FULL_NAME")
                .remove("AUTH_TOKEN")
                .remove("WEIBO_USER_ID")
                .commit();
        // Without this reset, getAuthToken would keep returning the old token from memory even
        // though AUTH_TOKEN was just removed from the store.
        AUTH_TOKEN = null;
    }
    
    /**
     * After this, getWeiboCredential returns null and getWeiboToken returns "".
     */
    public synchronized static final void clearMyWeibo() {
        PreferencesUtil.getPreferences().edit().remove("WEIBO_USERKEY")
            .commit();
    }

    /**
     * Returns 0 when USER_ID is absent, for example right after clearMyInfo.
     */
    public synchronized static final int getMyId() {
        return PreferencesUtil.getPreferences().getInt("USER_ID", 0);
    }
    
    /**
     * WEIBO_USER_ID is written by setSnsAccount and by setMyInfo, and removed by clearSnsAccount
     * and clearMyInfo.
     */
    public synchronized static final String getSnsAccount() {
        return PreferencesUtil.getPreferences().getString("WEIBO_USER_ID", null);
    }
    
    public synchronized static final void clearSnsAccount() {
        PreferencesUtil.getPreferences().edit().remove("WEIBO_USER_ID")
            .commit();
    }
    
    /**
     * The remove and the put share one edit, so a single commit leaves the key holding snsAccount.
     * A null snsAccount leaves the key absent. The other setters in this class follow the same
     * remove-then-put pattern.
     */
    public synchronized static final void setSnsAccount(String snsAccount) {
        PreferencesUtil.getPreferences().edit()
            .remove("WEIBO_USER_ID")
            .putString("WEIBO_USER_ID", snsAccount).commit();
    }

    public synchronized static final String getMyFullName() {
        return PreferencesUtil.getPreferences().getString("USER_FULL_NAME", null);
    }
    
    public synchronized static final void setMyFullName(String fullName) {
        PreferencesUtil.getPreferences().edit()
            .remove("USER_FULL_NAME")
            .putString("USER_FULL_NAME", fullName).commit();
    }
    
    public synchronized static final String getMyEmail() {
        return PreferencesUtil.getPreferences().getString("EMAIL", null);
    }
    
    public synchronized static final void setMyEmail(String email) {
        PreferencesUtil.getPreferences().edit()
            .remove("EMAIL")
            .putString("EMAIL", email).commit();
    }
    
    /**
     * Unlike getPhone and getMyEmail, an absent PASSWORD gives "" rather than null.
     */
    public synchronized static final String getPassword() {
        return PreferencesUtil.getPreferences().getString("PASSWORD", "");
    } 
    
    public synchronized static final String getPhone() {
        return PreferencesUtil.getPreferences().getString("PHONE", null);
    }
    
    public synchronized static final void setMyPhone(String phone) {
        PreferencesUtil.getPreferences().edit()
        .remove("PHONE")
        .putString("PHONE", phone).commit();
    }

    /**
     * The store is committed first, and then the in-memory copy is updated. getAuthToken then
     * serves this value from memory.
     */
    public synchronized static final void setAuthToken(String authToken) {
        PreferencesUtil.getPreferences().edit()
            .remove("AUTH_TOKEN")
            .putString("AUTH_TOKEN", authToken).commit();
        AUTH_TOKEN = authToken;
    }
    
    /**
     * Not synchronized. Worked through: after setAuthToken("t") it returns "t" without touching
     * the store; after clearMyInfo the cache is null and the key is gone, so it returns null.
     */
    public static final String getAuthToken() {
        return (AUTH_TOKEN != null) ? AUTH_TOKEN : getPreferences().getString("AUTH_TOKEN", null);
    }
    
    /**
     * The key is the text of a string resource, so changing that resource changes the stored key
     * and leaves earlier values under the old one.
     */
    public synchronized static final void clearPushNotificationFlag() {
        PreferencesUtil.getPreferences().edit().remove(ResourceUtil.getString(R.string.preferences_push_notification)).commit();
    }
    
    /**
     * Defaults to false when the resource-named key is absent.
     */
    public synchronized static final boolean isConnectToIntranetServer() {
        return PreferencesUtil.getPreferences().getBoolean(ResourceUtil.getString(R.string.connect_to_intranet_server), false);
    }
        
    /**
     * Defaults to true, so clearMessageSoundFlag effectively turns sound back on.
     */
    public synchronized static final boolean isMessageSoundEnabled() {
        return PreferencesUtil.getPreferences().getBoolean(ResourceUtil.getString(R.string.preferences_message_sound), true);
    }

    public synchronized static final void clearMessageSoundFlag() {
        PreferencesUtil.getPreferences().edit().remove(ResourceUtil.getString(R.string.preferences_message_sound)).commit();
    }
    
    public synchronized static final void setMessageSoundEnabled(boolean value) {
        PreferencesUtil.getPreferences().edit()
            .remove(ResourceUtil.getString(R.string.preferences_message_sound))
            .putBoolean(ResourceUtil.getString(R.string.preferences_message_sound), value).commit();
    }
    
    /**
     * Appends to the stored list, ending each entry with a comma. Starting from "",
     * setQueryKeyword("a") stores "a,", and then setQueryKeyword("b") stores "a,b,". A null
     * keyword is appended as the text "null".
     */
    public synchronized static final void setQueryKeyword(String keyword) {
        // getQueryKeyword is also synchronized on the class. The lock is reentrant, so this call
        // proceeds, and the read and write together stay atomic against other synchronized
        // callers.
        StringBuilder sb = new StringBuilder(getQueryKeyword());
        sb.append(keyword).append(",");

        PreferencesUtil.getPreferences().edit()
            .remove("QUERY_KEYWORD")
            .putString("QUERY_KEYWORD", sb.toString()).commit();
    }
    
    /**
     * The "" default keeps the StringBuilder in setQueryKeyword from receiving null.
     */
    public synchronized static final String getQueryKeyword() {
        return PreferencesUtil.getPreferences().getString("QUERY_KEYWORD", "");
    }

    /**
     * Shares WEIBO_USERKEY with setWeiboCredential, so whichever of the two runs last determines
     * what getWeiboCredential sees.
     */
    public synchronized static final void setWeiboToken(String token) {
        PreferencesUtil.getPreferences().edit()
                .remove("WEIBO_USERKEY")
                .putString("WEIBO_USERKEY", token).commit();
    }
    
    public synchronized static final String getWeiboToken() {
        return PreferencesUtil.getPreferences().getString("WEIBO_USERKEY", "");
    }
    
    /**
     * The TENCENT_WEIBO_OPENID, OPENKEY and TOKEN getters all return "" rather than null when
     * their key is absent.
     */
    public synchronized static final String getTencentWeiboOpenId() {
        return PreferencesUtil.getPreferences().getString("TENCENT_WEIBO_OPENID", "");
    }
    
    public synchronized static final void setTencentWeiboOpenId(String openId) {
        PreferencesUtil.getPreferences().edit().remove("TENCENT_WEIBO_OPENID")
            .putString("TENCENT_WEIBO_OPENID", openId).commit();
    }
    
    public synchronized static final void clearTencentWeiboOpenId() {
        PreferencesUtil.getPreferences().edit().remove("TENCENT_WEIBO_OPENID").commit();
    }
    
    public synchronized static final String getTencentWeiboOpenKey() {
        return PreferencesUtil.getPreferences().getString("TENCENT_WEIBO_OPENKEY", "");
    }
    
    public synchronized static final void setTencentWeiboOpenKey(String openKey) {
        PreferencesUtil.getPreferences().edit().remove("TENCENT_WEIBO_OPENKEY")
            .putString("TENCENT_WEIBO_OPENKEY", openKey).commit();
    }
    
    public synchronized static final void clearTencentWeiboOpenKey() {
        PreferencesUtil.getPreferences().edit().remove("TENCENT_WEIBO_OPENKEY").commit();
    }

    public synchronized static final String getTencentWeiboToken() {
        return PreferencesUtil.getPreferences().getString("TENCENT_WEIBO_TOKEN", "");
    }
    
    public synchronized static final void setTencentWeiboToken(String token) {
        PreferencesUtil.getPreferences().edit().remove("TENCENT_WEIBO_TOKEN")
            .putString("TENCENT_WEIBO_TOKEN", token).commit();
    }
    
   
    public synchronized static final void clearTencentWeiboToken() {
        PreferencesUtil.getPreferences().edit().remove("TENCENT_WEIBO_TOKEN").commit();
    }
    
    /**
     * Returns 18 when VERSION has never been stored.
     */
    public synchronized static final int getLocalVersion() {
        return PreferencesUtil.getPreferences().getInt("VERSION", 18);
    }
    
    public synchronized static final void setLocalVersion(int version) {
        PreferencesUtil.getPreferences().edit()
            .remove("VERSION")
            .putInt("VERSION", version).commit();
    }
    
    /**
     * WEIBO_USER_NAME is also written by setMyInfo and is not removed by clearMyInfo.
     */
    public synchronized static final String getWeiboUserName() {
        return PreferencesUtil.getPreferences().getString("WEIBO_USER_NAME", "");
    }
    
    public synchronized static final void setWeiboUserName(String weiboUserName) {
        PreferencesUtil.getPreferences().edit()
            .remove("WEIBO_USER_NAME")
            .putString("WEIBO_USER_NAME", weiboUserName).commit();
    }

    /**
     * Stored under TENCENT_WEIBO_USERNAME, separate from the WEIBO_USER_NAME key.
     */
    public synchronized static final void setTencentWeiboUserName(String twitterUserName) {
        PreferencesUtil.getPreferences().edit()
            .remove("TENCENT_WEIBO_USERNAME")
            .putString("TENCENT_WEIBO_USERNAME", twitterUserName).commit();
    }
    
    public synchronized static final String getTencentWeiboUserName() {
        return PreferencesUtil.getPreferences().getString("TENCENT_WEIBO_USERNAME", "");
    }
    
    public synchronized static final void clearTencentWeiboUserName() {
        PreferencesUtil.getPreferences().edit()
            .remove("TENCENT_WEIBO_USERNAME").commit();
    }

    /**
     * Defaults to false until setFetchNewFriend stores a value.
     */
    public synchronized static final boolean isFetchNewFriend() {
        return PreferencesUtil.getPreferences().getBoolean("FETCH_NEW_FRIEND", false);
    }
    
    public synchronized static final void setFetchNewFriend(boolean needFetch) {
        PreferencesUtil.getPreferences().edit()
            .remove("FETCH_NEW_FRIEND")
            .putBoolean("FETCH_NEW_FRIEND", needFetch).commit();
    }
    
    /**
     * Defaults to true, so clearFirstShake makes the next read report true again.
     */
    public synchronized static final boolean isFirstShake() {
        return PreferencesUtil.getPreferences().getBoolean("FIRST_SHAKE", true);
    }
    
    public synchronized static final void setFirstShake(boolean needFetch) {
        PreferencesUtil.getPreferences().edit()
            .remove("FIRST_SHAKE")
            .putBoolean("FIRST_SHAKE", needFetch).commit();
    }
    
    public synchronized static final void clearFirstShake() {
        PreferencesUtil.getPreferences().edit()
            .remove("FIRST_SHAKE").commit();
    }
    
    public synchronized static final void clearBootFlag() {
        PreferencesUtil.getPreferences().edit()
            .remove("BOOT").commit();
    }
   
    public synchronized static final void setBootFlag(boolean isBoot) {
        PreferencesUtil.getPreferences().edit()
            .remove("BOOT")
            .putBoolean("BOOT", isBoot).commit();
    }

    /**
     * Defaults to false. clearBootFlag returns the flag to that state.
     */
    public synchronized static final boolean isBoot() {
        return PreferencesUtil.getPreferences().getBoolean("BOOT", false);
    }
    
    /**
     * Not synchronized. The first call loads COLLECT_LOG and caches it, defaulting to whether the
     * build is debuggable. Only setCollectLog updates the cached value after that, so
     * clearCollectLog alone does not change what this returns.
     */
    public static final boolean isCollectLog() {
        if(isCollectLog == null) {
            isCollectLog = PreferencesUtil.getPreferences().getBoolean(
                    "COLLECT_LOG", ApplicationUtil.isDebuggable());
        }
        // The cached Boolean is unboxed here. It is non-null by this point because the branch
        // above fills it.
        return isCollectLog;
    }
    
    /**
     * The steps run in order: commit, update the cache, notify listeners. A listener that calls
     * isCollectLog therefore already sees the new value.
     */
    public synchronized static final void setCollectLog(boolean value) {
        PreferencesUtil.getPreferences().edit()
            .remove("COLLECT_LOG")
            .putBoolean("COLLECT_LOG", value).commit();
        
        isCollectLog = value;
        // The class lock is taken first, then the list monitor. A listener that registers or
        // unregisters inside onCollectLog would change the list during this for-each loop, which
        // makes the ArrayList iterator throw ConcurrentModificationException.
        synchronized(onCollectLogChangesListeners) {
            for(OnPreferenceChangedListener listener : onCollectLogChangesListeners) {
                // Each callback runs on the caller's thread while both locks are held, so a slow
                // listener blocks every synchronized accessor in this class.
                listener.onCollectLog(value);
            }
        }
    }
    
    /**
     * Removes the stored value only. The cached isCollectLog field is left as it was.
     */
    public synchronized static final void clearCollectLog() {
        PreferencesUtil.getPreferences().edit().remove("COLLECT_LOG").commit();
    }
    
    /**
     * The friend request, friend accept, conversation and email notification switches all default
     * to true when their resource-named key is absent.
     */
    public synchronized static final void setFriendRequestPushNotiEnabled(boolean value) {
        PreferencesUtil.getPreferences().edit()
            .remove(ResourceUtil.getString(R.string.friend_request_push_noti))
            .putBoolean(ResourceUtil.getString(R.string.friend_request_push_noti), value).commit();
    }

    public synchronized static final boolean isFriendRequestPushNotiEnabled() {
        return PreferencesUtil.getPreferences().getBoolean(ResourceUtil.getString(R.string.friend_request_push_noti), true);
    }
    
    public synchronized static final void clearFriendRequestPushNotiFlag() {
        PreferencesUtil.getPreferences().edit().remove(ResourceUtil.getString(R.string.friend_request_push_noti)).commit();
    }
    
    public synchronized static final void setFriendAcceptPushNotiEnabled(boolean value) {
        PreferencesUtil.getPreferences().edit()
        .remove(ResourceUtil.getString(R.string.friend_accept_push_noti))
        .putBoolean(ResourceUtil.getString(R.string.friend_accept_push_noti), value).commit();
    }

    public synchronized static final boolean isFriendAcceptPushNotiEnabled() {
        return PreferencesUtil.getPreferences().getBoolean(ResourceUtil.getString(R.string.friend_accept_push_noti), true);
    }
    
    public synchronized static final void clearFriendAcceptPushNotiFlag() {
        PreferencesUtil.getPreferences().edit().remove(ResourceUtil.getString(R.string.friend_accept_push_noti)).commit();
    }
    
    public synchronized static final void setConversationPushNotiEnabled(boolean value) {
        PreferencesUtil.getPreferences().edit()
        .remove(ResourceUtil.getString(R.string.conversation_push_noti))
        .putBoolean(ResourceUtil.getString(R.string.conversation_push_noti), value).commit();
    }

    public synchronized static final boolean isConversationPushNotiEnabled() {
        return PreferencesUtil.getPreferences().getBoolean(ResourceUtil.getString(R.string.conversation_push_noti), true);
    }
    
    public synchronized static final void clearConversationPushNotiFlag() {
        PreferencesUtil.getPreferences().edit().remove(ResourceUtil.getString(R.string.conversation_push_noti)).commit();
    }

    public synchronized static final void setFriendFeedPushNotiEnabled(boolean value) {
        PreferencesUtil.getPreferences().edit()
        .remove(ResourceUtil.getString(R.string.friend_feed_push_noti))
        .putBoolean(ResourceUtil.getString(R.string.friend_feed_push_noti), value).commit();
    }

    /**
     * Unlike the other push switches, this one defaults to false.
     */
    public synchronized static final boolean isFriendFeedPushNotiEnabled() {
        return PreferencesUtil.getPreferences().getBoolean(ResourceUtil.getString(R.string.friend_feed_push_noti), false);
    }
    
    public synchronized static final void clearFriendFeedPushNotiFlag() {
        PreferencesUtil.getPreferences().edit().remove(ResourceUtil.getString(R.string.friend_feed_push_noti)).commit();
    }

    /**
     * Read, increment and write all run under the class lock, so concurrent calls each add one.
     * For example, absent becomes 1, and a stored 4 becomes 5. A stored Integer.MAX_VALUE wraps to
     * Integer.MIN_VALUE.
     */
    public synchronized static final void increaseUnreadFriendFeed() {
        int count = getUnreadFriendFeed();
        count++;
        PreferencesUtil.getPreferences().edit()
            .remove("UNREAD_FRIEND_FEED")
            .putInt("UNREAD_FRIEND_FEED", count).commit();
    }
    
    public synchronized static final int getUnreadFriendFeed() {
        return PreferencesUtil.getPreferences().getInt("UNREAD_FRIEND_FEED", 0);
    }
    
    /**
     * After removal, getUnreadFriendFeed returns its default of 0.
     */
    public synchronized static final void clearFriendFeed() {
        PreferencesUtil.getPreferences().edit().remove("UNREAD_FRIEND_FEED").commit();
    }
    
    /**
     * The key comes from the back_locs_update string resource, and the switch defaults to false.
     */
    public synchronized static final void setPrivatePushNotiEnabled(boolean value) {
        PreferencesUtil.getPreferences().edit()
                .remove(ResourceUtil.getString(R.string.back_locs_update))
                .putBoolean(ResourceUtil.getString(R.string.back_locs_update), value).commit();
    }

    public synchronized static final boolean isPrivatePushNotiEnabled() {
        return PreferencesUtil.getPreferences().getBoolean(
                ResourceUtil.getString(R.string.back_locs_update), false);
    }

    public synchronized static final void clearPrivatePushNotiFlag() {
        PreferencesUtil.getPreferences().edit()
                .remove(ResourceUtil.getString(R.string.back_locs_update)).commit();
    }
    
    /**
     * Holds a long under "updatetime". getupdateTime returns 0 when it is absent.
     */
    public synchronized static final void setupdateTime(long value) {
        PreferencesUtil.getPreferences().edit()
        .remove("updatetime").putLong("updatetime",value).commit();
    }

    public synchronized static final long getupdateTime() {
        return PreferencesUtil.getPreferences().getLong("updatetime",0);
    }

    /**
     * setEamilConversationPushNotiEnabled is spelled this way and pairs with
     * isEmailConversationPushNotiEnabled. Callers must use the names exactly as declared.
     */
    public synchronized static final void setEamilConversationPushNotiEnabled(boolean value) {
        PreferencesUtil.getPreferences().edit()
        .remove(ResourceUtil.getString(R.string.email_conversation_noti))
        .putBoolean(ResourceUtil.getString(R.string.email_conversation_noti), value).commit();
    }

    public synchronized static final boolean isEmailConversationPushNotiEnabled() {
        return PreferencesUtil.getPreferences().getBoolean(ResourceUtil.getString(R.string.email_conversation_noti), true);
    }

    public synchronized static final void clearEmailConversationPushNotiFlag() {
        PreferencesUtil.getPreferences().edit().remove(ResourceUtil.getString(R.string.email_conversation_noti)).commit();
    }

    public synchronized static final void setEmailFriendRequestPushNotiEnabled(boolean value) {
        PreferencesUtil.getPreferences().edit()
        .remove(ResourceUtil.getString(R.string.email_friend_request_noti))
        .putBoolean(ResourceUtil.getString(R.string.email_friend_request_noti), value).commit();
    }

    public synchronized static final boolean isEmailFriendRequestPushNotiEnabled() {
        return PreferencesUtil.getPreferences().getBoolean(ResourceUtil.getString(R.string.email_friend_request_noti), true);
    }

    public synchronized static final void clearEmailFriendRequestPushNotiFlag() {
        PreferencesUtil.getPreferences().edit()
                     .remove(ResourceUtil.getString(R.string.email_friend_request_noti)).commit();
    }

    public synchronized static final void setEmailFriendAcceptPushNotiEnabled(boolean value) {
        PreferencesUtil.getPreferences().edit()
        .remove(ResourceUtil.getString(R.string.email_friend_accept_noti))
        .putBoolean(ResourceUtil.getString(R.string.email_friend_accept_noti), value).commit();
    }

    public synchronized static final boolean isEmailFriendAcceptPushNotiEnabled() {
        return PreferencesUtil.getPreferences().getBoolean(ResourceUtil.getString(R.string.email_friend_accept_noti), true);
    }

    public synchronized static final void clearEmailFriendAcceptPushNotiFlag() {
        PreferencesUtil.getPreferences().edit()
                     .remove(ResourceUtil.getString(R.string.email_friend_accept_noti)).commit();
    }
    
    public synchronized static final void setStartTime(String time) {
        PreferencesUtil.getPreferences().edit()
        .remove(ResourceUtil.getString(R.string.start_time))
        .putString(ResourceUtil.getString(R.string.start_time), time).commit();
    }

    /**
     * Returns "00:00" when no start time is stored. The string is returned as stored, without
     * parsing or validation.
     */
    public synchronized static final String getStartTime() {
        return PreferencesUtil.getPreferences().getString(ResourceUtil.getString(R.string.start_time), "00:00");
    }

    public synchronized static final void clearStartTime() {
        PreferencesUtil.getPreferences().edit()
                     .remove(ResourceUtil.getString(R.string.start_time)).commit();
    }
    
    public synchronized static final void setEndTime(String time) {
        PreferencesUtil.getPreferences().edit()
        .remove(ResourceUtil.getString(R.string.end_time))
        .putString(ResourceUtil.getString(R.string.end_time), time).commit();
    }

    /**
     * Returns "24:00" when no end time is stored. Like the start time, it is a plain string with
     * no parsing.
     */
    public synchronized static final String getEndTime() {
        return PreferencesUtil.getPreferences().getString(ResourceUtil.getString(R.string.end_time), "24:00");
    }

    public synchronized static final void clearEndTime() {
        PreferencesUtil.getPreferences().edit()
                     .remove(ResourceUtil.getString(R.string.end_time)).commit();
    }
    
    public static final synchronized void setUserIntentionFlag(boolean value) {
        PreferencesUtil.getPreferences().edit()
        .remove("USER_INTENTION_FLAG")
        .putBoolean("USER_INTENTION_FLAG", value).commit();
    }
    
    /**
     * Defaults to false until setUserIntentionFlag stores a value.
     */
    public static final synchronized boolean isUserWithIntention() {
        return PreferencesUtil.getPreferences().getBoolean("USER_INTENTION_FLAG", false);
    }
    
    public static final synchronized void clearUserIntentionFlag() {
        PreferencesUtil.getPreferences().edit().remove("USER_INTENTION_FLAG").commit();
    }
    
    public static final synchronized void setNearbyIndex(int index) {
        PreferencesUtil.getPreferences().edit()
        .remove("NEARBY_INDEX")
        .putInt("NEARBY_INDEX", index).commit();
    }
    
    /**
     * Returns 0 when NEARBY_INDEX is absent. Any int is stored without a range check.
     */
    public static final synchronized int getNearbyIndex() {
        return PreferencesUtil.getPreferences().getInt("NEARBY_INDEX", 0);
    }
    
    public static final synchronized void clearNearbyIndex() {
        PreferencesUtil.getPreferences().edit().remove("NEARBY_INDEX").commit();
    }
    
    public static final synchronized void setFirstShowMyCard(boolean value) {
        PreferencesUtil.getPreferences().edit()
        .remove("FIRST_SHOW_MY_CARD")
        .putBoolean("FIRST_SHOW_MY_CARD", value).commit();
    }
    
    /**
     * Defaults to true, so clearFirstShowMyCard makes the next read report true again.
     */
    public static final synchronized boolean isFirstShowMyCard() {
        return PreferencesUtil.getPreferences().getBoolean("FIRST_SHOW_MY_CARD", true);
    }
    
    public static final synchronized void clearFirstShowMyCard() {
        PreferencesUtil.getPreferences().edit().remove("FIRST_SHOW_MY_CARD").commit();
    }
    
    public static final synchronized void setMyGoldenScore(int myGoldenScore) {
        PreferencesUtil.getPreferences().edit()
        .remove("MY_GOLDEN_SCORE")
        .putInt("MY_GOLDEN_SCORE", myGoldenScore).commit();
    }
    
    /**
     * The score, follow count, listener count and friend count getters all return 0 when their key
     * is absent.
     */
    public static final synchronized int getMyGoldenScore() {
        return PreferencesUtil.getPreferences().getInt("MY_GOLDEN_SCORE", 0);
    }
    
    public static final synchronized void clearMyGoldenScore() {
        PreferencesUtil.getPreferences().edit().remove("MY_GOLDEN_SCORE").commit();
    }
    
    public static final synchronized void setMyWeiboFollowsCount(int count) {
        PreferencesUtil.getPreferences().edit()
        .remove("MY_WEIBO_FOLLOW_COUNT")
        .putInt("MY_WEIBO_FOLLOW_COUNT", count).commit();
    }
    
    public static final synchronized int getMyWeiboFollowCount() {
        return PreferencesUtil.getPreferences().getInt("MY_WEIBO_FOLLOW_COUNT", 0);
    }
    
    public static final synchronized void clearMyWeiboFollowCount() {
        PreferencesUtil.getPreferences().edit().remove("MY_WEIBO_FOLLOW_COUNT").commit();
    }
    
    /**
     * The key is spelled MY_TENCET_WEIBO_LISTENER_COUNT. Editing that literal here would orphan
     * counts already stored under it.
     */
    public static final synchronized void setMyTencentWeiboListenersCount(int count) {
        PreferencesUtil.getPreferences().edit()
        .remove("MY_TENCET_WEIBO_LISTENER_COUNT")
        .putInt("MY_TENCET_WEIBO_LISTENER_COUNT", count).commit();
    }
    
    public static final synchronized int getMyTencentWeiboListenersCount() {
        return PreferencesUtil.getPreferences().getInt("MY_TENCET_WEIBO_LISTENER_COUNT", 0);
    }
    
    public static final synchronized void clearMyTencentWeiboListenersCount() {
        PreferencesUtil.getPreferences().edit().remove("MY_TENCET_WEIBO_LISTENER_COUNT").commit();
    }
    
    public static final synchronized void setMyRenRenFriendsCount(int count) {
        PreferencesUtil.getPreferences().edit()
        .remove("RENREN_FRIENDS_COUNT")
        .putInt("RENREN_FRIENDS_COUNT", count).commit();
    }
    
    public static final synchronized int getMyRenRenFriendsCount() {
        return PreferencesUtil.getPreferences().getInt("RENREN_FRIENDS_COUNT", 0);
    }
    
    public static final synchronized void clearMyRenRenFriendsCount() {
        PreferencesUtil.getPreferences().edit().remove("RENREN_FRIENDS_COUNT").commit();
    }
    
    public static final synchronized void setMyPhotoList(String photoList) {
        PreferencesUtil.getPreferences().edit()
        .remove("PHOTO_LIST")
        .putString("PHOTO_LIST", photoList).commit();
    }
    
    /**
     * Unlike most string getters here, this returns null rather than "" when PHOTO_LIST is absent.
     */
    public static final synchronized String getMyPhotoList() {
        return PreferencesUtil.getPreferences().getString("PHOTO_LIST", null);    
    }
    
    public static final synchronized void clearMyPhotoList() {
        PreferencesUtil.getPreferences().edit().remove("PHOTO_LIST").commit();
    }
    
    /**
     * Stores a long under the key TIME_STRING. getTime returns 0 when it is absent.
     */
    public static final synchronized void setTime(long value) {
        PreferencesUtil.getPreferences().edit().remove("TIME_STRING")
            .putLong("TIME_STRING", value).commit();
    }
    
    public static final synchronized long getTime() {
        return PreferencesUtil.getPreferences().getLong("TIME_STRING", 0);
    }
    
    public static final synchronized void clearTime() {
        PreferencesUtil.getPreferences().edit().remove("TIME_STRING").commit();
    }
    
    public static final synchronized void setUpgrade(boolean value) {
        PreferencesUtil.getPreferences().edit()
            .remove("UPGRADE")
            .putBoolean("UPGRADE", value).commit();
    }
    
    /**
     * Defaults to false. clearUpgradeFlag returns it to that state.
     */
    public static final synchronized boolean isUpgrade() {
        return PreferencesUtil.getPreferences().getBoolean("UPGRADE", false);
    }
    
    public static final synchronized void clearUpgradeFlag() {
        PreferencesUtil.getPreferences().edit().remove("UPGRADE").commit();
    }
    
    public static final synchronized void setFastTalkMessageNoti(boolean value) {
        PreferencesUtil.getPreferences().edit()
            .remove("FAST_TALK_OPEN")
            .putBoolean("FAST_TALK_OPEN", value).commit();
    }
    
    /**
     * Boolean despite the get prefix. It defaults to true when FAST_TALK_OPEN is absent.
     */
    public static final synchronized boolean getFastTalkMessageNoti() {
        return PreferencesUtil.getPreferences().getBoolean("FAST_TALK_OPEN", true);
    }
    
    public static final synchronized void clearFastTalkMessageNoti() {
        PreferencesUtil.getPreferences().edit().remove("FAST_TALK_OPEN").commit();
    }
    
    /**
     * Defaults to false until setSinaAddFav stores a value.
     */
    public static final synchronized boolean isSinaAddFav() {
        return PreferencesUtil.getPreferences().getBoolean("IS_SINA_ADD_FAV", false);
    }
    
    public static final synchronized void setSinaAddFav(boolean isSinaAddFav) {
        PreferencesUtil.getPreferences().edit()
            .remove("IS_SINA_ADD_FAV")
            .putBoolean("IS_SINA_ADD_FAV", isSinaAddFav).commit();
    }
    
    public static final synchronized void clearSinaAddFav() {
        PreferencesUtil.getPreferences().edit().remove("IS_SINA_ADD_FAV").commit();
    }
    
    /**
     * Defaults to false until setTencentWeiboAddListener stores a value.
     */
    public static final synchronized boolean isTencentWeiboAddListener() {
        return PreferencesUtil.getPreferences().getBoolean("IS_TENCENT_ADD_LISTENER", false);
    }
    
    public static final synchronized void setTencentWeiboAddListener(boolean isTencentAddListener) {
        PreferencesUtil.getPreferences().edit()
                .remove("IS_TENCENT_ADD_LISTENER")
                .putBoolean("IS_TENCENT_ADD_LISTENER", isTencentAddListener).commit();
    }
    
    public static final synchronized void clearTencentWeiboAddListener() {
        PreferencesUtil.getPreferences().edit().remove("IS_TENCENT_ADD_LISTENER").commit();
    }

    
    public static final synchronized void setRenRenToken(String renrenToken) {
        PreferencesUtil.getPreferences().edit()
            .remove("REN_REN_TOKEN")
            .putString("REN_REN_TOKEN", renrenToken).commit();
    }
    
    /**
     * Returns "" when REN_REN_TOKEN is absent, so callers test for emptiness rather than null.
     */
    public static final synchronized String getRenRenToken() {
        return PreferencesUtil.getPreferences().getString("REN_REN_TOKEN", "");
    }
    
    public static final synchronized void clearRenRenToken() {
        PreferencesUtil.getPreferences().edit().remove("REN_REN_TOKEN").commit();
    }
    
    public static final synchronized void setRenRenUid(int uid) {
        PreferencesUtil.getPreferences().edit()
            .remove("REN_REN_UID")
            .putInt("REN_REN_UID", uid).commit();
    }
    
    /**
     * Returns 0 when REN_REN_UID is absent.
     */
    public static final synchronized int getRenRenUid() {
        return PreferencesUtil.getPreferences().getInt("REN_REN_UID", 0);
    }
    
    public static final synchronized void clearRenRenUid() {
        PreferencesUtil.getPreferences().edit().remove("REN_REN_UID").commit();
    }
    
    /**
     * Defaults to false until setRenRenAddFriend stores a value.
     */
    public static final synchronized boolean isRenRenAddFriend() {
        return PreferencesUtil.getPreferences().getBoolean("IS_RENREN_ADD_FRIEND", false);
    }
    
    public static final synchronized void setRenRenAddFriend(boolean isRenRenAddFriend) {
        PreferencesUtil.getPreferences().edit()
                .remove("IS_RENREN_ADD_FRIEND")
                .putBoolean("IS_RENREN_ADD_FRIEND", isRenRenAddFriend).commit();
    }
    
    public static final synchronized void clearRenRenAddFriend() {
        PreferencesUtil.getPreferences().edit().remove("IS_RENREN_ADD_FRIEND").commit();
    }
    
    public synchronized static final void setRenRenUserName(String name) {
        PreferencesUtil.getPreferences().edit()
            .remove("REN_REN_USERNAME")
            .putString("REN_REN_USERNAME", name).commit();
    }
    
    /**
     * Returns "" when REN_REN_USERNAME is absent.
     */
    public synchronized static final String getRenRenUserName() {
        return PreferencesUtil.getPreferences().getString("REN_REN_USERNAME", "");
    }
    
    public synchronized static final void clearRenRenUserName() {
        PreferencesUtil.getPreferences().edit().remove("REN_REN_USERNAME").commit();
    }

    /**
     * Returns "" when CURRENT_CITY is absent.
     */
    public synchronized static final String getCity() {
        return PreferencesUtil.getPreferences().getString("CURRENT_CITY", "");
    }
    
    public synchronized static final void setCity(String city) {
        PreferencesUtil.getPreferences().edit()
            .remove("CURRENT_CITY")
            .putString("CURRENT_CITY", city).commit();
    }
    
    
    public synchronized static final void clearCity() {
        PreferencesUtil.getPreferences().edit().remove("CURRENT_CITY").commit();
    }
    
    public synchronized static final void setWorkType(String workType) {
        PreferencesUtil.getPreferences().edit()
            .remove("WORK_TYPE")
            .putString("WORK_TYPE", workType).commit();
    }
    
    /**
     * Returns "" when WORK_TYPE is absent.
     */
    public synchronized static final String getWorkType() {
        return PreferencesUtil.getPreferences().getString("WORK_TYPE", "");
    }
    
    public synchronized static final void clearWorkType() {
        PreferencesUtil.getPreferences().edit().remove("WORK_TYPE").commit();
    }
    
    /**
     * EMAIL_FOR_JOB is separate from the profile's EMAIL key, so clearMyInfo leaves it in place.
     */
    public synchronized static final void setJobEmail(String email) {
        PreferencesUtil.getPreferences().edit()
            .remove("EMAIL_FOR_JOB")
            .putString("EMAIL_FOR_JOB", email).commit();
    }
    
    public synchronized static final String getJobEmail() {
        return PreferencesUtil.getPreferences().getString("EMAIL_FOR_JOB", "");
    }
    
    public synchronized static final void clearJobEmail() {
        PreferencesUtil.getPreferences().edit().remove("EMAIL_FOR_JOB").commit();
    }
    
    public synchronized static final void setWebType(String webType) {
        PreferencesUtil.getPreferences().edit()
            .remove("WEB_TYPE_STRING")
            .putString("WEB_TYPE_STRING", webType).commit();
    }
    
    /**
     * Returns "" when WEB_TYPE_STRING is absent.
     */
    public synchronized static final String getWebType() {
        return PreferencesUtil.getPreferences().getString("WEB_TYPE_STRING", "");
    }
    
    public synchronized static final void clearWebType() {
        PreferencesUtil.getPreferences().edit().remove("WEB_TYPE_STRING").commit();
    }
    
    /**
     * Defaults to true, so clearFirstFindJob makes the next read report true again.
     */
    public synchronized static final boolean isFirstFindJob() {
        return PreferencesUtil.getPreferences().getBoolean("IS_FIRST_FIND_JOB", true);
    }
    
    public synchronized static final void setFirstFindJob(boolean isFirst) {
        PreferencesUtil.getPreferences().edit()
            .remove("IS_FIRST_FIND_JOB")
            .putBoolean("IS_FIRST_FIND_JOB", isFirst).commit();
    }
    
    public synchronized static final void clearFirstFindJob() {
        PreferencesUtil.getPreferences().edit().remove("IS_FIRST_FIND_JOB").commit();
    }
}
