package com.pelmevel.yfc.dblayer;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTime;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class YFCEntityDBHome extends YFCObject implements YFCDatabaseTypes
{
	
	/**
	 * Variable indicating whether hint should be added to this query.
	 */
	public static boolean isHintNeeded = false;
	private static YFCLogCategory cat = YFCLogCategory.instance(YFCEntityDBHome.class);
	// attrName, attr detail
	private Map attributes = new HashMap();
	
	// columnName, attr detail
	private java.util.Map<String, Attribute> attributesMapForColumnName = new HashMap<String, Attribute>();
	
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
					if (dbType == 3)
					{
						sqlOP="CONTAINS";
						value1="%"+value1;
					}
					else if (1 == dbType)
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
					else if (2 == dbType)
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
					if (2 == dbType)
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
					if (2 == dbType || dbType == 3)
					{
						//For Fulltext Search in SQL Server and DB2
						sqlOP="CONTAINS";
						if (2 == dbType)
						{
							value1=value1+"*";	
						}
						else
						{
							value1="%"+value1+"%";
						}
					}
					else if (1 == dbType)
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
					if(3==dbType)
					{
						strBuff.append(")");
						strBuff.append(" ");
						strBuff.append("=");
						strBuff.append(" ");
						strBuff.append("1");
					}
					else if (1 == dbType)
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
					else if (2 == dbType)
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
	 * The configured yfs.dblogin.dbtype overrides the default, case-insensitively: ORACLE gives 1,
	 * DB2 gives 3, SQLSERVER or SQL_SERVER gives 2.
	 */
	private static int resolveTextSearchDBType() {
		String forceDbType = YFCConfigurator.getInstance().getProperty("yfs.dblogin.dbtype");
		int dbType;
		if("ORACLE".equalsIgnoreCase(forceDbType))
		{
			dbType = 1;
		}
		else if("DB2".equalsIgnoreCase(forceDbType))
		{
			dbType = 3;
		}
		else if("SQLSERVER".equalsIgnoreCase(forceDbType) || "SQL_SERVER".equalsIgnoreCase(forceDbType))
		{
			dbType = 2;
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
			processUpdateBatch(ctx, (YFCEntity)aDBObject);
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
}
