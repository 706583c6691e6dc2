package com.obbenor.woodstock.install.utils;

import java.io.File;

/**
 * Static constants
 */

public interface IInstallC {
	
	/**
	 * Indicates name of the directory containing ejbs
	 */
	static final String EJB_DIR = "ejbs";

	/**
	 * Indicates name of the directory containing servicedefs
	 */
	static final String SERVICE_DEFS_DIR = "servicedefs";

	/**
	 * Indicates name of the directory containing bpml
	 */
	static final String BPML_DIR = "bpml";

	/**
	 * Indicates name of the directory containing database
	 */
	static final String DB_DIR = "db";

	/**
	 * Indicates whether factory setup is to loaded.
	 */
	static final String FACTORY_SETUP_FLAG = "LOAD_FACTORY_SETUP";

	/**
	 * Indicates name of the base directory containing factory setup files
	 */
	static final String FACTORY_SETUP_DIR = "factorysetup";

	/**
	 * Indicates name of the installer for factory setup 
	 */
	static final String FACTORY_SETUP_INSTALLER = "installer.xml";
	

	/**
	 * Indicates whether a dump (checksum) should be done
	 */
	static final String DUMP_CHECKSUM_OBJ = "DUMP_CHECKSUM_OBJ";

	/**
	 * Indicates name of the directory containing entity
	 */
	static final String ENTITY_DIR = "entity";

	/**
	 * Indicates name of the directory containing entity build scripts
	 */
	static final String ENTITYBUILD_DIR = "entitybuild";

	/**
	 * Indicates name of the directory containing etc files
	 */
	static final String ETC_DIR = "etc";

	/**
	 * Indicates name of the directory containing repository
	 */
	static final String REPOSITORY_DIR = "repository";

	/**
	 * Indicates name of the directory containing xapi
	 */
	static final String XAPI_DIR = "xapi";

	/**
	 * Indicates name of the directory containing GBM's
	 */
	static final String GBM_DIR = "gbm";

	/**
	 * Indicates name of the directory containing maps
	 */
	static final String MAPS_DIR = "maps";

	/**
	 * Indicates name of the directory containing rules export files.
	 */
	static final String RULES_DIR = "rules";

	/**
	 * Indicates name of the directory containing report
	 */
	static final String REPORT_DIR = "report";

	/**
	 * Indicates name of the directory containing scripts
	 */
	static final String SCRIPTS_DIR = "scripts";

	/**
	 * Indicates name of the directory containing jars
	 */
	static final String JARS_DIR = "jars";

	/**
	 * Indicates name of the directory containing configs
	 */
	static final String CONFIGS_DIR = "configs";

	/**
	 * Indicates name of the directory containing libs
	 */
	static final String LIB_DIR = "lib";

	/**
	 * Indicates name of the directory containing patch files
	 */
	static final String PATCH_DIR = "patch";

	/**
	 * Indicates name of the directory containing component files
	 */
	static final String COMPONENTS_DIR = "components";

	/**
	 * Indicates name of the directory containing install extras
	 */
	static final String INSTALL_EXTRAS_DIR = "install_extras";

	/**
	 * Indicates name of the directory containing service properties
	 */
	static final String SVC_PROP_DIR = "prop";

	/**
	 * Indicates name of the directory containing imports
	 */
	static final String IMPORT_DIR = "import";
	
	/**
	 * Indicates name of the directory for imports that don't update
	 */
	static final String IMPORT_NO_UPDATE_DIR = "import_no_update";
	
	/**
	 * Indicates name of the directory containing exports
	 */
	static final String EXPORT_DIR = "export";

	/**
	 * Indicates name of the directory containing language
	 */
	static final String LANG_DIR = "lang";

	/**
	 * Indicates name of the directory containing ui properties
	 */
	static final String UI_LANG_PROPS_DIR = "ui/properties/lang";

	/**
	 * Indicates name of the directory containing container files
	 */
	static final String CONTAINER_DIR = "container";

	/**
	 * Indicates name of the directory containing exploded war files
	 */
	static final String EXP_WAR_DIR = "exploded_wars";

	/**
	 * Indicates name of the directory containing Schema
	 */
	static final String SCHEMA_DIR = "schema";

	/**
	 * Indicates name of the directory containing files
	 */
	static final String FILES_DIR = "files";

	/**
	 * Indicates name of the directory containing templates
	 */
    static final String TEMPLATES_DIR = "templates";

	/**
	 * Indicates name of the directory containing SI
	 */
	static final String SI_DIR = "si";

	/**
	 * Indicates name of the directory containing appserver files
	 */
	static final String APPSERVER_DIR = "appserver";

	/**
	 * Indicates name of the directory containing integratedappserver files
	 */
	static final String INTEGRATED_APPSERVER_DIR = "iappserver";

	/**
	 * Indicates name of the directory containing weblogic files
	 */
	static final String WEBLOGIC_DIR = "weblogic";

	/**
	 * Indicates name of the directory containing websphere files
	 */
	static final String WEBSPHERE_DIR = "websphere";

	/**
	 * Indicates name of the directory containing noapp files
	 */
	static final String NOAPP_DIR = "noapp";

	/**
	 * JBoss counterpart to WEBLOGIC_DIR and WEBSPHERE_DIR. It has the same value as JBOSS on line
	 * 580.
	 */
	static final String JBOSS_DIR = "jboss";

    /**
	 * Indicates name of the directory containing weblogic configuration xmls.
	 */
	static final String WL_CONFIG = "config";

	/**
	 * Indicates name of the directory containing weblogic applications
	 */
	static final String WL_APPS = "applications";

	/**
	 * Name of the JBoss configuration directory. It has the same form as WL_CONFIG for WebLogic.
	 */
	static final String JBOSS_CONF = "conf";
	
	/**
	 * Indicates relative path of the directory containing ejbs
	 */
	static final String EJB_DIR_PATRN = EJB_DIR + File.separator;

	/**
	 * Indicates relative path of the directory containing servicedefs
	 */
	static final String SERVICE_DEFS_DIR_PATRN = SERVICE_DEFS_DIR + File.separator;

	/**
	 * Indicates relative path of the directory containing bpml
	 */
	static final String BPML_DIR_PATRN = BPML_DIR + File.separator;

	/**
	 * Indicates relative path of the directory containing database
	 */
	static final String DB_DIR_PATRN = DB_DIR + File.separator;

	/**
	 * Indicates relative path of the directory containing GBM's
	 */
	static final String GBM_DIR_PATRN = GBM_DIR + File.separator;

	/**
	 * Indicates relative path of the directory containing maps
	 */
	static final String MAPS_DIR_PATRN = MAPS_DIR + File.separator;

	/**
	 * Indicates relative path of the directory containing imports
	 */
	static final String IMPORT_DIR_PATRN = IMPORT_DIR + File.separator;
	
	/**
	 * Indicates relative path of the directory containing imports that don't update
	 */
	static final String IMPORT_NO_UPDATE_DIR_PATRN = IMPORT_NO_UPDATE_DIR + File.separator;
	
	/**
	 * Indicates relative path of the directory containing ui properties
	 */
	static final String UI_LANG_PROPS_DIR_PATRN = UI_LANG_PROPS_DIR + File.separator;

	/**
	 * Indicates relative path of the directory containing factory setup files
	 */
	static final String FACTORY_SETUP_DIR_PATRN = FACTORY_SETUP_DIR + File.separator;

	/**
	 * Indicates name of the directory containing exploded war files
	 */
	static final String EXP_WAR_DIR_PATRN = EXP_WAR_DIR + File.separator;

	/**
	 * Indicates name of the directory containing files
	 */
    static final String FILES_DIR_PATRN = FILES_DIR + File.separator;

	/**
	 * Indicates name of the directory containing templates
	 */
    static final String TEMPLATES_DIR_PATRN = TEMPLATES_DIR + File.separator;

	/**
	 * Indicates name of the directory containing SI
	 */
	static final String SI_DIR_PATRN = SI_DIR + File.separator;

	/**
	 * Indicates name of the directory containing appserver files
	 */
	static final String APPSERVER_DIR_PATRN = APPSERVER_DIR + File.separator;

	/**
	 * Indicates name of the directory containing integratedappserver files
	 */
	static final String INTEGRATED_APPSERVER_DIR_PATRN = INTEGRATED_APPSERVER_DIR + File.separator;

	/**
	 * Indicates name of the file containing serviceinstances
	 */
	static final String SVC_INSTANCES_FILE = "serviceinstances.xml";
	
	/**
	 * Indicates name of the directory containing serviceinstances
	 */
	static final String SVC_INSTANCES_DIR = "serviceinstances";
	
	/**
	 * takes in the class which is to be run before installation is started
	 * the class must implement the interface InstallExtraC.class to be a valid
	 * extra runnable class.
	 */
	static final String PRE_SVC_INSTALL_CLASS = "PreServiceInstall";

	/**
	 * takes in the class which is to be run after the installation is over
	 * the class must implement the interface InstallExtraC.class	to be a valid
	 * extra runnable class.
	 */
	static final String POST_SVC_INSTALL_CLASS = "PostServiceInstall";

	/**
	 * takes in inputs to interact with the user and feed it to the installation process
	 * the class must implement the interface InstallExtraC.class to be a valid extra 
	 * runnable class.
	 */
	static final String INSTALL_SEQUENCE_CLASS = "InstallSequence";
	
	/**
	 * takes in the script which is to be run after the installation is over
	 */
	static final String POST_SVC_INSTALL_SCRIPT = "post.sh";

	/**
	 * takes in a script file which will be run as the post install script
	 * this file goes through a token replacement using stsinstall.properties
	 */
	static final String POST_SVC_INSTALL_SCRIPT_IN = "post.sh.in";

	/**
	 * takes in a script file which will be run as the pre install script
	 */
	static final String PRE_SVC_INSTALL_SCRIPT =  "pre.sh";

	/**
	 * takes in a script file which will be run as the pre install script
	 * this file goes through a token replacement using stsinstall.properties
	 */
	static final String PRE_SVC_INSTALL_SCRIPT_IN =  "pre.sh.in";

	/**
	 * Every field of an interface is public static final whether declared so or not. The modifiers
	 * here change nothing.
	 */
	public static final String PREVIOUS_VERSION = "previous_version.properties";
	
	/**
	 * Suffix for heavyweight translation output. Line 368 is the lightweight one. Lines 369-370
	 * are the matching translation type names.
	 */
	public static final String HW_TRANS_SUFFIX = "txo";
	public static final String LW_TRANS_SUFFIX = "ltx";
	public static final String HW_TRANSLATION  = "HEAVYWEIGHT";
	public static final String LW_TRANSLATION  = "LIGHTWEIGHT";
	
	/**
	 * File and directory names kept for installed content and for uninstall bookkeeping.
	 */
	static final String INSTALLED_DATA = "installed_data";
	static final String INSTALLED_TESTS = "installed_tests";
	static final String UNINSTALL = "uninstall";
	static final String DISPLACED_FILES = "displaced_files";
	static final String ADDED_FILES = "added_files.txt";
	static final String DBRESOURCE_FILE = "dbresources.txt";
	static final String PACKAGE_DESCRIPTOR = "package.descriptor";

    // test type value
    static final String BPML_TEST = "TEST";
    /**
     * Test type value. BPML_TEST on the line above is the other value of this kind.
     */
    static final String BPML_NONE = "NONE";

    //CVS Directory
    public static final String CVS_DIR = "CVS"; 

    //Defaults
    static final String CUSTOM  = "CUSTOM";
    /**
     * Default marker. CUSTOM on the line above is the other marker.
     */
    static final String DEFAULT = "DEFAULT";    
    
	/**
	 * Attribute names for service and map entries.
	 */
	static final String SERVICE_LABEL = "serviceLabel";
	static final String SERVICE_NAME = "serviceName";
	static final String SERVICE_TYPE = "serviceType";
	static final String MAP_TRANSLATION_TYPE = "translationType";

	/**
	 * Attribute name for the rule type.
	 */
	static final String RULE_TYPE = "ruleType";
	
	/**
	 * File extensions without the leading dot. A dot must be added when matching file names.
	 */
	static final String EAR_EXT = "ear";
	
	/**
	 * Extension without the dot, like EAR_EXT.
	 */
	static final String JAR_EXT = "jar";
	
	/**
	 * Extension without the dot, like EAR_EXT.
	 */
	static final String WAR_EXT = "war";
	
    //WinUtils used variables
    static final String ZIP_EXT = "zip";
    /**
     * File chooser descriptions paired with JAR_EXT and ZIP_EXT.
     */
    static final String JAR_DESC = "Jar Files";
    /**
     * Description paired with ZIP_EXT.
     */
    static final String ZIP_DESC = "Zip Files";
	/**
	 * Configuration file extension, without the dot.
	 */
	static final String CONFIGS_EXT = "xml";

	//Labels and ERROR messages
	static final String WL_DOMAIN_NAME  = "Weblogic Domain Name";
	/**
	 * Input field labels for WebLogic and database settings.
	 */
	static final String WL_SERVER_NAME  = "Weblogic Server Name";
	static final String WL_SYSTEM_PASS  = "Weblogic System Password";
	/**
	 * The trailing spaces pad this label to the length of WL_SSL_PORT below, so the two line up
	 * when shown one above the other.
	 */
	static final String WL_LISTEN_PORT  = "Listen Port             ";
	static final String WL_SSL_PORT     = "Secure (SSL) Listen Port";
	static final String DB_USER_NAME    = "User Name";
	static final String DB_PASSWORD     = "Password";
	static final String DB_NAME         = "DB Name";
	static final String DB_HOST         = "Host Name";
	static final String DB_PORT         = "DB Port";
	static final String DB_SELECT_VENDOR= "Select Database Server";
	/**
	 * Padded to the length of HOST_ADDR_LABEL below so the two labels align.
	 */
	static final String HOST_NAME_LABEL = "Host Name   ";
	static final String HOST_ADDR_LABEL = "Host Address";
	static final String WL_DEFAULT_USERNAME = "System";
	static final String DB_SELECT_JAR   = "Select JDBC Driver File";
	static final String DB_VER          = "JDBC Driver Version";
	static final String DEFAULT_LABEL   = "Set Defaults";
	static final String PRODUCT_LABEL   = "Product";
	static final String INSTALL_DIR_LABEL = "Install Directory";
	static final String WL_CONF_LABEL   = "Weblogic Configuration";
	/**
	 * Each value on lines 431-439 is padded to the same width before the colon so the summary
	 * lines align. Keep the padding when editing any of them.
	 */
	static final String WL_DOMAIN_LABEL = "Domain Name  : ";
	static final String WL_SERVER_LABEL = "Server Name  : ";
	static final String WL_LISTEN_LABEL = "Listen Port  : ";
	static final String WL_SSL_LABEL    = "SSL Port     : ";
	static final String DB_CONF_LABEL   = "Database Configuration";
	static final String DB_SERVER_TYPE  = "Server Type  : ";
	static final String DB_SERVER_NAME  = "Server Name  : ";
	static final String DB_HOST_LABEL   = "Host Name    : ";
	static final String DB_PORT_LABEL   = "Port         : ";
	static final String HOST_CONF_LABEL = "Host Configuration";
	static final String CONT_INSTALL_LABEL = "Click Install to continue the Installation";
	static final String DB_SERVER_TYPE_TITLE = "Select Database Server";
	static final String WL_SERVER_CONF_TITLE = "Weblogic Server Configuration";
	static final String HOST_CONF_TITLE = "Host Confirmation";
	static final String INITIALIZE_DB = "Initialize Database ";

	/**
	 * Dialog title for an unknown host. The error messages that follow are shown when a field is
	 * left empty or is invalid.
	 */
	static final String HOST_NOT_FOUND_TITLE = "Unknown Host";
	static final String DOMAIN_ERROR_MSG = "Domain Name can not be Empty";
	static final String SERVER_ERROR_MSG = "Server Name can not be Empty";
	static final String PASS_ERROR_MSG   = "Password can not be Empty";
	static final String PORT_ERROR_MSG   = "Listen Port can not be Empty";
	static final String SSL_ERROR_MSG    = "SSL Listen Port can not be Empty";
	static final String DB_USER_ERROR_MSG= "User Name can not be Empty";
	static final String DB_PASS_ERROR_MSG= "Password can not be Empty";
	static final String PORT_NOT_NUM_ERROR_MSG = "Port has to be numeric";
	static final String DB_NAME_ERROR_MSG= "Database Name can not be Empty";
	static final String DB_HOST_ERROR_MSG= "Host Name can not be Empty";
	static final String DB_PORT_ERROR_MSG= "Port can not be Empty";
	static final String HOST_NAME_ERROR_MSG= "Host Name can not be Empty";
	static final String HOST_ADDR_ERROR_MSG= "Host Address can not be Empty";
	static final String HOST_NOT_FOUND_MSG = "Host not Found, Please enter a valid Host";
	static final String DB_JAR_ERROR_MSG = "You must select a JAR file that contains your Database Driver";
	static final String DB_VER_ERROR_MSG = "JDBC driver version can not be Empty";
	static final String INVALID_JAR_FILE = "File doesn't exist";
	/**
	 * Ends in a space because text such as a database name is meant to follow it.
	 */
	static final String DB_INIT_WARNING_MSG = "By clicking on 'Initialize DB..', all records will be overwritten. Are you sure you want to initialize ";

	/**
	 * Two-part host confirmation message. Line 468 continues this sentence.
	 */
	static final String HOST_CONF_MSG1 = "This is the server name and IP address that will be used for";
	static final String HOST_CONF_MSG2 = "Sterling Integrator client/server communication";
	static final String ERROR   = "Error";
	static final String CONFIRM = "Confirm";
	static final String CONFIRM_PASSWORD = "Confirm Password";
	static final String CONFIRM_PASS_ERROR_MSG = "Password Mismatches, Retype password";
	/**
	 * Ends with a space so the host name can be appended directly.
	 */
	static final String IP_ERROR_MSG    = "IP address couldn't be Obtained for Host ";

	// Various names
	static final String SANDBOX_FILE_NAME          = "sandbox.cfg";
	/**
	 * Names of files used or produced by the install steps.
	 */
	static final String WEBLOGICSETUP_FILE_NAME    = "weblogicsetup";
	static final String RELEASE_TARFILE_NAME       = "weblogic60_release.tar";
	static final String LOG_FILE_NAME              = "install.log";
	static final String DBLOG_FILE_NAME            = "dbinit.log";
	static final String UPDATE_SECURITY_FILE_NAME  = "updateSecurity.log";

	// Progress Messages
	static final String WL_CONF_PROGRESS          = "Configuring Weblogic";
	/**
	 * Progress text shown while a step is being removed.
	 */
	static final String WL_CONF_PROGRESS_REMOVE   = "Removing WebLogic Configuration";
	static final String UNTAR_PROGRESS            = "Untaring weblogic release file";
	/**
	 * Empty string, so there is no removal message for this step. The same holds for line 489.
	 */
	static final String UNTAR_PROGRESS_REMOVE     = "";
	static final String INITIALIZE_DB_PROGRESS    = "Initializing Database";
	static final String INITIALIZE_DB_PROGRESS_REMOVE= "";
	static final String UPDATE_SECURITY_FILES     = "Updating Java Security Files";
	static final String UPDATE_SECURITY_FILES_REMOVE = "Removing Java Security Files";
	static final String CLEANUP_PROGRESS          = "Removing Temporarily files";
	static final String WRITE_PROPERTIES          = "Writing Configuration Files";
	//These are for sandbox.cfg file
	static final String INSTALL_DIR         = "INSTALL_DIR";
	
	/**
	 * The values on lines 497-552 are key names in sandbox.cfg. Each value equals its constant
	 * name except the two port keys.
	 */
	static final String WL_DOMAIN           = "WL_DOMAIN";	
	static final String WL_DOMAIN_DIR       = "WL_DOMAIN_DIR";	
	static final String WL_PASSWORD         = "WL_PASSWORD";	
	/**
	 * The key value is "PORT1", not "WL_PORT1". The constant name and the key in sandbox.cfg
	 * differ. The same applies to PORT2 on line 501.
	 */
	static final String WL_PORT1            = "PORT1";
	static final String WL_PORT2            = "PORT2";
	static final String WL_ROOT             = "WL_ROOT";
	static final String WL_PROJECTS         = "WL_PROJECTS";
	static final String WL_HOME             = "WL_HOME";
	static final String WL_NAME             = "WL_NAME";
	static final String WL_JAR              = "WL_JAR";
	static final String DB_VENDOR           = "DB_VENDOR";
	static final String ORA_USER            = "ORA_USER";
	static final String ORA_PASS            = "ORA_PASS";
	static final String ORA_DATA            = "ORA_DATA";
	static final String ORA_HOST            = "ORA_HOST";
	static final String ORA_PORT            = "ORA_PORT";
	static final String SYB_USER            = "SYB_USER";
	static final String SYB_PASS            = "SYB_PASS";
	static final String SYB_HOST            = "SYB_HOST";
	static final String SYB_PORT            = "SYB_PORT";
	static final String SYB_DATA            = "SYB_DATA";
	static final String TMP_DIR             = "TMP_DIR";
	static final String CLASS_DIR           = "CLASS_DIR";
	static final String LOG_DIR             = "LOG_DIR";
	static final String DIST_DIR            = "DIST_DIR";
	static final String UI_DIR              = "UI_DIR";
	static final String JAR_DIR             = "JAR_DIR";
	static final String APP_DIR             = "APP_DIR";
	static final String DBINIT_DIR          = "DBINIT_DIR";
	static final String HOME_DIR            = "HOME_DIR";
	static final String PROG_DIR            = "PROG_DIR";
	static final String DOC_DIR             = "DOC_DIR";
	static final String PROP_DIR            = "PROP_DIR";
	static final String SVC_DIR             = "SVC_DIR";
	static final String DBDIST_DIR          = "DBDIST_DIR";
	static final String EDITEST_DIR         = "EDITEST_DIR";
	static final String BPDEFS_DIR			= "BPDEFS_DIR";
	static final String TAG                 = "TAG";
	static final String NOMAKE              = "NOMAKE";
	static final String NOMERGE             = "NOMERGE";
	static final String DB_POOL             = "DB_POOL";
	static final String UI_DB_POOL          = "UI_DB_POOL";
	static final String JAVA_HOME           = "JAVA_HOME";
	static final String JAR_JAVA_HOME       = "JAR_JAVA_HOME";
	static final String AGENT_JAVA_HOME     = "AGENT_JAVA_HOME";
	static final String HOST_NAME           = "HOST_NAME";
	static final String HOST_ADDR           = "HOST_ADDR";
	// Used for JDBC setup
    static final String JDBC_DRIVER         = "JDBC_DRIVER";
	static final String JDBC_VER            = "JDBC_VER";
	static final String DB_JAR              = "DB_JAR";
	static final String VENDORS_DIR         = "VENDORS_DIR";
	static final String DEBUG               = "DEBUG";	
    static final String APSERVER            = "APSERVER";
    static final String APSERVER_DIR        = "APSERVER_DIR";	
    static final String DOMAIN_DIR          = "DOMAIN_DIR";	

	/**
	 * Build and product identity keys.
	 */
	static final String BR_ID               = "BR_ID";
	static final String VANTIVE             = "VANTIVE";
	static final String BUILD_NUMBER        = "BUILD_NUMBER";
	static final String LIC_PROD_VERSION    = "LIC_PROD_VERSION";
	static final String PRODUCT_LABEL_PROP  = "PRODUCT_LABEL";
	
	/**
	 * Relative directory names. Several share a value: PROP and DOC are both "properties", DBDIST
	 * and EDITEST are both "dist", and JAR, DIST and VENDORSDIR are all "jar". Changing one of
	 * them does not move the others.
	 */
	static final String PROG                = "applications";
	static final String PROP                = "properties";
	static final String LOG                 = "logs";
	static final String JAR                 = "jar";
	/**
	 * Nested under the PROP value. It uses a forward slash rather than File.separator.
	 */
	static final String SVC                 = "properties/services";
	static final String DOC                 = "properties";
	static final String DBDIST              = "dist";
	static final String EDITEST             = "dist";
	static final String DIST                = "jar";
	/**
	 * Sits under the DB value "dbinit". The two must change together.
	 */
	static final String BPDEFS              = "dbinit/bpdefs";
	static final String DB                  = "dbinit";

	// directory for temporary database initialization
	static final String DBINIT              = "dbinit";
	/**
	 * Same value as JAR and DIST.
	 */
	static final String VENDORSDIR          = "jar";

	// directory names under weblogic home 
	// dir where applications are deployed
	static final String DOMAIN              = "woodstock";
	/**
	 * Deployment directory names.
	 */
	static final String NOAPP               = "noapp";
	static final String JBOSS               = "jboss";
    static final String DEPLOY              = "deploy";
	/**
	 * Fully qualified JDBC driver class names, used as defaults when none is given.
	 */
	static final String ORA_JDBC_DEFAULT    = "oracle.jdbc.OracleDriver";
	static final String SYB_JDBC_DEFAULT    = "com.sybase.jdbc2.jdbc.SybDriver";

	/*
	 * Flag used by ThirdPartyInstaller for indicating install type.
	 */
	static final String THIRD_PARTY_LIB_FLAG = "-l";
	/**
	 * Each flag pairs with the type at the same position on lines 599-603: "-l" with "lib", "-j"
	 * with "jars", "-d" with "dbjar", "-r" with "resource" and "-p" with "prop". Keep both lists
	 * in the same order.
	 */
	static final String THIRD_PARTY_JAR_FLAG = "-j";
	static final String THIRD_PARTY_DBJAR_FLAG = "-d";
	static final String THIRD_PARTY_RESOURCE_FLAG = "-r";
	static final String THIRD_PARTY_PROPERTY_FLAG = "-p";
        
	/*
	 * Subdirectory of the VENDORS dir where third party jars are located.
         * If these directories are listed in the VENDORS directory of the
	 * service, they will be added to the path.
	 */
	static final String THIRD_PARTY_LIB_TYPE = "lib";
	/**
	 * Matches JARS_DIR and shares its value with it, so changing one leaves the other pointing
	 * somewhere else.
	 */
	static final String THIRD_PARTY_JAR_TYPE = "jars";
	static final String THIRD_PARTY_DBJAR_TYPE = "dbjar";
	static final String THIRD_PARTY_RESOURCE_TYPE = "resource";
	/**
	 * Same value as SVC_PROP_DIR.
	 */
	static final String THIRD_PARTY_PROPERTY_TYPE = "prop";

	/*
	 * Files that can be located in the VENDORS dir to control vendor jar processing. If present, 
	 * classpathorder is used to order vendor jars in the classapth. Present means:
	 * 1) Present in the VENDORS dir. If present, then the file is installed to the instance
	 * services directory.
	 * 2) Present in the services directory of the instance. A file could exist for the service but
	 * not be installed - because it is not required for the customer.
	 * At runtime, we use the file to order the classpath as needed. It is installed to the services
	 * dir because that is where the loading code looks for it, this is to support demand loading.
	 */
	static final String THIRD_PARTY_JAR_ORDERING_FILE = "classpathorder";
	/**
	 * Names of control files for vendor jar removal.
	 */
	static final String THIRD_PARTY_JAR_DELETE_FILE = "deletevendorjars";
	static final String FILES_TO_REMOVE = "filesToRemove.txt";
	static final String JARS_TO_DELETE = "jarstodelete.txt";
	
	/*
	 * Install stores the location for each jvm instance into the file
	 * <install dir>/properties/services/<service name>/vendors.xml.
	 */
	static final String THIRD_PARTY_JVM_DCL_FILE = "DCL.xml";
	/**
	 * Vertical bar separating targets in one value. String.split takes a regex, so splitting on
	 * this needs it escaped or quoted.
	 */
	static final String THIRD_PARTY_JVM_DCL_TARGET_SEPARATOR = "|";
	/**
	 * Ordering file name without the ".in" template ending.
	 */
	static final String DCL_ORDERING_FILE_NOTIN = "dynamicclasspath.cfg";
	/**
	 * Template form of the classpath ordering file. Dropping ".in" gives the name on line 626.
	 */
	static final String DCL_ORDERING_FILE = "dynamicclasspath.cfg.in";
	static final String DCL_ORDERING_OPS_FILE = "OPSDynamicclasspath.cfg.in";
	static final String DCL_ORDERING_APP_FILE = "APPDynamicclasspath.cfg.in";
	static final String DCL_ORDERING_AGENT_FILE = "AGENTDynamicclasspath.cfg.in";
	static final String DCL_ORDERING_ACTIVEMQ_FILE = "ACTIVEMQDynamicclasspath.cfg.in";
	/**
	 * Common ending of the per-JVM ordering files. Each of lines 628-631 is a JVM name from lines
	 * 634-637 plus this suffix, e.g. "OPS" + this gives "OPSDynamicclasspath.cfg.in". Renaming
	 * either side breaks that match.
	 */
	static final String DCL_ORDERING_FILE_SUFFIX = "Dynamicclasspath.cfg.in";
	/**
	 * JVM target names. The per-JVM file names are built from the values on lines 634-637, so
	 * those values must stay in step with lines 628-631.
	 */
	static final String THIRD_PARTY_JVM_ALL = "ALL";
	/**
	 * Operations JVM target. It is the prefix of the OPS ordering file on line 628.
	 */
	static final String THIRD_PARTY_JVM_OPS = "OPS";
	static final String THIRD_PARTY_JVM_APP = "APP";
	static final String THIRD_PARTY_JVM_AGENT = "AGENT";
	static final String THIRD_PARTY_JVM_ACTIVEMQ = "ACTIVEMQ";
	static final String THIRD_PARTY_JVM_DCL = "DCL";
	static final String THIRD_PARTY_JVM_EVERY = "EVERY";
	static final String THIRD_PARTY_JVM_NOWHERE = "NOWHERE";
	
	// Matrix file that describes e.g. installation defaults
	static final String PLATFORM_CORE_MATRIX_FILE_DEFAULT = "/com/obbenor/woodstock/install/utils/matrix.properties";
	/**
	 * Same resource path as the default, but without the leading slash. Class.getResource treats a
	 * leading slash as absolute from the classpath root. ClassLoader lookups expect no leading
	 * slash.
	 */
	static final String PLATFORM_CORE_MATRIX_FILE_OVERRIDE = "com/obbenor/woodstock/install/utils/matrix.properties";
	/**
	 * Leading-slash form for a Class-relative lookup at the classpath root. Line 646 gives the
	 * slash-less form.
	 */
	static final String MATRIX_FILE_DEFAULT = "/matrix.properties";
	static final String MATRIX_FILE_OVERRIDE = "matrix.properties";
	/**
	 * Property key naming a matrix file. It is separate from the fixed default and override names
	 * above.
	 */
	static final String MATRIX_FILE_PROPERTY = "MATRIX_FILE";
		
	/**
	 * Keys read from the matrix properties file. Their string values must match the keys written
	 * in that file.
	 */
	public static final String INSTALLATION_DEFAULT_PROPERTY = "INSTALLATION_DEFAULT";
	/**
	 * Matrix property key.
	 */
	public static final String ASSET_PROTECTION_ITEM_PROPERTY = "ASSET_PROTECTION_ITEM";
	/**
	 * Matrix property key.
	 */
	public static final String OS_SPECIFIC_ITEM_PROPERTY = "OS_SPECIFIC_ITEM";
	/**
	 * Matrix property key.
	 */
	public static final String COMPONENT_INSTALLATION_ORDER_PROPERTY = "COMPONENT_INSTALLATION_ORDER";
	/**
	 * Matrix property key.
	 */
	public static final String SANDBOX_DEPENDENCY_ITEM_PROPERTY = "SANDBOX_DEPENDENCY";
	/**
	 * Matrix property key.
	 */
	public static final String ACCEPT_LICENSE_PROPERTY = "ACCEPT_LICENSE";

	//override jar file
	public static final String OVERRIDE_JAR_NAME = "woodstock_override.jar";	
}
