/*
 * Each send builds a fresh JNDI initial context, looks up the home and closes the context. It then
 * uses reflection on the home to call create and on the bean to find the target method. The
 * message's DOM, parsed from its text when absent, is the argument, serialized to a string when
 * the method's single parameter is String. The setters only store configuration, and nothing is
 * cached between sends.
 */
package com.pelmevel.interop.services.flowcomponents;

import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.w3c.dom.Document;

/**
 * Calls a method of a session bean with the message: the bean's home (EJBHomeName) is looked up
 * under its JNDIName through the link's initial context factory and provider URL (with the
 * security principal and credential when Authenticate is on), a bean is created, and its method
 * MethodName is called with the message's XML, as a string or a document as the method takes
 * it. A reply (string or document) replaces the message, which goes on.
 */
public class EJBFlowComponent implements FlowComponent {

	private static YFCLogCategory cat = YFCLogCategory.instance(EJBFlowComponent.class);

	private FlowComponent _next;
	private String _ejbHome;
	private String _jndiName;
	private boolean _authenticate;
	private String _initialContextFactory;
	private String _providerURL;
	private String _methodName;
	private String _securityCredential;
	private String _securityPrincipal;

	public void setEJBHome(String ejbHome) { _ejbHome = ejbHome; }
	public void setJNDIName(String jndiName) { _jndiName = jndiName; }
	public void setAuthenticate(boolean authenticate) { _authenticate = authenticate; }
	public boolean getAuthenticate() { return _authenticate; }
	public void setInitialContextFactory(String icf) { _initialContextFactory = icf; }
	public void setProviderURL(String providerURL) { _providerURL = providerURL; }
	public void setMethodName(String methodName) { _methodName = methodName; }
	public void setSecurityCredential(String credential) { _securityCredential = credential; }
	public void setSecurityPrincipal(String principal) { _securityPrincipal = principal; }

	public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) throws YFSException {
		Document doc = inMsg.getXMLDoc();
		if (doc == null)
			doc = YFCDocument.getDocumentFor(inMsg.getXMLData()).getDocument();
		Object reply;
		try {
			Hashtable props = new Hashtable();
			// Hashtable rejects null values, so an unset factory, URL, principal or credential
			// fails here with a NullPointerException, which the generic catch below turns into a
			// YFSException.
			props.put(Context.INITIAL_CONTEXT_FACTORY, _initialContextFactory);
			props.put(Context.PROVIDER_URL, _providerURL);
			// Authentication entries are added only when Authenticate is true; otherwise the
			// context is built from the factory and provider URL alone.
			if (_authenticate) {
				props.put(Context.SECURITY_PRINCIPAL, _securityPrincipal);
				props.put(Context.SECURITY_CREDENTIALS, _securityCredential);
			}
			Context ctx = new InitialContext(props);
			Object home;
			try {
				home = ctx.lookup(_jndiName);
			} finally {
				// The context is closed whether or not the lookup succeeds; the home it returned
				// is used after closing.
				ctx.close();
			}
			// The home interface is loaded and initialized through the class loader of the
			// looked-up object, so it resolves against the bean's classes rather than this
			// component's.
			Class homeClass = Class.forName(_ejbHome, true, home.getClass().getClassLoader());
			// The cast throws ClassCastException if the looked-up object is not an instance of the
			// EJBHomeName class; create is then called as a public no-argument method.
			Object bean = homeClass.getMethod("create").invoke(homeClass.cast(home));
			Method method = null;
			// Only public methods are searched, and the first one named MethodName with exactly
			// one parameter wins. With overloads such as process(String) and process(Document),
			// which one is chosen depends on the order getMethods returns, and that order is
			// unspecified.
			for (Method m : bean.getClass().getMethods()) {
				if (m.getName().equals(_methodName) && m.getParameterTypes().length == 1) {
					method = m;
					break;
				}
			}
			// This YFCException is caught just below and converted from its own error buffer,
			// without a second wrap.
			if (method == null)
				throw new YFCException("YFS_EJB_METHOD_NOT_FOUND", _methodName);
			cat.debug("Calling " + _methodName + " of " + _jndiName);
			// Any parameter type other than String receives the DOM Document itself.
			reply = method.getParameterTypes()[0] == String.class
					? method.invoke(bean, YFCDocument.getDocumentFor(doc).getString())
					: method.invoke(bean, doc);
		} catch (YFCException e) {
			throw new YFSException(e.getXMLErrorBuf());
		} catch (Exception e) {
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		}
		// A reply that is neither a String nor a Document, including null from a void method,
		// leaves the message as it was.
		if (reply instanceof String) {
			inMsg.setXMLData((String) reply);
			inMsg.setXMLDoc(YFCDocument.getDocumentFor((String) reply).getDocument());
		} else if (reply instanceof Document) {
			inMsg.setXMLData(YFCDocument.getDocumentFor((Document) reply).getString());
			inMsg.setXMLDoc((Document) reply);
		}
		if (_next != null) {
			return _next.send(env, inMsg);
		}
		return inMsg;
	}

	public void addNextComponent(FlowComponent nComp) {
		_next = nComp;
	}

	public FlowComponent getNextComponent() {
		return _next;
	}

	public String toString() {
		return "EJBFlowComponent";
	}
}
