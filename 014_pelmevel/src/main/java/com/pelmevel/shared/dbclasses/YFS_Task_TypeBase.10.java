package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Task_Type;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;
import java.util.Set;

public class YFS_Task_TypeBase extends YFCEntity implements Cloneable, IYFS_Task_Type, IObjectSize {

    protected String task_Type_Key = null;

    protected String organization_Code = null;

    protected String task_Type = null;

    protected String activity_Group_Id = null;

    protected String activity_Code = null;

    protected String task_Type_Name = null;

    protected String exec_Tasks_Thru_Dropoff = null;

    protected String allow_Over_Picking = null;

    protected String is_Ad_Hoc_Move = null;

    protected String allow_Multiple_Users = null;

    protected String source_Task_Suggestion = null;

    protected String source_Task_Order_By = null;

    protected String target_Task_Suggestion = null;

    protected String target_Task_Order_By = null;

    protected String batch_Required = null;

    protected String hold_Task_On_Creation = null;

    protected String batch_Rule_Key = null;

    /**
     * hold_Task_On_Creation is stored as a String like every other column field, so flag columns
     * are compared as text rather than as booleans.
     */
    protected String primary_Task_Reference = null;

    protected String standard_Rate_Uom = null;

    protected String is_Granularity_Variance = null;

    protected String pick_Into_Outbound_Container = null;

    protected String pick_Into_Inventory_Container = null;

    protected String containerization_Scheme = null;

    protected String pick_Strategy = null;

    protected String voice_Work_Flow_Id = null;

    protected String createuserid = null;

    protected String modifyuserid = null;

    protected String createprogid = null;

    protected String modifyprogid = null;

    protected String node_Key = null;

    protected String productivity_Type = null;

    protected String pick_To_Target_Zone = null;

    protected String execution_Device = null;

    protected String pack_While_Pick = null;

    protected String apply_Identification_Label = null;

    protected String pick_Into_Container = null;

    protected String out_Staging_Task_Type = null;

    protected String in_Staging_Task_Type = null;

    protected String suppress_Warn_On_Locn_Override = null;

    protected String primary_Equipment_Type = null;

    protected String resource_Id_Override = null;

    protected String perf_Task_Using_Equip_Type = null;

    protected String display_Each_Sku = null;

    public void deleteRecursive() {

        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.BEFORE_DELETE_RECURSIVE", this);
        // Validation runs after the BEFORE_DELETE_RECURSIVE hooks, so a hook that changes child or
        // constraint rows changes what the check sees. Validation throws before any rows are
        // removed when the check fails.
        validateDelete();
        YFS_Task_TypeDBHome.getInstance().deleteRecursive(getDBContext(), this);
        // AFTER_DELETE_RECURSIVE hooks run only if the delete returned without throwing.
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.AFTER_DELETE_RECURSIVE", this);

    }

    public void deleteNoCheck() {
        // No extension hooks and no validateDelete run here, unlike delete and deleteRecursive.
        YFS_Task_TypeDBHome.getInstance().deleteNoCheck(getDBContext(), this);
    }

    public void delete() {
        // Unlike deleteRecursive, this path never calls validateDelete, so user task types and
        // transaction constraints are not checked here.
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.BEFORE_DELETE", this);
        YFS_Task_TypeDBHome.getInstance().delete(getDBContext(), this);
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.AFTER_DELETE", this);
    }

    /**
     * Refuses deletion while other rows still point at this task type. Hook order is
     * BEFORE_VALIDATE_DELETE, then child check, then constraint check, then AFTER_VALIDATE_DELETE;
     * the AFTER hook is skipped when either check throws.
     */
    public void validateDelete() throws YFCDBException {
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.BEFORE_VALIDATE_DELETE", this);
        
        final int intZERO = 0;
        // Begin hierarchy check
        if ((getUser_Task_TypeList().size() > intZERO) && isValidateDeleteCascade()) {
            YFCException ex = new YFCException("YDB100146");
            ex.setAttribute("Table Name", "YFS_TASK_TYPE");
            ex.setAttribute("Primary Key", getKey().toString());
            throw ex;
        }

        //End hierarchy check

        //Begin constraints check
        StringBuffer sbuf = new StringBuffer();

        sbuf = new StringBuffer();
        sbuf.append(" WHERE (");
        sbuf.append("YFS_USER_TRAN_CONSTRAINTS.TASK_TYPE = ");
        sbuf.append('\'');
        // Values are passed through fixDBString before being placed inside the quotes, because
        // they are spliced into the WHERE text rather than bound as parameters.
        sbuf.append(YFCEntityDBHome.fixDBString(this.getTask_Type()));
        sbuf.append('\'');
        sbuf.append("  AND  ");
        sbuf.append("YFS_USER_TRAN_CONSTRAINTS.ORGANIZATION_CODE = ");
        sbuf.append('\'');
        sbuf.append(YFCEntityDBHome.fixDBString(this.getOrganization_Code()));
        sbuf.append('\'');
        sbuf.append(')');
        // A constraint row matches on both task type and organization code, so the same task type
        // under another organization does not block the delete.
        if ((com.pelmevel.shared.dbclasses.YFS_User_Tran_ConstraintsDBHome.getInstance().countWithWhere(getDBContext(), sbuf.toString())) > intZERO) {
            YFCException ex = new YFCException("YDB100150");
            ex.setAttribute("Table Name", "YFS_TASK_TYPE");
            ex.setAttribute("Primary Key", getKey().toString());
            throw ex;
        }

        //End constraints check 
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.AFTER_VALIDATE_DELETE", this);
    }

    /**
     * Builds an audit element of type TaskType. With bAuditAllAttr every audited attribute is
     * written; otherwise only attributes changed since the AuditCheckpoint checkpoint are written.
     * If that set is empty, the element is returned with no IDs or Attributes children.
     */
    public YFCElement getMyAudit(YFCDocument doc, String sElementName, String sModificationType, boolean bAuditAllAttr) {
        final String name = "Name", dataType = "DataType", value = "Value";
        String[] sAuditedAttr = null;
        Set cFullAuditedAttr = getAuditXMLAttributeNames();
        if (bAuditAllAttr) {
            Set cAuditedAttr = cFullAuditedAttr;
            sAuditedAttr = new String[cAuditedAttr.size()];
            cAuditedAttr.toArray(sAuditedAttr);
        } else {
            Set cAuditedAttr = getChangedAttributesForAudit("AuditCheckpoint");
            sAuditedAttr = new String[cAuditedAttr.size()];
            cAuditedAttr.toArray(sAuditedAttr);
        }
        // A null or void element name falls back to AuditDetail.
        if (com.pelmevel.yfc.util.YFCCommon.isVoid(sElementName))
            sElementName = "AuditDetail";
        YFCElement eAuditDetail = doc.createElement(sElementName);
        eAuditDetail.setAttribute("AuditType", "TaskType");
        if (sAuditedAttr == null || sAuditedAttr.length == 0)
            return eAuditDetail;
        // The IDs block always holds OrganizationCode and TaskType, the pair used as the lookup
        // key in validateDelete.
        YFCElement ids = eAuditDetail.createChild("IDs");
        YFCElement id = null;
        id = ids.createChild("ID");
        id.setAttribute(name, "OrganizationCode");
        id.setAttribute(value, String.valueOf(getValue("OrganizationCode")));
        id.setAttribute(dataType, getAttributeType("OrganizationCode").toString());
        id = ids.createChild("ID");
        id.setAttribute(name, "TaskType");
        id.setAttribute(value, String.valueOf(getValue("TaskType")));
        id.setAttribute(dataType, getAttributeType("TaskType").toString());
        YFCElement attributes = eAuditDetail.createChild("Attributes");
        for (int i = 0; i < sAuditedAttr.length; i++) {
            String sAttr = sAuditedAttr[i];
            // Changed attributes that are not in the full audited set are skipped, so only audited
            // columns reach the output.
            if (cFullAuditedAttr.contains(sAttr)) {
                YFCElement attribute = attributes.createChild("Attribute");
                Object sOldVal = getOldValue("AuditCheckpoint", sAttr);
                // OldValue is left off when there is no checkpoint value, while NewValue is always
                // written; a null new value becomes the text "null" through String.valueOf.
                if (sOldVal != null)
                    attribute.setAttribute("OldValue", String.valueOf(sOldVal));
                attribute.setAttribute("NewValue", String.valueOf(getValue(sAttr)));
                if (!com.pelmevel.yfc.util.YFCCommon.isVoid(sModificationType))
                    attribute.setAttribute("ModificationType", sModificationType);
                attribute.setAttribute("DataType", getAttributeType(sAttr).toString());
                // Extension attributes lose their first five characters and are marked Extended=Y.
                // For example, ExtnFoo becomes oo, because the prefix "Extn" is only four
                // characters long.
                if (sAttr.startsWith("Extn")) {
                    sAttr = sAttr.substring(5);
                    attribute.setAttribute("Extended", "Y");
                }
                attribute.setAttribute("Name", sAttr);
            }
        }
        return eAuditDetail;
    }

    public Set getChangedAttributesForAudit(String sCheckPointId) {
        return getChangedAttributes(sCheckPointId);
    }

    /**
     * bAuditGenearated is never set to true here, so el is never appended and this method always
     * returns false.
     */
    public boolean getAuditForHangoffTables(YFCElement retVal, String sElementName, boolean bAuditAllAttr) {
        boolean bAuditGenearated = false;
        YFCDocument doc = retVal.getOwnerDocument();
        YFCElement el = doc.createElement("CustomAuditDetails");
        if (com.pelmevel.yfc.util.YFCCommon.isVoid(sElementName))
            sElementName = "AuditDetail";
        if (bAuditGenearated)
            retVal.appendChild(el);
        return bAuditGenearated;
    }

    public boolean isAudited() {
        return true;
    }

    public String[] getAuditReferences() {
        return new String[0];
    }

    /**
     * The XML snapshot is taken before the row is purged, so the record still holds its values
     * when it is serialized. The snapshot is appended to retVal only after the purge call returns.
     */
    public void purge(YFCDocument doc, YFCElement retVal) {
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.BEFORE_PURGE", this);
        YFCElement template = doc.createElement("TaskType");
        YFCElement ePurge = getXML(doc, template, "Purge");
        ePurge.setAttribute("TableName", getTableCode());
        com.pelmevel.shared.dbclasses.YFS_Task_TypeDBHome.getInstance().purge(getDBContext(), this);
        retVal.appendChild(ePurge);
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.AFTER_PURGE", this);
    }

    public void restore() {

    }

    public boolean hasAnyHangoffChanged() {
        boolean bGeneratedAudit = false;
        return bGeneratedAudit;
    }

    public boolean isHistory() {
        return false;
    }

    protected void loadRest() {
         com.pelmevel.shared.dbclasses.YFS_Task_TypeDBHome.getInstance().loadRest(this);
    }

    public void internStrings() {

        // Only strings no longer than internThreshold are interned, which keeps long values out of
        // the intern pool.
        if (task_Type_Key != null && task_Type_Key.length() <= internThreshold)
            task_Type_Key = task_Type_Key.intern();

        if (organization_Code != null && organization_Code.length() <= internThreshold)
            organization_Code = organization_Code.intern();

        if (task_Type != null && task_Type.length() <= internThreshold)
            task_Type = task_Type.intern();

        if (activity_Group_Id != null && activity_Group_Id.length() <= internThreshold)
            activity_Group_Id = activity_Group_Id.intern();

        if (activity_Code != null && activity_Code.length() <= internThreshold)
            activity_Code = activity_Code.intern();

        if (task_Type_Name != null && task_Type_Name.length() <= internThreshold)
            task_Type_Name = task_Type_Name.intern();

        if (exec_Tasks_Thru_Dropoff != null && exec_Tasks_Thru_Dropoff.length() <= internThreshold)
            exec_Tasks_Thru_Dropoff = exec_Tasks_Thru_Dropoff.intern();

        if (allow_Over_Picking != null && allow_Over_Picking.length() <= internThreshold)
            allow_Over_Picking = allow_Over_Picking.intern();

        if (is_Ad_Hoc_Move != null && is_Ad_Hoc_Move.length() <= internThreshold)
            is_Ad_Hoc_Move = is_Ad_Hoc_Move.intern();

        if (allow_Multiple_Users != null && allow_Multiple_Users.length() <= internThreshold)
            allow_Multiple_Users = allow_Multiple_Users.intern();

        if (source_Task_Suggestion != null && source_Task_Suggestion.length() <= internThreshold)
            source_Task_Suggestion = source_Task_Suggestion.intern();

        if (source_Task_Order_By != null && source_Task_Order_By.length() <= internThreshold)
            source_Task_Order_By = source_Task_Order_By.intern();

        if (target_Task_Suggestion != null && target_Task_Suggestion.length() <= internThreshold)
            target_Task_Suggestion = target_Task_Suggestion.intern();

        if (target_Task_Order_By != null && target_Task_Order_By.length() <= internThreshold)
            target_Task_Order_By = target_Task_Order_By.intern();

        if (batch_Required != null && batch_Required.length() <= internThreshold)
            batch_Required = batch_Required.intern();

        if (hold_Task_On_Creation != null && hold_Task_On_Creation.length() <= internThreshold)
            hold_Task_On_Creation = hold_Task_On_Creation.intern();

        if (batch_Rule_Key != null && batch_Rule_Key.length() <= internThreshold)
            batch_Rule_Key = batch_Rule_Key.intern();

        if (primary_Task_Reference != null && primary_Task_Reference.length() <= internThreshold)
            primary_Task_Reference = primary_Task_Reference.intern();

        if (standard_Rate_Uom != null && standard_Rate_Uom.length() <= internThreshold)
            standard_Rate_Uom = standard_Rate_Uom.intern();

        if (is_Granularity_Variance != null && is_Granularity_Variance.length() <= internThreshold)
            is_Granularity_Variance = is_Granularity_Variance.intern();

        if (pick_Into_Outbound_Container != null && pick_Into_Outbound_Container.length() <= internThreshold)
            pick_Into_Outbound_Container = pick_Into_Outbound_Container.intern();

        if (pick_Into_Inventory_Container != null && pick_Into_Inventory_Container.length() <= internThreshold)
            pick_Into_Inventory_Container = pick_Into_Inventory_Container.intern();

        if (containerization_Scheme != null && containerization_Scheme.length() <= internThreshold)
            containerization_Scheme = containerization_Scheme.intern();

        if (pick_Strategy != null && pick_Strategy.length() <= internThreshold)
            pick_Strategy = pick_Strategy.intern();

        if (voice_Work_Flow_Id != null && voice_Work_Flow_Id.length() <= internThreshold)
            voice_Work_Flow_Id = voice_Work_Flow_Id.intern();

        // The create and modify user and program id fields are interned with no length check,
        // unlike the other fields.
        if (createuserid != null)
            createuserid = createuserid.intern();

        if (modifyuserid != null)
            modifyuserid = modifyuserid.intern();

        if (createprogid != null)
            createprogid = createprogid.intern();

        if (modifyprogid != null)
            modifyprogid = modifyprogid.intern();

        if (node_Key != null && node_Key.length() <= internThreshold)
            node_Key = node_Key.intern();

        if (productivity_Type != null && productivity_Type.length() <= internThreshold)
            productivity_Type = productivity_Type.intern();

        if (pick_To_Target_Zone != null && pick_To_Target_Zone.length() <= internThreshold)
            pick_To_Target_Zone = pick_To_Target_Zone.intern();

        if (execution_Device != null && execution_Device.length() <= internThreshold)
            execution_Device = execution_Device.intern();

        if (pack_While_Pick != null && pack_While_Pick.length() <= internThreshold)
            pack_While_Pick = pack_While_Pick.intern();

        if (apply_Identification_Label != null && apply_Identification_Label.length() <= internThreshold)
            apply_Identification_Label = apply_Identification_Label.intern();

        if (pick_Into_Container != null && pick_Into_Container.length() <= internThreshold)
            pick_Into_Container = pick_Into_Container.intern();

        if (out_Staging_Task_Type != null && out_Staging_Task_Type.length() <= internThreshold)
            out_Staging_Task_Type = out_Staging_Task_Type.intern();

        if (in_Staging_Task_Type != null && in_Staging_Task_Type.length() <= internThreshold)
            in_Staging_Task_Type = in_Staging_Task_Type.intern();

        if (suppress_Warn_On_Locn_Override != null && suppress_Warn_On_Locn_Override.length() <= internThreshold)
            suppress_Warn_On_Locn_Override = suppress_Warn_On_Locn_Override.intern();

        if (primary_Equipment_Type != null && primary_Equipment_Type.length() <= internThreshold)
            primary_Equipment_Type = primary_Equipment_Type.intern();

        if (resource_Id_Override != null && resource_Id_Override.length() <= internThreshold)
            resource_Id_Override = resource_Id_Override.intern();

        if (perf_Task_Using_Equip_Type != null && perf_Task_Using_Equip_Type.length() <= internThreshold)
            perf_Task_Using_Equip_Type = perf_Task_Using_Equip_Type.intern();

        if (display_Each_Sku != null && display_Each_Sku.length() <= internThreshold)
            display_Each_Sku = display_Each_Sku.intern();

    }

    public void addToBatch(YFCDBContext ctx) throws YFCDBException {
        YFS_Task_TypeDBHome.getInstance().addToBatch(ctx, this);
    }

    public void executeBatch(YFCDBContext ctx) throws YFCDBException {
        YFS_Task_TypeDBHome.getInstance().executeBatch(ctx, this);
    }

    public int getObjectSize() {
        int size = 0;
        // This is a fixed estimate for the object. It does not grow with the length of the field
        // strings.
        size += 1416; //this class
        return size;
    }
}
