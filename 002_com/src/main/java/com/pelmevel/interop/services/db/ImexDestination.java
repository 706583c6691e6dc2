package com.pelmevel.interop.services.db;

import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.shared.ycp.YFSContext;

/**
 * The table a database sender writes to, through the writer of its kind: a YFS_IMPORT row, or
 * the records of an interface table.
 */
class ImexDestination {

	private final ImexWriter writer;

	ImexDestination(DBTransportProperties props, String tableName, YFSContext ctx) {
		// Only the exact name YFS_IMPORT gets the import writer. Any other name, null included, is
		// written as an interface table.
		if ("YFS_IMPORT".equals(tableName)) {
			writer = new ImexImportWriter(ctx);
		} else {
			writer = new ImexInfcWriter(ctx, tableName, props);
		}
	}

	void send(DBServiceMessage message) throws MessagingException {
		writer.write(message);
	}
}
