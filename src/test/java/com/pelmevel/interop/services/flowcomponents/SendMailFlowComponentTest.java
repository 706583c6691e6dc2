/*
 * Runs SendMailFlowComponent against a minimal SMTP server on a loopback ServerSocket and checks
 * the mail bodies it receives. An accept loop on a daemon thread starts a daemon session thread
 * per connection. serve answers DATA with 354 and QUIT with 221, and every other command with 250.
 * It stores each mail's data lines in the shared bodies list.
 */
package com.pelmevel.interop.services.flowcomponents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.synctransport.SyncServiceMessage;
import com.pelmevel.shared.ycp.YFSContext;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A flow's mail node against a small SMTP server on this machine: the body is the input rendered
 * through the stylesheet the node's template names.
 */
class SendMailFlowComponentTest {

	/** One SMTP session; the data of each mail is added to bodies. */
	private static void serve(Socket c, List<String> bodies) {
		// Try-with-resources closes the socket however the session ends, whether by QUIT, end of
		// stream or an error; the caught exception is ignored because a closed connection is a
		// normal end here.
		try (Socket s = c) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "US-ASCII"));
			PrintWriter out = new PrintWriter(s.getOutputStream(), true);
			out.print("220 test\r\n"); out.flush();
			for (String line; (line = in.readLine()) != null;) {
				String cmd = line.toUpperCase();
				if (cmd.startsWith("DATA")) {
					out.print("354 go\r\n"); out.flush();
					StringBuilder data = new StringBuilder();
					// Data lines are read up to the lone dot that ends them and joined with
					// newlines; dot-stuffed lines are kept exactly as received.
					for (String d; !".".equals(d = in.readLine());) {
						data.append(d).append('\n');
					}
					// Sessions run on their own threads, so both the additions and the test's
					// reads of bodies hold the list's lock.
					synchronized (bodies) {
						bodies.add(data.toString());
					}
					// The body is stored before this reply is sent, so once the client has its 250
					// and send returns, the body is already in the list.
					out.print("250 ok\r\n");
				} else if (cmd.startsWith("QUIT")) {
					out.print("221 bye\r\n"); out.flush();
					break;
				} else {
					out.print("250 ok\r\n");
				}
				out.flush();
			}
		} catch (Exception closed) {
		}
	}

	private static ServiceMessage order(String template, String orderNo) {
		ServiceMessage msg = new SyncServiceMessage();
		msg.setXMLData("<Order OrderNo=\"" + orderNo + "\" Template=\"" + template + "\"/>");
		return msg;
	}

	@Test
	void eachMessageIsRenderedThroughTheTemplateItNames() throws Exception {
		List<String> bodies = new ArrayList<>();
		ServerSocket server = new ServerSocket(0);
		Thread smtp = new Thread(() -> {
			try {
				while (true) {
					Socket c = server.accept();
					Thread session = new Thread(() -> serve(c, bodies));
					session.setDaemon(true);
					session.start();
				}
			} catch (Exception closed) {
			}
		});
		smtp.setDaemon(true);
		smtp.start();
		try {
			SendMailFlowComponent mail = new SendMailFlowComponent();
			mail.setHost("127.0.0.1");
			mail.setPort(String.valueOf(server.getLocalPort()));
			mail.setFrom("flows@localhost");
			mail.setTo("ops@localhost");
			mail.setSubject("Order");
			// The template is an XPath into each message, so /Order/@Template picks the stylesheet
			// per message: shipped.xsl for Y100001 and cancelled.xsl for Y100002.
			mail.setTemplate("xml:/Order/@Template");
			YFSContext env = (YFSContext) Proxy.newProxyInstance(YFSContext.class.getClassLoader(), new Class[] { YFSContext.class },
					(p, m, a) -> m.getReturnType() == boolean.class ? Boolean.FALSE : null);

			mail.send(env, order("interop/mail/shipped.xsl", "Y100001"));
			mail.send(env, order("interop/mail/cancelled.xsl", "Y100002"));

			synchronized (bodies) {
				assertEquals(2, bodies.size());
				assertTrue(bodies.get(0).contains("Shipped Y100001"), bodies.get(0));
				assertTrue(bodies.get(1).contains("Cancelled Y100002"), bodies.get(1));
			}
		} finally {
			// Closing the server socket makes accept throw, which ends the accept loop; the daemon
			// threads do not keep the JVM alive.
			server.close();
		}
	}
}
