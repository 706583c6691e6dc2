/*
 * Navigation contract for paginated results. Each method works on a YRCPaginationData and may
 * throw YRCPaginationException; gotoPage also takes a page number.
 */
package com.pelmevel.yfc.rcp;

public interface IYRCPageNavigator 
{
    public void showNextPage(YRCPaginationData paginationData) throws YRCPaginationException;
    public void showPreviousPage(YRCPaginationData paginationData) throws YRCPaginationException;
    public void gotoPage(YRCPaginationData paginationData, int PageNumber) throws YRCPaginationException;
    public void performSort(YRCPaginationData paginationData) throws YRCPaginationException;
    
    public YRCBaseBehavior getBehavior();
    
}
