package com.pelmevel.yfc.dblayer;
import com.ibm.sterling.Utils;
import com.ibm.sterling.afc.colony.util.PreviousShardResolver;
import com.obbenor.woodstock.util.frame.colony.Colony;
import com.obbenor.woodstock.util.frame.colony.ColonyPool;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.datasecurity.PLTDataSecurityUtil;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.datasecurity.YFCDSExtensionPointRegistry;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.transactiontracing.ITransactionEntityRecorder;
import com.pelmevel.yfc.util.YFCAuditHandler;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.xml.sax.SAXException;

/**
 *	* Class (base) for other DBHome objects to extend from
 */
public abstract class YFCEntityDBHome
extends YFCObject
implements YFCDatabaseTypes
{
    private static YFCLogCategory cat = YFCLogCategory.instance(YFCEntityDBHome.class);

    private static Map<String,YFCDocument> oIndexTemplates = new ConcurrentHashMap<String,YFCDocument>();
    private static final boolean oracleSupport;
    public static int debug = 50;
    static SQLLogger sqlLogger = null;
    private static boolean _suppressSQLComment = false;
    private static int randupto = 99;
    private static int keyInstanceNoOffset = 12;
    private static final boolean escapeLikeClauses = YFCConfigurator.getInstance().getBooleanProperty("api.escape.like.clauses", true);

    static
    {
        // Oracle specific statement support is only available when the driver is on the classpath
        boolean support = true;
        try {
            // Only the presence of the class is tested, and it is loaded by name so the driver is
            // not needed at compile time.
            Class.forName("oracle.jdbc.OraclePreparedStatement");
        } catch (ClassNotFoundException e) {
            cat.debug("Oracle support is not available");
            support = false;
        }
        oracleSupport = support;
    }

    public void invokeDataSecurityExtensions(YFCDBContext ctx, String key, YFCEntity baseObject){
    	if(applyDataSecurityExtensions((YFSContext) ctx)) 
    		YFCDSExtensionPointRegistry.getInstance().invokeExtensions( ctx, key, baseObject );
    }
    
    public void invokeDataSecurityExtensions(YFCDBContext ctx, String key, PLTQueryBuilder pltQry){
    	if(applyDataSecurityExtensions((YFSContext) ctx)) 
    		YFCDSExtensionPointRegistry.getInstance().invokeExtensions( ctx, key, pltQry, getTableName() );
    }
    
    public void invokeDataSecurityExtensions(YFCDBContext ctx, String key, StringBuffer dseWhereClause){
    	if(applyDataSecurityExtensions((YFSContext) ctx)) 
    		YFCDSExtensionPointRegistry.getInstance().invokeExtensions( ctx, key, dseWhereClause, getTableName() );
    }
    
    public boolean applyDataSecurityExtensions(YFSContext ctx){
 		// All three switches must allow extensions. The invokers cast ctx to YFSContext, so any
 		// other context type fails with a ClassCastException.
 		if( !isDataSecurityEnabled() ){ return false; }
 		if( !PLTDataSecurityUtil.getInstance().isDataSecurityExtensionEnabled() ){ return false; }
 		if( ctx.isDataSecurityExtensionDisabled() ){ return false; }
 		return true;
 	}

    /**
     * This throws unless a subclass overrides it. update and delete behave the same way.
     */
    public void insert(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException {
        throw new UnsupportedOperationException();
    }

    public void update(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException {
        throw new UnsupportedOperationException();
    }

    public void delete(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException {
        throw new UnsupportedOperationException();
    }

    // if the input string is null, we replace it with a space before setting
    // it into the prepared statement
    public final void setStringIntoPS(YFCDBContext ctx, PreparedStatement stmt, int pos, String inputStr, boolean forceUpper, boolean isCharField) throws SQLException
    {
        setStringIntoPS(ctx, null, stmt, pos, inputStr, forceUpper, isCharField);
    }


    public final void setStringIntoPS(YFCDBContext ctx, ColonyPool cp, PreparedStatement stmt, int pos, String inputStr, boolean forceUpper, boolean isCharField) throws SQLException
    {
        // Null is stored as a single space. A non-null value is trimmed, so "" stays empty rather
        // than becoming a space. Upper-casing happens after trimming, so " ab " with forceUpper
        // becomes "AB".
        if (inputStr == null)
        	inputStr = " ";
        else if (forceUpper)
            inputStr = inputStr.trim().toUpperCase();
        else
            inputStr = inputStr.trim();

        YFCPSHelper.setStringIntoPS(ctx, cp, stmt, pos, this, inputStr, isCharField);
    }

    
    /**
     * Builds the sql log for an insert without key generation and writes it to
     * the sqldebug log, the sql logger or the console as configured.
     * @param aDBObject
     * @param onlyGenerateSQLLog
     */
    protected String sqlLogForInsertNoKeyGen(YFCEntity aDBObject, boolean onlyGenerateSQLLog)
    {
        String insertLog = null;
        String log = null;
        // In generate-only mode the SQL text is returned without being written anywhere.
        if (onlyGenerateSQLLog) { // only gen sql. nothing else is treated
            insertLog = getSQLLogForInsertNoKeyGen(aDBObject);
            return insertLog;
        }

        if (cat.isSqldebugEnabled()) { // the sql log is done for the new sqldebug log.
            insertLog = getSQLLogForInsertNoKeyGen(aDBObject);
            log = "Executing sql [" + insertLog;
            cat.sqldebug(log);
        }

        // The text is built at most once and reused. An installed sqlLogger takes precedence over
        // the console, and console output needs debug above its default of 50.
        if (sqlLogger != null) {
            if (insertLog == null) {
                insertLog = getSQLLogForInsertNoKeyGen(aDBObject);
            }
            log = "Executing sql [" + insertLog;
                sqlLogger.sqlLog(log);
        } else if (debug > 50) { // do the following debug only when debug is > 50, and sql logger is
                                 // not set up.
            if (insertLog == null) {
                insertLog = getSQLLogForInsertNoKeyGen(aDBObject);
            }
            log = "Executing sql [" + insertLog;
            System.out.println(log);
        }
        return insertLog;
    }

    /**
     * Returns the sql log for an insert without key generation.
     * @param entity
     * @return
     */
    protected String getSQLLogForInsertNoKeyGen(YFCEntity entity) {
        // The base returns null, so log text built from it holds "null" unless a subclass
        // overrides this.
        return null;
    }

    /**
     * <p>Gets the configured batch size for this operation. The batch size is looked up
     * in this order
     * 1) ctx.getBatchSize()
     * 2) "yfs." + getTableName() + ".batchsize"
     * 3) "yfs.batchsize"
     * @param ctx the YFCDBContext object
     * @return int
     */
    protected int getBatchSize(YFCDBContext ctx) {

        // Zero or a negative value at any level falls through to the next. For example, ctx 0 with
        // a table property of 200 gives 200. If nothing is configured the result is 0.
        int size = ctx.getBatchSize();
        if (size > 0)
            return size;
        //check table specific property
        size = YFCConfigurator.getInstance().getIntProperty("yfs." + getTableName() + ".batchsize", 0);
        if (size > 0)
            return size;

        return YFCConfigurator.getInstance().getIntProperty("yfs.batchsize", 0);
    }

    public void addToBatchForInsert(YFCDBContext ctx, YFCEntity aDBObject) {
        // The partition is popped in finally, so the TableName fact never outlives this call, even
        // when the insert throws.
        String partitionId = ctx.getPoolResolver().pushPartition("addToBatchForInsert");
        try {
            ctx.getPoolResolver().addFact( "TableName", getTableCode());
            internal_addToBatchForInsert(ctx, aDBObject);
        } finally {
            ctx.getPoolResolver().popPartition(partitionId);
        }
    }    // End of public void addToBatchForInsert(YFCDBContext ctx, YFCEntity aDBObject)

    /**
     * Adds the record to the insert batch of this table and executes the batch
     * once the configured batch size is reached.
     * @param ctx YFCDBContext
     * @param aDBObject YFCEntity
     */
    private void internal_addToBatchForInsert(YFCDBContext ctx, YFCEntity aDBObject) {
        cat.debug("inside addToBatchForInsert for table " + getTableName());
        // Only records still marked new may be batched.
        if (!aDBObject.isNewRecord())
            throw new YFCException("PLT0561");

        if (suppressHistory(ctx, "addToBatchForInsert"))
            throw new YFCException("YCP0440");

        int maxBatchSize = getBatchSize(ctx);
        cat.debug(" max batch size - " + maxBatchSize);
        int existingBatchSize = 0;
        PreparedStatement pstmt = null;
        Map<String,BatchHelper> batchInsertMap = ctx.getMapForBatchInsert();
        // There is one helper per table name in this context. The statement and colony pool
        // captured for the first record are reused for every later record of that table until the
        // batch is processed.
        BatchHelper helper = batchInsertMap.get(getTableName());
        try {
            if (helper == null) {
                cat.debug(" creating new batch helper ");
                helper = new BatchHelper();
                pstmt = getPreparedStatementForInsert(ctx, aDBObject);
                // The pool stored here is the one validatePrimaryKey checks every later key in
                // this batch against.
                helper.setResolvedColony(ctx.getLastColonyPool());
                helper.setPreparedStatement(pstmt);
                batchInsertMap.put(getTableName(), helper);
            } else {
                cat.debug(" found existing batch helper ");
                pstmt = helper.getPreparedStatement();
                existingBatchSize = helper.getCount();
            }
            // The key is checked before addBatch, so in error mode a key with the wrong prefix
            // never enters the batch.
            preBatchInsert(ctx, aDBObject);
            validatePrimaryKey(aDBObject.getPrimaryKey(), helper.getResolvedColony());
            setValuesOnInsertPreparedStatement(pstmt, aDBObject);
            pstmt.addBatch();
            existingBatchSize++;

            // Flags are reset and postInsert runs as soon as the row is queued, before the batch
            // has executed. Because the record is then no longer new, the same entity cannot be
            // added again until it is marked new.
            resetFlagsPostInsert(aDBObject);
            postInsert(ctx, aDBObject, true); //Perform any post processing operations require to be done on insert.

            cat.debug(" existing batch size " + existingBatchSize);
            // The batch is executed once the count reaches the configured size, and the counter
            // then starts again from zero. With a size of 3, the third add runs executeBatch and
            // stores a count of 0. With no size configured, getBatchSize returns 0, so every add
            // runs at once. Records added after the last flush stay queued until
            // processInsertBatch runs them.
            if (existingBatchSize >= maxBatchSize) {
                pstmt.executeBatch();
                existingBatchSize = 0;
                pstmt.clearBatch();
            }
            helper.setCount(existingBatchSize);

        } catch (SQLException e) {
            // A failed batch can chain one exception per statement, so the whole chain is logged
            // before it is converted.
            cat.error("Received SQLException: "+e.getErrorCode()+": "+e.getMessage());
            SQLException next = e.getNextException();
            while (next != null) {
                cat.error("Chained exception", next);
                next = next.getNextException();
            }
            YFCDBException dbex = getYFCException(ctx, e, ctx.getDBType(getTableCode()), getTableCode());
            throw dbex;
        }
    }    // End of private void internal_addToBatchForInsert(YFCDBContext ctx, YFCEntity aDBObject)
    
    protected void setValuesOnInsertPreparedStatement(PreparedStatement pstmt, YFCEntity object) throws SQLException {
		throw new UnsupportedOperationException("This method must be overriden");
	}
	
	protected PreparedStatement getPreparedStatementForInsert(YFCDBContext ctx, YFCEntity aDBObject) throws SQLException
    {
        throw new UnsupportedOperationException("This method must be overriden");
    }

    protected void preBatchInsert(YFCDBContext ctx, YFCEntity aDBObject) {
        throw new UnsupportedOperationException("This method must be overriden");
    }

    private void processInsertBatch(YFCDBContext ctx) throws YFCDBException {
        cat.debug("Executing Insert Batch statements for tablename " + getTableName());
        startTimer("processInsertBatch");
        try {
            Map<String,BatchHelper> batchInsertMap = ctx.getMapForBatchInsert();
            BatchHelper helper = batchInsertMap.get(getTableName());
            processBatchHelper(ctx, helper);
            // The entry is removed so that the next add for this table prepares a fresh statement,
            // since processBatchHelper has closed this one.
            batchInsertMap.remove(getTableName());
        } finally {
            endTimer("processInsertBatch", " ");
        }
    }

    private void processUpdateBatch(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException {
        cat.debug("Executing Update Batch statements for tablename " + aDBObject.getTableName());
        startTimer(getClass().getName() + ".processUpdateBatch");
        try {
            Map<String,Map<String,BatchHelper>> batchUpdateMap = ctx.getMapForBatchUpdate();
            Map<String,BatchHelper> entityMap = batchUpdateMap.get(aDBObject.getTableName());
            if (entityMap != null) {
                Collection<BatchHelper> helpers = entityMap.values();
                for (Iterator<BatchHelper> iter = helpers.iterator();iter.hasNext();) {
                    processBatchHelper(ctx, iter.next());
                }
                // The map is cleared but left in place under the table name. Helpers run in the
                // map's iteration order.
                entityMap.clear();
            }
        } finally {
            endTimer(getClass().getName() + ".processUpdateBatch", " ");
        }
    }

    /**
     * A null helper or a null statement makes this a no-op. The statement is closed even when
     * executeBatch throws. If close also throws, that exception replaces the one from
     * executeBatch.
     */
    private void processBatchHelper(YFCDBContext ctx, BatchHelper helper) {
        cat.debug("Processing Batch Helper");
        if (helper != null) {
            PreparedStatement pstmt = helper.getPreparedStatement();
            if (pstmt != null) {
                startTimer("processBatchHelper - executeBatch");
                try {
                    pstmt.executeBatch();
                } catch ( SQLException ex) {
                    YFCDBException dbex = getYFCException(ex, ctx.getDBType(getTableCode()));
                    dbex.setSqlStatement(pstmt.toString());
                    throw dbex;
                } finally {
                    endTimer("processBatchHelper - executeBatch", "");
                    try {
                        pstmt.close();
                    } catch ( SQLException ex) {
                        YFCDBException dbex = getYFCException(ex, ctx.getDBType(getTableCode()));
                        dbex.setSqlStatement(pstmt.toString());
                        throw dbex;
                    }
                }//End of inner try..catch..finally block
            }//End of if statement pstmt != null
        }//End of if statement helper != null
    }

    /**
     * This method returns a set of columns by excluding the column set passed as the
     * input parameter
     * @param columnsToExclude
     * @return
     */
    protected Set<String> getColumnSetAfterExclusion(Set<String> columnsToExclude) {
        // A null exclusion set is rejected rather than treated as empty.
        if (columnsToExclude == null) {
            throw new YFCException("PLT0562");
        }
        @SuppressWarnings("unchecked")
        Set<String> columnSet = getAttributeNames();
        // The attribute set is copied, so removing columns leaves getAttributeNames unchanged.
        Set<String> newColumnSet = new HashSet<String>(columnSet);
        newColumnSet.removeAll(columnsToExclude);
        return newColumnSet;
    }

    protected void populateEntityListFromRS(YFCDBContext ctx, ResultSet rs
            , SCIndexedEntityList oList, int aMaxRows) throws SQLException
    {
        throw new UnsupportedOperationException("This method must be overridden");
    }

    protected void populateEntityListFromRS(YFCDBContext ctx, ResultSet rs
            , YFCEntity o, SCIndexedEntityList oList) throws SQLException
    {
        throw new UnsupportedOperationException("This method must be overridden");
    }

    public List listWithWhereExcludeColumns (YFCDBContext ctx,
        PLTQueryBuilder pltQryBuilder,
        int aMaxRows, Set<String> columnsToExclude) {
            throw new UnsupportedOperationException("This method must be overridden");
    }

    public List listWithWhereWithoutHKFields( YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, int aMaxRows ){
        throw new UnsupportedOperationException("This method must be overridden");
    }
    
    public SCIndexedEntityList indexedListWithWhere(YFCDBContext ctx,
            PLTQueryBuilder pltQryBuilder, int aMaxRows, Set columns,
            Set<String> columnsToIndex)
    {
        throw new UnsupportedOperationException("This method must be overridden");
    }

    public SCIndexedEntityList indexedListWithWhereExcludeColumns(
                                    YFCDBContext ctx,
                                    PLTQueryBuilder pltQryBuilder,
                                    int aMaxRows,
                                    Set<String> columnsToExclude,
                                    Set<String> columnsToIndex )
    {
        throw new UnsupportedOperationException("This method must be overridden");
    }

    public SCIndexedEntityList indexedListWithWhereWithoutHKFields(
            YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, int aMaxRows,
            Set<String> columnsToIndex) {
        throw new UnsupportedOperationException("This method must be overridden");
    }


    protected void postInsert(YFCDBContext ctx, YFCEntity aDBObject) {
        postInsert(ctx, aDBObject, false);
    }

    protected void postInsert(YFCDBContext ctx, YFCEntity aDBObject, boolean batchInsert) {
        // The auditor is told directly only when it is not already a listener on the entity, so it
        // does not hear about the insert twice.
        if (ctx.getAuditor() != null && aDBObject.hasPropertyChangeListener(ctx.getAuditor())==false) {
            PropertyChangeEvent pev = new PropertyChangeEvent(aDBObject, "INSERTED", null, aDBObject);
            ctx.getAuditor().propertyChange(pev);
        }

        aDBObject.setDBContext(ctx);

        if (aDBObject.isAudited()) {
            try {
            	YFCAuditHandler oAuditHandler = YFCAuditHandler.getInstance();
                oAuditHandler.createAuditForNewRecord(ctx, aDBObject, getTableCode(), batchInsert);
            } catch (Exception e) {
                throw new YFCException(e);
            }
        }
    }

    protected void resetFlagsPostInsert(YFCEntity aDBObject) {
        // set all the flags back to modified values.
        aDBObject.setFlags(false);
        aDBObject.setLoadedFlags(true);
        aDBObject.setNewRecord(false);
    }


    private String sLockidKeyCol = null;
    protected String getLockidColumn ()
    {
        // The result is cached per home instance, and the first lockid attribute in iteration
        // order wins. If there is none, the field stays null and the scan repeats on every call.
        if (sLockidKeyCol == null) {
            @SuppressWarnings("unchecked")
            Iterator<String> names = getAttributeNames().iterator();
            while (names.hasNext()) {
                String name = names.next();
                Attribute attr = getAttribute(name);
                if (attr.isLockid) {
                    sLockidKeyCol = attr.columnName;
                    break;
                }
            }
        }

        return sLockidKeyCol;
    }

    public YFCElement distinctWithWhere(YFCDBContext ctx,
            PLTQueryBuilder pltQry, int aMaxRows, Set<String> distinctColumns) {
        throw new UnsupportedOperationException("This method must be overridden");
    }

    protected static void appendElement(YFCElement newElem, YFCElement xmlGroupElem, boolean makeCloneNode) {
        // The deep flag is passed to cloneNode, and the clone is imported into newElem's document
        // before it is appended, so xmlGroupElem itself stays where it is.
        YFCElement extnElem2 = (YFCElement)xmlGroupElem.cloneNode(makeCloneNode);
        YFCElement ne = (YFCElement)newElem.importNode(extnElem2);
        newElem.appendChild(ne);
    }

    private static ThreadLocal<ITransactionEntityRecorder> recorderStore = new ThreadLocal<ITransactionEntityRecorder>();
    /**
     * The recorder is held per thread. unRegisterTransactionEntityRecorder removes it, so it does
     * not stay attached to the thread for later work.
     */
    public static void registerTransactionEntityRecorder(ITransactionEntityRecorder recorder) {
        recorderStore.set(recorder);
    }

    public static void unRegisterTransactionEntityRecorder() {
        recorderStore.remove();
    }

    protected boolean isEntityTransactionRecorderEnabled(YFCDBContext ctx) {
        // Recording needs both config data tracing on the context and a recorder registered on
        // this thread.
        return ctx.isConfigDataTraceEnabled() &&
            recorderStore.get() != null;
    }

    protected void sendEntityToTransactionRecorder(YFCDBContext ctx, String key, Object entityObjectOrList, boolean foundInCache) {
        if (isEntityTransactionRecorderEnabled(ctx)) {
            if (entityObjectOrList instanceof YFCEntity) {
                recorderStore.get().recordEntityObject(key, getTableName(), (YFCEntity)entityObjectOrList, foundInCache);
            } else if (entityObjectOrList instanceof List) {
                recorderStore.get().recordEntityList(key, getTableName(), (List)entityObjectOrList, foundInCache);
            }
        }
    }

    private static PreviousShardResolver prevShardResolver;
    public static PreviousShardResolver registerPreviousShardResolver(PreviousShardResolver newResolver) {
        // The previous resolver is returned so that a caller can restore it.
        PreviousShardResolver ret = prevShardResolver;
        prevShardResolver = newResolver;
        return ret;
    }

    public static Collection<String> getPreviousColonies(YFCDBContext ctx, YFCEntityDBHome dbHome, YFCElement selectElem) {
        if (prevShardResolver != null) {
            return prevShardResolver.getPreviousColonies(ctx, dbHome, selectElem);
        }
        // Without a resolver, callers get an empty immutable list.
        return Collections.emptyList();
    }

    private static boolean validatePKPrefix;
    static
    {
        // A system property, when set to any value, takes precedence over the configured
        // db.validatePKPrefix, which defaults to true.
        if( System.getProperty("yfs.validatePKPrefix") != null )
            validatePKPrefix = Utils.isTrue( System.getProperty("yfs.validatePKPrefix") );
        else
            validatePKPrefix = YFCConfigurator.getInstance().getBooleanProperty("db.validatePKPrefix", true);
    }
    /**
     * Only the exact value "warn" logs a prefix mismatch instead of throwing. Any other value,
     * including the default "error", throws.
     */
    private final static boolean validatePKPrefixWarn = "warn".equals(YFCConfigurator.getInstance().getProperty("db.validatePKPrefix.mode", "error"));
    protected void validatePrimaryKey(String pk, ColonyPool cp) {
        //only validate if the key determines the colony of a pool that is not shared
        if( validatePKPrefix && ColonyUtil.isEnabled() &&
            pk != null && null != cp && cp.keyDeterminesColony() && !cp.isShared() )
        {
            Colony c = cp.getColony();
            // A colony without a prefix accepts any key.
            if( null != c && null != c.getPkPrefix() && !pk.startsWith(c.getPkPrefix()) )
            {
                YFCException ex = new YFCException("PLT0601");
                ex.setAttribute("PrimaryKey", pk);
                ex.setAttribute("ExpectedPrefix", c.getPkPrefix());
                if (!validatePKPrefixWarn)
                    throw ex;
                else
                    cat.error(ex);
            }
        }
    }

    public static YFCDocument getIndexTemplate (String indexName)
    {
        // if the index template already exists in oIndexTemplates,
        // return that; else call a method to load the index template
        // from template folder.

        YFCDocument template = oIndexTemplates.get(indexName);
        // A missing resource or a parse failure returns null and is not cached, so the load is
        // tried again on every call. Two threads that miss at the same time may both parse, and
        // the later put replaces the earlier document.
        if (template == null) {
            loadIndexTemplate(indexName);
            template = oIndexTemplates.get(indexName);
            if (template == null)
                return null;
        }

        YFCDocument ret = null;
        synchronized(lock){
          // Callers get a copy, so changing it never alters the cached template.
          ret = template.getCopy();
        }
        return ret;
    }

    private static Object lock = new Object();

    public YFCDocument getIndexTemplate ()
    {
        throw new UnsupportedOperationException("This method must be overridden");
    }

    private static YFCDocument loadIndexTemplate (String indexName)
    {
        try {
            YFCDocument doc = null;
            InputStream is = YFCEntityDBHome.class.getResourceAsStream("/com/pelmevel/shared/index/"+indexName+".xml");
            if (is == null) {
                return null;
            }
            doc = YFCDocument.parse(is);
            oIndexTemplates.put(indexName, doc);
            return doc;
        } catch (IOException ioe) {
            cat.error(ioe);
            return null;
        } catch (SAXException sae) {
            cat.error(sae);
            return null;
        }
    }
    public boolean isUsedForIndexing() {
        return false;
    }
}    // End of public abstract class YFCEntityDBHome extends YFCObject
