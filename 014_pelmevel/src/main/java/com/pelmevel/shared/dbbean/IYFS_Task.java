/*
 * Declares the read and write contract for a task record, the widest interface here: keys and ids,
 * source and target locations, item and inventory detail, hold markers, order, shipment, batch and
 * request references, timing fields, audit columns, and getters for related records. Most scalars
 * come as getter and setter pairs. Related objects and lists have getters only, so they cannot be
 * replaced through this interface. Other interfaces here point back to it:
 * IYFS_Task_Status_Audit.getTask returns an IYFS_Task, and IYFS_Task_Type.getTaskList returns a
 * raw List.
 */
package com.pelmevel.shared.dbbean;

import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTimestamp;

public interface IYFS_Task{

    /**
     * Task_Key and Task_Id are separate String fields. IYFS_Task_Status_Audit stores a Task_Key,
     * while the parent, predecessor, consolidated and root links below are stored as Task_Id
     * Strings.
     */
    public String getTask_Key();

    public void setTask_Key(String taskKey);

    public String getTask_Id();

    public void setTask_Id(String taskId);

    public String getOrganization_Code();

    public void setOrganization_Code(String organizationCode);

    /**
     * getTask_Type returns a String, while getTaskType at 685 returns an IYFS_Task_Type object.
     * The two names differ only by an underscore, so the return type has to be checked when
     * calling either one.
     */
    public String getTask_Type();

    public void setTask_Type(String taskType);

    public String getEnterprise_Key();

    public void setEnterprise_Key(String enterpriseKey);

    /**
     * Parent, predecessor and consolidated links are plain String ids that can be set freely. Only
     * the predecessor also has an object getter, getPredecessor_Task at 693.
     */
    public String getParent_Task_Id();

    public void setParent_Task_Id(String parentTaskId);

    /**
     * Is_Parent and Is_Summary_Task are Strings, not booleans, so null and any text are possible
     * values.
     */
    public String getIs_Parent();

    public void setIs_Parent(String isParent);

    public String getPredecessor_Task_Id();

    public void setPredecessor_Task_Id(String predecessorTaskId);

    public String getConsolidated_Task_Id();

    public void setConsolidated_Task_Id(String consolidatedTaskId);

    public String getIs_Summary_Task();

    public void setIs_Summary_Task(String isSummaryTask);

    public String getSource_Location_Id();

    public void setSource_Location_Id(String sourceLocationId);

    public String getSource_Zone_Id();

    public void setSource_Zone_Id(String sourceZoneId);

    /**
     * Source_Aisle and Target_Aisle are primitive longs, while the location and zone ids beside
     * them are Strings. An aisle cannot be null, and an unset aisle reads as 0.
     */
    public long getSource_Aisle();

    public void setSource_Aisle(long sourceAisle);

    public String getTarget_Location_Id();

    public void setTarget_Location_Id(String targetLocationId);

    public String getTarget_Zone_Id();

    public void setTarget_Zone_Id(String targetZoneId);

    public long getTarget_Aisle();

    public void setTarget_Aisle(long targetAisle);

    /**
     * Source_Sort_Sequence, Target_Sort_Sequence and Task_Priority are longs, so ordering on them
     * is numeric, not the text ordering a String would give.
     */
    public long getSource_Sort_Sequence();

    public void setSource_Sort_Sequence(long sourceSortSequence);

    public long getTarget_Sort_Sequence();

    public void setTarget_Sort_Sequence(long targetSortSequence);

    public long getTask_Priority();

    public void setTask_Priority(long taskPriority);

    /**
     * Finish_No_Later_Than and Start_No_Earlier_Than are YTimestamp objects and may be null.
     * Nothing in this interface requires the start to fall before the finish.
     */
    public YTimestamp getFinish_No_Later_Than();

    public void setFinish_No_Later_Than(YTimestamp finishNoLaterThan);

    public YTimestamp getStart_No_Earlier_Than();

    public void setStart_No_Earlier_Than(YTimestamp startNoEarlierThan);

    /**
     * Assigned_To_User_Id and Manually_Assigned_User_Id are independent fields, so both can be set
     * at once and nothing here ties one to the other.
     */
    public String getAssigned_To_User_Id();

    public void setAssigned_To_User_Id(String assignedToUserId);

    public String getManually_Assigned_User_Id();

    public void setManually_Assigned_User_Id(String manuallyAssignedUserId);

    public String getItem_Id();

    public void setItem_Id(String itemId);

    public String getProduct_Class();

    public void setProduct_Class(String productClass);

    public String getUnit_Of_Measure();

    public void setUnit_Of_Measure(String unitOfMeasure);

    public String getItem_Classification1();

    public void setItem_Classification1(String itemClassification1);

    public String getItem_Classification2();

    public void setItem_Classification2(String itemClassification2);

    public String getItem_Classification3();

    public void setItem_Classification3(String itemClassification3);

    public String getSource_LPN_No();

    public void setSource_LPN_No(String sourceLPNNo);

    public String getSource_LPN_Type();

    public void setSource_LPN_Type(String sourceLPNType);

    public String getTarget_LPN_No();

    public void setTarget_LPN_No(String targetLPNNo);

    public String getSuggested_LPN_No();

    public void setSuggested_LPN_No(String suggestedLPNNo);

    public String getTarget_LPN_Type();

    public void setTarget_LPN_Type(String targetLPNType);

    public String getTag_Number();

    public void setTag_Number(String tagNumber);

    public String getSerial_No();

    public void setSerial_No(String serialNo);

    public String getSegment_Type();

    public void setSegment_Type(String segmentType);

    public String getSegment();

    public void setSegment(String segment);

    public String getInventory_Status();

    public void setInventory_Status(String inventoryStatus);

    /**
     * Quantity and Over_Picked_Quantity are doubles, so fractional amounts are allowed. They are
     * set separately, and nothing here keeps a relation between them.
     */
    public double getQuantity();

    public void setQuantity(double quantity);

    public double getOver_Picked_Quantity();

    public void setOver_Picked_Quantity(double overPickedQuantity);

    public String getReceipt_Header_Key();

    public void setReceipt_Header_Key(String receiptHeaderKey);

    /**
     * Ship_By_Date is a YDate, the only YDate field in these interfaces. Every other time field is
     * a YTimestamp.
     */
    public YDate getShip_By_Date();

    public void setShip_By_Date(YDate shipByDate);

    /**
     * Task_Status is a free String, and this interface does not enforce any allowed values or
     * transitions. Old and new values are recorded separately in IYFS_Task_Status_Audit.
     */
    public String getTask_Status();

    public void setTask_Status(String taskStatus);

    public long getFifo_No();

    public void setFifo_No(long fifoNo);

    public String getCountry_Of_Origin();

    public void setCountry_Of_Origin(String countryOfOrigin);

    public String getEquipment_Id();

    public void setEquipment_Id(String equipmentId);

    public String getEquipment_Location_Id();

    public void setEquipment_Location_Id(String equipmentLocationId);

    /**
     * Exception_Hold, Dependency_Hold, Batch_Hold, Held_For_Inventory_Shortage and
     * Held_For_Capacity_Constraints are separate String markers. Hold_Reason_Code and
     * Hold_Reason_Text sit beside Exception_Hold, and no other hold marker has reason fields of
     * its own.
     */
    public String getException_Hold();

    public void setException_Hold(String exceptionHold);

    public String getHold_Reason_Code();

    public void setHold_Reason_Code(String holdReasonCode);

    public String getHold_Reason_Text();

    public void setHold_Reason_Text(String holdReasonText);

    public String getDependency_Hold();

    public void setDependency_Hold(String dependencyHold);

    public String getBatch_Hold();

    public void setBatch_Hold(String batchHold);

    public String getOrder_No();

    public void setOrder_No(String orderNo);

    public String getReceipt_No();

    public void setReceipt_No(String receiptNo);

    public String getDocument_Type();

    public void setDocument_Type(String documentType);

    /**
     * Release_No, Prime_Line_No and Sub_Line_No are primitive longs, so an unset value reads as 0
     * and cannot be null. The Order_*_Key fields next to them are Strings.
     */
    public long getRelease_No();

    public void setRelease_No(long releaseNo);

    public long getPrime_Line_No();

    public void setPrime_Line_No(long primeLineNo);

    public long getSub_Line_No();

    public void setSub_Line_No(long subLineNo);

    public String getOrder_Header_Key();

    public void setOrder_Header_Key(String orderHeaderKey);

    public String getOrder_Line_Key();

    public void setOrder_Line_Key(String orderLineKey);

    public String getOrder_Release_Key();

    public void setOrder_Release_Key(String orderReleaseKey);

    public String getWave_No();

    public void setWave_No(String waveNo);

    public String getShipment_No();

    public void setShipment_No(String shipmentNo);

    public String getContainer_No();

    public void setContainer_No(String containerNo);

    public String getShipment_Line_Key();

    public void setShipment_Line_Key(String shipmentLineKey);

    public String getShipment_Container_Key();

    public void setShipment_Container_Key(String shipmentContainerKey);

    public String getShipment_Key();

    public void setShipment_Key(String shipmentKey);

    /**
     * Batch_No and Batch_Key are both stored as Strings, and getBatch at 687 returns the related
     * IYFS_Batch object with no setter.
     */
    public String getBatch_No();

    public void setBatch_No(String batchNo);

    public String getBatch_Key();

    public void setBatch_Key(String batchKey);

    public String getScac();

    public void setScac(String scac);

    public String getLoad_No();

    public void setLoad_No(String loadNo);

    public String getBol_No();

    public void setBol_No(String bolNo);

    public String getTrailer_No();

    public void setTrailer_No(String trailerNo);

    public String getManifest_No();

    public void setManifest_No(String manifestNo);

    public String getMove_Request_Key();

    public void setMove_Request_Key(String moveRequestKey);

    public String getMove_Request_No();

    public void setMove_Request_No(String moveRequestNo);

    public String getMove_Request_Line_Key();

    public void setMove_Request_Line_Key(String moveRequestLineKey);

    public String getCount_Request_Key();

    public void setCount_Request_Key(String countRequestKey);

    public String getCount_Program_Name();

    public void setCount_Program_Name(String countProgramName);

    public String getCount_Request_No();

    public void setCount_Request_No(String countRequestNo);

    public String getWork_Order_No();

    public void setWork_Order_No(String workOrderNo);

    public String getWork_Order_Key();

    public void setWork_Order_Key(String workOrderKey);

    public String getNode_Key();

    public void setNode_Key(String nodeKey);

    public String getReason_Code();

    public void setReason_Code(String reasonCode);

    public String getReason_Text();

    public void setReason_Text(String reasonText);

    /**
     * Productivity_Key is a String reference. This interface has no getter that returns a
     * productivity object for it.
     */
    public String getProductivity_Key();

    public void setProductivity_Key(String productivityKey);

    public String getIs_Consolidated_Task();

    public void setIs_Consolidated_Task(String isConsolidatedTask);

    /**
     * Start_Time_Stamp and End_Time_Stamp are independent YTimestamp setters, and nothing here
     * checks that end follows start.
     */
    public YTimestamp getStart_Time_Stamp();

    public void setStart_Time_Stamp(YTimestamp startTimeStamp);

    public YTimestamp getEnd_Time_Stamp();

    public void setEnd_Time_Stamp(YTimestamp endTimeStamp);

    /**
     * Reference_Sort_Sequence is a third long ordering field, alongside the source and target sort
     * sequences.
     */
    public long getReference_Sort_Sequence();

    public void setReference_Sort_Sequence(long referenceSortSequence);

    public String getHeld_For_Inventory_Shortage();

    public void setHeld_For_Inventory_Shortage(String heldForInventoryShortage);

    public String getHeld_For_Capacity_Constraints();

    public void setHeld_For_Capacity_Constraints(String heldForCapacityConstraints);

    public String getInventory_Org_To_Transfer();

    public void setInventory_Org_To_Transfer(String inventoryOrgToTransfer);

    /**
     * Root_Task_Id is one more String task link, next to the parent, predecessor and consolidated
     * ids, with no object getter of its own.
     */
    public String getRoot_Task_Id();

    public void setRoot_Task_Id(String rootTaskId);

    public String getAssignment_No();

    public void setAssignment_No(String assignmentNo);

    public String getAssign_Status();

    public void setAssign_Status(String assignStatus);

    /**
     * Lockid is a primitive long and the audit fields that follow are YTimestamp and String,
     * matching the set in the other interfaces here.
     */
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

    /**
     * Action and Internal_App are String fields with setters. Nothing in this interface says how
     * they are used.
     */
    public String getAction();

    public void setAction(String action);

    public String getInternal_App();

    public void setInternal_App(String internalApp);

    /**
     * The related-object getters from here on have no setters, so these links can only be read
     * through this interface.
     */
    public IYFS_Task_Type getTaskType();

    public IYFS_Batch getBatch();

    public IYFS_Shipment_Line getShipment_Line();

    /**
     * getSuccessorTaskList and getTaskStatusAuditList return raw Lists. Their elements come back
     * as Object and need a cast, which fails only at run time if the type is wrong.
     */
    public java.util.List getSuccessorTaskList();

    /**
     * getPredecessor_Task returns IYFS_Task itself, so code that walks predecessors repeatedly
     * follows a chain of the same type and has to stop on a null return or an already seen task.
     */
    public IYFS_Task getPredecessor_Task();

    public IYFS_Shipment getShipment();

    public java.util.List getTaskStatusAuditList();

}
