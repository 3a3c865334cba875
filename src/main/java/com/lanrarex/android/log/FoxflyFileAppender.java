/*
 * Sends microlog4android log lines to a file. open turns the name into a file, placing relative
 * names under external storage, creates any missing folders and opens a UTF-8 writer. doLog writes
 * and flushes each line, and close releases the writer. All three lock the appender, so lines from
 * different threads don't interleave.
 */
package com.lanrarex.android.log;

import android.os.Environment;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.appender.AbstractAppender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Writes each formatted log line to a file. A relative file name is taken from the external
 * storage folder.
 */
public class FoxflyFileAppender extends AbstractAppender {

	private String fileName;
	private boolean append;
	private PrintWriter writer;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setAppend(boolean append) {
		this.append = append;
	}

	@Override
	public synchronized void open() throws IOException {
		// A second open keeps the current writer. fileName and append are read only here, so
		// changing them needs close and then open.
		if (logOpen) {
			return;
		}
		File file = new File(fileName);
		if (!file.isAbsolute()) {
			file = new File(Environment.getExternalStorageDirectory(), fileName);
		}
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		// With append false an existing file is truncated. If the file can't be opened, this
		// throws before logOpen is set.
		writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8"));
		logOpen = true;
	}

	@Override
	public synchronized void close() throws IOException {
		logOpen = false;
		if (writer != null) {
			writer.close();
			writer = null;
		}
	}

	@Override
	public synchronized void doLog(String clientID, String name, long time, Level level,
			Object message, Throwable t) {
		// Lines logged while closed, or with no formatter, are dropped.
		if (logOpen && formatter != null) {
			writer.println(formatter.format(clientID, name, time, level, message, t));
			writer.flush();
		}
	}
}
