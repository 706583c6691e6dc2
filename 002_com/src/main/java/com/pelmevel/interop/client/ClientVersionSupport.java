package com.pelmevel.interop.client;

import java.util.HashMap;

/**
 * An environment that carries the client's properties (client version and the like).
 */
public interface ClientVersionSupport {
	public HashMap getClientProperties();

	public void setClientProperties(HashMap properties);
}
