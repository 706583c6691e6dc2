package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Task;
import com.pelmevel.shared.dbi.YFS_Task;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;
import java.util.BitSet;
import java.util.Set;

public class YFS_TaskBase extends YFCEntity implements Cloneable, IYFS_Task, IObjectSize
{
// Misc Object Vars
    BitSet loadedFlags = new BitSet(106);
    BitSet flags       = new BitSet(106);

// Columns
    protected String task_Key = null;
    protected String task_Id = null;
    protected String organization_Code = null;
    protected String task_Type = null;
    protected String enterprise_Key = null;
    protected String parent_Task_Id = null;
    protected String is_Parent = null;
    protected String predecessor_Task_Id = null;
    protected String consolidated_Task_Id = null;
    protected String is_Summary_Task = null;
    protected String source_Location_Id = null;
    protected String source_Zone_Id = null;
    protected long source_Aisle = 0;
    protected String target_Location_Id = null;
    protected String target_Zone_Id = null;
    protected long target_Aisle = 0;
    protected long source_Sort_Sequence = 0;
    protected long target_Sort_Sequence = 0;
    protected long task_Priority = 0;
    protected YTimestamp finish_No_Later_Than = null;
    protected YTimestamp start_No_Earlier_Than = null;
    protected String assigned_To_User_Id = null;
    protected String manually_Assigned_User_Id = null;
    protected String item_Id = null;
    protected String product_Class = null;
    protected String unit_Of_Measure = null;
    protected String item_Classification1 = null;
    protected String item_Classification2 = null;
    protected String item_Classification3 = null;
    protected String source_LPN_No = null;
    protected String source_LPN_Type = null;
    protected String target_LPN_No = null;
    protected String suggested_LPN_No = null;
    protected String target_LPN_Type = null;
    protected String tag_Number = null;
    protected String serial_No = null;
    protected String segment_Type = null;
    protected String segment = null;
    protected String inventory_Status = null;
    protected double quantity = 0;
    protected double over_Picked_Quantity = 0;
    protected String receipt_Header_Key = null;
    protected YDate ship_By_Date = null;
    protected String task_Status = null;
    protected long fifo_No = 0;
    protected String country_Of_Origin = null;
    protected String equipment_Id = null;
    protected String equipment_Location_Id = null;
    protected String exception_Hold = null;
    protected String hold_Reason_Code = null;
    protected String hold_Reason_Text = null;
    protected String dependency_Hold = null;
    protected String batch_Hold = null;
    protected String order_No = null;
    protected String receipt_No = null;
    protected String document_Type = null;
    protected long release_No = 0;
    protected long prime_Line_No = 0;
    protected long sub_Line_No = 0;
    protected String order_Header_Key = null;
    protected String order_Line_Key = null;
    protected String order_Release_Key = null;
    protected String wave_No = null;
    protected String shipment_No = null;
    protected String container_No = null;
    protected String shipment_Line_Key = null;
    protected String shipment_Container_Key = null;
    protected String shipment_Key = null;
    protected String batch_No = null;
    protected String batch_Key = null;
    protected String scac = null;
    protected String load_No = null;
    protected String bol_No = null;
    protected String trailer_No = null;
    protected String manifest_No = null;
    protected String move_Request_Key = null;
    protected String move_Request_No = null;
    protected String move_Request_Line_Key = null;
    protected String count_Request_Key = null;
    protected String count_Program_Name = null;
    protected String count_Request_No = null;
    protected String work_Order_No = null;
    protected String work_Order_Key = null;
    protected String node_Key = null;
    protected String reason_Code = null;
    protected String reason_Text = null;
    protected String productivity_Key = null;
    protected String is_Consolidated_Task = null;
    protected YTimestamp start_Time_Stamp = null;
    protected YTimestamp end_Time_Stamp = null;
    protected long reference_Sort_Sequence = 0;
    protected String held_For_Inventory_Shortage = null;
    protected String held_For_Capacity_Constraints = null;
    protected String inventory_Org_To_Transfer = null;
    protected String root_Task_Id = null;
    protected String assignment_No = null;
    protected String assign_Status = null;
    protected long lockid = 0;
    protected YTimestamp createts = null;
    protected YTimestamp modifyts = null;
    protected String createuserid = null;
    protected String modifyuserid = null;
    protected String createprogid = null;
    protected String modifyprogid = null;
    protected String action = null;
    protected String internal_App = null;


    /**
     * Gives the copy its own flag sets and its own date and timestamp objects, so setting a flag
     * or mutating a date on either object leaves the other untouched. Strings and primitives are
     * shared as they stand. Any new mutable column added to this class needs the same
     * clone-or-null handling here, or the two objects will share it.
     */
    private final void cloneFields(YFS_TaskBase obj)
    {
        obj.flags = (BitSet)flags.clone();
        obj.loadedFlags = (BitSet)loadedFlags.clone();
        obj.task_Key = task_Key ;
        obj.task_Id = task_Id ;
        obj.organization_Code = organization_Code ;
        obj.task_Type = task_Type ;
        obj.enterprise_Key = enterprise_Key ;
        obj.parent_Task_Id = parent_Task_Id ;
        obj.is_Parent = is_Parent ;
        obj.predecessor_Task_Id = predecessor_Task_Id ;
        obj.consolidated_Task_Id = consolidated_Task_Id ;
        obj.is_Summary_Task = is_Summary_Task ;
        obj.source_Location_Id = source_Location_Id ;
        obj.source_Zone_Id = source_Zone_Id ;
        obj.source_Aisle = source_Aisle ;
        obj.target_Location_Id = target_Location_Id ;
        obj.target_Zone_Id = target_Zone_Id ;
        obj.target_Aisle = target_Aisle ;
        obj.source_Sort_Sequence = source_Sort_Sequence ;
        obj.target_Sort_Sequence = target_Sort_Sequence ;
        obj.task_Priority = task_Priority ;
        obj.finish_No_Later_Than = (finish_No_Later_Than==null?null:(YTimestamp)finish_No_Later_Than.clone()) ;
        obj.start_No_Earlier_Than = (start_No_Earlier_Than==null?null:(YTimestamp)start_No_Earlier_Than.clone()) ;
        obj.assigned_To_User_Id = assigned_To_User_Id ;
        obj.manually_Assigned_User_Id = manually_Assigned_User_Id ;
        obj.item_Id = item_Id ;
        obj.product_Class = product_Class ;
        obj.unit_Of_Measure = unit_Of_Measure ;
        obj.item_Classification1 = item_Classification1 ;
        obj.item_Classification2 = item_Classification2 ;
        obj.item_Classification3 = item_Classification3 ;
        obj.source_LPN_No = source_LPN_No ;
        obj.source_LPN_Type = source_LPN_Type ;
        obj.target_LPN_No = target_LPN_No ;
        obj.suggested_LPN_No = suggested_LPN_No ;
        obj.target_LPN_Type = target_LPN_Type ;
        obj.tag_Number = tag_Number ;
        obj.serial_No = serial_No ;
        obj.segment_Type = segment_Type ;
        obj.segment = segment ;
        obj.inventory_Status = inventory_Status ;
        obj.quantity = quantity ;
        obj.over_Picked_Quantity = over_Picked_Quantity ;
        obj.receipt_Header_Key = receipt_Header_Key ;
        obj.ship_By_Date = (ship_By_Date==null?null:(YDate)ship_By_Date.clone()) ;
        obj.task_Status = task_Status ;
        obj.fifo_No = fifo_No ;
        obj.country_Of_Origin = country_Of_Origin ;
        obj.equipment_Id = equipment_Id ;
        obj.equipment_Location_Id = equipment_Location_Id ;
        obj.exception_Hold = exception_Hold ;
        obj.hold_Reason_Code = hold_Reason_Code ;
        obj.hold_Reason_Text = hold_Reason_Text ;
        obj.dependency_Hold = dependency_Hold ;
        obj.batch_Hold = batch_Hold ;
        obj.order_No = order_No ;
        obj.receipt_No = receipt_No ;
        obj.document_Type = document_Type ;
        obj.release_No = release_No ;
        obj.prime_Line_No = prime_Line_No ;
        obj.sub_Line_No = sub_Line_No ;
        obj.order_Header_Key = order_Header_Key ;
        obj.order_Line_Key = order_Line_Key ;
        obj.order_Release_Key = order_Release_Key ;
        obj.wave_No = wave_No ;
        obj.shipment_No = shipment_No ;
        obj.container_No = container_No ;
        obj.shipment_Line_Key = shipment_Line_Key ;
        obj.shipment_Container_Key = shipment_Container_Key ;
        obj.shipment_Key = shipment_Key ;
        obj.batch_No = batch_No ;
        obj.batch_Key = batch_Key ;
        obj.scac = scac ;
        obj.load_No = load_No ;
        obj.bol_No = bol_No ;
        obj.trailer_No = trailer_No ;
        obj.manifest_No = manifest_No ;
        obj.move_Request_Key = move_Request_Key ;
        obj.move_Request_No = move_Request_No ;
        obj.move_Request_Line_Key = move_Request_Line_Key ;
        obj.count_Request_Key = count_Request_Key ;
        obj.count_Program_Name = count_Program_Name ;
        obj.count_Request_No = count_Request_No ;
        obj.work_Order_No = work_Order_No ;
        obj.work_Order_Key = work_Order_Key ;
        obj.node_Key = node_Key ;
        obj.reason_Code = reason_Code ;
        obj.reason_Text = reason_Text ;
        obj.productivity_Key = productivity_Key ;
        obj.is_Consolidated_Task = is_Consolidated_Task ;
        obj.start_Time_Stamp = (start_Time_Stamp==null?null:(YTimestamp)start_Time_Stamp.clone()) ;
        obj.end_Time_Stamp = (end_Time_Stamp==null?null:(YTimestamp)end_Time_Stamp.clone()) ;
        obj.reference_Sort_Sequence = reference_Sort_Sequence ;
        obj.held_For_Inventory_Shortage = held_For_Inventory_Shortage ;
        obj.held_For_Capacity_Constraints = held_For_Capacity_Constraints ;
        obj.inventory_Org_To_Transfer = inventory_Org_To_Transfer ;
        obj.root_Task_Id = root_Task_Id ;
        obj.assignment_No = assignment_No ;
        obj.assign_Status = assign_Status ;
        obj.lockid = lockid ;
        obj.createts = (createts==null?null:(YTimestamp)createts.clone()) ;
        obj.modifyts = (modifyts==null?null:(YTimestamp)modifyts.clone()) ;
        obj.createuserid = createuserid ;
        obj.modifyuserid = modifyuserid ;
        obj.createprogid = createprogid ;
        obj.modifyprogid = modifyprogid ;
        obj.action = action ;
        obj.internal_App = internal_App ;
    }

    /**
     * The AFTER hooks run only if the DB update returns normally. If it throws, the BEFORE hooks
     * have already run but the AFTER hooks never fire.
     */
    public void update()
    {
        // Extensions registered under these keys see the object before and after the write, and
        // may change it before the update.
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.BEFORE_UPDATE", this);
        YFS_TaskDBHome.getInstance().update(getDBContext(),this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.AFTER_UPDATE", this);
    }

    public void updateRecursive()
    {

        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.BEFORE_UPDATE_RECURSIVE",this );
        YFS_TaskDBHome.getInstance().updateRecursive(getDBContext(),this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.AFTER_UPDATE_RECURSIVE", this);
    }

    /**
     * Goes straight to the DB home with no extension hooks at all, unlike update().
     */
    public void updateNoCheck()
    {
        YFS_TaskDBHome.getInstance().updateNoCheck(getDBContext(),this);
    }


    public void insert()
    {
        // Plain insert does not run the data security extensions that insertNoKeyGen runs.
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.BEFORE_INSERT", this);
        YFS_TaskDBHome.getInstance().insert(getDBContext(),this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.AFTER_INSERT", this);
}

    public void insertNoKeyGen()
    {
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.BEFORE_INSERT_NO_KEY_GEN", this);
        // Only this insert path runs the data security extensions. They run after the BEFORE
        // hooks, so those hooks can still change the object before the security check sees it.
        // Plain insert() skips this step.
        invokeDataSecurityExtensions(getDBContext(), "beforeInsert");
        YFS_TaskDBHome.getInstance().insertNoKeyGen(getDBContext(),this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.AFTER_INSERT_NO_KEY_GEN", this);
    }

    public void deleteRecursive()
    {
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.BEFORE_DELETE_RECURSIVE", this);
        // Validation runs after the BEFORE_DELETE_RECURSIVE hooks and before any rows are removed.
        // delete() and deleteNoCheck() never call it.
        validateDelete();
        YFS_TaskDBHome.getInstance().deleteRecursive(getDBContext(),this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.AFTER_DELETE_RECURSIVE", this);
    }

    /**
     * Skips both the extension hooks and validateDelete.
     */
    public void deleteNoCheck()
    {
        YFS_TaskDBHome.getInstance().deleteNoCheck(getDBContext(),this);
    }

    public void delete()
    {
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.BEFORE_DELETE", this);
        YFS_TaskDBHome.getInstance().delete(getDBContext(),this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.AFTER_DELETE", this);
    }


    /**
     * This does no checks of its own. Any rejection must come from a registered extension, for
     * example by throwing YFCDBException.
     */
    public void validateDelete() throws YFCDBException
    {
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.BEFORE_VALIDATE_DELETE", this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.AFTER_VALIDATE_DELETE", this);
    }


    //END OF WRITE METHODS

    /**
     * Returns the XML to be audited for the operation performed on the entity.
     * @param doc Document in which the audit element is created.
     * @param sElementName AuditDetail/custom. Default if not specified.
     * @param sModificationType Operation performed on entity.
     * @param bAuditAllAttr flag specifies whether to audit all audited attributes or only changed ones.
     * @return the audit detail element
     */

    public YFCElement getMyAudit(YFCDocument doc, String sElementName, String sModificationType, boolean bAuditAllAttr)
    {
        String name = "Name";
        String dataType = "DataType";
        String value = "Value";
        String elementName = sElementName;
        String[] sAuditedAttr = null;
        Set cFullAuditedAttr = getAuditXMLAttributeNames();

        if(bAuditAllAttr == true)
        {
            Set cAuditedAttr = cFullAuditedAttr;
            sAuditedAttr = new String[cAuditedAttr.size()];
            cAuditedAttr.toArray(sAuditedAttr);
        }
        else
        {
            // When only changed attributes are audited, the list is whatever changed since the
            // "AuditCheckpoint" checkpoint. It can include names that are not audited, which the
            // contains check below filters out.
            Set cAuditedAttr = getChangedAttributesForAudit("AuditCheckpoint");
            sAuditedAttr = new String[cAuditedAttr.size()];
            cAuditedAttr.toArray(sAuditedAttr);
        }

        // A null or void element name falls back to "AuditDetail".
        if(YFCCommon.isVoid(elementName))
            elementName = "AuditDetail";

        YFCElement eAuditDetail = doc.createElement(elementName);

        //audit type Task
        eAuditDetail.setAttribute("AuditType", "Task");

        // With nothing to audit, the element is returned carrying only AuditType, with no IDs or
        // Attributes children.
        if(sAuditedAttr == null || sAuditedAttr.length == 0)
            return eAuditDetail;

        //Added IDs
        YFCElement ids = eAuditDetail.createChild("IDs");
        YFCElement id = null;

        //task id
        id = ids.createChild("ID");
        id.setAttribute(name, "TaskId");
        id.setAttribute(value, getValue("TaskId") + "");
        id.setAttribute(dataType, getAttributeType("TaskId").toString());

        YFCElement attributes = eAuditDetail.createChild("Attributes");
        String sAttr = null;
        Object sOldVal = null;

        for(int i = 0; i < sAuditedAttr.length; i++)
        {
            sAttr = sAuditedAttr[i];
            if(cFullAuditedAttr.contains(sAttr))
            {
                YFCElement attribute = attributes.createChild("Attribute");

                // OldValue is omitted when no old value is recorded for the checkpoint. NewValue
                // is always written.
                sOldVal = getOldValue("AuditCheckpoint", sAttr);
                if(sOldVal != null)
                    attribute.setAttribute("OldValue", sOldVal + "");

                attribute.setAttribute("NewValue", getValue(sAttr) + "");

                if(!YFCCommon.isVoid(sModificationType))
                    attribute.setAttribute("ModificationType", sModificationType);

                 attribute.setAttribute("DataType", getAttributeType(sAttr).toString());

                // This must stay after the getOldValue, getValue and getAttributeType calls, which
                // need the full attribute name. Only the Name written to the XML is shortened, by
                // dropping the first five characters, and the attribute is marked Extended.
                if(sAttr.startsWith("Extn"))
                {
                    sAttr = sAttr.substring(5);
                    attribute.setAttribute("Extended", "Y");
                }

                attribute.setAttribute("Name", sAttr);
            }
        }
        return eAuditDetail;

    }

    /**
     * Separate from getChangedAttributes so that audit selection can be overridden without
     * changing change tracking.
     */
    public Set getChangedAttributesForAudit(String sCheckPointId)
    {
        return getChangedAttributes(sCheckPointId);
    }

    /**
     * Appends the audit XML of the hang-off tables to retVal.
     * @param retVal element to which the custom audit details are appended.
     * @param sElementName AuditDetail/custom. Default if not specified.
     * @param bAuditAllAttr flag specifies whether to audit all attributes or only changed ones.
     * @return whether any audit XML was generated
     */

    public boolean getAuditForHangoffTables(YFCElement retVal, String sElementName, boolean bAuditAllAttr)
    {
        String elementName = sElementName;

        boolean bAuditGenearated = false;

        //no hang-off tables are audited, so nothing is appended
        YFCDocument doc = retVal.getOwnerDocument();
        YFCElement el = doc.createElement("CustomAuditDetails");
        if(YFCCommon.isVoid(elementName))
            elementName = "AuditDetail";

        // bAuditGenearated is never set to true, so this always returns false and retVal is left
        // unchanged.
        if(bAuditGenearated)
            retVal.appendChild(el);

        return bAuditGenearated;
    }

    /**
     * Reports this entity as not audited. getMyAudit still builds XML when it is called directly.
     */
    public boolean isAudited()
    {
        return false;
    }

    public String[] getAuditReferences()
    {
        String[] arr = {};
        return arr;
    }

    /**
     * Order matters here. The history copy is inserted first, so if that insert throws, the live
     * row is never purged. The Purge XML is built before the DB purge, so it carries the row's
     * values as they were before removal.
     */
    public void purge(YFCDocument doc, YFCElement retVal)
    {
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.BEFORE_PURGE", this);
        // In this class isHistory always returns false, so a purge always writes a history copy.
        // insertNoKeyGen keeps the existing key instead of generating one, and modifyts is set to
        // the database date rather than the JVM clock.
        if(!isHistory())
        {
            YFS_Task historyObj = newInstance(getDBContext(), true);
            historyObj.copyFrom(this);
            historyObj.setModifyts(YTimestamp.newTimestamp(getDBContext().getDBDate().getTime()));
            historyObj.insertNoKeyGen();
        }

        YFCElement purge = null;
        YFCElement template = doc.createElement("Task");
        purge = getXML(doc, template, "Purge");
        // The table code lets a caller of the returned XML tell which table each purged record
        // came from.
        purge.setAttribute("TableName", getTableCode());
        YFS_TaskDBHome.getInstance().purge(getDBContext(), this);
        retVal.appendChild(purge);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.AFTER_PURGE", this);
    }

    public void restore()
    {
        // With isHistory returning false in this class, restore returns here at once. The rest
        // only runs for an object whose isHistory returns true. It copies the object back into the
        // live table under the same key with a fresh modifyts, then deletes the history row.
        if(!isHistory())
            return;
        YFS_Task obj = newInstance(getDBContext(), false);
        obj.copyFrom(this);
        obj.setModifyts(YTimestamp.newTimestamp(getDBContext().getDBDate().getTime()));
        obj.insertNoKeyGen();
        // The history row is removed only after the live insert returns, so a failed insert leaves
        // the history row in place.
        YFS_Task_HDBHome.getInstance().delete(getDBContext(), this, false);
        restoreCustomTables();
    }

    private void restoreCustomTables()
    {

    }

    public boolean hasAnyHangoffChanged()
    {
        return false;
    }

    public boolean isHistory()
    {
        return false;
    }

    /**
     * Loading of the remaining columns is left entirely to the DB home.
     */
    protected void loadRest()
    {
        YFS_TaskDBHome.getInstance().loadRest(this);
    }

}
