/*
 * Builds the text of a SQL WHERE clause in querybuff and keeps attributeValueList, a list of bound
 * values in the same order as the ? placeholders written into that text, so the n-th ? pairs with
 * the n-th entry. Named tokens are written as ?name, and their slot positions are kept in
 * tokenMetadataTable. Values given later through setTokenValue sit in tokenValueTable, and
 * ensureAttributeValueList copies them into their slots just before values or inlined text are
 * read. The where-clause getters either keep bare ? marks for a prepared statement or swap each
 * one for a literal; they can also prefix WHERE, add GROUP BY and ORDER BY, and scan for
 * configured illegal words. appendQueryBuilder merges another builder by shifting its slot
 * positions past this builder's values.
 */
package com.pelmevel.yfc.dblayer;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTime;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Every append method returns this so calls can chain. The text, the value list and the token
 * tables change together, and any direct write to the text must keep the placeholder order intact.
 */
public class PLTQueryBuilder implements PLTQueryOperator, PLTQueryDataTypes,Cloneable
{

  /**
   * True keeps ? marks in getWhereClause output and expects callers to bind getColumnValues; false
   * inlines each value as a literal. Construction forces it to false when the global setting is
   * on.
   */
  private boolean isPreparedStatementStyle = true;

  /**
   * When true, the where-clause getters prefix " WHERE " to a copy of the text; querybuff itself
   * never holds that prefix.
   */
  private boolean appendWhereByDefault  = false;
  /**
   * Entry i holds the value for the i-th ? in querybuff. Token metadata stores positions in this
   * list, so each entry must be added in the same step that writes its ?.
   */
  private ArrayList<YFCAttrTypeRef> attributeValueList = new ArrayList<YFCAttrTypeRef> ();

  /**
   * Keyed by token name exactly as given; lookups are case-sensitive.
   */
  private Hashtable<String, TokenMetadata> tokenMetadataTable = new Hashtable<String, TokenMetadata>();
  /**
   * Holds either a single value or, for IN and NOT IN tokens, an ArrayList whose size
   * setTokenValue has checked against the token's slot count.
   */
  private Hashtable<String, Object> tokenValueTable = new Hashtable<String, Object>();

  /**
   * Holds conditions with ? or ?token marks. The WHERE prefix and GROUP BY / ORDER BY are added
   * only to copies at read time.
   */
  private final StringBuilder querybuff = new StringBuilder();

  /**
   * Set whenever tokens are defined, merged or given values. ensureAttributeValueList copies token
   * values into their slots only while it is set, and clears it afterwards.
   */
  private boolean recalculateAttrValList = false;
  private static boolean debugMode=false;
  /**
   * Read by enablePreparedStatement: a value that Utils.isTrue accepts keeps inline style even
   * when prepared style is asked for.
   */
  private String disablePreparedStatement = "N";
  private YFCEntityDBHome currentDBHome = null;
  private static final YFCLogCategory cat = YFCLogCategory.instance(PLTQueryBuilder.class);
  /**
   * Space-separated words taken from a DB property. It stays null when neither property name is
   * set, which makes checkForIllegalStrings return at once.
   */
  private static String[] illegalStringArray = null;
  /**
   * Kept apart from querybuff so these clauses are added after placeholder substitution;
   * appendQueryBuilder carries them over as fields, not as text.
   */
  private String groupByClause;
  private String orderByClause;
  /**
   * When true, append(String) and append(StringBuffer) accept text containing '?', and the
   * substitution scan then counts that '?' as a placeholder.
   */
  private boolean escapeNoncompatibleCharCheck = false;

  /**
   * Maps an alias or table name to a DB home. addTableMapping fills it, and getDBHome consults it
   * before the global lookup.
   */
  private Map<String,YFCEntityDBHome> aliasMap = new HashMap<String, YFCEntityDBHome>();

  private static String globalDisablePreparedStatement = "N";

  /**
   * Splits on each single space. With limit 0, trailing empty strings are dropped, while runs of
   * spaces yield empty elements.
   */
  private static Pattern strPat=Pattern.compile(" ");

  static
  {
    // All three settings are read once, when the class loads, into static fields; later
    // configuration changes are not re-read by this class.
    String strDebugMode = YFCConfigurator.getInstance().getProperty("yfs.backend.pltquerybuilder.debug");
    if(Utils.isTrue(strDebugMode))
      debugMode = true;

    String sGlobalDisablePreparedStatement = YFCConfigurator.getInstance().getProperty("yfs.backend.pltquerybuilder.disablepreparedstatement");
    if(Utils.isTrue(sGlobalDisablePreparedStatement)){
      globalDisablePreparedStatement = "Y";
    }

    // The dotted property name is tried first; the underscore form is read only when the first
    // lookup returns null.
    String illegalString= Manager.getDBProperty("sql.injection.report_error");
    if (illegalString == null) {
        illegalString = Manager.getDBProperty("sql_injection_report_error");
    }
    if (illegalString != null ) {
         illegalStringArray = strPat.split(illegalString,0);
    }
  }

  /**
   * Holds one bound value plus the column name, data type and DB home used later to decide whether
   * the column is a CHAR field. Every field but value is final; value is reassigned when token
   * values are copied in.
   */
  protected static class YFCAttrTypeRef {
    private final YFCEntityDBHome dbHome;
    private final String colName;
    private Object value;
    private final String dataType;
    private final Boolean isCharField;
    private final boolean requiresEscape;

    YFCAttrTypeRef(YFCEntityDBHome dbHome, String colName, Object value, String dataType, boolean requiresEscape, Boolean isCharField) {
      this.dbHome = dbHome;
      this.colName = colName;
      this.value = value;
      this.dataType = dataType;
      // Escaping is kept only for the "String" data type, so the String casts in getType never
      // meet another type.
      this.requiresEscape = requiresEscape && "String".equals(dataType);
      this.isCharField = isCharField;
    }

    /**
     * Builds a new YFCAttrType on every call without changing the stored value. Strings are
     * escaped with the routine for the given mode, and in prepared mode getObjectForPS then
     * coerces the value, e.g. the string "42" with data type "integer" becomes Integer 42.
     */
    public YFCAttrType getType(boolean isPS) {
      Object val = value;
      if (requiresEscape) {
        if (isPS) {
          val = YFCEntityDBHome.fixDBStringForPS((String)val);
        } else {
          val = YFCEntityDBHome.fixDBString((String)val);
        }
      }
      if (isPS) {
        val = getObjectForPS(this, val);
      }
      return new YFCAttrType(colName, val ,dataType, isCharField) {
        // Works out whether the column is a char field from a DB home. With no stored home, the
        // part before the first dot names a table looked up globally, e.g. "ORD.STATUS" asks the
        // "ORD" home about "STATUS". With a stored home, any prefix is dropped and that home is
        // asked. No dot and no home, or an unknown table, gives null.
        protected Boolean deriveCharField(){
          int p = colName.indexOf('.');
          if(YFCAttrTypeRef.this.dbHome == null) {
            if(p < 0) {
              return null;
            }else{
              YFCEntityDBHome localDBHome = YFCEntityDBHome.lookupDBHome(colName.substring(0,p));
              if(localDBHome == null) {
                return null;
              }else{
                return localDBHome.isCharField(colName.substring(p+1));
              }
            }
          }else{
            if(p >= 0) {
              return YFCAttrTypeRef.this.dbHome.isCharField(colName.substring(p+1));
            }else{
              return YFCAttrTypeRef.this.dbHome.isCharField(colName);
            }
          }

        }
      };
    }

    public YFCEntityDBHome getDBHome() {
      return this.dbHome;
    }

    public String getColumnName() {
      return this.colName;
    }

    public Object getValue() {
      return this.value;
    }

    public String getDataType() {
      return this.dataType;
    }

    public Boolean getIsCharField() {
      return this.isCharField;
    }

    public boolean isRequiresEscape() {
      return this.requiresEscape;
    }
  }

  /**
   * Slots of one named token. indexList holds each start position in attributeValueList where the
   * token was written, one per use. range is how many consecutive slots follow each start: 1 for a
   * scalar token, tokenSize for an IN list.
   */
  static class TokenMetadata {
    private String token;
    private ArrayList<Integer> indexList;
    private String operator;
    private int range;

    public TokenMetadata( String token, int index, String operator, int range ){
      this.token = token;
      this.indexList = new ArrayList();
      this.operator=operator.toUpperCase();
      this.range = range ;
      this.indexList.add(index);

    }

    ArrayList<Integer> getIndex() {
      return this.indexList;
    }

    String getOperator() {
      return this.operator;
    }

    int getSize() {
      return this.range;
    }

    String getToken() {
      return this.token;
    }

    void appendIndex(int nextIndex) {
      this.indexList.add(nextIndex);
    }

    /**
     * Adds the other token's starts, shifted by the size of this builder's list at merge time,
     * e.g. other starts [0, 3] merged after 5 entries add 5 and 8. Does nothing for null or for a
     * different token name (compared without case), and keeps this token's operator and range.
     */
    void appendTokenMetadata(TokenMetadata otherTokenMetadata, int mainBlrdAttrListSize){
      if(otherTokenMetadata != null && this.token.equalsIgnoreCase(otherTokenMetadata.token) ) {
        ArrayList<Integer> otherIndexList =  otherTokenMetadata.indexList;
        Integer otherIndexVal;
        for(int i=0;i<otherIndexList.size();i++){
            otherIndexVal = otherIndexList.get(i);
            otherIndexVal = otherIndexVal + mainBlrdAttrListSize;
            this.indexList.add(otherIndexVal);
        }
      }
    }
  }

  /**
   * Every public constructor starts in prepared-statement style; those without the flag also
   * prefix WHERE by default.
   */
  public PLTQueryBuilder()
  {
    this(null, true,true);
  }

  public PLTQueryBuilder(YFCEntityDBHome dbHome)
  {
    this(dbHome, true,true);
  }

  public PLTQueryBuilder(boolean appendWhereByDefault) 
  {
    this(null, true, appendWhereByDefault);
  }

  public PLTQueryBuilder(YFCEntityDBHome dbHome, boolean appendWhereByDefault) 
  {
    this(dbHome, true, appendWhereByDefault);
  }

  private PLTQueryBuilder(YFCEntityDBHome dbHome, boolean bPreparedStatementStyle, boolean bAppendWhereByDefault) 
  {
    this.currentDBHome = dbHome;
    this.isPreparedStatementStyle = bPreparedStatementStyle;
    this.appendWhereByDefault = bAppendWhereByDefault;
    // The global setting overrides the requested style.
    if(Utils.isTrue(globalDisablePreparedStatement))
      isPreparedStatementStyle = false;
  }

  /**
   * Copies the settings, then merges orig through appendQueryBuilder, so text, values, tokens and
   * GROUP BY / ORDER BY arrive exactly as in a merge. Aliases are not copied, and value entries
   * added as-is are the same objects orig holds.
   */
  public PLTQueryBuilder(PLTQueryBuilder orig) {
    this.currentDBHome = orig.currentDBHome;
    this.isPreparedStatementStyle = orig.isPreparedStatementStyle;
    this.appendWhereByDefault = orig.appendWhereByDefault;
    if(Utils.isTrue(globalDisablePreparedStatement))
      isPreparedStatementStyle = false;
    this.attributeValueList = new ArrayList<YFCAttrTypeRef> ();
    this.tokenMetadataTable = new Hashtable<String, TokenMetadata>();
    this.tokenValueTable = new Hashtable<String, Object>();
    this.appendQueryBuilder(orig);
  }

  /**
   * Wraps SQL built elsewhere: each element of types must be a YFCAttrType, one per ? in sql, in
   * order. Values are not escaped, the text skips the '?' check in append, and no WHERE prefix is
   * added.
   */
  public PLTQueryBuilder(String sql, Object[] types) {
    this(null, true, false);
    if (types == null) {
      this.attributeValueList = new ArrayList<YFCAttrTypeRef>(0);
    } else {
      this.attributeValueList = new ArrayList<YFCAttrTypeRef>(types.length);
      for (int i=0; i< types.length; i++) {
        YFCAttrType yfctype = (YFCAttrType) types[i];
        this.attributeValueList.add( new YFCAttrTypeRef(null, yfctype.colName, yfctype.value, yfctype.dataType, false,yfctype.isCharField()));
      }
    }
    this.querybuff.append(sql);
  }

  /**
   * Builds a fresh builder with this one's settings and merges this one into it, so the clone
   * shares any value entries that were added as-is.
   */
  public PLTQueryBuilder clone(){
    PLTQueryBuilder returnValue = new PLTQueryBuilder(currentDBHome, isPreparedStatementStyle, appendWhereByDefault);
    returnValue.appendQueryBuilder(this);
    return returnValue;
  }

  /**
   * Aliases take precedence over real table names. An unknown name throws IllegalArgumentException
   * instead of returning null.
   */
  public final YFCEntityDBHome getDBHome(String tableName) {
    YFCEntityDBHome home = aliasMap.get(tableName);
    if(home == null) {
      home = YFCEntityDBHome.lookupDBHome(tableName);
      if(home == null) {
        throw new IllegalArgumentException("Table not found: " + tableName);
      }
    }
    return home;
  }

  /**
   * Resolves through getDBHome, so either an alias or a table name may be given, and unknown names
   * throw.
   */
  public PLTQueryBuilder setCurrentTable(String tableName)
  {
    this.currentDBHome = getDBHome(tableName);
    return this;
  }

  /**
   * Reuses an entry already in the table and adds another start to it, so an existing token keeps
   * its first operator and size. The caller stores the result back into tokenMetadataTable.
   */
  private TokenMetadata createTokenMetadata(String token, int startIndex, String operator, int tokenSize){
    TokenMetadata metadata=tokenMetadataTable.get(token);
    if(metadata == null ) {
      debug("Created MetadataForToken  for token=" + token);
      metadata = new TokenMetadata( token, startIndex, operator, tokenSize  );
    } else {
      debug("Append MetadataForToken  for token=" + token);
      metadata.appendIndex(startIndex);
    }
    return metadata;
  }

  boolean isPreparedStatementStyle()
  {
    return isPreparedStatementStyle;
  }

  public PLTQueryBuilder appendOR()
  {
    querybuff.append(" OR ");
    return this;
  }

  public PLTQueryBuilder appendAND()
  {
    querybuff.append(" AND ");
    return this;
  }

  public PLTQueryBuilder appendOpenParenthesis()
  {
    querybuff.append(" ( ");
    return this;
  }

  public PLTQueryBuilder appendCloseParenthesis()
  {
    querybuff.append(" ) ");
    return this;
  }

  public PLTQueryBuilder appendSpace()
  {
    querybuff.append(" ");
    return this;
  }

  public PLTQueryBuilder appendWHERE()
  {
    querybuff.append(" WHERE ");
    return this;
  }

  /**
   * Works on the temporary copy only. Inserts the prefix unless the trimmed text starts with the
   * upper-case word WHERE: " WHERE A = ?" is left as is, while " A = ? " becomes " WHERE  A = ? ".
   */
  private void appendWhere(StringBuilder whereBuff){
    if(!this.isAppendWhereByDefault())
      return;

    int iIndex = whereBuff.toString().trim().indexOf("WHERE");
    if(iIndex == -1 || (iIndex > 0 )){
      whereBuff.insert(0," WHERE ");
    }
  }

  /**
   * 
   * @param query Should not contain PreparedStatement tokens '?'
   */
  public PLTQueryBuilder append(String query) {
    // Void text is ignored. A '?' is refused unless escapeNoncompatibleCharCheck is set, because
    // the substitution scan would pair it with a value entry that was never added, shifting every
    // later value.
    if(!YFCCommon.isStringVoid(query)) {
      if(!escapeNoncompatibleCharCheck && query.contains("?")) {
          throw new YFCException("PLT0514", "String passed in method append should not have '?'");
      }
      querybuff.append(query);
    }
    return this;
  }

  public PLTQueryBuilder append(StringBuffer query) {
    if(!YFCCommon.isVoid(query)){
      if(!escapeNoncompatibleCharCheck && query.indexOf("?") >= 0) {
        throw new YFCException("PLT0514", "StringBuffer passed in method append should not have '?'");
      }
      querybuff.append(query);
    }
    return this;
  }

  /**
   * Not checked for '?', unlike the String and StringBuffer forms.
   */
  public PLTQueryBuilder append(char character){
    querybuff.append(character);
	return this;
  }

  /**
   * Writes " COL op ? " and records one value. For a nullable String column of the current table
   * compared with = or <>, the branches below also handle NULL rows through the column's virtual
   * default.
   */
  public PLTQueryBuilder appendDatatype(String column, String operator, Object objValue, String datatype)
  {
	boolean checkVirtualNull = false;
    YFCEntityDBHome.Attribute attr = null;
	// The column prefix, if any, picks the DB home. The name is upper-cased so the text and the
	// value entry agree. Escaping is requested but kept only for Strings.
	YFCAttrTypeRef attributeType = new YFCAttrTypeRef(getDBHomeForColumn(column), column.toUpperCase(), objValue, datatype, true, null);
    attributeValueList.add(attributeType);

	//check for virtual null support
	if(this.currentDBHome != null) {
	  // Looked up on the current home with the column text as given, prefix included. With no
	  // current home, the virtual-null handling is skipped.
	  attr = getAttributeForColumnName(column);
	  if(attr!= null && attr.isNullable()) {
	    if(datatype.equals("String")) {
		  checkVirtualNull = true;
		}
      }
	}
    if(checkVirtualNull && ("<>".equals(operator) || "=".equals(operator))) {
		boolean isDefVal = YFCCommon.equals(objValue, attr.getVirtualDefaultValue());
	    // The value differs from the virtual default: <> also matches NULL rows, giving "( COL <>
	    // ? OR COL IS NULL ) ", while = stays a plain comparison.
	    if(!isDefVal && "<>".equals(operator)) {
		  querybuff.append("( ").append(attributeType.colName).append(" ").append(operator).append(" ? ");
		  querybuff.append("OR ").append(attributeType.colName).append(" IS NULL ");
		  querybuff.append(") ");
		} else if (!isDefVal)  {
		  querybuff.append(" ").append(attributeType.colName).append(" ").append(operator).append(" ? ");
		} else {
		  // The value equals a void virtual default: = becomes COL IS NULL and <> becomes COL IS
		  // NOT NULL, and no ? is written.
		  if(YFCCommon.isStringVoid(attr.getVirtualDefaultValue())) {
			if("=".equals(operator)) {
			  querybuff.append(" ").append(attributeType.colName).append(" IS NULL ");
			} else {
			  querybuff.append(" ").append(attributeType.colName).append(" IS NOT NULL ");
			}
			// No ? was written in this branch, so the entry just added is removed to keep values
			// aligned with placeholders.
			attributeValueList.remove(attributeType);
		  } else {
		    // The value equals a non-void default: = also matches NULL rows, while <> excludes
		    // them with IS NOT NULL.
		    querybuff.append("( ").append(attributeType.colName).append(" ").append(operator).append(" ? ");
			if("=".equals(operator)) {
			  querybuff.append("OR ").append(attributeType.colName).append(" IS NULL ");
			} else {
			  querybuff.append("AND ").append(attributeType.colName).append(" IS NOT NULL ");
			}
		    querybuff.append(") ");
		  }
		}
    } else {
	  querybuff.append(" ").append(attributeType.colName).append(" ").append(operator).append(" ? ");
	}
    return this;
  }

  /**
   * Written right after a ?, forming ?name. Callers follow it with a space because the
   * substitution scan ends a token name at the next space.
   */
  private void appendToken(String token){
    querybuff.append(token);
  }

  /**
   * Splits the values into IN lists of at most 1000, joined by OR and wrapped in one pair of
   * parentheses. For example, 2500 values give three lists: indexes 0 to 999, 1000 to 1999 and
   * 2000 to 2499. finalCounter steps by 1000 until the next-to-last pass, which sets it to the
   * full length so the last list takes the remainder. NOT IN lists are joined with AND.
   * No values: an IN matches nothing, a NOT IN excludes nothing.
   */
  public PLTQueryBuilder appendDatatypeForIN( YFCEntityDBHome dbHome, String column, Object[] objVals, String datatype, boolean isNot)
  {
    if (objVals.length == 0) {
      querybuff.append(isNot ? " ( 1 = 1 ) " : " ( 1 = 0 ) ");
      return this;
    }
    //create in clause limit of 1000 values
	int inClauseValueLimit = 1000;
    int initialLength = objVals.length;
	int finalCounter = initialLength;
	double dInitialLength = initialLength;
	int iInitialLength = initialLength;
	int numIteration = (int) Math.ceil(dInitialLength / inClauseValueLimit);

	// add parenthesis at the start
	querybuff.append( " ( " );

	// Up to 1000 values make one pass, with finalCounter at the full length. 1001 values make two
	// passes, 0 to 999 and then 1000, because the first pass is also the next-to-last one.
	if(iInitialLength > inClauseValueLimit) {
	  finalCounter = inClauseValueLimit;
	}

	int initialCounter = 0;

	for(int j=0; j<numIteration;j++) { // outer for loop for multiple IN clauses
	  if(j>0)
	    querybuff.append(isNot ? " AND " : " OR ");
      querybuff.append(" ").append(column.toUpperCase()).append(" ");
	  if(isNot) {
	    querybuff.append( "NOT ");
	  }
	  querybuff.append( "IN (");
	// Resolved on the first pass only when none was passed; later passes reuse it.
	if (dbHome == null) {
		dbHome = this.getDBHomeForColumn(column); 
	}
	  for(int i = initialCounter ; i < finalCounter ; i++ ) { // inner for loop for IN list
	    // Each value gets its own entry and its own ?, so entries stay in step with the
	    // placeholders.
	    attributeValueList.add(new YFCAttrTypeRef(dbHome, column.toUpperCase(), objVals[i] , datatype, true, null));
	    querybuff.append(" ?");
	    if( i != finalCounter - 1 )
	      querybuff.append( " , ");
          }// end of inner loop
	  querybuff.append( " ) ");
	  initialCounter = initialCounter + inClauseValueLimit ;
	  if( j == numIteration - 2 ) {
	    finalCounter = initialLength;// remaining number of input elements
	  } else finalCounter = finalCounter + inClauseValueLimit ;
	} // end of outer for

    querybuff.append( " ) ");
    return this;
  }

  public PLTQueryBuilder appendDatatypeToken(String column, String operator, String token, String datatype){

    //token is not supported when operator is IN
    if("IN".equalsIgnoreCase(operator))
      throw new YFCException("This is not supported for IN operator.");

    // Forces the next read to copy token values into the new slot.
    recalculateAttrValList = true;
	
	//token with 1 value - null is allowed
    YFCAttrTypeRef attributeType = new YFCAttrTypeRef(getDBHomeForColumn(column), column.toUpperCase(), null, datatype, true, null);
    // The start index is the list size before the entry is added, so it points at the entry added
    // next.
    tokenMetadataTable.put( token, createTokenMetadata(token, attributeValueList.size(), operator, 1));
    this.attributeValueList.add(attributeType);
    // Gives " COL op ?token ". The value stays null until setTokenValue and a later read fill it.
    querybuff.append(" ").append(attributeType.colName).append(" ").append(operator).append(" ?");
    appendToken(token);
    querybuff.append(" ");
    return this;
  }

  public PLTQueryBuilder appendSimpleValue(String column, String datatype, Object value){
    // Writes a bare '?' with no spaces and no column text. The column only picks the DB home and
    // names the value entry.
    querybuff.append('?');
    YFCAttrTypeRef attributeType = new YFCAttrTypeRef(getDBHomeForColumn(column), column.toUpperCase(), value, datatype, true, null);
    attributeValueList.add(attributeType);
    return this;
  }

  /**
   * Writes tokenSize slots that share one start index, e.g. tokenSize 3 at list size 4 gives " COL
   * IN ( ?T ,  ?T ,  ?T ) " with slots 4 to 6. setTokenValue then needs an ArrayList of exactly 3
   * values. Unlike appendDatatypeForIN, there is no split at 1000.
   */
  public PLTQueryBuilder appendDatatypeTokenForIN(String column, String token, int tokenSize, String datatype, boolean isNot){
    recalculateAttrValList = true;
	if (isNot)
	{
      // The stored operator decides whether setTokenValue accepts a list of values.
      tokenMetadataTable.put( token, createTokenMetadata(token, attributeValueList.size(), "NOT IN", tokenSize) );
      querybuff.append(" ").append(column.toUpperCase()).append(" NOT IN (");
	}
	else
	{
      tokenMetadataTable.put( token, createTokenMetadata(token, attributeValueList.size(), "IN", tokenSize) );
      querybuff.append(" ").append(column.toUpperCase()).append(" IN (");
	}
	YFCEntityDBHome dbHome = this.getDBHomeForColumn(column);
    for(int i=0 ; i< tokenSize; i++ ) {
      YFCAttrTypeRef attributeType = new YFCAttrTypeRef(dbHome, column.toUpperCase(), null, datatype, true, null);
	  this.attributeValueList.add(attributeType);
      querybuff.append(" ?");
	  appendToken(token);
      if( i!=tokenSize-1 )// comma after all the members except the last one
        querybuff.append( " , ");
    }
    querybuff.append( " ) ");
    return this;
  }

  public PLTQueryBuilder appendString(String column, String operator, String value)
  {
    return appendDatatype(column, operator, value,"String");
  }

  public PLTQueryBuilder appendStringForIN( String column, String[] strValue )
  {
     return this.appendDatatypeForIN(null, column, strValue, "String", false  );
  }

  public PLTQueryBuilder appendStringForIN( YFCEntityDBHome dbHome, String column, String[] strValue )
  {
     return this.appendDatatypeForIN(dbHome, column, strValue, "String", false  );
  }

  public PLTQueryBuilder appendStringForNotIN( String column, String[] strValue )
  {
     return this.appendDatatypeForIN(null, column, strValue, "String", true  );
  }

  public PLTQueryBuilder appendStringToken( String column, String operator, String token )
  {
    return appendDatatypeToken( column, operator, token, "String");
  }

  public PLTQueryBuilder appendStringTokenForIN( String column, String token, int tokenSize )
  {
    return appendDatatypeTokenForIN( column, token, tokenSize, "String", false  );
  }

  public PLTQueryBuilder appendStringTokenForNotIN( String column, String token, int tokenSize )
  {
    return appendDatatypeTokenForIN( column, token, tokenSize, "String", true  );
  }

  public PLTQueryBuilder appendInteger(String column, String operator, Integer intValue )
  {
    return appendDatatype(column, operator, intValue,"integer");
  }

  public PLTQueryBuilder appendInteger(String column, String operator, int intValue )
  {
    // The int is boxed to Integer, the type that getObjectForPS and getObjectsFromAttrList cast to
    // for "integer".
    return appendDatatype(column, operator, intValue,"integer");
  }

  public PLTQueryBuilder appendIntegerForIN( String column, Integer[] intValues )
  {
     return this.appendDatatypeForIN( null, column, intValues, "integer", false );
  }

  public PLTQueryBuilder appendIntegerForNotIN( String column, Integer[] intValues )
  {
    return this.appendDatatypeForIN( null, column, intValues, "integer", true );
  }

  public PLTQueryBuilder appendIntegerToken( String column, String operator, String token )
  {
    return appendDatatypeToken( column, operator, token, "integer");
  }

  public PLTQueryBuilder appendIntegerTokenForIN( String column, String token, int tokenSize )
  {
    return appendDatatypeTokenForIN( column, token, tokenSize, "integer", false  );
  }

  public PLTQueryBuilder appendIntegerTokenForNotIN( String column, String token, int tokenSize )
  {
    return appendDatatypeTokenForIN( column, token, tokenSize, "integer", true  );
  }

  public PLTQueryBuilder appendDouble(String column, String operator, Double dblValue ){
    return appendDatatype( column, operator, dblValue, "double"  );
  }

  public PLTQueryBuilder appendDouble(String column, String operator, double dblValue ){
    return this.appendDouble( column, operator, new Double(dblValue) );
  }

  public PLTQueryBuilder appendDoubleToken( String column, String operator, String token ){
    return appendDatatypeToken( column, operator, token, "double"  );
  }

  public PLTQueryBuilder appendDoubleForIN( String column, Double[] dblValues ){
     return this.appendDatatypeForIN( null, column, dblValues, "double", false  );
  }

  public PLTQueryBuilder appendDoubleForNotIN( String column, Double[] dblValues ){
     return this.appendDatatypeForIN( null, column, dblValues, "double", true  );
  }

  public PLTQueryBuilder appendDoubleTokenForIN( String column, String token, int tokenSize ){
    return appendDatatypeTokenForIN( column, token, tokenSize, "double", false  );
  }

  public PLTQueryBuilder appendDoubleTokenForNotIN( String column, String token, int tokenSize ){
    return appendDatatypeTokenForIN( column, token, tokenSize, "double", true  );
  }

  public PLTQueryBuilder appendLong(String column, String operator, Long value )
  {
    return appendDatatype(column, operator, value,"long");
  }

  public PLTQueryBuilder appendLong(String column, String operator, long value )
  {
    // Boxed so that the Long overload handles it.
    return this.appendLong( column, operator, Long.valueOf( value) );
  }

  public PLTQueryBuilder appendLongForIN( String column, Long[] values )
  {
     return this.appendDatatypeForIN( null, column, values, "long", false );
  }

  public PLTQueryBuilder appendLongForNotIN( String column, Long[] values )
  {
    return this.appendDatatypeForIN( null, column, values, "long", true );
  }

  public PLTQueryBuilder appendLongToken( String column, String operator, String token )
  {
    return appendDatatypeToken( column, operator, token, "long");
  }

  public PLTQueryBuilder appendLongTokenForIN( String column, String token, int tokenSize )
  {
    return appendDatatypeTokenForIN( column, token, tokenSize, "long", false  );
  }

  public PLTQueryBuilder appendLongTokenForNotIN( String column, String token, int tokenSize )
  {
    return appendDatatypeTokenForIN( column, token, tokenSize, "long", true  );
  }

  public PLTQueryBuilder appendYTimestamp(String column, String operator, YTimestamp timestamp)
  {
     return appendDatatype(column, operator, timestamp,"YTimestamp");
  }

  public PLTQueryBuilder appendYTimestampToken( String column, String operator, String token )
  {
    return appendDatatypeToken( column, operator, token, "YTimestamp" );
  }

  public PLTQueryBuilder appendYTimestampForIN( String column, YTimestamp[] timestamp )
  {
     return this.appendDatatypeForIN( null, column, timestamp, "YTimestamp", false  );
  }

  public PLTQueryBuilder appendYTimestampForNotIN( String column, YTimestamp[] timestamp )
  {
     return this.appendDatatypeForIN( null, column, timestamp, "YTimestamp", true  );
  }

  public PLTQueryBuilder appendYTimestampTokenForIN( String column, String token, int tokenSize )
  {
    return appendDatatypeTokenForIN( column, token, tokenSize, "YTimestamp", false  );
  }

  public PLTQueryBuilder appendYTimestampTokenForNotIN( String column, String token, int tokenSize )
  {
    return appendDatatypeTokenForIN( column, token, tokenSize, "YTimestamp", true  );
  }

  public PLTQueryBuilder appendYDate(String column, String operator, YDate date)
  {
     return appendDatatype(column, operator, date,"YDate");
  }

  public PLTQueryBuilder appendYDate(String column, String operator, Date date)
  {
     // java.util.Date values are stored as given. In prepared mode, getObjectForPS turns a Date
     // that is not a Timestamp into a Timestamp with the same milliseconds.
     return appendDatatype(column, operator, date,"YDate");
  }

  public PLTQueryBuilder appendYDate(String column, String operator, YFCDate date)
  {
     return appendDatatype(column, operator, date,"YDate");
  }
	
  public PLTQueryBuilder appendYDateToken( String column, String operator, String token )
  {
    return appendDatatypeToken( column, operator, token, "YDate" );
  }

  public PLTQueryBuilder appendYDateForIN( String column, java.util.Date[] date )
  {
     return this.appendDatatypeForIN( null, column, date, "YDate", false  );
  }

  public PLTQueryBuilder appendYDateForNotIN( String column, java.util.Date[] date )
  {
     return this.appendDatatypeForIN( null, column, date, "YDate", true  );
  }

  /**
   * Resolves tableName first, which may itself be an alias, then maps the alias. Register the
   * alias before appending columns written as "alias.COL", because their DB home is resolved at
   * append time.
   */
  public PLTQueryBuilder addTableMapping( String tableName, String alias ) {
    YFCEntityDBHome dbHome = getDBHome(tableName);
    aliasMap.put(alias, dbHome);
    return this;
  }

  public PLTQueryBuilder appendYDateTokenForIN( String column, String token, int tokenSize )
  {
    return appendDatatypeTokenForIN( column, token, tokenSize, "YDate", false  );
  }

  public PLTQueryBuilder appendYDateTokenForNotIN( String column, String token, int tokenSize )
  {
    return appendDatatypeTokenForIN( column, token, tokenSize, "YDate", true  );
  }

  public PLTQueryBuilder appendQueryBuilder(PLTQueryBuilder otherBuilder) {
    return this.appendQueryBuilder(null,otherBuilder);
  }

  /**
   * Merges another builder: its where text is added to this text, its value entries and token
   * slots are shifted past this builder's entries, and its non-void GROUP BY / ORDER BY replace
   * this builder's.
   */
  public PLTQueryBuilder appendQueryBuilder(String otherTableName, PLTQueryBuilder otherBuilder) {
    if(YFCCommon.isVoid(otherBuilder))
      return this;

    if(otherBuilder.hasQueryAdded())
    {
      // Taken before anything is added, so every slot index from the other builder shifts by this
      // amount.
      int sizeOfMainBuilder = this.getAttributeValueList().size();
      // In prepared style, ?name marks come back as bare ?, since positions now live only in the
      // merged metadata; in inline style, values come back as literals. The other builder's WHERE
      // prefix is included when its flag is on, and its GROUP BY / ORDER BY are not part of this
      // text.
      this.querybuff.append(otherBuilder.getWhereClauseForAppendQB());

      if( !YFCCommon.isVoid(otherBuilder.groupByClause) ) {
        this.groupByClause = otherBuilder.groupByClause;
      }

      if( !YFCCommon.isVoid(otherBuilder.orderByClause) ) {
        this.orderByClause = otherBuilder.orderByClause;
      }

      TokenMetadata otherTokenMd;
      TokenMetadata metadata;
      String token;

      Set otherBldMetadataKeys = otherBuilder.tokenMetadataTable.keySet();

      for(Iterator it=otherBldMetadataKeys.iterator(); it.hasNext();) {
        recalculateAttrValList= true;
        otherTokenMd = otherBuilder.tokenMetadataTable.get(it.next() );
        token=otherTokenMd.getToken();
        metadata=this.tokenMetadataTable.get(token);
        if(metadata==null) {
          // New token: its starts are copied with the shift, and the other builder's operator and
          // size are kept.
          metadata = new TokenMetadata(token, otherTokenMd.getIndex().get(0) + sizeOfMainBuilder, otherTokenMd.getOperator(), otherTokenMd.getSize());
          for(int i=1;i<otherTokenMd.getIndex().size();i++)
            metadata.appendIndex(otherTokenMd.getIndex().get(i) + sizeOfMainBuilder);
          this.tokenMetadataTable.put(token,metadata);
        } else {
          metadata.appendTokenMetadata(otherTokenMd,sizeOfMainBuilder);
        }
      }
      //Right now other bean token values will take over the parent bean

      this.tokenValueTable.putAll(otherBuilder.tokenValueTable);

      // Inline-style text already carries its values as literals, so its entries are not carried
      // over; adding them would give entries with no matching ?.
      if(otherBuilder.isPreparedStatementStyle) {
        for(YFCAttrTypeRef attr : otherBuilder.getAttributeValueList()) {
          YFCEntityDBHome dbHome;
          // Resolved for each entry through getDBHome, which throws for an unknown name.
          if(otherTableName != null) {
            dbHome = this.getDBHome(otherTableName);
          }else{
            dbHome = currentDBHome;
          }
          // Entries with neither a home nor an explicit char flag are rebuilt with this builder's
          // home. All others are added as the same objects, so a token value later copied in
          // through either builder changes the value the other one sees.
          if(dbHome != null && attr.isCharField == null && attr.dbHome == null) {
            YFCAttrTypeRef newRef = new YFCAttrTypeRef(dbHome, attr.colName, attr.value, attr.dataType, attr.requiresEscape, null);
            this.attributeValueList.add(newRef);
          }else{
            this.attributeValueList.add(attr);
          }
        }
      }
    } else {
      // An empty builder still passes on its GROUP BY / ORDER BY.
      if( !YFCCommon.isVoid(otherBuilder.groupByClause) ) {
        this.groupByClause = otherBuilder.groupByClause;
      }

      if( !YFCCommon.isVoid(otherBuilder.orderByClause) ) {
        this.orderByClause = otherBuilder.orderByClause;
      }
    }
    return this;
  }

  /**
   * Copies pending token values first, then converts each entry for binding. Position i matches
   * the i-th ? in the prepared-style output of getWhereClause.
   */
  public YFCAttrType[] getColumnValues()
  {
    ensureAttributeValueList();
    YFCAttrType[] ret = new YFCAttrType[attributeValueList.size()];
    for (int i=0; i< attributeValueList.size(); i++) {
      ret[i] = attributeValueList.get(i).getType(true);
    }
    return ret;
  }

  private YFCAttrTypeRef[] getColumnValueRefs() {
    ensureAttributeValueList();
    return attributeValueList.toArray(new YFCAttrTypeRef[attributeValueList.size()]);
  }

  /**
   * For each token and each of its starts, writes the token's value: an ArrayList fills
   * consecutive slots, anything else fills the single start slot. Example: starts [2, 7] with
   * value [a, b, c] fill slots 2 to 4 and 7 to 9. A token with no value gets null. Values pass
   * through getObjectForPS on the way in.
   */
  private void ensureAttributeValueList()
  {
    String alias;
    int startIndex;
    Object valueObj;
    ArrayList <Integer> indexList;
    TokenMetadata tokenMetadata;
    ArrayList<?> valueList;

    if (recalculateAttrValList) {
      debug("########## RECALCULATING  ColumnValues in attributeValueList ############");

      Set<String> tokens = tokenMetadataTable.keySet();
      for (Iterator<String> tokenIt = tokens.iterator(); tokenIt.hasNext();)	{
        alias = tokenIt.next();
        tokenMetadata = tokenMetadataTable.get(alias);
        indexList = tokenMetadata.getIndex();
        for (int j=0;j<indexList.size();j++) {
          startIndex = indexList.get(j);
          valueObj = tokenValueTable.get(alias);
          if (valueObj instanceof ArrayList ) {
            valueList = (ArrayList)valueObj;
            for (int i=0;i<valueList.size();i++) {
              YFCAttrTypeRef attribute = attributeValueList.get(startIndex+i);
              setObjectValueToYFCAttrType(attribute, valueList.get(i));
              debug("Set the new value for index [" + (startIndex+i) +  "] ::"+attribute.value);
            }
          } else	{
            YFCAttrTypeRef attribute = attributeValueList.get(startIndex);
            setObjectValueToYFCAttrType(attribute, valueObj);
            debug("Set the new value for index [" + startIndex +  "] ::"+attribute.value);
          }
        }
      }
      recalculateAttrValList = false;
    }
  }

  /**
   * Uses the builder's own style, then runs the illegal-word check on the finished text, inlined
   * literals included; a match throws YFCException.
   */
  public String getWhereClause()
  {
    String where = getReadableWhereClauseForPS(isPreparedStatementStyle());
    checkForIllegalStrings(where);
    return where;
  }

  /**
   * Runs no illegal-word check and adds no GROUP BY / ORDER BY, because appendQueryBuilder copies
   * those clauses separately.
   */
  public String getWhereClauseForAppendQB()
  {
    String where = getReadableWhereClauseForPSForAppendQB(
                                                          isPreparedStatementStyle() );
    return where;
  }

  String getWhereClauseWithoutCheck() {
    return getReadableWhereClauseForPS(isPreparedStatementStyle());
  }

  public String getReadableWhereClause()
  {
    return getReadableWhereClause(false);
  }

  /**
   * Always inlines literals, whatever the builder's style.
   */
  public String getReadableWhereClause(boolean checkForIllegalStrings)
  {
    String whereClause =  getReadableWhereClauseForPS( false);
    if( checkForIllegalStrings)
      checkForIllegalStrings(whereClause);
    return whereClause;
  }

  /**
   * Scans the copy for each ?, treats the letters or digits after it, up to the next space, as a
   * token name, and replaces ?name with ? in prepared style or with the literal of the entry at
   * the same position. Example: " A = ?T1 AND B = ? " becomes " A = ? AND B = ? ", or with values
   * x and 5, " A = 'x' AND B = 5 ".
   */
  private String getReadableWhereClauseForPS(boolean isPreparedStatement){
    YFCAttrType attribute;
    YFCAttrTypeRef[] attributes=null;
    if( !isPreparedStatement )
    {
      // Reading the refs runs ensureAttributeValueList, so token values are in place before they
      // are inlined.
      attributes = getColumnValueRefs();
    }
    String sStrToFind = "?";
    String sStrToReplace;
    StringBuilder tempBuffer = new StringBuilder(querybuff);
    appendWhere(tempBuffer);
    int iPos = tempBuffer.indexOf(sStrToFind);
    int index=0;
    String token = null;

    sStrToReplace = "?";
    while (iPos != -1) {
      token = null;
      // A space after ? gives an empty token. Any other character, such as ')', leaves the token
      // null, which also becomes empty.
      if (iPos + 1 < tempBuffer.length() &&
          (Character.isLetterOrDigit(tempBuffer.charAt(iPos+1)) ||
          tempBuffer.charAt(iPos + 1) == ' ')) {
        token = tempBuffer.substring(iPos + sStrToFind.length(), tempBuffer.indexOf(" ", iPos));
      }
      debug("Munging Token =" + token);
      if (token == null) {
        token = "";
      }

      if( !isPreparedStatement )
      {
        attribute = attributes[index].getType(false);
        sStrToReplace=getObjectsFromAttrList( attribute );
      }
      tempBuffer.replace(iPos, iPos+sStrToFind.length()+token.length(), sStrToReplace);
      // Searching resumes after the inserted text, so a '?' inside an inlined string literal is
      // not taken for a placeholder.
      iPos = tempBuffer.indexOf(sStrToFind, iPos+sStrToReplace.length());
      index++;
    }
    if(!YFCCommon.isStringVoid(this.groupByClause)) {
      tempBuffer.append(" " + this.groupByClause);
    }
    if(!YFCCommon.isStringVoid(this.orderByClause)) {
      tempBuffer.append(" " + this.orderByClause);
    }
    return tempBuffer.toString();
  }

  /**
   * Same scan as getReadableWhereClauseForPS, but without the GROUP BY / ORDER BY suffix.
   */
  private String getReadableWhereClauseForPSForAppendQB(boolean isPreparedStatement){
    YFCAttrType attribute;
    YFCAttrTypeRef[] attributes = null;
    if( !isPreparedStatement )
    {
      attributes = getColumnValueRefs();
    }
    String sStrToFind = "?";
    String sStrToReplace;
    StringBuilder tempBuffer = new StringBuilder(querybuff);
    appendWhere(tempBuffer);
    int iPos = tempBuffer.indexOf(sStrToFind);
    int index=0;
    String token;

    sStrToReplace = "?";
    while (iPos != -1) {
      token = null;
      if (iPos + 1 < tempBuffer.length() &&
          (Character.isLetterOrDigit(tempBuffer.charAt(iPos+1)) ||
          tempBuffer.charAt(iPos + 1) == ' ')) {
        token = tempBuffer.substring(iPos + sStrToFind.length(), tempBuffer.indexOf(" ", iPos));
      }
      debug("Munging Token =" + token);
      if (token == null) {
        token = "";
      }

      if( !isPreparedStatement )
      {
        attribute = attributes[index].getType(false);
        sStrToReplace=getObjectsFromAttrList( attribute );
      }
      tempBuffer.replace(iPos, iPos+sStrToFind.length()+token.length(), sStrToReplace);
      iPos = tempBuffer.indexOf(sStrToFind, iPos+sStrToReplace.length());
      index++;
    }
    return tempBuffer.toString();
  }

  /**
   * Builds the inline literal. Strings are put in single quotes after the escaping done by
   * getType(false); timestamps, dates and YTime go through formatTimestampForSQL; numbers use
   * toString, or are used as given when already stored as a String. Only the lower-case name
   * "integer" is matched for ints. Other data types are logged and give null.
   */
  private String getObjectsFromAttrList(YFCAttrType attribute) {

    String returnObj=null;
    if (attribute.dataType.equals("String")) {
      returnObj = "'" + (String)attribute.value + "'";
    }
    else if (attribute.dataType.equals("YTimestamp") || attribute.dataType.equals("YDate")) {
      returnObj = YFCCommon.formatTimestampForSQL((Timestamp)attribute.value);
    }
    else if (attribute.dataType.equals("YTime")) {
      YTime aT = (YTime)attribute.value;
      returnObj = YFCCommon.formatTimestampForSQL(aT.getYTimestamp());
    }
    else if (attribute.dataType.equals("double") || attribute.dataType.equals("Double")) {
      if(attribute.value instanceof String )
        returnObj = (String) attribute.value;
      else
        returnObj = ( (Double)attribute.value ).toString();
    }
    else if (attribute.dataType.equals("integer")) {
      if(attribute.value instanceof String )
        returnObj = (String) attribute.value;
      else
        returnObj = ( (Integer)attribute.value ).toString();
    }
    else if (attribute.dataType.equals("long") || attribute.dataType.equals("Long")) {
      if(attribute.value instanceof String )
        returnObj = (String) attribute.value;
      else
        returnObj = ( (Long)attribute.value ).toString();
    }
    else
    {
      G11N.printString( "resources/afc", "getObjectsFromAttrList:Did not bind anything here....");
      G11N.printString( "resources/afc", "getObjectsFromAttrList:Type {1}", new Object[]{attribute.dataType});
    }
    return returnObj;
  }

  /**
   * Coerces a value to the type bound for its data type. Numeric Strings are parsed (bad text
   * throws NumberFormatException), a Date that is not a Timestamp becomes a Timestamp, and YTime
   * passes through. Unknown types are logged and returned unchanged. Because a converted value
   * comes out the same on a second pass, values already stored converted survive getType
   * converting them again.
   */
  private static Object getObjectForPS(YFCAttrTypeRef attribute, Object value) {
    Object retVal=value;
    if (attribute.dataType.equals("String")) {
      retVal=  (String)value ;
    }
    else if( attribute.dataType.equals("double") || attribute.dataType.equals("Double")) {
      if(value instanceof String)
        retVal = Double.parseDouble((String)value );
      else
        retVal = (Double)value;
    }
    else if( attribute.dataType.equals("integer") ) {
      if(value instanceof String)
        retVal = Integer.parseInt((String)value );
      else
        retVal = (Integer)value;
    }
    else if( attribute.dataType.equals("long") || attribute.dataType.equals("Long") ){
      if(value instanceof String)
        retVal = Long.parseLong((String)value );
      else
        retVal = (Long)value;
    }
    else if( attribute.dataType.equals("YTimestamp") || attribute.dataType.equals("YDate") ){
      if(value instanceof Date && !(value instanceof Timestamp))
        retVal = new Timestamp(((Date)value).getTime());
      else
        retVal = (java.sql.Timestamp)value;
    }
    else if(attribute.dataType.equals("YTime")) {
      retVal = (YTime)value;
    }
    else
    {
      G11N.printString( "resources/afc", "getObjectsForPS:Did not bind anything here....");
      G11N.printString( "resources/afc", "getObjectsForPS:Type {1}", new Object[]{attribute.dataType});
    }
    return retVal;
  }

  private void setObjectValueToYFCAttrType(YFCAttrTypeRef attribute, Object value) {
    attribute.value = getObjectForPS(attribute, value);
  }

  /**
   * Returns the live list and does not copy pending token values, so token slots may still hold
   * null or old values until getColumnValues or an inline getter runs.
   */
  public List<YFCAttrTypeRef> getAttributeValueList()
  {
    return attributeValueList;
  }

  private void setPreparedStatementStyle(boolean isPreparedStatementStyle)
  {
    this.isPreparedStatementStyle = isPreparedStatementStyle;
  }

  public boolean hasQueryAdded()
  {
    // Only the text counts, so a builder holding just GROUP BY or ORDER BY reports false.
    if(querybuff.length() > 0 ){
      return true;
    }
    return false;
  }

  public boolean isAppendWhereByDefault()
  {
    return appendWhereByDefault;
  }

  /**
   * Stops the WHERE prefix on later where-clause reads.
   */
  public void removeWhere()
  {
    appendWhereByDefault( false );
  }

  public PLTQueryBuilder appendWhereByDefault()
  {
    appendWhereByDefault(  true );
    return this;
  }

  private void appendWhereByDefault( boolean appendWhereClauseByDefault ){
    appendWhereByDefault = appendWhereClauseByDefault;
  }

  public PLTQueryBuilder appendGroupBy(String groupByClause) {
    // Adds "GROUP BY " unless the trimmed text already starts with it (case ignored), e.g.
    // "STATUS" becomes "GROUP BY STATUS". A later call replaces the clause; void input leaves it
    // unchanged.
    if( !YFCCommon.isStringVoid(groupByClause))
    {
      if( !groupByClause.trim().toUpperCase().startsWith("GROUP BY") )
      {
        this.groupByClause = "GROUP BY "+ groupByClause;
      } else {
        this.groupByClause = groupByClause ;
      }
    }
    return this;
  }

  public PLTQueryBuilder appendOrderBy(String orderByClause) {
    // Follows the same rules as appendGroupBy, with "ORDER BY ".
    if( !YFCCommon.isStringVoid(orderByClause))
    {
      if( !orderByClause.trim().toUpperCase().startsWith("ORDER BY") )
      {
        this.orderByClause = "ORDER BY "+ orderByClause;
      } else {
        this.orderByClause = orderByClause ;
      }
    }
    return this;
  }

  /**
   * Resets text, values, tokens, aliases, current home and clauses. Prepared style, the WHERE flag
   * and the '?' setting keep their values.
   */
  public PLTQueryBuilder clear() {
    this.attributeValueList = new ArrayList<YFCAttrTypeRef>();
    this.tokenMetadataTable = new Hashtable<String, TokenMetadata>() ;
    this.tokenValueTable = new Hashtable<String, Object>();
	this.aliasMap = new HashMap<String,YFCEntityDBHome>();

    this.querybuff.delete(0,this.querybuff.length());

    this.recalculateAttrValList=false;
    this.currentDBHome=null;
    this.groupByClause = null;
    this.orderByClause = null;
    return this;
  }

  public void enablePreparedStatement()
  {
    // Reads only the instance field, not the global setting that the constructors check.
    if(Utils.isTrue(disablePreparedStatement))
    {
        setPreparedStatementStyle( false );
    } else
    {
      setPreparedStatementStyle( true );
    }
  }

  public void disablePreparedStatement()
  {
      setPreparedStatementStyle( false );
  }

  public Object getTokenValue(String token)
  {
    // Throws YFCException when no token appender has defined the token.
    Object obj = tokenMetadataTable.get(token);
    if(obj != null) {
      return obj;
    }
    throw new YFCException("Unsupported operation :: Token should already be defined.");
  }

  /**
   * Validates and stores a value; the slots are filled on the next read. Unknown tokens throw. An
   * ArrayList is accepted only for IN and NOT IN tokens, and only with exactly the defined size,
   * e.g. tokenSize 3 with 2 values throws. Any other value is stored for any operator.
   */
  public void setTokenValue( String token, Object value )
  {
    TokenMetadata metadata=tokenMetadataTable.get(token);
    if(metadata != null )
    {
      recalculateAttrValList = true;
      if( value instanceof ArrayList )
      {
        ArrayList valueList = (ArrayList) value;
        String operator = metadata.getOperator();
        if("IN".equalsIgnoreCase(operator) || "NOT IN".equalsIgnoreCase(operator))
        {
          if(metadata.getSize()!=valueList.size())
          {
            throw new YFCException("Input size ["+  valueList.size() +"] does not match metadata definition [" + metadata.getSize()+"] for token "+ token);
          }
        }
        else
        {
          throw new YFCException("Operator '"+operator+"' does not support setting multiple token values for token "+token);
        }
      }

    }
    else
    {
      throw new YFCException( "PLTQueryBuilder :: No TokenMetadata defined for token - "+token);
    }

    tokenValueTable.put(token, value);
  }

  /**
   * Leaves the recalculation flag alone, so slots already filled keep their values until something
   * else sets it; a later recalculation then writes null into them.
   */
  public void clearTokenValues()
  {
    tokenValueTable.clear();
  }

  private void debug(String debugString)
  {
    if(debugMode)
    {
      cat.debug(debugString);
    }
  }

  public boolean isDebugMode()
  {
    return debugMode;
  }
  /**
   * Returns the live buffer; anything written to it must keep each ? paired with an entry in
   * attributeValueList.
   */
  protected StringBuilder getQueryBuff(){
    return querybuff;
  }

  public final YFCEntityDBHome getDBHomeForColumn(String column) {
    // A dot after the first character marks a table or alias prefix, e.g. "O.ORDER_NO" resolves
    // "O" through getDBHome and throws if it is unknown. "ORDER_NO" gives the current home, which
    // may be null.
    int pos = column.indexOf('.');
    if(pos > 0) {
      String tableName = column.substring(0,pos).trim();
      return getDBHome(tableName);
    }
    return currentDBHome;
  }

  public static void checkForIllegalStrings(String inputEscaped)
  {
    if (YFCCommon.isVoid(illegalStringArray)) {
        return;
    }
    if (YFCCommon.isStringVoid(inputEscaped)) {
        return;
    }
    // Removes quotes, splits the text on single spaces, then compares each configured word whole
    // and without case. Example: with DROP configured, "A = 'x drop'" yields the piece "drop" and
    // throws, while "(DROP" would not match. The error description names the first matching word.
    String input = inputEscaped.replaceAll("'", "");
    String illegalForDebug = null;
    String inStr[] = strPat.split(input, 0);
    boolean illegal = false;

    outerloop:
    for (int i = 0; i < illegalStringArray.length; i++) {
        for (int j = 0; j < inStr.length; j++) {
            if (inStr[j].equalsIgnoreCase(illegalStringArray[i])) {
                illegalForDebug = inStr[j];
                illegal = true;
            }
        }//end of for j
        if (illegal) {
            break outerloop;
        }
    }//end of for i
    if (illegal) {
        YFCException yfsexception = new YFCException("PLT3006", " DBError: Illegal string in input data ");
        yfsexception.setErrorDescription(illegalForDebug + " is an illegal string in input data");
        throw yfsexception;
    }

  }

  /**
   * builder method to add columnName = ''
   */
  public PLTQueryBuilder appendVoid(String columnName) {

    // Needs a current home: throws PLT0512 without one, and PLT0513 when the column is not an
    // attribute of it. No value is bound.
    if(YFCCommon.isVoid(currentDBHome)) {
       YFCException yfsexception = new YFCException("PLT0512", " DBHome not set " );
       yfsexception.setErrorDescription("DBHome not set");
       throw yfsexception;
    }
    YFCEntityDBHome.Attribute attr = getAttributeForColumnName(columnName);
    if (YFCCommon.isVoid(attr)) { // if attr is invalid, throw Exception
       YFCException yfsexception = new YFCException("PLT0513", " column " + columnName + " does not exist in Table " + currentDBHome.getTableName());
       yfsexception.setErrorDescription("Invalid Column name " + columnName);
       throw yfsexception;
    }
    // non-nullable columns hold blanks as ' '; nullable ones may also hold NULL
    if(!attr.isNullable())
    {
       querybuff.append(" " + columnName.toUpperCase() + " = ' ' ");
    }    
    else if(!YFCCommon.isStringVoid(attr.getVirtualDefaultValue())) 
    {
      // A nullable column with a non-void virtual default matches blank or NULL; one without a
      // virtual default matches only NULL.
      querybuff.append(" ( "+columnName.toUpperCase() + " = ' ' OR "+ columnName.toUpperCase() + " IS NULL ) ");
    }
    else
    {
      querybuff.append(" " + columnName.toUpperCase() + " IS NULL ");
    }
    return this;
  }

  /**
   * builder method to add columnName <> ''
   */
  public PLTQueryBuilder appendNotVoid(String columnName) {

    // Same checks and exceptions as appendVoid.
    if(YFCCommon.isVoid(currentDBHome)) {
       YFCException yfsexception = new YFCException("PLT0512", " DBHome not set " );
       yfsexception.setErrorDescription("DBHome not set");
       throw yfsexception;
    }
    YFCEntityDBHome.Attribute attr = getAttributeForColumnName(columnName);
    if (YFCCommon.isVoid(attr)) { // if attr is invalid, throw Exception
       YFCException yfsexception = new YFCException("PLT0513", " column " + columnName + " does not exist in Table " + currentDBHome.getTableName());
       yfsexception.setErrorDescription("Invalid Column name " + columnName);
       throw yfsexception;
    }
    // non-nullable columns hold blanks as ' '; nullable ones may also hold NULL
    if(!attr.isNullable()) 
    {
       querybuff.append(" "+columnName.toUpperCase() + " <>" + " ' ' ");
    } 
    else if(!YFCCommon.isStringVoid(attr.getVirtualDefaultValue())) 
    {
      // Mirrors appendVoid: a non-void virtual default excludes both blank and NULL; otherwise
      // only NULL is excluded.
      querybuff.append(" ( "+columnName.toUpperCase()+"  <>" + " ' ' AND "+ columnName.toUpperCase()+" IS NOT NULL ) " );
    } 
    else
    {
      querybuff.append(" " + columnName.toUpperCase() + " IS NOT NULL ");
    }
    return this;
  }

  private YFCEntityDBHome.Attribute getAttributeForColumnName(String columnName) {
    YFCEntityDBHome.Attribute attr = null;
    // Gives null without a current home; the column text is passed on as given.
    if(!YFCCommon.isVoid(currentDBHome)) {
       attr = currentDBHome.getAttributeForColumnName(columnName);
    }
    return attr;
  }

  public boolean isEscapeNoncompatibleCharCheck() {
    return escapeNoncompatibleCharCheck;
  }

  public void setEscapeNoncompatibleCharCheck(boolean escapeNoncompatableCharCheck) {
    escapeNoncompatibleCharCheck = escapeNoncompatableCharCheck;
  }

  /**
   * Sets the home directly, without lookup. Null is allowed; it leaves unprefixed columns without
   * a home and skips virtual-null handling in appendDatatype.
   */
  public void setCurrentDBHome(YFCEntityDBHome entityDBHome) {
    currentDBHome = entityDBHome;
  }

  YFCEntityDBHome getCurrentDBHome() {
    return currentDBHome;
  }
}
