package com.pelmevel.tools.xsdgen;

import com.pelmevel.yfc.dom.YFCDocument;

import java.io.File;

/**
 * The generator XSDGenerator runs: every output the input parameters name, for each API XML
 * file, reported to the status listener. The XML is used as the loader gives it.
 */
public class MultiGenerator extends MultiGeneratorBase {

	private final InputParams inputParams;
	private final GeneratorStatusListener listener;

	public MultiGenerator(File inputDir, InputParams inputParams, GeneratorStatusListener listener) {
		super(inputDir);
		this.inputParams = inputParams;
		this.listener = listener;
	}

	protected InputParams getInputParams() {
		return inputParams;
	}

	protected GeneratorStatusListener getListener() {
		return listener;
	}

	/**
	 * Hook run on a file's developer XML before generating; empty here, so the XML stays as
	 * loaded. Subclasses may change devXML in place.
	 */
	protected void prepareDevXML(YFCDocument devXML, File inFile) {
	}
}
