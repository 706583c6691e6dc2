package com.obbenor.security.dv;

import org.owasp.esapi.ESAPI;
import org.owasp.esapi.Encoder;

/**
 * The encoder of the data-validation framework: ESAPI's encoder (HTML, JavaScript, URL ... forms
 * of a value), configured by the ESAPI.properties on the class path.
 */
public class SCEncoder {

	/**
	 * No instances; only the static getEncoder is used.
	 */
	private SCEncoder() {
	}

	public static Encoder getEncoder() {
		return ESAPI.encoder();
	}
}
