package com.obbenor.woodstock.util.frame.log;

/**
 * One file written by a logger: its name, its size in bytes and its state (1 open, 2 closed).
 */
public class LoggerData {

	public String filename = null;

	public long filesize = 0L;

	/**
	 * 1 means open and 2 closed; any other value prints as new.
	 */
	public long state = 0L;

	public String toString() {
		return filename + " (" + filesize + " bytes, " + (state == 1L ? "open" : state == 2L ? "closed" : "new") + ")";
	}
}
