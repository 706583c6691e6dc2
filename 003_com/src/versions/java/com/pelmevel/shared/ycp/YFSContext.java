/*
 * State of one session or transaction, passed to both the database layer and the platform
 * environment: because it extends YFCDBContext, PLTResourceLoader accepts it as a database context
 * and casts it back. It hands out connections, sequence numbers, timeouts, locale and audits, and
 * holds named transaction caches (YCPFactory reads the one named "YCP"), API templates, user exit
 * parameters, user objects and a stack of event info. The commit and rollback methods act on its
 * transaction.
 */
package com.pelmevel.shared.ycp;

import com.obbenor.woodstock.util.frame.colony.PoolNameResolver;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
import com.pelmevel.yfc.util.YFCAuditor;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfs.core.EventNotRaisedException;
import com.pelmevel.yfs.core.YFSEventInfo;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.LongHolder;
import org.w3c.dom.Document;

/**
 *         YFSContext represents the state of a user session.
 */
public interface YFSContext extends YFCDBContext, YFCDatabaseTypes, YFSEnvironment
{
 void close();

 /**
  * Three ways to get a connection: the default one, one chosen by table name and one chosen by
  * table type name.
  */
 public java.sql.Connection getConnection();
 public java.sql.Connection getConnectionForTable(String sTableName);
 public java.sql.Connection getConnectionForTableType(String sTableTypeName);
 public boolean getDataAccessFilter();
 public void setDataAccessFilter(boolean val);
 public String getOrganizationCode();
 public void setOrganizationCode(String val);
 public String getShipNode();
 public void setShipNode(String val);
 public void setQueryTimeout(int timeout);
 public int getQueryTimeout();

 /**
  * The update timeouts are kept separate from the read query timeout set above.
  */
 public void setQueryTimeoutForUpdate(int timeout);
 public int getQueryTimeoutForUpdate();

 public void setLockTimeoutForUpdate(int lockTimeout);
 public int getLockTimeoutForUpdate();

 public Connection getDBConnection() ;
 public void setConnection(java.sql.Connection val );
 public YTimestamp getDBDate();
 public int getDBType();
 public void setDBType(int dbtype);
 public String getAppPath();
 public String getContextId();
 public String getSysdateLiteral() ;
 public long getNextDBSeqNo(String sSequence);
 /**
  * Unlike the other sequence methods, this one returns its value through the LongHolder argument,
  * whose public value field holds the long.
  */
 public void GetNextDBSeqNo(YFSContext oEnv,LongHolder hdr, String sSequence);
 /**
  * Overload that takes a count of values alongside the sequence name.
  */
 public long getNextDBSeqNo(String sSequence,int count);
 public void dumpError(String xmlDoc);
 public Object getUserExit(String sObjectName);
 public Object getUserExit(String sObjectName, boolean bInDataBuf);
 public YFCLocale getYFCLocale() ;
 public void setYFCLocale(YFCLocale yFCLocale);
 public YFCAuditor getAuditor() ;
 public void startAudits();
 /**
  * cutAudits returns a Collection and pasteAudits accepts one, so a caller can take the gathered
  * audits out and hand them back later.
  */
 public Collection cutAudits();
 public void pasteAudits(Collection audits);
 public Collection getAudits();
 /**
  * Two overloads format a time as text for embedding in SQL: one from a string, one from a
  * YFCDate.
  */
 public String getDateTimeStrForEmbedSQLs(String timeString);
 public String getDateTimeStrForEmbedSQLs(YFCDate dateObj);
 /**
  * User exit parameters form a name-to-value map, which can be read whole, one entry at a time, or
  * cleared.
  */
 public void setUEParam(String name, String value);
 public String getUEParam(String name);
 public void clearUEParams();
 public Map getUEParamMap();
 public void setResourceId(String val );
 public String getResourceId();
 public void setAdapterName(String val );
 public String getAdapterName();
 public void setSystemName(String val );
 public void setKeyMap(Map val );
 public Map getKeyMap();
 public String getSystemName();
 public String getCursorSharing();
 public void setCursorSharing(String val);
 public void clearApiTemplate(String sApi);
 public void clearApiTemplates();
 /**
  * A template for each API can be stored as a DOM Document or as a string, which is why
  * getApiTemplate returns Object.
  */
 public void setApiTemplate(String sApi, Document oTemplate);
 public void setApiTemplate(String sApi, String sTemplate);
 public Object getApiTemplate(String sApi);
 public void clearCache();
 public void setVersion(String val );
 public String getVersion();
 /**
  * There is one unkeyed user object slot plus a set of objects stored by key.
  */
 public Object getUserObject();
 public void setUserObject(Object oUserObj);
 public Object getUserObject(String sKey) ;
 public void setUserObject(String sKey, Object oUserObj) ;
 public void removeUserObject(String sKey);

 /**
  * The context is a YFSEnvironment itself and can also hold a separate environment object.
  */
 public void setEnvironment(com.pelmevel.yfs.japi.YFSEnvironment oEnvironment );

 public com.pelmevel.yfs.japi.YFSEnvironment getEnvironment();
 
 public YCPBCDataArea getBCDataArea();
 public void setBCDataArea(YCPBCDataArea oBCDataArea);
 /**
  * Returns Object, so callers cast the result, as YCPFactory does for "YCP".
  */
 public Object getTransactionCache(String sCacheName);
 public List getTransactionList();
 public void addTransactionList(List val);
 public void addTransaction(Object obj);
 public void clearTransactionList();
 public boolean isConnectionInitialized();
 public void setConfigTransaction(boolean bConfig);
 public boolean isConfigTransaction();
 public void setExceptionRefMap(Map mapExceptions);
 public Map getExceptionRefMap();
 public void setDBTime(YFCDate oDBTime);
 public Map getTxnObjectMap();
 public void setTxnObject(String sKey, Object oObj);
 public Object getTxnObject(String sKey);
 public void setJMSSessionObject(Object oKey, Object oObj);
 public Object getJMSSessionObject(Object oKey);
 public void clearJMSSessionObjects() ;
 public boolean isRollbackSafe();
 public void setRollbackSafe(boolean bRollbackSafe);
 /**
  * Both declare SQLException, so callers must handle failures from the underlying connection.
  */
 public void commit() throws SQLException;
 public void rollback() throws SQLException;
 public void setTranAuditRequired(boolean b);
 public boolean isTranAuditRequired() ;
 public void setTransactional(boolean b) ;
 public boolean isTransactional();
 public boolean isSystemCall();
 public void setSystemCall(boolean b);
 public boolean isUserTokenIgnored();
 public void setUserTokenIgnored(boolean userTokenIgnored);
 public PoolNameResolver getPoolResolver();
 public void setApplicationSecurityContext(Serializable oSecurityContext);
 public Serializable getApplicationSecurityContext();
 public boolean isDataSecurityExtensionDisabled();
 public void setDataSecurityExtensionDisabled(boolean modified);
 
 /**
  * Boolean flag with its own setter; the setter shares its name with the int timeout setter, so an
  * int argument picks the timeout setter and a boolean argument picks this flag.
  */
 public boolean isQueryTimeoutForUpdate();
 
 public void setQueryTimeoutForUpdate(boolean bQueryTimeoutForUpdate);
 
 /**
  * Push and pop nest event information; getEventInfo declares EventNotRaisedException.
  */
 public void pushEventInfo(YFSEventInfo oEventInfo);
 public void popEventInfo();
 public YFSEventInfo getEventInfo() throws EventNotRaisedException;

 public Map<String, String> getAppContextInfoMap();
 
 /**
  * An interface field, so it is implicitly public static final and can be used as
  * YFSContext.EP_BEFORE_COMMIT.
  */
 String EP_BEFORE_COMMIT = "YFSContext.BEFORE_COMMIT";
}
