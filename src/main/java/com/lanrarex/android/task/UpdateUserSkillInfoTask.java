/*
 * Saves one skill entry for an identity, including its proficiency and use-time strings, through
 * updateUserSkillInfo, and keeps the returned UserSkillInfo for getUserSkillInfo. The arguments
 * are forwarded in the same order the constructor receives them.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.UserSkillInfo;

public class UpdateUserSkillInfoTask extends FoxflyBusyTask<Context> {
	private UserSkillInfo userSkillInfo;
	private int id;
	private int identityId;
	private String name;
	private int skillId;
	private String proficiency;
	private String useTime;
	private String remarks;

	public UpdateUserSkillInfoTask(Context context, int id, int identityId,
			String name, int skillId, String proficiency, String useTime,
			String remarks) {
		super(context);
		this.id = id;
		this.identityId = identityId;
		this.name = name;
		this.skillId = skillId;
		this.proficiency = proficiency;
		this.useTime = useTime;
		this.remarks = remarks;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		// Five String arguments share this call, so swapping two of them, such as proficiency and
		// useTime, would still compile.
		userSkillInfo=Application.getServiceProvider().updateUserSkillInfo(id, identityId, 
				name, skillId, proficiency, useTime, remarks);
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
	}
	/**
	 * Returns null until onExecute has completed.
	 */
	public UserSkillInfo getUserSkillInfo() {
		return userSkillInfo;
	}

}
