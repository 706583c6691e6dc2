/*
 * Represents one row of the YFS_USER_TASK_TYPE table as an entity with twelve columns, tracking
 * per column whether its value is in memory (loadedFlags) and whether it was changed (flags), with
 * bit positions 0 to 11 following the order of the XML name constants. Getters and setters on a
 * record that is not new call loadRest through the DB home before touching an unloaded column, and
 * setters fire property change events named after the XML attribute. The Organization,
 * Data_Security_Group and Task_Type relations are fetched lazily with prepared WHERE clauses and
 * cached with a loaded flag. XML flows in through setAttributes and readXML, which returns a
 * pre-read snapshot, and out through getXML and writeXML, which follow a template. Insert, update,
 * delete and purge pass through YFS_User_Task_TypeDBHome, bracketed by BEFORE and AFTER extension
 * point calls.
 */
package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_User_Task_Type;
import com.pelmevel.shared.dbi.YFS_Data_Security_Group;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_Task_Type;
import com.pelmevel.shared.dbi.YFS_User_Task_Type;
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
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Base class for the YFS_USER_TASK_TYPE entity.
 * 
 * Usage: getter and setter methods
 *    user_Task_Type_KeyProperty  	=  getUser_Task_Type_Key() 
 *    organization_CodeProperty  	=  getOrganization_Code() 
 *    data_Security_Group_IdProperty  	=  getData_Security_Group_Id() 
 *    task_TypeProperty  	=  getTask_Type() 
 *    task_Type_PriorityProperty  	=  getTask_Type_Priority() 
 *    lockidProperty  	=  getLockid() 
 *    createtsProperty  	=  getCreatets() 
 *    modifytsProperty  	=  getModifyts() 
 *    createuseridProperty  	=  getCreateuserid() 
 *    modifyuseridProperty  	=  getModifyuserid() 
 *    createprogidProperty  	=  getCreateprogid() 
 *    modifyprogidProperty  	=  getModifyprogid() 
 **/

public  class YFS_User_Task_TypeBase   extends YFCEntity
	implements Cloneable, IYFS_User_Task_Type,
	IObjectSize {
	/**
	 * The table code is also written as the TableName attribute of the Purge element that purge
	 * builds.
	 */
	public static String getTableCode()      {return "YFS_USER_TASK_TYPE";}
	public String getTableName()      {return getTableCode();}
	@SuppressWarnings("unused")
		boolean updateInProgress = false;
	@SuppressWarnings("unused")
		boolean updateHangoffInProgress = false;
	/**
	 * Element name used by default in getXML, basicGetXML and basicGetLoadedXML, returned by
	 * getXMLGroup for attributes in the default group, and written as AuditType in audit output.
	 */
	public static final String USER_TASK_TYPE_XMLNAME = "UserTaskType" ;
	    
	/**
	 * Keys passed to YFCExtensionPointRegistry; each wrapped operation invokes its BEFORE key,
	 * does its work, then invokes the matching AFTER key, so an exception thrown by the work skips
	 * the AFTER call.
	 */
	public static final String EP_BEFORE_DELETE = "dbclasses.YFS_User_Task_Type.BEFORE_DELETE";
	public static final String EP_AFTER_DELETE = "dbclasses.YFS_User_Task_Type.AFTER_DELETE";
	public static final String EP_BEFORE_DELETE_RECURSIVE = "dbclasses.YFS_User_Task_Type.BEFORE_DELETE_RECURSIVE";
	public static final String EP_AFTER_DELETE_RECURSIVE = "dbclasses.YFS_User_Task_Type.AFTER_DELETE_RECURSIVE";
	public static final String EP_BEFORE_GET_XML = "dbclasses.YFS_User_Task_Type.BEFORE_GET_XML";
	public static final String EP_AFTER_GET_XML = "dbclasses.YFS_User_Task_Type.AFTER_GET_XML";
	public static final String EP_BEFORE_INSERT = "dbclasses.YFS_User_Task_Type.BEFORE_INSERT";
	public static final String EP_AFTER_INSERT = "dbclasses.YFS_User_Task_Type.AFTER_INSERT";
	public static final String EP_BEFORE_INSERT_NO_KEY_GEN = "dbclasses.YFS_User_Task_Type.BEFORE_INSERT_NO_KEY_GEN";
	public static final String EP_AFTER_INSERT_NO_KEY_GEN = "dbclasses.YFS_User_Task_Type.AFTER_INSERT_NO_KEY_GEN";
	public static final String EP_BEFORE_PURGE = "dbclasses.YFS_User_Task_Type.BEFORE_PURGE";
	public static final String EP_AFTER_PURGE = "dbclasses.YFS_User_Task_Type.AFTER_PURGE";
	public static final String EP_BEFORE_READ_XML = "dbclasses.YFS_User_Task_Type.BEFORE_READ_XML";
	public static final String EP_AFTER_READ_XML = "dbclasses.YFS_User_Task_Type.AFTER_READ_XML";
	public static final String EP_BEFORE_SET_ATTRIBUTES = "dbclasses.YFS_User_Task_Type.BEFORE_SET_ATTRIBUTES";
	public static final String EP_AFTER_SET_ATTRIBUTES = "dbclasses.YFS_User_Task_Type.AFTER_SET_ATTRIBUTES";
	public static final String EP_BEFORE_GET_ATTRIBUTES = "dbclasses.YFS_User_Task_Type.BEFORE_GET_ATTRIBUTES";
	public static final String EP_AFTER_GET_ATTRIBUTES = "dbclasses.YFS_User_Task_Type.AFTER_GET_ATTRIBUTES";
	public static final String EP_BEFORE_UPDATE = "dbclasses.YFS_User_Task_Type.BEFORE_UPDATE";
	public static final String EP_AFTER_UPDATE = "dbclasses.YFS_User_Task_Type.AFTER_UPDATE";
	public static final String EP_BEFORE_UPDATE_RECURSIVE = "dbclasses.YFS_User_Task_Type.BEFORE_UPDATE_RECURSIVE";
	public static final String EP_AFTER_UPDATE_RECURSIVE = "dbclasses.YFS_User_Task_Type.AFTER_UPDATE_RECURSIVE";
	public static final String EP_BEFORE_VALIDATE_DELETE = "dbclasses.YFS_User_Task_Type.BEFORE_VALIDATE_DELETE";
	public static final String EP_AFTER_VALIDATE_DELETE = "dbclasses.YFS_User_Task_Type.AFTER_VALIDATE_DELETE";
	public static final String EP_BEFORE_SET_BEAN = "dbclasses.YFS_User_Task_Type.BEFORE_SET_BEAN";
	public static final String EP_AFTER_SET_BEAN = "dbclasses.YFS_User_Task_Type.AFTER_SET_BEAN";
	public static final String EP_BEFORE_GET_BEAN = "dbclasses.YFS_User_Task_Type.BEFORE_GET_BEAN";
	public static final String EP_AFTER_GET_BEAN = "dbclasses.YFS_User_Task_Type.AFTER_GET_BEAN";
	
	/**
	 * XML attribute names; besides naming attributes they are the keys of the static group maps,
	 * the property change event names, and the strings matched by getAttrForXMLName,
	 * setAttrForXMLName and getAttributeType.
	 */
	public static final String USER_TASK_TYPE_KEY = "UserTaskTypeKey";
	
	public static final String ORGANIZATION_CODE = "OrganizationCode";
	
	public static final String DATA_SECURITY_GROUP_ID = "DataSecurityGroupId";
	
	public static final String TASK_TYPE = "TaskType";
	
	public static final String TASK_TYPE_PRIORITY = "TaskTypePriority";
	
	public static final String LOCKID = "Lockid";
	
	public static final String CREATETS = "Createts";
	
	public static final String MODIFYTS = "Modifyts";
	
	public static final String CREATEUSERID = "Createuserid";
	
	public static final String MODIFYUSERID = "Modifyuserid";
	
	public static final String CREATEPROGID = "Createprogid";
	
	public static final String MODIFYPROGID = "Modifyprogid";
	
	
	/**
	 * Meta name and class name differ: the meta name drops the table prefix, the class name keeps
	 * it.
	 */
	public String	getEntityMetaName(){return "User_Task_Type";}
	public String	getEntityClassName(){return "YFS_User_Task_Type";}
	      /**
	       * All persistence, lazy loading and batching in this class goes through this singleton
	       * home.
	       */
	      public YFCEntityDBHome getDBHomeInstance() {return YFS_User_Task_TypeDBHome.getInstance();}
	
	/**
	 * Bit i set means column i holds a value that is either loaded from the database or assigned;
	 * a clear bit on a record that is not new makes the matching getter call loadRest first.
	 */
	BitSet loadedFlags = new BitSet(12);

	/**
	 * Returns the live BitSet rather than a copy, so a caller that changes it changes when this
	 * object reloads columns.
	 */
	public BitSet getLoadedFlags() {
              return loadedFlags;
	}

	/**
	* flags for indicating change for a particular value
	*/
	BitSet flags = new BitSet(12);

	/**
	* To set the value of all the flags.
	*/
	public void setFlags(boolean value){
		// Covers bits 0 to 11, one per column; passing true makes hasChanged report a change,
		// passing false makes the object look unmodified.
		for ( int i=0; i<12;i++ ) {
			if ( value ) {
				flags.set(i);
			} else {
				flags.clear(i);
			}
		}
	}

	/**
	* To set the value of all the loaded flags.
	*/
	public void setLoadedFlags(boolean value){
		// Setting every bit true stops getters from calling loadRest, so columns never fetched
		// then read as their defaults, null for objects and 0 for the long columns.
		for ( int i=0; i<12;i++ ) {
			if ( value ) {
				loadedFlags.set(i);
			} else {
				loadedFlags.clear(i);
			}
		}
	}

	/**
	 * Returns at the first dirty bit; with no column changed all twelve checks fail and the answer
	 * is false.
	 */
	public boolean hasChanged(){
		for ( int i=0; i<12;i++ ) {
			if ( flags.get(i) ) {
				return true;
			} 
		}
		return false;
	}

	/**
	 * Creates an instance with no database context; lazy relation loads then pass a null context
	 * to the DB homes.
	 */
	public static YFS_User_Task_Type newInstance()                             {return newInstance(null);}
	public static YFS_User_Task_Type newInstance(YFCDBContext ctx) {
		YFS_User_Task_Type retVal = null;
		try {
			// Instantiates the Impl subclass by reflection; a missing class, failed construction
			// or failed cast is rethrown wrapped in YFCException.
			retVal = (YFS_User_Task_Type)Class.forName("com.pelmevel.ysc.customdb.YFS_User_Task_TypeImpl").newInstance();
		} catch(Exception ex) {
			throw new YFCException(ex);
		}
		// Marking the record new keeps every getter and setter from calling loadRest, since
		// nothing exists to load yet.
		retVal.setNewRecord(true);
		retVal.setDBContext(ctx);
		return retVal;
	}

	/**
	 * For using xml attributes
	 */
	private static Map attributeGroupMap = new HashMap();
	/**
	 * Holds the same twelve keys as attributeGroupMap; its key set is the full list of audited
	 * attributes that getMyAudit uses.
	 */
	private static Map auditAttributeGroupMap = new HashMap();
	/**
	 * Sentinel value meaning the attribute belongs to the entity's own element; a separate object
	 * is used so that a default-group entry can be told apart from a name that is not in the map,
	 * for which get returns null.
	 */
	private static Object NULL_XML_GROUP = new Object();

	/**
	 * Returns the shared static map itself, so changes made by a caller affect every instance.
	 */
	public static Map getAttributeGroupMap(){
		return attributeGroupMap;
	}
	
	public static Map getExtendAttributeGroupMap() {
		return null;
	}

	/**
	 * The key set is a view backed by the static map, not a snapshot.
	 */
	public static Set getXMLAttributeNames(){
		return attributeGroupMap.keySet();
	}

	public static Set getXMLExtendedAttributeNames() {
		return null;
	}
	public static Set getAuditXMLAttributeNames(){
		return auditAttributeGroupMap.keySet();
	}

	/**
	 * A name mapped to the sentinel yields "UserTaskType", a String value is returned as is, and
	 * an unknown name yields null because the sentinel never equals null.
	 */
	public String getXMLGroup( String xmlName ){
		if ( NULL_XML_GROUP.equals( attributeGroupMap.get( xmlName ) ) ) {
			return USER_TASK_TYPE_XMLNAME;
		} else {
			return (String)attributeGroupMap.get( xmlName );
		}

	}

	/**
	 * A null group returns every name and "Extn" returns null; any other name collects keys whose
	 * value is that String, so with the static initializer mapping all twelve keys to the
	 * sentinel, a call such as getXMLAttributeNames("UserTaskType") ends with an empty set.
	 */
	public static Set getXMLAttributeNames(String xmlGroupName){

		if ( xmlGroupName == null ) return getXMLAttributeNames();
		if (YFCCommon.equals("Extn", xmlGroupName)) return getXMLExtendedAttributeNames();
		
		Set oSet = new HashSet();
		for (Iterator i= attributeGroupMap.keySet().iterator();i.hasNext();){
			String key = (String)i.next();
			Object o = attributeGroupMap.get( key );
			// check if there is a group name associated.
			if (o instanceof String && YFCCommon.equals(xmlGroupName, (String)o)) 
                oSet.add(key);
		}
		// An empty result is returned as null, not as an empty set, so callers must check for
		// null.
		return oSet.size() == 0 ?null:oSet;
	}

	/**
	 * returns the key elements of fields which are mapped to xml
	 *  but not NOT_SHOWN
	 */
	public static Set getVisibleXMLAttributeNames() {
		// Keeps every key except those whose group String is "NOT_SHOWN"; sentinel values count as
		// visible, so with the static initializer all twelve names are returned.
		Set oSet = new HashSet();
		for (Iterator i= attributeGroupMap.keySet().iterator();i.hasNext();){
			String key = (String)i.next();
			Object o = attributeGroupMap.get( key );
			// check if there is a group name associated.
			if (o instanceof String) {
                if (!YFCCommon.equals("NOT_SHOWN", (String)o))
                    oSet.add(key);
            } else {
                oSet.add(key);
            }
		}
		return oSet.size() == 0 ?null:oSet;
	}
	public static Set getVisibleXMLExtendedAttributeNames() {
		return null;
	}
	/**
	 * Primary key column, bit 0 in both flag sets.
	 */
	protected String user_Task_Type_Key = null;


	/**
	* get method for This is primary key
	**/
	public String getUser_Task_Type_Key()  {
		// For a record that is not new, an unloaded key triggers loadRest, which fills the
		// remaining columns through the DB home before the field is read.
		if ( !(isNewRecord()) && !loadedFlags.get(0)) {
			loadRest();
	    }
		return user_Task_Type_Key;
	}

	/**
	* set method for This is primary key
	**/

	public  void setUser_Task_Type_Key(String aValue) {
		// Loading before the comparison makes the old value in the equality test and in the event
		// the stored value rather than the default null.
		if ( !(isNewRecord()) && !loadedFlags.get(0)) {
			loadRest();
		}
		// An equal value returns without setting flags or firing an event, so only real changes
		// mark the column dirty.
		if (!equals(user_Task_Type_Key,  aValue))  {
			String oldValue = user_Task_Type_Key;
			user_Task_Type_Key = aValue;
			// The dirty bit is what hasChanged scans for.
			flags.set(0);
			/* This is done intentionally as we have overriden the getter to load data from db
			   if there is a read for that particular field*/
			loadedFlags.set(0);

			// The event name matches the XML attribute name, so one string serves both listeners
			// and XML mapping.
			propertySupport.firePropertyChange("UserTaskTypeKey", oldValue, user_Task_Type_Key);
		}
	}

	 




	
	/**
	* get method for This is primary key
	**/
	public String getPrimaryKey()  {
		// Returns the same value as getUser_Task_Type_Key and uses the same lazy load.
		if ( !(isNewRecord()) && !loadedFlags.get(0)) {
			loadRest();
	    }
		return user_Task_Type_Key;
	}
	
	
	/**
		Nothing to return<br/>
	*/
	public Object[] getCompoundPrimaryKey(){
	
	
	  // The key is a single column, so there is no compound key and both compound accessors return
	  // null.
	  return null;
	}
	
	public String[] getCompoundPrimaryKeyType(){
	
	
	  return null;
	}
	
	
	 


	/**
	 * Organization code column, bit 1; it is also the bind value for all three relation lookups.
	 */
	protected String organization_Code = null;


	/**
	* get method for the organization code
	**/
	public String getOrganization_Code()  {
		if ( !(isNewRecord()) && !loadedFlags.get(1)) {
			loadRest();
	    }
		return organization_Code;
	}

	/**
	* set method for the organization code
	**/

	public  void setOrganization_Code(String aValue) {
		if ( !(isNewRecord()) && !loadedFlags.get(1)) {
			loadRest();
		}
		if (!equals(organization_Code,  aValue))  {
			String oldValue = organization_Code;
			organization_Code = aValue;
			flags.set(1);
			/* This is done intentionally as we have overriden the getter to load data from db
			   if there is a read for that particular field*/
			loadedFlags.set(1);

			propertySupport.firePropertyChange("OrganizationCode", oldValue, organization_Code);
		}
	}

	 


	/**
	Organization_Code -> Organization.OrganizationCode<br/>


	**/
	/**
	*Organization
	**/
	boolean organizationLoaded = false;
	/**
	 * Cached Organization row; it is only valid when organizationLoaded is true.
	 */
	protected YFS_Organization organization;

	/**
	 * True once a load or setOrganization has run, even if the cached value is null.
	 */
	public boolean isOrganizationLoaded(){
		return organizationLoaded;
	}

	/**
	*get method for the target of Organization
	**/

	public YFS_Organization getOrganization(){
		// The first call runs a query; later calls return the cache, so a change to
		// organization_Code afterwards is not reflected until setOrganization is called.
		if (!organizationLoaded) {
			loadorganization();
		}
		return organization;
	}
	
	/**
	*set method for the target of Organization
	**/
	public void setOrganization(YFS_Organization aValue){
		// Updates only the cached object and its loaded flag; the organization_Code column is left
		// untouched.
		organization = aValue;
		organizationLoaded = true;
	}
	protected void loadorganization(){
		// A void code caches null without running a query, and the loaded flag set by
		// setOrganization keeps the lookup from running again.
		if (YFCCommon.isVoid(getOrganization_Code())){
			this.setOrganization(null);
			return;
		}
		// The single placeholder in the clause is bound from the one YFCAttrType in arr, whose
		// value passes through fixDBStringForPS first.
		String whereClause = getOrganizationWhereClausePS();
		Object[] arr = {
			new YFCAttrType( ORGANIZATION_CODE, YFCEntityDBHome.fixDBStringForPS(getOrganization_Code()), "String" )
		};
		// Whatever the home returns, including null when no row matches, is cached through
		// setOrganization.
		this.setOrganization( (YFS_Organization) YFS_OrganizationDBHome.getInstance().selectEntityWithWhereClausePS( getDBContext(), whereClause, false, false, null, arr ));
	}
	protected String getOrganizationWhereClausePS(){
		// Produces " WHERE (YFS_ORGANIZATION.ORGANIZATION_CODE = ? )" with one placeholder.
		StringBuffer sbuf = new StringBuffer();
		sbuf.append( " WHERE (" );
		sbuf.append( "YFS_ORGANIZATION.ORGANIZATION_CODE = ? " ); 
		sbuf.append( ')' );
		return sbuf.toString();
	}


	


	 


	/**
	 * Data security group id column, bit 2; together with the organization code it identifies the
	 * related security group row.
	 */
	protected String data_Security_Group_Id = null;


	/**
	* get method for the data security group id
	**/
	public String getData_Security_Group_Id()  {
		if ( !(isNewRecord()) && !loadedFlags.get(2)) {
			loadRest();
	    }
		return data_Security_Group_Id;
	}

	/**
	* set method for the data security group id
	**/

	public  void setData_Security_Group_Id(String aValue) {
		if ( !(isNewRecord()) && !loadedFlags.get(2)) {
			loadRest();
		}
		if (!equals(data_Security_Group_Id,  aValue))  {
			String oldValue = data_Security_Group_Id;
			data_Security_Group_Id = aValue;
			flags.set(2);
			/* This is done intentionally as we have overriden the getter to load data from db
			   if there is a read for that particular field*/
			loadedFlags.set(2);

			propertySupport.firePropertyChange("DataSecurityGroupId", oldValue, data_Security_Group_Id);
		}
	}

	 


	/**
	Data_Security_Group_Id -> Data_Security_Group.Data_Security_Group_Id<br/>


	**/
	/**
	*Data_Security_Group
	**/
	boolean data_Security_GroupLoaded = false;
	/**
	 * Cached Data_Security_Group row, valid only when data_Security_GroupLoaded is true.
	 */
	protected YFS_Data_Security_Group data_Security_Group;

	public boolean isData_Security_GroupLoaded(){
		return data_Security_GroupLoaded;
	}

	/**
	*get method for the target of Data_Security_Group
	**/

	public YFS_Data_Security_Group getData_Security_Group(){
		// Lazily loads on first access and returns the cache afterwards.
		if (!data_Security_GroupLoaded) {
			loaddata_Security_Group();
		}
		return data_Security_Group;
	}
	
	/**
	*set method for the target of Data_Security_Group
	**/
	public void setData_Security_Group(YFS_Data_Security_Group aValue){
		// Sets only the cache and its flag; the id and organization code columns are not changed.
		data_Security_Group = aValue;
		data_Security_GroupLoaded = true;
	}
	protected void loaddata_Security_Group(){
		// The query is skipped only when both the id and the organization code are void; if just
		// one is void, the query still runs with that void value bound.
		if (YFCCommon.isVoid(getData_Security_Group_Id()) && YFCCommon.isVoid(getOrganization_Code())){
			this.setData_Security_Group(null);
			return;
		}
		String whereClause = getData_Security_GroupWhereClausePS();
		// The order of arr must match the placeholders: the group id binds the first and the
		// organization code the second.
		Object[] arr = {
			new YFCAttrType( DATA_SECURITY_GROUP_ID, YFCEntityDBHome.fixDBStringForPS(getData_Security_Group_Id()), "String" )
			, new YFCAttrType( ORGANIZATION_CODE, YFCEntityDBHome.fixDBStringForPS(getOrganization_Code()), "String" )
		};
		this.setData_Security_Group( (YFS_Data_Security_Group) YFS_Data_Security_GroupDBHome.getInstance().selectEntityWithWhereClausePS( getDBContext(), whereClause, false, false, null, arr ));
	}
	protected String getData_Security_GroupWhereClausePS(){
		// Produces " WHERE (YFS_DATA_SECURITY_GROUP.DATA_SECURITY_GROUP_ID = ?   AND
		// YFS_DATA_SECURITY_GROUP.ORGANIZATION_CODE = ? )".
		StringBuffer sbuf = new StringBuffer();
		sbuf.append( " WHERE (" );
		sbuf.append( "YFS_DATA_SECURITY_GROUP.DATA_SECURITY_GROUP_ID = ? " ); 
		sbuf.append( "  AND  " );
		sbuf.append( "YFS_DATA_SECURITY_GROUP.ORGANIZATION_CODE = ? " ); 
		sbuf.append( ')' );
		return sbuf.toString();
	}


	


	 


	/**
	 * Task type column, bit 3; joined with the organization code to find the related task type
	 * row.
	 */
	protected String task_Type = null;


	/**
	* get method for the task type for which a preference is defined on user level.
	**/
	public String getTask_Type()  {
		if ( !(isNewRecord()) && !loadedFlags.get(3)) {
			loadRest();
	    }
		return task_Type;
	}

	/**
	* set method for the task type for which a preference is defined on user level.
	**/

	public  void setTask_Type(String aValue) {
		if ( !(isNewRecord()) && !loadedFlags.get(3)) {
			loadRest();
		}
		if (!equals(task_Type,  aValue))  {
			String oldValue = task_Type;
			task_Type = aValue;
			flags.set(3);
			/* This is done intentionally as we have overriden the getter to load data from db
			   if there is a read for that particular field*/
			loadedFlags.set(3);

			propertySupport.firePropertyChange("TaskType", oldValue, task_Type);
		}
	}

	 


	/**
	Task_Type -> Task_Type.Task_Type<br/>


	**/
	/**
	*Task_Type
	**/
	boolean taskTypeLoaded = false;
	/**
	 * Cached Task_Type row, valid only when taskTypeLoaded is true.
	 */
	protected YFS_Task_Type taskType;

	public boolean isTaskTypeLoaded(){
		return taskTypeLoaded;
	}

	/**
	*get method for the target of Task_Type
	**/

	public YFS_Task_Type getTaskType(){
		// Lazily loads on first access and returns the cache afterwards.
		if (!taskTypeLoaded) {
			loadtaskType();
		}
		return taskType;
	}
	
	/**
	*set method for the target of Task_Type
	**/
	public void setTaskType(YFS_Task_Type aValue){
		// Sets only the cache and its flag; task_Type and organization_Code are not changed.
		taskType = aValue;
		taskTypeLoaded = true;
	}
	protected void loadtaskType(){
		// As with the security group, the lookup is skipped only when both task type and
		// organization code are void.
		if (YFCCommon.isVoid(getTask_Type()) && YFCCommon.isVoid(getOrganization_Code())){
			this.setTaskType(null);
			return;
		}
		String whereClause = getTaskTypeWhereClausePS();
		// Task type binds the first placeholder and organization code the second, matching
		// getTaskTypeWhereClausePS.
		Object[] arr = {
			new YFCAttrType( TASK_TYPE, YFCEntityDBHome.fixDBStringForPS(getTask_Type()), "String" )
			, new YFCAttrType( ORGANIZATION_CODE, YFCEntityDBHome.fixDBStringForPS(getOrganization_Code()), "String" )
		};
		this.setTaskType( (YFS_Task_Type) YFS_Task_TypeDBHome.getInstance().selectEntityWithWhereClausePS( getDBContext(), whereClause, false, false, null, arr ));
	}
	protected String getTaskTypeWhereClausePS(){
		// Produces " WHERE (YFS_TASK_TYPE.TASK_TYPE = ?   AND  YFS_TASK_TYPE.ORGANIZATION_CODE = ?
		// )".
		StringBuffer sbuf = new StringBuffer();
		sbuf.append( " WHERE (" );
		sbuf.append( "YFS_TASK_TYPE.TASK_TYPE = ? " ); 
		sbuf.append( "  AND  " );
		sbuf.append( "YFS_TASK_TYPE.ORGANIZATION_CODE = ? " ); 
		sbuf.append( ')' );
		return sbuf.toString();
	}


	


	 


	/**
	 * Priority column, bit 4; a new record starts at 0.
	 */
	protected long task_Type_Priority = 0;


	/**
	* get method for the priority with which this task type will be displayed in the list of available tasks.
	**/
	public long getTask_Type_Priority()  {
		if ( !(isNewRecord()) && !loadedFlags.get(4)) {
			loadRest();
	    }
		return task_Type_Priority;
	}

	/**
	* set method for the priority with which this task type will be displayed in the list of available tasks.
	**/

	public  void setTask_Type_Priority(long aValue) {
		if ( !(isNewRecord()) && !loadedFlags.get(4)) {
			loadRest();
		}
		// Uses the long overload of the inherited equals helper, so setting 0 on a new record
		// whose value is already 0 leaves the column clean.
		if (!equals(task_Type_Priority,  aValue))  {
			long oldValue = task_Type_Priority;
			task_Type_Priority = aValue;
			flags.set(4);
			/* This is done intentionally as we have overriden the getter to load data from db
			   if there is a read for that particular field*/
			loadedFlags.set(4);

			propertySupport.firePropertyChange("TaskTypePriority", oldValue, task_Type_Priority);
		}
	}

	 





	/**
	 * Version column, bit 5; getLockingEntity returns this object, so this row's own lockid is the
	 * one involved in locking.
	 */
	protected long lockid = 0;
	
	/**
	* get method for the version field used for optimistic locking
	**/
	public long getLockid()  { 
		if ( !(isNewRecord()) && !loadedFlags.get(5) ) {
			loadRest();
	    }
		return lockid;
	}

	/**
	* set method for the version field used for optimistic locking
	**/
	public  void setLockid(long aValue)  {
		if ( !(isNewRecord()) && !loadedFlags.get(5) ) {
			loadRest();
		}
		// Same rule as the other setters: unchanged values set no flags and fire no event.
		if (!equals(lockid,  aValue)) {
			long oldValue = lockid;
			lockid = aValue;
			flags.set(5);
			/* This is done intentionally as we have overriden the getter to load data from db
			   if there is a read for that particular field*/
			loadedFlags.set(5);
			propertySupport.firePropertyChange("Lockid", oldValue, lockid);
		}
	}
	
	/**
	 * Fires a Lockid event from the current value to newValue without storing newValue or touching
	 * any flag; this method is package-private.
	 */
	void fireLockIdChange(long newValue) {
		propertySupport.firePropertyChange("Lockid", lockid, newValue);
    }

	 





	/**
	 * Creation timestamp column, bit 6; copies and clones duplicate the timestamp object instead
	 * of sharing it.
	 */
	protected YTimestamp createts = null;
	
	/**
	* get method for the creation timestamp
	**/
	public YTimestamp getCreatets()  { 
		if ( !(isNewRecord()) && !loadedFlags.get(6) ) {
			loadRest();
	    }
		return createts;
	}

	/**
	* set method for the creation timestamp
	**/
	public  void setCreatets(YTimestamp aValue)  {
		if ( !(isNewRecord()) && !loadedFlags.get(6) ) {
			loadRest();
		}
		if (!equals(createts,  aValue)) {
			YTimestamp oldValue = createts;
			createts = aValue;
			flags.set(6);
			/* This is done intentionally as we have overriden the getter to load data from db
			   if there is a read for that particular field*/
			loadedFlags.set(6);
			propertySupport.firePropertyChange("Createts", oldValue, createts);
		}
	}
	/**
	 * Converts a YFCDate through its time value into a new YTimestamp; for null the cast selects
	 * the YTimestamp overload, since passing the YFCDate reference unchanged would call this same
	 * method again.
	 */
	public void setCreatets(YFCDate aValue)  {
		if( aValue == null ) {
			setCreatets( (YTimestamp)aValue );
		} else {
			setCreatets( YTimestamp.newTimestamp( aValue.getTime() ) );
		}
	}

	 





	/**
	 * Modification timestamp column, bit 7.
	 */
	protected YTimestamp modifyts = null;
	
	/**
	* get method for the modification timestamp
	**/
	public YTimestamp getModifyts()  { 
		if ( !(isNewRecord()) && !loadedFlags.get(7) ) {
			loadRest();
	    }
		return modifyts;
	}

	/**
	* set method for the modification timestamp
	**/
	public  void setModifyts(YTimestamp aValue)  {
		if ( !(isNewRecord()) && !loadedFlags.get(7) ) {
			loadRest();
		}
		if (!equals(modifyts,  aValue)) {
			YTimestamp oldValue = modifyts;
			modifyts = aValue;
			flags.set(7);
			/* This is done intentionally as we have overriden the getter to load data from db
			   if there is a read for that particular field*/
			loadedFlags.set(7);
			propertySupport.firePropertyChange("Modifyts", oldValue, modifyts);
		}
	}
	/**
	 * Same conversion as the creation timestamp: the cast routes null to the YTimestamp overload
	 * instead of recursing.
	 */
	public void setModifyts(YFCDate aValue)  {
		if( aValue == null ) {
			setModifyts( (YTimestamp)aValue );
		} else {
			setModifyts( YTimestamp.newTimestamp( aValue.getTime() ) );
		}
	}

	 





	/**
	 * Creating user column, bit 8; internStrings interns it without a length check.
	 */
	protected String createuserid = null;
	
	/**
	* get method for the creating user id
	**/
	public String getCreateuserid()  { 
		if ( !(isNewRecord()) && !loadedFlags.get(8) ) {
			loadRest();
	    }
		return createuserid;
	}

	/**
	* set method for the creating user id
	**/
	public  void setCreateuserid(String aValue)  {
		if ( !(isNewRecord()) && !loadedFlags.get(8) ) {
			loadRest();
		}
		if (!equals(createuserid,  aValue)) {
			String oldValue = createuserid;
			createuserid = aValue;
			flags.set(8);
			/* This is done intentionally as we have overriden the getter to load data from db
			   if there is a read for that particular field*/
			loadedFlags.set(8);
			propertySupport.firePropertyChange("Createuserid", oldValue, createuserid);
		}
	}

	 





	/**
	 * Modifying user column, bit 9.
	 */
	protected String modifyuserid = null;
	
	/**
	* get method for the modifying user id
	**/
	public String getModifyuserid()  { 
		if ( !(isNewRecord()) && !loadedFlags.get(9) ) {
			loadRest();
	    }
		return modifyuserid;
	}

	/**
	* set method for the modifying user id
	**/
	public  void setModifyuserid(String aValue)  {
		if ( !(isNewRecord()) && !loadedFlags.get(9) ) {
			loadRest();
		}
		if (!equals(modifyuserid,  aValue)) {
			String oldValue = modifyuserid;
			modifyuserid = aValue;
			flags.set(9);
			/* This is done intentionally as we have overriden the getter to load data from db
			   if there is a read for that particular field*/
			loadedFlags.set(9);
			propertySupport.firePropertyChange("Modifyuserid", oldValue, modifyuserid);
		}
	}

	 





	/**
	 * Creating program column, bit 10.
	 */
	protected String createprogid = null;
	
	/**
	* get method for the creating program id
	**/
	public String getCreateprogid()  { 
		if ( !(isNewRecord()) && !loadedFlags.get(10) ) {
			loadRest();
	    }
		return createprogid;
	}

	/**
	* set method for the creating program id
	**/
	public  void setCreateprogid(String aValue)  {
		if ( !(isNewRecord()) && !loadedFlags.get(10) ) {
			loadRest();
		}
		if (!equals(createprogid,  aValue)) {
			String oldValue = createprogid;
			createprogid = aValue;
			flags.set(10);
			/* This is done intentionally as we have overriden the getter to load data from db
			   if there is a read for that particular field*/
			loadedFlags.set(10);
			propertySupport.firePropertyChange("Createprogid", oldValue, createprogid);
		}
	}

	 





	/**
	 * Modifying program column, bit 11, the last bit of the twelve.
	 */
	protected String modifyprogid = null;
	
	/**
	* get method for the modifying program id
	**/
	public String getModifyprogid()  { 
		if ( !(isNewRecord()) && !loadedFlags.get(11) ) {
			loadRest();
	    }
		return modifyprogid;
	}

	/**
	* set method for the modifying program id
	**/
	public  void setModifyprogid(String aValue)  {
		if ( !(isNewRecord()) && !loadedFlags.get(11) ) {
			loadRest();
		}
		if (!equals(modifyprogid,  aValue)) {
			String oldValue = modifyprogid;
			modifyprogid = aValue;
			flags.set(11);
			/* This is done intentionally as we have overriden the getter to load data from db
			   if there is a read for that particular field*/
			loadedFlags.set(11);
			propertySupport.firePropertyChange("Modifyprogid", oldValue, modifyprogid);
		}
	}

	 
	/**
	 * Returns no parent entity for data security, whatever the relationship name.
	 */
	public YFCEntity getParentDataSecurityEntity(String relationshipName) {
		return null;
	}
	
	/**
	 * The row is its own locking entity, so no parent row is locked with it.
	 */
	public YFCEntity getLockingEntity() {
		return this;
	}

	
	/**
	 * Holds a copy of the ExtnDataElement child taken from the last XML read; getXML re-emits it.
	 */
	private  YFCElement aExtnDataElement = null;
	

	/**
	 * static initializer
	 */
	static {
		// Every column is placed in the default group with the sentinel, which decides the results
		// of getXMLGroup, getXMLAttributeNames with a group and getVisibleXMLAttributeNames.
		attributeGroupMap.put(USER_TASK_TYPE_KEY, NULL_XML_GROUP);
		attributeGroupMap.put(ORGANIZATION_CODE, NULL_XML_GROUP);
		attributeGroupMap.put(DATA_SECURITY_GROUP_ID, NULL_XML_GROUP);
		attributeGroupMap.put(TASK_TYPE, NULL_XML_GROUP);
		attributeGroupMap.put(TASK_TYPE_PRIORITY, NULL_XML_GROUP);
		attributeGroupMap.put(LOCKID, NULL_XML_GROUP);
		attributeGroupMap.put(CREATETS, NULL_XML_GROUP);
		attributeGroupMap.put(MODIFYTS, NULL_XML_GROUP);
		attributeGroupMap.put(CREATEUSERID, NULL_XML_GROUP);
		attributeGroupMap.put(MODIFYUSERID, NULL_XML_GROUP);
		attributeGroupMap.put(CREATEPROGID, NULL_XML_GROUP);
		attributeGroupMap.put(MODIFYPROGID, NULL_XML_GROUP);

		// The audit map lists the same twelve columns, so getMyAudit can report any of them.
		auditAttributeGroupMap.put(USER_TASK_TYPE_KEY, NULL_XML_GROUP);
		auditAttributeGroupMap.put(ORGANIZATION_CODE, NULL_XML_GROUP);
		auditAttributeGroupMap.put(DATA_SECURITY_GROUP_ID, NULL_XML_GROUP);
		auditAttributeGroupMap.put(TASK_TYPE, NULL_XML_GROUP);
		auditAttributeGroupMap.put(TASK_TYPE_PRIORITY, NULL_XML_GROUP);
		auditAttributeGroupMap.put(LOCKID, NULL_XML_GROUP);
		auditAttributeGroupMap.put(CREATETS, NULL_XML_GROUP);
		auditAttributeGroupMap.put(MODIFYTS, NULL_XML_GROUP);
		auditAttributeGroupMap.put(CREATEUSERID, NULL_XML_GROUP);
		auditAttributeGroupMap.put(MODIFYUSERID, NULL_XML_GROUP);
		auditAttributeGroupMap.put(CREATEPROGID, NULL_XML_GROUP);
		auditAttributeGroupMap.put(MODIFYPROGID, NULL_XML_GROUP);
	}
	
	/**
	 * A null element is ignored, and an element without an ExtnDataElement child leaves any
	 * previously held copy in place.
	 */
	private void  readExtnDataElement(YFCElement element) {
		if (element == null)
			return;
		
		YFCElement extnElement = element.getChildElement("ExtnDataElement");
		if (extnElement != null) {
			// The child is imported into a fresh document so the stored element no longer belongs
			// to the caller's document.
			YFCDocument aDoc = YFCDocument.createDocument();
			YFCElement aElm = aDoc.importNode(extnElement, true);
			aExtnDataElement = aElm;
		}
	}
	
	private YFCElement getExtnDataElement() {
		return aExtnDataElement;
	}

	/**
	* This method is used to set the values of the instance variable of this 
	* yantra entity object from the corresponding attributes of the passed in 
	* element. This method is NOT recursive.
	**/
	public void setAttributes(YFCElement element){		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_SET_ATTRIBUTES, this);
		// Only attributes present on the element are applied; absent ones keep their current
		// values, and each value goes through its setter, so existing records load first and only
		// differing values mark columns dirty.
		if (element.hasAttribute(USER_TASK_TYPE_KEY)) {
			String User_Task_Type_KeyValue = element.getAttribute(USER_TASK_TYPE_KEY);
			// A null string is replaced with a single space before the setter sees it; the same
			// substitution is made for every string column.
			User_Task_Type_KeyValue = (User_Task_Type_KeyValue==null)?" ":User_Task_Type_KeyValue;
			setUser_Task_Type_Key(User_Task_Type_KeyValue);
		}
		if (element.hasAttribute(ORGANIZATION_CODE)) {
			String Organization_CodeValue = element.getAttribute(ORGANIZATION_CODE);
			Organization_CodeValue = (Organization_CodeValue==null)?" ":Organization_CodeValue;
			setOrganization_Code(Organization_CodeValue);
		}
		if (element.hasAttribute(DATA_SECURITY_GROUP_ID)) {
			String Data_Security_Group_IdValue = element.getAttribute(DATA_SECURITY_GROUP_ID);
			Data_Security_Group_IdValue = (Data_Security_Group_IdValue==null)?" ":Data_Security_Group_IdValue;
			setData_Security_Group_Id(Data_Security_Group_IdValue);
		}
		if (element.hasAttribute(TASK_TYPE)) {
			String Task_TypeValue = element.getAttribute(TASK_TYPE);
			Task_TypeValue = (Task_TypeValue==null)?" ":Task_TypeValue;
			setTask_Type(Task_TypeValue);
		}
		if (element.hasAttribute(TASK_TYPE_PRIORITY)) {
			// Long and timestamp columns use typed readers and get no null substitution.
			long Task_Type_PriorityValue = element.getLongAttribute(TASK_TYPE_PRIORITY);
			setTask_Type_Priority(Task_Type_PriorityValue);
		}
		if (element.hasAttribute(LOCKID)) {
			long LockidValue = element.getLongAttribute(LOCKID);
			setLockid(LockidValue);
		}
		if (element.hasAttribute(CREATETS)) {
			YTimestamp CreatetsValue = element.getYTimestampAttribute(CREATETS);
			setCreatets(CreatetsValue);
		}
		if (element.hasAttribute(MODIFYTS)) {
			YTimestamp ModifytsValue = element.getYTimestampAttribute(MODIFYTS);
			setModifyts(ModifytsValue);
		}
		if (element.hasAttribute(CREATEUSERID)) {
			String CreateuseridValue = element.getAttribute(CREATEUSERID);
			CreateuseridValue = (CreateuseridValue==null)?" ":CreateuseridValue;
			setCreateuserid(CreateuseridValue);
		}
		if (element.hasAttribute(MODIFYUSERID)) {
			String ModifyuseridValue = element.getAttribute(MODIFYUSERID);
			ModifyuseridValue = (ModifyuseridValue==null)?" ":ModifyuseridValue;
			setModifyuserid(ModifyuseridValue);
		}
		if (element.hasAttribute(CREATEPROGID)) {
			String CreateprogidValue = element.getAttribute(CREATEPROGID);
			CreateprogidValue = (CreateprogidValue==null)?" ":CreateprogidValue;
			setCreateprogid(CreateprogidValue);
		}
		if (element.hasAttribute(MODIFYPROGID)) {
			String ModifyprogidValue = element.getAttribute(MODIFYPROGID);
			ModifyprogidValue = (ModifyprogidValue==null)?" ":ModifyprogidValue;
			setModifyprogid(ModifyprogidValue);
		}
		// The Operation attribute becomes the entity's database action, read by the inherited
		// framework rather than by this class.
		if (element.hasAttribute("Operation")) {
			setDBAction(element.getAttribute("Operation"));
		}
		// ValidateDeleteCascade is passed on as a boolean to the inherited setter.
		if(element.hasAttribute("ValidateDeleteCascade")){
			setValidateDeleteCascade(element.getBooleanAttribute("ValidateDeleteCascade"));
		}
		// The AFTER extension runs only if no setter above threw.
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_SET_ATTRIBUTES, this);
	}

	/**
	 * This entity reads no extended attributes from XML.
	 */
	public void setExtendedAttributes(YFCElement element) {
	}

	/**
	* assign the attributes from another object to this object
	**/
	public void copyFrom(YFS_User_Task_TypeBase other) {
		// The context is taken over only when the source has one, so copying from a detached
		// object keeps this object's own context.
		YFCDBContext ctx = other.getDBContext();
		if ( ctx != null) {
			setDBContext(ctx);
		}
		// Reading through the source getters can make the source run loadRest, and writing through
		// setters sets dirty flags here only for values that differ.
		String User_Task_Type_KeyValue = other.getUser_Task_Type_Key();
		setUser_Task_Type_Key(User_Task_Type_KeyValue);
		String Organization_CodeValue = other.getOrganization_Code();
		setOrganization_Code(Organization_CodeValue);
		String Data_Security_Group_IdValue = other.getData_Security_Group_Id();
		setData_Security_Group_Id(Data_Security_Group_IdValue);
		String Task_TypeValue = other.getTask_Type();
		setTask_Type(Task_TypeValue);
		long Task_Type_PriorityValue = other.getTask_Type_Priority();
		setTask_Type_Priority(Task_Type_PriorityValue);
		long LockidValue = other.getLockid();
		setLockid(LockidValue);
		YTimestamp CreatetsValue = other.getCreatets();
		// Timestamps are cloned so the two objects hold separate timestamp instances.
		setCreatets((CreatetsValue==null)?null:((YTimestamp)CreatetsValue.clone()) );
		YTimestamp ModifytsValue = other.getModifyts();
		setModifyts((ModifytsValue==null)?null:((YTimestamp)ModifytsValue.clone()) );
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
	 * Non-null keys on both sides decide equality on the key alone; otherwise both sides need at
	 * least one of organization code, task type or security group id, and all three must match, so
	 * two unsaved objects with code "ORG1", type "T1" and group "G1" compare equal.
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		} else if ( !(o instanceof YFS_User_Task_TypeBase)) {
			return false;
		}

		YFS_User_Task_TypeBase other = (YFS_User_Task_TypeBase)o;
		// The getters here may run loadRest on either object when its columns are not loaded.
		if (getUser_Task_Type_Key()!=null && other.getUser_Task_Type_Key()!=null) {
			return equals(getUser_Task_Type_Key(), other.getUser_Task_Type_Key());
		}
		// An object with none of the three natural key columns set equals nothing unless both keys
		// are set.
		if (getOrganization_Code() == null && getTask_Type() == null && getData_Security_Group_Id() == null) {
			return false;
		}
		if ( other.getOrganization_Code() == null && other.getTask_Type() == null && other.getData_Security_Group_Id() == null) {
			return false;
		}
		 
		return equals(getOrganization_Code(), other.getOrganization_Code()) && equals(getTask_Type(), other.getTask_Type()) && equals(getData_Security_Group_Id(), other.getData_Security_Group_Id()) ;
	}
	
	/**
	  * compare with the values of the element
	  */

	public boolean equals(YFCElement element) {
		// Builds a new, unsaved instance in this context, applies the element's attributes and
		// compares; attributes absent from the element stay null there.
		YFS_User_Task_Type other = YFS_User_Task_Type.newInstance(this.getDBContext());
		other.setAttributes(element);
		return this.equals(other);
	}

	/**
	 * Uses the key's hash when a key exists and otherwise falls back to the superclass hash.
	 */
	public int hashCode() {
		if (getUser_Task_Type_Key() != null) {
			return getUser_Task_Type_Key().hashCode();
		} else {
			return super.hashCode();
		}
	}
	/**
	* This is the getXML for the element and all of its children
	**/
	public YFCElement getXML(YFCDocument doc, YFCElement template){
		// Uses "UserTaskType" as the element name; other callers pass their own names, as the
		// relation helpers and purge do.
		return getXML(doc, template, USER_TASK_TYPE_XMLNAME);
	}
	public YFCElement getXML(YFCDocument doc, YFCElement template, String elementName){
		YFCEPGetXMLContent epdata = null;
		// The extension payload is built only if a BEFORE or AFTER extension is registered,
		// avoiding the allocation otherwise.
		if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_BEFORE_GET_XML)) {
			epdata = new YFCEPGetXMLContent(this, doc, template);
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_GET_XML, epdata);
		}
		YFCElement retVal = doc.createElement(elementName);
		// Own attributes are written first, then child elements are added for the relations that
		// the template names.
		getMyXML(retVal, template);
		
		if (template!=null ) {
			// Each template child tagged Organization, DataSecurityGroup or TaskType adds that
			// relation, loading it lazily if needed; children with any other tag are ignored.
			for (Iterator i= template.getChildren();i.hasNext();){
				YFCElement tmpNode = (YFCElement)i.next();
				String tagName = tmpNode.getTagName();
				if ("Organization".equals(tagName)) {
					getOrganizationXML(retVal,  tmpNode);
				} else
				if ("DataSecurityGroup".equals(tagName)) {
					getDataSecurityGroupXML(retVal,  tmpNode);
				} else
				if ("TaskType".equals(tagName)) {
					getTaskTypeXML(retVal,  tmpNode);
				}
			}
		}
		// The stored extension element is copied in when there is no template or when the template
		// has an ExtnDataElement child.
		if (getExtnDataElement() != null) {
			if (template == null || template.getChildElement("ExtnDataElement") != null ) { 
				retVal.importNode(getExtnDataElement());
			}
		}
		// An AFTER extension may replace the result through epdata.retVal, and the replacement is
		// what gets returned.
		if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_AFTER_GET_XML)) {
			if(epdata==null)
				epdata = new YFCEPGetXMLContent(this, doc, template);
			epdata.retVal = retVal; 
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_GET_XML, epdata);
			retVal = epdata.retVal;
		}
		return retVal;	
	}

	/**
	* This is the basic getXML for Element. It does not get the sub elements
	**/
	public YFCElement basicGetXML(YFCDocument doc){
		// Writes all twelve columns with allowUnloaded true, so the getters may load missing
		// columns from the database first.
		YFCElement retVal = doc.createElement(USER_TASK_TYPE_XMLNAME); 
		writeXML(retVal, null, null, true);
		return retVal;
	}
	/**
	 * Passes allowUnloaded false, so only columns whose loaded bit is set are written and no load
	 * is triggered.
	 */
	public YFCElement basicGetLoadedXML(YFCDocument doc) {
		YFCElement retVal = doc.createElement(USER_TASK_TYPE_XMLNAME);
		writeXML(retVal, null, null, false);
		return retVal;
	}

	  
	protected void getMyXML(YFCElement retVal, YFCElement template){
		// No group name is passed, so attributes go straight onto retVal, filtered by the
		// template.
		writeXML(retVal, null, template,true);
		if( template != null ) {
			for (Iterator i= template.getChildren();i.hasNext();){
				YFCElement tmpNode = (YFCElement)i.next();
				String tagName = tmpNode.getTagName();
			}
		}
	
	}
	
	 
	/**
	 * A missing relation, after any lazy load, adds no child element.
	 */
	protected void getOrganizationXML(YFCElement retVal, YFCElement template){
		if (getOrganization()==null) {
			return;
		}
		// The template node that named this relation becomes the child's own template, so it
		// limits the related row's attributes as well.
		YFCElement child = getOrganization().getXML(retVal.getOwnerDocument(), template, "Organization");
		retVal.appendChild(child);
	};
	
	 
	/**
	 * A missing security group adds no child element.
	 */
	protected void getDataSecurityGroupXML(YFCElement retVal, YFCElement template){
		if (getData_Security_Group()==null) {
			return;
		}
		YFCElement child = getData_Security_Group().getXML(retVal.getOwnerDocument(), template, "DataSecurityGroup");
		retVal.appendChild(child);
	};
	
	 
	/**
	 * A missing task type adds no child element.
	 */
	protected void getTaskTypeXML(YFCElement retVal, YFCElement template){
		if (getTaskType()==null) {
			return;
		}
		YFCElement child = getTaskType().getXML(retVal.getOwnerDocument(), template, "TaskType");
		retVal.appendChild(child);
	};

	 

	/**
	* writes the values of the local variables to the element.
	* The template decides which attributes are written.
	**/
	private void writeXML(YFCElement aElement, String groupName, YFCElement template, boolean allowUnloaded)
	{
		// With no template, or a template with no attributes, every column is written; a template
		// such as <UserTaskType TaskType="" Lockid=""/> limits output to those two attributes.
		YFCElement element = aElement;
		boolean includeAll = false;
		Map amap = (template==null) ? null : template.getAttributes();
		if ( amap == null || amap.size() == 0 ) {
			includeAll = true;
		} 
		// Every caller in this class passes a null group, which writes the attributes; a non-null
		// group only appends an empty child element with that name.
		if (groupName == null) {

		// Each column is written if the template allows it and either unloaded columns are allowed
		// or its loaded bit is set.
		if ((includeAll || template.hasAttribute( USER_TASK_TYPE_KEY )) && ( allowUnloaded || loadedFlags.get( 0 ) ) ) {
			element.setAttribute( USER_TASK_TYPE_KEY, getUser_Task_Type_Key() );
		}
		if ((includeAll || template.hasAttribute( ORGANIZATION_CODE )) && ( allowUnloaded || loadedFlags.get( 1 ) ) ) {
			element.setAttribute( ORGANIZATION_CODE, getOrganization_Code() );
		}
		if ((includeAll || template.hasAttribute( DATA_SECURITY_GROUP_ID )) && ( allowUnloaded || loadedFlags.get( 2 ) ) ) {
			element.setAttribute( DATA_SECURITY_GROUP_ID, getData_Security_Group_Id() );
		}
		if ((includeAll || template.hasAttribute( TASK_TYPE )) && ( allowUnloaded || loadedFlags.get( 3 ) ) ) {
			element.setAttribute( TASK_TYPE, getTask_Type() );
		}
		if ((includeAll || template.hasAttribute( TASK_TYPE_PRIORITY )) && ( allowUnloaded || loadedFlags.get( 4 ) ) ) {
			element.setAttribute( TASK_TYPE_PRIORITY, getTask_Type_Priority() );
		}
		if ((includeAll || template.hasAttribute( LOCKID )) && ( allowUnloaded || loadedFlags.get( 5 ) ) ) {
			element.setAttribute( LOCKID, getLockid() );
		}
		if ((includeAll || template.hasAttribute( CREATETS )) && ( allowUnloaded || loadedFlags.get( 6 ) ) ) {
			element.setAttribute( CREATETS, getCreatets() );
		}
		if ((includeAll || template.hasAttribute( MODIFYTS )) && ( allowUnloaded || loadedFlags.get( 7 ) ) ) {
			element.setAttribute( MODIFYTS, getModifyts() );
		}
		if ((includeAll || template.hasAttribute( CREATEUSERID )) && ( allowUnloaded || loadedFlags.get( 8 ) ) ) {
			element.setAttribute( CREATEUSERID, getCreateuserid() );
		}
		if ((includeAll || template.hasAttribute( MODIFYUSERID )) && ( allowUnloaded || loadedFlags.get( 9 ) ) ) {
			element.setAttribute( MODIFYUSERID, getModifyuserid() );
		}
		if ((includeAll || template.hasAttribute( CREATEPROGID )) && ( allowUnloaded || loadedFlags.get( 10 ) ) ) {
			element.setAttribute( CREATEPROGID, getCreateprogid() );
		}
		if ((includeAll || template.hasAttribute( MODIFYPROGID )) && ( allowUnloaded || loadedFlags.get( 11 ) ) ) {
			element.setAttribute( MODIFYPROGID, getModifyprogid() );
		}
		} else {
			YFCElement el = element.getOwnerDocument().createElement(groupName);
			element.appendChild(el);
			element=el;
		}
	 

	}
	 

	//XML ==> Object
	public final YFS_User_Task_TypeBase  basicReadXML(YFCElement element) {
		// The clone is taken before any change, so the returned object keeps the state from before
		// the read while this object takes the new values.
		YFS_User_Task_TypeBase retVal = (YFS_User_Task_TypeBase)this.clone();
		this.setAttributes(element);
		// Relation elements are read after the scalar attributes, so lazy relation lookups made
		// during these reads use the codes just applied.
		this.readOrganizationXML(element, retVal);
		this.readDataSecurityGroupXML(element, retVal);
		this.readTaskTypeXML(element, retVal);

		// The extension element is captured last and held only on this object, not on the
		// snapshot.
		this.readExtnDataElement(element);
		return retVal;
	}

	/**
	 * The returned object is the snapshot from before the read, which the AFTER extension also
	 * receives as the old value.
	 */
	public YFS_User_Task_Type  readXML(YFCElement element) {
		if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_BEFORE_READ_XML)) {
			YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(this, element, null);
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_READ_XML, epdata);
		}
		YFS_User_Task_Type oldVal = (YFS_User_Task_Type)this.basicReadXML(element);
		if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_AFTER_READ_XML)) {
			YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(this, element, oldVal);
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_READ_XML, epdata);
		}
		return oldVal;
	}

	/**
	 * This final hook does nothing.
	 */
	public final void customReadXML(YFCElement element) {

	}

	 
	//Friend objects processing here 
	protected void  readOrganizationXML(YFCElement element, YFS_User_Task_TypeBase retVal) {
		// With no current organization, which may first require a lazy query, a new one is created
		// from the child element; otherwise the existing object reads the element and the snapshot
		// takes the pre-read copy it returns.
		YFCElement OrganizationElement = element.getChildElement("Organization");
		if (OrganizationElement != null) {
		     YFS_Organization organization = getOrganization();
			 YFS_Organization newOrganization = null;
			if (organization == null) {
				newOrganization = YFS_Organization.newInstance(getDBContext());
				newOrganization.readXML(OrganizationElement);
			} else {
				YFS_Organization temp  = organization.readXML(OrganizationElement);
				newOrganization = organization;
				retVal.organizationLoaded = true;
				retVal.organization = temp;
			}
			// This object ends up pointing at the updated or newly built organization.
			this.setOrganization( newOrganization );
		}
	}
	 
	protected void  readDataSecurityGroupXML(YFCElement element, YFS_User_Task_TypeBase retVal) {
		// Same pattern as the organization: either a new group is built from the child, or the
		// existing group is updated and its pre-read copy goes to the snapshot.
		YFCElement DataSecurityGroupElement = element.getChildElement("DataSecurityGroup");
		if (DataSecurityGroupElement != null) {
		     YFS_Data_Security_Group data_Security_Group = getData_Security_Group();
			 YFS_Data_Security_Group newData_Security_Group = null;
			if (data_Security_Group == null) {
				newData_Security_Group = YFS_Data_Security_Group.newInstance(getDBContext());
				newData_Security_Group.readXML(DataSecurityGroupElement);
			} else {
				YFS_Data_Security_Group temp  = data_Security_Group.readXML(DataSecurityGroupElement);
				newData_Security_Group = data_Security_Group;
				retVal.data_Security_GroupLoaded = true;
				retVal.data_Security_Group = temp;
			}
			this.setData_Security_Group( newData_Security_Group );
		}
	}
	 
	protected void  readTaskTypeXML(YFCElement element, YFS_User_Task_TypeBase retVal) {
		// Same pattern for the task type: either a new instance is read or the existing one is
		// updated, and its prior state is stored in the snapshot.
		YFCElement TaskTypeElement = element.getChildElement("TaskType");
		if (TaskTypeElement != null) {
		     YFS_Task_Type taskType = getTaskType();
			 YFS_Task_Type newTaskType = null;
			if (taskType == null) {
				newTaskType = YFS_Task_Type.newInstance(getDBContext());
				newTaskType.readXML(TaskTypeElement);
			} else {
				YFS_Task_Type temp  = taskType.readXML(TaskTypeElement);
				newTaskType = taskType;
				retVal.taskTypeLoaded = true;
				retVal.taskType = temp;
			}
			this.setTaskType( newTaskType );
		}
	}

	 
	public  Object getAttrForXMLName(String attrName){  		if ( USER_TASK_TYPE_KEY.equals(attrName) ) {
			// The long columns are returned autoboxed as Long, and an unknown name yields null.
			return getUser_Task_Type_Key();
		}
		if ( ORGANIZATION_CODE.equals(attrName) ) {
			return getOrganization_Code();
		}
		if ( DATA_SECURITY_GROUP_ID.equals(attrName) ) {
			return getData_Security_Group_Id();
		}
		if ( TASK_TYPE.equals(attrName) ) {
			return getTask_Type();
		}
		if ( TASK_TYPE_PRIORITY.equals(attrName) ) {
			return getTask_Type_Priority();
		}
		if ( LOCKID.equals(attrName) ) {
			return getLockid();
		}
		if ( CREATETS.equals(attrName) ) {
			return getCreatets();
		}
		if ( MODIFYTS.equals(attrName) ) {
			return getModifyts();
		}
		if ( CREATEUSERID.equals(attrName) ) {
			return getCreateuserid();
		}
		if ( MODIFYUSERID.equals(attrName) ) {
			return getModifyuserid();
		}
		if ( CREATEPROGID.equals(attrName) ) {
			return getCreateprogid();
		}
		if ( MODIFYPROGID.equals(attrName) ) {
			return getModifyprogid();
		}
	

		
		return null; 
	}

	public  void setAttrForXMLName(String attrName, Object o){
		// String and timestamp values are cast directly, so a value of the wrong type throws
		// ClassCastException; unknown names are ignored.
		if ( USER_TASK_TYPE_KEY.equals(attrName) ) {
			setUser_Task_Type_Key((String)o);
			return;
		}
		if ( ORGANIZATION_CODE.equals(attrName) ) {
			setOrganization_Code((String)o);
			return;
		}
		if ( DATA_SECURITY_GROUP_ID.equals(attrName) ) {
			setData_Security_Group_Id((String)o);
			return;
		}
		if ( TASK_TYPE.equals(attrName) ) {
			setTask_Type((String)o);
			return;
		}
		// The long columns are set only when the value is a Long; any other type, including null,
		// is silently skipped.
		if ( TASK_TYPE_PRIORITY.equals(attrName) && o instanceof Long) {
			setTask_Type_Priority(((Long)o).longValue());
			return;
		}
		if ( LOCKID.equals(attrName) && o instanceof Long) {
			setLockid(((Long)o).longValue());
			return;
		}
		if ( CREATETS.equals(attrName) ) {
			setCreatets((YTimestamp)o);
			return;
		}
		if ( MODIFYTS.equals(attrName) ) {
			setModifyts((YTimestamp)o);
			return;
		}
		if ( CREATEUSERID.equals(attrName) ) {
			setCreateuserid((String)o);
			return;
		}
		if ( MODIFYUSERID.equals(attrName) ) {
			setModifyuserid((String)o);
			return;
		}
		if ( CREATEPROGID.equals(attrName) ) {
			setCreateprogid((String)o);
			return;
		}
		if ( MODIFYPROGID.equals(attrName) ) {
			setModifyprogid((String)o);
			return;
		}
		
	}

	/**
	 *Returns the type of the attribute
	 */
	public static Class getAttributeType(String attrName) {
		// Reports the Java class for each column, Long for the two long columns; getMyAudit calls
		// toString on the result, so an unknown name, which yields null, would fail there.
		if ( USER_TASK_TYPE_KEY.equals(attrName)) {
			return String.class;
		}
		if ( ORGANIZATION_CODE.equals(attrName)) {
			return String.class;
		}
		if ( DATA_SECURITY_GROUP_ID.equals(attrName)) {
			return String.class;
		}
		if ( TASK_TYPE.equals(attrName)) {
			return String.class;
		}
		if ( TASK_TYPE_PRIORITY.equals(attrName)) {
			return Long.class;
		}
		if ( LOCKID.equals(attrName)) {
			return Long.class;
		}
		if ( CREATETS.equals(attrName)) {
			return YTimestamp.class;
		}
		if ( MODIFYTS.equals(attrName)) {
			return YTimestamp.class;
		}
		if ( CREATEUSERID.equals(attrName)) {
			return String.class;
		}
		if ( MODIFYUSERID.equals(attrName)) {
			return String.class;
		}
		if ( CREATEPROGID.equals(attrName)) {
			return String.class;
		}
		if ( MODIFYPROGID.equals(attrName)) {
			return String.class;
		}
	
		
		
		return null;
	}

    
    /**
     * No record filtering: the object passed in is returned unchanged, whatever the context.
     */
    public YFS_User_Task_Type applyRecordFilter(YFCDBContext ctx, YFS_User_Task_Type anObject) {
    		return anObject;
    }
    

	
	/**
	 * clone method
	 */
	public Object clone() {
		// super.clone copies every field shallowly, including the cached relations; cloneFields
		// then replaces the flag sets and timestamps with separate copies.
		try {
			YFS_User_Task_TypeBase obj = (YFS_User_Task_TypeBase) super.clone();
			cloneFields(obj);
			return obj;
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}
	

	/**
	 *@return YFS_User_Task_TypeBase with basic fields cloned.
	 */
	public final  YFS_User_Task_TypeBase getBaseCopy() {
		// Builds a plain base-class instance, not the Impl subclass, carrying over the new-record
		// state and context; relation caches stay unloaded because cloneFields copies only the
		// columns and flags.
		YFS_User_Task_TypeBase obj = new  YFS_User_Task_TypeBase ();
		obj.setNewRecord(isNewRecord());
		obj.setDBContext(getDBContext());
		cloneFields(obj);
		return obj;
	}

	private final void cloneFields(YFS_User_Task_TypeBase obj) {
		// Separate BitSets keep dirty and loaded changes on the copy from affecting the original.
		obj.flags = (BitSet) flags.clone();
		obj.loadedFlags = (BitSet) loadedFlags.clone();

		obj.user_Task_Type_Key = user_Task_Type_Key;
		obj.organization_Code = organization_Code;
		obj.data_Security_Group_Id = data_Security_Group_Id;
		obj.task_Type = task_Type;
		obj.task_Type_Priority = task_Type_Priority;
		obj.lockid = lockid;
		// Strings are immutable and shared; timestamps are cloned so that each object has its own.
		obj.createts = (createts == null ? null: (YTimestamp)createts.clone());
		obj.modifyts = (modifyts == null ? null: (YTimestamp)modifyts.clone());
		obj.createuserid = createuserid;
		obj.modifyuserid = modifyuserid;
		obj.createprogid = createprogid;
		obj.modifyprogid = modifyprogid;
	}

	/**
	 * Extensions run around the home's update; a failure in the update skips the AFTER extension.
	 */
	public void update() {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_UPDATE, this);
		YFS_User_Task_TypeDBHome.getInstance().update(getDBContext(), this);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_UPDATE, this);
	}
	/**
	 * Same bracketing, around the home's recursive update.
	 */
	public void updateRecursive() {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_UPDATE_RECURSIVE, this);
		YFS_User_Task_TypeDBHome.getInstance().updateRecursive(getDBContext(), this);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_UPDATE_RECURSIVE, this);
	} 

	/**
	 * Runs the home's unchecked update with no extension calls.
	 */
	public void updateNoCheck() {
		YFS_User_Task_TypeDBHome.getInstance().updateNoCheck(getDBContext(), this);
	}

	/**
	 * Extensions run around the home's insert.
	 */
	public void insert() {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_INSERT,this);
		YFS_User_Task_TypeDBHome.getInstance().insert( getDBContext(), this);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_INSERT,this);
	}
	/**
	 * Adds a data security extension call with "beforeInsert" between the BEFORE extension and the
	 * insert itself.
	 */
	public void insertNoKeyGen() {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_INSERT_NO_KEY_GEN, this);
		invokeDataSecurityExtensions(getDBContext(), "beforeInsert");
		YFS_User_Task_TypeDBHome.getInstance().insertNoKeyGen( getDBContext(),  this);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_INSERT_NO_KEY_GEN, this);
	}

	/**
	 * validateDelete runs after the BEFORE extension and before the recursive delete, so its
	 * extensions run inside this sequence.
	 */
	public void deleteRecursive() {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_DELETE_RECURSIVE, this);
		this.validateDelete();
		YFS_User_Task_TypeDBHome.getInstance().deleteRecursive( getDBContext(), this);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_DELETE_RECURSIVE, this);
	}

	/**
	 * Deletes through the home with no extension or validation calls.
	 */
	public void deleteNoCheck() {
		YFS_User_Task_TypeDBHome.getInstance().deleteNoCheck( getDBContext(), this);
	}

	/**
	 * Plain delete does not call validateDelete; only deleteRecursive does.
	 */
	public void delete() {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_DELETE, this);
		YFS_User_Task_TypeDBHome.getInstance().delete( getDBContext(), this);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_DELETE, this);
	}

	/**
	 * Performs no checks of its own, only the two validation extension calls.
	 */
	public void validateDelete() throws YFCDBException {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_VALIDATE_DELETE, this);

		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_VALIDATE_DELETE, this);
	}

	 
	/**
	 * Either all audited attributes or only those changed since the "AuditCheckpoint" checkpoint
	 * are reported; an empty list returns an element carrying only AuditType, otherwise IDs holds
	 * the three natural key columns and Attributes holds one entry per reported name.
	 */
	public YFCElement getMyAudit(YFCDocument doc, String sElementName, String sModificationType, boolean bAuditAllAttr) {
		String name = "Name";
		String dataType = "DataType";
		String value = "Value";
		String elementName = sElementName;
		String[] sAuditedAttr = null;                                                			
		Set cFullAuditedAttr = getAuditXMLAttributeNames();
		
		   if(bAuditAllAttr)
		   {
			   Set cAuditedAttr =  cFullAuditedAttr;
			
		       sAuditedAttr = new String[cAuditedAttr.size()];	   
		   
		       cAuditedAttr.toArray(sAuditedAttr);
		   }
		   else
		   {
			   Set cAuditedAttr = getChangedAttributesForAudit("AuditCheckpoint" );
			
			   sAuditedAttr = new String[cAuditedAttr.size()];	    
			
			   cAuditedAttr.toArray(sAuditedAttr);    
		   }
		    
			// A void element name falls back to "AuditDetail".
			if ( YFCCommon.isVoid(elementName )  ) elementName = "AuditDetail";
			YFCElement eAuditDetail = doc.createElement(elementName);
			eAuditDetail.setAttribute("AuditType", USER_TASK_TYPE_XMLNAME);
			if ( sAuditedAttr == null || sAuditedAttr.length == 0){
				return eAuditDetail;
			}
			YFCElement ids = eAuditDetail.createChild("IDs"); YFCElement id = null;
			
			id = ids.createChild("ID"); 
			id.setAttribute(name, "OrganizationCode"); 
			// Concatenating with an empty string writes a null value as the text "null".
			id.setAttribute(value, getValue("OrganizationCode") + "");
			id.setAttribute(dataType, getAttributeType("OrganizationCode").toString());
			id = ids.createChild("ID"); 
			id.setAttribute(name, "TaskType"); 
			id.setAttribute(value, getValue("TaskType") + "");
			id.setAttribute(dataType, getAttributeType("TaskType").toString());
			id = ids.createChild("ID"); 
			id.setAttribute(name, "DataSecurityGroupId"); 
			id.setAttribute(value, getValue("DataSecurityGroupId") + "");
			id.setAttribute(dataType, getAttributeType("DataSecurityGroupId").toString());
			
			YFCElement attributes = eAuditDetail.createChild("Attributes");		
			for ( int i=0; i<sAuditedAttr.length; i++) {
				String sAttr = sAuditedAttr[i];
				// Changed names that are not in the audit map are skipped.
				if(cFullAuditedAttr.contains(sAttr)){
					YFCElement attribute = attributes.createChild("Attribute");
					// OldValue is written only when a checkpoint value exists; NewValue is always
					// written, as "null" when empty.
					Object sOldVal = getOldValue("AuditCheckpoint", sAttr);
					if(sOldVal != null )
					{
						attribute.setAttribute("OldValue", String.valueOf(sOldVal));	
					}
					attribute.setAttribute("NewValue", String.valueOf((Object) getValue(sAttr)));
					if (!YFCCommon.isVoid(sModificationType)) {
						attribute.setAttribute("ModificationType",
								sModificationType);
					}
					attribute.setAttribute("DataType", getAttributeType(sAttr).toString());
					// Names starting with "Extn" lose their first five characters and are marked
					// Extended="Y"; none of this entity's audit names start that way.
					if(sAttr.startsWith("Extn")){
						sAttr = sAttr.substring(5);
						
						attribute.setAttribute("Extended","Y");	
					
						
					}
					attribute.setAttribute("Name", sAttr);
				}
			}
			return eAuditDetail;
	}
        
        /**
         * Delegates to the inherited changed-attribute tracking for the given checkpoint.
         */
        public Set getChangedAttributesForAudit(String sCheckPointId) {
                return getChangedAttributes(sCheckPointId);
        }
	/**
	 * Returns false and leaves retVal unchanged, because nothing here sets bAuditGenearated to
	 * true.
	 */
	public boolean getAuditForHangoffTables(YFCElement retVal, String sElementName, boolean bAuditAllAttr) {
    	    String elementName = sElementName;
        boolean bAuditGenearated = false;
        YFCDocument doc = retVal.getOwnerDocument();
        YFCElement eAuditDetails = doc.createElement("CustomAuditDetails");
    		
		if (YFCCommon.isVoid(elementName))  {
			elementName = "AuditDetail";
		}
		if ( bAuditGenearated ) { 
			   retVal.appendChild(eAuditDetails);
        }
        return bAuditGenearated;
	}
	

	/**
	 * Audit output is produced for this entity and it lists no audit references.
	 */
	public boolean isAudited() {
		return true;
	}

	public String[] getAuditReferences() {
	    return new String[]{};
	    
	  }
	
	/**
	 * The template <UserTaskType/> has no attributes, so the Purge element carries every column
	 * and no children; it is appended only after the home's purge succeeds.
	 */
	public void purge(YFCDocument doc, YFCElement retVal){
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_PURGE, this);
		YFCElement template = doc.createElement("UserTaskType");
		YFCElement ePurge = this.getXML(doc, template, "Purge");
		ePurge.setAttribute("TableName", getTableCode());
		YFS_User_Task_TypeDBHome.getInstance().purge(getDBContext(), this);
		retVal.appendChild(ePurge);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_PURGE, this);
	}
	
	public void restore(){
	
	}
	/**
	 * There are no hang-off tables, so no hang-off change is ever reported.
	 */
	public boolean hasAnyHangoffChanged() { 
		return false;
	}
        /**
         * This entity is not a history entity.
         */
        public boolean isHistory()
        {
                return false;
        }
	/**
	 * Fills unloaded columns through the home; each lazy getter and setter relies on it setting
	 * the loaded bits.
	 */
	protected void loadRest() {
		YFS_User_Task_TypeDBHome.getInstance().loadRest(this);
	}


	/**
	* Method to intern all the string variables of the class. User has to himself call this
	* method
	**/
	public void internStrings() { 
		// Key and code columns are interned only up to the inherited internThreshold length, while
		// the user and program id columns are interned at any length; assignment bypasses the
		// setters, so no flags change and no event fires.
		if (user_Task_Type_Key != null && user_Task_Type_Key.length() <= internThreshold) {
			user_Task_Type_Key = user_Task_Type_Key.intern();
		}
		if (organization_Code != null && organization_Code.length() <= internThreshold) {
			organization_Code = organization_Code.intern();
		}
		if (data_Security_Group_Id != null && data_Security_Group_Id.length() <= internThreshold) {
			data_Security_Group_Id = data_Security_Group_Id.intern();
		}
		if (task_Type != null && task_Type.length() <= internThreshold) {
			task_Type = task_Type.intern();
		}
		if (createuserid != null) {
			createuserid = createuserid.intern();
		}
		if (modifyuserid != null) {
			modifyuserid = modifyuserid.intern();
		}
		if (createprogid != null) {
			createprogid = createprogid.intern();
		}
		if (modifyprogid != null) {
			modifyprogid = modifyprogid.intern();
		}
	}

    /**
     * Queues this row in the home's batch for the given context; executeBatch runs the queued
     * work.
     */
    public void addToBatch(YFCDBContext ctx) throws YFCDBException {
        YFS_User_Task_TypeDBHome.getInstance().addToBatch(ctx, this);
    }

    public void executeBatch(YFCDBContext ctx) throws YFCDBException {
        YFS_User_Task_TypeDBHome.getInstance().executeBatch(ctx, this);
    }
    /**
     * The reported size is a fixed figure that does not depend on the field values.
     */
    public int getObjectSize() {
        int size = 0;
        size += 456;
        return size;
    }
	
	
}
