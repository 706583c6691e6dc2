package com.obbenor.woodstock.util.frame.log;

import java.io.PrintStream;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * Logger that writes to the standard output instead of a file; LogService falls back to it when
 * no logger could be configured.
 */
public class SystemLog extends Logger {

	private String filename = null;

	/**
	 * Taken when the logger is created, so a later System.setOut does not redirect it.
	 */
	private final PrintStream out = System.out;

	public void open(String filename) {
		// The name is only kept for getFilename; nothing is written to it.
		this.filename = filename;
	}

	public String getFilename() {
		return filename;
	}

	/**
	 * Nothing is written to files, so there is no file data.
	 */
	public Vector getLoggerData() {
		return new Vector();
	}

	public void close() {
		out.flush();
	}

	public void write(String level, String msg, Throwable t) {
		// Locking the stream keeps a message and its stack trace together when several threads log
		// at once.
		synchronized (out) {
			out.println("[" + new Timestamp(System.currentTimeMillis()) + "] " + level + " " + msg);
			if (t != null) {
				t.printStackTrace(out);
			}
			out.flush();
		}
	}
}
