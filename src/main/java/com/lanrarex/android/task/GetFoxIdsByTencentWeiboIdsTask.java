/*
 * Asks the service provider which app user ids match a list of Tencent Weibo accounts. It sends
 * their openids as one comma-joined string and keeps the ShareResultInfo reply. Both getters read
 * that reply, so they need onExecute to have run first.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.ShareResultInfo;
import com.lanrarex.type.TencentWeiboInfo;

import java.util.List;

public class GetFoxIdsByTencentWeiboIdsTask extends
		FoxflyBusyTask<Context> {

	private ShareResultInfo resultInfo;
	private List<TencentWeiboInfo> tencentWeiboInfos;

	public GetFoxIdsByTencentWeiboIdsTask(Context context,
			List<TencentWeiboInfo> tencentWeiboInfos) {
		super(context, R.string.processing);
		this.tencentWeiboInfos = tencentWeiboInfos;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		StringBuilder sb = new StringBuilder();
		// Two openids "a1" and "b2" give "a1,b2," here, and the trailing comma is then cut to
		// leave "a1,b2". An empty list sends an empty string.
		for (TencentWeiboInfo weiboInfo : tencentWeiboInfos) {
			sb.append(weiboInfo.getOpenid()).append(",");
		}
		if (sb.length() > 1) {
			sb.deleteCharAt(sb.length() - 1);
		}

		resultInfo = Application.getServiceProvider().getTencentWeiboUserIds(
				sb.toString());
	}

	public List<Integer> getFoxIds() {
		return resultInfo.getUserIds();
	}

	public List<String> getLostWeiboIds() {
		return resultInfo.getLostWeiboIds();
	}
}
