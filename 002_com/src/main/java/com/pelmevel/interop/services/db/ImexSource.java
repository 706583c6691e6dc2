package com.pelmevel.interop.services.db;

import com.pelmevel.shared.ycp.YFSContext;

/**
 * The table a database receiver reads, through the reader of its kind: YFS_IMPORT and YFS_EXPORT
 * (rows in status "00" under the receiver's selector), any other table an interface table read by
 * its warehouse and interface type.
 */
class ImexSource {

	private final ImexReader reader;

	ImexSource(DBTransportProperties props, YFSContext ctx) {
		String tableName = props.getTableName();
		// Names are compared exactly, case included. A lowercase name or null falls through to the
		// interface-table reader, which also gets the selector.
		if ("YFS_IMPORT".equals(tableName)) {
			reader = new ImexImportReader(props.getMessageSelector(), ctx);
		} else if ("YFS_EXPORT".equals(tableName)) {
			reader = new ImexExportReader(props.getMessageSelector(), ctx);
		} else {
			reader = new ImexInfcReader(ctx, tableName, props.getMessageSelector(), props);
		}
	}

	ImexIterator readTable() {
		return reader.readTable();
	}

	boolean performMultipleReads() {
		return reader.performMultipleReads();
	}
}
