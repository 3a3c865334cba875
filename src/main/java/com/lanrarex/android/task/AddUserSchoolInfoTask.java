/*
 * Stores a school entry for an identity through the service provider and keeps the returned
 * UserSchoolInfo for the caller. The five values are passed in constructor order to
 * addUserSchoolInfo, and getUserSchoolInfo stays null until onExecute has finished that call.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.UserSchoolInfo;

public class AddUserSchoolInfoTask extends
FoxflyBusyTask<Context> {
	private int identityId;
	private String schoolName;
	private int schoolId;
	private int department;
	private String remarks;
	private UserSchoolInfo userSchoolInfo = null;

	public AddUserSchoolInfoTask(Context context,int identityId,String schoolName,int schoolId,int department,String remarks) {
		// Uses the one-argument base constructor, so no message resource is passed, unlike most
		// tasks here.
		super(context);
		this.identityId = identityId;
		this.schoolName = schoolName;
		this.schoolId = schoolId;
		this.department = department;
		this.remarks = remarks;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		userSchoolInfo = Application.getServiceProvider().addUserSchoolInfo(identityId,schoolName,schoolId,department,remarks);

	}
	public UserSchoolInfo getUserSchoolInfo(){
		return userSchoolInfo;
	}

}
