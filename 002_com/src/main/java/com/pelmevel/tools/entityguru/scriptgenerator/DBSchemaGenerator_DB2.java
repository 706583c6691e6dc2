/*
 * Builds DB2 DDL text by comparing an old and a new entity model: CREATE or ALTER TABLE
 * statements, primary keys, regular and text-search indexes, sequences and RTRIM update scripts,
 * all written to writers inherited from DBSchemaGenerator. generateCreateModifyTable does the work
 * for one table. It creates fresh reorg helpers, runs checkChanges with an AttributeChangeHandler
 * over the column lists, and writes the table statement from that handler's buffers. After that it
 * handles the primary key and pending reorgs, and finally runs index changes through an
 * IndexChangeHandler. The inner handlers look columns and indexes up by table name in
 * oldRepository and newRepository, and they share the outer instance's writers, options and flags.
 * Statements that need a DB2 reorg are written commented out unless the
 * DB2_ALLOW_REQUIRE_REORG_STMTS system property is true; the REORG calls themselves appear only
 * when DB2_ALLOW_REORG_STMTS is "true".
 */
package com.pelmevel.tools.entityguru.scriptgenerator;

import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.Index;
import com.pelmevel.tools.entityguru.generator.Sequence;
import com.pelmevel.tools.entityguru.generator.TSIndex;
import com.pelmevel.tools.entityguru.generator.YFCDBSizeUtil;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * DB2 dialect of the schema generator; it overrides type mapping, default formatting, attribute
 * comparison and index naming, and adds DB2-specific handlers for column, index and text index
 * changes.
 */
public class DBSchemaGenerator_DB2 extends DBSchemaGenerator {

  protected void writeTableKeyDDL() {
    // Primary keys for DB2 are written per table by generatePrimaryKey
  }

  /**
   * Once set it cannot be cleared. It maps VARCHAR2/NVARCHAR to VARGRAPHIC with a CCSID clause,
   * suppresses the VOLATILE alter, and changes how defaults are compared and written.
   */
  boolean _iseriesFlag = false;

  public void setIseriesFlag() {
    this._iseriesFlag = true;
  }

  /**
   * Only consulted in AttributeChangeHandler.modify, where an INTEGER to BIGINT change on a
   * non-iSeries target is then written only as a commented-out ALTER.
   */
  boolean _isDb28Flag = false;

  public void setIsDb28Flag() {
    this._isDb28Flag = true;
  }

  /**
   * Keyed by table name, each value a List of names; isConstraintExist looks for "C_" plus a
   * column name in it, so it must be set before that method runs or containsKey throws a
   * NullPointerException.
   */
  protected Map _constraintMap = null;

  public void setConstraintMap(Map constraintMap) {
    this._constraintMap = constraintMap;
  }

  /**
   * Writes all DDL for one entity pair; oldEntity is null when the table is new, and newEntity
   * must not be null since its deprecation flag and table name are read first.
   */
  protected void generateCreateModifyTable(Entity oldEntity, Entity newEntity) {

    // A deprecated new entity produces nothing at all, not even index or primary key statements.
    if (newEntity.isDeprecated()) {
      return;
    }

    // These must exist before checkChanges because AttributeChangeHandler.modify and drop call
    // them; they are static, so each call replaces the helpers shared with the inner handler, and
    // any count left from another table is discarded.
    _altersReorgHelper = new ReorgHelper(this.wrtAlterTable);
    _dropsReorgHelper = new ReorgHelper(this.wrtDropTable);

    String tableName = newEntity.getTableName();

    // newTable makes create join columns with commas for CREATE TABLE instead of the "ADD " prefix
    // used in an ALTER TABLE.
    AttributeChangeHandler ach = new AttributeChangeHandler();
    ach.tableName = tableName;
    if (oldEntity == null) {
      ach.newTable = true;
    }
    // The "CS" option decides case sensitivity of the column lists; createBuf, modifyBuf and
    // updateQry are read only after this call has filled them.
    checkChanges(getColumnList(oldEntity, (String) options.get("CS")), getColumnList(newEntity,
        (String) options.get("CS")), ach);

    String modifyString = null;
    if (oldEntity == null) {
      // New table: every created column in createBuf goes inside one CREATE TABLE, and the primary
      // key is written separately to wrtCreatePK.
      this.wrtCreateTable.write("CREATE TABLE " + tableName + " (" + EOL);
      logTableCreationDDLNotice(tableName, "alters");
      this.wrtCreateTable.write(ach.createBuf.toString());
      this.wrtCreateTable.write(" )" + _sqlDelimiter + EOL);

      // Key entries for the Table are read
      String[] entityPKS = newEntity.getPrimaryKey();
      // A table with a null or empty key array gets no primary key constraint.
      if (entityPKS != null && entityPKS.length > 0) {
        generatePrimaryKey(newEntity);
      }

      // Make non-configuration tables volatile (not on iseries)
      if (!_iseriesFlag
          && !newEntity.getEntityType().equals("CONFIGURATION")) {
        // Applied to every non-CONFIGURATION table unless the target is iSeries.
        this.wrtCreateTable.write("ALTER TABLE " + tableName + " " + "VOLATILE" + _sqlDelimiter + EOL
            + EOL);
      }
    } else {
      // Trimmed so that a buffer holding only tabs and line breaks does not produce an empty ALTER
      // TABLE.
      modifyString = ach.modifyBuf.toString().trim();
      if ((ach.createBuf.length() > 0) || (modifyString.length() > 0)) {
        // Records that an ADD clause was written, so a line break separates it from the ALTER
        // COLUMN clauses that follow in the same statement.
        boolean first = false;
        wrtAlterTable.write("ALTER TABLE " + tableName + " " + EOL);
        if (ach.createBuf.length() > 0) {
          wrtAlterTable.write(" ADD ");
          wrtAlterTable.write(ach.createBuf.toString());
          wrtAlterTable.write(" ");
          logTableChangeDDLNotice(tableName, ach.createBuf.toString(), true, "alters");
          first = true;
        }

        if (modifyString.length() > 0) {
          if (first) {
            wrtAlterTable.write(EOL);
          }

          wrtAlterTable.write(modifyString);
          wrtAlterTable.write(" ");
          logTableChangeDDLNotice(tableName, modifyString, false, "alters");
        }
        wrtAlterTable.write(_sqlDelimiter + EOL);
      }

      // Existing table: a key is added when the old table had none, and regenerated with a DROP
      // PRIMARY KEY first when the key columns differ in count or, position by position, in name.
      String[] oldEntityPKS = oldEntity.getPrimaryKey();
      String[] newEntityPKS = newEntity.getPrimaryKey();

      if ((oldEntityPKS == null || oldEntityPKS.length == 0) && (newEntityPKS != null)
          && (newEntityPKS.length > 0)) {
        // Adding a Primary Key for an existing Table that did not have one
        // earlier
        generatePrimaryKey(newEntity);
      } else if ((oldEntityPKS != null) && (newEntityPKS != null) && (newEntityPKS.length > 0)) {

        // Checking if the Primary Key has changed
        // This is done by checking the column names for the Primary Keys to see
        // if there has been a change
        if (oldEntityPKS.length == newEntityPKS.length) {
          // Columns are compared by position in uppercase, so a reordered key also counts as a
          // change unless the rename or column-name checks below match.
          for (int i = 0; i < oldEntityPKS.length; i++) {
            String oldPkayColumn = oldEntityPKS[i].toUpperCase();
            String newPkayColumn = newEntityPKS[i].toUpperCase();

            // Example: old key column "ORDER_KEY" and new attribute name "ORDERKEY" match after
            // underscores are removed from the old one, so this is taken as a rename and the key
            // is left alone.
            if (!oldPkayColumn.equals(newPkayColumn)) {
              // Check if the column name is getting modified, then we need to
              // pick a modified primary key
              if (newPkayColumn.equals(oldPkayColumn.replaceAll("_", ""))) {
                // the column name is getting renamed, do nothing
              } else {
                // Compares the new attribute's column name, not its attribute name, with the old
                // key name; a match means only the attribute naming changed.
                Attribute pkColNew = newEntity.getAttribute(newEntityPKS[i]);
                String colName = pkColNew.getColumnName();
                if (colName.equals(oldPkayColumn)) {
                  // there is no change in the primary key. Entity is changing,
                  // but nothing to worry
                } else {
                  // regenerate the primary key
                  generatePrimaryKey(newEntity, true);
                  // One regenerated key covers all its columns, so the loop stops at the first
                  // real difference.
                  break;
                }
              }
            }
          }

        } else {
          // The Primary Data length is different from the old one
          generatePrimaryKey(newEntity, true);
        }
      }
    }
    // Write any pending reorg statements for the alters and drops writers
    this._altersReorgHelper.handleReorg(tableName, false);
    // With false, each helper writes a final REORG if it counted pending statements or a
    // reorg-needing modify entry, then resets its modify flag.
    this._dropsReorgHelper.handleReorg(tableName, false);

    // Columns collected because their type went from CHAR to VARCHAR2 get one UPDATE statement for
    // the table.
    if (ach.updateQry.size() > 0) {
      handleUpdateRtrimQueries(tableName, ach.updateQry);
    }

    // Index changes run last, after the table and its columns have been written.
    IndexChangeHandler ich = new IndexChangeHandler();
    ich.tableName = newEntity.getTableName();
    checkChanges(getIndexList(oldEntity, (String) options.get("CS")), getIndexList(newEntity,
        (String) options.get("CS")), ich);

  }

  /**
   * Shared by all instances and replaced at the start of every generateCreateModifyTable call.
   */
  private static ReorgHelper _altersReorgHelper = null;

  private static ReorgHelper _dropsReorgHelper = null;

  // Maximum length of DB2 index and primary key names
  private static long maxDB2IndexNameLength = 128;

  static {
    // Overrides the 128-character limit on index and primary key names; a value such as "abc"
    // fails Long.valueOf, and the default stays in place.
    String maxIndexLength = System.getProperty("DB2_MAX_INDEX_LENGTH");
    if (maxIndexLength != null) {
      try {
        maxDB2IndexNameLength = Long.valueOf(maxIndexLength);
      } catch (Exception e) {
        // keep the default
        System.err
            .println("Failed setting DB@_MAX_INDEX_LENGTH from system property to : " + maxIndexLength);
      }
    }
  }

  /**
   * Example: columns [A, B] on table T give "UPDATE T SET", then "\tA = NVL(RTRIM(A), ' ')" and
   * "\t,B = NVL(RTRIM(B), ' ')", each on its own line, followed by the delimiter and a commit. An
   * empty list would still write the UPDATE header.
   */
  protected void handleUpdateRtrimQueries(String tableName, List oList) {
    this.updateQueries.write("UPDATE " + tableName + " SET " + EOL);
    boolean first = true;
    for (int i = 0; i < oList.size(); i++) {
      String fldName = (String) oList.get(i);
      if (!first) {
        this.updateQueries.write("\t" + ",");
      } else {
        this.updateQueries.write("\t");
        first = false;
      }
      this.updateQueries.write(fldName + " = NVL(RTRIM(" + fldName + "), ' ')" + EOL);
    }
    // The commit is written after each table's UPDATE, so every table's update is committed
    // separately.
    this.updateQueries.write(this._sqlDelimiter + EOL + "commit" + this._sqlDelimiter + EOL);
  }

  /**
   * Example: default tableSpace "TS1" and a size entry with PCTFree "10" and no TableSpace give "
   * TABLESPACE TS1  PCTFREE 10  " plus a line break; with no size entry and no table space the
   * result is empty.
   */
  protected String getSizingInfo(String tableName) {
    YFCElement sizeElm = (tableSizeMap == null) ? null : (YFCElement) tableSizeMap.get(tableName);
    String retVal = "";

    String tSpace = tableSpace;
    if (sizeElm != null) {
      String pctFree = sizeElm.getAttribute("PCTFree");

      // give higher priority to table space per table
      String tmp = sizeElm.getAttribute("TableSpace");
      // A per-table TableSpace attribute wins over the generator-wide tableSpace.
      tSpace = YFCCommon.isVoid(tmp) ? tableSpace : tmp;

      retVal = " PCTFREE " + pctFree + "  " + EOL;
    }

    // The TABLESPACE clause is put before PCTFREE when a table space is known.
    retVal = YFCCommon.isVoid(tSpace) ? retVal : (" TABLESPACE " + tSpace + " " + retVal);

    return retVal;
  }

  /**
   * Maps the model type to a DB2 column type; several model types share one DB2 type, for example
   * DATE, DATETIME, TIME and SCI_TIMESTAMP all become TIMESTAMP.
   */
  protected String getDBDataType(Attribute attr) {
    String type = attr.getType();

    String db2Type = null;

    if ("CLOB".equals(type)) {
      db2Type = "CLOB";
    } else if ("VARCHAR2".equals(type) || "NVARCHAR".equals(type)) {
      // On iSeries string columns are created as VARGRAPHIC, which getAttributeString pairs with a
      // CCSID clause.
      if (this._iseriesFlag) {
        db2Type = "VARGRAPHIC";
      } else {
        db2Type = "VARCHAR";
      }
    } else if ("CHAR".equals(type) || "NCHAR".equals(type)) {
      db2Type = "CHAR";
    } else if ("BLOB".equals(type) || "LONG RAW".equals(type)) {
      db2Type = "BLOB";
    } else if ("DATE".equals(type)) {
      db2Type = "TIMESTAMP";
    } else if ("DATETIME".equals(type)) {
      db2Type = "TIMESTAMP";
    } else if ("TIME".equals(type)) {
      db2Type = "TIMESTAMP";
    } else if ("SCI_DATE".equals(type)) {
      db2Type = "DATE";
    } else if ("AUTO-NUMBER".equals(type)) {
      db2Type = "NUMERIC";
    } else if ("SCI_NUMERIC".equals(type)) {
      db2Type = "NUMERIC";
    } else if ("SCI_TIMESTAMP".equals(type)) {
      db2Type = "TIMESTAMP";
    } else if ("SCI_INT".equals(type)) {
      db2Type = "INT";
    } else if ("SCI_LONG".equals(type)) {
      db2Type = "BIGINT";
    } else if ("SCI_REGNUMBER".equals(type)) {
      db2Type = "NUMERIC";
    } else if ("NUMBER".equals(type)) {
      // Example: NUMBER with 2 decimal digits becomes DECIMAL, with 0 digits INTEGER.
      if (attr.getDecimalDigits() > 0) {
        db2Type = "DECIMAL";
      } else {
        db2Type = "INTEGER";
      }
    } else if ("SCI_DOUBLE".equals(type)) {
      // Returns at once, unlike the other branches, which fall through to the final return.
      return "DOUBLE";
    } else {
      // Check if the type is valid one from the datatypes.xml.
      if (type != null) {
        // Every unrecognized type ends in an exception; the repository lookup only picks a message
        // that points at datatypes.xml when the type is defined there.
        YFCDataTypeRepository.DataType dbDataType = YFCDataTypeRepository.getInstance()
            .getDBDataType(type);

        if (dbDataType != null) {
          throw new YFCException("Invalid Type specified: " + type
              + ". Define DataType from datatypes.xml or specify a valid Type.");
        } else {
          throw new YFCException("Invalid Type specified: " + type);
        }
      } else {
        // attribute type is null, raise exception
        throw new YFCException("Invalid datatype specified: " + type);
      }
    }
    return db2Type;
  }

  /**
   * Builds one column clause: "NAME TYPE(size[,scale]) [DEFAULT x] [NOT NULL]" when old is null
   * (creation), or "Alter Column NAME SET DATA TYPE TYPE(size[,scale])" when modifying. Example: a
   * VARCHAR of size 40 gives "NAME VARCHAR (40) ".
   */
  protected String getAttributeString(Attribute a, Attribute old) {
    try {
      StringBuffer sbuf = new StringBuffer();

      String oldDBType = a.getType();
      String newDBType = this.getDBDataType(a);
      // add support for REGNUMBER Type
      String newType = a.getType();


      // The size depends on the "DT" option and on whether the target is multi-byte; an absent
      // "DT" option makes toString throw a NullPointerException.
      int size = YFCDBSizeUtil.getDBSize(options.get("DT").toString(), a, "DB2", this._isMultiByte);
      String clobSize = a.getDB2ClobSize();

      int decimalDigits = a.getDecimalDigits();
      // On modification the scale never shrinks: old 4 digits and new 2 give 4.
      decimalDigits = (old == null) ? decimalDigits : Math.max(old.getDecimalDigits(),
          decimalDigits);

      // The old attribute being null is what marks a column being created rather than altered.
      if (old == null) {
        // getting here means we are creating table itself
        sbuf.append(a.getColumnName()).append(' ');
      } else {
        // getting here means that this is for modification
        sbuf.append("Alter Column ").append(a.getColumnName()).append(" SET DATA TYPE ");
      }

      if ("NUMBER".equals(newDBType)) {
        if (decimalDigits > 0) {
          sbuf.append(" DECIMAL(").append(size).append(',').append(decimalDigits).append(')');
        } else {
          sbuf.append(" INTEGER");
        }
      } else if (newType.equals("SCI_REGNUMBER")) {
        // SCI_REGNUMBER always gets a fixed precision, whatever size the model gives.
        sbuf.append(" NUMERIC(9,0) ");
      } else {
        sbuf.append(newDBType).append(' ');
      }

      // Types listed here carry no length; everything else, such as VARCHAR, CHAR, DECIMAL,
      // NUMERIC or BLOB, gets a size clause or, for CLOB, an optional one.
      if (!"SCI_REGNUMBER".equals(newType) && !"SCI_INT".equals(newType)
          && !"DATE".equals(newDBType) && !"LONG".equals(newDBType)
          && !"DOUBLE".equals(newDBType) && !"LONG RAW".equals(newDBType)
          && !"TIMESTAMP".equals(newDBType) && !"TIME".equals(newDBType)
          && !"NUMBER".equals(newDBType) && !"INTEGER".equals(newDBType)
          && !"SCI_LONG".equals(newType)) {

        // A CLOB gets a length only when getDB2ClobSize is set and not "0".
        if ("CLOB".equals(newDBType)) {
          if (clobSize != null && !clobSize.equals("0")) {
            sbuf.append('(');
            sbuf.append(clobSize);
            sbuf.append(')');
          }
          if (_iseriesFlag) {
          }

        } else {
          sbuf.append('(');
          sbuf.append(size);


          // NUMERIC always gets a scale, even 0; example: size 9 and 0 digits give "NUMERIC(9,0)
          // ". Other types get one only when decimal digits are positive, such as "DECIMAL(15,2)
          // ".
          if ("NUMERIC".equals(newDBType) || decimalDigits > 0) {
            sbuf.append(',');
            sbuf.append(decimalDigits);
          }
          sbuf.append(')');
          sbuf.append(' ');

          // If identity column
          if ("AUTO-NUMBER".equals(oldDBType)) {
            // AUTO-NUMBER columns map to NUMERIC and become identity columns here.
            sbuf.append(" GENERATED ALWAYS AS IDENTITY ");
          }
          // Only iSeries VARGRAPHIC columns carry this encoding clause.
          if ("VARGRAPHIC".equals(newDBType) && this._iseriesFlag) {
            sbuf.append(" CCSID 13488 ");
          }

        }
      }

      // Defaults are written only when creating; BLOB and AUTO-NUMBER columns never get one.
      if (old == null && !YFCCommon.isVoid(a.getDefaultValue()) && !"BLOB".equals(newDBType)
          && !"AUTO-NUMBER".equals(newType)) {// Blobs do not have
        // default values

        sbuf.append(" DEFAULT ");

        sbuf.append(getDefaultString(a.getDefaultValue(), newDBType));
        sbuf.append(' ');
      }

      // NOT NULL is emitted only on creation; nullability changes of an existing column are
      // written by AttributeChangeHandler.modify as separate statements.
      if (old == null) {
        if (a != null && !a.isNullable()) {
          sbuf.append(" NOT NULL ");
        }
      } else {
        if (a != null && a.isNullable() != old.isNullable()) {
          // nullability changes are written by the attribute change handler
          if (old.isNullable() && a.isNullable()) {
            // do nothing
          }
        }
      }

      return sbuf.toString();
    } catch (YFCException ex) {
      // Adds the entity and attribute names to the exception before rethrowing, so a type error
      // can be traced to its model element.
      Entity e = a.getEntity();
      ex.setAttribute("Entity", e.getName());
      ex.setAttribute("Attribute", a.getName());
      throw ex;
    }
  }

  /**
   * Converts a model default into DB2 syntax for the given DB2 type; type is a DB2 type name from
   * getDBDataType, so "DATETIME" is never actually passed by this class's callers.
   */
  protected String getDefaultString(String defVal, String type) {
    if (defVal == null) {
      return defVal;
    }
    defVal = defVal.trim();
    if ("DATE".equals(type) || "TIMESTAMP".equals(type) || "DATETIME".equals(type)) {
      // Example: "sysdate" on a TIMESTAMP column becomes "CURRENT TIMESTAMP", on a DATE column
      // "CURRENT DATE".
      if ("sysdate".equalsIgnoreCase(defVal)) {
        if ("DATE".equals(type)) {
          return "CURRENT DATE";
        } else if ("TIMESTAMP".equals(type)) {
          return "CURRENT TIMESTAMP";
        } else if ("DATETIME".equals(type)) {
          return "CURRENT TIMESTAMP";
        }
      }

      // HIGH_DATE and LOW_DATE become fixed timestamp literals, for example
      // "TIMESTAMP('2500-01-01-00.00.00.000000')".
      if ("HIGH_DATE".equalsIgnoreCase(defVal)) {
        return "TIMESTAMP('" + getDB2Date("25000101", "TIMESTAMP") + "')";
      }
      if ("LOW_DATE".equalsIgnoreCase(defVal)) {
        return "TIMESTAMP('" + getDB2Date("19000101", "TIMESTAMP") + "')";
      }
      if ("CURRENT TIMESTAMP".equals(defVal)) {
        return defVal;
      }
      if ("CURRENT DATE".equals(defVal)) {
        return defVal;
      }
      // Any other date default is passed to getDB2Date; only an 8-character yyyyMMdd value
      // converts, and anything else gives "TIMESTAMP('')".
      if (defVal.length() > 8) {
        return "TIMESTAMP('" + getDB2Date(defVal, "TIMESTAMP") + "')";
      } else
        return "TIMESTAMP('" + getDB2Date(defVal, "TIMESTAMP") + "')";

    } else if ("TIME".equals(type)) {
      // Only "systime" is converted for TIME; other TIME defaults are returned trimmed but
      // otherwise unchanged.
      if ("systime".equalsIgnoreCase(defVal)) {
        return "CURRENT TIME";
      }
    } else if (("CHAR".equals(type)) || ("VARCHAR".equals(type)) || ("VARGRAPHIC".equals(type))) {
      // Character defaults are quoted; numeric and other defaults are returned as given after
      // trimming.
      return addQuotesToDefault(defVal);
    }
    return defVal;
  }

  /**
   * Example: "25000101" with type "TIMESTAMP" gives "2500-01-01-00.00.00.000000", with any other
   * type "2500-01-01"; input not exactly 8 characters long gives "" and the digits are not
   * validated.
   */
  private static String getDB2Date(String inDate, String type) {
    String outDate = "";
    String month = "";
    String year = "";
    String day = "";

    if (inDate.length() == 8) {
      year = inDate.substring(0, 4);
      month = inDate.substring(4, 6);
      day = inDate.substring(6, 8);

      outDate = year + '-' + month + '-' + day;

      if ("TIMESTAMP".equals(type)) {
        outDate = outDate + "-00.00.00.000000";
      }
    }
    return outDate;
  }

  protected void generatePrimaryKey(Entity entity) {
    generatePrimaryKey(entity, false);
  }

  /**
   * Writes an ADD CONSTRAINT ... PRIMARY KEY statement to wrtCreatePK, preceded by DROP PRIMARY
   * KEY when dropOldPkay is true; the entity's key array must be non-null and each name must
   * resolve to an attribute.
   */
  protected void generatePrimaryKey(Entity entity, boolean dropOldPkay) {

    String tableName = entity.getTableName();
    String pkName = null;

    // Checking if Primary Key Name is defined for this entity in the XML
    // If "Yes", then use it.
    // Else use the table name followed by a "_PK" as the Primary Key Name
    if (entity.getPKName() != null) {
      pkName = entity.getPKName();
    } else {
      // Example: table "ORDERS" with no PKName gets the constraint name "ORDERS_PK".
      pkName = tableName + "_PK";
    }

    // If dropOldPkay flag is set to true, a Primary Key already exists
    // for this entity and has to be dropped before the new one is added
    if (dropOldPkay) {
      // The drop is written just before the add in the same writer, so the statements run in that
      // order.
      this.wrtCreatePK.write(EOL + "ALTER TABLE ");
      this.wrtCreatePK.write(tableName);
      this.wrtCreatePK.write(" DROP PRIMARY KEY ");
      this.wrtCreatePK.write("  " + EOL);
      this.wrtCreatePK.write(this._sqlDelimiter + EOL);
    }

    // Generating the statement for adding a Primary Key
    // Specifying the columns that take part in the Primary Key and adding them
    // to the query
    this.wrtCreatePK.write(EOL + "ALTER TABLE ");
    this.wrtCreatePK.write(tableName);
    this.wrtCreatePK.write(" ADD CONSTRAINT ");
    // An over-long name is replaced by getDB2PKName when that is set; if the name is still longer
    // than maxDB2IndexNameLength generation stops with an exception.
    if (pkName.length() > maxDB2IndexNameLength) {
      if (!YFCCommon.isVoid(entity.getDB2PKName())) {
        pkName = entity.getDB2PKName();
      }
      if (pkName.length() > maxDB2IndexNameLength) {
        throw new YFCException("DB2PKGen", "Primary Key '" + pkName + "' for table '" + tableName
            + "' has " + pkName.length() + " characters wich is more than the maximum allowed "
            + maxDB2IndexNameLength + " primary key length in DB2.");
      }
    }
    this.wrtCreatePK.write(pkName);
    this.wrtCreatePK.write(" PRIMARY KEY " + EOL + "\t(");

    String[] pKey = entity.getPrimaryKey();
    // Column names come from the attributes, not from the key strings, so renamed columns use
    // their current column name.
    for (int i = 0; i < pKey.length; i++) {
      Attribute pkCol = entity.getAttribute(pKey[i]);
      String colName = pkCol.getColumnName();

      if (i > 0) {
        this.wrtCreatePK.write(",");
      }
      this.wrtCreatePK.write(colName);
      logPrimaryKeyDDLChangeNotice(tableName, pkName, colName);
    }

    this.wrtCreatePK.write(")" + this._sqlDelimiter + EOL);

  }

  /**
   * Builds CREATE SEQUENCE text with all its clauses in one string ending in the delimiter and a
   * blank line.
   */
  protected String getSequenceDDL(Sequence oSeq) {
    StringBuffer retVal = new StringBuffer();
    retVal.append("CREATE SEQUENCE " + oSeq.getName());

    // A maximum value written with more than 9 characters, e.g. "9999999999", makes the sequence
    // BIGINT; the test counts characters, not magnitude.
    if (oSeq.getMaxvalue().length() > 9) {
      retVal.append(" AS BIGINT ");
    }

    retVal.append(EOL);
    retVal.append("INCREMENT BY " + oSeq.getIncrement() + " START WITH " + oSeq.getStartwith()
        + EOL);
    retVal.append("MAXVALUE " + oSeq.getMaxvalue() + "  MINVALUE " + oSeq.getMinvalue() + EOL);
    // Every generated sequence cycles back to MINVALUE after reaching MAXVALUE.
    retVal.append("CYCLE " + EOL);
    retVal.append("CACHE " + oSeq.getCachesize() + " ");
    if (oSeq.hasOrder()) {
      retVal.append(" ORDER ");
    }
    retVal.append(_sqlDelimiter + EOL + EOL);
    return retVal.toString();

  }

  /**
   * Normalizes the old column's type, size, scale and default so that equivalent DB2 and model
   * types compare equal, then lets the base class decide; true means no change is needed.
   */
  protected boolean compareAttributes(Attribute oldAttr, Attribute newAttr,
      boolean ignoreSizeReduced) {
    int oldSize = YFCDBSizeUtil.getDBSize(options.get("DT").toString(), oldAttr, "DB2");
    int newSize = YFCDBSizeUtil.getDBSize(options.get("DT").toString(), newAttr, "DB2",
        this._isMultiByte);
    // Note the old size is computed without the multi-byte flag, while the new size uses it.
    if (oldAttr.equals(newAttr) && (oldSize == newSize)) {
      return true;
    }

    String oldDBType = oldAttr.getType();
    // Attributes read from the database already carry DB2 type names; model attributes are mapped
    // first.
    if (!oldAttr.isFromDatabase()) {
      oldDBType = this.getDBDataType(oldAttr);
    }

    String newXmlType = newAttr.getType();

    String newDBType = this.getDBDataType(newAttr);

    int oldDeciDigs = oldAttr.getDecimalDigits();
    int newDeciDigs = newAttr.getDecimalDigits();
    String oldDefaultValue = oldAttr.getDefaultValue();
    String newDefaultValue = getDefaultString(newAttr.getDefaultValue(), newDBType);
    boolean oldNullable = oldAttr.isNullable();
    boolean newNullable = newAttr.isNullable();

    // Map old database types onto the new type where they are equivalent

    if ("INTEGER".equals(oldDBType) && "SCI_INT".equals(newXmlType)) {
      oldDBType = newDBType;
      oldSize = newSize;
    }

    if ("DECIMAL".equals(oldDBType) && "SCI_REGNUMBER".equals(newXmlType)) {
      oldDBType = newDBType;
      oldSize = newSize;
    }
    if ("INTEGER".equals(oldDBType) && "NUMBER".equals(newXmlType)) {
      oldDBType = newDBType;
      oldSize = newSize;
    }

    // Example: an old BIGINT of size 19 or 20 against a new NUMBER of size 19 or 22 is treated as
    // unchanged; other size pairs still compare by size.
    if ("BIGINT".equals(oldDBType) && "NUMBER".equals(newXmlType)
        && (oldSize == 20 || oldSize == 19) && (newSize == 19 || newSize == 22)) {
      oldDBType = newDBType;
      oldSize = newSize;
    }
    // A TIMESTAMP column matches any new date/time type; a CURRENT DATE or
    // CURRENT TIMESTAMP default matches a new CURRENT TIMESTAMP default

    if (("TIMESTAMP".equalsIgnoreCase(oldDBType) && "DATETIME".equalsIgnoreCase(newXmlType))
        || ("TIMESTAMP".equalsIgnoreCase(oldDBType) && "DATE".equals(newXmlType))
        || ("TIMESTAMP".equalsIgnoreCase(oldDBType) && "TIME".equals(newXmlType))
        || ("TIMESTAMP".equalsIgnoreCase(oldDBType) && "SCI_DATE".equals(newXmlType))
        || ("TIMESTAMP".equalsIgnoreCase(oldDBType) && "TIMESTAMP".equals(newXmlType))) {
      // A TIMESTAMP column matches any of these new types regardless of size and scale.
      oldSize = newSize;
      oldDeciDigs = newDeciDigs;
      oldDBType = newDBType;

      if ((oldDefaultValue != null && oldDefaultValue.equals("CURRENT TIMESTAMP"))
          || (oldDefaultValue != null && oldDefaultValue.equals("CURRENT DATE"))) {
        if ((newDefaultValue != null) && newDefaultValue.equalsIgnoreCase("CURRENT TIMESTAMP")) {
          oldDefaultValue = newDefaultValue;
        }
      }

    }

    if ("CHAR".equalsIgnoreCase(oldDBType) && (newXmlType.equals("NCHAR"))) {
      oldDBType = newDBType;
    }

    // From here on an old VARCHAR is compared under the NVARCHAR name.
    if ("VARCHAR".equalsIgnoreCase(oldDBType)) {// treat varchar as nvarchar
      oldDBType = "NVARCHAR";
    }

    // Checking for iseries. If this is iseries,
    // then varchar and varchar2 are not same.
    // However everywhere, they are considered to be the same.
    // So if iseries, we need to explicitly handle this.

    if (this._iseriesFlag
        && ("VARGRAPHIC".equalsIgnoreCase(oldDBType) || "VARG".equalsIgnoreCase(oldDBType))&&
              (newXmlType.equals("NVARCHAR") || newXmlType.startsWith("VARCHAR"))) {
      oldDBType = newDBType;
      if (oldDefaultValue == null && newDefaultValue != null && newDefaultValue.equals("' '")) {
        oldDefaultValue = newDefaultValue;
      }
    }

    // On iSeries defaults are never reported as different by this comparison.
    if (this._iseriesFlag) {
      oldDefaultValue = newDefaultValue;
    }

    // Old VARCHAR2 columns are treated as matching a new VARCHAR type.
    if (oldDBType.equals("VARCHAR2") && newDBType.equals("VARCHAR")) {
      oldDBType = newDBType;
    }
    if ("SCI_INT".equals(newXmlType) && "INTEGER".equals(oldDBType)) {
      oldSize = newSize;
      oldDBType = newDBType;
    }

    if ("SCI_LONG".equals(newXmlType) && oldDBType.equals("BIGINT")) {
      oldDBType = newDBType;
      oldSize = newSize;
    }

    // so that no change is generated for decimals being altered to scinumeric.
    if ("SCI_NUMERIC".equals(newXmlType) && "DECIMAL".equals(oldDBType)) {
      oldDBType = newDBType;
    }

    if ("CLOB".equals(newXmlType) && "CLOB".equals(oldDBType)) {

      oldSize = newSize;
    }

    // For a Autonumber field, we need to explicitly
    // handle it without including in to the logic for numbers
    if ((oldDBType.equals("DECIMAL") || oldDBType.equals("NUMBER"))
        && newXmlType.equals("AUTO-NUMBER")) {
      oldDBType = newDBType;
      oldSize = newSize;
    }

    if (oldDBType.equals("TIMESTAMP") && newXmlType.equals("TIME")) {
      oldDBType = newDBType;
      oldSize = newSize;
      oldDeciDigs = newDeciDigs;
    }

    if (newDBType.equals("DOUBLE")){
      oldSize = newSize;
      oldDeciDigs = newDeciDigs;
    }

    // The old default passed on is always replaced by the new one, so the base comparison sees
    // equal defaults; default changes are written separately by AttributeChangeHandler.modify.
    oldDefaultValue = newDefaultValue;
    return super.compareAttributes(oldAttr, newAttr, oldDBType, newDBType, oldSize, newSize,
        oldDeciDigs, newDeciDigs, oldNullable, newNullable, oldDefaultValue, newDefaultValue,
        ignoreSizeReduced);
  }

  /**
   * Writes a db2text UPDATE INDEX command for each text index name of the entity; the "DBNAME"
   * option must be set, and getTextIndexList must return an ArrayList or the cast fails.
   */
  protected void modifyTextSearchIndex(Entity entity) {
    String databaseName = (String) options.get("DBNAME");

    if (databaseName == null) {
      throw new YFCException("Database name cannot be null");
    }
    ArrayList list = (ArrayList) getTextIndexList(entity);
    Iterator i = list.iterator();
    while (i.hasNext()) {
      String indexName = (String) i.next();

      this.wrtModifyTextIndex.write("db2text \"UPDATE INDEX " + indexName + " " + " FOR TEXT "
          + " CONNECT TO " + databaseName + "\"" + EOL);
    }

  }

  /**
   * Lists the DB2 names of indexes whose getForOracle is true, using getDB2Name when it is set and
   * getName otherwise; a null entity gives an empty list.
   */
  protected List getIndexList(Entity entity) {
    List retVal = new ArrayList();
    if (entity != null) {
      Iterator i = entity.allIndices().iterator();
      while (i.hasNext()) {
        Index index = (Index) i.next();
        if (index.getForOracle()) {// apply tags to restrict indexes.
          if (!isVoid(index.getDB2Name())) {
            retVal.add(index.getDB2Name());
          } else {
            retVal.add(index.getName());
          }
        }
      }
    }

    return retVal;
  }

  @Override
  protected List getIndexList(Entity entity, String isCaseSensitive) {
    List retVal = new ArrayList();
    if (entity != null) {
      Iterator i = entity.allIndices().iterator();
      while (i.hasNext()) {
        Index index = (Index) i.next();
        if (index.getForOracle()) {// apply tags to restrict indexes.
          // With "N" every name is uppercased, so old and new lists differing only in case compare
          // as equal.
          if ("N".equalsIgnoreCase(isCaseSensitive)) {
            if (!isVoid(index.getDB2Name())) {
              retVal.add(index.getDB2Name().toUpperCase());
            } else {
              retVal.add(index.getName().toUpperCase());
            }
          } else {
            if (!isVoid(index.getDB2Name())) {
              retVal.add(index.getDB2Name());
            } else {
              retVal.add(index.getName());
            }
          }
        }
      }
    }
    return retVal;
  }

  /**
   * Text index changes go through checkChanges, and UPDATE INDEX commands are then written for
   * every text index of the new entity, changed or not.
   */
  protected void generateCreateModifyTextIndices(Entity oldEntity, Entity newEntity) {

    TextIndexChangeHandler tich = new TextIndexChangeHandler();
    tich.tableName = newEntity.getTableName();
    checkChanges(getTextIndexList(oldEntity), getTextIndexList(newEntity), tich);

    // Write the UPDATE INDEX statements for the text indexes of this entity
    modifyTextSearchIndex(newEntity);

  }

  /**
   * Collects column changes for one table: created columns into createBuf, type and size changes
   * into modifyBuf, RTRIM candidates into updateQry; defaults, nullability and drops go straight
   * to the writers.
   */
  class AttributeChangeHandler implements ChangeHandler {

    String tableName;

    /**
     * Read by generateCreateModifyTable after checkChanges; it becomes the body of CREATE TABLE or
     * follows " ADD " in ALTER TABLE.
     */
    StringBuffer createBuf = new StringBuffer();

    /**
     * Holds "Alter Column" clauses, one per line, written into a single ALTER TABLE by
     * generateCreateModifyTable.
     */
    StringBuffer modifyBuf = new StringBuffer();
    /**
     * Column names whose type changed from CHAR to VARCHAR2, used for the trailing RTRIM UPDATE.
     */
    List updateQry = new ArrayList();

    boolean newTable = false;

    /**
     * Whether the first column clause has been written, so no separator comes before it.
     */
    boolean firstCreateAdded = false;
    boolean firstModifyAdded = false;

    /**
     * Appends the new column's clause; the name must resolve in the new repository, because
     * attrs[1] is used without a null check.
     */
    public void create(Object o) {
      Attribute attrs[] = getAttribute((String) o);

      createBuf.append("\t\t");
      // Example for columns A and B: a new table gets "\t\tA ..." and "\t\t,B ..."; an existing
      // one gets "\t\tA ..." and "\t\tADD B ...", with the first ADD written by the caller.
      if (!firstCreateAdded) {
        firstCreateAdded = true;
      } else {
        if (newTable) {
          createBuf.append(',');
        } else {
          createBuf.append("ADD ");
        }
      }
      createBuf.append(getAttributeString(attrs[1], null));
      createBuf.append(EOL);
    }

    /**
     * Decides how to alter one existing column; both the old and new attribute must be found,
     * since attrs[0] and attrs[1] are used directly.
     */
    public void modify(Object o) {
      Attribute attrs[] = getAttribute((String) o);
      String oldDBType = "";
      // Attributes read from the database already carry DB2 type names, so they are not mapped
      // again.
      if (attrs[0].isFromDatabase()) {
        oldDBType = attrs[0].getType();
      } else {
        oldDBType = getDBDataType(attrs[0]);
      }
      String newDBType = getDBDataType(attrs[1]);

      // Timestamp and CLOB columns, and decimals changing to another type,
      // are not altered
      if (oldDBType.equals("TIMESTAMP") || oldDBType.equals("CLOB")) {
        return;
      }
      // A DECIMAL column is only altered when it stays DECIMAL; changes to any other type produce
      // no type statement and no default or nullability statements either.
      if (oldDBType.equals("DECIMAL") && !newDBType.toUpperCase().equals("DECIMAL")) {
        return;
      }

      // LONG columns are not altered
      if ("LONG".equals(oldDBType) && "LONG".equals(newDBType)) {
        return;
      }

      // The two-argument compareAttributes is from the base class and is expected to reach the
      // three-argument override above.
      if (!compareAttributes(attrs[0], attrs[1])) {
        // If the column would shrink, the statement is only written
        // commented out to the drop writer.
        String s = "";

        // A shrinking column is never altered directly; its statement only appears commented out
        // in the drop writer, and both sizes are printed to standard output.
        if (YFCDBSizeUtil.getDBSize(options.get("DT").toString(), attrs[1], "DB2",
            _isMultiByte) < YFCDBSizeUtil.getDBSize(options.get("DT").toString(), attrs[0], "DB2")) {
          System.out.println("New size: "
              + YFCDBSizeUtil.getDBSize(options.get("DT").toString(), attrs[1], "DB2", _isMultiByte));
          System.out.println("Old size: "
              + YFCDBSizeUtil.getDBSize(options.get("DT").toString(), attrs[0], "DB2"));
          s = getAttributeString(attrs[1], attrs[0]);

          wrtDropTable.write("-- ALTER TABLE " + tableName + " " + s + _sqlDelimiter + EOL);
        } else if ("CHAR".equals(oldDBType) && "VARCHAR".equals(newDBType)) {
          // Changing CHAR to VARCHAR requires a reorg; the statement is
          // commented out unless reorg statements are allowed
          s = getAttributeString(attrs[1], attrs[0]);
          // A CHAR to VARCHAR change is live only when reorg statements are allowed; it then
          // counts toward the drop writer's REORG.
          if (("true").equalsIgnoreCase(System.getProperty("DB2_ALLOW_REQUIRE_REORG_STMTS"))) {
            _dropsReorgHelper.handleReorg(tableName, true);
          } else {
            wrtDropTable.write("-- ");
          }
          wrtDropTable.write("ALTER TABLE " + tableName + " " + s + _sqlDelimiter + EOL);
        }
        // Related to integer to bigint change. gated on db2 8
        else if (!_iseriesFlag && "INTEGER".equals(oldDBType) && "BIGINT".equals(newDBType)
            && _isDb28Flag) {
          // This commented-out statement has no delimiter, unlike the others.
          s = getAttributeString(attrs[1], attrs[0]);
          wrtDropTable.write("-- ALTER TABLE " + tableName + " " + s + EOL);
        } else if (YFCDBSizeUtil.getDBSize(options.get("DT").toString(), attrs[0], "DB2") != YFCDBSizeUtil
            .getDBSize(options.get("DT").toString(), attrs[1], "DB2", _isMultiByte)) {
          // handling for sizes.
          boolean reorgNeededForAttributeChange = false;
          // Size changes of CHAR and DECIMAL columns need a reorg
          if (("CHAR".equals(oldDBType)) && ("CHAR".equals(newDBType))) {
            // Size changes between two CHAR or two DECIMAL columns are treated as needing a reorg;
            // VARCHAR resizes and other type pairs are not.
            reorgNeededForAttributeChange = true;

          } else if (("VARCHAR".equals(oldDBType)) && ("VARCHAR".equals(newDBType))) {
            // Not required to indicate reorgs for varchar to varchar.
          } else if (("DECIMAL".equals(oldDBType)) && ("DECIMAL".equals(newDBType))) {
            reorgNeededForAttributeChange = true;
          }

          // For DOUBLE and DATE no clause is built, so s stays empty.
          if (!("DOUBLE".equals(newDBType))&&!("DATE".equals(newDBType))) {
              s = getAttributeString(attrs[1], attrs[0]);
          }

          // Reorg-needing resizes go into the shared ALTER only when allowed, and then mark the
          // alter helper so a REORG follows the table.
          if (reorgNeededForAttributeChange) {
            if (("true").equalsIgnoreCase(System.getProperty("DB2_ALLOW_REQUIRE_REORG_STMTS"))) {
              // Mark the modify buffer as needing a reorg for this table
              _altersReorgHelper.handleModifyBufReorgChange();
              modifyBuf.append("\t\t");
              if (!firstModifyAdded) {
                firstModifyAdded = true;
              }
              modifyBuf.append(s);
              modifyBuf.append(EOL);
            } else {
              // Without reorg statements, only write it commented out
              wrtAlterTable.write("-- ALTER TABLE " + tableName + " " + s + EOL);
            }
          } else {
            // Add the entry directly to the modify buf
            modifyBuf.append("\t\t");
            if (!firstModifyAdded) {
              firstModifyAdded = true;
            }
            modifyBuf.append(s);
            modifyBuf.append(EOL);
          }
        }
      }
      // Defaults are compared in their DB2 form, with the old one formatted for the old DB2 type.
      String newDefault = getDefaultString(attrs[1].getDefaultValue(), newDBType);
      String oldDefault = getDefaultString(attrs[0].getDefaultValue(), oldDBType);

      if ((oldDBType.equals("VARCHAR2") || oldDBType.equals("CHAR")) && oldDefault != null) {
        oldDefault = addQuotesToDefault(oldDefault);
      }

      // On iSeries SET DEFAULT is written when a default is added, or when old and new are equal
      // after trimming; a differing or removed default writes nothing.
      if (_iseriesFlag) {
        if (oldDefault == null && newDefault != null) {
          wrtAlterTable.write("ALTER TABLE " + tableName + " ALTER COLUMN " + attrs[0].getColumnName()
              + " SET DEFAULT " + newDefault + _sqlDelimiter + EOL);
        } else if (oldDefault != null && newDefault != null
            && oldDefault.trim().equals(newDefault.trim())) {
          wrtAlterTable.write("ALTER TABLE " + tableName + " ALTER COLUMN " + attrs[0].getColumnName()
              + " SET DEFAULT " + newDefault + _sqlDelimiter + EOL);
        }
      } else {
        // Elsewhere SET DEFAULT is written when the default changes, is added (unless the new
        // model value is "NULL"), or is removed (unless the old was "NULL"); a removal writes "SET
        // DEFAULT null".
        if ((newDefault != null && oldDefault != null && !oldDefault.equals(newDefault))
            || (newDefault != null && !attrs[1].getDefaultValue().equalsIgnoreCase("NULL")
                && oldDefault == null)
            || (newDefault == null && oldDefault != null && !attrs[0].getDefaultValue()
                .equalsIgnoreCase("NULL"))) {

          wrtAlterTable.write("ALTER TABLE " + tableName + " ALTER COLUMN " + attrs[0].getColumnName()
              + " SET DEFAULT " + newDefault + _sqlDelimiter + EOL);

        } else if ((oldDefault != null && !attrs[0].getDefaultValue().equalsIgnoreCase("NULL"))
            && newDefault == null || oldDefault == null && newDefault != null
            && newDefault.equals("' '")) {

          wrtAlterTable.write("ALTER TABLE " + tableName + " ALTER COLUMN " + attrs[0].getColumnName()
              + " SET DEFAULT " + newDefault + _sqlDelimiter + EOL);
        }

      }

      // Making a column NOT NULL is live only when reorg statements are allowed, and then counts
      // toward the next REORG of the alter writer.
      if (attrs[0] != null && attrs[0].isNullable() && attrs[1] != null && !attrs[1].isNullable()) {
        if (("true").equalsIgnoreCase(System.getProperty("DB2_ALLOW_REQUIRE_REORG_STMTS"))) {
          // Count the statement towards the next reorg
          _altersReorgHelper.handleReorg(tableName, true);
        } else {
          // Without reorg statements, only write it commented out
          wrtAlterTable.write("-- ");
        }
        wrtAlterTable.write("ALTER TABLE " + tableName + " ALTER COLUMN " + attrs[0].getColumnName()
            + " SET NOT NULL" + _sqlDelimiter + EOL);
      }

      // Dropping NOT NULL follows the same reorg gating as setting it.
      if (attrs[1] != null && attrs[1].isNullable() && attrs[0] != null && !attrs[0].isNullable()) {

        // Check if the system property is set
        if (("true").equalsIgnoreCase(System.getProperty("DB2_ALLOW_REQUIRE_REORG_STMTS"))) {
          // Count the statement towards the next reorg
          _altersReorgHelper.handleReorg(tableName, true);
        } else {
          wrtAlterTable.write("-- ");
        }
        wrtAlterTable.write("ALTER TABLE " + tableName + " ALTER COLUMN " + attrs[0].getColumnName()
            + " DROP NOT NULL" + _sqlDelimiter + EOL);
      }

      // Compares the raw model types, so only a CHAR to VARCHAR2 model change adds the column to
      // updateQry.
      String typeOld = attrs[0].getType();
      String typeNew = attrs[1].getType();
      if ("CHAR".equals(typeOld) && "VARCHAR2".equals(typeNew)) {
        updateQry.add(attrs[1].getColumnName());
      }
      return;
    }

    /**
     * True when the table's entry in _constraintMap contains "C_" followed by the column name.
     */
    private boolean isConstraintExist(String tableName, String columnName) {
      if (_constraintMap.containsKey(tableName)) {
        List cols = (List) _constraintMap.get(tableName);
        if (cols.contains("C_" + columnName))
          return true;
      }
      return false;
    }

    /**
     * Column drops are live only when reorg statements are allowed; otherwise the DROP COLUMN is
     * written commented out.
     */
    public void drop(Object o) {
      if (("true").equalsIgnoreCase(System.getProperty("DB2_ALLOW_REQUIRE_REORG_STMTS"))) {
        // Count the statement towards the next reorg
        _dropsReorgHelper.handleReorg(tableName, true);
      } else {
        wrtDropTable.write("-- ");
      }

      wrtDropTable.write("ALTER TABLE " + tableName + " DROP COLUMN " + o + _sqlDelimiter + EOL);
    }

    /**
     * Returns the old attribute at index 0 and the new at index 1, each looked up by column name
     * in the main entity of tableName and null when the entity or column is absent.
     */
    private Attribute[] getAttribute(String colName) {
      Attribute retVal[] = new Attribute[2];

      Entity oldE = (oldRepository == null) ? null : oldRepository
          .getMainEntityByTableName(tableName);
      if (oldE != null) {
        retVal[0] = oldE.getAttributeByColumnNameIncludingSubclasses(colName);
      }

      Entity newE = newRepository.getMainEntityByTableName(tableName);
      if (newE != null) {
        Attribute attr = newE.getAttributeByColumnNameIncludingSubclasses(colName);
        retVal[1] = attr;
      }

      return retVal;
    }

  }

  /** Handles all index changes */
  class IndexChangeHandler implements ChangeHandler {

    /**
     * Set by generateCreateModifyTable before checkChanges; all lookups use it.
     */
    String tableName;

    /**
     * Looks the index up by name in the new model and writes its CREATE statement.
     */
    public void create(Object o) {
      Index indices[] = getIndex((String) o);

      createIndex(indices[1]);
    }

    /**
     * A changed index is dropped and then recreated in full.
     */
    public void modify(Object o) {
      Index indices[] = getIndex((String) o);
      if (!compareIndexes(indices[0], indices[1])) {
        drop(o);
        createIndex(indices[1]);
      }
    }

    /**
     * Writes DROP INDEX unless the old index is marked for comparison only; the old index must
     * exist, since idx[0] is used without a null check.
     */
    public void drop(Object o) {
      String indexName = (String) o;
      Index[] idx = getIndex(indexName);

      // if index is marked to be aplied just for comparision writers don't
      // process the index.
      if (idx[0].isForComparisionOnly()) {
        return;
      }
      // With _suppressIndexDrops set, an index missing from the new model is not dropped.
      if (_suppressIndexDrops) {
        // only drop indexes that still exist in the new repository
        Index newIndex = idx[1];
        if (newIndex == null) {
          return;
        }
      }
      // With _seperateIndices "Y" unique indexes use their own drop and create writers; the
      // comparison throws if _seperateIndices is null.
      if (idx[0].isUnique() && _seperateIndices.equalsIgnoreCase("Y")) {
        wrtDropUniqueIndex.write("DROP INDEX " + indexName + _sqlDelimiter + EOL);
      } else {
        wrtDropIndex.write("DROP INDEX " + indexName + _sqlDelimiter + EOL);
      }
    }

    private Index[] getIndex(String indName) {
      Index retVal[] = new Index[2];

      Entity oldE = (oldRepository == null) ? null : oldRepository
          .getMainEntityByTableName(tableName);
      if (oldE != null) {
        retVal[0] = oldE.getIndexByIndexNameIncludingSubclasses(indName);
      }

      Entity newE = newRepository.getMainEntityByTableName(tableName);
      if (newE != null) {
        retVal[1] = newE.getIndexByIndexNameIncludingSubclasses(indName);
      }

      return retVal;
    }

    /**
     * Writes CREATE [UNIQUE] INDEX name ON table (columns), with table space and PCTFREE clauses
     * only when generating from scratch.
     */
    private void createIndex(Index index) {
      // if index is marked to be aplied just for comparision writers don't
      // process the index.
      if (index.isForComparisionOnly()) {
        return;
      }
      // Indexes named for suppression by the base class are skipped entirely.
      if (suppressIndexCreation(index.getName())) {
        // do nothing.
        return;
      }

      StringBuffer indexVal = new StringBuffer();
      indexVal.append("CREATE ");
      if (index.isUnique()) {
        indexVal.append("UNIQUE ");
      }
      String indexName = index.getName();
      // Index names longer than DB2 allows must have a DB2Name defined

      if (indexName.length() > maxDB2IndexNameLength || !YFCCommon.isVoid(index.getDB2Name())) {
        // Giving priority to the DB2Name
        indexName = index.getDB2Name();
        if (YFCCommon.isVoid(indexName)) {
          throw new YFCException("DB2INDEXGen", "Index '" + index.getName() + "' for table '"
              + index.getEntity().getName() + "' has " + index.getName().length()
              + " characters wich is more than the maximum allowed " + maxDB2IndexNameLength
              + " primary key length in DB2.");
        }
        // When the model name contains "_H_", the first two characters of the DB2 name are
        // replaced by "H_"; e.g. "ABCD_I1" becomes "H_CD_I1".
        int i = index.getName().indexOf("_H_");
        if (i != -1) {
          indexName = "H_" + indexName.substring(2);
        }
      }
      String tableName = index.getEntity().getTableName();
      indexVal.append("INDEX " + indexName + " ON  " + tableName + " " + EOL + "\t( ");

      Attribute attrs[] = index.getAttributes();
      for (int j = 0; j < attrs.length; j++) {
        if (j > 0) {
          indexVal.append(" ,");
        }
        indexVal.append(attrs[j].getColumnName());
      }
      indexVal.append(" )");

      YFCElement tableElement = null;

      // Logged under a separate category when unique indexes go to their own writer.
      if (index.isUnique() && _seperateIndices.equalsIgnoreCase("Y")) {
        logIndexChangeDDLNotice(tableName, false, true, indexName, "UniqueIndexAdds");
      } else {
        logIndexChangeDDLNotice(tableName, false, false, indexName, "IndexAdds");
      }

      // Sizing clauses are added only when there is no old repository, that is, for a full create
      // script.
      if (oldRepository == null) {

        if (tableSizeMap != null) {
          tableElement = (YFCElement) tableSizeMap.get(index.getEntity().getTableName());
        }

        if (tableElement != null) {
          String tSpace = tableElement.getAttribute("IndexTableSpace");

          indexVal.append(YFCCommon.isVoid(tSpace) ? "" : " TABLESPACE " + tSpace + " ");
        }
        // An index's own sizing entry is keyed by the model index name and must have an Index
        // child element.
        if (tableSizeMap != null && tableSizeMap.containsKey(index.getName())) {
          YFCElement iElement = (YFCElement) tableSizeMap.get(index.getName());
          YFCElement idElement = iElement.getChildElement("Index");

          int firstExtent = (int) ((idElement.getDoubleAttribute("IndexSize") * iElement
              .getDoubleAttribute("FirstExtentPerc")) / 100);
          firstExtent++;
          int nextExtent = (int) ((idElement.getDoubleAttribute("IndexSize") * iElement
              .getDoubleAttribute("NextExtentPerc")) / 100);
          nextExtent++;

          int pctFree = iElement.getIntAttribute("PCTFree");
          int pctUsed = iElement.getIntAttribute("PCTUsed");
          indexVal.append(EOL + " PCTFREE " + pctFree + " ");

        }
      }
      // The statement goes to the unique-index writer or the general one on the same condition as
      // the log entry above.
      indexVal.append(_sqlDelimiter + EOL);
      if (index.isUnique() && _seperateIndices.equalsIgnoreCase("Y")) {
        wrtCreateUniqueIndex.write(indexVal.toString());
      } else {
        wrtCreateIndex.write(indexVal.toString());
      }
    }
  }

  /**
   * This change handler handles all changes for the textsearch indexes. ITS RESPONSIBILITY IS NOT
   * TO EXECUTE ANY SQL STATEMENTS. It only writes the commands to the corresponding writers.
   *
   */
  class TextIndexChangeHandler implements ChangeHandler {

    /**
     * Set by generateCreateModifyTable before checkChanges.
     */
    String tableName;

    /**
     * Captured when the handler is created; each write method throws when it is null.
     */
    String databaseName = (String) options.get("DBNAME");

    /**
     * Create, modify and drop all resolve the name through getTextIndex and pass the result on.
     */
    public void create(Object obj) {

      String indexName = (String) obj;
      TSIndex tsIndex = getTextIndex(indexName);

      createTextIndex(tsIndex);

    }

    public void modify(Object obj) {

      String indexName = (String) obj;
      TSIndex tsIndex = getTextIndex(indexName);

      updateTextIndex(tsIndex);
    }

    public void drop(Object obj) {

      String indexName = (String) obj;
      TSIndex tsIndex = getTextIndex(indexName);
      dropTextIndex(tsIndex);

    }

    /**
     * Looks up the text index by name in the new repository, then in the old one. Returns null if
     * neither has it.
     *
     * @param indexName
     * @return
     */
    public TSIndex getTextIndex(String indexName) {

      // The new entity must exist; the old repository is used only when the index is missing from
      // the new model, and then it must not be null.
      Entity newE = newRepository.getMainEntityByTableName(tableName);

      TSIndex retVal = null;

      retVal = newE.getTextIndexByIndexNameIncludingSubclasses(indexName);

      if (retVal == null) {
        Entity oldE = oldRepository.getMainEntityByTableName(tableName);
        retVal = oldE.getTextIndexByIndexNameIncludingSubclasses(indexName);
      }

      return retVal;

    }

    /**
     * Create a Text Search CREATE INDEX statement and write using createTextSearch writer
     *
     * @param tIndex
     * @throws YFCException
     */
    private void createTextIndex(Index tIndex) throws YFCException {

      // Writes one db2text CREATE INDEX ... FOR TEXT command on a single line.
      if (databaseName == null) {
        throw new YFCException("Database name cannot be null");
      }

      wrtCreateTextIndex.write("db2text ");
      wrtCreateTextIndex.write("\"");
      wrtCreateTextIndex.write("CREATE ");

      String indexName = tIndex.getName();
      String tableName = tIndex.getEntity().getTableName();
      wrtCreateTextIndex.write(" INDEX " + indexName + " " + "FOR TEXT" + " ON  " + tableName + " "
          + "( ");

      logIndexChangeDDLNotice(tableName, true, false, indexName, "TextIndexAdds");

      Attribute attrs[] = tIndex.getAttributes();

      // Only the first attribute of the index is used as the text column.
      wrtCreateTextIndex.write(attrs[0].getColumnName() + ")");

      wrtCreateTextIndex
          .write(" UPDATE FREQUENCY D(0,1,2,3,4,5,6) H(0,5,11,17,23) M(0) UPDATE MINIMUM 1");

      wrtCreateTextIndex.write(" CONNECT TO " + databaseName + "\"" + EOL);

    }

    /**
     * Writes statements to drop the text search index and then recreate it.
     *
     * @param tsIndex
     */
    private void updateTextIndex(Index tsIndex) {

      // A modified text index is dropped and recreated on the update writer, without the UPDATE
      // FREQUENCY clause used by createTextIndex.
      if (databaseName == null) {
        throw new YFCException("Database name cannot be null");
      }

      // 'db2text "DROP INDEX indexName FOR TEXT"'
      wrtUpdateTextIndex.write("db2text \"DROP INDEX " + tsIndex.getName() + " FOR TEXT "
          + " CONNECT TO " + databaseName + "\"" + EOL);

      // create statement
      wrtUpdateTextIndex.write("db2text ");

      wrtUpdateTextIndex.write("\"");
      wrtUpdateTextIndex.write("CREATE ");

      String indexName = tsIndex.getName();
      String tableName = tsIndex.getEntity().getTableName();
      wrtUpdateTextIndex.write(" INDEX " + indexName + " " + "FOR TEXT" + " ON  " + tableName + " "
          + EOL + "\t( ");

      Attribute attrs[] = tsIndex.getAttributes();

      wrtUpdateTextIndex.write(attrs[0].getColumnName());

      wrtUpdateTextIndex.write(")");

      wrtUpdateTextIndex.write(" CONNECT TO " + databaseName + "\"" + EOL);

    }

    /**
     * Writes a drop statement to the drop TextIndex writer
     *
     * @param TSIndex
     */
    private void dropTextIndex(Index TSIndex) {

      // Writes a db2text DROP INDEX command to the drop-text-index writer.
      if (databaseName == null) {
        throw new YFCException("Database name cannot be null");
      }

      wrtDropTextIndex.write("db2text \"DROP INDEX " + TSIndex.getName() + " FOR TEXT "
          + " CONNECT TO " + databaseName + "\"" + EOL);

    }

  }

  /**
   * Counts statements needing a reorg for one writer and inserts CALL SYSPROC.ADMIN_CMD REORG
   * TABLE statements into it.
   */
  private class ReorgHelper {
    /**
     * The writer that receives the REORG calls: the alter writer or the drop writer.
     */
    StringWriter _changeWriter = null;
    int reorgReqDDLCount = 0;

    public ReorgHelper(StringWriter changeWriter) {
      _changeWriter = changeWriter;
    }

    /**
     * Cleared when a reorg-needing entry goes into the modify buffer, and reset after the final
     * handleReorg call for the table.
     */
    boolean isFirstModifyAttrChanged = true;

    /**
     * Marks that a column change needing a reorg was added to the modify buffer, so a reorg
     * statement is written when the table is finished.
     */
    private void handleModifyBufReorgChange() {
      // Only clears the flag; the REORG itself is written by the next handleReorg(tableName,
      // false).
      if (isFirstModifyAttrChanged) {
        isFirstModifyAttrChanged = false;
      }
    }

    /**
     * Keeps a count of the reorg-requiring statements of a table. Every 3 statements, and once
     * the table is finished if any are pending, it writes a "REORG TABLE <TABLE_NAME>" statement.
     *
     * @param tableName
     * @param preAttributeChangeCheck
     */
    private void handleReorg(String tableName, boolean preAttributeChangeCheck) {
      // Compared case-sensitively, unlike DB2_ALLOW_REQUIRE_REORG_STMTS; without it no REORG is
      // written and nothing is counted.
      if (("true").equals(System.getProperty("DB2_ALLOW_REORG_STMTS"))) {
        if (preAttributeChangeCheck) {
          // Called before each reorg-needing statement: counts run 1, 2, 3, and on the fourth call
          // a REORG is written first and the count restarts at 1.
          if (reorgReqDDLCount == 3) {
            _changeWriter.write("CALL SYSPROC.ADMIN_CMD ('REORG TABLE " + tableName + "')"
                + _sqlDelimiter + EOL + EOL);
            reorgReqDDLCount = 0;
          }
          reorgReqDDLCount++;
        } else {
          // At the end of a table a REORG is written if any statements were counted or the modify
          // buffer needed one.
          if (reorgReqDDLCount > 0 || !isFirstModifyAttrChanged) {
            _changeWriter.write("CALL SYSPROC.ADMIN_CMD ('REORG TABLE " + tableName + "')"
                + _sqlDelimiter + EOL + EOL);
            reorgReqDDLCount = 0;
          }
          isFirstModifyAttrChanged = true;
        }
      }
    }
  }
}
