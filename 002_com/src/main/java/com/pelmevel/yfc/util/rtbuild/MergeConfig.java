package com.pelmevel.yfc.util.rtbuild;

import java.io.File;

/**
 * Where a documentation merge reads and writes: the documentation sources (the shipped docs with
 * the extensions' additions, in the folders erd, codesamples, onlinehelp and xmlstruct), the
 * documentation output (an installation's xapidocs), and the entity definitions and data types
 * that the API documentation is generated from.
 */
public class MergeConfig {

	private final File docSourceDir;
	private final File docOutputDir;
	private final File entityDir;
	private final File dataTypesFile;

	/**
	 * Only the factory in this package creates it. Nothing is checked here, and entityDir and
	 * dataTypesFile may be null.
	 */
	MergeConfig(File docSourceDir, File docOutputDir, File entityDir, File dataTypesFile) {
		this.docSourceDir = docSourceDir;
		this.docOutputDir = docOutputDir;
		this.entityDir = entityDir;
		this.dataTypesFile = dataTypesFile;
	}

	public File getDocSourceDir() {
		return docSourceDir;
	}

	public File getDocOutputDir() {
		return docOutputDir;
	}

	public File getEntityDir() {
		return entityDir;
	}

	public File getDataTypesFile() {
		return dataTypesFile;
	}
}
