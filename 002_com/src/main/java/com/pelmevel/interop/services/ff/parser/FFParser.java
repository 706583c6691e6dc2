package com.pelmevel.interop.services.ff.parser;

import java.io.IOException;

import org.w3c.dom.Document;

/**
 * Parses the records of a flat file into XML documents, one transaction at a time.
 */
public interface FFParser {

	/** The next transaction as a document; null when no more is found. */
	Document parseFile() throws IOException, FFParseException;
}
