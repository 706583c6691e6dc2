/*
 * Checks the client side of an API call. A YIFApi proxy built on ClientAPICallHandler forwards a
 * call to an APIClient stub. An InteropEnvStub writes itself to XML when it holds both kinds of
 * template, and also after a Java serialization round trip.
 */
package com.pelmevel.interop.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

/**
 * The client side of an API call: a YIFApi proxy's method without parameters reaches the client,
 * and an environment writes itself to XML with a file-name template or after deserialization.
 */
class InteropClientTest {

	@Test
	void noArgumentProxyCallReachesTheClient() {
		// The stub answers every call with 42, so the proxy's return value shows whether the call
		// reached it.
		ClientAPICallHandler.APIClient client = new ClientAPICallHandler.APIClient() {
			public String getProperty(String propName) {
				return null;
			}
			public Object invoke(Object proxy, Method m, Object[] args) {
				return 42;
			}
		};
		YIFApi api = (YIFApi) Proxy.newProxyInstance(YIFApi.class.getClassLoader(), new Class<?>[] {YIFApi.class},
				new ClientAPICallHandler(client));
		// hashCode takes no parameters, so the proxy's handler gets a null argument array. The 42
		// shows the call still went through to the client.
		assertEquals(42, api.hashCode());
	}

	@Test
	void environmentWithFileNameTemplateWritesXml() {
		InteropEnvStub env = new InteropEnvStub("admin", "test");
		// One template is given as a file name and one as a document. getXML must not fail on the
		// mix, and the Template element it finds names getItemList.
		env.setApiTemplate("getOrderList", "global/template/api/getOrderList.xml");
		env.setApiTemplate("getItemList", YFCDocument.getDocumentFor("<ItemList/>").getDocument());
		YFCElement xml = env.getXML();
		assertEquals("admin", xml.getAttribute("userId"));
		assertEquals("getItemList", xml.getChildElement("Templates").getChildElement("Template").getAttribute("ApiName"));
	}

	@Test
	void deserializedEnvironmentWritesXml() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			// The environment carries a token. It must survive writing and reading back and still
			// appear as tokenId.
			out.writeObject(new InteropEnvStub("admin", "test", "token"));
		}
		InteropEnvStub env = (InteropEnvStub) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("token", env.getXML().getAttribute("tokenId"));
	}
}
