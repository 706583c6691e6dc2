package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Task;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEntity;

/**
 * Task row entity with one String field per column, every one starting as null. Besides field
 * storage, it can intern its strings, hand itself to YFS_TaskDBHome for batching, and report a
 * fixed size through IObjectSize.
 */
public class YFS_TaskBase extends YFCEntity implements Cloneable, IYFS_Task, IObjectSize
{
	
	protected String	task_Key	=	null;
	
	protected String	task_Id	=	null;
	
	protected String	organization_Code	=	null;
	
	protected String	task_Type	=	null;
	
	protected String	enterprise_Key	=	null;
	
	protected String	parent_Task_Id	=	null;
	
	protected String	is_Parent	=	null;
	
	protected String	predecessor_Task_Id	=	null;
	
	protected String	consolidated_Task_Id	=	null;
	
	protected String	is_Summary_Task	=	null;
	
	protected String	source_Location_Id	=	null;
	
	protected String	source_Zone_Id	=	null;
	
	protected String	target_Location_Id	=	null;
	
	protected String	target_Zone_Id	=	null;
	
	protected String	assigned_To_User_Id	=	null;
	
	protected String	manually_Assigned_User_Id	=	null;
	
	protected String	item_Id	=	null;
	
	protected String	product_Class	=	null;
	
	protected String	unit_Of_Measure	=	null;
	
	protected String	item_Classification1	=	null;
	
	protected String	item_Classification2	=	null;
	
	protected String	item_Classification3	=	null;
	
	protected String	source_LPN_No	=	null;
	
	protected String	source_LPN_Type	=	null;
	
	protected String	target_LPN_No	=	null;
	
	protected String	suggested_LPN_No	=	null;
	
	protected String	target_LPN_Type	=	null;
	
	protected String	tag_Number	=	null;
	
	protected String	serial_No	=	null;
	
	protected String	segment_Type	=	null;
	
	protected String	segment	=	null;
	
	protected String	inventory_Status	=	null;
	
	protected String	receipt_Header_Key	=	null;
	
	protected String	task_Status	=	null;
	
	protected String	country_Of_Origin	=	null;
	
	protected String	equipment_Id	=	null;
	
	protected String	equipment_Location_Id	=	null;
	
	protected String	exception_Hold	=	null;
	
	protected String	hold_Reason_Code	=	null;
	
	protected String	hold_Reason_Text	=	null;
	
	protected String	dependency_Hold	=	null;
	
	protected String	batch_Hold	=	null;
	
	protected String	order_No	=	null;
	
	protected String	receipt_No	=	null;
	
	protected String	document_Type	=	null;
	
	protected String	order_Header_Key	=	null;
	
	protected String	order_Line_Key	=	null;
	
	protected String	order_Release_Key	=	null;
	
	protected String	wave_No	=	null;
	
	protected String	shipment_No	=	null;
	
	protected String	container_No	=	null;
	
	protected String	shipment_Line_Key	=	null;
	
	protected String	shipment_Container_Key	=	null;
	
	protected String	shipment_Key	=	null;
	
	protected String	batch_No	=	null;
	
	protected String	batch_Key	=	null;
	
	protected String	scac	=	null;
	
	protected String	load_No	=	null;
	
	protected String	bol_No	=	null;
	
	protected String	trailer_No	=	null;
	
	protected String	manifest_No	=	null;
	
	protected String	move_Request_Key	=	null;
	
	protected String	move_Request_No	=	null;
	
	protected String	move_Request_Line_Key	=	null;
	
	protected String	count_Request_Key	=	null;
	
	protected String	count_Program_Name	=	null;
	
	protected String	count_Request_No	=	null;
	
	protected String	work_Order_No	=	null;
	
	protected String	work_Order_Key	=	null;
	
	protected String	node_Key	=	null;
	
	protected String	reason_Code	=	null;
	
	protected String	reason_Text	=	null;
	
	protected String	productivity_Key	=	null;
	
	protected String	is_Consolidated_Task	=	null;
	
	protected String	held_For_Inventory_Shortage	=	null;
	
	protected String	held_For_Capacity_Constraints	=	null;
	
	protected String	inventory_Org_To_Transfer	=	null;
	
	protected String	root_Task_Id	=	null;
	
	protected String	assignment_No	=	null;
	
	protected String	assign_Status	=	null;
	
	protected String	createuserid	=	null;
	
	protected String	modifyuserid	=	null;
	
	protected String	createprogid	=	null;
	
	protected String	modifyprogid	=	null;
	
	protected String	action	=	null;
	
	protected String	internal_App	=	null;
	
	/**
	 * Replaces each non-null field with the pooled instance of an equal string, so tasks holding
	 * the same text share one object instead of one copy each. Values stay equal under equals;
	 * only object identity changes. Fields longer than the threshold are not pooled, so == between
	 * two fields is not a reliable equality test. Calling this again changes nothing, since an
	 * interned string interns to itself.
	 */
	public void internStrings()
	{
		// The null test must stay first. The && stops before length() on a null field, and
		// intern() on null would throw NullPointerException. A value longer than internThreshold
		// is kept as it was; one exactly at the threshold is pooled. With a threshold of 10, a
		// 10-character value is interned and an 11-character one is not.
		if (this.task_Key != null && this.task_Key.length() <= internThreshold) {
			this.task_Key = this.task_Key.intern();
		}
		if (this.task_Id != null && this.task_Id.length() <= internThreshold) {
			this.task_Id = this.task_Id.intern();
		}
		if (this.organization_Code != null && this.organization_Code.length() <= internThreshold) {
			this.organization_Code = this.organization_Code.intern();
		}
		if (this.task_Type != null && this.task_Type.length() <= internThreshold) {
			this.task_Type = this.task_Type.intern();
		}
		if (this.enterprise_Key != null && this.enterprise_Key.length() <= internThreshold) {
			this.enterprise_Key = this.enterprise_Key.intern();
		}
		if (this.parent_Task_Id != null && this.parent_Task_Id.length() <= internThreshold) {
			this.parent_Task_Id = this.parent_Task_Id.intern();
		}
		if (this.is_Parent != null && this.is_Parent.length() <= internThreshold) {
			this.is_Parent = this.is_Parent.intern();
		}
		if (this.predecessor_Task_Id != null && this.predecessor_Task_Id.length() <= internThreshold) {
			this.predecessor_Task_Id = this.predecessor_Task_Id.intern();
		}
		if (this.consolidated_Task_Id != null && this.consolidated_Task_Id.length() <= internThreshold) {
			this.consolidated_Task_Id = this.consolidated_Task_Id.intern();
		}
		if (this.is_Summary_Task != null && this.is_Summary_Task.length() <= internThreshold) {
			this.is_Summary_Task = this.is_Summary_Task.intern();
		}
		if (this.source_Location_Id != null && this.source_Location_Id.length() <= internThreshold) {
			this.source_Location_Id = this.source_Location_Id.intern();
		}
		if (this.source_Zone_Id != null && this.source_Zone_Id.length() <= internThreshold) {
			this.source_Zone_Id = this.source_Zone_Id.intern();
		}
		if (this.target_Location_Id != null && this.target_Location_Id.length() <= internThreshold) {
			this.target_Location_Id = this.target_Location_Id.intern();
		}
		if (this.target_Zone_Id != null && this.target_Zone_Id.length() <= internThreshold) {
			this.target_Zone_Id = this.target_Zone_Id.intern();
		}
		if (this.assigned_To_User_Id != null && this.assigned_To_User_Id.length() <= internThreshold) {
			this.assigned_To_User_Id = this.assigned_To_User_Id.intern();
		}
		if (this.manually_Assigned_User_Id != null && this.manually_Assigned_User_Id.length() <= internThreshold) {
			this.manually_Assigned_User_Id = this.manually_Assigned_User_Id.intern();
		}
		if (this.item_Id != null && this.item_Id.length() <= internThreshold) {
			this.item_Id = this.item_Id.intern();
		}
		if (this.product_Class != null && this.product_Class.length() <= internThreshold) {
			this.product_Class = this.product_Class.intern();
		}
		if (this.unit_Of_Measure != null && this.unit_Of_Measure.length() <= internThreshold) {
			this.unit_Of_Measure = this.unit_Of_Measure.intern();
		}
		if (this.item_Classification1 != null && this.item_Classification1.length() <= internThreshold) {
			this.item_Classification1 = this.item_Classification1.intern();
		}
		if (this.item_Classification2 != null && this.item_Classification2.length() <= internThreshold) {
			this.item_Classification2 = this.item_Classification2.intern();
		}
		if (this.item_Classification3 != null && this.item_Classification3.length() <= internThreshold) {
			this.item_Classification3 = this.item_Classification3.intern();
		}
		if (this.source_LPN_No != null && this.source_LPN_No.length() <= internThreshold) {
			this.source_LPN_No = this.source_LPN_No.intern();
		}
		if (this.source_LPN_Type != null && this.source_LPN_Type.length() <= internThreshold) {
			this.source_LPN_Type = this.source_LPN_Type.intern();
		}
		if (this.target_LPN_No != null && this.target_LPN_No.length() <= internThreshold) {
			this.target_LPN_No = this.target_LPN_No.intern();
		}
		if (this.suggested_LPN_No != null && this.suggested_LPN_No.length() <= internThreshold) {
			this.suggested_LPN_No = this.suggested_LPN_No.intern();
		}
		if (this.target_LPN_Type != null && this.target_LPN_Type.length() <= internThreshold) {
			this.target_LPN_Type = this.target_LPN_Type.intern();
		}
		if (this.tag_Number != null && this.tag_Number.length() <= internThreshold) {
			this.tag_Number = this.tag_Number.intern();
		}
		if (this.serial_No != null && this.serial_No.length() <= internThreshold) {
			this.serial_No = this.serial_No.intern();
		}
		if (this.segment_Type != null && this.segment_Type.length() <= internThreshold) {
			this.segment_Type = this.segment_Type.intern();
		}
		if (this.segment != null && this.segment.length() <= internThreshold) {
			this.segment = this.segment.intern();
		}
		if (this.inventory_Status != null && this.inventory_Status.length() <= internThreshold) {
			this.inventory_Status = this.inventory_Status.intern();
		}
		if (this.receipt_Header_Key != null && this.receipt_Header_Key.length() <= internThreshold) {
			this.receipt_Header_Key = this.receipt_Header_Key.intern();
		}
		if (this.task_Status != null && this.task_Status.length() <= internThreshold) {
			this.task_Status = this.task_Status.intern();
		}
		if (this.country_Of_Origin != null && this.country_Of_Origin.length() <= internThreshold) {
			this.country_Of_Origin = this.country_Of_Origin.intern();
		}
		if (this.equipment_Id != null && this.equipment_Id.length() <= internThreshold) {
			this.equipment_Id = this.equipment_Id.intern();
		}
		if (this.equipment_Location_Id != null && this.equipment_Location_Id.length() <= internThreshold) {
			this.equipment_Location_Id = this.equipment_Location_Id.intern();
		}
		if (this.exception_Hold != null && this.exception_Hold.length() <= internThreshold) {
			this.exception_Hold = this.exception_Hold.intern();
		}
		if (this.hold_Reason_Code != null && this.hold_Reason_Code.length() <= internThreshold) {
			this.hold_Reason_Code = this.hold_Reason_Code.intern();
		}
		if (this.hold_Reason_Text != null && this.hold_Reason_Text.length() <= internThreshold) {
			this.hold_Reason_Text = this.hold_Reason_Text.intern();
		}
		if (this.dependency_Hold != null && this.dependency_Hold.length() <= internThreshold) {
			this.dependency_Hold = this.dependency_Hold.intern();
		}
		if (this.batch_Hold != null && this.batch_Hold.length() <= internThreshold) {
			this.batch_Hold = this.batch_Hold.intern();
		}
		if (this.order_No != null && this.order_No.length() <= internThreshold) {
			this.order_No = this.order_No.intern();
		}
		if (this.receipt_No != null && this.receipt_No.length() <= internThreshold) {
			this.receipt_No = this.receipt_No.intern();
		}
		if (this.document_Type != null && this.document_Type.length() <= internThreshold) {
			this.document_Type = this.document_Type.intern();
		}
		if (this.order_Header_Key != null && this.order_Header_Key.length() <= internThreshold) {
			this.order_Header_Key = this.order_Header_Key.intern();
		}
		if (this.order_Line_Key != null && this.order_Line_Key.length() <= internThreshold) {
			this.order_Line_Key = this.order_Line_Key.intern();
		}
		if (this.order_Release_Key != null && this.order_Release_Key.length() <= internThreshold) {
			this.order_Release_Key = this.order_Release_Key.intern();
		}
		if (this.wave_No != null && this.wave_No.length() <= internThreshold) {
			this.wave_No = this.wave_No.intern();
		}
		if (this.shipment_No != null && this.shipment_No.length() <= internThreshold) {
			this.shipment_No = this.shipment_No.intern();
		}
		if (this.container_No != null && this.container_No.length() <= internThreshold) {
			this.container_No = this.container_No.intern();
		}
		if (this.shipment_Line_Key != null && this.shipment_Line_Key.length() <= internThreshold) {
			this.shipment_Line_Key = this.shipment_Line_Key.intern();
		}
		if (this.shipment_Container_Key != null && this.shipment_Container_Key.length() <= internThreshold) {
			this.shipment_Container_Key = this.shipment_Container_Key.intern();
		}
		if (this.shipment_Key != null && this.shipment_Key.length() <= internThreshold) {
			this.shipment_Key = this.shipment_Key.intern();
		}
		if (this.batch_No != null && this.batch_No.length() <= internThreshold) {
			this.batch_No = this.batch_No.intern();
		}
		if (this.batch_Key != null && this.batch_Key.length() <= internThreshold) {
			this.batch_Key = this.batch_Key.intern();
		}
		if (this.scac != null && this.scac.length() <= internThreshold) {
			this.scac = this.scac.intern();
		}
		if (this.load_No != null && this.load_No.length() <= internThreshold) {
			this.load_No = this.load_No.intern();
		}
		if (this.bol_No != null && this.bol_No.length() <= internThreshold) {
			this.bol_No = this.bol_No.intern();
		}
		if (this.trailer_No != null && this.trailer_No.length() <= internThreshold) {
			this.trailer_No = this.trailer_No.intern();
		}
		if (this.manifest_No != null && this.manifest_No.length() <= internThreshold) {
			this.manifest_No = this.manifest_No.intern();
		}
		if (this.move_Request_Key != null && this.move_Request_Key.length() <= internThreshold) {
			this.move_Request_Key = this.move_Request_Key.intern();
		}
		if (this.move_Request_No != null && this.move_Request_No.length() <= internThreshold) {
			this.move_Request_No = this.move_Request_No.intern();
		}
		if (this.move_Request_Line_Key != null && this.move_Request_Line_Key.length() <= internThreshold) {
			this.move_Request_Line_Key = this.move_Request_Line_Key.intern();
		}
		if (this.count_Request_Key != null && this.count_Request_Key.length() <= internThreshold) {
			this.count_Request_Key = this.count_Request_Key.intern();
		}
		if (this.count_Program_Name != null && this.count_Program_Name.length() <= internThreshold) {
			this.count_Program_Name = this.count_Program_Name.intern();
		}
		if (this.count_Request_No != null && this.count_Request_No.length() <= internThreshold) {
			this.count_Request_No = this.count_Request_No.intern();
		}
		if (this.work_Order_No != null && this.work_Order_No.length() <= internThreshold) {
			this.work_Order_No = this.work_Order_No.intern();
		}
		if (this.work_Order_Key != null && this.work_Order_Key.length() <= internThreshold) {
			this.work_Order_Key = this.work_Order_Key.intern();
		}
		if (this.node_Key != null && this.node_Key.length() <= internThreshold) {
			this.node_Key = this.node_Key.intern();
		}
		if (this.reason_Code != null && this.reason_Code.length() <= internThreshold) {
			this.reason_Code = this.reason_Code.intern();
		}
		if (this.reason_Text != null && this.reason_Text.length() <= internThreshold) {
			this.reason_Text = this.reason_Text.intern();
		}
		if (this.productivity_Key != null && this.productivity_Key.length() <= internThreshold) {
			this.productivity_Key = this.productivity_Key.intern();
		}
		if (this.is_Consolidated_Task != null && this.is_Consolidated_Task.length() <= internThreshold) {
			this.is_Consolidated_Task = this.is_Consolidated_Task.intern();
		}
		if (this.held_For_Inventory_Shortage != null && this.held_For_Inventory_Shortage.length() <= internThreshold) {
			this.held_For_Inventory_Shortage = this.held_For_Inventory_Shortage.intern();
		}
		if (this.held_For_Capacity_Constraints != null && this.held_For_Capacity_Constraints.length() <= internThreshold) {
			this.held_For_Capacity_Constraints = this.held_For_Capacity_Constraints.intern();
		}
		if (this.inventory_Org_To_Transfer != null && this.inventory_Org_To_Transfer.length() <= internThreshold) {
			this.inventory_Org_To_Transfer = this.inventory_Org_To_Transfer.intern();
		}
		if (this.root_Task_Id != null && this.root_Task_Id.length() <= internThreshold) {
			this.root_Task_Id = this.root_Task_Id.intern();
		}
		if (this.assignment_No != null && this.assignment_No.length() <= internThreshold) {
			this.assignment_No = this.assignment_No.intern();
		}
		if (this.assign_Status != null && this.assign_Status.length() <= internThreshold) {
			this.assign_Status = this.assign_Status.intern();
		}
		// The four audit fields are interned with no length check, unlike every field before and
		// after them. A value of any length goes into the string pool here. Folding these into the
		// threshold pattern would change which values get pooled.
		if (this.createuserid != null) {
			this.createuserid = this.createuserid.intern();
		}
		if (this.modifyuserid != null) {
			this.modifyuserid = this.modifyuserid.intern();
		}
		if (this.createprogid != null) {
			this.createprogid = this.createprogid.intern();
		}
		if (this.modifyprogid != null) {
			this.modifyprogid = this.modifyprogid.intern();
		}
		if (this.action != null && this.action.length() <= internThreshold) {
			this.action = this.action.intern();
		}
		if (this.internal_App != null && this.internal_App.length() <= internThreshold) {
			this.internal_App = this.internal_App.intern();
		}
	}
	
	/**
	 * Hands this task to the shared YFS_TaskDBHome instance under the given context. Nothing is
	 * caught here, so a YFCDBException from there reaches the caller unchanged.
	 */
	public void addToBatch(YFCDBContext ctx) throws YFCDBException
	{
		YFS_TaskDBHome.getInstance().addToBatch(ctx, this);
	}       
	
	/**
	 * Same delegation as addToBatch, passing this task and the context. This class keeps no batch
	 * state of its own, and any YFCDBException passes straight through.
	 */
	public void executeBatch(YFCDBContext ctx)  throws YFCDBException
	{
		YFS_TaskDBHome.getInstance().executeBatch(ctx, this);
	}
	/**
	 * Every task reports the same size no matter what its fields hold. A task with all fields null
	 * and one full of long text both give 5111. A total over many tasks is just count times 5111,
	 * e.g. 1000 tasks report 5,111,000.
	 */
	public int getObjectSize() {
			int size = 0;
			
			
			// The figure is a fixed constant and never reads the fields. Adding, removing or
			// widening fields does not change it unless this number is edited too.
			size+= 5111;
			
			
			
			return size;
	}
}
