/*
 * Uploads an audio file, with its length and a targetIds string, through uploadAudio and keeps the
 * UploadAudioResultInfo. getAudioLink reduces that result to its link, so callers never touch the
 * result object directly.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.UploadAudioResultInfo;

import java.io.File;

public class UploadAudioTask extends FoxflyBusyTask<Context> {

	private File file;
	private UploadAudioResultInfo audioResultInfo;
	private String targetIds;
	private long length;

	public UploadAudioTask(Context context, File audio, long length,
			String targetIds) {
		super(context, R.string.waiting);
		this.file = audio;
		this.length = length;
		this.targetIds = targetIds;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		audioResultInfo = Application.getServiceProvider().uploadAudio(file,
				length, targetIds);
	}

	/**
	 * Returns null both before the upload has finished and when uploadAudio gave back null.
	 */
	public String getAudioLink() {
		if (audioResultInfo != null) {
			return audioResultInfo.getAudioLink();
		} else {
			return null;
		}
	}
}
