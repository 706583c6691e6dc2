/*
 * Starts agents from an API input document, either by one agent criteria id or by every stored
 * agent criteria that belongs to a transaction matching a base transaction and a process type.
 * triggerAgent validates the input, sets the context's transactional mode and hands off to
 * invokeAgents, which takes the CriteriaId path when that attribute is present and the transaction
 * path otherwise. On the transaction path, transaction records are first queried with the input
 * values used directly as keys; when none are found, the ids are resolved to keys through the base
 * transaction and base process type tables and the query is repeated. Each agent criteria of those
 * transactions is then compared with the name/value pairs parsed from CriteriaAttributes, and each
 * match is started through YCPAgentTrigger. One shared instance, built eagerly behind a private
 * constructor, serves every call and keeps no per-call state.
 */
package com.pelmevel.ycp.agent.server;

import com.ibm.sterling.G11N;
import com.pelmevel.shared.dbclasses.YFS_Agent_CriteriaDBHome;
import com.pelmevel.shared.dbclasses.YFS_Base_Process_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Base_TransactionDBHome;
import com.pelmevel.shared.dbclasses.YFS_TransactionDBHome;
import com.pelmevel.shared.dbi.YFS_Agent_Criteria;
import com.pelmevel.shared.dbi.YFS_Base_Process_Type;
import com.pelmevel.shared.dbi.YFS_Base_Transaction;
import com.pelmevel.shared.dbi.YFS_Transaction;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class YCPAgentHelper {
	
    private static YFCLogCategory cat = YFCLogCategory.instance( YCPAgentHelper.class );
    /**
     * Created at class load; because the constructor is private, this is the only instance, and
     * getAgentHelper returns it.
     */
    public static final YCPAgentHelper agentHelper = new YCPAgentHelper();

    private YCPAgentHelper(){}
    
    public static YCPAgentHelper getAgentHelper(){
        return agentHelper;
    }
    
    /**
     * Any validation, lookup or trigger failure surfaces as a YFCException, so a caller sees
     * either every selected agent triggered in turn or an exception.
     */
    public void triggerAgent( YFSContext ctx, YFCDocument inDoc){

        validateInput(inDoc);
        YFCDBContext dbContext = ctx;
        
        // The attribute defaults to "Y" when absent, and transactional mode is switched on only
        // when the value is exactly "Y"; "N", or any other value, turns it off.
        String commitOnParent = "Y"; 
        if( inDoc.getDocumentElement().hasAttribute("CommitOnParent") )
            commitOnParent = inDoc.getDocumentElement().getAttribute("CommitOnParent");
        
        ctx.setTransactional( "Y".equals(commitOnParent) );
        invokeAgents( inDoc, ctx,commitOnParent.toUpperCase() );

    }

    /**
     * Input rules: the root needs CriteriaId, or both BaseTransactionId and ProcessType; for
     * example, a root with only BaseTransactionId fails with YCP0327, and CriteriaId="" fails with
     * YCP0328. A void document is not checked at all.
     */
    private void validateInput( YFCDocument inDoc ){
        boolean isCriteriaBased = false;
        
        if(!YFCCommon.isVoid(inDoc)){
            YFCElement root = inDoc.getDocumentElement();
            
            if( !root.hasAttribute("CriteriaId") && ( !(root.hasAttribute("BaseTransactionId")) || !(root.hasAttribute("ProcessType")))){
                throw new YFCException( "YCP0327","Either CriteriaId or both BaseTransactionId and ProcessType should be passed.");
            }
            if( root.hasAttribute("CriteriaId") && YFCCommon.isVoid(root.getAttribute("CriteriaId"))){
                throw new YFCException( "YCP0328","CriteriaId cannot be blank.");
            }
            isCriteriaBased = true;
            if( !isCriteriaBased ){
                if( YFCCommon.isVoid(root.getAttribute("BaseTransactionId")) )
                    throw new YFCException("YCP0329","BaseTransactionId cannot be blank.");
                if( YFCCommon.isVoid(root.getAttribute("ProcessType")) )
                    throw new YFCException("YCP0330","ProcessType cannot be blank.");
            }
        }
        
    }
    
    /**
     * Reads the single criteria row whose AGENT_CRITERIA_ID equals the given id and throws YCP0331
     * when there is none, so an unknown id fails before any trigger is built.
     */
    private void validateCriteriaId(String criteriaId, YFCDBContext dbContext){
        PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        pltQryBuilder.appendString("AGENT_CRITERIA_ID", "=", criteriaId);

        cat.sqldebug("Sql where caluse is " + pltQryBuilder.getReadableWhereClause());
        YFS_Agent_Criteria agentCriteriaObj = YFS_Agent_CriteriaDBHome.getInstance().selectWithWhere(dbContext, pltQryBuilder);
        
        if (YFCCommon.isVoid(agentCriteriaObj)) {
            throw new YFCException("YCP0331","CriteriaId not found in database.");
        }
        
    }
    
    private void invokeAgents( YFCDocument inDoc, YFSContext ctx, String commitOnParent){
        
        YFCDBContext dbContext = ctx;
        
        YFCElement root = inDoc.getDocumentElement();
        // CriteriaId takes precedence: when it is present, BaseTransactionId and ProcessType are
        // ignored even if they were also passed.
        if( root.hasAttribute("CriteriaId")){
            String criteriaId = root.getAttribute("CriteriaId");
            cat.debug("Input has criteriaId.Triggering the agents using the criteria "+ criteriaId);
            
            validateCriteriaId( criteriaId, dbContext);
            // The child read here is "CriteriaAttributes". parseCriteria reads
            // "CriteriaAttributes" too, so both paths take the same element name.
            startAgent( ctx, criteriaId, root.getChildElement("CriteriaAttributes"));
        }else{
            cat.debug("Input XML has BaseTransactionId ="+ root.getAttribute("BaseTransactionId") + " and ProcessType ="+root.getAttribute("ProcessType"));
            String processTypeKey = root.getAttribute("ProcessType");
            String baseTransKey = root.getAttribute("BaseTransactionId");
            cat.debug("The BaseTransactionKey= "+ baseTransKey + " and ProcessTypeKey=" +processTypeKey);
            
            // First attempt: the input ProcessType and BaseTransactionId are used as the key
            // columns themselves.
            PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
            pltQryBuilder.appendString("PROCESS_TYPE_KEY", "=", processTypeKey);
            pltQryBuilder.appendAND().appendString("BASE_TRANSACTION_KEY", "=",baseTransKey);
            List txObjList = (List) YFS_TransactionDBHome.getInstance().listWithWhere(dbContext, pltQryBuilder, Integer.MAX_VALUE);
            // Fallback: the ids are resolved to keys. Both helpers throw when their id is unknown
            // (YCP0333, YCP0332), so an unknown id fails here rather than yielding an empty second
            // query.
            if(txObjList == null || txObjList.size() == 0){
                cat.debug("Fetching the base_transaction_key from the yfs_base_transaction table and processTypeKey from base_process_type table.");
                baseTransKey = getBaseTxKey(root.getAttribute("BaseTransactionId"), dbContext);
                processTypeKey = getProcessTypeKey(root.getAttribute("ProcessType"),dbContext);
                cat.debug("The BaseTransactionKey= "+ baseTransKey + " and ProcessTypeKey=" +processTypeKey);
                pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
                pltQryBuilder.appendString("PROCESS_TYPE_KEY", "=", processTypeKey);
                pltQryBuilder.appendAND().appendString("BASE_TRANSACTION_KEY", "=",baseTransKey);
                txObjList = (List) YFS_TransactionDBHome.getInstance().listWithWhere(dbContext, pltQryBuilder, Integer.MAX_VALUE);
            }

            // No transaction after both attempts is an error; zero matching criteria further down,
            // in contrast, triggers nothing and returns normally.
            if(txObjList == null || txObjList.size() == 0){
                throw new YFCException("YCP0334","No transaction records found satisfying the input criteria.");
            }
            
            HashMap criteriaMap = parseCriteria(root);
            ArrayList matchedList = getMatchedAgentCriteria(txObjList,criteriaMap, dbContext);

            int size = matchedList != null?matchedList.size():0;
            cat.debug("The matched criteria size is "+size);
            
            String criteriaId;
            // Criteria are started in list order. startAgent rethrows on failure, so one failing
            // agent stops the loop and the criteria after it are not triggered.
            for(int i=0;i<size;i++){
                criteriaId = ((YFS_Agent_Criteria)matchedList.get(i)).getAgent_Criteria_Id();
                this.startAgent( ctx, criteriaId );
                cat.debug("Triggered agent with criteriaId ="+criteriaId);
            }
        }
    }
    
    /**
     * Used on the transaction path, where no input attributes are passed to the trigger. Any
     * exception is logged and rethrown wrapped in a YFCException so that the failure reaches the
     * API caller.
     */
    private void startAgent(YFSContext ctx, String criteria){
        
        try {
            cat.debug("Triggerring agent with criteriaId ="+criteria);
            YCPAgentTrigger agentTrigger = new YCPAgentTrigger(criteria);
            agentTrigger.triggerAgentFromApi(ctx);
        } catch (Exception e) {
            cat.error(G11N.getString("resources/afc" ,"Error encountered while trigerring the agent with criteriaId ={1}",new String[] {criteria}));
            cat.error(G11N.getString("resources/afc" ,"Exception is {1}" ,new String[] {e.toString()}));
            e.printStackTrace();
            throw new YFCException(e);
        }
    }
    
    /**
     * Used on the CriteriaId path: the CriteriaAttributes element goes to the trigger as it is,
     * which is null when the input has no such child.
     */
    private void startAgent(YFSContext ctx, String criteria,YFCElement criteriaAttributes){
        
        try {
            cat.debug("Triggerring agent with criteriaId ="+criteria);
            YCPAgentTrigger agentTrigger = new YCPAgentTrigger(criteria,criteriaAttributes);
            agentTrigger.triggerAgentFromApi(ctx);
        } catch (Exception e) {
            cat.error(G11N.getString("resources/afc" ,"Error encountered while trigerring the agent with criteriaId ={1}",new String[] {criteria}));
            cat.error(G11N.getString("resources/afc" ,"Exception is {1}" ,new String[] {e.toString()}));
            e.printStackTrace();
            throw new YFCException(e);
        }
    }
    
    /**
     * Returns the key of the base process type whose PROCESS_TYPE equals the input, or throws
     * YCP0332; the initial empty value is never returned.
     */
    private String getProcessTypeKey( String processType,YFCDBContext dbContext){
        String processTypeKey = "";
            
        PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        pltQryBuilder.appendString("PROCESS_TYPE", "=", processType);

        cat.sqldebug("Sql where caluse is " + pltQryBuilder.getReadableWhereClause());
        YFS_Base_Process_Type baseTxObj = com.pelmevel.shared.dbclasses.YFS_Base_Process_TypeDBHome.getInstance().selectWithWhere(dbContext, pltQryBuilder);

        if (!YFCCommon.isVoid(baseTxObj)) {
            processTypeKey = baseTxObj.getBase_Process_Type_Key();
            
            cat.debug("Process type key from db is "+processTypeKey);
            return processTypeKey;
        } else {
            throw new YFCException("YCP0332","ProcessType not found in database.");
        }
    }
    

    
    /**
     * Returns the key of the base transaction whose BASE_TRANID equals the input, or throws
     * YCP0333; the initial empty value is never returned.
     */
    private String getBaseTxKey( String baseTransId, YFCDBContext dbContext){
        String baseTxKey ="";
        
        PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        pltQryBuilder.appendString("BASE_TRANID", "=", baseTransId);

        cat.sqldebug("Sql where caluse is " + pltQryBuilder.getReadableWhereClause());
        YFS_Base_Transaction baseTxObj = com.pelmevel.shared.dbclasses.YFS_Base_TransactionDBHome.getInstance().selectWithWhere(dbContext, pltQryBuilder);

        if (!YFCCommon.isVoid(baseTxObj)) {
            baseTxKey = baseTxObj.getBase_Transaction_Key();
            
            cat.debug("Base transaction key  from db is "+baseTxKey);
            return baseTxKey;
        } else {
            throw new YFCException("YCP0333","BaseTransactionId not found in database.");
        }
    }

    /**
     * Builds a Name to Value map from the Attribute child elements of CriteriaAttributes, skipping
     * other node types and tag names. A repeated Name keeps the last value. Example: <Attribute
     * Name="ShipNode" Value="S1"/> gives {ShipNode=S1}. Without CriteriaAttributes the map is
     * empty, and an empty map matches every criteria.
     */
    private HashMap parseCriteria(YFCElement root){
        cat.debug("Calling parseCriteria()");
        HashMap criteriaMap = new HashMap();
        YFCNode node;
        if(root.getChildElement("CriteriaAttributes") != null){
            Iterator criteriaIterator = root.getChildElement("CriteriaAttributes").getChildren();
            
            while(criteriaIterator.hasNext()){
                node = (YFCNode)criteriaIterator.next();
                if(node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE && YFCCommon.equals( node.getNodeName(), "Attribute" )){
                    YFCElement criteria = (YFCElement)node;
                    if(!YFCCommon.isVoid(criteria))
                        criteriaMap.put(criteria.getAttribute("Name"),criteria.getAttribute("Value"));
                }
            }
        }
        cat.debug("Size of the parsed criteriaMap is "+criteriaMap.size());
        return criteriaMap;
        
    }
    
    /**
     * For each transaction record, lists all agent criteria with that TRANSACTION_KEY and keeps
     * those that match; the result lists matches grouped in transaction order.
     */
    private ArrayList getMatchedAgentCriteria(List txObjList, HashMap criteriaMap, YFCDBContext dbContext){
        cat.debug("Executing getMatchedAgentCriteria()");
        
        ArrayList matchedList = new ArrayList();
        
        int size = txObjList != null?txObjList.size():0;
        YFS_Transaction txObj;
        YFS_Agent_Criteria agentCriteriaObj = null;
        
        PLTQueryBuilder pltQryBuilder;
        
        List agentCriteriaList ;
        Iterator criteriaIt;
       
        for(int i=0;i<size;i++){
            txObj = (YFS_Transaction)txObjList.get(i);
            
            pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
            pltQryBuilder.appendString("TRANSACTION_KEY", "=", txObj.getTransaction_Key());

            agentCriteriaList = (List) YFS_Agent_CriteriaDBHome.getInstance().listWithWhere(dbContext, pltQryBuilder, Integer.MAX_VALUE);


            criteriaIt = agentCriteriaList.iterator();
            while(criteriaIt.hasNext()){
                agentCriteriaObj = (YFS_Agent_Criteria)criteriaIt.next();
                if(checkWhetherCriteriaMatches(agentCriteriaObj,criteriaMap,true)){
                        cat.debug("Matched");
                    matchedList.add(agentCriteriaObj);
                }
            }
           
        }
        
        
        return matchedList;
    }
    
    /**
     * The stored Message_Xml is parsed, and each child of its root adds its Name and Value to
     * messageMap; a parse failure becomes a YFCException. Every child is read as a pair, whatever
     * its tag name.
     */
    private boolean checkWhetherCriteriaMatches(YFS_Agent_Criteria agentCriteriaObj, HashMap criteriaMap, boolean isPerfectmatch ) {
        cat.debug("Inside checkWhetherCriteriaMatches()");
        HashMap messageMap = new HashMap();
        
         Iterator oIter = null;
         
         YFCElement messageElement = null;
        try {
            messageElement = YFCDocument.parse(agentCriteriaObj.getMessage_Xml()).getDocumentElement();
        } catch(Exception ex) {
            throw new YFCException("SAX parse exception :" + ex);
        }
        
        oIter = messageElement.getChildren();

        while (oIter.hasNext()) {
            YFCElement oAttributeElem = (YFCElement)oIter.next();
            if(!YFCCommon.isVoid(oAttributeElem)){
                   String attrName = oAttributeElem.getAttribute("Name");
                   String attrValue = oAttributeElem.getAttribute("Value");
                   messageMap.put(attrName,attrValue);
            }
        }
        
        cat.debug("Size of messageMap from DB is "+messageMap.size());
        
        Set criteriaKeys = criteriaMap.keySet();
        String criteria;
        
        oIter = criteriaKeys.iterator();
        
        cat.debug("Checking for matching criterias");
        // Only input entries with a non-void value are checked, and each must equal the stored
        // value exactly. Example: input {ShipNode=S1} matches stored {ShipNode=S1, Carrier=C1},
        // since extra stored pairs are not checked, but fails against {ShipNode=S2}. Callers here
        // always pass isPerfectmatch true, so every entry is checked; with false, the first entry
        // that is not a mismatch returns true.
        while(oIter.hasNext()){
            criteria = (String)oIter.next();
        
            cat.debug("Iterating for criteria "+criteria);
            
            if(!YFCCommon.isVoid(criteriaMap.get(criteria)) && !(criteriaMap.get(criteria).equals(messageMap.get(criteria))))
            {
                cat.debug("Input criteria did not match agent with criteriaId="+agentCriteriaObj.getAgent_Criteria_Id());
                return false;
            }else if(!isPerfectmatch)
                return true;
        }
        cat.debug("Matched the input criteria for agent with criteriaId ="+agentCriteriaObj.getAgent_Criteria_Id());
        return(true);
    }
    
}
