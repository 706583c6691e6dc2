package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Productivity_Type;
import com.pelmevel.shared.dbi.YFS_Productivity;
import com.pelmevel.shared.dbi.YFS_Productivity_Type;
import com.pelmevel.shared.dbi.YFS_Task_Type;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class YFS_Productivity_TypeBase extends YFCEntity implements Cloneable, IYFS_Productivity_Type, IObjectSize
{

	protected List deletedProductivityList	= null;
	protected List deletedTaskTypeList	= null;
	/**
	 * Reads the ProductivityList child of {@code element} into this entity's productivity list.
	 * Existing records matched by the XML are read and collected into the list set on retVal;
	 * unmatched child elements become new records. With Reset set, existing records not present
	 * in the XML are removed; otherwise records whose DB action is Delete are removed.
	 * @param element
	 * @param retVal Out parameter. Receives the list of existing records.
	 */
	
	protected void readProductivityListXML(YFCElement element, YFS_Productivity_TypeBase retVal)
	{
		YFCElement ProductivityListElement = element.getChildElement("ProductivityList");
		
		if(ProductivityListElement != null)
		{		
			boolean resetFlag = ProductivityListElement.getBooleanAttribute("Reset");
			
			List deletedItems = resetFlag ? new ArrayList() : null;
			
			List newList = getProductivityList();
			List oldList = new ArrayList();
			
			
			
			Set oldKeySet = new HashSet();
		
			for (Iterator i = ProductivityListElement.getChildren(); i.hasNext();) 
			{
  				YFCElement ProductivityElement = (YFCElement) i.next();
  				
  				// The parent's key values are copied onto each child before matching. The equals
  				// check below compares a record against this element, so the stamped values take
  				// part in that comparison.
  				ProductivityElement.setAttribute("ProductivityType", getProductivity_Type());
				
				ProductivityElement.setAttribute("OrganizationCode", getOrganization_Code());
				
				ProductivityElement.setAttribute("EquipmentType", getEquipment_Type());
  				 
  				// Child elements with any other tag name are skipped. They still receive the three
  				// parent attributes above, because those are written onto every child before the
  				// tag check.
  				if(ProductivityElement.getTagName().equals("Productivity"))
				{
					
					YFS_Productivity Productivity = null;
						  			
					// Only existing records can be matched. Records created earlier in this same
					// call are new, so two identical child elements produce two new records
					// instead of updating one.
					for (Iterator j = newList.iterator(); j.hasNext();) 
					{
				       YFS_Productivity temp = (YFS_Productivity)j.next();    			
					   // equals is called with an XML element, not with another entity, so the
					   // comparison is defined by the YFS_Productivity class itself.
					   if(!temp.isNewRecord()&&temp.equals(ProductivityElement))  	
					   {
					       Productivity = temp;
					       break;
					   }
				 	}
				 	
				 	if(Productivity == null)
				 	{
						 // The parent is set before readXML, so the new record already has its
						 // productivity type while it reads its own attributes.
						 Productivity = YFS_Productivity.newInstance(getDBContext());
						 Productivity.setProductivityType((YFS_Productivity_Type)this);
						 Productivity.readXML(ProductivityElement);
						 newList.add(Productivity);
					}
					else
					{
						// The value returned by readXML is what goes into retVal's list, not the
						// matched record itself. The matched record stays in newList.
						oldList.add(Productivity.readXML(ProductivityElement));						
						// Keys are collected only for matched existing records. The loop below
						// treats any existing record whose key is missing from this set as not
						// mentioned in the XML.
						oldKeySet.add(Productivity.getPrimaryKey());
					}
				}
 			}
			
			// Every record still in the list, new or existing, is validated before any removal is
			// decided, so records that are about to be dropped are checked too.
			for (Iterator i = newList.iterator(); i.hasNext();) 
			{
				YFS_Productivity temp = (YFS_Productivity)i.next();
				temp.validateYFCEntity("Productivity");
				// An existing record whose key never appeared in the XML was not re-read. With
				// Reset it is removed from the list and recorded as deleted; either way it still
				// goes into the existing-record list passed to retVal, so retVal sees both matched
				// and unmatched existing records.
				if(!temp.isNewRecord() && !oldKeySet.contains(temp.getPrimaryKey()))
				{
					
					// deletedItems was created up front when Reset is set, so it is never null in
					// this branch.
					if(resetFlag)
					{
						i.remove();
						deletedItems.add(temp);
					}
					
					oldList.add(temp);
				}
				
				// Delete actions are honoured only without Reset. With Reset, a record marked
				// Delete that did appear in the XML stays in the list.
				if(!resetFlag && "Delete".equals(temp.getDBAction()))
				{
					i.remove();
					
					// Without Reset, deletedItems starts out null and is only created when the
					// first Delete record is found, so deletedProductivityList stays null when
					// nothing was deleted.
					if(deletedItems == null)
					{
						deletedItems = new ArrayList();
					}
					
					deletedItems.add(temp);
				}
				
			}
	
			// This replaces the earlier value on every read that has a ProductivityList child,
			// including with null. When the child is absent, the field keeps whatever value it had
			// before.
			deletedProductivityList = deletedItems;

			// retVal receives the existing records and this entity receives the working list. When
			// retVal is this same object, the second call overwrites the first.
			retVal.setProductivityList(oldList);
			setProductivityList(newList);
		}
	
	}
	
	
	/**
	 * Reads the TaskTypes child of {@code element} into this entity's task type list,
	 * in the same way as {@link #readProductivityListXML}.
	 * @param element
	 * @param retVal Out parameter. Receives the list of existing records.
	 */
	protected void readTaskTypesXML(YFCElement element, YFS_Productivity_TypeBase retVal)
	{
		YFCElement TaskTypeListElement = element.getChildElement("TaskTypes");
		
		if(TaskTypeListElement != null)
		{		
			boolean resetFlag = TaskTypeListElement.getBooleanAttribute("Reset");
			
			// The same Reset and Delete rules as in readProductivityListXML apply here.
			// deletedItems is non-null from the start only when Reset is set.
			List deletedItems = resetFlag ? new ArrayList() : null;
			
			List newList = getTaskTypeList();
			List oldList = new ArrayList();
			
			
			
			Set oldKeySet = new HashSet();
		
			for (Iterator i = TaskTypeListElement.getChildren(); i.hasNext();) 
			{
  				YFCElement TaskTypeElement = (YFCElement) i.next();
  				
				// The equipment type is written to the child as PrimaryEquipmentType, not
				// EquipmentType as in the productivity list.
				TaskTypeElement.setAttribute("OrganizationCode", getOrganization_Code());
				
  				TaskTypeElement.setAttribute("ProductivityType", getProductivity_Type());
  				
				TaskTypeElement.setAttribute("PrimaryEquipmentType", getEquipment_Type());
  				
  				 
  				// Only TaskType children are matched or created. Other children still receive the
  				// attributes set above.
  				if(TaskTypeElement.getTagName().equals("TaskType"))
				{
					
					YFS_Task_Type TaskType = null;
						  			
					for (Iterator j = newList.iterator(); j.hasNext();) 
					{
				       YFS_Task_Type temp = (YFS_Task_Type)j.next();    			
					   // Matching is restricted to records that already exist, so duplicate
					   // TaskType elements in one call each create a separate new record.
					   if(!temp.isNewRecord()&&temp.equals(TaskTypeElement))  	
					   {
					       TaskType = temp;
					       break;
					   }
				 	}
				 	
				 	if(TaskType == null)
				 	{
						 TaskType = YFS_Task_Type.newInstance(getDBContext());
						 TaskType.setProductivityType((YFS_Productivity_Type)this);
						 TaskType.readXML(TaskTypeElement);
						 newList.add(TaskType);
					}
					else
					{
						// retVal's list receives what readXML returns, while the record itself
						// stays in the working list.
						oldList.add(TaskType.readXML(TaskTypeElement));						
						oldKeySet.add(TaskType.getPrimaryKey());
					}
				}
 			}
			
			for (Iterator i = newList.iterator(); i.hasNext();) 
			{
				YFS_Task_Type temp = (YFS_Task_Type)i.next();
				temp.validateYFCEntity("Task_Type");
				// Existing task types not named in the XML are removed only with Reset, but they
				// always go into the existing-record list passed to retVal.
				if(!temp.isNewRecord() && !oldKeySet.contains(temp.getPrimaryKey()))
				{
					
					if(resetFlag)
					{
						i.remove();
						deletedItems.add(temp);
					}
					
					oldList.add(temp);
				}
				
				// Without Reset, task types whose DB action is Delete are removed from the list
				// and collected as deleted items.
				if(!resetFlag && "Delete".equals(temp.getDBAction()))
				{
					i.remove();
					
					if(deletedItems == null)
					{
						deletedItems = new ArrayList();
					}
					
					deletedItems.add(temp);
				}
				
			}
	
			// This is overwritten on every call that finds a TaskTypes child, and it is null when
			// there is no Reset and no Delete.
			deletedTaskTypeList = deletedItems;

			retVal.setTaskTypeList(oldList);
			setTaskTypeList(newList);
		}
	
	}
		
	/**
	 * Returns the value of the attribute based on XML attribute name
	 * by invoking the getter for that attribute.
	 * @param attrName XML Attribute Name.
	 * @return the value as an object, or null if the name is not known.
	 */
	public Object getAttrForXMLName(String attrName)
	{
		// Names are compared exactly and case-sensitively against the XML attribute names; any
		// name not listed here returns null.
		if ("ProductivityTypeKey".equals(attrName))
				return getProductivity_Type_Key();
		if ("OrganizationCode".equals(attrName))
				return getOrganization_Code();
		if ("ProductivityType".equals(attrName))
				return getProductivity_Type();
		if ("Description".equals(attrName))
				return getDescription();
		if ("CaptureTripLevelMetrics".equals(attrName))
				return getCapture_Trip_Level_Metrics();
		if ("AllowedMinsPerSourceLocn".equals(attrName))
				return getAllowed_Mins_Per_Source_Locn();
		if ("AllowedMinsPerUnitWeight".equals(attrName))
				return getAllowed_Mins_Per_Unit_Weight();
		if ("AllowedMinsPerUnitHorizontalDistance".equals(attrName))
				return getAllowed_Mins_Per_Unit_Horizontal_Distance();
		if ("AllowedMinsPerUnitVerticalDistance".equals(attrName))
				return getAllowed_Mins_Per_Unit_Vertical_Distance();
		if ("EquipmentType".equals(attrName))
				return getEquipment_Type();
		if ("AllowedMinsPerTargetLocn".equals(attrName))
				return getAllowed_Mins_Per_Target_Locn();
		if ("AllowedMinsPerSourceLevel".equals(attrName))
				return getAllowed_Mins_Per_Source_Level();
		if ("AllowedMinsPerTargetLevel".equals(attrName))
				return getAllowed_Mins_Per_Target_Level();
		if ("AllowedMinsPerTask".equals(attrName))
				return getAllowed_Mins_Per_Task();
		if ("AllowedMinsPerCase".equals(attrName))
				return getAllowed_Mins_Per_Case();
		if ("AllowedMinsPerPallet".equals(attrName))
				return getAllowed_Mins_Per_Pallet();
		if ("AllowedMinsPerUnit".equals(attrName))
				return getAllowed_Mins_Per_Unit();
		if ("AllowedMinsPerSourceAisle".equals(attrName))
				return getAllowed_Mins_Per_Source_Aisle();
		if ("AllowedMinsPerTargetAisle".equals(attrName))
				return getAllowed_Mins_Per_Target_Aisle();
		if ("AllowedMinsPerItem".equals(attrName))
				return getAllowed_Mins_Per_Item();
		if ("AllowedMinsConstant".equals(attrName))
				return getAllowed_Mins_Constant();
		if ("Lockid".equals(attrName))
				return getLockid();
		if ("Createts".equals(attrName))
				return getCreatets();
		if ("Modifyts".equals(attrName))
				return getModifyts();
		if ("Createuserid".equals(attrName))
				return getCreateuserid();
		if ("Modifyuserid".equals(attrName))
				return getModifyuserid();
		if ("Createprogid".equals(attrName))
				return getCreateprogid();
		if ("Modifyprogid".equals(attrName))
				return getModifyprogid();
		if ("ComputedSamDate".equals(attrName))
				return getComputed_Sam_Date();
		if ("IsAllowedMinsPerSourceLocnAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Source_Locn_Appl();
		if ("IsAllowedMinsPerUnitWeightAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Unit_Weight_Appl();
		if ("IsAllowedMinsPerUnitHorizontalDistanceAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl();
		if ("IsAllowedMinsPerUnitVerticalDistanceAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Unit_Vertical_Distance_Appl();
		if ("IsAllowedMinsPerTargetLocnAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Target_Locn_Appl();
		if ("IsAllowedMinsPerSourceLevelAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Source_Level_Appl();
		if ("IsAllowedMinsPerTargetLevelAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Target_Level_Appl();
		if ("IsAllowedMinsPerTaskAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Task_Appl();
		if ("IsAllowedMinsPerCaseAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Case_Appl();
		if ("IsAllowedMinsPerPalletAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Pallet_Appl();
		if ("IsAllowedMinsPerUnitAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Unit_Appl();
		if ("IsAllowedMinsPerSourceAisleAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Source_Aisle_Appl();
		if ("IsAllowedMinsPerTargetAisleAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Target_Aisle_Appl();
		if ("IsAllowedMinsPerItemAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Item_Appl();
		if ("IsAllowedMinsConstantAppl".equals(attrName))
				return getIs_Allowed_Mins_Constant_Appl();
		if ("IsPlannedPerTaskAppl".equals(attrName))
				return getIs_Planned_Per_Task_Appl();
		if ("IsPlannedPerBatchAppl".equals(attrName))
				return getIs_Planned_Per_Batch_Appl();
		if ("IsPlannedPerItemAppl".equals(attrName))
				return getIs_Planned_Per_Item_Appl();
		if ("IsPlannedPerUnitAppl".equals(attrName))
				return getIs_Planned_Per_Unit_Appl();
		if ("IsPlannedPerCaseAppl".equals(attrName))
				return getIs_Planned_Per_Case_Appl();
		if ("IsPlannedPerPalletAppl".equals(attrName))
				return getIs_Planned_Per_Pallet_Appl();
		if ("IsPlannedPerUnitWtAppl".equals(attrName))
				return getIs_Planned_Per_Unit_Wt_Appl();
		if ("PlannedMinsPerTask".equals(attrName))
				return getPlanned_Mins_Per_Task();
		if ("PlannedMinsPerBatch".equals(attrName))
				return getPlanned_Mins_Per_Batch();
		if ("PlannedMinsPerItem".equals(attrName))
				return getPlanned_Mins_Per_Item();
		if ("PlannedMinsPerUnit".equals(attrName))
				return getPlanned_Mins_Per_Unit();
		if ("PlannedMinsPerCase".equals(attrName))
				return getPlanned_Mins_Per_Case();
		if ("PlannedMinsPerPallet".equals(attrName))
				return getPlanned_Mins_Per_Pallet();
		if ("PlannedMinsPerUnitWt".equals(attrName))
				return getPlanned_Mins_Per_Unit_Wt();
		if ("MaxIdleTimeBetweenTasks".equals(attrName))
				return getMax_Idle_Time_Between_Tasks();
		
		return null;
	}
	
	/**
	 * Sets the value of the attribute based on XML Attribute Name and value
	 * by invoking the setter for that attribute. Numeric attributes are only
	 * set when the value has the matching type.
	 * @param attrName Attribute Name for XML.
	 * @param value Java object representing the value.
	 */
	public void setAttrForXMLName(String attrName,Object value)
	{
		
		// String and YTimestamp attributes are cast without any type check, so a value of the
		// wrong type throws ClassCastException. Numeric attributes are only set when the value is
		// already a Double or Long; otherwise the call does nothing and throws nothing.
		if ("ProductivityTypeKey".equals(attrName))
		{
			setProductivity_Type_Key((String)value);
			return;
		}
		
		if ("OrganizationCode".equals(attrName))
		{
			setOrganization_Code((String)value);
			return;
		}
		
		if ("ProductivityType".equals(attrName))
		{
			setProductivity_Type((String)value);
			return;
		}
		
		if ("Description".equals(attrName))
		{
			setDescription((String)value);
			return;
		}
		
		if ("CaptureTripLevelMetrics".equals(attrName))
		{
			setCapture_Trip_Level_Metrics((String)value);
			return;
		}
		
		// A numeric value passed as a String, for example "1.5", falls through every branch and is
		// silently ignored.
		if ("AllowedMinsPerSourceLocn".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Source_Locn((Double)value);
			return;
		}
		
		if ("AllowedMinsPerUnitWeight".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Unit_Weight((Double)value);
			return;
		}
		
		if ("AllowedMinsPerUnitHorizontalDistance".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Unit_Horizontal_Distance((Double)value);
			return;
		}
		
		if ("AllowedMinsPerUnitVerticalDistance".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Unit_Vertical_Distance((Double)value);
			return;
		}
		
		if ("EquipmentType".equals(attrName))
		{
			setEquipment_Type((String)value);
			return;
		}
		
		if ("AllowedMinsPerTargetLocn".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Target_Locn((Double)value);
			return;
		}
		
		if ("AllowedMinsPerSourceLevel".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Source_Level((Double)value);
			return;
		}
		
		if ("AllowedMinsPerTargetLevel".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Target_Level((Double)value);
			return;
		}
		
		if ("AllowedMinsPerTask".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Task((Double)value);
			return;
		}
		
		if ("AllowedMinsPerCase".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Case((Double)value);
			return;
		}
		
		if ("AllowedMinsPerPallet".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Pallet((Double)value);
			return;
		}
		
		if ("AllowedMinsPerUnit".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Unit((Double)value);
			return;
		}
		
		if ("AllowedMinsPerSourceAisle".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Source_Aisle((Double)value);
			return;
		}
		
		if ("AllowedMinsPerTargetAisle".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Target_Aisle((Double)value);
			return;
		}
		
		if ("AllowedMinsPerItem".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Item((Double)value);
			return;
		}
		
		if ("AllowedMinsConstant".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Constant((Double)value);
			return;
		}
		
		// Lockid is accepted only as a Long. An Integer value is ignored.
		if ("Lockid".equals(attrName) && value instanceof Long)
		{
			setLockid((Long)value);
			return;
		}
		
		if ("Createts".equals(attrName))
		{
			setCreatets((YTimestamp)value);
			return;
		}
		
		if ("Modifyts".equals(attrName))
		{
			setModifyts((YTimestamp)value);
			return;
		}
		
		if ("Createuserid".equals(attrName))
		{
			setCreateuserid((String)value);
			return;
		}
		
		if ("Modifyuserid".equals(attrName))
		{
			setModifyuserid((String)value);
			return;
		}
		
		if ("Createprogid".equals(attrName))
		{
			setCreateprogid((String)value);
			return;
		}
		
		if ("Modifyprogid".equals(attrName))
		{
			setModifyprogid((String)value);
			return;
		}
		
		if ("ComputedSamDate".equals(attrName))
		{
			setComputed_Sam_Date((YTimestamp)value);
			return;
		}
		
		if ("IsAllowedMinsPerSourceLocnAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Source_Locn_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsPerUnitWeightAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Unit_Weight_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsPerUnitHorizontalDistanceAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsPerUnitVerticalDistanceAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Unit_Vertical_Distance_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsPerTargetLocnAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Target_Locn_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsPerSourceLevelAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Source_Level_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsPerTargetLevelAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Target_Level_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsPerTaskAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Task_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsPerCaseAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Case_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsPerPalletAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Pallet_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsPerUnitAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Unit_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsPerSourceAisleAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Source_Aisle_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsPerTargetAisleAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Target_Aisle_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsPerItemAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Item_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsConstantAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Constant_Appl((String)value);
			return;
		}
		
		if ("IsPlannedPerTaskAppl".equals(attrName))
		{
			setIs_Planned_Per_Task_Appl((String)value);
			return;
		}
		
		if ("IsPlannedPerBatchAppl".equals(attrName))
		{
			setIs_Planned_Per_Batch_Appl((String)value);
			return;
		}
		
		if ("IsPlannedPerItemAppl".equals(attrName))
		{
			setIs_Planned_Per_Item_Appl((String)value);
			return;
		}
		
		if ("IsPlannedPerUnitAppl".equals(attrName))
		{
			setIs_Planned_Per_Unit_Appl((String)value);
			return;
		}
		
		if ("IsPlannedPerCaseAppl".equals(attrName))
		{
			setIs_Planned_Per_Case_Appl((String)value);
			return;
		}
		
		if ("IsPlannedPerPalletAppl".equals(attrName))
		{
			setIs_Planned_Per_Pallet_Appl((String)value);
			return;
		}
		
		if ("IsPlannedPerUnitWtAppl".equals(attrName))
		{
			setIs_Planned_Per_Unit_Wt_Appl((String)value);
			return;
		}
		
		if ("PlannedMinsPerTask".equals(attrName) && value instanceof Double)
		{
			setPlanned_Mins_Per_Task((Double)value);
			return;
		}
		
		if ("PlannedMinsPerBatch".equals(attrName) && value instanceof Double)
		{
			setPlanned_Mins_Per_Batch((Double)value);
			return;
		}
		
		if ("PlannedMinsPerItem".equals(attrName) && value instanceof Double)
		{
			setPlanned_Mins_Per_Item((Double)value);
			return;
		}
		
		if ("PlannedMinsPerUnit".equals(attrName) && value instanceof Double)
		{
			setPlanned_Mins_Per_Unit((Double)value);
			return;
		}
		
		if ("PlannedMinsPerCase".equals(attrName) && value instanceof Double)
		{
			setPlanned_Mins_Per_Case((Double)value);
			return;
		}
		
		if ("PlannedMinsPerPallet".equals(attrName) && value instanceof Double)
		{
			setPlanned_Mins_Per_Pallet((Double)value);
			return;
		}
		
		if ("PlannedMinsPerUnitWt".equals(attrName) && value instanceof Double)
		{
			setPlanned_Mins_Per_Unit_Wt((Double)value);
			return;
		}
		
		if ("MaxIdleTimeBetweenTasks".equals(attrName) && value instanceof Double)
		{
			setMax_Idle_Time_Between_Tasks((Double)value);
			return;
		}
		
	}

}
