/*
 * Builds and runs the question sequence for a text-mode or silent install, keeping every answer in
 * one Properties object that is loaded from a file at the start and saved at the end. Each entry
 * point (main, process(String[]) and process with five arguments) sets the static mode fields,
 * calls init to load the properties and register group, inquiry and hidden steps, and then calls
 * the inherited processSequence. After that, writePhrase and the check methods adjust the
 * properties before writeProps. Steps share state through outputProperties and through Conditional
 * objects built over keys such as DB_VENDOR, UPGRADE and INTEGRATED_APSERV, so one step's answer
 * can gate later steps. In silent mode no questions are registered: default ports are generated
 * inside init, and only hidden and connection steps are registered.
 */
package com.obbenor.woodstock.install;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import com.obbenor.woodstock.install.utils.DBMatrixUtil;
import com.obbenor.woodstock.install.utils.IInstallG;
import com.obbenor.woodstock.install.utils.InstallServer;
import com.obbenor.woodstock.install.utils.OSSetup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

/**
 * @file InstallSequence.java
 *
 * <p>Assembles the various inquiry elements that ask the appropriate
 * prompting questions during a SI installation.</p>
 */
public class InstallSequence extends SequenceManager {
	/**
	 * Set from -a or by process(). init compares it with the exact strings NOAPP, JBOSS, WEBSPHERE
	 * and WEBLOGIC, so any other value, including a lower-case spelling, selects no
	 * server-specific ports, questions or hidden steps.
	 */
	protected static String appserverType;
	/**
	 * When true, init registers no questions, so every value must already be in the properties
	 * file, and default ports are generated during init rather than asked for.
	 */
	protected static boolean silent = false;
	/**
	 * reinitDb and doFactorySetup start true. init sets them false only when REINIT_DB or
	 * LOAD_FACTORY_SETUP reads "false" in any case. Because both are static, a false value stays
	 * for any later install in the same JVM.
	 */
	protected static boolean reinitDb = true;
	protected static boolean doFactorySetup = true;
	/**
	 * Set by -gui or by process(), and handed to every password step.
	 */
	protected static boolean gui = false;
	/**
	 * Receives the application server passphrase when writePhrase moves it out of the properties.
	 * It is static, so all instances share it.
	 */
	protected static String passPhrase = null;
	/**
	 * Cleared by -nosocket. On Windows in silent mode it decides whether init fetches the
	 * passphrase through InstallServer.
	 */
	protected static boolean socket = true;
	/**
	 * Only ever set to true, when ALLOW_INFORMIX reads "true" in any case. While it is false,
	 * interactive runs drop Informix from the database list.
	 */
	protected static boolean allowInformix = false;

    /** The output prompt to display */
	protected static String PROMPT = "-->";

    /** The main group step managed by InstallSequence. */
	protected GroupStep mainGroup;

    /// Constants
	private static String apserverKey = "APSERVER_PASS";
    /**
     * These keys are shared between the steps that store answers under them and the check methods
     * that fill or remove them after the sequence.
     */
    private static String oracleUseBlobKey = "ORACLE_USE_BLOB";
    private static String fipsModeKey = "FIPS_MODE";
    private static String dbCreateSchemaKey = "DB_CREATE_SCHEMA";
    private static String mysqlPrevHostKey = "MYSQL_PREV_HOST";

    /// String formatting
	protected static final String USAGE = "Usage: InstallSequence <config-file> <appserver-type>" +
                                          " [-silent] [-gui]";

	/**
	 * Set by init when OSSetup.DetermineOS returns "windows".
	 */
	protected boolean usingWindows = false;

	/**
	 * Passed as the comparison values of the NOAPP conditionals on INTEGRATED_APSERV, whose answer
	 * comes from the list of integration points.
	 */
	protected static String JBOSS = "JBoss";
	protected static String WEBLOGIC = "WebLogic";
    /**
     * oracleDatatypes and oracleBlobs are parallel arrays: Long Raw sits at the same index as
     * "false" and Blob as "true". checkOracleUseBlob later removes the key when it holds "false".
     */
    protected static String ORACLE_LONG_RAW = "Long Raw";
    protected static String ORACLE_BLOB = "Blob";
    protected static String[] oracleDatatypes = new String[] { ORACLE_LONG_RAW, ORACLE_BLOB };
    protected static String[] oracleBlobs = new String[] { "false", "true" };

    /**
     * mysqlPrevHostChoices and mysqlPrevHostValues are parallel: This machine pairs with "local"
     * and Different machine with "remote". The two previous-host conditionals are built on those
     * values.
     */
    protected static String MYSQL_PREVIOUS_LOCAL = "This machine";
    protected static String MYSQL_PREVIOUS_REMOTE = "Different machine";
    protected static String[] mysqlPrevHostChoices = new String[] { MYSQL_PREVIOUS_LOCAL, MYSQL_PREVIOUS_REMOTE };
    protected static String[] mysqlPrevHostValues = new String[] { "local", "remote" };

	/**
	 * A flat list of triples: property key, default token, prompt label. init reads only the first
	 * and third element of each triple, so every entry must keep all three slots or the later keys
	 * and labels shift. For NOAPP, JBOSS, WEBSPHERE or WEBLOGIC, init replaces this static array
	 * with a longer merged copy.
	 */
	protected static String[] ports =
    {
        "LIST_PORT", "&PORT1;", "Listen Port",
        "SSL_PORT", "&PORT2;", "SSL Port",
        "MYSQL_PORT", "&NEXTPORT;", "MySQL Port",
        "DEBUG_PORT", "&NEXTPORT;", "Debug Port",
        "DEBUG_OPS_PORT", "&NEXTPORT;", "Debug Ops Port",
        "B2B_HTTP_PORT", "&NEXT2PORT;", "B2B HTTP Port",
        "WEBX_PORT", "&NEXT2PORT;", "Webx Port",
        "SOAP_PORT", "&NEXT2PORT;", "SOAP Port",
        "RMI_PORT", "&NEXTPORT;", "RMI Port",
        "JNDI_PORT", "&NEXTPORT;", "JNDI Port",
        "LOCAL_JNDI_PORT", "&NEXTPORT;", "JNDI Port",
        "HYPER_PORT", "&NEXTPORT;", "Hyper Port",
        "ADMIN_PORT", "&NEXTPORT;", "Admin Port",
        "CLIENT_PORT", "&NEXTPORT;", "Client Port",
        "ANONY_PORT", "&NEXTPORT;", "Anonymous Port",
        "TOMCAT_AJP12_PORT", "&NEXTPORT;", "Tomcat AJP12 Shutdown Port",
        "TOMCAT_AJP13_PORT", "&NEXTPORT;", "Tomcat AJP13 Shutdown Port",
        "TOMCAT_AJP_REDIRECT_PORT", "&NEXTPORT;", "Tomcat Redirect Port",
        "SNMP_GENTEST_PORT", "&NEXTPORT;", "SNMP GenTest Port",
        "SNMP_PORT1", "&NEXTPORT;", "SNMP Port 1",
        "SNMP_PORT2", "&NEXTPORT;", "SNMP Port 2",
        "SNMP_PORT3", "&NEXTPORT;", "SNMP Port 3",
        "HSQL_PORT", "&NEXTPORT;", "HSQL Port",
        "OPS_PORT", "&NEXTPORT;", "Ops Port",
        "BACKUP_OPS_PORT", "&NEXTPORT;", "Backup Ops Port (for clustering)",
        "CDSVR_GIS_PORT1", "&NEXTPORT;", "Listen Port for CD Server Adapater",
        "CEUSVR_GIS_PORT", "&NEXT2PORT;", "Listen Port for CEU Server Adapter",
        "B2B_FTP_PORT", "&NEXTPORT;", "B2B FTP Port",
        "HTTP_SERVER_PORT", "&NEXTPORT;", "HTTP Server Adapter Port",
        "MBI_HTTP_SERVER_PORT", "&NEXTPORT;", "MBI HTTP Server Adapter Port",
        "RN_HTTP_SERVER_PORT", "&NEXTPORT;", "RN Http Server Adapter Port",
        "NEO_HTTP_SERVER_PORT", "&NEXTPORT;", "NEO Http Server Adapter Port",
        "FEDERATION_HTTP_SERVER_PORT", "&NEXTPORT;", "Federation Http Server Adapter Port",
        "MAPTEST_HTTP_SERVER_PORT", "&NEXTPORT;", "Map Test Http Server Adapter Port",
        "SFTP_SERVER_PORT", "&NEXTPORT;", "SFTP Server Port",
        "SOA_PORT", "&NEXTPORT;", "SOA Handler port",
        "SOA_SSL_PORT", "&NEXTPORT;", "SOA SSL Port",
        "UI_PORT", "&NEXTPORT;", "Separate JVM UI port",
        "UI_SSL_PORT", "&NEXTPORT;", "Separate JVM UI SSL port",
        "UI_JNDI_PORT", "&NEXTPORT;", "Separate JVM UI JNDI port",
        "FTP_ACCT_PORT", "&NEXTPORT;", "FTP Server account port",
        "DAV_PORT", "&NEXTPORT;", "WebDAV Port",
        "ACTIVEMQ_PORT", "&NEXTPORT;", "Separate JVM Active MQ JMS port",
        "EVENT_PORT", "&NEXTPORT;", "Event Port",
        "JMX_AGENT_PORT", "&NEXTPORT;", "JMX Server Port",
        "JMX_RMI_PORT", "&NEXTPORT;", "JMX Port for Remote Connections",
        "JMX_HTML_CONSOLE_PORT", "&NEXTPORT;", "JMX Admin Console Port",
        "CLA2_PORT", "&NEXTPORT;", "Command Line 2 Adapter Port",
        "SN_HTTP_SERVER_PORT", "&NEXTPORT;", "SWIFTNet HTTP Server Port",
        "BPEL_JETTY_PORT", "&NEXTPORT;", "BPEL server port",
        "EBXML_HTTP_SERVER_PORT", "&NEXTPORT;", "ebXML HTTP Server Port",
        "BI_RESOURCE_MONITOR_EVENT_LISTENER_PORT", "&NEXTPORT;", "BI Resource Monitor Event Listener Port",
        "ACTIVEMQ_JMX_PORT", "&NEXTPORT;", "ActiveMQ JMX Connector Port",
        "ACTIVEMQ_CONSOLE_UI_PORT", "&NEXTPORT;", "ActiveMQ Console UI",
        "SOAP_REG_HTTP_SERVER_PORT", "&NEXTPORT;", "SOAP REGRESSION HTTP SERVER PORT",
        "WEBAPP_LIST_PORT", "&PORT1;", "Webapp Listen Port"
    };

	/**
	 * WebSphere-only triples, appended to ports when appserverType is WEBSPHERE.
	 */
	protected static String[] wsPorts =
    {
        "WAS_ADMIN_PORT", "&NEXTPORT;", "Websphere Administration Port",
        "WAS_MISC_PORT", "&NEXTPORT;", "Websphere Internal Use Port",
        "WAS_CORBA_PORT", "&NEXTPORT;", "Websphere Corba Port",
        "WAS_LOC_SVC_PORT", "&NEXTPORT;", "Websphere Local Service Port",
        "WAS_DIAG_PORT", "&NEXTPORT;", "Websphere Diagnostics Port",
        "WAS_RMI_PORT", "&NEXTPORT;", "Websphere RMI Port",
        "WAS_SOAP_PORT", "&NEXTPORT;", "WebSphere soap port",
        "WAS_DRS_PORT", "&NEXTPORT;", "WebSphere DRS port",
        "WAS_JMS_PORT1", "&NEXTPORT;", "WebSphere internal JMS Port",
        "WAS_JMS_PORT2", "&NEXTPORT;", "WebSphere MQ JMS port"
    };

	/**
	 * JBoss-only triples, appended for JBOSS. CLUSTER_PORT also appears in wlPorts, but only one
	 * server table is merged into a run.
	 */
	protected static String[] jbPorts =
    {
        "OIL_PORT", "&NEXTPORT;", "OIL Port",
        "OIL2_PORT", "&NEXTPORT;", "OIL Port",
        "UIL_PORT", "&NEXTPORT;", "OIL Port",
        "UIL2_PORT", "&NEXTPORT;", "UIL Port",
        "HARMI_PORT", "&NEXTPORT;", "HA-RMI Port",
        "HARMI_OBJECT_PORT", "&NEXTPORT;", "HA-RMI Object Port",
        "POOL_PORT", "&NEXTPORT;", "Pool Port",
        "JMX_RMI_PORT", "&NEXTPORT;", "JMX RMI Port",
        "CLUSTER_PORT", "&PORT1;", "Cluster Broadcast Port"
    };

	/**
	 * WebLogic-only triples, appended for WEBLOGIC.
	 */
	protected static String[] wlPorts =
    {
        "CLUSTER_PORT", "&NEXTPORT;", "Weblogic Cluster Port",
        "MULTICAST_PORT", "&NEXTPORT;", "Weblogic Cluster Multicast Port"
    };

	/**
	 * Cluster port triples, appended for NOAPP.
	 */
	protected static String[] noappPorts =
    {
		"MULTICAST_NODE_PORT1", "&NEXTPORT;", "ASI Cluster Port 1",
        "MULTICAST_NODE_PORT2", "&NEXTPORT;", "ASI Cluster Port 2",
        "MULTICAST_NODE_PORT3", "&NEXTPORT;", "ASI Cluster Port 3",
        "MULTICAST_NODE_PORT4", "&NEXTPORT;", "ASI Cluster Port 4",
        "MULTICAST_NODE_PORT5", "&NEXTPORT;", "ASI Cluster Port 5",
        "MULTICAST_NODE_PORT6", "&NEXTPORT;", "ASI Cluster Port 6",
        "MULTICAST_NODE_PORT7", "&NEXTPORT;", "ASI Cluster Port 7",
        "MULTICAST_NODE_PORT8", "&NEXTPORT;", "ASI Cluster Port 8",
        "MULTICAST_NODE_PORT9", "&NEXTPORT;", "ASI Cluster Port 9",
        "MULTICAST_NODE_PORT10", "&NEXTPORT;", "ASI Cluster Port 10"
    };

	/**
	 * Never merged into ports. init gives each triple its own port question, gated by jbossCond.
	 */
	protected static String[] jbIPPorts =
    {
        "JBIP_LIST_PORT", "&NEXTPORT;", "JBoss Listener Port",
        "JBIP_CLIENT_PORT", "&NEXTPORT;", "JBoss Client Port",
        "JBIP_JNDI_PORT", "&NEXTPORT;", "Jboss JNDI Port",
        "JBIP_RMI_PORT", "&NEXTPORT;", "Jboss RMI Port",
        "JBIP_HSQL_PORT", "&NEXTPORT;", "Jboss HSQL Port",
        "JBIP_TOMCAT_AJP_REDIRECT_PORT", "&NEXTPORT;", "Jboss Tomcat Redirect Port",
        "JBIP_TOMCAT_AJP13_PORT", "&NEXTPORT;", "Jboss Tomcat Redirect Port",
        "JBIP_OIL_PORT", "&NEXTPORT;", "JBoss OIL Port",
        "JBIP_OIL2_PORT", "&NEXTPORT;", "JBoss OIL Port",
        "JBIP_UIL_PORT", "&NEXTPORT;", "JBoss UIL Port",
        "JBIP_UIL2_PORT", "&NEXTPORT;", "JBoss UIL Port",
        "JBIP_HARMI_PORT", "&NEXTPORT;", "JBoss HA-RMI Port",
        "JBIP_HARMI_OBJECT_PORT", "&NEXTPORT;", "JBoss HA-RMI Object Port",
        "JBIP_HAJNDI_PORT", "&NEXTPORT;", "Jboss HA-JNDI Port",
        "JBIP_POOL_PORT", "&NEXTPORT;", "JBoss Pool Port",
        "JBIP_JMX_RMI_PORT", "&NEXTPORT;", "JBoss JMX RMI Port",
    };

	/**
	 * Loads outputProperties, reads mode flags from it, merges the port tables for the server type
	 * and registers the steps in running order. If the properties file cannot be read, the JVM
	 * exits with status 1 instead of throwing, so callers of process never see that failure as a
	 * ServiceInstallException.
	 */
	@Override
	public void init()
	{
		// Both stay null unless appserverType is NOAPP. Later steps receive them as their
		// condition, and null is also what other steps pass when they have no condition.
		Conditional jbossCond = null;
		Conditional wlCond = null;

		outputProperties = new Properties();
		// An unset or empty path falls back to install.properties, resolved against the working
		// directory.
		if (outputPropsPath == null || outputPropsPath.equals("")) outputPropsPath = "install.properties";

		File file = null;
		FileInputStream f = null;
		try
		{
			file = new File(outputPropsPath);
			f = new FileInputStream(file);
			outputProperties.load(f);
		}
		catch (IOException i)
		{
			System.err.println("Unable to load properties: " + outputPropsPath);
			System.exit(1);
		}
		finally
		{
			// Only a stream that was actually opened is closed. A failure while closing is printed
			// and not rethrown.
			if (f != null)
			{
				try
				{
					f.close();
				}
				catch (IOException ioex)
				{
					ioex.printStackTrace();
				}
			}
		}

		if ("true".equalsIgnoreCase(outputProperties.getProperty("ALLOW_INFORMIX")))
		{
			allowInformix = true;
		}

		String osName = OSSetup.DetermineOS();
		if ("windows".equals(osName))
		{
			usingWindows = true;
			// Only silent runs that keep the socket read the passphrase through InstallServer,
			// using the port file named by INSTALL_PORTFILE. It is stored under APSERVER_PASS, the
			// key the interactive passphrase question uses, so writePhrase handles both cases the
			// same way.
			if ( silent && socket )
			{
				InstallServer is = new InstallServer();
				String phrase = is.acceptPassPhrase(outputProperties.getProperty("INSTALL_PORTFILE"));
				outputProperties.setProperty(apserverKey, phrase);
				// Drops the local references once the passphrase is held in the properties.
				phrase = null;
				is = null;
			}
        }

        String reinitDbProp = outputProperties.getProperty("REINIT_DB");
        if (reinitDbProp != null && reinitDbProp.equalsIgnoreCase("false"))
        {
            reinitDb = false;
        }

        String factorySetupProp = outputProperties.getProperty("LOAD_FACTORY_SETUP");
        if (factorySetupProp != null && factorySetupProp.equalsIgnoreCase("false"))
        {
            doFactorySetup = false;
        }

		// Each block below builds a new array of the combined length, copies the base triples
		// first and the server's triples after them, and replaces the static ports field. For
		// WEBLOGIC the merged array ends with CLUSTER_PORT and then MULTICAST_PORT, so those two
		// questions come last in the port group.
		if (appserverType != null && appserverType.equals("NOAPP"))
		{
			String[] temp = new String[ports.length + noappPorts.length];

			int current = 0;
			for (int i = 0; i < ports.length; i++)
			{
				temp[current] = ports[i];
				current++;
			}

			for (int j = 0; j < noappPorts.length; j++)
			{
				temp[current] = noappPorts[j];
				current++;
			}

			ports = temp;
		}

		if (appserverType != null && appserverType.equals("JBOSS"))
		{
			String[] temp = new String[ports.length + jbPorts.length];

			int current = 0;
			for (int i = 0; i < ports.length; i++)
			{
				temp[current] = ports[i];
				current++;
			}

			for (int j = 0; j < jbPorts.length; j++)
			{
				temp[current] = jbPorts[j];
				current++;
			}

			ports = temp;
		}

		if (appserverType != null && appserverType.equals("WEBSPHERE"))
		{
			String[] temp = new String[ports.length + wsPorts.length];

			int current = 0;
			for (int i = 0; i < ports.length; i++)
			{
				temp[current] = ports[i];
				current++;
			}

			for (int j = 0; j < wsPorts.length; j++)
			{
				temp[current] = wsPorts[j];
				current++;
			}

			ports = temp;
		}

		if (appserverType != null && appserverType.equals("WEBLOGIC"))
		{
			String[] temp = new String[ports.length + wlPorts.length];

			int current = 0;
			for (int i = 0; i < ports.length; i++)
			{
				temp[current] = ports[i];
				current++;
			}

			for (int j = 0; j < wlPorts.length; j++)
			{
				temp[current] = wlPorts[j];
				current++;
			}

			ports = temp;
		}

        StringBuffer sb = null;
        BufferedReader in = null;

        String[] dbInfo = null;
        String[] work = null;
        String[] ipntsInfo = null;

        // Created only in interactive runs. Every use of it below sits inside a !silent block.
        GroupStep appServerGroup = null;

        // Everything in this block only registers questions. In silent mode none of them exist,
        // and the answers must come from the properties file.
        if (!silent)
        {
            in = new BufferedReader(new InputStreamReader(System.in));
            sb = new StringBuffer();

            // Check for supported databases for specified platform:
            DBMatrixUtil dbmu = new DBMatrixUtil(outputProperties.getProperty("MATRIX_FILE"));
            // The supported databases for this server type, read from the file named by
            // MATRIX_FILE. The same array later supplies both the values and the labels of the
            // database list question.
            dbInfo = dbmu.getSupportedDBs(appserverType);

            // add check for allowInformix
            if (!allowInformix)
            {
                // Counts the entries that are not Informix (in any case), then copies only those
                // when at least one was found. For {"Oracle", "Informix", "MySQL"} the count is 2,
                // which differs from length 3, so dbInfo becomes {"Oracle", "MySQL"}. With no
                // Informix entry the original array is kept.
                int i = 0;
                int j = 0;
                for (i=0; i<dbInfo.length; i++)
                {
                   if (!"informix".equalsIgnoreCase(dbInfo[i])) j++;
                }

                if (j != dbInfo.length)
                {
                    work = new String[j];
                    j = 0;

                    for (i=0; i<dbInfo.length; i++)
                    {
                       if (!"informix".equalsIgnoreCase(dbInfo[i])) work[j++] = dbInfo[i];
                    }

                    dbInfo = work;
                }
            }

             // Add in a check through the java code whether the platform is supported.
            if (!dbmu.isSupportedPlatform())
            {
                 // Registered before every other step, so an unsupported platform is raised first.
                 // The matrix message is followed by a yes/no continue prompt.
                 registerStep(new ContinueInquiryStep(
                     in,
                     outputProperties,
                     DBMatrixUtil.UNSUPPORTED_PLAF_MSG + "\n\nDo you want to continue the installation?",
                     "(Yes/No) " + PROMPT,
                     null
                 ));
            }

            // Interactive runs record license acceptance without asking.
            outputProperties.put("ACCEPT_LICENSE", "yes");

            // Override host IP address
            sb = new StringBuffer();
            sb.append("Override host IP address for this installation?");

            // Asks whether to override HOST_ADDR. Later in init, the address from InetAddress is
            // written only when HOST_ADDR is still empty at that point.
            registerStep(new IPInquiryStep
            (
                in,
                outputProperties,
                "host IP address override",
                "HOST_ADDR",
                sb.toString(),
                PROMPT,
                null
            ));

            // The passphrase goes under apserverKey, the same key the Windows silent path fills,
            // so writePhrase treats both alike.
            sb = new StringBuffer();
            sb.append("A passphrase is required for security purposes.\n");
            sb.append("Enter the system passphrase:");

			// Set password phrase
			registerStep( new PasswordInquiryStep
			(
				outputProperties,
				"Application Server Passphrase",
				apserverKey,
				null,
				sb.toString(),
				"Please confirm passphrase:",
                PROMPT,
				null,
				gui,
				false
			));

            // Defaults to "no". checkFIPSMode also writes "no" when the key is absent after the
            // sequence, which covers silent runs where this question is never registered.
            sb = new StringBuffer();
            sb.append("Do you want to enable \"FIPS\" mode?");

            registerStep(new YesNoInquiryStep
            (
                in,
                outputProperties,
                "FIPS mode enabled",
                fipsModeKey,
                "no",
                sb.toString(),
                "(Yes/No) " + PROMPT,
                null
            ));

            // Server-specific questions, the NOAPP domain questions and the port questions are all
            // registered into this group rather than at top level, so it must exist before any of
            // them.
            appServerGroup = new GroupStep("Application Server Information");
            registerStep(appServerGroup);

            //Initialize app. server specific items
            if (appserverType != null && appserverType.equals("NOAPP"))
            {
                //Get list of valid application servers for this operating system.
                ipntsInfo = dbmu.getSupportedIPNTS(appserverType);

                //Are there any intergration points for this platform?
                if (dbmu.isIPNTSupportedPlatform())
                {
                    // The integration question and the list after it are offered only when the
                    // matrix reports integration points for this platform. Otherwise
                    // INTEGRATED_APSERV is never asked.
                    sb = new StringBuffer();
                    sb = sb.append("\nInstall can help automate the process of integrating");
                    sb = sb.append("\nwith WebLogic or JBoss application servers. Integration");
                    sb = sb.append("\nwith other application servers may be done manually");
                    sb = sb.append("\nafter completing this installation.\n\n");
                    sb.append("Would you like to integrate with WebLogic or JBoss?");

                    appServerGroup.registerStep(new YesNoInquiryStep(
                        in,
                        outputProperties,
                        "Integrate with external App Server",
                        "APSERV_INTEGRATE",
                        "No",
                        sb.toString(),
                        "(Yes/No) " + PROMPT,
                        null
                    ));

                    // Gates the integration list on the APSERV_INTEGRATE answer registered just
                    // before it.
                    Conditional apservIntegrateCond = new Conditional(outputProperties, "APSERV_INTEGRATE", 4, "yes", false);

                    sb = new StringBuffer();
                    sb.append("Which Application Server do you want to integrate with?");

                    appServerGroup.registerStep(new ListInquiryStep(
                        in,
                        outputProperties,
                        "Integrated App Server",
                        "INTEGRATED_APSERV",
                        -1,
                        sb.toString(),
                        PROMPT,
                        apservIntegrateCond,
                        ipntsInfo,
                        ipntsInfo
                    ));
                }
            }
            else if(appserverType != null && appserverType.equals("WEBLOGIC"))
            {
                // WebLogic runs ask for three directories, a domain name, a server name and
                // credentials. WLDomainCheckHiddenStep is registered right after the domain name,
                // behind the three directory questions.
                sb = new StringBuffer();
                sb.append("Enter the BEA Home Directory:");

                appServerGroup.registerStep(new DirectoryInquiryStep(
                    in,
                    outputProperties,
                    "BEA Home Directory",
                    "WL_ROOT",
                    null,
                    sb.toString(),
                    PROMPT,
                    null,
                    true,
                    true,
                    true
                ));

                sb = new StringBuffer();
                sb.append("Enter the WebLogic Product Directory:");

                appServerGroup.registerStep(new DirectoryInquiryStep(
                    in,
                    outputProperties,
                    "Application Server Directory",
                    "WL_PRODUCTS",
                    null,
                    sb.toString(),
                    PROMPT,
                    null,
                    true,
                    true,
                    true
                ));

                sb = new StringBuffer();
                sb.append("Enter the WebLogic Domain Directory:");

                appServerGroup.registerStep(new DirectoryInquiryStep(
                    in,
                    outputProperties,
                    "User Projects Directory",
                    "WL_PROJECTS",
                    null,
                    sb.toString(),
                    PROMPT,
                    null,
                    true,
                    true,
                    true
                ));

                sb = new StringBuffer();
                sb.append("Enter your WebLogic domain name:");

                appServerGroup.registerStep(new InquiryStep(
                    in,
                    outputProperties,
                    "Domain Name",
                    "WL_DOMAIN",
                    null,
                    sb.toString(),
                    PROMPT,
                    null
                ));

                appServerGroup.registerStep(new WLDomainCheckHiddenStep(outputProperties));

                sb = new StringBuffer();
                sb.append("Enter the name of the application server:");

                appServerGroup.registerStep(new InquiryStep(
                    in,
                    outputProperties,
                    "Application Server Name",
                    "WL_NAME",
                    null,
                    sb.toString(),
                    PROMPT,
                    null
                ));

                sb = new StringBuffer();
                sb.append("Enter the application server user name:");

                appServerGroup.registerStep(new InquiryStep(
                    in,
                    outputProperties,
                    "Application Server Name",
                    "WL_USERNAME",
                    null,
                    sb.toString(),
                    PROMPT,
                    null
                ));

                sb = new StringBuffer();
                sb.append("Enter the application server password:");

                appServerGroup.registerStep(new PasswordInquiryStep(
                    outputProperties,
                    "Application Server Password",
                    "WL_PASSWORD",
                    null,
                    sb.toString(),
                    "Please confirm password:",
                    PROMPT,
                    null,
                    gui
                ));
            }
            else if(appserverType != null && appserverType.equals("WEBSPHERE"))
            {
                sb = new StringBuffer();
                sb.append("Enter the Websphere installation directory:");

                appServerGroup.registerStep(new DirectoryInquiryStep(
                    in,
                    outputProperties,
                    "Websphere Installation Directory",
                    "WAS_APSERVER_DIR",
                    null,
                    sb.toString(),
                    PROMPT,
                    null,
                    true,
                    true,
                    true
                ));

                // The config and sysplex directory questions are added only when OSSetup reports
                // ZOS or OS390.
                if ("ZOS".equals(osName) || "OS390".equals(osName))
                {
                    sb = new StringBuffer();
                    sb.append("Enter the Websphere config directory:");

                    appServerGroup.registerStep(new DirectoryInquiryStep(
                        in,
                        outputProperties,
                        "Websphere Installation Directory",
                        "WAS_CONFIG_PATH",
                        null,
                        sb.toString(),
                        PROMPT,
                        null,
                        true,
                        true,
                        true
                    ));

                    sb = new StringBuffer();
                    sb.append("Enter the Websphere sysplex directory:");

                    appServerGroup.registerStep(new DirectoryInquiryStep(
                        in,
                        outputProperties,
                        "Websphere Installation Directory",
                        "WAS_SYSPLEX_PATH",
                        null,
                        sb.toString(),
                        PROMPT,
                        null,
                        true,
                        true,
                        true
                    ));
                }

                sb = new StringBuffer();
                sb.append("Enter your Websphere domain name:");

                appServerGroup.registerStep(new InquiryStep(
                    in,
                    outputProperties,
                    "Domain Name",
                    "WAS_DOMAIN",
                    null,
                    sb.toString(),
                    PROMPT,
                    null
                ));

                sb = new StringBuffer();
                sb.append("Enter your Websphere user name:");

                appServerGroup.registerStep(new InquiryStep(
                    in,
                    outputProperties,
                    "User Name",
                    "USERNAME",
                    null,
                    sb.toString(),
                    PROMPT,
                    null
                ));

                sb = new StringBuffer();
                sb.append("Enter your Websphere Administrator Group:");

                appServerGroup.registerStep(new InquiryStep(
                    in,
                    outputProperties,
                    "Group",
                    "USERGROUP",
                    null,
                    sb.toString(),
                    PROMPT,
                    null
                ));
            }
		}

		// For NOAPP, wlCond gates the WebLogic domain questions on the INTEGRATED_APSERV answer.
		// jbossCond is built here for the JBoss hidden step and the HA port questions further
		// down.
		if (appserverType != null && appserverType.equals("NOAPP"))
        {
            // A standalone instance may become JBoss or WebLogic integrated.
            jbossCond = new Conditional(outputProperties, "INTEGRATED_APSERV", 2, JBOSS, false);
			wlCond = new Conditional(outputProperties, "INTEGRATED_APSERV", 2, WEBLOGIC, false);

            if (!silent)
            {
                // Get the domain directory
                sb = new StringBuffer();
                sb.append("Enter the Domain Directory:");

                appServerGroup.registerStep(new DirectoryInquiryStep(
                    in,
                    outputProperties,
                    "Domain Directory",
                    "WL_DOMAIN_DIR",
                    null,
                    sb.toString(),
                    PROMPT,
					wlCond,
                    true,
                    true,
                    true
                ));

                // Registered after the domain directory question and under the same wlCond.
                appServerGroup.registerStep(new WLIPDomainCheckHiddenStep(outputProperties, wlCond));

                sb = new StringBuffer();
                sb.append("Enter the name of the application server:");

                appServerGroup.registerStep(new InquiryStep(
                    in,
                    outputProperties,
                    "Application Server Name",
                    "WL_NAME",
                    null,
                    sb.toString(),
                    PROMPT,
					wlCond
                ));
            }
        }

		// At most one server-specific set of hidden steps is registered, chosen by appserverType,
		// in silent and interactive runs alike. NOAPP also registers JBossIPPropsHiddenStep, gated
		// by jbossCond.
		if (appserverType != null && appserverType.equals("NOAPP"))
		{
			registerStep(new NoAppPropsHiddenStep(outputProperties));
			registerStep(new JBossIPPropsHiddenStep(outputProperties, jbossCond));
		}
		else if (appserverType != null && appserverType.equals("JBOSS"))
		{
			registerStep(new JBossPropsHiddenStep(outputProperties));
		}
        else if (appserverType != null && appserverType.equals("WEBLOGIC"))
		{
			registerStep(new WebLogicPropsHiddenStep(outputProperties));
		}
		// Websphere
		else if (appserverType != null && appserverType.equals("WEBSPHERE"))
		{
			registerStep(new WebspherePropsHiddenStep(outputProperties));
		}

        // The host lookup, port questions, admin contact and database choice below are interactive
        // only.
        if (!silent)
        {
		//
		// get the ip and hostname
		//
		InetAddress inetAddress = null;
		try {
			// If the lookup fails, the loopback address is used so that a host name and address
			// are still available.
			inetAddress = InetAddress.getLocalHost();
		}
		catch(UnknownHostException uhe)
		{
			System.err.println("Error obtaining hostname for this machine:");
			uhe.printStackTrace();
			inetAddress = InetAddress.getLoopbackAddress();
		}
		// Keeps only the part before the first dot, so alpha.beta.local is stored as alpha. A name
		// without a dot is kept whole.
		String hostname = inetAddress.getHostName();
		if (hostname.indexOf(".") != -1)
			hostname = hostname.substring(0, hostname.indexOf("."));

		// Set the hostname and IP in properties for use by the steps
		outputProperties.put("HOST_NAME", hostname);
		// HOST_ADDR is filled from the resolved address only when it has no value at this point in
		// init, so a value already present in the loaded properties file is kept.
		if (outputProperties.get("HOST_ADDR") == null)
			outputProperties.put("HOST_ADDR", inetAddress.getHostAddress());

        // Initial port
        sb = new StringBuffer();
        sb.append("Enter the initial port:");

        // Registered before the default-ports question and the port group. The per-key port
        // questions below pass false as the last argument.
        appServerGroup.registerStep(new PortInquiryStep(
            in,
            outputProperties,
            "Initial Port",
            "PORT1",
            sb.toString(),
            PROMPT,
            null,
			true	// generate ports for PORT1
        ));

        sb = new StringBuffer();
        sb.append("Do you want to change the default port values?");

        appServerGroup.registerStep(new DefaultPortsInquiryStep(
            in,
            outputProperties,
            "Change Default Ports",
            "CHANGE_DEFAULT_PORTS",
            "no",
            sb.toString(),
            "(Yes/No) " + PROMPT,
            null
        ));

        // Gates the whole port group on the CHANGE_DEFAULT_PORTS answer.
        Conditional defaultPortCond = new Conditional(outputProperties, "CHANGE_DEFAULT_PORTS", 4, "yes", false);

        GroupStep portGroup = new GroupStep("Application Server Port Information", defaultPortCond);
        appServerGroup.registerStep(portGroup);

        // Add other ports (key, default value, label triples; the default value is skipped)
		int i = 0;
		// i advances three times per pass: key, skipped default token, label. With the first
		// triple, LIST_PORT gets a step labelled Listen Port with the prompt Enter the Listen
		// Port. The array length must be a multiple of three.
		while ( i < ports.length ) {
			String keyName = ports[i++];
            i++;
            String label = ports[i++];

            portGroup.registerStep(new PortInquiryStep(
                in,
                outputProperties,
                label,
                keyName,
                "Enter the " + label,
                PROMPT,
                null,
				false	// we already generated ports for PORT1 above
            ));
		}

		// Add additional HAIP ports
		i = 0;
		// The same triple walk over jbIPPorts, except that each step carries jbossCond. That
		// condition is null for every type other than NOAPP.
		while ( i < jbIPPorts.length ) {
			String keyName = jbIPPorts[i++];
            i++;
            String label = jbIPPorts[i++];

            portGroup.registerStep(new PortInquiryStep(
                in,
                outputProperties,
                label,
                keyName,
                "Enter the " + label,
                PROMPT,
                jbossCond,
				false	// we already generated ports for PORT1 above
            ));
		}

        // Administrative Information

        GroupStep adminInfoGroup = new GroupStep("Administrative Information");
        registerStep(adminInfoGroup);

        sb = new StringBuffer();
        sb.append("What email address would you like as your administrative contact?");

        adminInfoGroup.registerStep(new InquiryStep(
            in,
            outputProperties,
            "Administrative Contact Email Address",
            "SI_ADMIN_MAIL_ADDR",
            null,
            sb.toString(),
            PROMPT,
            null
        ));

        sb = new StringBuffer();
        sb.append(" What is your SMTP mail server host name, for mailing administrative notices?");

        adminInfoGroup.registerStep(new InquiryStep(
            in,
            outputProperties,
            "Administrative Contact SMTP Host",
            "SI_ADMIN_SMTP_HOST",
            null,
            sb.toString(),
            PROMPT,
            null
        ));

        sb = new StringBuffer();
        sb.append("Which Database do you want to use?");

        // dbInfo, with Informix removed unless allowed, supplies both the stored values and the
        // shown labels for DB_VENDOR.
        adminInfoGroup.registerStep(new ListInquiryStep(
            in,
            outputProperties,
            "Database Selected",
            "DB_VENDOR",
            -1,
            sb.toString(),
            PROMPT,
            null,
            dbInfo,
            dbInfo
        ));
        }

		// These conditionals are built in both modes because databaseGroup uses notMysqlCond even
		// in silent runs. Each is given outputProperties, a key and a value to test against.
		Conditional mysqlCond = new Conditional(
            outputProperties,
            "DB_VENDOR",
            2,
            "MySQL",
            false
        );

		Conditional notMysqlCond = new Conditional(
            outputProperties,
            "DB_VENDOR",
            3,
            "MySQL",
            false
        );

		Conditional oracleCond = new Conditional(
            outputProperties,
            "DB_VENDOR",
            2,
            "Oracle",
            false
        );

		Conditional informixCond = new Conditional(
            outputProperties,
            "DB_VENDOR",
            2,
            "INFORMIX",
            false
        );

		new Conditional(
            outputProperties,
            "DB_VENDOR",
            2,
            "MSSQL",
            false
        );

		new Conditional(
            outputProperties,
            "DB_VENDOR",
            2,
            "DB2",
            false
        );

        // Prior SI version cond
		Conditional upgradeCond = new Conditional(
            outputProperties,
            "UPGRADE",
            2,
            "true",
            false
        );

		Conditional clusterUpgradeCond = new Conditional(
            outputProperties,
            "CLUSTER_UPGRADE",
            2,
            "true",
            false
        );

        // Only create schema on non-MySQL, non-Upgrades
		Conditional notUpgradeCond = new Conditional(
            outputProperties,
            "UPGRADE",
            3,
            "true",
            true
        );

		// upgradeMysqlCond combines two conditionals, as does anyUpgradeCond. The first gates the
		// previous-MySQL location question and the second decides whether the Oracle datatype
		// question is registered.
		LogicalConditional upgradeMysqlCond = new LogicalConditional
		(
			upgradeCond,
			mysqlCond,
			0
		);

		LogicalConditional anyUpgradeCond = new LogicalConditional
		(
			upgradeCond,
			clusterUpgradeCond,
			1
		);

        // Check where the previous MySQL is located
		Conditional mysqlLocalPrevHostCond = new Conditional
        (
            outputProperties,
            mysqlPrevHostKey,
            2,
            mysqlPrevHostValues[0],
            false
        );

		Conditional mysqlRemotePrevHostCond = new Conditional
        (
            outputProperties,
            mysqlPrevHostKey,
            2,
            mysqlPrevHostValues[1],
            false
        );

		// Gates the create-schema question. When that question is skipped, or in silent mode,
		// checkDbCreateSchema supplies "yes".
		LogicalConditional autoSchemaCreateCond = new LogicalConditional
		(
			notMysqlCond,
			notUpgradeCond,
			0
		);

        // Database Information

        GroupStep databaseGroup = new GroupStep("Database Information", notMysqlCond);
        // The group is built with notMysqlCond, and most questions inside it repeat that
        // condition. The Informix-only questions carry informixCond instead.
        registerStep(databaseGroup);

        // Interactive runs register the connection questions here. Silent runs get only the hidden
        // steps and the connection step in this group.
        if (!silent)
        {
            sb = new StringBuffer();
            sb.append("Enter the database username:");

            databaseGroup.registerStep(new InquiryStep(
                in,
                outputProperties,
                "Database User",
                "DB_USER",
                null,
                sb.toString(),
                PROMPT,
                notMysqlCond
            ));

            sb = new StringBuffer();
            sb.append("Enter the database password:");

            databaseGroup.registerStep(new PasswordInquiryStep(
                outputProperties,
                "Database Password",
                "DB_PASS",
                null,
                sb.toString(),
                "Please confirm password:",
                PROMPT,
                notMysqlCond,
                gui
            ));

            sb = new StringBuffer();
            sb.append("Enter the database (catalog) name:");

            databaseGroup.registerStep(new InquiryStep(
                in,
                outputProperties,
                "Database Name",
                "DB_DATA",
                null,
                sb.toString(),
                PROMPT,
                notMysqlCond
            ));

            sb = new StringBuffer();
            sb.append("Enter the database host name:");

            databaseGroup.registerStep(new InquiryStep(
                in,
                outputProperties,
                "Database Host",
                "DB_HOST",
                null,
                sb.toString(),
                PROMPT,
                notMysqlCond
            ));

            sb = new StringBuffer();
            sb.append("Enter the database host port:");

            databaseGroup.registerStep( new IntInquiryStep
            (
                in,
                outputProperties,
                "Database Host Port",
                "DB_PORT",
                sb.toString(),
                PROMPT,
                notMysqlCond
            ));

			// Informix
			sb = new StringBuffer();
            sb.append("Enter the database server name:");

            databaseGroup.registerStep(new InquiryStep(
                in,
                outputProperties,
                "Database server",
                "DB_SERVER",
                null,
                sb.toString(),
                PROMPT,
                informixCond
            ));

            sb = new StringBuffer();
            sb.append("Enter the full path of the jdbc drivers:");

            databaseGroup.registerStep(new FileInquiryStep(
                in,
                outputProperties,
                "Database JDBC Drivers",
                "DB_DRIVERS",
                null,
                sb.toString(),
                PROMPT,
                notMysqlCond,
				true,
				false,
				true
            ));

            sb = new StringBuffer();
            sb.append("Enter the version of the JDBC Drivers:");

            databaseGroup.registerStep(new InquiryStep(
                in,
                outputProperties,
                "Database JDBC Drivers Version",
                "DB_DRIVERS_VERSION",
                null,
                sb.toString(),
                PROMPT,
                notMysqlCond
            ));

			// BLOB tablespace only applies to Informix
			sb = new StringBuffer();
            sb.append("Enter SmartBLOB/BLOB Tablespace name:");

            databaseGroup.registerStep(new InquiryStep(
                in,
                outputProperties,
                "SmartBLOB/BLOB Tablespace name",
                "DB_BLOB_TABLESPACE_NAME",
                "blobspace",
                sb.toString(),
                PROMPT,
                informixCond
            ));
        }

        // Add DB-specific props
        databaseGroup.registerStep(new AddPropsHiddenStep(outputProperties));

        // Both hidden steps are registered ahead of DBConnectionStep, in interactive and silent
        // runs alike.
        databaseGroup.registerStep(new DBDataHiddenStep(outputProperties));

        // Receives the reader, which is still null in silent runs, and the silent flag itself.
        databaseGroup.registerStep(new DBConnectionStep(
            in,
            outputProperties,
            "DB_CONNECT",
            -5,
            silent
        ));

        if (!silent)
        {
            // Ask oracle datatype question only on
            // upgrades (can be cluster) on oracle.
			if (anyUpgradeCond.checkState())
			{
                sb = new StringBuffer();
				sb.append("\nNOTE:\tThe previous version and this upgrade");
                sb.append("\n\tinstall must use the same datatype.");
                sb.append("\n\nWhat datatype is used by the previous version?");

                databaseGroup.registerStep(new ListInquiryStep
                (
    			    in,
                    outputProperties,
                    "Database Using Blobs",
                    oracleUseBlobKey,
                    -1,
                    sb.toString(),
                    PROMPT,
                    oracleCond,
    			    oracleBlobs,
    			    oracleDatatypes
                ));
			}

            sb = new StringBuffer();
            sb.append("Automatically create database schema:");

            databaseGroup.registerStep(new YesNoInquiryStep
            (
                in,
                outputProperties,
                "Create database schema",
                dbCreateSchemaKey,
                "Yes",
                sb.toString(),
                "(Yes/No) " + PROMPT,
                autoSchemaCreateCond
            ));

            // Mysql
            GroupStep mysqldatabaseGroup = new GroupStep("Database Information", mysqlCond);
            // MySQL runs get their own group under mysqlCond. Its questions are further gated by
            // the upgrade and previous-host conditionals.
            registerStep(mysqldatabaseGroup);

            // Ask where the previous MySQL is located, only on MySQL upgrades.
			sb = new StringBuffer();
			sb.append("\n\nIs the previous MySQL located on this machine or a remote machine?");
            mysqldatabaseGroup.registerStep(new ListInquiryStep
            (
                in,
                outputProperties,
                "Previous MySQL is on",
                mysqlPrevHostKey,
                -1,
                sb.toString(),
                PROMPT,
                upgradeMysqlCond,
                mysqlPrevHostValues,
                mysqlPrevHostChoices
            ));

            sb = new StringBuffer();
            sb.append("Enter the path to the previous installation:");

            // Gated by the conditional built on mysqlPrevHostValues[0], "local". The message and
            // export-file steps that follow use the one built on "remote".
            mysqldatabaseGroup.registerStep(new DirectoryInquiryStep(
                in,
                outputProperties,
                "Previous Install Directory",
                "PREV_INSTALL_DIR",
                null,
                sb.toString(),
                PROMPT,
                mysqlLocalPrevHostCond,
                true,
                true,
                true
            ));

			sb = new StringBuffer();
			sb.append("\nIf you have not already exported your previous version's MySQL data");
            sb.append("\nfile and relocated it to this machine, you must do so before continuing");
            sb.append("\nthe install process. Please see the pre-install instructions for details");
            sb.append("\non how to complete the database exort process. (You may return to this");
            sb.append("\nprompt when the export is complete, or type \"quit\" to exit.)");
            // Adds a newline and then the platform line separator, leaving a blank line before the
            // continue prompt.
            sb.append("\n");
            sb.append(System.getProperty("line.separator"));
            mysqldatabaseGroup.registerStep(new MessageInquiryStep
            (
                in,
                sb.toString(),
                "Press <enter> to continue, export is complete.",
                mysqlRemotePrevHostCond
            ));

            sb = new StringBuffer();
            sb.append("Enter the full path to the exported MySQL data file:");

            mysqldatabaseGroup.registerStep(new FileInquiryStep(
                in,
                outputProperties,
                "MySQL Export File",
                "PREV_EXPORT_FILE",
                null,
                sb.toString(),
                PROMPT,
                mysqlRemotePrevHostCond,
				true,
				false,
				true
            ));

			// Create summary
			registerStep(new SummaryStep(this));

			// The summary and the final confirmation are the last interactive steps. The hidden
			// database steps registered after this block follow them.
			registerStep(new ContinueInquiryStep(
			    in,
                outputProperties,
                "Continue with the installation?",
                "(Yes/No) " + PROMPT,
                null
			));
        }
        if (IInstallG.DEBUG) System.out.println("Checking silent");
	    // Silent runs build a default-ports step with no reader and call getPortInfo directly
	    // during init instead of registering it, so its work happens before processSequence is
	    // called.
	    if (silent)
	    {
	    	if (IInstallG.DEBUG) System.out.println("Set ports...");
    	    DefaultPortsInquiryStep dfp =
	       	 new DefaultPortsInquiryStep(
			null,
			outputProperties,
			"Change Default Ports",
			"CHANGE_DEFAULT_PORTS",
			"yes",
			"",
			"(Yes/No) " + PROMPT,
			null);
	   	 dfp.getPortInfo();
      }
		// Registered again at top level, with no condition and after everything else, in both
		// modes. The earlier copies sit inside databaseGroup, which was built with notMysqlCond.
		registerStep(new DBDataHiddenStep(outputProperties));
		registerStep(new AddPropsHiddenStep(outputProperties));
	}

	/**
	 * Prints the usage string
	 */
	public void printUsage() {
		// Prints the flag form that processCmdLineArgs parses and ends the JVM with status 3, so
		// this method never returns.
		System.err.println("Usage:  InstallSequence -c ConfigFile -a AppType");
		System.err.println("                        [-silent] [-gui]");
		System.err.println("                        [-p file]");
		System.exit(3);
	}

	/**
	 * Walks the arguments once, matching flags in any case. -c and -a consume the following
	 * argument, and unknown arguments are skipped. A trailing -c or -a with nothing after it
	 * throws ArrayIndexOutOfBoundsException, which leads to printUsage and exit status 3. The -a
	 * value is kept as typed, so init's exact comparisons need it in upper case.
	 */
	public void processCmdLineArgs(String[] args)
	{
		try  {
			for(int i = 0; i < args.length; i++) {

				if (args[i].equalsIgnoreCase("-gui"))
				{
					if(IInstallG.DEBUG) System.out.println("setting GUI");
					gui = true;

				} else if (args[i].equalsIgnoreCase("-silent"))
				{
					if(IInstallG.DEBUG) System.out.println("Installing in silent mode...");
					silent = true;

				} else if (args[i].equalsIgnoreCase("-c")) {
					if(IInstallG.DEBUG) System.out.println("setting prop file");
					setOutputPropsPath(args[++i]);

				} else if (args[i].equalsIgnoreCase("-a")) {
					if(IInstallG.DEBUG) System.out.println("setting appserver");
					appserverType = args[++i];

				} else if (args[i].equalsIgnoreCase("-nosocket")) {
					if(IInstallG.DEBUG) System.out.println("No Socket");
					socket = false;

				}
			}

		}  catch (Exception e)  {
			printUsage();
		}
	}
	/**
	 * Must run after processSequence and before writeProps. It copies the APSERVER_PASS value into
	 * passPhrase and removes the key, so the properties no longer hold it when writeProps is
	 * called. With no value present, passPhrase becomes null.
	 */
	public void writePhrase() throws Exception
	{
		setPasswordPhrase((String)outputProperties.get(apserverKey));
		outputProperties.remove(apserverKey);
	}

	/**
	 * Removes ORACLE_USE_BLOB when it holds "false" in any case. "true" or any other value stays,
	 * and an absent key stays absent.
	 */
	public void checkOracleUseBlob() throws Exception
	{
		String oracleUseBlob = (String)outputProperties.get(oracleUseBlobKey);
		String prevInstall = (String)outputProperties.get("PREVIOUS_INSTALL");
		if ((oracleUseBlob != null) && (oracleUseBlob.equalsIgnoreCase("false")))
		{
			outputProperties.remove(oracleUseBlobKey);
		}
	}


	/**
	 * Writes "no" to FIPS_MODE only when the key is absent. An existing answer, whatever its text,
	 * is kept.
	 */
	public void checkFIPSMode() throws Exception
	{
		String fipsMode = (String)outputProperties.get(fipsModeKey);
		if (fipsMode == null)
		{
			outputProperties.put(fipsModeKey, "no");
		}
	}

	/**
	 * Writes "yes" to DB_CREATE_SCHEMA when the key is absent, as happens in silent runs and
	 * whenever no step stored an answer.
	 */
	public void checkDbCreateSchema() throws Exception
	{
		String dbCreateSchema = (String)outputProperties.get(dbCreateSchemaKey);
		if (dbCreateSchema == null)
		{
			outputProperties.put(dbCreateSchemaKey, "yes");
		}
	}

	public void setPasswordPhrase(String str) throws Exception
	{
		passPhrase = str;
	}

	public String getPasswordPhrase()
	{
		return passPhrase;
	}

	/**
	 * Entry point for embedding. It sets the static mode fields directly instead of parsing
	 * arguments, then runs the same calls in the same order as main. Any exception becomes a
	 * ServiceInstallException carrying only the message, without the original type or stack trace.
	 * A properties load failure inside init still exits the JVM.
	 */
	public void process( String outputPropsPath, // the path to the output properties file
						 String appserverType,
						 boolean gui, // should this be interactive GUI?
						 boolean silent, // should this be interactive text?
						 boolean socket
	) throws ServiceInstallException {
		try {
			setOutputPropsPath(outputPropsPath);
			InstallSequence.appserverType = appserverType;
			InstallSequence.gui = gui;
			InstallSequence.silent = silent;
			InstallSequence.socket = socket;
			init();
			processSequence();
			writePhrase();
			checkOracleUseBlob();
			checkFIPSMode();
			checkDbCreateSchema();
			writeProps();
		} catch (Exception ex) {
			throw new ServiceInstallException( ex.getMessage() );
		}
	}

	/**
	 * Same call order as main, but exceptions are only printed and the method returns normally,
	 * leaving the caller no status.
	 */
	public void process(String[] args) {
		try {
			processCmdLineArgs(args);
			init();
			processSequence();
			writePhrase();
			checkOracleUseBlob();
			checkFIPSMode();
			checkDbCreateSchema();
			writeProps();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * The JVM always exits from the finally block, with status 0 on success or 1 after an exception.
	 */
	public static void main(String[] args)
	{
		// Stays 0 unless a call throws. A System.exit inside init or printUsage ends the JVM with
		// its own status 1 or 3 before this finally block is reached.
		int status = 0;
		try
		{
			InstallSequence i = new InstallSequence();
			i.processCmdLineArgs(args);
			i.init();
			i.processSequence();
			i.writePhrase();
			i.checkOracleUseBlob();
			i.checkFIPSMode();
			i.checkDbCreateSchema();
			i.writeProps();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			status = 1;
		}
        finally
        {
            Runtime rt = Runtime.getRuntime();
            rt.exit(status);
        }
	}
}
