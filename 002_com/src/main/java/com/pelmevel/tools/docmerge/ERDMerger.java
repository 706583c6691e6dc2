package com.pelmevel.tools.docmerge;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.rtbuild.MergeConfig;
import com.pelmevel.yfc.util.rtbuild.MergeUtil;

import java.io.File;

/**
 * Merges the entity relationship diagrams of the documentation sources (folder erd: the shipped pages with those the extensions add or replace) into the documentation output.
 */
public class ERDMerger {
	private static final YFCLogCategory _cat = YFCLogCategory.instance(ERDMerger.class);

	private final MergeConfig config;

	public ERDMerger(MergeConfig config) {
		this.config = config;
	}

	public void merge() {
		// Source and target are both the erd folder under the configured directories. Clashes and
		// a missing source are left to MergeUtil.mergeDirs.
		File from = new File(config.getDocSourceDir(), "erd");
		File to = new File(config.getDocOutputDir(), "erd");
		_cat.info("Merging " + from + " into " + to);
		MergeUtil.mergeDirs(from, to);
	}
}
