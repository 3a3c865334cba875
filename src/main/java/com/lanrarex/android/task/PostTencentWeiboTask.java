/*
 * Posts a status to Tencent Weibo directly through the TAPI client, signing with the access token
 * and openid saved in preferences. A non-null bitmap is first uploaded through the service
 * provider and its link passed to addPic; otherwise add posts the text alone. No reply is kept, so
 * callers learn only success or failure.
 */
package com.lanrarex.android.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.util.NetworkStateUtil;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.utils.QHttpClient;

public class PostTencentWeiboTask extends FoxflyBusyTask<Context> {

	private String weiboContent;
	private Bitmap bitmap;

	public PostTencentWeiboTask(Context context, String weiboContent,
			Bitmap bitmap) {
		super(context, R.string.posting_weibo);
		this.weiboContent = weiboContent;
		this.bitmap = bitmap;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		OAuthV2 weiboOAuth = new OAuthV2();
		weiboOAuth.setAccessToken(PreferencesUtil.getTencentWeiboToken());
		weiboOAuth.setOpenid(PreferencesUtil.getTencentWeiboOpenId());
		weiboOAuth.setClientId("YOUR_TENCENT_WEIBO_CLIENT_ID");
		// Each run builds a fresh OAuthV2 and TAPI client, so token values saved in preferences
		// before execution are the ones used.
		TAPI tapi = new TAPI("2.a", new QHttpClient());

		if (bitmap != null) {
			// Upload and posting errors are rethrown in both branches, so onExecuteFailed reports
			// them.
			try {
				String picPath = Application.getServiceProvider()
						.uploadImage(bitmap).getImageLink();
				tapi.addPic(weiboOAuth, "json", weiboContent,
						NetworkStateUtil.getPsdnIp(), picPath);
			} catch (Exception e) {
				throw new FoxflyException(e);
			}
		} else {
			try {
				tapi.add(weiboOAuth, "json", weiboContent,
						NetworkStateUtil.getPsdnIp());
			} catch (Exception e) {
				throw new FoxflyException(e);
			}
		}
	}
}
