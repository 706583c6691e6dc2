package com.pelmevel.interop.services.db;

import com.pelmevel.interop.services.MessagingException;

/**
 * Writes a message as a row of one kind of table.
 */
interface ImexWriter {

	/**
	 * Each call writes one row for the given message.
	 */
	void write(DBServiceMessage message) throws MessagingException;
}
