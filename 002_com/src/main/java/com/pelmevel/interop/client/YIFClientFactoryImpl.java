package com.pelmevel.interop.client;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.BaseDataRetriever;
import com.obbenor.woodstock.util.frame.DataRetrievalException;
import com.obbenor.woodstock.util.frame.DataSetter;
import com.obbenor.woodstock.util.frame.DataSetterException;
import com.obbenor.woodstock.util.frame.jdbc.JDBCBlobTable;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.interop.services.httpclient.HttpsParameters;
import com.pelmevel.ycp.core.YCPCacheSetup;
import com.pelmevel.ycp.core.YCPSystem;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.rmi.YFCRemoteManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfs.japi.YFSException;
import com.pelmevel.yfs.japi.util.YFSInitializer;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 *  Factory implementation for YCIApi and YCIBlob.
 * <p>
 *  This class implements YCIApi and YCIBlob interfaces. It provides a way
 * to programatically choose the protocol used to make the API call. This
 * class loads the properties from yifclient.prperties file 
 * for the configuration information.</p>
 *  
 */

public class YIFClientFactoryImpl extends YIFClientFactory {
    
    /**
     * Protocol names are compared with equalsIgnoreCase in getApi and the blob methods, so "http"
     * and "HTTP" select the same client.
     */
    public static final String EJB3 = "EJB3";

    public static final String EJB = "EJB";

    public static final String DOMEJB = "DOMEJB";

    public static final String HTTP = "HTTP";

    public static final String HTTPS = "HTTPS";

    public static final String LOCAL = "LOCAL";

	 public static final String UILOCAL = "UILOCAL";
	
    public static final String AUTO = "AUTO";

	
	// indicates whether system is initialized
	private static boolean _isSystemInitialized = false;

	// use YIFClientProperties
    private YIFClientProperties clientProps;

    /**
     * Logger per factory instance; all failures below are logged here before being rethrown as
     * YIFClientCreationException.
     */
    private YFCLogCategory cat = YFCLogCategory.instance(YIFClientFactoryImpl.class);
    
    /**
     * Set once properties are available, either by loadProperties or by the package constructor;
     * every public entry point checks it first.
     */
    private boolean propertiesLoaded = false;

	/**
     * load config properties into yc client
     */
    private synchronized void loadProperties() throws YIFClientCreationException {
        // Guard re-checked inside the synchronized method so concurrent first callers load the
        // shared properties only once.
        if (true == propertiesLoaded) return;
        cat.debug("Loading client properties");
        try {
            // load yifclient.properties
            clientProps = YIFClientProperties.getInstance();
        } catch (ClientPropertiesNotFoundException e) {
            cat.fatal(G11N.getString("resources/afc", "Could not load yifclient.properties, check class path"),e);
            cat.fatal(
                G11N.getString("resources/afc", "Interop Client Factory failed to initialize"));
            // Only the exception text is carried over, so callers see the message but not the
            // original cause.
            throw new YIFClientCreationException(e.toString());
        }
        // Not reached when loading fails, so the next call retries the load.
        propertiesLoaded = true;
    }    

	/** 
	 * Initializes the system and, unless yfs.enableLocalCache is false,
	 * the local cache management. Runs only once.
	 */
	private void doCommonInitializations() throws YIFClientCreationException {
		try {
			// The flag lives in YFSInitializer and is shared by every factory instance, so
			// initialization happens once per class loader. This check is not synchronized, so two
			// first callers can both run the initialization.
			if(true == YFSInitializer.getIsInitialized()) {
				return;
			}
			// Forces the YFSInitializer class to load and run its static initialization before
			// initialize is called.
			Class.forName("com.pelmevel.yfs.japi.util.YFSInitializer");
			YFSInitializer.initialize();
			
			String cacheFlag = System.getProperty("yfs.enableLocalCache");
			// An unset or empty yfs.enableLocalCache counts as enabled; only a value Utils.isTrue
			// rejects turns local caching off.
			if(YFCCommon.isVoid(cacheFlag) || Utils.isTrue(cacheFlag)) {
				YCPSystem.initializeCacheManagement();
				YCPCacheSetup.getInstance().init();
				// Local invocation is switched on only together with the cache; with caching
				// disabled it is left untouched.
				YFCRemoteManager.setIsLocalInvocation(true);
			}
			// Marked initialized only after every step succeeded; a failure leaves the flag false
			// so a later call tries again.
			YFSInitializer.setIsInitialized(true);
		} catch(Exception ex) {
            cat.error(ex);
			// Any failure, including cache setup, is reported with this fixed message; the real
			// cause is only in the log.
			throw new YIFClientCreationException("Unable to initialize error codes");
		}
	}	
    
    public YIFClientFactoryImpl() {}
    
    /**
     * Package constructor for supplying properties directly; loadProperties is then never run, so
     * the yifclient.properties singleton is not touched.
     */
    YIFClientFactoryImpl(YIFClientProperties props) {
        clientProps = props;
        propertiesLoaded = true;
    }
	
    /**
     * 
     * @see com.pelmevel.interop.japi.YIFClientFactory#getOutOfBandBlob(java.lang.String, java.util.HashMap)
     * 
     * @param String token: the token for the blob
     * @param HashMap userProps: a user property store
     */
	@Override
	public InputStream getOutOfBandBlob(String token, HashMap userProps) throws YIFClientCreationException {
		// The default table for blob reads is JDBCBlobTable.CONFIGURATION_DATA.
		return getOutOfBandBlob(token, userProps, JDBCBlobTable.CONFIGURATION_DATA);
	}

    /**
     * 
     * @see com.pelmevel.interop.japi.YIFClientFactory#getOutOfBandBlob(java.lang.String, 
     * java.util.HashMap, com.obbenor.woodstock.util.frame.jdbc.JDBCBlobTable)
     * 
     * @param String token: the token for the blob
     * @param HashMap userProps: a user property store
     * @param JDBCBlobTable target: the constant out of JDBCBlobTable to indicate which table to get the blob from.
     *                              The default is JDBCBlobTable.CONFIGURATION_DATA which is also used if you call
     *                              the overloaded form of this method.
     */
	@Override
	public InputStream getOutOfBandBlob(String token, HashMap userProps, JDBCBlobTable target)
		throws YIFClientCreationException {
		// A type of -1 and the configured yif.apifactory.protocol are the defaults. Properties are
		// loaded first, since clientProps is read here.
		if (false == propertiesLoaded) loadProperties();
		return getOutOfBandBlob(
			token,
			OTHER_TYPE,
			clientProps.getProperty("yif.apifactory.protocol"),
			userProps, target);
	}

    /**
     * 
     * @see com.pelmevel.interop.japi.YIFClientFactory#getOutOfBandBlob(java.lang.String, int, java.util.HashMap)
     * 
     * @param String token: the token for the blob
     * @param int type: the integer constant out of DataRetriever pointing to the key name to use
     * @param HashMap userProps: a user property store
     */
	@Override
	public InputStream getOutOfBandBlob(String token, int type, HashMap userProps)
		throws YIFClientCreationException {
		return getOutOfBandBlob(token, type, userProps, JDBCBlobTable.CONFIGURATION_DATA);
	}

	/**
	 * 
	 * @see com.pelmevel.interop.japi.YIFClientFactory#getOutOfBandBlob(java.lang.String, int, 
	 * java.util.HashMap, com.obbenor.woodstock.util.frame.jdbc.JDBCBlobTable)
	 * 
	 * @param String token: the token for the blob
	 * @param int type: the integer constant out of DataRetriever pointing to the key name to use
	 * @param HashMap userProps: a user property store
	 * @param JDBCBlobTable target: the table to get the blob from
	 */
	@Override
	public InputStream getOutOfBandBlob(String token, int type, HashMap userProps, JDBCBlobTable target)
		throws YIFClientCreationException {
		if (false == propertiesLoaded) loadProperties();
		return getOutOfBandBlob(
			token,
			type,
			clientProps.getProperty("yif.apifactory.protocol"),
			userProps, target);
	}

	/**
	 * 
	 * @see com.pelmevel.interop.japi.YIFClientFactory#getOutOfBandBlob(java.lang.String, int, java.lang.String, java.util.HashMap)
	 * 
	 * @param String token: the token for the blob
	 * @param int type: the integer constant out of DataRetriever pointing to the key name to use
	 * @param HashMap userProps: a user property store
	 * @param String protocolName: a String protocol like "HTTP" or "LOCAL" 
	 */
	@Override
	public InputStream getOutOfBandBlob(String token, int type, String protocolName, HashMap userProps)throws YIFClientCreationException {
		return getOutOfBandBlob(token,type, protocolName,userProps,JDBCBlobTable.CONFIGURATION_DATA);
	}
	/**
	 * 
	 * @see com.pelmevel.interop.japi.YIFClientFactory#getOutOfBandBlob(java.lang.String, int, 
	 * java.lang.String, java.util.HashMap, com.obbenor.woodstock.util.frame.jdbc.JDBCBlobTable)
	 * 
	 * @param String token: the token for the blob
	 * @param int type: the integer constant out of DataRetriever pointing to the key name to use
	 * @param HashMap userProps: a user property store
	 * @param String protocolName: a String to indicate protocol used 
	 * @param JDBCBlobTable target: the constant out of JDBCBlobTable to indicate which table to get the blob from.
	 * 								The default is JDBCBlobTable.CONFIGURATION_DATA which is also used if you call
	 * 								the overloaded form of this method.
	 */
	@Override
	public InputStream getOutOfBandBlob(
		String token,
		int type,
		String protocolName,
		HashMap userProps, JDBCBlobTable target)
		throws YIFClientCreationException {
		// Properties must be loaded before the HTTP branch builds a client from clientProps.
		if (false == propertiesLoaded) loadProperties();
		InputStream is = null;
		// protocolName must not be null. Only LOCAL reads from the database in this JVM; every
		// other value, including EJB and AUTO, goes over HTTP.
		if (protocolName.equalsIgnoreCase(LOCAL)) {
			BaseDataRetriever dr = null;
			try {
				dr = BaseDataRetriever.getDataRetriever(token, type, target);
				is = dr.getData();
			} catch (DataRetrievalException dre) {
                // Logged twice: to standard error and to the category.
                dre.printStackTrace();
				cat.fatal(G11N.getString("resources/afc", "DataRetrievalException in YIFClientFactoryImpl.getOutofBandBlob"),dre);
				throw new YIFClientCreationException("DataRetrievalException: " + dre.getMessage());
			}
		} else {
			try {
				cat.debug("Creating an HTTP Client");
                // No override map is passed, so blob transfers always use the shared client
                // properties.
                InteropHttpClient httpClient = new InteropHttpClient(clientProps,null);
				is = httpClient.getData(token, type, userProps, target);
			} catch (YFSException e) {
				cat.fatal(G11N.getString("resources/afc", "DataRetrievalException in YIFClientFactoryImpl.getOutofBandBlob"),e);
				throw new YIFClientCreationException("DataRetrievalException: " + e.getMessage());
			}
		}

		// The caller owns the returned stream and must close it.
		return is;
	}

    /**
     * 
     * @see com.pelmevel.interop.japi.YIFClientFactory#setOutOfBandBlob(java.io.InputStream, java.util.HashMap)
     * 
     * @param InputStream is: the InputStream to persist
     * @param HashMap userProps: a user property store
     */	
	@Override
	public String setOutOfBandBlob(InputStream is, HashMap userProps) throws YIFClientCreationException {
		// Stores into CONFIGURATION_DATA with an empty reference table and type -1.
		if (false == propertiesLoaded) loadProperties();
		return setOutOfBandBlob(
			is,
			OTHER_TYPE,
			clientProps.getProperty("yif.apifactory.protocol"),
			userProps, JDBCBlobTable.CONFIGURATION_DATA, "");
	}

	/**
	 * 
	 * @param is the InputStream to persist
	 * @param userProps a user property store
	 * @param target the repository to store the blob
	 * @param referenceTable the name of the table to which this blob is associated
	 * @return the token of the stored blob
	 * @throws YIFClientCreationException if the blob could not be stored
	 */
	@Override
	public String setOutOfBandBlob(InputStream is, HashMap userProps, JDBCBlobTable target, String referenceTable)
		throws YIFClientCreationException {
		if (false == propertiesLoaded) loadProperties();
		return setOutOfBandBlob(
			is,
			OTHER_TYPE,
			clientProps.getProperty("yif.apifactory.protocol"),
			userProps, target, referenceTable);
	}

    /**
     * 
     * @see com.pelmevel.interop.japi.YIFClientFactory#setOutOfBandBlob(java.io.InputStream, 
     * int, java.util.HashMap)
     * 
     * @param InputStream is: the InputStream to persist
     * @param int type: the constant int from DataRetriever to indicate the key name to use
     * @param HashMap userProps: a user property store
     */		
	@Override
	public String setOutOfBandBlob(InputStream is, int type, HashMap userProps)
		throws YIFClientCreationException {
		if (false == propertiesLoaded) loadProperties();
		return setOutOfBandBlob(
			is,
			type,
			clientProps.getProperty("yif.apifactory.protocol"),
			userProps, JDBCBlobTable.CONFIGURATION_DATA, "");
	}

	/**
	 * Like the other overloads, this loads the properties if needed before
	 * yif.apifactory.protocol is read.
	 */
	@Override
	public String setOutOfBandBlob(InputStream is, int type, HashMap userProps, JDBCBlobTable target, String referenceTable)
		throws YIFClientCreationException {
		if (false == propertiesLoaded) loadProperties();
		return setOutOfBandBlob(
			is,
			type,
			clientProps.getProperty("yif.apifactory.protocol"),
			userProps, target, referenceTable);
	}

	/**
	 * 
	 * @see com.pelmevel.interop.japi.YIFClientFactory#setOutOfBandBlob(java.io.InputStream, int, 
	 * java.lang.String, java.util.HashMap)
	 * 
	 * @param InputStream is: the InputStream to persist
	 * @param int type: the constant int from DataRetriever to indicate the key name to use
	 * @param String protocolName: the String representation to indicate protocol used
	 * @param HashMap userProps: a user property store
	 */	
	@Override
	public String setOutOfBandBlob(
		InputStream is,
		int type,
		String protocolName,
		HashMap userProps)
		throws YIFClientCreationException  {
		return setOutOfBandBlob(is, type, protocolName, userProps, JDBCBlobTable.CONFIGURATION_DATA, "");
	}

	/**
	 * 
	 * @see com.pelmevel.interop.japi.YIFClientFactory#setOutOfBandBlob(java.io.InputStream, int, 
	 * java.lang.String, java.util.HashMap, com.obbenor.woodstock.util.frame.jdbc.JDBCBlobTable, java.lang.String)
	 * 
	 * @param InputStream is: the InputStream to persist
	 * @param int type: the constant int from DataRetriever to indicate the key name to use
	 * @param String protocolName: the String representation to indicate protocol used
	 * @param HashMap userProps: a user property store
	 * @param JDBCBlobTable target: the respository to store the blob
	 * @param String referenceTable: The name of the table to which this blob is associated
	 * 
	 */	
	@Override
	public String setOutOfBandBlob(
		InputStream is,
		int type,
		String protocolName,
		HashMap userProps, JDBCBlobTable target, String referenceTable)
		throws YIFClientCreationException {
		if (false == propertiesLoaded) loadProperties();
		String token = null;
		// The same LOCAL-or-HTTP split as getOutOfBandBlob; a null protocolName throws
		// NullPointerException.
		if (protocolName.equalsIgnoreCase(LOCAL)) {
			DataSetter ds = null;
			try {
				ds = new DataSetter(type, target,referenceTable);
				token = ds.setData(is);
			} catch (DataSetterException dse) {
				cat.fatal(G11N.getString("resources/afc", "DataSetterException in YIFClientFactoryImpl.setOutofBandBlob"),dse);
				throw new YIFClientCreationException("DataSetterException: " + dse.getMessage());
			}
		} else {
			try {
				cat.debug("Creating an HTTP Client");
                InteropHttpClient httpClient = new InteropHttpClient(clientProps,null);
				token = httpClient.setData(is, type, userProps, target, referenceTable);
			} catch (YFSException e) {
				cat.fatal(G11N.getString("resources/afc", "DataSetterException in YIFClientFactoryImpl.setOutofBandBlob"),e);
				throw new YIFClientCreationException("DataSetterException: " + e.getMessage());
			}
		}

		// Token produced by the store, to be passed later to getOutOfBandBlob.
		return token;
	}
	/**
	 * Returns an instance of YIFApi. This is the default invocation mode
	 * based on the yifclient.properties. If the forceprotocol property
	 * exists and is set, then the API invocation also respects that 
	 * @return an instance of YIFApi.
	 */
    @Override
    public YIFApi getApi() throws YIFClientCreationException {
        if (false == propertiesLoaded) loadProperties();
        // yif.apifactory.forceprotocol, when set, overrides the AUTO default for the no-argument
        // getApi.
        String protocolName = clientProps.getProperty("yif.apifactory.forceprotocol");
        if (YFCCommon.isVoid(protocolName)) {
            // if no such property is found, then the AUTO mode is what we want to use.
            protocolName = AUTO;
        }
        return getApi(protocolName);
    }

    /**
     * returns the requested instance. This can take one of the following values:
     * 
     * 1. LOCAL: assumes that the JVM has all Yantra classes in the classpath. APIs are invoked directly in the JVM
     * 2. HTTP/HTTPS: APIs are invoked on a servlet over HTTP/HTTPS
     * 3. DOMEJB: Invoke APIs on remote EJB using DOM
     * 4. EJB: Invoke APis on remote EJB using XML Strings.
     * 
     * @param protocolName the protocol to use.
     * 
     * @return an instance of YIFApi for the protocol
     * @throws YIFClientCreationException if the client could not be created
     */
    @Override
    public YIFApi getApi(String protocolName)
        throws YIFClientCreationException {
        return getApi(protocolName,null);
    }
    
    /**
     * Returns an instance of YIFApi. If the protocol is AUTO, this borrows the default
     * protocol as specified by yifclient.properties.
     * @param protocolName Indicates how the API calls will be made. Certain values of protocolName,
     * will require parameters to be set in the overrideParams. 
     * @param overrideParams The client code can pass parameters that allow this invocation to be 
     * separate from other invocations. These override what is in the yifclient.properties file.
     * This can be null 
     * @return An instance of YIFApi that can be used for all API invocations. 
     * @throws YIFClientCreationException
     */
    @Override
    public YIFApi getApi(String protocolName,Map overrideParams)
        throws YIFClientCreationException {
        if (false == propertiesLoaded) loadProperties();
        // Rejects null and empty names before the case-insensitive comparisons below.
        if (YFCCommon.isVoid(protocolName)) {
            throw new YIFClientCreationException("Protocol Name is empty");    
        }
        // Every remote client is wrapped in a dynamic proxy of YIFApi, so calls pass through
        // ClientAPICallHandler.
        if (protocolName.equalsIgnoreCase(EJB3)) {
            cat.debug("Creating an DOM EJB Client");
            InteropEJB3Client ejbApi = new InteropEJB3Client(mergeOverrides(overrideParams));
            return (YIFApi) Proxy.newProxyInstance(YIFApi.class.getClassLoader(),
                new Class[] { YIFApi.class },
                new ClientAPICallHandler(ejbApi));
        }
        
        if (protocolName.equalsIgnoreCase(DOMEJB)) {
            cat.debug("Creating an DOM EJB Client");
            InteropEJBClient ejbApi = new InteropEJBClient(mergeOverrides(overrideParams));
            return (YIFApi) Proxy.newProxyInstance(YIFApi.class.getClassLoader(),
                new Class[] { YIFApi.class },
                new ClientAPICallHandler(ejbApi));
        } else if (protocolName.equalsIgnoreCase(EJB)) {
            cat.debug("Creating an EJB Client");
            InteropStringEJBClient ejbApi = new InteropStringEJBClient(mergeOverrides(overrideParams));
            return (YIFApi) Proxy.newProxyInstance(YIFApi.class.getClassLoader(),
                new Class[] { YIFApi.class },
                new ClientAPICallHandler(ejbApi));
        } else if (protocolName.equalsIgnoreCase(HTTP)) {
            cat.debug("Creating an HTTP Client");
            YIFClientProperties props = mergeOverrides(overrideParams);
            // HTTP gets both the merged properties and the raw overrides map; the other remote
            // clients see only the merged properties.
            InteropHttpClient httpClient = new InteropHttpClient(props,overrideParams);
            return (YIFApi) Proxy.newProxyInstance(YIFApi.class.getClassLoader(),
                new Class[] { YIFApi.class },
                new ClientAPICallHandler(httpClient));
        } else if (protocolName.equalsIgnoreCase(HTTPS)) {
            cat.debug("Creating an HTTPS client");
            YIFClientProperties props = mergeOverrides(overrideParams);
        	// The HTTPS URL and SSL settings are resolved in getHttpsClient, which fails fast when
        	// no URL is configured.
        	InteropHttpsClient httpsClient = getHttpsClient(props,overrideParams);
        	return (YIFApi) Proxy.newProxyInstance(YIFApi.class.getClassLoader(),
                    new Class[] { YIFApi.class },
                    new ClientAPICallHandler(httpsClient)); 
        } else if(protocolName.equalsIgnoreCase(LOCAL)) {
            cat.debug("Creating a local client");
            // Only LOCAL initializes the system and cache; UILOCAL skips doCommonInitializations.
            doCommonInitializations();
            InteropLocalClient client = new InteropLocalClient();
            InteropLocalClientAdapter adapter = new InteropLocalClientAdapter(client,mergeOverrides(overrideParams));
            // Local proxies also implement ContainerUserIdHolder, so callers can cast to it.
            return (YIFApi)Proxy.newProxyInstance(YIFApi.class.getClassLoader(),
                    new Class[] {YIFApi.class,ContainerUserIdHolder.class},
                    new ClientAPICallHandler(adapter));
        } else if (protocolName.equalsIgnoreCase(UILOCAL)) {
        	cat.debug("Creating a UI local client");
			Object o = null;
        	try {
				// Loaded by name so that this factory has no compile-time dependency on the UI
				// class; any load or construction failure becomes a YIFClientCreationException
				// with only the message.
				o = Class.forName("com.pelmevel.interop.client.InteropUILocalClient").newInstance();
			} catch(Exception ex) {
				throw new YIFClientCreationException(ex.getMessage());
			}
            // The loaded class must extend InteropLocalClient, or this cast throws
            // ClassCastException.
            InteropLocalClient client = (InteropLocalClient)o;
            InteropLocalClientAdapter adapter = new InteropLocalClientAdapter(client,mergeOverrides(overrideParams));
            return (YIFApi)Proxy.newProxyInstance(YIFApi.class.getClassLoader(),
                    new Class[] {YIFApi.class,ContainerUserIdHolder.class},
                    new ClientAPICallHandler(adapter));
        } else if (protocolName.equalsIgnoreCase(AUTO)) {
            cat.debug("Creating an AUTO client");
            // AUTO returns the AutoApiClient itself as the proxy handler rather than wrapping it
            // in ClientAPICallHandler.
            AutoApiClient client = getAutoApiClient(overrideParams);
            return (YIFApi) Proxy.newProxyInstance(YIFApi.class.getClassLoader(),
                new Class[] { YIFApi.class },
                client);
        } else {
            // Unknown protocol names are handed to AutoApiClient to resolve, after its default api
            // has been built.
            cat.debug("Creating a custom "+protocolName+ " client");
            AutoApiClient client = getAutoApiClient(overrideParams);
            return client.getApi(protocolName);
        }
    }
    
    private AutoApiClient getAutoApiClient(Map overrideParams) throws YIFClientCreationException {
        YIFApi defaultApi = null;
        // The default api comes from yif.apifactory.protocol. AUTO, empty and custom values fall
        // back to LOCAL to prevent endless recursion through getApi. The check ignores case.
        String protocol = clientProps.getProperty("yif.apifactory.protocol");
        if (isBuiltInProtocol(protocol)) {
            defaultApi = getApi(protocol, overrideParams);
        } else {
            defaultApi = getApi(LOCAL, overrideParams);
        }

        return new AutoApiClient(defaultApi,clientProps,overrideParams);
    }

    private boolean isBuiltInProtocol(String protocol) {
        for (String p : new String[] {EJB3, EJB, DOMEJB, HTTP, HTTPS, LOCAL, UILOCAL}) {
            if (p.equalsIgnoreCase(protocol)) return true;
        }
        return false;
    }
    
    
    /**
     * If there is no value this returns false  
     */
    private boolean getBoolean(YIFClientProperties cp,String key) {
    	// A missing key gives null, which Utils.isTrue treats as false.
    	String val = cp.getProperty(key);
    	return Utils.isTrue(val);
    }
    
	public InteropHttpsClient getHttpsClient(YIFClientProperties cp, Map overrideParams) throws YIFClientCreationException {
		String httpsUrl = null;
		if(overrideParams != null) {
			// An overrides value for yif.httpapi.url takes precedence over the configured one; an
			// empty override falls back to the properties.
			httpsUrl = (String)overrideParams.get("yif.httpapi.url");
		}
		if(YFCCommon.isVoid(httpsUrl)) {
			httpsUrl = cp.getProperty("yif.httpapi.url");
		}
		String missingUrlError = "URL for HTTPS cannot be void";
		if(YFCCommon.isVoid(httpsUrl)) {
			throw new YIFClientCreationException(missingUrlError);
		}
		HttpsParameters params = new HttpsParameters();
		// SSL settings are read from cp, which callers already merged with overrides, so a
		// per-call override of a store path also applies.
		params.setTrustStore(cp.getProperty("javax.net.ssl.trustStore"));
		params.setTrustStorePassword(cp.getProperty("javax.net.ssl.trustStorePassword"));
		params.setKeyStore(cp.getProperty("javax.net.ssl.keyStore"));
		params.setKeyStorePassword(cp.getProperty("javax.net.ssl.keyStorePassword"));
		params.setTrustManagerAlgorithm(cp.getProperty("yif.httpapi.trustManagerAlgorithm"));
		params.setHostNameVerifier(cp.getProperty("yif.httpapi.hostnameVerifier"));
		params.setURLStreamHandler(cp.getProperty("yif.httpapi.urlStreamHandler"));
		
		params.setDisableHostnameVerification(getBoolean(cp,"yif.httpapi.disableHostnameVerification"));
		params.setDisableKeyStore(getBoolean(cp,"yif.httpapi.disableKeyStore"));
		params.setDisableTrustStore(getBoolean(cp,"yif.httpapi.disableTrustStore"));
		params.setSetSystemKeystore(getBoolean(cp,"yif.httpapi.setSystemKeystore"));
		params.setSetSystemTruststore(getBoolean(cp,"yif.httpapi.setSystemTruststore"));

		// Merges the same overrides a second time, so the client gets a fresh copy independent of
		// cp.
		YIFClientProperties clientProp = mergeOverrides(overrideParams);
		
		//Call Constructor 
		return new InteropHttpsClient(httpsUrl, params,clientProp);
	}

	
	@Override
	public YIFApi getLocalApi() throws YIFClientCreationException {
		 cat.debug("Creating a local client");
		 if (false == propertiesLoaded) loadProperties();
		 doCommonInitializations();
		 InteropLocalClient client = new InteropLocalClient();
		 // Uses the shared clientProps without copying, so per-call overrides are not possible
		 // here.
		 InteropLocalClientAdapter adapter = new InteropLocalClientAdapter(client,clientProps);
		 return (YIFApi)Proxy.newProxyInstance(YIFApi.class.getClassLoader(),
	                new Class[] {YIFApi.class,ContainerUserIdHolder.class},
	                new ClientAPICallHandler(adapter));
	}
    
    /**
     * Returns a cloned version of clientProps with the properties in 
     * overrideParams added to them. If overrideParams is null, clientProps
     * is returned directly.
     */
    private YIFClientProperties mergeOverrides(Map overrideParams) {
        YIFClientProperties clonedClientProps = null;
        // Without overrides the shared instance itself is returned, so callers must not modify it.
        if (overrideParams == null) return clientProps;
        try {
            // If cloning fails, the error is only logged and clonedClientProps stays null, so the
            // loop below throws NullPointerException.
            clonedClientProps = (YIFClientProperties) clientProps.clone();
        } catch (CloneNotSupportedException ex) {
            cat.error(G11N.getString("resources/afc", "Could not clone YIFClientProperties."),ex);
        }
        
        // Only String keys and values are supported; other types throw ClassCastException, and
        // null values are skipped rather than clearing an entry.
        for (Object key : overrideParams.keySet()) {
            String value = (String) overrideParams.get(key);
            if (value != null) {
                clonedClientProps.addYIFProperty((String) key, value);
            }
        }
        return clonedClientProps;
    }
}
