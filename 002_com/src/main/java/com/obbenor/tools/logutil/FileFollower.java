package com.obbenor.tools.logutil;

import com.obbenor.tools.logutil.japi.LogTimeParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;

/**
 * Reads one log file and puts its messages, each with its time stamp, into a queue. A line
 * without a time stamp belongs to the message before it; lines before the first stamped one
 * form a message of time 0. The queue ends with an item of time
 * Long.MIN_VALUE, which the selector takes for its poison item.
 */
public class FileFollower implements Callable<Boolean> {

	/** The log file a message came from, by full name and by name up to the first period. */
	public static class Source {
		private final String fileName;

		public Source(File file) {
			this.fileName = file.getName();
		}

		public String getFileName() {
			return fileName;
		}

		/**
		 * The name up to the first period, e.g. "server.log.1" gives "server".
		 */
		public String getFileName_1() {
			int dot = fileName.indexOf('.');
			return dot < 0 ? fileName : fileName.substring(0, dot);
		}
	}

	/** One message: its source, its time stamp and its text (several lines for a multi-line message). */
	public static class LogItem implements Comparable<LogItem> {
		private final Source source;
		private final long timestamp;
		private final String message;

		public LogItem(Source source, long timestamp, String message) {
			this.source = source;
			this.timestamp = timestamp;
			this.message = message;
		}

		public Source getSource() {
			return source;
		}

		public long getTimestamp() {
			return timestamp;
		}

		public String getMessage() {
			return message;
		}

		/**
		 * Compares by time stamp only, so items of one time compare equal and the selector keeps
		 * them in queue order.
		 */
		public int compareTo(LogItem o) {
			return Long.compare(timestamp, o.timestamp);
		}
	}

	private final File file;
	private final BlockingQueue<LogItem> queue;
	private final LogTimeParser parser = new DefaultLogTimeParser();
	/** Ends the queue: Long.MIN_VALUE is the time stamp of the selector's poison item. */
	static final long END = Long.MIN_VALUE;

	public FileFollower(File file, BlockingQueue<LogItem> queue) {
		this.file = file;
		this.queue = queue;
	}

	public Boolean call() throws Exception {
		Source source = new Source(file);
		BufferedReader in;
		try {
			in = new BufferedReader(new FileReader(file));
		} catch (Exception e) {
			// A file that cannot be opened still ends its queue; otherwise the selector would wait
			// on it forever.
			queue.put(new LogItem(null, END, null));
			throw e;
		}
		try {
			StringBuilder message = null;
			// The time stays 0 until the first stamped line, so lines before it go out with time
			// 0.
			long time = 0;
			String line;
			while ((line = in.readLine()) != null) {
				Long t = parser.parseTime(line);
				// An unstamped line continues the message. The file's first line starts a message
				// even when it is unstamped.
				if (t == null && message != null) {
					message.append(System.getProperty("line.separator")).append(line);
					continue;
				}
				if (message != null) {
					queue.put(new LogItem(source, time, message.toString()));
				}
				message = new StringBuilder(line);
				// An unstamped first line keeps the earlier time of 0.
				if (t != null) {
					time = t.longValue();
				}
			}
			// The last message has no following stamp to send it, so it is sent here.
			if (message != null) {
				queue.put(new LogItem(source, time, message.toString()));
			}
		} finally {
			in.close();
			// This runs in finally so the end item follows even when reading fails.
			queue.put(new LogItem(null, END, null));
		}
		return Boolean.TRUE;
	}
}
