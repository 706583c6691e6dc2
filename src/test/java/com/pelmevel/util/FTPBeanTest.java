package com.pelmevel.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

class FTPBeanTest {

	@Test
	void aMultiLineReplyIsReadUpToItsLastLine() throws Exception {
		// Port 0 takes any free port.
		try (ServerSocket server = new ServerSocket(0)) {
			Thread peer = new Thread(() -> {
				try (Socket s = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					PrintStream out = new PrintStream(s.getOutputStream(), true);
					out.print("220 ready\r\n");
					// The peer answers each line it reads in turn, without checking what was sent.
					in.readLine();
					out.print("331 password please\r\n");
					in.readLine();
					out.print("230-Welcome\r\n to the server\r\n230 logged in\r\n");
					in.readLine();
					out.print("257 \"/\" is current\r\n");
				} catch (IOException e) {
				}
			});
			// Daemon, so a peer still blocked in accept or readLine cannot keep the JVM alive.
			peer.setDaemon(true);
			peer.start();
			FTPBean ftp = new FTPBean("127.0.0.1", server.getLocalPort(), "user", "secret", false);
			// The inner banner line has no code; the reply to PWD must still be PWD's own.
			assertEquals("257 \"/\" is current", ftp.getRemoteDirectory());
		}
	}
}
