package com.pelmevel.tools.docmerge;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.rtbuild.MergeConfig;
import com.pelmevel.yfc.util.rtbuild.MergeUtil;

import java.io.File;

/**
 * Merges the code samples of the documentation sources (folder codesamples) into the documentation output; a sample of the same name replaces the one there.
 */
public class CodeSampleMerger {
	private static final YFCLogCategory _cat = YFCLogCategory.instance(CodeSampleMerger.class);

	private final MergeConfig config;

	public CodeSampleMerger(MergeConfig config) {
		this.config = config;
	}

	public void merge() {
		// Source and target are both the codesamples folder under the configured directories. How
		// clashes and a missing source are handled is left to MergeUtil.mergeDirs.
		File from = new File(config.getDocSourceDir(), "codesamples");
		File to = new File(config.getDocOutputDir(), "codesamples");
		_cat.info("Merging " + from + " into " + to);
		MergeUtil.mergeDirs(from, to);
	}
}
