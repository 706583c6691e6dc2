/*
 * Package-private contract that each pagination strategy implements, giving four fetch modes (page
 * number, previous record, reference data, row number), each gated by a supports flag.
 * YFCDBPageManager asks the flags in a fixed order: row number, then page number, previous record
 * and reference data, and then the page-number and previous-record fallbacks. Every fetch has one
 * form taking a where-clause string and one taking a PLTQueryBuilder, with the extra clause named
 * userSpecifiedWhereClause in the builder form. Rows go into retList, which the manager treats as
 * the page's rows when it checks for emptiness, and the returned YFCPageData holds the page flags.
 */
package com.pelmevel.yfc.dblayer.page;

import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.List;

/**
 * A database independent Interface defining generic paginator
 *
 */
interface YFCDBPaginator {

  /**
   * When true, the manager calls getByPageNumber for an explicit PageNumber, or with page 1 as the
   * fallback once the row-number, previous-record and reference-data checks fail.
   */
  boolean supportsByPageNumber();

  <T extends YFCEntity> YFCPageData getByPageNumber(YFCDBContext ctx, YFCEntityDBHome dbHome, String whereClause,
                                                    String orderByClause,
                                                    String additionalWhereClause, List<T> retList,
                                                    int pageNumber, int pageSize);

  <T extends YFCEntity> YFCPageData getByPageNumber(YFCDBContext ctx,
                                                    YFCEntityDBHome dbHome,
                                                    PLTQueryBuilder pltQueryBuilder,
                                                    String orderByClause,
                                                    String userSpecifiedWhereClause,
                                                    List<T> retList,
                                                    int pageNumber, int pageSize);

  /**
   * When true, the manager passes the OrderBy element instead of a clause string, and the first
   * child of PreviousPage as prevRecord, or null in the fallback. It then sets pageNumber,
   * isFirstPage and isValidPage itself, so a null result here cannot be handled.
   */
  boolean supportsByPrevRecord();

  <T extends YFCEntity> YFCPageData getByPrevRecord(YFCDBContext ctx,
                                                    YFCEntityDBHome dbHome,
                                                    String whereClause,
                                                    YFCElement eOrderBy,
                                                    String additionalWhereClause,
                                                    YFCElement prevRecord, List<T> retList, int pageSize);

  <T extends YFCEntity> YFCPageData getByPrevRecord(YFCDBContext ctx,
                                                    YFCEntityDBHome dbHome,
                                                    PLTQueryBuilder pltQueryBuilder,
                                                    YFCElement eOrderBy,
                                                    String userSpecifiedWhereClause,
                                                    YFCElement prevRecord,
                                                    List<T> retList,
                                                    int pageSize);

  /**
   * When true, getByReferenceData is used only if the input has a ReferenceData child, whose first
   * child element is passed on; there is no fallback for this mode.
   */
  boolean supportsByReferenceData();

  <T extends YFCEntity> YFCPageData getByReferenceData(YFCDBContext ctx,
                                                       YFCEntityDBHome dbHome,
                                                       String whereClause,
                                                       String orderByClause,
                                                       String additionalWhereClause,
                                                       YFCElement eRefData,
                                                       List<T> retList,
                                                       int pageSize);

  <T extends YFCEntity> YFCPageData getByReferenceData(YFCDBContext ctx,
                                                       YFCEntityDBHome dbHome,
                                                       PLTQueryBuilder pltQueryBuilder,
                                                       String orderByClause,
                                                       String userSpecifiedWhereClause,
                                                       YFCElement eRefData, List<T> retList, int pageSize);

  <T extends YFCEntity> YFCPageData getByRowNumber(YFCDBContext ctx,
                                                   YFCEntityDBHome dbHome,
                                                   String whereClause,
                                                   String orderByClause,
                                                   String additionalWhereClause,
                                                   List<T> retList,
                                                   int startRowNum, int pageSize);

  <T extends YFCEntity> YFCPageData getByRowNumber(YFCDBContext ctx,
                                                   YFCEntityDBHome dbHome,
                                                   PLTQueryBuilder pltQueryBuilder,
                                                   String orderByClause,
                                                   String userSpecifiedWhereClause,
                                                   List<T> retList,
                                                   int startRowNum, int pageSize);

  /**
   * Checked first by the manager; when true and StartRowNumber is 0 or more, getByRowNumber
   * receives that row number unchanged, and every other hint is ignored.
   */
  boolean supportsByRowNumber();
}
