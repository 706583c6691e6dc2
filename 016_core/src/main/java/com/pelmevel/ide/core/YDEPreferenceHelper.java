/*
 * Keeps the plugin's settings as static lists in memory and moves them to and from the Eclipse
 * preference store: JDBC connections, library groups, install locations, app servers, JMS servers,
 * the debug flag and active version, and the two home paths. Each list is saved under keys made of
 * a fixed prefix plus a zero-based index, and read back by counting up until the first blank name.
 * The class loads everything once, when it is first initialised. The add, delete and set-default
 * methods keep at most one entry flagged as default. storePreferences writes every list back and
 * blanks leftover slots up to the TOTAL_ counts recorded at load.
 */
package com.pelmevel.ide.core;

import com.pelmevel.ide.core.model.JMSConnectionFactoryModel;
import com.pelmevel.ide.core.model.JMSServerModel;
import com.pelmevel.ide.core.model.YDEAppServer;
import com.pelmevel.ide.core.model.YDEInstallName;
import com.pelmevel.ide.core.model.YDEJdbcConnection;
import com.pelmevel.ide.core.model.YDELibraryGroup;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.jface.preference.IPreferenceStore;

public class YDEPreferenceHelper{

	public static final String YDE_PREFERENCE_ID_APP_PAGE = "com.pelmevel.ide.core.appserverpage";
	public static final String YDE_PREFERENCE_ID_LIB_PAGE = "com.pelmevel.ide.core.librarypage";
	public static final String YDE_PREFERENCE_ID_INSTALL_PAGE = "com.pelmevel.ide.core.installpage";
	/**
	 * Unlike the other page ids, this one comes from the plugin's resource strings, so its value
	 * is fixed when the class initialises.
	 */
	public static final String YDE_PREFERENCE_ID_JDBC_PAGE = CorePlugin.getResourceString("jdbcconnectionpreferencepage");
	public static final String YDE_PREFERENCE_ID_JMS_PAGE = "com.pelmevel.ide.core.JMSPage";

	/**
	 * Each key prefix gets the entry's index appended, e.g. jdbcName + 2 gives "jdbcname2".
	 */
	private static final String jdbcName = "jdbcname";
	private static final String jdbcIsDefault = "jdbcisdefault";
	private static final String jdbcUser = "jdbcuser";
	private static final String jdbcPasswd = "jdbcpasswd";
	private static final String jdbcDriver = "jdbcdriver";
	private static final String jdbcUrl = "jdbcurl";
	private static final String jdbcDBType = "jdbcdbtype";

	private static final String libraryGroup = "libraryGroup";
	private static final String library = "library";
	private static final String libraryGroupDefault = "librarygroupisdefault";

	private static final String installName = "installname";
	private static final String installFolder = "installfolder";
	private static final String sourceFolder = "sourcefolder";
	private static final String installIsDefault = "installisdefault";
	private static final String installVersion = "installversion";

	private static final String appServerName = "appservername";
	private static final String appServerURL = "appserverurl";
	private static final String appServerIsDefault = "appserverisdefault";

	private static final String debugIsEnabled = "debugIsEnabled";

	private static final String jmsServerName = "jmsservername";
	private static final String jmsServerURL = "jmsserverurl";
	
	private static final String connectionFactoryName = "cfname";
	private static final String connectionFactoryDefault = "cfdefault";
	
	
	private static final String activeVersion = "activeversion";

	/**
	 * Plain keys with no index, because each holds a single path.
	 */
	private static final String yfshomekey = "yfshome";
	private static final String pcahomekey = "pcahome";
	
	/**
	 * Shared mutable state: the preference pages and the load/store methods all work directly on
	 * these lists, and list order is the index order used in the store.
	 */
	public static List jmsServerList = new ArrayList();
	public static  ArrayList connectionList = new ArrayList();
	public static  ArrayList libGroupsList = new ArrayList();
	public static  ArrayList installFolderList = new ArrayList();
	public static  ArrayList appServerFolderList = new ArrayList();
	public static  String yfsHome = null;
	public static  String pcaHome = null;

	/**
	 * Each TOTAL_ count is the number of indexed entries found in the store at load time (and is
	 * raised to the number written on each store). The
	 * store methods use it to blank slots left over after entries were deleted.
	 */
	static int TOTAL_APPSERVER_PREFERENCES;
	static int TOTAL_INSTALL_PREFERENCES;
	static int TOTAL_JDBC_PREFERENCES;
	static int TOTAL_LIBRARY_PREFERENCES;
	static int TOTAL_JMS_SERVERS;

	private static boolean isPreferenceLoaded = false;
	/**
	 * Runs when the class is first touched, so every public static member can read the lists
	 * already filled in from the store.
	 */
	static
	{
		loadPreferences();
	}

	/**
	 * The flag makes repeat calls do nothing, so the lists are not filled a second time with
	 * duplicates from the store.
	 */
	static void loadPreferences()
	{
		if(!isPreferenceLoaded)
		{
			IPreferenceStore store = CorePlugin.getDefault().getPreferenceStore();
			loadJdbcPreferences(store);
			loadLibraryPreferences(store);
			loadInstallPreferences(store);
			loadAppServerPreferences(store);
			// Main preferences are passed into YDEMainPreferencePage's static state rather than
			// kept in this class.
			loadMainPreferences(store);
			loadJMSServerPreferences(store);
			loadYFSHomeAndPCAHomePreferences(store);
			isPreferenceLoaded = true;
		}
	}

	/**
	 * Missing keys come back as the store's default string, which is empty in IPreferenceStore,
	 * not null.
	 */
	private static void loadYFSHomeAndPCAHomePreferences(IPreferenceStore store)
	{
		yfsHome =  store.getString(yfshomekey);
		pcaHome =  store.getString(pcahomekey);
	}

	private static void loadMainPreferences(IPreferenceStore store)
	{
		YDEMainPreferencePage.setDebugEnabled(store.getBoolean(debugIsEnabled));
		YDEMainPreferencePage.setActiveYantraVersion(store.getString(activeVersion));
	}

	/**
	 * Library names sit under nested keys "libraryGroup" + i + "library" + j, e.g.
	 * "libraryGroup1library0". Each group reads libraries until the first blank name, and the
	 * groups stop at the first blank group name.
	 */
	private static void loadLibraryPreferences(IPreferenceStore store)
	{
		int i = 0;
		boolean groupFlag = true;
		do
		{
			String name = store.getString(libraryGroup + i);
			if(YDEUtils.isVoid(name))
			{
				groupFlag = false;
			}
			if(groupFlag)
			{
				YDELibraryGroup libGroup = new YDELibraryGroup();
				libGroup.setName(name);
				libGroup.setDefault(store.getBoolean(libraryGroupDefault + i));

				boolean libFlag = true;
				int j = 0;
				do
				{
					String libName = store.getString(libraryGroup + i + library + j);
					if(YDEUtils.isVoid(libName))
					{
						libFlag = false;
					}
					if(libFlag)
						libGroup.addLibrary(libName);
					j++;
				} while(libFlag);
				i++;
				addLibraryGroup(libGroup);
			}
		} while(groupFlag);
		// i is left at the number of groups read, because it only advances for non-blank names;
		// groups 0 and 1 present and group 2 blank gives 2.
		TOTAL_LIBRARY_PREFERENCES = i;
	}

	/**
	 * A group equal to one already listed is taken out first and then added again at the end. If
	 * the incoming group is default, every existing flag is cleared. If the list is empty, it is
	 * made default.
	 */
	public static void addLibraryGroup(YDELibraryGroup libGroup)
	{
		if(libGroup == null)
			return;

		boolean flag = libGroupsList.contains(libGroup);
		if(flag)
			deleteLibraryGroup(libGroup);

		if(libGroup.isDefault())
			removeOtherLibGroupDefaults();
		// An empty list here means this is the first group, so it becomes default whatever its
		// stored flag said.
		if(libGroupsList.size() < 1)
			libGroup.setDefault(true);
		libGroupsList.add(libGroup);
	}

	public static void removeOtherLibGroupDefaults()
	{
		for(int i = 0; i < libGroupsList.size(); i++)
		{
			YDELibraryGroup libGroup = (YDELibraryGroup) libGroupsList.get(i);
			libGroup.setDefault(false);
		}
	}

	/**
	 * Removing the default group hands the default to the group now at index 0, so a non-empty
	 * list still has a default afterwards.
	 */
	public static void deleteLibraryGroup(YDELibraryGroup libGroup)
	{
		libGroupsList.remove(libGroup);
		if(libGroup.isDefault() && libGroupsList.size() > 0)
			setOtherDefaultLibGroup();
	}

	/**
	 * Removing and re-inserting at index 0 leaves the order unchanged; only the first entry's flag
	 * changes.
	 */
	private static void setOtherDefaultLibGroup()
	{
		YDELibraryGroup libSetDefault = (YDELibraryGroup) libGroupsList.get(0);
		libGroupsList.remove(0);
		libSetDefault.setDefault(true);
		libGroupsList.add(0, libSetDefault);
	}

	/**
	 * Clears every flag, then moves the chosen group to the front with the flag set, so the
	 * default ends up at index 0.
	 */
	public static void setDefaultLibGroup(YDELibraryGroup libGroup)
	{
		if(libGroup != null)
		{
			removeOtherLibGroupDefaults();
			libGroupsList.remove(libGroup);
			libGroup.setDefault(true);
			libGroupsList.add(0, libGroup);
		}
	}

	/**
	 * Reads indexed connection slots until jdbcname<i> is blank, e.g. names "A" and "B" at 0 and 1
	 * and blank at 2 give two connections and a count of 2. The password is read as stored.
	 */
	private static void loadJdbcPreferences(IPreferenceStore store)
	{
		int i = 0;
		boolean flag = true;
		do
		{
			String name = store.getString(jdbcName + i);
			if(YDEUtils.isVoid(name))
			{
				flag = false;
			}
			if(flag)
			{
				YDEJdbcConnection conn = new YDEJdbcConnection();
				conn.setDbType(store.getInt(jdbcDBType + i));
				conn.setDefault(store.getBoolean(jdbcIsDefault + i));
				conn.setDriver(store.getString(jdbcDriver + i));
				conn.setName(store.getString(jdbcName + i));
				conn.setPasswd(store.getString(jdbcPasswd + i));
				conn.setUrl(store.getString(jdbcUrl + i));
				conn.setUserid(store.getString(jdbcUser + i));
				i++;
				addJdbcConnection(conn);
			}
		} while(flag);
		TOTAL_JDBC_PREFERENCES = i;
	}

	/**
	 * Same rules as addLibraryGroup: replace an equal entry, keep a single default, and make the
	 * first entry default.
	 */
	public static void addJdbcConnection(YDEJdbcConnection conn)
	{
		if(conn != null)
		{
			boolean flag = connectionList.contains(conn);
			if(flag)
				deleteJdbcConnection(conn);
			if(conn.isDefault())
				removeOtherJdbcDefaultLocations();
			if(connectionList.size() < 1)
				conn.setDefault(true);
			connectionList.add(conn);
		}
	}

	/**
	 * Clears the default flag on every connection without reordering the list.
	 */
	private static void removeOtherJdbcDefaultLocations()
	{
		for(int i = 0; i < connectionList.size(); i++)
		{
			YDEJdbcConnection conn = (YDEJdbcConnection) connectionList.get(i);
			conn.setDefault(false);
		}
	}

	/**
	 * If the removed connection was the default and others remain, the one at index 0 becomes the
	 * default.
	 */
	public static void deleteJdbcConnection(YDEJdbcConnection conn)
	{
		connectionList.remove(conn);
		if(conn.isDefault() && connectionList.size() > 0)
			setOtherDefaultJdbcConnection();
	}

	private static void setOtherDefaultJdbcConnection()
	{
		YDEJdbcConnection connSetDefault = (YDEJdbcConnection) connectionList.get(0);
		connectionList.remove(0);
		connSetDefault.setDefault(true);
		connectionList.add(0, connSetDefault);
	}

	/**
	 * The chosen connection ends up first and is the only one flagged default.
	 */
	public static void setDefaultJdbcConnection(YDEJdbcConnection conn)
	{
		if(conn != null)
		{
			removeOtherJdbcDefaultLocations();
			connectionList.remove(conn);
			conn.setDefault(true);
			connectionList.add(0, conn);
		}
	}

	/**
	 * Works like the JDBC loader. A blank stored version becomes "ver73", so every loaded location
	 * has a version. The index is incremented after the add here, which does not change the count.
	 */
	private static void loadInstallPreferences(IPreferenceStore store)
	{
		int i = 0;
		boolean flag = true;
		do
		{
			String name = store.getString(installName + i);
			if(YDEUtils.isVoid(name))
			{
				flag = false;
			}
			if(flag)
			{
				YDEInstallName installLocation = new YDEInstallName();
				installLocation.setName(name);
				installLocation.setInstallFolder(store.getString(installFolder + i));
				installLocation.setDefault(store.getBoolean(installIsDefault + i));
				installLocation.setSourceFolder(store.getString(sourceFolder + i));
				if(YDEUtils.isVoid(store.getString(installVersion + i)))
					installLocation.setVersion("ver73");
				else
					installLocation.setVersion(store.getString(installVersion + i));
				addInstallFolderRepository(installLocation);
				i++;
			}
		} while(flag);
		TOTAL_INSTALL_PREFERENCES = i;
	}

	/**
	 * Reads name, URL and default flag per index until the first blank name.
	 */
	private static void loadAppServerPreferences(IPreferenceStore store)
	{
		int i = 0;
		boolean flag = true;
		do
		{
			String name = store.getString(appServerName + i);
			if(YDEUtils.isVoid(name))
			{
				flag = false;
			}
			if(flag)
			{
				YDEAppServer appServerLocation = new YDEAppServer();
				appServerLocation.setName(name);
				appServerLocation.setAppServerURL(store.getString(appServerURL + i));
				appServerLocation.setDefault(store.getBoolean(appServerIsDefault + i));
				addAppServerFolderRepository(appServerLocation);
				i++;
			}
		} while(flag);
		TOTAL_APPSERVER_PREFERENCES = i;
	}

	/**
	 * Writes each section into the store and only then calls savePluginPreferences, which persists
	 * the store. The order of the section writes does not matter, because their keys do not
	 * overlap.
	 */
	public static void storePreferences()
	{
		IPreferenceStore store = CorePlugin.getDefault().getPreferenceStore();
		storeJdbcPreferences(store);
		storeLibraryPreferences(store);
		storeInstallPreferences(store);
		storeAppServerPreferences(store);
		storeMainPreferences(store);
		storeYFSAndPCAHomePreferences(store);
		storeJMSServerPreferences(store);
		CorePlugin.getDefault().savePluginPreferences();
	}

	private static void storeMainPreferences(IPreferenceStore store)
	{
		store.setValue(debugIsEnabled,YDEMainPreferencePage.isDebugEnabled());
		store.setValue(activeVersion,YDEMainPreferencePage.getActiveYantraVersion());

	}
	/**
	 * Writes each group and its libraries at their list positions. Library slots past the group's
	 * current count are then blanked, and so are whole groups past the list size.
	 */
	private static void storeLibraryPreferences(IPreferenceStore store)
	{
		for(int i = 0; i < libGroupsList.size(); i++)
		{
			YDELibraryGroup libGroup = (YDELibraryGroup) libGroupsList.get(i);
			store.setValue(libraryGroup + i, libGroup.getName());
			store.setValue(libraryGroupDefault + i, libGroup.isDefault());

			for(int j = 0; j < libGroup.getLibraries().size(); j++)
			{
				store.setValue(libraryGroup + i + library + j, (String) libGroup.getLibraries().get(j));
			}

			// j is the first library slot beyond the current libraries; any older entries from
			// there on are cleared.
			int j = libGroup.getLibraries().size();
			
			removeDeletedLibraries(store, i, j);
		}

		// Blanking the group name at the old indices makes the loader stop before them next time.
		for(int i = libGroupsList.size(); i < TOTAL_LIBRARY_PREFERENCES; i++)
		{
			store.setValue(libraryGroup + i, "");
			store.setValue(libraryGroupDefault + i, "");
			int j=0;
			removeDeletedLibraries(store, i, j);
		}
		// Keeping the larger value means a later store in the same session still knows about every
		// slot ever written.
		TOTAL_LIBRARY_PREFERENCES = Math.max(TOTAL_LIBRARY_PREFERENCES, libGroupsList.size());
	}

	/**
	 * Starting at slot j, writes "" into each non-blank library entry until it reaches a blank
	 * one. For example, a group that held four libraries and now holds two is called with j=2: it
	 * clears library2 and library3, then stops at the blank library4.
	 */
	private static void removeDeletedLibraries(IPreferenceStore store, int i, int j)
	{
		String extraLibs = store.getString(libraryGroup + i + library + j);
		boolean flag = false;				
		if(!YDEUtils.isVoid(extraLibs))
		{
			flag = true;
		}
		while(flag)
		{
			store.setValue(libraryGroup + i + library + j, "");
			j++;				
			extraLibs = store.getString(libraryGroup + i + library + j);
			if(YDEUtils.isVoid(extraLibs))
			{
				flag = false;
			}
		}
	}

	/**
	 * Slot i mirrors connectionList position i, so the default chosen by setDefaultJdbcConnection,
	 * kept at index 0, is written as slot 0.
	 */
	private static void storeJdbcPreferences(IPreferenceStore store)
	{
		for(int i = 0; i < connectionList.size(); i++)
		{
			YDEJdbcConnection conn = (YDEJdbcConnection) connectionList.get(i);
			store.setValue(jdbcDBType + i, conn.getDbType());
			store.setValue(jdbcDriver + i, conn.getDriver());
			store.setValue(jdbcIsDefault + i, conn.isDefault());
			store.setValue(jdbcName + i, conn.getName());
			store.setValue(jdbcPasswd + i, conn.getPasswd());
			store.setValue(jdbcUrl + i, conn.getUrl());
			store.setValue(jdbcUser + i, conn.getUserid());
		}

		// TOTAL_JDBC_PREFERENCES is raised to the written count after each store, so slots added
		// and then removed within a single session are blanked here too.
		for(int i = connectionList.size(); i < TOTAL_JDBC_PREFERENCES; i++)
		{
			store.setValue(jdbcDBType + i, "");
			store.setValue(jdbcDriver + i, "");
			store.setValue(jdbcIsDefault + i, "");
			store.setValue(jdbcName + i, "");
			store.setValue(jdbcPasswd + i, "");
			store.setValue(jdbcUrl + i, "");
			store.setValue(jdbcUser + i, "");
		}
		TOTAL_JDBC_PREFERENCES = Math.max(TOTAL_JDBC_PREFERENCES, connectionList.size());
	}

	/**
	 * Writes the same fallback version as the loader when an entry's version is blank, so a reload
	 * gives "ver73" again.
	 */
	private static void storeInstallPreferences(IPreferenceStore store)
	{
		for(int i = 0; i < installFolderList.size(); i++)
		{
			YDEInstallName installLocation = (YDEInstallName) installFolderList.get(i);
			store.setValue(installName + i, installLocation.getName());
			store.setValue(installFolder + i, installLocation.getInstallFolder());
			store.setValue(sourceFolder + i, installLocation.getSourceFolder());
			store.setValue(installIsDefault + i, installLocation.isDefault());
			if(YDEUtils.isVoid(installLocation.getVersion()))
			{
				store.setValue(installVersion + i, "ver73");
			}
			else
				store.setValue(installVersion + i, installLocation.getVersion());
		}

		// Clears the name, folder, flag and version keys for indices the list no longer covers.
		for(int i = installFolderList.size(); i < TOTAL_INSTALL_PREFERENCES; i++)
		{
			store.setValue(installName + i, "");
			store.setValue(installFolder + i, "");
			store.setValue(installIsDefault + i, "");
			store.setValue(installVersion + i, "");
		}
		TOTAL_INSTALL_PREFERENCES = Math.max(TOTAL_INSTALL_PREFERENCES, installFolderList.size());
	}

	/**
	 * Writes name, URL and default flag per index, then blanks the slots beyond the list up to the
	 * recorded total.
	 */
	private static void storeAppServerPreferences(IPreferenceStore store)
	{
		for(int i = 0; i < appServerFolderList.size(); i++)
		{
			YDEAppServer appServerLocation = (YDEAppServer) appServerFolderList.get(i);
			store.setValue(appServerName + i, appServerLocation.getName());
			store.setValue(appServerURL + i, appServerLocation.getAppServerURL());
			store.setValue(appServerIsDefault + i, appServerLocation.isDefault());
		}

		for(int i = appServerFolderList.size(); i < TOTAL_APPSERVER_PREFERENCES; i++)
		{
			store.setValue(appServerName + i, "");
			store.setValue(appServerURL + i, "");
			store.setValue(appServerIsDefault + i, "");
		}
		TOTAL_APPSERVER_PREFERENCES = Math.max(TOTAL_APPSERVER_PREFERENCES, appServerFolderList.size());
	}

	/**
	 * This method will check if the given jdbc connection parameters are
	 * correct and will be able to make a successful connection with the
	 * database.
	 *
	 * @param driverName
	 *            String
	 * @param url
	 *            String
	 * @param userId
	 *            String
	 * @param passwd
	 *            String
	 * @return int (1: success, -1: failure, -2: driver class is null)
	 */
	public static int testConnection(String driverName, String url, String userId, String passwd)
	{

		// Kept outside the try so the finally block can close whatever connection was opened.
		Connection conn = null;
		try
		{
			Class driverClass = Class.forName(driverName);
			if (driverClass != null)
			{
				// Creates the driver directly and connects through it, not through DriverManager,
				// so no driver registration is needed.
				Driver driver = (Driver) driverClass.newInstance();
				Properties prop = new Properties();
				prop.setProperty("user", userId);
				prop.setProperty("password", passwd);
				// Under JDBC, Driver.connect returns null when the driver does not accept the URL,
				// which is reported here as -1.
				conn = driver.connect(url, prop);
				if (conn != null)
					return 1;
				else
					return -1;
			}
			else
				return -2;
		}
		catch (SQLException ex)
		{
			// A database refusal such as bad credentials is an expected outcome, so it returns -1
			// without logging. Other failures, such as an unknown class name, fall through to the
			// next catch and are logged.
			return -1;
		}
		catch(Exception ex)
		{
			YDEUtils.log(ex);
			return -1;
		}
		finally
		{
			// The connection is opened only to test it, so it is always closed, and any error
			// while closing is ignored so it cannot change the result.
			try
			{
				if (conn != null)
					conn.close();
			}
			catch (SQLException ex1)
			{

			}
		}

	}

	/**
	 * Same replace, single-default and first-is-default rules as the other lists. A blank version
	 * is also filled with "ver73" before the entry is stored.
	 */
	public static void addInstallFolderRepository(YDEInstallName installLocation)
	{
		if(installLocation != null)
		{
			boolean flag = installFolderList.contains(installLocation);
			if(flag)
				deleteInstallFolderRepository(installLocation);
			if(installLocation.isDefault())
				removeOtherInstallDefaultLocations();
			if(YDEUtils.isVoid(installLocation.getVersion()))
			{
				installLocation.setVersion("ver73");
			}
			if(installFolderList.size() < 1)
				installLocation.setDefault(true);
			installFolderList.add(installLocation);
		}
	}

	/**
	 * Ignores null. Removing the default hands the default to the entry at index 0.
	 */
	public static void deleteInstallFolderRepository(YDEInstallName installLocation)
	{
		if(installLocation != null)
		{
			installFolderList.remove(installLocation);
			if(installLocation.isDefault() && installFolderList.size() > 0)
				setOtherDefaultInstallName();
		}
	}

	private static void setOtherDefaultInstallName()
	{
		YDEInstallName installLocationSetDefault = (YDEInstallName) installFolderList.get(0);
		installFolderList.remove(0);
		installLocationSetDefault.setDefault(true);
		installFolderList.add(0, installLocationSetDefault);
	}

	/**
	 * Clears every flag; callers then set one entry as default.
	 */
	public static void removeOtherInstallDefaultLocations()
	{
		for(int i = 0; i < installFolderList.size(); i++)
		{
			YDEInstallName installLocation = (YDEInstallName) installFolderList.get(i);
			installLocation.setDefault(false);
		}
	}

	/**
	 * The chosen location moves to the front and is the only one flagged default.
	 */
	public static void setDefaultInstallName(YDEInstallName installLocation)
	{
		if(installLocation != null)
		{
			removeOtherInstallDefaultLocations();
			installFolderList.remove(installLocation);
			installLocation.setDefault(true);
			installFolderList.add(0, installLocation);
		}
	}

	/**
	 * Replaces an equal app server, clears other defaults if this one is default, and makes the
	 * first entry default.
	 */
	public static void addAppServerFolderRepository(YDEAppServer appServerLocation)
	{
		if(appServerLocation != null)
		{
			boolean flag = appServerFolderList.contains(appServerLocation);
			if(flag)
				deleteAppServerFolderRepository(appServerLocation);
			if(appServerLocation.isDefault())
				removeAppServerDefaultLocations();
			if(appServerFolderList.size() < 1)
				appServerLocation.setDefault(true);
			appServerFolderList.add(appServerLocation);
		}
	}

	/**
	 * Ignores null. If the removed server was the default, the entry at index 0 becomes default.
	 */
	public static void deleteAppServerFolderRepository(YDEAppServer appServerLocation)
	{
		if(appServerLocation != null)
		{
			appServerFolderList.remove(appServerLocation);
			if(appServerLocation.isDefault() && appServerFolderList.size() > 0)
				setOtherDefaultAppServer();
		}
	}
	
	/**
	 * The connection factory is stored under the server's own name plus its index plus "cfname",
	 * e.g. server "jms" at index 0 uses the key "jms0cfname". The lookup therefore depends on the
	 * name and index both staying the same between store and load.
	 */
	public static void storeJMSServerPreferences(IPreferenceStore store)
	{
		for(int i = 0; i < jmsServerList.size(); i++)
		{
			JMSServerModel jmsServerLocation = (JMSServerModel) jmsServerList.get(i);
			store.setValue(jmsServerName + i, jmsServerLocation.getJmsServerName());
			store.setValue(jmsServerURL + i, jmsServerLocation.getJmsServerURL());
			JMSConnectionFactoryModel cfm = jmsServerLocation.getDefaultConnectionFactory();
			store.setValue(jmsServerLocation.getJmsServerName()+i+connectionFactoryName, cfm.getJndiName());
		}

		// Only the name and URL keys are blanked for old slots, which is enough to stop the loader
		// at that index.
		for(int i = jmsServerList.size(); i < TOTAL_JMS_SERVERS; i++)
		{
			store.setValue(jmsServerName + i, "");
			store.setValue(jmsServerURL + i, "");
		}
		TOTAL_JMS_SERVERS = Math.max(TOTAL_JMS_SERVERS, jmsServerList.size());
	}
	
	/**
	 * A factory is attached only when name+i+"cfname" is non-blank. Its default flag is read from
	 * name+i+"cfdefault".
	 */
	private static void loadJMSServerPreferences(IPreferenceStore store)
	{
		int i = 0;
		boolean flag = true;
		do
		{
			String name = store.getString(jmsServerName + i);
			if(YDEUtils.isVoid(name))
			{
				flag = false;
			}
			if(flag)
			{
				JMSServerModel jmsServerLocation = new JMSServerModel();
				jmsServerLocation.setJmsServerName(name);
				jmsServerLocation.setJmsServerURL(store.getString(jmsServerURL + i));
				String factoryName = store.getString(name+i+connectionFactoryName);
				if(!YDEUtils.isVoid(factoryName)){
					boolean isDefault = store.getBoolean(name+i+connectionFactoryDefault); 
					JMSConnectionFactoryModel model = new JMSConnectionFactoryModel(factoryName, isDefault);
					jmsServerLocation.setDefaultConnectionFactory(model);
				}
				addJMSServerFolderRepository(jmsServerLocation);
				i++;
			}
		} while(flag);
		TOTAL_JMS_SERVERS = i;
	}
	
	/**
	 * JMS servers have no default handling. An equal entry is removed by name and the new one is
	 * appended.
	 */
	public static void addJMSServerFolderRepository(JMSServerModel jmsServerLocation)
	{
		if(jmsServerLocation != null)
		{
			boolean flag = jmsServerList.contains(jmsServerLocation);
			if(flag)
				deleteJMSServerFolderRepository(jmsServerLocation.getJmsServerName());
			jmsServerList.add(jmsServerLocation);
		}
	}

	/**
	 * Removes only the first server whose name matches exactly, then stops. An unknown name leaves
	 * the list as it is.
	 */
	public static void deleteJMSServerFolderRepository(String serverName)
	{
		JMSServerModel jmsServerLocation = null;
		for(int i=0; i<jmsServerList.size(); i++){
			jmsServerLocation = (JMSServerModel) jmsServerList.get(i);
			if(jmsServerLocation.getJmsServerName().equals(serverName))
			{
				jmsServerList.remove(jmsServerLocation);
				return;
			}
		}
	}
	
	/**
	 * Sets the default flag on the first app server while keeping its position.
	 */
	private static void setOtherDefaultAppServer()
	{
		YDEAppServer appServerLocationSetDefault = (YDEAppServer) appServerFolderList.get(0);
		appServerFolderList.remove(0);
		appServerLocationSetDefault.setDefault(true);
		appServerFolderList.add(0, appServerLocationSetDefault);
	}

	/**
	 * Clears the default flag on every app server.
	 */
	public static void removeAppServerDefaultLocations()
	{
		for(int i = 0; i < appServerFolderList.size(); i++)
		{
			YDEAppServer appServerLocation = (YDEAppServer) appServerFolderList.get(i);
			appServerLocation.setDefault(false);
		}
	}

	/**
	 * The chosen server moves to index 0 and is the only one flagged default.
	 */
	public static void setDefaultAppServer(YDEAppServer appServerLocation)
	{
		if(appServerLocation != null)
		{
			removeAppServerDefaultLocations();
			appServerFolderList.remove(appServerLocation);
			appServerLocation.setDefault(true);
			appServerFolderList.add(0, appServerLocation);
		}
	}

	/**
	 * True once the static initialiser has run loadPreferences, which happens as soon as the class
	 * is initialised.
	 */
	public static boolean isPreferenceLoaded()
	{
		return isPreferenceLoaded;
	}

	/**
	 * Does the same as setYfsHome. The value is only held in memory until storePreferences writes
	 * it.
	 */
	public static void setYFSHome(String yfsHome)
	{
		YDEPreferenceHelper.yfsHome = yfsHome;
	}

	public static void setPCAHome(String pcaHome)
	{
		YDEPreferenceHelper.pcaHome = pcaHome;
	}

	/**
	 * Writes both paths under their fixed keys. They reach disk only when storePreferences calls
	 * savePluginPreferences.
	 */
	public static void storeYFSAndPCAHomePreferences(IPreferenceStore store)
	{
		store.setValue(yfshomekey,yfsHome);
		store.setValue(pcahomekey,pcaHome);
	}

	public static String getPcaHome()
	{
		return pcaHome;
	}
	/**
	 * Does the same as setPCAHome; both assign the same field.
	 */
	public static void setPcaHome(String pcaHome)
	{
		YDEPreferenceHelper.pcaHome = pcaHome;
	}

	public static String getYfsHome()
	{
		return yfsHome;
	}
	public static void setYfsHome(String yfsHome)
	{
		YDEPreferenceHelper.yfsHome = yfsHome;
	}
}
