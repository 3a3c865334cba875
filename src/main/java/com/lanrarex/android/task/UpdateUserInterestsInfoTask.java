/*
 * Saves one interest entry for an identity and keeps the returned UserInterestsInfo for
 * getUserInterestsInfo. The constructor takes eight arguments, but onExecute sends only id,
 * identityId, name, interestId and remarks to updateUserInterestsInfo. The superclass gets only
 * the context.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.UserInterestsInfo;

public class UpdateUserInterestsInfoTask extends FoxflyBusyTask<Context> {

	private UserInterestsInfo userInterestsInfo;
	private int id;
	private int identityId;
	private String name;
	private int interestId;
	private String remarks;

	public UpdateUserInterestsInfoTask(Context context, int id,
			int identityId, String name, int interestId, String proficiency,
			String useTime, String remarks) {
		super(context);
		this.id = id;
		this.identityId = identityId;
		this.name = name;
		this.interestId = interestId;
		this.remarks = remarks;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		// The argument order follows updateUserInterestsInfo's parameters: id, identityId, name,
		// interestId, remarks.
		userInterestsInfo=Application.getServiceProvider().updateUserInterestsInfo(id, identityId, name, interestId, remarks);
	}
	
	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
	}
	/**
	 * Returns null until onExecute has stored the result.
	 */
	public UserInterestsInfo getUserInterestsInfo() {
	return userInterestsInfo;	
	}	
}
