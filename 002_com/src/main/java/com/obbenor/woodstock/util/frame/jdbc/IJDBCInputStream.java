package com.obbenor.woodstock.util.frame.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Reads a paged document (DATA_ID = guid) back from its blob table. A stream made for the
 * connection reads one page at a time (PAGE_INDEX 0, 1, ...) on that connection while it is read,
 * so the caller keeps the connection open until the stream is done; otherwise every page is read
 * when the stream is made and the connection is no longer needed.
 */
public class IJDBCInputStream extends InputStream {

	/**
	 * The caller owns con. This stream never closes it or gives it back.
	 */
	private final Connection con;
	private final String guid;
	private final JDBCBlobTable target;
	private final boolean forConnection;
	/**
	 * The constructor throws when no handler is found, so fill() can rely on inst being set.
	 */
	private final IJDBCVarData inst;
	/**
	 * current is the page being read and pos is its next unread byte. nextPage is the PAGE_INDEX
	 * to fetch next. done means no further page will be fetched.
	 */
	private byte[] current;
	private int pos = 0;
	private int nextPage = 0;
	private boolean done = false;

	public IJDBCInputStream(Connection con, String guid, JDBCBlobTable target) throws IOException, SQLException {
		this(con, guid, target, false);
	}

	public IJDBCInputStream(Connection con, String guid, JDBCBlobTable target, boolean forConnection) throws IOException, SQLException {
		this.con = con;
		this.guid = guid;
		this.target = target;
		this.forConnection = forConnection;
		this.inst = SqlUtil.getInstance().getVarDataInstance(con);
		if (inst == null) {
			throw new SQLException("No vendor data handler for the connection of document " + guid);
		}
		// Whole-document mode asks for page -1 once and sets done, so fill() never fetches again.
		// A null result gives an empty stream.
		if (!forConnection) {
			current = inst.getBlob(con, guid, -1, target);
			done = true;
		}
	}

	/**
	 * Makes sure a page with unread bytes is at hand; false at the end of the document.
	 */
	private boolean fill() throws IOException {
		// This is a loop rather than a single check, so a zero-length page is skipped and the next
		// page fetched instead of ending the stream.
		while (current == null || pos >= current.length) {
			if (done) {
				return false;
			}
			try {
				// nextPage advances even when getBlob throws, which is why the message reports
				// nextPage - 1.
				current = inst.getBlob(con, guid, nextPage++, target);
			} catch (SQLException e) {
				throw new IOException("Reading page " + (nextPage - 1) + " of document " + guid + " failed: " + e.getMessage(), e);
			}
			pos = 0;
			// The first missing page ends the document. Pages after a gap are never looked for.
			if (current == null) {
				done = true;
				return false;
			}
		}
		return true;
	}

	@Override
	public int read() throws IOException {
		if (!fill()) {
			return -1;
		}
		// The mask keeps the result in 0..255. Without it a 0xFF byte would come back as -1 and
		// read as end of stream.
		return current[pos++] & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		// InputStream requires 0 for len 0, even at end of stream, and no page is fetched.
		if (len == 0) {
			return 0;
		}
		if (!fill()) {
			return -1;
		}
		// A read never spans pages, so callers must loop. Example: a 100-byte page with pos 90 and
		// len 50 gives 10.
		int n = Math.min(len, current.length - pos);
		System.arraycopy(current, pos, b, off, n);
		pos += n;
		return n;
	}

	@Override
	public int available() {
		// Counts only the unread bytes of the current page, not later pages. Before the first read
		// in connection mode it is 0.
		return current == null ? 0 : current.length - pos;
	}

	@Override
	public void close() {
		// Only stops further fetches. The connection is left open, and later reads return -1.
		current = null;
		done = true;
	}
}
