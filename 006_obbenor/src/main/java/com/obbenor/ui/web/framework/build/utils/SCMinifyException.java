/*
 * Unchecked exception that SCMinify throws for each build failure, carrying either a message or a
 * cause.
 */
package com.obbenor.ui.web.framework.build.utils;

public class SCMinifyException extends RuntimeException {

	private static final long serialVersionUID = 1349497137166106041L;
	
	public SCMinifyException(String string) {
		super(string);
	}
	public SCMinifyException(Exception x){
		super(x);
	}

}
