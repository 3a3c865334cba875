/*
 * Calls TAPI.reList for one root id on Tencent Weibo and keeps the reply as a raw JSON string,
 * using OAuth v2 credentials built from the stored token and open id.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.error.FoxflyException;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.utils.QHttpClient;

public class FetchUserTencentWeiboReListInfoTask  extends FoxflyTask<Context> {
	private String rootid;
	private String resultString;
	
	public FetchUserTencentWeiboReListInfoTask(Context context, String rootid) {
		super(context);

		this.rootid = rootid;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		OAuthV2 oauth = new OAuthV2();
		oauth.setAccessToken(PreferencesUtil.getTencentWeiboToken());
		oauth.setOpenid(PreferencesUtil.getTencentWeiboOpenId());
		oauth.setClientId("YOUR_TENCENT_CLIENT_ID");

		TAPI api = new TAPI("2.a",new QHttpClient());
		
		// Exceptions are printed and swallowed, so the task still reports success, with
		// resultString left null.
		try {
			resultString = api.reList(oauth, "json", "1", this.rootid,
					"0", "0","1", "0");
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public String getResultString()
	{
		return this.resultString;
	}

}
