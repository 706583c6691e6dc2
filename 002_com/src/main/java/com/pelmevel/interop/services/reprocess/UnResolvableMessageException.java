package com.pelmevel.interop.services.reprocess;

import com.pelmevel.interop.InteropException;

/**
 * Raised when a reprocess message cannot be resolved on the exception console: it is not a
 * ReprocessErrorMessage, or it carries no properties to find its console entries by.
 */
public class UnResolvableMessageException extends InteropException {

	/**
	 * moreInfo goes unchanged to InteropException.
	 */
	public UnResolvableMessageException(String moreInfo) {
		super(moreInfo);
	}
}
