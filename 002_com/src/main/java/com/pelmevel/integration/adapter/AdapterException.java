package com.pelmevel.integration.adapter;

import com.pelmevel.interop.InteropException;

/**
 * Raised by the adapter while it runs a transaction: a user exit that cannot be loaded or fails
 * (ADAPTER101), void XML data (ADAPTER002), an error sequence that is missing (ADAPTER202) or
 * still holds an earlier error (ADAPTER201). Carries its error code like the other interop errors.
 */
public class AdapterException extends InteropException {

	public AdapterException(String errorCode) {
		super(errorCode);
	}

	/**
	 * moreInfo adds detail to the code, as with the XSL that gave no XML under ADAPTER002.
	 */
	public AdapterException(String errorCode, String moreInfo) {
		super(errorCode, moreInfo);
	}

	/**
	 * Wraps a failure without an adapter code of its own, as AdapterXslHelper does.
	 */
	public AdapterException(Exception ex) {
		super(ex);
	}
}
