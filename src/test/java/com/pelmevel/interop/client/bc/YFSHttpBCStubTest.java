/*
 * Checks the HTTP stub that sends a backward-compatible API call as a serialized YFSHttpBCData
 * object and reads back the server's answer. Each test starts an in-process HttpServer on a free
 * loopback port with a handler at /bc. It then builds a stub from that URL and invokes it with a
 * Method of OrderApi and an argument array whose first element is the environment. In the first
 * test the handler echoes the API name and first argument. In the second it answers with a value
 * of a class the stub must refuse.
 */
package com.pelmevel.interop.client.bc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.services.api.ApiDocumentBC;
import com.pelmevel.yfs.japi.YFSException;
import com.sun.net.httpserver.HttpServer;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;

import org.apache.commons.lang3.tuple.MutablePair;
import org.junit.jupiter.api.Test;

/**
 * A backward-compatible API call posted as a serialized object: one stub serves several calls,
 * each answered with the server's return value.
 */
class YFSHttpBCStubTest {

	/**
	 * Only supplies the Method handed to the stub; no class implements it, and the stub is invoked
	 * with a null proxy.
	 */
	public interface OrderApi {
		String getOrderStatus(InteropEnvStub env, String orderNo);
	}

	@Test
	void secondCallThroughTheSameStubIsAnswered() throws Throwable {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/bc", ex -> {
			try {
				// The request's apiName and first non-standard argument make up the answer, so
				// orderNo Y100001 comes back as getOrderStatus:Y100001. This shows that the stub
				// sends the method name and the arguments after the environment.
				YFSHttpBCData req = (YFSHttpBCData) new ObjectInputStream(ex.getRequestBody()).readObject();
				YFSHttpBCData res = new YFSHttpBCData();
				res.apiSuccess = true;
				res.bcDoc = new ApiDocumentBC();
				res.bcDoc.setNonStandardArguments(new Object[] {req.apiName + ":" + req.bcDoc.getNonStandardArguments()[0]});
				// A length of 0 makes the exchange send the body chunked, because the serialized
				// size is not known in advance; the 500 branch passes -1 for no body at all.
				ex.sendResponseHeaders(200, 0);
				ObjectOutputStream out = new ObjectOutputStream(ex.getResponseBody());
				out.writeObject(res);
				out.close();
			} catch (ClassNotFoundException e) {
				ex.sendResponseHeaders(500, -1);
			}
			ex.close();
		});
		server.start();
		try {
			YFSHttpBCStub stub = new YFSHttpBCStub("http://127.0.0.1:" + server.getAddress().getPort() + "/bc");
			Method m = OrderApi.class.getMethod("getOrderStatus", InteropEnvStub.class, String.class);
			InteropEnvStub env = new InteropEnvStub("admin", "test");
			// Two calls through one stub instance check that the stub still works after its first
			// exchange.
			assertEquals("getOrderStatus:Y100001", stub.invoke(null, m, new Object[] {env, "Y100001"}));
			assertEquals("getOrderStatus:Y100002", stub.invoke(null, m, new Object[] {env, "Y100002"}));
		} finally {
			server.stop(0);
		}
	}

	@Test
	void answerCarryingAClassOutsideTheProtocolIsRefused() throws Throwable {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/bc", ex -> {
			try {
				// The request is still read in full before the answer is built.
				new ObjectInputStream(ex.getRequestBody()).readObject();
				YFSHttpBCData res = new YFSHttpBCData();
				res.apiSuccess = true;
				res.bcDoc = new ApiDocumentBC();
				// MutablePair comes from commons-lang3 and is not one of the exchange's own types;
				// reading it back is expected to make invoke throw YFSException.
				res.bcDoc.setNonStandardArguments(new Object[] {MutablePair.of("Y100001", "Shipped")});
				ex.sendResponseHeaders(200, 0);
				ObjectOutputStream out = new ObjectOutputStream(ex.getResponseBody());
				out.writeObject(res);
				out.close();
			} catch (ClassNotFoundException e) {
				ex.sendResponseHeaders(500, -1);
			}
			ex.close();
		});
		server.start();
		try {
			YFSHttpBCStub stub = new YFSHttpBCStub("http://127.0.0.1:" + server.getAddress().getPort() + "/bc");
			Method m = OrderApi.class.getMethod("getOrderStatus", InteropEnvStub.class, String.class);
			assertThrows(YFSException.class, () -> stub.invoke(null, m, new Object[] {new InteropEnvStub("admin", "test"), "Y100001"}));
		} finally {
			server.stop(0);
		}
	}
}
