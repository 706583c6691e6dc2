package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Task;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;
import java.util.BitSet;
import java.util.Map;

/**
 * Base entity for a task row. Its getters supply the values, and loadedFlags records which of
 * those fields were actually loaded, so output can leave out fields that were never read.
 */
public class YFS_TaskBase extends YFCEntity implements Cloneable, IYFS_Task, IObjectSize
{

	
	
	/**
	 * There is one bit per field, with indices 0 through 105 and InternalApp as the highest. The
	 * index used in writeXML for each attribute must match the bit set when that field is loaded,
	 * or the field is skipped or written wrongly.
	 */
	BitSet loadedFlags = new BitSet(106);
	
	/*
	 * Copies task fields onto an element, either directly or into a named group such as
	 * "Inventory" or "TaskReferences", filtered by a template. An empty or missing template
	 * includes every attribute; unloaded fields are written only when allowUnloaded is set.
	 */
	private void writeXML(YFCElement target, String tag, YFCElement template, boolean allowUnloaded)
	{
		// bAll is true when the template is null, has no attributes, or returns a null attribute
		// map. In every one of those cases each attribute passes the template test.
		boolean bAll = false;
		YFCElement element = target;
		// A null template yields a null map here, which forces bAll to true. This is why every
		// later template.hasAttribute call is reached only when template is non-null.
		Map amap = template == null ? null : template.getAttributes();
		// Keep bAll as the first operand in every (bAll || template.hasAttribute(...)) test. The
		// short-circuit is the only thing that stops a null template from being dereferenced.
		if(amap == null || amap.size() == 0)
			bAll = true;
		// With no tag, only ungrouped fields are written, directly onto target. The Inventory and
		// TaskReferences fields come out only when the method is called again with that group
		// name. For example, with a template listing TaskId and TaskStatus, allowUnloaded false
		// and only bit 1 set, only TaskId is written.
		if(tag == null){
			
		/* Writing the ungrouped attributes that the template asks for. */
			
			if((bAll || template.hasAttribute("TaskKey")) && (allowUnloaded || loadedFlags.get(0)))
				element.setAttribute("TaskKey", getTask_Key());
			// Each test needs three things: the template admits the name, and either allowUnloaded
			// is set or the field's loaded bit is on. Some tests also require a non-null value.
			if((bAll || template.hasAttribute("TaskId")) && (allowUnloaded || loadedFlags.get(1)))
				element.setAttribute("TaskId", getTask_Id());
			if((bAll || template.hasAttribute("OrganizationCode")) && (allowUnloaded || loadedFlags.get(2)))
				element.setAttribute("OrganizationCode", getOrganization_Code());
			if((bAll || template.hasAttribute("TaskType")) && (allowUnloaded || loadedFlags.get(3)))
				element.setAttribute("TaskType", getTask_Type());
			if((bAll || template.hasAttribute("EnterpriseKey")) && (allowUnloaded || loadedFlags.get(4)))
				element.setAttribute("EnterpriseKey", getEnterprise_Key());
			if((bAll || template.hasAttribute("ParentTaskId")) && (allowUnloaded || loadedFlags.get(5)))
				element.setAttribute("ParentTaskId", getParent_Task_Id());
			if((bAll || template.hasAttribute("IsParent")) && (allowUnloaded || loadedFlags.get(6)))
				element.setAttribute("IsParent", getIs_Parent());
			if((bAll || template.hasAttribute("PredecessorTaskId")) && (allowUnloaded || loadedFlags.get(7)))
				element.setAttribute("PredecessorTaskId", getPredecessor_Task_Id());
			if((bAll || template.hasAttribute("ConsolidatedTaskId")) && (allowUnloaded || loadedFlags.get(8)))
				element.setAttribute("ConsolidatedTaskId", getConsolidated_Task_Id());
			if((bAll || template.hasAttribute("IsSummaryTask")) && (allowUnloaded || loadedFlags.get(9)))
				element.setAttribute("IsSummaryTask", getIs_Summary_Task());
			if((bAll || template.hasAttribute("SourceLocationId")) && (allowUnloaded || loadedFlags.get(10)))
				element.setAttribute("SourceLocationId", getSource_Location_Id());
			if((bAll || template.hasAttribute("SourceZoneId")) && (allowUnloaded || loadedFlags.get(11)))
				element.setAttribute("SourceZoneId", getSource_Zone_Id());
			if((bAll || template.hasAttribute("SourceAisle")) && (allowUnloaded || loadedFlags.get(12)))
				element.setAttribute("SourceAisle", getSource_Aisle());
			if((bAll || template.hasAttribute("TargetLocationId")) && (allowUnloaded || loadedFlags.get(13)))
				element.setAttribute("TargetLocationId", getTarget_Location_Id());
			if((bAll || template.hasAttribute("TargetZoneId")) && (allowUnloaded || loadedFlags.get(14)))
				element.setAttribute("TargetZoneId", getTarget_Zone_Id());
			if((bAll || template.hasAttribute("TargetAisle")) && (allowUnloaded || loadedFlags.get(15)))
				element.setAttribute("TargetAisle", getTarget_Aisle());
			if((bAll || template.hasAttribute("SourceSortSequence")) && (allowUnloaded || loadedFlags.get(16)))
				element.setAttribute("SourceSortSequence", getSource_Sort_Sequence());
			if((bAll || template.hasAttribute("TargetSortSequence")) && (allowUnloaded || loadedFlags.get(17)))
				element.setAttribute("TargetSortSequence", getTarget_Sort_Sequence());
			if((bAll || template.hasAttribute("TaskPriority")) && (allowUnloaded || loadedFlags.get(18)))
				element.setAttribute("TaskPriority", getTask_Priority());
			if((bAll || template.hasAttribute("FinishNoLaterThan")) && (allowUnloaded || loadedFlags.get(19)))
				element.setAttribute("FinishNoLaterThan", getFinish_No_Later_Than());
			if((bAll || template.hasAttribute("StartNoEarlierThan")) && (allowUnloaded || loadedFlags.get(20)))
				element.setAttribute("StartNoEarlierThan", getStart_No_Earlier_Than());
			if((bAll || template.hasAttribute("AssignedToUserId")) && (allowUnloaded || loadedFlags.get(21)))
				element.setAttribute("AssignedToUserId", getAssigned_To_User_Id());
			if((bAll || template.hasAttribute("ManuallyAssignedUserId")) && (allowUnloaded || loadedFlags.get(22)))
				element.setAttribute("ManuallyAssignedUserId", getManually_Assigned_User_Id());
			if((bAll || template.hasAttribute("ItemClassification1")) && (allowUnloaded || loadedFlags.get(26)))
				element.setAttribute("ItemClassification1", getItem_Classification1());
			if((bAll || template.hasAttribute("ItemClassification2")) && (allowUnloaded || loadedFlags.get(27)))
				element.setAttribute("ItemClassification2", getItem_Classification2());
			if((bAll || template.hasAttribute("ItemClassification3")) && (allowUnloaded || loadedFlags.get(28)))
				element.setAttribute("ItemClassification3", getItem_Classification3());
			if((bAll || template.hasAttribute("TargetLPNNo")) && (allowUnloaded || loadedFlags.get(31)))
				element.setAttribute("TargetLPNNo", getTarget_LPN_No());
			// This also requires a non-null value, so SuggestedLPNNo is never written as null,
			// even when allowUnloaded is true. The fields without this check write whatever their
			// getter returns.
			if((bAll || template.hasAttribute("SuggestedLPNNo")) && (null != getSuggested_LPN_No()) && (allowUnloaded || loadedFlags.get(32)))
				element.setAttribute("SuggestedLPNNo", getSuggested_LPN_No());
			if((bAll || template.hasAttribute("TargetLPNType")) && (allowUnloaded || loadedFlags.get(33)))
				element.setAttribute("TargetLPNType", getTarget_LPN_Type());
			if((bAll || template.hasAttribute("TaskStatus")) && (allowUnloaded || loadedFlags.get(43)))
				element.setAttribute("TaskStatus", getTask_Status());
			if((bAll || template.hasAttribute("EquipmentId")) && (allowUnloaded || loadedFlags.get(46)))
				element.setAttribute("EquipmentId", getEquipment_Id());
			if((bAll || template.hasAttribute("EquipmentLocationId")) && (allowUnloaded || loadedFlags.get(47)))
				element.setAttribute("EquipmentLocationId", getEquipment_Location_Id());
			if((bAll || template.hasAttribute("ExceptionHold")) && (allowUnloaded || loadedFlags.get(48)))
				element.setAttribute("ExceptionHold", getException_Hold());
			if((bAll || template.hasAttribute("HoldReasonCode")) && (allowUnloaded || loadedFlags.get(49)))
				element.setAttribute("HoldReasonCode", getHold_Reason_Code());
			if((bAll || template.hasAttribute("HoldReasonText")) && (allowUnloaded || loadedFlags.get(50)))
				element.setAttribute("HoldReasonText", getHold_Reason_Text());
			if((bAll || template.hasAttribute("DependencyHold")) && (allowUnloaded || loadedFlags.get(51)))
				element.setAttribute("DependencyHold", getDependency_Hold());
			if((bAll || template.hasAttribute("BatchHold")) && (allowUnloaded || loadedFlags.get(52)))
				element.setAttribute("BatchHold", getBatch_Hold());
			if((bAll || template.hasAttribute("BatchKey")) && (allowUnloaded || loadedFlags.get(69)))
				element.setAttribute("BatchKey", getBatch_Key());
			// The attribute name "Node" carries the value of getNode_Key(). The attribute name and
			// the getter name differ, so a rename on either side must keep this mapping.
			if((bAll || template.hasAttribute("Node")) && (allowUnloaded || loadedFlags.get(83)))
				element.setAttribute("Node", getNode_Key());
			if((bAll || template.hasAttribute("ReasonCode")) && (allowUnloaded || loadedFlags.get(84)))
				element.setAttribute("ReasonCode", getReason_Code());
			if((bAll || template.hasAttribute("ReasonText")) && (allowUnloaded || loadedFlags.get(85)))
				element.setAttribute("ReasonText", getReason_Text());
			if((bAll || template.hasAttribute("ProductivityKey")) && (allowUnloaded || loadedFlags.get(86)))
				element.setAttribute("ProductivityKey", getProductivity_Key());
			if((bAll || template.hasAttribute("IsConsolidatedTask")) && (allowUnloaded || loadedFlags.get(87)))
				element.setAttribute("IsConsolidatedTask", getIs_Consolidated_Task());
			if((bAll || template.hasAttribute("StartTimeStamp")) && (null != getStart_Time_Stamp()) && (allowUnloaded || loadedFlags.get(88)))
				element.setAttribute("StartTimeStamp", getStart_Time_Stamp());
			if((bAll || template.hasAttribute("EndTimeStamp")) && (null != getEnd_Time_Stamp()) && (allowUnloaded || loadedFlags.get(89)))
				element.setAttribute("EndTimeStamp", getEnd_Time_Stamp());
			if((bAll || template.hasAttribute("ReferenceSortSequence")) && (allowUnloaded || loadedFlags.get(90)))
				element.setAttribute("ReferenceSortSequence", getReference_Sort_Sequence());
			if((bAll || template.hasAttribute("HeldForInventoryShortage")) && (allowUnloaded || loadedFlags.get(91)))
				element.setAttribute("HeldForInventoryShortage", getHeld_For_Inventory_Shortage());
			if((bAll || template.hasAttribute("HeldForCapacityConstraints")) && (allowUnloaded || loadedFlags.get(92)))
				element.setAttribute("HeldForCapacityConstraints", getHeld_For_Capacity_Constraints());
			if((bAll || template.hasAttribute("InventoryOrgToTransfer")) && (null != getInventory_Org_To_Transfer()) && (allowUnloaded || loadedFlags.get(93)))
				element.setAttribute("InventoryOrgToTransfer", getInventory_Org_To_Transfer());
			if((bAll || template.hasAttribute("RootTaskId")) && (null != getRoot_Task_Id()) && (allowUnloaded || loadedFlags.get(94)))
				element.setAttribute("RootTaskId", getRoot_Task_Id());
			if((bAll || template.hasAttribute("AssignmentNo")) && (null != getAssignment_No()) && (allowUnloaded || loadedFlags.get(95)))
				element.setAttribute("AssignmentNo", getAssignment_No());
			// The attribute "AssignmentStatus" takes its value from getAssign_Status(), guarded by
			// bit 96.
			if((bAll || template.hasAttribute("AssignmentStatus")) && (null != getAssign_Status()) && (allowUnloaded || loadedFlags.get(96)))
				element.setAttribute("AssignmentStatus", getAssign_Status());
			if((bAll || template.hasAttribute("Lockid")) && (allowUnloaded || loadedFlags.get(97)))
				element.setAttribute("Lockid", getLockid());
			if((bAll || template.hasAttribute("Createts")) && (allowUnloaded || loadedFlags.get(98)))
				element.setAttribute("Createts", getCreatets());
			if((bAll || template.hasAttribute("Modifyts")) && (allowUnloaded || loadedFlags.get(99)))
				element.setAttribute("Modifyts", getModifyts());
			if((bAll || template.hasAttribute("Createuserid")) && (allowUnloaded || loadedFlags.get(100)))
				element.setAttribute("Createuserid", getCreateuserid());
			if((bAll || template.hasAttribute("Modifyuserid")) && (allowUnloaded || loadedFlags.get(101)))
				element.setAttribute("Modifyuserid", getModifyuserid());
			if((bAll || template.hasAttribute("Createprogid")) && (allowUnloaded || loadedFlags.get(102)))
				element.setAttribute("Createprogid", getCreateprogid());
			if((bAll || template.hasAttribute("Modifyprogid")) && (allowUnloaded || loadedFlags.get(103)))
				element.setAttribute("Modifyprogid", getModifyprogid());
			if((bAll || template.hasAttribute("Action")) && (allowUnloaded || loadedFlags.get(104)))
				element.setAttribute("Action", getAction());
			if((bAll || template.hasAttribute("InternalApp")) && (allowUnloaded || loadedFlags.get(105)))
				element.setAttribute("InternalApp", getInternal_App());
			// isHistory has no loaded bit and no null check. It is written whenever the template
			// admits it, regardless of allowUnloaded.
			if((bAll || template.hasAttribute("isHistory")))
				element.setAttribute("isHistory", isHistory());
		}
		else{
			/*
			 * Creating a tag since the tag name in not null.
			 * As we are creating this tag we need to append it to the parent tag.
			 */
			YFCElement el = element.getOwnerDocument().createElement(tag);
			// The child is appended before any attribute is checked. It therefore appears even
			// when the template or the loaded bits admit none of its attributes. A tag other than
			// "Inventory" or "TaskReferences" yields an empty child.
			element.appendChild(el);
			// From here on, writes go to the new child. Target itself gains only that child and no
			// attributes.
			element = el;
			/*
			 * The attributes written depend on the group name.
			 */
			if(tag.equals("Inventory")){
				// Group attributes are matched by name against the same template that was passed
				// in, not against a child element named after the tag.
				if((bAll || template.hasAttribute("ItemId")) && (allowUnloaded || loadedFlags.get(23)))
					element.setAttribute("ItemId", getItem_Id());
				if((bAll || template.hasAttribute("ProductClass")) && (allowUnloaded || loadedFlags.get(24)))
					element.setAttribute("ProductClass", getProduct_Class());
				if((bAll || template.hasAttribute("UnitOfMeasure")) && (allowUnloaded || loadedFlags.get(25)))
					element.setAttribute("UnitOfMeasure", getUnit_Of_Measure());
				if((bAll || template.hasAttribute("SourceLPNNo")) && (allowUnloaded || loadedFlags.get(29)))
					element.setAttribute("SourceLPNNo", getSource_LPN_No());
				if((bAll || template.hasAttribute("SourceLPNType")) && (allowUnloaded || loadedFlags.get(30)))
					element.setAttribute("SourceLPNType", getSource_LPN_Type());
				if((bAll || template.hasAttribute("TagNumber")) && (allowUnloaded || loadedFlags.get(34)))
					element.setAttribute("TagNumber", getTag_Number());
				if((bAll || template.hasAttribute("SerialNo")) && (allowUnloaded || loadedFlags.get(35)))
					element.setAttribute("SerialNo", getSerial_No());
				if((bAll || template.hasAttribute("SegmentType")) && (allowUnloaded || loadedFlags.get(36)))
					element.setAttribute("SegmentType", getSegment_Type());
				if((bAll || template.hasAttribute("Segment")) && (allowUnloaded || loadedFlags.get(37)))
					element.setAttribute("Segment", getSegment());
				if((bAll || template.hasAttribute("InventoryStatus")) && (allowUnloaded || loadedFlags.get(38)))
					element.setAttribute("InventoryStatus", getInventory_Status());
				// Quantities go through setQtyAttribute, the quantity form, rather than
				// setAttribute. OverPickedQuantity below is handled the same way.
				if((bAll || template.hasAttribute("Quantity")) && (allowUnloaded || loadedFlags.get(39)))
					element.setQtyAttribute("Quantity", getQuantity());
				if((bAll || template.hasAttribute("OverPickedQuantity")) && (allowUnloaded || loadedFlags.get(40)))
					element.setQtyAttribute("OverPickedQuantity", getOver_Picked_Quantity());
				if((bAll || template.hasAttribute("ReceiptHeaderKey")) && (allowUnloaded || loadedFlags.get(41)))
					element.setAttribute("ReceiptHeaderKey", getReceipt_Header_Key());
				if((bAll || template.hasAttribute("ShipByDate")) && (allowUnloaded || loadedFlags.get(42)))
					element.setAttribute("ShipByDate", getShip_By_Date());
				if((bAll || template.hasAttribute("FifoNo")) && (allowUnloaded || loadedFlags.get(44)))
					element.setAttribute("FifoNo", getFifo_No());
				if((bAll || template.hasAttribute("CountryOfOrigin")) && (allowUnloaded || loadedFlags.get(45)))
					element.setAttribute("CountryOfOrigin", getCountry_Of_Origin());
			}
			// This is a separate if rather than an else-if, which has the same effect because a
			// tag cannot equal both names.
			if(tag.equals("TaskReferences")){
				// OrderNo, OrderHeaderKey, OrderLineKey, OrderReleaseKey, BolNo, TrailerNo,
				// ManifestNo and WorkOrderKey are also dropped when null. The other reference
				// fields are written even when their value is null.
				if((bAll || template.hasAttribute("OrderNo")) && (null != getOrder_No()) && (allowUnloaded || loadedFlags.get(53)))
					element.setAttribute("OrderNo", getOrder_No());
				if((bAll || template.hasAttribute("ReceiptNo")) && (allowUnloaded || loadedFlags.get(54)))
					element.setAttribute("ReceiptNo", getReceipt_No());
				if((bAll || template.hasAttribute("DocumentType")) && (allowUnloaded || loadedFlags.get(55)))
					element.setAttribute("DocumentType", getDocument_Type());
				if((bAll || template.hasAttribute("ReleaseNo")) && (allowUnloaded || loadedFlags.get(56)))
					element.setAttribute("ReleaseNo", getRelease_No());
				if((bAll || template.hasAttribute("PrimeLineNo")) && (allowUnloaded || loadedFlags.get(57)))
					element.setAttribute("PrimeLineNo", getPrime_Line_No());
				if((bAll || template.hasAttribute("SubLineNo")) && (allowUnloaded || loadedFlags.get(58)))
					element.setAttribute("SubLineNo", getSub_Line_No());
				if((bAll || template.hasAttribute("OrderHeaderKey")) && (null != getOrder_Header_Key()) && (allowUnloaded || loadedFlags.get(59)))
					element.setAttribute("OrderHeaderKey", getOrder_Header_Key());
				if((bAll || template.hasAttribute("OrderLineKey")) && (null != getOrder_Line_Key()) && (allowUnloaded || loadedFlags.get(60)))
					element.setAttribute("OrderLineKey", getOrder_Line_Key());
				if((bAll || template.hasAttribute("OrderReleaseKey")) && (null != getOrder_Release_Key()) && (allowUnloaded || loadedFlags.get(61)))
					element.setAttribute("OrderReleaseKey", getOrder_Release_Key());
				if((bAll || template.hasAttribute("WaveNo")) && (allowUnloaded || loadedFlags.get(62)))
					element.setAttribute("WaveNo", getWave_No());
				if((bAll || template.hasAttribute("ShipmentNo")) && (allowUnloaded || loadedFlags.get(63)))
					element.setAttribute("ShipmentNo", getShipment_No());
				if((bAll || template.hasAttribute("ContainerNo")) && (allowUnloaded || loadedFlags.get(64)))
					element.setAttribute("ContainerNo", getContainer_No());
				if((bAll || template.hasAttribute("ShipmentLineKey")) && (allowUnloaded || loadedFlags.get(65)))
					element.setAttribute("ShipmentLineKey", getShipment_Line_Key());
				if((bAll || template.hasAttribute("ShipmentContainerKey")) && (allowUnloaded || loadedFlags.get(66)))
					element.setAttribute("ShipmentContainerKey", getShipment_Container_Key());
				if((bAll || template.hasAttribute("ShipmentKey")) && (allowUnloaded || loadedFlags.get(67)))
					element.setAttribute("ShipmentKey", getShipment_Key());
				// BatchNo uses bit 68. Bit 69 belongs to the ungrouped BatchKey, so the
				// TaskReferences bits continue at 70 for Scac.
				if((bAll || template.hasAttribute("BatchNo")) && (allowUnloaded || loadedFlags.get(68)))
					element.setAttribute("BatchNo", getBatch_No());
				if((bAll || template.hasAttribute("Scac")) && (allowUnloaded || loadedFlags.get(70)))
					element.setAttribute("Scac", getScac());
				if((bAll || template.hasAttribute("LoadNo")) && (allowUnloaded || loadedFlags.get(71)))
					element.setAttribute("LoadNo", getLoad_No());
				if((bAll || template.hasAttribute("BolNo")) && (null != getBol_No()) && (allowUnloaded || loadedFlags.get(72)))
					element.setAttribute("BolNo", getBol_No());
				if((bAll || template.hasAttribute("TrailerNo")) && (null != getTrailer_No()) && (allowUnloaded || loadedFlags.get(73)))
					element.setAttribute("TrailerNo", getTrailer_No());
				if((bAll || template.hasAttribute("ManifestNo")) && (null != getManifest_No()) && (allowUnloaded || loadedFlags.get(74)))
					element.setAttribute("ManifestNo", getManifest_No());
				if((bAll || template.hasAttribute("MoveRequestKey")) && (allowUnloaded || loadedFlags.get(75)))
					element.setAttribute("MoveRequestKey", getMove_Request_Key());
				if((bAll || template.hasAttribute("MoveRequestNo")) && (allowUnloaded || loadedFlags.get(76)))
					element.setAttribute("MoveRequestNo", getMove_Request_No());
				if((bAll || template.hasAttribute("MoveRequestLineKey")) && (allowUnloaded || loadedFlags.get(77)))
					element.setAttribute("MoveRequestLineKey", getMove_Request_Line_Key());
				if((bAll || template.hasAttribute("CountRequestKey")) && (allowUnloaded || loadedFlags.get(78)))
					element.setAttribute("CountRequestKey", getCount_Request_Key());
				if((bAll || template.hasAttribute("CountProgramName")) && (allowUnloaded || loadedFlags.get(79)))
					element.setAttribute("CountProgramName", getCount_Program_Name());
				if((bAll || template.hasAttribute("CountRequestNo")) && (allowUnloaded || loadedFlags.get(80)))
					element.setAttribute("CountRequestNo", getCount_Request_No());
				if((bAll || template.hasAttribute("WorkOrderNo")) && (allowUnloaded || loadedFlags.get(81)))
					element.setAttribute("WorkOrderNo", getWork_Order_No());
				if((bAll || template.hasAttribute("WorkOrderKey")) && (null != getWork_Order_Key()) && (allowUnloaded || loadedFlags.get(82)))
					element.setAttribute("WorkOrderKey", getWork_Order_Key());
			}
		}
	}
}
