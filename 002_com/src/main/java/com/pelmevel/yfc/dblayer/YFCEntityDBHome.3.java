package com.pelmevel.yfc.dblayer;
import com.ibm.icu.util.ULocale;
import com.obbenor.woodstock.util.frame.colony.ColonyConfig;
import com.obbenor.woodstock.util.frame.colony.ColonyPool;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.datasecurity.YFCDSExtensionPointRegistry;
import com.pelmevel.yfc.dblayer.collate.DBCollationConfig;
import com.pelmevel.yfc.dblayer.collate.PLTDBCollator;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCStringUtil;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class YFCEntityDBHome extends YFCObject implements YFCDatabaseTypes {
	private static YFCLogCategory cat = YFCLogCategory.instance(YFCEntityDBHome.class);

	private Map attributes = new HashMap();
	private Set<String> attributeNames = new HashSet<String>();
	public static int debug = 0;
	static SQLLogger sqlLogger;
	private static boolean _suppressSQLComment = false;
	private static YFCConfigurationManager _configManager = null;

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
	    YFCElement orderByEle = (YFCElement) inEle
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
	                    isAscending = !((YFCElement) attrEle).getBooleanAttribute("Desc");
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
		if (ctx.getDBType() == 3 || ctx.getDBType() == 6 || ctx.getDBType() == 2
				|| ctx.getDBType() == 5)
			return ctx.getTransactionIsolation();
		return -1;
	}

	public static void resetIsolationLevel(YFCDBContext ctx, int isolationLevel) {
		// Other database types are left untouched, matching the -1 returned above.
		if (ctx.getDBType() == 3 || ctx.getDBType() == 6 || ctx.getDBType() == 2
				|| ctx.getDBType() == 5) {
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
			if (dbtype == 5)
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
					+ ".* FROM " + getTableCode() + " " + getTableName() + "    ";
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
		sbuf.append("  FROM " + getTableCode() + " " + getTableName() + "         ");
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
				|| YFCCommon.getDefaultDBType() == 3)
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
		String sMaxRows = (String)YFCConfigurator.getInstance().getProperty("yfs.dbparams.maxRows");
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
		String sFetchSize = (String)YFCConfigurator.getInstance().getProperty("yfs.dblogin.dataFetchSize");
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
}
