package com.pelmevel.yfc.rcp.foundation.containers.callcenter;

import com.pelmevel.yfc.rcp.IYRCStatusMessageProvider;

/**
 * Messages behavior of a call-center screen: the customer message (a resource key), the status
 * message and the customer name shown in the call-center message view.
 */
public interface IYRCCallCenterMessageNew extends IYRCStatusMessageProvider {

	/**
	 * The customer name shown in the call-center message view.
	 */
	public String getCustomerName();
}
