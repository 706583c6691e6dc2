package com.pelmevel.shared.dbclasses;

import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YFS_Task_TypeBase extends com.pelmevel.yfc.dblayer.YFCEntity implements Cloneable, com.pelmevel.shared.dbbean.IYFS_Task_Type, com.obbenor.woodstock.util.frame.cache.IObjectSize {
  /**
   * Maps each attribute name to its XML group. NULL_XML_GROUP marks an attribute that belongs to
   * no named group, and only IsGranularityVariance is put in the "Count" group.
   */
  private static Map attributeGroupMap = new HashMap();
  /**
   * Holds the same attribute-to-group entries as attributeGroupMap but is kept for auditing. An
   * attribute added to one map must be added to the other so they stay matched.
   */
  private static Map auditAttributeGroupMap = new HashMap();
  /**
   * A single shared object used as the "no group" value, so checks can compare by reference and
   * never confuse it with a real group name string.
   */
  private static Object NULL_XML_GROUP = new Object();
  static {
    attributeGroupMap.put("TaskTypeKey",NULL_XML_GROUP);
    attributeGroupMap.put("OrganizationCode",NULL_XML_GROUP);
    attributeGroupMap.put("TaskType",NULL_XML_GROUP);
    attributeGroupMap.put("ActivityGroupId",NULL_XML_GROUP);
    attributeGroupMap.put("ActivityCode",NULL_XML_GROUP);
    attributeGroupMap.put("TaskTypeName",NULL_XML_GROUP);
    attributeGroupMap.put("TaskTypePriority",NULL_XML_GROUP);
    attributeGroupMap.put("ExecTasksThruDropoff",NULL_XML_GROUP);
    attributeGroupMap.put("AllowOverPicking",NULL_XML_GROUP);
    attributeGroupMap.put("IsAdHocMove",NULL_XML_GROUP);
    attributeGroupMap.put("AllowMultipleUsers",NULL_XML_GROUP);
    attributeGroupMap.put("SourceTaskSuggestion",NULL_XML_GROUP);
    attributeGroupMap.put("SourceTaskOrderBy",NULL_XML_GROUP);
    attributeGroupMap.put("TargetTaskSuggestion",NULL_XML_GROUP);
    attributeGroupMap.put("TargetTaskOrderBy",NULL_XML_GROUP);
    attributeGroupMap.put("BatchRequired",NULL_XML_GROUP);
    attributeGroupMap.put("HoldTaskOnCreation",NULL_XML_GROUP);
    attributeGroupMap.put("BatchRuleKey",NULL_XML_GROUP);
    attributeGroupMap.put("MaxUsersAllowed",NULL_XML_GROUP);
    attributeGroupMap.put("PrimaryTaskReference",NULL_XML_GROUP);
    attributeGroupMap.put("StandardRate",NULL_XML_GROUP);
    attributeGroupMap.put("StandardRateUom",NULL_XML_GROUP);
    // This is the only attribute placed in a named group.
    attributeGroupMap.put("IsGranularityVariance","Count");
    attributeGroupMap.put("PickIntoOutboundContainer",NULL_XML_GROUP);
    attributeGroupMap.put("PickIntoInventoryContainer",NULL_XML_GROUP);
    attributeGroupMap.put("ContainerizationScheme",NULL_XML_GROUP);
    attributeGroupMap.put("PickStrategy",NULL_XML_GROUP);
    attributeGroupMap.put("VoiceWorkFlowId",NULL_XML_GROUP);
    attributeGroupMap.put("Lockid",NULL_XML_GROUP);
    attributeGroupMap.put("Createts",NULL_XML_GROUP);
    attributeGroupMap.put("Modifyts",NULL_XML_GROUP);
    attributeGroupMap.put("Createuserid",NULL_XML_GROUP);
    attributeGroupMap.put("Modifyuserid",NULL_XML_GROUP);
    attributeGroupMap.put("Createprogid",NULL_XML_GROUP);
    attributeGroupMap.put("Modifyprogid",NULL_XML_GROUP);
    attributeGroupMap.put("Node",NULL_XML_GROUP);
    attributeGroupMap.put("ProductivityType",NULL_XML_GROUP);
    attributeGroupMap.put("PickToTargetZone",NULL_XML_GROUP);
    attributeGroupMap.put("ExecutionDevice",NULL_XML_GROUP);
    attributeGroupMap.put("PackWhilePick",NULL_XML_GROUP);
    attributeGroupMap.put("ApplyIdentificationLabel",NULL_XML_GROUP);
    attributeGroupMap.put("PickIntoContainer",NULL_XML_GROUP);
    attributeGroupMap.put("OutStagingTaskType",NULL_XML_GROUP);
    attributeGroupMap.put("InStagingTaskType",NULL_XML_GROUP);
    attributeGroupMap.put("SuppressWarnOnLocnOverride",NULL_XML_GROUP);
    attributeGroupMap.put("PrimaryEquipmentType",NULL_XML_GROUP);
    attributeGroupMap.put("ResourceIdOverride",NULL_XML_GROUP);
    attributeGroupMap.put("PerfTaskUsingEquipType",NULL_XML_GROUP);
    attributeGroupMap.put("DisplayEachSku",NULL_XML_GROUP);
  }

  static {
    auditAttributeGroupMap.put("TaskTypeKey",NULL_XML_GROUP);
    auditAttributeGroupMap.put("OrganizationCode",NULL_XML_GROUP);
    auditAttributeGroupMap.put("TaskType",NULL_XML_GROUP);
    auditAttributeGroupMap.put("ActivityGroupId",NULL_XML_GROUP);
    auditAttributeGroupMap.put("ActivityCode",NULL_XML_GROUP);
    auditAttributeGroupMap.put("TaskTypeName",NULL_XML_GROUP);
    auditAttributeGroupMap.put("TaskTypePriority",NULL_XML_GROUP);
    auditAttributeGroupMap.put("ExecTasksThruDropoff",NULL_XML_GROUP);
    auditAttributeGroupMap.put("AllowOverPicking",NULL_XML_GROUP);
    auditAttributeGroupMap.put("IsAdHocMove",NULL_XML_GROUP);
    auditAttributeGroupMap.put("AllowMultipleUsers",NULL_XML_GROUP);
    auditAttributeGroupMap.put("SourceTaskSuggestion",NULL_XML_GROUP);
    auditAttributeGroupMap.put("SourceTaskOrderBy",NULL_XML_GROUP);
    auditAttributeGroupMap.put("TargetTaskSuggestion",NULL_XML_GROUP);
    auditAttributeGroupMap.put("TargetTaskOrderBy",NULL_XML_GROUP);
    auditAttributeGroupMap.put("BatchRequired",NULL_XML_GROUP);
    auditAttributeGroupMap.put("HoldTaskOnCreation",NULL_XML_GROUP);
    auditAttributeGroupMap.put("BatchRuleKey",NULL_XML_GROUP);
    auditAttributeGroupMap.put("MaxUsersAllowed",NULL_XML_GROUP);
    auditAttributeGroupMap.put("PrimaryTaskReference",NULL_XML_GROUP);
    auditAttributeGroupMap.put("StandardRate",NULL_XML_GROUP);
    auditAttributeGroupMap.put("StandardRateUom",NULL_XML_GROUP);
    // This must stay the same as the matching entry in attributeGroupMap.
    auditAttributeGroupMap.put("IsGranularityVariance","Count");
    auditAttributeGroupMap.put("PickIntoOutboundContainer",NULL_XML_GROUP);
    auditAttributeGroupMap.put("PickIntoInventoryContainer",NULL_XML_GROUP);
    auditAttributeGroupMap.put("ContainerizationScheme",NULL_XML_GROUP);
    auditAttributeGroupMap.put("PickStrategy",NULL_XML_GROUP);
    auditAttributeGroupMap.put("VoiceWorkFlowId",NULL_XML_GROUP);
    auditAttributeGroupMap.put("Lockid",NULL_XML_GROUP);
    auditAttributeGroupMap.put("Createts",NULL_XML_GROUP);
    auditAttributeGroupMap.put("Modifyts",NULL_XML_GROUP);
    auditAttributeGroupMap.put("Createuserid",NULL_XML_GROUP);
    auditAttributeGroupMap.put("Modifyuserid",NULL_XML_GROUP);
    auditAttributeGroupMap.put("Createprogid",NULL_XML_GROUP);
    auditAttributeGroupMap.put("Modifyprogid",NULL_XML_GROUP);
    auditAttributeGroupMap.put("Node",NULL_XML_GROUP);
    auditAttributeGroupMap.put("ProductivityType",NULL_XML_GROUP);
    auditAttributeGroupMap.put("PickToTargetZone",NULL_XML_GROUP);
    auditAttributeGroupMap.put("ExecutionDevice",NULL_XML_GROUP);
    auditAttributeGroupMap.put("PackWhilePick",NULL_XML_GROUP);
    auditAttributeGroupMap.put("ApplyIdentificationLabel",NULL_XML_GROUP);
    auditAttributeGroupMap.put("PickIntoContainer",NULL_XML_GROUP);
    auditAttributeGroupMap.put("OutStagingTaskType",NULL_XML_GROUP);
    auditAttributeGroupMap.put("InStagingTaskType",NULL_XML_GROUP);
    auditAttributeGroupMap.put("SuppressWarnOnLocnOverride",NULL_XML_GROUP);
    auditAttributeGroupMap.put("PrimaryEquipmentType",NULL_XML_GROUP);
    auditAttributeGroupMap.put("ResourceIdOverride",NULL_XML_GROUP);
    auditAttributeGroupMap.put("PerfTaskUsingEquipType",NULL_XML_GROUP);
    auditAttributeGroupMap.put("DisplayEachSku",NULL_XML_GROUP);
  }

  /**
   * The placeholders are bound by position, task type first and then organization code, the same
   * order used for YFS_USER_TASK_TYPE.
   */
  protected String getTaskListWhereClause() {
    StringBuffer sbuf = new StringBuffer();
    sbuf.append(" WHERE ");
    sbuf.append("YFS_TASK.TASK_TYPE=  ? ");
    sbuf.append("  AND  ");
    sbuf.append("YFS_TASK.ORGANIZATION_CODE=  ? ");
    return sbuf.toString();
  }

  protected boolean User_Task_TypeListLoaded = false;
  public boolean isUser_Task_TypeListLoaded() { return User_Task_TypeListLoaded; }
  public void setUser_Task_TypeListLoaded( boolean aBool ) { User_Task_TypeListLoaded = aBool; }

  protected List User_Task_TypeList = null;
  protected List deletedUser_Task_TypeList = null;
  public void setDeletedUser_Task_TypeList( List aList ) { deletedUser_Task_TypeList = aList;  }
  /**
   * Created on first access, so callers can add to the deleted list without a null check. It is
   * kept separate from the live list.
   */
  public List getDeletedUser_Task_TypeList() { if ( deletedUser_Task_TypeList == null ) { deletedUser_Task_TypeList = new ArrayList(); }
                                 return deletedUser_Task_TypeList; }
  /**
   * Adding goes through the getter, so a saved record loads its existing children first and the
   * new object is appended to them, not to an empty list.
   */
  public void addUser_Task_Type( com.pelmevel.shared.dbi.YFS_User_Task_Type anObj ) { getUser_Task_TypeList().add(anObj); }
  @Override
  public java.util.List getUser_Task_TypeList() {
    // Lazy load: the first call runs the query and later calls return the cached list. Changes
    // made to the returned list are kept and are not reloaded from the database.
    if (!User_Task_TypeListLoaded) {
      loadUser_Task_TypeList();
    }
    return User_Task_TypeList;
  }
  /**
   * Setting a list marks it as loaded, so a later get returns exactly this list and never queries.
   * Passing null makes the get return null.
   */
  public void setUser_Task_TypeList( java.util.List aList ) {
    User_Task_TypeList = aList;
    User_Task_TypeListLoaded = true;
  }

  protected void loadUser_Task_TypeList() {
    // A new record has no stored rows yet, so no query is run and the list starts empty instead of
    // hitting the database with keys that may not be saved.
    if (!isNewRecord()) {
      String whereClause = getUser_Task_TypeListWhereClause();

       // The bind values must follow the order of the placeholders in
       // getUser_Task_TypeListWhereClause: task type first, then organization code. Reordering
       // either side binds the wrong value without any error.
       Object [] arr = { new com.pelmevel.yfc.dblayer.YFCAttrType("TaskType", com.pelmevel.yfc.dblayer.YFCEntityDBHome.fixDBStringForPS(getTask_Type()),"String"), new com.pelmevel.yfc.dblayer.YFCAttrType("OrganizationCode", com.pelmevel.yfc.dblayer.YFCEntityDBHome.fixDBStringForPS(getOrganization_Code()),"String")};
       // Integer.MAX_VALUE means no row limit, so every matching child row is loaded into memory
       // at once.
       User_Task_TypeList = (java.util.List)YFS_User_Task_TypeDBHome.getInstance().listEntitiesWithWhereClausePS_NODSG(getDBContext(), whereClause,Integer.MAX_VALUE,null,arr);

      // Each loaded child is pointed back at this object so it reaches its parent without a second
      // lookup.
      java.util.Iterator i = User_Task_TypeList.iterator();
      while(i.hasNext()) {
        com.pelmevel.shared.dbi.YFS_User_Task_Type o = (com.pelmevel.shared.dbi.YFS_User_Task_Type)i.next();
        o.setTaskType((com.pelmevel.shared.dbi.YFS_Task_Type)this);  
      }
    }
    // The null check makes sure callers never get null back after a load, whether the record was
    // new or the query returned nothing.
    if (User_Task_TypeList == null) {
      User_Task_TypeList = new java.util.ArrayList();
    }
    // The flag is set even when no query ran, so a new record does not query again on every get.
    // Call setUser_Task_TypeListLoaded(false) to force a reload.
    User_Task_TypeListLoaded = true;
  }

  protected String getUser_Task_TypeListWhereClause() {
    StringBuffer sbuf = new StringBuffer();
    sbuf.append(" WHERE ");
    // The column names here must match the YFCAttrType order in loadUser_Task_TypeList.
    sbuf.append("YFS_USER_TASK_TYPE.TASK_TYPE=  ? ");
    sbuf.append("  AND  ");
    sbuf.append("YFS_USER_TASK_TYPE.ORGANIZATION_CODE=  ? ");
    return sbuf.toString();
  }


  protected boolean Equip_Type_Task_TypeListLoaded = false;
  public boolean isEquip_Type_Task_TypeListLoaded() { return Equip_Type_Task_TypeListLoaded; }
  public void setEquip_Type_Task_TypeListLoaded( boolean aBool ) { Equip_Type_Task_TypeListLoaded = aBool; }

  protected List Equip_Type_Task_TypeList = null;
  protected List deletedEquip_Type_Task_TypeList = null;
  public void setDeletedEquip_Type_Task_TypeList( List aList ) { deletedEquip_Type_Task_TypeList = aList;  }
  public List getDeletedEquip_Type_Task_TypeList() { if ( deletedEquip_Type_Task_TypeList == null ) { deletedEquip_Type_Task_TypeList = new ArrayList(); }
                                 return deletedEquip_Type_Task_TypeList; }
  public void addEquip_Type_Task_Type( com.pelmevel.shared.dbi.YFS_Equip_Type_Task_Type anObj ) { getEquip_Type_Task_TypeList().add(anObj); }
  @Override
  public java.util.List getEquip_Type_Task_TypeList() {
    if (!Equip_Type_Task_TypeListLoaded) {
      loadEquip_Type_Task_TypeList();
    }
    return Equip_Type_Task_TypeList;
  }
  public void setEquip_Type_Task_TypeList( java.util.List aList ) {
    Equip_Type_Task_TypeList = aList;
    Equip_Type_Task_TypeListLoaded = true;
  }

  /**
   * This works the same way as loadUser_Task_TypeList, but the child rows are matched on the
   * single TaskTypeKey and not on task type plus organization.
   */
  protected void loadEquip_Type_Task_TypeList() {
    if (!isNewRecord()) {
      String whereClause = getEquip_Type_Task_TypeListWhereClause();

       // There is exactly one bind value, matching the single placeholder in
       // getEquip_Type_Task_TypeListWhereClause.
       Object [] arr = { new com.pelmevel.yfc.dblayer.YFCAttrType("TaskTypeKey", com.pelmevel.yfc.dblayer.YFCEntityDBHome.fixDBStringForPS(getTask_Type_Key()),"String")};
       Equip_Type_Task_TypeList = (java.util.List)YFS_Equip_Type_Task_TypeDBHome.getInstance().listEntitiesWithWhereClausePS_NODSG(getDBContext(), whereClause,Integer.MAX_VALUE,null,arr);

      java.util.Iterator i = Equip_Type_Task_TypeList.iterator();
      while(i.hasNext()) {
        com.pelmevel.shared.dbi.YFS_Equip_Type_Task_Type o = (com.pelmevel.shared.dbi.YFS_Equip_Type_Task_Type)i.next();
        o.setTask_Type((com.pelmevel.shared.dbi.YFS_Task_Type)this);  
      }
    }
    // This guarantees a non-null list after loading, including for new records.
    if (Equip_Type_Task_TypeList == null) {
      Equip_Type_Task_TypeList = new java.util.ArrayList();
    }
    Equip_Type_Task_TypeListLoaded = true;
  }

  protected String getEquip_Type_Task_TypeListWhereClause() {
    StringBuffer sbuf = new StringBuffer();
    sbuf.append(" WHERE ");
    sbuf.append("YFS_EQUIP_TYPE_TASK_TYPE.TASK_TYPE_KEY=  ? ");
    return sbuf.toString();
  }


  protected boolean Task_Type_Resource_PoolListLoaded = false;
  public boolean isTask_Type_Resource_PoolListLoaded() { return Task_Type_Resource_PoolListLoaded; }
  public void setTask_Type_Resource_PoolListLoaded( boolean aBool ) { Task_Type_Resource_PoolListLoaded = aBool; }

  protected List Task_Type_Resource_PoolList = null;
  protected List deletedTask_Type_Resource_PoolList = null;
  public void setDeletedTask_Type_Resource_PoolList( List aList ) { deletedTask_Type_Resource_PoolList = aList;  }
  public List getDeletedTask_Type_Resource_PoolList() { if ( deletedTask_Type_Resource_PoolList == null ) { deletedTask_Type_Resource_PoolList = new ArrayList(); }
                                 return deletedTask_Type_Resource_PoolList; }
  public void addTask_Type_Resource_Pool( com.pelmevel.shared.dbi.YFS_Task_Type_Res_Pool anObj ) { getTask_Type_Resource_PoolList().add(anObj); }
  @Override
  public java.util.List getTask_Type_Resource_PoolList() {
    if (!Task_Type_Resource_PoolListLoaded) {
      loadTask_Type_Resource_PoolList();
    }
    return Task_Type_Resource_PoolList;
  }
  public void setTask_Type_Resource_PoolList( java.util.List aList ) {
    Task_Type_Resource_PoolList = aList;
    Task_Type_Resource_PoolListLoaded = true;
  }

  /**
   * This works the same way as the other loaders: it is keyed on TaskTypeKey, skips the query for
   * new records, and ends with a non-null list and the loaded flag set.
   */
  protected void loadTask_Type_Resource_PoolList() {
    if (!isNewRecord()) {
      String whereClause = getTask_Type_Resource_PoolListWhereClause();

       // The single bind value pairs with the one placeholder in
       // getTask_Type_Resource_PoolListWhereClause.
       Object [] arr = { new com.pelmevel.yfc.dblayer.YFCAttrType("TaskTypeKey", com.pelmevel.yfc.dblayer.YFCEntityDBHome.fixDBStringForPS(getTask_Type_Key()),"String")};
       Task_Type_Resource_PoolList = (java.util.List)YFS_Task_Type_Res_PoolDBHome.getInstance().listEntitiesWithWhereClausePS_NODSG(getDBContext(), whereClause,Integer.MAX_VALUE,null,arr);

      java.util.Iterator i = Task_Type_Resource_PoolList.iterator();
      while(i.hasNext()) {
        com.pelmevel.shared.dbi.YFS_Task_Type_Res_Pool o = (com.pelmevel.shared.dbi.YFS_Task_Type_Res_Pool)i.next();
        o.setTask_Type((com.pelmevel.shared.dbi.YFS_Task_Type)this);  
      }
    }
    // This guarantees a non-null list after loading, including for new records.
    if (Task_Type_Resource_PoolList == null) {
      Task_Type_Resource_PoolList = new java.util.ArrayList();
    }
    Task_Type_Resource_PoolListLoaded = true;
  }

  protected String getTask_Type_Resource_PoolListWhereClause() {
    StringBuffer sbuf = new StringBuffer();
    sbuf.append(" WHERE ");
    sbuf.append("YFS_TASK_TYPE_RES_POOL.TASK_TYPE_KEY=  ? ");
    return sbuf.toString();
  }

  /**
   * Returns null for every relationship name, so this entity never hands data-security checks on
   * to a parent.
   */
  public YFCEntity getParentDataSecurityEntity(String relationshipName){
    return null;
  }

  /**
   * The entity is its own lock target, so locking works on this row itself and not on a parent.
   */
  public YFCEntity getLockingEntity() {
    return this;
  }

  private YFCElement aExtnDataElement = null;

}
