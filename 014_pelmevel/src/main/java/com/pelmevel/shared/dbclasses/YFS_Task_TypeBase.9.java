package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Task_Type;
import com.pelmevel.shared.dbi.YFS_Task_Type;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import java.util.BitSet;

/**
 * Class representing a row in table YFS_TASK_TYPE
 *
 * @see YFS_Task_Type 
 * 
 */
@SuppressWarnings({"all"})
public class YFS_Task_TypeBase extends YFCEntity implements Cloneable, IYFS_Task_Type, IObjectSize {

    // Sized 49 to match the 49 column fields below. loadedFlags and flags are separate sets with
    // one bit per column. Both are copied, not shared, in cloneFields, so a copy tracks its own
    // state.
    BitSet loadedFlags = new BitSet(49);
    BitSet flags = new BitSet(49);

    protected String task_Type_Key = null;
    protected String organization_Code = null;
    protected String task_Type = null;
    protected String activity_Group_Id = null;
    protected String activity_Code = null;
    protected String task_Type_Name = null;
    protected long task_Type_Priority = 0;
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
    protected long max_Users_Allowed = 0;
    protected String primary_Task_Reference = null;
    protected long standard_Rate = 0;
    protected String standard_Rate_Uom = null;
    protected String is_Granularity_Variance = null;
    protected String pick_Into_Outbound_Container = null;
    protected String pick_Into_Inventory_Container = null;
    protected String containerization_Scheme = null;
    protected String pick_Strategy = null;
    protected String voice_Work_Flow_Id = null;
    protected long lockid = 0;
    protected YTimestamp createts = null;
    protected YTimestamp modifyts = null;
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


    // Sets the field for one XML attribute name. A name that matches nothing is ignored without an
    // error. For a String or YTimestamp field, a value of the wrong type throws
    // ClassCastException. For a long field, a value that is not a Long is skipped silently, so the
    // field keeps its old value. A null value for a long field is skipped in the same way, because
    // null is never an instanceof Long.
    public void setAttrForXMLName(String name, Object value) {

        if ("TaskTypeKey".equals(name)) {
            setTask_Type_Key((String) value);
            return;
        }
        if ("OrganizationCode".equals(name)) {
            setOrganization_Code((String) value);
            return;
        }
        if ("TaskType".equals(name)) {
            setTask_Type((String) value);
            return;
        }
        if ("ActivityGroupId".equals(name)) {
            setActivity_Group_Id((String) value);
            return;
        }
        if ("ActivityCode".equals(name)) {
            setActivity_Code((String) value);
            return;
        }
        if ("TaskTypeName".equals(name)) {
            setTask_Type_Name((String) value);
            return;
        }
        // The instanceof guard also keeps null out of the unboxing in setTask_Type_Priority, which
        // would otherwise throw NullPointerException.
        if ("TaskTypePriority".equals(name) && value instanceof Long) {
            setTask_Type_Priority((Long) value);
            return;
        }
        if ("ExecTasksThruDropoff".equals(name)) {
            setExec_Tasks_Thru_Dropoff((String) value);
            return;
        }
        if ("AllowOverPicking".equals(name)) {
            setAllow_Over_Picking((String) value);
            return;
        }
        if ("IsAdHocMove".equals(name)) {
            setIs_Ad_Hoc_Move((String) value);
            return;
        }
        if ("AllowMultipleUsers".equals(name)) {
            setAllow_Multiple_Users((String) value);
            return;
        }
        if ("SourceTaskSuggestion".equals(name)) {
            setSource_Task_Suggestion((String) value);
            return;
        }
        if ("SourceTaskOrderBy".equals(name)) {
            setSource_Task_Order_By((String) value);
            return;
        }
        if ("TargetTaskSuggestion".equals(name)) {
            setTarget_Task_Suggestion((String) value);
            return;
        }
        if ("TargetTaskOrderBy".equals(name)) {
            setTarget_Task_Order_By((String) value);
            return;
        }
        if ("BatchRequired".equals(name)) {
            setBatch_Required((String) value);
            return;
        }
        if ("HoldTaskOnCreation".equals(name)) {
            setHold_Task_On_Creation((String) value);
            return;
        }
        if ("BatchRuleKey".equals(name)) {
            setBatch_Rule_Key((String) value);
            return;
        }
        if ("MaxUsersAllowed".equals(name) && value instanceof Long) {
            setMax_Users_Allowed((Long) value);
            return;
        }
        if ("PrimaryTaskReference".equals(name)) {
            setPrimary_Task_Reference((String) value);
            return;
        }
        if ("StandardRate".equals(name) && value instanceof Long) {
            setStandard_Rate((Long) value);
            return;
        }
        if ("StandardRateUom".equals(name)) {
            setStandard_Rate_Uom((String) value);
            return;
        }
        if ("IsGranularityVariance".equals(name)) {
            setIs_Granularity_Variance((String) value);
            return;
        }
        if ("PickIntoOutboundContainer".equals(name)) {
            setPick_Into_Outbound_Container((String) value);
            return;
        }
        if ("PickIntoInventoryContainer".equals(name)) {
            setPick_Into_Inventory_Container((String) value);
            return;
        }
        if ("ContainerizationScheme".equals(name)) {
            setContainerization_Scheme((String) value);
            return;
        }
        if ("PickStrategy".equals(name)) {
            setPick_Strategy((String) value);
            return;
        }
        if ("VoiceWorkFlowId".equals(name)) {
            setVoice_Work_Flow_Id((String) value);
            return;
        }
        if ("Lockid".equals(name) && value instanceof Long) {
            setLockid((Long) value);
            return;
        }
        if ("Createts".equals(name)) {
            setCreatets((YTimestamp) value);
            return;
        }
        if ("Modifyts".equals(name)) {
            setModifyts((YTimestamp) value);
            return;
        }
        if ("Createuserid".equals(name)) {
            setCreateuserid((String) value);
            return;
        }
        if ("Modifyuserid".equals(name)) {
            setModifyuserid((String) value);
            return;
        }
        if ("Createprogid".equals(name)) {
            setCreateprogid((String) value);
            return;
        }
        if ("Modifyprogid".equals(name)) {
            setModifyprogid((String) value);
            return;
        }
        // The XML name here is "Node", not "NodeKey", but it still sets node_Key. getAttributeType
        // uses the same "Node" name.
        if ("Node".equals(name)) {
            setNode_Key((String) value);
            return;
        }
        if ("ProductivityType".equals(name)) {
            setProductivity_Type((String) value);
            return;
        }
        if ("PickToTargetZone".equals(name)) {
            setPick_To_Target_Zone((String) value);
            return;
        }
        if ("ExecutionDevice".equals(name)) {
            setExecution_Device((String) value);
            return;
        }
        if ("PackWhilePick".equals(name)) {
            setPack_While_Pick((String) value);
            return;
        }
        if ("ApplyIdentificationLabel".equals(name)) {
            setApply_Identification_Label((String) value);
            return;
        }
        if ("PickIntoContainer".equals(name)) {
            setPick_Into_Container((String) value);
            return;
        }
        if ("OutStagingTaskType".equals(name)) {
            setOut_Staging_Task_Type((String) value);
            return;
        }
        if ("InStagingTaskType".equals(name)) {
            setIn_Staging_Task_Type((String) value);
            return;
        }
        if ("SuppressWarnOnLocnOverride".equals(name)) {
            setSuppress_Warn_On_Locn_Override((String) value);
            return;
        }
        if ("PrimaryEquipmentType".equals(name)) {
            setPrimary_Equipment_Type((String) value);
            return;
        }
        if ("ResourceIdOverride".equals(name)) {
            setResource_Id_Override((String) value);
            return;
        }
        if ("PerfTaskUsingEquipType".equals(name)) {
            setPerf_Task_Using_Equip_Type((String) value);
            return;
        }
        if ("DisplayEachSku".equals(name)) {
            setDisplay_Each_Sku((String) value);
            return;
        }
    }

    /**
     * Returns the data type of the specified XML name
     *
     * @param attribute Name of the Attribute
     * @return The data type's class, or null for an unknown name
     */
    public static Class getAttributeType(String attribute) {

        if ("TaskTypeKey".equals(attribute))
            return String.class;

        if ("OrganizationCode".equals(attribute))
            return String.class;

        if ("TaskType".equals(attribute))
            return String.class;

        if ("ActivityGroupId".equals(attribute))
            return String.class;

        if ("ActivityCode".equals(attribute))
            return String.class;

        if ("TaskTypeName".equals(attribute))
            return String.class;

        if ("TaskTypePriority".equals(attribute))
            return Long.class;

        if ("ExecTasksThruDropoff".equals(attribute))
            return String.class;

        if ("AllowOverPicking".equals(attribute))
            return String.class;

        if ("IsAdHocMove".equals(attribute))
            return String.class;

        if ("AllowMultipleUsers".equals(attribute))
            return String.class;

        if ("SourceTaskSuggestion".equals(attribute))
            return String.class;

        if ("SourceTaskOrderBy".equals(attribute))
            return String.class;

        if ("TargetTaskSuggestion".equals(attribute))
            return String.class;

        if ("TargetTaskOrderBy".equals(attribute))
            return String.class;

        if ("BatchRequired".equals(attribute))
            return String.class;

        if ("HoldTaskOnCreation".equals(attribute))
            return String.class;

        if ("BatchRuleKey".equals(attribute))
            return String.class;

        if ("MaxUsersAllowed".equals(attribute))
            return Long.class;

        if ("PrimaryTaskReference".equals(attribute))
            return String.class;

        if ("StandardRate".equals(attribute))
            return Long.class;

        if ("StandardRateUom".equals(attribute))
            return String.class;

        if ("IsGranularityVariance".equals(attribute))
            return String.class;

        if ("PickIntoOutboundContainer".equals(attribute))
            return String.class;

        if ("PickIntoInventoryContainer".equals(attribute))
            return String.class;

        if ("ContainerizationScheme".equals(attribute))
            return String.class;

        if ("PickStrategy".equals(attribute))
            return String.class;

        if ("VoiceWorkFlowId".equals(attribute))
            return String.class;

        if ("Lockid".equals(attribute))
            return Long.class;

        if ("Createts".equals(attribute))
            return YTimestamp.class;

        if ("Modifyts".equals(attribute))
            return YTimestamp.class;

        if ("Createuserid".equals(attribute))
            return String.class;

        if ("Modifyuserid".equals(attribute))
            return String.class;

        if ("Createprogid".equals(attribute))
            return String.class;

        if ("Modifyprogid".equals(attribute))
            return String.class;

        if ("Node".equals(attribute))
            return String.class;

        if ("ProductivityType".equals(attribute))
            return String.class;

        if ("PickToTargetZone".equals(attribute))
            return String.class;

        if ("ExecutionDevice".equals(attribute))
            return String.class;

        if ("PackWhilePick".equals(attribute))
            return String.class;

        if ("ApplyIdentificationLabel".equals(attribute))
            return String.class;

        if ("PickIntoContainer".equals(attribute))
            return String.class;

        if ("OutStagingTaskType".equals(attribute))
            return String.class;

        if ("InStagingTaskType".equals(attribute))
            return String.class;

        if ("SuppressWarnOnLocnOverride".equals(attribute))
            return String.class;

        if ("PrimaryEquipmentType".equals(attribute))
            return String.class;

        if ("ResourceIdOverride".equals(attribute))
            return String.class;

        if ("PerfTaskUsingEquipType".equals(attribute))
            return String.class;

        if ("DisplayEachSku".equals(attribute))
            return String.class;

        // Unknown or null names reach this point.
        return null;
    }

    // Returns the given record unchanged, so every record passes this filter and nothing is
    // replaced or dropped.
    public YFS_Task_Type applyRecordFilter(YFCDBContext dbContext, YFS_Task_Type pYFS_Task_Type) {

        return pYFS_Task_Type;
    }

    //========================================================================
    // standard overridden methods
    //========================================================================

    /**
     * Clone the object
     *
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        // super.clone() makes a shallow copy, and cloneFields then replaces the mutable BitSet and
        // timestamp fields with their own copies.
        try {
            YFS_Task_TypeBase lObject = (YFS_Task_TypeBase) super.clone();
            cloneFields(lObject);

            return lObject;

        } catch (CloneNotSupportedException ex) {
            // Returns null instead of throwing. The class implements Cloneable, so this branch is
            // reached only if a superclass refuses to clone.
            return null;
        }
    }

    /**
     * Create a copy of this class.
     */
    public final YFS_Task_TypeBase getBaseCopy() {
        // Unlike clone(), this always yields the base type, even when called on a subclass. Any
        // subclass state is not carried over; only the new-record flag, the DB context and the
        // column fields are copied.
        YFS_Task_TypeBase lObject = new com.pelmevel.shared.dbclasses.YFS_Task_TypeBase();
        lObject.setNewRecord(this.isNewRecord());
        lObject.setDBContext(this.getDBContext());
        cloneFields(lObject);

        return lObject;
    }

    // Copies every column field plus both BitSets into iTo. The BitSets and the two YTimestamp
    // fields are cloned so that changing a flag or a timestamp on the copy leaves this object
    // untouched. The String values are shared, and the long fields are copied by value. A column
    // added to this class needs a line here as well, or clone() and getBaseCopy() will silently
    // drop it.
    private final void cloneFields(YFS_Task_TypeBase iTo) {

        // The BitSets must be cloned, because sharing them would let a flag change on one object
        // show up on its copy.
        iTo.flags = (BitSet) flags.clone();
        iTo.loadedFlags = (BitSet) loadedFlags.clone();
        iTo.task_Type_Key = task_Type_Key;
        iTo.organization_Code = organization_Code;
        iTo.task_Type = task_Type;
        iTo.activity_Group_Id = activity_Group_Id;
        iTo.activity_Code = activity_Code;
        iTo.task_Type_Name = task_Type_Name;
        iTo.task_Type_Priority = task_Type_Priority;
        iTo.exec_Tasks_Thru_Dropoff = exec_Tasks_Thru_Dropoff;
        iTo.allow_Over_Picking = allow_Over_Picking;
        iTo.is_Ad_Hoc_Move = is_Ad_Hoc_Move;
        iTo.allow_Multiple_Users = allow_Multiple_Users;
        iTo.source_Task_Suggestion = source_Task_Suggestion;
        iTo.source_Task_Order_By = source_Task_Order_By;
        iTo.target_Task_Suggestion = target_Task_Suggestion;
        iTo.target_Task_Order_By = target_Task_Order_By;
        iTo.batch_Required = batch_Required;
        iTo.hold_Task_On_Creation = hold_Task_On_Creation;
        iTo.batch_Rule_Key = batch_Rule_Key;
        iTo.max_Users_Allowed = max_Users_Allowed;
        iTo.primary_Task_Reference = primary_Task_Reference;
        iTo.standard_Rate = standard_Rate;
        iTo.standard_Rate_Uom = standard_Rate_Uom;
        iTo.is_Granularity_Variance = is_Granularity_Variance;
        iTo.pick_Into_Outbound_Container = pick_Into_Outbound_Container;
        iTo.pick_Into_Inventory_Container = pick_Into_Inventory_Container;
        iTo.containerization_Scheme = containerization_Scheme;
        iTo.pick_Strategy = pick_Strategy;
        iTo.voice_Work_Flow_Id = voice_Work_Flow_Id;
        iTo.lockid = lockid;
        // The YTimestamp is cloned, and a null stays null, so the copy never holds the same
        // timestamp object as this row.
        iTo.createts = createts == null ? null : (com.pelmevel.yfc.date.YTimestamp) createts.clone();
        iTo.modifyts = modifyts == null ? null : (com.pelmevel.yfc.date.YTimestamp) modifyts.clone();
        iTo.createuserid = createuserid;
        iTo.modifyuserid = modifyuserid;
        iTo.createprogid = createprogid;
        iTo.modifyprogid = modifyprogid;
        iTo.node_Key = node_Key;
        iTo.productivity_Type = productivity_Type;
        iTo.pick_To_Target_Zone = pick_To_Target_Zone;
        iTo.execution_Device = execution_Device;
        iTo.pack_While_Pick = pack_While_Pick;
        iTo.apply_Identification_Label = apply_Identification_Label;
        iTo.pick_Into_Container = pick_Into_Container;
        iTo.out_Staging_Task_Type = out_Staging_Task_Type;
        iTo.in_Staging_Task_Type = in_Staging_Task_Type;
        iTo.suppress_Warn_On_Locn_Override = suppress_Warn_On_Locn_Override;
        iTo.primary_Equipment_Type = primary_Equipment_Type;
        iTo.resource_Id_Override = resource_Id_Override;
        iTo.perf_Task_Using_Equip_Type = perf_Task_Using_Equip_Type;
        iTo.display_Each_Sku = display_Each_Sku;
    }

    // The order is fixed: the BEFORE_UPDATE extensions run first, so they can change this object
    // before it is written, and the AFTER_UPDATE extensions run only if the DB-home update returns
    // without throwing.
    public void update() {
        //invoke extension points for BEFORE_UPDATE event
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.BEFORE_UPDATE", this);

        com.pelmevel.shared.dbclasses.YFS_Task_TypeDBHome.getInstance().update(getDBContext(), this);

        //invoke extension points for AFTER_UPDATE event
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.AFTER_UPDATE", this);
    }

    // Same order as update(), but with the _RECURSIVE event names and the updateRecursive call on
    // the DB home.
    public void updateRecursive() {
        //invoke extension points for BEFORE_UPDATE_RECURSIVE event
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.BEFORE_UPDATE_RECURSIVE", this);

        //perform update
        com.pelmevel.shared.dbclasses.YFS_Task_TypeDBHome.getInstance().updateRecursive(getDBContext(), this);

        //invoke extension points for AFTER_UPDATE_RECURSIVE event
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.AFTER_UPDATE_RECURSIVE", this);
    }

    // Calls the DB home directly and invokes no extension points, so BEFORE_UPDATE and
    // AFTER_UPDATE listeners are not notified.
    public void updateNoCheck() {
        com.pelmevel.shared.dbclasses.YFS_Task_TypeDBHome.getInstance().updateNoCheck(getDBContext(), this);
    }

    // Runs the BEFORE_INSERT extensions before the insert call on the DB home and the AFTER_INSERT
    // extensions after it. Unlike insertNoKeyGen, this path calls no data-security extensions
    // here.
    public void insert() {
        //invoke extension points for BEFORE_INSERT event
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.BEFORE_INSERT", this);

        com.pelmevel.shared.dbclasses.YFS_Task_TypeDBHome.getInstance().insert(getDBContext(), this);

        //invoke extension points for AFTER_INSERT event
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.AFTER_INSERT", this);
    }

    // Order: the BEFORE_INSERT_NO_KEY_GEN extensions run first, then the "beforeInsert"
    // data-security extensions, then the insert, and the AFTER_INSERT_NO_KEY_GEN extensions run
    // last. The security step sees this object after the BEFORE extensions have had a chance to
    // change it.
    public void insertNoKeyGen() {
        //invoke extension points for BEFORE_INSERT_NO_KEY_GEN event
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.BEFORE_INSERT_NO_KEY_GEN", this);

        // Runs only on this insert path, so moving it after the insert would let the row be
        // written before the "beforeInsert" data-security extensions run.
        invokeDataSecurityExtensions(getDBContext(), "beforeInsert");

        com.pelmevel.shared.dbclasses.YFS_Task_TypeDBHome.getInstance().insertNoKeyGen(getDBContext(), this);

        //invoke extension points for AFTER_INSERT_NO_KEY_GEN event
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.AFTER_INSERT_NO_KEY_GEN", this);
    }


}
