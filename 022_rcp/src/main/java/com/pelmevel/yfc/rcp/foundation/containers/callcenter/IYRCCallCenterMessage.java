package com.pelmevel.yfc.rcp.foundation.containers.callcenter;

import com.pelmevel.yfc.rcp.IYRCStatusMessageProvider2;

/**
 * Messages behavior of a call-center screen (older form): the customer message, the CSR message
 * (a resource key) and the customer name shown in the call-center message view.
 */
public interface IYRCCallCenterMessage extends IYRCStatusMessageProvider2 {

	/**
	 * The customer name shown in the call-center message view.
	 */
	public String getCustomerName();
}
