package com.pelmevel.yfc.dblayer;

import com.ibm.icu.text.DecimalFormat;
import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.colony.Colony;
import com.obbenor.woodstock.util.frame.colony.ColonyConfig;
import com.obbenor.woodstock.util.frame.colony.ColonyPool;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.yfc.cache.CacheChangeListener;
import com.pelmevel.yfc.cache.YFCCacheManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTime;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base for per-table database homes. It keeps static registries of homes by table and entity name,
 * builds where clauses from query XML, and shapes generated 24-character primary keys.
 */
public abstract class YFCEntityDBHome extends YFCObject implements YFCDatabaseTypes {
	private static Map oDbHomeMap = Collections.synchronizedMap(new HashMap());
	private static Map<String, YFCEntityDBHome> oDbHomeFullMap = java.util.Collections
			.synchronizedMap(new HashMap<String, YFCEntityDBHome>());
	public static boolean isHintNeeded = false;

	private static YFCLogCategory cat = YFCLogCategory.instance(YFCEntityDBHome.class);

	private static final Map<String, YFCEntityDBHome> oSubclassDBHomeMap = new ConcurrentHashMap<String, YFCEntityDBHome>();
	private static final Map<String, YFCEntityDBHome> oSubclassDBHomeFullMap = new ConcurrentHashMap<String, YFCEntityDBHome>();

	/**
	 * Holds the index hint per thread.
	 */
	private ThreadLocal IndexHintThreadLocal = new ThreadLocal() {
		protected Object initialValue() {
			return "";
		}
	};

	private Random rndGen = new Random(System.currentTimeMillis());
	/**
	 * Pads to two digits, so a random number 7 becomes "07". ICU DecimalFormat is not thread-safe,
	 * which is why getRandomPrefix formats under a lock.
	 */
	private DecimalFormat fmt = new DecimalFormat("00");
	private static int randupto;
	private static int keyInstanceNoOffset;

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
		String whereClause = oQuery.getWhereClause();
		return whereClause;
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
	protected long count = 0;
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
			YFCEntity entity = (YFCEntity) o;
			return entity;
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
		return (YFCEntityDBHome) oSubclassDBHomeMap.get(entityName);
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
		String key = getUniqueKey(ctx, serviceName);
		return key;		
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
			keyEnhancementBits =  ((YFCEntityDBHome) this).getRandomPrefix();
			keyOffset = ((YFCEntityDBHome) this).getRandomKeyInsertionPoint();
		}
		else if( this.getKeyType() == Entity.KeyType.nodebased )
		{
			keyOffset = ((YFCEntityDBHome) this).getNodebasedKeyInsertionPoint();
			keyEnhancementBits = ((YFCEntityDBHome) this).getDBNodeNumberPrefix(ctx, (String) getTableCode(),cp);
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
				
		if( ctx.getDBType(tableName) == 3) {
			sql =  "SELECT CURRENT MEMBER";
		}else if( ctx.getDBType(tableName) == 1) {
			sql = "SELECT sys_context('USERENV', 'INSTANCE') FROM dual";
		}else {
			// Database types other than 1 and 3 get no node number and nothing is cached.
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
}
