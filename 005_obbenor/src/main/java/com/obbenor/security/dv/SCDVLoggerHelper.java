package com.obbenor.security.dv;

import org.owasp.esapi.ESAPI;
import org.owasp.esapi.LogFactory;
import org.owasp.esapi.Logger;

/**
 * The logger of the data-validation framework: from the log factory the application sets (the
 * platform sets one that writes to its own log), else ESAPI's (ESAPI.properties).
 */
public class SCDVLoggerHelper {

	private static LogFactory logFactory = null;

	public static void setLogFactory(LogFactory factory) {
		logFactory = factory;
	}

	public static Logger getLogger(Class clazz) {
		// Read once into a local, so a concurrent setLogFactory cannot change it between the check
		// and the call.
		LogFactory factory = logFactory;
		return factory != null ? factory.getLogger(clazz) : ESAPI.getLogger(clazz);
	}
}
