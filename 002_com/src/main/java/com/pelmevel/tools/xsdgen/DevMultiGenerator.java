package com.pelmevel.tools.xsdgen;

import java.io.File;

/**
 * The generator of XSDGenerator's developer mode (DEVMODE=Y). The developer XML is expanded
 * (includes, xmlstruct and import files) by DevXMLLoader, which both modes share, so it
 * generates as MultiGenerator does.
 */
public class DevMultiGenerator extends MultiGenerator {

	/**
	 * Adds no behavior of its own; generation is MultiGenerator's.
	 */
	public DevMultiGenerator(File inputDir, InputParams inputParams, GeneratorStatusListener listener) {
		super(inputDir, inputParams, listener);
	}
}
