/*
 * Stores a work entry for an identity through the service provider and keeps the returned
 * UserWorkInfo. Company, industry and position each come as both an id and a name. All are
 * forwarded unchanged, with no check that an id and its name agree. getUserWorkInfo is null until
 * onExecute completes.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.UserWorkInfo;

public class AddUserWorkInfoTask extends
FoxflyBusyTask<Context> {
	private int identityId;
	private String companyName;
	/**
	 * An int forwarded as is; its allowed values are set by addUserWorkInfo, not here.
	 */
	private int currented;
	private int companyId;
	private int industryId;
	private String industryName;
	private int positionId;
	private String positionName;
	private String remarks;
	private UserWorkInfo userWorkInfo = null;

	public AddUserWorkInfoTask(Context context,int identityId, String companyName,int currented,
			int companyId, int industryId, String industryName,
			int positionId, String positionName, String remarks) {
		super(context);
		this.identityId = identityId;
		this.companyName = companyName;
		this.currented=currented;
		this.companyId = companyId;
		this.industryId = industryId;
		this.industryName = industryName;
		this.positionId = positionId;
		this.positionName = positionName;
		this.remarks =remarks;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		// The argument order follows the constructor, with currented between companyName and
		// companyId; keep it matched to addUserWorkInfo.
		userWorkInfo = Application.getServiceProvider().addUserWorkInfo(identityId, companyName, currented, companyId, industryId, industryName, positionId, positionName, remarks);

	}
	public UserWorkInfo getUserWorkInfo(){
		return userWorkInfo;
	}

}
