/*
 * Runs a minimal SMTP server in daemon threads on a free port. serve records the RCPT TO addresses
 * of each mail into a shared list. The first test sends two mails through YIFSMTPSender and
 * compares the recipient list of each. The second test points the sender at a port with nothing
 * listening. It expects ServiceSuspendException and an unchanged active count in the SMTP pool.
 */
package com.pelmevel.integration.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pelmevel.interop.japi.ServiceSuspendException;
import com.pelmevel.ycp.pool.smtp.YCPSMTPPoolManager;
import com.pelmevel.yfc.dom.YFCDocument;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The mail-sending API against a small SMTP server on this machine: each mail goes to the
 * recipients of its own document, and a failed connect leaves the SMTP pool as it was.
 */
class YIFSMTPSenderTest {

	/**
	 * The address elements are placed inside MessageHeader as its children, and the port points at
	 * the test server.
	 */
	private static String mail(int port, String addresses) {
		return "<Mail><MessageDetail>received</MessageDetail><MessageHeader MailHost='127.0.0.1' MailProtocol='SMTP' MailPort='"
				+ port + "' FromAddress='flows@localhost' SubjectText='Order Y100001' ContentType='text/plain'>" + addresses
				+ "</MessageHeader></Mail>";
	}

	/** One SMTP session; the RCPT TO addresses of each mail are added to recipients. */
	private static void serve(Socket c, List<List<String>> recipients) {
		// The session closes the socket when it ends; any exception, such as the client dropping
		// the connection, just ends the session.
		try (Socket s = c) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "US-ASCII"));
			PrintWriter out = new PrintWriter(s.getOutputStream(), true);
			// The greeting goes out first because an SMTP client waits for it before sending
			// commands.
			out.print("220 test\r\n"); out.flush();
			List<String> rcpt = new ArrayList<>();
			for (String line; (line = in.readLine()) != null;) {
				// Commands are compared in upper case, so they match regardless of case. The
				// address is the text between the first < and >: "RCPT TO:<ops@localhost>" gives
				// "ops@localhost".
				String cmd = line.toUpperCase();
				if (cmd.startsWith("RCPT")) {
					rcpt.add(line.substring(line.indexOf('<') + 1, line.indexOf('>')));
					out.print("250 ok\r\n");
				} else if (cmd.startsWith("DATA")) {
					out.print("354 go\r\n"); out.flush();
					while (!".".equals(in.readLine())) { }
					// Session threads add to the list while the test thread reads it, so both
					// sides lock on it.
					synchronized (recipients) {
						recipients.add(rcpt);
					}
					// A new list is started after every DATA, so a second mail on the same
					// connection does not carry the first mail's addresses.
					rcpt = new ArrayList<>();
					out.print("250 ok\r\n");
				} else if (cmd.startsWith("QUIT")) {
					out.print("221 bye\r\n"); out.flush();
					break;
				} else {
					// Every other command, such as HELO or MAIL, is simply accepted.
					out.print("250 ok\r\n");
				}
				// PrintWriter's autoflush does not apply to print, so every reply is flushed by
				// hand.
				out.flush();
			}
		} catch (Exception closed) {
		}
	}

	@Test
	void secondMailWithoutCcGoesOnlyToItsOwnRecipients() throws Exception {
		List<List<String>> recipients = new ArrayList<>();
		ServerSocket server = new ServerSocket(0);
		// Each accepted connection gets its own daemon session thread. Closing the server in the
		// finally block makes accept throw, which ends this loop.
		Thread smtp = new Thread(() -> {
			try {
				while (true) {
					Socket c = server.accept();
					Thread session = new Thread(() -> serve(c, recipients));
					session.setDaemon(true);
					session.start();
				}
			} catch (Exception closed) {
			}
		});
		smtp.setDaemon(true);
		smtp.start();
		try {
			int port = server.getLocalPort();
			YIFSMTPSender sender = new YIFSMTPSender();
			sender.execute(null, YFCDocument.getDocumentFor(mail(port,
					"<ToAddress EmailID='ops@localhost'/><CCAddress EmailID='sales@localhost'/>")).getDocument());
			sender.execute(null, YFCDocument.getDocumentFor(mail(port, "<ToAddress EmailID='ops@localhost'/>")).getDocument());
			// serve adds a mail's recipients before it sends the 250 reply to DATA, so both mails
			// are recorded by the time execute returns.
			synchronized (recipients) {
				assertEquals(2, recipients.size());
				assertEquals(List.of("ops@localhost", "sales@localhost"), recipients.get(0));
				assertEquals(List.of("ops@localhost"), recipients.get(1));
			}
		} finally {
			server.close();
		}
	}

	@Test
	void failedConnectReturnsTheTransportToThePool() throws Exception {
		// A port is bound and then released, so that connecting to it fails.
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		// The count is read before the call, so the check holds however the pool was used by
		// earlier tests.
		int active = YCPSMTPPoolManager.getInstance().getNumActive();
		assertThrows(ServiceSuspendException.class, () -> new YIFSMTPSender().execute(null,
				YFCDocument.getDocumentFor(mail(port, "<ToAddress EmailID='ops@localhost'/>")).getDocument()));
		assertEquals(active, YCPSMTPPoolManager.getInstance().getNumActive());
	}
}
