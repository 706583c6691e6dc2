package com.pelmevel.yfc.rmi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;

/**
 * Server sockets for the exported remote object, bound to one address of this machine (the
 * jnp_host setting) instead of all of them.
 */
public class YFCAddrSocketFactory implements RMIServerSocketFactory {

	private final InetAddress bindAddress;

	public YFCAddrSocketFactory(String host) throws IOException {
		// Resolved once, here. An unknown host fails at construction with UnknownHostException.
		this.bindAddress = InetAddress.getByName(host);
	}

	public ServerSocket createServerSocket(int port) throws IOException {
		// A backlog of 0 means the platform default. Port 0 means any free port.
		return new ServerSocket(port, 0, bindAddress);
	}

	/**
	 * Factories with the same address are equal, so RMI can share one listening port between them.
	 */
	public boolean equals(Object o) {
		return o instanceof YFCAddrSocketFactory && bindAddress.equals(((YFCAddrSocketFactory) o).bindAddress);
	}

	public int hashCode() {
		return bindAddress.hashCode();
	}
}
