/*
 * Checks FTPBean against a scripted FTP server running on the loopback address. Each test opens a
 * ServerSocket on a free port and starts a daemon thread that plays the server side. It then
 * builds an FTPBean for that port and calls one of its commands. The scripts expect the
 * constructor to send the user and password commands, each answered with a reply line. Replies end
 * in CRLF as FTP requires.
 */
package com.pelmevel.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class FTPBeanTest {

	@Test
	void aMultiLineReplyIsReadUpToItsLastLine() throws Exception {
		// Port 0 lets the system pick a free port; getLocalPort() passes the chosen one to
		// FTPBean.
		try (ServerSocket server = new ServerSocket(0)) {
			Thread peer = new Thread(() -> {
				try (Socket s = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					PrintStream out = new PrintStream(s.getOutputStream(), true);
					out.print("220 ready\r\n");
					in.readLine();
					out.print("331 password please\r\n");
					in.readLine();
					out.print("230-Welcome\r\n to the server\r\n230 logged in\r\n");
					in.readLine();
					out.print("257 \"/\" is current\r\n");
				} catch (IOException e) {
				}
			});
			// A daemon thread cannot keep the JVM alive if the client never connects or never
			// sends a line.
			peer.setDaemon(true);
			peer.start();
			FTPBean ftp = new FTPBean("127.0.0.1", server.getLocalPort(), "user", "secret", false);
			// The inner banner line has no code; the reply to PWD must still be PWD's own.
			assertEquals("257 \"/\" is current", ftp.getRemoteDirectory());
		}
	}

	@Test
	void aRefusedPassiveModeFailsTheTransferInsteadOfWaiting() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			Thread peer = new Thread(() -> {
				try (Socket s = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					PrintStream out = new PrintStream(s.getOutputStream(), true);
					out.print("220 ready\r\n");
					String line;
					while ((line = in.readLine()) != null) {
						if (line.startsWith("USER")) {
							out.print("331 password please\r\n");
						} else if (line.startsWith("PASS")) {
							out.print("230 logged in\r\n");
						} else if (line.startsWith("TYPE")) {
							out.print("200 type set\r\n");
						} else {
							// Every other command, including the one that asks for a data
							// connection, gets 425.
							out.print("425 Can't open passive connection\r\n");
						}
					}
				} catch (IOException e) {
				}
			});
			peer.setDaemon(true);
			peer.start();
			FTPBean ftp = new FTPBean("127.0.0.1", server.getLocalPort(), "user", "secret", false);
			// Fails the test after ten seconds if retrieveText or storeText waits for a data
			// connection instead of throwing.
			assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
				// The exception message carries the server's reply line unchanged.
				assertEquals("425 Can't open passive connection",
						assertThrows(FTPException.class, () -> ftp.retrieveText("orders.txt", false)).getMessage());
				assertThrows(FTPException.class, () -> ftp.storeText("orders.txt", "Y100001"));
			});
		}
	}
}
