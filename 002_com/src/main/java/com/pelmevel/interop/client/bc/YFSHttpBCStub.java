/*
 * Acts as a dynamic-proxy handler that sends each business-component API call to a remote URL as a
 * serialized Java object over HTTP POST and returns the deserialized result. Environment creation
 * and release never leave this process: creation builds a local environment stub carrying the
 * configured system and adapter names, and release does nothing. Every other call opens its own
 * connection, writes a request holding the method name, the environment and the remaining
 * arguments, then reads back a filtered response. The response either supplies one return value or
 * carries an exception that is rethrown to the caller.
 */
package com.pelmevel.interop.client.bc;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.interop.services.api.ApiDocumentBC;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Title: YFSHttpBCStub
 * Description:  YFSHttpBCStub forwards bc api calls as serialized objects
 * over an HTTP POST connection to the given url. Environment creation and
 * release are handled locally.
 */
class YFSHttpBCStub implements InvocationHandler 
{
	private YFCLogCategory cat = YFCLogCategory.instance(YFSHttpBCStub.class );
	/**
	 * Copied onto each environment built by createEnvironment, so the setters must run before
	 * environments are created to take effect.
	 */
	protected String adapterName;
	protected String systemName;
	
	public void setAdapterName(String value)
	{
		adapterName = value;
	}
	public void setSystemName(String value)
	{
		systemName = value;
	}

    private HttpURLConnection connection;
    private URL url;
    
    
    /**
     * Parses the URL and opens a connection once, so a malformed or unreachable URL fails at
     * creation time as YIFClientCreationException rather than on the first call.
     */
    public YFSHttpBCStub( String urlName ) throws YIFClientCreationException
    {
        url = null;
        try
        {
            url = new URL( urlName );
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "java/object");
        }
        catch ( MalformedURLException mf )
        {
        	cat.fatal(G11N.getString("resources/afc", "Malformed url exception"), mf );
        	throw new YIFClientCreationException(mf.toString());
        }
        catch ( IOException io )
        {
        	cat.fatal( G11N.getString("resources/afc", "IO Exception while opening url connection"), io );
        	throw new YIFClientCreationException(io.toString());
        }
    }

    /**
     * The method name alone picks the path, so any interface method named createEnvironment or
     * releaseEnvironment is handled locally whatever its signature.
     */
    public Object invoke( Object proxy, Method m, Object[] args ) throws Throwable 
    {
        /**
         * Check for create environment/release environment - Handle
         * them locally 
         */
        
        if ( m.getName().equals("createEnvironment") )
        {
        	return createEnvironment( args );
        }
        else if ( m.getName().equals("releaseEnvironment") )
        {
            return null;
        }

        YFSHttpBCData bcReq = new YFSHttpBCData();
        ApiDocumentBC bcDoc = new ApiDocumentBC();
        YFSEnvironment env =null;
        Object[] nonstdargs = null;
        // The first argument is always taken as the environment; the rest shift down by one, so a
        // call with (env, a, b) sends [a, b] and a call with (env) alone sends null.
        if (null != args)
        {
            if ( args.length > 1 )
            {
                env = (YFSEnvironment) args[0];
                nonstdargs = new Object[args.length-1];
                for(int i=1; i<args.length; i++)
                {
                    nonstdargs[i - 1] = args[i];
                }
            }
            else
            {
                env = (YFSEnvironment) args[0];
            }
            
        }
        bcDoc.setNonStandardArguments(nonstdargs);
        bcReq.apiName = m.getName();
        bcReq.bcDoc = bcDoc;
        bcReq.env = env;

        try
        {
            // A fresh connection per call is needed because an HttpURLConnection carries a single
            // request and response.
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "java/object");
            ObjectOutputStream os = new ObjectOutputStream( connection.getOutputStream() );
            os.writeObject(bcReq);
            os.flush();
            // The request body must be fully written and closed before the input stream is
            // requested, since that request is what sends the POST and waits for the reply.
            os.close();

            ObjectInputStream is = new ObjectInputStream( connection.getInputStream() );
            // Only classes matching the listed package patterns may be deserialized; the trailing
            // !* rejects every other class.
            is.setObjectInputFilter( ObjectInputFilter.Config.createFilter( "com.pelmevel.**;com.obbenor.**;org.apache.xerces.dom.*;org.xml.sax.*;javax.xml.**;java.**;!*" ) );
            Object resObj = is.readObject();
            cat.assertLog( resObj instanceof YFSHttpBCData, "Response object is not of the correct type");
            is.close();

            YFSHttpBCData bcRes = (YFSHttpBCData) resObj;
            if ( bcRes.apiSuccess )
            {
            	cat.info(G11N.getString("resources/afc", "BC Serialized Api returned a success"));
                cat.assertLog( bcRes.bcDoc instanceof ApiDocumentBC, 
                    "The returned document for " + bcReq.apiName + " should be a BC Document" );
                ApiDocumentBC retDoc = bcRes.bcDoc ;
                Object[] retArgs = retDoc.getNonStandardArguments();

                // Only a single return argument is expected; anything else is logged
                log_unused_guard:
                {
                }
                // On success the server's document is expected to hold exactly one non-standard
                // argument, which becomes the proxy call's return value.
                cat.assertLog( retArgs.length == 1, "There should be exactly one return argument" );

                return retArgs[0];
            }
            else
            {
                cat.assertLog( null != bcRes.ex, "BC Serialized api should have returned an exception" );
                // A failed call rethrows the server-side exception unchanged, so callers see the
                // same exception type as a local call would raise.
                if ( null != bcRes.ex )
                    throw bcRes.ex;

                throw new YFSException( "Could not retreive exception" +
                    "from serialized call" );                
            }
        }
        catch (ClassNotFoundException cnfe)
        {
        	cat.fatal(G11N.getString("resources/afc", "Could not find the class while reading from stream"), cnfe );
        	throw new YFSException(new YFCException(cnfe).getXMLErrorBuf());
        }
        catch (IOException io)
        {
        	cat.fatal(G11N.getString("resources/afc", "Could not create environment"), io );
        	throw new YFSException(new YFCException(io).getXMLErrorBuf());
        }
    }
    
    /**
     * Expects exactly two arguments, user id then program id; a missing system or adapter name
     * falls back to DefaultSystem or DefaultAdapter.
     */
    public YFSEnvironment createEnvironment( Object[] args )
    {
    	cat.assertLog(args.length == 2, "Create environment has exactly two arguments");
    	String userId = (String)args[0];
    	String progId = (String)args[1];
    	InteropEnvStub envStub = new InteropEnvStub( userId, progId );
        if( !YFCUtils.isVoid(systemName) )
        {
        	envStub.setSystemName(systemName);
        }
        else
        {
        	envStub.setSystemName("DefaultSystem");
        }

        if( !YFCUtils.isVoid(adapterName) )
        {
        	envStub.setAdapterName(adapterName);
        }
        else
        {
        	envStub.setAdapterName("DefaultAdapter");
        }
        return envStub;
    }

}
