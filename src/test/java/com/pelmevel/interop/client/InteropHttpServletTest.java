/*
 * Turns authentication off, then gives the servlet a proxy as its local API. The proxy answers
 * every call with a Cache document naming the caller's user id and the method name. post
 * serializes an HttpApiInvokeBean as a request body and runs processRequest with proxied request
 * and response objects. It then deserializes the answered bean and returns its arguments, whose
 * first entry holds the result. The property must be set before refresh so that the auth
 * configuration sees it.
 */
package com.pelmevel.interop.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.services.security.SCIAuthConfiguration;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * A call of the serialized protocol (application/x-sciapi2), authentication off: the servlet runs
 * the named YIFApi method on its local API and answers the bean holding the return value; a
 * method YIFApi does not have is answered with the Errors document.
 */
class InteropHttpServletTest {

	@Test
	void apiV2CallAnswersTheLocalApisReturnValueOrErrors() throws Exception {
		YFCConfigurator.getInstance().setProperty("interopservlet.auth.enabled", "false");
		SCIAuthConfiguration.getInstance().refresh();
		InteropHttpServlet servlet = new InteropHttpServlet();
		// a[0] is the environment passed in the bean, so User is "admin" from the InteropEnvStub,
		// and Api is the invoked method's name.
		servlet.localApi = (YIFApi) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {YIFApi.class},
				(p, m, a) -> YFCDocument.getDocumentFor("<Cache User=\"" + ((YFSEnvironment) a[0]).getUserId() + "\" Api=\""
						+ m.getName() + "\"/>").getDocument());

		Object[] ret = post(servlet, "modifyCache");
		assertEquals("admin", ((Document) ret[0]).getDocumentElement().getAttribute("User"));
		assertEquals("modifyCache", ((Document) ret[0]).getDocumentElement().getAttribute("Api"));

		// noSuchApi is not a YIFApi method, so the first returned argument is the Errors document
		// instead of a Cache document.
		ret = post(servlet, "noSuchApi");
		assertEquals("Errors", ((Document) ret[0]).getDocumentElement().getTagName());
	}

	private static Object[] post(InteropHttpServlet servlet, String apiName) throws Exception {
		HttpApiInvokeBean bean = new HttpApiInvokeBean();
		bean.setApiName(apiName);
		// The arguments take the form environment then input document, in the same order the local
		// API proxy reads them.
		bean.setArguments(new Object[] {new InteropEnvStub("admin", "test", "token"),
				YFCDocument.getDocumentFor("<Cache/>").getDocument()});
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(body);
		out.writeObject(bean);
		out.close();
		ByteArrayInputStream in = new ByteArrayInputStream(body.toByteArray());
		// Reading goes straight to the byte array. The stream counts as finished once no bytes
		// remain, and read gives -1 at the end.
		ServletInputStream sin = new ServletInputStream() {
			public int read() {
				return in.read();
			}
			public boolean isFinished() {
				return in.available() == 0;
			}
			public boolean isReady() {
				return true;
			}
			public void setReadListener(ReadListener l) {
			}
		};
		// The request answers only the content type, the body stream and the remote address; every
		// other method returns null.
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(InteropHttpServletTest.class.getClassLoader(),
				new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> {
					switch (m.getName()) {
						// This content type makes the servlet handle the call as the serialized
						// protocol.
						case "getContentType": return InteropHttpServlet.API_V2_CONTENT_TYPE;
						case "getInputStream": return sin;
						case "getRemoteAddr": return "127.0.0.1";
						default: return null;
					}
				});
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		ServletOutputStream sout = new ServletOutputStream() {
			public void write(int b) {
				answer.write(b);
			}
			public boolean isReady() {
				return true;
			}
			public void setWriteListener(WriteListener l) {
			}
		};
		// Only getOutputStream returns something, so whatever the servlet writes ends up in
		// answer, and other response calls have no effect.
		HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(InteropHttpServletTest.class.getClassLoader(),
				new Class<?>[] {HttpServletResponse.class}, (p, m, a) -> "getOutputStream".equals(m.getName()) ? sout : null);
		servlet.processRequest(req, res);
		ObjectInputStream ain = new ObjectInputStream(new ByteArrayInputStream(answer.toByteArray()));
		// The answer body is itself a serialized bean, and the API's return value is carried in
		// its arguments.
		return ((HttpApiInvokeBean) ain.readObject()).getArguments();
	}
}
