package com.obbenor.woodstock.workflow;

import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.SimplePerfLogger;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.jdbc.AutoStatementCloseResultSetWrapper;
import com.obbenor.woodstock.util.frame.jdbc.Conn;
import com.obbenor.woodstock.util.frame.jdbc.JDBCBlobTable;
import com.obbenor.woodstock.util.frame.jdbc.JDBCOutputStreamWrapper;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.xml.BaseXMLUtil;
import com.obbenor.woodstock.util.xml.XMLFeature;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A document with metadata and a body, stored either in the database or on the file system,
 * that can be loaded from and persisted to the DOCUMENT table.
 */
public class BaseDocument implements Serializable {

    /** Serialization version. */
    public static final long serialVersionUID = 0L;

    /** Specifies the name of this class. */
    private static final transient String myClassName = 
    "com.obbenor.woodstock.workflow.BaseDocument";
    
    /** Specifies the number of milliseconds per minute. */
    protected static final transient long NANOS_PER_MINUTE = (60 * 1000);

    /** Specifies the documents and attachments maximum body size for memory. */
    private static final transient int MAX_BODY_MEM_SIZE = Integer.MAX_VALUE;

    /** Specifies the largest body size kept inline when the document is serialized. */
    protected static int maxInlineBodySize = 100 * 1024;

    /** Specifies the new line system property. */
    protected static final transient String newLine = BaseUtil.newLine;

    /** Specifies the document storage type of database storage. */
    public static final transient int STORAGE_DB         = 0;

    /** Specifies the document storage type of file system storage. */
    public static final transient int STORAGE_FS         = 1;

    /** Specifies the file system storage type chosen as the default storage type. */
    public static final transient int STORAGE_DEFAULT_FS = 2;

    /** Specifies that the storage type is taken from the source document. */
    public static final transient int STORAGE_INHERITED  = 3;

    /** Specifies that the default storage type is used. */
    public static final transient int STORAGE_DEFAULT    = 4;

    /** Specifies this stream storage information's JDBC BLOB token distinctive ID. */
    public static final transient String STORAGE_INFO_TOKEN_ID = "token_id";

    /** Specifies this stream storage information's file name. */
    public static final transient String STORAGE_INFO_FILENAME = "filename";

    /** Specifies this stream storage information's node name. */
    public static final transient String STORAGE_INFO_NODENAME = "nodename";

    /** Specifies this stream storage information's flag for the storage type of either FS or DB. */
    public static final transient String STORAGE_INFO_TYPE = "type";

    /** Specifies the key for the encrypted document size. */
    public static final transient String APPEND_ENC_DOC_SIZE = "enc_doc_size";

    /** Specifies the key for the original document size. */
    public static final transient String ORIGINAL_DOC_SIZE = "original_doc_size";

    /** Specifies the maximum number of attempts to load a document. */
    public static transient int MAX_DOCLOAD_RETRY = 10;

    /** Specifies the maximum number of times to attempt to read the document for the given Document ID. */
    public static transient int MAX_DOCREAD_RETRY = 10;

    /** Specifies whether a blob tracking record was inserted for this document. */
    public boolean isBlobTrackInserted = false;

    /** Specifies whether to print debug output for file system document writes. */
    private static boolean debug_orphans = false;

    /** Specifies the default storage type for new documents. */
    private static int defaultDocumentStorageType = STORAGE_DEFAULT;

    
    /** Specifies the cached DOM of the document body. */
    private transient Document dom = null;
    
    /** Specifies the document Id. */
    protected String documentId = null;
    
    /** Pointer to the original document ID (if any) - when new doc is created as a clone of another doc. */
    private String originalDocumentId = null;

    /** Original Workflow ID (if any). */
    private long originalWorkflowID   = 0;

    /** Specifies the document name. */
    protected String documentName = null;

    /** Specifies the document subject. */
    protected String subject = null;

    /** Specifies the document content type. */
    protected String contentType = null;

    /** Specifies a subset of the content type. */
    protected String contentSubType = null;

    /** Specifies the document creation time. */
    private Timestamp createTime;

    /** Specifies the last time the document was modified. */
    private Timestamp modifiedTime;

    /** Specifies the document ID preceding this document. */
    protected String previousDocumentId = null;

    /** Specifies the document body name (filename, etc.). */
    protected String bodyName = null;

    /** Specifies the document body or its binary data. */
    protected byte[] body = null;

    /** Temporary transient holder for the payload during serialization. */
    protected transient byte[] transientBody = null;

    /** Specifies whether to set the body as <b>null</b> after the document is persisted. */
    private boolean clearPayloadAfterPersist = false;

    /** Specifies whether to set the body as <b>null</b> after the document is serialized. */
    protected boolean clearBodyOnSerialize = false;

    /** Specifies whether body data exists in the database. */
    private boolean bodyWasPresent = false;
    
    /** Specifies whether body data exists in an outputStream. */
    protected boolean bodyFromOutputStream = false;

    /** Specifies the character encoding associated with the document. */
    protected String charEncoding = null;

    /** Specifies the state of the document (that is, whether it has changed and whether a new document ID is assigned). */
    private boolean modified = false;

    /** Specifies whether the document should be persisted regardless of its state. */
    private boolean forcePersist = false;

    /** Specifies whether a new document ID has been assigned and not yet persisted. */
    private boolean persistID = false;

    /** Specifies the Workflow ID with which this document is associated. */
    protected long workflowID = -1;

    /** Specifies the database time when this document is eligible to be purged. */
    protected Timestamp purgeAfter = null;

    /** Specifies how long the document remains in the database. */
    protected long lifeSpanMinutes = 0;

    /** Specifies the document size. */
    protected long documentSize = 0;

    /** Specifies whether to store data in database or a file system. */
    protected int storageType = defaultDocumentStorageType;

    /** Specifies for setBody()/deferred error handling. */
    private Exception deferredFailureFromSetBody = null;

    /** Specifies the storage information such as file name, node name or stream token. */
    public HashMap storageInfo = new HashMap(7);

    /** Specifies whether a document was inserted in document table. */
    private static boolean docInserted = false;

    /** Specifies whether the document was inserted in document table. */
    protected boolean insertedToDocumentTable = false;

    /** Specifies whether the document was streamed to the database. */
    private boolean streamedToDb = false;

    /** Specifies whether the user lifespans have been loaded from the database. */
    private boolean userLifeSpansLoaded = false;

    /** Specifies the lifespans per user key. */
    private HashMap userLifeSpans = new HashMap(20);

    /** Specifies whether streams are saved in memory only. */
    private boolean streamInMemory = false;

    /** Specifies a stream for direct document content operation. */
    protected DocumentOutputStream outputStream = null;
    protected String outputStreamToken = null;

    /** Specifies the version number of this document. */
    private int version = 1;

    /** Specifies whether this document is persisted to the database. */
    private boolean documentPersistFlag = true;

    /** Specifies meta data fields for the document. */
    private HashMap metaDataHash = null;

    /** Specifies the maximum in memory size. */
    public static transient long max_stream_to_inmemory = 5120000;

    /** Specifies the maximum stream output chunk size expressed in bytes. */
    static int max_stream_chunk_size_bytes = 10000;

    /** Specifies whether to update or persist document-tracking extensions. */
    static boolean repersist_document_tracking_extensions = false;

    /** Specifies the document directory. */
    private static String document_dir = null;

    /** Specifies the canonical path for the document directory. */
    private static String document_dir_canonical_path = null;

    /** Specifies the document directory extension. */
    private static String document_dir_extension = null; 

    /** Specifies the document directory. */
    private String my_document_dir = null;

    /** Specifies whether the document is read-only. */
    private boolean readOnly = false;

    /** Specifies the string representation of how large a body is stored as a serialized object. */
    private static String maxBodySizeStr = null;

    /** The name of an optional class whose static updatedLifespan method is called on DOCUMENT_LIFESPAN updates. */
    private static String baseDocumentCallback = null;

    /** Trap DOCUMENT_LIFESPAN updates. */
    private static Method updatedLifespanCallback = null;

    /** Specifies the primary table for the BaseDocument class. */
    private static final String TABLE_NAME = "DOCUMENT";

    /** Driver for checking if blob tracking records are deleted. */
    private static boolean enableBlobTracking = false;    

    /** Specifies whether the document has been persisted or loaded from the database. */
    private boolean persistDone = false;

    /**
     * isEnableBlobTracking()
     *
     * Determines whether the "blob_tracking_enabled" property is set in the properties file.
     * @return <b>true</b> if the "blob_tracking_enabled" property is set to true; otherwise <b>false</b>.
    */
    public boolean isEnableBlobTracking() {
        return enableBlobTracking;
    }

    public void setBlobTrackInserted(boolean inserted) {
        isBlobTrackInserted = inserted;
    }

    /**
     * isPersistDone()
     *
     * Acquire the value of the <code>persistDone</code> flag.
     * @return The value of the <code>persistDone</code> flag.
     */
    public boolean isPersistDone() {
        return persistDone;
    }
    
    /**
     * setForcePersist(boolean)
     * 
     * Sets the "forcePersist" flag for the document object. 
     * If this flag is set to true, the document should be persisted to the database.
     * @param in The flag to be persisted.
     */
    public void setForcePersist(boolean in) {
        this.forcePersist = in;
    }
    
    /**
     * getForcePersist()
     * 
     * Gets the "forcePersist" flag for the document object. 
     * If the flag is set to true, the document should be persisted to the database.
     * @return The value of whether this document is forced to persist to the database.
     */
    public boolean getForcePersist()
    {
        return forcePersist;
    }

    /**
     * closeOutputStream()
     * 
     * Closes the output stream, if any, logging any error. 
     */
    public void closeOutputStream()
    {
        if (outputStream != null)
            try 
            {
                outputStream.close();
            }catch(Exception e){
                LogService.out.logException("Closing doc outputstream error when wfc.persist is called for "+this, e);
            }
    }


    /**
     * setDocumentStreamToken(String, long)
     * 
     * Sets the token for the stream and the document's size
     * Public method to set the token information manually after the document has been created.
     * @param token The token to be set for the document's stream.
     * @param size The new size in bytes of this document's stream.
     */
    public void setDocumentStreamToken(String token, long size) {
        // The size is trusted as given, not measured. Setting the storage to database and dropping
        // the live stream makes insert bind this token.
        outputStreamToken = token;
        outputStream = null;
        documentSize = size;
        storageType = STORAGE_DB;
        storageInfo.put(STORAGE_INFO_TOKEN_ID, token);
    }

    /**
     * BaseDocument()
     *
     * Default BaseDocument() constructor.
     */
    public BaseDocument() {
        // A new document starts modified, so it gets an ID and will be inserted on its first
        // persist.
        modified = true;
        assignDocId();

        // When file system use is not allowed, the document takes the workflow of the creating
        // thread.
        if ( !DocumentConfig.getInstance().isFSAllowed()) {
            workflowID = DocumentConfig.getInstance().getWFIdFromThread();
        }
    }

    /**
     * BaseDocument(int)
     *
     * BaseDocument() constructor which accepts a storage type.
     * @param st The storage type. The possible values are an object of the STORAGE_FS, STORAGE_DB, STORAGE_DEFAULT_FS, 
     * STORAGE_INHERITED, or STORAGE_DEFAULT type.
     */
    public BaseDocument(int st) {
        this();

        // Inherited and default both resolve to the configured default, since there is no source
        // document to inherit from.
        switch(st) {
            case(STORAGE_INHERITED):
                storageType = defaultDocumentStorageType;
                break;
            case(STORAGE_DEFAULT):
                storageType = defaultDocumentStorageType;
                break;
            default:              
                storageType = st;
        }
    }

    /**
     * BaseDocument( BaseDocument, boolean, int)
     *
     * BaseDocument() constructor which accepts a BaseDocument, boolean setting for cloning the body, and a storage type.
     * @param doc The BaseDocument to copy the values from into the new BaseDocument.
     * @param cloneBody Determines whether the body is cloned.
     * @param st The storage type. The possible values are an object of the STORAGE_FS, STORAGE_DB, STORAGE_DEFAULT_FS, 
     * STORAGE_INHERITED, or STORAGE_DEFAULT type.
     * @throws SQLException Database problems with the SQL processing.
     */
    public BaseDocument(BaseDocument doc, boolean cloneBody, int st) 
    throws SQLException {
        this();
        init(doc, cloneBody, st);
    }

    /**
     * init(BaseDocument, boolean, int)
     *
     * Initializes this document from a BaseDocument, a boolean setting for cloning the body, and a storage type.
     * @param doc The BaseDocument to copy the values from into the new BaseDocument.
     * @param cloneBody Determines whether the body is cloned.
     * @param st The storage type. The possible values are an object of the STORAGE_FS, STORAGE_DB, STORAGE_DEFAULT_FS, 
     * STORAGE_INHERITED, or STORAGE_DEFAULT type.
     * @throws SQLException Database problems with the SQL processing.
     */
    protected final void init(BaseDocument doc, boolean cloneBody, int st) 
    throws SQLException
    {
        if (doc!=null) {
            // The source's ID becomes this copy's previous ID, so the body can be read from the
            // source until this copy has its own.
            previousDocumentId = doc.documentId;
            documentName = doc.documentName;
            // storageType still holds the default from this() here, not st. So the original ID is
            // only inherited when the default storage is file system.
            if (storageType == STORAGE_FS || storageType == STORAGE_DEFAULT_FS) {
                if (doc.originalDocumentId != null) {
                    originalDocumentId = doc.originalDocumentId;
                } else {
                    originalDocumentId = doc.documentId;
                }
            }

            workflowID = doc.workflowID;
            subject = doc.subject;

            contentType = doc.contentType;
            contentSubType = doc.contentSubType;

            bodyName = doc.bodyName;
            charEncoding = doc.charEncoding;

            forcePersist = doc.getForcePersist();
            persistDone = doc.persistDone;
            // storageInfo points at the source's file or token. It is only copied when the source
            // has content, so an empty source does not make the copy point at its storage.
            if (doc.storageInfo != null && doc.storageInfo.size() > 0 && doc.getSize() > 0)  {
                storageInfo = new HashMap(doc.storageInfo);
            }

            switch(st)
            {
            case(STORAGE_INHERITED):
                storageType = doc.storageType;
                break;
            case(STORAGE_DEFAULT):
                storageType = defaultDocumentStorageType;
                break;
            default:              
                storageType = st;
            }


            // The body is copied whenever the source has any sign of one: bytes in memory, a
            // stored body, a stream, or a nonzero size.
            if (cloneBody && (doc.body != null || doc.bodyWasPresent || doc.bodyFromOutputStream || doc.documentSize > 0)) {
                byte[] tmpBody = null;
                boolean doStream = false;

                try {
                    // An in-memory body is cloned so the two documents do not share one array.
                    // setBody then follows the chosen storage type.
                    if (cloneBody && doc.body != null) {
                        tmpBody = doc.getBody();
                        setBody(tmpBody.clone());
                    } else {
                        doStream = true;
                    }
                } catch (SQLException sqle) {
                    // getBody only throws, for instance above the in-memory limit, after body was
                    // found null. Falling back to streaming handles that.
                    doStream = true;
                }

                if (doStream) {
                    OutputStream os = null;
                    InputStream  is = null;
                    boolean hasBody = false;

                    try {
                        os = getOutputStream();  
                        is  = doc.getInputStream(); 
                        // Copies in chunks of maxInlineBodySize, 100 KB by default. A 250 KB body
                        // takes writes of 100, 100 and 50 KB. An empty source reads -1 at once, so
                        // nothing is written and hasBody stays false.
                        byte [] chunk = new byte[maxInlineBodySize];
                        int nread = 0;
                        nread = is.read(chunk, 0, maxInlineBodySize);
                        if (nread>0)
                            hasBody = true;
                        while (nread >=0) {
                            os.write(chunk, 0, nread );
                            nread = is.read(chunk, 0, maxInlineBodySize);
                        }

                    } catch(IOException ioe) {
                        LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_IOException", ioe);
                        throw new SQLException(LogService.out.getlogMessage("WORKFLOW", "WORKFLOW", "ERR_Document_SQLException1", new Object [] { "" + ioe.toString()}));
                    } finally {
                        if( is != null) {
                            try {
                                is.close();
                            }catch (IOException ioe) {
                                throw new SQLException(LogService.out.getlogMessage("WORKFLOW", "WORKFLOW", "ERR_Document_SQLException2", new Object [] { "" + ioe.toString()})); 
                            }
                        }
                        if( os != null) {
                            try {
                                os.close();
                            }catch (IOException ioe) {
                                throw new SQLException(LogService.out.getlogMessage("WORKFLOW", "WORKFLOW", "ERR_Document_SQLException3", new Object [] { "" + ioe.toString()})); 
                            }
                        }
                    }



                    // An empty source leaves no body, so the copy does not claim one it cannot
                    // read.
                    if (!hasBody) {
                        if (LogService.out.debug)
                            LogService.out.logDebug("WORKFLOW", "WORKFLOW", "DEB_doc_getDocumentId", new Object [] { "" + this.documentId, "" + doc.getDocumentId()});

                        body = null;
                        bodyWasPresent = false;
                    }
                }
            } else {
                // Without a body copy, the size is zeroed, but bodyWasPresent is inherited, so
                // reads fall back to the source via previousDocumentId.
                bodyWasPresent = doc.bodyWasPresent;
                body = null;
                documentSize = 0;

            }
        }

        // When file system use is not allowed, the thread's workflow always wins over the one
        // copied from the source.
        if (! DocumentConfig.getInstance().isFSAllowed()) {
            workflowID = DocumentConfig.getInstance().getWFIdFromThread();
        }
    }

    /**
     * BaseDocument(String)
     *
     * Loads the document with the given ID from the database.
     * @param docId The ID of the document to load.
     * @throws SQLException Database problems with the SQL processing.
     * @throws DocumentNotFoundException A document was not found for the given document ID.
     */
    public BaseDocument(String docId)
    throws SQLException, DocumentNotFoundException {
        this(docId, true);
    }

    /**
     * BaseDocument(String, boolean)
     *
     * Loads the document with the given ID from the database.
     * @param docId The ID of the document to load.
     * @param lazyLoad If <b>true</b>, the body and user lifespans are not read now.
     * @throws DocumentNotFoundException A document was not found for the given document ID.
     * @throws SQLException Database problems with the SQL processing.
     */
    public BaseDocument(String docId, boolean lazyLoad)
    throws SQLException, DocumentNotFoundException {

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        boolean hasResult = false;
        String docToUse = null;
        String sql = null;

        try {

            conn = ColonyUtil.getConnectionForTable(TABLE_NAME, "local_dbPool");

            docToUse = docId;
            sql = JDBCService.getNamedSQL(conn, "doc_doc_s") + " " + JDBCService.getNamedSQL(conn, "doc_doc_from");
            int i = 0;

            // The row can be briefly invisible, for example just after another connection inserts
            // it. The lookup is retried up to MAX_DOCLOAD_RETRY times, 100 ms apart. With the
            // default of 10, that is at most nine waits, about 0.9 s.
            while (!hasResult && i < MAX_DOCLOAD_RETRY) {

                result = getDocument(conn, docToUse, sql);

                if (result.next()) {
                    hasResult = true;
                    // Setting i to the limit ends the loop after the increment below. The
                    // hasResult check keeps the retry log from firing on success.
                    i = MAX_DOCLOAD_RETRY;
                } else {
                    if (pstmt != null) {
                        pstmt.close();
                    }
                    if (result != null) {
                        result.close();
                    }
                }

                i++;
                if (!hasResult) {
                    if (LogService.out.debug)
                        LogService.out.logDebug("WORKFLOW", TABLE_NAME, "DEB_retry_load", new Object [] { "" + i, "" + docToUse });

                    if (i>=MAX_DOCLOAD_RETRY) {
                        LogService.out.log("WORKFLOW", TABLE_NAME, "DEB_retry_load1", new Object [] { "" + i, "" + docToUse });
                        // No sleep after the last attempt. The loop condition then ends the loop,
                        // and the not-found exception follows.
                        continue;
                    }

                    Thread.sleep(100);
                }
            }

            if( !hasResult) {
                throw new DocumentNotFoundException ("No document with ID = " + docToUse);
            }

            // The result set must be positioned on the row by the next() above before fields are
            // read from it.
            loadFromResultSet(docToUse, lazyLoad, conn, result);
            initDocumentSize();

            // For file system documents, the original ID is recovered from DOCUMENT_CLONE, so that
            // the shared file's owner is known after a reload. The first result is closed before
            // its variable is reused.
            if (storageType == STORAGE_FS || storageType == STORAGE_DEFAULT_FS) {
                try {
                    if(result != null ) {
                        result.close();
                        result = null;
                    }
                } catch(SQLException e) {
                    LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_myClassName1", new Object[] { myClassName }, e);
                }
                pstmt = conn.prepareStatement("SELECT ORIG_DOC_ID FROM DOCUMENT_CLONE WHERE DOC_ID = ?");
                pstmt.clearParameters();
                pstmt.setString(1, docToUse);
                result = JDBCService.executeQuery(conn, pstmt);

                if (result.next()) {
                    originalDocumentId = result.getString(1);
                }
            }


        }
        catch(SQLException sqe) {

            LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_SQLException9", new Object[] { myClassName }, sqe);
            throw sqe;
        }
        catch(Exception e) {
            LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_myClassName", new Object[] { myClassName }, e);
            // Any non-SQL failure, including an interrupted sleep, is reported as not found.
            throw new DocumentNotFoundException("loading document has error"+e.getMessage());
        }
        finally {
            try {
                try {
                    if(result != null)
                        result.close();
                    if(pstmt != null)
                        pstmt.close();
                }catch(SQLException e) {
                    LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_myClassName1", new Object[] { myClassName }, e);
                }
                if(conn != null)
                    Conn.freeConnection(conn, "local_dbPool");
            } catch (Exception e) {
                LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_myClassName1", new Object[] { myClassName }, e);
            }
        }

        // Set only after a successful load. Every failure path throws first.
        persistDone = true;
        // Runs after the load, so the thread's workflow ID overrides the stored WORKFLOW_ID when
        // file system use is not allowed.
        overrideWorkflowId();
    }

    /**
     * hasValidWFId()
     *
     * Determine whether a document is associated with a valid workflow.
     * @return <b>true</b> if the document is associated with a valid workflow; <b>false</b> if there is no associated workflow.
     */
    public boolean hasValidWFId()
    {
        return this.workflowID > 0;
    }


    /**
     * getMaxInlineBodySize()
     *
     * Obtains the maximum inline body size of the document.
     * @return The maximum inline body size of the document.
     */
    public static final int getMaxInlineBodySize()
    {
        return maxInlineBodySize;
    }


    /**
     * setMaxInlineBodySize()
     *
     * Sets the maximum inline body size from the documentInlineSerializationThreshold property.
     * If the property is not set, the current value is kept; if it is not a number, Integer.MAX_VALUE is used.
     */
    public static final void setMaxInlineBodySize()
    {
        if (maxBodySizeStr != null)
        {
            try 
            {
                // Called from the static block. Without the property the 100 KB default stays, and
                // an unparsable value disables dropping bodies by size.
                maxInlineBodySize = Integer.parseInt(maxBodySizeStr);
            } catch (NumberFormatException nfe)
            {
                maxInlineBodySize = Integer.MAX_VALUE;
                LogService.logError("WORKFLOW","WORKFLOW","ERR_documentInlineSerializationThreshold");
            }
        }
    }

    /**
     * setStreamToDB(boolean)
     *
     * Sets the streamed to database flag to true or false.
     * @param streamed If <b>true</b>, this document was streamed to the database, otherwise it was not.
     */
    public void setStreamToDb(boolean streamed) {
        streamedToDb = streamed;
    }

    /**
     * resetDocID()
     *
     * Assigns a new document ID and marks the document as modified.
     */
    public void resetDocId() {
        modified = true;
        persistID = true;
        this.documentId = BaseUtil.createGUID();
    }

    /**
     * assignDocId()
     *
     * Assigns a document ID.
     */
    protected void assignDocId() {
        // A new ID is assigned only on the first change after a load or persist. persistID stays
        // true until resetAfterPersist, so further setters on the same unpersisted document keep
        // one ID. Every setter calls this before changing its field, so the old ID is captured
        // first.
        if (isModified() && (!persistID)) {
            // File system bodies are shared between clones rather than copied. The first document
            // whose file is reused is remembered as the original, so its file is not treated as
            // owned by the new ID.
            if ((storageType == STORAGE_FS || storageType == STORAGE_DEFAULT_FS)
                    && originalDocumentId == null) {
                originalDocumentId = documentId;
                originalWorkflowID = workflowID;
            }
            // The new ID has no DOCUMENT_CLONE row yet, so the cached flag must be reset.
            // Otherwise insertDocumentClone would skip it.
            inDocumentClone = false;
            previousDocumentId = documentId;
            documentId = BaseUtil.createGUID();
            persistID = true;

            // Lifespans belong to a document ID. The new ID starts with none, and the next read
            // goes to the database, which in the modified state reads the previous ID's rows.
            lifeSpanMinutes = 0;
            userLifeSpans = new HashMap(20);
            userLifeSpansLoaded = false;

            // Pending metadata updates target the old ID's row. They are folded into the fields
            // instead, so the insert under the new ID carries them, and the hash is dropped.
            if (metaDataHash != null && metaDataHash.size() > 0) {
                LogService.out.logError("WORKFLOW", "DOCUMENT", "ERR_Document_assignDocId", new Object[] { "" + metaDataHash ,"" + documentId});
                setDataFields();   
                metaDataHash = null;
            }

            if (LogService.out.debug)
                LogService.out.logDebug("WORKFLOW", "WORKFLOW", "DEB_Document_assignDocId", new Object [] { "" + documentId });

            // This repeats the reset above, after setDataFields, so the lifespan fields end up
            // cleared whatever happened in between.
            lifeSpanMinutes = 0;
            userLifeSpans = new HashMap(20);
            userLifeSpansLoaded = false;

        } else {
            if (LogService.out.debug)
                LogService.out.logDebug("WORKFLOW", "WORKFLOW", "DEB_Document_assignDocId1", new Object [] { "" + documentId });
        }
    }

    /**
     * cloneMetaData(BaseDocument)
     *
     * Copies the metadata and configuration of the passed BaseDocument object into this document.
     */
    public void cloneMetaData(BaseDocument doc)
    {
        if (doc!=null)
        {
            this.documentId = doc.documentId;
            this.previousDocumentId = doc.previousDocumentId;
            this.createTime = doc.createTime;
            this.modifiedTime = doc.modifiedTime;
            this.originalDocumentId = doc.originalDocumentId;

            this.lifeSpanMinutes = doc.lifeSpanMinutes;
            this.documentSize = doc.documentSize;
            this.userLifeSpansLoaded = doc.userLifeSpansLoaded;

            this.documentName = doc.documentName;
            this.workflowID = doc.workflowID;
            this.subject = doc.subject;

            this.contentType = doc.contentType;
            this.contentSubType = doc.contentSubType;

            this.bodyName = doc.bodyName;
            this.charEncoding = doc.charEncoding;
            if (doc.storageInfo != null && doc.storageInfo.size() > 0) {
                this.storageInfo = new HashMap(doc.storageInfo);
            }
            this.storageType = doc.storageType;
        }
    }


    /**
     * Returns the document ResultSet.
     * @param conn Connection.
     * @param docId Document ID.
     * @param sql String.
     * @return ResultSet.
     * @throws SQLException A JDBC error occurred.
     */
    protected ResultSet getDocument(Connection conn, String docId, String sql) 
    throws SQLException {
        ResultSet result = null;
        PreparedStatement pstmt = null;

        try {
            if( conn != null ) {
                pstmt = conn.prepareStatement( sql );

                if (pstmt != null ) {
                    pstmt.clearParameters();
                    pstmt.setString( 1, docId );
                    result =  JDBCService.executeQuery( conn, pstmt );
                }
            }
        } catch (SQLException se) {
            throw se;
        } 

        // The wrapper closes the statement along with the result set, since the statement is not
        // kept elsewhere. A null connection yields a wrapper around a null result.
        return new AutoStatementCloseResultSetWrapper(result);
    }


    /**
     * Loads document metadata from the result set.
     * @param documentID Document ID.
     * @param lazyLoad If <b>true</b>, the body and user lifespans are not read now.
     * @param conn Connection.
     * @param result ResultSet.
     * @throws SQLException A JDBC error occurred.
     */
    protected final void loadFromResultSet(String  documentID , boolean lazyLoad, Connection conn, ResultSet result) 
    throws SQLException {

        this.documentId = documentID;

        documentName = result.getString("DOC_NAME");
        subject = result.getString("SUBJECT");

        contentType = result.getString("CONTENT_TYPE");
        contentSubType = result.getString("CONTENT_SUBTYPE");
        createTime = result.getTimestamp("CREATE_TIME");
        modifiedTime = result.getTimestamp("MODIFYTS");

        previousDocumentId = result.getString("PREV_DOC_ID");

        bodyName = result.getString("BODY_NAME");

        storageType = result.getInt("STORAGE_TYPE");

        // A file system row stores the serialized storageInfo map in BODY, not the payload. A
        // database body is only read eagerly when lazyLoad is false.
        if (storageType == STORAGE_FS || storageType == STORAGE_DEFAULT_FS) {
            storageInfo = (HashMap) JDBCService.getBlobObject(conn, result, "BODY", JDBCBlobTable.TRANSACTIONAL_DATA);
        } else if (! lazyLoad) {
            body = JDBCService.getBlob(conn, result, "BODY", JDBCBlobTable.TRANSACTIONAL_DATA);
            if (body != null) {
                bodyWasPresent = true;
            }
        }

        charEncoding = result.getString("CHAR_ENCODING");
        workflowID = result.getLong("WORKFLOW_ID");
        documentSize = result.getLong("DOCUMENT_SIZE");

        purgeAfter = result.getTimestamp( "PURGE_AFTER");
        if (modifiedTime != null) {
            // The lifespan is derived back from the stored purge date: a row modified at 10:00
            // with PURGE_AFTER at 11:30 gives (5,400,000 ms) / 60,000 = 90 minutes. Without a
            // modified time, the purge date's whole epoch value is divided, so the result is
            // minutes since the epoch rather than a span.
            lifeSpanMinutes = (purgeAfter.getTime() - modifiedTime.getTime()) / NANOS_PER_MINUTE;
        } else {
            lifeSpanMinutes = purgeAfter.getTime() / NANOS_PER_MINUTE;
        }

        // A null or blank encoding is normalised to an empty string. getCharEncoding reports that
        // as null.
        if (charEncoding == null || charEncoding.trim().equals( "" )) {
            charEncoding = "";
        }

        // A freshly loaded document matches its stored row. Clearing both flags makes the next
        // setter assign a new ID instead of updating this row.
        persistID = false;
        modified = false;

        // In lazy mode the body is assumed present, to be fetched on demand. Lifespans are loaded
        // on first access through getUserLifeSpan or getAllUserLifeSpans.
        if (lazyLoad) {
            bodyWasPresent = true;
            userLifeSpansLoaded = false;
        } else {
            readUserLifeSpans(conn);
            userLifeSpansLoaded = true;
        }

    }

    /**
     * initDocumentSize()
     * 
     * Computes the document size from the body when it is stored in the database and the size is unknown (-1).
     * @throws IOException Input-output problems
     * @throws SQLException Database problems with the SQL processing.
     */
    protected void initDocumentSize()
    throws IOException, SQLException 
    {
        // A size of -1 marks an unknown database body size, which is computed by reading the whole
        // body. File system sizes are kept as stored.
        if (storageType != STORAGE_FS && storageType != STORAGE_DEFAULT_FS && documentSize == -1) {
            documentSize = getSizeFromBlob(null);
        }
    }


    /**
     * overrideWorkflowId()
     * 
     * When the file system is not allowed, sets the workflow id to the value taken from the current thread.
     */
    protected void overrideWorkflowId()
    {
        if (!DocumentConfig.getInstance().isFSAllowed()) {
            workflowID = DocumentConfig.getInstance().getWFIdFromThread();
        }
    }

    /**
     * readUserLifeSpans(Connection)
     *
     * Reads lifespan durations from the DOCUMENT_LIFESPAN table. If the modified flag is <b>true</b>, the lifespans are read on
     * the previous document ID otherwise, they are read on the current document ID. If there is no previous document ID, the lifespans are read on the current document ID.
     * @param conn Connection.
     */
    private void readUserLifeSpans(Connection conn) {
        userLifeSpans.clear();

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String user = null;
        long lifespan = 0;
        String sql = null;

        try {

            sql = JDBCService.getNamedSQL(conn, "doc_readUserLifeSpan");

            pstmt = conn.prepareStatement(sql);
            pstmt.clearParameters();

            // An unmodified document's lifespans are stored under its own ID. A modified one has
            // not been inserted yet, so the previous ID's rows are what it would inherit.
            if (!this.modified) {
                pstmt.setString(1, this.documentId);
            } else if ( previousDocumentId != null ) {
                pstmt.setString(1, this.previousDocumentId);
            } else { // modified and no previous document id, use current
                LogService.logError("WORKFLOW", "WORKFLOW", "ERR_Document_readUserLifeSpans");
                pstmt.setString(1, this.documentId);
            }

            rs = JDBCService.executeQuery(conn, pstmt);

            // Columns 3 and 4 of the named query are taken as user key and minutes. Lifespans are
            // cached as strings and parsed back by the readers.
            while( rs.next() ) {
                user = rs.getString(3);
                lifespan = rs.getLong(4);
                userLifeSpans.put(user, String.valueOf(lifespan));
            }
        } catch (SQLException sqle) {
            LogService.logException("WORKFLOW", "WORKFLOW", "ERR_Document_readUserLifeSpans1", sqle);
        }
        finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (SQLException sqe) {
                LogService.logException("WORKFLOW", "WORKFLOW", "ERR_readUserLifeSpans", sqe);
                sqe.printStackTrace();
            }
        }

    }

    /**
     * isModified()
     *
     * Determine whether the document has been modified and now assigned a new document ID.
     * @return <b>true</b> if the document has been modified and now assigned a new document ID; otherwise<b>false</b>.
     */
    public boolean isModified() {
        return (modified);
    }

    /**
     * getSizeFromBlob(conn) 
     *
     * Determines the document size by reading the body.
     * @param conn Connection.
     * @return The size of the document body.
     * @throws SQLException Database problems with the SQL processing.
     * @throws IOException Input-output problems.
     */
    private long getSizeFromBlob(Connection conn) 
    throws SQLException, IOException
    {

        long size = -1;
        InputStream inputStream = null;
        byte[] bytes = null;
        boolean managedConnection = false;

        try 
        {
            // A connection is only opened and freed here when none was passed. The counting itself
            // does not use it.
            if (conn == null) {
                conn = ColonyUtil.getConnectionForTable(TABLE_NAME, null);
                managedConnection = true;
            }
            try {
                // getBody throws for bodies above the in-memory limit, or when only a stream
                // exists. The fallback then counts bytes through the input stream, 8 KB at a time:
                // a 20,000-byte body takes reads of 8192, 8192 and 3616.
                bytes = this.getBody();
                size = bytes.length;
            } catch (Exception e) {
                // have to do it manually, probably an output stream that still has a buffer
                size = 0;
                bytes = new byte[8*1024];
                inputStream = getInputStream();
                int i = 0;

                while ((i = inputStream.read(bytes)) != -1) {
                    size = size + i;
                }
            }
        } finally  {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioe) {
                    LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_IOException", ioe);
                }
            }
            if(managedConnection && conn != null) {
                // The connection is freed only when opened here. A caller's connection is left
                // open.
                Conn.freeConnection(conn);
            }
        }

        return (size);
    }

    /**
     * clone()
     *
     * Clones the document, including its body.
     * @return The cloned document object.
     */
    public Object clone() {
        return clone( true );
    }


    /**
     * clone(boolean)
     *
     * Clones the document.
     * @param cloneDocumentBody Whether the body is copied; when <b>false</b>, a file system body is not copied.
     * @return The cloned document object.
     */
    public Object clone(boolean cloneDocumentBody) {

        BaseDocument d = null;
        try {

            // Only a file system body can be skipped here. Database bodies are copied either way.
            if ( !cloneDocumentBody && (storageType == STORAGE_DEFAULT_FS || storageType == STORAGE_FS ) ) {
                d = new BaseDocument(this, false, STORAGE_INHERITED);  //Clones all member values but body.   MetaData cloned.
            } else {
                d = new BaseDocument(this, true,  STORAGE_INHERITED);  //Clones all member values, includes body.
            }

        } catch (SQLException sqle) {
            // A failed copy is logged and null is returned to the caller.
            LogService.logException( "WORKFLOW" , "WORKFLOW", "ERR_NO_MSG_EXCEP1" ,sqle );
        }

        cloneBaseData(d);
        return (d);
    }

    /**
     * cloneBaseData(BaseDocument)
     *
     * Copies the base data of this document into a cloned document and assigns it a new document ID.
     * @param d The document object to which the document object is cloned.
     */
    protected final void cloneBaseData(BaseDocument d){

        if (d!=null)   {
            d.createTime = createTime;
            d.modifiedTime = modifiedTime;
            // The copy is forced modified so that assignDocId gives it its own ID. Two objects
            // must never persist under one ID.
            d.modified = true;
            d.assignDocId();
            // This overwrites the previous ID just set by assignDocId with the source's own
            // previous ID, so the copy chains to the same ancestor as the source.
            d.previousDocumentId = this.previousDocumentId;
            d.userLifeSpansLoaded = userLifeSpansLoaded;
            d.documentSize = documentSize;
            d.forcePersist = forcePersist;
        }

        // This sets the source's own original ID as a side effect. Both documents then name the
        // same original, which DOCUMENT_CLONE records at persist.
        if (originalDocumentId == null) {
            originalDocumentId = documentId;
        }

        if (d != null) {
            d.originalDocumentId = originalDocumentId;
        }
    }

    /***
     * Set the data member in a read-only document. Be careful which fields should never be set.        
     * @param d
     */
    protected final void setReadOnly(BaseDocument d)
    {
        // The read-only copy shares the body array, storageInfo map and output stream with this
        // object, so it sees later changes to them. testReadOnly blocks writes made through it.
        d.readOnly = true;
        d.modified = false;
        d.persistID = false;
        d.documentId= this.documentId;
        d.createTime = this.createTime;
        d.modifiedTime= this.modifiedTime;
        // This replaces the false set above with this object's flag.
        d.modified = this.modified;
        d.previousDocumentId = this.previousDocumentId;
        d.userLifeSpansLoaded =this.userLifeSpansLoaded;
        d.body = this.body;
        d.bodyWasPresent = this.bodyWasPresent;
        d.storageType = this.storageType;
        d.storageInfo = this.storageInfo;
        d.outputStream = this.outputStream;
        d.outputStreamToken = this.outputStreamToken;
        d.documentSize = this.documentSize;
        d.contentType = this.contentType;
        d.contentSubType=  this.contentSubType;
        d.charEncoding = this.charEncoding;
        d.subject = this.subject;
        d.documentName = this.documentName;
        d.bodyName = this.bodyName;
    }

    /***
     * Create a read-only Document  
     * @return BaseDocument
     * @throws SQLException
     */
    public BaseDocument createReadOnlyContainer() throws SQLException {

        BaseDocument d = new BaseDocument();
        setReadOnly(d);
        return d;
    }


    /**
     * writeObject(ObjectOutputStream)
     *
     * Writes the default serializable fields of the class to the output stream.
     * A body larger than maxInlineBodySize of an unmodified document is not written inline.
     * @param os Used to write the object to the persistent storage, typically a file or a socket connection.
     * @throws IOException Input-output problems.
     */
    private void writeObject(ObjectOutputStream os) 
    throws IOException {
        // An unmodified document already has its body persisted under the same ID, so a large body
        // is dropped from the serialized form. bodyWasPresent tells later readers to fetch it
        // again. With the 100 KB default, a 200 KB body is not written inline, but a 50 KB one is.
        if (body != null && body.length > maxInlineBodySize && !this.isModified()) {
            body = null;
            bodyWasPresent = true;
        } else {
            // transientBody is transient, so it is not written to the stream. It only keeps the
            // body reachable on this instance while defaultWriteObject runs without it.
            if (clearBodyOnSerialize) {
                transientBody = body;
                body = null;
            }
        }
        // Closing the stream lets its wrapper yield a token. Holding the token instead of the live
        // stream keeps the serialized form free of the open stream, and lets getRSWrapped read the
        // body back by token.
        if(outputStream != null) {
            outputStream.close();

            if(outputStream != null) {
                JDBCOutputStreamWrapper jdbcOSW = outputStream.getJDBCOutputStreamWrapper();

                if(jdbcOSW != null) {
                    outputStreamToken = jdbcOSW.getToken();
                    outputStream = null;
                    bodyWasPresent = true;
                }
            }
        }
        // This must stay last, so that the body and stream fields cleared above are the ones
        // actually written.
        os.defaultWriteObject();
    }

    /**
     * readObject(ObjectInputStream)
     *
     * Reads the default fields that are saved from the object input stream.
     * @param ois Reads data from an object input stream. It maintains information about the number and types of data and objects to be saved in the stream.
     * @throws IOException Input-output problems.
     * @throws ClassNotFoundException A class could not be located when deserializing an object.
     */
    private void readObject(ObjectInputStream ois) 
    throws ClassNotFoundException, IOException {
        // Transient fields come back null from defaultReadObject, so transientBody is null here
        // unless a subclass restores it. In that case the branch below does nothing.
        ois.defaultReadObject();
        /* We stored the old body in this class in case we needed to serialize a null body
         * because of clearBodyOnSerialize
         */
        if (clearBodyOnSerialize && transientBody!=null) {
            body = transientBody;
            transientBody = null;
        }
    }

    /** 
     * setDocumentLifeSpan(long)
     *
     * Sets the document's lifespan in minutes and the lifespan of the "default" user key.
     * @param spanMinutes The document's lifespan in minutes.
     */
    public void setDocumentLifeSpan( long spanMinutes ) {
        // lifeSpanMinutes feeds PURGE_AFTER at insert, while the "default" user row goes to
        // DOCUMENT_LIFESPAN.
        lifeSpanMinutes = spanMinutes;
        setUserLifeSpan( "default", spanMinutes );
    }

    /**
     * getDocumentLifeSpan()
     *
     * Acquires the document's lifespan.
     * @return The document's lifespan.
     */
    public long getDocumentLifeSpan() {
        return lifeSpanMinutes;
    }

    /**
     * isDocInserted()
     *
     * Determines whether a document has been persisted to the database.
     * @return <b>true</b> if a document has been persisted to the database; otherwise <b>false</b>.
     */
    public boolean isDocInserted() {
        return docInserted;
    }

    /**
     * setUserLifeSpan(String, long)
     *
     * Sets the lifespan length for a specific user.
     * @param key The user key.
     * @param spanMinutes The lifespan length in minutes.
     */
    public void setUserLifeSpan( String key, long spanMinutes ) {
        setUserLifeSpan(key, spanMinutes, true);
    }
    
    /**
     * setUserLifeSpan(String, long, boolean)
     *
     * Sets the lifespan length for a specific user.
     * @param key The user key.
     * @param spanMinutes The lifespan length in minutes.
     * @param doUpdate Flag used to update the lifetime of the workflow job also.
     */
    public void setUserLifeSpan( String key, long spanMinutes, boolean doUpdate ) {
        userLifeSpans.put(key, String.valueOf(spanMinutes));

        // A modified document's ID is not in the database yet, so the value is only cached.
        // doUserLifeSpans writes it at persist.
        if (!isModified()) {
            try {
                setUserLifeSpanStatic(key, spanMinutes, doUpdate, workflowID, documentId);
            } catch (SQLException sqe) {
                LogService.logException("WORKFLOW", "WORKFLOW", "ERR_Document_setUserLifeSpan1", sqe);
            }
        }
    }

    /**
     * setUserLifeSpanStatic(String, long, boolean, long, String)
     * 
     * Sets the lifespan length for a specific user. The key is used to extract the workflow ID, no check or lookup to resolve discrepancies are made.
     * @param key The user key.
     * @param spanMinutes The lifespan length in minutes.
     * @param doUpdate Flag used to update the lifetime of the workflow job also.
     * @param workflowID The ID of the workflow.
     * @param documentId The ID of the Document for this workflow.
     * @throws SQLException Database problems with the SQL processing.
     */
    public static void setUserLifeSpanStatic(String key, long spanMinutes, boolean doUpdate, long workflowID, String documentId) throws SQLException {
        setUserLifeSpanStatic(key, spanMinutes, doUpdate, workflowID, documentId, null);
    }
    
    /**
     * setUserLifeSpanStatic(String, long, boolean, long, String, Connection)
     * 
     * Sets the lifespan length for a specific user. The key is used to extract the workflow ID, no check or lookup to resolve discrepancies are made.
     * @param key The user key.
     * @param spanMinutes The lifespan length in minutes.
     * @param doUpdate Flag used to update the lifetime of the workflow job also.
     * @param workflowID The ID of the workflow.
     * @param documentId The ID of the Document for this workflow.
     * @param conn Connection.
     * @throws SQLException Database problems with the SQL processing.
     */
    public static void setUserLifeSpanStatic(String key, long spanMinutes, boolean doUpdate, long workflowID, String documentId, Connection conn) throws SQLException {

        PreparedStatement pstmt = null;
        PreparedStatement pstmt1 = null;

        // The key is expected as workflow-ID:sub-workflow-ID. A key without a colon has no sub
        // part, and the workflowID parameter is used instead. The key is stored whole as USER_KEY
        // either way.
        StringTokenizer st = new StringTokenizer(key, ":");
        // A null key makes the tokenizer constructor throw, and an empty key makes nextElement
        // throw, before any database work.
        String wf_id = (String)st.nextElement();
        if (LogService.out.debug) {
            LogService.out.logDebug("WORKFLOW", "WORKFLOW", "DEB_Document_setUserLifeSpan", new Object[] { "" + wf_id });
        }
        String sub_wf_id = null;
        String workf_id = null;
        if (st.hasMoreElements()) {
            sub_wf_id = (String)st.nextElement();
        }

        String sql = null;

        boolean localConnection = false;

        try
        {
            if (conn==null) {
                conn = ColonyUtil.getConnectionForTable("DOCUMENT_LIFESPAN", null);
                localConnection = true;
            }

            if (null!=sub_wf_id && !sub_wf_id.equals("")) {
                workf_id = sub_wf_id;
            } else {
                workf_id = Long.toString(workflowID);
            }
            int ret = 1;

            // A span of 0 means the user no longer holds the document, so the row is deleted
            // rather than set to zero. ret stays 1 if the delete fails, so the callback still
            // runs.
            if (spanMinutes==0) {
                try
                {
                    pstmt1 = conn.prepareStatement(
                            "DELETE FROM DOCUMENT_LIFESPAN where DOC_ID = ? and WORKFLOW_ID = ? and USER_KEY = ?" );
                    pstmt1.clearParameters();
                    pstmt1.setString(1, documentId);
                    // The workflow part must be numeric. A non-numeric sub-workflow ID throws
                    // NumberFormatException out of this method.
                    pstmt1.setLong(2, new Long(workf_id).longValue());
                    pstmt1.setString(3, key);
                    ret = pstmt1.executeUpdate();
                } catch (SQLException sqex) {
                    LogService.logException("SQLException occurs during deleting DOCUMENT_LIFESPAN ", sqex);
                } 

            } else {
                try
                {

                    // This is an insert-then-update upsert. A failed insert, usually an existing
                    // row, falls back to updating that row, and errors from the update propagate.
                    sql = JDBCService.getNamedSQL(conn, "doc_setUserLifeSpan_i");
                    pstmt1 = conn.prepareStatement(sql);
                    pstmt1.clearParameters();
                    pstmt1.setString(1, documentId);
                    pstmt1.setLong(2, new Long(workf_id).longValue());
                    pstmt1.setString(3, key);
                    pstmt1.setLong(4, spanMinutes);
                    pstmt1.executeUpdate();
                    if (LogService.out.debug) {
                        LogService.logDebug("WORKFLOW" , "WORKFLOW", "DEB_Document_setUserLifeSpan1",
                                new Object[] { "" + sub_wf_id, "" + documentId });
                    }
                } catch (SQLException sqle) {
                    sql = JDBCService.getNamedSQL(conn, "doc_setUserLifeSpan_u");
                    pstmt = conn.prepareStatement(sql);
                    pstmt.clearParameters();
                    pstmt.setLong(1, spanMinutes);
                    pstmt.setString(2, documentId);
                    pstmt.setLong(3, new Long(workf_id).longValue());
                    pstmt.setString(4, key);
                    ret = pstmt.executeUpdate();
                } 
            }

            // A zero row count means nothing matched, so the lifespan callback is skipped and the
            // miss is logged.
            if (ret != 0) {
                if (doUpdate) {
                    updatedLifespan(workflowID, documentId, conn);
                }
            } else {
                LogService.logError("WORKFLOW", "WORKFLOW", "ERR_Document_setUserLifeSpan");
            }

        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (pstmt1 != null) {
                    pstmt1.close();
                }
            } catch (SQLException e1) {
                LogService.logException("WORKFLOW", "WORKFLOW", "ERR_Document_setUserLifeSpan2", e1);
            } finally {
                if( conn != null ) {
                    if (localConnection) Conn.freeConnection(conn);
                }
            }
        }
    }

    /**
     * setUserLifeSpanLookupWfId(String, long)
     *
     * Sets a user lifespan for this document, looking up the workflow ID associated with the document.
     * @param key The user key.
     * @param spanMinutes The lifespan to assign.
     */
    public void setUserLifeSpanLookupWfId( String key, long spanMinutes) {
        setUserLifeSpanLookupWfId(key, spanMinutes, null);
    }
    
    /**
     * setUserLifeSpanLookupWfId(String, long, Connection)
     *
     * Sets a user lifespan for this document, looking up the workflow ID associated with the document.
     * @param key The user key.
     * @param spanMinutes The lifespan to assign.
     * @param con Connection.
     */
    public void setUserLifeSpanLookupWfId( String key, long spanMinutes, java.sql.Connection con) {

        userLifeSpans.put(key, String.valueOf(spanMinutes));

        try
        {
            // The lookup variant writes even for a modified document. Its ID may then not be
            // stored yet, in which case the update matches no rows.
            setUserLifeSpanLookupWfIdStatic(key, spanMinutes, this.documentId, con);
        } catch (SQLException sqe)
        {
            LogService.logException("[Document].setUserLifeSpanLookupWfId() attempt to update DOCUMENT_LIFESPAN's LIFE_SPAN", sqe);}

    }

    /**
     * setUserLifeSpanLookupWfIdStatic(String, long, String)
     *
     * Sets a user lifespan for a document, looking up the workflow ID associated with the document.
     * @param key The user key.
     * @param spanMinutes The lifespan to assign to the document.
     * @param docId The ID of the document.
     * @throws SQLException Database problems with the SQL processing.
     */
    public static void setUserLifeSpanLookupWfIdStatic( String key, long spanMinutes, String docId ) throws SQLException  {
        setUserLifeSpanLookupWfIdStatic(key, spanMinutes, docId, null);
    }
    
    /**
     * setUserLifeSpanLookupWfIdStatic(String, long, String, Connection)
     *
     * Sets a user lifespan for a document, looking up the workflow ID associated with the document.
     * This static method allows document lifespans to be updated without a Document object.
     * @param key The user key.
     * @param spanMinutes The lifespan to assign to the document.
     * @param docId The ID of the document.
     * @param conn Connection.
     * @throws SQLException Database problems with the SQL processing.
     */
    public static void setUserLifeSpanLookupWfIdStatic( String key, long spanMinutes, String docId, Connection conn) throws SQLException {

        boolean _needConnection = false;
        PreparedStatement pstmt = null;
        PreparedStatement pstmt_wfid = null;
        ResultSet rs = null;
        String sql = null;

        long lookupWfId = 0;
        boolean doUpdate = true;

        try
        {
            if (conn==null ) {
                conn = ColonyUtil.getConnectionForTable("DOCUMENT_LIFESPAN", null);
                _needConnection = true;
            }

            int ret = 1;

            // look up the workflow id associated with the document id
            sql = JDBCService.getNamedSQL(conn, "doc_setUserLifeSpanLookupWfId");
            pstmt_wfid = conn.prepareStatement(sql);
            pstmt_wfid.clearParameters();
            pstmt_wfid.setString(1, docId);
            pstmt_wfid.setString(2, key);

            rs = pstmt_wfid.executeQuery();
            // The workflow ID comes from the database rather than this object. A missing or
            // non-positive ID still allows the lifespan update but suppresses the workflow
            // callback.
            if (rs.next()) {
                lookupWfId = rs.getLong(1);
                if (lookupWfId <=0) {
                    doUpdate = false;
                    LogService.logError("[Document].setUserLifeSpanLookupWfId() unable to lookup a workflow to associate to this document (DO UPDATE = false) - id='" + docId + "' user key = '" + key + "'");
                }
                if (LogService.out.debug) {
                    LogService.logDebug("[Document].setUserLifeSpanLookupWfId() lookupWfid = '" + lookupWfId +  "' docId = '" + docId + "' user key = '" + key + "' sql = '" + sql + "'");
                }
            } else {
                if (LogService.out.debug) {
                    LogService.logDebug("[Document].setUserLifeSpanLookupWfId() unable to identify a workflow to associate to this document- id='" + docId +  "' user key = '" + key + "'");
                }
            }

            // As in setUserLifeSpanStatic, 0 deletes the user's row. Only existing rows are
            // updated here; nothing is inserted.
            if (spanMinutes == 0) {
                sql = JDBCService.getNamedSQL(conn, "doc_setUserLifeSpanLookupWfId_delete_u");
                pstmt = conn.prepareStatement(sql);
                pstmt.clearParameters();
                pstmt.setString(1, docId);
                pstmt.setString(2, key);
            } else {

                sql = JDBCService.getNamedSQL(conn, "doc_setUserLifeSpanLookupWfId_u");
                pstmt = conn.prepareStatement(sql);
                pstmt.clearParameters();
                pstmt.setLong(1, spanMinutes);
                pstmt.setString(2, docId);
                pstmt.setString(3, key);
            }

            ret = JDBCService.executeUpdate(conn, pstmt);
            if (LogService.out.debug) {
                LogService.logDebug("[Document].setUserLifeSpanLookupWfId() done updating lifespan lookupWfid = '" + lookupWfId +  "' docId = '" + docId + "' user key = '" + key + "' sql = '" + sql + "'");
            }

            if (ret != 0) {
                if (doUpdate) {
                    updatedLifespan(lookupWfId, docId, conn);
                    if (LogService.out.debug) {
                        LogService.logDebug("[Document].setUserLifeSpanLookupWfId() done updating workflow lookupWfid = '" + lookupWfId +  "' docId = '" + docId + "' user key = '" + key + "' sql = '" + sql + "'");
                    }
                }
            } else {
                LogService.logError("[Document].setUserLifeSpanLookupWfId() Unable to update document user lifespan- id='" + docId + "' user key = '" + key + "'");
            }
        } catch (SQLException sqe)
        {
            if (LogService.out.debug) {
                LogService.logDebug("[Document].setUserLifeSpanLookupWfId() docId = '" + docId + "' user key = '" + key + "' sql = '" + sql + "'");
            }
            throw sqe;} finally
            {
                try
                {
                    if (rs != null) rs.close();
                    if (pstmt != null) pstmt.close( );
                    if (pstmt_wfid != null) pstmt_wfid.close( );
                } catch (SQLException e1)
                {
                    LogService.logException("[Document].setUserLifeSpanLookupWfId() close and free", e1);} finally
                    {
                        if (_needConnection && (conn != null)) Conn.freeConnection( conn );
                    }
            }
    }

    /**
     * updateUserLifeSpan(String, long)
     *
     * Update a document's lifespan and persist immediately. No workflow lifetime is updated.
     * @param key The user key.
     * @param spanMinutes The new document lifespan.
     */
    public void updateUserLifeSpan( String key, long spanMinutes) {
        // Only the DOCUMENT_LIFESPAN row is changed, and only if it exists. No callback runs and
        // the workflow lifetime is untouched.
        userLifeSpans.put(key, String.valueOf(spanMinutes));

        Connection conn = null;
        PreparedStatement pstmt = null;
        PreparedStatement pstmt1 = null;

        String sql = null;

        try
        {
            conn = ColonyUtil.getConnectionForTable("DOCUMENT_LIFESPAN", null);

            //NOTE:  This method only updates the Document_LIFESPAN table!!
            int ret = 1;

            sql = JDBCService.getNamedSQL(conn, "doc_setUserLifeSpan_u2");
            pstmt = conn.prepareStatement(sql);
            pstmt.clearParameters();
            pstmt.setLong(1, spanMinutes);
            pstmt.setString(2, this.documentId);
            pstmt.setString(3, key);

            ret = pstmt.executeUpdate();
        } catch (SQLException sqe)
        {
            LogService.logException("[Document].updateUserLifeSpan() attempt to update DOCUMENT_LIFESPAN's LIFE_SPAN", sqe);}

        finally
        {
            try
            {
                if (pstmt != null) pstmt.close();
                if (pstmt1 != null) pstmt1.close();
                if (conn != null) Conn.freeConnection(conn);
            } catch (SQLException e1)
            {
                LogService.logException("[Document].updateUserLifeSpan() close and free", e1); }
        }
    }

    /**
     * getUserLifeSpan(String)
     *
     * Acquires the lifespan length for the given user.
     * @param key The user key.
     * @return The lifespan length for the given user.
     */
    public long getUserLifeSpan( String key ) {

        long lifeSpan = 0L;
        String lifeSpanText = null;
        Connection conn = null;

        try {
            if (!userLifeSpansLoaded) {
                conn = ColonyUtil.getConnectionForTable("DOCUMENT_LIFESPAN", null);
                readUserLifeSpans(conn);
                userLifeSpansLoaded = true;
            }

            // Unknown keys give 0, the same value that deletes a lifespan.
            lifeSpanText = (String) userLifeSpans.get(key);
            if (lifeSpanText != null) {
                lifeSpan = Long.parseLong(lifeSpanText);
            }
        } catch (SQLException sqle) {
            LogService.logException("WORKFLOW", "WORKFLOW", "ERR_Document_getUserLifeSpan", sqle);
        } catch (NumberFormatException e) {
            LogService.logException("WORKFLOW", "WORKFLOW", "ERR_Document_getUserLifeSpan1", e);
        } finally {
            if (conn != null) {
                Conn.freeConnection(conn);
            }
        }

        return (lifeSpan);
    }


    /**
     * getAllUserLifeSpans()
     *
     * Acquires a set of lifespans.
     * @return The set of lifespans.
     */
    public HashMap getAllUserLifeSpans() {

        Connection conn = null;

        try {
            if (!userLifeSpansLoaded) {
                conn = ColonyUtil.getConnectionForTable("DOCUMENT_LIFESPAN", null);
                readUserLifeSpans(conn);
                userLifeSpansLoaded = true;
            }
        } catch (SQLException sqle) {
            LogService.logException("WORKFLOW", "WORKFLOW", "ERR_Document_getAllUserLifeSpans", sqle);
        } finally {
            if (conn != null) {
                Conn.freeConnection(conn);
            }
        }

        // This returns the live cache, so changes made by the caller show up in this document and
        // in a later persist.
        return userLifeSpans;
    }

    /**
     * doUserLifeSpans(Connection)
     *
     * To set up user lifespans in the Document_Lifespan table to the given document.
     * @param conn Connection.
     */
    protected final void doUserLifeSpans(Connection conn) {

        int numUsers = userLifeSpans.size();
        if (numUsers > 0) {
            long span = 0L;
            String user = null;
            Set users = userLifeSpans.keySet();
            Iterator it = users.iterator();
            PreparedStatement pstmt = null;
            PreparedStatement pstmt1 = null;

            String sql = null;

            try
            {
                sql = JDBCService.getNamedSQL(conn, "doc_setUserLifeSpan_i");
                pstmt = conn.prepareStatement(sql);

                String sql1 = JDBCService.getNamedSQL(conn, "doc_setUserLifeSpan_u");
                pstmt1 = conn.prepareStatement(sql1);

                // Each user is tried as an insert and falls back to an update. A value that does
                // not parse is skipped, so one bad entry does not stop the rest.
                while (it.hasNext())
                {
                    pstmt.clearParameters();
                    pstmt.setString(1, this.documentId);
                    // The workflow ID set by persist is used, so rows carry the persisting
                    // workflow, not any sub-workflow in the key.
                    pstmt.setLong(2, this.workflowID);
                    user = (String)it.next();
                    pstmt.setString(3, user);

                    try
                    {
                        span = Long.parseLong((String)userLifeSpans.get(user));
                    } catch (NumberFormatException nfe)
                    {
                        LogService.logException("[Document].doUserLifeSpans(), no life span for this key: " + user, nfe);
                        continue;
                    }
                    pstmt.setLong(4, span);

                    try
                    {
                        pstmt.executeUpdate();
                    } catch (SQLException sqle1)
                    {
                        pstmt1.clearParameters();
                        pstmt1.setLong(1, span);
                        pstmt1.setString(2,this.documentId);
                        pstmt1.setLong(3,this.workflowID);
                        pstmt1.setString(4,user);
                        pstmt1.executeUpdate();
                    }
                }
            } catch (SQLException sqle)
            {
                // A failed update aborts the remaining users, but the document insert has already
                // happened. The error is logged, not rethrown.
                LogService.logException("WORKFLOW", "WORKFLOW", "ERR_Document_doUserLifeSpans1", sqle); }

            finally
            {
                try
                {
                    if (pstmt != null)
                    {
                        pstmt.close();
                        pstmt = null;
                    }
                    if (pstmt1 != null)
                    {
                        pstmt1.close();
                        pstmt1 = null;
                    }
                } catch (SQLException see)
                {
                    LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_iDocument_registerWFWithDoc11", see); }
            }
        }
    }

    /** 
     * Determines whether the document should be purged after this date.
     * @return The date this document will be purged after.
     */
    public Timestamp getPurgeAfter() {
        return purgeAfter;
    }

    /**
     * Sets the flag to clear the payload (document's body) after persisting the document.
     * @param clear sets the flag as <b>true</b> if the payload needs to be cleared after persisting the document; else sets the flag as <b>false</b>.
     */
    public void setClearPayloadAfterPersist(boolean clear) {
        clearPayloadAfterPersist = clear;
    }

    /**
     * Gets the flag to clear the payload after persisting the document.
     * @return <b>true</b> if the payload needs to be cleared after the document is persisted otherwise <b>false</b>
     */
    public boolean getClearPayloadAfterPersist() {
        return clearPayloadAfterPersist;
    }

    /**
     * setBodyName(String)
     *
     * Sets the body name.
     * @param bodyName The new body name.
     */
    public void setBodyName(String bodyName) {
        // As with every metadata setter, the ID is assigned before the field changes. The previous
        // ID then names the unchanged stored row.
        modified = true;
        assignDocId();
        this.bodyName = bodyName;
    }


    /**
     * getBodyName()
     *
     * Gets the body name of the document.
     * @return The body name of the document.
     */
    public String getBodyName() {
        // A non-blank pending update wins and is copied into the field. The other getters follow
        // the same rule.
        if (metaDataHash!=null) {
            String tmp = (String) metaDataHash.get("BODY_NAME");
            if (tmp!=null && !tmp.trim().equals("")) {
                bodyName = tmp;
            }
        }
        return bodyName;
    }


    /**
     * setDocumentName(String)
     *
     * Sets the document name.
     * @param name The new document name.
     */
    public void setDocumentName(String name) {
        modified = true;
        assignDocId();
        this.documentName = name;
    }

    /**
     * getDocumentName()
     *
     * Gets the document name.
     * @return The document name.
     */
    public String getDocumentName() {
        if (metaDataHash!=null) {
            String tmp = (String) metaDataHash.get("DOC_NAME");
            if (tmp!=null && !tmp.trim().equals("")) {
                documentName = tmp;
            }
        }
        return documentName;
    }

    /**
     * getBodyRef()
     *
     * Gets the document's payload.
     * @return The document's payload.
     */
    protected final byte[] getBodyRef() {
        return this.body;
    }

    /**
     * getBody()
     *
     * Gets the object body of the document.
     * There are two types of document storage providers; the document content can be stored in a database or a FS, depending on the type.
     * @return The document's body.
     * @throws SQLException Database problems with the SQL processing.
     */
    public byte[] getBody() 
    throws SQLException {
        // The cached body wins even if it is stale relative to a stream written since. Callers
        // that write through getOutputStream get body cleared there.
        if (body != null) {
            return body;
        }

        long len = getSize();
        InputStream reader = getInputStream();
        try {
            // Bodies above max_stream_to_inmemory (5,120,000 bytes by default) are refused rather
            // than loaded. This also keeps the int cast below from overflowing.
            if (len > max_stream_to_inmemory)
                throw new SQLException("Size " + len + " for body exceeds maximum size of " + max_stream_to_inmemory);

            byte [] tmp = new byte[(int) len];
            // Reads repeat until the array is full or the stream ends, since a stream may return
            // the body in several chunks.
            int off = 0;
            int n = 0;
            while (off < (int) len && (n = reader.read(tmp, off, (int) len - off)) > 0) {
                off += n;
            }
            body = tmp;
        } catch(IOException ioe) {
            LogService.logException("WORKFLOW", "WORKFLOW", "ERR_NO_MSG_EXCEP2", ioe);
            throw new SQLException(LogService.out.getlogMessage("WORKFLOW", "WORKFLOW", "ERR_Document_SQLException8", new Object [] { "" + ioe.toString()}));
        }
        finally {
            if (reader != null) {
                try { reader.close(); }
                catch (Exception e) {
                    throw new SQLException(LogService.out.getlogMessage("WORKFLOW", "WORKFLOW", "ERR_Document_SQLException9", new Object [] { "" + e.toString()}));
                }
            }
        }
        // The body is assigned the array above, so this only returns an empty array if nothing was
        // assigned.
        if (body == null)
            return new byte[0];
        return body;
    }


    /**
     * setBody(byte[])
     *
     * Sets the object body of the document.
     * There are two types of document storage providers; the document content can be stored in a database or a FS, depending on the type.
     * If storage type is set to STORAGE_FS, the body is written through the document's output stream.
     * @param buffer The payload to set.
     */
    public void setBody(byte[] buffer) {

        this.outputStream = null;
        OutputStream os = null;

        // A null buffer leaves the body, the ID and the flags as they were. Only the output stream
        // reference is dropped.
        if (buffer != null) {
            modified = true;
            assignDocId();
            bodyWasPresent = true;

            if ((storageType == STORAGE_FS || storageType == STORAGE_DEFAULT_FS) && buffer.length > 0) {

                if (getDocumentPersistFlag()) {

                    try {
                        // Without a workflow ID, a file name would be built as _WF0 with no owner.
                        // That case is refused when file system use is not allowed.
                        if ( !DocumentConfig.getInstance().isFSAllowed() && workflowID == 0 ) {
                            throw new IOException(LogService.out.getlogMessageStr("WORKFLOW", "WORKFLOW", "ERR_Document_IOException14_str3"));
                        }

                        // The storage type is saved and restored around opening the stream.
                        // getNewOutputFile sets STORAGE_FS, and restoring keeps STORAGE_DEFAULT_FS
                        // if that was the original value.
                        int st = storageType;

                        os = getOutputStream();
                        os.write(buffer, 0, buffer.length);

                        storageType = st;

                        if (debug_orphans) {
                            System.out.println("DOCUMENT fileName = " + (String) storageInfo.get("filename"));
                            System.out.println("DOCUMENT wf_id (is applicable) = " + this.getWorkflowId()); 
                            Thread.currentThread().dumpStack();
                        }
                    } catch (IOException ioe) {
                        LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_Document_setBody", ioe);
                        deferredFailureFromSetBody = ioe;
                    } catch (SQLException sqle) {
                        LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_Document_setBody1", sqle);
                        deferredFailureFromSetBody = sqle;
                    } finally {
                        if(os != null){
                            try {
                                os.close();
                            } catch (IOException io) {
                                LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_Document_setBody2", io);
                                deferredFailureFromSetBody = io;
                            }
                        }
                    }
                } else { // call persist after setBody
                    body = buffer;
                    if (buffer != null) {
                        setSize(buffer.length);
                    }
                }
            } else {
                // Any body that does not go to a file is held in memory as a database body,
                // including an empty buffer on a file system document. The storage type is
                // switched so that insert binds the bytes.
                storageType = STORAGE_DB;
                body = buffer;
                if (buffer != null) {
                    setSize(buffer.length);
                }
            }
        }
        try {
            // With security on, the subclass decides the size, for instance of the stored
            // encrypted form, so the plain length is only recorded when security is off.
            if (!checkIfSecurityOn() && storageType == STORAGE_DB && buffer != null) {
                setSize(buffer.length);
            }
        } catch (Exception ex) {
            LogService.out.logException("WORKFLOW", "WORKFLOW", "[Document] Error setting the body ", ex);
        }
    }


    /**
     * setBody(byte[], boolean)
     *
     * Sets the object body of the document. If input byte[] buffer is null or empty, the buffer
     * will be set to document body byte[] directly. Otherwise, it will be treated as the regular method .
     * @param buffer The payload to set.
     * @param emptyBufferCheck flag to treat null or empty buffer as regular method.
     */

    public void setBody(byte[] buffer, boolean emptyBufferCheck) {

        // With the check on, a null or empty buffer replaces the body directly. The ID and
        // modified flag stay unchanged and no file is written.
        if (emptyBufferCheck) {
            if(buffer == null || buffer.length == 0) {
                this.body = buffer;
            } else {
                setBody(buffer);
            }
        } else {
            setBody(buffer);
        }
    }

    /***
     * Acquires an object from which data can be read. 
     * @return object from which data can be read 
     * @throws SQLException Database problems with the SQL processing.
     */
    public InputStream getBodyInputStream()
    throws SQLException
    {
        return getInputStream();
    }

    /**
     * getDocumentId()
     *
     * Returns the key/name used to associate the document to the database.
     * @return The key used to associate the document to the database.
     */
    public String getDocumentId() {
        return documentId;
    }

    /**
     * getOriginalDocumentId()
     *
     * Returns the original key/name for a document used in a clone operation.
     * @return The original key/name for a document used in a clone operation.
     */
    public String getOriginalDocumentId() {
        return originalDocumentId;
    }

    /**
     * setOriginalDocumentId(String)
     *
     * Sets the original key/name used in a clone operation.
     * @param originalDocumentId The original key to set.
     */
    public void setOriginalDocumentId(String originalDocumentId) {
        this.originalDocumentId = originalDocumentId;
    }

    /**
     * getWorkflowId()
     *
     * Returns the workflow identifier for the document.
     * @return The workflow identifier for the document.
     */
    public long getWorkflowId() {
        return workflowID;
    }

    /**
     * setWorkflowId(long)
     *
     * Sets the workflow identifier for the document.
     * @param wfid The workflow identifier to set.
     */
    public void setWorkflowId(long wfid) {
        workflowID = wfid;
    }

    /**
     * getSubectRef()
     *
     * Returns the subject of the document.
     * @return The subject of the document.
     */
    protected final String getSubectRef() {
        return subject;
    }

    /**
     * getSubject()
     * 
     * Returns the subject of the document, taking a pending metadata update into account.
     * @return The subject of the document.
     */
    public String getSubject() {
        if (metaDataHash!=null) {
            String tmp = (String) metaDataHash.get("SUBJECT");
            if (tmp!=null && !tmp.trim().equals("")) {
                subject = tmp;
            }
        }
        return subject;
    }

    /**
     * setSubject()
     * 
     * Sets the subject of the document.
     * @param subject The subject to set.
     */
    public void setSubject(String subject) {
        modified = true;
        assignDocId();
        this.subject = subject;
    }

    /**
     * getContentTypeRef()
     * 
     * Returns the mime-type of the document.
     * @return The mime-type of the document.
     */
    protected final String getContentTypeRef() {
        return contentType;
    }

    /**
     * getContentType()
     *
     * Returns the mime-type of the document.
     * @return The mime-type of the document.
     */
    public String getContentType() {
        if (metaDataHash!=null) {
            String tmp = (String) metaDataHash.get("CONTENT_TYPE");
            if (tmp!=null && !tmp.trim().equals("")) {
                contentType = tmp;
            }
        }
        return this.contentType;
    }

    /**
     * setContentType(String)
     * 
     * Sets the mime-type of the document.
     * @param contentType The mime-type to set.
     */
    public void setContentType(String contentType) {
        modified = true;
        assignDocId();
        this.contentType = contentType;
    }

    /**
     * getContentSubType()
     * 
     * Returns the mime-sub-type of the document. A subtype is a subset of the mime-type.
     * @return The mime-sub-type of the document.
     */
    public String getContentSubType() {
        if (metaDataHash!=null) {
            String tmp = (String) metaDataHash.get("CONTENT_SUBTYPE");
            if (tmp!=null && !tmp.trim().equals("")) {
                contentSubType = tmp;
            }
        }
        return contentSubType;
    }

    /**
     * setContentSubType(String)
     * 
     * Sets the mime-sub-type of the document.
     * @param contentSubType The mime-sub-type to set.
     */
    public void setContentSubType(String contentSubType) {
        modified = true;
        assignDocId();
        this.contentSubType = contentSubType;
    }

    /**
     * getCharEncoding()
     * 
     * Returns the character encoding for the document.
     * @return The character encoding for the document.
     */
    public String getCharEncoding() {
        if (metaDataHash!=null) {
            String tmp = (String) metaDataHash.get("CHAR_ENCODING");
            if (tmp!=null && !tmp.trim().equals("")) {
                charEncoding = tmp;
            }
        }
        // The literal text "null" is treated as no encoding, as it can come back from string
        // conversion of a missing value.
        if (charEncoding != null && !charEncoding.trim().equals( "" ) && !charEncoding.trim().equalsIgnoreCase( "null" )) {
            return charEncoding;
        } else {
            return null;
        }

    }

    /**
     * setCharEncoding(String)
     * 
     * Sets the character encoding for the document. 
     * @param ce The character encoding to set.
     */
    public void setCharEncoding(String ce) {
        modified = true;
        assignDocId();
        charEncoding = ce;
    }

    /**
     * getModifiedTime()
     * 
     * Returns the time when the document was last modified.
     * @return The time when the document was last modified.
     */
    public Timestamp getModifiedTime() {
        return modifiedTime;
    }

    /**
     * setModifiedTime(Timestamp)
     * 
     * sets the time when the document was last modified.
     * @param time The time to set.
     */
    public void setModifiedTime(Timestamp time) {
        this.modifiedTime = time;
    }

    /**
     * getCreateTime()
     *
     * Returns the time the document instance was created. 
     * @return The time the document instance was created.
     */
    public Timestamp getCreateTime() {
        return this.createTime;
    }

    /**
     * setCreateTime(Timestamp)
     *
     * Sets the time the document instance was created.
     * @param time The time to set.
     */
    public void setCreateTime(Timestamp time) {
        this.createTime = time;
    }

    /**
     * getPreviousDocumentId()
     *
     * Returns the previous document ID.
     * @return The previous document ID.
     */
    public String getPreviousDocumentId() {
        return previousDocumentId;
    }

    /**
     * deleteFromFS()
     *
     * Deletes the file holding the document body from the file system, if there is one.
     * @throws IOException Input-output problems.
     */
    public void deleteFromFS() throws IOException  {

        String filename = null;

        if (storageInfo == null) {
            if (LogService.out.debug)
                LogService.out.logDebug ("WORKFLOW", "WORKFLOW", "DEB_deleteUnpersisted2", new Object [] { ""+workflowID, "" +documentId });
        }  else {
            filename = (String) storageInfo.get( "filename" );
            if( filename == null ) {
                if (LogService.out.debug)
                    LogService.out.logDebug ("WORKFLOW", "WORKFLOW", "DEB_deleteUnpersisted", new Object [] { ""+workflowID, "" +documentId });
            }  else {
                File f = new File( filename );
                // new File never returns null, so only the missing-file test matters here. A
                // missing file counts as already deleted.
                if (f == null || !f.exists()) { // already deleted...
                    if (LogService.out.debug)
                        LogService.out.logDebug ("WORKFLOW", "WORKFLOW", "DEB_deleteUnpersisted1", new Object [] { ""+workflowID, "" +documentId, ""+filename});
                } else {
                    if(!f.delete())  {
                        LogService.out.logError ("WORKFLOW", "WORKFLOW", "ERR_deleteUnpersisted", new Object [] { ""+workflowID, "" +documentId, ""+filename });
                        MiscDocUtil.logFailedDeleteFile(f);
                    }
                }
            }
        }

    }

    /**
     * deleteFromDocumentTable()
     *
     * Deletes from the document table.
     * @param conn Connection.
     * @throws SQLException Database problems with the SQL processing.
     */
    public void deleteFromDocumentTable(Connection conn) 
    throws SQLException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = null;

        try {

            sql = JDBCService.getNamedSQL(conn, "doc_delete_d");
            pstmt = conn.prepareStatement( sql );
            pstmt.clearParameters();
            pstmt.setString(1, documentId);

            JDBCService.executeUpdate( conn, pstmt );
            pstmt.close();
            // The statement is nulled after closing, so the finally block does not close it twice.
            pstmt = null;

        } catch (SQLException sqe) {
            throw sqe;
        }
        finally {
            if( rs != null ) {
                rs.close();
            }
            if( pstmt != null ) {
                pstmt.close();
            }
        }

    }


    /**
     * deleteUnpersisted()
     *
     * Deletes the document without persisting it to the database. If this is a newly attached file, the corresponding file from the file system is also deleted.
     * @throws IOException Input-output problems.
     * @throws SQLException Database problems with the SQL processing.
     */
    public void deleteUnpersisted()
    throws IOException, SQLException
    {
        this.deleteUnpersisted(null);
    }

    
    /**
     * deleteUnpersisted(Connection)
     *
     * Deletes the document without persisting it to the database. If this is a newly attached file, the corresponding file from the file system is also deleted.
     * @param conn Connection.
     * @throws IOException Input-output problems.
     * @throws SQLException Database problems with the SQL processing.
     */
    public void deleteUnpersisted(Connection conn)
    throws IOException, SQLException {
        this.deleteUnpersisted(conn, false);
    }
    
    /**
     * deleteUnpersisted(Connection, boolean)
     *
     * Deletes the document and any persisted document without persisting it to the database. If this is a newly attached file, the corresponding file from the file system is also deleted.
     * @param conn Connection.
     * @param deleteDocument If set to true delete corresponding DOCUMENT records also, not just the BLOB.
     * @throws IOException Input-output problems, or the document is unmodified and deleteDocument is false.
     * @throws SQLException Database problems with the SQL processing.
     */
    public void deleteUnpersisted(Connection conn, boolean deleteDocument) 
    throws IOException, SQLException {

        boolean managedConnection = false;
        if (conn == null) {
            managedConnection = true;
        }

        // Deletion only applies to documents not yet persisted under their ID, unless
        // deleteDocument forces it. An unmodified document is refused, to protect a stored row
        // that other IDs may reference.
        if (modified || deleteDocument) {

            try {
                if (insertedToDocumentTable) {
                    if (managedConnection) {
                        conn = ColonyUtil.getConnectionForTable(TABLE_NAME, "local_dbPool");
                    }
                    deleteFromDocumentTable(conn);
                }

                // File system documents lose only their file here. The DOCUMENT row goes only if
                // it was inserted above.
                if (storageType == STORAGE_FS || storageType == STORAGE_DEFAULT_FS) {
                    deleteFromFS();
                } else if (storageType == STORAGE_DB) {
                    try {
                        // The blob is located from the live stream first, then from a saved token,
                        // then from storageInfo, matching where setBody or the append paths left
                        // it.
                        if (outputStream != null) {
                            JDBCOutputStreamWrapper jdbc_out = outputStream.getJDBCOutputStreamWrapper();
                            if (jdbc_out != null) {
                                if (conn == null && managedConnection) {
                                    conn = ColonyUtil.getConnectionForTable(TABLE_NAME, "local_dbPool");
                                }
                                JDBCService.deleteBlob(conn, jdbc_out, JDBCBlobTable.TRANSACTIONAL_DATA);
                                
                                try {
                                    if (enableBlobTracking && isBlobTrackInserted){
                                        this.deleteFromBlobTrack(conn, jdbc_out.getToken());
                                    }
                                } catch (SQLException sqlex) {
                                    if (LogService.out.debug)
                                    LogService.out.logDebug("WORKFLOW", "WORKFLOW", "ERR_BlobTrack_Delete", new Object [] { ""+workflowID, "" +documentId });      
                                }
                                
                                // A stream with an IJDBCOutputStream means a DOCUMENT row was
                                // written for it, so that row is removed as well.
                                if (jdbc_out.getIJDBCOutputStream() != null) {
                                    // remove the DOCUMENT row too
                                    deleteFromDocumentTable(conn);
                                }
                            }
                        } else if (outputStreamToken != null) {
                            if (conn == null && managedConnection) {
                                conn = ColonyUtil.getConnectionForTable(TABLE_NAME, "local_dbPool");
                            }
                            JDBCService.deleteBlob(conn, outputStreamToken, JDBCBlobTable.TRANSACTIONAL_DATA);
                            if (enableBlobTracking && isBlobTrackInserted){
                                try {
                                    this.deleteFromBlobTrack(conn);
                                } catch (SQLException sqlEx) {
                                    if (LogService.out.debug)
                                    LogService.out.logDebug("WORKFLOW", "WORKFLOW", "ERR_BlobTrack_Delete", new Object [] { ""+workflowID, "" +documentId });      
                                }
                            }
                        } else if (storageInfo != null) {
                            String token_id = (String)storageInfo.get( "token_id" );
                            if (token_id != null) {
                                if (conn == null && managedConnection) {
                                    conn = ColonyUtil.getConnectionForTable(TABLE_NAME, "local_dbPool");
                                }
                                JDBCService.deleteBlob( conn, token_id, JDBCBlobTable.TRANSACTIONAL_DATA );
                                // Unlike the two branches above, this one does not check
                                // isBlobTrackInserted before deleting the tracking row.
                                if (enableBlobTracking) {
                                    try{
                                    this.deleteFromBlobTrack(conn);
                                    } catch (SQLException sqlEx) {
                                        if (LogService.out.debug)
                                        LogService.out.logDebug("WORKFLOW", "WORKFLOW", "ERR_BlobTrack_Delete", new Object [] { ""+workflowID, "" +documentId });      
                                    }
                                }
                            }
                        }
                    } catch (SQLException sqle) {
                        LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_NO_MSG_EXCEP3", sqle);
                        throw sqle;
                    }
                } else {
                    LogService.out.logWarn("WORKFLOW", "WORKFLOW", "WARN_deleteUnpersisted", new Object [] { ""+workflowID, "" +documentId });
                }

            } finally {
                if (managedConnection && conn != null) {
                    Conn.freeConnection( conn );
                }
            }
        } else {
            throw new IOException(LogService.out.getlogMessageStr("WORKFLOW", "WORKFLOW", "ERR_Document_IOException15_str4"));
        }
    }

    /**
     * Removes a document from the database table and any body associated with the document.
     * @throws SQLException Database problems with the SQL processing.
     * @throws IOException Input-output problems.
     */
    public void delete()
    throws SQLException, IOException
    {
        Connection conn = null;
        try{
            conn = ColonyUtil.getConnectionForTable(TABLE_NAME, null);
            delete(conn);
        }catch(SQLException sqle){
            LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_Document_delete", sqle);
            throw sqle;
        }
        finally {
            if( conn != null ) {
                Conn.freeConnection( conn );
            }
        }
    }

    /** 
     * delete(Connection)
     * 
     * Removes a document from the database from the table and any body associated with the document.
     * @param conn Connection.
     * @throws SQLException Database problems with the SQL processing.
     * @throws IOException Input-output problems.
     */
    public void delete(Connection conn) 
    throws SQLException, IOException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = null;

        try {
            
            // Every BODY blob stored under this ID is deleted before the row, since the blob is
            // found through the row.
            sql = JDBCService.getNamedSQL(conn, "doc_getBody") + " " + JDBCService.getNamedSQL(conn, "doc_getBody_from");
            pstmt = conn.prepareStatement( sql );
            pstmt.clearParameters();
            pstmt.setString(1, documentId);
            rs = JDBCService.executeQuery( conn, pstmt );
            while( rs.next() ) {
                JDBCService.deleteBlob( conn, rs, 1, JDBCBlobTable.TRANSACTIONAL_DATA);
            }
            rs.close();
            rs = null;
            pstmt.close();
            pstmt = null;

            sql = JDBCService.getNamedSQL(conn, "doc_delete_d");
            pstmt = conn.prepareStatement( sql );
            pstmt.clearParameters();
            pstmt.setString(1, documentId);
            JDBCService.executeUpdate( conn, pstmt );
            pstmt.close();
            pstmt = null;
            // Only STORAGE_FS files are removed here. A STORAGE_DEFAULT_FS file is left on disk.
            if (storageType == STORAGE_FS) {
                deleteFromFS();
            }
        } catch (SQLException sqe) {
            throw sqe;
        } finally {
            if( rs != null ) {
                rs.close();
            }
            if( pstmt != null ) {
                pstmt.close();
            }
        }

    }

    /** 
     * deleteFromBlobTrack(conn)
     * 
     * Removes a document blob association from the table.
     * @param conn Connection.
     * @throws SQLException Database problems with the SQL processing.
     */
    public void deleteFromBlobTrack(Connection conn) 
    throws SQLException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = null;
        String objId = null;

        try {
            
            // The token is taken from the live stream, then from storageInfo, then from the stored
            // row's BODY. A null result is still passed on to the delete.
            if (outputStream!=null && outputStream.getJDBCOutputStreamWrapper()!=null 
                    && outputStream.getJDBCOutputStreamWrapper().getToken()!=null){
                objId = outputStream.getJDBCOutputStreamWrapper().getToken();
            } else if (storageInfo!=null && storageInfo.get("token_id")!=null){
                objId = (String) storageInfo.get("token_id");
            } else {
                sql = JDBCService.getNamedSQL(conn, "doc_getBody") + " " + JDBCService.getNamedSQL(conn, "doc_getBody_from");
                pstmt = conn.prepareStatement( sql );
                pstmt.clearParameters();
                pstmt.setString(1, documentId);
                rs = JDBCService.executeQuery( conn, pstmt );
                if (rs.next()){
                    objId = rs.getString(1);
                }
            }
            
            deleteFromBlobTrack(conn, objId);

        } catch (SQLException sqlEx) {
            throw sqlEx;
        } finally {
            try {
                if( rs != null ) rs.close();
                if( pstmt != null ) pstmt.close();
            } catch (SQLException sqlEx){
             //bury this exception
            }
        }
    }

    /** 
     * deleteFromBlobTrack(conn, String)
     * 
     * Removes a document blob association from the table.
     * @param conn Connection.
     * @param objId The blob token.
     * @throws SQLException Database problems with the SQL processing.
     */
    public void deleteFromBlobTrack(Connection conn, String objId) 
    throws SQLException {
        
        String sql = JDBCService.getNamedSQL(conn, "doc_deleteFromBlobTrack");
        
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement(sql);
            ps.setString(1, objId);
            ps.execute();
        } catch (SQLException sqlEx) {
            throw sqlEx;
        }finally{
            if (ps != null){
                ps.close();
            }
        }
        
    }

    /** 
     * insertToTable(Connection, long)
     * 
     * Inserts the document into the database table.
     * @param conn Connection
     * @param workflowId The workflow ID to associate.
     * @throws SQLException Database problems with the SQL processing.
     */
    protected void insertToTable(Connection conn, long workflowId) 
    throws SQLException {

        // Stored first, so every column and blob bound below carries the persisting workflow.
        workflowID = workflowId;

        PreparedStatement pstmt = null;
        InputStream is = null;
        OutputStream os = null;
        String sql = null;

        try {

            sql = JDBCService.getNamedSQL(conn, "doc_insertToTable");
            pstmt = conn.prepareStatement( sql );
            pstmt.clearParameters();
            pstmt.setString( 1, documentId);

            long currentTime = System.currentTimeMillis();

            // Create and modify times both get the insert time, so a newly inserted ID has no
            // older modify time.
            pstmt.setTimestamp( 2, new Timestamp(currentTime ));
            pstmt.setTimestamp( 3, new Timestamp( currentTime ));

            if (previousDocumentId != null && !previousDocumentId.equals("")) {
                pstmt.setString( 4, previousDocumentId);
            } else {
                pstmt.setNull( 4, Types.VARCHAR );
            }

            if (subject != null && !subject.equals("")) {
                pstmt.setString( 5, subject );
            } else {
                pstmt.setNull( 5, Types.VARCHAR );
            }

            if (contentType != null && !contentType.equals("")) {
                pstmt.setString( 6, contentType );
            } else {
                pstmt.setNull( 6, Types.VARCHAR );
            }

            if (contentSubType != null && !contentSubType.equals("")) {
                pstmt.setString( 7, contentSubType );
            } else {
                pstmt.setNull( 7, Types.VARCHAR );
            }

            if (bodyName != null && !bodyName.equals("")) {
                pstmt.setString( 8, bodyName );
            } else {
                pstmt.setNull( 8, Types.VARCHAR );
            }

            // With security on, an in-memory body is rewritten through the output stream, which
            // lets a subclass store its own form. The stream is then dropped and the plain bytes
            // are kept for readers.
            if (checkIfSecurityOn() && outputStream == null && this.body != null) {
                byte[] theBody = this.body;
                OutputStream tmpOutputStream = getOutputStream();
                tmpOutputStream.write(theBody);
                tmpOutputStream.close();
                this.outputStream = null;
                this.body = theBody;
            }

            // A database stream must be closed before its token can be bound. A file system stream
            // stays open because only storageInfo is stored.
            if (outputStream != null && (storageType != STORAGE_FS && storageType != STORAGE_DEFAULT_FS)) {
                outputStream.close();
            }

            if(outputStream != null) {

                if (storageType == STORAGE_FS || storageType == STORAGE_DEFAULT_FS) {
                    JDBCService.setBlobObject(conn, pstmt, 9, storageInfo, this.workflowID, JDBCBlobTable.TRANSACTIONAL_DATA, TABLE_NAME);

                } else {
                    // An empty streamed body binds null instead of a zero-length blob.
                    if (documentSize == 0 )  {
                        pstmt.setNull( 9, Types.VARCHAR );
                    } else  {
                        JDBCService.bindStream(conn, pstmt, 9, outputStream.getJDBCOutputStreamWrapper());
                    } 
                    
                    long wfID = -1;                 
                    if (DocumentConfig.getInstance().isSecurityOn(storageType)) {
                        wfID = getWorkflowId();
                    } else {
                        wfID =  outputStream.getWFID();
                    }
                    // -1 means the blob was written before its workflow was known. It is then
                    // stamped with the workflow on a separate pooled connection.
                    if (wfID==-1) {
                        Connection connj = null;
                        try {
                            connj = ColonyUtil.getConnectionForTable("DOCUMENT", "local_dbPool");
                            JDBCService.updateStreamWithWFID( connj, outputStream.getJDBCOutputStreamWrapper(), workflowId );
                        } finally {
                            if( connj != null ) {
                                Conn.freeConnection( connj, "local_dbPool" );
                            }
                        }  
                    }
                }
                outputStream = null;
                bodyFromOutputStream = true;
            } else if (getEncryptedBody() != null) {
                JDBCService.setBlob(conn, pstmt, 9, getEncryptedBody(), this.workflowID, JDBCBlobTable.TRANSACTIONAL_DATA, TABLE_NAME);
                this.outputStream = null;
                this.outputStreamToken = null;
            } else if (body != null){
                // For file system documents the body bytes are already in the file, and BODY
                // stores the serialized location map.
                if (storageType == STORAGE_FS || storageType == STORAGE_DEFAULT_FS) {
                    JDBCService.setBlobObject(conn, pstmt, 9, storageInfo, this.workflowID, JDBCBlobTable.TRANSACTIONAL_DATA, TABLE_NAME);
                } else {
                    JDBCService.setBlob(conn, pstmt, 9, body, this.workflowID, JDBCBlobTable.TRANSACTIONAL_DATA, TABLE_NAME);
                }
                this.outputStream = null;
                this.outputStreamToken = null;
            } else if (outputStreamToken != null) {
                JDBCService.bindStream(conn, pstmt, 9, outputStreamToken);

                Connection connj = null;
                try {
                    connj = ColonyUtil.getConnectionForTable("DOCUMENT", "local_dbPool");

                    JDBCService.updateStreamWithWFID(connj, outputStreamToken, workflowId);
                } finally {
                    if( connj != null ) {
                        Conn.freeConnection( connj, "local_dbPool" );
                    }
                }
                this.outputStreamToken = null;
                bodyFromOutputStream = true;
            }  else {
                // handle fs...
                if (storageType == STORAGE_FS || storageType == STORAGE_DEFAULT_FS) {
                    JDBCService.setBlobObject(conn, pstmt, 9, storageInfo, this.workflowID, JDBCBlobTable.TRANSACTIONAL_DATA, TABLE_NAME);

                } else {
                    // copy the body of the previous document (or this one) into a new stream
                    BaseDocument doc = null;
                    if (this.previousDocumentId != null) {
                        try {
                            doc = newDocument(previousDocumentId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        doc = this;
                    }

                    is = doc.getInputStream();
                    os = getOutputStream();
                    byte [] chunk = new byte[maxInlineBodySize];

                    int nread = 0;
                    nread = is.read(chunk, 0, maxInlineBodySize);
                    while (nread>=0) {
                        os.write(chunk, 0, nread );
                        nread = is.read(chunk, 0, maxInlineBodySize);
                    }
                    is.close();
                    is=null;
                    os.close();
                    os=null;

                    // The size decides whether a blob is bound, so a copied but empty body is
                    // stored as null.
                    if (documentSize==0) {
                        pstmt.setNull( 9, Types.VARCHAR );
                    } else {
                        JDBCService.bindStream(conn, pstmt, 9, outputStream.getJDBCOutputStreamWrapper());
                    }

                }
            }

            if(charEncoding != null && !charEncoding.equals("")) {
                pstmt.setString( 10, charEncoding );
            } else {
                pstmt.setNull( 10, Types.VARCHAR );
            }

            if(documentName != null && !documentName.equals("")) {
                pstmt.setString( 11, documentName );
            } else {
                pstmt.setNull( 11, Types.VARCHAR );
            }

            pstmt.setLong(12, workflowID);

            //NOTE:  PURGE_AFTER is really the DATE the row should be deleted from the database. Not the lifespan !!!!!!
            purgeAfter = new Timestamp( currentTime + (lifeSpanMinutes * NANOS_PER_MINUTE ));
            pstmt.setTimestamp( 13, purgeAfter);

            pstmt.setLong( 14, documentSize);

            pstmt.setInt( 15, storageType);

            // Columns 16 to 18 hold encryption data. They are only set through the subclass hook
            // when isEncrypted is true.
            if (!isEncrypted()) {
                pstmt.setNull(16, Types.VARCHAR );
                pstmt.setNull(17, Types.VARCHAR );
                pstmt.setNull(18, Types.VARCHAR );
            } else {
                setEncryptedDataIntoPS(conn, pstmt, 16);
            }
            // Set before execution, so deleteUnpersisted also tries the row delete when the insert
            // failed.
            insertedToDocumentTable= true;
            JDBCService.executeUpdate( conn, pstmt );

        } catch (RuntimeException e) {
            throw e;
        } catch (SQLException sqe) {
            LogService.out.logError("Bad Document = " + this);
            LogService.out.log("WORKFLOW", "WORKFLOW", "INFO_Document", new Object [] { "" +this });
            throw sqe;
        } catch(IOException ioe) {
            LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_IOException1", ioe);
            throw new SQLException(ioe.toString());
        } catch( Exception ex )
        {
            LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_IOException1", ex);
            throw new SQLException( ex.toString() );
        } finally {
            if( pstmt != null )
                pstmt.close();
            if( is != null) {
                try {
                    is.close();
                }catch (IOException is_ex) {
                    LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_IOException11", is_ex);
                    throw new SQLException(LogService.out.getlogMessage("WORKFLOW", "WORKFLOW", "ERR_Document_SQLException17", new Object [] { "" + is_ex.toString()}));
                }
            }
            if( os != null) {
                try {
                    os.close();
                }catch (IOException os_ex) {
                    LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_IOException12", os_ex);
                    throw new SQLException(LogService.out.getlogMessage("WORKFLOW", "WORKFLOW", "ERR_Document_SQLException18", new Object [] { "" + os_ex.toString()}));
                }
            }
            // A database stream opened during the copy above is closed, even on failure, so its
            // blob is finished.
            if (outputStream != null  && (storageType != STORAGE_FS && storageType != STORAGE_DEFAULT_FS)) {
                try {
                    outputStream.close();
                } catch (IOException ote) {
                    LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_IOException12", ote);
                    throw new SQLException(ote.toString());
                }
            }
        }

    }

    /**
     * checkSupported()
     *
     * Validates whether the document may be persisted in this context.
     */
    protected void checkSupported() 
    throws SQLException {
        // A document with no workflow can only be stored where DocumentConfig allows it.
        if (getWorkflowId() == 0 && !DocumentConfig.getInstance().docPersistAllowed() ) {
            throw new SQLException(LogService.out.getlogMessageStr("WORKFLOW", "WORKFLOW", "ERR_Document_SQLException19_str5"));
        }
    }

    /**
     * Persists the document to the database.
     * @param workflowId The ID of the Workflow to persist.
     * @return Always <b>false</b>.
     * @throws SQLException Database problems with the SQL processing.
     */
    public boolean persist(long workflowId) throws SQLException {
        boolean ret = false;
        Connection conn = null;
        checkSupported();
        try
        {
            conn = ColonyUtil.getConnectionForTable(TABLE_NAME, null);
            ret = persist(conn, workflowId);
        }catch(SQLException sqle){
            LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_Document_persist", sqle);
            throw sqle;
        }
        finally {
            if( conn != null ) {
                Conn.freeConnection( conn );
            }
        }
        return false;
    }

    /**
     * Throws an exception if the document is read-only.
     * @throws SQLException Database problems with the SQL processing.
     */
    protected void testReadOnly()
    throws SQLException
    {
        if (readOnly) {

            SQLException sqle = new SQLException("Attempted to modify a read-only Document object");
            LogService.out.log("WORKFLOW", "WORKFLOW", "INFO_Document1");
            LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_NO_MSG_EXCEP4", sqle);
            throw sqle;
        }

    }


    private boolean inDocumentClone = false;

    /**
     * getInDocumentClone()
     * 
     * Checks whether the document has an entry in the DOCUMENT_CLONE table.
     * @return <b>true</b> if an entry with an original document ID exists; otherwise <b>false</b>.
     */
    protected  boolean getInDocumentClone() {
        return getInDocumentClone(null);
    }

    /**
     * getInDocumentClone(Connection)
     * 
     * Checks whether the document has an entry in the DOCUMENT_CLONE table.
     * @param conn Connection.
     * @return <b>true</b> if an entry with an original document ID exists; otherwise <b>false</b>.
     */
    protected  boolean getInDocumentClone(Connection conn) {
        // Only a row with a non-blank original ID counts. A row with a blank one still sets the
        // cached flag, so no insert is tried for this ID later.
        boolean local_inDocumentClone = false;
        boolean localCon = false;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        try {
            if (conn ==null) {
                conn = ColonyUtil.getConnectionForTable("DOCUMENT_CLONE","local_dbPool");
                localCon = true;
            }
            String sql = "SELECT ORIG_DOC_ID FROM DOCUMENT_CLONE WHERE DOC_ID = ?";
            pstmt = conn.prepareStatement(sql);
            pstmt.clearParameters();
            pstmt.setString(1, this.getDocumentId());
            result =  JDBCService.executeQuery( conn, pstmt );

            String db_orig_doc_id = null;
            if (result.next()) {
                db_orig_doc_id = result.getString(1);
                inDocumentClone = true;
                if (!(db_orig_doc_id == null || "".equals(db_orig_doc_id.trim()))) {
                    local_inDocumentClone = true;
                    originalDocumentId = db_orig_doc_id;
                }
            }
        } catch( SQLException sqe ) {
            LogService.out.logException("", sqe);}
        finally {

            if( result != null ) {
                try { result.close(); }
            catch( SQLException sqe ) {
                LogService.out.logException("", sqe); }
            }
            if( pstmt != null ) {
                try { pstmt.close();  }
            catch( SQLException sqe ) {
                LogService.out.logException("", sqe);}
            }
            if (conn !=null && localCon) {
                Conn.freeConnection(conn, "local_dbPool");

            }
        }
        return local_inDocumentClone;
    }

    /**
     * getInDocumentCloneValue()
     * 
     * returns the value of inDocumentClone.
     * @return the value of inDocumentClone boolean used for internal processing.
     */
    protected boolean getInDocumentCloneValue(){
        return inDocumentClone;
    }

    /**
     * setInDocumentClone(boolean)
     * 
     * Sets the inDocumentClone boolean value for for internal processing.
     * @param in The inDocumentClone boolean value to set.
     */
    protected void setInDocumentClone(boolean in) {
        inDocumentClone = in;
    }

    /**
     * insertDocumentClone(Connection)
     * 
     * Inserts a document entry in the Document_Clone table.
     * @param conn The connection to use.
     */
    private void insertDocumentClone(Connection conn) {
        if (storageType == STORAGE_FS || storageType == STORAGE_DEFAULT_FS) {

            // A file system document with no ancestry has nothing to link. Otherwise the database
            // is checked once, and the result is cached in inDocumentClone.
            if (originalDocumentId == null && previousDocumentId == null) {
                inDocumentClone = false;
            } else if (!inDocumentClone) {
                inDocumentClone = getInDocumentClone(conn);
            }

            if (!inDocumentClone && originalDocumentId!=null) {
                PreparedStatement pstmt = null;
                try {
                    String sql;
                    sql = JDBCService.getNamedSQL(conn, "documentCloneInsertSql");
                    pstmt = conn.prepareStatement(sql);
                    pstmt.clearParameters();
                    pstmt.setString(1, originalDocumentId);
                    pstmt.setString(2, documentId);
                    pstmt.setLong(3, workflowID);
                    JDBCService.executeUpdate(conn, pstmt);

                    // The second row maps the original to itself, so the original is listed among
                    // the IDs sharing its file. A duplicate key here means it is already listed,
                    // which is not an error.
                    pstmt.setString(1, originalDocumentId);
                    pstmt.setString(2, originalDocumentId);
                    pstmt.setLong(3, workflowID);
                    JDBCService.executeUpdate(conn,pstmt);

                } catch (SQLException sqle) {
                    if (!JDBCService.isDuplicateKeyException(conn, sqle)) {
                        LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_BaseDocument_insertDocumentClone", sqle);
                    }
                } finally {
                    if (pstmt != null) {
                        try {
                            pstmt.close();
                            pstmt = null;
                        } catch (SQLException see) {
                            LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_BaseDocument_insertDocumentClone1", see);
                        }
                    }
                }
                // Marked as done even after a failure, so a second persist does not retry the
                // insert.
                inDocumentClone = true;
            }
        }
    }

    /**
     * Persists the document to the database. A modified document is inserted under a new document ID;
     * an unmodified document only gets appended data and metadata updated.
     * @param conn Connection.
     * @param workflowId The ID of the Workflow to persist.
     * @return <b>true</b> if the document is persisted to the database; otherwise <b>false</b>.
     * @throws SQLException Database problems with the SQL processing.
     */
    public boolean persist(Connection conn, long workflowId)
    throws SQLException {

        checkSupported();
        testReadOnly();
        testDeferredFailFromSetBody();

        boolean status = true;

        workflowID = workflowId;
        if (LogService.out.debug) 
            LogService.out.logDebug ("WORKFLOW", "WORKFLOW", "DEB_worfklowid", new Object [] { "" + workflowID, "" +documentId });
        // Only a modified document is inserted. An unmodified one is already in DOCUMENT, so only
        // appended body data and pending metadata are written to the existing row.
        if( isModified()) {
            modified = true;
            assignDocId();
            // persistID is false when the current ID is already stored. Inserting it again would
            // then collide on the key.
            if (persistID) {
                try{
                    SimplePerfLogger.startLogging("Document.persist", 6);
                    if (LogService.out.debug)
                        LogService.out.logDebug ("WORKFLOW", "WORKFLOW", "DEB_workflowID", new Object [] { "" + workflowID, "" +documentId });

                    int i = 0;
                    // A duplicate document ID is retried once under a fresh GUID. The first
                    // collision sets i to 1 and loops again. A second collision sets i to 2 and
                    // leaves the loop with status false instead of throwing. Any other SQL error
                    // is logged and rethrown.
                    while (true) {
                        try {
                            insertToTable( conn, workflowID);
                            // docInserted is static, so it records that some document in this JVM
                            // has been inserted, not this one.
                            docInserted = true;
                            // User lifespans are written only after the DOCUMENT row exists, under
                            // the new document ID and workflow ID.
                            doUserLifeSpans(conn);
                            // This clears modified and persistID. A later setter on this instance
                            // will therefore assign yet another ID instead of reusing the one just
                            // stored.
                            resetAfterPersist();
                            status = true;
                            try {
                                if (enableBlobTracking && (storageType == STORAGE_DB)
                                        && isBlobTrackInserted){
                                    this.deleteFromBlobTrack(conn);
                                }
                            } catch (SQLException sqlEx) {
                                if (LogService.out.debug)
                                LogService.out.logDebug("WORKFLOW", "WORKFLOW", "ERR_BlobTrack_Delete", new Object [] { ""+workflowID, "" +documentId });
                            }
                            break;}
                        catch( SQLException sqle ) {
                            status = false;
                            i++;
                            if( JDBCService.isDuplicateKeyException( conn, sqle )) {
                                // The rejected ID becomes the previous ID, so the chain still
                                // links back, even through an ID that was never stored.
                                previousDocumentId = documentId;
                                documentId = BaseUtil.createGUID();
                                if (LogService.out.debug)
                                LogService.out.logDebug("Caught dup keey error, reassign doc id:\n" + this);
                                if( i < 2 ) {
                                    continue;
                                }
                                else
                                {
                                    break;
                                }
                            }
                            LogService.out.logException("Persisting doc failed: " + this, sqle );
                            throw sqle;
                        }
                    } // while

                }
                finally{
                    SimplePerfLogger.stopLogging("Document.persist", 6);
                    // Pending metadata has been folded into the inserted row through the getters,
                    // so it is dropped whether or not the insert succeeded.
                    metaDataHash=null;
                }

                if (LogService.out.debug)
                    LogService.out.logDebug("Document.persist() (ID#" + documentId + ") " + ( status ? "saved" : "failed" ) + workflowId + " " + this.hashCode() + newLine + this );

            } else {
                if (LogService.out.debug)
                    LogService.out.logDebug("WORKFLOW", "WORKFLOW","DEB_Document_persist", new Object [] { "" +documentId });
            }
        } else {
            // The unmodified path writes appended body data first and metadata second.
            // updateMetaDataOnly clears the modified flags that this path relies on.
            updateAfterAppend(conn);

            if (metaDataHash!=null && metaDataHash.size()>0) {
                updateMetaDataOnly(conn);
            }
            if (LogService.out.debug)
                LogService.out.logDebug ("WORKFLOW", "WORKFLOW", "DEB_Document_persist1", new Object [] { "" + documentId, "" +workflowId, "" + this.hashCode() + newLine + this });
        }

        // workflowID of -1 is the field's initial value, so this only covers a file system
        // document persisted with that value. It then becomes its own original, which lets
        // insertDocumentClone register it.
        if ((storageType == STORAGE_FS || storageType == STORAGE_DEFAULT_FS) && originalDocumentId == null && workflowID == -1) {
            // This only sets the original ID. The DOCUMENT_CLONE row for it is written by the call
            // that follows.
            originalDocumentId = documentId;
        }

        // Runs on both paths. For file system documents it records the clone link, so a shared
        // file can be traced to every document that points at it.
        insertDocumentClone(conn);
        persistDone = true;

        return status;

    }

    /**
     * Sets the modified flag to <b>true</b> or <b>false</b>.
     * @param value The flag to set as <b>true</b> or <b>false</b>.
     */
    protected final void setModified (boolean value) {
        modified = value;
    }

    /**
     * getPersistID()
     *
     * If the new document ID still exists, we cannot set the body to null
     * @return <b>true</b> if the new document ID still exists.
     */
    protected final boolean getPersistID()
    {
        return persistID; // if new docid still exists, we cannot set body=null
    }

    /**
     * setDocInserted(boolean)
     * 
     * Sets the flag as to whether the document was inserted into the document table.
     * @param inserted If <b>true</b> the document was inserted in the table otherwise the document was not inserted.
     */
    protected static final void setDocInserted(boolean inserted) {
        docInserted = inserted;
    }

    /**
     * setMetaDataHash(HashMap)
     * 
     * Sets the Hashmap as the meta data containing the data fields for the document.
     * @param hash contains the data fields for the document.
     */
    protected final void setMetaDataHash(HashMap hash)
    {
        metaDataHash = hash;
    }



    /**
     * Get the meta data associated with this document.
     * @return The meta data HashMap;  The values are in the form: key=Character data.
     */
    protected final HashMap getMetaDataHash()
    {
        return metaDataHash;
    }



    /**
     * getBodyWasPresent()
     *
     * Returns whether body data exists in the database.
     * @return <b>true</b> if body data exists in the database; otherwise <b>false</b>.
     */
    protected final boolean getBodyWasPresent() {
        return bodyWasPresent;
    }

    /**
     * getBodyFromOutputStream()
     *
     * Acquires whether the document body is based on an output stream.
     * @return <b>true</b> if the document body is based on an output stream.
     */
    protected final boolean getBodyFromOutputStream() {
        return bodyFromOutputStream;
    }


    /**
     * getOutputStreamRef()
     *
     * Acquires the document's OutputStream Object.
     * @return The document's OutputStream object.
     */
    protected final DocumentOutputStream getOutputStreamRef() {
        return outputStream;
    }

    /**
     * getOutputStreamToken()
     *
     * Acquires the document's OutputStream token.
     * @return The document's OutputStream token.
     */
    protected final String getOutputStreamToken()
    {
        return outputStreamToken;
    }

    /**
     * resetAfterPersist()
     *
     * Clears large or flagged bodies and resets the modified, persistID and forcePersist flags after a persist.
     */
    protected void resetAfterPersist()
    {
        // The threshold uses >=, while writeObject uses >, so a body exactly at maxInlineBodySize
        // is dropped from memory here. Bodies at or above 100 KB by default are released after
        // persist and read back from storage.
        if (getBodyRef()!=null && getBodyRef().length >= maxInlineBodySize ) {

            if (LogService.out.debug)
                LogService.out.logDebug("WORKFLOW", "WORKFLOW", "DEB_documentId", new Object [] { "" +documentId,"" +body.length });

            body = null;
            bodyWasPresent = true;
            outputStream = null;
            bodyFromOutputStream = true;
        } else if (clearPayloadAfterPersist && body != null ) {


            body = null;
            bodyWasPresent = true;
            if (outputStream != null) {
                outputStream = null;
                bodyFromOutputStream = true;
            }
        }

        if (LogService.out.debug)
            LogService.out.logDebug ("WORKFLOW", "WORKFLOW", "DEB_workflowid", new Object [] { "" + workflowID, "" +documentId });


        // These must be reset last. From here on the document matches its stored row, and the next
        // change gets a new ID.
        modified = false;
        persistID = false;
        forcePersist = false;
    }

    /**
     * getInitialDocumentId()
     *
     * Follows the chain of previous document IDs and returns the ID of the first document.
     * @return The ID of the first document in the chain.
     * @throws SQLException Database problems with the SQL processing.
     * @throws DocumentNotFoundException A document was not found for the given document ID.
     */
    public String getInitialDocumentId()
    throws SQLException, DocumentNotFoundException {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;

        try {
            conn = ColonyUtil.getConnectionForTable(TABLE_NAME, "local_dbPool");
            String lookupDocId = previousDocumentId;
            String lastDocId   = documentId;

            String sql = JDBCService.getNamedSQL(conn, "doc_getInitialDocumentId");
            pstmt = conn.prepareStatement( sql );

            // The loop follows PREV_DOC_ID links back to a row with none. A missing link in the
            // chain throws instead of returning a partial answer. A document with no previous ID
            // returns its own ID without a query.
            while( lookupDocId != null )
            {
                lastDocId = lookupDocId;


                pstmt.setString( 1, lookupDocId );

                result =  JDBCService.executeQuery( conn, pstmt );

                if( !result.next()) {
                    throw new DocumentNotFoundException(
                            LogService.out.getlogMessage( "WORKFLOW", "WORKFLOW",
                                    "ERR_Document_DocumentNotFoundException22", new Object [] { "" +documentId }));
                }
                lookupDocId = result.getString( 1 );
                result.close();
                result = null;
            }

            return lastDocId;

        } finally {
            try {
                if( result != null ) {
                    result.close();
                }
                if( pstmt != null ) {
                    pstmt.close();
                }
            } finally {
                if( conn != null ) {
                    Conn.freeConnection( conn, "local_dbPool" );
                }
            }
        }
    }

    /**
     * getNewOutputFile()
     *
     * Creates a new file name in the document directory and records it in the storage information.
     * @return The new file.
     * @throws IOException Input-output problems.
     */
    protected File getNewOutputFile() 
    throws IOException {
        // The GUID has ':' replaced so the file name is valid on every platform. The result looks
        // like <guid>_WF42.dat for workflow 42.
        String guid = BaseUtil.createGUID();
        guid = guid.replace(':','_');
        // With an extension pattern, files go to a date-named subdirectory below document_dir,
        // created if missing. Without one, the directory set by storeInFS(String) is used, or
        // document_dir if none was set.
        if (document_dir_extension!=null) {
            // Directory extension provided
            SimpleDateFormat sdf = new SimpleDateFormat(document_dir_extension);
            my_document_dir = MiscDocUtil.ensureDirectoryPath(document_dir) + sdf.format(Calendar.getInstance().getTime());
            File temp = new File(my_document_dir);
            if (!temp.exists()) {
                temp.mkdirs();
            }
        } else if (my_document_dir == null) {
            my_document_dir = document_dir;
        }
        File f = new File( my_document_dir , guid + "_WF" + workflowID + ".dat" );
        storageType = STORAGE_FS;
        // The canonical path is recorded, and BODY stores it, so the file can be found later from
        // any working directory on this node.
        storageInfo.put( STORAGE_INFO_FILENAME, f.getCanonicalPath());
        storageInfo.put( STORAGE_INFO_NODENAME, MiscDocUtil.getHostName());
        return f;
    }

    /**
     * Acquires an object for exclusive use of input for this document.
     * @return object from which data can be read.
     */
    public DocumentInputStream getInputStream() {
        DocumentInputStream ret = null;

        // A file system document needs a recorded file before it can be read. Otherwise an empty
        // stream is returned rather than null.
        if ( ((storageType == STORAGE_FS || storageType == STORAGE_DEFAULT_FS) && storageInfo.get( STORAGE_INFO_FILENAME ) != null) || storageType == STORAGE_DB ) {
            if (isEncrypted()) {
                try {
                    ret = newEncryptedInputStream();
                } catch (Exception ex) {
                    LogService.logException("WORKFLOW","WORKFLOW","getInputStream ",ex);
                    // An encryption failure is carried inside the stream, so it surfaces when the
                    // caller reads.
                    ret = new DocumentInputStream(ex);
                }
            } else {
                ret = new DocumentInputStream(this);
            }
        }

        if (ret == null) {
            ret = new DocumentInputStream();
        }
        return ret;

    }

    /**
     * getStreamInMemoryOnly()
     *
     * Determines whether streams are saved in memory only.
     * @return value streamInMemory.
     */
    public boolean getStreamInMemoryOnly() {
        return streamInMemory;
    }

    /**
     * setStreamInMemoryOnly(boolean)
     *
     * Sets whether streams are kept in memory only.
     * @param noOut <b>true</b> to keep streams in memory only.
     */
    public void setStreamInMemoryOnly(boolean noOut) {
        streamInMemory = noOut;
    }

    /**
     * getOutputStream()
     *
     * Returns an object which can exclusively be used for output to this document.
     * @return the OutputStream.
     * @throws SQLException Database problems with the SQL processing.
     */
    public DocumentOutputStream getOutputStream()
    throws SQLException
    {
        return getOutputStream(false);
    }


    /**
     * getOutputStream(boolean)
     *
     * Returns an object which can exclusively be used for output to this document.
     * When not appending, the document is marked modified, so that persisting performs an insert rather than an update.
     * @param append Specifies whether this is to be used for appending body data or starting a new body.
     * @return The document's OutputStream.
     * @throws SQLException Database problems with the SQL processing.
     */
    public DocumentOutputStream getOutputStream(boolean append)
    throws SQLException {

        return loadOutputStream(append);

    }

    /**
     * Creates the document's output stream; appending is only allowed on an unmodified document.
     */
    protected DocumentOutputStream loadOutputStream(boolean append)
    throws SQLException {
        testReadOnly();
        // Appending extends a stored body, so it is refused for a modified document whose ID is
        // not stored yet.
        if (append) {
            if (modified) {
                throw new SQLException(LogService.out.getlogMessageStr("WORKFLOW", "WORKFLOW", "ERR_Document_SQLException25_str8")); 
            } else {

                Connection conn = null;
                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try {
                    // The existing blob token is looked up, so the stream appends to it. A lookup
                    // failure is ignored and the append starts without a token.
                    if(documentSize>0) {
                        conn = ColonyUtil.getConnectionForTable(TABLE_NAME, "local_dbPool");
                        String sql = JDBCService.getNamedSQL(conn, "doc_getRS") + " " + JDBCService.getNamedSQL(conn, "doc_doc_from");
                        pstmt = conn.prepareStatement( sql );
                        pstmt.clearParameters();
                        pstmt.setString( 1, documentId);
                        rs =  JDBCService.executeQuery( conn, pstmt);

                        if(rs.next()) {
                            String token = JDBCService.getStreamToken(conn, rs, "BODY");
                            storageInfo.put( STORAGE_INFO_TOKEN_ID, token );
                        }
                    }
                } catch(SQLException sqle) {
                    BaseUtil.noop();
                } finally {
                    if( rs != null )
                        rs.close();
                    if( pstmt != null )
                        pstmt.close();
                    if( conn != null ) {
                        Conn.freeConnection( conn, "local_dbPool" );
                    }
                }

            }

            body = null;
            outputStream = new DocumentOutputStream(this, append);
            bodyFromOutputStream = true;
        } else { // clear the old body if present
            // Starting a new body discards the old one and assigns a new ID, so persist inserts a
            // new row.
            body = null;
            bodyWasPresent = false;
            modified = true;
            assignDocId();

            outputStream = new DocumentOutputStream(this);
            bodyFromOutputStream = true;
        }

        return outputStream;

    }

    /**
     * Returns the body input stream, retrying up to MAX_DOCREAD_RETRY times while the document has a size.
     */
    protected InputStream getRS(Connection conn) throws Exception {
        InputStream ret = getRSWrapped(conn);

        if (ret != null) {
            return ret;
        }

        int retry_count = 0;
        // The row may be briefly invisible. Reads are retried every 1 s up to MAX_DOCREAD_RETRY,
        // 10 s with the default, but only when a nonzero size says a body exists. Each retry reads
        // through the passed connection.
        while (retry_count < MAX_DOCREAD_RETRY && getSize() > 0) {
            LogService.logDebug("Document.getRS: Failed to find document for " + this.getDocumentId()
                    + " reloading " + retry_count + "/" + MAX_DOCREAD_RETRY + " workflow ID: " + workflowID + " thread ID: " + Thread.currentThread().getName());
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
                BaseUtil.noop();
            }

            Connection nconn = null;
            try {
                nconn = Conn.getConnection("local_dbPool");
                ret = getRSWrapped(conn);
                if (ret != null) {
                    LogService.logDebug("Document.getRS: Retry successful for "
                            + "Dcument for " + this.getDocumentId() + " workflow ID: " + workflowID + " thread ID: " + Thread.currentThread().getName());
                    return ret;
                }
            } finally {
                if(nconn != null) {
                    Conn.freeConnection(nconn, "local_dbPool");
                    nconn = null;
                }
            }
            retry_count++;
        }

        LogService.logWarn("Document.getRS: Failed to find document for " + this.getDocumentId() + " giving up...\n" + this.toString());

        return null;
    }

    /**
     * Returns the body input stream from the output stream, the stream token or the DOCUMENT row; null if none is found.
     */
    protected InputStream getRSWrapped(Connection conn) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet result = null;
        String documentID = getDocumentId();

        // Unpersisted stream data is read by its token before the row is consulted, since the row
        // may not exist yet.
        if (outputStream != null) {
            JDBCOutputStreamWrapper jdbc_out = outputStream.getJDBCOutputStreamWrapper();
            if (jdbc_out != null) {
                String guid = jdbc_out.getToken();
                return JDBCService.getInputStream(conn, guid, JDBCBlobTable.TRANSACTIONAL_DATA);
            }
        }
        if (outputStreamToken != null) { return JDBCService.getInputStream(conn, outputStreamToken, JDBCBlobTable.TRANSACTIONAL_DATA); }

        // A modified document is not stored under its current ID yet, so its unchanged body is
        // read from the previous ID.
        if (this.modified && previousDocumentId != null) {
            documentID = previousDocumentId;
        }
        try {

            String sql = JDBCService.getNamedSQL(conn, "doc_getRS") + " " + JDBCService.getNamedSQL(conn, "doc_doc_from");
            result = getDocument(conn, documentID, sql);

            if(result.next()) { return JDBCService.getInputStream(conn, result, "BODY", JDBCBlobTable.TRANSACTIONAL_DATA); }

            if (result != null) {
                result.close();
                result = null;
            }
            if (pstmt != null) {
                pstmt.close();
                pstmt = null;
            }

            // retryGetDocument returns null in this class. Only subclasses get a second lookup.
            result = retryGetDocument(conn, documentID);
            if(result != null && result.next()) {
                return JDBCService.getInputStream(conn, result, "BODY", JDBCBlobTable.TRANSACTIONAL_DATA);
            }

        } catch(SQLException sqe) {
            LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_DEFAULT_KEY", sqe);
            throw sqe;
        } finally {
            try {
                if( result != null )
                    result.close();
                if( pstmt != null )
                    pstmt.close();
            } catch (Exception e) {
                LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_DEFAULT_KEY1", e);
            }
        }
        return null;
    }

    /**
     * Hook for subclasses to look the document up again; returns null here.
     */
    protected ResultSet retryGetDocument(Connection conn, String documentID) throws SQLException {
        return null;
    }

    /**
     * getSize()
     *
     * Returns the size of the document without having to retrieve the actual body into memory
     * @return The size of the document without having to retrieve the actual body into memory.
     */
    public long getSize() {
        // A pending DOCUMENT_SIZE metadata update is copied into the field, so the size read here
        // is the one that will be stored.
        if (metaDataHash!=null) {
            String tmp = (String) metaDataHash.get("DOCUMENT_SIZE");
            if (tmp!=null && !tmp.trim().equals("")) {
                documentSize = new Long(tmp).longValue();
            }
        }

        return documentSize;
    }


    /**
     * setSize(long)
     *
     * Sets the size of the document.
     * @param size The size to set.
     */
    public void setSize( long size )
    {
        this.documentSize = size;
    }


    /**
     * Attaches a document to a named file and takes the document size from the file length.
     * @param filename The file to attach.
     */
    public void attachFile( String filename )
    {
        storageType = BaseDocument.STORAGE_FS;
        storageInfo.put( STORAGE_INFO_FILENAME, filename );
        storageInfo.put( STORAGE_INFO_NODENAME, MiscDocUtil.getHostName());
        File f = new File(filename);

        // A missing file gives length 0, so the document records no body rather than failing.
        if (!f.exists()) {
            BaseUtil.noop();
        }
        documentSize = f.length();
    }

    /**
     * storeInFS()
     *
     * Sets the storage type to the file system.
     */
    public void storeInFS() {
        storageType = STORAGE_FS;

    }

    /**
     * storeInDB()
     *
     * Sets the storage type to the database.
     */
    public void storeInDB() {
        storageType = STORAGE_DB;
    }


    /**
     * Sets the storage type to the file system and uses the given directory, creating it if needed.
     * @param path The directory in which the document's file will be stored.
     * @throws IOException Input-output problems.
     */
    public void storeInFS( String path )
    throws IOException  {
        storageType = STORAGE_FS;
        File f = new File( path );
        // A directory that cannot be created fails here, before the storage directory is changed.
        if (!f.exists() && !f.mkdirs()) {
            LogService.logError("WORKFLOW", "WORKFLOW", "ERR_document_dir11", new Object[] { "" + document_dir });
            throw new IOException(LogService.out.getlogMessage("WORKFLOW",
                    "WORKFLOW",
                    "ERR_Document_IOException28", new Object[] { "" + document_dir } ));
        }
        my_document_dir = path;
    }

    /**
     * getStorageInfo()
     *
     * Acquires the HashMap that contains all the information attached to this stream.
     * @return The HashMap that contains all the information attached to this stream.
     */
    public HashMap getStorageInfo()
    {
        // Database documents return a copy with the type added. File system documents get the type
        // put into the live map, so the caller's changes reach this document.
        if (storageType == STORAGE_DB ) {

            HashMap tmp;
            if (storageInfo!=null) {
                tmp = new HashMap (storageInfo);
            } else {
                tmp = new HashMap();
            }

            tmp.put(STORAGE_INFO_TYPE, new Integer(storageType));
            return tmp;
        }


        storageInfo.put(STORAGE_INFO_TYPE, new Integer(storageType));
        return storageInfo;

    }

    /**
     * getStorageType()
     *
     * Acquires the storage type.
     * @return The storage type.
     */
    public int getStorageType()
    {
        return storageType;
    }

    /**
     * getBodyIfLoaded()
     *
     * Acquires the body if it is already loaded.
     * @return the body if it is already loaded, otherwise null.
     */
    protected byte []  getBodyIfLoaded(){
        return body;

    }

    /**
     * getBodyAsDOM()
     *
     * Gets the object body of the document as an org.w3c.dom.Document object.
     * If the document was previously obtained, then this object is returned else the document is obtained.
     * @return The object body of the document as an org.w3c.dom.Document object.
     * @throws Exception General exception.
     */
    public org.w3c.dom.Document getBodyAsDOM()
    throws Exception {

        // The parsed DOM is cached and not refreshed by later setBody calls. Only setBodyAsDOM
        // replaces it.
        if (dom == null) {
            dom = getBodyAsLocalDOM();
        }
        return dom;
    }

    /**
     * Parses the object body of the document as an org.w3c.dom.Document object without caching it.
     * @return The object body of the document as an org.w3c.dom.Document object.
     * @throws Exception General exception.
     */
    public org.w3c.dom.Document getBodyAsLocalDOM()
    throws Exception {
        Document dom = null;
        try {
            java.util.Vector features = new Vector();
            features.addElement( new XMLFeature( "http://apache.org/xml/features/dom/defer-node-expansion",
                    true ));
            features.addElement( new XMLFeature( "http://xml.org/sax/features/validation", false ));
            features.addElement( new XMLFeature( "http://xml.org/sax/features/namespaces", true ));
            features.addElement( new XMLFeature( "http://apache.org/xml/features/validation/schema", false ));
            // External entities are switched off, so parsing a body does not fetch outside
            // resources.
            features.addElement( new XMLFeature( "http://xml.org/sax/features/external-general-entities", false ));
            features.addElement( new XMLFeature( "http://xml.org/sax/features/external-parameter-entities", false ));
            String parserName = "org.apache.xerces.parsers.DOMParser";
            dom = BaseXMLUtil.getDocumentAndExceptions( getBodyInputStream(), parserName,
                    features );
        } catch( SQLException sqle ) {
            throw new Exception( sqle );
        }
        return dom;
    }

    /**
     * setBodyAsDOM(Document)
     *
     * Sets the object body of the document as an org.w3c.dom.Document object.
     * @param doc Document to set.
     * @throws TransformerException Exception occurred during transformer processing.
     */
    public void setBodyAsDOM( org.w3c.dom.Document doc )
    throws TransformerException
    {
        if( doc != null ) {
            // setBody also sets modified, but only for a non-null buffer. Setting it here first
            // marks the change even before the transform.
            modified = true;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            Transformer tr = TransformerFactory.newInstance().newTransformer();
            tr.transform( new DOMSource( doc ),
                    new StreamResult( output ));

            setBody(output.toByteArray());
            // The given DOM becomes the cache, so later changes to it are not in the stored bytes
            // until this method is called again.
            dom = doc;
        }
    }

    /**
     * setBodyAsLocalDOM(Document)
     *
     * Sets the object body of the document from an org.w3c.dom.Document object without caching it.
     * @param doc The local document.
     * @throws TransformerException Exception occurred during transformer processing.
     */
    public void setBodyAsLocalDOM( org.w3c.dom.Document doc )
    throws TransformerException
    {
        if( doc != null ) {
            modified = true;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            Transformer tr = TransformerFactory.newInstance().newTransformer();
            tr.transform( new DOMSource( doc ),
                    new StreamResult( output ));

            setBody(output.toByteArray());
        }
    }

    /** 
     * putStorageInfo(String, String)
     * 
     * Inserts to the storage information.
     * @param name Name of the item to put.
     * @param value Value of the item to put.
     */
    void putStorageInfo(String name, String value)
    {
        storageInfo.put(name, value);
    }


    /**
     * Updates the DOCUMENT row with the body written to the output stream after an append operation.
     * @param outsideCon The connection to use; if null, a connection is obtained and freed.
     * @throws SQLException Database problems with the SQL processing.
     */
    public void updateAfterAppend(Connection outsideCon)
    throws SQLException
    {
        PreparedStatement pstmt = null;
        Connection conn = null;
        try{
            if (outsideCon==null) {
                conn = ColonyUtil.getConnectionForTable(TABLE_NAME, null);
            } else {
                conn = outsideCon;
            }
            // Only an open output stream has appended data to store. Without one, this only cleans
            // up blob tracking.
            if(outputStream != null) {

                Object obj = getObjectForAfterAppend();
                if (storageType == STORAGE_FS || storageType == STORAGE_DEFAULT_FS) {
                    String sql = JDBCService.getNamedSQL(conn, "doc_updateAfterAppendFS");
                    pstmt = conn.prepareStatement(sql);
                    pstmt.clearParameters();

                    // The file system statement takes the subclass object in place of a stream.
                    // The database statement binds the appended stream and the object in separate
                    // columns.
                    JDBCService.setBlobObject(conn, pstmt, 1, obj, JDBCBlobTable.TRANSACTIONAL_DATA, TABLE_NAME);
                    pstmt.setLong( 2, this.documentSize );
                    pstmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
                    pstmt.setString(4,  this.documentId );
                    JDBCService.executeUpdate( conn, pstmt );
                    
                } else {
                    String sql = JDBCService.getNamedSQL(conn, "doc_updateAfterAppend");
                    pstmt = conn.prepareStatement(sql);
                    pstmt.clearParameters();

                    JDBCService.bindStream(conn, pstmt, 1, outputStream.getJDBCOutputStreamWrapper());
                    pstmt.setLong( 2, this.documentSize );
                    JDBCService.setBlobObject(conn, pstmt, 3, obj, JDBCBlobTable.TRANSACTIONAL_DATA, TABLE_NAME);
                    pstmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()) );
                    pstmt.setString(5,  this.documentId );
                    JDBCService.executeUpdate( conn, pstmt );
                    
                }
                bodyFromOutputStream = true;
                outputStream = null;

            }

            try {
                if (enableBlobTracking && (storageType == STORAGE_DB)
                        && isBlobTrackInserted){
                    this.deleteFromBlobTrack(conn);
                }
            } catch (SQLException sqlEx) {
                if (LogService.out.debug)
                LogService.out.logDebug("WORKFLOW", "WORKFLOW", "ERR_BlobTrack_Delete", new Object [] { ""+workflowID, "" +documentId });
            }
        } catch(SQLException sqle){
            LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_Document_updateAfterAppend", sqle);
            throw sqle;
        } catch(Exception ex){
            LogService.out.logException("WORKFLOW", "WORKFLOW", "ERR_IOException1", ex);
            throw new SQLException(ex.toString());
        }
        finally {
            if( pstmt != null )
                pstmt.close();
            // Don't return the connection if one was passed in
            if( conn != null && outsideCon==null) {
                // A connection passed in stays open for the caller's transaction. Only one
                // obtained here is freed.
                Conn.freeConnection( conn );
            }

        }
    }

    /**
     * Persists the document's name in the database; a shortcut for linking a single value to a document.
     * @param name The document's name to persist in the database.
     * @return <b>true</b> if the document's name has been persisted in the database; otherwise <b>false</b>.
     * @throws SQLException Database problems with the SQL processing.
     */
    public boolean updateNameInDB( String name) 
    throws SQLException {
        try{
            setMetaDataForUpdateOnly("DOC_NAME",name);
        }catch (Exception e){}

        return updateMetaDataOnly(null);
    }

    private void setDataFields(){
        // Only non-null hash entries override fields. DOCUMENT_SIZE must be numeric, or
        // NumberFormatException propagates.
        if(metaDataHash.get("DOC_NAME") != null){
            this.documentName = (String)metaDataHash.get("DOC_NAME");
        }
        if(metaDataHash.get("SUBJECT") != null){
            this.subject = (String)metaDataHash.get("SUBJECT");
        }
        if(metaDataHash.get("CONTENT_TYPE") != null){
            this.contentType = (String)metaDataHash.get("CONTENT_TYPE");
        }
        if(metaDataHash.get("CONTENT_SUBTYPE") != null){
            this.contentSubType = (String)metaDataHash.get("CONTENT_SUBTYPE");
        }
        if(metaDataHash.get("BODY_NAME") != null){
            this.bodyName = (String)metaDataHash.get("BODY_NAME"); 
        }
        if(metaDataHash.get("CHAR_ENCODING") != null){
            this.charEncoding = (String)metaDataHash.get("CHAR_ENCODING");
        }
        if(metaDataHash.get("DOCUMENT_SIZE") != null){
            this.documentSize = new Long((String)metaDataHash.get("DOCUMENT_SIZE")).longValue();
        }
    }

    /**
     * updateMetaDataOnly(Connection)
     *
     * Updates the metadata for a persisted document. Body data is not updated.
     * @param con Connection.
     * @return <b>true</b> if successful; otherwise <b>false</b>.
     * @throws SQLException Database problems with the SQL processing.
     */
    public boolean updateMetaDataOnly(Connection con)
    throws SQLException {

        boolean success = true;
        boolean error = false;

        // No pending changes means nothing to write, which counts as success.
        if (metaDataHash == null) {
            if (LogService.out.debug)
                LogService.out.logDebug ("WORKFLOW", "DOCUMENT", "DEB_updateMetaDataOnly1", new Object [] {""+documentId});
            return success;
        }

        Connection conn = null;
        boolean passedIn = true;

        if (con==null) {
            passedIn = false;
            conn = ColonyUtil.getConnectionForTable(TABLE_NAME, null);
        } else {
            conn = con;
        }

        PreparedStatement pstmt = null;

        try{
            String sql = JDBCService.getNamedSQL(conn, "doc_updateMetaDataOnly");
            pstmt = conn.prepareStatement(sql);
            pstmt.clearParameters();

            setDataFields(); // in case the metaDataHash fields were null, but not the class fields

            pstmt.setString(1,this.documentName);
            pstmt.setString(2, this.subject);
            pstmt.setString(3,this.contentType);
            pstmt.setString(4, this.contentSubType);
            pstmt.setString(5, this.bodyName);
            pstmt.setString(6, this.charEncoding);
            pstmt.setLong(7, this.documentSize);
            pstmt.setTimestamp(8, new Timestamp(System.currentTimeMillis()));
            pstmt.setString(9, this.documentId);

            int count = JDBCService.executeUpdate( conn, pstmt );
            // The update matches by document ID, so a count of 0 means the row is gone and a count
            // above 1 means the ID is not unique. Both are reported as failure without an
            // exception.
            if (count != 1) {
                if (count  == 0) {
                    LogService.out.logError("WORKFLOW", "DOCUMENT", "ERR_Document_updateMetaDataOnly", new Object [] { ""+documentId});
                    success = false;
                } else {
                    success = false;
                    LogService.out.logError("WORKFLOW", "DOCUMENT", "ERR_Document_updateMetaDataOnly1", new Object [] { ""+documentId, ""+metaDataHash});
                }
            } else {
                if (LogService.out.debug) 
                    LogService.out.logDebug ("WORKFLOW", "DOCUMENT", "DEB_Document_updateMetaDataOnly", new Object [] {""+metaDataHash, ""+metaDataHash});
            }
        } catch(SQLException sqle){
            LogService.out.logException("WORKFLOW", "DOCUMENT", "ERR_Document_updateMetaDataOnly2", new Object [] { ""+documentId,""+metaDataHash}, sqle);
            error = true;
            throw sqle;
        }
        finally {
            if( pstmt != null )
                pstmt.close();

            // Don't return the connection if one was passed in
            if( (!passedIn) && conn != null) {
                // As in updateAfterAppend, only a locally obtained connection is returned to the
                // pool.
                Conn.freeConnection( conn );
            }

            // These flags are reset whether or not the update succeeded, so the document is
            // treated as matching its row afterwards.
            metaDataHash = null;
            modified=false;
            persistID=false;
            forcePersist=false;
            if (!error) {
                metaDataHash = null;
            }
        }

        return success;
    }

    /**
     * getDefaultDocumentStorageType()
     *
     * Returns the default storage type for the document.
     * @return The default storage type for the document.
     */
    public static int getDefaultDocumentStorageType()
    {
        return defaultDocumentStorageType;
    }

    /**
     * streamedToDB()
     *
     * Determines whether the document was streamed to the database.
     * @return <b>true</b> if the document was streamed to the database; otherwise <b>false</b>.
     * @throws IOException Input-output problems.
     */
    public boolean streamedToDb() throws IOException {
        // Closing lets the stream report whether its data went to the database rather than staying
        // in memory.
        if(outputStream != null) {
            outputStream.close();

            if(outputStream != null) {
                return outputStream.streamWrittenToDB();
            }
        }

        return streamedToDb;
    }




    /**
     * Determines whether the document has to be persisted along with the Workflow Context.
     * @return <b>true</b> if the document has to be persisted along with the Workflow Context
     * @throws IOException Input-output problems.
     */
    public boolean serializedWithWfc()
    throws IOException
    {
        boolean persistWfc = false;

        // A database document with no open stream needs no context. Its in-memory body is used on
        // its own, and stale stream tokens are dropped.
        if (outputStream==null && ((storageType != STORAGE_FS) && (storageType != STORAGE_DEFAULT_FS))) {
            //Data is not stored in the filesystem.
            if (body!=null) {
                outputStream = null;
                outputStreamToken = null;
            }
        } else {
            if(outputStream != null) {
                outputStream.close();

                // A stream kept only in memory is dropped rather than saved with the context.
                if(outputStream != null && outputStream.streamWrittenToDB()) {
                    // if the stream has to be written to DB make sure there is context.
                    persistWfc=true;
                } else {
                    //do not persist, clear the stream
                    outputStream = null;
                    bodyFromOutputStream = true;
                }
            }

            // File system documents always need the context saved, because storageInfo is what
            // locates their file.
            if (storageType == STORAGE_FS || storageType == STORAGE_DEFAULT_FS) {
                persistWfc = true;
            }
        }
        return persistWfc;
    }

    /**
     * prepareForNonPersistedAppends()
     *
     * For file system storage, creates an empty file for the document, so that data can be streamed to the file before the document is persisted.
     * @throws SQLException Database problems with the SQL processing.
     */
    public void prepareForNonPersistedAppends() 
    throws SQLException {
        if (storageType == STORAGE_FS || storageType == STORAGE_DEFAULT_FS) {
            try {
                // An empty file is created up front, so appends before persist have a file to
                // write to and getInputStream can find it.
                File f = getNewOutputFile();

                if (f == null) {
                    throw new SQLException("Failed to create new document file.");
                }
                FileOutputStream fos = new FileOutputStream(f);
                fos.close();
            } catch (IOException e) {
                throw new SQLException(e.getMessage());
            }
        }

    }

    /**
     * getVersion()
     *
     * Returns the version number of the document.
     * @return The version number of the document.
     */
    public int getVersion()
    {
        return version;
    }

    /**
     * setVersion(int)
     *
     * Sets the version of the document.
     * @param version The version to set.
     */
    public void setVersion(int version)
    {
        this.version = version;
    }

    /**
     * setDocumentPersistFlag(boolean)
     *
     * Indicates whether the document is persisted into the database.
     * @param flag The flag as whether the document is persisted into the database.
     */
    public void setDocumentPersistFlag(boolean flag){
        documentPersistFlag = flag;
    }

    /**
     * getDocumentPersistFlag()
     *
     * Returns whether the document is persisted into the database.
     * @return <b>true</b> if the document is persisted into the database; otherwise <b>false</b>.
     */
    public boolean getDocumentPersistFlag(){
        return documentPersistFlag;
    }

    /**
     * setMetaDataForUpdateOnly(String, String)
     * To update the metadata hash for the specific doc independently.
     * @param key The key of the metadata hash map.
     * @param value The value of the metadata hash map
     * @throws Exception Any type of error.
     */
    public void setMetaDataForUpdateOnly(String key, String value) throws Exception{
        // Only columns named by DocumentMeta can be queued for update.
        if (!DocumentMeta.getDocMetaData().contains(key)){

            throw new Exception("Key="+key+" is invalid data member of doc\n" +
                    "VALID data fields:\n"+DocumentMeta.getDocMetaData());
        }

        if(metaDataHash == null){
            metaDataHash=new HashMap();
        }

        metaDataHash.put(key, value);

    }

    /**
     * testDeferredFailFromSetBody()
     *
     * Throws the failure of a previous setBody call, if there was one.
     * @throws SQLException Database problems with the SQL processing.
     */
    protected void testDeferredFailFromSetBody()
    throws SQLException
    {
        // The failure is rethrown on every call until the body is set again, so a document whose
        // file write failed is never persisted.
        if (deferredFailureFromSetBody!=null) {

            LogService.logException("WORKFLOW","WORKFLOW","Propagating previous setBody exception ", deferredFailureFromSetBody);

            throw new SQLException("Propagating previous setBody exception: " + deferredFailureFromSetBody.getMessage());
        }
    }

    /**
     * isEncrypted()
     *
     * Returns whether the document body is encrypted; always false for this class.
     * @return <b>false</b>.
     */
    public boolean isEncrypted() {
        return false;
    }

    /**
     * setEncryptedBody(byte [])
     *
     * Set the encrypted body for this document; not supported by this class for non-empty bodies.
     * @param body The encrypted body.
     */
    void setEncryptedBody(byte[] body) {
        // Empty or null bodies are accepted, so generic callers can pass them without knowing the
        // subclass.
        if (body!=null && body.length>0) {            
            throw new IllegalStateException("BaseDocument does not support encryption");
        }         
    }

    /**
     * getEncryptedBody()
     *
     * Returns the encrypted body.
     * @return The encrypted body.
     */
    byte[] getEncryptedBody() {
        return null;
    }

    /**
     * checkIfSecurityOn()
     * 
     * Hook for subclasses that tells whether document security is on.
     * @return <b>true</b> if the security is on otherwise <b>false</b>.
     * @throws Exception Any type of exception.
     */
    protected boolean checkIfSecurityOn() throws Exception {
        return false;

    }

    /**
     * newEncryptedInputStream()
     *
     * Hook for subclasses that returns a stream to read decrypted data; not supported by this class.
     * @return A reference of the DocumentInputStream object.
     * @throws Exception Any type of exception.
     */
    protected DocumentInputStream newEncryptedInputStream() throws Exception{
        throw new IllegalStateException("BaseDocument does not support encryption");
    }

    /**
     * setEncryptedDataIntoPS(Connection, PreparedStatement, int)
     *
     * Hook for subclasses that binds encryption data into the statement; not supported by this class.
     * @param conn Connection.
     * @param pstmt PreparedStatement.
     * @param startIdx int.
     * @throws Exception Any type of exception.
     */
    protected void setEncryptedDataIntoPS(Connection conn, PreparedStatement pstmt, int startIdx) throws Exception{
        throw new IllegalStateException("BaseDocument does not support encryption");
    }

    /**
     * getObjectForAfterAppend()
     * 
     * Hook for subclasses that returns the object stored after an append.
     * @return A reference of the Object.
     */
    protected Object getObjectForAfterAppend(){
        return null;
    }




    /** 
     * newDocument(String)
     *
     * Allow construction of encrypted BaseDocument objects through this method
     * by overriding.
     * @param previousDocumentId String.
     * @return BaseDocument.
     * @throws DocumentNotFoundException Document could not be found. 
     * @throws SQLException Database problems with the SQL processing.
     */
    protected BaseDocument newDocument(String previousDocumentId) 
    throws DocumentNotFoundException, SQLException {
        return new BaseDocument(previousDocumentId);
    }

    /**
     * updatedLifespan(long, String, Connection)
     *
     * Trap all Document_Lifespan updates.
     * @param wfId The Workflow ID.
     * @param docId The Document ID.
     * @param conn Connection.
     */
    protected static void updatedLifespan(long wfId, String docId, Connection conn)
    {
        try
        {
            if (baseDocumentCallback!=null) {
                // The callback method is looked up once and cached. A missing class or method is
                // printed, and the update it follows still stands.
                if (updatedLifespanCallback == null) {
                    Class baseDocumentCallbackClass = Class.forName(baseDocumentCallback);
                    Class [] paramTypes = { Long.TYPE, String.class, Connection.class };
                    updatedLifespanCallback = baseDocumentCallbackClass.getMethod("updatedLifespan", paramTypes);
                }

                Object [] params = { Long.valueOf(wfId), docId, conn };
                // The callback is static, so it is invoked with no target object.
                updatedLifespanCallback.invoke(null, params);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }


    /**
     * toString()
     *
     * For debug use only.
     * @return A String representation of the document.
     */
    public String toString()
    {

        StringBuffer sb = new StringBuffer();

        sb.append("\nDocument Id: ");
        sb.append(this.documentId);
        sb.append(newLine);


        sb.append("Orig Document Id: ");
        sb.append(this.originalDocumentId);
        sb.append(newLine);



        sb.append ("Thread ID: ");
        sb.append(Thread.currentThread().getName());
        sb.append(newLine);

        sb.append("Hash Code: ");
        sb.append (this.hashCode());
        sb.append(newLine);

        sb.append("Previous Doc Id:"+this.getPreviousDocumentId());
        sb.append(newLine);

        sb.append("Body Name: ");
        sb.append(this.getBodyName());
        sb.append(newLine);

        sb.append("Body Size: ");
        sb.append(this.getSize());
        sb.append(newLine);

        sb.append("Character Encoding: ");
        sb.append(this.getCharEncoding());
        if( this.getContentSubType() != null ) {
            sb.append(newLine);
            sb.append("ContentSubType: ");
            sb.append(this.getContentSubType());
        }
        if( this.getContentType() != null ) {
            sb.append(newLine);
            sb.append("ContentType: ");
            sb.append(this.getContentType());
        }

        if( this.getCreateTime() != null ) {
            sb.append(newLine);
            sb.append("CreateTime: ");
            sb.append(this.getCreateTime());
        }
        if( this.getModifiedTime() != null ) {
            sb.append(newLine);
            sb.append("modifiedTime: ");
            sb.append(this.getModifiedTime());
        }

        if( this.getDocumentName() != null ) {
            sb.append(newLine);
            sb.append("documentName: ");
            sb.append(this.getDocumentName());
        }

        if( this.getPreviousDocumentId() != null ) {
            sb.append(newLine);
            sb.append("previousDocId: ");
            sb.append(this.getPreviousDocumentId());
        }

        if( this.getSubject() != null ) {
            sb.append(newLine);
            sb.append("subject: ");
            sb.append(this.getSubject());
        }

        sb.append(newLine);
        sb.append("docBodyPresent: ");
        sb.append(getBodyWasPresent());
        sb.append(newLine);


        sb.append("docBodyFromOutputStream: ");
        sb.append(getBodyFromOutputStream());
        sb.append(newLine);


        sb.append ("Object hashCode: ");
        sb.append (this.hashCode());
        sb.append(newLine);

        sb.append ("modified: ");
        sb.append (this.isModified());
        sb.append(newLine);

        sb.append ("persistID: ");
        sb.append (this.getPersistID());
        sb.append(newLine);

        sb.append ("outputStreamToken: ");
        sb.append (this.getOutputStreamToken());
        sb.append(newLine);

        sb.append ("outputStream: ");
        sb.append (this.getOutputStreamRef());
        sb.append(newLine);

        sb.append ("storageInfo: ");
        sb.append (this.storageInfo);
        sb.append(newLine);

        sb.append("storagetype: ");
        sb.append (this.storageType);
        sb.append(newLine);

        sb.append("workflowid: ");
        sb.append (this.getWorkflowId());
        sb.append(newLine);

        if (this.getMetaDataHash()!=null) {
            sb.append(newLine);
            sb.append("metaDataHash:");
            sb.append(newLine);
            sb.append(getMetaDataHash().toString());
            sb.append(newLine);
        }
        if( this.deferredFailureFromSetBody != null ) {
            sb.append(newLine);
            sb.append("deferredFailureFromSetBody:");
            sb.append(newLine);
            sb.append (BaseUtil.toString(deferredFailureFromSetBody));
            sb.append(newLine);
        }

        if( this.body != null ) {
            sb.append(newLine);
            sb.append ("body.length: ");
            sb.append(body.length);
            // At most the first 1024 bytes of the body are dumped.
            sb.append(newLine+ BaseUtil.dumpIt(body, (body.length>1024 ? 1024: body.length), "BODY"));

        } else {
            sb.append(newLine);
            sb.append ("body.length: body is null");

        }

        sb.append(newLine);
        sb.append("streamedToDb: ");
        sb.append (this.streamedToDb);

        return sb.toString();                  

    }

    /** 
     * toDOM()
     * 
     * Produces (and returns) a DOM representation of the document's data fields, body.
     * @return A DOM representation of the document's data fields, body.
     */
    protected Document toDOM()
    {
        Document doc = null;
        try{ 
            // try to create a new instance of the DOM document
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            // create the new document and a root label, put it in
            doc = db.newDocument();
            Element root = doc.createElement("documentDump");	   	                    
            Element item = doc.createElement("document");  
            Element block = doc.createElement("metaData");	    
            root.appendChild(block);

            item.setAttribute("ID", this.documentId);  
            block.appendChild(item);

            item = doc.createElement("prevDocId");
            item.appendChild(doc.createTextNode (this.getPreviousDocumentId()));
            block.appendChild(item);

            item = doc.createElement ("docName");
            item.appendChild( doc.createTextNode (this.getDocumentName()));
            block.appendChild (item);

            item = doc.createElement ("bodyName");
            item.appendChild(doc.createTextNode(this.getBodyName()));
            block.appendChild(item);

            item = doc.createElement ("contentType");
            item.appendChild(doc.createTextNode(this.getContentType()));
            block.appendChild(item);

            item = doc.createElement ("contentSubType");
            item.appendChild(doc.createTextNode(this.getContentSubType()));
            block.appendChild(item);

            item = doc.createElement ("charEncoding");
            item.appendChild(doc.createTextNode(this.getCharEncoding()));
            block.appendChild(item);

            item = doc.createElement ("subject");
            item.appendChild(doc.createTextNode(this.getSubject()));
            block.appendChild(item);                


            //time information
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.FULL);		

            block = doc.createElement("timeStamps");	    
            root.appendChild(block);

            // export as UTC ticks (milliseconds) and a formatted representation
            Timestamp time_obj = null;
            long time = 0;
            if( getCreateTime() != null )
            {
                time_obj = getCreateTime();
                // The createTime or modifiedTime is exported with its nanosecond part added as
                // whole milliseconds. Missing times export as 0.
                time = time_obj.getTime()+ time_obj.getNanos()/1000000;
            }
            Date date = new Date(time);	    

            item = doc.createElement ("createTime");
            item.setAttribute ("raw", Long.toString(time));
            item.setAttribute ("formated", df.format (date));
            block.appendChild (item);

            if (getModifiedTime() != null)
            {    		
                time_obj = getModifiedTime();
                time =  time_obj.getTime() +time_obj.getNanos()/1000000;		
            } 
            date = new Date(time);

            item = doc.createElement ("modifiedTime");
            item.setAttribute ("raw", Long.toString(time));
            item.setAttribute ("formated", df.format (date));
            block.appendChild (item);

            // add the current System time
            time = System.currentTimeMillis();	    
            date = new Date(time);

            item = doc.createElement ("dumpTime");
            item.setAttribute ("raw", Long.toString(time));
            item.setAttribute ("formated", df.format (date));
            block.appendChild (item);


            //body data	
            block = doc.createElement("bodyContent");  
            root.appendChild(block);

            // The length is exported when a stored body exists. The bytes themselves are only
            // included when they are already in memory.
            if( this.getBodyRef() != null ||
                    this.getBodyWasPresent()) {	    	    	    

                item = doc.createElement ("bodyLength");
                item.appendChild(doc.createTextNode (String.valueOf(this.getSize())));
                block.appendChild( item);

                if( this.getBodyRef() != null )
                {
                    item = doc.createElement ("doc_body");
                    item.appendChild(doc.createTextNode ( new String(this.getBodyRef())));
                    block.appendChild( item);	    
                }
            }		

            doc.appendChild(root);	    

        } catch (Exception ex){
            ex.printStackTrace();
        }

        return doc;
    }


    static {
        // configuration comes from the jdbcService and reflection properties
        Properties prop = Manager.getProperties("jdbcService");
        Properties  rprop = com.obbenor.woodstock.util.frame.Manager.getProperties("reflection");
        if (rprop != null) {
            baseDocumentCallback = rprop.getProperty("BaseDocumentCallback.className");
        }		
        String repersistDocumentTrackingExtensions = prop.getProperty("repersistDocumentTrackingExtensions");
        if (repersistDocumentTrackingExtensions != null
                && repersistDocumentTrackingExtensions.trim().equalsIgnoreCase("true")) {
            repersist_document_tracking_extensions = true;
        }
        String size = prop.getProperty("max_stream_chunk_size_bytes");
        if (size != null) {
            max_stream_chunk_size_bytes = Integer.parseInt(size);
        }

        String tmp = prop.getProperty("max_stream_to_inmemory");
        // The inline threshold is read separately from the global properties. A non-numeric value
        // makes every body inline, through Integer.MAX_VALUE.
        maxBodySizeStr = Manager.getProperty("documentInlineSerializationThreshold");
        setMaxInlineBodySize();

        if (tmp != null) {
            max_stream_to_inmemory = Integer.parseInt(tmp);
        }

        tmp = prop.getProperty("defaultDocumentStorageType");
        // Any value other than FS, including none, makes the database the default.
        if (tmp != null && tmp.equalsIgnoreCase("FS")) {
            defaultDocumentStorageType = BaseDocument.STORAGE_DEFAULT_FS;
            LogService.logDebug("WORKFLOW","WORKFLOW","DEB_defaultDocumentStorageType");
        } else {
            defaultDocumentStorageType = BaseDocument.STORAGE_DB;
            LogService.logDebug("WORKFLOW","WORKFLOW","DEB_defaultDocumentStorageType1");
        }

        document_dir = prop.getProperty("document_dir");
        if( document_dir == null ) {
            LogService.logError("WORKFLOW","WORKFLOW","ERR_document_dir");
            // A missing document_dir falls back to /tmp and is logged as an error.
            document_dir = "/tmp";
        }

        try {
            File f = new File(document_dir);
            document_dir_canonical_path = f.getCanonicalPath();
        } catch(IOException ioe) {
            LogService.logError("[Document] Could not get canonical path for directory '" + document_dir +"'.");
        }

        document_dir_extension = prop.getProperty("document_dir_extension");

        File f = new File( document_dir );
        // The directory is created at load time. A failure is only logged, and later file writes
        // will fail instead.
        if( !f.exists() && !f.mkdirs() ) {
            LogService.logError("WORKFLOW","WORKFLOW","ERR_document_dir1",new Object[] { ""+ document_dir });

        }  else {
            try {
                document_dir_canonical_path = f.getCanonicalPath();
            } catch(IOException ioe) {
                LogService.logError("[Document] Could not get canonical path for directory '" + document_dir +"'.");
            }
        }
        String blob_tracking_enabled = prop.getProperty("blob_tracking_enabled");
        if (blob_tracking_enabled != null && blob_tracking_enabled.equalsIgnoreCase("true")) {
            enableBlobTracking = true;
        }

        String debugOrphans = prop.getProperty("debug_orphans");
        if (debugOrphans!=null && debugOrphans.equalsIgnoreCase("true")) {
            debug_orphans = true;
        }

        tmp = prop.getProperty("max_docload_retry");
        // Bad retry values keep the default of 10 and log an error. An empty value is ignored
        // silently.
        if (tmp!=null && (!tmp.equals(""))) {
            try {
                MAX_DOCLOAD_RETRY = new Integer(tmp).intValue();
            } catch (Exception nfe) {
                LogService.logError("[Document] " + "MAX_DOCLOAD_RETRY is set to default");
            }
        }

        tmp = prop.getProperty("max_docread_retry");
        if (tmp!=null && (!tmp.equals(""))) {
            try {
                MAX_DOCREAD_RETRY = new Integer(tmp).intValue();
            } catch (Exception nfe) {
                LogService.logError("[Document] " + "MAX_DOCREAD_RETRY is set to default");
            }
        }
    }

}
