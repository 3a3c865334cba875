/*
 * Saves one place entry for an identity through updateUserPlaceInfo and keeps the returned
 * UserPlaceInfo. The constructor's argument order (id, identityId, name, placeId, remarks) is the
 * same order the service call uses.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.UserPlaceInfo;

public class UpdateUserPlacesTask extends FoxflyBusyTask<Context> {
	private UserPlaceInfo userPlaceInfo;
	private int id;
	private int placeId;
	private int identityId;
	private String name;
	private String remarks;
	

	public UpdateUserPlacesTask(Context context,int id,int identityId, String name, int placeId, String remarks) {
		super(context);
		this.id=id;
		this.identityId = identityId;
		this.name = name;
		this.placeId=placeId;
		this.remarks = remarks;
	}

	@Override
	protected void onExecute() throws FoxflyException {
	 // Two int ids sit on either side of name, so swapping arguments here would still compile.
	 userPlaceInfo=Application.getServiceProvider().updateUserPlaceInfo(id, identityId, name, placeId, remarks);
	}
	
	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
	}
	
	/**
	 * Returns null until onExecute has completed.
	 */
	public UserPlaceInfo getUserPlaceInfo() {
		return userPlaceInfo;
	}

}
