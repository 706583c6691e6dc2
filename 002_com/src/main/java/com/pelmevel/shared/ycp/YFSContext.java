package com.pelmevel.shared.ycp;

import com.obbenor.woodstock.util.frame.colony.PoolNameResolver;
import com.pelmevel.interop.services.api.APIInfoHolder;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
import com.pelmevel.yfc.util.YFCAuditor;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfs.core.EventNotRaisedException;
import com.pelmevel.yfs.core.ExceptionCallback;
import com.pelmevel.yfs.core.YFSEventInfo;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.omg.CORBA.LongHolder;
import org.w3c.dom.Document;

/**
 * Per-call environment combining database access, locale, audit, user exit, template and
 * transaction state; the YCP helpers reach their transaction caches through getTransactionCache.
 */
public interface YFSContext extends YFCDBContext, YFCDatabaseTypes, YFSEnvironment

{
	/**
	 * Name of the extension point raised before commit; listeners registered under this string run
	 * ahead of the commit.
	 */
	public static final String EP_BEFORE_COMMIT = "YFSContext.BEFORE_COMMIT";
	public void close();

	/**
	 * Several connection accessors exist; getConnectionForTable and getConnectionForTableType take
	 * a table name or table type, so different tables may be served by different connections.
	 */
	public java.sql.Connection getConnection();

	public java.sql.Connection getConnectionForTable(String s);

	public java.sql.Connection getConnectionForTableType(String s);

	public boolean getDataAccessFilter();

	public void setDataAccessFilter(boolean flag);

	public String getOrganizationCode();

	public void setOrganizationCode(String s);

	public String getCallingOrganizationCode();

	public void setCallingOrganizationCode(String s);

	public String getShipNode();

	public void setShipNode(String s);

	/**
	 * Plain query timeouts, update timeouts and lock timeouts are kept separately;
	 * isQueryTimeoutForUpdate together with its boolean setter decides whether the update timeout
	 * applies.
	 */
	public void setQueryTimeout(int i);

	public int getQueryTimeout();

	public void setQueryTimeoutForUpdate(int i);

	public int getQueryTimeoutForUpdate();

	public void setLockTimeoutForUpdate(int i);

	public int getLockTimeoutForUpdate();

	public Connection getDBConnection();

	public void setConnection(java.sql.Connection connection);

	public YTimestamp getDBDate();

	public String getAppPath();

	public String getContextId();

	public String getSysdateLiteral();

	public String getSysdateLiteral(String pattern);

	public long getNextDBSeqNo(String s);

	/**
	 * Capitalised variant that returns the sequence number through a CORBA LongHolder instead of a
	 * return value, and also takes a context argument.
	 */
	public void GetNextDBSeqNo(YFSContext oEnv, LongHolder lh, String s);

	public long getNextDBSeqNo(String s, int i);

	public void dumpError(String s);

	public Object getUserExit(String exitName);

	public Object getUserExit(String exitName, boolean throwException);

	public YFCLocale getYFCLocale();

	public void setYFCLocale(YFCLocale l);

	public YFCAuditor getAuditor();

	/**
	 * startAudits, cutAudits and pasteAudits let a caller detach the pending audit records and
	 * attach them again, for example around a nested call whose audits should be kept apart.
	 */
	public void startAudits();

	public Collection cutAudits();

	public void pasteAudits(Collection col);

	public Collection getAudits();

	public String getDateTimeStrForEmbedSQLs(String s);

	public String getDateTimeStrForEmbedSQLs(YFCDate yfcdate);

	public void setUEParam(String key, String value);

	public String getUEParam(String key);

	public void clearUEParams();

	public Map getUEParamMap();

	public void setResourceId(String s);

	public String getResourceId();

	public void setAdapterName(String s);

	public String getAdapterName();

	public void setSystemName(String s);

	public void setKeyMap(Map m);

	public Map getKeyMap();

	public String getSystemName();

	public String getCursorSharing();

	public void setCursorSharing(String s);

	public void clearApiTemplate(String tempName);

	public void clearApiTemplates();

	public void setApiTemplate(String tempName, Document template);

	public void setApiTemplate(String tempName, String tempString);

	public Object getApiTemplate(String tempName);

	public void clearCache();

	public void setVersion(String version);

	public String getVersion();

	public Object getUserObject();

	public void setUserObject(Object userObj);

	public Object getUserObject(String key);

	public void setUserObject(String key, Object userObj);

	public void removeUserObject(String key);

	public void setEnvironment(YFSEnvironment env);

	public YFSEnvironment getEnvironment();

	public YCPBCDataArea getBCDataArea();

	public void setBCDataArea(YCPBCDataArea data);

	/**
	 * The name selects which cache is returned, and callers cast the result, so the type stored
	 * under a name must stay the same.
	 */
	public Object getTransactionCache(String name);

	public List getTransactionList();

	public void addTransactionList(List transactionList);

	public void addTransaction(Object tran);

	public void clearTransactionList();

	public boolean isConnectionInitialized();

	public void setConfigTransaction(boolean isConfigTransaction);

	public boolean isConfigTransaction();

	public void setExceptionRefMap(Map m);

	public Map getExceptionRefMap();

	public void setDBTime(YFCDate timestamp);

	public Map getTxnObjectMap();

	public void setTxnObject(String key, Object value);

	public Object getTxnObject(String key);

	public void setJMSSessionObject(Object key, Object value);

	public Object getJMSSessionObject(Object key);

	public void clearJMSSessionObjects();

	/**
	 * The rollback-safe flag and commit or rollback throw SQLException to the caller; the context
	 * does not swallow them.
	 */
	public boolean isRollbackSafe();

	public void setRollbackSafe(boolean rollbackSafe);

	public void commit() throws SQLException;

	public void rollback() throws SQLException;

	public void setTranAuditRequired(boolean b);

	public boolean isTranAuditRequired();

	/**
	 * Set this flag to indicate that the transaction should be committed before returning from HTTP Adapter Servlet.
	 */
	public void setTransactional(boolean b);

	public boolean isTransactional();

	public boolean isSystemCall();

	public void setSystemCall(boolean b);

	public boolean isUserTokenIgnored();

	public void setUserTokenIgnored(boolean b);

	/**
	 * Denotes whether a given API call is done internally to the framework by basically client code (via API) being
	 * invoked for second layer services, like inbox etc.
	 */
	public boolean isInternalApiCall();

	/**
	 * Should be set to true if the API call being invoked should be considered an internal API call, one that is
	 * invoked as part of another API call.
	 */
	public void setInternalApiCall(boolean internalApiCall);

	public PoolNameResolver getPoolResolver();

	/**
	 * Sets the application security context that would be used during various security check. Interface and the type
	 * for this object would be defined by the application.
	 * @param securityContext
	 */
	public void setApplicationSecurityContext(Serializable securityContext);

	/**
	 * Returns the application security context that would be used during various security check. Interface and the type
	 * for this object would be defined by the application.
	 */
	public Serializable getApplicationSecurityContext();

	/**
	 * Returns true if the flag that denotes that the data security extension should not be effective is set.  
	 * @return boolean indicating whether the data permission filtering should be disabled or not
	 */
	public boolean isDataSecurityExtensionDisabled();

	/**
	 * Setting this flag to true would mean that the data permission filtering based on the data permission 
	 * would disabled.  
	 * @param disabled
	 */
	public void setDataSecurityExtensionDisabled(boolean disabled);
	
	public boolean isQueryTimeoutForUpdate();
	
	public void setQueryTimeoutForUpdate(boolean dbQueryTimeoutEnable);
	
	public boolean isTransactionTraceEnabled();

	public boolean isTransactionTraceCheckInitialized();

	public void setTransactionTraceEnabled(String action);
	
	public void verifyAndEnableConfigDataDump(Document policyDoc);

	public void disableConfigDataDump(String namespaceToDisable);

	/**
	 * Event info is managed as a stack: every push must be matched by a pop, or getEventInfo
	 * returns the wrong event for outer callers; that method throws when no event is present.
	 */
	public void pushEventInfo(YFSEventInfo eventInfo);
	
	public void popEventInfo();
	
	public YFSEventInfo getEventInfo() throws EventNotRaisedException;
	
	public Map<String, String> getAppContextInfoMap();
	
	public APIInfoHolder getAPIInfoHolder();
	
	public void setAPIInfoHolder(APIInfoHolder apiInfoHolder);

	/**
	 * Batched statements run only when executeBatch is called, so call it before commit to have
	 * them included in that commit.
	 */
	public void executeBatch() throws SQLException;
	
	/**
	 * Callbacks are held in a Set, so adding the same callback twice registers it once.
	 */
	public void addExceptionCallback(ExceptionCallback callback);
	
	public Set<ExceptionCallback> getExceptionCallbackSet();
}
