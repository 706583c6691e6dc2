/*
 * Unchecked exception the JSON utilities throw in place of the checked JSONException, or with a
 * message when a value is malformed.
 */
package com.obbenor.ui.web.framework.utils;

import org.apache.commons.json.JSONException;

/**
 * Description
 * Exception class for Json utilities.
 * 
 * 
 */
public class SCUIJSONException extends RuntimeException
{
	/**
	 * Exception Constructor
	 */
	public SCUIJSONException() 
	{
		super();
	}

	public SCUIJSONException(Exception ex) 
	{
		super(ex);
	}

	public SCUIJSONException(JSONException ex) 
	{
		super(ex);
	}

	public SCUIJSONException(String message) 
	{
		super(message);
	}
}
