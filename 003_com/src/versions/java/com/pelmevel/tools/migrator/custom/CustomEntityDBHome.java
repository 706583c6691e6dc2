/*
 * Maps one database table, named at construction, onto CustomEntity objects by reading its JDBC
 * column and primary-key metadata once and then building SQL text from that metadata. The
 * constructor runs loadMetaData, which fills colTypeMap with a DBColumn for each supported column
 * and fills pks with the key columns; every other method relies on these two. getObjectFromRS
 * turns a result row into an entity, and the listWithWhere overloads funnel into the inherited
 * listEntitiesWithWhereClause. Insert, update and delete write values into the SQL as literals,
 * bind only character-large-object values as parameters, and find the row through
 * getKeyWhereClause. Several branches depend on the database type read through
 * YFCCommon.getDBType.
 */
package com.pelmevel.tools.migrator.custom;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCProps;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.util.GenUtils;
import com.pelmevel.tools.ydk.config.ConfigCommonUtils;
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
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class CustomEntityDBHome extends YFCEntityDBHome {
    private static YFCLogCategory cat = YFCLogCategory.instance(CustomEntityDBHome.class);
    String sTableName;
    /**
     * Keyed by the XML-style name that GenUtils.getVarName derives from the raw column name, with
     * a DBColumn as value; only columns whose JDBC type maps to a supported category are stored.
     */
    Map colTypeMap = new HashMap();
    private Map invalidTypeMap = new HashMap();
    /**
     * Primary-key column names as the metadata reports them, in result order and without repeats;
     * getKeyWhereClause walks this list to build the row locator.
     */
    List pks = new ArrayList();
    /**
     * Used only as a membership set for pks, so a key column reported twice by the driver is added
     * once.
     */
    Map pksMap = new HashMap();

    /**
     * Metadata for one column: exactly one category flag is set for a supported type, and isValid
     * is false when none applies; isDouble is set only alongside isNumeric.
     */
    public static class DBColumn {
        boolean isDouble = false;
        boolean isString = false;
        boolean isClob = false;
        boolean isNumeric = false;
        boolean isDate = false;
        boolean isTimestamp = false;
        boolean isValid = true;
        int intType;
        String dataType;
        int size;
        String colName;
        String xmlName;
        int index = -1;
        String _defaultValue;

        /**
         * Categories are tested in order and the first match wins. Index is the column's position
         * among every column the metadata returned, unsupported ones included.
         */
        DBColumn(int Index, String name, String type, int size, int decimalDigits, String defaultValue) {
            this.colName = name;
            this._defaultValue = defaultValue;
            this.xmlName = GenUtils.getVarName(this.colName, true, true);
            this.size = size;
            this.index = Index;
            this.intType = Integer.parseInt(type);
            // Map the JDBC type code onto one of the supported column categories
            if (this.intType == Types.VARCHAR || this.intType == Types.CHAR || type.equals("-9") || type.equals("-15")) {
                this.isString = true;
            } else if (this.intType == Types.NUMERIC || this.intType == Types.DECIMAL || this.intType == Types.INTEGER
                    || this.intType == Types.SMALLINT || this.intType == Types.BIGINT) {
                this.isNumeric = true;
                // A numeric column with a scale, for example 10 digits with 2 after the point, is
                // read and written as Double; with a scale of 0 it is handled as Long.
                if (decimalDigits > 0) {
                    this.isDouble = true;
                }
            } else if (this.intType == Types.DATE) {
                this.isDate = true;
            } else if (this.intType == Types.TIMESTAMP) {
                this.isTimestamp = true;
            } else if (this.intType == Types.LONGVARCHAR || this.intType == 2005) {
                this.isClob = true;
            } else {
                // Unsupported columns are left out of colTypeMap by loadMetaData, so insert,
                // update and the key clause never see them.
                this.isValid = false;
            }
            this.dataType = type;
        }

        @Override
        public String toString() {
            return "Column Name=[" + this.colName + "], size =[" + this.size + "], type=[" + this.dataType + "]";
        }
    }

    /**
     * Construction queries the database at once and throws YFCException when the table has no
     * columns in the resolved schema or no primary key.
     */
    public CustomEntityDBHome(String sTableName) {
        this.sTableName = sTableName;
        loadMetaData();
    }

    /**
     * Ignores the current instance and builds a new home, so the metadata is loaded again for
     * tableName.
     */
    public CustomEntityDBHome getInstance(String tableName) {
        return new CustomEntityDBHome(tableName);
    }

    /**
     * Resolves the schema, reads the column metadata into colTypeMap and the key columns into pks,
     * and fails unless at least one column and one key column are found.
     */
    private void loadMetaData() {
        YFSContext ctx = null;
        String partitionId = null;
        try {
            ctx = ConfigCommonUtils.getContext();
            // The partition pushed here is popped in the finally block, so the resolver is
            // restored whether loading succeeds or throws.
            partitionId = ctx.getPoolResolver().pushPartition("loadMetaData");
            ctx.getPoolResolver().addFact("TableName", this.sTableName);
            DatabaseMetaData dbmd = ctx.getConnection().getMetaData();
            String sYantraSchema = null;
            JDBCProps props = JDBCService.getProps(ctx.getConnection());
            if (props != null) {
                sYantraSchema = props.schema;
            }

            // The schema is taken from the first source that gives a non-void value: the
            // connection's JDBC properties, then DB_SCHEMA_OWNER from si_config, then the metadata
            // user name.
            if (isVoid(sYantraSchema)) {
                Properties sndboxProps = Manager.getProperties("si_config");
                sYantraSchema = sndboxProps.getProperty("DB_SCHEMA_OWNER");
            }

            if (isVoid(sYantraSchema)) {
                sYantraSchema = dbmd.getUserName();
            }

            // The schema is upper-cased for every database type except 2.
            if (!isVoid(sYantraSchema) && YFCCommon.getDBType() != 2) {
                sYantraSchema = sYantraSchema.toUpperCase();
            }

            // Reached only when all three earlier sources were void; the connection user id then
            // serves as schema, upper-cased unless the type is 4 or 2.
            if (isVoid(sYantraSchema) && props != null) {
                sYantraSchema = props.userid;
                int dbType = YFCCommon.getDBType();
                if (dbType != 4 && dbType != 2) {
                    sYantraSchema = sYantraSchema.toUpperCase();
                }
            }

            // Counts every column row, supported or not, and is passed to DBColumn as its
            // position.
            int i = 0;
            ResultSet rs1 = null;
            cat.debug("Schema = [" + sYantraSchema + "]");
            cat.debug("TableName = [" + this.sTableName + "]");
            // The table name is upper-cased before lookup, so the metadata must report it in upper
            // case for any rows to match.
            rs1 = dbmd.getColumns((String) null, sYantraSchema, this.sTableName.toUpperCase(), (String) null);

            while (rs1.next()) {
                String curColName = rs1.getString("COLUMN_NAME");
                // The map key is derived from the name as returned, while DBColumn stores the
                // upper-cased name that goes into generated SQL.
                String xmlName = GenUtils.getVarName(curColName, true, true);
                String dataType = rs1.getString("DATA_TYPE");
                int szcol = rs1.getInt("COLUMN_SIZE");
                int decsize = rs1.getInt("DECIMAL_DIGITS");
                String defaultValue = rs1.getString("COLUMN_DEF");
                DBColumn col = new DBColumn(i, curColName.toUpperCase(), dataType, szcol, decsize, defaultValue);
                if (col.isValid) {
                    this.colTypeMap.put(xmlName, col);
                }

                ++i;
            }

            rs1.close();
            // Zero rows means the table was not found under the resolved schema; a table whose
            // columns are all unsupported still passes this check.
            if (i == 0) {
                throw new YFCException("Metadata for Custom table " + this.sTableName + " could not be loaded. Please ensure this table exists in the database referred to in your yfs.properties file.");
            }

            rs1 = dbmd.getPrimaryKeys((String) null, sYantraSchema, this.sTableName.toUpperCase());

            while (rs1.next()) {
                String colname = rs1.getString("COLUMN_NAME");
                // Some drivers can report a key column more than once; pksMap keeps pks free of
                // repeats.
                if (!this.pksMap.containsKey(colname)) {
                    this.pks.add(rs1.getString("COLUMN_NAME"));
                    this.pksMap.put(colname, colname);
                }
            }

            rs1.close();
            // A table without a primary key is rejected because updates and deletes locate rows
            // only by key.
            if (this.pks.size() > 0) {
                return;
            }

            throw new YFCException("Custom table " + this.sTableName + " has no primary keys defined in the database");
        } catch (Exception ex) {
            // Every failure, including the two YFCExceptions thrown above, leaves this method
            // wrapped in a new YFCException.
            throw new YFCException(ex);
        } finally {
            // Both checks are needed because getContext or pushPartition may have thrown before
            // either value was assigned.
            if (partitionId != null && ctx != null) {
                ctx.getPoolResolver().popPartition(partitionId);
            }

        }

    }

    /**
     * Returns the field itself, so changes by the caller alter the keys used in later SQL.
     */
    public List getPrimaryKeys() {
        return this.pks;
    }

    /**
     * The array holds database column names, not the XML names used as entity attribute keys.
     */
    public String[] getPrimaryKeyAttrNames() {
        String[] ret = new String[this.pks.size()];
        return (String[]) ((String[]) this.pks.toArray(ret));
    }

    public String getListXMLName() {
        return this.sTableName + "List";
    }

    /**
     * The entity receives this home's column map, type map, table name and key list, and is linked
     * back to this home.
     */
    public CustomEntity newCustomEntityInstance() {
        CustomEntity oEnt = new CustomEntity(this.colTypeMap, this.invalidTypeMap, this.sTableName, this.pks);
        oEnt.setDBHome(this);
        return oEnt;
    }

    /**
     * The forUpdate flag makes no difference; the row is mapped the same way.
     */
    protected YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs, boolean forUpdate) throws SQLException {
        return this.getObjectFromRS(ctx, rs);
    }

    /**
     * Builds a CustomEntity from the current row, choosing a getter for each column by the
     * category stored in colTypeMap under its XML name.
     */
    protected YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs) throws SQLException {
        CustomEntity retVal = new CustomEntity(this.colTypeMap, this.invalidTypeMap, this.sTableName, this.pks);
        retVal.setDBContext(ctx);
        ResultSetMetaData rsmd = rs.getMetaData();

        // JDBC column indexes start at 1, so the loop runs from 1 to the column count.
        for(int i = 1; i <= rsmd.getColumnCount(); ++i) {
            String colName = rsmd.getColumnName(i);
            String xmlName = GenUtils.getVarName(colName, true, true);
            DBColumn col = (DBColumn)this.colTypeMap.get(xmlName);
            // Large character values are read as a stream and turned into a String by the
            // inherited getString helper.
            if (col.isClob) {
                retVal.setAttrForXMLName(xmlName, this.getString(rs.getCharacterStream(i)));
            } else if (col.isNumeric) {
                if (col.isDouble) {
                    double num = rs.getDouble(i);
                    // getDouble and getLong return 0 for SQL NULL, so wasNull is what tells a
                    // stored zero from a missing value; NULL becomes a null attribute.
                    Double val = rs.wasNull() ? null : new Double(num);
                    retVal.setAttrForXMLName(xmlName, val);
                } else {
                    long num = rs.getLong(i);
                    Long val = rs.wasNull() ? null : new Long(num);
                    retVal.setAttrForXMLName(xmlName, val);
                }
            } else if (!col.isDate && !col.isTimestamp) {
                retVal.setAttrForXMLName(xmlName, rs.getString(i));
            } else {
                // DATE and TIMESTAMP columns both become YTimestamp attributes built from
                // getTimestamp.
                retVal.setAttrForXMLName(xmlName, YTimestamp.newTimestamp(rs.getTimestamp(i)));
            }
        }

        // Called once every attribute is set, before the entity is returned to the caller.
        retVal.reset();
        return retVal;
    }

    public void getObjectFromRS(YFCDBContext ctx, ResultSet rs, YFCEntity retVal) throws SQLException {
    }

    public String getTableCode() {
        return this.sTableName;
    }

    public String getTableName() {
        return this.sTableName;
    }

    /**
     * Building a where clause from an element is not supported here; callers pass ready SQL to
     * listWithWhere instead.
     */
    public String getWhereClause(YFCElement element) {
        throw new UnsupportedOperationException();
    }

    public String getWhereClause(YFCElement element, String tableCode) {
        throw new UnsupportedOperationException();
    }

    public YFCQueryBuilder.EntityNode getWhereClauseNode(YFCElement input) {
        throw new UnsupportedOperationException();
    }

    public String getXMLName() {
        return this.sTableName;
    }

    public void listWithWhere(YFCDBContext ctx, String aWhereClause, String orderBy, List aList, int aMaxRows) throws YFCDBException {
        this.listWithWhere(ctx, aWhereClause, orderBy, aList, aMaxRows, (Set)null);
    }

    /**
     * The order-by text is appended to the where clause after a single space, so it must be a
     * complete ORDER BY clause.
     */
    public void listWithWhere(YFCDBContext ctx, String aWhereClause, String orderBy, List aList, int aMaxRows, Set columns) throws YFCDBException {
        if (!YFCCommon.isVoid(orderBy)) {
            aWhereClause = aWhereClause + " " + orderBy;
        }

        this.listWithWhere(ctx, aWhereClause, aList, aMaxRows, columns);
    }

    public List listWithWhere(YFCDBContext ctx, String aWhereClause, int aMaxRows) throws YFCDBException {
        return this.listWithWhere(ctx, aWhereClause, aMaxRows, (Set)null);
    }

    /**
     * Collects results into a fresh list and returns it; the five-argument overload does the
     * actual query.
     */
    public List listWithWhere(YFCDBContext ctx, String aWhereClause, int aMaxRows, Set columns) throws YFCDBException {
        List retVal = new ArrayList();
        this.listWithWhere(ctx, aWhereClause, retVal, aMaxRows, columns);
        return retVal;
    }

    public void listWithWhere(YFCDBContext ctx, String aWhereClause, List aList, int aMaxRows) throws YFCDBException {
        this.listWithWhere(ctx, aWhereClause, aList, aMaxRows, (Set)null);
    }

    /**
     * Every listWithWhere overload ends here; the DB type is passed to YFCCommon.setDBType before
     * the query runs.
     */
    public void listWithWhere(YFCDBContext ctx, String aWhereClause, List aList, int aMaxRows, Set columns) {
        YFCCommon.setDBType(ctx.getDBType());
        super.listEntitiesWithWhereClause(ctx, aWhereClause, aList, aMaxRows, columns);
    }

    /**
     * Does no more than delete.
     */
    public void deleteNoCheck(YFCDBContext ctx, CustomEntity aDBObject) throws YFCDBException {
        this.delete(ctx, aDBObject);
    }

    /**
     * Builds "PK1=value AND PK2=value" from the entity's key attributes, writing each value in the
     * SQL form of its column category. For string key ORDER_NO with value 12'A the result is
     * ORDER_NO='12''A' if fixDBString doubles quotes.
     */
    private String getKeyWhereClause(CustomEntity aDBObject) {
        StringBuffer retVal = new StringBuffer();
        boolean addAnd = false;
        Iterator it = this.pks.iterator();

        while(it.hasNext()) {
            String pk = (String)it.next();
            // pks holds database names, so the XML name is derived again to read the attribute and
            // to find the DBColumn.
            String pkXMLName = GenUtils.getVarName(pk, true, true);
            if (addAnd) {
                retVal.append(" AND ");
            } else {
                addAnd = true;
            }

            retVal.append(pk + "=");
            DBColumn col = (DBColumn)this.colTypeMap.get(pkXMLName);
            // String values are passed through fixDBString before being wrapped in single quotes.
            if (col.isString) {
                retVal.append('\'');
                retVal.append(fixDBString((String)aDBObject.getAttrForXMLName(pkXMLName)));
                retVal.append('\'');
            } else if (col.isDate) {
                retVal.append(formatTimestamp((YTimestamp)aDBObject.getAttrForXMLName(pkXMLName)));
            } else if (col.isTimestamp) {
                if (!isVoid(aDBObject.getAttrForXMLName(pkXMLName))) {
                    formatActualTimestamp(retVal, (YTimestamp)aDBObject.getAttrForXMLName(pkXMLName));
                }
            } else if (col.isDouble) {
                Double dbl = (Double)aDBObject.getAttrForXMLName(pkXMLName);
                // A null numeric key is written as an empty quoted string.
                if (dbl == null) {
                    retVal.append("''");
                } else {
                    retVal.append(YFCCommon.stringfromDouble(dbl));
                }
            } else if (col.isNumeric) {
                Long lng = (Long)aDBObject.getAttrForXMLName(pkXMLName);
                if (lng == null) {
                    retVal.append("''");
                } else {
                    retVal.append("" + lng);
                }
            }
        }

        return retVal.toString();
    }

    public void delete(YFCDBContext ctx, CustomEntity aDBObject) {
        this.delete(ctx, aDBObject, false);
    }

    public void delete(YFCDBContext ctx, CustomEntity aDBObject, boolean bDeleteHangoff) {
        // The statement text gets the inherited SQL comment and the key clause; values are
        // literals, so a plain Statement is enough.
        StringBuffer deleteStmt = new StringBuffer("DELETE " + this.getSQLComment() + "  FROM " + this.getTableName() + " WHERE ");
        deleteStmt.append(this.getKeyWhereClause(aDBObject));
        Statement stmt = null;

        try {
            this.startTimer("CustomEntityDBHome.delete");
            sqlLog(deleteStmt);
            stmt = this.createStatement(ctx);
            stmt.executeUpdate(deleteStmt.toString());
        } catch (SQLException ex) {
            // The SQLException is converted for the context's database type and carries the
            // failing SQL so callers can report it.
            YFCDBException dbex = getYFCException(ex, ctx.getDBType());
            dbex.setSqlStatement(deleteStmt.toString());
            throw dbex;
        } finally {
            // The timer is stopped and the statement closed whether the delete succeeds or throws.
            this.endTimer("CustomEntityDBHome.delete", deleteStmt.toString());
            this.closeStatement(stmt);
        }

    }

    /**
     * Binds the entity to ctx only if it has no context yet, then inserts without generating keys,
     * so key attributes must already be set.
     */
    public void insert(YFCDBContext ctx, CustomEntity aDBObject) throws YFCDBException {
        if (aDBObject.getDBContext() == null) {
            aDBObject.setDBContext(ctx);
        }

        this.insertNoKeyGen(ctx, aDBObject);
    }

    /**
     * Builds one INSERT from the entity, listing only the columns that get a value;
     * character-large-object values are bound as parameters and all others are written as
     * literals.
     */
    public void insertNoKeyGen(YFCDBContext ctx, CustomEntity aDBObject) throws YFCDBException {
        StringBuffer colNames = new StringBuffer();
        StringBuffer values = new StringBuffer();
        List clobList = null;
        List blobList = null;

        // Column names and values are appended in the same pass, so both lists follow the same map
        // order even though that order is not fixed.
        Iterator it = this.colTypeMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry oEnt = (Map.Entry)it.next();
            String colName = (String)oEnt.getKey();
            DBColumn col = (DBColumn)oEnt.getValue();
            // String columns are always included, even when the attribute is null.
            if (col.isString) {
                colNames.append(col.colName);
                values.append('\'');
                values.append(fixDBString((String)aDBObject.getAttrForXMLName(colName)));
                values.append('\'');
                colNames.append(',');
                values.append(',');
            } else if (col.isDate) {
                // A null date is left out of the column list so that the database supplies the
                // value; the branch below is the one exception.
                if (aDBObject.getAttrForXMLName(colName) != null) {
                    colNames.append(col.colName);
                    values.append(formatTimestamp((YTimestamp)aDBObject.getAttrForXMLName(colName)));
                    colNames.append(',');
                    values.append(',');
                } else if (YFCCommon.getDBType() == 4 && col.dataType.equals("91") && col._defaultValue != null && col._defaultValue.equals("0000-00-00 00:00:00")) {
                    // Zero-date default: fill in the current database date instead
                    colNames.append(col.colName);
                    values.append(formatTimestamp(ctx.getDBDate()));
                    colNames.append(',');
                    values.append(',');
                }
            } else if (col.isTimestamp) {
                if (aDBObject.getAttrForXMLName(colName) != null) {
                    colNames.append(col.colName);
                    formatActualTimestamp(values, (YTimestamp)aDBObject.getAttrForXMLName(colName));
                    colNames.append(',');
                    values.append(',');
                } else if (YFCCommon.getDBType() == 4 && col.dataType.equals("93") && col._defaultValue != null && col._defaultValue.equals("0000-00-00 00:00:00")) {
                    colNames.append(col.colName);
                    formatActualTimestamp(values, ctx.getDBDate());
                    colNames.append(',');
                    values.append(',');
                } else if (YFCCommon.getDBType() == 7) {
                    colNames.append(col.colName);
                    formatActualTimestamp(values, ctx.getDBDate());
                    colNames.append(',');
                    values.append(',');
                }
            } else if (col.isDouble) {
                Double dbl = (Double)aDBObject.getAttrForXMLName(colName);
                // Null numeric attributes are left out, so the column takes its database default.
                if (dbl != null) {
                    colNames.append(col.colName);
                    values.append(YFCCommon.stringfromDouble(dbl));
                    colNames.append(',');
                    values.append(',');
                }
            } else if (col.isNumeric) {
                Long dbl = (Long)aDBObject.getAttrForXMLName(colName);
                if (dbl != null) {
                    colNames.append(col.colName);
                    values.append(dbl.longValue());
                    colNames.append(',');
                    values.append(',');
                }
            } else if (col.isClob) {
                // Each large character value gets a "?" placeholder, and its text is queued in the
                // order the placeholders appear.
                colNames.append(col.colName);
                values.append('?');
                if (clobList == null) {
                    clobList = new ArrayList();
                }

                clobList.add((String)aDBObject.getAttrForXMLName(colName));
                colNames.append(',');
                values.append(',');
            } else {
                System.out.println("Unknown column found....[" + col.dataType + "]  " + colName);
            }
        }

        // Each included column left a trailing comma; removing the last one closes both lists.
        // This assumes at least one column was included.
        colNames.deleteCharAt(colNames.length() - 1);
        values.deleteCharAt(values.length() - 1);
        String insertStmt = "INSERT INTO " + this.sTableName + " (" + colNames.toString() + ") values (" + values.toString() + ")";
        PreparedStatement pstmt = null;

        try {
            this.startTimer("InteropApiConfigDBHome.insert");
            sqlLog(insertStmt);
            pstmt = this.prepareCall(ctx, insertStmt);
            int i;
            // The "?" placeholders come only from large character columns, so the value at
            // position i of clobList binds parameter i + 1.
            if (clobList != null) {
                for(i = 0; i < clobList.size(); ++i) {
                    String str = (String)clobList.get(i);
                    pstmt.setCharacterStream(i + 1, new StringReader(str), str.length());
                }
            }

            if (blobList != null) {
                for(i = 0; i < blobList.size(); ++i) {
                    byte[] buf = (byte[])((byte[])blobList.get(i));
                    pstmt.setBinaryStream(i + 1, new ByteArrayInputStream(buf), buf.length);
                }
            }

            // Any row count other than 1 is treated as a failure and raised as a YFCDBException.
            if (pstmt.executeUpdate() != 1) {
                throw getYFCException(new SQLException("Insert Record Count != 1 for Statement [" + insertStmt + "]"), ctx.getDBType());
            }

            // After a successful insert the entity's change flags are cleared and it is no longer
            // marked as a new record.
            aDBObject.setFlags(false);
            aDBObject.setNewRecord(false);
        } catch (SQLException ex) {
            YFCDBException dbex = getYFCException(ex, ctx.getDBType());
            dbex.setSqlStatement(insertStmt);
            throw dbex;
        } finally {
            this.endTimer("InteropApiConfigDBHome.insert", insertStmt);
            this.closeStatement(pstmt);
        }

    }

    public void updateNoCheck(YFCDBContext ctx, CustomEntity aDBObject) throws YFCDBException {
        this.update(ctx, aDBObject);
    }

    /**
     * Does nothing for a null or unchanged entity; otherwise it writes every column, not only the
     * changed ones, except dates and timestamps with void values, and locates the row by its key.
     */
    public void update(YFCDBContext ctx, CustomEntity aDBObject) throws YFCDBException {
        if (aDBObject != null && aDBObject.hasChanged()) {
            StringBuffer updclause = new StringBuffer();
            List clobList = null;
            List blobList = null;
            boolean addComma = false;
            Iterator it = this.colTypeMap.entrySet().iterator();

            while(it.hasNext()) {
                // A separator is placed before each column after the first. A skipped column
                // clears addComma, so the next column adds no separator: with A set, B skipped and
                // C set, the clause reads "A = x , C = y".
                if (addComma) {
                    updclause.append(" , ");
                } else {
                    addComma = true;
                }

                Map.Entry oEnt = (Map.Entry)it.next();
                String colName = (String)oEnt.getKey();
                DBColumn col = (DBColumn)oEnt.getValue();
                if (col.isString) {
                    updclause.append(col.colName + " = ");
                    updclause.append('\'');
                    updclause.append(fixDBString((String)aDBObject.getAttrForXMLName(colName)));
                    updclause.append('\'');
                } else if (col.isDate) {
                    if (!isVoid(aDBObject.getAttrForXMLName(colName))) {
                        updclause.append(col.colName + " = ");
                        updclause.append(formatTimestamp((YTimestamp)aDBObject.getAttrForXMLName(colName)));
                    } else {
                        // The " , " already appended for this column is left in place and serves
                        // as the separator before the next one.
                        addComma = false;
                    }
                } else if (col.isTimestamp) {
                    if (!isVoid(aDBObject.getAttrForXMLName(colName))) {
                        updclause.append(col.colName + " = ");
                        formatActualTimestamp(updclause, (YTimestamp)aDBObject.getAttrForXMLName(colName));
                    } else {
                        addComma = false;
                    }
                } else if (col.isDouble) {
                    Double dbl = (Double)aDBObject.getAttrForXMLName(colName);
                    updclause.append(col.colName + " = ");
                    // Null numbers are written as an empty quoted string rather than left out.
                    if (dbl == null) {
                        updclause.append("''");
                    } else {
                        updclause.append(YFCCommon.stringfromDouble(dbl));
                    }
                } else if (col.isNumeric) {
                    Long dbl = (Long)aDBObject.getAttrForXMLName(colName);
                    updclause.append(col.colName + " = ");
                    if (dbl == null) {
                        updclause.append("''");
                    } else {
                        updclause.append("" + dbl);
                    }
                } else if (col.isClob) {
                    // Large character values are bound later through this placeholder, in clobList
                    // order.
                    updclause.append(col.colName + " = ");
                    updclause.append('?');
                    if (clobList == null) {
                        clobList = new ArrayList();
                    }

                    clobList.add((String)aDBObject.getAttrForXMLName(colName));
                }
            }

            // Drop a trailing separator left by a skipped last column
            if (updclause.charAt(updclause.length() - 2) == ',') {
                // If only "A = 1 , " was built, the comma is second from the end and is removed,
                // leaving "A = 1  ".
                updclause = updclause.deleteCharAt(updclause.length() - 2);
            }

            // The SET list is built first and the prefix inserted afterwards, so the separator
            // check above looks only at the column list.
            updclause.insert(0, "update " + this.sTableName + " set ");
            updclause.append(" WHERE ");
            // The key clause reads the entity's current key attributes, so a changed key value
            // locates the row by its new value.
            updclause.append(this.getKeyWhereClause(aDBObject));
            PreparedStatement pstmt = null;

            try {
                this.startTimer("InteropApiConfigDBHome.update");
                sqlLog(updclause);
                pstmt = this.prepareCall(ctx, updclause.toString());
                int i;
                if (clobList != null) {
                    for(i = 0; i < clobList.size(); ++i) {
                        String str = (String)clobList.get(i);
                        pstmt.setCharacterStream(i + 1, new StringReader(str), str.length());
                    }
                }

                if (blobList != null) {
                    for(i = 0; i < blobList.size(); ++i) {
                        byte[] buf = (byte[])((byte[])blobList.get(i));
                        pstmt.setBinaryStream(i + 1, new ByteArrayInputStream(buf), buf.length);
                    }
                }

                // Exactly one row must change; zero rows, for example when no row matches the key,
                // is raised as a YFCDBException.
                if (pstmt.executeUpdate() != 1) {
                    throw getYFCException(new SQLException("Update Record Count != 1 for Statement [" + updclause.toString() + "]"), ctx.getDBType());
                }

                aDBObject.setFlags(false);
            } catch (SQLException ex) {
                YFCDBException dbex = getYFCException(ex, ctx.getDBType());
                dbex.setSqlStatement(updclause.toString());
                throw dbex;
            } finally {
                this.endTimer("InteropApiConfigDBHome.update", updclause.toString());
                this.closeStatement(pstmt);
            }
        }

    }

    /**
     * Writes the inherited timestamp literal into value, with a "TIMESTAMP " keyword before it
     * only when the DB type is 1.
     */
    private static void formatActualTimestamp(StringBuffer value, Date ts) {
        String formattedTimestamp = YFCEntityDBHome.formatActualTimestamp(ts);
        if (YFCCommon.getDBType() == 1) {
            value.append("TIMESTAMP ").append(formattedTimestamp);
        } else {
            value.append(formattedTimestamp);
        }

    }
}
