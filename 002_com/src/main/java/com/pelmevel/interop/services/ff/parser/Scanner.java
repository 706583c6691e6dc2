package com.pelmevel.interop.services.ff.parser;

import com.pelmevel.interop.services.ff.schema.Record;

import java.io.IOException;

/**
 * Reads the records of a flat file one at a time and keeps the state of the scan (line,
 * bytes read, the last record's text, the last error).
 */
public interface Scanner {

	/** Length of the line separator that a line-by-line scan strips from each record. */
	int LINE_SEPARATOR_LENGTH = System.getProperty("line.separator").length();

	/** The next record; null at the end of the input. */
	Record scan() throws RecordScanException, IOException;

	/** Skips records up to the next one with the given name, and returns it; null at the end of the input. */
	Record scanToNextHeader(String headerRecordName) throws IOException;

	/**
	 * After each scan, this holds the line, bytes read, record text and last error; for example, a
	 * restart seeks past the bytes read.
	 */
	ScanState getCurrentState();
}
