package com.ibm.sterling.programs;

/**
 * Base of the programs started by the install's bin scripts: cmdEnding is the ending of those
 * scripts on this system ("cmd" on Windows, "sh" elsewhere), for the usage lines.
 */
public class Program {

	/**
	 * An unknown system name defaults to empty and so gets "sh".
	 */
	protected static final String cmdEnding = System.getProperty("os.name", "").toLowerCase().startsWith("windows") ? "cmd" : "sh";
}
