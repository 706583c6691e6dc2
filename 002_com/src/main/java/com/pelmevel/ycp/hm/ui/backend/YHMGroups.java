/*
 * Reads and writes health-monitor group and threshold rows, and renders them as XML.
 * getHMGroupsByType loads every group row, getGroupsByType buckets the rows by group name and type
 * into GroupHolder objects, and getOutXML turns each holder into a Groups element. getOutXML then
 * appends an UNGROUPED entry whose components come from SQL against the flow tables, the API
 * repository and the BP list. modifyGroups deletes an old group (JMS thresholds first) or checks
 * that a new name is free, then inserts one row per component through createGroup, while
 * updateHMThreshold inserts or updates a single threshold row. The instance field _apiList is
 * filled by getGroupsByType and read by getUnGroupedAPIXML, so the grouped pass must run before
 * the ungrouped one, as it does inside getOutXML.
 */
package com.pelmevel.ycp.hm.ui.backend;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.api.DefaultApiRepository;
import com.pelmevel.shared.dbclasses.YFS_HMGroupsDBHome;
import com.pelmevel.shared.dbclasses.YFS_HMThresholdsDBHome;
import com.pelmevel.shared.dbi.YFS_HMGroups;
import com.pelmevel.shared.dbi.YFS_HMThresholds;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.sys.admin.BPTraceHelper;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YHMGroups
{
    /**
     * Request attributes read by modifyGroups: a non-void OldName names a group whose rows are
     * deleted, and a non-void NewName names the group whose rows are inserted.
     */
    private static String OLD_NAME               = "OldName";
    private static String NEW_NAME               = "NewName";
    /**
     * Type codes stored in the TYPE column of the group and threshold tables. API, SERVICE and BP
     * rows are all shown under one Group element of type API and told apart by the IsService and
     * IsBP flags.
     */
    private static String YHM_AGENT              = "AGENT";
    private static String YHM_APP_SERVER         = "APPSERVER";
    private static String YHM_API                = "API";
    private static String YHM_SERVICE            = "SERVICE";
    private static String YHM_BP                 = "BP";
    private static String YHM_JMS                = "JMS";
    private static String YHM_INTEGRATION        = "INTEGRATION";
    private static String YHM_UNGROUPED          = "UNGROUPED";
    /**
     * Element and attribute names shared by the input documents and the documents built here.
     */
    private static String YHM_NAME               = "Name";
    private static String YHM_TYPE               = "Type";
    private static String YHM_COMPONENT          = "Component";
    private static String YHM_THRESHOLD          = "Threshold";
    private static String YHM_GROUP              = "Group";
    private static String YHM_GROUPS             = "Groups";
    private static String YHM_GROUP_LIST         = "GroupList";
    private static String YHM_IS_SERVICE         = "IsService";
    private static String YHM_IS_BP              = "IsBP";
    private static String YHM_PROPERTIES         = "Properties";

    private static String YHM_JMS_TYPE = "JMSType";
    private static String YHM_Q_NAME = "QName";
    private static String YHM_Q_MANAGER_NAME = "QueueManagerName";
    /**
     * Component names of every API-type group row seen by the latest getGroupsByType call on this
     * instance, across all groups. getUnGroupedAPIXML reads it to leave grouped APIs out of the
     * ungrouped list.
     */
    private List _apiList = new ArrayList();

    private static YFCLogCategory cat = YFCLogCategory.instance(YHMGroups.class);
    
    /**
     * Upserts the threshold row keyed by component name and type. Name and type must be non-void
     * and the threshold non-zero, or YHM0004, YHM0005 or YHM0006 is thrown. The input document is
     * returned as it came in.
     */
    public YFCDocument updateHMThreshold(YFSContext ctx, YFCDocument inDoc)
    {
        if(YFCLogUtil.isVerboseEnabled()) {
            cat.verbose("inDoc is: " + inDoc.getString());
        }
        YFCElement inElem = inDoc.getDocumentElement();
        String name = inElem.getAttribute(YHM_NAME); 
        
        if(YFCCommon.isVoid(name)){
            throw new YFCException("YHM0004");
        }
        String type = inElem.getAttribute(YHM_TYPE); 
        
        if(YFCCommon.isVoid(type)){
            throw new YFCException("YHM0005");
        }
        // A missing Threshold attribute defaults to 0.00, so the check below rejects it just like
        // an explicit zero; negative values pass.
        double threshold = inElem.getDoubleAttribute(YHM_THRESHOLD, 0.00);
        
        if(threshold == 0.00){
            throw new YFCException("YHM0006");
        }
        YFS_HMThresholds thresholds = null;
        PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        pltQryBuilder.appendString("COMPONENT_NAME", "=", name);
        pltQryBuilder.appendAND();
        pltQryBuilder.appendString("TYPE", "=", type);
        // One matching row or null; null means no threshold exists yet for this name and type
        // pair.
        thresholds = YFS_HMThresholdsDBHome.getInstance().selectWithWhere(ctx, pltQryBuilder);
        if(thresholds == null)
        {
            cat.debug("Creating a threshold for: " + name + " of type: " + type);
            // A new row gets only name, type and threshold, with no AdditionalInfo, so the JMS
            // rewrite below runs only for rows that already exist.
            thresholds = YFS_HMThresholds.newInstance();
            thresholds.setComponentName(name);
            thresholds.setType(type);
            thresholds.setThreshold(threshold);
            YFS_HMThresholdsDBHome.getInstance().insert(ctx, thresholds);
        }
        else
        {

            cat.debug("Updating threshold for: " + name + " of type: " + type);
            // JMS rows also keep the threshold inside their AdditionalInfo XML, the Properties
            // element that createGroup saves and getOutXML imports, so that copy is rewritten too.
            // The cast to long drops the fraction: 12.7 is written there as 12 while the column
            // gets 12.7.
            if(YHM_JMS.equals(type))
            {
                try{
                    String prop = thresholds.getAdditionalInfo();
                    YFCElement propElem = YFCDocument.parse(prop).getDocumentElement();
                    propElem.setAttribute(YHM_THRESHOLD, (long) threshold);
                    thresholds.setAdditionalInfo(propElem.getString());
                }catch(Exception e){
                    // A failure to parse or rewrite the stored XML is wrapped in YFCException
                    // before the row is updated.
                    throw new YFCException(e);
                }
            }
            thresholds.setThreshold(threshold);
            YFS_HMThresholdsDBHome.getInstance().update(ctx, thresholds);
        }
        
        return inDoc;
    }

    /**
     * The input document is not read. An empty where clause with Integer.MAX_VALUE as the limit
     * loads all group rows, which are bucketed and then rendered together with the ungrouped
     * section.
     */
    public YFCDocument getHMGroupsByType(YFSContext ctx, YFCDocument inDoc)
    {
        List grps = YFS_HMGroupsDBHome.getInstance().listWithWhere(ctx, "", Integer.MAX_VALUE);
        Map grpsMap =  getGroupsByType(grps);

        return getOutXML(ctx, grpsMap);
    }
    
    /**
     * Emits one Groups element per group name, in the map's iteration order, and inside it one
     * Group element per type whose list exists. createGroup later reads back the IsService and
     * IsBP flags written here to choose the stored type.
     */
    private YFCDocument getOutXML(YFSContext ctx, Map grpsMap)
    {
        YFCDocument outDoc = YFCDocument.createDocument(YHM_GROUP_LIST);
        YFCElement outElem = outDoc.getDocumentElement();
        Iterator it = grpsMap.keySet().iterator();
        while(it.hasNext()){
            String grpName = (String)it.next();
            YFCElement grpsElem = outElem.createChild(YHM_GROUPS);
            grpsElem.setAttribute(YHM_NAME, grpName);
            GroupHolder grpHolder = (GroupHolder) grpsMap.get(grpName);
            // A list is non-null only when at least one row of its type was seen, so the API Group
            // appears if any one of the three lists has members.
            if(grpHolder._apis != null || grpHolder._services != null || grpHolder._bps != null){
                YFCElement apiElem = grpsElem.createChild(YHM_GROUP);
                apiElem.setAttribute(YHM_TYPE, YHM_API);
                if(grpHolder._apis != null){
                    for(int i = 0; i < grpHolder._apis.size(); i++)
                    {
                        String compName = (String) grpHolder._apis.get(i);
                        YFCElement compElem = apiElem.createChild(YHM_COMPONENT);
                        compElem.setAttribute(YHM_NAME, compName);
                        compElem.setAttribute(YHM_IS_SERVICE, "N"); 
                        compElem.setAttribute(YHM_IS_BP, "N"); 
                    }
                }
                if(grpHolder._services != null){
                    for(int i = 0; i < grpHolder._services.size(); i++)
                    {
                        String compName = (String) grpHolder._services.get(i);
                        YFCElement compElem = apiElem.createChild(YHM_COMPONENT);
                        compElem.setAttribute(YHM_NAME, compName);
                        compElem.setAttribute(YHM_IS_SERVICE, "Y"); 
                        compElem.setAttribute(YHM_IS_BP, "N"); 
                    }
                }
                if(grpHolder._bps != null){
                    for(int i = 0; i < grpHolder._bps.size(); i++)
                    {
                        String compName = (String) grpHolder._bps.get(i);
                        YFCElement compElem = apiElem.createChild(YHM_COMPONENT);
                        compElem.setAttribute(YHM_NAME, compName);
                        compElem.setAttribute(YHM_IS_SERVICE, "N"); 
                        compElem.setAttribute(YHM_IS_BP, "Y"); 
                    }
                }
                // Sorting after all three lists are added merges APIs, services and BPs into a
                // single Name order.
                apiElem.sortChildren(new String[]{YHM_NAME});
            }
            if(grpHolder._agents != null){
                YFCElement agentElem = grpsElem.createChild(YHM_GROUP);
                agentElem.setAttribute(YHM_TYPE, YHM_AGENT);
                for(int i = 0; i < grpHolder._agents.size(); i++)
                {
                    String compName = (String) grpHolder._agents.get(i);
                    YFCElement compElem = agentElem.createChild(YHM_COMPONENT);
                    compElem.setAttribute(YHM_NAME, compName); 
                }
                agentElem.sortChildren(new String[]{YHM_NAME});
            }
            
            if(grpHolder._integrationServices != null){
                cat.debug("IntegrationServices size is: " + grpHolder._integrationServices.size());
                YFCElement intElem = grpsElem.createChild(YHM_GROUP);
                intElem.setAttribute(YHM_TYPE, YHM_INTEGRATION);
                for(int i = 0; i < grpHolder._integrationServices.size(); i++)
                {
                    String compName = (String) grpHolder._integrationServices.get(i);
                    YFCElement compElem = intElem.createChild(YHM_COMPONENT);
                    // stored as "<name>@<runtime id>"
                    int idx = compName.indexOf('@');
                    // The split is at the first '@': "OrderFlow@Sub1" gives Name "OrderFlow" and
                    // RuntimeID "Sub1", the same parts createGroup joined.
                    String name = compName.substring(0, idx);
                    String runtimeID = compName.substring(idx+1, compName.length());
                    compElem.setAttribute(YHM_NAME, name); 
                    compElem.setAttribute("RuntimeID", runtimeID); 
                }
                intElem.sortChildren(new String[]{YHM_NAME});
            }
            
            if(grpHolder._jms != null )
            {
                // Loaded for each group that has JMS members: all JMS threshold rows, keyed by
                // component name.
                Map jmsThresholdMap = getJMSThresholdMap(ctx);
                YFCElement jmsElem = grpsElem.createChild(YHM_GROUP);
                jmsElem.setAttribute(YHM_TYPE, YHM_JMS);
                for(int i = 0; i < grpHolder._jms.size(); i++)
                {
                    String compName = (String) grpHolder._jms.get(i);
                    YFCElement compElem = jmsElem.createChild(YHM_COMPONENT);
                    compElem.setAttribute(YHM_NAME, compName); 
                    // Every grouped JMS component needs a JMS threshold row, which createGroup
                    // inserts along with the group row. A missing one fails the whole request with
                    // YHM0007 naming the component.
                    YFS_HMThresholds t = (YFS_HMThresholds)jmsThresholdMap.get(compName);
                    if(t == null){
                        YFCException ex = new YFCException("YHM0007");
                        ex.setAttribute("ComponentName", compName);
                        throw ex;
                    }
                    String prop = t.getAdditionalInfo();
                    try{
                        // The stored AdditionalInfo is the Properties element saved by
                        // createGroup, so each JMS Component gets its Properties child back, with
                        // the threshold that updateHMThreshold keeps current.
                        compElem.importNode(YFCDocument.parse(prop).getDocumentElement());
                    }catch(Exception e){
                        throw new YFCException(e);
                    }
                    
                }
                jmsElem.sortChildren(new String[]{YHM_NAME});
            }
        }
        // The UNGROUPED entry is added last, after getGroupsByType has refilled _apiList for this
        // call.
        getUnGroupedXML(ctx, outDoc);
        return outDoc;
    }
    
    /**
     * Maps component name to its JMS threshold row; if two rows share a name, the one listed last
     * wins.
     */
    private Map getJMSThresholdMap(YFSContext ctx){
        
        Map outMap = new HashMap();
        PLTQueryBuilder pltQryBuilder = null;
        pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        pltQryBuilder.appendString("TYPE", "=", YHM_JMS);
        List l = YFS_HMThresholdsDBHome.getInstance().listWithWhere(ctx, pltQryBuilder, Integer.MAX_VALUE);
        Iterator it = l.iterator();
        while(it.hasNext()){
            YFS_HMThresholds t = (YFS_HMThresholds)it.next();
            outMap.put(t.getComponentName(), t);
        }
        return outMap;
    }
    
    /**
     * Adds a Groups element named UNGROUPED holding Group elements of type API, AGENT and
     * INTEGRATION, in that order, and no JMS group. Checked SQL exceptions from the helpers are
     * wrapped in YFCException.
     */
    private void getUnGroupedXML(YFSContext ctx, YFCDocument inDoc)
    {
        try{
            YFCElement unGroupElem = inDoc.getDocumentElement().createChild(YHM_GROUPS);
            unGroupElem.setAttribute(YHM_NAME, YHM_UNGROUPED);
            getUnGroupedAPIXML(ctx, unGroupElem);
            getUnGroupedAgentXML(ctx, unGroupElem);
            getUnGroupedIntegrationServiceXML(ctx, unGroupElem);
        }catch(Exception e){
            throw new YFCException(e);
        }
    }
    
    public void getUnGroupedIntegrationServiceXML(YFSContext ctx, YFCElement unGroupElem) throws Exception
    {
        // String concatenation in SQL differs between databases, so the database type behind
        // YFS_HM_GROUPS selects the expression. Any type not listed fails with YHM0008, which
        // carries the numeric type.
        int dbType = ctx.getDBType("YFS_HM_GROUPS");
        String compName = "";
        // builds "<flow name>@<sub flow name>" in the dialect of the database type
        if(dbType == YFCDatabaseTypes.DB2 || dbType == YFCDatabaseTypes.DB2_ISERIES)
        {
            compName = " concat(flow_name, concat('@', sub_flow_name)) ";
        }
        else
        if(dbType == YFCDatabaseTypes.ORACLE)
        {
            compName = " flow_name || '@' || sub_flow_name";
        }
        else
        if(dbType == YFCDatabaseTypes.SQL_SERVER)
        {
            // Values are right-trimmed here, and on INFORMIX fully trimmed, so padded columns still
            // compare equal to the stored component names.
            compName = " rtrim(flow_name) + '@' + rtrim(sub_flow_name) ";
        }
        else
        if(dbType == YFCDatabaseTypes.MYSQL)
        {
            compName = " CONCAT(FLOW_NAME, '@', SUB_FLOW_NAME) ";
        }
        else
        if(dbType == YFCDatabaseTypes.INFORMIX){
            compName = "concat(TRIM(flow_name),concat('@',TRIM(sub_flow_name)))";
        }
        else
        {
            YFCException ex = new YFCException("YHM0008");
            String dbTypeStr = new Integer(dbType).toString();
            ex.setAttribute("DatabaseType", dbTypeStr);
            throw ex;
        }
        
        // Lists sub flows of FLOW_TYPE '00' flows. It leaves out sub flow names starting with YIF
        // and any flow@subflow pair already stored as an INTEGRATION component name, which is the
        // Name@RuntimeID form that createGroup writes.
        String sql = "SELECT SUB_FLOW_NAME, FLOW_NAME FROM YFS_SUB_FLOW sf, YFS_FLOW f WHERE FLOW_TYPE = '00' AND sf.FLOW_KEY = f.FLOW_KEY AND sf.SUB_FLOW_NAME NOT LIKE 'YIF%'  AND " + 
                     compName + " NOT IN (" + 
                     "SELECT COMPONENT_NAME " +  
                     " FROM YFS_HM_GROUPS where TYPE='INTEGRATION')";
        
        cat.sqldebug(sql);
        Statement stmt = null;
        ResultSet rs = null;
        
        try{
            stmt = ctx.getConnectionForTable("YFS_FLOW").createStatement();
            rs = stmt.executeQuery(sql);
            // The INTEGRATION Group is created even when the query returns no rows.
            YFCElement intServiceGroupElem = unGroupElem.createChild(YHM_GROUP);
            intServiceGroupElem.setAttribute(YHM_TYPE, YHM_INTEGRATION);
            while(rs.next())
            {
                // Column 2 is FLOW_NAME and column 1 is SUB_FLOW_NAME, following the select order.
                String serviceName = rs.getString(2);
                String runtimeID = rs.getString(1);
                YFCElement compElem = intServiceGroupElem.createChild(YHM_COMPONENT);
                compElem.setAttribute(YHM_NAME, serviceName);
                compElem.setAttribute("RuntimeID", runtimeID);
            }
            intServiceGroupElem.sortChildren(new String[]{YHM_NAME});
        }finally{
            if(rs != null)rs.close();
            if(stmt != null)stmt.close();
        }
    }
    
    /**
     * Lists flows of FLOW_TYPE '01' that are not already stored as AGENT components, then adds
     * HealthMonitor unless an AGENT row names it.
     */
    public void getUnGroupedAgentXML(YFSContext ctx, YFCElement unGroupElem) throws Exception
    {
        String sql = "select FLOW_NAME from YFS_FLOW where FLOW_TYPE = '01'  and FLOW_NAME NOT IN (SELECT COMPONENT_NAME  from YFS_HM_GROUPS where TYPE='AGENT')";
        cat.sqldebug(sql);
        Statement stmt = ctx.getConnectionForTable("YFS_FLOW").createStatement();
        ResultSet rs = stmt.executeQuery(sql);
        YFCElement agentGroupElem = unGroupElem.createChild(YHM_GROUP);
        agentGroupElem.setAttribute(YHM_TYPE, YHM_AGENT);
        while(rs.next())
        {
            String flowName = rs.getString(1);
            YFCElement compElem = agentGroupElem.createChild(YHM_COMPONENT);
            compElem.setAttribute(YHM_NAME, flowName);
        }
        rs.close();
                
        // HealthMonitor is offered as ungrouped whenever no AGENT group row names it, whatever
        // YFS_FLOW holds.
        sql = "select COMPONENT_NAME from YFS_HM_GROUPS where TYPE='AGENT' and COMPONENT_NAME='HealthMonitor'";
        cat.sqldebug(sql);
        // The same statement is reused, so the first result set is closed before the second query
        // runs.
        rs = stmt.executeQuery(sql);
        if(!rs.next())
        {
            YFCElement compElem = agentGroupElem.createChild(YHM_COMPONENT);
            compElem.setAttribute(YHM_NAME, "HealthMonitor");
        }
        rs.close();
        // Errors while closing the statement are ignored.
        try{stmt.close();}catch(Exception e){}

        agentGroupElem.sortChildren(new String[]{YHM_NAME});
    }
    
    
    /**
     * Fills the ungrouped API Group from three sources. These are outgoing FLOW_TYPE '00' flows
     * not grouped as SERVICE (IsService=Y), API names from DefaultApiRepository not found in
     * _apiList (both flags N), and BP names from BPTraceHelper not stored as BP components
     * (IsBP=Y).
     */
    public void getUnGroupedAPIXML(YFSContext ctx, YFCElement unGroupElem) throws Exception
    {
        String sql = 
                "select FLOW_NAME from YFS_FLOW where FLOW_TYPE = '00' and IS_OUT_GOING = 'Y' and FLOW_NAME NOT IN " +
                "(select COMPONENT_NAME  from YFS_HM_GROUPS where TYPE='SERVICE')";
        cat.sqldebug(sql);
        Statement stmt = ctx.getConnectionForTable("YFS_FLOW").createStatement();
        ResultSet rs = stmt.executeQuery(sql);
        YFCElement apiGroupElem = unGroupElem.createChild(YHM_GROUP);
        apiGroupElem.setAttribute(YHM_TYPE, YHM_API);
        while(rs.next())
        {
            String flowName = rs.getString(1);
            YFCElement compElem = apiGroupElem.createChild(YHM_COMPONENT);
            compElem.setAttribute(YHM_NAME, flowName);
            compElem.setAttribute(YHM_IS_SERVICE, "Y");
            compElem.setAttribute(YHM_IS_BP, "N");
        }
        
        // Grouped APIs are filtered through the in-memory _apiList rather than a query, so this
        // relies on getGroupsByType having run on this instance first. Otherwise the list is empty
        // and every repository API is listed.
        Map apiMap = DefaultApiRepository.getApiMap();
        Iterator apiIt = apiMap.keySet().iterator();
        while(apiIt.hasNext())
        {
            String apiName = (String)apiIt.next();
            if(!_apiList.contains(apiName)){
                YFCElement compElem = apiGroupElem.createChild(YHM_COMPONENT);
                compElem.setAttribute(YHM_NAME, apiName);
                compElem.setAttribute(YHM_IS_SERVICE, "N");
                compElem.setAttribute(YHM_IS_BP, "N");
            }
        }
        
        rs.close();
        
        // Grouped BP names are read into a set first, so the BP list below is filtered with hash
        // lookups.
        Set groupedBpSet = new HashSet();
        sql = "SELECT COMPONENT_NAME from YFS_HM_GROUPS where TYPE='BP'";
        cat.sqldebug(sql);
        rs = stmt.executeQuery(sql);
        while(rs.next())
        {
            groupedBpSet.add(rs.getString(1));
        }
        rs.close();
        
        String bpList[] = BPTraceHelper.getBPList();
        for(int i = 0; i < bpList.length; i++)
        {
            if(!groupedBpSet.contains(bpList[i])){
                YFCElement compElem = apiGroupElem.createChild(YHM_COMPONENT);
                compElem.setAttribute(YHM_NAME, bpList[i]);
                compElem.setAttribute(YHM_IS_SERVICE, "N");
                compElem.setAttribute(YHM_IS_BP, "Y");
            }
            
        }
        try{stmt.close();}catch(Exception e){}
        // Sorting merges services, APIs and BPs into a single Name order.
        apiGroupElem.sortChildren(new String[]{YHM_NAME});
    }

    /**
     * Buckets rows by group name, then by type into the matching GroupHolder list, creating the
     * holder and the list on first use so that null means no rows of that type. It also clears and
     * refills _apiList. Rows of an unknown type are logged and skipped, but their group still gets
     * a holder, which renders as a Groups element with no Group children.
     */
    private Map getGroupsByType(List grpList)
    {
        HashMap outMap = new HashMap();
        _apiList.clear();
        for(int i = 0; i < grpList.size(); i++)
        {
            YFS_HMGroups grp = (YFS_HMGroups) grpList.get(i);
            String grpName = grp.getGroupName();
            String type = grp.getType();
            cat.debug("Group Name is: " + grpName);
            GroupHolder grpHolder = (GroupHolder) outMap.get(grpName);
            if(grpHolder == null)
            {
                grpHolder = new GroupHolder();
                outMap.put(grpName, grpHolder);
            }
            if(YHM_API.equals(type))
            {
                // Both branches add the name to the group's list and to _apiList. Rows (G1,API,a),
                // (G2,API,b) and (G1,SERVICE,s) give G1 apis [a] and services [s], G2 apis [b],
                // and _apiList [a,b].
                if(grpHolder._apis == null)
                {
                    grpHolder._apis = new ArrayList();
                    grpHolder._apis.add(grp.getComponentName());
                    _apiList.add(grp.getComponentName());
                }
                else
                {
                    grpHolder._apis.add(grp.getComponentName());
                    _apiList.add(grp.getComponentName());
                }
            }
            else
            if(YHM_SERVICE.equals(type))
            {
                if(grpHolder._services == null)
                {
                    grpHolder._services = new ArrayList();
                    grpHolder._services.add(grp.getComponentName());
                }
                else
                {
                    grpHolder._services.add(grp.getComponentName());
                }
            }
            else if(YHM_BP.equals(type))
            {
                if(grpHolder._bps == null)
                {
                    grpHolder._bps = new ArrayList();
                }
                grpHolder._bps.add(grp.getComponentName());
            }
            else if(YHM_AGENT.equals(type))
            {
                if(grpHolder._agents == null)
                {
                    grpHolder._agents = new ArrayList();
                    grpHolder._agents.add(grp.getComponentName());
                }
                else
                {
                    grpHolder._agents.add(grp.getComponentName());
                }
            }
            else if(YHM_INTEGRATION.equals(type))
            {
                if(grpHolder._integrationServices == null)
                {
                    grpHolder._integrationServices = new ArrayList();
                    grpHolder._integrationServices.add(grp.getComponentName());
                }
                else
                {
                    grpHolder._integrationServices.add(grp.getComponentName());
                }
            }
            else if(YHM_JMS.equals(type))
            {
                if(grpHolder._jms == null)
                {
                    grpHolder._jms = new ArrayList();
                    grpHolder._jms.add(grp.getComponentName());
                }
                else
                {
                    grpHolder._jms.add(grp.getComponentName());
                }
            }
            else
            {
                // The unknown type is passed as the message parameter, and the holder created
                // above for this group stays in the map.
                cat.error(G11N.getString("resources/afc", "illegal type: {1}", new String[]{type}));
            }
        }
        
        return outMap;
    }
    
    
    /**
     * One list of component names per type for a single group. A list stays null until a row of
     * its type arrives, and getOutXML emits a Group only for non-null lists.
     */
    public static class GroupHolder
    {
        public List _apis;
        public List _agents;
        public List _integrationServices;
        public List _jms;
        public List _services;
        public List _bps;
    }
    
    /**
     * Handles create, rename and delete in one call. OldName alone deletes that group, OldName
     * with NewName replaces the old rows with new ones, and NewName alone creates a group after
     * checking that the name is unused. If both are void, YHM0003 is thrown.
     */
    public YFCDocument modifyGroups(YFSContext ctx, YFCDocument inDoc)
    {
        YFCElement inElem = inDoc.getDocumentElement();
        
        String oldName = inElem.getAttribute(OLD_NAME, "");
        String newName = inElem.getAttribute(NEW_NAME, "");
        
        if(YFCCommon.isVoid(newName) && YFCCommon.isVoid(oldName))
        {
            throw new YFCException("YHM0003");
        }
        
        // On this path NewName is not checked for uniqueness, so renaming a group to its own name
        // simply replaces its rows.
        if(!YFCCommon.isVoid(oldName))
        {
            deleteGroup(ctx, inElem);
        }
        else
        {
            //new group, make sure there is no existing one with same name
            PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
            pltQryBuilder.appendString("GROUP_NAME", "=", newName);
            YFS_HMGroups g = YFS_HMGroupsDBHome.getInstance().selectWithWhere(ctx, pltQryBuilder);
            if(g != null)
            {
                YFCException ex = new YFCException("YCP0236_70SP3");
                ex.setAttribute("GroupName", newName);
                throw ex;
            }
        }

        // With only OldName given, the call is a pure delete and nothing is inserted.
        if(YFCCommon.isVoid(newName))
        {
            return inDoc;
        }
        
        // Each child is a Group element and needs a Type, or YHM0002 is thrown, even after earlier
        // Groups in this loop were inserted. Groups without children are skipped, but at least one
        // must have components, or YHM0001 is thrown.
        Iterator it = inElem.getChildren();
        boolean hasComp = false;
        while(it.hasNext())
        {
            YFCElement grpElem = (YFCElement) it.next();
            String type = grpElem.getAttribute(YHM_TYPE);
            if(YFCCommon.isVoid(type))
            {
                throw new YFCException("YHM0002");
            }
            if(grpElem.hasChildNodes())
            {
                hasComp = true;
                createGroup(ctx, grpElem, newName);
            }
        }
        
        if (!hasComp) 
        {
            YFCException ex = new YFCException("YHM0001");
            ex.setAttribute("GroupName", newName);
            throw ex;
        }
        return inDoc;
    }
    
    /**
     * Deletes every group row named by OldName and wraps any failure in YFCException. JMS
     * thresholds go first because they are found through the group's JMS rows, which are gone once
     * the group rows are deleted.
     */
    public void deleteGroup(YFSContext ctx, YFCElement inElem)
    {
        try
        {
            deleteJMSThresholds(ctx, inElem);
            PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
            pltQryBuilder.appendString("GROUP_NAME", "=", inElem.getAttribute("OldName"));

            List l = YFS_HMGroupsDBHome.getInstance().listWithWhere(ctx, pltQryBuilder, Integer.MAX_VALUE);
            Iterator it = l.iterator();
            while(it.hasNext())
            {
                YFS_HMGroups g = (YFS_HMGroups) it.next();
                YFS_HMGroupsDBHome.getInstance().delete(ctx, g);
            }
        }
        catch(Exception e)
        {
            throw new YFCException(e);
        }
    }
    
    /**
     * For each JMS row of the OldName group, deletes the threshold row with the same component
     * name and type JMS, if there is one. Thresholds are keyed by component name and type only,
     * not by group.
     */
    private void deleteJMSThresholds(YFSContext ctx, YFCElement inElem)
    {
        PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        pltQryBuilder.appendString("GROUP_NAME", "=", inElem.getAttribute("OldName"));
        pltQryBuilder.appendAND();
        pltQryBuilder.appendString("TYPE", "=", "JMS");
        List grpList = YFS_HMGroupsDBHome.getInstance().listWithWhere(ctx, pltQryBuilder, Integer.MAX_VALUE);
        
        Iterator it = grpList.iterator();
        while(it.hasNext())
        {
            YFS_HMGroups g = (YFS_HMGroups) it.next();
            String compName = g.getComponentName();
            PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
            pltQueryBuilder.appendString("COMPONENT_NAME", "=", compName);
            pltQueryBuilder.appendAND();
            pltQueryBuilder.appendString("TYPE", "=", "JMS");
            YFS_HMThresholds t = YFS_HMThresholdsDBHome.getInstance().selectWithWhere(ctx, pltQueryBuilder);
            if(t != null)
            {
                YFS_HMThresholdsDBHome.getInstance().delete(ctx, t);
            }
        }
    }
    
    /**
     * Inserts one group row under the given group name for each Component child. In an API Group,
     * IsService is tested before IsBP, giving SERVICE, then BP, and otherwise the row keeps type
     * API. INTEGRATION names are stored as Name@RuntimeID, and JMS components also get a threshold
     * row.
     */
    public void createGroup(YFSContext ctx, YFCElement grpElem, String name)
    {
        String type = grpElem.getAttribute(YHM_TYPE);
        Iterator it = grpElem.getChildren();
        while(it.hasNext())
        {
            YFCElement compElem = (YFCElement) it.next();
            YFS_HMGroups grps = YFS_HMGroups.newInstance(ctx);
            // A Component with both IsService=Y and IsBP=Y is stored as SERVICE, because that test
            // comes first.
            if(YHM_API.equals(type) && compElem.getBooleanAttribute(YHM_IS_SERVICE))
            {
                grps.setType(YHM_SERVICE);
                grps.setComponentName(compElem.getAttribute(YHM_NAME));
            }
            else
            if(YHM_API.equals(type) && compElem.getBooleanAttribute(YHM_IS_BP))
            {
                grps.setType(YHM_BP);
                grps.setComponentName(compElem.getAttribute(YHM_NAME));
            }
            else
            if(YHM_INTEGRATION.equals(type))
            {
                grps.setType(type);
                // Name OrderFlow with RuntimeID Sub1 is stored as "OrderFlow@Sub1", the form that
                // getOutXML splits and the ungrouped integration query compares against.
                grps.setComponentName(compElem.getAttribute(YHM_NAME) + "@" + compElem.getAttribute("RuntimeID"));
            }
            else 
            if(YHM_JMS.equals(type))
            {
                // A JMS Component carries a Properties child holding Threshold. The whole element
                // is saved as AdditionalInfo, so getOutXML can import it and updateHMThreshold can
                // rewrite its Threshold.
                YFCElement propElem = compElem.getChildElement(YHM_PROPERTIES);
                YFS_HMThresholds hmThresholds = YFS_HMThresholds.newInstance(ctx);
                hmThresholds.setComponentName(compElem.getAttribute(YHM_NAME));
                hmThresholds.setType(YHM_JMS);
                hmThresholds.setThreshold(propElem.getDoubleAttribute(YHM_THRESHOLD));
                hmThresholds.setAdditionalInfo(propElem.getString());
                // The threshold row is inserted before the group row that refers to the same
                // component.
                hmThresholds.insert();
                grps.setType(type);
                grps.setComponentName(compElem.getAttribute(YHM_NAME));
            }
            else
            {
                // AGENT and any other type, and API components with neither flag set, keep the
                // Group's Type as given.
                grps.setType(type);
                grps.setComponentName(compElem.getAttribute(YHM_NAME));
            }
            grps.setGroupName(name);
            YFS_HMGroupsDBHome.getInstance().insert(ctx, grps);
        }
    }
}
