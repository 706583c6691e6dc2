package com.obbenor.woodstock.util.frame;

import com.obbenor.woodstock.install.interfaces.EncryptionHandlerFactory;
import com.obbenor.woodstock.install.interfaces.IEncryptionHandler;
import com.obbenor.woodstock.install.utils.CommonUtils;
import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.ExtFileFilter;
import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class Manager {
	
	private static boolean listNeedsLoading = true;
	public static final String LIST_CACHE = "listCache";

	private static ArrayList install_order = null;
	private static String vendorFilePath = null;
	private static IEncryptionHandler encryptionHandler = null;
	public static final String USERID = "userid";
	public static final String PASSWORD = "password";
	public static final String URL = "url";
	public static final String NAMING_FACTORY = "naming_factory";
	/** Vendor tag of the JDBC pool properties. */
	public static final String JDBC_SERVICE = "jdbcService";

	private static String appSrvVendor;

	public static String getAppSrvVendor() {
		return Manager.appSrvVendor;
	}

	// for properties
	private static java.util.Hashtable componentProps = null;
	private static java.util.Properties vendorProperties = null;
	private static String sPropertyEncrypter = null;

	private static java.util.Hashtable fileSystemProperties = new java.util.Hashtable();
	private static boolean bGetPropertiesFromDatabase = false;

	private static final boolean debug = "Y".equals(System.getProperty("com.obbenor.woodstock.util.frame.Manager.debug"));

	private static void debug(String s) {
		if (debug)
			System.out.println("Manager: " + s);
	}

	private static boolean readFromClasspath;

	private static PropertyFactory dbPropFactory = null;
	static SCIPropertyEncrypter encrypter = null;

	static {
		// The order of these three calls matters. readFromClasspath has to be set before
		// doStaticInit reads any file. loadDatabaseControls reads "filesystem" and "si_config"
		// while bGetPropertiesFromDatabase is still false, so both come from files only.
		// dbPropFactory stays null until setDbPropertyIntf runs, so no database lookup can happen
		// during the first two calls.
		readFromClasspath = false;
		doStaticInit();
		loadDatabaseControls();
		setDbPropertyIntf();
	}

	private static void setDbPropertyIntf() {
		dbPropFactory = PropertyFactory.getInstance();
	}

	private static boolean isValidForStream(File f) {
		if (f == null) {
			return false;
		}

		if (readFromClasspath) {

			java.net.URL url = Manager.class.getResource("/" + f.getName());
			return url != null;
		} else {

			return f.exists() && f.canRead();
		}
	}

	private static InputStream newInputStream(String path) throws IOException {
		return newInputStream(new File(path));
	}

	private static InputStream newInputStream(File file) throws IOException {
		if (readFromClasspath) {
			debug("Loading file from classpath: /" + file.getName());
			InputStream in = Manager.class.getResourceAsStream("/" + file.getName());
			if (in == null) {
				throw new FileNotFoundException("classpath: /" + file.getName());
			}
			return in;
		}
		debug("Loading file from file system: " + file);
		return new FileInputStream(file);
	}

	/**
	 * doStaticInit
	 */
	public static void doStaticInit() {

		// Determine the application server vendor in use
		appSrvVendor = Manager.establishVendor();

		// Create the properties holder
		componentProps = new Hashtable();

		// read in the file that contains the appserver CONFIG filenames
		// and the corresponding vendor-tags
		Properties vp = null;
		List availableExtFileNames = null;

		// A vendor of "NONE" (any case) skips all file loading, and componentProps stays empty
		// apart from what later code adds. A null vendor still loads the files and may take its
		// value from the "vendor" key.
		if (appSrvVendor == null || !appSrvVendor.equalsIgnoreCase("NONE")) {
			String iniFile = System.getProperty("vendorFile");

			// Check for the default value
			if (iniFile == null) {
				iniFile = "vendor.properties";
			}

			if (iniFile != null && !iniFile.equals("")) {
				// fall back to the classpath when the vendor file is not on the file system
				File iniFileObj = new File(iniFile);
				// The mode is chosen once, from whether the vendor file exists on disk. Every
				// later read through newInputStream and isValidForStream follows the same mode,
				// including the config files named inside the vendor file.
				if (iniFileObj.exists()) {
					readFromClasspath = false;
					debug("Loading properties from the file system");
				} else {
					readFromClasspath = true;
					debug("Loading properties from the classpath");
					// The list of extension files is read only in classpath mode, because a
					// classpath cannot be listed the way a directory can. In file-system mode it
					// stays null and getExtFiles lists the directory instead.
					availableExtFileNames = loadExtFileNames();
				}
				boolean done = false;

				int i = 0;
				InputStream fin = null;
				InputStream fin1 = null;
				vendorFilePath = iniFileObj.getParent();
				String seqFile = vendorFilePath + File.separator + "install_order.txt";
				try {
					install_order = CommonUtils.readFile(seqFile);
				} catch (Exception ex) {
					debug("Cannot load the install order file (" + seqFile + ")");

				}
				// The vendor file gets at most three attempts. A third IOException ends the JVM
				// through exitForJVMBug, so nothing after this loop runs without vendor
				// properties.
				while (i < 3 && !done) {

					try {
						i++;
						iniFileObj = new File(iniFile);

						fin = newInputStream(iniFile);

						vp = new Properties();
						vp.load(fin);
						getExtFiles(availableExtFileNames, vp, iniFileObj);
						done = true;
					} catch (IOException ex) {
						System.err.println("An error occured reading vendorFile: " + iniFile);
						System.err.println(ex.getMessage());
						if (i == 3) {
							ex.printStackTrace();
							System.err.println("\nWARNING WARNING WARNING WARNING WARNING WARNING WARNING WARNING\n");
							System.err.println("You did not correctly specify a vendorFile system property,");
							System.err.println("in order for me to run correctly, you need to specify a vendorFile.");
							System.err.println("For example:\n\tjava -DvendorFile=/path/to/vendor.properties");
							System.err.println("\nWARNING WARNING WARNING WARNING WARNING WARNING WARNING WARNING\n");
							System.err.println("com.obbenor.woodstock.util.frame will not work without this parameter.");
							com.obbenor.woodstock.util.BaseUtil.exitForJVMBug(1);
							// system exit

						} else {
							System.err.println("Attempting to retry");
						}
					} finally {
						try {
							if (fin != null) {
								fin.close();
							}
						} catch (IOException ioex) {
							ioex.printStackTrace();
						}
					}
				}
				if (done) {
					vendorProperties = vp;

					// use vendor if it exists in the file
					if (appSrvVendor == null) {
						appSrvVendor = vendorProperties.getProperty("vendor");
					}
					componentProps.put("vendorFile", vp);

					// foreach vendor/filename in first file
					Enumeration keys = vp.keys();
					String key = "foo";
					String filenameVal = null;
					File fb = null;
					File fbx = null;

					while (keys.hasMoreElements()) {
						key = (String) keys.nextElement();
						filenameVal = (String) vp.get(key);

						// optional patch file that is loaded on top of the properties file
						String tmp = BaseUtil.replaceString(filenameVal, ".properties", "_patch.properties");
						Properties tp = null;
						int j = 0;
						boolean tdone = false;
						fin = null;
						fin1 = null;
						fb = null;
						fbx = null;

						while (j < 3 && !tdone) {

							try {
								j++;

								fb = new File(filenameVal);
								fbx = new File(tmp);

								if (isValidForStream(fb)) {
									tp = new Properties();

									fin = newInputStream(fb);
									tp.load(fin);
									// Extension files go into tp before the patch file, so a key
									// in the patch file wins over the same key in an extension
									// file.
									getExtFiles(availableExtFileNames, tp, fb);
									if (!tmp.equals(filenameVal) && isValidForStream(fbx)) {
										fin1 = newInputStream(fbx);
										tp.load(fin1);
									}

									tdone = true;
								} else if (j == 3) {
									// we're done here, move along!
									tdone = true;
								}
							} catch (IOException ex) {
								// Files ending in ".pending" are expected to be unreadable at
								// times. Their errors end the retry loop quietly.
								if (!filenameVal.endsWith(".pending")) // suppress warnings when loading a pending file (can't read pending file see below)
								{

									System.err.println("An error occurred reading config file for " + key);
									System.err.println(ex.getMessage());
									if (j == 3) {
										ex.printStackTrace();
										
										System.err.println("Can not read config file '" + key + "' giving up after " + j + " attempts");
										System.err.println(ex.getMessage());
										
									} else {
										System.err.println("Attempting a retry");
									}

								} else {
									tdone = true; // exit that loop; if the file can't be read then tp remains null
								}
							} finally {
								try {
									if (fin != null) {
										fin.close();
									}
								} catch (IOException ioex) {
									ioex.printStackTrace();
								}

								try {
									if (fin1 != null) {
										fin1.close();
									}
								} catch (IOException ioex) {
									ioex.printStackTrace();
								}
							}
						}
						if (tp == null) {
							// Properties could not be loaded.
							// Skip to next entry in the vendor.properties file
							continue;
						}
						try {
							// Only the app server vendor's properties receive a "hostname" entry.
							// It is the local host name, or "localhost" if the lookup fails.
							if (key.equalsIgnoreCase(appSrvVendor) && tp != null) {
								// Get the local host name
								String host = null;
								try {
									InetAddress addr = InetAddress.getLocalHost();
									// Get hostname
									host = addr.getHostName();
									if (host != null)
										;
									else
										host = addr.getHostAddress();
								}
								catch (UnknownHostException e) {
									System.err.println("MANAGER: could not get localhost!");
									e.printStackTrace();

								}

								if (host == null) {
									host = "localhost";
								}

								// Put the address in the properties data
								tp.put("hostname", host);
							}

							// Each vendor-file key becomes a componentProps key. All later lookups
							// by vendor tag depend on this map.
							componentProps.put(key, tp);
						} catch (Exception ex) {
							if (!filenameVal.endsWith(".pending")) // suppress warnings when loading a pending file (can't read pending file see above)
							{
								System.err.println("An error occured reading config file for " + key);
								System.err.println(ex.getMessage());
								System.exit(1);
							}
						}
					} // for each key in vendor-file
				} // Done with the the loading of files that contain actual config props
			} // config file exists
			else {
				System.err.println("\nWARNING WARNING WARNING WARNING WARNING WARNING WARNING WARNING\n");
				System.err.println("You did not correctly specify a vendorFile system property,");
				System.err.println("in order for me to run correctly, you need to specify a vendorFile.");
				System.err.println("For example:\n\tjava -DvendorFile=/path/to/vendor.properties");
				System.err.println("\nWARNING WARNING WARNING WARNING WARNING WARNING WARNING WARNING\n");
				System.err.println("com.obbenor.woodstock.util.frame will not work without this parameter.");
				com.obbenor.woodstock.util.BaseUtil.exitForJVMBug(1);
			}

		} // NONE was not set in the vendor system property
		// Overrides are applied only after every file has been loaded. Because
		// "customer_overrides" is applied after "system_overrides", a customer value wins for the
		// same key.
		processOverrides();

		// Look for the DNSCacheTimeout property in the appserver properties in order to set the DNS caching property on the VM.
		// If this fails then use a default timeout of 60 seconds.
		String dnsTimeout = "60"; // Default value is 60 seconds.

		// The DNS cache TTL defaults to 60 seconds. It takes DNSCacheTimeout from the app server
		// vendor's properties only when that value parses as an int, so "abc" keeps 60. Failed
		// lookups are never cached.
		if (appSrvVendor != null) {
			Properties tmpProps = (Properties) componentProps.get(appSrvVendor);
			if (tmpProps != null) {
				String tmpString = tmpProps.getProperty("DNSCacheTimeout");
				if ((tmpString != null) && (!tmpString.equals(""))) {
					try {
						Integer.parseInt(tmpString);
						dnsTimeout = tmpString;
					} catch (NumberFormatException nfe) {
						System.out.println("DNSCacheTimeout value is not correct!");
						nfe.printStackTrace();
					}
				}
			}
		}
		// Set the property for VM to the determined value.
		Security.setProperty("networkaddress.cache.ttl", dnsTimeout);
		// Disable negative DNS caching.
		Security.setProperty("networkaddress.cache.negative.ttl", "0");

		// Decryption through propertyEncryption runs before the external encrypter is created, so
		// the two passes are independent. The "security" lookup below reads file-loaded values
		// only, because database access is not set up yet.
		handleEncryptedContent();

		// Obtain external property encrypter class name and initialize
		sPropertyEncrypter = getProperty("security", "propertyencrypter.class");
		// Instantiate that class (empty class name will return a null class object)
		encrypter = getPropertyEncrypter(sPropertyEncrypter);
		// Call the decrypt method on all the existing properties in the manager
		overrideForEncryptedProperties();
		// BaseUtil.envName is taken from the app server vendor's "servername" property. It is null
		// if that vendor was not loaded.
		BaseUtil.envName = Manager.getProperty("servername");
	}

	// Instantiates a property encrypter class
	private static SCIPropertyEncrypter getPropertyEncrypter(String sClassName) {
		SCIPropertyEncrypter encrypterObj = null;
		// A null or empty class name gives no encrypter, and every override pass then returns
		// without changes. A class that fails to load also leaves the encrypter null.
		if ((sClassName != null) && (sClassName.length() != 0)) {
			try {
				Class encrypterClass = Class.forName(sClassName);
				encrypterObj = (SCIPropertyEncrypter) encrypterClass.newInstance();

			} catch (Exception e) {
				debug("Cannot initiate propertyEncrypter class");
				e.printStackTrace();
			}
		}
		return encrypterObj;
	}

	private static void handleEncryptedContent() {
		try {
			// This returns a null value if the properties file is not configured in the vendor file.
			Properties propertyEncryption = getProperties("propertyEncryption");
			// Decryption runs only when a "propertyEncryption" entry is configured. It then visits
			// every vendor-file key, including keys whose properties failed to load; getProperties
			// returns null for those and they are skipped.
			if (propertyEncryption != null) {
				Properties vendors = (Properties) componentProps.get("vendorFile");
				Enumeration keys = vendors.keys();
				String key = null;
				while (keys.hasMoreElements()) {
					key = (String) keys.nextElement();
					if (decryptProperty(key) == false) {
						// Failed for some reason.
						// Skip this and continue.
					}
				}
			}
		} catch (Exception ex) {
			System.err.println("An error occured attempting to decrypt property values in the property manager.");
			ex.printStackTrace();
		}
	}

	private static boolean decryptProperty(String key) {
		try {
			Properties propertiesToDecrypt = null;

			// The propertyEncryption entry itself is never decrypted. This is the only false
			// return; exceptions still return true.
			if (key.equals("propertyEncryption")) {
				// The propertyEncryption entry itself is skipped.
				return false;
			}

			propertiesToDecrypt = getProperties(key);
			if (propertiesToDecrypt != null) {
				decryptProperties(propertiesToDecrypt);

			}
		} catch (Exception ex) {
			System.err.println("An error occured attempting to decrypt property values in the property manager.");
			ex.printStackTrace();
		}

		// Return true upon success.
		return true;
	}

	private static void decryptProperties(Properties propertiesToDecrypt) throws Exception {
		IEncryptionHandler encryptionHandler = EncryptionHandlerFactory.getEncryptionHandler();
		Enumeration keys = propertiesToDecrypt.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = propertiesToDecrypt.getProperty(key);
			// Only values that the handler accepts are replaced, and they are replaced in place.
			// Callers holding the same Properties object see the decrypted values.
			if (encryptionHandler.shouldDecrypt(value)) {
				propertiesToDecrypt.put(key, encryptionHandler.decrypt(value));
			}
		}
	}

	private static void processOverrides() {
		processOverrides("system_overrides");
		processOverrides("customer_overrides");
	}

	private static void processOverridesOneVendorTag(String tag, Properties p) {
		processOverridesOneVendorTag("system_overrides", tag, p);
		processOverridesOneVendorTag("customer_overrides", tag, p);
	}

	private static void processOverridesOneVendorTagFromDisk(String tag, Properties p) {
		processOverridesOneVendorTagFromDisk("system_overrides", tag, p);
		processOverridesOneVendorTagFromDisk("customer_overrides", tag, p);
	}

	/**
	 * The list file has one file name per line. Names are trimmed and blank lines are skipped. A
	 * missing or unreadable file gives an empty list, never null.
	 */
	private static List loadExtFileNames() {
		InputStream in = null;
		List extFileNames = new ArrayList();
		BufferedReader reader = null;
		try {
			File f = new File("sci_availableproperties.txt");

			if (isValidForStream(f)) {
				in = newInputStream(new File("sci_availableproperties.txt"));
				reader = new BufferedReader(new InputStreamReader(in));
				String file = null;
				while ((file = reader.readLine()) != null) {
					if (BaseUtil.hasContents(file)) {
						debug("Found reference to property file " + file);
						extFileNames.add(file.trim());
					}
				}
			} else {
				debug("No file found for listing properties: sci_availableproperties.txt");
			}
		} catch (IOException ioe) {
			System.err.println("ERROR loading sci_availableproperties.txt");
			ioe.printStackTrace(System.err);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException ioex) {
					ioex.printStackTrace();
				}
			}
		}
		return extFileNames;
	}

	public static void getExtFiles(Properties vp, File fb) throws IOException {
		getExtFiles(null, vp, fb);
	}

	/*----------------------------------------------------------------------
	 * Loads the "<name>.properties_*_ext" extension files that belong
	 * to the given properties file into vp.
	 ----------------------------------------------------------------------*/
	public static void getExtFiles(List availableExtFileNames, Properties vp, File fb) throws IOException {
		// For "jdbc.properties" the filter is "jdbc.properties_*_ext". Extension files that match
		// are loaded into the same Properties, so their keys replace the base file's values.
		String filt = BaseUtil.replaceString(fb.getName(), ".properties", ".properties_*_ext");
		ExtFileFilter ef = new ExtFileFilter(filt);
		if (readFromClasspath) {
			if (availableExtFileNames != null) {
				Iterator nameIterator = availableExtFileNames.iterator();
				while (nameIterator.hasNext()) {
					String fileName = (String) nameIterator.next();
					File f = new File(fileName);
					if (ef.accept(f)) {
						if (isValidForStream(f)) {
							InputStream in = null;
							try {
								in = newInputStream(f);
								vp.load(in);
							} finally {
								if (in != null) {
									in.close();
								}
							}
						}
					}
				}
			}
		} else {
			File extPaths = null;
			File[] extFiles = null;
			extPaths = fb.getAbsoluteFile().getParentFile();
			extFiles = extPaths.listFiles(ef);
			// The install order is loaded lazily here as well as at startup, so calls made after a
			// failed startup read try again.
			if (install_order == null) {
				String seqFile = Manager.vendorFilePath + File.separator + "install_order.txt";
				try {
					install_order = CommonUtils.readFile(seqFile);
				} catch (Exception ex) {
					debug("Cannot load the install order file (" + seqFile + ")");
				}
			}
			try {
				// The sort order is the load order, and a file loaded later overrides one loaded
				// earlier.
				CommonUtils.sortFilesWithOrder(extFiles, install_order);
			} catch (Exception ex) {
				System.err.println("ERROR sorting the properties files with install order");
				ex.printStackTrace(System.err);
			}

			if (extFiles != null) {
				for (int i = 0; i < extFiles.length; i++) {
					if (extFiles[i].exists() && extFiles[i].canRead()) {
						InputStream in = null;
						try {
							in = newInputStream(extFiles[i]);
							vp.load(in);
						} finally {
							if (in != null) {
								in.close();
							}
						}
					}
				}
			}
		}
		// Values from the base file and all extension files are passed through the external
		// encrypter once, after everything is loaded.
		overrideEncryptedProperties(vp);
	}

	private static void processOverrides(String ofile) {
		Properties overrides = (Properties) componentProps.get(ofile);
		if (overrides != null) {
			Enumeration oe = overrides.keys();

			while (oe.hasMoreElements()) {
				String okey = (String) oe.nextElement();
				String ovalue = (String) overrides.get(okey);

				// The key is split at its first dot: "jdbcService.maxConn" gives vendor
				// "jdbcService" and property "maxConn", and "a.b.c" gives "a" and "b.c". Keys with
				// no dot or with a trailing dot are rejected.
				int idx = okey.indexOf('.');
				if (idx == -1 || idx == okey.length() - 1) {
					System.err.println("Bad override key '" + okey + "'");
					continue;
				}

				String ovendor = okey.substring(0, idx);
				String oprop = okey.substring(idx + 1);

				// An override for a vendor tag that has no loaded properties is dropped, not kept
				// for later.
				Properties targetprops = (Properties) componentProps.get(ovendor);
				if (targetprops != null) {
					targetprops.put(oprop, ovalue);
				}
			}
		}
	}

	private static void processOverridesOneVendorTag(String ofile, String tag, Properties p) {
		Properties overrides = (Properties) componentProps.get(ofile);
		if (overrides != null) {
			Enumeration oe = overrides.keys();
			while (oe.hasMoreElements()) {
				String okey = (String) oe.nextElement();
				String ovalue = (String) overrides.get(okey);
				int idx = okey.indexOf('.');
				if (idx == -1 || idx == okey.length() - 1) {
					System.err.println("Bad override key '" + okey + "'");
					continue;
				}
				String ovendor = okey.substring(0, idx);
				String oprop = okey.substring(idx + 1);
				if (tag != null && tag.equals(ovendor)) {
					p.put(oprop, ovalue);
				}
			}
		}
	}

	private static void processOverridesOneVendorTagFromDisk(String ofile, String tag, Properties p) {
		String filename = (String) vendorProperties.get(ofile);
		if (filename == null) {
			System.err.println("[Manager] processOverridesOneVendorTagFromDisk: " + "got a null filename for '" + ofile + "[" + vendorProperties + "]");
			return;
		}
		Properties overrides = null;
		InputStream pinfile = null;
		try {
			pinfile = newInputStream(filename);
			overrides = new Properties();
			overrides.load(pinfile);
		} catch (Exception e) {
			// A read failure leaves overrides null or partly loaded. Only what was read gets
			// applied.
			CommonUtils.noop();
		} finally {
			try {
				if (pinfile != null) {
					pinfile.close();
				}
			} catch (IOException e) {
				System.err.println("Manager.processOverridesOneVendorTagFromDisk. Error closing input stream");
				e.printStackTrace();
			}
		}
		if (overrides != null && overrides.size() > 0) {
			Enumeration oe = overrides.keys();
			while (oe.hasMoreElements()) {
				String okey = (String) oe.nextElement();
				String ovalue = (String) overrides.get(okey);
				int idx = okey.indexOf('.');
				if (idx == -1 || idx == okey.length() - 1) {
					System.err.println("Bad override key '" + okey + "'");
					continue;
				}
				String ovendor = okey.substring(0, idx);
				String oprop = okey.substring(idx + 1);
				if (tag != null && tag.equals(ovendor)) {
					p.put(oprop, ovalue);
				}
			}
		}
	}

	// adds all the overrides from ofile which do not belong to the given tag to diffProps
	private static Properties addOverrides(String ofile, String tag, Properties diffProps) {
		Properties result = diffProps;
		Enumeration oe = null;
		String okey = null;
		String ovalue = null;
		Properties overrides = (Properties) componentProps.get(ofile);
		if (overrides != null && overrides.size() > 0) {

			oe = overrides.keys();
			while (oe.hasMoreElements()) {
				okey = (String) oe.nextElement();
				ovalue = (String) overrides.get(okey);
				// The match is a plain prefix with no dot, so tag "jdbc" also leaves out
				// "jdbcService.x". Keys keep their "vendor." prefix in the result.
				if (!okey.startsWith(tag)) {
					result.put(okey, ovalue);
				}
			}
		}
		return result;
	}

	public static ArrayList getList(String name) {
		if (listNeedsLoading) {
			// The list cache is registered on first use only, with size 5 and the named loader
			// class.
			CacheManager.addCache(LIST_CACHE, 5, "com.obbenor.woodstock.util.cache.ConfigListLoader");
			listNeedsLoading = false;
		}

		return (ArrayList) CacheManager.get(LIST_CACHE, name);
	}

	private static Properties readPropertiesFromDisk(String filename, boolean loadAllxFiles, String tag) {
		return readPropertiesFromDisk(filename, loadAllxFiles, true, tag);
	}

	private static Properties readPropertiesFromDisk(String filename, boolean loadAllxFiles, String tag, boolean decryptPropsFlag) {
		return readPropertiesFromDisk(filename, loadAllxFiles, true, tag, decryptPropsFlag);

	}

	private static Properties readPropertiesFromDisk(String filename, boolean loadAllxFiles, boolean propagateSystemOvrds, String tag) {
		return readPropertiesFromDisk(filename, loadAllxFiles, propagateSystemOvrds, tag, true);

	}

	/**
	 * If reading fails, p becomes null and null is returned after the decrypt steps. An
	 * IOException from the extension files returns null at once, skipping decryption.
	 */
	private static Properties readPropertiesFromDisk(String filename, boolean loadAllxFiles, boolean propagateSystemOvrds, String tag, boolean decryptPropsFlag) {
		Properties p = new Properties();
		InputStream pinfile = null;
		try {
			pinfile = newInputStream(filename);
			p.load(pinfile);
			if (loadAllxFiles) {
				try {
					getExtFiles(readFromClasspath ? loadExtFileNames() : null, p, new File(filename));
					if (propagateSystemOvrds) {
						if (tag != null) {
							processOverridesOneVendorTagFromDisk(tag, p);
						} else {
							processOverrides();
						}
					}
				} catch (IOException ioe) {
					System.err.println("[Manager] getPropertiesFromDisk: " + "got an invalid filename for '" + filename + "[" + vendorProperties + "]");
					return null;
				}
			}
		} catch (Exception e) {
			p = null;
			System.out.println("could not load properties for " + filename);
			e.printStackTrace();
		} finally {
			try {
				if (pinfile != null) {
					pinfile.close();
				}
			} catch (IOException e) {
				System.err.println("Manager.readPropertiesFromDisk. Error closing input stream");
				e.printStackTrace();
			}
		}
		overrideEncryptedProperties(p);
		if (decryptPropsFlag) {
			try {
				decryptProperties(p);
			} catch (Exception e) {
				System.err.println("Manager.readPropertiesFromDisk. Error during decrypting a properties");
				e.printStackTrace();
			}
		}
		return p;
	}

	private static boolean writePropertiesToDisk(String filename, Properties p) {
		try {
			File fin = new File(filename);
			String path = fin.getCanonicalPath();
			path = BaseUtil.getPath(path);
			// The temp file is created in the target's own directory so the rename stays on one
			// file system. The original is deleted before the rename, so a failed rename leaves
			// only the temp file, and the message gives its path.
			File fout = File.createTempFile("tmp", ".tmp", new File(path));

			if ((fin == null) || (fout == null)) {
				System.err.println("[Manager] writePropertiesToDisk(String, " + "Properties): Could not create the temporary files necessary.");
				return false;
			}

			writeProperties(p, fin, fout);

			if (fin.delete()) {
				if (!fout.renameTo(fin))
				{
					System.err.println("ERROR ERROR ERROR ERROR ERROR ERROR ERROR");
					
					System.err.println("[Manager] writePropertiesToDisk(String, " + "Properties): Could not rename temp file!  Manually copy "
							+ fout.getCanonicalPath() + " to " + fin.getCanonicalPath());
					System.err.println("ERROR ERROR ERROR ERROR ERROR ERROR ERROR");
					return false;
				}
			} else {
				System.err.println("ERROR ERROR ERROR ERROR ERROR ERROR ERROR"); 
				System.err.println("[Manager] writePropertiesToDisk(String, " + "Properties): Could not delete the properties file!");
				System.err.println("ERROR ERROR ERROR ERROR ERROR ERROR ERROR");
				return false;
			}
		} catch (FileNotFoundException fnfe) {
			System.err.println("[Manager] writePropertiesToDisk(String, " + "Properties): FileNotFoundException caught: " + fnfe.toString());
			return false;
		} catch (SecurityException se) {
			System.err.println("[Manager] writePropertiesToDisk(String, " + "Properties): SecurityException caught: " + se.toString());
			return false;
		} catch (IOException ioe) {
			System.err.println("[Manager] writePropertiesToDisk(String, " + "Properties): IOException caught: " + ioe.toString());
			return false;
		} catch (ClassCastException cce) {
			System.err.println("[Manager] writePropertiesToDisk(String, " + "Properties): ClassCastException caught: " + cce.toString());
			return false;
		}

		return true;
	}

	private static boolean writePropertiesToDisk(String origfile, String pendingfile, Properties p) {
		try {
			File fin = new File(origfile);
			File fout = new File(pendingfile);
			File old_fPending = null;

			if (fout.exists()) {
				// An existing pending file is first moved aside under a timestamped name.
				// writeProperties appends, so the new pending file must start empty. The moved
				// copy is deleted after the write.
				old_fPending = new File(pendingfile + ".original" + System.currentTimeMillis());
				if (!fout.renameTo(old_fPending)) {
					System.err.println("[Manager] writePropertiesToDisk(String, String, " + "Properties): Could not create the temporary files necessary.");
					return false;
				}
			}

			if ((fin == null) || (fout == null)) {
				System.err.println("[Manager] writePropertiesToDisk(String, String, " + "Properties): Could not create the temporary files necessary.");
				return false;
			}

			writeProperties(p, fin, fout);

			if (old_fPending != null) {
				if (!old_fPending.delete()) {
					System.err.println("[Manager] writePropertiesToDisk(String, String, " + "Properties): Could not delete: " + old_fPending.getCanonicalPath());
				}
			}
		} catch (FileNotFoundException fnfe) {
			System.err.println("[Manager] writePropertiesToDisk(String, String, " + "Properties): FileNotFoundException caught: " + fnfe.toString());
			return false;
		} catch (SecurityException se) {
			System.err.println("[Manager] writePropertiesToDisk(String, String, " + "Properties): SecurityException caught: " + se.toString());
			return false;
		} catch (IOException ioe) {
			System.err.println("[Manager] writePropertiesToDisk(String, String, " + "Properties): IOException caught: " + ioe.toString());
			return false;
		} catch (ClassCastException cce) {
			System.err.println("[Manager] writePropertiesToDisk(String, String, " + "Properties): ClassCastException caught: " + cce.toString());
			return false;
		}

		return true;
	}

	/**
	 * The keys are the loaded vendor tags, sorted, and include "vendorFile" and any override
	 * entries.
	 */
	public static String[] getPropertyKeys() {
		String[] keys;
		Enumeration e = componentProps.keys();
		int keysize = componentProps.size();
		keys = new String[keysize];
		int i = 0;
		while (e.hasMoreElements()) {
			keys[i++] = (String) e.nextElement();
		}
		Arrays.sort(keys);
		return keys;
	}

	/**
	 * The result holds "tag.name" entries for each property in p that is missing on disk or has a
	 * different value there. It also holds every system override that does not start with tag. It
	 * returns null if tag is not in the vendor file.
	 */
	public static Properties generateOverrideProperties(String tag, Properties p) {
		Properties retp = new Properties();
		String filename = (String) vendorProperties.get(tag);
		if (filename == null) {
			System.err.println("[Manager] generateOverrideProperties: " + "got a null filename for '" + tag + "[" + vendorProperties + "]");
			return null;
		}

		Properties vp = readPropertiesFromDisk(filename, true, false, tag);
		Properties foundProps = new Properties();
		Enumeration vpList = (Enumeration) vp.propertyNames();
		Enumeration propList = null;

		String vpName = null;
		String vpValue = null;
		String propName = null;
		String propValue = null;

		// Get properties from file
		while (vpList.hasMoreElements()) {
			vpName = (String) vpList.nextElement();
			vpValue = vp.getProperty(vpName);

			// Check to see if property found in vendor properties
			propList = (Enumeration) p.propertyNames();
			while (propList.hasMoreElements()) {
				propName = (String) propList.nextElement();
				propValue = p.getProperty(propName);
				if (propName.equals(vpName)) {
					// See if property value is different than passed value
					foundProps.put(propName, propValue);
					if (!propValue.equals(vpValue)) {
						retp.put(tag + "." + propName, propValue);
					}
				}
			}
		}

		// Get properties from properties passed in, check to see if they
		// were found in the file
		String found = null;
		propList = (Enumeration) p.propertyNames();
		while (propList.hasMoreElements()) {
			propName = (String) propList.nextElement();
			propValue = p.getProperty(propName);
			found = foundProps.getProperty(propName);
			if (found == null) {
				retp.put(tag + "." + propName, propValue);
			}
		}

		retp = addOverrides("system_overrides", tag, retp);

		return retp;

	}

	// First the override props from disk are read for given vendor and compared to active props for difference and then any passed modifiedPropName is used to search & change or to add entry if it does not exist
	// so you get all the diff from active to disk & finally the given mod prop
	public static Properties generateOverridePropertiesWithModified(String vendorTag, Properties activeVendorProps, String modifiedPropName, String modifiedPropValue) {
		Properties retp = new Properties();
		String filename = (String) vendorProperties.get(vendorTag);
		if (filename == null) {
			System.err.println("[Manager] generateOverridePropertiesWithModified: " + "got a null filename for '" + vendorTag + "[" + vendorProperties + "]");
			return null;
		}

		// The disk copy includes extension files and this tag's overrides, so the result lists
		// only the differences from that merged view.
		Properties vp = readPropertiesFromDisk(filename, true, true, vendorTag);
		Properties foundProps = new Properties();
		Enumeration vpList = (Enumeration) vp.propertyNames();
		Enumeration propList = null;

		String vpName = null;
		String vpValue = null;
		String propName = null;
		String propValue = null;

		// Get properties from file
		while (vpList.hasMoreElements()) {
			vpName = (String) vpList.nextElement();
			vpValue = vp.getProperty(vpName);

			// Check to see if property found in vendor properties
			propList = (Enumeration) activeVendorProps.propertyNames();

			while (propList.hasMoreElements()) {
				propName = (String) propList.nextElement();
				propValue = activeVendorProps.getProperty(propName);
				if (propName.equals(vpName)) {
					// See if property value is different than passed value
					foundProps.put(propName, propValue);
					if (!propValue.equals(vpValue)) {
						retp.put(vendorTag + "." + propName, propValue);
					}
				}
			}
		}

		// Get properties from properties passed in, check to see if they
		// were found in the file
		String found = null;
		propList = (Enumeration) activeVendorProps.propertyNames();
		while (propList.hasMoreElements()) {
			propName = (String) propList.nextElement();
			propValue = activeVendorProps.getProperty(propName);
			found = foundProps.getProperty(propName);
			if (found == null) {
				retp.put(vendorTag + "." + propName, propValue);
			}
		}

		// Search for the modProp in the modifiedProps lists. If it exists,
		// set the value of it in modifiedProps to the new value modValue
		Enumeration retpList = (Enumeration) retp.propertyNames();
		while (retpList.hasMoreElements()) {
			propName = (String) retpList.nextElement();
			propValue = retp.getProperty(propName);

			// Names in retp carry the "vendorTag." prefix. A modifiedPropName matches only if it
			// is given in that prefixed form.
			if (propName.equals(modifiedPropName)) {
				retp.put(propName, modifiedPropValue);
			}
		}

		// Add the modified prop with value modValue
		if ((retp == null) || !retp.containsKey(modifiedPropName) || (retp.size() == 0)) {
			retp.put(vendorTag + "." + modifiedPropName, modifiedPropValue);
		}
		
		retp = addOverrides("system_overrides", vendorTag, retp);

		return retp;
	}

	/**
	 * The existing file is copied line by line with comments and blank lines kept. A value is
	 * replaced when p has a name matching the line's name, ignoring case. Names from p that are
	 * not yet written are appended at the end. Every other line must contain '='.
	 */
	private static void writeProperties(Properties p, File fin, File fout) throws FileNotFoundException, IOException {
		String line = null;
		String propLine = null;
		int equalSign = 0;

		String propName = null;
		String propLineName = null;
		String propValue = null;
		String propLineValue = null;

		Hashtable newProps = new Hashtable();
		Hashtable oldProps = new Hashtable();
		Hashtable foundProps = new Hashtable();
		Hashtable modifiedProps = new Hashtable();

		boolean anyOldPropsToWrite = false;
		boolean foundPropsWritten = false;
		boolean modifiedPropsWritten = false;

		BufferedReader breader = new BufferedReader(new FileReader(fin));
		// The output is opened in append mode, so fout has to be new or empty.
		BufferedWriter bwriter = new BufferedWriter(new FileWriter(fout,true));

		// Copy passed Properties into newProps for future use
		Enumeration propList = (Enumeration) p.propertyNames();
		while (propList.hasMoreElements()) {
			propName = (String) propList.nextElement();
			propValue = p.getProperty(propName);
			newProps.put(propName, propValue);
		}

		// Main loop, used to write properties file
		while ((line = breader.readLine()) != null) {

			line = line.trim();
			// Continuation lines are read past and not copied, so a value spread over several
			// lines is not kept.
			while (line.endsWith("\\")) // skip line continuation characters
			{
				line = breader.readLine();
			}
			if (line.length() > 0 && line.charAt(0) == '#') {
				bwriter.write(line);
				bwriter.newLine();
				continue;
			} else if (line.length() == 0) {
				bwriter.newLine();
				continue;
			} else {
				// It's time to copy the props from the file into Hashtable
				// for later use. Also, check to see if a property among the
				// named properties is the one we've read.
				propLine = line;
				equalSign = propLine.indexOf("=");
				propLineName = propLine.substring(0, equalSign);
				propLineValue = propLine.substring(equalSign + 1, propLine.length());
				if (propLineName != null && propLineValue != null) {
					oldProps.put(propLineName, propLineValue);
					anyOldPropsToWrite = true;
				}

				// Look for this property in the new properties being passed in.
				// If it's not there, then it's too bad
				foundPropsWritten = modifiedPropsWritten = false;
				Enumeration newPropKeys = newProps.keys();
				while (newPropKeys.hasMoreElements()) {
					propName = (String) newPropKeys.nextElement();
					propValue = (String) newProps.get(propName);
					if (propLineName != null && propLineValue != null) {
						boolean nameFound = propName.equalsIgnoreCase(propLineName.trim());
						boolean sameValue = propValue.equals(propLineValue.trim());
						if (nameFound) {
							if (sameValue) {
								foundProps.put(propLineName, propLineValue);
								bwriter.write(propLineName + "=");
								bwriter.write(propLineValue);
								bwriter.newLine();
								foundPropsWritten = true;
							} else {
								modifiedProps.put(propLineName, propValue);
								bwriter.write(propLineName + "=");
								bwriter.write(propValue);
								bwriter.newLine();
								modifiedPropsWritten = true;
							}
						}
					}
				}

				// If we didn't write any of the oldProps in our first pass
				// for foundProps or modifiedProps, write them now.
				if (oldProps.size() > 0 && anyOldPropsToWrite
						&& (!foundPropsWritten || !modifiedPropsWritten)
						&& !(foundProps.containsKey(propLineName) || modifiedProps.containsKey(propLineName))) {
					bwriter.write(propLineName + "=");
					bwriter.write(propLineValue);
					bwriter.newLine();
				}
			}
		}

		// There are gaps in the properties being saved. There are properties
		// whose names had not been written to the new file. To fill them,
		// write the properties from Properties object passed as the
		// parameter to this function
		Enumeration remainingPropList = (Enumeration) p.propertyNames();
		while (remainingPropList.hasMoreElements()) {
			propName = (String) remainingPropList.nextElement();
			propValue = p.getProperty(propName);
			// Values "ERROR" and "100000" (any case) are never appended as new entries.
			if ((propValue.equalsIgnoreCase("ERROR")) || propValue.equalsIgnoreCase(("100000"))) {
				continue;
			}
			boolean alreadyFound = foundProps.containsKey(propName);
			boolean alreadyModified = modifiedProps.containsKey(propName);

			// Only write the last copy of the property
			// if it wasn't written previously
			if (!alreadyFound && !alreadyModified) {
				bwriter.write(propName + "=");
				bwriter.write(propValue);
				bwriter.newLine();
				continue;
			}
		}

		breader.close();
		bwriter.close();

		return;
	}

	public static void setVendor(String vendor) {
		appSrvVendor = vendor;
	}

	public static String getVendor() {
		return appSrvVendor;
	}

	public static void setVendorProperties(String vendor, Properties p) {
		overrideEncryptedProperties(p);
		componentProps.put(vendor, p);
	}

	public static Properties getPropertiesFromDisk(String vendor) {
		return getPropertiesFromDisk(vendor, true);
	}

	public static Properties getPropertiesFromDisk(String vendor, boolean loadAllxFiles) {
		return getPropertiesFromDisk(vendor, true, true);
	}

	public static Properties getPropertiesFromDisk(String vendor, boolean loadAllxFiles, boolean decryptPropsFlag) {
		Properties p = null;

		String filename = (String) vendorProperties.get(vendor);
		if (filename == null) {
			System.err.println("[Manager] getPropertiesFromDisk: " + "got a null filename for '" + vendor + "[" + vendorProperties + "]");
			return null;
		}

		p = readPropertiesFromDisk(filename, loadAllxFiles, vendor, decryptPropsFlag);
		return p;
	}

	public static Properties getPropertiesFromDiskWithoutDecrypted(String vendor) {
		Properties p = null;

		String filename = (String) vendorProperties.get(vendor);
		if (filename == null) {
			System.err.println("[Manager] getPropertiesFromDisk: " + "got a null filename for '" + vendor + "[" + vendorProperties + "]");
			return null;
		}

		p = readPropertiesFromDisk(filename, true, true, vendor, false);
		return p;
	}

	public static Properties getProperties(String vendor) {
		// Get properties for the filename associated with vendor.
		// vendor will be used as an index into properties when
		// looking up keys.
		if (vendor != null) {
			Properties newcp = new Properties();
			Properties cp = (Properties) componentProps.get(vendor);
			Properties dbProperties = getPropertiesFromDatabase(vendor);
			// With no database values, the cached object itself is returned, so changes to it
			// change the cache. Otherwise a merged copy is returned in which database values
			// override file values.
			if (dbProperties == null || (dbProperties != null && dbProperties.size() == 0)) {
				// no prop from db
				return cp;
			}
			if (cp != null)
				newcp.putAll(cp);
			if (dbProperties != null && dbProperties.size() > 0) {
				newcp.putAll(dbProperties);
			}
			if (newcp != null && newcp.size() > 0 || cp != null) {
				return newcp;
			}
		} else {
			// Return an empty Properties object
			return (new Properties());
		}
		return null;
	}

	public static Properties getProperties(String[] vendor) {
		// Get properties for the filenames specified in the vendor
		// array. vendor will be used as an index into properties
		// list when looking up keys.
		Properties cp = null;
		Properties tp = null;

		Enumeration tmpNames = null;
		String tmpKey = null;
		String tmpValue = null;

		if (vendor != null) {
			tp = new Properties();
			for (int i = 0; i < vendor.length; i++) {
				cp = (Properties) componentProps.get(vendor[i]);
				tmpNames = (Enumeration) cp.propertyNames();

				while (tmpNames.hasMoreElements()) {
					tmpKey = (String) tmpNames.nextElement();
					tmpValue = cp.getProperty(tmpKey);

					// When tags share a key, the first tag in the array wins and later ones are
					// only reported. Values are trimmed.
					if (tp.getProperty(tmpKey) != null) {
						System.err.println("[Manager] getProperties(): " + "Duplicate key name (" + tmpKey
								+ ") in the properties file (" + vendor[i] + ")");
					} else {
						if (tmpValue == null) {
							tp.setProperty(tmpKey, "");
						} else {
							tp.setProperty(tmpKey, tmpValue.trim()); // trim the leading and trailing whitespace
						}
					}
				}
			}

			return tp;
		} else {
			// Return an empty Properties object
			return (new Properties());
		}
	}

	public static Properties getProperties() {
		// Get properties for the filename associated with vendorTag.
		// When no vendorTag is passed, it returns the App Server
		// vendor properties.
		if (appSrvVendor != null) {
			// This returns the live cached object, or null if the app server vendor's properties
			// did not load.
			return ((Properties) componentProps.get(appSrvVendor));
		} else {
			return (new Properties());
		}
	}

	public static boolean setProperties(String vendor, Properties p) {
		return setProperties(vendor, p, false);
	}

	public static boolean setProperties(String vendor, Properties p, boolean replaceSystemOvrds) {

		String iniFile = System.getProperty("vendorFile");

		// Check for the default value
		if (iniFile == null) {
			iniFile = "vendor.properties";
		}

		if ("".equals(iniFile)) {
			return false;
		}

		Properties tp = null;
		// The vendor file is read again from disk on each call, so file names added to it after
		// startup are found.
		if (replaceSystemOvrds) {
			tp = readPropertiesFromDisk(iniFile, true, false, vendor);
		} else {
			tp = readPropertiesFromDisk(iniFile, true, vendor);
		}

		String filename = null;

		// Get filename associated with given vendor
		try {
			filename = (String) tp.get(vendor);
		} catch (ClassCastException cce) {
			System.out.println("[Manager] setProperties(String, Properties): " + "Caught ClassCastException: " + cce.toString());
		}

		if (filename == null) {
			return false;
		}
		
		// Only system_overrides is created when missing. Any other target file must already exist,
		// or the write fails.
		if (replaceSystemOvrds && vendor.equals("system_overrides")) {
			 try 
			 {
			  File fin = new File(filename);
			  if (! fin.exists() ) 
			  {
			  	if (!fin.createNewFile()) 
			  	{
			  		System.err.println("ERROR ERROR ERROR ERROR ERROR ERROR ERROR");
			  		System.err.println("[Manager] setProperties(String, "
								   + "Properties): Could not create the overrides properties file!  Manually create " + fin.getPath());
			  		System.err.println("ERROR ERROR ERROR ERROR ERROR ERROR ERROR");
			  		return false;
			  	};
			  }
			 }
			 catch (FileNotFoundException fnfe) 
			 {
			  	System.err.println("[Manager] setProperties(String, "
							   + "Properties): FileNotFoundException caught: " + fnfe.toString());
			 	return false;
			 } 
			 catch (SecurityException se) 
			 {
			  	System.err.println("[Manager] setProperties(String, "
							   + "Properties): SecurityException caught: " + se.toString());
			 	return false;
			 } 
			 catch (IOException ioe) 
		     {
				System.err.println("[Manager] setProperties(String, "
							   + "Properties): IOException caught: " + ioe.toString());
				return false;
		     } 
		     catch (ClassCastException cce) 
		     { 
		    	System.err.println("[Manager] setProperties(String, "
							   + "Properties): ClassCastException caught: " + cce.toString());
		    	return false;
		     }
		}

		// Write the properties object out
		if (writePropertiesToDisk(filename, p)) {
			Properties cp = (Properties) componentProps.get(vendor);
			if (cp != null)
			{
				cp.putAll(p);
			}
			
			return true;
		} else {
			return false;
		}
	}

	public static boolean setProperties(String origvendor, String pendingvendor, Properties p) {
		String iniFile = System.getProperty("vendorFile");

		// Check for the default value
		if (iniFile == null) {
			iniFile = "vendor.properties";
		}

		if ("".equals(iniFile)) {
			return false;
		}

		// The vendor file is read again so that both the original and the pending file names come
		// from the current file. The pending file gets the original's lines merged with p.
		Properties tp = readPropertiesFromDisk(iniFile, true, pendingvendor);

		String origfilename = null;
		String pendingfilename = null;

		// Get origfilename associated with given origvendor
		// and pendingfilename associated with given pendingvendor
		try {
			origfilename = (String) tp.get(origvendor);
			pendingfilename = (String) tp.get(pendingvendor);

		} catch (ClassCastException cce) {
			System.out.println("[Manager] setProperties(String, String, Properties): " + "Caught ClassCastException: " + cce.toString());
		}

		// Write the properties object out
		if (origfilename != null && pendingfilename != null) {
			return writePropertiesToDisk(origfilename, pendingfilename, p);
		} else {
			return false;
		}
	}

	public static String getProperty(String key) {
		// use the default vendor's properties if one isn't explicitly
		// requested.
		return (getProperty(appSrvVendor, key));
	}

	public static String getProperty(String vendor, String key) {
		return (getProperty(vendor, key, false));
	}

	public static boolean getBooleanProperty(String vendor, String key, boolean defaultVal) {
		String val = getProperty(vendor, key);
		if (BaseUtil.hasContents(val)) {
			// Only "y", "true" and "yes" count as true, in any case. Any other non-empty value is
			// false, and an empty or missing value gives defaultVal.
			return "y".equalsIgnoreCase(val) || "true".equalsIgnoreCase(val) || "yes".equalsIgnoreCase(val);
		}
		return defaultVal;
	}

	/**
	 * The JDBC pool properties: the "jdbcService" properties (files, overrides and database
	 * values merged as getProperties gives them), as a copy.
	 */
	public static DBProps getDBProperties() {
		return new DBProps(getProperties(JDBC_SERVICE));
	}

	/**
	 * One property of the JDBC service, trimmed, or null.
	 */
	public static String getDBProperty(String key) {
		return getProperty(JDBC_SERVICE, key);
	}

	public static boolean getDBBooleanProperty(String key, boolean defaultVal) {
		return getBooleanProperty(JDBC_SERVICE, key, defaultVal);
	}

	public static int getIntProperty(String vendor, String key, int defaultVal) {

		String val = getProperty(vendor, key);
		int ret = defaultVal;
		if (BaseUtil.hasContents(val)) {
			try {
				// A value that does not parse is logged and defaultVal is returned, never an
				// exception.
				ret = Integer.parseInt(val);
			} catch (NumberFormatException e) {
				LogService.out.logError("UTIL", "FRAME", "ERR_Manager_getIntProperty", new Object[] {
						"" + val, "" + vendor, "" + key, "" + defaultVal });
			}
		}
		return ret;
	}

	public static long getLongProperty(String vendor, String key, long defaultVal) {

		String val = getProperty(vendor, key);
		long ret = defaultVal;
		if (BaseUtil.hasContents(val)) {
			try {
				ret = Long.parseLong(val);
			} catch (NumberFormatException e) {
				LogService.out.logError("UTIL", "FRAME", "ERR_Manager_getLongProperty", new Object[] {
						"" + val, "" + vendor, "" + key, "" + defaultVal });
			}
		}
		return ret;
	}

	public static double getDoubleProperty(String vendor, String key, double defaultVal) {

		String val = getProperty(vendor, key);
		double ret = defaultVal;
		if (BaseUtil.hasContents(val)) {
			try {
				ret = Double.parseDouble(val);
			} catch (NumberFormatException e) {
				LogService.out.logError("UTIL", "FRAME", "ERR_Manager_getDoubleProperty", new Object[] {
						"" + val, "" + vendor, "" + key, "" + defaultVal });
			}
		}
		return ret;
	}

	public static String getStringProperty(String vendor, String key, String defaultVal) {

		String val = getProperty(vendor, key);
		if (BaseUtil.hasContents(val)) {
			return val;
		}
		return defaultVal;
	}

	public static void setProperty(String vendor, String key, String value) {
		// This changes memory only, and has no effect if the vendor is not loaded.
		Properties p = (Properties) componentProps.get(vendor);
		if (p != null)
			p.put(key, value);
	}

	public static void addProperties(String vendor, Properties tp) {
		Properties p = (Properties) componentProps.get(vendor);
		if (p != null)
		{
			overrideEncryptedProperties(tp);
			p.putAll(tp);
		}
	}

	public static Properties loadProperties(String filename, boolean allxFiles) {
		return readPropertiesFromDisk(filename, allxFiles, null);
	}

	public static Properties loadProperties(String filename) {
		return readPropertiesFromDisk(filename, true, false, null);
	}

	/**
	 * Every instance shares the same static state.
	 */
	public static Manager getInstance() {
		return new Manager();
	}

	private Manager() {
	}

	/**
	 * Used to determine (in a very loose way) which app server we're running on.
	 */
	private static String establishVendor() {
		String currElement = null;
		String asv = null;

		// An explicit "vendor" system property wins. Otherwise the first system property name
		// starting with "weblogic" or "ws" decides, in whatever order the enumeration gives. Any
		// name starting with "ws" counts as websphere.
		Properties props = System.getProperties();
		Enumeration propNames = props.propertyNames();

		// See if the "vendor" system property has been explicitly
		// set to indicate which appserver we're running under.
		asv = props.getProperty("vendor");
		if (asv != null) {
			// the user has set it...just return the vendor system property's
			// value.
			return asv;
		}

		// Check for a vendor property
		while (propNames.hasMoreElements()) {
			currElement = (String) propNames.nextElement();
			if (currElement.startsWith("weblogic") || currElement.startsWith("ws")) {
				// We've enountered a property for a specific
				// type of app server. Set the vendor variable & break out.
				if (currElement.startsWith("weblogic")) {
					asv = "weblogic";
				} else if (currElement.startsWith("ws")) {
					asv = "websphere";
				}
				break;
			}
		}

		// Return the vendor
		return asv;
	}

	/**
	 * Looks up a property; optionally loads the vendor's properties file if it is not yet known.
	 */
	public static String getProperty(String vendor, String key, boolean loadIfNotExists) {
		// The lookup order is: safestart override, then database (unless the property is
		// file-based), then loaded files, then, if allowed, a load from disk. The app server
		// vendor never reaches the database. Database errors fall back to files.
		if (vendor == null) {
			return null;
		}

		// first look for property in database, unless it is the app server vendor
		if (!isAppServerVendor(vendor) && isDatabaseCallRequired()) {
			// safestart overrides apply first, even for file based properties
			String propVal = getPropertyFromSafeStartFile(vendor, key);
			if (propVal != null) {
				return propVal;
			}
			if (!(isPropertyFileBased(vendor, key))) {
				String propFromDb = null;
				if (dbPropFactory != null) {
					try {
						propFromDb = dbPropFactory.getPropertyImpl().getPropertyFromDB(vendor, key);
						propFromDb = getDecryptedProperty(propFromDb);
					} catch (Exception e) {
					// ignore database errors; the file based properties are used as fallback
					}
				}
				// else dbPropFactory not initialized
				if (propFromDb != null)
					return propFromDb;
			}
		}

		Properties p = (Properties) componentProps.get(vendor);

		// If the properties for this vendor were not created
		// at startup, then attempt to load them from the filesystem.
		if (p == null) {
			if (!loadIfNotExists) {
				return null;
			}

			String filename = getFileName(vendor);

			LogService.out.logDebug("UTIL", "FRAME", "INFO_Manager_getProperty", new Object[] {
					"" + vendor, "" + filename });
			// The loaded properties are cached with setVendorProperties, so the disk is read only
			// on the first miss.
			p = readPropertiesFromDisk(filename, true, vendor);

			if (p == null) {
				return null;
			}

			setVendorProperties(vendor, p);
		}

		// The returned value is trimmed.
		String prop = (String) p.get(key);
		if (prop != null) {
			prop = prop.trim();
		}

		return (prop);
	}

	public static void refreshPropertiesFromDisk(String vendor) {
		if (LogService.out.debug) {
			LogService.out.logDebug("[Manager] refresh Properties From Disk is getting called.");
		}
		// reads the properties from file only, never from the database
		String filename = (String) vendorProperties.get(vendor);
		if (filename == null) {
			filename = getFileName(vendor);
		}
		if (LogService.out.debug) {
			LogService.out.logDebug("UTIL", "FRAME", "INFO_Manager_refreshPropertiesFromDisk", new Object[] { "" + vendor });
		}

		Properties p = readPropertiesFromDisk(filename, true, vendor);
		if (p != null) {
			setVendorProperties(vendor, p);
		}

		return;
	}

	// *****This method is a handler for the jdbc service *****
	// retrieve the filename which backs a vendor key
	// the vendor key itself points to the properties
	// file used by the jdbcService
	public static String getFileName(String vendorKey) {
		String filename;

		// The name without an extension is tried first. If no such file exists, ".properties" is
		// added.
		filename = Manager.getProperty("jdbcService", "properties_dir") + java.io.File.separator + vendorKey;

		// If we don't find the file without any extension, try with the extension
		if (filename == null) {
			filename = Manager.getProperty("jdbcService", "properties_dir") + java.io.File.separator + vendorKey + ".properties";
		} // Otherwise it's only OK if this one is present, if not try the alternative
		else {
			File f = new File(filename);
			if (!f.exists()) {
				filename = Manager.getProperty("jdbcService", "properties_dir") + java.io.File.separator + vendorKey + ".properties";
			}
		}

		// return the filename
		return filename;
	}

	public static String getFilespec(String vendorKey) {
		String filespec;
		filespec = (String) vendorProperties.get(vendorKey);

		return filespec;
	}

	public static Properties readPropFromDisk(String[] filenames) {

		Properties prop = null;
		FileInputStream fin = null;
		if (filenames != null && filenames.length > 0) {
			java.io.File file = null;

			// Files are loaded in array order, so a later file overrides an earlier one. Missing
			// files are logged and skipped, and the result is null if none could be read.
			for (int i = 0; i < filenames.length; i++) {
				try {
					file = new java.io.File(filenames[i]);
					if (file.isFile() && file.exists()) {
						if (prop == null) {
							prop = new Properties();
						}
						fin = new FileInputStream(file);
						prop.load(fin);
					} else {
						LogService.out.logError(" prop File " + filenames[i] + " doesn't exist");
					}
				} catch (Exception e) {
					LogService.out.logException("cannot read prop file " + filenames[i], e);

				}

			}
		}
		try {
			decryptProperties(prop);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prop;
	}

	/*
	 * This method decrypts the properties of componentProps, i.e. the properties loaded through the vendor.properties.
	 */
	private static void overrideForEncryptedProperties() {
		// No op if encrypter is null
		if (encrypter == null) {
			return;
		}

		Set keys = componentProps.keySet();
		Iterator itr = keys.iterator();
		String key = null;
		while (itr.hasNext()) {
			key = (String) itr.next();
			Properties p = (Properties) componentProps.get(key);
			overrideEncryptedProperties(p);
		}
	}

	/*
	 * This method decrypts the values of the Properties (p) passed to it, if the caller thinks that it might have encrypted values
	 */
	public static void overrideEncryptedProperties(Properties p) {
		// No op if encrypter is null
		if ((p == null) || (encrypter == null)) {
			return;
		}

		Enumeration keys = p.keys();
		String prop = null;
		String propValue = null;
		while (keys.hasMoreElements()) {
			prop = (String) keys.nextElement();
			propValue = p.getProperty(prop);
			propValue = getDecryptedProperty(propValue);
			p.put(prop, propValue);
		}

	}

	/*
	 * This method takes the string, and if its encypted the return decrypted string else it return the same String
	 */

	public static String getDecryptedProperty(String propValue) {
		String decryptedProp = null;

		if (propValue == null) {
			return null;
		}
		// if the encrypter object is not provided, value is returned as it is.
		if (encrypter == null) {
			return propValue;
		}
		// trimming to remove any leading or trailing spaces
		propValue = propValue.trim();
		// "encrypted:" is 10 characters, so "encrypted:XYZ" is passed to decrypt as "XYZ". On
		// failure the value is returned without its prefix. Values without the prefix come back
		// trimmed.
		if (propValue.startsWith("encrypted:")) {
			try {
				propValue = propValue.substring(10);
				decryptedProp = encrypter.decrypt(propValue);
			} catch (Exception e) {
				// In case of decryption failure, the encrypted value is used as it is.
				e.printStackTrace();
				debug("Decryption failed on property " + propValue);
				decryptedProp = propValue;
			}
			return decryptedProp;
		}
		return propValue;
	}

	/* code to take care of validating & overriding properties through db */
	// remembers the file-system-only properties and whether the database
	// has to be consulted

	private static void loadDatabaseControls() {
		fileSystemProperties = Manager.getProperties("filesystem");
		if (fileSystemProperties == null) {
			fileSystemProperties = new Hashtable();
		}

		boolean useDBProperty = getBooleanProperty("si_config", "DATABASE_PROPERTY_MANAGEMENT", false);
		String sDisableDBProperty = System.getProperty("DISABLE_DB_PROPERTY");
		// The database is used only when si_config enables it and the DISABLE_DB_PROPERTY system
		// property is not "Y".
		bGetPropertiesFromDatabase = (useDBProperty && !("Y".equals(sDisableDBProperty)));
	}

	private static boolean isDatabaseCallRequired() {
		return bGetPropertiesFromDatabase;
	}

	/**
	 * A property stays in files if its vendor tag is listed in "filesystem", or if
	 * "vendor.property" is listed there.
	 */
	private static boolean isPropertyFileBased(String vendor, String property) {
		// check both file based properties set at the vendor & file based properties
		// set with the key; any key present in fileSystemProperties is taken
		// from the file and not from the db.

		if (fileSystemProperties.containsKey(vendor)) {
			return true;
		}

		if (property != null) {
			if (fileSystemProperties.containsKey((vendor + "." + property))) {
				return true;
			}
		}

		return false;
	}

	private static String getPropertyFromSafeStartFile(String vendor, String key) {
		String propval = null;
		key = vendor + "." + key;
		// the safestart properties are already held in componentProps

		Properties safeStartProp = (Properties) componentProps.get("safestart");
		// Safestart keys take the form "vendor.key", e.g. "jdbcService.maxConn".
		if (safeStartProp != null && safeStartProp.size() > 0) {
			if (safeStartProp.containsKey(key))
				return (String) safeStartProp.get(key);
		}
		return propval;

	}

	private static boolean isAppServerVendor(String vendor) {

		if (vendor.equals(appSrvVendor)) {
			return true;
		}
		return false;
	}

	private static Properties getPropertiesFromDatabase(String vendor) {
		Properties dbProperties = new Properties();
		// check vendor appserver which is from vendor property
		if (!isAppServerVendor(vendor) && isDatabaseCallRequired()) {
			if (!isPropertyFileBased(vendor, null)) {
				if (dbPropFactory != null) {
					try {
						dbProperties = dbPropFactory.getPropertyImpl().getPropertiesFromDB(vendor);
						overrideEncryptedProperties(dbProperties);
					} catch (Exception e) {
					// ignore database errors; the file based properties are used as fallback
					}
				}
				// else dbPropFactory not initialised
			}
			Properties safeStartProp = (Properties) componentProps.get("safestart");
			Properties safeStartPropVendor = new Properties();
			if (safeStartProp != null) {
				Enumeration oe = safeStartProp.keys();
				while (oe.hasMoreElements()) {
					String okey = (String) oe.nextElement();
					String ovalue = (String) safeStartProp.get(okey);
					int idx = okey.indexOf('.');
					if (idx == -1 || idx == okey.length() - 1) {
						System.err.println("Bad override key '" + okey + "'");
						continue;
					}
					String propVendor = okey.substring(0, idx);
					String oprop = okey.substring(idx + 1);
					if (propVendor.equals(vendor)) {
						safeStartPropVendor.put(oprop, ovalue);
					}
				}
			}
			// Safestart values overwrite database values for the same key. They apply even when
			// the vendor is file-based.
			if (safeStartPropVendor != null && safeStartPropVendor.size() > 0) {
				// Always entries from safestart overrides other
				dbProperties.putAll(safeStartPropVendor);
			}
		}
		return dbProperties;
	}

}
