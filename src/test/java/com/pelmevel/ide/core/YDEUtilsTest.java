/*
 * Checks that invoking an API through the IDE's tester sends the API name and the input XML, with
 * its escaped and special characters intact, to the configured application server. A local HTTP
 * server on a free port decodes the posted form fields into a map. The test registers an app
 * server entry under the name that the invoke call uses, and removes it at the end so the shared
 * static list is left as it was found.
 */
package com.pelmevel.ide.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.ide.core.model.APIModel;
import com.pelmevel.ide.core.model.YDEAppServer;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * The IDE's API tester posts an API's input XML to the application server's interop servlet as
 * form data.
 */
class YDEUtilsTest {

	@Test
	void theInputXmlReachesTheServletAsTyped() throws Exception {
		// The anonymous plug-in is built only when no default exists yet, so a store that an
		// earlier test in the same JVM set stays in place; the instance is not kept, and only its
		// construction matters here.
		if (CorePlugin.getDefault() == null) {
			PreferenceStore store = new PreferenceStore();
			new CorePlugin() {
				@Override
				public IPreferenceStore getPreferenceStore() {
					return store;
				}
			};
		}
		Map<String, String> params = new HashMap<String, String>();
		// Port 0 lets the system pick a free port, which is read back below with
		// getAddress().getPort() to build the server URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/yantra/interop/InteropHttpServlet", exchange -> {
			// read as a servlet container reads a form body
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			// Each pair is split at its first '='; a pair with no '=' or with an empty name (eq <=
			// 0) is skipped. Decoding turns '+' into a space and %XX into bytes, so
			// "%2B1+555+0100" arrives as "+1 555 0100".
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
			// The length passed to sendResponseHeaders must equal the number of bytes written
			// afterwards.
			byte[] out = "<Order/>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		YDEAppServer appServer = new YDEAppServer();
		appServer.setName("tester");
		appServer.setAppServerURL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
		YDEPreferenceHelper.appServerFolderList.add(appServer);
		try {
			// The &amp; parses to a literal '&', which would split the form field unless
			// percent-encoded, and the '+' in the phone would decode to a space unless encoded as
			// %2B.
			Document input = YDEXmlUtils.createFromString("<Order OrderNo=\"A&amp;B\" Phone=\"+1 555 0100\"/>");

			YDEUtils.invokeAPI("tester", new APIModel(false, "getOrderDetails"), input);

			assertEquals("getOrderDetails", params.get("ApiName"));
			Document posted = YDEXmlUtils.createFromString(params.get("InteropApiData"));
			assertEquals("A&B", posted.getDocumentElement().getAttribute("OrderNo"));
			assertEquals("+1 555 0100", posted.getDocumentElement().getAttribute("Phone"));
		} finally {
			// Removed in finally so that a failing assertion does not leave this entry in the
			// shared list for later tests.
			YDEPreferenceHelper.appServerFolderList.remove(appServer);
			server.stop(0);
		}
	}
}
