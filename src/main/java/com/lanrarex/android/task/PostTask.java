/*
 * Creates an announcement for the current user identity through the service provider. It passes
 * the title, content, type id and three sync flags unchanged, and keeps the TipInfo reply for
 * getTipInfo.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.TipInfo;

public class PostTask extends FoxflyBusyTask<Context> {

	private String content;
	private String postTitle;
	private int typeId;
	private boolean syncToWeibo;
	private boolean syncToTencentWeibo;
	private boolean publishFeed;
	private TipInfo tipInfo;

	public PostTask(Context context, String content, String postTitle,
			int typeId, boolean syncToWeibo, boolean syncToTencentWeibo,
			boolean publishFeed) {
		super(context, R.string.posting);
		this.content = content;
		this.postTitle = postTitle;
		this.typeId = typeId;
		this.syncToWeibo = syncToWeibo;
		this.syncToTencentWeibo = syncToTencentWeibo;
		this.publishFeed = publishFeed;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		// The identity id is read when the task runs, not when it is built, so it reflects
		// whichever identity is current at that moment.
		tipInfo = Application.getServiceProvider().createAnnounce(
				Application.getUserIdentityProvider().getCurrentIdentity()
						.getIdentityId(), postTitle, content, typeId,
				syncToWeibo, syncToTencentWeibo, publishFeed);
	}

	public TipInfo getTipInfo() {
		return tipInfo;
	}
}
