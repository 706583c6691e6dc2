package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Productivity_Reference;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.BatchUpdateHelper;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCAttrType;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dblayer.YFCQueryBuilder;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCAuditHandler;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

import java.beans.PropertyChangeEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class   YFS_Productivity_ReferenceDBHome  extends YFCEntityDBHome  
{
	/**
	 * Single shared instance. setInstance can swap it, but the registration in the static block
	 * below keeps whatever instance existed when the class loaded.
	 */
	protected static YFS_Productivity_ReferenceDBHome _instance = new YFS_Productivity_ReferenceDBHome();
	static
	{
		// This must stay after the _instance initializer. Static initializers run in source order,
		// so moving it above would register null.
		setBaseDBHomeInstance("YFS_PRODUCTIVITY_REFERENCE",getInstance());
	}

	public static final String EP_BEFORE_DB_INSERT = "dbclasses.YFS_Productivity_ReferenceDBHome.BEFORE_DB_INSERT";
	public static final String EP_BEFORE_DB_UPDATE = "dbclasses.YFS_Productivity_ReferenceDBHome.BEFORE_DB_UPDATE";
	public static final String EP_BEFORE_DB_DELETE = "dbclasses.YFS_Productivity_ReferenceDBHome.BEFORE_DB_DELETE";
	public static final String EP_AFTER_DB_INSERT = "dbclasses.YFS_Productivity_ReferenceDBHome.AFTER_DB_INSERT";
	public static final String EP_AFTER_DB_UPDATE = "dbclasses.YFS_Productivity_ReferenceDBHome.AFTER_DB_UPDATE";
	public static final String EP_AFTER_DB_DELETE = "dbclasses.YFS_Productivity_ReferenceDBHome.AFTER_DB_DELETE";
	public static final String DEFAULT_ORDER_BY = null;

    public static void setInstance(YFS_Productivity_ReferenceDBHome val) { _instance = val; }
	public static YFS_Productivity_ReferenceDBHome getInstance()  { return _instance; }

    protected YFS_Productivity_ReferenceDBHome() {
        // Attribute metadata comes from a resource stored next to this class. If the resource is
        // missing, the stream passed in is null.
        loadAttributes(YFS_Productivity_ReferenceDBHome.class.getResourceAsStream("YFS_Productivity_ReferenceAttributeMap.ser"));
    }
    /*
	 * Returns the table code of this object.
	 */
	public String getTableCode()
	{
		return "YFS_PRODUCTIVITY_REFERENCE";
	}
    public String getTableName() {
        return "YFS_PRODUCTIVITY_REFERENCE";
    }

    /*
	 * Returns the Collection of diskdb types this object instance should be saved into
	 */
    private static final String[] supportedTableTypes = new String[] {"CONFIGURATION"};
    public String[] getSupportedTableTypes() {
        return supportedTableTypes;
    }

    public String[] getPrimaryKeyAttrNames() {
        // A one-column primary key. Every PK select, update and delete in this class binds only
        // PRODUCTIVITY_REFERENCE_KEY.
        return new String[] {"ProductivityReferenceKey"};
    }

	/**
	 * This method will return if this entity is configured to have TS columns
	 * @return boolean value for TS config
	 */
	public boolean isEntityConfiguredForTS()
	{
		return false;
	}

	/**
	 * Returns this dbhome name
	 * @return entity name
	 */
	public String getEntityName()
	{
		return "Productivity_Reference";
	}
    
    /**
     * Returns the new instance of Entity
	 * @param ctx Context Entity context
     * @return YFCEntity
     */
    public YFCEntity newEntityInstance(YFCDBContext ctx) {
        return YFS_Productivity_Reference.newInstance(ctx);
    }

	/**
	 * Returns XML Name
	 * @return Entity XML Name
	 */
	public String getXMLName()
	{
		return "ProductivityReference";
	}
	
	/**
	 * List XML Name
	 * @return ListXMLName
	 */
	public String getListXMLName()
	{
		return "ProductivityReferenceList";
	}
	
	/**
	 * True if the table is a HISTORY Table.
	 * @return boolean whether history or not
	 */
	public boolean isHistory() {
		return false;
	}

	/**
	 * Selects a single DBObject from a database based on the filter criterion
	 * specified in the whereClause parameter.
	 * @param ctx Context from where the Object needs to be fecthed.
	 * @param aWhereClause the parameter String holding the where clause.
	 * @return A YFCEntity from the database that satisfies the where clause
	 * @throws YFCDBException if the whereclause returns multiple records
	 */
	public YFS_Productivity_Reference selectWithWhere(YFCDBContext ctx, String aWhereClause)
		throws YFCDBException {
	    return selectWithWhere(ctx, aWhereClause, null);
	}

	/**
	 * Selects a single DBObject from a database based on the filter criterion
	 * specified in the whereClause parameter.
	 * @param ctx Context from where the Object needs to be fetched.
	 * @param aWhereClause the parameter String holding the where clause.
	 * @param columns Set of columns that has to be returned.
	 * @return A YFCEntity from the database that satisfies the where clause
	 * @throws YFCDBException if the whereclause returns multiple records
	 */
	public YFS_Productivity_Reference selectWithWhere(YFCDBContext ctx, String aWhereClause, Set columns)
		throws YFCDBException {
	    return selectWithWhere(ctx, aWhereClause, false, false, columns);
	}

    /**
     * Selects a single DBObject from a database based on the filter criterion
     * specified in the whereClause parameter.
     * @param ctx Context from where the Object needs to be fecthed.
     * @param aWhereClause the parameter String holding the where clause.
     * @param forUpd <code>true</code> do an update. <code>false</code>
     *        otherwise
     * @param wait <code>true</code> if the record needs to be returned even if
     *        it is already locked. <code>false</code> if the db has to throw
     *        exception. "ORA-0054" if there is someone else who has locked the
     *        pointed record.
     * @return A YFCEntity from the database that satisfies the where clause
     * @throws YFCDBException if the whereclause returns multiple records
     */
	public YFS_Productivity_Reference selectWithWhere(YFCDBContext ctx, String aWhereClause, boolean forUpd, boolean wait)
			throws YFCDBException {
        return selectWithWhere(ctx, aWhereClause, forUpd, wait, null);
    }

 	/**
     * Selects a single DBObject from a database based on the filter criterion
     * specified in the whereClause parameter.
     * @param ctx Context from where the Object needs to be fetched.
     * @param aWhereClause the parameter String holding the where clause.
     * @param forUpd <code>true</code> do an update. <code>false</code>
     *        otherwise
     * @param wait <code>true</code> if the record needs to be returned even if
     *        it is already locked. <code>false</code> if the db has to throw
     *        exception. "ORA-0054" if there is someone else who has locked the
     *        pointed record.
     * @param columns Set of columns that has to be returned.
     * @return A YFCEntity from the database that satisfies the where clause
     * @throws YFCDBException if the whereclause returns multiple records
     */
	public YFS_Productivity_Reference selectWithWhere(YFCDBContext ctx, String aWhereClause, boolean forUpd, boolean wait
	        , Set columns) {
		return (YFS_Productivity_Reference) super.selectEntityWithWhereClause(ctx,  aWhereClause, forUpd, wait,
		        columns);
	}
	
	/**
	 * Selects a single DBObject from a database based on the filter criterion
	 * specified in the whereClause parameter.
	 * @param ctx Context from where the Object needs to be fecthed.
	 * @param pltQueryBuilder the parameter of type PLTQueryBuilder holding
	 *        the where clause.
	 * @return A YFCEntity from the database that satisfies the where clause
	 * @throws YFCDBException if the whereclause returns multiple records
	 */
	public YFS_Productivity_Reference selectWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQueryBuilder)
			throws YFCDBException {
	    return selectWithWhere(ctx, pltQueryBuilder, null);
	}	
	
	/**
     * Selects a single DBObject from a database based on the filter criterion
     * specified in the whereClause parameter.
     * @param ctx Context from where the Object needs to be fetched.
     * @param setOptFields the parameter Set holding the fields should be
     *        fetched.
     * @param pltQueryBuilder
     * @return A YFCEntity from the database that satisfies the where clause
     * @throws YFCDBException if the whereclause returns multiple records
     */
	public YFS_Productivity_Reference selectWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQueryBuilder, Set setOptFields)
			throws YFCDBException {
        return selectWithWhere(ctx, pltQueryBuilder, false, false, setOptFields);
    }

	/**
     * Selects a single DBObject from a database based on the filter criterion
     * specified in the whereClause parameter.
     * @param ctx Context from where the Object needs to be fecthed.
     * @param pltQueryBuilder the parameter of type PLTQueryBuilder holding
     *        the where clause.
     * @param forUpd <code>true</code> do an update. <code>false</code>
     *        otherwise
     * @param wait <code>true</code> if the record needs to be returned even
     *        if it is already locked. <code>false</code> if the db has to throw
     *        exception. "ORA-0054" if there is someone else who has locked the
     *        pointed record.
     * @return A YFCEntity from the database that satisfies the where clause
     * @throws YFCDBException if the whereclause returns multiple records
     */
	public YFS_Productivity_Reference selectWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQueryBuilder, boolean forUpd, boolean wait)
			throws YFCDBException {
        return selectWithWhere(ctx, pltQueryBuilder, forUpd, wait, null);
    }

	/**
     * Selects a single DBObject from a database based on the filter criterion
     * specified in the whereClause parameter.
     * @param ctx Context from where the Object needs to be fetched.
     * @param pltQueryBuilder the parameter of type PLTQueryBuilder holding
     *        the where clause.
     * @param forUpd <code>true</code> do an update. <code>false</code>
     *        otherwise
     * @param wait <code>true</code> if the record needs to be returned even
     *        if it is already locked. <code>false</code> if the db has to throw
     *        exception. "ORA-0054" if there is someone else who has locked the
     *        pointed record.
     * @param columns Set of columns that has to be returned.
     * @return A YFCEntity from the database that satisfies the where clause
     * @throws YFCDBException if the whereclause returns multiple records
     */
	public YFS_Productivity_Reference selectWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQueryBuilder, boolean forUpd, boolean wait,
	        Set columns) {
		return (YFS_Productivity_Reference) super.selectEntityWithWhereClause(ctx, pltQueryBuilder, forUpd, wait,
		        columns);
	}
	
	/**
     * List the DBObjects in the database filtered on the aWhereClause and sorts
     * it on attribute as specified in the sortOrder and fills it into the list
     * @param ctx Context from where the List needs to be populated with Objects
     * @param aWhereClause the parameter of type String holding the where clause.
     * @param sOrderBy the parameter of type String holding the order by
     * @param aList the retrun parameter that will contain the DB objects.
     * @param aMaxRows at max aMaxRows should be fetched. aMaxRows specified is
     *        <=0 then no row limit restrictions are added
     * @throws YFCDBException
     */
	public void listWithWhere(YFCDBContext ctx,String aWhereClause, String sOrderBy, List aList, int aMaxRows) throws YFCDBException {
		listWithWhere(ctx, aWhereClause, sOrderBy, aList, aMaxRows, null);
	}
	
	/**
     * List the DBObjects in the database filtered on the aWhereClause and sorts
     * it on attribute as specified in the sortOrder and fills it into the list
     * @param ctx Context from where the List needs to be populated with Objects
     * @param aWhereClause the parameter of type String holding the where clause.
     * @param sOrderBy the parameter of type String holding the order by
     * @param aList the retrun parameter that will contain the DB objects.
     * @param aMaxRows at max aMaxRows should be fetched. aMaxRows specified is
     *        <=0 then no row limit restrictions are added
     * @param columns Set of columns that has to be returned.
     * @throws YFCDBException
     */
	public void listWithWhere(YFCDBContext ctx, String aWhereClause,
			String sOrderBy, List aList, int aMaxRows, Set columns) throws YFCDBException {
	    // An empty sort falls back to DEFAULT_ORDER_BY. That is null here, so in practice no ORDER
	    // BY is added unless the caller passes one.
	    String orderBy = sOrderBy;
		if(isVoid(orderBy))
			orderBy = DEFAULT_ORDER_BY;
		// The order-by text is appended after a single space, so the caller's where clause must be
		// able to take a trailing ORDER BY.
		if(!YFCCommon.isVoid(orderBy))
			aWhereClause += " " + orderBy;
		listWithWhere(ctx, aWhereClause, aList, aMaxRows, columns);
	}
	
	/**
	 * List the DBObjects in the database filtered on the aWhereClause and fills it into the list
	 * @param ctx Context from where the List needs to be populated with Objects
	 * @param aWhereClause the parameter of type String holding the where clause for the db fetches
	 * @return the retrun parameter that will contain the DB objects.
	 * @throws YFCDBException
	 */
	public List listWithWhere(YFCDBContext ctx,String aWhereClause, int aMaxRows) throws YFCDBException {
	    return listWithWhere(ctx, aWhereClause, aMaxRows, null);
	}
	
	/**
     * List uncommited records from the database filtered on the aWhereClause
     * and fills it into the list
     * @param ctx Context from where the records needs to be populated and
     *        returned
     * @param aWhereClause the parameter of type String holding the where clause
     *        for the db fetches
     * @return the retrun parameter that will contain the DB objects.
     */
    public List listWithWhereUnCommited(
        YFCDBContext ctx,
        String aWhereClause,
        int aMaxRows)
    {
        // -1 marks "isolation level not read yet". If reading it throws, the finally block leaves
        // the connection's level alone.
        int level = -1;
        try
        {
            /* get current transaction isolation level values */
            level = getTransactionIsolationLevel(ctx);

            /* set isolation level for uncommited read */
            setIsolationLevelUncommited(ctx);

            /* return the matching records */
            return listWithWhere(ctx, aWhereClause,  aMaxRows);
        }
        finally
        {
            /* now reset the isolation level back to original */
            if (level != -1)
            {
                // The original level is restored even when the list call throws, so the connection
                // does not stay at uncommitted read.
                resetIsolationLevel(ctx, level);
            }
        }
    }

	/**
     * List the DBObjects in the database filtered on the aWhereClause and fills
     * it into the list
     * @param ctx Context from where the List needs to be populated with Objects
     * @param aWhereClause the parameter of type String holding the where clause
     *        for the db fetches
     * @param columns Set of columns that has to be returned.
     * @return the retrun parameter that will contain the DB objects.
     * @throws YFCDBException
     */
	public List listWithWhere(YFCDBContext ctx,String aWhereClause, int aMaxRows, Set columns) throws YFCDBException {
		List retVal = new ArrayList();
		listWithWhere(ctx, aWhereClause, retVal, aMaxRows, columns);
		return retVal;
	}

	/**
	 * List the DBObjects in the database filtered on the aWhereClause and fills
	 * it into the list
	 * @param ctx Context from where the List needs to be populated with Objects
	 * @param aWhereClause the parameter of type String holding the where clause
	 *        for the db fetches
	 * @param aList the retrun parameter that will contain the DB objects.
	 * @param aMaxRows at max aMaxRows should be fetched. aMaxRows specified is
	 *        <=0 then no row limit restrictions are added
	 * @throws YFCDBException
	 */
	public void listWithWhere(YFCDBContext ctx,String aWhereClause, List aList, int aMaxRows)
			throws YFCDBException {
	    listWithWhere(ctx, aWhereClause, aList, aMaxRows, null);
	}

	/**
     * List the DBObjects in the database filtered on the aWhereClause and fills
     * it into the list
     * @param ctx Context from where the List needs to be populated with Objects
     * @param aWhereClause the parameter of type String holding the where clause
     *        for the db fetches
     * @param aList the retrun parameter that will contain the DB objects.
     * @param aMaxRows at max aMaxRows should be fetched. aMaxRows specified is
     *        <=0 then no row limit restrictions are added
     * @param columns Set of columns that has to be returned.
     * @throws YFCDBException
     */
	public void listWithWhere(YFCDBContext ctx,String aWhereClause, List aList, int aMaxRows, Set columns) {
        super.listEntitiesWithWhereClause(ctx, aWhereClause, aList, aMaxRows, columns);
	}
	
	/**
     * List the DBObjects in the database filtered on the aWhereClause and fills
     * it into the list
     * @param ctx Context from where the List needs to be populated with Objects
     * @param pltQryBuilder the parameter of type PLTQueryBuilder holding the
     *        where clause for the db fetches
     * @param orderBy the parameter of type String holding the order by
     * @param aList the retrun parameter that will contain the DB objects.
     * @param aMaxRows at max aMaxRows should be fetched. aMaxRows specified is
     *        <=0 then no row limit restrictions are added
     * @throws YFCDBException
     */
	public void listWithWhere(YFCDBContext ctx,PLTQueryBuilder pltQryBuilder, String orderBy, List aList, int aMaxRows)
			throws YFCDBException {
		listWithWhere(ctx, pltQryBuilder, orderBy, aList, aMaxRows, null);
	}
	
	/**
     * List the DBObjects in the database filtered on the aWhereClause and fills
     * it into the list
     * @param ctx Context from where the List needs to be populated with Objects
     * @param pltQryBuilder the parameter of type PLTQueryBuilder holding the
     *        where clause for the db fetches
     * @param sOrderBy the parameter of type String holding the order by
     * @param aList the retrun parameter that will contain the DB objects.
     * @param aMaxRows at max aMaxRows should be fetched. aMaxRows specified is
     *        <=0 then no row limit restrictions are added
     * @param columns Set of columns that has to be returned.
     * @throws YFCDBException
     */
	public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder,
			String sOrderBy, List aList, int aMaxRows, Set columns)
			throws YFCDBException {
	    String orderBy = sOrderBy;
		if(isVoid(orderBy))
			orderBy = DEFAULT_ORDER_BY;
		// With no ordering, the caller's builder is passed through unchanged.
		PLTQueryBuilder qb;
		if(YFCCommon.isVoid(orderBy)) {
		    qb = pltQryBuilder;
		} else {
			// With ordering, a copy is made so the caller's builder does not gain the ORDER BY.
			qb = new PLTQueryBuilder(pltQryBuilder);
			qb.appendSpace().appendOrderBy(orderBy);
		}
		listWithWhere(ctx, qb, aList, aMaxRows, columns);
	}
	
	/**
	 * List the DBObjects in the database filtered on the aWhereClause and fills it into the list
	 * @param ctx Context from where the List needs to be populated with Objects
	 * @param pltQryBuilder the parameter of type PLTQueryBuilder holding the where clause for the db fetches
	 * @return the retrun parameter List, which will contain the DB objects.
	 * @throws YFCDBException
	 */
	public List<YFS_Productivity_Reference> listWithWhere(YFCDBContext ctx,PLTQueryBuilder pltQryBuilder, int aMaxRows)
		throws YFCDBException {
	    return listWithWhere(ctx, pltQryBuilder, aMaxRows, null);
	}

	/**
     * List the DBObjects in the database filtered on the aWhereClause and fills
     * it into the list
     * @param ctx Context from where the List needs to be populated with Objects
     * @param pltQryBuilder the parameter of type PLTQueryBuilder holding the
     *        where clause for the db fetches
     * @param columns Set of columns that has to be returned.
     * @return the retrun parameter List, which will contain the DB objects.
     * @throws YFCDBException
     */
	public List<YFS_Productivity_Reference> listWithWhere(YFCDBContext ctx,PLTQueryBuilder pltQryBuilder, int aMaxRows, Set columns)
		throws YFCDBException {
		List retVal = new ArrayList();
		listWithWhere(ctx, pltQryBuilder, retVal, aMaxRows, columns);
		return retVal;
	}
	
	/**
	 * List the DBObjects in the database filtered on the aWhereClause and fills it into the output parameter list "aList"
	 * @param ctx Context from where the List needs to be populated with Objects
	 * @param pltQryBuilder the where clause for the db fetches
     * @param aList the return parameter that will contain the DB objects.
	 * @param aMaxRows max number of records to fetch
	 * @throws YFCDBException
	 */
	public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, List aList,
			int aMaxRows) throws YFCDBException {
			listWithWhere(ctx, pltQryBuilder, aList, aMaxRows, null);
	}
	
	/**
     * List the DBObjects in the database filtered on the aWhereClause and fills
     * it into the output parameter list "aList"
     * @param ctx Context from where the List needs to be populated with Objects
     * @param pltQryBuilder the where clause for the db fetches
     * @param aList the return parameter that will contain the DB objects.
     * @param aMaxRows max number of records to fetch
     * @param columns Set of columns that has to be returned.
     * @throws YFCDBException
     */
	public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, List aList,
			int aMaxRows, Set columns) {
		super.listEntitiesWithWhereClause(ctx, pltQryBuilder, aList, aMaxRows, columns);
	}

    /**
     * List uncommited records from the database filtered on the given
     * query builder
     * @param ctx Context from where the List needs to be populated with Objects
     * @param pltBuilder the where clause for the db fetches
     * @param aMaxRows max number of records to fetch
     * @return the list of DB objects.
     */
    public List listWithWhereUnCommited(
        YFCDBContext ctx,
        PLTQueryBuilder pltBuilder,
        int aMaxRows)
    {
        // Same -1 sentinel as the string-based variant. The level is restored only if it was
        // actually read.
        int level = -1;
        try
        {
            /* get current transaction isolation level values */
            level = getTransactionIsolationLevel(ctx);

            /* set isolation level for uncommited read */
            setIsolationLevelUncommited(ctx);

            /* return the matching records */
            return listWithWhere(ctx, pltBuilder, aMaxRows);
        }
        finally
        {
            /* now reset the isolation level back to original */
            if (level != -1)
            {
                resetIsolationLevel(ctx, level);
            }
        }
    }

	/**
	 * Converts the ResultSet to an Entity Object
	 * @param ctx Context Entity context
	 * @param rs ResultSet
	 * @return YFCEntity
 	 * @throws SQLException
	 */
	protected YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs, boolean forUpdate) 
        throws SQLException {
	    // The forUpdate flag is not used here; rows are mapped the same way either way.
	    YFS_Productivity_Reference retVal = (YFS_Productivity_Reference) getObjectFromRS(ctx, rs);
		return retVal;
	}
	
	/**
	 * Converts the ResultSet to an Entity Object
	 * @param ctx Context Entity context
	 * @param rs ResultSet
	 * @return YFCEntity
 	 * @throws SQLException
	 */
	public YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs) 
        throws SQLException {
		YFS_Productivity_ReferenceBase retVal = YFS_Productivity_Reference.newInstance(ctx);
		// Rows read from the database are marked as existing records, so a later save updates them
		// instead of inserting them.
		retVal.setNewRecord(false);
		// The context's auditor is attached before the fields are filled in. Whether loading
		// itself raises change events depends on the field setters, which are not used here.
		if(ctx.getAuditor() != null)
			retVal.addPropertyChangeListener(ctx.getAuditor());

		getObjectFromRS(ctx, rs, retVal);
		return (YFS_Productivity_Reference) retVal;
	}

	/**
	 * Extract the values in RS and set them into the Entity
	 * @param ctx Context Entity context
	 * @param rs ResultSet
	 * @param o YFCENtity
	 * @throws SQLException
	 */ 
	public void getObjectFromRS(YFCDBContext ctx, ResultSet rs, YFCEntity o) throws SQLException {
		YFS_Productivity_ReferenceBase retVal = (YFS_Productivity_ReferenceBase)o;
		ResultSetMetaData rsmd = rs.getMetaData();
		for(int i = 1; i <= rsmd.getColumnCount(); i++) {
            /* upper-cased and interned so the column literals below can be compared by reference */
			String colName = rsmd.getColumnName(i);
			// A null column name matches no literal below, so that column is skipped.
			colName = (colName == null) ? null : colName.toUpperCase().intern();

			// Reference comparison only works because colName was interned. String literals are
			// interned already.
			if("PRODUCTIVITY_REFERENCE_KEY" == colName) {
				// String columns are trimmed, so padding stored in the column is removed on read.
				retVal.productivity_Reference_Key = rs.getString(i).trim();
                // Loaded-flag bit numbers are the attribute positions used across this class. For
                // example, bit 4 is ProductivityReference in every flags check.
                retVal.loadedFlags.set(0/*"ProductivityReferenceKey"*/);
            } else if("ORGANIZATION_CODE" == colName) {
				retVal.organization_Code = rs.getString(i).trim();
                retVal.loadedFlags.set(1/*"OrganizationCode"*/);
            } else if("PRODUCTIVITY_TYPE" == colName) {
				retVal.productivity_Type = rs.getString(i).trim();
                retVal.loadedFlags.set(2/*"ProductivityType"*/);
            } else if("EQUIPMENT_TYPE" == colName) {
				retVal.equipment_Type = rs.getString(i).trim();
                retVal.loadedFlags.set(3/*"EquipmentType"*/);
            } else if("PRODUCTIVITY_REFERENCE" == colName) {
				retVal.productivity_Reference = rs.getString(i).trim();
                retVal.loadedFlags.set(4/*"ProductivityReference"*/);
            } else if("LOCKID" == colName) {
				// lockid is read as a long. It is the value later compared in the WHERE clause of
				// updates and deletes.
				retVal.lockid = rs.getLong(i);
                retVal.loadedFlags.set(5/*"Lockid"*/);
            } else if("CREATETS" == colName) {
				// Timestamps are wrapped in YTimestamp so they can be compared and written back
				// as-is.
				retVal.createts = YTimestamp.newTimestamp(rs.getTimestamp(i));
                retVal.loadedFlags.set(6/*"Createts"*/);
            } else if("MODIFYTS" == colName) {
				retVal.modifyts = YTimestamp.newTimestamp(rs.getTimestamp(i));
                retVal.loadedFlags.set(7/*"Modifyts"*/);
            } else if("CREATEUSERID" == colName) {
				retVal.createuserid = rs.getString(i).trim();
                retVal.loadedFlags.set(8/*"Createuserid"*/);
            } else if("MODIFYUSERID" == colName) {
				retVal.modifyuserid = rs.getString(i).trim();
                retVal.loadedFlags.set(9/*"Modifyuserid"*/);
            } else if("CREATEPROGID" == colName) {
				retVal.createprogid = rs.getString(i).trim();
                retVal.loadedFlags.set(10/*"Createprogid"*/);
            } else if("MODIFYPROGID" == colName) {
				retVal.modifyprogid = rs.getString(i).trim();
                retVal.loadedFlags.set(11/*"Modifyprogid"*/);
            }
		}
	}	
	
	/**
	 * Returns the where clause for the filter criterion specified in the input xml.
	 * @param element The input xml relement from the input xml
	 * @param tableCode the table code of the main table
	 * @return String holding the where clause.
	 */
	public String getWhereClause(YFCElement element, String tableCode) {
		StringBuffer sbuf = new StringBuffer();
		boolean notFirst = false;
				// Each call returns the updated notFirst, so only the second and later conditions
				// are prefixed with AND.
				notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Productivity_Reference_Key", "ProductivityReferenceKey", element, "AND", "PRODUCTIVITY_REFERENCE_KEY", false, "null", false, notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Organization_Code", "OrganizationCode", element, "AND", "ORGANIZATION_CODE", false, "null", false, notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Productivity_Type", "ProductivityType", element, "AND", "PRODUCTIVITY_TYPE", false, "null", false, notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Equipment_Type", "EquipmentType", element, "AND", "EQUIPMENT_TYPE", false, "null", false, notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Productivity_Reference", "ProductivityReference", element, "AND", "PRODUCTIVITY_REFERENCE", false, "null", false, notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf, "Lockid", "Lockid", element, "AND", "LOCKID", false, "null", false, notFirst, false, null, false);
				notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode,  sbuf, "Createts", element, "AND", "CREATETS", false, false, notFirst);
				notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode,  sbuf, "Modifyts", element, "AND", "MODIFYTS", false, false, notFirst);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Createuserid", "Createuserid", element, "AND", "CREATEUSERID", false, "null", false, notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Modifyuserid", "Modifyuserid", element, "AND", "MODIFYUSERID", false, "null", false, notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Createprogid", "Createprogid", element, "AND", "CREATEPROGID", false, "null", false, notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Modifyprogid", "Modifyprogid", element, "AND", "MODIFYPROGID", false, "null", false, notFirst, false, null, false);

		// An optional Intersect child contributes an OR group of conditions that is ANDed onto the
		// main conditions.
		YFCElement intersect = element.getChildElement("Intersect");
		if(intersect != null) {
		   String sIntersectWith = getIntersectingClause(intersect, tableCode);
		   if(!isVoid(sIntersectWith))
		   	{
				// AND is needed only if an earlier attribute already produced a condition.
				if(notFirst) {
                    sbuf.append(" AND ").append(sIntersectWith).append(" ");
                } else {
                    sbuf.append(" ").append(sIntersectWith).append(" ");
                    notFirst = true;
                }
		   }
		}
		// Advanced clauses are added before the outer parentheses, so they share the same group.
		addAdvancedWhereClause(sbuf, element, tableCode);
			// When the filter is empty, an empty string is returned, not "( )".
			if(sbuf.length()>0) {
				sbuf.insert(0," ( ");
				sbuf.append(" ) ");
			}
		return sbuf.toString();
	}
	
	/**
	 * Returns the where clause for objects intersected to the current object.
	 * @param element The input xml relement from the input xml
	 * @param tableCode the table code of the main table
	 * @return String holding the where clause.
	 */
	public String getIntersectingClause(YFCElement element, String tableCode) {
		StringBuffer sbuf = new StringBuffer();
		boolean notFirst = false;
				// Same columns as the main clause, but joined with OR. Any one matching attribute
				// is enough.
				notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Productivity_Reference_Key", "ProductivityReferenceKey", element, "OR", "PRODUCTIVITY_REFERENCE_KEY", false, "null", false, notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Organization_Code", "OrganizationCode", element, "OR", "ORGANIZATION_CODE", false, "null", false, notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Productivity_Type", "ProductivityType", element, "OR", "PRODUCTIVITY_TYPE", false, "null", false, notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Equipment_Type", "EquipmentType", element, "OR", "EQUIPMENT_TYPE", false, "null", false, notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Productivity_Reference", "ProductivityReference", element, "OR", "PRODUCTIVITY_REFERENCE", false, "null", false, notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("long", tableCode, sbuf, "Lockid", "Lockid", element, "OR", "LOCKID", false, "null", false, notFirst, false, null, false);
				notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode,  sbuf, "Createts", element, "OR", "CREATETS", false, false, notFirst);
				notFirst = addWhereClauseForDates(false, "YTimestamp", tableCode,  sbuf, "Modifyts", element, "OR", "MODIFYTS", false, false, notFirst);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Createuserid", "Createuserid", element, "OR", "CREATEUSERID", false, "null", false, notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Modifyuserid", "Modifyuserid", element, "OR", "MODIFYUSERID", false, "null", false, notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Createprogid", "Createprogid", element, "OR", "CREATEPROGID", false, "null", false, notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, sbuf, "Modifyprogid", "Modifyprogid", element, "OR", "MODIFYPROGID", false, "null", false, notFirst, false, null, false);

		if(sbuf.length()>0) {
			sbuf.insert(0," ( ");
			sbuf.append(" ) ");
		}
		return sbuf.toString();
	}
	
	/**
	 * Nothing is added before the Intersect check, so notFirst is still false and the else branch
	 * is always the one taken.
	 */
	public String getExtendedWhereClause(YFCElement element, String tableCode) {
		StringBuffer sbuf = new StringBuffer();
		boolean notFirst = false;
		YFCElement intersect = element.getChildElement("Intersect");
		if(intersect != null) {
		   String sIntersectWith = getExtendedIntersectingClause(intersect, tableCode);
		   if(!isVoid(sIntersectWith))
		   	{
				if(notFirst) {
                    sbuf.append(" AND ").append(sIntersectWith).append(" ");
                } else {
                    sbuf.append(" ").append(sIntersectWith).append(" ");
                    notFirst = true;
                }
		   }
		}
		if(sbuf.length()>0) {
			sbuf.insert(0," ( ");
			sbuf.append(" ) ");
		}
		return sbuf.toString();
	}

	/**
	 * No conditions are added here, so this always returns an empty string.
	 */
	public String getExtendedIntersectingClause(YFCElement element, String tableCode) {
		StringBuffer sbuf = new StringBuffer();
		boolean notFirst = false;
		if(sbuf.length()>0) {
			sbuf.insert(0," ( ");
			sbuf.append(" ) ");
		}
		return sbuf.toString();
	}

	
	/**
	 * Returns the where clause for the given filter xml element. Where clause will return attribute values. 
	 * If Element "A" has an Attribute "Ax" then the attr value will be "A.Ax"
	 * NOTE : The purpose of this method is to return just the where clause, with out any table prefies. Prefixes can be added later by the caller of this method.
	 * @param element The input xml relement from the input xml
	 * @param tableCode the table code of the main table
	 * @return Object of type PLTQueryBuilder
	 */
	public PLTQueryBuilder getWhereClausePS(YFCElement element, String tableCode) {
        // The prepared-statement form of getWhereClause. Values become bind parameters instead of
        // literal text.
        PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
		boolean notFirst = false;
				notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Productivity_Reference_Key", "ProductivityReferenceKey", element, "AND", "PRODUCTIVITY_REFERENCE_KEY", false, "null", false, notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Organization_Code", "OrganizationCode", element, "AND", "ORGANIZATION_CODE", false, "null", false, notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Productivity_Type", "ProductivityType", element, "AND", "PRODUCTIVITY_TYPE", false, "null", false, notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Equipment_Type", "EquipmentType", element, "AND", "EQUIPMENT_TYPE", false, "null", false, notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Productivity_Reference", "ProductivityReference", element, "AND", "PRODUCTIVITY_REFERENCE", false, "null", false, notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder, "Lockid", "Lockid", element, "AND", "LOCKID", false, "null", false, notFirst, false, null, false);
				// true selects the bind-parameter path for date conditions, to match the builder.
				notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode,  pltQueryBuilder, "Createts", element, "AND", "CREATETS", false, false, notFirst);
				notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode,  pltQueryBuilder, "Modifyts", element, "AND", "MODIFYTS", false, false, notFirst);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Createuserid", "Createuserid", element, "AND", "CREATEUSERID", false, "null", false, notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Modifyuserid", "Modifyuserid", element, "AND", "MODIFYUSERID", false, "null", false, notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Createprogid", "Createprogid", element, "AND", "CREATEPROGID", false, "null", false, notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Modifyprogid", "Modifyprogid", element, "AND", "MODIFYPROGID", false, "null", false, notFirst, false, null, false);

		YFCElement intersect = element.getChildElement("Intersect");
		if(intersect != null) {
		    PLTQueryBuilder qryIntersectWith = getIntersectingClausePS(intersect, tableCode);
		   // An intersect builder with no query is skipped, so empty parentheses are never
		   // appended.
		   if(!isVoid(qryIntersectWith) && qryIntersectWith.hasQueryAdded())
		   	{
				if(notFirst) {
                    pltQueryBuilder.appendAND().appendQueryBuilder(qryIntersectWith);
                } else {
                    pltQueryBuilder.appendQueryBuilder(qryIntersectWith);
                    notFirst = true;
                }
		   }
		}
		addAdvancedWhereClause(pltQueryBuilder, element, tableCode);
        // The conditions are wrapped in a new builder. With no conditions, an empty builder is
        // returned, not "()".
        PLTQueryBuilder queryBuilder = new PLTQueryBuilder(false);
        if (pltQueryBuilder.hasQueryAdded()) {
            queryBuilder.appendOpenParenthesis().
                appendQueryBuilder(pltQueryBuilder).
                appendCloseParenthesis();
        }
        return queryBuilder;
	}
	
	/**
	 * Returns the where clause for objects intersected to the current object.
	 * NOTE : The purpose of this method is to return just the where clause, with out any table prefies. Prefixes can be added later by the caller of this method.
	 * @param element The input xml relement from the input xml
	 * @param tableCode the table code of the main table
	 * @return Object of Type PLTQueryBuilder which will hold the where clause.
	 */
	public PLTQueryBuilder getIntersectingClausePS(YFCElement element, String tableCode) {
        PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
		boolean notFirst = false;
				notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Productivity_Reference_Key", "ProductivityReferenceKey", element, "OR", "PRODUCTIVITY_REFERENCE_KEY", false, "null", false,  notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Organization_Code", "OrganizationCode", element, "OR", "ORGANIZATION_CODE", false, "null", false,  notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Productivity_Type", "ProductivityType", element, "OR", "PRODUCTIVITY_TYPE", false, "null", false,  notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Equipment_Type", "EquipmentType", element, "OR", "EQUIPMENT_TYPE", false, "null", false,  notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Productivity_Reference", "ProductivityReference", element, "OR", "PRODUCTIVITY_REFERENCE", false, "null", false,  notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("long", tableCode, pltQueryBuilder, "Lockid", "Lockid", element, "OR", "LOCKID", false, "null", false,  notFirst, false, null, false);
				notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode,  pltQueryBuilder, "Createts", element, "OR", "CREATETS", false, false, notFirst);
				notFirst = addWhereClauseForDates(true, "YTimestamp", tableCode,  pltQueryBuilder, "Modifyts", element, "OR", "MODIFYTS", false, false, notFirst);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Createuserid", "Createuserid", element, "OR", "CREATEUSERID", false, "null", false,  notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Modifyuserid", "Modifyuserid", element, "OR", "MODIFYUSERID", false, "null", false,  notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Createprogid", "Createprogid", element, "OR", "CREATEPROGID", false, "null", false,  notFirst, false, null, false);
				notFirst = addWhereClauseForNonDateDT("String", tableCode, pltQueryBuilder, "Modifyprogid", "Modifyprogid", element, "OR", "MODIFYPROGID", false, "null", false,  notFirst, false, null, false);

        // Parentheses keep the OR group separate when a caller ANDs it with other conditions.
        PLTQueryBuilder queryBuilder = new PLTQueryBuilder(false);
        if (pltQueryBuilder.hasQueryAdded()) {
            queryBuilder.appendOpenParenthesis().
                appendQueryBuilder(pltQueryBuilder).
                appendCloseParenthesis();
        }
        return queryBuilder;
	}

    /**
     * No conditions are added here, so the result is always an empty builder.
     */
    public PLTQueryBuilder getExtendedWhereClausePS(YFCElement element, String tableCode) {
        PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
		boolean notFirst = false;
		YFCElement intersect = element.getChildElement("Intersect");
		if(intersect != null) {
		   PLTQueryBuilder sIntersectWith = getExtendedIntersectingClausePS(intersect, tableCode);
		   if(!isVoid(sIntersectWith) && sIntersectWith.hasQueryAdded())
		   	{
				if(notFirst) {
                    pltQueryBuilder.appendAND().appendQueryBuilder(sIntersectWith);
                } else {
                    pltQueryBuilder.appendQueryBuilder(sIntersectWith);
                    notFirst = true;
                }
		   }
		}
        return pltQueryBuilder;
    }

    public PLTQueryBuilder getExtendedIntersectingClausePS(YFCElement element, String tableCode) {
        PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
		boolean notFirst = false;
        return pltQueryBuilder;
    }
	
    /**
     * Returns the where clause node for the main table only.
     * @param ctx the context
     * @param element the filter element
     * @param useQryBldr whether to build the where clause with a query builder
     * @return EntityNode
     */
    protected YFCQueryBuilder.EntityNode getWhereClauseNodeForMainTable(YFCDBContext ctx, YFCElement element, boolean useQryBldr) {

		// The node names the table with its table code as an alias. Both equal
		// YFS_PRODUCTIVITY_REFERENCE.
		YFCQueryBuilder.EntityNode retVal = null;
        if (useQryBldr) {
			PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);
            // This uses the single-argument overload from the base class, not the two-argument
            // method above.
            pltQueryBuilder.appendQueryBuilder(getWhereClausePS(element));
			retVal = new YFCQueryBuilder.EntityNode(getTableName() + "  " + 
								getTableCode(),
								pltQueryBuilder, null);
        } else {
	        // String path. Filter values are embedded as literal SQL text instead of bind
	        // parameters.
	        StringBuffer sWhereClause = new StringBuffer(getWhereClause(element));
			retVal = new YFCQueryBuilder.EntityNode(getTableName() + "  " + 
								getTableCode(), sWhereClause.toString(), null);
        }

		// The context and plain table name are set after construction, on whichever node type was
		// built.
		retVal.setContext(ctx);
		retVal.setTableName(getTableName());        
		return retVal;
	}

    /**
     * Builds the where clause node for the object. This can be overriden by the
     * subclass in order to add additional attachment points for getting the
     * where clause.
     * @param ctx the context
     * @param element the filter element
     * @param useQryBldr whether to build the where clause with a query builder
     */
    public YFCQueryBuilder.EntityNode getWhereClauseNode(YFCDBContext ctx, YFCElement element, boolean useQryBldr) {
        YFCQueryBuilder.EntityNode retVal = getWhereClauseNodeForMainTable(ctx, element, useQryBldr);
        /*
         * Where clause for the Child elements if any exists
         */
		YFCElement ProductivityTypeElement = element.getChildElement("ProductivityType");
		// A ProductivityType child filter joins the type table on three columns: type,
		// organization and equipment type.
		if ( ProductivityTypeElement != null) {
			YFCQueryBuilder.EntityNode ProductivityTypeNode = (YFS_Productivity_TypeDBHome.getInstance().getWhereClauseNode(ctx, ProductivityTypeElement, useQryBldr));
			ProductivityTypeNode.setRelationShip("YFS_PRODUCTIVITY_REFERENCE.PRODUCTIVITY_TYPE=YFS_PRODUCTIVITY_TYPE.PRODUCTIVITY_TYPE  AND  YFS_PRODUCTIVITY_REFERENCE.ORGANIZATION_CODE=YFS_PRODUCTIVITY_TYPE.ORGANIZATION_CODE  AND  YFS_PRODUCTIVITY_REFERENCE.EQUIPMENT_TYPE=YFS_PRODUCTIVITY_TYPE.EQUIPMENT_TYPE");
			// The parent column list must be in the same order as the child XML attributes on the
			// next line.
			ProductivityTypeNode.setParentColumns("PRODUCTIVITY_TYPE,ORGANIZATION_CODE,EQUIPMENT_TYPE");
			ProductivityTypeNode.setChildXMLAttrs("ProductivityType,OrganizationCode,EquipmentType");
			ProductivityTypeNode.setDBHome(YFS_Productivity_TypeDBHome.getInstance());
            retVal.addChild(ProductivityTypeNode);
		}
        return retVal;
    }

  
   /**
     * Selects a single DBObject from a database based on this object's Primary Key. 
	 * @param ctx Context where the object needs to be selected from
	 * @param productivity_Reference_Key type java.lang.String
     * @return A YFS_Productivity_Reference from the database that meets the Primary Key requirements or null if none found.
     * @throws YFCDBException
     */
    public YFS_Productivity_Reference selectWithPK(YFCDBContext ctx, String productivity_Reference_Key) throws YFCDBException {
        // A plain read: no row lock and no wait.
        return selectWithPK(ctx, productivity_Reference_Key, false, false, null);
    }
    
	/**
     * Selects a single DBObject from a database based on this object's Primary Key. 
	 * @param ctx Context where the object needs to be selected from
	 * @param productivity_Reference_Key type java.lang.String
     * @return A YFS_Productivity_Reference from the database that meets the Primary Key requirements or null if none found.
     * @throws YFCDBException
     */
    public YFS_Productivity_Reference selectWithPKForUpd(YFCDBContext ctx, String productivity_Reference_Key) throws YFCDBException {
        // Locks the row. If it is already locked, this does not wait.
        return selectWithPK(ctx, productivity_Reference_Key, true, false, null);
    }
    
    /**
     * Selects a single DBObject from a database based on this object's Primary
     * Key.
     * @param ctx Context where the object needs to be selected from
	 * @param productivity_Reference_Key type java.lang.String
     * @return A YFS_Productivity_Reference from the database that meets the
     *         Primary Key requirements or null if none found.
     * @throws YFCDBException
     */
    public YFS_Productivity_Reference selectWithPKForUpdWait(YFCDBContext ctx, String productivity_Reference_Key) throws YFCDBException {
        // Locks the row and waits if another transaction holds the lock.
        return selectWithPK(ctx, productivity_Reference_Key, true, true, null);
    }

    /**
     * Selects a single DBObject from a database based on this object's Primary
     * Key.
     * @param ctx Context where the object needs to be selected from
	 * @param productivity_Reference_Key type java.lang.String
     * @param columns Set of columns that has to be returned.
     * @return A YFS_Productivity_Reference from the database that meets the
     *         Primary Key requirements or null if none found.
     * @throws YFCDBException
     */
    public YFS_Productivity_Reference selectWithPK(YFCDBContext ctx, String productivity_Reference_Key,
        Set columns) throws YFCDBException {
        return selectWithPK(ctx, productivity_Reference_Key, false, false, columns);
    }

    /**
     * Selects a single DBObject from a database based on this object's Primary
     * Key.
     * @param ctx Context where the object needs to be selected from
	 * @param productivity_Reference_Key type java.lang.String
     * @param columns Set of columns that has to be returned.
     * @return A YFS_Productivity_Reference from the database that meets the
     *         Primary Key requirements or null if none found.
     * @throws YFCDBException
     */
    public YFS_Productivity_Reference selectWithPKForUpd(YFCDBContext ctx, String productivity_Reference_Key,
        Set columns) throws YFCDBException {
        return selectWithPK(ctx, productivity_Reference_Key, true, false, columns);
    }

    /**
     * Selects a single DBObject from a database based on this object's Primary
     * Key.
     * @param ctx Context where the object needs to be selected from
	 * @param productivity_Reference_Key type java.lang.String
     * @param columns Set of columns that has to be returned.
     * @return A YFS_Productivity_Reference from the database that meets the
     *         Primary Key requirements or null if none found.
     * @throws YFCDBException
     */
    public YFS_Productivity_Reference selectWithPKForUpdWait(YFCDBContext ctx, String productivity_Reference_Key,
        Set columns) throws YFCDBException {
        return selectWithPK(ctx, productivity_Reference_Key, true, true, columns);
    }

    private YFS_Productivity_Reference selectWithPK(YFCDBContext ctx, String productivity_Reference_Key, boolean forUpd
        , boolean wait, Set columns) throws YFCDBException{
 		// The key is bound as a parameter, never concatenated into the SQL.
 		StringBuffer sbuf = new StringBuffer();
		Object arr[]=new Object[1];
		sbuf.append(" WHERE (");
        sbuf.append(getTableCode()).append(".PRODUCTIVITY_REFERENCE_KEY = ?");
	     	// The key goes through fixKeyAttribute before binding.
	     	arr[0] = new YFCAttrType("ProductivityReferenceKey", fixKeyAttribute(productivity_Reference_Key), "String");	    sbuf.append(")");
		String whereClause = sbuf.toString();
		return (YFS_Productivity_Reference) selectEntityWithWhereClausePS(ctx, whereClause, forUpd, wait, columns, arr);
    }
	
    /**
     * Gets the key from the input xml element to select the unique entity.
     * This is useful for entities that has unique keys for lookup.
     * @param ctx YFCDBContext
     * @param element YFCElement
     */
	public YFS_Productivity_Reference selectWithKey(YFCDBContext ctx, YFCElement element) {
		String whereClause = null;
		Object arr[] = null;
				// The primary key takes precedence. The three-part alternate key is used only when
				// ProductivityReferenceKey is empty.
				if (!isVoid(element.getAttribute("ProductivityReferenceKey"))) {
			whereClause = " WHERE (" + getTableCode() + ".PRODUCTIVITY_REFERENCE_KEY = ?)";
			int count = 1;
			arr = new Object[count];
			count = 0;
		    	    arr[count++] = new YFCAttrType("ProductivityReferenceKey", fixKeyAttribute(element.getAttribute("ProductivityReferenceKey")), "String");		}
		else
		if (!isVoid(element.getAttribute("OrganizationCode")) || !isVoid(element.getAttribute("ProductivityType")) || !isVoid(element.getAttribute("ProductivityReference"))) {
			// All three alternate-key columns are always bound, even when only one of the
			// attributes was supplied.
			whereClause = " WHERE (" + getTableCode() + ".ORGANIZATION_CODE = ? AND " + getTableCode() + ".PRODUCTIVITY_TYPE = ? AND " + getTableCode() + ".PRODUCTIVITY_REFERENCE = ?)";
			int count = 3;
			arr = new Object[count];
			count = 0;
		    	    arr[count++] = new YFCAttrType("OrganizationCode", fixKeyAttribute(element.getAttribute("OrganizationCode")), "String");		    	    arr[count++] = new YFCAttrType("ProductivityType", fixKeyAttribute(element.getAttribute("ProductivityType")), "String");		    	    arr[count++] = new YFCAttrType("ProductivityReference", fixKeyAttribute(element.getAttribute("ProductivityReference")), "String");		}
		// With no usable key attribute, null is returned and no query runs.
		if (whereClause == null)
			return null;
		
		// use select method if present
		String selectMethod = element.getAttribute("SelectMethod");
		// A missing SelectMethod or NONE means a plain read. NO_WAIT and WAIT lock the row.
		if ((selectMethod == null) || ("NONE".equals(selectMethod))) {
            return (YFS_Productivity_Reference)selectEntityWithWhereClausePS(ctx, whereClause, false, false, null, arr);
		} else if ("NO_WAIT".equals(selectMethod)) {
            return (YFS_Productivity_Reference)selectEntityWithWhereClausePS(ctx, whereClause, true, false, null, arr);
		}
        else if ("WAIT".equals(selectMethod)) {
            return (YFS_Productivity_Reference)selectEntityWithWhereClausePS(ctx, whereClause, true, true, null, arr);
		} else {
			// Any other SelectMethod value is rejected.
			throw new YFCException("YCP0450");		
		}
	}	

	/**
	 * Inserts the object in the database.
	 * @param ctx Context to which the given object needs to be inserted
	 * @param aDBObject The DBObject to be inserted.
	 * @throws YFCDBException
	 */
    public void insert(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException {
        // The cast fails if a different entity type is passed in.
        insert(ctx, (YFS_Productivity_ReferenceBase) aDBObject);
    }
    
    /**
	 * Inserts the object in the database.
	 * @param ctx Context to which the given object needs to be inserted
	 * @param aDBObject The DBObject to be inserted.
	 * @throws YFCDBException
	 */
	public void insert(YFCDBContext ctx, YFS_Productivity_ReferenceBase aDBObject) throws YFCDBException {
		
		// A key, creation time and modification time are assigned only when the caller gave no
		// key. A caller-supplied key keeps its own timestamps.
		if (isVoid(aDBObject.getProductivity_Reference_Key()))
		{
			// The key is generated for this table's name.
			aDBObject.setProductivity_Reference_Key(getUniqueKey(ctx, getTableName()));
			aDBObject.setCreatets(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
			aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
		}

		// An existing context on the object is kept.
		if (aDBObject.getDBContext() == null) {
			aDBObject.setDBContext(ctx);
		}

		// Runs before the insert, so related objects are handled first.
		updateHangoffRecursive(ctx, aDBObject);
		aDBObject.insertNoKeyGen();
	}
	
	/**
	 * Every string column gets a single space instead of null, so no null is ever bound on insert.
	 */
	protected void setDefaults(YFCDBContext ctx, YFS_Productivity_ReferenceBase obj) {

		if ( obj.productivity_Reference_Key == null ) {
			obj.productivity_Reference_Key = " ";
		}
		if ( obj.organization_Code == null ) {
			obj.organization_Code = " ";
		}
		if ( obj.productivity_Type == null ) {
			obj.productivity_Type = " ";
		}
		if ( obj.equipment_Type == null ) {
			obj.equipment_Type = " ";
		}
		if ( obj.productivity_Reference == null ) {
			obj.productivity_Reference = " ";
		}
			
		// This assignment leaves lockid at 0.
		if ( obj.lockid == 0 ) {
		 	obj.lockid = 0;
		}
				
		// Missing timestamps take the database date from the context, not the JVM clock.
		if ( obj.createts == null ) {
			obj.createts = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
		}
				
		if ( obj.modifyts == null ) {
			obj.modifyts = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
		}
		if ( obj.createuserid == null ) {
			obj.createuserid = " ";
		}
		if ( obj.modifyuserid == null ) {
			obj.modifyuserid = " ";
		}
		if ( obj.createprogid == null ) {
			obj.createprogid = " ";
		}
		if ( obj.modifyprogid == null ) {
			obj.modifyprogid = " ";
		}
	}

	/**
	 * This is to be invoked to insert an object without invoking the Key generation algorithm. This can be used by the object framework to 
	 * insert an object which has its key fields fixed.
	 * @param ctx Context in which the object needs to be inserted
	 * @param aDBObject the DBObject that needs to be inserted without genearting 
	 * @throws com.pelmevel.yfc.dblayer.YFCDBException
	 */
	public void insertNoKeyGen(YFCDBContext ctx, YFS_Productivity_ReferenceBase aDBObject) throws YFCDBException {
		
		// Inserts are refused when suppressHistory reports true for "insert".
		if (suppressHistory(ctx, "insert"))
		    throw new YFCException("YCP0440");

		// The user and program audit columns are filled from the context unless the caller
		// explicitly set them to a non-blank value.
		if ( !aDBObject.flags.get(/*MODIFYUSERID*/9) || YFCCommon.isVoid(aDBObject.modifyuserid))
			aDBObject.setModifyuserid(ctx.getUserID());
		if ( !aDBObject.flags.get(/*CREATEUSERID*/8) || YFCCommon.isVoid(aDBObject.createuserid))
			aDBObject.setCreateuserid(ctx.getUserID());
		if ( !aDBObject.flags.get(/*MODIFYPROGID*/11) || YFCCommon.isVoid(aDBObject.modifyprogid)) 
           	aDBObject.setModifyprogid(ctx.getProgID());
		if ( !aDBObject.flags.get(/*CREATEPROGID*/10) || YFCCommon.isVoid(aDBObject.createprogid))
           	aDBObject.setCreateprogid(ctx.getProgID());

		// Lock id is used for Optimistic Locking purposes. A new record
                  // always starts at 0.
		aDBObject.setLockid(0L);
		
		// Set Default values for the columns that are not set	
		setDefaults(ctx, aDBObject);

		// Runs after setDefaults, so it only catches nulls set by the extension hooks. setDefaults
		// does the first pass.
		setStringDefaults(aDBObject);
		setNumberDefaults(aDBObject);
			
		// Before-insert extensions run after defaults are applied, so they see a fully populated
		// object and may still change it.
		if ( ! DISABLE_EXTENSIONS ) {
			// Invoke any extensions registered
			com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_BEFORE_DB_INSERT,
					aDBObject);
		}

		// The column order here must match the setString and setTimestamp indexes 1 to 12 below.
		final String insertStmt = "INSERT  " +
			getSQLComment() + "  INTO " + getTableName() +
		    "(PRODUCTIVITY_REFERENCE_KEY,ORGANIZATION_CODE,PRODUCTIVITY_TYPE,EQUIPMENT_TYPE,PRODUCTIVITY_REFERENCE,LOCKID,CREATETS,MODIFYTS,CREATEUSERID,MODIFYUSERID,CREATEPROGID,MODIFYPROGID) values " + 
		    "(?,?,?,?,?,?,?,?,?,?,?,?)";			 
		
        startTimer("YFS_Productivity_ReferenceDBHome.insert");
		// The log text is built before executing, so it can be attached to the error if the insert
		// fails.
		String sqlLog = sqlLogForInsertNoKeyGen(aDBObject, false);
		PreparedStatement pstmt = null;
		
		try {
		    pstmt = prepareCall(ctx, insertStmt); 

			// Set the column values into the PStatement.

			pstmt.setString(1, fixDBStringForPS(aDBObject.productivity_Reference_Key, false));
			pstmt.setString(2, fixDBStringForPS(aDBObject.organization_Code, false));
			pstmt.setString(3, fixDBStringForPS(aDBObject.productivity_Type, false));
			pstmt.setString(4, fixDBStringForPS(aDBObject.equipment_Type, false));
			pstmt.setString(5, fixDBStringForPS(aDBObject.productivity_Reference, false));
			pstmt.setLong(6, aDBObject.lockid);
			// An empty createts is written as the framework's null timestamp, not as SQL NULL.
			if ( YFCCommon.isVoid(aDBObject.createts)) {
				pstmt.setTimestamp(7, new Timestamp((YTimestamp.getNullTimestamp()).getTime()));
			} else {
				pstmt.setTimestamp(7, new Timestamp((aDBObject.createts).getTime()));
			}
			if ( YFCCommon.isVoid(aDBObject.modifyts)) {
				pstmt.setTimestamp(8, new Timestamp((YTimestamp.getNullTimestamp()).getTime()));
			} else {
				pstmt.setTimestamp(8, new Timestamp((aDBObject.modifyts).getTime()));
			}
			pstmt.setString(9, fixDBStringForPS(aDBObject.createuserid, false));
			pstmt.setString(10, fixDBStringForPS(aDBObject.modifyuserid, false));
			pstmt.setString(11, fixDBStringForPS(aDBObject.createprogid, false));
			pstmt.setString(12, fixDBStringForPS(aDBObject.modifyprogid, false));
			

			int retVal = pstmt.executeUpdate();  
			// Exactly one row must be inserted. Any other count raises YFC0011 with the statement
			// text.
			if (retVal != 1 ) {
				YFCException yex = new YFCException("YFC0011");
				yex.setAttribute("ErrorRelatedMoreInfo",
					"The Statement that was being executed is [" + insertStmt + "]");
				throw yex;
			}
			// Initialzing flags for the newly created object.
			aDBObject.setFlags(false);
			// After a successful insert, nothing is dirty and every field counts as loaded.
			aDBObject.setLoadedFlags(true); // Since all fields are set
			// From here on, a save of this object runs an update instead of an insert.
			aDBObject.setNewRecord(false);
				
			// Post-insert audit runs before the statement is closed. A failure there is thrown
			// after the timer is stopped.
			postInsert(ctx, aDBObject);
		} catch(SQLException ex) {
			YFCDBException dbex =  getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
			// If no log text was built earlier, it is built now with true, so the exception always
			// carries a statement.
			if(sqlLog == null)
                sqlLog = sqlLogForInsertNoKeyGen(aDBObject, true);
            dbex.setSqlStatement(sqlLog);
			throw dbex;
		} finally {
	        endTimer("YFS_Productivity_ReferenceDBHome.insert", insertStmt);
			closeStatement(pstmt);
		}
		// After-insert extensions run only if the insert and audit succeeded.
		if ( ! DISABLE_EXTENSIONS ) {
			// Invoke any extensions registered
			com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_AFTER_DB_INSERT, 
					aDBObject); 
		}
	}
	
	/**
	 * Generate SQL statement for "Insert into table" Util method used to get
	 * the SQL Statement after the Row is inserted into the database.
	 * 
	 * @param entity
	 * @return sql statement.
	 */
	protected String getSQLLogForInsertNoKeyGen(YFCEntity entity) {
		YFS_Productivity_ReferenceBase aDBObject = (YFS_Productivity_ReferenceBase) entity;
		StringBuffer istmt = new StringBuffer("PREPARED STATEMENT - INSERT ")
				.append(getSQLComment())
				.append(" INTO ").append(getTableName())
			    .append("(PRODUCTIVITY_REFERENCE_KEY,ORGANIZATION_CODE,PRODUCTIVITY_TYPE,EQUIPMENT_TYPE,PRODUCTIVITY_REFERENCE,LOCKID,CREATETS,MODIFYTS,CREATEUSERID,MODIFYUSERID,CREATEPROGID,MODIFYPROGID) values");

		istmt.append(" ( ");

		// This text is for logging only. Values are quoted inline, and fixDBStringForPS is called
		// with its one-argument form.
		istmt.append("'").append(fixDBStringForPS(aDBObject.productivity_Reference_Key)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.organization_Code)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.productivity_Type)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.equipment_Type)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.productivity_Reference)).append("'");
		istmt.append(",").append(aDBObject.lockid);
		if ( YFCCommon.isVoid(aDBObject.createts)) {
			istmt.append(",").append("'").append(YTimestamp.getNullTimestamp().getString()).append("'");
		} else {
			istmt.append(",").append("'").append(aDBObject.createts.getString()).append("'");
		}
		if ( YFCCommon.isVoid(aDBObject.modifyts)) {
			istmt.append(",").append("'").append(YTimestamp.getNullTimestamp().getString()).append("'");
		} else {
			istmt.append(",").append("'").append(aDBObject.modifyts.getString()).append("'");
		}
		istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.createuserid)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.modifyuserid)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.createprogid)).append("'");
		istmt.append(",").append("'").append(fixDBStringForPS(aDBObject.modifyprogid)).append("'");
		
		istmt.append("  ) ");
		return istmt.toString();
	}

    /**
     * Gets called after every insert that is made to the DB class.
     * @param ctx YFCDBContext
     * @param aDBObject YFS_Productivity_ReferenceBase
     */
	protected void postInsert(YFCDBContext ctx,
						   YFS_Productivity_ReferenceBase aDBObject) {
		// The INSERTED event goes to the auditor only when the auditor is not already listening to
		// this object, so it is not reported twice.
		if( ctx.getAuditor() != null && !aDBObject.hasPropertyChangeListener(ctx.getAuditor())) {
			PropertyChangeEvent pev = new PropertyChangeEvent(aDBObject, "INSERTED",
							null, aDBObject);
			ctx.getAuditor().propertyChange(pev);
		}

		aDBObject.setDBContext(ctx);
		try {
			YFCAuditHandler oAuditHandler = YFCAuditHandler.getInstance();
			// Audit failures of any kind are rethrown as YFCException, which fails the insert.
			oAuditHandler.createAuditForNewRecord(ctx, aDBObject, getTableCode());
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}



	/**
	 * Only null timestamps are filled in. Existing values are kept.
	 */
	protected void setDBDates(YFCDBContext ctx, YFS_Productivity_ReferenceBase obj) {
		if( obj.createts == null)
			obj.setCreatets(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
		if( obj.modifyts == null)
			obj.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
	}

	protected void setStringDefaults(YFS_Productivity_ReferenceBase obj) {

		if ( obj.productivity_Reference_Key == null ) {
			obj.productivity_Reference_Key = " ";
		}
		if ( obj.organization_Code == null ) {
			obj.organization_Code = " ";
		}
		if ( obj.productivity_Type == null ) {
			obj.productivity_Type = " ";
		}
		if ( obj.equipment_Type == null ) {
			obj.equipment_Type = " ";
		}
		if ( obj.productivity_Reference == null ) {
			obj.productivity_Reference = " ";
		}
		if ( obj.createuserid == null ) {
			obj.createuserid = " ";
		}
		if ( obj.modifyuserid == null ) {
			obj.modifyuserid = " ";
		}
		if ( obj.createprogid == null ) {
			obj.createprogid = " ";
		}
		if ( obj.modifyprogid == null ) {
			obj.modifyprogid = " ";
		}
	}


	/**
	 * This table has no numeric columns that need defaults; lockid is set explicitly.
	 */
	protected void setNumberDefaults(YFS_Productivity_ReferenceBase obj) {
	}

	
	/**
	 * @param ctx
	 * @param obj
	 * @throws YFCDBException
	 */
	public void updateRecursive(YFCDBContext ctx, YFS_Productivity_ReferenceBase obj) throws YFCDBException
	{
		// Call an update only if an update is not in progress
		if ( !obj.updateInProgress && !obj.updateHangoffInProgress)
		{
			try {
				obj.updateInProgress = true;
				// New records are inserted. Existing ones are updated.
				if ( obj.isNewRecord() ) {
					obj.setDBContext(ctx);
					obj.insert();
				} else {
					if ( obj.getDBContext() == null ) {
						obj.setDBContext(ctx);
					}
					obj.update();
				}
			} finally  {
				// The flag is cleared even if the save throws, so later saves are not blocked.
				obj.updateInProgress = false;
			}
		}
	}

	/**
	 * It updates the table with the current value of the object. Only the
	 * columns that have changed are updated.
	 *
	 * @param ctx YFS Context that is passed in by API.
	 * @param aDBObject The object that has to be saved.
	 * @throws YFCDBException
	 */
	final void basicUpdate(YFCDBContext ctx, YFS_Productivity_ReferenceBase aDBObject) throws YFCDBException {
		// Passing null as newLockid means the next lockid is derived from the current one.
		update(ctx, aDBObject, null);
	}
	
	/**
	 * It updates the table with the current value of the object without
	 * checking the lockid against the one in the database.
	 *  Method contract: 
	 *  LockId Update - YES
	 *  Check LockId - NO
	 *  Audit Object - YES
	 * @param ctx The YFCDBContext in which the update actually takes place
	 * @param aDBObject to be updated in the database with latest ts and touch values set
	 * @see #update
	 */
	public void updateNoCheck(YFCDBContext ctx, YFS_Productivity_ReferenceBase aDBObject) throws YFCDBException {
		
		// An unchanged or null object is skipped with no database call.
		if (aDBObject == null || !aDBObject.hasChanged())
			return;
		// -1 turns off the LOCKID check in the WHERE clause, so the update wins regardless of
		// concurrent changes.
		aDBObject.setLockid(-1L);
		update(ctx, aDBObject, null);
	}

	
	
	/**
	 * It updates the table with the current value of the object. This method
	 * will try to match the lockid of the given object with that of the one in
	 * the DB before updating it. Else, it will throw an exception.
	 * The lockid set on the object is written as the new lockid.
	 * @param ctx The YFCDBContext from which the update is called
	 * @param aDBObject to be updated in the database with latest ts and touch
	 * values set.
	 * @see #update
	 */
	public void updateWithLockid(YFCDBContext ctx, YFS_Productivity_ReferenceBase aDBObject) throws YFCDBException {
		
		if (aDBObject == null || !aDBObject.hasChanged())
			return;
		// The lockid the object was loaded with is used in the WHERE clause. The value the caller
		// set is written as the new lockid.
		Long oldLockid = (Long)aDBObject.getOldValue("Lockid");
		Long newLockid = aDBObject.getLockid();		
		// Without a loaded old value, the check is disabled with -1.
		if(oldLockid == null)
		{	
			//if old lockid is null it is means that object is not set by DB so any value can be set
			aDBObject.setLockid(-1L);
		}
		else
		{	
			//if old lockid is not null, then the same value should be set during update.
			aDBObject.setLockid(oldLockid.longValue());
		}				
		update(ctx, aDBObject, newLockid);
	}
	
	/**
	 * It updates the table with the current value of the object. This method
	 * will update only the columns that have changed. All the other columns
	 * would be left untouched.
	 * Method contract:
	 * Use Case - This method should be used to update all the columns of the 
	 * tables which have changed.
	 * LockId Update - YES
	 * Update DB Null - YES
	 * TouchTS - YES
	 * CheckLockId - YES
	 * AuditObject - YES
	 * HistoryCheck - YES
	 * @param ctx The YFCDBContext from which the update is called
	 * @param aDBObject to be updated in the database with latest ts and touch
	 * values set.
	 * @see #update
	 */
	public void update(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException {
        update(ctx, (YFS_Productivity_ReferenceBase) aDBObject);
    }

    /**
     * It updates the table with the current value of the object. This method
     * will update only the columns that have changed. All the other columns
     * would be left untouched.
     * Method contract:
     * Use Case - This method should be used to update all the columns of the 
     * tables which have changed.
     * LockId Update - YES
     * Update DB Null - YES
     * TouchTS - YES
     * CheckLockId - YES
     * AuditObject - YES
     * HistoryCheck - YES
     * @param ctx The YFCDBContext from which the update is called
     * @param aDBObject to be updated in the database with latest ts and touch
     * values set.
     * @see #update
     */
	public void update(YFCDBContext ctx, YFS_Productivity_ReferenceBase aDBObject) throws YFCDBException {
		// An existing context on the object is kept.
		if (aDBObject.getDBContext() == null) {
			aDBObject.setDBContext(ctx);
		}
		
		basicUpdate(ctx, aDBObject);
	}

	/**
	 * It updates the table with the current value of the object. This method
	 * will update only the columns that have changed. Caller can pass new lock
	 * Id, that would be assigned to the obejct. All the other columns
	 * would be left untouched.
	 *
	 * LockId Update - YES
	 * Update DB Null - YES
	 * TouchTS - YES
	 * CheckLockId - YES
	 * AuditObject - YES
	 * HistoryCheck - YES
	 *
	 * @param ctx YFS context that is passed in by the API
	 * @param aDBObject The object that has to be saved.
	 * @param newLockid New lock ID that needs to be set 
	 * @throws YFCDBException
	 */
	final void update(YFCDBContext ctx, YFS_Productivity_ReferenceBase aDBObject,Long newLockid) throws YFCDBException {
		// Updates are refused when suppressHistory reports true for "update".
		if (suppressHistory(ctx, "update"))
		    throw new YFCException("YCP0441");
		
		updateHangoffRecursive(ctx, aDBObject);
		// Only changed objects are written. A null or unchanged object leaves the database
		// untouched.
		if (aDBObject != null && aDBObject.hasChanged()) {
            // Modify user, program and time are set before the extensions run, so the extensions
            // see the final audit values.
            aDBObject.setModifyprogid(ctx.getProgID());
            aDBObject.setModifyuserid(ctx.getUserID());
            aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
			
			if ( ! DISABLE_EXTENSIONS ) {
                invokeDataSecurityExtensions(ctx, "beforeUpdate", aDBObject);
			 
				// Invoke any extensions registered
				com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_BEFORE_DB_UPDATE, 
			    		aDBObject);
			}
			
			// -1 is the marker for "skip the optimistic lock check". Any other value must equal
			// the row's LOCKID.
			final boolean lockidCheck = ( aDBObject.getLockid() != -1 ) ? true : false;
						
			StringBuffer updclause = new StringBuffer();
			StringBuffer updclauseLog = new StringBuffer();
			// This fills both the placeholder form and the literal log form from the same flags.
			getPreparedStatementForUpdate( aDBObject, newLockid, updclause, updclauseLog );
			
			// Removes the leading comma. LOCKID is always in the SET list, so the list is never
			// empty.
			updclause.deleteCharAt(0);
			updclause.insert(0, "update " + getSQLComment() + " " + getTableName() + "  set ");
			updclause.append(" WHERE ");

			updclauseLog.deleteCharAt(0);
			updclauseLog.insert(0, "update " + getSQLComment() + " " + getTableName() + "  set ");
			updclauseLog.append(" WHERE ");
			
			// LOCKID = ? comes before the key, and the binding below follows the same order.
			if( lockidCheck ) {		
				updclause.append(" LOCKID = ? ");
			    updclause.append(" AND ");	
				updclauseLog.append(" LOCKID = ? ");
			    updclauseLog.append(" AND ");	
			}
	        
	        updclause.append("PRODUCTIVITY_REFERENCE_KEY= ? ");
	        updclauseLog.append("PRODUCTIVITY_REFERENCE_KEY= ? ");
	       
			String updateLog = updclauseLog.toString();
	        startTimer("YFS_Productivity_ReferenceDBHome.update");
				// The logged text shows the parameter markers for the WHERE values.
				sqlLog(updateLog);

			PreparedStatement pstmt = null;
			try {
	            	pstmt = prepareCall(ctx, updclause.toString());
					// The bind order must match getPreparedStatementForUpdate exactly: changed
					// strings, lockid, modifyts, then modify user and program.
					int paramIndex = 1;
					// Set String values into the PStatement.
					if(aDBObject.flags.get(1/*"OrganizationCode"*/) && aDBObject.organization_Code != null) {
						pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.organization_Code, false));
						paramIndex++;
					}
					// Set String values into the PStatement.
					if(aDBObject.flags.get(2/*"ProductivityType"*/) && aDBObject.productivity_Type != null) {
						pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.productivity_Type, false));
						paramIndex++;
					}
					// Set String values into the PStatement.
					if(aDBObject.flags.get(3/*"EquipmentType"*/) && aDBObject.equipment_Type != null) {
						pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.equipment_Type, false));
						paramIndex++;
					}
					// Set String values into the PStatement.
					if(aDBObject.flags.get(4/*"ProductivityReference"*/) && aDBObject.productivity_Reference != null) {
						pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.productivity_Reference, false));
						paramIndex++;
					}
					long lock = 0;
					// Example: with lockid 5 and newLockid null, the next id comes from
					// getNextLockId(5). With newLockid 9, 9 is written.
					lock = (newLockid == null) ? getNextLockId(aDBObject.lockid) : newLockid.longValue() ;
					pstmt.setLong(paramIndex, lock);
					paramIndex++;
					// The lock change event fires before the statement runs. If the update then
					// fails, the object's lockid field stays at the old value.
					aDBObject.fireLockIdChange(lock);
					if(aDBObject.flags.get(7/*"Modifyts"*/) ) {
						// A modifyts that is void but not null binds the null timestamp. The two
						// null checks match the ones used when the SET text was built.
						if(YFCCommon.isVoid(aDBObject.modifyts)) {
							if(aDBObject.modifyts != null) {
									pstmt.setTimestamp(paramIndex, new Timestamp((YTimestamp.getNullTimestamp()).getTime()));
                            		paramIndex++;
                            	}
						} else {
							pstmt.setTimestamp(paramIndex, new Timestamp((aDBObject.modifyts).getTime()));
                            paramIndex++;
                        }
					}
					// Set String values into the PStatement.
					if(aDBObject.flags.get(9/*"Modifyuserid"*/) && aDBObject.modifyuserid != null) {
						pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.modifyuserid, false));
						paramIndex++;
					}
					// Set String values into the PStatement.
					if(aDBObject.flags.get(11/*"Modifyprogid"*/) && aDBObject.modifyprogid != null) {
						pstmt.setString(paramIndex, fixDBStringForPS(aDBObject.modifyprogid, false));
						paramIndex++;
					}
					

					// The old lockid goes in the WHERE clause and is bound after all SET values.
					if(lockidCheck) {//if lock id is set, so update lock while where clause
						pstmt.setLong(paramIndex++, aDBObject.lockid);
					}
					// The key is bound last because PRODUCTIVITY_REFERENCE_KEY is the final
					// condition.
					setStringIntoPS(ctx, pstmt, paramIndex++, aDBObject.productivity_Reference_Key, false, isCharField("PRODUCTIVITY_REFERENCE_KEY")); /*<PK>*/
					int euRetVal = pstmt.executeUpdate();
					// Zero rows means the key is gone or LOCKID no longer matches. Both raise
					// YFC0009.
					if (euRetVal != 1  ) {
						YFCException yex = new YFCException("YFC0009");
						yex.setAttribute("ErrorRelatedMoreInfo",
								"The Statement that was being executed is [" + updateLog + "]");
						//Received results from DB while executing update operation which is more than one and less than zero.
						throw yex;
					}
				
				
		    	// Dirty flags are cleared and the new lockid is stored only after exactly one row
		    	// was updated.
		    	aDBObject.setFlags(false);
		    	aDBObject.lockid = lock;
		    } catch(SQLException ex) {
                YFCDBException dbex =  getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
                dbex.setSqlStatement(updateLog);
                throw dbex;
			} finally {
		        endTimer("YFS_Productivity_ReferenceDBHome.update", updateLog);
				closeStatement(pstmt);
			}
            // Update audit runs after the statement is closed. Any failure there becomes a
            // YFCException.
            try {
				YFCAuditHandler oAuditHandler = YFCAuditHandler.getInstance();
				oAuditHandler.createAuditForUpdatedRecord(ctx, aDBObject, getTableCode());
			} catch (Exception e) {
				throw new YFCException(e);
			}

		
			// After-update extensions run only when a row was actually written.
			if ( ! DISABLE_EXTENSIONS ) {			 
				// Invoke any extensions registered
				com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_AFTER_DB_UPDATE, 
			    		aDBObject);
			}
		}
	}
	
	/**
	 * Method contract: Use Case - This method would be used by the API or any
	 * of the transactions to execute the user given query. Only History check
	 * is done.
	 * @param ctx Context in which the update actually takes place.
	 * return The count of rows getting updated.
	 * @param pltQryBuilder PLTQueryBuilder type queries to handle various operators,
	 * binds and hints.
	 * @see #updateWithWhere(YFCDBContext, YFS_Productivity_ReferenceBase, PLTQueryBuilder)
	 */
	public int updateWithWhere(YFCDBContext ctx, YFS_Productivity_ReferenceBase aDBObject,
			PLTQueryBuilder pltQryBuilder) throws YFCDBException {
		// false means LOCKID is incremented in SQL rather than set from the object.
		return updateWithWhere(ctx, aDBObject, pltQryBuilder, false);
	}
	
	/**
	 * Method contract: Use Case - This method would be used by the API or any
	 * of the transactions to execute the user given query. Only History check
	 * is done.
     * Use this method only when you explicitly want to update the lockid irrespective
     * of lockid value. Your update statement will not have lockid = lockid+1 as otherwise
     * got with a dont forcelock in other methods.
     *
	 * @param ctx Context in which the update actually takes place.
	 * @param forceLockid accepts the value whether to incrementally update the
	 *        lockid or not
	 * return The count of rows getting updated.
	 * @param pltQryBuilder PLTQueryBuilder type queries to handle various operators,
	 * binds and hints.
	 * @see #updateWithWhere(YFCDBContext, YFS_Productivity_ReferenceBase, PLTQueryBuilder,
	 *      boolean)
	 */
	public int updateWithWhere(YFCDBContext ctx, YFS_Productivity_ReferenceBase aDBObject, PLTQueryBuilder pltQryBuilder,
			boolean forceLockid) throws YFCDBException {
		if (suppressHistory(ctx, "updateWithWhere"))
		    throw new YFCException("YCP0441");

        // A clone is used so the data-security extension and the where clause do not change the
        // caller's builder.
        if (pltQryBuilder != null) pltQryBuilder = pltQryBuilder.clone();
		
		updateHangoffRecursive(ctx, aDBObject);
		if (aDBObject != null && aDBObject.hasChanged()) {
            aDBObject.setModifyprogid(ctx.getProgID());
            aDBObject.setModifyuserid(ctx.getUserID());
            aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));
			
			if ( ! DISABLE_EXTENSIONS ) {
                invokeDataSecurityExtensions(ctx, "beforeUpdateWithWhere", pltQryBuilder);
			}
			
			// Computed for symmetry with update(). The WHERE text here comes only from the
			// builder.
			final boolean lockidCheck = ( aDBObject.getLockid() != -1 ) ? true : false;
						
			StringBuffer updclause = new StringBuffer();
			List clobList = null;
			List blobList = null;
			int euRetVal = 0;
		// Values are written as quoted literals through fixDBString. Only the builder's conditions
		// are bound.
		if(aDBObject.flags.get(1/*"OrganizationCode"*/) && aDBObject.organization_Code != null) {
			updclause.append(",ORGANIZATION_CODE = ");
			updclause.append('\'');
			// An empty string is written as a single space.
			if(aDBObject.organization_Code.length()!=0)
				updclause.append(fixDBString(aDBObject.organization_Code, false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
		if(aDBObject.flags.get(2/*"ProductivityType"*/) && aDBObject.productivity_Type != null) {
			updclause.append(",PRODUCTIVITY_TYPE = ");
			updclause.append('\'');
			if(aDBObject.productivity_Type.length()!=0)
				updclause.append(fixDBString(aDBObject.productivity_Type, false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
		if(aDBObject.flags.get(3/*"EquipmentType"*/) && aDBObject.equipment_Type != null) {
			updclause.append(",EQUIPMENT_TYPE = ");
			updclause.append('\'');
			if(aDBObject.equipment_Type.length()!=0)
				updclause.append(fixDBString(aDBObject.equipment_Type, false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
		if(aDBObject.flags.get(4/*"ProductivityReference"*/) && aDBObject.productivity_Reference != null) {
			updclause.append(",PRODUCTIVITY_REFERENCE = ");
			updclause.append('\'');
			if(aDBObject.productivity_Reference.length()!=0)
				updclause.append(fixDBString(aDBObject.productivity_Reference, false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
			// When forceLockid is true, LOCKID is set only if the Lockid flag is marked. Otherwise
			// LOCKID is left unchanged.
			if(forceLockid) {
				if(aDBObject.flags.get(5/*"Lockid"*/)) {
					updclause.append(",LOCKID = ");
					updclause.append(aDBObject.lockid);
				}
			} else {
				// When forceLockid is false, every matched row's LOCKID goes up by one. For
				// example, a row at 3 becomes 4.
				updclause.append(",LOCKID = LOCKID + 1");				
			}
			if(aDBObject.flags.get(7/*"Modifyts"*/) && aDBObject.modifyts != null) {
			    updclause.append(",MODIFYTS = ");
			    updclause.append(formatTimestamp(aDBObject.modifyts));
			}
		if(aDBObject.flags.get(9/*"Modifyuserid"*/) && aDBObject.modifyuserid != null) {
			updclause.append(",MODIFYUSERID = ");
			updclause.append('\'');
			if(aDBObject.modifyuserid.length()!=0)
				updclause.append(fixDBString(aDBObject.modifyuserid, false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
		if(aDBObject.flags.get(11/*"Modifyprogid"*/) && aDBObject.modifyprogid != null) {
			updclause.append(",MODIFYPROGID = ");
			updclause.append('\'');
			if(aDBObject.modifyprogid.length()!=0)
				updclause.append(fixDBString(aDBObject.modifyprogid, false));
			else
				updclause.append(' ');
			updclause.append('\'');
		}
			// Removes the leading comma. The LOCKID branch in the false case guarantees at least
			// one assignment.
			updclause.deleteCharAt(0);
			updclause.insert(0, "update " + getSQLComment() + " " + getTableName() + "  set ");
			// A null or empty builder adds no WHERE clause, so every row in the table is updated.
			if (!YFCCommon.isVoid(pltQryBuilder)) updclause.append(pltQryBuilder.getWhereClause());
	       
			startTimer("YFS_Productivity_ReferenceDBHome.update");
            sqlLog(updclause);
            
			PreparedStatement pstmt = null;
			try {
		    	pstmt = prepareCall(ctx, updclause.toString());
				// Only the builder's values are bound. The SET values are already literals.
				if (!YFCCommon.isVoid(pltQryBuilder)) super.setObjectsIntoPS(ctx, pstmt, pltQryBuilder.getColumnValues());
		    	euRetVal = pstmt.executeUpdate();
		    	// Dirty flags are cleared whatever number of rows was affected.
		    	aDBObject.setFlags(false);
		    } catch(SQLException ex) {
                YFCDBException dbex =  getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
                dbex.setSqlStatement(updclause.toString());
                throw dbex;
			} finally {
		        endTimer("YFS_Productivity_ReferenceDBHome.update", updclause.toString());
				closeStatement(pstmt);
			}

			// Returns the number of rows the driver reported. It may be 0.
			return euRetVal;
		}
		// A null or unchanged object makes no database call and returns 0.
		return 0;
	}

	/**
	 * It deletes the row identified by the primary key of the aDBObject
	 * irrespective of who else has updated the object.
	 * @param ctx Ctx in which the delete actually takes place
	 * @param aDBObject to be deleted from the database.
	 * @throws YFCDBException
	 * @see #delete
	 */
	public void deleteNoCheck(YFCDBContext ctx, YFS_Productivity_ReferenceBase aDBObject) throws YFCDBException {
		// -1 drops the LOCKID condition, so the row is deleted by key alone.
		aDBObject.setLockid(-1L);
		delete(ctx, aDBObject, true);
	}
		
	/**
	 * Deletes the object from the database, identified by its primary key.
     * LockID Check - Yes
	 * @param ctx the context
	 * @param aDBObject the YFCDBObject
	 * @throws YFCDBException
	 * @see #deleteWithWhere
	 */
    public void delete(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException {
        delete(ctx, (YFS_Productivity_ReferenceBase) aDBObject);
    }

    /**
     * Deletes the object from the database, identified by its primary key.
     * LockID Check - Yes
     * @param ctx the context
     * @param aDBObject the YFCDBObject
     * @throws YFCDBException
     * @see #deleteWithWhere
     */
	public void delete(YFCDBContext ctx, YFS_Productivity_ReferenceBase aDBObject) {
		if (aDBObject.getDBContext() == null) {
			aDBObject.setDBContext(ctx);
		}
		
		// Routes through basicDelete so the data-security extension runs first.
		basicDelete(ctx, aDBObject);
	}

	/**
	 * Backend routine for deleting the row identified by the primary key of the object.
	 * @param ctx Context on which the query has to be executed.
	 * @param aDBObject object that is to be deleted
	 * @param bDeleteHangoff is to indicate whether to move the hangoff objects also to history or not.
	 */
	public void delete(YFCDBContext ctx, YFS_Productivity_ReferenceBase aDBObject, boolean bDeleteHangoff) {
        StringBuffer deleteStmt = new StringBuffer("DELETE ").append(getSQLComment()).append("  FROM ").append(getTableName()).append(" WHERE ");
		// The statement prefix is built first. Deletes are refused before any extension runs.
		if (suppressHistory(ctx, "delete"))
            throw new YFCException("YCP0442");
			
		if ( ! DISABLE_EXTENSIONS ) {
			// Invoke any extensions registered
			com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_BEFORE_DB_DELETE,
					aDBObject); 
		}
			
		// Same -1 convention as update: any other lockid must match the row.
		final boolean lockidCheck = ( aDBObject.getLockid() != -1 ) ? true : false;
		
        if(lockidCheck) {				
			deleteStmt.append(" LOCKID = ? ");
            deleteStmt.append(" AND ");	
        }
            deleteStmt.append("PRODUCTIVITY_REFERENCE_KEY= ? ");

		PreparedStatement stmt = null;
        try {
            startTimer("YFS_Productivity_ReferenceDBHome.delete");
            sqlLog(deleteStmt);
            stmt = prepareCall(ctx, deleteStmt.toString());
    
            int parameterIndex = 1;
            // Bind order follows the text: lockid first if it was added, then the key.
            if (lockidCheck) {			    
               stmt.setLong(parameterIndex++, aDBObject.getLockid());
            }
			setStringIntoPS(ctx, stmt, parameterIndex++, aDBObject.productivity_Reference_Key, false, isCharField("PRODUCTIVITY_REFERENCE_KEY"));
			// When the lockid is checked, a row count other than one raises YFC0009, as in update.
			int euRetVal = stmt.executeUpdate();
			if (lockidCheck && euRetVal != 1) {
				YFCException yex = new YFCException("YFC0009");
				yex.setAttribute("ErrorRelatedMoreInfo",
						"The Statement that was being executed is [" + deleteStmt + "]");
				throw yex;
			}
		} catch (SQLException ex) {
            YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
            dbex.setSqlStatement(deleteStmt.toString());
            throw dbex;
		} finally {
            endTimer("YFS_Productivity_ReferenceDBHome.delete", deleteStmt.toString());
            closeStatement(stmt);
		}

		try {
			YFCAuditHandler oAuditHandler = YFCAuditHandler.getInstance();
			// Delete audit runs after the statement is closed. Failures become YFCException.
			oAuditHandler.createAuditForDeletedRecord(ctx, aDBObject, getTableCode());
		} catch (Exception e) {
			throw new YFCException(e);
		}
	
		if ( ! DISABLE_EXTENSIONS ) {
			// Invoke any extensions registered
			com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_AFTER_DB_DELETE,
					aDBObject); 
		}
	}
	
	/**
     * Deletes the rows matching the given where clause.
	 * 
     * @param ctx Ctx in which the delete actually takes place
     * @param pltQryBuilder where clause
     * @return no of rows deleted.
     */
    public int deleteWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder) {
        // A clone is used so the security extension does not change the caller's builder.
        if (pltQryBuilder != null) pltQryBuilder = pltQryBuilder.clone();

        if (!DISABLE_EXTENSIONS) {
            invokeDataSecurityExtensions(ctx, "beforeDeleteWithWhere", pltQryBuilder);
        }
        StringBuffer deleteStmt = new StringBuffer("DELETE ").append(getSQLComment()).append("  FROM ").append(getTableName());
        deleteStmt.append(" ");
        // With no builder, there is no WHERE clause and every row is deleted.
        if (!YFCCommon.isVoid(pltQryBuilder)) deleteStmt.append(pltQryBuilder.getWhereClause());
        
        // This check runs after the extension and statement build, but before anything executes.
        if (suppressHistory(ctx, "deleteWithWhere"))
            throw new YFCException("YCP0442");
		
        PreparedStatement pstmt = null;
		int euRetVal = 0;

        try {
            startTimer("YFS_Productivity_ReferenceDBHome.delete");
            sqlLog(deleteStmt);
            pstmt = prepareCall(ctx, deleteStmt.toString());
            if (!YFCCommon.isVoid(pltQryBuilder)) super.setObjectsIntoPS(ctx, pstmt, pltQryBuilder.getColumnValues());
            // Returns the number of rows deleted.
            euRetVal = pstmt.executeUpdate();
        } catch (SQLException ex) {
            YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
            dbex.setSqlStatement(deleteStmt.toString());
            throw dbex;
        } finally {
            endTimer("YFS_Productivity_ReferenceDBHome.delete", deleteStmt.toString());
            closeStatement(pstmt);
        }
        
		return euRetVal;
	}
	
	/**
	 * Backend helper method for Delete. 
	 * @param ctx the context
	 * @param aDBObject DB Object to be deleted
	 * @throws YFCDBException
	 */
	final void basicDelete(YFCDBContext ctx, YFS_Productivity_ReferenceBase aDBObject) throws YFCDBException {
		// The security extension sees the object before the hook-driven delete.
		if ( ! DISABLE_EXTENSIONS ) {
			invokeDataSecurityExtensions(ctx, "beforeDelete", aDBObject);
		}
		
		// Always passes true as the hangoff flag.
		delete(ctx, aDBObject, true);
	}
	
	/**
	 * Backend helper method for Purge. This will just purge the data object under consideration and will not 
	 * delete the hangoff objects
	 * @param ctx the context
	 * @param aDBObject DB Object to be deleted
	 */
	public void purge(YFCDBContext ctx, YFS_Productivity_ReferenceBase aDBObject) {
		// Passes false as the hangoff flag and skips basicDelete's security extension.
		delete(ctx, aDBObject, false);
	}

		/**
	 * @param ctx
	 * @param obj
	 * @throws YFCDBException
	 */
	public void deleteRecursive(YFCDBContext ctx, YFS_Productivity_ReferenceBase obj) throws YFCDBException 
	{
		try 
		{
			// An existing context on the object is kept.
			if ( obj.getDBContext() == null ) {
				obj.setDBContext(ctx);
			}
			obj.delete();
		} catch (Throwable e) {
			throw e;
		}
	}


	/**
	 * This is a database level routine that is invoked to do any reset logic at the database level.
	 */
	public void resetCache(com.pelmevel.yfc.dblayer.YFCDBContext ctx) {
	}
	
	/**
	* Builds the SET part of the prepared update statement and its log text.
	*/
	private void getPreparedStatementForUpdate(YFS_Productivity_ReferenceBase aDBObject, Long newLockid, StringBuffer updclause, StringBuffer updclauseLog ) {
		// Each branch here must match, in order and condition, the binding in update(). A mismatch
		// shifts parameters onto the wrong columns.
		if(aDBObject.flags.get(1/*"OrganizationCode"*/)  && aDBObject.organization_Code != null) {
				updclause.append(",ORGANIZATION_CODE = ? ");
			updclauseLog.append(",ORGANIZATION_CODE = ");
			updclauseLog.append('\'');
			if(aDBObject.organization_Code.length()!=0)
				updclauseLog.append(fixDBString(aDBObject.organization_Code, false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
		if(aDBObject.flags.get(2/*"ProductivityType"*/)  && aDBObject.productivity_Type != null) {
				updclause.append(",PRODUCTIVITY_TYPE = ? ");
			updclauseLog.append(",PRODUCTIVITY_TYPE = ");
			updclauseLog.append('\'');
			if(aDBObject.productivity_Type.length()!=0)
				updclauseLog.append(fixDBString(aDBObject.productivity_Type, false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
		if(aDBObject.flags.get(3/*"EquipmentType"*/)  && aDBObject.equipment_Type != null) {
				updclause.append(",EQUIPMENT_TYPE = ? ");
			updclauseLog.append(",EQUIPMENT_TYPE = ");
			updclauseLog.append('\'');
			if(aDBObject.equipment_Type.length()!=0)
				updclauseLog.append(fixDBString(aDBObject.equipment_Type, false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
		if(aDBObject.flags.get(4/*"ProductivityReference"*/)  && aDBObject.productivity_Reference != null) {
				updclause.append(",PRODUCTIVITY_REFERENCE = ? ");
			updclauseLog.append(",PRODUCTIVITY_REFERENCE = ");
			updclauseLog.append('\'');
			if(aDBObject.productivity_Reference.length()!=0)
				updclauseLog.append(fixDBString(aDBObject.productivity_Reference, false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
		{
			// LOCKID is always in the SET list, so the list is never empty and the leading comma
			// can always be removed.
			updclause.append(",LOCKID = ? ");
		}
			// Used only for the log text. update() computes the same value again for binding.
			long lockTmp = (newLockid == null) ? getNextLockId(aDBObject.lockid) : newLockid.longValue() ;
			updclauseLog.append(",LOCKID=").append(Long.toString(lockTmp));
			
		if(aDBObject.flags.get(7/*"Modifyts"*/)  && aDBObject.modifyts != null) {
				updclause.append(",MODIFYTS = ? ");
			updclauseLog.append(",MODIFYTS = ");
			updclauseLog.append(formatTimestamp(aDBObject.modifyts));
            }
		if(aDBObject.flags.get(9/*"Modifyuserid"*/)  && aDBObject.modifyuserid != null) {
				updclause.append(",MODIFYUSERID = ? ");
			updclauseLog.append(",MODIFYUSERID = ");
			updclauseLog.append('\'');
			if(aDBObject.modifyuserid.length()!=0)
				updclauseLog.append(fixDBString(aDBObject.modifyuserid, false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
		if(aDBObject.flags.get(11/*"Modifyprogid"*/)  && aDBObject.modifyprogid != null) {
				updclause.append(",MODIFYPROGID = ? ");
			updclauseLog.append(",MODIFYPROGID = ");
			updclauseLog.append('\'');
			if(aDBObject.modifyprogid.length()!=0)
				updclauseLog.append(fixDBString(aDBObject.modifyprogid, false));
			else
				updclauseLog.append(' ');
			updclauseLog.append('\'');
		}
	}
	
	

	/**
	 * @param ctx
	 * @param obj
	 * @throws YFCDBException
	 */
	protected void updateHangoffRecursive(YFCDBContext ctx, YFS_Productivity_ReferenceBase obj) throws YFCDBException 
	{
		// The flag is set and cleared in the same block, so no work happens between the two steps.
		if (obj != null && !obj.updateHangoffInProgress) 
		{
			try {
				obj.updateHangoffInProgress = true;
			} finally  {
				obj.updateHangoffInProgress = false;
			}
		}
	}
	
	/**
	 * @return The Default Key Type being used by the Object
	 */
	public com.pelmevel.tools.entityguru.generator.Entity.KeyType getKeyType() {
		// This table has no default key type.
		return null;
	}

/**
 * Adds an update of the given object to the batch kept on the context for this table.
 * The batch is executed once "yfs.batchsize" updates have been added.
 * 
 * @param ctx
 * @param aDBObject
 * @throws YFCDBException
 */
public void addToBatch(YFCDBContext ctx, YFS_Productivity_ReferenceBase aDBObject) throws YFCDBException {
    // yfs.batchsize must be set and numeric, or parseLong throws. Values above int range are
    // truncated by the cast.
    final String prop = YFCConfigurator.getInstance().getProperty("yfs.batchsize");
    int counter = (int)Long.parseLong(prop);
    int count = 0;
    // Modify audit values are set before the statement text is built, so their flags are included
    // in it.
    aDBObject.setModifyprogid(ctx.getProgID());
    aDBObject.setModifyuserid(ctx.getUserID());
    aDBObject.setModifyts(YTimestamp.newTimestamp(ctx.getDBDate().getTime()));

    // The statement text is the map key. Objects with different changed columns get separate
    // batched statements.
    final String updstmt = getPreparedStatement(ctx, aDBObject);


	PreparedStatement pstmt = null;
    Map batchUpdatemap = ctx.getMapForBatchUpdate(); // Batchupdatemap is a map of ExtendedPrepareStatements against entity to be updated
	// Batches are grouped per table, then per statement text, on the context.
	Map entityMap = (Map) batchUpdatemap.get(aDBObject.getTableName()); // Get the entitymap for corresponding entity table
	if(YFCCommon.isVoid(entityMap)){
	    entityMap = new HashMap();
	}
	BatchUpdateHelper helper = (BatchUpdateHelper) entityMap.get(updstmt); // Get the Helper class for corresponding Update statement
	// An existing helper resumes its count and statement. Otherwise a new one is created with
	// count 0.
	if(!YFCCommon.isVoid(helper)) {
	    count = helper.getCount();
	    pstmt = helper.getPreparedStatement();
	} else {
	    helper = new BatchUpdateHelper();
	}
	// A new statement starts a fresh count.
	if(YFCCommon.isVoid(pstmt)) {   // PreparedStatement doesnot exist ;Create new PreparedStatament and add to Map  
	    try {
	        count = 0;
            pstmt = prepareCall(ctx, updstmt);
        } catch (SQLException ex) {
            com.pelmevel.yfc.dblayer.YFCDBException dbex =  getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
            dbex.setSqlStatement(updstmt.toString());
            throw dbex;
		}
	}

	try {
        List clobList = null;
        List blobList = null;
        int flagCount = 0;
	    	// Set String values into the PStatement.
	    	if(aDBObject.flags.get(1/*"OrganizationCode"*/) && aDBObject.organization_Code != null) {
		
		flagCount++;
	    		if(aDBObject.organization_Code.length()!=0)
	    			setStringIntoPS(ctx, pstmt, flagCount, aDBObject.organization_Code, false, isCharField("ORGANIZATION_CODE"));
	    		else
	    			pstmt.setString(flagCount, " ");
	    	}
	    	// Set String values into the PStatement.
	    	if(aDBObject.flags.get(2/*"ProductivityType"*/) && aDBObject.productivity_Type != null) {
		
		flagCount++;
	    		if(aDBObject.productivity_Type.length()!=0)
	    			setStringIntoPS(ctx, pstmt, flagCount, aDBObject.productivity_Type, false, isCharField("PRODUCTIVITY_TYPE"));
	    		else
	    			pstmt.setString(flagCount, " ");
	    	}
	    	// Set String values into the PStatement.
	    	if(aDBObject.flags.get(3/*"EquipmentType"*/) && aDBObject.equipment_Type != null) {
		
		flagCount++;
	    		if(aDBObject.equipment_Type.length()!=0)
	    			setStringIntoPS(ctx, pstmt, flagCount, aDBObject.equipment_Type, false, isCharField("EQUIPMENT_TYPE"));
	    		else
	    			pstmt.setString(flagCount, " ");
	    	}
	    	// Set String values into the PStatement.
	    	if(aDBObject.flags.get(4/*"ProductivityReference"*/) && aDBObject.productivity_Reference != null) {
		
		flagCount++;
	    		if(aDBObject.productivity_Reference.length()!=0)
	    			setStringIntoPS(ctx, pstmt, flagCount, aDBObject.productivity_Reference, false, isCharField("PRODUCTIVITY_REFERENCE"));
	    		else
	    			pstmt.setString(flagCount, " ");
	    	}
	    	
	    	// The next lockid is bound as a string, in the LOCKID slot of the SET list.
	    	long lock = getNextLockId(aDBObject.lockid);
	    	flagCount++;
	    pstmt.setString(flagCount, Long.toString(lock));
		// The object's lockid field is not changed here; only the change event is fired.
		aDBObject.fireLockIdChange(lock);
		
	    	if(aDBObject.flags.get(6/*"Createts"*/) && aDBObject.createts != null) {
		
		flagCount++;
				pstmt.setTimestamp(flagCount, aDBObject.createts);
	    	}
		
	    	if(aDBObject.flags.get(7/*"Modifyts"*/) && aDBObject.modifyts != null) {
		
		flagCount++;
				pstmt.setTimestamp(flagCount, aDBObject.modifyts);
	    	}
	    	// Set String values into the PStatement.
	    	if(aDBObject.flags.get(8/*"Createuserid"*/) && aDBObject.createuserid != null) {
		
		flagCount++;
	    		if(aDBObject.createuserid.length()!=0)
	    			setStringIntoPS(ctx, pstmt, flagCount, aDBObject.createuserid, false, isCharField("CREATEUSERID"));
	    		else
	    			pstmt.setString(flagCount, " ");
	    	}
	    	// Set String values into the PStatement.
	    	if(aDBObject.flags.get(9/*"Modifyuserid"*/) && aDBObject.modifyuserid != null) {
		
		flagCount++;
	    		if(aDBObject.modifyuserid.length()!=0)
	    			setStringIntoPS(ctx, pstmt, flagCount, aDBObject.modifyuserid, false, isCharField("MODIFYUSERID"));
	    		else
	    			pstmt.setString(flagCount, " ");
	    	}
	    	// Set String values into the PStatement.
	    	if(aDBObject.flags.get(10/*"Createprogid"*/) && aDBObject.createprogid != null) {
		
		flagCount++;
	    		if(aDBObject.createprogid.length()!=0)
	    			setStringIntoPS(ctx, pstmt, flagCount, aDBObject.createprogid, false, isCharField("CREATEPROGID"));
	    		else
	    			pstmt.setString(flagCount, " ");
	    	}
	    	// Set String values into the PStatement.
	    	if(aDBObject.flags.get(11/*"Modifyprogid"*/) && aDBObject.modifyprogid != null) {
		
		flagCount++;
	    		if(aDBObject.modifyprogid.length()!=0)
	    			setStringIntoPS(ctx, pstmt, flagCount, aDBObject.modifyprogid, false, isCharField("MODIFYPROGID"));
	    		else
	    			pstmt.setString(flagCount, " ");
	    	}
	    	// The key and then the current lockid fill the WHERE parameters.
	    	flagCount++;
	    	setStringIntoPS(ctx, pstmt, flagCount,aDBObject.getPrimaryKey(), false, isCharField(getPrimaryKeyColumn()));
	
	    	flagCount++;
	    	pstmt.setString(flagCount,String.valueOf(aDBObject.lockid));
	    	
	    	pstmt.addBatch();	    	
	    	// Example: with batch size 50, the 50th add executes and clears the batch. Fewer than
	    	// 50 stay pending on the context.
	    	if(counter == ++count) { // If batch size has been reached ,  execute the map elements to persist to DB and reset the count
	    	    pstmt.executeBatch();
		    	count = 0;
	    	    pstmt.clearBatch();
	    	}
	    
	    	// The count and statement are stored back so the next call on the same statement text
	    	// continues the batch.
	    	helper.setCount(count);
	    	helper.setPreparedStatement(pstmt);
	    	entityMap.put(updstmt, helper);
	    	batchUpdatemap.put(aDBObject.getTableName(),entityMap);
	    	ctx.setMapForBatchUpdate(batchUpdatemap);
	} catch (SQLException ex) {
	    YFCDBException dbex =  getYFCException(ctx, ex, ctx.getDBType(), getTableCode());
	    dbex.setSqlStatement(pstmt.toString());
	    throw dbex;
	}
   }
    
/**
 * Builds the batch update text from the dirty flags. It includes create columns, which update()
 * never writes.
 */
private String getPreparedStatement(YFCDBContext ctx, YFS_Productivity_ReferenceBase aDBObject) {
    PreparedStatement pstmt = null;
    StringBuffer stmt = new StringBuffer();
    	if(aDBObject.flags.get(1/*"OrganizationCode"*/)  && aDBObject.organization_Code != null) {
    			stmt.append(",ORGANIZATION_CODE = ? ");
		}
    	if(aDBObject.flags.get(2/*"ProductivityType"*/)  && aDBObject.productivity_Type != null) {
    			stmt.append(",PRODUCTIVITY_TYPE = ? ");
		}
    	if(aDBObject.flags.get(3/*"EquipmentType"*/)  && aDBObject.equipment_Type != null) {
    			stmt.append(",EQUIPMENT_TYPE = ? ");
		}
    	if(aDBObject.flags.get(4/*"ProductivityReference"*/)  && aDBObject.productivity_Reference != null) {
    			stmt.append(",PRODUCTIVITY_REFERENCE = ? ");
		}
    	{
    		// LOCKID is always present, which guarantees a leading comma for the deleteCharAt call
    		// below.
    		stmt.append(",LOCKID = ? ");
		}
    	if(aDBObject.flags.get(6/*"Createts"*/)  && aDBObject.createts != null) {
					stmt.append(",CREATETS = ? ");
		}
    	if(aDBObject.flags.get(7/*"Modifyts"*/)  && aDBObject.modifyts != null) {
					stmt.append(",MODIFYTS = ? ");
		}
    	if(aDBObject.flags.get(8/*"Createuserid"*/)  && aDBObject.createuserid != null) {
    			stmt.append(",CREATEUSERID = ? ");
		}
    	if(aDBObject.flags.get(9/*"Modifyuserid"*/)  && aDBObject.modifyuserid != null) {
    			stmt.append(",MODIFYUSERID = ? ");
		}
    	if(aDBObject.flags.get(10/*"Createprogid"*/)  && aDBObject.createprogid != null) {
    			stmt.append(",CREATEPROGID = ? ");
		}
    	if(aDBObject.flags.get(11/*"Modifyprogid"*/)  && aDBObject.modifyprogid != null) {
    			stmt.append(",MODIFYPROGID = ? ");
		}
	
    	// drop the leading comma
    	stmt.deleteCharAt(0);
    	
    	stmt.insert(0, "update " + getSQLComment() + " " + getTableName() + "  set ");
    	stmt.append(" WHERE ");
    	stmt.append("PRODUCTIVITY_REFERENCE_KEY= ?");/*<PK>*/
		// Each batched row matches on key and current lockid, in that order.
		stmt.append(" AND LOCKID= ?");				
    	return stmt.toString();
   }
	}
