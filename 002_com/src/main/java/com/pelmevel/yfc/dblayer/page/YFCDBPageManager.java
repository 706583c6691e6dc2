/*
 * Fetches one page of entity rows by picking a paginator from the PaginationStrategy attribute and
 * then the first fetch mode that both the paginator supports and the Paginate input asks for. The
 * element-based getPage builds a PLTQueryBuilder from the input and hands it, with the Paginate
 * and OrderBy children, to the builder overload. The where-clause overload follows the same
 * decision order with a plain SQL fragment. The caller's list is given to the paginator to hold
 * the rows, and the returned YFCPageData carries the page flags, which formPageOutput writes as a
 * PageData element at the front of an output element.
 */
package com.pelmevel.yfc.dblayer.page;

import com.pelmevel.ycp.page.PageConfig;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCException;

import java.util.List;

public class YFCDBPageManager {

  /**
   * Shared logger; every verbose call below is guarded by YFCLogManager.verboseEnabled, so
   * YFCLogUtil.toString is only built when verbose logging is on.
   */
  private static YFCLogCategory cat = YFCLogCategory.instance(YFCDBPageManager.class);

  /**
   * Returns a new paginator on each call; only the three exact, case-sensitive strategy values are
   * accepted, and any other value, including null, throws YFCException PLT3005 before any query
   * work starts.
   */
  private static YFCDBPaginator getDBPaginator(String strategy) {
    YFCDBPaginator paginator = null;

    if ("RESULTSET".equals(strategy)) paginator = new ResultsetPaginator();
    else if ("ROWNUM".equals(strategy)) paginator = new RowidPaginator();
    else if ("NEXTPAGE".equals(strategy)) paginator = new PrevRecordPaginator();
    else throw new YFCException("PLT3005", strategy);

    return paginator;
  }

  /**
   * Builds the query from the input and fetches one page of data.
   * @param ctx
   * @param dbHome
   * @param input : with criteria & paginate element
   * @return the page data
   */
  public static <T extends YFCEntity> YFCPageData getPage(YFCDBContext ctx, YFCEntityDBHome dbHome, YFCElement input,
                                                          List<T> retList, String additionalWhereClause) {

    if (YFCLogManager.verboseEnabled) {
      cat.verbose("Input to getPage: " + YFCLogUtil.toString(input));
    }

    // The builder takes the place of a raw where clause; additionalWhereClause is still passed on
    // separately and reaches the paginator as userSpecifiedWhereClause.
    PLTQueryBuilder queryBuilder = PLTQueryBuilderHelper.getPLTQueryBuilderObject(dbHome, ctx, input);

    if (YFCLogManager.verboseEnabled) {
      cat.verbose("Input after dbHome.getWhereClauseNode(): " + YFCLogUtil.toString(input));
    }

    // The Paginate child must exist, because the overload reads attributes from pageInfo without a
    // null check; isPaginationEnabled tests for it. OrderBy may be absent and is passed on as it
    // is.
    YFCElement pageInfo = input.getChildElement("Paginate");
    YFCElement eOrderBy = input.getChildElement("OrderBy");

    if (YFCLogManager.verboseEnabled) {
      cat.verbose("getPage: Paginate element: " + YFCLogUtil.toString(pageInfo));
    }

    if (YFCLogManager.verboseEnabled) {
      cat.verbose("getPage: OrderBy element: " + YFCLogUtil.toString(eOrderBy));
    }

    return getPage(ctx, dbHome, retList, queryBuilder, pageInfo, eOrderBy, additionalWhereClause);
  }

  /**
   * Only one fetch is made: the first branch whose support flag and input hint both match wins,
   * and the later branches are fallbacks.
   */
  public static <T extends YFCEntity> YFCPageData getPage(YFCDBContext ctx, YFCEntityDBHome dbHome, List<T> retList,
                                                          String whereClause, YFCElement pageInfo, YFCElement eOrderBy, String additionalWhereClause) {
    YFCPageData page = null;

    YFCDBPaginator paginator = getDBPaginator(pageInfo.getAttribute("PaginationStrategy"));

    // PageSize falls back to the configured default; a missing StartRowNumber gives -1, which
    // keeps the row-number branch off.
    int pageSize = pageInfo.getIntAttribute("PageSize", PageConfig.getDefaultPageSize());
    int startRowNum = pageInfo.getIntAttribute("StartRowNumber", -1);
    String orderBy = null;

    // Row-number mode wins over PageNumber: with StartRowNumber 40 and PageNumber 3 on a paginator
    // that supports both, getByRowNumber runs with 40, and PageNumber is ignored.
    if (paginator.supportsByRowNumber() && startRowNum >= 0) {

      orderBy = dbHome.getOrderByClause(ctx, eOrderBy);

      page = paginator.getByRowNumber(ctx, dbHome, whereClause, orderBy, additionalWhereClause, retList, startRowNum,
                                      pageSize);

    } else if (paginator.supportsByPageNumber() && pageInfo.hasAttribute("PageNumber")) {

      int pageNumber = pageInfo.getIntAttribute("PageNumber", 1);

      if (YFCLogManager.verboseEnabled) {
        cat.verbose("getPage2: pageNumber: " + pageNumber);
      }

      orderBy = dbHome.getOrderByClause(ctx, eOrderBy);

      if (YFCLogManager.verboseEnabled) {
        cat.verbose("getPage2: orderBy: " + orderBy);
      }

      page = paginator.getByPageNumber(ctx, dbHome, whereClause, orderBy, additionalWhereClause, retList, pageNumber,
                                       pageSize);

    } else if (paginator.supportsByPrevRecord() && pageInfo.getChildElement("PreviousPage") != null) {

      YFCElement ePrevPageHeader = pageInfo.getChildElement("PreviousPage");
      YFCElement prevRecord = null;
      int prevPageNum = -1;

      if (ePrevPageHeader != null) {
        prevRecord = ePrevPageHeader.getFirstChildElement();
        prevPageNum = ePrevPageHeader.getIntAttribute("PageNumber", -1);
      }

      // Unlike the other modes, the OrderBy element itself is passed instead of a clause string
      // from dbHome.getOrderByClause.
      page = paginator.getByPrevRecord(ctx, dbHome, whereClause, eOrderBy, additionalWhereClause, prevRecord, retList,
                                       pageSize);

      // The page number comes from the PreviousPage header: PageNumber 0 gives page 1 and sets
      // isFirstPage, and PageNumber 4 gives page 5. When the header has no PageNumber (-1), the
      // paginator's value is kept.
      if (prevPageNum >= 0) {
        page.pageNumber = prevPageNum + 1;

        if (page.pageNumber == 1) {
          page.isFirstPage = true;
        }
      }

      // An empty result is still valid on page 1, so an empty first page reports valid while an
      // empty later page does not.
      if (retList.size() > 0 || page.pageNumber == 1) {
        page.isValidPage = true;
      }

    } else if (paginator.supportsByReferenceData() && pageInfo.getChildElement("ReferenceData") != null) {

      // Only the first child element of ReferenceData is handed to the paginator.
      YFCElement eRefData = pageInfo.getChildElement("ReferenceData").getFirstChildElement();

      orderBy = dbHome.getOrderByClause(ctx, eOrderBy);

      page = paginator.getByReferenceData(ctx, dbHome, whereClause, orderBy, additionalWhereClause, eRefData, retList,
                                          pageSize);

    } else if (paginator.supportsByPageNumber()) {

      orderBy = dbHome.getOrderByClause(ctx, eOrderBy);

      if (YFCLogManager.verboseEnabled) {
        cat.verbose("getPage3: pageNumber missing in pageInfo, defaulting it to 1.");
        cat.verbose("getPage3: orderBy: " + orderBy);
      }

      // Fallback when no hint matched: paginators that number pages get page 1.
      page = paginator.getByPageNumber(ctx, dbHome, whereClause, orderBy, additionalWhereClause, retList, 1, pageSize);

    } else if (paginator.supportsByPrevRecord()) {

      // Last resort: previous-record mode with a null record, followed by the same validity rule
      // as above.
      page = paginator.getByPrevRecord(ctx, dbHome, whereClause, eOrderBy, additionalWhereClause, null, retList,
                                       pageSize);

      if (retList.size() > 0 || page.pageNumber == 1)
        page.isValidPage = true;
    }

    // Reached when no branch matched, for example when the paginator supports only reference data
    // and the input has no ReferenceData child.
    if (page == null)
      throw new YFCException("Unable to find a page of data");

    return page;
  }

  /**
   * Mirrors the where-clause overload branch for branch. The filter comes from the builder, and
   * additionalWhereClause reaches the paginator as userSpecifiedWhereClause.
   */
  public static <T extends YFCEntity> YFCPageData getPage(YFCDBContext ctx, YFCEntityDBHome dbHome, List<T> retList,
                                                          PLTQueryBuilder pltQueryBuilder, YFCElement pageInfo, YFCElement eOrderBy,
                                                          String additionalWhereClause) {
    YFCPageData page = null;

    YFCDBPaginator paginator = getDBPaginator(pageInfo.getAttribute("PaginationStrategy"));

    int pageSize = pageInfo.getIntAttribute("PageSize", PageConfig.getDefaultPageSize());
    int startRowNum = pageInfo.getIntAttribute("StartRowNumber", -1);
    String orderBy = null;

    // As above, a StartRowNumber of 0 or more takes precedence over every other hint.
    if (paginator.supportsByRowNumber() && startRowNum >= 0) {

      orderBy = dbHome.getOrderByClause(ctx, eOrderBy);

      page = paginator.getByRowNumber(ctx, dbHome, pltQueryBuilder, orderBy, additionalWhereClause, retList, startRowNum,
                                      pageSize);

    } else if (paginator.supportsByPageNumber() && pageInfo.hasAttribute("PageNumber")) {

      int pageNumber = pageInfo.getIntAttribute("PageNumber", 1);

      orderBy = dbHome.getOrderByClause(ctx, eOrderBy);

      page =
          paginator.getByPageNumber(ctx, dbHome, pltQueryBuilder, orderBy, additionalWhereClause, retList, pageNumber,
                                    pageSize);

    } else if (paginator.supportsByPrevRecord() && pageInfo.getChildElement("PreviousPage") != null) {

      YFCElement ePrevPageHeader = pageInfo.getChildElement("PreviousPage");
      YFCElement prevRecord = null;
      int prevPageNum = -1;

      if (ePrevPageHeader != null) {
        prevRecord = ePrevPageHeader.getFirstChildElement();
        prevPageNum = ePrevPageHeader.getIntAttribute("PageNumber", -1);
      }

      // The OrderBy element is passed raw here as well; the previous-record paginator does not
      // receive a derived clause.
      page =
          paginator.getByPrevRecord(ctx, dbHome, pltQueryBuilder, eOrderBy, additionalWhereClause, prevRecord, retList,
                                    pageSize);

      // Same numbering as the other overload: the header's PageNumber plus one, so header 0 marks
      // the result as the first page.
      if (prevPageNum >= 0) {
        page.pageNumber = prevPageNum + 1;

        if (page.pageNumber == 1) {
          page.isFirstPage = true;
        }
      }

      if (retList.size() > 0 || page.pageNumber == 1) {
        page.isValidPage = true;
      }

    } else if (paginator.supportsByReferenceData() && pageInfo.getChildElement("ReferenceData") != null) {

      YFCElement eRefData = pageInfo.getChildElement("ReferenceData").getFirstChildElement();

      orderBy = dbHome.getOrderByClause(ctx, eOrderBy);

      page =
          paginator.getByReferenceData(ctx, dbHome, pltQueryBuilder, orderBy, additionalWhereClause, eRefData, retList,
                                       pageSize);

    } else if (paginator.supportsByPageNumber()) {

      orderBy = dbHome.getOrderByClause(ctx, eOrderBy);

      page =
          paginator.getByPageNumber(ctx, dbHome, pltQueryBuilder, orderBy, additionalWhereClause, retList, 1, pageSize);

    } else if (paginator.supportsByPrevRecord()) {

      // With no PreviousPage child, previous-record mode starts from a null record.
      page =
          paginator.getByPrevRecord(ctx, dbHome, pltQueryBuilder, eOrderBy, additionalWhereClause, null, retList,
                                    pageSize);

      if (retList.size() > 0 || page.pageNumber == 1) {
        page.isValidPage = true;
      }
    }

    if (page == null) {
      throw new YFCException("Unable to find a page of data");
    }

    return page;
  }

  /**
   * Checks only that a Paginate child is present, not its attributes; inputRoot must not be null.
   */
  public static boolean isPaginationEnabled(YFCElement inputRoot) {
    return (inputRoot.getChildElement("Paginate") != null);
  }

  /**
   * Builds a single page that is first, last and valid, starting at row 0, without a query. A null
   * root or a missing Paginate leaves pageSize at -1, and a missing PageSize attribute also gives
   * -1.
   */
  public static YFCPageData getEmptyPage(YFCElement inputRoot) {
    YFCPageData pageData = new YFCPageData();
    pageData.isFirstPage = true;
    pageData.isLastPage = true;
    pageData.isValidPage = true;
    pageData.pageNumber = 1;
    pageData.startRowNumber = 0;
    YFCElement ePageData = (inputRoot == null) ? null : inputRoot.getChildElement("Paginate");
    if (ePageData != null) {
      pageData.pageSize = ePageData.getIntAttribute("PageSize", -1);
    }
    return pageData;
  }

  public static YFCElement formPageOutput(YFCDBContext ctx, YFCPageData page, YFCDocument doc, YFCElement parentElem) {

    YFCElement pageData = doc.createElement("PageData");

    pageData.setAttribute("IsFirstPage", page.isFirstPage);
    pageData.setAttribute("IsLastPage", page.isLastPage);
    pageData.setAttribute("IsValidPage", page.isValidPage);
    pageData.setAttribute("PageNumber", page.pageNumber);

    // The raw value is written first and overwritten below when it is unknown (negative).
    pageData.setAttribute("StartRowNumber", page.startRowNumber);

    pageData.setAttribute("PageSize", page.pageSize);

    // derive the start row from the page number when it is not known
    if (page.startRowNumber < 0 && page.pageNumber > 0 && page.pageSize >= 0) {
      // Example: pageNumber 3 and pageSize 20 with startRowNumber -1 give StartRowNumber 40.
      pageData.setAttribute("StartRowNumber", (page.pageNumber - 1) * page.pageSize);
    }

    // The total is known only on the last page: if the last page is number 7, TotalNumberOfPages
    // is 7.
    if (page.isLastPage && page.pageNumber > 0) {
      pageData.setAttribute("TotalNumberOfPages", page.pageNumber);
    }

    // An unknown page number with a start row of 0 is reported as page 1 and first page, replacing
    // the attributes written above.
    if (page.pageNumber < 0 && page.startRowNumber == 0) {
      pageData.setAttribute("PageNumber", 1L);
      pageData.setAttribute("IsFirstPage", true);
    }

    pageData.setAttribute("GeneratedOn", ctx.getDBDate());

    // Inserted before the existing first child so that PageData comes first; the parent, not
    // PageData, is returned.
    parentElem.insertBefore(pageData, parentElem.getFirstChild());

    return parentElem;
  }
}
