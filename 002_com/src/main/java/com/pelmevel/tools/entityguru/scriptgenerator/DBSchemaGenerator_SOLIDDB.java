/*
 * Generates create and alter DDL text for one database dialect by comparing an old and a new
 * entity repository column by column and index by index. checkChanges walks both name collections
 * and hands each name to a ChangeHandler: names only in the old set go to drop, names in both go
 * to modify, and names only in the new set go to create. The three inner handlers turn those calls
 * into statements, either written straight to the writers this class inherits or buffered for
 * generateCreateModifyTable to write out. In an alter pass, generateAlterDBScripts stores the
 * repositories, table space and size map that the handlers and sizing helpers read later. Column
 * types come from getDBDataType, whose result feeds the column text, the modify checks and
 * compareAttributes; any type it cannot map raises YFCException.
 */
package com.pelmevel.tools.entityguru.scriptgenerator;

import com.ibm.sterling.Utils;
import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.entityguru.generator.Index;
import com.pelmevel.tools.entityguru.generator.Sequence;
import com.pelmevel.tools.entityguru.generator.TSIndex;
import com.pelmevel.tools.entityguru.generator.YFCDBSizeUtil;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DBSchemaGenerator_SOLIDDB extends DBSchemaGenerator
{

  /**
   * Wide character type names that getDBDataType returns for fixed and variable character types;
   * modify and compareAttributes test against them to decide when a default is handled in quoted
   * form.
   */
  private static final String  CHAR        = "WCHAR";
  private static final String  VARCHAR     = "WVARCHAR";

  /**
   * Overridden with an empty body, so this hook writes no table key DDL; new tables get their
   * primary key inline in generateCreateModifyTable, and generatePrimaryKey writes keys for
   * existing tables.
   */
  protected void writeTableKeyDDL()
  {
  }

  /**
   *  This method is used to generate alter scripts for solidDB
   */
  public void generateAlterDBScripts( EntityRepository oldDB, EntityRepository newDB, String tSpace, YFCElement sizeElement, Map writers ) throws IOException
  {
    // The repositories and table space are stored before the parent method is called, because the
    // change handlers and the sizing, key and index helpers in this class read these fields.
    this.oldRepository = oldDB;
    this.newRepository = newDB;
    this.tableSpace    = tSpace;
    // Without a size element, tableSizeMap keeps whatever value it already held, which may be
    // null; getSizingInfo, generatePrimaryKey and createIndex each check for null before reading
    // it.
    if(sizeElement != null)
    	this.tableSizeMap = getTableSizeMap(sizeElement);
    super.generateAlterDBScripts( oldDB, newDB, tSpace, sizeElement, writers);
  }



  /**
   * This method needs to be overridden to write updates to the updateQuery 
   * buffer, into a File
   */
  protected void writeUpdateQueries(PrintWriter updFilesWriter)
  {
    try
    {
      if( updFilesWriter != null )
      {
        writeCopyright(updFilesWriter);
        updFilesWriter.print( updateQueries.toString() );
      }
    }
    catch(Exception e) {
        // Any failure while writing is rethrown unchecked, with the original exception kept as the
        // cause.
        throw new RuntimeException(e);
    }
  }

  /**
   * This method can be overridden if required
   */
  protected void generateCreateModifyTable( Entity oldEntity, Entity newEntity )
  {
    // A deprecated entity gets no table, column or index DDL at all.
    if( newEntity.isDeprecated() ) {
      return;
    }
    String tableName = newEntity.getTableName();
    AttributeChangeHandler ach = new AttributeChangeHandler();
    ach.tableName = tableName;
    // Compares the column lists of both entities. AttributeChangeHandler puts column text in
    // createBuf, alter statements in modifyBuf and columns to trim in updateQry, and it writes
    // column drops at once.
    checkChanges(getColumnList(oldEntity, (String)options.get("CS")), getColumnList(newEntity, (String)options.get("CS")), ach);
    // For a new table, createBuf holds the column definitions, with every one after the first led
    // by a comma, so they can be placed between CREATE TABLE name ( and the key clause.
    if ( oldEntity == null )
    {
      wrtCreateTable.write( "CREATE TABLE " + tableName + " (" + EOL );
      wrtCreateTable.write( ach.createBuf.toString() );
      logTableCreationDDLNotice(tableName, "alters");
      // Find out all LOB attributes
      boolean done = false;
      int prevIdx = 0;
      for(int idx = ach.createBuf.toString().indexOf(" BLOB "); idx != -1; idx = ach.createBuf.toString().indexOf(" BLOB " , idx+6)) {
        String line = ach.createBuf.toString().substring(prevIdx, idx).trim();
        int begColumn = line.lastIndexOf(" ");
        String columnName = line.substring(begColumn+1).trim();
        if( columnName.startsWith( "," ) ) {
          columnName = columnName.substring(1);
        }
        prevIdx = idx;
      }

      // Create the Primary Key constraint
      String[] entityPKS = newEntity.getPrimaryKey();
      // With a key, the primary key clause also closes the table's parenthesis; without one, only
      // that parenthesis is written. For key columns A and B the tail reads " , PRIMARY KEY (A
      // ,B))  STORE DISK" followed by the delimiter.
      if ( ( entityPKS != null ) && ( entityPKS.length > 0 ) )
      {
        wrtCreateTable.write(" , PRIMARY KEY (" );
        boolean first = true;
        for(String pk : entityPKS)
        {
          if ( !first )
          {
            wrtCreateTable.write(" ," );
          }
          else
            first = false;
          Attribute pkCol = newEntity.getAttribute( pk );
          String colName = pkCol.getColumnName();
          wrtCreateTable.write(colName );
        }
        wrtCreateTable.write(")) " );
      }
      else
        wrtCreateTable.write(")" );
      // Every new table gets the STORE DISK clause just before the delimiter.
      wrtCreateTable.write(" STORE DISK" );
      wrtCreateTable.write(_sqlDelimiter + EOL );
    }
    else
    {
      // For an existing table, createBuf holds complete ALTER TABLE ... ADD statements, and
      // modifyBuf holds MODIFY COLUMN, default and nullability statements. Both go to the alter
      // writer, with a line break between them when both are present, and each one is logged.
      String modifyString = ach.modifyBuf.toString().trim();
      if ( (ach.createBuf.length() > 0) || (modifyString.length() > 0) )
      {
        boolean first = false;
        if ( ach.createBuf.length() > 0 )
        {
          wrtAlterTable.write( ach.createBuf.toString() );
          wrtAlterTable.write(" " );
          logTableChangeDDLNotice(tableName, ach.createBuf.toString(), true, "alters");
          first = true;
        }
        if ( modifyString.length() > 0 )
        {
          if ( first )
            wrtAlterTable.write(EOL );
          wrtAlterTable.write(modifyString );
          wrtAlterTable.write(" " );
          logTableChangeDDLNotice(tableName, modifyString, false, "alters");
        }
        wrtAlterTable.write(_sqlDelimiter + EOL );
      }
    }
    // Columns queued in updateQry get one UPDATE statement that trims all of them; see
    // handleUpdateRtrimQueries.
    if ( ach.updateQry.size() > 0 )
    {
      handleUpdateRtrimQueries(tableName, ach.updateQry);
    }

    // Index names are compared in the same way: IndexChangeHandler drops removed indexes, drops
    // and recreates changed ones, and creates new ones.
    IndexChangeHandler ich = new IndexChangeHandler();
    ich.tableName = newEntity.getTableName();
    checkChanges(getIndexList(oldEntity, (String)options.get("CS")), getIndexList(newEntity, (String)options.get("CS")), ich);
  }

  /**
   * Builds one UPDATE that sets each listed column to its right-trimmed value, or to a single
   * space when that value is null, then adds a commit. For table T with columns A and B the text
   * is UPDATE T SET, then a tab and A = NVL(RTRIM(A), ' '), then a tab and ,B = NVL(RTRIM(B), '
   * '), then the delimiter and commit.
   */
  protected void handleUpdateRtrimQueries( String tableName, List oList )
  {
    updateQueries.write( "UPDATE " + tableName + " SET " + EOL );
    boolean first = true;
    for (int i = 0; i < oList.size(); i++)
    {
      String fldName = (String) oList.get(i);
      if ( !first )
        updateQueries.write("	," );
      else
      {
	updateQueries.write("	" );
	first = false;
      }
      updateQueries.write( fldName + " = NVL(RTRIM(" + fldName + "), ' ')" + EOL );
    }
    updateQueries.write(_sqlDelimiter + EOL + "commit" + _sqlDelimiter + EOL );
  }

  /**
   * Returns the storage clause for a table: TABLESPACE taken from the table's size element, or
   * else from the generator's tableSpace, followed by PCTFREE when a size element exists. With
   * tableSpace TS and an element that has PCTFree 10 and no TableSpace, the result is " TABLESPACE
   * TS  PCTFREE 10  " plus EOL. With no table space at all, only the PCTFREE part or an empty
   * string remains.
   */
  protected String getSizingInfo(String tableName) {
    YFCElement sizeElm = tableSizeMap == null ? null : (YFCElement)tableSizeMap.get(tableName);
    StringBuffer retValbf = new StringBuffer();
    String tSpace = tableSpace;
    if( sizeElm != null )
    {
      String pctFree = sizeElm.getAttribute("PCTFree");
      String tmp = sizeElm.getAttribute("TableSpace");
      tSpace = YFCCommon.isVoid(tmp) ? tableSpace : tmp;
      retValbf.append(" PCTFREE " + pctFree + "  " + EOL);
    }
    tSpace = YFCCommon.isVoid(tSpace) ? retValbf.toString() : " TABLESPACE " + tSpace + " " + retValbf.toString();
    return tSpace;
  }

  /**
   *  This method needs to be overridden if required to return
   * the  the DB Type to use for the XML Type, which represents a DBDataType
   */
  protected String  getDBDataType(Attribute attr)
  {
    // Maps the attribute's XML type to the target column type, folding several spellings into one
    // name; for example, CLOB becomes LONG WVARCHAR and NVARCHAR becomes WVARCHAR. For NUMBER,
    // INTEGER and DECIMAL the scale decides: 0 or fewer decimal digits give NUMERIC, and more give
    // DECIMAL. Any other type, including a null one, throws YFCException, so callers never get
    // null back.
    String type = attr.getType();
    String returnType = null;
	if("CLOB".equals(type) || "LONG WVARCHAR".equals(type))
		returnType = "LONG WVARCHAR" ;
	else if("BLOB".equals(type) || "LONG VARBINARY".equals(type))
		returnType = "LONG VARBINARY" ;
    else if("SCI_TIMESTAMP".equals( type ))
    	returnType = "TIMESTAMP";
    else if("SCI_INT".equals( type ))
    	returnType = "NUMERIC";
    else if("SCI_NUMERIC".equals( type ))
    	returnType = "NUMERIC";
    else if ("TIME".equals( type ))
    	returnType = "TIME";
    else if ("DATETIME".equals( type ))
    	returnType = "TIMESTAMP";
    else if("DATE".equals( type ))
    	returnType = "DATE";
     else if("TIMESTAMP".equals( type ))
    	returnType = "TIMESTAMP";
	else if("WVARCHAR".equals( type ) || "NVARCHAR".equals( type ) || "VARCHAR2".equals( type ))
		returnType = VARCHAR;
    else if("WCHAR".equals( type ) || "NCHAR".equals( type ) || "CHAR".equals( type ))
    	returnType = CHAR;
    else if("AUTO-NUMBER".equals( type))
    	returnType = "NUMERIC";
	else if("SCI_LONG".equals( type ) || "BIGINT".equals( type ))
		returnType = "BIGINT";
     else if("SCI_REGNUMBER".equals( type))
	    returnType = "NUMERIC";
	 else if("NUMBER".equals( type ) || "INTEGER".equals( type ) || "DECIMAL".equals( type ))
		 if(attr.getDecimalDigits() <= 0)
		 	return "NUMERIC";
		 else
		 returnType = "DECIMAL";
	else if(type != null){
		// A type that the data type repository knows but that is not mapped above still fails; in
		// that case the message points to datatypes.xml.
		YFCDataTypeRepository.DataType dbDataType = YFCDataTypeRepository.getInstance().getDBDataType( type );
		if(dbDataType != null)
			throw new YFCException("Invalid Type specified: " + type + ". Define DataType from datatypes.xml or specify a valid Type.");
		else
			throw new YFCException("Invalid Type specified: " + type );
	}
	else
		throw new YFCException("Invalid DataType specified: " + type);
    return returnType;
  }

  protected String getAttributeString( Attribute attr, Attribute oldAttr )
  {
	  // The two-argument form always includes the column type.
	  return getAttributeString(attr, oldAttr , false);
  }

  /**
   * Builds one column definition in this order: the name; the type with size and scale unless
   * skip_col_type is set; a DEFAULT clause only when the default is new or changed; and NOT NULL
   * only when the column is newly not nullable. For a new WVARCHAR column of size 40 with default
   * D that is not nullable, the text is "NAME WVARCHAR(40)   DEFAULT " followed by
   * getDefaultString's form of D and then "  NOT NULL ".
   */
  protected String getAttributeString( Attribute attr, Attribute oldAttr , boolean skip_col_type )
  {
    try{
    	StringBuffer sbuf = new StringBuffer();
    	// getDBDataType runs first, so an unmappable type throws before any text is built, and the
    	// catch below tags that exception.
    	String newDBType = getDBDataType( attr );
        String newXmlType = attr.getType();
    	String oldDBType = null;
    	if(oldAttr != null)
    		oldDBType = oldAttr.getType();
    	int decimalDigits = attr.getDecimalDigits();
    	// When altering, the scale is the larger of the old and new scales; old 4 and new 2 give
    	// scale 4.
    	decimalDigits = (oldAttr == null)?decimalDigits:Math.max(oldAttr.getDecimalDigits(), decimalDigits);
	    sbuf.append( attr.getColumnName() );
	    sbuf.append( ' ' );
	    if(!skip_col_type)
	    {
			sbuf.append( newDBType );
			// Size is written only for types that take one. Both the XML type and the mapped type
			// are checked, so SCI_TIMESTAMP and SCI_LONG columns are written without a size.
			if( !"SCI_TIMESTAMP".equals(newXmlType)
	   				&& !"SCI_LONG".equals(newXmlType)
					&& !"DATE".equals( newDBType )
	    	   		&& !"TIME".equals( newDBType )
	    	   		&& !"TIMESTAMP".equals( newDBType )
					&& !"CLOB".equals( newDBType )
					&& !"LONG WVARCHAR".equals( newDBType )
		   			&& !"LONG VARBINARY".equals( newDBType )
		   			&& !"BLOB".equals( newDBType ) )
	     	{
			sbuf.append( '(' );
			sbuf.append( YFCDBSizeUtil.getDBSize(options.get("DT").toString(), attr,"solidDB" ) );
			// DECIMAL always gets a scale; other types get one only when it is positive, so
			// NUMERIC with scale 0 becomes NUMERIC(n).
			if( "DECIMAL".equals( newDBType ) || decimalDigits > 0 )
		   	{
		    	sbuf.append( ',' );
		    	sbuf.append( decimalDigits );
			}
	    	sbuf.append( ") " );
	    }
	  }
	    sbuf.append( " " );
	    // Date and time columns never get a DEFAULT clause here.
	    if(!("TIMESTAMP".equals( newDBType )) && !("DATE".equals( newDBType ) )
	    		&& !("TIME".equals( newDBType )) && !("".equals( newDBType ) )
	    		&& !("TIME".equals( newDBType ))) {    // no defaults for date and time types
		    // A default clause is written for every new column, or when the old and new defaults
		    // differ, with a null default counting as the empty string; a change from null to
		    // empty therefore writes no clause.
		    boolean defaultChanged = false;
	    	if(oldAttr == null)
	    		defaultChanged = true;
	    	else
	    	{
	    		String oldDefault = oldAttr.getDefaultValue() != null ? oldAttr.getDefaultValue() : "";
	    		String newDefault = attr.getDefaultValue() != null ? attr.getDefaultValue(): "";
	    		if(!oldDefault.equals(newDefault))
	    			defaultChanged = true;
	    	}

		    if(defaultChanged)
		    {
		    	// When the new default is null, DEFAULT NULL is written only for a nullable
		    	// column; a column that is not nullable then gets no default clause.
		    	if(attr.getDefaultValue() == null)
		    	{
		    		if(attr.isNullable())
		    			sbuf.append(" DEFAULT NULL");
		    	}
		    	else
		        {
		    		sbuf.append( " DEFAULT " + getDefaultString( attr.getDefaultValue(), newDBType ) + " " );
		    	}
		    }
	    }

	    // NOT NULL is added for a new column or when a nullable column becomes not nullable; a
	    // column that was already not nullable gets nothing, so alter text does not repeat the
	    // constraint.
	    if(!attr.isNullable()) {
	    	if(oldAttr == null)
	    		sbuf.append(" NOT NULL ");
	    	else if(oldAttr.isNullable())
	    		sbuf.append(" NOT NULL ");
	    }
    return sbuf.toString();
    }
    catch(YFCException ex)
    {
	    	// The exception is tagged with the entity and attribute names before it is rethrown,
	    	// so a type error can be traced to its column.
	    	Entity e = attr.getEntity();
	        ex.setAttribute("Entity", e.getName());
	    	ex.setAttribute("Attribute", attr.getName());
	    	throw ex;
    }
  }

  /**
   * This method can be overridden if required
   */
  protected String getDefaultString( String defVal, String type )
  {
    // A null value passes through unchanged. Date and time types give an empty string, WCHAR and
    // WVARCHAR values go through addQuotesToDefault, and every other type returns the trimmed
    // value as it is.
    if( defVal == null )
    {
      return defVal;
    }
    defVal = defVal.trim();
    if( "DATE".equals( type) || "TIME".equals( type ) || "TIMESTAMP".equals( type ) )
        return "";
    else if("WCHAR".equals( type ) || "WVARCHAR".equals( type ) ) {
        return addQuotesToDefault(defVal);
    }
    return defVal;
  }

  /**
   * Wraps the trimmed value in single quotes unless it already starts and ends with one, so abc
   * becomes 'abc'. A lone ' counts as already quoted, because it both starts and ends with a
   * quote.
   */
  protected String getDefaultStringForClob(String defVal) {
  	String newDefVal = defVal.trim();
  	if(newDefVal.startsWith("'") && newDefVal.endsWith("'"))
  		return newDefVal;
  	else
  		return "'" + newDefVal + "'";
  }

  protected void generatePrimaryKey(Entity entity)
  {
      // The default form adds the key without dropping an existing one first.
      generatePrimaryKey(entity, false);
  }

  protected void generatePrimaryKey(Entity entity, boolean dropOldPkay)
  {
      String tableName = entity.getTableName();
      String primaryKey = null;
      // When requested, the old key and its index are dropped in a separate statement first, so
      // the ADD that follows is applied to a table without a key.
      if( dropOldPkay ) {
          wrtCreatePK.write(EOL + "ALTER TABLE ");
          wrtCreatePK.write(tableName);
          wrtCreatePK.write(" DROP PRIMARY KEY DROP INDEX");
        wrtCreatePK.write("  "+EOL );
		wrtCreatePK.write(_sqlDelimiter + EOL);
      }

      wrtCreatePK.write( EOL + "ALTER TABLE " );
      wrtCreatePK.write( tableName );
      wrtCreatePK.write( " ADD ( CONSTRAINT " );
      // A named key is used and logged by that name. Without a name, the constraint is called
      // TABLE_PK, so ORDERS gets ORDERS_PK, and each log call receives a null key name.
      if (entity.getPKName() != null){
      	wrtCreatePK.write( entity.getPKName());
        primaryKey = entity.getPKName();
      }else {
        wrtCreatePK.write( tableName + "_PK ");
	              }
      wrtCreatePK.write( " PRIMARY KEY " + EOL + "	(" );
      // Writes the key columns separated by commas and logs each one; for columns A and B the list
      // reads (A,B ).
      String[] pKey = entity.getPrimaryKey();
      for(int i = 0; i < pKey.length; i++ )
      {
          Attribute pkCol = entity.getAttribute( pKey[i] );
          String colName = pkCol.getColumnName();
          if ( i > 0 )
          {
              wrtCreatePK.write( "," );
          }
          wrtCreatePK.write( colName );
          logPrimaryKeyDDLChangeNotice(tableName, primaryKey, colName);
        }
      wrtCreatePK.write( " ) " );
      // In a first-time run with no old repository, the index table space comes from the table's
      // size element if there is one; in an alter run, the generator's tableSpace is used for
      // every key.
      if(oldRepository == null)
  	{
		YFCElement tableElement = null;
		if(tableSizeMap != null)
			tableElement =  (YFCElement)tableSizeMap.get(tableName);
  		if( tableElement != null )
  		{
	  		String tSpace = tableElement.getAttribute("IndexTableSpace");
	  		wrtCreatePK.write(YFCCommon.isVoid(tSpace) ? "" : " USING INDEX TABLESPACE " + tSpace + " ");
  		}
  	}
    else
  	{
		wrtCreatePK.write(YFCCommon.isVoid(tableSpace) ? "" : " USING INDEX TABLESPACE " + tableSpace + " ");
  	}
      // This closes the ADD ( that was opened above.
      wrtCreatePK.write( ") " + _sqlDelimiter + EOL );
  }

  protected void generateCreateModifyTextIndices(Entity oldEntity, Entity newEntity ){
	// Compares the text index names of both entities, then writes a rebuild for every text index
	// of the new entity, whether or not it changed.
	TextIndexChangeHandler tich = new TextIndexChangeHandler();
	tich.tableName = newEntity.getTableName();
	checkChanges(getTextIndexList(oldEntity), getTextIndexList(newEntity), tich);
	modifyTextSearchIndex(newEntity);
	}

	public void modifyTextSearchIndex(Entity entity) {
		// When TSIT is CTXCAT, in any case, no rebuild is written. Otherwise each name, already
		// upper-cased by getTextIndexList, gets one ALTER INDEX ... REBUILD PARAMETERS ('SYNC'). A
		// null entity gives an empty list and so no output.
		String tIndexType = (String)options.get("TSIT");

	    ArrayList list = (ArrayList) getTextIndexList(entity);
	    Iterator i = list.iterator();

	    while(i.hasNext()) {
	    	String indexName = (String) i.next();

	    	if(tIndexType != null) {
	    		if(tIndexType.equalsIgnoreCase("CTXCAT"))
	    			continue;
	    	}
	      	wrtModifyTextIndex.write( "ALTER INDEX " + indexName +" REBUILD PARAMETERS ('SYNC')" + _sqlDelimiter + EOL);
	    }
	}

  /**
   * This method can be overridden if required
   */
  protected void checkChanges(Collection oldSet, Collection newSet, ChangeHandler ch)
  {
    // Names are matched with contains, so results depend on equals. Every call for the old set, in
    // its own order, comes before any create; for old [A,B] and new [B,C] the calls are drop A,
    // modify B, create C. A name that appears twice in one list is handled once for each time it
    // appears.
    Iterator i = oldSet.iterator();
    while(i.hasNext())
    {
      Object o = i.next();
      if ( newSet.contains( o ) )
      {
        ch.modify( o );
      }
      else
      {
        ch.drop( o );
      }
    }
    Iterator i1 = newSet.iterator();
    while( i1.hasNext() )
    {
      Object o = i1.next();
      if ( ! oldSet.contains( o ) )
      {
        ch.create( o );
      }
    }
  }


  /**
   * Holds per-table state for one column comparison. generateCreateModifyTable reads createBuf,
   * modifyBuf and updateQry after checkChanges, and a new instance is made for each table, so no
   * text carries over between tables.
   */
  class AttributeChangeHandler implements ChangeHandler
  {
    String tableName;
    StringBuffer createBuf = new StringBuffer();
    StringBuffer modifyBuf = new StringBuffer();
    StringBuffer dropBuf   = new StringBuffer();
    List updateQry = new ArrayList();
    /**
     * firstCreateAdded makes the first column of a CREATE TABLE start with a tab and a space, and
     * each later column start with a tab and a comma.
     */
    boolean firstCreateAdded = false;
    boolean firstModifyAdded = false;

    public void create( Object o )
    {
      Attribute[] attrs = getAttribute( (String) o );
      Entity oldEntity = oldRepository.getMainEntityByTableName( tableName );
      // If the table is absent from the old repository, only the column definition is buffered;
      // otherwise a complete ALTER TABLE ... ADD statement with its own delimiter is buffered.
      if ( oldEntity == null )
      {
        if ( ! firstCreateAdded )
        {
          firstCreateAdded = true;
          createBuf.append("	 " + getAttributeString(attrs[1], null) + EOL);
        }
        else
          createBuf.append("	," + getAttributeString(attrs[1], null) + EOL);
      }
      else
      {
      	createBuf.append("ALTER TABLE " + tableName + " ADD ");
        createBuf.append( getAttributeString(attrs[1], null) );
        createBuf.append( EOL + _sqlDelimiter );
        createBuf.append(EOL);
      }

			// An AUTO-NUMBER column also gets a sequence named TABLE_SEQUENCE and a BEFORE INSERT
			// trigger named TABLE_TRIGGER that fills the column from that sequence, for example
			// ORDERS_SEQUENCE and ORDERS_TRIGGER. Both are skipped when the old repository already
			// lists the sequence.
			if(attrs[1].getType().equals("AUTO-NUMBER")) {
				String columnName = attrs[1].getColumnName();
				String sequenceName = tableName + "_SEQUENCE";
				String triggerName = tableName + "_TRIGGER";
				List seqList = getSequenceList(oldRepository);
				try{
					if( !seqList.contains(sequenceName) ) {
						_seqWriter.write(EOL + "CREATE DENSE SEQUENCE  " + sequenceName + " " + _sqlDelimiter + EOL);
						// The whole CREATE TRIGGER text, body included, is wrapped in double
						// quotes before the delimiter.
						_seqWriter.write(EOL + "\"CREATE TRIGGER "   + triggerName + " ON " +  tableName +
									" BEFORE INSERT REFERENCING NEW  " + columnName + " AS new_" +  columnName + EOL +
									"BEGIN " + EOL +
									"DECLARE MYVAL INTEGER; " + EOL +
									"EXEC SEQUENCE " + sequenceName + ".NEXT INTO(MYVAL);" + EOL +
									"SET new_" + columnName + "= MYVAL;" + EOL +
									"END\"" + _sqlDelimiter + EOL + EOL);
					}//end if contains
				}catch(Exception e)
				{
					// Writer failures surface unchecked, with the cause kept.
					throw new RuntimeException(e);
				}
			}
    }

    public void modify( Object o )
	{
      // attrs[0] is the old column and attrs[1] the new one with the same column name; when no old
      // attribute is found, the column is added rather than altered.
      Attribute[] attrs = getAttribute( (String) o );
      Attribute oldAttribute = attrs[0];
      Attribute newAttribute = attrs[1];

      String tableName = attrs[1].getEntity().getTableName();

      if( oldAttribute == null ) {
      	modifyBuf.append( "ALTER TABLE " + tableName + " ADD " + getAttributeString(newAttribute, oldAttribute ));
      }
      else {
      	String columnName = newAttribute.getColumnName();
	  	String oldType    = getDBDataType(oldAttribute);
        String newType    = getDBDataType(newAttribute);
        int oldSize       = YFCDBSizeUtil.getDBSize(options.get("DT").toString(), oldAttribute, "solidDB");
		int newSize       = YFCDBSizeUtil.getDBSize(options.get("DT").toString(), newAttribute, "solidDB");
        String oldDefault = oldAttribute.getDefaultValue();
		String newDefault = newAttribute.getDefaultValue();
        if(newDefault != null)
	 	 	newDefault = newDefault.trim();

        boolean oldNullable = oldAttribute.isNullable();
	    boolean newNullable = newAttribute.isNullable();

		// A change of mapped type or size produces a MODIFY COLUMN, with exceptions. Date and time
		// targets, AUTO-NUMBER and the SCI_NUMERIC, SCI_LONG and SCI_INT types return at once,
		// which also skips the default and nullability checks. Long types skip only the type
		// change.
		if((!oldType.equals(newType)) || (oldSize != newSize))
		{
			if("TIMESTAMP".equals(newType) || "DATE".equals(newType) || "TIME".equals(newType))
	    		return;
			else if("LONG WVARCHAR".equals(newType) || "LONG VARBINARY".equals(newType)) {
	    		// long types are not modified, but default and nullability are still checked
			}
			else if("AUTO-NUMBER".equals(newAttribute.getType()) || "SCI_NUMERIC".equals(newAttribute.getType())
	                 || "SCI_LONG".equals(newAttribute.getType()) || "SCI_INT".equals(newAttribute.getType()))
	    		return;
			else {
				modifyBuf.append( "ALTER TABLE " + tableName + " MODIFY COLUMN " + columnName + " " + newType);
    			// Wide character types get a length in MODIFY COLUMN, and DECIMAL and NUMERIC get
    			// a precision and scale; for other types the size is not written.
    			if(("WCHAR".equals(newType) || "WVARCHAR".equals(newType))){
    				modifyBuf.append("(" + newSize + ")");
    			}
    			else if("DECIMAL".equals(newType) || "NUMERIC".equals(newType)){
    				// The larger scale is kept: an old NUMBER with scale 2 mapped to DECIMAL and a
    				// new NUMBER with scale 0 mapped to NUMERIC, at size 10, give NUMERIC(10,2).
    				int digits = Math.max(oldAttribute.getDecimalDigits(), newAttribute.getDecimalDigits());
    				modifyBuf.append("(" + newSize + (("DECIMAL".equals(newType) || digits > 0) ? "," + digits : "") + ")");
    			}
	  			modifyBuf.append(_sqlDelimiter + EOL);
			}
		}

      	//check change in default value; as in the create path, date and time columns get no new default
		if((oldDefault != null && (!oldDefault.equals(newDefault)))
				|| (oldDefault == null && newDefault != null && !"TIMESTAMP".equals(newType) && !"DATE".equals(newType) && !"TIME".equals(newType)))
		{
			// A quoted new default matching the old unquoted one is not a change
			if(oldDefault == null || !addQuotesToDefault(oldDefault).equals(newDefault))
			{
			// Only WCHAR and WVARCHAR values go through getDefaultString for quoting; other types
			// use the trimmed text as it is. When a default is removed, newDefault is null and the
			// statement reads SET DEFAULT null.
			modifyBuf.append("ALTER TABLE " + tableName + " ALTER " + columnName + " SET DEFAULT " + ((CHAR.equals(newType) || VARCHAR.equals(newType)) ? getDefaultString(newDefault, newType) : newDefault) + _sqlDelimiter + EOL);
			}
		}

	    // Check change in Nullability
	    if( oldNullable != newNullable )
	    {
			// First we should check if the attribute is a part of a primary or unique key
			Entity parent = attrs[1].getEntity();
			// A nullability change on a primary key column, or on a column of any unique index, is
			// not written: a warning goes to standard output and the method returns. Columns are
			// matched by object identity with the new attribute.
			Attribute[] pkayCols = parent.getPrimaryKeyAttributes();
			for(Attribute attr : pkayCols) {
				if(attr == newAttribute) {
					System.out.println("WARNING:  Nullability of primary key column has changed for table "+ tableName + ".  Suppressing invalid alteration.");
					return;
				}
			}
			List<Index> indexes = parent.getIndices();
			for(Index index : indexes) {
				if(index.isUnique()) {
					Attribute[] indexCols = index.getAttributes();
					for( Attribute attr : indexCols) {
						if(attr == newAttribute) {
							System.out.println("WARNING:  Nullability of unique key column has changed for table "+ tableName + ".  Suppressing invalid alteration.");
							return;
						}
					}
				}
			}
			// Now for valid alterations
			if(newNullable) {
				// drop not null
				modifyBuf.append("ALTER TABLE " + tableName + " ALTER "+ columnName+" DROP NOT NULL" + _sqlDelimiter + EOL);
			}
			else
				// add not null
				modifyBuf.append("ALTER TABLE " + tableName + " ALTER "+ columnName+" ADD NOT NULL" + _sqlDelimiter + EOL);
	    }
   	}
    }

    public void drop( Object o )
    {
      // Dropped columns are written at once to wrtDropColumn, one ALTER TABLE ... DROP COLUMN per
      // name, rather than buffered like creates and modifies.
      wrtDropColumn.write(" ALTER TABLE " + tableName + " DROP COLUMN " + o + _sqlDelimiter + EOL);
    }

    /**
     * Looks up the column in the main entity for this table in each repository, subclass
     * attributes included. Index 0 is the old attribute and index 1 the new one; either stays null
     * when the repository, table or column is absent.
     */
    private Attribute[] getAttribute( String colName )
    {
      Attribute[] retVal = new Attribute[2];
      Entity oldE = ( oldRepository == null ) ? null : oldRepository.getMainEntityByTableName( tableName);
      if ( oldE != null )
      {
        retVal[0] = oldE.getAttributeByColumnNameIncludingSubclasses(colName);
      }
      Entity newE =  newRepository.getMainEntityByTableName( tableName );
      if ( newE != null )
      {
        retVal[1] = newE.getAttributeByColumnNameIncludingSubclasses(colName);
      }
      return retVal;
    }
  }


  /**
   * Turns index name comparisons into DDL; an index that compareIndexes reports as different is
   * never altered in place, but dropped and created again.
   */
  class IndexChangeHandler implements ChangeHandler
  {
    String tableName;
    public void create( Object o )
    {
      Index[] indices = getIndex( (String) o );
      createIndex( indices[1] );
    }
    public void modify( Object o )
    {
      Index[] indices  = getIndex( (String) o );
      if ( ! compareIndexes( indices[0], indices[1]) )
      {
	drop( o );
	createIndex( indices[1] );
      }
    }
    public void drop( Object o )
    {
      String indexName = (String)o;
      // The old index decides the routing: a unique index goes to the separate unique-drop writer
      // only when _seperateIndices is true, and every other drop goes to wrtDropIndex.
      if( getIndex( (String) o )[0].isUnique() && Utils.isTrue(_seperateIndices) )
	{
	  wrtDropUniqueIndex.write("DROP INDEX " + indexName + _sqlDelimiter + EOL);
	}
      else
	{
	  wrtDropIndex.write("DROP INDEX " + indexName + _sqlDelimiter + EOL);
	}
    }

    /**
     * Uses the same lookup as for columns: the old index at 0 and the new one at 1, found by index
     * name including subclasses.
     */
    private Index[] getIndex( String indName )
    {
      Index[] retVal = new Index[2];
      Entity oldE = ( oldRepository == null ) ? null : oldRepository.getMainEntityByTableName( tableName);
      if ( oldE != null )
      {
	retVal[0] = oldE.getIndexByIndexNameIncludingSubclasses( indName );
      }
      Entity newE =  newRepository.getMainEntityByTableName( tableName );
      if ( newE != null )
      {
	retVal[1] = newE.getIndexByIndexNameIncludingSubclasses( indName );
      }
      return retVal;
    }

    /**
     * A non-unique index counts as a duplicate when another index of the same entity, or the
     * primary key, contains all of its columns in any order; an index on (B) next to one on (A,B)
     * returns true. Unique indexes are never suppressed.
     */
    private boolean suppressDuplicateIndexCreation(Index index) {
        // Ignore unique indices
        if(index.isUnique())  return false;

    		// Get the list of possible indices
    		// Check if the current index can be Identity matched
    		Entity entity = index.getEntity();
    		List<Index> indexes = entity.getIndices();
    		List<Attribute> indexAttrsList = new ArrayList<Attribute>();

    		Attribute[] indexAttrs = index.getAttributes();
    		for(Attribute attr : indexAttrs) {
    			indexAttrsList.add(attr);
    		}

    		for(Index otherIndex : indexes) {
    			// The index itself is skipped by identity, since it would always cover its own
    			// columns.
    			if(otherIndex == index) continue;	// self index

    			Attribute[] otherIndexAttrs = otherIndex.getAttributes();
    			List<Attribute> otherIndexAttrsList = new ArrayList<Attribute>();
    			for(Attribute attr : otherIndexAttrs) {
    				otherIndexAttrsList.add(attr);
    			}

    			if(otherIndexAttrsList.containsAll(indexAttrsList)) {
    				return true;
    			}
    		}

    		// Check against the primary keys
    			Attribute[] pkayIndexAttrs = entity.getPrimaryKeyAttributes();
    			List<Attribute> pkayIndexAttrsList = new ArrayList<Attribute>();
    			for(Attribute attr : pkayIndexAttrs) {
    				pkayIndexAttrsList.add(attr);
    			}

    			if(pkayIndexAttrsList.containsAll(indexAttrsList)) {
    				return true;
    			}
    			return false;
    }

    private void createIndex( Index index )
    {
    	 // suppressIndexCreation, inherited, can veto an index by name before the duplicate check
    	 // runs.
    	 if(suppressIndexCreation(index.getName()))
     			return;
    	 if(suppressDuplicateIndexCreation(index)) {
    		 System.out.println("Suppressing creation of 'duplicate' index on solidDB: "+index.getName());
    		 return;
    	 }

    	 StringBuffer indexVal = new StringBuffer();
    	 indexVal.append( "CREATE " );
	  if ( index.isUnique() )
	    {
	        indexVal.append("UNIQUE " );
	    }
	  String indexName = index.getName();
	  String tableName = index.getEntity().getTableName();
	  // Builds CREATE [UNIQUE] INDEX name ON  table ( A ,B ) with the index columns in their
	  // declared order.
	  indexVal.append("INDEX " + indexName + " ON  " + tableName + " " + EOL + "	( " );
	  Attribute[] attrs = index.getAttributes();
	  for ( int j = 0; j < attrs.length; j++ )
        {
	    if ( j > 0 )
	      {
		indexVal.append(" ," );
	      }
	    indexVal.append(attrs[j].getColumnName() );
        }
    	indexVal.append(" )" );
	  // Unique indexes are logged and written separately only when _seperateIndices is true;
	  // otherwise every index shares the IndexAdds log and wrtCreateIndex, and the writer choice
	  // below follows the same rule.
	  if( index.isUnique() && Utils.isTrue(_seperateIndices) )
	    {
	      logIndexChangeDDLNotice(tableName, false, true, indexName, "UniqueIndexAdds");
	    }
	  else
	    {
	      logIndexChangeDDLNotice(tableName, false, false, indexName, "IndexAdds");
	    }
	// In a first-time run, the table's size element supplies the index table space, and a size
	// entry keyed by the index name supplies PCTFREE; an alter run uses only the generator's
	// tableSpace.
	if(oldRepository == null)
      	{
		YFCElement tableElement = null;
		if(tableSizeMap != null)
	    	tableElement =  (YFCElement)tableSizeMap.get(index.getEntity().getTableName());

		if( tableElement != null )
	  	 	{
		  		String tSpace = tableElement.getAttribute("IndexTableSpace");
		  		indexVal.append(YFCCommon.isVoid(tSpace) ? "" : " TABLESPACE " + tSpace + " ");
	  		}

		if((tableSizeMap != null) && tableSizeMap.containsKey(index.getName()))
		{
			YFCElement iElement = (YFCElement)tableSizeMap.get(index.getName());
			int pctFree = iElement.getIntAttribute("PCTFree");
			indexVal.append(EOL + " PCTFREE "  +pctFree + " ");
		}
      	}
        else
      	{
			indexVal.append(YFCCommon.isVoid(tableSpace) ? "" : " TABLESPACE " + tableSpace + " ");
      	}

    	indexVal.append( _sqlDelimiter + " " + EOL);
	  if ( index.isUnique() && Utils.isTrue(_seperateIndices) )
	  {
	      wrtCreateUniqueIndex.write( indexVal.toString() );
	  }
	  else
	  {
	      wrtCreateIndex.write( indexVal.toString() );
	  }
    }
  }

	/**
	 * Each sequence becomes one CREATE DENSE SEQUENCE statement with no further options.
	 */
	protected String getSequenceDDL( Sequence oSeq ) {
		StringBuffer retVal = new StringBuffer();
		retVal.append("CREATE DENSE SEQUENCE " + oSeq.getName() + _sqlDelimiter+EOL );
		return retVal.toString();
	}


  /**
   * Handles text index names. tIndexType is read from the TSIT option when the handler is created;
   * create and update replace any value other than CONTEXT, in any case, with CTXCAT, and later
   * statements from the same handler keep that value.
   */
  class TextIndexChangeHandler implements ChangeHandler {
      private String tableName;
      private String tIndexType =  (String)options.get("TSIT");

      public void create( Object obj )
      {
        String   indexName  = (String) obj;
        TSIndex tIndex  = getTextSearchIndex( indexName );
        createTextSearchIndex( tIndex );
      }

      public void modify( Object obj )
      {
        String   indexName  = (String) obj;
        TSIndex  tIndex  = getTextSearchIndex( indexName );
        updateTextSearchIndex( tIndex );
      }
      public void drop( Object obj )
      {
        String indexName  = (String)obj;
        TSIndex  tIndex  = getTextSearchIndex( indexName );
        dropTextSearchIndex( tIndex );
      }

      public TSIndex getTextSearchIndex( String indexName ) {
        // Looks in the new table's entity first and falls back to the old one, so a name that
        // exists only in the old entity, as in a drop, is still found.
        Entity newEntity = newRepository.getMainEntityByTableName( tableName );
        TSIndex tIndex = newEntity.getTextIndexByIndexName( indexName, true);
	  if(tIndex==null)
	  {
		  Entity oldEntity = oldRepository.getMainEntityByTableName( tableName );
		  tIndex = oldEntity.getTextIndexByIndexName( indexName , true);
	  }
        return tIndex;
      }

      private void createTextSearchIndex(Index tIndex)
	  {
		    // The statement indexes only the first column of the text index, and the type is
		    // written upper-cased after INDEXTYPE IS CTXSYS.
		    if(tIndexType == null || !tIndexType.equalsIgnoreCase("CONTEXT"))
	            tIndexType = "CTXCAT";

		    wrtCreateTextIndex.write( "CREATE ");
	        String indexName = tIndex.getName().toUpperCase();
	        String tableName = tIndex.getEntity().getTableName();
	        wrtCreateTextIndex.write(" INDEX " + indexName + " ON  " + tableName + " " + EOL + "	( "  );

	      //Log
	        logIndexChangeDDLNotice(tableName, true, false, indexName, "TextIndexAdds");

	        Attribute[] attrs = tIndex.getAttributes();
	      wrtCreateTextIndex.write( attrs[0].getColumnName() );
	      wrtCreateTextIndex.write(" )" );
	      wrtCreateTextIndex.write(" INDEXTYPE IS CTXSYS."+tIndexType.toUpperCase());
	      wrtCreateTextIndex.write(_sqlDelimiter + EOL);
	  }
      private void updateTextSearchIndex(Index tIndex)
	  {
		    // An update drops the index and creates it again on the update writer, using the same
		    // type rule as a create; unlike a create, nothing is logged.
		    wrtUpdateTextIndex.write("DROP INDEX  " + tIndex.getName().toUpperCase() + _sqlDelimiter + EOL );

		    if(tIndexType == null || !tIndexType.equalsIgnoreCase("CONTEXT"))
	            tIndexType = "CTXCAT";

		    wrtUpdateTextIndex.write( "CREATE ");
	        String indexName = tIndex.getName().toUpperCase();
	        String tableName = tIndex.getEntity().getTableName();
	        wrtUpdateTextIndex.write(" INDEX " + indexName + " ON  " + tableName + " " + EOL + "	( "  );

	        Attribute[] attrs = tIndex.getAttributes();
	        wrtUpdateTextIndex.write( attrs[0].getColumnName() );
	        wrtUpdateTextIndex.write(" )" );
	        wrtUpdateTextIndex.write(" INDEXTYPE IS CTXSYS."+tIndexType.toUpperCase());
	        wrtUpdateTextIndex.write(_sqlDelimiter + EOL);
	 }
	private void dropTextSearchIndex(Index tIndex)
	{
	         // Names are upper-cased here as in getTextIndexList, so drops and creates use the
	         // same spelling.
	         wrtDropTextIndex.write("DROP INDEX  " + tIndex.getName().toUpperCase() + _sqlDelimiter + EOL );
	}
    }


  protected boolean compareAttributes(Attribute attr1, Attribute attr2, boolean ignoreSizeReduced)
  {
	 // Returns true at once when the attributes are equal ignoring column-name case. Otherwise the
	 // old and new values are normalized so that differences this target ignores do not count, and
	 // the parent decides. The old type is the raw type when the attribute was read from the
	 // database, and the mapped type otherwise.
	 if(attr1.equalsIgnoreColumnCase(attr2, true))
                return true;

		 String oldDBType = attr1.getType();
		 if(!attr1.isFromDatabase())
			 oldDBType = getDBDataType(attr1);
		 String newXmlType = attr2.getType();
		 String newDBType = getDBDataType(attr2);
		 int oldSize      = YFCDBSizeUtil.getDBSize(options.get("DT").toString(), attr1, "solidDB");
		 int newSize      = YFCDBSizeUtil.getDBSize(options.get("DT").toString(), attr2, "solidDB");
		 int oldDeciDigs  = attr1.getDecimalDigits();
		 int newDeciDigs  = attr2.getDecimalDigits();
		 boolean oldNullable = attr1.isNullable();
		 boolean newNullable = attr2.isNullable();
		  String oldDefaultValue = (attr1.getDefaultValue() == null)?null:attr1.getDefaultValue().trim();
		 String newDefaultValue = (attr2.getDefaultValue() == null)?null:attr2.getDefaultValue().trim();
		 // For wide character columns, both defaults go through addQuotesToDefault before
		 // comparison, so both sides are compared in the same form.
		 if( oldDBType.equalsIgnoreCase( CHAR ) || oldDBType.equalsIgnoreCase( VARCHAR ) ) {
		 	if(oldDefaultValue != null)
			 	 oldDefaultValue = addQuotesToDefault(oldDefaultValue);
		 	if(newDefaultValue != null)
			 	 newDefaultValue = addQuotesToDefault(newDefaultValue);
		 }

		 // An old NUMBER column compared with SCI_INT or SCI_LONG takes the new type and size, and
		 // compared with SCI_NUMERIC it takes only the new type, so those differences are not
		 // counted.
		 if(oldDBType.equals("NUMBER") && newXmlType.equals("SCI_INT"))
		 {
			 oldDBType = newDBType;
			 oldSize = newSize;
		 }

		 if(oldDBType.equals("NUMBER") && newXmlType.equals("SCI_LONG"))
		 {
			 oldDBType = newDBType;
			 oldSize = newSize;
		 }
		 if(oldDBType.equals("NUMBER") && newXmlType.equals("SCI_NUMERIC")){
		 	oldDBType = newDBType;
		 }

		 // A literal NULL default, in any case, counts as no default.
		 if ((oldDefaultValue != null) && (oldDefaultValue.trim().equalsIgnoreCase("NULL"))) {
		 	oldDefaultValue = null;
		 }
		 if ((newDefaultValue != null) && newDefaultValue.trim().equalsIgnoreCase("NULL")) {
		 	newDefaultValue = null;
		 }

		 // For old date and time columns, the defaults, type, size and nullability are all made
		 // equal, so none of these counts as a difference.
		 if( oldDBType.equals("DATE") || oldDBType.equals("TIMESTAMP") || oldDBType.equals("TIME"))  {
		 	newDefaultValue = "UNSET";
		 	oldDefaultValue = "UNSET";
		 	oldDBType = newDBType;
		  	oldSize = newSize;
		  	oldNullable = newNullable;
		 }
 		 // Two BIGINT columns never differ by size.
 		 if("BIGINT".equals(oldDBType) && "BIGINT".equals(newDBType)){
		 	oldSize = newSize;
 		 }

 		 // For AUTO-NUMBER and SCI_REGNUMBER targets, size and type are copied across, so changes
 		 // to either are ignored.
 		 if("AUTO-NUMBER".equals(newXmlType) || "SCI_REGNUMBER".equals( newXmlType )){
		 	newSize = oldSize;
			oldDBType = newDBType;
 		 }

		return super.compareAttributes(attr1, attr2, oldDBType, newDBType, oldSize, newSize, oldDeciDigs, newDeciDigs, oldNullable, newNullable,
		 							 oldDefaultValue, newDefaultValue, ignoreSizeReduced);
	}

  /**
   * Collects the upper-cased names of all the entity's text indices, so checkChanges matches them
   * regardless of their original case; a null entity gives an empty list.
   */
  protected List getTextIndexList(Entity entity) {
  	List retVal = new ArrayList();
  	if(entity != null ) {
    	Iterator i = entity.allTextIndices().iterator();
	    while( i.hasNext() ) {
	      	TSIndex tIndex = (TSIndex)i.next();
	      	retVal.add(tIndex.getName().toUpperCase());
	    }
	}
    return retVal;
  }
}
