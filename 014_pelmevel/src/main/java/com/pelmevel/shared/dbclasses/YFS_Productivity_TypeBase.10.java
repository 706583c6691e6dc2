package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Productivity_Type;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;
import java.util.Set;

public class YFS_Productivity_TypeBase extends YFCEntity implements Cloneable, IYFS_Productivity_Type, IObjectSize {

	protected String           	productivity_Type_Key = null;
	protected String           	organization_Code = null;
	protected String           	productivity_Type = null;
	protected String           	description = null;
	protected String           	capture_Trip_Level_Metrics = null;
	protected String           	equipment_Type = null;
	protected String           	createuserid = null;
	protected String           	modifyuserid = null;
	protected String           	createprogid = null;
	protected String           	modifyprogid = null;
	protected String           	is_Allowed_Mins_Per_Source_Locn_Appl = null;
	protected String           	is_Allowed_Mins_Per_Unit_Weight_Appl = null;
	protected String           	is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl = null;
	protected String           	is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl = null;
	protected String           	is_Allowed_Mins_Per_Target_Locn_Appl = null;
	protected String           	is_Allowed_Mins_Per_Source_Level_Appl = null;
	protected String           	is_Allowed_Mins_Per_Target_Level_Appl = null;
	protected String           	is_Allowed_Mins_Per_Task_Appl = null;
	protected String           	is_Allowed_Mins_Per_Case_Appl = null;
	protected String           	is_Allowed_Mins_Per_Pallet_Appl = null;
	protected String           	is_Allowed_Mins_Per_Unit_Appl = null;
	protected String           	is_Allowed_Mins_Per_Source_Aisle_Appl = null;
	protected String           	is_Allowed_Mins_Per_Target_Aisle_Appl = null;
	protected String           	is_Allowed_Mins_Per_Item_Appl = null;
	protected String           	is_Allowed_Mins_Constant_Appl = null;
	protected String           	is_Planned_Per_Task_Appl = null;
	protected String           	is_Planned_Per_Batch_Appl = null;
	protected String           	is_Planned_Per_Item_Appl = null;
	protected String           	is_Planned_Per_Unit_Appl = null;
	protected String           	is_Planned_Per_Case_Appl = null;
	protected String           	is_Planned_Per_Pallet_Appl = null;
	protected String           	is_Planned_Per_Unit_Wt_Appl = null;

    		@Override
	public YFCElement getMyAudit(YFCDocument doc, String sElementName,
			String sModificationType, boolean bAuditAllAttr) {
		String name = "Name";
		String dataType = "DataType";
		String value = "Value";
		String elementName = sElementName;
		String[] sAuditedAttr = null;
		Set cFullAuditedAttr = getAuditXMLAttributeNames();
		// When every attribute is audited the full set is used as is; otherwise only the
		// attributes changed since the "AuditCheckpoint" checkpoint are taken.
		if (bAuditAllAttr) {
			Set cAuditedAttr = cFullAuditedAttr;
			sAuditedAttr = new String[cAuditedAttr.size()];
			cAuditedAttr.toArray(sAuditedAttr);
		} else {
			Set cAuditedAttr = getChangedAttributesForAudit("AuditCheckpoint");
			sAuditedAttr = new String[cAuditedAttr.size()];
			cAuditedAttr.toArray(sAuditedAttr);
		}
		// A void element name falls back to "AuditDetail", the same default used for hangoff
		// audits.
		if (YFCCommon.isVoid(elementName)) {
			elementName = "AuditDetail";
		}
		YFCElement eAuditDetail = doc.createElement(elementName);
		eAuditDetail.setAttribute("AuditType", "ProductivityType");
		
		// An empty list of audited attributes still returns the bare AuditDetail element with only
		// AuditType set, with no IDs and no Attributes children.
		if (null != sAuditedAttr && sAuditedAttr.length != 0) {
			// The three ID entries identify the record in every audit detail, whichever attributes
			// changed; their values also pass through String.valueOf, so a null key part appears
			// as "null".
			YFCElement ids = eAuditDetail.createChild("IDs");
			YFCElement id = null;
        	id = ids.createChild("ID");
            id.setAttribute(name, "OrganizationCode");
            id.setAttribute(value, String.valueOf(getValue("OrganizationCode")));
            id.setAttribute(dataType, getAttributeType("OrganizationCode").toString());

        	id = ids.createChild("ID");
            id.setAttribute(name, "ProductivityType");
            id.setAttribute(value, String.valueOf(getValue("ProductivityType")));
            id.setAttribute(dataType, getAttributeType("ProductivityType").toString());

        	id = ids.createChild("ID");
            id.setAttribute(name, "EquipmentType");
            id.setAttribute(value, String.valueOf(getValue("EquipmentType")));
            id.setAttribute(dataType, getAttributeType("EquipmentType").toString());

			YFCElement attributes = eAuditDetail.createChild("Attributes");

			for (int i = 0; i < sAuditedAttr.length; i++) {

				String sAttr = sAuditedAttr[i];
				// Only names that are also in the full audit set are written; a changed attribute
				// outside that set is dropped silently rather than emitted without metadata.
				if (cFullAuditedAttr.contains(sAttr)) {
					YFCElement attribute = attributes.createChild("Attribute");
					// The old value is read from the same "AuditCheckpoint" checkpoint used to
					// find the changed attributes, so the two calls must keep the same checkpoint
					// name.
					Object sOldVal = getOldValue("AuditCheckpoint", sAttr);					

					// A missing old value leaves OldValue off entirely, while NewValue goes
					// through String.valueOf and is written as the text "null" when the value is
					// null.
					if (null != sOldVal)
						attribute.setAttribute("OldValue", String
								.valueOf(sOldVal));
					attribute.setAttribute("NewValue", String.valueOf(getValue(sAttr)));
					if (!YFCCommon.isVoid(sModificationType))
						attribute.setAttribute("ModificationType", sModificationType);
					attribute.setAttribute("DataType", getAttributeType(sAttr).toString());
					// Extension attributes are listed with their "Extn" prefix; the name is cut
					// after that prefix and flagged as Extended, so "ExtnFoo" becomes Name "Foo"
					// with Extended "Y".
					if(sAttr.startsWith("Extn")) {
			            sAttr = sAttr.substring(5);
			            attribute.setAttribute("Extended", "Y");
			        }
					// Name is set last because sAttr may have been shortened above, while the
					// value and data type lookups needed the full prefixed name.
					attribute.setAttribute("Name", sAttr);
				}
			}
			return eAuditDetail;
		}
		return eAuditDetail;
	}

	@Override
    public Set getChangedAttributesForAudit(String sCheckPointId) {
		return getChangedAttributes(sCheckPointId);
		// Overide this method to handle custom logic for audit and filter required attributes
		// The String array should have the names of Attributes which need to be audited
	}

	@Override
	public boolean getAuditForHangoffTables(YFCElement retVal, String sElementName, boolean bAuditAllAttr) {
		String elementName = sElementName;
		if (YFCCommon.isVoid(elementName)) {
			elementName = "AuditDetail";
		}
		// The flag is never set in this method, so the CustomAuditDetails element is created but
		// never appended and the method always returns false.
		boolean bAuditGenearated = false;
		YFCDocument doc = retVal.getOwnerDocument();
		YFCElement el = doc.createElement("CustomAuditDetails");
		if (bAuditGenearated) {
			retVal.appendChild(el);
		}
		return bAuditGenearated;
	}

	@Override
	public boolean isAudited() {
		return true;
	}

	@Override
	public String[] getAuditReferences() {
		// No audit references are returned, so audits of this entity point to no other records.
		return new String [] {};
	}

	@Override
	public void purge(YFCDocument doc, YFCElement retVal) {
		// The BEFORE_PURGE extensions run before the purge XML is built and the row is purged, and
		// AFTER_PURGE runs only after the purge element is appended to retVal.
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.BEFORE_PURGE", this);
		YFCElement template = doc.createElement("ProductivityType");
		// The purge XML is taken from this object before the home purge call, so it records the
		// record as it stood before removal.
		YFCElement ePurge = getXML(doc, template, "Purge");
	    ePurge.setAttribute("TableName", getTableCode());
		YFS_Productivity_TypeDBHome.getInstance().purge(getDBContext(), this);
		retVal.appendChild(ePurge);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.AFTER_PURGE", this);
	}

	@Override
	public void restore() {
	    // No hangoff object exists.
	}
	
	@Override
	public boolean hasAnyHangoffChanged() {
		// Always false, matching restore having no hangoff objects to reload.
		return false;
	}

	@Override
	public boolean isHistory() {
		return false;
	}

	@Override
	protected void loadRest() {
		YFS_Productivity_TypeDBHome.getInstance().loadRest(this);
	}

	/**
	 * Most fields are interned only when their length is at most internThreshold, so long values
	 * keep their own copies.
	 */
	public void internStrings() {

		if (this.productivity_Type_Key != null && this.productivity_Type_Key.length() <= internThreshold)
			this.productivity_Type_Key = this.productivity_Type_Key.intern();
		if (this.organization_Code != null && this.organization_Code.length() <= internThreshold)
			this.organization_Code = this.organization_Code.intern();
		if (this.productivity_Type != null && this.productivity_Type.length() <= internThreshold)
			this.productivity_Type = this.productivity_Type.intern();
		if (this.description != null && this.description.length() <= internThreshold)
			this.description = this.description.intern();
		if (this.capture_Trip_Level_Metrics != null && this.capture_Trip_Level_Metrics.length() <= internThreshold)
			this.capture_Trip_Level_Metrics = this.capture_Trip_Level_Metrics.intern();
		if (this.equipment_Type != null && this.equipment_Type.length() <= internThreshold)
			this.equipment_Type = this.equipment_Type.intern();
		// The create/modify user and program ids are interned regardless of length.
		if (this.createuserid != null)
			this.createuserid = this.createuserid.intern();
		if (this.modifyuserid != null)
			this.modifyuserid = this.modifyuserid.intern();
		if (this.createprogid != null)
			this.createprogid = this.createprogid.intern();
		if (this.modifyprogid != null)
			this.modifyprogid = this.modifyprogid.intern();
		if (this.is_Allowed_Mins_Per_Source_Locn_Appl != null && this.is_Allowed_Mins_Per_Source_Locn_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Source_Locn_Appl = this.is_Allowed_Mins_Per_Source_Locn_Appl.intern();
		if (this.is_Allowed_Mins_Per_Unit_Weight_Appl != null && this.is_Allowed_Mins_Per_Unit_Weight_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Unit_Weight_Appl = this.is_Allowed_Mins_Per_Unit_Weight_Appl.intern();
		if (this.is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl != null && this.is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl = this.is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl.intern();
		if (this.is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl != null && this.is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl = this.is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl.intern();
		if (this.is_Allowed_Mins_Per_Target_Locn_Appl != null && this.is_Allowed_Mins_Per_Target_Locn_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Target_Locn_Appl = this.is_Allowed_Mins_Per_Target_Locn_Appl.intern();
		if (this.is_Allowed_Mins_Per_Source_Level_Appl != null && this.is_Allowed_Mins_Per_Source_Level_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Source_Level_Appl = this.is_Allowed_Mins_Per_Source_Level_Appl.intern();
		if (this.is_Allowed_Mins_Per_Target_Level_Appl != null && this.is_Allowed_Mins_Per_Target_Level_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Target_Level_Appl = this.is_Allowed_Mins_Per_Target_Level_Appl.intern();
		if (this.is_Allowed_Mins_Per_Task_Appl != null && this.is_Allowed_Mins_Per_Task_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Task_Appl = this.is_Allowed_Mins_Per_Task_Appl.intern();
		if (this.is_Allowed_Mins_Per_Case_Appl != null && this.is_Allowed_Mins_Per_Case_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Case_Appl = this.is_Allowed_Mins_Per_Case_Appl.intern();
		if (this.is_Allowed_Mins_Per_Pallet_Appl != null && this.is_Allowed_Mins_Per_Pallet_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Pallet_Appl = this.is_Allowed_Mins_Per_Pallet_Appl.intern();
		if (this.is_Allowed_Mins_Per_Unit_Appl != null && this.is_Allowed_Mins_Per_Unit_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Unit_Appl = this.is_Allowed_Mins_Per_Unit_Appl.intern();
		if (this.is_Allowed_Mins_Per_Source_Aisle_Appl != null && this.is_Allowed_Mins_Per_Source_Aisle_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Source_Aisle_Appl = this.is_Allowed_Mins_Per_Source_Aisle_Appl.intern();
		if (this.is_Allowed_Mins_Per_Target_Aisle_Appl != null && this.is_Allowed_Mins_Per_Target_Aisle_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Target_Aisle_Appl = this.is_Allowed_Mins_Per_Target_Aisle_Appl.intern();
		if (this.is_Allowed_Mins_Per_Item_Appl != null && this.is_Allowed_Mins_Per_Item_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Item_Appl = this.is_Allowed_Mins_Per_Item_Appl.intern();
		if (this.is_Allowed_Mins_Constant_Appl != null && this.is_Allowed_Mins_Constant_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Constant_Appl = this.is_Allowed_Mins_Constant_Appl.intern();
		if (this.is_Planned_Per_Task_Appl != null && this.is_Planned_Per_Task_Appl.length() <= internThreshold)
			this.is_Planned_Per_Task_Appl = this.is_Planned_Per_Task_Appl.intern();
		if (this.is_Planned_Per_Batch_Appl != null && this.is_Planned_Per_Batch_Appl.length() <= internThreshold)
			this.is_Planned_Per_Batch_Appl = this.is_Planned_Per_Batch_Appl.intern();
		if (this.is_Planned_Per_Item_Appl != null && this.is_Planned_Per_Item_Appl.length() <= internThreshold)
			this.is_Planned_Per_Item_Appl = this.is_Planned_Per_Item_Appl.intern();
		if (this.is_Planned_Per_Unit_Appl != null && this.is_Planned_Per_Unit_Appl.length() <= internThreshold)
			this.is_Planned_Per_Unit_Appl = this.is_Planned_Per_Unit_Appl.intern();
		if (this.is_Planned_Per_Case_Appl != null && this.is_Planned_Per_Case_Appl.length() <= internThreshold)
			this.is_Planned_Per_Case_Appl = this.is_Planned_Per_Case_Appl.intern();
		if (this.is_Planned_Per_Pallet_Appl != null && this.is_Planned_Per_Pallet_Appl.length() <= internThreshold)
			this.is_Planned_Per_Pallet_Appl = this.is_Planned_Per_Pallet_Appl.intern();
		if (this.is_Planned_Per_Unit_Wt_Appl != null && this.is_Planned_Per_Unit_Wt_Appl.length() <= internThreshold)
			this.is_Planned_Per_Unit_Wt_Appl = this.is_Planned_Per_Unit_Wt_Appl.intern();
	}

	@Override
	public void addToBatch(YFCDBContext ctx) throws YFCDBException {
		YFS_Productivity_TypeDBHome.getInstance().addToBatch(ctx, this);
	}

	@Override
	public void executeBatch(YFCDBContext ctx) throws YFCDBException {
		YFS_Productivity_TypeDBHome.getInstance().executeBatch(ctx, this);
	}

	@Override
	public int getObjectSize() {
		int size = 0;
		// Fixed estimate of this object's memory footprint
		size = size + 877;
		return size;
	}
}
