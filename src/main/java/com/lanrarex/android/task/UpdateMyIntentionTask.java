/*
 * Sends a list of ItemsInfo to updateMyIntention and keeps the MyIntentionInfo the server returns.
 * The caller reads it through getMyIntentionInfo once the task has run. The list is held by
 * reference and is not copied.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.ItemsInfo;
import com.lanrarex.type.MyIntentionInfo;

import java.util.List;

public class UpdateMyIntentionTask extends  FoxflyBusyTask<Context> {

	private MyIntentionInfo myIntentionInfo;
	private List<ItemsInfo> itemsInfos;
	
	public UpdateMyIntentionTask(Context context, List<ItemsInfo> infos) {
		super(context,R.string.saving);
		itemsInfos = infos;
	}
	

	@Override
	protected void onExecute() throws FoxflyException {
		myIntentionInfo = Application.getServiceProvider().updateMyIntention(itemsInfos);
	}
	
	/**
	 * Returns null if onExecute has not completed.
	 */
	public MyIntentionInfo getMyIntentionInfo() {
		return myIntentionInfo;
	}

}
