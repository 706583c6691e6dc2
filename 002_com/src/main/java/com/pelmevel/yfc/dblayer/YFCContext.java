package com.pelmevel.yfc.dblayer;

import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.util.YFCAuditor;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.sql.Connection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class YFCContext extends HashMap implements YFCDBContext, YFCDatabaseTypes {
    private Set dirtyEntities = new HashSet();
    private Map cache = new HashMap();
    private String sCallName;
    private String sCallType;
    private String sViewId;
    private String sAuditTranKey;

    /**
     * This method returns the login userid.
     */
    public abstract String getUserID();

    /**
     * This method sets the login userid.
     */
    public abstract void setUserID(String pUserID);

    /**
     * This method returns the program id.
     */
    public abstract String getProgID();

    /**
     * This method sets the program id.
     */
    public abstract void setProgID(String pProgID);

    /**
     * This method returns the query timeout period.
     */
    public abstract int getQueryTimeout();

    /**
     * This method sets the query timeout period.
     */
    public abstract void setQueryTimeout(int nTimeout);

    /**
     * This method determines if query is performed in FOR UPDATE mode, or in normal SELECT mode.
     */
    public abstract boolean isQueryTimeoutForUpdate();

    /**
     * This method sets query timeout mode to true or false.
     */
    public abstract void setQueryTimeoutForUpdate(boolean pbQryTimeoutForUpdate);

    /**
     * This method returns the native DB connection handle.
     */
    public abstract Connection getConnection();

    /**
     * This method sets the native DB connection handle.
     */
    public abstract void setConnection(Connection pConnection);

    /**
     * This method returns the YFCAuditor object.
     */
    public abstract YFCAuditor getAuditor();

    /**
     * This method gets the database date time stamp.
     */
    public abstract YTimestamp getDBDate();

    /**
     * The purpose of the cache is to have at most one instance of a java object for a data base record at any
     * given time.
     */
    public YFCEntity getCachedObject(YFCEntity obj) {
        // The entity itself is used as both key and value, so lookup depends on the entity's
        // equals and hashCode identifying the database record.
        YFCEntity retVal = (YFCEntity) cache.get(obj);
        if (retVal == null) {
            // On a miss the passed object becomes the canonical instance; later equal objects get
            // this one back instead of themselves.
            cache.put(obj, obj);
            return obj;
        }
        return retVal;
    }

    /**
     * Resets all per-transaction state: the entity cache, dirty set, audit key, transaction cache
     * and accessed-table set.
     */
    public void clearCache() {
        cache.clear();
        clearDirtyCacheSet();
        // Clearing the key makes the next getAuditTranKey call generate a fresh one.
        setAuditTranKey(null);

        // Calls getTranCache rather than reading the field, so a transaction cache is created here
        // if none exists yet.
        getTranCache().clear();

        clearTablesAccessedInTran();
    }

    /**
     * Marks the given entity as dirty in the cache.
     *
     * @param entityName
     *            name of the entity which needs to be flushed from cache
     */
    public void markCacheDirty(String entityName) {
        dirtyEntities.add(entityName);
    }

    public boolean isCacheObjectDirty(String entityName) {
        return dirtyEntities.contains(entityName);
    }

    /**
     * Returns the live set, so changes made by the caller affect this context.
     */
    public Set getDirtyCache() {
        return dirtyEntities;
    }

    public void clearDirtyCacheSet() {
        dirtyEntities.clear();
    }

    public void setCallName(String pCallName) {

        sCallName = pCallName;
    }

    public String getCallName() {

        return sCallName;
    }

    public void setCallType(String pCallType) {

        sCallType = pCallType;
    }

    public String getCallType() {

        return sCallType;
    }

    public void setViewId(String pViewId) {

        sViewId = pViewId;
    }

    public String getViewId() {

        return sViewId;
    }


    /**
     * The key is made once, on first use, from the given home's table, and is reused until
     * clearCache runs.
     */
    public String getAuditTranKey(YFCEntityDBHome aDBHome) {
        if (YFCCommon.isVoid(sAuditTranKey))
            setAuditTranKey(aDBHome.getUniqueKey(this, aDBHome.getTableName()));
        return sAuditTranKey;
    }

    private void setAuditTranKey(String sTranKey) {

        sAuditTranKey = sTranKey;
    }

    // A set of all tables accessed in a transaction
    private Set tablesAccessedInTran = new HashSet();
    private YFCTransactionCache tranCache;

    /**
     * Returns the live set; a caller holding it keeps the old set after clearTablesAccessedInTran,
     * which swaps in a new set rather than clearing.
     */
    public Set getTablesAccessedInTran() {

        return tablesAccessedInTran;
    }

    public void clearTablesAccessedInTran() {

        tablesAccessedInTran = new HashSet();

    }

    public void addTableToAccessedList(String aTable) {
        tablesAccessedInTran.add(aTable);
    }

    /**
     * Created lazily on first request and kept until the context is discarded; clearCache only
     * empties it.
     */
    public YFCTransactionCache getTranCache() {

        if (tranCache == null)
            tranCache = new YFCTransactionCacheImpl();

        return tranCache;
    }

    /**
     * Zero means the driver version has not been read yet.
     */
    private int majorVersion = 0;
    private int minorVersion = 0;

    /**
     * Returns false only when the JDBC driver version is 1.1; the version is read once and remembered.
     */
    public boolean useGeneratedKeysForSqlServer() {
        try {
            // If the driver reports major version 0, the metadata is read again on every call.
            if (majorVersion == 0) {
                majorVersion = getConnection().getMetaData().getDriverMajorVersion();
                minorVersion = getConnection().getMetaData().getDriverMinorVersion();
            }
            if (majorVersion == 1 && minorVersion == 1)
                return false;
        } catch (Exception e) {
            // Any failure while reading metadata, including SQLException, is rethrown unchecked.
            throw new YFCException(e);
        }
        return true;
    }


}
