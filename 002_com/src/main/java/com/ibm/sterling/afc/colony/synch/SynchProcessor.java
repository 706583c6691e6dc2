/*
 * Background worker that takes waiting synchronization records one at a time and runs the colony
 * schema synchronizer for each. doSynch takes the object lock and resets stale ACTIVE rows, then
 * calls doSynchActivity. doSynchActivity claims the next WAITING row through getNextTask, runs
 * synch, and records SUCCESS or FAILED. synch passes the stored colony XML to the synchronizer's
 * main method, then saves the collected log text and generated scripts on the task. Synchronizer
 * settings are passed as JVM-wide system properties, so each task overwrites the values set by the
 * previous one.
 */
package com.ibm.sterling.afc.colony.synch;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.shared.dbclasses.PLT_DbVerify_ScriptDBHome;
import com.pelmevel.shared.dbclasses.PLT_Process_StatusDBHome;
import com.pelmevel.shared.dbi.PLT_DbVerify_Script;
import com.pelmevel.shared.dbi.PLT_Process_Status;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.dbverify.ColonySchemaSynchronizer;
import com.pelmevel.tools.dbverify.DbVerifyLogStore;
import com.pelmevel.tools.dbverify.DbVerifyScriptStore;
import com.pelmevel.tools.dbverify.SchemaSynchronizer;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;

public class SynchProcessor {
	private static final YFCLogCategory log = YFCLogCategory
			.instance(SynchProcessor.class);
	
	SynchProcessor(){	
	}
	
	/**
	 * Any exception is logged, not thrown. The lock context stays open for the whole run and is
	 * rolled back and closed only after all tasks are done.
	 */
	protected void doSynch() {
		if (log.isDebugEnabled()){
			log.debug("colony synchronization process starts");
		}
		YCPContext ctx = null;
		try {
			/*
			 * try to get lock to ensure only one scheduled run is active
			 */
			ctx = new YCPContext("ColonySynchronizer",
					"ColonySynchronizer");
			if (!SynchProcessUtil.lockSynchActivites(ctx)) {
				if (log.isDebugEnabled()){
					log.debug("Unable to obtain lock for colony synchronzation");
				}
				return;
			}
			/*
			 * Reset process records left in ACTIVE state
			 */
			SynchProcessUtil.cleanProcessRecords();
			doSynchActivity();
		} catch (Exception e) {
			log.error(G11N.getString("resources/afc",
					"Exception while processing colony synchronization request"));
			log.error(e);
		}finally{
			try{
				if (ctx != null){
					ctx.rollback();
					ctx.close();
				}
			}catch (Exception ex){
				throw new RuntimeException("Exception while committing parent context");
			}
		}
	}
	
	/**
	 * Processes waiting synchronization processes one after another
	 */
	protected void doSynchActivity() {
		
		YCPContext localContext = null;
		boolean failed = false;
		try {
			
			// The claim is committed in its own transaction, so the row shows ACTIVE before the
			// synchronizer runs. If the process dies mid-task, the next run's cleanProcessRecords
			// finds that row.
			String processStatusKey = getNextTask();
			
			/*
			 * No more colony synch process to be processed. return.
			 */
			if (YFCCommon.isVoid(processStatusKey)) {
				return;
			}
				
			localContext = new YCPContext("ColonySynchronizer",
						"ColonySynchronizer");
			localContext.setSystemCall(true);
			PLT_Process_Status task = null;
			
			/*
			 * Call the actual synch process. if it fails,
			 * update the task as failed
			 */
			try{
				task = SynchProcessUtil.getTask(localContext,
					processStatusKey);
				synch(localContext, task);
			}catch(Exception e){
				if (log.isDebugEnabled()){
					log.debug("Exception while processing colony synchronization process");
					log.debug("Marking "+ task.getProcess_Status_Key() + " as FAILED ");
				}
				// The FAILED status goes into localContext. It is committed in finally, together
				// with the logs and script rows written by synch.
				SynchProcessUtil.updateTask(task, SynchProcessUtil.FAILED);
				failed = true;
			}
			
			if (log.isDebugEnabled()){
				log.debug("Synchronization process " + task.getProcess_Status_Key() + " completed successfully ");
			}
			if (!failed){
				SynchProcessUtil.updateTask(task, SynchProcessUtil.SUCCESS);
			}
			
		} catch (Exception e) {
			log.error(G11N.getString("resources/afc",
					"Exception while processing colony synchronization request"));
			log.error(e);
			if (log.isDebugEnabled()){
				log.debug("continuing with other synchronization process");
			}
		}finally{
			try{
				if (localContext != null){
					// Committing in finally saves the status, log and script rows on both success
					// and failure. A commit or close error becomes a RuntimeException, which ends
					// the chain of recursive calls.
					commit(localContext);
					localContext.close();
				}
			}catch (Exception ex){
				throw new RuntimeException("Exception while closing local context");
			}
		}
		doSynchActivity();
	}
	
	/**
	 * extracts next "WAITING" activity from process status table
	 * and marks it "ACTIVE"
	 */
	private String getNextTask() {

		String processStatusKey = null;
		YCPContext ctx = null;
		try{
		/*
		 * get the context
		 */
		ctx = new YCPContext("ColonySynchronizer",
				"ColonySynchronizer");
		ctx.setSystemCall(true);
		
		PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendString("STATUS", "=", SynchProcessUtil.WAITING );
		
		PLT_Process_Status task = PLT_Process_StatusDBHome.getInstance().
			selectWithWhere(ctx,pltQueryBuilder);
		
		if (task != null) {
			processStatusKey = task.getProcess_Status_Key();
			task.setStatus(SynchProcessUtil.ACTIVE);
			PLT_Process_StatusDBHome.getInstance().update(ctx, task);
		}
		ctx.commit();
		
		}catch (Exception e) {
			log.error(G11N.getString("resources/afc",
					"Exception while processing colony synchronization request"));
			log.error(e);
		}finally{
			
			if (ctx != null) {
				ctx.close();
			}
		}
		return processStatusKey;
	}
	
	/**
	 * Calls main(String[]) of SchemaSynchronizer through reflection, with one argument built by
	 * prepareArgument. Logs and scripts are recorded whether the call succeeds or fails; on
	 * failure the exception is then rethrown so doSynchActivity marks the task FAILED.
	 * Method.invoke wraps exceptions thrown by main in InvocationTargetException, so updateLogs
	 * sees that wrapper.
	 */
	private void synch(YCPContext context, PLT_Process_Status task )
			throws Exception {
		if (task == null) {
			throw new Exception("task cannot be null");
		}
		try {
			String argument = prepareArgument(context, task);
			Class<?>[] argClasses = new Class[1];
			argClasses[0] = String[].class;
			Method m = SchemaSynchronizer.class.getDeclaredMethod("main", argClasses);
			
			SchemaSynchronizer synchronizer = new ColonySchemaSynchronizer();
			String[] args = { "" };
			args[0] = argument;
			Object[] passedArgs = { args };
			m.invoke(synchronizer, passedArgs);
			updateLogs(task);
			updateScripts(context, task);
		} catch (Exception e) {
			updateLogs(task, e);
			updateScripts(context, task);
			throw e;
		}
	}

	/**
	 * Example: a task with flag Y on an Oracle database sets ApplyDDL to true and sql.delimiter to
	 * "/". The returned argument is "-colonyXml" followed directly by the stored XML, with no
	 * space between them.
	 */
	private String prepareArgument(YCPContext context, PLT_Process_Status task) throws Exception {
		
		StringBuffer buff = new StringBuffer();
		String colonyXmlStr = task.getProcess_Data();
		if (colonyXmlStr == null || colonyXmlStr.length() == 0){
			throw new Exception("Colony xml cannot be null");
		}
		YFCDocument colonyXml = YFCDocument.parse(colonyXmlStr);
		
		// These are JVM-wide system properties, so they stay set after the task and affect any
		// other code in the same JVM that reads them.
		System.setProperty("PROCESSING_MODE", "ONLINE");
		System.setProperty("COLONY_LIST_XML", colonyXml.getString());

		System.setProperty("IgnoreTablespace", "true");
		System.setProperty("Ignore3rdPartyTables", "Y");
		String dbName = Manager.getProperty("si_config", "DB_VENDOR");
		System.setProperty("DBNAME", dbName);
		
		if (task.getExecute_Flag() != null && task.getExecute_Flag().equalsIgnoreCase("Y")){
			System.setProperty("ApplyDDL", "true");
		}else{
			System.setProperty("ApplyDDL", "false");
		}
		
		// SQL Server uses GO, Oracle and SolidDB use "/", and every other type uses ";".
		int dbType = context.getDBType(PLT_Process_StatusDBHome
                .getInstance());
		if (dbType == YFCDatabaseTypes.SQL_SERVER) {
            System.setProperty("sql.delimiter", "GO");
        }
        else if (dbType == YFCDatabaseTypes.ORACLE || dbType == YFCDatabaseTypes.SOLIDDB) {
            System.setProperty("sql.delimiter", "/");
        } else {
            System.setProperty("sql.delimiter", ";");
        }
		
		buff.append("-colonyXml");
		buff.append(colonyXmlStr);
		
		return buff.toString();
	}
	
	private void commit(YFSContext context) throws Exception {
		context.commit();
	}
	
	private void updateLogs(PLT_Process_Status task){
		DbVerifyLogStore logger = DbVerifyLogStore.getLogger();
		String logStr = logger.getLog();
		task.setProcess_Log(logStr);
	}
	
	/**
	 * Joins the stored log text, the exception message and the exception's toString with no
	 * separators. The full stack trace is stored separately as the process exception.
	 */
	private void updateLogs(PLT_Process_Status task, Exception e){
		DbVerifyLogStore logger = DbVerifyLogStore.getLogger();
		StringBuffer buffer = new StringBuffer();
		String logStr = logger.getLog();
		buffer.append(logStr);
		
		String exceptionMsg = e.getMessage();
		buffer.append(exceptionMsg);
		String exceptionStr = e.toString();
		buffer.append(exceptionStr);
		task.setProcess_Log(buffer.toString());
		
		StringWriter writer = new StringWriter();
		
		e.printStackTrace(new PrintWriter(writer));
		StringBuffer buf = writer.getBuffer();
		if (buf != null){
			task.setProcess_Exception(buf.toString());
		}
	}
	
	/**
	 * Inserts one PLT_DbVerify_Script row, linked to the task's key, for each key in the script
	 * store. Script data is set only when that key has a writer with a buffer. Rows go into the
	 * given context and are committed by the caller.
	 */
	private void updateScripts(YCPContext context, PLT_Process_Status task) throws Exception{
		DbVerifyScriptStore scriptStore = DbVerifyScriptStore.getScriptStore();
		Set<String> keys = scriptStore.getKeys();
		Iterator<String> itr = keys.iterator();
		while(itr.hasNext()){
			String key = itr.next();
			String scriptType = scriptStore.getScriptType(key);
			String scriptName = scriptStore.getScriptName(key);
			String poolId = scriptStore.getPoolId(key);
			StringWriter writer = scriptStore.getWriter(key);
			PLT_DbVerify_Script dbScript = PLT_DbVerify_Script.newInstance(context);
			dbScript.setProcess_Status_Key(task.getProcess_Status_Key());
			dbScript.setScript_Name(scriptName);
			dbScript.setScript_Type(scriptType);
			dbScript.setPool_Id(poolId);
			String scriptData = null;
			
			if (log.isDebugEnabled()){
				log.debug("Script data for " + scriptName + " is : " + scriptData);
			}
			
			if (writer != null && writer.getBuffer() != null){
				scriptData = writer.getBuffer().toString();
				dbScript.setScript_Data(scriptData);
			}
			PLT_DbVerify_ScriptDBHome.getInstance().insert(context, dbScript);
		}
	}
}
