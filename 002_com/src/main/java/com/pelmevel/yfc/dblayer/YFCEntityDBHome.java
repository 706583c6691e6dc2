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
import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.util.ULocale;
import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.ibm.sterling.afc.colony.util.PreviousShardResolver;
import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.colony.Colony;
import com.obbenor.woodstock.util.frame.colony.ColonyConfig;
import com.obbenor.woodstock.util.frame.colony.ColonyPool;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.ycp.datasecurity.PLTDataSecurityUtil;
import com.pelmevel.yfc.cache.CacheChangeListener;
import com.pelmevel.yfc.cache.YFCCacheManager;
import com.pelmevel.yfc.datasecurity.YFCDSExtensionPointRegistry;
import com.pelmevel.yfc.date.YTime;
import com.pelmevel.yfc.dblayer.collate.DBCollationConfig;
import com.pelmevel.yfc.dblayer.collate.PLTDBCollator;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.log.transactiontracing.ITransactionEntityRecorder;
import com.pelmevel.yfc.util.YFCAuditHandler;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;
import com.pelmevel.yfc.util.YFCStringUtil;
import java.beans.PropertyChangeEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.BitSet;
import java.util.Random;
import org.xml.sax.SAXException;

/**
 * Base class for table-backed entity access. The select and list flows rely on table-specific
 * methods such as getSelectStmt, getObjectFromRS and getTableCode.
 */
/**
 * Base for per-table database homes. It keeps static registries of homes by table and entity name,
 * builds where clauses from query XML, and shapes generated 24-character primary keys.
 */
/**
 * Abstract base for entity homes, holding shared helpers that build where clauses, list, select
 * and count rows.
 */
/**
 *	* Class (base) for other DBHome objects to extend from
 */
public abstract class YFCEntityDBHome extends YFCObject
                                      implements YFCDatabaseTypes {

  /***************************************
   * REGISTERED TABLES
   */

  private static Map oDbHomeMap = Collections.synchronizedMap( new HashMap( ) );
  private static Map<String, YFCEntityDBHome> oDbHomeFullMap = Collections.synchronizedMap( new HashMap<String, YFCEntityDBHome>( ) );

  /**
	 * Set when an Oracle CTXCAT text search condition has been built.
	 */
  /**
     * This is a static flag, so every home shares it. It is only ever passed through addHint and
     * reassigned, never cleared here.
     */
  /**
	 * Variable indicating whether hint should be added to this query.
	 */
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
	 * Holds the index hint per thread.
	 */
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
        boolean firstAttrib = false ;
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

       // The flag passed to addCondition equals hasQueryAdded(). It is true once the
       // builder already holds query text.
       addCondition( this, pltQryBuilder, value, null, "EQ", attr.getColumnName(), attr.getJavaType(), false, false, firstCondition, "AND", null);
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
    // MYSQL is the code setDBType assigns to "mysql". MySQL treats backslash as an escape
    // character in string literals, so backslashes are doubled there. On every database, single
    // quotes are doubled, which turns O'Neil into O''Neil.
    if (getDBType() == MYSQL) {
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

  // attrName, attr detail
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

  // columnName, attr detail
  private Map<String, Attribute> attributesMapForColumnName = new HashMap<String, Attribute>();

  /**
	 * A value above 50 logs every select and list statement with its values.
	 */
  public static int debug = 50;
  /**
   * Read once at class load, and only the exact value "Y" enables it. setDisableExtensions can
   * change it later.
   */
  protected static boolean DISABLE_EXTENSIONS = "Y".equals(System.getProperty("DISABLE_EXTENSIONS"));

  public static final String SPACE = " ";

  public static final char SINGLE_QUOTE = '\'';

  public static final char BACKWARD_SLASH = '\\';

  /**
	 * When set, every select and list statement is logged.
	 */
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

	public String getUniqueKey(YFCDBContext context) throws YFCDBException {

		String returnString = "";
		String query = "";
		String seqName = "SEQ_YFS_TABLE_KEY";

		int dbType = context.getDBType(getTableCode());
		if (dbType == SQL_SERVER) {
			query = "DECLARE @key VARCHAR(24); exec yfs_sp_getkey @key OUTPUT; select @key";
		} else if (dbType == DB2 || dbType == DB2_ISERIES) {
			seqName = "SEQ_YFS_TABLE_KEY";
			query = "select concat(substr(char(CURRENT TIMESTAMP),1,19),char(NEXTVAL FOR "
					+ seqName + ")) from SYSIBM.SYSDUMMY1";

		} else if (dbType == ORACLE) {
			seqName="SEQ_YFS_TABLE_KEY";
			query = "SELECT "
					+ getSQLComment()
					+ " TO_CHAR(sysdate,'YYYYMMDDHH24MISS')||"
					+ " TO_CHAR("
					+ seqName + ".NEXTVAL) from DUAL";
		} else if (dbType == SOLIDDB) {
			query = "select {fn replace({fn replace( {fn replace ({ fn CONVERT( { fn now() },SQL_CHAR)} , ':' , '')}, '-','')},' ','')} || {fn CONVERT(SEQ_YFS_TABLE_KEY.nextval,SQL_CHAR)}";
		} else if (dbType == DERBY) {
			query = "values ( substr(cast (CURRENT_TIMESTAMP AS CHAR(40)),1,19) || (cast ( next value for SEQ_YFS_TABLE_KEY as char(20))))";
		} else if (dbType == MYSQL) {
			// MySQL has no sequences: the key's number is the next SEQ_NO of its row in
			// YFS_MYSQL_SEQ_KEY, taken by the update below.
			query = "SELECT CONCAT(DATE_FORMAT(NOW(),'%Y%m%d%H%i%s'), @key_seq)";
		} else if (dbType == INFORMIX) {
			seqName="SEQ_YFS_TABLE_KEY";
			query = "select replace(replace(replace(CURRENT YEAR to SECOND,':',''),'-',''),' ','') || "
					+ seqName + ".NEXTVAL  from systables where tabid = 1";
		}

		Statement psIns = null;
		ResultSet rsIns = null;
		Statement psDel = null;
		Statement createStatement = null;
		ResultSet createResultSet = null;
		try {
			createStatement = createStatementForSequence(context, seqName);
			ColonyPool currColonyPool = context.getLastColonyPool();
			
			if (dbType == SQL_SERVER
					&& context.useGeneratedKeysForSqlServer()) {
				createStatement.execute(query);
				createResultSet = createStatement.getGeneratedKeys();
			} else {
				if (dbType == MYSQL) {
					createStatement.executeUpdate("UPDATE YFS_MYSQL_SEQ_KEY SET SEQ_NO=@key_seq:=SEQ_NO+1 WHERE FIELD1='" + seqName + "'");
				}
				createResultSet = createStatement.executeQuery(query);
			}

			createResultSet.next();
			returnString = createResultSet.getString(1);
			if (dbType == DB2 || DB2_ISERIES == dbType) {
				StringBuffer inSBuf = new StringBuffer(returnString);
				replace(inSBuf, "-", "");
				replace(inSBuf, ".", "");
				replace(inSBuf, " ", "");
				returnString = inSBuf.toString();
				returnString = returnString.trim();
			} else if (dbType == DERBY) {
				StringBuffer inSBuf = new StringBuffer(returnString);
				replace(inSBuf, "-", "");
				replace(inSBuf, ".", "");
				replace(inSBuf, ":", "");
				replace(inSBuf, " ", "");
				returnString = inSBuf.toString().trim();
			}
			returnString = addInstanceNoSuffix(new StringBuffer(returnString));
			returnString = addColonyPrefix(context, new StringBuffer(
					returnString));
			returnString = addKeyTypePrefix(context, new StringBuffer(
					returnString), currColonyPool);
		} catch (SQLException exp) {
			YFCDBException ex = new YFCDBException(exp);
			addIsolationLevelAttr(ex, context.getConnection());
			throw ex;
		}

		finally {
			try {
				if (rsIns != null)
					rsIns.close();
				if (psIns != null)
					psIns.close();
				if (psDel != null)
					psDel.close();
				if (createResultSet != null)
					createResultSet.close();
				if (createStatement != null)
					createStatement.close();
			} catch (SQLException e) {
				YFCDBException ex = new YFCDBException(e);
				throw ex;
			}
		}
		return returnString;
	}

	private static void addIsolationLevelAttr(YFCDBException ex,
			Connection conn) {
		String isol = "";
		try {
			if (conn != null) {
				isol = conn.getTransactionIsolation() + "";
				ex.setAttribute("TransactionIsolationLevel", isol);
			}
		} catch (SQLException e) {
			BaseUtil.noop();
		}
	}

	private static void replace(StringBuffer inStr, String sStrToFind,
			String sStrToReplace) {

		int iPos = inStr.toString().indexOf(sStrToFind);
		while (iPos != -1) {
			inStr.replace(iPos, iPos + sStrToFind.length(), sStrToReplace);
			iPos = inStr.toString().indexOf(sStrToFind,
					iPos + sStrToReplace.length());
		}
	}

	// Doubles single quotes, and backslashes for MYSQL.
	public static String escapeSqlReservedChars(String inputStr) {
		int dbType = YFCCommon.getDefaultDBType();
		String retVal = null;
		if (YFCCommon.isVoid(inputStr)
				|| ((inputStr.indexOf('\'') == -1) && !(dbType == MYSQL && inputStr
						.indexOf('\\') != -1))) {
			retVal = inputStr;
		} else {
			StringBuffer strBuf = new StringBuffer();
			for (int i = 0; i < inputStr.length(); i++) {
				strBuf.append(inputStr.charAt(i));
				if (inputStr.charAt(i) == '\'')
					strBuf.append('\'');
				if (dbType == MYSQL && inputStr.charAt(i) == '\\') {
					strBuf.append('\\');
				}
			}
			retVal = strBuf.toString();
		}
		return (retVal);
	}

	public static String fixDBString(String inputStr) {
		if (inputStr == null) {
			inputStr = " ";
		}
		String retVal = escapeSqlReservedChars(inputStr);
		if (retVal != null) {
			retVal = retVal.trim();
			retVal = retVal.length() == 0 ? " " : retVal;
		}
		return (retVal);
	}

	public static String fixDBString(String inputStr, boolean forceUpper) {
		if (inputStr == null) {
			inputStr = " ";
		}
		String retVal = escapeSqlReservedChars(inputStr);
		if (retVal != null) {
			retVal = retVal.trim();
			if (forceUpper) {
				retVal = retVal.toUpperCase();
			}
			retVal = (retVal.length() == 0) ? " " : retVal;
		}
		return (retVal);
	}

	// Used for prepared statements: values are parametrized, so no
	// escapeSqlReservedChars is done here.

	public static String fixDBStringForPS(String inputStr) {
		if (inputStr == null) {
			inputStr = " ";
		} else {
			inputStr = inputStr.trim();
			inputStr = inputStr.length() == 0 ? " " : inputStr;
		}
		return inputStr;
	}

	public static String fixDBStringForPS(String inputStr, boolean forceUpper) {
		if (inputStr == null) {
			inputStr = " ";
		} else {
			if (forceUpper) {
				inputStr = inputStr.trim().toUpperCase();
			} else {
				inputStr = inputStr.trim();
			}
			inputStr = inputStr.length() == 0 ? " " : inputStr;
		}
		return inputStr;
	}

	public static String getDBCacheHashKey(Object[] args) {
		if (args == null || args.length == 0) {
			return String.valueOf(System.currentTimeMillis());
		} else {
			StringBuffer retval = new StringBuffer();
			for (int i = 0; i < args.length; i++) {
				retval.append(args[i]);
			}
			return retval.toString();
		}
	}

	public static void closeResultSet(ResultSet rs) throws YFCDBException {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException ex) {
				BaseUtil.noop();
			}
		}
	}

	public static void closeStatement(Statement stmt) throws YFCDBException {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException ex) {
				YFCDBException dex = new YFCDBException(ex);
				try {
					if (stmt != null)
						addIsolationLevelAttr(dex, stmt.getConnection());
				} catch (SQLException e) {
					BaseUtil.noop();
				}
				throw dex;
			}
		}
	}

	protected static void resetIsolationLevel(Connection conn)
			throws YFCDBException {
		if (conn != null) {
			try {
				conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			} catch (SQLException ex) {
				YFCDBException dex = new YFCDBException(ex);
				throw dex;
			}
		}
	}

	public static void resetIsolationLevel(YFCDBContext ctx)
			throws YFCDBException {

		if (ctx.getDBType() == DB2
				|| ctx.getDBType() == SQL_SERVER) {
			ctx.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
		}

	}

	public static boolean addCondition(StringBuffer sbuf, String colValue,
			String type, String colName, String dataType) {

		return addCondition(sbuf, colValue, null, type, colName, dataType);
	}

	public static boolean addCondition(StringBuffer sbuf, String colValue1,
			String colValue2, String type, String colName, String dataType) {

		return addCondition(sbuf, colValue1, colValue2, type, colName,
				dataType, false);
	}

	public static boolean addCondition(StringBuffer sbuf, String colValue,
			String type, String colName, String dataType, boolean buildForNull) {
		
		return addCondition(sbuf, colValue, null, type, colName, dataType,
				buildForNull);
	}

	public static boolean addCondition(StringBuffer sbuf, String colValue1,
			String colValue2, String type, String colName, String dataType,
			boolean buildForNull) {
		return addCondition(sbuf, colValue1, colValue2, type, colName,
				dataType, buildForNull, false);
	}
	
	public static boolean addCondition(StringBuffer sbuf, String colValue1,
			String colValue2, String type, String colName, String dataType,
			boolean buildForNull, boolean textsearchFlag) {
		
		String sqlType = null;
		boolean[] addEscapeSuffix={false};
		boolean retVal = false;
		String runTimeParam = YFCConfigurator.getInstance().getProperty(
				"yfs.db.textsearch");
		String indexType = YFCConfigurator.getInstance().getProperty(
				"yfs.db.textsearch.oracle.contexttype");
		boolean addSecond = false;
		String secondSQLType = null;
		if ("EQ".equals(type)) {
			sqlType = "=";
		} else if ("NOTVOID".equals(type)) {
			sqlType = "!=";
			colValue1 = "";
		} else if ("VOID".equals(type)) {
			sqlType = "=";
			colValue1 = "";
		} else if ("GE".equals(type)) {
			sqlType = ">=";
		} else if ("LE".equals(type)) {
			sqlType = "<=";
		} else if ("GT".equals(type)) {
			sqlType = ">";
		} else if ("LT".equals(type)) {
			sqlType = "<";
		} else if ("NE".equals(type)) {
			sqlType = "<>";
		} else if ("FLIKE".equals(type)) {
			sqlType = "LIKE";
			colValue1 = escapeForLike(String.valueOf(colValue1),addEscapeSuffix)+ "%";
		} else if ("ELIKE".equals(type)) {
			if (Utils.isTrue(runTimeParam) && textsearchFlag) {
				int dbType = resolveTextSearchDBType();
				if (ColonyUtil.isMultiDBTypeEnabled() || DB2 == dbType) {
					sqlType = "CONTAINS";
					colValue1 = "%" + (colValue1);
				} else if (ORACLE == dbType) {
					if ("CONTEXT".equalsIgnoreCase(indexType)) {
						sqlType = "CONTAINS";
						colValue1 = "%" + colValue1;
					} else {
						sqlType = "LIKE";
						colValue1 = "%"+escapeForLike(String.valueOf(colValue1),addEscapeSuffix);
					}
				} else if (SQL_SERVER == dbType) {
					sqlType = "LIKE";
					colValue1 = "%"+escapeForLike(String.valueOf(colValue1),addEscapeSuffix);
				} else {
					sqlType = "LIKE";
					colValue1 = "%"+escapeForLike(String.valueOf(colValue1),addEscapeSuffix);
				}					
			} else {
				sqlType = "LIKE";
				colValue1 = "%"+escapeForLike(String.valueOf(colValue1),addEscapeSuffix);
			}
		} else if ("LIKE".equals(type)) {
			if (Utils.isTrue(runTimeParam) && textsearchFlag) {
				int dbType = resolveTextSearchDBType();
				if (ColonyUtil.isMultiDBTypeEnabled() || SQL_SERVER == dbType
						|| DB2 == dbType) {
					sqlType = "CONTAINS";
					if (SQL_SERVER == dbType) {
						colValue1 = (colValue1) + "*";
					} else {
						colValue1 = "%" + (colValue1) + "%";
					}
				} else if (ORACLE == dbType) {
					if ("CTXCAT".equalsIgnoreCase(indexType)) {
						isHintNeeded = true;
						sqlType = "CATSEARCH";
						colValue1 = colValue1 + "*";
					} else if ("CONTEXT".equalsIgnoreCase(indexType)) {
						sqlType = "CONTAINS";
						colValue1 = "%" + colValue1 + "%";
					} else {
						sqlType = "LIKE";
						colValue1 = "%"+escapeForLike(String.valueOf(colValue1),addEscapeSuffix) + "%";
					}
				} else {
					sqlType = "LIKE";
					colValue1 = "%"+escapeForLike(String.valueOf(colValue1),addEscapeSuffix) + "%";
				}
			} else {
				sqlType = "LIKE";
				colValue1 = "%"+escapeForLike(String.valueOf(colValue1),addEscapeSuffix) + "%";
			}
		} else if ("BETWEEN".equals(type)) {
			addSecond = true;
			sqlType = ">=";
			secondSQLType = "<=";
		} else if ("ISNULL".equals(type)) {
			sqlType = " IS NULL ";
			addSecond = false;
		} else if ("NOTNULL".equals(type)) {
			sqlType = " IS NOT NULL ";
			addSecond = false;
		} 
		else 
		  {
			YFCException yex = new YFCException("YFC0007");  
			yex.setAttribute("QueryType",type);
			yex.setAttribute("ColumnName",colName);
			throw yex;
		}
		boolean isQuoted = false;
			
		if ("String".equals(dataType)) {
			isQuoted = true;
		}

		if ("ISNULL".equals(type) || "NOTNULL".equals(type)) {
			sbuf.append(colName);
			sbuf.append(' ');
			sbuf.append(sqlType);
			sbuf.append(' ');
			retVal = true;
		}
		
		if (!YFCCommon.isVoid(colValue1) || "NOTVOID".equals(type) || "VOID".equals(type)) {
			if ("CONTAINS".equals(sqlType) || "CATSEARCH".equals(sqlType)) {
				sbuf.append(sqlType);
				sbuf.append(' ');
				sbuf.append("(");
				sbuf.append(colName);
				sbuf.append(",");
			} else if (!("ISNULL".equals(type) || "NOTNULL".equals(type))
					|| !(dataType.equals("YTimestamp")
							|| dataType.equals("YDate") || dataType
							.equals("YTime"))) {
				sbuf.append(colName);
				sbuf.append(' ');
				sbuf.append(sqlType);
				sbuf.append(' ');
			}

			if (("ISNULL".equals(type) || "NOTNULL".equals(type))
					&& (dataType.equals("YTimestamp")
							|| dataType.equals("YDate") || dataType
							.equals("YTime"))) {

			} else {
				if (isQuoted) {
					int dbType = resolveTextSearchDBType();
					if ((ColonyUtil.isMultiDBTypeEnabled() || SQL_SERVER == dbType || DB2 == dbType)
							&& "CONTAINS".equals(sqlType)) {
						sbuf.append('\'');
						sbuf.append('"');
						sbuf.append(fixDBString(colValue1));
						sbuf.append('"');
						sbuf.append('\'');
					} else {
						sbuf.append('\'');
						sbuf.append(fixDBString(colValue1));
						sbuf.append('\'');
						if(addEscapeSuffix[0])
						{
							sbuf.append(getEscapeSuffixForLike());
						}
					}
				} else {
					sbuf.append(colValue1);
				}
			}
			if ("CONTAINS".equals(sqlType) || "CATSEARCH".equals(sqlType)) {
				int dbType = resolveTextSearchDBType();
				if (ColonyUtil.isMultiDBTypeEnabled()) {

					sbuf.append(")");
					sbuf.append(" > 0");
				} else if (ORACLE == dbType) {
					if ("CTXCAT".equalsIgnoreCase(indexType)) {
						sbuf.append(",");
						sbuf.append("null");
						sbuf.append(")");
						sbuf.append(" ");
						sbuf.append(">");
						sbuf.append(" ");
						sbuf.append("0");
					} else {
						sbuf.append(")");
						sbuf.append(" ");
						sbuf.append(">");
						sbuf.append(" ");
						sbuf.append("0");
					}
				} else if (DB2 == dbType) {
					sbuf.append(")");
					sbuf.append(" ");
					sbuf.append("=");
					sbuf.append(" ");
					sbuf.append("1");
				} else if (SQL_SERVER == dbType) {
					sbuf.append(")");
					sbuf.append(" ");
				}
			}
			sbuf.append(" ");
			retVal = true;
		}

		if (addSecond && !YFCCommon.isVoid(colValue2)) {
			if (!YFCCommon.isVoid(colValue1))
				sbuf.append(" AND ");
			sbuf.append(colName);
			sbuf.append(' ');
			sbuf.append(secondSQLType);
			sbuf.append(' ');

			if (isQuoted) {
				sbuf.append('\'');
				sbuf.append(fixDBString(colValue2));
				sbuf.append('\'');
			} else {
				sbuf.append(colValue2);
			}
			sbuf.append(" ");
			retVal = true;
		}

		/**
		 * When built for null, NE also matches rows where the column IS NULL,
		 * and NOTVOID appends OR colname IS NOT NULL.
		 */

		if (buildForNull) {

				if ("NE".equals(type)) {
					sbuf.append(" OR " + colName + " IS NULL ");
					if (!retVal) {
						retVal = true;
					}
				} 
				
				if ("NOTVOID".equals(type)) {
					sbuf.append(" OR " + colName + " IS NOT NULL ");
					if (!retVal) {
						retVal = true;
					}
				}
		}
		
		return retVal;
	}

    public static String getString(Reader reader) {
        if (reader == null) {
            return null;
        }
        try {
        	 char[] cbuf = new char[300];
        	 int cread = 0;
        	 StringWriter swr = new StringWriter();
        	 while ((cread = reader.read(cbuf)) != -1) {
        		 swr.write(cbuf, 0, cread);
        	 }        	         
             return(swr.toString());
        } 
        catch (IOException ex) {
           throw new YFCException(ex,"TODO -ERRORCODE");
        } 
    }
    public static byte[] getByteArray(InputStream in) {
    	 if (in == null) {
             return null;
         }
         try {
         	byte[] buf = new byte[300];
         	int cread = 0;
         	ByteArrayOutputStream bos = new ByteArrayOutputStream();
         	while ((cread = in.read(buf)) != -1) {
         		bos.write(buf, 0, cread);
         	}        	         
              return(bos.toByteArray());
         } 
         catch (IOException e) {
            throw new YFCException(e,"TODO -ERRORCODE");
         } 
    }
	public static YFCDBException getYFCException(SQLException e, int dbType) {
		return getYFCException(null, e, dbType, null);
	}

	public static YFCDBException getYFCException(YFCDBContext ctx,
			SQLException e, int dbType, String tableCode) {

		int eCode = e.getErrorCode();
		String yfcCode = null;
		YFCDBException dbEx = null;

		
			dbEx = new YFCDBException(e);
			yfcCode = YFCErrorCodeResolver.getYFCCode(eCode, dbType);
			if (dbType == DERBY) {
				yfcCode = YFCErrorCodeResolver.getYFCCodeFromSqlState(
						e.getSQLState(), 8);
			}
			if (dbType == ORACLE && eCode == 60) {
				YFCDeadLockHandler oDeadLock = new YFCDeadLockHandler();
				oDeadLock.handleDeadLock(ctx, tableCode, e, dbEx);
			}

			if (!YFCCommon.isVoid(yfcCode))
				dbEx.setAttribute("ErrorCode", yfcCode);
					
			if (YFCErrorCodeResolver.isYFCCode(yfcCode)) {
				String errorMessage = YFCDBException.getDescription(null, yfcCode);
				errorMessage = (errorMessage != null) ? errorMessage : yfcCode;
				dbEx.setAttribute("ErrorDescription", errorMessage);
			}

			if (ctx != null) {
				addIsolationLevelAttr(dbEx, ctx.getConnection());

			}		

		return dbEx;
	}

	public YFCQueryBuilder.EntityNode getWhereClauseNode(YFCElement input) {
		return getWhereClauseNode(null, input);
	}

	/**
	 * Builds the where clause node for prepared-statement use, without a context.
	 */
	public YFCQueryBuilder.EntityNode getWhereClauseNodePS(YFCElement query) {
		return getWhereClauseNodePS(null, query);
	}

	/**
	 * Builds the where clause node for the query given as an XML element,
	 * without a prepared statement.
	 *
	 * @param query
	 *            YFCElement object containing the where clause query specified as an
	 *            XML document.
	 */
	public YFCQueryBuilder.EntityNode getWhereClauseNode(YFCDBContext ctx, YFCElement query) {
		return getWhereClauseNode(ctx, query, false);
	}

	/**
	 * Use this version of the method when the query does use a prepared statement.
	 *
	 */
	public YFCQueryBuilder.EntityNode getWhereClauseNodePS(YFCDBContext ctx, YFCElement query) {
		return getWhereClauseNode(ctx, query, true);
	}

	public YFCQueryBuilder.EntityNode getWhereClauseNode(YFCDBContext ctx, YFCElement query, boolean useQryBldr) {
		return null;
	}
	
	/**
	 * Builds the ORDER BY clause without a context.
	 */
	public String getOrderByClause(YFCElement inEle) {
		return getOrderByClause(null, inEle);
	}

	/**
	 * Returns a string of the form " ORDER BY clause" for the passed in
	 * YFCElement. The element can contain an OrderBy node or it can be the OrderBy node
	 * itself
	 */
	public String getOrderByClause(YFCDBContext ctx, YFCElement inEle) {
	    // Nothing to order by without an element.
	    if (null == inEle) {
	        return "";
	    }
	    YFCElement orderByEle = inEle
	    .getChildElement("OrderBy");
	    // Only the orderby-related portion of the where-clause was passed in.
	    if(orderByEle == null && "OrderBy".equals(inEle.getTagName())){
	        orderByEle = inEle;
	    }
	    StringBuilder buff = new StringBuilder();
	    boolean first= true;
	    if (orderByEle != null) {
	        // Without a Locale attribute the locale stays null. A missing ctx is only logged; the
	        // collator is still looked up.
	        String localeCode = orderByEle.getAttribute("Locale");
	        ULocale locale = null;
	        if (localeCode != null) {
	            locale = ULocale.createCanonical(localeCode);
	            if (ctx == null) {
	                cat.debug("Requested a Locale-sensitive OrderBy, "
	                        + "but no ctx is available for table "
	                        + getTableCode());
	            }

	        }
	        PLTDBCollator collator = DBCollationConfig.getCollator(ctx, this, locale);
	        Iterator i = orderByEle.getChildren();
	        while (i.hasNext()) {
	            boolean isAscending;
	            
	            YFCElement attrEle = (YFCElement) i.next();
	            if (first) {
	                buff.append(" ORDER BY ");
	                first = false;
	            } else {
	                buff.append(",");
	            }
	            // Extn children are expanded by the helper, which adds its own commas after the
	            // separator written above.
	            String tagName = attrEle.getTagName();
	            // add extn order by
	            if ("Extn".equals(tagName)) {
	                getOrderByForExtendedColumn(buff, collator, locale, attrEle);
	                continue;
	            }
	            String sXMLName = attrEle.getAttribute("Name");
	            if (!YFCCommon.isVoid(sXMLName)) {
	                Attribute attr = getAttribute(sXMLName);
	                if (attr != null) {
	                    // Desc="true" gives descending; otherwise ascending.
	                    isAscending = !attrEle.getBooleanAttribute("Desc");
	                    String column = getTableCode() + "." + attr.getColumnName();
	                    collator.formOrderBy(locale, buff, attr, column, isAscending);
	                    
	                } else {
	                    // An unknown Name aborts the whole clause with YFC0015.
	                    throwInvalidColumnException(sXMLName);
	                }
	                
	            }
	        }

	    }
	    return buff.toString();

	}

	private void throwInvalidColumnException(String sXMLName) throws YFCException {
		// The error carries both the requested name and the table name.
		YFCException e = new YFCException("YFC0015");
		e.setAttribute("Column", sXMLName);
		e.setAttribute("Table", getTableName());
		throw e;
	}

	private String getOrderByForExtendedColumn(StringBuilder buff, PLTDBCollator collator, ULocale locale,
			YFCElement extnOrderByEle) {

		YFCNodeList<YFCElement> attrElements = extnOrderByEle.getElementsByTagName("Attribute");
		for (int i = 0; i < attrElements.getLength(); i++) {
			YFCElement attrEle = attrElements.item(i);
			String sXMLName = attrEle.getAttribute("Name");
			if (!YFCCommon.isVoid(sXMLName)) {
				// Extended attributes are stored under the Extn_ prefix, so the lookup needs it.
				sXMLName = "Extn_" + sXMLName;
				Attribute attr = getAttribute(sXMLName);
				if (attr != null) {
					// No comma before the first column, because the caller already wrote the
					// separator.
					if (i > 0) {
						buff.append(",");
					}
					String column = getTableCode() + "." + attr.getColumnName();
					boolean isAscending = !attrEle.getBooleanAttribute("Desc");
					collator.formOrderBy(locale, buff, attr, column, isAscending);
				} else {
					throwInvalidColumnException(sXMLName);
				}
			}
		}

		// The caller ignores the return value; the output is what was appended to buff.
		return buff.toString();
	}


	public void setLockTimeoutForNoWait(YFCDBContext ctx) throws YFCException {
		YFCQueryLockUtil.setLockTimeoutForNoWait(ctx, this);
	}

	public void resetLockTimeout(YFCDBContext ctx) throws YFCException {
		YFCQueryLockUtil.resetLockTimeout(ctx, this);
	}

	/**
	 * Gets the count of records matching a where clause
	 */
	public int countWithWhere(YFCDBContext ctx, String whereClause) {

		// Suppressed history queries report 0 without touching the database.
		if (suppressHistory(ctx, "countWithWhere"))
			return 0;
		String partitionId = addFacts(ctx);
		Object isolationState = ctx.getIsolationLevelState();
		try {
			// A null where clause becomes an empty one. The data security extensions may append to
			// the buffer before the count runs.
			StringBuffer dseWhereClause = new StringBuffer();
			if (whereClause != null)
				dseWhereClause = new StringBuffer(whereClause);
			if (this.applyDataSecurityExtensions((YFSContext)ctx))		
				YFCDSExtensionPointRegistry.getInstance().invokeExtensions(ctx, "beforeCount", dseWhereClause, this.getTableName());
			whereClause = dseWhereClause.toString();
			// Dirty reads are accepted for counts. The finally block restores the previous
			// isolation state and cleans facts even when the query fails.
			setIsolationLevelUncommited(ctx);
			return countWithWhereRS(ctx, whereClause);
		} finally {
			ctx.resetIsolationLevelState(isolationState);
			cleanFacts(ctx, partitionId);
		}

	}

	public static void setIsolationLevelUncommited(YFCDBContext ctx) {
		ctx.setIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED, 3, 6, 2, 5);
	}

	public static int getTransactionIsolationLevel(YFCDBContext ctx) {
		// Only these database types report an isolation level; all others get -1.
		if (ctx.getDBType() == DB2 || ctx.getDBType() == DB2_ISERIES || ctx.getDBType() == SQL_SERVER
				|| ctx.getDBType() == INFORMIX)
			return ctx.getTransactionIsolation();
		return -1;
	}

	public static void resetIsolationLevel(YFCDBContext ctx, int isolationLevel) {
		// Other database types are left untouched, matching the -1 returned above.
		if (ctx.getDBType() == DB2 || ctx.getDBType() == DB2_ISERIES || ctx.getDBType() == SQL_SERVER
				|| ctx.getDBType() == INFORMIX) {
			ctx.setTransactionIsolation(isolationLevel);
		}
	}
	
	public int countWithWhereRS(YFCDBContext ctx, String whereClause) {
	    //Check for illegal String if present.
		PLTQueryBuilder.checkForIllegalStrings(whereClause);
		Statement statement = null;

		ResultSet rs = null;
		StringBuffer sbuf = null;
		String select = null;
		try {
			statement = createStatementForCount(ctx);
			int dbtype = ctx.getDBType(getTableCode());
			// This database type gets count(*), all others count(1).
			if (dbtype == INFORMIX)
				sbuf = new StringBuffer("SELECT " + getSQLComment() + " count(*) from ");
			else
				sbuf = new StringBuffer("SELECT " + getSQLComment() + " count(1) from ");
			sbuf.append(getTableName()).append(' ').append(getTableCode()).append("  ").append(whereClause);
			select = sbuf.toString();
			startTimer(getClass().getName() + ".countWithWhereRS");
			sqlLog(sbuf.toString());
			rs = statement.executeQuery(select);
			// A count query always returns exactly one row, so the result of next() is not
			// checked.
			rs.next();
			int retVal = rs.getInt(1);
			rs.close();
			return retVal;
		} catch (SQLException ex) {
			// The SQL text is attached to the wrapped exception when it was built.
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(getTableCode()), getTableCode());
			if (sbuf != null)
				dbex.setSqlStatement(sbuf.toString());
			throw dbex;
		} finally {
			try {
				endTimer(getClass().getName() + ".countWithWhereRS", " ");
				statement.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void sqlLog(StringBuffer log){
		sqlLog(log.toString());
	}
	public void sqlLog(String log){
		// Every statement goes to the sqldebug category. The extra copy goes to sqlLogger when one
		// is set, else to stdout only when debug is above 50.
		log = "Executing sql [" + log;
		cat.sqldebug(log);
		if (sqlLogger != null) {
			sqlLogger.sqlLog(log);
		}
		else if (YFCEntityDBHome.debug > 50) {
			System.out.println(log);
		}
	}
	
	protected void startTimer(String name) {
		cat.beginTimer(name);
	}

	protected void endTimer(String name, String param) {
		cat.endTimer(name);
	}

	protected Statement createStatementForSequence(YFCDBContext ctx, String sequenceName) throws SQLException {
		String partitionId = addFacts(ctx);
		String currentTableType = ctx.getPoolResolver().getTableType();
		// The sequence name chooses the table type, and so the connection used, which may differ
		// from the current pool.
		String tableType = ColonyConfig.getInstance().getTableTypeForSequence(sequenceName, currentTableType);
		Statement stmt = ctx.getConnectionForTableType(tableType).createStatement();
		setMaxRows(stmt, 1);
		setFetchSize(stmt);
		cleanFacts(ctx, partitionId);
		return stmt;
	}

	private Statement createStatementForCount(YFCDBContext ctx) throws SQLException {
		Statement stmt = createStatement(ctx, null);
		if (ctx.getQueryTimeout() > 0) {
			cat.debug("query timeout set to : " + ctx.getQueryTimeout());
			stmt.setQueryTimeout(ctx.getQueryTimeout());
		}
		return stmt;
	}

	protected Statement createStatement(YFCDBContext ctx, ColonyPool pool) throws SQLException {
		String partition = addFacts(ctx);
		Statement stmt = ctx.getConnection(pool).createStatement();
		// The pool is registered after the connection is obtained from it.
		ctx.registerCurrentColonyPool(pool);
		setMaxRows(stmt, 1);
		setFetchSize(stmt);
		cleanFacts(ctx, partition);
		return stmt;
	}

	protected Statement createStatementForWhere(YFCDBContext ctx) throws SQLException {
		String partition = addFacts(ctx);
		// No max rows is set here. Clearing the registered pool keeps a stale one from being used
		// later.
		Statement stmt = ctx.getConnection().createStatement();
		// Clear the current colony pool
		ctx.registerCurrentColonyPool(null);
		setFetchSize(stmt);
		cleanFacts(ctx, partition);
		return stmt;
	}

	public Statement createStatementForList(YFCDBContext ctx, int maxRows) throws SQLException {
		Statement stmt = createStatement(ctx, null);
		if (ctx.getQueryTimeout() > 0) {
			cat.debug("query timeout set to : " + ctx.getQueryTimeout());
			stmt.setQueryTimeout(ctx.getQueryTimeout());
		}
		// Fetch size and max rows are applied after createStatement, so maxRows replaces its
		// single-row limit.
		setFetchSize(stmt);
		setMaxRows(stmt, maxRows);
		return stmt;
	}

	private PreparedStatement createPreparedStatementForList(YFCDBContext ctx, int maxRows,
			String sql) throws SQLException {
		PreparedStatement stmt = prepareCall(ctx, null, sql);
		if (ctx.getQueryTimeout() > 0)
			stmt.setQueryTimeout(ctx.getQueryTimeout());
		setFetchSize(stmt);
		setMaxRows(stmt, maxRows);
		return stmt;
	}

	protected PreparedStatement prepareCallForCount(YFCDBContext ctx, String sql)
			throws SQLException {
		PreparedStatement ps = prepareCall(ctx, null, sql);
		if (ctx.getQueryTimeout() > 0)
			ps.setQueryTimeout(ctx.getQueryTimeout());
		return ps;
	}

	/**
	 * The statement on the context's connection for the pool the context resolves itself.
	 */
	protected PreparedStatement prepareCall(YFCDBContext ctx, String sql) throws SQLException {
		return prepareCall(ctx, null, sql);
	}

	protected PreparedStatement prepareCall(YFCDBContext ctx, ColonyPool pool, String sql)
			throws SQLException {
		String partition = addFacts(ctx);
		java.sql.PreparedStatement pstmt = ctx.getConnection(pool).prepareStatement(sql);
		ctx.registerCurrentColonyPool(pool);
		setFetchSize(pstmt);
		cleanFacts(ctx, partition);
		return pstmt;
        }


	protected void loadAttributes(InputStream in) {
		try {
			// The stream must hold a serialized Map of attribute name to Attribute.
			ObjectInputStream objectIn = new ObjectInputStream(in);
			Map map = (Map) objectIn.readObject();
			// The column-name map is built only after the new map is in place. attributeNames is
			// then a view of the new keys.
			attributes = Collections.synchronizedMap(map);
			populateAttributesMapForColumnName();
			attributeNames = attributes.keySet();
			objectIn.close();
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}

	public String getSelectStmt(Set columns) {
		return getSelectStmt(columns, false);
	}

	/**
	 * Gets the SELECT statement string based on a passed-in set of persistent
	 * attribute, of a YFCEntity.
	 *
	 * @param columns -
	 *            The passed-in set of attributes represented by java.util.Set type
	 *            object.
	 *
	 * @param getDistinctRecords "DISTINCT" is added to the SELECT if true.
	 *
	 *
	 * @return String object.
	 */
	public String getSelectStmt(Set columns, boolean getDistinctRecords) {
		// With no column set, every column of the table is selected.
		if (columns == null) {
			return " SELECT " + getSQLComment() + " " + getIndexHint() + "  " + getTableCode()
					+ ".* FROM " + getTableName() + " " + getTableCode() + "    ";
		}

		String tableCode = getTableCode();
		StringBuffer sbuf = new StringBuffer(
				" SELECT " + getSQLComment() + " " + getIndexHint() + "  ");
		if (getDistinctRecords) {
			sbuf.append(" DISTINCT ");
		}
		String pkcol = getPrimaryKeyColumn();
		boolean pkadded = false;
		String lockidcol = this.getLockidColumn();
		boolean lockidadded = false;
		Iterator i = columns.iterator();
		while (i.hasNext()) {
			// Names with no attribute entry are skipped, and so are virtual attributes.
			Attribute attr = (Attribute) attributes.get(i.next());
			if(attr==null)
				continue;
			if (!attr.isVirtual()) {
				sbuf.append(tableCode).append('.').append(attr.getColumnName()).append(',');
				if ((attr.primaryKey) || (attr.getColumnName().equalsIgnoreCase(pkcol)))
					pkadded = true;
				if (attr.isLockid || attr.getColumnName().equalsIgnoreCase(lockidcol))
					lockidadded = true;
			}
		}
		// skip the pk if only distinct records are required
		if (!pkadded && pkcol != null && !getDistinctRecords) {
			sbuf.append(tableCode).append('.').append(pkcol).append(',');
		}
		if (!lockidadded && lockidcol != null && !getDistinctRecords) {
			sbuf.append(tableCode).append('.').append(lockidcol).append(',');
		}
		// Remove trailing comma
		sbuf.deleteCharAt(sbuf.length() - 1);
		sbuf.append("  FROM " + getTableName() + " " + getTableCode() + "         ");
		return sbuf.toString();
	}

	/**
	 * Loads the attributes of the entity that are not loaded yet, matching it by
	 * primary key and, when loaded, lock id.
	 */
	public void loadRest(YFCEntity entity) {
		// Only columns not yet loaded and not virtual are fetched. getSelectStmt adds the primary
		// key and lock id back.
		HashSet columnsToGet = new HashSet();
		BitSet loadedFlags = entity.getLoadedFlags();
		StringBuffer whereClause = new StringBuffer(" WHERE ");
		List bindList = new ArrayList();
		Iterator i = attributes.keySet().iterator();
		while (i.hasNext()) {
			String xmlName = (String) i.next();
			Attribute attr = (Attribute) attributes.get(xmlName);
			if (!loadedFlags.get(attr.getIndex())) {
				if (!attr.isVirtual())
					columnsToGet.add(xmlName);
			}
			// Each condition ends in " AND ". The bind value is added in the same step, so
			// placeholders and params stay in the same order.
			if (attr.isPrimaryKey()) {
				whereClause.append(getTableCode()).append('.').append(attr.getColumnName())
						.append("=").append("?");
				YFCAttrType attrType = new YFCAttrType(attr.getColumnName().toUpperCase(), entity.getAttrForXMLName(attr.getName()),
						attr.getJavaType());
				bindList.add(attrType);
				whereClause.append(" AND ");
			}
			// The lock id is matched only when it is already loaded. A row whose lock id has since
			// changed is then not found.
			if ((("LOCK_ID".equalsIgnoreCase(attr.getColumnName())) || ("LOCKID"
					.equalsIgnoreCase(attr.getColumnName())))
					&& (loadedFlags.get(attr.getIndex()))) {
				whereClause.append(getTableCode()).append('.').append(attr.getColumnName())
						.append("=").append("?");
				YFCAttrType attrType = new YFCAttrType(attr.getColumnName().toUpperCase(), entity.getAttrForXMLName(attr.getName()),
						attr.getJavaType());
				bindList.add(attrType);
				whereClause.append(" AND ");
			}
		}
		// Cutting 4 characters drops the last "AND " but keeps its leading space, e.g. " WHERE
		// T.PK=? AND " becomes " WHERE T.PK=?  ".
		whereClause.setLength(whereClause.length() - 4);
		String select = getSelectStmt(columnsToGet) + " " + whereClause.toString();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			startTimer(getClass().getName() + ".selectWithWhere");
			stmt = createPreparedStatementForList(entity.getDBContext(), Integer.MAX_VALUE, select);
			Object[] params = bindList.toArray();
			setObjectsIntoPS(entity.getDBContext(), stmt, params);
			sqlLog(getFullSQL(select, params, false));
			rs = stmt.executeQuery();
			if (rs.next()) {
				getObjectFromRS(entity.getDBContext(), rs, entity);
			} else {
				// No matching row is treated as an error rather than as an empty load.
				throw getYFCException(entity.getDBContext(), new SQLException(
						"Could not find entity ( probably changed lockid) [" + select + "]"),
						entity.getDBContext().getDBType(getTableCode()), getTableCode());
			}
			rs.close();
		} catch (SQLException ex) {
			YFCDBException dbex = getYFCException(entity.getDBContext(), ex,
					entity.getDBContext().getDBType(getTableCode()), getTableCode());
			dbex.setSqlStatement(select);
			throw dbex;
		} finally {
			endTimer(getClass().getName() + ".selectWithWhere", " ");
			closeStatement(stmt);
			closeResultSet(rs);
		}

	}

	public static void setSuppressSQLComment(boolean b) {
		YFCEntityDBHome._suppressSQLComment = b;
	}

	protected String getSQLComment() {
		// Both results carry surrounding spaces so callers can concatenate them directly.
		if (_suppressSQLComment || ColonyUtil.isMultiDBTypeEnabled()
				|| YFCCommon.getDefaultDBType() == DB2)
			return " ";
		else
			return " /*YANTRA*/ ";
	}

	public static YFCConfigurationManager getConfigManagerInstance() {
        // The manager is created lazily by reflection on first use. Any failure is rethrown as a
        // YFCException.
        if (_configManager == null) {
                try {
                    Class _class = Class.forName("com.pelmevel.ycp.common.YCPConfigurationManager");
                    YFCConfigurationManager configManager = (YFCConfigurationManager) _class.newInstance();
                    setConfigManagerInstance(configManager);
                } catch (Exception e) {
                    YFCException ex = new YFCException(e);
                    throw ex;
                }
            }
            return _configManager;
        }

        public static void setConfigManagerInstance(YFCConfigurationManager configManager) {
            _configManager = configManager;
        }

	private void setMaxRows(Statement stmt, int value) throws SQLException {

		// When yfs.dbparams.maxRows is set, it replaces every requested value, including the 1
		// used for single-row statements. Otherwise 50000 or more becomes 0, which JDBC treats as
		// no limit; Integer.MAX_VALUE from loadRest ends up as 0.
		int iMaxRows = value;
		String sMaxRows = YFCConfigurator.getInstance().getProperty("yfs.dbparams.maxRows");
		if(sMaxRows != null)
		{
			iMaxRows = Integer.parseInt(sMaxRows);
		}
		else
        		if (value >= 50000)
        			iMaxRows = 0;
		stmt.setMaxRows(iMaxRows);
	}

	private void setFetchSize(Statement stmt) throws SQLException {
		// The fetch size is only changed when the property is set. A non-numeric value throws
		// NumberFormatException.
		String sFetchSize = YFCConfigurator.getInstance().getProperty("yfs.dblogin.dataFetchSize");
		if (!YFCCommon.isStringVoid(sFetchSize))
		{
			int iFetchSize = Integer.parseInt(sFetchSize);
			stmt.setFetchSize(iFetchSize);
		}
	}

	public String getOrgColumnName() {
		return null;

	}
	public String getNodeColumnName() {
		return null;

	}

	public String getEnterpriseColName(){
		return null;
	}

	public String getEnterpriseColXMLName(){
	    return null;
	}

	public String getDataType(String xmlName) {
		Attribute attribute = getAttribute(xmlName);
		if (attribute != null)
			return attribute.getDataType();
		else
			return null;
	}

	public String getColumnName(String xmlName) {
		Attribute attribute = getAttribute(xmlName);
		if (attribute != null)
			return attribute.getColumnName();
		else
			return null;
	}

	/**
	 * Inserts the entity-name filter into the buffer, after WHERE when there is
	 * one (wrapping the existing condition in parentheses), else at the start.
	 */
	private Object[] appendEntityName(StringBuffer buffer, Object[] arr) {
		// The entity-name filter goes right after WHERE and the existing condition is wrapped in
		// parentheses; with no WHERE the filter goes at the very start. The returned array is
		// whatever appendEntityNameStringBuffer produced.
		int indexOfWhere = -1;
		boolean whereFound = false;
		indexOfWhere = YFCStringUtil.indexOfIgnoreCase(buffer, "WHERE");
		if (indexOfWhere >= 0)
			whereFound = true;
		StringBuffer entityNameBuffer = new StringBuffer();

		Object[] newArr = appendEntityNameStringBuffer(whereFound, entityNameBuffer, arr);
		int insertIndex = -1;
		if (whereFound == true) {
			// The 5 skips the five characters of "WHERE". For example, "WHERE A=1 ORDER BY B"
			// becomes "WHERE<filter> ( A=1 ) ORDER BY B".
			insertIndex = indexOfWhere + 5;
		}
		// The ORDER BY position is taken before any insert. The " ) " must go in before " ( ",
		// because inserting at insertIndex first would shift that position.
		int indexOfOrderBy = YFCStringUtil.indexOfIgnoreCase(buffer, "ORDER BY");
		if (whereFound == false) {
			insertIndex = 0;
		} else {
			if (indexOfOrderBy >= 0) {
				buffer.insert(indexOfOrderBy, " ) ");
			} else {
				buffer.append(" ) ");
			}
			buffer.insert(insertIndex, " ( ");
		}

		assertThat(insertIndex >= 0, "insertIndex not valid");
		// This inserts at the same index as " ( ", so the filter lands in front of the opening
		// parenthesis.
		buffer.insert(insertIndex, entityNameBuffer);
		return newArr;
	}
	
	protected long count = 0;
	
	private Object[] appendEntityNameStringBuffer(boolean whereFound, StringBuffer buffer, Object [] arr) {
		if (!whereFound) {
			buffer.append(" WHERE ");
		}
		buffer.append(" ");
		Object[] newArr = arr;
		buffer.append("ENTITY_NAME");
		buffer.append("= ? ");
		if (arr == null) {
			newArr = new Object[1];
		} else {
			// The ENTITY_NAME value is placed first and existing values shift up one position. For
			// example, two values become three, with arr[0] at index 1. This matches the SQL only
			// if this placeholder precedes every other one. A null arr gives a one-element array.
			newArr = new Object[arr.length + 1];
			System.arraycopy(arr, 0, newArr, 1, arr.length);
		}
		YFCAttrType val = new YFCAttrType("ENTITY_NAME", getEntityName(), "String");
		newArr[0] = val;
		if (whereFound) {
			buffer.append(" AND ");
		}
		return newArr;
	}
	
	/**
	 * @param ctx - context 
	 * @param pltQryBuilder  - query builder holding the where clause and the parameters that need to be filled into PS
	 * @param forUpd  - Lock on the entity or not
	 * @param wait  - If the lock attempt should wait until a lock is available.  Otherwise, throw exception on failure to achieve 
	 * the lock immediately.
	 * @param columns - Only the list of columns required from the table
	 */
	public YFCEntity selectEntityWithWhereClausePS(YFCDBContext ctx,
			PLTQueryBuilder pltQryBuilder, boolean forUpd, boolean wait, Set columns) {
		// Uses the builder's clause and values together, so the placeholders and values stay
		// aligned.
		return selectEntityWithWhereClausePS(ctx, pltQryBuilder.getWhereClauseWithoutCheck(), forUpd, wait, columns, pltQryBuilder.getColumnValues());
	}
	
	/**
	 * @param ctx - context 
	 * @param aWhereClause  - Any where clause in the form of String, the String value cannot specific elements 
	 * @param arr  - parameters that need to be filled into PS
	 * @param forUpd  - Lock on the entity or not
	 * @param wait  - If the lock attempt should wait until a lock is available.  Otherwise, throw exception on failure to achieve 
	 * the lock immediately.
	 * @param columns - Only the list of columns required from the table
	 */
	public YFCEntity selectEntityWithWhereClausePS(YFCDBContext ctx,
			String aWhereClause, boolean forUpd, boolean wait, Set columns, Object []arr) {
		// This overload applies data security extensions by default.
		return selectEntityWithWhereClausePS(
				ctx, aWhereClause, forUpd,wait,columns,arr,true);
	}
	/**
	 * @param element: The select element must contain the attribute to use, if passed in. If it is not specified or is "NONE", then
	 * the query will be run without locking.  If it is "NO_WAIT", then the query will be run with a lock that does not wait.
	 * If it is "WAIT", then the query will be run and wait until the row is available. 
	 */
	protected YFCEntity invokeSelect(YFCDBContext ctx, YFCElement element, String whereClause,Object []arr)
	{
		String selectMethod = element.getAttribute("SelectMethod");
		// A missing attribute behaves like "NONE". Values are compared case-sensitively, and any
		// other value raises YCP0450.
		if (selectMethod == null || "NONE".equals(selectMethod)) {
			return selectEntityWithWhereClausePS(ctx,whereClause,false,false,null,arr);
		}
		else if ("NO_WAIT".equals(selectMethod)) 
		{
			return selectEntityWithWhereClausePS(ctx,whereClause,true,false,null,arr);
		}
		else if ("WAIT".equals(selectMethod))
		{
			return selectEntityWithWhereClausePS(ctx,whereClause,true,true,null,arr);
		}
		else {
			throw new YFCException("YCP0450"); // illegal select method
		}
	}
	
	/**
	 * @param element: The select element must contain the attribute to use, if passed in. If it is not specified or is "NONE", then
	 * the query will be run without locking.  If it is "NO_WAIT", then the query will be run with a lock that does not wait.
	 * If it is "WAIT", then the query will be run and wait until the row is available. 
	 * @return The first record that this query returns from any "previous" colony to the current colony, or null if none is found.
	 */
	protected YFCEntity invokeSelectFromFallback(YFCDBContext ctx,
			YFCElement element, String whereClause, Object[] arr) {
		
		YFCEntity retVal = null;
		// Returns null without querying when colonies are disabled.
		if(ColonyUtil.isEnabled()) { 
			String partitionId = ctx.getPoolResolver().pushPartition("invokeSelectFromFallback"); // $NON-NLS-1$
			try {
				// Each previous colony is tried in turn by setting the ColonyId fact before the
				// select. The first non-null result ends the search.
				for (String colony : getPreviousColonies(ctx, this, element)) {
					cat.verbose("Attempting to select fallback record from " + colony); // $NON-NLS-1$
					ctx.getPoolResolver().addFact("ColonyId", colony); // $NON-NLS-1$
					// This goes through the public select path, so data security extensions apply
					// on every colony attempt.
					retVal = invokeSelect(ctx, element, whereClause, arr);
					if(retVal != null) {
						cat.verbose("Found fallback record"); // $NON-NLS-1$
						break;
					}
				}
			} finally {
				// The partition is popped even if a select throws, so the ColonyId fact does not
				// outlive this call.
				ctx.getPoolResolver().popPartition(partitionId);
			}
		}
		return retVal;
	}
	

	/**
	 * @param ctx - context 
	 * @param aWhereClause  - Any where clause in the form of String, the String value cannot specific elements 
	 * @param arr  - parameters that need to be filled into PS
	 * @param forUpd  - Lock on the entity or not
	 * @param wait  - If the lock attempt should wait until a lock is available.  Otherwise, throw exception on failure to achieve 
	 * the lock immediately.
	 * @param columns - Only the list of columns required from the table
	 * @param applydsg -  True if we apply DSE else False
	 */
	public YFCEntity selectEntityWithWhereClausePS(YFCDBContext ctx,
			String aWhereClause, boolean forUpd, boolean wait, Set columns, Object []arr,boolean applydsg) {
		if (applydsg && applyDataSecurityExtensions((YFSContext) ctx)
				) {
			// Hook point to provide Data Security check
			PLTQueryBuilder newqb =new PLTQueryBuilder(aWhereClause,arr);
			YFCDSExtensionPointRegistry.getInstance()
					.invokeExtensions(ctx, "beforeSelect",
							newqb,
							getTableName());
			
			// The extension may add conditions together with their placeholders. The clause and
			// the values must therefore both be read back from the same builder, or the parameter
			// positions will not match.
			aWhereClause = newqb.getWhereClauseWithoutCheck();
			arr = newqb.getColumnValues();

		}
		return selectEntityWithWhereClausePS_Internal(
				ctx, aWhereClause, forUpd,wait,columns,arr);
	}

	/**
	 * @param ctx - context
	 * @param aWhereClause  - Any where clause in the form of String, the String value cannot specific elements
	 * @param arr  - parameters that need to be filled into PS
	 * @param forUpd  - Lock on the entity or not
	 * @param wait  - If the lock attempt should wait until a lock is available.  Otherwise, throw exception on failure to achieve
	 * the lock immediately.
	 * @param columns - Only the list of columns required from the table
	 */
	protected YFCEntity selectEntityWithWhereClausePS_Internal(YFCDBContext ctx,
			String aWhereClause, boolean forUpd, boolean wait, Set columns, Object []arr) {
		YFCEntity retVal = null;
		// A suppressed history select returns null, the same as when no row is found.
		if (suppressHistory(ctx, "selectWithWhere")) { //$NON-NLS-1$
			return retVal;
		}
		// The partition returned here is released by cleanFacts in the finally block.
		// suppressHistory is checked first, so an early return needs no cleanup.
		String partitionId = addFacts(ctx);
		PLTQueryBuilder.checkForIllegalStrings(aWhereClause);
		ctx.addTableToAccessedList(getTableCode());
		// Tables shared by several entities get an ENTITY_NAME condition, and its value is added
		// to the parameters.
		if (isSharingTable()) {
			StringBuffer buffer = new StringBuffer(aWhereClause);
			arr = appendEntityName(buffer, arr);
			aWhereClause = buffer.toString();
		}
		// The lock logic adjusts the clause after the ENTITY_NAME condition is added, so its
		// locking text applies to the final where clause. beforeQuery and afterQuery must stay
		// paired around execution.
		YFCQueryLockUtil.LockLogic lockLogic = YFCQueryLockUtil.getLockLogic(ctx, this, forUpd);
		aWhereClause = lockLogic.adjustQuery(ctx, aWhereClause, wait);
		String select  = getSelectStmt(columns) + aWhereClause;
		Statement stmt = null;
		ResultSet rs = null;
		// The isolation state is captured before any change. It is restored in the finally block
		// only when forUpd is true, matching the only case where it is changed.
		Object isolationState = ctx.getIsolationLevelState();
		try {
			lockLogic.beforeQuery(ctx, this, wait);
			if (forUpd) {
				ctx.setIsolationLevel(4, 3, 6);
			}
			startTimer(getClass().getName() + ".selectWithWhere"); //$NON-NLS-1$
			if (YFCLogUtil.isSqldebugEnabled() || (sqlLogger != null) || (debug > 50)) {
				sqlLog(getFullSQL(select, arr, false));
			}
			// Without parameters a plain Statement runs the SQL text directly. With parameters the
			// values are bound to a prepared statement. The timeout is set before execution in
			// both cases.
			if (arr == null || arr.length == 0) {
				stmt = createStatement(ctx, null);
				setQueryTimeout(ctx, stmt, forUpd);
				rs = stmt.executeQuery(select);
			} else {
				stmt = prepareCall(ctx, null, select);
				setQueryTimeout(ctx, stmt, forUpd);
	
				setObjectsIntoPS(ctx, stmt, arr);
				rs = ((PreparedStatement)stmt).executeQuery();
			}
			startTimer(getClass().getName() + ".selectWithWhere : reading from ResultSet"); //$NON-NLS-1$
			// Only the first row is read. Any further matching rows are ignored.
			if (rs.next()) {
				retVal = getObjectFromRS(ctx, rs, forUpd);
			}
			endTimer(getClass().getName() + ".selectWithWhere : reading from ResultSet", " "); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (SQLException ex) {
			// The wrapped exception carries the full SQL with its values for diagnosis.
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(getTableCode()), getTableCode());
			dbex.setSqlStatement(getFullSQL(select, arr, true));
			throw dbex;
		} finally {
			endTimer(getClass().getName() + ".selectWithWhere", " "); //$NON-NLS-1$ //$NON-NLS-2$
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				YFCDBException ex = new YFCDBException(e);
				throw ex;
			}
			closeStatement(stmt);
			if (forUpd) {
				ctx.resetIsolationLevelState(isolationState);
			}
			lockLogic.afterQuery(ctx, this, wait);
			cleanFacts(ctx, partitionId);
		}
		return retVal;
	}

	private void setQueryTimeout(YFCDBContext ctx, Statement stmt, boolean forUpd) throws SQLException {
		if (forUpd) {
			if (cat.isDebugEnabled()) {
				cat.debug("query timeout for update set to : " + ctx.getQueryTimeoutForUpdate());
			}
			// For locking reads, a positive update timeout takes precedence. If it is not
			// positive, the general timeout is used only when isQueryTimeoutForUpdate is true;
			// otherwise no timeout is set.
			if (ctx.getQueryTimeoutForUpdate() > 0) 	stmt.setQueryTimeout(ctx.getQueryTimeoutForUpdate());
			else if (ctx.isQueryTimeoutForUpdate()) {
				cat.debug("query timeout set to : " + ctx.getQueryTimeout());
				stmt.setQueryTimeout(ctx.getQueryTimeout());
			}
		}
		else {
			if (cat.isDebugEnabled()) {
				cat.debug("query timeout set to : " + ctx.getQueryTimeout());
			}
			// A zero or negative general timeout leaves the statement's default in place.
			if (ctx.getQueryTimeout() > 0) 
				stmt.setQueryTimeout(ctx.getQueryTimeout());
		}
	}

	/**
	 * @param ctx - context 
	 * @param aWhereClause  - Any where clause in the form of String, the String value cannot specific elements 
	 * @param forUpd  - Lock on the entity or not
	 * @param wait  - If the lock attempt should wait until a lock is available.  Otherwise, throw exception on failure to achieve 
	 * the lock immediately.
	 * @param columns - Only the list of columns required from the table
	 */
	public YFCEntity selectEntityWithWhereClause(YFCDBContext ctx, String aWhereClause, boolean forUpd, boolean wait, Set columns)
	{
		return selectEntityWithWhereClausePS(ctx, aWhereClause, forUpd, wait, columns, null,true);
	}
	
	protected void setObjectsIntoPS(YFCDBContext ctx, Statement stmt, Object[] arr) throws SQLException {
		setObjectsIntoPS(ctx, stmt, arr, 0);
	}

	/** As setObjectsIntoPS, with element i bound at position offset + i + 1. */
	protected void setObjectsIntoPS(YFCDBContext ctx, Statement stmt, Object[] arr, int offset) throws SQLException {
		if (arr == null) {
			return;
		}
		PreparedStatement oStmt = (PreparedStatement)stmt;
		if (arr.length == 0) {
			return;
		}
		for (int i = 0; i < arr.length; i++) {
			YFCAttrType attr = (YFCAttrType)arr[i];
			// JDBC parameter positions start at 1, so element i is bound at position offset + i + 1.
			int count = offset + i + 1; 
			// Every element must be a YFCAttrType, or the cast fails. Type names are matched
			// case-sensitively, and only the lowercase "integer" is accepted for int values.
			if (attr.dataType.equals("String")) { //$NON-NLS-1$
				YFCPSHelper.setStringIntoPS(ctx, ctx.getLastColonyPool(), oStmt, count, this, attr);
			} else if (attr.dataType.equals("double") || attr.dataType.equals("Double")) { //$NON-NLS-1$ //$NON-NLS-2$
				// A null value under a numeric type fails on unboxing, so numeric parameters
				// cannot carry SQL NULL here.
				double aValue = (Double)attr.value;
				oStmt.setDouble(count, aValue);
			} else if (attr.dataType.equals("integer")) { //$NON-NLS-1$
				int aValue = (Integer)attr.value;
				oStmt.setInt(count, aValue);
			} else if (attr.dataType.equals("long") || attr.dataType.equals("Long")) { //$NON-NLS-1$ //$NON-NLS-2$
				long aValue = (Long)attr.value;
				oStmt.setLong(count, aValue);
			} else if (attr.dataType.equals("YTimestamp") || attr.dataType.equals("YDate")) { //$NON-NLS-1$ //$NON-NLS-2$
				Timestamp oTs = (Timestamp)attr.value;
				oStmt.setTimestamp(count, oTs);
			} else if (attr.dataType.equals("YTime")) { //$NON-NLS-1$
				YTime aT = (YTime) attr.value;
				// YTime values are bound as a Timestamp
				oStmt.setTimestamp(count, aT.getYTimestamp());
			} else {
				// For an unrecognised type nothing is bound at this position. Only a message is
				// written to standard output.
				System.out.println("setObjectsIntoPS :>>>>>>>>>>Did not bind anything here....");
				System.out.println("setObjectsIntoPS :>>>>>>>>>>Type " + attr.dataType);
			}
		}
	}

	/**
	 * @param ctx - context 
	 * @param aWhereClause  - Any where clause in the form of String, the String value cannot specific elements 
	 * @param columns - Only the list of columns required from the table
	 */

	public void listEntitiesWithWhereClause(YFCDBContext ctx, String aWhereClause, List aList,
			int aMaxRows, Set columns) {
		// When history is suppressed, aList is left unchanged.
		if (suppressHistory(ctx, "listWithWhere")) { //$NON-NLS-1$
			return;
		}
		StringBuffer dseWhereClause = new StringBuffer();
		// A null where clause becomes an empty string before extensions run.
		if (aWhereClause != null) {
			dseWhereClause = new StringBuffer(aWhereClause);
		}
		// Extensions rewrite the where clause text through the StringBuffer. The internal call
		// then passes applydsg false so they are not invoked a second time.
		if (applyDataSecurityExtensions((YFSContext) ctx)) {
			YFCDSExtensionPointRegistry.getInstance().invokeExtensions(ctx, "beforeList", dseWhereClause,
					getTableName());
		}
		aWhereClause = dseWhereClause.toString();
		listEntitiesWithWhereClausePS(ctx, aWhereClause, aList, aMaxRows, columns,
				null, null,false);
	}	
	
	/**	
	 * @param ctx - context 
	 * @param pltQryBuilder  - query builder holding the where clause and the parameters that need to be filled into PS
	 * @param columns - Only the list of columns required from the table
	 */	
	public List listEntitiesWithWhereClausePS(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, int aMaxRows, Set columns) {
		// List overloads built from a PLTQueryBuilder default to not applying data security
		// extensions, unlike the select overloads.
		return listEntitiesWithWhereClausePS(ctx, pltQryBuilder, aMaxRows, columns, false);
	}
	
	/** 
	 * @param ctx - context 
	 * @param applyDSG - True if we apply DSG else False 
	 * @param pltQryBuilder  - query builder holding the where clause and the parameters that need to be filled into PS
	 * @param columns - Only the list of columns required from the table
	 */	
	public List listEntitiesWithWhereClausePS(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, int aMaxRows, Set columns,boolean applyDSG) {
		List aList = new ArrayList();
		listEntitiesWithWhereClausePS(ctx, pltQryBuilder, aList, aMaxRows, columns,applyDSG);
		return aList;
	}
	
	/**
	 * @param ctx - context 
	 * @param arr  - parameters that need to be filled into PS
	 * @param columns - Only the list of columns required from the table
	 */

	public List listEntitiesWithWhereClausePS_NODSG(YFCDBContext ctx, String aWhereClause, 
			int aMaxRows, Set columns, Object[] arr) {
		List aList = new ArrayList();
		listEntitiesWithWhereClausePS(ctx, aWhereClause, aList, aMaxRows, columns, arr,
				null,false);
		return aList;
	}

	/**
	 * @param ctx - context 
	 * @param arr  - parameters that need to be filled into PS
	 * @param columns - Only the list of columns required from the table
	 */
	
	public List listEntitiesWithWhereClausePS(YFCDBContext ctx, String aWhereClause, 
			int aMaxRows, Set columns, Object[] arr) {
		List aList = new ArrayList();
		listEntitiesWithWhereClausePS(ctx, aWhereClause, aList, aMaxRows, columns, arr);
		return aList;
	}

	/**	
	 * @param ctx - context 
	 * @param pltQryBuilder  - query builder holding the where clause and the parameters that need to be filled into PS
	 * @param columns - Only the list of columns required from the table
	 */
	public void listEntitiesWithWhereClausePS(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, List aList, int aMaxRows, Set columns) {
		listEntitiesWithWhereClausePS(ctx, pltQryBuilder, aList, aMaxRows, columns,false);
	}
	
	/**
	 * @param ctx - context 
	 * @param pltQryBuilder  - query builder holding the where clause and the parameters that need to be filled into PS
	 * @param columns - Only the list of columns required from the table
	 */
	public void listEntitiesWithWhereClausePS(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, List aList, int aMaxRows, Set columns,boolean applydsg) {
		// Starts at the first row.
		listEntitiesWithWhereClausePS(ctx, pltQryBuilder, aList, 0, aMaxRows, columns,applydsg);
	}
	
	/**
	 * @param ctx - context 
	 * @param arr  - parameters that need to be filled into PS
	 * @param columns - Only the list of columns required from the table
	 */
	public void listEntitiesWithWhereClausePS(YFCDBContext ctx, String aWhereClause, List aList, 
			int aMaxRows, Set columns, Object[] arr) {
		listEntitiesWithWhereClausePS(ctx, aWhereClause, aList, aMaxRows, columns, arr,
				null,false);
	}
	
	/**	
	 * @param ctx - context 
	 * @param applydsg - True if we apply DSG else False
	 * @param arr  - parameters that need to be filled into PS
	 * @param columns - Only the list of columns required from the table
	 */	
	public void listEntitiesWithWhereClausePS(YFCDBContext ctx, String aWhereClause,
			List aList, int aMaxRows, Set columns, Object[] arr, PLTQueryBuilder qb,boolean applydsg) {
		listEntitiesWithWhereClausePS(ctx, aWhereClause, aList, 0, aMaxRows, columns, arr, qb,applydsg,false);
	}
	
	/**	
	 * @param ctx - context 
	 * @param applydsg - True if we apply DSG else False
	 * @param arr  - parameters that need to be filled into PS
	 * @param columns - Only the list of columns required from the table
	 */
	public void listEntitiesWithWhereClausePS(YFCDBContext ctx, String aWhereClause,
			List aList, int aMaxRows, Set columns, Object[] arr, PLTQueryBuilder qb,boolean applydsg,boolean getDistinctRecords) {
		listEntitiesWithWhereClausePS(ctx, aWhereClause, aList, 0, aMaxRows, columns, arr, qb,applydsg,getDistinctRecords);
	}
	
	/**
	 * @param ctx - context 
	 * @param pltQryBuilder  - query builder holding the where clause and the parameters that need to be filled into PS
	 * @param columns - Only the list of columns required from the table
	 */	
	public void listEntitiesWithWhereClausePS(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, 
			List aList, int startRow, int numRecords, Set columns) {
		listEntitiesWithWhereClausePS(ctx, pltQryBuilder, aList, startRow, numRecords, columns,false);
	}
	
	/**
	 * @param ctx - context 
	 * @param applydsg - True if we apply DS else False
	 * @param pltQryBuilder  - query builder holding the where clause and the parameters that need to be filled into PS
	 * @param columns - Only the list of columns required from the table
	 */
	
	public void listEntitiesWithWhereClausePS(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, 
			List aList, int startRow, int numRecords, Set columns, boolean applydsg) {
		listEntitiesWithWhereClausePS(ctx, pltQryBuilder.getWhereClauseWithoutCheck(), aList, startRow, numRecords,
				columns, pltQryBuilder.getColumnValues(), pltQryBuilder,applydsg,false);
	}
	
	/** 
	 * @param ctx - context 
	 * @param aWhereClause  - Any where clause in the form of String, the String value cannot specific elements 
	 * @param columns - Only the list of columns required from the table
	 */
	public void listEntitiesWithWhereClausePSForPagination(YFCDBContext ctx,
			String aWhereClause, List aList, int startRow, int numRecords, Set columns, Object []arr) {
		StringBuffer dseWhereClause = new StringBuffer();
		if (aWhereClause != null) {
			dseWhereClause = new StringBuffer(aWhereClause);
		}
		if(applyDataSecurityExtensions((YFSContext) ctx)) {
			YFCDSExtensionPointRegistry.getInstance().invokeExtensions(ctx, "beforeList", dseWhereClause, getTableName());
		}
		aWhereClause = dseWhereClause.toString();
		listEntitiesWithWhereClausePS(ctx, aWhereClause, aList, startRow, numRecords,
				columns, arr, null, false,false);
	}
	
	/**
	 * @param ctx - context 
	 * @param arr  - parameters that need to be filled into PS
	 * @param columns - Only the list of columns required from the table
	 */
	private void listEntitiesWithWhereClausePS(YFCDBContext ctx, String aWhereClause, List aList, 
			int startRow, int numRecords, Set columns, Object[] arr, 
			PLTQueryBuilder qb,boolean applydsg,boolean getDistinctRecords) {
		ctx.addTableToAccessedList(getTableCode());
	    // A negative record count is rejected with YFC0012 before any SQL is built.
	    if ( numRecords < 0 )
	    {
	      YFCException ex = new YFCException("YFC0012");
	      ex.setAttribute("MaximumRecordsPassed", "" + numRecords);
	      throw ex;
	    }
		int aMaxRows = startRow + numRecords;
		if (isSharingTable()) {
			StringBuffer buffer = new StringBuffer(aWhereClause);
			arr = appendEntityName(buffer, arr);
			aWhereClause = buffer.toString();
		}
		String select = 
			getSelectStmt(columns, getDistinctRecords) + aWhereClause;
		listEntitiesWithSelectPS(ctx,select,aList, startRow, numRecords, arr,qb,applydsg);
	}

	/**
	 * Lists entities for a complete select statement after applying the data security extensions.
	 * @param select - the full select statement
	 * @param arr  - parameters that need to be filled into PS
	 */

	public void listEntitiesWithSelectPSForPagination(YFCDBContext ctx,
			String select, List aList, int startRow, int numRecords,
			Object[] arr) {
		// The extension receives the complete select statement here, not just a where clause.
		if (applyDataSecurityExtensions((YFSContext) ctx)) {
			StringBuffer dseSelect = new StringBuffer(select);
			YFCDSExtensionPointRegistry.getInstance().invokeExtensions(ctx, "beforeList", dseSelect,
					getTableName());
			select=dseSelect.toString();
		}
		listEntitiesWithSelectPS(ctx, select, aList, startRow, numRecords, arr, null,false);
	}
	
	private void listEntitiesWithSelectPS(YFCDBContext ctx,String select, List aList, 
			int startRow, int numRecords, Object[] arr, PLTQueryBuilder qb,boolean applydsg) {
		// When the caller passes a builder, the extension changes that builder in place and the
		// caller sees the result. Otherwise a temporary builder wraps the select and its values.
		if (applydsg && applyDataSecurityExtensions((YFSContext) ctx)) {
			if(qb == null) {
				PLTQueryBuilder newqb = new PLTQueryBuilder(select, arr);
				YFCDSExtensionPointRegistry.getInstance().invokeExtensions(ctx, "beforeList", newqb,
						getTableName());
				select = newqb.getWhereClauseWithoutCheck();
				arr = newqb.getColumnValues();
			} else {
				YFCDSExtensionPointRegistry.getInstance().invokeExtensions(ctx, "beforeList", qb,
						getTableName());
				select = qb.getWhereClauseWithoutCheck();
				arr = qb.getColumnValues();
			}
		}
		listEntitiesWithSelectPS(ctx,select,aList, startRow, numRecords, arr);
	}

	protected void listEntitiesWithSelectPS(YFCDBContext ctx,String select, List aList, 
			int startRow, int numRecords, Object[] arr) {
		PLTQueryBuilder.checkForIllegalStrings(select);
		// The statement must fetch startRow + numRecords rows, because skipped rows are still read
		// from the ResultSet. For example, startRow 20 and numRecords 10 give a limit of 30. The
		// sum must stay within int range.
		int aMaxRows = startRow + numRecords;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			
			startTimer(getClass().getName() + ".listWithWhere"); //$NON-NLS-1$
			if (YFCLogUtil.isSqldebugEnabled() || (sqlLogger != null) || (debug > 50)) {
				sqlLog(getFullSQL(select, arr, false));
			}
			if (arr != null && arr.length > 0) {
				stmt = createPreparedStatementForList(ctx, aMaxRows, select);
				setObjectsIntoPS(ctx, stmt, arr);
				rs = ((PreparedStatement)stmt).executeQuery();
			} else {
				stmt = createStatementForList(ctx, aMaxRows);
				rs = stmt.executeQuery(select);
			}
			startTimer(getClass().getName() + ".listWithWhere : reading from ResultSet"); //$NON-NLS-1$
			// skip the rows before startRow
			int rnum = 0;
			// Rows before startRow are skipped on the client by advancing the cursor. If the
			// result has fewer rows than startRow, the loop stops early and no entities are added.
			while (rnum < startRow) {
				if (!rs.next())
					break;
				rnum++;
			}
			rnum = 0;
			boolean keepGoing = true;
			// An SCIndexedEntityList is filled through its own population path. Any other list
			// goes through getListFromRS.
			if (aList instanceof SCIndexedEntityList) {
				SCIndexedEntityList oList = (SCIndexedEntityList)aList;
				populateEntityListFromRS(ctx, rs, oList,aMaxRows);
			} else {
				getListFromRS(ctx, rs, aList,aMaxRows);
			}
			cat.debug("listWithWhere result count: " + aList.size());
			endTimer(getClass().getName() + ".listWithWhere : reading from ResultSet", " "); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (SQLException ex) {
			ex.printStackTrace();
			YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(getTableCode()), getTableCode());
			dbex.setSqlStatement(getFullSQL(select, arr, true));
			throw dbex;
		} finally {
			endTimer(getClass().getName() + ".listWithWhere", " "); //$NON-NLS-1$ //$NON-NLS-2$
			
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				throw new YFCDBException(e);
			}
			closeStatement(stmt);
		}
	}

	private Random rndGen = new Random(System.currentTimeMillis());
	/**
	 * Pads to two digits, so a random number 7 becomes "07". ICU DecimalFormat is not thread-safe,
	 * which is why getRandomPrefix formats under a lock.
	 */
	private DecimalFormat fmt = new DecimalFormat("00");
	private static int randupto = 99;
	private static int keyInstanceNoOffset = 12;

	/**
     * Defaults to "N" when the property is not configured.
     */
	private String suffixKey_Property = YFCConfigurator.getInstance().getProperty(
			"SUFFIX_KEY_WITH_INSTANCE_NO", "N");

	/**
	 * Builds a log-only copy of the statement with each "?" replaced by its bound value. Unless
	 * the caller forces it, this costs nothing when SQL debug logging is off.
	 */
	protected String getFullSQL(String select, Object[] arr, boolean ignoresqldebugcheck) {
		if (arr == null || arr.length == 0) {
			return select;
		}
		if (!ignoresqldebugcheck && !YFCLogUtil.isSqldebugEnabled())
			return select;

		String sql = "Prepared Statement - " + select;

		int startIndex = 0;
		for (int i = 0; i < arr.length; i++) {
			int index = sql.indexOf("?", startIndex);
			// If there are more values than placeholders, the extra values are ignored.
			if (index < 0)
				break;
			String partBefore = sql.substring(0, index);
			String partAfter = sql.substring(index + 1);
			YFCAttrType attr = (YFCAttrType) arr[i];
			String value = null;
			if (attr.dataType.equals("String")) {
				value = "'" + (String) attr.value + "'";
			} else if (attr.dataType.equals("double")) {
				double adble = ((Double) attr.value).doubleValue();
				value = ((Double) adble).toString();
			} else if (attr.dataType.equals("long")) {
				long alng = ((Long) attr.value).longValue();
				value = ((Long) alng).toString();
			} else if (attr.dataType.equals("YTimestamp")
					|| attr.dataType.equals("YDate")) {
				YFCDate oTs = (YFCDate) attr.value;
				value = oTs.getString();
			} else if (attr.dataType.equals("YTime")) {
				YTime aT = (YTime) attr.value;
				value = aT.getString();
			} else {
				value = attr.value.toString();
			}
			if( value!=null ){
				// Searching resumes after the inserted text, so a "?" inside a quoted value such
				// as 'a?b' is not taken as the next placeholder.
				startIndex = index +value.length();
			}
			sql = partBefore + value + partAfter;
		}
		return sql;
	}

	protected final String getComplexWhereClause(YFCElement aElm,String tableCode) {
		YFCQuery oQuery = new YFCQuery(aElm,tableCode,this);
		return oQuery.getWhereClause();
	}

	protected final void addAdvancedWhereClause(StringBuffer sbuf,
			YFCElement element, String tableCode) {
		addComplexQuery(sbuf, element, tableCode, "DataSecurity");	
		addComplexQuery(sbuf, element, tableCode, "ComplexQuery");	
	}

	/**
	 * The flag is read before anything is appended. This is why DataSecurity, added first, decides
	 * whether ComplexQuery needs a seed.
	 */
	private final void addComplexQuery(StringBuffer sbuf, YFCElement element,
			String tableCode, String nodeName) {
		boolean notFirst = sbuf.length() != 0;
		YFCElement datasecurity = element.getChildElement(nodeName);
		if (datasecurity != null) {
			String datasecurityWhereClause = getComplexWhereClause(
					datasecurity, tableCode);
			if (!isVoid(datasecurityWhereClause)) {
				if (notFirst) {
					sbuf.append(" " + datasecurityWhereClause + " ");
				} else {	
					// Neutral seed so the clause's leading operator has a left operand
					if (datasecurityWhereClause.trim().startsWith("AND")){ 
						sbuf.append(" (1 = 1) " + datasecurityWhereClause + " ");
					} else {
						// A clause that does not start with AND is combined with a false seed, so
						// a leading OR adds only its own terms.
						sbuf.append(" (1 != 1) " + datasecurityWhereClause + " ");
					}
				}
			}
		}
	}
	
		
	protected long accessCount = 0;
	protected long hitCount = 0;
	protected long cachedSize = 0;

	public long getAccessCount() {
		return accessCount;
	}

	public long getHitCount() {
		return hitCount;
	}

	public void clearCounts() {
		accessCount = 0;
		hitCount = 0;
	}

	public long getCachedCount() {
		return count;
	}

	public long getCacheSize() {
		return cachedSize;
	}

	public void setCacheSize(long cacheSize) {
		this.cachedSize = cacheSize;
	}

	public void registerCacheChangeListener(CacheChangeListener aListener) {
	}

	/**
	 * The key holds the SQL, every bound value, the paging window and the pool id. The same query
	 * run on another page or pool gets a separate cache entry.
	 */
	protected String getWhereClauseHashKey(YFCDBContext ctx, String sqlText,
			Object[] arr, int startRow, int maxRows) {
		StringBuffer sBuf = new StringBuffer(sqlText);
		if (arr != null) {
			for (int i = 0; i < arr.length; i++) {
				YFCAttrType attr = (YFCAttrType) arr[i];
				sBuf.append(attr.toString());
			}
		}
		sBuf.append('|').append(startRow);
		sBuf.append('|').append(maxRows);
		// The pool id keeps cache keys distinct across pools.
		String partitionId = ctx.getPoolResolver().pushPartition(
				"getWhereClauseHashKey");
		try {
			addFacts(ctx);
			sBuf.append('|').append(ctx.getPoolResolver().getPoolId());
		} catch (SQLException e) {
			throw new YFCDBException(e);
		} finally {
			// Popping in finally restores the caller's partition even when addFacts fails.
			ctx.getPoolResolver().popPartition(partitionId);
		}
		return sBuf.toString();
	}

	public boolean isDataSecurityEnabled() {
		return false;
	}

	private String sPrimaryKeyCol = null;

	/**
	 * Caches the first attribute flagged as primary key. If there is none, the result stays null
	 * and every call scans again.
	 */
	protected String getPrimaryKeyColumn() {
		if (null == this.sPrimaryKeyCol) {
			Iterator i = getAttributeNames().iterator();
			while (i.hasNext()) {
				String name = (String) i.next();
				YFCEntityDBHome.Attribute a = getAttribute(name);
				if (a.primaryKey) {
					this.sPrimaryKeyCol = a.columnName;
					return this.sPrimaryKeyCol;
				}
			}
		}
		return this.sPrimaryKeyCol;
	}

	
	public YFCEntity selectEntityWithPK(com.pelmevel.yfc.dblayer.YFCDBContext ctx,
			String keyValue) throws YFCDBException {
		try {
			Method oMth = getClass().getMethod("selectWithPK",
					new Class[] { com.pelmevel.yfc.dblayer.YFCDBContext.class, String.class });
			if (oMth == null) {
				throw new Exception("method selectWithPK is null");
			}
			// Any failure, including an exception thrown inside selectWithPK, is rethrown as a
			// YFCException tagged with the method and class name.
			Object o = oMth.invoke(this, new Object[] { ctx, keyValue });
			return (YFCEntity) o;
		} catch (Exception ex) {
			YFCException yex = new YFCException(ex);
			yex.setAttribute("Method", "selectWithPK");
			yex.setAttribute("Class", this.getClass().getName());
			throw yex;
		}
	}

	public YFCEntity selectWithKey(com.pelmevel.yfc.dblayer.YFCDBContext ctx,YFCElement element){
		throw new UnsupportedOperationException();	
	}
	
	public final void registerChildDBCacheListeners(String whereClause){
		List oList = getTablesToListenFor(whereClause);
		if (oList != null && oList.size() != 0) {
			return;
		}
	}
	
	private List getTablesToListenFor(String whereClause){
		YFCWhereClauseHandler oHndl = new YFCWhereClauseHandler(whereClause);
		return oHndl.getTableListFromWhereClause();
	}
	
	protected final static synchronized void setDBHomeInstance(String tableName,
			YFCEntityDBHome dbHome) {
		oDbHomeMap.put(tableName, dbHome);
	}
	
	/**
	 * Method to get instance of the entity
	 * 
	 **/	
	public static YFCEntityDBHome getDBHomeInstance(String tableName) {
		return (YFCEntityDBHome) oDbHomeMap.get(tableName);
	}

	protected final static synchronized void setBaseDBHomeInstance(String tableName,YFCEntityDBHome dbHome) {
		oDbHomeFullMap.put(tableName, dbHome);
	}
	
	/**
	 * The per-table map set by setDBHomeInstance wins. The base map is used only when it has no
	 * entry.
	 */
	public static YFCEntityDBHome lookupDBHome(String tableName) {
		YFCEntityDBHome dbHome = getDBHomeInstance(tableName);
		if (dbHome == null) {
			return oDbHomeFullMap.get(tableName);
		}
		return dbHome;
	}

    /**
     * This method sets the DBHome instance of the concrete class into the static variable.
     * @param entityName
     * @param dbHome
     */
	protected final static void setSubclassDBHomeInstance(String entityName, YFCEntityDBHome dbHome) {
		oSubclassDBHomeMap.put(entityName, dbHome);
	}

	/**
	 Method to get the DBHome instance of the concrete class.
	 @param entityName
	 @return DBHome for that entity name, possibly null
	 */
	public static YFCEntityDBHome getSubclassDBHomeInstance(final String entityName) {		
		return oSubclassDBHomeMap.get(entityName);
	}


    /**
     * This method sets the DBHome instance of the concrete class into the static variable.
     * @param entityName
     * @param dbHome
     */
	protected final static void setSubclassBaseDBHomeInstance(String entityName, YFCEntityDBHome dbHome) {
		oSubclassDBHomeFullMap.put(entityName, dbHome);
	}

	/**
	 Method to get the DBHome instance of the concrete class.
	 @param entityName
	 @return DBHome for that entity name, possibly null
	 */
	public static YFCEntityDBHome lookupSubclassDBHome(final String entityName) {		
		YFCEntityDBHome dbHome = getSubclassDBHomeInstance(entityName);
		if (dbHome == null) {
			return oSubclassDBHomeFullMap.get(entityName);			
		}
		return dbHome;
	}
	
	public boolean isBeingCached() {
		return YFCCacheManager.getInstance().getCachedForGroup(
				"Database").containsKey(getClass().getName());
	}

	public void setIndexHint(String pIndexHint) {
		IndexHintThreadLocal.set(pIndexHint);
	}

	/**
	 * Returns the index hint for the query.
	 * A blank string is returned if no index hint is necessary.
	 * Once this method returns the value it clears the stored index hint.
	 */
	public String getIndexHint() {
		// Reading clears the hint, so a hint applies to only the next query built on this thread.
		String indexHintTemp = (String) IndexHintThreadLocal.get();
		IndexHintThreadLocal.set("");
		return indexHintTemp;
	}

	public String getKey(YFCDBContext ctx, String serviceName) {
		return getUniqueKey(ctx, serviceName);
	}

	/**
	 * Inserts a two-part prefix (random or node number) at the key type's insertion point. Other
	 * key types return the key unchanged.
	 */
	private String addKeyTypePrefix(YFCDBContext ctx, StringBuffer oBuf, ColonyPool cp) {

		String keyEnhancementBits = null;
		int keyOffset = 0;
		
		if( this.getKeyType() == Entity.KeyType.random )
		{
			keyEnhancementBits =  this.getRandomPrefix();
			keyOffset = this.getRandomKeyInsertionPoint();
		}
		else if( this.getKeyType() == Entity.KeyType.nodebased )
		{
			keyOffset = this.getNodebasedKeyInsertionPoint();
			keyEnhancementBits = this.getDBNodeNumberPrefix(ctx, getTableCode(),cp);
		}
		else
		{
			return oBuf.toString();
		}
		
		// Trim digits so the key is back to 24 characters.
		oBuf.insert(keyOffset, keyEnhancementBits);
		// Removes as many characters as were inserted, from a fixed spot after the prefix. For
		// example, a 2-character prefix makes 26 characters, and index 16 to 17 are dropped. A
		// result outside 25 to 28 characters is left as it is.
		if (oBuf.length() == 25) {
			oBuf.replace(15, 16, "");
		} else if (oBuf.length() == 26) {
			oBuf.replace(16, 18, "");			
		} else if (oBuf.length() == 27) {
			oBuf.replace(17, 20, "");			
		} else if (oBuf.length() == 28) {
			oBuf.replace(18, 22, "");			
		}
		return oBuf.toString();

	}
	
	/**
	 * Returns the database node number, cached per colony pool in the context.
	 */
	public String getDBNodeNumberPrefix(YFCDBContext ctx, String tableName, ColonyPool cp)
	{
		// The node number is cached per colony pool in the context, so the query runs only once
		// per pool.
		String nodeNumber = ctx.getNodeNumber(cp);
		if(nodeNumber!=null)
			return nodeNumber;
		
		String sql = null; 
				
		if( ctx.getDBType(tableName) == DB2) {
			sql =  "SELECT CURRENT MEMBER";
		}else if( ctx.getDBType(tableName) == ORACLE) {
			sql = "SELECT sys_context('USERENV', 'INSTANCE') FROM dual";
		}else {
			// Database types other than ORACLE and DB2 get no node number and nothing is cached.
			return null;
		}

		PreparedStatement ps = null;
		ResultSet rs = null;
		try{		
			ps = createPreparedStatementForList(ctx, 1, sql);
			if (ps.execute()){
				rs = ps.getResultSet();
				if (rs.next()) {
					// If the query returns no row, nodeNumber stays null and null is what gets
					// stored.
					nodeNumber = rs.getString(1);	
				}
			}		
		} catch(SQLException e){
			// fall back to node number '01' when the query fails
			nodeNumber = "01";
			cat.warn( G11N.getString("resources/afc", 
					"KeyType is set to NodeBased,  but the queries for setting up Node Number are failing!  Setting Node Number to '01'.") );
		} finally{
			if(rs != null) {
				try{
					rs.close();
				} catch(Exception e){}
			}
			if(ps != null) {
				try{
					ps.close();
				} catch (SQLException e) {}
			}
		}
		// The '01' fallback is cached too, so a failed query is not retried for this pool.
		ctx.setNodeNumber(cp, nodeNumber);
		return nodeNumber;		
	}
	
	/**
	 *  Replaces the first two digits of the primary key with the colony's PK prefix.
	 **/
	private String addColonyPrefix(YFCDBContext ctx, StringBuffer oBuf)  {
		if (ColonyUtil.isEnabled()){
			String colonyId = ctx.getPoolResolver().getColonyId();
			cat.debug("ColonyId="+colonyId);
			String colonyPKPrefix = "20";

			if (colonyId != null){
				Colony colony =ColonyConfig.getInstance().getColony(ctx, colonyId);
				if (colony!=null){					
					colonyPKPrefix = colony.getPkPrefix();					
					// The first two key characters are replaced only when the colony is
					// configured. Otherwise the key is left unchanged.
					oBuf.replace(0, 2, colonyPKPrefix);	
				}
			} 
		}
		return oBuf.toString();
	}
	
	
	/**
	 * Inserts the instance number into the primary key when
	 * SUFFIX_KEY_WITH_INSTANCE_NO is true.
	 **/
	
	private String addInstanceNoSuffix(StringBuffer oBuf){
		
		if (Utils.isTrue(suffixKey_Property)) {			
			String instanceNo = YFCInstanceNoLoader.getInstanceNo();
			// Random and node-based keys are trimmed later by addKeyTypePrefix. Only other key
			// types are trimmed back to 24 characters here.
			oBuf.insert(keyInstanceNoOffset, instanceNo);
			
			if (getKeyType() != Entity.KeyType.random && getKeyType() != Entity.KeyType.nodebased) {
				if (oBuf.length() == 25) {
					oBuf.replace(16, 17, "");
				} else if (oBuf.length() == 26) {
					oBuf.replace(16, 18, "");			
				}
			}
		}
		return oBuf.toString().trim();
	}

	private String getRandomPrefix()
	{
		// randupto must be positive, or nextInt throws. The value is formatted to two digits.
		int number = rndGen.nextInt(randupto); 
		synchronized(fmt){
			return(fmt.format(number));
		}
	}
	
	/**
	 * Appends one attribute's condition, taken from the attributes xmlName, FromxmlName, TozmlName
	 * and xmlNameQryType. It returns whether any condition now exists in sbuf. If none of those
	 * attributes is present, sbuf is untouched.
	 */
	protected boolean addWhereClauseForNonDateDT(String sJavaDataType, String tableCode, StringBuffer sbuf, String aname, String xmlName, YFCElement nodeElem,
			String conditionOp, String sColumnName, boolean isConfiguredForTS, String sTSIndexName, boolean isNullable, boolean notFirst, boolean isCaseInsensitive, String shadowColumn, boolean isInUpperCaseOnly) {
		boolean include = 
			nodeElem.hasAttribute (xmlName) ||
        nodeElem.hasAttribute ("From" + xmlName) ||
        nodeElem.hasAttribute ("To" + xmlName) ||
        nodeElem.hasAttribute (xmlName + "QryType");
        
		if (!include)
			return (notFirst);

		if ("long".equalsIgnoreCase (sJavaDataType))
			nodeElem.getLongAttribute (xmlName);
		if ("double".equalsIgnoreCase (sJavaDataType))
			nodeElem.getDoubleAttribute (xmlName);
		
		String searchMode =null;
		if(isCaseInsensitive)
		 searchMode = getCaseInsensitiveSearchMode(sColumnName);
		String anameValue = nodeElem.getAttribute (xmlName);
		if(isInUpperCaseOnly)
		{
			anameValue = (anameValue==null) ? null : anameValue.toUpperCase();
		}
		String anameValueLC = null;
		
		if(isCaseInsensitive){ 
		 anameValueLC = (anameValue!=null)?anameValue.toLowerCase():null;
		}
		String anameOP = nodeElem.getAttribute (xmlName + "QryType");	
		// A value without a QryType means an equality search.
		if (isVoid (anameOP) && !isVoid (anameValue)) {
			anameOP = "EQ";
		}
		// BETWEEN, VOID and NOTVOID are allowed without a value. ISNULL and NOTNULL count only for
		// nullable columns.
		if ( (!isVoid (anameOP) && !isVoid (anameValue)) || "BETWEEN".equals (anameOP) || 
		        "VOID".equals(anameOP)|| 
		        "NOTVOID".equals(anameOP)|| 
		        (isNullable && 
		                ("ISNULL".equals(anameOP) || "NOTNULL".equals(anameOP)))

		) {
			// Recorded so the whole condition, including a MIXED "A OR B", can be wrapped in
			// parentheses after it is built.
			int bufPosition = sbuf.length();
			boolean addedCondition = true;
			if ("BETWEEN".equals (anameOP)) {
				String anamevalue1 = nodeElem.getAttribute ("From" + xmlName);
				String anamevalue2 = nodeElem.getAttribute ("To" + xmlName);									
				anamevalue1 = (anamevalue1 == null) ? null : String.valueOf(getNondateDataFromNodeElement(nodeElem, "From" + xmlName, sJavaDataType));
				anamevalue2 = (anamevalue2 == null) ? null : String.valueOf(getNondateDataFromNodeElement(nodeElem, "To" + xmlName, sJavaDataType));
				// ENABLED searches only the lower-cased shadow column. MIXED matches either the
				// column as given or the shadow column.
				if( isCaseInsensitive && ("ENABLED".equals(searchMode) || "MIXED".equals(searchMode) ) ){ 
					if( isCaseInsensitive && "ENABLED".equals(searchMode) ){
						String anameValue1LC = (anamevalue1==null) ? null : anamevalue1.toLowerCase();
						String anameValue2LC = (anamevalue2==null) ? null : anamevalue2.toLowerCase();
						addedCondition = addCondition(sbuf, anameValue1LC,	anameValue2LC, anameOP, tableCode + "." + shadowColumn, sJavaDataType, isNullable);
					} else if( isCaseInsensitive && "MIXED".equals(searchMode) ){
						String anameValue1LC = (anamevalue1==null) ? null : anamevalue1.toLowerCase();
 						String anameValue2LC = (anamevalue2==null) ? null : anamevalue2.toLowerCase();
 						addedCondition = addCondition(sbuf, anamevalue1,	anamevalue2, anameOP, tableCode + "." + sColumnName, sJavaDataType, isNullable); 
 						sbuf.append(" OR "); 
 						addedCondition = addCondition(sbuf, anameValue1LC,	anameValue2LC, anameOP, tableCode + "." + shadowColumn, sJavaDataType, isNullable);
 					} 
				} else {
					addedCondition = addCondition(sbuf, anamevalue1,	anamevalue2, anameOP, tableCode + "." + sColumnName, sJavaDataType, isNullable);
				} 				
			} else {
				if( isCaseInsensitive && ("ENABLED".equals(searchMode) || "MIXED".equals(searchMode)) ){ 
					if( isCaseInsensitive && "ENABLED".equals(searchMode) ){
						anameValue = (anameValue==null)?null:anameValue.toLowerCase();
						addedCondition = addCondition(sbuf, anameValueLC,	null, anameOP, tableCode + "." + shadowColumn, sJavaDataType, isNullable, isConfiguredForTS); 
						// isHintNeeded is a static flag shared by all homes and threads. The first
						// condition that sees it true stores the text-index hint and clears it.
						isHintNeeded = addHint( isHintNeeded, tableCode, sTSIndexName );
					} else if( isCaseInsensitive && "MIXED".equals(searchMode) ){
						addedCondition = addCondition(sbuf, anameValue,	null, anameOP, tableCode + "." + sColumnName, sJavaDataType, isNullable, isConfiguredForTS); 
						isHintNeeded = addHint( isHintNeeded, tableCode, sTSIndexName );
						sbuf.append(" OR "); 
						addedCondition = addCondition(sbuf, anameValueLC,	null, anameOP, tableCode + "." + shadowColumn, sJavaDataType, isNullable, isConfiguredForTS);
						isHintNeeded = addHint( isHintNeeded, tableCode, sTSIndexName );
					} 
				} else {
					addedCondition = addCondition(sbuf, anameValue,	null, anameOP, tableCode + "." + sColumnName, sJavaDataType, isNullable, isConfiguredForTS); 
					isHintNeeded = addHint( isHintNeeded, tableCode, sTSIndexName );
				} 				
			}
			// In MIXED mode addedCondition reflects only the second addCondition call.
			if (notFirst && addedCondition) {
				// The connector goes before the opening parenthesis, giving "AND ( ... )". The
				// first condition gets only the parentheses and sets notFirst.
				sbuf.insert(bufPosition, " " + conditionOp + " ( ");
				sbuf.append(" ) ");
			} else if (addedCondition) { 
				sbuf.insert(bufPosition, " ( ");
				sbuf.append(" ) ");
				notFirst = true;
			}

		}
		return notFirst;
	}
	
	/**
	 * Returns false once the hint is stored, so the caller stops requesting it.
	 */
	private boolean addHint( boolean isHintNeeded, String tableCode, String sTSIndexName ) {
		if( isHintNeeded ) {
			String hint = YFCQueryBuilder.fetchTextIndexHint( tableCode, sTSIndexName );
			setIndexHint( hint );									
			isHintNeeded = false;
		}
		return isHintNeeded;
	}

    /**
     * Adds the condition for one non-date field and returns the updated notFirst flag. It returns
     * true once any condition has gone into the builder.
     */
    /**
     * The form without isCharField: whether the column is CHAR/NCHAR is read from the home's
     * attributes.
     */
    protected boolean addWhereClauseForNonDateDT(String sJavaDataType, String tableCode, PLTQueryBuilder pltQueryBuilder, String aname, String xmlName, YFCElement nodeElem, String conditionOp, String sColumnName, boolean isConfiguredForTS, String sTSIndexName,
        boolean isNullable, boolean notFirst, boolean isCaseInsensitive, String shadowColumn, boolean isInUpperCaseOnly) {
      return addWhereClauseForNonDateDT(sJavaDataType, tableCode, pltQueryBuilder, aname, xmlName, nodeElem, conditionOp, sColumnName, isConfiguredForTS, sTSIndexName,
          isNullable, notFirst, isCaseInsensitive, shadowColumn, isInUpperCaseOnly, Boolean.TRUE.equals(isCharField(sColumnName)));
    }

    protected boolean addWhereClauseForNonDateDT(String sJavaDataType, String tableCode, PLTQueryBuilder pltQueryBuilder, String aname, String xmlName, YFCElement nodeElem, String conditionOp, String sColumnName, boolean isConfiguredForTS, String sTSIndexName,
        boolean isNullable, boolean notFirst, boolean isCaseInsensitive, String shadowColumn, boolean isInUpperCaseOnly, boolean isCharField) {

      /*
       * A field may be queried by its value, a From/To range or only a query type, so any of these attributes makes it part of the where clause.
       */
      boolean include = (nodeElem.hasAttribute(xmlName) || nodeElem.hasAttribute("From" + xmlName) || nodeElem.hasAttribute("To" + xmlName) || nodeElem.hasAttribute(xmlName + "QryType"));
      // No value, range or query type was given for this field, so the builder and the flag are
      // left unchanged.
      if (!include) {
        return notFirst;
      }

      Object anameValue = getNondateDataFromNodeElement(nodeElem, xmlName, sJavaDataType);
      // Upper-case-only columns compare against an upper-cased value. The cast means the value
      // must be a string here.
      if (isInUpperCaseOnly) {
        anameValue = (anameValue == null ? null : ((String) anameValue).toUpperCase());
      }

      String searchMode = null;
      if (isCaseInsensitive) {
        searchMode = getCaseInsensitiveSearchMode(sColumnName);
      }

      Object anameValueLC = null;
      if (isCaseInsensitive) {
        // The lower-cased copy is matched against the shadow column in the ENABLED and MIXED
        // search modes.
        anameValueLC = (anameValue != null ? ((String) anameValue).toLowerCase() : null);
      }

      String anameOP = nodeElem.getAttribute(xmlName + "QryType");
      // A value with no query type defaults to EQ. So a value is never left out just because its
      // operator is missing.
      if (isVoid(anameOP) && !isVoid(anameValue)) {
        anameOP = "EQ";
      }

      boolean addedCondition = false;
      // BETWEEN, VOID and NOTVOID proceed even without a value. ISNULL and NOTNULL are honoured
      // only for nullable columns and are ignored otherwise.
      if ((!isVoid(anameOP) && !isVoid(anameValue)) || "BETWEEN".equals(anameOP) || "VOID".equals(anameOP) || "NOTVOID".equals(anameOP)
          || (isNullable && ("ISNULL".equals(anameOP) || "NOTNULL".equals(anameOP)))) {

        if ("BETWEEN".equals(anameOP)) {
          Object anamevalue1 = getNondateDataFromNodeElement(nodeElem, "From" + xmlName, sJavaDataType);
          Object anamevalue2 = getNondateDataFromNodeElement(nodeElem, "To" + xmlName, sJavaDataType);
          // The range bounds come from the From and To attributes, not from the plain value.
          if (isCaseInsensitive && ("ENABLED".equals(searchMode) || "MIXED".equals(searchMode))) {

            if (isCaseInsensitive && "ENABLED".equals(searchMode)) { // Only the lower-cased shadow column is searched.
              Object anameValue1LC = (anamevalue1 == null ? null : ((String) anamevalue1).toLowerCase());
              Object anameValue2LC = (anamevalue2 == null ? null : ((String) anamevalue2).toLowerCase());
              addedCondition = addCondition(this, pltQueryBuilder, anameValue1LC, anameValue2LC, anameOP, tableCode + "." + shadowColumn, sJavaDataType, isNullable, false, notFirst, conditionOp,
                  isCharField);
            } else if (isCaseInsensitive && "MIXED".equals(searchMode)) { // Both shadow column and the original column has to be interrogated.
              Object anameValue1LC = (anamevalue1 == null ? null : ((String) anamevalue1).toLowerCase());
              Object anameValue2LC = (anamevalue2 == null ? null : ((String) anamevalue2).toLowerCase());
              // When a condition already precedes this one, the connector and the opening
              // parenthesis are passed together. When none precedes it, the parenthesis is
              // appended on its own, because the first condition takes no connector.
              if (notFirst) {
                addedCondition = addCondition(this, pltQueryBuilder, anamevalue1, anamevalue2, anameOP, tableCode + "." + sColumnName, sJavaDataType, isNullable, false, notFirst, conditionOp + " ( ",
                    isCharField);
              } else {
                pltQueryBuilder.appendOpenParenthesis();
                addedCondition = addCondition(this, pltQueryBuilder, anamevalue1, anamevalue2, anameOP, tableCode + "." + sColumnName, sJavaDataType, isNullable, false, notFirst, conditionOp,
                    isCharField);
              }

              // The shadow column is always joined by OR inside the group, hence notFirst is true.
              // addedCondition then reflects this call.
              addedCondition = addCondition(this, pltQueryBuilder, anameValue1LC, anameValue2LC, anameOP, tableCode + "." + shadowColumn, sJavaDataType, isNullable, false, true, "OR", isCharField);
              // The parenthesis is closed whatever the two addCondition calls returned.
              pltQueryBuilder.appendCloseParenthesis();
            }
          } else {
            addedCondition = addCondition(this, pltQueryBuilder, anamevalue1, anamevalue2, anameOP, tableCode + "." + sColumnName, sJavaDataType, isNullable, false, notFirst, conditionOp, isCharField);
          }
        } else {
          if (isCaseInsensitive && ("ENABLED".equals(searchMode) || "MIXED".equals(searchMode))) {

            if (isCaseInsensitive && "ENABLED".equals(searchMode)) {
              addedCondition = addCondition(this, pltQueryBuilder, anameValueLC, null, anameOP, tableCode + "." + shadowColumn, sJavaDataType, isNullable, isConfiguredForTS, notFirst, conditionOp,
                  isCharField);
              // Range conditions above pass false for the text-search flag and never set the hint.
              // Only single-value conditions do.
              isHintNeeded = addHint(isHintNeeded, tableCode, sTSIndexName);
            } else if (isCaseInsensitive && "MIXED".equals(searchMode)) { // The original expression is wrapped within parenthesis.
              if (notFirst) {
                addedCondition = addCondition(this, pltQueryBuilder, anameValue, null, anameOP, tableCode + "." + sColumnName, sJavaDataType, isNullable, isConfiguredForTS, notFirst, conditionOp + " (",
                    isCharField);
              } else {
                pltQueryBuilder.appendOpenParenthesis();
                addedCondition = addCondition(this, pltQueryBuilder, anameValue, null, anameOP, tableCode + "." + sColumnName, sJavaDataType, isNullable, isConfiguredForTS, notFirst, conditionOp,
                    isCharField);
              }
              addedCondition = addCondition(this, pltQueryBuilder, anameValueLC, null, anameOP, tableCode + "." + shadowColumn, sJavaDataType, isNullable, isConfiguredForTS, true, " OR ", isCharField);
              pltQueryBuilder.appendCloseParenthesis();
              isHintNeeded = addHint(isHintNeeded, tableCode, sTSIndexName);
            }
          } else {
            addedCondition = addCondition(this, pltQueryBuilder, anameValue, null, anameOP, tableCode + "." + sColumnName, sJavaDataType, isNullable, isConfiguredForTS, notFirst, conditionOp, isCharField);
            isHintNeeded = addHint(isHintNeeded, tableCode, sTSIndexName);
          }
        }
      }

      // The flag only ever moves from false to true. A field that adds nothing keeps the incoming
      // value.
      if (addedCondition) {
        if (!notFirst) {
          notFirst = true;
        }
      }

      return notFirst;

    }

    /**
     * Reads the attribute as long, double or int by the Java type name, compared
     * case-insensitively. Any other type stays a string.
     */
    protected Object getNondateDataFromNodeElement(YFCElement nodeElem, String xmlName, String sJavaDataType) {
      String val = nodeElem.getAttribute(xmlName);
      if (YFCCommon.isVoid(val)) {
        // A null or empty attribute is returned as is, so callers still see a void value.
        return val;
      }
      Object anameValue = null;
      // Numeric types are read as numbers; everything else stays a string.
      if ("long".equalsIgnoreCase(sJavaDataType)) {
        anameValue = nodeElem.getLongAttribute(xmlName);
      } else if ("double".equalsIgnoreCase(sJavaDataType)) {
        anameValue = nodeElem.getDoubleAttribute(xmlName);
      } else if ("integer".equalsIgnoreCase(sJavaDataType)) {
        anameValue = nodeElem.getIntAttribute(xmlName);
      } else {
        anameValue = val;
      }

      return anameValue;
    }

    protected Entity.KeyType getKeyType() {
      return Entity.KeyType.defaultkeytype;
    }

    protected int getRandomKeyInsertionPoint() {
      return 10;
    }

    protected int getNodebasedKeyInsertionPoint() {
      return 10;
    }
    private static final boolean escapeLikeClauses = YFCConfigurator.getInstance().getBooleanProperty("api.escape.like.clauses", true);

    @SuppressWarnings("unchecked")
    public void listEntitiesWithWhereClause(YFCDBContext ctx, PLTQueryBuilder builder, List aList, int aMaxRows, Set columns) {
      listEntitiesWithWhereClause(ctx, builder, aList, aMaxRows, columns, false);
    }

    @SuppressWarnings("unchecked")
    public void listEntitiesWithWhereClause(YFCDBContext ctx, PLTQueryBuilder builder, List aList, int aMaxRows, Set columns, boolean getDistinctRecords) {
      // A suppressed history list returns before any query, leaving aList unchanged.
      if (suppressHistory(ctx, "listWithWhere")) {
        return;
      }

      if (applyDataSecurityExtensions((YFSContext) ctx)) {
        if (builder != null) {
          builder = builder.clone(); // the extensions work on a copy so a shared builder is left untouched
        }
        YFCDSExtensionPointRegistry.getInstance().invokeExtensions(ctx, "beforeList", builder, getTableName());
      }

      // Prepared-statement builders pass their bind values and the builder itself. Otherwise the
      // clause is used as text and null is passed for both.
      if (builder.isPreparedStatementStyle())
        listEntitiesWithWhereClausePS(ctx, builder.getWhereClauseWithoutCheck(), aList, aMaxRows, columns, builder.getColumnValues(), builder, false, getDistinctRecords);
      else
        listEntitiesWithWhereClausePS(ctx, builder.getWhereClauseWithoutCheck(), aList, aMaxRows, columns, null, null, false, getDistinctRecords);

    }

    public YFCEntity selectEntityWithWhereClause(YFCDBContext ctx, PLTQueryBuilder builder, boolean forUpd, boolean wait, Set columns) {
      if (applyDataSecurityExtensions((YFSContext) ctx)) {
        if (builder != null) {
          builder = builder.clone(); // the extensions work on a copy so a shared builder is left untouched
        }
        YFCDSExtensionPointRegistry.getInstance().invokeExtensions(ctx, "beforeSelect", builder, getTableName());
      }

      if (builder.isPreparedStatementStyle())
        return selectEntityWithWhereClausePS(ctx, builder.getWhereClauseWithoutCheck(), forUpd, wait, columns, builder.getColumnValues(), false);
      else
        return selectEntityWithWhereClausePS(ctx, builder.getWhereClauseWithoutCheck(), forUpd, wait, columns, null, false);
    }

    protected final void addAdvancedWhereClause(PLTQueryBuilder pltQueryBuilder, YFCElement element, String tableCode) {
      addComplexQuery(pltQueryBuilder, element, tableCode, "DataSecurity"); // data security is added before the complex query
      addComplexQuery(pltQueryBuilder, element, tableCode, "ComplexQuery");
    }

    private final void addComplexQuery(PLTQueryBuilder pltQueryBuilder, YFCElement element, String tableCode, String nodeName) {
      // Read before anything is appended, so it tells whether this fragment is the first
      // condition.
      boolean notFirst = pltQueryBuilder.hasQueryAdded();

      YFCElement datasecurity = element.getChildElement(nodeName);
      if (datasecurity != null) {
        // The fragment is built in its own builder and merged only if it yields a non-empty
        // clause.
        PLTQueryBuilder datasecurityQryBldr = getComplexWhereClausePS(datasecurity, tableCode);
        String datasecurityWhereClause = datasecurityQryBldr.getWhereClause();

        if (!isVoid(datasecurityWhereClause)) {

          if (notFirst) {
            pltQueryBuilder.appendQueryBuilder(datasecurityQryBldr);
          } else {
            // The fragment starts with a connector, so a neutral leading term is needed when nothing was added before.
            if (datasecurityWhereClause.trim().startsWith("AND")) {
              pltQueryBuilder.append("(1 = 1)");
              pltQueryBuilder.appendQueryBuilder(datasecurityQryBldr);
            } else {
              // Otherwise a false leading term is used, so that the fragment alone decides the
              // result when it is joined by OR.
              pltQueryBuilder.append("(1 != 1)");
              pltQueryBuilder.appendQueryBuilder(datasecurityQryBldr);
            }
          }
        }

      }
    }

    /**
     * This returns a WhereClause prepared from the given YFCElement object
     *
     * @param aElm
     * @return where clause
     */
    protected final PLTQueryBuilder getComplexWhereClausePS(YFCElement aElm, String tableCode) {
      YFCQuery oQuery = new YFCQuery(aElm, tableCode, this);
      return oQuery.getWhereClausePS();
    }

    /**
     * Counts rows matching the builder under uncommitted isolation. A suppressed history count
     * returns 0.
     */
    public int countWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQueryBuilder) {
      Object isolationState = null;
      String partitionId = addFacts(ctx);
      try {
        // The state is captured inside the try, so the finally block restores it and cleans the
        // facts on every return path, including the early one.
        isolationState = ctx.getIsolationLevelState();
        if (suppressHistory(ctx, "countWithWhere")) {
          return 0;
        }
        if (applyDataSecurityExtensions((YFSContext) ctx)) {
          if (pltQueryBuilder != null) {
            pltQueryBuilder = pltQueryBuilder.clone();
          }
          YFCDSExtensionPointRegistry.getInstance().invokeExtensions(ctx, "beforeCount", pltQueryBuilder, getTableName());
        }
        setIsolationLevelUncommited(ctx);
        return countWithWhereRS(ctx, pltQueryBuilder);
      } finally {
        ctx.resetIsolationLevelState(isolationState);
        cleanFacts(ctx, partitionId);
      }
    }

    public int countWithWhereRS(YFCDBContext ctx, PLTQueryBuilder pltQueryBuilder) {
      Statement statement = null;
      StringBuffer sbuf = null;
      String select = null;

      try {
        int dbtype = ctx.getDBType(getTableCode());
        // The count expression depends on the database type of this table.
        if (dbtype == INFORMIX) {
          sbuf = new StringBuffer("SELECT " + getSQLComment() + " count(*) from ");
        } else {
          sbuf = new StringBuffer("SELECT " + getSQLComment() + " count(1) from ");
        }
        sbuf.append(getTableName());
        sbuf.append(' ');
        sbuf.append(getTableCode());
        sbuf.append("  ");
        sbuf.append(pltQueryBuilder.getWhereClause());

        select = sbuf.toString();
        startTimer(this.getClass().getName() + ".countWithWhereRS");
        sqlLog(getFullSQL(select, pltQueryBuilder.getColumnValues(), false));
        if (pltQueryBuilder.isPreparedStatementStyle()) {
          statement = prepareCallForCount(ctx, select);
          setObjectsIntoPS(ctx, statement, pltQueryBuilder.getColumnValues());
          ResultSet rs = ((PreparedStatement) statement).executeQuery();
          // The result of next() is not checked. A count without GROUP BY always returns exactly
          // one row.
          rs.next();
          int retVal = rs.getInt(1);
          rs.close();
          return retVal;
        } else {
          statement = createStatementForCount(ctx);
          ResultSet rs = statement.executeQuery(select);
          rs.next();
          int retVal = rs.getInt(1);
          rs.close();
          return retVal;
        }
      } catch (SQLException ex) {
        YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(getTableCode()), getTableCode());
        dbex.setSqlStatement(sbuf.toString());
        throw dbex;
      } finally {
        try {
          endTimer(this.getClass().getName() + ".countWithWhereRS", " ");
          // Any failure here is printed and swallowed, including the case where no statement was
          // ever created. This keeps it from replacing the count or the thrown database exception.
          statement.close();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }

    /**
     * Takes the home from the builder and leaves the char-field flag null.
     */
    public static boolean addCondition(PLTQueryBuilder pltBuilder, Object value1, Object value2, String op, String colName, String type, boolean nullable, boolean tsEnabled, boolean notFirst,
        String condOper) {
      return addCondition(pltBuilder.getCurrentDBHome(), pltBuilder, value1, value2, op, colName, type, nullable, tsEnabled, notFirst, condOper, null);
    }

    /**
     * Escapes the LIKE wildcards and backslash with a backslash. For example, a_b% becomes a\_b\%
     * and a\b becomes a\\b. requiresEscape must have at least one element. Its first element is
     * set to true only when something was escaped and is never reset to false.
     */
    public static String escapeForLike(String val, boolean[] requiresEscape) {
      // When escaping is off, the value is returned untouched and requiresEscape is not written.
      if (!escapeLikeClauses) {
        return val;
      }

      for (int i = 0; i < val.length(); i++) {
        switch (val.charAt(i)) {
          case '%':
          case '_':
          case '\\':
            requiresEscape[0] = true;
            StringBuilder buff = null;
            buff = new StringBuilder(val.length() + 5);
            // The prefix before the first special character needs no escaping, so it is copied as
            // is. The inner loop then escapes the rest.
            buff.append(val.substring(0, i));

            // The rest of the string need to be inspected for further matches
            for (int j = i; j < val.length(); j++) {
              char c = val.charAt(j);
              switch (c) {
                case '%':
                case '_':
                case '\\':
                  buff.append('\\').append(c);
                  break;
                default:
                  buff.append(c);
                  break;
              }
            }
            // Return the escaped string
            return buff.toString();
          default:
            break;
        }
      }

      // no escaping is required
      return val;
    }

    /**
     * Default database type MYSQL gets no ESCAPE clause. Every other type declares backslash as the
     * escape character, matching escapeForLike.
     */
    public static String getEscapeSuffixForLike() {
      if (YFCCommon.getDefaultDBType() == MYSQL) {
        return "";
      }
      return " ESCAPE '\\' ";
    }

    /**
     * Same as the full form, but with no home passed.
     */
    public static boolean addCondition(PLTQueryBuilder pltBuilder, Object value1, Object value2, String op, String colName, String type, boolean nullable, boolean tsEnabled, boolean notFirst,
        String condOper, boolean isCharField) {
      return addCondition(null, pltBuilder, value1, value2, op, colName, type, nullable, tsEnabled, notFirst, condOper, isCharField);
    }
	
	public static boolean addCondition(YFCEntityDBHome dbHome, PLTQueryBuilder pltBuilder, Object value1, Object value2, String op, String colName, String type, boolean nullable, boolean tsEnabled, boolean notFirst, String condOper, Boolean isCharField) 
	{
		StringBuffer strBuff = new StringBuffer();
		String sqlOP = null;
		// One-element array used as an out-parameter: escapeForLike sets it when the value needed
		// escaping, and the escape suffix is then appended after the placeholder.
		boolean addEscapeSuffix[] = new boolean[1];
		addEscapeSuffix[0] =  false;
		boolean retVal=false;
		String runTimeParam = YFCConfigurator.getInstance().getProperty("yfs.db.textsearch");
		String indexType = YFCConfigurator.getInstance().getProperty("yfs.db.textsearch.oracle.contexttype");
		// Support BETWEEN, VOID and NOTVOID
		boolean addSecond = false;
		String secondSQLOP = null;
		if("EQ".equals(op)) 
			sqlOP="=";
		else if("NOTVOID".equals(op))
		{
			sqlOP = "!=";
			value1 = "";
		}
		else if("VOID".equals(op))
		{
			sqlOP = "=";
			value1 = "";
		}
		else if("GE".equals(op)) 
			sqlOP=">=";
		else if("LE".equals(op)) 
			sqlOP="<=";
		else if("GT".equals(op)) 
			sqlOP=">";
		else if("LT".equals(op)) 
			sqlOP="<";
		else if("NE".equals(op)) 
			sqlOP="<>";
		else if("FLIKE".equals(op)) 
		{
			sqlOP="LIKE";
			// FLIKE is a prefix match: "abc" becomes "abc%". ELIKE below is a suffix match
			// ("%abc") and LIKE a contains match ("%abc%").
			value1=escapeForLike(String.valueOf(value1),addEscapeSuffix)+"%";
		}
		else if("ELIKE".equals(op)) 
		{
			//For DB specific Fulltext search, extended ops
			if(Utils.isTrue(runTimeParam) && tsEnabled){
				 int dbType = resolveTextSearchDBType();
				if(ColonyUtil.isMultiDBTypeEnabled())
				{
					sqlOP="CONTAINS";
					value1="%"+value1;
				}
				else
				{
					if (dbType == DB2)
					{
						sqlOP="CONTAINS";
						value1="%"+value1;
					}
					else if (ORACLE == dbType)
					{
						//	Check if context type is set as CONTEXT instead of CTXCAT for Oracle, if not then use LIKE
						if("CONTEXT".equalsIgnoreCase(indexType))
						{
							//For Fulltext Search in Oracle
							sqlOP="CONTAINS";
							value1="%"+value1;
						}
						else
						{
							sqlOP="LIKE";
							value1="%"+escapeForLike(String.valueOf(value1),addEscapeSuffix);
						}
					}
					else if (SQL_SERVER == dbType)
					{
						sqlOP="LIKE";
						value1="%"+escapeForLike(String.valueOf(value1),addEscapeSuffix);
					}
					else
					{
						sqlOP="LIKE";
						value1="%"+escapeForLike(String.valueOf(value1),addEscapeSuffix);
					}
				 }
			}
			else
			{
				sqlOP="LIKE";
				value1="%"+escapeForLike(String.valueOf(value1),addEscapeSuffix);
			}
		}
		else if("LIKE".equals(op)) 
		{	
			//For DB specific Fulltext search, extended ops
			if(Utils.isTrue(runTimeParam) && tsEnabled)
			{
				int dbType = resolveTextSearchDBType();
				if(ColonyUtil.isMultiDBTypeEnabled())
				{
					sqlOP="CONTAINS";
					if (SQL_SERVER == dbType)
					{
						// Full-text values are not escaped for LIKE; database 2 gets a trailing
						// "*" prefix term, the others surrounding "%".
						value1=value1+"*";	
					}
					else
					{
						value1="%"+value1+"%";
					}
				}
				else
				{
					if (SQL_SERVER == dbType || dbType == DB2)
					{
						//For Fulltext Search in SQL Server and DB2
						sqlOP="CONTAINS";
						if (SQL_SERVER == dbType)
						{
							value1=value1+"*";	
						}
						else
						{
							value1="%"+value1+"%";
						}
					}
					else if (ORACLE == dbType)
					{
						//In case of Oracle DB, based on the Index type the query will be changed accordingly
						if("CTXCAT".equalsIgnoreCase(indexType)) 
						{
							// Need to add a hint for this query
							isHintNeeded = true;
							sqlOP="CATSEARCH";
							value1=value1+"*";
						}
						else if("CONTEXT".equalsIgnoreCase(indexType))
						{
							//For Fulltext Search in Oracle
							sqlOP="CONTAINS";
							value1="%"+value1+"%";
						}
						else
						{
							sqlOP="LIKE";
							value1="%"+escapeForLike(String.valueOf(value1),addEscapeSuffix)+"%";
						}
					}
					else
					{
						sqlOP="LIKE";
						value1="%"+escapeForLike(String.valueOf(value1),addEscapeSuffix)+"%";
					}
				}
				
			}
			else
			{
				sqlOP="LIKE";
				value1="%"+escapeForLike(String.valueOf(value1),addEscapeSuffix)+"%";
			}
		}
		else if("BETWEEN".equals(op))
		{
			addSecond = true;
			sqlOP=">=";
			secondSQLOP = "<=";
		}
		else if("ISNULL".equals(op)) 
		{
			sqlOP=" IS NULL ";
			addSecond = false;
		}
		else if("NOTNULL".equals(op)) 
		{
			sqlOP=" IS NOT NULL ";
			addSecond = false;
		}
		else 
		{
			// Unknown query types are rejected here rather than producing an empty condition.
			YFCException yex = new YFCException("YFC0007");
			yex.setAttribute("QueryType", op);
			yex.setAttribute("ColumnName", colName);
			throw yex;
		}
		
		//If op is NOTNULL or ISNULL, append the colName and sqlOp
		if("ISNULL".equals(op)||"NOTNULL".equals(op)) 
		{
			strBuff.append(colName);
			strBuff.append(' ');
			strBuff.append(sqlOP);
			strBuff.append(' ');
			retVal = true;
		}
		//If value of the attribute if not void
		if(!YFCCommon.isVoid(value1) || "NOTVOID".equals(op) || "VOID".equals(op)) 
		{
			//This applies when Query Type is LIKE and DB specific Text Search is enabled
			//To check whether DB supports textSearch
			if("CONTAINS".equals(sqlOP) || "CATSEARCH".equals(sqlOP))
			{
				strBuff.append(sqlOP);
				strBuff.append(' ');
				strBuff.append("(");
				strBuff.append(colName);
				strBuff.append(",");
			}
			else
			{
				strBuff.append(colName);
				strBuff.append(' ');
				strBuff.append(sqlOP);
				strBuff.append(' ');
			}
			pltBuilder.getAttributeValueList().add(new PLTQueryBuilder.YFCAttrTypeRef(dbHome,colName.toUpperCase(), value1, type, true, isCharField));
			strBuff.append(" ").append("?").append(" ");
			if(addEscapeSuffix[0]) 
			{
				strBuff.append(getEscapeSuffixForLike());
			}
			
			//For Fulltext Search
			if("CONTAINS".equals(sqlOP)|| "CATSEARCH".equals(sqlOP))
			{
				// The closing text depends on the database: multi-DB gives ") > 0", 3 gives ") =
				// 1", 1 gives ") > 0" (CTXCAT adds a ",null" argument first), and 2 only closes
				// the parenthesis.
				int dbType = resolveTextSearchDBType();
				if(ColonyUtil.isMultiDBTypeEnabled())
				{
					strBuff.append(") > 0");
				}
				else
				{
					if(DB2==dbType)
					{
						strBuff.append(")");
						strBuff.append(" ");
						strBuff.append("=");
						strBuff.append(" ");
						strBuff.append("1");
					}
					else if (ORACLE == dbType)
					{
						if("CTXCAT".equalsIgnoreCase(indexType)) 
						{
							strBuff.append(",");
							strBuff.append("null");
							strBuff.append(")");
							strBuff.append(" ");
							strBuff.append(">");
							strBuff.append(" ");
							strBuff.append("0");
						}
						else
						{
							strBuff.append(")");
							strBuff.append(" ");
							strBuff.append(">");
							strBuff.append(" ");
							strBuff.append("0");
						}
					}
					else if (SQL_SERVER == dbType)
					{
						strBuff.append(")");
						strBuff.append(" ");
					}
				}
			}
			strBuff.append(" ");
			retVal = true;
		}
		
		// For BETWEEN either bound may be void: with only value2 the result is "col <= ?", with
		// both it is "col >= ? AND col <= ?", and with neither nothing is appended and false is
		// returned.
		if(addSecond && !YFCCommon.isVoid(value2))
		{
			if(!YFCCommon.isVoid(value1))
			{
				strBuff.append(" AND ");
			}
			strBuff.append(colName);
			strBuff.append(" ");
			strBuff.append(secondSQLOP);
			strBuff.append(" ");
			pltBuilder.getAttributeValueList().add(new PLTQueryBuilder.YFCAttrTypeRef(dbHome,colName.toUpperCase(), value2, type, true, isCharField));
			strBuff.append(" ").append("?").append(" ");
			strBuff.append(" ");
			retVal = true;
		}
		
		//If attribute value needs to be included null OR is not equal
		if(nullable && "NE".equals(op)) 
		{
			strBuff.append(" OR "+ colName+ " IS NULL ");
			if(!retVal) {
				retVal=true;
			}
		}
		
		//If attribute value needs to be included null OR is not void
		if(nullable && "NOTVOID".equals(op)) 
		{
			strBuff.append(" OR "+ colName+ " IS NOT NULL ");
			if(!retVal) {
				retVal=true;
			}
		}
		// The whole fragment is wrapped in parentheses, so an appended "OR col IS NULL" stays
		// bound to this column and does not leak into the surrounding AND/OR chain; condOper is
		// prefixed only when an earlier condition exists.
		if(notFirst && retVal){
			strBuff.insert(0, " " + condOper + " ( ");
			strBuff.append(" ) ");
		}
		else if(retVal){
			strBuff.insert(0, " ( ");
			strBuff.append(" ) ");
		}
		
		// Set even when nothing was appended, in which case an empty string is appended and false
		// returned.
		pltBuilder.setEscapeNoncompatibleCharCheck(true);
		pltBuilder.append(strBuff.toString());
		
		return retVal;
	}	
	
	/**
	 * The configured yfs.dblogin.dbtype overrides the default, case-insensitively: ORACLE, DB2, and
	 * SQLSERVER or SQL_SERVER give the type of that name.
	 */
	private static int resolveTextSearchDBType() {
		String forceDbType = YFCConfigurator.getInstance().getProperty("yfs.dblogin.dbtype");
		int dbType;
		if("ORACLE".equalsIgnoreCase(forceDbType))
		{
			dbType = ORACLE;
		}
		else if("DB2".equalsIgnoreCase(forceDbType))
		{
			dbType = DB2;
		}
		else if("SQLSERVER".equalsIgnoreCase(forceDbType) || "SQL_SERVER".equalsIgnoreCase(forceDbType))
		{
			dbType = SQL_SERVER;
		}
		else
		{
			dbType = YFCCommon.getDefaultDBType();
		}
		return dbType;
	}
	
	/**
     * @return Indicate this DB object is legacy history FACT table or not
     */
	protected boolean isHistory() {
        return false;
    }
	
	/**
	 * @param ctx Context of current DB action, includes connection, transaction, dml execution mode, etc.
	 * Check whether 'history-fact' table should be suppressed in this context. For a history table, suppressHistory returns true when:
	 * 1) An extension registered for the suppress history extension point asks for it
	 * 2) property "yfs.api.history.disable.colony.&lt;colony&gt;" is set true (when colonies are enabled and the property is set)
	 * 3) property "yfs.api.history.disable" is set true
	 */
	protected boolean suppressHistory(YFCDBContext ctx, String method) {
	    // Order matters: an extension can force suppression first; a colony property, when set,
	    // decides outright even if false, so the global property is consulted only when it is
	    // unset.
	    if (!isHistory()) return false;
        YFCSuppressHistoryStruct struct = new YFCSuppressHistoryStruct(method, this, false);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, "YFCEntityDBHome.EP_SUPPRESS_HISTORY", struct);
        if (struct.suppressHistory) return true;
        
        if(ColonyUtil.isEnabled()){
        	String colony = ctx.getPoolResolver().getColonyId();
        	String colonyProp = "yfs.api.history.disable.colony."+colony;
        	String colonyPropVal = Manager.getProperty("yfs", colonyProp);
        	if(!YFCCommon.isStringVoid(colonyPropVal)){
        		if(Boolean.valueOf(colonyPropVal)){
        			return true;
        		}
        		return false;
        	}
        }
        if(Boolean.valueOf(Manager.getProperty("yfs", "yfs.api.history.disable"))) {
        	return true;
        }
        return false;
	}

	/**
	 * Utility API to return currently set Case Insensitive Search Mode for Column/Table.
	 */
	protected final String getCaseInsensitiveSearchMode(String sColumnName) 
	{		
		//if the CaseInsensitiveSearch.Mode for Entity.Column exists then return
		String sColumnLevel = YFCConfigurator.getInstance().getProperty(getTableName() + "." + sColumnName 
				+ ".CaseInsensitiveSearch.Mode");
		if(!isVoid(sColumnLevel))
		{
			return sColumnLevel;
		}

		//if the CaseInsensitiveSearch.Mode for Entity exists then return
		String sEntityLevel = YFCConfigurator.getInstance().getProperty(getTableName() + "." 
				+ "CaseInsensitiveSearch.Mode");
		if(!isVoid(sEntityLevel))
		{
			return sEntityLevel;
		}

		//If CaseInsensitiveSearch.Mode for Global exists then return
		String sGlobalLevel = YFCConfigurator.getInstance().getProperty("CaseInsensitiveSearch.Mode");
		if(!isVoid(sGlobalLevel))
		{
			return sGlobalLevel;
		}

		return "ENABLED";
	}
	
	/**
	 * Batched DB operations for processing table.
	 *
	 * @param ctx - Context in which batches should be executed.
	 * @param aDBObject - dbObject which holds all commands that needs to be in the batch
	 *
	 * @throws YFCDBException - On Database errors.
	 */
	public void executeBatch(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException {
		// Checked before the timer starts and the partition is pushed, so a suppressed history
		// table throws YCP0441 without touching the pool resolver.
		if (suppressHistory(ctx, "executeBatch")) {
            throw new YFCException("YCP0441");
        }

		cat.beginTimer("executeBatch");
		// The partition is popped in finally so a failing insert or update batch does not leave it
		// pushed; inserts are processed before updates.
		String partitionId = ctx.getPoolResolver().pushPartition("executeBatch");
		try
		{
		    ctx.getPoolResolver().addFact("TableName", getTableCode());
			processInsertBatch(ctx);
			processUpdateBatch(ctx, aDBObject);
		}
		finally
		{
		    ctx.getPoolResolver().popPartition(partitionId);
			cat.endTimer("executeBatch");
		}			
	}

	/**
	 * Adds the where clause condition for a time attribute.
	 */
	protected final boolean addWhereClauseForYTime(boolean useQryBldr, String sJavaDataType, String tableCode,  Object sbuf,
		   String xmlName, YFCElement element, String conditionOp, String sColumnName,boolean isConfiguredForTS, boolean isNullable, boolean notFirst) 
	{
		// If none of the value, From, To or QryType attributes is present, the column adds nothing
		// and notFirst is returned unchanged.
		boolean include  = (element.hasAttribute(xmlName)) || (element.hasAttribute(("From"+xmlName))) || (element.hasAttribute(("To"+xmlName))) || (element.hasAttribute((xmlName+"QryType")));

		if(!include) {
			return notFirst;
		}

		//retrieve the YTime object corresponding to xmlName, and convert it to a string in the SQL compatible format
		YTime aNameValue1 = element.getTimeAttribute(xmlName);
		String aNameValue = aNameValue1 == null ? null : formatTimestamp(aNameValue1);
		String aNameOP = element.getAttribute(xmlName + "QryType");

		// A value without a QryType defaults to EQ.
		if(isVoid(aNameOP) && !isVoid(aNameValue)) {
			aNameOP="EQ";
		}

		// ISNULL is honored only for nullable columns; NOTNULL is accepted for any column.
		if((!isVoid(aNameOP) && !isVoid(aNameValue)) || ("BETWEEN".equals(aNameOP)) || ("VOID".equals(aNameOP)) || ("NOTVOID".equals(aNameOP)) || "DATERANGE".equals(aNameOP) || (isNullable && ("ISNULL".equals(aNameOP))) || ("NOTNULL".equals(aNameOP)))
		{
			int bufPosition =0;
			if(!useQryBldr)
			{
				// The length is recorded so the wrapping parentheses and conditionOp can be
				// inserted in front of just the fragment added by this call; the query builder
				// path wraps inside addCondition instead.
				bufPosition = ((StringBuffer)sbuf).length();
			}
			boolean addedCondition = true;
			if(!"BETWEEN".equals(aNameOP) && !"DATERANGE".equals(aNameOP) ){
				if(useQryBldr)
				{
					// The builder path receives the YTime object, the StringBuffer path its
					// formatted string.
					addedCondition = addCondition(YFCEntityDBHome.this, (PLTQueryBuilder)sbuf,aNameValue1, null, aNameOP, tableCode + "." + sColumnName,sJavaDataType,isNullable, isConfiguredForTS, notFirst, conditionOp, false);
				}
				else
				{
					addedCondition = addCondition(((StringBuffer)sbuf), aNameValue, null, aNameOP, tableCode + "." + sColumnName,sJavaDataType,isNullable, isConfiguredForTS);
				}
				if(YFCEntityDBHome.isHintNeeded==true)
				{
					String hint=YFCQueryBuilder.fetchTextIndexHint(tableCode,"null");
					setIndexHint(hint);
					isHintNeeded=false;
				}
			} else {
				YTime aNameValuef = element.getTimeAttribute("From" + xmlName);
				String aNameValuef1 = aNameValuef == null ? null : formatTimestamp(aNameValuef);
				YTime aNameValuet = element.getTimeAttribute("To" + xmlName);
				String aNameValuet2 = aNameValuet == null ? null : formatTimestamp(aNameValuet);
				if(useQryBldr)
				{
					addedCondition = addCondition(YFCEntityDBHome.this, (PLTQueryBuilder)sbuf,aNameValuef,aNameValuet, aNameOP,tableCode + "." + sColumnName, sJavaDataType,isNullable, isConfiguredForTS, notFirst, conditionOp, false);
				}
				else
				{
					addedCondition = addCondition((StringBuffer)sbuf, aNameValuef1, aNameValuet2, aNameOP, tableCode + "." + sColumnName, sJavaDataType,isNullable);
				}
			}

			if(notFirst  && addedCondition && !useQryBldr) {
				((StringBuffer)sbuf).insert(bufPosition," " + conditionOp + " ( ");
				((StringBuffer)sbuf).append(" ) ");
			}else if(addedCondition && !useQryBldr){
				((StringBuffer)sbuf).insert(bufPosition,   " ( ");
				((StringBuffer)sbuf).append(" ) ");
				notFirst= true;
			} else if(addedCondition && !notFirst){
				notFirst = true;
			}
		}


		// The returned flag tells the next caller whether a condition already exists and its own
		// must be prefixed with conditionOp.
		return notFirst;
	}
	/**
	 * Handles date datatypes
	 */
	protected final boolean addWhereClauseForDates(boolean useQryBldr, String sJavaDataType, String tableCode,  Object sbuf,
			   String xmlName, YFCElement element, String conditionOp, String sColumnName,boolean isConfiguredForTS, boolean isNullable, boolean notFirst) 
		{
			boolean include  = (element.hasAttribute(xmlName)) || (element.hasAttribute(("From"+xmlName))) || (element.hasAttribute(("To"+xmlName))) || (element.hasAttribute((xmlName+"QryType")));
			if(!include) {
				return notFirst;
			}
			// YDate columns are read as dates, anything else as timestamps; the type name is
			// compared case-insensitively.
			YFCDate aObj = "YDate".equalsIgnoreCase(sJavaDataType)?element.getYDateAttribute(xmlName):element.getYTimestampAttribute(xmlName);
			String aNameValue = aObj == null ? null : formatTimestamp(aObj);
			String aOP = element.getAttribute(xmlName + "QryType");
			
			if(isVoid(aOP) && !isVoid(aNameValue)) {
				aOP="EQ";
			}
			if((!isVoid(aOP) && !isVoid(aNameValue)) || ("BETWEEN".equals(aOP)) || ("VOID".equals(aOP)) || ("NOTVOID".equals(aOP)) || "DATERANGE".equals(aOP) || (isNullable && ("ISNULL".equals(aOP))) || ("NOTNULL".equals(aOP))) 
			{
				int bufPosition =0;
				if(!useQryBldr)
				{
					bufPosition = ((StringBuffer)sbuf).length();
				}
				boolean addedCondition = true;
				if( !"BETWEEN".equals(aOP) && !"DATERANGE".equals(aOP) ){
					if(useQryBldr)
					{
						addedCondition = addCondition(YFCEntityDBHome.this, (PLTQueryBuilder)sbuf,aObj, null, aOP,tableCode + "." + sColumnName, sJavaDataType,isNullable, isConfiguredForTS, notFirst, conditionOp, false);
					}
					else
					{
						addedCondition = addCondition(((StringBuffer)sbuf), aNameValue, null, aOP,tableCode + "." + sColumnName, sJavaDataType,isNullable, isConfiguredForTS);
					}
					if(YFCEntityDBHome.isHintNeeded==true)
					{
						String hint=YFCQueryBuilder.fetchTextIndexHint(tableCode,"null");
						setIndexHint(hint);
						isHintNeeded=false;
					}
				} else {					
					YFCDate aNameValuef = "YDate".equalsIgnoreCase(sJavaDataType)?element.getYDateAttribute("From" + xmlName):element.getYTimestampAttribute("From" + xmlName);
					// DATERANGE widens to whole days: From is cut to the start of its day, To is
					// moved to the end of its day, and the pair is then queried as BETWEEN.
					if("DATERANGE".equals(aOP) && aNameValuef != null){
						aNameValuef.removeTimeComponent();
					}
					String aNameValue1 = aNameValuef == null ? null : formatTimestamp(aNameValuef);
					YFCDate aNameValuet = "YDate".equalsIgnoreCase(sJavaDataType)?element.getYDateAttribute("To" + xmlName):element.getYTimestampAttribute("To" + xmlName);
					if("DATERANGE".equals(aOP)){
						if(aNameValuet != null){
							aNameValuet.setEndOfDay();
						}
						aOP = "BETWEEN"; 
					}
					String aNameValue2 = aNameValuet == null ? null : formatTimestamp(aNameValuet);
					if(useQryBldr)
					{
						addedCondition = addCondition(YFCEntityDBHome.this, (PLTQueryBuilder)sbuf,aNameValuef,aNameValuet, aOP,tableCode + "." + sColumnName,sJavaDataType,isNullable, isConfiguredForTS, notFirst, conditionOp, false);
					}
					else
					{
						addedCondition = addCondition(((StringBuffer)sbuf), aNameValue1,aNameValue2 ,aOP,tableCode + "." + sColumnName,sJavaDataType,isNullable);
					}
				}

				if(notFirst && addedCondition && !useQryBldr){
					((StringBuffer)sbuf).insert(bufPosition,"  " + conditionOp + " ( ");
					((StringBuffer)sbuf).append(" ) ");
				} else if(addedCondition && !useQryBldr) {
					((StringBuffer)sbuf).insert(bufPosition, " ( ");
					((StringBuffer)sbuf).append(" ) ");
					notFirst = true;
				} else if(addedCondition && !notFirst){
					notFirst = true;
				}
			}
			return notFirst;
	}

	public boolean isValidColumn(String columnName) {
		// Void names are never valid; otherwise the match is on the exact column name key.
		if(YFCCommon.isVoid(columnName))
			return false;

		return attributesMapForColumnName.containsKey(columnName);
	}

	/**
	 * A null element or an attribute present with a void value is allowed; only a non-empty value
	 * throws.
	 */
	protected final void attributeExcludedFromQuery(YFCElement aElm, String xmlName) {
		if(aElm == null) {
			return;
		}
		if(aElm.hasAttribute(xmlName) && !YFCCommon.isVoid(aElm.getAttribute(xmlName))) {
			throw new YFCException("Cannot query table " + getTableCode() + " with attribute name " + xmlName);
		}
	}

	/**
	 * Rejects a non-empty value for the given compressed attribute.
	 */
	protected final void validateCompressionAttribute(YFCElement aElm, String xmlName) {
		// A null element is ignored; the YCP0451 error carries the attribute name.
		if(aElm == null) {
			return;
		}
		if(aElm.hasAttribute(xmlName) && !YFCCommon.isVoid(aElm.getAttribute(xmlName))) {
			YFCException ex = new YFCException("YCP0451");
            ex.setAttribute("AttributeName", xmlName);
			throw ex;
		}
	}

	/**
	 * If two attributes map to the same column name, only one of them remains, and which one
	 * depends on map iteration order.
	 */
	private void populateAttributesMapForColumnName() {

		Set<Map.Entry<String, Attribute>> attrSet = attributes.entrySet();

		for(Map.Entry<String, Attribute> mapEntry : attrSet) {
			attributesMapForColumnName.put(mapEntry.getValue().getColumnName(), mapEntry.getValue());
		}
	}

    static
    {
        // Oracle specific statement support is only available when the driver is on the classpath
        boolean support = true;
        try {
            // Only the presence of the class is tested, and it is loaded by name so the driver is
            // not needed at compile time.
            Class.forName("oracle.jdbc.OraclePreparedStatement");
        } catch (ClassNotFoundException e) {
            cat.debug("Oracle support is not available");
            support = false;
        }
        oracleSupport = support;
    }

    public void invokeDataSecurityExtensions(YFCDBContext ctx, String key, YFCEntity baseObject){
    	if(applyDataSecurityExtensions((YFSContext) ctx)) 
    		YFCDSExtensionPointRegistry.getInstance().invokeExtensions( ctx, key, baseObject );
    }
    
    public void invokeDataSecurityExtensions(YFCDBContext ctx, String key, PLTQueryBuilder pltQry){
    	if(applyDataSecurityExtensions((YFSContext) ctx)) 
    		YFCDSExtensionPointRegistry.getInstance().invokeExtensions( ctx, key, pltQry, getTableName() );
    }
    
    public void invokeDataSecurityExtensions(YFCDBContext ctx, String key, StringBuffer dseWhereClause){
    	if(applyDataSecurityExtensions((YFSContext) ctx)) 
    		YFCDSExtensionPointRegistry.getInstance().invokeExtensions( ctx, key, dseWhereClause, getTableName() );
    }
    
    public boolean applyDataSecurityExtensions(YFSContext ctx){
 		// All three switches must allow extensions. The invokers cast ctx to YFSContext, so any
 		// other context type fails with a ClassCastException.
 		if( !isDataSecurityEnabled() ){ return false; }
 		if( !PLTDataSecurityUtil.getInstance().isDataSecurityExtensionEnabled() ){ return false; }
 		if( ctx.isDataSecurityExtensionDisabled() ){ return false; }
 		return true;
 	}

    /**
     * This throws unless a subclass overrides it. update and delete behave the same way.
     */
    public void insert(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException {
        throw new UnsupportedOperationException();
    }

    public void update(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException {
        throw new UnsupportedOperationException();
    }

    public void delete(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException {
        throw new UnsupportedOperationException();
    }

    // if the input string is null, we replace it with a space before setting
    // it into the prepared statement
    public final void setStringIntoPS(YFCDBContext ctx, PreparedStatement stmt, int pos, String inputStr, boolean forceUpper, boolean isCharField) throws SQLException
    {
        setStringIntoPS(ctx, null, stmt, pos, inputStr, forceUpper, isCharField);
    }


    public final void setStringIntoPS(YFCDBContext ctx, ColonyPool cp, PreparedStatement stmt, int pos, String inputStr, boolean forceUpper, boolean isCharField) throws SQLException
    {
        // Null is stored as a single space. A non-null value is trimmed, so "" stays empty rather
        // than becoming a space. Upper-casing happens after trimming, so " ab " with forceUpper
        // becomes "AB".
        if (inputStr == null)
        	inputStr = " ";
        else if (forceUpper)
            inputStr = inputStr.trim().toUpperCase();
        else
            inputStr = inputStr.trim();

        YFCPSHelper.setStringIntoPS(ctx, cp, stmt, pos, this, inputStr, isCharField);
    }

    
    /**
     * Builds the sql log for an insert without key generation and writes it to
     * the sqldebug log, the sql logger or the console as configured.
     * @param aDBObject
     * @param onlyGenerateSQLLog
     */
    protected String sqlLogForInsertNoKeyGen(YFCEntity aDBObject, boolean onlyGenerateSQLLog)
    {
        String insertLog = null;
        String log = null;
        // In generate-only mode the SQL text is returned without being written anywhere.
        if (onlyGenerateSQLLog) { // only gen sql. nothing else is treated
            insertLog = getSQLLogForInsertNoKeyGen(aDBObject);
            return insertLog;
        }

        if (cat.isSqldebugEnabled()) { // the sql log is done for the new sqldebug log.
            insertLog = getSQLLogForInsertNoKeyGen(aDBObject);
            log = "Executing sql [" + insertLog;
            cat.sqldebug(log);
        }

        // The text is built at most once and reused. An installed sqlLogger takes precedence over
        // the console, and console output needs debug above its default of 50.
        if (sqlLogger != null) {
            if (insertLog == null) {
                insertLog = getSQLLogForInsertNoKeyGen(aDBObject);
            }
            log = "Executing sql [" + insertLog;
                sqlLogger.sqlLog(log);
        } else if (debug > 50) { // do the following debug only when debug is > 50, and sql logger is
                                 // not set up.
            if (insertLog == null) {
                insertLog = getSQLLogForInsertNoKeyGen(aDBObject);
            }
            log = "Executing sql [" + insertLog;
            System.out.println(log);
        }
        return insertLog;
    }

    /**
     * Returns the sql log for an insert without key generation.
     * @param entity
     * @return
     */
    protected String getSQLLogForInsertNoKeyGen(YFCEntity entity) {
        // The base returns null, so log text built from it holds "null" unless a subclass
        // overrides this.
        return null;
    }

    /**
     * <p>Gets the configured batch size for this operation. The batch size is looked up
     * in this order
     * 1) ctx.getBatchSize()
     * 2) "yfs." + getTableName() + ".batchsize"
     * 3) "yfs.batchsize"
     * @param ctx the YFCDBContext object
     * @return int
     */
    protected int getBatchSize(YFCDBContext ctx) {

        // Zero or a negative value at any level falls through to the next. For example, ctx 0 with
        // a table property of 200 gives 200. If nothing is configured the result is 0.
        int size = ctx.getBatchSize();
        if (size > 0)
            return size;
        //check table specific property
        size = YFCConfigurator.getInstance().getIntProperty("yfs." + getTableName() + ".batchsize", 0);
        if (size > 0)
            return size;

        return YFCConfigurator.getInstance().getIntProperty("yfs.batchsize", 0);
    }

    public void addToBatchForInsert(YFCDBContext ctx, YFCEntity aDBObject) {
        // The partition is popped in finally, so the TableName fact never outlives this call, even
        // when the insert throws.
        String partitionId = ctx.getPoolResolver().pushPartition("addToBatchForInsert");
        try {
            ctx.getPoolResolver().addFact( "TableName", getTableCode());
            internal_addToBatchForInsert(ctx, aDBObject);
        } finally {
            ctx.getPoolResolver().popPartition(partitionId);
        }
    }    // End of public void addToBatchForInsert(YFCDBContext ctx, YFCEntity aDBObject)

    /**
     * Adds the record to the insert batch of this table and executes the batch
     * once the configured batch size is reached.
     * @param ctx YFCDBContext
     * @param aDBObject YFCEntity
     */
    private void internal_addToBatchForInsert(YFCDBContext ctx, YFCEntity aDBObject) {
        cat.debug("inside addToBatchForInsert for table " + getTableName());
        // Only records still marked new may be batched.
        if (!aDBObject.isNewRecord())
            throw new YFCException("PLT0561");

        if (suppressHistory(ctx, "addToBatchForInsert"))
            throw new YFCException("YCP0440");

        int maxBatchSize = getBatchSize(ctx);
        cat.debug(" max batch size - " + maxBatchSize);
        int existingBatchSize = 0;
        PreparedStatement pstmt = null;
        Map<String,BatchHelper> batchInsertMap = ctx.getMapForBatchInsert();
        // There is one helper per table name in this context. The statement and colony pool
        // captured for the first record are reused for every later record of that table until the
        // batch is processed.
        BatchHelper helper = batchInsertMap.get(getTableName());
        try {
            if (helper == null) {
                cat.debug(" creating new batch helper ");
                helper = new BatchHelper();
                pstmt = getPreparedStatementForInsert(ctx, aDBObject);
                // The pool stored here is the one validatePrimaryKey checks every later key in
                // this batch against.
                helper.setResolvedColony(ctx.getLastColonyPool());
                helper.setPreparedStatement(pstmt);
                batchInsertMap.put(getTableName(), helper);
            } else {
                cat.debug(" found existing batch helper ");
                pstmt = helper.getPreparedStatement();
                existingBatchSize = helper.getCount();
            }
            // The key is checked before addBatch, so in error mode a key with the wrong prefix
            // never enters the batch.
            preBatchInsert(ctx, aDBObject);
            validatePrimaryKey(aDBObject.getPrimaryKey(), helper.getResolvedColony());
            setValuesOnInsertPreparedStatement(pstmt, aDBObject);
            pstmt.addBatch();
            existingBatchSize++;

            // Flags are reset and postInsert runs as soon as the row is queued, before the batch
            // has executed. Because the record is then no longer new, the same entity cannot be
            // added again until it is marked new.
            resetFlagsPostInsert(aDBObject);
            postInsert(ctx, aDBObject, true); //Perform any post processing operations require to be done on insert.

            cat.debug(" existing batch size " + existingBatchSize);
            // The batch is executed once the count reaches the configured size, and the counter
            // then starts again from zero. With a size of 3, the third add runs executeBatch and
            // stores a count of 0. With no size configured, getBatchSize returns 0, so every add
            // runs at once. Records added after the last flush stay queued until
            // processInsertBatch runs them.
            if (existingBatchSize >= maxBatchSize) {
                pstmt.executeBatch();
                existingBatchSize = 0;
                pstmt.clearBatch();
            }
            helper.setCount(existingBatchSize);

        } catch (SQLException e) {
            // A failed batch can chain one exception per statement, so the whole chain is logged
            // before it is converted.
            cat.error("Received SQLException: "+e.getErrorCode()+": "+e.getMessage());
            SQLException next = e.getNextException();
            while (next != null) {
                cat.error("Chained exception", next);
                next = next.getNextException();
            }
            YFCDBException dbex = getYFCException(ctx, e, ctx.getDBType(getTableCode()), getTableCode());
            throw dbex;
        }
    }    // End of private void internal_addToBatchForInsert(YFCDBContext ctx, YFCEntity aDBObject)
    
    protected void setValuesOnInsertPreparedStatement(PreparedStatement pstmt, YFCEntity object) throws SQLException {
		throw new UnsupportedOperationException("This method must be overriden");
	}
	
	protected PreparedStatement getPreparedStatementForInsert(YFCDBContext ctx, YFCEntity aDBObject) throws SQLException
    {
        throw new UnsupportedOperationException("This method must be overriden");
    }

    protected void preBatchInsert(YFCDBContext ctx, YFCEntity aDBObject) {
        throw new UnsupportedOperationException("This method must be overriden");
    }

    private void processInsertBatch(YFCDBContext ctx) throws YFCDBException {
        cat.debug("Executing Insert Batch statements for tablename " + getTableName());
        startTimer("processInsertBatch");
        try {
            Map<String,BatchHelper> batchInsertMap = ctx.getMapForBatchInsert();
            BatchHelper helper = batchInsertMap.get(getTableName());
            processBatchHelper(ctx, helper);
            // The entry is removed so that the next add for this table prepares a fresh statement,
            // since processBatchHelper has closed this one.
            batchInsertMap.remove(getTableName());
        } finally {
            endTimer("processInsertBatch", " ");
        }
    }

    private void processUpdateBatch(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException {
        cat.debug("Executing Update Batch statements for tablename " + aDBObject.getTableName());
        startTimer(getClass().getName() + ".processUpdateBatch");
        try {
            Map<String,Map<String,BatchHelper>> batchUpdateMap = ctx.getMapForBatchUpdate();
            Map<String,BatchHelper> entityMap = batchUpdateMap.get(aDBObject.getTableName());
            if (entityMap != null) {
                Collection<BatchHelper> helpers = entityMap.values();
                for (Iterator<BatchHelper> iter = helpers.iterator();iter.hasNext();) {
                    processBatchHelper(ctx, iter.next());
                }
                // The map is cleared but left in place under the table name. Helpers run in the
                // map's iteration order.
                entityMap.clear();
            }
        } finally {
            endTimer(getClass().getName() + ".processUpdateBatch", " ");
        }
    }

    /**
     * A null helper or a null statement makes this a no-op. The statement is closed even when
     * executeBatch throws. If close also throws, that exception replaces the one from
     * executeBatch.
     */
    private void processBatchHelper(YFCDBContext ctx, BatchHelper helper) {
        cat.debug("Processing Batch Helper");
        if (helper != null) {
            PreparedStatement pstmt = helper.getPreparedStatement();
            if (pstmt != null) {
                startTimer("processBatchHelper - executeBatch");
                try {
                    pstmt.executeBatch();
                } catch ( SQLException ex) {
                    YFCDBException dbex = getYFCException(ex, ctx.getDBType(getTableCode()));
                    dbex.setSqlStatement(pstmt.toString());
                    throw dbex;
                } finally {
                    endTimer("processBatchHelper - executeBatch", "");
                    try {
                        pstmt.close();
                    } catch ( SQLException ex) {
                        YFCDBException dbex = getYFCException(ex, ctx.getDBType(getTableCode()));
                        dbex.setSqlStatement(pstmt.toString());
                        throw dbex;
                    }
                }//End of inner try..catch..finally block
            }//End of if statement pstmt != null
        }//End of if statement helper != null
    }

    /**
     * This method returns a set of columns by excluding the column set passed as the
     * input parameter
     * @param columnsToExclude
     * @return
     */
    protected Set<String> getColumnSetAfterExclusion(Set<String> columnsToExclude) {
        // A null exclusion set is rejected rather than treated as empty.
        if (columnsToExclude == null) {
            throw new YFCException("PLT0562");
        }
        @SuppressWarnings("unchecked")
        Set<String> columnSet = getAttributeNames();
        // The attribute set is copied, so removing columns leaves getAttributeNames unchanged.
        Set<String> newColumnSet = new HashSet<String>(columnSet);
        newColumnSet.removeAll(columnsToExclude);
        return newColumnSet;
    }

    protected void populateEntityListFromRS(YFCDBContext ctx, ResultSet rs
            , SCIndexedEntityList oList, int aMaxRows) throws SQLException
    {
        throw new UnsupportedOperationException("This method must be overridden");
    }

    protected void populateEntityListFromRS(YFCDBContext ctx, ResultSet rs
            , YFCEntity o, SCIndexedEntityList oList) throws SQLException
    {
        throw new UnsupportedOperationException("This method must be overridden");
    }

    public List listWithWhereExcludeColumns (YFCDBContext ctx,
        PLTQueryBuilder pltQryBuilder,
        int aMaxRows, Set<String> columnsToExclude) {
            throw new UnsupportedOperationException("This method must be overridden");
    }

    public List listWithWhereWithoutHKFields( YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, int aMaxRows ){
        throw new UnsupportedOperationException("This method must be overridden");
    }
    
    public SCIndexedEntityList indexedListWithWhere(YFCDBContext ctx,
            PLTQueryBuilder pltQryBuilder, int aMaxRows, Set columns,
            Set<String> columnsToIndex)
    {
        throw new UnsupportedOperationException("This method must be overridden");
    }

    public SCIndexedEntityList indexedListWithWhereExcludeColumns(
                                    YFCDBContext ctx,
                                    PLTQueryBuilder pltQryBuilder,
                                    int aMaxRows,
                                    Set<String> columnsToExclude,
                                    Set<String> columnsToIndex )
    {
        throw new UnsupportedOperationException("This method must be overridden");
    }

    public SCIndexedEntityList indexedListWithWhereWithoutHKFields(
            YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, int aMaxRows,
            Set<String> columnsToIndex) {
        throw new UnsupportedOperationException("This method must be overridden");
    }


    protected void postInsert(YFCDBContext ctx, YFCEntity aDBObject) {
        postInsert(ctx, aDBObject, false);
    }

    protected void postInsert(YFCDBContext ctx, YFCEntity aDBObject, boolean batchInsert) {
        // The auditor is told directly only when it is not already a listener on the entity, so it
        // does not hear about the insert twice.
        if (ctx.getAuditor() != null && aDBObject.hasPropertyChangeListener(ctx.getAuditor())==false) {
            PropertyChangeEvent pev = new PropertyChangeEvent(aDBObject, "INSERTED", null, aDBObject);
            ctx.getAuditor().propertyChange(pev);
        }

        aDBObject.setDBContext(ctx);

        if (aDBObject.isAudited()) {
            try {
            	YFCAuditHandler oAuditHandler = YFCAuditHandler.getInstance();
                oAuditHandler.createAuditForNewRecord(ctx, aDBObject, getTableCode(), batchInsert);
            } catch (Exception e) {
                throw new YFCException(e);
            }
        }
    }

    protected void resetFlagsPostInsert(YFCEntity aDBObject) {
        // set all the flags back to modified values.
        aDBObject.setFlags(false);
        aDBObject.setLoadedFlags(true);
        aDBObject.setNewRecord(false);
    }


    private String sLockidKeyCol = null;
    protected String getLockidColumn ()
    {
        // The result is cached per home instance, and the first lockid attribute in iteration
        // order wins. If there is none, the field stays null and the scan repeats on every call.
        if (sLockidKeyCol == null) {
            @SuppressWarnings("unchecked")
            Iterator<String> names = getAttributeNames().iterator();
            while (names.hasNext()) {
                String name = names.next();
                Attribute attr = getAttribute(name);
                if (attr.isLockid) {
                    sLockidKeyCol = attr.columnName;
                    break;
                }
            }
        }

        return sLockidKeyCol;
    }

    public YFCElement distinctWithWhere(YFCDBContext ctx,
            PLTQueryBuilder pltQry, int aMaxRows, Set<String> distinctColumns) {
        throw new UnsupportedOperationException("This method must be overridden");
    }

    protected static void appendElement(YFCElement newElem, YFCElement xmlGroupElem, boolean makeCloneNode) {
        // The deep flag is passed to cloneNode, and the clone is imported into newElem's document
        // before it is appended, so xmlGroupElem itself stays where it is.
        YFCElement extnElem2 = (YFCElement)xmlGroupElem.cloneNode(makeCloneNode);
        YFCElement ne = newElem.importNode(extnElem2);
        newElem.appendChild(ne);
    }

    private static ThreadLocal<ITransactionEntityRecorder> recorderStore = new ThreadLocal<ITransactionEntityRecorder>();
    /**
     * The recorder is held per thread. unRegisterTransactionEntityRecorder removes it, so it does
     * not stay attached to the thread for later work.
     */
    public static void registerTransactionEntityRecorder(ITransactionEntityRecorder recorder) {
        recorderStore.set(recorder);
    }

    public static void unRegisterTransactionEntityRecorder() {
        recorderStore.remove();
    }

    protected boolean isEntityTransactionRecorderEnabled(YFCDBContext ctx) {
        // Recording needs both config data tracing on the context and a recorder registered on
        // this thread.
        return ctx.isConfigDataTraceEnabled() &&
            recorderStore.get() != null;
    }

    protected void sendEntityToTransactionRecorder(YFCDBContext ctx, String key, Object entityObjectOrList, boolean foundInCache) {
        if (isEntityTransactionRecorderEnabled(ctx)) {
            if (entityObjectOrList instanceof YFCEntity) {
                recorderStore.get().recordEntityObject(key, getTableName(), (YFCEntity)entityObjectOrList, foundInCache);
            } else if (entityObjectOrList instanceof List) {
                recorderStore.get().recordEntityList(key, getTableName(), (List)entityObjectOrList, foundInCache);
            }
        }
    }

    private static PreviousShardResolver prevShardResolver;
    public static PreviousShardResolver registerPreviousShardResolver(PreviousShardResolver newResolver) {
        // The previous resolver is returned so that a caller can restore it.
        PreviousShardResolver ret = prevShardResolver;
        prevShardResolver = newResolver;
        return ret;
    }

    public static Collection<String> getPreviousColonies(YFCDBContext ctx, YFCEntityDBHome dbHome, YFCElement selectElem) {
        if (prevShardResolver != null) {
            return prevShardResolver.getPreviousColonies(ctx, dbHome, selectElem);
        }
        // Without a resolver, callers get an empty immutable list.
        return Collections.emptyList();
    }

    private static boolean validatePKPrefix;
    static
    {
        // A system property, when set to any value, takes precedence over the configured
        // db.validatePKPrefix, which defaults to true.
        if( System.getProperty("yfs.validatePKPrefix") != null )
            validatePKPrefix = Utils.isTrue( System.getProperty("yfs.validatePKPrefix") );
        else
            validatePKPrefix = YFCConfigurator.getInstance().getBooleanProperty("db.validatePKPrefix", true);
    }
    /**
     * Only the exact value "warn" logs a prefix mismatch instead of throwing. Any other value,
     * including the default "error", throws.
     */
    private final static boolean validatePKPrefixWarn = "warn".equals(YFCConfigurator.getInstance().getProperty("db.validatePKPrefix.mode", "error"));
    protected void validatePrimaryKey(String pk, ColonyPool cp) {
        //only validate if the key determines the colony of a pool that is not shared
        if( validatePKPrefix && ColonyUtil.isEnabled() &&
            pk != null && null != cp && cp.keyDeterminesColony() && !cp.isShared() )
        {
            Colony c = cp.getColony();
            // A colony without a prefix accepts any key.
            if( null != c && null != c.getPkPrefix() && !pk.startsWith(c.getPkPrefix()) )
            {
                YFCException ex = new YFCException("PLT0601");
                ex.setAttribute("PrimaryKey", pk);
                ex.setAttribute("ExpectedPrefix", c.getPkPrefix());
                if (!validatePKPrefixWarn)
                    throw ex;
                else
                    cat.error(ex);
            }
        }
    }

    public static YFCDocument getIndexTemplate (String indexName)
    {
        // if the index template already exists in oIndexTemplates,
        // return that; else call a method to load the index template
        // from template folder.

        YFCDocument template = oIndexTemplates.get(indexName);
        // A missing resource or a parse failure returns null and is not cached, so the load is
        // tried again on every call. Two threads that miss at the same time may both parse, and
        // the later put replaces the earlier document.
        if (template == null) {
            loadIndexTemplate(indexName);
            template = oIndexTemplates.get(indexName);
            if (template == null)
                return null;
        }

        YFCDocument ret = null;
        synchronized(lock){
          // Callers get a copy, so changing it never alters the cached template.
          ret = template.getCopy();
        }
        return ret;
    }

    private static Object lock = new Object();

    public YFCDocument getIndexTemplate ()
    {
        throw new UnsupportedOperationException("This method must be overridden");
    }

    private static YFCDocument loadIndexTemplate (String indexName)
    {
        try {
            YFCDocument doc = null;
            InputStream is = YFCEntityDBHome.class.getResourceAsStream("/com/pelmevel/shared/index/"+indexName+".xml");
            if (is == null) {
                return null;
            }
            doc = YFCDocument.parse(is);
            oIndexTemplates.put(indexName, doc);
            return doc;
        } catch (IOException ioe) {
            cat.error(ioe);
            return null;
        } catch (SAXException sae) {
            cat.error(sae);
            return null;
        }
    }
    public boolean isUsedForIndexing() {
        return false;
    }

}
