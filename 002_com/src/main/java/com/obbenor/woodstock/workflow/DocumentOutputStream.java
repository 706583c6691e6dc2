/*
 * Routes the bytes written for a BaseDocument either to a file or to a JDBC blob stream, chosen on
 * each write by the document's storageType. The first write opens the target lazily: a new file or
 * blob, or, in append mode, the existing file or blob token recorded in the document's storage
 * info. Every write updates the document's size. close() either pulls a small unencrypted database
 * body back into the document or leaves it in the database with the stream-to-db flag set, then
 * restores the blob token into the document. Size limits and caching switches are static, read
 * once from the jdbcService properties.
 */
package com.obbenor.woodstock.workflow;

import com.obbenor.woodstock.util.frame.Manager;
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
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;

/**
 * Stream used to write the body of a BaseDocument, either to the
 * database or to the file system depending on its storage type.
 */

public class DocumentOutputStream extends OutputStream
implements Serializable {
	private BaseDocument doc = null;
	private static int stream_threshold_bytes = 10000;
	protected static boolean do_not_cache_stream_data = false;
	private static boolean debug_orphans = false;
	/**
	 * Limit on the total bytes passed through this stream; beyond it the document is flagged to
	 * stream to the database, and a memory-only document fails the write.
	 */
	private static int max_stream_chunk_size_bytes = 10000;
	private JDBCOutputStreamWrapper jdbc_out = null;
	
	/**
	 * Null until the first database write, and set back to null when close() moves the body into
	 * the document.
	 */
	public JDBCOutputStreamWrapper getJDBCOutputStreamWrapper() {
		return jdbc_out;
	}
	
	private OutputStream fs_out = null;
	private boolean closed = false;
	protected boolean append = false;
	/**
	 * Taken from the document, or from the current thread when large documents are not allowed; a
	 * value of zero blocks file-system writes if the file system is not allowed.
	 */
	private long wf_id = -1;
	private byte[] onebyte = new byte[1];
	private boolean streamToDb = false;
	/**
	 * Copied from the static switch when the instance is built; close() skips caching if either
	 * flag is set.
	 */
	protected boolean do_not_cache_stream_data_local = do_not_cache_stream_data;
	
	// This caches non-encrypted data while streaming to a BaseDocument.
	public transient ByteArrayOutputStream nonEncryptedCache =
		new ByteArrayOutputStream();
	
	/**
	 * Set only by close(), when the body stays in the database and the document has a positive
	 * size.
	 */
	public boolean streamWrittenToDB(){
		return streamToDb;
	}

	public long getWFID() {
		return wf_id;
	}

	/**
	 * Counts only bytes sent through this stream, not content the document already had before an
	 * append.
	 */
	private long bytesWritten = 0;
	static
	{
		// Runs once at class load; a non-numeric size value makes Integer.parseInt throw and fails
		// class initialization.
		Properties prop = Manager.getProperties("jdbcService");
		String size = prop.getProperty("stream_threshold_bytes");
		if (size != null) {
			stream_threshold_bytes = Integer.parseInt(size);
		}
		String size1 = prop.getProperty("max_stream_chunk_size_bytes");
		if (size1 != null) {
			max_stream_chunk_size_bytes = Integer.parseInt(size1);
		}	
		
		if (LogService.out.debug) {
			LogService.logDebug("WORKFLOW", "WORKFLOW", "DEB_DocumentOutputStream", new Object[]{stream_threshold_bytes + ""});
		}
		
		String noCache = prop.getProperty("do_not_cache_stream_data");
		// Any value of the property, including "false", turns caching off.
		if(noCache != null){
			do_not_cache_stream_data = true;
		}
		String debugOrphans = prop.getProperty("debug_orphans");
		// Only the value "true", in any letter case, enables orphan tracing.
		if((debugOrphans != null) && (debugOrphans.equalsIgnoreCase("true"))){
			debug_orphans = true;
		}
		if (LogService.out.debug) {
			LogService.logDebug("WORKFLOW", "WORKFLOW", "DEB_do_not_cache_stream_data", new Object[]{do_not_cache_stream_data + ""});
		}
	}

	public long getBytesWritten() {
		return bytesWritten;
	}

	/**
	 *  Constructs a new DocumentOutputStream.
	 */
	public DocumentOutputStream(BaseDocument doc) 
	throws SQLException
	{
		this.doc = doc;
		wf_id = doc.getWorkflowId();
		// The thread's workflow id replaces the document's whenever large documents are
		// disallowed.
		if (!DocumentConfig.getInstance().isLargeDocumentsAllowed()) {
			wf_id = DocumentConfig.getInstance().getWFIdFromThread();
		}
	}

	/**
	 *  Constructs a new DocumentOutputStream, and decides whether
	 *  or not to append to a previous body element or write a new body
	 *  element.
	 */
	public DocumentOutputStream(BaseDocument doc, boolean append)
	throws SQLException
	{
		this.doc = doc;
		this.append = append;
		wf_id = doc.getWorkflowId();
		if (!DocumentConfig.getInstance().isLargeDocumentsAllowed()) {
			wf_id = DocumentConfig.getInstance().getWFIdFromThread();
		}
	}


	public void write(int b) throws IOException
	{
		// Only the low eight bits of b are written; the high-order bits are ignored.
		b &= 0xFF;
		if (b < 0 || b > 255) {
			throw new IOException(LogService.out.getlogMessageStr( "WORKFLOW" ,"WORKFLOW", "ERR_DocumentOutputStream_IOException1_str1"));
		}
		onebyte[0] = (byte)b;
		// Sends the single byte through the three-argument write, so it takes the same storage
		// routing as arrays.
		write(onebyte, 0, 1);
	}

	public void write(byte b[])
	throws IOException
	{
		write(b, 0, b.length);
	}

	public void write(byte b[], int off, int len)
	throws IOException
	{
		// Storage types 1 and 2 go to the file system, and every other value goes to the database.
		if (doc.storageType == 1 || doc.storageType == 2) {
			if ( !DocumentConfig.getInstance().isFSAllowed() && wf_id == 0 ) {
				throw new IOException(LogService.out.getlogMessageStr( "WORKFLOW" ,"WORKFLOW",
						"ERR_DocumentOutputStream_IOException2_str2"));
			}
			writeToFS(b, off, len);
		} else {
			writeToDB(b, off, len);
		}
	}


	public void writeToFS(byte[] b, int off, int len) throws IOException {
		long init_doc_size = doc.getSize();

		try {

			// The file stream is opened on the first write and stays open until close().
			if (fs_out == null) {
				if (append) {
//					Get filename from document.
					HashMap storageInfo = doc.getStorageInfo();
					// When appending, the file named in the storage info is reopened in append
					// mode; with no name a new file is opened, the same as a non-append write.
					String filename = (String)storageInfo.get("filename");
					if (filename == null) {
						fs_out = new BufferedOutputStream(new FileOutputStream(doc.getNewOutputFile()));
						// Once a new file has been opened, type 2 is changed to 1, so later writes
						// and close() see type 1.
						if (doc.storageType == 2)
							doc.storageType = 1;
					} else {
						fs_out = new BufferedOutputStream(new FileOutputStream(filename,true));
					}
				} else {
					fs_out = new BufferedOutputStream(new FileOutputStream(doc.getNewOutputFile()));
					if (doc.storageType == 2)
						doc.storageType = 1;
				}
			}
			
            // Print the target file and a stack trace to help trace orphaned documents
            if(debug_orphans) {            	
            	System.out.println("DOCUMENT fileName = " + doc.getStorageInfo().get("filename"));
            	System.out.println("DOCUMENT wf_id (is applicable) = " + doc.getWorkflowId());
            	Thread.currentThread();
				Thread.dumpStack();
            }
            
			fs_out.write(b, off, len);
			// When appending, len is added to the size read at the start of this call; for
			// example, a 500-byte document gets 100 bytes and becomes 600, then 50 more bring it
			// to 650. Otherwise the size is the stream's running total.
			bytesWritten += len;
			if (append)
				doc.setSize(init_doc_size + len);
			else
				doc.setSize(bytesWritten);

		} catch (IOException ioe) {
			LogService.out.logException( "WORKFLOW" ,"WORKFLOW", "ERR_Exception", ioe);
			throw ioe;
		}
	}


	public void writeToDB(byte[] b, int off, int len) throws IOException {
		long init_doc_size = doc.getSize();

		try {
			// With the default limit of 10000, bytesWritten 9000 and len 2000 give 11000: a
			// memory-only document throws here, and any other document is flagged to stream to the
			// database.
			if(doc.getStreamInMemoryOnly() && (bytesWritten+len) > max_stream_chunk_size_bytes)
				throw new IOException("output stream size="+(bytesWritten+len)+" >max_stream_chunk_size_bytes:"+max_stream_chunk_size_bytes+" is not supported");
			if( (bytesWritten+len) > max_stream_chunk_size_bytes && (doc!= null)) {
				doc.setStreamToDb( true);
			}

			if (jdbc_out == null) {
				// Appending with a known token reopens that blob; otherwise a new blob is opened,
				// and the extra true argument is passed when blob tracking is enabled and the
				// document has no valid workflow id (and, when not appending, has not been
				// persisted).
				if (append) {
//					Get token from document.
					HashMap storageInfo = doc.getStorageInfo();
					String token_id = (String)storageInfo.get("token_id");
					if (token_id == null){
						if(doc.isEnableBlobTracking() && !doc.hasValidWFId())
							jdbc_out = JDBCService.getOutputStream(wf_id, JDBCBlobTable.TRANSACTIONAL_DATA, "DOCUMENT", true);
						else
							jdbc_out = JDBCService.getOutputStream(wf_id, JDBCBlobTable.TRANSACTIONAL_DATA, "DOCUMENT");
					}
					else
						jdbc_out = JDBCService.getOutputStreamForAppend(token_id, wf_id, JDBCBlobTable.TRANSACTIONAL_DATA, "DOCUMENT");
				} else {
					if(doc.isEnableBlobTracking() && !doc.isPersistDone() && !doc.hasValidWFId())
						jdbc_out = JDBCService.getOutputStream(wf_id, JDBCBlobTable.TRANSACTIONAL_DATA, "DOCUMENT", true);
					else
						jdbc_out = JDBCService.getOutputStream(wf_id, JDBCBlobTable.TRANSACTIONAL_DATA, "DOCUMENT");
				}
			}
			// Tracking is turned off once the document has gained a valid workflow id.
			if(jdbc_out.getBlobTracking() && doc.hasValidWFId())
				jdbc_out.setBlobTracking(false);
			jdbc_out.write(b, off, len);
			// The tracking flag is copied to the document after every write, so it stays current
			// even if close() is never called.
			doc.setBlobTrackInserted(jdbc_out.isBlobTrackInserted());
			bytesWritten += len;
			if (append)
				doc.setSize(init_doc_size + len);
			else
				doc.setSize(bytesWritten);

		} catch (SQLException sqle) {
			LogService.out.logException( "WORKFLOW" ,"WORKFLOW", "ERR_Exception4", sqle);
			throw new IOException(LogService.out.getlogMessage( "WORKFLOW" ,"WORKFLOW", "ERR_DocumentOutputStream_IOException4", new Object[]{"" + sqle.toString()}));
		}
	}


	public void close() throws IOException {
		// A second close() returns at once.
		if (closed)
			return;

		if (jdbc_out != null) {
			// With caching off, the blob is closed and the body stays in the database.
			if ( do_not_cache_stream_data ||	do_not_cache_stream_data_local){
				jdbc_out.close();				
			}
			else if (doc.storageType == 0) {
				if(!doc.isEncrypted())
				{
					// A non-null result means the unencrypted body can be held in memory: it is
					// copied into the document and the connection is freed, and jdbc_out is nulled
					// so no token is restored below.
					byte[] b = jdbc_out.getBytes();
					if (b != null) {
						if (!append) {
							doc.setBody(b);
							jdbc_out.freeManagedConnection();
							doc.outputStream = null;
							doc.outputStreamToken = null;
							jdbc_out = null;
						} else {
							jdbc_out.close();					
						}
					} else{
						// A null result means the data lives only in the database, so the document
						// is flagged to stream it from there.
						if (doc.getSize() > 0) {
							streamToDb = true;
							if( (doc!= null)) 
								doc.setStreamToDb( true);
						}
						jdbc_out.close();
					}
				}
				else
				{
					if(nonEncryptedCache != null)
					{
						// For encrypted documents the plaintext comes from the cache, which
						// callers fill while the encrypted bytes go through jdbc_out.
						byte[] b = nonEncryptedCache.toByteArray();
						if(b != null)
						{
							if (!append) {								
								byte []eb = jdbc_out.getBytes();
								if(eb != null)
								{
									doc.setBody(b);
									doc.setEncryptedBody(jdbc_out.getBytes());
									jdbc_out.close();
								}
								else
								{
									if (doc.getSize() > 0) {
										streamToDb = true;
										if( (doc!= null)) 
											doc.setStreamToDb( true);
									}
									jdbc_out.close();
								}
							}
							else
							{
								if (doc.getSize() > 0) {
									streamToDb = true;
									if( (doc!= null)) 
										doc.setStreamToDb( true);
								}
								jdbc_out.close();
							}
						}
						else
						{
							if (doc.getSize() > 0) {
								streamToDb = true;
								if( (doc!= null)) 
									doc.setStreamToDb( true);
							}
							jdbc_out.close();
						}
					}
					else
					{
						if (doc.getSize() > 0) {
							streamToDb = true;
							if( (doc!= null)) 
								doc.setStreamToDb( true);
						}
						jdbc_out.close();
					}
				}
			} else {
				jdbc_out.close();
			}
			if(jdbc_out != null && jdbc_out.isBlobTrackInserted())
				doc.setBlobTrackInserted( true);		 
		}
		
		if (fs_out != null) {
			fs_out.close();
			fs_out= null;
		}

		closed = true;

//		Restore the token into the document after we have closed the output stream.
		if (jdbc_out != null) {
			doc.outputStreamToken = jdbc_out.getToken();
			doc.putStorageInfo("token_id", jdbc_out.getToken());
		}

//		Does nothing if we don't want to append.
		if (append && (!doc.isEncrypted())) {
			try {
				doc.updateAfterAppend(null);
			} catch (SQLException sqle) {
				LogService.out.logException( "WORKFLOW" ,"WORKFLOW", "ERR_Exception5", sqle);
				throw new IOException(LogService.out.getlogMessage( "WORKFLOW" ,"WORKFLOW", "ERR_DocumentOutputStream_IOException5", new Object[]{"" + sqle.toString()}));
			}
		}
	}


	/**
	 * File data held in the buffered stream reaches disk only when close() runs.
	 */
	public void flush() throws IOException {
		// Flushing is not supported.
	}


	public byte[] getBytes()
	throws IOException
	{
		byte[] bytes = null;

		// Returns null for non-database storage, before the first write, and after close() has
		// moved the body into the document.
		if (doc.storageType == 0 && jdbc_out != null)
			bytes = jdbc_out.getBytes();
			
		return bytes;
	}
	
	public int getStorageType() {
		return doc.getStorageType();
	}
}
