package com.obbenor.woodstock.util.frame;

import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.jdbc.Conn;
import com.obbenor.woodstock.util.frame.jdbc.JDBCBlobTable;
import com.obbenor.woodstock.util.frame.jdbc.JDBCInputStreamWrapper;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Reads back an out-of-band blob that DataSetter stored in this JVM's database (the local
 * protocol of YIFClientFactory.getOutOfBandBlob), by its token, from the given blob table. The
 * stream holds a pooled connection until it is closed.
 */
public class BaseDataRetriever {

	/**
	 * Getting and freeing the connection both use this pool name, so the two must match.
	 */
	private static final String POOL = "local_dbPool";

	private final String token;
	private final JDBCBlobTable target;

	protected BaseDataRetriever(String token, JDBCBlobTable target) {
		this.token = token;
		this.target = target;
	}

	/**
	 * The retriever of the blob stored under the token; the blob type (DOCUMENT_TYPE, OTHER_TYPE
	 * or -1) is the caller's, the local store keeps every blob by its token alone.
	 */
	public static BaseDataRetriever getDataRetriever(String token, int type, JDBCBlobTable target) {
		// type is not kept, because the local store finds blobs by token alone.
		return new BaseDataRetriever(token, target);
	}

	public InputStream getData() throws DataRetrievalException {
		final Connection con;
		try {
			// The connection is taken before the stream exists, so a failure here leaves nothing
			// held.
			con = ColonyUtil.getConnectionForTable(target.getTableName(), POOL);
		} catch (SQLException e) {
			throw new DataRetrievalException("Unable to read blob " + token + " from " + target.getTableName(), e);
		}
		// The caller must close the stream, since only close returns the connection to the pool.
		return new FilterInputStream(new JDBCInputStreamWrapper(con, token, target)) {
			@Override
			public void close() throws IOException {
				try {
					super.close();
				} finally {
					// In finally, so the connection is freed even when closing the wrapper throws.
					Conn.freeConnection(con, POOL);
				}
			}
		};
	}
}
