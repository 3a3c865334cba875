/*
 * Reads a user's timeline from Tencent Weibo as a raw JSON string. onExecute builds OAuth v2
 * credentials from the stored token and open id, calls StatusesAPI.userTimeline with the paging
 * values given to the constructor, and keeps the text for getResultString.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.error.FoxflyException;
import com.tencent.weibo.api.StatusesAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.utils.QHttpClient;

public class FetchUserTencentWeiboInfoTask  extends FoxflyTask<Context>{
	private String reqnum;
	private String fopenId;
	private String pageFlag;
	private String pageTime;
	private String lastId;
	private String resultString;
	
	public FetchUserTencentWeiboInfoTask(Context context, String reqnum,
			String fopenId, String pageFlag, String pageTime, String lastId) {
		super(context);
		this.reqnum = reqnum;
		this.fopenId = fopenId;
		this.pageFlag = pageFlag;
		this.pageTime = pageTime;
		this.lastId = lastId;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		
		OAuthV2 oauth = new OAuthV2();
		oauth.setAccessToken(PreferencesUtil.getTencentWeiboToken());
		oauth.setOpenid(PreferencesUtil.getTencentWeiboOpenId());
		oauth.setClientId("YOUR_TENCENT_CLIENT_ID");
		

		StatusesAPI api = new StatusesAPI("2.a",new QHttpClient());
		
		// Any exception from the call is printed and not rethrown, so FoxflyTask still takes the
		// success path and resultString stays null.
		try {
			resultString = api.userTimeline(oauth, "json", this.pageFlag, this.pageTime,
					this.reqnum, this.lastId, null, this.fopenId, "3",
					"7");

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public String getResultString()
	{
		return this.resultString;
	}
}
