package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.translator.util.TranslateByteArrayOutputStream;
import com.obbenor.woodstock.util.frame.DBProps;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Implements stream which writes blobby data using the IJDBCVarData Interface.
 */
public class IJDBCOutputStream extends OutputStream {
	
	private TranslateByteArrayOutputStream baos=null;
	private String pool_name=null;
	private String guid=null;
	private IJDBCVarData inst=null;
	private int page=0;
	/**
	 * -1 means no workflow id was given. It is still passed to allowLargeDocuments and insertBlob.
	 */
	private long wf_id=-1;
	private boolean append=false;
	private JDBCBlobTable target=null;
	private String targetTableName=null;
	private String referenceTable=null;
	private Connection mainConnection=null;
	private boolean data_written=false;
	private long currentDocSize;

	// the max allowed size of each chunk to be written to DB
	private static int max_stream_chunk_size=1024000;
	private static int baos_init_size=16384;
	
	static{
		// max chunk size (in bytes, capped at 1024000) and baos init size can be
		// overridden by the DB properties max_stream_chunk_size_bytes and baos_init_size
		DBProps prop = Manager.getDBProperties();
		
		String tmp_max_blob = prop.getProperty("max_stream_chunk_size_bytes");
		if (tmp_max_blob!=null)
			max_stream_chunk_size = Integer.parseInt(tmp_max_blob);
		// The property can lower the chunk size but cannot raise it above 1024000. A value that is
		// not a number makes the class fail to initialise.
		if(max_stream_chunk_size>1024000)
			max_stream_chunk_size=1024000;
		
		LogService.logDebug("UTIL","FRAME_JDBC","DEB_max_stream", new Object[]{String.valueOf(max_stream_chunk_size)});
		
		String tmp = prop.getProperty("baos_init_size");
		if (tmp!=null)
			baos_init_size = Integer.parseInt(tmp);
		
		LogService.logDebug("UTIL","FRAME_JDBC","DEB_IJDBCOutputStream",new Object[]{String.valueOf(baos_init_size)});
	}

	/**
	Constructor.
	<pre>
	@param 	conn 			Connection to write to.
	@param 	guid 			GUID of new data.
	@param  target	the table name to store data
	@param  referenceTable sets a value into db column "reference". should be table name
	</pre>
	*/
	public IJDBCOutputStream(Connection conn, String guid
	, JDBCBlobTable target, String referenceTable)
	{
		pool_name = JDBCService.getPoolNameForConnection(conn);
		inst = JDBCService.getVarDataInstance(conn);
		this.guid = guid;
		this.target = target;
		this.referenceTable=referenceTable;
		this.targetTableName=target.getTableName();
	}



	/**
	   Constructor.
	   <pre>
	   @param 	conn 			Connection to write to.
	   @param 	guid 			GUID of new data.
	   @param 	wf_id 			Workflow Id.
	   @param 	append 			If true then new data is appended to old data.
	   @param 	checkGUIDExists If true then throw an IOException if GUID already exists.
	   </pre>
	*/
	public IJDBCOutputStream(Connection conn, String guid, long wf_id, boolean append,  
			boolean checkGUIDExists)
	throws IOException 
	{
		// Defaults to CONFIGURATION_DATA with an empty reference value.
		this(conn,guid,wf_id,append,checkGUIDExists,JDBCBlobTable.CONFIGURATION_DATA,"");
	}
	/**
	Constructor.
	<pre>
	@param 	conn 			Connection to write to.
	@param 	guid 			GUID of new data.
	@param 	wf_id 			Workflow Id.
	@param 	append 			If true then new data is appended to old data.
	@param 	checkGUIDExists If true then throw an IOException if GUID already exists.
	@param  target the table name to store data
	@param  referenceTable sets a value into db column "reference". should be table name
	</pre>
	*/
	public IJDBCOutputStream(Connection conn, String guid, long wf_id, boolean append,  
				boolean checkGUIDExists,JDBCBlobTable target, String referenceTable)
	throws IOException 
	{
		// The existence check runs after the delegated constructor, so with append set the
		// max-page query has already run.
		this(conn,guid,wf_id,append,target,referenceTable);
		
		if (checkGUIDExists) {
			try {
				if (checkIfGUIDExists(conn,guid,target))
					throw new IOException("Data already exists for DATA_ID: "+guid);
			}
			catch (SQLException sqle) {
				LogService.logException("Error while checking existence of data with a given DATA_ID", sqle);
				throw new IOException(sqle.toString());
			}
		}
	}
	/**
	Constructor.
	<pre>
	@param 	conn 			Connection to write to.
	@param 	guid 			GUID of new data.
	@param 	wf_id 			Workflow Id.
	@param 	append 			If true then new data is appended to old data.
	@param  target the table name to store data
	@param  referenceTable sets a value into db column "reference". should be table name
	</pre>
	*/
	public IJDBCOutputStream(Connection conn, String guid, long wf_id, boolean append
	, JDBCBlobTable target, String referenceTable)
	throws IOException 
	{
		pool_name = JDBCService.getPoolNameForConnection(conn);
		inst = JDBCService.getVarDataInstance(conn);
		this.guid = guid;
		this.append = append;
		this.wf_id = wf_id;
		this.target = target;
		this.referenceTable=referenceTable;
		this.targetTableName=target.getTableName();

		try {
			if (append) 
				page = getMaxPageNumber(conn);
			}
		catch (SQLException sqle) {
			LogService.logException("UTIL","FRAME_JDBC","ERR_NO_MSG_EXCEP",sqle);
			throw new IOException(sqle.toString());
		}
	}


	/**
	   Constructor.
	   <pre>
	   @param 	conn 			Connection to write to.
	   @param 	guid 			GUID of new data.
	   @param 	append 			If true then new data is appended to old data.
	   </pre>
	*/
	public IJDBCOutputStream(Connection conn, String guid, boolean append, 
			JDBCBlobTable target, String referenceTable)
	throws IOException
	{
		pool_name = JDBCService.getPoolNameForConnection(conn);
		inst = JDBCService.getVarDataInstance(conn);
		this.guid = guid;
		this.append = append;
		this.target = target;
		this.referenceTable=referenceTable;
		this.targetTableName=target.getTableName();

		try {
			if (append) 
				page = getMaxPageNumber(conn);
			}
		catch (SQLException sqle) {
			LogService.logException("UTIL","FRAME_JDBC","ERR_NO_MSG_EXCEP1",sqle);
			throw new IOException(sqle.toString());
		}
	}



	/**
	Constructor.
	<pre>
	@param 	conn 			Connection to write to.
	@param 	guid 			GUID of new data.
	@param 	wf_id 			Workflow Id.
	@param  target
	@param referenceTable set a value into db column "reference". should be table name
	</pre>
	*/
	public IJDBCOutputStream(Connection conn, String guid, long wf_id, JDBCBlobTable target, String referenceTable) 
	{
		pool_name = JDBCService.getPoolNameForConnection(conn);
		inst = JDBCService.getVarDataInstance(conn);
		this.guid = guid;
		this.wf_id = wf_id;
		this.target = target;
		this.referenceTable=referenceTable;
		this.targetTableName=target.getTableName();
	}

	/**
	   Helper method for use in constructor 
	*/
	private int getMaxPageNumber(Connection conn) 
	throws SQLException 
	{
		PreparedStatement stmt=null;
		ResultSet rs=null;
		
		try{
			String test = null;
			// The table name is concatenated into the SQL because identifiers cannot be bound.
			// Only DATA_ID is a parameter.
			stmt = conn.prepareStatement("select max(PAGE_INDEX) from "+target.getTableName()+" where DATA_ID =?");
			stmt.setString(1, guid);
			rs = stmt.executeQuery();
			
			if (rs.next())
			{
				test = rs.getString(1);
				// max() returns one row holding NULL when no page exists. A non-null value is
				// checked through getString before reading it as an int.
				if(test!= null) {
					page = rs.getInt(1);
					page++; //next index
				}
				else
				{
					//the blob data may already be stored in the converse table
					rs.close();
					stmt.close();
					stmt = conn.prepareStatement("select max(PAGE_INDEX) from "+target.getConverseTableName()+" where DATA_ID =?");
					stmt.setString(1, guid);
					rs = stmt.executeQuery();
					if(rs.next()){
						test=rs.getString(1);
						if(test!= null) 
						{
							page = rs.getInt(1);
							page++; //next index
							// If the pages are found in the converse table, appends are redirected
							// there so that all pages of one DATA_ID stay in the same table.
							targetTableName=target.getConverseTableName();
						}
					}
				}
			}
			
			if(LogService.out.debug){
				LogService.logDebug("UTIL","FRAME_JDBC","DEB_IJDBCOutputStream_getMaxPageNumber", new Object[]{""+page});
			}
		}
		finally{
			if(rs!=null)
				rs.close();
			if(stmt!=null)
				stmt.close();
		}
		
		// When neither table has pages, page keeps its current value (0 after construction), so
		// appending to a missing DATA_ID starts a fresh sequence.
		return page;
	}
	/**
	   Helper method for use in constructor 
	*/
	private boolean checkIfGUIDExists(Connection conn,String guid,JDBCBlobTable target) 
			throws SQLException 
	{
		PreparedStatement stmt=null;
		ResultSet rs=null;
		boolean found=false;

		try{
			// This checks only target's own table, not the converse table that getMaxPageNumber
			// also consults.
			stmt = conn.prepareStatement(
				"select PAGE_INDEX from "+target.getTableName()+" where DATA_ID = ?"
			);
			stmt.setString(1, guid);
			rs = stmt.executeQuery();
			if (rs.next())
				found=true;
		}
		finally{
			if(rs!=null)
				rs.close();
			if(stmt!=null)
				stmt.close();
		}
		return found;
	}

	/**
	 * Single-byte writes are ignored, and the byte is not buffered. Callers must use the array
	 * forms.
	 */
	public void write(int b) 
	throws IOException 
	{
	}

	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	public void write(byte[] b, int offset, int len) 
	throws IOException 
	{
		if(LogService.out.debug)
		{
			LogService.logDebug("UTIL","FRAME_JDBC","DEB_JDBCOutputStream", new Object[]{""+offset, ""+len});
		}
		//add max limitation, when data greater than max_stream_chunk_size	
		if (baos==null)
		{
			if(LogService.out.debug){
				LogService.logDebug("UTIL","FRAME_JDBC","DEB_ByteArrayOutputStream");
			}
			baos = new TranslateByteArrayOutputStream(baos_init_size);
		}

		Connection conn = null;
		int baos_size = baos.size();
		// Uses >= so a buffer that would land exactly on max_stream_chunk_size is flushed here and
		// never reaches close() at full size.
		if (baos_size + len >= max_stream_chunk_size) {
			if (JDBCExtension.allowLargeDocuments(this.wf_id)) {
				// Fill the buffer exactly to max_stream_chunk_size before flushing, so every page
				// but the last holds a full chunk. Example: max 1024000, baos holding 1000000, len
				// 50000 gives len_new_data 24000, and 26000 bytes are left in b.
				int len_new_data = max_stream_chunk_size - baos_size;
				if(LogService.out.debug){
					LogService.logDebug("[JDBCOutputStream] Writting b[]+"+offset+ " len="+len_new_data+" to baos");
				}
				baos.write(b,offset,len_new_data);
				byte data[] = baos.getByteArray();
				try {
					if(mainConnection==null)
						conn = JDBCService.getConnection(pool_name);
					else
						conn=mainConnection;
					// if recording document length then start storing
					if(storeSize)
					{
						// With storeSize set, each row carries the running total of bytes stored
						// so far, not the size of that chunk alone.
						currentDocSize += baos.size();
						// page++ gives each inserted chunk the next PAGE_INDEX. close() then
						// writes the last chunk at the current page without incrementing it.
						inst.insertBlob(conn, guid, targetTableName, referenceTable, page++, data,0,
								baos.size(),wf_id,currentDocSize);
					}
					else
					{
						inst.insertBlob(conn, guid, targetTableName, referenceTable,page++, data,0,
								baos.size(), wf_id);
					}
					data_written=true;
					if(LogService.out.debug){
						LogService.logDebug("[JDBCOutputStream] Writting data[]+0 len="
								+baos.size()+" to DB");
					}
					
					// Reset only after the insert succeeds. If insertBlob throws, the buffered
					// bytes stay in baos.
					baos.reset();

						// write full chunks straight from b, keep the remainder in baos
						int start = len_new_data + offset;
						if(LogService.out.debug){
							LogService.logDebug("UTIL","FRAME_JDBC","DEB_max_stream1",new Object[]{""+start
								, ""+max_stream_chunk_size, ""+len});
						}
						// Uses strict >, so a remainder of exactly one chunk stays in baos rather
						// than being written here. Because the remainder is never empty, close()
						// always has a final page to insert.
						while(len+offset-start>max_stream_chunk_size)
						{
							if(LogService.out.debug){
								LogService.logDebug("[JDBCOutputStream] Writting b[]+"+start
										+" len="+max_stream_chunk_size+" to DB");
							}
							// if recording document length then start storing
							if(storeSize)
							{
								currentDocSize += max_stream_chunk_size;
								inst.insertBlob(conn, guid, targetTableName, referenceTable,page++, 
										b,start, max_stream_chunk_size, wf_id, currentDocSize);
							}
							else
							{
	                            inst.insertBlob(conn, guid, targetTableName, referenceTable,page++, 
	                                    b,start, max_stream_chunk_size, wf_id);				
							}
							start += max_stream_chunk_size;
							if(LogService.out.debug){
								LogService.logDebug("UTIL","FRAME_JDBC","DEB_max_stream11",new Object[]{""+start
								, ""+max_stream_chunk_size, ""+len});
							}
						}
						if(LogService.out.debug){
							LogService.logDebug("[JDBCOutputStream] Writting b[]+"+start
								+" len="+(len+offset-start)+" to baos");
						}
						// The remainder (1 to max_stream_chunk_size bytes) stays buffered until
						// the next write or close(). Example: len 3000000 with 24000 taken first
						// leaves 2976000, one full chunk of 1024000 is written, and 1952000
						// exceeds the max, so a second is written and 928000 bytes go to baos.
						baos.write(b, start, len + offset - start);
				}
				catch (SQLException sqle) { 
					LogService.logException("UTIL","FRAME_JDBC","ERR_NO_MSG_EXCEP2",sqle);
					throw new IOException(sqle.toString()); 
				}
				finally {
					// A connection passed in through getOutputStreamForConnection belongs to the
					// caller and is never freed here. Only connections taken from the pool are
					// returned to it.
					if(mainConnection==null&&conn!=null)
						JDBCService.freeConnection(conn);
				}
			}
			else{
				// When allowLargeDocuments is false, the data must fit in one chunk, so any write
				// that reaches the limit fails.
				throw new IOException("document size is too large in embbeded mode, not support");
			}
		}
		else
		{
			if(LogService.out.debug){
				LogService.logDebug("[JDBCOutputStream] Writting b[]+"+offset+" len="+len+" to baos");
			}
			baos.write(b,offset,len);
		}
	}

	public void close() throws IOException {

		// A stream that was never written to, or was already closed (baos set to null), inserts
		// nothing. Calling close() twice therefore does not write twice.
		if((baos==null)||(baos.size()==0)) {
			if(LogService.out.debug){
				LogService.logDebug("UTIL","FRAME_JDBC","DEB_JDBCOutputStream1");
			}

			return;
		}
		if(LogService.out.debug){
			LogService.logDebug("UTIL","FRAME_JDBC","DEB_IJDBCOutputStream1");
		}
		byte[] data = baos.toByteArray();

		// Reaching this check takes a buffer of at least max_stream_chunk_size, which write()
		// never leaves behind. In practice only the earlier flushes enforce the limit.
		if (baos.size() >= max_stream_chunk_size && !JDBCExtension.allowLargeDocuments(this.wf_id)) {
            throw new IOException("document size is too large in embbeded mode, not supported");
		}
		
		Connection conn=null;
		try {
			if(LogService.out.debug){
                LogService.logDebug("UTIL","FRAME_JDBC","DEB_IJDBCOutputStream2", new Object[]{""+data.length});
			}
			if(mainConnection==null)
				conn = JDBCService.getConnection(pool_name);
			else
				conn=mainConnection;
			
			// if recording document length then start storing
			if(storeSize)
			    currentDocSize += baos.size();

			if(storeSize)
	            inst.insertBlob(conn, guid, targetTableName, referenceTable, page, data, 0
                        , baos.size() , wf_id,currentDocSize);
			else
			    inst.insertBlob(conn, guid, targetTableName, referenceTable, page, data, 0
	                    , baos.size() , wf_id);
			if(!data_written)
				data_written=true;
		}
		catch (SQLException sqle) { 
			LogService.logException("UTIL","FRAME_JDBC","ERR_NO_MSG_EXCEP3",sqle);
			throw new IOException(sqle.toString()); 
		}
		finally { //release the connection and the buffer
			if(mainConnection==null&&conn!=null)
				JDBCService.freeConnection(conn);
			// Clearing baos in finally makes a later close() return early, even after a failed
			// insert. A write() after close() allocates a new buffer.
			baos = null;
		}
	}
	public void flush() throws IOException {}

	/**
	   Helper method to obtain a valid OutputStream instance with
	   minimal overhead.
	<pre>
	@param 	conn 			Connection to write to.
	@param 	guid 			GUID of new data.
	@param 	wf_id 			Workflow Id.
	@param 	append 			If true then new data is appended to old data.
	@param 	checkGUIDExists If true then throw an IOException if GUID already exists.
	
	</pre>
	*/
	public static IJDBCOutputStream getOutputStreamForConnection(Connection con, 
													String guid, long wf_id, 
													boolean append, 
													boolean checkGUIDExists,
													JDBCBlobTable target, 
													String referenceTable)
			throws IOException 
	{
			
		IJDBCOutputStream out = new IJDBCOutputStream(con,guid,wf_id,append,
				checkGUIDExists,target,referenceTable);
		// Set after construction, so the queries run by the constructor use con directly. All
		// later inserts reuse con, and the stream never frees it.
		out.mainConnection=con;
			return out;

	}

	/**
	 * Get the value of data_written.
	 * @return value of data_written.
	 */
	public boolean isDataWritten() {
		return data_written;
	}

	/**
	   Checks if specified data size will trigger writing to db
	 */
	public boolean readyToWrite(int len) {
		// This mirrors the flush condition in write(). A true result means the next write of len
		// bytes will hit the database.
		int baos_size=0;
		if(baos!=null)
			baos_size = baos.size();
		if (baos_size + len >= max_stream_chunk_size)
			return true;
		else
			return false;
	}
	
	/**
	 * check if baos is null or size equals 0, means no more data to write to baos 
	 */
	public boolean isEmptyBaos() {
		if(baos==null||baos.size()==0)
			return true;
		return false;
	}
	/**
	 * Get the current document size
	 * @return currentDocSize - the size of the document we are currently storing
	 */
	public long getCurrentDocSize() {
		return currentDocSize;
	}
	
	/**
	 * Set the document size 
	 * @param currentDocSize - the current size of document at the time 
	 */
	public void setCurrentDocSize(long currentDocSize) {
		this.currentDocSize = currentDocSize;
	}
	
	/**
	 * Set the flag on whether or not we are storing the size with the document
	 * @param storeSize - true for storing the size, false otherwise 
	 */
	public void setStoreSize(boolean storeSize) {
		this.storeSize=storeSize;
	}
	
	/**
	 * Get the value of storeSize.
	 * @return value of storeSize.
	 */
	public boolean getStoreSize() {
		return this.storeSize;
	}
	
	private boolean storeSize=false;
}
