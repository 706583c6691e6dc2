/*
 * A checked exception with a no-argument constructor and one that takes a message.
 */
package com.pelmevel.yfc.rcp;

public class YRCPaginationException extends Exception {

	private static final long serialVersionUID = -2679418602423968596L;

	public YRCPaginationException() {
		super();
	}

	public YRCPaginationException(String message) {
		super(message);
	}

}
