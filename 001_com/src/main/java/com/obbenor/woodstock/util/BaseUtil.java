package com.obbenor.woodstock.util;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Small static helpers shared by the framework: string replacement, stack traces, hex dumps,
 * GUIDs and the JVM exit used when the framework cannot start.
 */
public class BaseUtil {

	/** Line separator of this platform. */
	public static final String newLine = System.getProperty("line.separator");

	/** Name of this server; Manager sets it from the app server vendor's "servername" property. */
	public static String envName = null;

	/**
	 * Does nothing. Marks branches that are left empty on purpose.
	 */
	public static void noop() {
	}

	/**
	 * True when the string is not null and holds something other than white space.
	 */
	public static boolean hasContents(String s) {
		return s != null && s.trim().length() > 0;
	}

	/**
	 * Replaces every occurrence of findStr in inStr with replaceStr. The search is literal (no
	 * pattern characters), so "." replaced by "\\." escapes the dots of a name. A null or empty
	 * findStr leaves inStr as it is.
	 */
	public static String replaceString(String inStr, String findStr, String replaceStr) {
		if (inStr == null || findStr == null || findStr.length() == 0) {
			return inStr;
		}
		// String.replace is literal, and a null replaceStr deletes every occurrence of findStr.
		return inStr.replace(findStr, replaceStr == null ? "" : replaceStr);
	}

	/**
	 * Directory part of a path: everything before the last file separator, or "." when the path
	 * has none.
	 */
	public static String getPath(String path) {
		// Both separators are checked, so "a/b" splits on Windows too. For example, "/x/y.jar"
		// gives "/x".
		int idx = Math.max(path.lastIndexOf(File.separatorChar), path.lastIndexOf('/'));
		if (idx < 0) {
			return ".";
		}
		if (idx == 0) {
			// A path whose only separator is its first character keeps that character: "/x" gives
			// "/", not "".
			return path.substring(0, 1);
		}
		return path.substring(0, idx);
	}

	/**
	 * A new globally unique identifier from the configured generator.
	 */
	public static String createGUID() {
		return GloballyUniqueIdentifier.getInstance().getGUID();
	}

	/**
	 * The stack trace of the calling thread as text.
	 */
	public static String stackTrace() {
		return stackTrace("Stack trace");
	}

	/**
	 * The stack trace of the calling thread as text, headed by the given label.
	 */
	public static String stackTrace(String label) {
		// The throwable is never thrown; it only captures the current stack.
		return toString(new Throwable(label));
	}

	/**
	 * The printed stack trace of t, or "null".
	 */
	public static String toString(Throwable t) {
		if (t == null) {
			return "null";
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	/**
	 * Hex dump of the first len bytes of data, 16 bytes a line, each line led by the label and
	 * the offset and followed by the printable characters.
	 */
	public static String dumpIt(byte[] data, int len, String label) {
		StringBuilder sb = new StringBuilder();
		if (data == null) {
			return sb.append(label).append(" null").toString();
		}
		// A len beyond the array is cut to the array's length; a zero or negative len gives an
		// empty string.
		len = Math.min(len, data.length);
		for (int off = 0; off < len; off += 16) {
			// For example, offset 16 prints as "00000010  ".
			sb.append(label).append(' ').append(String.format("%08x  ", off));
			StringBuilder chars = new StringBuilder();
			for (int i = off; i < off + 16; i++) {
				if (i < len) {
					int b = data[i] & 0xff;
					sb.append(String.format("%02x ", b));
					// Only printable ASCII from 0x20 to 0x7e is shown; every other byte prints as
					// '.'.
					chars.append(b >= 0x20 && b < 0x7f ? (char) b : '.');
				} else {
					// Pads a short last line so the character column lines up.
					sb.append("   ");
				}
			}
			sb.append(' ').append(chars).append(newLine);
		}
		return sb.toString();
	}

	/**
	 * Ends the JVM with status 0.
	 */
	public static void exitForJVMBug() {
		exitForJVMBug(0);
	}

	/**
	 * Ends the JVM with the given status. Output streams are flushed first and Runtime.halt is
	 * used, so a hanging shutdown hook cannot keep the JVM alive.
	 */
	public static void exitForJVMBug(int rc) {
		System.out.flush();
		System.err.flush();
		// halt runs no shutdown hooks, and no stream other than these two is flushed.
		Runtime.getRuntime().halt(rc);
	}
}
