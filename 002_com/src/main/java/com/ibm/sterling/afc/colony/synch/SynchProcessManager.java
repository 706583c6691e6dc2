/*
 * Records a colony schema synchronization request as a process status row and starts a background
 * run that works through such rows. submitSynchProcess takes the requested colony ids and calls
 * prepareProcessData. That method builds a colonyconfig XML from the getDBPoolList and
 * getColonyList APIs, and the result is stored as the row's process data with status WAITING. The
 * row is committed before execute is called, because the background SynchProcessor reads rows
 * through its own contexts. execute submits that run to the default executor.
 */
package com.ibm.sterling.afc.colony.synch;

import com.ibm.sterling.G11N;
import com.ibm.sterling.afc.concurrent.PLTExecutorService;
import com.ibm.sterling.afc.concurrent.PLTExecutors;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.shared.dbi.PLT_Process_Status;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.w3c.dom.Document;

public class SynchProcessManager {
	
	private static final YFCLogCategory log = YFCLogCategory
			.instance(SynchProcessor.class);
	
	/**
	 * Submits a new SynchProcessor run and returns without waiting for it. The returned future is
	 * discarded, so errors inside doSynch are never seen here. A failure to submit is logged, not
	 * thrown, so the caller's request still completes normally.
	 */
	public static void execute() {

		if (log.isDebugEnabled()){
			log.debug("SynchronizationProcessManager.execute is invoked");
		}
		PLTExecutorService executer = PLTExecutors.getDefaultExecutor();

		
		Callable<Void> synchronizer = null;
		
		// Each submission gets its own SynchProcessor. doSynch first tries an object lock and
		// returns at once if it cannot get it.
		synchronizer = new Callable<Void>() {
			public Void call() throws Exception {
				SynchProcessor s = new SynchProcessor();
				s.doSynch();
				return null;
			}
		};
		
		try {
			executer.submit(synchronizer);
			if (log.isDebugEnabled())
				log.debug("synchroization process submitted");
		} catch (Exception ex) {
			log.error(G11N.getString("resources/afc",
					"Exception while submitting synchronization process"));
			log.error(ex);
		}
	}
	
	/**
	 * Expects a root element with a ColonyList of Colony elements carrying ColonyId, plus an
	 * optional ExecuteFlag attribute. Returns the input document unchanged; the result of the
	 * request is the stored process row, not the return value.
	 */
	public Document submitSynchProcess(YFSEnvironment environment, Document doc) throws Exception{
		YFSContext context = null;
		try{
			// The context opened here is closed in finally on both the success and the error path.
			context = YFSContextManager.getInstance().getContextFor(environment);
			YFCDocument inDoc = YFCDocument.getDocumentFor(doc);
			
			if (log.isDebugEnabled()){
				log.debug("SynchronizationProcessManager.submitSynchProcess input doc " + inDoc);
			}
			
			if (inDoc == null){
				throw new Exception ("Invalid input for synchronization process");
			}
			
			
			PLT_Process_Status process = PLT_Process_Status.newInstance(context);
			YFCDocument processData = prepareProcessData(context, inDoc);
			if (log.isDebugEnabled()){
				log.debug("SynchronizationProcessManager.submitSynchProcess processData document : " + processData);
			}
			// The whole colonyconfig document is stored as a string in the row. SynchProcessor
			// later parses it again and passes it to the schema synchronizer.
			process.setProcess_Data(processData.toString());
			process.setStatus(SynchProcessUtil.WAITING);
			process.setProcess_Name(SynchProcessUtil.SYNCH_PROCESS_NAME);
			process.setProcess_Name_Description(SynchProcessUtil.SYNCH_PROCESS_NAME_DESC);
			YFCElement inElem = inDoc.getDocumentElement();
			String executeFlag = inElem.getAttribute("ExecuteFlag");
			// Only Y, in any letter case, gives Y; any other value, and a missing attribute, gives
			// N. For example "y" gives Y and "yes" gives N. The flag later decides whether
			// ApplyDDL is true.
			if (executeFlag != null && executeFlag.equalsIgnoreCase("Y")){
				process.setExecute_Flag("Y");
			}else{
				process.setExecute_Flag("N");
			}
			process.insert();
			
			// The commit must come before execute, so the WAITING row already exists when the
			// background run queries for it.
			context.commit();
			if (log.isDebugEnabled()){
				log.debug("Synchronization process created " + inDoc);
			}
			
			execute();
			
		}catch(Exception e){
			if (log.isDebugEnabled()){
				log.debug("SynchronizationProcessManager.submitSynchProcess Exception while processing synchronzation request");
			}
			throw e;
		}finally{
			if (context != null){
				context.close();
			}
		}
		return doc;
	}
	
	/**
	 * Builds colonyconfig > colonies > colony (name, pkprefix, version) with one schema child
	 * (poolid, tabletype) per colony pool, then a pools section with one pool per distinct pool
	 * id. Requested ids that getColonyList does not return are silently left out. Returns null
	 * when the input has no ColonyList.
	 */
	private YFCDocument prepareProcessData(YFSContext context, YFCDocument synchProcessDoc){
		
		Map<String, YFCElement> poolMap = new HashMap<String, YFCElement>();
		Map<String, YFCElement> filteredPoolMap = new HashMap<String, YFCElement>();
		YFCDocument colonyConfigDoc = YFCDocument.createDocument("colonyconfig");
		YFCElement synchProcessElem = synchProcessDoc.getDocumentElement();
		YFCElement sColonyList = synchProcessElem.getChildElement("ColonyList");
		List<String> synchColonies = new ArrayList<String>();
		if (sColonyList == null) {
			return null;
		}
		YFCNodeList<YFCElement> sColonyNodeList = sColonyList.getElementsByTagName("Colony");	
		for (int i=0; i<sColonyNodeList.getLength(); i++){
			YFCElement colony = sColonyNodeList.item(i);
			String colonyId = colony.getAttribute("ColonyId");
			synchColonies.add(colonyId);
		}
		
		try{
			YIFApi api = YIFClientFactory.getInstance().getApi("LOCAL");
			
			YFCDocument poolInputDoc = YFCDocument.createDocument("DBPool");
			YFCElement poolInputElem = poolInputDoc.getDocumentElement();
			// The pool request sets GetPasswords to N. The param list of each returned pool is
			// later copied as is into the stored process data.
			poolInputElem.setAttribute("GetPasswords", "N");
			Document poolDoc = api.invoke(context, "getDBPoolList", poolInputDoc.getDocument());
			
			if (poolDoc == null){
				throw new Exception("Unable to retreive pool information from db");
			}
			
			YFCElement poolDocElem =  YFCDocument.getDocumentFor(poolDoc).getDocumentElement();
			YFCNodeList<YFCElement> dbPoolList = poolDocElem.getElementsByTagName("DBPool");
			
			// Pools with a void PoolId are skipped. If two pools share a PoolId, the later one
			// replaces the earlier in the map.
			for (int i=0; i<dbPoolList.getLength(); i++){
				YFCElement dbPool = dbPoolList.item(i);
				String poolId = dbPool.getAttribute("PoolId");
				if (!YFCCommon.isVoid(poolId)){
					poolMap.put(poolId, dbPool);
				}
			}
			
			
			// The template makes getColonyList include each colony's nested ColonyPoolList and
			// ColonyPool elements, which the loop below reads.
			YFCDocument colonyDoc = YFCDocument.createDocument("Colony");
			YFCDocument template = YFCDocument.createDocument("ColonyList");
			YFCElement templateE = template.getDocumentElement();
			YFCElement tColony = templateE.createChild("Colony");
			YFCElement tColonyPoolList = tColony.createChild("ColonyPoolList");
			tColonyPoolList.createChild("ColonyPool");
			
			context.setApiTemplate("getColonyList", template.getDocument());
			Document colonyListOutput = api.invoke(context, "getColonyList", colonyDoc.getDocument());
			
			if (colonyListOutput == null){
				throw new Exception("Unable to retreive pool information from db");
			}
			
			YFCDocument colonyListDoc = YFCDocument.getDocumentFor(colonyListOutput);
			YFCElement colonyListElem = colonyListDoc.getDocumentElement();
			YFCNodeList<YFCElement> colonyList = colonyListElem.getElementsByTagName("Colony");
			
			
			YFCElement colonyConfig = colonyConfigDoc.getDocumentElement();
			YFCElement colonyConfigList= colonyConfig.createChild("colonies");
			
			
			for (int i=0; i<colonyList.getLength(); i++){
				YFCElement colony = colonyList.item(i);
				String colonyId = colony.getAttribute("ColonyId");
				// Example: the request names A and C, and getColonyList returns A, B and C. Colony
				// entries are then written for A and C, in the order getColonyList returns them.
				if (!YFCCommon.isVoid(colonyId)){
					if (synchColonies.contains(colonyId)){
						
						YFCElement configColony = colonyConfigList.createChild("colony");
						configColony.setAttribute("name", colonyId);
						configColony.setAttribute("pkprefix", colony.getAttribute("PkPrefix"));
						configColony.setAttribute("version", colony.getAttribute("ColonyVersion"));
						
						YFCElement poolListElem = colony.getChildElement("ColonyPoolList", false);
						
						if (poolListElem != null){
							
							YFCNodeList<YFCElement>	 poolNodeList = poolListElem.getElementsByTagName("ColonyPool");
							
							if (poolNodeList != null){
								for (int j=0; j<poolNodeList.getLength(); j++){
									YFCElement pool = poolNodeList.item(j);
									String poolId = pool.getAttribute("PoolId");
									
									// A pool shared by several colonies is kept once in the pools
									// section but still gets a schema entry under each colony. A
									// PoolId absent from getDBPoolList stops the request.
									if (!filteredPoolMap.containsKey(poolId)){
										YFCElement elem = poolMap.get(poolId);
										if (elem == null){
											throw new Exception("Unable to retreive pool information for pool " + poolId);
										}
										filteredPoolMap.put(poolId, elem);
									}
									YFCElement schema = configColony.createChild("schema");
									schema.setAttribute("poolid", poolId);
									schema.setAttribute("tabletype", pool.getAttribute("TableType"));
								}
									
							}
						}
					}
				}
			}
			
			// The pools section is written after all colonies, with one entry per distinct PoolId
			// referenced by a chosen colony. Its order follows HashMap iteration, not the order of
			// the request.
			YFCElement pools = colonyConfig.createChild("pools");
			Iterator<YFCElement> itr = filteredPoolMap.values().iterator();
			while(itr.hasNext()){
				YFCElement pool = itr.next();
				pools.importNode(getConfigPoolElement(pool));
			}
			
			
		}catch(Exception e){
			// Errors here are printed and rethrown, so a partly built document is never
			// returned or stored as the process data.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
			
		return colonyConfigDoc;
	}
	
	/**
	 * Converts one DBPool element into a pool element with an id attribute and a jdbc child, which
	 * holds that pool's parameters.
	 */
	private YFCElement getConfigPoolElement(YFCElement pool){
		YFCDocument configPoolDoc = YFCDocument.createDocument("pool");
		YFCElement configPoolElem = configPoolDoc.getDocumentElement();
		configPoolElem.setAttribute("id", pool.getAttribute("PoolId"));
		
		YFCElement jdbc  = configPoolElem.createChild("jdbc");
		populatePoolParamList(pool.getChildElement("ParamList"), jdbc);
		
		return configPoolElem;
	}
	
	/**
	 * Reads the pool's ParamList child, so every DBPool passed here must have one. Each Param
	 * becomes a param element with its Name and Value copied unchanged.
	 */
	private void populatePoolParamList(YFCElement params, YFCElement jdbc){
		
		YFCNodeList<YFCElement> paramList = params.getElementsByTagName("Param");
		for (int i=0; i<paramList.getLength(); i++){
			YFCElement param = paramList.item(i);
			YFCElement cparam = jdbc.createChild("param");
			cparam.setAttribute("name", param.getAttribute("Name"));
			cparam.setAttribute("value", param.getAttribute("Value"));
		}
	}
	
}
