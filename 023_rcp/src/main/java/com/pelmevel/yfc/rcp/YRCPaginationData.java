package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCPaginationUtils;
import com.pelmevel.yfc.rcp.internal.YRCYfsSystemPropertyManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Table;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Pagination Data Object.
 * 
 * 
 */
public class YRCPaginationData implements IYRCPaginationConstants {

	private static final String PAGE_SIZE = "yfs.rcp.ui.pagesize";

	private YRCApiContext apiContext;

	private Table resultsTable;

	private String pageSetToken;

	private int pageNo = 0;

	private int totalNoOfPages = -1;

	private int paginationStrategy;

	/**
	 * Static cache shared by all instances; read once from the system property by the first
	 * constructor.
	 */
	private static int yfsPropertiesPageSize = -1;

	private int pageSize = -1;

	private Document wrapperInputXml;

	private Document wrapperOutputXml;

	private Document originalInputXml;

	private String originalApiName;

	private String currentServerSortAttribute;

	private boolean currentServerSortDirectionAscending;

	private List paginationListForNextStrategy = null;
	
	private boolean isValidPage;
	
	private boolean isFirstPage;
	
	private boolean isLastPage;
	
	public YRCPaginationData(int paginationStrategy, Table resultsTable) {
		super();
		this.paginationStrategy = paginationStrategy;
		this.resultsTable = resultsTable;
		if (yfsPropertiesPageSize == -1) {
			try {
				yfsPropertiesPageSize = Integer.parseInt(YRCYfsSystemPropertyManager.getInstance().getProperty(
						PAGE_SIZE));
			} catch (NumberFormatException e) {
				// An absent or non-numeric property falls back to 50 rows per page.
				yfsPropertiesPageSize = 50;
				YRCPlatformUI.trace("Defauting page size for pagination");
			}
		}
	}

	/**
	 * @return the pageNo
	 */
	public int getPageNo() {
		return pageNo;
	}

	/**
	 * @param pageNo
	 *            the pageNo to set
	 */
	public void setPageNo(int pageNo) {
		// Values of 0 or less are ignored, so pageNo can return to 0 only through reset.
		if (pageNo > 0) {
			this.pageNo = pageNo;
		}
	}

	/**
	 * @return the pageSetToken
	 */
	public String getPageSetToken() {
		return pageSetToken;
	}

	/**
	 * @param pageSetToken
	 *            the pageSetToken to set
	 */
	public void setPageSetToken(String pageSetToken) {
		this.pageSetToken = pageSetToken;
	}

	/**
	 * @return the apiContext
	 */
	public YRCApiContext getApiContext() {
		return apiContext;
	}

	/**
	 * @return the paginationStrategy
	 */
	public int getPaginationStrategy() {
		return paginationStrategy;
	}

	/**
	 * @return the resultsTable
	 */
	public Table getResultsTable() {
		return resultsTable;
	}

	/**
	 * @return the totalNoOfPages
	 */
	public int getTotalNoOfPages() {
		return totalNoOfPages;
	}

	/**
	 * @param totalNoOfPages
	 *            the totalNoOfPages to set
	 */
	public void setTotalNoOfPages(int totalNoOfPages) {
		this.totalNoOfPages = totalNoOfPages;
	}

	/**
	 * @return the size of a page
	 */
	public int getPageSize() {
		// A page size of 0 or less defers to the system-wide size; for example, setPageSize(0)
		// gives 50 when the property is not a number.
		return pageSize < 1 ? yfsPropertiesPageSize : pageSize;
	}

	/**
	 * @param pageSize
	 *            the pageSize of a page
	 */
	public void setPageSize(final int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * @return the wrapperOutputXml
	 */
	public Document getWrapperOutputXml() {
		return wrapperOutputXml;
	}

	/**
	 * @param wrapperOutputXml
	 *            the wrapperOutputXml to set
	 */
	public void setWrapperOutputXml(Document wrapperOutputXml) {
		this.wrapperOutputXml = wrapperOutputXml;
	}

	/**
	 * @return the wrapperInputXml
	 */
	public Document getWrapperInputXml() {
		return wrapperInputXml;
	}

	/**
	 * @param wrapperInputXml
	 *            the wrapperInputXml to set
	 */
	public void setWrapperInputXml(Document wrapperInputXml) {
		this.wrapperInputXml = wrapperInputXml;
	}

	/**
	 * @return the originalApiName
	 */
	public String getOriginalApiName() {
		return originalApiName;
	}

	/**
	 * @param originalApiName
	 *            the originalApiName to set
	 */
	public void setOriginalApiName(String originalApiName) {
		this.originalApiName = originalApiName;
	}

	public String getWrapperApiName() {
		// Fixed name of the wrapper API, whatever the original API is.
		return "getPage";
	}

	public Document getOriginalInputXml() {
		return originalInputXml;
	}

	public void setOriginalInputXml(Document originalInputXml) {
		this.originalInputXml = originalInputXml;

	}

	public void setApiContext(YRCApiContext ctx) {
		this.apiContext = ctx;

	}

	public Element getLastRecordForNextStrategy(int pageNo) {
		Element previousPageLastRecordTrimmed = null;
		// pageNo is 1-based: page 1 reads index 0. A pageNo of 0 or less throws on get.
		if (paginationListForNextStrategy != null && paginationListForNextStrategy.size() >= pageNo) {
			Element previousPageLastRecord = (Element) paginationListForNextStrategy.get(pageNo - 1);
			if (previousPageLastRecord != null) {
				// Shallow copy of the record that keeps its Extn child
				previousPageLastRecordTrimmed = YRCXmlUtils.getCopy(previousPageLastRecord, false);
				Element elemExtn = YRCXmlUtils.getChildElement(previousPageLastRecord, "Extn");
				if (elemExtn != null && previousPageLastRecordTrimmed != null)
					YRCXmlUtils.importElement(previousPageLastRecordTrimmed, elemExtn);
				return previousPageLastRecordTrimmed;
			}

			// A stored null record is returned as null.
			return previousPageLastRecord;
		}
		return null;
	}

	public void setLastRecordForNextStrategy(int pageNo, Element lastRecord) {
		if (paginationListForNextStrategy == null) {
			paginationListForNextStrategy = new ArrayList();
		}
		// Inserts rather than replaces, so storing the same page twice shifts later entries; pages
		// must be stored in order starting at 1, or add throws when the index runs past the list
		// size.
		paginationListForNextStrategy.add(pageNo - 1, lastRecord);
	}

	public String getCurrentServerSortAttribute() {
		return currentServerSortAttribute;
	}

	public void setCurrentServerSortAttribute(final String currentServerSortAttribute) {
		this.currentServerSortAttribute = currentServerSortAttribute;
	}

	public boolean isCurrentServerSortDirectionAscending() {
		return currentServerSortDirectionAscending;
	}

	public void setCurrentServerSortDirectionAscending(final boolean currentServerSortDirectionAscending) {
		this.currentServerSortDirectionAscending = currentServerSortDirectionAscending;
	}

	/**
	 * Clears the page token, page numbers, server sort attribute and stored last records.
	 */
	public void reset() {
		pageSetToken = null;
		pageNo = 0;
		totalNoOfPages = -1;
		currentServerSortAttribute = null;
		paginationListForNextStrategy = null;
	}

	/**
	 * @param resultsTable
	 *            the resultsTable to set
	 */
	public void setResultsTable(Table resultsTable) {
		// With a page set token in hand, the page cache is also handed to the new table.
		this.resultsTable = resultsTable;
		if (!YRCPlatformUI.isVoid(pageSetToken))
			YRCPaginationUtils.handleGetPageCacheForTable(pageSetToken, resultsTable);
	}

	/**
	 * @return the isValidPage
	 */
	public boolean isValidPage() {
		return isValidPage;
	}

	/**
	 * @param isValidPage the isValidPage to set
	 */
	public void setValidPage(boolean isValidPage) {
		this.isValidPage = isValidPage;
	}

	/**
	 * @return the isFirstPage
	 */
	public boolean isFirstPage() {
		return isFirstPage;
	}

	/**
	 * @param isFirstPage the isFirstPage to set
	 */
	public void setFirstPage(boolean isFirstPage) {
		this.isFirstPage = isFirstPage;
	}

	/**
	 * @return the isLastPage
	 */
	public boolean isLastPage() {
		return isLastPage;
	}

	/**
	 * @param isLastPage the isLastPage to set
	 */
	public void setLastPage(boolean isLastPage) {
		this.isLastPage = isLastPage;
	}

	

}
