/*
 * Maps one row of the YFS_USER_TRAN_CONSTRAINTS table to a bean with eighteen columns, lazy
 * loading, dirty tracking and XML conversion. Column getters and setters share two 18-bit sets
 * indexed by column position: loadedFlags marks columns that hold values and flags marks changed
 * ones. On a persisted record, a getter or setter calls loadRest through the DB home the first
 * time it touches an unloaded column. XML comes in through setAttributes and readXML and goes out
 * through getXML and writeXML, with the assigned user fetched by login id on demand. Persistence
 * calls go to the DB home between before and after extension hooks.
 */
package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.dbi.YFS_User_Tran_Constraints;
import com.pelmevel.yfc.date.YTimestamp;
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

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * newInstance casts the reflectively created object to YFS_User_Tran_Constraints inside its try
 * block. If the named class cannot be assigned to that type, the ClassCastException is caught
 * there and rethrown wrapped in YFCException.
 */
public class YFS_User_Tran_ConstraintsBase extends com.pelmevel.yfc.dblayer.YFCEntity implements Cloneable, com.pelmevel.shared.dbbean.IYFS_User_Tran_Constraints, IObjectSize {
	

	  /**
	   * Static form of the table name, usable without an instance; purge writes it into the
	   * TableName attribute, and getTableName returns the same text.
	   */
	  public static String getTableCode() {
		 return "YFS_USER_TRAN_CONSTRAINTS"; 
	 }
	  public String getTableName() {
		 return "YFS_USER_TRAN_CONSTRAINTS"; 
	 }
	


	boolean updateInProgress = false;
	boolean updateHangoffInProgress = false;

	/**
	 * Default element name for this record's XML, used by getXML, basicGetXML, the audit AuditType
	 * attribute and as the group that getXMLGroup reports.
	 */
	public static final String USER_TRAN_CONSTRAINTS_XMLNAME = "UserTranConstraint";

	
	/**
	 * Names passed to the extension registry around update, insert, delete, purge, validateDelete,
	 * XML reading and writing, and setAttributes. In those methods the BEFORE hook runs first and
	 * the AFTER hook runs only after the operation returns, so a thrown exception skips the AFTER
	 * hook.
	 */
	public static final String EP_BEFORE_DELETE = "dbclasses.YFS_User_Tran_Constraints.BEFORE_DELETE";
    public static final String EP_AFTER_DELETE = "dbclasses.YFS_User_Tran_Constraints.AFTER_DELETE";
    public static final String EP_BEFORE_DELETE_RECURSIVE = "dbclasses.YFS_User_Tran_Constraints.BEFORE_DELETE_RECURSIVE";
    public static final String EP_AFTER_DELETE_RECURSIVE = "dbclasses.YFS_User_Tran_Constraints.AFTER_DELETE_RECURSIVE";
    public static final String EP_BEFORE_GET_XML = "dbclasses.YFS_User_Tran_Constraints.BEFORE_GET_XML";
    public static final String EP_AFTER_GET_XML = "dbclasses.YFS_User_Tran_Constraints.AFTER_GET_XML";
    public static final String EP_BEFORE_INSERT = "dbclasses.YFS_User_Tran_Constraints.BEFORE_INSERT";
    public static final String EP_AFTER_INSERT = "dbclasses.YFS_User_Tran_Constraints.AFTER_INSERT";
    public static final String EP_BEFORE_INSERT_NO_KEY_GEN = "dbclasses.YFS_User_Tran_Constraints.BEFORE_INSERT_NO_KEY_GEN";
    public static final String EP_AFTER_INSERT_NO_KEY_GEN = "dbclasses.YFS_User_Tran_Constraints.AFTER_INSERT_NO_KEY_GEN";
    public static final String EP_BEFORE_PURGE = "dbclasses.YFS_User_Tran_Constraints.BEFORE_PURGE";
    public static final String EP_AFTER_PURGE = "dbclasses.YFS_User_Tran_Constraints.AFTER_PURGE";
    public static final String EP_BEFORE_READ_XML = "dbclasses.YFS_User_Tran_Constraints.BEFORE_READ_XML";
    public static final String EP_AFTER_READ_XML = "dbclasses.YFS_User_Tran_Constraints.AFTER_READ_XML";
    public static final String EP_BEFORE_SET_ATTRIBUTES = "dbclasses.YFS_User_Tran_Constraints.BEFORE_SET_ATTRIBUTES";
    public static final String EP_AFTER_SET_ATTRIBUTES = "dbclasses.YFS_User_Tran_Constraints.AFTER_SET_ATTRIBUTES";
    public static final String EP_BEFORE_GET_ATTRIBUTES = "dbclasses.YFS_User_Tran_Constraints.BEFORE_GET_ATTRIBUTES";
    public static final String EP_AFTER_GET_ATTRIBUTES = "dbclasses.YFS_User_Tran_Constraints.AFTER_GET_ATTRIBUTES";
    public static final String EP_BEFORE_UPDATE = "dbclasses.YFS_User_Tran_Constraints.BEFORE_UPDATE";
    public static final String EP_AFTER_UPDATE = "dbclasses.YFS_User_Tran_Constraints.AFTER_UPDATE";
    public static final String EP_BEFORE_UPDATE_RECURSIVE = "dbclasses.YFS_User_Tran_Constraints.BEFORE_UPDATE_RECURSIVE";
    public static final String EP_AFTER_UPDATE_RECURSIVE = "dbclasses.YFS_User_Tran_Constraints.AFTER_UPDATE_RECURSIVE";
    public static final String EP_BEFORE_VALIDATE_DELETE = "dbclasses.YFS_User_Tran_Constraints.BEFORE_VALIDATE_DELETE";
    public static final String EP_AFTER_VALIDATE_DELETE = "dbclasses.YFS_User_Tran_Constraints.AFTER_VALIDATE_DELETE";
    public static final String EP_BEFORE_SET_BEAN = "dbclasses.YFS_User_Tran_Constraints.BEFORE_SET_BEAN";
    public static final String EP_AFTER_SET_BEAN = "dbclasses.YFS_User_Tran_Constraints.AFTER_SET_BEAN";
    public static final String EP_BEFORE_GET_BEAN = "dbclasses.YFS_User_Tran_Constraints.BEFORE_GET_BEAN";
    public static final String EP_AFTER_GET_BEAN = "dbclasses.YFS_User_Tran_Constraints.AFTER_GET_BEAN";

    /**
     * XML attribute names for the 18 columns, in the same order as the bit positions used in flags
     * and loadedFlags. The setters also use them as property names in change events.
     */
    public static final String USER_TRAN_CONSTRAINTS_KEY = "UserTranConstraintsKey";

    public static final String ORGANIZATION_CODE = "OrganizationCode";

    public static final String ASSIGNED_TO_USER_ID = "AssignedToUserId";

    public static final String ENTERPRISE_KEY = "EnterpriseKey";

    public static final String TASK_TYPE = "TaskType";

    public static final String BATCH_NO = "BatchNo";

    public static final String SHIPMENT_NO = "ShipmentNo";

    public static final String CONTAINER_NO = "ContainerNo";

    public static final String RECEIPT_NO = "ReceiptNo";

    public static final String WORK_ORDER_NO = "WorkOrderNo";

    public static final String ACTIVE_FLAG = "ActiveFlag";

    public static final String LOCKID = "Lockid";

    public static final String CREATETS = "Createts";

    public static final String MODIFYTS = "Modifyts";

    public static final String CREATEUSERID = "Createuserid";

    public static final String MODIFYUSERID = "Modifyuserid";

    public static final String CREATEPROGID = "Createprogid";

    public static final String MODIFYPROGID = "Modifyprogid";

    public String getEntityMetaName() {
         return "User_Tran_Constraints";
    }

    public String getEntityClassName() {
         return "YFS_User_Tran_Constraints";
    }

    /**
     * The persistence methods below and loadRest all call this same shared DB home instance
     * directly.
     */
    public com.pelmevel.yfc.dblayer.YFCEntityDBHome getDBHomeInstance() {
        return YFS_User_Tran_ConstraintsDBHome.getInstance();
    }

	
	/**
	 * Bit i is set once column i holds a value, either assigned by a setter or otherwise marked
	 * loaded. Getters and setters of a persisted record call loadRest while their bit is clear.
	 * The size 18 matches the column count, so a new column needs its own index, and the loops in
	 * setFlags, setLoadedFlags and hasChanged must be extended to reach it.
	 */
	java.util.BitSet loadedFlags = new java.util.BitSet(18);


	public java.util.BitSet getLoadedFlags() {
		return loadedFlags;
	}

	/**
	 * Dirty bits, indexed like loadedFlags. A setter sets bit i only when the new value differs
	 * from the current one, and hasChanged reports whether any bit is set.
	 */
	java.util.BitSet flags = new java.util.BitSet(18);

	/**
	 * Sets or clears all 18 dirty bits at once: true marks every column as changed and false marks
	 * none, which makes hasChanged return false.
	 */
	public void setFlags(boolean value) {
	   for(int i = 0; i < 18; i++)
	   {
	       if (value)
	       {
	          flags.set(i);
	       }	
	       else
	       {
	          flags.clear(i);
	       } 	   	
	   }
	}
	
	/**
	 * Passing false clears every loaded bit. On a persisted record, the next getter or setter call
	 * then goes back through loadRest.
	 */
	public void setLoadedFlags(boolean value) {
	   for(int i = 0; i < 18; i++)
	   {
	       if (value)
	       {
	          loadedFlags.set(i);
	       }	
	       else
	       {
	          loadedFlags.clear(i);
	       } 	   	
	   }
	}

	/**
	 * Scans bits 0 to 17 and returns on the first set bit. A record whose setters were only given
	 * values equal to the current ones still reports false.
	 */
	public boolean hasChanged() {
	   for(int i = 0; i < 18; i++)
	   {
		   if (flags.get(i))
	       {
	          return true;
	       }
	   }	
	   return false;
	}

	/**
	 * Passes a null context. A context can be attached later with setDBContext.
	 */
	public static YFS_User_Tran_Constraints newInstance() {
        return newInstance(null);
	}

	/**
	 * Instantiates the implementation class by name through reflection, so it needs an accessible
	 * no-argument constructor. Any failure, including a missing class or a failed cast, is wrapped
	 * in YFCException. The result is marked as a new record, so its getters and setters never call
	 * loadRest.
	 */
	public static YFS_User_Tran_Constraints newInstance(com.pelmevel.yfc.dblayer.YFCDBContext ctx) {
	    YFS_User_Tran_Constraints retVal = null;
        try {
            retVal = (YFS_User_Tran_Constraints) Class.forName("com.pelmevel.ysc.customdb.YFS_User_Tran_ConstraintsImpl").newInstance();
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
		retVal.setNewRecord(true);
		retVal.setDBContext(ctx);
		return retVal;
	}

    /**
     * Maps each XML attribute name to its group. Every entry built by createAttributeMap holds the
     * NULL_XML_GROUP sentinel, which getXMLGroup turns into the record's own element name.
     */
    private static java.util.Map attributeGroupMap = new java.util.HashMap();

    /**
     * Filled by the same static block with the same names and values as attributeGroupMap. It
     * supplies the attribute names that getMyAudit may audit.
     */
    private static java.util.Map auditAttributeGroupMap = new java.util.HashMap();
    
    /**
     * Marker compared with equals, which for a plain Object is reference equality.
     * getVisibleXMLAttributeNames treats any non-String value like this one as visible.
     */
    private static Object NULL_XML_GROUP = new Object();
    
    /**
     * Returns the static map itself rather than a copy, so changes made through it are seen by
     * every instance.
     */
    public static java.util.Map getAttributeGroupMap() {
        return attributeGroupMap;
    }

	public static java.util.Map getExtendAttributeGroupMap()
	{
		return null;
	}

    /**
     * The returned key set is a view of the static map; with the map as built it holds the 18
     * column attribute names.
     */
    public static java.util.Set getXMLAttributeNames() {
        return attributeGroupMap.keySet();
    }

    public static java.util.Set getXMLExtendedAttributeNames()
	{
		return null;
	}
	
	public static java.util.Set getAuditXMLAttributeNames()
	{
		return auditAttributeGroupMap.keySet();
	}	

    /**
     * Known names resolve to USER_TRAN_CONSTRAINTS_XMLNAME because they map to the sentinel. For a
     * name absent from the map, get returns null, the sentinel check fails and the cast returns
     * null.
     */
    public String getXMLGroup(String xmlName) {
        if (NULL_XML_GROUP.equals(attributeGroupMap.get(xmlName))) {
            return USER_TRAN_CONSTRAINTS_XMLNAME;
        }
        return (String) attributeGroupMap.get(xmlName);
    }

    /**
     * Null asks for every attribute, and Extn asks for the extended ones, which
     * getXMLExtendedAttributeNames reports as null. Any other group collects names whose value is
     * that exact String. With the map as built every value is the sentinel, so the set stays empty
     * and null is returned rather than an empty set.
     */
    public static java.util.Set getXMLAttributeNames(String xmlGroupName) {
        if (xmlGroupName == null) {
            return getXMLAttributeNames();
        } else if (YFCCommon.equals("Extn", xmlGroupName)) {
            return getXMLExtendedAttributeNames();
        }  
        Set oSet = new HashSet();
        for (Iterator i = attributeGroupMap.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            Object o = attributeGroupMap.get(key);
            if (o instanceof String && YFCCommon.equals(xmlGroupName, (String) o)) {
                oSet.add(key);
            }
        }
        return oSet.size() == 0 ? null : oSet;
    }

    /**
     * Hides only names whose group is the String NOT_SHOWN, and sentinel values count as visible,
     * so with the map as built all 18 names are returned. An empty map yields null, not an empty
     * set.
     */
    public static Set getVisibleXMLAttributeNames() {
        Set oSet = new HashSet();
        for (Iterator i = attributeGroupMap.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            Object o = attributeGroupMap.get(key);
            if (o instanceof String) {
                if (!YFCCommon.equals("NOT_SHOWN", (String) o)) {
                    oSet.add(key);
                }
            } else {
                oSet.add(key);
            }
        }
        return oSet.size() == 0 ? null : oSet;
    }

	public static java.util.Set getVisibleXMLExtendedAttributeNames()
	{
		return null;
	}

    

	/**
	 * Primary key column, bit 0. It also decides equals and hashCode, so a record whose key
	 * changes while it sits in a hash-based collection gets a different hash.
	 */
	protected String user_Tran_Constraints_Key = null;

	 /**
	  * Pattern shared by every column getter: a new record returns the field as it is, while a
	  * persisted record with a clear loaded bit first calls loadRest.
	  */
	 public String getUser_Tran_Constraints_Key() {
		 if ( !isNewRecord() && !loadedFlags.get(0)) {
			 loadRest(); 
		 } 			
		 return user_Tran_Constraints_Key; 
	 }



	 /**
	  * Pattern shared by every column setter. On a persisted record it loads first, so the
	  * comparison and the old value in the change event reflect the loaded data. Only on a real
	  * change does it store the value, set the dirty and loaded bits and fire a property change.
	  * Assigning a value equal to the current one changes no flags and fires nothing.
	  */
	 public void setUser_Tran_Constraints_Key(String aValue) {
		 if ( ! isNewRecord() && !loadedFlags.get(0)) {
			 loadRest(); 
		 } 
		 if ( !equals(user_Tran_Constraints_Key, aValue) ) {
			 String oldValue = user_Tran_Constraints_Key;
			 user_Tran_Constraints_Key = aValue;
			 flags.set(0);
			 loadedFlags.set(0);
 			 propertySupport.firePropertyChange(USER_TRAN_CONSTRAINTS_KEY, oldValue, user_Tran_Constraints_Key);	 
		 }
	 } 



 	 

    /**
     * Uses the same lazy check as the key getter. The key is a single column, which is why both
     * compound key methods return null.
     */
    public String getPrimaryKey() {
        if ( !isNewRecord() && !loadedFlags.get(0) ) {
            loadRest();
        }

        return user_Tran_Constraints_Key;
    }




	public Object[] getCompoundPrimaryKey() {
		return null;
	}

	public String[] getCompoundPrimaryKeyType() {
		return null;
	}

	/**
	 * Bit 1. The remaining column fields follow the same pattern with consecutive bits up to 17.
	 * Each getter and setter must use the bit for its field's position, or lazy loading and dirty
	 * tracking fall out of step.
	 */
	protected String organization_Code = null;

	 public String getOrganization_Code() {
		 if ( !isNewRecord() && !loadedFlags.get(1)) {
			 loadRest(); 
		 } 			
		 return organization_Code; 
	 }

	 public void setOrganization_Code(String aValue) {
		 if ( ! isNewRecord() && !loadedFlags.get(1)) {
			 loadRest(); 
		 } 
		 if ( !equals(organization_Code, aValue) ) {
			 String oldValue = organization_Code;
			 organization_Code = aValue;
			 flags.set(1);
			 loadedFlags.set(1);
			 propertySupport.firePropertyChange(ORGANIZATION_CODE, oldValue, organization_Code);	 
		 }
	 } 

	/**
	 * Bit 2. It is also the login id that loaduser looks up. Its setter leaves userLoaded as it
	 * is, so a user already cached stays cached after this value changes.
	 */
	protected String assigned_To_User_Id = null;

	 public String getAssigned_To_User_Id() {
		 if ( !isNewRecord() && !loadedFlags.get(2)) {
			 loadRest(); 
		 } 			
		 return assigned_To_User_Id; 
	 }

	 public void setAssigned_To_User_Id(String aValue) {
		 if ( ! isNewRecord() && !loadedFlags.get(2)) {
			 loadRest(); 
		 } 
		 if ( !equals(assigned_To_User_Id, aValue) ) {
			 String oldValue = assigned_To_User_Id;
			 assigned_To_User_Id = aValue;
			 flags.set(2);
			 loadedFlags.set(2);
			 propertySupport.firePropertyChange(ASSIGNED_TO_USER_ID, oldValue, assigned_To_User_Id);	 
		 }
	 } 

	protected String enterprise_Key = null;

	 public String getEnterprise_Key() {
		 if ( !isNewRecord() && !loadedFlags.get(3)) {
			 loadRest(); 
		 } 			
		 return enterprise_Key; 
	 }

	 public void setEnterprise_Key(String aValue) {
		 if ( ! isNewRecord() && !loadedFlags.get(3)) {
			 loadRest(); 
		 } 
		 if ( !equals(enterprise_Key, aValue) ) {
			 String oldValue = enterprise_Key;
			 enterprise_Key = aValue;
			 flags.set(3);
			 loadedFlags.set(3);
			 propertySupport.firePropertyChange(ENTERPRISE_KEY, oldValue, enterprise_Key);	 
		 }
	 } 

	protected String task_Type = null;

	 public String getTask_Type() {
		 if ( !isNewRecord() && !loadedFlags.get(4)) {
			 loadRest(); 
		 } 			
		 return task_Type; 
	 }

	 public void setTask_Type(String aValue) {
		 if ( ! isNewRecord() && !loadedFlags.get(4)) {
			 loadRest(); 
		 } 
		 if ( !equals(task_Type, aValue) ) {
			 String oldValue = task_Type;
			 task_Type = aValue;
			 flags.set(4);
			 loadedFlags.set(4);
			 propertySupport.firePropertyChange(TASK_TYPE, oldValue, task_Type);	 
		 }
	 } 

	protected String batch_No = null;

	 public String getBatch_No() {
		 if ( !isNewRecord() && !loadedFlags.get(5)) {
			 loadRest(); 
		 } 			
		 return batch_No; 
	 }

	 public void setBatch_No(String aValue) {
		 if ( ! isNewRecord() && !loadedFlags.get(5)) {
			 loadRest(); 
		 } 
		 if ( !equals(batch_No, aValue) ) {
			 String oldValue = batch_No;
			 batch_No = aValue;
			 flags.set(5);
			 loadedFlags.set(5);
			 propertySupport.firePropertyChange(BATCH_NO, oldValue, batch_No);	 
		 }
	 } 

	protected String shipment_No = null;

	 public String getShipment_No() {
		 if ( !isNewRecord() && !loadedFlags.get(6)) {
			 loadRest(); 
		 } 			
		 return shipment_No; 
	 }

	 public void setShipment_No(String aValue) {
		 if ( ! isNewRecord() && !loadedFlags.get(6)) {
			 loadRest(); 
		 } 
		 if ( !equals(shipment_No, aValue) ) {
			 String oldValue = shipment_No;
			 shipment_No = aValue;
			 flags.set(6);
			 loadedFlags.set(6);
			 propertySupport.firePropertyChange(SHIPMENT_NO, oldValue, shipment_No);	 
		 }
	 } 

	protected String container_No = null;

	 public String getContainer_No() {
		 if ( !isNewRecord() && !loadedFlags.get(7)) {
			 loadRest(); 
		 } 			
		 return container_No; 
	 }

	 public void setContainer_No(String aValue) {
		 if ( ! isNewRecord() && !loadedFlags.get(7)) {
			 loadRest(); 
		 } 
		 if ( !equals(container_No, aValue) ) {
			 String oldValue = container_No;
			 container_No = aValue;
			 flags.set(7);
			 loadedFlags.set(7);
			 propertySupport.firePropertyChange(CONTAINER_NO, oldValue, container_No);	 
		 }
	 } 

	protected String receipt_No = null;

	 public String getReceipt_No() {
		 if ( !isNewRecord() && !loadedFlags.get(8)) {
			 loadRest(); 
		 } 			
		 return receipt_No; 
	 }

	 public void setReceipt_No(String aValue) {
		 if ( ! isNewRecord() && !loadedFlags.get(8)) {
			 loadRest(); 
		 } 
		 if ( !equals(receipt_No, aValue) ) {
			 String oldValue = receipt_No;
			 receipt_No = aValue;
			 flags.set(8);
			 loadedFlags.set(8);
			 propertySupport.firePropertyChange(RECEIPT_NO, oldValue, receipt_No);	 
		 }
	 } 

	protected String work_Order_No = null;

	 public String getWork_Order_No() {
		 if ( !isNewRecord() && !loadedFlags.get(9)) {
			 loadRest(); 
		 } 			
		 return work_Order_No; 
	 }

	 public void setWork_Order_No(String aValue) {
		 if ( ! isNewRecord() && !loadedFlags.get(9)) {
			 loadRest(); 
		 } 
		 if ( !equals(work_Order_No, aValue) ) {
			 String oldValue = work_Order_No;
			 work_Order_No = aValue;
			 flags.set(9);
			 loadedFlags.set(9);
			 propertySupport.firePropertyChange(WORK_ORDER_NO, oldValue, work_Order_No);	 
		 }
	 } 

	/**
	 * Bit 10, held as a String like the other columns. setAttributes stores a present attribute
	 * that reads as null as a single space.
	 */
	protected String active_Flag = null;

	 public String getActive_Flag() {
		 if ( !isNewRecord() && !loadedFlags.get(10)) {
			 loadRest(); 
		 } 			
		 return active_Flag; 
	 }

	 public void setActive_Flag(String aValue) {
		 if ( ! isNewRecord() && !loadedFlags.get(10)) {
			 loadRest(); 
		 } 
		 if ( !equals(active_Flag, aValue) ) {
			 String oldValue = active_Flag;
			 active_Flag = aValue;
			 flags.set(10);
			 loadedFlags.set(10);
			 propertySupport.firePropertyChange(ACTIVE_FLAG, oldValue, active_Flag);	 
		 }
	 } 

	/**
	 * Bit 11. Because it is a primitive, its starting value is 0 rather than null. The change test
	 * uses the long overload of equals, and the change event receives boxed long values.
	 */
	protected long lockid = 0;

	 public long getLockid() {
		 if ( !isNewRecord() && !loadedFlags.get(11)) {
			 loadRest(); 
		 } 			
		 return lockid; 
	 }

	 public void setLockid(long aValue) {
		 if ( ! isNewRecord() && !loadedFlags.get(11)) {
			 loadRest(); 
		 } 
		 if ( !equals(lockid, aValue) ) {
			 long oldValue = lockid;
			 lockid = aValue;
			 flags.set(11);
			 loadedFlags.set(11);
			 propertySupport.firePropertyChange(LOCKID, oldValue, lockid);	 
		 }
	 } 

	 /**
	  * Announces a new lock id to listeners without storing it, so the field and its flags stay
	  * unchanged. The old value sent is the current field, read directly without lazy loading.
	  */
	 void fireLockIdChange(long newValue) {
       propertySupport.firePropertyChange(LOCKID, lockid, newValue);
	 }

	/**
	 * Bit 12. copyFrom and cloneFields clone this timestamp, so two beans do not share one
	 * timestamp instance.
	 */
	protected YTimestamp createts = null;

	 public YTimestamp getCreatets() {
		 if ( !isNewRecord() && !loadedFlags.get(12)) {
			 loadRest(); 
		 } 			
		 return createts; 
	 }

	 public void setCreatets(YTimestamp aValue) {
		 if ( ! isNewRecord() && !loadedFlags.get(12)) {
			 loadRest(); 
		 } 
		 if ( !equals(createts, aValue) ) {
			 YTimestamp oldValue = createts;
			 createts = aValue;
			 flags.set(12);
			 loadedFlags.set(12);
			 propertySupport.firePropertyChange(CREATETS, oldValue, createts);	 
		 }
	 } 

     /**
      * Null is cast to YTimestamp so the call binds to the other overload; an uncast null would be
      * ambiguous between the two. A non-null date is converted through its millisecond time into a
      * new timestamp.
      */
     public void setCreatets(YFCDate aValue) {
        if (aValue == null) {
             setCreatets((YTimestamp) aValue);
        } else {
             setCreatets(YTimestamp.newTimestamp(aValue.getTime()));
        }
     }
	 
	/**
	 * Bit 13, handled the same way as createts, including the YFCDate overload below.
	 */
	protected YTimestamp modifyts = null;

	 public YTimestamp getModifyts() {
		 if ( !isNewRecord() && !loadedFlags.get(13)) {
			 loadRest(); 
		 } 			
		 return modifyts; 
	 }

	 public void setModifyts(YTimestamp aValue) {
		 if ( ! isNewRecord() && !loadedFlags.get(13)) {
			 loadRest(); 
		 } 
		 if ( !equals(modifyts, aValue) ) {
			 YTimestamp oldValue = modifyts;
			 modifyts = aValue;
			 flags.set(13);
			 loadedFlags.set(13);
			 propertySupport.firePropertyChange(MODIFYTS, oldValue, modifyts);	 
		 }
	 } 

     public void setModifyts(YFCDate aValue) {
        if (aValue == null) {
             setModifyts((YTimestamp) aValue);
        } else {
             setModifyts(YTimestamp.newTimestamp(aValue.getTime()));
        }
     }
	 
	/**
	 * Bits 14 to 17 hold the audit columns. internStrings interns these four at any length, unlike
	 * the data columns.
	 */
	protected String createuserid = null;

	 public String getCreateuserid() {
		 if ( !isNewRecord() && !loadedFlags.get(14)) {
			 loadRest(); 
		 } 			
		 return createuserid; 
	 }

	 public void setCreateuserid(String aValue) {
		 if ( ! isNewRecord() && !loadedFlags.get(14)) {
			 loadRest(); 
		 } 
		 if ( !equals(createuserid, aValue) ) {
			 String oldValue = createuserid;
			 createuserid = aValue;
			 flags.set(14);
			 loadedFlags.set(14);
			 propertySupport.firePropertyChange(CREATEUSERID, oldValue, createuserid);	 
		 }
	 } 

	protected String modifyuserid = null;

	 public String getModifyuserid() {
		 if ( !isNewRecord() && !loadedFlags.get(15)) {
			 loadRest(); 
		 } 			
		 return modifyuserid; 
	 }

	 public void setModifyuserid(String aValue) {
		 if ( ! isNewRecord() && !loadedFlags.get(15)) {
			 loadRest(); 
		 } 
		 if ( !equals(modifyuserid, aValue) ) {
			 String oldValue = modifyuserid;
			 modifyuserid = aValue;
			 flags.set(15);
			 loadedFlags.set(15);
			 propertySupport.firePropertyChange(MODIFYUSERID, oldValue, modifyuserid);	 
		 }
	 } 

	protected String createprogid = null;

	 public String getCreateprogid() {
		 if ( !isNewRecord() && !loadedFlags.get(16)) {
			 loadRest(); 
		 } 			
		 return createprogid; 
	 }

	 public void setCreateprogid(String aValue) {
		 if ( ! isNewRecord() && !loadedFlags.get(16)) {
			 loadRest(); 
		 } 
		 if ( !equals(createprogid, aValue) ) {
			 String oldValue = createprogid;
			 createprogid = aValue;
			 flags.set(16);
			 loadedFlags.set(16);
			 propertySupport.firePropertyChange(CREATEPROGID, oldValue, createprogid);	 
		 }
	 } 

	protected String modifyprogid = null;

	 public String getModifyprogid() {
		 if ( !isNewRecord() && !loadedFlags.get(17)) {
			 loadRest(); 
		 } 			
		 return modifyprogid; 
	 }

	 public void setModifyprogid(String aValue) {
		 if ( ! isNewRecord() && !loadedFlags.get(17)) {
			 loadRest(); 
		 } 
		 if ( !equals(modifyprogid, aValue) ) {
			 String oldValue = modifyprogid;
			 modifyprogid = aValue;
			 flags.set(17);
			 loadedFlags.set(17);
			 propertySupport.firePropertyChange(MODIFYPROGID, oldValue, modifyprogid);	 
		 }
	 } 
      
    /**
     * True once setUser has run, even with a null user, so getUser queries at most once until
     * setUser is called again.
     */
    boolean userLoaded = false;
    protected YFS_User user;
	
	public boolean isUserLoaded() {
		 return userLoaded;
	}

    
    /**
     * The first call triggers loaduser. Later calls return the cached result, which is null when
     * the assigned user id is blank.
     */
    public YFS_User getUser() {
        if (!userLoaded) {
			loaduser();
		}
        return user;        
    }

	public void setUser(YFS_User aValue) {
		user = aValue;
		userLoaded = true;
	}
	
	/**
	 * A blank assigned user id, as judged by isVoid, caches a null user without running a query.
	 * Otherwise the id becomes the single bound parameter of the prepared where clause on LOGINID,
	 * and the selected entity is cached through setUser.
	 */
	protected void loaduser() {
        if (YFCCommon.isVoid(getAssigned_To_User_Id())) {
            setUser(null);
        } else {
            String whereClause = getUserWhereClausePS();
            Object[] arr = {new YFCAttrType("Loginid", YFCEntityDBHome
                    .fixDBStringForPS(getAssigned_To_User_Id()), "String")};
            setUser((YFS_User) YFS_UserDBHome.getInstance().selectEntityWithWhereClausePS(
                    getDBContext(), whereClause, false, false, null, arr));
        }
	}

	/**
	 * Builds " WHERE (YFS_USER.LOGINID = ? )". Its single placeholder must match the one-element
	 * parameter array built in loaduser.
	 */
	protected String getUserWhereClausePS() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(" WHERE (");
        sbuf.append("YFS_USER.LOGINID = ? ");
		sbuf.append(')');
		return sbuf.toString();
	}

	
	/**
	 * Returns no parent entity for any relationship name.
	 */
	public YFCEntity getParentDataSecurityEntity(String relationshipName) {
		
		return null;
	}
	
	
	public YFCEntity getLockingEntity() {
		     return this;
	}

        /**
         * Copy of the ExtnDataElement child, imported by readExtnDataElement into a document of
         * its own. getXML writes it back out.
         */
        private YFCElement aExtnDataElement = null;

    /**
     * Registers all 18 column names with the sentinel group. A new column must also be added here,
     * or it is left out of the attribute name sets and the audit candidates.
     */
    private static void createAttributeMap(Map pMap) {

        pMap.put(USER_TRAN_CONSTRAINTS_KEY, NULL_XML_GROUP);
        pMap.put(ORGANIZATION_CODE, NULL_XML_GROUP);
        pMap.put(ASSIGNED_TO_USER_ID, NULL_XML_GROUP);
        pMap.put(ENTERPRISE_KEY, NULL_XML_GROUP);
        pMap.put(TASK_TYPE, NULL_XML_GROUP);
        pMap.put(BATCH_NO, NULL_XML_GROUP);
        pMap.put(SHIPMENT_NO, NULL_XML_GROUP);
        pMap.put(CONTAINER_NO, NULL_XML_GROUP);
        pMap.put(RECEIPT_NO, NULL_XML_GROUP);
        pMap.put(WORK_ORDER_NO, NULL_XML_GROUP);
        pMap.put(ACTIVE_FLAG, NULL_XML_GROUP);
        pMap.put(LOCKID, NULL_XML_GROUP);
        pMap.put(CREATETS, NULL_XML_GROUP);
        pMap.put(MODIFYTS, NULL_XML_GROUP);
        pMap.put(CREATEUSERID, NULL_XML_GROUP);
        pMap.put(MODIFYUSERID, NULL_XML_GROUP);
        pMap.put(CREATEPROGID, NULL_XML_GROUP);
        pMap.put(MODIFYPROGID, NULL_XML_GROUP);

    }



    /**
     * The child named ExtnDataElement is imported deeply into a new document. A null element, or
     * one without that child, leaves any copy stored earlier in place.
     */
    private void readExtnDataElement(YFCElement element) {
        if (element == null) {
            return;
        }
        YFCElement extnElement = element.getChildElement("ExtnDataElement");
        if (extnElement != null) {
            YFCDocument aDoc = YFCDocument.createDocument();
            YFCElement aElm = (YFCElement) (aDoc.importNode(extnElement,true));
            aExtnDataElement = aElm;
        }
    }

    private YFCElement getExtnDataElement() {
        return aExtnDataElement;
    }

	/**
	 * Static initialisers run in text order, so this block runs after the two maps and
	 * NULL_XML_GROUP above have been initialised. Placed above them, it would find null maps and a
	 * null sentinel.
	 */
	static
	{

        createAttributeMap(attributeGroupMap);
        createAttributeMap(auditAttributeGroupMap);
    }

	/**
	 * Only attributes present on the element are applied, each through its setter, so flags and
	 * events follow the usual rules; absent attributes keep their values. A String attribute read
	 * as null becomes a single space, so a present but null ShipmentNo is stored as " ". Lockid
	 * and the timestamps use typed getters. A null element throws NullPointerException after the
	 * BEFORE hook has run.
	 */
	public void setAttributes(YFCElement element) {

         com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),
                 EP_BEFORE_SET_ATTRIBUTES, this);

        if (element.hasAttribute(USER_TRAN_CONSTRAINTS_KEY)) {
            String User_Tran_Constraints_KeyValue = element
                            .getAttribute(USER_TRAN_CONSTRAINTS_KEY);
            User_Tran_Constraints_KeyValue = (User_Tran_Constraints_KeyValue == null) ? " "
                            : User_Tran_Constraints_KeyValue;
			setUser_Tran_Constraints_Key(User_Tran_Constraints_KeyValue);
        }

        if (element.hasAttribute(ORGANIZATION_CODE)) {
            String Organization_CodeValue = element
                            .getAttribute(ORGANIZATION_CODE);
            Organization_CodeValue = (Organization_CodeValue == null) ? " "
                            : Organization_CodeValue;
			setOrganization_Code(Organization_CodeValue);
        }

        if (element.hasAttribute(ASSIGNED_TO_USER_ID)) {
            String Assigned_To_User_IdValue = element
                            .getAttribute(ASSIGNED_TO_USER_ID);
            Assigned_To_User_IdValue = (Assigned_To_User_IdValue == null) ? " "
                            : Assigned_To_User_IdValue;
			setAssigned_To_User_Id(Assigned_To_User_IdValue);
        }

        if (element.hasAttribute(ENTERPRISE_KEY)) {
            String Enterprise_KeyValue = element
                            .getAttribute(ENTERPRISE_KEY);
            Enterprise_KeyValue = (Enterprise_KeyValue == null) ? " "
                            : Enterprise_KeyValue;
			setEnterprise_Key(Enterprise_KeyValue);
        }

        if (element.hasAttribute(TASK_TYPE)) {
            String Task_TypeValue = element
                            .getAttribute(TASK_TYPE);
            Task_TypeValue = (Task_TypeValue == null) ? " "
                            : Task_TypeValue;
			setTask_Type(Task_TypeValue);
        }

        if (element.hasAttribute(BATCH_NO)) {
            String Batch_NoValue = element
                            .getAttribute(BATCH_NO);
            Batch_NoValue = (Batch_NoValue == null) ? " "
                            : Batch_NoValue;
			setBatch_No(Batch_NoValue);
        }

        if (element.hasAttribute(SHIPMENT_NO)) {
            String Shipment_NoValue = element
                            .getAttribute(SHIPMENT_NO);
            Shipment_NoValue = (Shipment_NoValue == null) ? " "
                            : Shipment_NoValue;
			setShipment_No(Shipment_NoValue);
        }

        if (element.hasAttribute(CONTAINER_NO)) {
            String Container_NoValue = element
                            .getAttribute(CONTAINER_NO);
            Container_NoValue = (Container_NoValue == null) ? " "
                            : Container_NoValue;
			setContainer_No(Container_NoValue);
        }

        if (element.hasAttribute(RECEIPT_NO)) {
            String Receipt_NoValue = element
                            .getAttribute(RECEIPT_NO);
            Receipt_NoValue = (Receipt_NoValue == null) ? " "
                            : Receipt_NoValue;
			setReceipt_No(Receipt_NoValue);
        }

        if (element.hasAttribute(WORK_ORDER_NO)) {
            String Work_Order_NoValue = element
                            .getAttribute(WORK_ORDER_NO);
            Work_Order_NoValue = (Work_Order_NoValue == null) ? " "
                            : Work_Order_NoValue;
			setWork_Order_No(Work_Order_NoValue);
        }

        if (element.hasAttribute(ACTIVE_FLAG)) {
            String Active_FlagValue = element
                            .getAttribute(ACTIVE_FLAG);
            Active_FlagValue = (Active_FlagValue == null) ? " "
                            : Active_FlagValue;
			setActive_Flag(Active_FlagValue);
        }

        if (element.hasAttribute(LOCKID)) {
            long LockidValue = element
                    .getLongAttribute(LOCKID);
			setLockid(LockidValue);
        }

        if (element.hasAttribute(CREATETS)) {
            YTimestamp CreatetsValue = element
                    .getYTimestampAttribute(CREATETS);
			setCreatets(CreatetsValue);
        }

        if (element.hasAttribute(MODIFYTS)) {
            YTimestamp ModifytsValue = element
                    .getYTimestampAttribute(MODIFYTS);
			setModifyts(ModifytsValue);
        }

        if (element.hasAttribute(CREATEUSERID)) {
            String CreateuseridValue = element
                            .getAttribute(CREATEUSERID);
            CreateuseridValue = (CreateuseridValue == null) ? " "
                            : CreateuseridValue;
			setCreateuserid(CreateuseridValue);
        }

        if (element.hasAttribute(MODIFYUSERID)) {
            String ModifyuseridValue = element
                            .getAttribute(MODIFYUSERID);
            ModifyuseridValue = (ModifyuseridValue == null) ? " "
                            : ModifyuseridValue;
			setModifyuserid(ModifyuseridValue);
        }

        if (element.hasAttribute(CREATEPROGID)) {
            String CreateprogidValue = element
                            .getAttribute(CREATEPROGID);
            CreateprogidValue = (CreateprogidValue == null) ? " "
                            : CreateprogidValue;
			setCreateprogid(CreateprogidValue);
        }

        if (element.hasAttribute(MODIFYPROGID)) {
            String ModifyprogidValue = element
                            .getAttribute(MODIFYPROGID);
            ModifyprogidValue = (ModifyprogidValue == null) ? " "
                            : ModifyprogidValue;
			setModifyprogid(ModifyprogidValue);
        }


        // Lets the XML set this record's database action; the attribute value is passed on as it
        // is.
        if (element.hasAttribute("Operation")) {
        	setDBAction(element.getAttribute("Operation"));
        }

        if (element.hasAttribute("ValidateDeleteCascade")) {
        	setValidateDeleteCascade(element.getBooleanAttribute("ValidateDeleteCascade"));
        }

         com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),
                 EP_AFTER_SET_ATTRIBUTES, this);

    
	}

    public void setExtendedAttributes(YFCElement element) {
	}
   
 
	/**
	 * Copies all 18 columns through the setters, so only fields that differ become dirty and fire
	 * events, and each getter called on other may lazy-load it. The context is taken only when
	 * other has one. The cached user and the extension element are not copied.
	 */
	public void copyFrom(YFS_User_Tran_ConstraintsBase other) {

		
 
		com.pelmevel.yfc.dblayer.YFCDBContext ctx = other.getDBContext();
		if (ctx != null) {
			setDBContext(ctx);
		}

             String User_Tran_Constraints_KeyValue = other.getUser_Tran_Constraints_Key();
			 setUser_Tran_Constraints_Key(User_Tran_Constraints_KeyValue);

             String Organization_CodeValue = other.getOrganization_Code();
			 setOrganization_Code(Organization_CodeValue);

             String Assigned_To_User_IdValue = other.getAssigned_To_User_Id();
			 setAssigned_To_User_Id(Assigned_To_User_IdValue);

             String Enterprise_KeyValue = other.getEnterprise_Key();
			 setEnterprise_Key(Enterprise_KeyValue);

             String Task_TypeValue = other.getTask_Type();
			 setTask_Type(Task_TypeValue);

             String Batch_NoValue = other.getBatch_No();
			 setBatch_No(Batch_NoValue);

             String Shipment_NoValue = other.getShipment_No();
			 setShipment_No(Shipment_NoValue);

             String Container_NoValue = other.getContainer_No();
			 setContainer_No(Container_NoValue);

             String Receipt_NoValue = other.getReceipt_No();
			 setReceipt_No(Receipt_NoValue);

             String Work_Order_NoValue = other.getWork_Order_No();
			 setWork_Order_No(Work_Order_NoValue);

             String Active_FlagValue = other.getActive_Flag();
			 setActive_Flag(Active_FlagValue);

             long LockidValue = other.getLockid();
			 setLockid(LockidValue);

             YTimestamp CreatetsValue = other.getCreatets();
        	 // Cloned so that this record and other do not share one timestamp instance; a null
        	 // stays null.
        	 setCreatets((YTimestamp) (CreatetsValue == null ? null : CreatetsValue.clone()));

             YTimestamp ModifytsValue = other.getModifyts();
        	 setModifyts((YTimestamp) (ModifytsValue == null ? null : ModifytsValue.clone()));

             String CreateuseridValue = other.getCreateuserid();
			 setCreateuserid(CreateuseridValue);

             String ModifyuseridValue = other.getModifyuserid();
			 setModifyuserid(ModifyuseridValue);

             String CreateprogidValue = other.getCreateprogid();
			 setCreateprogid(CreateprogidValue);

             String ModifyprogidValue = other.getModifyprogid();
			 setModifyprogid(ModifyprogidValue);

	 		
	}



    /**
     * Two records are equal only when both keys are non-null and equal, so a record without a key
     * is equal to nothing, not even itself. Instances of any subclass of this base can compare
     * equal.
     */
    public boolean equals(Object o) {
        if ( o != null && o instanceof YFS_User_Tran_ConstraintsBase ) {
            YFS_User_Tran_ConstraintsBase other = (YFS_User_Tran_ConstraintsBase) o;
            if (getUser_Tran_Constraints_Key() != null && other.getUser_Tran_Constraints_Key() != null) {
            

                return equals(getUser_Tran_Constraints_Key(), other.getUser_Tran_Constraints_Key() );
            }
           else {
               return false;
           }
        } else {
            return false;
        }
    }

  /**
  * Builds an instance from the attributes of the given xml
  * and compares it with this bean by primary key.
  *
  * @param element the xml to compare with.
  * @return true if they are equal.
  */
   public boolean equals(YFCElement element) {
        // The temporary instance runs setAttributes, including its extension hooks. An element
        // without UserTranConstraintsKey leaves the temporary key null, so the result is false.
        YFS_User_Tran_Constraints other = YFS_User_Tran_Constraints.newInstance(getDBContext());
		other.setAttributes(element);
    	return equals(other);
   }

   /**
    * Agrees with equals for records that have a key. A record with a null key falls back to
    * super.hashCode, and setting the key later changes the hash.
    */
   public int hashCode() {
         if (getUser_Tran_Constraints_Key() != null) {
            return getUser_Tran_Constraints_Key().hashCode();
         }
         else {
        	 return super.hashCode();
         }

    }

    public YFCElement getXML(YFCDocument doc, YFCElement template) {
        return getXML(doc,template,USER_TRAN_CONSTRAINTS_XMLNAME);
    }

    /**
     * The BEFORE hook data is built only when that hook is implemented. The AFTER hook reuses that
     * data or builds its own, and can replace the returned element through epdata.retVal. Column
     * attributes come from getMyXML, and each template child named User adds the user's XML.
     */
    public YFCElement getXML(YFCDocument doc, YFCElement template, String elementName) {
			YFCEPGetXMLContent epdata = null;

        
            if ( com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().isImplemented(EP_BEFORE_GET_XML)) {
			epdata = new YFCEPGetXMLContent(this, doc, template);
         	com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),
				EP_BEFORE_GET_XML, epdata);
			}		
        YFCElement retVal = doc.createElement(elementName);

        getMyXML(retVal, template);

        if(template != null) {
            // Each template child named User serves as the template for its own nested element, so
            // two User children would produce two user elements.
            for (Iterator i = template.getChildren(); i.hasNext();) {
                YFCElement tmpNode = (YFCElement)i.next();
                String tagName = tmpNode.getTagName();

                if("User".equals(tagName)) {
                    getUserXML(retVal,tmpNode);
                }

            }
        }

    // The stored extension element is added when there is no template or the template has an
    // ExtnDataElement child.
    if (getExtnDataElement() != null && (template == null || template.getChildElement("ExtnDataElement") != null)) {
    	retVal.importNode(getExtnDataElement());
    }

             if ( com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().isImplemented(EP_AFTER_GET_XML)) {
			   	if(epdata == null) {
					epdata = new YFCEPGetXMLContent(this, doc, template);
				}
				epdata.retVal = retVal;
        		com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),
					EP_AFTER_GET_XML, epdata);
				retVal = epdata.retVal;
			}

        return retVal;
    }

    /**
     * Passing allowUnloaded as true calls every getter, which may run loadRest on a persisted
     * record, so all 18 columns are written.
     */
    public YFCElement basicGetXML(YFCDocument doc) {
        YFCElement retVal = doc.createElement(USER_TRAN_CONSTRAINTS_XMLNAME);

        writeXML(retVal, null, null, true);

        return retVal;
    }
 
    /**
     * Writes only columns whose loaded bit is set, so it never triggers loadRest; unloaded columns
     * are left out rather than written empty.
     */
    public YFCElement basicGetLoadedXML(YFCDocument doc) {
        YFCElement retVal = doc.createElement(USER_TRAN_CONSTRAINTS_XMLNAME);

        writeXML(retVal, null, null, false);

        return retVal;
    }
    
    protected void getMyXML(YFCElement retVal, YFCElement template) {

        writeXML(retVal, null, template, true);

        if (template != null) {
            for (Iterator i = template.getChildren(); i.hasNext();) {
                YFCElement tmpNode = (YFCElement) i.next();
                tmpNode.getTagName();

            }
        }
    }

    /**
     * getUser may run the user query on its first call. A null user leaves the parent element
     * without a User child.
     */
    protected void getUserXML(YFCElement retVal, YFCElement template) {

       if (getUser() == null) { return; }
       YFCElement child = getUser().getXML(retVal.getOwnerDocument(), template, "User");
       retVal.appendChild(child);
    }	
    
    /**
     * With no template, or a template without attributes, every column is written; otherwise only
     * the columns named as template attributes are written. For example, a template carrying
     * OrganizationCode and TaskType writes just those two, still subject to allowUnloaded. A
     * non-null group name only appends an empty child element with that name.
     */
    private void writeXML(YFCElement aElement, String groupName, YFCElement template, boolean allowUnloaded) {

        YFCElement element = aElement;
        boolean includeAll = false;
        java.util.Map amap = (template == null ? null : template.getAttributes());
        if (amap == null || amap.size() == 0) {
            includeAll = true;
        }

        if (groupName == null) {
            if ((includeAll || template.hasAttribute(USER_TRAN_CONSTRAINTS_KEY)) && (allowUnloaded || loadedFlags.get(0))) {
                element.setAttribute(USER_TRAN_CONSTRAINTS_KEY, (String) getUser_Tran_Constraints_Key());
            }
            if ((includeAll || template.hasAttribute(ORGANIZATION_CODE)) && (allowUnloaded || loadedFlags.get(1))) {
                element.setAttribute(ORGANIZATION_CODE, (String) getOrganization_Code());
            }
            if ((includeAll || template.hasAttribute(ASSIGNED_TO_USER_ID)) && (allowUnloaded || loadedFlags.get(2))) {
                element.setAttribute(ASSIGNED_TO_USER_ID, (String) getAssigned_To_User_Id());
            }
            if ((includeAll || template.hasAttribute(ENTERPRISE_KEY)) && (allowUnloaded || loadedFlags.get(3))) {
                element.setAttribute(ENTERPRISE_KEY, (String) getEnterprise_Key());
            }
            if ((includeAll || template.hasAttribute(TASK_TYPE)) && (allowUnloaded || loadedFlags.get(4))) {
                element.setAttribute(TASK_TYPE, (String) getTask_Type());
            }
            if ((includeAll || template.hasAttribute(BATCH_NO)) && (allowUnloaded || loadedFlags.get(5))) {
                element.setAttribute(BATCH_NO, (String) getBatch_No());
            }
            if ((includeAll || template.hasAttribute(SHIPMENT_NO)) && (allowUnloaded || loadedFlags.get(6))) {
                element.setAttribute(SHIPMENT_NO, (String) getShipment_No());
            }
            if ((includeAll || template.hasAttribute(CONTAINER_NO)) && (allowUnloaded || loadedFlags.get(7))) {
                element.setAttribute(CONTAINER_NO, (String) getContainer_No());
            }
            if ((includeAll || template.hasAttribute(RECEIPT_NO)) && (allowUnloaded || loadedFlags.get(8))) {
                element.setAttribute(RECEIPT_NO, (String) getReceipt_No());
            }
            if ((includeAll || template.hasAttribute(WORK_ORDER_NO)) && (allowUnloaded || loadedFlags.get(9))) {
                element.setAttribute(WORK_ORDER_NO, (String) getWork_Order_No());
            }
            if ((includeAll || template.hasAttribute(ACTIVE_FLAG)) && (allowUnloaded || loadedFlags.get(10))) {
                element.setAttribute(ACTIVE_FLAG, (String) getActive_Flag());
            }
            if ((includeAll || template.hasAttribute(LOCKID)) && (allowUnloaded || loadedFlags.get(11))) {
                element.setAttribute(LOCKID, (long) getLockid());
            }
            if ((includeAll || template.hasAttribute(CREATETS)) && (allowUnloaded || loadedFlags.get(12))) {
                element.setAttribute(CREATETS, (YTimestamp) getCreatets());
            }
            if ((includeAll || template.hasAttribute(MODIFYTS)) && (allowUnloaded || loadedFlags.get(13))) {
                element.setAttribute(MODIFYTS, (YTimestamp) getModifyts());
            }
            if ((includeAll || template.hasAttribute(CREATEUSERID)) && (allowUnloaded || loadedFlags.get(14))) {
                element.setAttribute(CREATEUSERID, (String) getCreateuserid());
            }
            if ((includeAll || template.hasAttribute(MODIFYUSERID)) && (allowUnloaded || loadedFlags.get(15))) {
                element.setAttribute(MODIFYUSERID, (String) getModifyuserid());
            }
            if ((includeAll || template.hasAttribute(CREATEPROGID)) && (allowUnloaded || loadedFlags.get(16))) {
                element.setAttribute(CREATEPROGID, (String) getCreateprogid());
            }
            if ((includeAll || template.hasAttribute(MODIFYPROGID)) && (allowUnloaded || loadedFlags.get(17))) {
                element.setAttribute(MODIFYPROGID, (String) getModifyprogid());
            }

    } else {
    
       YFCElement el = element.getOwnerDocument().createElement(groupName);
       element.appendChild(el);
       element = el;
    }
  }







	
    /**
     * clone runs before setAttributes, so the returned copy keeps the values as they were before
     * the XML was applied, while this instance takes the new ones. readUserXML stores the user's
     * earlier state in that copy, and the extension element is read last.
     */
    public final YFS_User_Tran_ConstraintsBase basicReadXML(YFCElement element) {

		YFS_User_Tran_ConstraintsBase retVal = (YFS_User_Tran_ConstraintsBase) clone();
        
		 setAttributes(element);

		 readUserXML(element, retVal);
    
    	 readExtnDataElement(element);
    
		return retVal;
		
    }

    /**
     * Returns the pre-change copy from basicReadXML, not this instance. The AFTER hook receives
     * both this instance and that copy, so extensions can compare old and new values.
     */
    public YFS_User_Tran_Constraints readXML(YFCElement element) {

        YFCEPReadXMLContent epdata = null;

         if (com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().isImplemented(
                 EP_BEFORE_READ_XML)) {
             epdata = new YFCEPReadXMLContent(this, element, null);
             com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),
                     EP_BEFORE_READ_XML, epdata);
         }

        YFS_User_Tran_Constraints oldVal = (YFS_User_Tran_Constraints) basicReadXML(element);
		
        if (com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().isImplemented(
		        EP_AFTER_READ_XML)) {
            epdata = new YFCEPReadXMLContent(this, element, oldVal);
            com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),
	            EP_AFTER_READ_XML, epdata);
            }

        return oldVal;
    }

    public final void customReadXML(YFCElement element) {
	}
	
	/**
	 * With no current user, a new user is built from the XML and attached. With a current user,
	 * that user reads the XML in place, and the copy it returns becomes retVal's user, so the old
	 * user state stays with the old record. Calling getUser may query the database first.
	 */
	protected void readUserXML(YFCElement element, YFS_User_Tran_ConstraintsBase retVal) {
        YFCElement UserElement = element.getChildElement("User");
        if (UserElement != null) {
            YFS_User user = getUser();
            YFS_User newUser = null;
            if(user == null) {
                newUser = YFS_User.newInstance(getDBContext());
                newUser.readXML(UserElement);
            } else { 
                YFS_User temp = user.readXML(UserElement);
                newUser = user;
                retVal.userLoaded = true;
                retVal.user = temp;
            }
            setUser(newUser);
        }
	}

    /**
     * Dispatches by XML name to the lazy getters. Unknown names return null, and Lockid comes back
     * boxed as a Long.
     */
    public Object getAttrForXMLName(String attrName) {
        if (USER_TRAN_CONSTRAINTS_KEY.equals(attrName)) {
            return getUser_Tran_Constraints_Key();
        }
        if (ORGANIZATION_CODE.equals(attrName)) {
            return getOrganization_Code();
        }
        if (ASSIGNED_TO_USER_ID.equals(attrName)) {
            return getAssigned_To_User_Id();
        }
        if (ENTERPRISE_KEY.equals(attrName)) {
            return getEnterprise_Key();
        }
        if (TASK_TYPE.equals(attrName)) {
            return getTask_Type();
        }
        if (BATCH_NO.equals(attrName)) {
            return getBatch_No();
        }
        if (SHIPMENT_NO.equals(attrName)) {
            return getShipment_No();
        }
        if (CONTAINER_NO.equals(attrName)) {
            return getContainer_No();
        }
        if (RECEIPT_NO.equals(attrName)) {
            return getReceipt_No();
        }
        if (WORK_ORDER_NO.equals(attrName)) {
            return getWork_Order_No();
        }
        if (ACTIVE_FLAG.equals(attrName)) {
            return getActive_Flag();
        }
        if (LOCKID.equals(attrName)) {
            return getLockid();
        }
        if (CREATETS.equals(attrName)) {
            return getCreatets();
        }
        if (MODIFYTS.equals(attrName)) {
            return getModifyts();
        }
        if (CREATEUSERID.equals(attrName)) {
            return getCreateuserid();
        }
        if (MODIFYUSERID.equals(attrName)) {
            return getModifyuserid();
        }
        if (CREATEPROGID.equals(attrName)) {
            return getCreateprogid();
        }
        if (MODIFYPROGID.equals(attrName)) {
            return getModifyprogid();
        }
        return null;
    }

    /**
     * Casts the value to the column's type, so a value of the wrong type throws
     * ClassCastException. Lockid is applied only when the value is a Long and is otherwise
     * ignored, as are unknown names.
     */
    public void setAttrForXMLName(String attrName, Object o) {
        if (USER_TRAN_CONSTRAINTS_KEY.equals(attrName)) {
            setUser_Tran_Constraints_Key((String) o);
            return;
        }
        if (ORGANIZATION_CODE.equals(attrName)) {
            setOrganization_Code((String) o);
            return;
        }
        if (ASSIGNED_TO_USER_ID.equals(attrName)) {
            setAssigned_To_User_Id((String) o);
            return;
        }
        if (ENTERPRISE_KEY.equals(attrName)) {
            setEnterprise_Key((String) o);
            return;
        }
        if (TASK_TYPE.equals(attrName)) {
            setTask_Type((String) o);
            return;
        }
        if (BATCH_NO.equals(attrName)) {
            setBatch_No((String) o);
            return;
        }
        if (SHIPMENT_NO.equals(attrName)) {
            setShipment_No((String) o);
            return;
        }
        if (CONTAINER_NO.equals(attrName)) {
            setContainer_No((String) o);
            return;
        }
        if (RECEIPT_NO.equals(attrName)) {
            setReceipt_No((String) o);
            return;
        }
        if (WORK_ORDER_NO.equals(attrName)) {
            setWork_Order_No((String) o);
            return;
        }
        if (ACTIVE_FLAG.equals(attrName)) {
            setActive_Flag((String) o);
            return;
        }
        if (LOCKID.equals(attrName) && o instanceof Long) {
            setLockid((Long) o);
            return;
        }
        if (CREATETS.equals(attrName)) {
            setCreatets((YTimestamp) o);
            return;
        }
        if (MODIFYTS.equals(attrName)) {
            setModifyts((YTimestamp) o);
            return;
        }
        if (CREATEUSERID.equals(attrName)) {
            setCreateuserid((String) o);
            return;
        }
        if (MODIFYUSERID.equals(attrName)) {
            setModifyuserid((String) o);
            return;
        }
        if (CREATEPROGID.equals(attrName)) {
            setCreateprogid((String) o);
            return;
        }
        if (MODIFYPROGID.equals(attrName)) {
            setModifyprogid((String) o);
            return;
        }

    }

    /**
     * Lockid is reported as Long even though the field is a primitive long. Unknown names return
     * null.
     */
    public static Class getAttributeType(String attrName) {
        
        if (USER_TRAN_CONSTRAINTS_KEY.equals(attrName)) {
            return String.class;
        }
        if (ORGANIZATION_CODE.equals(attrName)) {
            return String.class;
        }
        if (ASSIGNED_TO_USER_ID.equals(attrName)) {
            return String.class;
        }
        if (ENTERPRISE_KEY.equals(attrName)) {
            return String.class;
        }
        if (TASK_TYPE.equals(attrName)) {
            return String.class;
        }
        if (BATCH_NO.equals(attrName)) {
            return String.class;
        }
        if (SHIPMENT_NO.equals(attrName)) {
            return String.class;
        }
        if (CONTAINER_NO.equals(attrName)) {
            return String.class;
        }
        if (RECEIPT_NO.equals(attrName)) {
            return String.class;
        }
        if (WORK_ORDER_NO.equals(attrName)) {
            return String.class;
        }
        if (ACTIVE_FLAG.equals(attrName)) {
            return String.class;
        }
        if (LOCKID.equals(attrName)) {
            return Long.class;
        }
        if (CREATETS.equals(attrName)) {
            return YTimestamp.class;
        }
        if (MODIFYTS.equals(attrName)) {
            return YTimestamp.class;
        }
        if (CREATEUSERID.equals(attrName)) {
            return String.class;
        }
        if (MODIFYUSERID.equals(attrName)) {
            return String.class;
        }
        if (CREATEPROGID.equals(attrName)) {
            return String.class;
        }
        if (MODIFYPROGID.equals(attrName)) {
            return String.class;
        }

        return null;
    }


	
	/**
	 * Returns the given record unchanged for any context.
	 */
	public YFS_User_Tran_Constraints applyRecordFilter(YFCDBContext yfcdbcontext,
			YFS_User_Tran_Constraints anObject) {
		return anObject;
	}


	/**
	 * super.clone is followed by cloneFields, which gives the copy its own flag sets and
	 * timestamps; String fields are shared because Strings are immutable. A
	 * CloneNotSupportedException results in null.
	 */
	public Object clone() {
        try {
            YFS_User_Tran_ConstraintsBase obj = (YFS_User_Tran_ConstraintsBase) super.clone();
            cloneFields(obj);
            return obj;
        } catch (java.lang.CloneNotSupportedException ex) {
            return null;
        }
    }
 
	/**
	 * Builds a plain base instance instead of the reflectively created class, copying the
	 * new-record state, the context and the column fields. The cached user and the extension
	 * element stay unset.
	 */
	public final YFS_User_Tran_ConstraintsBase getBaseCopy() {
        YFS_User_Tran_ConstraintsBase obj = new YFS_User_Tran_ConstraintsBase();
		obj.setNewRecord(isNewRecord());
		obj.setDBContext(getDBContext());
        cloneFields(obj);
        return obj;
    }


	/**
	 * The BitSets are copied so the copy and the source keep separate flags. Without this, marking
	 * a column dirty or loaded in one would mark it in the other too.
	 */
	private final void cloneFields(YFS_User_Tran_ConstraintsBase obj) {
		
        obj.flags = (java.util.BitSet)flags.clone();
        obj.loadedFlags = (java.util.BitSet)loadedFlags.clone();
			
            obj.user_Tran_Constraints_Key = user_Tran_Constraints_Key;
            obj.organization_Code = organization_Code;
            obj.assigned_To_User_Id = assigned_To_User_Id;
            obj.enterprise_Key = enterprise_Key;
            obj.task_Type = task_Type;
            obj.batch_No = batch_No;
            obj.shipment_No = shipment_No;
            obj.container_No = container_No;
            obj.receipt_No = receipt_No;
            obj.work_Order_No = work_Order_No;
            obj.active_Flag = active_Flag;
            obj.lockid = lockid;
            obj.createts = (createts == null) ? null :(YTimestamp)createts.clone();
            obj.modifyts = (modifyts == null) ? null :(YTimestamp)modifyts.clone();
            obj.createuserid = createuserid;
            obj.modifyuserid = modifyuserid;
            obj.createprogid = createprogid;
            obj.modifyprogid = modifyprogid;

	}	

    /**
     * The DB home performs the write; if it throws, the AFTER hook does not run.
     */
    public void update() {
         com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),
                 YFS_User_Tran_Constraints.EP_BEFORE_UPDATE, this);
		YFS_User_Tran_ConstraintsDBHome.getInstance().update(getDBContext(), this);
         com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),
                 YFS_User_Tran_Constraints.EP_AFTER_UPDATE, this);
    }
	
	  /**
	   * Same hook wrapping around the recursive update in the DB home.
	   */
	  public void updateRecursive() {
	    com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),
                 YFS_User_Tran_Constraints.EP_BEFORE_UPDATE_RECURSIVE, this);
		YFS_User_Tran_ConstraintsDBHome.getInstance().updateRecursive(getDBContext(), this);
	    com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),
                 YFS_User_Tran_Constraints.EP_AFTER_UPDATE_RECURSIVE, this);
    }

	/**
	 * Skips both extension hooks and calls the DB home directly.
	 */
	public void updateNoCheck() {
		YFS_User_Tran_ConstraintsDBHome.getInstance().updateNoCheck(getDBContext(), this);
	}


	/**
	 * Hooks run around the DB home insert. Unlike insertNoKeyGen, this method invokes no data
	 * security extensions.
	 */
	public void insert() {

         com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),
                 EP_BEFORE_INSERT, this);

		YFS_User_Tran_ConstraintsDBHome.getInstance().insert(getDBContext(), this);

         com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),
                 EP_AFTER_INSERT, this);

	}
	
	/**
	 * The order is fixed: the BEFORE hook, then the beforeInsert data security extensions, then
	 * the DB home insert and finally the AFTER hook.
	 */
	public void insertNoKeyGen() {
		
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),
                 EP_BEFORE_INSERT_NO_KEY_GEN, this);
		
        // runs the data security checks before inserting
        this.invokeDataSecurityExtensions(getDBContext(), "beforeInsert");	
        YFS_User_Tran_ConstraintsDBHome.getInstance().insertNoKeyGen(getDBContext(), this); 
        
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),
                 EP_AFTER_INSERT_NO_KEY_GEN, this);	

	}
	


	
	


	
	/**
	 * validateDelete runs between the BEFORE hook and the delete, so an exception thrown by its
	 * hooks stops the DB home delete before it is called.
	 */
	public void deleteRecursive() {
 
         com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),
                 EP_BEFORE_DELETE_RECURSIVE, this);
		validateDelete();
		YFS_User_Tran_ConstraintsDBHome.getInstance().deleteRecursive(getDBContext(), this);

         com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),
                 EP_AFTER_DELETE_RECURSIVE, this);

    }

    /**
     * Calls the DB home delete directly, without hooks or validateDelete.
     */
    public void deleteNoCheck() {
		YFS_User_Tran_ConstraintsDBHome.getInstance().deleteNoCheck(getDBContext(), this);
	}
	
	    /**
	     * Unlike deleteRecursive, this method does not call validateDelete.
	     */
	    public void delete() {
 
         com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),
                 EP_BEFORE_DELETE, this);

			YFS_User_Tran_ConstraintsDBHome.getInstance().delete(getDBContext(), this);

         com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),
                 EP_AFTER_DELETE, this);


    }

	/**
	 * Only fires its two hooks; any checks come from the extensions registered on those points.
	 */
	public void validateDelete() throws YFCDBException {	
 
         com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),
                 EP_BEFORE_VALIDATE_DELETE, this);

         com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),
                 EP_AFTER_VALIDATE_DELETE, this);

	}	
	
	/**
	 * bAuditAllAttr selects either every audit name or only the names changed since the
	 * AuditCheckpoint checkpoint. An empty selection returns an element carrying just AuditType.
	 * Otherwise an IDs child records the key, and an Attributes child gets one entry for each
	 * selected name that is also in the full audit set. NewValue comes from String.valueOf, which
	 * writes the text null for a null value.
	 */
	public YFCElement getMyAudit(YFCDocument doc, String sElementName, String sModificationType, boolean bAuditAllAttr) {
	
		String elementName = sElementName;
		String name = "Name";
		String dataType = "DataType";
		String value = "Value";
		String sAttr = "";
		Set cAuditedAttr = null;
		// getAuditXMLAttributeNames is static, so calling it through this still reads the
		// class-wide audit map.
		Set cFullAuditedAttr = this.getAuditXMLAttributeNames();
		String[] sAuditedAttr = null;
		
		if (bAuditAllAttr) {
			cAuditedAttr = cFullAuditedAttr; 
			sAuditedAttr = new String[cAuditedAttr.size()];
			cAuditedAttr.toArray(sAuditedAttr);		
		} else {
			cAuditedAttr = this.getChangedAttributesForAudit("AuditCheckpoint");

			sAuditedAttr = new String[cAuditedAttr.size()];
			cAuditedAttr.toArray(sAuditedAttr);		
		}
		if (YFCCommon.isVoid(elementName)) {
			elementName = "AuditDetail";
		}
		
		YFCElement eAuditDetail = doc.createElement(elementName);
		eAuditDetail.setAttribute("AuditType", YFS_User_Tran_ConstraintsBase.USER_TRAN_CONSTRAINTS_XMLNAME);
	
		if ((sAuditedAttr == null) || (sAuditedAttr.length == 0)) {
			return eAuditDetail;
		}
		
		YFCElement ids = eAuditDetail.createChild("IDs");
		YFCElement id = null;
			
			id = ids.createChild("ID");
			id.setAttribute(name, USER_TRAN_CONSTRAINTS_KEY);
			id.setAttribute(value, String.valueOf(getValue(USER_TRAN_CONSTRAINTS_KEY)));
			// DataType is the result of Class.toString, for example "class java.lang.String" for
			// the key.
			id.setAttribute(dataType, getAttributeType(USER_TRAN_CONSTRAINTS_KEY).toString());
	  
		YFCElement attributes = eAuditDetail.createChild("Attributes");

		for (int i =0; i<sAuditedAttr.length; i++) {
			sAttr = sAuditedAttr[i];
			
			// Skips changed names that are not audit attributes, so changes to other names never
			// reach the output.
			if (!cFullAuditedAttr.contains(sAttr)) {
				continue;
			}
			
			YFCElement attribute = attributes.createChild("Attribute");

			// Value saved at the AuditCheckpoint checkpoint; when it is null, no OldValue
			// attribute is written.
			Object sOldVal = getOldValue("AuditCheckpoint", sAttr);
			
			if (sOldVal != null) {
				attribute.setAttribute("OldValue", String.valueOf(sOldVal));
			}
			
			attribute.setAttribute("NewValue", String.valueOf(getValue(sAttr)));
			
			if (!YFCCommon.isVoid(sModificationType)) {
				attribute.setAttribute("ModificationType", sModificationType);
			}

			attribute.setAttribute("DataType", getAttributeType(sAttr).toString());
			if (sAttr.startsWith("Extn")) {
				sAttr = sAttr.substring(5);
				attribute.setAttribute("Extended", "Y");
			}
			attribute.setAttribute("Name", sAttr);
		
		}
		
		return eAuditDetail;
	}
	
	/**
	 * Delegates to the inherited change tracking for the given checkpoint id.
	 */
	public Set getChangedAttributesForAudit(String sCheckPointId) {
		return getChangedAttributes(sCheckPointId);
	}
	
	/**
	 * bAuditGenearated is never set to true, so the CustomAuditDetails element is never appended
	 * and false is returned.
	 */
	public boolean getAuditForHangoffTables(YFCElement retVal, String sElementName, boolean bAuditAllAttr) {

		String elementName = sElementName;
		YFCElement el;
		boolean bAuditGenearated = false;
		YFCDocument doc = retVal.getOwnerDocument(); 

		el = doc.createElement("CustomAuditDetails");

		if (YFCCommon.isVoid(elementName)) {
			elementName = "AuditDetail";
		}

		if (bAuditGenearated) {
			retVal.appendChild(el);
		}

		return bAuditGenearated;
	}	

	/**
	 * Reports that this table is not audited; getAuditReferences returns an empty array.
	 */
	public boolean isAudited() {
		return false;
	}
	
	public String[] getAuditReferences() {
		return new String[0];
	}
	
	
	/**
	 * The XML is built before the DB home purges the row, so lazy getters run while the row still
	 * exists. The template element has no attributes, so every column is written under an element
	 * named Purge, with the table code added. The result is appended to retVal only after the
	 * purge returns.
	 */
	public void purge(YFCDocument doc, YFCElement retVal) {

         com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),
                 YFS_User_Tran_Constraints.EP_BEFORE_PURGE, this);
        
       YFCElement template = doc.createElement(YFS_User_Tran_ConstraintsBase.USER_TRAN_CONSTRAINTS_XMLNAME);
        YFCElement ePurge = getXML(doc,template,"Purge");
        ePurge.setAttribute("TableName", getTableCode());

        YFS_User_Tran_ConstraintsDBHome.getInstance().purge(getDBContext(), this);
        retVal.appendChild(ePurge);

         com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),
                 YFS_User_Tran_Constraints.EP_AFTER_PURGE, this);
       
    }
	
	public void restore() {
    }

	public boolean hasAnyHangoffChanged() {
		return false;
	}

	public boolean isHistory() {
		return false;
	}
	
	/**
	 * Every lazy getter and setter ends up here; the DB home is given this instance to populate.
	 */
	protected void loadRest() {
		YFS_User_Tran_ConstraintsDBHome.getInstance().loadRest(this);
	}

    /**
     * Data columns are interned only when their length is at most the inherited internThreshold,
     * while the four audit columns are interned at any length. Interning lets equal strings share
     * one instance. The fields are assigned directly, so no flags change and no events fire.
     */
    public void internStrings()
	{
		     if(user_Tran_Constraints_Key != null && user_Tran_Constraints_Key.length() <=	internThreshold)
      		{
  		      user_Tran_Constraints_Key = user_Tran_Constraints_Key.intern();
  		     }
		     if(organization_Code != null && organization_Code.length() <=	internThreshold)
      		{
  		      organization_Code = organization_Code.intern();
  		     }
		     if(assigned_To_User_Id != null && assigned_To_User_Id.length() <=	internThreshold)
      		{
  		      assigned_To_User_Id = assigned_To_User_Id.intern();
  		     }
		     if(enterprise_Key != null && enterprise_Key.length() <=	internThreshold)
      		{
  		      enterprise_Key = enterprise_Key.intern();
  		     }
		     if(task_Type != null && task_Type.length() <=	internThreshold)
      		{
  		      task_Type = task_Type.intern();
  		     }
		     if(batch_No != null && batch_No.length() <=	internThreshold)
      		{
  		      batch_No = batch_No.intern();
  		     }
		     if(shipment_No != null && shipment_No.length() <=	internThreshold)
      		{
  		      shipment_No = shipment_No.intern();
  		     }
		     if(container_No != null && container_No.length() <=	internThreshold)
      		{
  		      container_No = container_No.intern();
  		     }
		     if(receipt_No != null && receipt_No.length() <=	internThreshold)
      		{
  		      receipt_No = receipt_No.intern();
  		     }
		     if(work_Order_No != null && work_Order_No.length() <=	internThreshold)
      		{
  		      work_Order_No = work_Order_No.intern();
  		     }
		     if(active_Flag != null && active_Flag.length() <=	internThreshold)
      		{
  		      active_Flag = active_Flag.intern();
  		     }
        	if(createuserid != null)
      		{
  		      createuserid = createuserid.intern();
  		     }
        	if(modifyuserid != null)
      		{
  		      modifyuserid = modifyuserid.intern();
  		     }
        	if(createprogid != null)
      		{
  		      createprogid = createprogid.intern();
  		     }
        	if(modifyprogid != null)
      		{
  		      modifyprogid = modifyprogid.intern();
  		     }
	}

     /**
      * Hands the record to the DB home batch for the given context; executeBatch below passes the
      * same context and record to run that batch.
      */
     public void addToBatch(YFCDBContext ctx) throws YFCDBException {
         YFS_User_Tran_ConstraintsDBHome.getInstance().addToBatch(ctx, this);    
     }
   
     public void executeBatch(YFCDBContext ctx) throws YFCDBException {
         YFS_User_Tran_ConstraintsDBHome.getInstance().executeBatch(ctx, this);    
     }
   
     /**
      * A fixed estimate of 776 bytes for every record, whatever its string lengths, as reported
      * through IObjectSize.
      */
     public int getObjectSize() {
     int size = 0;

      size += 776;

	  // approximate size in bytes
	  return size;
  }
 

}
