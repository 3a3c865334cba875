/*
 * Looks up identity details for a list of blocked user ids by passing them to the service provider
 * as one comma-delimited string built by TextUtil.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;

import java.util.List;

public class FetchBlockUsersTask extends FoxflyTask<Context> {

	private List<IdentityInfo> blockInfos;
	private List<Integer> foxIds;

	public FetchBlockUsersTask(Context context, List<Integer> foxIds) {
		super(context);

		this.foxIds = foxIds;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		// foxIds is joined with "," by TextUtil.getDelimiterSeperatedString before the request.
		blockInfos = Application.getServiceProvider().getUserIdentity(
				TextUtil.getDelimiterSeperatedString(",", foxIds));
	}

	public List<IdentityInfo> getBlockInfos() {
		return blockInfos;
	}
}
