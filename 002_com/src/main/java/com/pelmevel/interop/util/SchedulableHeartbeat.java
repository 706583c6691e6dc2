/*
 * Keeps heartbeat rows in the YFS_Heartbeat table for one server process. A create method is
 * called first: createRecord inserts one row per service key of the service map, and
 * createAppServerRecord inserts a single row for an app server, and each remembers the keys of the
 * inserted rows in _keyMap or _appServer_KeyMap. When scheduled on a Timer, run then refreshes
 * those same rows with status 00, choosing the row set by _type. Passing the stopped status to
 * updateRecord also triggers EOF cleanup for the server name. Each operation opens its own
 * context, commits, and closes it in a finally block.
 */
package com.pelmevel.interop.util;

import com.pelmevel.integration.adapter.EOFUtil;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.shared.dbclasses.YFS_HeartbeatDBHome;
import com.pelmevel.shared.dbi.YFS_Heartbeat;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.customdb.YFS_Object_LockImpl;
import com.pelmevel.yfc.cache.YFCCacheManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.rmi.YFCRemoteManager;
import com.pelmevel.yfc.util.YFCException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.rmi.Remote;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

public class SchedulableHeartbeat extends java.util.TimerTask
{
 private static YFCLogCategory cat = YFCLogCategory.instance(SchedulableHeartbeat.class);
 /**
  * Status codes written to the STATUS column; getNewServerId treats only rows with RUNNING as
  * occupying a server id.
  */
 private static String RUNNING = "00";
 private static String STOPPED = "01";
 private static String TERMINATED = "02";
 /**
  * Maximum length of a generated server id; getNewServerId trims the base name so that base,
  * underscore and counter fit within it.
  */
 private static int SERVER_ID_COL_SIZE = 40;
 
 private Map _serviceMap;
 private String _serverName;
 private String _baseServerID;
 private String _hostName;
 private String _type;
 private ServiceContext _serviceContext;
 /**
  * Service name to heartbeat key, filled by createRecord and walked by updateRecord;
  * createAppServerRecord also adds its key under the server name.
  */
 private Map _keyMap = new HashMap();
 /**
  * Key of the single row inserted by createAppServerRecord and read by updateAppServerRecord; set
  * to an empty string when that insert's commit fails.
  */
 private String _appServer_KeyMap;
 
 public SchedulableHeartbeat(ServiceContext sc, String serverName, String serviceID, String hostName, Map serviceMap, String type)
 {
   _serviceContext = sc;
   _serviceMap = serviceMap;
   _serverName = serverName;
   _baseServerID = serviceID;
   _hostName = hostName;
   _type = type;
 }

 @Override
 public void run()
 {
   //...write to db
   if ("APPSERVER".equals(_type))
   {
     updateAppServerRecord(RUNNING);
   }
   else
   {
     updateRecord(RUNNING);
   }
 }
 private String getNewServerId(YFSContext ctx, String baseName)
 {
   cat.beginTimer("getNewServerId");
   try
   {
	 // With no base name there is no query, and the id already held by the current remote manager
	 // is reused.
	 if (baseName == null)
	 {
		return YFCRemoteManager.getCurrentInstance().getServerId();
	 }
	 //get all records where status is 00 (running)  
	 PLTQueryBuilder pltQryBuilder =  null;
	 pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
	 pltQryBuilder.appendString("STATUS", "=", RUNNING);
	 PLTQueryBuilderHelper.log("WHERE STATUS='00'");
	 
	 // The lock is taken before the running ids are read, so that other servers doing the same
	 // search are held back while this one picks its suffix.
	 YFS_Object_LockImpl.lockRecord(ctx,"HEARTBEAT", "SERVER_ID",null,true);
	 List beatlist =  YFS_HeartbeatDBHome.getInstance().listWithWhere(ctx, pltQryBuilder, Integer.MAX_VALUE);
	 Set serverIds = new HashSet();
	 for (Iterator beatIter = beatlist.iterator(); beatIter.hasNext();)
	 {
		 YFS_Heartbeat beat = (YFS_Heartbeat)beatIter.next();
	     serverIds.add(beat.getServerId());
	 }
     // Picks the lowest unused suffix; for example, with SRV_0 and SRV_1 running and base SRV, the
     // loop stops at count 2 and returns SRV_2.
     int count = 0;
     while(true)  
     {
    	 String tmpId = baseName+'_'+count;
	    if (!serverIds.contains(tmpId))
	    {
	      break;
	    }
	    count++;
     }

	 String ret = baseName+'_'+count;
     // shorten the base name so that the id fits into the SERVER_ID column
     int numOfCharsOverColSize = ret.length() - SERVER_ID_COL_SIZE;
	 // The excess is cut from the base name, not the counter; a 45-character base with count 0
	 // gives 47 characters, 7 over, so the base is cut to 38 characters and the result is exactly
	 // 40.
	 if (numOfCharsOverColSize > 0)
	 {
	   ret = baseName.substring(0, baseName.length() - numOfCharsOverColSize) + '_' + count;
	 }

     // The chosen id is stored on the current remote manager as well as returned.
     YFCRemoteManager.getCurrentInstance().setServerId(ret);
	 return ret;
   }
   finally
   {
	 cat.endTimer("getNewServerId");
   }
 }
 
 /**
  * it creates a yfs_heartbeat record for app server level
  */
 public String createAppServerRecord()
 {
   cat.debug("Creating a new YFS_Heartbeat record.");

   String serverId = null;
   YFSContext ctx = null;
   try
   {
     InteropEnvStub env = new InteropEnvStub("SchedulableHeartbeat", "createRecord");
     ctx = YFSContextManager.getInstance().getContextFor(env);
   } 
   catch (Exception e) 
   {
     // A failure to obtain a context is rethrown, unlike the update methods, which swallow later
     // failures.
     throw new YFCException(e);
   }
   try 
   {
	 serverId = getNewServerId(ctx, _baseServerID);
     YFS_Heartbeat heartBeat = YFS_Heartbeat.newInstance(ctx);
     YTimestamp startTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
     heartBeat.setServerId(serverId);
     heartBeat.setLastHeartbeat(startTime);
     heartBeat.setServerStartTime(startTime);
     heartBeat.setServerName(_serverName);
     heartBeat.setHostName(_hostName);
     heartBeat.setServerType(_type);
     heartBeat.setServiceName(_serverName);
     heartBeat.setStatus(RUNNING);
     // The service name is the server name here, because this single row stands for the whole app
     // server.
     heartBeat.setPercentCacheUsed(YFCCacheManager.getInstance().getPercentUsed("Database"));

     //--store the endpoint of appServer remote method--
     YFCRemoteManager rem = YFCRemoteManager.getInstance();
     Remote appRmiObj = rem.getRemoteStub();
     byte[] byteVal = null;
     if (appRmiObj != null)
     {
       // The remote stub is serialized into the row; the column is left null when no stub is
       // registered.
       byteVal = objectToByte(appRmiObj);
     }
     heartBeat.setRmiObject(byteVal);
     YFS_HeartbeatDBHome.getInstance().insert(ctx, heartBeat);
     _appServer_KeyMap = heartBeat.getHeartbeatKey();
	 _keyMap.put(_serverName, _appServer_KeyMap);
     cat.debug("Inserted record into YFS_Heartbeat for serviceName: " + _serverName + " Key is: " + _appServer_KeyMap);

    try
    {
      ctx.commit();
    }
    catch (SQLException ex)
    {
      cat.error(ex);
      // A failed commit leaves the key empty, so later updates look up that empty key instead of
      // the uncommitted row.
      _appServer_KeyMap = "";
    }
   }
   finally
   {
     if (ctx != null)
     {
       ctx.close();
     }
   }
   return serverId;
 }

 
 /**
  * uses for appserver
  * @param status
  */
 public void updateAppServerRecord(String status)
 {
   YFSContext ctx = null;
   try
   {
     InteropEnvStub env = new InteropEnvStub("SchedulableHeartbeat", "updateRecord");
     ctx = YFSContextManager.getInstance().getContextFor(env);
   } 
   catch (Exception ex) 
   {
     throw new YFCException(ex);
   }
   try 
   {
     cat.debug ("SchedulableHeartbeat update with STATUS: " + status);

	   // The row is locked with a waiting select so that concurrent writers do not overwrite each
	   // other's heartbeat.
	   YFS_Heartbeat hb = YFS_HeartbeatDBHome.getInstance().selectWithPKForUpdWait(ctx, _appServer_KeyMap);
	   if(!YFCObject.isVoid(hb)){
	     YTimestamp hbTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
	     hb.setLastHeartbeat(hbTime);
	     hb.setPercentCacheUsed(YFCCacheManager.getInstance().getPercentUsed("Database"));
         hb.setStatus(status);
         YFCRemoteManager oMgr = YFCRemoteManager.getCurrentInstance();
         if (oMgr != null)
         {
         String serverName = oMgr.getName();
	       // The SERVER_ID column is overwritten with the remote manager's name on every beat, not
	       // kept from creation.
	       hb.setServerId(serverName);
         }
	     YFS_HeartbeatDBHome.getInstance().update(ctx, hb);
	   }else{
		   cat.debug("Heartbeat object hb is null");
	   }
	   if (ctx != null)
	   {
         ctx.commit ();
	   }
   } catch (Exception e) {
	 e.printStackTrace();
     cat.fatal (e);
     return;
   } finally {
     if (ctx != null) {
       ctx.close ();
     }
   }
 }

 public String createRecord()
 {
   cat.debug("Creating a new YFS_Heartbeat record.");

   String serverId = null;
   YFSContext ctx = null;
   try
   {
     InteropEnvStub env = new InteropEnvStub("SchedulableHeartbeat", "createRecord");
     ctx = YFSContextManager.getInstance().getContextFor(env);
   } 
   catch (Exception e) 
   {
     throw new YFCException(e);
   }
   try 
   {
     Iterator it = _serviceMap.keySet().iterator();
     while (it.hasNext())
     {
       // The server id is computed only on the first pass, so all rows of one process share it; an
       // empty service map inserts nothing and returns null.
       if (serverId == null)     //do this logic only once
       {
         serverId = getNewServerId(ctx, _baseServerID);
       }
       YFS_Heartbeat heartBeat = YFS_Heartbeat.newInstance(ctx);
       YTimestamp startTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
       heartBeat.setServerId(serverId);
       heartBeat.setLastHeartbeat(startTime);
       heartBeat.setServerStartTime(startTime);
       heartBeat.setServerName(_serverName);
       heartBeat.setHostName(_hostName);
       heartBeat.setServerType(_type);

       String serviceName = (String)it.next();
       heartBeat.setServiceName(serviceName);
       heartBeat.setStatus(RUNNING);
       heartBeat.setPercentCacheUsed(YFCCacheManager.getInstance().getPercentUsed("Database"));
       // Without a service context, one thread is recorded for each service.
       heartBeat.setActiveThreads(_serviceContext == null ? 1L : _serviceContext.getThreadCount(serviceName));
       heartBeat.setThreadsConfigured(String.valueOf(_serviceContext == null ? 1L : _serviceContext.getThreadCount(serviceName)));

       //--store the endpoint of appServer remote method--
       YFCRemoteManager rem = YFCRemoteManager.getInstance();
       Remote appRmiObj = rem.getRemoteStub();
       byte[] byteVal = null;
       if (appRmiObj != null)
       {
         byteVal = objectToByte(appRmiObj);
       }
       heartBeat.setRmiObject(byteVal);
       YFS_HeartbeatDBHome.getInstance().insert(ctx, heartBeat);
       String key = heartBeat.getHeartbeatKey();
	   // Keys are recorded before the commit; if the commit fails they are cleared, and
	   // updateRecord then has no rows to refresh.
	   _keyMap.put(serviceName, key);
       cat.debug("Inserted record into YFS_Heartbeat for serviceName: " + serviceName + " Key is: " + key);
     } 

    try
    {
      ctx.commit();
    }
    catch (SQLException ex)
    {
      cat.error(ex);
      _keyMap.clear();
    }
   }
   finally
   {
     if (ctx != null)
     {
       ctx.close();
     }
   }
   return serverId;
 }
 
 
 public void updateRecord(String status)
 {
   YFSContext ctx = null;
   try
   {
     InteropEnvStub env = new InteropEnvStub("SchedulableHeartbeat", "updateRecord");
     ctx = YFSContextManager.getInstance().getContextFor(env);
   } 
   catch (Exception ex) 
   {
     throw new YFCException(ex);
   }
   try 
   {
     cat.debug ("SchedulableHeartbeat update with STATUS: " + status);
	 
	 if (_keyMap == null)
	 {
	   return;
	 }

	 String serverName = null;
	 Iterator it = _keyMap.keySet().iterator();
	 while (it.hasNext())
	 {
	   String serviceName = (String)it.next();
	   String key = (String)_keyMap.get(serviceName);
	   YFS_Heartbeat hb = YFS_HeartbeatDBHome.getInstance().selectWithPKForUpdWait(ctx, key);
	   // Rows that are no longer found are skipped, so one missing service does not stop the
	   // others from being refreshed.
	   if (YFCObject.isVoid(hb))
	   {
		 cat.debug("Heartbeat object hb is null for serviceName: " + serviceName);
		 continue;
	   }
	   YTimestamp hbTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
	   hb.setLastHeartbeat(hbTime);
	   hb.setPercentCacheUsed(YFCCacheManager.getInstance().getPercentUsed("Database"));
       hb.setActiveThreads(_serviceContext == null ? 1L : _serviceContext.getThreadCount(serviceName));
	   hb.setStatus(status);
       YFCRemoteManager oMgr = YFCRemoteManager.getCurrentInstance();
       if (oMgr != null)
	   {
		 // serverName holds the name from the last row updated; if no row was updated it stays
		 // null and the stop cleanup below is skipped.
		 serverName = oMgr.getName();
	     hb.setServerId(serverName);
	   }
	   YFS_HeartbeatDBHome.getInstance().update(ctx, hb);
	   if (ctx != null)
	   {
         // Committing after each row releases that row's lock before the next row is selected.
         ctx.commit ();
	   }
	 }
	 // Only the stopped status removes EOF entries linked to this server name; running and
	 // terminated updates leave them.
	 if (STOPPED.equals(status))
	 {
	   if (serverName != null)  // Clean up the EOF with its server reference.
	   {
	 	 EOFUtil.getInstance().cleanup(ctx, serverName);
	   }
	 }
   } catch (Exception e) {
	 e.printStackTrace();
     cat.fatal (e);
     return;
   } finally {
     if (ctx != null) {
       ctx.close ();
     }
   }
}   
   
   
/**
 * Uses standard Java serialization to turn the remote stub into the bytes stored in the heartbeat
 * row; a write failure is rethrown as YFCException.
 */
private byte[] objectToByte(Object obj)
{
  byte[] byteval = null;
  ByteArrayOutputStream bStream = null;
  ObjectOutputStream oStream = null;
  try {
      bStream = new ByteArrayOutputStream();
      oStream = new ObjectOutputStream(bStream);
      oStream.writeObject(obj);
      byteval = bStream.toByteArray();
    }
  catch (IOException ioEx1)
  {
    throw new YFCException(ioEx1);
  }
  finally
  {
    // Close failures are ignored, because the bytes have already been taken from the buffer before
    // the streams are closed.
    try { if (oStream != null) oStream.close();} catch (IOException ioEx3) {}
    try { if (bStream != null) bStream.close();} catch (IOException ioEx2) {}
  }
  return(byteval);
}
   
   
  public static void main(String[] args) {
  }
}
