package patch.scripts;

import com.obbenor.woodstock.install.deployer.AntDeployer;
import com.obbenor.woodstock.install.interfaces.IJDBCHelper;
import com.obbenor.woodstock.install.module_loader.ServiceInstall;
import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import com.obbenor.woodstock.install.utils.CommonUtils;
import com.obbenor.woodstock.install.utils.IInstallG;
import com.obbenor.woodstock.install.utils.IPreInstall;
import com.obbenor.woodstock.ldr.DynamicClassLoader;
import com.obbenor.woodstock.translator.externalinterfaces.IJDBCProps;
import com.obbenor.woodstock.util.frame.Manager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.apache.tools.ant.Project;

/**
 * Runs the tasks required before the service is patched.
 */
public class PreServiceInstall implements IPreInstall {

	private static final String OSNAME = "os.name";
	private static final String OSNAME_WINDOWS = "Windows";
	private static final String INSTALL_DIR = "INSTALL_DIR";
	private static final String PROP_DIR = "PROP_DIR";
	private static final String ANT_DIR = "ANT_DIR";
	private static final String REINIT_DB = "REINIT_DB";
	private static final String IN_PLACE_UPGRADE = "IN_PLACE_UPGRADE";
	private static final String SCRIPT_EXTENSION = ".sh";
	private static final String SCRIPT_EXTENSION_WIN = ".cmd";
	private static final String JDK_SPEC = "JDK_SPEC";
	private static final String PATCH_TYPE_FILE = "appserverType";
	/**
	 * Unused by the methods shown here.
	 */
	private static final String SI_TYPE_FILE = "APSERVER";
	private static final String PATCH_VERSIONS = "patch.versions";
	private static final String NEW_CFG_ENTRIES = "newEntriesToSandbox";
	private static final String BUILD_NUMBER = "BUILD_NUMBER";
	private static final String PATCH_INSTALL_SERVICE_DIR = "patchInstallService";
	private static final String INSTALLSERVICE_SCRIPT_NAME = "InstallService";
	private static final String SERVICEINSTALLER_SCRIPT_NAME = "ServiceInstaller";
	private static final String SERVICEINSTALLERWRAPPER_SCRIPT_NAME = "ServiceInstallerWrapper";
	private static final String SETUPFILES_SCRIPT_NAME = "setupfiles";
	private String installDir = null;
	private String propDir = null;
	private Properties siEnvProps = null;
	private String patchScriptDir = null;
	private Properties patchInfo = null;
	private Vector patchInstallServiceFilenames = null;
	private String installServiceScriptName = null;
	private String serviceInstallerScriptName = null;
	private String serviceInstallerWrapperScriptName = null;
	private String setupfilesScriptName = null;
	private String scriptExtension = null;
	private boolean reinitDB = true;
	private static IJDBCHelper jdbcHelper = null;

	/**
	 * Method getConnection. This method returns a jdbc connection from the
	 * pool named by the dbPool property.
	 * 
	 * @return Connection
	 */
	private Connection getConnection() throws ServiceInstallException,
			SQLException {
		Connection conn = null;
		String poolName = (String) Manager.getProperties().get("dbPool");
		// Starts empty, but getCatalog() may set it to null, which skips the check below.
		String expectedCatalog = "";
		if (jdbcHelper != null) {
			conn = jdbcHelper.getConnection(poolName, true);
			IJDBCProps jdbcProps = jdbcHelper.getProps(poolName);
			if (jdbcProps != null) {
				expectedCatalog = jdbcProps.getCatalog();
			}
		}
		// Null when jdbcHelper was never set or the pool gave no connection.
		if (conn == null) {
			return null;
		}
		String currentCatalog = conn.getCatalog();
		// Case-insensitive; with an empty expected catalog any non-empty current catalog
		// mismatches and throws.
		if (expectedCatalog != null && currentCatalog != null
				&& !currentCatalog.equalsIgnoreCase(expectedCatalog)) {
			throw new ServiceInstallException("ERROR: Attempt to connect to '"
					+ expectedCatalog + "' but connected to '" + currentCatalog
					+ "' instead");
		}
		return conn;
	}

	/**
	 * Method freeConnection.
	 * 
	 * @param conn
	 *            Connection
	 */
	private static void freeConnection(Connection conn)
			throws ServiceInstallException {
		if (conn == null) {
			return;
		}
		String poolName = (String) Manager.getProperties().get("dbPool");
		if (jdbcHelper != null) {
			jdbcHelper.freeConnection(poolName, conn);
		}

	}

	private boolean isSIVersionTable() throws ServiceInstallException {
		boolean rc = false;
		Statement stmt = null;
		ResultSet rs = null;

		Connection conn = null;

		/* Try to access SI_VERSION by doing a 'select count(*)' against it */
		try {
			conn = getConnection();
			String sql = "select count(*) from SI_VERSION";
			// A null connection gives a NullPointerException here, which the outer catch does not
			// handle.
			stmt = conn.createStatement();
			try {
				// Any SQL failure on the query reads as "table absent"; only errors getting the
				// statement or closing propagate.
				rs = stmt.executeQuery(sql);
				rc = true;
			} catch (SQLException ee) {
				// this could indicate the table doesn't exist
				System.out.println(ee.getMessage());
				rc = false;
			}
		} catch (SQLException e) {
			throw new ServiceInstallException("SQL Exception - "
					+ e.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
				// Always run so the pooled connection goes back even after a failed query.
				freeConnection(conn);
			} catch (SQLException e) {
				throw new ServiceInstallException("SQL Exception - "
						+ e.getMessage());
			}
		}
		return rc;

	}

	/**
	 * Method loadPatchVersionInfo. This is a private method.
	 * 
	 * @throws ServiceInstallException
	 *             Exception(s) encountered loading patch version information.
	 */
	private void loadPatchVersionInfo() throws ServiceInstallException {
		FileInputStream patchVersionsFileIn = null;
		try {
			/*
			 * The following section deals with patch version info (patch.versions file)
			 */
			patchInfo = new Properties();
			patchVersionsFileIn = new FileInputStream(patchScriptDir
					+ File.separator + PATCH_VERSIONS);
			patchInfo.load(patchVersionsFileIn);
		} catch (Exception e) {
			throw new ServiceInstallException(e.getMessage());
		} finally {
			try {
				if (patchVersionsFileIn != null)
					patchVersionsFileIn.close();
			} catch (Exception e) {
				throw new ServiceInstallException(e.getMessage());
			}
		}
	}

	/**
	 * Method createDir. This is a private method.
	 * 
	 * @param dirName
	 *            String
	 * @return boolean
	 */
	private boolean createDir(String dirName) {
		boolean dirExists = false;
		File createMe = new File(dirName);
		if (!createMe.exists()) {
			if (!createMe.mkdirs()) {
				System.err.println("Could not create directory " + dirName);
				dirExists = false;
			} else
				dirExists = true;
		} else
			dirExists = true;
		return dirExists;
	}

	/**
	 * Method gatherPatchInstallServiceFilenames. This is a private method.
	 * 
	 * @param s
	 *            String
	 * @throws ServiceInstallException
	 *             Exception(s) encountered gathering patch install service
	 *             filenames.
	 */
	private void gatherPatchInstallServiceFilenames(String s)
			throws ServiceInstallException {
		try {
			gatherPatchInstallServiceFilenames(new File(s));
		} catch (Exception e) {
			throw new ServiceInstallException(e.getMessage());
		}
	}

	/**
	 * Method gatherPatchInstallServiceFilenames. This is a private method.
	 * 
	 * @param directory
	 *            File
	 * @throws ServiceInstallException
	 *             Exception(s) encountered gathering patch install service
	 *             filenames.
	 */
	private void gatherPatchInstallServiceFilenames(File directory)
			throws ServiceInstallException {
		Object obj = null;
		String fileList[] = (String[]) null;
		int index = 0;
		try {
			if (directory.isDirectory()) {
				fileList = directory.list();
				for (index = 0; index < fileList.length; index++) {
					obj = new File(directory, fileList[index]);
					if (((File) obj).isDirectory()) {
						gatherPatchInstallServiceFilenames((File) obj);
					} else if (!((File) obj).canRead()
							|| fileList[index].equals(installServiceScriptName)
							|| fileList[index]
									.equals(serviceInstallerScriptName)) {
					} else {
						patchInstallServiceFilenames.addElement(obj);
					}
				}
			}
		} catch (Exception e) {
			throw new ServiceInstallException(e.getMessage());
		}
	}

	/**
	 * Method patchInstallService. This is a private method.
	 * 
	 * @throws ServiceInstallException
	 *             Exception(s) encountered patching install services.
	 */
	private void patchInstallService() throws ServiceInstallException {
		File filename = null;
		String sourcePath = null;
		String targetPath = null;
		FileInputStream fileIn = null;
		FileOutputStream fileOut = null;
		BufferedInputStream inBuf = null;
		BufferedOutputStream outBuf = null;
		int read = 0;

		patchInstallServiceFilenames = new Vector(0, 1);

		String serviceDir = patchScriptDir + File.separator
				+ PATCH_INSTALL_SERVICE_DIR;
		try {
			gatherPatchInstallServiceFilenames(serviceDir);
			for (Enumeration enum1 = patchInstallServiceFilenames.elements(); enum1
					.hasMoreElements();) {
				filename = (File) enum1.nextElement();
				sourcePath = filename.getPath();
				// Path after the first "patchInstallService" segment is kept; e.g.
				// <dir>/patchInstallService/bin/x.sh goes to installDir/bin/x.sh.
				int dirIndex = sourcePath.indexOf(PATCH_INSTALL_SERVICE_DIR);
				targetPath = installDir
						+ File.separator
						+ sourcePath.substring(dirIndex
								+ PATCH_INSTALL_SERVICE_DIR.length() + 1);
				if (!filename.isDirectory()) {
					System.out.println("extracting: " + sourcePath);
					System.out.println("                   to: " + targetPath);
					File targetFile = new File(targetPath);
					// Parent is created only when the target file itself is missing; existing
					// targets are overwritten.
					if (!targetFile.exists()) {
						if (!createDir(targetFile.getParent()))
							throw new ServiceInstallException(
									"Could not create directory "
											+ targetFile.getParent());
					}
					fileIn = new FileInputStream(filename);
					inBuf = new BufferedInputStream(fileIn);
					fileOut = new FileOutputStream(targetFile);
					outBuf = new BufferedOutputStream(fileOut);
					// Byte at a time; the buffered streams keep this from being one system call
					// per byte.
					while ((read = inBuf.read()) != -1) {
						outBuf.write((byte) read);
					}
					outBuf.flush();
				}
			}
		} catch (Exception e) {
			throw new ServiceInstallException(e.getMessage());
		}
	}

	/**
	 * Method getProperties. This is a private method.
	 * 
	 * @throws ServiceInstallException
	 *             Exception(s) encountered getting properties.
	 */
	private void getProperties() throws ServiceInstallException {
		installDir = siEnvProps.getProperty(INSTALL_DIR);
		String s_reinitDb = null;
		String s_inPlaceUpgrade = null;
		s_reinitDb = siEnvProps.getProperty(REINIT_DB);
		s_inPlaceUpgrade = siEnvProps.getProperty(IN_PLACE_UPGRADE);
		propDir = siEnvProps.getProperty(PROP_DIR);
		if (s_reinitDb != null) {
			// Case-sensitive here, unlike PostServiceInstall, so "FALSE" still reinitialises.
			if (s_reinitDb.equals("false")) {
				reinitDB = false;
				// if we're not re-initializing the DB, there is no point in
				// doing
				// an in-place upgrade..
				if (s_inPlaceUpgrade != null) {
					siEnvProps.remove(IN_PLACE_UPGRADE);
				}
			}
		}

		try {
			// Any os.name containing "Windows" selects .cmd names; all others use .sh.
			if (System.getProperty(OSNAME).indexOf(OSNAME_WINDOWS) >= 0) {
				installServiceScriptName = INSTALLSERVICE_SCRIPT_NAME
						+ SCRIPT_EXTENSION_WIN;
				serviceInstallerWrapperScriptName = SERVICEINSTALLERWRAPPER_SCRIPT_NAME
						+ SCRIPT_EXTENSION_WIN;
				serviceInstallerScriptName = SERVICEINSTALLER_SCRIPT_NAME
						+ SCRIPT_EXTENSION_WIN;
				setupfilesScriptName = SETUPFILES_SCRIPT_NAME
						+ SCRIPT_EXTENSION_WIN;
			} else {
				installServiceScriptName = INSTALLSERVICE_SCRIPT_NAME
						+ SCRIPT_EXTENSION;
				serviceInstallerWrapperScriptName = SERVICEINSTALLERWRAPPER_SCRIPT_NAME
						+ SCRIPT_EXTENSION;
				serviceInstallerScriptName = SERVICEINSTALLER_SCRIPT_NAME
						+ SCRIPT_EXTENSION;
				setupfilesScriptName = SETUPFILES_SCRIPT_NAME
						+ SCRIPT_EXTENSION;
			}
		} catch (Exception e) {
			throw new ServiceInstallException(e.getMessage());
		}
	}

	/**
	 * Method addNewPatchVersions. This is a private method.
	 * 
	 * @throws ServiceInstallException
	 *             Exception(s) encountered adding new patch versions.
	 */
	private void addNewPatchVersions() throws ServiceInstallException {
		// Dropped before the patch.versions entries are copied in, so they remain only if that
		// file supplies them.
		siEnvProps.remove("VANTIVE");
		siEnvProps.remove("BR_ID");
		try {
			String propName = null;
			String propValue = null;
			for (Enumeration enum1 = patchInfo.propertyNames(); enum1
					.hasMoreElements();) {
				propName = (String) enum1.nextElement();
				propValue = patchInfo.getProperty(propName);
				siEnvProps.setProperty(propName, propValue);
			}
		} catch (Exception e) {
			throw new ServiceInstallException(e.getMessage());
		}
	}

	/**
	 * Method addNewEntriesToSandboxCfg. This is a private method.
	 * 
	 * @throws ServiceInstallException
	 *             Exception(s) encountered adding new config entries for
	 *             sandbox.
	 */
	private void addNewEntriesToSandboxCfg() throws ServiceInstallException {
		FileInputStream newEntriesFileIn = null;
		Properties newProperties = null;
		try {
			newProperties = new Properties();
			newEntriesFileIn = new FileInputStream(patchScriptDir
					+ File.separator + NEW_CFG_ENTRIES);
			newProperties.load(newEntriesFileIn);

			String propName = null;
			String propValue = null;
			for (Enumeration enum1 = newProperties.keys(); enum1
					.hasMoreElements();) {
				propName = (String) enum1.nextElement();
				propValue = newProperties.getProperty(propName);
				// Remove then set replaces any existing value; the key is also handed to the
				// munger.
				siEnvProps.remove(propName);
				siEnvProps.setProperty(propName, propValue);
				System.out.println("*****" + "  " + "Added new key" + " '"
						+ propName + "'" + " value " + " '" + propValue + "'");
				ServiceInstall.addVarToMunger(propName, propValue, true);

			}
		} catch (Exception e) {
			throw new ServiceInstallException(e.getMessage());
		} finally {
			try {
				if (newEntriesFileIn != null)
					newEntriesFileIn.close();
			} catch (Exception e) {
				throw new ServiceInstallException(e.getMessage());
			}
		}
	}

	/**
	 * Method addNewPorts. This is a private method; it does nothing.
	 * 
	 * @throws ServiceInstallException
	 *             Exception(s) encountered adding new ports.
	 */
	private void addNewPorts() throws ServiceInstallException {
	}

	public void upgrade() throws ServiceInstallException {
		System.out.println("NORVEL:  in upgrade");

		String reinitDBStr = siEnvProps.getProperty(REINIT_DB);
		String inPlaceUpgradeStr = siEnvProps.getProperty(IN_PLACE_UPGRADE);
		String upgradeComplete = siEnvProps.getProperty("UPGRADE_COMPLETE");
		// Runs only when REINIT_DB and IN_PLACE_UPGRADE are both exactly "true" and
		// UPGRADE_COMPLETE is unset.
		if ("true".equals(reinitDBStr)) {
			if ("true".equals(inPlaceUpgradeStr)) {
				// if it's already been done we exit, so that we can
				// go on to other patches
				if (upgradeComplete == null) {
					String antDir = siEnvProps.getProperty(ANT_DIR);

					DynamicClassLoader
							.appendToSearchPath(antDir + File.separator
									+ "ant-launcher.jar");

					File upgrade = new File(installDir + File.separator
							+ "upgrade");
					upgrade.mkdir();
					DynamicClassLoader.getLoader();
					DynamicClassLoader.appendToSearchPathAndFile(installDir
							+ File.separator + "ant" + File.separator
							+ "ant-launcher.jar", 
							installDir + File.separator + "properties"
									+ File.separator + "dynamicclasspath.cfg.in",
									3);
					AntDeployer antDeployer = new AntDeployer();
					antDeployer.setBaseDirectory(installDir + File.separator
							+ "upgrade");
					if (IInstallG.DEBUG) {
						antDeployer.setLoggingLevel(Project.MSG_DEBUG);
					}
					try {
						antDeployer.executeScript(installDir + File.separator
								+ "inplaceupgrade.xml");
						// Set only after the script succeeds, so a failed upgrade is retried on
						// the next call.
						siEnvProps.setProperty("UPGRADE_COMPLETE", "true");
					} catch (Exception ex) {
						System.err.println("Exception running upgrade:");
						ex.printStackTrace();
						throw new ServiceInstallException("Error running upgrade!");
					}
				}
			}
		}
	}

	/**
	 * Sets every cache size property of the cacheManager properties to 1.
	 */
	private void relaxObjectCaches() throws ServiceInstallException {

		Properties cacheProps = Manager.getProperties("cacheManager");
		try {
			if (cacheProps != null) {
				String prop;
				for (Enumeration n = cacheProps.propertyNames(); n
						.hasMoreElements();) {
					prop = (String) n.nextElement();
					// Only names with ".size" after the first character match; a key starting with
					// ".size" is left alone.
					if (prop.indexOf(".size") > 0) {
						cacheProps.setProperty(prop, "1");
					}
				}
			}
		} catch (Exception e) {
			throw new ServiceInstallException(e.getMessage());
		}

	}

	/**
	 * Method doPreInstallTasks.
	 * 
	 * @param envProps
	 *            Properties object, environment variables.
	 * @param patchScriptDir
	 *            configuration files for the patch
	 * @throws ServiceInstallException
	 *             Exception(s) encountered in these Pre Installation Tasks
	 */
	public void doPreInstallTasks(Properties envProps, String patchScriptDir)
			throws ServiceInstallException {
		siEnvProps = envProps;
		this.patchScriptDir = patchScriptDir;
		try {
			// Static field, so the helper made here is shared by every instance of this class.
			jdbcHelper = (IJDBCHelper) Class.forName(
					"com.obbenor.woodstock.util.frame.jdbc.JDBCHelper")
					.newInstance();
			this.getProperties();
			/*
			 * Reduce cache capacities
			 */
			this.relaxObjectCaches();

			// The result is ignored; only an SQL error getting or closing the connection has an
			// effect.
			isSIVersionTable();

			/*
			 * Get information related to patch
			 */
			this.loadPatchVersionInfo();

			/*
			 * Add new patch version into env properties
			 */
			this.addNewPatchVersions();
			this.addNewPorts();

			/*
			 * Add new entries in the newEntriesToSandbox file in the sandbox
			 * cfg file
			 */
			this.addNewEntriesToSandboxCfg();

			this.movePassphrase();
		} catch (ClassNotFoundException | InstantiationException
				| IllegalAccessException ioe) {
			System.out
					.println("Nothing needs to be done if afc module is not installed. Message:"
							+ ioe.getMessage());
		}
		
	}

	private void addPropertyToPropertiesFile(String filePath,
			String propertyName, String propertyValue) throws IOException {
		File f = new File(filePath);

		// A new file is written in Properties format, which escapes keys and values.
		if (!f.exists()) {
			Properties props = new Properties();
			props.put(propertyName, propertyValue);
			FileOutputStream propsOS = new FileOutputStream(filePath);
			props.store(propsOS, null);
			propsOS.close();
			return;
		}

		// file exists, see if the property already exists
		Properties props = CommonUtils.LoadPropertiesFile(filePath);

		if (props != null) {
			// Key already present means no change; the file is never rewritten.
			if (props.get(propertyName) != null) {
				// property already exists, so just return
				return;
			}
		}

		// if we get here, then the property doesn't exist and the file does,
		// so we
		// have to add the property to the existing file without doing
		// something that would blow away the formatting of that file
		File backupPropertiesFile = new File(filePath + ".bak."
				+ (new java.util.Date().getTime()));
		// If the rename fails, the original is left untouched and an IOException is thrown.
		if (!f.renameTo(backupPropertiesFile)) {
			throw new IOException("Could not rename " + filePath + " to "
					+ backupPropertiesFile.getPath());
		}

		// now add the property to the file
		FileOutputStream propsOS = new FileOutputStream(f);
		PrintWriter newFile = new PrintWriter(propsOS);
		FileReader readMe = null;
		String line = null;
		readMe = new FileReader(backupPropertiesFile);
		BufferedReader brf = new BufferedReader(readMe);
		line = brf.readLine();
		boolean propertyFound = false;
		while (line != null) {
			// A plain substring match, so another key ending in the same name also counts as
			// present.
			if (line.indexOf(propertyName + "=") != -1) {
				propertyFound = true;
			}
			newFile.println(line);
			line = brf.readLine();
		}

		// if the property exists, then we're already done
		if (!propertyFound) {
			// add the property as the last line of the file
			newFile.println(propertyName + "=" + propertyValue);
		}
		newFile.close();
		brf.close();
		propsOS.close();
	}

	private void movePassphrase() throws ServiceInstallException {
		final String SEC_PROP_FILE = "security.properties";
		final String SYS_PROP_FILE = "system_overrides.properties";
		final String CUST_PROP_FILE = "customer_overrides.properties";
		final String PASSPHRASE = "passphrase";
		final String ENCPASSPHRASE = "enc_pass";
		final String encPassProperyName = "security." + ENCPASSPHRASE;
		final String passphrasePropertyName = "security." + PASSPHRASE;

		String encPassToAdd = null;
		String passphraseToAdd = null;

		// must check security.properties
		Properties secProps = CommonUtils.LoadPropertiesFile(propDir
				+ File.separator + SEC_PROP_FILE);

		String passwordFromFile = null;

		if (secProps != null) {
			// this is for security.properties file
			passwordFromFile = secProps.getProperty(ENCPASSPHRASE);
			String passphraseFromFile = secProps.getProperty(PASSPHRASE);
			if (passwordFromFile != null) {
				encPassToAdd = passwordFromFile;
			}
			if (passphraseFromFile != null) {
				passphraseToAdd = passphraseFromFile;
			}
		}

		// if neither password or passphrase are in security.properties then
		// just exit, nothing to do
		if (encPassToAdd == null && passphraseToAdd == null) {
			return;
		}

		// enc_pass goes to the system overrides file as security.enc_pass.
		if (encPassToAdd != null) {
			String totalFileName = propDir + File.separator + SYS_PROP_FILE;

			try {
				addPropertyToPropertiesFile(totalFileName, encPassProperyName,
						encPassToAdd);
			} catch (IOException e1) {
				throw new ServiceInstallException(e1.getMessage());
			}
		}

		// passphrase goes to the customer overrides file as security.passphrase.
		if (passphraseToAdd != null) {
			String totalFileName = propDir + File.separator + CUST_PROP_FILE;

			try {
				addPropertyToPropertiesFile(totalFileName,
						passphrasePropertyName, passphraseToAdd);
			} catch (IOException e) {
				throw new ServiceInstallException(e.getMessage());
			}
		}
	}

}
