package com.pelmevel.interop.services.ff;

/**
 * Translates a message from one form to another (a flat-file record to XML, XML to a record).
 */
public interface TranslatorInterface {

	/**
	 * The input and output types depend on the translator's direction.
	 */
	Object translate(Object obj);
}
