package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Task;
import com.pelmevel.shared.dbi.YFS_Batch;
import com.pelmevel.shared.dbi.YFS_Shipment;
import com.pelmevel.shared.dbi.YFS_Shipment_Line;
import com.pelmevel.shared.dbi.YFS_Task;
import com.pelmevel.shared.dbi.YFS_Task_Status_Audit;
import com.pelmevel.shared.dbi.YFS_Task_Type;
import com.pelmevel.yfc.dblayer.YFCEPReadXMLContent;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A task entity whose readXML reads attributes, related records and child lists from XML. It
 * returns a copy holding the state from before the read.
 */
public class YFS_TaskBase extends YFCEntity implements Cloneable, IYFS_Task, IObjectSize    {
    
    /**
     * The loaded flags are set on the pre-read copy together with the field, each time a related
     * record already existed during a read.
     */
    boolean taskTypeLoaded = false;
    protected YFS_Task_Type taskType;
    
    boolean batchLoaded = false;
    protected YFS_Batch batch;
    
    boolean shipment_LineLoaded = false;
    protected YFS_Shipment_Line shipment_Line;
    /**
     * This holds successors removed by the last read of a SuccessorTasks element. It is null when
     * that read deleted nothing without Reset.
     */
    protected java.util.List deletedSuccessorTaskList = null;    
    
    boolean predecessor_TaskLoaded = false;
    protected YFS_Task predecessor_Task;
    
    boolean shipmentLoaded = false;
    protected YFS_Shipment shipment;
    /**
     * This holds audits removed by the last read of a TaskStatusAudits element. It is null when
     * that read deleted nothing without Reset.
     */
    protected java.util.List deletedTaskStatusAuditList = null;    
    
    /**
     * Reads the attributes and children of this task from the XML and returns
     * a clone holding the values from before the read.
     * Any client should call readXML (not basicReadXML)
     */ 
    @Override
    public final YFS_TaskBase basicReadXML(YFCElement element) {
                     
        // The clone is taken before setAttributes so that it keeps the values from before the
        // read. The child readers then store the prior state of each related record on it. Moving
        // this line later would make the returned copy hold the new values.
        YFS_TaskBase retVal = (YFS_TaskBase)clone();
        setAttributes(element);
        readTaskTypeXML(element,retVal);
        readBatchXML(element,retVal);
        readTaskXML(element,retVal);
        readSuccessorTasksXML(element,retVal);
        readPredecessorTaskXML(element,retVal);
        readShipmentXML(element,retVal);
        readTaskStatusAuditsXML(element,retVal);
        readExtnDataElement(element);
        return retVal;
        
    }
    /**
     * Reads the XML, invoking the before and after read extension points when
     * they are implemented, and returns the values from before the read
     */
    public YFS_Task readXML(YFCElement element) {  
                
        // Each extension point is invoked only when an implementation is registered. The before
        // hook gets no old value because nothing has been read yet.
        if(YFCExtensionPointRegistry.getInstance().isImplemented("dbclasses.YFS_Task.BEFORE_READ_XML")) {
            YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(this,element,null);
            YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),"dbclasses.YFS_Task.BEFORE_READ_XML",epdata);
        }
        
        // The after hook receives this entity and the pre-read copy, so it can compare old and new
        // values.
        YFS_Task oldVal = (YFS_Task)basicReadXML(element);
        if(YFCExtensionPointRegistry.getInstance().isImplemented("dbclasses.YFS_Task.AFTER_READ_XML")) {
            YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(this,element,oldVal);
            YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),"dbclasses.YFS_Task.AFTER_READ_XML",epdata);
        }
        return oldVal;
        
    }
        
    public final void customReadXML(YFCElement element) {
                
    }
    /**
     *Populates TaskType using the XML passed in 
     */     
    protected void readTaskTypeXML(YFCElement element,YFS_TaskBase retVal) {
        YFCElement TaskTypeElement = element.getChildElement("TaskType");
        if(TaskTypeElement != null ) {
            YFS_Task_Type taskType = getTaskType();
            YFS_Task_Type newTaskType = null;
            // With no related record, a new one is created from the XML. The pre-read copy is left
            // without one.
            if ( taskType == null) {
                newTaskType = YFS_Task_Type.newInstance(getDBContext());
               newTaskType.readXML(TaskTypeElement);
            }
            else {
                // For an existing related record, its readXML returns that record's pre-read copy.
                // That copy goes on this task's pre-read copy, and the loaded flag is set so the
                // copy keeps it.
                YFS_Task_Type temp = (YFS_Task_Type)taskType.readXML(TaskTypeElement);
                
                newTaskType = taskType;
                retVal.taskTypeLoaded = true;
                retVal.taskType = temp;
            }
            setTaskType(newTaskType);
        }
    }
    /**
     *Populates Batch using the XML passed in 
     */     
    protected void readBatchXML(YFCElement element,YFS_TaskBase retVal) {
        YFCElement BatchElement = element.getChildElement("Batch");
        if(BatchElement != null ) {
            YFS_Batch batch = getBatch();
            YFS_Batch newBatch = null;
            if ( batch == null) {
                newBatch = YFS_Batch.newInstance(getDBContext(), isHistory());
               newBatch.readXML(BatchElement);
            }
            else {
                // The existing batch reads in place. Its pre-read copy is stored on this task's
                // pre-read copy, marked as loaded.
                YFS_Batch temp = (YFS_Batch)batch.readXML(BatchElement);
                
                newBatch = batch;
                retVal.batchLoaded = true;
                retVal.batch = temp;
            }
            setBatch(newBatch);
        }
    }
    /**
     *Populates Shipment_Line using the XML passed in 
     */     
    protected void readTaskXML(YFCElement element,YFS_TaskBase retVal) {
        YFCElement TaskElement = element.getChildElement("Task");
        if(TaskElement != null ) {
            YFS_Shipment_Line shipment_Line = getShipment_Line();
            YFS_Shipment_Line newShipment_Line = null;
            if ( shipment_Line == null) {
                newShipment_Line = YFS_Shipment_Line.newInstance(getDBContext(), isHistory());
               newShipment_Line.readXML(TaskElement);
            }
            else {
                // The existing shipment line reads the "Task" element in place. Its pre-read copy
                // is stored on this task's pre-read copy, marked as loaded.
                YFS_Shipment_Line temp = (YFS_Shipment_Line)shipment_Line.readXML(TaskElement);
                
                newShipment_Line = shipment_Line;
                retVal.shipment_LineLoaded = true;
                retVal.shipment_Line = temp;
            }
            setShipment_Line(newShipment_Line);
        }
    }
    /**
     * Populates SuccessorTaskList using the XML passed in
     */
    protected void readSuccessorTasksXML(YFCElement element,YFS_TaskBase retVal) {
        
        YFCElement SuccessorTaskListElement = element.getChildElement("SuccessorTasks");
        if (SuccessorTaskListElement != null) {
            // Reset makes the XML the full successor list. Any persisted successor the XML does
            // not name is dropped from the list and recorded as deleted. Without Reset, only
            // records whose DB action is "Delete" are dropped.
            boolean resetFlag = SuccessorTaskListElement.getBooleanAttribute("Reset");
            List deletedItems = resetFlag ? new ArrayList() : null;
            // The live list from the getter is changed in place and then set back. Entries added
            // or removed here are therefore seen by anything else holding that list.
            java.util.List newList = getSuccessorTaskList();
            java.util.List oldList = new ArrayList();
            Set oldKeySet = new HashSet();
            Iterator i = SuccessorTaskListElement.getChildren();
            while (i.hasNext()) {
                YFCElement SuccessorTaskElement = (YFCElement)i.next();
                // The predecessor id is written into every child element before the tag check, so
                // elements with other tags are changed too, even though they are skipped.
                SuccessorTaskElement.setAttribute("PredecessorTaskId",this.getTask_Id());
                if (SuccessorTaskElement.getTagName().equals("SuccessorTask")) {
                    YFS_Task SuccessorTask = null;
                    Iterator j = newList.iterator();
                    while ( j.hasNext() ) {
                        YFS_Task temp = (YFS_Task)j.next();
                        
                        // Only persisted records are matched against the element. New records
                        // added earlier in this loop never match, so two elements for the same
                        // unsaved successor create two records.
                        if((!temp.isNewRecord()) && temp.equals(SuccessorTaskElement)) {
                            SuccessorTask = temp;
                            break;
                            
                        }
                    }
                    if(SuccessorTask != null) {
                        oldList.add(((YFS_Task)SuccessorTask).readXML(SuccessorTaskElement));
                        oldKeySet.add(((YFS_Task)SuccessorTask).getPrimaryKey());
                    }
                    else {
                        SuccessorTask = YFS_Task.newInstance(getDBContext());
                        // The predecessor link is set before readXML, so the new successor already
                        // points to this task while it reads its own XML.
                        SuccessorTask.setPredecessor_Task((YFS_Task)this);
                        SuccessorTask.readXML(SuccessorTaskElement);
                        newList.add(SuccessorTask);
                    }
                }
            }
            // Example without Reset: the list holds persisted A and B, and the XML names A and a
            // new C. The list becomes A, B, C, and the old list holds A's pre-read copy plus B.
            // With Reset the list becomes A, C, B is deleted, and the old list is unchanged.
            for (java.util.Iterator i1 = newList.iterator(); i1.hasNext(); ) {
                YFS_Task temp = (YFS_Task)i1.next();
                // Every entry is validated, including records this read did not touch.
                temp.validateYFCEntity("Task");
                //existing records not named in the XML go to the old list; with Reset they are also removed and deleted
                if((!temp.isNewRecord()) && !oldKeySet.contains(temp.getPrimaryKey())) {
                    if (resetFlag) {
                        i1.remove();
                        deletedItems.add(temp);
                    }
                    oldList.add(temp);
                }
                // This check runs only without Reset. With Reset, a matched record whose action is
                // "Delete" stays in the list.
                if ((!resetFlag) && "Delete".equals(temp.getDBAction())) {
                    i1.remove();
                    if (deletedItems == null) {
                        deletedItems = new ArrayList();
                    }
                    deletedItems.add(temp);
                }
                
            }
            // This is null when Reset is off and no entry was deleted. With Reset it is a list,
            // possibly empty. Either way it replaces what an earlier read left here.
            deletedSuccessorTaskList = deletedItems;
            // The pre-read copy gets the matched records' old values plus the unmatched persisted
            // records, not the full previous list.
            retVal.setSuccessorTaskList(oldList);
            setSuccessorTaskList(newList);
        }
    }
    /**
     *Populates Predecessor_Task using the XML passed in 
     */     
    protected void readPredecessorTaskXML(YFCElement element,YFS_TaskBase retVal) {
        YFCElement PredecessorTaskElement = element.getChildElement("PredecessorTask");
        if(PredecessorTaskElement != null ) {
            YFS_Task predecessor_Task = getPredecessor_Task();
            YFS_Task newPredecessor_Task = null;
            if ( predecessor_Task == null) {
                newPredecessor_Task = YFS_Task.newInstance(getDBContext(), isHistory());
               newPredecessor_Task.readXML(PredecessorTaskElement);
            }
            else {
                // The existing predecessor reads in place. Its pre-read copy is stored on this
                // task's pre-read copy, marked as loaded.
                YFS_Task temp = (YFS_Task)predecessor_Task.readXML(PredecessorTaskElement);
                
                newPredecessor_Task = predecessor_Task;
                retVal.predecessor_TaskLoaded = true;
                retVal.predecessor_Task = temp;
            }
            setPredecessor_Task(newPredecessor_Task);
        }
    }
    /**
     *Populates Shipment using the XML passed in 
     */     
    protected void readShipmentXML(YFCElement element,YFS_TaskBase retVal) {
        YFCElement ShipmentElement = element.getChildElement("Shipment");
        if(ShipmentElement != null ) {
            YFS_Shipment shipment = getShipment();
            YFS_Shipment newShipment = null;
            if ( shipment == null) {
                newShipment = YFS_Shipment.newInstance(getDBContext(), isHistory());
               newShipment.readXML(ShipmentElement);
            }
            else {
                // The existing shipment reads in place. Its pre-read copy is stored on this task's
                // pre-read copy, marked as loaded.
                YFS_Shipment temp = (YFS_Shipment)shipment.readXML(ShipmentElement);
                
                newShipment = shipment;
                retVal.shipmentLoaded = true;
                retVal.shipment = temp;
            }
            setShipment(newShipment);
        }
    }
    /**
     * Populates TaskStatusAuditList using the XML passed in
     */
    protected void readTaskStatusAuditsXML(YFCElement element,YFS_TaskBase retVal) {
        
        YFCElement TaskStatusAuditListElement = element.getChildElement("TaskStatusAudits");
        if (TaskStatusAuditListElement != null) {
            // Reset makes the XML the full audit list. Persisted audits the XML does not name are
            // dropped and recorded as deleted. Without Reset, only audits whose DB action is
            // "Delete" are dropped.
            boolean resetFlag = TaskStatusAuditListElement.getBooleanAttribute("Reset");
            List deletedItems = resetFlag ? new ArrayList() : null;
            java.util.List newList = getTaskStatusAuditList();
            java.util.List oldList = new ArrayList();
            Set oldKeySet = new HashSet();
            Iterator i = TaskStatusAuditListElement.getChildren();
            while (i.hasNext()) {
                YFCElement TaskStatusAuditElement = (YFCElement)i.next();
                // The task key is written into every child element before the tag check, so
                // elements with other tags are changed too.
                TaskStatusAuditElement.setAttribute("TaskKey",this.getTask_Key());
                if (TaskStatusAuditElement.getTagName().equals("TaskStatusAudit")) {
                    YFS_Task_Status_Audit TaskStatusAudit = null;
                    Iterator j = newList.iterator();
                    while ( j.hasNext() ) {
                        YFS_Task_Status_Audit temp = (YFS_Task_Status_Audit)j.next();
                        
                        // Only persisted audits are matched. New audits added earlier in this loop
                        // never match, so repeated elements for an unsaved audit each create a
                        // record.
                        if((!temp.isNewRecord()) && temp.equals(TaskStatusAuditElement)) {
                            TaskStatusAudit = temp;
                            break;
                            
                        }
                    }
                    if(TaskStatusAudit != null) {
                        oldList.add(((YFS_Task_Status_Audit)TaskStatusAudit).readXML(TaskStatusAuditElement));
                        oldKeySet.add(((YFS_Task_Status_Audit)TaskStatusAudit).getPrimaryKey());
                    }
                    else {
                        TaskStatusAudit = YFS_Task_Status_Audit.newInstance(getDBContext());
                        // The task link is set before readXML, so the new audit refers to this
                        // task while it reads.
                        TaskStatusAudit.setTask((YFS_Task)this);
                        TaskStatusAudit.readXML(TaskStatusAuditElement);
                        newList.add(TaskStatusAudit);
                    }
                }
            }
            for (java.util.Iterator i1 = newList.iterator(); i1.hasNext(); ) {
                YFS_Task_Status_Audit temp = (YFS_Task_Status_Audit)i1.next();
                // Every audit in the list is validated, including ones this read did not touch.
                temp.validateYFCEntity("Task_Status_Audit");
                //existing records not named in the XML go to the old list; with Reset they are also removed and deleted
                if((!temp.isNewRecord()) && !oldKeySet.contains(temp.getPrimaryKey())) {
                    if (resetFlag) {
                        i1.remove();
                        deletedItems.add(temp);
                    }
                    oldList.add(temp);
                }
                // This check runs only without Reset. With Reset, a matched audit whose action is
                // "Delete" stays.
                if ((!resetFlag) && "Delete".equals(temp.getDBAction())) {
                    i1.remove();
                    if (deletedItems == null) {
                        deletedItems = new ArrayList();
                    }
                    deletedItems.add(temp);
                }
                
            }
            // This is null when Reset is off and nothing was deleted, and an empty list when Reset
            // finds nothing to drop. It replaces any earlier value.
            deletedTaskStatusAuditList = deletedItems;
            // The pre-read copy receives the matched audits' old values plus the unmatched
            // persisted ones.
            retVal.setTaskStatusAuditList(oldList);
            setTaskStatusAuditList(newList);
        }
    }
    
    /**
     * Maps an XML attribute name to its getter, with exact, case-sensitive matching. "Node"
     * returns the node key and "AssignmentStatus" returns the assign status. Any name not listed,
     * including null, returns null.
     */
    public Object getAttrForXMLName(String attrName) {
    
        if("TaskKey".equals(attrName))
            return getTask_Key();
        if("TaskId".equals(attrName))
            return getTask_Id();
        if("OrganizationCode".equals(attrName))
            return getOrganization_Code();
        if("TaskType".equals(attrName))
            return getTask_Type();
        if("EnterpriseKey".equals(attrName))
            return getEnterprise_Key();
        if("ParentTaskId".equals(attrName))
            return getParent_Task_Id();
        if("IsParent".equals(attrName))
            return getIs_Parent();
        if("PredecessorTaskId".equals(attrName))
            return getPredecessor_Task_Id();
        if("ConsolidatedTaskId".equals(attrName))
            return getConsolidated_Task_Id();
        if("IsSummaryTask".equals(attrName))
            return getIs_Summary_Task();
        if("SourceLocationId".equals(attrName))
            return getSource_Location_Id();
        if("SourceZoneId".equals(attrName))
            return getSource_Zone_Id();
        if("SourceAisle".equals(attrName))
            return getSource_Aisle();
        if("TargetLocationId".equals(attrName))
            return getTarget_Location_Id();
        if("TargetZoneId".equals(attrName))
            return getTarget_Zone_Id();
        if("TargetAisle".equals(attrName))
            return getTarget_Aisle();
        if("SourceSortSequence".equals(attrName))
            return getSource_Sort_Sequence();
        if("TargetSortSequence".equals(attrName))
            return getTarget_Sort_Sequence();
        if("TaskPriority".equals(attrName))
            return getTask_Priority();
        if("FinishNoLaterThan".equals(attrName))
            return getFinish_No_Later_Than();
        if("StartNoEarlierThan".equals(attrName))
            return getStart_No_Earlier_Than();
        if("AssignedToUserId".equals(attrName))
            return getAssigned_To_User_Id();
        if("ManuallyAssignedUserId".equals(attrName))
            return getManually_Assigned_User_Id();
        if("ItemId".equals(attrName))
            return getItem_Id();
        if("ProductClass".equals(attrName))
            return getProduct_Class();
        if("UnitOfMeasure".equals(attrName))
            return getUnit_Of_Measure();
        if("ItemClassification1".equals(attrName))
            return getItem_Classification1();
        if("ItemClassification2".equals(attrName))
            return getItem_Classification2();
        if("ItemClassification3".equals(attrName))
            return getItem_Classification3();
        if("SourceLPNNo".equals(attrName))
            return getSource_LPN_No();
        if("SourceLPNType".equals(attrName))
            return getSource_LPN_Type();
        if("TargetLPNNo".equals(attrName))
            return getTarget_LPN_No();
        if("SuggestedLPNNo".equals(attrName))
            return getSuggested_LPN_No();
        if("TargetLPNType".equals(attrName))
            return getTarget_LPN_Type();
        if("TagNumber".equals(attrName))
            return getTag_Number();
        if("SerialNo".equals(attrName))
            return getSerial_No();
        if("SegmentType".equals(attrName))
            return getSegment_Type();
        if("Segment".equals(attrName))
            return getSegment();
        if("InventoryStatus".equals(attrName))
            return getInventory_Status();
        if("Quantity".equals(attrName))
            return getQuantity();
        if("OverPickedQuantity".equals(attrName))
            return getOver_Picked_Quantity();
        if("ReceiptHeaderKey".equals(attrName))
            return getReceipt_Header_Key();
        if("ShipByDate".equals(attrName))
            return getShip_By_Date();
        if("TaskStatus".equals(attrName))
            return getTask_Status();
        if("FifoNo".equals(attrName))
            return getFifo_No();
        if("CountryOfOrigin".equals(attrName))
            return getCountry_Of_Origin();
        if("EquipmentId".equals(attrName))
            return getEquipment_Id();
        if("EquipmentLocationId".equals(attrName))
            return getEquipment_Location_Id();
        if("ExceptionHold".equals(attrName))
            return getException_Hold();
        if("HoldReasonCode".equals(attrName))
            return getHold_Reason_Code();
        if("HoldReasonText".equals(attrName))
            return getHold_Reason_Text();
        if("DependencyHold".equals(attrName))
            return getDependency_Hold();
        if("BatchHold".equals(attrName))
            return getBatch_Hold();
        if("OrderNo".equals(attrName))
            return getOrder_No();
        if("ReceiptNo".equals(attrName))
            return getReceipt_No();
        if("DocumentType".equals(attrName))
            return getDocument_Type();
        if("ReleaseNo".equals(attrName))
            return getRelease_No();
        if("PrimeLineNo".equals(attrName))
            return getPrime_Line_No();
        if("SubLineNo".equals(attrName))
            return getSub_Line_No();
        if("OrderHeaderKey".equals(attrName))
            return getOrder_Header_Key();
        if("OrderLineKey".equals(attrName))
            return getOrder_Line_Key();
        if("OrderReleaseKey".equals(attrName))
            return getOrder_Release_Key();
        if("WaveNo".equals(attrName))
            return getWave_No();
        if("ShipmentNo".equals(attrName))
            return getShipment_No();
        if("ContainerNo".equals(attrName))
            return getContainer_No();
        if("ShipmentLineKey".equals(attrName))
            return getShipment_Line_Key();
        if("ShipmentContainerKey".equals(attrName))
            return getShipment_Container_Key();
        if("ShipmentKey".equals(attrName))
            return getShipment_Key();
        if("BatchNo".equals(attrName))
            return getBatch_No();
        if("BatchKey".equals(attrName))
            return getBatch_Key();
        if("Scac".equals(attrName))
            return getScac();
        if("LoadNo".equals(attrName))
            return getLoad_No();
        if("BolNo".equals(attrName))
            return getBol_No();
        if("TrailerNo".equals(attrName))
            return getTrailer_No();
        if("ManifestNo".equals(attrName))
            return getManifest_No();
        if("MoveRequestKey".equals(attrName))
            return getMove_Request_Key();
        if("MoveRequestNo".equals(attrName))
            return getMove_Request_No();
        if("MoveRequestLineKey".equals(attrName))
            return getMove_Request_Line_Key();
        if("CountRequestKey".equals(attrName))
            return getCount_Request_Key();
        if("CountProgramName".equals(attrName))
            return getCount_Program_Name();
        if("CountRequestNo".equals(attrName))
            return getCount_Request_No();
        if("WorkOrderNo".equals(attrName))
            return getWork_Order_No();
        if("WorkOrderKey".equals(attrName))
            return getWork_Order_Key();
        if("Node".equals(attrName))
            return getNode_Key();
        if("ReasonCode".equals(attrName))
            return getReason_Code();
        if("ReasonText".equals(attrName))
            return getReason_Text();
        if("ProductivityKey".equals(attrName))
            return getProductivity_Key();
        if("IsConsolidatedTask".equals(attrName))
            return getIs_Consolidated_Task();
        if("StartTimeStamp".equals(attrName))
            return getStart_Time_Stamp();
        if("EndTimeStamp".equals(attrName))
            return getEnd_Time_Stamp();
        if("ReferenceSortSequence".equals(attrName))
            return getReference_Sort_Sequence();
        if("HeldForInventoryShortage".equals(attrName))
            return getHeld_For_Inventory_Shortage();
        if("HeldForCapacityConstraints".equals(attrName))
            return getHeld_For_Capacity_Constraints();
        if("InventoryOrgToTransfer".equals(attrName))
            return getInventory_Org_To_Transfer();
        if("RootTaskId".equals(attrName))
            return getRoot_Task_Id();
        if("AssignmentNo".equals(attrName))
            return getAssignment_No();
        if("AssignmentStatus".equals(attrName))
            return getAssign_Status();
        if("Lockid".equals(attrName))
            return getLockid();
        if("Createts".equals(attrName))
            return getCreatets();
        if("Modifyts".equals(attrName))
            return getModifyts();
        if("Createuserid".equals(attrName))
            return getCreateuserid();
        if("Modifyuserid".equals(attrName))
            return getModifyuserid();
        if("Createprogid".equals(attrName))
            return getCreateprogid();
        if("Modifyprogid".equals(attrName))
            return getModifyprogid();
        if("Action".equals(attrName))
            return getAction();
         if ( "InternalApp".equals( attrName ) )
         {
            return getInternal_App();
         }
    return null;
    
    }

}
