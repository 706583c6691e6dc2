package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Task;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import java.util.HashMap;
import java.util.Map;

// Static maps that associate each task attribute with an attribute group, and the
// helpers that read and return the extension data element.
public class YFS_TaskBase extends YFCEntity implements Cloneable, IYFS_Task, IObjectSize {

    // Marks attributes that belong to no XML group.
    private static Object NULL_XML_GROUP = new Object();
    /**
     * Keys are the attribute names exactly as spelled here, and each value is either a group name
     * string or NULL_XML_GROUP, never Java null. HashMap.get returns null both for a missing key
     * and for a key mapped to null, so the sentinel keeps "known attribute with no group" distinct
     * from "unknown attribute". This is a raw, mutable static map shared by every instance.
     */
    private static Map attributeGroupMap = new HashMap();
    /**
     * This map currently holds the same keys with the same groups as attributeGroupMap. When an
     * attribute is added, removed or regrouped in one map, make the matching change here too, or
     * the two lookups will disagree for that attribute.
     */
    private static Map  auditAttributeGroupMap  = new HashMap();
    
    static {
	 
		  // Static initializers run in textual order, so NULL_XML_GROUP must stay declared above
		  // these blocks. Moving it below them would make every put here store null instead of the
		  // sentinel. A repeated key would silently replace the earlier entry, because HashMap.put
		  // overwrites.
		  attributeGroupMap.put("TaskKey", NULL_XML_GROUP);
		
		  attributeGroupMap.put("TaskId", NULL_XML_GROUP);
		
		  attributeGroupMap.put("OrganizationCode", NULL_XML_GROUP);
		
		  attributeGroupMap.put("TaskType", NULL_XML_GROUP);
		
		  attributeGroupMap.put("EnterpriseKey", NULL_XML_GROUP);
		
		  attributeGroupMap.put("ParentTaskId", NULL_XML_GROUP);
		
		  attributeGroupMap.put("IsParent", NULL_XML_GROUP);
		
		  attributeGroupMap.put("PredecessorTaskId", NULL_XML_GROUP);
		
		  attributeGroupMap.put("ConsolidatedTaskId", NULL_XML_GROUP);
		
		  attributeGroupMap.put("IsSummaryTask", NULL_XML_GROUP);
		
		  attributeGroupMap.put("SourceLocationId", NULL_XML_GROUP);
		
		  attributeGroupMap.put("SourceZoneId", NULL_XML_GROUP);
		
		  attributeGroupMap.put("SourceAisle", NULL_XML_GROUP);
		
		  attributeGroupMap.put("TargetLocationId", NULL_XML_GROUP);
		
		  attributeGroupMap.put("TargetZoneId", NULL_XML_GROUP);
		
		  attributeGroupMap.put("TargetAisle", NULL_XML_GROUP);
		
		  attributeGroupMap.put("SourceSortSequence", NULL_XML_GROUP);
		
		  attributeGroupMap.put("TargetSortSequence", NULL_XML_GROUP);
		
		  attributeGroupMap.put("TaskPriority", NULL_XML_GROUP);
		
		  attributeGroupMap.put("FinishNoLaterThan", NULL_XML_GROUP);
		
		  attributeGroupMap.put("StartNoEarlierThan", NULL_XML_GROUP);
		
		  attributeGroupMap.put("AssignedToUserId", NULL_XML_GROUP);
		
		  attributeGroupMap.put("ManuallyAssignedUserId", NULL_XML_GROUP);
		
		  // Group names are plain string literals, so a misspelt group name starts a separate
		  // group rather than failing. Here "Inventory" covers the item, LPN source, tag, serial,
		  // segment, status, quantity and related fields. ItemClassification1 to 3 and the target
		  // or suggested LPN fields stay ungrouped.
		  attributeGroupMap.put("ItemId", "Inventory" );
		
		  attributeGroupMap.put("ProductClass", "Inventory" );
		
		  attributeGroupMap.put("UnitOfMeasure", "Inventory" );
		
		  attributeGroupMap.put("ItemClassification1", NULL_XML_GROUP);
		
		  attributeGroupMap.put("ItemClassification2", NULL_XML_GROUP);
		
		  attributeGroupMap.put("ItemClassification3", NULL_XML_GROUP);
		
		  attributeGroupMap.put("SourceLPNNo", "Inventory" );
		
		  attributeGroupMap.put("SourceLPNType", "Inventory" );
		
		  attributeGroupMap.put("TargetLPNNo", NULL_XML_GROUP);
		
		  attributeGroupMap.put("SuggestedLPNNo", NULL_XML_GROUP);
		
		  attributeGroupMap.put("TargetLPNType", NULL_XML_GROUP);
		
		  attributeGroupMap.put("TagNumber", "Inventory" );
		
		  attributeGroupMap.put("SerialNo", "Inventory" );
		
		  attributeGroupMap.put("SegmentType", "Inventory" );
		
		  attributeGroupMap.put("Segment", "Inventory" );
		
		  attributeGroupMap.put("InventoryStatus", "Inventory" );
		
		  attributeGroupMap.put("Quantity", "Inventory" );
		
		  attributeGroupMap.put("OverPickedQuantity", "Inventory" );
		
		  attributeGroupMap.put("ReceiptHeaderKey", "Inventory" );
		
		  attributeGroupMap.put("ShipByDate", "Inventory" );
		
		  attributeGroupMap.put("TaskStatus", NULL_XML_GROUP);
		
		  attributeGroupMap.put("FifoNo", "Inventory" );
		
		  attributeGroupMap.put("CountryOfOrigin", "Inventory" );
		
		  attributeGroupMap.put("EquipmentId", NULL_XML_GROUP);
		
		  attributeGroupMap.put("EquipmentLocationId", NULL_XML_GROUP);
		
		  attributeGroupMap.put("ExceptionHold", NULL_XML_GROUP);
		
		  attributeGroupMap.put("HoldReasonCode", NULL_XML_GROUP);
		
		  attributeGroupMap.put("HoldReasonText", NULL_XML_GROUP);
		
		  attributeGroupMap.put("DependencyHold", NULL_XML_GROUP);
		
		  attributeGroupMap.put("BatchHold", NULL_XML_GROUP);
		
		  // Order, shipment, wave, load and request references go to "TaskReferences".
		  attributeGroupMap.put("OrderNo", "TaskReferences" );
		
		  attributeGroupMap.put("ReceiptNo", "TaskReferences" );
		
		  attributeGroupMap.put("DocumentType", "TaskReferences" );
		
		  attributeGroupMap.put("ReleaseNo", "TaskReferences" );
		
		  attributeGroupMap.put("PrimeLineNo", "TaskReferences" );
		
		  attributeGroupMap.put("SubLineNo", "TaskReferences" );
		
		  attributeGroupMap.put("OrderHeaderKey", "TaskReferences" );
		
		  attributeGroupMap.put("OrderLineKey", "TaskReferences" );
		
		  attributeGroupMap.put("OrderReleaseKey", "TaskReferences" );
		
		  attributeGroupMap.put("WaveNo", "TaskReferences" );
		
		  attributeGroupMap.put("ShipmentNo", "TaskReferences" );
		
		  attributeGroupMap.put("ContainerNo", "TaskReferences" );
		
		  attributeGroupMap.put("ShipmentLineKey", "TaskReferences" );
		
		  attributeGroupMap.put("ShipmentContainerKey", "TaskReferences" );
		
		  attributeGroupMap.put("ShipmentKey", "TaskReferences" );
		
		  attributeGroupMap.put("BatchNo", "TaskReferences" );
		
		  // BatchKey stays ungrouped even though BatchNo, just above, is in "TaskReferences".
		  attributeGroupMap.put("BatchKey", NULL_XML_GROUP);
		
		  attributeGroupMap.put("Scac", "TaskReferences" );
		
		  attributeGroupMap.put("LoadNo", "TaskReferences" );
		
		  attributeGroupMap.put("BolNo", "TaskReferences" );
		
		  attributeGroupMap.put("TrailerNo", "TaskReferences" );
		
		  attributeGroupMap.put("ManifestNo", "TaskReferences" );
		
		  attributeGroupMap.put("MoveRequestKey", "TaskReferences" );
		
		  attributeGroupMap.put("MoveRequestNo", "TaskReferences" );
		
		  attributeGroupMap.put("MoveRequestLineKey", "TaskReferences" );
		
		  attributeGroupMap.put("CountRequestKey", "TaskReferences" );
		
		  attributeGroupMap.put("CountProgramName", "TaskReferences" );
		
		  attributeGroupMap.put("CountRequestNo", "TaskReferences" );
		
		  attributeGroupMap.put("WorkOrderNo", "TaskReferences" );
		
		  attributeGroupMap.put("WorkOrderKey", "TaskReferences" );
		
		  attributeGroupMap.put("Node", NULL_XML_GROUP);
		
		  attributeGroupMap.put("ReasonCode", NULL_XML_GROUP);
		
		  attributeGroupMap.put("ReasonText", NULL_XML_GROUP);
		
		  attributeGroupMap.put("ProductivityKey", NULL_XML_GROUP);
		
		  attributeGroupMap.put("IsConsolidatedTask", NULL_XML_GROUP);
		
		  attributeGroupMap.put("StartTimeStamp", NULL_XML_GROUP);
		
		  attributeGroupMap.put("EndTimeStamp", NULL_XML_GROUP);
		
		  attributeGroupMap.put("ReferenceSortSequence", NULL_XML_GROUP);
		
		  attributeGroupMap.put("HeldForInventoryShortage", NULL_XML_GROUP);
		
		  attributeGroupMap.put("HeldForCapacityConstraints", NULL_XML_GROUP);
		
		  attributeGroupMap.put("InventoryOrgToTransfer", NULL_XML_GROUP);
		
		  attributeGroupMap.put("RootTaskId", NULL_XML_GROUP);
		
		  attributeGroupMap.put("AssignmentNo", NULL_XML_GROUP);
		
		  attributeGroupMap.put("AssignmentStatus", NULL_XML_GROUP);
		
		  attributeGroupMap.put("Lockid", NULL_XML_GROUP);
		
		  attributeGroupMap.put("Createts", NULL_XML_GROUP);
		
		  attributeGroupMap.put("Modifyts", NULL_XML_GROUP);
		
		  attributeGroupMap.put("Createuserid", NULL_XML_GROUP);
		
		  attributeGroupMap.put("Modifyuserid", NULL_XML_GROUP);
		
		  attributeGroupMap.put("Createprogid", NULL_XML_GROUP);
		
		  attributeGroupMap.put("Modifyprogid", NULL_XML_GROUP);
		
		  attributeGroupMap.put("Action", NULL_XML_GROUP);
		
		  attributeGroupMap.put("InternalApp", NULL_XML_GROUP);
	  }

    
    static {
		 
		  // Same keys and groups, in the same order, as the block filling attributeGroupMap.
		  auditAttributeGroupMap.put("TaskKey", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("TaskId", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("OrganizationCode", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("TaskType", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("EnterpriseKey", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("ParentTaskId", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("IsParent", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("PredecessorTaskId", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("ConsolidatedTaskId", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("IsSummaryTask", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("SourceLocationId", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("SourceZoneId", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("SourceAisle", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("TargetLocationId", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("TargetZoneId", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("TargetAisle", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("SourceSortSequence", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("TargetSortSequence", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("TaskPriority", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("FinishNoLaterThan", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("StartNoEarlierThan", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("AssignedToUserId", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("ManuallyAssignedUserId", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("ItemId", "Inventory" );
		
		  auditAttributeGroupMap.put("ProductClass", "Inventory" );
		
		  auditAttributeGroupMap.put("UnitOfMeasure", "Inventory" );
		
		  auditAttributeGroupMap.put("ItemClassification1", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("ItemClassification2", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("ItemClassification3", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("SourceLPNNo", "Inventory" );
		
		  auditAttributeGroupMap.put("SourceLPNType", "Inventory" );
		
		  auditAttributeGroupMap.put("TargetLPNNo", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("SuggestedLPNNo", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("TargetLPNType", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("TagNumber", "Inventory" );
		
		  auditAttributeGroupMap.put("SerialNo", "Inventory" );
		
		  auditAttributeGroupMap.put("SegmentType", "Inventory" );
		
		  auditAttributeGroupMap.put("Segment", "Inventory" );
		
		  auditAttributeGroupMap.put("InventoryStatus", "Inventory" );
		
		  auditAttributeGroupMap.put("Quantity", "Inventory" );
		
		  auditAttributeGroupMap.put("OverPickedQuantity", "Inventory" );
		
		  auditAttributeGroupMap.put("ReceiptHeaderKey", "Inventory" );
		
		  auditAttributeGroupMap.put("ShipByDate", "Inventory" );
		
		  auditAttributeGroupMap.put("TaskStatus", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("FifoNo", "Inventory" );
		
		  auditAttributeGroupMap.put("CountryOfOrigin", "Inventory" );
		
		  auditAttributeGroupMap.put("EquipmentId", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("EquipmentLocationId", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("ExceptionHold", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("HoldReasonCode", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("HoldReasonText", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("DependencyHold", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("BatchHold", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("OrderNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("ReceiptNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("DocumentType", "TaskReferences" );
		
		  auditAttributeGroupMap.put("ReleaseNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("PrimeLineNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("SubLineNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("OrderHeaderKey", "TaskReferences" );
		
		  auditAttributeGroupMap.put("OrderLineKey", "TaskReferences" );
		
		  auditAttributeGroupMap.put("OrderReleaseKey", "TaskReferences" );
		
		  auditAttributeGroupMap.put("WaveNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("ShipmentNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("ContainerNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("ShipmentLineKey", "TaskReferences" );
		
		  auditAttributeGroupMap.put("ShipmentContainerKey", "TaskReferences" );
		
		  auditAttributeGroupMap.put("ShipmentKey", "TaskReferences" );
		
		  auditAttributeGroupMap.put("BatchNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("BatchKey", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("Scac", "TaskReferences" );
		
		  auditAttributeGroupMap.put("LoadNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("BolNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("TrailerNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("ManifestNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("MoveRequestKey", "TaskReferences" );
		
		  auditAttributeGroupMap.put("MoveRequestNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("MoveRequestLineKey", "TaskReferences" );
		
		  auditAttributeGroupMap.put("CountRequestKey", "TaskReferences" );
		
		  auditAttributeGroupMap.put("CountProgramName", "TaskReferences" );
		
		  auditAttributeGroupMap.put("CountRequestNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("WorkOrderNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("WorkOrderKey", "TaskReferences" );
		
		  auditAttributeGroupMap.put("Node", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("ReasonCode", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("ReasonText", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("ProductivityKey", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("IsConsolidatedTask", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("StartTimeStamp", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("EndTimeStamp", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("ReferenceSortSequence", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("HeldForInventoryShortage", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("HeldForCapacityConstraints", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("InventoryOrgToTransfer", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("RootTaskId", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("AssignmentNo", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("AssignmentStatus", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("Lockid", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("Createts", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("Modifyts", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("Createuserid", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("Modifyuserid", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("Createprogid", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("Modifyprogid", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("Action", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("InternalApp", NULL_XML_GROUP);
	  }

    
   /**
    * Starts as null and is written only by readExtnDataElement. Nothing shown ever resets it, so
    * it keeps the last element found.
    */
   private YFCElement aExtnDataElement = null;

    
    
	// Keeps a detached copy of the element's ExtnDataElement child, if present.
	private void readExtnDataElement(YFCElement element) {
		// A null element is ignored, and any previously stored copy is kept.
		if (null == element) {
			return;
		}
		// Only a direct child named exactly "ExtnDataElement" is taken; deeper descendants are not
		// searched.
		YFCElement extnElement = element
				.getChildElement("ExtnDataElement");
		// When the child is absent, the field is left as it was rather than cleared. After reading
		// an element without extension data, a copy from an earlier element can still be returned.
		if (extnElement != null) {
			// The deep import goes into a fresh document, so the stored element belongs to that
			// new document and not to the caller's.
			YFCDocument aDoc = YFCDocument.createDocument();
			YFCElement aElm = aDoc.importNode(extnElement, true);
			aExtnDataElement = aElm;
		}
	}

	
    
	/**
	 * Returns the stored instance itself, not a copy, so a caller that changes it changes what
	 * later calls return. The result is null until an element with an ExtnDataElement child has
	 * been read.
	 */
	private YFCElement getExtnDataElement() {
		return aExtnDataElement;
	}

}
