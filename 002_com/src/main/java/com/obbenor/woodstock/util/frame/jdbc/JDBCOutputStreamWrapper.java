package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.translator.util.TranslateByteArrayOutputStream;
import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.frame.DBProps;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/*
 * This class is a wrapper for an IJDBCOutputStream.  It uses a byte array output stream first to cache
 * small amounts of data.  If the total amount of data exceeds max_stream_chunk_size_bytes then this class
 * transfers the data to an IJDBCOutputStream obtained from the IJDBCVarData instance of the connection.
 * Large documents are only accepted when JDBCExtension.allowLargeDocuments allows them for the wf_id.
 *
 * Typical use:
 * <ul>
 * <li>  - JDBCOutputStreamWrapper(), then
 * <li>  - wrapper.write(bytes), then
 * <li>  - wrapper.close(), then
 * <li>  - wrapper.getToken() to get the token under which the data was stored
 * </ul>
 *
 * JDBCOutputStreamWrapper(Connection conn, PreparedStatement pstmt, int pos) generates a GUID and
 * sets it as string parameter pos on pstmt right away.
 *
 * JDBCOutputStreamWrapper(Connection conn, boolean actuallyUseConnection): if actuallyUseConnection
 * is true the given connection is used for all activities and the caller must not close it prematurely;
 * otherwise conn is not used.
 *
 * write(int) is not supported.
 */
public class JDBCOutputStreamWrapper extends OutputStream {

	static private int max_stream_chunk_size_bytes = 10000;

	static private int baos_init_size = 0x4000;

	static {
		DBProps prop = Manager.getDBProperties();

		String size = prop.getProperty("max_stream_chunk_size_bytes");
		if (size != null) {
			// A non-numeric value throws NumberFormatException here, inside class initialisation,
			// so the class fails to load; with no property the default of 10000 bytes stays.
			max_stream_chunk_size_bytes = Integer.parseInt(size);
		}

		if (LogService.out.debug)
			LogService.logDebug("UTIL",
							"FRAME_JDBC",
							"DEB_max_stream2",
							new Object[]{"" + max_stream_chunk_size_bytes});

		String tmp = prop.getProperty("baos_init_size");
		if (tmp != null) {
	    	baos_init_size = Integer.parseInt(tmp);
		}

		if (LogService.out.debug)
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_JDBCOutputStream2",
					new Object[]{""+baos_init_size});

	}

	private TranslateByteArrayOutputStream baos = null;
	private IJDBCOutputStream jdbc_out = null;

	private Connection conn = null;
	private PreparedStatement pstmt = null;
	private int pos = -1;

	private String guid = null;

	private boolean manageConnection = false;
	private boolean forceSameConnection = false;

	private long wf_id = -1;
	private boolean append = false;
	private JDBCBlobTable target = JDBCBlobTable.CONFIGURATION_DATA;
	private String referenceTable = "";
	private boolean trackBlob = false;
	private boolean isBlobTrackInserted = false;

	private boolean resetAutoCommit = false;

	/**
	 * Use anyplace you want to manage the pstmt/guid!
	 * Do not close the conn!
	 *
	 * @param conn
	 * @param pstmt
	 * @param pos
	 * @throws SQLException
	 */
	public JDBCOutputStreamWrapper(Connection conn, PreparedStatement pstmt, int pos) throws SQLException {
		this(conn, pstmt, pos, JDBCBlobTable.CONFIGURATION_DATA, "");

	}

	/**
	 * Use anyplace you want to manage the pstmt/guid!
	 * Do not close the conn!
	 *
	 * @param conn
	 * @param pstmt
	 * @param pos
	 * @throws SQLException
	 */
	public JDBCOutputStreamWrapper(Connection conn, PreparedStatement pstmt, int pos, JDBCBlobTable target, String referenceTable) throws SQLException {
		this.manageConnection=true;
		this.pstmt = pstmt;
		this.pos = pos;
		this.guid = BaseUtil.createGUID();
		// The token is bound to the caller's statement straight away, so the statement can run
		// before any data is written.
		pstmt.setString(this.pos, this.guid);

		this.target=target;
		this.referenceTable=referenceTable;

	}

	/**
	 * actuallyUseConnection == false ==> conn is not used.
	 *
	 * actuallyUseConnection == true ==> use conn in all activities.
	 *
	 * @param conn
	 * @param actuallyUseConnection
	 * @throws SQLException
	 */
	public JDBCOutputStreamWrapper(Connection conn, boolean actuallyUseConnection) throws SQLException {
		this(conn, actuallyUseConnection, JDBCBlobTable.CONFIGURATION_DATA, "");
	}

	/**
	 * actuallyUseConnection == false ==> conn is not used.
	 *
	 * actuallyUseConnection == true ==> use conn in all activities.
	 *
	 * @param conn
	 * @param actuallyUseConnection
	 * @throws SQLException
	 */
	public JDBCOutputStreamWrapper(Connection conn, boolean actuallyUseConnection, JDBCBlobTable target, String referenceTable) throws SQLException {
		if (actuallyUseConnection) {
			this.conn = conn;
			this.manageConnection=false;
			this.guid = BaseUtil.createGUID();
		} else {
			this.manageConnection=true;
			this.guid = BaseUtil.createGUID();
		}

		this.target=target;
		this.referenceTable=referenceTable;

	}

	/**
	 * actuallyUseConnection == false ==> conn is not used, unless forceSameConnection is true.
	 *
	 * actuallyUseConnection == true ==> use conn in all activities.
	 *
	 * forceSameConnection==true ==> conn is used in all activities and the flag is passed on
	 * to the IJDBCOutputStream.
	 *
	 * @param conn
	 * @param actuallyUseConnection
	 * @param target either {@link JDBCBlobTable table}
	 * @param referenceTable name of the referencing table
	 * @param forceSameConnection
	 * @throws SQLException
	 */
	public JDBCOutputStreamWrapper(Connection conn, boolean actuallyUseConnection
			, JDBCBlobTable target, String referenceTable
			, boolean forceSameConnection) throws SQLException {
		// forceSameConnection implies use of conn, so conn is kept even when actuallyUseConnection
		// is false.
		this(conn, actuallyUseConnection || forceSameConnection, target, referenceTable);
		this.forceSameConnection = forceSameConnection;
	}

	public JDBCOutputStreamWrapper(Connection conn) throws SQLException {
		this(conn, JDBCBlobTable.CONFIGURATION_DATA, "");
	}

	/**
	 * provide conn && id for last known usage.  This is dangerous and
	 * really only useful for apis that do not allow you
	 * to hang on to the OutputStreamWrapper.
	 *
	 * @param conn
	 * @param id : cache id from previous use
	 */
	public JDBCOutputStreamWrapper(Connection conn, String id, long wf_id, boolean checkGUIDExists) throws SQLException, IOException {
		this(conn, id, wf_id, checkGUIDExists, JDBCBlobTable.CONFIGURATION_DATA, "");
	}

	/**
	 * provide conn && id for last known usage.  This is dangerous and
	 * really only useful for apis that do not allow you
	 * to hang on to the OutputStreamWrapper.
	 *
	 * @param conn
	 * @param id : cache id from previous use
	 * @param wf_id : must match what was given before
	 * @param checkGUIDExists : if true the output stream for the id is opened right away
	 * @param target - where the data is to be stored, {@link JDBCBlobTable table}
	 * @param referenceTable - name of the referencing table
	 * @throws SQLException
	 */
	public JDBCOutputStreamWrapper(Connection conn, String id, long wf_id, boolean checkGUIDExists, JDBCBlobTable target, String referenceTable) throws SQLException, IOException {
		this.conn = conn;
		this.manageConnection=false;
		this.guid = id;
		this.wf_id = wf_id;
		this.append = true;

		this.target=target;
		this.referenceTable=referenceTable;

		if (checkGUIDExists) {
			IJDBCVarData inst = JDBCService.getVarDataInstance(conn);
			if (inst == null)
				throw new IOException("Unable to get VarDataInstance for this connection for wf id " + wf_id);
			// Opened here only when checkGUIDExists is true; otherwise the stream is created
			// lazily on spill or close, with append set so existing data for the token is
			// extended.
			this.jdbc_out = inst.getOutputStream(conn, guid, wf_id, append, checkGUIDExists, target, referenceTable, forceSameConnection);
		}
	}

	/**
	 * Create a new one to use by_example.
	 *
	 * @param conn
	 * @param target
	 * @param referenceTable
	 * @throws SQLException
	 */
	public JDBCOutputStreamWrapper(Connection conn, JDBCBlobTable target, String referenceTable) throws SQLException {
		this.manageConnection=true;
		this.guid = BaseUtil.createGUID();

		this.target=target;
		this.referenceTable=referenceTable;
	}

	/**
	 * For appending to the document of an existing token.
	 * @param token_id
	 * @throws SQLException
	 * */
	public JDBCOutputStreamWrapper(String token_id, long wf_id) throws SQLException {
		this(token_id, wf_id, JDBCBlobTable.CONFIGURATION_DATA, "");
	}

	/**
	 * For appending to the document of an existing token.
	 * @param token_id
	 * @param wf_id
	 * @param target  - where the data is to be stored, {@link JDBCBlobTable table}
	 * @param referenceTable - name of the referencing table
	 * @throws SQLException
	 */
	public JDBCOutputStreamWrapper(String token_id, long wf_id, JDBCBlobTable target, String referenceTable) throws SQLException {
		this.wf_id = wf_id;
		this.manageConnection=true;
		this.guid = token_id;
		this.append = true;
		this.target=target;
		this.referenceTable=referenceTable;
	}

	/**
	 * For appending to the document of an existing token.
	 * @param token_id
	 * @throws SQLException
	 */
	public JDBCOutputStreamWrapper(String token_id) throws SQLException {
		this.manageConnection=true;
		this.guid = token_id;
		this.append = true;
	}

	/**
	 * For appending to the document of an existing token.
	 * @param token_id
	 * @throws SQLException
	 */
	public JDBCOutputStreamWrapper(String token_id, JDBCBlobTable target, String referenceTable) throws SQLException {
		this.manageConnection=true;
		this.guid = token_id;
		this.append = true;
		this.target=target;
		this.referenceTable=referenceTable;
	}

	/**
	 * This constructor means data is stored in the CONFIGURATION_DATA table.
	 * @throws SQLException
	 */
	public JDBCOutputStreamWrapper() throws SQLException {
		this(JDBCBlobTable.CONFIGURATION_DATA, "");
	}

	/**
	 * Creates a new store without a wf_id.
	 *
	 * @param target
	 * @param referenceTable
	 * @throws SQLException
	 */
	public JDBCOutputStreamWrapper(JDBCBlobTable target, String referenceTable) throws SQLException {
		this.manageConnection=true;
		this.guid = BaseUtil.createGUID();

		this.target=target;
		this.referenceTable=referenceTable;
	}

	/**
	 * This constructor works in the use-by-example pattern.
	 * ie, you do:
	 *    - we use JDBCOutputStreamWrapper(wf_id=ctx.getWFId()
	 *    - wrapper.write(bytes)
	 *    - wrapper.close();
	 *    - wrapper.getToken() to get the String token under which the bytes were stored
	 */

	public JDBCOutputStreamWrapper(long wf_id) throws SQLException {
		this(wf_id, JDBCBlobTable.CONFIGURATION_DATA, "");
	}

	/**
	 * This constructor works in the use-by-example pattern.
	 * ie, you do:
	 *    - we use JDBCOutputStreamWrapper(wf_id=ctx.getWFId(), where=JDBCBlobTable.TRANSACTIONAL_DATA)
	 *    - wrapper.write(bytes)
	 *    - wrapper.close();
	 *    - wrapper.getToken() to get the String token under which the bytes were stored
	 * @param target
	 * @param referenceTable
	 * @throws SQLException
	 */
	public JDBCOutputStreamWrapper(long wf_id, JDBCBlobTable target, String referenceTable) throws SQLException {
		this.wf_id = wf_id;
		this.manageConnection=true;
		this.guid = BaseUtil.createGUID();

		this.target=target;
		this.referenceTable=referenceTable;
	}

	/**
	 * This constructor works in the use-by-example pattern.
	 * ie, you do:
	 *    - we use JDBCOutputStreamWrapper(wf_id=ctx.getWFId(), where=JDBCBlobTable.TRANSACTIONAL_DATA, blobTrack)
	 *    - wrapper.write(bytes)
	 *    - wrapper.close();
	 *    - wrapper.getToken() to get the String token under which the bytes were stored
	 * @param target
	 * @param referenceTable
	 * @throws SQLException if blobTrack==true and where!=TRANSACTIONAL_DATA
	 */
	public JDBCOutputStreamWrapper(long wf_id, JDBCBlobTable target, String referenceTable, boolean trackBlob) throws SQLException {
		this.wf_id = wf_id;
		this.manageConnection=false;
		this.guid = BaseUtil.createGUID();

		this.target=target;
		this.referenceTable=referenceTable;

		// Tracking rows apply only to TRANSACTIONAL_DATA; any other target is rejected before the
		// flag is kept.
		if(trackBlob && target != JDBCBlobTable.TRANSACTIONAL_DATA){
			throw new SQLException("blob tracking is not allowed for " + target.getTableName());
		}

		this.trackBlob=trackBlob;
	}
	/**
	 * Get this Wrapper's IJDBCOutputStream reference
	 */
	public IJDBCOutputStream getIJDBCOutputStream() {
		return jdbc_out;
	}

	/**
	 * Returns the token (guid) under which the data is stored.
	 * @return the guid
	 */
	public String getToken() {
		return guid;
	}

	/*
	 * @param b
	 * @throws IOException always
	 * @see java.io.OutputStream#write(int)
	 */
	public void write(int b) throws IOException {
		throw new IOException("write(int) not supported");

	}

	/*
	 * @param b
	 * @throws IOException
	 * @see java.io.OutputStream#write(byte[])
	 */
	public void write(byte[] b) throws IOException {
		this.write(b, 0, b.length);
	}

	/*
	 * @param b off len
	 * @throws IOException
	 * @see java.io.OutputStream#write(byte[], int, int)
	 */
	public void write(byte[] b, int off, int len) throws IOException {
		// Once spilled, every later write goes straight to the database stream, whatever its size.
		if (jdbc_out != null) {
			// Tracking is inserted at most once: insertIntoBlobTrack clears trackBlob after a
			// successful insert.
			if (trackBlob && jdbc_out.readyToWrite(len)) {
				insertIntoBlobTrack();
			}
			jdbc_out.write(b, off, len);
		}
		else if (len > max_stream_chunk_size_bytes) {
			// A single write larger than the limit skips the buffer entirely; anything already
			// buffered is flushed to the stream first so the byte order is kept.
			if (!JDBCExtension.allowLargeDocuments(wf_id))
				throw new IOException(" Document size=" + len +
						      " > max_stream_chunk_size_bytes=" + max_stream_chunk_size_bytes + " not supported in this mode");
			boolean connCreated = ensureConnection();
			try {
				if (LogService.out.debug)
					LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_JDBCOutputStream3", new Object[]{""+wf_id});

				IJDBCVarData inst = JDBCService.getVarDataInstance(this.conn);
				if (inst == null)
					throw new IOException("Unable to get VarDataInstance for this connection for wf id " + wf_id);
				jdbc_out = inst.getOutputStream(conn, guid, wf_id, append, false, target, referenceTable, forceSameConnection);
				// Size settings are handed over only when the stream is created, so setStoreSize and
				// setCurrentDocSize take effect only if called before the first spill.
				jdbc_out.setStoreSize(this.storeSize);
				jdbc_out.setCurrentDocSize(this.currentDocSize);
				// The buffered bytes must go out before b, otherwise the stored document would hold
				// this write ahead of earlier ones.
				if (baos != null) {
					if (trackBlob && jdbc_out.readyToWrite(baos.size())) {
						insertIntoBlobTrack();
					}
					jdbc_out.write(baos.getByteArray(), 0, baos.size());
					baos.close();
					baos = null;
				}

				if (trackBlob && jdbc_out.readyToWrite(len)) {
					insertIntoBlobTrack();
				}
				jdbc_out.write(b, off, len);
			} finally {
				// A connection borrowed by ensureConnection is returned right after the spill, also
				// when it fails; later writes go through jdbc_out without touching conn here.
				closeConnection(connCreated);
			}
		} else {
			if (baos == null) {
				if (LogService.out.debug)
					LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_ByteArrayOutputStream1", new Object[]{""+wf_id});
				baos = new TranslateByteArrayOutputStream(baos_init_size);
			}
			baos.write(b, off, len);

			// The check runs after the append, so the buffer can pass the limit by up to one
			// write: with a 10000 limit, 9000 buffered plus a 2000-byte write spills 11000 bytes
			// at once.
			if (baos.size() > max_stream_chunk_size_bytes) {
				if (!JDBCExtension.allowLargeDocuments(wf_id))
					throw new IOException(" Documents of this large size not supported in this mode");
				boolean connCreated = ensureConnection();
				try {
					IJDBCVarData inst = JDBCService.getVarDataInstance(this.conn);
					if (inst == null)
						throw new IOException("Unable to get VarDataInstance for this connection for wf "+wf_id);
					jdbc_out = inst.getOutputStream(conn, guid, wf_id, append, false, target, referenceTable, forceSameConnection);
					jdbc_out.setStoreSize(this.storeSize);
					jdbc_out.setCurrentDocSize(this.currentDocSize);
					if (trackBlob && jdbc_out.readyToWrite(baos.size())) {
						insertIntoBlobTrack();
					}
					jdbc_out.write(baos.getByteArray(), 0, baos.size());
					baos.reset();
					baos = null;
				} finally {
					closeConnection(connCreated);
				}
			}
		}

	}

	public void setBlobTracking(boolean trackBlob){
		this.trackBlob = trackBlob;
	}

	public boolean getBlobTracking(){
		return this.trackBlob;
	}

	private void insertIntoBlobTrack() throws IOException {
		if (jdbc_out == null) return;
		String sql = null;
		PreparedStatement ps = null;
	    boolean connCreated = ensureConnection();
		try {
	    	sql = JDBCService.getNamedSQL(conn, "doc_insertToBlobTrack");
	    	ps = conn.prepareStatement(sql);
	    	ps.setString(1, this.guid);
	    	ps.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
	    	JDBCService.executeUpdate(conn, ps);
	    	// Cleared only after the update succeeds, so a failed insert is retried on the next
	    	// qualifying write or on close.
	    	trackBlob = false;
	    	this.setBlobTrackInserted(true);
		} catch(SQLException e) {
			if (LogService.out.debug)
				LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_BlobTrackInsertErr",new Object[]{guid});
			throw new IOException(e.getMessage());
		} finally{
			if(ps != null){
				try{ps.close();} catch(SQLException e) { }
			}

			closeConnection(connCreated);
		}
	}

	/**
	 * Returns true only when this call opened the connection, so callers free only what they
	 * obtained. A failed lookup leaves conn null yet still returns true.
	 */
	private boolean ensureConnection() {
		if (this.conn == null) {
			try {
				this.conn = ColonyUtil.getConnectionForTable(target.getTableName(), "local_dbPool");
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}

	private void closeConnection(boolean connCreated) {
		if (connCreated) {
			if (this.conn != null) {
				// Setting conn to null lets the next ensureConnection borrow a fresh one instead
				// of reusing a freed connection.
				Conn.freeConnection(this.conn, "local_dbPool"); // you have to actually free it
				this.conn = null;
			}
		}
	}
	/**
	 * @throws IOException
	 * @see java.io.OutputStream#close()
	 */
	public void close() throws IOException {
		if (jdbc_out != null) {
			if (LogService.out.debug)
				LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_JDBCOutputStream4");
			// The tracking row is written only if the stream still holds data, so closing with
			// nothing pending adds no row.
			if (trackBlob && !jdbc_out.isEmptyBaos()) {
				insertIntoBlobTrack();
			}
			jdbc_out.close();
			if (manageConnection) {
				Conn.freeConnection(this.conn, "local_dbPool"); // you have to actually free it
			}
		} else if (baos != null && baos.size() == 0) {
			if (LogService.out.debug)
				LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_JDBCOutputStream11");
			if (manageConnection) {
				Conn.freeConnection(this.conn, "local_dbPool"); // you have to actually free it
			}
		} else {
		    boolean connCreated = ensureConnection();
		    try {
				if (LogService.out.debug)
					LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_JDBCOutputStream5");
				IJDBCVarData inst = JDBCService.getVarDataInstance(conn);
				if (inst == null)
					throw new IOException("Unable to get VarDataInstance for this connection");

				// baos can be null here when nothing was ever written; then no stream is opened and
				// nothing is stored.
				if(baos != null) {

					jdbc_out = inst.getOutputStream(conn, guid, wf_id, append, false, target, referenceTable, forceSameConnection);
					jdbc_out.setStoreSize(this.storeSize);
					jdbc_out.setCurrentDocSize(this.currentDocSize);
					if (trackBlob && jdbc_out.readyToWrite(baos.size())) {
						insertIntoBlobTrack();
					}
					jdbc_out.write(baos.getByteArray(), 0, baos.size());
					jdbc_out.close();
				}
		    } finally {
				closeConnection(connCreated);
		    }
		}
	}

	/*
	 * @see java.io.OutputStream#flush()
	 */
	public void flush() throws IOException {
	}

	/**
	 * Returns only data still buffered; after a spill to the database, or when nothing was
	 * written, this is null.
	 */
	public byte[] getBytes() {
		byte[] rgb = null;
		if (this.baos != null) {
		    rgb = this.baos.toByteArray();
		}
		return rgb;
	}

	/**
	 * Need alternate mechanism for force release of connection that lacks knowledge of the
	 * write behavior of the caller.
	 */

	public void freeManagedConnection() {
		// Frees conn without clearing it, so calling this and then close on a managed wrapper can
		// free the same connection twice.
		if (manageConnection) {
			if (conn != null) {
				Conn.freeConnection(conn, "local_dbPool");
			}
		}
	}
	/**
	 * @return the isBlobTrackInserted
	 */
	public boolean isBlobTrackInserted() {
		return isBlobTrackInserted;
	}
	/**
	 * @param isBlobTrackInserted the isBlobTrackInserted to set
	 */
	public void setBlobTrackInserted(boolean isBlobTrackInserted) {
		this.isBlobTrackInserted = isBlobTrackInserted;
	}
	public void setConnection(Connection conn) {
		this.conn = conn;
	}
	public boolean isDataWrittne() {
		if (jdbc_out != null)
			return jdbc_out.isDataWritten();
		return false;
	}

	boolean storeSize = false;
	private long currentDocSize = 0;
	public long getCurrentDocSize() {
		return currentDocSize;
	}
	public void setCurrentDocSize(long currentDocSize) {
		this.currentDocSize = currentDocSize;
	}
	public void setStoreSize(boolean storeSize) {
		this.storeSize = storeSize;
	}
	public boolean getStoreSize() {
		return storeSize;
	}

}
