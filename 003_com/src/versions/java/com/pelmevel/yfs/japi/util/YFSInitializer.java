/*
 * Performs one-time startup of the application runtime. A synchronized initialize(), guarded by a
 * static flag, runs the setup steps in a fixed order and finally invokes extensions registered
 * under POST_INITIALIZATION_EP. Later steps depend on earlier ones: the entity repository is
 * installed before the non-cached DBHome, sequence and data-security steps read it back from
 * YFCEntityRepositoryImpl. Exceptions escaping these steps are logged and rethrown as
 * YFCException.
 */
package com.pelmevel.yfs.japi.util;

import com.obbenor.woodstock.util.frame.Manager;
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
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;
import com.pelmevel.yfs.core.YFSSystem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class YFSInitializer {

    private static YFCLogCategory cat = YFCLogCategory
            .instance(YFSInitializer.class);

    /**
     * Invoked after every other step, so hooks registered under this name run once the modules and
     * entity repository are set up.
     */
    public static final String POST_INITIALIZATION_EP = "POST_INITIALIZATION_EP";

    /**
     * Shared by all callers in the JVM; it is set at the start of initialize(), so it records that
     * initialization was attempted, not that it succeeded.
     */
    private static boolean _isInitialized = false;

    public static boolean getIsInitialized() {
        return _isInitialized;
    }

    /**
     * Setting this to false lets the next initialize() run all steps again, including building a
     * new entity repository.
     */
    public static void setIsInitialized(boolean isInitialized) {
        _isInitialized = isInitialized;
    }

    /**
     * Synchronized on the class, so concurrent callers wait while the first one runs and then
     * return at once.
     */
    public static synchronized void initialize() {

        if (_isInitialized) {
            return;
        }
        // Set before the steps run, so after a failure a second call returns without retrying
        // unless setIsInitialized(false) is called first. A step that calls initialize() again on
        // the same thread also returns immediately, since the lock is reentrant.
        _isInitialized = true;

        try {
            initializeEntityApi();
            initializeErrorCodes();
            initializeQtyDisplay();
            initializeDateMode();
            initializeModules();

            // Copies an optional DB2_MAX_INDEX_LENGTH from si_config into a JVM system property; a
            // void value leaves any existing system property untouched.
            String db2MaxIndexLength = Manager.getProperty(
                    "si_config", "DB2_MAX_INDEX_LENGTH");
            if (!YFCCommon.isVoid(db2MaxIndexLength)) {
                System.setProperty("DB2_MAX_INDEX_LENGTH", db2MaxIndexLength);

            }

            // Version registration is skipped only when CheckVersionInfo is N in any case; an
            // absent property counts as enabled, because "N".equalsIgnoreCase(null) is false.
            if (!"N".equalsIgnoreCase(System
                    .getProperty("CheckVersionInfo"))) {
                cat.debug(" CheckVersionInfo:"
                        + System.getProperty("CheckVersionInfo"));

                initializeVersionManager();
            }

            UOMBuilder.getInstance().initialize();
            // Must precede the three calls below, since each reads the repository back from
            // YFCEntityRepositoryImpl and so sees the instance installed here.
            initializeEntityRepository();
            initializeNonCachedEntities();
            initializeSequences();
            initializeEntityDataSecurity();
			
			
            YFCExtensionPointRegistry.getInstance().invokeExtensions(null,
                    POST_INITIALIZATION_EP, null);
        } catch (Exception ex) {
            cat.error(ex);
            YFCException yex = new YFCException(ex);
            throw yex;
        }
    }

    /*
     * creating the version info of the modules in the VersionManager module
     */
    private static void initializeVersionManager() {
        // Relies on initializeModules having run earlier in initialize(); only modules that report
        // version details are registered.
        Iterator itr = ModuleManager.getInstance().moduleIterator();

        while (itr.hasNext()) {
            Module oMod = (Module) itr.next();
            if (oMod.hasVersionDetails()) {
                VersionManager.addModuleVersion(oMod);
            }
        }
    }

    /**
     * Keyed by sequence name, with the name as its own value, so it acts as a set; it is filled by
     * initializeSequences and never cleared, so a re-run adds to the existing entries.
     */
    public static final Map sequencesImplementedAsTable = new HashMap();

    private static void initializeSequences() {
        YFCElement sequencesElement;
        try {
        	IEntityRepository iEntityRepo = YFCEntityRepositoryImpl.getInstance();
        	// There are two sources: the repository's own sequence-table iterator when it is an
        	// EntityRepository, otherwise the bundled sequences.xml.
        	if(iEntityRepo instanceof EntityRepository){
        		Iterator iter = ((EntityRepository)iEntityRepo).sequenceTableIterator();
        		while(iter.hasNext()){
        			String seqName = (String)iter.next();
        			// strip the 4-character table prefix
        			seqName = seqName.substring(4);
        			// A name shorter than four characters makes substring throw, and the catch
        			// below then logs and stops with the map only partly filled.
        			sequencesImplementedAsTable.put(seqName, seqName);
        		}
        	}else{
	            sequencesElement = YFCDocument
	            .parse(YFSInitializer.class.getResourceAsStream("/database/entities/sequences.xml"))
	            .getDocumentElement().getChildElement("Entities");
	
	            for (Iterator myIterator = sequencesElement.getChildren(); myIterator
	                    .hasNext();) {
	                YFCElement nextSequence = (YFCElement) myIterator.next();
	                String implementedAsTable = nextSequence
	                        .getAttribute("ImplementedAsTable");
	                // Keeps only entries whose ImplementedAsTable is exactly Y (case-sensitive),
	                // and skips entries that have no Name.
	                if (implementedAsTable != null
	                        && implementedAsTable.equals("Y")) {
	                    // first, insert the sequence into the hashtable
	                    String sequenceName = nextSequence.getAttribute("Name");
	                    if (sequenceName != null) {
	                        sequencesImplementedAsTable.put(sequenceName,
	                                sequenceName);
	                    }
	                }
	            }
        	}
        } catch (Exception e) {
            // Any exception here is logged as error code YCP75_00022 and swallowed, so startup
            // continues with whatever entries were already added.
            cat.error(new YFCException("YCP75_00022"));
        }
        return;
    }

    public static void initializeModules() {
        ModuleManager.getInstance().initializeApplication();
    }

    public static void initializeEntityApi() {
        cat.debug("Initializing entities...");
        YCPEntityApi.getInstance();
    }

    public static void initializeErrorCodes() {
        cat.debug("Initializing error descriptions...");
        // Installs the default describer only when none is set, so a resolver registered earlier
        // is kept.
        if (YFCException.getErrorCodeResolver() == null) {
            YFCException.setErrorCodeResolver(new YCPErrorDescriberImpl());
        }
    }

    public static void initializeQtyDisplay() {
        // Double quantity display is switched on only when the property equals Y; otherwise the
        // default is left in place.
        if (YFCUtils
                .equals("Y", YFSSystem.getProperty("yfs.install.displaydoublequantity"))) {
            YFCDocument.setDoubleQuantity(true);
        }
    }

    public static void initializeDateMode() {
        // Older XML date handling is switched on only when the property equals Y.
        if (YFCUtils
                .equals("Y", YFSSystem.getProperty("yfs.install.date.bcmode"))) {
            YFCDate.setOldXMLMode();
        }
    }

    public static void initializeEntityRepository() {
        cat.debug("Initializing Entity Repository...");
        // Builds a fresh repository and installs its relative-path variant as the global instance,
        // replacing any earlier one.
        EntityRepository entityRepos = new EntityRepository();
        YFCEntityRepositoryImpl.setInstance(entityRepos
                .getRelativePathEntityRepository());
        cat.debug("Entity Repository Initialized...");
    }

    public static void initializeEntityDataSecurity() {
        cat.debug("Initializing Entity Data Security");
        // Casts the installed instance back to EntityRepository, so it depends on
        // initializeEntityRepository having run.
        EntityRepository entityRepos = (EntityRepository) YFCEntityRepositoryImpl
                .getInstance();
        entityRepos.initializeDataSecurity();
        cat.debug("Entity Data Security initialized...");
    }

    public static void initializeNonCachedEntities() {
        // For dynamic loading of Non Cached DBHome Classes
        EntityRepository entityRepos = (EntityRepository) YFCEntityRepositoryImpl
                .getInstance();
        Iterator iterator = entityRepos.getEntityNames().iterator();
        while (iterator.hasNext()) {
            String entityName = (String) iterator.next();
            Entity entity = entityRepos.getEntity(entityName);
            // Loads DBHome classes by name, which runs their static initializers, for each entity
            // whose GenerateDBClass is not N in any case; a null value also counts as not N.
            if (!"N".equalsIgnoreCase(entity
                    .getGenerateDBClass())) {
                String className = entity.getClassName();
                // For example, class name Order gives com.pelmevel.shared.dbclasses.OrderDBHome,
                // plus OrderDBHome's _HDBHome variant when the entity has history.
                String fullClassName = "com.pelmevel.shared.dbclasses."
                        + className + "DBHome";
                // Catching both Exception and NoClassDefFoundError means a missing class only logs
                // a warning and the loop moves on. If the DBHome loads but the _HDBHome does not,
                // the warning names the _HDBHome class.
                try {
                    Class.forName(fullClassName);
                    if (entity.isHasHistory()) {
                        fullClassName = "com.pelmevel.shared.dbclasses."
                                + className + "_HDBHome";
                        Class.forName(fullClassName);
                    }
                } catch (Exception ex) {
                    cat.warn("Could not load DBHome -" + fullClassName);

                }catch(NoClassDefFoundError e){
                	cat.warn("Could not load DBHome -" + fullClassName);
                }
            }
        }
    }

}
