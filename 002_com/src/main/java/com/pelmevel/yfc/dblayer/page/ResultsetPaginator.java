/*
 * Pages through an entity listing by building an ordered where clause and asking the entity home
 * to list a window of rows into a caller-supplied list. Page-number and row-number requests
 * compute an offset and fetch one window directly. Previous-record and reference-data requests
 * instead stream the whole matching result, from row 0 with no row limit, into a write-only list
 * adapter that keeps only the wanted page. Each request comes in a plain string form and a
 * PLTQueryBuilder form; the builder form appends its clauses to the given builder in place.
 * getPageData turns the offset and fetched row count into first, valid and last flags.
 */
package com.pelmevel.yfc.dblayer.page;

import com.pelmevel.ycp.page.PageConfig;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Offers page-number, previous-record, reference-data and row-number paging; each supports method
 * returns true.
 */
class ResultsetPaginator implements YFCDBPaginator {
	private static final YFCLogCategory cat = YFCLogCategory.instance(ResultsetPaginator.class);
	
    @Override
	public final boolean supportsByPageNumber() {
        return true;
    }
    
    /*
     * (non-Javadoc)
     * @see com.pelmevel.yfc.dblayer.page.YFCDBPaginator#getByPageNumber
     * (com.pelmevel.yfc.dblayer.YFCDBContext, com.pelmevel.yfc.dblayer.YFCEntityDBHome, 
     * java.lang.String, java.lang.String, java.lang.String, java.util.List, int, int)
     */
	@Override
	public <T extends YFCEntity> YFCPageData getByPageNumber(
			YFCDBContext ctx,
			YFCEntityDBHome entityDBHome, 
			String origWhereClause,
			String origOrderBy,
			String origAdditionalWhereClause,
			List<T> list,
			int origPageNumber, 
			int origPageSize) {
		// Page numbers below 1 are clamped to 1 and page sizes below 1 use the configured default,
		// so the offset below is never negative.
		final int pageNumber = origPageNumber < 1 ? 1  : origPageNumber;
		final int pageSize   = origPageSize   < 1 ? PageConfig.getDefaultPageSize() : origPageSize;
		StringBuffer whereClause = formWhereClause(entityDBHome, origWhereClause, origOrderBy, origAdditionalWhereClause);
		// Zero-based offset of the first wanted row, e.g. page 3 of size 20 gives (3 - 1) * 20 =
		// 40.
		int startRow = (pageNumber - 1) * pageSize; 
		// The caller's list may already hold entries, so the size is recorded before listing and
		// only the growth is counted as this page's records.
		int prevSize = list.size();
		entityDBHome.listEntitiesWithWhereClausePSForPagination(
		ctx, 
		whereClause.toString(), list, 
		startRow, 
		pageSize, 
		null,null); //no extended types for this resource
		int records = (list.size() - prevSize);
		// The clamped page number and computed offset go into the page data, not the caller's
		// original values.
		return getPageData(pageNumber, startRow, pageSize, records);
	}

    
	@Override
	public <T extends YFCEntity> YFCPageData getByPageNumber(
			YFCDBContext ctx,
			YFCEntityDBHome entityDBHome, 
			PLTQueryBuilder pltQueryBuilder,
			String origOrderBy,
			String origAdditionalWhereClause,
			List<T> list,
			int origPageNumber,
			int origPageSize) {
		final int pageNumber = origPageNumber < 1 ? 1  : origPageNumber;
		final int pageSize   = origPageSize   < 1 ? PageConfig.getDefaultPageSize() : origPageSize;
		// Appends the where, order-by and additional clauses into pltQueryBuilder itself, which is
		// then read back for the clause text and its column values, so the builder must not be
		// reused for another paging call without that text being appended again.
		formWhereClause(entityDBHome, pltQueryBuilder,origOrderBy, origAdditionalWhereClause);
		int startRow = (pageNumber - 1) * pageSize; 
		int prevSize = list.size();
		entityDBHome.listEntitiesWithWhereClausePSForPagination(
		ctx, 
		pltQueryBuilder.getWhereClause(), 
		list, 
		startRow, 
		pageSize, 
		null, 
		pltQueryBuilder.getColumnValues()); //no extended types for this resource
		int records = (list.size() - prevSize);
		return getPageData(pageNumber, startRow, pageSize, records);

	}
	
	/**
	 * Derives page flags from the fetched record count; e.g. page 3, size 10, 4 records gives
	 * first=false, valid=true, last=true, while page 2 with 0 records gives valid=false,
	 * last=false.
	 */
	private YFCPageData getPageData(int pageNumber, int startRowNumber,  int pageSize, int records) {
    	YFCPageData page = new YFCPageData();
    	// Callers that do not know the page or row pass -1 for both, so such a page is never
    	// marked first.
    	page.isFirstPage = ((pageNumber == 1) || (startRowNumber == 0));
    	page.isValidPage  = (records > 0);
    	if (!page.isValidPage) {
    		// An empty first page still counts as valid, so an empty result set yields one valid
    		// page that is both first and last.
    		page.isValidPage  = page.isFirstPage;           //first page is always valid
    	}
    	//valid pages which has less that page size number of records is the last page
    	page.isLastPage  = (records < pageSize && page.isValidPage);
    	page.startRowNumber = startRowNumber;
    	page.pageNumber = pageNumber;
    	page.pageSize = pageSize;
    	return page;
    }
    
    
    /**
     * builds the where clause for paging support: <br/>
     * <ul>
     * <li> if no where clause is given, starts with "WHERE 1=1"</li>
     * <li> if no order by clause is given, starts an order by clause</li>
     * <li> appends every primary key column not already in the order by clause</li>
     * <li> appends the additional where clause, if given</li>
     * </ul>
     */
    private final StringBuffer formWhereClause(
    		YFCEntityDBHome   entityDBHome,
			String origWhereClause,
			String origOrderBy,
			String origAdditionalWhereClause) {
    	// Result is the where text, then the order-by text, then any missing key columns, then the
    	// additional clause, all concatenated with no extra separators.
    	StringBuffer whereClause = new StringBuffer();
    	if (YFCCommon.isVoid(origWhereClause)) {
    		// E.g. with no where or order clause and key columns X and Y on table code T the
    		// result is "WHERE 1=1 ORDER BY T.X,T.Y".
    		whereClause.append("WHERE 1=1");  //required for AND
    	} else {
    		whereClause.append(origWhereClause);
    	}
    	//append order by clauses
    	boolean isFirstOrderBy = false;
    	// isFirstOrderBy is true only when this method opened the ORDER BY itself, so the first
    	// key column goes in without a leading comma; a supplied order-by always gets a comma
    	// before each added column.
    	if (YFCCommon.isVoid(origOrderBy)) {
    		isFirstOrderBy = true;
    		whereClause.append(" ORDER BY ");
    	} else {
    		isFirstOrderBy = false;
    		whereClause.append(origOrderBy);
    	}
    	// The LinkedHashSet drops repeated key attribute names while keeping their declared order,
    	// so each key column is appended once and in a stable order.
    	Set<String> pkAttrNames = new java.util.LinkedHashSet<String>(java.util.Arrays.asList(entityDBHome.getPrimaryKeyAttrNames()));
    	for(String attr : pkAttrNames) {
    		String pk = entityDBHome.getColumnName(attr);
    		// Presence in the supplied order-by is a plain substring search for the column name,
    		// so a key column named anywhere in that text, qualified or not, is not appended
    		// again.
    		if (origOrderBy == null || origOrderBy.indexOf(pk) == -1) {
        		if (isFirstOrderBy) {
        			isFirstOrderBy = false;
        		} else {
    	    		whereClause.append(',');
        		}
        		// Key columns are qualified with the table code, e.g. "T.X".
        		whereClause.append(entityDBHome.getTableCode()).append('.').append(pk);
    		}
    	}
    	//append additional where clause
    	if (!YFCCommon.isVoid(origAdditionalWhereClause)) {
    		// The additional clause is appended verbatim after the order-by columns, so it must
    		// carry its own leading space or keyword.
    		whereClause.append(origAdditionalWhereClause);
    	}
	if (YFCLogUtil.isVerboseEnabled()) {
        	cat.verbose("Original where clause: "+origWhereClause);
        	cat.verbose("Original order clause: "+origOrderBy);
        	cat.verbose("Original adtnl clause: "+origAdditionalWhereClause);
        	cat.verbose("Modified where clause: "+whereClause);
		}
		return whereClause;    	
    }
    /**
     * Same construction as the string form, but written into the builder so its bound column
     * values travel with the clause text.
     */
    private void formWhereClause(
    		YFCEntityDBHome   entityDBHome,
			PLTQueryBuilder pltQueryBuilder,
			String origOrderBy,
			String origAdditionalWhereClause) {
    	if (YFCLogUtil.isVerboseEnabled()) {
        	cat.verbose("Original where clause: " + pltQueryBuilder.getWhereClause());
        }    
    	// When the builder has no condition yet, a default WHERE and the always-true " 1=1 " are
    	// appended so the builder text does not begin directly with the order-by.
    	if (!pltQueryBuilder.hasQueryAdded()) {
    		pltQueryBuilder.appendWhereByDefault();  
      		pltQueryBuilder.append(" 1=1 ");
    		
    	}
    	//append order by clauses
    	boolean isFirstOrderBy = false;
    	// Same first-column comma rule as the string form: a comma is skipped only right after an
    	// ORDER BY opened here.
    	if (YFCCommon.isVoid(origOrderBy)) {
    		isFirstOrderBy = true;
    		pltQueryBuilder.append(" ORDER BY ");
    	} else {
    		isFirstOrderBy = false;
    		pltQueryBuilder.append(origOrderBy);
    	}
    	Set<String> pkAttrNames = new java.util.LinkedHashSet<String>(java.util.Arrays.asList(entityDBHome.getPrimaryKeyAttrNames()));
    	for(String attr : pkAttrNames) {
    		String pk = entityDBHome.getColumnName(attr);
    		// origOrderBy is null-checked before the substring search because isVoid above may
    		// also have routed a null value into the opening branch.
    		if (origOrderBy == null || origOrderBy.indexOf(pk) == -1) {
        		if (isFirstOrderBy) {
        			isFirstOrderBy = false;
        		} else {
        			pltQueryBuilder.append(',');
        		}
        		pltQueryBuilder.append(entityDBHome.getTableCode()).append('.').append(pk);
    		}
    	}
    	//append additional where clause
    	if (!YFCCommon.isVoid(origAdditionalWhereClause)) {
    		pltQueryBuilder.append(origAdditionalWhereClause);
    	}
    	if (YFCLogUtil.isVerboseEnabled()) {
        	cat.verbose("Original order clause: "+origOrderBy);
        	cat.verbose("Original adtnl clause: "+origAdditionalWhereClause);
        	cat.verbose("Modified where clause: "+pltQueryBuilder.getWhereClause());
        	cat.verbose("Modified Readable where clause: "+pltQueryBuilder.getReadableWhereClause());
        }    	
    }


    @Override
	public final boolean supportsByPrevRecord() {
        return true;
    }
    
    
    @Override
	public <T extends YFCEntity> YFCPageData getByPrevRecord(
			YFCDBContext ctx,
			YFCEntityDBHome entityDBHome,
			String origWhereClause, 
			YFCElement origOrderBy,
			String origAdditionalWhereClause, 
			YFCElement prevRecord,
			List<T> list, 
			int origPageSize) {
		// The order-by element is turned into clause text by the entity home before any branch, so
		// the fallback page-number call also gets it as a string.
		String sOrderBy = entityDBHome.getOrderByClause(ctx, origOrderBy);
    	// A missing previous record or one with no attributes means there is nothing to resume
    	// after, so the first page is returned instead.
    	if (prevRecord == null || prevRecord.getAttributes().size()==0) {
    		return getByPageNumber(ctx, entityDBHome, 
    				origWhereClause, sOrderBy, origAdditionalWhereClause, list, 1, origPageSize);
    	} else {
			int pageSize   = origPageSize   < 1 ? PageConfig.getDefaultPageSize() : origPageSize;
			// The clause is built once here; unlike page-number paging no offset is used, since
			// the filter finds the start position while rows stream in.
			StringBuffer whereClause = formWhereClause(entityDBHome, origWhereClause, sOrderBy, origAdditionalWhereClause);
			
			//set up reference data for matching for the resource
			T searchFor = (T) entityDBHome.newEntityInstance(ctx);
			searchFor.setAttributes(prevRecord);


			// Only the attribute names present on the previous record are compared, so a record
			// carrying just its key attributes matches on those alone.
			PreviousRecordFilter<T> filterList = new PreviousRecordFilter<T>(searchFor, prevRecord.getAttributes().keySet(), pageSize);
			// get the list for the whole matching resultset; this would be memory intensive, so using the adapter
			entityDBHome.listEntitiesWithWhereClausePSForPagination(ctx, 
			whereClause.toString(), 
			filterList, 
			0, 
			Integer.MAX_VALUE, 
			null, null);//no extended types inlisting

			// An empty list comes back when no streamed row matched the previous record.
			List<T> pageList = filterList.getPageList();

			// Page rows are appended after whatever the caller's list already holds.
			list.addAll(pageList);
			// now get the page that follows the previous record
			YFCPageData page = getPageData(-1,                 // don't know the page number
					-1,                 // don't know the start row number
					pageSize, 
					pageList.size());
			// With page number and start row both -1 the page is never first, so an empty result
			// here is reported as invalid rather than as an empty first page.
			return page;
    	}
    }
    
    
    @Override
	public <T extends YFCEntity> YFCPageData getByPrevRecord(
			YFCDBContext ctx,
			YFCEntityDBHome entityDBHome,
			PLTQueryBuilder pltQueryBuilder,
			YFCElement origOrderBy,
			String origAdditionalWhereClause, 
			YFCElement prevRecord,
			List<T> list,
			int origPageSize) {

		// Builder variant of previous-record paging; the fallback below passes the builder on
		// before anything is appended to it here.
		String sOrderBy = entityDBHome.getOrderByClause(ctx, origOrderBy);
    	if (prevRecord == null || prevRecord.getAttributes().size()==0) {
    		return getByPageNumber(ctx, entityDBHome, 
    				pltQueryBuilder, sOrderBy, origAdditionalWhereClause, list, 1, origPageSize);
    	} else {
			int pageSize   = origPageSize   < 1 ? PageConfig.getDefaultPageSize() : origPageSize;
			// Appends into the caller's builder, which is then read for the clause and column
			// values used by the full-result listing.
			formWhereClause(entityDBHome, pltQueryBuilder,sOrderBy, origAdditionalWhereClause);
			//set up reference data for matching for the resource
			T searchFor = (T) entityDBHome.newEntityInstance(ctx);
			searchFor.setAttributes(prevRecord);


			PreviousRecordFilter<T> filterList = new PreviousRecordFilter<T>(searchFor, prevRecord.getAttributes().keySet(), pageSize);
			// get the list for the whole matching resultset; this would be memory intensive, so using the adapter
			entityDBHome.listEntitiesWithWhereClausePSForPagination(ctx, 
			pltQueryBuilder.getWhereClause(), 
			filterList, 
			0, 
			Integer.MAX_VALUE, 
			null, pltQueryBuilder.getColumnValues());//no extended types in listing

			List<T> pageList = filterList.getPageList();

			list.addAll(pageList);
			// now get the page that follows the previous record
			YFCPageData page = getPageData(-1,                 // don't know the page number
					-1,                 // don't know the start row number
					pageSize, 
					pageList.size());
			return page;
    	}
    	
    }

    @Override
	public final boolean supportsByReferenceData() {
        return true;
    }
    
    
    @Override
	public <T extends YFCEntity> YFCPageData getByReferenceData(
			YFCDBContext ctx,
			YFCEntityDBHome entityDBHome,
			String origWhereClause, 
			String origOrderBy,
			String origAdditionalWhereClause, 
			YFCElement referenceData,
			List<T> list, 
			int origPageSize) {
		
    	// Reference data with no attributes cannot select a page, so the first page is fetched by
    	// number instead.
    	if (referenceData == null || referenceData.getAttributes().size()==0) {
    		return getByPageNumber(ctx, entityDBHome, 
    				origWhereClause, origOrderBy, origAdditionalWhereClause, list, 1, origPageSize);
    	} else {
			// The page size must match the one used when the page number was first computed, or
			// the reference row lands on a different page.
			int pageSize   = origPageSize   < 1 ? PageConfig.getDefaultPageSize() : origPageSize;
			StringBuffer whereClause = formWhereClause(entityDBHome, origWhereClause, origOrderBy, origAdditionalWhereClause);
			
			//set up reference data for matching for the resource
			T searchFor = (T) entityDBHome.newEntityInstance(ctx);
			// Copies the reference attributes into a fresh entity so each streamed row is compared
			// through the same getAttrForXMLName lookup.
			searchFor.setAttributes(referenceData);


			// The filter returns the whole page containing the matching row, not the rows after
			// it.
			ReferenceDataFilter<T> filterList = new ReferenceDataFilter<T>(searchFor, 
			referenceData.getAttributes().keySet(), pageSize);
			// get the list for the whole matching resultset; this would be memory intensive, so using the adapter
			entityDBHome.listEntitiesWithWhereClausePSForPagination(ctx, 
			whereClause.toString(), 
			filterList, 
			0, 
			Integer.MAX_VALUE, 
			null, null);//no extended types in listing

			// Empty when no streamed row matched the reference data.
			List<T> pageList = filterList.getPageList();

			list.addAll(pageList);
			// now get the page that matches the reference data
			int pageNum = filterList.getPageNumber();
			// Start row stays -1 even though page number times page size could give it, so
			// isFirstPage depends on the page number alone.
			YFCPageData page = getPageData(pageNum,                 
					-1,                 // don't know the start row number
					pageSize, 
					pageList.size());
			return page;
    	}
    }

    
    @Override
	public <T extends YFCEntity> YFCPageData getByReferenceData(
			YFCDBContext ctx,
			YFCEntityDBHome entityDBHome, 
			PLTQueryBuilder pltQueryBuilder,
			String origOrderBy, 
			String origAdditionalWhereClause,
			YFCElement referenceData, 
			List<T> list, 
			int origPageSize) {
		
    	if (referenceData == null || referenceData.getAttributes().size()==0) {
    		return getByPageNumber(ctx, entityDBHome, 
    				pltQueryBuilder, origOrderBy, origAdditionalWhereClause, list, 1, origPageSize);
    	} else {
			int pageSize   = origPageSize   < 1 ? PageConfig.getDefaultPageSize() : origPageSize;
			// Order-by stays as given text here, unlike previous-record paging, which converts an
			// order-by element first.
			formWhereClause(entityDBHome, pltQueryBuilder, origOrderBy, origAdditionalWhereClause);
			//set up reference data for matching for the resource
			T searchFor = (T) entityDBHome.newEntityInstance(ctx);
			searchFor.setAttributes(referenceData);


			ReferenceDataFilter<T> filterList = new ReferenceDataFilter<T>(searchFor, 
			referenceData.getAttributes().keySet(), pageSize);
			// get the list for the whole matching resultset; this would be memory intensive, so using the adapter
			entityDBHome.listEntitiesWithWhereClausePSForPagination(ctx, 
			pltQueryBuilder.getWhereClause(), 
			filterList, 
			0, 
			Integer.MAX_VALUE, 
			null, pltQueryBuilder.getColumnValues());//no extended types in listing

			List<T> pageList = filterList.getPageList();

			list.addAll(pageList);
			// now get the page that matches the reference data
			int pageNum = filterList.getPageNumber();
			YFCPageData page = getPageData(
					pageNum,                 
					-1,                 // don't know the start row number
					pageSize, 
					pageList.size());
			return page;
    	}

    }
	
	/**
	 * Write-only list adapter that cuts the streamed rows into page-sized chunks and keeps the
	 * chunk holding the first row whose listed attributes equal the reference entity's. E.g. page
	 * size 10 and a match at row 23: rows 1–10 and 11–20 are discarded as pages 1 and 2, rows
	 * 21–30 are kept, and page 3 is reported.
	 */
	private static final class ReferenceDataFilter<T extends YFCEntity> extends AbstractList<T> {
        /**
         * One-based number of the chunk now being filled; it advances each time a full chunk is
         * discarded before any match.
         */
        private int currentPageNumber = 1;
        /**
         * Counts every row offered, matched or not, and backs size().
         */
        private int count = 0;
        private final T refData;
        private final Set<String> attrs;
        private final int pageSize;
        /**
         * Holds at most the current chunk until a match; after a match it holds the page that is
         * returned.
         */
        private final List<T> actualList;
        /**
         * Once set, matching stops and every later row goes straight into the buffer.
         */
        private boolean isMatchedList = false;

        ReferenceDataFilter(T refData, Set<String> attrs, int pageSize) {
            this.refData = refData;
            this.attrs = attrs;
            this.pageSize = pageSize;
            actualList = new ArrayList<T>(pageSize);
        }

        /**
         * Rows before the match are still buffered, because they belong to the same page as the
         * matching row.
         */
        @Override
        public boolean add(T obj) {
            if (isMatchedList) return addToBuffer(obj);
            // A row matches only if every listed attribute equals the reference value through
            // YFCCommon.equals; the first difference ends the check.
            boolean matches = true;
            for(String attr: attrs) {
                if (!YFCCommon.equals(obj.getAttrForXMLName(attr), refData.getAttrForXMLName(attr))) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                isMatchedList = true;
            }
            return addToBuffer(obj);
        }

        /**
         * Returns false once the buffer reaches pageSize after a match, marking the page as
         * complete; before a match a full buffer is cleared instead.
         */
        private final boolean addToBuffer(T obj) {
            count++;
            actualList.add(obj);
            if (actualList.size() >= pageSize) {
                if (isMatchedList) return false; //reached end
                currentPageNumber++;
                actualList.clear();
            }
            return true;
        }

        /**
         * Yields -1 when no row matched, which getPageData treats as not first.
         */
        public final int getPageNumber() {
            if (isMatchedList) {
                return currentPageNumber;
            }
            return -1;
        }

        public final List<T> getPageList() {
            if (isMatchedList) {
                return actualList;
            }
            return Collections.emptyList();
        }

        /**
         * The adapter only collects rows, so reading by index is not offered.
         */
        @Override
        public T get(int index) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int size() {
            return count;
        }
    }

    /**
     * Write-only list adapter that skips streamed rows up to and including the first one whose
     * listed attributes equal the reference entity's, then keeps the next pageSize rows. E.g. page
     * size 10 and a match at row 23: rows 24–33 are kept and add returns false on row 33.
     */
    private static final class PreviousRecordFilter<T extends YFCEntity> extends AbstractList<T> {
        /**
         * Counts only rows kept after the match, so size() stays 0 while rows are being skipped.
         */
        private int count = 0;
        private final T refData;
        private final Set<String> attrs;
        private final int pageSize;
        private final List<T> actualList;
        private boolean isMatchedList = false;

        PreviousRecordFilter(T refData, Set<String> attrs, int pageSize) {
            this.refData = refData;
            this.attrs = attrs;
            this.pageSize = pageSize;
            actualList = new ArrayList<T>(pageSize);
        }

        @Override
        public boolean add(T obj) {
            // The matching row itself falls through the check below and is not buffered; only
            // later rows reach addToBuffer.
            if (isMatchedList) return addToBuffer(obj);

            boolean matches = true;
            for(String attr: attrs) {
                if (!YFCCommon.equals(obj.getAttrForXMLName(attr), refData.getAttrForXMLName(attr))) {
                    matches = false;
                    break;
                }
            }
            // when matched, start adding after this object
            if (matches) {
                isMatchedList = true;
            }
            // Rows before and at the match are accepted without being kept, so add returns true
            // for them.
            return true;
        }

        /**
         * Guards against buffering before a match; add only calls it after the match flag is set.
         */
        private final boolean addToBuffer(T obj) {
            if (!isMatchedList) {
                throw new IllegalStateException();
            }
            count++;
            actualList.add(obj);
            // Returns false once pageSize rows follow the match, marking the page as complete.
            if (actualList.size() >= pageSize) return false; //reached end
            return true;
        }

        public final List<T> getPageList() {
            if (isMatchedList) {
                return actualList;
            }
            return Collections.emptyList();
        }

        @Override
        public T get(int index) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int size() {
            return count;
        }
    }
    
    
    /**
     * Fetches pageSize rows from a zero-based offset the caller gives directly; unlike the
     * page-number form, startRow is not clamped.
     */
    @Override
	public <T extends YFCEntity> YFCPageData getByRowNumber(
			YFCDBContext ctx,
			YFCEntityDBHome entityDBHome,
			String origWhereClause, 
			String origOrderBy,
			String origAdditionalWhereClause, 
			List<T> list, 
			int startRow,
			int origPageSize) {
		final int pageSize   = origPageSize   < 1 ? PageConfig.getDefaultPageSize() : origPageSize;
		StringBuffer whereClause = formWhereClause(entityDBHome, origWhereClause, origOrderBy, origAdditionalWhereClause);
		int prevSize = list.size();
		entityDBHome.listEntitiesWithWhereClausePSForPagination(
		ctx, 
		whereClause.toString(), list, 
		startRow, 
		pageSize, 
		null, null); //no extended types for this resource
		// Growth of the caller's list is the number of rows this window returned.
		int records = (list.size() - prevSize);
		// Page number is unknown, so the page is first only when startRow is 0.
		return getPageData(-1, startRow, pageSize, records);
	}


	@Override
	public <T extends YFCEntity> YFCPageData getByRowNumber(
			YFCDBContext ctx,
			YFCEntityDBHome entityDBHome, 
			PLTQueryBuilder pltQueryBuilder,
			String origOrderBy,
			String origAdditionalWhereClause, 
			List<T> list, 
			int startRow,
			int origPageSize) {
		
		int pageSize   = origPageSize   < 1 ? PageConfig.getDefaultPageSize() : origPageSize;

		// Appends the clauses into the given builder before reading its text and column values for
		// the listing.
		formWhereClause(entityDBHome, pltQueryBuilder, origOrderBy, origAdditionalWhereClause);

		int prevSize = list.size();
		entityDBHome.listEntitiesWithWhereClausePSForPagination(
		ctx, 
		pltQueryBuilder.getWhereClause(), 
		list, 
		startRow, 
		pageSize, 
		null, pltQueryBuilder.getColumnValues()); //no extended types for this resource
		int records = (list.size() - prevSize);
		// Same flag rules as the string form: first only at row 0, and last when fewer than
		// pageSize rows came back.
		return getPageData(-1, startRow, pageSize, records);
	}
	@Override
	public boolean supportsByRowNumber() {
		return true;
	}

}
