package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Task;
import com.pelmevel.shared.dbi.YFS_Task_Type;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.util.YFCDate;
import java.util.BitSet;

/**
 * Entity base for a task row. Each column field has a fixed bit index shared by loadedFlags and
 * flags. Getters and setters of lazily loaded columns check that bit on records that are not new.
 * Every setter call that actually changes a value fires a property change event under the column's
 * property name.
 */
public class YFS_TaskBase extends YFCEntity implements Cloneable, IYFS_Task, IObjectSize
{
    /**
     * loadedFlags holds one bit per column index (73 to 105 in this class). A set bit means the
     * field already holds its value, so loadRest() is skipped. The 106 is only an initial
     * capacity, because a BitSet grows when a higher index is set.
     */
    BitSet loadedFlags = new BitSet(106);
    /**
     * flags uses the same indexes as loadedFlags. A bit is set only by a setter whose value
     * differs from the current one, so it marks the columns changed on this object.
     */
    BitSet flags = new BitSet(106);

    //
    // Property accessors
    //

    protected String trailer_No = null;
    public void setTrailer_No( String aValue )
    {
        // For a record that is not new, loadRest() runs first whenever bit 73 is not yet loaded.
        // That way the comparison and oldValue see what loadRest() fills in instead of the field's
        // initial null. New records skip this step.
        if (!isNewRecord()) { if (!loadedFlags.get(73)) loadRest(); }
        // An equal value changes nothing and fires no event. Otherwise bit 73 is set in both
        // BitSets before firing, so listeners that read the object back see it already marked
        // changed and loaded.
        if (!equalsForNullable(trailer_No,aValue))
        {
            String oldValue = trailer_No;
            trailer_No = aValue;
            flags.set(73);
			loadedFlags.set(73);
            propertySupport.firePropertyChange("TrailerNo",oldValue,trailer_No);
        }
    }

    protected String manifest_No = null;
    public String getManifest_No()
    {
        // Reads on a record that is not new call loadRest() while bit 74 is clear. A new record
        // returns the field as it stands, null until set.
        if (!isNewRecord()) { if (!loadedFlags.get(74)) loadRest(); }
        return manifest_No;
    }
    public void setManifest_No( String aValue )
    {
        if (!isNewRecord()) { if (!loadedFlags.get(74)) loadRest(); }
        if (!equalsForNullable(manifest_No,aValue))
        {
            String oldValue = manifest_No;
            manifest_No = aValue;
            flags.set(74);
			loadedFlags.set(74);
            propertySupport.firePropertyChange("ManifestNo",oldValue,manifest_No);
        }
    }

    protected String move_Request_Key = null;
    public String getMove_Request_Key()
    {
        if (!isNewRecord()) { if (!loadedFlags.get(75)) loadRest(); }
        return move_Request_Key;
    }
    public void setMove_Request_Key( String aValue )
    {
        if (!isNewRecord()) { if (!loadedFlags.get(75)) loadRest(); }
        if (!equals(move_Request_Key,aValue))
        {
            String oldValue = move_Request_Key;
            move_Request_Key = aValue;
            flags.set(75);
			loadedFlags.set(75);
            propertySupport.firePropertyChange("MoveRequestKey",oldValue,move_Request_Key);
        }
    }

    protected String move_Request_No = null;
    public String getMove_Request_No()
    {
        if (!isNewRecord()) { if (!loadedFlags.get(76)) loadRest(); }
        return move_Request_No;
    }
    public void setMove_Request_No( String aValue )
    {
        if (!isNewRecord()) { if (!loadedFlags.get(76)) loadRest(); }
        if (!equals(move_Request_No,aValue))
        {
            String oldValue = move_Request_No;
            move_Request_No = aValue;
            flags.set(76);
			loadedFlags.set(76);
            propertySupport.firePropertyChange("MoveRequestNo",oldValue,move_Request_No);
        }
    }

    protected String move_Request_Line_Key = null;
    public String getMove_Request_Line_Key()
    {
        if (!isNewRecord()) { if (!loadedFlags.get(77)) loadRest(); }
        return move_Request_Line_Key;
    }
    public void setMove_Request_Line_Key( String aValue )
    {
        if (!isNewRecord()) { if (!loadedFlags.get(77)) loadRest(); }
        if (!equals(move_Request_Line_Key,aValue))
        {
            String oldValue = move_Request_Line_Key;
            move_Request_Line_Key = aValue;
            flags.set(77);
			loadedFlags.set(77);
            propertySupport.firePropertyChange("MoveRequestLineKey",oldValue,move_Request_Line_Key);
        }
    }

    protected String count_Request_Key = null;
    public String getCount_Request_Key()
    {
        if (!isNewRecord()) { if (!loadedFlags.get(78)) loadRest(); }
        return count_Request_Key;
    }
    public void setCount_Request_Key( String aValue )
    {
        if (!isNewRecord()) { if (!loadedFlags.get(78)) loadRest(); }
        if (!equals(count_Request_Key,aValue))
        {
            String oldValue = count_Request_Key;
            count_Request_Key = aValue;
            flags.set(78);
			loadedFlags.set(78);
            propertySupport.firePropertyChange("CountRequestKey",oldValue,count_Request_Key);
        }
    }

    protected String count_Program_Name = null;
    public String getCount_Program_Name()
    {
        if (!isNewRecord()) { if (!loadedFlags.get(79)) loadRest(); }
        return count_Program_Name;
    }
    public void setCount_Program_Name( String aValue )
    {
        if (!isNewRecord()) { if (!loadedFlags.get(79)) loadRest(); }
        if (!equals(count_Program_Name,aValue))
        {
            String oldValue = count_Program_Name;
            count_Program_Name = aValue;
            flags.set(79);
			loadedFlags.set(79);
            propertySupport.firePropertyChange("CountProgramName",oldValue,count_Program_Name);
        }
    }

    protected String count_Request_No = null;
    public String getCount_Request_No()
    {
        if (!isNewRecord()) { if (!loadedFlags.get(80)) loadRest(); }
        return count_Request_No;
    }
    public void setCount_Request_No( String aValue )
    {
        if (!isNewRecord()) { if (!loadedFlags.get(80)) loadRest(); }
        if (!equals(count_Request_No,aValue))
        {
            String oldValue = count_Request_No;
            count_Request_No = aValue;
            flags.set(80);
			loadedFlags.set(80);
            propertySupport.firePropertyChange("CountRequestNo",oldValue,count_Request_No);
        }
    }

    protected String work_Order_No = null;
    public String getWork_Order_No()
    {
        if (!isNewRecord()) { if (!loadedFlags.get(81)) loadRest(); }
        return work_Order_No;
    }
    public void setWork_Order_No( String aValue )
    {
        if (!isNewRecord()) { if (!loadedFlags.get(81)) loadRest(); }
        if (!equals(work_Order_No,aValue))
        {
            String oldValue = work_Order_No;
            work_Order_No = aValue;
            flags.set(81);
			loadedFlags.set(81);
            propertySupport.firePropertyChange("WorkOrderNo",oldValue,work_Order_No);
        }
    }

    protected String work_Order_Key = null;
    public String getWork_Order_Key()
    {
        if (!isNewRecord()) { if (!loadedFlags.get(82)) loadRest(); }
        return work_Order_Key;
    }
    public void setWork_Order_Key( String aValue )
    {
        if (!isNewRecord()) { if (!loadedFlags.get(82)) loadRest(); }
        if (!equalsForNullable(work_Order_Key,aValue))
        {
            String oldValue = work_Order_Key;
            work_Order_Key = aValue;
            flags.set(82);
			loadedFlags.set(82);
            propertySupport.firePropertyChange("WorkOrderKey",oldValue,work_Order_Key);
        }
    }

    protected String node_Key = null;
    public String getNode_Key()
    {
        // Never triggers loadRest(), so the value is whatever was last assigned, or null.
        return node_Key;
    }
    public void setNode_Key( String aValue )
    {
        if (!equals(node_Key,aValue))
        {
            String oldValue = node_Key;
            node_Key = aValue;
			// Unlike the lazily loaded columns, this setter marks only loadedFlags and never
			// flags, so the change is not recorded as a changed column. Its getter never calls
			// loadRest().
			loadedFlags.set(83);
            // Listeners receive this change under "Node", not "NodeKey".
            propertySupport.firePropertyChange("Node",oldValue,node_Key);
        }
    }

    protected String reason_Code = null;
    public String getReason_Code()
    {
        return reason_Code;
    }
    public void setReason_Code( String aValue )
    {
        if (!equals(reason_Code,aValue))
        {
            String oldValue = reason_Code;
            reason_Code = aValue;
			// Only loadedFlags is set here, as for node_Key. Bit 84 in flags stays clear.
			loadedFlags.set(84);
            propertySupport.firePropertyChange("ReasonCode",oldValue,reason_Code);
        }
    }

    protected String reason_Text = null;
    public String getReason_Text()
    {
        return reason_Text;
    }
    public void setReason_Text( String aValue )
    {
        if (!equals(reason_Text,aValue))
        {
            String oldValue = reason_Text;
            reason_Text = aValue;
			// Only loadedFlags is set here. Bit 85 in flags stays clear.
			loadedFlags.set(85);
            propertySupport.firePropertyChange("ReasonText",oldValue,reason_Text);
        }
    }

    protected String productivity_Key = null;
    public String getProductivity_Key()
    {
        if (!isNewRecord()) { if (!loadedFlags.get(86)) loadRest(); }
        return productivity_Key;
    }
    public void setProductivity_Key( String aValue )
    {
        if (!isNewRecord()) { if (!loadedFlags.get(86)) loadRest(); }
        if (!equals(productivity_Key,aValue))
        {
            String oldValue = productivity_Key;
            productivity_Key = aValue;
            flags.set(86);
			loadedFlags.set(86);
            propertySupport.firePropertyChange("ProductivityKey",oldValue,productivity_Key);
        }
    }

    protected String is_Consolidated_Task = null;
    public String getIs_Consolidated_Task()
    {
        return is_Consolidated_Task;
    }
    public void setIs_Consolidated_Task( String aValue )
    {
        if (!equals(is_Consolidated_Task,aValue))
        {
            String oldValue = is_Consolidated_Task;
            is_Consolidated_Task = aValue;
			// Only loadedFlags is set here. Bit 87 in flags stays clear.
			loadedFlags.set(87);
            propertySupport.firePropertyChange("IsConsolidatedTask",oldValue,is_Consolidated_Task);
        }
    }

    /**
     * Stays null on a new record until one of the two setters assigns it.
     */
    protected YTimestamp start_Time_Stamp = null;
    public YTimestamp getStart_Time_Stamp()
    {
        if (!isNewRecord()) { if (!loadedFlags.get(88)) loadRest(); }
        return start_Time_Stamp;
    }
    public void setStart_Time_Stamp( YTimestamp aValue )
    {
        if (!isNewRecord()) { if (!loadedFlags.get(88)) loadRest(); }
        // An equal timestamp leaves bit 88 clear and fires no event.
        if (!equals(start_Time_Stamp,aValue))
        {
            YTimestamp oldValue = start_Time_Stamp;
            start_Time_Stamp = aValue;
            flags.set(88);
			loadedFlags.set(88);
            propertySupport.firePropertyChange("StartTimeStamp",oldValue,start_Time_Stamp);
        }
    }
    /**
     * YFCDate overload: converts the date through getTime() into a YTimestamp and delegates to the
     * YTimestamp setter, so the change tracking and the event happen in one place.
     */
    public void setStart_Time_Stamp( YFCDate aValue )
    {
        // Null is cast through Object so the call binds to the YTimestamp overload. Passed uncast
        // as a YFCDate, it would pick this same method again and recurse until the stack
        // overflows.
        if( aValue == null )
            setStart_Time_Stamp((YTimestamp)(Object)aValue);
        else
            setStart_Time_Stamp(YTimestamp.newTimestamp(aValue.getTime()));
    }

    protected YTimestamp end_Time_Stamp = null;
    public YTimestamp getEnd_Time_Stamp()
    {
        if (!isNewRecord()) { if (!loadedFlags.get(89)) loadRest(); }
        return end_Time_Stamp;
    }
    public void setEnd_Time_Stamp( YTimestamp aValue )
    {
        if (!isNewRecord()) { if (!loadedFlags.get(89)) loadRest(); }
        if (!equals(end_Time_Stamp,aValue))
        {
            YTimestamp oldValue = end_Time_Stamp;
            end_Time_Stamp = aValue;
            flags.set(89);
			loadedFlags.set(89);
            propertySupport.firePropertyChange("EndTimeStamp",oldValue,end_Time_Stamp);
        }
    }
    public void setEnd_Time_Stamp( YFCDate aValue )
    {
        // Null goes through the Object cast to reach the YTimestamp overload rather than this one.
        if( aValue == null )
            setEnd_Time_Stamp((YTimestamp)(Object)aValue);
        else
            setEnd_Time_Stamp(YTimestamp.newTimestamp(aValue.getTime()));
    }

    /**
     * A primitive long defaults to 0, not null, so an unset value reads the same as a stored 0.
     */
    protected long reference_Sort_Sequence = 0;
    public long getReference_Sort_Sequence()
    {
        if (!isNewRecord()) { if (!loadedFlags.get(90)) loadRest(); }
        return reference_Sort_Sequence;
    }
    public void setReference_Sort_Sequence( long aValue )
    {
        if (!isNewRecord()) { if (!loadedFlags.get(90)) loadRest(); }
        // The long values are compared directly and boxed only for the event. Setting the current
        // value again fires nothing.
        if (!equals(reference_Sort_Sequence,aValue))
        {
            long oldValue = reference_Sort_Sequence;
            reference_Sort_Sequence = aValue;
            flags.set(90);
			loadedFlags.set(90);
            propertySupport.firePropertyChange("ReferenceSortSequence",oldValue,reference_Sort_Sequence);
        }
    }

    protected String held_For_Inventory_Shortage = null;
    public String getHeld_For_Inventory_Shortage()
    {
        if (!isNewRecord()) { if (!loadedFlags.get(91)) loadRest(); }
        return held_For_Inventory_Shortage;
    }
    public void setHeld_For_Inventory_Shortage( String aValue )
    {
        if (!isNewRecord()) { if (!loadedFlags.get(91)) loadRest(); }
        if (!equals(held_For_Inventory_Shortage,aValue))
        {
            String oldValue = held_For_Inventory_Shortage;
            held_For_Inventory_Shortage = aValue;
            flags.set(91);
			loadedFlags.set(91);
            propertySupport.firePropertyChange("HeldForInventoryShortage",oldValue,held_For_Inventory_Shortage);
        }
    }

    protected String held_For_Capacity_Constraints = null;
    public String getHeld_For_Capacity_Constraints()
    {
        return held_For_Capacity_Constraints;
    }
    public void setHeld_For_Capacity_Constraints( String aValue )
    {
        if (!equals(held_For_Capacity_Constraints,aValue))
        {
            String oldValue = held_For_Capacity_Constraints;
            held_For_Capacity_Constraints = aValue;
			// Only loadedFlags is set here. Bit 92 in flags stays clear.
			loadedFlags.set(92);
            propertySupport.firePropertyChange("HeldForCapacityConstraints",oldValue,held_For_Capacity_Constraints);
        }
    }

    protected String inventory_Org_To_Transfer = null;
    public String getInventory_Org_To_Transfer()
    {
        if (!isNewRecord()) { if (!loadedFlags.get(93)) loadRest(); }
        return inventory_Org_To_Transfer;
    }
    public void setInventory_Org_To_Transfer( String aValue )
    {
        if (!isNewRecord()) { if (!loadedFlags.get(93)) loadRest(); }
        if (!equalsForNullable(inventory_Org_To_Transfer,aValue))
        {
            String oldValue = inventory_Org_To_Transfer;
            inventory_Org_To_Transfer = aValue;
            flags.set(93);
			loadedFlags.set(93);
            propertySupport.firePropertyChange("InventoryOrgToTransfer",oldValue,inventory_Org_To_Transfer);
        }
    }

    protected String root_Task_Id = null;
    public String getRoot_Task_Id()
    {
        if (!isNewRecord()) { if (!loadedFlags.get(94)) loadRest(); }
        return root_Task_Id;
    }
    public void setRoot_Task_Id( String aValue )
    {
        if (!isNewRecord()) { if (!loadedFlags.get(94)) loadRest(); }
        if (!equalsForNullable(root_Task_Id,aValue))
        {
            String oldValue = root_Task_Id;
            root_Task_Id = aValue;
            flags.set(94);
			loadedFlags.set(94);
            propertySupport.firePropertyChange("RootTaskId",oldValue,root_Task_Id);
        }
    }

    protected String assignment_No = null;
    public String getAssignment_No()
    {
        if (!isNewRecord()) { if (!loadedFlags.get(95)) loadRest(); }
        return assignment_No;
    }
    public void setAssignment_No( String aValue )
    {
        if (!isNewRecord()) { if (!loadedFlags.get(95)) loadRest(); }
        if (!equalsForNullable(assignment_No,aValue))
        {
            String oldValue = assignment_No;
            assignment_No = aValue;
            flags.set(95);
			loadedFlags.set(95);
            propertySupport.firePropertyChange("AssignmentNo",oldValue,assignment_No);
        }
    }

    protected String assign_Status = null;
    public String getAssign_Status()
    {
        if (!isNewRecord()) { if (!loadedFlags.get(96)) loadRest(); }
        return assign_Status;
    }
    public void setAssign_Status( String aValue )
    {
        if (!isNewRecord()) { if (!loadedFlags.get(96)) loadRest(); }
        if (!equalsForNullable(assign_Status,aValue))
        {
            String oldValue = assign_Status;
            assign_Status = aValue;
            flags.set(96);
			loadedFlags.set(96);
            // The event property name is "AssignmentStatus", not "AssignStatus". Listeners must
            // match this name.
            propertySupport.firePropertyChange("AssignmentStatus",oldValue,assign_Status);
        }
    }

    /**
     * Also a primitive long, so a new record reports 0 until a value is set.
     */
    protected long lockid = 0;
    public long getLockid()
    {
        if (!isNewRecord()) { if (!loadedFlags.get(97)) loadRest(); }
        return lockid;
    }
    public void setLockid( long aValue )
    {
        if (!isNewRecord()) { if (!loadedFlags.get(97)) loadRest(); }
        // Same change rule as the other columns. Only a differing value sets bit 97 and fires
        // "Lockid".
        if (!equals(lockid,aValue))
        {
            long oldValue = lockid;
            lockid = aValue;
            flags.set(97);
			loadedFlags.set(97);
            propertySupport.firePropertyChange("Lockid",oldValue,lockid);        
        }
    }

    /**
     * Fires a Lockid event from the current field value to newValue without storing newValue or
     * setting either bit. After this call getLockid() still returns the old value.
     */
    void fireLockIdChange(long newValue)
    {
        propertySupport.firePropertyChange("Lockid",lockid,newValue);        
    }

    protected YTimestamp createts = null;
    public YTimestamp getCreatets()
    {
        if (!isNewRecord()) { if (!loadedFlags.get(98)) loadRest(); }
        return createts;
    }
    public void setCreatets( YTimestamp aValue )
    {
        if (!isNewRecord()) { if (!loadedFlags.get(98)) loadRest(); }
        if (!equals(createts,aValue))
        {
            YTimestamp oldValue = createts;
            createts = aValue;
            flags.set(98);
			loadedFlags.set(98);
            propertySupport.firePropertyChange("Createts",oldValue,createts);
        }
    }
    public void setCreatets( YFCDate aValue )
    {
        // Null goes through the Object cast to reach the YTimestamp overload rather than this one.
        if( aValue == null )
            setCreatets((YTimestamp)(Object)aValue);
        else
            setCreatets(YTimestamp.newTimestamp(aValue.getTime()));
    }

    protected YTimestamp modifyts = null;
    public YTimestamp getModifyts()
    {
        if (!isNewRecord()) { if (!loadedFlags.get(99)) loadRest(); }
        return modifyts;
    }
    public void setModifyts( YTimestamp aValue )
    {
        if (!isNewRecord()) { if (!loadedFlags.get(99)) loadRest(); }
        if (!equals(modifyts,aValue))
        {
            YTimestamp oldValue = modifyts;
            modifyts = aValue;
            flags.set(99);
			loadedFlags.set(99);
            propertySupport.firePropertyChange("Modifyts",oldValue,modifyts);
        }
    }
    public void setModifyts( YFCDate aValue )
    {
        // Null goes through the Object cast to reach the YTimestamp overload rather than this one.
        if( aValue == null )
            setModifyts((YTimestamp)(Object)aValue);
        else
            setModifyts(YTimestamp.newTimestamp(aValue.getTime()));
    }

    protected String createuserid = null;
    public String getCreateuserid()
    {
        if (!isNewRecord()) { if (!loadedFlags.get(100)) loadRest(); }
        return createuserid;
    }
    public void setCreateuserid( String aValue )
    {
        if (!isNewRecord()) { if (!loadedFlags.get(100)) loadRest(); }
        if (!equals(createuserid,aValue))
        {
            String oldValue = createuserid;
            createuserid = aValue;
            flags.set(100);
			loadedFlags.set(100);
            propertySupport.firePropertyChange("Createuserid",oldValue,createuserid);
        }
    }

    protected String modifyuserid = null;
    public String getModifyuserid()
    {
        if (!isNewRecord()) { if (!loadedFlags.get(101)) loadRest(); }
        return modifyuserid;
    }
    public void setModifyuserid( String aValue )
    {
        if (!isNewRecord()) { if (!loadedFlags.get(101)) loadRest(); }
        if (!equals(modifyuserid,aValue))
        {
            String oldValue = modifyuserid;
            modifyuserid = aValue;
            flags.set(101);
			loadedFlags.set(101);
            propertySupport.firePropertyChange("Modifyuserid",oldValue,modifyuserid);
        }
    }

    protected String createprogid = null;
    public String getCreateprogid()
    {
        if (!isNewRecord()) { if (!loadedFlags.get(102)) loadRest(); }
        return createprogid;
    }
    public void setCreateprogid( String aValue )
    {
        if (!isNewRecord()) { if (!loadedFlags.get(102)) loadRest(); }
        if (!equals(createprogid,aValue))
        {
            String oldValue = createprogid;
            createprogid = aValue;
            flags.set(102);
			loadedFlags.set(102);
            propertySupport.firePropertyChange("Createprogid",oldValue,createprogid);
        }
    }

    protected String modifyprogid = null;
    public String getModifyprogid()
    {
        if (!isNewRecord()) { if (!loadedFlags.get(103)) loadRest(); }
        return modifyprogid;
    }
    public void setModifyprogid( String aValue )
    {
        if (!isNewRecord()) { if (!loadedFlags.get(103)) loadRest(); }
        if (!equals(modifyprogid,aValue))
        {
            String oldValue = modifyprogid;
            modifyprogid = aValue;
            flags.set(103);
			loadedFlags.set(103);
            propertySupport.firePropertyChange("Modifyprogid",oldValue,modifyprogid);
        }
    }

    protected String action = null;
    public String getAction()
    {
        return action;
    }
    public void setAction( String aValue )
    {
        if (!equals(action,aValue))
        {
            String oldValue = action;
            action = aValue;
			// Only loadedFlags is set here. Bit 104 in flags stays clear.
			loadedFlags.set(104);
            propertySupport.firePropertyChange("Action",oldValue,action);
        }
    }

    protected String internal_App = null;
    public String getInternal_App()
    {
        return internal_App;
    }
    public void setInternal_App( String aValue )
    {
        if (!equals(internal_App,aValue))
        {
            String oldValue = internal_App;
            internal_App = aValue;
			// Only loadedFlags is set here. Bit 105 in flags stays clear.
			loadedFlags.set(105);
            propertySupport.firePropertyChange("InternalApp",oldValue,internal_App);
        }
    }

    
    /**
     * Starts false. isTaskTypeLoaded() only reports this flag, and nothing in this class sets it
     * or taskType.
     */
    boolean taskTypeLoaded = false;
    protected YFS_Task_Type taskType;

    public boolean isTaskTypeLoaded()
    {
        return taskTypeLoaded;
    }

}
