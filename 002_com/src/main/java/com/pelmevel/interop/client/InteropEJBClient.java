/*
 * Forwards API calls made through a Java dynamic proxy to a remote EJB found through JNDI,
 * carrying the caller's environment inside each input document. The constructor reads the JNDI
 * settings from the client properties, looks up and narrows the home interface, creates the remote
 * interface and wraps it in a DynamicEJBClient. Construction must succeed before invoke is used,
 * because both remote references are set only there. invoke then sends each call down one of three
 * paths by method name: it answers releaseEnvironment and createEnvironment locally, and for every
 * other API it turns the environment into a stub, sets its version, writes it into the input
 * document and calls the EJB.
 */
package com.pelmevel.interop.client;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.interop.services.ejb.InteropEJBApi;
import com.pelmevel.interop.services.ejb.InteropEJBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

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
 * This is the implementation of a client to Interop. This doesn't have a direct reference to Adapter itself. This talks to 
 * EJBs to connect to the Interop/Adapter. 
 */
public class InteropEJBClient implements InvocationHandler, ClientAPICallHandler.APIClient {
    
    /**
     * Remote interface created once in the constructor; invoke and executeFlow are called on it
     * directly by reflection.
     */
    private InteropEJBApi ejbClient;
    private Context       ctx;

    
    private static YFCLogCategory cat = YFCLogCategory.instance(InteropEJBClient.class);
    /**
     * Supplies the JNDI settings, the context namespace and the per-API versions, and answers
     * getProperty.
     */
    private final YIFClientProperties _props;
    /**
     * Wraps ejbClient and handles every API except invoke and executeFlow.
     */
    private DynamicEJBClient dynamicClient;
 
    /**
     * Raises YIFClientCreationException when the factory or provider URL is void, or when lookup
     * or creation fails; only the cause's toString is kept.
     */
    public InteropEJBClient(YIFClientProperties props) throws YIFClientCreationException
    {
        _props = props;
        
        // JNDI lookup of interop
        try {
            /*
             * extract the JNDI settings and namespace out of YIFClientProperties...
             */
            String icf = _props.getProperty(Context.INITIAL_CONTEXT_FACTORY);
            String missingIcfError = "java.naming.factory.initial property cannot be null";
            cat.assertLog(!YFCCommon.isVoid(icf),missingIcfError);
            // The explicit check after the assertion is what raises the creation exception for a
            // void factory; the provider URL below follows the same pattern.
            if(YFCCommon.isVoid(icf)) {
                throw new YIFClientCreationException(missingIcfError);
            }
            
            String providerURL = _props.getProperty(Context.PROVIDER_URL);
            String missingProviderURLError = "java.naming.provider.url property cannot be null";
            cat.assertLog(!YFCCommon.isVoid(providerURL),missingProviderURLError);
            if(YFCCommon.isVoid(providerURL)) {
                throw new YIFClientCreationException(missingProviderURLError);
            }
            
            Hashtable env = new Hashtable();
            env.put(Context.INITIAL_CONTEXT_FACTORY,icf);
            env.put(Context.PROVIDER_URL,providerURL);
            // When no referral setting is given, "throw" is used, so JNDI raises an exception on a
            // referral instead of following it; the security settings are copied only when
            // non-void.
            if(!YFCCommon.isVoid(_props.getProperty(Context.REFERRAL)))
                env.put(Context.REFERRAL, _props.getProperty(Context.REFERRAL));
            else env.put(Context.REFERRAL, "throw");
            if(!YFCCommon.isVoid(_props.getProperty(Context.SECURITY_PRINCIPAL)))
                env.put(Context.SECURITY_PRINCIPAL, _props.getProperty(Context.SECURITY_PRINCIPAL));
            if(!YFCCommon.isVoid(_props.getProperty(Context.SECURITY_CREDENTIALS)))
                env.put(Context.SECURITY_CREDENTIALS, _props.getProperty(Context.SECURITY_CREDENTIALS));
            if(!YFCCommon.isVoid(_props.getProperty(Context.SECURITY_PROTOCOL)))
                env.put(Context.SECURITY_PROTOCOL, _props.getProperty(Context.SECURITY_PROTOCOL));
            ctx = new InitialContext(env);
            
            //Construct EJBHome
            String namespace = _props.getProperty("yfs.context.namespace");
            // With namespace "ns" the name looked up is "ns/interop.services.ejb.InteropEJBApi";
            // with a void namespace it is the bare name.
            String lookup = null;
            if(!YFCCommon.isVoid(namespace))
                lookup = namespace + "/interop.services.ejb.InteropEJBApi";
            else lookup = "interop.services.ejb.InteropEJBApi";
            
            // The object from the lookup is narrowed to the home type, as RMI-IIOP references
            // require, before create is called on it.
            InteropEJBHome interopHome = (InteropEJBHome) PortableRemoteObject.narrow(
            		ctx.lookup(lookup), InteropEJBHome.class);
            cat.assertLog(null != interopHome, "Home interface cannot be null here");
            cat.debug("Retreived Home interface for EJB:  interop.services.ejb.InteropEJBApi");
            ejbClient = interopHome.create();
            
            dynamicClient = new DynamicEJBClient(ejbClient);

            
            cat.assertLog(null != ejbClient, "Remote interface cannot be null ");
            cat.debug("Retreived remote interface for InteropEJBApi");
            
        } catch (NamingException e)
        {
            // Every checked failure is logged as fatal and rethrown as YIFClientCreationException,
            // so callers see one exception type.
            cat.fatal(G11N.getString("resources/afc",
                    "JNDI lookup did not succeed"), e);
			throw new YIFClientCreationException(e.toString());
        } catch (CreateException e) 
        {
            cat.fatal(G11N.getString("resources/afc",
                    "Could not create the remote interface"), e);
			throw new YIFClientCreationException(e.toString());
        } catch (RemoteException e) 
        {
            cat.fatal(G11N.getString("resources/afc",
                    "RemoteException during invoke"), e);
        	throw new YIFClientCreationException(e.toString());
        }
    }

    

    /*
    * createEnvironment is done locally. Creates an environment stub from 
    * the document passed and returns it. userId and progId are required;
    * adapterName and systemName fall back to defaults.
    */
    public YFSEnvironment createEnvironment (Document envDoc) throws YFSException, RemoteException {
        cat.debug("Calling createEnvironment via the ejbClient");
        // Reads only the root element's attributes and builds the environment locally; no remote
        // call is made.
        YFCElement yEnv = YFCDocument.getDocumentFor(envDoc).getDocumentElement();
        String userId = yEnv.getAttribute("userId");
        if ( YFCCommon.isVoid(userId) ) {
           throw new YFSException( (new YFCException("User Id must be populated")).getXMLErrorBuf());
        }
        String progId = yEnv.getAttribute("progId");
        if ( YFCCommon.isVoid(progId) ) {
           throw new YFSException( (new YFCException("Prog Id must be populated")).getXMLErrorBuf());
        }
        String adapterName = yEnv.getAttribute("adapterName");
        String systemName = yEnv.getAttribute("systemName");
        // If adapterName is absent, both adapterName and systemName use the defaults.
        if ( null == yEnv.getAttribute("adapterName") ) {
            adapterName = "DefaultAdapter";
            systemName = "DefaultSystem";
        }
        // create the environment stub.
        InteropEnvStub envStub = new InteropEnvStub(envDoc);
        envStub.setAdapterName(adapterName);
        envStub.setSystemName(systemName);
        return envStub;
    }


    @Override
    public Object invoke(Object wontusethis, Method m, Object[] args) throws Throwable {
        if (m.getName().equals("releaseEnvironment"))
        {
        	//nothing to do
        	return null;
        }
        if(m.getName().equals("createEnvironment")){
        	return createEnvironment((Document) args[0]);
        }
        cat.debug("Adding templates to outgoing document");
        // Use the environment stub, creating one if the environment is not already a stub.
        InteropEnvStub stub = InteropEnvHelper.getInstance().getStubFromEnvironment((YFSEnvironment) args[0]);
        args[0] = stub;
        Document inDoc = null;
        try {
        	// For "invoke" the version key is the API name in args[1], so invoke(env,
        	// "getOrderList", doc) looks up "getOrderList"; other methods use their own name.
        	if (m.getName().equals("invoke"))
        		stub.setVersion(_props.getVersionForApi((String)args[1]));
        	else
        		stub.setVersion(_props.getVersionForApi(m.getName()));
        	// The input document is args[2] for invoke and executeFlow; for other APIs it is
        	// args[1] only when that is a Document, otherwise null, and then nothing is written.
        	if (m.getName().equals("invoke") || m.getName().equals("executeFlow"))
        		inDoc = (Document) args[2];
        	else
        	{
                if(args.length > 1 && (args[1] instanceof Document)) {
                	inDoc = (Document) args[1];
                }
        	}
        	InteropEnvHelper.getInstance().addEnvToDocument(stub, m.getName(), inDoc, _props);
        } catch (Exception ex)
        {
        	// Any failure while preparing the call surfaces as a YFSException carrying the XML
        	// error buffer.
        	throw new YFSException( (new YFCException(ex)).getXMLErrorBuf());
        }
        cat.debug("Calling method: " + m.getName());
        try {
            Object retVal;
            if (m.getName().equals("invoke") || m.getName().equals("executeFlow"))
        		// invoke and executeFlow call the EJB method directly; other APIs go through the dynamic client.
        		retVal = m.invoke(ejbClient, args);
        	else
        		retVal = dynamicClient.handleMethod(m, args);
            
            // Post-processing sees the same args, including the stub, before the value is
            // returned.
            ApiClientUtil.postProcessReturn(m.getName(), args, retVal);  
            return retVal;
        } catch (InvocationTargetException e)
        {
            // Only reflection-wrapped failures are converted; other throwables propagate
            // unchanged.
            throw InteropStringEJBClient.getException(e);
        }
    }



	@Override
	public String getProperty(String propName) {
		return _props.getProperty(propName);
	}
}
