package com.pelmevel.interop.services.db;

import java.util.Iterator;

/**
 * Walks the messages one read of a table found; next() claims the row and gives its
 * DBServiceMessage (null when another reader took it first). The reader is told of a message
 * that failed in its flow, and close() releases the reader's context.
 */
public interface ImexIterator extends Iterator {

	/**
	 * Call once the walk ends so the reader's context is released.
	 */
	void close();

	void notifyLastError(Exception ex);
}
