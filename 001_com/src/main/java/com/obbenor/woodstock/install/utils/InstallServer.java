package com.obbenor.woodstock.install.utils;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Receives the passphrase of a silent install from the program that started it (e.g. a
 * graphical installer) over a local socket, so that it is never written to a file: the server
 * listens on a free port of the loopback address, writes that port number to the port file and
 * reads one line from the first connection.
 */
public class InstallServer {

	/**
	 * Returns the first line sent, or null on an I/O error or when the peer closes without sending
	 * a line. Blocks in accept until a client connects.
	 */
	public String acceptPassPhrase(String portFile) {
		ServerSocket server = null;
		try {
			// Port 0 lets the system choose a free port. Binding to loopback keeps other hosts
			// from connecting, and the backlog is 1.
			server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
			// The port file is written only after the bind, so a reader of the file always finds
			// the server listening.
			PrintWriter pw = new PrintWriter(new FileWriter(portFile));
			pw.println(server.getLocalPort());
			pw.close();
			Socket s = server.accept();
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(s.getInputStream()));
				return br.readLine();
			} finally {
				s.close();
			}
		} catch (IOException ex) {
			System.err.println("Unable to receive the passphrase: " + ex.getMessage());
			return null;
		} finally {
			if (server != null) {
				try {
					server.close();
				} catch (IOException ex) {
					CommonUtils.noop();
				}
			}
		}
	}
}
