package com.pelmevel.interop.client;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCEncrypter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * YIFClientProperties class that has been intended to
 * provide better encapsulation between the client code, and the configuration mechanisms.
 *
 * Once an instance of YIFClientProperties is created, this does not read in the properties anymore.
 * This uses com.pelmevel.yfc.util.YFCConfigurator to get the configured values. 
 * 
 */
public class YIFClientProperties implements Cloneable {

	/**
	 * Holds the file contents plus anything set through addYIFProperty; it is consulted before
	 * YFCConfigurator.
	 */
	private Properties _clientProps;

    private IYIFClientPropertyStore _overrideClientProps = null;
	
	/**
	 * Lazily created process-wide instance, guarded by the synchronized getInstance.
	 */
	private static YIFClientProperties _instance = null;

	private final static YFCLogCategory cat = YFCLogCategory.instance(YIFClientProperties.class);
	
	// Loads yifclient.properties on construction
	private YIFClientProperties() throws ClientPropertiesNotFoundException {
		_clientProps = new Properties();
		loadProperties();
	}

	/**
	 * With reloadProps false the instance starts empty and reads nothing from the classpath.
	 */
	protected YIFClientProperties(boolean reloadProps) throws ClientPropertiesNotFoundException {
		_clientProps = new Properties();
		if(reloadProps) {
			loadProperties();
		}
	}

	
	private void loadProperties() throws ClientPropertiesNotFoundException {
		// A missing resource is not an error: the properties simply stay empty and lookups fall
		// through to YFCConfigurator.
		InputStream inStream = getClass().getResourceAsStream("/resources/yifclient.properties");
		try {
			// load yifclient.properties
			if (inStream != null) {
				_clientProps.load(inStream);
				//set the encrypter in YFCConfigurator
				if(!YFCCommon.isVoid(_clientProps.getProperty("yfs.propertyencrypter.class"))){
					YFCEncrypter encrypter =(YFCEncrypter) Class.forName(_clientProps.getProperty("yfs.propertyencrypter.class")).newInstance();
				 	YFCConfigurator.getInstance().setPropertyEncrypter(encrypter);
				}
				YFCConfigurator.getInstance().addProperties(_clientProps);
			}
		}catch(ClassNotFoundException e) {
			throw new ClientPropertiesNotFoundException(e.toString());
		}catch(InstantiationException e) {
			throw new ClientPropertiesNotFoundException(e.toString());
		}catch(IllegalAccessException e) {
			throw new ClientPropertiesNotFoundException(e.toString());
		}catch(IOException e) {
			// Reflection failures are rethrown without being logged; only I/O failures are logged
			// here.
			cat.fatal(G11N.getString("resources/afc", "Could not load yifclient.properties, check class path"),e);
			throw new ClientPropertiesNotFoundException(e.toString());
		}
	}

	/**
	 * Returns an instance of YIFClientProperties
	 * @return YIFClientProperties YIFClientProperties
	 */
	public static synchronized YIFClientProperties getInstance() throws ClientPropertiesNotFoundException {
		if (null == _instance) {
			_instance = new YIFClientProperties();
		}
		return _instance;
	}

	/**
	 * This returns the property. It could be a configured value
	 * that is in yfc.properties (or equivalent), but could also come
	 * from an explicitly set value 
	 * 
	 * @param propName Name of the property
	 * @return Value for the property if found. Null if not found in _clientProps or YFCConfigurator
	 * @see com.pelmevel.yfc.util.YFCConfigurator#getProperty(String)
	 */
	public String getProperty(String propName) {
		String val = getYIFProperty(propName);
        if(val != null) {
            return val;
        }
		// Lookup order is the override store, then this instance's properties, then the global
		// YFCConfigurator; null is returned only when all three lack the key.
		return YFCConfigurator.getInstance().getProperty(propName);
	} 	
	
	public int getIntProperty(String propName, int defVal) {
		String val = getProperty(propName);
		if (val == null || val.trim().length() == 0)
			return defVal;
		// A non-numeric value throws NumberFormatException rather than returning defVal.
		return Integer.parseInt(val);
	}	

	
	/**
	 * returns YIF version to use from the config file
	 * 
	 * @param apiName YIF API name
	 * @return version to use as a string
	 */
    public String getVersionForApi(String apiName) {
    	// Reads only the file properties, ignoring both the override store and YFCConfigurator; a
    	// key looks like yfs.api.<apiName>.version.
    	String version = _clientProps.getProperty("yfs.api."+apiName + ".version");
    	if(YFCCommon.isVoid(version)) {
    		 // default version when none is configured
    		return "ver77"; 
    	}else {
    		return version.trim();
    	}
    }
    
	/**
     * Adds or replaces a property.
     */
    public void addYIFProperty(String key, String value) {        
        // A null key or value makes Properties.put throw NullPointerException.
        _clientProps.put(key, value);
    }
    
    /**
     * The value is first 
     * looked up in the overrides and then in the actual properties.
     */
    public String getYIFProperty(String key) {
        String val = getOverride(key);
        if(val != null) {
            return val;
        }
        // An entry that is not a String throws ClassCastException.
        return (String)_clientProps.get(key);
    }
    
    /**
     * Looks up the specified key in the override properties
     */
    private String getOverride(String key) {
        if(_overrideClientProps == null) return null;
        return _overrideClientProps.getProperty(key);
    }
    
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// The shallow copy shares the override store with the original; only the Properties table
		// is copied.
		YIFClientProperties copy = (YIFClientProperties) super.clone();
		// the copy gets its own properties so that additions do not change this instance
		copy._clientProps = (Properties) _clientProps.clone();
		return copy;
    }

    /**
     * Sets a property store that the client code can use to override the entries in 
     * the yifclient.properties. If a property is not found in this store, then the 
     * the yifclient.properties is queried.  
     * @param store the override property store
     */
    public void setPropertyStore(IYIFClientPropertyStore store) {
        // Passing null removes the overrides again.
        _overrideClientProps = store;
    }
}
