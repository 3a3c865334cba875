/*
 * Shortens one long URL in the background while a progress dialog shows the processing message.
 * onExecute asks ShortUrlExchange for a response on the worker thread, and onExecuteOk, on the UI
 * thread, keeps the first short URL for getShortUrlString.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.R;
import com.lanrarex.android.util.Utils;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.ShortUrlExchange;
import com.lanrarex.type.ShortUrl;
import com.lanrarex.type.ShortUrlResponse;

import java.util.List;

public class FetchShortUrlTask extends FoxflyBusyTask<Context> {
	private String longUrl;
	private ShortUrlResponse response;
	private String shortUrlString;

	public FetchShortUrlTask(Context context, String longUrl) {
		super(context, R.string.processing);
		this.longUrl = longUrl;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		ShortUrlExchange shortUrlExchange = new ShortUrlExchange();
		this.response = shortUrlExchange.getShortUrlResponse(this.longUrl);
	}

	@Override
	protected void onExecuteOk() {
		// Called first so the base class dismisses the progress dialog before the result is read.
		super.onExecuteOk();

		List<ShortUrl> shortUrls = this.response.getUrls();
		if (!Utils.isEmpty(shortUrls)) {
			// When Utils.isEmpty reports no URLs, shortUrlString stays null.
			this.shortUrlString = shortUrls.get(0).getUrlShort();
		}
	}

	public String getShortUrlString() {
		return this.shortUrlString;
	}
}
