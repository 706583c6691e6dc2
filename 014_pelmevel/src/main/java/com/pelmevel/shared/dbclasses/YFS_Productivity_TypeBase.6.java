package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Productivity_Type;
import com.pelmevel.shared.dbi.YFS_Productivity_Type;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEPGetXMLContent;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;
import java.util.Collection;
import java.util.Iterator;

public class YFS_Productivity_TypeBase extends YFCEntity implements Cloneable, IYFS_Productivity_Type, IObjectSize {

	/**
	 * Does nothing here. Extended attributes in the input element are ignored by this class.
	 */
	public void setExtendedAttributes(YFCElement inputElement) {	}


	/**
	 * Copies every column of baseObject into this object. Timestamps are cloned, so later changes
	 * to one object's timestamps do not reach the other. Strings and primitives are assigned
	 * directly. A new column must be added here as well, or copies will silently lose it.
	 */
	public void copyFrom(YFS_Productivity_TypeBase baseObject) {

		//Get db context from base class object and set to object.
		YFCDBContext  baseDBContext = baseObject.getDBContext();
		// A null context on the source keeps this object's own context instead of clearing it.
		if(	baseDBContext != null){
			this.setDBContext(baseDBContext);
		}
		String tempString = null;

		// set Productivity_Type_Key
		tempString = baseObject.getProductivity_Type_Key();
		this.setProductivity_Type_Key(tempString);

		// set Organization_Code
		tempString = baseObject.getOrganization_Code();
		this.setOrganization_Code(tempString);

		// set Productivity_Type
		tempString = baseObject.getProductivity_Type();
		this.setProductivity_Type(tempString);

		// set Description
		tempString = baseObject.getDescription();
		this.setDescription(tempString);

		// set Capture_Trip_Level_Metrics
		tempString = baseObject.getCapture_Trip_Level_Metrics();
		this.setCapture_Trip_Level_Metrics(tempString);
		
		// set Allowed_Mins_Per_Source_Locn
		double dbValue = baseObject.getAllowed_Mins_Per_Source_Locn();
		this.setAllowed_Mins_Per_Source_Locn(dbValue);

		// set Allowed_Mins_Per_Unit_Weight
		dbValue = baseObject.getAllowed_Mins_Per_Unit_Weight();
		this.setAllowed_Mins_Per_Unit_Weight(dbValue);

	    // set Allowed_Mins_Per_Unit_Horizontal_Distance
		dbValue = baseObject.getAllowed_Mins_Per_Unit_Horizontal_Distance();
		this.setAllowed_Mins_Per_Unit_Horizontal_Distance(dbValue);

		// set Allowed_Mins_Per_Unit_Vertical_Distance
		dbValue = baseObject.getAllowed_Mins_Per_Unit_Vertical_Distance();
		this.setAllowed_Mins_Per_Unit_Vertical_Distance(dbValue);

		// set Equipment_Type
		tempString = baseObject.getEquipment_Type();
		this.setEquipment_Type(tempString);

		// set Allowed_Mins_Per_Target_Locn
		dbValue = baseObject.getAllowed_Mins_Per_Target_Locn();
		this.setAllowed_Mins_Per_Target_Locn(dbValue);

		// set Allowed_Mins_Per_Source_Level
		dbValue = baseObject.getAllowed_Mins_Per_Source_Level();
		this.setAllowed_Mins_Per_Source_Level(dbValue);

		// set Allowed_Mins_Per_Target_Level
		dbValue = baseObject.getAllowed_Mins_Per_Target_Level();
		this.setAllowed_Mins_Per_Target_Level(dbValue);

		// set Allowed_Mins_Per_Task
		dbValue = baseObject.getAllowed_Mins_Per_Task();
		this.setAllowed_Mins_Per_Task(dbValue);

		// set Allowed_Mins_Per_Case
		dbValue = baseObject.getAllowed_Mins_Per_Case();
		this.setAllowed_Mins_Per_Case(dbValue);

		// set Allowed_Mins_Per_Pallet
		dbValue = baseObject.getAllowed_Mins_Per_Pallet();
		this.setAllowed_Mins_Per_Pallet(dbValue);

		// set Allowed_Mins_Per_Unit
		dbValue = baseObject.getAllowed_Mins_Per_Unit();
		this.setAllowed_Mins_Per_Unit(dbValue);

		// set Allowed_Mins_Per_Source_Aisle
		dbValue = baseObject.getAllowed_Mins_Per_Source_Aisle();
		this.setAllowed_Mins_Per_Source_Aisle(dbValue);

		// set Allowed_Mins_Per_Target_Aisle
		dbValue = baseObject.getAllowed_Mins_Per_Target_Aisle();
		this.setAllowed_Mins_Per_Target_Aisle(dbValue);

		// set Allowed_Mins_Per_Item
		dbValue = baseObject.getAllowed_Mins_Per_Item();
		this.setAllowed_Mins_Per_Item(dbValue);

		// set Allowed_Mins_Constant
		dbValue = baseObject.getAllowed_Mins_Constant();
		this.setAllowed_Mins_Constant(dbValue);

		// set Lockid
		long longValue = baseObject.getLockid();
		// Lockid is copied as-is, so the copy carries the same lock id as the source.
		this.setLockid(longValue);

		// set Createts
		YTimestamp timeStampValue = baseObject.getCreatets();
		// Null stays null. Otherwise the copy gets its own timestamp instance.
		this.setCreatets((YTimestamp)
			(timeStampValue==null?null:timeStampValue.clone()));

		// set Modifyts
		timeStampValue = baseObject.getModifyts();
		this.setModifyts((YTimestamp)
			(timeStampValue==null?null:timeStampValue.clone()));

		// set Createuserid
		tempString = baseObject.getCreateuserid();
		this.setCreateuserid(tempString);

		// set Modifyuserid
		tempString = baseObject.getModifyuserid();
		this.setModifyuserid(tempString);

		// set Createprogid
		tempString = baseObject.getCreateprogid();
		this.setCreateprogid(tempString);

		// set Modifyprogid
		tempString = baseObject.getModifyprogid();
		this.setModifyprogid(tempString);

		// set Computed_Sam_Date
		timeStampValue = baseObject.getComputed_Sam_Date();
		this.setComputed_Sam_Date((YTimestamp)
			(timeStampValue==null?null:timeStampValue.clone()));


		// set Is_Allowed_Mins_Per_Source_Locn_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Source_Locn_Appl();
		this.setIs_Allowed_Mins_Per_Source_Locn_Appl(tempString);

		// set Is_Allowed_Mins_Per_Unit_Weight_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Unit_Weight_Appl();
		this.setIs_Allowed_Mins_Per_Unit_Weight_Appl(tempString);

		// set Is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl();
		this.setIs_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl(tempString);

		// set Is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Unit_Vertical_Distance_Appl();
		this.setIs_Allowed_Mins_Per_Unit_Vertical_Distance_Appl(tempString);

		// set Is_Allowed_Mins_Per_Target_Locn_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Target_Locn_Appl();
		this.setIs_Allowed_Mins_Per_Target_Locn_Appl(tempString);

		// set Is_Allowed_Mins_Per_Source_Level_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Source_Level_Appl();
		this.setIs_Allowed_Mins_Per_Source_Level_Appl(tempString);

		// set Is_Allowed_Mins_Per_Target_Level_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Target_Level_Appl();
		this.setIs_Allowed_Mins_Per_Target_Level_Appl(tempString);

		// set Is_Allowed_Mins_Per_Task_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Task_Appl();
		this.setIs_Allowed_Mins_Per_Task_Appl(tempString);

		// set Is_Allowed_Mins_Per_Case_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Case_Appl();
		this.setIs_Allowed_Mins_Per_Case_Appl(tempString);

		// set Is_Allowed_Mins_Per_Pallet_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Pallet_Appl();
		this.setIs_Allowed_Mins_Per_Pallet_Appl(tempString);

		// set Is_Allowed_Mins_Per_Unit_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Unit_Appl();
		this.setIs_Allowed_Mins_Per_Unit_Appl(tempString);

		// set Is_Allowed_Mins_Per_Source_Aisle_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Source_Aisle_Appl();
		this.setIs_Allowed_Mins_Per_Source_Aisle_Appl(tempString);

		// set Is_Allowed_Mins_Per_Target_Aisle_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Target_Aisle_Appl();
		this.setIs_Allowed_Mins_Per_Target_Aisle_Appl(tempString);

		// set Is_Allowed_Mins_Per_Item_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Item_Appl();
		this.setIs_Allowed_Mins_Per_Item_Appl(tempString);

		// set Is_Allowed_Mins_Constant_Appl
		tempString = baseObject.getIs_Allowed_Mins_Constant_Appl();
		this.setIs_Allowed_Mins_Constant_Appl(tempString);

	    // set Is_Planned_Per_Task_Appl
		tempString = baseObject.getIs_Planned_Per_Task_Appl();
		this.setIs_Planned_Per_Task_Appl(tempString);
		
        // set Is_Planned_Per_Batch_Appl
		tempString = baseObject.getIs_Planned_Per_Batch_Appl();
		this.setIs_Planned_Per_Batch_Appl(tempString);
		
		// set Is_Planned_Per_Item_Appl
		tempString = baseObject.getIs_Planned_Per_Item_Appl();
		this.setIs_Planned_Per_Item_Appl(tempString);
	
		// set Is_Planned_Per_Unit_Appl
		tempString = baseObject.getIs_Planned_Per_Unit_Appl();
		this.setIs_Planned_Per_Unit_Appl(tempString);
	
		// set Is_Planned_Per_Case_Appl
		tempString = baseObject.getIs_Planned_Per_Case_Appl();
		this.setIs_Planned_Per_Case_Appl(tempString);

		// set Is_Planned_Per_Pallet_Appl
		tempString = baseObject.getIs_Planned_Per_Pallet_Appl();
		this.setIs_Planned_Per_Pallet_Appl(tempString);

		// set Is_Planned_Per_Unit_Wt_Appl
		tempString = baseObject.getIs_Planned_Per_Unit_Wt_Appl();
		this.setIs_Planned_Per_Unit_Wt_Appl(tempString);

		// set Planned_Mins_Per_Task
		dbValue = baseObject.getPlanned_Mins_Per_Task();
		this.setPlanned_Mins_Per_Task(dbValue);
		
        // set Planned_Mins_Per_Batch
		dbValue = baseObject.getPlanned_Mins_Per_Batch();
		this.setPlanned_Mins_Per_Batch(dbValue);
		
	    // set Planned_Mins_Per_Item
	    dbValue = baseObject.getPlanned_Mins_Per_Item();
	    this.setPlanned_Mins_Per_Item(dbValue);
		
		// set Planned_Mins_Per_Unit
		dbValue = baseObject.getPlanned_Mins_Per_Unit();
		this.setPlanned_Mins_Per_Unit(dbValue);

		// set Planned_Mins_Per_Case
		dbValue = baseObject.getPlanned_Mins_Per_Case();
		this.setPlanned_Mins_Per_Case(dbValue);

		// set Planned_Mins_Per_Pallet
		dbValue = baseObject.getPlanned_Mins_Per_Pallet();
		this.setPlanned_Mins_Per_Pallet(dbValue);

		// set Planned_Mins_Per_Unit_Wt
		dbValue = baseObject.getPlanned_Mins_Per_Unit_Wt();
		this.setPlanned_Mins_Per_Unit_Wt(dbValue);
  
  		// set Max_Idle_Time_Between_Tasks
  		dbValue = baseObject.getMax_Idle_Time_Between_Tasks();
  		this.setMax_Idle_Time_Between_Tasks(dbValue);
		
	}

	/**
	 * Two objects that both have a Productivity_Type_Key are equal only by that key. Otherwise
	 * they are compared on Organization_Code, Productivity_Type and Equipment_Type together. If
	 * either side has all three of those null, the result is false even when compared with itself.
	 * hashCode uses the same key, so both methods must change together.
	 */
	public boolean equals(Object obj) {
		if(obj != null && obj instanceof YFS_Productivity_TypeBase){
		YFS_Productivity_TypeBase com = (YFS_Productivity_TypeBase) obj;
		
		// The key decides only when both sides have one. One keyed object and one unkeyed object
		// fall through to the field comparison.
		if ((this.getProductivity_Type_Key() != null) && (com.getProductivity_Type_Key() != null)) 
		{
		 	return equals(this.getProductivity_Type_Key(), com.getProductivity_Type_Key());
		} 
		else if ((this.getOrganization_Code() == null && 
			      this.getProductivity_Type() == null &&
			      this.getEquipment_Type() == null ) || 
				 (com.getOrganization_Code() == null &&  
					com.getProductivity_Type() == null &&
					com.getEquipment_Type() == null))
		{
	    return false;}
		else
		{
	    return (	equals(this.getOrganization_Code(), com.getOrganization_Code())  &&
			equals(this.getProductivity_Type(), com.getProductivity_Type())   &&
            equals(this.getEquipment_Type(),com.getEquipment_Type()));}
		}else{  return false;}	
	}

    
	/**
	 * Builds a temporary entity from the element's attributes in this object's DB context, then
	 * applies the usual equals rules to it.
	 */
	public boolean equals(YFCElement obj) {
		YFS_Productivity_Type com = YFS_Productivity_Type.newInstance(this.getDBContext());
		com.setAttributes(obj);
		return equals(com);
	}



    /**
     * Matches equals only for keyed objects. Two unkeyed objects that equals treats as equal (same
     * org, type and equipment) will usually hash differently, because the identity hash of the
     * superclass is used.
     */
    public int hashCode() {
	
	if (this.getProductivity_Type_Key()!= null) 
		{	return this.getProductivity_Type_Key().hashCode(); }
		else
		{ return super.hashCode();}		
	}
	

  

    public YFCElement getXML(YFCDocument docParent, YFCElement restrictingTemplate) {
		return getXML(docParent, restrictingTemplate, "ProductivityType");
    }
    
	/**
	 * Builds the element and runs the BEFORE_GET_XML and AFTER_GET_XML extension hooks around it.
	 * The same content object is passed to both hooks, so a BEFORE hook's state is visible to the
	 * AFTER hook. The AFTER hook may replace the element, because its retVal is read back before
	 * returning.
	 */
	public YFCElement getXML(YFCDocument docParent, YFCElement restrictingTemplate, String tagName) {
        YFCExtensionPointRegistry  epr = YFCExtensionPointRegistry.getInstance();
		YFCEPGetXMLContent epData = null;
        if (epr.isImplemented("dbclasses.YFS_Productivity_Type.BEFORE_GET_XML"))
        {
			epData = new YFCEPGetXMLContent(this, docParent,
										    restrictingTemplate);
			epr.invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.BEFORE_GET_XML", epData);
        }

		YFCElement retVal = docParent.createElement(tagName);
		getMyXML(retVal, restrictingTemplate);
		
		// With no template, all three child lists are written in full. The organization child is
		// written only when the template names it.
		if (restrictingTemplate == null) {
			getProductivityReferencesXML(retVal, null);
			getProductivityListXML(retVal, null);
			getTaskTypesXML(retVal, null);
		} else {
	 		// Only template children with a known tag produce child XML. Other tags are left to
	 		// writeXML in getMyXML. Children are emitted in the template's order, and a tag
	 		// repeated in the template is emitted again.
	 		for (Iterator i = restrictingTemplate.getChildren(); i.hasNext(); ) {
		 		YFCElement tmpNode = (YFCElement) i.next();
			 	String tmpName = tmpNode.getTagName();
				if ("OrgCode_From_Organziation".equals(tmpName)) {
					getOrgCode_From_OrganziationXML(retVal, tmpNode);
				} else if ("ProductivityReferences".equals(tmpName)) {
					getProductivityReferencesXML(retVal, tmpNode);
				} else if ("ProductivityList".equals(tmpName)) {
					getProductivityListXML(retVal, tmpNode);
				} else if ("TaskTypes".equals(tmpName)) {
					getTaskTypesXML(retVal, tmpNode);
				} 
			}
		}

		// Extension data is written when the template is absent or contains an ExtnDataElement
		// child.
		if ((getExtnDataElement() != null) &&
			((restrictingTemplate == null) || (restrictingTemplate.getChildElement("ExtnDataElement") != null)))
			retVal.importNode(getExtnDataElement());

        if (epr.isImplemented("dbclasses.YFS_Productivity_Type.AFTER_GET_XML"))
        {
			// Created here only when no BEFORE hook ran, so the AFTER hook always gets a non-null
			// content object.
			if(epData == null)
        		epData = new YFCEPGetXMLContent(this, docParent,
										    	restrictingTemplate);
			epData.retVal = retVal;
			epr.invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.AFTER_GET_XML", epData);
			// Whatever the AFTER hook left in retVal is returned, so it may be a different element
			// from the one built above.
			retVal = epData.retVal;
        }

		return (retVal);
	}



	/**
	 * The boolean passed to writeXML is the only difference from basicGetLoadedXML. Neither method
	 * runs the extension hooks or writes child lists.
	 */
	public YFCElement basicGetXML(YFCDocument docParent) {
		YFCElement retVal = docParent.createElement("ProductivityType");
		writeXML(retVal, null, null, true);
		return (retVal);
	}

	public YFCElement basicGetLoadedXML(YFCDocument docParent) {
		YFCElement retVal = docParent.createElement("ProductivityType");
		writeXML(retVal, null, null, false);
		return (retVal);
	}

	/**
	 * The template is passed through to writeXML. The loop reads each child's tag name and does
	 * nothing with it.
	 */
	protected void getMyXML(YFCElement retVal, YFCElement restrictingTemplate) {
		writeXML(retVal, null, restrictingTemplate, true);
		if (restrictingTemplate != null) {
			for (Iterator i = restrictingTemplate.getChildren(); i.hasNext(); ) {
				YFCElement tmpNode = (YFCElement) i.next();
				tmpNode.getTagName();
			}
		}
	}




	/* Appends the XML of the related organization, if there is one. */

	protected void getOrgCode_From_OrganziationXML(YFCElement retVal, YFCElement restrictingTemplate) {
		// No organization means no child element at all, instead of an empty one.
		if (getOrgCodeFromOrganization() == null){return;}
		YFCElement childElem = getOrgCodeFromOrganization().getXML(retVal.getOwnerDocument(), restrictingTemplate, "OrgCode_From_Organziation");
		retVal.appendChild(childElem);
		return;
	}
						

	/**
	 * Always appends the list element, even when the list is empty. TotalNumberOfRecords is
	 * written when there is no template, or when the template has that attribute; for example,
	 * three references give TotalNumberOfRecords="3". Each item uses the template's
	 * ProductivityReference child, or null to write all attributes.
	 */
	protected void getProductivityReferencesXML(YFCElement retVal, YFCElement restrictingTemplate) {
		YFCElement listElement = retVal.getOwnerDocument().createElement("ProductivityReferences");
		retVal.appendChild(listElement);
		// The second argument to getChildElement is true, as it is for the other two child lists.
		YFCElement itemTemplateElem = restrictingTemplate==null?null:restrictingTemplate.getChildElement("ProductivityReference", true);
		Collection itemList = this.getProductivity_ReferenceList();
 		if(restrictingTemplate==null || restrictingTemplate.hasAttribute("TotalNumberOfRecords")){
            listElement.setAttribute("TotalNumberOfRecords" , itemList.size());
        }
		for(Iterator it = itemList.iterator(); it.hasNext();) {
			YFS_Productivity_ReferenceBase dbClassObj = (YFS_Productivity_ReferenceBase)it.next();
			YFCElement childElem = dbClassObj.getXML(listElement.getOwnerDocument(), itemTemplateElem, "ProductivityReference");
			listElement.appendChild(childElem);
		}
		return;
	}
	/**
	 * Same rules as the references list: the element is always appended, the count is written when
	 * there is no template or the template asks for it, and each Productivity uses the template's
	 * Productivity child.
	 */
	protected void getProductivityListXML(YFCElement retVal, YFCElement restrictingTemplate) {
		YFCElement listElement = retVal.getOwnerDocument().createElement("ProductivityList");
		retVal.appendChild(listElement);
		YFCElement itemTemplateElem = restrictingTemplate==null?null:restrictingTemplate.getChildElement("Productivity", true);
		Collection itemList = this.getProductivityList();
 		if(restrictingTemplate==null || restrictingTemplate.hasAttribute("TotalNumberOfRecords")){
            listElement.setAttribute("TotalNumberOfRecords" , itemList.size());
        }
		for(Iterator it = itemList.iterator(); it.hasNext();) {
			YFS_ProductivityBase dbClassObj = (YFS_ProductivityBase)it.next();
			YFCElement childElem = dbClassObj.getXML(listElement.getOwnerDocument(), itemTemplateElem, "Productivity");
			listElement.appendChild(childElem);
		}
		return;
	}
	/**
	 * Same rules for task types, using the template's TaskType child.
	 */
	protected void getTaskTypesXML(YFCElement retVal, YFCElement restrictingTemplate) {
		YFCElement listElement = retVal.getOwnerDocument().createElement("TaskTypes");
		retVal.appendChild(listElement);
		YFCElement itemTemplateElem = restrictingTemplate==null?null:restrictingTemplate.getChildElement("TaskType", true);
		Collection itemList = this.getTaskTypeList();
 		if(restrictingTemplate==null || restrictingTemplate.hasAttribute("TotalNumberOfRecords")){
            listElement.setAttribute("TotalNumberOfRecords" , itemList.size());
        }
		for(Iterator it = itemList.iterator(); it.hasNext();) {
			YFS_Task_TypeBase dbClassObj = (YFS_Task_TypeBase)it.next();
			YFCElement childElem = dbClassObj.getXML(listElement.getOwnerDocument(), itemTemplateElem, "TaskType");
			listElement.appendChild(childElem);
		}
		return;
	}

}
