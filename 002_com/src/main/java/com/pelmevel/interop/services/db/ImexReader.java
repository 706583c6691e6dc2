package com.pelmevel.interop.services.db;

/**
 * Reads the waiting messages of one kind of table (import, export, interface table).
 */
interface ImexReader {

	/**
	 * Each call is one read of the table; close the iterator it returns.
	 */
	ImexIterator readTable();

	/** Whether the table is read again at once after a read that found rows. */
	boolean performMultipleReads();
}
