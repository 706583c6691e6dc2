package com.obbenor.woodstock.util.frame.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Stream over a document whose guid was read from a result set column. Nothing is read until
 * the first read; then the document is read page by page on the given connection. A null guid
 * (a null column) gives an empty stream.
 */
public class JDBCInputStreamWrapper extends InputStream {

	private final Connection con;
	private final String guid;
	private final JDBCBlobTable target;
	/**
	 * Made on the first read, so a wrapper that is never read does no database work.
	 */
	private IJDBCInputStream in;

	public JDBCInputStreamWrapper(Connection con, String guid, JDBCBlobTable target) {
		this.con = con;
		this.guid = guid;
		this.target = target;
	}

	private InputStream stream() throws IOException {
		if (in == null) {
			// Always connection mode: pages are fetched during reads, so con must stay open until
			// reading ends. If this throws, in stays null and the next read tries again.
			try {
				in = new IJDBCInputStream(con, guid, target, true);
			} catch (SQLException e) {
				throw new IOException("Cannot read document " + guid + ": " + e.getMessage(), e);
			}
		}
		return in;
	}

	@Override
	public int read() throws IOException {
		// A null guid is answered before stream(), so no vendor handler is looked up for a null
		// column.
		if (guid == null) {
			return -1;
		}
		return stream().read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (guid == null) {
			return -1;
		}
		return stream().read(b, off, len);
	}

	@Override
	public void close() throws IOException {
		// Closing before any read does nothing. The connection is never closed here.
		if (in != null) {
			in.close();
		}
	}
}
