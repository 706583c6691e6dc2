package com.pelmevel.yfc.util.rtbuild;

import com.pelmevel.yfc.util.YFCException;

import java.io.File;

/**
 * The merge settings of DocMergerMain: from an installation folder (its xapidocs/docsources,
 * xapidocs, repository/entity and repository/datatypes/datatypes.xml), or from the four folders
 * given one by one.
 */
public class MergeConfigFactory {

	/**
	 * All four paths are relative to yantraHome. Only the documentation source folder is checked
	 * to exist.
	 */
	public static MergeConfig newMergeConfig(File yantraHome) {
		File docs = new File(yantraHome, "xapidocs");
		return newDocMergeConfig(new File(docs, "docsources"), docs, new File(yantraHome, "repository/entity"),
				new File(yantraHome, "repository/datatypes/datatypes.xml").getPath());
	}

	/** The documentation sources and output folder are required. */
	public static MergeConfig newDocMergeConfig(File docSrcHome, File outDir, File entityDir, String dataTypes) {
		// The source folder must already exist as a directory. The output folder only has to be
		// named, not to exist.
		if (docSrcHome == null || !docSrcHome.isDirectory()) {
			throw new YFCException("DocSourcesNotFound", String.valueOf(docSrcHome));
		}
		if (outDir == null) {
			throw new YFCException("OutputDirMissing", "OUTDIR");
		}
		// A null dataTypes path leaves getDataTypesFile null.
		return new MergeConfig(docSrcHome, outDir, entityDir, dataTypes == null ? null : new File(dataTypes));
	}
}
