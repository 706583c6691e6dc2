/*
 * Writes a document's bytes either to a database blob through JDBCOutputStreamWrapper or to a
 * file, depending on the document's storageType. The three write overloads all funnel into
 * write(byte[], int, int), which routes each call to writeToDB or writeToFS; each opens its target
 * stream on the first call, reuses it afterwards, and updates the document's size after every
 * write. close() finishes the job: for storage type 0 it may move the written bytes into the
 * document body, then records the blob token in the document's storage info and, in append mode,
 * calls doc.updateAfterAppend. Size limits and debug flags are read once from the "jdbcService"
 * properties when the class loads.
 */
package com.obbenor.woodstock.workflow;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.jdbc.JDBCBlobTable;
import com.obbenor.woodstock.util.frame.jdbc.JDBCOutputStreamWrapper;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;

public class DocumentOutputStream extends OutputStream implements Serializable {
    private BaseDocument doc = null;
    /**
     * Opened by writeToDB on its first call; close() may set it back to null after moving the
     * bytes into the document body.
     */
    private JDBCOutputStreamWrapper jdbc_out = null;
    /**
     * Buffered file stream opened by writeToFS on its first call; it is closed and cleared in
     * close().
     */
    private OutputStream fs_out = null;

    public JDBCOutputStreamWrapper getJDBCOutputStreamWrapper() {
        return jdbc_out;
    }

    /**
     * Makes a second close() return at once.
     */
    private boolean closed = false;
    /**
     * When true, sizes are added to the document's existing size, and the existing blob or file is
     * extended.
     */
    protected boolean append = false;
    private long wf_id = - 1;

    /**
     * Reused buffer, so write(int) does not allocate a new array for every byte.
     */
    private byte[] onebyte = new byte[1];
    /**
     * Counts only bytes passed through this instance; in non-append mode it becomes the document
     * size.
     */
    private long bytesWritten = 0;
    /**
     * Set by close() when the data was left in the database instead of being cached in the
     * document body.
     */
    private boolean streamToDb = false;
    
    /**
     * The static initializer runs before any instance exists, so this copy already holds the value
     * read from the properties.
     */
    protected boolean do_not_cache_stream_data_local = do_not_cache_stream_data;

    static private int stream_threshold_bytes = 10000;

    public transient ByteArrayOutputStream nonEncryptedCache = new ByteArrayOutputStream();

    public boolean streamWrittenToDB() {
        return this.streamToDb;
    }

    public long getWFID() {
        return wf_id;
    }

    public long getBytesWritten() {
        return bytesWritten;
    }
    
    /**
     * Becomes true if the property is present at all, even when its value is "false".
     */
    protected static boolean do_not_cache_stream_data = false;
    private static boolean debug_orphans = false;
	/**
	 * Running-total limit checked in writeToDB against bytesWritten + len.
	 */
	private static int max_stream_chunk_size_bytes = 10000;

	public DocumentOutputStream(BaseDocument doc) throws SQLException {
		super();
		this.doc = doc;
		// Take the wf_id from the Document first; without large document
		// support, take it from the current thread instead.
		wf_id = doc.getWorkflowId();
		if (!DocumentConfig.getInstance().isLargeDocumentsAllowed()) {
			wf_id = DocumentConfig.getInstance().getWFIdFromThread();
		}
	}

	public DocumentOutputStream(BaseDocument doc, boolean append) throws SQLException {
		super();
		this.doc = doc;
		this.append = append;
		// Take the wf_id from the Document first; without large document
		// support, take it from the current thread instead.
		wf_id = doc.getWorkflowId();
		if (!DocumentConfig.getInstance().isLargeDocumentsAllowed()) {
			 wf_id = DocumentConfig.getInstance().getWFIdFromThread();
		}		
	}

	static {
		// Integer.parseInt throws NumberFormatException on a non-numeric value, which makes class
		// initialization fail.
		Properties prop = Manager.getProperties("jdbcService");
		String size = prop.getProperty("stream_threshold_bytes");
		if (size != null) {
			stream_threshold_bytes = Integer.parseInt(size);
		}
		size = prop.getProperty("max_stream_chunk_size_bytes");
		if(size != null){
			max_stream_chunk_size_bytes = Integer.parseInt(size);
		}			
		if (LogService.out.debug) {
        	LogService.logDebug("WORKFLOW","WORKFLOW", 
        		   "DEB_DocumentOutputStream", 
        		   new Object[] { "" + DocumentOutputStream.stream_threshold_bytes });
		}
		
        String noCache = prop.getProperty("do_not_cache_stream_data");
        if( noCache != null )  
        {
            DocumentOutputStream.do_not_cache_stream_data = true;
        }
        
        String debugOrphans = prop.getProperty("debug_orphans");
        if( (debugOrphans != null) && (debugOrphans.equalsIgnoreCase("true")) )  
        {
            DocumentOutputStream.debug_orphans = true;
        }
        
		if (LogService.out.debug) {
			LogService.logDebug("WORKFLOW","WORKFLOW", 
           		   "DEB_do_not_cache_stream_data", 
           		   new Object[] { "" + DocumentOutputStream.do_not_cache_stream_data });
		}        
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.OutputStream#write(int)
	 */
	public void write(int b) throws IOException {
		// Only the low eight bits of b are written; the high-order bits are ignored.
		b &= 0xFF;
		if (b < 0 || b > 255) {
			throw new IOException(LogService.out.getlogMessageStr("WORKFLOW", "WORKFLOW",
				"ERR_DocumentOutputStream_IOException1_str1"));
		}
		// For example, write(0x1FF) stores 0xFF.
		onebyte[0] = (byte) b;
		write(onebyte, 0, 1);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.OutputStream#write(byte[])
	 */
	public void write(byte[] b) throws IOException {
		// A null array throws NullPointerException here, through b.length.
		write(b, 0, b.length);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.OutputStream#write(byte[], int, int)
	 */
	public void write(byte[] b, int off, int len) throws IOException {
		// Storage types 1 and 2 go to a file; every other value, including 0, goes to the
		// database.
		if (doc.storageType != 1 && doc.storageType != 2) {
			writeToDB(b, off, len);
		}
		else {
			// File writes are refused when filesystem storage is disabled and wf_id is 0.
			if (!DocumentConfig.getInstance().isFSAllowed() && wf_id == 0) {
				throw new IOException(LogService.out.getlogMessageStr("WORKFLOW", "WORKFLOW",
					"ERR_DocumentOutputStream_IOException2_str2"));
			}
			writeToFS(b, off, len);
		}
	}

	public void writeToFS(byte[] b, int off, int len) throws IOException {
		// Captured before the write so that append mode can compute the new size.
		long init_doc_size = doc.getSize();  
		try {
			if (fs_out == null) {
				if (append) {
					// Get fileName and open
					// BufferedOutputStream in append mode.
					HashMap storageInfo = doc.getStorageInfo();
					String filename = (String) storageInfo.get("filename");
					// No file is recorded yet, so even an append opens a fresh file.
					if (filename == null) {
						// No file yet, so get a new one for the first write.
						fs_out = new BufferedOutputStream(new FileOutputStream(doc.getNewOutputFile()));
						if (!doc.hasValidWFId()) {
							doc.updateBodyAfterFSAppend();
						}
						// Once a new file is opened, type 2 is switched to 1, so later calls see
						// type 1.
						if (doc.storageType == 2) {
							doc.storageType = 1;
						}
					}
					else {
						fs_out = new BufferedOutputStream(new FileOutputStream(filename, true));
					}
				}
				else {
					fs_out = new BufferedOutputStream(new FileOutputStream(doc.getNewOutputFile()));
					if (doc.storageType == 2) {
						doc.storageType = 1;
					}
				}
			}
			
            // Prints the filename, the workflow id and a stack trace on every write.
            if(debug_orphans)
            {
            	System.out.println("DOCUMENT fileName = " +  doc.getStorageInfo().get("filename"));
            	System.out.println("DOCUMENT wf_id (is applicable) = " +  doc.getWorkflowId());
            	Thread t = Thread.currentThread();
            	t.dumpStack();
            }
            
			fs_out.write(b, off, len);
			bytesWritten += len;
			// Example: in append mode with a size of 500, writing 100 gives 600, and a following
			// write of 50 starts from 600 and gives 650; in non-append mode the size tracks
			// bytesWritten.
			if (append) {
				// size before this write plus the appended bytes
				doc.setSize(init_doc_size + len);
			}
			else {
				doc.setSize(bytesWritten);
			}
		}
		catch (IOException ioe) {
        	LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_Exception", ioe);	
			throw ioe;
		}
	}

	public void writeToDB(byte[] b, int off, int len) throws IOException {
		long init_doc_size = doc.getSize();  // size before this write
		HashMap storageInfo = doc.getStorageInfo();
		// Identifies an existing blob; null means there is no blob yet to append to.
		String token_id = (String) storageInfo.get("token_id");

		try {
			
			// Example: with the default limit of 10000, bytesWritten 9990 and len 20, the total of
			// 10010 throws before anything is written on this call.
			if(doc.getStreamInMemoryOnly() && (bytesWritten+len) > max_stream_chunk_size_bytes)
				throw new IOException("output stream size=" + (bytesWritten + len) + " >max_stream_chunk_size_bytes:"+ max_stream_chunk_size_bytes + " is not supported");
			
			if(bytesWritten+len > max_stream_chunk_size_bytes && doc!=null)
			{
				doc.setStreamToDb(true);
			}
			
			// The choice of stream depends on append mode, an existing token, blob tracking and
			// the workflow id.
			if (this.jdbc_out == null) {
				if (this.append) {
					if (token_id == null) {
						if(doc.isEnableBlobTracking() && !doc.hasValidWFId()){
							this.jdbc_out = JDBCService.getOutputStream(wf_id, JDBCBlobTable.TRANSACTIONAL_DATA, "DOCUMENT", true);
						}else{
							this.jdbc_out = JDBCService.getOutputStream(wf_id, JDBCBlobTable.TRANSACTIONAL_DATA, "DOCUMENT");
						}
					}
					else {
						this.jdbc_out = JDBCService.getOutputStreamForAppend(token_id, wf_id,
								JDBCBlobTable.TRANSACTIONAL_DATA, "DOCUMENT");
					}
					// For an unencrypted document without a valid workflow id, the wrapper is
					// given the current size and told to store it.
					if ((!doc.hasValidWFId()) && (!doc.isEncrypted())) {
						this.jdbc_out.setCurrentDocSize(doc.getSize());
						this.jdbc_out.setStoreSize(true);
					}

				}
				else {
					// enable blob tracking when a new blob is added
					if(doc.isEnableBlobTracking() && !doc.isPersistDone() && !doc.hasValidWFId()){
						this.jdbc_out = JDBCService.getOutputStream(wf_id, JDBCBlobTable.TRANSACTIONAL_DATA, "DOCUMENT", true);
					}else{
						this.jdbc_out = JDBCService.getOutputStream(wf_id, JDBCBlobTable.TRANSACTIONAL_DATA, "DOCUMENT");
					}
				}
			}

            // Checked on every write, so tracking is turned off once the document gains a valid
            // workflow id.
            if (this.jdbc_out.getBlobTracking() && doc.hasValidWFId()) {
            	this.jdbc_out.setBlobTracking(false);
            }
            					
			// Appending a new blob to an unencrypted document without a workflow id: the blob
			// write and the document update share one transaction on a separately obtained
			// connection.
			if (append && !doc.hasValidWFId() && token_id==null && !doc.isEncrypted()) {
				this.jdbc_out.setBlobTracking(false);
				
				Connection conn = ColonyUtil.getConnectionForTable("DOCUMENT", null, true);
				boolean autoCommit = false;
				
				try {
					if (conn.getAutoCommit()) {
						autoCommit = true;
						conn.setAutoCommit(false);
					}
					this.jdbc_out.setConnection(conn);
					this.jdbc_out.write(b, off, len);
					//Only change the document if data has been written.
					if(this.jdbc_out.isDataWrittne()){
						doc.updateDocAfterBlobInsert(conn,this.jdbc_out.getToken());										
					}
					conn.commit();					
				}
				catch (IOException io) {
					// Rolling back keeps the blob insert and the document update from diverging.
					conn.rollback();
					LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_Exception4", io);
					throw io;
				}
				catch (SQLException sqlE) {
					conn.rollback();
					LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_Exception4", sqlE);
					throw new IOException(LogService.out.getlogMessage("WORKFLOW", "WORKFLOW",
							"ERR_DocumentOutputStream_IOException4", new Object[] { "" + sqlE.toString() }));
				}
				finally {
					// Autocommit is restored only if this code turned it off; the connection is
					// then detached from the wrapper and freed, whether or not the write
					// succeeded.
					if(autoCommit){
						conn.setAutoCommit(autoCommit);
					}
					this.jdbc_out.setConnection(null);
					JDBCService.freeConnection(conn);
				}											
			}
			else {
            	this.jdbc_out.write(b, off, len);
			}
            
            // Copies the wrapper's tracking state after every write.
            doc.setBlobTrackInserted(this.jdbc_out.isBlobTrackInserted());
            bytesWritten += len;
			if (append) {
				doc.setSize(init_doc_size + len);
			}
			else {
				doc.setSize(bytesWritten);
			}
		}
		catch (SQLException sqle) {
			// SQL failures reach the caller as IOException.
			LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_Exception4", sqle);
			throw new IOException(LogService.out.getlogMessage("WORKFLOW", "WORKFLOW",
					"ERR_DocumentOutputStream_IOException4", new Object[] { "" + sqle.toString() }));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.OutputStream#close()
	 */
	public void close() throws IOException {
		if (closed) {
			return;
		}

		if (jdbc_out != null) {
			// Caching into the body happens only for storage type 0 when neither the static nor
			// the instance no-cache flag is set.
			if (!do_not_cache_stream_data && ! do_not_cache_stream_data_local && doc.storageType == 0) 
			{
				if (!doc.isEncrypted()) {
					byte[] b = jdbc_out.getBytes();
					
					if (b != null) {
						// In non-append mode the bytes become the body and the stream is detached
						// from the document; jdbc_out is nulled, so no token is recorded below.
						if (!append) {
							doc.setBody(b);
							jdbc_out.freeManagedConnection();
							doc.outputStream = null;
							doc.outputStreamToken = null;
							jdbc_out = null;
						}
						else {
							jdbc_out.close();
						}
					}
					else {
						// No bytes are returned but the size is non-zero, so the data is marked as
						// living in the database.
						if (doc.getSize() > 0) {
							streamToDb = true;
							if (doc != null) {
								doc.setStreamToDb(true);
							}
						}
						jdbc_out.close();
					}
				}
				else {
					// For encrypted documents, the plaintext cache becomes the body and the
					// wrapper's bytes become the encrypted body.
					if (nonEncryptedCache != null) {
						byte[] b = nonEncryptedCache.toByteArray();
						if (b != null) {
							if (!append) {
								byte[] eb = jdbc_out.getBytes();
								if (eb != null) {
									doc.setBody(b);
									doc.setEncryptedBody(jdbc_out.getBytes());
									jdbc_out.close();
								}
								else {
									if (doc.getSize() > 0) {
										streamToDb = true;
										if (doc != null) {
											doc.setStreamToDb(true);
										}
									}
									jdbc_out.close();
								}
							}
							else {
								if (doc.getSize() > 0) {
									streamToDb = true;
									if (doc != null) {
										doc.setStreamToDb(true);
									}
								}
								jdbc_out.close();
							}
						}
						else {
							if (doc.getSize() > 0) {
								streamToDb = true;
								if (doc != null) {
									doc.setStreamToDb(true);
								}
							}
							jdbc_out.close();
						}
					}
					else {
						if (doc.getSize() > 0) {
							streamToDb = true;
							if (doc != null) {
								doc.setStreamToDb(true);
							}
						}
						jdbc_out.close();						
					}
				}
			}
			else {
				// With caching off or a non-zero storage type, the stream is simply closed.
				jdbc_out.close();
			}
			
			// jdbc_out can already be null here if its bytes were moved into the body.
			if(jdbc_out!=null && jdbc_out.isBlobTrackInserted()){
				doc.setBlobTrackInserted(true);
			}
		}
		
		if (fs_out != null) {
			// Closing flushes the buffered file data; flush() below does nothing.
			fs_out.close();
			fs_out = null;
		}
		// Set before the append update, so if updateAfterAppend throws, a later close() returns
		// without retrying.
		closed = true;
		if (jdbc_out != null) {
			// Storing the token lets a later append stream find the blob again through token_id in
			// writeToDB.
			doc.outputStreamToken = jdbc_out.getToken();
			doc.putStorageInfo("token_id", jdbc_out.getToken());
		}

		if (append && (!doc.isEncrypted())) {
			try {
				doc.updateAfterAppend(null);
			}
			catch (SQLException sqle) {
				LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_Exception5", sqle);	
				throw new IOException(LogService.out.getlogMessage("WORKFLOW", "WORKFLOW",
						"ERR_DocumentOutputStream_IOException5", new Object[] { "" + sqle.toString() }));
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.OutputStream#flush()
	 */
	public void flush() throws IOException {
	}

	/**
	 * Returns the wrapper's bytes only for storage type 0 while jdbc_out is still held; otherwise,
	 * including after close() moved the bytes into the body, it returns null.
	 */
	public byte[] getBytes() throws IOException {
		byte[] bytes = null;

        if (doc.storageType == 0 && (jdbc_out != null)) {
			bytes = jdbc_out.getBytes();
		}
		return bytes;
	}

	public int getStorageType() {
		return doc.getStorageType();
	}
}
