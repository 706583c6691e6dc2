package com.obbenor.woodstock.util.frame;

import com.obbenor.woodstock.util.frame.jdbc.JDBCBlobTable;
import com.obbenor.woodstock.util.frame.jdbc.JDBCOutputStreamWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * Stores an out-of-band blob in this JVM's database (the local protocol of
 * YIFClientFactory.setOutOfBandBlob): the stream is written to the blob table under a new token,
 * which BaseDataRetriever reads it back by. The blob type (DOCUMENT_TYPE, OTHER_TYPE or -1) is the
 * caller's; the local store keeps every blob by its token alone.
 */
public class DataSetter {

	private final JDBCBlobTable target;
	private final String referenceTable;

	public DataSetter(int type, JDBCBlobTable target, String referenceTable) {
		// type is not kept, because blobs are found by token alone.
		this.target = target;
		this.referenceTable = referenceTable;
	}

	/**
	 * @return the token the blob was stored under
	 */
	public String setData(InputStream is) throws DataSetterException {
		try {
			JDBCOutputStreamWrapper out = new JDBCOutputStreamWrapper(target, referenceTable);
			byte[] buffer = new byte[8192];
			int n;
			// Copies until the end of the stream. The input stream is not closed here; closing it
			// is left to the caller.
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			// getToken is called only after close.
			return out.getToken();
		} catch (SQLException | IOException e) {
			throw new DataSetterException("Unable to store blob in " + target.getTableName(), e);
		}
	}
}
