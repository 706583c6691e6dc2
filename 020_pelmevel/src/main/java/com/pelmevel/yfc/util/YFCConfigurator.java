/*
 * Serves typed property lookups from one of two stores chosen by the standalone flag: a local
 * Properties object, or the framework Manager keyed by category. Every read goes through
 * getInternalProperty, which sends ".encrypted" keys to their plain key and reports each lookup to
 * the calling thread's recorder if one is registered. Values come in through addProperties, which
 * decrypts a copy before storing it. validatePropertyEncryption later decrypts keys already loaded
 * and creates the encrypter from a configured class name if none was set. Leaving standalone mode
 * pushes the local properties into the Manager, so values loaded earlier are kept.
 */
package com.pelmevel.yfc.util;

import com.obbenor.baseutil.ISCPropertyManager;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.SCIPropertyEncrypter;
import com.pelmevel.yfc.log.transactiontracing.ITransactionPropertyRecorder;

import java.util.Iterator;
import java.util.Properties;

/**
 * Property manager for the "yfs" properties. In standalone mode the properties are kept locally,
 * otherwise they are read from and written to the framework Manager. Properties whose key ends
 * in ".encrypted" are decrypted with the configured encrypter and stored under the key without
 * that suffix.
 *
 * Note: lookups of ".encrypted" keys always go to the "yfs" properties, whatever vendor is passed.
 */
public class YFCConfigurator implements ISCPropertyManager {
    private static final String YFS = "yfs";
    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    private static YFCConfigurator _instance = new YFCConfigurator();
    private SCIPropertyEncrypter _encrypter;
    /**
     * Starts true, so until setStandalone(false) is called every read and write uses _localProps.
     */
    private boolean _isStandalone = true;
    private boolean _isAbortOnIntializationFailure = false;
    private Properties _localProps = new Properties();

    public static YFCConfigurator getInstance() {
        return _instance;
    }

    private YFCConfigurator() {

    }

    public void setStandalone(boolean standalone) {
        // Properties move only on the true-to-false change. While non-standalone, all writes go to
        // the Manager, so switching back to true finds _localProps as it was before the switch.
        if (_isStandalone && !standalone) {
            Manager.getProperty(YFS, "FORCE_LOADING", true);
            // If the Manager has no "yfs" set yet, the local properties become that set; otherwise
            // their entries are merged into the existing one.
            if (Manager.getProperties(YFS) == null) {
                Manager.setVendorProperties(YFS, _localProps);
            } else {
                Manager.addProperties(YFS, _localProps);
            }
        }
        _isStandalone = standalone;
    }

    public void setAbortOnIntializationFailure(boolean abort) {
        _isAbortOnIntializationFailure = abort;
    }

    public boolean getAbortOnIntializationFailure() {
        return _isAbortOnIntializationFailure;
    }

    /**
     * The value is stored in the SCIPropertyEncrypter field, so a YFCEncrypter must be assignable
     * to that type.
     */
    public void setPropertyEncrypter(YFCEncrypter encrypter) {
        this._encrypter = encrypter;
    }

    public void setPropertyEncrypter(SCIPropertyEncrypter encrypter) {
        this._encrypter = encrypter;
    }

    public void addProperties(Properties aprops) {
        addProperties(YFS, aprops);
    }

    /**
     * In standalone mode the category is ignored, so every category shares _localProps.
     */
    public void addProperties(String category, Properties props) {
        if (_isStandalone) {
            // decryptProperties returns a new object, so the caller's Properties is left
            // unchanged, and both the ".encrypted" key and its plain key get stored.
            _localProps.putAll(decryptProperties(props));
        } else {
            Manager.addProperties(category, decryptProperties(props));
        }
    }

    /**
     * Returns null when the key is absent and does no default substitution; a value of spaces
     * trims to "".
     */
    public String getProperty(String key) {
        String value = getInternalProperty(YFS, key);
        return value == null ? null : value.trim();
    }

    public boolean getBooleanProperty(String key, boolean defaultValue) {
        return getVendorBooleanProperty(YFS, key, defaultValue);
    }

    public boolean getVendorBooleanProperty(String vendor,
            String key, boolean defaultValue) {
        String temp = getInternalProperty(vendor, key);
        // Any value YFCCommon.isVoid rejects falls back to the default.
        if (YFCCommon.isVoid(temp)) {
            return defaultValue;
        }

        temp = temp.trim();
        // Only "Y", "TRUE" or "YES", in any case after trimming, give true. Any other non-void
        // value, such as "1" or "on", gives false rather than the default.
        return ("Y".equalsIgnoreCase(temp) || "TRUE".equalsIgnoreCase(temp) || "YES"
                .equalsIgnoreCase(temp));
    }

    public int getIntProperty(String key, int defaultValue) {
        return getVendorIntProperty(YFS, key, defaultValue);
    }

    public int getVendorIntProperty(String vendor,
            String key, int defaultValue) {
        int retVal = 0;
        String temp = getInternalProperty(vendor, key);
        if (YFCCommon.isVoid(temp)) {
            return defaultValue;
        }
        try {
            // The value is not trimmed here, so " 5" or an out-of-range "3000000000" fails, and
            // the failure is rethrown as a YFCException naming the key.
            retVal = Integer.parseInt(temp);
            return retVal;
        } catch (NumberFormatException e) {
            throw new YFCException(e, "Exception reading property: " + key);
        }
    }

    public long getLongProperty(String key, long defaultValue) {
        return getVendorLongProperty(YFS, key, defaultValue);
    }

    public long getVendorLongProperty(String vendor,
            String key, long defaultValue) {
        long retVal = 0;
        String temp = getInternalProperty(vendor, key);
        if (YFCCommon.isVoid(temp)) {
            return defaultValue;
        }
        try {
            // As with ints, there is no trimming, and unparsable or overflowing text becomes a
            // YFCException naming the key.
            retVal = Long.parseLong(temp);
            return retVal;
        } catch (NumberFormatException e) {
            throw new YFCException(e, "Exception reading property: " + key);
        }
    }

    public String getProperty(String key, String defaultValue) {
        return getVendorProperty(YFS, key, defaultValue);
    }

    public String getVendorProperty(String vendor, String key,
            String defaultValue) {
        String p = getInternalProperty(vendor, key);
        if (YFCCommon.isVoid(p)) {
            return defaultValue;
        }
        return p.trim();
    }

    public void setProperty(String name, String value) {
        if (_isStandalone) {
        // In non-standalone mode the write always targets the "yfs" category.
        _localProps.setProperty(name, value);
        } else {
            Manager.setProperty(YFS, name, value);
        }
    }

    public Properties getProperties() {
        return getProperties(YFS);
    }

    public Properties getProperties(String category) {
        // Callers get a fresh copy, so changing it does not affect the store. In standalone mode
        // the category is ignored.
        Properties oProp = new Properties();
        if (_isStandalone) {
            oProp.putAll(_localProps);
        } else {
            oProp.putAll(Manager.getProperties(category));
        }
        return oProp;
    }

    private Properties decryptProperties(Properties aprops) {
        // The copy keeps every original entry. For example, "pwd.encrypted=X" yields both
        // "pwd.encrypted" and a decrypted "pwd".
        Properties decryptedProperties = new Properties();
        decryptedProperties.putAll(aprops);
        // With no encrypter, ".encrypted" entries pass through as they are and no plain key is
        // added.
        if (null == _encrypter) {
            return decryptedProperties;
        }

        // A failing decrypt ends the loop. Keys decrypted before it stay in the result, later ones
        // get no plain key, and the partial copy is still returned.
        try {
            Iterator it = aprops.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();

                if (key.endsWith(".encrypted")) {
                    // Because the key ends with the suffix, lastIndexOf finds that suffix:
                    // "a.b.encrypted" becomes "a.b".
                    String actualKey = key.substring(0, key.lastIndexOf(".encrypted"));
                    decryptedProperties.put(actualKey, _encrypter.decrypt((String) aprops.get(key)));
                }
            }
        } catch (Exception e) {
        	// TODO check if if need to be logged as a warning
            e.printStackTrace();
        }

        return decryptedProperties;
    }

    // Decrypts the loaded ".encrypted" properties, creating the configured encrypter if none is set
    public void validatePropertyEncryption() {
        boolean encryptedExists = false;

        // In non-standalone mode this reads the Manager's "yfs" set directly.
        Properties prop = _isStandalone ? _localProps : Manager.getProperties(YFS);

        Iterator it = prop.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();

            if (key.endsWith(".encrypted")) {
                encryptedExists = true;
                break;
            }
        }

        // An encrypter is built only when encrypted keys exist and none is set. The class named by
        // "yfs.propertyencrypter.class" must be a YFCEncrypter with a no-arg constructor. Every
        // failure, including a missing name, is reported as the same YFC0008 error.
        if (encryptedExists && _encrypter == null) {

            try {
                String sClassName = getProperty("yfs.propertyencrypter.class");

                if (YFCCommon.isVoid(sClassName)) {
                    throw new YFCException("YFC0008", "Encrypter not setup.");
                }

                this._encrypter = (YFCEncrypter) Class.forName(sClassName).newInstance();

            } catch (Exception ex) {
                throw new YFCException("YFC0008", "Encrypter not setup.");
            }

        }

        if (encryptedExists) {
            // The loop iterates a copy because it writes plain keys back into the same store it
            // scans.
            Properties propCopy = new Properties();
            propCopy.putAll(prop);

            try {
                Iterator copyIt = propCopy.keySet().iterator();
                while (copyIt.hasNext()) {
                    String key = (String) copyIt.next();

                    if (key.endsWith(".encrypted")) {
                        String actualKey = key.substring(0, key.lastIndexOf(".encrypted"));
                        String actualVal = _encrypter.decrypt(propCopy.getProperty(key));

                        // The decrypted value overwrites any value already stored under the plain
                        // key.
                        if (_isStandalone) {
                            _localProps.setProperty(actualKey, actualVal);
                        } else {
                            Manager.setProperty(YFS, actualKey, actualVal);
                        }
                    }
                }
            } catch (Exception e) {
                // TODO check if if need to be logged as a warning
                e.printStackTrace();
            }

        }
    }


    /**
     * An encrypter must be set, yet no decryption happens here. The plain key written earlier by
     * addProperties or validatePropertyEncryption is read, and the result is null if that key was
     * never produced.
     */
    private String getDecryptedProperty(String vendor, String key) {
        if (this._encrypter == null) {
            throw new YFCException("YFC0008");
        }

        String actualKey = key.substring(0, key.lastIndexOf(".encrypted"));
        if (_isStandalone) {
            return _localProps.getProperty(actualKey);
        }
        return Manager.getProperty(YFS, actualKey);

    }

    private String getInternalProperty(String vendor, String key) {
        String ret = null;
        if (key != null && key.endsWith(".encrypted")) {
            ret = getDecryptedProperty(vendor, key);
        } else {
            if (_isStandalone) {
                ret = _localProps.getProperty(key);
            } else {
                ret = Manager.getProperty(vendor, key);
            }
        }

        // The recorder gets "vendor.key" (for example "yfs.foo") and the raw untrimmed value,
        // including null, before any default is applied.
        sendPropertyToRecorder(vendor, key, ret);

        return ret;
    }

	@Override
	public boolean getBooleanProperty(String category, String key, boolean defaultValue) {
        return getVendorBooleanProperty(category, key, defaultValue);
	}

	@Override
	public int getIntProperty(String category, String key, int defaultValue) {
		 return getVendorIntProperty(category, key, defaultValue);
	}

	@Override
	public long getLongProperty(String category, String key, long defaultValue) {
		 return getVendorLongProperty(category, key, defaultValue);
	}

	@Override
	public String getProperty(String category, String key, String defaultValue) {
        return getVendorProperty(category, key, defaultValue);
	}
	

	/**
	 * Kept per thread so each transaction records only its own lookups; a register call should be
	 * paired with the unregister call.
	 */
	private static ThreadLocal<ITransactionPropertyRecorder> recorderStore= new ThreadLocal<ITransactionPropertyRecorder>();
	
	public static void registerTransactionPropertyRecorder(ITransactionPropertyRecorder recorder) {
		recorderStore.set(recorder);
	}
	
	public static void unRegisterTrasactionConfigurationRecorder() {
		// Removing the entry stops a reused thread from reporting to an earlier transaction's
		// recorder.
		recorderStore.remove();
	}
	
	private void sendPropertyToRecorder(String prefix, String name, String val) {
		if ( recorderStore.get() != null) {
			recorderStore.get().recordProperty(prefix + "." + name, val);
		}
	}
}
