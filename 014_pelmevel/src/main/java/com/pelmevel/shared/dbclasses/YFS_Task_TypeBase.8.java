package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Task_Type;
import com.pelmevel.shared.dbi.YFS_Equip_Type_Task_Type;
import com.pelmevel.shared.dbi.YFS_Task;
import com.pelmevel.shared.dbi.YFS_Task_Type;
import com.pelmevel.shared.dbi.YFS_Task_Type_Res_Pool;
import com.pelmevel.shared.dbi.YFS_User_Task_Type;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds the child-list merge logic for a task type and the mapping from XML attribute names to
 * column getters. Each deleted...List field is set only when the matching XML list element is
 * present, and may be left null.
 */
public class YFS_Task_TypeBase extends YFCEntity implements Cloneable, IYFS_Task_Type, IObjectSize {
  protected List deletedTaskList = null;
  protected List deletedUser_Task_TypeList = null;
  protected List deletedEquip_Type_Task_TypeList = null;
  protected List deletedTask_Type_Resource_PoolList = null;

  /**
   * Merges the "Tasks" child element into this entity's task list. Matched existing rows are
   * re-read into retVal's list, unmatched children become new records, and deletions go to
   * deletedTaskList. If the "Tasks" element is absent, nothing changes, including deletedTaskList.
   */
  protected void readTasksXML(YFCElement element, YFS_Task_TypeBase retVal) {
    YFCElement TaskListElement = element.getChildElement("Tasks");

    if (TaskListElement != null) {
      boolean resetFlag = TaskListElement.getBooleanAttribute("Reset");
      List deletedItems = resetFlag ? new ArrayList() : null;
      List newList = getTaskList();
      List oldList = new ArrayList();
      Set oldKeySet = new HashSet();

      Iterator i = TaskListElement.getChildren();
      while (i.hasNext()) {
        YFCElement TaskElement = (YFCElement) i.next();
        // The parent's TaskType and OrganizationCode are stamped onto each child element before
        // matching. This lets equals() compare against the parent's key values and lets readXML
        // pick them up.
        TaskElement.setAttribute("TaskType", getTask_Type());
        TaskElement.setAttribute("OrganizationCode", getOrganization_Code());

        if (TaskElement.getTagName().equals("Task")) {
          YFS_Task Task = null;
          Iterator j = newList.iterator();
          while (j.hasNext()) {
            YFS_Task temp = (YFS_Task) j.next();
            // Only persisted records are candidates for a match. New records added earlier in this
            // loop are skipped, so two identical child elements each create their own new record.
            if (temp.isNewRecord() == false) {
              if (temp.equals(TaskElement)) {
                Task = temp;
                break;
              }
            }
          }
          if (Task != null) {
            // The value readXML returns goes into oldList, not the matched record itself. Its key
            // still goes into oldKeySet, so the second pass can tell which persisted rows were
            // mentioned in the XML.
            oldList.add(Task.readXML(TaskElement));
            oldKeySet.add(Task.getPrimaryKey());
          } else {
            Task = YFS_Task.newInstance(getDBContext());
            // The parent link is set before readXML, so the child's own XML values are applied
            // after the relationship.
            Task.setTaskType((YFS_Task_Type) this);
            Task.readXML(TaskElement);
            newList.add(Task);
          }
        }
      }
      Iterator i1 = newList.iterator();
      while (i1.hasNext()) {
        YFS_Task temp = (YFS_Task) i1.next();
        // Every entry is validated, including untouched persisted rows and rows about to be
        // removed. A validation failure stops the merge before any list or deleted field is
        // assigned.
        temp.validateYFCEntity("Task");

        // A persisted row that no XML child matched. With Reset="Y" it is removed from the live
        // list and queued for deletion. Either way it is also added to oldList, which reaches
        // retVal.
        if (temp.isNewRecord() == false && !oldKeySet.contains(temp.getPrimaryKey())) {
          // deletedItems is non-null here because resetFlag created it at the top of the method.
          if (resetFlag) {
            // Removal goes through the iterator, not the list, to avoid a
            // ConcurrentModificationException during traversal.
            i1.remove();
            deletedItems.add(temp);
          }
          oldList.add(temp);
        }
        // Without Reset, a row survives unless its DBAction is "Delete". That covers matched rows
        // and new rows alike, so a new record marked Delete is also queued for deletion.
        if (!resetFlag) {
          if ("Delete".equals(temp.getDBAction()) == true) {
            i1.remove();
            // The deleted list is created lazily, so deletedTaskList stays null when no row is
            // deleted. With Reset it is an empty list rather than null.
            if ( deletedItems == null )
            	deletedItems = new ArrayList();
            deletedItems.add(temp);
          }
        }
      }
      // These assignments happen only after both passes succeed. The list returned by
      // getTaskList() was changed in place, and it is passed back through setTaskList.
      deletedTaskList = deletedItems;
      retVal.setTaskList(oldList);
      setTaskList(newList);
    }
  }

  /**
   * Same merge as readTasksXML, applied to the "UserTaskTypeList" element and its "UserTaskType"
   * children. Deletions go to deletedUser_Task_TypeList.
   */
  protected void readUserTaskTypeListXML(YFCElement element, YFS_Task_TypeBase retVal) {
    YFCElement User_Task_TypeListElement = element.getChildElement("UserTaskTypeList");

    if (User_Task_TypeListElement != null) {
      boolean resetFlag = User_Task_TypeListElement.getBooleanAttribute("Reset");
      List deletedItems = resetFlag ? new ArrayList() : null;
      List newList = getUser_Task_TypeList();
      List oldList = new ArrayList();
      Set oldKeySet = new HashSet();

      Iterator i = User_Task_TypeListElement.getChildren();
      while (i.hasNext()) {
        YFCElement User_Task_TypeElement = (YFCElement) i.next();
        // The parent's TaskType and OrganizationCode are stamped onto each child so matching and
        // readXML see the parent's values.
        User_Task_TypeElement.setAttribute("TaskType", getTask_Type());
        User_Task_TypeElement.setAttribute("OrganizationCode", getOrganization_Code());

        if (User_Task_TypeElement.getTagName().equals("UserTaskType")) {
          YFS_User_Task_Type User_Task_Type = null;
          Iterator j = newList.iterator();
          while (j.hasNext()) {
            YFS_User_Task_Type temp = (YFS_User_Task_Type) j.next();
            if (temp.isNewRecord() == false) {
              if (temp.equals(User_Task_TypeElement)) {
                User_Task_Type = temp;
                break;
              }
            }
          }
          if (User_Task_Type != null) {
            oldList.add(User_Task_Type.readXML(User_Task_TypeElement));
            oldKeySet.add(User_Task_Type.getPrimaryKey());
          } else {
            User_Task_Type = YFS_User_Task_Type.newInstance(getDBContext());
            User_Task_Type.setTaskType((YFS_Task_Type) this);
            User_Task_Type.readXML(User_Task_TypeElement);
            newList.add(User_Task_Type);
          }
        }
      }
      Iterator i1 = newList.iterator();
      while (i1.hasNext()) {
        YFS_User_Task_Type temp = (YFS_User_Task_Type) i1.next();
        temp.validateYFCEntity("User_Task_Type");

        // A persisted row with no matching XML child is dropped only when Reset is set, and is
        // always reported in retVal's list.
        if (temp.isNewRecord() == false && !oldKeySet.contains(temp.getPrimaryKey())) {
          if (resetFlag) {
            i1.remove();
            deletedItems.add(temp);
          }
          oldList.add(temp);
        }
        if (!resetFlag) {
          if ("Delete".equals(temp.getDBAction()) == true) {
            i1.remove();
            if ( deletedItems == null )
            	deletedItems = new ArrayList();
            deletedItems.add(temp);
          }
        }
      }
      deletedUser_Task_TypeList = deletedItems;
      retVal.setUser_Task_TypeList(oldList);
      setUser_Task_TypeList(newList);
    }
  }

  /**
   * Same merge for the "EquipTypeTaskTypes" element. Unlike tasks and user task types, children
   * here are keyed by the parent's TaskTypeKey, not by TaskType and OrganizationCode.
   */
  protected void readEquipTypeTaskTypesXML(YFCElement element, YFS_Task_TypeBase retVal) {
    YFCElement Equip_Type_Task_TypeListElement = element.getChildElement("EquipTypeTaskTypes");

    if (Equip_Type_Task_TypeListElement != null) {
      boolean resetFlag = Equip_Type_Task_TypeListElement.getBooleanAttribute("Reset");
      List deletedItems = resetFlag ? new ArrayList() : null;
      List newList = getEquip_Type_Task_TypeList();
      List oldList = new ArrayList();
      Set oldKeySet = new HashSet();

      Iterator i = Equip_Type_Task_TypeListElement.getChildren();
      while (i.hasNext()) {
        YFCElement Equip_Type_Task_TypeElement = (YFCElement) i.next();
        // Only TaskTypeKey is stamped. Matching in equals() therefore depends on this key plus
        // whatever the child element itself carries.
        Equip_Type_Task_TypeElement.setAttribute("TaskTypeKey", getTask_Type_Key());

        if (Equip_Type_Task_TypeElement.getTagName().equals("EquipTypeTaskType")) {
          YFS_Equip_Type_Task_Type Equip_Type_Task_Type = null;
          Iterator j = newList.iterator();
          while (j.hasNext()) {
            YFS_Equip_Type_Task_Type temp = (YFS_Equip_Type_Task_Type) j.next();
            if (temp.isNewRecord() == false) {
              if (temp.equals(Equip_Type_Task_TypeElement)) {
                Equip_Type_Task_Type = temp;
                break;
              }
            }
          }
          if (Equip_Type_Task_Type != null) {
            oldList.add(Equip_Type_Task_Type.readXML(Equip_Type_Task_TypeElement));
            oldKeySet.add(Equip_Type_Task_Type.getPrimaryKey());
          } else {
            Equip_Type_Task_Type = YFS_Equip_Type_Task_Type.newInstance(getDBContext());
            Equip_Type_Task_Type.setTask_Type((YFS_Task_Type) this);
            Equip_Type_Task_Type.readXML(Equip_Type_Task_TypeElement);
            newList.add(Equip_Type_Task_Type);
          }
        }
      }
      Iterator i1 = newList.iterator();
      while (i1.hasNext()) {
        YFS_Equip_Type_Task_Type temp = (YFS_Equip_Type_Task_Type) i1.next();
        temp.validateYFCEntity("Equip_Type_Task_Type");

        // A persisted row with no matching XML child is dropped only when Reset is set, and is
        // always reported in retVal's list.
        if (temp.isNewRecord() == false && !oldKeySet.contains(temp.getPrimaryKey())) {
          if (resetFlag) {
            i1.remove();
            deletedItems.add(temp);
          }
          oldList.add(temp);
        }
        if (!resetFlag) {
          if ("Delete".equals(temp.getDBAction()) == true) {
            i1.remove();
            if ( deletedItems == null )
            	deletedItems = new ArrayList();
            deletedItems.add(temp);
          }
        }
      }
      deletedEquip_Type_Task_TypeList = deletedItems;
      retVal.setEquip_Type_Task_TypeList(oldList);
      setEquip_Type_Task_TypeList(newList);
    }
  }

  /**
   * Same merge for the "TaskTypeResourcePools" element, linked by TaskTypeKey. Deletions go to
   * deletedTask_Type_Resource_PoolList.
   */
  protected void readTaskTypeResourcePoolsXML(YFCElement element, YFS_Task_TypeBase retVal) {
    YFCElement Task_Type_Resource_PoolListElement = element.getChildElement("TaskTypeResourcePools");

    if (Task_Type_Resource_PoolListElement != null) {
      boolean resetFlag = Task_Type_Resource_PoolListElement.getBooleanAttribute("Reset");
      List deletedItems = resetFlag ? new ArrayList() : null;
      List newList = getTask_Type_Resource_PoolList();
      List oldList = new ArrayList();
      Set oldKeySet = new HashSet();

      Iterator i = Task_Type_Resource_PoolListElement.getChildren();
      while (i.hasNext()) {
        YFCElement Task_Type_Resource_PoolElement = (YFCElement) i.next();
        // Only TaskTypeKey is stamped. Matching in equals() therefore depends on this key plus
        // whatever the child element itself carries.
        Task_Type_Resource_PoolElement.setAttribute("TaskTypeKey", getTask_Type_Key());

        if (Task_Type_Resource_PoolElement.getTagName().equals("TaskTypeResourcePool")) {
          YFS_Task_Type_Res_Pool Task_Type_Resource_Pool = null;
          Iterator j = newList.iterator();
          while (j.hasNext()) {
            YFS_Task_Type_Res_Pool temp = (YFS_Task_Type_Res_Pool) j.next();
            if (temp.isNewRecord() == false) {
              if (temp.equals(Task_Type_Resource_PoolElement)) {
                Task_Type_Resource_Pool = temp;
                break;
              }
            }
          }
          if (Task_Type_Resource_Pool != null) {
            oldList.add(Task_Type_Resource_Pool.readXML(Task_Type_Resource_PoolElement));
            oldKeySet.add(Task_Type_Resource_Pool.getPrimaryKey());
          } else {
            Task_Type_Resource_Pool = YFS_Task_Type_Res_Pool.newInstance(getDBContext());
            Task_Type_Resource_Pool.setTask_Type((YFS_Task_Type) this);
            Task_Type_Resource_Pool.readXML(Task_Type_Resource_PoolElement);
            newList.add(Task_Type_Resource_Pool);
          }
        }
      }
      Iterator i1 = newList.iterator();
      while (i1.hasNext()) {
        YFS_Task_Type_Res_Pool temp = (YFS_Task_Type_Res_Pool) i1.next();
        temp.validateYFCEntity("Task_Type_Res_Pool");

        // A persisted row with no matching XML child is dropped only when Reset is set, and is
        // always reported in retVal's list.
        if (temp.isNewRecord() == false && !oldKeySet.contains(temp.getPrimaryKey())) {
          if (resetFlag) {
            i1.remove();
            deletedItems.add(temp);
          }
          oldList.add(temp);
        }
        if (!resetFlag) {
          if ("Delete".equals(temp.getDBAction()) == true) {
            i1.remove();
            if ( deletedItems == null )
            	deletedItems = new ArrayList();
            deletedItems.add(temp);
          }
        }
      }
      deletedTask_Type_Resource_PoolList = deletedItems;
      retVal.setTask_Type_Resource_PoolList(oldList);
      setTask_Type_Resource_PoolList(newList);
    }
  }

  /**
   * Maps an XML attribute name to the matching column value. Names are case-sensitive, and any
   * unknown name returns null. Because null is also returned for an unset known attribute, the two
   * cases cannot be told apart from the return value.
   */
  public Object getAttrForXMLName(String attrName) {
    if ("TaskTypeKey".equals(attrName)) {
      return getTask_Type_Key();
    }
    if ("OrganizationCode".equals(attrName)) {
      return getOrganization_Code();
    }
    if ("TaskType".equals(attrName)) {
      return getTask_Type();
    }
    if ("ActivityGroupId".equals(attrName)) {
      return getActivity_Group_Id();
    }
    if ("ActivityCode".equals(attrName)) {
      return getActivity_Code();
    }
    if ("TaskTypeName".equals(attrName)) {
      return getTask_Type_Name();
    }
    if ("TaskTypePriority".equals(attrName)) {
      return getTask_Type_Priority();
    }
    if ("ExecTasksThruDropoff".equals(attrName)) {
      return getExec_Tasks_Thru_Dropoff();
    }
    if ("AllowOverPicking".equals(attrName)) {
      return getAllow_Over_Picking();
    }
    if ("IsAdHocMove".equals(attrName)) {
      return getIs_Ad_Hoc_Move();
    }
    if ("AllowMultipleUsers".equals(attrName)) {
      return getAllow_Multiple_Users();
    }
    if ("SourceTaskSuggestion".equals(attrName)) {
      return getSource_Task_Suggestion();
    }
    if ("SourceTaskOrderBy".equals(attrName)) {
      return getSource_Task_Order_By();
    }
    if ("TargetTaskSuggestion".equals(attrName)) {
      return getTarget_Task_Suggestion();
    }
    if ("TargetTaskOrderBy".equals(attrName)) {
      return getTarget_Task_Order_By();
    }
    if ("BatchRequired".equals(attrName)) {
      return getBatch_Required();
    }
    if ("HoldTaskOnCreation".equals(attrName)) {
      return getHold_Task_On_Creation();
    }
    if ("BatchRuleKey".equals(attrName)) {
      return getBatch_Rule_Key();
    }
    if ("MaxUsersAllowed".equals(attrName)) {
      return getMax_Users_Allowed();
    }
    if ("PrimaryTaskReference".equals(attrName)) {
      return getPrimary_Task_Reference();
    }
    if ("StandardRate".equals(attrName)) {
      return getStandard_Rate();
    }
    if ("StandardRateUom".equals(attrName)) {
      return getStandard_Rate_Uom();
    }
    if ("IsGranularityVariance".equals(attrName)) {
      return getIs_Granularity_Variance();
    }
    if ("PickIntoOutboundContainer".equals(attrName)) {
      return getPick_Into_Outbound_Container();
    }
    if ("PickIntoInventoryContainer".equals(attrName)) {
      return getPick_Into_Inventory_Container();
    }
    if ("ContainerizationScheme".equals(attrName)) {
      return getContainerization_Scheme();
    }
    if ("PickStrategy".equals(attrName)) {
      return getPick_Strategy();
    }
    if ("VoiceWorkFlowId".equals(attrName)) {
      return getVoice_Work_Flow_Id();
    }
    if ("Lockid".equals(attrName)) {
      return getLockid();
    }
    if ("Createts".equals(attrName)) {
      return getCreatets();
    }
    if ("Modifyts".equals(attrName)) {
      return getModifyts();
    }
    if ("Createuserid".equals(attrName)) {
      return getCreateuserid();
    }
    if ("Modifyuserid".equals(attrName)) {
      return getModifyuserid();
    }
    if ("Createprogid".equals(attrName)) {
      return getCreateprogid();
    }
    if ("Modifyprogid".equals(attrName)) {
      return getModifyprogid();
    }
    // The XML name "Node" maps to the Node_Key column, not to a name derived from the column.
    if ("Node".equals(attrName)) {
      return getNode_Key();
    }
    if ("ProductivityType".equals(attrName)) {
      return getProductivity_Type();
    }
    if ("PickToTargetZone".equals(attrName)) {
      return getPick_To_Target_Zone();
    }
    if ("ExecutionDevice".equals(attrName)) {
      return getExecution_Device();
    }
    if ("PackWhilePick".equals(attrName)) {
      return getPack_While_Pick();
    }
    if ("ApplyIdentificationLabel".equals(attrName)) {
      return getApply_Identification_Label();
    }
    if ("PickIntoContainer".equals(attrName)) {
      return getPick_Into_Container();
    }
    if ("OutStagingTaskType".equals(attrName)) {
      return getOut_Staging_Task_Type();
    }
    if ("InStagingTaskType".equals(attrName)) {
      return getIn_Staging_Task_Type();
    }
    if ("SuppressWarnOnLocnOverride".equals(attrName)) {
      return getSuppress_Warn_On_Locn_Override();
    }
    if ("PrimaryEquipmentType".equals(attrName)) {
      return getPrimary_Equipment_Type();
    }
    if ("ResourceIdOverride".equals(attrName)) {
      return getResource_Id_Override();
    }
    if ("PerfTaskUsingEquipType".equals(attrName)) {
      return getPerf_Task_Using_Equip_Type();
    }
    if ("DisplayEachSku".equals(attrName)) {
      return getDisplay_Each_Sku();
    }
    return null;
  }
}
