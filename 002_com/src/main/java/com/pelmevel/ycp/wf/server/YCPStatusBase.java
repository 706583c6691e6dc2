package com.pelmevel.ycp.wf.server;

/**
 * Something in a status (an order line, a shipment...) whose status is checked against the
 * status modification rules; the check stores the allow value it found ("01" allowed, "02"
 * rejected, "03" allowed only with override).
 */
public interface YCPStatusBase {

	public String getStatus();

	/**
	 * Receives the check's result. The status itself is not changed by it.
	 */
	public void setAllowValue(String sAllowValue);
}
