/*
 * Loads the detail record for one fox id from the service provider on a worker thread while a
 * waiting dialog shows; getUserDetailInfo returns null until onExecute has succeeded.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.UserDetailInfo;

public class FetchUserDetailInfoTask extends FoxflyBusyTask<Context>{
	private int foxId;
	private UserDetailInfo userDetailInfo;
	
	public FetchUserDetailInfoTask(Context context, int foxId) {
		super(context, R.string.waiting);
		this.foxId = foxId;
	}
	
	@Override
	protected void onExecute() throws FoxflyException {
    	this.userDetailInfo = Application.getServiceProvider().getUserDetailInfo(this.foxId);
    }
	
	public UserDetailInfo getUserDetailInfo()
	{
		return this.userDetailInfo;
	}

}
