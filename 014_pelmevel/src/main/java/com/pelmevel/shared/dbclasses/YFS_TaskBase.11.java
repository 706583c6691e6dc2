package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Task;
import com.pelmevel.shared.dbi.YFS_Task;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;

/**
 * Generated-style entity base for a task record. It exposes each column under an XML attribute
 * name, both for setting values and for looking up their types, and it supports two ways of
 * copying itself.
 */
public class YFS_TaskBase extends YFCEntity implements Cloneable, IYFS_Task, IObjectSize {
					
    /**
     * Routes an XML attribute name to its typed setter. Matching is exact and case-sensitive, and
     * a name not listed here is ignored without error. For String, YTimestamp and YDate
     * attributes, a null value is passed through to the setter, while a value of another type
     * throws ClassCastException. For Long and Double attributes, only a value of that exact
     * wrapper type is applied. So "5" as a String, an Integer 5 or a null all leave SourceAisle
     * unchanged, and a numeric field can never be cleared through this method.
     */
    public void setAttrForXMLName(String pName, Object pValue) {
		if("TaskKey".equals(pName) ) {
			setTask_Key((String)pValue);							
		} else if("TaskId".equals(pName) ) {
			setTask_Id((String)pValue);							
		} else if("OrganizationCode".equals(pName) ) {
			setOrganization_Code((String)pValue);							
		} else if("TaskType".equals(pName) ) {
			setTask_Type((String)pValue);							
		} else if("EnterpriseKey".equals(pName) ) {
			setEnterprise_Key((String)pValue);							
		} else if("ParentTaskId".equals(pName) ) {
			setParent_Task_Id((String)pValue);							
		} else if("IsParent".equals(pName) ) {
			setIs_Parent((String)pValue);							
		} else if("PredecessorTaskId".equals(pName) ) {
			setPredecessor_Task_Id((String)pValue);							
		} else if("ConsolidatedTaskId".equals(pName) ) {
			setConsolidated_Task_Id((String)pValue);							
		} else if("IsSummaryTask".equals(pName) ) {
			setIs_Summary_Task((String)pValue);							
		} else if("SourceLocationId".equals(pName) ) {
			setSource_Location_Id((String)pValue);							
		} else if("SourceZoneId".equals(pName) ) {
			setSource_Zone_Id((String)pValue);							
		} else if("SourceAisle".equals(pName) ) {
			// Guarded by instanceof rather than cast. A mismatched or null value is dropped here
			// instead of failing.
			if( pValue instanceof Long)
				setSource_Aisle((Long)pValue);							
		} else if("TargetLocationId".equals(pName) ) {
			setTarget_Location_Id((String)pValue);							
		} else if("TargetZoneId".equals(pName) ) {
			setTarget_Zone_Id((String)pValue);							
		} else if("TargetAisle".equals(pName) ) {
			if( pValue instanceof Long)
				setTarget_Aisle((Long)pValue);							
		} else if("SourceSortSequence".equals(pName) ) {
			if( pValue instanceof Long)
				setSource_Sort_Sequence((Long)pValue);							
		} else if("TargetSortSequence".equals(pName) ) {
			if( pValue instanceof Long)
				setTarget_Sort_Sequence((Long)pValue);							
		} else if("TaskPriority".equals(pName) ) {
			if( pValue instanceof Long)
				setTask_Priority((Long)pValue);							
		} else if("FinishNoLaterThan".equals(pName) ) {
			setFinish_No_Later_Than((YTimestamp)pValue);							
		} else if("StartNoEarlierThan".equals(pName) ) {
			setStart_No_Earlier_Than((YTimestamp)pValue);							
		} else if("AssignedToUserId".equals(pName) ) {
			setAssigned_To_User_Id((String)pValue);							
		} else if("ManuallyAssignedUserId".equals(pName) ) {
			setManually_Assigned_User_Id((String)pValue);							
		} else if("ItemId".equals(pName) ) {
			setItem_Id((String)pValue);							
		} else if("ProductClass".equals(pName) ) {
			setProduct_Class((String)pValue);							
		} else if("UnitOfMeasure".equals(pName) ) {
			setUnit_Of_Measure((String)pValue);							
		} else if("ItemClassification1".equals(pName) ) {
			setItem_Classification1((String)pValue);							
		} else if("ItemClassification2".equals(pName) ) {
			setItem_Classification2((String)pValue);							
		} else if("ItemClassification3".equals(pName) ) {
			setItem_Classification3((String)pValue);							
		} else if("SourceLPNNo".equals(pName) ) {
			setSource_LPN_No((String)pValue);							
		} else if("SourceLPNType".equals(pName) ) {
			setSource_LPN_Type((String)pValue);							
		} else if("TargetLPNNo".equals(pName) ) {
			setTarget_LPN_No((String)pValue);							
		} else if("SuggestedLPNNo".equals(pName) ) {
			setSuggested_LPN_No((String)pValue);							
		} else if("TargetLPNType".equals(pName) ) {
			setTarget_LPN_Type((String)pValue);							
		} else if("TagNumber".equals(pName) ) {
			setTag_Number((String)pValue);							
		} else if("SerialNo".equals(pName) ) {
			setSerial_No((String)pValue);							
		} else if("SegmentType".equals(pName) ) {
			setSegment_Type((String)pValue);							
		} else if("Segment".equals(pName) ) {
			setSegment((String)pValue);							
		} else if("InventoryStatus".equals(pName) ) {
			setInventory_Status((String)pValue);							
		} else if("Quantity".equals(pName) ) {
			// Quantity takes only a Double. An Integer or Long quantity is ignored, not widened.
			if( pValue instanceof Double)
				setQuantity((Double)pValue);							
		} else if("OverPickedQuantity".equals(pName) ) {
			if( pValue instanceof Double)
				setOver_Picked_Quantity((Double)pValue);							
		} else if("ReceiptHeaderKey".equals(pName) ) {
			setReceipt_Header_Key((String)pValue);							
		} else if("ShipByDate".equals(pName) ) {
			setShip_By_Date((YDate)pValue);							
		} else if("TaskStatus".equals(pName) ) {
			setTask_Status((String)pValue);							
		} else if("FifoNo".equals(pName) ) {
			if( pValue instanceof Long)
				setFifo_No((Long)pValue);							
		} else if("CountryOfOrigin".equals(pName) ) {
			setCountry_Of_Origin((String)pValue);							
		} else if("EquipmentId".equals(pName) ) {
			setEquipment_Id((String)pValue);							
		} else if("EquipmentLocationId".equals(pName) ) {
			setEquipment_Location_Id((String)pValue);							
		} else if("ExceptionHold".equals(pName) ) {
			setException_Hold((String)pValue);							
		} else if("HoldReasonCode".equals(pName) ) {
			setHold_Reason_Code((String)pValue);							
		} else if("HoldReasonText".equals(pName) ) {
			setHold_Reason_Text((String)pValue);							
		} else if("DependencyHold".equals(pName) ) {
			setDependency_Hold((String)pValue);							
		} else if("BatchHold".equals(pName) ) {
			setBatch_Hold((String)pValue);							
		} else if("OrderNo".equals(pName) ) {
			setOrder_No((String)pValue);							
		} else if("ReceiptNo".equals(pName) ) {
			setReceipt_No((String)pValue);							
		} else if("DocumentType".equals(pName) ) {
			setDocument_Type((String)pValue);							
		} else if("ReleaseNo".equals(pName) ) {
			if( pValue instanceof Long)
				setRelease_No((Long)pValue);							
		} else if("PrimeLineNo".equals(pName) ) {
			if( pValue instanceof Long)
				setPrime_Line_No((Long)pValue);							
		} else if("SubLineNo".equals(pName) ) {
			if( pValue instanceof Long)
				setSub_Line_No((Long)pValue);							
		} else if("OrderHeaderKey".equals(pName) ) {
			setOrder_Header_Key((String)pValue);							
		} else if("OrderLineKey".equals(pName) ) {
			setOrder_Line_Key((String)pValue);							
		} else if("OrderReleaseKey".equals(pName) ) {
			setOrder_Release_Key((String)pValue);							
		} else if("WaveNo".equals(pName) ) {
			setWave_No((String)pValue);							
		} else if("ShipmentNo".equals(pName) ) {
			setShipment_No((String)pValue);							
		} else if("ContainerNo".equals(pName) ) {
			setContainer_No((String)pValue);							
		} else if("ShipmentLineKey".equals(pName) ) {
			setShipment_Line_Key((String)pValue);							
		} else if("ShipmentContainerKey".equals(pName) ) {
			setShipment_Container_Key((String)pValue);							
		} else if("ShipmentKey".equals(pName) ) {
			setShipment_Key((String)pValue);							
		} else if("BatchNo".equals(pName) ) {
			setBatch_No((String)pValue);							
		} else if("BatchKey".equals(pName) ) {
			setBatch_Key((String)pValue);							
		} else if("Scac".equals(pName) ) {
			setScac((String)pValue);							
		} else if("LoadNo".equals(pName) ) {
			setLoad_No((String)pValue);							
		} else if("BolNo".equals(pName) ) {
			setBol_No((String)pValue);							
		} else if("TrailerNo".equals(pName) ) {
			setTrailer_No((String)pValue);							
		} else if("ManifestNo".equals(pName) ) {
			setManifest_No((String)pValue);							
		} else if("MoveRequestKey".equals(pName) ) {
			setMove_Request_Key((String)pValue);							
		} else if("MoveRequestNo".equals(pName) ) {
			setMove_Request_No((String)pValue);							
		} else if("MoveRequestLineKey".equals(pName) ) {
			setMove_Request_Line_Key((String)pValue);							
		} else if("CountRequestKey".equals(pName) ) {
			setCount_Request_Key((String)pValue);							
		} else if("CountProgramName".equals(pName) ) {
			setCount_Program_Name((String)pValue);							
		} else if("CountRequestNo".equals(pName) ) {
			setCount_Request_No((String)pValue);							
		} else if("WorkOrderNo".equals(pName) ) {
			setWork_Order_No((String)pValue);							
		} else if("WorkOrderKey".equals(pName) ) {
			setWork_Order_Key((String)pValue);							
		} else if("Node".equals(pName) ) {
			// The XML name "Node" differs from the column it feeds. It sets Node_Key, and
			// getAttributeType also lists it under "Node".
			setNode_Key((String)pValue);							
		} else if("ReasonCode".equals(pName) ) {
			setReason_Code((String)pValue);							
		} else if("ReasonText".equals(pName) ) {
			setReason_Text((String)pValue);							
		} else if("ProductivityKey".equals(pName) ) {
			setProductivity_Key((String)pValue);							
		} else if("IsConsolidatedTask".equals(pName) ) {
			setIs_Consolidated_Task((String)pValue);							
		} else if("StartTimeStamp".equals(pName) ) {
			setStart_Time_Stamp((YTimestamp)pValue);							
		} else if("EndTimeStamp".equals(pName) ) {
			setEnd_Time_Stamp((YTimestamp)pValue);							
		} else if("ReferenceSortSequence".equals(pName) ) {
			if( pValue instanceof Long)
				setReference_Sort_Sequence((Long)pValue);							
		} else if("HeldForInventoryShortage".equals(pName) ) {
			setHeld_For_Inventory_Shortage((String)pValue);							
		} else if("HeldForCapacityConstraints".equals(pName) ) {
			setHeld_For_Capacity_Constraints((String)pValue);							
		} else if("InventoryOrgToTransfer".equals(pName) ) {
			setInventory_Org_To_Transfer((String)pValue);							
		} else if("RootTaskId".equals(pName) ) {
			setRoot_Task_Id((String)pValue);							
		} else if("AssignmentNo".equals(pName) ) {
			setAssignment_No((String)pValue);							
		} else if("AssignmentStatus".equals(pName) ) {
			// "AssignmentStatus" maps to setAssign_Status, whose name does not follow the XML
			// name.
			setAssign_Status((String)pValue);							
		} else if("Lockid".equals(pName) ) {
			// Lockid is applied only when given as a Long, like the other numeric columns.
			if( pValue instanceof Long)
				setLockid((Long)pValue);							
		} else if("Createts".equals(pName) ) {
			setCreatets((YTimestamp)pValue);							
		} else if("Modifyts".equals(pName) ) {
			setModifyts((YTimestamp)pValue);							
		} else if("Createuserid".equals(pName) ) {
			setCreateuserid((String)pValue);							
		} else if("Modifyuserid".equals(pName) ) {
			setModifyuserid((String)pValue);							
		} else if("Createprogid".equals(pName) ) {
			setCreateprogid((String)pValue);							
		} else if("Modifyprogid".equals(pName) ) {
			setModifyprogid((String)pValue);							
		} else if("Action".equals(pName) ) {
			setAction((String)pValue);							
		} else if("InternalApp".equals(pName) ) {
			setInternal_App((String)pValue);							
		} 
	}
        
	
 	/**
 	 * Returns the Java type expected for an XML attribute name, using the same names as
 	 * setAttrForXMLName. For example, "Quantity" gives Double.class, "ShipByDate" gives
 	 * YDate.class and "Lockid" gives Long.class. The two methods must be kept in step: a name
 	 * added to one but not the other is either set but reported as untyped, or typed but silently
 	 * never set.
 	 */
 	public static Class getAttributeType(String name) {
		if("TaskKey".equals(name))
			return String.class;
		else if("TaskId".equals(name))
			return String.class;
		else if("OrganizationCode".equals(name))
			return String.class;
		else if("TaskType".equals(name))
			return String.class;
		else if("EnterpriseKey".equals(name))
			return String.class;
		else if("ParentTaskId".equals(name))
			return String.class;
		else if("IsParent".equals(name))
			return String.class;
		else if("PredecessorTaskId".equals(name))
			return String.class;
		else if("ConsolidatedTaskId".equals(name))
			return String.class;
		else if("IsSummaryTask".equals(name))
			return String.class;
		else if("SourceLocationId".equals(name))
			return String.class;
		else if("SourceZoneId".equals(name))
			return String.class;
		else if("SourceAisle".equals(name))
			return Long.class;
		else if("TargetLocationId".equals(name))
			return String.class;
		else if("TargetZoneId".equals(name))
			return String.class;
		else if("TargetAisle".equals(name))
			return Long.class;
		else if("SourceSortSequence".equals(name))
			return Long.class;
		else if("TargetSortSequence".equals(name))
			return Long.class;
		else if("TaskPriority".equals(name))
			return Long.class;
		else if("FinishNoLaterThan".equals(name))
			return YTimestamp.class;
		else if("StartNoEarlierThan".equals(name))
			return YTimestamp.class;
		else if("AssignedToUserId".equals(name))
			return String.class;
		else if("ManuallyAssignedUserId".equals(name))
			return String.class;
		else if("ItemId".equals(name))
			return String.class;
		else if("ProductClass".equals(name))
			return String.class;
		else if("UnitOfMeasure".equals(name))
			return String.class;
		else if("ItemClassification1".equals(name))
			return String.class;
		else if("ItemClassification2".equals(name))
			return String.class;
		else if("ItemClassification3".equals(name))
			return String.class;
		else if("SourceLPNNo".equals(name))
			return String.class;
		else if("SourceLPNType".equals(name))
			return String.class;
		else if("TargetLPNNo".equals(name))
			return String.class;
		else if("SuggestedLPNNo".equals(name))
			return String.class;
		else if("TargetLPNType".equals(name))
			return String.class;
		else if("TagNumber".equals(name))
			return String.class;
		else if("SerialNo".equals(name))
			return String.class;
		else if("SegmentType".equals(name))
			return String.class;
		else if("Segment".equals(name))
			return String.class;
		else if("InventoryStatus".equals(name))
			return String.class;
		else if("Quantity".equals(name))
			return Double.class;
		else if("OverPickedQuantity".equals(name))
			return Double.class;
		else if("ReceiptHeaderKey".equals(name))
			return String.class;
		else if("ShipByDate".equals(name))
			return YDate.class;
		else if("TaskStatus".equals(name))
			return String.class;
		else if("FifoNo".equals(name))
			return Long.class;
		else if("CountryOfOrigin".equals(name))
			return String.class;
		else if("EquipmentId".equals(name))
			return String.class;
		else if("EquipmentLocationId".equals(name))
			return String.class;
		else if("ExceptionHold".equals(name))
			return String.class;
		else if("HoldReasonCode".equals(name))
			return String.class;
		else if("HoldReasonText".equals(name))
			return String.class;
		else if("DependencyHold".equals(name))
			return String.class;
		else if("BatchHold".equals(name))
			return String.class;
		else if("OrderNo".equals(name))
			return String.class;
		else if("ReceiptNo".equals(name))
			return String.class;
		else if("DocumentType".equals(name))
			return String.class;
		else if("ReleaseNo".equals(name))
			return Long.class;
		else if("PrimeLineNo".equals(name))
			return Long.class;
		else if("SubLineNo".equals(name))
			return Long.class;
		else if("OrderHeaderKey".equals(name))
			return String.class;
		else if("OrderLineKey".equals(name))
			return String.class;
		else if("OrderReleaseKey".equals(name))
			return String.class;
		else if("WaveNo".equals(name))
			return String.class;
		else if("ShipmentNo".equals(name))
			return String.class;
		else if("ContainerNo".equals(name))
			return String.class;
		else if("ShipmentLineKey".equals(name))
			return String.class;
		else if("ShipmentContainerKey".equals(name))
			return String.class;
		else if("ShipmentKey".equals(name))
			return String.class;
		else if("BatchNo".equals(name))
			return String.class;
		else if("BatchKey".equals(name))
			return String.class;
		else if("Scac".equals(name))
			return String.class;
		else if("LoadNo".equals(name))
			return String.class;
		else if("BolNo".equals(name))
			return String.class;
		else if("TrailerNo".equals(name))
			return String.class;
		else if("ManifestNo".equals(name))
			return String.class;
		else if("MoveRequestKey".equals(name))
			return String.class;
		else if("MoveRequestNo".equals(name))
			return String.class;
		else if("MoveRequestLineKey".equals(name))
			return String.class;
		else if("CountRequestKey".equals(name))
			return String.class;
		else if("CountProgramName".equals(name))
			return String.class;
		else if("CountRequestNo".equals(name))
			return String.class;
		else if("WorkOrderNo".equals(name))
			return String.class;
		else if("WorkOrderKey".equals(name))
			return String.class;
		else if("Node".equals(name))
			return String.class;
		else if("ReasonCode".equals(name))
			return String.class;
		else if("ReasonText".equals(name))
			return String.class;
		else if("ProductivityKey".equals(name))
			return String.class;
		else if("IsConsolidatedTask".equals(name))
			return String.class;
		else if("StartTimeStamp".equals(name))
			return YTimestamp.class;
		else if("EndTimeStamp".equals(name))
			return YTimestamp.class;
		else if("ReferenceSortSequence".equals(name))
			return Long.class;
		else if("HeldForInventoryShortage".equals(name))
			return String.class;
		else if("HeldForCapacityConstraints".equals(name))
			return String.class;
		else if("InventoryOrgToTransfer".equals(name))
			return String.class;
		else if("RootTaskId".equals(name))
			return String.class;
		else if("AssignmentNo".equals(name))
			return String.class;
		else if("AssignmentStatus".equals(name))
			return String.class;
		else if("Lockid".equals(name))
			return Long.class;
		else if("Createts".equals(name))
			return YTimestamp.class;
		else if("Modifyts".equals(name))
			return YTimestamp.class;
		else if("Createuserid".equals(name))
			return String.class;
		else if("Modifyuserid".equals(name))
			return String.class;
		else if("Createprogid".equals(name))
			return String.class;
		else if("Modifyprogid".equals(name))
			return String.class;
		else if("Action".equals(name))
			return String.class;
		else if("InternalApp".equals(name))
			return String.class;
		// Any name not matched above, including null, yields null rather than an exception.
		// Callers must treat null as an unknown attribute.
		return null;
	}
	/**
	 * Passes every record through unchanged. The context is not consulted and null comes back as
	 * null.
	 */
	public YFS_Task applyRecordFilter(YFCDBContext pContext, YFS_Task pRecord) {
	    return pRecord;
	}
	
    
/**
 * Copies the object with super.clone() and then cloneFields, so anything cloneFields does not
 * handle is shared with the original through the shallow copy.
 */
@Override
public Object clone() {
         // If super.clone() throws CloneNotSupportedException, the exception is swallowed and the
         // method returns null. Callers must be ready for a null copy.
         try{
         YFS_TaskBase o = (YFS_TaskBase) super.clone();
         cloneFields(o);
         return o;
      }catch(CloneNotSupportedException e){
      }
    return null;
}

/**
 * Unlike clone(), this always builds a plain YFS_TaskBase, even when called on a subclass, so
 * subclass-only state and overrides are not carried into the copy. It is final, so subclasses
 * cannot change that.
 */
public final YFS_TaskBase getBaseCopy() {
	YFS_TaskBase obj = new YFS_TaskBase();
	// The new-record flag and the DB context are not set by the constructor, so they are copied
	// explicitly before the field values. Without them the copy would not carry the source's flag
	// or context.
	obj.setNewRecord( isNewRecord() );
       	obj.setDBContext( getDBContext());
	cloneFields(obj);
	return obj;
}
}
