package com.pelmevel.yfc.rcp;

/**
 * This interface defines pagination constants to be
 * used by components to provide pagination support
 * to apis.
 */
public interface IYRCPaginationConstants
{
     /**
      * Strategy ids 0 to 3; each value must stay distinct.
      */
     public  int YRC_GENERIC_PAGINATION_STRATEGY=0;
     public  int YRC_ROWNUM_PAGINATION_STRATEGY=1;
     public  int YRC_RESULTSET_PAGINATION_STRATEGY=2;
     public  int YRC_NEXTPAGE_PAGINATION_STRATEGY=3;
     /**
      * These names are used as XML attribute names in page requests and replies.
      */
     public  String PAGE_NUMBER="PageNumber";
     public  String PAGE_SET_TOKEN="PageSetToken";
     public  String PAGE_SIZE="PageSize";
     public  String REFRESH="Refresh";
     
     /**
      * API name of the wrapper that returns one page.
      */
     public  String WRAPPER_API_NAME="getPage";
     
     /**
      * Reply flags that mark the page as valid, first or last, and give the page count.
      */
     public  String IS_VALID_PAGE="IsValidPage";
     public  String IS_FIRST_PAGE="IsFirstPage";
     public  String IS_LAST_PAGE="IsLastPage";
     public  String TOTAL_NUMBER_OF_PAGES="TotalNumberOfPages";

}
