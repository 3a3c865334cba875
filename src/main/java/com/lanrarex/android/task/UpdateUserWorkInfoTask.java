/*
 * Saves one work entry for an identity, including company, industry and position names and their
 * ids, through updateUserWorkInfo. The returned UserWorkInfo is kept for getUserWorkInfo. The
 * fields are declared in a different order from the constructor, but the service call follows the
 * constructor's parameter order.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.UserWorkInfo;

public class UpdateUserWorkInfoTask extends FoxflyBusyTask<Context> {
	private UserWorkInfo userWorkInfo;
	private int id;
	private int identityId;
	private String positionName;
	private String companyName;
	private int positionId;
	private int companyId;
	private int industryId;
	private String industryName;
	private int currented;
	private String remarks;

	/**
	 * The parameter order is company, currented, companyId, industryId, industryName, positionId,
	 * positionName; it interleaves ids and names, so callers must match it exactly.
	 */
	public UpdateUserWorkInfoTask(Context context, int id, int identityId,
			String companyName, int currented, int companyId, int industryId,
			String industryName, int positionId, String positionName,
			String remarks) {
		super(context);
		this.id = id;
		this.identityId = identityId;
		this.companyName = companyName;
		this.currented = currented;
		this.companyId = companyId;
		this.industryId = industryId;
		this.industryName = industryName;
		this.positionId = positionId;
		this.positionName = positionName;
		this.remarks = remarks;
	}

	@Override
	protected void onExecute() throws FoxflyException {
	// The arguments are passed in exactly the constructor's order; with several adjacent ints, a
	// swap would compile without warning.
	userWorkInfo=Application.getServiceProvider().updateUserWorkInfo(id, identityId, companyName, currented, companyId, industryId, industryName, positionId, positionName, remarks);
	}
	
	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
	}

	/**
	 * Returns null until onExecute has completed.
	 */
	public UserWorkInfo getUserWorkInfo() {
	 return userWorkInfo;
	}
	
}
