package com.obbenor.woodstock.util.frame.log;

import com.obbenor.woodstock.util.frame.Manager;

import java.text.MessageFormat;
import java.util.Properties;

/*
 this class implements functions needed to generate untranslated log messages
*/
public class LogMessageRenderer
{
	/**
	 * Used for getErrorMessage only when reading the message properties throws.
	 */
	private static final String LOG_MESSAGE_KEY_NOT_FOUND = "GLOBAL_SCOPE";
	/**
	 * Returned when the codes properties exist but lack the key.
	 */
	private static final String LOG_CODE_NOT_FOUND = "000000000000";
	private static final String LOG_CODES_KEY = "logCodes";
	private static final String LOG_MESSAGES_KEY = "logMessageCodes";
	
	/**
	 * This function will generate untranslated message using the passed arguments.
	 */
	public String getFormattedMessage (String codemsg,  Object[] params)
	{
		// With null params the text is returned as is; with params it goes through MessageFormat,
		// so single quotes and braces in the text are treated as format syntax.
		if(params!=null)
		{
			codemsg = MessageFormat.format(codemsg, params);
		}
		return codemsg;
	}			

	/**
	 * This function will generate an untranslated message of the form
	 * <LOG_CODE> <KEY> <MESSAGE>
	 * by using scope, subsys, and name.
	 */
	public String getCodeMessage(String scope, String subsys, String name) throws Exception
	{
		return getCodeMessage(new LogMessage(scope, subsys , name));
	}			

	/**
	 * This function will generate an untranslated message of the form
	 * <LOG_CODE> <KEY> <MESSAGE>
	 * by using a LogMessage object.
	 */
	public String getCodeMessage(LogMessage logMsg) throws Exception
	{
		// Output is "code key message " with a trailing space; for example a key with no code
		// gives "000000000000 key  ".
		String key = logMsg.getKey();
		
		// place the codes and message key at the front 
		// of the untranslated message
		StringBuffer  codemsg = new StringBuffer()
			.append(getErrorCode(key.toString()))
			.append(" ")
			.append(key)
			.append(" ")
			.append(getErrorMessage(key.toString()))
			.append(" ");
		return codemsg.toString();
	}			

	/**
	 * This function is used to look up the error codes based on the passed key.
	 */
	public String getErrorCode(String key)
	{
		String errorCode = LOG_CODE_NOT_FOUND;
		
		// find the codes properties
		Properties props = Manager.getProperties(LOG_CODES_KEY);

		if (props != null) {
			errorCode = props.getProperty(key, LOG_CODE_NOT_FOUND);
		} else {
			// When the codes properties are missing entirely the code is null, which appends as
			// "null".
			errorCode = null;
		}
		
		return errorCode;
		
	}			

	/**
	 * This function is used to look up the error message based on the passed key.
	 */
	public String getErrorMessage(String key) throws Exception
	{
		String errorMsg = LOG_MESSAGE_KEY_NOT_FOUND;
		
		try
		{
			// find the messages properties
			Properties props = Manager.getProperties(LOG_MESSAGES_KEY);
			
			if (props != null) {
				errorMsg= props.getProperty(key);
			}
			
			// A key absent from existing properties, or missing properties, yields an empty
			// message.
			if (errorMsg == null) {
				errorMsg = "";
			}
		}
		catch(Exception excp)
		{
			// The assignment is lost since the exception is rethrown to the caller.
			errorMsg = LOG_MESSAGE_KEY_NOT_FOUND;
			throw excp;
		}
		return errorMsg;
	}
}
