package com.pelmevel.ycp.page;

/**
 * Settings of the paginators: the page size used when a page request names none (30, the
 * platform's default page size, as the web layer's paginated mashups use).
 */
public class PageConfig {

	public static final int DEFAULT_PAGE_SIZE = 30;

	/**
	 * Returns DEFAULT_PAGE_SIZE, 30; that field is a compile-time constant, which callers compile
	 * in as 30.
	 */
	public static int getDefaultPageSize() {
		return DEFAULT_PAGE_SIZE;
	}
}
