package com.pelmevel.tools.ydk.screenxml;

import java.util.HashSet;
import java.util.Set;

/**
 * What the screen XML editor windows share: the files open in one of them (a file is edited in
 * one window at a time) and the number given to the next unsaved screen.
 */
public class YDKScreenXmlEditorConfig {
	/**
	 * One instance, created when the class loads, is shared by every editor window.
	 */
	private static final YDKScreenXmlEditorConfig instance = new YDKScreenXmlEditorConfig();

	private final Set<String> openFiles = new HashSet<String>();
	private int fileNum = 0;

	public static YDKScreenXmlEditorConfig getInstance() {
		return instance;
	}

	/**
	 * All access is synchronized on the shared instance.
	 */
	public synchronized boolean hasOpen(String path) {
		return openFiles.contains(path);
	}

	public synchronized void addOpenFile(String path) {
		openFiles.add(path);
	}

	public synchronized void removeOpenFile(String path) {
		openFiles.remove(path);
	}

	public synchronized int getNextFileNum() {
		// The first call returns 1. Numbers are never reset or reused while the program runs.
		return ++fileNum;
	}
}
