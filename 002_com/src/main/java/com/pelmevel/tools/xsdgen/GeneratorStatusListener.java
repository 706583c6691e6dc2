package com.pelmevel.tools.xsdgen;

import java.io.File;

/**
 * Told by a generator of each input file it processes, of the warnings on it and of the exception
 * that ended it, if any.
 */
public interface GeneratorStatusListener {

	void startFile(File f);

	/**
	 * e is null when the file ended without an exception.
	 */
	void endFile(File f, Exception e);

	void warn(String s);
}
