/*
 * Search-and-list composite that also exposes its YRCPaginationData.
 */
package com.pelmevel.yfc.rcp;

public interface IYRCPaginatedSearchAndListComposite extends IYRCSearchAndListComposite {

    public YRCPaginationData getPaginationData();

}
