/*
 * Maps one row of YFS_CARRIER_SERVICE to an entity that tracks which of its 18 columns are loaded
 * and which are changed, and loads the rest of the row the first time an unloaded column is read
 * or written. The owning organization and four child lists load on first access; schedule and
 * override children join on the carrier service key, node pickup children on the carrier service
 * code. getXML writes columns and related lists, filtered by an optional template. readXML
 * snapshots the current state into a clone, applies the element to this object and merges child
 * list elements into the live lists. Persistence calls go to YFS_Carrier_ServiceDBHome, several of
 * them between before and after extension points named by the EP_ constants.
 */
package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Carrier_Service;
import com.pelmevel.shared.dbi.YFS_Carrier_Service;
import com.pelmevel.shared.dbi.YFS_Carrier_Service_Dow;
import com.pelmevel.shared.dbi.YFS_Carrier_Service_Override;
import com.pelmevel.shared.dbi.YFS_Node_Service_Pickup_Dow;
import com.pelmevel.shared.dbi.YFS_Node_Service_Pickup_Override;
import com.pelmevel.shared.dbi.YFS_Organization;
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
 * This is the base class layer for the YFS_CARRIER_SERVICE table.
 * @dbtable	YFS_CARRIER_SERVICE
 */
public class YFS_Carrier_ServiceBase extends YFCEntity implements Cloneable, IYFS_Carrier_Service, IObjectSize {
	/**
	 * @return the name of the table as it appears in the database for RDBMS queries
	 */
	public static String getTableCode() {
		// Static counterpart of getTableName, usable without an instance; purge writes this value
		// into the TableName attribute of the element it produces.
		return "YFS_CARRIER_SERVICE";
	}

	/**
	 * @return the name of the table as it appears in the database
	 */
	public String getTableName() {
		return "YFS_CARRIER_SERVICE";
	}

	boolean updateInProgress=false;

	boolean updateHangoffInProgress=false;

	/**
	 * Default element name for getXML, basicGetXML and basicGetLoadedXML, and the group that
	 * getXMLGroup reports for any attribute mapped to NULL_XML_GROUP.
	 */
	public static final String  CARRIER_SERVICE_XMLNAME = "CarrierService";
	/**
	 * Extension point names passed to YFCExtensionPointRegistry. Each BEFORE and AFTER pair used
	 * below brackets one operation, for example EP_BEFORE_UPDATE and EP_AFTER_UPDATE around the DB
	 * home update call in update().
	 */
	public static final String  EP_BEFORE_DELETE="dbclasses.YFS_Carrier_Service.BEFORE_DELETE";
	public static final String  EP_AFTER_DELETE="dbclasses.YFS_Carrier_Service.AFTER_DELETE";
	public static final String  EP_BEFORE_DELETE_RECURSIVE="dbclasses.YFS_Carrier_Service.BEFORE_DELETE_RECURSIVE";
	public static final String  EP_AFTER_DELETE_RECURSIVE="dbclasses.YFS_Carrier_Service.AFTER_DELETE_RECURSIVE";
	public static final String  EP_BEFORE_GET_XML="dbclasses.YFS_Carrier_Service.BEFORE_GET_XML";
	public static final String  EP_AFTER_GET_XML="dbclasses.YFS_Carrier_Service.AFTER_GET_XML";
	public static final String  EP_BEFORE_INSERT="dbclasses.YFS_Carrier_Service.BEFORE_INSERT";
	public static final String  EP_AFTER_INSERT="dbclasses.YFS_Carrier_Service.AFTER_INSERT";
	public static final String  EP_BEFORE_INSERT_NO_KEY_GEN="dbclasses.YFS_Carrier_Service.BEFORE_INSERT_NO_KEY_GEN";
	public static final String  EP_AFTER_INSERT_NO_KEY_GEN="dbclasses.YFS_Carrier_Service.AFTER_INSERT_NO_KEY_GEN";
	public static final String  EP_BEFORE_PURGE="dbclasses.YFS_Carrier_Service.BEFORE_PURGE";
	public static final String  EP_AFTER_PURGE="dbclasses.YFS_Carrier_Service.AFTER_PURGE";
	public static final String  EP_BEFORE_READ_XML="dbclasses.YFS_Carrier_Service.BEFORE_READ_XML";
	public static final String  EP_AFTER_READ_XML="dbclasses.YFS_Carrier_Service.AFTER_READ_XML";
	public static final String  EP_BEFORE_SET_ATTRIBUTES="dbclasses.YFS_Carrier_Service.BEFORE_SET_ATTRIBUTES";
	public static final String  EP_AFTER_SET_ATTRIBUTES="dbclasses.YFS_Carrier_Service.AFTER_SET_ATTRIBUTES";
	public static final String  EP_BEFORE_GET_ATTRIBUTES="dbclasses.YFS_Carrier_Service.BEFORE_GET_ATTRIBUTES";
	public static final String  EP_AFTER_GET_ATTRIBUTES="dbclasses.YFS_Carrier_Service.AFTER_GET_ATTRIBUTES";
	public static final String  EP_BEFORE_UPDATE="dbclasses.YFS_Carrier_Service.BEFORE_UPDATE";
	public static final String  EP_AFTER_UPDATE="dbclasses.YFS_Carrier_Service.AFTER_UPDATE";
	public static final String  EP_BEFORE_UPDATE_RECURSIVE="dbclasses.YFS_Carrier_Service.BEFORE_UPDATE_RECURSIVE";
	public static final String  EP_AFTER_UPDATE_RECURSIVE="dbclasses.YFS_Carrier_Service.AFTER_UPDATE_RECURSIVE";
	public static final String  EP_BEFORE_VALIDATE_DELETE="dbclasses.YFS_Carrier_Service.BEFORE_VALIDATE_DELETE";
	public static final String  EP_AFTER_VALIDATE_DELETE="dbclasses.YFS_Carrier_Service.AFTER_VALIDATE_DELETE";
	public static final String  EP_BEFORE_SET_BEAN="dbclasses.YFS_Carrier_Service.BEFORE_SET_BEAN";
	public static final String  EP_AFTER_SET_BEAN="dbclasses.YFS_Carrier_Service.AFTER_SET_BEAN";
	public static final String  EP_BEFORE_GET_BEAN="dbclasses.YFS_Carrier_Service.BEFORE_GET_BEAN";
	public static final String  EP_AFTER_GET_BEAN="dbclasses.YFS_Carrier_Service.AFTER_GET_BEAN";

	/**
	 * XML attribute names for the 18 columns. writeXML uses them as attribute names, and each
	 * setter uses the same string as the property name of its change event. The XML name
	 * MaximumNontransitDays goes with the field max_Nontransit_Days.
	 */
	public static final String CARRIER_SERVICE_KEY = "CarrierServiceKey";

	public static final String CARRIER_SERVICE_CODE = "CarrierServiceCode";

	public static final String CARRIER_SERVICE_DESC = "CarrierServiceDesc";

	public static final String ORGANIZATION_CODE = "OrganizationCode";

	public static final String DISTANCE_PER_DAY = "DistancePerDay";

	public static final String DISTANCE_UOM = "DistanceUOM";

	public static final String FIXED_TRANSIT_DAYS = "FixedTransitDays";

	public static final String CARRIER_TYPE = "CarrierType";

	public static final String USED_FOR_ORDERING = "UsedForOrdering";

	public static final String MAXIMUM_TRANSIT_DAYS = "MaximumTransitDays";

	public static final String MAX_NONTRANSIT_DAYS = "MaximumNontransitDays";

	public static final String LOCKID = "Lockid";

	public static final String CREATETS = "Createts";

	public static final String MODIFYTS = "Modifyts";

	public static final String CREATEUSERID = "Createuserid";

	public static final String MODIFYUSERID = "Modifyuserid";

	public static final String CREATEPROGID = "Createprogid";

	public static final String MODIFYPROGID = "Modifyprogid";

	public String getEntityMetaName() {
		return "Carrier_Service";
	}

	public String getEntityClassName() {
		return "YFS_Carrier_Service";
	}

	/**
	 * Returns the DB home through the same getInstance accessor that the persistence methods below
	 * call directly.
	 */
	public YFCEntityDBHome getDBHomeInstance() {
		return YFS_Carrier_ServiceDBHome.getInstance();
	}

	/**
	 * Keeps track of which columns have been loaded. A getter or setter
	 * of a column that is not loaded yet loads the rest of the record.
	 */
	BitSet loadedFlags =  new BitSet( 18 );

	public BitSet getLoadedFlags()
	{
		// Returns the live BitSet, not a copy, so a caller that sets or clears bits changes which
		// columns this object treats as loaded, and therefore when the getters call loadRest.
		return loadedFlags;
	}

	/**
	 * used to keep track of the changed columns for persistence
	 */
	BitSet flags =  new BitSet( 18 );

	/**
	 * set true or false for all the flags
	 * @param value the boolean value to which all the flags will be set
	 */
	public void setFlags( boolean value )
	{
		// Bits 0 to 17 follow column order: 0 key, 1 code, 2 description, 3 organization code, 4
		// distance per day, 5 distance UOM, 6 fixed transit days, 7 carrier type, 8 used for
		// ordering, 9 maximum transit days, 10 maximum nontransit days, 11 lockid, 12 and 13 the
		// timestamps, 14 to 17 the user and program ids. True marks every column changed; false
		// marks the object unchanged.
		for( int i=0; i < 18 ; ++i ) {
			if( value ) {
				flags.set( i );
			}
			else {
				flags.clear( i );
			}
		}
	}

	/**
	 * Call from internal framework only.
	 */
	public void setLoadedFlags( boolean value )
	{
		// Setting every bit stops the getters and setters from calling loadRest. Clearing them
		// makes the next access to any column of a persisted record load the row again.
		for( int i=0; i < 18 ; i++ ) {
			if( value ) {
				loadedFlags.set( i );
			}
			else{
			 	loadedFlags.clear( i );
			}
		}
	}

	/**
	 * @return true if any column has changed, false otherwise
	 */
	public boolean hasChanged()
	{
		// Scans only the 18 column bits, so changes inside the child lists or the organization
		// relation do not count. Example: setLockid(5) on a record whose lockid was 4 sets bit 11,
		// and this returns true.
		for (int i=0; i<18; ++i) {
			if (flags.get(i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @dbclass constructor
	 * @return a new instance of YFS_Carrier_ServiceBase
	 */
	public static YFS_Carrier_Service newInstance() {
		return newInstance(null);
	}

	/**
	 * @dbclass constructor
	 * @param ctx database context of the new instance
	 * @return a new instance of YFS_Carrier_ServiceBase
	 */
	public static YFS_Carrier_Service newInstance(YFCDBContext ctx) {
		// The concrete class is looked up by name at run time. Any reflection failure, including a
		// missing class or an instance that is not a YFS_Carrier_Service, since the cast sits
		// inside the try, is rethrown as an unchecked YFCException.
		YFS_Carrier_Service retVal = null;
		try {
			retVal = (YFS_Carrier_Service)Class.forName("com.pelmevel.ysc.customdb.YFS_Carrier_ServiceImpl").newInstance();
		}
		catch( Exception ex ) {
			throw new YFCException(ex);
		}

		// Marking the instance new keeps every getter from calling loadRest and the list loaders
		// from querying, because no row exists yet. The context is null when this is reached
		// through newInstance().
		retVal.setNewRecord(true);
		retVal.setDBContext(ctx);
		return retVal;
	}

	/**
	 * Static and shared by every instance; the static initializer fills it with all 18 XML names.
	 * getAttributeGroupMap returns this same map, so a change made through it is seen by all
	 * instances.
	 */
	private static Map attributeGroupMap = new HashMap( );

	/**
	 * Holds the same 18 names as attributeGroupMap; getMyAudit treats its key set as the full list
	 * of audited attributes.
	 */
	private static Map auditAttributeGroupMap = new HashMap ( );

	// used when we want to force the value of the xml group to null
	private static Object NULL_XML_GROUP = new Object();

	/**
	 * @return attributeGroupMap - a map of attribute names to groups of attribute names
	 */
	public static Map getAttributeGroupMap() {
		return attributeGroupMap;
	}

	/**
	 * empty method - for extended table
	 */
	public static Map getExtendAttributeGroupMap() {
		return null;
	}

	/**
	 * @return (Set) - returns the set of all xml names.
	 */
	public static Set getXMLAttributeNames() {
		return attributeGroupMap.keySet();
	}

	/**
	 * empty method - for extended tables
	 */
	public static Set getXMLExtendedAttributeNames() {
		return null;
	}

	public static Set getAuditXMLAttributeNames() {
		return auditAttributeGroupMap.keySet();
	}

	/**
	 * @param name of attribute
	 * @return the xml group to which the attribute belongs
	 */
	public String getXMLGroup( String xmlName ) {
		// NULL_XML_GROUP is compared through Object.equals, so only attributes mapped to that
		// marker object get the default group, and the static block maps every name to it. An
		// unknown name yields a null lookup, so the cast returns null.
		if( NULL_XML_GROUP.equals(attributeGroupMap.get( xmlName )) ) {
			return CARRIER_SERVICE_XMLNAME;
		}

		return (String)attributeGroupMap.get( xmlName );
	}

	/**
	 * @param name of group
	 * @return (Set) - returns the names of the attributes in the group
	 */
	public static Set getXMLAttributeNames( String xmlGroupName ) {
		// A null group means all names. The group Extn defers to getXMLExtendedAttributeNames,
		// which returns null in this class.
		if( xmlGroupName == null ) {
			return getXMLAttributeNames();
		}
		if( YFCCommon.equals( "Extn", xmlGroupName ) ) {
			return getXMLExtendedAttributeNames();
		}
		// Only String-valued entries can match a group name. The static block maps every attribute
		// to NULL_XML_GROUP, so any other group name, CarrierService included, finds nothing, and
		// the method returns null rather than an empty set.
		Set oSet = new HashSet();
		Iterator i = attributeGroupMap.keySet().iterator();

		while( i.hasNext() ){
			String key = ((String)i.next());

			Object o = attributeGroupMap.get(key);
			if( o instanceof String ) {
				if( YFCCommon.equals( xmlGroupName, ((String)o)) ) {
					oSet.add(key);
				}
			}
		}

		return oSet.size() == 0 ? null : oSet;
	}

	/**
	 * @return (Set) - returns the names of the attributes to be shown in the gui
	 */
	public static Set getVisibleXMLAttributeNames() {
		// Attributes mapped to a non-String marker count as visible; only an explicit NOT_SHOWN
		// group hides one. With the map built here, all 18 names are returned.
		Set oSet = new HashSet();
		Iterator i = attributeGroupMap.keySet().iterator();

		while( i.hasNext() ){
			String key = ((String)i.next());

			Object o = attributeGroupMap.get(key);
			if( o instanceof String ) {
				if( !YFCCommon.equals( "NOT_SHOWN", ((String)o)) ) {
					oSet.add(key);
				}
			}
			else {
				oSet.add(key);
			}
		}

		return oSet.size() == 0 ? null : oSet;
	}

	/**
	 * return the extended set of data to be shown in the gui
	 */
	public static Set getVisibleXMLExtendedAttributeNames() {
		return null;
	}

	public YFCEntity getParentDataSecurityEntity( String relationshipName ) {
		return null;
	}

	protected String  carrier_Service_Key =  null;

	public String getCarrier_Service_Key()
	{
		// Lazy load guard shared by every column accessor: a persisted record whose bit for the
		// column is clear fetches the remaining columns through loadRest before the field is
		// returned. New records skip this because they have no row.
		if(!isNewRecord()&&!loadedFlags.get(0)) {
			loadRest();
		}

		return  carrier_Service_Key ;
	}

	public void setCarrier_Service_Key( String aValue )
	{
		// Loading first means the comparison below is made against the stored value rather than
		// the unloaded default.
		if(!isNewRecord()&&!loadedFlags.get(0)) {
			loadRest();
		}

		// A value equal to the current one, as judged by the inherited equals helper, changes
		// nothing and fires no event. A real change sets dirty bit 0, marks the column loaded so
		// later reads skip loadRest, and notifies listeners with the old and new values.
		if( !equals( carrier_Service_Key, aValue ) ) {
			String oldValue =  carrier_Service_Key ;

			carrier_Service_Key =  aValue ;
			flags.set(0);
			loadedFlags.set(0);

			propertySupport.firePropertyChange( CARRIER_SERVICE_KEY, oldValue, carrier_Service_Key );
		}
	}

	/**
	 * @return (Object) primary key for the table
	 */
	public String getPrimaryKey()
	{
		// Same value and lazy load rule as getCarrier_Service_Key. The key is a single-column
		// primary key, which is why the compound key methods return null.
		if(!isNewRecord()&&!loadedFlags.get(0)) {
			loadRest();
		}
		return carrier_Service_Key;
	}

	/**
	 * @return (Object) primary key - valid only if compound primary key
	 */
	public Object[] getCompoundPrimaryKey()
	{
		return null;
	}

	/**
	 * @return (Object) primary key - valid only if compound primary key
	 */
	public String[] getCompoundPrimaryKeyType()
	{
		return null;
	}

	protected String  carrier_Service_Code =  null;

	public String getCarrier_Service_Code()
	{
		if(!isNewRecord()&&!loadedFlags.get(1)) {
			loadRest();
		}

		return  carrier_Service_Code ;
	}

	public void setCarrier_Service_Code( String aValue )
	{
		if(!isNewRecord()&&!loadedFlags.get(1)) {
			loadRest();
		}

		if( !equals( carrier_Service_Code, aValue ) ) {
			String oldValue =  carrier_Service_Code ;

			carrier_Service_Code =  aValue ;
			flags.set(1);
			loadedFlags.set(1);

			propertySupport.firePropertyChange( CARRIER_SERVICE_CODE, oldValue, carrier_Service_Code );
		}
	}

	protected String  carrier_Service_Desc =  null;

	public String getCarrier_Service_Desc()
	{
		if(!isNewRecord()&&!loadedFlags.get(2)) {
			loadRest();
		}

		return  carrier_Service_Desc ;
	}

	public void setCarrier_Service_Desc( String aValue )
	{
		if(!isNewRecord()&&!loadedFlags.get(2)) {
			loadRest();
		}

		if( !equals( carrier_Service_Desc, aValue ) ) {
			String oldValue =  carrier_Service_Desc ;

			carrier_Service_Desc =  aValue ;
			flags.set(2);
			loadedFlags.set(2);

			propertySupport.firePropertyChange( CARRIER_SERVICE_DESC, oldValue, carrier_Service_Desc );
		}
	}

	protected String  organization_Code =  null;

	public String getOrganization_Code()
	{
		if(!isNewRecord()&&!loadedFlags.get(3)) {
			loadRest();
		}

		return  organization_Code ;
	}

	public void setOrganization_Code( String aValue )
	{
		if(!isNewRecord()&&!loadedFlags.get(3)) {
			loadRest();
		}

		if( !equals( organization_Code, aValue ) ) {
			String oldValue =  organization_Code ;

			organization_Code =  aValue ;
			flags.set(3);
			loadedFlags.set(3);

			propertySupport.firePropertyChange( ORGANIZATION_CODE, oldValue, organization_Code );
		}
	}

	/**
	 * Primitive column that reads 0 on a new record until set. setAttributes fills it through
	 * getDoubleAttribute, and getAttrForXMLName returns it boxed as a Double.
	 */
	protected double  distance_Per_Day =  0;

	public double getDistance_Per_Day()
	{
		if(!isNewRecord()&&!loadedFlags.get(4)) {
			loadRest();
		}

		return  distance_Per_Day ;
	}

	public void setDistance_Per_Day( double aValue )
	{
		if(!isNewRecord()&&!loadedFlags.get(4)) {
			loadRest();
		}

		if( !equals( distance_Per_Day, aValue ) ) {
			double oldValue =  distance_Per_Day ;

			distance_Per_Day =  aValue ;
			flags.set(4);
			loadedFlags.set(4);

			propertySupport.firePropertyChange( DISTANCE_PER_DAY, oldValue, distance_Per_Day );
		}
	}

	protected String  distance_Uom =  null;

	public String getDistance_Uom()
	{
		if(!isNewRecord()&&!loadedFlags.get(5)) {
			loadRest();
		}

		return  distance_Uom ;
	}

	public void setDistance_Uom( String aValue )
	{
		if(!isNewRecord()&&!loadedFlags.get(5)) {
			loadRest();
		}

		if( !equals( distance_Uom, aValue ) ) {
			String oldValue =  distance_Uom ;

			distance_Uom =  aValue ;
			flags.set(5);
			loadedFlags.set(5);

			propertySupport.firePropertyChange( DISTANCE_UOM, oldValue, distance_Uom );
		}
	}

	/**
	 * Primitive long column with a default of 0 on new records. setAttrForXMLName applies a value
	 * only when it arrives as a Long.
	 */
	protected long  fixed_Transit_Days =  0;

	public long getFixed_Transit_Days()
	{
		if(!isNewRecord()&&!loadedFlags.get(6)) {
			loadRest();
		}

		return  fixed_Transit_Days ;
	}

	public void setFixed_Transit_Days( long aValue )
	{
		if(!isNewRecord()&&!loadedFlags.get(6)) {
			loadRest();
		}

		if( !equals( fixed_Transit_Days, aValue ) ) {
			long oldValue =  fixed_Transit_Days ;

			fixed_Transit_Days =  aValue ;
			flags.set(6);
			loadedFlags.set(6);

			propertySupport.firePropertyChange( FIXED_TRANSIT_DAYS, oldValue, fixed_Transit_Days );
		}
	}

	protected String  carrier_Type =  null;

	public String getCarrier_Type()
	{
		if(!isNewRecord()&&!loadedFlags.get(7)) {
			loadRest();
		}

		return  carrier_Type ;
	}

	public void setCarrier_Type( String aValue )
	{
		if(!isNewRecord()&&!loadedFlags.get(7)) {
			loadRest();
		}

		if( !equals( carrier_Type, aValue ) ) {
			String oldValue =  carrier_Type ;

			carrier_Type =  aValue ;
			flags.set(7);
			loadedFlags.set(7);

			propertySupport.firePropertyChange( CARRIER_TYPE, oldValue, carrier_Type );
		}
	}

	protected String  used_For_Ordering =  null;

	public String getUsed_For_Ordering()
	{
		if(!isNewRecord()&&!loadedFlags.get(8)) {
			loadRest();
		}

		return  used_For_Ordering ;
	}

	public void setUsed_For_Ordering( String aValue )
	{
		if(!isNewRecord()&&!loadedFlags.get(8)) {
			loadRest();
		}

		if( !equals( used_For_Ordering, aValue ) ) {
			String oldValue =  used_For_Ordering ;

			used_For_Ordering =  aValue ;
			flags.set(8);
			loadedFlags.set(8);

			propertySupport.firePropertyChange( USED_FOR_ORDERING, oldValue, used_For_Ordering );
		}
	}

	protected long  maximum_Transit_Days =  0;

	public long getMaximum_Transit_Days()
	{
		if(!isNewRecord()&&!loadedFlags.get(9)) {
			loadRest();
		}

		return  maximum_Transit_Days ;
	}

	public void setMaximum_Transit_Days( long aValue )
	{
		if(!isNewRecord()&&!loadedFlags.get(9)) {
			loadRest();
		}

		if( !equals( maximum_Transit_Days, aValue ) ) {
			long oldValue =  maximum_Transit_Days ;

			maximum_Transit_Days =  aValue ;
			flags.set(9);
			loadedFlags.set(9);

			propertySupport.firePropertyChange( MAXIMUM_TRANSIT_DAYS, oldValue, maximum_Transit_Days );
		}
	}

	/**
	 * The only nullable numeric column. It is held as a Long so that null can mean no value, and
	 * writeXML leaves the attribute out when it is null, while the long columns always write a
	 * number.
	 */
	protected Long  max_Nontransit_Days =  null;

	public Long getMax_Nontransit_Days()
	{
		if(!isNewRecord()&&!loadedFlags.get(10)) {
			loadRest();
		}

		return  max_Nontransit_Days ;
	}

	public void setMax_Nontransit_Days( Long aValue )
	{
		if(!isNewRecord()&&!loadedFlags.get(10)) {
			loadRest();
		}

		if( !equals( max_Nontransit_Days, aValue ) ) {
			Long oldValue =  max_Nontransit_Days ;

			max_Nontransit_Days =  aValue ;
			flags.set(10);
			loadedFlags.set(10);

			propertySupport.firePropertyChange( MAX_NONTRANSIT_DAYS, oldValue, max_Nontransit_Days );
		}
	}

	/**
	 * Boxes the primitive and calls the Long setter, so lazy loading, the change check, dirty bit
	 * 10 and the change event all happen there.
	 */
	public void setMax_Nontransit_Days( long aValue )
	{
		setMax_Nontransit_Days( new Long( aValue ) );
	}

	protected long  lockid =  0;

	public long getLockid()
	{
		if(!isNewRecord()&&!loadedFlags.get(11)) {
			loadRest();
		}

		return  lockid ;
	}

	public void setLockid( long aValue )
	{
		if(!isNewRecord()&&!loadedFlags.get(11)) {
			loadRest();
		}

		if( !equals( lockid, aValue ) ) {
			long oldValue =  lockid ;

			lockid =  aValue ;
			flags.set(11);
			loadedFlags.set(11);

			propertySupport.firePropertyChange( LOCKID, oldValue, lockid );
		}
	}

	/**
	 * Fires a Lockid change event from the current field value to newValue without storing
	 * newValue or touching the dirty and loaded bits. It is package-private, so only same-package
	 * code can call it.
	 */
	void fireLockIdChange( long newValue )
	{
		propertySupport.firePropertyChange( LOCKID, lockid, newValue );
	}

	protected YTimestamp  createts =  null;

	public YTimestamp getCreatets()
	{
		if(!isNewRecord()&&!loadedFlags.get(12)) {
			loadRest();
		}

		return  createts ;
	}

	public void setCreatets( YTimestamp aValue )
	{
		if(!isNewRecord()&&!loadedFlags.get(12)) {
			loadRest();
		}

		if( !equals( createts, aValue ) ) {
			YTimestamp oldValue =  createts ;

			createts =  aValue ;
			flags.set(12);
			loadedFlags.set(12);

			propertySupport.firePropertyChange( CREATETS, oldValue, createts );
		}
	}

	/**
	 * Takes the date type. Null is routed to the YTimestamp setter through a double cast that
	 * selects that overload instead of this one; otherwise a new YTimestamp is built from
	 * aValue.getTime().
	 */
	public void setCreatets( YFCDate aValue )
	{
		if(aValue == null) {
			setCreatets((YTimestamp)(Object)aValue);
		}
		else {
			setCreatets( YTimestamp.newTimestamp( aValue.getTime() ) );
		}
	}

	protected YTimestamp  modifyts =  null;

	public YTimestamp getModifyts()
	{
		if(!isNewRecord()&&!loadedFlags.get(13)) {
			loadRest();
		}

		return  modifyts ;
	}

	public void setModifyts( YTimestamp aValue )
	{
		if(!isNewRecord()&&!loadedFlags.get(13)) {
			loadRest();
		}

		if( !equals( modifyts, aValue ) ) {
			YTimestamp oldValue =  modifyts ;

			modifyts =  aValue ;
			flags.set(13);
			loadedFlags.set(13);

			propertySupport.firePropertyChange( MODIFYTS, oldValue, modifyts );
		}
	}

	/**
	 * Same routing as setCreatets for the date type: null goes through the cast to the YTimestamp
	 * overload, and other values are converted through getTime.
	 */
	public void setModifyts( YFCDate aValue )
	{
		if(aValue == null) {
			setModifyts((YTimestamp)(Object)aValue);
		}
		else {
			setModifyts( YTimestamp.newTimestamp( aValue.getTime() ) );
		}
	}

	protected String  createuserid =  null;

	public String getCreateuserid()
	{
		if(!isNewRecord()&&!loadedFlags.get(14)) {
			loadRest();
		}

		return  createuserid ;
	}

	public void setCreateuserid( String aValue )
	{
		if(!isNewRecord()&&!loadedFlags.get(14)) {
			loadRest();
		}

		if( !equals( createuserid, aValue ) ) {
			String oldValue =  createuserid ;

			createuserid =  aValue ;
			flags.set(14);
			loadedFlags.set(14);

			propertySupport.firePropertyChange( CREATEUSERID, oldValue, createuserid );
		}
	}

	protected String  modifyuserid =  null;

	public String getModifyuserid()
	{
		if(!isNewRecord()&&!loadedFlags.get(15)) {
			loadRest();
		}

		return  modifyuserid ;
	}

	public void setModifyuserid( String aValue )
	{
		if(!isNewRecord()&&!loadedFlags.get(15)) {
			loadRest();
		}

		if( !equals( modifyuserid, aValue ) ) {
			String oldValue =  modifyuserid ;

			modifyuserid =  aValue ;
			flags.set(15);
			loadedFlags.set(15);

			propertySupport.firePropertyChange( MODIFYUSERID, oldValue, modifyuserid );
		}
	}

	protected String  createprogid =  null;

	public String getCreateprogid()
	{
		if(!isNewRecord()&&!loadedFlags.get(16)) {
			loadRest();
		}

		return  createprogid ;
	}

	public void setCreateprogid( String aValue )
	{
		if(!isNewRecord()&&!loadedFlags.get(16)) {
			loadRest();
		}

		if( !equals( createprogid, aValue ) ) {
			String oldValue =  createprogid ;

			createprogid =  aValue ;
			flags.set(16);
			loadedFlags.set(16);

			propertySupport.firePropertyChange( CREATEPROGID, oldValue, createprogid );
		}
	}

	protected String  modifyprogid =  null;

	public String getModifyprogid()
	{
		if(!isNewRecord()&&!loadedFlags.get(17)) {
			loadRest();
		}

		return  modifyprogid ;
	}

	public void setModifyprogid( String aValue )
	{
		if(!isNewRecord()&&!loadedFlags.get(17)) {
			loadRest();
		}

		if( !equals( modifyprogid, aValue ) ) {
			String oldValue =  modifyprogid ;

			modifyprogid =  aValue ;
			flags.set(17);
			loadedFlags.set(17);

			propertySupport.firePropertyChange( MODIFYPROGID, oldValue, modifyprogid );
		}
	}

	/*
	 * organization
	 */
	boolean organizationLoaded = false;

	protected YFS_Organization  organization;

	public  boolean isOrganizationLoaded()
	{
		return organizationLoaded;
	}

	/**
	 * Loads the organization once. After loadorganization or setOrganization the flag stays true,
	 * so a later change to the organization code does not reload the relation by itself.
	 */
	public YFS_Organization getOrganization()
	{
		if(!organizationLoaded) {
			loadorganization();
		}

		return organization;
	}

	/**
	 * Assigning here also marks the relation loaded, even for null, which stops getOrganization
	 * from querying.
	 */
	public void setOrganization( YFS_Organization aValue )
	{
		this.organization = aValue;
		organizationLoaded = true;
	}

	protected void loadorganization()
	{
		// A void organization code caches null without querying. Otherwise the organization row is
		// selected with the code bound to the placeholder; reading the code may itself run
		// loadRest.
		if(YFCCommon.isVoid(getOrganization_Code())) {
			setOrganization( null );
		} else {
			String whereClause = getOrganizationWhereClausePS();
			Object[] arr = { new YFCAttrType("OrganizationCode",YFCEntityDBHome.fixDBStringForPS(getOrganization_Code()), "String") };
			setOrganization( (YFS_Organization)YFS_OrganizationDBHome.getInstance().selectEntityWithWhereClausePS( getDBContext(), whereClause, false, false, null, arr ) );
		}
	}

	protected String getOrganizationWhereClausePS()
	{
		// The single placeholder is bound to the organization code by the YFCAttrType array in
		// loadorganization.
		StringBuffer sbuf = new StringBuffer( );
		sbuf.append( " WHERE (" );
		sbuf.append( "YFS_ORGANIZATION.ORGANIZATION_CODE = ? " );
		sbuf.append( ')' );
		return  sbuf.toString( );
	}

	/*
	 * carrier_Service_ScheduleList
	 */
	protected boolean Carrier_Service_ScheduleListLoaded = false;

	public boolean isCarrier_Service_ScheduleListLoaded()
	{
		return  Carrier_Service_ScheduleListLoaded;
	}

	public void setCarrier_Service_ScheduleListLoaded( boolean aBool )
	{
		Carrier_Service_ScheduleListLoaded = aBool;
	}

	protected List Carrier_Service_ScheduleList = null;
	protected java.util.List deletedCarrier_Service_ScheduleList = null;

	public void setDeletedCarrier_Service_ScheduleList( java.util.List aList )
	{
		deletedCarrier_Service_ScheduleList = aList;
	}

	/**
	 * Created on first request, so callers get a list rather than null.
	 * readCarrierServiceScheduleListXML may set the field to null, and the next call here then
	 * creates a fresh empty list.
	 */
	public java.util.List getDeletedCarrier_Service_ScheduleList()
	{
		if( deletedCarrier_Service_ScheduleList == null ) {
			deletedCarrier_Service_ScheduleList = new ArrayList();
		}
		return deletedCarrier_Service_ScheduleList;
	}

	/**
	 * Adds through the getter, so a persisted record loads its stored schedules first and the new
	 * entry joins them rather than a list that a later load would replace.
	 */
	public void addCarrier_Service_Schedule( YFS_Carrier_Service_Dow anObj )
	{
		getCarrier_Service_ScheduleList().add( anObj );
	}

	/**
	 * @dbcolumn CARRIER_SERVICE_KEY
	 * @cardinality 1-N
	 */
	public java.util.List getCarrier_Service_ScheduleList()
	{
		// The first call runs the query; later calls return the same list object, so edits by
		// callers change this entity's children directly.
		if(!Carrier_Service_ScheduleListLoaded) {
			loadCarrier_Service_ScheduleList();
		}

		return Carrier_Service_ScheduleList;
	}

	public void setCarrier_Service_ScheduleList(List aList)
	{
		// Marks the list loaded, so the supplied list, even null, is returned as given and is not
		// replaced by a query.
		this.Carrier_Service_ScheduleList = aList;
		Carrier_Service_ScheduleListLoaded = true;
	}

	protected void loadCarrier_Service_ScheduleList()
	{
		// Queries children whose CARRIER_SERVICE_KEY equals this record's key, passing
		// Integer.MAX_VALUE as the count argument, and points each child back at this parent. A
		// new record skips the query.
		if (!isNewRecord()) {//do not load if record is new
			String whereClause = getCarrier_Service_ScheduleListWhereClause( );
			Object[] arr = { new YFCAttrType("CarrierServiceKey",YFCEntityDBHome.fixDBStringForPS(getCarrier_Service_Key()), "String") };
			Carrier_Service_ScheduleList = YFS_Carrier_Service_DowDBHome.getInstance().listEntitiesWithWhereClausePS_NODSG( getDBContext(), whereClause, java.lang.Integer.MAX_VALUE, null, arr );
			Iterator i = Carrier_Service_ScheduleList.iterator();
			while( i.hasNext() ) {
				YFS_Carrier_Service_Dow o = (YFS_Carrier_Service_Dow)i.next();
				o.setCarrier_Service( (YFS_Carrier_Service) this );
			}
		}
		// Leaves an empty list when nothing was queried or the home returned null, so the getter
		// and add methods never see null. The loaded flag is set in both cases, so a new record
		// does not query later unless the flag is reset.
		if(Carrier_Service_ScheduleList == null){
			Carrier_Service_ScheduleList = new ArrayList();
		}
		Carrier_Service_ScheduleListLoaded = true;
	}

	protected String getCarrier_Service_ScheduleListWhereClause()
	{
		StringBuffer sbuf = new StringBuffer( );
		// The leading space separates the clause from any text it is appended to; the one
		// placeholder is bound to the key in loadCarrier_Service_ScheduleList.
		sbuf.append( ' ' );
		sbuf.append( "WHERE " );
		sbuf.append( "YFS_CARRIER_SERVICE_DOW.CARRIER_SERVICE_KEY=  ? " );
		return  sbuf.toString( );
	}

	/*
	 * node_Service_Pickup_OverrideList
	 */
	protected boolean Node_Service_Pickup_OverrideListLoaded = false;

	public boolean isNode_Service_Pickup_OverrideListLoaded()
	{
		return  Node_Service_Pickup_OverrideListLoaded;
	}

	public void setNode_Service_Pickup_OverrideListLoaded( boolean aBool )
	{
		Node_Service_Pickup_OverrideListLoaded = aBool;
	}

	protected List Node_Service_Pickup_OverrideList = null;
	protected java.util.List deletedNode_Service_Pickup_OverrideList = null;

	public void setDeletedNode_Service_Pickup_OverrideList( java.util.List aList )
	{
		deletedNode_Service_Pickup_OverrideList = aList;
	}

	public java.util.List getDeletedNode_Service_Pickup_OverrideList()
	{
		if( deletedNode_Service_Pickup_OverrideList == null ) {
			deletedNode_Service_Pickup_OverrideList = new ArrayList();
		}
		return deletedNode_Service_Pickup_OverrideList;
	}

	public void addNode_Service_Pickup_Override( YFS_Node_Service_Pickup_Override anObj )
	{
		getNode_Service_Pickup_OverrideList().add( anObj );
	}

	/**
	 * @dbcolumn CARRIER_SERVICE_CODE
	 * @cardinality 1-N
	 */
	public java.util.List getNode_Service_Pickup_OverrideList()
	{
		if(!Node_Service_Pickup_OverrideListLoaded) {
			loadNode_Service_Pickup_OverrideList();
		}

		return Node_Service_Pickup_OverrideList;
	}

	public void setNode_Service_Pickup_OverrideList(List aList)
	{
		this.Node_Service_Pickup_OverrideList = aList;
		Node_Service_Pickup_OverrideListLoaded = true;
	}

	protected void loadNode_Service_Pickup_OverrideList()
	{
		// Unlike the schedule and override lists, the pickup lists join on CARRIER_SERVICE_CODE,
		// so they reflect the code at load time; changing the code afterwards does not refresh
		// them because the loaded flag stays set.
		if (!isNewRecord()) {//do not load if record is new
			String whereClause = getNode_Service_Pickup_OverrideListWhereClause( );
			// The carrier service code is read through its getter, which may run loadRest before
			// the value is bound to the placeholder.
			Object[] arr = { new YFCAttrType("CarrierServiceCode",YFCEntityDBHome.fixDBStringForPS(getCarrier_Service_Code()), "String") };
			Node_Service_Pickup_OverrideList = YFS_Node_Service_Pickup_OverrideDBHome.getInstance().listEntitiesWithWhereClausePS_NODSG( getDBContext(), whereClause, java.lang.Integer.MAX_VALUE, null, arr );
			Iterator i = Node_Service_Pickup_OverrideList.iterator();
			while( i.hasNext() ) {
				YFS_Node_Service_Pickup_Override o = (YFS_Node_Service_Pickup_Override)i.next();
				o.setCarrier_Service( (YFS_Carrier_Service) this );
			}
		}
		if(Node_Service_Pickup_OverrideList == null){
			Node_Service_Pickup_OverrideList = new ArrayList();
		}
		Node_Service_Pickup_OverrideListLoaded = true;
	}

	protected String getNode_Service_Pickup_OverrideListWhereClause()
	{
		StringBuffer sbuf = new StringBuffer( );
		sbuf.append( ' ' );
		sbuf.append( "WHERE " );
		sbuf.append( "YFS_NODE_SRVC_PICKUP_OVR.CARRIER_SERVICE_CODE=  ? " );
		return  sbuf.toString( );
	}

	/*
	 * node_Service_Pickup_DowList
	 */
	protected boolean Node_Service_Pickup_DowListLoaded = false;

	public boolean isNode_Service_Pickup_DowListLoaded()
	{
		return  Node_Service_Pickup_DowListLoaded;
	}

	public void setNode_Service_Pickup_DowListLoaded( boolean aBool )
	{
		Node_Service_Pickup_DowListLoaded = aBool;
	}

	protected List Node_Service_Pickup_DowList = null;
	protected java.util.List deletedNode_Service_Pickup_DowList = null;

	public void setDeletedNode_Service_Pickup_DowList( java.util.List aList )
	{
		deletedNode_Service_Pickup_DowList = aList;
	}

	public java.util.List getDeletedNode_Service_Pickup_DowList()
	{
		if( deletedNode_Service_Pickup_DowList == null ) {
			deletedNode_Service_Pickup_DowList = new ArrayList();
		}
		return deletedNode_Service_Pickup_DowList;
	}

	public void addNode_Service_Pickup_Dow( YFS_Node_Service_Pickup_Dow anObj )
	{
		getNode_Service_Pickup_DowList().add( anObj );
	}

	/**
	 * @dbcolumn CARRIER_SERVICE_CODE
	 * @cardinality 1-N
	 */
	public java.util.List getNode_Service_Pickup_DowList()
	{
		if(!Node_Service_Pickup_DowListLoaded) {
			loadNode_Service_Pickup_DowList();
		}

		return Node_Service_Pickup_DowList;
	}

	public void setNode_Service_Pickup_DowList(List aList)
	{
		this.Node_Service_Pickup_DowList = aList;
		Node_Service_Pickup_DowListLoaded = true;
	}

	protected void loadNode_Service_Pickup_DowList()
	{
		// Same load pattern as the pickup override list, against YFS_NODE_SRVC_PICKUP_DOW, with
		// the code bound to the placeholder and each loaded row linked back to this parent.
		if (!isNewRecord()) {//do not load if record is new
			String whereClause = getNode_Service_Pickup_DowListWhereClause( );
			Object[] arr = { new YFCAttrType("CarrierServiceCode",YFCEntityDBHome.fixDBStringForPS(getCarrier_Service_Code()), "String") };
			Node_Service_Pickup_DowList = YFS_Node_Service_Pickup_DowDBHome.getInstance().listEntitiesWithWhereClausePS_NODSG( getDBContext(), whereClause, java.lang.Integer.MAX_VALUE, null, arr );
			Iterator i = Node_Service_Pickup_DowList.iterator();
			while( i.hasNext() ) {
				YFS_Node_Service_Pickup_Dow o = (YFS_Node_Service_Pickup_Dow)i.next();
				o.setCarrier_Service( (YFS_Carrier_Service) this );
			}
		}
		if(Node_Service_Pickup_DowList == null){
			Node_Service_Pickup_DowList = new ArrayList();
		}
		Node_Service_Pickup_DowListLoaded = true;
	}

	protected String getNode_Service_Pickup_DowListWhereClause()
	{
		StringBuffer sbuf = new StringBuffer( );
		sbuf.append( ' ' );
		sbuf.append( "WHERE " );
		sbuf.append( "YFS_NODE_SRVC_PICKUP_DOW.CARRIER_SERVICE_CODE=  ? " );
		return  sbuf.toString( );
	}

	/*
	 * carrier_Service_OverrideList
	 */
	protected boolean Carrier_Service_OverrideListLoaded = false;

	public boolean isCarrier_Service_OverrideListLoaded()
	{
		return  Carrier_Service_OverrideListLoaded;
	}

	public void setCarrier_Service_OverrideListLoaded( boolean aBool )
	{
		Carrier_Service_OverrideListLoaded = aBool;
	}

	protected List Carrier_Service_OverrideList = null;
	protected java.util.List deletedCarrier_Service_OverrideList = null;

	public void setDeletedCarrier_Service_OverrideList( java.util.List aList )
	{
		deletedCarrier_Service_OverrideList = aList;
	}

	public java.util.List getDeletedCarrier_Service_OverrideList()
	{
		if( deletedCarrier_Service_OverrideList == null ) {
			deletedCarrier_Service_OverrideList = new ArrayList();
		}
		return deletedCarrier_Service_OverrideList;
	}

	public void addCarrier_Service_Override( YFS_Carrier_Service_Override anObj )
	{
		getCarrier_Service_OverrideList().add( anObj );
	}

	/**
	 * @dbcolumn CARRIER_SERVICE_KEY
	 * @cardinality 1-N
	 */
	public java.util.List getCarrier_Service_OverrideList()
	{
		if(!Carrier_Service_OverrideListLoaded) {
			loadCarrier_Service_OverrideList();
		}

		return Carrier_Service_OverrideList;
	}

	public void setCarrier_Service_OverrideList(List aList)
	{
		this.Carrier_Service_OverrideList = aList;
		Carrier_Service_OverrideListLoaded = true;
	}

	protected void loadCarrier_Service_OverrideList()
	{
		// Keyed by CARRIER_SERVICE_KEY like the schedule list; each loaded override is linked back
		// to this parent so it can reach it without another read.
		if (!isNewRecord()) {//do not load if record is new
			String whereClause = getCarrier_Service_OverrideListWhereClause( );
			Object[] arr = { new YFCAttrType("CarrierServiceKey",YFCEntityDBHome.fixDBStringForPS(getCarrier_Service_Key()), "String") };
			Carrier_Service_OverrideList = YFS_Carrier_Service_OverrideDBHome.getInstance().listEntitiesWithWhereClausePS_NODSG( getDBContext(), whereClause, java.lang.Integer.MAX_VALUE, null, arr );
			Iterator i = Carrier_Service_OverrideList.iterator();
			while( i.hasNext() ) {
				YFS_Carrier_Service_Override o = (YFS_Carrier_Service_Override)i.next();
				o.setCarrier_Service( (YFS_Carrier_Service) this );
			}
		}
		if(Carrier_Service_OverrideList == null){
			Carrier_Service_OverrideList = new ArrayList();
		}
		Carrier_Service_OverrideListLoaded = true;
	}

	protected String getCarrier_Service_OverrideListWhereClause()
	{
		StringBuffer sbuf = new StringBuffer( );
		sbuf.append( ' ' );
		sbuf.append( "WHERE " );
		sbuf.append( "YFS_CARRIER_SERVICE_OVR.CARRIER_SERVICE_KEY=  ? " );
		return  sbuf.toString( );
	}

	/**
	 * Holds a copy of the ExtnDataElement taken by basicReadXML; getXML copies it into the output.
	 */
	private YFCElement aExtnDataElement=null;
static {
		// Every attribute maps to NULL_XML_GROUP, so getXMLGroup reports CarrierService for each
		// of them and getVisibleXMLAttributeNames returns all of them. HashMap keeps no order, so
		// the order of the puts has no effect.
		attributeGroupMap.put( "CarrierServiceKey", NULL_XML_GROUP );
		attributeGroupMap.put( "CarrierServiceCode", NULL_XML_GROUP );
		attributeGroupMap.put( "CarrierServiceDesc", NULL_XML_GROUP );
		attributeGroupMap.put( "OrganizationCode", NULL_XML_GROUP );
		attributeGroupMap.put( "DistancePerDay", NULL_XML_GROUP );
		attributeGroupMap.put( "DistanceUOM", NULL_XML_GROUP );
		attributeGroupMap.put( "FixedTransitDays", NULL_XML_GROUP );
		attributeGroupMap.put( "CarrierType", NULL_XML_GROUP );
		attributeGroupMap.put( "UsedForOrdering", NULL_XML_GROUP );
		attributeGroupMap.put( "MaximumTransitDays", NULL_XML_GROUP );
		attributeGroupMap.put( "MaximumNontransitDays", NULL_XML_GROUP );
		attributeGroupMap.put( "Lockid", NULL_XML_GROUP );
		attributeGroupMap.put( "Createts", NULL_XML_GROUP );
		attributeGroupMap.put( "Modifyts", NULL_XML_GROUP );
		attributeGroupMap.put( "Createuserid", NULL_XML_GROUP );
		attributeGroupMap.put( "Modifyuserid", NULL_XML_GROUP );
		attributeGroupMap.put( "Createprogid", NULL_XML_GROUP );
		attributeGroupMap.put( "Modifyprogid", NULL_XML_GROUP );

		// The audit map mirrors the attribute map one for one, so bAuditAllAttr in getMyAudit
		// covers all 18 columns.
		auditAttributeGroupMap.put( "CarrierServiceKey", NULL_XML_GROUP );
		auditAttributeGroupMap.put( "CarrierServiceCode", NULL_XML_GROUP );
		auditAttributeGroupMap.put( "CarrierServiceDesc", NULL_XML_GROUP );
		auditAttributeGroupMap.put( "OrganizationCode", NULL_XML_GROUP );
		auditAttributeGroupMap.put( "DistancePerDay", NULL_XML_GROUP );
		auditAttributeGroupMap.put( "DistanceUOM", NULL_XML_GROUP );
		auditAttributeGroupMap.put( "FixedTransitDays", NULL_XML_GROUP );
		auditAttributeGroupMap.put( "CarrierType", NULL_XML_GROUP );
		auditAttributeGroupMap.put( "UsedForOrdering", NULL_XML_GROUP );
		auditAttributeGroupMap.put( "MaximumTransitDays", NULL_XML_GROUP );
		auditAttributeGroupMap.put( "MaximumNontransitDays", NULL_XML_GROUP );
		auditAttributeGroupMap.put( "Lockid", NULL_XML_GROUP );
		auditAttributeGroupMap.put( "Createts", NULL_XML_GROUP );
		auditAttributeGroupMap.put( "Modifyts", NULL_XML_GROUP );
		auditAttributeGroupMap.put( "Createuserid", NULL_XML_GROUP );
		auditAttributeGroupMap.put( "Modifyuserid", NULL_XML_GROUP );
		auditAttributeGroupMap.put( "Createprogid", NULL_XML_GROUP );
		auditAttributeGroupMap.put( "Modifyprogid", NULL_XML_GROUP );
}


	private void readExtnDataElement(YFCElement element)
	{
		// A null element, or one without an ExtnDataElement child, leaves any previously stored
		// extension element in place.
		if(element==null)
		  return;
		YFCElement extnElement = element.getChildElement( "ExtnDataElement" );
		if(extnElement != null) {
		    // The child is imported into a fresh document, so the stored element no longer belongs
		    // to the input document when getXML later copies it.
		    YFCDocument aDoc = YFCDocument.createDocument();
		    YFCElement aElm = aDoc.importNode(extnElement,true);
    	    aExtnDataElement=aElm;
		}
        return;
	}

	private YFCElement getExtnDataElement()
	{
		return aExtnDataElement;
	}
	/**
	 * setAttributes
	 */
	public void setAttributes(YFCElement element) {

		// Order: the before hook, then one setter for each attribute present, then Operation and
		// ValidateDeleteCascade, then the after hook. Absent attributes leave their columns
		// untouched, and each setter still lazy loads and marks its column dirty only on a real
		// change.
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), YFS_Carrier_ServiceBase.EP_BEFORE_SET_ATTRIBUTES, this );
		if( element.hasAttribute( "CarrierServiceKey" ) ) {
			String Carrier_Service_KeyValue =  element.getAttribute( "CarrierServiceKey" );
			// A string attribute that is present but comes back null is stored as a single space
			// rather than null; every string column below follows the same rule.
			Carrier_Service_KeyValue = Carrier_Service_KeyValue == null ? " " : Carrier_Service_KeyValue;
			setCarrier_Service_Key( Carrier_Service_KeyValue );
		}

		if( element.hasAttribute( "CarrierServiceCode" ) ) {
			String Carrier_Service_CodeValue =  element.getAttribute( "CarrierServiceCode" );
			Carrier_Service_CodeValue = Carrier_Service_CodeValue == null ? " " : Carrier_Service_CodeValue;
			setCarrier_Service_Code( Carrier_Service_CodeValue );
		}

		if( element.hasAttribute( "CarrierServiceDesc" ) ) {
			String Carrier_Service_DescValue =  element.getAttribute( "CarrierServiceDesc" );
			Carrier_Service_DescValue = Carrier_Service_DescValue == null ? " " : Carrier_Service_DescValue;
			setCarrier_Service_Desc( Carrier_Service_DescValue );
		}

		if( element.hasAttribute( "OrganizationCode" ) ) {
			String Organization_CodeValue =  element.getAttribute( "OrganizationCode" );
			Organization_CodeValue = Organization_CodeValue == null ? " " : Organization_CodeValue;
			setOrganization_Code( Organization_CodeValue );
		}

		if( element.hasAttribute( "DistancePerDay" ) ) {
			// Numeric columns are parsed by the element helpers with no null substitution; how an
			// unparsable value is handled is up to those helpers.
			double Distance_Per_DayValue = element.getDoubleAttribute( "DistancePerDay" );
			setDistance_Per_Day( Distance_Per_DayValue );
		}

		if( element.hasAttribute( "DistanceUOM" ) ) {
			String Distance_UomValue =  element.getAttribute( "DistanceUOM" );
			Distance_UomValue = Distance_UomValue == null ? " " : Distance_UomValue;
			setDistance_Uom( Distance_UomValue );
		}

		if( element.hasAttribute( "FixedTransitDays" ) ) {
			long Fixed_Transit_DaysValue = element.getLongAttribute( "FixedTransitDays" );
			setFixed_Transit_Days( Fixed_Transit_DaysValue );
		}

		if( element.hasAttribute( "CarrierType" ) ) {
			String Carrier_TypeValue =  element.getAttribute( "CarrierType" );
			Carrier_TypeValue = Carrier_TypeValue == null ? " " : Carrier_TypeValue;
			setCarrier_Type( Carrier_TypeValue );
		}

		if( element.hasAttribute( "UsedForOrdering" ) ) {
			String Used_For_OrderingValue =  element.getAttribute( "UsedForOrdering" );
			Used_For_OrderingValue = Used_For_OrderingValue == null ? " " : Used_For_OrderingValue;
			setUsed_For_Ordering( Used_For_OrderingValue );
		}

		if( element.hasAttribute( "MaximumTransitDays" ) ) {
			long Maximum_Transit_DaysValue = element.getLongAttribute( "MaximumTransitDays" );
			setMaximum_Transit_Days( Maximum_Transit_DaysValue );
		}

		if( element.hasAttribute( "MaximumNontransitDays" ) ) {
			Long Max_Nontransit_DaysValue = null;
			// Three cases: a non-void value is parsed as a long, for example 3 gives Long 3; an
			// empty string clears the column to null; any other void value throws
			// NumberFormatException naming the attribute and its text in brackets.
			if (!
			isVoid(element.getAttribute( "MaximumNontransitDays" ))
			) {
				Max_Nontransit_DaysValue = new Long(element.getLongAttribute( "MaximumNontransitDays" ));
			}
			else if("".equals(element.getAttribute( "MaximumNontransitDays" ))) {
				Max_Nontransit_DaysValue = null;
			}
			else {
				throw new NumberFormatException("MaximumNontransitDays: ["+  element.getAttribute( "MaximumNontransitDays" )+  "]");
			}
			setMax_Nontransit_Days( Max_Nontransit_DaysValue );
		}

		if( element.hasAttribute( "Lockid" ) ) {
			long LockidValue = element.getLongAttribute( "Lockid" );
			setLockid( LockidValue );
		}

		if( element.hasAttribute( "Createts" ) ) {
			YTimestamp CreatetsValue = element.getYTimestampAttribute( "Createts" );
			setCreatets( CreatetsValue );
		}

		if( element.hasAttribute( "Modifyts" ) ) {
			YTimestamp ModifytsValue = element.getYTimestampAttribute( "Modifyts" );
			setModifyts( ModifytsValue );
		}

		if( element.hasAttribute( "Createuserid" ) ) {
			String CreateuseridValue =  element.getAttribute( "Createuserid" );
			CreateuseridValue = CreateuseridValue == null ? " " : CreateuseridValue;
			setCreateuserid( CreateuseridValue );
		}

		if( element.hasAttribute( "Modifyuserid" ) ) {
			String ModifyuseridValue =  element.getAttribute( "Modifyuserid" );
			ModifyuseridValue = ModifyuseridValue == null ? " " : ModifyuseridValue;
			setModifyuserid( ModifyuseridValue );
		}

		if( element.hasAttribute( "Createprogid" ) ) {
			String CreateprogidValue =  element.getAttribute( "Createprogid" );
			CreateprogidValue = CreateprogidValue == null ? " " : CreateprogidValue;
			setCreateprogid( CreateprogidValue );
		}

		if( element.hasAttribute( "Modifyprogid" ) ) {
			String ModifyprogidValue =  element.getAttribute( "Modifyprogid" );
			ModifyprogidValue = ModifyprogidValue == null ? " " : ModifyprogidValue;
			setModifyprogid( ModifyprogidValue );
		}

		// Operation sets the action string that a parent's list merge checks for Delete;
		// ValidateDeleteCascade is passed to the inherited setter as a boolean.
		if (element.hasAttribute("Operation"))
			setDBAction(element.getAttribute("Operation"));
		if (element.hasAttribute("ValidateDeleteCascade"))
			setValidateDeleteCascade(element.getBooleanAttribute("ValidateDeleteCascade"));
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), YFS_Carrier_ServiceBase.EP_AFTER_SET_ATTRIBUTES, this );
	}

	public void setExtendedAttributes(YFCElement element) {
	}

	/**
	 * copies the column values of another instance into this object
	 * @param other
	 */
	public void copyFrom( YFS_Carrier_ServiceBase other)
	{
		// A null context on the source leaves this object's context unchanged.
		YFCDBContext ctx = other.getDBContext();
		if( ctx != null ) {
			setDBContext( ctx );
		}

		// Each column goes through the source getter and this setter, so either side may lazy load
		// and only columns whose values differ become dirty. Relations, child lists and extension
		// data are not copied.
		String Carrier_Service_KeyValue =  other.getCarrier_Service_Key();
		setCarrier_Service_Key( Carrier_Service_KeyValue );

		String Carrier_Service_CodeValue =  other.getCarrier_Service_Code();
		setCarrier_Service_Code( Carrier_Service_CodeValue );

		String Carrier_Service_DescValue =  other.getCarrier_Service_Desc();
		setCarrier_Service_Desc( Carrier_Service_DescValue );

		String Organization_CodeValue =  other.getOrganization_Code();
		setOrganization_Code( Organization_CodeValue );

		double Distance_Per_DayValue =  other.getDistance_Per_Day();
		setDistance_Per_Day( Distance_Per_DayValue );

		String Distance_UomValue =  other.getDistance_Uom();
		setDistance_Uom( Distance_UomValue );

		long Fixed_Transit_DaysValue =  other.getFixed_Transit_Days();
		setFixed_Transit_Days( Fixed_Transit_DaysValue );

		String Carrier_TypeValue =  other.getCarrier_Type();
		setCarrier_Type( Carrier_TypeValue );

		String Used_For_OrderingValue =  other.getUsed_For_Ordering();
		setUsed_For_Ordering( Used_For_OrderingValue );

		long Maximum_Transit_DaysValue =  other.getMaximum_Transit_Days();
		setMaximum_Transit_Days( Maximum_Transit_DaysValue );

		Long Max_Nontransit_DaysValue =  other.getMax_Nontransit_Days();
		setMax_Nontransit_Days( Max_Nontransit_DaysValue );

		long LockidValue =  other.getLockid();
		setLockid( LockidValue );

		YTimestamp CreatetsValue =  other.getCreatets();
		// Timestamps are cloned so the two objects do not share one YTimestamp; the other columns
		// are strings or numbers and are assigned directly.
		setCreatets( (com.pelmevel.yfc.date.YTimestamp)(CreatetsValue==null? null : CreatetsValue.clone() ) );

		YTimestamp ModifytsValue =  other.getModifyts();
		setModifyts( (com.pelmevel.yfc.date.YTimestamp) (ModifytsValue==null? null : ModifytsValue.clone() )  );

		String CreateuseridValue =  other.getCreateuserid();
		setCreateuserid( CreateuseridValue );

		String ModifyuseridValue =  other.getModifyuserid();
		setModifyuserid( ModifyuseridValue );

		String CreateprogidValue =  other.getCreateprogid();
		setCreateprogid( CreateprogidValue );

		String ModifyprogidValue =  other.getModifyprogid();
		setModifyprogid( ModifyprogidValue );

	}

	/**
	 * Matches on the primary key when both sides have one; otherwise it falls back to the carrier
	 * service code when both have that. Example: null keys on both sides and code X on both gives
	 * true; a key on only one side also moves on to the code check.
	 */
	@Override
	public boolean equals(Object o) {
		if( o == null || !(o instanceof YFS_Carrier_ServiceBase) ) {
			return false;
		}
		YFS_Carrier_ServiceBase other = (YFS_Carrier_ServiceBase) o;
		if(getCarrier_Service_Key() != null && other.getCarrier_Service_Key() != null) {
			return equals( getCarrier_Service_Key(), other.getCarrier_Service_Key() );
		}
		if(getCarrier_Service_Code() != null && other.getCarrier_Service_Code() != null) {
			return equals( getCarrier_Service_Code(), other.getCarrier_Service_Code() );
		}

		return false;
	}

	/**
	 * compares this object to the record described by the element
	 * @param element
	 */
	public boolean equals( YFCElement element)
	{
		// Builds a temporary instance in this context from the element's attributes, which runs
		// the set-attribute extension points, then compares it through equals(Object).
		YFS_Carrier_Service other = YFS_Carrier_Service.newInstance( getDBContext() );

		other.setAttributes( element );

		return equals( other );
	}

	public int hashCode()
	{
		// Hashes by key when one is present, else through super.hashCode.
		if(getCarrier_Service_Key() != null) {
			return getCarrier_Service_Key().hashCode();
		}

		return super.hashCode();
	}



	/**
	 * @doc method_xml
	 * @return
	 */
	public YFCElement getXML(YFCDocument doc, YFCElement template)
	{
		// Uses CarrierService as the root element name.
		return getXML(doc,template,CARRIER_SERVICE_XMLNAME);
	}

	/**
	 * @doc method_xml
	 * @return
	 */
	public YFCElement getXML(YFCDocument doc, YFCElement template, String elementName)
	{

		YFCEPGetXMLContent epdata = null;
		// The content object is built only when a hook is registered; the after branch builds it
		// if only the after hook exists.
		if(YFCExtensionPointRegistry.getInstance().isImplemented( YFS_Carrier_ServiceBase.EP_BEFORE_GET_XML )) {
			epdata=new YFCEPGetXMLContent(this,doc,template);
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), YFS_Carrier_ServiceBase.EP_BEFORE_GET_XML, epdata );
		}

		// The root is created in doc but not appended; the caller decides where it goes.
		YFCElement retVal = doc.createElement(elementName);

		getMyXML(retVal, template);
		// Without a template, every column and all four child lists are written, each list with
		// TotalNumberOfRecords, but the organization is not. With a template, only child tags
		// named in it are expanded, and Organization is written only when requested there.
		if( template == null ) {
			getCarrierServiceScheduleListXML(retVal, null);
			getNodeCarrierServicePickupOverrideListXML(retVal, null);
			getNodeCarrierServicePickupScheduleListXML(retVal, null);
			getCarrierServiceOverrideListXML(retVal, null);
		}
		else {
			Iterator i = template.getChildren();
			while(i.hasNext()) {
				YFCElement tmpNode = (YFCElement) i.next();
				String tagName = tmpNode.getTagName();
				if( "Organization".equals(tagName) ) {
					getOrganizationXML(retVal, tmpNode);
				}
				if( "CarrierServiceScheduleList".equals(tagName)) {
					getCarrierServiceScheduleListXML(retVal, tmpNode);
				}
				if( "NodeCarrierServicePickupOverrideList".equals(tagName)) {
					getNodeCarrierServicePickupOverrideListXML(retVal, tmpNode);
				}
				if( "NodeCarrierServicePickupScheduleList".equals(tagName)) {
					getNodeCarrierServicePickupScheduleListXML(retVal, tmpNode);
				}
				if( "CarrierServiceOverrideList".equals(tagName)) {
					getCarrierServiceOverrideListXML(retVal, tmpNode);
				}
			}
		}
		//If template is null and Extn is not null or if Extn template is not null.
        if (getExtnDataElement()!=null &&(template==null||template.getChildElement("ExtnDataElement")!=null)) {
		   // Stored extension data is copied into the output when there is no template or the
		   // template asks for an ExtnDataElement child.
		   retVal.importNode(getExtnDataElement());
        }
		// The after hook receives the built element and may replace it; the method returns
		// whatever epdata.retVal holds afterwards.
		if(YFCExtensionPointRegistry.getInstance().isImplemented( YFS_Carrier_ServiceBase.EP_AFTER_GET_XML )) {
			if(epdata==null)epdata=new YFCEPGetXMLContent(this,doc,template);
			epdata.retVal=retVal;
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), YFS_Carrier_ServiceBase.EP_AFTER_GET_XML, epdata );
			return  epdata.retVal;
		}
		return  retVal;
	}

	public YFCElement basicGetXML(YFCDocument doc)
	{
		YFCElement retVal = doc.createElement(CARRIER_SERVICE_XMLNAME);
		// allowUnloaded true writes every column, calling getters that may load the rest of the
		// row.
		writeXML( retVal, null, null, true );
		return retVal;
	}

	/**
	 * Utility method to get XML data for only the fields that were retrieved
	 * during a search operation.
	 */
	public YFCElement basicGetLoadedXML(YFCDocument doc)
	{
		YFCElement retVal = doc.createElement(CARRIER_SERVICE_XMLNAME);
		// allowUnloaded false writes only columns whose loaded bit is set, so a partially selected
		// row produces just those attributes.
		writeXML( retVal, null, null, false );
		return retVal;
	}

	protected void getMyXML(YFCElement retVal, YFCElement template)
	{
		// Columns are written with the caller's template and allowUnloaded true, so any
		// template-listed column is fetched if not yet loaded.
		writeXML( retVal, null, template, true);
		if( template != null ) {
			Iterator i = template.getChildren();
			while(i.hasNext()) {
				YFCElement tmpNode = (YFCElement) i.next();
				String tagName = tmpNode.getTagName();
			}
		}

		return;
	}

	/**
	 * @param retVal
	 * @param template
	 */
	protected void getOrganizationXML(YFCElement retVal, YFCElement template)
	{
		// No Organization element is appended when the code is void or no row matched; calling
		// getOrganization here may run the organization query.
		if(getOrganization() == null) {
			return;
		}

		YFCElement child;
		child = getOrganization().getXML( retVal.getOwnerDocument(), template, "Organization" );
		retVal.appendChild( child );
	}

	/**
	 * @doc methodHelper_get_list_xml
	 * @param retVal
	 * @param template
	 */
	protected void getCarrierServiceScheduleListXML(YFCElement retVal, YFCElement template)
	{

		// The list wrapper is appended even when the list is empty. The per-item template is the
		// list template's CarrierServiceSchedule child, or null for full output.
		YFCElement listChild =  retVal.getOwnerDocument().createElement( "CarrierServiceScheduleList");
		retVal.appendChild( listChild );
		YFCElement CarrierServiceSchedule = template==null?null:template.getChildElement("CarrierServiceSchedule", true);
		Collection col = getCarrier_Service_ScheduleList();
		// The count is the size of the in-memory list, which after an XML merge includes unsaved
		// additions and leaves out entries moved to the deleted list.
		if (template==null||template.hasAttribute("TotalNumberOfRecords"))
		{
			listChild.setAttribute("TotalNumberOfRecords",col.size());
		}
		Iterator i = col.iterator();
		while(i.hasNext()) {
			// Items are cast to the base class to call its three-argument getXML, so each row is
			// written under the CarrierServiceSchedule tag.
			YFS_Carrier_Service_DowBase anObj = (YFS_Carrier_Service_DowBase)i.next();
			YFCElement child =  anObj.getXML( listChild.getOwnerDocument(), CarrierServiceSchedule, "CarrierServiceSchedule" );
			listChild.appendChild( child );
		}
	}

	/**
	 * @doc methodHelper_get_list_xml
	 * @param retVal
	 * @param template
	 */
	protected void getNodeCarrierServicePickupOverrideListXML(YFCElement retVal, YFCElement template)
	{

		// Same shape as the schedule list helper, for pickup overrides under
		// NodeCarrierServicePickupOverride, with the count taken from the loaded list.
		YFCElement listChild =  retVal.getOwnerDocument().createElement( "NodeCarrierServicePickupOverrideList");
		retVal.appendChild( listChild );
		YFCElement NodeCarrierServicePickupOverride = template==null?null:template.getChildElement("NodeCarrierServicePickupOverride", true);
		Collection col = getNode_Service_Pickup_OverrideList();
		if (template==null||template.hasAttribute("TotalNumberOfRecords"))
		{
			listChild.setAttribute("TotalNumberOfRecords",col.size());
		}
		Iterator i = col.iterator();
		while(i.hasNext()) {
			YFS_Node_Service_Pickup_OverrideBase anObj = (YFS_Node_Service_Pickup_OverrideBase)i.next();
			YFCElement child =  anObj.getXML( listChild.getOwnerDocument(), NodeCarrierServicePickupOverride, "NodeCarrierServicePickupOverride" );
			listChild.appendChild( child );
		}
	}

	/**
	 * @doc methodHelper_get_list_xml
	 * @param retVal
	 * @param template
	 */
	protected void getNodeCarrierServicePickupScheduleListXML(YFCElement retVal, YFCElement template)
	{

		// Same shape again, for pickup schedules under NodeCarrierServicePickupSchedule.
		YFCElement listChild =  retVal.getOwnerDocument().createElement( "NodeCarrierServicePickupScheduleList");
		retVal.appendChild( listChild );
		YFCElement NodeCarrierServicePickupSchedule = template==null?null:template.getChildElement("NodeCarrierServicePickupSchedule", true);
		Collection col = getNode_Service_Pickup_DowList();
		if (template==null||template.hasAttribute("TotalNumberOfRecords"))
		{
			listChild.setAttribute("TotalNumberOfRecords",col.size());
		}
		Iterator i = col.iterator();
		while(i.hasNext()) {
			YFS_Node_Service_Pickup_DowBase anObj = (YFS_Node_Service_Pickup_DowBase)i.next();
			YFCElement child =  anObj.getXML( listChild.getOwnerDocument(), NodeCarrierServicePickupSchedule, "NodeCarrierServicePickupSchedule" );
			listChild.appendChild( child );
		}
	}

	/**
	 * @doc methodHelper_get_list_xml
	 * @param retVal
	 * @param template
	 */
	protected void getCarrierServiceOverrideListXML(YFCElement retVal, YFCElement template)
	{

		// Same shape again, for carrier service overrides under CarrierServiceOverride.
		YFCElement listChild =  retVal.getOwnerDocument().createElement( "CarrierServiceOverrideList");
		retVal.appendChild( listChild );
		YFCElement CarrierServiceOverride = template==null?null:template.getChildElement("CarrierServiceOverride", true);
		Collection col = getCarrier_Service_OverrideList();
		if (template==null||template.hasAttribute("TotalNumberOfRecords"))
		{
			listChild.setAttribute("TotalNumberOfRecords",col.size());
		}
		Iterator i = col.iterator();
		while(i.hasNext()) {
			YFS_Carrier_Service_OverrideBase anObj = (YFS_Carrier_Service_OverrideBase)i.next();
			YFCElement child =  anObj.getXML( listChild.getOwnerDocument(), CarrierServiceOverride, "CarrierServiceOverride" );
			listChild.appendChild( child );
		}
	}

	/**
	 * write XML for this class
	 * @param aElement
	 * @param groupName
	 * @param template
	 * @param allowUnloaded
	 */
	private void writeXML( YFCElement aElement, String groupName, YFCElement template, boolean allowUnloaded )
	{
		YFCElement element = aElement;
		boolean includeAll = false;
		// A missing template, or one with no attributes, means all columns; otherwise a column is
		// written only when the template names it. Example: a CarrierService template carrying
		// only CarrierServiceCode writes just that attribute.
		Map amap = template == null ? null : template.getAttributes();
		if( amap == null || amap.size() == 0 ) {
			includeAll = true;
		}

		if( groupName == null ) {
			// Each column also needs allowUnloaded or its loaded bit; getMyXML and basicGetXML
			// pass true, basicGetLoadedXML passes false.
			if( (includeAll || template.hasAttribute("CarrierServiceKey"))&&(allowUnloaded || loadedFlags.get(0))) {
				element.setAttribute(CARRIER_SERVICE_KEY, getCarrier_Service_Key());
			}

			if( (includeAll || template.hasAttribute("CarrierServiceCode"))&&(allowUnloaded || loadedFlags.get(1))) {
				element.setAttribute(CARRIER_SERVICE_CODE, getCarrier_Service_Code());
			}

			if( (includeAll || template.hasAttribute("CarrierServiceDesc"))&&(allowUnloaded || loadedFlags.get(2))) {
				element.setAttribute(CARRIER_SERVICE_DESC, getCarrier_Service_Desc());
			}

			if( (includeAll || template.hasAttribute("OrganizationCode"))&&(allowUnloaded || loadedFlags.get(3))) {
				element.setAttribute(ORGANIZATION_CODE, getOrganization_Code());
			}

			if( (includeAll || template.hasAttribute("DistancePerDay"))&&(allowUnloaded || loadedFlags.get(4))) {
				element.setAttribute(DISTANCE_PER_DAY, getDistance_Per_Day());
			}

			if( (includeAll || template.hasAttribute("DistanceUOM"))&&(allowUnloaded || loadedFlags.get(5))) {
				element.setAttribute(DISTANCE_UOM, getDistance_Uom());
			}

			if( (includeAll || template.hasAttribute("FixedTransitDays"))&&(allowUnloaded || loadedFlags.get(6))) {
				element.setAttribute(FIXED_TRANSIT_DAYS, getFixed_Transit_Days());
			}

			if( (includeAll || template.hasAttribute("CarrierType"))&&(allowUnloaded || loadedFlags.get(7))) {
				element.setAttribute(CARRIER_TYPE, getCarrier_Type());
			}

			if( (includeAll || template.hasAttribute("UsedForOrdering"))&&(allowUnloaded || loadedFlags.get(8))) {
				element.setAttribute(USED_FOR_ORDERING, getUsed_For_Ordering());
			}

			if( (includeAll || template.hasAttribute("MaximumTransitDays"))&&(allowUnloaded || loadedFlags.get(9))) {
				element.setAttribute(MAXIMUM_TRANSIT_DAYS, getMaximum_Transit_Days());
			}

			// A null value leaves the attribute out. The getter is evaluated before the loaded-bit
			// test, so it runs, and may load the row, whenever the template includes this column.
			if( (includeAll || template.hasAttribute("MaximumNontransitDays"))&& null != getMax_Nontransit_Days()&&(allowUnloaded || loadedFlags.get(10))) {
				element.setAttribute(MAX_NONTRANSIT_DAYS, getMax_Nontransit_Days());
			}

			if( (includeAll || template.hasAttribute("Lockid"))&&(allowUnloaded || loadedFlags.get(11))) {
				element.setAttribute(LOCKID, getLockid());
			}

			if( (includeAll || template.hasAttribute("Createts"))&&(allowUnloaded || loadedFlags.get(12))) {
				element.setAttribute(CREATETS, getCreatets());
			}

			if( (includeAll || template.hasAttribute("Modifyts"))&&(allowUnloaded || loadedFlags.get(13))) {
				element.setAttribute(MODIFYTS, getModifyts());
			}

			if( (includeAll || template.hasAttribute("Createuserid"))&&(allowUnloaded || loadedFlags.get(14))) {
				element.setAttribute(CREATEUSERID, getCreateuserid());
			}

			if( (includeAll || template.hasAttribute("Modifyuserid"))&&(allowUnloaded || loadedFlags.get(15))) {
				element.setAttribute(MODIFYUSERID, getModifyuserid());
			}

			if( (includeAll || template.hasAttribute("Createprogid"))&&(allowUnloaded || loadedFlags.get(16))) {
				element.setAttribute(CREATEPROGID, getCreateprogid());
			}

			if( (includeAll || template.hasAttribute("Modifyprogid"))&&(allowUnloaded || loadedFlags.get(17))) {
				element.setAttribute(MODIFYPROGID, getModifyprogid());
			}

		}
		else {
			// A non-null group name appends an empty child element named after the group and
			// writes no columns into it.
			YFCElement el = element.getOwnerDocument().createElement( groupName );
			element.appendChild( el );
			element = el;
		}
	}

	public final YFS_Carrier_ServiceBase basicReadXML(YFCElement element)
	{
       // The clone is taken first so it keeps the pre-update column values and bits; setAttributes
       // then changes only this object.
       YFS_Carrier_ServiceBase  retVal = (YFS_Carrier_ServiceBase)clone();

       setAttributes(element);

		// Relations are read after the columns, so child elements are stamped with the key and
		// code just set. Each list helper gives the old children to the clone and keeps the merged
		// list on this object.
		readOrganizationXML(element, retVal);
		readCarrierServiceScheduleListXML(element, retVal);
		readNodeCarrierServicePickupOverrideListXML(element, retVal);
		readNodeCarrierServicePickupScheduleListXML(element, retVal);
		readCarrierServiceOverrideListXML(element, retVal);

        readExtnDataElement(element);
        // Returns the snapshot of prior values so callers can compare old and new states; this
        // object now holds the new ones.
        return retVal;
	}

	public YFS_Carrier_Service readXML( YFCElement element)
	{
		YFS_Carrier_Service oldVal;
		// Hooks run only when registered; the after hook gets both this updated object and the
		// snapshot returned by basicReadXML.
		if(YFCExtensionPointRegistry.getInstance().isImplemented(YFS_Carrier_ServiceBase.EP_BEFORE_READ_XML)) {
			YFCEPReadXMLContent epdata=new YFCEPReadXMLContent(this,element,null);
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), YFS_Carrier_ServiceBase.EP_BEFORE_READ_XML, epdata );
		}

		oldVal = (YFS_Carrier_Service)basicReadXML(element);
		if(YFCExtensionPointRegistry.getInstance().isImplemented(YFS_Carrier_ServiceBase.EP_AFTER_READ_XML)) {
			YFCEPReadXMLContent epdata=new YFCEPReadXMLContent(this,element,oldVal);
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), YFS_Carrier_ServiceBase.EP_AFTER_READ_XML, epdata );
		}

		return  oldVal;
	}

	public final void customReadXML( YFCElement element)
	{
	}

	/**
	 * @param element
	 * @param retVal
	 */
	protected void readOrganizationXML( YFCElement element, YFS_Carrier_ServiceBase retVal)
	{
		// With no organization loaded, a new instance is read from the element and set on this
		// object, and the snapshot's relation is left as it was. With one present, it is updated
		// in place, the snapshot gets readXML's return value, and this object keeps the updated
		// instance.
		YFS_Organization newOrganization;
		YFCElement OrganizationElement = element.getChildElement( "Organization" );
		if( OrganizationElement != null ) {
			YFS_Organization organization = getOrganization();
			if( organization == null ) {
				newOrganization = YFS_Organization.newInstance( getDBContext() );
				newOrganization.readXML( OrganizationElement );
			}
			else {
				YFS_Organization temp = organization.readXML( OrganizationElement );
				newOrganization = organization;
				retVal.organizationLoaded = true;
				retVal.organization = temp;
			}
			setOrganization( newOrganization );
		}
	}

	/**
	 * collects list of readXML values and replaces list contents in current object without making new object
	 * implements Carrier_Service_ScheduleList
	 * @param element
	 * @param retVal
	 */
	protected void readCarrierServiceScheduleListXML( YFCElement element, YFS_Carrier_ServiceBase retVal)
	{
		YFCElement Carrier_Service_ScheduleListElement = null;
		java.util.List deletedItems;
		boolean resetFlag = false;
		// Nothing happens when the list element is absent, so the stored list, the deleted list
		// and the snapshot are left as they were.
		Carrier_Service_ScheduleListElement = element.getChildElement( "CarrierServiceScheduleList" );
		if( Carrier_Service_ScheduleListElement != null ) {

			// Reset asks for a full replace: stored children not named in the XML are removed and
			// queued for deletion.
			resetFlag = Carrier_Service_ScheduleListElement.getBooleanAttribute( "Reset" );

			if( resetFlag ) {
				deletedItems = new ArrayList();
			}
			else {
				deletedItems = null;
			}
			// This is the live field list, loaded first if needed, so the additions and removals
			// below change this object's children in place.
			java.util.List newList = getCarrier_Service_ScheduleList();
			java.util.List oldList = new ArrayList();
			Set oldKeySet = new HashSet();
			Iterator i = Carrier_Service_ScheduleListElement.getChildren();
			while( i.hasNext() ) {
				YFCElement Carrier_Service_ScheduleElement = (YFCElement) i.next();
				// Every child element is stamped with this parent's key before it is matched or
				// read, overriding any key the caller supplied, so the child belongs to this
				// record.
				Carrier_Service_ScheduleElement.setAttribute("CarrierServiceKey", getCarrier_Service_Key() );
				if( Carrier_Service_ScheduleElement.getTagName().equals( "CarrierServiceSchedule" ) ) {
					YFS_Carrier_Service_Dow Carrier_Service_Schedule	=	null;
					Iterator j = newList.iterator();

					// Only persisted children are matched, so two new entries in the same XML
					// never merge with each other; the first equal one wins.
					while(j.hasNext()) {
						YFS_Carrier_Service_Dow temp = (YFS_Carrier_Service_Dow) j.next();
						if( !temp.isNewRecord() ) {
							if( temp.equals( Carrier_Service_ScheduleElement )) {
								Carrier_Service_Schedule = temp;
								break;
							}
						}
					}
					// A match is updated through readXML and its return value kept for the
					// snapshot. No match creates a new child linked to this parent, reads it and
					// appends it.
					if( Carrier_Service_Schedule != null ) {
						oldList.add( Carrier_Service_Schedule.readXML(Carrier_Service_ScheduleElement) );
						oldKeySet.add( Carrier_Service_Schedule.getPrimaryKey() );
					}
					else {
						Carrier_Service_Schedule =	YFS_Carrier_Service_Dow.newInstance( getDBContext() );
						Carrier_Service_Schedule.setCarrier_Service( (YFS_Carrier_Service)this );
						Carrier_Service_Schedule.readXML(Carrier_Service_ScheduleElement);
						newList.add( Carrier_Service_Schedule );
					}
				}
			}
			// Second pass over the merged list: each child is validated, and persisted children
			// untouched by the XML go to the snapshot list; under Reset they are also removed and
			// queued. The Delete action check runs only when Reset is off.
			Iterator i1 = newList.iterator();
			while(i1.hasNext()) {
				YFS_Carrier_Service_Dow temp = (YFS_Carrier_Service_Dow) i1.next();
				temp.validateYFCEntity("Carrier_Service_Dow");
				if( !temp.isNewRecord() ) {
					if( !oldKeySet.contains( temp.getPrimaryKey() ) ) {
						if( resetFlag ) {
							i1.remove();
							deletedItems.add( temp );
						}
						oldList.add( temp );
					}
				}
				if (!resetFlag&&"Delete".equals( temp.getDBAction()) )
				{
					i1.remove();
					if( deletedItems == null )
						deletedItems = new ArrayList();
					deletedItems.add( temp );
				}

			}
			// The deleted list is replaced outright, so with neither Reset nor Delete actions it
			// becomes null. Example: stored A and B, XML with updated A and new C and Reset=Y
			// gives live [A, C], snapshot [old A, B], deleted [B].
			deletedCarrier_Service_ScheduleList = deletedItems;
			retVal.setCarrier_Service_ScheduleList(oldList);
			setCarrier_Service_ScheduleList(newList);
		}
	}

	/**
	 * collects list of readXML values and replaces list contents in current object without making new object
	 * implements Node_Service_Pickup_OverrideList
	 * @param element
	 * @param retVal
	 */
	protected void readNodeCarrierServicePickupOverrideListXML( YFCElement element, YFS_Carrier_ServiceBase retVal)
	{
		// Same merge as the schedule list, but children are stamped and matched through
		// CarrierServiceCode instead of the key.
		YFCElement Node_Service_Pickup_OverrideListElement = null;
		java.util.List deletedItems;
		boolean resetFlag = false;
		Node_Service_Pickup_OverrideListElement = element.getChildElement( "NodeCarrierServicePickupOverrideList" );
		if( Node_Service_Pickup_OverrideListElement != null ) {

			resetFlag = Node_Service_Pickup_OverrideListElement.getBooleanAttribute( "Reset" );

			if( resetFlag ) {
				deletedItems = new ArrayList();
			}
			else {
				deletedItems = null;
			}
			java.util.List newList = getNode_Service_Pickup_OverrideList();
			java.util.List oldList = new ArrayList();
			Set oldKeySet = new HashSet();
			Iterator i = Node_Service_Pickup_OverrideListElement.getChildren();
			while( i.hasNext() ) {
				YFCElement Node_Service_Pickup_OverrideElement = (YFCElement) i.next();
				Node_Service_Pickup_OverrideElement.setAttribute("CarrierServiceCode", getCarrier_Service_Code() );
				if( Node_Service_Pickup_OverrideElement.getTagName().equals( "NodeCarrierServicePickupOverride" ) ) {
					YFS_Node_Service_Pickup_Override Node_Service_Pickup_Override	=	null;
					Iterator j = newList.iterator();

					while(j.hasNext()) {
						YFS_Node_Service_Pickup_Override temp = (YFS_Node_Service_Pickup_Override) j.next();
						if( !temp.isNewRecord() ) {
							if( temp.equals( Node_Service_Pickup_OverrideElement )) {
								Node_Service_Pickup_Override = temp;
								break;
							}
						}
					}
					if( Node_Service_Pickup_Override != null ) {
						oldList.add( Node_Service_Pickup_Override.readXML(Node_Service_Pickup_OverrideElement) );
						oldKeySet.add( Node_Service_Pickup_Override.getPrimaryKey() );
					}
					else {
						Node_Service_Pickup_Override =	YFS_Node_Service_Pickup_Override.newInstance( getDBContext() );
						Node_Service_Pickup_Override.setCarrier_Service( (YFS_Carrier_Service)this );
						Node_Service_Pickup_Override.readXML(Node_Service_Pickup_OverrideElement);
						newList.add( Node_Service_Pickup_Override );
					}
				}
			}
			Iterator i1 = newList.iterator();
			while(i1.hasNext()) {
				YFS_Node_Service_Pickup_Override temp = (YFS_Node_Service_Pickup_Override) i1.next();
				temp.validateYFCEntity("Node_Service_Pickup_Override");
				if( !temp.isNewRecord() ) {
					if( !oldKeySet.contains( temp.getPrimaryKey() ) ) {
						if( resetFlag ) {
							i1.remove();
							deletedItems.add( temp );
						}
						oldList.add( temp );
					}
				}
				if (!resetFlag&&"Delete".equals( temp.getDBAction()) )
				{
					i1.remove();
					if( deletedItems == null )
						deletedItems = new ArrayList();
					deletedItems.add( temp );
				}

			}
			deletedNode_Service_Pickup_OverrideList = deletedItems;
			retVal.setNode_Service_Pickup_OverrideList(oldList);
			setNode_Service_Pickup_OverrideList(newList);
		}
	}

	/**
	 * collects list of readXML values and replaces list contents in current object without making new object
	 * implements Node_Service_Pickup_DowList
	 * @param element
	 * @param retVal
	 */
	protected void readNodeCarrierServicePickupScheduleListXML( YFCElement element, YFS_Carrier_ServiceBase retVal)
	{
		// Same merge as the pickup override list, stamping CarrierServiceCode on each
		// NodeCarrierServicePickupSchedule element.
		YFCElement Node_Service_Pickup_DowListElement = null;
		java.util.List deletedItems;
		boolean resetFlag = false;
		Node_Service_Pickup_DowListElement = element.getChildElement( "NodeCarrierServicePickupScheduleList" );
		if( Node_Service_Pickup_DowListElement != null ) {

			resetFlag = Node_Service_Pickup_DowListElement.getBooleanAttribute( "Reset" );

			if( resetFlag ) {
				deletedItems = new ArrayList();
			}
			else {
				deletedItems = null;
			}
			java.util.List newList = getNode_Service_Pickup_DowList();
			java.util.List oldList = new ArrayList();
			Set oldKeySet = new HashSet();
			Iterator i = Node_Service_Pickup_DowListElement.getChildren();
			while( i.hasNext() ) {
				YFCElement Node_Service_Pickup_DowElement = (YFCElement) i.next();
				Node_Service_Pickup_DowElement.setAttribute("CarrierServiceCode", getCarrier_Service_Code() );
				if( Node_Service_Pickup_DowElement.getTagName().equals( "NodeCarrierServicePickupSchedule" ) ) {
					YFS_Node_Service_Pickup_Dow Node_Service_Pickup_Dow	=	null;
					Iterator j = newList.iterator();

					while(j.hasNext()) {
						YFS_Node_Service_Pickup_Dow temp = (YFS_Node_Service_Pickup_Dow) j.next();
						if( !temp.isNewRecord() ) {
							if( temp.equals( Node_Service_Pickup_DowElement )) {
								Node_Service_Pickup_Dow = temp;
								break;
							}
						}
					}
					if( Node_Service_Pickup_Dow != null ) {
						oldList.add( Node_Service_Pickup_Dow.readXML(Node_Service_Pickup_DowElement) );
						oldKeySet.add( Node_Service_Pickup_Dow.getPrimaryKey() );
					}
					else {
						Node_Service_Pickup_Dow =	YFS_Node_Service_Pickup_Dow.newInstance( getDBContext() );
						Node_Service_Pickup_Dow.setCarrier_Service( (YFS_Carrier_Service)this );
						Node_Service_Pickup_Dow.readXML(Node_Service_Pickup_DowElement);
						newList.add( Node_Service_Pickup_Dow );
					}
				}
			}
			Iterator i1 = newList.iterator();
			while(i1.hasNext()) {
				YFS_Node_Service_Pickup_Dow temp = (YFS_Node_Service_Pickup_Dow) i1.next();
				temp.validateYFCEntity("Node_Service_Pickup_Dow");
				if( !temp.isNewRecord() ) {
					if( !oldKeySet.contains( temp.getPrimaryKey() ) ) {
						if( resetFlag ) {
							i1.remove();
							deletedItems.add( temp );
						}
						oldList.add( temp );
					}
				}
				if (!resetFlag&&"Delete".equals( temp.getDBAction()) )
				{
					i1.remove();
					if( deletedItems == null )
						deletedItems = new ArrayList();
					deletedItems.add( temp );
				}

			}
			deletedNode_Service_Pickup_DowList = deletedItems;
			retVal.setNode_Service_Pickup_DowList(oldList);
			setNode_Service_Pickup_DowList(newList);
		}
	}

	/**
	 * collects list of readXML values and replaces list contents in current object without making new object
	 * implements Carrier_Service_OverrideList
	 * @param element
	 * @param retVal
	 */
	protected void readCarrierServiceOverrideListXML( YFCElement element, YFS_Carrier_ServiceBase retVal)
	{
		// Same key-based merge as the schedule list, applied to CarrierServiceOverride elements.
		YFCElement Carrier_Service_OverrideListElement = null;
		java.util.List deletedItems;
		boolean resetFlag = false;
		Carrier_Service_OverrideListElement = element.getChildElement( "CarrierServiceOverrideList" );
		if( Carrier_Service_OverrideListElement != null ) {

			resetFlag = Carrier_Service_OverrideListElement.getBooleanAttribute( "Reset" );

			if( resetFlag ) {
				deletedItems = new ArrayList();
			}
			else {
				deletedItems = null;
			}
			java.util.List newList = getCarrier_Service_OverrideList();
			java.util.List oldList = new ArrayList();
			Set oldKeySet = new HashSet();
			Iterator i = Carrier_Service_OverrideListElement.getChildren();
			while( i.hasNext() ) {
				YFCElement Carrier_Service_OverrideElement = (YFCElement) i.next();
				Carrier_Service_OverrideElement.setAttribute("CarrierServiceKey", getCarrier_Service_Key() );
				if( Carrier_Service_OverrideElement.getTagName().equals( "CarrierServiceOverride" ) ) {
					YFS_Carrier_Service_Override Carrier_Service_Override	=	null;
					Iterator j = newList.iterator();

					while(j.hasNext()) {
						YFS_Carrier_Service_Override temp = (YFS_Carrier_Service_Override) j.next();
						if( !temp.isNewRecord() ) {
							if( temp.equals( Carrier_Service_OverrideElement )) {
								Carrier_Service_Override = temp;
								break;
							}
						}
					}
					if( Carrier_Service_Override != null ) {
						oldList.add( Carrier_Service_Override.readXML(Carrier_Service_OverrideElement) );
						oldKeySet.add( Carrier_Service_Override.getPrimaryKey() );
					}
					else {
						Carrier_Service_Override =	YFS_Carrier_Service_Override.newInstance( getDBContext() );
						Carrier_Service_Override.setCarrier_Service( (YFS_Carrier_Service)this );
						Carrier_Service_Override.readXML(Carrier_Service_OverrideElement);
						newList.add( Carrier_Service_Override );
					}
				}
			}
			Iterator i1 = newList.iterator();
			while(i1.hasNext()) {
				YFS_Carrier_Service_Override temp = (YFS_Carrier_Service_Override) i1.next();
				temp.validateYFCEntity("Carrier_Service_Override");
				if( !temp.isNewRecord() ) {
					if( !oldKeySet.contains( temp.getPrimaryKey() ) ) {
						if( resetFlag ) {
							i1.remove();
							deletedItems.add( temp );
						}
						oldList.add( temp );
					}
				}
				if (!resetFlag&&"Delete".equals( temp.getDBAction()) )
				{
					i1.remove();
					if( deletedItems == null )
						deletedItems = new ArrayList();
					deletedItems.add( temp );
				}

			}
			deletedCarrier_Service_OverrideList = deletedItems;
			retVal.setCarrier_Service_OverrideList(oldList);
			setCarrier_Service_OverrideList(newList);
		}
	}
	/**
	 * fetches attribute for given xml field
	 * @param attrName
	 * @return Object:attribute value
	 */
	public Object getAttrForXMLName(String attrName) {
		// Numeric primitives come back autoboxed, for example DistancePerDay as a Double; names
		// not listed return null. Each branch goes through the getter, so lazy loading applies.
		if("CarrierServiceKey".equals(attrName)) {
			return getCarrier_Service_Key();
		}
		else if("CarrierServiceCode".equals(attrName)) {
			return getCarrier_Service_Code();
		}
		else if("CarrierServiceDesc".equals(attrName)) {
			return getCarrier_Service_Desc();
		}
		else if("OrganizationCode".equals(attrName)) {
			return getOrganization_Code();
		}
		else if("DistancePerDay".equals(attrName)) {
			return getDistance_Per_Day();
		}
		else if("DistanceUOM".equals(attrName)) {
			return getDistance_Uom();
		}
		else if("FixedTransitDays".equals(attrName)) {
			return getFixed_Transit_Days();
		}
		else if("CarrierType".equals(attrName)) {
			return getCarrier_Type();
		}
		else if("UsedForOrdering".equals(attrName)) {
			return getUsed_For_Ordering();
		}
		else if("MaximumTransitDays".equals(attrName)) {
			return getMaximum_Transit_Days();
		}
		else if("MaximumNontransitDays".equals(attrName)) {
			return getMax_Nontransit_Days();
		}
		else if("Lockid".equals(attrName)) {
			return getLockid();
		}
		else if("Createts".equals(attrName)) {
			return getCreatets();
		}
		else if("Modifyts".equals(attrName)) {
			return getModifyts();
		}
		else if("Createuserid".equals(attrName)) {
			return getCreateuserid();
		}
		else if("Modifyuserid".equals(attrName)) {
			return getModifyuserid();
		}
		else if("Createprogid".equals(attrName)) {
			return getCreateprogid();
		}
		else if("Modifyprogid".equals(attrName)) {
			return getModifyprogid();
		}
		return null;
	}
	/**
	 * sets attribute for given xml field name
	 * @param attrName
	 * @param o
	 */
	public void setAttrForXMLName(String attrName, Object o) {

		// String and timestamp columns are cast without a check, so a value of another type throws
		// ClassCastException. Primitive columns change only when the value already has the boxed
		// type; other values fall through and nothing is set. MaximumNontransitDays accepts null
		// to clear it.
		if("CarrierServiceKey".equals(attrName)) {
			setCarrier_Service_Key( (String)o);
		}
		else if("CarrierServiceCode".equals(attrName)) {
			setCarrier_Service_Code( (String)o);
		}
		else if("CarrierServiceDesc".equals(attrName)) {
			setCarrier_Service_Desc( (String)o);
		}
		else if("OrganizationCode".equals(attrName)) {
			setOrganization_Code( (String)o);
		}
		else if("DistancePerDay".equals(attrName) && o instanceof Double) {
			setDistance_Per_Day( ((Double)o).doubleValue());
		}
		else if("DistanceUOM".equals(attrName)) {
			setDistance_Uom( (String)o);
		}
		else if("FixedTransitDays".equals(attrName) && o instanceof Long) {
			setFixed_Transit_Days( ((Long)o).longValue());
		}
		else if("CarrierType".equals(attrName)) {
			setCarrier_Type( (String)o);
		}
		else if("UsedForOrdering".equals(attrName)) {
			setUsed_For_Ordering( (String)o);
		}
		else if("MaximumTransitDays".equals(attrName) && o instanceof Long) {
			setMaximum_Transit_Days( ((Long)o).longValue());
		}
		else if("MaximumNontransitDays".equals(attrName)) {
			if( o == null ) {
				setMax_Nontransit_Days( (Long)null);
			}
			else {
				setMax_Nontransit_Days( (Long)o);
			}
		}
		else if("Lockid".equals(attrName) && o instanceof Long) {
			setLockid( ((Long)o).longValue());
		}
		else if("Createts".equals(attrName)) {
			setCreatets( (com.pelmevel.yfc.date.YTimestamp)o);
		}
		else if("Modifyts".equals(attrName)) {
			setModifyts( (com.pelmevel.yfc.date.YTimestamp)o);
		}
		else if("Createuserid".equals(attrName)) {
			setCreateuserid( (String)o);
		}
		else if("Modifyuserid".equals(attrName)) {
			setModifyuserid( (String)o);
		}
		else if("Createprogid".equals(attrName)) {
			setCreateprogid( (String)o);
		}
		else if("Modifyprogid".equals(attrName)) {
			setModifyprogid( (String)o);
		}
	}

	/**
	 * gets the type for given xml field
	 * @param attrName
	 * @return Type of the attribute
	 */
	public static Class getAttributeType(String attrName) {
		// Reports boxed types matching what getAttrForXMLName returns; getMyAudit prints them as
		// DataType, for example class java.lang.String.
		if("CarrierServiceKey".equals(attrName)) {
			return String.class;
		}
		else if("CarrierServiceCode".equals(attrName)) {
			return String.class;
		}
		else if("CarrierServiceDesc".equals(attrName)) {
			return String.class;
		}
		else if("OrganizationCode".equals(attrName)) {
			return String.class;
		}
		else if("DistancePerDay".equals(attrName)) {
			return Double.class;
		}
		else if("DistanceUOM".equals(attrName)) {
			return String.class;
		}
		else if("FixedTransitDays".equals(attrName)) {
			return Long.class;
		}
		else if("CarrierType".equals(attrName)) {
			return String.class;
		}
		else if("UsedForOrdering".equals(attrName)) {
			return String.class;
		}
		else if("MaximumTransitDays".equals(attrName)) {
			return Long.class;
		}
		else if("MaximumNontransitDays".equals(attrName)) {
			return Long.class;
		}
		else if("Lockid".equals(attrName)) {
			return Long.class;
		}
		else if("Createts".equals(attrName)) {
			return YTimestamp.class;
		}
		else if("Modifyts".equals(attrName)) {
			return YTimestamp.class;
		}
		else if("Createuserid".equals(attrName)) {
			return String.class;
		}
		else if("Modifyuserid".equals(attrName)) {
			return String.class;
		}
		else if("Createprogid".equals(attrName)) {
			return String.class;
		}
		else if("Modifyprogid".equals(attrName)) {
			return String.class;
		}
		return null;
	}

	/**
	 * Returns the given object unchanged; this class applies no filtering.
	 */
	public YFS_Carrier_Service applyRecordFilter(YFCDBContext ctx, YFS_Carrier_Service anObject) {
		return anObject;
	}
	public Object clone()
	{
		// super.clone produces the copy; cloneFields then gives it its own bit sets and timestamp
		// clones.
		try {
			YFS_Carrier_ServiceBase obj = (YFS_Carrier_ServiceBase) super.clone();
			cloneFields( obj );
			return  obj;
		}
		catch(CloneNotSupportedException ex) {};
		// If super.clone throws CloneNotSupportedException, the exception is dropped and null is
		// returned.
		return null;
	}

	/* 
	 * This method is for SYSTEM USE only - copies a minimal instance of
	 * the object. Efficiently copy
	 * all internal fields -- but no lists or hangoffs
	 */
	public final YFS_Carrier_ServiceBase getBaseCopy()
	{
		// Instantiates the base class itself rather than the class newInstance loads, and copies
		// only new-record state, context, bits and columns. Relations, lists and extension data
		// stay at their defaults, so on the copy they load on first access unless the record is
		// new.
		YFS_Carrier_ServiceBase obj = new YFS_Carrier_ServiceBase();
		obj.setNewRecord( isNewRecord() );
		obj.setDBContext( getDBContext() );

		cloneFields( obj );

		return obj;
	}

	private final void cloneFields( YFS_Carrier_ServiceBase obj )
	{
		// Bits are cloned so marking columns dirty or loaded on one object does not affect the
		// other; strings and the boxed Long are assigned directly.
		obj.flags = (BitSet) flags.clone();
		obj.loadedFlags = (BitSet) loadedFlags.clone();
		obj.carrier_Service_Key = carrier_Service_Key;
		obj.carrier_Service_Code = carrier_Service_Code;
		obj.carrier_Service_Desc = carrier_Service_Desc;
		obj.organization_Code = organization_Code;
		obj.distance_Per_Day = distance_Per_Day;
		obj.distance_Uom = distance_Uom;
		obj.fixed_Transit_Days = fixed_Transit_Days;
		obj.carrier_Type = carrier_Type;
		obj.used_For_Ordering = used_For_Ordering;
		obj.maximum_Transit_Days = maximum_Transit_Days;
		obj.max_Nontransit_Days = max_Nontransit_Days;
		obj.lockid = lockid;
		obj.createts = (createts==null? null:(com.pelmevel.yfc.date.YTimestamp) createts.clone());
		obj.modifyts = (modifyts==null? null:(com.pelmevel.yfc.date.YTimestamp) modifyts.clone());
		obj.createuserid = createuserid;
		obj.modifyuserid = modifyuserid;
		obj.createprogid = createprogid;
		obj.modifyprogid = modifyprogid;
	}


	/**
	 * Performs database update
	 */
	public void update()
	{
		// The before hook, the home's update and the after hook run in sequence; an exception from
		// either of the first two stops the rest.
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), YFS_Carrier_ServiceBase.EP_BEFORE_UPDATE, this );
		YFS_Carrier_ServiceDBHome.getInstance().update( getDBContext(), this  );
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), YFS_Carrier_ServiceBase.EP_AFTER_UPDATE, this );
	}

	/**
	 * Recursively updates this object and its hang-off records in the database
	 */
	public void updateRecursive()
	{
		// Same bracketing as update, around the home's recursive update of this record and its
		// hang-off records.
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), YFS_Carrier_ServiceBase.EP_BEFORE_UPDATE_RECURSIVE, this );
		YFS_Carrier_ServiceDBHome.getInstance().updateRecursive( getDBContext(), this );
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), YFS_Carrier_ServiceBase.EP_AFTER_UPDATE_RECURSIVE, this );
	}

	/**
	 * Updates the record in the database without invoking extension points.
	 */
	public void updateNoCheck()
	{
		// Runs no extension points, unlike update.
		YFS_Carrier_ServiceDBHome.getInstance().updateNoCheck( getDBContext(), this );
	}

	/**
	 * Performs database insert
	 */
	public void insert()
	{
		// Before and after hooks bracket the home's insert.
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), YFS_Carrier_ServiceBase.EP_BEFORE_INSERT, this );
		YFS_Carrier_ServiceDBHome.getInstance().insert( getDBContext(), this );
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), YFS_Carrier_ServiceBase.EP_AFTER_INSERT, this );
	}

	/**
	 * Performs database insert - will insert without regard to generated key
	 */
	public void insertNoKeyGen()
	{
		// Also runs the inherited data security extensions with beforeInsert, which insert() does
		// not do.
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), YFS_Carrier_ServiceBase.EP_BEFORE_INSERT_NO_KEY_GEN, this );
		invokeDataSecurityExtensions( getDBContext(), "beforeInsert" );
		YFS_Carrier_ServiceDBHome.getInstance().insertNoKeyGen( getDBContext(), this );
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), YFS_Carrier_ServiceBase.EP_AFTER_INSERT_NO_KEY_GEN, this );
	}

	/**
	 * Validates and then performs a recursive delete.
	 */
	public void deleteRecursive()
	{
		// validateDelete runs after the before hook and before the home deletes anything, so a
		// referenced code stops the delete before this method removes anything.
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), YFS_Carrier_ServiceBase.EP_BEFORE_DELETE_RECURSIVE, this );
		validateDelete();
		YFS_Carrier_ServiceDBHome.getInstance().deleteRecursive( getDBContext(), this );
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), YFS_Carrier_ServiceBase.EP_AFTER_DELETE_RECURSIVE, this );
	}

	/**
	 * Deletes the record from the database without validations
	 * or extension points.
	 */
	public void deleteNoCheck()
	{
		// Goes straight to the home, with no hooks and no reference checks.
		YFS_Carrier_ServiceDBHome.getInstance().deleteNoCheck( getDBContext(), this );
	}

	/**
	 * Performs database delete
	 */
	public void delete()
	{
		// Skips validateDelete; only deleteRecursive checks for referencing rows.
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), YFS_Carrier_ServiceBase.EP_BEFORE_DELETE, this );
		YFS_Carrier_ServiceDBHome.getInstance().delete( getDBContext(), this );
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), YFS_Carrier_ServiceBase.EP_AFTER_DELETE, this );
	}

	/**
	 * Throws if the carrier service code is still used by pricing rules
	 * or routing guide details.
	 */
	public void validateDelete()throws YFCDBException
	{
		// Two checks in order: pricing rules, then routing guide details whose input carrier
		// service code matches. The first count above zero throws a YFCException carrying the
		// table name and this record's key; the after hook runs only when both counts are zero.
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), YFS_Carrier_ServiceBase.EP_BEFORE_VALIDATE_DELETE, this );
		StringBuffer sbuf = new StringBuffer();

		sbuf = new StringBuffer();
		sbuf.append( " WHERE (");
		sbuf.append( "YPM_PRICING_RULE.CARRIER_SERVICE_CODE = ");
		sbuf.append( '\'' );
		sbuf.append( YFCEntityDBHome.fixDBString(getCarrier_Service_Code()) );
		sbuf.append( '\'' );
		sbuf.append(')');
		if( YPM_Pricing_RuleDBHome.getInstance().countWithWhere( getDBContext(), sbuf.toString() ) > 0 ) {
			YFCException ex = new YFCException( "YDB100210" );
			ex.setAttribute( "Table Name", "YFS_CARRIER_SERVICE" );
			ex.setAttribute( "Primary Key", getKey().toString() );
			throw ex;
		}
		sbuf = new StringBuffer();
		sbuf.append( " WHERE (");
		sbuf.append( "YFS_ROUTING_GUIDE_DETAIL.INPUT_CARRIER_SERVICE_CODE = ");
		sbuf.append( '\'' );
		sbuf.append( YFCEntityDBHome.fixDBString(getCarrier_Service_Code()) );
		sbuf.append( '\'' );
		sbuf.append(')');
		if( YFS_Routing_Guide_DetailDBHome.getInstance().countWithWhere( getDBContext(), sbuf.toString() ) > 0 ) {
			YFCException ex = new YFCException( "YDB100119" );
			ex.setAttribute( "Table Name", "YFS_CARRIER_SERVICE" );
			ex.setAttribute( "Primary Key", getKey().toString() );
			throw ex;
		}
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), YFS_Carrier_ServiceBase.EP_AFTER_VALIDATE_DELETE, this );
	}

	/**
	 * Builds the audit detail element for the audited attributes of this record.
	 */
	public YFCElement getMyAudit( YFCDocument doc, String sElementName, String sModificationType, boolean bAuditAllAttr )
	{
		String name = "Name";
		String dataType = "DataType";
		String value = "Value";
		String elementName = sElementName;
		String[] sAuditedAttr = null;
		Set cAuditedAttr;
		// The full audit set is the 18 names from the static audit map.
		Set cFullAuditedAttr = getAuditXMLAttributeNames();
		
		// Audit-all lists every column; otherwise only attributes reported changed since the
		// AuditCheckpoint checkpoint are included.
		if ( bAuditAllAttr )
		{
			cAuditedAttr = cFullAuditedAttr;
			sAuditedAttr = new String[cAuditedAttr.size()];
			cAuditedAttr.toArray(sAuditedAttr);
		}
		else
		{
			cAuditedAttr = getChangedAttributesForAudit("AuditCheckpoint");
			sAuditedAttr = new String[cAuditedAttr.size()];
			cAuditedAttr.toArray(sAuditedAttr);
		}
		
		if ( YFCCommon.isVoid(elementName) )
		{
			elementName = "AuditDetail";
		}
		
		YFCElement eAuditDetail = doc.createElement(elementName);
		eAuditDetail.setAttribute("AuditType", "CarrierService");
		// With nothing to audit, the element is returned with only AuditType and no IDs or
		// Attributes children.
		if ( sAuditedAttr == null || (sAuditedAttr.length==0) )
		{
			return eAuditDetail;
		}
		
		// The record is identified by its carrier service code, not the key; String.valueOf turns
		// a null code into the text null.
		YFCElement ids = eAuditDetail.createChild("IDs");
		YFCElement id = null;
		id = ids.createChild("ID");
		id.setAttribute(name, "CarrierServiceCode");
		id.setAttribute(value, String.valueOf((Object) getValue("CarrierServiceCode")));
		id.setAttribute(dataType, getAttributeType("CarrierServiceCode").toString());
		
		String sAttr = null;
		Object sOldVal = null;
		
		YFCElement attributes = eAuditDetail.createChild("Attributes");
		YFCElement attribute = null;
		
	     for (int i=0; i < sAuditedAttr.length; i++)
	     {
	         sAttr = sAuditedAttr[i];
	         // Changed names outside the audit map are skipped. For each kept name, OldValue is
	         // written only when a checkpoint value exists, while NewValue is written every time,
	         // so a column cleared to null shows NewValue as the text null.
	         if ( cFullAuditedAttr.contains(sAttr) )
	         {
	         	attribute = attributes.createChild("Attribute");
	         	sOldVal = getOldValue("AuditCheckpoint", sAttr);
	         	if ( sOldVal != null )
	         	{
	         		attribute.setAttribute("OldValue", String.valueOf(sOldVal));
	         	}
	         	attribute.setAttribute("NewValue", String.valueOf((Object) getValue(sAttr)));
	         	if ( !YFCCommon.isVoid(sModificationType) )
	         	{
	         		attribute.setAttribute("ModificationType", sModificationType);
	         	}
	         	attribute.setAttribute("DataType", getAttributeType(sAttr).toString());	         	
				if( sAttr.startsWith("Extn") )
				{
					sAttr = sAttr.substring(5);
					attribute.setAttribute("Extended","Y");
				}
	         	attribute.setAttribute("Name", sAttr);
	         }
	     }
		
		return eAuditDetail;
	}
	
	public Set getChangedAttributesForAudit(String sCheckPointId)
    {
        // Delegates to the inherited changed-attribute tracking for the named checkpoint;
        // getMyAudit passes AuditCheckpoint.
        return getChangedAttributes(sCheckPointId);
    }

    
	public boolean getAuditForHangoffTables( YFCElement retVal, String sElementName, boolean bAuditAllAttr )
	{
		String elementName = sElementName;
		boolean bAuditGenearated = false;
		// No hang-off audit details are built here, so the temporary element is not appended and
		// the method returns false.
		YFCDocument doc = retVal.getOwnerDocument();
		YFCElement el = doc.createElement("CustomAuditDetails"); // an empty temp element
		
		if ( YFCCommon.isVoid(elementName) )
		{
			elementName = "AuditDetail";
		}
		
		if (bAuditGenearated)
		{
			retVal.appendChild(el);
		}
		return bAuditGenearated;
	}

	public boolean isAudited()
	{
		// Returns true, so this table takes part in auditing; getAuditReferences lists no
		// references.
		return true;
	}
	
	public String[] getAuditReferences()
	{
		return new String[0];
	}

	public void purge(YFCDocument doc, YFCElement retVal)
	{
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), YFS_Carrier_ServiceBase.EP_BEFORE_PURGE, this );
		// A CarrierService template with no attributes or children makes getXML write every column
		// but no lists or organization; the result is named Purge and tagged with the table code.
		YFCElement template = doc.createElement( "CarrierService" );
		YFCElement ePurge = getXML( doc, template, "Purge" );
		ePurge.setAttribute("TableName", getTableCode());
		// The XML is built before the purge, so column values are captured while the row can still
		// be loaded; the element is appended to retVal only after the home's purge returns.
		YFS_Carrier_ServiceDBHome.getInstance().purge( getDBContext(), this );
		retVal.appendChild( ePurge );
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), YFS_Carrier_ServiceBase.EP_AFTER_PURGE, this );
		return;
	}

	public void restore()
	{
		return;
	}

	public boolean hasAnyHangoffChanged()
	{
		return false;
	}

	public boolean isHistory()
	{
		return false;
	}

	protected void loadRest()
	{
		// Fills unloaded columns through the DB home; each column getter and setter calls this
		// when its loaded bit is clear on a persisted record.
		YFS_Carrier_ServiceDBHome.getInstance().loadRest( this );
	}

	public void internStrings()
	{
		// Values up to internThreshold in length are interned so repeated codes share one String;
		// the four user and program id columns are interned whatever their length, and timestamps
		// and numbers are left alone.
		if( carrier_Service_Key != null && carrier_Service_Key.length() <= internThreshold) {
			carrier_Service_Key=carrier_Service_Key.intern();
		}
		if( carrier_Service_Code != null && carrier_Service_Code.length() <= internThreshold) {
			carrier_Service_Code=carrier_Service_Code.intern();
		}
		if( carrier_Service_Desc != null && carrier_Service_Desc.length() <= internThreshold) {
			carrier_Service_Desc=carrier_Service_Desc.intern();
		}
		if( organization_Code != null && organization_Code.length() <= internThreshold) {
			organization_Code=organization_Code.intern();
		}
		if( distance_Uom != null && distance_Uom.length() <= internThreshold) {
			distance_Uom=distance_Uom.intern();
		}
		if( carrier_Type != null && carrier_Type.length() <= internThreshold) {
			carrier_Type=carrier_Type.intern();
		}
		if( used_For_Ordering != null && used_For_Ordering.length() <= internThreshold) {
			used_For_Ordering=used_For_Ordering.intern();
		}
		if( createuserid != null) {
			createuserid=createuserid.intern();
		}
		if( modifyuserid != null) {
			modifyuserid=modifyuserid.intern();
		}
		if( createprogid != null) {
			createprogid=createprogid.intern();
		}
		if( modifyprogid != null) {
			modifyprogid=modifyprogid.intern();
		}
	}

	/**
	 * Adds to batch for performance tuning
	 */
	public void addToBatch(YFCDBContext ctx) throws YFCDBException {
		// Hands this record to the home's batch for ctx; executeBatch with the same context runs
		// it.
		YFS_Carrier_ServiceDBHome.getInstance().addToBatch(ctx, this);
	}

	/**
	 * execute batch
	 */
	public void executeBatch(YFCDBContext ctx) throws YFCDBException {
		YFS_Carrier_ServiceDBHome.getInstance().executeBatch(ctx, this);
	}

	// fixed size estimate in bytes
	public int getObjectSize() 
	{
		int size = 0;
		// Returns a fixed estimate that does not grow with string lengths or loaded child lists.
		size += 719;
		return size;
	}
}
