package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Task;
import com.pelmevel.shared.dbi.YFS_Task;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEPGetXMLContent;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

public class YFS_TaskBase extends YFCEntity implements Cloneable, IYFS_Task,IObjectSize {
    // Methods
    public void setExtendedAttributes(YFCElement hier) {
    }
    /**
     * Copies every column value from src onto this task. The related objects read by the get*XML
     * methods (task type, batch, shipment, successor and audit lists) are not copied here. The DB
     * context is only replaced when src has one, so a src without a context leaves this task's own
     * context in place.
     */
    public void copyFrom( YFS_TaskBase src)
    {
        YFCDBContext ctx = src.getDBContext();

        if (ctx != null) {
            this.setDBContext(ctx);
        }


        String Task_KeyValue = src.getTask_Key();
        this.setTask_Key(Task_KeyValue);

        String Task_IdValue = src.getTask_Id();
        this.setTask_Id(Task_IdValue);

        String Organization_CodeValue = src.getOrganization_Code();
        this.setOrganization_Code(Organization_CodeValue);


        String Task_TypeValue = src.getTask_Type();
        this.setTask_Type(Task_TypeValue);


        String Enterprise_KeyValue = src.getEnterprise_Key();
        this.setEnterprise_Key(Enterprise_KeyValue);


        String Parent_Task_IdValue = src.getParent_Task_Id();
        this.setParent_Task_Id(Parent_Task_IdValue);


        String Is_ParentValue = src.getIs_Parent();
        this.setIs_Parent(Is_ParentValue);


        String Predecessor_Task_IdValue = src.getPredecessor_Task_Id();
        this.setPredecessor_Task_Id(Predecessor_Task_IdValue);


        String Consolidated_Task_IdValue = src.getConsolidated_Task_Id();
        this.setConsolidated_Task_Id(Consolidated_Task_IdValue);


        String Is_Summary_TaskValue = src.getIs_Summary_Task();
        this.setIs_Summary_Task(Is_Summary_TaskValue);


        String Source_Location_IdValue = src.getSource_Location_Id();
        this.setSource_Location_Id(Source_Location_IdValue);


        String Source_Zone_IdValue = src.getSource_Zone_Id();
        this.setSource_Zone_Id(Source_Zone_IdValue);


        long Source_AisleValue = src.getSource_Aisle();
        this.setSource_Aisle(Source_AisleValue);


        String Target_Location_IdValue = src.getTarget_Location_Id();
        this.setTarget_Location_Id(Target_Location_IdValue);


        String Target_Zone_IdValue = src.getTarget_Zone_Id();
        this.setTarget_Zone_Id(Target_Zone_IdValue);


        long Target_AisleValue = src.getTarget_Aisle();
        this.setTarget_Aisle(Target_AisleValue);


        long Source_Sort_SequenceValue = src.getSource_Sort_Sequence();
        this.setSource_Sort_Sequence(Source_Sort_SequenceValue);


        long Target_Sort_SequenceValue = src.getTarget_Sort_Sequence();
        this.setTarget_Sort_Sequence(Target_Sort_SequenceValue);


        long Task_PriorityValue = src.getTask_Priority();
        this.setTask_Priority(Task_PriorityValue);


        YTimestamp Finish_No_Later_ThanValue = src.getFinish_No_Later_Than();
        // Timestamps and dates are cloned rather than shared, so changing the date object on one
        // task does not change the other. Strings and primitives are assigned directly. A null on
        // src stays null on the copy.
        this.setFinish_No_Later_Than( (Finish_No_Later_ThanValue == null ? null : (com.pelmevel.yfc.date.YTimestamp) Finish_No_Later_ThanValue.clone()));


        YTimestamp Start_No_Earlier_ThanValue = src.getStart_No_Earlier_Than();
        this.setStart_No_Earlier_Than( (Start_No_Earlier_ThanValue == null ? null : (com.pelmevel.yfc.date.YTimestamp) Start_No_Earlier_ThanValue.clone()));


        String Assigned_To_User_IdValue = src.getAssigned_To_User_Id();
        this.setAssigned_To_User_Id(Assigned_To_User_IdValue);


        String Manually_Assigned_User_IdValue = src.getManually_Assigned_User_Id();
        this.setManually_Assigned_User_Id(Manually_Assigned_User_IdValue);


        String Item_IdValue = src.getItem_Id();
        this.setItem_Id(Item_IdValue);


        String Product_ClassValue = src.getProduct_Class();
        this.setProduct_Class(Product_ClassValue);


        String Unit_Of_MeasureValue = src.getUnit_Of_Measure();
        this.setUnit_Of_Measure(Unit_Of_MeasureValue);


        String Item_Classification1Value = src.getItem_Classification1();
        this.setItem_Classification1(Item_Classification1Value);


        String Item_Classification2Value = src.getItem_Classification2();
        this.setItem_Classification2(Item_Classification2Value);


        String Item_Classification3Value = src.getItem_Classification3();
        this.setItem_Classification3(Item_Classification3Value);


        String Source_LPN_NoValue = src.getSource_LPN_No();
        this.setSource_LPN_No(Source_LPN_NoValue);


        String Source_LPN_TypeValue = src.getSource_LPN_Type();
        this.setSource_LPN_Type(Source_LPN_TypeValue);


        String Target_LPN_NoValue = src.getTarget_LPN_No();
        this.setTarget_LPN_No(Target_LPN_NoValue);


        String Suggested_LPN_NoValue = src.getSuggested_LPN_No();
        this.setSuggested_LPN_No(Suggested_LPN_NoValue);


        String Target_LPN_TypeValue = src.getTarget_LPN_Type();
        this.setTarget_LPN_Type(Target_LPN_TypeValue);


        String Tag_NumberValue = src.getTag_Number();
        this.setTag_Number(Tag_NumberValue);


        String Serial_NoValue = src.getSerial_No();
        this.setSerial_No(Serial_NoValue);


        String Segment_TypeValue = src.getSegment_Type();
        this.setSegment_Type(Segment_TypeValue);


        String SegmentValue = src.getSegment();
        this.setSegment(SegmentValue);


        String Inventory_StatusValue = src.getInventory_Status();
        this.setInventory_Status(Inventory_StatusValue);


        double QuantityValue = src.getQuantity();
        this.setQuantity(QuantityValue);


        double Over_Picked_QuantityValue = src.getOver_Picked_Quantity();
        this.setOver_Picked_Quantity(Over_Picked_QuantityValue);


        String Receipt_Header_KeyValue = src.getReceipt_Header_Key();
        this.setReceipt_Header_Key(Receipt_Header_KeyValue);


        YDate Ship_By_DateValue = src.getShip_By_Date();
        this.setShip_By_Date( (Ship_By_DateValue == null ? null : (com.pelmevel.yfc.date.YDate) Ship_By_DateValue.clone()));


        String Task_StatusValue = src.getTask_Status();
        this.setTask_Status(Task_StatusValue);


        long Fifo_NoValue = src.getFifo_No();
        this.setFifo_No(Fifo_NoValue);


        String Country_Of_OriginValue = src.getCountry_Of_Origin();
        this.setCountry_Of_Origin(Country_Of_OriginValue);


        String Equipment_IdValue = src.getEquipment_Id();
        this.setEquipment_Id(Equipment_IdValue);


        String Equipment_Location_IdValue = src.getEquipment_Location_Id();
        this.setEquipment_Location_Id(Equipment_Location_IdValue);


        String Exception_HoldValue = src.getException_Hold();
        this.setException_Hold(Exception_HoldValue);


        String Hold_Reason_CodeValue = src.getHold_Reason_Code();
        this.setHold_Reason_Code(Hold_Reason_CodeValue);


        String Hold_Reason_TextValue = src.getHold_Reason_Text();
        this.setHold_Reason_Text(Hold_Reason_TextValue);


        String Dependency_HoldValue = src.getDependency_Hold();
        this.setDependency_Hold(Dependency_HoldValue);


        String Batch_HoldValue = src.getBatch_Hold();
        this.setBatch_Hold(Batch_HoldValue);


        String Order_NoValue = src.getOrder_No();
        this.setOrder_No(Order_NoValue);


        String Receipt_NoValue = src.getReceipt_No();
        this.setReceipt_No(Receipt_NoValue);


        String Document_TypeValue = src.getDocument_Type();
        this.setDocument_Type(Document_TypeValue);


        long Release_NoValue = src.getRelease_No();
        this.setRelease_No(Release_NoValue);

        long Prime_Line_NoValue = src.getPrime_Line_No();
        this.setPrime_Line_No(Prime_Line_NoValue);

        long Sub_Line_NoValue = src.getSub_Line_No();
        this.setSub_Line_No(Sub_Line_NoValue);

        String Order_Header_KeyValue = src.getOrder_Header_Key();
        this.setOrder_Header_Key(Order_Header_KeyValue);


        String Order_Line_KeyValue = src.getOrder_Line_Key();
        this.setOrder_Line_Key(Order_Line_KeyValue);


        String Order_Release_KeyValue = src.getOrder_Release_Key();
        this.setOrder_Release_Key(Order_Release_KeyValue);


        String Wave_NoValue = src.getWave_No();
        this.setWave_No(Wave_NoValue);


        String Shipment_NoValue = src.getShipment_No();
        this.setShipment_No(Shipment_NoValue);


        String Container_NoValue = src.getContainer_No();
        this.setContainer_No(Container_NoValue);


        String Shipment_Line_KeyValue = src.getShipment_Line_Key();
        this.setShipment_Line_Key(Shipment_Line_KeyValue);


        String Shipment_Container_KeyValue = src.getShipment_Container_Key();
        this.setShipment_Container_Key(Shipment_Container_KeyValue);


        String Shipment_KeyValue = src.getShipment_Key();
        this.setShipment_Key(Shipment_KeyValue);


        String Batch_NoValue = src.getBatch_No();
        this.setBatch_No(Batch_NoValue);


        String Batch_KeyValue = src.getBatch_Key();
        this.setBatch_Key(Batch_KeyValue);


        String ScacValue = src.getScac();
        this.setScac(ScacValue);


        String Load_NoValue = src.getLoad_No();
        this.setLoad_No(Load_NoValue);


        String Bol_NoValue = src.getBol_No();
        this.setBol_No(Bol_NoValue);


        String Trailer_NoValue = src.getTrailer_No();
        this.setTrailer_No(Trailer_NoValue);


        String Manifest_NoValue = src.getManifest_No();
        this.setManifest_No(Manifest_NoValue);


        String Move_Request_KeyValue = src.getMove_Request_Key();
        this.setMove_Request_Key(Move_Request_KeyValue);


        String Move_Request_NoValue = src.getMove_Request_No();
        this.setMove_Request_No(Move_Request_NoValue);


        String Move_Request_Line_KeyValue = src.getMove_Request_Line_Key();
        this.setMove_Request_Line_Key(Move_Request_Line_KeyValue);


        String Count_Request_KeyValue = src.getCount_Request_Key();
        this.setCount_Request_Key(Count_Request_KeyValue);


        String Count_Program_NameValue = src.getCount_Program_Name();
        this.setCount_Program_Name(Count_Program_NameValue);


        String Count_Request_NoValue = src.getCount_Request_No();
        this.setCount_Request_No(Count_Request_NoValue);


        String Work_Order_NoValue = src.getWork_Order_No();
        this.setWork_Order_No(Work_Order_NoValue);

        String Work_Order_KeyValue = src.getWork_Order_Key();
        this.setWork_Order_Key(Work_Order_KeyValue);

        String Node_KeyValue = src.getNode_Key();
        this.setNode_Key(Node_KeyValue);


        String Reason_CodeValue = src.getReason_Code();
        this.setReason_Code(Reason_CodeValue);


        String Reason_TextValue = src.getReason_Text();
        this.setReason_Text(Reason_TextValue);


        String Productivity_KeyValue = src.getProductivity_Key();
        this.setProductivity_Key(Productivity_KeyValue);


        String Is_Consolidated_TaskValue = src.getIs_Consolidated_Task();
        this.setIs_Consolidated_Task(Is_Consolidated_TaskValue);


        YTimestamp Start_Time_StampValue = src.getStart_Time_Stamp();
        this.setStart_Time_Stamp( (Start_Time_StampValue == null ? null : (com.pelmevel.yfc.date.YTimestamp) Start_Time_StampValue.clone()));


        YTimestamp End_Time_StampValue = src.getEnd_Time_Stamp();
        this.setEnd_Time_Stamp( (End_Time_StampValue == null ? null : (com.pelmevel.yfc.date.YTimestamp) End_Time_StampValue.clone()));


        long Reference_Sort_SequenceValue = src.getReference_Sort_Sequence();
        this.setReference_Sort_Sequence(Reference_Sort_SequenceValue);


        String Held_For_Inventory_ShortageValue = src.getHeld_For_Inventory_Shortage();
        this.setHeld_For_Inventory_Shortage(Held_For_Inventory_ShortageValue);


        String Held_For_Capacity_ConstraintsValue = src.getHeld_For_Capacity_Constraints();
        this.setHeld_For_Capacity_Constraints(Held_For_Capacity_ConstraintsValue);


        String Inventory_Org_To_TransferValue = src.getInventory_Org_To_Transfer();
        this.setInventory_Org_To_Transfer(Inventory_Org_To_TransferValue);


        String Root_Task_IdValue = src.getRoot_Task_Id();
        this.setRoot_Task_Id(Root_Task_IdValue);


        String Assignment_NoValue = src.getAssignment_No();
        this.setAssignment_No(Assignment_NoValue);


        String Assign_StatusValue = src.getAssign_Status();
        this.setAssign_Status(Assign_StatusValue);


        // Lockid and the create/modify audit columns are copied as well, so the copy carries the
        // same lock id and audit stamps as src.
        long LockidValue = src.getLockid();
        this.setLockid(LockidValue);


        YTimestamp CreatetsValue = src.getCreatets();
        this.setCreatets( (CreatetsValue == null ? null : (com.pelmevel.yfc.date.YTimestamp) CreatetsValue.clone()));


        YTimestamp ModifytsValue = src.getModifyts();
        this.setModifyts( (ModifytsValue == null ? null : (com.pelmevel.yfc.date.YTimestamp) ModifytsValue.clone()));


        String CreateuseridValue = src.getCreateuserid();
        this.setCreateuserid(CreateuseridValue);


        String ModifyuseridValue = src.getModifyuserid();
        this.setModifyuserid(ModifyuseridValue);


        String CreateprogidValue = src.getCreateprogid();
        this.setCreateprogid(CreateprogidValue);


        String ModifyprogidValue = src.getModifyprogid();
        this.setModifyprogid(ModifyprogidValue);


        String ActionValue = src.getAction();
        this.setAction(ActionValue);


        String Internal_AppValue = src.getInternal_App();
        this.setInternal_App(Internal_AppValue);

    }


    /**
     * Identity is decided by Task_Key first. Task_Id is only consulted when at least one side has
     * no Task_Key. Two tasks with neither a key nor an id on both sides are never equal, and that
     * includes a task compared with itself.
     */
    public boolean equals(Object other)
    {
        if ((other == null) || !(other instanceof YFS_TaskBase))
            return false;

        YFS_TaskBase otherObj = (YFS_TaskBase) other;


        // When both keys are set, the key alone decides the result, even if the Task_Ids differ.
        if( this.getTask_Key()!=null && otherObj.getTask_Key()!=null)
        {
            return equals(this.getTask_Key(),otherObj.getTask_Key());
        }

        if( this.getTask_Id()!=null && otherObj.getTask_Id()!=null)
        {
            return equals(this.getTask_Id(),otherObj.getTask_Id());
        }


        return false;
    }
    /** Compares this task with one built from the attributes of the given element.
    **/
    public boolean equals(YFCElement obj)
    {
        // A throwaway YFS_Task is built in this task's context and filled from the element's
        // attributes. The comparison then follows equals(Object), so it can only be true if the
        // element supplies a Task_Key or a Task_Id that this task also has.
        YFS_Task otherObj = YFS_Task.newInstance(this.getDBContext());
        otherObj.setAttributes(obj);
        return this.equals(otherObj);
    }

    public int hashCode()
    {
        // Only Task_Key feeds the hash. A task without one falls back to super.hashCode(),
        // whatever its Task_Id.
        if( this.getTask_Key()!=null)
        {
        return this.getTask_Key().hashCode();
        }

        return super.hashCode();
    }


    /**
     * Uses "Task" as the element name.
     */
    public YFCElement getXML(YFCDocument doc, YFCElement template) {
        return getXML(doc, template, "Task");
    }

    /**
     * The order is fixed. The BEFORE extension runs first, then this task's own attributes, then
     * related objects, then the extension data element. The AFTER extension runs last and may
     * replace the element that is returned.
     */
    public YFCElement getXML(YFCDocument doc, YFCElement template, String name) {
        YFCEPGetXMLContent epdata = null;
        if (YFCExtensionPointRegistry.getInstance().isImplemented("dbclasses.YFS_Task.BEFORE_GET_XML")) {
            epdata = new YFCEPGetXMLContent(this, doc, template);
            // epdata is kept so that the AFTER extension receives the same content object the
            // BEFORE extension saw.
            YFCExtensionPointRegistry.getInstance().invokeExtensions(this.getDBContext(), "dbclasses.YFS_Task.BEFORE_GET_XML", epdata);
        }

        YFCElement retVal = doc.createElement(name);
        getMyXML(retVal, template);

        // Now for the subobjects, if the template is null, then include the
        // default subobjects.
        // Else, look for the corresponding sub-elements in the template.
        if (template == null)
        {
            // With no template, only these four related objects are emitted by default. TaskType,
            // Batch and PredecessorTask appear only when a template asks for them.
            getTaskXML(retVal, null);
            getSuccessorTasksXML(retVal, null);
            getShipmentXML(retVal, null);
            getTaskStatusAuditsXML(retVal, null);
        }
        else
        {
            // A template exists.
            // Interested subobjects will be indicated by the presence of the
            // corresponding XML
            // element.
            for (java.util.Iterator i = template.getChildren(); i.hasNext(); )
            {
                // Children are emitted in the template's order. Tags not matched here are ignored,
                // apart from Inventory and TaskReferences, which getMyXML already handled.
                YFCElement tmpNode = (YFCElement) i.next();
                String tagName = tmpNode.getTagName();

                if ("TaskType".equals(tagName)) {
                    getTaskTypeXML(retVal, tmpNode);
                } else if ("Batch".equals(tagName)) {
                    getBatchXML(retVal, tmpNode);
                } else if ("Task".equals(tagName)) {
                    getTaskXML(retVal, tmpNode);
                } else if ("SuccessorTasks".equals(tagName)) {
                    getSuccessorTasksXML(retVal, tmpNode);
                } else if ("PredecessorTask".equals(tagName)) {
                    getPredecessorTaskXML(retVal, tmpNode);
                } else if ("Shipment".equals(tagName)) {
                    getShipmentXML(retVal, tmpNode);
                } else if ("TaskStatusAudits".equals(tagName)) {
                    getTaskStatusAuditsXML(retVal, tmpNode);
                }
            }
        }
        // The extension data goes in by default when there is no template. With a template, it
        // goes in only when the template names an ExtnDataElement child.
        if (this.getExtnDataElement() != null && (template == null  || template.getChildElement("ExtnDataElement")!=null))
        {
            retVal.importNode(getExtnDataElement());  
        }
        
        if (YFCExtensionPointRegistry.getInstance().isImplemented("dbclasses.YFS_Task.AFTER_GET_XML")) {
            // Created lazily because the BEFORE extension point may not be implemented.
            if (epdata == null) {
                epdata = new YFCEPGetXMLContent(this, doc, template);
            }

            // retVal is handed to the AFTER extension so it can edit the element or swap in
            // another one.
            epdata.retVal = retVal;

            YFCExtensionPointRegistry.getInstance().invokeExtensions(this.getDBContext(), "dbclasses.YFS_Task.AFTER_GET_XML", epdata);

            // Whatever the extension left in epdata.retVal is what the caller gets, which may not
            // be the element built above.
            retVal = epdata.retVal;
        }
        
        return retVal;
    }

    /**
     * Writes only this task's columns plus the Inventory and TaskReferences groups. It includes no
     * related objects and invokes no extension points.
     */
    public YFCElement basicGetXML(YFCDocument doc) {
        YFCElement retVal = doc.createElement("Task");
        writeXML(retVal, null, null, true);
        writeXML(retVal, "Inventory", null, true);
        writeXML(retVal, "TaskReferences", null, true);

        return retVal;
    }

    /**
     * Same output as basicGetXML, except that false is passed as the last writeXML argument.
     */
    public YFCElement basicGetLoadedXML(YFCDocument doc) {
        YFCElement retVal = doc.createElement("Task");
        writeXML(retVal, null, null, false);
        writeXML(retVal, "Inventory", null, false);
        writeXML(retVal, "TaskReferences", null, false);
        return retVal;
    }

    /**
     * The Inventory and TaskReferences groups are written by default when there is no template.
     * With a template, each is written only if the template lists it.
     */
    protected void getMyXML(YFCElement retVal, YFCElement template) {
        writeXML(retVal, null, template, true);
        if (template == null) {
            writeXML(retVal, "Inventory", null, true);
            writeXML(retVal, "TaskReferences", null, true);
        } else {
            for (java.util.Iterator i = template.getChildren(); i.hasNext(); ) {
                YFCElement tmpNode = (YFCElement) i.next();
                String tagName = tmpNode.getTagName();
                if ("Inventory".equals(tagName))
                    writeXML(retVal, "Inventory", tmpNode, true);
                else if ("TaskReferences".equals(tagName)) writeXML(retVal, "TaskReferences", tmpNode, true);
            }
        }
    }

    // Methods to output complex objects, and lists of objects
     protected void getTaskTypeXML(YFCElement retVal, YFCElement template) {
        // A missing task type simply produces no child element, and the same holds for the other
        // single related objects below.
        if (this.getTaskType() == null) {
            return; // Nothing to do, since there is nothing to copy here.
        }

        YFCElement child = this.getTaskType().getXML(retVal.getOwnerDocument(), template,"TaskType");
        retVal.appendChild(child);
    }

     protected void getBatchXML(YFCElement retVal, YFCElement template) {
        if (this.getBatch() == null) {
            return; // Nothing to do, since there is nothing to copy here.
        }

        YFCElement child = this.getBatch().getXML(retVal.getOwnerDocument(), template,"Batch");
        retVal.appendChild(child);
    }

     /**
      * The "Task" child element is built from getShipment_Line().
      */
     protected void getTaskXML(YFCElement retVal, YFCElement template) {
        if (this.getShipment_Line() == null) {
            return; // Nothing to do, since there is nothing to copy here.
        }

        YFCElement child = this.getShipment_Line().getXML(retVal.getOwnerDocument(), template,"Task");
        retVal.appendChild(child);
    }

     /**
      * Unlike the single related objects, this wrapper is always appended, so a task with no
      * successors still gets an empty SuccessorTasks element.
      */
     protected void getSuccessorTasksXML(YFCElement retVal, YFCElement template) {
        YFCElement listChild = retVal.getOwnerDocument().createElement("SuccessorTasks");
        retVal.appendChild(listChild);

        YFCElement SuccessorTask =
            (template == null) ? null : template.getChildElement("SuccessorTask", true);
        // The collection is used without a null check, so the list getter must return a
        // collection, empty when there are none.
        java.util.Collection col = this.getSuccessorTaskList();

        // The count is written by default, or when the template wrapper carries the attribute with
        // any value. For example, three successors give TotalNumberOfRecords="3".
        if (template == null || template.hasAttribute("TotalNumberOfRecords")) {
            listChild.setAttribute("TotalNumberOfRecords", col.size());
        }

        for (java.util.Iterator i = col.iterator(); i.hasNext(); ) {
            // Every entry must be a YFS_TaskBase, or the cast throws ClassCastException.
            YFS_TaskBase anObj = (YFS_TaskBase) i.next();
            // Each successor goes through the full getXML, so extension points run once per
            // successor. With no template, each successor also emits its own successors, nesting
            // the output down the chain.
            YFCElement child = anObj.getXML(listChild.getOwnerDocument(), SuccessorTask,"SuccessorTask");
            listChild.appendChild(child);
        }
    }

     protected void getPredecessorTaskXML(YFCElement retVal, YFCElement template) {
        if (this.getPredecessor_Task() == null) {
            return; // Nothing to do, since there is nothing to copy here.
        }

        YFCElement child = this.getPredecessor_Task().getXML(retVal.getOwnerDocument(), template,"PredecessorTask");
        retVal.appendChild(child);
    }

     protected void getShipmentXML(YFCElement retVal, YFCElement template) {
        if (this.getShipment() == null) {
            return; // Nothing to do, since there is nothing to copy here.
        }

        YFCElement child = this.getShipment().getXML(retVal.getOwnerDocument(), template,"Shipment");
        retVal.appendChild(child);
    }

     /**
      * The wrapper is always appended, even when there are no audits. Counting follows the same
      * rule as for SuccessorTasks.
      */
     protected void getTaskStatusAuditsXML(YFCElement retVal, YFCElement template) {
        YFCElement listChild = retVal.getOwnerDocument().createElement("TaskStatusAudits");
        retVal.appendChild(listChild);

        YFCElement TaskStatusAudit =
            (template == null) ? null : template.getChildElement("TaskStatusAudit", true);
        // Used without a null check, so the getter must return a collection, even when it is
        // empty.
        java.util.Collection col = this.getTaskStatusAuditList();

        if (template == null || template.hasAttribute("TotalNumberOfRecords")) {
            listChild.setAttribute("TotalNumberOfRecords", col.size());
        }

        for (java.util.Iterator i = col.iterator(); i.hasNext(); ) {
            // Every entry must be a YFS_Task_Status_AuditBase, or the cast throws
            // ClassCastException.
            YFS_Task_Status_AuditBase anObj = (YFS_Task_Status_AuditBase) i.next();
            YFCElement child = anObj.getXML(listChild.getOwnerDocument(), TaskStatusAudit,"TaskStatusAudit");
            listChild.appendChild(child);
        }
    }

}
