package com.pelmevel.yfc.dblayer;

import com.obbenor.woodstock.util.frame.colony.ColonyPool;
import com.obbenor.woodstock.util.frame.colony.PoolNameResolver;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.util.YFCAuditor;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface YFCDBContext {

    /**
     * This method returns the login userid.
     */
    String getUserID();

    /**
     * This method sets the login userid.
     */
    void setUserID(String pUserID);

    /**
     * This method returns the program id.
     */
    String getProgID();

    /**
     * This method sets the program id.
     */
    void setProgID(String pProgID);

    /**
     * This method returns the query timeout period.
     */
    int getQueryTimeout();

    /**
     * This method sets the query timeout period.
     */
    void setQueryTimeout(int nTimeout);

    /**
     * This int overload sits beside the boolean setQueryTimeoutForUpdate further down; the two are
     * separate methods.
     */
    public void setQueryTimeoutForUpdate(int plQueryTimeoutForUpdate);

    public int getQueryTimeoutForUpdate();

    /**
     * This method sets the lock timeout period.
     */
    public void setLockTimeoutForUpdate(int noOfSeconds);

    public int getLockTimeoutForUpdate();

    /**
     * This method returns the native DB connection handle.
     */
    Connection getConnection();

    /**
     * This method returns the native DB connection handle for a given table.
     */
    Connection getConnectionForTable(String tableName);

    /**
     * This method returns the native DB connection handle for a given table type.
     */
    Connection getConnectionForTableType(String tableType);

    /**
     * This method returns the native DB connection handle for a given colony pool.
     */
    Connection getConnection(ColonyPool pool);

    /**
     * This method sets the native DB connection handle.
     */
    void setConnection(Connection pConnection);

    /**
     * Get the db type
     */
    int getDBType();

    /**
     * Get the correct db type for the table
     */
    int getDBType(String tableName);

    /**
     * Get the correct db type for the table
     */
    int getDBType(ColonyPool pool, YFCEntityDBHome home);

    /**
     * Get the correct db type for the table
     */
    int getDBType(YFCEntityDBHome oDBHome);

    /**
     * Set the db type
     */
    void setDBType(int dbType);

    /**
     * This method returns the YFCAuditor object.
     */

    YFCAuditor getAuditor();

    /**
     * This method gets the database date time stamp.
     */
    YTimestamp getDBDate();

    /**
     * This method gets the database date time stamp.
     */
    Date getDBTime() throws SQLException;

    /**
     * This method gets the YFCEntity object from cache.
     */
    YFCEntity getCachedObject(YFCEntity obj);

    /**
     * This method clears the cache.
     */
    void clearCache();


    /**
     * Transaction id accessors; getNextTxnID is separate from getTxnID.
     */
    public String getTxnID();
    public String getNextTxnID();
    public void   setTxnID(String sTxnId);

    /**
     * This method marks the input entity name as dirty for get operations.
     */
    void markCacheDirty(String entityName);

    /**
     * This method checks if this entities cache should be re-fetched.
     */
    boolean isCacheObjectDirty(String entityName);

    /**
     * This method gets the Dirty Cache.
     */
    Set getDirtyCache();

    /**
     * This method clears the DirtyCache.
     */
    void clearDirtyCacheSet();

    /**
     * This method sets the names of the type in context object.
     */
    void setCallType(String pCallType);

    /**
     * This method gets the names of the type in context object.
     */
    String getCallType();

    /**
     * This method sets the names of the callName in context object.
     */
    void setCallName(String pCallName);

    /**
     * This method gets the names of the callName in context object.
     */
    String getCallName();

    /**
     * This method sets the viewId in the context object.
     */
    void setViewId(String pViewId);

    /**
     * This method gets the viewId from the context object.
     */
    String getViewId();

    /**
     * Tables touched in the current transaction; YFCContext resets this in clearCache.
     */
    Set getTablesAccessedInTran();

    void clearTablesAccessedInTran();

    void addTableToAccessedList(String aTable);

    /**
     * YFCContext creates this on first request.
     */
    YFCTransactionCache getTranCache();

    /**
     * Adds a listener to the context.
     */
    public void addListener(YFCDBContextListener listener);

    /**
     * Keyed twice by String, ending in a BatchHelper, for batched updates.
     */
    Map<String, Map<String, BatchHelper>> getMapForBatchUpdate();

    /**
     * Stores the batch-update map back after a generated DB home added to it (addToBatch): a map
     * other than the context's own replaces its contents.
     */
    default void setMapForBatchUpdate(Map map) {
        Map<String, Map<String, BatchHelper>> own = getMapForBatchUpdate();
        if (own != map) {
            own.clear();
            own.putAll(map);
        }
    }

    PoolNameResolver getPoolResolver();

    String getDisplayLocalizedFieldInLocale();

    void setDisplayLocalizedFieldInLocale(String pstrDisplayLocalizedFieldInLocale);

    void setTransactionIsolation(int level);

    int getTransactionIsolation();

    Object getIsolationLevelState();

    void resetIsolationLevelState(Object oldIsoLevelState);

    /**
     * The varargs state lets callers pass an earlier isolation state along with the new level.
     */
    void setIsolationLevel(int isolationLevel, int... isolationLevelState);

    /**
     * YFCContext returns false only for JDBC driver version 1.1 and true otherwise.
     */
    boolean useGeneratedKeysForSqlServer();

    /**
     * Keyed by String, mapping to the BatchHelper for batched inserts.
     */
    Map<String, BatchHelper> getMapForBatchInsert();

    int getBatchSize();

    void setBatchSize(int batchSize);

    public void addPostCommitListener(YFCPostCommitListener comListener);

    boolean isConfigDataTraceEnabled();

    List<YFCPostCommitListener> getPostCommitListeners();

    boolean isQueryTimeoutForUpdate();

    void setQueryTimeoutForUpdate(boolean bQueryTimeoutForUpdate);

    /**
     * Declared to throw SQLException, so checking the connection can fail with a database error.
     */
    boolean isAlive() throws SQLException;

    Set<YFCDBContextListener> getListeners();


    /******* colony specific stuff ***********/

    /**
     * Registers the current ColonyPool with the context.
     */
    public void registerCurrentColonyPool(ColonyPool currColonyPool) throws SQLException;

    /**
     * Returns last ColonyPool object that was cached using registerCurrentColonyPool() API.
     */
    public ColonyPool getLastColonyPool() throws SQLException;

    /**
     * Toggle used when building equality lookups, set by setUseAnyUniqueIndexForEquality.
     */
    boolean useAnyUniqueIndexForEquality();

    void setUseAnyUniqueIndexForEquality(boolean pbAnyUniqueIndex);

    /**
     * The node number is stored for each colony pool separately.
     */
    void setNodeNumber(ColonyPool pool, String sNodeNumber);

    String getNodeNumber(ColonyPool pool);

}
