/*
 * Handler given the server name, output document and API context.
 */
package com.pelmevel.yfc.rcp;

import org.w3c.dom.Document;

public interface IYRCErrorHandler {
	public void handleError(String serverName, Document outputDoc, YRCApiContext ctx);
}
