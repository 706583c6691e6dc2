package com.pelmevel.interop.client;

import com.pelmevel.interop.services.ejb.InteropEJBApi;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.w3c.dom.Document;

/**
 * Calls of the EJB client other than invoke and executeFlow: a method the bean's remote
 * interface has is called on it as it is; a named API (<code>getOrderDetails(env, doc)</code>)
 * goes to the bean's invoke under its name.
 */
class DynamicEJBClient {

	private final InteropEJBApi ejbClient;

	DynamicEJBClient(InteropEJBApi ejbClient) {
		this.ejbClient = ejbClient;
	}

	Object handleMethod(Method m, Object[] args) throws Exception {
		try {
			// A method with the same name and parameter types on the remote interface is called
			// directly.
			Method remote = InteropEJBApi.class.getMethod(m.getName(), m.getParameterTypes());
			return remote.invoke(ejbClient, args);
		} catch (NoSuchMethodException e) {
			try {
				// Otherwise the method name is the API name; args[0] must be the environment and
				// args[1] the input document.
				return ejbClient.invoke((YFSEnvironment) args[0], m.getName(), (Document) args[1]);
			} catch (Exception ex) {
				// reported as the bean's own error would be
				throw new InvocationTargetException(ex);
			}
		}
	}
}
