/*
 * Declares the configuration contract for a task type: identity and priority fields, String
 * settings for suggestion, ordering, batching, holds, picking, containers, staging and equipment,
 * audit columns, and getters for related records. Most settings are Strings rather than booleans
 * or enums, so this interface does not restrict their values. Related records include a batch
 * rule, an organization, a productivity type and four raw Lists, all read-only here.
 */
package com.pelmevel.shared.dbbean;

import com.pelmevel.yfc.date.YTimestamp;

public interface IYFS_Task_Type{

    public String getTask_Type_Key();

    public void setTask_Type_Key(String taskTypeKey);

    public String getOrganization_Code();

    public void setOrganization_Code(String organizationCode);

    public String getTask_Type();

    public void setTask_Type(String taskType);

    public String getActivity_Group_Id();

    public void setActivity_Group_Id(String activityGroupId);

    public String getActivity_Code();

    public void setActivity_Code(String activityCode);

    public String getTask_Type_Name();

    public void setTask_Type_Name(String taskTypeName);

    /**
     * Task_Type_Priority is a long. IYFS_User_Task_Type declares a field with the same name and
     * type, and nothing here keeps the two equal.
     */
    public long getTask_Type_Priority();

    public void setTask_Type_Priority(long taskTypePriority);

    /**
     * Exec_Tasks_Thru_Dropoff through Allow_Multiple_Users are String settings, so null and any
     * text are possible values.
     */
    public String getExec_Tasks_Thru_Dropoff();

    public void setExec_Tasks_Thru_Dropoff(String execTasksThruDropoff);

    public String getAllow_Over_Picking();

    public void setAllow_Over_Picking(String allowOverPicking);

    public String getIs_Ad_Hoc_Move();

    public void setIs_Ad_Hoc_Move(String isAdHocMove);

    public String getAllow_Multiple_Users();

    public void setAllow_Multiple_Users(String allowMultipleUsers);

    /**
     * The suggestion and order-by settings come in a source pair and a target pair, each a free
     * String.
     */
    public String getSource_Task_Suggestion();

    public void setSource_Task_Suggestion(String sourceTaskSuggestion);

    public String getSource_Task_Order_By();

    public void setSource_Task_Order_By(String sourceTaskOrderBy);

    public String getTarget_Task_Suggestion();

    public void setTarget_Task_Suggestion(String targetTaskSuggestion);

    public String getTarget_Task_Order_By();

    public void setTarget_Task_Order_By(String targetTaskOrderBy);

    public String getBatch_Required();

    public void setBatch_Required(String batchRequired);

    public String getHold_Task_On_Creation();

    public void setHold_Task_On_Creation(String holdTaskOnCreation);

    /**
     * Batch_Rule_Key is a String with a setter, and getBatchRule at 969 returns the related object
     * with no setter.
     */
    public String getBatch_Rule_Key();

    public void setBatch_Rule_Key(String batchRuleKey);

    /**
     * Max_Users_Allowed is a primitive long and is set independently of Allow_Multiple_Users;
     * nothing here checks the two against each other.
     */
    public long getMax_Users_Allowed();

    public void setMax_Users_Allowed(long maxUsersAllowed);

    public String getPrimary_Task_Reference();

    public void setPrimary_Task_Reference(String primaryTaskReference);

    /**
     * Standard_Rate is a long, so it cannot hold a fraction. Its unit is held separately in the
     * String Standard_Rate_Uom.
     */
    public long getStandard_Rate();

    public void setStandard_Rate(long standardRate);

    public String getStandard_Rate_Uom();

    public void setStandard_Rate_Uom(String standardRateUom);

    public String getIs_Granularity_Variance();

    public void setIs_Granularity_Variance(String isGranularityVariance);

    public String getPick_Into_Outbound_Container();

    public void setPick_Into_Outbound_Container(String pickIntoOutboundContainer);

    public String getPick_Into_Inventory_Container();

    public void setPick_Into_Inventory_Container(String pickIntoInventoryContainer);

    public String getContainerization_Scheme();

    public void setContainerization_Scheme(String containerizationScheme);

    public String getPick_Strategy();

    public void setPick_Strategy(String pickStrategy);

    public String getVoice_Work_Flow_Id();

    public void setVoice_Work_Flow_Id(String voiceWorkFlowId);

    public long getLockid();

    public void setLockid(long lockid);

    public YTimestamp getCreatets();

    public void setCreatets(YTimestamp createts);

    public YTimestamp getModifyts();

    public void setModifyts(YTimestamp modifyts);

    public String getCreateuserid();

    public void setCreateuserid(String createuserid);

    public String getModifyuserid();

    public void setModifyuserid(String modifyuserid);

    public String getCreateprogid();

    public void setCreateprogid(String createprogid);

    public String getModifyprogid();

    public void setModifyprogid(String modifyprogid);

    public String getNode_Key();

    public void setNode_Key(String nodeKey);

    /**
     * Productivity_Type is a String here, while getProductivityType at 973 returns an
     * IYFS_Productivity_Type object. The two names differ only by an underscore.
     */
    public String getProductivity_Type();

    public void setProductivity_Type(String productivityType);

    public String getPick_To_Target_Zone();

    public void setPick_To_Target_Zone(String pickToTargetZone);

    public String getExecution_Device();

    public void setExecution_Device(String executionDevice);

    public String getPack_While_Pick();

    public void setPack_While_Pick(String packWhilePick);

    public String getApply_Identification_Label();

    public void setApply_Identification_Label(String applyIdentificationLabel);

    public String getPick_Into_Container();

    public void setPick_Into_Container(String pickIntoContainer);

    /**
     * Out_Staging_Task_Type and In_Staging_Task_Type are Strings that refer to other task types.
     * This interface returns no objects for them.
     */
    public String getOut_Staging_Task_Type();

    public void setOut_Staging_Task_Type(String outStagingTaskType);

    public String getIn_Staging_Task_Type();

    public void setIn_Staging_Task_Type(String inStagingTaskType);

    public String getSuppress_Warn_On_Locn_Override();

    public void setSuppress_Warn_On_Locn_Override(String suppressWarnOnLocnOverride);

    public String getPrimary_Equipment_Type();

    public void setPrimary_Equipment_Type(String primaryEquipmentType);

    public String getResource_Id_Override();

    public void setResource_Id_Override(String resourceIdOverride);

    public String getPerf_Task_Using_Equip_Type();

    public void setPerf_Task_Using_Equip_Type(String perfTaskUsingEquipType);

    public String getDisplay_Each_Sku();

    public void setDisplay_Each_Sku(String displayEachSku);

    public IYFS_Batch_Rule getBatchRule();

    public IYFS_Organization getOrganization();

    public IYFS_Productivity_Type getProductivityType();

    /**
     * getBatchList, getTaskList, getUser_Task_TypeList and getEquip_Type_Task_TypeList return raw
     * Lists whose elements must be cast by callers.
     */
    public java.util.List getBatchList();

    public java.util.List getTaskList();

    public java.util.List getUser_Task_TypeList();

    public java.util.List getEquip_Type_Task_TypeList();

    /**
     * The Task_Type_Resource_PoolList name does not match the interface name
     * IYFS_Task_Type_Res_Pool.
     */
    public java.util.List getTask_Type_Resource_PoolList();

}
