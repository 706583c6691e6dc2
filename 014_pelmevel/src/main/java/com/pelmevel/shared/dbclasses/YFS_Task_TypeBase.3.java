package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Task_Type;
import com.pelmevel.shared.dbi.YFS_Batch;
import com.pelmevel.shared.dbi.YFS_Batch_Rule;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_Productivity_Type;
import com.pelmevel.shared.dbi.YFS_Task;
import com.pelmevel.shared.dbi.YFS_Task_Type;
import com.pelmevel.yfc.dblayer.YFCAttrType;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

public class YFS_Task_TypeBase extends YFCEntity  implements Cloneable, IYFS_Task_Type, IObjectSize {

    /************************************************************************
 * These flags denote whether all data has been loaded
*************************************************************************/

BitSet loadedFlags = new BitSet(49);
	BitSet flags = new BitSet(49);
	protected String productivity_Type= null;

                        
    /**
     * setProductivity_Type
     */
    @Override
    public void setProductivity_Type(String aValue) {
        // An existing record pulls in its remaining columns before the compare. Without this, the
        // old value would still be the unloaded null, so the change check and the event's old
        // value would both be wrong. New records skip this because they have nothing to load.
        if ( !isNewRecord() && !loadedFlags.get(36) ) { loadRest(); }
        if ( !equals(productivity_Type, aValue) ) {
            String oldValue = productivity_Type;
            productivity_Type = aValue;            
            // Bit 36 in flags marks the column as modified. Bit 36 in loadedFlags marks it as
            // present, so a later get or set does not call loadRest and overwrite the new value.
            // Every property uses the same bit index in both sets, from 36 through 48, which is
            // within the 49 bits the sets are sized for.
            flags.set(36);
            loadedFlags.set(36);
            // The event fires only when the value really changed, after the field has been
            // updated. Listeners can therefore read the new value straight from the bean.
            propertySupport.firePropertyChange("ProductivityType", oldValue, productivity_Type);            
        }
    }


	protected String pick_To_Target_Zone= null;

                        
    /**
     * getPick_To_Target_Zone
     */
    @Override
    public String getPick_To_Target_Zone() {
        if ( !isNewRecord() && !loadedFlags.get(37) ) { loadRest(); }
        return pick_To_Target_Zone;
    }


                        
    /**
     * setPick_To_Target_Zone
     */
    @Override
    public void setPick_To_Target_Zone(String aValue) {
        if ( !isNewRecord() && !loadedFlags.get(37) ) { loadRest(); }
        if ( !equals(pick_To_Target_Zone, aValue) ) {
            String oldValue = pick_To_Target_Zone;
            pick_To_Target_Zone = aValue;            
            flags.set(37);
            loadedFlags.set(37);
            propertySupport.firePropertyChange("PickToTargetZone", oldValue, pick_To_Target_Zone);            
        }
    }


	protected String execution_Device= null;

                        
    /**
     * getExecution_Device
     */
    @Override
    public String getExecution_Device() {
        if ( !isNewRecord() && !loadedFlags.get(38) ) { loadRest(); }
        return execution_Device;
    }


                        
    /**
     * setExecution_Device
     */
    @Override
    public void setExecution_Device(String aValue) {
        if ( !isNewRecord() && !loadedFlags.get(38) ) { loadRest(); }
        if ( !equals(execution_Device, aValue) ) {
            String oldValue = execution_Device;
            execution_Device = aValue;            
            flags.set(38);
            loadedFlags.set(38);
            propertySupport.firePropertyChange("ExecutionDevice", oldValue, execution_Device);            
        }
    }


	protected String pack_While_Pick= null;

                        
    /**
     * getPack_While_Pick
     */
    @Override
    public String getPack_While_Pick() {
        if ( !isNewRecord() && !loadedFlags.get(39) ) { loadRest(); }
        return pack_While_Pick;
    }


                        
    /**
     * setPack_While_Pick
     */
    @Override
    public void setPack_While_Pick(String aValue) {
        if ( !isNewRecord() && !loadedFlags.get(39) ) { loadRest(); }
        if ( !equals(pack_While_Pick, aValue) ) {
            String oldValue = pack_While_Pick;
            pack_While_Pick = aValue;            
            flags.set(39);
            loadedFlags.set(39);
            propertySupport.firePropertyChange("PackWhilePick", oldValue, pack_While_Pick);            
        }
    }


	protected String apply_Identification_Label= null;

                        
    /**
     * getApply_Identification_Label
     */
    @Override
    public String getApply_Identification_Label() {
        if ( !isNewRecord() && !loadedFlags.get(40) ) { loadRest(); }
        return apply_Identification_Label;
    }


                        
    /**
     * setApply_Identification_Label
     */
    @Override
    public void setApply_Identification_Label(String aValue) {
        if ( !isNewRecord() && !loadedFlags.get(40) ) { loadRest(); }
        if ( !equals(apply_Identification_Label, aValue) ) {
            String oldValue = apply_Identification_Label;
            apply_Identification_Label = aValue;            
            flags.set(40);
            loadedFlags.set(40);
            propertySupport.firePropertyChange("ApplyIdentificationLabel", oldValue, apply_Identification_Label);            
        }
    }


	protected String pick_Into_Container= null;

                        
    /**
     * getPick_Into_Container
     */
    @Override
    public String getPick_Into_Container() {
        if ( !isNewRecord() && !loadedFlags.get(41) ) { loadRest(); }
        return pick_Into_Container;
    }


                        
    /**
     * setPick_Into_Container
     */
    @Override
    public void setPick_Into_Container(String aValue) {
        if ( !isNewRecord() && !loadedFlags.get(41) ) { loadRest(); }
        if ( !equals(pick_Into_Container, aValue) ) {
            String oldValue = pick_Into_Container;
            pick_Into_Container = aValue;            
            flags.set(41);
            loadedFlags.set(41);
            propertySupport.firePropertyChange("PickIntoContainer", oldValue, pick_Into_Container);            
        }
    }


	protected String out_Staging_Task_Type= null;

                        
    /**
     * getOut_Staging_Task_Type
     */
    @Override
    public String getOut_Staging_Task_Type() {
        if ( !isNewRecord() && !loadedFlags.get(42) ) { loadRest(); }
        return out_Staging_Task_Type;
    }


                        
    /**
     * setOut_Staging_Task_Type
     */
    @Override
    public void setOut_Staging_Task_Type(String aValue) {
        if ( !isNewRecord() && !loadedFlags.get(42) ) { loadRest(); }
        if ( !equals(out_Staging_Task_Type, aValue) ) {
            String oldValue = out_Staging_Task_Type;
            out_Staging_Task_Type = aValue;            
            flags.set(42);
            loadedFlags.set(42);
            propertySupport.firePropertyChange("OutStagingTaskType", oldValue, out_Staging_Task_Type);            
        }
    }


	protected String in_Staging_Task_Type= null;

                        
    /**
     * getIn_Staging_Task_Type
     */
    @Override
    public String getIn_Staging_Task_Type() {
        if ( !isNewRecord() && !loadedFlags.get(43) ) { loadRest(); }
        return in_Staging_Task_Type;
    }


                        
    /**
     * setIn_Staging_Task_Type
     */
    @Override
    public void setIn_Staging_Task_Type(String aValue) {
        if ( !isNewRecord() && !loadedFlags.get(43) ) { loadRest(); }
        if ( !equals(in_Staging_Task_Type, aValue) ) {
            String oldValue = in_Staging_Task_Type;
            in_Staging_Task_Type = aValue;            
            flags.set(43);
            loadedFlags.set(43);
            propertySupport.firePropertyChange("InStagingTaskType", oldValue, in_Staging_Task_Type);            
        }
    }


	protected String suppress_Warn_On_Locn_Override= null;

                        
    /**
     * getSuppress_Warn_On_Locn_Override
     */
    @Override
    public String getSuppress_Warn_On_Locn_Override() {
        if ( !isNewRecord() && !loadedFlags.get(44) ) { loadRest(); }
        return suppress_Warn_On_Locn_Override;
    }


                        
    /**
     * setSuppress_Warn_On_Locn_Override
     */
    @Override
    public void setSuppress_Warn_On_Locn_Override(String aValue) {
        if ( !isNewRecord() && !loadedFlags.get(44) ) { loadRest(); }
        if ( !equals(suppress_Warn_On_Locn_Override, aValue) ) {
            String oldValue = suppress_Warn_On_Locn_Override;
            suppress_Warn_On_Locn_Override = aValue;            
            flags.set(44);
            loadedFlags.set(44);
            propertySupport.firePropertyChange("SuppressWarnOnLocnOverride", oldValue, suppress_Warn_On_Locn_Override);            
        }
    }


	protected String primary_Equipment_Type= null;

                        
    /**
     * getPrimary_Equipment_Type
     */
    @Override
    public String getPrimary_Equipment_Type() {
        if ( !isNewRecord() && !loadedFlags.get(45) ) { loadRest(); }
        return primary_Equipment_Type;
    }


                        
    /**
     * setPrimary_Equipment_Type
     */
    @Override
    public void setPrimary_Equipment_Type(String aValue) {
        if ( !isNewRecord() && !loadedFlags.get(45) ) { loadRest(); }
        if ( !equals(primary_Equipment_Type, aValue) ) {
            String oldValue = primary_Equipment_Type;
            primary_Equipment_Type = aValue;            
            flags.set(45);
            loadedFlags.set(45);
            propertySupport.firePropertyChange("PrimaryEquipmentType", oldValue, primary_Equipment_Type);            
        }
    }


	protected String resource_Id_Override= null;

                        
    /**
     * getResource_Id_Override
     */
    @Override
    public String getResource_Id_Override() {
        if ( !isNewRecord() && !loadedFlags.get(46) ) { loadRest(); }
        return resource_Id_Override;
    }


                        
    /**
     * setResource_Id_Override
     */
    @Override
    public void setResource_Id_Override(String aValue) {
        if ( !isNewRecord() && !loadedFlags.get(46) ) { loadRest(); }
        if ( !equals(resource_Id_Override, aValue) ) {
            String oldValue = resource_Id_Override;
            resource_Id_Override = aValue;            
            flags.set(46);
            loadedFlags.set(46);
            propertySupport.firePropertyChange("ResourceIdOverride", oldValue, resource_Id_Override);            
        }
    }


	protected String perf_Task_Using_Equip_Type= null;

                        
    /**
     * getPerf_Task_Using_Equip_Type
     */
    @Override
    public String getPerf_Task_Using_Equip_Type() {
        if ( !isNewRecord() && !loadedFlags.get(47) ) { loadRest(); }
        return perf_Task_Using_Equip_Type;
    }


                        
    /**
     * setPerf_Task_Using_Equip_Type
     */
    @Override
    public void setPerf_Task_Using_Equip_Type(String aValue) {
        if ( !isNewRecord() && !loadedFlags.get(47) ) { loadRest(); }
        // Unlike the other setters, this one compares with equalsForNullable. Any difference in
        // how null or empty values count as equal applies only to this column.
        if ( !equalsForNullable(perf_Task_Using_Equip_Type, aValue) ) {
            String oldValue = perf_Task_Using_Equip_Type;
            perf_Task_Using_Equip_Type = aValue;            
            flags.set(47);
            loadedFlags.set(47);
            propertySupport.firePropertyChange("PerfTaskUsingEquipType", oldValue, perf_Task_Using_Equip_Type);            
        }
    }


	protected String display_Each_Sku= null;

                        
    /**
     * getDisplay_Each_Sku
     */
    @Override
    public String getDisplay_Each_Sku() {
        if ( !isNewRecord() && !loadedFlags.get(48) ) { loadRest(); }
        return display_Each_Sku;
    }


                        
    /**
     * setDisplay_Each_Sku
     */
    @Override
    public void setDisplay_Each_Sku(String aValue) {
        if ( !isNewRecord() && !loadedFlags.get(48) ) { loadRest(); }
        if ( !equals(display_Each_Sku, aValue) ) {
            String oldValue = display_Each_Sku;
            display_Each_Sku = aValue;            
            flags.set(48);
            loadedFlags.set(48);
            propertySupport.firePropertyChange("DisplayEachSku", oldValue, display_Each_Sku);            
        }
    }


	/*************************************************************************
* Support for Property batchRule
**************************************************************************/
boolean batchRuleLoaded = false;
protected YFS_Batch_Rule batchRule;
                        
public boolean isBatchRuleLoaded() {
    return batchRuleLoaded;
}
                        
/**
 * getbatchRule
 */
@Override
public YFS_Batch_Rule getBatchRule() {
    // A relation that has been looked up and found absent is cached as null with its flag set. It
    // is not queried again until setBatchRule is called.
    if ( ! batchRuleLoaded ) { loadbatchRule(); }
    return batchRule;    
}

public void setBatchRule(YFS_Batch_Rule aValue) {
    batchRule = aValue;        
    // Setting the flag means a value assigned by hand, including null, replaces the lazy load. The
    // query will not run later and overwrite it.
    batchRuleLoaded = true;
    
}

protected void loadbatchRule() {
    // A void key means there is nothing to match. The relation is cached as null without touching
    // the database.
    if ( YFCCommon.isVoid(getBatch_Rule_Key()) ) {
        setBatchRule(null);
    } else {
        String whereClause = getBatchRuleWhereClausePS();
        Object[] arr = new Object[] { new YFCAttrType("BatchRuleKey",  YFCEntityDBHome.fixDBStringForPS(getBatch_Rule_Key()) ,"String"), 
             };
        // The two false flags and the null argument are passed through unchanged to
        // selectEntityWithWhereClausePS. What they control is defined by that method.
        setBatchRule((YFS_Batch_Rule) YFS_Batch_RuleDBHome.getInstance().
                        selectEntityWithWhereClausePS(getDBContext(), 
                        whereClause, false, false, null, arr));
                            
    }
}

protected String getBatchRuleWhereClausePS() {    
    StringBuffer sbuf = new StringBuffer();
    
    sbuf.append(" WHERE (");
    sbuf.append("YFS_BATCH_RULE.BATCH_RULE_KEY = ? ");
    sbuf.append(')');    
    return sbuf.toString();
}
	/*************************************************************************
* Support for Property organization
**************************************************************************/
boolean organizationLoaded = false;
protected YFS_Organization organization;
                        
public boolean isOrganizationLoaded() {
    return organizationLoaded;
}
                        
/**
 * getorganization
 */
@Override
public YFS_Organization getOrganization() {
    if ( ! organizationLoaded ) { loadorganization(); }
    return organization;    
}

public void setOrganization(YFS_Organization aValue) {
    organization = aValue;        
    organizationLoaded = true;
    
}

protected void loadorganization() {
    if ( YFCCommon.isVoid(getOrganization_Code()) ) {
        setOrganization(null);
    } else {
        String whereClause = getOrganizationWhereClausePS();
        Object[] arr = new Object[] { new YFCAttrType("OrganizationCode",  YFCEntityDBHome.fixDBStringForPS(getOrganization_Code()) ,"String"), 
             };
        // The extra cast through Object is needed to reach YFS_Organization from the type the home
        // returns.
        setOrganization((YFS_Organization) (Object) YFS_OrganizationDBHome.getInstance().
                        selectEntityWithWhereClausePS(getDBContext(), 
                        whereClause, false, false, null, arr));
                            
    }
}

protected String getOrganizationWhereClausePS() {    
    StringBuffer sbuf = new StringBuffer();
    
    sbuf.append(" WHERE (");
    sbuf.append("YFS_ORGANIZATION.ORGANIZATION_CODE = ? ");
    sbuf.append(')');    
    return sbuf.toString();
}
	/*************************************************************************
* Support for Property productivityType
**************************************************************************/
boolean productivityTypeLoaded = false;
protected YFS_Productivity_Type productivityType;
                        
public boolean isProductivityTypeLoaded() {
    return productivityTypeLoaded;
}
                        
/**
 * getproductivityType
 */
@Override
public YFS_Productivity_Type getProductivityType() {
    if ( ! productivityTypeLoaded ) { loadproductivityType(); }
    return productivityType;    
}

public void setProductivityType(YFS_Productivity_Type aValue) {
    productivityType = aValue;        
    productivityTypeLoaded = true;
    
}

protected void loadproductivityType() {
    // The relation is skipped only when all three key parts are void. If one or two of them are
    // set, the query still runs, binding the void parts as parameters.
    if ( YFCCommon.isVoid(getOrganization_Code()) && 
YFCCommon.isVoid(getProductivity_Type()) && 
YFCCommon.isVoid(getPrimary_Equipment_Type()) ) {
        setProductivityType(null);
    } else {
        String whereClause = getProductivityTypeWhereClausePS();
        // The values are bound in the same order as the three placeholders in
        // getProductivityTypeWhereClausePS: organization, productivity type, then equipment type.
        // Reordering either side would swap the values bound.
        Object[] arr = new Object[] { new YFCAttrType("OrganizationCode",  YFCEntityDBHome.fixDBStringForPS(getOrganization_Code()) ,"String"), 
             new YFCAttrType("ProductivityType",  YFCEntityDBHome.fixDBStringForPS(getProductivity_Type()) ,"String"), 
             new YFCAttrType("EquipmentType",  YFCEntityDBHome.fixDBStringForPS(getPrimary_Equipment_Type()) ,"String"), 
             };
        setProductivityType((YFS_Productivity_Type) YFS_Productivity_TypeDBHome.getInstance().
                        selectEntityWithWhereClausePS(getDBContext(), 
                        whereClause, false, false, null, arr));
                            
    }
}

protected String getProductivityTypeWhereClausePS() {    
    StringBuffer sbuf = new StringBuffer();
    
    sbuf.append(" WHERE (");
    sbuf.append("YFS_PRODUCTIVITY_TYPE.ORGANIZATION_CODE = ? ");
    sbuf.append("  AND  ");
    sbuf.append("YFS_PRODUCTIVITY_TYPE.PRODUCTIVITY_TYPE = ? ");
    sbuf.append("  AND  ");
    sbuf.append("YFS_PRODUCTIVITY_TYPE.EQUIPMENT_TYPE = ? ");
    sbuf.append(')');    
    return sbuf.toString();
}

	/*************************************************************************
* Support for Property BatchList
**************************************************************************/
protected boolean BatchListLoaded = false;

/**
 * Returns flag indicating whether array is loaded
 * @return 
 */
public boolean isBatchListLoaded() { 
    return BatchListLoaded; 
}

/**
 * Sets the BatchListLoaded flag
 */
public void setBatchListLoaded(boolean aBool) { 
    BatchListLoaded = aBool; 
}

protected List BatchList = null;

protected List deletedBatchList = null;



/**
 * setDeletedBatchList
 */
public void setDeletedBatchList(List aList) {
    deletedBatchList = aList;
}

public List getDeletedBatchList() {
    // The list is created on first access, so callers can always append to the returned list. A
    // null passed to setDeletedBatchList is replaced here on the next get.
    if ( deletedBatchList == null ) {
        deletedBatchList = new java.util.ArrayList();
    }
    return deletedBatchList;
}



/**
 * add Batch to list
 */
public void addBatch(YFS_Batch anObj) {
    // Calling addBatch first triggers the lazy load, so new entries are appended to the persisted
    // rows rather than replacing them.
    getBatchList().add(anObj);
}

/**
 * getBatchList
 */
@Override
public List getBatchList() {
    if ( !BatchListLoaded ) { loadBatchList(); }
    return BatchList;
}

/**
 * setBatchList
 */
public void setBatchList(List  aList) {
    // Like the single-object setters, this marks the list as loaded, so a list assigned by hand is
    // never reloaded over.
    BatchList = aList;
    BatchListLoaded = true;
}

/**
 * loadBatchList
 */
protected void loadBatchList() {    

    if ( ! isNewRecord() ) {
        String whereClause = getBatchListWhereClause();
        // The order matches the placeholders in getBatchListWhereClause: task type first, then
        // organization code.
        Object[] arr = new Object[] { new YFCAttrType("TaskType",  YFCEntityDBHome.fixDBStringForPS(getTask_Type()) ,"String"), 
             new YFCAttrType("OrganizationCode",  YFCEntityDBHome.fixDBStringForPS(getOrganization_Code()) ,"String"), 
             };
        BatchList = YFS_BatchDBHome.getInstance().
                        listEntitiesWithWhereClausePS_NODSG(getDBContext(), 
                        whereClause, Integer.MAX_VALUE, null, arr);
        // Back associations
        Iterator i = BatchList.iterator();
        YFS_Batch o;
        
        while ( i.hasNext() ) {
            o = (YFS_Batch) i.next();
            o.setTaskType((YFS_Task_Type) this);            
        }
    } 
    // A new record skips the query, so this check is what leaves BatchList as an empty list for
    // it. Callers such as addBatch then never see null after a load.
    if ( BatchList == null ) {
        BatchList = new ArrayList();
    }
    // The flag is set even when nothing was queried. A new record that later gains a key will keep
    // its empty list until setBatchListLoaded(false) clears the flag.
    BatchListLoaded = true;        
}

protected String getBatchListWhereClause() {
	StringBuffer sbuf = new StringBuffer();		
    sbuf.append(" WHERE ");
    // The two placeholders are filled positionally by the array in loadBatchList. Unlike the
    // single-relation clauses, this clause has no enclosing parentheses.
    sbuf.append("YFS_BATCH.TASK_TYPE=  ? ");
    sbuf.append("  AND  ");
    sbuf.append("YFS_BATCH.ORGANIZATION_CODE=  ? ");

	
	return sbuf.toString();
}

	/*************************************************************************
* Support for Property TaskList
**************************************************************************/
protected boolean TaskListLoaded = false;

/**
 * Returns flag indicating whether array is loaded
 * @return 
 */
public boolean isTaskListLoaded() { 
    return TaskListLoaded; 
}

/**
 * Sets the TaskListLoaded flag
 */
public void setTaskListLoaded(boolean aBool) { 
    TaskListLoaded = aBool; 
}

protected List TaskList = null;

protected List deletedTaskList = null;



/**
 * setDeletedTaskList
 */
public void setDeletedTaskList(List aList) {
    deletedTaskList = aList;
}

public List getDeletedTaskList() {
    // This creates the list lazily, in the same way as getDeletedBatchList.
    if ( deletedTaskList == null ) {
        deletedTaskList = new java.util.ArrayList();
    }
    return deletedTaskList;
}



/**
 * add Task to list
 */
public void addTask(YFS_Task anObj) {
    // This goes through getTaskList, so the lazy load happens before the new task is appended.
    getTaskList().add(anObj);
}

/**
 * getTaskList
 */
@Override
public List getTaskList() {
    if ( !TaskListLoaded ) { loadTaskList(); }
    return TaskList;
}

/**
 * setTaskList
 */
public void setTaskList(List  aList) {
    TaskList = aList;
    TaskListLoaded = true;
}

/**
 * loadTaskList
 */
protected void loadTaskList() {    

    if ( ! isNewRecord() ) {
        String whereClause = getTaskListWhereClause();
        // As in loadBatchList, the bind order must follow the two placeholders: task type first,
        // then organization code. getTaskListWhereClause itself is defined elsewhere.
        Object[] arr = new Object[] { new YFCAttrType("TaskType",  YFCEntityDBHome.fixDBStringForPS(getTask_Type()) ,"String"), 
             new YFCAttrType("OrganizationCode",  YFCEntityDBHome.fixDBStringForPS(getOrganization_Code()) ,"String"), 
             };
        TaskList = YFS_TaskDBHome.getInstance().
                        listEntitiesWithWhereClausePS_NODSG(getDBContext(), 
                        whereClause, Integer.MAX_VALUE, null, arr);
        // Back associations
        Iterator i = TaskList.iterator();
        // Each loaded task points back to this same instance. No second copy of the task type is
        // fetched from the database.
        YFS_Task o;
        
        while ( i.hasNext() ) {
            o = (YFS_Task) i.next();
            o.setTaskType((YFS_Task_Type) this);            
        }
    } 
    // New records, and any null result, end up with an empty list here. So getTaskList and addTask
    // never see null once the load has run.
    if ( TaskList == null ) {
        TaskList = new ArrayList();
    }
    // This is set unconditionally, with the same stale-empty-list consequence as BatchListLoaded.
    TaskListLoaded = true;        
}

}
