/*
 * Stores byte arrays and Java-serialized objects in JDBC blob tables under a GUID, which the
 * owning row keeps in an ordinary string column, and is the abstract base that vendor subclasses
 * extend with schema, DDL and index-maintenance operations. Writers optionally gzip the bytes and
 * split them into pages of getBlobPageSize() bytes, one row per page with DATA_ID, PAGE_INDEX,
 * DATA_TYPE, DATA_OBJECT and a reference table, where DATA_TYPE is a sum of the *_FLAG bit values.
 * Readers select the pages for a GUID, reassemble them in PAGE_INDEX order in rebuildBlob and undo
 * compression according to the same bits tested with isOn. A lookup falls back from the requested
 * table to its restore table and, outside colony mode, to the other blob table. Limits come from
 * the static jdbcService properties and from the JDBCProps set through setJDBCProps, which must be
 * set before an insert hits an SQLException because that error handling reads the vendor from it.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.translator.externalinterfaces.IJDBCProps;
import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Abstract so that each database vendor supplies its own metadata, DDL and maintenance queries,
 * while the blob paging, compression and lookup logic here is shared by all of them.
 */
public abstract class IJDBCVarData
{
	/**
	 * Upper limit in bytes for a page bound through setBinaryStream and for the page size returned
	 * by getBlobPageSize; the default -1 turns both checks off. Set from the jdbcService property
	 * max_blob_size_bytes in the static block.
	 */
	protected static int max_blob_size_bytes = -1;
	/**
	 * Largest stream blob that rebuildBlob will assemble in memory, compared against page count
	 * times page size; defaults to 5,120,000 bytes (5000 * 1024) and can be overridden by the
	 * property max_stream_to_inmemory.
	 */
	protected static int max_stream_to_inmemory = 5000 * 1024;
	/**
	 * Buffer size for each read and write step in compress and decompress.
	 */
	public static final int sChunk = 8192;
	private static final transient boolean DEBUG = false;
	/**
	 * The *_MASK values are bit positions for isOn rather than bit values: COMPRESSED_MASK 1 tests
	 * bit 1 and STREAM_MASK 3 tests bit 3.
	 */
	public static final int RAW_MASK = 0; // 00000000
	public static final int COMPRESSED_MASK = 1; // 00000001
	public static final int ENCRYPTED_MASK = 2; // 00000010
	public static final int STREAM_MASK = 3; // 00000011

	/**
	 * The *_FLAG values are the bit values added into DATA_TYPE, each 2 raised to its mask: RAW 0,
	 * COMPRESSED 2, ENCRYPTED 4, STREAM 8. A compressed stream page is therefore stored with type
	 * 8 + 2 = 10.
	 */
	public static final int RAW_FLAG = 0;
	public static final int COMPRESSED_FLAG = (calcFlagValue(COMPRESSED_MASK));
	public static final int ENCRYPTED_FLAG = (calcFlagValue(ENCRYPTED_MASK));
	public static final int STREAM_FLAG = (calcFlagValue(STREAM_MASK));

	/**
	 * Cap on the number of GUIDs that moveBlob and copyBlob put into one IN list; a longer list is
	 * rejected with an SQLException rather than split.
	 */
	public static final int MAX_WHERE_IDS = 200;
	/**
	 * Pool name read from the dbPool property on the first copyBlob call and kept in this static
	 * field from then on.
	 */
	private static String dbPoolName = null;
	/**
	 * Name of the named SQL statement fetched by copyBlob; the three VARIABLE_* keys below carry
	 * the destination table, the source table and the quoted id list into it.
	 */
	private static final String COPYBLOB_SQL = "copyBlob";
	private static final String DESTTABLE_VAR = "VARIABLE_DESTTABLE_VARIABLE";
	private static final String SRCTABLE_VAR = "VARIABLE_SRCTABLE_VARIABLE";
	private static final String DATAIDS_VAR = "VARIABLE_DATAIDS_VARIABLE";
	
	public static final int ORACLE_STATISTICS_PERCENT	= 10;

	/**
	 * Per-instance settings: page size, compression switch, vendor and the retry limit for error
	 * 8177 are read from it. When it is null the page size falls back to 1,024,000 bytes and
	 * compression stays off.
	 */
	protected JDBCProps props = null;

	// Property initialization
	static
	{
		// Runs once when the class is loaded. A non-numeric property value makes Integer.parseInt
		// throw, which fails class initialization.
		Properties prop = Manager.getProperties("jdbcService");
		String tmp = null;
		tmp = prop.getProperty("max_blob_size_bytes");
		if ( tmp != null )
			max_blob_size_bytes = Integer.parseInt(tmp);
		tmp = prop.getProperty("max_stream_to_inmemory");
		if ( tmp != null )
			max_stream_to_inmemory = Integer.parseInt(tmp);
	}

	public JDBCProps getJDBCProps()
	{
		return props;
	}

	public void setJDBCProps(JDBCProps newProps)
	{
		props = newProps;
	}

	/**
	 * Starts from 1,024,000 bytes, replaces that with props.blobPageSize when props is set, then
	 * caps it at max_blob_size_bytes when that limit is non-negative, logging an error each time
	 * the cap applies. For example a configured 2,000,000 with a limit of 1,000,000 yields
	 * 1,000,000. The page writers and rebuildBlob all call this, so writers and readers need the
	 * same value for multi-page blobs to reassemble.
	 */
	public int getBlobPageSize()
	{
		int blobPageSize = 1024000;
		if ( props != null )
		{
			blobPageSize = props.blobPageSize;
		}
        if ((max_blob_size_bytes >= 0) && (blobPageSize > max_blob_size_bytes))
        {
            blobPageSize = max_blob_size_bytes;
            LogService.logError("UTIL", "FRAME_JDBC", "ERR_JDBCService_IJDBCVarData", new Object[] { blobPageSize+"" });
        }
        return blobPageSize;
    }
	
	/**
	 * Returns props.compressBlob, or false when props is not set; each write path asks once per
	 * call.
	 */
	public boolean compressBlob()
	{
		boolean compressBlob = false;
		if ( props != null )
		{
			compressBlob = props.compressBlob;
		}
		return compressBlob;
	}

    /**
     * Rejects a page longer than max_blob_size_bytes before anything is bound; a negative limit
     * accepts any length.
     */
    protected void setBinaryStream (int index, InputStream is, int length, PreparedStatement image_pstmt) throws SQLException {
        if ((max_blob_size_bytes >= 0) && (length > max_blob_size_bytes)) {
            throw new SQLException("Blob size exceeds maximum size of "+max_blob_size_bytes);
        }
        image_pstmt.setBinaryStream(index, is, length);
    }
    
    /**
     * Stores data in CONFIGURATION_DATA with an empty reference table and binds only the new GUID
     * into the caller's statement.
     */
    public void setBlob(Connection con, PreparedStatement pstmt, int pos, byte[] data) throws SQLException
	{
		setBlob(con, pstmt, pos, data, JDBCBlobTable.CONFIGURATION_DATA, "");
	}

	/**
	 * Null or empty data binds SQL NULL and writes no blob rows. Otherwise a fresh GUID is made,
	 * the pages are inserted first and only then is the GUID bound, so a failed insert throws with
	 * the caller's parameter still unset. The page rows carry wf_id -1.
	 */
	public void setBlob(Connection con, PreparedStatement pstmt, int pos, byte[] data, JDBCBlobTable target, String referenceTable) throws SQLException
	{
		if ( data == null || data.length == 0 )
		{
			pstmt.setString(pos, null);
		}     
		else
		{
			String guid = BaseUtil.createGUID();
			insertBlob(con, guid, data, target, referenceTable);
			pstmt.setString(pos, guid);
		}
	}

	/**
	 * Same as the CONFIGURATION_DATA overload without wf_id, except that the page rows are tagged
	 * with wf_id.
	 */
	public void setBlob(Connection con, PreparedStatement pstmt, int pos, byte[] data, long wf_id) throws SQLException
	{
		setBlob(con, pstmt, pos, data, wf_id, JDBCBlobTable.CONFIGURATION_DATA, "");
	}

	/**
	 * Like the overload without wf_id: empty data binds NULL, otherwise the pages are written
	 * under a new GUID carrying wf_id before the GUID is bound.
	 */
	public void setBlob(Connection con, PreparedStatement pstmt, int pos, byte[] data, long wf_id, JDBCBlobTable target, String referenceTable) throws SQLException
	{
		if ( data == null || data.length == 0 )
		{
			pstmt.setString(pos, null);
		}     
		else
		{
			String guid = BaseUtil.createGUID();
			insertBlob(con, guid, data, wf_id, target, referenceTable);
			pstmt.setString(pos, guid);
		}
	}

	public boolean insertBlob(Connection con, String guid, byte[] data) throws SQLException
	{
		return insertBlob(con, guid, data, JDBCBlobTable.CONFIGURATION_DATA, "");
	}

	public boolean insertBlob(Connection con, String guid, byte[] data, JDBCBlobTable target, String referenceTable) throws SQLException
	{
		// wf_id -1 is written into each page row when the caller has none.
		return insertBlob(con, guid, data, -1, target, referenceTable);
	}

	public boolean insertBlob(Connection con, String guid, byte[] data, long wf_id) throws SQLException
	{
		return insertBlob(con, guid, data, wf_id, JDBCBlobTable.CONFIGURATION_DATA, "");
	}

    /**
     * Reads the column value itself as bytes, unlike getBlob(Connection, ...), which treats the
     * column as a GUID pointing into the blob tables.
     */
    public byte[] getBlob (ResultSet oResults, int iParam) throws SQLException
    {
        return oResults.getBytes(iParam);
    }

    public String getClob (ResultSet oResults, int iParam) throws SQLException
    {
        return oResults.getString(iParam);  
    }
       
    /**
     * Binds the bytes inline in the caller's statement instead of the blob tables; blobData must
     * not be null because its length is read.
     */
    public void setBlob(PreparedStatement oStmt, int iParam, byte [] blobData) throws SQLException
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(blobData);
        oStmt.setBinaryStream(iParam, bais, blobData.length);        
    }  
    
    
    public InputStream getBinaryStream(ResultSet oResult, int iParam) throws SQLException
    {
       return oResult.getBinaryStream(iParam);
    }
    
    public Reader getCharacterStream(ResultSet oResult, int iParam) throws SQLException
    {
       return oResult.getCharacterStream(iParam);
    }

    /**
     * Binds the bytes inline and executes the caller's statement at once, returning the driver's
     * update count; the statement stays open for the caller.
     */
    public int insertBlob(PreparedStatement oStmt, int iParam, byte [] blobData) throws SQLException
    {
        int affectedRows = 0;
        ByteArrayInputStream bais = new ByteArrayInputStream(blobData);
        oStmt.setBinaryStream(iParam, bais, blobData.length);        
        affectedRows = oStmt.executeUpdate();            
        return affectedRows;
    }
    
    public void setClob(PreparedStatement oStmt, int iParam, String clobData) throws SQLException
    {
       oStmt.setString(iParam, clobData);
    }
    
    public void setClobAsCharacterStream(PreparedStatement oStmt, int parameterIndex, Reader reader, int length) throws SQLException
    {
       oStmt.setCharacterStream(parameterIndex, reader, length);
    }

    public void setBlobAsBinaryStream(PreparedStatement oStmt, int parameterIndex, InputStream inputStream, int length) throws SQLException
    {
       oStmt.setBinaryStream(parameterIndex, inputStream, length);
    }

    /**
     * Binds the string and executes at once, returning the update count; the statement stays open
     * for the caller.
     */
    public int insertClob(PreparedStatement oStmt, int iParam, String clobData) throws SQLException
    {
       int nAffectedRows = 0;
       oStmt.setString(iParam, clobData);
       nAffectedRows = oStmt.executeUpdate();         
       return nAffectedRows;
    }

    /**
     * Performs the same steps as insertBlob(PreparedStatement, ...); whether a row is inserted or
     * updated depends only on the caller's SQL.
     */
    public int updateBlob(PreparedStatement oStmt, int iParam, byte [] blobData) throws SQLException
    {
        int affectedRows = 0;
        ByteArrayInputStream bais = new ByteArrayInputStream(blobData);
        oStmt.setBinaryStream(iParam, bais, blobData.length);        
        affectedRows = oStmt.executeUpdate();            
        return affectedRows;
    }
    
    public int updateClob(PreparedStatement oStmt, int iParam, String strClobData) throws SQLException
    {
      int nAffectedRows = 0;
   
      oStmt.setString(iParam, strClobData);    
      nAffectedRows = oStmt.executeUpdate();
      return nAffectedRows;      
    }
    
	/**
	 * Resolves the enum to its table name and continues in the table-name overload below.
	 */
	public boolean insertBlob(Connection con, String guid, byte[] blob, long wf_id, JDBCBlobTable target, String referenceTable) throws SQLException
	{
		return insertBlob(con, guid, target.getTableName(), referenceTable, blob, wf_id);
	}

	/**
	 * Writes with an empty reference table.
	 */
	public boolean insertBlob(Connection con, String guid, String tableName, byte[] blob, long wf_id) throws SQLException
	{
		return insertBlob(con, guid, tableName, "", blob, wf_id);
	}

	/**
	 * Writes a whole blob as numbered pages under one GUID and returns true; a null or empty table
	 * name writes nothing and still returns true, and empty data writes no row. When compression
	 * is on, the gzip result is kept only if strictly smaller than the input, so every page row
	 * gets DATA_TYPE 2 for a compressed blob and 0 otherwise. Compression covers the whole blob,
	 * so rebuildBlob joins the pages first and decompresses once.
	 */
	public boolean insertBlob(Connection con, String guid, String tableName, String referenceTable, byte[] blob, long wf_id) throws SQLException
	{
		PreparedStatement image_pstmt = null;
		ResultSet rs = null;
		ByteArrayInputStream bais = null;
		int start = 0;
		int pageSize = 0;
		int pageIndex = 0;
		int blobPageSize = getBlobPageSize();
		boolean compressBlob = compressBlob();
		byte[] data = blob;
		int type = RAW_FLAG;

		// Counts attempts for the whole blob, not per page, so max8177RetryCount bounds the total
		// retries across all pages.
		int tryCount = 0;
		if ( tableName != null && tableName.length() > 0 )
		{
			try
			{
				if ( compressBlob )
				{
					// A null result signals an IOException inside compress.
					data = compress(blob);
					if ( data == null )
					{
						throw new SQLException("Failed to compress BLOB");
					}
					else if ( data.length >= blob.length )
					{
						// Compression did not shrink the data, so the raw bytes are stored and the
						// type stays RAW_FLAG.
						data = blob;
					}
					else
					{
						// Marks the whole blob as compressed; the same type goes into every page
						// row.
						type = type + COMPRESSED_FLAG;
					}
				}
				else
				{
					data = blob;
				}

				// The table name is concatenated into the SQL text while all row values are bound
				// as parameters.
				image_pstmt = JDBCService.prepareStatement(con, "insert into " + tableName +
						" (DATA_ID, PAGE_INDEX, DATA_TYPE," + 
						"DATA_OBJECT,WF_ID, REFERENCE_TABLE) values(?,?,?,?,?,?)");

				start = 0;

				// Pages are cut at blobPageSize: for 2,500,000 bytes and a 1,024,000-byte page the
				// rows get PAGE_INDEX 0, 1 and 2 with 1,024,000, 1,024,000 and 452,000 bytes.
				while (start < data.length)
				{
					// Clears the previous page's bindings so each row starts from a fresh
					// parameter set.
					image_pstmt.clearParameters();
					image_pstmt.setString(1, guid);

					pageSize = blobPageSize;
					if ( (start + blobPageSize) > data.length )
					{
						pageSize = data.length - start;
					}

					// Cannot happen while start < data.length and the page size is positive; with
					// a zero or negative page size it stops the loop instead of spinning forever.
					if ( pageSize <= 0 )
					{
						if (LogService.out.debug)
							LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_length_pageSize1",
                                new Object[] {pageSize+""});
						break;
					}

					// pageIndex advances only when a page is bound, so indices run contiguously
					// from 0.
					image_pstmt.setInt(2, pageIndex++);
					image_pstmt.setInt(3, type);
					// The stream reads the page in place without copying, and its mark starts at
					// the page start, which is where bais.reset() rewinds to before a retry.
					bais = new ByteArrayInputStream(data, start, pageSize);
                    // Goes through setBinaryStream so each page is checked against
                    // max_blob_size_bytes.
                    setBinaryStream(4, bais, pageSize, image_pstmt);                    
					image_pstmt.setLong(5, wf_id);
					image_pstmt.setString(6, referenceTable);

					// Runs the same bound row until it succeeds, retries on error 8177 for the
					// ORACLE8 and ORACLE9 vendors, and rethrows any other error.
					while (true)
					{
						tryCount = tryCount + 1;
						try
						{
							image_pstmt.executeUpdate();
						}
						catch (SQLException sqe)
						{
							int ec = sqe.getErrorCode();
							// For MySQL error code 1213 the code runs SHOW INNODB STATUS on the
							// same connection and keeps that statement and its result set for the
							// finally block; the error is not an 8177, so it still reaches the
							// throw below.
							if (props.dbVendor == IJDBCProps.MYSQL && ec == 1213)
							{
								image_pstmt = JDBCService.prepareStatement(con, "SHOW INNODB STATUS");
								rs = image_pstmt.executeQuery();
							}

							// Retry on serialization failure (error 8177)
							if ((props.dbVendor == IJDBCProps.ORACLE8
								||props.dbVendor == IJDBCProps.ORACLE9)
							   && ec == 8177)
							{
								// Rewind the stream before retrying.
								bais.reset();
								
								// Logs the exception only on every 100th attempt, such as attempts
								// 100 and 200, so a long retry run does not flood the log.
								if (tryCount%100 == 0)
									LogService.logException("UTIL", "FRAME_JDBC", "ERR_IJDBCVarData_insertBlob", new Object[] { "" + tryCount }, sqe);
								if ( LogService.out.debug )
									LogService.logDebug("UTIL", "FRAME_JDBC", "ERR_IJDBCVarData_insertBlob1", new Object[] { "" + tryCount });

								// A limit of -1 retries without bound; with a limit of 5, attempts
								// 1 to 4 retry and a failing fifth attempt falls through and
								// rethrows.
								if ( props.max8177RetryCount == -1 || tryCount < props.max8177RetryCount )
								{
									continue;
								}
							}

							throw sqe;
						}

						if (bais != null)
						{
							bais.close();
						}
						// Advances to the next page only after a successful insert.
						start = start + pageSize;
						break;
					}
				}
			}
			catch (SQLException e)
			{
				// Each SQL failure is logged once here and rethrown unchanged.
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP12", e);
				throw e;
			}
			catch (IOException ioe)
			{
				// The IOException declared by closing the page stream is converted so callers only
				// see SQLException.
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP13", ioe);
				throw new SQLException(ioe.toString());
			}
			finally
			{
				// Closes the status query's result set and the current statement; a failure here
				// is only logged, so it does not replace an exception already in flight.
				try
				{
					if ( rs != null )
					{
						rs.close();
					}
					if ( image_pstmt != null )
					{
						image_pstmt.close();
					}
				}
				catch ( SQLException ee )
				{
					LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP14", ee);
				}

				try
				{
					if (bais != null)
					{
						bais.close();
					}
				}
				catch (IOException e)
				{
					LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP15", e);
				}
			}
		}

		// Returns true on every path that does not throw.
		return true;
	}

	public boolean insertBlob(Connection con, String guid, String tableName, String referenceTable, int page, byte[] blob, int start, int length, long wf_id) throws SQLException
	{
        // The literal -1 is an int, so Java resolves this call to the forceType overload rather
        // than the long docSize one; -1 there means no forced type.
        return insertBlob(con, guid, tableName, referenceTable, page, blob, start, length, wf_id, -1);
	}

	/**
	 * Writes one page for a stream that records the document size. docSize is the running total
	 * of bytes stored so far; the page tables hold no size column, so the stream keeps the total
	 * (IJDBCOutputStream.getCurrentDocSize) for the document record and the page is written as usual.
	 */
	public boolean insertBlob(Connection con, String guid, String tableName, String referenceTable, int page, byte[] blob, int start, int length, long wf_id, long docSize) throws SQLException
	{
		// docSize is dropped: the call goes through the nine-argument overload and so ends in the
		// forceType overload with -1.
		return insertBlob(con, guid, tableName, referenceTable, page, blob, start, length, wf_id);
	}

	/**
	 * Writes a single page at the caller's PAGE_INDEX with DATA_TYPE starting at STREAM_FLAG (8).
	 * Unlike the whole-blob writer, the page is compressed on its own and the compressed form is
	 * kept even when it is not smaller, giving type 10, and rebuildBlob decompresses each such
	 * page separately. A null or empty table name writes nothing and returns true.
	 */
	public boolean insertBlob(Connection con, String guid, String tableName, String referenceTable, int page, byte[] blob, int start, int length, long wf_id, int forceType) throws SQLException
	{
		if (LogService.out.debug)
            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_IJDBCVarData",
                                new Object[] {guid+"", tableName+"", page+"", start+"", blob.length+""});
		
        PreparedStatement image_pstmt = null;
        ResultSet rs = null;
        ByteArrayInputStream bais = null;
		boolean compressBlob = compressBlob();
		byte[] data = blob;
		int type = STREAM_FLAG;
		int tryCount = 0;

		int mystart = start;
		int mylength = length;

		if ((tableName != null) && (tableName.length() != 0))
        {
			// A forced type, as passed by setRawBytes, writes the bytes as given under that
			// DATA_TYPE and turns compression off, so a copied page keeps its stored form.
			if (forceType != -1) {
				compressBlob = false;
				type = forceType;
			}
	        try
	        {
				if ( compressBlob )
				{
					// Compresses only the slice start to start+length; the result begins at offset
					// 0, hence the reset offset and length below.
					data = compress(blob, start, length);
					if ( data == null )
					{
						throw new SQLException("Failed to compress BLOB");
					}
					else
					{
						type = type + COMPRESSED_FLAG;						
						mystart = 0;  // reset start
						mylength = data.length; // reset length
					}
				}
				else
				{
					data = blob;
				}

	            image_pstmt = JDBCService.prepareStatement(con, "insert into " + tableName +
	                " (DATA_ID, PAGE_INDEX, DATA_TYPE," +
					"DATA_OBJECT, WF_ID, REFERENCE_TABLE) values(?,?,?,?,?,?)");

	            image_pstmt.setString(1, guid);
	            image_pstmt.setInt(2, page);
				image_pstmt.setInt(3, type);
	            bais = new ByteArrayInputStream(data, mystart, mylength);
	            // Binds directly on the statement, so the max_blob_size_bytes check in
	            // setBinaryStream is not applied to these pages.
	            image_pstmt.setBinaryStream(4, bais, mylength);
	            image_pstmt.setLong(5, wf_id);
	            image_pstmt.setString(6, referenceTable);

	            // Same retry rules as the whole-blob writer, except that success breaks out at
	            // once; since each call writes one page, tryCount restarts for every page.
	            while (true)
            	{
					tryCount = tryCount + 1;
	                try
					{
		                image_pstmt.executeUpdate();
		                break;
					}
	                catch (SQLException sqe)
					{
                       int ec = sqe.getErrorCode();
					    if (props.dbVendor == IJDBCProps.MYSQL && ec == 1213)
					    {
                            image_pstmt = JDBCService.prepareStatement(con, "SHOW INNODB STATUS");
                            rs = image_pstmt.executeQuery();
				        }

					    // Retry on serialization failure (error 8177)
					    if ((props.dbVendor == IJDBCProps.ORACLE8
					       ||props.dbVendor == IJDBCProps.ORACLE9) && ec == 8177)
					    {
					    	// Rewind the stream before retrying.
							bais.reset();
							
					    	if (tryCount%100 == 0)
					    		LogService.logException("UTIL", "FRAME_JDBC", "ERR_IJDBCVarData_insertBlob2", new Object[] { "" + tryCount }, sqe);
							if ( LogService.logOn(LogService.LOG_DEBUG) )
							{
								if ( LogService.out.debug )
				            		LogService.logDebug("UTIL", "FRAME_JDBC", "ERR_IJDBCVarData_insertBlob3", new Object[] { "" + tryCount });
			            	}

						    if ( props.max8177RetryCount == -1 || tryCount < props.max8177RetryCount )
						    {
							    continue;
						    }
	                       }

				        throw sqe;
	                }
    	        }
	        }
	        catch (SQLException e)
	        {
				// Logged and rethrown unchanged; this path has no IOException handler because no
				// stream is closed here.
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP16", e);
	            throw e;
	        }
	        finally
	        {
	            try
	            {
					if ( rs != null )
				        rs.close();

	                if ( image_pstmt != null )
	                    image_pstmt.close();
	            }
	            catch (SQLException ee)
	            {
					LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP17", ee);
	            }
	        }
	    }

        return true;
    }

	/**
	 * Adds every page of one blob to a JDBC batch instead of executing it, and returns the
	 * statement so the caller can add more blobs and then run executeBatch. Pass null to have a
	 * statement prepared for tableName; its column list has no WF_ID. The caller owns the returned
	 * statement and must execute and close it. A null or empty table name returns the argument
	 * unchanged, possibly null.
	 */
	public PreparedStatement insertBlobBatch(Connection con, PreparedStatement image_pstmt, String guid, String tableName, String referenceTable, byte[] blob) throws SQLException
	{
		ByteArrayInputStream bais = null;
		int start = 0;
		int pageSize = 0;
		int pageIndex = 0;
		int blobPageSize = getBlobPageSize();
		boolean compressBlob = compressBlob();
		byte[] data = blob;
		int type = RAW_FLAG;

		if ( tableName != null && tableName.length() > 0 )
		{
			try
			{
				if ( compressBlob )
				{
					data = compress(blob);
					if ( data == null )
					{
						throw new SQLException("Failed to compress BLOB");
					}
					else if ( data.length >= blob.length )
					{
						data = blob;
					}
					else
					{
						type = type + COMPRESSED_FLAG;
					}
				}
				else
				{
					data = blob;
				}

				// A statement passed in is reused as it is and only its parameters are rebound, so
				// it must be the same five-parameter insert for the same table.
				if ( image_pstmt == null )
				{
					image_pstmt = con.prepareStatement("insert into " + tableName +
							" (DATA_ID, PAGE_INDEX, DATA_TYPE, DATA_OBJECT, REFERENCE_TABLE)" +
							" values(?,?,?,?,?)");
				}

				start = 0;

				while (start < data.length)
				{
					image_pstmt.setString(1, guid);

					pageSize = blobPageSize;
					if ( (start + blobPageSize) > data.length )
					{
						pageSize = data.length - start;
					}

					if ( pageSize <= 0 )
					{
						if (LogService.out.debug)
						{
                            LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_length_pageSize11",
                                new Object[] {pageSize+""});
                        }
						// Returns early with the pages already batched; this only happens with a
						// non-positive page size.
						return image_pstmt;
					}

					image_pstmt.setInt(2, pageIndex++);
					image_pstmt.setInt(3, type);
					bais = new ByteArrayInputStream(data, start, pageSize);
					setBinaryStream(4, bais, pageSize, image_pstmt);					
					image_pstmt.setString(5, referenceTable);
					// Nothing reaches the database here; problems with these rows surface only
					// when the caller executes the batch.
					image_pstmt.addBatch();

					if (bais != null)
					{
						bais.close();
					}

					start = start + pageSize;
				}
				return image_pstmt;
			}
			catch (SQLException e)
			{
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP18", e);
				throw e;
			}
			catch (IOException ioe)
			{
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP19", ioe);
				throw new SQLException(ioe.toString());
			}
		}

		return image_pstmt;
	}

	/**
	 * data must not be null, as its length is read.
	 */
	public byte[] compress(byte[] data)
	{
		return compress(data, 0, data.length);
	}

	/**
	 * Gzips data[offset, offset+len) in 8192-byte chunks and returns the compressed bytes, or null
	 * after an IOException. The output buffer is presized to len, the uncompressed size.
	 */
	public byte[] compress(byte[] data, int offset, int len)
	{
		GZIPOutputStream zipout = null;
		ByteArrayOutputStream out = null;
		ByteArrayInputStream in = null;
		byte[] zData = null;
		byte[] buffer = new byte[sChunk];
		int length = 0;

		try
		{
			in = new ByteArrayInputStream(data, offset, len);
			out = new ByteArrayOutputStream(len);
			zipout = new GZIPOutputStream(out);

			while ((length = in.read(buffer, 0, sChunk)) != -1)
			{
				zipout.write(buffer, 0, length);
			}
			zipout.flush();
			// Closing the gzip stream writes its trailer, so it has to happen before toByteArray;
			// without it the result could not be decompressed.
			zipout.close();
			out.flush();
			zData = out.toByteArray();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			if ( LogService.out.debug )
				LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_GZIPOutStream");
			zData = null;
		}
		finally
		{
			try
			{
				if ( in != null )
				{
					in.close();
				}
				if ( out != null )
				{
					out.close();
				}
				if ( zipout != null )
				{
					zipout.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return zData;
	}

	/**
	 * Gunzips the whole array and returns the result, or null when the input is not valid or
	 * complete gzip data. On failure it logs the compressed length together with the output of
	 * BaseUtil.dumpIt for the input.
	 */
	public byte[] decompress(byte[] zData)
	{
		GZIPInputStream zipin = null;
		ByteArrayOutputStream out = null;
		ByteArrayInputStream in = null;
		byte[] data = null;
		byte[] buffer = new byte[sChunk];
		int length = 0;

		try
		{
			out = new ByteArrayOutputStream();
			in = new ByteArrayInputStream(zData);
			zipin = new GZIPInputStream(in);
			
			while ((length = zipin.read(buffer, 0, sChunk)) != -1)
			{
				out.write(buffer, 0, length); 
			}
			out.flush();
			data = out.toByteArray();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			LogService.logError("UTIL", "FRAME_JDBC", "DEB_GZIPOutStream1");
			LogService.log("\n<compressedData length = " + zData.length + ">\n" + BaseUtil.dumpIt(zData, zData.length, "") + "\n" + "</compressedData>");
			data = null;
		}
		finally
		{
			try
			{
				if ( out != null )
				{
					out.close();
				}
				if ( in != null )
				{
					in.close();
				}
				if ( zipin != null )
				{
					zipin.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * Reads the GUID from the given column and deletes that blob from TRANSACTIONAL_DATA, or from
	 * CONFIGURATION_DATA if nothing matched there.
	 */
	protected void deleteBlob(Connection con, ResultSet rs, int pos) throws SQLException
	{
		deleteBlob(con, rs, pos, JDBCBlobTable.TRANSACTIONAL_DATA);
	}

	protected void deleteBlob(Connection con, ResultSet rs, int pos, JDBCBlobTable target) throws SQLException
	{
		String guid = rs.getString(pos);
		deleteBlob(con, guid, target);
	}

	protected boolean deleteBlob(Connection con, String guid) throws SQLException
	{
		return deleteBlob(con, guid, JDBCBlobTable.TRANSACTIONAL_DATA);
	}

	/**
	 * Deletes all pages of guid from the target table. When no row matched, it deletes from the
	 * other blob table instead, and any target other than TRANSACTIONAL_DATA switches to
	 * TRANSACTIONAL_DATA. Restore tables are never touched, and the method returns true whether or
	 * not anything was deleted.
	 */
	protected boolean deleteBlob(Connection con, String guid, JDBCBlobTable target) throws SQLException
	{
		PreparedStatement image_pstmt = null;

		try
		{
			image_pstmt = con.prepareStatement("DELETE FROM " + target.getTableName() + " WHERE DATA_ID=?");
			image_pstmt.setString(1, guid);
			int i = JDBCService.executeUpdate(con, image_pstmt);

			// Nothing deleted: try the other blob table.
			if ( i == 0 )
			{
				// The first statement is closed before the variable is reused; the finally block
				// closes the second one.
				image_pstmt.close();
				if ( target == JDBCBlobTable.TRANSACTIONAL_DATA )
				{
					image_pstmt = con.prepareStatement("DELETE FROM " + JDBCBlobTable.CONFIGURATION_DATA.getTableName() + " WHERE DATA_ID=?");
				}
				else
				{
					image_pstmt = con.prepareStatement("DELETE FROM " + JDBCBlobTable.TRANSACTIONAL_DATA.getTableName() + " WHERE DATA_ID=?");
				}
				image_pstmt.setString(1, guid);
				JDBCService.executeUpdate(con, image_pstmt);
			}
		}
		catch (SQLException e)
		{
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP20", e);
			throw e;
		}
		finally
		{
			try
			{
				if ( image_pstmt != null )
				{
					image_pstmt.close();
				}
			}
			catch (SQLException ee)
			{
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP21", ee);
			}
		}
		return true;
	}

	public void updateBlob(Connection con, String guid, byte[] data) throws SQLException
	{
		updateBlob(con, guid, data, JDBCBlobTable.CONFIGURATION_DATA, "");
	}

	/**
	 * Replaces the content under the same GUID by deleting every page and inserting anew, so the
	 * old page count does not matter. Both steps run on the caller's connection and commit
	 * together only if its transaction settings make them do so.
	 */
	public void updateBlob(Connection con, String guid, byte[] data, JDBCBlobTable target, String referenceTable) throws SQLException
	{
		deleteBlob(con, guid, target);
		// The new pages carry wf_id -1 whatever the deleted pages held.
		insertBlob(con, guid, data, -1, target, referenceTable);
	}

	public void updateBlob(Connection con, String guid, byte[] data, long wf_id, JDBCBlobTable target, String referenceTable) throws SQLException
	{
		deleteBlob(con, guid, target);
		insertBlob(con, guid, data, wf_id, target, referenceTable);
	}

	public void setBlobObject(Connection con, PreparedStatement pstmt, int pos, Object obj) throws SQLException
	{
		setBlobObject(con, pstmt, pos, obj, JDBCBlobTable.CONFIGURATION_DATA, "");
	}

	/**
	 * Serializes obj with Java serialization and stores the bytes as setBlob does; a null obj
	 * binds SQL NULL and writes no rows.
	 */
	public void setBlobObject(Connection con, PreparedStatement pstmt, int pos, Object obj, JDBCBlobTable target, String referenceTable) throws SQLException
	{
		if ( obj == null )
		{
			pstmt.setString(pos, null);
		}
		else
		{
			setBlob(con, pstmt, pos, getBytesFromObject(obj), target, referenceTable);
		}
	}

	public void setBlobObject(Connection con, PreparedStatement pstmt, int pos, Object obj, long wf_id) throws SQLException
	{
		setBlobObject(con, pstmt, pos, obj, wf_id, JDBCBlobTable.CONFIGURATION_DATA, "");
	}

	public void setBlobObject(Connection con, PreparedStatement pstmt, int pos, Object obj, long wf_id, JDBCBlobTable target, String referenceTable) throws SQLException
	{
		if ( obj == null )
		{
			pstmt.setString(pos, null);
		}
		else
		{
			setBlob(con, pstmt, pos, getBytesFromObject(obj), wf_id, target, referenceTable);
		}
	}

	/**
	 * Reading defaults to TRANSACTIONAL_DATA while the writers default to CONFIGURATION_DATA;
	 * outside colony mode, getBlob's fallback to the other table is what finds such blobs.
	 */
	public byte[] getBlob(Connection con, ResultSet rs, String columnName) throws SQLException
	{
		return getBlob(con, rs, columnName, JDBCBlobTable.TRANSACTIONAL_DATA);
	}

	/**
	 * A NULL GUID column returns null without querying the blob tables.
	 */
	public byte[] getBlob(Connection con, ResultSet rs, String columnName, JDBCBlobTable target) throws SQLException
	{
		byte[] data = null;
		String guid = rs.getString(columnName);
		if ( guid != null )
		{
			data = getBlob(con, guid, target);
		}
		return data;
	}

	public byte[] getBlob(Connection con, ResultSet rs, int pos) throws SQLException
	{
		return getBlob(con, rs, pos, JDBCBlobTable.TRANSACTIONAL_DATA);
	}

	public byte[] getBlob(Connection con, ResultSet rs, int pos, JDBCBlobTable target) throws SQLException
	{
		byte[] data = null;
		String guid = rs.getString(pos);
		if ( guid != null )
		{
			data = getBlob(con, guid, target);
		}
		return data;
	}

	public byte[] getBlob(Connection con, String guid) throws SQLException
	{
		return getBlob(con, guid, JDBCBlobTable.TRANSACTIONAL_DATA);
	}

	public byte[] getBlob(Connection con, String guid, JDBCBlobTable target) throws SQLException
	{
		return getBlob(con, guid, -1, target);
	}

	/**
	 * Searches up to four tables and returns the first non-null result: the target table, its
	 * restore table, and, only when colony mode is off, the other blob table and that table's
	 * restore table. For example, a CONFIGURATION_DATA blob requested as TRANSACTIONAL_DATA is
	 * found at the third step outside colony mode and comes back null inside it. A page of -1
	 * fetches all pages; any other value fetches just that PAGE_INDEX.
	 */
	protected byte[] getBlob(Connection con, String guid, int page, JDBCBlobTable target) throws SQLException
	{
		byte[] data = null;

		// Check current target

		data = selectBlob(con, guid, page, target.getTableName());

		// Check current restore table

		if (data == null)
		{
			data = selectBlob(con, guid, page, target.getRestoreTableName());
		}

		// Check opposite target (non-colony only).

		if (data == null  && !ColonyUtil.isEnabled())
		{
			if (target == JDBCBlobTable.CONFIGURATION_DATA)
				target = JDBCBlobTable.TRANSACTIONAL_DATA;
			else
				target = JDBCBlobTable.CONFIGURATION_DATA;

			data = selectBlob(con, guid, page, target.getTableName());

			// Check opposite target's restore table (non-colony only)

			if (data == null)
			{
				data = selectBlob(con, guid, page, target.getRestoreTableName());
			}
		}

		return data;
	}

	/**
	 * Turns on the driver's own statement cache for the connection where the vendor's driver has
	 * one, and says whether it did. Without one the JDBC layer caches statements itself.
	 */
	boolean enableStatementCache(Connection conn, JDBCProps jdbcProps) throws SQLException
	{
		return false;
	}

	public byte[] selectBlob(Connection con, String guid) throws SQLException
	{
		return selectBlob(con, guid, JDBCBlobTable.TRANSACTIONAL_DATA);
	}

	/**
	 * Looks only in the named table, with no fallback to other tables.
	 */
	public byte[] selectBlob(Connection con, String guid, String tableName) throws SQLException
	{
		return selectBlob(con, guid, -1, tableName);
	}
	
	/**
	 * Despite the name, this runs the full getBlob search with its fallbacks rather than a
	 * single-table select.
	 */
	public byte[] selectBlob(Connection con, String guid, JDBCBlobTable target) throws SQLException
	{
		return getBlob(con, guid, -1, target);
	}

	/**
	 * Returns null when no row matches. rebuildBlob reads columns 1, 2 and 3 by position as
	 * DATA_TYPE, PAGE_INDEX and DATA_OBJECT, so this select list must keep that order.
	 */
	protected byte[] selectBlob(Connection con, String guid, int page, String tableName) throws SQLException
	{
		PreparedStatement image_pstmt = null;
		ResultSet image_rs = null;
		byte[] data = null;

		try
		{
			if ( page == -1 )
			{
				image_pstmt = JDBCService.prepareStatement(con,
						"select DATA_TYPE, PAGE_INDEX, DATA_OBJECT from " + tableName + " where DATA_ID=?");
				image_pstmt.setString(1, guid);
			}
			else
			{
				image_pstmt = JDBCService.prepareStatement(con,
						"select DATA_TYPE, PAGE_INDEX, DATA_OBJECT from " + tableName + " where DATA_ID=? and PAGE_INDEX=?");
				image_pstmt.setString(1, guid);
				image_pstmt.setInt(2, page);
			}

			image_rs = image_pstmt.executeQuery();
			data = rebuildBlob(image_rs, 3);

		}
		catch (SQLException e)
		{
			throw e;
		}
		finally
		{
			try
			{
				if ( image_rs != null )
				{
					image_rs.close();
				}
				if ( image_pstmt != null )
				{
					image_pstmt.close();
				}
			}
			catch (SQLException sqle)
			{
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP23", sqle);
			}
		}
		return data;
	}
	
	/**
	 * rebuildBlob and getRawBytes read page bytes through this method, so a vendor subclass can
	 * change how pages are read by overriding it.
	 */
	public byte[] getBytes (ResultSet rs, int pos) throws SQLException
	{
		return rs.getBytes(pos);
	}

	public InputStream getInputStream(ResultSet rs, int pos) throws SQLException
	{
		return rs.getBinaryStream(pos);
	}

	/**
	 * Collects page rows into a list indexed by PAGE_INDEX, so rows may arrive in any order, and
	 * missing indices stay null and are skipped. The DATA_TYPE of the last row read governs
	 * decoding for all pages. Returns null for a null or empty result set and throws when
	 * whole-blob decompression fails.
	 */
	protected byte[] rebuildBlob(ResultSet rs, int pos) throws SQLException
	{
		Vector list = new Vector(10);
		byte[] data = null;
		int i = 0;
		byte[] blob = null;
		int blobPageSize = getBlobPageSize();
		int numPages = 0;
		int type = 0; // will use bitmask here for various storage formats

		if( rs != null )
		{
			while( rs.next() )
			{
				type = rs.getInt(1);
				int loc = rs.getInt(2);

				blob = getBytes(rs, 3);
				
				// Grows the list so PAGE_INDEX can be used directly as a slot: index 4 on an empty
				// list makes its size 5, with slots 0 to 3 null.
				if ( loc >= list.size() )
				{
					list.setSize(loc + 1);
				}
				list.setElementAt(blob, loc);
				numPages++;

				// Caps in-memory assembly of stream blobs by page count times page size, not by
				// actual bytes. With a 1,024,000-byte page and the default 5,120,000 limit, five
				// pages pass and reading the sixth row throws. A single page is always accepted,
				// and blobs without the stream bit are never capped.
				if ( isOn(STREAM_MASK, type) && numPages > 1 && numPages*blobPageSize > max_stream_to_inmemory )
				{
					String msg = "Stream size larger than in-memory threshold" +
						" numpage " + numPages +
						" blobPageSize " + blobPageSize +
						" max_stream_to_inmemory " + max_stream_to_inmemory;

					throw new SQLException(msg);
				}
			}

			// With one page the loop ends with data set to the last slot, which holds that page
			// because the list size is its index plus one; a compressed stream page is
			// decompressed here on its own.
			if ( numPages == 1 )
			{
				data = null;

				int size = list.size();
				for (i=0;i<size;i++)
				{
					data = (byte[]) list.get(i);

					if ( data != null )
					{
						if ( isOn(STREAM_MASK, type) )
						{
							if ( isOn(COMPRESSED_MASK, type) )
								data = decompress(data);
						}
					}
				}
			}
			else if ( numPages > 1 )
			{
				// Stream pages are compressed one by one, so each is decompressed before copying.
				// The buffer is first sized as if every page but the last held blobPageSize bytes,
				// grows whenever a page decompresses larger than its stored size, and is trimmed
				// at the end to the bytes actually copied.
				if ( isOn(STREAM_MASK, type) )
				{
					byte[] page = (byte[]) list.get(numPages - 1);
					int numFullPages = numPages - 1;
					int blobSize = numFullPages * blobPageSize + page.length;
					byte[] tmp = null;
					data = new byte[blobSize];
					int offset = 0;
					int len = 0;
					int len2 = 0;
					int size = list.size();
					for (i = 0; i < size; i++)
					{
						page = (byte[]) list.get(i);
						len = 0;
						if ( page != null )
							len = page.length;
						if ( page != null )
						{
							if (isOn(COMPRESSED_MASK, type))
								page = decompress(page);
							len2 = 0;
							if ( page != null )
								len2 = page.length;
							
							// If page with compress/decompress is larger than uncompressed page
							// resize as needed.
							if ( len2 > len )
							{
								// For example, a stored page of 300,000 bytes that decompresses to
								// 1,024,000 grows the buffer by 724,000 bytes.
								tmp = new byte[data.length + (len2 - len)];
								System.arraycopy(data, 0, tmp, 0, data.length);
								data = tmp;
							}
							System.arraycopy(page, 0, data, offset, page.length);
							offset = offset + page.length;
						}
					}
					list.setSize(0);
					list = null;
					// Resize byte array just in case
					byte[] newdata = new byte[offset];
					// Trims to offset, the true total after decompression, since the first
					// estimate can be larger than the data.
					System.arraycopy(data, 0, newdata, 0, offset);
					data = newdata;
				}
				else
				{
					// Pages without the stream bit are raw slices of one whole, possibly
					// compressed, so they are joined as stored. The size formula relies on every
					// page but the last holding exactly getBlobPageSize() bytes, as the whole-blob
					// writer stores them: two full 1,024,000-byte pages and a last page of 452,000
					// give 2,500,000.
					byte[] page = (byte[]) list.get(numPages - 1);
					int numFullPages = numPages - 1;
					int blobSize = numFullPages * blobPageSize + page.length;
					data = new byte[blobSize];
					int offset = 0;
					int size = list.size();
					for (i=0;i<size;i++)
					{
						page = (byte[]) list.get(i);
						if ( page != null )
						{
							System.arraycopy(page, 0, data, offset, page.length);
							offset = offset + page.length;
						}
					}

					list.setSize(0);
					list = null;
				}
			}

			if ( data != null && data.length > 0 )
			{
				// Whole-blob compression is undone only after the pages are joined; stream blobs
				// were already decompressed page by page above.
				if ( isOn(COMPRESSED_MASK, type) && !isOn(STREAM_MASK, type) )
				{
					blob = decompress(data);
					data = null;
				}
				else
				{
					blob = data;
				}

				if ( blob == null )
				{
					// A non-empty result that fails to decompress is reported as an error rather
					// than returned as null.
					throw new SQLException("Failed to decompress BLOB");
				}
			}
			else
			{
				blob = data;
			}
		}
		return blob;
	}

	public Object getBlobObject(Connection con, ResultSet rs, String column_name) throws SQLException
	{
		return getBlobObject(con, rs, column_name, JDBCBlobTable.TRANSACTIONAL_DATA);
	}

	/**
	 * Reads the GUID from the column, fetches the blob with getBlob's table fallback and
	 * deserializes it. Class, data and I/O failures are logged and rethrown as SQLException, and a
	 * NULL GUID returns null.
	 */
	public Object getBlobObject(Connection con, ResultSet rs, String column_name, JDBCBlobTable target) throws SQLException
	{
		Object obj = null;
		try
		{
	    	String guid = rs.getString(column_name);
			if ( guid != null )
			{
				obj = getObjectFromBytes(getBlob(con, guid, target));
			} 
			return obj;
		}
		catch (ClassNotFoundException cnfe)
		{
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP24", cnfe);
			throw new SQLException(cnfe.toString());
		}
		catch (OptionalDataException ode)
		{
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP25", ode);
			throw new SQLException(ode.toString());
		}
		catch (IOException ioe)
		{
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP26", ioe);
			throw new SQLException(ioe.toString());
		}
		catch (SQLException e)
		{
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP27", e);
			throw e;
		}
	}

	public Object getBlobObject(Connection con, ResultSet rs, int pos) throws SQLException
	{
		return getBlobObject(con, rs, pos, JDBCBlobTable.TRANSACTIONAL_DATA);
	}

	public Object getBlobObject(Connection con, ResultSet rs, int pos, JDBCBlobTable target) throws SQLException
	{
		Object obj = null;
		try
		{
	    	String guid = rs.getString(pos);
			if ( guid != null )
			{
				obj = getObjectFromBytes(getBlob(con, guid, target));
			}
			return obj;
		}
		catch (ClassNotFoundException cnfe)
		{
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP28", cnfe);
			throw new SQLException(cnfe.toString());
		}
		catch (OptionalDataException ode)
		{
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP29", ode);
			throw new SQLException(ode.toString());
		}
		catch (IOException ioe)
		{
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP30", ioe);
			throw new SQLException(ioe.toString());
		}
		catch (SQLException e)
		{
			LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP31", e);
			throw e;
		}
	}

	/**
	 * Vendor subclasses must implement the schema and maintenance queries declared abstract here;
	 * this class gives them no default.
	 */
	public abstract ArrayList listPrimaryKeyColumns (Connection con, JDBCProps props, String tblName)
		throws SQLException;
	
	public abstract NameValuePairs listPrimaryKeyNameColumns (Connection con, JDBCProps props, String tblName)
		throws SQLException;
	
	public abstract NameValuePairs listIndexKeyNameColumns (Connection con, JDBCProps props, String tblName)
		throws SQLException;

	public abstract ArrayList listTables (Connection con, JDBCProps props)
		throws SQLException;

	public abstract ArrayList listColumns (Connection con, JDBCProps props, String tableName)
		throws SQLException;

	public abstract String[] trimString(Connection con, JDBCProps props, String[] values) throws SQLException;

	public abstract int[] getDBUsage(Connection con, JDBCProps props) throws SQLException;

	/**
	 * The default returns null; subclasses that can report database settings override it and can
	 * format them with formatDBConfig.
	 */
	public String getDBConfig(Connection con, JDBCProps props) throws SQLException
	{
		return null;
	}

	/**
	 * Renders each map entry as an attribute element holding a name and a value element, all
	 * wrapped in one DbConfig element, in HashMap iteration order, which is unspecified. Keys and
	 * values must be Strings because of the casts, and they are appended as they are without
	 * escaping.
	 */
	protected String formatDBConfig(HashMap dbConfigInfo)
	{
		Iterator keys = dbConfigInfo.keySet().iterator();
		StringBuffer buf = new StringBuffer();
		buf.append("<DbConfig>\n");
		while (keys.hasNext())
		{
			String name = (String)keys.next();
			String value = (String) dbConfigInfo.get(name);
			buf.append("  <attribute>\n");
			buf.append("    <name>").append(name).append("</name>\n");
			buf.append("    <value>").append(value).append("</value>\n");
			buf.append("  </attribute>\n");
		}
		buf.append("</DbConfig>\n");
		return buf.toString();
	}

	/**
	 * Deserializes one object with Java serialization; null or empty data returns null.
	 * ClassNotFoundException and I/O errors reach the caller unchanged.
	 */
	protected Object getObjectFromBytes(byte[] data) throws SQLException, ClassNotFoundException, OptionalDataException, IOException
	{
		ObjectInputStream ois = null;
		Object obj = null;
		ByteArrayInputStream bais = null;
		if ( data != null && data.length > 0 )
		{
			try
			{
				bais = new ByteArrayInputStream(data);
				if ( bais != null )
				{
					ois = new ObjectInputStream(bais);
					obj = ois.readObject();
				}
			}
			catch (IOException ioe)
			{
				throw ioe;
			}
			finally
			{
				if ( bais != null )
				{
					bais.close();
				}
				if ( ois != null )
				{
					ois.close();
				}
			}
		}
		return obj;
	}

	/**
	 * Serializes obj with an ObjectOutputStream into a byte array. A null obj returns null, and a
	 * write failure, such as a NotSerializableException, is logged and rethrown as SQLException.
	 */
	protected byte[] getBytesFromObject(Object obj) throws SQLException
	{
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		byte[] data = null;

		if ( obj != null )
		{
			try
			{
				baos = new ByteArrayOutputStream();
				oos = new ObjectOutputStream(baos);
				oos.writeObject(obj);
				data = baos.toByteArray();
			}
			catch (IOException ioe)
			{
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP32", ioe);
				throw new SQLException(ioe.toString());
			}
			finally
			{
				try
				{

					if ( baos != null )
					{
						baos.close();
					}
					if ( oos != null )
					{
						oos.close();
					}
				}
				catch (IOException ioe)
				{
					LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP33", ioe);
				}
			}
		}
		return data;
	}


	/**
	 * Computes size divided by the page size, plus one: 2,500,000 bytes with 1,024,000-byte pages
	 * gives 3, 0 bytes gives 1, and an exact 2,048,000 also gives 3.
	 */
	protected int numPages(int size)
	{
		int blobPageSize = getBlobPageSize();
		int pages = size/blobPageSize + 1;
		return pages;
	}

	/**
	 * Copies the listed blobs from srcTableName to destTableName with copyBlob, then deletes them
	 * from the source in one statement and returns the number of source rows deleted, which counts
	 * pages rather than blobs. Empty table names or an empty list do nothing and return 0. More
	 * than MAX_WHERE_IDS ids throws before anything is copied.
	 */
	public int moveBlob(Connection con, ArrayList guidList, String srcTableName, String destTableName) throws SQLException
	{
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer();
		Iterator it = null;
		int rowCount = 0;
		String guid = null;

		if ( srcTableName != null && srcTableName.length() > 0
				&& destTableName != null && destTableName.length() > 0 &&
				guidList.size() > 0 )
		{
			try
			{
				if ( guidList.size() > MAX_WHERE_IDS )
				{
					throw new SQLException("Exceeded Max("+MAX_WHERE_IDS+") allowable in the WHERE clause("+guidList.size()+")");
				}

				// The copy runs first, so the delete only happens after copyBlob returns without
				// an exception.
				copyBlob(con, guidList, srcTableName, destTableName);
				sql.append("DELETE FROM ");
				sql.append(srcTableName);
				sql.append(" WHERE DATA_ID IN (");
				it = guidList.iterator();
				while (it.hasNext())
				{
					// Each id becomes a quoted literal, so a'b is written as 'a''b' and a null
					// entry as 'null'.
					guid = (String)it.next();
					// Escape quotes so an id cannot break out of the literal
					sql.append("'" + String.valueOf(guid).replace("'", "''") + "'");
					if (it.hasNext())
					{
						sql.append(", ");
					}
				}
				sql.append(")");
				pstmt = con.prepareStatement(sql.toString());
				// The IN list is part of the SQL text, so the prepared statement has no parameters
				// to bind.
				rowCount = JDBCService.executeUpdate(con, pstmt);
			}
			catch (SQLException e)
			{
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP34", e);
				throw e;
			}
			finally
			{
				try
				{
					if ( pstmt != null )
					{
						pstmt.close();
					}
				}
				catch (SQLException ee)
				{
					LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP35", ee);
				}
			}
		}
		return rowCount;
	}

	/**
	 * Builds the named copyBlob statement for the pool's database and runs it once for all ids.
	 * The source and destination table names and the comma-separated quoted ids go to
	 * JDBCService.getNamedSQL under the three VARIABLE_* keys, and the returned SQL text is
	 * executed with no bound parameters. Any exception other than SQLException is logged and
	 * rethrown as SQLException, and the same no-op and MAX_WHERE_IDS rules apply as in moveBlob.
	 */
	public void copyBlob(Connection con, ArrayList guidList, String srcTableName, String destTableName) throws SQLException
	{
		PreparedStatement pstmt = null;
		Iterator it = null;
		String guid = null;
		HashMap vars = new HashMap();
        
        // Resolved once and cached
		if (dbPoolName == null) { 
			// Once set, the value is not read again, even if the dbPool property changes.
			dbPoolName = Manager.getProperty("dbPool");
		}             	 
            		
		if ( srcTableName != null && srcTableName.length() > 0
				&& destTableName != null && destTableName.length() > 0 &&
				guidList.size() > 0 )
		{
			try
			{
				if ( guidList.size() > MAX_WHERE_IDS )
				{
					throw new SQLException("Exceeded Max("+MAX_WHERE_IDS+") allowable in the WHERE clause("+guidList.size()+")");
				}

				vars.put(DESTTABLE_VAR, destTableName);
				vars.put(SRCTABLE_VAR, srcTableName);
				
				// Build comma separated quoted dataids string
				StringBuffer dataIdsQuoted = new StringBuffer();
				it = guidList.iterator();
				while (it.hasNext())
				{
					guid = (String)it.next();
					// Escape quotes so an id cannot break out of the literal
					dataIdsQuoted.append("'" + String.valueOf(guid).replace("'", "''") + "'");
					if (it.hasNext())
					{
						dataIdsQuoted.append(", ");
					}
				}
				
				vars.put(DATAIDS_VAR, dataIdsQuoted.toString());
				
				String sql2 = JDBCService.getNamedSQL(dbPoolName, COPYBLOB_SQL, vars);
				pstmt = con.prepareStatement(sql2);
				JDBCService.execute(con, pstmt);
			} catch (SQLException sqle) {
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP36", sqle);
				throw sqle;
			} catch (Exception e) {
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP37", e);
				throw new SQLException(e.toString());
			}
			finally
			{
				try
				{
					if ( pstmt != null )
					{
						pstmt.close();
					}
				}
				catch (SQLException ee)
				{
					LogService.logException("UTIL", "FRAME_JDBC", "ERR_NO_MSG_EXCEP38", ee);
				}
			}
		}
	}

	/**
	 * Convert specified integer value to a 32 element binary array,
	 * where element i holds bit i of the value passed in.
	 *
	 * @param number
	 * @return array of the 32 bits of the number
	 */
	private static int[] decimalToBinary(int number)
	{
		// Walk a single-bit mask from the most significant bit down
		// to the least significant bit.
		int digit = 0x80000000; //10000000 00000000 00000000 00000000

		// For 10, binary 1010, the result holds 1 at indices 1 and 3 and 0 elsewhere; any negative
		// number sets index 31.
		int[] binary = new int[32];
		int counter;
		for (counter = 0; counter < 32; ++counter)
		{
			if ( (number & digit) == 0 )
				binary[31-counter] = 0;
			else
				binary[31-counter] = 1;

			// Unsigned right shift
			digit = digit >>> 1;
		}
		return binary;
	}


	/**
	 * Return true if bit position parameter(0-31) is set in
	 * the type bit mask. otherwise false is returned.
	 *
	 * @param mask
	 * @param type
	 * @return true if bit specified by mask is on in the type passed in.
	 */
	public static boolean isOn(int mask, int type)
	{
		boolean onFlag = false;
		// mask is a bit position: isOn(STREAM_MASK, 10) checks bit 3 of 1010 and returns true,
		// isOn(COMPRESSED_MASK, 10) checks bit 1 and also returns true, while
		// isOn(COMPRESSED_MASK, 8) is false. Positions outside 0 to 31 return false.
		if (mask >= 0 && mask < 32)
		{
			int[] binary = decimalToBinary(type);

			if (binary[mask] == 1)
				onFlag = true;
		}


		return onFlag;
	}

	/**
	 * Calculate the integer value of two to the specified power.
	 *
	 * @param pow
	 * @return integer value of two to the power passed in
	 */
	private static int calcFlagValue(int pow)
	{
		// Math.pow returns a double that is exact for these small powers, so the cast gives 2, 4
		// and 8 for powers 1, 2 and 3.
		return (int)Math.pow(2, pow);
	}
	
    public abstract String fixCreateStatement(String sql);

    public abstract String fixInsertStatement(String sql);

	// Vendor-specific override point for clearing statement parameters.
	public void clearParameters (PreparedStatement pstmt) throws SQLException
	{
		if ( LogService.out.debug )
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_JDBCService__clearParameters");
		pstmt.clearParameters();
	}

	/**
	 * Opens a writer for guid in CONFIGURATION_DATA with an empty reference table; the returned
	 * IJDBCOutputStream does the writing.
	 */
	public IJDBCOutputStream getOutputStream(Connection con, String guid) throws IOException
	{
		return getOutputStream(con, guid, JDBCBlobTable.CONFIGURATION_DATA, "");
	}

	public IJDBCOutputStream getOutputStream(Connection con, String guid, JDBCBlobTable target, String referenceTable) throws IOException
	{
		return new IJDBCOutputStream(con, guid, target, referenceTable);
	}

    public IJDBCOutputStream getOutputStream(Connection con, String guid, long wf_id) throws IOException
    {
        return getOutputStream(con, guid, wf_id, JDBCBlobTable.CONFIGURATION_DATA, "");
    }

    public IJDBCOutputStream getOutputStream(Connection con, String guid, long wf_id, JDBCBlobTable target, String referenceTable) throws IOException
    {
        return new IJDBCOutputStream(con, guid, wf_id, target, referenceTable);
    }

	/**
	 * Appending defaults to TRANSACTIONAL_DATA and a fresh write to CONFIGURATION_DATA.
	 */
	public IJDBCOutputStream getOutputStream(Connection con, String guid, long wf_id, boolean append) throws IOException
	{
		if ( append )
		{
			return getOutputStream(con, guid, wf_id, append, JDBCBlobTable.TRANSACTIONAL_DATA, "");
		}
		else
		{
			return getOutputStream(con, guid, wf_id, append, JDBCBlobTable.CONFIGURATION_DATA, "");
		}
	}

	public IJDBCOutputStream getOutputStream(Connection con, String guid, long wf_id, boolean append, JDBCBlobTable target, String referenceTable) throws IOException
	{
		return new IJDBCOutputStream(con, guid, wf_id, append, target, referenceTable);
	}

	public IJDBCOutputStream getOutputStream(Connection con, String guid, long wf_id, boolean append, boolean checkGUIDExists) throws IOException
	{
		return getOutputStream(con, guid, wf_id, append, checkGUIDExists, JDBCBlobTable.CONFIGURATION_DATA, "");
	}

	public IJDBCOutputStream getOutputStream(Connection con, String guid, long wf_id, boolean append, boolean checkGUIDExists, JDBCBlobTable target, String referenceTable) throws IOException
	{
		return new IJDBCOutputStream(con, guid, wf_id, append, checkGUIDExists, target, referenceTable);
	}

	/**
	 * forceSameConnection routes to IJDBCOutputStream.getOutputStreamForConnection; otherwise the
	 * constructor is called with the same arguments.
	 */
	public IJDBCOutputStream getOutputStream(Connection con, String guid, long wf_id, boolean append, boolean checkGUIDExists, JDBCBlobTable target, String referenceTable, boolean forceSameConnection) throws IOException
	{
		if ( forceSameConnection )
		{
			return IJDBCOutputStream.getOutputStreamForConnection(con, guid, wf_id, append, checkGUIDExists, target, referenceTable);
		}
		else
		{
			return new IJDBCOutputStream(con, guid, wf_id, append, checkGUIDExists, target, referenceTable);
		}
	}

	public IJDBCOutputStream getOutputStream(Connection con, String guid, boolean append) throws IOException
	{
		if ( append )
		{
			return getOutputStream(con, guid, append, JDBCBlobTable.TRANSACTIONAL_DATA, "");
		}
		else
		{
			return getOutputStream(con, guid, append, JDBCBlobTable.CONFIGURATION_DATA, "");
		}
	}

	public IJDBCOutputStream getOutputStream(Connection con, String guid, boolean append, JDBCBlobTable target, String referenceTable) throws IOException
	{
		return new IJDBCOutputStream(con, guid, append, target, referenceTable);
	}

	/**
	 * Reading defaults to TRANSACTIONAL_DATA, as getBlob does.
	 */
	public IJDBCInputStream getInputStream(Connection con, String guid) throws IOException, SQLException
	{
		return getInputStream(con, guid, JDBCBlobTable.TRANSACTIONAL_DATA);
	}

	public IJDBCInputStream getInputStream(Connection con, String guid, JDBCBlobTable target) throws IOException, SQLException
	{
		return new IJDBCInputStream(con, guid, target);
	}

	public IJDBCInputStream getInputStreamForConnection(Connection con, String guid, JDBCBlobTable target) throws IOException, SQLException
	{
		return new IJDBCInputStream(con, guid, target, true);
	}

	public abstract String fixDropStatement(String sql);

	public abstract ArrayList getMetaDataColumnNames(ResultSet rs) throws SQLException;

	// Just pass back the meta data so the caller can handle it
	public abstract ResultSetMetaData getMetaData (ResultSet rs) throws SQLException;
	
	/**
	 * Counts rows with SELECT COUNT(*), with table_name concatenated into the SQL text. Returns -1
	 * and logs an error for a null or empty name or when the query yields no row; SQL errors are
	 * logged and rethrown. props is not used.
	 */
	public int listTableSize (Connection con, JDBCProps props, String table_name)
		throws SQLException
	{
		java.sql.Statement stmt = null;
		ResultSet rs = null;
		int ret = -1;
		
		if (LogService.out.debug)
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_IJDBCVarData_listTableSize");

		try
		{
			if (table_name !=null && table_name.length()>0)
			{
				stmt = con.createStatement();
	
				rs = stmt.executeQuery("SELECT COUNT(*) FROM "+table_name);
				if (rs!=null && rs.next())
				{
					ret = rs.getInt(1);
				}
				else
				{
					LogService.logError("UTIL", "FRAME_JDBC", "ERR_IJDBCVarData_listTableSize", new Object[] { ""+table_name });
				}
			}
			else
			{
				LogService.logError("UTIL", "FRAME_JDBC", "ERR_IJDBCVarData_listTableSize1");
			}  
		} catch (SQLException e) {
			LogService.logError("UTIL", "FRAME_JDBC", "ERR_IJDBCVarData_listTableSize2");
			throw e;
		} finally {
			try
			{
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			}
			catch (SQLException e)
			{
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_IJDBCVarData_listTableSize3", new Object[] { ""+e.getMessage() }, e);
			}
		}
	
		return ret;
	}

	/**
	 * Compares listTableSize with table_size; since an empty name yields -1, asking for size -1
	 * with an empty name returns true.
	 */
	public boolean isRightTableSize (Connection con, JDBCProps props, String table_name, int table_size)
		throws SQLException
	{
		boolean ret = false;
		
		if (listTableSize(con, props, table_name) == table_size)
		{
			ret = true;
		}
		
		return ret;
	}

	public abstract ArrayList listIndexRebuildTables (Connection con, JDBCProps props, long buffer_tables, boolean more_stats)
		throws SQLException;
		
	public abstract NameValuePairs listIndexRebuildTableSQLs (Connection con, JDBCProps props, long buffer_tables, boolean more_stats, boolean resource_intesive, boolean display_only) 
		throws SQLException;

	public abstract ArrayList listIndexRebuilds (Connection con, JDBCProps props, long buffer_tables, boolean more_stats, boolean resource_intesive, boolean display_only) 
		throws SQLException;
	
	/**
	 * Replaces the DB_INDEX_REBUILD row for table_name with a delete followed by an insert stamped
	 * with the current time. Both run on the caller's connection, so whether they commit together
	 * depends on its auto-commit setting. props is not used.
	 */
	public void updateIndexRebuildTable (Connection con, JDBCProps props, String table_name, int table_size)
	    throws SQLException
	{
		PreparedStatement sql = null;
		
		if (LogService.out.debug)
			LogService.logDebug("UTIL", "FRAME_JDBC", "DEB_IJDBCVarData_updateIndexRebuildTable");

		try
		{		
		    // Delete the old row.
		    sql = con.prepareStatement("DELETE FROM DB_INDEX_REBUILD WHERE TABLE_NAME = ?");
			sql.clearParameters();
		    sql.setString(1, table_name);
		    sql.execute();
		    if (sql != null)
		    {
		        sql.close();
		    }
		
		    // Insert the new row.
		    sql = con.prepareStatement("INSERT INTO DB_INDEX_REBUILD (TABLE_NAME, TABLE_SIZE, LAST_MODIFICATION) VALUES (?, ?, ?)");
			sql.clearParameters();
		    sql.setString(1, table_name);
		    sql.setInt(2, table_size);
		    sql.setTimestamp(3, new java.sql.Timestamp(System.currentTimeMillis()));
		    sql.execute();
		    if (sql != null)
		    {
		        sql.close();
		    }
		}
		catch (SQLException e) 
		{
			LogService.logError("UTIL", "FRAME_JDBC", "ERR_IJDBCVarData_updateIndexRebuildTable");
			throw e;
		}
		finally 
		{
			try
			{
				// Under JDBC, closing an already closed statement has no effect, so this close
				// only matters when an exception skipped the explicit ones.
				if (sql != null)
					sql.close();
			}
			catch (SQLException e)
			{
				LogService.logException("UTIL", "FRAME_JDBC", "ERR_IJDBCVarData_updateIndexRebuildTable1", new Object[] { ""+e.getMessage() }, e);
			}
		}
	}

	public abstract int runIndexRebuilds (Connection con, JDBCProps props, long buffer_tables, boolean more_stats, boolean resource_intesive, boolean display_only) 
		throws SQLException;
	
	/**
	 * Returns a page's stored bytes without decompression, so pages can be copied as they are.
	 */
	public byte[] getRawBytes (ResultSet rs, int pos) throws SQLException
	{
		return getBytes(rs, pos);
	}
	
	/**
	 * Writes data as one page with the given type and wf_id -1 through the forceType path, so the
	 * bytes are not recompressed and keep the DATA_TYPE they were read with; data must not be
	 * null.
	 */
	public boolean setRawBytes (Connection con, String guid, int page, int type, byte[] data, String tableName, String referenceTable) throws SQLException
	{
		return insertBlob(con, guid, tableName, referenceTable, page, data, 0, data.length, -1, type);
	}
	
	/**
	 * No-op by default; vendor subclasses that support schemas override it.
	 */
	public void setSchema (Connection conn, String schemaName) throws SQLException
	{
	}
	
	public abstract String getUniqueKey (Connection con, String sequenceName, Statement stmt) throws SQLException;

	/**
	 * Passes a null Statement to the vendor implementation.
	 */
	public String getUniqueKey (Connection connection, String sequenceName) throws SQLException 
	{
		return getUniqueKey(connection, sequenceName, null);
	}
}
