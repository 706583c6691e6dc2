package com.obbenor.ui.web.framework;

/**
 *  This exception is thrown when a request attribute is set
 *  with an attribute name that already exists.
 */
public class SCUIAttributeExistsException extends SCUIException {
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 2413440228493596432L;

	/**
	 * Instantiates a new SCUI attribute exists exception.
	 */
	public SCUIAttributeExistsException() {
		// The message key is passed as the exception string and is resolved into text elsewhere.
		super(SCUIErrorMessages.REQUEST_ATTRIBUTE_EXISTS);
	}

}
