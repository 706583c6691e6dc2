package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Task;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

/**
 * Base entity for task records. This method fills the entity from an XML element. Each field is
 * written only when its attribute is present, so an element can carry a partial update: any
 * attribute it leaves out keeps the value the entity already had.
 */
public class YFS_TaskBase extends YFCEntity implements Cloneable, IYFS_Task, IObjectSize {

      /**
       * Works in a fixed order: the before-extensions, the top-level task attributes, the optional
       * Inventory child, the optional TaskReferences child, the Operation and
       * ValidateDeleteCascade flags, then the after-extensions. The element must not be null. The
       * before-extensions run first, and the first hasAttribute call then throws a
       * NullPointerException, so hooks can already have acted on a call that fails.
       */
      public void setAttributes(YFCElement element) {
      	// Runs before any field is touched, so extensions here see the entity's previous state.
      	// Whatever an extension sets on a field here is overwritten whenever the element also
      	// carries that field's attribute.
      	YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.BEFORE_SET_ATTRIBUTES", this);
		  // String fields follow one of two rules. Most, like this one, turn a null into a single
		  // space and pass an empty string through unchanged: null becomes " " and "" stays "". A
		  // smaller set turns both null and "" into null instead (SuggestedLPNNo,
		  // InventoryOrgToTransfer, RootTaskId, AssignmentNo, AssignmentStatus, OrderNo, the order
		  // keys, BolNo, TrailerNo, ManifestNo and WorkOrderKey). Moving a field from one rule to
		  // the other changes what is stored when its attribute arrives empty.
		  if (element.hasAttribute("TaskKey")) {
    				String Task_KeyValue = element.getAttribute("TaskKey");
					//This will make sure Null value gets set as ' '
	    			Task_KeyValue = (Task_KeyValue == null) ? " " : Task_KeyValue;
	    			this.setTask_Key(Task_KeyValue);
	  	}
		  if (element.hasAttribute("TaskId")) {
    				String Task_IdValue = element.getAttribute("TaskId");
					//This will make sure Null value gets set as ' '
	    			Task_IdValue = (Task_IdValue == null) ? " " : Task_IdValue;
	    			this.setTask_Id(Task_IdValue);
	  	}
		  if (element.hasAttribute("OrganizationCode")) {
    				String Organization_CodeValue = element.getAttribute("OrganizationCode");
					//This will make sure Null value gets set as ' '
	    			Organization_CodeValue = (Organization_CodeValue == null) ? " " : Organization_CodeValue;
	    			this.setOrganization_Code(Organization_CodeValue);
	  	}
		  if (element.hasAttribute("TaskType")) {
    				String Task_TypeValue = element.getAttribute("TaskType");
					//This will make sure Null value gets set as ' '
	    			Task_TypeValue = (Task_TypeValue == null) ? " " : Task_TypeValue;
	    			this.setTask_Type(Task_TypeValue);
	  	}
		  if (element.hasAttribute("EnterpriseKey")) {
    				String Enterprise_KeyValue = element.getAttribute("EnterpriseKey");
					//This will make sure Null value gets set as ' '
	    			Enterprise_KeyValue = (Enterprise_KeyValue == null) ? " " : Enterprise_KeyValue;
	    			this.setEnterprise_Key(Enterprise_KeyValue);
	  	}
		  if (element.hasAttribute("ParentTaskId")) {
    				String Parent_Task_IdValue = element.getAttribute("ParentTaskId");
					//This will make sure Null value gets set as ' '
	    			Parent_Task_IdValue = (Parent_Task_IdValue == null) ? " " : Parent_Task_IdValue;
	    			this.setParent_Task_Id(Parent_Task_IdValue);
	  	}
		  if (element.hasAttribute("IsParent")) {
    				String Is_ParentValue = element.getAttribute("IsParent");
					//This will make sure Null value gets set as ' '
	    			Is_ParentValue = (Is_ParentValue == null) ? " " : Is_ParentValue;
	    			this.setIs_Parent(Is_ParentValue);
	  	}
		  if (element.hasAttribute("PredecessorTaskId")) {
    				String Predecessor_Task_IdValue = element.getAttribute("PredecessorTaskId");
					//This will make sure Null value gets set as ' '
	    			Predecessor_Task_IdValue = (Predecessor_Task_IdValue == null) ? " " : Predecessor_Task_IdValue;
	    			this.setPredecessor_Task_Id(Predecessor_Task_IdValue);
	  	}
		  if (element.hasAttribute("ConsolidatedTaskId")) {
    				String Consolidated_Task_IdValue = element.getAttribute("ConsolidatedTaskId");
					//This will make sure Null value gets set as ' '
	    			Consolidated_Task_IdValue = (Consolidated_Task_IdValue == null) ? " " : Consolidated_Task_IdValue;
	    			this.setConsolidated_Task_Id(Consolidated_Task_IdValue);
	  	}
		  if (element.hasAttribute("IsSummaryTask")) {
    				String Is_Summary_TaskValue = element.getAttribute("IsSummaryTask");
					//This will make sure Null value gets set as ' '
	    			Is_Summary_TaskValue = (Is_Summary_TaskValue == null) ? " " : Is_Summary_TaskValue;
	    			this.setIs_Summary_Task(Is_Summary_TaskValue);
	  	}
		  if (element.hasAttribute("SourceLocationId")) {
    				String Source_Location_IdValue = element.getAttribute("SourceLocationId");
					//This will make sure Null value gets set as ' '
	    			Source_Location_IdValue = (Source_Location_IdValue == null) ? " " : Source_Location_IdValue;
	    			this.setSource_Location_Id(Source_Location_IdValue);
	  	}
		  if (element.hasAttribute("SourceZoneId")) {
    				String Source_Zone_IdValue = element.getAttribute("SourceZoneId");
					//This will make sure Null value gets set as ' '
	    			Source_Zone_IdValue = (Source_Zone_IdValue == null) ? " " : Source_Zone_IdValue;
	    			this.setSource_Zone_Id(Source_Zone_IdValue);
	  	}
		  if (element.hasAttribute("SourceAisle")) {
				// Long, double, timestamp and date attributes get no null or blank handling in
				// this method. Whatever the element's typed getter returns is handed straight to
				// the setter. The presence check is the only guard.
				long Source_AisleValue = element.getLongAttribute("SourceAisle");
	    			this.setSource_Aisle(Source_AisleValue);
	  	}
		  if (element.hasAttribute("TargetLocationId")) {
    				String Target_Location_IdValue = element.getAttribute("TargetLocationId");
					//This will make sure Null value gets set as ' '
	    			Target_Location_IdValue = (Target_Location_IdValue == null) ? " " : Target_Location_IdValue;
	    			this.setTarget_Location_Id(Target_Location_IdValue);
	  	}
		  if (element.hasAttribute("TargetZoneId")) {
    				String Target_Zone_IdValue = element.getAttribute("TargetZoneId");
					//This will make sure Null value gets set as ' '
	    			Target_Zone_IdValue = (Target_Zone_IdValue == null) ? " " : Target_Zone_IdValue;
	    			this.setTarget_Zone_Id(Target_Zone_IdValue);
	  	}
		  if (element.hasAttribute("TargetAisle")) {
				long Target_AisleValue = element.getLongAttribute("TargetAisle");
	    			this.setTarget_Aisle(Target_AisleValue);
	  	}
		  if (element.hasAttribute("SourceSortSequence")) {
				long Source_Sort_SequenceValue = element.getLongAttribute("SourceSortSequence");
	    			this.setSource_Sort_Sequence(Source_Sort_SequenceValue);
	  	}
		  if (element.hasAttribute("TargetSortSequence")) {
				long Target_Sort_SequenceValue = element.getLongAttribute("TargetSortSequence");
	    			this.setTarget_Sort_Sequence(Target_Sort_SequenceValue);
	  	}
		  if (element.hasAttribute("TaskPriority")) {
				long Task_PriorityValue = element.getLongAttribute("TaskPriority");
	    			this.setTask_Priority(Task_PriorityValue);
	  	}
		  if (element.hasAttribute("FinishNoLaterThan")) {
				YTimestamp Finish_No_Later_ThanValue = element.getYTimestampAttribute("FinishNoLaterThan");
	    			this.setFinish_No_Later_Than(Finish_No_Later_ThanValue);
	  	}
		  if (element.hasAttribute("StartNoEarlierThan")) {
				YTimestamp Start_No_Earlier_ThanValue = element.getYTimestampAttribute("StartNoEarlierThan");
	    			this.setStart_No_Earlier_Than(Start_No_Earlier_ThanValue);
	  	}
		  if (element.hasAttribute("AssignedToUserId")) {
    				String Assigned_To_User_IdValue = element.getAttribute("AssignedToUserId");
					//This will make sure Null value gets set as ' '
	    			Assigned_To_User_IdValue = (Assigned_To_User_IdValue == null) ? " " : Assigned_To_User_IdValue;
	    			this.setAssigned_To_User_Id(Assigned_To_User_IdValue);
	  	}
		  if (element.hasAttribute("ManuallyAssignedUserId")) {
    				String Manually_Assigned_User_IdValue = element.getAttribute("ManuallyAssignedUserId");
					//This will make sure Null value gets set as ' '
	    			Manually_Assigned_User_IdValue = (Manually_Assigned_User_IdValue == null) ? " " : Manually_Assigned_User_IdValue;
	    			this.setManually_Assigned_User_Id(Manually_Assigned_User_IdValue);
	  	}
		  if (element.hasAttribute("ItemClassification1")) {
    				String Item_Classification1Value = element.getAttribute("ItemClassification1");
					//This will make sure Null value gets set as ' '
	    			Item_Classification1Value = (Item_Classification1Value == null) ? " " : Item_Classification1Value;
	    			this.setItem_Classification1(Item_Classification1Value);
	  	}
		  if (element.hasAttribute("ItemClassification2")) {
    				String Item_Classification2Value = element.getAttribute("ItemClassification2");
					//This will make sure Null value gets set as ' '
	    			Item_Classification2Value = (Item_Classification2Value == null) ? " " : Item_Classification2Value;
	    			this.setItem_Classification2(Item_Classification2Value);
	  	}
		  if (element.hasAttribute("ItemClassification3")) {
    				String Item_Classification3Value = element.getAttribute("ItemClassification3");
					//This will make sure Null value gets set as ' '
	    			Item_Classification3Value = (Item_Classification3Value == null) ? " " : Item_Classification3Value;
	    			this.setItem_Classification3(Item_Classification3Value);
	  	}
		  if (element.hasAttribute("TargetLPNNo")) {
    				String Target_LPN_NoValue = element.getAttribute("TargetLPNNo");
					//This will make sure Null value gets set as ' '
	    			Target_LPN_NoValue = (Target_LPN_NoValue == null) ? " " : Target_LPN_NoValue;
	    			this.setTarget_LPN_No(Target_LPN_NoValue);
	  	}
		  if (element.hasAttribute("SuggestedLPNNo")) {
    				String Suggested_LPN_NoValue = element.getAttribute("SuggestedLPNNo");
					// Follows the null rule, unlike its string neighbours. Both a null and ""
					// become null, so an empty attribute clears the field rather than storing a
					// space. A value of " " has length 1 and is kept as a space.
					Suggested_LPN_NoValue = ((Suggested_LPN_NoValue == null) || (Suggested_LPN_NoValue.length() == 0)) ? null : Suggested_LPN_NoValue;
	    			this.setSuggested_LPN_No(Suggested_LPN_NoValue);
	  	}
		  if (element.hasAttribute("TargetLPNType")) {
    				String Target_LPN_TypeValue = element.getAttribute("TargetLPNType");
					//This will make sure Null value gets set as ' '
	    			Target_LPN_TypeValue = (Target_LPN_TypeValue == null) ? " " : Target_LPN_TypeValue;
	    			this.setTarget_LPN_Type(Target_LPN_TypeValue);
	  	}
		  if (element.hasAttribute("TaskStatus")) {
    				String Task_StatusValue = element.getAttribute("TaskStatus");
					//This will make sure Null value gets set as ' '
	    			Task_StatusValue = (Task_StatusValue == null) ? " " : Task_StatusValue;
	    			this.setTask_Status(Task_StatusValue);
	  	}
		  if (element.hasAttribute("EquipmentId")) {
    				String Equipment_IdValue = element.getAttribute("EquipmentId");
					//This will make sure Null value gets set as ' '
	    			Equipment_IdValue = (Equipment_IdValue == null) ? " " : Equipment_IdValue;
	    			this.setEquipment_Id(Equipment_IdValue);
	  	}
		  if (element.hasAttribute("EquipmentLocationId")) {
    				String Equipment_Location_IdValue = element.getAttribute("EquipmentLocationId");
					//This will make sure Null value gets set as ' '
	    			Equipment_Location_IdValue = (Equipment_Location_IdValue == null) ? " " : Equipment_Location_IdValue;
	    			this.setEquipment_Location_Id(Equipment_Location_IdValue);
	  	}
		  if (element.hasAttribute("ExceptionHold")) {
    				String Exception_HoldValue = element.getAttribute("ExceptionHold");
					//This will make sure Null value gets set as ' '
	    			Exception_HoldValue = (Exception_HoldValue == null) ? " " : Exception_HoldValue;
	    			this.setException_Hold(Exception_HoldValue);
	  	}
		  if (element.hasAttribute("HoldReasonCode")) {
    				String Hold_Reason_CodeValue = element.getAttribute("HoldReasonCode");
					//This will make sure Null value gets set as ' '
	    			Hold_Reason_CodeValue = (Hold_Reason_CodeValue == null) ? " " : Hold_Reason_CodeValue;
	    			this.setHold_Reason_Code(Hold_Reason_CodeValue);
	  	}
		  if (element.hasAttribute("HoldReasonText")) {
    				String Hold_Reason_TextValue = element.getAttribute("HoldReasonText");
					//This will make sure Null value gets set as ' '
	    			Hold_Reason_TextValue = (Hold_Reason_TextValue == null) ? " " : Hold_Reason_TextValue;
	    			this.setHold_Reason_Text(Hold_Reason_TextValue);
	  	}
		  if (element.hasAttribute("DependencyHold")) {
    				String Dependency_HoldValue = element.getAttribute("DependencyHold");
					//This will make sure Null value gets set as ' '
	    			Dependency_HoldValue = (Dependency_HoldValue == null) ? " " : Dependency_HoldValue;
	    			this.setDependency_Hold(Dependency_HoldValue);
	  	}
		  if (element.hasAttribute("BatchHold")) {
    				String Batch_HoldValue = element.getAttribute("BatchHold");
					//This will make sure Null value gets set as ' '
	    			Batch_HoldValue = (Batch_HoldValue == null) ? " " : Batch_HoldValue;
	    			this.setBatch_Hold(Batch_HoldValue);
	  	}
		  if (element.hasAttribute("BatchKey")) {
    				String Batch_KeyValue = element.getAttribute("BatchKey");
					//This will make sure Null value gets set as ' '
	    			Batch_KeyValue = (Batch_KeyValue == null) ? " " : Batch_KeyValue;
	    			this.setBatch_Key(Batch_KeyValue);
	  	}
		  // The attribute is named "Node" but feeds setNode_Key. The XML name and the setter do
		  // not follow the same pattern, so renaming either side alone breaks the mapping.
		  if (element.hasAttribute("Node")) {
    				String Node_KeyValue = element.getAttribute("Node");
					//This will make sure Null value gets set as ' '
	    			Node_KeyValue = (Node_KeyValue == null) ? " " : Node_KeyValue;
	    			this.setNode_Key(Node_KeyValue);
	  	}
		  if (element.hasAttribute("ReasonCode")) {
    				String Reason_CodeValue = element.getAttribute("ReasonCode");
					//This will make sure Null value gets set as ' '
	    			Reason_CodeValue = (Reason_CodeValue == null) ? " " : Reason_CodeValue;
	    			this.setReason_Code(Reason_CodeValue);
	  	}
		  if (element.hasAttribute("ReasonText")) {
    				String Reason_TextValue = element.getAttribute("ReasonText");
					//This will make sure Null value gets set as ' '
	    			Reason_TextValue = (Reason_TextValue == null) ? " " : Reason_TextValue;
	    			this.setReason_Text(Reason_TextValue);
	  	}
		  if (element.hasAttribute("ProductivityKey")) {
    				String Productivity_KeyValue = element.getAttribute("ProductivityKey");
					//This will make sure Null value gets set as ' '
	    			Productivity_KeyValue = (Productivity_KeyValue == null) ? " " : Productivity_KeyValue;
	    			this.setProductivity_Key(Productivity_KeyValue);
	  	}
		  if (element.hasAttribute("IsConsolidatedTask")) {
    				String Is_Consolidated_TaskValue = element.getAttribute("IsConsolidatedTask");
					//This will make sure Null value gets set as ' '
	    			Is_Consolidated_TaskValue = (Is_Consolidated_TaskValue == null) ? " " : Is_Consolidated_TaskValue;
	    			this.setIs_Consolidated_Task(Is_Consolidated_TaskValue);
	  	}
		  if (element.hasAttribute("StartTimeStamp")) {
				YTimestamp Start_Time_StampValue = element.getYTimestampAttribute("StartTimeStamp");
	    			this.setStart_Time_Stamp(Start_Time_StampValue);
	  	}
		  if (element.hasAttribute("EndTimeStamp")) {
				YTimestamp End_Time_StampValue = element.getYTimestampAttribute("EndTimeStamp");
	    			this.setEnd_Time_Stamp(End_Time_StampValue);
	  	}
		  if (element.hasAttribute("ReferenceSortSequence")) {
				long Reference_Sort_SequenceValue = element.getLongAttribute("ReferenceSortSequence");
	    			this.setReference_Sort_Sequence(Reference_Sort_SequenceValue);
	  	}
		  if (element.hasAttribute("HeldForInventoryShortage")) {
    				String Held_For_Inventory_ShortageValue = element.getAttribute("HeldForInventoryShortage");
					//This will make sure Null value gets set as ' '
	    			Held_For_Inventory_ShortageValue = (Held_For_Inventory_ShortageValue == null) ? " " : Held_For_Inventory_ShortageValue;
	    			this.setHeld_For_Inventory_Shortage(Held_For_Inventory_ShortageValue);
	  	}
		  if (element.hasAttribute("HeldForCapacityConstraints")) {
    				String Held_For_Capacity_ConstraintsValue = element.getAttribute("HeldForCapacityConstraints");
					//This will make sure Null value gets set as ' '
	    			Held_For_Capacity_ConstraintsValue = (Held_For_Capacity_ConstraintsValue == null) ? " " : Held_For_Capacity_ConstraintsValue;
	    			this.setHeld_For_Capacity_Constraints(Held_For_Capacity_ConstraintsValue);
	  	}
		  if (element.hasAttribute("InventoryOrgToTransfer")) {
    				String Inventory_Org_To_TransferValue = element.getAttribute("InventoryOrgToTransfer");
					// Null rule: "" or null becomes null.
					Inventory_Org_To_TransferValue = ((Inventory_Org_To_TransferValue == null) || (Inventory_Org_To_TransferValue.length() == 0)) ? null : Inventory_Org_To_TransferValue;
	    			this.setInventory_Org_To_Transfer(Inventory_Org_To_TransferValue);
	  	}
		  if (element.hasAttribute("RootTaskId")) {
    				String Root_Task_IdValue = element.getAttribute("RootTaskId");
					// Null rule: "" or null becomes null.
					Root_Task_IdValue = ((Root_Task_IdValue == null) || (Root_Task_IdValue.length() == 0)) ? null : Root_Task_IdValue;
	    			this.setRoot_Task_Id(Root_Task_IdValue);
	  	}
		  if (element.hasAttribute("AssignmentNo")) {
    				String Assignment_NoValue = element.getAttribute("AssignmentNo");
					// Null rule: "" or null becomes null.
					Assignment_NoValue = ((Assignment_NoValue == null) || (Assignment_NoValue.length() == 0)) ? null : Assignment_NoValue;
	    			this.setAssignment_No(Assignment_NoValue);
	  	}
		  if (element.hasAttribute("AssignmentStatus")) {
    				// The attribute AssignmentStatus feeds setAssign_Status, so its name does not
    				// follow the pattern of the others. It uses the null rule: "" or null becomes
    				// null.
    				String Assign_StatusValue = element.getAttribute("AssignmentStatus");
					Assign_StatusValue = ((Assign_StatusValue == null) || (Assign_StatusValue.length() == 0)) ? null : Assign_StatusValue;
	    			this.setAssign_Status(Assign_StatusValue);
	  	}
		  // Lockid, Createts and Modifyts are taken from the element like any other field when
		  // present. The same holds for the create and modify user and program ids below.
		  if (element.hasAttribute("Lockid")) {
				long LockidValue = element.getLongAttribute("Lockid");
	    			this.setLockid(LockidValue);
	  	}
		  if (element.hasAttribute("Createts")) {
				YTimestamp CreatetsValue = element.getYTimestampAttribute("Createts");
	    			this.setCreatets(CreatetsValue);
	  	}
		  if (element.hasAttribute("Modifyts")) {
				YTimestamp ModifytsValue = element.getYTimestampAttribute("Modifyts");
	    			this.setModifyts(ModifytsValue);
	  	}
		  if (element.hasAttribute("Createuserid")) {
    				String CreateuseridValue = element.getAttribute("Createuserid");
					//This will make sure Null value gets set as ' '
	    			CreateuseridValue = (CreateuseridValue == null) ? " " : CreateuseridValue;
	    			this.setCreateuserid(CreateuseridValue);
	  	}
		  if (element.hasAttribute("Modifyuserid")) {
    				String ModifyuseridValue = element.getAttribute("Modifyuserid");
					//This will make sure Null value gets set as ' '
	    			ModifyuseridValue = (ModifyuseridValue == null) ? " " : ModifyuseridValue;
	    			this.setModifyuserid(ModifyuseridValue);
	  	}
		  if (element.hasAttribute("Createprogid")) {
    				String CreateprogidValue = element.getAttribute("Createprogid");
					//This will make sure Null value gets set as ' '
	    			CreateprogidValue = (CreateprogidValue == null) ? " " : CreateprogidValue;
	    			this.setCreateprogid(CreateprogidValue);
	  	}
		  if (element.hasAttribute("Modifyprogid")) {
    				String ModifyprogidValue = element.getAttribute("Modifyprogid");
					//This will make sure Null value gets set as ' '
	    			ModifyprogidValue = (ModifyprogidValue == null) ? " " : ModifyprogidValue;
	    			this.setModifyprogid(ModifyprogidValue);
	  	}
		  // Action is stored as an ordinary field here. It is separate from the Operation
		  // attribute near the end, which is what sets the DB action.
		  if (element.hasAttribute("Action")) {
    				String ActionValue = element.getAttribute("Action");
					//This will make sure Null value gets set as ' '
	    			ActionValue = (ActionValue == null) ? " " : ActionValue;
	    			this.setAction(ActionValue);
	  	}
		  if (element.hasAttribute("InternalApp")) {
    				String Internal_AppValue = element.getAttribute("InternalApp");
					//This will make sure Null value gets set as ' '
	    			Internal_AppValue = (Internal_AppValue == null) ? " " : Internal_AppValue;
	    			this.setInternal_App(Internal_AppValue);
	  	}
				// Only the child returned by getChildElement("Inventory") is read. When there is
				// no such child, none of the inventory fields change. Attributes with these names
				// on the parent element itself are never read; they take effect only inside
				// Inventory.
				YFCElement InventoryNode = element.getChildElement("Inventory");
				if (InventoryNode != null) {
		  if (InventoryNode.hasAttribute("ItemId")) {
    				String Item_IdValue = InventoryNode.getAttribute("ItemId");
					//This will make sure Null value gets set as ' '
	    			Item_IdValue = (Item_IdValue == null) ? " " : Item_IdValue;
	    			this.setItem_Id(Item_IdValue);
	  	}
		  if (InventoryNode.hasAttribute("ProductClass")) {
    				String Product_ClassValue = InventoryNode.getAttribute("ProductClass");
					//This will make sure Null value gets set as ' '
	    			Product_ClassValue = (Product_ClassValue == null) ? " " : Product_ClassValue;
	    			this.setProduct_Class(Product_ClassValue);
	  	}
		  if (InventoryNode.hasAttribute("UnitOfMeasure")) {
    				String Unit_Of_MeasureValue = InventoryNode.getAttribute("UnitOfMeasure");
					//This will make sure Null value gets set as ' '
	    			Unit_Of_MeasureValue = (Unit_Of_MeasureValue == null) ? " " : Unit_Of_MeasureValue;
	    			this.setUnit_Of_Measure(Unit_Of_MeasureValue);
	  	}
		  if (InventoryNode.hasAttribute("SourceLPNNo")) {
    				String Source_LPN_NoValue = InventoryNode.getAttribute("SourceLPNNo");
					//This will make sure Null value gets set as ' '
	    			Source_LPN_NoValue = (Source_LPN_NoValue == null) ? " " : Source_LPN_NoValue;
	    			this.setSource_LPN_No(Source_LPN_NoValue);
	  	}
		  if (InventoryNode.hasAttribute("SourceLPNType")) {
    				String Source_LPN_TypeValue = InventoryNode.getAttribute("SourceLPNType");
					//This will make sure Null value gets set as ' '
	    			Source_LPN_TypeValue = (Source_LPN_TypeValue == null) ? " " : Source_LPN_TypeValue;
	    			this.setSource_LPN_Type(Source_LPN_TypeValue);
	  	}
		  if (InventoryNode.hasAttribute("TagNumber")) {
    				String Tag_NumberValue = InventoryNode.getAttribute("TagNumber");
					//This will make sure Null value gets set as ' '
	    			Tag_NumberValue = (Tag_NumberValue == null) ? " " : Tag_NumberValue;
	    			this.setTag_Number(Tag_NumberValue);
	  	}
		  if (InventoryNode.hasAttribute("SerialNo")) {
    				String Serial_NoValue = InventoryNode.getAttribute("SerialNo");
					//This will make sure Null value gets set as ' '
	    			Serial_NoValue = (Serial_NoValue == null) ? " " : Serial_NoValue;
	    			this.setSerial_No(Serial_NoValue);
	  	}
		  if (InventoryNode.hasAttribute("SegmentType")) {
    				String Segment_TypeValue = InventoryNode.getAttribute("SegmentType");
					//This will make sure Null value gets set as ' '
	    			Segment_TypeValue = (Segment_TypeValue == null) ? " " : Segment_TypeValue;
	    			this.setSegment_Type(Segment_TypeValue);
	  	}
		  if (InventoryNode.hasAttribute("Segment")) {
    				String SegmentValue = InventoryNode.getAttribute("Segment");
					//This will make sure Null value gets set as ' '
	    			SegmentValue = (SegmentValue == null) ? " " : SegmentValue;
	    			this.setSegment(SegmentValue);
	  	}
		  if (InventoryNode.hasAttribute("InventoryStatus")) {
    				String Inventory_StatusValue = InventoryNode.getAttribute("InventoryStatus");
					//This will make sure Null value gets set as ' '
	    			Inventory_StatusValue = (Inventory_StatusValue == null) ? " " : Inventory_StatusValue;
	    			this.setInventory_Status(Inventory_StatusValue);
	  	}
		  if (InventoryNode.hasAttribute("Quantity")) {
				// Quantity and OverPickedQuantity are the only double fields. Every other numeric
				// field in this method is read as a long.
				double QuantityValue = InventoryNode.getDoubleAttribute("Quantity");
	    			this.setQuantity(QuantityValue);
	  	}
		  if (InventoryNode.hasAttribute("OverPickedQuantity")) {
				double Over_Picked_QuantityValue = InventoryNode.getDoubleAttribute("OverPickedQuantity");
	    			this.setOver_Picked_Quantity(Over_Picked_QuantityValue);
	  	}
		  if (InventoryNode.hasAttribute("ReceiptHeaderKey")) {
    				String Receipt_Header_KeyValue = InventoryNode.getAttribute("ReceiptHeaderKey");
					//This will make sure Null value gets set as ' '
	    			Receipt_Header_KeyValue = (Receipt_Header_KeyValue == null) ? " " : Receipt_Header_KeyValue;
	    			this.setReceipt_Header_Key(Receipt_Header_KeyValue);
	  	}
		  if (InventoryNode.hasAttribute("ShipByDate")) {
				// ShipByDate is read as a date (YDate), not a timestamp. It is the only date-typed
				// field here; the other time fields are YTimestamp.
				YDate Ship_By_DateValue = InventoryNode.getYDateAttribute("ShipByDate");
	    			this.setShip_By_Date(Ship_By_DateValue);
	  	}
		  if (InventoryNode.hasAttribute("FifoNo")) {
				long Fifo_NoValue = InventoryNode.getLongAttribute("FifoNo");
	    			this.setFifo_No(Fifo_NoValue);
	  	}
		  if (InventoryNode.hasAttribute("CountryOfOrigin")) {
    				String Country_Of_OriginValue = InventoryNode.getAttribute("CountryOfOrigin");
					//This will make sure Null value gets set as ' '
	    			Country_Of_OriginValue = (Country_Of_OriginValue == null) ? " " : Country_Of_OriginValue;
	    			this.setCountry_Of_Origin(Country_Of_OriginValue);
	  	}
				}
				// Only the child returned by getChildElement("TaskReferences") is read. If it is
				// absent, every reference field keeps its prior value.
				YFCElement TaskReferencesNode = element.getChildElement("TaskReferences");
				if (TaskReferencesNode != null) {
		  if (TaskReferencesNode.hasAttribute("OrderNo")) {
    				String Order_NoValue = TaskReferencesNode.getAttribute("OrderNo");
					// OrderNo uses the null rule, while ReceiptNo and DocumentType just below use
					// the space rule. An empty OrderNo clears the field, but an empty ReceiptNo is
					// stored as "".
					Order_NoValue = ((Order_NoValue == null) || (Order_NoValue.length() == 0)) ? null : Order_NoValue;
	    			this.setOrder_No(Order_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("ReceiptNo")) {
    				String Receipt_NoValue = TaskReferencesNode.getAttribute("ReceiptNo");
					//This will make sure Null value gets set as ' '
	    			Receipt_NoValue = (Receipt_NoValue == null) ? " " : Receipt_NoValue;
	    			this.setReceipt_No(Receipt_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("DocumentType")) {
    				String Document_TypeValue = TaskReferencesNode.getAttribute("DocumentType");
					//This will make sure Null value gets set as ' '
	    			Document_TypeValue = (Document_TypeValue == null) ? " " : Document_TypeValue;
	    			this.setDocument_Type(Document_TypeValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("ReleaseNo")) {
				// ReleaseNo, PrimeLineNo and SubLineNo are longs, even though the surrounding
				// order identifiers are strings.
				long Release_NoValue = TaskReferencesNode.getLongAttribute("ReleaseNo");
	    			this.setRelease_No(Release_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("PrimeLineNo")) {
				long Prime_Line_NoValue = TaskReferencesNode.getLongAttribute("PrimeLineNo");
	    			this.setPrime_Line_No(Prime_Line_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("SubLineNo")) {
				long Sub_Line_NoValue = TaskReferencesNode.getLongAttribute("SubLineNo");
	    			this.setSub_Line_No(Sub_Line_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("OrderHeaderKey")) {
    				String Order_Header_KeyValue = TaskReferencesNode.getAttribute("OrderHeaderKey");
					// OrderHeaderKey, OrderLineKey and OrderReleaseKey all use the null rule: ""
					// or null becomes null.
					Order_Header_KeyValue = ((Order_Header_KeyValue == null) || (Order_Header_KeyValue.length() == 0)) ? null : Order_Header_KeyValue;
	    			this.setOrder_Header_Key(Order_Header_KeyValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("OrderLineKey")) {
    				String Order_Line_KeyValue = TaskReferencesNode.getAttribute("OrderLineKey");
					Order_Line_KeyValue = ((Order_Line_KeyValue == null) || (Order_Line_KeyValue.length() == 0)) ? null : Order_Line_KeyValue;
	    			this.setOrder_Line_Key(Order_Line_KeyValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("OrderReleaseKey")) {
    				String Order_Release_KeyValue = TaskReferencesNode.getAttribute("OrderReleaseKey");
					Order_Release_KeyValue = ((Order_Release_KeyValue == null) || (Order_Release_KeyValue.length() == 0)) ? null : Order_Release_KeyValue;
	    			this.setOrder_Release_Key(Order_Release_KeyValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("WaveNo")) {
    				// WaveNo and the shipment, container, batch, Scac and load fields that follow
    				// use the space rule, unlike the order keys just above.
    				String Wave_NoValue = TaskReferencesNode.getAttribute("WaveNo");
					//This will make sure Null value gets set as ' '
	    			Wave_NoValue = (Wave_NoValue == null) ? " " : Wave_NoValue;
	    			this.setWave_No(Wave_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("ShipmentNo")) {
    				String Shipment_NoValue = TaskReferencesNode.getAttribute("ShipmentNo");
					//This will make sure Null value gets set as ' '
	    			Shipment_NoValue = (Shipment_NoValue == null) ? " " : Shipment_NoValue;
	    			this.setShipment_No(Shipment_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("ContainerNo")) {
    				String Container_NoValue = TaskReferencesNode.getAttribute("ContainerNo");
					//This will make sure Null value gets set as ' '
	    			Container_NoValue = (Container_NoValue == null) ? " " : Container_NoValue;
	    			this.setContainer_No(Container_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("ShipmentLineKey")) {
    				String Shipment_Line_KeyValue = TaskReferencesNode.getAttribute("ShipmentLineKey");
					//This will make sure Null value gets set as ' '
	    			Shipment_Line_KeyValue = (Shipment_Line_KeyValue == null) ? " " : Shipment_Line_KeyValue;
	    			this.setShipment_Line_Key(Shipment_Line_KeyValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("ShipmentContainerKey")) {
    				String Shipment_Container_KeyValue = TaskReferencesNode.getAttribute("ShipmentContainerKey");
					//This will make sure Null value gets set as ' '
	    			Shipment_Container_KeyValue = (Shipment_Container_KeyValue == null) ? " " : Shipment_Container_KeyValue;
	    			this.setShipment_Container_Key(Shipment_Container_KeyValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("ShipmentKey")) {
    				String Shipment_KeyValue = TaskReferencesNode.getAttribute("ShipmentKey");
					//This will make sure Null value gets set as ' '
	    			Shipment_KeyValue = (Shipment_KeyValue == null) ? " " : Shipment_KeyValue;
	    			this.setShipment_Key(Shipment_KeyValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("BatchNo")) {
    				String Batch_NoValue = TaskReferencesNode.getAttribute("BatchNo");
					//This will make sure Null value gets set as ' '
	    			Batch_NoValue = (Batch_NoValue == null) ? " " : Batch_NoValue;
	    			this.setBatch_No(Batch_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("Scac")) {
    				String ScacValue = TaskReferencesNode.getAttribute("Scac");
					//This will make sure Null value gets set as ' '
	    			ScacValue = (ScacValue == null) ? " " : ScacValue;
	    			this.setScac(ScacValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("LoadNo")) {
    				String Load_NoValue = TaskReferencesNode.getAttribute("LoadNo");
					//This will make sure Null value gets set as ' '
	    			Load_NoValue = (Load_NoValue == null) ? " " : Load_NoValue;
	    			this.setLoad_No(Load_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("BolNo")) {
    				String Bol_NoValue = TaskReferencesNode.getAttribute("BolNo");
					// BolNo, TrailerNo and ManifestNo use the null rule, while Scac and LoadNo
					// just above use the space rule. An empty value here clears the field.
					Bol_NoValue = ((Bol_NoValue == null) || (Bol_NoValue.length() == 0)) ? null : Bol_NoValue;
	    			this.setBol_No(Bol_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("TrailerNo")) {
    				String Trailer_NoValue = TaskReferencesNode.getAttribute("TrailerNo");
					Trailer_NoValue = ((Trailer_NoValue == null) || (Trailer_NoValue.length() == 0)) ? null : Trailer_NoValue;
	    			this.setTrailer_No(Trailer_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("ManifestNo")) {
    				String Manifest_NoValue = TaskReferencesNode.getAttribute("ManifestNo");
					Manifest_NoValue = ((Manifest_NoValue == null) || (Manifest_NoValue.length() == 0)) ? null : Manifest_NoValue;
	    			this.setManifest_No(Manifest_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("MoveRequestKey")) {
    				// The move request and count request fields use the space rule: null becomes "
    				// " and "" stays "".
    				String Move_Request_KeyValue = TaskReferencesNode.getAttribute("MoveRequestKey");
					//This will make sure Null value gets set as ' '
	    			Move_Request_KeyValue = (Move_Request_KeyValue == null) ? " " : Move_Request_KeyValue;
	    			this.setMove_Request_Key(Move_Request_KeyValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("MoveRequestNo")) {
    				String Move_Request_NoValue = TaskReferencesNode.getAttribute("MoveRequestNo");
					//This will make sure Null value gets set as ' '
	    			Move_Request_NoValue = (Move_Request_NoValue == null) ? " " : Move_Request_NoValue;
	    			this.setMove_Request_No(Move_Request_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("MoveRequestLineKey")) {
    				String Move_Request_Line_KeyValue = TaskReferencesNode.getAttribute("MoveRequestLineKey");
					//This will make sure Null value gets set as ' '
	    			Move_Request_Line_KeyValue = (Move_Request_Line_KeyValue == null) ? " " : Move_Request_Line_KeyValue;
	    			this.setMove_Request_Line_Key(Move_Request_Line_KeyValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("CountRequestKey")) {
    				String Count_Request_KeyValue = TaskReferencesNode.getAttribute("CountRequestKey");
					//This will make sure Null value gets set as ' '
	    			Count_Request_KeyValue = (Count_Request_KeyValue == null) ? " " : Count_Request_KeyValue;
	    			this.setCount_Request_Key(Count_Request_KeyValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("CountProgramName")) {
    				String Count_Program_NameValue = TaskReferencesNode.getAttribute("CountProgramName");
					//This will make sure Null value gets set as ' '
	    			Count_Program_NameValue = (Count_Program_NameValue == null) ? " " : Count_Program_NameValue;
	    			this.setCount_Program_Name(Count_Program_NameValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("CountRequestNo")) {
    				String Count_Request_NoValue = TaskReferencesNode.getAttribute("CountRequestNo");
					//This will make sure Null value gets set as ' '
	    			Count_Request_NoValue = (Count_Request_NoValue == null) ? " " : Count_Request_NoValue;
	    			this.setCount_Request_No(Count_Request_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("WorkOrderNo")) {
    				String Work_Order_NoValue = TaskReferencesNode.getAttribute("WorkOrderNo");
					//This will make sure Null value gets set as ' '
	    			Work_Order_NoValue = (Work_Order_NoValue == null) ? " " : Work_Order_NoValue;
	    			// WorkOrderNo uses the space rule.
	    			this.setWork_Order_No(Work_Order_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("WorkOrderKey")) {
    				String Work_Order_KeyValue = TaskReferencesNode.getAttribute("WorkOrderKey");
					// WorkOrderKey uses the null rule, unlike WorkOrderNo just above.
					Work_Order_KeyValue = ((Work_Order_KeyValue == null) || (Work_Order_KeyValue.length() == 0)) ? null : Work_Order_KeyValue;
	    			this.setWork_Order_Key(Work_Order_KeyValue);
	  	}
				}
      	// Applied only after every field has been set. The Operation value goes to setDBAction as
      	// given, with no null or blank mapping. When the attribute is absent, the entity keeps
      	// whatever DB action it already had.
      	if (element.hasAttribute("Operation")) {
      		this.setDBAction(element.getAttribute("Operation"));
      	}
		// Set only when present; otherwise the previous cascade setting stays. The value comes
		// from getBooleanAttribute, not a string comparison in this method.
		if(element.hasAttribute("ValidateDeleteCascade")){
			this.setValidateDeleteCascade(element.getBooleanAttribute("ValidateDeleteCascade"));
	  	}
      	// Runs last, so extensions here see the fully populated entity, including the DB action
      	// and the cascade flag. Logic that must inspect or adjust the final values belongs in this
      	// hook, not the before-hook.
      	YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.AFTER_SET_ATTRIBUTES", this);
    	}

}
