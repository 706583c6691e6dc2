/*
 * Holds the result state of one fetched page, set by paginators and YFCDBPageManager and written
 * out by formPageOutput; -1 in an int field marks the value as unknown.
 */
package com.pelmevel.yfc.dblayer.page;

public class YFCPageData {

  public boolean isValidPage;
  public boolean isFirstPage;
  public boolean isLastPage;

  public int startRowNumber = -1;
  public int pageNumber = -1;
  public int pageSize = -1;

  @Override
  public final String toString() {

    return "isValidPage: " + isValidPage + "\n"
        + "isFirstPage: " + isFirstPage + "\n"
        + "isLastPage: " + isLastPage + "\n"
        + "startRowNumber: " + startRowNumber + "\n"
        + "pageNumber: " + pageNumber + "\n"
        + "pageSize: " + pageSize;
  }
}
