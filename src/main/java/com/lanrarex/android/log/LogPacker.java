/*
 * Gathers crash output from logcat and the app's saved SD-card log into one upload file, gzips it
 * and uploads it with a short device description. The constructor picks external storage if it is
 * writable, else the cache directory, and uses a lock file there as a marker. If the lock is
 * absent, it creates the lock and a fresh empty upload file. If the lock already exists, the
 * packer is treated as locked and stays unavailable. sendCollectedLog checks isAvailable and then
 * runs doSendCollectedLog on an AsyncTask. That method appends both sources, compresses and
 * uploads, and on every outcome deletes the upload, lock and gzip files so a later packer can
 * start clean.
 */
package com.lanrarex.android.log;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.lanrarex.android.Application;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.error.FoxflyException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * 本类用于手机信息发送到服务端的办法 它的主要任务是： 是否有上一次的日志还没发送出去
 *
 */
public class LogPacker {
	private final static Log log = Log.getInstance();
	private File logFile;
	private File lockFile;
	/**
	 * True only when this constructor found no lock and created the upload file; it stays false
	 * when a lock already existed.
	 */
	private boolean logFileAvailable;
	/**
	 * Set only when the lock file was present at construction; isLocking() also requires the
	 * upload file to still exist.
	 */
	private boolean isLocking;
	private File gzipLogFile;
	private Context context;

	public LogPacker(Context context) {
		this.context = context;
		initialize();
	}

	private void initialize() {
		Application application = Application.getInstance();

		boolean isExternalStorageWriteable = application
				.isExternalStorageWriteable();
		log.debug("sdcard state is ready or not ? "
				+ isExternalStorageWriteable);
		if (isExternalStorageWriteable) {
			logFile = new File(application.getExternalStorageDirectory(),
					".zaizher.log.upload");
			lockFile = new File(application.getExternalStorageDirectory(),
					".zaizher.log.upload.lock");
			gzipLogFile = new File(application.getExternalStorageDirectory(),
					".zaizher.log.upload.gz");
		} else {
			logFile = new File(application.getCacheDir(),
					".zaizher.log.upload");
			lockFile = new File(application.getCacheDir(),
					".zaizher.log.upload.lock");
			gzipLogFile = new File(application.getCacheDir(),
					".zaizher.log.upload.gz");
		}

		// A missing lock means no earlier send is pending, so this packer takes the lock and
		// starts a new upload file.
		if (!lockFile.exists()) {
			try {
				lockFile.createNewFile();
				isLocking = false;
			} catch (IOException e) {
				log.error(
						"can't create log lock file:"
								+ lockFile.getAbsolutePath(), e);
				// A failed lock creation still leaves the packer unlocked, so collection can go
				// ahead.
				isLocking = false;
			}
			// An upload file left behind without a lock is discarded so collection starts from an
			// empty file.
			if (logFile.exists()) {
				logFile.delete();
			}
			if (!logFile.exists()) {
				try {
					logFile.createNewFile();
					logFileAvailable = true;
				} catch (IOException e) {
					log.error(
							"can't create log file to be upload:"
									+ logFile.getAbsolutePath(), e);
					logFileAvailable = false;
				}
			}
		} else {
			// lockFile.exists()
			log.warn("可能有上一次的日志发送正在进行，请等待上次的完成，或者强制的发送日志");
			isLocking = true;
		}
	}

	/**
	 * 日志的搜集和发送的前提是日志文件和锁文件可以被正常的打开， 同时，没有上一次的日志没有发送出去
	 */
	public boolean isAvailable() {
		// Because logFileAvailable is only set when the lock was absent, a packer built while a
		// lock existed is never available, whatever isLocking() returns.
		return logFileAvailable && !isLocking();
	}

	public boolean isLocking() {
		// A lock with no upload file next to it is reported as not locking.
		return isLocking && logFile.exists();
	}

	/**
	 * 收集 Crash 日志
	 */
	protected boolean collectCrashLog() {
		log.debug("ready to collect crash log with shell");
		// "-v time" prefixes each line with a timestamp and "-d" dumps the buffer and exits. "*:s"
		// silences every tag, so only AndroidRuntime errors, System.err warnings and the app's own
		// tags at warning level pass.
		ArrayList<String> commandLine = new ArrayList<String>();
		commandLine.add("logcat");
		commandLine.add("-v");
		commandLine.add("time");
		commandLine.add("-d");
		commandLine.add("time");
		commandLine.add("*:s");
		commandLine.add("AndroidRuntime:E");
		commandLine.add("System.err:W");
		for (String logTag : log.getLogTags()) {
			commandLine.add(new StringBuilder(String.valueOf(logTag)).append(":W").toString());
		}
		Process process = executeCommands(commandLine);
		if (process == null) {
			log.debug("无法执行收集crash的语句，可能是环境有问题");
			return false;
		}
		InputStream logStream = process.getInputStream();
		// appendLogs reads the process output to its end and closes that stream.
		boolean result = appendLogs(logStream);

		log.debug("搜集crash 日志后，日志文件大小为:"
				+ logFile.length());
		return result;

	}

	/**
	 * 将日志文件的内容追加到搜集日志预备的文件中
	 *
	 * @param logStream
	 * @return 是否写入正常
	 */
	protected boolean appendLogs(InputStream logStream) {
		FileOutputStream outputStream = null;
		try {
			// Append mode lets crash output and the file log pile up in the same upload file;
			// without it the second source would overwrite the first.
			outputStream = new FileOutputStream(logFile, true);
			IOUtils.copy(logStream, outputStream);
			return true;
		} catch (FileNotFoundException e) {
			log.error("无法找到日志文件，这种情况不应该发生，日志文件地址:"
					+ logFile.getAbsolutePath(), e);
		} catch (IOException e) {
			log.error("无法附加日志流的内容到目标日志文件中去:" + logFile.getAbsolutePath(),
					e);
		} finally {
			// Both streams are closed on every path, including the caller's input stream, so
			// callers must not reuse it.
			IOUtils.closeQuietly(outputStream);
			IOUtils.closeQuietly(logStream);
		}
		return false;
	}

	/**
	 * 缺省缓冲区框架支持 save 到 sdcard 上的日志文件的搜集
	 *
	 * @return 是文件搜集成功
	 */
	protected boolean collectFileLog() {
		log.debug("ready to collect file log with shell");
		File sdcardLogFile = Application.getComponentManager()
				.getSdCardLogFile();
		// A file log that was never set up or has no file yet counts as a failed source, not an
		// error.
		if (sdcardLogFile == null) {
			log.warn("we can't collect file log, which is not initialized.");
			return false;
		}
		if (!sdcardLogFile.exists()) {
			log.warn("we can't collect file log, which is not exists :"
					+ sdcardLogFile.getAbsolutePath());
			return false;
		}

		InputStream logStream = null;
		try {
			logStream = new FileInputStream(sdcardLogFile);
		} catch (FileNotFoundException e) {
			log.error("log file is not exists, this should not happen.", e);
			return false;
		}

		boolean result = appendLogs(logStream);
		log.debug("搜集file log 日志后，日志文件大小为:"
				+ logFile.length());
		return result;
	}

	/**
	 * 执行所有的命令
	 *
	 * @param commands
	 *            执行的命令列表
	 * @return 返回Process对象，当环境错误时，返回null
	 */
	private Process executeCommands(List<String> commands) {
		Process process;
		try {
			log.debug("ready to run linux commands: " + commands.toString());
			// The list is passed as an argument array, so logcat runs directly without a shell; an
			// exec IOException becomes a null result.
			process = Runtime.getRuntime().exec(
					commands.toArray(new String[] {}));
		} catch (IOException e) {
			log.error("Can not run commands : " + commands.toString(), e);
			return null;
		}
		return process;
	}

	/**
	 * 从各个日志源中dump，并且最终将日志文件连接起来，通过传输到远程服务器上
	 */
	public void sendCollectedLog() {
		// The background work starts only when this packer holds a fresh lock and upload file;
		// otherwise the user only gets a toast.
		if (!isAvailable()) {
			WidgetUtil.ToastMessage(context, "发送日志条件不成熟, 请确定当前的sdcard是可用的 或者 上一次的日志发送还没有完成");
			return;
		}
		AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// Collection, compression and upload run off the UI thread; onPostExecute then
				// shows success or failure on the UI thread.
				boolean collectedLogs = doSendCollectedLog();
				return collectedLogs;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				WidgetUtil.ToastMessage(context, new StringBuilder("发送日志文件: ")
						.append(result ? "成功" : "失败").toString());
			}
		};
		asyncTask.execute();
	}

	protected void compressCollectedLogFile() throws IOException {
		// A missing upload file throws FileNotFoundException here, before the try, and reaches
		// doSendCollectedLog's catch.
		InputStream fileInput = new FileInputStream(logFile);
		GZIPOutputStream gzipOut = null;
		try {
			gzipOut = new GZIPOutputStream(new FileOutputStream(
					gzipLogFile));

			IOUtils.copy(fileInput, gzipOut);
		} finally {
			IOUtils.closeQuietly(gzipOut);
			IOUtils.closeQuietly(fileInput);
		}
	}

	private void listFiles() {
		// The directory listing is diagnostic only, so it is skipped unless debug logging is on.
		if (!log.isDebugEnabled()) {
			return;
		}
		File[] filenames = logFile.getParentFile().listFiles(
				new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						return filename.startsWith(".zaizher.log");
					}
				});
		if (filenames != null) {
			for (File file : filenames) {
				log.debug(String.format(
						"log file path: %s include filename: %s, size: %d",
						logFile.getAbsolutePath(), file.getName(),
						file.length()));
			}
		}
	}

	protected boolean doSendCollectedLog() {
		try {
			boolean result = collectCrashLog();
			boolean collectFileLog = collectFileLog();
			// Upload goes ahead if at least one source was appended; if both fail, the finally
			// block still removes the files.
			if (!result && !collectFileLog) {
				return false;
			}
			try {
				compressCollectedLogFile();
				listFiles();
				log.debug("ready to send log file to remote server, gziped log file size:"
						+ gzipLogFile.length());

				Application.getServiceProvider().collectLog(gzipLogFile,
						collectPhoneInfo());

			} catch (FoxflyException e) {
				log.error("无法通过API 上传日志文件:" + logFile.getAbsolutePath(), e);
				return false;
			} catch (FileNotFoundException e) {
				log.error("准备发送的日志文件不存在， 这个不应该在这里发生!!!", e);
				return false;
			} catch (IOException e) {
				log.error("尝试压缩，并且传输日志文件时，出现IO异常", e);
				return false;
			}
			return true;
		} finally {
			// Deleting all three files on every outcome, including the early false return,
			// releases the lock so the next LogPacker starts fresh.
			logFile.delete();
			lockFile.delete();
			gzipLogFile.delete();
			log.debug("删除已经发送的日志文件 以及 锁文件");
			listFiles();
		}
	}

	/**
	 * Build.BRAND fills the Carrier label, followed by the device model and the Android release
	 * string.
	 */
	private String collectPhoneInfo() {
		return String.format("Carrier:%s - Model:%s - Firmware:%s",
				Build.BRAND, Build.MODEL, Build.VERSION.RELEASE);
	}
}
