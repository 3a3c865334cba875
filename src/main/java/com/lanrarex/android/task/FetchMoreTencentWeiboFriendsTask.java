/*
 * Fetches one page of ten Tencent Weibo contacts for the token and open ID stored in
 * PreferencesUtil, choosing the list by type: followed accounts for "FAV", followers for "FLOWERS"
 * and mutual follows for "EACH_OTHER". The JSON response text is kept for getResultString, and any
 * other type leaves it null.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.R;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.tencentweibo.http.TencentMutualFriendsAPI;
import com.tencent.weibo.api.FriendsAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.utils.QHttpClient;

public class FetchMoreTencentWeiboFriendsTask extends FoxflyBusyTask<Context> {

	public FetchMoreTencentWeiboFriendsTask(Context context, String type,
			int pageIndex) {
		super(context, R.string.waiting);
		this.type = type;
		this.pageIndex = pageIndex;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		// Credentials are read from PreferencesUtil on each run, so a token saved after
		// construction is still used.
		OAuthV2 oAuth=new OAuthV2();
		oAuth.setAccessToken(PreferencesUtil.getTencentWeiboToken());
		oAuth.setOpenid(PreferencesUtil.getTencentWeiboOpenId());
		oAuth.setClientId("YOUR_TENCENT_CLIENT_ID");
		
		FriendsAPI friendsAPI = new FriendsAPI("2.a", new QHttpClient());
		if (type.equals("FAV")) {
			try {
				// The offset comes from a 1-based page with ten entries per page: page 1 starts at
				// 0 and page 3 at 20.
				resultString = friendsAPI.idollist(oAuth, "json", "10", String
						.valueOf((pageIndex - 1) * 10), "0");
			} catch (Exception e) {
				// Each branch wraps any library exception, so callers only see FoxflyException.
				throw new FoxflyException(e);
			}
		} else if (type.equals("FLOWERS")) {
			try {
				resultString = friendsAPI.fanslist(oAuth, "json", "10", String
						.valueOf((pageIndex - 1) * 10), "0", "0");
			} catch (Exception e) {
				throw new FoxflyException(e);
			}
		} else if (type.equals("EACH_OTHER")) {
			TencentMutualFriendsAPI tencentMutualFriendsAPI=new TencentMutualFriendsAPI("2.a", new QHttpClient());
			try {
				resultString=tencentMutualFriendsAPI.mutualList(oAuth, "json", "10", String.valueOf((pageIndex-1)*10), null, PreferencesUtil.getTencentWeiboOpenId(), "0");
			} catch (Exception e) {
				throw new FoxflyException(e);
			}

		}
	}

	private String type;
	private int pageIndex;
	private String resultString;

	public String getResultString() {
		return resultString;
	}
}
