/*
 * Holds constant custom-scheme action URLs, link-scheme prefixes, fixed web addresses and path
 * suffixes, plus one helper that deletes the WebView cache files and cache databases.
 */
package com.lanrarex.util;

import android.content.Context;
import android.webkit.CacheManager;

import java.io.File;

public class WebUtil {

	/**
	 * server-local request prefix
	 */
	public static final String PRE_URL = "zazzer://service";

	/**
	 * event:service url action
	 */
	public static final String BACK_URL = "zazzer://service/back2client";
	public static final String COMMON_EVENT = "zazzer://activity/common";
	public static final String ATTEND_ACTION = "zazzer://activity/invite/handle-agree";
	public static final String NOT_ATTEND_ACTION = "zazzer://activity/invite/handle-disagree";
	public static final String CHECKIN_ACTION = "zazzer://activity/checkin";
	public static final String CHECKOUT_ACTION = "zazzer://activity/checkout";
	public static final String COMMON_WEIBO_FRIEND = "zazzer://weibo/friend/common";
	public static final String WEIBO_INFO = "zazzer://user/weibo/timeline";
	public static final String QUERY_DIRECTION_ACTION = "zazzer://query/direction";

	/**
	 * url schema
	 */
	public static final String PHONE_ACTION = "phoneto:";
	public static final String EMAIL_ACTION = "mailto:";
	public static final String WEIBO_URL_ACTION = "weibo:";
	/**
	 * application game urls
	 */
	public static final String KAOPU_GAME_URL = "http://kaopu.app.example";
	public static final String ASTRO_GAME_URL = "http://astro.app.example";
	/**
	 * 系统建议的应用市场app列表地址
	 */
	public static final String RECOMMEND_APP = "http://c.app.example/service/recommend_apps";

	/**
	 * server-local action suffix
	 */
	public static final String FEEDBACK = "/feedback";
	/**
	 * Each suffix starts with '/', so it can be appended to a base without adding a separator.
	 */
	public static final String SHAKE = "/shake";
	public static final String KAOPU = "/kaopu";
	public static final String ASTRO = "/astro";
	public static final String ABOUT = "/about";
	public static final String INTEREST = "/interest";
	public static final String ACCOUNT_MANAGEMENT = "/account/management";
	public static final String NOTIFICATION = "/notification/setting";
	public static final String LIKE = "/like/zaizher";
	public static final String LOGOUT = "/logout";

	/**
	 * clear cache and db;
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public static void clearWebviewCache(Context context) {
		// Deprecated API; a null result skips the file pass, and the databases are still removed.
		File file = CacheManager.getCacheFileBaseDir();
		if (file != null && file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null) {
				// No children can be listed; the two databases below are still deleted.
				files = new File[0];
			}
			// Only direct children are deleted; File.delete returns false for a non-empty
			// subdirectory, which then stays, and so does the base directory.
			for (File item : files) {
				item.delete();
			}
			file.delete();
		}

		// deleteDatabase returns false instead of throwing when a database does not exist.
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
	}
}
