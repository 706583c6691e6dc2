package com.pelmevel.tools.docmerge.onlinehelp;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.rtbuild.MergeConfig;
import com.pelmevel.yfc.util.rtbuild.MergeUtil;

import java.io.File;

/**
 * Merges the online help of the documentation sources (folder onlinehelp: pages and images, per locale folder) into the documentation output; a page of the same name replaces the one there.
 */
public class OnlineHelpMerger {
	private static final YFCLogCategory _cat = YFCLogCategory.instance(OnlineHelpMerger.class);

	private final MergeConfig config;

	public OnlineHelpMerger(MergeConfig config) {
		this.config = config;
	}

	public void merge() {
		// Source and target are both the onlinehelp folder, locale subfolders included. Clashes
		// and a missing source are left to MergeUtil.mergeDirs.
		File from = new File(config.getDocSourceDir(), "onlinehelp");
		File to = new File(config.getDocOutputDir(), "onlinehelp");
		_cat.info("Merging " + from + " into " + to);
		MergeUtil.mergeDirs(from, to);
	}
}
