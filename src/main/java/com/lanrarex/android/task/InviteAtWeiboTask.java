/*
 * Posts an invitation that @-mentions the given names on one of three networks chosen by
 * weiboType: Sina Weibo through StatusController, Tencent Weibo through the TAPI client, or a
 * RenRen feed through the service provider. The message is the mention list followed by a fixed
 * invite text from resources. Tokens and the openid needed to post are read from PreferencesUtil.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.ResourceUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.StatusController;
import com.lanrarex.util.NetworkStateUtil;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.utils.QHttpClient;

import java.util.List;

public class InviteAtWeiboTask extends FoxflyTask<Context> {

	private List<String> names;
	private int weiboType;
	private StatusController controller;

	public InviteAtWeiboTask(Context context, List<String> names, int weiboType) {
		super(context);
		this.names = names;
		this.weiboType = weiboType;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		StringBuilder sb = new StringBuilder();
		// Names ["a", "b"] build "@a @b ", so the trailing space separates the last mention from
		// the invite text appended below.
		for (int i = 0; i < names.size(); i++) {
			sb.append("@" + names.get(i) + " ");
		}

		String weiboContent = sb.toString()
				+ ResourceUtil.getString(R.string.invite_by_weibo_content);

		// 101: Sina Weibo, 102: Tencent Weibo, 103: RenRen feed
		if (weiboType == 101) {
			controller = new StatusController(PreferencesUtil.getWeiboToken());
			controller.update(weiboContent);
		} else if (weiboType == 102) {
			OAuthV2 weiboOAuth = new OAuthV2();
			// The Tencent call is signed with the stored access token and openid, not with
			// anything passed to the task.
			weiboOAuth.setAccessToken(PreferencesUtil.getTencentWeiboToken());
			weiboOAuth.setOpenid(PreferencesUtil.getTencentWeiboOpenId());
			weiboOAuth.setClientId("YOUR_TENCENT_WEIBO_CLIENT_ID");
			TAPI tapi = new TAPI("2.a", new QHttpClient());
			// A Tencent posting error is rethrown as FoxflyException, so this branch fails the task
			// as the other two do.
			try {
				tapi.add(weiboOAuth, "json", weiboContent,
						NetworkStateUtil.getPsdnIp());
			} catch (Exception e) {
				throw new FoxflyException(e);
			}
		} else if (weiboType == 103) {
			Application.getServiceProvider().publishFeed(weiboContent);
		}
	}
}
