package com.pelmevel.ycp.page;

/**
 * Attribute and element names that the paging classes read from and write to Page documents, plus
 * the Result values reported when a page cache is removed.
 */
public interface PageLiterals {
	
	static final String PAGE_NUMBER = "PageNumber";
	static final String START_ROW_NUMBER = "StartRowNumber";

	static final String PAGE_SIZE = "PageSize";

	/**
	 * Names the attribute that identifies a cached page set; YCPPageManager.deletePageCache
	 * rejects a request without it.
	 */
	static final String PAGE_SET_TOKEN = "PageSetToken";
	static final String REFRESH = "Refresh";
	static final String PAGINATION_STRATEGY = "PaginationStrategy";
	static final String XML_PATH = "XMLPath";
	
	static final String PREVIOUS_PAGE = "PreviousPage";
	static final String REFERENCE_DATA = "ReferenceData";

	static final String API = "API";
	static final String NAME = "Name";
	static final String VERSION = "Version";
	static final String ISFLOW = "IsFlow";
	static final String INPUT = "Input";
	static final String TEMPLATE = "Template";
	

	static final String TOTAL_NUMBER_OF_PAGES="TotalNumberOfPages";
	static final String GENERATED_ON="GeneratedOn";
	
	static final String IS_FIRST_PAGE="IsFirstPage";
	static final String IS_LAST_PAGE="IsLastPage";
	static final String IS_VALID_PAGE="IsValidPage";

	static final String  OUTPUT = "Output";
	static final String  RESULT = "Result";
	
	static final String RESULT_DELETED = "DELETED";
	static final String RESULT_NOTFOUND = "NOTFOUND";
	static final String RESULT_NA = "N/A";

}
