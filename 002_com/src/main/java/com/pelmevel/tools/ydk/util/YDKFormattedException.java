package com.pelmevel.tools.ydk.util;

import com.pelmevel.yfc.util.YFCException;

/**
 * An error of the deployment tool whose message is already laid out for the user (one item a
 * line); the result screens show its lines as they are instead of the exception's XML.
 */
public class YDKFormattedException extends YFCException {
	private static final long serialVersionUID = 1L;
	private final String messageForDisplay;

	public YDKFormattedException(String messageForDisplay) {
		// The same text serves as the exception message and as the text shown to the user.
		super(messageForDisplay);
		this.messageForDisplay = messageForDisplay;
	}

	public String getMessageForDisplay() {
		return messageForDisplay;
	}
}
