/*
 * Saves one school entry for an identity through updateUserSchoolInfo and keeps the returned
 * UserSchoolInfo for getUserSchoolInfo. The superclass constructor is given only the context.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.UserSchoolInfo;

public class UpdateUserSchoolInfoTask  extends FoxflyBusyTask<Context> {
	private UserSchoolInfo userSchoolInfo;
	private int id;
	private int identityId;
	private String schoolName;
	private int schoolId;
	private int department;
	private String remarks;
	private String tags;

	/**
	 * The constructor takes tags before remarks.
	 */
	public UpdateUserSchoolInfoTask(Context context, int id, int identityId,
			String schoolName, int schoolId, int department,
			String tags, String remarks) {
		super(context);
		this.id=id;
		this.identityId = identityId;
		this.schoolName = schoolName;
		this.schoolId = schoolId;
		this.department = department;
		this.tags = tags;
		this.remarks = remarks;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		// The service call takes remarks before tags, the reverse of the constructor, so keep both
		// orders in mind when either signature changes.
		userSchoolInfo=Application.getServiceProvider().updateUserSchoolInfo(id, identityId, schoolName, schoolId, department, remarks,tags);
	}
	
	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		
	}
	/**
	 * Returns null until onExecute has completed.
	 */
	public UserSchoolInfo getUserSchoolInfo() {
		return userSchoolInfo;
	}

}
