package com.pelmevel.interop.client.bc;

import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.w3c.dom.Document;

/**
 * The older (backward-compatible) API interface over a client API: createEnvironment(userId,
 * progId) makes the environment from the two ids, a method the client API has is called as it
 * is, and any other named API (getOrderDetails(env, doc)) goes through the client's invoke under
 * its name.
 */
public class YFSApiBCStub implements InvocationHandler {

	protected final YIFApi proxy;

	public YFSApiBCStub(YIFApi proxy) throws YIFClientCreationException {
		if (proxy == null)
			throw new YIFClientCreationException("The client API cannot be null");
		this.proxy = proxy;
	}

	public Object invoke(Object useless, Method m, Object[] args) throws Throwable {
		String apiName = m.getName();
		// Only the two-argument form with a String user id is built here; the Document form falls
		// through to the matching YIFApi method.
		if ("createEnvironment".equals(apiName) && args.length == 2 && args[0] instanceof String) {
			YFCDocument envDoc = YFCDocument.createDocument("YFSEnvironment");
			envDoc.getDocumentElement().setAttribute("userId", (String) args[0]);
			envDoc.getDocumentElement().setAttribute("progId", (String) args[1]);
			return proxy.createEnvironment(envDoc.getDocument());
		}
		try {
			// Looked up by exact parameter types. Anything YIFApi does not declare in that form
			// goes through invoke by name, which needs an environment and a Document as its first
			// two arguments.
			Method same = YIFApi.class.getMethod(apiName, m.getParameterTypes());
			return same.invoke(proxy, args);
		} catch (NoSuchMethodException e) {
			return proxy.invoke((YFSEnvironment) args[0], apiName, (Document) args[1]);
		} catch (InvocationTargetException e) {
			// Unwrapped so callers see the API's own exception rather than the reflection wrapper.
			throw e.getTargetException();
		}
	}
}
