package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Task;
import com.pelmevel.shared.dbi.YFS_Task;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class YFS_TaskBase extends YFCEntity implements Cloneable, IYFS_Task, IObjectSize {

    /**
     * Static form of the table name. It must stay the same literal as getTableName below.
     */
    public static String getTableCode ()
    {
    return "YFS_TASK";
    }
    
        public String getTableName()
    {
            return "YFS_TASK";
    }

	boolean updateInProgress = false;
        boolean updateHangoffInProgress = false;
    


    /* -- These will default to be all PUBLIC -- */
    public static final String TASK_XMLNAME = "Task";

    
    public static final String EP_BEFORE_DELETE               		= "dbclasses.YFS_Task.BEFORE_DELETE";
    public static final String EP_AFTER_DELETE                		= "dbclasses.YFS_Task.AFTER_DELETE";
    public static final String EP_BEFORE_DELETE_RECURSIVE    		= "dbclasses.YFS_Task.BEFORE_DELETE_RECURSIVE";
    public static final String EP_AFTER_DELETE_RECURSIVE     		= "dbclasses.YFS_Task.AFTER_DELETE_RECURSIVE";
    public static final String EP_BEFORE_GET_XML                    = "dbclasses.YFS_Task.BEFORE_GET_XML";
    public static final String EP_AFTER_GET_XML                     = "dbclasses.YFS_Task.AFTER_GET_XML";
    public static final String EP_BEFORE_INSERT                     = "dbclasses.YFS_Task.BEFORE_INSERT";
    public static final String EP_AFTER_INSERT                      = "dbclasses.YFS_Task.AFTER_INSERT";
    public static final String EP_BEFORE_INSERT_NO_KEY_GEN          = "dbclasses.YFS_Task.BEFORE_INSERT_NO_KEY_GEN";
    public static final String EP_AFTER_INSERT_NO_KEY_GEN           = "dbclasses.YFS_Task.AFTER_INSERT_NO_KEY_GEN";
    public static final String EP_BEFORE_PURGE                      = "dbclasses.YFS_Task.BEFORE_PURGE";
    public static final String EP_AFTER_PURGE                       = "dbclasses.YFS_Task.AFTER_PURGE";
    public static final String EP_BEFORE_READ_XML                   = "dbclasses.YFS_Task.BEFORE_READ_XML";
    public static final String EP_AFTER_READ_XML                    = "dbclasses.YFS_Task.AFTER_READ_XML";
    public static final String EP_BEFORE_SET_ATTRIBUTES             = "dbclasses.YFS_Task.BEFORE_SET_ATTRIBUTES";
    public static final String EP_AFTER_SET_ATTRIBUTES              = "dbclasses.YFS_Task.AFTER_SET_ATTRIBUTES";
    public static final String EP_BEFORE_GET_ATTRIBUTES             = "dbclasses.YFS_Task.BEFORE_GET_ATTRIBUTES";
    public static final String EP_AFTER_GET_ATTRIBUTES              = "dbclasses.YFS_Task.AFTER_GET_ATTRIBUTES";
    public static final String EP_BEFORE_UPDATE                     = "dbclasses.YFS_Task.BEFORE_UPDATE";
    public static final String EP_AFTER_UPDATE                      = "dbclasses.YFS_Task.AFTER_UPDATE";
    public static final String EP_BEFORE_UPDATE_RECURSIVE           = "dbclasses.YFS_Task.BEFORE_UPDATE_RECURSIVE";
    public static final String EP_AFTER_UPDATE_RECURSIVE            = "dbclasses.YFS_Task.AFTER_UPDATE_RECURSIVE";
    public static final String EP_BEFORE_VALIDATE_DELETE            = "dbclasses.YFS_Task.BEFORE_VALIDATE_DELETE";
    public static final String EP_AFTER_VALIDATE_DELETE             = "dbclasses.YFS_Task.AFTER_VALIDATE_DELETE";
    public static final String EP_BEFORE_SET_BEAN                 	= "dbclasses.YFS_Task.BEFORE_SET_BEAN";
    public static final String EP_AFTER_SET_BEAN                  	= "dbclasses.YFS_Task.AFTER_SET_BEAN";
    public static final String EP_BEFORE_GET_BEAN                  	= "dbclasses.YFS_Task.BEFORE_GET_BEAN";
    public static final String EP_AFTER_GET_BEAN                  	= "dbclasses.YFS_Task.AFTER_GET_BEAN";

  public static final String TASK_KEY = "TaskKey";
  public static final String TASK_ID = "TaskId";
  public static final String ORGANIZATION_CODE = "OrganizationCode";
  public static final String TASK_TYPE = "TaskType";
  public static final String ENTERPRISE_KEY = "EnterpriseKey";
  public static final String PARENT_TASK_ID = "ParentTaskId";
  public static final String IS_PARENT = "IsParent";
  public static final String PREDECESSOR_TASK_ID = "PredecessorTaskId";
  public static final String CONSOLIDATED_TASK_ID = "ConsolidatedTaskId";
  public static final String IS_SUMMARY_TASK = "IsSummaryTask";
  public static final String SOURCE_LOCATION_ID = "SourceLocationId";
  public static final String SOURCE_ZONE_ID = "SourceZoneId";
  public static final String SOURCE_AISLE = "SourceAisle";
  public static final String TARGET_LOCATION_ID = "TargetLocationId";
  public static final String TARGET_ZONE_ID = "TargetZoneId";
  public static final String TARGET_AISLE = "TargetAisle";
  public static final String SOURCE_SORT_SEQUENCE = "SourceSortSequence";
  public static final String TARGET_SORT_SEQUENCE = "TargetSortSequence";
  public static final String TASK_PRIORITY = "TaskPriority";
  public static final String FINISH_NO_LATER_THAN = "FinishNoLaterThan";
  public static final String START_NO_EARLIER_THAN = "StartNoEarlierThan";
  public static final String ASSIGNED_TO_USER_ID = "AssignedToUserId";
  public static final String MANUALLY_ASSIGNED_USER_ID = "ManuallyAssignedUserId";
  public static final String ITEM_ID = "ItemId";
  public static final String PRODUCT_CLASS = "ProductClass";
  public static final String UNIT_OF_MEASURE = "UnitOfMeasure";
  public static final String ITEM_CLASSIFICATION1 = "ItemClassification1";
  public static final String ITEM_CLASSIFICATION2 = "ItemClassification2";
  public static final String ITEM_CLASSIFICATION3 = "ItemClassification3";
  public static final String SOURCE_LPN_NO = "SourceLPNNo";
  public static final String SOURCE_LPN_TYPE = "SourceLPNType";
  public static final String TARGET_LPN_NO = "TargetLPNNo";
  public static final String SUGGESTED_LPN_NO = "SuggestedLPNNo";
  public static final String TARGET_LPN_TYPE = "TargetLPNType";
  public static final String TAG_NUMBER = "TagNumber";
  public static final String SERIAL_NO = "SerialNo";
  public static final String SEGMENT_TYPE = "SegmentType";
  public static final String SEGMENT = "Segment";
  public static final String INVENTORY_STATUS = "InventoryStatus";
  public static final String QUANTITY = "Quantity";
  public static final String OVER_PICKED_QUANTITY = "OverPickedQuantity";
  public static final String RECEIPT_HEADER_KEY = "ReceiptHeaderKey";
  public static final String SHIP_BY_DATE = "ShipByDate";
  public static final String TASK_STATUS = "TaskStatus";
  public static final String FIFO_NO = "FifoNo";
  public static final String COUNTRY_OF_ORIGIN = "CountryOfOrigin";
  public static final String EQUIPMENT_ID = "EquipmentId";
  public static final String EQUIPMENT_LOCATION_ID = "EquipmentLocationId";
  public static final String EXCEPTION_HOLD = "ExceptionHold";
  public static final String HOLD_REASON_CODE = "HoldReasonCode";
  public static final String HOLD_REASON_TEXT = "HoldReasonText";
  public static final String DEPENDENCY_HOLD = "DependencyHold";
  public static final String BATCH_HOLD = "BatchHold";
  public static final String ORDER_NO = "OrderNo";
  public static final String RECEIPT_NO = "ReceiptNo";
  public static final String DOCUMENT_TYPE = "DocumentType";
  public static final String RELEASE_NO = "ReleaseNo";
  public static final String PRIME_LINE_NO = "PrimeLineNo";
  public static final String SUB_LINE_NO = "SubLineNo";
  public static final String ORDER_HEADER_KEY = "OrderHeaderKey";
  public static final String ORDER_LINE_KEY = "OrderLineKey";
  public static final String ORDER_RELEASE_KEY = "OrderReleaseKey";
  public static final String WAVE_NO = "WaveNo";
  public static final String SHIPMENT_NO = "ShipmentNo";
  public static final String CONTAINER_NO = "ContainerNo";
  public static final String SHIPMENT_LINE_KEY = "ShipmentLineKey";
  public static final String SHIPMENT_CONTAINER_KEY = "ShipmentContainerKey";
  public static final String SHIPMENT_KEY = "ShipmentKey";
  public static final String BATCH_NO = "BatchNo";
  public static final String BATCH_KEY = "BatchKey";
  public static final String SCAC = "Scac";
  public static final String LOAD_NO = "LoadNo";
  public static final String BOL_NO = "BolNo";
  public static final String TRAILER_NO = "TrailerNo";
  public static final String MANIFEST_NO = "ManifestNo";
  public static final String MOVE_REQUEST_KEY = "MoveRequestKey";
  public static final String MOVE_REQUEST_NO = "MoveRequestNo";
  public static final String MOVE_REQUEST_LINE_KEY = "MoveRequestLineKey";
  public static final String COUNT_REQUEST_KEY = "CountRequestKey";
  public static final String COUNT_PROGRAM_NAME = "CountProgramName";
  public static final String COUNT_REQUEST_NO = "CountRequestNo";
  public static final String WORK_ORDER_NO = "WorkOrderNo";
  public static final String WORK_ORDER_KEY = "WorkOrderKey";
  public static final String NODE_KEY = "Node";
  public static final String REASON_CODE = "ReasonCode";
  public static final String REASON_TEXT = "ReasonText";
  public static final String PRODUCTIVITY_KEY = "ProductivityKey";
  public static final String IS_CONSOLIDATED_TASK = "IsConsolidatedTask";
  public static final String START_TIME_STAMP = "StartTimeStamp";
  public static final String END_TIME_STAMP = "EndTimeStamp";
  public static final String REFERENCE_SORT_SEQUENCE = "ReferenceSortSequence";
  public static final String HELD_FOR_INVENTORY_SHORTAGE = "HeldForInventoryShortage";
  public static final String HELD_FOR_CAPACITY_CONSTRAINTS = "HeldForCapacityConstraints";
  public static final String INVENTORY_ORG_TO_TRANSFER = "InventoryOrgToTransfer";
  public static final String ROOT_TASK_ID = "RootTaskId";
  public static final String ASSIGNMENT_NO = "AssignmentNo";
  public static final String ASSIGN_STATUS = "AssignmentStatus";
  
  public static final String LOCKID  = "Lockid";
  public static final String CREATETS  = "Createts";
  public static final String MODIFYTS  = "Modifyts";
  public static final String CREATEUSERID  = "Createuserid";
  public static final String MODIFYUSERID  = "Modifyuserid";
  public static final String CREATEPROGID  = "Createprogid";
  public static final String MODIFYPROGID  = "Modifyprogid";
  public static final String ACTION  = "Action"; 
  
	public static final String INTERNAL_APP  = "InternalApp";


  public String getEntityMetaName ()
  {
  	return "Task";
  }

  public String getEntityClassName ()
  {
        return "YFS_Task";
  }

		public YFCEntityDBHome getDBHomeInstance()
		{
			return YFS_TaskDBHome.getInstance();
		}
        
        /**
         * Bit i is set once the field for column i holds a value, either because a setter assigned
         * it or through loading. On a record that is not new, each getter and setter calls
         * loadRest() while its bit is clear. Bits run 0 to 105, one per column, in the order the
         * fields are declared (TaskKey is 0).
         */
        BitSet loadedFlags = new BitSet (106);
        
        public BitSet getLoadedFlags ()
        {
            return loadedFlags;
        }
        
		/**
		 * Dirty bits, using the same column indexes as loadedFlags. A setter sets its bit only
		 * when the value actually differs, and hasChanged() reads these bits.
		 */
		BitSet flags = new BitSet (106);

        /**
         * true marks all 106 columns dirty and false clears every dirty bit. loadedFlags is not
         * touched.
         */
        public void setFlags (boolean value)
        {
            for (int i = 0; i < 106; i++) {
                if (value) {
                    this.flags.set (i);
                } else {
                    this.flags.clear (i);
                }
            }
        }

        public void setLoadedFlags (boolean value)
        {
            // Clearing these bits on a record that is not new makes the next get or set of any
            // column call loadRest() again.
            for (int i = 0; i < 106; i++) {
                if (value) {
                    this.loadedFlags.set (i);
                } else {
                    this.loadedFlags.clear (i);
                }
            }
        }


		public boolean hasChanged ()
		{
	      // Only bits 0 to 105 are checked, so this bound must match the column count used by the
	      // BitSets and the setters.
	      for (int i = 0; i < 106; i++) {
	            if (this.flags.get (i)) {
	                return true;
	            }
	        }
	        return false;
	    }
        
  
  //////////////////////////////////////////////
  // BEGIN - Factory Methods
  //////////////////////////////////////////////


public static YFS_Task newInstance ()
{
    // Creates a non-history instance with a null DB context.
    return (YFS_Task) newInstance(null);
}

public static YFS_Task newInstance (YFCDBContext ctx, boolean history)
{
	YFS_Task retVal = null;
					// The implementation class is found by name at run time. A missing class, a
					// failed constructor, or a class that is not a YFS_Task throws inside this
					// try, so every such failure leaves as a YFCException.
					try {
				if (history) {
					retVal = (YFS_Task) Class.forName("com.pelmevel.ysc.customdb.history.impl.YFS_Task_HImpl").newInstance();
				} else {
					retVal = (YFS_Task) Class.forName("com.pelmevel.ysc.customdb.YFS_TaskImpl").newInstance();
				}	    	
			} catch (Exception ex) {
				throw new YFCException(ex);
			}
					// Marking the record new makes every getter and setter skip loadRest(), since
					// there is no stored row to read.
					retVal.setNewRecord(true);
					retVal.setDBContext (ctx);
					return retVal;
}		    

	
public static YFS_Task newInstance (YFCDBContext ctx)
{
	return newInstance (ctx, false);
}



  /*
   * Each attribute maps to either the name of its XML group, NULL_XML_GROUP
   * (no group name, shown under the entity's own element), or is absent
   * (not shown in any XML).
   */
  private static Map attributeGroupMap        = new HashMap ();
  private static Map auditAttributeGroupMap   = new HashMap ();
  /**
   * This is an identity sentinel. equals() here is Object identity, so only this exact instance
   * means "shown under the entity's own element".
   */
  private static Object NULL_XML_GROUP        = new Object ();

  public static Map getAttributeGroupMap ()
  {
    return attributeGroupMap;
  }
  
  public static Map getExtendAttributeGroupMap()
  {
	  return null;
  }  

  public static Set getXMLAttributeNames ()
  {
    // Returns the live key view of a static map shared by all instances. Removing from the
    // returned set removes the mapping for everyone.
    return attributeGroupMap.keySet ();
  }
  
  public static Set getXMLExtendedAttributeNames() {
	  return null;
  }

  public static Set getAuditXMLAttributeNames ()
  {
    return auditAttributeGroupMap.keySet ();
  }

  public String getXMLGroup (String xmlName)
  {
    // The sentinel check must come before the String cast, because casting the sentinel would
    // throw. A name that is absent from the map returns null.
    if (NULL_XML_GROUP.equals (attributeGroupMap.get (xmlName))){
      return TASK_XMLNAME;
    }else{
    	return (String) attributeGroupMap.get (xmlName);
    }
  }

  public static Set getXMLAttributeNames (String xmlGroupName)
  {
    if (xmlGroupName == null)
    {
      return getXMLAttributeNames ();
    }
    else if ( YFCCommon.equals ("Extn",xmlGroupName) )
    {
        // No extended attributes exist, so the "Extn" group always yields null.
        return getXMLExtendedAttributeNames();
    }
    else
    {
      Set oSet = new HashSet ();
      Iterator i = attributeGroupMap.keySet ().iterator ();
      while (i.hasNext ())
      {
        String key = (String) i.next ();
        Object o = attributeGroupMap.get (key);
        // Entries holding the sentinel are skipped. A request for "Task" therefore does not return
        // attributes shown under the entity element.
        if (o instanceof String)
        {
          if (YFCCommon.equals (xmlGroupName,(String) o))
          {
            oSet.add (key);
          }
        }
      }
      // An empty result is returned as null rather than an empty set, so callers must check for
      // null.
      return (oSet.size () == 0) ? null : oSet;
    }
  }

  public static Set getVisibleXMLAttributeNames ()
  {
    Set oSet = new HashSet ();
    Iterator i = attributeGroupMap.keySet ().iterator ();
    while (i.hasNext ())
    {
      String key = (String) i.next ();
      Object o = attributeGroupMap.get (key);
      // Only the literal group value "NOT_SHOWN" is excluded. Sentinel entries count as visible.
      if (o instanceof String)
      {
        if (YFCCommon.equals ("NOT_SHOWN",(String) o))
        {
          continue;
        }
      }
      oSet.add (key);
    }
    // As above, null is returned in place of an empty set.
    return (oSet.size () == 0) ? null : oSet;
  }
  
  public static Set getVisibleXMLExtendedAttributeNames() {
	  return null;
  }

/**
 * Column bit 0 in flags and loadedFlags.
 */
protected String task_Key = null;

	/**
	* 
	* Getter method for the column TaskKey
	* Returns the field 
	* 
	*/



	@Override
	public String getTask_Key ()
	{

       // The lazy load happens only for a stored record whose column has not been loaded yet. A
       // new record returns the field as it is, null until set.
       if (!isNewRecord() && !this.loadedFlags.get (0)) {
        	this.loadRest();
        }

		return( this.task_Key );
	}
	/**
	* 
	* Setter method for the column TaskKey
	* Sets the field 
	* @param aValue
	*/

	@Override
public void setTask_Key ( String aValue )
	{

       // The stored row is loaded before comparing. This way, setting the value already stored is
       // not counted as a change, and oldValue below is the stored value rather than the initial
       // null.
       if (!isNewRecord() && !this.loadedFlags.get (0)) {
        	this.loadRest();
        }

		// Assigning an equal value does nothing. No dirty bit is set and no event fires, so
		// hasChanged() stays false.
		if (!(equals ( this.task_Key, aValue))){
			String oldValue = this.task_Key;
			this.task_Key = aValue;
			// The dirty bit marks the column as changed, and the loaded bit stops a later
			// loadRest() call from being triggered for this column.
			this.flags.set( 0) ;
			this.loadedFlags.set (0);
			// This fires after the field is updated, so a listener reading the entity sees the new
			// value. The event carries the stored value as oldValue.
			this.propertySupport.firePropertyChange(TASK_KEY, oldValue, this.task_Key);
			}
	}



    

	/**
	* 
	* Primary key evaluator method
	* 
	* 
	*/
    public String getPrimaryKey() {
       // This is the same lazy-load rule as getTask_Key, because TaskKey is the single-column
       // primary key.
       if (!isNewRecord() && !this.loadedFlags.get (0)) {
        	this.loadRest();
        }
       return this.task_Key;
    }


    public Object[] getCompoundPrimaryKey() {
        // null means the key is not compound. getPrimaryKey alone identifies the row.
        return null;
    }
    
    public String[] getCompoundPrimaryKeyType() {
        return null;
    }


/**
 * Column bit 1.
 */
protected String task_Id = null;

	/**
	* 
	* Getter method for the column TaskId
	* Returns the field 
	* 
	*/



	@Override
	public String getTask_Id ()
	{

       if (!isNewRecord() && !this.loadedFlags.get (1)) {
        	this.loadRest();
        }

		return( this.task_Id );
	}
	/**
	* 
	* Setter method for the column TaskId
	* Sets the field 
	* @param aValue
	*/

	@Override
public void setTask_Id ( String aValue )
	{

       if (!isNewRecord() && !this.loadedFlags.get (1)) {
        	this.loadRest();
        }

		if (!(equals ( this.task_Id, aValue))){
			String oldValue = this.task_Id;
			this.task_Id = aValue;
			this.flags.set( 1) ;
			this.loadedFlags.set (1);
			this.propertySupport.firePropertyChange(TASK_ID, oldValue, this.task_Id);
			}
	}



/**
 * Column bit 2.
 */
protected String organization_Code = null;

	/**
	* 
	* Getter method for the column OrganizationCode
	* Returns the field 
	* 
	*/



	@Override
	public String getOrganization_Code ()
	{

       if (!isNewRecord() && !this.loadedFlags.get (2)) {
        	this.loadRest();
        }

		return( this.organization_Code );
	}
	/**
	* 
	* Setter method for the column OrganizationCode
	* Sets the field 
	* @param aValue
	*/

	@Override
public void setOrganization_Code ( String aValue )
	{

       if (!isNewRecord() && !this.loadedFlags.get (2)) {
        	this.loadRest();
        }

		if (!(equals ( this.organization_Code, aValue))){
			String oldValue = this.organization_Code;
			this.organization_Code = aValue;
			this.flags.set( 2) ;
			this.loadedFlags.set (2);
			this.propertySupport.firePropertyChange(ORGANIZATION_CODE, oldValue, this.organization_Code);
			}
	}



/**
 * Column bit 3.
 */
protected String task_Type = null;

	/**
	* 
	* Getter method for the column TaskType
	* Returns the field 
	* 
	*/



	@Override
	public String getTask_Type ()
	{

       if (!isNewRecord() && !this.loadedFlags.get (3)) {
        	this.loadRest();
        }

		return( this.task_Type );
	}
	/**
	* 
	* Setter method for the column TaskType
	* Sets the field 
	* @param aValue
	*/

	@Override
public void setTask_Type ( String aValue )
	{

       if (!isNewRecord() && !this.loadedFlags.get (3)) {
        	this.loadRest();
        }

		if (!(equals ( this.task_Type, aValue))){
			String oldValue = this.task_Type;
			this.task_Type = aValue;
			this.flags.set( 3) ;
			this.loadedFlags.set (3);
			this.propertySupport.firePropertyChange(TASK_TYPE, oldValue, this.task_Type);
			}
	}



/**
 * Column bit 4.
 */
protected String enterprise_Key = null;

	/**
	* 
	* Getter method for the column EnterpriseKey
	* Returns the field 
	* 
	*/



	@Override
	public String getEnterprise_Key ()
	{

       if (!isNewRecord() && !this.loadedFlags.get (4)) {
        	this.loadRest();
        }

		return( this.enterprise_Key );
	}
	/**
	* 
	* Setter method for the column EnterpriseKey
	* Sets the field 
	* @param aValue
	*/

	@Override
public void setEnterprise_Key ( String aValue )
	{

       if (!isNewRecord() && !this.loadedFlags.get (4)) {
        	this.loadRest();
        }

		if (!(equals ( this.enterprise_Key, aValue))){
			String oldValue = this.enterprise_Key;
			this.enterprise_Key = aValue;
			this.flags.set( 4) ;
			this.loadedFlags.set (4);
			this.propertySupport.firePropertyChange(ENTERPRISE_KEY, oldValue, this.enterprise_Key);
			}
	}



/**
 * Column bit 5.
 */
protected String parent_Task_Id = null;

	/**
	* 
	* Getter method for the column ParentTaskId
	* Returns the field 
	* 
	*/



	@Override
	public String getParent_Task_Id ()
	{

       if (!isNewRecord() && !this.loadedFlags.get (5)) {
        	this.loadRest();
        }

		return( this.parent_Task_Id );
	}
	/**
	* 
	* Setter method for the column ParentTaskId
	* Sets the field 
	* @param aValue
	*/

	@Override
public void setParent_Task_Id ( String aValue )
	{

       if (!isNewRecord() && !this.loadedFlags.get (5)) {
        	this.loadRest();
        }

		if (!(equals ( this.parent_Task_Id, aValue))){
			String oldValue = this.parent_Task_Id;
			this.parent_Task_Id = aValue;
			this.flags.set( 5) ;
			this.loadedFlags.set (5);
			this.propertySupport.firePropertyChange(PARENT_TASK_ID, oldValue, this.parent_Task_Id);
			}
	}



/**
 * Column bit 6.
 */
protected String is_Parent = null;

	/**
	* 
	* Getter method for the column IsParent
	* Returns the field 
	* 
	*/



	@Override
	public String getIs_Parent ()
	{

       if (!isNewRecord() && !this.loadedFlags.get (6)) {
        	this.loadRest();
        }

		return( this.is_Parent );
	}
	/**
	* 
	* Setter method for the column IsParent
	* Sets the field 
	* @param aValue
	*/

	@Override
public void setIs_Parent ( String aValue )
	{

       if (!isNewRecord() && !this.loadedFlags.get (6)) {
        	this.loadRest();
        }

		if (!(equals ( this.is_Parent, aValue))){
			String oldValue = this.is_Parent;
			this.is_Parent = aValue;
			this.flags.set( 6) ;
			this.loadedFlags.set (6);
			this.propertySupport.firePropertyChange(IS_PARENT, oldValue, this.is_Parent);
			}
	}



/**
 * Column bit 7.
 */
protected String predecessor_Task_Id = null;

	/**
	* 
	* Getter method for the column PredecessorTaskId
	* Returns the field 
	* 
	*/



	@Override
	public String getPredecessor_Task_Id ()
	{

       if (!isNewRecord() && !this.loadedFlags.get (7)) {
        	this.loadRest();
        }

		return( this.predecessor_Task_Id );
	}
	/**
	* 
	* Setter method for the column PredecessorTaskId
	* Sets the field 
	* @param aValue
	*/

	@Override
public void setPredecessor_Task_Id ( String aValue )
	{

       if (!isNewRecord() && !this.loadedFlags.get (7)) {
        	this.loadRest();
        }

		if (!(equals ( this.predecessor_Task_Id, aValue))){
			String oldValue = this.predecessor_Task_Id;
			this.predecessor_Task_Id = aValue;
			this.flags.set( 7) ;
			this.loadedFlags.set (7);
			this.propertySupport.firePropertyChange(PREDECESSOR_TASK_ID, oldValue, this.predecessor_Task_Id);
			}
	}



/**
 * Column bit 8.
 */
protected String consolidated_Task_Id = null;

	/**
	* 
	* Getter method for the column ConsolidatedTaskId
	* Returns the field 
	* 
	*/



	@Override
	public String getConsolidated_Task_Id ()
	{

       if (!isNewRecord() && !this.loadedFlags.get (8)) {
        	this.loadRest();
        }

		return( this.consolidated_Task_Id );
	}
	/**
	* 
	* Setter method for the column ConsolidatedTaskId
	* Sets the field 
	* @param aValue
	*/

	@Override
public void setConsolidated_Task_Id ( String aValue )
	{

       if (!isNewRecord() && !this.loadedFlags.get (8)) {
        	this.loadRest();
        }

		if (!(equals ( this.consolidated_Task_Id, aValue))){
			String oldValue = this.consolidated_Task_Id;
			this.consolidated_Task_Id = aValue;
			this.flags.set( 8) ;
			this.loadedFlags.set (8);
			this.propertySupport.firePropertyChange(CONSOLIDATED_TASK_ID, oldValue, this.consolidated_Task_Id);
			}
	}



/**
 * Column bit 9.
 */
protected String is_Summary_Task = null;

	/**
	* 
	* Getter method for the column IsSummaryTask
	* Returns the field 
	* 
	*/



	@Override
	public String getIs_Summary_Task ()
	{

       if (!isNewRecord() && !this.loadedFlags.get (9)) {
        	this.loadRest();
        }

		return( this.is_Summary_Task );
	}

}
