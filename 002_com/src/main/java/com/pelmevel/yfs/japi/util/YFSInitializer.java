/*
 * Runs the server-side startup sequence once, guarded by a synchronized initialize() and a static
 * flag. It sets up the entity API, error resolver, quantity and date display modes from system
 * properties, executors, modules, an optional version check, units of measure, the entity
 * repository, DBHome class loading, the registry of table-backed sequences, data security and the
 * rule cache. It then adds a shutdown hook and fires the post-initialization extension point.
 * Order matters: the steps after initializeEntityRepository cast the shared repository to
 * EntityRepository, and the version check walks the modules set up before it.
 */
package com.pelmevel.yfs.japi.util;

import com.ibm.sterling.Utils;
import com.ibm.sterling.afc.concurrent.PLTExecutors;
import com.pelmevel.interop.services.admin.ShutdownTask;
import com.pelmevel.interop.services.admin.ShutdownUtil;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.common.VersionManager;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPErrorDescriberImpl;
import com.pelmevel.ycp.uom.UOMBuilder;
import com.pelmevel.yfc.dblayer.dbi.IEntityRepository;
import com.pelmevel.yfc.dblayer.dbi.YFCEntityRepositoryImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.mdm.Module;
import com.pelmevel.yfc.mdm.ModuleManager;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;
import com.pelmevel.yfs.common.YFSRuleCache;
import com.pelmevel.yfs.core.YFSSystem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *  Entry point to perform initialization of the application on the server
 *  side.
 */
public class YFSInitializer
{
	/**
	 * Runs when the class loads, before any static method, so the ehcache property is in place
	 * even if initialize() is never called.
	 */
	static
	{
		System.setProperty("net.sf.ehcache.skipUpdateCheck", "true");
	}
	
    private static YFCLogCategory cat = YFCLogCategory
            .instance(YFSInitializer.class);

    /**
     *  Extension Point invoked after all initialization has done.
     */
    public static final String POST_INITIALIZATION_EP = "POST_INITIALIZATION_EP";

    /**
     * Set to true before any step runs, so a failed initialize() is not run again unless
     * setIsInitialized(false) resets it.
     */
    private static boolean _isInitialized = false;

    // Map containing list of sequences that are implemented as tables.
    // The key to this map is the Sequence Name and the value is 
    // the same value as sequence name
    public static final Map sequencesImplementedAsTable = new HashMap();

    public static boolean getIsInitialized()
    {
        return _isInitialized;
    }

    /**
     * Not synchronized; resetting to false lets the next initialize() rerun every step, including
     * adding another shutdown hook.
     */
    public static void setIsInitialized(boolean b)
    {
        _isInitialized = b;
    }

    /**
     * Synchronized so concurrent callers cannot both pass the flag check and run the steps twice.
     */
    public static synchronized void initialize()
    {
    	System.setProperty("net.sf.ehcache.skipUpdateCheck", "true");
        if (_isInitialized)
            return;

        _isInitialized = true;

        try
        {
            initializeEntityApi();
            initializeErrorCodes();
            initializeQtyDisplay();
            initializeDateMode();
            PLTExecutors.initializeDefault();
            initializeModules();
            // The version step is skipped only when the CheckVersionInfo property reads as false
            // under Utils.isFalse.
            if (!Utils.isFalse(System.getProperty("CheckVersionInfo")))
            {
                cat.debug(
                    " CheckVersionInfo:" + System.getProperty("CheckVersionInfo"));
                initializeVersionManager();
            }
            UOMBuilder.getInstance().initialize();
            // Must run before the next three calls, which cast the repository it installs to
            // EntityRepository.
            initializeEntityRepository();
            initializeNonCachedEntities();
            initializeSequences();
            initializeEntityDataSecurity();
            YFSRuleCache.init();
            Runtime.getRuntime().addShutdownHook(new ShutdownTask(ShutdownUtil.getInstance()));
            // Reached only when every earlier step succeeded, so extensions see a fully started
            // system.
            YFCExtensionPointRegistry.getInstance().invokeExtensions(null, POST_INITIALIZATION_EP, null);
        }
        catch(Exception ex)
        {
            // Any failure is logged and then rethrown wrapped, while the flag stays true.
            cat.error(ex);
            YFCException yex = new YFCException(ex);            
            throw yex;
        }
    }

    /**
     * Registers only the modules that report version details; others are passed over silently.
     */
    private static void initializeVersionManager()
    {
        Iterator itr = ModuleManager.getInstance().moduleIterator();
        while (itr.hasNext())
        {
            Module oMod = (Module) itr.next();
            // Do version manager management only if hasVersion Details is true.
            if (oMod.hasVersionDetails())
            {
                VersionManager.addModuleVersion(oMod);
            }
        }
    }

    /**
     * Builds the sequence registry from one of two sources: the repository's sequence-table names
     * when it is an EntityRepository, or else the bundled sequences.xml.
     */
    private static void initializeSequences()
    {
        try
        {
            IEntityRepository iEntityRepo = YFCEntityRepositoryImpl.getInstance();
            if(iEntityRepo instanceof EntityRepository){
                EntityRepository tempEntityRepo = (EntityRepository)iEntityRepo;
                Iterator iter = tempEntityRepo.sequenceTableIterator();
                while (iter.hasNext()) {
                    // Both key and value are the name without its first four characters.
                    String seqName =((String)iter.next()).substring(4);
                    sequencesImplementedAsTable.put(seqName, seqName);
                }            
            }else{
                // Each child of the Entities element describes one sequence.
                YFCElement sequencesElement = 
                    YFCDocument.parse(YFSInitializer.class.getResourceAsStream("/database/entities/sequences.xml")).
                    getDocumentElement().getChildElement("Entities");
                Iterator myIterator=sequencesElement.getChildren();
                while (myIterator.hasNext()){
                    YFCElement nextSequence = (YFCElement)myIterator.next();
                    String implementedAsTable=nextSequence.getAttribute("ImplementedAsTable");
                    // Only an exact "Y" counts, so "y" or a missing attribute leaves the sequence
                    // out.
                    if (implementedAsTable != null
                         && implementedAsTable.equals("Y")){
                        String sequenceName=nextSequence.getAttribute("Name");
                        if (sequenceName != null){
                            sequencesImplementedAsTable.put(sequenceName, sequenceName);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Errors are logged with an error code and not rethrown, so startup goes on with a
            // registry that may be partly filled.
            cat.error(new YFCException("YCP75_00022"));
        }
    }

    /**
     *  Create and initialize the modules.
     */

    public static void initializeModules()
    {
        ModuleManager.getInstance().initializeApplication();
    }

    /**
    *  Load all the entities.
    */

    public static void initializeEntityApi()
    {
        cat.debug("Initializing entities...");
        YCPEntityApi.getInstance();
    }

    /**
     *  Register the default error code resolver if none is set yet.
     */

    public static void initializeErrorCodes()
    {
        cat.debug("Initializing error descriptions...");
        // A resolver set earlier is kept; the default is installed only when none exists.
        if (YFCException.getErrorCodeResolver() == null)
        {
            YFCException.setErrorCodeResolver(new YCPErrorDescriberImpl());
        }
    }

    /**
     *  Display quantities as double when configured to do so.
     */

    public static void initializeQtyDisplay()
    {
        // Only the exact value "Y" switches on double quantities; any other value leaves the
        // default in place.
        if (YFCUtils.equals("Y",YFSSystem.getProperty("yfs.install.displaydoublequantity")))
        {
            YFCDocument.setDoubleQuantity(true);
        }
    }

    /**
     *  Use the old date mode instead of the XML mode when configured to do so.
     */

    public static void initializeDateMode()
    {
        if (YFCUtils.equals("Y",YFSSystem.getProperty("yfs.install.date.bcmode")))
        {
            YFCDate.setOldXMLMode();
        }
    }

    public static void initializeEntityRepository()
    {
        cat.debug("Initializing Entity Repository...");
        // Installs the relative-path view of a new repository as the shared instance used by the
        // later steps.
        EntityRepository entityRepos = new EntityRepository();

        YFCEntityRepositoryImpl.setInstance(entityRepos
              .getRelativePathEntityRepository());
        cat.debug("Entity Repository Initialized...");
    }

    /**
     * Initialize entity data security.
     */
    public static void initializeEntityDataSecurity()
    {
        cat.debug("Initializing Entity Data Security");
        // The cast relies on initializeEntityRepository having installed an EntityRepository.
        EntityRepository entityRepos = (EntityRepository)YFCEntityRepositoryImpl.getInstance();
        entityRepos.initializeDataSecurity();
        cat.debug("Entity Data Security initialized...");
    }

    public static void initializeNonCachedEntities()
    {
        EntityRepository entityRepos = (EntityRepository)
                YFCEntityRepositoryImpl.getInstance();
        Iterator it = entityRepos.getEntityNames().iterator();
        while (it.hasNext())
        {
            String entityName = (String) it.next();
            Entity entity = entityRepos.getEntity(entityName);
            // Entities whose GenerateDBClass is not false have their DBHome loaded; e.g. class
            // name Foo loads com.pelmevel.shared.dbclasses.FooDBHome and, when the entity has
            // history, Foo_HDBHome.
            if (!Utils.isFalse(entity.getGenerateDBClass()))
            {
                String className = entity.getClassName();
                String fullClassName = "com.pelmevel.shared.dbclasses."
                        + className + "DBHome";
                try {
                    // Class.forName loads and initializes the class, running its static
                    // initializers.
                    Class.forName(fullClassName);
                    if(entity.isHasHistory()){
                        fullClassName = "com.pelmevel.shared.dbclasses."
                            + className + "_HDBHome";
                        Class.forName(fullClassName);
                    }
                }
                catch (Exception ex)
                {
                    cat.warn("Could not load DBHome -" + fullClassName);
                }
                catch(NoClassDefFoundError e)
                {
                    cat.warn("Could not load DBHome -" + fullClassName);
                }          
            }
        }
    }

}
