package com.pelmevel.yfc.dblayer;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCAttributeMap;
import com.pelmevel.yfc.util.YFCAttributeMapEntry;
import com.pelmevel.yfc.util.YFCCommon;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class YFCEntityDBHome extends YFCObject
                                      implements YFCDatabaseTypes {

  /***************************************
   * REGISTERED TABLES
   */

  private static Map oDbHomeMap = Collections.synchronizedMap( new HashMap( ) );
  private static Map<String, YFCEntityDBHome> oDbHomeFullMap = Collections.synchronizedMap( new HashMap<String, YFCEntityDBHome>( ) );

  public static boolean isHintNeeded = false;

  private static YFCLogCategory cat = YFCLogCategory.instance(YFCEntityDBHome.class);

  public static final String YANTRA_IDENTIFIER = " /* YANTRA */ ";

  public static final String EntityNameColumn = "ENTITY_NAME";

  public static void setDisableExtensions(boolean newValue) {
    DISABLE_EXTENSIONS = newValue;
  }

  protected abstract YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs) throws SQLException;

  public abstract void getObjectFromRS(YFCDBContext ctx, ResultSet rs, YFCEntity entity) throws SQLException;

  protected abstract YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs, boolean fullLoad) throws SQLException;

  private static final Map<String, YFCEntityDBHome> oSubclassDBHomeMap = new ConcurrentHashMap<String, YFCEntityDBHome>( );
  private static final Map<String, YFCEntityDBHome> oSubclassDBHomeFullMap = new ConcurrentHashMap<String, YFCEntityDBHome>( );
  private static Map<String, YFCDocument> oIndexTemplates = new ConcurrentHashMap<String, YFCDocument>( );
  private static final String INDEX_TEMPLATE_PATH = "/com/pelmevel/shared/index";
  private static final boolean oracleSupport;

  // ------------------------------------------------------------------------
  // Object List Operations
  // ------------------------------------------------------------------------

  public void getListFromRS(YFCDBContext ctx, ResultSet rs, List objectlist, int aMaxRows) throws SQLException {
    int rnum=0;
    // The loop condition is checked in this order: the row limit, then rs.next(), then keepGoing.
    // Because the limit comes first, the cursor is never moved past aMaxRows rows. If aMaxRows is
    // zero or negative, no row is read at all. Rows are built with fullLoad false, and reading
    // stops at the first row whose add() returns false.
    for(boolean keepGoing=true; rnum<aMaxRows && rs.next() && keepGoing; keepGoing = objectlist.add(getObjectFromRS(ctx,rs,false)), rnum++) ;
  }

  // ------------------------------------------------------------------------
  // Object Listing
  // ------------------------------------------------------------------------

  public abstract List listWithWhere(YFCDBContext ctx, String whereClause, int aMaxRows);

  public abstract void listWithWhere(YFCDBContext ctx, String whereClause, List aList, int aMaxRows);

  public abstract void listWithWhere(YFCDBContext ctx, String whereClause, String orderBy, List aList, int aMaxRows);

  /**
   * A partition is pushed only when ctx is non-null. The returned id must be passed to cleanFacts
   * to pop it again. With a null ctx this returns null, and cleanFacts then does nothing.
   */
  protected String addFacts(YFCDBContext ctx) {
    String partitionId = null ;
    if (ctx != null) {
      partitionId = ctx.getPoolResolver().pushPartition(getTableCode());
      ctx.getPoolResolver().addFact("TableName", getTableCode());
    }
    return partitionId;
  }

  protected void cleanFacts(YFCDBContext ctx, String partitionId) {
    if (( partitionId != null) && (ctx != null)){
      ctx.getPoolResolver().popPartition(partitionId);
    }
  }

  public List listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQueryBuilder , int maxRecords) {

	  List retVal = new ArrayList();
	  listWithWhere(ctx,pltQueryBuilder,retVal,maxRecords);
	  return retVal;

  }

  public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQueryBuilder , List aList, int aMaxRows) {
	    listEntitiesWithWhereClause(ctx, pltQueryBuilder, aList, aMaxRows, null);
  }

    /************************************************************
    * This method determines if the passed in column name matches a char
    * or nchar column.
    * @param columnName the column name
    * @return true if matches a char, nchar, false otherwise; null if the column is unknown
    */
   public Boolean isCharField(String columnName){
       // Tri-state result. Null means the column is not registered, so callers must not unbox it
       // without a check.
       Attribute attr = getAttributeForColumnName(columnName);
       if (attr==null) {return null;}
       return ("CHAR".equals(attr.getType()))
               || ("NCHAR".equals(attr.getType()));
   }
  public void listWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQueryBuilder , String orderBy, List aList, int aMaxRows) {
	  // Appends orderBy to the caller's builder in place, so that builder keeps the ORDER BY text
	  // after this call. Null or blank orderBy adds nothing.
	  if(!YFCCommon.isVoid(orderBy))
	  pltQueryBuilder.appendSpace().append(orderBy);
	  listEntitiesWithWhereClause(ctx, pltQueryBuilder, aList, aMaxRows, null);
  }

  // ------------------------------------------------------------------------
  // Stubbed, Abstract and Helper Methods
  // ------------------------------------------------------------------------
  /**
   *  Creates a SQL "where" clause containing those parts derivable from an XML Document.
   *
   * <p>Note that the database entity attributes names may be different from the
   * XML document attributes. This method converts them from one to the other.
   *
   * @param element The element to search
   * @return String the SQL "where" clause
   */
  public String getWhereClause(YFCElement element) {
    return getWhereClause(element, getTableCode());
  }

  /**
   * Creates an extended "where" clause for those classes that need to have extended
   * binding conditions beyond those that can be derived from the document.
   *
   * @param element The element (document) to search
   * @return String <code>String</code> containing the extended where clause.
   */
  public String getExtendedWhereClause(YFCElement element) {
    return getExtendedWhereClause(element, getTableCode());
  }

  /**
   * Creates an extended "where" clause for those classes that need to have extended
   * binding conditions beyond those that can be derived from the document.
   *
   * @param element The element (document) to search
   * @return String <code>String</code> containing the extended where clause. Returns
   * null unless overridden.
   */
  public String getExtendedWhereClause(YFCElement element, String tableCode) {
    return null ;
  }
  /**
   *  Creates a SQL "where" clause containing those parts derivable from an XML Document.
   *
   * <p>Note that the database entity attributes names may be different from the
   * XML document attributes. This method converts them from one to the other.
   *
   * @param element The element to search
   * @return PLTQueryBuilder the SQL "where" clause
   */
  public PLTQueryBuilder getWhereClausePS(YFCElement element) {
    return getWhereClausePS(element, getTableCode());
  }

  /**
   *  Creates a SQL "where" clause containing those parts derivable from an XML Document.
   *
   * <p>Note that the database entity attributes names may be different from the
   * XML document attributes. This method converts them from one to the other.
   *
   * @param element The element to search
   * @return PLTQueryBuilder the SQL "where" clause. Returns null unless overridden.
   */
  public PLTQueryBuilder getWhereClausePS(YFCElement element, String tableCode) {
    return null;
  }


  /**
   * Creates an extended "where" clause for those classes that need to have extended
   * binding conditions beyond those that can be derived from the document.
   *
   * @param element The element (document) to search
   * @return PLTQueryBuilder containing the extended where clause.
   */
  public PLTQueryBuilder getExtendedWhereClausePS(YFCElement element) {
    return getExtendedWhereClausePS(element, getTableCode());
  }

  /**
   * Creates an extended "where" clause for those classes that need to have extended
   * binding conditions beyond those that can be derived from the document.
   *
   * @param element The element (document) to search
   * @return PLTQueryBuilder containing the extended where clause. Returns null
   * unless overridden.
   */
  public PLTQueryBuilder getExtendedWhereClausePS(YFCElement element, String tableCode) {
    return null ;
  }
  /**
   *  Creates a SQL "where" clause containing those parts derivable from an XML Document.
   *
   * <p>Note that the database entity attributes names may be different from the
   * XML document attributes. This method converts them from one to the other.
   *
   * @param element The element to search
   * @param tableCode Used to disambiguate multiple tables mapping to a single entity
   *    definition.
   * @return String the SQL "where" clause
   */
  public abstract String getWhereClause(YFCElement element, String tableCode);

  public abstract String getTableName();

  public abstract String getTableCode();

  public abstract String getXMLName();

  public abstract String getListXMLName();

  public abstract String [] getPrimaryKeyAttrNames();

  // ------------------------------------------------------------------------
  // Table Type and Transaction Commands
  // ------------------------------------------------------------------------

  public String [] getSupportedTableTypes() {
    // Subclasses that list table types must override this. The base version always throws.
    throw new UnsupportedOperationException("This method must be overridden");
  }

  public boolean isEntityConfiguredForTS() {
    return false;
  }

  // ------------------------------------------------------------------------
  // General Support
  // ------------------------------------------------------------------------

  public StringBuffer getWhereClause() {
        // Returns a new buffer on every call. The "1=1" lets callers append " AND ..." without
        // checking whether a condition came first.
        return new StringBuffer(" where 1=1 ") ;
  }

  public static final String WHERE_CLAUSE = " where 1=1 ";

  /**
   * Each thread starts with an empty hint for this home instance until it sets its own.
   */
  private ThreadLocal IndexHintThreadLocal = new ThreadLocal( ) {

    protected Object initialValue( ) {
      return "";
    }
  };

  public YFCEntity newEntityInstance(YFCDBContext ctx) {
       throw new UnsupportedOperationException("This method must be overridden");
  }

    public String getWhereClause(YFCAttributeMap attribs) {


        StringBuffer whereBuffer = getWhereClause();
        Iterator attributes = attribs.iterator() ;
        boolean firstAttrib = true ;
        while( attributes.hasNext() ) {

            YFCAttributeMapEntry entry = (YFCAttributeMapEntry)attributes.next() ;
            String xmlName = entry.getName() ;
            Object value = entry.getValue() ;
            String oper = entry.getOperator();

            Attribute attr = getAttribute(xmlName);
            assertThat(attr != null, "Attribute could not be found for one specified");


            // Entries whose name has no registered attribute add nothing, whenever the assertion
            // above does not stop execution.
            if ( attr != null ) {
                if( !firstAttrib ) {
                  whereBuffer.append(" AND ");
                }

                String StrValue = getDBStringForObject(value) ;

                addCondition( whereBuffer, StrValue, oper, attr.getColumnName(), attr.getJavaType() );

                firstAttrib = false ;
            }
        }

        return whereBuffer.toString() ;
    }

     public PLTQueryBuilder getWhereClausePS(YFCAttributeMap attribs) {

         PLTQueryBuilder  pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();

         // Starts with "1=1" and no WHERE keyword. Each condition is added with the "AND"
         // conjunction, so the builder can be embedded after a caller's own WHERE.
         pltQryBuilder.append(" 1=1 ");

        Iterator attributes = attribs.iterator() ;
        while( attributes.hasNext() ) {

            YFCAttributeMapEntry entry = (YFCAttributeMapEntry)attributes.next() ;
            String xmlName = entry.getName() ;
            Object value = entry.getValue() ;
            String oper = entry.getOperator();

            Attribute attr = getAttribute(xmlName);
            assertThat(attr != null, "Attribute could not be found for one specified");


            if ( attr != null ) {

                addCondition( this, pltQryBuilder, value, null, oper, attr.getColumnName(), attr.getJavaType(), false, false, true, "AND", null);

            }
        }

        return pltQryBuilder ;
    }




    /**
     * Adds a condition of the following form to the SQL where clause:
     * "AND " + column + " = " + value. The " AND " is left out when the buffer
     * holds only "WHERE".
     * @param whereBuffer the SQL where clause were the condition should be added
     * @param xmlName the XML name of the corresponding column
     * @param value the new condition's value
     */
    public void addAndEqCondition(StringBuffer whereBuffer, String xmlName, Object value) {
      // xmlName must be a registered attribute. A null result here fails when the column name is
      // read.
      Attribute attr = getAttribute(xmlName);
      boolean firstCondition= false ;

      // The buffer counts as empty only when its trimmed text is exactly "WHERE", ignoring case. A
      // buffer from getWhereClause(), " where 1=1 ", therefore always gets " AND " first.
      if(whereBuffer.toString().trim().equalsIgnoreCase("WHERE"))
        firstCondition = true ;
        
      if( !firstCondition) {
        whereBuffer.append(" AND ");
      }
      
      String StrValue = getDBStringForObject(value) ;
      
      addCondition( whereBuffer, StrValue, "EQ", attr.getColumnName(), attr.getJavaType() );
    }


    public void addAndEqCondition(PLTQueryBuilder  pltQryBuilder, String xmlName, Object value) {
        // xmlName must be a registered attribute. A null result here fails when the column name is
        // read.
        Attribute attr = getAttribute(xmlName);
        boolean firstCondition= false ;

          if(pltQryBuilder.hasQueryAdded())  firstCondition = true; 

       // The flag passed to addCondition is the negation of hasQueryAdded(). It is false once the
       // builder already holds query text.
       addCondition( this, pltQryBuilder, value, null, "EQ", attr.getColumnName(), attr.getJavaType(), false, false, !firstCondition, "AND", null);
    }


    public String getDBStringForObject(Object value) {
        String retVal ;

        if( value instanceof String ) {
          retVal = (String)value ;
        }
        else if (  value instanceof java.util.Date ) {
          retVal = formatTimestamp((Date)value) ;
        }
        else if ( value instanceof Number ) {
          // Every Number is written through doubleValue. An Integer 5 becomes "5.0", and long
          // values above 2^53 can lose precision. Any type other than String, Date or Number gives
          // null.
          retVal = String.valueOf( ((Number)value).doubleValue() );
        }
        else {
          retVal = null ;
        }

        return retVal ;
    }


  /**
   * Returns a SQL where clause specifying that the value of the column of the table should
   * be one of the strings in the values List.
   * Present logic checks if number of values passed are more than 1000,
   * then we rewrite the where clause so that it contains multiple IN clauses separated by OR.
   */
  public static String getWhereClauseForIn(String column, List values){
    // Splits the values into IN lists of at most 1000 each, joined by OR. For example, 2500 values
    // give "COL IN (1000 values) OR COL IN (1000 values) OR COL IN (500 values)". An empty list is
    // rejected by the assertion. Every value must be a String.
    assertThat(values.size() != 0, "Values not passed.");
    int inClauseValueLimit = 1000;
    int initialLength = values.size();
    int finalCounter = initialLength;
    if(initialLength > inClauseValueLimit){
      finalCounter= inClauseValueLimit;
    }

    StringBuffer sWhere = new StringBuffer( " WHERE " );
    sWhere.append(column).append(" IN (") ;

    Iterator oIter = values.iterator();
    int initialCounter = 0;
    while ( oIter.hasNext() ) {

			// The counter reaches the limit only after a chunk's last value, which was appended
			// without a trailing comma. So the next chunk is opened here before its first value.
			if(initialCounter == finalCounter){
				initialCounter=0;
				sWhere.append(") OR ").append(column).append(" IN (") ;
			}

			String sValue = (String)oIter.next();
			sWhere.append("'").append( escapeStringLiteral(sValue) ).append("'") ;

			 if ( oIter.hasNext() ) {
        // A comma is added only inside a chunk. The last value of a full chunk still increments
        // the counter, so the check above opens a new IN list.
        if(initialCounter < (finalCounter -1)){
				sWhere.append(", ");
				initialCounter++;
        }
        else{
          initialCounter++;
        }
			 }
			else {
				sWhere.append(")") ;
			}
    }





    return sWhere.toString();
  }

  private static String escapeStringLiteral(String value) {
    if (value == null) {
      return null;
    }
    String escaped = value;
    // Type 4 is the code setDBType assigns to "mysql". MySQL treats backslash as an escape
    // character in string literals, so backslashes are doubled there. On every database, single
    // quotes are doubled, which turns O'Neil into O''Neil.
    if (getDBType() == 4) {
      escaped = escaped.replace(String.valueOf(BACKWARD_SLASH), "\\\\");
    }
    return escaped.replace(String.valueOf(SINGLE_QUOTE), "''");
  }

  /**
   * Returns a SQL where clause specifying that the value of the column of the table should
   * be one of the strings in the values List.
   */
  public static PLTQueryBuilder getWhereClauseForInPS(String column, List<String> values){


	    assertThat(values.size() != 0, "Values not passed.");

	    PLTQueryBuilder  pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();

	    Iterator oIter = values.iterator();

	    ArrayList<String> valueList    = new ArrayList<String>();

	    while ( oIter.hasNext() ) {

				String sValue = (String)oIter.next();
				valueList.add(sValue);

			}

	    // Values are passed to the builder as bound IN parameters rather than literals, so no
	    // escaping or 1000-value chunking is done here.
	    pltQryBuilder.appendStringForIN(column, values.toArray(new String[0]));



    return pltQryBuilder;
  }


  /**
   * The method converts a string database identification to yfc int constant.
   * @param dbType - a string containing the db
   */
  public static void setDBType(String dbType){
    // The match is case-insensitive. An unknown or null name leaves the type at 0.
    int actualDBType = 0;

    if ( "DB2".equalsIgnoreCase(dbType) ) {
      actualDBType = 3;
    }
    else if( "ORACLE".equalsIgnoreCase(dbType) ) {
      actualDBType = 1;
    }
    else if ( "sqlserver".equalsIgnoreCase(dbType) ) {
      actualDBType = 2;
    }
    else if ( "informix".equalsIgnoreCase(dbType) ) {
      actualDBType = 5;
    }
    else if ( "mysql".equalsIgnoreCase(dbType) ) {
      actualDBType = 4;
    }
    else if ( "db2iseries".equalsIgnoreCase(dbType) ) {
      actualDBType = 6;
    }

    YFCCommon.setDBType(actualDBType);

  }

  public static int getDBType() {
    return YFCCommon.getDBType();
  }

  // ------------------------------------------------------------------------
  // Static Sub Classes
  // ------------------------------------------------------------------------

  public interface SQLLogger {
    public void sqlLog(String sql);
  }

  public static class Attribute implements Serializable {
      private static final long serialVersionUID = 1L;
    private String name;
    private String columnName;
    private String dataType;
    private String type;
    private String javaType;
    private int size;
    private int decimalDigits;
    private boolean virtual;
    private int index;
    private boolean primaryKey;
    private boolean  isConfiguredForTS  ;
    private String tsIndexName ;
    private boolean  nullable;
    private String virtualDefaultValue;

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public String getColumnName() {
      return columnName;
    }

    public void setColumnName(String columnName) {
      this.columnName = columnName;
    }

    public String getDataType() {
      return dataType;
    }

    public void setDataType(String dataType) {
      this.dataType = dataType;
    }

    public String getType() {
      return type;
    }

    public void setType(String type) {
      this.type = type;
    }

    public String getJavaType() {
      return javaType;
    }

    public void setJavaType(String javaType) {
      this.javaType = javaType;
    }

    public int getSize() {
      return size;
    }

    public void setSize(int size) {
      this.size = size;
    }

    public int getDecimalDigits() {
      return decimalDigits;
    }

    public void setDecimalDigits(int decimalDigits) {
      this.decimalDigits = decimalDigits;
    }

    public boolean isVirtual() {
      return virtual;
    }

    public void setVirtual(boolean virtual) {
      this.virtual = virtual;
    }

    public int getIndex() {
      return index;
    }

    public void setIndex(int index) {
      this.index = index;
    }

    public boolean isPrimaryKey() {
      return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
      this.primaryKey = primaryKey;
    }

    public boolean isConfiguredForTS() {
      return isConfiguredForTS;
    }

    public void setConfiguredForTS(boolean isConfiguredForTS) {
      this.isConfiguredForTS = isConfiguredForTS;
    }

    public String getTSIndexName() {
      return tsIndexName;
    }

    public void setTSIndexName(String tsIndexName) {
      this.tsIndexName = tsIndexName;
    }

    public boolean isNullable() {
      return nullable;
    }

    public void setNullable(boolean nullable) {
      this.nullable = nullable;
    }

    public String getVirtualDefaultValue() {
		return virtualDefaultValue;
	}

	public void setVirtualDefaultValue(String virtualDefaultValue) {
	  this.virtualDefaultValue = virtualDefaultValue;
	}

	private boolean isLockid = false;
    public void setIsLockid(boolean bIsLockid){
      isLockid = bIsLockid;
    }

    public boolean isLockid(){
      return isLockid;
    }
  }

  // ------------------------------------------------------------------------
  // Public and Private Members
  // ------------------------------------------------------------------------

  protected boolean enableTimeoutForUpdate = false;

  private Map attributes = new HashMap();

  private Set<String> attributeNames = new HashSet<String>();

  public Attribute getAttribute(String name) {
    return (Attribute)attributes.get(name);
  }

  public Set getAttributeNames() {
      return attributeNames;
  }

  /**
   * Linear scan over all attributes, returning the first with this index, or null if none matches.
   */
  public Attribute getAttribute(int index) {
    Iterator i = attributes.values().iterator();
    while (i.hasNext()) {
      Attribute attr = (Attribute)i.next();
      if (attr.getIndex() == index) {
        return attr;
      }
    }
    return null;
  }

  public Collection getAttributes() {
    return attributes.values();
  }

  /**
   * Registers the attribute by XML name and by column name. Adding another attribute with the same
   * name or column replaces the earlier entry in that map.
   */
  public void addAttribute(Attribute attribute) {
    attributes.put(attribute.getName(), attribute);
    attributesMapForColumnName.put(attribute.getColumnName(), attribute);
  }

  public Attribute getAttributeForColumnName(String columnName) {
      return attributesMapForColumnName.get(columnName);
  }

  private Map<String, Attribute> attributesMapForColumnName = new HashMap<String, Attribute>();

  public static int debug = 0 ;
  /**
   * Read once at class load, and only the exact value "Y" enables it. setDisableExtensions can
   * change it later.
   */
  protected static boolean DISABLE_EXTENSIONS = "Y".equals(System.getProperty("DISABLE_EXTENSIONS"));

  public static final String SPACE = " ";

  public static final char SINGLE_QUOTE = '\'';

  public static final char BACKWARD_SLASH = '\\';

  static SQLLogger sqlLogger ;

  private static boolean _suppressSQLComment ;

  private static YFCConfigurationManager _configManager ;

  public static void setSQLLogger(SQLLogger aSQLLogger) {
    sqlLogger = aSQLLogger ;
  }

  public static SQLLogger getSQLLogger() {
    return sqlLogger ;
  }

  public static final String EP_SUPPRESS_HISTORY = "YFCEntityDBHome.EP_SUPPRESS_HISTORY";

  protected final String fixKeyAttribute(String key) {
    return YFCEntityDBHome.fixDBStringForPS( key );
  }

  protected boolean isSharingTable( ) {
    return false;
  }

  public String getEntityName() {
    return null;
  }


  // ------------------------------------------------------------------------
  // Public Operation Methods
  // ------------------------------------------------------------------------

  public static List clone(List arglist, YFCDBContext ctx){
    List retval = new ArrayList();
    if(arglist != null){
      Iterator i = arglist.iterator();
      while(i.hasNext()){
        try {
          YFCEntity e = (YFCEntity)i.next();
          // The original entity is detached from its context and the clone is bound to ctx. An
          // entity that cannot be cloned is logged and left out, so the result can be shorter than
          // the input. A null list gives an empty list.
          Object o = e.clone();
          e.setDBContext(null);
          ((YFCEntity)o).setDBContext(ctx);
          retval.add(o);
        } catch (CloneNotSupportedException ex) {
          ex.printStackTrace();
        }
      }
    }
    return retval;
  }

  /**
   * No copies are made. The same entity instances are rebound to ctx and placed in a new list. A
   * null list gives an empty list.
   */
  public static List setTransients(List arglist, YFCDBContext ctx){
    List retval = new ArrayList();
    if(arglist != null){
      Iterator i = arglist.iterator();
      while(i.hasNext()){
          YFCEntity o = (YFCEntity)i.next();
          o.setDBContext(ctx);
          retval.add(o);
      }
    }
    return retval;
  }



protected long getNextLockId(long lockId){
   // Lock ids cycle through 1 to 1001. For example, 1000 gives 1001 and 1001 gives 1. Zero or
   // negative ids simply increment.
   if(lockId > 1000)
     return 1;
   else
     return lockId+1;
 }

  /**
   * A single space is kept as it is. Any other blank or whitespace-only string becomes null, so "
   * " gives null. Non-blank text is returned without trimming.
   */
  protected String getString(String str) {
    if (str != null){
      if (str.equals(SPACE)) {
        return SPACE;
      }
      else {
        if( str.trim().length() == 0 ) {
          return null;
        }
        else {
          return str;
        }
      }
    }
    else {
      return null;
    }
  }

  public static String formatTimestamp(Date ts) {
    // A null date becomes the SQL literal of one space, not NULL.
    if (ts == null) {
      return "' '";
    }
    else {
      return YFCCommon.formatTimestampForSQL(ts);
    }
  }

  public static String formatActualTimestamp(Date ts){
    // A null date becomes the SQL literal of one space, not NULL.
    if (ts == null) {
        return "' '";
      } else {
        return YFCCommon.formatActualTimestampForSQL(ts);
      }
  }

  /**
   * serviceName is ignored, and the key comes from getUniqueKey(ctx).
   */
  public String getUniqueKey(YFCDBContext ctx, String serviceName) throws YFCDBException{
    return getUniqueKey(ctx);
  }

}
