package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Task_Type;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

/**
 * Entity base for a task type row. setAttributes copies values from an XML element onto this
 * instance, touching only the fields whose attributes are present, so a partial element updates
 * only part of the entity.
 */
public class YFS_Task_TypeBase extends YFCEntity implements Cloneable, IYFS_Task_Type, IObjectSize {

  /**
   * Holds a detached copy of the input's "ExtnDataElement" child. Stays null until
   * readExtnDataElement finds one.
   */
  private YFCElement aExtnDataElement = null;

  /**
   * A null input or a missing child leaves any earlier copy in place. Nothing is cleared here.
   */
  private void readExtnDataElement(YFCElement inputElement) {
    if (null == inputElement) {
      return;
    }

    YFCElement aElem = inputElement.getChildElement("ExtnDataElement");
    if (null != aElem) {
      // The child is imported into a fresh document so the stored element does not share a
      // document with the caller's tree. Later edits to the input do not show up here, and the
      // reverse also holds.
      YFCDocument aDoc = YFCDocument.createDocument();
      YFCElement aElm = aDoc.importNode(aElem, true);
      aExtnDataElement = aElm;
    }
  }

  /**
   * Returns null when no "ExtnDataElement" has been read yet.
   */
  private YFCElement getExtnDataElement() {
    return aExtnDataElement;
  }

  /**
   * Sets the value of each Attribute associated with this instance of class YFS_Task_Type
   *
   */
  public void setAttributes(YFCElement YFS_Task_Type) {
    // Registered extensions run before any field is assigned, so at this point they still see the
    // entity's prior values.
    YFCExtensionPointRegistry.getInstance().invokeExtensions(
        getDBContext(),
        "dbclasses.YFS_Task_Type.BEFORE_SET_ATTRIBUTES",
        this
        );

    // Each block below runs only when the attribute is present. An absent attribute keeps the
    // current field value rather than resetting it.
    if (YFS_Task_Type.hasAttribute("TaskTypeKey")) {
      String Task_Type_KeyValue = YFS_Task_Type.getAttribute("TaskTypeKey");

      // A null value is stored as a single space instead of null. An empty string is passed
      // through unchanged, so "" and " " are not the same value here.
      Task_Type_KeyValue = (Task_Type_KeyValue == null ? " " : Task_Type_KeyValue);
      setTask_Type_Key(Task_Type_KeyValue);

    }

    if (YFS_Task_Type.hasAttribute("OrganizationCode")) {
      String Organization_CodeValue = YFS_Task_Type.getAttribute("OrganizationCode");

      Organization_CodeValue = (Organization_CodeValue == null ? " " : Organization_CodeValue);
      setOrganization_Code(Organization_CodeValue);

    }

    if (YFS_Task_Type.hasAttribute("TaskType")) {
      String Task_TypeValue = YFS_Task_Type.getAttribute("TaskType");

      Task_TypeValue = (Task_TypeValue == null ? " " : Task_TypeValue);
      setTask_Type(Task_TypeValue);

    }

    if (YFS_Task_Type.hasAttribute("ActivityGroupId")) {
      String Activity_Group_IdValue = YFS_Task_Type.getAttribute("ActivityGroupId");

      Activity_Group_IdValue = (Activity_Group_IdValue == null ? " " : Activity_Group_IdValue);
      setActivity_Group_Id(Activity_Group_IdValue);

    }

    if (YFS_Task_Type.hasAttribute("ActivityCode")) {
      String Activity_CodeValue = YFS_Task_Type.getAttribute("ActivityCode");

      Activity_CodeValue = (Activity_CodeValue == null ? " " : Activity_CodeValue);
      setActivity_Code(Activity_CodeValue);

    }

    if (YFS_Task_Type.hasAttribute("TaskTypeName")) {
      String Task_Type_NameValue = YFS_Task_Type.getAttribute("TaskTypeName");

      Task_Type_NameValue = (Task_Type_NameValue == null ? " " : Task_Type_NameValue);
      setTask_Type_Name(Task_Type_NameValue);

    }

    // Numeric attributes go through getLongAttribute with no null-to-space mapping. The stored
    // number is whatever that parse returns.
    if (YFS_Task_Type.hasAttribute("TaskTypePriority")) {
      long Task_Type_PriorityValue = YFS_Task_Type.getLongAttribute("TaskTypePriority");

      setTask_Type_Priority(Task_Type_PriorityValue);

    }

    if (YFS_Task_Type.hasAttribute("ExecTasksThruDropoff")) {
      String Exec_Tasks_Thru_DropoffValue = YFS_Task_Type.getAttribute("ExecTasksThruDropoff");

      Exec_Tasks_Thru_DropoffValue = (Exec_Tasks_Thru_DropoffValue == null ? " " : Exec_Tasks_Thru_DropoffValue);
      setExec_Tasks_Thru_Dropoff(Exec_Tasks_Thru_DropoffValue);

    }

    if (YFS_Task_Type.hasAttribute("AllowOverPicking")) {
      String Allow_Over_PickingValue = YFS_Task_Type.getAttribute("AllowOverPicking");

      Allow_Over_PickingValue = (Allow_Over_PickingValue == null ? " " : Allow_Over_PickingValue);
      setAllow_Over_Picking(Allow_Over_PickingValue);

    }

    if (YFS_Task_Type.hasAttribute("IsAdHocMove")) {
      String Is_Ad_Hoc_MoveValue = YFS_Task_Type.getAttribute("IsAdHocMove");

      Is_Ad_Hoc_MoveValue = (Is_Ad_Hoc_MoveValue == null ? " " : Is_Ad_Hoc_MoveValue);
      setIs_Ad_Hoc_Move(Is_Ad_Hoc_MoveValue);

    }

    if (YFS_Task_Type.hasAttribute("AllowMultipleUsers")) {
      String Allow_Multiple_UsersValue = YFS_Task_Type.getAttribute("AllowMultipleUsers");

      Allow_Multiple_UsersValue = (Allow_Multiple_UsersValue == null ? " " : Allow_Multiple_UsersValue);
      setAllow_Multiple_Users(Allow_Multiple_UsersValue);

    }

    if (YFS_Task_Type.hasAttribute("SourceTaskSuggestion")) {
      String Source_Task_SuggestionValue = YFS_Task_Type.getAttribute("SourceTaskSuggestion");

      Source_Task_SuggestionValue = (Source_Task_SuggestionValue == null ? " " : Source_Task_SuggestionValue);
      setSource_Task_Suggestion(Source_Task_SuggestionValue);

    }

    if (YFS_Task_Type.hasAttribute("SourceTaskOrderBy")) {
      String Source_Task_Order_ByValue = YFS_Task_Type.getAttribute("SourceTaskOrderBy");

      Source_Task_Order_ByValue = (Source_Task_Order_ByValue == null ? " " : Source_Task_Order_ByValue);
      setSource_Task_Order_By(Source_Task_Order_ByValue);

    }

    if (YFS_Task_Type.hasAttribute("TargetTaskSuggestion")) {
      String Target_Task_SuggestionValue = YFS_Task_Type.getAttribute("TargetTaskSuggestion");

      Target_Task_SuggestionValue = (Target_Task_SuggestionValue == null ? " " : Target_Task_SuggestionValue);
      setTarget_Task_Suggestion(Target_Task_SuggestionValue);

    }

    if (YFS_Task_Type.hasAttribute("TargetTaskOrderBy")) {
      String Target_Task_Order_ByValue = YFS_Task_Type.getAttribute("TargetTaskOrderBy");

      Target_Task_Order_ByValue = (Target_Task_Order_ByValue == null ? " " : Target_Task_Order_ByValue);
      setTarget_Task_Order_By(Target_Task_Order_ByValue);

    }

    if (YFS_Task_Type.hasAttribute("BatchRequired")) {
      String Batch_RequiredValue = YFS_Task_Type.getAttribute("BatchRequired");

      Batch_RequiredValue = (Batch_RequiredValue == null ? " " : Batch_RequiredValue);
      setBatch_Required(Batch_RequiredValue);

    }

    if (YFS_Task_Type.hasAttribute("HoldTaskOnCreation")) {
      String Hold_Task_On_CreationValue = YFS_Task_Type.getAttribute("HoldTaskOnCreation");

      Hold_Task_On_CreationValue = (Hold_Task_On_CreationValue == null ? " " : Hold_Task_On_CreationValue);
      setHold_Task_On_Creation(Hold_Task_On_CreationValue);

    }

    if (YFS_Task_Type.hasAttribute("BatchRuleKey")) {
      String Batch_Rule_KeyValue = YFS_Task_Type.getAttribute("BatchRuleKey");

      Batch_Rule_KeyValue = (Batch_Rule_KeyValue == null ? " " : Batch_Rule_KeyValue);
      setBatch_Rule_Key(Batch_Rule_KeyValue);

    }

    // MaxUsersAllowed is read as a long, the same way as TaskTypePriority.
    if (YFS_Task_Type.hasAttribute("MaxUsersAllowed")) {
      long Max_Users_AllowedValue = YFS_Task_Type.getLongAttribute("MaxUsersAllowed");

      setMax_Users_Allowed(Max_Users_AllowedValue);

    }

    if (YFS_Task_Type.hasAttribute("PrimaryTaskReference")) {
      String Primary_Task_ReferenceValue = YFS_Task_Type.getAttribute("PrimaryTaskReference");

      Primary_Task_ReferenceValue = (Primary_Task_ReferenceValue == null ? " " : Primary_Task_ReferenceValue);
      setPrimary_Task_Reference(Primary_Task_ReferenceValue);

    }

    // StandardRate is parsed as a long, so any fractional part in the input is not kept by this
    // call.
    if (YFS_Task_Type.hasAttribute("StandardRate")) {
      long Standard_RateValue = YFS_Task_Type.getLongAttribute("StandardRate");

      setStandard_Rate(Standard_RateValue);

    }

    if (YFS_Task_Type.hasAttribute("StandardRateUom")) {
      String Standard_Rate_UomValue = YFS_Task_Type.getAttribute("StandardRateUom");

      Standard_Rate_UomValue = (Standard_Rate_UomValue == null ? " " : Standard_Rate_UomValue);
      setStandard_Rate_Uom(Standard_Rate_UomValue);

    }

    if (YFS_Task_Type.hasAttribute("PickIntoOutboundContainer")) {
      String Pick_Into_Outbound_ContainerValue = YFS_Task_Type.getAttribute("PickIntoOutboundContainer");

      Pick_Into_Outbound_ContainerValue = (Pick_Into_Outbound_ContainerValue == null ? " " : Pick_Into_Outbound_ContainerValue);
      setPick_Into_Outbound_Container(Pick_Into_Outbound_ContainerValue);

    }

    if (YFS_Task_Type.hasAttribute("PickIntoInventoryContainer")) {
      String Pick_Into_Inventory_ContainerValue = YFS_Task_Type.getAttribute("PickIntoInventoryContainer");

      Pick_Into_Inventory_ContainerValue = (Pick_Into_Inventory_ContainerValue == null ? " " : Pick_Into_Inventory_ContainerValue);
      setPick_Into_Inventory_Container(Pick_Into_Inventory_ContainerValue);

    }

    if (YFS_Task_Type.hasAttribute("ContainerizationScheme")) {
      String Containerization_SchemeValue = YFS_Task_Type.getAttribute("ContainerizationScheme");

      Containerization_SchemeValue = (Containerization_SchemeValue == null ? " " : Containerization_SchemeValue);
      setContainerization_Scheme(Containerization_SchemeValue);

    }

    if (YFS_Task_Type.hasAttribute("PickStrategy")) {
      String Pick_StrategyValue = YFS_Task_Type.getAttribute("PickStrategy");

      Pick_StrategyValue = (Pick_StrategyValue == null ? " " : Pick_StrategyValue);
      setPick_Strategy(Pick_StrategyValue);

    }

    if (YFS_Task_Type.hasAttribute("VoiceWorkFlowId")) {
      String Voice_Work_Flow_IdValue = YFS_Task_Type.getAttribute("VoiceWorkFlowId");

      // Unlike most string fields, VoiceWorkFlowId turns both null and the empty string into null.
      // It is never turned into a single space. For example, VoiceWorkFlowId="" stores null, while
      // TaskTypeName="" stores "".
      Voice_Work_Flow_IdValue = (Voice_Work_Flow_IdValue == null
          || Voice_Work_Flow_IdValue.length() == 0
              ? (String) null
                  : Voice_Work_Flow_IdValue);
      setVoice_Work_Flow_Id(Voice_Work_Flow_IdValue);

    }

    // Lockid is copied straight from the input whenever it is present. Callers control the value
    // this entity carries.
    if (YFS_Task_Type.hasAttribute("Lockid")) {
      long LockidValue = YFS_Task_Type.getLongAttribute("Lockid");

      setLockid(LockidValue);

    }

    // The audit timestamps and user and program ids are taken from the input as given. This method
    // does not generate them.
    if (YFS_Task_Type.hasAttribute("Createts")) {
      YTimestamp CreatetsValue = YFS_Task_Type.getYTimestampAttribute("Createts");

      setCreatets(CreatetsValue);

    }

    if (YFS_Task_Type.hasAttribute("Modifyts")) {
      YTimestamp ModifytsValue = YFS_Task_Type.getYTimestampAttribute("Modifyts");

      setModifyts(ModifytsValue);

    }

    if (YFS_Task_Type.hasAttribute("Createuserid")) {
      String CreateuseridValue = YFS_Task_Type.getAttribute("Createuserid");

      CreateuseridValue = (CreateuseridValue == null ? " " : CreateuseridValue);
      setCreateuserid(CreateuseridValue);

    }

    if (YFS_Task_Type.hasAttribute("Modifyuserid")) {
      String ModifyuseridValue = YFS_Task_Type.getAttribute("Modifyuserid");

      ModifyuseridValue = (ModifyuseridValue == null ? " " : ModifyuseridValue);
      setModifyuserid(ModifyuseridValue);

    }

    if (YFS_Task_Type.hasAttribute("Createprogid")) {
      String CreateprogidValue = YFS_Task_Type.getAttribute("Createprogid");

      CreateprogidValue = (CreateprogidValue == null ? " " : CreateprogidValue);
      setCreateprogid(CreateprogidValue);

    }

    if (YFS_Task_Type.hasAttribute("Modifyprogid")) {
      String ModifyprogidValue = YFS_Task_Type.getAttribute("Modifyprogid");

      ModifyprogidValue = (ModifyprogidValue == null ? " " : ModifyprogidValue);
      setModifyprogid(ModifyprogidValue);

    }

    // The node key is read from the "Node" attribute
    if (YFS_Task_Type.hasAttribute("Node")) {
      // The attribute name "Node" differs from the setter name Node_Key, so renaming either side
      // breaks the mapping.
      String Node_KeyValue = YFS_Task_Type.getAttribute("Node");

      Node_KeyValue = (Node_KeyValue == null ? " " : Node_KeyValue);
      setNode_Key(Node_KeyValue);

    }

    if (YFS_Task_Type.hasAttribute("ProductivityType")) {
      String Productivity_TypeValue = YFS_Task_Type.getAttribute("ProductivityType");

      Productivity_TypeValue = (Productivity_TypeValue == null ? " " : Productivity_TypeValue);
      setProductivity_Type(Productivity_TypeValue);

    }

    if (YFS_Task_Type.hasAttribute("PickToTargetZone")) {
      String Pick_To_Target_ZoneValue = YFS_Task_Type.getAttribute("PickToTargetZone");

      Pick_To_Target_ZoneValue = (Pick_To_Target_ZoneValue == null ? " " : Pick_To_Target_ZoneValue);
      setPick_To_Target_Zone(Pick_To_Target_ZoneValue);

    }

    if (YFS_Task_Type.hasAttribute("ExecutionDevice")) {
      String Execution_DeviceValue = YFS_Task_Type.getAttribute("ExecutionDevice");

      Execution_DeviceValue = (Execution_DeviceValue == null ? " " : Execution_DeviceValue);
      setExecution_Device(Execution_DeviceValue);

    }

    if (YFS_Task_Type.hasAttribute("PackWhilePick")) {
      String Pack_While_PickValue = YFS_Task_Type.getAttribute("PackWhilePick");

      Pack_While_PickValue = (Pack_While_PickValue == null ? " " : Pack_While_PickValue);
      setPack_While_Pick(Pack_While_PickValue);

    }

    if (YFS_Task_Type.hasAttribute("ApplyIdentificationLabel")) {
      String Apply_Identification_LabelValue = YFS_Task_Type.getAttribute("ApplyIdentificationLabel");

      Apply_Identification_LabelValue = (Apply_Identification_LabelValue == null ? " " : Apply_Identification_LabelValue);
      setApply_Identification_Label(Apply_Identification_LabelValue);

    }

    if (YFS_Task_Type.hasAttribute("PickIntoContainer")) {
      String Pick_Into_ContainerValue = YFS_Task_Type.getAttribute("PickIntoContainer");

      Pick_Into_ContainerValue = (Pick_Into_ContainerValue == null ? " " : Pick_Into_ContainerValue);
      setPick_Into_Container(Pick_Into_ContainerValue);

    }

    if (YFS_Task_Type.hasAttribute("OutStagingTaskType")) {
      String Out_Staging_Task_TypeValue = YFS_Task_Type.getAttribute("OutStagingTaskType");

      Out_Staging_Task_TypeValue = (Out_Staging_Task_TypeValue == null ? " " : Out_Staging_Task_TypeValue);
      setOut_Staging_Task_Type(Out_Staging_Task_TypeValue);

    }

    if (YFS_Task_Type.hasAttribute("InStagingTaskType")) {
      String In_Staging_Task_TypeValue = YFS_Task_Type.getAttribute("InStagingTaskType");

      In_Staging_Task_TypeValue = (In_Staging_Task_TypeValue == null ? " " : In_Staging_Task_TypeValue);
      setIn_Staging_Task_Type(In_Staging_Task_TypeValue);

    }

    if (YFS_Task_Type.hasAttribute("SuppressWarnOnLocnOverride")) {
      String Suppress_Warn_On_Locn_OverrideValue = YFS_Task_Type.getAttribute("SuppressWarnOnLocnOverride");

      Suppress_Warn_On_Locn_OverrideValue = (Suppress_Warn_On_Locn_OverrideValue == null ? " " : Suppress_Warn_On_Locn_OverrideValue);
      setSuppress_Warn_On_Locn_Override(Suppress_Warn_On_Locn_OverrideValue);

    }

    if (YFS_Task_Type.hasAttribute("PrimaryEquipmentType")) {
      String Primary_Equipment_TypeValue = YFS_Task_Type.getAttribute("PrimaryEquipmentType");

      Primary_Equipment_TypeValue = (Primary_Equipment_TypeValue == null ? " " : Primary_Equipment_TypeValue);
      setPrimary_Equipment_Type(Primary_Equipment_TypeValue);

    }

    if (YFS_Task_Type.hasAttribute("ResourceIdOverride")) {
      String Resource_Id_OverrideValue = YFS_Task_Type.getAttribute("ResourceIdOverride");

      Resource_Id_OverrideValue = (Resource_Id_OverrideValue == null ? " " : Resource_Id_OverrideValue);
      setResource_Id_Override(Resource_Id_OverrideValue);

    }

    if (YFS_Task_Type.hasAttribute("PerfTaskUsingEquipType")) {
      String Perf_Task_Using_Equip_TypeValue = YFS_Task_Type.getAttribute("PerfTaskUsingEquipType");

      // Same rule as VoiceWorkFlowId: null and "" both become null instead of a single space.
      Perf_Task_Using_Equip_TypeValue = (Perf_Task_Using_Equip_TypeValue == null
          || Perf_Task_Using_Equip_TypeValue.length() == 0
              ? (String) null
                  : Perf_Task_Using_Equip_TypeValue);
      setPerf_Task_Using_Equip_Type(Perf_Task_Using_Equip_TypeValue);

    }

    if (YFS_Task_Type.hasAttribute("DisplayEachSku")) {
      String Display_Each_SkuValue = YFS_Task_Type.getAttribute("DisplayEachSku");

      Display_Each_SkuValue = (Display_Each_SkuValue == null ? " " : Display_Each_SkuValue);
      setDisplay_Each_Sku(Display_Each_SkuValue);

    }

    // The granularity variance flag lives on the child "Count" element
    YFCElement Count = YFS_Task_Type.getChildElement("Count");
    // When there is no "Count" child, the granularity variance flag is left unchanged. Only the
    // first child found by getChildElement is consulted.
    if (Count != null) {
      if (Count.hasAttribute("IsGranularityVariance")) {
        String Is_Granularity_VarianceValue = Count.getAttribute("IsGranularityVariance");

        // Follows the usual rule: null becomes a single space and "" is kept.
        Is_Granularity_VarianceValue = (Is_Granularity_VarianceValue == null ? " " : Is_Granularity_VarianceValue);
        setIs_Granularity_Variance(Is_Granularity_VarianceValue);
      }
    }

    // "Operation" is not a column. It sets the database action for this entity, and it is applied
    // after all the column values.
    if (YFS_Task_Type.hasAttribute("Operation")) {
      setDBAction(YFS_Task_Type.getAttribute("Operation"));
    }

    // Read as a boolean, so it uses getBooleanAttribute's parsing rather than the null-to-space
    // rule.
    if (YFS_Task_Type.hasAttribute("ValidateDeleteCascade")) {
      setValidateDeleteCascade(
          YFS_Task_Type.getBooleanAttribute(
              "ValidateDeleteCascade"));
    }

    // Runs after every field and the DB action have been set, so extensions here see the final
    // state and may override it.
    YFCExtensionPointRegistry.getInstance().invokeExtensions(
        getDBContext(),
        "dbclasses.YFS_Task_Type.AFTER_SET_ATTRIBUTES",
        this
        );

  }

  /**
   * Left empty, so calling it changes nothing on this entity.
   */
  public void setExtendedAttributes(YFCElement YFS_Task_Type) {
  }

}
