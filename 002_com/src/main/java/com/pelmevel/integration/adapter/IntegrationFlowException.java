package com.pelmevel.integration.adapter;

import com.pelmevel.interop.InteropException;

/**
 * Raised when a synchronous flow cannot be built from its configuration (an asynchronous medium,
 * more than one sub flow) or has nothing to run (PLT0506).
 */
public class IntegrationFlowException extends InteropException {

	public IntegrationFlowException(String errorCode) {
		super(errorCode);
	}

	/**
	 * Wraps another failure under the flow's own exception type.
	 */
	public IntegrationFlowException(Exception ex) {
		super(ex);
	}
}
