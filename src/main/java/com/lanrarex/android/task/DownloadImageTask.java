/*
 * Downloads an image URL into a timestamped .jpg under a "download" folder in external storage,
 * then asks the media scanner to index it. onExecute writes the file and, only after a full copy,
 * calls scanner.connect(). The scanner then calls onMediaScannerConnected, which scans
 * localFilePath, and onScanCompleted, which disconnects. onPostExecute reports success only when
 * localFilePath is set and the file exists on disk.
 */
package com.lanrarex.android.task;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.Utils;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.error.FoxflyException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class DownloadImageTask extends FoxflyBusyTask<Context> implements
		MediaScannerConnection.MediaScannerConnectionClient {

	/**
	 * Built in the constructor with this object as its client, so the two scanner callbacks below
	 * are the ones that run.
	 */
	private MediaScannerConnection scanner;
	/**
	 * Stays null when storage is unavailable or the directory can't be created. A null value or a
	 * missing file both lead to the failure toast.
	 */
	private File localFilePath;
	/**
	 * Five seconds, used for both the connect timeout and the read timeout.
	 */
	private static final int READ_TIMEOUT = 5 * 1000;
	public String url;
	public int fileLength;

	public DownloadImageTask(Context context, String url) {
		super(context, R.string.saving);
		this.url = url;
		scanner = new MediaScannerConnection(context, this);
	}

	public void onMediaScannerConnected() {
		// Passing null as the MIME type lets the scanner infer the type from the ".jpg" extension.
		scanner.scanFile(localFilePath.getAbsolutePath(), null);
	}

	public void onScanCompleted(String path, Uri uri) {
		// Releases the scanner service connection once this file's scan is done.
		scanner.disconnect();
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// After an IOException the partial file is deleted, so exists() is false here. After an
		// invalid URL the output stream was never opened, so no file exists either.
		if (localFilePath != null && localFilePath.exists()) {
			WidgetUtil.ToastMessage(getContext(), String.format(
					"保存图片到: %s 成功!", localFilePath.getAbsolutePath()));
		} else {
			WidgetUtil.ToastMessage(getContext(),
					"保存图片失败，请检查当前SD卡是否可用!");
		}
	}

	@Override
	protected void onExecute() throws FoxflyException {
		File downloadDir;
		HttpURLConnection conn = null;
		BufferedOutputStream out = null;
		InputStream is = null;

		try {
			File storageDir = Application.getInstance()
					.getExternalStorageDirectory();
			if (storageDir != null) {
				downloadDir = new File(storageDir, "download");
				try {
					// forceMkdir also creates missing parent directories and throws if the path
					// can't be made a directory.
					FileUtils.forceMkdir(downloadDir);
				} catch (IOException e) {
					log.warn("无法创建下载目录: " + downloadDir, e);
					// Returning here leaves localFilePath null, so onPostExecute shows the failure
					// toast.
					return;
				}

				// The name comes from the current time in milliseconds, for example
				// 1234567890123.jpg.
				localFilePath = new File(downloadDir,
						System.currentTimeMillis() + ".jpg");
			} else {
				return;
			}

			URL urlInstance = new URL(url);

			Utils.disableConnectionReuseIfNecessary();

			conn = (HttpURLConnection) urlInstance.openConnection();
			conn.setConnectTimeout(READ_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);

			is = conn.getInputStream();
			out = new BufferedOutputStream(new FileOutputStream(
					localFilePath), 8192);
			IOUtils.copy(is, out);
			log.debug(String.format("DownloadImageTask url: [%s] ", url));
			// Scanning is asynchronous; the actual scan starts in onMediaScannerConnected.
			scanner.connect();
		} catch (OutOfMemoryError e) {
			log.error("获取远程图片时，发生内存溢出的问题，导致图片加载不成功:" + url, e);
		} catch (MalformedURLException e) {
			log.warn(
					String.format("要下载图片时，但图片地址不是一个合法的地址: %s, 所以不会下载这次",
							url), e);

		} catch (IOException e) {
			log.debug("can't get remoge image with url" + url, e);
			// The stream is closed first so the partial file can be deleted.
			IOUtils.closeQuietly(out);
			if (localFilePath != null) {
				localFilePath.delete();
			}
		} finally {
			// closeQuietly ignores null streams and swallows close errors, so repeating it after
			// the catch block does not throw.
			IOUtils.closeQuietly(out);
			IOUtils.closeQuietly(is);

			if (conn != null) {
				conn.disconnect();
			}
		}
	}

}
