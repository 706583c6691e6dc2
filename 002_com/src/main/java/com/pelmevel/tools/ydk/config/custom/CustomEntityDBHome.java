/*
 * Loads a table's column types and primary keys from JDBC metadata when constructed, then reads
 * and writes rows of that table as CustomEntity objects. The metadata lookup first settles a
 * schema name, then fills colTypeMap with one DBColumn per column and pks with the key column
 * names; construction fails if either comes back empty. Reads turn each result-set column into a
 * typed attribute according to its DBColumn flags. Insert, update and delete build literal SQL
 * text from entity attributes and use placeholders only for CLOB values. Enhanced entities add
 * sequence-generated keys, dereferenced string values, ignored columns and a record GUID through
 * helpers taken from the config context.
 */
package com.pelmevel.tools.ydk.config.custom;

import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCProps;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.ydk.config.ConfigCommonUtils;
import com.pelmevel.tools.ydk.config.ConfigContext;
import com.pelmevel.tools.ydk.config.ConfigDBUtils;
import com.pelmevel.tools.ydk.config.ConfigOpProxy;
import com.pelmevel.tools.ydk.config.ConfigOpProxyForDB;
import com.pelmevel.tools.ydk.config.ConfigRuntimeParameters;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dblayer.YFCQueryBuilder;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * One instance serves one table, and its colTypeMap and pks are handed to every CustomEntity it
 * creates, so the entities and the home share the same metadata objects.
 */
public class CustomEntityDBHome extends YFCEntityDBHome
{

    /**
     * Assigned in the static block at the end of the class; DBColumn's constructor logs through
     * it, and class initialization sets it before any column can be built.
     */
    private static YFCLogCategory cat;
    /**
     * Table name as passed in; metadata lookups upper-case it, but SQL text and the XML names use
     * it unchanged.
     */
    String sTableName;
    /**
     * Maps each upper-cased column name to its DBColumn; a lookup by a result-set or primary-key
     * name succeeds only when that name is upper-case too.
     */
    public Map colTypeMap = new HashMap();
    /**
     * Key column names in the order getPrimaryKeys returned them; getPrimaryKeys hands out this
     * same list object and entities receive it too, so a change made through any of them is seen
     * by all.
     */
    List<String> pks = new ArrayList<String>();
    /**
     * Both fields are set by loadMetaData and read by loadpkInfo straight after, which is why the
     * constructors call the two in that order.
     */
    protected DatabaseMetaData dbmd;
    protected String sYantraSchema;

    /**
     * Type summary of one column, derived from its JDBC DATA_TYPE code: at most one of isString,
     * isNumeric, isDate and isClob is set, and isDouble only refines isNumeric.
     */
    public static class DBColumn {

        boolean isDouble;
        boolean isString;
        boolean isClob;
        boolean isNumeric;
        boolean isDate;
        boolean knownType;
        String dataType;
        int size;
        String colName;
        int index;

        /**
         * type is the DATA_TYPE value as a string; it must parse as an int, or Integer.parseInt
         * throws NumberFormatException.
         */
        DBColumn(int Index, String name, String type, int size, int decimalDigits)
        {
            isDouble = false;
            isString = false;
            isClob = false;
            isNumeric = false;
            isDate = false;
            knownType = false;
            index = -1;
            colName = name;
            this.size = size;
            index = Index;
            knownType = true;
            // The codes are java.sql.Types constants: CHAR, VARCHAR, NVARCHAR and NCHAR become
            // strings; NUMERIC, DECIMAL, INTEGER, SMALLINT, BIGINT, FLOAT and REAL become numeric;
            // DATE and TIMESTAMP become dates; LONGVARCHAR and CLOB become CLOBs; any other code
            // clears knownType.
            int intType = Integer.parseInt(type);
            if(intType == 1 || intType == 12 || type.equals("-9") || type.equals("-15"))
                isString = true;
            else
            if(intType == 2 || intType == 3 || intType == 4 || intType == 5 || intType == -5 || intType == 6 || intType == 7)
            {
                isNumeric = true;
                // Scale decides between double and long: DECIMAL(10,2) reports 2 decimal digits
                // and is read as a Double, while INTEGER reports 0 and is read as a Long, as is
                // any FLOAT column whose driver reports 0 digits.
                if(decimalDigits > 0)
                    isDouble = true;
            } else
            if(intType == 91 || intType == 93)
                isDate = true;
            else
            if(intType == -1 || intType == 2005)
                isClob = true;
            else
                knownType = false;
            // The raw code is kept for the log line and for the unknown-column message in
            // insertNoKeyGen.
            dataType = type;
            CustomEntityDBHome.cat.debug(toString());
        }

        public String toString()
        {
            return "Column Name=[" + colName + "], size =[" + size + "], type=[" + dataType + "]";
        }
    }

    /**
     * Loads nothing, so the table name, columns and keys stay empty unless a subclass fills them.
     */
    protected CustomEntityDBHome()
    {
    }

    /**
     * Loads columns, then keys; each step throws YFCException when it finds nothing, so a
     * constructed home always holds both.
     */
    public CustomEntityDBHome(YFSContext ctx, String sTableName)
    {
        this.sTableName = sTableName;
        loadMetaData(ctx);
        loadpkInfo(dbmd, sYantraSchema);
    }

    /**
     * Same as the two-argument form, but the context comes from ConfigCommonUtils.
     */
    public CustomEntityDBHome(String sTableName)
    {
        this.sTableName = sTableName;
        YFSContext ctx = ConfigCommonUtils.getContext();
        loadMetaData(ctx);
        loadpkInfo(dbmd, sYantraSchema);
    }

    /**
     * Fills dbmd, sYantraSchema and colTypeMap. Any exception, including the no-columns
     * YFCException thrown inside the try, reaches the caller wrapped in a new YFCException.
     */
    protected void loadMetaData(YFSContext ctx)
    {
        try
        {
            Connection conn = ctx.getConnectionForTable(sTableName);
            dbmd = conn.getMetaData();
            // Starts void so that the isVoid checks below can tell whether any source supplied a
            // schema.
            sYantraSchema = null;
            cat.verbose((new StringBuilder()).append("Driver version: ").append(dbmd.getDriverVersion()).toString());
            cat.verbose((new StringBuilder()).append("Database version: ").append(dbmd.getDatabaseProductName()).append("/").append(dbmd.getDatabaseProductVersion()).toString());
            JDBCProps props = JDBCService.getProps(conn);
            int dbType;
            // Schema lookup order: jdbc properties, sandbox config, connection user name
            if(props != null)
            {
                sYantraSchema = props.schema;
                cat.verbose((new StringBuilder()).append("Got schema from jdbc.properties: ").append(sYantraSchema).toString());
                dbType = YFCCommon.getDBType(props);
            } else
            {
                // Without jdbc properties the DB type comes from the context, and the schema is
                // left void for the fallbacks below.
                dbType = ctx.getDBType(sTableName);
            }
            if(isVoid(sYantraSchema))
            {
                Properties sndboxProps = Manager.getProperties("si_config");
                sYantraSchema = sndboxProps.getProperty("DB_SCHEMA_OWNER");
                cat.verbose((new StringBuilder()).append("Got schema from sandbox.cfg: ").append(sYantraSchema).toString());
            }
            if(isVoid(sYantraSchema))
            {
                sYantraSchema = dbmd.getUserName();
                cat.verbose((new StringBuilder()).append("Got schema from username: ").append(sYantraSchema).toString());
            }
            if(!isVoid(sYantraSchema) && dbType != YFCDatabaseTypes.SQL_SERVER)
                sYantraSchema = sYantraSchema.toUpperCase();
            // Reached only when the jdbc properties, si_config and the metadata user name all gave
            // a void schema; the jdbc user id is then the last fallback.
            if(isVoid(sYantraSchema) && props != null)
            {
                sYantraSchema = props.userid;
                // SQL_SERVER and MYSQL keep the user id as given; all others are upper-cased.
                if(dbType != YFCDatabaseTypes.MYSQL && dbType != YFCDatabaseTypes.SQL_SERVER)
                    sYantraSchema = sYantraSchema.toUpperCase();
            }
            cat.verbose((new StringBuilder()).append("Looking up with schema: ").append(sYantraSchema).toString());
            // i counts the columns found and also serves as each DBColumn's zero-based index; it
            // stays 0 when no table matches under this schema.
            int i = 0;
            // A null catalog and a null column pattern return every column of each table whose
            // name matches the upper-cased table name in this schema.
            ResultSet rs1 = dbmd.getColumns(null, sYantraSchema, sTableName.toUpperCase(), null);
            for(; rs1.next(); i++)
            {
                String curColName = rs1.getString("COLUMN_NAME");
                String dataType = rs1.getString("DATA_TYPE");
                int szcol = rs1.getInt("COLUMN_SIZE");
                int decsize = rs1.getInt("DECIMAL_DIGITS");
                // Both the key and the stored name are upper-cased; if the same name comes back
                // twice, the later entry replaces the earlier one while i still advances.
                colTypeMap.put(curColName.toUpperCase(), new DBColumn(i, curColName.toUpperCase(), dataType, szcol, decsize));
            }

            rs1.close();
            // Diagnostic only: lists each schema that holds a table of this name, so a wrong
            // schema choice shows up in the verbose log.
            if(i == 0 && cat.isVerboseEnabled())
            {
                cat.verbose("Did not find custom table. Candidates without a schema filter:");
                for(rs1 = dbmd.getTables(null, null, sTableName.toUpperCase(), null); rs1.next();)
                {
                    String schema = rs1.getString("TABLE_SCHEM");
                    String table = rs1.getString("TABLE_NAME");
                    cat.verbose((new StringBuilder()).append(schema).append(".").append(table).toString());
                }

                rs1.close();
            }
            // Zero columns means the table was not found under this schema, which is fatal for the
            // home.
            if(i == 0)
                throw new YFCException((new StringBuilder()).append("Metadata for Custom table ").append(sTableName).append(" could not be loaded. Please ensure this table exists in the database referred to in your yfs.properties file.").toString());
        }
        catch(Exception ex)
        {
            throw new YFCException(ex);
        }
    }

    /**
     * The parameters shadow the fields of the same name and carry the values loadMetaData has just
     * set. A SQLException is printed rather than thrown, so it shows up as the no-primary-keys
     * error below when nothing was added.
     */
    private void loadpkInfo(DatabaseMetaData dbmd, String sYantraSchema)
    {
        try
        {
            // Each row adds its COLUMN_NAME; the loop body is empty because the add sits in the
            // update clause and runs after each successful next().
            for(ResultSet rs1 = dbmd.getPrimaryKeys(null, sYantraSchema, sTableName.toUpperCase()); rs1.next(); pks.add(rs1.getString("COLUMN_NAME"))) { }
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
        // Update and delete find their row only through primary key values, so a table without
        // keys is rejected here.
        if(pks.size() <= 0)
            throw new YFCException((new StringBuilder()).append("Custom table ").append(sTableName).append(" has no primary keys defined in the database").toString());
        else
            return;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getPrimaryKeys()
    {
        return pks;
    }

    /**
     * toArray fills the pre-sized array, so the result has exactly pks.size() entries in list
     * order.
     */
    public String[] getPrimaryKeyAttrNames()
    {
        String ret[] = new String[pks.size()];
        return pks.toArray(ret);
    }

    /**
     * For example, table MY_TABLE gives MY_TABLEList.
     */
    public String getListXMLName()
    {
        return (new StringBuilder()).append(sTableName).append("List").toString();
    }

    /**
     * Unlike entities built by getObjectFromRS, this one has its DB home set to this instance.
     */
    public CustomEntity newCustomEntityInstance()
    {
        CustomEntity oEnt = new CustomEntity(colTypeMap, sTableName, pks);
        oEnt.setDBHome(this);
        return oEnt;
    }

    /**
     * The row bound is tested before rs.next(), so an aMaxRows of 0 or less reads nothing and the
     * cursor never moves past the last row wanted. keepGoing is tested after rs.next(), so when
     * add returns false the cursor moves past one more row before the loop ends.
     */
    public void getListFromRS(YFCDBContext ctx, ResultSet rs, List objectlist, int aMaxRows)
        throws SQLException
    {
        int rnum = 0;
        for(boolean keepGoing = true; rnum < aMaxRows && rs.next() && keepGoing; rnum++)
            keepGoing = objectlist.add(getObjectFromRS(ctx, rs));

    }

    /**
     * forUpdate is ignored; both variants build the entity the same way.
     */
    protected YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs, boolean forUpdate)
        throws SQLException
    {
        return getObjectFromRS(ctx, rs);
    }

    /**
     * Each row gets a fresh entity that shares this home's column map and key list.
     */
    protected YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs)
        throws SQLException
    {
        CustomEntity retVal = new CustomEntity(colTypeMap, sTableName, pks);
        populateValues(retVal, ctx, rs);
        return retVal;
    }

    /**
     * Walks the result-set columns by 1-based index and looks each one up in colTypeMap by the
     * name the driver reports. It stores a String for CLOB, string and unknown types, a Double or
     * Long for numerics and a YTimestamp for dates.
     */
    protected void populateValues(CustomEntity retVal, YFCDBContext ctx, ResultSet rs)
        throws SQLException
    {
        retVal.setDBContext(ctx);
        ResultSetMetaData rsmd = rs.getMetaData();
        for(int i = 1; i <= rsmd.getColumnCount(); i++)
        {
            String colName = rsmd.getColumnName(i);
            // Exact-case lookup against the upper-cased keys.
            DBColumn col = (DBColumn)colTypeMap.get(colName);
            if(col == null)
            {
                // When the system property IgnoreUnknownCustomColumns is Y, a column missing from
                // the metadata is skipped; otherwise the whole read fails.
                if(!"Y".equals(System.getProperty("IgnoreUnknownCustomColumns")))
                {
                    cat.error(G11N.getString("resources/afc", "Unable to find column definition for ", (new String[] {
                        colName
                    })));
                    throw new IllegalArgumentException((new StringBuilder()).append("Unable to find column definition for ").append(colName).toString());
                }
                continue;
            }
            if(col.isClob)
            {
                retVal.setAttrForXMLName(colName, getString(rs.getCharacterStream(i)));
                continue;
            }
            if(col.isNumeric)
            {
                if(col.isDouble)
                {
                    // getDouble returns 0 for SQL NULL, so wasNull is checked right after to store
                    // null instead of 0.0; the long branch does the same.
                    double num = rs.getDouble(i);
                    Double val = rs.wasNull() ? null : new Double(num);
                    retVal.setAttrForXMLName(colName, val);
                } else
                {
                    long num = rs.getLong(i);
                    Long val = rs.wasNull() ? null : new Long(num);
                    retVal.setAttrForXMLName(colName, val);
                }
                continue;
            }
            // Both DATE and TIMESTAMP columns are read through getTimestamp.
            if(col.isDate)
            {
                retVal.setAttrForXMLName(colName, YTimestamp.newTimestamp(rs.getTimestamp(i)));
                continue;
            } else
            {
                // Strings and every column whose type is not known end up here and are read with
                // getString.
                retVal.setAttrForXMLName(colName, rs.getString(i));
                continue;
            }
        }

        retVal.reset();
    }

    /**
     * Leaves retVal as it was passed; reads go through the two-argument form instead.
     */
    public void getObjectFromRS(YFCDBContext ctx, ResultSet rs, YFCEntity retVal)
        throws SQLException
    {
    }

    public String getTableCode()
    {
        return sTableName;
    }

    public String getTableName()
    {
        return sTableName;
    }

    /**
     * All three where-clause builders throw, so queries on this table go through listWithWhere
     * with a clause written by the caller.
     */
    public String getWhereClause(YFCElement element)
    {
        throw new UnsupportedOperationException();
    }

    public String getWhereClause(YFCElement element, String tableCode)
    {
        throw new UnsupportedOperationException();
    }

    public YFCQueryBuilder.EntityNode getWhereClauseNode(YFCElement input)
    {
        throw new UnsupportedOperationException();
    }

    public String getXMLName()
    {
        return sTableName;
    }

    /**
     * Every overload ends in the five-argument form with a List, a row limit and a column set,
     * passing null when no set is given.
     */
    public void listWithWhere(YFCDBContext ctx, String aWhereClause, String orderBy, List aList, int aMaxRows)
        throws YFCDBException
    {
        listWithWhere(ctx, aWhereClause, orderBy, aList, aMaxRows, null);
    }

    public void listWithWhere(YFCDBContext ctx, String aWhereClause, String orderBy, List aList, int aMaxRows, Set columns)
        throws YFCDBException
    {
        // orderBy is appended after a single space, so it must carry its own keywords: a clause
        // A='1' with orderBy ORDER BY A gives A='1' ORDER BY A.
        if(!YFCCommon.isVoid(orderBy))
            aWhereClause = (new StringBuilder()).append(aWhereClause).append(" ").append(orderBy).toString();
        listWithWhere(ctx, aWhereClause, aList, aMaxRows, columns);
    }

    public List listWithWhere(YFCDBContext ctx, String aWhereClause, int aMaxRows)
        throws YFCDBException
    {
        return listWithWhere(ctx, aWhereClause, aMaxRows, null);
    }

    public List listWithWhere(YFCDBContext ctx, String aWhereClause, int aMaxRows, Set columns)
        throws YFCDBException
    {
        List retVal = new ArrayList();
        listWithWhere(ctx, aWhereClause, retVal, aMaxRows, columns);
        return retVal;
    }

    public void listWithWhere(YFCDBContext ctx, String aWhereClause, List aList, int aMaxRows)
        throws YFCDBException
    {
        listWithWhere(ctx, aWhereClause, aList, aMaxRows, null);
    }

    public void listWithWhere(YFCDBContext ctx, String aWhereClause, List aList, int aMaxRows, Set columns)
    {
        super.listEntitiesWithWhereClause(ctx, aWhereClause, aList, aMaxRows, columns);
    }

    /**
     * Adds no check of its own and issues the same key-based delete.
     */
    public void deleteNoCheck(YFCDBContext ctx, CustomEntity aDBObject)
        throws YFCDBException
    {
        delete(ctx, aDBObject);
    }

    /**
     * Builds the key condition from pks in list order, joined by AND, with each value written as a
     * literal; keys ID (string) and SEQ (long) with values K1 and 5 give ID='K1' AND SEQ=5.
     * Strings go through fixDBString inside single quotes, dates through formatTimestamp and
     * doubles through stringfromDouble; a null double or long is written as ''.
     */
    private String getKeyWhereClause(CustomEntity aDBObject)
    {
        StringBuffer retVal = new StringBuffer();
	    boolean addAnd = false;
		for (Iterator it = pks.iterator(); it.hasNext();) {
			String pk = (String) it.next();
			if (addAnd) {
				retVal.append(" AND ");
			} else {
			addAnd = true;
			}
			retVal.append(pk + "=");
			// Each key name must appear in colTypeMap with the same spelling, or col is null here.
			DBColumn col = (DBColumn) colTypeMap.get(pk);
			if (col.isString) {
				retVal.append('\'');
				retVal.append(fixDBString((String) aDBObject.getAttrForXMLName(pk)));
				retVal.append('\'');
			} else if (col.isDate) {
				retVal.append(formatTimestamp((YTimestamp) aDBObject.getAttrForXMLName(pk)));
			} else if (col.isDouble) {
				Double dbl = (Double) aDBObject.getAttrForXMLName(pk);
				if (dbl == null) {
					retVal.append("''");
				} else {
					retVal.append(YFCCommon.stringfromDouble(dbl.doubleValue()));
				}
			} else if (col.isNumeric) {
				Long lng = (Long) aDBObject.getAttrForXMLName(pk);
				if (lng == null) {
					retVal.append("''");
				} else {
					retVal.append((new StringBuilder()).append("").append(lng.longValue()).toString());
				}
			}
		}

		return retVal.toString();
    }

    /**
     * Deletes exactly one row by its key values. An affected-row count other than 1 raises YFC0010
     * with the statement text attached, and a SQLException is converted by getYFCException for the
     * table's DB type, also carrying the statement.
     */
    public void delete(YFCDBContext ctx, CustomEntity aDBObject)
    {
        // getSQLComment is placed right after DELETE, so the text reads DELETE, the comment, then
        // FROM MY_TABLE WHERE ID='K1'.
        StringBuffer deleteStmt = new StringBuffer((new StringBuilder()).append("DELETE ").append(getSQLComment()).append("  FROM ").append(getTableName()).append(" WHERE ").toString());
        deleteStmt.append(getKeyWhereClause(aDBObject));
        Statement stmt = null;
        try
        {
            startTimer("YFS_ActionDBHome.delete");
            sqlLog(deleteStmt);
            stmt = createStatement(ctx, aDBObject.getResolvedPool());
            if(stmt.executeUpdate(deleteStmt.toString()) != 1)
            {
                YFCException yex = new YFCException("YFC0010");
                yex.setAttribute("ErrorRelatedMoreInfo", (new StringBuilder()).append("The Statement that was being executed is [").append(deleteStmt.toString()).append("]").toString());
                throw yex;
            }
        }
        catch(SQLException ex)
        {
            YFCDBException dbex = getYFCException(ex, ctx.getDBType(getTableName()));
            dbex.setSqlStatement(deleteStmt.toString());
            throw dbex;
        }
        finally
        {
            // Runs on both success and failure, so the timer is always closed and the statement
            // released.
            endTimer("YFS_ActionDBHome.delete", deleteStmt.toString());
            closeStatement(stmt);
        }
    }

    /**
     * Fills in ctx only when the entity has no DB context, so an existing one is kept.
     */
    public void insert(YFCDBContext ctx, CustomEntity aDBObject)
        throws YFCDBException
    {
        if(aDBObject.getDBContext() == null)
            aDBObject.setDBContext(ctx);
        insertNoKeyGen(ctx, aDBObject);
    }

    /**
     * Builds one INSERT with literal values, except CLOBs, which become ? placeholders bound after
     * the statement is prepared. Columns come in colTypeMap's iteration order; colNames and values
     * grow in the same pass, so they stay aligned, and the CLOB placeholders are numbered in that
     * same order. On success the entity's flags are cleared and it is no longer marked new.
     */
    public void insertNoKeyGen(YFCDBContext ctx, CustomEntity aDBObject)
        throws YFCDBException
    {
        StringBuffer colNames = new StringBuffer();
        StringBuffer values = new StringBuffer();
        List clobList = null;
        List blobList = null;
        boolean isEnhancedCustom = false;
        ConfigRuntimeParameters runParams = null;
        EnhancedCustomEntityHelper enhancedCustEntHelper = null;
        Map<String, String> colRelMap = null;
        ConfigOpProxy oDBProxy = null;
        EnhancedCustomEntity cloneForGUID = null;
        // For enhanced entities the context must be a ConfigContext; its runtime parameters supply
        // the helper, the column relationship map and the DB proxy used for dereferencing.
        if(aDBObject instanceof EnhancedCustomEntity)
        {
            isEnhancedCustom = true;
            runParams = ((ConfigContext)ctx).getRuntimeParameters();
            enhancedCustEntHelper = runParams.getEnhancedCEHelper();
            colRelMap = enhancedCustEntHelper.getColRelMap(sTableName);
            oDBProxy = ConfigDBUtils.getDBProxyForTable(sTableName);
            try
            {
                // The GUID is computed on this clone, which receives the generated keys and
                // dereferenced values, while aDBObject keeps its own attribute values.
                cloneForGUID = (EnhancedCustomEntity)aDBObject.clone();
            }
            catch(CloneNotSupportedException ex)
            {
                throw new YFCException(ex);
            }
        }
        for(Iterator it = colTypeMap.entrySet().iterator(); it.hasNext();)
        {
            java.util.Map.Entry oEnt = (java.util.Map.Entry)it.next();
            String colName = (String)oEnt.getKey();
            DBColumn col = (DBColumn)oEnt.getValue();
            boolean colIsPK = false;
            // Only enhanced entities treat key columns specially; plain entities insert their key
            // values like any other column.
            if(isEnhancedCustom && aDBObject.pkAttrs.contains(colName))
                colIsPK = true;
            // Non-key string columns are always written, even when null, while null date, double,
            // long and CLOB values are left out of the statement altogether.
            if(!colIsPK)
                if(col.isString)
                {
                    colNames.append(colName);
                    if(isEnhancedCustom)
                    {
                        // The dereference key joins column, table and primary key: CODE, MY_TABLE
                        // and K1 give CODEMY_TABLEK1.
                        String key = (new StringBuilder()).append(colName).append(sTableName).append(aDBObject.getPrimaryKey()).toString();
                        if(enhancedCustEntHelper.toDereference(key))
                        {
                            String derefVal = enhancedCustEntHelper.getDerefValue(key);
                            // No value is stored yet, so the proxy computes and stores one; it is
                            // then read back and copied onto the GUID clone.
                            if(YFCCommon.isVoid(derefVal))
                            {
                                ((ConfigOpProxyForDB)oDBProxy).storeDerefVal(colName, runParams, colRelMap, aDBObject, sTableName, enhancedCustEntHelper);
                                derefVal = enhancedCustEntHelper.getDerefValue(key);
                                cloneForGUID.setAttrForXMLName(colName, derefVal);
                            }
                            values.append('\'');
                            values.append(fixDBString(derefVal));
                            values.append('\'');
                        } else
                        {
                            values.append('\'');
                            values.append(fixDBString((String)aDBObject.getAttrForXMLName(colName)));
                            values.append('\'');
                        }
                    } else
                    {
                        values.append('\'');
                        values.append(fixDBString((String)aDBObject.getAttrForXMLName(colName)));
                        values.append('\'');
                    }
                    colNames.append(',');
                    values.append(',');
                } else
                if(col.isDate)
                {
                    if(aDBObject.getAttrForXMLName(colName) == null)
                        continue;
                    colNames.append(colName);
                    values.append(formatTimestamp((YTimestamp)aDBObject.getAttrForXMLName(colName)));
                    colNames.append(',');
                    values.append(',');
                } else
                if(col.isDouble)
                {
                    Double dbl = (Double)aDBObject.getAttrForXMLName(colName);
                    if(dbl == null)
                        continue;
                    colNames.append(colName);
                    values.append(YFCCommon.stringfromDouble(dbl.doubleValue()));
                    colNames.append(',');
                    values.append(',');
                } else
                if(col.isNumeric)
                {
                    Long dbl = (Long)aDBObject.getAttrForXMLName(colName);
                    if(dbl == null)
                        continue;
                    colNames.append(colName);
                    values.append(dbl.longValue());
                    colNames.append(',');
                    values.append(',');
                } else
                if(col.isClob)
                {
                    String val = (String)aDBObject.getAttrForXMLName(colName);
                    if(val == null)
                        continue;
                    colNames.append(colName);
                    // The text is bound later with setCharacterStream instead of being written as
                    // a literal.
                    values.append('?');
                    if(clobList == null)
                        clobList = new ArrayList();
                    clobList.add(val);
                    colNames.append(',');
                    values.append(',');
                } else
                {
                    // Unknown types are printed and left out of both lists, so the column gets no
                    // value in the statement.
                    System.out.println((new StringBuilder()).append("Unknown column found....[").append(col.dataType).append("]  ").append(colName).toString());
                } else
            {
                // Primary key columns of enhanced entities get their value from the table's sequence generator
                SequenceGenerator seqGenInstance = CustomEntityLoader.getInstance().getSeqGenImplClass(sTableName);
                // A new sequence value is fetched for each key column on every insert; it goes
                // into the SQL and the clone, not into aDBObject.
                String nextVal = seqGenInstance.getNextSeqVal(sTableName, (ConfigContext)ctx);
                colNames.append(colName);
                cloneForGUID.setAttrForXMLName(colName, nextVal);
                values.append('\'');
                values.append(fixDBString(nextVal));
                values.append('\'');
                colNames.append(',');
                values.append(',');
            }
        }

        // Runs after the loop, so the clone already holds every generated key and dereferenced
        // value that the GUID is computed from.
        if(enhancedCustEntHelper != null)
            enhancedCustEntHelper.calculateRecordGuid(cloneForGUID, enhancedCustEntHelper.getColRelMap(sTableName), null, enhancedCustEntHelper.getNoRefGUIDCols(sTableName), enhancedCustEntHelper.getRefGUIDCols(sTableName), runParams.getTargetCtx(), sTableName, enhancedCustEntHelper.getReferentialColumnList(sTableName));
        // Each appended column left a trailing comma, and dropping the last one closes both lists.
        // If no column was appended, the buffers are empty and deleteCharAt(-1) throws
        // StringIndexOutOfBoundsException.
        colNames.deleteCharAt(colNames.length() - 1);
        values.deleteCharAt(values.length() - 1);
        // For example: INSERT INTO MY_TABLE (NAME,QTY,NOTES) values ('x',5,?).
        String insertStmt = (new StringBuilder()).append("INSERT INTO ").append(sTableName).append(" (").append(colNames.toString()).append(") values (").append(values.toString()).append(")").toString();
        PreparedStatement pstmt = null;
        try
        {
            startTimer("InteropApiConfigDBHome.insert");
            sqlLog(insertStmt);
            pstmt = prepareCall(ctx, aDBObject.getResolvedPool(), insertStmt);
            int i;
            // Index i+1 lines up because CLOBs are the only placeholders and were added in list
            // order.
            if(clobList != null)
            {
                for(i = 0; i < clobList.size(); i++)
                {
                    String str = (String)clobList.get(i);
                    pstmt.setCharacterStream(i + 1, new StringReader(str), str.length());
                }

            }
            if(blobList != null)
            {
                for(i = 0; i < blobList.size(); i++)
                {
                    byte buf[] = (byte[])blobList.get(i);
                    pstmt.setBinaryStream(i + 1, new ByteArrayInputStream(buf), buf.length);
                }

            }
            // Exactly one inserted row is required; any other count is reported as a database
            // exception carrying the statement text.
            if(pstmt.executeUpdate() != 1)
                throw getYFCException(new SQLException((new StringBuilder()).append("Insert Record Count != 1 for Statement [").append(insertStmt).append("]").toString()), ctx.getDBType(getTableName()));
            // Cleared only after a successful execute, so a failed insert leaves the entity still
            // marked as new.
            aDBObject.setFlags(false);
            aDBObject.setNewRecord(false);
        }
        catch(SQLException ex)
        {
            ex.printStackTrace();
            YFCDBException dbex = getYFCException(ex, ctx.getDBType(getTableName()));
            dbex.setSqlStatement(insertStmt);
            throw dbex;
        }
        finally
        {
            endTimer("InteropApiConfigDBHome.insert", insertStmt);
            closeStatement(pstmt);
        }
    }

    /**
     * Both this and updateNoCheck route to update, and update makes no lock id comparison.
     */
    public void updateWithLockid(YFCDBContext ctx, CustomEntity aDBObject)
        throws YFCDBException
    {
        update(ctx, aDBObject);
    }

    public void updateNoCheck(YFCDBContext ctx, CustomEntity aDBObject)
        throws YFCDBException
    {
        update(ctx, aDBObject);
    }

    /**
     * Rewrites every known-type column that is not on the ignore list, not only the changed ones,
     * and finds the row through getKeyWhereClause, e.g. update MY_TABLE set NAME = 'x' , QTY = 5
     * WHERE ID='K1'. Exactly one updated row is required.
     */
    public void update(YFCDBContext ctx, CustomEntity aDBObject)
        throws YFCDBException
    {
		// A null or unchanged entity issues no SQL.
		if (aDBObject == null || !aDBObject.hasChanged()) {
			return;
		}
        ConfigRuntimeParameters runParams = null;
        // Only enhanced entities bring runtime parameters; without them every column is updated
        // and nothing is dereferenced.
        if(aDBObject instanceof EnhancedCustomEntity)
            runParams = ((ConfigContext)ctx).getRuntimeParameters();
        StringBuffer updclause = new StringBuffer();
        List clobList = null;
        List blobList = null;
        boolean addComma = false;
        for(Iterator it = colTypeMap.entrySet().iterator(); it.hasNext();)
        {
            java.util.Map.Entry oEnt = (java.util.Map.Entry)it.next();
            String colName = (String)oEnt.getKey();
            // Here addToWhereClause decides membership in the SET list, not the WHERE part; it
            // returns false only for columns on the table's ignore list.
            boolean toAdd = addToWhereClause(colName, ctx, runParams);
            // Update never writes a column whose type is unknown.
            if(toAdd && ((DBColumn)oEnt.getValue()).knownType)
            {
                if(addComma)
                    updclause.append(" , ");
                else
                    addComma = true;
                String key = (new StringBuilder()).append(colName).append(sTableName).append(aDBObject.getPrimaryKey()).toString();
                boolean toDereference = false;
                if(!YFCCommon.isVoid(runParams))
                    toDereference = runParams.getEnhancedCEHelper().toDereference(key);
                DBColumn col = (DBColumn)oEnt.getValue();
                if(col.isString)
                {
                    updclause.append((new StringBuilder()).append(colName).append(" = ").toString());
                    updclause.append('\'');
                    // When the dereference value is void, the quotes close on nothing and an empty
                    // string literal is written.
                    if(toDereference)
                    {
                        if(!YFCCommon.isVoid(runParams.getEnhancedCEHelper().getDerefValue(key)))
                            updclause.append(fixDBString(runParams.getEnhancedCEHelper().getDerefValue(key)));
                    } else
                    {
                        updclause.append(fixDBString((String)aDBObject.getAttrForXMLName(colName)));
                    }
                    updclause.append('\'');
                } else
                if(col.isDate)
                {
                    YTimestamp ts = (YTimestamp)aDBObject.getAttrForXMLName(colName);
                    updclause.append((new StringBuilder()).append(colName).append(" = ").toString());
                    // A null date is written as ''; a null double or long is written as NULL.
                    if(ts == null)
                        updclause.append("''");
                    else
                        updclause.append(formatTimestamp(ts));
                } else
                if(col.isDouble)
                {
                    Double dbl = (Double)aDBObject.getAttrForXMLName(colName);
                    updclause.append((new StringBuilder()).append(colName).append(" = ").toString());
                    if(dbl == null)
                        updclause.append("NULL");
                    else
                        updclause.append(YFCCommon.stringfromDouble(dbl.doubleValue()));
                } else
                if(col.isNumeric)
                {
                    Long dbl = (Long)aDBObject.getAttrForXMLName(colName);
                    updclause.append((new StringBuilder()).append(colName).append(" = ").toString());
                    if(dbl == null)
                        updclause.append("NULL");
                    else
                        updclause.append((new StringBuilder()).append("").append(dbl.longValue()).toString());
                } else
                if(col.isClob)
                {
                    updclause.append((new StringBuilder()).append(colName).append(" = ").toString());
                    String clobVal = (String)aDBObject.getAttrForXMLName(colName);
                    if(clobVal == null)
                    {
                        updclause.append("NULL");
                    } else
                    {
                        // A null CLOB was already written as literal NULL, so only non-null values
                        // get a placeholder to bind.
                        updclause.append('?');
                        if(clobList == null)
                            clobList = new ArrayList();
                        clobList.add(clobVal);
                    }
                }
            }
        }

        // The prefix is inserted only once all assignments are known, so the comma logic above
        // tracks just the SET list.
        updclause.insert(0, (new StringBuilder()).append("update ").append(sTableName).append(" set ").toString());
        updclause.append(" WHERE ");
        updclause.append(getKeyWhereClause(aDBObject));
        PreparedStatement pstmt = null;
        try
        {
            startTimer("InteropApiConfigDBHome.update");
            sqlLog(updclause);
            pstmt = prepareCall(ctx, aDBObject.getResolvedPool(), updclause.toString());
            int i;
            if(clobList != null)
            {
                for(i = 0; i < clobList.size(); i++)
                {
                    String str = (String)clobList.get(i);
                    pstmt.setCharacterStream(i + 1, new StringReader(str), str.length());
                }

            }
            if(blobList != null)
            {
                for(i = 0; i < blobList.size(); i++)
                {
                    byte buf[] = (byte[])blobList.get(i);
                    pstmt.setBinaryStream(i + 1, new ByteArrayInputStream(buf), buf.length);
                }

            }
            if(pstmt.executeUpdate() != 1)
                throw getYFCException(new SQLException((new StringBuilder()).append("Update Record Count != 1 for Statement [").append(updclause.toString()).append("]").toString()), ctx.getDBType(getTableName()));
            // Flags are cleared only after exactly one row was updated.
            aDBObject.setFlags(false);
        }
        catch(SQLException ex)
        {
            YFCDBException dbex = getYFCException(ex, ctx.getDBType(getTableName()));
            dbex.setSqlStatement(updclause.toString());
            throw dbex;
        }
        finally
        {
            endTimer("InteropApiConfigDBHome.update", updclause.toString());
            closeStatement(pstmt);
        }
    }

    /**
     * Returns true unless runtime parameters exist and the table's ignore list names this column;
     * a void list ignores nothing.
     */
    private boolean addToWhereClause(String colName, YFCDBContext ctx, ConfigRuntimeParameters runParams)
    {
        if(YFCCommon.isVoid(runParams))
            return true;
        List<String> ignoreCols = runParams.getEnhancedCEHelper().getIgnoreColumns(sTableName);
        if(YFCCommon.isVoid(ignoreCols))
            return true;
        if(ignoreCols.contains(colName))
            return false;
        return true;
    }

    /**
     * Returns false for a name missing from colTypeMap; the lookup is exact-case against the
     * upper-cased keys.
     */
    public boolean isColStringType(String columnName)
    {
        DBColumn col = (DBColumn)colTypeMap.get(columnName);
        if(col == null)
            return false;
        else
            return col.isString;
    }

    /**
     * Runs once when the class is initialized, before any constructor or DBColumn can log.
     */
    static 
    {
        cat = YFCLogCategory.instance(com.pelmevel.tools.ydk.config.custom.CustomEntityDBHome.class);
    }
}
