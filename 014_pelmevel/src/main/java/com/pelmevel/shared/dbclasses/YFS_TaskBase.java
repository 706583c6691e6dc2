/*
 * Holds one row of the YFS_TASK table as a mutable entity: about a hundred column fields with
 * accessors, lazily loaded related records, XML reading and writing, and persistence calls that go
 * to YFS_TaskDBHome. Two 106-bit BitSets track each column: loadedFlags says the value is in
 * memory, and flags says a setter changed it. Any accessor on an existing record first calls
 * loadRest when its loaded bit is clear. readXML snapshots the task with clone, applies
 * setAttributes, merges related records from child elements and returns the snapshot; getXML
 * writes columns through writeXML, in the groups that attributeGroupMap names, plus related
 * records a template selects. Insert, update, delete and purge each wrap the DB home call in named
 * before and after extension points.
 */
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
import com.pelmevel.shared.dbi.YFS_Batch;
import com.pelmevel.shared.dbi.YFS_Shipment;
import com.pelmevel.shared.dbi.YFS_Shipment_Line;
import com.pelmevel.shared.dbi.YFS_Task_Status_Audit;
import com.pelmevel.shared.dbi.YFS_Task_Type;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCAttrType;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEPGetXMLContent;
import com.pelmevel.yfc.dblayer.YFCEPReadXMLContent;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;
import java.util.ArrayList;
import java.util.List;

/*
 * Getter and setter pairs of the task record. Each accessor loads the rest of
 * the record on demand; each setter compares the new value with the current
 * one and records the change in the flag sets.
 */
/**
 * Lazy-loaded relations of a task (task type, batch, shipment line, predecessor,
 * successor tasks, shipment and status audits), with their where-clause builders.
 */
// Static maps that associate each task attribute with an attribute group, and the
// helpers that read and return the extension data element.
public class YFS_TaskBase extends YFCEntity implements Cloneable, IYFS_Task, IObjectSize {

    /**
     * Static table code; purge copies it into the TableName attribute of the Purge element, and
     * getTableName returns the same text to instance callers.
     */
    public static String getTableCode ()
    {
    return "YFS_TASK";
    }
    
        /**
         * Instance form of the table name, equal to getTableCode.
         */
        public String getTableName()
    {
            return "YFS_TASK";
    }

	boolean updateInProgress = false;
        boolean updateHangoffInProgress = false;
    


    /* -- These will default to be all PUBLIC -- */
    public static final String TASK_XMLNAME = "Task";

    
    /**
     * Extension point names. The methods below invoke these points with identical string literals
     * rather than these constants, so renaming a point means changing both the constant and each
     * literal that uses it.
     */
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

  /**
   * XML attribute names, one per column. Most match the field name without underscores, but
   * NODE_KEY is "Node" for node_Key and ASSIGN_STATUS is "AssignmentStatus" for assign_Status, so
   * look these up here rather than derive them.
   */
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
  
  /**
   * Bookkeeping columns take bits 97 to 104 in the order listed here, from Lockid at 97 to Action
   * at 104.
   */
  public static final String LOCKID  = "Lockid";
  public static final String CREATETS  = "Createts";
  public static final String MODIFYTS  = "Modifyts";
  public static final String CREATEUSERID  = "Createuserid";
  public static final String MODIFYUSERID  = "Modifyuserid";
  public static final String CREATEPROGID  = "Createprogid";
  public static final String MODIFYPROGID  = "Modifyprogid";
  public static final String ACTION  = "Action"; 
  
	/**
	 * InternalApp holds the highest bit, 105, which is why both BitSets and each loop over them
	 * span 106 bits.
	 */
	public static final String INTERNAL_APP  = "InternalApp";


  /**
   * Returns "Task", the same name as TASK_XMLNAME and the default element name that getXML and
   * basicGetXML create.
   */
  public String getEntityMetaName ()
  {
  	return "Task";
  }

  public String getEntityClassName ()
  {
        return "YFS_Task";
  }

		/**
		 * The persistence and lazy-load methods in this class call YFS_TaskDBHome.getInstance
		 * directly, so overriding this method does not redirect those calls.
		 */
		public YFCEntityDBHome getDBHomeInstance()
		{
			return YFS_TaskDBHome.getInstance();
		}
        
        // =========================================================================
        // Instance member variables.
        /**
	 * There is one bit per field, with indices 0 through 105 and InternalApp as the highest. The
	 * index used in writeXML for each attribute must match the bit set when that field is loaded,
	 * or the field is skipped or written wrongly.
	 */
        // Misc Object Vars
        BitSet loadedFlags = new BitSet (106);
        
        /**
         * Returns the live BitSet, not a copy; setting or clearing a bit here changes whether
         * getters call loadRest and which fields basicGetLoadedXML writes.
         */
        public BitSet getLoadedFlags ()
        {
            return loadedFlags;
        }
        
		/**
		 * Change bits, one per column at the same index as loadedFlags. Setters set a bit only
		 * when the value differs; hasChanged reads them, and cloneFields gives each copy its own
		 * BitSet.
		 */
		BitSet flags = new BitSet (106);

        /**
         * Sets or clears all 106 change bits at once; after setFlags(false), hasChanged returns
         * false until a setter records a new difference.
         */
        public void setFlags (boolean value)
        {
            // The bound of 106 must equal the BitSet size and cover the highest column bit, 105,
            // or the last columns would be skipped.
            for (int i = 0; i < 106; i++) {
                if (value) {
                    this.flags.set (i);
                } else {
                    this.flags.clear (i);
                }
            }
        }

        /**
         * setLoadedFlags(true) makes every lazy getter skip loadRest; setLoadedFlags(false) makes
         * the next access to any lazy field of an existing record call loadRest again.
         */
        public void setLoadedFlags (boolean value)
        {
            for (int i = 0; i < 106; i++) {
                if (value) {
                    this.loadedFlags.set (i);
                } else {
                    this.loadedFlags.clear (i);
                }
            }
        }


		/**
		 * Returns true as soon as any change bit is set. Setters for Node, ReasonCode, ReasonText,
		 * IsConsolidatedTask, HeldForCapacityConstraints, Action and InternalApp set only their
		 * loaded bit, so a new value in those fields alone does not make this return true.
		 */
		public boolean hasChanged ()
		{
	      // Example: after only setTask_Status has changed a value, bit 43 is the one set, so the
	      // loop returns true at i = 43 without looking further.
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
    // Builds a non-history task with a null DB context; setDBContext must be called before
    // anything that queries, such as loadRest or a relation getter.
    return (YFS_Task) newInstance(null);
}

/**
 * Loads the implementation class by name, choosing the history class when history is true. Any
 * reflective failure, including a missing class or a failed cast, is rethrown wrapped in a
 * YFCException.
 */
public static YFS_Task newInstance (YFCDBContext ctx, boolean history)
{
	YFS_Task retVal = null;
					try {
				// history picks the class whose isHistory result purge and restore rely on; this
				// base class itself reports false.
				if (history) {
					retVal = (YFS_Task) Class.forName("com.pelmevel.ysc.customdb.history.impl.YFS_Task_HImpl").newInstance();
				} else {
					retVal = (YFS_Task) Class.forName("com.pelmevel.ysc.customdb.YFS_TaskImpl").newInstance();
				}	    	
			} catch (Exception ex) {
				throw new YFCException(ex);
			}
					// Marking the object as new makes every lazy getter and setter skip loadRest,
					// since a record not yet inserted has nothing to load.
					retVal.setNewRecord(true);
					retVal.setDBContext (ctx);
					return retVal;
}		    

	
/**
 * Shorthand for a non-history task in the given context, the form that readSuccessorTasksXML uses
 * for new successors.
 */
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
  /**
   * Holds the same keys and groups as attributeGroupMap, filled by its own static block;
   * getMyAudit reads its key set to decide which attributes may be audited.
   */
  private static Map auditAttributeGroupMap   = new HashMap ();
  // Marks attributes that belong to no XML group.
  private static Object NULL_XML_GROUP        = new Object ();

  /**
   * Returns the shared static map itself, so a change through the result affects XML grouping for
   * every task instance.
   */
  public static Map getAttributeGroupMap ()
  {
    return attributeGroupMap;
  }
  
  /**
   * There are no extended attributes, so this returns null and callers must test for null rather
   * than expect an empty map.
   */
  public static Map getExtendAttributeGroupMap()
  {
	  return null;
  }  

  /**
   * A live key-set view of attributeGroupMap, not a snapshot.
   */
  public static Set getXMLAttributeNames ()
  {
    return attributeGroupMap.keySet ();
  }
  
  public static Set getXMLExtendedAttributeNames() {
	  return null;
  }

  /**
   * Key set of auditAttributeGroupMap; getMyAudit takes its list of auditable names from here.
   */
  public static Set getAuditXMLAttributeNames ()
  {
    return auditAttributeGroupMap.keySet ();
  }

  /**
   * Maps an XML attribute name to the element it is written under. Example: "ItemId" gives
   * "Inventory", "TaskId" holds NULL_XML_GROUP and gives "Task", and a name missing from the map
   * gives null through the cast.
   */
  public String getXMLGroup (String xmlName)
  {
    // NULL_XML_GROUP is a plain Object, so equals here is an identity test against that one
    // sentinel; a missing key yields null, which this test rejects.
    if (NULL_XML_GROUP.equals (attributeGroupMap.get (xmlName))){
      return TASK_XMLNAME;
    }else{
    	return (String) attributeGroupMap.get (xmlName);
    }
  }

  /**
   * Returns the names that belong to one XML group, or all names when the group is null. "Extn"
   * returns null, and a group with no members also returns null, not an empty set.
   */
  public static Set getXMLAttributeNames (String xmlGroupName)
  {
    if (xmlGroupName == null)
    {
      return getXMLAttributeNames ();
    }
    else if ( YFCCommon.equals ("Extn",xmlGroupName) )
    {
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
        // Skips sentinel entries, so asking for "Task" returns null even though many attributes
        // sit on the Task element; only named groups such as "Inventory" or "TaskReferences"
        // produce a set.
        if (o instanceof String)
        {
          if (YFCCommon.equals (xmlGroupName,(String) o))
          {
            oSet.add (key);
          }
        }
      }
      // Example: "TaskReferences" yields OrderNo, ReceiptNo and the other reference names, while
      // an unknown group such as "Foo" yields null.
      return (oSet.size () == 0) ? null : oSet;
    }
  }

  /**
   * Returns every attribute name except those grouped as "NOT_SHOWN". No entry in the static
   * blocks holds that value, so the result currently has all keys; it is null only if the map is
   * empty.
   */
  public static Set getVisibleXMLAttributeNames ()
  {
    Set oSet = new HashSet ();
    Iterator i = attributeGroupMap.keySet ().iterator ();
    while (i.hasNext ())
    {
      String key = (String) i.next ();
      Object o = attributeGroupMap.get (key);
      if (o instanceof String)
      {
        // Only String entries can be hidden; sentinel entries go straight into the result.
        if (YFCCommon.equals ("NOT_SHOWN",(String) o))
        {
          continue;
        }
      }
      oSet.add (key);
    }
    return (oSet.size () == 0) ? null : oSet;
  }
  
  public static Set getVisibleXMLExtendedAttributeNames() {
	  return null;
  }

// Columns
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

       // For a record read from the database, loadRest runs when bit 0 is still clear, so the key
       // is filled before it is returned; new records return the field as it is.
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

       // Loading before the comparison makes the old value in the event the stored one, not the
       // null default, and keeps a later loadRest from overwriting a value set here.
       if (!isNewRecord() && !this.loadedFlags.get (0)) {
        	this.loadRest();
        }

		// An equal value changes nothing: no change bit, no loaded bit and no event.
		if (!(equals ( this.task_Key, aValue))){
			String oldValue = this.task_Key;
			this.task_Key = aValue;
			// Bit 0 in flags records the change for hasChanged; bit 0 in loadedFlags stops later
			// getters from calling loadRest and letting it replace this value.
			this.flags.set( 0) ;
			this.loadedFlags.set (0);
			// Listeners receive the TaskKey attribute name with old and new values.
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
       // Same lazy load as getTask_Key. The read*XML methods collect these keys into oldKeySet to
       // tell which existing children the XML named.
       if (!isNewRecord() && !this.loadedFlags.get (0)) {
        	this.loadRest();
        }
       return this.task_Key;
    }


    /**
     * The key is the single TaskKey column, so there is no compound key and this returns null.
     */
    public Object[] getCompoundPrimaryKey() {
        return null;
    }
    
    public String[] getCompoundPrimaryKeyType() {
        return null;
    }


/**
 * TaskId column, bit 1, on the Task element. equals falls back to it when a TaskKey is missing,
 * the successor query filters on it, and readSuccessorTasksXML stamps it as PredecessorTaskId on
 * each child element.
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

       // Loads the rest of an existing record when bit 1 is clear, so a task fetched with only its
       // key still returns its stored id.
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

		// Setting the id it already has is a no-op: no change bit and no property event.
		if (!(equals ( this.task_Id, aValue))){
			String oldValue = this.task_Id;
			this.task_Id = aValue;
			this.flags.set( 1) ;
			this.loadedFlags.set (1);
			this.propertySupport.firePropertyChange(TASK_ID, oldValue, this.task_Id);
			}
	}



/**
 * OrganizationCode column, bit 2, on the Task element. With task_Type it selects the task type row
 * in loadtaskType; the setter does not reset taskTypeLoaded, so a task type already fetched stays
 * cached after the code changes.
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
 * TaskType column, bit 3; its value is the first bind value of the task type query.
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
 * EnterpriseKey column, bit 4, written on the Task element.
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
 * ParentTaskId column, bit 5, written on the Task element.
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
 * IsParent column, bit 6, stored as a String; setAttributes turns a null attribute value into a
 * single space.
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
 * PredecessorTaskId column, bit 7. loadpredecessor_Task looks up the task with this id, and a void
 * value makes getPredecessor_Task return null.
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
 * ConsolidatedTaskId column, bit 8, written on the Task element.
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
 * IsSummaryTask column, bit 9, written on the Task element.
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

	/**
	 * Same steps as the setters above, load, compare, mark bits 9 and fire, with the attribute
	 * name as a literal that must match IS_SUMMARY_TASK.
	 */
	@Override
	public void setIs_Summary_Task(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(9))) {
			loadRest();
		}
		if (!equals(this.is_Summary_Task, aValue)) {
			final String oldValue = this.is_Summary_Task;
			this.is_Summary_Task = aValue;
			flags.set(9);
			loadedFlags.set(9);
			propertySupport.firePropertyChange(
					"IsSummaryTask", oldValue,
					this.is_Summary_Task);
		}
	}

	/**
	 * SourceLocationId column, bit 10; the literal passed to firePropertyChange must match
	 * SOURCE_LOCATION_ID.
	 */
	protected String source_Location_Id = null;

	@Override
	public String getSource_Location_Id() {
		if ((!isNewRecord()) && (!loadedFlags.get(10))) {
			loadRest();
		}
		return (source_Location_Id);
	}

	@Override
	public void setSource_Location_Id(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(10))) {
			loadRest();
		}
		if (!equals(this.source_Location_Id, aValue)) {
			final String oldValue = this.source_Location_Id;
			this.source_Location_Id = aValue;
			flags.set(10);
			loadedFlags.set(10);
			propertySupport.firePropertyChange(
					"SourceLocationId", oldValue,
					this.source_Location_Id);
		}
	}

	/**
	 * SourceZoneId column, bit 11, written on the Task element.
	 */
	protected String source_Zone_Id = null;

	@Override
	public String getSource_Zone_Id() {
		if ((!isNewRecord()) && (!loadedFlags.get(11))) {
			loadRest();
		}
		return (source_Zone_Id);
	}

	@Override
	public void setSource_Zone_Id(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(11))) {
			loadRest();
		}
		if (!equals(this.source_Zone_Id, aValue)) {
			final String oldValue = this.source_Zone_Id;
			this.source_Zone_Id = aValue;
			flags.set(11);
			loadedFlags.set(11);
			propertySupport.firePropertyChange(
					"SourceZoneId", oldValue,
					this.source_Zone_Id);
		}
	}

	/**
	 * SourceAisle column, bit 12, a long that defaults to 0; setAttributes reads it with
	 * getLongAttribute, and setAttrForXMLName accepts it only as a Long.
	 */
	protected long source_Aisle = 0;

	@Override
	public long getSource_Aisle() {
		if ((!isNewRecord()) && (!loadedFlags.get(12))) {
			loadRest();
		}
		return (source_Aisle);
	}

	@Override
	public void setSource_Aisle(final long aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(12))) {
			loadRest();
		}
		if (!equals(this.source_Aisle, aValue)) {
			final long oldValue = this.source_Aisle;
			this.source_Aisle = aValue;
			flags.set(12);
			loadedFlags.set(12);
			propertySupport.firePropertyChange(
					"SourceAisle", oldValue,
					this.source_Aisle);
		}
	}

	/**
	 * TargetLocationId column, bit 13, written on the Task element.
	 */
	protected String target_Location_Id = null;

	@Override
	public String getTarget_Location_Id() {
		if ((!isNewRecord()) && (!loadedFlags.get(13))) {
			loadRest();
		}
		return (target_Location_Id);
	}

	@Override
	public void setTarget_Location_Id(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(13))) {
			loadRest();
		}
		if (!equals(this.target_Location_Id, aValue)) {
			final String oldValue = this.target_Location_Id;
			this.target_Location_Id = aValue;
			flags.set(13);
			loadedFlags.set(13);
			propertySupport.firePropertyChange(
					"TargetLocationId", oldValue,
					this.target_Location_Id);
		}
	}

	/**
	 * TargetZoneId column, bit 14, written on the Task element.
	 */
	protected String target_Zone_Id = null;

	@Override
	public String getTarget_Zone_Id() {
		if ((!isNewRecord()) && (!loadedFlags.get(14))) {
			loadRest();
		}
		return (target_Zone_Id);
	}

	@Override
	public void setTarget_Zone_Id(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(14))) {
			loadRest();
		}
		if (!equals(this.target_Zone_Id, aValue)) {
			final String oldValue = this.target_Zone_Id;
			this.target_Zone_Id = aValue;
			flags.set(14);
			loadedFlags.set(14);
			propertySupport.firePropertyChange(
					"TargetZoneId", oldValue,
					this.target_Zone_Id);
		}
	}

	/**
	 * TargetAisle column, bit 15, a long that defaults to 0 like SourceAisle.
	 */
	protected long target_Aisle = 0;

	@Override
	public long getTarget_Aisle() {
		if ((!isNewRecord()) && (!loadedFlags.get(15))) {
			loadRest();
		}
		return (target_Aisle);
	}

	@Override
	public void setTarget_Aisle(final long aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(15))) {
			loadRest();
		}
		if (!equals(this.target_Aisle, aValue)) {
			final long oldValue = this.target_Aisle;
			this.target_Aisle = aValue;
			flags.set(15);
			loadedFlags.set(15);
			propertySupport.firePropertyChange(
					"TargetAisle", oldValue,
					this.target_Aisle);
		}
	}

	/**
	 * SourceSortSequence column, bit 16, a long.
	 */
	protected long source_Sort_Sequence = 0;

	@Override
	public long getSource_Sort_Sequence() {
		if ((!isNewRecord()) && (!loadedFlags.get(16))) {
			loadRest();
		}
		return (source_Sort_Sequence);
	}

	@Override
	public void setSource_Sort_Sequence(final long aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(16))) {
			loadRest();
		}
		if (!equals(this.source_Sort_Sequence, aValue)) {
			final long oldValue = this.source_Sort_Sequence;
			this.source_Sort_Sequence = aValue;
			flags.set(16);
			loadedFlags.set(16);
			propertySupport.firePropertyChange(
					"SourceSortSequence", oldValue,
					this.source_Sort_Sequence);
		}
	}

	/**
	 * TargetSortSequence column, bit 17, a long.
	 */
	protected long target_Sort_Sequence = 0;

	@Override
	public long getTarget_Sort_Sequence() {
		if ((!isNewRecord()) && (!loadedFlags.get(17))) {
			loadRest();
		}
		return (target_Sort_Sequence);
	}

	@Override
	public void setTarget_Sort_Sequence(final long aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(17))) {
			loadRest();
		}
		if (!equals(this.target_Sort_Sequence, aValue)) {
			final long oldValue = this.target_Sort_Sequence;
			this.target_Sort_Sequence = aValue;
			flags.set(17);
			loadedFlags.set(17);
			propertySupport.firePropertyChange(
					"TargetSortSequence", oldValue,
					this.target_Sort_Sequence);
		}
	}

	/**
	 * TaskPriority column, bit 18, a long that defaults to 0.
	 */
	protected long task_Priority = 0;

	@Override
	public long getTask_Priority() {
		if ((!isNewRecord()) && (!loadedFlags.get(18))) {
			loadRest();
		}
		return (task_Priority);
	}

	@Override
	public void setTask_Priority(final long aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(18))) {
			loadRest();
		}
		if (!equals(this.task_Priority, aValue)) {
			final long oldValue = this.task_Priority;
			this.task_Priority = aValue;
			flags.set(18);
			loadedFlags.set(18);
			propertySupport.firePropertyChange(
					"TaskPriority", oldValue,
					this.task_Priority);
		}
	}

	/**
	 * FinishNoLaterThan column, bit 19, a YTimestamp; setAttributes reads it with
	 * getYTimestampAttribute, without the single-space substitution used for strings.
	 */
	protected YTimestamp finish_No_Later_Than = null;

	@Override
	public YTimestamp getFinish_No_Later_Than() {
		if ((!isNewRecord()) && (!loadedFlags.get(19))) {
			loadRest();
		}
		return (finish_No_Later_Than);
	}

	@Override
	public void setFinish_No_Later_Than(final YTimestamp aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(19))) {
			loadRest();
		}
		if (!equals(this.finish_No_Later_Than, aValue)) {
			final YTimestamp oldValue = this.finish_No_Later_Than;
			this.finish_No_Later_Than = aValue;
			flags.set(19);
			loadedFlags.set(19);
			propertySupport.firePropertyChange(
					"FinishNoLaterThan", oldValue,
					this.finish_No_Later_Than);
		}
	}

	/**
	 * Overload for YFCDate callers: converts a non-null date through getTime into a new
	 * YTimestamp; a null goes through the YTimestamp setter, so clearing the field is flagged like
	 * any other change.
	 */
	public void setFinish_No_Later_Than(final YFCDate aValue) {
		if (aValue == null) {
			setFinish_No_Later_Than((YTimestamp) null);
		} else {
			setFinish_No_Later_Than(YTimestamp.newTimestamp(aValue.getTime()));
		}
	}

	/**
	 * StartNoEarlierThan column, bit 20, a YTimestamp.
	 */
	protected YTimestamp start_No_Earlier_Than = null;

	@Override
	public YTimestamp getStart_No_Earlier_Than() {
		if ((!isNewRecord()) && (!loadedFlags.get(20))) {
			loadRest();
		}
		return (start_No_Earlier_Than);
	}

	@Override
	public void setStart_No_Earlier_Than(final YTimestamp aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(20))) {
			loadRest();
		}
		if (!equals(this.start_No_Earlier_Than, aValue)) {
			final YTimestamp oldValue = this.start_No_Earlier_Than;
			this.start_No_Earlier_Than = aValue;
			flags.set(20);
			loadedFlags.set(20);
			propertySupport.firePropertyChange(
					"StartNoEarlierThan", oldValue,
					this.start_No_Earlier_Than);
		}
	}

	/**
	 * YFCDate overload, converting through getTime the same way as the FinishNoLaterThan overload.
	 */
	public void setStart_No_Earlier_Than(final YFCDate aValue) {
		if (aValue == null) {
			setStart_No_Earlier_Than((YTimestamp) null);
		} else {
			setStart_No_Earlier_Than(YTimestamp.newTimestamp(aValue.getTime()));
		}
	}

	/**
	 * AssignedToUserId column, bit 21, written on the Task element.
	 */
	protected String assigned_To_User_Id = null;

	@Override
	public String getAssigned_To_User_Id() {
		if ((!isNewRecord()) && (!loadedFlags.get(21))) {
			loadRest();
		}
		return (assigned_To_User_Id);
	}

	@Override
	public void setAssigned_To_User_Id(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(21))) {
			loadRest();
		}
		if (!equals(this.assigned_To_User_Id, aValue)) {
			final String oldValue = this.assigned_To_User_Id;
			this.assigned_To_User_Id = aValue;
			flags.set(21);
			loadedFlags.set(21);
			propertySupport.firePropertyChange(
					"AssignedToUserId", oldValue,
					this.assigned_To_User_Id);
		}
	}

	/**
	 * ManuallyAssignedUserId column, bit 22, written on the Task element.
	 */
	protected String manually_Assigned_User_Id = null;

	@Override
	public String getManually_Assigned_User_Id() {
		if ((!isNewRecord())
				&& (!loadedFlags.get(22))) {
			loadRest();
		}
		return (manually_Assigned_User_Id);
	}

	@Override
	public void setManually_Assigned_User_Id(final String aValue) {
		if ((!isNewRecord())
				&& (!loadedFlags.get(22))) {
			loadRest();
		}
		if (!equals(this.manually_Assigned_User_Id, aValue)) {
			final String oldValue = this.manually_Assigned_User_Id;
			this.manually_Assigned_User_Id = aValue;
			flags.set(22);
			loadedFlags.set(22);
			propertySupport.firePropertyChange(
					"ManuallyAssignedUserId",
					oldValue, this.manually_Assigned_User_Id);
		}
	}

	/**
	 * ItemId column, bit 23, in the Inventory group: setAttributes reads it only from an Inventory
	 * child, and writeXML writes it only into the Inventory element.
	 */
	protected String item_Id = null;

	@Override
	public String getItem_Id() {
		if ((!isNewRecord()) && (!loadedFlags.get(23))) {
			loadRest();
		}
		return (item_Id);
	}

	@Override
	public void setItem_Id(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(23))) {
			loadRest();
		}
		if (!equals(this.item_Id, aValue)) {
			final String oldValue = this.item_Id;
			this.item_Id = aValue;
			flags.set(23);
			loadedFlags.set(23);
			propertySupport.firePropertyChange(
					"ItemId", oldValue, this.item_Id);
		}
	}

	/**
	 * ProductClass column, bit 24, Inventory group.
	 */
	protected String product_Class = null;

	@Override
	public String getProduct_Class() {
		if ((!isNewRecord()) && (!loadedFlags.get(24))) {
			loadRest();
		}
		return (product_Class);
	}

	@Override
	public void setProduct_Class(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(24))) {
			loadRest();
		}
		if (!equals(this.product_Class, aValue)) {
			final String oldValue = this.product_Class;
			this.product_Class = aValue;
			flags.set(24);
			loadedFlags.set(24);
			propertySupport.firePropertyChange(
					"ProductClass", oldValue,
					this.product_Class);
		}
	}

	/**
	 * UnitOfMeasure column, bit 25, Inventory group.
	 */
	protected String unit_Of_Measure = null;

	@Override
	public String getUnit_Of_Measure() {
		if ((!isNewRecord()) && (!loadedFlags.get(25))) {
			loadRest();
		}
		return (unit_Of_Measure);
	}

	@Override
	public void setUnit_Of_Measure(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(25))) {
			loadRest();
		}
		if (!equals(this.unit_Of_Measure, aValue)) {
			final String oldValue = this.unit_Of_Measure;
			this.unit_Of_Measure = aValue;
			flags.set(25);
			loadedFlags.set(25);
			propertySupport.firePropertyChange(
					"UnitOfMeasure", oldValue,
					this.unit_Of_Measure);
		}
	}

	/**
	 * ItemClassification1 column, bit 26. Unlike ItemId it belongs to no group and sits on the
	 * Task element; the same holds for classifications 2 and 3.
	 */
	protected String item_Classification1 = null;

	@Override
	public String getItem_Classification1() {
		if ((!isNewRecord())
				&& (!loadedFlags.get(26))) {
			loadRest();
		}
		return (item_Classification1);
	}

	@Override
	public void setItem_Classification1(final String aValue) {
		if ((!isNewRecord())
				&& (!loadedFlags.get(26))) {
			loadRest();
		}
		if (!equals(this.item_Classification1, aValue)) {
			final String oldValue = this.item_Classification1;
			this.item_Classification1 = aValue;
			flags.set(26);
			loadedFlags.set(26);
			propertySupport.firePropertyChange(
					"ItemClassification1", oldValue,
					this.item_Classification1);
		}
	}

	/**
	 * ItemClassification2 column, bit 27, on the Task element.
	 */
	protected String item_Classification2 = null;

	@Override
	public String getItem_Classification2() {
		if ((!isNewRecord())
				&& (!loadedFlags.get(27))) {
			loadRest();
		}
		return (item_Classification2);
	}

	@Override
	public void setItem_Classification2(final String aValue) {
		if ((!isNewRecord())
				&& (!loadedFlags.get(27))) {
			loadRest();
		}
		if (!equals(this.item_Classification2, aValue)) {
			final String oldValue = this.item_Classification2;
			this.item_Classification2 = aValue;
			flags.set(27);
			loadedFlags.set(27);
			propertySupport.firePropertyChange(
					"ItemClassification2", oldValue,
					this.item_Classification2);
		}
	}

	/**
	 * ItemClassification3 column, bit 28, on the Task element.
	 */
	protected String item_Classification3 = null;

	@Override
	public String getItem_Classification3() {
		if ((!isNewRecord())
				&& (!loadedFlags.get(28))) {
			loadRest();
		}
		return (item_Classification3);
	}

	@Override
	public void setItem_Classification3(final String aValue) {
		if ((!isNewRecord())
				&& (!loadedFlags.get(28))) {
			loadRest();
		}
		if (!equals(this.item_Classification3, aValue)) {
			final String oldValue = this.item_Classification3;
			this.item_Classification3 = aValue;
			flags.set(28);
			loadedFlags.set(28);
			propertySupport.firePropertyChange(
					"ItemClassification3", oldValue,
					this.item_Classification3);
		}
	}

	/**
	 * SourceLPNNo column, bit 29, Inventory group.
	 */
	protected String source_LPN_No = null;

	@Override
	public String getSource_LPN_No() {
		if ((!isNewRecord()) && (!loadedFlags.get(29))) {
			loadRest();
		}
		return (source_LPN_No);
	}

	@Override
	public void setSource_LPN_No(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(29))) {
			loadRest();
		}
		if (!equals(this.source_LPN_No, aValue)) {
			final String oldValue = this.source_LPN_No;
			this.source_LPN_No = aValue;
			flags.set(29);
			loadedFlags.set(29);
			propertySupport.firePropertyChange(
					"SourceLPNNo", oldValue,
					this.source_LPN_No);
		}
	}

	/**
	 * SourceLPNType column, bit 30, Inventory group.
	 */
	protected String source_LPN_Type = null;

	@Override
	public String getSource_LPN_Type() {
		if ((!isNewRecord()) && (!loadedFlags.get(30))) {
			loadRest();
		}
		return (source_LPN_Type);
	}

	@Override
	public void setSource_LPN_Type(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(30))) {
			loadRest();
		}
		if (!equals(this.source_LPN_Type, aValue)) {
			final String oldValue = this.source_LPN_Type;
			this.source_LPN_Type = aValue;
			flags.set(30);
			loadedFlags.set(30);
			propertySupport.firePropertyChange(
					"SourceLPNType", oldValue,
					this.source_LPN_Type);
		}
	}

	/**
	 * TargetLPNNo column, bit 31, on the Task element, unlike its source counterpart.
	 */
	protected String target_LPN_No = null;

	@Override
	public String getTarget_LPN_No() {
		if ((!isNewRecord()) && (!loadedFlags.get(31))) {
			loadRest();
		}
		return (target_LPN_No);
	}

	@Override
	public void setTarget_LPN_No(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(31))) {
			loadRest();
		}
		if (!equals(this.target_LPN_No, aValue)) {
			final String oldValue = this.target_LPN_No;
			this.target_LPN_No = aValue;
			flags.set(31);
			loadedFlags.set(31);
			propertySupport.firePropertyChange(
					"TargetLPNNo", oldValue,
					this.target_LPN_No);
		}
	}

	/**
	 * SuggestedLPNNo column, bit 32. It may hold null: setAttributes turns an empty or missing
	 * value into null, and writeXML omits the attribute while it is null.
	 */
	protected String suggested_LPN_No = null;

	@Override
	public String getSuggested_LPN_No() {
		if ((!isNewRecord()) && (!loadedFlags.get(32))) {
			loadRest();
		}
		return (suggested_LPN_No);
	}

	/**
	 * Compares with equalsForNullable rather than equals, the variant these null-able columns use.
	 */
	@Override
	public void setSuggested_LPN_No(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(32))) {
			loadRest();
		}
		if (!equalsForNullable(this.suggested_LPN_No, aValue)) {
			final String oldValue = this.suggested_LPN_No;
			this.suggested_LPN_No = aValue;
			flags.set(32);
			loadedFlags.set(32);
			propertySupport.firePropertyChange(
					"SuggestedLPNNo", oldValue,
					this.suggested_LPN_No);
		}
	}

	/**
	 * TargetLPNType column, bit 33, on the Task element.
	 */
	protected String target_LPN_Type = null;

	@Override
	public String getTarget_LPN_Type() {
		if ((!isNewRecord()) && (!loadedFlags.get(33))) {
			loadRest();
		}
		return (target_LPN_Type);
	}

	@Override
	public void setTarget_LPN_Type(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(33))) {
			loadRest();
		}
		if (!equals(this.target_LPN_Type, aValue)) {
			final String oldValue = this.target_LPN_Type;
			this.target_LPN_Type = aValue;
			flags.set(33);
			loadedFlags.set(33);
			propertySupport.firePropertyChange(
					"TargetLPNType", oldValue,
					this.target_LPN_Type);
		}
	}

	/**
	 * TagNumber column, bit 34, Inventory group.
	 */
	protected String tag_Number = null;

	@Override
	public String getTag_Number() {
		if ((!isNewRecord()) && (!loadedFlags.get(34))) {
			loadRest();
		}
		return (tag_Number);
	}

	@Override
	public void setTag_Number(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(34))) {
			loadRest();
		}
		if (!equals(this.tag_Number, aValue)) {
			final String oldValue = this.tag_Number;
			this.tag_Number = aValue;
			flags.set(34);
			loadedFlags.set(34);
			propertySupport.firePropertyChange(
					"TagNumber", oldValue,
					this.tag_Number);
		}
	}

	/**
	 * SerialNo column, bit 35, Inventory group.
	 */
	protected String serial_No = null;

	@Override
	public String getSerial_No() {
		if ((!isNewRecord()) && (!loadedFlags.get(35))) {
			loadRest();
		}
		return (serial_No);
	}

	@Override
	public void setSerial_No(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(35))) {
			loadRest();
		}
		if (!equals(this.serial_No, aValue)) {
			final String oldValue = this.serial_No;
			this.serial_No = aValue;
			flags.set(35);
			loadedFlags.set(35);
			propertySupport.firePropertyChange(
					"SerialNo", oldValue, this.serial_No);
		}
	}

	/**
	 * SegmentType column, bit 36, Inventory group.
	 */
	protected String segment_Type = null;

	@Override
	public String getSegment_Type() {
		if ((!isNewRecord()) && (!loadedFlags.get(36))) {
			loadRest();
		}
		return (segment_Type);
	}

	@Override
	public void setSegment_Type(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(36))) {
			loadRest();
		}
		if (!equals(this.segment_Type, aValue)) {
			final String oldValue = this.segment_Type;
			this.segment_Type = aValue;
			flags.set(36);
			loadedFlags.set(36);
			propertySupport.firePropertyChange(
					"SegmentType", oldValue,
					this.segment_Type);
		}
	}

	/**
	 * Segment column, bit 37, Inventory group.
	 */
	protected String segment = null;

	@Override
	public String getSegment() {
		if ((!isNewRecord()) && (!loadedFlags.get(37))) {
			loadRest();
		}
		return (segment);
	}

	@Override
	public void setSegment(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(37))) {
			loadRest();
		}
		if (!equals(this.segment, aValue)) {
			final String oldValue = this.segment;
			this.segment = aValue;
			flags.set(37);
			loadedFlags.set(37);
			propertySupport.firePropertyChange(
					"Segment", oldValue, this.segment);
		}
	}

	/**
	 * InventoryStatus column, bit 38, Inventory group.
	 */
	protected String inventory_Status = null;

	@Override
	public String getInventory_Status() {
		if ((!isNewRecord()) && (!loadedFlags.get(38))) {
			loadRest();
		}
		return (inventory_Status);
	}

	@Override
	public void setInventory_Status(final String aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(38))) {
			loadRest();
		}
		if (!equals(this.inventory_Status, aValue)) {
			final String oldValue = this.inventory_Status;
			this.inventory_Status = aValue;
			flags.set(38);
			loadedFlags.set(38);
			propertySupport.firePropertyChange(
					"InventoryStatus", oldValue,
					this.inventory_Status);
		}
	}

	/**
	 * Quantity column, bit 39, a double in the Inventory group; writeXML writes it with
	 * setQtyAttribute rather than setAttribute.
	 */
	protected double quantity = 0D;

	@Override
	public double getQuantity() {
		if ((!isNewRecord()) && (!loadedFlags.get(39))) {
			loadRest();
		}
		return (quantity);
	}

	@Override
	public void setQuantity(final double aValue) {
		if ((!isNewRecord()) && (!loadedFlags.get(39))) {
			loadRest();
		}
		if (!equals(this.quantity, aValue)) {
			final double oldValue = this.quantity;
			this.quantity = aValue;
			flags.set(39);
			loadedFlags.set(39);
			propertySupport.firePropertyChange(
					"Quantity", oldValue, this.quantity);
		}
	}

	/**
	 * OverPickedQuantity column, bit 40, a double written with setQtyAttribute like Quantity.
	 */
	protected double over_Picked_Quantity = 0D;

	@Override
	public double getOver_Picked_Quantity() {
		if ((!isNewRecord())
				&& (!loadedFlags.get(40))) {
			loadRest();
		}
		return (over_Picked_Quantity);
	}

	@Override
	public void setOver_Picked_Quantity(double aValue) {
		if (!isNewRecord() && !loadedFlags.get(40)) {
			loadRest();
		}
		if (!equals(this.over_Picked_Quantity, aValue)) {
			double oldValue = this.over_Picked_Quantity;
			this.over_Picked_Quantity = aValue;
			flags.set(40);
			loadedFlags.set(40);
			propertySupport.firePropertyChange("OverPickedQuantity", oldValue, this.over_Picked_Quantity);
		}
	}

	/**
	 * ReceiptHeaderKey column, bit 41, Inventory group.
	 */
	protected String receipt_Header_Key = null;

	@Override
	public String getReceipt_Header_Key() {
		if (!isNewRecord() && !loadedFlags.get(41)) {
			loadRest();
		}
		return this.receipt_Header_Key;
	}

	@Override
	public void setReceipt_Header_Key(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(41)) {
			loadRest();
		}
		if (!equals(this.receipt_Header_Key, aValue)) {
			String oldValue = this.receipt_Header_Key;
			this.receipt_Header_Key = aValue;
			flags.set(41);
			loadedFlags.set(41);
			propertySupport.firePropertyChange("ReceiptHeaderKey", oldValue, this.receipt_Header_Key);
		}
	}

	/**
	 * ShipByDate column, bit 42, a YDate (date, not timestamp) in the Inventory group;
	 * setAttributes reads it with getYDateAttribute.
	 */
	protected YDate ship_By_Date = null;

	@Override
	public YDate getShip_By_Date() {
		if (!isNewRecord() && !loadedFlags.get(42)) {
			loadRest();
		}
		return this.ship_By_Date;
	}

	@Override
	public void setShip_By_Date(YDate aValue) {
		if (!isNewRecord() && !loadedFlags.get(42)) {
			loadRest();
		}
		if (!equals(this.ship_By_Date, aValue)) {
			YDate oldValue = this.ship_By_Date;
			this.ship_By_Date = aValue;
			flags.set(42);
			loadedFlags.set(42);
			propertySupport.firePropertyChange("ShipByDate", oldValue, this.ship_By_Date);
		}
	}
	
	/**
	 * YFCDate overload: a non-null date becomes a new YDate built from getTime.
	 */
	public void setShip_By_Date(YFCDate aValue) {
		if(aValue ==null)
			// cast null to YDate explicitly to force the compiler to call the correct overloaded method. No ambiguous behavior
			setShip_By_Date((YDate)(Object)aValue);
		else
			setShip_By_Date(YDate.newDate(aValue.getTime()));
	}

	/**
	 * TaskStatus column, bit 43; it sits on the Task element, not in the Inventory group around
	 * it.
	 */
	protected String task_Status = null;

	@Override
	public String getTask_Status() {
		if (!isNewRecord() && !loadedFlags.get(43)) {
			loadRest();
		}
		return this.task_Status;
	}

	@Override
	public void setTask_Status(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(43)) {
			loadRest();
		}
		if (!equals(this.task_Status, aValue)) {
			String oldValue = this.task_Status;
			this.task_Status = aValue;
			flags.set(43);
			loadedFlags.set(43);
			propertySupport.firePropertyChange("TaskStatus", oldValue, this.task_Status);
		}
	}

	/**
	 * FifoNo column, bit 44, a long in the Inventory group.
	 */
	protected long fifo_No = 0L;

	@Override
	public long getFifo_No() {
		if (!isNewRecord() && !loadedFlags.get(44)) {
			loadRest();
		}
		return this.fifo_No;
	}

	@Override
	public void setFifo_No(long aValue) {
		if (!isNewRecord() && !loadedFlags.get(44)) {
			loadRest();
		}
		if (!equals(this.fifo_No, aValue)) {
			long oldValue = this.fifo_No;
			this.fifo_No = aValue;
			flags.set(44);
			loadedFlags.set(44);
			propertySupport.firePropertyChange("FifoNo", oldValue, this.fifo_No);
		}
	}

	/**
	 * CountryOfOrigin column, bit 45, Inventory group.
	 */
	protected String country_Of_Origin = null;

	@Override
	public String getCountry_Of_Origin() {
		if (!isNewRecord() && !loadedFlags.get(45)) {
			loadRest();
		}
		return this.country_Of_Origin;
	}

	@Override
	public void setCountry_Of_Origin(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(45)) {
			loadRest();
		}
		if (!equals(this.country_Of_Origin, aValue)) {
			String oldValue = this.country_Of_Origin;
			this.country_Of_Origin = aValue;
			flags.set(45);
			loadedFlags.set(45);
			propertySupport.firePropertyChange("CountryOfOrigin", oldValue, this.country_Of_Origin);
		}
	}

	/**
	 * EquipmentId column, bit 46, on the Task element.
	 */
	protected String equipment_Id = null;

	@Override
	public String getEquipment_Id() {
		if (!isNewRecord() && !loadedFlags.get(46)) {
			loadRest();
		}
		return this.equipment_Id;
	}

	@Override
	public void setEquipment_Id(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(46)) {
			loadRest();
		}
		if (!equals(this.equipment_Id, aValue)) {
			String oldValue = this.equipment_Id;
			this.equipment_Id = aValue;
			flags.set(46);
			loadedFlags.set(46);
			propertySupport.firePropertyChange("EquipmentId", oldValue, this.equipment_Id);
		}
	}

	/**
	 * EquipmentLocationId column, bit 47, on the Task element.
	 */
	protected String equipment_Location_Id = null;

	@Override
	public String getEquipment_Location_Id() {
		if (!isNewRecord() && !loadedFlags.get(47)) {
			loadRest();
		}
		return this.equipment_Location_Id;
	}

	@Override
	public void setEquipment_Location_Id(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(47)) {
			loadRest();
		}
		if (!equals(this.equipment_Location_Id, aValue)) {
			String oldValue = this.equipment_Location_Id;
			this.equipment_Location_Id = aValue;
			flags.set(47);
			loadedFlags.set(47);
			propertySupport.firePropertyChange("EquipmentLocationId", oldValue, this.equipment_Location_Id);
		}
	}

	/**
	 * ExceptionHold column, bit 48, on the Task element.
	 */
	protected String exception_Hold = null;

	@Override
	public String getException_Hold() {
		if (!isNewRecord() && !loadedFlags.get(48)) {
			loadRest();
		}
		return this.exception_Hold;
	}

	@Override
	public void setException_Hold(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(48)) {
			loadRest();
		}
		if (!equals(this.exception_Hold, aValue)) {
			String oldValue = this.exception_Hold;
			this.exception_Hold = aValue;
			flags.set(48);
			loadedFlags.set(48);
			propertySupport.firePropertyChange("ExceptionHold", oldValue, this.exception_Hold);
		}
	}

	/**
	 * HoldReasonCode column, bit 49.
	 */
	protected String hold_Reason_Code = null;

	@Override
	public String getHold_Reason_Code() {
		if (!isNewRecord() && !loadedFlags.get(49)) {
			loadRest();
		}
		return this.hold_Reason_Code;
	}

	@Override
	public void setHold_Reason_Code(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(49)) {
			loadRest();
		}
		if (!equals(this.hold_Reason_Code, aValue)) {
			String oldValue = this.hold_Reason_Code;
			this.hold_Reason_Code = aValue;
			flags.set(49);
			loadedFlags.set(49);
			propertySupport.firePropertyChange("HoldReasonCode", oldValue, this.hold_Reason_Code);
		}
	}

	/**
	 * HoldReasonText column, bit 50.
	 */
	protected String hold_Reason_Text = null;

	@Override
	public String getHold_Reason_Text() {
		if (!isNewRecord() && !loadedFlags.get(50)) {
			loadRest();
		}
		return this.hold_Reason_Text;
	}

	@Override
	public void setHold_Reason_Text(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(50)) {
			loadRest();
		}
		if (!equals(this.hold_Reason_Text, aValue)) {
			String oldValue = this.hold_Reason_Text;
			this.hold_Reason_Text = aValue;
			flags.set(50);
			loadedFlags.set(50);
			propertySupport.firePropertyChange("HoldReasonText", oldValue, this.hold_Reason_Text);
		}
	}

	/**
	 * DependencyHold column, bit 51.
	 */
	protected String dependency_Hold = null;

	@Override
	public String getDependency_Hold() {
		if (!isNewRecord() && !loadedFlags.get(51)) {
			loadRest();
		}
		return this.dependency_Hold;
	}

	@Override
	public void setDependency_Hold(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(51)) {
			loadRest();
		}
		if (!equals(this.dependency_Hold, aValue)) {
			String oldValue = this.dependency_Hold;
			this.dependency_Hold = aValue;
			flags.set(51);
			loadedFlags.set(51);
			propertySupport.firePropertyChange("DependencyHold", oldValue, this.dependency_Hold);
		}
	}

	/**
	 * BatchHold column, bit 52.
	 */
	protected String batch_Hold = null;

	@Override
	public String getBatch_Hold() {
		if (!isNewRecord() && !loadedFlags.get(52)) {
			loadRest();
		}
		return this.batch_Hold;
	}

	@Override
	public void setBatch_Hold(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(52)) {
			loadRest();
		}
		if (!equals(this.batch_Hold, aValue)) {
			String oldValue = this.batch_Hold;
			this.batch_Hold = aValue;
			flags.set(52);
			loadedFlags.set(52);
			propertySupport.firePropertyChange("BatchHold", oldValue, this.batch_Hold);
		}
	}

   /**
    * OrderNo column, bit 53, in the TaskReferences group. It may hold null: setAttributes maps an
    * empty value to null, and writeXML skips it while null.
    */
   protected String order_No = null;

   @Override
   public String getOrder_No()
   {
      if (!isNewRecord() && !loadedFlags.get(53))
      {
         loadRest();
      }
      return this.order_No;
   }

   /**
    * Uses equalsForNullable, the variant paired with the null handling in setAttributes.
    */
   @Override
   public void setOrder_No(String aValue)
   {
      if (!isNewRecord() && !loadedFlags.get(53))
      {
         loadRest();
      }
      if ( !equalsForNullable(this.order_No, aValue))
      {
         String oldValue = this.order_No;
         this.order_No = aValue;
         flags.set(53);
         loadedFlags.set(53);
         propertySupport.firePropertyChange("OrderNo", oldValue, this.order_No);
      }
   }

	/**
	 * ReceiptNo column, bit 54, TaskReferences group.
	 */
	protected String receipt_No = null;

	@Override
	public String getReceipt_No() {
		if (!isNewRecord() && !loadedFlags.get(54)) {
			loadRest();
		}
		return this.receipt_No;
	}

	@Override
	public void setReceipt_No(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(54)) {
			loadRest();
		}
		if (!equals(this.receipt_No, aValue)) {
			String oldValue = this.receipt_No;
			this.receipt_No = aValue;
			flags.set(54);
			loadedFlags.set(54);
			propertySupport.firePropertyChange("ReceiptNo", oldValue, this.receipt_No);
		}
	}

	/**
	 * DocumentType column, bit 55, TaskReferences group.
	 */
	protected String document_Type = null;

	@Override
	public String getDocument_Type() {
		if (!isNewRecord() && !loadedFlags.get(55)) {
			loadRest();
		}
		return this.document_Type;
	}

	@Override
	public void setDocument_Type(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(55)) {
			loadRest();
		}
		if (!equals(this.document_Type, aValue)) {
			String oldValue = this.document_Type;
			this.document_Type = aValue;
			flags.set(55);
			loadedFlags.set(55);
			propertySupport.firePropertyChange("DocumentType", oldValue, this.document_Type);
		}
	}

	/**
	 * ReleaseNo column, bit 56, a long in TaskReferences.
	 */
	protected long release_No = 0L;

	@Override
	public long getRelease_No() {
		if (!isNewRecord() && !loadedFlags.get(56)) {
			loadRest();
		}
		return this.release_No;
	}

	@Override
	public void setRelease_No(long aValue) {
		if (!isNewRecord() && !loadedFlags.get(56)) {
			loadRest();
		}
		if (!equals(this.release_No, aValue)) {
			long oldValue = this.release_No;
			this.release_No = aValue;
			flags.set(56);
			loadedFlags.set(56);
			propertySupport.firePropertyChange("ReleaseNo", oldValue, this.release_No);
		}
	}

	/**
	 * PrimeLineNo column, bit 57, a long in TaskReferences.
	 */
	protected long prime_Line_No = 0L;

	@Override
	public long getPrime_Line_No() {
		if (!isNewRecord() && !loadedFlags.get(57)) {
			loadRest();
		}
		return this.prime_Line_No;
	}

	@Override
	public void setPrime_Line_No(long aValue) {
		if (!isNewRecord() && !loadedFlags.get(57)) {
			loadRest();
		}
		if (!equals(this.prime_Line_No, aValue)) {
			long oldValue = this.prime_Line_No;
			this.prime_Line_No = aValue;
			flags.set(57);
			loadedFlags.set(57);
			propertySupport.firePropertyChange("PrimeLineNo", oldValue, this.prime_Line_No);
		}
	}

	/**
	 * SubLineNo column, bit 58, a long in TaskReferences.
	 */
	protected long sub_Line_No = 0L;

	@Override
	public long getSub_Line_No() {
		if (!isNewRecord() && !loadedFlags.get(58)) {
			loadRest();
		}
		return this.sub_Line_No;
	}

	@Override
	public void setSub_Line_No(long aValue) {
		if (!isNewRecord() && !loadedFlags.get(58)) {
			loadRest();
		}
		if (!equals(this.sub_Line_No, aValue)) {
			long oldValue = this.sub_Line_No;
			this.sub_Line_No = aValue;
			flags.set(58);
			loadedFlags.set(58);
			propertySupport.firePropertyChange("SubLineNo", oldValue, this.sub_Line_No);
		}
	}

	/**
	 * OrderHeaderKey column, bit 59, a TaskReferences column that may hold null, compared with
	 * equalsForNullable.
	 */
	protected String order_Header_Key = null;

	@Override
	public String getOrder_Header_Key() {
		if (!isNewRecord() && !loadedFlags.get(59)) {
			loadRest();
		}
		return this.order_Header_Key;
	}

   @Override
   public void setOrder_Header_Key(String aValue)
   {
      if (!isNewRecord() && !loadedFlags.get(59) )
      {
         loadRest();
      }
      if (!equalsForNullable(this.order_Header_Key, aValue))
      {
         String oldValue = this.order_Header_Key;
         this.order_Header_Key = aValue;
         flags.set(59);
         loadedFlags.set(59);
         propertySupport.firePropertyChange("OrderHeaderKey", oldValue, this.order_Header_Key);
      }
   }

	/**
	 * OrderLineKey column, bit 60, null-able like OrderHeaderKey.
	 */
	protected String order_Line_Key = null;

	@Override
	public String getOrder_Line_Key() {
		if (!isNewRecord() && !loadedFlags.get(60)) {
			loadRest();
		}
		return this.order_Line_Key;
	}

	@Override
	public void setOrder_Line_Key(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(60)) {
			loadRest();
		}
		if (!equalsForNullable(this.order_Line_Key, aValue)) {
			String oldValue = this.order_Line_Key;
			this.order_Line_Key = aValue;
			flags.set(60);
			loadedFlags.set(60);
			propertySupport.firePropertyChange("OrderLineKey", oldValue, this.order_Line_Key);
		}
	}

	/**
	 * OrderReleaseKey column, bit 61, null-able like OrderHeaderKey.
	 */
	protected String order_Release_Key = null;

	@Override
	public String getOrder_Release_Key() {
		if (!isNewRecord() && !loadedFlags.get(61)) {
			loadRest();
		}
		return this.order_Release_Key;
	}

	@Override
	public void setOrder_Release_Key(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(61)) {
			loadRest();
		}
		if (!equalsForNullable(this.order_Release_Key, aValue)) {
			String oldValue = this.order_Release_Key;
			this.order_Release_Key = aValue;
			flags.set(61);
			loadedFlags.set(61);
			propertySupport.firePropertyChange("OrderReleaseKey", oldValue, this.order_Release_Key);
		}
	}

	/**
	 * WaveNo column, bit 62, TaskReferences group.
	 */
	protected String wave_No = null;

	@Override
	public String getWave_No() {
		if (!isNewRecord() && !loadedFlags.get(62)) {
			loadRest();
		}
		return this.wave_No;
	}

	@Override
	public void setWave_No(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(62)) {
			loadRest();
		}
		if (!equals(this.wave_No, aValue)) {
			String oldValue = this.wave_No;
			this.wave_No = aValue;
			flags.set(62);
			loadedFlags.set(62);
			propertySupport.firePropertyChange("WaveNo", oldValue, this.wave_No);
		}
	}

	/**
	 * ShipmentNo column, bit 63, TaskReferences group.
	 */
	protected String shipment_No = null;

	@Override
	public String getShipment_No() {
		if (!isNewRecord() && !loadedFlags.get(63)) {
			loadRest();
		}
		return this.shipment_No;
	}

	@Override
	public void setShipment_No(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(63)) {
			loadRest();
		}
		if (!equals(this.shipment_No, aValue)) {
			String oldValue = this.shipment_No;
			this.shipment_No = aValue;
			flags.set(63);
			loadedFlags.set(63);
			propertySupport.firePropertyChange("ShipmentNo", oldValue, this.shipment_No);
		}
	}

	/**
	 * ContainerNo column, bit 64, TaskReferences group.
	 */
	protected String container_No = null;

	@Override
	public String getContainer_No() {
		if (!isNewRecord() && !loadedFlags.get(64)) {
			loadRest();
		}
		return this.container_No;
	}

	@Override
	public void setContainer_No(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(64)) {
			loadRest();
		}
		if (!equals(this.container_No, aValue)) {
			String oldValue = this.container_No;
			this.container_No = aValue;
			flags.set(64);
			loadedFlags.set(64);
			propertySupport.firePropertyChange("ContainerNo", oldValue, this.container_No);
		}
	}

	/**
	 * ShipmentLineKey column, bit 65. loadshipment_Line fetches the shipment line by this key; the
	 * setter does not reset shipment_LineLoaded, so an already fetched line stays cached.
	 */
	protected String shipment_Line_Key = null;

	@Override
	public String getShipment_Line_Key() {
		if (!isNewRecord() && !loadedFlags.get(65)) {
			loadRest();
		}
		return this.shipment_Line_Key;
	}

	@Override
	public void setShipment_Line_Key(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(65)) {
			loadRest();
		}
		if (!equals(this.shipment_Line_Key, aValue)) {
			String oldValue = this.shipment_Line_Key;
			this.shipment_Line_Key = aValue;
			flags.set(65);
			loadedFlags.set(65);
			propertySupport.firePropertyChange("ShipmentLineKey", oldValue, this.shipment_Line_Key);
		}
	}

	/**
	 * ShipmentContainerKey column, bit 66, TaskReferences group.
	 */
	protected String shipment_Container_Key = null;

	@Override
	public String getShipment_Container_Key() {
		if (!isNewRecord() && !loadedFlags.get(66)) {
			loadRest();
		}
		return this.shipment_Container_Key;
	}

	@Override
	public void setShipment_Container_Key(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(66)) {
			loadRest();
		}
		if (!equals(this.shipment_Container_Key, aValue)) {
			String oldValue = this.shipment_Container_Key;
			this.shipment_Container_Key = aValue;
			flags.set(66);
			loadedFlags.set(66);
			propertySupport.firePropertyChange("ShipmentContainerKey", oldValue, this.shipment_Container_Key);
		}
	}

	/**
	 * ShipmentKey column, bit 67; loadshipment looks the shipment up by this key.
	 */
	protected String shipment_Key = null;

	@Override
	public String getShipment_Key() {
		if (!isNewRecord() && !loadedFlags.get(67)) {
			loadRest();
		}
		return this.shipment_Key;
	}

	@Override
	public void setShipment_Key(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(67)) {
			loadRest();
		}
		if (!equals(this.shipment_Key, aValue)) {
			String oldValue = this.shipment_Key;
			this.shipment_Key = aValue;
			flags.set(67);
			loadedFlags.set(67);
			propertySupport.firePropertyChange("ShipmentKey", oldValue, this.shipment_Key);
		}
	}

	/**
	 * BatchNo column, bit 68; loadbatch selects the batch whose BATCH_NO equals it.
	 */
	protected String batch_No = null;

	@Override
	public String getBatch_No() {
		if (!isNewRecord() && !loadedFlags.get(68)) {
			loadRest();
		}
		return this.batch_No;
	}

	@Override
	public void setBatch_No(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(68)) {
			loadRest();
		}
		if (!equals(this.batch_No, aValue)) {
			String oldValue = this.batch_No;
			this.batch_No = aValue;
			flags.set(68);
			loadedFlags.set(68);
			propertySupport.firePropertyChange("BatchNo", oldValue, this.batch_No);
		}
	}

	/**
	 * BatchKey column, bit 69. Unlike BatchNo it belongs to no group, so it is read from and
	 * written to the Task element.
	 */
	protected String batch_Key = null;

	@Override
	public String getBatch_Key() {
		if (!isNewRecord() && !loadedFlags.get(69)) {
			loadRest();
		}
		return this.batch_Key;
	}

	@Override
	public void setBatch_Key(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(69)) {
			loadRest();
		}
		if (!equals(this.batch_Key, aValue)) {
			String oldValue = this.batch_Key;
			this.batch_Key = aValue;
			flags.set(69);
			loadedFlags.set(69);
			propertySupport.firePropertyChange("BatchKey", oldValue, this.batch_Key);
		}
	}

	/**
	 * Scac column, bit 70, TaskReferences group.
	 */
	protected String scac = null;

	@Override
	public String getScac() {
		if (!isNewRecord() && !loadedFlags.get(70)) {
			loadRest();
		}
		return this.scac;
	}

	@Override
	public void setScac(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(70)) {
			loadRest();
		}
		if (!equals(this.scac, aValue)) {
			String oldValue = this.scac;
			this.scac = aValue;
			flags.set(70);
			loadedFlags.set(70);
			propertySupport.firePropertyChange("Scac", oldValue, this.scac);
		}
	}

	/**
	 * LoadNo column, bit 71, TaskReferences group.
	 */
	protected String load_No = null;

	@Override
	public String getLoad_No() {
		if (!isNewRecord() && !loadedFlags.get(71)) {
			loadRest();
		}
		return this.load_No;
	}

	@Override
	public void setLoad_No(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(71)) {
			loadRest();
		}
		if (!equals(this.load_No, aValue)) {
			String oldValue = this.load_No;
			this.load_No = aValue;
			flags.set(71);
			loadedFlags.set(71);
			propertySupport.firePropertyChange("LoadNo", oldValue, this.load_No);
		}
	}

	/**
	 * BolNo column, bit 72, a TaskReferences column that may hold null and is compared with
	 * equalsForNullable.
	 */
	protected String bol_No = null;

	@Override
	public String getBol_No() {
		if (!isNewRecord() && !loadedFlags.get(72)) {
			loadRest();
		}
		return this.bol_No;
	}

	@Override
	public void setBol_No(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(72)) {
			loadRest();
		}
		if (!equalsForNullable(this.bol_No, aValue)) {
			String oldValue = this.bol_No;
			this.bol_No = aValue;
			flags.set(72);
			loadedFlags.set(72);
			propertySupport.firePropertyChange("BolNo", oldValue, this.bol_No);
		}
	}

	//
	// Property accessors
	protected String trailer_No = null;

	/**
	 * TrailerNo column, bit 73, a null-able TaskReferences column.
	 */
	@Override
	public String getTrailer_No() {
		if (!isNewRecord() && !loadedFlags.get(73)) {
			loadRest();
		}
		return this.trailer_No;
	}
    /**
     * Same nested-if form of the lazy check as the accessors that follow: loadRest runs only for
     * an existing record whose bit is clear.
     */
    public void setTrailer_No( String aValue )
    {
        if (!isNewRecord()) { if (!loadedFlags.get(73)) loadRest(); }
        if (!equalsForNullable(trailer_No,aValue))
        {
            String oldValue = trailer_No;
            trailer_No = aValue;
            flags.set(73);
			loadedFlags.set(73);
            propertySupport.firePropertyChange("TrailerNo",oldValue,trailer_No);
        }
    }

    /**
     * ManifestNo column, bit 74, a null-able TaskReferences column.
     */
    protected String manifest_No = null;
    public String getManifest_No()
    {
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

    /**
     * MoveRequestKey column, bit 75, TaskReferences group.
     */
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

    /**
     * MoveRequestNo column, bit 76, TaskReferences group.
     */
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

    /**
     * MoveRequestLineKey column, bit 77, TaskReferences group.
     */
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

    /**
     * CountRequestKey column, bit 78, TaskReferences group.
     */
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

    /**
     * CountProgramName column, bit 79, TaskReferences group.
     */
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

    /**
     * CountRequestNo column, bit 80, TaskReferences group.
     */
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

    /**
     * WorkOrderNo column, bit 81, TaskReferences group.
     */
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

    /**
     * WorkOrderKey column, bit 82, a null-able TaskReferences column.
     */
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

    /**
     * Node value, bit 83, exposed under the XML name "Node" rather than NodeKey.
     */
    protected String node_Key = null;
    /**
     * Returns the field directly, with no loadRest, so on an existing record it stays null until a
     * setter or the loading code fills it.
     */
    public String getNode_Key()
    {
        return node_Key;
    }
    /**
     * Sets only loaded bit 83, no change bit, so a new Node value alone does not make hasChanged
     * return true.
     */
    public void setNode_Key( String aValue )
    {
        if (!equals(node_Key,aValue))
        {
            String oldValue = node_Key;
            node_Key = aValue;
			loadedFlags.set(83);
            propertySupport.firePropertyChange("Node",oldValue,node_Key);
        }
    }

    /**
     * ReasonCode, bit 84; like Node, its getter never loads and its setter sets only the loaded
     * bit.
     */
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
			loadedFlags.set(84);
            propertySupport.firePropertyChange("ReasonCode",oldValue,reason_Code);
        }
    }

    /**
     * ReasonText, bit 85, with the same direct access as ReasonCode.
     */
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
			loadedFlags.set(85);
            propertySupport.firePropertyChange("ReasonText",oldValue,reason_Text);
        }
    }

    /**
     * ProductivityKey column, bit 86, with the usual lazy load and change bit.
     */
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

    /**
     * IsConsolidatedTask, bit 87, accessed directly like Node: no loadRest and no change bit.
     */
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
			loadedFlags.set(87);
            propertySupport.firePropertyChange("IsConsolidatedTask",oldValue,is_Consolidated_Task);
        }
    }

    /**
     * StartTimeStamp column, bit 88. It may hold null, and writeXML writes it only when it is not
     * null.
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
     * YFCDate overload; the double cast passes null to the YTimestamp setter instead of this
     * overload.
     */
    public void setStart_Time_Stamp( YFCDate aValue )
    {
        if( aValue == null )
            setStart_Time_Stamp((YTimestamp)(Object)aValue);
        else
            setStart_Time_Stamp(YTimestamp.newTimestamp(aValue.getTime()));
    }

    /**
     * EndTimeStamp column, bit 89, omitted from XML while null, like StartTimeStamp.
     */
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
    /**
     * YFCDate overload that converts through getTime, as for StartTimeStamp.
     */
    public void setEnd_Time_Stamp( YFCDate aValue )
    {
        if( aValue == null )
            setEnd_Time_Stamp((YTimestamp)(Object)aValue);
        else
            setEnd_Time_Stamp(YTimestamp.newTimestamp(aValue.getTime()));
    }

    /**
     * ReferenceSortSequence column, bit 90, a long.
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
        if (!equals(reference_Sort_Sequence,aValue))
        {
            long oldValue = reference_Sort_Sequence;
            reference_Sort_Sequence = aValue;
            flags.set(90);
			loadedFlags.set(90);
            propertySupport.firePropertyChange("ReferenceSortSequence",oldValue,reference_Sort_Sequence);
        }
    }

    /**
     * HeldForInventoryShortage column, bit 91, with lazy load and change bit.
     */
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

    /**
     * HeldForCapacityConstraints, bit 92, accessed directly with no loadRest and no change bit,
     * unlike its inventory-shortage neighbour.
     */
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
			loadedFlags.set(92);
            propertySupport.firePropertyChange("HeldForCapacityConstraints",oldValue,held_For_Capacity_Constraints);
        }
    }

    /**
     * InventoryOrgToTransfer column, bit 93. It may hold null: an empty attribute becomes null,
     * and writeXML skips it while null.
     */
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

    /**
     * RootTaskId column, bit 94, null-able with the same empty-to-null handling.
     */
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

    /**
     * AssignmentNo column, bit 95, null-able.
     */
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

    /**
     * Column read and written under the XML name "AssignmentStatus", bit 96, null-able.
     */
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
            propertySupport.firePropertyChange("AssignmentStatus",oldValue,assign_Status);
        }
    }

    /**
     * Lockid column, bit 97, a long; setAttributes reads it from the XML like any other numeric
     * column.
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
     * Fires a Lockid event from the current value to newValue but does not store newValue or set
     * any bit, so listeners see a value the field does not hold yet.
     */
    void fireLockIdChange(long newValue)
    {
        propertySupport.firePropertyChange("Lockid",lockid,newValue);        
    }

    /**
     * Createts column, bit 98, a YTimestamp; copyFrom and cloneFields clone it so two tasks never
     * share one instance.
     */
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
    /**
     * YFCDate overload for Createts, converting through getTime.
     */
    public void setCreatets( YFCDate aValue )
    {
        if( aValue == null )
            setCreatets((YTimestamp)(Object)aValue);
        else
            setCreatets(YTimestamp.newTimestamp(aValue.getTime()));
    }

    /**
     * Modifyts column, bit 99; purge and restore set it to the database date on the copy they
     * insert.
     */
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
    /**
     * YFCDate overload for Modifyts.
     */
    public void setModifyts( YFCDate aValue )
    {
        if( aValue == null )
            setModifyts((YTimestamp)(Object)aValue);
        else
            setModifyts(YTimestamp.newTimestamp(aValue.getTime()));
    }

    /**
     * Createuserid column, bit 100; internStrings interns it whatever its length.
     */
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

    /**
     * Modifyuserid column, bit 101.
     */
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

    /**
     * Createprogid column, bit 102.
     */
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

    /**
     * Modifyprogid column, bit 103.
     */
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

    /**
     * Action, bit 104, accessed directly; the setter marks only the loaded bit. It is separate
     * from the DB action that the Operation attribute sets.
     */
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
			loadedFlags.set(104);
            propertySupport.firePropertyChange("Action",oldValue,action);
        }
    }

    /**
     * InternalApp, bit 105, the last column; direct access like Action.
     */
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
			loadedFlags.set(105);
            propertySupport.firePropertyChange("InternalApp",oldValue,internal_App);
        }
    }

    
    /**
     * True once taskType holds a result, even a null result, so a missing task type is not queried
     * again.
     */
    boolean taskTypeLoaded = false;
    protected YFS_Task_Type taskType;

    public boolean isTaskTypeLoaded()
    {
        return taskTypeLoaded;
    }

	/**
	 * Loads on first call; later calls return the cached value until setTaskType replaces it.
	 */
	public YFS_Task_Type getTaskType() {
		if (!taskTypeLoaded)
			loadtaskType();
		return this.taskType;
	}

	/**
	 * Stores the value and marks it loaded, so a caller can supply or clear the task type without
	 * a query.
	 */
	public void setTaskType(YFS_Task_Type aValue) {
		this.taskType = aValue;
		this.taskTypeLoaded = true;
	}

	/**
	 * Sets null without a query when both TaskType and OrganizationCode are void; if only one is
	 * void the query still runs with that value bound.
	 */
	protected void loadtaskType() {
		if (YFCCommon.isVoid(getTask_Type()) && YFCCommon.isVoid(getOrganization_Code()))
			setTaskType(null);
		else {
			String whereClause = getTaskTypeWhereClausePS();
			// Bind values in the order of the two question marks in getTaskTypeWhereClausePS:
			// TaskType first, then OrganizationCode.
			Object[] arr = new Object[] { new YFCAttrType("TaskType", YFCEntityDBHome.fixDBStringForPS(getTask_Type()), "String"), new YFCAttrType("OrganizationCode", YFCEntityDBHome.fixDBStringForPS(getOrganization_Code()), "String") };
			// The task type found, or whatever the home returns for no match, is cached through
			// setTaskType.
			setTaskType((com.pelmevel.shared.dbi.YFS_Task_Type) YFS_Task_TypeDBHome.getInstance().selectEntityWithWhereClausePS(getDBContext(), whereClause, false, false, null, arr));
		}
	}

	/**
	 * Builds " WHERE (YFS_TASK_TYPE.TASK_TYPE = ?   AND  YFS_TASK_TYPE.ORGANIZATION_CODE = ? )"
	 * with placeholders; loadtaskType binds the values.
	 */
	protected String getTaskTypeWhereClausePS() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(" WHERE (");
		sbuf.append("" + "YFS_TASK_TYPE.TASK_TYPE" + " = " + "? ");
		sbuf.append("  AND  ");
		sbuf.append("" + "YFS_TASK_TYPE.ORGANIZATION_CODE" + " = " + "? ");
		sbuf.append(')');
		return sbuf.toString();
	}

	/**
	 * Set by setBatch, including when loadbatch stores null, so the lookup runs at most once until
	 * reset.
	 */
	boolean batchLoaded = false;

	protected YFS_Batch batch;

	public boolean isBatchLoaded() {
		return this.batchLoaded;
	}

	public YFS_Batch getBatch() {
		if (!batchLoaded)
			loadbatch();
		return this.batch;
	}

	public void setBatch(YFS_Batch aValue) {
		this.batch = aValue;
		this.batchLoaded = true;
	}

	/**
	 * A void BatchNo caches null; otherwise the batch is selected with a literal where clause
	 * rather than bind values.
	 */
	protected void loadbatch() {
		if (YFCCommon.isVoid(getBatch_No()))
			setBatch(null);
		else {
			String whereClause = getBatchWhereClause();
			setBatch(YFS_BatchDBHome.getInstance().selectWithWhere(getDBContext(), whereClause));
		}
	}

	/**
	 * Puts the batch number, passed through fixDBString, inside single quotes; for BatchNo B1, if
	 * fixDBString leaves it unchanged, the result is " WHERE (YFS_BATCH.BATCH_NO='B1')".
	 */
	protected String getBatchWhereClause() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(" WHERE (");
		sbuf.append("" + "YFS_BATCH.BATCH_NO" + "=");
		sbuf.append('\'');
		sbuf.append(YFCEntityDBHome.fixDBString(getBatch_No()));
		sbuf.append('\'');
		sbuf.append(')');
		return sbuf.toString();
	}

	boolean shipment_LineLoaded = false;

	protected YFS_Shipment_Line shipment_Line;

	public boolean isShipment_LineLoaded() {
		return this.shipment_LineLoaded;
	}

	/**
	 * Loaded through ShipmentLineKey on first call and cached after that.
	 */
	public YFS_Shipment_Line getShipment_Line() {
		if (!shipment_LineLoaded)
			loadshipment_Line();
		return this.shipment_Line;
	}

	public void setShipment_Line(YFS_Shipment_Line aValue) {
		this.shipment_Line = aValue;
		this.shipment_LineLoaded = true;
	}

	/**
	 * A void key caches null; otherwise the line is selected with one bind value.
	 */
	protected void loadshipment_Line() {
		if (YFCCommon.isVoid(getShipment_Line_Key())) {
			setShipment_Line(null);
		} else {
			String whereClause = getShipment_LineWhereClausePS();
			Object[] arr = new Object[] { new YFCAttrType("ShipmentLineKey", YFCEntityDBHome.fixDBStringForPS(getShipment_Line_Key()), "String") };
			setShipment_Line((com.pelmevel.shared.dbi.YFS_Shipment_Line) YFS_Shipment_LineDBHome.getInstance().selectEntityWithWhereClausePS(getDBContext(), whereClause, false, false, null, arr));
		}
	}

	/**
	 * Builds " WHERE (YFS_SHIPMENT_LINE.SHIPMENT_LINE_KEY = ? )".
	 */
	protected String getShipment_LineWhereClausePS() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(" WHERE (");
		sbuf.append("" + "YFS_SHIPMENT_LINE.SHIPMENT_LINE_KEY" + " = " + "? ");
		sbuf.append(')');
		return sbuf.toString();
	}

	/**
	 * Public setter lets callers force a reload by clearing it, or mark a list they supplied as
	 * loaded.
	 */
	protected boolean SuccessorTaskListLoaded = false;

	public boolean isSuccessorTaskListLoaded() {
		return SuccessorTaskListLoaded;
	}

	public void setSuccessorTaskListLoaded(boolean aBool) {
		SuccessorTaskListLoaded = aBool;
	}

	/**
	 * The live list of successor tasks; readSuccessorTasksXML edits it in place.
	 */
	protected java.util.List SuccessorTaskList = null;
	/**
	 * Successors removed by the last XML read; readSuccessorTasksXML replaces it, and it may be
	 * null until the getter creates an empty list.
	 */
	protected java.util.List deletedSuccessorTaskList = null;

	public void setDeletedSuccessorTaskList(java.util.List aList) {
		this.deletedSuccessorTaskList = aList;
	}

	/**
	 * Creates an empty list on demand, so callers never get null even after a read left no
	 * deletions.
	 */
	public java.util.List getDeletedSuccessorTaskList() {
		if (deletedSuccessorTaskList == null)
			deletedSuccessorTaskList = new java.util.ArrayList();
		return deletedSuccessorTaskList;

	}

	/**
	 * Goes through the getter so the stored successors are loaded first and the new task joins
	 * them instead of standing alone in a fresh list.
	 */
	public void addSuccessorTask(YFS_Task anObj) {
		this.getSuccessorTaskList().add(anObj);
	}

	/**
	 * Loads on first call and returns the live list, so additions and removals by the caller
	 * change this task's successors.
	 */
	public java.util.List getSuccessorTaskList() {
		if (!SuccessorTaskListLoaded)
			loadSuccessorTaskList();
		return SuccessorTaskList;
	}

	public void setSuccessorTaskList(java.util.List aList) {
		SuccessorTaskList = aList;
		SuccessorTaskListLoaded = true;
	}

	/**
	 * New records skip the query and get an empty list; existing ones get every task whose
	 * PREDECESSOR_TASK_ID equals this task's id.
	 */
	protected void loadSuccessorTaskList() {

		if (!isNewRecord()) {
			String whereClause = getSuccessorTaskListWhereClause();
			// Integer.MAX_VALUE as the row limit asks for all matching tasks.
			SuccessorTaskList = YFS_TaskDBHome.getInstance().listWithWhere(getDBContext(), whereClause, java.lang.Integer.MAX_VALUE);
			Iterator i = SuccessorTaskList.iterator();
			while (i.hasNext()) {
				com.pelmevel.shared.dbi.YFS_Task o = (com.pelmevel.shared.dbi.YFS_Task) i.next();
				// Each successor's predecessor is set to this object and marked loaded, so
				// getPredecessor_Task on it needs no query.
				o.setPredecessor_Task((YFS_Task) this);
			}
		}

		// Covers new records, where no list was built.
		if (SuccessorTaskList == null)
			SuccessorTaskList = new java.util.ArrayList();
		SuccessorTaskListLoaded = true;
	}

	/**
	 * Puts this task's TaskId, passed through fixDBString, inside quotes; for id T1 left unchanged
	 * it gives " WHERE (YFS_TASK.PREDECESSOR_TASK_ID='T1')".
	 */
	protected String getSuccessorTaskListWhereClause() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(" WHERE (");
		sbuf.append("" + "YFS_TASK.PREDECESSOR_TASK_ID" + "=");
		sbuf.append('\'');
		sbuf.append(YFCEntityDBHome.fixDBString(getTask_Id()));
		sbuf.append('\'');
		sbuf.append(')');
		return sbuf.toString();
	}

	boolean predecessor_TaskLoaded = false;

	protected YFS_Task predecessor_Task;

	public boolean isPredecessor_TaskLoaded() {
		return this.predecessor_TaskLoaded;
	}

	/**
	 * Loaded by PredecessorTaskId on first call, or already set by the predecessor's own successor
	 * load.
	 */
	public YFS_Task getPredecessor_Task() {
		if (!predecessor_TaskLoaded)
			loadpredecessor_Task();
		return this.predecessor_Task;
	}

	public void setPredecessor_Task(YFS_Task aValue) {
		this.predecessor_Task = aValue;
		this.predecessor_TaskLoaded = true;
	}

	/**
	 * A void PredecessorTaskId caches null; otherwise the task with that TASK_ID is selected with
	 * a literal where clause.
	 */
	protected void loadpredecessor_Task() {
		if (YFCCommon.isVoid(getPredecessor_Task_Id()))
			setPredecessor_Task(null);
		else {
			String whereClause = getPredecessor_TaskWhereClause();
			setPredecessor_Task(YFS_TaskDBHome.getInstance().selectWithWhere(getDBContext(), whereClause));
		}
	}

	protected String getPredecessor_TaskWhereClause() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(" WHERE (");
		sbuf.append("" + "YFS_TASK.TASK_ID" + "=");
		sbuf.append('\'');
		sbuf.append(YFCEntityDBHome.fixDBString(getPredecessor_Task_Id()));
		sbuf.append('\'');
		sbuf.append(')');
		return sbuf.toString();
	}

	boolean shipmentLoaded = false;

	protected YFS_Shipment shipment;

	public boolean isShipmentLoaded() {
		return this.shipmentLoaded;
	}

	/**
	 * Loaded by ShipmentKey on first call and cached after that.
	 */
	public YFS_Shipment getShipment() {
		if (!shipmentLoaded)
			loadshipment();
		return this.shipment;
	}

	public void setShipment(YFS_Shipment aValue) {
		this.shipment = aValue;
		this.shipmentLoaded = true;
	}

	/**
	 * A void ShipmentKey caches null without querying.
	 */
	protected void loadshipment() {
		if (YFCCommon.isVoid(getShipment_Key())) {
			setShipment(null);
		} else {
			String whereClause = getShipmentWhereClausePS();
			Object[] arr = new Object[] { new YFCAttrType("ShipmentKey", YFCEntityDBHome.fixDBStringForPS(getShipment_Key()), "String") };
			setShipment((com.pelmevel.shared.dbi.YFS_Shipment) YFS_ShipmentDBHome.getInstance().selectEntityWithWhereClausePS(getDBContext(), whereClause, false, false, null, arr));
		}
	}

	/**
	 * Builds " WHERE (YFS_SHIPMENT.SHIPMENT_KEY = ? )".
	 */
	protected String getShipmentWhereClausePS() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(" WHERE (");
		sbuf.append("" + "YFS_SHIPMENT.SHIPMENT_KEY" + " = " + "? ");
		sbuf.append(')');
		return sbuf.toString();
	}

	protected boolean TaskStatusAuditListLoaded = false;

	public boolean isTaskStatusAuditListLoaded() {
		return TaskStatusAuditListLoaded;
	}

	public void setTaskStatusAuditListLoaded(boolean aBool) {
		TaskStatusAuditListLoaded = aBool;
	}

	/**
	 * The live list of status audit records for this task, edited in place by
	 * readTaskStatusAuditsXML.
	 */
	protected java.util.List TaskStatusAuditList = null;
	protected java.util.List deletedTaskStatusAuditList = null;

	public void setDeletedTaskStatusAuditList(java.util.List aList) {
		this.deletedTaskStatusAuditList = aList;
	}

	public java.util.List getDeletedTaskStatusAuditList() {
		if (deletedTaskStatusAuditList == null)
			deletedTaskStatusAuditList = new java.util.ArrayList();
		return deletedTaskStatusAuditList;

	}

	/**
	 * Loads the stored audits first so the new record is appended to them.
	 */
	public void addTaskStatusAudit(YFS_Task_Status_Audit anObj) {
		this.getTaskStatusAuditList().add(anObj);
	}

	public java.util.List getTaskStatusAuditList() {
		if (!TaskStatusAuditListLoaded)
			loadTaskStatusAuditList();
		return TaskStatusAuditList;
	}

	public void setTaskStatusAuditList(java.util.List aList) {
		TaskStatusAuditList = aList;
		TaskStatusAuditListLoaded = true;
	}

	/**
	 * New records get an empty list; existing ones get every audit whose TASK_KEY equals this
	 * task's key, bound as a parameter.
	 */
	protected void loadTaskStatusAuditList() {

		if (!isNewRecord()) {
			String whereClause = getTaskStatusAuditListWhereClause();
			Object[] arr = new Object[] { new YFCAttrType("TaskKey", YFCEntityDBHome.fixDBStringForPS(getTask_Key()), "String") };
			TaskStatusAuditList = YFS_Task_Status_AuditDBHome.getInstance().listEntitiesWithWhereClausePS_NODSG(getDBContext(), whereClause, Integer.MAX_VALUE, null, arr);
			Iterator i = TaskStatusAuditList.iterator();
			while (i.hasNext()) {
				YFS_Task_Status_Audit o = (YFS_Task_Status_Audit) i.next();
				// Each audit's task is set to this object, linking the child back to its loaded
				// parent.
				o.setTask((YFS_Task) this);
			}
		}

		if (TaskStatusAuditList == null)
			TaskStatusAuditList = new java.util.ArrayList();
		TaskStatusAuditListLoaded = true;
	}

	/**
	 * Builds " WHERE YFS_TASK_STATUS_AUDIT.TASK_KEY=  ? " with no parentheses;
	 * loadTaskStatusAuditList binds the key.
	 */
	protected String getTaskStatusAuditListWhereClause() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(" WHERE ");
		sbuf.append("" + "YFS_TASK_STATUS_AUDIT.TASK_KEY" + "=  ? ");
		return sbuf.toString();
	}

	/**
	 * Returns null: no parent entity is named for data security checks on a task.
	 */
	public YFCEntity getParentDataSecurityEntity(String relationshipName) {
		return null;
	}

	/**
	 * The task locks on its own row.
	 */
	public YFCEntity getLockingEntity() {
		return this;
	}

	/**
	 * Detached copy of an ExtnDataElement child from the last XML read; getXML imports it into
	 * output. It is neither cloned nor copied by copyFrom.
	 */
	private YFCElement aExtnDataElement = null;
    
    static {
	 
		  // Each column's XML name is put once. The group given here must agree with where
		  // setAttributes reads the attribute and where writeXML writes it, or the name lookups
		  // and the XML would disagree.
		  attributeGroupMap.put("TaskKey", NULL_XML_GROUP);
		
		  attributeGroupMap.put("TaskId", NULL_XML_GROUP);
		
		  attributeGroupMap.put("OrganizationCode", NULL_XML_GROUP);
		
		  attributeGroupMap.put("TaskType", NULL_XML_GROUP);
		
		  attributeGroupMap.put("EnterpriseKey", NULL_XML_GROUP);
		
		  attributeGroupMap.put("ParentTaskId", NULL_XML_GROUP);
		
		  attributeGroupMap.put("IsParent", NULL_XML_GROUP);
		
		  attributeGroupMap.put("PredecessorTaskId", NULL_XML_GROUP);
		
		  attributeGroupMap.put("ConsolidatedTaskId", NULL_XML_GROUP);
		
		  attributeGroupMap.put("IsSummaryTask", NULL_XML_GROUP);
		
		  attributeGroupMap.put("SourceLocationId", NULL_XML_GROUP);
		
		  attributeGroupMap.put("SourceZoneId", NULL_XML_GROUP);
		
		  attributeGroupMap.put("SourceAisle", NULL_XML_GROUP);
		
		  attributeGroupMap.put("TargetLocationId", NULL_XML_GROUP);
		
		  attributeGroupMap.put("TargetZoneId", NULL_XML_GROUP);
		
		  attributeGroupMap.put("TargetAisle", NULL_XML_GROUP);
		
		  attributeGroupMap.put("SourceSortSequence", NULL_XML_GROUP);
		
		  attributeGroupMap.put("TargetSortSequence", NULL_XML_GROUP);
		
		  attributeGroupMap.put("TaskPriority", NULL_XML_GROUP);
		
		  attributeGroupMap.put("FinishNoLaterThan", NULL_XML_GROUP);
		
		  attributeGroupMap.put("StartNoEarlierThan", NULL_XML_GROUP);
		
		  attributeGroupMap.put("AssignedToUserId", NULL_XML_GROUP);
		
		  attributeGroupMap.put("ManuallyAssignedUserId", NULL_XML_GROUP);
		
		  // ItemId starts the Inventory group; setAttributes reads these names from an Inventory
		  // child element.
		  attributeGroupMap.put("ItemId", "Inventory" );
		
		  attributeGroupMap.put("ProductClass", "Inventory" );
		
		  attributeGroupMap.put("UnitOfMeasure", "Inventory" );
		
		  // The item classifications are ungrouped although they sit between Inventory entries,
		  // matching writeXML, which writes them on the Task element.
		  attributeGroupMap.put("ItemClassification1", NULL_XML_GROUP);
		
		  attributeGroupMap.put("ItemClassification2", NULL_XML_GROUP);
		
		  attributeGroupMap.put("ItemClassification3", NULL_XML_GROUP);
		
		  attributeGroupMap.put("SourceLPNNo", "Inventory" );
		
		  attributeGroupMap.put("SourceLPNType", "Inventory" );
		
		  attributeGroupMap.put("TargetLPNNo", NULL_XML_GROUP);
		
		  attributeGroupMap.put("SuggestedLPNNo", NULL_XML_GROUP);
		
		  attributeGroupMap.put("TargetLPNType", NULL_XML_GROUP);
		
		  attributeGroupMap.put("TagNumber", "Inventory" );
		
		  attributeGroupMap.put("SerialNo", "Inventory" );
		
		  attributeGroupMap.put("SegmentType", "Inventory" );
		
		  attributeGroupMap.put("Segment", "Inventory" );
		
		  attributeGroupMap.put("InventoryStatus", "Inventory" );
		
		  attributeGroupMap.put("Quantity", "Inventory" );
		
		  attributeGroupMap.put("OverPickedQuantity", "Inventory" );
		
		  attributeGroupMap.put("ReceiptHeaderKey", "Inventory" );
		
		  attributeGroupMap.put("ShipByDate", "Inventory" );
		
		  attributeGroupMap.put("TaskStatus", NULL_XML_GROUP);
		
		  attributeGroupMap.put("FifoNo", "Inventory" );
		
		  attributeGroupMap.put("CountryOfOrigin", "Inventory" );
		
		  attributeGroupMap.put("EquipmentId", NULL_XML_GROUP);
		
		  attributeGroupMap.put("EquipmentLocationId", NULL_XML_GROUP);
		
		  attributeGroupMap.put("ExceptionHold", NULL_XML_GROUP);
		
		  attributeGroupMap.put("HoldReasonCode", NULL_XML_GROUP);
		
		  attributeGroupMap.put("HoldReasonText", NULL_XML_GROUP);
		
		  attributeGroupMap.put("DependencyHold", NULL_XML_GROUP);
		
		  attributeGroupMap.put("BatchHold", NULL_XML_GROUP);
		
		  // OrderNo starts the TaskReferences group, read from and written to a TaskReferences
		  // child element.
		  attributeGroupMap.put("OrderNo", "TaskReferences" );
		
		  attributeGroupMap.put("ReceiptNo", "TaskReferences" );
		
		  attributeGroupMap.put("DocumentType", "TaskReferences" );
		
		  attributeGroupMap.put("ReleaseNo", "TaskReferences" );
		
		  attributeGroupMap.put("PrimeLineNo", "TaskReferences" );
		
		  attributeGroupMap.put("SubLineNo", "TaskReferences" );
		
		  attributeGroupMap.put("OrderHeaderKey", "TaskReferences" );
		
		  attributeGroupMap.put("OrderLineKey", "TaskReferences" );
		
		  attributeGroupMap.put("OrderReleaseKey", "TaskReferences" );
		
		  attributeGroupMap.put("WaveNo", "TaskReferences" );
		
		  attributeGroupMap.put("ShipmentNo", "TaskReferences" );
		
		  attributeGroupMap.put("ContainerNo", "TaskReferences" );
		
		  attributeGroupMap.put("ShipmentLineKey", "TaskReferences" );
		
		  attributeGroupMap.put("ShipmentContainerKey", "TaskReferences" );
		
		  attributeGroupMap.put("ShipmentKey", "TaskReferences" );
		
		  attributeGroupMap.put("BatchNo", "TaskReferences" );
		
		  // BatchKey is ungrouped although BatchNo around it is in TaskReferences; setAttributes
		  // reads it from the Task element.
		  attributeGroupMap.put("BatchKey", NULL_XML_GROUP);
		
		  attributeGroupMap.put("Scac", "TaskReferences" );
		
		  attributeGroupMap.put("LoadNo", "TaskReferences" );
		
		  attributeGroupMap.put("BolNo", "TaskReferences" );
		
		  attributeGroupMap.put("TrailerNo", "TaskReferences" );
		
		  attributeGroupMap.put("ManifestNo", "TaskReferences" );
		
		  attributeGroupMap.put("MoveRequestKey", "TaskReferences" );
		
		  attributeGroupMap.put("MoveRequestNo", "TaskReferences" );
		
		  attributeGroupMap.put("MoveRequestLineKey", "TaskReferences" );
		
		  attributeGroupMap.put("CountRequestKey", "TaskReferences" );
		
		  attributeGroupMap.put("CountProgramName", "TaskReferences" );
		
		  attributeGroupMap.put("CountRequestNo", "TaskReferences" );
		
		  attributeGroupMap.put("WorkOrderNo", "TaskReferences" );
		
		  attributeGroupMap.put("WorkOrderKey", "TaskReferences" );
		
		  // Keyed by the XML name "Node", not the field name.
		  attributeGroupMap.put("Node", NULL_XML_GROUP);
		
		  attributeGroupMap.put("ReasonCode", NULL_XML_GROUP);
		
		  attributeGroupMap.put("ReasonText", NULL_XML_GROUP);
		
		  attributeGroupMap.put("ProductivityKey", NULL_XML_GROUP);
		
		  attributeGroupMap.put("IsConsolidatedTask", NULL_XML_GROUP);
		
		  attributeGroupMap.put("StartTimeStamp", NULL_XML_GROUP);
		
		  attributeGroupMap.put("EndTimeStamp", NULL_XML_GROUP);
		
		  attributeGroupMap.put("ReferenceSortSequence", NULL_XML_GROUP);
		
		  attributeGroupMap.put("HeldForInventoryShortage", NULL_XML_GROUP);
		
		  attributeGroupMap.put("HeldForCapacityConstraints", NULL_XML_GROUP);
		
		  attributeGroupMap.put("InventoryOrgToTransfer", NULL_XML_GROUP);
		
		  attributeGroupMap.put("RootTaskId", NULL_XML_GROUP);
		
		  attributeGroupMap.put("AssignmentNo", NULL_XML_GROUP);
		
		  attributeGroupMap.put("AssignmentStatus", NULL_XML_GROUP);
		
		  attributeGroupMap.put("Lockid", NULL_XML_GROUP);
		
		  attributeGroupMap.put("Createts", NULL_XML_GROUP);
		
		  attributeGroupMap.put("Modifyts", NULL_XML_GROUP);
		
		  attributeGroupMap.put("Createuserid", NULL_XML_GROUP);
		
		  attributeGroupMap.put("Modifyuserid", NULL_XML_GROUP);
		
		  attributeGroupMap.put("Createprogid", NULL_XML_GROUP);
		
		  attributeGroupMap.put("Modifyprogid", NULL_XML_GROUP);
		
		  attributeGroupMap.put("Action", NULL_XML_GROUP);
		
		  attributeGroupMap.put("InternalApp", NULL_XML_GROUP);
	  }

    
    static {
		 
		  // Same keys and groups as attributeGroupMap; getMyAudit uses only the key set, so every
		  // column name listed here can appear in an audit.
		  auditAttributeGroupMap.put("TaskKey", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("TaskId", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("OrganizationCode", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("TaskType", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("EnterpriseKey", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("ParentTaskId", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("IsParent", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("PredecessorTaskId", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("ConsolidatedTaskId", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("IsSummaryTask", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("SourceLocationId", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("SourceZoneId", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("SourceAisle", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("TargetLocationId", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("TargetZoneId", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("TargetAisle", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("SourceSortSequence", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("TargetSortSequence", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("TaskPriority", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("FinishNoLaterThan", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("StartNoEarlierThan", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("AssignedToUserId", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("ManuallyAssignedUserId", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("ItemId", "Inventory" );
		
		  auditAttributeGroupMap.put("ProductClass", "Inventory" );
		
		  auditAttributeGroupMap.put("UnitOfMeasure", "Inventory" );
		
		  auditAttributeGroupMap.put("ItemClassification1", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("ItemClassification2", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("ItemClassification3", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("SourceLPNNo", "Inventory" );
		
		  auditAttributeGroupMap.put("SourceLPNType", "Inventory" );
		
		  auditAttributeGroupMap.put("TargetLPNNo", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("SuggestedLPNNo", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("TargetLPNType", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("TagNumber", "Inventory" );
		
		  auditAttributeGroupMap.put("SerialNo", "Inventory" );
		
		  auditAttributeGroupMap.put("SegmentType", "Inventory" );
		
		  auditAttributeGroupMap.put("Segment", "Inventory" );
		
		  auditAttributeGroupMap.put("InventoryStatus", "Inventory" );
		
		  auditAttributeGroupMap.put("Quantity", "Inventory" );
		
		  auditAttributeGroupMap.put("OverPickedQuantity", "Inventory" );
		
		  auditAttributeGroupMap.put("ReceiptHeaderKey", "Inventory" );
		
		  auditAttributeGroupMap.put("ShipByDate", "Inventory" );
		
		  auditAttributeGroupMap.put("TaskStatus", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("FifoNo", "Inventory" );
		
		  auditAttributeGroupMap.put("CountryOfOrigin", "Inventory" );
		
		  auditAttributeGroupMap.put("EquipmentId", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("EquipmentLocationId", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("ExceptionHold", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("HoldReasonCode", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("HoldReasonText", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("DependencyHold", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("BatchHold", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("OrderNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("ReceiptNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("DocumentType", "TaskReferences" );
		
		  auditAttributeGroupMap.put("ReleaseNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("PrimeLineNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("SubLineNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("OrderHeaderKey", "TaskReferences" );
		
		  auditAttributeGroupMap.put("OrderLineKey", "TaskReferences" );
		
		  auditAttributeGroupMap.put("OrderReleaseKey", "TaskReferences" );
		
		  auditAttributeGroupMap.put("WaveNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("ShipmentNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("ContainerNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("ShipmentLineKey", "TaskReferences" );
		
		  auditAttributeGroupMap.put("ShipmentContainerKey", "TaskReferences" );
		
		  auditAttributeGroupMap.put("ShipmentKey", "TaskReferences" );
		
		  auditAttributeGroupMap.put("BatchNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("BatchKey", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("Scac", "TaskReferences" );
		
		  auditAttributeGroupMap.put("LoadNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("BolNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("TrailerNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("ManifestNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("MoveRequestKey", "TaskReferences" );
		
		  auditAttributeGroupMap.put("MoveRequestNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("MoveRequestLineKey", "TaskReferences" );
		
		  auditAttributeGroupMap.put("CountRequestKey", "TaskReferences" );
		
		  auditAttributeGroupMap.put("CountProgramName", "TaskReferences" );
		
		  auditAttributeGroupMap.put("CountRequestNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("WorkOrderNo", "TaskReferences" );
		
		  auditAttributeGroupMap.put("WorkOrderKey", "TaskReferences" );
		
		  auditAttributeGroupMap.put("Node", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("ReasonCode", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("ReasonText", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("ProductivityKey", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("IsConsolidatedTask", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("StartTimeStamp", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("EndTimeStamp", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("ReferenceSortSequence", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("HeldForInventoryShortage", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("HeldForCapacityConstraints", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("InventoryOrgToTransfer", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("RootTaskId", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("AssignmentNo", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("AssignmentStatus", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("Lockid", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("Createts", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("Modifyts", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("Createuserid", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("Modifyuserid", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("Createprogid", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("Modifyprogid", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("Action", NULL_XML_GROUP);
		
		  auditAttributeGroupMap.put("InternalApp", NULL_XML_GROUP);
	  }

    
    
	// Keeps a detached copy of the element's ExtnDataElement child, if present.
	private void readExtnDataElement(YFCElement element) {
		// A null element leaves the stored extension data untouched.
		if (null == element) {
			return;
		}
		YFCElement extnElement = element
				.getChildElement("ExtnDataElement");
		// If the child is absent, the copy from an earlier read is kept, not cleared.
		if (extnElement != null) {
			// Importing a deep copy into a fresh document detaches the stored element from the
			// caller's XML.
			YFCDocument aDoc = YFCDocument.createDocument();
			YFCElement aElm = aDoc.importNode(extnElement, true);
			aExtnDataElement = aElm;
		}
	}

	
    
	private YFCElement getExtnDataElement() {
		return aExtnDataElement;
	}

      /**
       * Applies only attributes present on the element, so absent ones leave their field and bits
       * unchanged. Ungrouped columns come from the element itself, grouped ones only from its
       * Inventory and TaskReferences children. Each setter may run loadRest first on an existing
       * record, and the BEFORE and AFTER extension points bracket the whole pass.
       */
      public void setAttributes(YFCElement element) {
      	YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.BEFORE_SET_ATTRIBUTES", this);
		  // An attribute present with an empty value stays empty; only a null value becomes a
		  // single space.
		  if (element.hasAttribute("TaskKey")) {
    				String Task_KeyValue = element.getAttribute("TaskKey");
					//This will make sure Null value gets set as ' '
	    			Task_KeyValue = (Task_KeyValue == null) ? " " : Task_KeyValue;
	    			this.setTask_Key(Task_KeyValue);
	  	}
		  if (element.hasAttribute("TaskId")) {
    				String Task_IdValue = element.getAttribute("TaskId");
					//This will make sure Null value gets set as ' '
	    			Task_IdValue = (Task_IdValue == null) ? " " : Task_IdValue;
	    			this.setTask_Id(Task_IdValue);
	  	}
		  if (element.hasAttribute("OrganizationCode")) {
    				String Organization_CodeValue = element.getAttribute("OrganizationCode");
					//This will make sure Null value gets set as ' '
	    			Organization_CodeValue = (Organization_CodeValue == null) ? " " : Organization_CodeValue;
	    			this.setOrganization_Code(Organization_CodeValue);
	  	}
		  if (element.hasAttribute("TaskType")) {
    				String Task_TypeValue = element.getAttribute("TaskType");
					//This will make sure Null value gets set as ' '
	    			Task_TypeValue = (Task_TypeValue == null) ? " " : Task_TypeValue;
	    			this.setTask_Type(Task_TypeValue);
	  	}
		  if (element.hasAttribute("EnterpriseKey")) {
    				String Enterprise_KeyValue = element.getAttribute("EnterpriseKey");
					//This will make sure Null value gets set as ' '
	    			Enterprise_KeyValue = (Enterprise_KeyValue == null) ? " " : Enterprise_KeyValue;
	    			this.setEnterprise_Key(Enterprise_KeyValue);
	  	}
		  if (element.hasAttribute("ParentTaskId")) {
    				String Parent_Task_IdValue = element.getAttribute("ParentTaskId");
					//This will make sure Null value gets set as ' '
	    			Parent_Task_IdValue = (Parent_Task_IdValue == null) ? " " : Parent_Task_IdValue;
	    			this.setParent_Task_Id(Parent_Task_IdValue);
	  	}
		  if (element.hasAttribute("IsParent")) {
    				String Is_ParentValue = element.getAttribute("IsParent");
					//This will make sure Null value gets set as ' '
	    			Is_ParentValue = (Is_ParentValue == null) ? " " : Is_ParentValue;
	    			this.setIs_Parent(Is_ParentValue);
	  	}
		  if (element.hasAttribute("PredecessorTaskId")) {
    				String Predecessor_Task_IdValue = element.getAttribute("PredecessorTaskId");
					//This will make sure Null value gets set as ' '
	    			Predecessor_Task_IdValue = (Predecessor_Task_IdValue == null) ? " " : Predecessor_Task_IdValue;
	    			this.setPredecessor_Task_Id(Predecessor_Task_IdValue);
	  	}
		  if (element.hasAttribute("ConsolidatedTaskId")) {
    				String Consolidated_Task_IdValue = element.getAttribute("ConsolidatedTaskId");
					//This will make sure Null value gets set as ' '
	    			Consolidated_Task_IdValue = (Consolidated_Task_IdValue == null) ? " " : Consolidated_Task_IdValue;
	    			this.setConsolidated_Task_Id(Consolidated_Task_IdValue);
	  	}
		  if (element.hasAttribute("IsSummaryTask")) {
    				String Is_Summary_TaskValue = element.getAttribute("IsSummaryTask");
					//This will make sure Null value gets set as ' '
	    			Is_Summary_TaskValue = (Is_Summary_TaskValue == null) ? " " : Is_Summary_TaskValue;
	    			this.setIs_Summary_Task(Is_Summary_TaskValue);
	  	}
		  if (element.hasAttribute("SourceLocationId")) {
    				String Source_Location_IdValue = element.getAttribute("SourceLocationId");
					//This will make sure Null value gets set as ' '
	    			Source_Location_IdValue = (Source_Location_IdValue == null) ? " " : Source_Location_IdValue;
	    			this.setSource_Location_Id(Source_Location_IdValue);
	  	}
		  if (element.hasAttribute("SourceZoneId")) {
    				String Source_Zone_IdValue = element.getAttribute("SourceZoneId");
					//This will make sure Null value gets set as ' '
	    			Source_Zone_IdValue = (Source_Zone_IdValue == null) ? " " : Source_Zone_IdValue;
	    			this.setSource_Zone_Id(Source_Zone_IdValue);
	  	}
		  // Numeric columns are parsed by getLongAttribute and skip the null substitution used for
		  // strings.
		  if (element.hasAttribute("SourceAisle")) {
				long Source_AisleValue = element.getLongAttribute("SourceAisle");
	    			this.setSource_Aisle(Source_AisleValue);
	  	}
		  if (element.hasAttribute("TargetLocationId")) {
    				String Target_Location_IdValue = element.getAttribute("TargetLocationId");
					//This will make sure Null value gets set as ' '
	    			Target_Location_IdValue = (Target_Location_IdValue == null) ? " " : Target_Location_IdValue;
	    			this.setTarget_Location_Id(Target_Location_IdValue);
	  	}
		  if (element.hasAttribute("TargetZoneId")) {
    				String Target_Zone_IdValue = element.getAttribute("TargetZoneId");
					//This will make sure Null value gets set as ' '
	    			Target_Zone_IdValue = (Target_Zone_IdValue == null) ? " " : Target_Zone_IdValue;
	    			this.setTarget_Zone_Id(Target_Zone_IdValue);
	  	}
		  if (element.hasAttribute("TargetAisle")) {
				long Target_AisleValue = element.getLongAttribute("TargetAisle");
	    			this.setTarget_Aisle(Target_AisleValue);
	  	}
		  if (element.hasAttribute("SourceSortSequence")) {
				long Source_Sort_SequenceValue = element.getLongAttribute("SourceSortSequence");
	    			this.setSource_Sort_Sequence(Source_Sort_SequenceValue);
	  	}
		  if (element.hasAttribute("TargetSortSequence")) {
				long Target_Sort_SequenceValue = element.getLongAttribute("TargetSortSequence");
	    			this.setTarget_Sort_Sequence(Target_Sort_SequenceValue);
	  	}
		  if (element.hasAttribute("TaskPriority")) {
				long Task_PriorityValue = element.getLongAttribute("TaskPriority");
	    			this.setTask_Priority(Task_PriorityValue);
	  	}
		  // Timestamps come from getYTimestampAttribute and go to the YTimestamp setter unchanged,
		  // including null.
		  if (element.hasAttribute("FinishNoLaterThan")) {
				YTimestamp Finish_No_Later_ThanValue = element.getYTimestampAttribute("FinishNoLaterThan");
	    			this.setFinish_No_Later_Than(Finish_No_Later_ThanValue);
	  	}
		  if (element.hasAttribute("StartNoEarlierThan")) {
				YTimestamp Start_No_Earlier_ThanValue = element.getYTimestampAttribute("StartNoEarlierThan");
	    			this.setStart_No_Earlier_Than(Start_No_Earlier_ThanValue);
	  	}
		  if (element.hasAttribute("AssignedToUserId")) {
    				String Assigned_To_User_IdValue = element.getAttribute("AssignedToUserId");
					//This will make sure Null value gets set as ' '
	    			Assigned_To_User_IdValue = (Assigned_To_User_IdValue == null) ? " " : Assigned_To_User_IdValue;
	    			this.setAssigned_To_User_Id(Assigned_To_User_IdValue);
	  	}
		  if (element.hasAttribute("ManuallyAssignedUserId")) {
    				String Manually_Assigned_User_IdValue = element.getAttribute("ManuallyAssignedUserId");
					//This will make sure Null value gets set as ' '
	    			Manually_Assigned_User_IdValue = (Manually_Assigned_User_IdValue == null) ? " " : Manually_Assigned_User_IdValue;
	    			this.setManually_Assigned_User_Id(Manually_Assigned_User_IdValue);
	  	}
		  if (element.hasAttribute("ItemClassification1")) {
    				String Item_Classification1Value = element.getAttribute("ItemClassification1");
					//This will make sure Null value gets set as ' '
	    			Item_Classification1Value = (Item_Classification1Value == null) ? " " : Item_Classification1Value;
	    			this.setItem_Classification1(Item_Classification1Value);
	  	}
		  if (element.hasAttribute("ItemClassification2")) {
    				String Item_Classification2Value = element.getAttribute("ItemClassification2");
					//This will make sure Null value gets set as ' '
	    			Item_Classification2Value = (Item_Classification2Value == null) ? " " : Item_Classification2Value;
	    			this.setItem_Classification2(Item_Classification2Value);
	  	}
		  if (element.hasAttribute("ItemClassification3")) {
    				String Item_Classification3Value = element.getAttribute("ItemClassification3");
					//This will make sure Null value gets set as ' '
	    			Item_Classification3Value = (Item_Classification3Value == null) ? " " : Item_Classification3Value;
	    			this.setItem_Classification3(Item_Classification3Value);
	  	}
		  if (element.hasAttribute("TargetLPNNo")) {
    				String Target_LPN_NoValue = element.getAttribute("TargetLPNNo");
					//This will make sure Null value gets set as ' '
	    			Target_LPN_NoValue = (Target_LPN_NoValue == null) ? " " : Target_LPN_NoValue;
	    			this.setTarget_LPN_No(Target_LPN_NoValue);
	  	}
		  if (element.hasAttribute("SuggestedLPNNo")) {
    				String Suggested_LPN_NoValue = element.getAttribute("SuggestedLPNNo");
					// Both null and empty become null, so SuggestedLPNNo="" clears the field and
					// writeXML then leaves the attribute out.
					Suggested_LPN_NoValue = ((Suggested_LPN_NoValue == null) || (Suggested_LPN_NoValue.length() == 0)) ? null : Suggested_LPN_NoValue;
	    			this.setSuggested_LPN_No(Suggested_LPN_NoValue);
	  	}
		  if (element.hasAttribute("TargetLPNType")) {
    				String Target_LPN_TypeValue = element.getAttribute("TargetLPNType");
					//This will make sure Null value gets set as ' '
	    			Target_LPN_TypeValue = (Target_LPN_TypeValue == null) ? " " : Target_LPN_TypeValue;
	    			this.setTarget_LPN_Type(Target_LPN_TypeValue);
	  	}
		  if (element.hasAttribute("TaskStatus")) {
    				String Task_StatusValue = element.getAttribute("TaskStatus");
					//This will make sure Null value gets set as ' '
	    			Task_StatusValue = (Task_StatusValue == null) ? " " : Task_StatusValue;
	    			this.setTask_Status(Task_StatusValue);
	  	}
		  if (element.hasAttribute("EquipmentId")) {
    				String Equipment_IdValue = element.getAttribute("EquipmentId");
					//This will make sure Null value gets set as ' '
	    			Equipment_IdValue = (Equipment_IdValue == null) ? " " : Equipment_IdValue;
	    			this.setEquipment_Id(Equipment_IdValue);
	  	}
		  if (element.hasAttribute("EquipmentLocationId")) {
    				String Equipment_Location_IdValue = element.getAttribute("EquipmentLocationId");
					//This will make sure Null value gets set as ' '
	    			Equipment_Location_IdValue = (Equipment_Location_IdValue == null) ? " " : Equipment_Location_IdValue;
	    			this.setEquipment_Location_Id(Equipment_Location_IdValue);
	  	}
		  if (element.hasAttribute("ExceptionHold")) {
    				String Exception_HoldValue = element.getAttribute("ExceptionHold");
					//This will make sure Null value gets set as ' '
	    			Exception_HoldValue = (Exception_HoldValue == null) ? " " : Exception_HoldValue;
	    			this.setException_Hold(Exception_HoldValue);
	  	}
		  if (element.hasAttribute("HoldReasonCode")) {
    				String Hold_Reason_CodeValue = element.getAttribute("HoldReasonCode");
					//This will make sure Null value gets set as ' '
	    			Hold_Reason_CodeValue = (Hold_Reason_CodeValue == null) ? " " : Hold_Reason_CodeValue;
	    			this.setHold_Reason_Code(Hold_Reason_CodeValue);
	  	}
		  if (element.hasAttribute("HoldReasonText")) {
    				String Hold_Reason_TextValue = element.getAttribute("HoldReasonText");
					//This will make sure Null value gets set as ' '
	    			Hold_Reason_TextValue = (Hold_Reason_TextValue == null) ? " " : Hold_Reason_TextValue;
	    			this.setHold_Reason_Text(Hold_Reason_TextValue);
	  	}
		  if (element.hasAttribute("DependencyHold")) {
    				String Dependency_HoldValue = element.getAttribute("DependencyHold");
					//This will make sure Null value gets set as ' '
	    			Dependency_HoldValue = (Dependency_HoldValue == null) ? " " : Dependency_HoldValue;
	    			this.setDependency_Hold(Dependency_HoldValue);
	  	}
		  if (element.hasAttribute("BatchHold")) {
    				String Batch_HoldValue = element.getAttribute("BatchHold");
					//This will make sure Null value gets set as ' '
	    			Batch_HoldValue = (Batch_HoldValue == null) ? " " : Batch_HoldValue;
	    			this.setBatch_Hold(Batch_HoldValue);
	  	}
		  if (element.hasAttribute("BatchKey")) {
    				String Batch_KeyValue = element.getAttribute("BatchKey");
					//This will make sure Null value gets set as ' '
	    			Batch_KeyValue = (Batch_KeyValue == null) ? " " : Batch_KeyValue;
	    			this.setBatch_Key(Batch_KeyValue);
	  	}
		  // The "Node" attribute goes to setNode_Key, which sets no change bit.
		  if (element.hasAttribute("Node")) {
    				String Node_KeyValue = element.getAttribute("Node");
					//This will make sure Null value gets set as ' '
	    			Node_KeyValue = (Node_KeyValue == null) ? " " : Node_KeyValue;
	    			this.setNode_Key(Node_KeyValue);
	  	}
		  if (element.hasAttribute("ReasonCode")) {
    				String Reason_CodeValue = element.getAttribute("ReasonCode");
					//This will make sure Null value gets set as ' '
	    			Reason_CodeValue = (Reason_CodeValue == null) ? " " : Reason_CodeValue;
	    			this.setReason_Code(Reason_CodeValue);
	  	}
		  if (element.hasAttribute("ReasonText")) {
    				String Reason_TextValue = element.getAttribute("ReasonText");
					//This will make sure Null value gets set as ' '
	    			Reason_TextValue = (Reason_TextValue == null) ? " " : Reason_TextValue;
	    			this.setReason_Text(Reason_TextValue);
	  	}
		  if (element.hasAttribute("ProductivityKey")) {
    				String Productivity_KeyValue = element.getAttribute("ProductivityKey");
					//This will make sure Null value gets set as ' '
	    			Productivity_KeyValue = (Productivity_KeyValue == null) ? " " : Productivity_KeyValue;
	    			this.setProductivity_Key(Productivity_KeyValue);
	  	}
		  // IsConsolidatedTask goes through a setter that sets only the loaded bit.
		  if (element.hasAttribute("IsConsolidatedTask")) {
    				String Is_Consolidated_TaskValue = element.getAttribute("IsConsolidatedTask");
					//This will make sure Null value gets set as ' '
	    			Is_Consolidated_TaskValue = (Is_Consolidated_TaskValue == null) ? " " : Is_Consolidated_TaskValue;
	    			this.setIs_Consolidated_Task(Is_Consolidated_TaskValue);
	  	}
		  if (element.hasAttribute("StartTimeStamp")) {
				YTimestamp Start_Time_StampValue = element.getYTimestampAttribute("StartTimeStamp");
	    			this.setStart_Time_Stamp(Start_Time_StampValue);
	  	}
		  if (element.hasAttribute("EndTimeStamp")) {
				YTimestamp End_Time_StampValue = element.getYTimestampAttribute("EndTimeStamp");
	    			this.setEnd_Time_Stamp(End_Time_StampValue);
	  	}
		  if (element.hasAttribute("ReferenceSortSequence")) {
				long Reference_Sort_SequenceValue = element.getLongAttribute("ReferenceSortSequence");
	    			this.setReference_Sort_Sequence(Reference_Sort_SequenceValue);
	  	}
		  if (element.hasAttribute("HeldForInventoryShortage")) {
    				String Held_For_Inventory_ShortageValue = element.getAttribute("HeldForInventoryShortage");
					//This will make sure Null value gets set as ' '
	    			Held_For_Inventory_ShortageValue = (Held_For_Inventory_ShortageValue == null) ? " " : Held_For_Inventory_ShortageValue;
	    			this.setHeld_For_Inventory_Shortage(Held_For_Inventory_ShortageValue);
	  	}
		  if (element.hasAttribute("HeldForCapacityConstraints")) {
    				String Held_For_Capacity_ConstraintsValue = element.getAttribute("HeldForCapacityConstraints");
					//This will make sure Null value gets set as ' '
	    			Held_For_Capacity_ConstraintsValue = (Held_For_Capacity_ConstraintsValue == null) ? " " : Held_For_Capacity_ConstraintsValue;
	    			this.setHeld_For_Capacity_Constraints(Held_For_Capacity_ConstraintsValue);
	  	}
		  if (element.hasAttribute("InventoryOrgToTransfer")) {
    				String Inventory_Org_To_TransferValue = element.getAttribute("InventoryOrgToTransfer");
					// Empty becomes null here as well, matching the null checks writeXML makes for
					// this column and the three after it.
					Inventory_Org_To_TransferValue = ((Inventory_Org_To_TransferValue == null) || (Inventory_Org_To_TransferValue.length() == 0)) ? null : Inventory_Org_To_TransferValue;
	    			this.setInventory_Org_To_Transfer(Inventory_Org_To_TransferValue);
	  	}
		  if (element.hasAttribute("RootTaskId")) {
    				String Root_Task_IdValue = element.getAttribute("RootTaskId");
					Root_Task_IdValue = ((Root_Task_IdValue == null) || (Root_Task_IdValue.length() == 0)) ? null : Root_Task_IdValue;
	    			this.setRoot_Task_Id(Root_Task_IdValue);
	  	}
		  if (element.hasAttribute("AssignmentNo")) {
    				String Assignment_NoValue = element.getAttribute("AssignmentNo");
					Assignment_NoValue = ((Assignment_NoValue == null) || (Assignment_NoValue.length() == 0)) ? null : Assignment_NoValue;
	    			this.setAssignment_No(Assignment_NoValue);
	  	}
		  if (element.hasAttribute("AssignmentStatus")) {
    				String Assign_StatusValue = element.getAttribute("AssignmentStatus");
					Assign_StatusValue = ((Assign_StatusValue == null) || (Assign_StatusValue.length() == 0)) ? null : Assign_StatusValue;
	    			this.setAssign_Status(Assign_StatusValue);
	  	}
		  // Lockid is taken from the XML like any other column, so an incoming value replaces the
		  // one in memory.
		  if (element.hasAttribute("Lockid")) {
				long LockidValue = element.getLongAttribute("Lockid");
	    			this.setLockid(LockidValue);
	  	}
		  if (element.hasAttribute("Createts")) {
				YTimestamp CreatetsValue = element.getYTimestampAttribute("Createts");
	    			this.setCreatets(CreatetsValue);
	  	}
		  if (element.hasAttribute("Modifyts")) {
				YTimestamp ModifytsValue = element.getYTimestampAttribute("Modifyts");
	    			this.setModifyts(ModifytsValue);
	  	}
		  if (element.hasAttribute("Createuserid")) {
    				String CreateuseridValue = element.getAttribute("Createuserid");
					//This will make sure Null value gets set as ' '
	    			CreateuseridValue = (CreateuseridValue == null) ? " " : CreateuseridValue;
	    			this.setCreateuserid(CreateuseridValue);
	  	}
		  if (element.hasAttribute("Modifyuserid")) {
    				String ModifyuseridValue = element.getAttribute("Modifyuserid");
					//This will make sure Null value gets set as ' '
	    			ModifyuseridValue = (ModifyuseridValue == null) ? " " : ModifyuseridValue;
	    			this.setModifyuserid(ModifyuseridValue);
	  	}
		  if (element.hasAttribute("Createprogid")) {
    				String CreateprogidValue = element.getAttribute("Createprogid");
					//This will make sure Null value gets set as ' '
	    			CreateprogidValue = (CreateprogidValue == null) ? " " : CreateprogidValue;
	    			this.setCreateprogid(CreateprogidValue);
	  	}
		  if (element.hasAttribute("Modifyprogid")) {
    				String ModifyprogidValue = element.getAttribute("Modifyprogid");
					//This will make sure Null value gets set as ' '
	    			ModifyprogidValue = (ModifyprogidValue == null) ? " " : ModifyprogidValue;
	    			this.setModifyprogid(ModifyprogidValue);
	  	}
		  if (element.hasAttribute("Action")) {
    				String ActionValue = element.getAttribute("Action");
					//This will make sure Null value gets set as ' '
	    			ActionValue = (ActionValue == null) ? " " : ActionValue;
	    			this.setAction(ActionValue);
	  	}
		  if (element.hasAttribute("InternalApp")) {
    				String Internal_AppValue = element.getAttribute("InternalApp");
					//This will make sure Null value gets set as ' '
	    			Internal_AppValue = (Internal_AppValue == null) ? " " : Internal_AppValue;
	    			this.setInternal_App(Internal_AppValue);
	  	}
				// Grouped columns are read only from this child; an ItemId placed on the Task
				// element itself is ignored.
				YFCElement InventoryNode = element.getChildElement("Inventory");
				if (InventoryNode != null) {
		  if (InventoryNode.hasAttribute("ItemId")) {
    				String Item_IdValue = InventoryNode.getAttribute("ItemId");
					//This will make sure Null value gets set as ' '
	    			Item_IdValue = (Item_IdValue == null) ? " " : Item_IdValue;
	    			this.setItem_Id(Item_IdValue);
	  	}
		  if (InventoryNode.hasAttribute("ProductClass")) {
    				String Product_ClassValue = InventoryNode.getAttribute("ProductClass");
					//This will make sure Null value gets set as ' '
	    			Product_ClassValue = (Product_ClassValue == null) ? " " : Product_ClassValue;
	    			this.setProduct_Class(Product_ClassValue);
	  	}
		  if (InventoryNode.hasAttribute("UnitOfMeasure")) {
    				String Unit_Of_MeasureValue = InventoryNode.getAttribute("UnitOfMeasure");
					//This will make sure Null value gets set as ' '
	    			Unit_Of_MeasureValue = (Unit_Of_MeasureValue == null) ? " " : Unit_Of_MeasureValue;
	    			this.setUnit_Of_Measure(Unit_Of_MeasureValue);
	  	}
		  if (InventoryNode.hasAttribute("SourceLPNNo")) {
    				String Source_LPN_NoValue = InventoryNode.getAttribute("SourceLPNNo");
					//This will make sure Null value gets set as ' '
	    			Source_LPN_NoValue = (Source_LPN_NoValue == null) ? " " : Source_LPN_NoValue;
	    			this.setSource_LPN_No(Source_LPN_NoValue);
	  	}
		  if (InventoryNode.hasAttribute("SourceLPNType")) {
    				String Source_LPN_TypeValue = InventoryNode.getAttribute("SourceLPNType");
					//This will make sure Null value gets set as ' '
	    			Source_LPN_TypeValue = (Source_LPN_TypeValue == null) ? " " : Source_LPN_TypeValue;
	    			this.setSource_LPN_Type(Source_LPN_TypeValue);
	  	}
		  if (InventoryNode.hasAttribute("TagNumber")) {
    				String Tag_NumberValue = InventoryNode.getAttribute("TagNumber");
					//This will make sure Null value gets set as ' '
	    			Tag_NumberValue = (Tag_NumberValue == null) ? " " : Tag_NumberValue;
	    			this.setTag_Number(Tag_NumberValue);
	  	}
		  if (InventoryNode.hasAttribute("SerialNo")) {
    				String Serial_NoValue = InventoryNode.getAttribute("SerialNo");
					//This will make sure Null value gets set as ' '
	    			Serial_NoValue = (Serial_NoValue == null) ? " " : Serial_NoValue;
	    			this.setSerial_No(Serial_NoValue);
	  	}
		  if (InventoryNode.hasAttribute("SegmentType")) {
    				String Segment_TypeValue = InventoryNode.getAttribute("SegmentType");
					//This will make sure Null value gets set as ' '
	    			Segment_TypeValue = (Segment_TypeValue == null) ? " " : Segment_TypeValue;
	    			this.setSegment_Type(Segment_TypeValue);
	  	}
		  if (InventoryNode.hasAttribute("Segment")) {
    				String SegmentValue = InventoryNode.getAttribute("Segment");
					//This will make sure Null value gets set as ' '
	    			SegmentValue = (SegmentValue == null) ? " " : SegmentValue;
	    			this.setSegment(SegmentValue);
	  	}
		  if (InventoryNode.hasAttribute("InventoryStatus")) {
    				String Inventory_StatusValue = InventoryNode.getAttribute("InventoryStatus");
					//This will make sure Null value gets set as ' '
	    			Inventory_StatusValue = (Inventory_StatusValue == null) ? " " : Inventory_StatusValue;
	    			this.setInventory_Status(Inventory_StatusValue);
	  	}
		  // Quantities are parsed with getDoubleAttribute.
		  if (InventoryNode.hasAttribute("Quantity")) {
				double QuantityValue = InventoryNode.getDoubleAttribute("Quantity");
	    			this.setQuantity(QuantityValue);
	  	}
		  if (InventoryNode.hasAttribute("OverPickedQuantity")) {
				double Over_Picked_QuantityValue = InventoryNode.getDoubleAttribute("OverPickedQuantity");
	    			this.setOver_Picked_Quantity(Over_Picked_QuantityValue);
	  	}
		  if (InventoryNode.hasAttribute("ReceiptHeaderKey")) {
    				String Receipt_Header_KeyValue = InventoryNode.getAttribute("ReceiptHeaderKey");
					//This will make sure Null value gets set as ' '
	    			Receipt_Header_KeyValue = (Receipt_Header_KeyValue == null) ? " " : Receipt_Header_KeyValue;
	    			this.setReceipt_Header_Key(Receipt_Header_KeyValue);
	  	}
		  // ShipByDate is read as a YDate, not a timestamp.
		  if (InventoryNode.hasAttribute("ShipByDate")) {
				YDate Ship_By_DateValue = InventoryNode.getYDateAttribute("ShipByDate");
	    			this.setShip_By_Date(Ship_By_DateValue);
	  	}
		  if (InventoryNode.hasAttribute("FifoNo")) {
				long Fifo_NoValue = InventoryNode.getLongAttribute("FifoNo");
	    			this.setFifo_No(Fifo_NoValue);
	  	}
		  if (InventoryNode.hasAttribute("CountryOfOrigin")) {
    				String Country_Of_OriginValue = InventoryNode.getAttribute("CountryOfOrigin");
					//This will make sure Null value gets set as ' '
	    			Country_Of_OriginValue = (Country_Of_OriginValue == null) ? " " : Country_Of_OriginValue;
	    			this.setCountry_Of_Origin(Country_Of_OriginValue);
	  	}
				}
				// TaskReferences columns are read only from this child, with the same presence
				// checks as above.
				YFCElement TaskReferencesNode = element.getChildElement("TaskReferences");
				if (TaskReferencesNode != null) {
		  if (TaskReferencesNode.hasAttribute("OrderNo")) {
    				String Order_NoValue = TaskReferencesNode.getAttribute("OrderNo");
					// OrderNo follows the empty-to-null rule of the null-able columns; ReceiptNo
					// below uses the space rule instead.
					Order_NoValue = ((Order_NoValue == null) || (Order_NoValue.length() == 0)) ? null : Order_NoValue;
	    			this.setOrder_No(Order_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("ReceiptNo")) {
    				String Receipt_NoValue = TaskReferencesNode.getAttribute("ReceiptNo");
					//This will make sure Null value gets set as ' '
	    			Receipt_NoValue = (Receipt_NoValue == null) ? " " : Receipt_NoValue;
	    			this.setReceipt_No(Receipt_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("DocumentType")) {
    				String Document_TypeValue = TaskReferencesNode.getAttribute("DocumentType");
					//This will make sure Null value gets set as ' '
	    			Document_TypeValue = (Document_TypeValue == null) ? " " : Document_TypeValue;
	    			this.setDocument_Type(Document_TypeValue);
	  	}
		  // Line and release numbers are parsed as longs.
		  if (TaskReferencesNode.hasAttribute("ReleaseNo")) {
				long Release_NoValue = TaskReferencesNode.getLongAttribute("ReleaseNo");
	    			this.setRelease_No(Release_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("PrimeLineNo")) {
				long Prime_Line_NoValue = TaskReferencesNode.getLongAttribute("PrimeLineNo");
	    			this.setPrime_Line_No(Prime_Line_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("SubLineNo")) {
				long Sub_Line_NoValue = TaskReferencesNode.getLongAttribute("SubLineNo");
	    			this.setSub_Line_No(Sub_Line_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("OrderHeaderKey")) {
    				String Order_Header_KeyValue = TaskReferencesNode.getAttribute("OrderHeaderKey");
					Order_Header_KeyValue = ((Order_Header_KeyValue == null) || (Order_Header_KeyValue.length() == 0)) ? null : Order_Header_KeyValue;
	    			this.setOrder_Header_Key(Order_Header_KeyValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("OrderLineKey")) {
    				String Order_Line_KeyValue = TaskReferencesNode.getAttribute("OrderLineKey");
					Order_Line_KeyValue = ((Order_Line_KeyValue == null) || (Order_Line_KeyValue.length() == 0)) ? null : Order_Line_KeyValue;
	    			this.setOrder_Line_Key(Order_Line_KeyValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("OrderReleaseKey")) {
    				String Order_Release_KeyValue = TaskReferencesNode.getAttribute("OrderReleaseKey");
					Order_Release_KeyValue = ((Order_Release_KeyValue == null) || (Order_Release_KeyValue.length() == 0)) ? null : Order_Release_KeyValue;
	    			this.setOrder_Release_Key(Order_Release_KeyValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("WaveNo")) {
    				String Wave_NoValue = TaskReferencesNode.getAttribute("WaveNo");
					//This will make sure Null value gets set as ' '
	    			Wave_NoValue = (Wave_NoValue == null) ? " " : Wave_NoValue;
	    			this.setWave_No(Wave_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("ShipmentNo")) {
    				String Shipment_NoValue = TaskReferencesNode.getAttribute("ShipmentNo");
					//This will make sure Null value gets set as ' '
	    			Shipment_NoValue = (Shipment_NoValue == null) ? " " : Shipment_NoValue;
	    			this.setShipment_No(Shipment_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("ContainerNo")) {
    				String Container_NoValue = TaskReferencesNode.getAttribute("ContainerNo");
					//This will make sure Null value gets set as ' '
	    			Container_NoValue = (Container_NoValue == null) ? " " : Container_NoValue;
	    			this.setContainer_No(Container_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("ShipmentLineKey")) {
    				String Shipment_Line_KeyValue = TaskReferencesNode.getAttribute("ShipmentLineKey");
					//This will make sure Null value gets set as ' '
	    			Shipment_Line_KeyValue = (Shipment_Line_KeyValue == null) ? " " : Shipment_Line_KeyValue;
	    			this.setShipment_Line_Key(Shipment_Line_KeyValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("ShipmentContainerKey")) {
    				String Shipment_Container_KeyValue = TaskReferencesNode.getAttribute("ShipmentContainerKey");
					//This will make sure Null value gets set as ' '
	    			Shipment_Container_KeyValue = (Shipment_Container_KeyValue == null) ? " " : Shipment_Container_KeyValue;
	    			this.setShipment_Container_Key(Shipment_Container_KeyValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("ShipmentKey")) {
    				String Shipment_KeyValue = TaskReferencesNode.getAttribute("ShipmentKey");
					//This will make sure Null value gets set as ' '
	    			Shipment_KeyValue = (Shipment_KeyValue == null) ? " " : Shipment_KeyValue;
	    			this.setShipment_Key(Shipment_KeyValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("BatchNo")) {
    				String Batch_NoValue = TaskReferencesNode.getAttribute("BatchNo");
					//This will make sure Null value gets set as ' '
	    			Batch_NoValue = (Batch_NoValue == null) ? " " : Batch_NoValue;
	    			this.setBatch_No(Batch_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("Scac")) {
    				String ScacValue = TaskReferencesNode.getAttribute("Scac");
					//This will make sure Null value gets set as ' '
	    			ScacValue = (ScacValue == null) ? " " : ScacValue;
	    			this.setScac(ScacValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("LoadNo")) {
    				String Load_NoValue = TaskReferencesNode.getAttribute("LoadNo");
					//This will make sure Null value gets set as ' '
	    			Load_NoValue = (Load_NoValue == null) ? " " : Load_NoValue;
	    			this.setLoad_No(Load_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("BolNo")) {
    				String Bol_NoValue = TaskReferencesNode.getAttribute("BolNo");
					Bol_NoValue = ((Bol_NoValue == null) || (Bol_NoValue.length() == 0)) ? null : Bol_NoValue;
	    			this.setBol_No(Bol_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("TrailerNo")) {
    				String Trailer_NoValue = TaskReferencesNode.getAttribute("TrailerNo");
					Trailer_NoValue = ((Trailer_NoValue == null) || (Trailer_NoValue.length() == 0)) ? null : Trailer_NoValue;
	    			this.setTrailer_No(Trailer_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("ManifestNo")) {
    				String Manifest_NoValue = TaskReferencesNode.getAttribute("ManifestNo");
					Manifest_NoValue = ((Manifest_NoValue == null) || (Manifest_NoValue.length() == 0)) ? null : Manifest_NoValue;
	    			this.setManifest_No(Manifest_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("MoveRequestKey")) {
    				String Move_Request_KeyValue = TaskReferencesNode.getAttribute("MoveRequestKey");
					//This will make sure Null value gets set as ' '
	    			Move_Request_KeyValue = (Move_Request_KeyValue == null) ? " " : Move_Request_KeyValue;
	    			this.setMove_Request_Key(Move_Request_KeyValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("MoveRequestNo")) {
    				String Move_Request_NoValue = TaskReferencesNode.getAttribute("MoveRequestNo");
					//This will make sure Null value gets set as ' '
	    			Move_Request_NoValue = (Move_Request_NoValue == null) ? " " : Move_Request_NoValue;
	    			this.setMove_Request_No(Move_Request_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("MoveRequestLineKey")) {
    				String Move_Request_Line_KeyValue = TaskReferencesNode.getAttribute("MoveRequestLineKey");
					//This will make sure Null value gets set as ' '
	    			Move_Request_Line_KeyValue = (Move_Request_Line_KeyValue == null) ? " " : Move_Request_Line_KeyValue;
	    			this.setMove_Request_Line_Key(Move_Request_Line_KeyValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("CountRequestKey")) {
    				String Count_Request_KeyValue = TaskReferencesNode.getAttribute("CountRequestKey");
					//This will make sure Null value gets set as ' '
	    			Count_Request_KeyValue = (Count_Request_KeyValue == null) ? " " : Count_Request_KeyValue;
	    			this.setCount_Request_Key(Count_Request_KeyValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("CountProgramName")) {
    				String Count_Program_NameValue = TaskReferencesNode.getAttribute("CountProgramName");
					//This will make sure Null value gets set as ' '
	    			Count_Program_NameValue = (Count_Program_NameValue == null) ? " " : Count_Program_NameValue;
	    			this.setCount_Program_Name(Count_Program_NameValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("CountRequestNo")) {
    				String Count_Request_NoValue = TaskReferencesNode.getAttribute("CountRequestNo");
					//This will make sure Null value gets set as ' '
	    			Count_Request_NoValue = (Count_Request_NoValue == null) ? " " : Count_Request_NoValue;
	    			this.setCount_Request_No(Count_Request_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("WorkOrderNo")) {
    				String Work_Order_NoValue = TaskReferencesNode.getAttribute("WorkOrderNo");
					//This will make sure Null value gets set as ' '
	    			Work_Order_NoValue = (Work_Order_NoValue == null) ? " " : Work_Order_NoValue;
	    			this.setWork_Order_No(Work_Order_NoValue);
	  	}
		  if (TaskReferencesNode.hasAttribute("WorkOrderKey")) {
    				String Work_Order_KeyValue = TaskReferencesNode.getAttribute("WorkOrderKey");
					Work_Order_KeyValue = ((Work_Order_KeyValue == null) || (Work_Order_KeyValue.length() == 0)) ? null : Work_Order_KeyValue;
	    			this.setWork_Order_Key(Work_Order_KeyValue);
	  	}
				}
      	// Operation sets the DB action that readSuccessorTasksXML and readTaskStatusAuditsXML test
      	// for "Delete" on child records.
      	if (element.hasAttribute("Operation")) {
      		this.setDBAction(element.getAttribute("Operation"));
      	}
		// ValidateDeleteCascade is read as a boolean and passed to the inherited setter.
		if(element.hasAttribute("ValidateDeleteCascade")){
			this.setValidateDeleteCascade(element.getBooleanAttribute("ValidateDeleteCascade"));
	  	}
      	// The AFTER point sees the task with every attribute from this element applied.
      	YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.AFTER_SET_ATTRIBUTES", this);
    	}
    // Methods
    public void setExtendedAttributes(YFCElement hier) {
    }
    /**
     * Copies every column from src through its getter and setter, so src may run loadRest, and
     * this task sets a change bit for each value that differs. Related records, child lists and
     * extension data are not copied. purge and restore use it to move a task between live and
     * history instances.
     */
    public void copyFrom( YFS_TaskBase src)
    {
        YFCDBContext ctx = src.getDBContext();

        // A null context on src leaves this task's own context in place.
        if (ctx != null) {
            this.setDBContext(ctx);
        }


        // The key is copied too, so a copy inserted with insertNoKeyGen keeps the same TaskKey.
        String Task_KeyValue = src.getTask_Key();
        this.setTask_Key(Task_KeyValue);

        String Task_IdValue = src.getTask_Id();
        this.setTask_Id(Task_IdValue);

        String Organization_CodeValue = src.getOrganization_Code();
        this.setOrganization_Code(Organization_CodeValue);


        String Task_TypeValue = src.getTask_Type();
        this.setTask_Type(Task_TypeValue);


        String Enterprise_KeyValue = src.getEnterprise_Key();
        this.setEnterprise_Key(Enterprise_KeyValue);


        String Parent_Task_IdValue = src.getParent_Task_Id();
        this.setParent_Task_Id(Parent_Task_IdValue);


        String Is_ParentValue = src.getIs_Parent();
        this.setIs_Parent(Is_ParentValue);


        String Predecessor_Task_IdValue = src.getPredecessor_Task_Id();
        this.setPredecessor_Task_Id(Predecessor_Task_IdValue);


        String Consolidated_Task_IdValue = src.getConsolidated_Task_Id();
        this.setConsolidated_Task_Id(Consolidated_Task_IdValue);


        String Is_Summary_TaskValue = src.getIs_Summary_Task();
        this.setIs_Summary_Task(Is_Summary_TaskValue);


        String Source_Location_IdValue = src.getSource_Location_Id();
        this.setSource_Location_Id(Source_Location_IdValue);


        String Source_Zone_IdValue = src.getSource_Zone_Id();
        this.setSource_Zone_Id(Source_Zone_IdValue);


        long Source_AisleValue = src.getSource_Aisle();
        this.setSource_Aisle(Source_AisleValue);


        String Target_Location_IdValue = src.getTarget_Location_Id();
        this.setTarget_Location_Id(Target_Location_IdValue);


        String Target_Zone_IdValue = src.getTarget_Zone_Id();
        this.setTarget_Zone_Id(Target_Zone_IdValue);


        long Target_AisleValue = src.getTarget_Aisle();
        this.setTarget_Aisle(Target_AisleValue);


        long Source_Sort_SequenceValue = src.getSource_Sort_Sequence();
        this.setSource_Sort_Sequence(Source_Sort_SequenceValue);


        long Target_Sort_SequenceValue = src.getTarget_Sort_Sequence();
        this.setTarget_Sort_Sequence(Target_Sort_SequenceValue);


        long Task_PriorityValue = src.getTask_Priority();
        this.setTask_Priority(Task_PriorityValue);


        YTimestamp Finish_No_Later_ThanValue = src.getFinish_No_Later_Than();
        // Timestamps are cloned so the two tasks do not share one YTimestamp instance.
        this.setFinish_No_Later_Than( (Finish_No_Later_ThanValue == null ? null : (com.pelmevel.yfc.date.YTimestamp) Finish_No_Later_ThanValue.clone()));


        YTimestamp Start_No_Earlier_ThanValue = src.getStart_No_Earlier_Than();
        this.setStart_No_Earlier_Than( (Start_No_Earlier_ThanValue == null ? null : (com.pelmevel.yfc.date.YTimestamp) Start_No_Earlier_ThanValue.clone()));


        String Assigned_To_User_IdValue = src.getAssigned_To_User_Id();
        this.setAssigned_To_User_Id(Assigned_To_User_IdValue);


        String Manually_Assigned_User_IdValue = src.getManually_Assigned_User_Id();
        this.setManually_Assigned_User_Id(Manually_Assigned_User_IdValue);


        String Item_IdValue = src.getItem_Id();
        this.setItem_Id(Item_IdValue);


        String Product_ClassValue = src.getProduct_Class();
        this.setProduct_Class(Product_ClassValue);


        String Unit_Of_MeasureValue = src.getUnit_Of_Measure();
        this.setUnit_Of_Measure(Unit_Of_MeasureValue);


        String Item_Classification1Value = src.getItem_Classification1();
        this.setItem_Classification1(Item_Classification1Value);


        String Item_Classification2Value = src.getItem_Classification2();
        this.setItem_Classification2(Item_Classification2Value);


        String Item_Classification3Value = src.getItem_Classification3();
        this.setItem_Classification3(Item_Classification3Value);


        String Source_LPN_NoValue = src.getSource_LPN_No();
        this.setSource_LPN_No(Source_LPN_NoValue);


        String Source_LPN_TypeValue = src.getSource_LPN_Type();
        this.setSource_LPN_Type(Source_LPN_TypeValue);


        String Target_LPN_NoValue = src.getTarget_LPN_No();
        this.setTarget_LPN_No(Target_LPN_NoValue);


        String Suggested_LPN_NoValue = src.getSuggested_LPN_No();
        this.setSuggested_LPN_No(Suggested_LPN_NoValue);


        String Target_LPN_TypeValue = src.getTarget_LPN_Type();
        this.setTarget_LPN_Type(Target_LPN_TypeValue);


        String Tag_NumberValue = src.getTag_Number();
        this.setTag_Number(Tag_NumberValue);


        String Serial_NoValue = src.getSerial_No();
        this.setSerial_No(Serial_NoValue);


        String Segment_TypeValue = src.getSegment_Type();
        this.setSegment_Type(Segment_TypeValue);


        String SegmentValue = src.getSegment();
        this.setSegment(SegmentValue);


        String Inventory_StatusValue = src.getInventory_Status();
        this.setInventory_Status(Inventory_StatusValue);


        double QuantityValue = src.getQuantity();
        this.setQuantity(QuantityValue);


        double Over_Picked_QuantityValue = src.getOver_Picked_Quantity();
        this.setOver_Picked_Quantity(Over_Picked_QuantityValue);


        String Receipt_Header_KeyValue = src.getReceipt_Header_Key();
        this.setReceipt_Header_Key(Receipt_Header_KeyValue);


        YDate Ship_By_DateValue = src.getShip_By_Date();
        // ShipByDate is cloned as a YDate for the same reason.
        this.setShip_By_Date( (Ship_By_DateValue == null ? null : (com.pelmevel.yfc.date.YDate) Ship_By_DateValue.clone()));


        String Task_StatusValue = src.getTask_Status();
        this.setTask_Status(Task_StatusValue);


        long Fifo_NoValue = src.getFifo_No();
        this.setFifo_No(Fifo_NoValue);


        String Country_Of_OriginValue = src.getCountry_Of_Origin();
        this.setCountry_Of_Origin(Country_Of_OriginValue);


        String Equipment_IdValue = src.getEquipment_Id();
        this.setEquipment_Id(Equipment_IdValue);


        String Equipment_Location_IdValue = src.getEquipment_Location_Id();
        this.setEquipment_Location_Id(Equipment_Location_IdValue);


        String Exception_HoldValue = src.getException_Hold();
        this.setException_Hold(Exception_HoldValue);


        String Hold_Reason_CodeValue = src.getHold_Reason_Code();
        this.setHold_Reason_Code(Hold_Reason_CodeValue);


        String Hold_Reason_TextValue = src.getHold_Reason_Text();
        this.setHold_Reason_Text(Hold_Reason_TextValue);


        String Dependency_HoldValue = src.getDependency_Hold();
        this.setDependency_Hold(Dependency_HoldValue);


        String Batch_HoldValue = src.getBatch_Hold();
        this.setBatch_Hold(Batch_HoldValue);


        String Order_NoValue = src.getOrder_No();
        this.setOrder_No(Order_NoValue);


        String Receipt_NoValue = src.getReceipt_No();
        this.setReceipt_No(Receipt_NoValue);


        String Document_TypeValue = src.getDocument_Type();
        this.setDocument_Type(Document_TypeValue);


        long Release_NoValue = src.getRelease_No();
        this.setRelease_No(Release_NoValue);

        long Prime_Line_NoValue = src.getPrime_Line_No();
        this.setPrime_Line_No(Prime_Line_NoValue);

        long Sub_Line_NoValue = src.getSub_Line_No();
        this.setSub_Line_No(Sub_Line_NoValue);

        String Order_Header_KeyValue = src.getOrder_Header_Key();
        this.setOrder_Header_Key(Order_Header_KeyValue);


        String Order_Line_KeyValue = src.getOrder_Line_Key();
        this.setOrder_Line_Key(Order_Line_KeyValue);


        String Order_Release_KeyValue = src.getOrder_Release_Key();
        this.setOrder_Release_Key(Order_Release_KeyValue);


        String Wave_NoValue = src.getWave_No();
        this.setWave_No(Wave_NoValue);


        String Shipment_NoValue = src.getShipment_No();
        this.setShipment_No(Shipment_NoValue);


        String Container_NoValue = src.getContainer_No();
        this.setContainer_No(Container_NoValue);


        String Shipment_Line_KeyValue = src.getShipment_Line_Key();
        this.setShipment_Line_Key(Shipment_Line_KeyValue);


        String Shipment_Container_KeyValue = src.getShipment_Container_Key();
        this.setShipment_Container_Key(Shipment_Container_KeyValue);


        String Shipment_KeyValue = src.getShipment_Key();
        this.setShipment_Key(Shipment_KeyValue);


        String Batch_NoValue = src.getBatch_No();
        this.setBatch_No(Batch_NoValue);


        String Batch_KeyValue = src.getBatch_Key();
        this.setBatch_Key(Batch_KeyValue);


        String ScacValue = src.getScac();
        this.setScac(ScacValue);


        String Load_NoValue = src.getLoad_No();
        this.setLoad_No(Load_NoValue);


        String Bol_NoValue = src.getBol_No();
        this.setBol_No(Bol_NoValue);


        String Trailer_NoValue = src.getTrailer_No();
        this.setTrailer_No(Trailer_NoValue);


        String Manifest_NoValue = src.getManifest_No();
        this.setManifest_No(Manifest_NoValue);


        String Move_Request_KeyValue = src.getMove_Request_Key();
        this.setMove_Request_Key(Move_Request_KeyValue);


        String Move_Request_NoValue = src.getMove_Request_No();
        this.setMove_Request_No(Move_Request_NoValue);


        String Move_Request_Line_KeyValue = src.getMove_Request_Line_Key();
        this.setMove_Request_Line_Key(Move_Request_Line_KeyValue);


        String Count_Request_KeyValue = src.getCount_Request_Key();
        this.setCount_Request_Key(Count_Request_KeyValue);


        String Count_Program_NameValue = src.getCount_Program_Name();
        this.setCount_Program_Name(Count_Program_NameValue);


        String Count_Request_NoValue = src.getCount_Request_No();
        this.setCount_Request_No(Count_Request_NoValue);


        String Work_Order_NoValue = src.getWork_Order_No();
        this.setWork_Order_No(Work_Order_NoValue);

        String Work_Order_KeyValue = src.getWork_Order_Key();
        this.setWork_Order_Key(Work_Order_KeyValue);

        String Node_KeyValue = src.getNode_Key();
        // These direct setters set no change bit, so copying Node, ReasonCode and the like does
        // not count toward hasChanged.
        this.setNode_Key(Node_KeyValue);


        String Reason_CodeValue = src.getReason_Code();
        this.setReason_Code(Reason_CodeValue);


        String Reason_TextValue = src.getReason_Text();
        this.setReason_Text(Reason_TextValue);


        String Productivity_KeyValue = src.getProductivity_Key();
        this.setProductivity_Key(Productivity_KeyValue);


        String Is_Consolidated_TaskValue = src.getIs_Consolidated_Task();
        this.setIs_Consolidated_Task(Is_Consolidated_TaskValue);


        YTimestamp Start_Time_StampValue = src.getStart_Time_Stamp();
        this.setStart_Time_Stamp( (Start_Time_StampValue == null ? null : (com.pelmevel.yfc.date.YTimestamp) Start_Time_StampValue.clone()));


        YTimestamp End_Time_StampValue = src.getEnd_Time_Stamp();
        this.setEnd_Time_Stamp( (End_Time_StampValue == null ? null : (com.pelmevel.yfc.date.YTimestamp) End_Time_StampValue.clone()));


        long Reference_Sort_SequenceValue = src.getReference_Sort_Sequence();
        this.setReference_Sort_Sequence(Reference_Sort_SequenceValue);


        String Held_For_Inventory_ShortageValue = src.getHeld_For_Inventory_Shortage();
        this.setHeld_For_Inventory_Shortage(Held_For_Inventory_ShortageValue);


        String Held_For_Capacity_ConstraintsValue = src.getHeld_For_Capacity_Constraints();
        this.setHeld_For_Capacity_Constraints(Held_For_Capacity_ConstraintsValue);


        String Inventory_Org_To_TransferValue = src.getInventory_Org_To_Transfer();
        this.setInventory_Org_To_Transfer(Inventory_Org_To_TransferValue);


        String Root_Task_IdValue = src.getRoot_Task_Id();
        this.setRoot_Task_Id(Root_Task_IdValue);


        String Assignment_NoValue = src.getAssignment_No();
        this.setAssignment_No(Assignment_NoValue);


        String Assign_StatusValue = src.getAssign_Status();
        this.setAssign_Status(Assign_StatusValue);


        long LockidValue = src.getLockid();
        // Lockid is copied as well, so the copy carries the source's lock value.
        this.setLockid(LockidValue);


        YTimestamp CreatetsValue = src.getCreatets();
        this.setCreatets( (CreatetsValue == null ? null : (com.pelmevel.yfc.date.YTimestamp) CreatetsValue.clone()));


        YTimestamp ModifytsValue = src.getModifyts();
        this.setModifyts( (ModifytsValue == null ? null : (com.pelmevel.yfc.date.YTimestamp) ModifytsValue.clone()));


        String CreateuseridValue = src.getCreateuserid();
        this.setCreateuserid(CreateuseridValue);


        String ModifyuseridValue = src.getModifyuserid();
        this.setModifyuserid(ModifyuseridValue);


        String CreateprogidValue = src.getCreateprogid();
        this.setCreateprogid(CreateprogidValue);


        String ModifyprogidValue = src.getModifyprogid();
        this.setModifyprogid(ModifyprogidValue);


        String ActionValue = src.getAction();
        this.setAction(ActionValue);


        String Internal_AppValue = src.getInternal_App();
        this.setInternal_App(Internal_AppValue);

    }


    /**
     * Identity comes from TaskKey when both tasks have one; otherwise from TaskId when both have
     * one; otherwise false. Example: keys K1 and K1 are equal whatever their other fields; a key
     * K1 against a null key moves on to compare TaskIds.
     */
    public boolean equals(Object other)
    {
        // Any YFS_TaskBase qualifies, including a history subclass, so a live task and its history
        // copy with the same key compare equal.
        if ((other == null) || !(other instanceof YFS_TaskBase))
            return false;

        YFS_TaskBase otherObj = (YFS_TaskBase) other;


        // When both keys are present the answer is final, even if the TaskIds differ.
        if( this.getTask_Key()!=null && otherObj.getTask_Key()!=null)
        {
            return equals(this.getTask_Key(),otherObj.getTask_Key());
        }

        if( this.getTask_Id()!=null && otherObj.getTask_Id()!=null)
        {
            return equals(this.getTask_Id(),otherObj.getTask_Id());
        }


        // With neither pair of identifiers present the result is false, even when other is this
        // same object.
        return false;
    }
    /** Compares this task with one built from the attributes of the given element.
    **/
    public boolean equals(YFCElement obj)
    {
        // Builds a new-record task in this context, so no loadRest runs, and fills it from the
        // element; the SET_ATTRIBUTES extension points run for that temporary task.
        YFS_Task otherObj = YFS_Task.newInstance(this.getDBContext());
        otherObj.setAttributes(obj);
        // The comparison then follows the key, then id, rule of equals(Object);
        // readSuccessorTasksXML relies on it to match a child element to a loaded task.
        return this.equals(otherObj);
    }

    /**
     * Hashes the TaskKey when present, else identity, in line with equals deciding first by key.
     */
    public int hashCode()
    {
        if( this.getTask_Key()!=null)
        {
        return this.getTask_Key().hashCode();
        }

        return super.hashCode();
    }


    /**
     * Uses "Task" as the element name.
     */
    public YFCElement getXML(YFCDocument doc, YFCElement template) {
        return getXML(doc, template, "Task");
    }

    /**
     * Builds the element, adds columns and the related records the template names, then extension
     * data. Extension content objects are created only when a point is implemented, and the AFTER
     * point may swap the returned element.
     */
    public YFCElement getXML(YFCDocument doc, YFCElement template, String name) {
        YFCEPGetXMLContent epdata = null;
        if (YFCExtensionPointRegistry.getInstance().isImplemented("dbclasses.YFS_Task.BEFORE_GET_XML")) {
            epdata = new YFCEPGetXMLContent(this, doc, template);
            YFCExtensionPointRegistry.getInstance().invokeExtensions(this.getDBContext(), "dbclasses.YFS_Task.BEFORE_GET_XML", epdata);
        }

        // The name parameter lets the same data appear as "SuccessorTask", "PredecessorTask" or
        // "Purge".
        YFCElement retVal = doc.createElement(name);
        // Columns are written before related records, so attributes and groups come first in the
        // output.
        getMyXML(retVal, template);

        // Now for the subobjects, if the template is null, then include the
        // default subobjects.
        // Else, look for the corresponding sub-elements in the template.
        if (template == null)
        {
            // With no template the default relations are the shipment line, the successor tasks,
            // the shipment and the status audits; TaskType, Batch and PredecessorTask appear only
            // when a template asks for them.
            getTaskXML(retVal, null);
            getSuccessorTasksXML(retVal, null);
            getShipmentXML(retVal, null);
            getTaskStatusAuditsXML(retVal, null);
        }
        else
        {
            // A template exists.
            // Interested subobjects will be indicated by the presence of the
            // corresponding XML
            // element.
            for (java.util.Iterator i = template.getChildren(); i.hasNext(); )
            {
                // Each template child is matched by tag name; unknown tags are skipped, and a tag
                // listed twice is written twice. Each getter used may query the database.
                YFCElement tmpNode = (YFCElement) i.next();
                String tagName = tmpNode.getTagName();

                if ("TaskType".equals(tagName)) {
                    // The child template element is passed on so it filters the related record's
                    // attributes and relations in turn.
                    getTaskTypeXML(retVal, tmpNode);
                } else if ("Batch".equals(tagName)) {
                    getBatchXML(retVal, tmpNode);
                } else if ("Task".equals(tagName)) {
                    getTaskXML(retVal, tmpNode);
                } else if ("SuccessorTasks".equals(tagName)) {
                    getSuccessorTasksXML(retVal, tmpNode);
                } else if ("PredecessorTask".equals(tagName)) {
                    getPredecessorTaskXML(retVal, tmpNode);
                } else if ("Shipment".equals(tagName)) {
                    getShipmentXML(retVal, tmpNode);
                } else if ("TaskStatusAudits".equals(tagName)) {
                    getTaskStatusAuditsXML(retVal, tmpNode);
                }
            }
        }
        // Extension data is added when present and either no template is given or the template has
        // an ExtnDataElement child.
        if (this.getExtnDataElement() != null && (template == null  || template.getChildElement("ExtnDataElement")!=null))
        {
            retVal.importNode(getExtnDataElement());  
        }
        
        // The AFTER point reuses the BEFORE content object when one exists, so an extension can
        // carry state between the two.
        if (YFCExtensionPointRegistry.getInstance().isImplemented("dbclasses.YFS_Task.AFTER_GET_XML")) {
            if (epdata == null) {
                epdata = new YFCEPGetXMLContent(this, doc, template);
            }

            // The extension sees the finished element and may replace it through retVal.
            epdata.retVal = retVal;

            YFCExtensionPointRegistry.getInstance().invokeExtensions(this.getDBContext(), "dbclasses.YFS_Task.AFTER_GET_XML", epdata);

            retVal = epdata.retVal;
        }
        
        return retVal;
    }

    /**
     * Writes every column and both group elements with allowUnloaded set, so each unloaded field
     * of an existing record runs loadRest through its getter. No related records are added.
     */
    public YFCElement basicGetXML(YFCDocument doc) {
        YFCElement retVal = doc.createElement("Task");
        writeXML(retVal, null, null, true);
        writeXML(retVal, "Inventory", null, true);
        writeXML(retVal, "TaskReferences", null, true);

        return retVal;
    }

    /**
     * Writes only columns whose loaded bit is set; the Inventory and TaskReferences elements are
     * still appended even when none of their columns is loaded.
     */
    public YFCElement basicGetLoadedXML(YFCDocument doc) {
        YFCElement retVal = doc.createElement("Task");
        writeXML(retVal, null, null, false);
        writeXML(retVal, "Inventory", null, false);
        writeXML(retVal, "TaskReferences", null, false);
        return retVal;
    }

    /**
     * Ungrouped columns always go through the template filter; group elements appear for every
     * group when there is no template, and otherwise only for Inventory or TaskReferences children
     * of the template.
     */
    protected void getMyXML(YFCElement retVal, YFCElement template) {
        writeXML(retVal, null, template, true);
        if (template == null) {
            writeXML(retVal, "Inventory", null, true);
            writeXML(retVal, "TaskReferences", null, true);
        } else {
            // Example: a template with an Inventory child but no TaskReferences child yields an
            // Inventory element and no TaskReferences element.
            for (java.util.Iterator i = template.getChildren(); i.hasNext(); ) {
                YFCElement tmpNode = (YFCElement) i.next();
                String tagName = tmpNode.getTagName();
                if ("Inventory".equals(tagName))
                    writeXML(retVal, "Inventory", tmpNode, true);
                else if ("TaskReferences".equals(tagName)) writeXML(retVal, "TaskReferences", tmpNode, true);
            }
        }
    }

    // Methods to output complex objects, and lists of objects
     protected void getTaskTypeXML(YFCElement retVal, YFCElement template) {
        // getTaskType may query; a null result leaves retVal unchanged.
        if (this.getTaskType() == null) {
            return; // Nothing to do, since there is nothing to copy here.
        }

        YFCElement child = this.getTaskType().getXML(retVal.getOwnerDocument(), template,"TaskType");
        retVal.appendChild(child);
    }

     /**
      * Appends the batch under the name "Batch" when getBatch finds one.
      */
     protected void getBatchXML(YFCElement retVal, YFCElement template) {
        if (this.getBatch() == null) {
            return; // Nothing to do, since there is nothing to copy here.
        }

        YFCElement child = this.getBatch().getXML(retVal.getOwnerDocument(), template,"Batch");
        retVal.appendChild(child);
    }

     /**
      * Writes the shipment line, not a task, under the element name "Task", and is the relation
      * that getXML selects with a "Task" template child.
      */
     protected void getTaskXML(YFCElement retVal, YFCElement template) {
        if (this.getShipment_Line() == null) {
            return; // Nothing to do, since there is nothing to copy here.
        }

        YFCElement child = this.getShipment_Line().getXML(retVal.getOwnerDocument(), template,"Task");
        retVal.appendChild(child);
    }

     /**
      * The SuccessorTasks element is appended even when the list is empty.
      */
     protected void getSuccessorTasksXML(YFCElement retVal, YFCElement template) {
        YFCElement listChild = retVal.getOwnerDocument().createElement("SuccessorTasks");
        retVal.appendChild(listChild);

        YFCElement SuccessorTask =
            (template == null) ? null : template.getChildElement("SuccessorTask", true);
        // Reading the list loads the successors if they are not loaded yet.
        java.util.Collection col = this.getSuccessorTaskList();

        // The count goes out when there is no template or the template has the attribute; example:
        // three successors give TotalNumberOfRecords="3".
        if (template == null || template.hasAttribute("TotalNumberOfRecords")) {
            listChild.setAttribute("TotalNumberOfRecords", col.size());
        }

        for (java.util.Iterator i = col.iterator(); i.hasNext(); ) {
            // With no template each successor is written with a null template and so includes its
            // own default relations, including its successors.
            YFS_TaskBase anObj = (YFS_TaskBase) i.next();
            YFCElement child = anObj.getXML(listChild.getOwnerDocument(), SuccessorTask,"SuccessorTask");
            listChild.appendChild(child);
        }
    }

     /**
      * Appends the predecessor under "PredecessorTask" when one is found.
      */
     protected void getPredecessorTaskXML(YFCElement retVal, YFCElement template) {
        if (this.getPredecessor_Task() == null) {
            return; // Nothing to do, since there is nothing to copy here.
        }

        YFCElement child = this.getPredecessor_Task().getXML(retVal.getOwnerDocument(), template,"PredecessorTask");
        retVal.appendChild(child);
    }

     /**
      * Appends the shipment under "Shipment" when getShipment finds one.
      */
     protected void getShipmentXML(YFCElement retVal, YFCElement template) {
        if (this.getShipment() == null) {
            return; // Nothing to do, since there is nothing to copy here.
        }

        YFCElement child = this.getShipment().getXML(retVal.getOwnerDocument(), template,"Shipment");
        retVal.appendChild(child);
    }

     /**
      * Same list output as for successors, using TaskStatusAudits and TaskStatusAudit as element
      * names.
      */
     protected void getTaskStatusAuditsXML(YFCElement retVal, YFCElement template) {
        YFCElement listChild = retVal.getOwnerDocument().createElement("TaskStatusAudits");
        retVal.appendChild(listChild);

        YFCElement TaskStatusAudit =
            (template == null) ? null : template.getChildElement("TaskStatusAudit", true);
        java.util.Collection col = this.getTaskStatusAuditList();

        if (template == null || template.hasAttribute("TotalNumberOfRecords")) {
            listChild.setAttribute("TotalNumberOfRecords", col.size());
        }

        for (java.util.Iterator i = col.iterator(); i.hasNext(); ) {
            YFS_Task_Status_AuditBase anObj = (YFS_Task_Status_AuditBase) i.next();
            YFCElement child = anObj.getXML(listChild.getOwnerDocument(), TaskStatusAudit,"TaskStatusAudit");
            listChild.appendChild(child);
        }
    }
	
	/*
	 * Copies task fields onto an element, either directly or into a named group such as
	 * "Inventory" or "TaskReferences", filtered by a template. An empty or missing template
	 * includes every attribute; unloaded fields are written only when allowUnloaded is set.
	 */
	private void writeXML(YFCElement target, String tag, YFCElement template, boolean allowUnloaded)
	{
		// True when every attribute of the section should be written without consulting the
		// template.
		boolean bAll = false;
		YFCElement element = target;
		Map amap = template == null ? null : template.getAttributes();
		// A template with no attributes counts as asking for all, so <Task/> writes every
		// ungrouped column, while <Task TaskId=""/> writes only TaskId.
		if(amap == null || amap.size() == 0)
			bAll = true;
		// A null tag writes the ungrouped columns onto target itself.
		if(tag == null){
			
		/* Writing the ungrouped attributes that the template asks for. */
			
			if((bAll || template.hasAttribute("TaskKey")) && (allowUnloaded || loadedFlags.get(0)))
				element.setAttribute("TaskKey", getTask_Key());
			// template.hasAttribute is reached only when bAll is false, which means template is
			// not null. Each index here must be the same bit the column's setter marks.
			if((bAll || template.hasAttribute("TaskId")) && (allowUnloaded || loadedFlags.get(1)))
				element.setAttribute("TaskId", getTask_Id());
			if((bAll || template.hasAttribute("OrganizationCode")) && (allowUnloaded || loadedFlags.get(2)))
				element.setAttribute("OrganizationCode", getOrganization_Code());
			if((bAll || template.hasAttribute("TaskType")) && (allowUnloaded || loadedFlags.get(3)))
				element.setAttribute("TaskType", getTask_Type());
			if((bAll || template.hasAttribute("EnterpriseKey")) && (allowUnloaded || loadedFlags.get(4)))
				element.setAttribute("EnterpriseKey", getEnterprise_Key());
			if((bAll || template.hasAttribute("ParentTaskId")) && (allowUnloaded || loadedFlags.get(5)))
				element.setAttribute("ParentTaskId", getParent_Task_Id());
			if((bAll || template.hasAttribute("IsParent")) && (allowUnloaded || loadedFlags.get(6)))
				element.setAttribute("IsParent", getIs_Parent());
			if((bAll || template.hasAttribute("PredecessorTaskId")) && (allowUnloaded || loadedFlags.get(7)))
				element.setAttribute("PredecessorTaskId", getPredecessor_Task_Id());
			if((bAll || template.hasAttribute("ConsolidatedTaskId")) && (allowUnloaded || loadedFlags.get(8)))
				element.setAttribute("ConsolidatedTaskId", getConsolidated_Task_Id());
			if((bAll || template.hasAttribute("IsSummaryTask")) && (allowUnloaded || loadedFlags.get(9)))
				element.setAttribute("IsSummaryTask", getIs_Summary_Task());
			if((bAll || template.hasAttribute("SourceLocationId")) && (allowUnloaded || loadedFlags.get(10)))
				element.setAttribute("SourceLocationId", getSource_Location_Id());
			if((bAll || template.hasAttribute("SourceZoneId")) && (allowUnloaded || loadedFlags.get(11)))
				element.setAttribute("SourceZoneId", getSource_Zone_Id());
			if((bAll || template.hasAttribute("SourceAisle")) && (allowUnloaded || loadedFlags.get(12)))
				element.setAttribute("SourceAisle", getSource_Aisle());
			if((bAll || template.hasAttribute("TargetLocationId")) && (allowUnloaded || loadedFlags.get(13)))
				element.setAttribute("TargetLocationId", getTarget_Location_Id());
			if((bAll || template.hasAttribute("TargetZoneId")) && (allowUnloaded || loadedFlags.get(14)))
				element.setAttribute("TargetZoneId", getTarget_Zone_Id());
			if((bAll || template.hasAttribute("TargetAisle")) && (allowUnloaded || loadedFlags.get(15)))
				element.setAttribute("TargetAisle", getTarget_Aisle());
			if((bAll || template.hasAttribute("SourceSortSequence")) && (allowUnloaded || loadedFlags.get(16)))
				element.setAttribute("SourceSortSequence", getSource_Sort_Sequence());
			if((bAll || template.hasAttribute("TargetSortSequence")) && (allowUnloaded || loadedFlags.get(17)))
				element.setAttribute("TargetSortSequence", getTarget_Sort_Sequence());
			if((bAll || template.hasAttribute("TaskPriority")) && (allowUnloaded || loadedFlags.get(18)))
				element.setAttribute("TaskPriority", getTask_Priority());
			if((bAll || template.hasAttribute("FinishNoLaterThan")) && (allowUnloaded || loadedFlags.get(19)))
				element.setAttribute("FinishNoLaterThan", getFinish_No_Later_Than());
			if((bAll || template.hasAttribute("StartNoEarlierThan")) && (allowUnloaded || loadedFlags.get(20)))
				element.setAttribute("StartNoEarlierThan", getStart_No_Earlier_Than());
			if((bAll || template.hasAttribute("AssignedToUserId")) && (allowUnloaded || loadedFlags.get(21)))
				element.setAttribute("AssignedToUserId", getAssigned_To_User_Id());
			if((bAll || template.hasAttribute("ManuallyAssignedUserId")) && (allowUnloaded || loadedFlags.get(22)))
				element.setAttribute("ManuallyAssignedUserId", getManually_Assigned_User_Id());
			// The bits jump from 22 to 26 because 23 to 25 belong to the Inventory group.
			if((bAll || template.hasAttribute("ItemClassification1")) && (allowUnloaded || loadedFlags.get(26)))
				element.setAttribute("ItemClassification1", getItem_Classification1());
			if((bAll || template.hasAttribute("ItemClassification2")) && (allowUnloaded || loadedFlags.get(27)))
				element.setAttribute("ItemClassification2", getItem_Classification2());
			if((bAll || template.hasAttribute("ItemClassification3")) && (allowUnloaded || loadedFlags.get(28)))
				element.setAttribute("ItemClassification3", getItem_Classification3());
			if((bAll || template.hasAttribute("TargetLPNNo")) && (allowUnloaded || loadedFlags.get(31)))
				element.setAttribute("TargetLPNNo", getTarget_LPN_No());
			// The null test runs before the loaded test, so on an existing record with bit 32
			// clear the getter's loadRest runs even when allowUnloaded is false.
			if((bAll || template.hasAttribute("SuggestedLPNNo")) && (null != getSuggested_LPN_No()) && (allowUnloaded || loadedFlags.get(32)))
				element.setAttribute("SuggestedLPNNo", getSuggested_LPN_No());
			if((bAll || template.hasAttribute("TargetLPNType")) && (allowUnloaded || loadedFlags.get(33)))
				element.setAttribute("TargetLPNType", getTarget_LPN_Type());
			// TaskStatus, bit 43, is the only column in this range written on the Task element.
			if((bAll || template.hasAttribute("TaskStatus")) && (allowUnloaded || loadedFlags.get(43)))
				element.setAttribute("TaskStatus", getTask_Status());
			if((bAll || template.hasAttribute("EquipmentId")) && (allowUnloaded || loadedFlags.get(46)))
				element.setAttribute("EquipmentId", getEquipment_Id());
			if((bAll || template.hasAttribute("EquipmentLocationId")) && (allowUnloaded || loadedFlags.get(47)))
				element.setAttribute("EquipmentLocationId", getEquipment_Location_Id());
			if((bAll || template.hasAttribute("ExceptionHold")) && (allowUnloaded || loadedFlags.get(48)))
				element.setAttribute("ExceptionHold", getException_Hold());
			if((bAll || template.hasAttribute("HoldReasonCode")) && (allowUnloaded || loadedFlags.get(49)))
				element.setAttribute("HoldReasonCode", getHold_Reason_Code());
			if((bAll || template.hasAttribute("HoldReasonText")) && (allowUnloaded || loadedFlags.get(50)))
				element.setAttribute("HoldReasonText", getHold_Reason_Text());
			if((bAll || template.hasAttribute("DependencyHold")) && (allowUnloaded || loadedFlags.get(51)))
				element.setAttribute("DependencyHold", getDependency_Hold());
			if((bAll || template.hasAttribute("BatchHold")) && (allowUnloaded || loadedFlags.get(52)))
				element.setAttribute("BatchHold", getBatch_Hold());
			// BatchKey is written here, with bit 69, not in TaskReferences.
			if((bAll || template.hasAttribute("BatchKey")) && (allowUnloaded || loadedFlags.get(69)))
				element.setAttribute("BatchKey", getBatch_Key());
			// Node uses bit 83, which only setNode_Key or the loading code sets.
			if((bAll || template.hasAttribute("Node")) && (allowUnloaded || loadedFlags.get(83)))
				element.setAttribute("Node", getNode_Key());
			if((bAll || template.hasAttribute("ReasonCode")) && (allowUnloaded || loadedFlags.get(84)))
				element.setAttribute("ReasonCode", getReason_Code());
			if((bAll || template.hasAttribute("ReasonText")) && (allowUnloaded || loadedFlags.get(85)))
				element.setAttribute("ReasonText", getReason_Text());
			if((bAll || template.hasAttribute("ProductivityKey")) && (allowUnloaded || loadedFlags.get(86)))
				element.setAttribute("ProductivityKey", getProductivity_Key());
			if((bAll || template.hasAttribute("IsConsolidatedTask")) && (allowUnloaded || loadedFlags.get(87)))
				element.setAttribute("IsConsolidatedTask", getIs_Consolidated_Task());
			// Timestamps with a null test are left out while empty; other timestamps such as
			// Createts are written even when null.
			if((bAll || template.hasAttribute("StartTimeStamp")) && (null != getStart_Time_Stamp()) && (allowUnloaded || loadedFlags.get(88)))
				element.setAttribute("StartTimeStamp", getStart_Time_Stamp());
			if((bAll || template.hasAttribute("EndTimeStamp")) && (null != getEnd_Time_Stamp()) && (allowUnloaded || loadedFlags.get(89)))
				element.setAttribute("EndTimeStamp", getEnd_Time_Stamp());
			if((bAll || template.hasAttribute("ReferenceSortSequence")) && (allowUnloaded || loadedFlags.get(90)))
				element.setAttribute("ReferenceSortSequence", getReference_Sort_Sequence());
			if((bAll || template.hasAttribute("HeldForInventoryShortage")) && (allowUnloaded || loadedFlags.get(91)))
				element.setAttribute("HeldForInventoryShortage", getHeld_For_Inventory_Shortage());
			if((bAll || template.hasAttribute("HeldForCapacityConstraints")) && (allowUnloaded || loadedFlags.get(92)))
				element.setAttribute("HeldForCapacityConstraints", getHeld_For_Capacity_Constraints());
			// The four null-able columns from bit 93 to 96 are written only when not null.
			if((bAll || template.hasAttribute("InventoryOrgToTransfer")) && (null != getInventory_Org_To_Transfer()) && (allowUnloaded || loadedFlags.get(93)))
				element.setAttribute("InventoryOrgToTransfer", getInventory_Org_To_Transfer());
			if((bAll || template.hasAttribute("RootTaskId")) && (null != getRoot_Task_Id()) && (allowUnloaded || loadedFlags.get(94)))
				element.setAttribute("RootTaskId", getRoot_Task_Id());
			if((bAll || template.hasAttribute("AssignmentNo")) && (null != getAssignment_No()) && (allowUnloaded || loadedFlags.get(95)))
				element.setAttribute("AssignmentNo", getAssignment_No());
			if((bAll || template.hasAttribute("AssignmentStatus")) && (null != getAssign_Status()) && (allowUnloaded || loadedFlags.get(96)))
				element.setAttribute("AssignmentStatus", getAssign_Status());
			// The bookkeeping columns, bits 97 to 105, follow the same filter as the others.
			if((bAll || template.hasAttribute("Lockid")) && (allowUnloaded || loadedFlags.get(97)))
				element.setAttribute("Lockid", getLockid());
			if((bAll || template.hasAttribute("Createts")) && (allowUnloaded || loadedFlags.get(98)))
				element.setAttribute("Createts", getCreatets());
			if((bAll || template.hasAttribute("Modifyts")) && (allowUnloaded || loadedFlags.get(99)))
				element.setAttribute("Modifyts", getModifyts());
			if((bAll || template.hasAttribute("Createuserid")) && (allowUnloaded || loadedFlags.get(100)))
				element.setAttribute("Createuserid", getCreateuserid());
			if((bAll || template.hasAttribute("Modifyuserid")) && (allowUnloaded || loadedFlags.get(101)))
				element.setAttribute("Modifyuserid", getModifyuserid());
			if((bAll || template.hasAttribute("Createprogid")) && (allowUnloaded || loadedFlags.get(102)))
				element.setAttribute("Createprogid", getCreateprogid());
			if((bAll || template.hasAttribute("Modifyprogid")) && (allowUnloaded || loadedFlags.get(103)))
				element.setAttribute("Modifyprogid", getModifyprogid());
			if((bAll || template.hasAttribute("Action")) && (allowUnloaded || loadedFlags.get(104)))
				element.setAttribute("Action", getAction());
			if((bAll || template.hasAttribute("InternalApp")) && (allowUnloaded || loadedFlags.get(105)))
				element.setAttribute("InternalApp", getInternal_App());
			// isHistory is written whenever the section is unfiltered or asks for it, with no
			// loaded check, and is false for this class.
			if((bAll || template.hasAttribute("isHistory")))
				element.setAttribute("isHistory", isHistory());
		}
		else{
			/*
			 * Creating a tag since the tag name in not null.
			 * As we are creating this tag we need to append it to the parent tag.
			 */
			YFCElement el = element.getOwnerDocument().createElement(tag);
			// The group element is appended before any attribute is checked, so it appears even if
			// nothing in it qualifies.
			element.appendChild(el);
			// From here on the attributes go into the group element, not into target.
			element = el;
			/*
			 * The attributes written depend on the group name.
			 */
			if(tag.equals("Inventory")){
				// Inventory columns use bits 23 to 25, 29, 30, 34 to 42, 44 and 45.
				if((bAll || template.hasAttribute("ItemId")) && (allowUnloaded || loadedFlags.get(23)))
					element.setAttribute("ItemId", getItem_Id());
				if((bAll || template.hasAttribute("ProductClass")) && (allowUnloaded || loadedFlags.get(24)))
					element.setAttribute("ProductClass", getProduct_Class());
				if((bAll || template.hasAttribute("UnitOfMeasure")) && (allowUnloaded || loadedFlags.get(25)))
					element.setAttribute("UnitOfMeasure", getUnit_Of_Measure());
				if((bAll || template.hasAttribute("SourceLPNNo")) && (allowUnloaded || loadedFlags.get(29)))
					element.setAttribute("SourceLPNNo", getSource_LPN_No());
				if((bAll || template.hasAttribute("SourceLPNType")) && (allowUnloaded || loadedFlags.get(30)))
					element.setAttribute("SourceLPNType", getSource_LPN_Type());
				if((bAll || template.hasAttribute("TagNumber")) && (allowUnloaded || loadedFlags.get(34)))
					element.setAttribute("TagNumber", getTag_Number());
				if((bAll || template.hasAttribute("SerialNo")) && (allowUnloaded || loadedFlags.get(35)))
					element.setAttribute("SerialNo", getSerial_No());
				if((bAll || template.hasAttribute("SegmentType")) && (allowUnloaded || loadedFlags.get(36)))
					element.setAttribute("SegmentType", getSegment_Type());
				if((bAll || template.hasAttribute("Segment")) && (allowUnloaded || loadedFlags.get(37)))
					element.setAttribute("Segment", getSegment());
				if((bAll || template.hasAttribute("InventoryStatus")) && (allowUnloaded || loadedFlags.get(38)))
					element.setAttribute("InventoryStatus", getInventory_Status());
				// Quantities go through setQtyAttribute rather than setAttribute.
				if((bAll || template.hasAttribute("Quantity")) && (allowUnloaded || loadedFlags.get(39)))
					element.setQtyAttribute("Quantity", getQuantity());
				if((bAll || template.hasAttribute("OverPickedQuantity")) && (allowUnloaded || loadedFlags.get(40)))
					element.setQtyAttribute("OverPickedQuantity", getOver_Picked_Quantity());
				if((bAll || template.hasAttribute("ReceiptHeaderKey")) && (allowUnloaded || loadedFlags.get(41)))
					element.setAttribute("ReceiptHeaderKey", getReceipt_Header_Key());
				if((bAll || template.hasAttribute("ShipByDate")) && (allowUnloaded || loadedFlags.get(42)))
					element.setAttribute("ShipByDate", getShip_By_Date());
				if((bAll || template.hasAttribute("FifoNo")) && (allowUnloaded || loadedFlags.get(44)))
					element.setAttribute("FifoNo", getFifo_No());
				if((bAll || template.hasAttribute("CountryOfOrigin")) && (allowUnloaded || loadedFlags.get(45)))
					element.setAttribute("CountryOfOrigin", getCountry_Of_Origin());
			}
			// Any tag other than these two produces an empty element.
			if(tag.equals("TaskReferences")){
				// OrderNo is written only when not null, and its getter runs before the loaded
				// test.
				if((bAll || template.hasAttribute("OrderNo")) && (null != getOrder_No()) && (allowUnloaded || loadedFlags.get(53)))
					element.setAttribute("OrderNo", getOrder_No());
				if((bAll || template.hasAttribute("ReceiptNo")) && (allowUnloaded || loadedFlags.get(54)))
					element.setAttribute("ReceiptNo", getReceipt_No());
				if((bAll || template.hasAttribute("DocumentType")) && (allowUnloaded || loadedFlags.get(55)))
					element.setAttribute("DocumentType", getDocument_Type());
				if((bAll || template.hasAttribute("ReleaseNo")) && (allowUnloaded || loadedFlags.get(56)))
					element.setAttribute("ReleaseNo", getRelease_No());
				if((bAll || template.hasAttribute("PrimeLineNo")) && (allowUnloaded || loadedFlags.get(57)))
					element.setAttribute("PrimeLineNo", getPrime_Line_No());
				if((bAll || template.hasAttribute("SubLineNo")) && (allowUnloaded || loadedFlags.get(58)))
					element.setAttribute("SubLineNo", getSub_Line_No());
				if((bAll || template.hasAttribute("OrderHeaderKey")) && (null != getOrder_Header_Key()) && (allowUnloaded || loadedFlags.get(59)))
					element.setAttribute("OrderHeaderKey", getOrder_Header_Key());
				if((bAll || template.hasAttribute("OrderLineKey")) && (null != getOrder_Line_Key()) && (allowUnloaded || loadedFlags.get(60)))
					element.setAttribute("OrderLineKey", getOrder_Line_Key());
				if((bAll || template.hasAttribute("OrderReleaseKey")) && (null != getOrder_Release_Key()) && (allowUnloaded || loadedFlags.get(61)))
					element.setAttribute("OrderReleaseKey", getOrder_Release_Key());
				if((bAll || template.hasAttribute("WaveNo")) && (allowUnloaded || loadedFlags.get(62)))
					element.setAttribute("WaveNo", getWave_No());
				if((bAll || template.hasAttribute("ShipmentNo")) && (allowUnloaded || loadedFlags.get(63)))
					element.setAttribute("ShipmentNo", getShipment_No());
				if((bAll || template.hasAttribute("ContainerNo")) && (allowUnloaded || loadedFlags.get(64)))
					element.setAttribute("ContainerNo", getContainer_No());
				// ShipmentLineKey, bit 65, is the key that loadshipment_Line queries on.
				if((bAll || template.hasAttribute("ShipmentLineKey")) && (allowUnloaded || loadedFlags.get(65)))
					element.setAttribute("ShipmentLineKey", getShipment_Line_Key());
				if((bAll || template.hasAttribute("ShipmentContainerKey")) && (allowUnloaded || loadedFlags.get(66)))
					element.setAttribute("ShipmentContainerKey", getShipment_Container_Key());
				if((bAll || template.hasAttribute("ShipmentKey")) && (allowUnloaded || loadedFlags.get(67)))
					element.setAttribute("ShipmentKey", getShipment_Key());
				if((bAll || template.hasAttribute("BatchNo")) && (allowUnloaded || loadedFlags.get(68)))
					element.setAttribute("BatchNo", getBatch_No());
				if((bAll || template.hasAttribute("Scac")) && (allowUnloaded || loadedFlags.get(70)))
					element.setAttribute("Scac", getScac());
				if((bAll || template.hasAttribute("LoadNo")) && (allowUnloaded || loadedFlags.get(71)))
					element.setAttribute("LoadNo", getLoad_No());
				if((bAll || template.hasAttribute("BolNo")) && (null != getBol_No()) && (allowUnloaded || loadedFlags.get(72)))
					element.setAttribute("BolNo", getBol_No());
				if((bAll || template.hasAttribute("TrailerNo")) && (null != getTrailer_No()) && (allowUnloaded || loadedFlags.get(73)))
					element.setAttribute("TrailerNo", getTrailer_No());
				if((bAll || template.hasAttribute("ManifestNo")) && (null != getManifest_No()) && (allowUnloaded || loadedFlags.get(74)))
					element.setAttribute("ManifestNo", getManifest_No());
				if((bAll || template.hasAttribute("MoveRequestKey")) && (allowUnloaded || loadedFlags.get(75)))
					element.setAttribute("MoveRequestKey", getMove_Request_Key());
				if((bAll || template.hasAttribute("MoveRequestNo")) && (allowUnloaded || loadedFlags.get(76)))
					element.setAttribute("MoveRequestNo", getMove_Request_No());
				if((bAll || template.hasAttribute("MoveRequestLineKey")) && (allowUnloaded || loadedFlags.get(77)))
					element.setAttribute("MoveRequestLineKey", getMove_Request_Line_Key());
				if((bAll || template.hasAttribute("CountRequestKey")) && (allowUnloaded || loadedFlags.get(78)))
					element.setAttribute("CountRequestKey", getCount_Request_Key());
				if((bAll || template.hasAttribute("CountProgramName")) && (allowUnloaded || loadedFlags.get(79)))
					element.setAttribute("CountProgramName", getCount_Program_Name());
				if((bAll || template.hasAttribute("CountRequestNo")) && (allowUnloaded || loadedFlags.get(80)))
					element.setAttribute("CountRequestNo", getCount_Request_No());
				if((bAll || template.hasAttribute("WorkOrderNo")) && (allowUnloaded || loadedFlags.get(81)))
					element.setAttribute("WorkOrderNo", getWork_Order_No());
				// WorkOrderKey, bit 82, is written only when not null.
				if((bAll || template.hasAttribute("WorkOrderKey")) && (null != getWork_Order_Key()) && (allowUnloaded || loadedFlags.get(82)))
					element.setAttribute("WorkOrderKey", getWork_Order_Key());
			}
		}
	}    
    
    /**
     * Reads the attributes and children of this task from the XML and returns
     * a clone holding the values from before the read.
     * Any client should call readXML (not basicReadXML)
     */ 
    @Override
    public final YFS_TaskBase basicReadXML(YFCElement element) {
                     
        // The clone is taken before any change, so it keeps the values from before this read and
        // becomes the return value.
        YFS_TaskBase retVal = (YFS_TaskBase)clone();
        // Columns are applied before related records, so the TaskId and TaskKey stamped onto child
        // elements below are the new values.
        setAttributes(element);
        // Each related reader may replace this task's relation and stores the previous version on
        // the clone.
        readTaskTypeXML(element,retVal);
        readBatchXML(element,retVal);
        readTaskXML(element,retVal);
        // Successor children get PredecessorTaskId set to this task's TaskId as they are read.
        readSuccessorTasksXML(element,retVal);
        readPredecessorTaskXML(element,retVal);
        readShipmentXML(element,retVal);
        readTaskStatusAuditsXML(element,retVal);
        // Extension data is read last and is not saved on the clone.
        readExtnDataElement(element);
        return retVal;
        
    }
    /**
     * Reads the XML, invoking the before and after read extension points when
     * they are implemented, and returns the values from before the read
     */
    public YFS_Task readXML(YFCElement element) {  
                
        // The BEFORE point gets no old value yet; its content object is built only when an
        // extension is registered.
        if(YFCExtensionPointRegistry.getInstance().isImplemented("dbclasses.YFS_Task.BEFORE_READ_XML")) {
            YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(this,element,null);
            YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),"dbclasses.YFS_Task.BEFORE_READ_XML",epdata);
        }
        
        // The clone returned by basicReadXML must be a YFS_Task for this cast to succeed.
        YFS_Task oldVal = (YFS_Task)basicReadXML(element);
        if(YFCExtensionPointRegistry.getInstance().isImplemented("dbclasses.YFS_Task.AFTER_READ_XML")) {
            // The AFTER point gets the element and the pre-read snapshot, so an extension can
            // compare old and new values.
            YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(this,element,oldVal);
            YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),"dbclasses.YFS_Task.AFTER_READ_XML",epdata);
        }
        return oldVal;
        
    }
        
    /**
     * Has an empty body.
     */
    public final void customReadXML(YFCElement element) {
                
    }
    /**
     *Populates TaskType using the XML passed in 
     */     
    protected void readTaskTypeXML(YFCElement element,YFS_TaskBase retVal) {
        // If there is no TaskType child, the relation is left as is.
        YFCElement TaskTypeElement = element.getChildElement("TaskType");
        if(TaskTypeElement != null ) {
            YFS_Task_Type taskType = getTaskType();
            YFS_Task_Type newTaskType = null;
            // With no current task type, a fresh instance is read from the element; the old-value
            // clone keeps its own relation state.
            if ( taskType == null) {
                newTaskType = YFS_Task_Type.newInstance(getDBContext());
               newTaskType.readXML(TaskTypeElement);
            }
            else {
                // An existing task type is updated in place, and readXML returns its previous
                // values.
                YFS_Task_Type temp = (YFS_Task_Type)taskType.readXML(TaskTypeElement);
                
                newTaskType = taskType;
                // The previous version is set on the clone directly and marked loaded, so the
                // clone never queries for it.
                retVal.taskTypeLoaded = true;
                retVal.taskType = temp;
            }
            // The task keeps the same object it had, or the new one, marked loaded.
            setTaskType(newTaskType);
        }
    }
    /**
     *Populates Batch using the XML passed in 
     */     
    protected void readBatchXML(YFCElement element,YFS_TaskBase retVal) {
        // Same pattern as readTaskTypeXML, except that a new batch is created with this task's
        // history setting.
        YFCElement BatchElement = element.getChildElement("Batch");
        if(BatchElement != null ) {
            YFS_Batch batch = getBatch();
            YFS_Batch newBatch = null;
            if ( batch == null) {
                newBatch = YFS_Batch.newInstance(getDBContext(), isHistory());
               newBatch.readXML(BatchElement);
            }
            else {
                YFS_Batch temp = (YFS_Batch)batch.readXML(BatchElement);
                
                newBatch = batch;
                retVal.batchLoaded = true;
                retVal.batch = temp;
            }
            setBatch(newBatch);
        }
    }
    /**
     *Populates Shipment_Line using the XML passed in 
     */     
    protected void readTaskXML(YFCElement element,YFS_TaskBase retVal) {
        // Reads the shipment line from a child named "Task", the same name getXML writes it under.
        YFCElement TaskElement = element.getChildElement("Task");
        if(TaskElement != null ) {
            YFS_Shipment_Line shipment_Line = getShipment_Line();
            YFS_Shipment_Line newShipment_Line = null;
            if ( shipment_Line == null) {
                newShipment_Line = YFS_Shipment_Line.newInstance(getDBContext(), isHistory());
               newShipment_Line.readXML(TaskElement);
            }
            else {
                YFS_Shipment_Line temp = (YFS_Shipment_Line)shipment_Line.readXML(TaskElement);
                
                newShipment_Line = shipment_Line;
                retVal.shipment_LineLoaded = true;
                retVal.shipment_Line = temp;
            }
            setShipment_Line(newShipment_Line);
        }
    }
    /**
     * Populates SuccessorTaskList using the XML passed in
     */
    protected void readSuccessorTasksXML(YFCElement element,YFS_TaskBase retVal) {
        
        // A task with no SuccessorTasks child keeps its list and its deleted list unchanged.
        YFCElement SuccessorTaskListElement = element.getChildElement("SuccessorTasks");
        if (SuccessorTaskListElement != null) {
            // With Reset, any existing successor the XML does not name is removed and treated as
            // deleted.
            boolean resetFlag = SuccessorTaskListElement.getBooleanAttribute("Reset");
            // The deleted list exists from the start only in Reset mode; otherwise it is created
            // when the first Delete action turns up.
            List deletedItems = resetFlag ? new ArrayList() : null;
            // This is the live list from getSuccessorTaskList, loaded first if needed, and it is
            // changed in place.
            java.util.List newList = getSuccessorTaskList();
            // Collects the pre-read state: snapshots of updated successors plus existing ones the
            // XML did not name.
            java.util.List oldList = new ArrayList();
            // Keys of existing successors that an element matched, used in the second pass.
            Set oldKeySet = new HashSet();
            Iterator i = SuccessorTaskListElement.getChildren();
            while (i.hasNext()) {
                YFCElement SuccessorTaskElement = (YFCElement)i.next();
                // PredecessorTaskId is set on every child element, including ones whose tag is not
                // SuccessorTask, and this changes the caller's XML.
                SuccessorTaskElement.setAttribute("PredecessorTaskId",this.getTask_Id());
                // Elements with other tags are ignored after being stamped.
                if (SuccessorTaskElement.getTagName().equals("SuccessorTask")) {
                    YFS_Task SuccessorTask = null;
                    Iterator j = newList.iterator();
                    while ( j.hasNext() ) {
                        YFS_Task temp = (YFS_Task)j.next();
                        
                        // Only stored records can match; a successor added earlier in this same
                        // call is new and is skipped, so two elements for one unsaved task create
                        // two entries.
                        if((!temp.isNewRecord()) && temp.equals(SuccessorTaskElement)) {
                            SuccessorTask = temp;
                            break;
                            
                        }
                    }
                    if(SuccessorTask != null) {
                        // readXML updates the matched task and returns its previous values, which
                        // go to the old list.
                        oldList.add(((YFS_Task)SuccessorTask).readXML(SuccessorTaskElement));
                        oldKeySet.add(((YFS_Task)SuccessorTask).getPrimaryKey());
                    }
                    else {
                        // An unmatched element becomes a new task linked to this one before its
                        // XML is read.
                        SuccessorTask = YFS_Task.newInstance(getDBContext());
                        SuccessorTask.setPredecessor_Task((YFS_Task)this);
                        SuccessorTask.readXML(SuccessorTaskElement);
                        newList.add(SuccessorTask);
                    }
                }
            }
            // Second pass over the whole list, including tasks just added. Example: stored A and B
            // with Reset and an element only for A: A is updated, B is removed and deleted, and
            // the old list holds A's snapshot and B.
            for (java.util.Iterator i1 = newList.iterator(); i1.hasNext(); ) {
                YFS_Task temp = (YFS_Task)i1.next();
                // Every entry is validated as a Task, even ones this read did not touch.
                temp.validateYFCEntity("Task");
                //existing records not named in the XML go to the old list; with Reset they are also removed and deleted
                if((!temp.isNewRecord()) && !oldKeySet.contains(temp.getPrimaryKey())) {
                    // Without Reset an unnamed existing successor stays in the list but still goes
                    // to the old list.
                    if (resetFlag) {
                        i1.remove();
                        deletedItems.add(temp);
                    }
                    oldList.add(temp);
                }
                // Delete actions are checked only when Reset is off; an entry whose Operation was
                // "Delete" is taken out of the list and moved to the deleted list.
                if ((!resetFlag) && "Delete".equals(temp.getDBAction())) {
                    i1.remove();
                    if (deletedItems == null) {
                        deletedItems = new ArrayList();
                    }
                    deletedItems.add(temp);
                }
                
            }
            // Replaces the deleted list, which is null when nothing was removed without Reset; the
            // getter then creates an empty one.
            deletedSuccessorTaskList = deletedItems;
            // The clone gets the old list and is marked loaded, so it does not query for
            // successors.
            retVal.setSuccessorTaskList(oldList);
            setSuccessorTaskList(newList);
        }
    }
    /**
     *Populates Predecessor_Task using the XML passed in 
     */     
    protected void readPredecessorTaskXML(YFCElement element,YFS_TaskBase retVal) {
        // Same pattern as the other single relations, with the new predecessor created in this
        // task's history mode.
        YFCElement PredecessorTaskElement = element.getChildElement("PredecessorTask");
        if(PredecessorTaskElement != null ) {
            YFS_Task predecessor_Task = getPredecessor_Task();
            YFS_Task newPredecessor_Task = null;
            if ( predecessor_Task == null) {
                newPredecessor_Task = YFS_Task.newInstance(getDBContext(), isHistory());
               newPredecessor_Task.readXML(PredecessorTaskElement);
            }
            else {
                YFS_Task temp = (YFS_Task)predecessor_Task.readXML(PredecessorTaskElement);
                
                newPredecessor_Task = predecessor_Task;
                retVal.predecessor_TaskLoaded = true;
                retVal.predecessor_Task = temp;
            }
            setPredecessor_Task(newPredecessor_Task);
        }
    }
    /**
     *Populates Shipment using the XML passed in 
     */     
    protected void readShipmentXML(YFCElement element,YFS_TaskBase retVal) {
        // Same pattern for the shipment; an existing shipment is updated in place and its old
        // values go to the clone.
        YFCElement ShipmentElement = element.getChildElement("Shipment");
        if(ShipmentElement != null ) {
            YFS_Shipment shipment = getShipment();
            YFS_Shipment newShipment = null;
            if ( shipment == null) {
                newShipment = YFS_Shipment.newInstance(getDBContext(), isHistory());
               newShipment.readXML(ShipmentElement);
            }
            else {
                YFS_Shipment temp = (YFS_Shipment)shipment.readXML(ShipmentElement);
                
                newShipment = shipment;
                retVal.shipmentLoaded = true;
                retVal.shipment = temp;
            }
            setShipment(newShipment);
        }
    }
    /**
     * Populates TaskStatusAuditList using the XML passed in
     */
    protected void readTaskStatusAuditsXML(YFCElement element,YFS_TaskBase retVal) {
        
        // Same merge as readSuccessorTasksXML, keyed by TaskKey and applied to TaskStatusAudit
        // children.
        YFCElement TaskStatusAuditListElement = element.getChildElement("TaskStatusAudits");
        if (TaskStatusAuditListElement != null) {
            boolean resetFlag = TaskStatusAuditListElement.getBooleanAttribute("Reset");
            List deletedItems = resetFlag ? new ArrayList() : null;
            java.util.List newList = getTaskStatusAuditList();
            java.util.List oldList = new ArrayList();
            Set oldKeySet = new HashSet();
            Iterator i = TaskStatusAuditListElement.getChildren();
            while (i.hasNext()) {
                YFCElement TaskStatusAuditElement = (YFCElement)i.next();
                // Each child element is stamped with this task's key, again even for other tags.
                TaskStatusAuditElement.setAttribute("TaskKey",this.getTask_Key());
                if (TaskStatusAuditElement.getTagName().equals("TaskStatusAudit")) {
                    YFS_Task_Status_Audit TaskStatusAudit = null;
                    Iterator j = newList.iterator();
                    while ( j.hasNext() ) {
                        YFS_Task_Status_Audit temp = (YFS_Task_Status_Audit)j.next();
                        
                        // Matches only stored audits, through the audit's own equals for an
                        // element.
                        if((!temp.isNewRecord()) && temp.equals(TaskStatusAuditElement)) {
                            TaskStatusAudit = temp;
                            break;
                            
                        }
                    }
                    if(TaskStatusAudit != null) {
                        oldList.add(((YFS_Task_Status_Audit)TaskStatusAudit).readXML(TaskStatusAuditElement));
                        oldKeySet.add(((YFS_Task_Status_Audit)TaskStatusAudit).getPrimaryKey());
                    }
                    else {
                        // A new audit is linked to this task before its XML is read.
                        TaskStatusAudit = YFS_Task_Status_Audit.newInstance(getDBContext());
                        TaskStatusAudit.setTask((YFS_Task)this);
                        TaskStatusAudit.readXML(TaskStatusAuditElement);
                        newList.add(TaskStatusAudit);
                    }
                }
            }
            for (java.util.Iterator i1 = newList.iterator(); i1.hasNext(); ) {
                YFS_Task_Status_Audit temp = (YFS_Task_Status_Audit)i1.next();
                // Every audit in the list is validated under the name Task_Status_Audit.
                temp.validateYFCEntity("Task_Status_Audit");
                //existing records not named in the XML go to the old list; with Reset they are also removed and deleted
                if((!temp.isNewRecord()) && !oldKeySet.contains(temp.getPrimaryKey())) {
                    if (resetFlag) {
                        i1.remove();
                        deletedItems.add(temp);
                    }
                    oldList.add(temp);
                }
                // As for successors, Delete actions are honoured only without Reset.
                if ((!resetFlag) && "Delete".equals(temp.getDBAction())) {
                    i1.remove();
                    if (deletedItems == null) {
                        deletedItems = new ArrayList();
                    }
                    deletedItems.add(temp);
                }
                
            }
            // Replaces the deleted audit list; the getter recreates it when null.
            deletedTaskStatusAuditList = deletedItems;
            retVal.setTaskStatusAuditList(oldList);
            setTaskStatusAuditList(newList);
        }
    }
    
    /**
     * Returns a column value by XML name, running each getter's lazy load; primitive columns come
     * back boxed, and an unknown name gives null.
     */
    public Object getAttrForXMLName(String attrName) {
    
        if("TaskKey".equals(attrName))
            return getTask_Key();
        if("TaskId".equals(attrName))
            return getTask_Id();
        if("OrganizationCode".equals(attrName))
            return getOrganization_Code();
        if("TaskType".equals(attrName))
            return getTask_Type();
        if("EnterpriseKey".equals(attrName))
            return getEnterprise_Key();
        if("ParentTaskId".equals(attrName))
            return getParent_Task_Id();
        if("IsParent".equals(attrName))
            return getIs_Parent();
        if("PredecessorTaskId".equals(attrName))
            return getPredecessor_Task_Id();
        if("ConsolidatedTaskId".equals(attrName))
            return getConsolidated_Task_Id();
        if("IsSummaryTask".equals(attrName))
            return getIs_Summary_Task();
        if("SourceLocationId".equals(attrName))
            return getSource_Location_Id();
        if("SourceZoneId".equals(attrName))
            return getSource_Zone_Id();
        // A long such as SourceAisle is returned as a Long, matching getAttributeType.
        if("SourceAisle".equals(attrName))
            return getSource_Aisle();
        if("TargetLocationId".equals(attrName))
            return getTarget_Location_Id();
        if("TargetZoneId".equals(attrName))
            return getTarget_Zone_Id();
        if("TargetAisle".equals(attrName))
            return getTarget_Aisle();
        if("SourceSortSequence".equals(attrName))
            return getSource_Sort_Sequence();
        if("TargetSortSequence".equals(attrName))
            return getTarget_Sort_Sequence();
        if("TaskPriority".equals(attrName))
            return getTask_Priority();
        if("FinishNoLaterThan".equals(attrName))
            return getFinish_No_Later_Than();
        if("StartNoEarlierThan".equals(attrName))
            return getStart_No_Earlier_Than();
        if("AssignedToUserId".equals(attrName))
            return getAssigned_To_User_Id();
        if("ManuallyAssignedUserId".equals(attrName))
            return getManually_Assigned_User_Id();
        if("ItemId".equals(attrName))
            return getItem_Id();
        if("ProductClass".equals(attrName))
            return getProduct_Class();
        if("UnitOfMeasure".equals(attrName))
            return getUnit_Of_Measure();
        if("ItemClassification1".equals(attrName))
            return getItem_Classification1();
        if("ItemClassification2".equals(attrName))
            return getItem_Classification2();
        if("ItemClassification3".equals(attrName))
            return getItem_Classification3();
        if("SourceLPNNo".equals(attrName))
            return getSource_LPN_No();
        if("SourceLPNType".equals(attrName))
            return getSource_LPN_Type();
        if("TargetLPNNo".equals(attrName))
            return getTarget_LPN_No();
        if("SuggestedLPNNo".equals(attrName))
            return getSuggested_LPN_No();
        if("TargetLPNType".equals(attrName))
            return getTarget_LPN_Type();
        if("TagNumber".equals(attrName))
            return getTag_Number();
        if("SerialNo".equals(attrName))
            return getSerial_No();
        if("SegmentType".equals(attrName))
            return getSegment_Type();
        if("Segment".equals(attrName))
            return getSegment();
        if("InventoryStatus".equals(attrName))
            return getInventory_Status();
        // Quantity comes back as a Double.
        if("Quantity".equals(attrName))
            return getQuantity();
        if("OverPickedQuantity".equals(attrName))
            return getOver_Picked_Quantity();
        if("ReceiptHeaderKey".equals(attrName))
            return getReceipt_Header_Key();
        if("ShipByDate".equals(attrName))
            return getShip_By_Date();
        if("TaskStatus".equals(attrName))
            return getTask_Status();
        if("FifoNo".equals(attrName))
            return getFifo_No();
        if("CountryOfOrigin".equals(attrName))
            return getCountry_Of_Origin();
        if("EquipmentId".equals(attrName))
            return getEquipment_Id();
        if("EquipmentLocationId".equals(attrName))
            return getEquipment_Location_Id();
        if("ExceptionHold".equals(attrName))
            return getException_Hold();
        if("HoldReasonCode".equals(attrName))
            return getHold_Reason_Code();
        if("HoldReasonText".equals(attrName))
            return getHold_Reason_Text();
        if("DependencyHold".equals(attrName))
            return getDependency_Hold();
        if("BatchHold".equals(attrName))
            return getBatch_Hold();
        if("OrderNo".equals(attrName))
            return getOrder_No();
        if("ReceiptNo".equals(attrName))
            return getReceipt_No();
        if("DocumentType".equals(attrName))
            return getDocument_Type();
        if("ReleaseNo".equals(attrName))
            return getRelease_No();
        if("PrimeLineNo".equals(attrName))
            return getPrime_Line_No();
        if("SubLineNo".equals(attrName))
            return getSub_Line_No();
        if("OrderHeaderKey".equals(attrName))
            return getOrder_Header_Key();
        if("OrderLineKey".equals(attrName))
            return getOrder_Line_Key();
        if("OrderReleaseKey".equals(attrName))
            return getOrder_Release_Key();
        if("WaveNo".equals(attrName))
            return getWave_No();
        if("ShipmentNo".equals(attrName))
            return getShipment_No();
        if("ContainerNo".equals(attrName))
            return getContainer_No();
        if("ShipmentLineKey".equals(attrName))
            return getShipment_Line_Key();
        if("ShipmentContainerKey".equals(attrName))
            return getShipment_Container_Key();
        if("ShipmentKey".equals(attrName))
            return getShipment_Key();
        if("BatchNo".equals(attrName))
            return getBatch_No();
        if("BatchKey".equals(attrName))
            return getBatch_Key();
        if("Scac".equals(attrName))
            return getScac();
        if("LoadNo".equals(attrName))
            return getLoad_No();
        if("BolNo".equals(attrName))
            return getBol_No();
        if("TrailerNo".equals(attrName))
            return getTrailer_No();
        if("ManifestNo".equals(attrName))
            return getManifest_No();
        if("MoveRequestKey".equals(attrName))
            return getMove_Request_Key();
        if("MoveRequestNo".equals(attrName))
            return getMove_Request_No();
        if("MoveRequestLineKey".equals(attrName))
            return getMove_Request_Line_Key();
        if("CountRequestKey".equals(attrName))
            return getCount_Request_Key();
        if("CountProgramName".equals(attrName))
            return getCount_Program_Name();
        if("CountRequestNo".equals(attrName))
            return getCount_Request_No();
        if("WorkOrderNo".equals(attrName))
            return getWork_Order_No();
        if("WorkOrderKey".equals(attrName))
            return getWork_Order_Key();
        if("Node".equals(attrName))
            return getNode_Key();
        if("ReasonCode".equals(attrName))
            return getReason_Code();
        if("ReasonText".equals(attrName))
            return getReason_Text();
        if("ProductivityKey".equals(attrName))
            return getProductivity_Key();
        if("IsConsolidatedTask".equals(attrName))
            return getIs_Consolidated_Task();
        if("StartTimeStamp".equals(attrName))
            return getStart_Time_Stamp();
        if("EndTimeStamp".equals(attrName))
            return getEnd_Time_Stamp();
        if("ReferenceSortSequence".equals(attrName))
            return getReference_Sort_Sequence();
        if("HeldForInventoryShortage".equals(attrName))
            return getHeld_For_Inventory_Shortage();
        if("HeldForCapacityConstraints".equals(attrName))
            return getHeld_For_Capacity_Constraints();
        if("InventoryOrgToTransfer".equals(attrName))
            return getInventory_Org_To_Transfer();
        if("RootTaskId".equals(attrName))
            return getRoot_Task_Id();
        if("AssignmentNo".equals(attrName))
            return getAssignment_No();
        if("AssignmentStatus".equals(attrName))
            return getAssign_Status();
        if("Lockid".equals(attrName))
            return getLockid();
        if("Createts".equals(attrName))
            return getCreatets();
        if("Modifyts".equals(attrName))
            return getModifyts();
        if("Createuserid".equals(attrName))
            return getCreateuserid();
        if("Modifyuserid".equals(attrName))
            return getModifyuserid();
        if("Createprogid".equals(attrName))
            return getCreateprogid();
        if("Modifyprogid".equals(attrName))
            return getModifyprogid();
        if("Action".equals(attrName))
            return getAction();
         if ( "InternalApp".equals( attrName ) )
         {
            return getInternal_App();
         }
    // Unknown names, including group names such as "Inventory", return null.
    return null;
    
    }
					
    /**
     * Sets a column by XML name through its setter, so lazy loading, change bits and events all
     * apply; an unknown name is ignored.
     */
    public void setAttrForXMLName(String pName, Object pValue) {
		if("TaskKey".equals(pName) ) {
			setTask_Key((String)pValue);							
		} else if("TaskId".equals(pName) ) {
			setTask_Id((String)pValue);							
		} else if("OrganizationCode".equals(pName) ) {
			setOrganization_Code((String)pValue);							
		} else if("TaskType".equals(pName) ) {
			setTask_Type((String)pValue);							
		} else if("EnterpriseKey".equals(pName) ) {
			setEnterprise_Key((String)pValue);							
		} else if("ParentTaskId".equals(pName) ) {
			setParent_Task_Id((String)pValue);							
		} else if("IsParent".equals(pName) ) {
			setIs_Parent((String)pValue);							
		} else if("PredecessorTaskId".equals(pName) ) {
			setPredecessor_Task_Id((String)pValue);							
		} else if("ConsolidatedTaskId".equals(pName) ) {
			setConsolidated_Task_Id((String)pValue);							
		} else if("IsSummaryTask".equals(pName) ) {
			setIs_Summary_Task((String)pValue);							
		} else if("SourceLocationId".equals(pName) ) {
			setSource_Location_Id((String)pValue);							
		} else if("SourceZoneId".equals(pName) ) {
			setSource_Zone_Id((String)pValue);							
		} else if("SourceAisle".equals(pName) ) {
			// Numeric columns are set only from a matching wrapper: a Long 5 sets the aisle to 5,
			// while an Integer 5 or a null is ignored without error.
			if( pValue instanceof Long)
				setSource_Aisle((Long)pValue);							
		} else if("TargetLocationId".equals(pName) ) {
			// String columns are cast, so a non-String value throws ClassCastException, while null
			// passes the cast and clears the field.
			setTarget_Location_Id((String)pValue);							
		} else if("TargetZoneId".equals(pName) ) {
			setTarget_Zone_Id((String)pValue);							
		} else if("TargetAisle".equals(pName) ) {
			if( pValue instanceof Long)
				setTarget_Aisle((Long)pValue);							
		} else if("SourceSortSequence".equals(pName) ) {
			if( pValue instanceof Long)
				setSource_Sort_Sequence((Long)pValue);							
		} else if("TargetSortSequence".equals(pName) ) {
			if( pValue instanceof Long)
				setTarget_Sort_Sequence((Long)pValue);							
		} else if("TaskPriority".equals(pName) ) {
			if( pValue instanceof Long)
				setTask_Priority((Long)pValue);							
		} else if("FinishNoLaterThan".equals(pName) ) {
			// A null passes the YTimestamp cast, which both selects this overload and clears the
			// field.
			setFinish_No_Later_Than((YTimestamp)pValue);							
		} else if("StartNoEarlierThan".equals(pName) ) {
			setStart_No_Earlier_Than((YTimestamp)pValue);							
		} else if("AssignedToUserId".equals(pName) ) {
			setAssigned_To_User_Id((String)pValue);							
		} else if("ManuallyAssignedUserId".equals(pName) ) {
			setManually_Assigned_User_Id((String)pValue);							
		} else if("ItemId".equals(pName) ) {
			setItem_Id((String)pValue);							
		} else if("ProductClass".equals(pName) ) {
			setProduct_Class((String)pValue);							
		} else if("UnitOfMeasure".equals(pName) ) {
			setUnit_Of_Measure((String)pValue);							
		} else if("ItemClassification1".equals(pName) ) {
			setItem_Classification1((String)pValue);							
		} else if("ItemClassification2".equals(pName) ) {
			setItem_Classification2((String)pValue);							
		} else if("ItemClassification3".equals(pName) ) {
			setItem_Classification3((String)pValue);							
		} else if("SourceLPNNo".equals(pName) ) {
			setSource_LPN_No((String)pValue);							
		} else if("SourceLPNType".equals(pName) ) {
			setSource_LPN_Type((String)pValue);							
		} else if("TargetLPNNo".equals(pName) ) {
			setTarget_LPN_No((String)pValue);							
		} else if("SuggestedLPNNo".equals(pName) ) {
			setSuggested_LPN_No((String)pValue);							
		} else if("TargetLPNType".equals(pName) ) {
			setTarget_LPN_Type((String)pValue);							
		} else if("TagNumber".equals(pName) ) {
			setTag_Number((String)pValue);							
		} else if("SerialNo".equals(pName) ) {
			setSerial_No((String)pValue);							
		} else if("SegmentType".equals(pName) ) {
			setSegment_Type((String)pValue);							
		} else if("Segment".equals(pName) ) {
			setSegment((String)pValue);							
		} else if("InventoryStatus".equals(pName) ) {
			setInventory_Status((String)pValue);							
		} else if("Quantity".equals(pName) ) {
			// Quantity accepts only a Double; a Float or an Integer is ignored.
			if( pValue instanceof Double)
				setQuantity((Double)pValue);							
		} else if("OverPickedQuantity".equals(pName) ) {
			if( pValue instanceof Double)
				setOver_Picked_Quantity((Double)pValue);							
		} else if("ReceiptHeaderKey".equals(pName) ) {
			setReceipt_Header_Key((String)pValue);							
		} else if("ShipByDate".equals(pName) ) {
			// ShipByDate takes a YDate, not a YTimestamp.
			setShip_By_Date((YDate)pValue);							
		} else if("TaskStatus".equals(pName) ) {
			setTask_Status((String)pValue);							
		} else if("FifoNo".equals(pName) ) {
			if( pValue instanceof Long)
				setFifo_No((Long)pValue);							
		} else if("CountryOfOrigin".equals(pName) ) {
			setCountry_Of_Origin((String)pValue);							
		} else if("EquipmentId".equals(pName) ) {
			setEquipment_Id((String)pValue);							
		} else if("EquipmentLocationId".equals(pName) ) {
			setEquipment_Location_Id((String)pValue);							
		} else if("ExceptionHold".equals(pName) ) {
			setException_Hold((String)pValue);							
		} else if("HoldReasonCode".equals(pName) ) {
			setHold_Reason_Code((String)pValue);							
		} else if("HoldReasonText".equals(pName) ) {
			setHold_Reason_Text((String)pValue);							
		} else if("DependencyHold".equals(pName) ) {
			setDependency_Hold((String)pValue);							
		} else if("BatchHold".equals(pName) ) {
			setBatch_Hold((String)pValue);							
		} else if("OrderNo".equals(pName) ) {
			setOrder_No((String)pValue);							
		} else if("ReceiptNo".equals(pName) ) {
			setReceipt_No((String)pValue);							
		} else if("DocumentType".equals(pName) ) {
			setDocument_Type((String)pValue);							
		} else if("ReleaseNo".equals(pName) ) {
			if( pValue instanceof Long)
				setRelease_No((Long)pValue);							
		} else if("PrimeLineNo".equals(pName) ) {
			if( pValue instanceof Long)
				setPrime_Line_No((Long)pValue);							
		} else if("SubLineNo".equals(pName) ) {
			if( pValue instanceof Long)
				setSub_Line_No((Long)pValue);							
		} else if("OrderHeaderKey".equals(pName) ) {
			setOrder_Header_Key((String)pValue);							
		} else if("OrderLineKey".equals(pName) ) {
			setOrder_Line_Key((String)pValue);							
		} else if("OrderReleaseKey".equals(pName) ) {
			setOrder_Release_Key((String)pValue);							
		} else if("WaveNo".equals(pName) ) {
			setWave_No((String)pValue);							
		} else if("ShipmentNo".equals(pName) ) {
			setShipment_No((String)pValue);							
		} else if("ContainerNo".equals(pName) ) {
			setContainer_No((String)pValue);							
		} else if("ShipmentLineKey".equals(pName) ) {
			setShipment_Line_Key((String)pValue);							
		} else if("ShipmentContainerKey".equals(pName) ) {
			setShipment_Container_Key((String)pValue);							
		} else if("ShipmentKey".equals(pName) ) {
			setShipment_Key((String)pValue);							
		} else if("BatchNo".equals(pName) ) {
			setBatch_No((String)pValue);							
		} else if("BatchKey".equals(pName) ) {
			setBatch_Key((String)pValue);							
		} else if("Scac".equals(pName) ) {
			setScac((String)pValue);							
		} else if("LoadNo".equals(pName) ) {
			setLoad_No((String)pValue);							
		} else if("BolNo".equals(pName) ) {
			setBol_No((String)pValue);							
		} else if("TrailerNo".equals(pName) ) {
			setTrailer_No((String)pValue);							
		} else if("ManifestNo".equals(pName) ) {
			setManifest_No((String)pValue);							
		} else if("MoveRequestKey".equals(pName) ) {
			setMove_Request_Key((String)pValue);							
		} else if("MoveRequestNo".equals(pName) ) {
			setMove_Request_No((String)pValue);							
		} else if("MoveRequestLineKey".equals(pName) ) {
			setMove_Request_Line_Key((String)pValue);							
		} else if("CountRequestKey".equals(pName) ) {
			setCount_Request_Key((String)pValue);							
		} else if("CountProgramName".equals(pName) ) {
			setCount_Program_Name((String)pValue);							
		} else if("CountRequestNo".equals(pName) ) {
			setCount_Request_No((String)pValue);							
		} else if("WorkOrderNo".equals(pName) ) {
			setWork_Order_No((String)pValue);							
		} else if("WorkOrderKey".equals(pName) ) {
			setWork_Order_Key((String)pValue);							
		} else if("Node".equals(pName) ) {
			// "Node" goes to setNode_Key, which sets no change bit.
			setNode_Key((String)pValue);							
		} else if("ReasonCode".equals(pName) ) {
			setReason_Code((String)pValue);							
		} else if("ReasonText".equals(pName) ) {
			setReason_Text((String)pValue);							
		} else if("ProductivityKey".equals(pName) ) {
			setProductivity_Key((String)pValue);							
		} else if("IsConsolidatedTask".equals(pName) ) {
			setIs_Consolidated_Task((String)pValue);							
		} else if("StartTimeStamp".equals(pName) ) {
			setStart_Time_Stamp((YTimestamp)pValue);							
		} else if("EndTimeStamp".equals(pName) ) {
			setEnd_Time_Stamp((YTimestamp)pValue);							
		} else if("ReferenceSortSequence".equals(pName) ) {
			if( pValue instanceof Long)
				setReference_Sort_Sequence((Long)pValue);							
		} else if("HeldForInventoryShortage".equals(pName) ) {
			setHeld_For_Inventory_Shortage((String)pValue);							
		} else if("HeldForCapacityConstraints".equals(pName) ) {
			setHeld_For_Capacity_Constraints((String)pValue);							
		} else if("InventoryOrgToTransfer".equals(pName) ) {
			setInventory_Org_To_Transfer((String)pValue);							
		} else if("RootTaskId".equals(pName) ) {
			setRoot_Task_Id((String)pValue);							
		} else if("AssignmentNo".equals(pName) ) {
			setAssignment_No((String)pValue);							
		} else if("AssignmentStatus".equals(pName) ) {
			setAssign_Status((String)pValue);							
		} else if("Lockid".equals(pName) ) {
			// Lockid accepts only a Long.
			if( pValue instanceof Long)
				setLockid((Long)pValue);							
		} else if("Createts".equals(pName) ) {
			setCreatets((YTimestamp)pValue);							
		} else if("Modifyts".equals(pName) ) {
			setModifyts((YTimestamp)pValue);							
		} else if("Createuserid".equals(pName) ) {
			setCreateuserid((String)pValue);							
		} else if("Modifyuserid".equals(pName) ) {
			setModifyuserid((String)pValue);							
		} else if("Createprogid".equals(pName) ) {
			setCreateprogid((String)pValue);							
		} else if("Modifyprogid".equals(pName) ) {
			setModifyprogid((String)pValue);							
		} else if("Action".equals(pName) ) {
			setAction((String)pValue);							
		} else if("InternalApp".equals(pName) ) {
			setInternal_App((String)pValue);							
		} 
	}
        
	
 	/**
 	 * Returns the wrapper or date class for each XML name, in line with setAttrForXMLName.
 	 * getMyAudit calls toString on the result, which gives text such as "class java.lang.Long" for
 	 * Lockid, and relies on each audited name being listed here.
 	 */
 	public static Class getAttributeType(String name) {
		if("TaskKey".equals(name))
			return String.class;
		else if("TaskId".equals(name))
			return String.class;
		else if("OrganizationCode".equals(name))
			return String.class;
		else if("TaskType".equals(name))
			return String.class;
		else if("EnterpriseKey".equals(name))
			return String.class;
		else if("ParentTaskId".equals(name))
			return String.class;
		else if("IsParent".equals(name))
			return String.class;
		else if("PredecessorTaskId".equals(name))
			return String.class;
		else if("ConsolidatedTaskId".equals(name))
			return String.class;
		else if("IsSummaryTask".equals(name))
			return String.class;
		else if("SourceLocationId".equals(name))
			return String.class;
		else if("SourceZoneId".equals(name))
			return String.class;
		else if("SourceAisle".equals(name))
			return Long.class;
		else if("TargetLocationId".equals(name))
			return String.class;
		else if("TargetZoneId".equals(name))
			return String.class;
		else if("TargetAisle".equals(name))
			return Long.class;
		else if("SourceSortSequence".equals(name))
			return Long.class;
		else if("TargetSortSequence".equals(name))
			return Long.class;
		else if("TaskPriority".equals(name))
			return Long.class;
		else if("FinishNoLaterThan".equals(name))
			return YTimestamp.class;
		else if("StartNoEarlierThan".equals(name))
			return YTimestamp.class;
		else if("AssignedToUserId".equals(name))
			return String.class;
		else if("ManuallyAssignedUserId".equals(name))
			return String.class;
		else if("ItemId".equals(name))
			return String.class;
		else if("ProductClass".equals(name))
			return String.class;
		else if("UnitOfMeasure".equals(name))
			return String.class;
		else if("ItemClassification1".equals(name))
			return String.class;
		else if("ItemClassification2".equals(name))
			return String.class;
		else if("ItemClassification3".equals(name))
			return String.class;
		else if("SourceLPNNo".equals(name))
			return String.class;
		else if("SourceLPNType".equals(name))
			return String.class;
		else if("TargetLPNNo".equals(name))
			return String.class;
		else if("SuggestedLPNNo".equals(name))
			return String.class;
		else if("TargetLPNType".equals(name))
			return String.class;
		else if("TagNumber".equals(name))
			return String.class;
		else if("SerialNo".equals(name))
			return String.class;
		else if("SegmentType".equals(name))
			return String.class;
		else if("Segment".equals(name))
			return String.class;
		else if("InventoryStatus".equals(name))
			return String.class;
		else if("Quantity".equals(name))
			return Double.class;
		else if("OverPickedQuantity".equals(name))
			return Double.class;
		else if("ReceiptHeaderKey".equals(name))
			return String.class;
		else if("ShipByDate".equals(name))
			return YDate.class;
		else if("TaskStatus".equals(name))
			return String.class;
		else if("FifoNo".equals(name))
			return Long.class;
		else if("CountryOfOrigin".equals(name))
			return String.class;
		else if("EquipmentId".equals(name))
			return String.class;
		else if("EquipmentLocationId".equals(name))
			return String.class;
		else if("ExceptionHold".equals(name))
			return String.class;
		else if("HoldReasonCode".equals(name))
			return String.class;
		else if("HoldReasonText".equals(name))
			return String.class;
		else if("DependencyHold".equals(name))
			return String.class;
		else if("BatchHold".equals(name))
			return String.class;
		else if("OrderNo".equals(name))
			return String.class;
		else if("ReceiptNo".equals(name))
			return String.class;
		else if("DocumentType".equals(name))
			return String.class;
		else if("ReleaseNo".equals(name))
			return Long.class;
		else if("PrimeLineNo".equals(name))
			return Long.class;
		else if("SubLineNo".equals(name))
			return Long.class;
		else if("OrderHeaderKey".equals(name))
			return String.class;
		else if("OrderLineKey".equals(name))
			return String.class;
		else if("OrderReleaseKey".equals(name))
			return String.class;
		else if("WaveNo".equals(name))
			return String.class;
		else if("ShipmentNo".equals(name))
			return String.class;
		else if("ContainerNo".equals(name))
			return String.class;
		else if("ShipmentLineKey".equals(name))
			return String.class;
		else if("ShipmentContainerKey".equals(name))
			return String.class;
		else if("ShipmentKey".equals(name))
			return String.class;
		else if("BatchNo".equals(name))
			return String.class;
		else if("BatchKey".equals(name))
			return String.class;
		else if("Scac".equals(name))
			return String.class;
		else if("LoadNo".equals(name))
			return String.class;
		else if("BolNo".equals(name))
			return String.class;
		else if("TrailerNo".equals(name))
			return String.class;
		else if("ManifestNo".equals(name))
			return String.class;
		else if("MoveRequestKey".equals(name))
			return String.class;
		else if("MoveRequestNo".equals(name))
			return String.class;
		else if("MoveRequestLineKey".equals(name))
			return String.class;
		else if("CountRequestKey".equals(name))
			return String.class;
		else if("CountProgramName".equals(name))
			return String.class;
		else if("CountRequestNo".equals(name))
			return String.class;
		else if("WorkOrderNo".equals(name))
			return String.class;
		else if("WorkOrderKey".equals(name))
			return String.class;
		else if("Node".equals(name))
			return String.class;
		else if("ReasonCode".equals(name))
			return String.class;
		else if("ReasonText".equals(name))
			return String.class;
		else if("ProductivityKey".equals(name))
			return String.class;
		else if("IsConsolidatedTask".equals(name))
			return String.class;
		else if("StartTimeStamp".equals(name))
			return YTimestamp.class;
		else if("EndTimeStamp".equals(name))
			return YTimestamp.class;
		else if("ReferenceSortSequence".equals(name))
			return Long.class;
		else if("HeldForInventoryShortage".equals(name))
			return String.class;
		else if("HeldForCapacityConstraints".equals(name))
			return String.class;
		else if("InventoryOrgToTransfer".equals(name))
			return String.class;
		else if("RootTaskId".equals(name))
			return String.class;
		else if("AssignmentNo".equals(name))
			return String.class;
		else if("AssignmentStatus".equals(name))
			return String.class;
		else if("Lockid".equals(name))
			return Long.class;
		else if("Createts".equals(name))
			return YTimestamp.class;
		else if("Modifyts".equals(name))
			return YTimestamp.class;
		else if("Createuserid".equals(name))
			return String.class;
		else if("Modifyuserid".equals(name))
			return String.class;
		else if("Createprogid".equals(name))
			return String.class;
		else if("Modifyprogid".equals(name))
			return String.class;
		else if("Action".equals(name))
			return String.class;
		else if("InternalApp".equals(name))
			return String.class;
		// Unknown names give null.
		return null;
	}
	/**
	 * Returns the record it is given, unchanged.
	 */
	public YFS_Task applyRecordFilter(YFCDBContext pContext, YFS_Task pRecord) {
	    return pRecord;
	}
	
    
/**
 * Copies this task through super.clone and then gives the copy its own BitSets and date objects.
 * Related objects and lists from super.clone stay shared until the read*XML methods set new ones
 * on the copy.
 */
@Override
public Object clone() {
         try{
         // The runtime class is kept, so a clone of an implementation instance stays that type and
         // can be cast to YFS_Task.
         YFS_TaskBase o = (YFS_TaskBase) super.clone();
         cloneFields(o);
         return o;
      }catch(CloneNotSupportedException e){
      }
    // Reached only if super.clone throws CloneNotSupportedException, and then the caller receives
    // null.
    return null;
}

/**
 * Builds a plain YFS_TaskBase with this task's columns, bits, new-record state and context, but no
 * relations; those load lazily on the copy when first asked for.
 */
public final YFS_TaskBase getBaseCopy() {
	YFS_TaskBase obj = new YFS_TaskBase();
	obj.setNewRecord( isNewRecord() );
       	obj.setDBContext( getDBContext());
	cloneFields(obj);
	return obj;
}


    /**
     * Strings are shared because they are immutable; BitSets and date objects are cloned so later
     * changes on either task do not show on the other.
     */
    private final void cloneFields(YFS_TaskBase obj)
    {
        // Copying both BitSets keeps the copy's lazy loading and change tracking the same as the
        // source's at this moment.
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
        // Timestamps and the YDate are cloned, with null kept as null.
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
     * Wraps the home's update in the BEFORE_UPDATE and AFTER_UPDATE points; the home decides what
     * is written.
     */
    public void update()
    {
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.BEFORE_UPDATE", this);
        YFS_TaskDBHome.getInstance().update(getDBContext(),this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.AFTER_UPDATE", this);
    }

    /**
     * Same wrapping for the recursive update, which passes this task, with its loaded relations,
     * to the home.
     */
    public void updateRecursive()
    {

        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.BEFORE_UPDATE_RECURSIVE",this );
        YFS_TaskDBHome.getInstance().updateRecursive(getDBContext(),this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.AFTER_UPDATE_RECURSIVE", this);
    }

    /**
     * Calls the home directly, with no extension points.
     */
    public void updateNoCheck()
    {
        YFS_TaskDBHome.getInstance().updateNoCheck(getDBContext(),this);
    }


    /**
     * Runs the BEFORE point, then the data security extensions, then the home insert, so hooks can
     * change the task before the security check sees it.
     */
    public void insert()
    {
        // Plain insert runs the same data security extensions that insertNoKeyGen runs.
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.BEFORE_INSERT", this);
        invokeDataSecurityExtensions(getDBContext(), "beforeInsert");
        YFS_TaskDBHome.getInstance().insert(getDBContext(),this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.AFTER_INSERT", this);
}

    /**
     * Same order as insert; purge and restore use this variant because copyFrom has already set
     * the TaskKey.
     */
    public void insertNoKeyGen()
    {
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.BEFORE_INSERT_NO_KEY_GEN", this);
        // The data security extensions run after the BEFORE hooks, so those hooks can still
        // change the object before the security check sees it. Plain insert() does the same.
        invokeDataSecurityExtensions(getDBContext(), "beforeInsert");
        YFS_TaskDBHome.getInstance().insertNoKeyGen(getDBContext(),this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.AFTER_INSERT_NO_KEY_GEN", this);
    }

    /**
     * validateDelete fires its own BEFORE and AFTER points before any rows are removed, all inside
     * the recursive delete points.
     */
    public void deleteRecursive()
    {
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.BEFORE_DELETE_RECURSIVE", this);
        validateDelete();
        YFS_TaskDBHome.getInstance().deleteRecursive(getDBContext(),this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.AFTER_DELETE_RECURSIVE", this);
    }

    /**
     * Deletes through the home with no extension points and no validation.
     */
    public void deleteNoCheck()
    {
        YFS_TaskDBHome.getInstance().deleteNoCheck(getDBContext(),this);
    }

    /**
     * Plain delete does not call validateDelete, unlike deleteRecursive.
     */
    public void delete()
    {
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.BEFORE_DELETE", this);
        YFS_TaskDBHome.getInstance().delete(getDBContext(),this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.AFTER_DELETE", this);
    }


    /**
     * Fires the two validation points back to back; any checks come from the extensions registered
     * on them.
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
        // Attribute names used on the ID element; the Attribute elements below repeat the same
        // names as literals.
        String name = "Name";
        String dataType = "DataType";
        String value = "Value";
        String elementName = sElementName;
        String[] sAuditedAttr = null;
        // The full set of auditable names, used both as the list in full mode and as a filter in
        // changed-only mode.
        Set cFullAuditedAttr = getAuditXMLAttributeNames();

        // True audits every name in the audit map; false audits only the names changed since the
        // "AuditCheckpoint" checkpoint.
        if(bAuditAllAttr == true)
        {
            Set cAuditedAttr = cFullAuditedAttr;
            sAuditedAttr = new String[cAuditedAttr.size()];
            cAuditedAttr.toArray(sAuditedAttr);
        }
        else
        {
            // Takes the changed names from the inherited checkpoint tracking through
            // getChangedAttributesForAudit.
            Set cAuditedAttr = getChangedAttributesForAudit("AuditCheckpoint");
            sAuditedAttr = new String[cAuditedAttr.size()];
            cAuditedAttr.toArray(sAuditedAttr);
        }

        // A void element name falls back to "AuditDetail".
        if(YFCCommon.isVoid(elementName))
            elementName = "AuditDetail";

        YFCElement eAuditDetail = doc.createElement(elementName);

        //audit type Task
        eAuditDetail.setAttribute("AuditType", "Task");

        // With nothing to audit, the result carries only its AuditType attribute, with no IDs or
        // Attributes children.
        if(sAuditedAttr == null || sAuditedAttr.length == 0)
            return eAuditDetail;

        //Added IDs
        YFCElement ids = eAuditDetail.createChild("IDs");
        YFCElement id = null;

        //task id
        id = ids.createChild("ID");
        // TaskId identifies the record whether or not it changed.
        id.setAttribute(name, "TaskId");
        // The value is joined to an empty string, so a null id is written as the text "null".
        id.setAttribute(value, getValue("TaskId") + "");
        // DataType is the class text, for TaskId "class java.lang.String".
        id.setAttribute(dataType, getAttributeType("TaskId").toString());

        YFCElement attributes = eAuditDetail.createChild("Attributes");
        String sAttr = null;
        Object sOldVal = null;

        for(int i = 0; i < sAuditedAttr.length; i++)
        {
            sAttr = sAuditedAttr[i];
            // Changed names missing from the audit map are skipped, so only columns listed there
            // are audited.
            if(cFullAuditedAttr.contains(sAttr))
            {
                YFCElement attribute = attributes.createChild("Attribute");

                // OldValue is written only when the checkpoint holds a non-null old value; a first
                // value shows only NewValue.
                sOldVal = getOldValue("AuditCheckpoint", sAttr);
                if(sOldVal != null)
                    attribute.setAttribute("OldValue", sOldVal + "");

                // NewValue uses the same concatenation, so a null becomes "null".
                attribute.setAttribute("NewValue", getValue(sAttr) + "");

                // ModificationType is added only when the caller gave a non-void one.
                if(!YFCCommon.isVoid(sModificationType))
                    attribute.setAttribute("ModificationType", sModificationType);

                 attribute.setAttribute("DataType", getAttributeType(sAttr).toString());

                if(sAttr.startsWith("Extn"))
                {
                    sAttr = sAttr.substring(5);
                    attribute.setAttribute("Extended", "Y");
                }

                // The attribute name goes last, after any prefix handling.
                attribute.setAttribute("Name", sAttr);
            }
        }
        return eAuditDetail;

    }

    /**
     * Delegates to the inherited getChangedAttributes with the same checkpoint id.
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

        // Nothing in this method sets the flag, so the element is never appended and the method
        // returns false.
        boolean bAuditGenearated = false;

        //no hang-off tables are audited, so nothing is appended
        YFCDocument doc = retVal.getOwnerDocument();
        YFCElement el = doc.createElement("CustomAuditDetails");
        if(YFCCommon.isVoid(elementName))
            elementName = "AuditDetail";

        if(bAuditGenearated)
            retVal.appendChild(el);

        return bAuditGenearated;
    }

    /**
     * Returns false: the task is not marked as audited.
     */
    public boolean isAudited()
    {
        return false;
    }

    /**
     * Returns a new empty array on each call.
     */
    public String[] getAuditReferences()
    {
        String[] arr = {};
        return arr;
    }

    /**
     * Copies a live task into a new history instance, inserts it, writes a Purge element into
     * retVal and removes the live row through the home. The element is built from a template with
     * no attributes or children, so it holds all ungrouped columns but no Inventory or
     * TaskReferences groups, no relations and no extension data.
     */
    public void purge(YFCDocument doc, YFCElement retVal)
    {
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.BEFORE_PURGE", this);
        // A history task is not copied again; it is only purged.
        if(!isHistory())
        {
            YFS_Task historyObj = newInstance(getDBContext(), true);
            // copyFrom brings over the TaskKey, and insertNoKeyGen keeps it, so the history row
            // has the same key as the live one.
            historyObj.copyFrom(this);
            // Modifyts on the history copy becomes the database date from this context, which must
            // not be null.
            historyObj.setModifyts(YTimestamp.newTimestamp(getDBContext().getDBDate().getTime()));
            historyObj.insertNoKeyGen();
        }

        YFCElement purge = null;
        YFCElement template = doc.createElement("Task");
        // Named "Purge" and tagged with the table code so the caller can tell which table each
        // purged record came from.
        purge = getXML(doc, template, "Purge");
        purge.setAttribute("TableName", getTableCode());
        // The live row is purged only after the history copy is inserted and the element is built.
        YFS_TaskDBHome.getInstance().purge(getDBContext(), this);
        retVal.appendChild(purge);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task.AFTER_PURGE", this);
    }

    /**
     * Moves a history task back into the live table. isHistory in this class returns false, so
     * restore does nothing unless a subclass reports history.
     */
    public void restore()
    {
        if(!isHistory())
            return;
        // A non-history instance receives all columns, including the key, and then a fresh
        // Modifyts from the database date.
        YFS_Task obj = newInstance(getDBContext(), false);
        obj.copyFrom(this);
        obj.setModifyts(YTimestamp.newTimestamp(getDBContext().getDBDate().getTime()));
        obj.insertNoKeyGen();
        // The history row is deleted through the history home after the live insert.
        YFS_Task_HDBHome.getInstance().delete(getDBContext(), this, false);
        // Has an empty body, so there are no custom tables to restore.
        restoreCustomTables();
    }

    private void restoreCustomTables()
    {

    }

    /**
     * Returns false: no hang-off records are tracked.
     */
    public boolean hasAnyHangoffChanged()
    {
        return false;
    }

    /**
     * Returns false here; a history implementation from newInstance(ctx, true) is the kind purge
     * and restore treat as history.
     */
    public boolean isHistory()
    {
        return false;
    }

    /**
     * Delegates to the DB home, which fills in the columns of this existing record that are not
     * yet loaded.
     */
    protected void loadRest()
    {
        YFS_TaskDBHome.getInstance().loadRest(this);
    }
	
	/**
	 * Replaces short strings with their interned copies; a string is interned only when its length
	 * is at most internThreshold. With a threshold of 10, "LOC-1" would be interned and a
	 * 36-character key would not.
	 */
	public void internStrings()
	{
		// Null fields are skipped, as are numbers and dates.
		if (this.task_Key != null && this.task_Key.length() <= internThreshold) {
			this.task_Key = this.task_Key.intern();
		}
		if (this.task_Id != null && this.task_Id.length() <= internThreshold) {
			this.task_Id = this.task_Id.intern();
		}
		if (this.organization_Code != null && this.organization_Code.length() <= internThreshold) {
			this.organization_Code = this.organization_Code.intern();
		}
		if (this.task_Type != null && this.task_Type.length() <= internThreshold) {
			this.task_Type = this.task_Type.intern();
		}
		if (this.enterprise_Key != null && this.enterprise_Key.length() <= internThreshold) {
			this.enterprise_Key = this.enterprise_Key.intern();
		}
		if (this.parent_Task_Id != null && this.parent_Task_Id.length() <= internThreshold) {
			this.parent_Task_Id = this.parent_Task_Id.intern();
		}
		if (this.is_Parent != null && this.is_Parent.length() <= internThreshold) {
			this.is_Parent = this.is_Parent.intern();
		}
		if (this.predecessor_Task_Id != null && this.predecessor_Task_Id.length() <= internThreshold) {
			this.predecessor_Task_Id = this.predecessor_Task_Id.intern();
		}
		if (this.consolidated_Task_Id != null && this.consolidated_Task_Id.length() <= internThreshold) {
			this.consolidated_Task_Id = this.consolidated_Task_Id.intern();
		}
		if (this.is_Summary_Task != null && this.is_Summary_Task.length() <= internThreshold) {
			this.is_Summary_Task = this.is_Summary_Task.intern();
		}
		if (this.source_Location_Id != null && this.source_Location_Id.length() <= internThreshold) {
			this.source_Location_Id = this.source_Location_Id.intern();
		}
		if (this.source_Zone_Id != null && this.source_Zone_Id.length() <= internThreshold) {
			this.source_Zone_Id = this.source_Zone_Id.intern();
		}
		if (this.target_Location_Id != null && this.target_Location_Id.length() <= internThreshold) {
			this.target_Location_Id = this.target_Location_Id.intern();
		}
		if (this.target_Zone_Id != null && this.target_Zone_Id.length() <= internThreshold) {
			this.target_Zone_Id = this.target_Zone_Id.intern();
		}
		if (this.assigned_To_User_Id != null && this.assigned_To_User_Id.length() <= internThreshold) {
			this.assigned_To_User_Id = this.assigned_To_User_Id.intern();
		}
		if (this.manually_Assigned_User_Id != null && this.manually_Assigned_User_Id.length() <= internThreshold) {
			this.manually_Assigned_User_Id = this.manually_Assigned_User_Id.intern();
		}
		if (this.item_Id != null && this.item_Id.length() <= internThreshold) {
			this.item_Id = this.item_Id.intern();
		}
		if (this.product_Class != null && this.product_Class.length() <= internThreshold) {
			this.product_Class = this.product_Class.intern();
		}
		if (this.unit_Of_Measure != null && this.unit_Of_Measure.length() <= internThreshold) {
			this.unit_Of_Measure = this.unit_Of_Measure.intern();
		}
		if (this.item_Classification1 != null && this.item_Classification1.length() <= internThreshold) {
			this.item_Classification1 = this.item_Classification1.intern();
		}
		if (this.item_Classification2 != null && this.item_Classification2.length() <= internThreshold) {
			this.item_Classification2 = this.item_Classification2.intern();
		}
		if (this.item_Classification3 != null && this.item_Classification3.length() <= internThreshold) {
			this.item_Classification3 = this.item_Classification3.intern();
		}
		if (this.source_LPN_No != null && this.source_LPN_No.length() <= internThreshold) {
			this.source_LPN_No = this.source_LPN_No.intern();
		}
		if (this.source_LPN_Type != null && this.source_LPN_Type.length() <= internThreshold) {
			this.source_LPN_Type = this.source_LPN_Type.intern();
		}
		if (this.target_LPN_No != null && this.target_LPN_No.length() <= internThreshold) {
			this.target_LPN_No = this.target_LPN_No.intern();
		}
		if (this.suggested_LPN_No != null && this.suggested_LPN_No.length() <= internThreshold) {
			this.suggested_LPN_No = this.suggested_LPN_No.intern();
		}
		if (this.target_LPN_Type != null && this.target_LPN_Type.length() <= internThreshold) {
			this.target_LPN_Type = this.target_LPN_Type.intern();
		}
		if (this.tag_Number != null && this.tag_Number.length() <= internThreshold) {
			this.tag_Number = this.tag_Number.intern();
		}
		if (this.serial_No != null && this.serial_No.length() <= internThreshold) {
			this.serial_No = this.serial_No.intern();
		}
		if (this.segment_Type != null && this.segment_Type.length() <= internThreshold) {
			this.segment_Type = this.segment_Type.intern();
		}
		if (this.segment != null && this.segment.length() <= internThreshold) {
			this.segment = this.segment.intern();
		}
		if (this.inventory_Status != null && this.inventory_Status.length() <= internThreshold) {
			this.inventory_Status = this.inventory_Status.intern();
		}
		if (this.receipt_Header_Key != null && this.receipt_Header_Key.length() <= internThreshold) {
			this.receipt_Header_Key = this.receipt_Header_Key.intern();
		}
		if (this.task_Status != null && this.task_Status.length() <= internThreshold) {
			this.task_Status = this.task_Status.intern();
		}
		if (this.country_Of_Origin != null && this.country_Of_Origin.length() <= internThreshold) {
			this.country_Of_Origin = this.country_Of_Origin.intern();
		}
		if (this.equipment_Id != null && this.equipment_Id.length() <= internThreshold) {
			this.equipment_Id = this.equipment_Id.intern();
		}
		if (this.equipment_Location_Id != null && this.equipment_Location_Id.length() <= internThreshold) {
			this.equipment_Location_Id = this.equipment_Location_Id.intern();
		}
		if (this.exception_Hold != null && this.exception_Hold.length() <= internThreshold) {
			this.exception_Hold = this.exception_Hold.intern();
		}
		if (this.hold_Reason_Code != null && this.hold_Reason_Code.length() <= internThreshold) {
			this.hold_Reason_Code = this.hold_Reason_Code.intern();
		}
		if (this.hold_Reason_Text != null && this.hold_Reason_Text.length() <= internThreshold) {
			this.hold_Reason_Text = this.hold_Reason_Text.intern();
		}
		if (this.dependency_Hold != null && this.dependency_Hold.length() <= internThreshold) {
			this.dependency_Hold = this.dependency_Hold.intern();
		}
		if (this.batch_Hold != null && this.batch_Hold.length() <= internThreshold) {
			this.batch_Hold = this.batch_Hold.intern();
		}
		if (this.order_No != null && this.order_No.length() <= internThreshold) {
			this.order_No = this.order_No.intern();
		}
		if (this.receipt_No != null && this.receipt_No.length() <= internThreshold) {
			this.receipt_No = this.receipt_No.intern();
		}
		if (this.document_Type != null && this.document_Type.length() <= internThreshold) {
			this.document_Type = this.document_Type.intern();
		}
		if (this.order_Header_Key != null && this.order_Header_Key.length() <= internThreshold) {
			this.order_Header_Key = this.order_Header_Key.intern();
		}
		if (this.order_Line_Key != null && this.order_Line_Key.length() <= internThreshold) {
			this.order_Line_Key = this.order_Line_Key.intern();
		}
		if (this.order_Release_Key != null && this.order_Release_Key.length() <= internThreshold) {
			this.order_Release_Key = this.order_Release_Key.intern();
		}
		if (this.wave_No != null && this.wave_No.length() <= internThreshold) {
			this.wave_No = this.wave_No.intern();
		}
		if (this.shipment_No != null && this.shipment_No.length() <= internThreshold) {
			this.shipment_No = this.shipment_No.intern();
		}
		if (this.container_No != null && this.container_No.length() <= internThreshold) {
			this.container_No = this.container_No.intern();
		}
		if (this.shipment_Line_Key != null && this.shipment_Line_Key.length() <= internThreshold) {
			this.shipment_Line_Key = this.shipment_Line_Key.intern();
		}
		if (this.shipment_Container_Key != null && this.shipment_Container_Key.length() <= internThreshold) {
			this.shipment_Container_Key = this.shipment_Container_Key.intern();
		}
		if (this.shipment_Key != null && this.shipment_Key.length() <= internThreshold) {
			this.shipment_Key = this.shipment_Key.intern();
		}
		if (this.batch_No != null && this.batch_No.length() <= internThreshold) {
			this.batch_No = this.batch_No.intern();
		}
		if (this.batch_Key != null && this.batch_Key.length() <= internThreshold) {
			this.batch_Key = this.batch_Key.intern();
		}
		if (this.scac != null && this.scac.length() <= internThreshold) {
			this.scac = this.scac.intern();
		}
		if (this.load_No != null && this.load_No.length() <= internThreshold) {
			this.load_No = this.load_No.intern();
		}
		if (this.bol_No != null && this.bol_No.length() <= internThreshold) {
			this.bol_No = this.bol_No.intern();
		}
		if (this.trailer_No != null && this.trailer_No.length() <= internThreshold) {
			this.trailer_No = this.trailer_No.intern();
		}
		if (this.manifest_No != null && this.manifest_No.length() <= internThreshold) {
			this.manifest_No = this.manifest_No.intern();
		}
		if (this.move_Request_Key != null && this.move_Request_Key.length() <= internThreshold) {
			this.move_Request_Key = this.move_Request_Key.intern();
		}
		if (this.move_Request_No != null && this.move_Request_No.length() <= internThreshold) {
			this.move_Request_No = this.move_Request_No.intern();
		}
		if (this.move_Request_Line_Key != null && this.move_Request_Line_Key.length() <= internThreshold) {
			this.move_Request_Line_Key = this.move_Request_Line_Key.intern();
		}
		if (this.count_Request_Key != null && this.count_Request_Key.length() <= internThreshold) {
			this.count_Request_Key = this.count_Request_Key.intern();
		}
		if (this.count_Program_Name != null && this.count_Program_Name.length() <= internThreshold) {
			this.count_Program_Name = this.count_Program_Name.intern();
		}
		if (this.count_Request_No != null && this.count_Request_No.length() <= internThreshold) {
			this.count_Request_No = this.count_Request_No.intern();
		}
		if (this.work_Order_No != null && this.work_Order_No.length() <= internThreshold) {
			this.work_Order_No = this.work_Order_No.intern();
		}
		if (this.work_Order_Key != null && this.work_Order_Key.length() <= internThreshold) {
			this.work_Order_Key = this.work_Order_Key.intern();
		}
		if (this.node_Key != null && this.node_Key.length() <= internThreshold) {
			this.node_Key = this.node_Key.intern();
		}
		if (this.reason_Code != null && this.reason_Code.length() <= internThreshold) {
			this.reason_Code = this.reason_Code.intern();
		}
		if (this.reason_Text != null && this.reason_Text.length() <= internThreshold) {
			this.reason_Text = this.reason_Text.intern();
		}
		if (this.productivity_Key != null && this.productivity_Key.length() <= internThreshold) {
			this.productivity_Key = this.productivity_Key.intern();
		}
		if (this.is_Consolidated_Task != null && this.is_Consolidated_Task.length() <= internThreshold) {
			this.is_Consolidated_Task = this.is_Consolidated_Task.intern();
		}
		if (this.held_For_Inventory_Shortage != null && this.held_For_Inventory_Shortage.length() <= internThreshold) {
			this.held_For_Inventory_Shortage = this.held_For_Inventory_Shortage.intern();
		}
		if (this.held_For_Capacity_Constraints != null && this.held_For_Capacity_Constraints.length() <= internThreshold) {
			this.held_For_Capacity_Constraints = this.held_For_Capacity_Constraints.intern();
		}
		if (this.inventory_Org_To_Transfer != null && this.inventory_Org_To_Transfer.length() <= internThreshold) {
			this.inventory_Org_To_Transfer = this.inventory_Org_To_Transfer.intern();
		}
		if (this.root_Task_Id != null && this.root_Task_Id.length() <= internThreshold) {
			this.root_Task_Id = this.root_Task_Id.intern();
		}
		if (this.assignment_No != null && this.assignment_No.length() <= internThreshold) {
			this.assignment_No = this.assignment_No.intern();
		}
		if (this.assign_Status != null && this.assign_Status.length() <= internThreshold) {
			this.assign_Status = this.assign_Status.intern();
		}
		// The four user and program id columns are interned whatever their length.
		if (this.createuserid != null) {
			this.createuserid = this.createuserid.intern();
		}
		if (this.modifyuserid != null) {
			this.modifyuserid = this.modifyuserid.intern();
		}
		if (this.createprogid != null) {
			this.createprogid = this.createprogid.intern();
		}
		if (this.modifyprogid != null) {
			this.modifyprogid = this.modifyprogid.intern();
		}
		if (this.action != null && this.action.length() <= internThreshold) {
			this.action = this.action.intern();
		}
		if (this.internal_App != null && this.internal_App.length() <= internThreshold) {
			this.internal_App = this.internal_App.intern();
		}
	}
	
	/**
	 * Hands this task to the home's batch for the given context; executeBatch runs it.
	 */
	public void addToBatch(YFCDBContext ctx) throws YFCDBException
	{
		YFS_TaskDBHome.getInstance().addToBatch(ctx, this);
	}       
	
	/**
	 * Runs the batched statements through the home.
	 */
	public void executeBatch(YFCDBContext ctx)  throws YFCDBException
	{
		YFS_TaskDBHome.getInstance().executeBatch(ctx, this);
	}
	/**
	 * Returns the same fixed size for every task, whatever its strings hold or which relations are
	 * loaded.
	 */
	public int getObjectSize() {
			int size = 0;
			
			
			size+= 5111;
			
			
			
			return size;
	}

}
