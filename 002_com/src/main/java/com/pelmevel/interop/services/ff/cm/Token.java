package com.pelmevel.interop.services.ff.cm;

/**
 * What a content validator matches against its content model: a scanned record (or the root
 * of a document), known by its id.
 */
public interface Token {

	/**
	 * Compared with equals against a node's token id to find a match.
	 */
	String getId();
}
