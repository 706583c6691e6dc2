package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Task_Type;
import com.pelmevel.shared.dbi.YFS_Batch;
import com.pelmevel.shared.dbi.YFS_Batch_Rule;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_Productivity_Type;
import com.pelmevel.shared.dbi.YFS_Task_Type;
import com.pelmevel.yfc.dblayer.YFCEPReadXMLContent;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generated-style entity base for a task type: holds per-attribute load flags and lazily loaded
 * related records (batch rule, organization, productivity type) plus the batches marked for
 * deletion by the last XML read.
 */
public class YFS_Task_TypeBase extends YFCEntity implements Cloneable, IYFS_Task_Type, IObjectSize{

	// One bit per attribute, in attribute order, set once the attribute has been loaded.
	BitSet loadedFlags = new BitSet(49);

	boolean batchRuleLoaded = false;
	protected YFS_Batch_Rule batchRule;

	boolean organizationLoaded = false;
	protected YFS_Organization organization;

	boolean productivityTypeLoaded = false;
	protected YFS_Productivity_Type productivityType;
	protected List deletedBatchList = null;

	private void writeXML(YFCElement aElement, String groupName,
			YFCElement template,boolean allowUnloaded) {

		YFCElement element = aElement;
		boolean includeAll = false;
		// A null or attribute-less template means every loaded attribute is written.
		Map amap = (template==null)? null : template.getAttributes();
		if(amap == null || amap.size() == 0) {
			includeAll = true;
		}

		if(groupName == null) {
			if((includeAll || template.hasAttribute("TaskTypeKey")) &&
					(allowUnloaded || loadedFlags.get(0))) {
				element.setAttribute("TaskTypeKey", getTask_Type_Key());
			}
			if((includeAll || template.hasAttribute("OrganizationCode")) &&
					(allowUnloaded || loadedFlags.get(1))) {
				element.setAttribute("OrganizationCode", getOrganization_Code());
			}
			if((includeAll || template.hasAttribute("TaskType")) &&
					(allowUnloaded || loadedFlags.get(2))) {
				element.setAttribute("TaskType", getTask_Type());
			}
			if((includeAll || template.hasAttribute("ActivityGroupId")) &&
					(allowUnloaded || loadedFlags.get(3))) {
				element.setAttribute("ActivityGroupId", getActivity_Group_Id());
			}
			if((includeAll || template.hasAttribute("ActivityCode")) &&
					(allowUnloaded || loadedFlags.get(4))) {
				element.setAttribute("ActivityCode", getActivity_Code());
			}
			if((includeAll || template.hasAttribute("TaskTypeName")) &&
					(allowUnloaded || loadedFlags.get(5))) {
				element.setAttribute("TaskTypeName", getTask_Type_Name());
			}
			if((includeAll || template.hasAttribute("TaskTypePriority")) &&
					(allowUnloaded || loadedFlags.get(6))) {
				element.setAttribute("TaskTypePriority", getTask_Type_Priority());
			}
			if((includeAll || template.hasAttribute("ExecTasksThruDropoff")) &&
					(allowUnloaded || loadedFlags.get(7))) {
				element.setAttribute("ExecTasksThruDropoff", getExec_Tasks_Thru_Dropoff());
			}
			if((includeAll || template.hasAttribute("AllowOverPicking")) &&
					(allowUnloaded || loadedFlags.get(8))) {
				element.setAttribute("AllowOverPicking", getAllow_Over_Picking());
			}
			if((includeAll || template.hasAttribute("IsAdHocMove")) &&
					(allowUnloaded || loadedFlags.get(9))) {
				element.setAttribute("IsAdHocMove", getIs_Ad_Hoc_Move());
			}
			if((includeAll || template.hasAttribute("AllowMultipleUsers")) &&
					(allowUnloaded || loadedFlags.get(10))) {
				element.setAttribute("AllowMultipleUsers", getAllow_Multiple_Users());
			}
			if((includeAll || template.hasAttribute("SourceTaskSuggestion")) &&
					(allowUnloaded || loadedFlags.get(11))) {
				element.setAttribute("SourceTaskSuggestion", getSource_Task_Suggestion());
			}
			if((includeAll || template.hasAttribute("SourceTaskOrderBy")) &&
					(allowUnloaded || loadedFlags.get(12))) {
				element.setAttribute("SourceTaskOrderBy", getSource_Task_Order_By());
			}
			if((includeAll || template.hasAttribute("TargetTaskSuggestion")) &&
					(allowUnloaded || loadedFlags.get(13))) {
				element.setAttribute("TargetTaskSuggestion", getTarget_Task_Suggestion());
			}
			if((includeAll || template.hasAttribute("TargetTaskOrderBy")) &&
					(allowUnloaded || loadedFlags.get(14))) {
				element.setAttribute("TargetTaskOrderBy", getTarget_Task_Order_By());
			}
			if((includeAll || template.hasAttribute("BatchRequired")) &&
					(allowUnloaded || loadedFlags.get(15))) {
				element.setAttribute("BatchRequired", getBatch_Required());
			}
			if((includeAll || template.hasAttribute("HoldTaskOnCreation")) &&
					(allowUnloaded || loadedFlags.get(16))) {
				element.setAttribute("HoldTaskOnCreation", getHold_Task_On_Creation());
			}
			if((includeAll || template.hasAttribute("BatchRuleKey")) &&
					(allowUnloaded || loadedFlags.get(17))) {
				element.setAttribute("BatchRuleKey", getBatch_Rule_Key());
			}
			if((includeAll || template.hasAttribute("MaxUsersAllowed")) &&
					(allowUnloaded || loadedFlags.get(18))) {
				element.setAttribute("MaxUsersAllowed", getMax_Users_Allowed());
			}
			if((includeAll || template.hasAttribute("PrimaryTaskReference")) &&
					(allowUnloaded || loadedFlags.get(19))) {
				element.setAttribute("PrimaryTaskReference", getPrimary_Task_Reference());
			}
			if((includeAll || template.hasAttribute("StandardRate")) &&
					(allowUnloaded || loadedFlags.get(20))) {
				element.setAttribute("StandardRate", getStandard_Rate());
			}
			if((includeAll || template.hasAttribute("StandardRateUom")) &&
					(allowUnloaded || loadedFlags.get(21))) {
				element.setAttribute("StandardRateUom", getStandard_Rate_Uom());
			}
			// Bit 22 is not checked here; IsGranularityVariance is written only under the Count
			// group below.
			if((includeAll || template.hasAttribute("PickIntoOutboundContainer")) &&
					(allowUnloaded || loadedFlags.get(23))) {
				element.setAttribute("PickIntoOutboundContainer", getPick_Into_Outbound_Container());
			}
			if((includeAll || template.hasAttribute("PickIntoInventoryContainer")) &&
					(allowUnloaded || loadedFlags.get(24))) {
				element.setAttribute("PickIntoInventoryContainer", getPick_Into_Inventory_Container());
			}
			if((includeAll || template.hasAttribute("ContainerizationScheme")) &&
					(allowUnloaded || loadedFlags.get(25))) {
				element.setAttribute("ContainerizationScheme", getContainerization_Scheme());
			}
			if((includeAll || template.hasAttribute("PickStrategy")) &&
					(allowUnloaded || loadedFlags.get(26))) {
				element.setAttribute("PickStrategy", getPick_Strategy());
			}
			// Unlike most attributes, VoiceWorkFlowId is left out entirely when its value is null
			// rather than written as an empty value.
			if((includeAll || template.hasAttribute("VoiceWorkFlowId")) && null != getVoice_Work_Flow_Id()  &&
					(allowUnloaded || loadedFlags.get(27))) {
				element.setAttribute("VoiceWorkFlowId", getVoice_Work_Flow_Id());
			}
			if((includeAll || template.hasAttribute("Lockid")) &&
					(allowUnloaded || loadedFlags.get(28))) {
				element.setAttribute("Lockid", getLockid());
			}
			if((includeAll || template.hasAttribute("Createts")) &&
					(allowUnloaded || loadedFlags.get(29))) {
				element.setAttribute("Createts", getCreatets());
			}
			if((includeAll || template.hasAttribute("Modifyts")) &&
					(allowUnloaded || loadedFlags.get(30))) {
				element.setAttribute("Modifyts", getModifyts());
			}
			if((includeAll || template.hasAttribute("Createuserid")) &&
					(allowUnloaded || loadedFlags.get(31))) {
				element.setAttribute("Createuserid", getCreateuserid());
			}
			if((includeAll || template.hasAttribute("Modifyuserid")) &&
					(allowUnloaded || loadedFlags.get(32))) {
				element.setAttribute("Modifyuserid", getModifyuserid());
			}
			if((includeAll || template.hasAttribute("Createprogid")) &&
					(allowUnloaded || loadedFlags.get(33))) {
				element.setAttribute("Createprogid", getCreateprogid());
			}
			if((includeAll || template.hasAttribute("Modifyprogid")) &&
					(allowUnloaded || loadedFlags.get(34))) {
				element.setAttribute("Modifyprogid", getModifyprogid());
			}
			if((includeAll || template.hasAttribute("Node")) &&
					(allowUnloaded || loadedFlags.get(35))) {
				element.setAttribute("Node", getNode_Key());
			}
			if((includeAll || template.hasAttribute("ProductivityType")) &&
					(allowUnloaded || loadedFlags.get(36))) {
				element.setAttribute("ProductivityType", getProductivity_Type());
			}
			if((includeAll || template.hasAttribute("PickToTargetZone")) &&
					(allowUnloaded || loadedFlags.get(37))) {
				element.setAttribute("PickToTargetZone", getPick_To_Target_Zone());
			}
			if((includeAll || template.hasAttribute("ExecutionDevice")) &&
					(allowUnloaded || loadedFlags.get(38))) {
				element.setAttribute("ExecutionDevice", getExecution_Device());
			}
			if((includeAll || template.hasAttribute("PackWhilePick")) &&
					(allowUnloaded || loadedFlags.get(39))) {
				element.setAttribute("PackWhilePick", getPack_While_Pick());
			}
			if((includeAll || template.hasAttribute("ApplyIdentificationLabel")) &&
					(allowUnloaded || loadedFlags.get(40))) {
				element.setAttribute("ApplyIdentificationLabel", getApply_Identification_Label());
			}
			if((includeAll || template.hasAttribute("PickIntoContainer")) &&
					(allowUnloaded || loadedFlags.get(41))) {
				element.setAttribute("PickIntoContainer", getPick_Into_Container());
			}
			if((includeAll || template.hasAttribute("OutStagingTaskType")) &&
					(allowUnloaded || loadedFlags.get(42))) {
				element.setAttribute("OutStagingTaskType", getOut_Staging_Task_Type());
			}
			if((includeAll || template.hasAttribute("InStagingTaskType")) &&
					(allowUnloaded || loadedFlags.get(43))) {
				element.setAttribute("InStagingTaskType", getIn_Staging_Task_Type());
			}
			if((includeAll || template.hasAttribute("SuppressWarnOnLocnOverride")) &&
					(allowUnloaded || loadedFlags.get(44))) {
				element.setAttribute("SuppressWarnOnLocnOverride", getSuppress_Warn_On_Locn_Override());
			}
			if((includeAll || template.hasAttribute("PrimaryEquipmentType")) &&
					(allowUnloaded || loadedFlags.get(45))) {
				element.setAttribute("PrimaryEquipmentType", getPrimary_Equipment_Type());
			}
			if((includeAll || template.hasAttribute("ResourceIdOverride")) &&
					(allowUnloaded || loadedFlags.get(46))) {
				element.setAttribute("ResourceIdOverride", getResource_Id_Override());
			}
			// PerfTaskUsingEquipType is also skipped when null, like VoiceWorkFlowId.
			if((includeAll || template.hasAttribute("PerfTaskUsingEquipType")) && null != getPerf_Task_Using_Equip_Type() &&
					(allowUnloaded || loadedFlags.get(47))) {
				element.setAttribute("PerfTaskUsingEquipType", getPerf_Task_Using_Equip_Type());
			}
			if((includeAll || template.hasAttribute("DisplayEachSku")) &&
					(allowUnloaded || loadedFlags.get(48))) {
				element.setAttribute("DisplayEachSku", getDisplay_Each_Sku());
			}

		}
		else {
			// With a group name, a child element of that name is always appended, even when no
			// attribute ends up written to it; only the Count group has content.
			YFCElement el = element.getOwnerDocument().createElement(groupName);
			element.appendChild(el);
			element = el;
			if(groupName.equals("Count")) {
				if((includeAll || template.hasAttribute("IsGranularityVariance")) &&
							(allowUnloaded || loadedFlags.get(22)) ) {
					element.setAttribute("IsGranularityVariance", getIs_Granularity_Variance());
				}
			}
		}
	}

	@Override
	final public YFS_Task_TypeBase basicReadXML(YFCElement element) {
 
		// The clone is taken before any attribute is overwritten, so the returned object holds the
		// values as they were before this read; callers get the old state back while this instance
		// carries the new one.
		YFS_Task_TypeBase retVal =  (YFS_Task_TypeBase)clone();

		// Plain attributes are applied first so the child readers below see the new task type and
		// organization codes when stamping them onto batches.
		setAttributes(element);
		readBatchRuleXML(element,retVal);
		readOrganizationXML(element,retVal);
		readProductivityTypeXML(element,retVal);
		readBatchesXML(element,retVal);
		readTasksXML(element,retVal);
		readUserTaskTypeListXML(element,retVal);
		readEquipTypeTaskTypesXML(element,retVal);
		readTaskTypeResourcePoolsXML(element,retVal);
		readExtnDataElement(element);
		return retVal;
	}

	/**
	 * Extensions registered for before and after XML reads are invoked around the basic read; the
	 * after hook gets both the element and the prior-state clone.
	 */
	public YFS_Task_Type readXML(YFCElement element) {
		if (YFCExtensionPointRegistry.getInstance().isImplemented("dbclasses.YFS_Task_Type.BEFORE_READ_XML")) {
				YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(
						this, element, null);
				YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.BEFORE_READ_XML", epdata);
		}
		YFS_Task_Type oldVal = (YFS_Task_Type)basicReadXML(element);
		if (YFCExtensionPointRegistry.getInstance().isImplemented("dbclasses.YFS_Task_Type.AFTER_READ_XML")) {
				YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(
						this, element,oldVal);
				YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.AFTER_READ_XML", epdata);
		}
		return oldVal;
	}
	/**
	 * Kept empty and final so subclasses cannot hook into XML reading here; extension points are
	 * the hook instead.
	 */
	public final void customReadXML(YFCElement element) {}

	protected void readBatchRuleXML(YFCElement element,YFS_Task_TypeBase retVal) {
		YFCElement BatchRuleElement = element.getChildElement("BatchRule");
		if(BatchRuleElement != null) {
			YFS_Batch_Rule batchRule = getBatchRule();
			YFS_Batch_Rule newBatchRule = null;
			// With no current batch rule a fresh one is built from the element and the clone's
			// batch rule stays unloaded; otherwise the existing record is updated in place and its
			// prior state goes to the clone.
			if (batchRule == null) {
				newBatchRule = YFS_Batch_Rule.newInstance(getDBContext());
				newBatchRule.readXML(BatchRuleElement);
			} else {
				YFS_Batch_Rule temp = batchRule.readXML(BatchRuleElement);
				newBatchRule = batchRule;
				retVal.batchRuleLoaded = true;
				retVal.batchRule = temp;
			}
			setBatchRule(newBatchRule);
		}
	}

	/**
	 * Same pattern as the batch rule: update in place when present, and record the old state on
	 * the clone.
	 */
	protected void readOrganizationXML(YFCElement element,YFS_Task_TypeBase retVal) {
		YFCElement OrganizationElement = element.getChildElement("Organization");
		if(OrganizationElement != null) {
			YFS_Organization organization = getOrganization();
			YFS_Organization newOrganization = null;
			if (organization == null) {
				newOrganization = YFS_Organization.newInstance(getDBContext());
				newOrganization.readXML(OrganizationElement);
			} else {
				YFS_Organization temp = organization.readXML(OrganizationElement);
				newOrganization = organization;
				retVal.organizationLoaded = true;
				retVal.organization = temp;
			}
			setOrganization(newOrganization);
		}
	}

	/**
	 * Same pattern as the batch rule and organization readers.
	 */
	protected void readProductivityTypeXML(YFCElement element,YFS_Task_TypeBase retVal) {
		YFCElement ProductivityTypeElement = element.getChildElement("ProductivityType");
		if(ProductivityTypeElement != null) {
			YFS_Productivity_Type productivityType = getProductivityType();
			YFS_Productivity_Type newProductivityType = null;
			if (productivityType == null) {
				newProductivityType = YFS_Productivity_Type.newInstance(getDBContext());
				newProductivityType.readXML(ProductivityTypeElement);
			} else {
				YFS_Productivity_Type temp = productivityType.readXML(ProductivityTypeElement);
				newProductivityType = productivityType;
				retVal.productivityTypeLoaded = true;
				retVal.productivityType = temp;
			}
			setProductivityType(newProductivityType);
		}
	}

	protected void readBatchesXML(YFCElement element,YFS_Task_TypeBase retVal) {
		YFCElement BatchListElement = element.getChildElement("Batches");
		if(BatchListElement != null) {
			boolean resetFlag = BatchListElement.getBooleanAttribute("Reset");
			// With Reset="Y" any existing batch not named in the input is removed, so the deleted
			// list must exist from the start; otherwise it is created only when a batch carries a
			// Delete action.
			List deletedItems = resetFlag? new ArrayList() : null;
			List newList = (List)getBatchList();
			List oldList = new ArrayList();
			Set oldKeySet = new HashSet();
			Iterator i = BatchListElement.getChildren();
			while(i.hasNext()) {
				YFCElement BatchElement = (YFCElement)i.next();
				YFS_Batch Batch = null;
				//From parent
				BatchElement.setAttribute("TaskType",getTask_Type());
				BatchElement.setAttribute("OrganizationCode",getOrganization_Code());
				if(BatchElement.getTagName().equals("Batch")) {
					Iterator j = newList.iterator();
						while(j.hasNext()) {
							YFS_Batch temp = (YFS_Batch)j.next();
						// Only persisted batches are matched against the element; new, unsaved
						// batches are skipped, so the same element read twice while unsaved adds a
						// second batch.
						if(!temp.isNewRecord() && temp.equals(BatchElement)) {
							Batch = temp;
							break;
						}
					}
					if(Batch!=null) {
						// The value returned by readXML is the batch's prior state, so oldList
						// collects old snapshots while newList keeps the updated objects.
						oldList.add(Batch.readXML(BatchElement));
						oldKeySet.add(Batch.getPrimaryKey());
					}
					else {
						Batch = YFS_Batch.newInstance(getDBContext());
						Batch.setTaskType((YFS_Task_Type)this);
						Batch.readXML(BatchElement);
						newList.add(Batch);
					}
				}
			}
			Iterator i1 = newList.iterator();
			while(i1.hasNext()) {
				YFS_Batch temp = (YFS_Batch)i1.next();
					temp.validateYFCEntity("Batch");
				// A persisted batch not mentioned in the input is kept unless Reset is set, but is
				// added to the old-state list either way so the returned clone sees every batch
				// that existed before.
				if(!temp.isNewRecord() && !oldKeySet.contains(temp.getPrimaryKey())) {
					if(resetFlag) {
						i1.remove();
						deletedItems.add(temp);
					}
					oldList.add(temp);
				}
				// An explicit Delete action only removes the batch here when Reset is off; under
				// Reset a mentioned batch stays in the list even if marked Delete.
				if (!resetFlag && "Delete".equals(temp.getDBAction())) {
					i1.remove();
					if(deletedItems == null)
						deletedItems = new ArrayList();
					deletedItems.add(temp);
				}
			}
			// Replaces, not appends to, any deleted batches recorded by an earlier read; it is
			// null when nothing was deleted and Reset was off.
			deletedBatchList = deletedItems;
			// The returned clone receives the prior-state list, this instance the updated list.
			retVal.setBatchList(oldList);
			setBatchList(newList);
		}
	}

}
