/*
 * Asks the service for recommended users near the coordinates held in TextUtil.LONGITUDE and
 * TextUtil.LATITUDE, one page at a time, and unpacks the user list after a successful execute.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.NearbyUserInfo;

import java.util.List;

public class FetchMoreLocIntentionUserTask extends FoxflyTask<Context> {
	private int pageIndex;
	private List<IdentityInfo> users;
	private NearbyUserInfo nearbyUserInfo;

	public FetchMoreLocIntentionUserTask(Context context,int pageIndex) {
		super(context);
		this.pageIndex=pageIndex;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		nearbyUserInfo=Application.getServiceProvider().getServerRecommendUsersByLoc(TextUtil.LONGITUDE, TextUtil.LATITUDE, pageIndex);
	}
	
	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		// Runs only after a successful execute, so getNearbyUsers returns null before then or
		// after a failure.
		users = nearbyUserInfo.getUsers();
	}
	
	public List<IdentityInfo> getNearbyUsers(){
		return users;
	}
}
