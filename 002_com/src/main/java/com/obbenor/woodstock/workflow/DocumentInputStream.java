package com.obbenor.woodstock.workflow;

import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.jdbc.Conn;
import com.obbenor.woodstock.util.frame.jdbc.JDBCBlobTable;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a document's body: the body held in memory, else the file of a file system document,
 * else the BODY stored with the document's row. A stream made with an exception throws it (as an
 * IOException) on the first read; one made with no document is empty.
 */
public class DocumentInputStream extends InputStream {

	private BaseDocument doc;
	private Exception failure;
	private InputStream in;

	public DocumentInputStream() {
	}

	public DocumentInputStream(Exception failure) {
		this.failure = failure;
	}

	public DocumentInputStream(BaseDocument doc) {
		this.doc = doc;
	}

	private InputStream stream() throws IOException {
		if (failure != null) {
			// failure is never cleared, so every later read throws as well.
			throw new IOException(failure.getMessage(), failure);
		}
		// The source is opened on the first read and reused afterwards, so the file or the
		// database is touched only if the stream is read.
		if (in == null) {
			// The order matters: a body held in memory wins over the file or the stored row, even
			// for a file system document.
			if (doc == null) {
				in = new ByteArrayInputStream(new byte[0]);
			} else if (doc.body != null) {
				in = new ByteArrayInputStream(doc.body);
			} else if (doc.storageType == BaseDocument.STORAGE_FS || doc.storageType == BaseDocument.STORAGE_DEFAULT_FS) {
				in = new FileInputStream((String) doc.storageInfo.get(BaseDocument.STORAGE_INFO_FILENAME));
			} else {
				in = new ByteArrayInputStream(readStoredBody());
			}
		}
		return in;
	}

	private byte[] readStoredBody() throws IOException {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// The connection goes back to local_dbPool in the finally block, even when the query
			// fails.
			conn = ColonyUtil.getConnectionForTable("DOCUMENT", "local_dbPool");
			// The two named statements are joined with a space into one query whose only parameter
			// is the document id.
			pstmt = conn.prepareStatement(JDBCService.getNamedSQL(conn, "doc_getBody") + " "
					+ JDBCService.getNamedSQL(conn, "doc_getBody_from"));
			pstmt.setString(1, doc.getDocumentId());
			rs = JDBCService.executeQuery(conn, pstmt);
			// Only the first row's BODY is read. No row, or a null BODY, gives an empty body
			// rather than an error.
			byte[] body = rs.next() ? JDBCService.getBlob(conn, rs, 1, JDBCBlobTable.TRANSACTIONAL_DATA) : null;
			return body == null ? new byte[0] : body;
		} catch (SQLException e) {
			throw new IOException(e.getMessage(), e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
			} catch (SQLException e) {
				// the body was read, or its failure is already on its way
			}
			// Freed outside the inner try, so a failure to close the result set or statement still
			// returns the connection.
			if (conn != null)
				Conn.freeConnection(conn, "local_dbPool");
		}
	}

	@Override
	public int read() throws IOException {
		return stream().read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return stream().read(b, off, len);
	}

	@Override
	public void close() throws IOException {
		// A stream that was never read opened nothing, so closing it does nothing.
		if (in != null) {
			in.close();
		}
	}
}
