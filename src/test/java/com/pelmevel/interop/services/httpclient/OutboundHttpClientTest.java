/*
 * The handler behind /post echoes what each request carried. It returns the URL-decoded form body
 * and any Cookie header as attributes of a Reply element, and it sets a JSESSIONID cookie only on
 * a request that came without one. The test posts twice through one HttpState, so the second reply
 * shows whether the cookie from the first was sent back.
 */
package com.pelmevel.interop.services.httpclient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.yfc.dom.YFCDocument;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The HTTP flow component's client: form variables posted to a server on this machine, the XML
 * reply read back, and the session cookie the server set sent again with the next post.
 */
class OutboundHttpClientTest {

	private HttpServer server;

	@BeforeEach
	void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/post", ex -> {
			// The body is decoded here so that the assertion can compare against the plain XML
			// text that was posted.
			String body = URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie == null) {
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s1; Path=/");
			}
			// &, " and < are escaped so that the echoed body stays a well-formed attribute value.
			// For example, the quotes of OrderNo="1" go out as &quot; and parse back to quotes.
			byte[] reply = ("<Reply Posted=\"" + body.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\" Cookie=\""
					+ (cookie == null ? "" : cookie) + "\"/>").getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Content-Type", "text/xml");
			ex.sendResponseHeaders(200, reply.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
	}

	@AfterEach
	void stop() {
		server.stop(0);
	}

	@Test
	void postsFormVariablesAndSendsBackTheSessionCookie() throws Exception {
		OutboundHttpClient client = new OutboundHttpClient(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/post"));
		// A single HttpState serves both posts and holds the cookie that the first reply set.
		HttpState state = new HttpState();
		NameValuePair[] data = { new NameValuePair("InteropApiData", "<Order OrderNo=\"1\"/>") };

		YFCDocument first = client.executePost(state, data);
		// each pair ends with '&'
		assertEquals("InteropApiData=<Order OrderNo=\"1\"/>&", first.getDocumentElement().getAttribute("Posted"));
		assertEquals("", first.getDocumentElement().getAttribute("Cookie"));

		YFCDocument second = client.executePost(state, data);
		assertEquals("JSESSIONID=s1", second.getDocumentElement().getAttribute("Cookie"));
	}
}
