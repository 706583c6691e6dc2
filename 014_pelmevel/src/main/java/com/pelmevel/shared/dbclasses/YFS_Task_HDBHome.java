/*
 * Serves as the singleton database home for the YFS_TASK_H table and turns result-set rows into
 * YFS_Task entities. At class load it creates the instance, registers it as the base home under
 * YFS_TASK_H and lists Inventory and TaskReferences as XML group elements. Query XML becomes a
 * YFCQueryBuilder.EntityNode tree: a main-table node plus joined child nodes for task type, batch,
 * shipment line, successor and predecessor tasks, shipment and status audits. The batch and
 * self-join children call other history homes or this one again, so recursion depth follows the
 * nesting of the input XML. The PS variant builds the same joins but also records join columns,
 * child attributes and owning homes.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Task;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dblayer.YFCQueryBuilder;
import com.pelmevel.yfc.dom.YFCElement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

// singleton class
public class YFS_Task_HDBHome extends YFS_TaskDBHome{

  /**
   * Child elements with these names stay in the filtered copy passed to
   * getWhereClauseNodeForMainTable, alongside Extn, ComplexQuery and DataSecurity. They do not
   * become join nodes.
   */
  private static final List<String> xmlGroupList = new ArrayList<>();

  /**
   * <p>
   * This method initializes XMLGroupList for this DBHome
   * </p>
   */
  private static void setXMLGroupList() {

    xmlGroupList.add("Inventory");

    xmlGroupList.add("TaskReferences");

  }

  /**
   * Created before the static block runs, because static initialization follows textual order. The
   * registration and the group list filled below therefore see a built instance.
   */
  protected static YFS_Task_HDBHome _instance = new YFS_Task_HDBHome();

  // registers this home as the base DB home for the history table
  static {
    YFS_TaskDBHome.setBaseDBHomeInstance("YFS_TASK_H",
        YFS_Task_HDBHome.getInstance());
    setXMLGroupList();
  }

  /**
   * @param val
   * 		  The instance to set.
   */
  public static void setInstance(YFS_Task_HDBHome val) {

    // Only this field changes, and the base registration keeps the instance from class load. The
    // successor and predecessor self-joins call getInstance(), so they pick up the replacement.
    _instance = val;
  }

  /**
   * 
   * @return Returns the instance.
   */
  public static YFS_TaskDBHome getInstance() {

    return _instance;
  }

  /**
   * 
   * <p>
   * Constructor
   * </p>
   */
  protected YFS_Task_HDBHome() {

    // Reads the attribute definitions from the YFS_TaskAttributeMap.ser resource in this class's
    // package. The overrides below point them at YFS_TASK_H.
    this.loadAttributes(YFS_Task_HDBHome.class
        .getResourceAsStream("YFS_TaskAttributeMap.ser"));
  }

  @Override
  public String getTableCode() {

    return "YFS_TASK_H";
  }

  @Override
  public String getTableName() {

    return "YFS_TASK_H";
  }

  @Override
  public String getXMLName() {

    return "Task";
  }

  @Override
  public String getListXMLName() {

    return "TaskList";
  }

  @Override
  public YFCEntity getObjectFromRS(
      YFCDBContext ctx, ResultSet rs)
      throws SQLException {

    // The entity is marked as an existing row and given the context auditor, when there is one,
    // before the three-argument overload fills it from the current row. The result is then cast
    // back to YFS_Task.
    YFS_TaskBase retVal = YFS_Task.newInstance(ctx,true);
    retVal.setNewRecord(false);
    if (ctx.getAuditor() != null) {
      retVal.addPropertyChangeListener(ctx.getAuditor());
    }
    this.getObjectFromRS(ctx, rs, retVal);
    return (YFS_Task) retVal;
  }

  public static final String DEFAULT_ORDER_BY = null;

  @Override
  public YFCQueryBuilder.EntityNode getWhereClauseNode(
      com.pelmevel.yfc.dom.YFCElement element) {

    // The table is given its own name as alias, matching the qualified column names used in each
    // relationship string below.
    YFCQueryBuilder.EntityNode retVal = new YFCQueryBuilder.EntityNode(
        "YFS_TASK_H YFS_TASK_H", this.getWhereClause(element), null);
    com.pelmevel.yfc.dom.YFCElement TaskTypeElement = element.getChildElement("TaskType");
    if (TaskTypeElement != null) {
      YFCQueryBuilder.EntityNode TaskTypeNode = YFS_Task_TypeDBHome
          .getInstance().getWhereClauseNode(TaskTypeElement);
      TaskTypeNode
          .setRelationShip("YFS_TASK_H.TASK_TYPE=YFS_TASK_TYPE.TASK_TYPE  AND  YFS_TASK_H.ORGANIZATION_CODE=YFS_TASK_TYPE.ORGANIZATION_CODE");
      retVal.addChild(TaskTypeNode);
    }
    // Built by YFS_Batch_HDBHome, whose own Tasks/Task branch calls back into this class. Nested
    // Batch and Task elements therefore alternate between the two homes.
    com.pelmevel.yfc.dom.YFCElement BatchElement = element.getChildElement("Batch");
    if (BatchElement != null) {
      YFCQueryBuilder.EntityNode BatchNode = YFS_Batch_HDBHome
          .getInstance().getWhereClauseNode(BatchElement);
      BatchNode
          .setRelationShip("YFS_TASK_H.BATCH_NO=YFS_BATCH_H.BATCH_NO");
      retVal.addChild(BatchNode);
    }
    // An element named Task is handled by the shipment line history home and joined on
    // SHIPMENT_LINE_KEY.
    com.pelmevel.yfc.dom.YFCElement TaskElement = element.getChildElement("Task");
    if (TaskElement != null) {
      YFCQueryBuilder.EntityNode TaskNode = YFS_Shipment_Line_HDBHome
          .getInstance().getWhereClauseNode(TaskElement);
      TaskNode
          .setRelationShip("YFS_TASK_H.SHIPMENT_LINE_KEY=YFS_SHIPMENT_LINE_H.SHIPMENT_LINE_KEY");
      retVal.addChild(TaskNode);
    }
    // Self-join through getInstance(): the successor node is another YFS_TASK_H node. It is added
    // only when both the SuccessorTasks wrapper and its SuccessorTask child exist.
    com.pelmevel.yfc.dom.YFCElement SuccessorTasks = element
        .getChildElement("SuccessorTasks");
    if (SuccessorTasks != null) {
      com.pelmevel.yfc.dom.YFCElement SuccessorTask = SuccessorTasks
          .getChildElement("SuccessorTask");
      if (SuccessorTask != null) {
        YFCQueryBuilder.EntityNode SuccessorTaskNode = getInstance()
            .getWhereClauseNode(SuccessorTask);
        SuccessorTaskNode
            .setRelationShip("YFS_TASK_H.PREDECESSOR_TASK_ID=YFS_TASK_H.TASK_ID");
        retVal.addChild(SuccessorTaskNode);
      }
    }
    // Predecessor has no wrapper element. Its relationship string is identical to the successor
    // one, and in getWhereClauseNode nothing else tells the two apart.
    com.pelmevel.yfc.dom.YFCElement PredecessorTaskElement = element
        .getChildElement("PredecessorTask");
    if (PredecessorTaskElement != null) {
      YFCQueryBuilder.EntityNode PredecessorTaskNode = getInstance()
          .getWhereClauseNode(PredecessorTaskElement);
      PredecessorTaskNode
          .setRelationShip("YFS_TASK_H.PREDECESSOR_TASK_ID=YFS_TASK_H.TASK_ID");
      retVal.addChild(PredecessorTaskNode);
    }
    com.pelmevel.yfc.dom.YFCElement ShipmentElement = element.getChildElement("Shipment");
    if (ShipmentElement != null) {
      YFCQueryBuilder.EntityNode ShipmentNode = YFS_Shipment_HDBHome
          .getInstance().getWhereClauseNode(ShipmentElement);
      ShipmentNode
          .setRelationShip("YFS_TASK_H.SHIPMENT_KEY=YFS_SHIPMENT_H.SHIPMENT_KEY");
      retVal.addChild(ShipmentNode);
    }
    // Status audits follow the same wrapper rule as successors: both TaskStatusAudits and
    // TaskStatusAudit must be present.
    com.pelmevel.yfc.dom.YFCElement TaskStatusAudits = element
        .getChildElement("TaskStatusAudits");
    if (TaskStatusAudits != null) {
      com.pelmevel.yfc.dom.YFCElement TaskStatusAudit = TaskStatusAudits
          .getChildElement("TaskStatusAudit");
      if (TaskStatusAudit != null) {
        YFCQueryBuilder.EntityNode TaskStatusAuditNode = YFS_Task_Status_Audit_HDBHome
            .getInstance().getWhereClauseNode(TaskStatusAudit);
        TaskStatusAuditNode
            .setRelationShip("YFS_TASK_STATUS_AUDIT_H.TASK_KEY=YFS_TASK_H.TASK_KEY");
        retVal.addChild(TaskStatusAuditNode);
      }
    }

    return retVal;
  }

  @Override
  public YFCQueryBuilder.EntityNode getWhereClauseNodePS(
      YFCDBContext ctx, YFCElement element) {

	  // With children Inventory, Batch and Extn, the copy keeps Inventory and Extn. Batch is not
	  // filtered here; it is turned into its own join node below.
	  YFCElement newElem = this.getXMLGroupAndExtnChildElementsOnly(element);
	  YFCQueryBuilder.EntityNode retVal = this.getWhereClauseNodeForMainTable(ctx,newElem, true);
    
	  // Children are read from the unfiltered element, so group elements go into the main-table
	  // filter while join elements still produce child nodes.
	  YFCElement TaskTypeElement = element
        .getChildElement("TaskType");
      if (TaskTypeElement != null) {
        YFCQueryBuilder.EntityNode TaskTypeNode = YFS_Task_TypeDBHome.getInstance()
            .getWhereClauseNodePS(ctx, TaskTypeElement);
        TaskTypeNode
            .setRelationShip("YFS_TASK_H.TASK_TYPE=YFS_TASK_TYPE.TASK_TYPE  AND  YFS_TASK_H.ORGANIZATION_CODE=YFS_TASK_TYPE.ORGANIZATION_CODE");
        TaskTypeNode
            .setParentColumns("TASK_TYPE,ORGANIZATION_CODE");
        TaskTypeNode.setChildXMLAttrs("TaskType,OrganizationCode");
        TaskTypeNode.setDBHome(YFS_Task_TypeDBHome.getInstance());
        retVal.addChild(TaskTypeNode);
      }
      YFCElement BatchElement = element
          .getChildElement("Batch");
        if (BatchElement != null) {
          YFCQueryBuilder.EntityNode BatchNode = YFS_Batch_HDBHome.getInstance()
              .getWhereClauseNodePS(ctx, BatchElement);
          BatchNode
              .setRelationShip("YFS_TASK_H.BATCH_NO=YFS_BATCH_H.BATCH_NO");
          BatchNode
              .setParentColumns("BATCH_NO");
          BatchNode.setChildXMLAttrs("BatchNo");
          BatchNode.setDBHome(YFS_Batch_HDBHome.getInstance());
          retVal.addChild(BatchNode);
        }
        YFCElement TaskElement = element.getChildElement("Task");
        if (TaskElement != null) {
          YFCQueryBuilder.EntityNode TaskNode = YFS_Shipment_Line_HDBHome.getInstance()
              .getWhereClauseNodePS(ctx, TaskElement);
          TaskNode.setRelationShip("YFS_TASK_H.SHIPMENT_LINE_KEY=YFS_SHIPMENT_LINE_H.SHIPMENT_LINE_KEY");
          TaskNode.setParentColumns("SHIPMENT_LINE_KEY");
          TaskNode.setChildXMLAttrs("ShipmentLineKey");
          TaskNode.setDBHome(YFS_Shipment_Line_HDBHome.getInstance());
          retVal.addChild(TaskNode);
        }
        YFCElement SuccessorTasks = element
            .getChildElement("SuccessorTasks");
          if (SuccessorTasks != null) {
            YFCElement SuccessorTask = SuccessorTasks
                .getChildElement("SuccessorTask");
            if (SuccessorTask != null) {
              // Parent column TASK_ID is paired with child attribute PredecessorTaskId. A task
              // with TASK_ID T1 is thus linked to successors whose PredecessorTaskId is T1.
              YFCQueryBuilder.EntityNode SuccessorTaskNode = getInstance()
                  .getWhereClauseNodePS(ctx, SuccessorTask);
              SuccessorTaskNode
                  .setRelationShip("YFS_TASK_H.PREDECESSOR_TASK_ID=YFS_TASK_H.TASK_ID");
              SuccessorTaskNode
                  .setParentColumns("TASK_ID");
              SuccessorTaskNode
                  .setChildXMLAttrs("PredecessorTaskId");
              SuccessorTaskNode.setDBHome(getInstance());
              retVal.addChild(SuccessorTaskNode);
            }
          }
          YFCElement PredecessorTaskElement = element
              .getChildElement("PredecessorTask");
            if (PredecessorTaskElement != null) {
              // The pairing runs the opposite way from the successor case: PREDECESSOR_TASK_ID on
              // this task against TaskId on the child. A task whose PREDECESSOR_TASK_ID is T1 is
              // linked to the task whose TaskId is T1, although the relationship string is the
              // same.
              YFCQueryBuilder.EntityNode PredecessorTaskNode = getInstance()
                  .getWhereClauseNodePS(ctx, PredecessorTaskElement);
              PredecessorTaskNode
                  .setRelationShip("YFS_TASK_H.PREDECESSOR_TASK_ID=YFS_TASK_H.TASK_ID");
              PredecessorTaskNode
                  .setParentColumns("PREDECESSOR_TASK_ID");
              PredecessorTaskNode.setChildXMLAttrs("TaskId");
              PredecessorTaskNode.setDBHome(getInstance());
              retVal.addChild(PredecessorTaskNode);
            }
            YFCElement ShipmentElement = element
                .getChildElement("Shipment");
              if (ShipmentElement != null) {
                YFCQueryBuilder.EntityNode ShipmentNode = YFS_Shipment_HDBHome.getInstance()
                    .getWhereClauseNodePS(ctx, ShipmentElement);
                ShipmentNode
                    .setRelationShip("YFS_TASK_H.SHIPMENT_KEY=YFS_SHIPMENT_H.SHIPMENT_KEY");
                ShipmentNode
                    .setParentColumns("SHIPMENT_KEY");
                ShipmentNode.setChildXMLAttrs("ShipmentKey");
                ShipmentNode.setDBHome(YFS_Shipment_HDBHome.getInstance());
                retVal.addChild(ShipmentNode);
              }
              YFCElement TaskStatusAudits = element
                  .getChildElement("TaskStatusAudits");
                if (TaskStatusAudits != null) {
                  YFCElement TaskStatusAudit = TaskStatusAudits
                      .getChildElement("TaskStatusAudit");
                  if (TaskStatusAudit != null) {
                    // Audits are joined on TASK_KEY, paired with the child attribute TaskKey, and
                    // built by the status audit history home.
                    YFCQueryBuilder.EntityNode TaskStatusAuditNode = YFS_Task_Status_Audit_HDBHome
                        .getInstance().getWhereClauseNodePS(ctx, TaskStatusAudit);
                    TaskStatusAuditNode
                        .setRelationShip("YFS_TASK_STATUS_AUDIT_H.TASK_KEY=YFS_TASK_H.TASK_KEY");
                    TaskStatusAuditNode
                        .setParentColumns("TASK_KEY");
                    TaskStatusAuditNode
                        .setChildXMLAttrs("TaskKey");
                    TaskStatusAuditNode.setDBHome(YFS_Task_Status_Audit_HDBHome.getInstance());
                    retVal.addChild(TaskStatusAuditNode);
                  }
                }

    return retVal;
  }

  private YFCElement getXMLGroupAndExtnChildElementsOnly(YFCElement element) {
    // A shallow clone holds no children. Group and Extn children are appended with flag false,
    // ComplexQuery and DataSecurity with flag true, and all other children are dropped from the
    // copy.
    YFCElement newElem = (YFCElement) element.cloneNode(false);
    for (YFCElement elem : element.getChildren()) {
      if (this.isXMLGroupElement(elem)
          || "Extn".equals(elem.getNodeName())) {
        YFCEntityDBHome.appendElement(newElem,elem,false);
      } else if ("ComplexQuery".equals(elem.getNodeName())
          || "DataSecurity".equals(elem.getNodeName())) {
        YFCEntityDBHome.appendElement(newElem,elem,true);
      }
    }
    return newElem;
  }

  /**
   * <p>
   * This method checks whether the XMLNode belongs to
   * XMLGroup or not
   * </p>
   * 
   * @param node
   * 		   input XML Element
   * @return true if it belongs to XML Group else false
   */
  private boolean isXMLGroupElement(YFCElement node) {

    // Comparison is an exact, case-sensitive match on node name, so "inventory" would not count as
    // a group element.
    for (String xmlGroup : xmlGroupList) {
      if (xmlGroup.equals(node.getNodeName())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isHistory() {

    return true;
  }
}
