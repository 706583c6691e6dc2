package com.pelmevel.yfc.dblayer.page;

import com.pelmevel.ycp.page.PageConfig;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Handles the case where pagination needs to be performed based on a
 * previous pages last record.
 */
public class PrevRecordPaginator implements YFCDBPaginator {

	/* (non-Javadoc)
	 * @see com.pelmevel.yfc.dblayer.page.YFCDBPaginator#supportsByPageNumber()
	 */
	@Override
	public boolean supportsByPageNumber() {
		// This paginator only pages from a previous record; page-number, row-number and
		// reference-data requests throw UnsupportedOperationException.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.yfc.dblayer.page.YFCDBPaginator#getByPageNumber(com.pelmevel.yfc.dblayer.YFCDBContext, com.pelmevel.yfc.dblayer.YFCEntityDBHome, java.lang.String, java.lang.String, java.lang.String, java.util.List, int, int)
	 */
	@Override
	public <T extends YFCEntity> YFCPageData getByPageNumber(
			YFCDBContext ctx, YFCEntityDBHome entityDBHome,
			String whereClause, String origOrderBy,
			String additionalWhereClause, List<T> list, int pageNumber,
			int pageSize) {
		
		throw new UnsupportedOperationException();
	}
	
	@Override
	public <T extends YFCEntity> YFCPageData getByPageNumber(
			YFCDBContext ctx, YFCEntityDBHome entityDBHome,
			PLTQueryBuilder queryBuilder, String origOrderBy,
			String additionalWhereClause, List<T> list, int pageNumber,
			int pageSize) {
		
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.yfc.dblayer.page.YFCDBPaginator#supportsByPrevRecord()
	 */
	@Override
	public boolean supportsByPrevRecord() {
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.pelmevel.yfc.dblayer.page.YFCDBPaginator#getByPrevRecord(com.pelmevel.yfc.dblayer.YFCDBContext, com.pelmevel.yfc.dblayer.YFCEntityDBHome, java.lang.String, com.pelmevel.yfc.dom.YFCElement, java.lang.String, com.pelmevel.yfc.dom.YFCElement, java.util.List, int)
	 */
	@Override
	public <T extends YFCEntity> YFCPageData getByPrevRecord(
			YFCDBContext ctx, YFCEntityDBHome dbHome,
			String origWhereClause, YFCElement eOrderBy,
			String origAdditionalWhereClause,
			YFCElement ePrevRecord, List<T> list,
			int origPageSize) {

		// Zero or negative sizes fall back to the configured default page size.
		int pageSize = (origPageSize < 1) ? PageConfig.getDefaultPageSize()
				: origPageSize;

		// STEP-1 Add the original filter clause
		StringBuffer whereClause = new StringBuffer();
		// A blank filter becomes an always-true WHERE so later steps can insert after WHERE and
		// append AND.
		if (YFCCommon.isVoid(origWhereClause)) {
			whereClause.append("WHERE ( 1 = 1 )");
		} else {
			whereClause.append(origWhereClause);
		}

		// STEP-2 Derive the Order By clause
		String origOrderBy = "";
		if (eOrderBy != null) {
			origOrderBy = dbHome.getOrderByClause(ctx, eOrderBy);
		}

		// STEP-3 Derive the Order By clause details
		List<OrderInfo> orderByInfo = PrevRecordPaginator.getOrderBy(dbHome, eOrderBy);
		StringBuffer newOrderBy = new StringBuffer();
		boolean isFirstOrderBy;
		// With no caller order-by, the ORDER BY keyword is written here and the primary keys
		// become the whole ordering.
		if (YFCCommon.isVoid(origOrderBy)) {
			newOrderBy.append(" ORDER BY ");
			isFirstOrderBy = true;
		} else {
			newOrderBy.append(origOrderBy);
			isFirstOrderBy = false;
		}

		/*
		 * STEP-4 Special case, add all the PK to orderBy.
		 * PK that are not in orderBy, need to be part of orderBy.
		 * This is a special case for when the previous page has the same non-PK fields, and we need to
		 * consistently return the same records
		 * TODO: It is better to do this at the time of constructing the orderByClause.
		 */
		for (String pkAttrName : dbHome.getPrimaryKeyAttrNames()) {
			String pk = dbHome.getColumnName(pkAttrName);
			if (origOrderBy.indexOf(pk) == -1) {
				// The first appended column needs no comma only when no original order-by existed.
				if (isFirstOrderBy) {
					isFirstOrderBy = false;
				} else {
					newOrderBy.append(',');
				}
				// Appended PKs also go into orderByInfo so the previous-record clauses cover the
				// same keys, in the same order, as the ORDER BY.
				orderByInfo.add(new OrderInfo(pkAttrName, pk, false));
				newOrderBy.append(dbHome.getTableCode()).append('.').append(pk);
			}

		}

		// STEP-5: Add the previous page clause conditions, if this is not the first page
		boolean isFirstPage = true;
		if (ePrevRecord != null
				&& ePrevRecord.getAttributes().size() > 0) {
			isFirstPage = false;

			// BEGIN Use previous page record
			// There is previous page entered. Here order by can never be blank. we have setup PK as order by
			int pos = whereClause.indexOf("WHERE");
			whereClause.insert(pos + "WHERE".length(), "(");
			whereClause.append(")");
			int clauseCount = 0;
			for (int i = 0; i < orderByInfo.size(); i++) {
				String clause = getClause(i, dbHome, orderByInfo, ePrevRecord);
				if (!YFCCommon.isVoid(clause)) {
					clauseCount++;
					if (clauseCount == 1) {
						whereClause.append(" AND (");
					} else {
						whereClause.append(" OR ");
					}

					whereClause.append(clause);
				}
			}
			// The closing parenthesis is only written if an AND ( was opened; with no usable
			// clause the query returns from the start of the ordering.
			if (clauseCount > 0) {
				whereClause.append(") ");
			}
			// END Use previous page record
		}

		// STEP-6 Add the Order By clause
		whereClause.append(newOrderBy);

		// STEP-7 Add additional where clause
		if (!YFCCommon.isVoid(origAdditionalWhereClause)) {
			whereClause.append(origAdditionalWhereClause);
		}

		// STEP-8 Execute the sql.
		int prevSize = list.size();
		// Results are appended to the caller's list, so the page size is measured as growth from
		// prevSize rather than list.size().
		dbHome.listEntitiesWithWhereClausePSForPagination(ctx, whereClause.toString(), list, 0, pageSize, null, null);
		int records = list.size() - prevSize;

		YFCPageData page = new YFCPageData();
		page.isFirstPage = isFirstPage;
		// A non-first page that returns no rows is reported invalid; the first page is always
		// valid even when empty.
		page.isValidPage = (records > 0) || page.isFirstPage;
		// Fewer rows than pageSize means nothing follows. A full page is never marked last, even
		// if no more rows exist.
		page.isLastPage = records < pageSize && page.isValidPage;
		// Page numbers are unknown for this kind of paging, so every page after the first gets -1.
		page.pageNumber = isFirstPage ?  1 : -1;
		page.pageSize = pageSize;
		
		return page;
	}

	// STEP-4 Get the clause corresponding to the ClauseNum
	private String getClause(int clausenum, YFCEntityDBHome dbHome, List<OrderInfo> orderByInfo, YFCElement prevRecord) {
		YFCDocument tmpDoc  = YFCDocument.createDocument();
		YFCElement qryElem = tmpDoc.createElement(dbHome.getTableCode());
		YFCEntity entity = dbHome.newEntityInstance(null); // XML building tools
		// Clause N matches rows equal to the previous record on sort keys 0..N-1 and strictly
		// after it on key N; OR-ing clauses 0..last gives every row that sorts after that record.
		// Example with keys (A, B, PK) and prev (A=5, B=2, PK=9): A>5, or A=5 AND B>2, or A=5 AND
		// B=2 AND PK>9.
		for (int i = 0; i <= clausenum; i++) {
			OrderInfo order = orderByInfo.get(i);
			String attributeVal = getAttribute(prevRecord, entity, order.attrName);
			setAttribute(qryElem, entity, order.attrName, attributeVal, false);
			if (i == clausenum) {
				// If the previous record lacks the key this clause ends on, the clause is dropped
				// as an empty string, so a record missing a sort attribute narrows the OR instead
				// of failing.
				if (!hasAttribute(prevRecord, entity, order.attrName)) {
					// Assume all clauses to ignore until this clause should be empty;
					return "";
				}
				// An empty previous value on an ascending key becomes NOTVOID, meaning "any
				// non-empty value comes after"; on a descending key no qualifier is set for it,
				// leaving only the equality parts of the earlier keys.
				if (YFCCommon.isVoid(getAttribute(qryElem, entity, order.attrName))) {
					if (!order.isDesc) {
						setAttribute(qryElem, entity, order.attrName, "NOTVOID", true);
					}
				} else {
					String qryType = order.isDesc ? "LT" : "GT";
					setAttribute(qryElem, entity, order.attrName, qryType,	true);

				}
			} else {
				// Earlier keys missing from the previous record add no equality test, so they do
				// not constrain this clause.
				if(hasAttribute(prevRecord, entity, order.attrName)) {
					if (YFCCommon.isVoid(getAttribute(qryElem, entity, order.attrName))) {
						// An empty earlier value is matched with VOID, since an EQ test against an
						// empty value would not express "equal to nothing".
						setAttribute(qryElem, entity, order.attrName, "VOID", true);
					} else {
						setAttribute(qryElem, entity, order.attrName, "EQ",	true);
					}
				}

			}
		}
		return dbHome.getWhereClause(qryElem);
	}

	private String getAttribute(YFCElement rootElement, YFCEntity entityObj, String attributeXmlName) {
		YFCElement groupElement = getXmlGroupElement(rootElement, entityObj, attributeXmlName);
		if(groupElement != null) {
			return groupElement.getAttribute(attributeXmlName);
		}
		return null;
	}

	private void setAttribute(YFCElement rootElement, YFCEntity entityObj, String attributeXmlName, String value, boolean isQueryType) {
		if(YFCCommon.isVoid(rootElement)) {
			return;
		}
		// Group elements are created on write so query attributes land under the same child
		// element the entity uses.
		YFCElement groupElement = getXmlGroupElement(rootElement, entityObj, attributeXmlName, true);
		if(groupElement != null ) {
			// Qualifiers are stored in a sibling attribute named with the QryType suffix, which
			// getWhereClause reads as the comparison for that attribute.
			attributeXmlName = isQueryType ? attributeXmlName+"QryType" : attributeXmlName;
			groupElement.setAttribute(attributeXmlName, value); 
		}
	}
	
	private boolean hasAttribute(YFCElement rootElement, YFCEntity entityObj, String attributeXmlName) {
		YFCElement groupElement = getXmlGroupElement(rootElement, entityObj, attributeXmlName);
		if(groupElement != null ) {
			return groupElement.hasAttribute(attributeXmlName);
		} 
		return false;
	}
	
	private YFCElement getXmlGroupElement(YFCElement rootElement, YFCEntity entityObj, String attributeXmlName) {
		return getXmlGroupElement(rootElement, entityObj, attributeXmlName, false);
	}
	
	private YFCElement getXmlGroupElement(YFCElement rootElement, YFCEntity entityObj, String attributeXmlName, boolean create) {
		String group = getXmlGroupName(rootElement, entityObj, attributeXmlName);
		// Attributes belonging to the entity's own XML name sit on the root; others are looked up
		// in a child element named after their group.
		return YFCCommon.isVoid(group) ? rootElement : rootElement.getChildElement(group, create);
	}

	private String getXmlGroupName(YFCElement rootElement, YFCEntity entityObj, String attributeXmlName) {
		String group = entityObj.getXMLGroup(attributeXmlName);
		// The entity's own XML name is mapped to null so callers treat it as the root element.
		return entityObj.getDBHomeInstance().getXMLName().equals(group) ? null : group;
	}
	
	// STEP-3.1 Contains the Order by Clause entry details.
	private static final class OrderInfo {
		final String colName;
		final String attrName;
		final boolean isDesc;

		OrderInfo(String attrName, String colName, boolean isDesc) {
			this.attrName = attrName;
			this.colName = colName;
			this.isDesc = isDesc;
		}
	}

	// STEP-3 Derive the Order By clause details
	private static final List<OrderInfo> getOrderBy(YFCEntityDBHome dbHome, YFCElement eOrderBy) {
		List<OrderInfo> ret = new ArrayList<OrderInfo>();
		if (eOrderBy == null) {
			return ret;
		}

		for (Iterator<YFCElement> i = eOrderBy.getChildren(); i.hasNext();) {
			YFCElement attrEle = i.next();
			// An Extn child holds extended-table sort fields, whose names get an Extn_ prefix
			// before column lookup.
			if ("Extn".equals(attrEle.getTagName())) { // need to support orderBy also for Extended tables
				PrevRecordPaginator.getOrderByForExtn(ret, dbHome, attrEle);
				continue;
			}
			String sXMLName = attrEle.getAttribute("Name");
			boolean isDesc = attrEle.getBooleanAttribute("Desc");
			// Sort entries without a Name are skipped, both in the info list here and presumably
			// in the ORDER BY text.
			if (!YFCCommon.isVoid(sXMLName)) {
				String colName = dbHome.getColumnName(sXMLName);
				OrderInfo ordering = new OrderInfo(sXMLName, colName, isDesc);
				ret.add(ordering);
			}
		}
		return ret;

	}

	private static final void getOrderByForExtn(List<OrderInfo> retList, YFCEntityDBHome dbHome, YFCElement extnOrderBy) {
		for (Iterator<YFCElement> i = extnOrderBy.getChildren(); i.hasNext();) {
			YFCElement attrEle = i.next();
			String sXMLName = attrEle.getAttribute("Name");
			boolean isDesc = attrEle.getBooleanAttribute("Desc");
			if (!YFCCommon.isVoid(sXMLName)) {
				// The prefix makes the attribute name match the extended column name known to
				// dbHome.
				sXMLName = "Extn_" + sXMLName;
				String colName = dbHome.getColumnName(sXMLName);
				OrderInfo ordering = new OrderInfo(sXMLName, colName, isDesc);
				retList.add(ordering);
			}
		}
	}
	
	// BEGIN Support PLTQueryBuilder in Pagination 
	@Override
	public <T extends YFCEntity> YFCPageData getByPrevRecord(YFCDBContext ctx,
			YFCEntityDBHome dbHome, PLTQueryBuilder pltQueryBuilder,
			YFCElement eOrderBy, String origAdditionalWhereClause,
			YFCElement ePrevRecord, List<T> list, int origPageSize) {
		
		int pageSize = (origPageSize < 1) ? PageConfig.getDefaultPageSize()
				: origPageSize;

		// STEP-1 Add the original filter clause
		PLTQueryBuilder mainQueryBuilder;
		// A missing or empty builder is replaced by an always-true condition so AND can follow it.
		if (YFCCommon.isVoid(pltQueryBuilder) || !pltQueryBuilder.hasQueryAdded()) {
			mainQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			mainQueryBuilder.append("( 1 = 1 )");
		} else {
			//do not consume it as a given, safer to clone it instead of consuming it
			mainQueryBuilder = new PLTQueryBuilder(pltQueryBuilder);
			// The filter is wrapped so OR conditions inside it cannot combine with the paging AND.
			PLTQueryBuilderHelper.wrapInParenthesesForPagination(mainQueryBuilder);
		}

		// STEP-2 Derive the Order By clause
		String origOrderBy = "";
		if (eOrderBy != null) {
			origOrderBy = dbHome.getOrderByClause(ctx, eOrderBy);
		}

		// STEP-3 Derive the Order By clause details
		List<OrderInfo> orderByInfo = PrevRecordPaginator.getOrderBy(dbHome, eOrderBy);
		StringBuffer newOrderBy = new StringBuffer();
		boolean isFirstOrderBy;
		if (YFCCommon.isVoid(origOrderBy)) {
			newOrderBy.append(" ORDER BY ");
			isFirstOrderBy = true;
		} else {
			newOrderBy.append(origOrderBy);
			isFirstOrderBy = false;
		}

		/*
		 * STEP-4 Special case, add all the PK to orderBy.
		 * PK that are not in orderBy, need to be part of orderBy.
		 * This is a special case for when the previous page has the same non-PK fields, and we need to
		 * consistently return the same records
		 * TODO: It is better to do this at the time of constructing the orderByClause.
		 */
		for (String pkAttrName : dbHome.getPrimaryKeyAttrNames()) {
			String pk = dbHome.getColumnName(pkAttrName);
			if (origOrderBy.indexOf(pk) == -1) {
				if (isFirstOrderBy) {
					isFirstOrderBy = false;
				} else {
					newOrderBy.append(',');
				}
				orderByInfo.add(new OrderInfo(pkAttrName, pk, false));
				newOrderBy.append(dbHome.getTableCode()).append('.').append(pk);
			}

		}

		// STEP-5: Add the previous page clause conditions, if this is not the first page
		boolean isFirstPage = true;
		if (ePrevRecord != null
				&& ePrevRecord.getAttributes().size() > 0) {
			isFirstPage = false;

			// BEGIN Use previous page record
			// There is previous page entered. Here order by can never be blank. we have setup PK as order by
			int clauseCount = 0;
			for (int i = 0; i < orderByInfo.size(); i++) {
				PLTQueryBuilder subQueryBuilder = getPLTQueryBuilder(i, dbHome, orderByInfo, ePrevRecord);
				// A null or empty sub-builder means the clause was skipped, matching the
				// empty-string case in the string version.
				if (!YFCCommon.isVoid(subQueryBuilder) && subQueryBuilder.hasQueryAdded()) {
					clauseCount++;
					if (clauseCount == 1) {
						mainQueryBuilder.appendAND().appendOpenParenthesis();
					} else {
						mainQueryBuilder.appendOR();
					}

					mainQueryBuilder.appendQueryBuilder(subQueryBuilder);
				}
			}
			if (clauseCount > 0) {
				mainQueryBuilder.appendCloseParenthesis();
			}
			// END Use previous page record
		} 

		// STEP-6 Add the Order By clause
		mainQueryBuilder.append(newOrderBy);

		// STEP-7 Add additional where clause
		if (!YFCCommon.isVoid(origAdditionalWhereClause)) {
			mainQueryBuilder.append(origAdditionalWhereClause);
		}

		// STEP-8 Execute the sql.
		int prevSize = list.size();
		// Bind values collected from the builder and its sub-builders are passed with the SQL; the
		// string version passes none.
		dbHome.listEntitiesWithWhereClausePSForPagination(ctx, mainQueryBuilder.getWhereClause(), list, 0, pageSize, null, mainQueryBuilder.getColumnValues());
		int records = list.size() - prevSize;

		YFCPageData page = new YFCPageData();
		page.isFirstPage = isFirstPage;
		page.isValidPage = (records > 0) || page.isFirstPage;
		page.isLastPage = records < pageSize && page.isValidPage;
		page.pageNumber = isFirstPage ?  1 : -1;
		page.pageSize = pageSize;
		
		return page;
	}

	// STEP-4 Get the clause corresponding to the ClauseNum
	private PLTQueryBuilder getPLTQueryBuilder(int clausenum, YFCEntityDBHome dbHome, List<OrderInfo> orderByInfo, YFCElement prevRecord) {
		YFCDocument tmpDoc  = YFCDocument.createDocument();
		YFCElement qryElem = tmpDoc.createElement(dbHome.getTableCode());
		YFCEntity entity = dbHome.newEntityInstance(null); // XML building tools
		for (int i = 0; i <= clausenum; i++) {
			OrderInfo order = orderByInfo.get(i);
			String attributeVal = getAttribute(prevRecord, entity, order.attrName);
			setAttribute(qryElem, entity, order.attrName, attributeVal, false);
			if (i == clausenum) {
				if (!hasAttribute(prevRecord, entity, order.attrName)) {
					// Assume all clauses to ignore until this clause should be empty;
					return null;
				}
				if (YFCCommon.isVoid(getAttribute(qryElem, entity, order.attrName))) {
					if (!order.isDesc) {
						setAttribute(qryElem, entity, order.attrName, "NOTVOID", true);
					}
				} else {
					String qryType = order.isDesc ? "LT" : "GT";
					setAttribute(qryElem, entity, order.attrName, qryType, true);

				}
			} else if(hasAttribute(prevRecord, entity, order.attrName)) {
				if (YFCCommon.isVoid(getAttribute(qryElem, entity, order.attrName))) {
					setAttribute(qryElem, entity, order.attrName, "VOID", true);
				} else {
					setAttribute(qryElem, entity, order.attrName, "EQ", true);
				}
			}
		}
		// Builds the same clause as getClause, but as a prepared-statement builder with bound
		// values.
		return dbHome.getWhereClausePS(qryElem);
	}
	// END Support PLTQueryBuilder in Pagination
	
	// BEGIN reference Data pagination API
	
	@Override
	public final boolean supportsByReferenceData() {
		return false;
	}
	
	@Override
	public <T extends YFCEntity> YFCPageData getByReferenceData(
			YFCDBContext ctx, YFCEntityDBHome entityDBHome,
			String origWhereClause, String origOrderBy,
			String origAdditionalWhereClause, YFCElement referenceData,
			List<T> list, int origPageSize) {
		throw new UnsupportedOperationException();
	}

	@Override
	public <T extends YFCEntity> YFCPageData getByReferenceData(
			YFCDBContext ctx, YFCEntityDBHome entityDBHome,
			PLTQueryBuilder pltQueryBuilder, String origOrderBy,
			String origAdditionalWhereClause, YFCElement referenceData,
			List<T> list, int origPageSize) {
		throw new UnsupportedOperationException();
	}
	
	//END reference Data pagination API
	
	//BEGIN via row number API
	
	/* (non-Javadoc)
	 * @see com.pelmevel.yfc.dblayer.page.YFCDBPaginator#getByRowNumber(com.pelmevel.yfc.dblayer.YFCDBContext, com.pelmevel.yfc.dblayer.YFCEntityDBHome, java.lang.String, java.lang.String, java.lang.String, java.util.List, int, int)
	 */
	@Override
	public <T extends YFCEntity> YFCPageData getByRowNumber(
			YFCDBContext ctx, YFCEntityDBHome entityDBHome,
			String whereClause, String origOrderBy,
			String additionalWhereClause, List<T> retList,
			int pageNumber, int pageSize) {
		throw new UnsupportedOperationException();
	}

	@Override
	public <T extends YFCEntity> YFCPageData getByRowNumber(
			YFCDBContext ctx, YFCEntityDBHome entityDBHome,
			PLTQueryBuilder pltQueryBuilder, String origOrderBy,
			String additionalWhereClause, List<T> retList,
			int startRowNumber, int pageSize) {
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.yfc.dblayer.page.YFCDBPaginator#supportsByRowNumber()
	 */
	@Override
	public boolean supportsByRowNumber() {
		return false;
	}
	
	//END via row number API

}
