package com.obbenor.woodstock.install.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Reads and loads the matrix properties
 */
public class InstallMatrixUtil {

	/**
	 * Constant for checking os name
	 */
	public static String OS_NAME = "os.name";

	/**
	 * Constant for checking os version
	 */
	public static String OS_VERSION = "os.version";

	/**
	 * Constant for checking Database options that are always valid
	 */
	public static String DB_ALL_OPTIONS = "ALL";

	/**
	 * Full pathname of matrix properities file
	 */
	private String matrixPropsFilename = null;

	/**
	 * hold loaded matrix properties
	 */
	private Properties matrixProps = null;

	/**
	 * Flag set to true if current environment is supported by matrix file
	 */
	private boolean isSupported = false;

	/**
	 * Flag set to true if install is supported
	 */
	private boolean isInstallSupported = false;
	
	/**
     * Install directory, set through setInstallDir
     */
    private static String installDir = null;

	/**
	 * Constructor
	 */
	public InstallMatrixUtil() {
	}

	/**
	 * Constructor
	 * 
	 * @param matrixFilename
	 */
	public InstallMatrixUtil(String matrixFilename) {
		// Only records the name; the file is not read until the first call that needs a property.
		setMatrixFile(matrixFilename);
	}

	/**
	 * Constructor
	 */
	public InstallMatrixUtil(Properties matrixProperties) {
		// Supplied properties are used as they stand and the file loader is skipped, since
		// getMatrixProps returns at once when matrixProps is set.
		matrixProps = matrixProperties;
	}

	/**
	 * Getter for internal matrix properties
	 * 
	 * @return
	 */
	public Properties getMatrixProperties() {
		getMatrixProps();
		return matrixProps;
	}

	/**
	 * getter for matrix properties
	 * 
	 * @param matrixFilename
	 * @return
	 */
	public Properties getMatrixProperties(String matrixFilename) {
		// Once properties are loaded, a new filename has no effect, because getMatrixProps returns
		// early while matrixProps is non-null.
		setMatrixFile(matrixFilename);
		return getMatrixProperties();
	}

	/**
	 * Setter of filename that holds the matrix properties
	 * 
	 * @param matrixFilename
	 */
	public void setMatrixFile(String matrixFilename) {
		this.matrixPropsFilename = matrixFilename;
	}

	/**
	 * Check AppServer, OS, JVM and the version of each if it is supported given current environment
	 * 
	 * @param appserverType
	 * @param jarJvmSpec
	 * @param osObject
	 * @param jvmObject
	 * @return true if current environment is supported by install
	 */
	public boolean isInstallSupported(String appserverType, String jarJvmSpec, OSObject osObject, JVMObject jvmObject) {
		// Reset first so a failed earlier call cannot leave a stale true in the field.
		isSupported = false;

		// verify install is not running as root
		osObject.notRootUser();

		// Order matters: the JVM check and patch verification run only after the OS check passes,
		// so a false OS result skips both.
		isSupported = isOsSupported(appserverType, osObject);
		if (isSupported) {
			isSupported = isJvmSupported(appserverType, osObject, jvmObject);
			if (isSupported) {
				// check OS specific patches
				osObject.verifyPatches(this);
			}
		}

		return isSupported;
	}

	/**
	 * Return the value of a matrix property to the caller
	 * 
	 * @param key
	 * @return
	 */
	public String getProperty(String key) {
		getMatrixProps();

		String matrixProp = null;

		try {
			// Any failure here ends the whole process with exit code 1 rather than returning null
			// to the caller.
			matrixProp = matrixProps.getProperty(key);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		}

		return matrixProp;
	}

	/**
	 * Access App Server properties from matrix file
	 * 
	 * @param appserverType
	 * @param apservProperty
	 * @return
	 */
	protected String getApservProperty(String appserverType, String apservProperty) {
		StringBuffer key = null;
		String matrixProp = null;

		try {
			key = new StringBuffer(appserverType);
			key.append(".");
			key.append(apservProperty);

			// Key form is appserverType.property; unlike getProperty this does not load the file,
			// so properties must already be loaded.
			matrixProp = matrixProps.getProperty(key.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		}

		return matrixProp;
	}

	/**
	 * Access OS properties from matrix file file
	 * 
	 * @param appserverType
	 * @param osObject
	 * @param osProperty
	 * @return
	 */
	protected String getOsProperty(String appserverType, OSObject osObject, String osProperty) {
		StringBuffer key = null;
		String matrixProp = null;

		try {
			key = new StringBuffer(appserverType);
			key.append(".");
			key.append(osObject.getOsName());
			key.append(".");
			key.append(osProperty);

			// Key form is appserverType.osName.property.
			matrixProp = matrixProps.getProperty(key.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		}

		return matrixProp;
	}

	/**
	 * Access OS VERSION specific properties from matrix file file
	 * 
	 * @param osObject
	 * @param osVersionProperty
	 * @return
	 */
	protected String getOsVersionProperty(OSObject osObject, String osVersionProperty) {
		StringBuffer key = null;
		String matrixProp = null;

		try {
			key = new StringBuffer(osObject.getOsName());
			key.append(".");
			key.append(osObject.getOsVersion());
			key.append(".");
			key.append(osVersionProperty);

			// Key form is osName.osVersion.property, with no app server prefix.
			matrixProp = matrixProps.getProperty(key.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		}

		return matrixProp;
	}

	/**
	 * getter to verify JVM is supported for App Server and OS
	 * 
	 * @param appserverType
	 * @param osObject
	 * @param jvmProperty
	 * @return
	 */
	protected String getJvmProperty(String appserverType, OSObject osObject, String jvmProperty) {
		String matrixProp = null;
		StringBuffer key = null;

		try {
			// load the matrix properties for the specific server
			getMatrixProps();

			// validate that the JVM is supported for the App Server and OS
			key = new StringBuffer(appserverType);
			key.append(".");
			key.append(osObject.getOsName());
			key.append(".");
			key.append(osObject.getOsVersion());
			key.append(".");
			key.append(jvmProperty);
			// Lookup order runs from most to least specific: OS version, full kernel version,
			// short kernel version, then OS name alone; the first non-null value wins.
			matrixProp = matrixProps.getProperty(key.toString());

			if (matrixProp == null) {
				key = new StringBuffer(appserverType);
				key.append(".");
				key.append(osObject.getOsName());
				key.append(".");
				key.append(osObject.getFullKernelVersion());
				key.append(".");
				key.append(jvmProperty);
				matrixProp = matrixProps.getProperty(key.toString());
			}

			if (matrixProp == null) {
				key = new StringBuffer(appserverType);
				key.append(".");
				key.append(osObject.getOsName());
				key.append(".");
				key.append(osObject.getShortKernelVersion());
				key.append(".");
				key.append(jvmProperty);
				matrixProp = matrixProps.getProperty(key.toString());
			}

			if (matrixProp == null) {
				// fall back to matching the os name only
				key = new StringBuffer(appserverType);
				key.append(".");
				key.append(osObject.getOsName());
				key.append(".");
				key.append(jvmProperty);
				matrixProp = matrixProps.getProperty(key.toString());
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		}

		return matrixProp;
	}

	/**
	 * parse property using comma as the separator
	 * 
	 * @param propString
	 * @return
	 */
	protected String[] parse(String propString) {
		String[] retVal = null;
		StringTokenizer st = null;

		try {
			// Empty tokens are dropped, so "a,,b" gives two entries and an empty string gives a
			// zero-length array; spaces are kept as part of each token.
			st = new StringTokenizer(propString, ",");
			retVal = new String[st.countTokens()];

			int i = 0;
			while (st.hasMoreTokens()) {
				retVal[i] = st.nextToken();
				i++;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		}

		return retVal;
	}

	/**
	 * validate that IS install is supported for OS and other operating system specific properties
	 * 
	 * @param appserverType
	 * @param osObject
	 * @return
	 */
	public boolean isOsSupported(String appserverType, OSObject osObject) {
		getMatrixProps();
		return osObject.installSupported(appserverType, this);
	}

	/**
	 * validate that isJvmSupported is supported for OS and other operating system specific properties
	 * 
	 * @param appserverType
	 * @param osObject
	 * @return
	 */
	public boolean isJvmSupported(String appserverType, OSObject osObject, JVMObject jvmObject) {
		getMatrixProps();
		return jvmObject.isJvmSupported(appserverType, osObject, this);
	}

	/**
	 * Load matrix properties
	 */
	private void getMatrixProps() {
		// Properties are loaded once per instance; later calls reuse the first result.
		if (matrixProps != null) {
			return;
		}

		InputStream matrixStream = null;
		ZipFile overrideJar = null;
		ZipEntry matrixFileEntry = null;

		try {
			if (matrixPropsFilename != null) {
				// see if the filename is a zipped jar and if matrix.properties exists in a package
				try {
					// A named file is tried as a zip or jar first; a ZipException means it is a
					// plain file and is read directly below.
					overrideJar = new ZipFile(matrixPropsFilename);
					// see if package file exists first
					matrixFileEntry = overrideJar.getEntry("matrix.properties");

					// see if entry can be pulled from jar file
					if (matrixFileEntry == null) {
						// The root entry takes precedence over the packaged path when both exist.
						matrixFileEntry = overrideJar.getEntry("com/obbenor/woodstock/install/utils/matrix.properties");
					}

					// verify matrix file entry found in jar - if found use it for validation requirements
					if (matrixFileEntry != null) {
						matrixStream = overrideJar.getInputStream(matrixFileEntry);
						System.out.println("Overriding install matrix properties using matrix.properties from: " + matrixPropsFilename);
					}
				} catch (ZipException ze) {
					// upon exception - ignore it because jar file exception was created because this is not a jar file
				}

				// see if jar/zip overrode matrix properties
				if (null == matrixStream) {
					// try to open the filename as a full path
					matrixStream = new FileInputStream(matrixPropsFilename);

					if (IInstallG.DEBUG)
						System.out.println("matrix properties used for install: " + matrixPropsFilename);
				}
			} else {
			    
			    // Without a filename, installed_data/matrix.properties under the install directory
			    // is preferred, then the copy on the classpath.
			    if(null != installDir){
			        if (IInstallG.DEBUG)
                        System.out.println("[InstallMatrixUtil] - checking Big Jar Matrix first");
			        
			        File matrixFileBigJar = new File(installDir + File.separator + "installed_data" + "/matrix.properties");
			        
			        if (IInstallG.DEBUG)
                        System.out.println("[InstallMatrixUtil] - Checking if: "+matrixFileBigJar+" exists: "+matrixFileBigJar.exists());
			        
			        if(matrixFileBigJar.exists()){
			            matrixStream = new FileInputStream(matrixFileBigJar);
	                }
			        else{
	    				matrixStream = getClass().getResourceAsStream("/com/obbenor/woodstock/install/utils/matrix.properties");
			        }
			        
			    } else {
			    
    				// use matrix properties from jar file
    				matrixStream = getClass().getResourceAsStream("/com/obbenor/woodstock/install/utils/matrix.properties");
				}
			}

			// If no stream was found, load throws and the catch below ends the process.
			matrixProps = new Properties();
			matrixProps.load(matrixStream);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		} finally {
			try {
				if (matrixStream != null) {
					// Both the stream and the zip are closed in finally so the jar is released
					// even when loading fails.
					matrixStream.close();
				}

				if (overrideJar != null) {
					overrideJar.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				System.exit(1);
			}
		}

	}

	/**
	 * run as standalone program for debug
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Only constructs the object, which loads nothing, so it just exercises the debug switch.
		IInstallG.DEBUG = true;

		new InstallMatrixUtil();

		System.exit(0);
	}
	
	/**
	 * Static, so it affects every instance that loads its file after this call.
	 */
	public static void setInstallDir(String installDir) {
        InstallMatrixUtil.installDir = installDir;
    }

}
