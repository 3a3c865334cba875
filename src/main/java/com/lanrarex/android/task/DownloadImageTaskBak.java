/*
 * Downloads an image into a timestamped .jpg directly under the external storage root, making two
 * HTTP requests. onExecute first calls ini to build the path, parse the URL and pre-size the file.
 * downloadImage then fetches the body again and writes it into that file. Finally
 * startMediaScanner asks the media scanner to index it. Every failure is logged rather than
 * thrown.
 */
package com.lanrarex.android.task;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Message;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * A variant that learns the content length and pre-sizes the file before the download, then
 * writes the body with RandomAccessFile.
 */
public class DownloadImageTaskBak extends FoxflyBusyTask<Context> {

	/**
	 * Built by ini as the storage root path plus separator plus millis.jpg. It is a String here,
	 * unlike the File used by DownloadImageTask.
	 */
	private String localFilePath;

	/**
	 * Parsed from urL inside ini. If parsing fails it stays null, and downloadImage's
	 * openConnection then throws, which its catch logs.
	 */
	private URL url;
	private Context context;

	public DownloadImageTaskBak(Context context, String url) {
		super(context, R.string.saving);
		this.context = context;
		// Only the raw string is stored here; ini parses it.
		this.urL = url;

	}

	public String urL;
	/**
	 * Stays 0 unless the length request returns 200. getContentLength gives -1 when the length is
	 * unknown, and setLength(-1) then throws into the catch below.
	 */
	public int fileLength;

	/**
	 * Replaced with a new connection on each startMediaScanner call.
	 */
	private MediaScannerConnection scanner;

	/**
	 * Runs at the start of onExecute, before the download. It opens a GET only to read the content
	 * length.
	 */
	private void ini() {
		localFilePath = Application.getInstance().getExternalStorageDirectory()
				+ File.separator + System.currentTimeMillis() + ".jpg";
		HttpURLConnection conn = null;
		try {
			url = new URL(urL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			// Any other status keeps fileLength at 0, so setLength creates an empty file.
			if (conn.getResponseCode() == 200) {
				fileLength = conn.getContentLength();
			}
			// "rwd" mode makes file content writes go to the device synchronously.
			RandomAccessFile raf = new RandomAccessFile(localFilePath, "rwd");
			try {
				raf.setLength(fileLength);
			} finally {
				raf.close();
			}
		} catch (Exception e) {
			log.error("无法获取图片: " + urL, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void startMediaScanner(String localFilePath) {
		// Copied into a final local so the anonymous client can use it.
		final String szFile = localFilePath;

		scanner = new MediaScannerConnection(context,
				new MediaScannerConnection.MediaScannerConnectionClient() {
					public void onMediaScannerConnected() {
						scanner.scanFile(szFile, null);
					}

					public void onScanCompleted(String path, Uri uri) {
						// Only this file's completion disconnects. context must be an Activity, or
						// the cast throws ClassCastException.
						if (path.equals(szFile)) {
							((Activity) context).runOnUiThread(new Runnable() {
								public void run() {
								}
							});
							scanner.disconnect();
						}
					}
				});
		// Binding is asynchronous; scanFile is issued from onMediaScannerConnected.
		scanner.connect();
	}

	@Override
	protected void onExecute() throws FoxflyException {
		// ini must run first because it sets both localFilePath and url, which the next two calls
		// read.
		ini();
		downloadImage(localFilePath, url);
		startMediaScanner(localFilePath);
	}

	private void downloadImage(String localfilepath, URL url) {
		RandomAccessFile raf = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		try {
			// Writing starts at offset 0 over the pre-sized file. If the body is shorter than
			// fileLength, the file keeps its pre-set length.
			raf = new RandomAccessFile(localfilepath, "rwd");
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(5000);
			is = conn.getInputStream();
			// Reads 1024 bytes per pass and writes exactly the len bytes each read returns.
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				raf.write(buffer, 0, len);
				Message msg = new Message();
				msg.getData().putInt("len", len);
			}
			// These explicit closes run on success; the finally block closes again quietly for the
			// error paths.
			is.close();
			raf.close();
		} catch (Exception e) {
			log.error("无法获取图片: " + url, e);
		} finally {
			IOUtils.closeQuietly(is);
			IOUtils.closeQuietly(raf);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
