package com.pelmevel.interop.client;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.interop.services.ejb.string3.SCStringApi;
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

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.w3c.dom.Document;

/**
 * Invocation handler which invokes remote API
 * calls via EJB3, passing documents as strings.
 * 
 */

public class InteropEJB3Client
      implements InvocationHandler, ClientAPICallHandler.APIClient {

   private SCStringApi api;
   private Context ctx;
   private static YFCLogCategory cat = YFCLogCategory.instance(
         InteropEJB3Client.class);
   private final YIFClientProperties _props;

   /**
    * Create an <code>InteropEJB3Client</code> with these properties
    * 
    * @param props
    *           properties containing appropriate connection
    *           parameters such as <tt>java.naming.provider.url</tt>
    */
   public InteropEJB3Client(YIFClientProperties props) throws YIFClientCreationException {

      _props = props;

      try {
         String icf = _props.getProperty(Context.INITIAL_CONTEXT_FACTORY);
         String missingIcfError = Context.INITIAL_CONTEXT_FACTORY +" property cannot be null";

         // assertLog only logs; the explicit throw is what stops construction when the property is
         // missing.
         cat.assertLog(!YFCCommon.isVoid(icf),missingIcfError);
         if (YFCCommon.isVoid(icf)){
             throw new YIFClientCreationException(missingIcfError);
         }

         String providerURL = _props.getProperty(Context.PROVIDER_URL);
         String missingProviderURLError = Context.PROVIDER_URL +" property cannot be null";
         cat.assertLog(!YFCCommon.isVoid(providerURL),missingProviderURLError);
         if (YFCCommon.isVoid(providerURL)){
             throw new YIFClientCreationException(missingProviderURLError);
         }

         Hashtable env = new Hashtable();
         env.put(Context.INITIAL_CONTEXT_FACTORY, icf);
         env.put(Context.PROVIDER_URL, providerURL);
         if(!YFCCommon.isVoid(_props.getProperty(Context.REFERRAL))){
             env.put(Context.REFERRAL, _props.getProperty(Context.REFERRAL));
         }
         else{
             // Referrals default to "throw", so JNDI raises ReferralException instead of following
             // or ignoring them.
             env.put(Context.REFERRAL, "throw");
         }
         if(!YFCCommon.isVoid(_props.getProperty(Context.SECURITY_PRINCIPAL))){
             env.put(Context.SECURITY_PRINCIPAL, _props.getProperty(Context.SECURITY_PRINCIPAL));
         }

         if(!YFCCommon.isVoid(_props.getProperty(Context.SECURITY_CREDENTIALS))){
             env.put(Context.SECURITY_CREDENTIALS, _props.getProperty(Context.SECURITY_CREDENTIALS));
         }
         if(!YFCCommon.isVoid(_props.getProperty(Context.SECURITY_PROTOCOL))){
             env.put(Context.SECURITY_PROTOCOL, _props.getProperty(Context.SECURITY_PROTOCOL));
         }

         ctx = new InitialContext(env);

         // The bean name defaults to SCApiBean/remote when ejb3.SCApiBean.remote.name is unset.
         String remoteName = _props.getProperty("ejb3.SCApiBean.remote.name");
         if(YFCCommon.isVoid(remoteName)){
        	 //default value
        	 remoteName = "SCApiBean/remote";
         }
         api = (SCStringApi) ctx.lookup(remoteName);

         cat.assertLog(null !=  api, "Remote interface cannot be null ");
         cat.debug("Retreived remote interface for SCStringApi");

      } catch (NamingException e) {
          cat.fatal(G11N.getString("resources/afc", "JNDI lookup did not succeed"), e);
          throw new YIFClientCreationException(e.toString());
      }
   }

   /**
    * Create a <code>YFSEnvironment</code> stub
    * This is a "dumb" stub - it is basically a mirror of the XML document
    * fed into this method.
    * 
    * @param envDoc <code>Document</code> containing the usual data for
    * a <code>YFSEnvironment</code> object
    * @return a <code>YFSEnvironment</code> stub
    */
   public YFSEnvironment createEnvironment(Document envDoc) 
      throws YFSException, RemoteException {
      cat.debug("Calling createEnvironment via the ejbClient");

      YFCElement yEnv = YFCDocument.getDocumentFor(envDoc).getDocumentElement();
      String userId = yEnv.getAttribute("userId");
      if(YFCCommon.isVoid(userId)) {
         throw new YFSException((new YFCException("User Id must be populated")).getXMLErrorBuf());
      }
      String progId = yEnv.getAttribute("progId");
      if(YFCCommon.isVoid(progId)) {
         throw new YFSException((new YFCException("Prog Id must be populated")).getXMLErrorBuf());
      }
      String adapterName = yEnv.getAttribute("adapterName");
      String systemName = yEnv.getAttribute("systemName");

      // The default names are used only when adapterName is missing (null); an empty attribute is
      // kept as it is and systemName is replaced along with it.
      if (null == yEnv.getAttribute("adapterName")) {
         adapterName = "DefaultAdapter";
         systemName = "DefaultSystem";
      }
      InteropEnvStub envStub = new InteropEnvStub(envDoc);
      envStub.setAdapterName(adapterName);
      envStub.setSystemName(systemName);
      return envStub;
   }

   /**
    * 
    * This method is used to implement all method calls into the JAPI.
    * An instance of this class is the "handler" for the proxy,
    * so every method call into the proxy will be routed to this
    * method, which carries it over to the EJB3 bean in a
    * String-marshalled form.
    * @param wontusethis Not used (see above)
    * @param m java.lang.reflect.Method instance, describing the method
    *          that is being invoked
    * @param args array of Java Objects that is to be passed into this
    * method
    * @exception UnsupportedOperationException  remote operation is not
    * supported
    */
   public Object invoke(Object wontusethis, Method m, Object[] args)
      throws Throwable {
      // Environment creation and release are handled locally and never reach the remote bean.
      if (m.getName().equals("releaseEnvironment")) {
         return null;
      } else if (m.getName().equals("createEnvironment")) {
         return createEnvironment((Document) args[0]);
      }

      cat.debug("Adding templates to outgoing document");

      InteropEnvStub stub = InteropEnvHelper.getInstance().getStubFromEnvironment((YFSEnvironment)args[0]);
      Document inDoc = null;
      try {
          // The version is looked up by the real API name: for invoke it is the second argument,
          // otherwise the method name.
          if(m.getName().equals("invoke")){
              stub.setVersion(_props.getVersionForApi((String)args[1]));
          }else{
              stub.setVersion(_props.getVersionForApi(m.getName()));
          }
          // invoke and executeFlow carry their document in the third argument; other calls use the
          // second only when it is a Document.
          if(m.getName().equals("invoke") || m.getName().equals("executeFlow")){
              inDoc = (Document) args[2];
          } else if (args.length > 1 && args[1] instanceof Document) {
              inDoc = (Document)args[1];
          }
          InteropEnvHelper.getInstance().addEnvToDocument(stub, m.getName(), inDoc, _props);
      } catch (Exception ex) {
          throw new YFSException((new YFCException(ex)).getXMLErrorBuf());
      }

      cat.debug("Calling method: " + m.getName());

      int numberOfArgs = args.length;
      Object []newArgs = new Object[numberOfArgs];
      Class<?>[] classArgs = new Class[numberOfArgs];

      InteropStringEJBClient.getStringArguments(m, args, newArgs, classArgs);

      try {
         String methodName = m.getName();
         Method t = null;
         try {
        	 // invoke and executeFlow always map to the bean's three-String form; other methods
        	 // use the String-converted argument types.
        	 if(methodName.equals("invoke") || methodName.equals("executeFlow")){
        		 t = ((Object)api).getClass().getMethod(m.getName(), new Class[]{String.class,String.class,String.class});
        	 } else {
        		 t = ((Object)api).getClass().getMethod(m.getName(), classArgs);
        	 }
         } catch (NoSuchMethodException e) {
            cat.verbose(e);
            throw new UnsupportedOperationException(methodName);
         }
 
         Object retVal = t.invoke(api, newArgs);

         // The bean returns XML as a String; it is parsed back into a Document only when the
         // proxied method declares a Document return.
         if(retVal != null && Document.class.isAssignableFrom(m.getReturnType())) {
            YFCDocument doc =  YFCDocument.getDocumentFor((String)retVal);
            retVal = doc.getDocument();
         }
      
         ApiClientUtil.postProcessReturn(m.getName(), args, retVal);
         return retVal;
      } catch (InvocationTargetException e) {
         // Errors raised inside the bean arrive wrapped in InvocationTargetException and are
         // converted before rethrowing.
         throw InteropStringEJBClient.getException(e);
      }
   }

   public String getProperty(String propName) {
      return _props.getProperty(propName);
   }

}
