/*
 * A checked exception with the four standard Throwable constructor forms and no state of its own.
 */
package com.pelmevel.yfs.japi.util;

public class YFSUseInternalAuthException extends Exception {
 	
 	private static final long serialVersionUID = 1L;

	public YFSUseInternalAuthException() {
 		
 	}
 
 	public YFSUseInternalAuthException(String message, Throwable cause) {
 		super(message, cause);
 	}
 
 	public YFSUseInternalAuthException(String message) {
 		super(message);
 	}
 
 	public YFSUseInternalAuthException(Throwable cause) {
 		super(cause);
 	}
}
