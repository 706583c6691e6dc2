/*
 * Checks how a post to a servlet treats an answer flagged as an error. A local HTTP server on a
 * free port answers every post with the YFC-HasError header and a serialized object. A
 * YFCException in that answer is thrown to the caller, while an object of another class is refused
 * during the read and surfaces as InvalidClassException. Each test stops its server in a finally
 * block.
 */
package com.pelmevel.yfc.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;
import com.sun.net.httpserver.HttpServer;

import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;

import org.apache.commons.lang3.exception.ContextedRuntimeException;
import org.junit.jupiter.api.Test;
import org.xml.sax.SAXParseException;

/**
 * A post whose answer is flagged as an error: the serialized exception in the answer is thrown to
 * the caller, as YFCServlet writes it; an object of a class outside what the servlets send is not read.
 */
class YFCUIUtilsTest {

	/**
	 * Registers a handler under /servlets/ that writes the given object, starts the server, and
	 * returns the base URL with the port it bound.
	 */
	static URL serverAnswering(HttpServer server, Object error) throws Exception {
		server.createContext("/servlets/", ex -> {
			// The posted document is read in full before the answer is written.
			ex.getRequestBody().readAllBytes();
			ex.getResponseHeaders().set("YFC-HasError", "true");
			ex.getResponseHeaders().set("Content-Type", "java/serialized-object");
			// Length 0 tells the server the body length is not known in advance, so the object is
			// streamed until the exchange closes.
			ex.sendResponseHeaders(200, 0);
			ObjectOutputStream out = new ObjectOutputStream(ex.getResponseBody());
			out.writeObject(error);
			out.close();
			ex.close();
		});
		server.start();
		return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/servlets/");
	}

	@Test
	void servletErrorReachesTheCaller() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		try {
			// The caller must see a YFCException whose ERROR_CODE is the class name of the wrapped
			// parse error, here SAXParseException.
			URL base = serverAnswering(server, new YFCException(new SAXParseException("Content is not allowed in prolog.", null)));
			YFCException e = assertThrows(YFCException.class,
					() -> YFCUIUtils.post("SomeServlet", "getList", YFCDocument.createDocument("Dummy"), base, false));
			assertEquals(SAXParseException.class.getName(), e.getAttribute(YFCException.ERROR_CODE));
		} finally {
			server.stop(0);
		}
	}

	@Test
	void errorOfAClassTheServletsDoNotSendIsNotRead() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		try {
			// This class is outside what the servlets send, so the read rejects it instead of
			// building it.
			URL base = serverAnswering(server, new ContextedRuntimeException("Order not found"));
			assertThrows(InvalidClassException.class,
					() -> YFCUIUtils.post("SomeServlet", "getList", YFCDocument.createDocument("Dummy"), base, false));
		} finally {
			server.stop(0);
		}
	}
}
