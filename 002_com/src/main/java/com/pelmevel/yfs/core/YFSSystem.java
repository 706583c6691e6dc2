/*
 * Static access point for platform configuration, reflection-based object creation, localized
 * strings, logging and database session setup. Loading the class runs init, which merges the
 * bundled and override property files, installs the property encrypter, adds the merged properties
 * to the shared YFCConfigurator singleton, configures logging and, when database access is on,
 * loads every locale row into YFCLocale. Every getProperty call afterwards reads from that
 * singleton. The factory getters read a class name from a property, fall back to a built-in
 * default in most cases, and build the object through createInstance. initializeEntities is not
 * run by init and has to be called on its own.
 */
package com.pelmevel.yfs.core;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.shared.dbclasses.YFS_ConditionDBHome;
import com.pelmevel.shared.dbclasses.YFS_LocaleDBHome;
import com.pelmevel.shared.dbi.YFS_Locale;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCEmailer;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.util.YFCXSLTransformer;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPThreadContext;
import com.pelmevel.ycp.greex.cache.GreexCacheChangeListener;
import com.pelmevel.ycp.japi.util.YCPSSOManager;
import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCEncrypter;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCI18NDBUtils;
import com.pelmevel.yfc.util.YFCI18NUtils;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfs.japi.util.YFSInitializer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.sql.Statement;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.xml.transform.URIResolver;

public class YFSSystem 
implements PLTConstants, PLTErrorCodes
{

    private static final String YFC_LOCALIZATION_CODE = "yfs.install.localecode";
    private static final String LOG4J_CONFIGURATION = "log4j.configuration";
    private static final String YLIT_CLASSNAME = "ClassName";
    private static final String YLIT_METHODNAME = "MethodName";
    /**
     * Created before the static block runs, so init and its helpers can log through it.
     */
    private static YFCLogCategory cat = YFCLogCategory.instance(YFSSystem.class);

    /**
     * Runs init once when the class first loads. A failure is printed and swallowed unless the
     * configurator asks to abort, in which case the JVM exits with status 1.
     */
    static 
    {
        try
        {
            init();
        }
        catch(Exception ex)
        {
            System.err.println(G11N.getString("resources/afc", "Sterling Platform failed to initialize !"));
            System.err.println(ex.getMessage());
            ex.printStackTrace();
            if(YFCConfigurator.getInstance().getAbortOnIntializationFailure())
            {
                cat.fatal(G11N.getString("resources/afc", "System intialization Failed!"));
                ex.printStackTrace();
                System.exit(1);
            }
        }
    }
    
    /**
     * The order matters: the encrypter is installed and validated before the loaded properties are
     * added, and logging is set up only after that, so setLoggerProperties can see a
     * log4j.configuration key that came from the loaded files.
     */
    static void init()
    {
        YFCConfigurator.getInstance().setStandalone(false);
        Properties yfsprops = initializeProperties();
        String encrypter = yfsprops.getProperty("yfs.propertyencrypter.class");
        // The loaded files take precedence for the encrypter class; the configurator's existing
        // value is used only when they leave it void.
        if(YFCCommon.isVoid(encrypter))
            encrypter = YFCConfigurator.getInstance().getProperty("yfs.propertyencrypter.class");
        YFCConfigurator.getInstance().setPropertyEncrypter(getPropertyEncrypter(encrypter));
        YFCConfigurator.getInstance().validatePropertyEncryption();
        YFCConfigurator.getInstance().addProperties(yfsprops);
        setLoggerProperties();
        // Locale loading needs a database connection, so it is skipped when the helper reports no
        // database access.
        if(YFSSystemHelper.getInstance().isAccessDB())
            loadLocales();
    }
    
    /**
     * Loads entities and then registers the condition cache listener; init does neither.
     */
    public static void initializeEntities()
    {
    	YFSInitializer.initialize();
    	initializeGreexCacheListener();
    }

    /**
     * Builds one Properties object from up to three sources in a fixed order. Each later load
     * overwrites keys that are already present, so a key set in the base file, the override file
     * and the server override file ends up with the server override's value. A failure in one
     * source is printed to stderr, and the remaining sources still load.
     */
    private static Properties initializeProperties()
    {
        Properties yfsprops = new Properties();
        String ignoreDefaultProperties = System.getProperty("yantra.ignore.yfs.properties");
        // Only the exact values "Y" and "true" skip the bundled file; "yes" or "TRUE" still load
        // it.
        if(!"Y".equals(ignoreDefaultProperties) && !"true".equals(ignoreDefaultProperties))
            try
            {
                // The bundled yfs.properties is read only when the Manager holds no "yfs" property
                // set.
                if(Manager.getProperties("yfs") == null)
                {
                    System.out.println("Getting yfs.properties from /resources/yfs.properties");
                    // If the resource is missing, the stream is null, Properties.load throws, and
                    // the error is only printed.
                    yfsprops.load(com.pelmevel.yfs.core.YFSSystem.class.getResourceAsStream("/resources/yfs.properties"));
                }
            }
            catch(Exception ex)
            {
                System.err.println("Sterling Platform failed to initialize !");
                System.err.println("YFSSystem-static initialization failed. Error: " + ex.getMessage());
            }
        String overridePropertiesFile = System.getProperty("yantra.override.properties.file");
        if(null != overridePropertiesFile)
            try
            {
                // Adds a leading slash so the name resolves from the classpath root and not from
                // this class's package; "conf/a.properties" becomes "/conf/a.properties". An empty
                // name makes substring throw, which lands in the catch below.
                if(!"/".equals(overridePropertiesFile.substring(0, 1)))
                    overridePropertiesFile = "/" + overridePropertiesFile;
                yfsprops.load(com.pelmevel.yfs.core.YFSSystem.class.getResourceAsStream(overridePropertiesFile));
            }
            catch(Exception ex)
            {
                System.err.println("Sterling Platform failed to initialize !");
                System.err.println("Failed to load properties file:  " + overridePropertiesFile);
                System.err.println("YFSSystem-static initialization failed. Error: " + ex.getMessage());
            }
        String secondOverridePropertiesFile = System.getProperty("yantra.server.override.properties.file");
        if(null != secondOverridePropertiesFile)
            try
            {
                if(!"/".equals(secondOverridePropertiesFile.substring(0, 1)))
                    secondOverridePropertiesFile = "/" + secondOverridePropertiesFile;
                InputStream oIns = com.pelmevel.yfs.core.YFSSystem.class.getResourceAsStream(secondOverridePropertiesFile);
                // Unlike the first override, a missing server override file is skipped without any
                // message.
                if(oIns != null)
                {
                    yfsprops.load(oIns);
                    oIns.close();
                }
            }
            catch(Exception ex)
            {
                System.err.println("Sterling Platform failed to initialize !");
                System.err.println("Failed to load properties file:  " + secondOverridePropertiesFile);
                System.err.println("YFSSystem-static initialization failed. Error: " + ex.getMessage());
            }
        return yfsprops;
    }

    static void setLoggerProperties()
    {
        // Reads the merged configuration, so this call works only after init has added the loaded
        // properties.
        String log4jconfig = getProperty("log4j.configuration");
        if(log4jconfig != null)
            YFCLogManager.configureLogging(com.pelmevel.yfs.core.YFSSystem.class.getResource(log4jconfig));
        else
            YFCLogManager.configureLogging(com.pelmevel.yfs.core.YFSSystem.class.getResource("/resources/yfs.properties"));
    }

    /**
     * Reads every locale row through a short-lived context, using an empty where clause and a
     * 999999-row limit. Each row becomes one Locale element under a Locales root, and the document
     * and the install locale code then initialize YFCLocale. Any failure is logged rather than
     * thrown, so start-up goes on without locales, and the context is closed in every case.
     */
    private static void loadLocales()
    {
        com.pelmevel.shared.ycp.YFSContext ctx = null;
        try
        {
            ctx = new YCPContext("YFSInit", "YFCLocale");
            YFCDocument doc = YFCDocument.createDocument("Locales");
            YFCElement root = doc.getDocumentElement();
            List oCols = YFS_LocaleDBHome.getInstance().listWithWhere(ctx, "", 999999);
            Iterator itr = oCols.iterator();
            // Works like a while loop on hasNext; the break is the only exit.
            do
            {
                if(!itr.hasNext())
                    break;
                YFS_Locale yfsLocale = (YFS_Locale)itr.next();
                YFCElement localeElement = doc.createElement("Locale");
                fillLocaleElement(localeElement, yfsLocale);
                root.appendChild(localeElement);
            } while(true);
            YFCLocale.init(doc, getProperty("yfs.install.localecode"));
        }
        catch(Exception ex)
        {
            cat.error(G11N.getString("resources/afc", "Failed to Load the locales"));
            YFCException yex = new YFCException(ex);
            cat.error(yex);
        }
        finally{
            if(ctx != null) {
            	ctx.close();
            }
        }
    }

    /**
     * Every lookup goes to the configurator singleton, so it sees only what init and other callers
     * have added there.
     */
    public static String getProperty(String key)
    {
        return YFCConfigurator.getInstance().getProperty(key);
    }

    public static Properties getProperties()
    {
        return YFCConfigurator.getInstance().getProperties();
    }

    /**
     * Needs an accessible no-argument constructor; any failure, including an unknown class, comes
     * back as an unchecked YFCException with code YFSJ10001.
     */
    public static Object createInstance(String sClassName)
    {
        try
        {
            Class cls = Class.forName(sClassName);
            return cls.newInstance();
        }
        catch(Exception ex)
        {
            throw new YFCException(ex, "YFSJ10001");
        }
    }

    /**
     * Builds a fresh instance for each call and then looks up the method with getDeclaredMethod,
     * so only methods declared on that exact class are found, not inherited ones. A YFSJ10001 from
     * createInstance and any exception thrown by the target method are both caught here and
     * rewrapped with code YFSJ10002.
     */
    public static Object invokeMethod(String sClassName, String sMethodName, Class aArgTypes[], Object aArgs[])
    {
        try
        {
            Object obj = createInstance(sClassName);
            Class cls = Class.forName(sClassName);
            Method itemMeth = cls.getDeclaredMethod(sMethodName, aArgTypes);
            return itemMeth.invoke(obj, aArgs);
        }
        catch(Exception ex)
        {
            throw new YFCException(ex, "YFSJ10002");
        }
    }

    /**
     * getConstructor matches only public constructors whose parameter types equal aArgTypes
     * exactly. The failing class name is attached to the exception as the ClassName attribute.
     */
    public static Object createInstance(String sClassName, Class aArgTypes[], Object aArgs[])
    {
        try
        {
            Class cls = Class.forName(sClassName);
            Constructor cons = cls.getConstructor(aArgTypes);
            return cons.newInstance(aArgs);
        }
        catch(Exception ex)
        {
            YFCException yex = new YFCException(ex, "YFSJ10001");
            yex.setAttribute("ClassName", sClassName);
            throw yex;
        }
    }

    /**
     * Same flow as the four-argument invokeMethod, but it builds the target through the chosen
     * constructor. Both names are attached so the failing class and method can be seen in the
     * error.
     */
    public static Object invokeMethod(String sClassName, Class aConstructorArgTypes[], Object aConstructorArgs[], String sMethodName, Class aMethodArgTypes[], Object aMethodArgs[])
    {
        try
        {
            Object obj = createInstance(sClassName, aConstructorArgTypes, aConstructorArgs);
            Class cls = Class.forName(sClassName);
            Method itemMeth = cls.getDeclaredMethod(sMethodName, aMethodArgTypes);
            return itemMeth.invoke(obj, aMethodArgs);
        }
        catch(Exception ex)
        {
            YFCException yex = new YFCException(ex, "YFSJ10002");
            yex.setAttribute("ClassName", sClassName);
            yex.setAttribute("MethodName", sMethodName);
            throw yex;
        }
    }

    public static YFCEncrypter getPropertyEncrypter()
    {
        return getPropertyEncrypter(getProperty("yfs.propertyencrypter.class"));
    }

    /**
     * A void class name gives null, which init passes to the configurator as "no property
     * encrypter". A class that does not implement YFCEncrypter fails the cast and is rethrown with
     * code YFSJ10003.
     */
    private static YFCEncrypter getPropertyEncrypter(String sClassName)
    {
        try
        {
            if(YFCUtils.isVoid(sClassName))
                return null;
            else
                return (YFCEncrypter)createInstance(sClassName);
        }
        catch(Exception ex)
        {
            throw new YFCException(ex, "YFSJ10003");
        }
    }

    /**
     * Falls back to the pass-through encrypter class when yfs.encrypter.class is void;
     * isDefaultEncryptionUsed checks against the same name.
     */
    public static YFCEncrypter getEncrypter()
    {
        String sClassName = null;
        try
        {
            sClassName = getProperty("yfs.encrypter.class");
            if(YFCUtils.isVoid(sClassName))
                sClassName = "com.pelmevel.ycp.util.YCPPassThroughEncrypter";
            return (YFCEncrypter)createInstance(sClassName);
        }
        catch(Exception ex)
        {
            throw new YFCException(ex, "YFSJ10003");
        }
    }

    public static YFCEmailer getEmailer()
    {
        String sClassName = null;
        try
        {
            sClassName = getProperty("yfs.emailer.class");
            if(YFCUtils.isVoid(sClassName))
                sClassName = "com.pelmevel.util.YFCEmailerImpl";
            return (YFCEmailer)createInstance(sClassName);
        }
        catch(Exception ex)
        {
            throw new YFCException(ex, "YFSJ10004");
        }
    }

    /**
     * Has no default: with the property unset, Class.forName gets null and throws, and that
     * failure comes back wrapped with code YFSJ10008.
     */
    public static YCPSSOManager getYCPSingleSignonManager()
    {
        String sClassName = null;
        try
        {
            sClassName = getProperty("yfs.login.singlesignon.class");
            return (YCPSSOManager)createInstance(sClassName);
        }
        catch(Exception ex)
        {
            throw new YFCException(ex, "YFSJ10008");
        }
    }

    public static YFCXSLTransformer getXSLProcessor()
    {
        String sClassName = null;
        try
        {
            sClassName = getProperty("yfs.xslprocessor.class");
            if(YFCUtils.isVoid(sClassName))
                sClassName = "com.pelmevel.util.YFCXSLTransformerImpl";
            return (YFCXSLTransformer)createInstance(sClassName);
        }
        catch(Exception ex2)
        {
            throw new YFCException(ex2, "YFSJ10006");
        }
    }

    /**
     * Returns null when no resolver is configured. It has no catch of its own, so a bad class name
     * surfaces as createInstance's YFSJ10001.
     */
    public static URIResolver getXSLURIResolver()
    {
        String className = getProperty("yfs.xsl.uriresolver");
        if(YFCCommon.isVoid(className))
            return null;
        else
            return (URIResolver)createInstance(className);
    }

    /**
     * Both lines carry the same millisecond stamp so the summary and its details can be matched in
     * the log, for example "[123]ctx" and "[123]details". If logging itself throws, the details
     * still reach stderr.
     */
    public static void log(String context, String details)
    {
        try
        {
           long time = System.currentTimeMillis();
           String timeStr = "[" + time + "]";
           cat.error(timeStr + context);
           cat.errordtl(timeStr + details);
        }
        catch(Exception ex2)
        {
            System.err.println("Exception in YFSSystem.log");
            ex2.printStackTrace();
            System.err.println("----------------->Actual Exception being logged was");
            System.err.println(details);
        }
    }

    /**
     * If the category throws while logging, both that failure and the original exception's stack
     * trace go to stderr.
     */
    public static void log(String context, Exception ex)
    {
        try
        {
            cat.error(ex);
        }
        catch(Exception ex2)
        {
            System.err.println("Exception in YFSSystem.log");
            ex2.printStackTrace();
            System.err.println("----------------->Actual Exception being logged was");
            ex.printStackTrace();
        }
    }

    /**
     * Returns only the first line of the version resource, which is null for an empty file. A
     * missing resource gives the localized No_Version_Info_Available text, and a read failure is
     * logged and gives null.
     */
    public static String getVersion()
    {
        try
        {
            InputStream in = com.pelmevel.yfs.core.YFSSystem.class.getResourceAsStream("/com/pelmevel/yfs/version.txt");
            if(in == null)
            {
                return getString((YFCLocale)null, "No_Version_Info_Available");
            } else
            {
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String readLineStr = br.readLine();
                br.close();
                return readLineStr;
            }
        }
        catch(Exception ex2)
        {
            log("Getting Version #", ex2);
        }
        return null;
    }

    /**
     * Returns one buffer per file that matches the filter, holding its name and last-modified time
     * as text. The result is null when listFiles returns null, which happens when the path is not
     * a directory or cannot be read.
     */
    public static YFCDataBuf[] getLogFiles(FilenameFilter fltrobj)
    {
        File logdir = new File(getProperty("yfs.log.directory"));
        if(logdir == null)
            return null;
        File logfiles[] = logdir.listFiles(fltrobj);
        if(logfiles == null)
            return null;
        YFCDataBuf outfiles[] = new YFCDataBuf[logfiles.length];
        for(int i = 0; i < logfiles.length; i++)
        {
            YFCDataBuf obuf = new YFCDataBuf();
            obuf.append("filename", logfiles[i].getName());
            obuf.append("modifiedts", (new Date(logfiles[i].lastModified())).toString());
            outfiles[i] = obuf;
        }

        return outfiles;
    }

    /**
     * The locale is resolved in order: the argument, then the thread's locale, then the default
     * locale. A missing resource key returns the key itself, so callers always get a non-null
     * string when key is non-null.
     */
    public static String getString(YFCLocale aLocale, String key)
    {
        try
        {
            if(aLocale == null)
                aLocale = YCPThreadContext.getThreadLocale();
            if(aLocale == null)
                aLocale = YFCLocale.getDefaultLocale();
            return YFCI18NUtils.getString(key, aLocale);
        }
        catch(MissingResourceException ex)
        {
            cat.debug("resource for key " + key + " not found");
        }
        return key;
    }

    /**
     * Same locale fallback and missing-key behaviour as getString, but the text comes from
     * YFCI18NDBUtils.
     */
    public static String getDBString(YFCLocale aLocale, String key)
    {
        try
        {
            if(aLocale == null)
                aLocale = YCPThreadContext.getThreadLocale();
            if(aLocale == null)
                aLocale = YFCLocale.getDefaultLocale();
            return YFCI18NDBUtils.getString(key, aLocale);
        }
        catch(MissingResourceException ex)
        {
            cat.debug("resource for key " + key + " not found");
        }
        return key;
    }

    /**
     * A null context, or one without a locale, falls through to the thread and default locale
     * chain.
     */
    public static String getString(com.pelmevel.shared.ycp.YFSContext oEnv, String key)
    {
        if(oEnv == null || oEnv.getYFCLocale() == null)
            return getString((YFCLocale)null, key);
        else
            return getString(oEnv.getYFCLocale(), key);
    }

    public static String getLiteralEncoding()
    {
        return getProperty("yfs.literals.encoding");
    }

    /**
     * Copies twelve locale columns onto the element as attributes; loadLocales hands the resulting
     * document to YFCLocale.init.
     */
    static void fillLocaleElement(YFCElement element, YFS_Locale locale)
    {
        element.setAttribute("LocaleCode", locale.getLocalecode());
        element.setAttribute("LocaleDescription", locale.getLocale_Description());
        element.setAttribute("Country", locale.getCountry());
        element.setAttribute("Language", locale.getLanguage());
        element.setAttribute("Variant", locale.getVariant());
        element.setAttribute("DateFormat", locale.getDate_Format());
        element.setAttribute("TimestampFormat", locale.getTimestamp_Format());
        element.setAttribute("Timezone", locale.getTimezone());
        element.setAttribute("VolumeUOM", locale.getVolume_Uom());
        element.setAttribute("WeightUOM", locale.getWeight_Uom());
        element.setAttribute("DimensionUOM", locale.getDimension_Uom());
        element.setAttribute("Currency", locale.getCurrency());
    }

    /**
     * Falls back to UTF-8 when yfs.file.encoding is void.
     */
    public static String getFileEncoding()
    {
        String encoding = getProperty("yfs.file.encoding");
        if(YFCUtils.isVoid(encoding))
            encoding = "UTF-8";
        return encoding;
    }

    /**
     * Uses the "dcs" mode, which maps to EXACT unless yfs.cursor.sharing.mode.dcs is set.
     */
    public static void alterDatabaseSession(YFSContext ctx)
    {
        alterDatabaseSession(ctx, "dcs");
    }

    /**
     * Does nothing for a null context, on SQL_SERVER and DB2, or when yfs.cursor.sharing is
     * false. Otherwise it sets CURSOR_SHARING on the live connection and records the mode on the
     * context. Any failure is rethrown as a YFCException.
     */
    public static void alterDatabaseSession(YFSContext ctx, String sMode)
    {
        try
        {
            if(ctx == null)
                return;
            if(ctx.getDBType() == YFCDatabaseTypes.SQL_SERVER)
                return;
            if(ctx.getDBType() == YFCDatabaseTypes.DB2)
                return;
            String sCursorSharingFlag = getProperty("yfs.cursor.sharing");
            if(Utils.isFalse(sCursorSharingFlag))
                return;
            // The mode picks a property suffix. Example: with the mode "dcs" and no
            // yfs.cursor.sharing.mode.dcs set, the value is EXACT; any other unset mode gives
            // FORCE.
            String cursorSharing = getProperty("yfs.cursor.sharing.mode." + sMode);
            if(YFCCommon.isVoid(cursorSharing))
                if(YFCUtils.equals(sMode, "dcs"))
                    cursorSharing = "EXACT";
                else
                    cursorSharing = "FORCE";
            // Only a warning is logged; the session is still altered.
            if(ColonyUtil.isMultiDBTypeEnabled())
                cat.warn("Unable to reliably set cursor sharing in multischema mode.");
            String alterSql = "ALTER SESSION SET CURSOR_SHARING='" + cursorSharing + "'";
            Statement alterStmt = ctx.getConnection().createStatement();
            alterStmt.execute(alterSql);
            alterStmt.close();
            // The mode is recorded on the context only after the ALTER statement succeeds.
            ctx.setCursorSharing(cursorSharing);
        }
        catch(Exception ex)
        {
            YFCException yex = new YFCException(ex);
            throw yex;
        }
    }

    /**
     * True when yfs.encrypter.class is void or names the pass-through class, which is the same
     * fallback getEncrypter uses.
     */
    public static boolean isDefaultEncryptionUsed()
    {
        String sClassName = null;
        try
        {
            sClassName = getProperty("yfs.encrypter.class");
            if(YFCUtils.isVoid(sClassName))
                sClassName = "com.pelmevel.ycp.util.YCPPassThroughEncrypter";
            if(!YFCUtils.equals(sClassName, "com.pelmevel.ycp.util.YCPPassThroughEncrypter"))
                return false;
            else
                return true;
        }
        catch(Exception ex)
        {
            throw new YFCException(ex, "YFSJ10003");
        }
    }

    /**
     * Registers a new listener on the condition DB home each time it runs; initializeEntities is
     * its only caller here.
     */
    private static void initializeGreexCacheListener()
    {   
    	YFS_ConditionDBHome.getInstance().registerCacheChangeListener(new GreexCacheChangeListener());
    }

}
