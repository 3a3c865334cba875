/*
 * Runs a search over the supplied ItemsInfo criteria for one page and keeps the NearbyUserInfo
 * response. After a successful execute it copies the response's user list into the field read by
 * getNearbyUsers.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.ItemsInfo;
import com.lanrarex.type.NearbyUserInfo;

import java.util.List;

public class FetchMoreTagUserTask extends FoxflyTask<Context> {
	private int pageIndex;
	private List<IdentityInfo> users;
	private NearbyUserInfo nearbyUserInfo;
	private List<ItemsInfo> itemsInfos;

	public FetchMoreTagUserTask(Context context,List<ItemsInfo> itemsInfos,int pageIndex) {
		super(context);
		this.pageIndex=pageIndex;
		this.itemsInfos = itemsInfos;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		nearbyUserInfo=Application.getServiceProvider().getSearchResultInfo(itemsInfos, pageIndex);
	}
	
	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		// Unpacked only on the success path, so users stays null if execution failed.
		users = nearbyUserInfo.getUsers();
	}
	
	public List<IdentityInfo> getNearbyUsers(){
		return users;
	}
}
