/*
 * Holds one server's identity and run state (type, name, id, active flag) in a replaceable shared
 * instance and reports on it to administration callers. getServerDetails and getServerCachePercent
 * return small Server XML documents as strings. getServerProperties merges configuration with
 * database login settings and drops keys that look secret. getTraceableComponents opens a context
 * and dispatches on a type word to builders that each append TraceableComponent children to one
 * shared root; it closes the context in finally. The builders take names from fixed lists, from
 * two static registries filled by the add methods, from database queries and from reflection over
 * the API interface.
 */
package com.pelmevel.ycp.sys.admin;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.shared.dbclasses.PLT_CallOutDBHome;
import com.pelmevel.shared.dbclasses.YFS_FlowDBHome;
import com.pelmevel.shared.dbclasses.YFS_User_ExitDBHome;
import com.pelmevel.shared.dbi.PLT_CallOut;
import com.pelmevel.shared.dbi.YFS_Flow;
import com.pelmevel.shared.dbi.YFS_User_Exit;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.cache.YFCCacheManager;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.rmi.YFCRemoteManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class YantraServer 
{
	private static YFCLogCategory cat = YFCLogCategory.instance(YantraServer.class);	
	/**
	 * Created eagerly; setInstance replaces it for every later getInstance caller, including the
	 * statistics collector when it reads server details.
	 */
	private static YantraServer _instance= new YantraServer();
	private  String _type = null;
	private  String _name = null;
	private  String _id = null;
	/**
	 * Starts true and decides the Status attribute written by getServerDetails.
	 */
	private  boolean active = true;
	
	/**
	 * Instantiates a new yantra server.
	 */
	protected YantraServer() {

	}
	
	/**
	 * 
	 * @return YantraServer 
	 */
	public static YantraServer getInstance(){
		return _instance;	
	}
	
	public static void setInstance(YantraServer instance){
		_instance = instance;
	}
	

	/**
	 * Gets the server properties.
	 * 
	 * @return the server properties
	 */
	public Properties getServerProperties() {
		
		Properties aProp = new Properties();

		// Copies each configuration entry except those whose key, lower-cased, contains password
		// or credentials; for example, a key yfs.db.Password is skipped.
		for (Iterator i = YFCConfigurator.getInstance().getProperties()
				.entrySet().iterator(); i.hasNext();) {
			Map.Entry mEntry = (Map.Entry) i.next();
			String key = (String) mEntry.getKey();
			String val = (String) mEntry.getValue();

			if (key.toLowerCase().contains("password")
					|| key.toLowerCase().contains("credentials")) {
				cat.verbose("Ignoring property key: " + key);

				continue;
			}

			aProp.put(key, val);
		}

		// Applied last, so database login and dbclassCache values replace configuration entries
		// that have the same key.
		aProp.putAll(loadProps());

		return aProp;
	}

	/**
	 * Load props.
	 * 
	 * @return the properties
	 */
	private static Properties loadProps() {

		Properties prop = new Properties();
		
		Properties p = Manager.getProperties("jdbcService");
		
		// The lower-cased database type prefixes each pool key: a type of ABC gives the keys
		// abcPool.user, abcPool.url and abcPool.driver.
		String pool = JDBCService.getDBType().toLowerCase();
		
		prop.put("yfs.dblogin.dbtype", pool);
		// These three pool entries must exist, because Properties, like Hashtable, throws
		// NullPointerException on a null value.
		prop.put("yfs.dblogin.userid", p.getProperty(pool + "Pool" + ".user"));
		prop.put("yfs.dblogin.jdbcurl", p.getProperty(pool + "Pool" + ".url"));
		prop.put("yfs.dblogin.driverclass", p.getProperty(pool + "Pool"
				+ ".driver"));

		String datasource = p.getProperty(pool + "Pool" + ".datasource");

		// The pool-specific datasource wins and the plain datasource key is the fallback; the
		// login entry is added only when one of them is set.
		if (YFCCommon.isStringVoid(datasource)) {
			datasource = p.getProperty("datasource");
		}

		if (!YFCCommon.isStringVoid(datasource)) {
			prop.put("yfs.dblogin.datasource", datasource);
		}

		prop.put("yfs.vendor", Manager.getVendor());
		Properties dbcp = Manager.getProperties("dbclassCache");
		// Every dbclassCache entry is copied unchanged and overwrites any earlier key of the same
		// name.
		Iterator<Object> i = dbcp.keySet().iterator();
		while (i.hasNext()) {

			String key = (String) i.next();
			String value = dbcp.getProperty(key);
			prop.put(key, value);
		}

		return prop;
}	
	
	/**
	 * Gets the server details.
	 * 
	 * @return - Server Details
	 */
	public String getServerDetails(){
		YFCDocument oDoc = YFCDocument.createDocument("Server");
		YFCElement root = oDoc.getDocumentElement();
		
		root.setAttribute("Type",_type);
		root.setAttribute("Name",_name);
		// Id comes from the current remote manager instance's name, not from the field set by
		// setServerId; the statistics collector stores this attribute as the server id.
		root.setAttribute("Id", YFCRemoteManager.getCurrentInstance().getName());		
		if(active){ 
			root.setAttribute("Status", "Active");
		} else {
			root.setAttribute("Status", "Suspended");
		}


		return oDoc.getString();
	}

	/**
	 * Gets the server cache percent.
	 * 
	 * @return the server cache percent
	 */
	public String getServerCachePercent() {
		YFCDocument outDoc = YFCDocument.createDocument("Server");		
		YFCElement outElem = outDoc.getDocumentElement();		
		double cacheUsed = YFCCacheManager.getInstance().getPercentUsed("Database"); 
		// Casting to long truncates the percentage, so 42.9 is reported as 42.
		outElem.setAttribute("PercentCacheUsed", (long) cacheUsed);		
		return outDoc.getString();
		}	
	
	/**
	 * Not supported; always throws a YFCException.
	 * 
	 * @param inVal
	 */
	public void modifyServer(String inVal){
        UnsupportedOperationException ex = new UnsupportedOperationException();
        YFCException yex = new YFCException(ex);
        throw yex;
	}

	/**
	 * Sets the server type
	 * @param type
	 */
	public void setServerType(String type)
	{
		_type = type;	
	}
	
	/**
	 * Sets the server Name 
	 * @param name
	 */
	public void setServerName(String name)
	{
		_name = name;	
	}
	
	
	public String getServerName()
	{
		return _name;	
	}
	
	
	public void setServerId(String id)
	{
		// getServerDetails does not read this field; only getServerId returns it.
		_id = id;	
	}

	
	public String getServerId()
	{
		return _id;
	}
	

	
	public String getTraceableComponents(String type) {

		YFSContext oCtx = null;

		try {
			cat.debug("In getTraceableComponents method in YantraServer");
			cat.debug("Type is  = " + type);
			// Each call builds a fresh document under its own context and returns the document as
			// a string.
			oCtx = new YCPContext("Admin", "YantraServer");

			YFCDocument aDoc = YFCDocument.createDocument("TraceableComponents");
			YFCElement root = aDoc.getDocumentElement();

			// Type words match without regard to case; any other value, null included, takes the
			// final branch.
			if ("UE".equalsIgnoreCase(type)) {
				createTraceableComponentsXMLForUE(oCtx, root);
			} else if ("API".equalsIgnoreCase(type)) {
				createTraceableComponentsXMLForAPI(oCtx, root);
			} else if ("AGENTS".equalsIgnoreCase(type)) {
				createTraceableComponentsXMLForAgents(oCtx, root);
			} else if ("FLOWS".equalsIgnoreCase(type)) {
				createTraceableComponentsXMLForFlows(oCtx, root);
			} else if ("YANTRACONSOLE".equalsIgnoreCase(type)) {
				createTraceableComponentsXMLForYantraConsole(oCtx, root);
			} else if ("WUFCONSOLE".equalsIgnoreCase(type)) {
				createTraceableComponentsXMLForWUFConsole(oCtx, root);
			} else if ("ACTIVITYTRACKING".equalsIgnoreCase(type)) {
				createTraceableComponentsXMLForActivityTracking(oCtx, root);
			} else if ("HEALTHMONITOR".equalsIgnoreCase(type)) {
				createTraceableComponentsXMLForHealthMonitor(oCtx, root);
			} else if ("BP".equalsIgnoreCase(type)) {
				createTraceableComponentsXMLForBP(oCtx, root);
			} else if ("CALLOUT".equalsIgnoreCase(type)) {
				createTraceableComponentsXMLForCallOut(oCtx, root);
			} else if ("TransactionTracing".equalsIgnoreCase(type)) {
				createTraceableComponentsXMLForTransactionTracing(oCtx, root);
			} else if ("UserTracing".equalsIgnoreCase(type)) {
	            createTraceableComponentsXMLForUserTracing(oCtx, root);
			} else {
				// The combined list runs every builder except the YantraConsole one, in this
				// order, and all of them append to the same root.
				createTraceableComponentsXMLForUE(oCtx, root);
				createTraceableComponentsXMLForAPI(oCtx, root);
				createTraceableComponentsXMLForAgents(oCtx, root);
				createTraceableComponentsXMLForFlows(oCtx, root);
				createTraceableComponentsXMLForHealthMonitor(oCtx, root);
				createTraceableComponentsXMLForBP(oCtx, root);
				createTraceableComponentsXMLForWUFConsole(oCtx, root);
				createTraceableComponentsXMLForActivityTracking(oCtx, root);
				createTraceableComponentsXMLForCallOut(oCtx, root);
				createTraceableComponentsXMLForTransactionTracing(oCtx, root);
	            createTraceableComponentsXMLForUserTracing(oCtx, root);
			}

			return aDoc.getString();
		} catch (Exception ex) {
			// The failure is logged before it is rethrown, and the finally block still closes the
			// context.
			YFCException yex = new YFCException(ex);
			cat.error(yex);
			throw yex;
		} finally {
			if (oCtx != null)
				oCtx.close();
		}

	}
	
	private void createTraceableComponentsXMLForUserTracing(YFSContext oCtx,
			YFCElement root) {

		// Emits a single UserTracing component whose Name is this array's only entry.
		String option[] = {""};
		for (int i = 0; i < option.length; ++i) {
			YFCElement elem = root.createChild("TraceableComponent");
			elem.setAttribute("Type", "UserTracing");
			elem.setAttribute("Name", option[i]);
		}

	}

	private void createTraceableComponentsXMLForTransactionTracing(YFSContext oCtx, YFCElement root) {
		String option[] = {"TransactionTracing"};
		for (int i = 0; i < option.length; ++i) {
			YFCElement elem = root.createChild("TraceableComponent");
			elem.setAttribute("Type", "TransactionTracing");
			elem.setAttribute("Name", option[i]);
		}
	}

	private void createTraceableComponentsXMLForHealthMonitor(YFSContext oCtx, YFCElement root)
	{
		// Eight fixed names, each emitted as a HealthMonitor component in this order.
		String option[] = {
                "All",
                "APIMonitor",
                "AppServerMonitor",
                "AgentMonitor",
                "HeartbeatMonitor",
                "JMSMonitor",
                "JNDICleanup",
                "HealthMonitorPurge"
            };

		for (int i = 0; i < option.length; ++i) {
			YFCElement elem = root.createChild("TraceableComponent");
			elem.setAttribute("Type", "HealthMonitor");
			elem.setAttribute("Name",option[i]);
		}
	}

	/**
	 * Adds two fixed components, JSP and Servlets; only the YANTRACONSOLE type reaches this
	 * builder.
	 */
	private void createTraceableComponentsXMLForYantraConsole(YFSContext oCtx,
			YFCElement root) {
		// Add JSP 
		YFCElement aElm = root.createChild("TraceableComponent");
		aElm.setAttribute("Type", "YantraConsole");
		aElm.setAttribute("Name", "JSP");
		
		// Add Servlets
		aElm = root.createChild("TraceableComponent");
		aElm.setAttribute("Type", "YantraConsole");
		aElm.setAttribute("Name", "Servlets");
	
	}
	
	/**
	 * Shared by all instances; names keep their registration order and are emitted after the
	 * WUFAll entry.
	 */
	private static List<String> traceableComponentsForWUFConsole = new ArrayList<String>();
	
	/**
	 * Registers an additional traceable component for the WUF Console.
	 * Names that are already registered are not added again.
	 */
	public static void addTraceableComponentsForWUFConsole(String name){
		// Null or void names are rejected with a YFCException; a duplicate is only logged at debug
		// level and leaves the list unchanged.
		if(YFCCommon.isVoid(name)){
			throw new YFCException("Cannot add traceable component for empty or null string for WUF Console");
		}
		if(traceableComponentsForWUFConsole.contains(name)){
			if(cat.isDebugEnabled()){
				cat.debug("Traceable component \""+name+"\" already exists for WUF Console. Hence not adding it again.");
			}
		}else{
			traceableComponentsForWUFConsole.add(name);
		}
	}
	
	private void createTraceableComponentsXMLForWUFConsole(YFSContext oCtx,
			YFCElement root) {
		YFCElement pltElm= root.createChild("TraceableComponent");
		pltElm.setAttribute("Type", "WUFConsole");
		pltElm.setAttribute("Name", "WUFAll"); 
		
		for (int i = 0; i < traceableComponentsForWUFConsole.size(); i++) {
			YFCElement otherElm= root.createChild("TraceableComponent");
			otherElm.setAttribute("Type", "WUFConsole");
			otherElm.setAttribute("Name", traceableComponentsForWUFConsole.get(i)); 
		}
		
	}
	
	/**
	 * Follows the same rules as the WUF Console registry; its names are emitted after the
	 * ActivityTrackingAll entry.
	 */
	private static List<String> traceableComponentsForActivityTracking= new ArrayList<String>();
	
	/**
	 * Registers an additional traceable component for Activity Tracking.
	 * Names that are already registered are not added again.
	 */
	public static void addTraceableComponentsForActivityTracking(String name){
		if(YFCCommon.isVoid(name)){
			throw new YFCException("Cannot add traceable component for empty or null string for Activity Tracking");
		}
		if(traceableComponentsForActivityTracking.contains(name)){
			if(cat.isDebugEnabled()){
				cat.debug("Traceable component \""+name+"\" already exists for Activity Tracking. Hence not adding it again.");
			}
		}else{
			traceableComponentsForActivityTracking.add(name);
		}
	}
	
	private void createTraceableComponentsXMLForActivityTracking(YFSContext oCtx,
			YFCElement root) {
		YFCElement pltElm= root.createChild("TraceableComponent");
		pltElm.setAttribute("Type", "ActivityTracking");
		pltElm.setAttribute("Name", "ActivityTrackingAll"); 
		
		for (int i = 0; i < traceableComponentsForActivityTracking.size(); i++) {
			YFCElement otherElm= root.createChild("TraceableComponent");
			otherElm.setAttribute("Type", "ActivityTracking");
			otherElm.setAttribute("Name", traceableComponentsForActivityTracking.get(i)); 
		}
		
	}

	private void createTraceableComponentsXMLForCallOut(YFSContext oCtx,
			YFCElement root) {

		List oList = null;
		PLTQueryBuilder pltQueryBuilder = null;

		pltQueryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilderWithoutWhere();
		// With no where clause and Integer.MAX_VALUE as the row limit, every callout row is
		// listed, ordered by name.
		pltQueryBuilder.appendOrderBy(" ORDER BY CALLOUT_NAME");

		oList = PLT_CallOutDBHome.getInstance().listWithWhere(oCtx,
				pltQueryBuilder, Integer.MAX_VALUE);

		for (int i = 0; i < oList.size(); i++) {
			PLT_CallOut callOut = (PLT_CallOut) oList.get(i);

			YFCElement aElm = root.createChild("TraceableComponent");
			aElm.setAttribute("Type", "CALLOUT");
			aElm.setAttribute("Name", callOut.getCallOut_Name());
		}
	}

	private void createTraceableComponentsXMLForAgents(YFSContext oCtx,
			YFCElement root) {
		List oList = null;
		PLTQueryBuilder pltQueryBuilder = null;

		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		// Flows of type 01 are reported with component type AGENT; the flows builder reads the
		// same table for type 00 and reports those as FLOW.
		pltQueryBuilder.appendString("FLOW_TYPE", "=", "01");
		pltQueryBuilder.appendOrderBy(" ORDER BY FLOW_NAME");

		oList = YFS_FlowDBHome.getInstance().listWithWhere(oCtx,
				pltQueryBuilder, Integer.MAX_VALUE);

		for (int i = 0; i < oList.size(); i++) {
			YFS_Flow of = (YFS_Flow) oList.get(i);

			YFCElement aElm = root.createChild("TraceableComponent");
			aElm.setAttribute("Type", "AGENT");
			aElm.setAttribute("Name", of.getFlowName());
		}
	}

	private void createTraceableComponentsXMLForFlows(YFSContext oCtx,
			YFCElement root) {
		List oList = null;
		PLTQueryBuilder pltQueryBuilder = null;

		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();

		pltQueryBuilder.appendString("FLOW_TYPE", "=", "00");
		pltQueryBuilder.appendOrderBy(" ORDER BY FLOW_NAME");
		
		oList = YFS_FlowDBHome.getInstance().listWithWhere(oCtx,
				pltQueryBuilder, Integer.MAX_VALUE);

		for (int i = 0; i < oList.size(); i++) {
			YFS_Flow of = (YFS_Flow) oList.get(i);

			YFCElement aElm = root.createChild("TraceableComponent");
			aElm.setAttribute("Type", "FLOW");
			aElm.setAttribute("Name", of.getFlowName());
		}

	}

	private void createTraceableComponentsXMLForUE(YFSContext oCtx,
			YFCElement root) {

		List oList = null;
		PLTQueryBuilder pltQueryBuilder = null;

		pltQueryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilderWithoutWhere();
		// Lists every user exit, ordered by USER_EXIT_NAME, and emits each one with type UE.
		pltQueryBuilder.appendOrderBy(" ORDER BY USER_EXIT_NAME");
		
		

		oList = YFS_User_ExitDBHome.getInstance().listWithWhere(oCtx,
				pltQueryBuilder, Integer.MAX_VALUE);

		for (int i = 0; i < oList.size(); i++) {
			YFS_User_Exit oUe = (YFS_User_Exit) oList.get(i);

			YFCElement aElm = root.createChild("TraceableComponent");
			aElm.setAttribute("Type", "UE");
			aElm.setAttribute("Name", oUe.getUser_Exit_Name());
		}
	}

	private void createTraceableComponentsXMLForAPI(YFSContext oCtx,
			YFCElement root) {

		String type = "API";
		// These method names are never listed as traceable APIs.
		Set ignoreSet = new HashSet(Arrays.asList(new String[] { "invoke",
				"executeFlow", "createEnvironment", "releaseEnvironment" }));
		Set oSet = new HashSet();

		cat.debug("in createTraceableComponentsXMLForAPI method>>>>>>>>>");

		Class oYIFApi = YIFApi.class;
		
		java.lang.reflect.Method[] oMth = oYIFApi.getMethods();

		// Collecting the names into a set lists overloaded methods only once.
		for (int i = 0; i < oMth.length; i++) {
			Method omt = oMth[i];
			oSet.add(omt.getName());
		}

		for (Iterator i = oSet.iterator(); i.hasNext();) {
			String name = (String) i.next();
			if (!ignoreSet.contains(name)) {
				YFCElement aElm = root.createChild("TraceableComponent");
				aElm.setAttribute("Type", type);
				aElm.setAttribute("Name", name);
			}

		}
		// HashSet order is unspecified, so the children are sorted by Name afterwards. The call is
		// made on the shared root, so in the combined case it also covers the UE components added
		// before the API ones.
		root.sortChildren(new String[] { "Name" });
	}
	
	
	private void createTraceableComponentsXMLForBP(YFSContext oCtx, YFCElement root) {
		
		String type = "BP";
		// Emits one BP component per name returned by BPTraceHelper.getBPList, in that order.
		String[] bpname = BPTraceHelper.getBPList();
		for ( int i = 0; i< bpname.length; ++i) {
			YFCElement aElm = root.createChild("TraceableComponent");
			aElm.setAttribute("Type", type);
			aElm.setAttribute("Name", bpname[i]);		
		}
	
	}

	/**
	 * Gets the status.
	 * 
	 * @return the status
	 */
	public boolean getStatus() {
		return active;
	}
	
	/**
	 * Sets the status.
	 * 
	 * @param aStatus the new status
	 */
	public void setStatus(boolean aStatus){
		// false makes getServerDetails report Suspended instead of Active.
		active = aStatus;
	}
		
}
