package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Productivity_Type;
import com.pelmevel.shared.dbi.YFS_Productivity_Type;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;
import java.util.BitSet;

// Base entity for a productivity type record: field storage, attribute type lookup,
// copying, and the update, insert and delete operations with their extension points.
public class YFS_Productivity_TypeBase extends YFCEntity implements Cloneable, IYFS_Productivity_Type, IObjectSize {

    /**
     * One bit per persisted field; the 59 fields below give exactly 59 bits, and a BitSet grows if
     * more are set.
     */
    BitSet loadedFlags = new BitSet(59);

    /**
     * Kept apart from loadedFlags; cloneFields copies both so a copy reports the same field state
     * as its source.
     */
    BitSet flags = new BitSet(59);



    /**
     * The String fields start as null and the numeric fields as zero until they are loaded or set.
     */
    protected String productivity_Type_Key = null;
    protected String organization_Code = null;
    protected String productivity_Type = null;

    protected String description = null;
    protected String capture_Trip_Level_Metrics = null;
    /**
     * Numeric minute values are primitives, so an unset value reads as 0.0 and cannot be told
     * apart from a stored zero by the value alone.
     */
    protected double allowed_Mins_Per_Source_Locn = 0.0;
    protected double allowed_Mins_Per_Unit_Weight = 0.0;
    protected double allowed_Mins_Per_Unit_Horizontal_Distance = 0.0;
    protected double allowed_Mins_Per_Unit_Vertical_Distance = 0.0;

    protected String equipment_Type = null;

    protected double allowed_Mins_Per_Target_Locn = 0.0;
    protected double allowed_Mins_Per_Source_Level = 0.0;
    protected double allowed_Mins_Per_Target_Level = 0.0;
    protected double allowed_Mins_Per_Task = 0.0;
    protected double allowed_Mins_Per_Case = 0.0;
    protected double allowed_Mins_Per_Pallet = 0.0;
    protected double allowed_Mins_Per_Unit = 0.0;
    protected double allowed_Mins_Per_Source_Aisle = 0.0;

    protected double allowed_Mins_Per_Target_Aisle = 0.0;
    protected double allowed_Mins_Per_Item = 0.0;
    protected double allowed_Mins_Constant = 0.0;

    /**
     * Copied as-is by cloneFields, so a copy carries the same lock id as its source.
     */
    protected long lockid = 0L;

    protected YTimestamp createts = null;
    protected YTimestamp modifyts = null;
    protected String createuserid = null;
    protected String modifyuserid = null;
    protected String createprogid = null;
    protected String modifyprogid = null;

    protected YTimestamp computed_Sam_Date = null;

    /**
     * Each of these flag columns is a String, and getAttributeType reports String for every one of
     * them.
     */
    protected String is_Allowed_Mins_Per_Source_Locn_Appl = null;
    protected String is_Allowed_Mins_Per_Unit_Weight_Appl = null;
    protected String is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl = null;
    protected String is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl = null;
    protected String is_Allowed_Mins_Per_Target_Locn_Appl = null;
    protected String is_Allowed_Mins_Per_Source_Level_Appl = null;
    protected String is_Allowed_Mins_Per_Target_Level_Appl = null;
    protected String is_Allowed_Mins_Per_Task_Appl = null;
    protected String is_Allowed_Mins_Per_Case_Appl = null;
    protected String is_Allowed_Mins_Per_Pallet_Appl = null;
    protected String is_Allowed_Mins_Per_Unit_Appl = null;
    protected String is_Allowed_Mins_Per_Source_Aisle_Appl = null;
    protected String is_Allowed_Mins_Per_Target_Aisle_Appl = null;
    protected String is_Allowed_Mins_Per_Item_Appl = null;
    protected String is_Allowed_Mins_Constant_Appl = null;
    protected String is_Planned_Per_Task_Appl = null;
    protected String is_Planned_Per_Batch_Appl = null;
    protected String is_Planned_Per_Item_Appl = null;
    protected String is_Planned_Per_Unit_Appl = null;
    protected String is_Planned_Per_Case_Appl = null;
    protected String is_Planned_Per_Pallet_Appl = null;
    protected String is_Planned_Per_Unit_Wt_Appl = null;

    protected double planned_Mins_Per_Task = 0.0;
    protected double planned_Mins_Per_Batch = 0.0;
    protected double planned_Mins_Per_Item = 0.0;
    protected double planned_Mins_Per_Unit = 0.0;
    protected double planned_Mins_Per_Case = 0.0;
    protected double planned_Mins_Per_Pallet = 0.0;
    protected double planned_Mins_Per_Unit_Wt = 0.0;

    protected double max_Idle_Time_Between_Tasks = 0.0;


    /**
     * This method finds the type of attribute specified.
     * @param _attribute The name of the attribute
     */
    public static Class getAttributeType( String _attribute ) {
        // Matching is exact and case-sensitive against the attribute names, not the Java field
        // names. Any name not listed, including null, falls through to return null.
        if( "ProductivityTypeKey".equals( _attribute ) )
            return String.class;
        else if( "OrganizationCode".equals( _attribute ) )
            return String.class;
        else if( "ProductivityType".equals( _attribute ) )
            return String.class;
        else if( "Description".equals( _attribute ) )
            return String.class;
        else if( "CaptureTripLevelMetrics".equals( _attribute ) )
            return String.class;
        else if( "AllowedMinsPerSourceLocn".equals( _attribute ) )
            return Double.class;
        else if( "AllowedMinsPerUnitWeight".equals( _attribute ) )
            return Double.class;
        else if( "AllowedMinsPerUnitHorizontalDistance".equals( _attribute ) )
            return Double.class;
        else if( "AllowedMinsPerUnitVerticalDistance".equals( _attribute ) )
            return Double.class;
        else if( "EquipmentType".equals( _attribute ) )
            return String.class;
        else if( "AllowedMinsPerTargetLocn".equals( _attribute ) )
            return Double.class;
        else if( "AllowedMinsPerSourceLevel".equals( _attribute ) )
            return Double.class;
        else if( "AllowedMinsPerTargetLevel".equals( _attribute ) )
            return Double.class;
        else if( "AllowedMinsPerTask".equals( _attribute ) )
            return Double.class;
        else if( "AllowedMinsPerCase".equals( _attribute ) )
            return Double.class;
        else if( "AllowedMinsPerPallet".equals( _attribute ) )
            return Double.class;
        else if( "AllowedMinsPerUnit".equals( _attribute ) )
            return Double.class;
        else if( "AllowedMinsPerSourceAisle".equals( _attribute ) )
            return Double.class;
        else if( "AllowedMinsPerTargetAisle".equals( _attribute ) )
            return Double.class;
        else if( "AllowedMinsPerItem".equals( _attribute ) )
            return Double.class;
        else if( "AllowedMinsConstant".equals( _attribute ) )
            return Double.class;
        else if( "Lockid".equals( _attribute ) )
            return Long.class;
        else if( "Createts".equals( _attribute ) )
            return YTimestamp.class;
        else if( "Modifyts".equals( _attribute ) )
            return YTimestamp.class;
        else if( "Createuserid".equals( _attribute ) )
            return String.class;
        else if( "Modifyuserid".equals( _attribute ) )
            return String.class;
        else if( "Createprogid".equals( _attribute ) )
            return String.class;

        else if( "Modifyprogid".equals( _attribute ) )
            return String.class;

        else if( "ComputedSamDate".equals( _attribute ) ) {
            // Timestamp attributes report YTimestamp, not a JDK date type.
            return YTimestamp.class;
        }

        else if( "IsAllowedMinsPerSourceLocnAppl".equals( _attribute ) ) {
            return String.class;
        }
        else if( "IsAllowedMinsPerUnitWeightAppl".equals( _attribute ) ) {
            return String.class;
        }
        else if( "IsAllowedMinsPerUnitHorizontalDistanceAppl".equals( _attribute ) )
            return String.class;
        else if( "IsAllowedMinsPerUnitVerticalDistanceAppl".equals( _attribute ) )
            return String.class;
        else if( "IsAllowedMinsPerTargetLocnAppl".equals( _attribute ) )
            return String.class;
        else if( "IsAllowedMinsPerSourceLevelAppl".equals( _attribute ) )
            return String.class;
        else if( "IsAllowedMinsPerTargetLevelAppl".equals( _attribute ) )
            return String.class;
        else if( "IsAllowedMinsPerTaskAppl".equals( _attribute ) )
            return String.class;
        else if( "IsAllowedMinsPerCaseAppl".equals( _attribute ) )
            return String.class;
        else if( "IsAllowedMinsPerPalletAppl".equals( _attribute ) )
            return String.class;
        else if( "IsAllowedMinsPerUnitAppl".equals( _attribute ) )
            return String.class;
        else if( "IsAllowedMinsPerSourceAisleAppl".equals( _attribute ) )
            return String.class;
        else if( "IsAllowedMinsPerTargetAisleAppl".equals( _attribute ) )
            return String.class;
        else if( "IsAllowedMinsPerItemAppl".equals( _attribute ) )
            return String.class;
        else if( "IsAllowedMinsConstantAppl".equals( _attribute ) )
            return String.class;
        else if( "IsPlannedPerTaskAppl".equals( _attribute ) )
            return String.class;
        else if( "IsPlannedPerBatchAppl".equals( _attribute ) )
            return String.class;
        else if( "IsPlannedPerItemAppl".equals( _attribute ) ) {
            return String.class;
        }
        else if( "IsPlannedPerUnitAppl".equals( _attribute ) )
            return String.class;
        else if( "IsPlannedPerCaseAppl".equals( _attribute ) )
            return String.class;
        else if( "IsPlannedPerPalletAppl".equals( _attribute ) )
            return String.class;
        else if( "IsPlannedPerUnitWtAppl".equals( _attribute ) )
            return String.class;

        else if( "PlannedMinsPerTask".equals( _attribute ) )
            return Double.class;
        else if( "PlannedMinsPerBatch".equals( _attribute ) )
            return Double.class;
        else if( "PlannedMinsPerItem".equals( _attribute ) )
            return Double.class;
        else if( "PlannedMinsPerUnit".equals( _attribute ) )
            return Double.class;
        else if( "PlannedMinsPerCase".equals( _attribute ) )
            return Double.class;
        else if( "PlannedMinsPerPallet".equals( _attribute ) )
            return Double.class;
        else if( "PlannedMinsPerUnitWt".equals( _attribute ) )
            return Double.class;
        else if( "MaxIdleTimeBetweenTasks".equals( _attribute ) )
            return Double.class;
        else
            return null;
    }

    /**
     * This method applies the default record filter for
     * YFS_Productivity_Type
     *
     * @param anObject The YFS_Productivity_Type object which has to be changed by the filter
     */
    public YFS_Productivity_Type applyRecordFilter(YFCDBContext dbContext, YFS_Productivity_Type anObject) {
        // The default filter returns the object unchanged, including a null argument.
        return anObject;
    }

    @Override
    public Object clone()  {
        // If super.clone throws CloneNotSupportedException the caller gets null, not an exception,
        // so callers must check for null.
        YFS_Productivity_TypeBase obj;
        try {
            obj = (YFS_Productivity_TypeBase)super.clone();
            // super.clone alone would share the BitSets and timestamps with this object;
            // cloneFields replaces them with copies.
            cloneFields( obj );
        } catch( CloneNotSupportedException ex ) {
            return null;
        }
        return obj;
    }

    /**
     * Always builds a plain YFS_Productivity_TypeBase, even when called on a subclass, so
     * subclass-only state is not carried over. The new-record flag and DB context are set before
     * the fields are copied.
     */
    public final YFS_Productivity_TypeBase getBaseCopy() {
		YFS_Productivity_TypeBase obj = new YFS_Productivity_TypeBase();
        obj.setNewRecord( isNewRecord() );
        obj.setDBContext( getDBContext() );
        cloneFields( obj );
        return obj;
    }

    /**
     * Shared by clone and getBaseCopy so both copies carry the same fields and flag state; a field
     * added to the class must also be added here or copies will silently keep its default.
     */
    private final void cloneFields(YFS_Productivity_TypeBase obj) {
        // The BitSets are cloned rather than shared so that setting a flag on the copy never
        // changes the source's flags, or the reverse.
        obj.flags = (BitSet)flags.clone();
        obj.loadedFlags = (BitSet)loadedFlags.clone();

        obj.productivity_Type_Key = productivity_Type_Key;
        obj.organization_Code = organization_Code;
        obj.productivity_Type = productivity_Type;

        obj.description = description;
        obj.capture_Trip_Level_Metrics = capture_Trip_Level_Metrics;
        obj.allowed_Mins_Per_Source_Locn = allowed_Mins_Per_Source_Locn;
        obj.allowed_Mins_Per_Unit_Weight = allowed_Mins_Per_Unit_Weight;
        obj.allowed_Mins_Per_Unit_Horizontal_Distance = allowed_Mins_Per_Unit_Horizontal_Distance;
        obj.allowed_Mins_Per_Unit_Vertical_Distance = allowed_Mins_Per_Unit_Vertical_Distance;
        obj.equipment_Type = equipment_Type;
        obj.allowed_Mins_Per_Target_Locn = allowed_Mins_Per_Target_Locn;
        obj.allowed_Mins_Per_Source_Level = allowed_Mins_Per_Source_Level;
        obj.allowed_Mins_Per_Target_Level = allowed_Mins_Per_Target_Level;
        obj.allowed_Mins_Per_Task = allowed_Mins_Per_Task;
        obj.allowed_Mins_Per_Case = allowed_Mins_Per_Case;
        obj.allowed_Mins_Per_Pallet = allowed_Mins_Per_Pallet;
        obj.allowed_Mins_Per_Unit = allowed_Mins_Per_Unit;
        obj.allowed_Mins_Per_Source_Aisle = allowed_Mins_Per_Source_Aisle;

        obj.allowed_Mins_Per_Target_Aisle = allowed_Mins_Per_Target_Aisle;
        obj.allowed_Mins_Per_Item = allowed_Mins_Per_Item;
        obj.allowed_Mins_Constant = allowed_Mins_Constant;

        obj.lockid = lockid;

        // Timestamps are copied through clone() rather than shared, unlike the String fields,
        // which are immutable and safe to share. A null timestamp stays null instead of throwing.
        obj.createts = (createts == null) ? null : (YTimestamp)createts.clone();
        obj.modifyts = (modifyts == null) ? null : (YTimestamp)modifyts.clone();
        obj.createuserid = createuserid;
        obj.modifyuserid = modifyuserid;
        obj.createprogid = createprogid;
        obj.modifyprogid = modifyprogid;

        // Same null-guarded copy as the audit timestamps above.
        obj.computed_Sam_Date = (computed_Sam_Date == null) ? null : (YTimestamp)computed_Sam_Date.clone();

        obj.is_Allowed_Mins_Per_Source_Locn_Appl = is_Allowed_Mins_Per_Source_Locn_Appl;
        obj.is_Allowed_Mins_Per_Unit_Weight_Appl = is_Allowed_Mins_Per_Unit_Weight_Appl;
        obj.is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl = is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl;
        obj.is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl = is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl;
        obj.is_Allowed_Mins_Per_Target_Locn_Appl = is_Allowed_Mins_Per_Target_Locn_Appl;
        obj.is_Allowed_Mins_Per_Source_Level_Appl = is_Allowed_Mins_Per_Source_Level_Appl;
        obj.is_Allowed_Mins_Per_Target_Level_Appl = is_Allowed_Mins_Per_Target_Level_Appl;
        obj.is_Allowed_Mins_Per_Task_Appl = is_Allowed_Mins_Per_Task_Appl;
        obj.is_Allowed_Mins_Per_Case_Appl = is_Allowed_Mins_Per_Case_Appl;
        obj.is_Allowed_Mins_Per_Pallet_Appl = is_Allowed_Mins_Per_Pallet_Appl;
        obj.is_Allowed_Mins_Per_Unit_Appl = is_Allowed_Mins_Per_Unit_Appl;
        obj.is_Allowed_Mins_Per_Source_Aisle_Appl = is_Allowed_Mins_Per_Source_Aisle_Appl;
        obj.is_Allowed_Mins_Per_Target_Aisle_Appl = is_Allowed_Mins_Per_Target_Aisle_Appl;
        obj.is_Allowed_Mins_Per_Item_Appl = is_Allowed_Mins_Per_Item_Appl;
        obj.is_Allowed_Mins_Constant_Appl = is_Allowed_Mins_Constant_Appl;
        obj.is_Planned_Per_Task_Appl = is_Planned_Per_Task_Appl;
        obj.is_Planned_Per_Batch_Appl = is_Planned_Per_Batch_Appl;
        obj.is_Planned_Per_Item_Appl = is_Planned_Per_Item_Appl;
        obj.is_Planned_Per_Unit_Appl = is_Planned_Per_Unit_Appl;
        obj.is_Planned_Per_Case_Appl = is_Planned_Per_Case_Appl;
        obj.is_Planned_Per_Pallet_Appl = is_Planned_Per_Pallet_Appl;
        obj.is_Planned_Per_Unit_Wt_Appl = is_Planned_Per_Unit_Wt_Appl;

        obj.planned_Mins_Per_Task = planned_Mins_Per_Task;
        obj.planned_Mins_Per_Batch = planned_Mins_Per_Batch;
        obj.planned_Mins_Per_Item = planned_Mins_Per_Item;
        obj.planned_Mins_Per_Unit = planned_Mins_Per_Unit;
        obj.planned_Mins_Per_Case = planned_Mins_Per_Case;
        obj.planned_Mins_Per_Pallet = planned_Mins_Per_Pallet;
        obj.planned_Mins_Per_Unit_Wt = planned_Mins_Per_Unit_Wt;

        obj.max_Idle_Time_Between_Tasks = max_Idle_Time_Between_Tasks;
    }

    public void update() {
       // Order is fixed: BEFORE_UPDATE extensions run first and can change this object before it
       // is written. AFTER_UPDATE runs only if the write returns normally, so an exception from
       // the DB home skips it.
       YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.BEFORE_UPDATE", this);
        YFS_Productivity_TypeDBHome.getInstance().update(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.AFTER_UPDATE", this);

     }

        public void updateRecursive() {
       // Same before/write/after order as update, with the recursive extension points and the DB
       // home's recursive update.
       YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.BEFORE_UPDATE_RECURSIVE", this);
        YFS_Productivity_TypeDBHome.getInstance().updateRecursive(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.AFTER_UPDATE_RECURSIVE", this);

     }

    public void updateNoCheck() {
        // Goes straight to the DB home with no extension points, so nothing registered on the
        // update hooks runs for this path.
        YFS_Productivity_TypeDBHome.getInstance().updateNoCheck(getDBContext(), this);
    }

    public void insert() {
        // BEFORE_INSERT extensions run before the write and can fill in or change fields that will
        // be inserted; AFTER_INSERT is skipped if the insert throws.
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.BEFORE_INSERT", this);
        YFS_Productivity_TypeDBHome.getInstance().insert(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.AFTER_INSERT", this);
    }

    /**
     * This method inserts the specified object in the database
     * without generating any primary keys.
     */
    public void insertNoKeyGen() {
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.BEFORE_INSERT_NO_KEY_GEN", this);
        // Data security extensions run after the BEFORE_INSERT_NO_KEY_GEN hooks, so they see any
        // changes those hooks made. Only this insert path calls them; insert() does not.
        invokeDataSecurityExtensions( getDBContext(), "beforeInsert" );
        // The key fields must already be set by the caller or by the extensions above, since this
        // path does no key generation.
        YFS_Productivity_TypeDBHome.getInstance().insertNoKeyGen(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.AFTER_INSERT_NO_KEY_GEN", this);
    }

    public void deleteRecursive() {
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.BEFORE_DELETE_RECURSIVE", this);
        // Validation runs after the BEFORE_DELETE_RECURSIVE hooks and before the delete, so an
        // exception from validation stops the delete and skips the AFTER hooks. delete() does not
        // call validateDelete.
        validateDelete();
        YFS_Productivity_TypeDBHome.getInstance().deleteRecursive(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.AFTER_DELETE_RECURSIVE", this);
    }

    public void deleteNoCheck() {
        // No extension points and no validateDelete on this path.
        YFS_Productivity_TypeDBHome.getInstance().deleteNoCheck(getDBContext(), this);
    }

    public void delete() {
        // Unlike deleteRecursive, this path does not call validateDelete; only the BEFORE_DELETE
        // and AFTER_DELETE hooks run around the delete.
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.BEFORE_DELETE", this);
        YFS_Productivity_TypeDBHome.getInstance().delete(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.AFTER_DELETE", this);
    }

    public void validateDelete() throws YFCDBException {
        // Validation here is entirely the registered extensions: the BEFORE and AFTER hooks run
        // back to back, with no check of its own between them.
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.BEFORE_VALIDATE_DELETE", this);

        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.AFTER_VALIDATE_DELETE", this);

    }

}
