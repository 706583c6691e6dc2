/*
 * Copies the xmlstruct folder from the documentation sources into the output, then runs the XSD
 * generator over each top-level .xml file of the merged folder to write the API schemas.
 * Generation errors are gathered by the listener instead of stopping the run, and one check at the
 * end reports them.
 */
package com.pelmevel.tools.docmerge;

import com.pelmevel.tools.xsdgen.GeneratorStatusListener;
import com.pelmevel.tools.xsdgen.MultiGenerator;
import com.pelmevel.tools.xsdgen.MultiGeneratorBase;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.rtbuild.MergeConfig;
import com.pelmevel.yfc.util.rtbuild.MergeUtil;

import java.io.File;

/**
 * Merges the API XML structures of the documentation sources (folder xmlstruct) into the
 * documentation output, and generates from the merged structures, with the entity definitions
 * and data types, the API schemas (api_javadocs/XSD) as the XSD generator does.
 */
public class XMLStructMerger {
	private static final YFCLogCategory _cat = YFCLogCategory.instance(XMLStructMerger.class);

	private final MergeConfig config;

	public XMLStructMerger(MergeConfig config) {
		this.config = config;
	}

	public void merge() {
		File to = new File(config.getDocOutputDir(), "xmlstruct");
		MergeUtil.mergeDirs(new File(config.getDocSourceDir(), "xmlstruct"), to);
		// Checked after the copy, so the xmlstruct merge is done even when no schemas can be
		// generated.
		if (config.getEntityDir() == null) {
			throw new YFCException("EntityDirMissing", "ED");
		}
		MultiGeneratorBase.InputParams params = new MultiGeneratorBase.InputParams();
		params.entityXMLDir = config.getEntityDir();
		params.dataTypesXML = config.getDataTypesFile();
		params.xsdOutDir = new File(config.getDocOutputDir(), "api_javadocs/XSD");
		// A one-element array, because the anonymous listener can change the contents of a
		// captured variable but not reassign it.
		final boolean[] failed = new boolean[1];
		MultiGenerator generator = new MultiGenerator(to, params, new GeneratorStatusListener() {
			public void startFile(File f) {
				_cat.debug("Generating from " + f);
			}

			public void endFile(File f, Exception e) {
				if (e != null) {
					_cat.error("Cannot generate from " + f, e);
					failed[0] = true;
				}
			}

			public void warn(String s) {
				_cat.warn(s);
			}
		});
		// Data types are processed before any structure file.
		generator.processXSDDataTypes();
		// listFiles gives null when the folder cannot be read; subfolders and files not ending in
		// .xml are skipped.
		File[] files = to.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && f.getName().endsWith(".xml")) {
					generator.processFile(f);
				}
			}
		}
		// Fails only after every file has been tried, so one run logs each file that could not be
		// generated.
		MergeUtil.assertEx(!failed[0], "Errors while generating the API schemas", to);
	}
}
