/*
 * Maps RenRen account ids to fox ids while a processing dialog shows. onExecute joins the ids into
 * one comma-separated string for the service provider, and both getters read the stored result, so
 * they need onExecute to have succeeded.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.RenRenCountInfo;
import com.lanrarex.type.ShareResultInfo;

import java.util.List;

public class GetFoxIdsByRenRenIdsTask extends FoxflyBusyTask<Context>{
	private List<RenRenCountInfo> renCountInfos;
	private ShareResultInfo resultInfo;
	
	public GetFoxIdsByRenRenIdsTask(Context context,
			List<RenRenCountInfo> renCountInfos) {
		super(context, R.string.processing);

		this.renCountInfos = renCountInfos;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		StringBuilder sb = new StringBuilder();
		for(RenRenCountInfo renCountInfo : this.renCountInfos)
		{
			sb.append(renCountInfo.getId()).append(",");
		}

		// Drops the trailing comma, e.g. ids 12 and 34 give "12,34," then "12,34"; an empty list
		// sends an empty string.
		if (sb.length() > 1) {
			sb.deleteCharAt(sb.length() - 1);
		}

		this.resultInfo = Application.getServiceProvider()
				.getRenRenUserIds(sb.toString());
	}
	
	public List<Integer> getFoxIds()
	{
		return this.resultInfo.getUserIds();
	}
	
	public List<String> getLostRenRenIds()
	{
		return this.resultInfo.getLostWeiboIds();
	}

}
