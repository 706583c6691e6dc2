package com.pelmevel.yfc.rmi;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;

/**
 * Travels with the stub of the exported remote object: clients connect to the configured host
 * (jnp_host) on the configured port (jnprmiport2), whatever the stub names, so that a server
 * with several addresses is reached on the one it listens on.
 */
public class YFCAddrClientFactory implements RMIClientSocketFactory, Serializable {

	private static final long serialVersionUID = 1L;

	private final String host;

	private final int port;

	public YFCAddrClientFactory(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public Socket createSocket(String stubHost, int stubPort) throws IOException {
		// The stub's host is always ignored. A configured port of 0 means the stub's port is used.
		return new Socket(host, port != 0 ? port : stubPort);
	}

	/**
	 * RMI compares socket factories, so equal host and port let stubs share connections. host must
	 * not be null.
	 */
	public boolean equals(Object o) {
		return o instanceof YFCAddrClientFactory && host.equals(((YFCAddrClientFactory) o).host)
				&& port == ((YFCAddrClientFactory) o).port;
	}

	public int hashCode() {
		return host.hashCode() * 31 + port;
	}
}
