/*
 * Calls a remote EJB whose API methods take and return strings, acting as the handler behind a
 * dynamic proxy. The constructor builds a JNDI context from the client properties, looks up the
 * home interface and creates the remote interface once for all later calls. Each proxied call adds
 * environment data and the API version to its input document, converts Document and YFSEnvironment
 * arguments to XML strings, and invokes the EJB method of the same name through reflection. A
 * string result is parsed back into a Document when the proxied method declares a Document return,
 * and remote failures are unwrapped into YFSException.
 */
package com.pelmevel.interop.client;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.interop.services.ejb.string.YantraApi;
import com.pelmevel.interop.services.ejb.string.YantraApiHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.w3c.dom.Document;

/**
 * 
 * InteropStringEJBClient creates the Initial Context (ctx) and EJB handle, as
 * well as implementation methods to perform invoke and EJB operations when the
 * dynamic proxy calls them. Documents and environments are passed to the EJB
 * as strings.
 * 
 */
public class InteropStringEJBClient  implements InvocationHandler,ClientAPICallHandler.APIClient {
	/**
	 * Created once in the constructor and used for every reflective call.
	 */
	private YantraApi ejbClient;
	private Context ctx;
	private static YFCLogCategory cat = YFCLogCategory
			.instance(InteropStringEJBClient.class);
	private final YIFClientProperties _props;

	/**
	 * Looks up the string API EJB home through JNDI and creates the remote
	 * interface.
	 * 
	 */
	public InteropStringEJBClient(YIFClientProperties props)
			throws YIFClientCreationException {
		_props=props;
		try {

			// Both the initial context factory and the provider URL are required; assertLog only
			// logs, so the explicit throw is what stops construction.
			String icf = _props.getProperty("java.naming.factory.initial");
			String missingIcfError = "java.naming.factory.initial property cannot be null";
			cat.assertLog(!YFCCommon.isVoid(icf), missingIcfError);
			if (YFCCommon.isVoid(icf)) {
				throw new YIFClientCreationException(missingIcfError);
			}
			String providerURL = _props
					.getProperty("java.naming.provider.url");
			String missingProviderURLError = "java.naming.provider.url property cannot be null";
			cat.assertLog(!YFCCommon.isVoid(providerURL),
					missingProviderURLError);
			if (YFCCommon.isVoid(providerURL)) {
				throw new YIFClientCreationException(missingProviderURLError);
			}

			Hashtable env = new Hashtable();
			env.put(Context.INITIAL_CONTEXT_FACTORY, icf);
			env.put(Context.PROVIDER_URL, providerURL);

			// Referrals default to throw when the property is not set.
			if (!YFCCommon.isVoid(_props.getProperty("java.naming.referral"))) {
				env.put("java.naming.referral", _props
						.getProperty("java.naming.referral"));
			} else
				env.put("java.naming.referral", "throw");

			// Security settings are copied only when present and non-blank, so an unauthenticated
			// context is built when none are configured.
			if (!YFCCommon.isVoid(_props
					.getProperty("java.naming.security.principal"))) {
				env.put("java.naming.security.principal", _props
						.getProperty("java.naming.security.principal"));
			}
			if (!YFCCommon.isVoid(_props
					.getProperty("java.naming.security.credentials"))) {
				env.put("java.naming.security.credentials", _props
						.getProperty("java.naming.security.credentials"));
			}
			if (!YFCCommon.isVoid(_props
					.getProperty("java.naming.security.protocol"))) {
				env.put("java.naming.security.protocol", _props
						.getProperty("java.naming.security.protocol"));
			}
			ctx = new InitialContext(env);

			// An optional namespace is prefixed to the lookup name: namespace ns gives
			// ns/interop.services.ejb.string.YantraStringApi.
			String namespace = _props.getProperty("yfs.context.namespace");
			String lookup=null;
			if (!YFCCommon.isVoid(namespace)) {
				lookup = namespace + "/interop.services.ejb.string.YantraStringApi";
			} else {
				lookup = "interop.services.ejb.string.YantraStringApi";
			}
			// PortableRemoteObject.narrow is the RMI-IIOP way to cast a looked-up remote
			// reference, where a plain cast may fail.
			YantraApiHome apiHome = (YantraApiHome) PortableRemoteObject
					.narrow(ctx.lookup(lookup), YantraApiHome.class);
			cat.assertLog(null != apiHome, "Home interface cannot be null here");
			cat.debug("Retreived Home interface for EJB:  interop.services.ejb.InteropEJBApi");
			ejbClient = apiHome.create();
			cat.assertLog(null != ejbClient,"Remote interface cannot be null ");
			cat.debug("Retreived remote interface for InteropEJBApi");

		} catch (NamingException e) {
			cat.fatal(G11N.getString("resources/afc",
					"JNDI lookup did not succeed"), e);
			throw new YIFClientCreationException(e.toString());
		} catch (CreateException e) {
			cat.fatal(G11N.getString("resources/afc",
					"Could not create the remote interface"), e);
			throw new YIFClientCreationException(e.toString());
		} catch (RemoteException e) {
			cat.fatal(G11N.getString("resources/afc",
					"RemoteException during invoke"), e);
			throw new YIFClientCreationException(e.toString());
		}

	}

	/**
	 * 
	 * Builds an environment stub from the passed XML, defaulting the adapter
	 * and system names when no adapter name is given.
	 */
	public YFSEnvironment createEnvironment(Document envDoc)
			throws YFSException, RemoteException {
		cat.debug("Calling createEnvironment via the ejbClient");
		YFCElement yEnv = YFCDocument.getDocumentFor(envDoc)
				.getDocumentElement();

		String userId = yEnv.getAttribute("userId");
		if (YFCCommon.isVoid(userId)) {
			throw new YFSException(new YFCException("User Id must be populated")
					.getXMLErrorBuf());
		}

		String progId = yEnv.getAttribute("progId");
		if (YFCCommon.isVoid(progId)) {
			throw new YFSException(new YFCException(
					"Prog Id must be populated").getXMLErrorBuf());
		}

		// Defaults apply only when the adapterName attribute comes back null; in that case a
		// supplied systemName is replaced too.
		String adapterName = yEnv.getAttribute("adapterName");
		String systemName = yEnv.getAttribute("systemName");
		if (null == yEnv.getAttribute("adapterName")) {
			adapterName = "DefaultAdapter";
			systemName = "DefaultSystem";
		}

		// The stub is built from the whole environment document, so attributes beyond those
		// checked here are kept.
		InteropEnvStub envStub = new InteropEnvStub(envDoc);
		envStub.setAdapterName(adapterName);
		envStub.setSystemName(systemName);
		return envStub;
	}

	

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getName().equals("releaseEnvironment"))
			return null;
		else if (method.getName().equals("createEnvironment"))
			return createEnvironment((Document) args[0]);

		// From here args[0] is cast to YFSEnvironment, so every proxied method other than the two
		// above must take the environment first.
		cat.debug("Adding templates to outgoing document");
		InteropEnvStub stub = InteropEnvHelper.getInstance()
				.getStubFromEnvironment((YFSEnvironment) args[0]);
		Document inDoc=null;
		try {
			// The API version is looked up by the API's own name: args[1] for invoke, the method
			// name otherwise.
			if (method.getName().equals("invoke")) {
				stub.setVersion(_props.getVersionForApi((String) args[1]));
			} else {
				stub.setVersion(_props.getVersionForApi(method.getName()));
			}
			// The input document is args[2] for invoke and executeFlow, args[1] when that is a
			// Document for other methods, and otherwise null.
			if(method.getName().equals("invoke") || method.getName().equals("executeFlow"))
				inDoc=(Document)args[2];
			else if(args.length>1) {
				if(args[1] instanceof Document)
					inDoc=(Document)args[1];
			}
			InteropEnvHelper.getInstance().addEnvToDocument(stub,
					method.getName(), inDoc,_props);
		} 
		catch (Exception ex) {
			throw new YFSException(new YFCException(ex).getXMLErrorBuf());
		}
		cat.debug("Calling method: " + method.getName());
		// Both arrays have the same length as args and are filled in place by getStringArguments.
		int numberOfArgs=args.length;
		Object[] newArgs=new Object[numberOfArgs];
		Class<?>[] classArgs=new Class<?>[numberOfArgs];
		
		getStringArguments(method, args, newArgs, classArgs);

		try {
			String methodName=method.getName();
			Method apiMethod=null;
			// invoke and executeFlow are always looked up with three String parameters; other
			// methods use the converted types, so getOrderList(YFSEnvironment, Document) is looked
			// up as getOrderList(String, String).
			if(methodName.equals("invoke") || methodName.equals("executeFlow")) {
				apiMethod=ejbClient.getClass().getMethod(methodName,new Class[]{String.class,String.class,String.class});
			}
			else {
				apiMethod=ejbClient.getClass().getMethod(methodName,classArgs);
			}
			Object retVal=apiMethod.invoke(ejbClient,newArgs);
			//Convert a string return into a document when a document is expected
			if(retVal!=null) {
				if(Document.class.isAssignableFrom(method.getReturnType())) {
					YFCDocument doc=YFCDocument.getDocumentFor((String)retVal);
					retVal=doc.getDocument();
				}
			}
			ApiClientUtil.postProcessReturn(method.getName(), args, retVal);
			return retVal;
		} catch (InvocationTargetException e) {
			throw getException(e);
		}
	}


	/**
	 * Returns a YFSException thrown by the bean directly, or one found as the cause of a
	 * RemoteException, converting a YFCException cause through its XML error buffer. Anything else
	 * wraps the whole InvocationTargetException.
	 */
	static YFSException getException(InvocationTargetException e) {
		Throwable ex = e.getTargetException();
		if (ex instanceof YFSException)
			return (YFSException) ex;
		else if (ex instanceof RemoteException) {
			ex = ex.getCause();
			if (ex instanceof YFSException)
				return (YFSException) ex;
			else if (ex instanceof YFCException)
				return new YFSException(((YFCException) ex).getXMLErrorBuf());
		}
		return new YFSException(new YFCException(e).getXMLErrorBuf());
	}

	/**
	 * Fills newArgs and classArgs in place: each Document becomes its serialized XML string, each
	 * YFSEnvironment becomes the XML of its stub, both typed as String, and any other argument is
	 * passed unchanged with the proxied method's declared parameter type.
	 */
	static void getStringArguments(Method method, Object[] args,
			Object[] newArgs, Class<?>[] classArgs) throws IOException {
		Object nextArg;
		Class<?> clazz;
		int numberOfArgs=args.length;
		for (int i = 0; i < numberOfArgs; i++) {
			if (args[i] instanceof Document) {
				YFCDocument doc = YFCDocument.getDocumentFor((Document) args[i]);
				nextArg = doc.serializeToString();
				clazz = String.class;
			} else if (args[i] instanceof YFSEnvironment) {
				InteropEnvStub stub = InteropEnvHelper.getInstance()
						.getStubFromEnvironment((YFSEnvironment) args[i]);
				YFCElement root = stub.getXML();
				nextArg = root.getString();
				clazz = String.class;
			} else {
				nextArg = args[i];
				clazz = method.getParameterTypes()[i];
			}
			newArgs[i] = nextArg;
			classArgs[i] = clazz;
		}
	}

	public String getProperty(String propName) {
		return _props.getProperty(propName);
	}
}
