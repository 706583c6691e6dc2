/*
 * Serves as the singleton database home for the YFS_BATCH_H table and turns result-set rows into
 * YFS_Batch entities. At class load it creates the instance, registers it as the base home under
 * YFS_BATCH_H and fills the XML group list, which here stays empty. Query XML becomes a
 * YFCQueryBuilder.EntityNode tree: a main-table node plus joined child nodes for TaskType,
 * EquipmentType and Tasks/Task. The Task node is delegated to YFS_Task_HDBHome, which can call
 * back here for a Batch child, so recursion depth follows the nesting of the input XML.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Batch;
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
public class YFS_Batch_HDBHome extends YFS_BatchDBHome{

  /**
   * Names of the child elements that the PS path keeps in the main-table filter. setXMLGroupList
   * adds nothing, so for batches only Extn, ComplexQuery and DataSecurity children pass.
   */
  private static final List<String> xmlGroupList = new ArrayList<>();

  /**
   * <p>
   * This method initializes XMLGroupList for this DBHome
   * </p>
   */
  private static void setXMLGroupList() {

  }

  /**
   * Field initializers and static blocks run in textual order, so this instance exists before the
   * block below registers it. Moving the block above this line would register null.
   */
  protected static YFS_Batch_HDBHome _instance = new YFS_Batch_HDBHome();

  // registers this home as the base DB home for the history table
  static {
    YFS_BatchDBHome.setBaseDBHomeInstance("YFS_BATCH_H",
        YFS_Batch_HDBHome.getInstance());
    setXMLGroupList();
  }

  /**
   * @param val
   * 		  The instance to set.
   */
  public static void setInstance(YFS_Batch_HDBHome val) {

    // Replaces only the field that getInstance() reads. The base registration made at class load
    // keeps the original instance.
    _instance = val;
  }

  /**
   * 
   * @return Returns the instance.
   */
  public static YFS_BatchDBHome getInstance() {

    return _instance;
  }

  /**
   * 
   * <p>
   * Constructor
   * </p>
   */
  protected YFS_Batch_HDBHome() {

    // Reads the attribute definitions from the YFS_BatchAttributeMap.ser resource in this class's
    // package. The table code and name below point them at YFS_BATCH_H.
    this.loadAttributes(YFS_Batch_HDBHome.class
        .getResourceAsStream("YFS_BatchAttributeMap.ser"));
  }

  @Override
  public String getTableCode() {

    return "YFS_BATCH_H";
  }

  @Override
  public String getTableName() {

    return "YFS_BATCH_H";
  }

  @Override
  public String getXMLName() {

    return "Batch";
  }

  @Override
  public String getListXMLName() {

    return "BatchList";
  }

  @Override
  public YFCEntity getObjectFromRS(
      YFCDBContext ctx, ResultSet rs)
      throws SQLException {

    // The entity is held as YFS_BatchBase so it can be marked as an existing row and given the
    // context auditor, when one is set. The three-argument overload then fills it from the current
    // row, and it is cast back to YFS_Batch.
    YFS_BatchBase retVal = YFS_Batch.newInstance(ctx,true);
    retVal.setNewRecord(false);
    if (ctx.getAuditor() != null) {
      retVal.addPropertyChangeListener(ctx.getAuditor());
    }
    this.getObjectFromRS(ctx, rs, retVal);
    return (YFS_Batch) retVal;
  }

  public static final String DEFAULT_ORDER_BY = null;

  @Override
  public YFCQueryBuilder.EntityNode getWhereClauseNode(
      com.pelmevel.yfc.dom.YFCElement element) {

    YFCQueryBuilder.EntityNode retVal = new YFCQueryBuilder.EntityNode(
        "YFS_BATCH_H YFS_BATCH_H", this.getWhereClause(element), null);
    // Each optional child element adds one joined child node, and an absent element adds nothing.
    // Only the child returned by getChildElement is used.
    com.pelmevel.yfc.dom.YFCElement TaskTypeElement = element.getChildElement("TaskType");
    if (TaskTypeElement != null) {
      YFCQueryBuilder.EntityNode TaskTypeNode = YFS_Task_TypeDBHome
          .getInstance().getWhereClauseNode(TaskTypeElement);
      TaskTypeNode
          .setRelationShip("YFS_BATCH_H.TASK_TYPE=YFS_TASK_TYPE.TASK_TYPE  AND  YFS_BATCH_H.ORGANIZATION_CODE=YFS_TASK_TYPE.ORGANIZATION_CODE");
      retVal.addChild(TaskTypeNode);
    }
    com.pelmevel.yfc.dom.YFCElement EquipmentTypeElement = element
        .getChildElement("EquipmentType");
    if (EquipmentTypeElement != null) {
      YFCQueryBuilder.EntityNode EquipmentTypeNode = YFS_Equipment_TypeDBHome
          .getInstance().getWhereClauseNode(EquipmentTypeElement);
      EquipmentTypeNode
          .setRelationShip("YFS_BATCH_H.EQUIPMENT_TYPE=YFS_EQUIPMENT_TYPE.EQUIPMENT_TYPE  AND  YFS_BATCH_H.ORGANIZATION_CODE=YFS_EQUIPMENT_TYPE.NODE_KEY");
      retVal.addChild(EquipmentTypeNode);
    }
    // Tasks is a wrapper element, so a node is added only when both Tasks and its Task child
    // exist.
    com.pelmevel.yfc.dom.YFCElement Tasks = element.getChildElement("Tasks");
    if (Tasks != null) {
      com.pelmevel.yfc.dom.YFCElement Task = Tasks.getChildElement("Task");
      if (Task != null) {
        YFCQueryBuilder.EntityNode TaskNode = YFS_Task_HDBHome.getInstance()
            .getWhereClauseNode(Task);
        TaskNode.setRelationShip("YFS_TASK_H.BATCH_NO=YFS_BATCH_H.BATCH_NO");
        retVal.addChild(TaskNode);
      }
    }

    return retVal;
  }

  @Override
  public YFCQueryBuilder.EntityNode getWhereClauseNodePS(
      YFCDBContext ctx, YFCElement element) {
	  // Only group, Extn, ComplexQuery and DataSecurity children reach
	  // getWhereClauseNodeForMainTable. The other children are turned into separate join nodes
	  // below.
	  YFCElement newElem = this.getXMLGroupAndExtnChildElementsOnly(element);
	  YFCQueryBuilder.EntityNode retVal = this.getWhereClauseNodeForMainTable(ctx,newElem, true);
     
	  // Children are read from the unfiltered element. Each node also records parent columns,
	  // matching child XML attributes and the home that owns it.
	  YFCElement TaskTypeElement = element
        .getChildElement("TaskType");
      if (TaskTypeElement != null) {
        YFCQueryBuilder.EntityNode TaskTypeNode = YFS_Task_TypeDBHome.getInstance()
            .getWhereClauseNodePS(ctx, TaskTypeElement);
        TaskTypeNode
            .setRelationShip("YFS_BATCH_H.TASK_TYPE=YFS_TASK_TYPE.TASK_TYPE  AND  YFS_BATCH_H.ORGANIZATION_CODE=YFS_TASK_TYPE.ORGANIZATION_CODE");
        TaskTypeNode
            .setParentColumns("TASK_TYPE,ORGANIZATION_CODE");
        TaskTypeNode.setChildXMLAttrs("TaskType,OrganizationCode");
        TaskTypeNode.setDBHome(YFS_Task_TypeDBHome.getInstance());
        retVal.addChild(TaskTypeNode);
      }
      YFCElement EquipmentTypeElement = element
          .getChildElement("EquipmentType");
        if (EquipmentTypeElement != null) {
          YFCQueryBuilder.EntityNode EquipmentTypeNode = YFS_Equipment_TypeDBHome.getInstance()
              .getWhereClauseNodePS(ctx, EquipmentTypeElement);
          EquipmentTypeNode
              .setRelationShip("YFS_BATCH_H.EQUIPMENT_TYPE=YFS_EQUIPMENT_TYPE.EQUIPMENT_TYPE  AND  YFS_BATCH_H.ORGANIZATION_CODE=YFS_EQUIPMENT_TYPE.NODE_KEY");
          EquipmentTypeNode
              .setParentColumns("EQUIPMENT_TYPE,ORGANIZATION_CODE");
          // Both lists give two entries in the same order as the relationship's equality terms:
          // EQUIPMENT_TYPE with EquipmentType, then ORGANIZATION_CODE with Node.
          EquipmentTypeNode.setChildXMLAttrs("EquipmentType,Node");
          EquipmentTypeNode.setDBHome(YFS_Equipment_TypeDBHome.getInstance());
          retVal.addChild(EquipmentTypeNode);
        }
        YFCElement Tasks = element.getChildElement("Tasks");
        if (Tasks != null) {
          YFCElement Task = Tasks.getChildElement("Task");
          if (Task != null) {
            YFCQueryBuilder.EntityNode TaskNode = YFS_Task_HDBHome.getInstance()
                .getWhereClauseNodePS(ctx, Task);
            TaskNode.setRelationShip("YFS_TASK_H.BATCH_NO=YFS_BATCH_H.BATCH_NO");
            TaskNode.setParentColumns("BATCH_NO");
            TaskNode.setChildXMLAttrs("BatchNo");
            TaskNode.setDBHome(YFS_Task_HDBHome.getInstance());
            retVal.addChild(TaskNode);
          }
        }

    return retVal;
  }

  private YFCElement getXMLGroupAndExtnChildElementsOnly(YFCElement element) {
    // A shallow clone copies the element without its children, and the chosen children are
    // appended one at a time. For example, children TaskType, Extn and ComplexQuery yield a copy
    // holding Extn and then ComplexQuery, the latter appended with the flag true.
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
