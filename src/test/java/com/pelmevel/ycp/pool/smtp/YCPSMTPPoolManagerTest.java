/*
 * Starts a minimal SMTP responder thread on a free local port and counts, in shared atomic
 * counters, the sockets it accepts and the mail bodies it receives. The test then borrows a pooled
 * SMTP object under a key built from that port, connects it, sends, returns it, and borrows and
 * sends again. Comparing the two counters afterwards tells reuse of one connection apart from a
 * reconnect.
 */
package com.pelmevel.ycp.pool.smtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.ycp.pool.YCPPoolableObjectKey;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import javax.mail.Message;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

/**
 * The mail sender's pooled SMTP connections, against a small SMTP server on this machine: a
 * transport returned to the pool stays connected, so the next mail of the same protocol, host
 * and port goes out over the same connection.
 */
class YCPSMTPPoolManagerTest {

	@Test
	void returnedTransportIsReusedConnected() throws Exception {
		// Atomic because the server thread increments these while the test thread reads them at
		// the end.
		AtomicInteger connections = new AtomicInteger();
		AtomicInteger mails = new AtomicInteger();
		// Port 0 lets the system choose a free port, which is read back for both the properties
		// and the pool key.
		ServerSocket server = new ServerSocket(0);
		Thread smtp = new Thread(() -> {
			try {
				// The loop ends only when accept throws, which happens once the finally block
				// closes the server socket.
				while (true) {
					try (Socket s = server.accept()) {
						connections.incrementAndGet();
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "US-ASCII"));
						PrintWriter out = new PrintWriter(s.getOutputStream(), true);
						out.print("220 test\r\n"); out.flush();
						for (String line; (line = in.readLine()) != null;) {
							String cmd = line.toUpperCase();
							if (cmd.startsWith("DATA")) {
								out.print("354 go\r\n"); out.flush();
								while (!".".equals(in.readLine())) { }
								mails.incrementAndGet();
								out.print("250 ok\r\n");
							} else if (cmd.startsWith("QUIT")) {
								out.print("221 bye\r\n"); out.flush();
								// Ends this connection only; the outer loop goes back to accept.
								break;
							} else {
								// Every other command, such as EHLO, MAIL or RCPT, gets a plain
								// 250 so the client carries on.
								out.print("250 ok\r\n");
							}
							out.flush();
						}
					}
				}
			} catch (Exception closed) {
			}
		});
		// Daemon, so a thread still blocked in accept or readLine does not keep the JVM alive.
		smtp.setDaemon(true);
		smtp.start();
		try {
			Properties props = new Properties();
			props.put("mail.transport.protocol", "smtp");
			props.put("mail.smtp.host", "127.0.0.1");
			props.put("mail.smtp.port", "" + server.getLocalPort());
			YCPPoolableObjectKey key = new YCPPoolableObjectKey();
			key.setConfigObj(props);
			// The key string repeats the protocol, host and port that the properties carry.
			key.setKey("smtp|127.0.0.1|" + server.getLocalPort());
			key.setType("SMTP");
			YCPSMTPPoolManager pool = YCPSMTPPoolManager.getInstance();

			YCPSMTPObject first = (YCPSMTPObject) pool.borrowObject(key);
			// The test connects the transport itself before the first send.
			first.getTransport().connect();
			send(first);
			// Returned without closing the transport, so its connection stays open in the pool.
			pool.returnObject(key, first);

			YCPSMTPObject second = (YCPSMTPObject) pool.borrowObject(key);
			assertSame(first, second);
			assertTrue(second.getTransport().isConnected());
			send(second);
			pool.returnObject(key, second);

			assertEquals(2, mails.get());
			// Two mails over one accepted socket; a reconnect on the second borrow would make this
			// 2.
			assertEquals(1, connections.get());
		} finally {
			server.close();
		}
	}

	/**
	 * Builds the message on the pooled object's session and sends it with sendMessage on the
	 * pooled transport, so it uses that transport's open connection rather than opening a new one
	 * as the static Transport.send would.
	 */
	private static void send(YCPSMTPObject smtp) throws Exception {
		MimeMessage m = new MimeMessage(smtp.getSession());
		m.setFrom(new InternetAddress("flows@localhost"));
		m.setRecipients(Message.RecipientType.TO, InternetAddress.parse("ops@localhost"));
		m.setSubject("Order Y100001");
		m.setText("received");
		Transport t = smtp.getTransport();
		t.sendMessage(m, m.getAllRecipients());
	}
}
