/*
 * Pages entity queries by row position. Each getByRowNumber variant builds WHERE and ORDER BY
 * text, hands it to a database-specific builder picked by getSQLStatement, and runs the result
 * through the entity home. Fetched rows are appended to the caller's list, and a YFCPageData
 * describing the page is returned. Page-number calls turn the page into a start row and delegate
 * to getByRowNumber. Paging by previous record or by reference data is not offered, and those
 * methods throw UnsupportedOperationException.
 */
package com.pelmevel.yfc.dblayer.page;

import com.pelmevel.ycp.page.PageConfig;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.List;

public class RowidPaginator implements YFCDBPaginator {
	private final YFCLogCategory cat = YFCLogCategory.instance(RowidPaginator.class);

	/**
	 * Uses rowid to paginate
	 */
	@Override
	@SuppressWarnings("boxing")
	public <T extends YFCEntity> YFCPageData getByRowNumber(YFCDBContext ctx, YFCEntityDBHome entityDBHome, String origWhereClause, String origOrderBy,
			String origAdditionalWhereClause, List<T> list, int startRowNum, int origPageSize) {

		if (YFCLogUtil.isVerboseEnabled())
			cat.verbose("Values Passed: startRowNumber: " + startRowNum + ", pageSize: " + origPageSize);

		// A size of zero or less falls back to the configured default, so a page never asks for
		// zero rows.
		int pageSize = origPageSize < 1 ? PageConfig.getDefaultPageSize() : origPageSize;

		StringBuffer whereClause = new StringBuffer();

		// With no caller filter, "WHERE 1=1" gives the statement a valid WHERE for the ORDER BY
		// and the extra clause to follow.
		if (YFCCommon.isVoid(origWhereClause)) {
			whereClause.append("WHERE 1=1");
		} else
			whereClause.append(origWhereClause);

		// This tracks whether a comma is needed before the next key column; when the caller
		// supplied an ORDER BY, every added key column is preceded by a comma.
		boolean isFirstOrderBy;
		if (YFCCommon.isVoid(origOrderBy)) {
			whereClause.append(" ORDER BY ");
			isFirstOrderBy = true;
		} else {
			whereClause.append(origOrderBy);
			isFirstOrderBy = false;
		}

		// Make sure we always have all primary keys so the ordering is
		// deterministic
		for (String pkAttrName : entityDBHome.getPrimaryKeyAttrNames()) {
			String pk = entityDBHome.getColumnName(pkAttrName);
			// This is a plain substring test on the caller's ORDER BY, so any occurrence of the
			// column name there counts as already ordered.
			if (origOrderBy == null || origOrderBy.indexOf(pk) == -1) {
				if (isFirstOrderBy) {
					isFirstOrderBy = false;
				} else {
					whereClause.append(',');
				}
				whereClause.append(entityDBHome.getTableCode()).append('.').append(pk);
			}
		}

		// The extra clause is appended after the key columns, exactly as given.
		if (!YFCCommon.isVoid(origAdditionalWhereClause)) {
			whereClause.append(origAdditionalWhereClause);
		}

		if (YFCLogUtil.isVerboseEnabled())
			cat.verbose("Final values passed to getSQL: startRowNum: " + startRowNum + ", pageSize: " + pageSize);

		StringBuffer sqlStatement = getSQLStatement(ctx, entityDBHome, whereClause, startRowNum, pageSize);

		if (YFCLogUtil.isVerboseEnabled()) {
			cat.verbose("Original where clause: " + origWhereClause);
			cat.verbose("Original order clause: " + origOrderBy);
			cat.verbose("Original adtnl clause: " + origAdditionalWhereClause);
			cat.verbose("Modified sql statement: " + sqlStatement);
		}

		// Rows are counted by the growth of the list, so entries the caller already had are not
		// counted as part of this page.
		int prevSize = list.size();
		// The row window is already in the SQL, so the fetch starts at offset 0, and no bind
		// values are passed because this variant carries none.
		entityDBHome.listEntitiesWithSelectPSForPagination(ctx, sqlStatement.toString(), list, 0, pageSize, null);
		int records = list.size() - prevSize;

		YFCPageData page = new YFCPageData();
		// Example: startRowNum 40, pageSize 20 and 7 rows fetched gives a valid last page; 0 rows
		// at 40 gives an invalid page that is not marked last.
		page.isFirstPage = (startRowNum == 0);
		page.isValidPage = (records > 0 || page.isFirstPage);
		page.isLastPage = (records < pageSize && page.isValidPage);
		page.startRowNumber = startRowNum;
		page.pageSize = pageSize;

		return page;

	}

	// Picks the database specific paging query by database type
	private StringBuffer getSQLStatement(YFCDBContext ctx, YFCEntityDBHome dbHome, StringBuffer whereClause, int startRowNum, int pageSize) {
		// Each supported type maps to its own paging builder; any other type reaches the exception
		// below.
		int dbType = ctx.getDBType(dbHome);

		switch (dbType) {
			case YFCDatabaseTypes.ORACLE:
				return OraclePaginator.getSQLStatement(ctx, dbHome, whereClause, startRowNum, pageSize);
			case YFCDatabaseTypes.INFORMIX:
				return InformixPaginator.getSQLStatement(ctx, dbHome, whereClause, startRowNum, pageSize);
			case YFCDatabaseTypes.MYSQL:
				return MySQLPaginator.getSQLStatement(ctx, dbHome, whereClause, startRowNum, pageSize);
			case YFCDatabaseTypes.SQL_SERVER:
				if (SQLServerPaginator.isSupported(ctx))
					return SQLServerPaginator.getSQLStatement(ctx, dbHome, whereClause, startRowNum, pageSize);
				// On SQL Server versions that isSupported rejects, control falls out of the switch
				// and the exception is thrown.
				break;
			case YFCDatabaseTypes.DB2:
				return DB2Paginator.getSQLStatement(ctx, dbHome, whereClause, startRowNum, pageSize);
		}

		throw new YFCException("Pagination by row id not supported for database type.");
	}

	/**
	 * Uses rowid to paginate
	 */

	@Override
	@SuppressWarnings("boxing")
	public <T extends YFCEntity> YFCPageData getByRowNumber(YFCDBContext ctx, YFCEntityDBHome entityDBHome, PLTQueryBuilder pltQryBuilder,
			String origOrderBy, String origAdditionalWhereClause, List<T> list, int startRowNum, int origPageSize) {

		int pageSize = origPageSize < 1 ? PageConfig.getDefaultPageSize() : origPageSize;

		PLTQueryBuilder mainQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		// An empty builder gets the same "WHERE 1=1" placeholder as the string variant.
		if (!pltQryBuilder.hasQueryAdded()) {
			mainQryBuilder.append(" WHERE 1=1 ");
		} else {
			// The caller's WHERE is stripped so its conditions can be appended after the new
			// prefix, and appendWhereByDefault is then called on that same caller-owned builder.
			pltQryBuilder.removeWhere();
			mainQryBuilder.appendQueryBuilder(pltQryBuilder);
			pltQryBuilder.appendWhereByDefault();
		}
		boolean isFirstOrderBy;
		if (YFCCommon.isVoid(origOrderBy)) {
			mainQryBuilder.append(" ORDER BY ");
			isFirstOrderBy = true;
		} else {
			mainQryBuilder.append(origOrderBy);
			isFirstOrderBy = false;
		}

		// Make sure we always have all primary keys so the ordering is deterministic
		for (String pkAttrName : entityDBHome.getPrimaryKeyAttrNames()) {
			String pk = entityDBHome.getColumnName(pkAttrName);
			if (origOrderBy == null || origOrderBy.indexOf(pk) == -1) {
				if (isFirstOrderBy) {
					isFirstOrderBy = false;
				} else {
					mainQryBuilder.append(',');
				}
				mainQryBuilder.append(entityDBHome.getTableCode()).append('.').append(pk);
			}
		}

		if (!YFCCommon.isVoid(origAdditionalWhereClause)) {
			mainQryBuilder.append(origAdditionalWhereClause);
		}

		// The text may hold placeholders; their values come from mainQryBuilder.getColumnValues()
		// in the fetch below.
		StringBuffer pltQueryWhere = new StringBuffer(mainQryBuilder.getWhereClause());
		StringBuffer sqlStatement = getSQLStatement(ctx, entityDBHome, pltQueryWhere, startRowNum, pageSize);

		if (YFCLogUtil.isVerboseEnabled()) {
			cat.verbose("Original where clause: " + pltQryBuilder.getReadableWhereClause());
			cat.verbose("Original order clause: " + origOrderBy);
			cat.verbose("Original adtnl clause: " + origAdditionalWhereClause);
			cat.verbose("Modified sql statement: " + sqlStatement);
		}

		int prevSize = list.size();
		// Unlike the string variant, this fetch passes the builder's column values as bind
		// parameters for the prepared statement.
		entityDBHome.listEntitiesWithSelectPSForPagination(ctx, sqlStatement.toString(), list, 0, pageSize, mainQryBuilder.getColumnValues());

		int records = list.size() - prevSize;

		YFCPageData page = new YFCPageData();
		page.isFirstPage = (startRowNum == 0);
		page.isValidPage = (records > 0 || page.isFirstPage);
		page.isLastPage = (records < pageSize && page.isValidPage);
		page.startRowNumber = startRowNum;
		page.pageSize = pageSize;

		return page;
	}

	@Override
	public <T extends YFCEntity> YFCPageData getByPrevRecord(YFCDBContext ctx, YFCEntityDBHome dbHome, String origWhereClause, YFCElement orderBy,
			String origAdditionalWhereClause, YFCElement prevRecord, List<T> list, int origPageSize) {
		// This paginator offers no previous-record paging; supportsByPrevRecord returns false to
		// match.
		throw new UnsupportedOperationException();
	}

	@Override
	public <T extends YFCEntity> YFCPageData getByPrevRecord(YFCDBContext ctx, YFCEntityDBHome dbHome, PLTQueryBuilder pltQueryBuilder, YFCElement orderBy,
			String origAdditionalWhereClause, YFCElement prevRecord, List<T> list, int origPageSize) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean supportsByPageNumber() {
		return true;
	}

	@Override
	public boolean supportsByPrevRecord() {
		return false;
	}

	@Override
	public final boolean supportsByReferenceData() {
		return false;
	}

	@Override
	public <T extends YFCEntity> YFCPageData getByReferenceData(YFCDBContext ctx, YFCEntityDBHome entityDBHome, String origWhereClause,
			String origOrderBy, String origAdditionalWhereClause, YFCElement referenceData, List<T> list, int origPageSize) {

		// This paginator offers no reference-data paging; supportsByReferenceData returns false to
		// match.
		throw new UnsupportedOperationException();
	}

	@Override
	public <T extends YFCEntity> YFCPageData getByReferenceData(YFCDBContext ctx, YFCEntityDBHome entityDBHome, PLTQueryBuilder builder, String origOrderBy,
			String origAdditionalWhereClause, YFCElement referenceData, List<T> list, int origPageSize) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean supportsByRowNumber() {
		return true;
	}

	@Override
	public <T extends YFCEntity> YFCPageData getByPageNumber(YFCDBContext ctx, YFCEntityDBHome entityDBHome, String origWhereClause, String origOrderBy,
			String origAdditionalWhereClause, List<T> list, int origPageNumber, int origPageSize) {

		int pageNumber = origPageNumber < 1 ? 1 : origPageNumber;
		int pageSize = origPageSize < 1 ? PageConfig.getDefaultPageSize() : origPageSize;

		// Example: page 3 with size 20 gives startRow 40, and a page number below 1 is treated as
		// page 1.
		int startRow = (pageNumber - 1) * pageSize;

		// The raw size is passed on, but getByRowNumber applies the same default rule, so the size
		// matches the one used to compute startRow.
		YFCPageData ret = getByRowNumber(ctx, entityDBHome, origWhereClause, origOrderBy, origAdditionalWhereClause, list, startRow, origPageSize);
		ret.pageNumber = pageNumber;

		return ret;
	}

	@Override
	public <T extends YFCEntity> YFCPageData getByPageNumber(YFCDBContext ctx, YFCEntityDBHome entityDBHome, PLTQueryBuilder pltQueryBuilder,
			String origOrderBy, String origAdditionalWhereClause, List<T> list, int origPageNumber, int origPageSize) {

		int pageNumber = origPageNumber < 1 ? 1 : origPageNumber;
		int pageSize = origPageSize < 1 ? PageConfig.getDefaultPageSize() : origPageSize;

		int startRow = (pageNumber - 1) * pageSize;

		// The page number is set afterwards because getByRowNumber fills only the row-based
		// fields.
		YFCPageData ret = getByRowNumber(ctx, entityDBHome, pltQueryBuilder, origOrderBy, origAdditionalWhereClause, list, startRow, origPageSize);
		ret.pageNumber = pageNumber;

		return ret;
	}

}
