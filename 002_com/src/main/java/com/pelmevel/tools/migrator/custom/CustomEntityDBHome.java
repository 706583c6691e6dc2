/*
 * Reads a table's column and primary-key metadata over JDBC when built. It then builds and runs
 * INSERT, UPDATE and DELETE statements for CustomEntity objects, and turns result-set rows back
 * into CustomEntity objects. The constructor fills colTypeMap (derived XML name to DBColumn) and
 * the ordered key list; later methods only read them. Write methods build SQL text column by
 * column from colTypeMap, putting most values straight into the text and binding CLOB values
 * through ? placeholders in the order they were collected. Every UPDATE and DELETE is matched by
 * getKeyWhereClause, while queries go through the inherited listEntitiesWithWhereClause.
 */
package com.pelmevel.tools.migrator.custom;

import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * One instance serves one table. Building it runs the metadata queries, so construction fails with
 * a YFCException when the lookup finds no columns or no primary key.
 */
public class CustomEntityDBHome extends YFCEntityDBHome
{
  private static YFCLogCategory cat = YFCLogCategory.instance(CustomEntityDBHome.class);
  
  /**
   * Kept as given: upper-cased only for the metadata lookups, and used unchanged in generated SQL
   * and as table code and XML name.
   */
  String sTableName;
  
  /**
   * Keyed by the name GenUtils.getVarName derives from each column name, and holding only columns
   * whose JDBC type DBColumn recognizes; filled once in loadMetaData.
   */
  Map colTypeMap = new HashMap();
  private Map invalidTypeMap = new HashMap();
  
  /**
   * Key column names as the driver returns them, without duplicates, in the order of the key
   * metadata rows; WHERE clauses for update and delete follow this order.
   */
  List pks = new ArrayList();
  
  /**
   * Tracks names already added to pks so repeated key rows are dropped; key and value are the same
   * string.
   */
  Map pksMap = new HashMap();
  
  /**
   * Metadata loads eagerly, so a home for a missing or keyless table can't be created.
   */
  public CustomEntityDBHome(String sTableName)
  {
    this.sTableName = sTableName;
    loadMetaData();
  }
  
  /**
   * Builds a fresh home and repeats the metadata queries; nothing from the receiver is reused.
   */
  public CustomEntityDBHome getInstance(String tableName)
  {
    return new CustomEntityDBHome(tableName);
  }
  
  /**
   * Runs under a pool-resolver partition pushed with the table name as a fact before the
   * connection is fetched, and pops it in finally only when the push returned an id. Any
   * exception, including the two YFCExceptions raised here, is rewrapped in a new YFCException.
   */
  private void loadMetaData()
  {
    YFSContext ctx = null;
    String partitionId = null;
    try
    {
      ctx = ConfigCommonUtils.getContext();
      partitionId = ctx.getPoolResolver().pushPartition("loadMetaData");
      ctx.getPoolResolver().addFact("TableName", this.sTableName);
      DatabaseMetaData dbmd = ctx.getConnection().getMetaData();
      String sYantraSchema = null;
      JDBCProps props = JDBCService.getProps(ctx.getConnection());
      int dbType;
      if (props != null)
      {
        sYantraSchema = props.schema;
        dbType = YFCCommon.getDBType(props);
      }
      else
      {
        dbType = ctx.getDBType(this.sTableName);
      }
      // The schema falls back in order: the JDBC props schema, DB_SCHEMA_OWNER from the si_config
      // properties, then the user name the database metadata reports.
      if (isVoid(sYantraSchema))
      {
        Properties sndboxProps = Manager.getProperties("si_config");
        sYantraSchema = sndboxProps.getProperty("DB_SCHEMA_OWNER");
      }
      if (isVoid(sYantraSchema)) {
        sYantraSchema = dbmd.getUserName();
      }
      // Schema names are upper-cased before the metadata lookup except for SQL_SERVER; the userid
      // fallback below is also left as is for MYSQL.
      if ((!isVoid(sYantraSchema)) && (dbType != YFCDatabaseTypes.SQL_SERVER)) {
        sYantraSchema = sYantraSchema.toUpperCase();
      }
      // Reached only when all three sources gave a void schema; e.g. with userid app on ORACLE the
      // lookup uses APP.
      if ((isVoid(sYantraSchema)) && (props != null))
      {
        sYantraSchema = props.userid;
        if ((dbType != YFCDatabaseTypes.MYSQL) && (dbType != YFCDatabaseTypes.SQL_SERVER)) {
          sYantraSchema = sYantraSchema.toUpperCase();
        }
      }
      // i counts every column row, including ones DBColumn marks invalid, so the missing-table
      // error fires only when the lookup returns no rows at all; it also becomes each DBColumn's
      // index.
      int i = 0;
      ResultSet rs1 = null;
      cat.debug("Schema = [" + sYantraSchema + "]");
      cat.debug("TableName = [" + this.sTableName + "]");
      // The table name is always upper-cased for the lookup, and a null column pattern asks for
      // every column.
      rs1 = dbmd.getColumns(null, sYantraSchema, this.sTableName.toUpperCase(), null);
      while (rs1.next())
      {
        String curColName = rs1.getString("COLUMN_NAME");
        String xmlName = GenUtils.getVarName(curColName, true, true);
        
        String dataType = rs1.getString("DATA_TYPE");
        int szcol = rs1.getInt("COLUMN_SIZE");
        int decsize = rs1.getInt("DECIMAL_DIGITS");
        String defaultValue = rs1.getString("COLUMN_DEF");
        // Column names are stored upper-cased. A DATA_TYPE that isn't an integer makes
        // Integer.parseInt throw, and the catch below rewraps that.
        DBColumn col = new DBColumn(i, curColName.toUpperCase(), dataType, szcol, decsize, defaultValue);
        // Columns of an unrecognized type are dropped here and so stay out of every generated
        // statement.
        if (col.isValid) {
          this.colTypeMap.put(xmlName, col);
        }
        i++;
      }
      rs1.close();
      if (i == 0) {
        throw new YFCException("Metadata for Custom table " + this.sTableName + " could not be loaded. Please ensure this table exists in the database referred to in your yfs.properties file.");
      }
      // Keys use the same schema and upper-cased name as the columns; a composite key yields one
      // row per column.
      rs1 = dbmd.getPrimaryKeys(null, sYantraSchema, this.sTableName.toUpperCase());
      while (rs1.next())
      {
        String colname = rs1.getString("COLUMN_NAME");
        if (!this.pksMap.containsKey(colname))
        {
          this.pks.add(rs1.getString("COLUMN_NAME"));
          this.pksMap.put(colname, colname);
        }
      }
      rs1.close();
      // A table without a primary key is refused because update and delete match rows only by key.
      if (this.pks.size() <= 0) {
        throw new YFCException("Custom table " + this.sTableName + " has no primary keys defined in the database");
      }
    }
    catch (Exception ex)
    {
      throw new YFCException(ex);
    }
    finally
    {
      if ((partitionId != null) && (ctx != null)) {
        ctx.getPoolResolver().popPartition(partitionId);
      }
    }
  }
  
  /**
   * Returns the home's own list, not a copy, so a caller that changes it changes the keys used in
   * WHERE clauses.
   */
  public List getPrimaryKeys()
  {
    return this.pks;
  }
  
  /**
   * Raw column names in key order, e.g. ORDER_KEY then LINE_NO for a two-column key, not the
   * derived XML names.
   */
  public String[] getPrimaryKeyAttrNames()
  {
    String[] ret = new String[this.pks.size()];
    return (String[])this.pks.toArray(ret);
  }
  
  /**
   * E.g. table CUSTOM_ITEM gives CUSTOM_ITEMList.
   */
  public String getListXMLName()
  {
    return this.sTableName + "List";
  }
  
  /**
   * The entity receives this home's column map, the second map, the key list and the table name,
   * and setDBHome links it back to this home.
   */
  public CustomEntity newCustomEntityInstance()
  {
    CustomEntity oEnt = new CustomEntity(this.colTypeMap, this.invalidTypeMap, this.sTableName, this.pks);
    oEnt.setDBHome(this);
    return oEnt;
  }
  
  /**
   * forUpdate has no effect; rows map the same way either way.
   */
  protected YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs, boolean forUpdate)
    throws SQLException
  {
    return getObjectFromRS(ctx, rs);
  }
  
  /**
   * Walks the result columns by position and maps each one by its derived name, so the select list
   * may hold the columns in any order or only some of them. Numeric reads check wasNull, so SQL
   * NULL becomes a null Double or Long rather than 0. DATE and TIMESTAMP both become YTimestamp
   * values, and reset() runs after every attribute is set.
   */
  protected YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs)
    throws SQLException
  {
    CustomEntity retVal = new CustomEntity(this.colTypeMap, this.invalidTypeMap, this.sTableName, this.pks);
    retVal.setDBContext(ctx);
    ResultSetMetaData rsmd = rs.getMetaData();
    for (int i = 1; i <= rsmd.getColumnCount(); i++)
    {
      String colName = rsmd.getColumnName(i);
      String xmlName = GenUtils.getVarName(colName, true, true);
      // Columns are matched by their derived XML name; columns without a supported type in
      // colTypeMap are skipped.
      CustomEntityDBHome.DBColumn col = (CustomEntityDBHome.DBColumn)this.colTypeMap.get(xmlName);
      if (col == null) {
        continue;
      }
      if (col.isClob) {
        retVal.setAttrForXMLName(xmlName, getString(rs.getCharacterStream(i)));
      } else if (col.isNumeric)
      {
        // isDouble is set only for numeric columns with decimal digits, so DECIMAL(10,2) reads as
        // Double and INTEGER as Long.
        if (col.isDouble)
        {
          double num = rs.getDouble(i);
          Double val = rs.wasNull() ? null : new Double(num);
          retVal.setAttrForXMLName(xmlName, val);
        }
        else
        {
          long num = rs.getLong(i);
          Long val = rs.wasNull() ? null : new Long(num);
          retVal.setAttrForXMLName(xmlName, val);
        }
      }
      else if ((col.isDate) || (col.isTimestamp)) {
        retVal.setAttrForXMLName(xmlName, YTimestamp.newTimestamp(rs.getTimestamp(i)));
      } else {
        retVal.setAttrForXMLName(xmlName, rs.getString(i));
      }
    }
    retVal.reset();
    return retVal;
  }
  
  public void getObjectFromRS(YFCDBContext ctx, ResultSet rs, YFCEntity retVal)
    throws SQLException
  {}
  
  /**
   * Table code, table name and XML name all return the table name given to the constructor.
   */
  public String getTableCode()
  {
    return this.sTableName;
  }
  
  public String getTableName()
  {
    return this.sTableName;
  }
  
  /**
   * Building a WHERE clause from XML input isn't available, so callers must pass SQL text to
   * listWithWhere instead.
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
    return this.sTableName;
  }
  
  /**
   * Every listWithWhere overload ends in the five-argument form that fills a List; overloads
   * without a column set pass null for it.
   */
  public void listWithWhere(YFCDBContext ctx, String aWhereClause, String orderBy, List aList, int aMaxRows)
    throws YFCDBException
  {
    listWithWhere(ctx, aWhereClause, orderBy, aList, aMaxRows, null);
  }
  
  public void listWithWhere(YFCDBContext ctx, String aWhereClause, String orderBy, List aList, int aMaxRows, Set columns)
    throws YFCDBException
  {
    // orderBy is appended after one space, so it must carry its own keywords; e.g. STATUS = 1 with
    // ORDER BY NAME gives STATUS = 1 ORDER BY NAME.
    if (!YFCCommon.isVoid(orderBy)) {
      aWhereClause = aWhereClause + " " + orderBy;
    }
    listWithWhere(ctx, aWhereClause, aList, aMaxRows, columns);
  }
  
  public List listWithWhere(YFCDBContext ctx, String aWhereClause, int aMaxRows)
    throws YFCDBException
  {
    return listWithWhere(ctx, aWhereClause, aMaxRows, null);
  }
  
  /**
   * Returns a new list filled with the matching entities.
   */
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
  
  /**
   * Only this overload does the query work, through the inherited listEntitiesWithWhereClause; it
   * fills aList in place and declares no checked exception.
   */
  public void listWithWhere(YFCDBContext ctx, String aWhereClause, List aList, int aMaxRows, Set columns)
  {
    super.listEntitiesWithWhereClause(ctx, aWhereClause, aList, aMaxRows, columns);
  }
  
  /**
   * Same as delete with bDeleteHangoff false; no extra check is made here.
   */
  public void deleteNoCheck(YFCDBContext ctx, CustomEntity aDBObject)
    throws YFCDBException
  {
    delete(ctx, aDBObject);
  }
  
  /**
   * Builds one COL=value term per key in pks order, joined by AND, reading each value from the
   * entity by the key's derived name. Strings go in single quotes through fixDBString, DATE values
   * through formatTimestamp, TIMESTAMP values through formatActualTimestamp, and numbers as plain
   * text. E.g. integer keys ORDER_KEY and LINE_NO with values 7 and 3 give ORDER_KEY=7 AND
   * LINE_NO=3.
   */
  private String getKeyWhereClause(YFCDBContext ctx, CustomEntity aDBObject)
  {
    int dbType = ctx.getDBType(getTableName());
    StringBuffer retVal = new StringBuffer();
    boolean addAnd = false;
    for (Iterator it = this.pks.iterator(); it.hasNext();)
    {
      String pk = (String)it.next();
      String pkXMLName = GenUtils.getVarName(pk, true, true);
      if (addAnd) {
        retVal.append(" AND ");
      } else {
        addAnd = true;
      }
      // The left side uses the raw key name from pks, not the derived one.
      retVal.append(pk + "=");
      CustomEntityDBHome.DBColumn col = (CustomEntityDBHome.DBColumn)this.colTypeMap.get(pkXMLName);
      if (col.isString)
      {
        retVal.append('\'');
        retVal.append(fixDBString((String)aDBObject.getAttrForXMLName(pkXMLName)));
        retVal.append('\'');
      }
      else if (col.isDate)
      {
        retVal.append(formatTimestamp((YTimestamp)aDBObject.getAttrForXMLName(pkXMLName)));
      }
      else if (col.isTimestamp)
      {
        if (!isVoid(aDBObject.getAttrForXMLName(pkXMLName))) {
          formatActualTimestamp(ctx, dbType, retVal, (YTimestamp)aDBObject.getAttrForXMLName(pkXMLName));
        }
      }
      else if (col.isDouble)
      {
        Double dbl = (Double)aDBObject.getAttrForXMLName(pkXMLName);
        if (dbl == null)
        {
          // A null numeric key is written as an empty quoted string rather than NULL; the same
          // holds for whole-number keys below.
          retVal.append("''");
        }
        else
        {
          retVal.append(YFCCommon.stringfromDouble(dbl.doubleValue()));
        }
      }
      else if (col.isNumeric)
      {
        Long lng = (Long)aDBObject.getAttrForXMLName(pkXMLName);
        if (lng == null)
        {
          retVal.append("''");
        }
        else
        {
          long value = lng.longValue();
          retVal.append("" + value);
        }
      }
    }
    return retVal.toString();
  }
  
  public void delete(YFCDBContext ctx, CustomEntity aDBObject)
  {
    delete(ctx, aDBObject, false);
  }
  
  /**
   * Deletes by key only, through a plain Statement with every value inlined, on the pool from the
   * entity's getResolvedPool. A SQLException becomes a YFCDBException carrying the SQL text. The
   * timer is stopped and the statement closed in finally whether or not the delete succeeds.
   */
  public void delete(YFCDBContext ctx, CustomEntity aDBObject, boolean bDeleteHangoff)
  {
    StringBuffer deleteStmt = new StringBuffer("DELETE " + getSQLComment() + "  FROM " + getTableName() + " WHERE ");
    deleteStmt.append(getKeyWhereClause(ctx, aDBObject));
    Statement stmt = null;
    try
    {
      startTimer("CustomEntityDBHome.delete");
      sqlLog(deleteStmt);
      stmt = createStatement(ctx, aDBObject.getResolvedPool());
      stmt.executeUpdate(deleteStmt.toString());
    }
    catch (SQLException ex)
    {
      YFCDBException dbex = getYFCException(ex, ctx.getDBType(getTableName()));
      dbex.setSqlStatement(deleteStmt.toString());
      throw dbex;
    }
    finally
    {
      endTimer("CustomEntityDBHome.delete", deleteStmt.toString());
      closeStatement(stmt);
    }
  }
  
  /**
   * Sets ctx only when the entity has no context yet, so an existing one is kept. No key is
   * generated, so key values must already be on the entity.
   */
  public void insert(YFCDBContext ctx, CustomEntity aDBObject)
    throws YFCDBException
  {
    if (aDBObject.getDBContext() == null) {
      aDBObject.setDBContext(ctx);
    }
    insertNoKeyGen(ctx, aDBObject);
  }
  
  /**
   * Walks colTypeMap and adds a column only when it has something to write. String and CLOB
   * columns are always added; DATE, TIMESTAMP and numeric columns only when non-null, unless a
   * database rule below supplies the current date. Each added name and value is followed by a
   * comma, and the last comma is trimmed after the loop.
   */
  public void insertNoKeyGen(YFCDBContext ctx, CustomEntity aDBObject)
    throws YFCDBException
  {
    int dbType = ctx.getDBType(getTableName());
    StringBuffer colNames = new StringBuffer();
    StringBuffer values = new StringBuffer();
    List clobList = null;
    List blobList = null;
    for (Iterator it = this.colTypeMap.entrySet().iterator(); it.hasNext();)
    {
      Map.Entry oEnt = (Map.Entry)it.next();
      String colName = (String)oEnt.getKey();
      CustomEntityDBHome.DBColumn col = (CustomEntityDBHome.DBColumn)oEnt.getValue();
      if (col.isString)
      {
        colNames.append(col.colName);
        values.append('\'');
        values.append(fixDBString((String)aDBObject.getAttrForXMLName(colName)));
        values.append('\'');
        colNames.append(',');
        values.append(',');
      }
      else if (col.isDate)
      {
        if (aDBObject.getAttrForXMLName(colName) != null)
        {
          colNames.append(col.colName);
          
          values.append(formatTimestamp((YTimestamp)aDBObject.getAttrForXMLName(colName)));
          colNames.append(',');
          values.append(',');
        }
        else if ((dbType == YFCDatabaseTypes.MYSQL) && (col.dataType.equals("91")) && (col._defaultValue != null) && (col._defaultValue.equals("0000-00-00 00:00:00")))
        {
          colNames.append(col.colName);
          
          values.append(formatTimestamp(ctx.getDBDate()));
          colNames.append(',');
          values.append(',');
        }
      }
      else if (col.isTimestamp)
      {
        if (aDBObject.getAttrForXMLName(colName) != null)
        {
          colNames.append(col.colName);
          
          formatActualTimestamp(ctx, dbType, values, (YTimestamp)aDBObject.getAttrForXMLName(colName));
          colNames.append(',');
          values.append(',');
        }
        else if ((dbType == YFCDatabaseTypes.MYSQL) && (col.dataType.equals("93")) && (col._defaultValue != null) && (col._defaultValue.equals("0000-00-00 00:00:00")))
        {
          colNames.append(col.colName);
          
          formatActualTimestamp(ctx, dbType, values, ctx.getDBDate());
          colNames.append(',');
          values.append(',');
        }
        else if (dbType == YFCDatabaseTypes.SOLIDDB)
        {
          colNames.append(col.colName);
          
          formatActualTimestamp(ctx, dbType, values, ctx.getDBDate());
          colNames.append(',');
          values.append(',');
        }
      }
      else if (col.isDouble)
      {
        Double dbl = (Double)aDBObject.getAttrForXMLName(colName);
        if (dbl != null)
        {
          colNames.append(col.colName);
          values.append(YFCCommon.stringfromDouble(dbl.doubleValue()));
          colNames.append(',');
          values.append(',');
        }
      }
      else if (col.isNumeric)
      {
        Long dbl = (Long)aDBObject.getAttrForXMLName(colName);
        if (dbl != null)
        {
          colNames.append(col.colName);
          values.append(dbl.longValue());
          colNames.append(',');
          values.append(',');
        }
      }
      else if (col.isClob)
      {
        colNames.append(col.colName);
        String clob = (String)aDBObject.getAttrForXMLName(colName);
        if (clob == null)
        {
          values.append("NULL");
        }
        else
        {
          // Each CLOB becomes a placeholder and its text is queued. Placeholders and clobList
          // share one pass over colTypeMap, so parameter i+1 binds the i-th queued text.
          values.append('?');
          if (clobList == null) {
            clobList = new ArrayList();
          }
          clobList.add(clob);
        }
        
        colNames.append(',');
        values.append(',');
      }
      else
      {
        System.out.println("Unknown column found....[" + col.dataType + "]  " + colName);
      }
    }
    // Drops the trailing comma from both lists; at least one column must have been added.
    colNames.deleteCharAt(colNames.length() - 1);
    values.deleteCharAt(values.length() - 1);
    
    // The table name goes in as given, not upper-cased.
    String insertStmt = "INSERT INTO " + this.sTableName + " (" + colNames.toString() + ") values (" + values.toString() + ")";
    
    PreparedStatement pstmt = null;
    try
    {
      startTimer("InteropApiConfigDBHome.insert");
      sqlLog(insertStmt);
      pstmt = prepareCall(ctx, aDBObject.getResolvedPool(), insertStmt);
      int i;
      if (clobList != null) {
        for (i = 0; i < clobList.size(); i++)
        {
          String str = (String)clobList.get(i);
          // The stream length passed is the string's character count.
          pstmt.setCharacterStream(i + 1, new StringReader(str), str.length());
        }
      }
      if (blobList != null) {
        for (i = 0; i < blobList.size(); i++)
        {
          byte[] buf = (byte[])blobList.get(i);
          pstmt.setBinaryStream(i + 1, new ByteArrayInputStream(buf), buf.length);
        }
      }
      // Exactly one row must be written; any other count is raised as a YFCDBException built from
      // a new SQLException naming the statement.
      int numrows = pstmt.executeUpdate();
      if (numrows != 1) {
        throw getYFCException(new SQLException("Insert Record Count != 1 for Statement [" + insertStmt + "]"), dbType);
      }
      // Flags are cleared and the new-record mark dropped only after the row is written, so a
      // failed insert leaves the entity as it was.
      aDBObject.setFlags(false);
      aDBObject.setNewRecord(false);
    }
    catch (SQLException ex)
    {
      YFCDBException dbex = getYFCException(ex, dbType);
      dbex.setSqlStatement(insertStmt);
      throw dbex;
    }
    finally
    {
      endTimer("InteropApiConfigDBHome.insert", insertStmt);
      closeStatement(pstmt);
    }
  }
  
  public void updateNoCheck(YFCDBContext ctx, CustomEntity aDBObject)
    throws YFCDBException
  {
    update(ctx, aDBObject);
  }
  
  /**
   * Does nothing for a null entity or one whose hasChanged() is false. Otherwise it writes every
   * mapped column, not only changed ones: strings, numbers and CLOBs always (NULL when null), and
   * DATE and TIMESTAMP only when not void, so a void date keeps its stored value.
   */
  public void update(YFCDBContext ctx, CustomEntity aDBObject)
    throws YFCDBException
  {
    if ((aDBObject == null) || (!aDBObject.hasChanged())) {
      return;
    }
    int dbType = ctx.getDBType(getTableName());
    StringBuffer updclause = new StringBuffer();
    List clobList = null;
    List blobList = null;
    boolean addComma = false;
    // A separator goes before each column except the first. A skipped date clears addComma, so the
    // separator already added serves the next column instead of doubling. E.g. A, a void date D,
    // then B gives A = 1 , B = 2.
    for (Iterator it = this.colTypeMap.entrySet().iterator(); it.hasNext();)
    {
      if (addComma) {
        updclause.append(" , ");
      } else {
        addComma = true;
      }
      Map.Entry oEnt = (Map.Entry)it.next();
      String colName = (String)oEnt.getKey();
      CustomEntityDBHome.DBColumn col = (CustomEntityDBHome.DBColumn)oEnt.getValue();
      if (col.isString)
      {
        updclause.append(col.colName + " = ");
        updclause.append('\'');
        updclause.append(fixDBString((String)aDBObject.getAttrForXMLName(colName)));
        updclause.append('\'');
      }
      else if (col.isDate)
      {
        if (!isVoid(aDBObject.getAttrForXMLName(colName)))
        {
          updclause.append(col.colName + " = ");
          updclause.append(formatTimestamp((YTimestamp)aDBObject.getAttrForXMLName(colName)));
        }
        else
        {
          addComma = false;
        }
      }
      else if (col.isTimestamp)
      {
        if (!isVoid(aDBObject.getAttrForXMLName(colName)))
        {
          updclause.append(col.colName + " = ");
          formatActualTimestamp(ctx, dbType, updclause, (YTimestamp)aDBObject.getAttrForXMLName(colName));
        }
        else
        {
          addComma = false;
        }
      }
      else if (col.isDouble)
      {
        Double dbl = (Double)aDBObject.getAttrForXMLName(colName);
        updclause.append(col.colName + " = ");
        if (dbl == null)
        {
          // A null number is written as NULL.
          updclause.append("NULL");
        }
        else
        {
          updclause.append(YFCCommon.stringfromDouble(dbl.doubleValue()));
        }
      }
      else if (col.isNumeric)
      {
        Long dbl = (Long)aDBObject.getAttrForXMLName(colName);
        updclause.append(col.colName + " = ");
        if (dbl == null) {
          updclause.append("NULL");
        } else {
          updclause.append("" + dbl.longValue());
        }
      }
      else if (col.isClob)
      {
        updclause.append(col.colName + " = ");
        String clob = (String)aDBObject.getAttrForXMLName(colName);
        if (clob == null)
        {
          updclause.append("NULL");
        }
        else
        {
          updclause.append('?');
          if (clobList == null) {
            clobList = new ArrayList();
          }
          clobList.add(clob);
        }
      }
    }
    // drop a trailing " , " left behind when the last column was skipped
    if (updclause.toString().endsWith(" , ")) {
      // Removing the character at length-2 takes out only the comma, leaving two trailing spaces
      // before WHERE.
      updclause = updclause.deleteCharAt(updclause.length() - 2);
    }
    // Key columns are also in the SET list, each written with the value the entity currently
    // holds.
    updclause.insert(0, "update " + this.sTableName + " set ");
    updclause.append(" WHERE ");
    updclause.append(getKeyWhereClause(ctx, aDBObject));
    
    PreparedStatement pstmt = null;
    try
    {
      startTimer("InteropApiConfigDBHome.update");
      sqlLog(updclause);
      pstmt = prepareCall(ctx, aDBObject.getResolvedPool(), updclause.toString());
      int i;
      if (clobList != null) {
        for (i = 0; i < clobList.size(); i++)
        {
          String str = (String)clobList.get(i);
          pstmt.setCharacterStream(i + 1, new StringReader(str), str.length());
        }
      }
      if (blobList != null) {
        for (i = 0; i < blobList.size(); i++)
        {
          byte[] buf = (byte[])blobList.get(i);
          pstmt.setBinaryStream(i + 1, new ByteArrayInputStream(buf), buf.length);
        }
      }
      // Exactly one row must match the key; zero or several rows raise a YFCDBException naming the
      // statement.
      int numrows = pstmt.executeUpdate();
      if (numrows != 1) {
        throw getYFCException(new SQLException("Update Record Count != 1 for Statement [" + updclause.toString() + "]"), dbType);
      }
      // Flags are cleared only on success; the new-record mark is not touched here.
      aDBObject.setFlags(false);
    }
    catch (SQLException ex)
    {
      YFCDBException dbex = getYFCException(ex, dbType);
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
   * Takes any Date, such as an entity value or ctx.getDBDate(), and appends to the caller's buffer
   * in place so it can write straight into a values or SET list.
   */
  private static void formatActualTimestamp(YFCDBContext ctx, int dbType, StringBuffer value, Date ts)
  {
    String formattedTimestamp = YFCEntityDBHome.formatActualTimestamp(ts);
    // ORACLE needs the TIMESTAMP keyword in front of the literal; other databases take the
    // formatted value alone.
    if (dbType == YFCDatabaseTypes.ORACLE) {
      value.append("TIMESTAMP ").append(formattedTimestamp);
    } else {
      value.append(formattedTimestamp);
    }
  }
  
  /**
   * Sorts a JDBC DATA_TYPE code into the kinds the statement builders branch on. At most one of
   * isString, isNumeric, isDate, isTimestamp and isClob is set, and isDouble only ever comes with
   * isNumeric.
   */
  public static class DBColumn
  {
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
    
    DBColumn(int Index, String name, String type, int size, int decimalDigits, String defaultValue)
    {
      this.colName = name;
      this._defaultValue = defaultValue;
      this.xmlName = GenUtils.getVarName(this.colName, true, true);
      this.size = size;
      this.index = Index;
      this.intType = Integer.parseInt(type);
      // Codes follow java.sql.Types: CHAR, VARCHAR, NVARCHAR and NCHAR count as strings.
      if ((this.intType == 1) || (this.intType == 12) || (type.equals("-9")) || (type.equals("-15")))
      {
        this.isString = true;
      }
      else if ((this.intType == 2) || (this.intType == 3) || (this.intType == 4) || (this.intType == 5) || (this.intType == -5))
      {
        this.isNumeric = true;
        if (decimalDigits > 0) {
          this.isDouble = true;
        }
      }
      else if (this.intType == 91)
      {
        // Type 91 is java.sql.Types.DATE.
        this.isDate = true;
      }
      else if (this.intType == 93)
      {
        // Type 93 is java.sql.Types.TIMESTAMP.
        this.isTimestamp = true;
      }
      else if ((this.intType == -1) || (this.intType == 2005))
      {
        // LONGVARCHAR (-1) and CLOB (2005) are read and written as character streams.
        this.isClob = true;
      }
      else
      {
        // Columns of any other type stay out of colTypeMap, so they are never inserted or updated,
        // and getObjectFromRS skips them.
        this.isValid = false;
      }
      // The code is also kept as text, which insertNoKeyGen compares with 91 and 93.
      this.dataType = type;
    }
    
    public String toString()
    {
      return "Column Name=[" + this.colName + "], size =[" + this.size + "], type=[" + this.dataType + "]";
    }
  }
}
