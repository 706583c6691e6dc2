/*
 * Checked exception type that adds no state or behavior to Exception.
 */
package com.pelmevel.yfc.rcp;

public class YRCPaginationNotSupportedException extends Exception {

	private static final long serialVersionUID = -2679418602423968596L;

}
