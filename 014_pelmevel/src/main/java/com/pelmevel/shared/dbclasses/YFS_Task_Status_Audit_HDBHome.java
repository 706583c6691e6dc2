/*
 * Serves as the database home for the YFS_TASK_STATUS_AUDIT_H history table. It supplies the
 * table, XML and list-XML names, turns result-set rows into YFS_Task_Status_Audit entities, and
 * builds query trees from an XML template. One instance is created when the class loads and is
 * registered under the table name in the static block; getInstance and setInstance share that
 * static field. Both where-clause builders start with a node for this table and, when the input
 * holds a Task child, attach a node from YFS_Task_HDBHome joined on TASK_KEY.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Task_Status_Audit;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dblayer.YFCQueryBuilder.EntityNode;
import com.pelmevel.yfc.dom.YFCElement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class YFS_Task_Status_Audit_HDBHome extends YFS_Task_Status_AuditDBHome {

    /**
     * Child element names that isXMLGroupElement treats as XML groups; setXMLGroupList, run from
     * the static block, adds none.
     */
    private static final List<String> xmlGroupList = new ArrayList<String>();

    private static void setXMLGroupList() {
    }

    /**
     * The leading and trailing spaces let this be appended directly to a SQL string without adding
     * separators.
     */
    public static final String DEFAULT_ORDER_BY = " ORDER BY MODIFYTS ";
    //The class instance
    protected static YFS_Task_Status_Audit_HDBHome _instance = new YFS_Task_Status_Audit_HDBHome();

    static {
        // _instance is declared above this block, so its initializer has already run and
        // getInstance passes the constructed home here, not null.
        setBaseDBHomeInstance("YFS_TASK_STATUS_AUDIT_H", getInstance());
        YFS_Task_Status_Audit_HDBHome.setXMLGroupList();
    }

    /**
     * Swaps the object that getInstance returns; the static block's registration under the table
     * name is not redone, so that registration still holds the first instance.
     */
    public static void setInstance(YFS_Task_Status_Audit_HDBHome val) {
        _instance = val;
    }


    /**
     * Returns the class instance
     */
    public static YFS_Task_Status_AuditDBHome getInstance() {
        return _instance;
    }


    /**
     * Constructor 
     */
    protected YFS_Task_Status_Audit_HDBHome () {
        // The attribute map is loaded after the superclass constructor has run; the relative
        // resource name resolves inside this class's package.
        super();
        //Loading attribute map from resource
        loadAttributes(YFS_Task_Status_Audit_HDBHome.class.getResourceAsStream("YFS_Task_Status_AuditAttributeMap.ser"));
    }


    public String getTableCode() {
        return "YFS_TASK_STATUS_AUDIT_H";
    }

    public String getTableName() {
        return "YFS_TASK_STATUS_AUDIT_H";
    }


    public String getXMLName(){
        return "TaskStatusAudit";
    }

    public String getListXMLName(){
        return "TaskStatusAuditList";
    }


    /**
     * Creates the entity, flags it as not new, attaches the context's auditor only when one
     * exists, then fills the entity from the current row through the overload.
     */
    public YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs) throws SQLException {
        YFS_Task_Status_AuditBase retVal;
        retVal = YFS_Task_Status_Audit.newInstance(ctx, true);	
        retVal.setNewRecord(false);
        if(ctx.getAuditor() != null)
            retVal.addPropertyChangeListener(ctx.getAuditor());
        getObjectFromRS(ctx, rs, retVal);
        return (YFS_Task_Status_Audit)retVal;
    }


    public EntityNode getWhereClauseNode(YFCElement element) {
        // The table name doubles as its own alias, and the join condition below refers to that
        // alias.
        EntityNode retVal = new EntityNode("YFS_TASK_STATUS_AUDIT_H YFS_TASK_STATUS_AUDIT_H", getWhereClause(element), null);
        //Add childNodes
        YFCElement TaskElement = element.getChildElement("Task");
        if( TaskElement != null) {
            EntityNode TaskNode = YFS_Task_HDBHome.getInstance().getWhereClauseNode(TaskElement);
            TaskNode.setRelationShip("YFS_TASK_STATUS_AUDIT_H.TASK_KEY=YFS_TASK_H.TASK_KEY");
            retVal.addChild(TaskNode);
        }

        return retVal;
    }

    public EntityNode getWhereClauseNodePS(YFCDBContext ctx, YFCElement element) {
        // The main-table node is built from a filtered copy that drops Task, so the Task child is
        // read from the original element instead.
        YFCElement newElem = getXMLGroupAndExtnChildElementsOnly(element);
        EntityNode retVal = getWhereClauseNodeForMainTable(ctx,newElem, true);
        //Add childNodes
        YFCElement TaskElement = element.getChildElement("Task");
        if( TaskElement != null) {
            EntityNode TaskNode = YFS_Task_HDBHome.getInstance().getWhereClauseNodePS(ctx, TaskElement);
            TaskNode.setRelationShip("YFS_TASK_STATUS_AUDIT_H.TASK_KEY=YFS_TASK_H.TASK_KEY");
            // Unlike getWhereClauseNode, this variant also records the join column, its matching
            // XML attribute and the child's home on the node.
            TaskNode.setParentColumns("TASK_KEY");
            TaskNode.setChildXMLAttrs("TaskKey");
            TaskNode.setDBHome(YFS_Task_HDBHome.getInstance());
            retVal.addChild(TaskNode);
        }
        return retVal;
    }


    /**
     * Returns a copy of the element that keeps only these child elements (with their children):
     * 		1. XML group elements
     * 		2. Extn
     * 		3. ComplexQuery
     * 		4. DataSecurity
     */
    private YFCElement getXMLGroupAndExtnChildElementsOnly(YFCElement element) {
        // A shallow clone keeps the element's own attributes but no children; children are
        // re-added selectively below, and any other child, such as Task, is left out.
        YFCElement newElem = (YFCElement)element.cloneNode(false);
        for (YFCElement elem : element.getChildren()) {
            if (isXMLGroupElement(elem)||"Extn".equals(elem.getNodeName())) {
                YFCEntityDBHome.appendElement(newElem, elem, false);
            } else if ("ComplexQuery".equals(elem.getNodeName()) || "DataSecurity".equals(elem.getNodeName())){
                // ComplexQuery and DataSecurity are appended with true, where group and Extn
                // children use false.
                YFCEntityDBHome.appendElement(newElem, elem, true);
            } 
        }
        return newElem;
    }

    private boolean isXMLGroupElement(YFCElement node){
        for (String xmlGroup : xmlGroupList) {
            if(xmlGroup.equals(node.getNodeName())){
                return true;
            }
        }
        return false;
    }

    /**
     * Marks this home as serving a history table.
     */
    @Override
    public boolean isHistory() {
        return true;
    }
}
