/*
 * Keeps one row of the YFS_BATCH table in memory as an entity whose 17 column fields are read
 * lazily: on a stored record, most getters and setters call loadRest through YFS_BatchDBHome while
 * that column's bit in loadedFlags is clear. Setters compare the new value with the current one
 * and, on a real change, set the column's bits and fire a property change. XML comes in through
 * setAttributes and readXML, which also merge the task type, equipment type and task list
 * children, and goes out through getXML and writeXML as shaped by a template. Insert, update,
 * delete, purge and restore hand the SQL work to the DB home, with named extension points invoked
 * before and after. readXML returns a clone taken before the merge, so callers hold both the old
 * state and the updated object.
 */
package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Batch;
import com.pelmevel.shared.dbi.YFS_Batch;
import com.pelmevel.shared.dbi.YFS_Equipment_Type;
import com.pelmevel.shared.dbi.YFS_Task;
import com.pelmevel.shared.dbi.YFS_Task_Type;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTCompressionHelper;
import com.pelmevel.yfc.dblayer.YFCAttrType;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEPGetXMLContent;
import com.pelmevel.yfc.dblayer.YFCEPReadXMLContent;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * This class contains table attributes and provides setter & getter for all attributes.
 */
public class YFS_BatchBase extends YFCEntity implements Cloneable,IYFS_Batch, IObjectSize{
	/**
	 * Static table code; it is the table argument passed to PLTCompressionHelper for the
	 * completion XML column and the TableName attribute on the element that purge builds.
	 */
	public static String getTableCode(){
	return "YFS_BATCH";
	}
	public String getTableName(){
		return "YFS_BATCH";
	}
boolean updateInProgress = false;
    boolean updateHangoffInProgress = false;

    /**
     * Element name used by getXML, basicGetXML and purge's template, and the group getXMLGroup
     * returns for attributes mapped to the NULL_XML_GROUP sentinel.
     */
    public static final String BATCH_XMLNAME = "Batch";



    /**
     * Extension point names. Each operation below looks up its BEFORE_ and AFTER_ name in
     * YFCExtensionPointRegistry and invokes it around its work, passing this entity or a content
     * holder as the argument.
     */
    public static final String EP_BEFORE_DELETE
         = "dbclasses.YFS_Batch.BEFORE_DELETE";
    public static final String EP_AFTER_DELETE
         = "dbclasses.YFS_Batch.AFTER_DELETE";
    public static final String EP_BEFORE_DELETE_RECURSIVE
         = "dbclasses.YFS_Batch.BEFORE_DELETE_RECURSIVE";
    public static final String EP_AFTER_DELETE_RECURSIVE
         = "dbclasses.YFS_Batch.AFTER_DELETE_RECURSIVE";
    public static final String EP_BEFORE_GET_XML
         = "dbclasses.YFS_Batch.BEFORE_GET_XML";
    public static final String EP_AFTER_GET_XML
         = "dbclasses.YFS_Batch.AFTER_GET_XML";
    public static final String EP_BEFORE_INSERT
         = "dbclasses.YFS_Batch.BEFORE_INSERT";
    public static final String EP_AFTER_INSERT
         = "dbclasses.YFS_Batch.AFTER_INSERT";
    public static final String EP_BEFORE_INSERT_NO_KEY_GEN
         = "dbclasses.YFS_Batch.BEFORE_INSERT_NO_KEY_GEN";
    public static final String EP_AFTER_INSERT_NO_KEY_GEN
         = "dbclasses.YFS_Batch.AFTER_INSERT_NO_KEY_GEN";
    public static final String EP_BEFORE_PURGE
         = "dbclasses.YFS_Batch.BEFORE_PURGE";
    public static final String EP_AFTER_PURGE
         = "dbclasses.YFS_Batch.AFTER_PURGE";
    public static final String EP_BEFORE_READ_XML
         = "dbclasses.YFS_Batch.BEFORE_READ_XML";
    public static final String EP_AFTER_READ_XML
         = "dbclasses.YFS_Batch.AFTER_READ_XML";
    public static final String EP_BEFORE_SET_ATTRIBUTES
         = "dbclasses.YFS_Batch.BEFORE_SET_ATTRIBUTES";
    public static final String EP_AFTER_SET_ATTRIBUTES
         = "dbclasses.YFS_Batch.AFTER_SET_ATTRIBUTES";
    public static final String EP_BEFORE_GET_ATTRIBUTES
         = "dbclasses.YFS_Batch.BEFORE_GET_ATTRIBUTES";
    public static final String EP_AFTER_GET_ATTRIBUTES
         = "dbclasses.YFS_Batch.AFTER_GET_ATTRIBUTES";
    public static final String EP_BEFORE_UPDATE
         = "dbclasses.YFS_Batch.BEFORE_UPDATE";
    public static final String EP_AFTER_UPDATE
         = "dbclasses.YFS_Batch.AFTER_UPDATE";
    public static final String EP_BEFORE_UPDATE_RECURSIVE
         = "dbclasses.YFS_Batch.BEFORE_UPDATE_RECURSIVE";
    public static final String EP_AFTER_UPDATE_RECURSIVE
         = "dbclasses.YFS_Batch.AFTER_UPDATE_RECURSIVE";
    public static final String EP_BEFORE_VALIDATE_DELETE
         = "dbclasses.YFS_Batch.BEFORE_VALIDATE_DELETE";
    public static final String EP_AFTER_VALIDATE_DELETE
         = "dbclasses.YFS_Batch.AFTER_VALIDATE_DELETE";
    public static final String EP_BEFORE_SET_BEAN
         = "dbclasses.YFS_Batch.BEFORE_SET_BEAN";
    public static final String EP_AFTER_SET_BEAN
         = "dbclasses.YFS_Batch.AFTER_SET_BEAN";
    public static final String EP_BEFORE_GET_BEAN
         = "dbclasses.YFS_Batch.BEFORE_GET_BEAN";
    public static final String EP_AFTER_GET_BEAN
         = "dbclasses.YFS_Batch.AFTER_GET_BEAN";

    /**
     * XML attribute names for the 17 columns. Their order matches bit indexes 0 to 16 in
     * loadedFlags and flags: BatchKey is 0, RequestedBatchCompletionXML is 6, RemainingMinutes is
     * 8, Lockid is 10 and Modifyprogid is 16.
     */
    public static final String BATCH_KEY = "BatchKey";
    public static final String ORGANIZATION_CODE = "OrganizationCode";
    public static final String BATCH_NO = "BatchNo";
    public static final String TASK_TYPE = "TaskType";
    public static final String SHIPMENT_NO = "ShipmentNo";
    public static final String STATUS = "Status";
    public static final String REQUESTED_BATCH_COMPLETION_XML = "RequestedBatchCompletionXML";
    public static final String MANUALLY_CREATED = "ManuallyCreated";
    public static final String REMAINING_MINUTES = "RemainingMinutes";
    public static final String EQUIPMENT_TYPE = "EquipmentType";
    public static final String LOCKID = "Lockid";
    public static final String CREATETS = "Createts";
    public static final String MODIFYTS = "Modifyts";
    public static final String CREATEUSERID = "Createuserid";
    public static final String MODIFYUSERID = "Modifyuserid";
    public static final String CREATEPROGID = "Createprogid";
    public static final String MODIFYPROGID = "Modifyprogid";

    public String getEntityMetaName(){
        return BATCH_XMLNAME;
    }

    public String getEntityClassName(){
        return "YFS_Batch";
    }

    /**
     * Singleton DB home for this table; loadRest and every persistence method below go through it.
     */
    public YFCEntityDBHome getDBHomeInstance(){
        return YFS_BatchDBHome.getInstance();
    }

    /**
     * Bit i is set by column i's setter when it changes the value. While the bit is clear, a
     * getter on a stored record calls loadRest before returning the field. basicGetLoadedXML
     * writes only columns whose bit is set.
     */
    BitSet loadedFlags = new BitSet(17);
public BitSet getLoadedFlags(){
return loadedFlags;
}
/**
 * Bit i marks column i as changed by a setter. A setter that finds the value equal to the current
 * one leaves its bit alone.
 */
BitSet flags = new BitSet(17);

/**
 * Sets or clears bits 0 to 16 in one pass; higher bits are not touched.
 */
public void setFlags(boolean value){
for(int i = 0; i<17; i ++){
if(value){
flags.set(i);
}
else{
flags.clear(i);
}
}
}

public void setLoadedFlags(boolean value){
for(int i = 0; i<17; i ++){
if(value){
loadedFlags.set(i);
}
else{
loadedFlags.clear(i);
}
}
}

/**
 * Returns on the first set bit. Calling setStatus with the status already held sets nothing, so
 * that call alone leaves this false.
 */
public boolean hasChanged(){
for(int i = 0; i < 17; i++){
if(flags.get(i))return true;
}
return false;
}

    /**
     * Creates a new instance of YFS_Batch
     */
    public static YFS_Batch newInstance() {
        // Delegates with a null context, so the object has no DB context until setDBContext is
        // called.
        return newInstance(null);
    }

    /**
     * Instantiates the implementation class by name through reflection: the history variant when
     * history is true, the regular one otherwise. Any failure inside the try, including a missing
     * class, a failed constructor or a failed cast, is rethrown wrapped in YFCException. The
     * result is marked as a new record, so its getters and setters skip loadRest, and it receives
     * ctx, which may be null.
     */
    public static YFS_Batch newInstance(YFCDBContext ctx, boolean history) {
        YFS_Batch retVal = null;
        try {
            if (history) {
                retVal = (YFS_Batch) Class.forName(
                		"com.pelmevel.ysc.customdb.history.impl.YFS_Batch_HImpl").newInstance();
            }else{
                retVal = (YFS_Batch) Class.forName("com.pelmevel.ysc.customdb.YFS_BatchImpl").newInstance();
            }
        }
        catch(Exception ex) {
            throw new YFCException(ex);
        }
        retVal.setNewRecord(true);
        retVal.setDBContext(ctx);
        return retVal;
    }

    public static YFS_Batch newInstance(YFCDBContext ctx) {
        return newInstance(ctx, false);
    }

//---------------------  Attribute Support  ------------------------

        private static Map < String,Object > attributeGroupMap = new HashMap < String,Object >  ();
    /**
     * Static maps from XML attribute name to group. A String value names a group; the
     * NULL_XML_GROUP sentinel means the attribute sits on the main Batch element. The static block
     * fills both maps with the same 17 names, all mapped to the sentinel.
     */
    private static Map < String,Object > auditAttributeGroupMap = new HashMap < String,Object >  ();
/**
 * A plain Object that is never a String, so the instanceof String tests below can tell a named
 * group from the default one.
 */
private static Object NULL_XML_GROUP = new Object();

    /**
     * Returns the shared static map itself rather than a copy, so a caller's changes affect group
     * lookups for every instance.
     */
    public static Map getAttributeGroupMap(){
        return attributeGroupMap;
    }
    public static Map getExtendAttributeGroupMap() {
       return null;
    }

    /**
     * Key-set view of the live map; with the static entries it holds all 17 attribute names.
     */
    public static Set getXMLAttributeNames() {
        return attributeGroupMap.keySet();
    }
    
    
    public static Set getXMLExtendedAttributeNames() {
       return null;
    }
    
    public static Set getAuditXMLAttributeNames() {
        return auditAttributeGroupMap.keySet();
    }

    /**
     * The sentinel maps to "Batch", and a String value is returned as it is. An unknown name gives
     * null, because get returns null, the sentinel is not equal to null, and casting null
     * succeeds.
     */
    public String getXMLGroup(String xmlName){
if(NULL_XML_GROUP.equals(attributeGroupMap.get(xmlName))){
return BATCH_XMLNAME;
}
else{
        return (String)attributeGroupMap.get(xmlName);
}
    }

    /**
     * A null group asks for every attribute, and "Extn" defers to the extended set, which is null
     * here. Any other name collects keys whose value is exactly that String. With only the static
     * entries, every key maps to the sentinel, so such a call finds nothing and returns null
     * instead of an empty set.
     */
    public static Set getXMLAttributeNames(String xmlGroupName){
        if(xmlGroupName == null) return getXMLAttributeNames();
        if(YFCCommon.equals("Extn", xmlGroupName)) return getXMLExtendedAttributeNames();

        Set oSet = new HashSet();
        for (Iterator i = attributeGroupMap.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            Object o = attributeGroupMap.get(key);
            if(o instanceof String && YFCCommon.equals(xmlGroupName,(String)o))
                oSet.add(key);
        }
        return oSet.size() == 0? null : oSet;
    }

    /**
     * Returns every attribute whose group is not "NOT_SHOWN".
     */
    public static Set getVisibleXMLAttributeNames() {
        // Non-String values such as the sentinel count as visible, so with the static entries all
        // 17 names come back. Only a String group equal to NOT_SHOWN leaves a name out.
        Set oSet = new HashSet();
        for (Iterator i = attributeGroupMap.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            Object o = attributeGroupMap.get(key);
            if(o instanceof String) {
                if(!YFCCommon.equals("NOT_SHOWN", (String)o)) {
                    oSet.add(key);
                }
            }
            else {
                oSet.add(key);
            }
        }
        return oSet.size() == 0? null : oSet;
    }

    public static Set getVisibleXMLExtendedAttributeNames() {
       return null;
    }

    /**
     * Primary key, at bit 0. getPrimaryKey returns it, and equals and hashCode try it first.
     */
    protected String batch_Key = null;

    /**
    * XAPI attribute : BatchKey
    * @return BatchKey;
    *
    */
    @Override
    public String getBatch_Key() {
 // A new record holds only what setters gave it, so the field is returned directly. For a stored
 // record whose bit 0 is still clear, loadRest asks the DB home to load the rest of the row before
 // the field is read. Most getters below follow this pattern with their own bit.
 if (isNewRecord() || loadedFlags.get(0)) {
return batch_Key;
}
 else {
loadRest();
return batch_Key; 
}}
    

    /**
    * XAPI attribute : BatchKey
    *
    */
    @Override
    public void setBatch_Key(String aValue) {
// loadRest runs before the comparison so the new value is compared with the stored one rather than
// the initial null; otherwise writing back the DB value would count as a change. On a real change
// the field is replaced, bit 0 is set in both bitsets, and listeners receive the old and new
// values. Most setters below keep this order with their own bit.
if (isNewRecord() || loadedFlags.get(0)) {
}
else {
loadRest();
}
if(!equals(batch_Key,aValue)) {
String oldValue = batch_Key;
batch_Key = aValue;
flags.set(0);
loadedFlags.set(0);
propertySupport.firePropertyChange("BatchKey", oldValue, batch_Key);
}}
    
    /**
     * Same lazy read as getBatch_Key. The key is a single column, so both compound key methods
     * below return null.
     */
    public String getPrimaryKey() {
 if (isNewRecord() || loadedFlags.get(0)) {
return batch_Key;
}
 else {
loadRest();
return batch_Key; 
}}
    
    public Object[] getCompoundPrimaryKey() {
return null;
}
public String[] getCompoundPrimaryKeyType() {
return null;
}
    /**
     * Bit 1. It is also bound as the second parameter when loadtaskType or loadequipmentType
     * queries the related row.
     */
    protected String organization_Code = null;

    /**
    * XAPI attribute : OrganizationCode
    * @return OrganizationCode;
    *
    */
    @Override
    public String getOrganization_Code() {
 if (isNewRecord() || loadedFlags.get(1)) {
return organization_Code;
}
 else {
loadRest();
return organization_Code; 
}}
    

    /**
    * XAPI attribute : OrganizationCode
    *
    */
    @Override
    public void setOrganization_Code(String aValue) {
if (isNewRecord() || loadedFlags.get(1)) {
}
else {
loadRest();
}
if(!equals(organization_Code,aValue)) {
String oldValue = organization_Code;
organization_Code = aValue;
flags.set(1);
loadedFlags.set(1);
propertySupport.firePropertyChange("OrganizationCode", oldValue, organization_Code);
}}
    

    /**
     * Bit 2. It filters the task list query, is copied into each Task's TaskReferences child by
     * readTasksXML, is written as the audit ID, and decides equals when either side lacks a
     * BatchKey.
     */
    protected String batch_No = null;

    /**
    * XAPI attribute : BatchNo
    * @return BatchNo;
    *
    */
    @Override
    public String getBatch_No() {
 if (isNewRecord() || loadedFlags.get(2)) {
return batch_No;
}
 else {
loadRest();
return batch_No; 
}}
    

    /**
    * XAPI attribute : BatchNo
    *
    */
    @Override
    public void setBatch_No(String aValue) {
if (isNewRecord() || loadedFlags.get(2)) {
}
else {
loadRest();
}
if(!equals(batch_No,aValue)) {
String oldValue = batch_No;
batch_No = aValue;
flags.set(2);
loadedFlags.set(2);
propertySupport.firePropertyChange("BatchNo", oldValue, batch_No);
}}
    

    /**
     * Bit 3. Together with organization_Code it forms the lookup key for the TaskType relation.
     */
    protected String task_Type = null;

    /**
    * XAPI attribute : TaskType
    * @return TaskType;
    *
    */
    @Override
    public String getTask_Type() {
 if (isNewRecord() || loadedFlags.get(3)) {
return task_Type;
}
 else {
loadRest();
return task_Type; 
}}
    

    /**
    * XAPI attribute : TaskType
    *
    */
    @Override
    public void setTask_Type(String aValue) {
if (isNewRecord() || loadedFlags.get(3)) {
}
else {
loadRest();
}
if(!equals(task_Type,aValue)) {
String oldValue = task_Type;
task_Type = aValue;
flags.set(3);
loadedFlags.set(3);
propertySupport.firePropertyChange("TaskType", oldValue, task_Type);
}}
    

    protected String shipment_No = null;

    /**
    * XAPI attribute : ShipmentNo
    * @return ShipmentNo;
    *
    */
    @Override
    public String getShipment_No() {
 if (isNewRecord() || loadedFlags.get(4)) {
return shipment_No;
}
 else {
loadRest();
return shipment_No; 
}}
    

    /**
    * XAPI attribute : ShipmentNo
    *
    */
    @Override
    public void setShipment_No(String aValue) {
if (isNewRecord() || loadedFlags.get(4)) {
}
else {
loadRest();
}
if(!equals(shipment_No,aValue)) {
String oldValue = shipment_No;
shipment_No = aValue;
flags.set(4);
loadedFlags.set(4);
propertySupport.firePropertyChange("ShipmentNo", oldValue, shipment_No);
}}
    

    protected String status = null;

    /**
    * XAPI attribute : Status
    * @return Status;
    *
    */
    @Override
    public String getStatus() {
 if (isNewRecord() || loadedFlags.get(5)) {
return status;
}
 else {
loadRest();
return status; 
}}
    

    /**
    * XAPI attribute : Status
    *
    */
    @Override
    public void setStatus(String aValue) {
if (isNewRecord() || loadedFlags.get(5)) {
}
else {
loadRest();
}
if(!equals(status,aValue)) {
String oldValue = status;
status = aValue;
flags.set(5);
loadedFlags.set(5);
propertySupport.firePropertyChange("Status", oldValue, status);
}}
    

    /**
     * The field holds the column value as stored, which may be the compressed form. The soft
     * reference caches the decompressed text; the garbage collector may clear it under memory
     * pressure, and the getter then decompresses again.
     */
    protected String requested_Batch_Completion_XML = null;
    protected SoftReference<String> requested_Batch_Completion_XML_decompressed = null;

    /**
    * XAPI attribute : RequestedBatchCompletionXML
    * Corresponding Database column : YFS_BATCH.REQ_BATCH_COMPLETION_XML
    * @return RequestedBatchCompletionXML;
    *
    */
    @Override
    public String getRequested_Batch_Completion_XML() {
 // After the lazy-load check, both branches do the same work. They reuse the cached text if the
 // soft reference still holds it; otherwise they run PLTCompressionHelper.decompress on the stored
 // value and cache the result. A null result is not remembered, because a reference to null reads
 // back as null and triggers decompress on the next call.
 if (isNewRecord() || loadedFlags.get(6)) {
String decompressedVal = null;
if(requested_Batch_Completion_XML_decompressed != null){
decompressedVal = requested_Batch_Completion_XML_decompressed.get();
}
if(decompressedVal == null){
decompressedVal = PLTCompressionHelper.decompress(getTableCode(), "REQ_BATCH_COMPLETION_XML", requested_Batch_Completion_XML);
requested_Batch_Completion_XML_decompressed = new SoftReference<String>(decompressedVal);
}
return decompressedVal;
}
 else {
loadRest();
String decompressedVal = null;
if(requested_Batch_Completion_XML_decompressed != null){
decompressedVal = requested_Batch_Completion_XML_decompressed.get();
}
if(decompressedVal == null){
decompressedVal = PLTCompressionHelper.decompress(getTableCode(), "REQ_BATCH_COMPLETION_XML", requested_Batch_Completion_XML);
requested_Batch_Completion_XML_decompressed = new SoftReference<String>(decompressedVal);
}
return decompressedVal;
}}
    

    /**
    * XAPI attribute : RequestedBatchCompletionXML
    * Corresponding Database column : YFS_BATCH.REQ_BATCH_COMPLETION_XML
    *
    */
    @Override
    public void setRequested_Batch_Completion_XML(String aValue) {
// When PLTCompressionHelper.forceCompression accepts the input, the plain text is kept for the
// cache and the field receives the compressed form; otherwise the value is stored as given. The
// change test compares stored forms, so the cache changes only on a real change. A stored value
// that was not compressed clears the cache, so the next read decompresses the new value.
if (isNewRecord() || loadedFlags.get(6)) {
}
else {
loadRest();
}
String decompressedVal = null;
if(PLTCompressionHelper.forceCompression(aValue)){
decompressedVal = aValue;
aValue = PLTCompressionHelper.compress(getTableCode(), "REQ_BATCH_COMPLETION_XML", aValue);
}
if(!equals(requested_Batch_Completion_XML,aValue)) {
String oldValue = requested_Batch_Completion_XML;
requested_Batch_Completion_XML = aValue;
requested_Batch_Completion_XML_decompressed = decompressedVal == null ? null : new SoftReference<String>(decompressedVal);
flags.set(6);
loadedFlags.set(6);
propertySupport.firePropertyChange("RequestedBatchCompletionXML", oldValue, requested_Batch_Completion_XML);
}}
    

    
    public final boolean isRequested_Batch_Completion_XMLCompressionEnabled(){
        
        return false;
    }
    /**
     * Bit 7. It is the only column whose setter uses equalsForNullable. setAttributes turns an
     * empty attribute into null for it, and writeXML omits it while it is null.
     */
    protected String manually_Created = null;

    /**
    * XAPI attribute : ManuallyCreated
    * @return ManuallyCreated;
    *
    */
    @Override
    public String getManually_Created() {
 if (isNewRecord() || loadedFlags.get(7)) {
return manually_Created;
}
 else {
loadRest();
return manually_Created; 
}}
    

    /**
    * XAPI attribute : ManuallyCreated
    *
    */
    @Override
    public void setManually_Created(String aValue) {
if (isNewRecord() || loadedFlags.get(7)) {
}
else {
loadRest();
}
if(!equalsForNullable(manually_Created,aValue)) {
String oldValue = manually_Created;
manually_Created = aValue;
flags.set(7);
loadedFlags.set(7);
propertySupport.firePropertyChange("ManuallyCreated", oldValue, manually_Created);
}}
    

    /**
     * Bit 8. It is a Long so that null can mean no value, and writeXML skips it while it is null.
     */
    protected Long remaining_Minutes = null;

    /**
    * XAPI attribute : RemainingMinutes
    * @return RemainingMinutes;
    *
    */
    @Override
    public Long getRemaining_Minutes() {
return remaining_Minutes;
}
    

    /**
    * XAPI attribute : RemainingMinutes
    *
    */
    @Override
    public void setRemaining_Minutes(Long aValue) {
if(!equals(remaining_Minutes,aValue)) {
Long oldValue = remaining_Minutes;
remaining_Minutes = aValue;
loadedFlags.set(8);
propertySupport.firePropertyChange("RemainingMinutes", oldValue, remaining_Minutes);
}}
     
    /**
     * Boxes the primitive and hands it to the Long overload.
     */
    public void setRemaining_Minutes(long aValue) {
        setRemaining_Minutes(new Long(aValue));
     }
    

    protected String equipment_Type = null;

    /**
    * XAPI attribute : EquipmentType
    * @return EquipmentType;
    *
    */
    @Override
    public String getEquipment_Type() {
 if (isNewRecord() || loadedFlags.get(9)) {
return equipment_Type;
}
 else {
loadRest();
return equipment_Type; 
}}
    

    /**
    * XAPI attribute : EquipmentType
    *
    */
    @Override
    public void setEquipment_Type(String aValue) {
if (isNewRecord() || loadedFlags.get(9)) {
}
else {
loadRest();
}
if(!equals(equipment_Type,aValue)) {
String oldValue = equipment_Type;
equipment_Type = aValue;
flags.set(9);
loadedFlags.set(9);
propertySupport.firePropertyChange("EquipmentType", oldValue, equipment_Type);
}}
    

    /**
     * Bit 10. As a primitive it starts at 0 rather than null, so writeXML writes it whenever the
     * template selects it.
     */
    protected long lockid = 0;

    /**
    * XAPI attribute : Lockid
    * @return Lockid;
    *
    */
    @Override
    public long getLockid() {
 if (isNewRecord() || loadedFlags.get(10)) {
return lockid;
}
 else {
loadRest();
return lockid; 
}}
    

    /**
    * XAPI attribute : Lockid
    *
    */
    @Override
    public void setLockid(long aValue) {
if (isNewRecord() || loadedFlags.get(10)) {
}
else {
loadRest();
}
if(!equals(lockid,aValue)) {
long oldValue = lockid;
lockid = aValue;
flags.set(10);
loadedFlags.set(10);
propertySupport.firePropertyChange("Lockid", oldValue, lockid);
}}
    



    /**
     * Tells listeners that Lockid moves from the current field value to newValue without storing
     * newValue or touching either bitset. The method is package-private, so only classes in this
     * package can call it.
     */
    void fireLockIdChange(long newValue) {
        propertySupport.firePropertyChange("Lockid", lockid, newValue);
    }

    protected YTimestamp createts = null;

    /**
    * XAPI attribute : Createts
    * @return Createts;
    *
    */
    @Override
    public YTimestamp getCreatets() {
 if (isNewRecord() || loadedFlags.get(11)) {
return createts;
}
 else {
loadRest();
return createts; 
}}
    

    /**
    * XAPI attribute : Createts
    *
    */
    @Override
    public void setCreatets(YTimestamp aValue) {
if (isNewRecord() || loadedFlags.get(11)) {
}
else {
loadRest();
}
if(!equals(createts,aValue)) {
YTimestamp oldValue = createts;
createts = aValue;
flags.set(11);
loadedFlags.set(11);
propertySupport.firePropertyChange("Createts", oldValue, createts);
}}
    
     
    /**
     * Converts the date to a YTimestamp with the same epoch milliseconds from getTime, so both
     * overloads go through the YTimestamp setter and its change check; null clears the field.
     */
    public void setCreatets(YFCDate aValue) {
       if(aValue == null){
            setCreatets((YTimestamp) null);
       }
       else{
           setCreatets(YTimestamp.newTimestamp(aValue.getTime()));
       }
    }

    protected YTimestamp modifyts = null;

    /**
    * XAPI attribute : Modifyts
    * @return Modifyts;
    *
    */
    @Override
    public YTimestamp getModifyts() {
 if (isNewRecord() || loadedFlags.get(12)) {
return modifyts;
}
 else {
loadRest();
return modifyts; 
}}
    

    /**
    * XAPI attribute : Modifyts
    *
    */
    @Override
    public void setModifyts(YTimestamp aValue) {
if (isNewRecord() || loadedFlags.get(12)) {
}
else {
loadRest();
}
if(!equals(modifyts,aValue)) {
YTimestamp oldValue = modifyts;
modifyts = aValue;
flags.set(12);
loadedFlags.set(12);
propertySupport.firePropertyChange("Modifyts", oldValue, modifyts);
}}
    
     
    public void setModifyts(YFCDate aValue) {
       if(aValue == null){
            setModifyts((YTimestamp) null);
       }
       else{
           setModifyts(YTimestamp.newTimestamp(aValue.getTime()));
       }
    }

    /**
     * Bits 13 to 16 hold the user and program ids for creation and last change. internStrings
     * interns these four at any length.
     */
    protected String createuserid = null;

    /**
    * XAPI attribute : Createuserid
    * @return Createuserid;
    *
    */
    @Override
    public String getCreateuserid() {
 if (isNewRecord() || loadedFlags.get(13)) {
return createuserid;
}
 else {
loadRest();
return createuserid; 
}}
    

    /**
    * XAPI attribute : Createuserid
    *
    */
    @Override
    public void setCreateuserid(String aValue) {
if (isNewRecord() || loadedFlags.get(13)) {
}
else {
loadRest();
}
if(!equals(createuserid,aValue)) {
String oldValue = createuserid;
createuserid = aValue;
flags.set(13);
loadedFlags.set(13);
propertySupport.firePropertyChange("Createuserid", oldValue, createuserid);
}}
    

    protected String modifyuserid = null;

    /**
    * XAPI attribute : Modifyuserid
    * @return Modifyuserid;
    *
    */
    @Override
    public String getModifyuserid() {
 if (isNewRecord() || loadedFlags.get(14)) {
return modifyuserid;
}
 else {
loadRest();
return modifyuserid; 
}}
    

    /**
    * XAPI attribute : Modifyuserid
    *
    */
    @Override
    public void setModifyuserid(String aValue) {
if (isNewRecord() || loadedFlags.get(14)) {
}
else {
loadRest();
}
if(!equals(modifyuserid,aValue)) {
String oldValue = modifyuserid;
modifyuserid = aValue;
flags.set(14);
loadedFlags.set(14);
propertySupport.firePropertyChange("Modifyuserid", oldValue, modifyuserid);
}}
    

    protected String createprogid = null;

    /**
    * XAPI attribute : Createprogid
    * @return Createprogid;
    *
    */
    @Override
    public String getCreateprogid() {
 if (isNewRecord() || loadedFlags.get(15)) {
return createprogid;
}
 else {
loadRest();
return createprogid; 
}}
    

    /**
    * XAPI attribute : Createprogid
    *
    */
    @Override
    public void setCreateprogid(String aValue) {
if (isNewRecord() || loadedFlags.get(15)) {
}
else {
loadRest();
}
if(!equals(createprogid,aValue)) {
String oldValue = createprogid;
createprogid = aValue;
flags.set(15);
loadedFlags.set(15);
propertySupport.firePropertyChange("Createprogid", oldValue, createprogid);
}}
    

    protected String modifyprogid = null;

    /**
    * XAPI attribute : Modifyprogid
    * @return Modifyprogid;
    *
    */
    @Override
    public String getModifyprogid() {
 if (isNewRecord() || loadedFlags.get(16)) {
return modifyprogid;
}
 else {
loadRest();
return modifyprogid; 
}}
    

    /**
    * XAPI attribute : Modifyprogid
    *
    */
    @Override
    public void setModifyprogid(String aValue) {
if (isNewRecord() || loadedFlags.get(16)) {
}
else {
loadRest();
}
if(!equals(modifyprogid,aValue)) {
String oldValue = modifyprogid;
modifyprogid = aValue;
flags.set(16);
loadedFlags.set(16);
propertySupport.firePropertyChange("Modifyprogid", oldValue, modifyprogid);
}}
    


    /* Relation Properties for table YFS_BATCH */
    boolean taskTypeLoaded = false;
    /**
     * Cached related task type. taskTypeLoaded records whether a lookup or setTaskType has run, so
     * a null here after loading means no matching row and is not queried again.
     */
    protected YFS_Task_Type taskType;
    public boolean isTaskTypeLoaded() { return taskTypeLoaded; }
    @Override
    public YFS_Task_Type getTaskType() { 
       if(!taskTypeLoaded){
         loadtaskType();
       }
       return this.taskType;
       }

    /**
     * Marks the relation loaded even when aValue is null. loadtaskType relies on this to record an
     * empty result, and readTaskTypeXML uses it to install its merged object.
     */
    public void setTaskType(YFS_Task_Type aValue) {
    this.taskType = aValue;
taskTypeLoaded = true;
    }
protected void loadtaskType() {
// Skips the query only when both the task type and the organization code are void; if just one is
// void, the query still runs with that value bound. Otherwise it selects one YFS_Task_Type through
// a prepared statement, binding the task type and then the organization code, in the placeholder
// order of the where clause below.
if (YFCCommon.isVoid(getTask_Type()) && YFCCommon.isVoid(getOrganization_Code())) setTaskType(null);
else{
String whereClause = getTaskTypeWhereClausePS();
{
Object[] arr = {
new YFCAttrType("TaskType", YFCEntityDBHome.fixDBStringForPS(getTask_Type()), "String"), 
new YFCAttrType("OrganizationCode", YFCEntityDBHome.fixDBStringForPS(getOrganization_Code()), "String"), 
};
setTaskType((YFS_Task_Type) YFS_Task_TypeDBHome.getInstance().selectEntityWithWhereClausePS(getDBContext(), whereClause, false, false, null, arr));
}
}
}

/**
 * The placeholder order must match the array in loadtaskType: TASK_TYPE first, ORGANIZATION_CODE
 * second.
 */
protected String getTaskTypeWhereClausePS(){
StringBuffer sbuf = new StringBuffer();
sbuf.append(" WHERE (");
sbuf.append("YFS_TASK_TYPE.TASK_TYPE = ? ");
sbuf.append("  AND  ");
sbuf.append("YFS_TASK_TYPE.ORGANIZATION_CODE = ? ");
sbuf.append(')');
return sbuf.toString();
}/* Relation Properties for table YFS_BATCH */
    boolean equipmentTypeLoaded = false;
    protected YFS_Equipment_Type equipmentType;
    public boolean isEquipmentTypeLoaded() { return equipmentTypeLoaded; }
    @Override
    public YFS_Equipment_Type getEquipmentType() { 
       if(!equipmentTypeLoaded){
         loadequipmentType();
       }
       return this.equipmentType;
       }

    public void setEquipmentType(YFS_Equipment_Type aValue) {
    this.equipmentType = aValue;
equipmentTypeLoaded = true;
    }
protected void loadequipmentType() {
// Same scheme as loadtaskType, but the organization code is bound, under the attribute name Node,
// to the NODE_KEY column of YFS_EQUIPMENT_TYPE.
if (YFCCommon.isVoid(getEquipment_Type()) && YFCCommon.isVoid(getOrganization_Code())) setEquipmentType(null);
else{
String whereClause = getEquipmentTypeWhereClausePS();
{
Object[] arr = {
new YFCAttrType("EquipmentType", YFCEntityDBHome.fixDBStringForPS(getEquipment_Type()), "String"), 
new YFCAttrType("Node", YFCEntityDBHome.fixDBStringForPS(getOrganization_Code()), "String"), 
};
setEquipmentType((YFS_Equipment_Type) YFS_Equipment_TypeDBHome.getInstance().selectEntityWithWhereClausePS(getDBContext(), whereClause, false, false, null, arr));
}
}
}

/**
 * Placeholder order matches loadequipmentType: EQUIPMENT_TYPE, then NODE_KEY.
 */
protected String getEquipmentTypeWhereClausePS(){
StringBuffer sbuf = new StringBuffer();
sbuf.append(" WHERE (");
sbuf.append("YFS_EQUIPMENT_TYPE.EQUIPMENT_TYPE = ? ");
sbuf.append("  AND  ");
sbuf.append("YFS_EQUIPMENT_TYPE.NODE_KEY = ? ");
sbuf.append(')');
return sbuf.toString();
}/* Relation Properties for table YFS_BATCH */
    /**
     * Tells whether TaskList holds a loaded or assigned list. setTaskListLoaded(false) makes the
     * next getTaskList query again and replace the list.
     */
    protected boolean TaskListLoaded = false;
    public boolean isTaskListLoaded() {
        return this.TaskListLoaded;
    }
    public void setTaskListLoaded(boolean aBool) {
        TaskListLoaded  = aBool;
    }

    protected List TaskList = null;

    // Child objects removed while reading XML, either because Reset was
    // specified or because they were marked for deletion
    protected List deletedTaskList = null;

    public void setDeletedTaskList(List aList) {
        this.deletedTaskList = aList;
    }

    /**
     * Never returns null. It creates and keeps an empty list on first use, because readTasksXML
     * can leave the field null.
     */
    public List getDeletedTaskList() {
        if (this.deletedTaskList == null) {
            this.deletedTaskList = new ArrayList();
        }
        return this.deletedTaskList;
    }

    /**
     * Goes through getTaskList, so on a stored record the existing tasks are loaded first and the
     * new one is appended to them rather than to an empty list.
     */
    public void addTask(YFS_Task anObj) {
        this.getTaskList().add(anObj);
    }

    @Override
    public List getTaskList() {
        // Loads on first call and then returns the live field, which addTask and readTasksXML
        // change in place.
        if(!TaskListLoaded)loadTaskList();
        return TaskList;
    }

    public void setTaskList(List aList) {
    this.TaskList = aList;
    TaskListLoaded = true;
    }

    /**
     * For a stored record, fetches every task whose BATCH_NO equals this batch's number, with
     * Integer.MAX_VALUE as the row limit, and points each one back at this batch. A new record
     * skips the query; if TaskList is still null it becomes an empty list, and the list is marked
     * loaded either way.
     */
    protected void loadTaskList() {

        if(!isNewRecord()) {
            String whereClause = getTaskListWhereClause();
            TaskList = YFS_TaskDBHome.getInstance().listWithWhere(getDBContext(), whereClause, Integer.MAX_VALUE);
            for (Iterator i = TaskList.iterator();i.hasNext();) {
                YFS_Task o = (YFS_Task)i.next();
                o.setBatch((YFS_Batch) this);
            }
        }
        if(TaskList == null) TaskList = new ArrayList();
        TaskListLoaded = true;

    }

    /**
     * Builds the filter as literal SQL. The batch number passes through
     * YFCEntityDBHome.fixDBString and is wrapped in single quotes; for example, number B1 gives "
     * WHERE (YFS_TASK.BATCH_NO='B1')" when fixDBString leaves it unchanged.
     */
    protected String getTaskListWhereClause(){
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(" WHERE (");
        sbuf.append("YFS_TASK.BATCH_NO=");
        sbuf.append('\'');
        sbuf.append(YFCEntityDBHome.fixDBString(getBatch_No()));
        sbuf.append('\'');
        sbuf.append(')');
        return sbuf.toString();
    }


    public YFCEntity getParentDataSecurityEntity(String relationshipName){

        return null;

}

public YFCEntity getLockingEntity() {
return this;

}

	/**
	 * Detached copy of the last ExtnDataElement child read from XML; getXML appends it to the
	 * output. It is replaced only when a read finds that child, so reads without the child keep
	 * the earlier copy.
	 */
	private YFCElement aExtnDataElement = null;

static{


        // Registers all 17 attributes in both maps under the sentinel, so every name resolves to
        // the Batch element and every name is in the audit set that getMyAudit uses.
        attributeGroupMap.put("BatchKey", NULL_XML_GROUP);
        attributeGroupMap.put("OrganizationCode", NULL_XML_GROUP);
        attributeGroupMap.put("BatchNo", NULL_XML_GROUP);
        attributeGroupMap.put("TaskType", NULL_XML_GROUP);
        attributeGroupMap.put("ShipmentNo", NULL_XML_GROUP);
        attributeGroupMap.put("Status", NULL_XML_GROUP);
        attributeGroupMap.put("RequestedBatchCompletionXML", NULL_XML_GROUP);
        attributeGroupMap.put("ManuallyCreated", NULL_XML_GROUP);
        attributeGroupMap.put("RemainingMinutes", NULL_XML_GROUP);
        attributeGroupMap.put("EquipmentType", NULL_XML_GROUP);
        attributeGroupMap.put("Lockid", NULL_XML_GROUP);
        attributeGroupMap.put("Createts", NULL_XML_GROUP);
        attributeGroupMap.put("Modifyts", NULL_XML_GROUP);
        attributeGroupMap.put("Createuserid", NULL_XML_GROUP);
        attributeGroupMap.put("Modifyuserid", NULL_XML_GROUP);
        attributeGroupMap.put("Createprogid", NULL_XML_GROUP);
        attributeGroupMap.put("Modifyprogid", NULL_XML_GROUP);
        auditAttributeGroupMap.put("BatchKey", NULL_XML_GROUP);
        auditAttributeGroupMap.put("OrganizationCode", NULL_XML_GROUP);
        auditAttributeGroupMap.put("BatchNo", NULL_XML_GROUP);
        auditAttributeGroupMap.put("TaskType", NULL_XML_GROUP);
        auditAttributeGroupMap.put("ShipmentNo", NULL_XML_GROUP);
        auditAttributeGroupMap.put("Status", NULL_XML_GROUP);
        auditAttributeGroupMap.put("RequestedBatchCompletionXML", NULL_XML_GROUP);
        auditAttributeGroupMap.put("ManuallyCreated", NULL_XML_GROUP);
        auditAttributeGroupMap.put("RemainingMinutes", NULL_XML_GROUP);
        auditAttributeGroupMap.put("EquipmentType", NULL_XML_GROUP);
        auditAttributeGroupMap.put("Lockid", NULL_XML_GROUP);
        auditAttributeGroupMap.put("Createts", NULL_XML_GROUP);
        auditAttributeGroupMap.put("Modifyts", NULL_XML_GROUP);
        auditAttributeGroupMap.put("Createuserid", NULL_XML_GROUP);
        auditAttributeGroupMap.put("Modifyuserid", NULL_XML_GROUP);
        auditAttributeGroupMap.put("Createprogid", NULL_XML_GROUP);
        auditAttributeGroupMap.put("Modifyprogid", NULL_XML_GROUP);
}

	/**
	 * Imports the child deeply into a new document, so the stored element no longer belongs to the
	 * caller's document. A null element or a missing child leaves the stored copy as it was.
	 */
	private void readExtnDataElement(YFCElement element){
		if(element == null) return;
		YFCElement extnElement = element.getChildElement("ExtnDataElement");
		if(extnElement != null){
				YFCDocument aDoc = YFCDocument.createDocument();
			YFCElement aElm = aDoc.importNode(extnElement, true);
		aExtnDataElement = aElm;
}
}

private YFCElement getExtnDataElement(){
return aExtnDataElement;
}


    public void setAttributes(YFCElement element) {
        // Applies only the attributes present on the element, so an absent attribute keeps the
        // current value while a present empty one overwrites it. Each setter may call loadRest on
        // a stored record and marks the column only when its value differs. Extension points run
        // before and after, with this entity as the argument.
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_BEFORE_SET_ATTRIBUTES, this);
		if(element.hasAttribute("BatchKey")) {
			String Batch_KeyValue = element.getAttribute("BatchKey");


            // For String columns, a null from getAttribute becomes a single space, while an empty
            // string stays empty.
            Batch_KeyValue = Batch_KeyValue == null ? " " : Batch_KeyValue;
			setBatch_Key(Batch_KeyValue);
		}
		if(element.hasAttribute("OrganizationCode")) {
			String Organization_CodeValue = element.getAttribute("OrganizationCode");


            Organization_CodeValue = Organization_CodeValue == null ? " " : Organization_CodeValue;
			setOrganization_Code(Organization_CodeValue);
		}
		if(element.hasAttribute("BatchNo")) {
			String Batch_NoValue = element.getAttribute("BatchNo");


            Batch_NoValue = Batch_NoValue == null ? " " : Batch_NoValue;
			setBatch_No(Batch_NoValue);
		}
		if(element.hasAttribute("TaskType")) {
			String Task_TypeValue = element.getAttribute("TaskType");


            Task_TypeValue = Task_TypeValue == null ? " " : Task_TypeValue;
			setTask_Type(Task_TypeValue);
		}
		if(element.hasAttribute("ShipmentNo")) {
			String Shipment_NoValue = element.getAttribute("ShipmentNo");


            Shipment_NoValue = Shipment_NoValue == null ? " " : Shipment_NoValue;
			setShipment_No(Shipment_NoValue);
		}
		if(element.hasAttribute("Status")) {
			String StatusValue = element.getAttribute("Status");


            StatusValue = StatusValue == null ? " " : StatusValue;
			setStatus(StatusValue);
		}
		if(element.hasAttribute("RequestedBatchCompletionXML")) {
			String Requested_Batch_Completion_XMLValue = element.getAttribute("RequestedBatchCompletionXML");


            Requested_Batch_Completion_XMLValue = Requested_Batch_Completion_XMLValue == null ? " " : Requested_Batch_Completion_XMLValue;
			setRequested_Batch_Completion_XML(Requested_Batch_Completion_XMLValue);
		}
		if(element.hasAttribute("ManuallyCreated")) {
			String Manually_CreatedValue = element.getAttribute("ManuallyCreated");


            // ManuallyCreated is handled differently: both null and empty become null, so
            // ManuallyCreated="" clears the field.
            Manually_CreatedValue = Manually_CreatedValue == null || Manually_CreatedValue.length() == 0 ? null : Manually_CreatedValue;
			setManually_Created(Manually_CreatedValue);
		}
		if(element.hasAttribute("RemainingMinutes")) {
			Long Remaining_MinutesValue = null;

            // A non-void value is parsed as a long. Exactly "" clears the field. Any other value
            // that isVoid rejects raises NumberFormatException quoting the raw text in brackets,
            // for example "RemainingMinutes: [ ]".
            if(!isVoid(element.getAttribute("RemainingMinutes"))) {
                Remaining_MinutesValue = new Long(element.getLongAttribute("RemainingMinutes"));
            }else {
                
                
                if("".equals(element.getAttribute("RemainingMinutes"))) {
                    Remaining_MinutesValue = null;
                }
                else {
                    throw new NumberFormatException("RemainingMinutes: [" + (String)element.getAttribute("RemainingMinutes")+"]");
                }
                
            }
			setRemaining_Minutes(Remaining_MinutesValue);
		}
		if(element.hasAttribute("EquipmentType")) {
			String Equipment_TypeValue = element.getAttribute("EquipmentType");


            Equipment_TypeValue = Equipment_TypeValue == null ? " " : Equipment_TypeValue;
			setEquipment_Type(Equipment_TypeValue);
		}
		if(element.hasAttribute("Lockid")) {
			// Lockid and the two timestamps use the element's typed getters, without the
			// null-to-space substitution.
			long LockidValue = element.getLongAttribute("Lockid");
			setLockid(LockidValue);
		}
		if(element.hasAttribute("Createts")) {
			YTimestamp CreatetsValue = element.getYTimestampAttribute("Createts");
			setCreatets(CreatetsValue);
		}
		if(element.hasAttribute("Modifyts")) {
			YTimestamp ModifytsValue = element.getYTimestampAttribute("Modifyts");
			setModifyts(ModifytsValue);
		}
		if(element.hasAttribute("Createuserid")) {
			String CreateuseridValue = element.getAttribute("Createuserid");


            CreateuseridValue = CreateuseridValue == null ? " " : CreateuseridValue;
			setCreateuserid(CreateuseridValue);
		}
		if(element.hasAttribute("Modifyuserid")) {
			String ModifyuseridValue = element.getAttribute("Modifyuserid");


            ModifyuseridValue = ModifyuseridValue == null ? " " : ModifyuseridValue;
			setModifyuserid(ModifyuseridValue);
		}
		if(element.hasAttribute("Createprogid")) {
			String CreateprogidValue = element.getAttribute("Createprogid");


            CreateprogidValue = CreateprogidValue == null ? " " : CreateprogidValue;
			setCreateprogid(CreateprogidValue);
		}
		if(element.hasAttribute("Modifyprogid")) {
			String ModifyprogidValue = element.getAttribute("Modifyprogid");


            ModifyprogidValue = ModifyprogidValue == null ? " " : ModifyprogidValue;
			setModifyprogid(ModifyprogidValue);
		}

		// Operation and ValidateDeleteCascade are not columns and set no bits in either bitset.
		if(element.hasAttribute("Operation")) {
			setDBAction(element.getAttribute("Operation"));
		}

		if(element.hasAttribute("ValidateDeleteCascade")) {
			setValidateDeleteCascade(element.getBooleanAttribute("ValidateDeleteCascade"));
		}
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_AFTER_SET_ATTRIBUTES, this);
    }

    public void setExtendedAttributes(YFCElement element) {
    }

    /**
     * Copies every column through other's getters and this object's setters, so either side may
     * load its row first and only real differences set flags. The context is taken over only when
     * other has one. Timestamps are cloned so the two objects never share an instance. The
     * completion XML passes through the decompressing getter and then the setter, which may
     * compress it again. Relations and the task list are not copied.
     */
    public void copyFrom(YFS_BatchBase other){
        YFCDBContext ctx = other.getDBContext();
        if(ctx != null) {
            setDBContext(ctx);
        }
	

			String Batch_KeyValue = other.getBatch_Key();
				setBatch_Key(Batch_KeyValue);

			String Organization_CodeValue = other.getOrganization_Code();
				setOrganization_Code(Organization_CodeValue);

			String Batch_NoValue = other.getBatch_No();
				setBatch_No(Batch_NoValue);

			String Task_TypeValue = other.getTask_Type();
				setTask_Type(Task_TypeValue);

			String Shipment_NoValue = other.getShipment_No();
				setShipment_No(Shipment_NoValue);

			String StatusValue = other.getStatus();
				setStatus(StatusValue);

			String Requested_Batch_Completion_XMLValue = other.getRequested_Batch_Completion_XML();
				setRequested_Batch_Completion_XML(Requested_Batch_Completion_XMLValue);

			String Manually_CreatedValue = other.getManually_Created();
				setManually_Created(Manually_CreatedValue);

			Long Remaining_MinutesValue = other.getRemaining_Minutes();
				setRemaining_Minutes(Remaining_MinutesValue);

			String Equipment_TypeValue = other.getEquipment_Type();
				setEquipment_Type(Equipment_TypeValue);

			long LockidValue = other.getLockid();
				setLockid(LockidValue);

			YTimestamp CreatetsValue = other.getCreatets();
				setCreatets((YTimestamp)(CreatetsValue == null ? null : CreatetsValue.clone()));

			YTimestamp ModifytsValue = other.getModifyts();
				setModifyts((YTimestamp)(ModifytsValue == null ? null : ModifytsValue.clone()));

			String CreateuseridValue = other.getCreateuserid();
				setCreateuserid(CreateuseridValue);

			String ModifyuseridValue = other.getModifyuserid();
				setModifyuserid(ModifyuseridValue);

			String CreateprogidValue = other.getCreateprogid();
				setCreateprogid(CreateprogidValue);

			String ModifyprogidValue = other.getModifyprogid();
				setModifyprogid(ModifyprogidValue);


	
}

    @Override
    public boolean equals(Object o) {
        // Compares BatchKey when both sides have one, otherwise BatchNo when both have one;
        // anything else is unequal. For example, key K1 on both sides is equal whatever the
        // numbers, and a missing key on one side with BatchNo B1 on both is equal. The getters may
        // call loadRest on either object.
        if(o == null || !(o instanceof YFS_BatchBase)) return false;

        YFS_BatchBase other = (YFS_BatchBase) o;


    if(getBatch_Key() != null && other.getBatch_Key() != null)
    return equals(getBatch_Key(), other.getBatch_Key());
    if(getBatch_No() != null && other.getBatch_No() != null)
    return equals(getBatch_No(), other.getBatch_No());
        return false;
    }

	/**
	 * Builds a temporary new-record batch from the element's attributes and applies the rule
	 * above, so an element carrying only BatchNo matches a stored batch with that number.
	 * setAttributes on the temporary object also fires the set-attribute extension points.
	 */
	public boolean equals(YFCElement element) {
		YFS_Batch other = YFS_Batch.newInstance(getDBContext());
		other.setAttributes(element);
		return equals(other);
	}

    @Override
    public int hashCode(){
		if(getBatch_Key() != null)
			return getBatch_Key().hashCode();
		return super.hashCode();
	}

    public YFCElement getXML(YFCDocument doc, YFCElement template) {
    return getXML(doc, template, YFS_BatchBase.BATCH_XMLNAME);
    }

    /**
     * The content holder is built only when a before hook is registered, and the after hook can
     * replace the returned element through epdata.retVal.
     */
    public YFCElement getXML(YFCDocument doc, YFCElement template, String elementName) {
        YFCEPGetXMLContent epdata = null;
        if(YFCExtensionPointRegistry.getInstance().isImplemented(EP_BEFORE_GET_XML)){
            epdata = new YFCEPGetXMLContent(this, doc, template);
            YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_BEFORE_GET_XML, epdata);
        }
        YFCElement retVal = doc.createElement(elementName);
        getMyXML(retVal, template);
        // With no template, only the Tasks list is added. With a template, each child named
        // TaskType, EquipmentType or Tasks adds that relation in template order, using the child
        // as its own template; other child names add nothing here.
        if(template == null) {
        getTasksXML(retVal, null);
        }
        else {
            for(Iterator i = template.getChildren();i.hasNext();) {
                YFCElement tmpNode = (YFCElement)i.next();
                String tagName = tmpNode.getTagName();
                if("TaskType".equals(tagName)) {
                    getTaskTypeXML(retVal, tmpNode);
                }
                else if("EquipmentType".equals(tagName)) {
                    getEquipmentTypeXML(retVal, tmpNode);
                }
                else if("Tasks".equals(tagName)) {
                    getTasksXML(retVal, tmpNode);
                }
            }
        }

		// Extension data is appended when some has been read and either there is no template or
		// the template asks for it.
		if(getExtnDataElement()!= null && (template == null  || template.getChildElement("ExtnDataElement") != null)){
			retVal.importNode(getExtnDataElement());
}

        if(YFCExtensionPointRegistry.getInstance().isImplemented(EP_AFTER_GET_XML)){
            if(epdata == null) epdata = new YFCEPGetXMLContent(this, doc, template);
            epdata.retVal = retVal;
            YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_AFTER_GET_XML, epdata);
            retVal = epdata.retVal;
        }
        return retVal;
    }

    /**
     * Writes every column, loading the row if needed, without relations, extension data or
     * extension points.
     */
    public YFCElement basicGetXML(YFCDocument doc) {
		YFCElement retVal = doc.createElement(YFS_BatchBase.BATCH_XMLNAME);

        writeXML(retVal, null, null, true);

		return retVal;
	}

    /**
     * Passes allowUnloaded as false, so columns whose loaded bit is clear are left out.
     */
    public YFCElement basicGetLoadedXML(YFCDocument doc) {
        YFCElement retVal = doc.createElement(YFS_BatchBase.BATCH_XMLNAME);

        writeXML(retVal, null, null, false);

        return retVal;
    }

    
	/**
	 * Writes the columns with unloaded ones allowed, so getters may load the row.
	 */
	protected void getMyXML(YFCElement retVal, YFCElement template) {
		
		writeXML(retVal,  null, template, true);
        if(template != null) {
            for(Iterator i = template.getChildren();i.hasNext();) {
                YFCElement tmpNode = (YFCElement)i.next();
                String tagName = tmpNode.getTagName();
            }
        }

    }
    /**
     * Reads the relation, loading it on first use, and appends it as a TaskType child; nothing is
     * appended when no row matched.
     */
    protected void getTaskTypeXML(YFCElement retVal, YFCElement template) {
YFS_Task_Type attributeTaskType;
attributeTaskType = getTaskType();
if (attributeTaskType == null) return;
YFCElement child;
child = attributeTaskType.getXML(retVal.getOwnerDocument(), template, "TaskType");
retVal.appendChild(child);

    }
protected void getEquipmentTypeXML(YFCElement retVal, YFCElement template) {
YFS_Equipment_Type attributeEquipmentType;
attributeEquipmentType = getEquipmentType();
if (attributeEquipmentType == null) return;
YFCElement child;
child = attributeEquipmentType.getXML(retVal.getOwnerDocument(), template, "EquipmentType");
retVal.appendChild(child);

    }

    /**
     * Always appends a Tasks element, even for zero tasks. The template's Task child, looked up
     * with a second argument of true, is the template for every task; it is null when no template
     * is given. TotalNumberOfRecords is written when there is no template or the template carries
     * it; for example, three tasks give TotalNumberOfRecords=3 and three Task children.
     */
    protected void getTasksXML(YFCElement retVal, YFCElement template) {
        YFCElement listChild = retVal.getOwnerDocument().createElement("Tasks");
        retVal.appendChild(listChild);
        YFCElement Task = template == null ? null : template.getChildElement("Task", true);
        Collection col = getTaskList();
       if(template == null || template.hasAttribute("TotalNumberOfRecords"))
        listChild.setAttribute("TotalNumberOfRecords",col.size());
        for(Iterator i = col.iterator();i.hasNext();) {
            YFS_TaskBase anObj = (YFS_TaskBase)i.next();
            YFCElement child = anObj.getXML(listChild.getOwnerDocument(), Task,"Task");
            listChild.appendChild(child);
        }
    }
    /**
     * A missing template or one without attributes means every column is written. Otherwise a
     * column is written only if the template names it, and when allowUnloaded is false only if its
     * loaded bit is set. ManuallyCreated and RemainingMinutes are also skipped when null.
     * isHistory is written under the same template test, with no loaded check.
     */
    private void writeXML(YFCElement aElement, String groupName, YFCElement template, boolean allowUnloaded){
        YFCElement element = aElement;
        boolean includeAll = false;
        Map amap = template == null ? null : template.getAttributes();
        if(amap == null || amap.size() == 0){
            includeAll = true;
        }
        if (groupName == null) {
            if(      (includeAll || template.hasAttribute("BatchKey")) &&
                (allowUnloaded || loadedFlags.get(0))) {
            	element.setAttribute("BatchKey", getBatch_Key());
            }
                      if(      (includeAll || template.hasAttribute("OrganizationCode")) &&
                (allowUnloaded || loadedFlags.get(1))) {
            	element.setAttribute("OrganizationCode", getOrganization_Code());
            }
                      if(      (includeAll || template.hasAttribute("BatchNo")) &&
                (allowUnloaded || loadedFlags.get(2))) {
            	element.setAttribute("BatchNo", getBatch_No());
            }
                      if(      (includeAll || template.hasAttribute("TaskType")) &&
                (allowUnloaded || loadedFlags.get(3))) {
            	element.setAttribute("TaskType", getTask_Type());
            }
                      if(      (includeAll || template.hasAttribute("ShipmentNo")) &&
                (allowUnloaded || loadedFlags.get(4))) {
            	element.setAttribute("ShipmentNo", getShipment_No());
            }
                      if(      (includeAll || template.hasAttribute("Status")) &&
                (allowUnloaded || loadedFlags.get(5))) {
            	element.setAttribute("Status", getStatus());
            }
                      if(      (includeAll || template.hasAttribute("RequestedBatchCompletionXML")) &&
                (allowUnloaded || loadedFlags.get(6))) {
				element.setAttribute("RequestedBatchCompletionXML", getRequested_Batch_Completion_XML());
            }
                      if(      (includeAll || template.hasAttribute("ManuallyCreated")) &&
                null != getManually_Created() && (allowUnloaded || loadedFlags.get(7))) {
            	element.setAttribute("ManuallyCreated", getManually_Created());
            }
                      if(      (includeAll || template.hasAttribute("RemainingMinutes")) &&
                null != getRemaining_Minutes() && (allowUnloaded || loadedFlags.get(8))) {
            	element.setAttribute("RemainingMinutes", getRemaining_Minutes());
            }
                      if(      (includeAll || template.hasAttribute("EquipmentType")) &&
                (allowUnloaded || loadedFlags.get(9))) {
            	element.setAttribute("EquipmentType", getEquipment_Type());
            }
                      if(      (includeAll || template.hasAttribute("Lockid")) &&
                (allowUnloaded || loadedFlags.get(10))) {
            	element.setAttribute("Lockid", getLockid());
            }
                      if(      (includeAll || template.hasAttribute("Createts")) &&
                (allowUnloaded || loadedFlags.get(11))) {
            	element.setAttribute("Createts", getCreatets());
            }
                      if(      (includeAll || template.hasAttribute("Modifyts")) &&
                (allowUnloaded || loadedFlags.get(12))) {
            	element.setAttribute("Modifyts", getModifyts());
            }
                      if(      (includeAll || template.hasAttribute("Createuserid")) &&
                (allowUnloaded || loadedFlags.get(13))) {
            	element.setAttribute("Createuserid", getCreateuserid());
            }
                      if(      (includeAll || template.hasAttribute("Modifyuserid")) &&
                (allowUnloaded || loadedFlags.get(14))) {
            	element.setAttribute("Modifyuserid", getModifyuserid());
            }
                      if(      (includeAll || template.hasAttribute("Createprogid")) &&
                (allowUnloaded || loadedFlags.get(15))) {
            	element.setAttribute("Createprogid", getCreateprogid());
            }
                      if(      (includeAll || template.hasAttribute("Modifyprogid")) &&
                (allowUnloaded || loadedFlags.get(16))) {
            	element.setAttribute("Modifyprogid", getModifyprogid());
            }
            if(includeAll || template.hasAttribute("isHistory")) {
                element.setAttribute("isHistory", isHistory());
            }
        }
        else{
            YFCElement el = element.getOwnerDocument().createElement(groupName);
            element.appendChild(el);
            element = el;
        }

    }

	/**
	 * Clones this object first, so the returned copy keeps the pre-merge values. It then applies
	 * the element's attributes, the TaskType, EquipmentType and Tasks children, and
	 * ExtnDataElement to this object. The relation readers also store the prior versions of
	 * relations and tasks in the copy.
	 */
	@Override
	public final YFS_BatchBase basicReadXML(YFCElement element) {
		YFS_BatchBase retVal = (YFS_BatchBase)clone();

        setAttributes(element);

        readTaskTypeXML(element, retVal);
        readEquipmentTypeXML(element, retVal);
        readTasksXML(element, retVal);

		readExtnDataElement(element);

		return retVal;
	}

    /**
     * Wraps basicReadXML with the read extension points. The after hook receives both this updated
     * object and the pre-merge copy, which is also the return value.
     */
    public YFS_Batch readXML(YFCElement element) {
		if(YFCExtensionPointRegistry.getInstance().isImplemented(EP_BEFORE_READ_XML)){
			YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(this, element, null);
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_BEFORE_READ_XML, epdata);
		}
		YFS_Batch oldVal = (YFS_Batch)basicReadXML(element);
		if(YFCExtensionPointRegistry.getInstance().isImplemented(EP_AFTER_READ_XML)){
			YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(this, element, oldVal);
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_AFTER_READ_XML, epdata);
		}
		return oldVal;
	}

    public final void customReadXML(YFCElement element){
}

    /**
     * Runs only when the element has a TaskType child, and getTaskType may query first. If no
     * relation exists, a new task type is built from the child and attached to this batch.
     * Otherwise the existing object is updated in place and stays attached, and the copy its
     * readXML returns goes to retVal as the old relation.
     */
    protected void readTaskTypeXML(YFCElement element, YFS_BatchBase retVal) {

        YFCElement TaskTypeElement = element.getChildElement("TaskType");
        if(TaskTypeElement != null) {
            YFS_Task_Type taskType = getTaskType();
            YFS_Task_Type newTaskType = null;
            if(taskType == null) {
                newTaskType = YFS_Task_Type.newInstance(getDBContext());
                newTaskType.readXML(TaskTypeElement);
            }
            else {
                	
                YFS_Task_Type temp = taskType.readXML(TaskTypeElement);
                newTaskType = taskType;
                retVal.taskTypeLoaded = true;
                retVal.taskType = temp;

            }

            setTaskType(newTaskType);

        }
    }
    /**
     * Same merge as readTaskTypeXML, applied to the EquipmentType child.
     */
    protected void readEquipmentTypeXML(YFCElement element, YFS_BatchBase retVal) {

        YFCElement EquipmentTypeElement = element.getChildElement("EquipmentType");
        if(EquipmentTypeElement != null) {
            YFS_Equipment_Type equipmentType = getEquipmentType();
            YFS_Equipment_Type newEquipmentType = null;
            if(equipmentType == null) {
                newEquipmentType = YFS_Equipment_Type.newInstance(getDBContext());
                newEquipmentType.readXML(EquipmentTypeElement);
            }
            else {
                	
                YFS_Equipment_Type temp = equipmentType.readXML(EquipmentTypeElement);
                newEquipmentType = equipmentType;
                retVal.equipmentTypeLoaded = true;
                retVal.equipmentType = temp;

            }

            setEquipmentType(newEquipmentType);

        }
    }
    
    protected void readTasksXML(YFCElement element, YFS_BatchBase retVal) {
        YFCElement TaskListElement = element.getChildElement("Tasks");
        if(TaskListElement != null) {
            // With Reset, stored tasks missing from the element are removed and reported as
            // deleted. Without it they are kept, and only tasks whose DB action is Delete are
            // removed.
            boolean resetFlag = TaskListElement.getBooleanAttribute("Reset");
            List deletedItems = null;
            if(resetFlag) {
                deletedItems = new ArrayList();
            }
            List newList = getTaskList();
            List oldList = new ArrayList();
            Set oldKeySet = new HashSet();
            for (Iterator i = TaskListElement.getChildren(); i.hasNext(); ) {
                YFCElement TaskElement = null;
                TaskElement = (YFCElement) i.next();
                // Every child element, Task or not, gets BatchNo set on its TaskReferences child,
                // looked up with a second argument of true, before the tag name is checked.
                YFCElement TaskElementTaskReferences = TaskElement.getChildElement("TaskReferences", true);
                TaskElementTaskReferences.setAttribute("BatchNo", getBatch_No());
                if(TaskElement.getTagName().equals("Task")) {



                YFS_Task Task = null;
                // Matches the element to a stored task through YFS_Task.equals(YFCElement); tasks
                // that are still new records are never matched.
                for (Iterator j = newList.iterator(); j.hasNext();) {
                        YFS_Task temp = (YFS_Task) j.next();
                        if(! temp.isNewRecord() && temp.equals(TaskElement)) {
                            Task = temp;
                            break;
                        }
                    }
                // A matched task is updated in place; its readXML result, the prior state, goes to
                // oldList and its key to oldKeySet. An unmatched element becomes a new task linked
                // to this batch and appended.
                if( Task != null) {
                oldList.add(Task.readXML(TaskElement));
                oldKeySet.add(Task.getPrimaryKey());
               }
               else {
                Task = YFS_Task.newInstance(getDBContext());
                    Task.setBatch((YFS_Batch) this);
                    Task.readXML(TaskElement);
                    newList.add(Task);
               }


}
            }
            // Second pass over the merged list: each task is validated. Stored tasks the element
            // did not name go to oldList and, with Reset, are also removed and reported deleted;
            // without Reset, any task whose action is Delete is removed and reported. Example:
            // stored A and B, Reset=Y, elements for A and a new C: the list ends as A and C,
            // deleted holds B, and retVal gets A's prior state plus B.
            for (Iterator i = newList.iterator(); i.hasNext();) {
                    YFS_Task temp = (YFS_Task) i.next();
                    temp.validateYFCEntity("Task");
                    if(! temp.isNewRecord() && ! oldKeySet.contains(temp.getPrimaryKey())) {
                    if(resetFlag) {
                        i.remove();
                        deletedItems.add(temp);
                    }
                    oldList.add(temp);
                    }
                    if(!resetFlag && "Delete".equals(temp.getDBAction())) {
                    i.remove();
                        if(deletedItems == null) {
                            deletedItems = new ArrayList();
                        }
                    deletedItems.add(temp);
                }
            }

            // deletedTaskList stays null when nothing was deleted without Reset;
            // getDeletedTaskList turns that into an empty list. retVal receives the old states,
            // and this object keeps the merged list.
            this.deletedTaskList = deletedItems;
            retVal.setTaskList(oldList);
            setTaskList(newList);
         }
    }

    /**
     * Maps an XML name to its getter's result, boxing Lockid into a Long. Unknown names and null
     * columns both give null, so the two cases look the same to a caller.
     */
    public Object getAttrForXMLName(String attrName){
        if("BatchKey".equals(attrName)) {
			return getBatch_Key();
		}
		if("OrganizationCode".equals(attrName)) {
			return getOrganization_Code();
		}
		if("BatchNo".equals(attrName)) {
			return getBatch_No();
		}
		if("TaskType".equals(attrName)) {
			return getTask_Type();
		}
		if("ShipmentNo".equals(attrName)) {
			return getShipment_No();
		}
		if("Status".equals(attrName)) {
			return getStatus();
		}
		if("RequestedBatchCompletionXML".equals(attrName)) {
			return getRequested_Batch_Completion_XML();
		}
		if("ManuallyCreated".equals(attrName)) {
			return getManually_Created();
		}
		if("RemainingMinutes".equals(attrName)) {
			return getRemaining_Minutes();
		}
		if("EquipmentType".equals(attrName)) {
			return getEquipment_Type();
		}
		if("Lockid".equals(attrName)) {
			return new Long(getLockid());
		}
		if("Createts".equals(attrName)) {
			return getCreatets();
		}
		if("Modifyts".equals(attrName)) {
			return getModifyts();
		}
		if("Createuserid".equals(attrName)) {
			return getCreateuserid();
		}
		if("Modifyuserid".equals(attrName)) {
			return getModifyuserid();
		}
		if("Createprogid".equals(attrName)) {
			return getCreateprogid();
		}
		if("Modifyprogid".equals(attrName)) {
			return getModifyprogid();
		}

        return null;
}

    /**
     * Casts o to the column's type, so a value of the wrong type raises ClassCastException. Lockid
     * is set only when o is a Long; any other object, including null, is ignored without error,
     * and so is an unknown name.
     */
    public void setAttrForXMLName(String attrName, Object o){
        if("BatchKey".equals(attrName)) {
			setBatch_Key((String)o);
            return;
		}		if("OrganizationCode".equals(attrName)) {
			setOrganization_Code((String)o);
            return;
		}		if("BatchNo".equals(attrName)) {
			setBatch_No((String)o);
            return;
		}		if("TaskType".equals(attrName)) {
			setTask_Type((String)o);
            return;
		}		if("ShipmentNo".equals(attrName)) {
			setShipment_No((String)o);
            return;
		}		if("Status".equals(attrName)) {
			setStatus((String)o);
            return;
		}		if("RequestedBatchCompletionXML".equals(attrName)) {
			setRequested_Batch_Completion_XML((String)o);
            return;
		}		if("ManuallyCreated".equals(attrName)) {
			setManually_Created((String)o);
            return;
		}		if("RemainingMinutes".equals(attrName)) {
            if(o == null){
                setRemaining_Minutes(null);
            }else {
                setRemaining_Minutes((Long)o);
            }
            return;
		}		if("EquipmentType".equals(attrName)) {
			setEquipment_Type((String)o);
            return;
		}		if("Lockid".equals(attrName) && o instanceof Long) {
			setLockid(((Long)o).longValue());
            return;
		}		if("Createts".equals(attrName)) {
			setCreatets((YTimestamp)o);
            return;
		}		if("Modifyts".equals(attrName)) {
			setModifyts((YTimestamp)o);
            return;
		}		if("Createuserid".equals(attrName)) {
			setCreateuserid((String)o);
            return;
		}		if("Modifyuserid".equals(attrName)) {
			setModifyuserid((String)o);
            return;
		}		if("Createprogid".equals(attrName)) {
			setCreateprogid((String)o);
            return;
		}		if("Modifyprogid".equals(attrName)) {
			setModifyprogid((String)o);
            return;
		}
    }

    /**
     * Lockid reports Long.class although the field is a primitive long, matching the boxed value
     * getAttrForXMLName returns; unknown names give null.
     */
    public static Class getAttributeType(String attrName){
        if("BatchKey".equals(attrName)) {
			return String.class;
		}		if("OrganizationCode".equals(attrName)) {
			return String.class;
		}		if("BatchNo".equals(attrName)) {
			return String.class;
		}		if("TaskType".equals(attrName)) {
			return String.class;
		}		if("ShipmentNo".equals(attrName)) {
			return String.class;
		}		if("Status".equals(attrName)) {
			return String.class;
		}		if("RequestedBatchCompletionXML".equals(attrName)) {
			return String.class;
		}		if("ManuallyCreated".equals(attrName)) {
			return String.class;
		}		if("RemainingMinutes".equals(attrName)) {
			return Long.class;
		}		if("EquipmentType".equals(attrName)) {
			return String.class;
		}		if("Lockid".equals(attrName)) {
			return Long.class;
		}		if("Createts".equals(attrName)) {
			return YTimestamp.class;
		}		if("Modifyts".equals(attrName)) {
			return YTimestamp.class;
		}		if("Createuserid".equals(attrName)) {
			return String.class;
		}		if("Modifyuserid".equals(attrName)) {
			return String.class;
		}		if("Createprogid".equals(attrName)) {
			return String.class;
		}		if("Modifyprogid".equals(attrName)) {
			return String.class;
		}

        return null;
}

	/**
	 * Returns the object unchanged; no filtering is applied in this class.
	 */
	public YFS_Batch applyRecordFilter(YFCDBContext ctx, YFS_Batch anObject) {
		return anObject;
	}


	/**
	 * Takes a shallow copy through super.clone, then cloneFields gives the copy its own bitsets
	 * and timestamps, so later changes on either object do not show in the other. A
	 * CloneNotSupportedException yields null.
	 */
	@Override
	public Object clone() {
		try{
			YFS_BatchBase obj = (YFS_BatchBase)super.clone();
			cloneFields(obj);
			return obj;
        }catch(CloneNotSupportedException ex){
		    return null;
		}
    }

	/**
	 * Builds a plain YFS_BatchBase, not the implementation class newInstance creates, with the
	 * same new-record state, context and column values; relations and the task list keep their
	 * defaults.
	 */
	public final YFS_BatchBase getBaseCopy() {
		YFS_BatchBase obj = new YFS_BatchBase();
		obj.setNewRecord(isNewRecord());
		obj.setDBContext(getDBContext());
		cloneFields(obj);
		return obj;
    }

	/**
	 * Strings and the Long are shared, while the bitsets and timestamps are copied. The
	 * decompressed cache carries over in a new reference of its own, but only while the soft
	 * reference still holds text.
	 */
	private final void cloneFields(YFS_BatchBase obj) {
		obj.flags = (BitSet)flags.clone();

		obj.loadedFlags = (BitSet)loadedFlags.clone();

		obj.batch_Key = batch_Key;
		obj.organization_Code = organization_Code;
		obj.batch_No = batch_No;
		obj.task_Type = task_Type;
		obj.shipment_No = shipment_No;
		obj.status = status;
		obj.requested_Batch_Completion_XML = requested_Batch_Completion_XML;
		String tmp_requested_Batch_Completion_XML = null;
        if(requested_Batch_Completion_XML_decompressed !=null ){
            tmp_requested_Batch_Completion_XML = requested_Batch_Completion_XML_decompressed.get();
        }
        if(tmp_requested_Batch_Completion_XML == null){
            obj.requested_Batch_Completion_XML_decompressed = null;
        }else{
            obj.requested_Batch_Completion_XML_decompressed = new SoftReference<String>(tmp_requested_Batch_Completion_XML);
        }
		obj.manually_Created = manually_Created;
		obj.remaining_Minutes = remaining_Minutes;
		obj.equipment_Type = equipment_Type;
		obj.lockid = lockid;
		obj.createts = (YTimestamp)(createts == null ? null : createts.clone());
		obj.modifyts = (YTimestamp)(modifyts == null ? null : modifyts.clone());
		obj.createuserid = createuserid;
		obj.modifyuserid = modifyuserid;
		obj.createprogid = createprogid;
		obj.modifyprogid = modifyprogid;

	}
    
    /**
     * If the DB home call throws, the after hook does not run; the same holds for the insert and
     * delete methods below.
     */
    public void update(){
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_BEFORE_UPDATE, this);
        YFS_BatchDBHome.getInstance().update(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_AFTER_UPDATE, this);
    }

    public void updateRecursive(){
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_BEFORE_UPDATE_RECURSIVE, this);
        YFS_BatchDBHome.getInstance().updateRecursive(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_AFTER_UPDATE_RECURSIVE, this);
    }

    /**
     * Goes straight to the DB home without extension points, as deleteNoCheck does.
     */
    public void updateNoCheck(){
        YFS_BatchDBHome.getInstance().updateNoCheck(getDBContext(), this);
    }
    
    public void insert(){
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_BEFORE_INSERT, this);
        YFS_BatchDBHome.getInstance().insert(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_AFTER_INSERT, this);
    }

    /**
     * Unlike insert, also runs the beforeInsert data security extensions before the DB home call;
     * purge and restore use this variant.
     */
    public void insertNoKeyGen(){
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_BEFORE_INSERT_NO_KEY_GEN, this);
        invokeDataSecurityExtensions(getDBContext(), "beforeInsert");
        YFS_BatchDBHome.getInstance().insertNoKeyGen(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_AFTER_INSERT_NO_KEY_GEN, this);
    }

    /**
     * validateDelete runs between the before hook and the DB call, so an exception from it stops
     * the delete. Plain delete does not call it.
     */
    public void deleteRecursive(){
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_BEFORE_DELETE_RECURSIVE, this);
        validateDelete();
        YFS_BatchDBHome.getInstance().deleteRecursive(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_AFTER_DELETE_RECURSIVE, this);
    }

    public void deleteNoCheck(){
        YFS_BatchDBHome.getInstance().deleteNoCheck(getDBContext(), this);
    }
    
    public void delete(){
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_BEFORE_DELETE, this);
        YFS_BatchDBHome.getInstance().delete(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_AFTER_DELETE, this);
    }

	/**
	 * Makes no checks of its own; any validation comes from extensions registered on the two
	 * validate-delete points.
	 */
	public void validateDelete() throws YFCDBException{
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_BEFORE_VALIDATE_DELETE, this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_AFTER_VALIDATE_DELETE, this);

	}

	public YFCElement getMyAudit(YFCDocument doc, String sElementName, String sModificationType, boolean bAuditAllAttr){
		String name = "Name";
		String dataType = "DataType";
		String value = "Value";

                    String elementName = sElementName;
                String[] sAuditedAttr = null;
                Set cFullAuditedAttr = getAuditXMLAttributeNames();

                // With bAuditAllAttr, every audited name is listed; otherwise only names that
                // getChangedAttributes reports as changed since the AuditCheckpoint checkpoint.
                if(bAuditAllAttr){
                    Set cAuditedAttr = cFullAuditedAttr;
                    sAuditedAttr= new String[cAuditedAttr.size()];
                    cAuditedAttr.toArray(sAuditedAttr);
                }else{
                    Set cAuditedAttr = getChangedAttributesForAudit("AuditCheckpoint");
                    sAuditedAttr= new String[cAuditedAttr.size()];
                    cAuditedAttr.toArray(sAuditedAttr);
                }

		if(YFCCommon.isVoid(elementName))
			elementName = "AuditDetail";

		YFCElement eAuditDetail = doc.createElement(elementName);
			eAuditDetail.setAttribute("AuditType", "Batch");

		// With nothing to report, returns the bare element carrying AuditType=Batch and no IDs
		// block.
		if(sAuditedAttr == null || sAuditedAttr.length == 0){
			return eAuditDetail;
		  }
            YFCElement ids = eAuditDetail.createChild("IDs");
					YFCElement id = null;

                // BatchNo identifies the row in the IDs block. DataType is the Class toString, for
                // example "class java.lang.String".
                id = ids.createChild("ID");
                id.setAttribute(name, "BatchNo");
                id.setAttribute(value, String.valueOf((Object) getValue("BatchNo")));
                id.setAttribute(dataType, getAttributeType("BatchNo").toString());
            YFCElement attributes = eAuditDetail.createChild("Attributes");

		for(int i=0; i < sAuditedAttr.length; i++){
			String sAttr = sAuditedAttr[i];

			// Changed names that are not in the audited set are skipped.
			if(!cFullAuditedAttr.contains(sAttr)){
				continue;
			}

			YFCElement attribute = attributes.createChild("Attribute");
			// OldValue is written only when the checkpoint holds a value. NewValue goes through
			// String.valueOf, so a null is written as the text "null".
			Object sOldVal = getOldValue("AuditCheckpoint", sAttr);
			if(sOldVal != null)
				attribute.setAttribute("OldValue", String.valueOf(sOldVal));

            attribute.setAttribute("NewValue", String.valueOf((Object) getValue(sAttr)));
			if(!YFCCommon.isVoid(sModificationType))
				attribute.setAttribute("ModificationType", sModificationType);
			attribute.setAttribute("DataType",  getAttributeType(sAttr).toString());
			// Names starting with Extn lose their first five characters and are flagged
			// Extended=Y.
			if(sAttr.startsWith("Extn")) {
				sAttr = sAttr.substring(5);
				attribute.setAttribute("Extended", "Y");
			}
			attribute.setAttribute("Name", sAttr);
		}
		return eAuditDetail;
	}

	public Set getChangedAttributesForAudit(String sCheckPointId){
		 return getChangedAttributes(sCheckPointId);
	}


	public boolean getAuditForHangoffTables(YFCElement retVal, String sElementName, boolean bAuditAllAttr){
                String elementName = sElementName;
		boolean bAuditGenearated = false;
		YFCDocument doc = retVal.getOwnerDocument();
                YFCElement el = doc.createElement("CustomAuditDetails");
		if(YFCCommon.isVoid(elementName))
			elementName = "AuditDetail";

				if(bAuditGenearated)
			retVal.appendChild(el);
		return bAuditGenearated;
	}

	public boolean isAudited(){
        return false;
	}

	public String[] getAuditReferences(){
        return new String[]{
            };
	}

	/**
	 * Unless this is already a history object, first copies the row into a new history instance,
	 * sets its Modifyts to the DB date and inserts it. The template it then passes has no
	 * attributes or children, so the Purge element carries every column but no relations or
	 * extension data. The element is built before the DB home purges the row and is appended to
	 * retVal only after that call returns.
	 */
	public void purge(YFCDocument doc, YFCElement retVal) {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_BEFORE_PURGE, this);


       if(!isHistory()){
           YFS_Batch historyObj = newInstance(getDBContext(), true);
           historyObj.copyFrom(this);
           historyObj.setModifyts(YTimestamp.newTimestamp(getDBContext().getDBDate().getTime()));
           historyObj.insertNoKeyGen();

       }

       YFCElement template = doc.createElement(BATCH_XMLNAME);
       YFCElement ePurge = getXML(doc, template,"Purge");
       
        ePurge.setAttribute("TableName",getTableCode());

       YFS_BatchDBHome.getInstance().purge(getDBContext(), this);

        retVal.appendChild(ePurge);

        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_AFTER_PURGE, this);
	}

        /**
         * isHistory returns false in this class, so here restore returns at once. Where isHistory
         * is true, it re-creates the row as a regular record stamped with the DB date, deletes the
         * history row through YFS_Batch_HDBHome, then runs restoreCustomTables, which is empty
         * here. The insert comes before the delete, so a failed insert leaves the history row in
         * place.
         */
        public void restore() {
        if (!isHistory()) {
            return;
        }
        YFS_Batch obj = newInstance(getDBContext(), false);
        obj.copyFrom(this);
		obj.setModifyts(YTimestamp.newTimestamp(getDBContext().getDBDate().getTime()));
        obj.insertNoKeyGen();
        YFS_Batch_HDBHome.getInstance().delete(getDBContext(), this, false);
        restoreCustomTables();

    }

	private void restoreCustomTables(){
	}


	public boolean hasAnyHangoffChanged(){
		return false;
	}

	public boolean isHistory(){
            return false;
	}

	/**
	 * Called by getters and setters on a stored record whose column bit is clear; the DB home does
	 * the read.
	 */
	protected void loadRest(){
		YFS_BatchDBHome.getInstance().loadRest(this);
	}

	
	/**
	 * Interns column strings so that equal values across many rows share one instance. Strings
	 * longer than the inherited internThreshold are left alone, except the four user and program
	 * id columns, which are interned at any length. The completion XML is interned in its stored,
	 * possibly compressed form.
	 */
	public void internStrings(){
		if(batch_Key != null && (batch_Key.length() <= internThreshold)) {
			batch_Key = batch_Key.intern();
		}

		if(organization_Code != null && (organization_Code.length() <= internThreshold)) {
			organization_Code = organization_Code.intern();
		}

		if(batch_No != null && (batch_No.length() <= internThreshold)) {
			batch_No = batch_No.intern();
		}

		if(task_Type != null && (task_Type.length() <= internThreshold)) {
			task_Type = task_Type.intern();
		}

		if(shipment_No != null && (shipment_No.length() <= internThreshold)) {
			shipment_No = shipment_No.intern();
		}

		if(status != null && (status.length() <= internThreshold)) {
			status = status.intern();
		}

		if(requested_Batch_Completion_XML != null && (requested_Batch_Completion_XML.length() <= internThreshold)) {
			requested_Batch_Completion_XML = requested_Batch_Completion_XML.intern();
		}

		if(manually_Created != null && (manually_Created.length() <= internThreshold)) {
			manually_Created = manually_Created.intern();
		}

		if(equipment_Type != null && (equipment_Type.length() <= internThreshold)) {
			equipment_Type = equipment_Type.intern();
		}

		if(createuserid != null) {
			createuserid = createuserid.intern();
		}

		if(modifyuserid != null) {
			modifyuserid = modifyuserid.intern();
		}

		if(createprogid != null) {
			createprogid = createprogid.intern();
		}

		if(modifyprogid != null) {
			modifyprogid = modifyprogid.intern();
		}

	}


    /**
     * Both batching calls hand the given context to the DB home rather than this object's own
     * context.
     */
    public void addToBatch(YFCDBContext ctx) throws YFCDBException {
		 YFS_BatchDBHome.getInstance().addToBatch(ctx,this);
	}

	public void executeBatch(YFCDBContext ctx) throws YFCDBException {
		 YFS_BatchDBHome.getInstance().executeBatch(ctx,this);
	}

	/**
	 * Size estimate reported through IObjectSize: two per char of the stored completion XML plus a
	 * fixed 590. For example, 1000 stored chars give 2590, and a void value gives 590.
	 */
	public int getObjectSize(){
		int size =0;

		if(!YFCCommon.isVoid(requested_Batch_Completion_XML)){

			size+= (requested_Batch_Completion_XML.length() *2);
		}
		size += 590;
		return size;
	}

}
