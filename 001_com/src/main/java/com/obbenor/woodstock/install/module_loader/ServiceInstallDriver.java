/*
 * Installs a service package from the command line. It parses flags and builds the three config
 * file paths, falling back to default names under a config directory. The sandbox properties can
 * then switch on checksum skipping or checksum dumping, switch off database use, or stop database
 * reinit. After that it may validate a passphrase through an ICallable that is loaded by class
 * name, deploys entities, repairs database checksums and calls ServiceInstall.install. It then
 * generates javadocs and rebuilds the checksum object. main exits the JVM with the resulting code,
 * callable returns it, and a finally step resets DB property management from the config file
 * whenever a config path is set.
 */
package com.obbenor.woodstock.install.module_loader;

import com.obbenor.woodstock.install.interfaces.ICallable;
import com.obbenor.woodstock.install.interfaces.IXAPIProcess;
import com.obbenor.woodstock.install.utils.CommonUtils;
import com.obbenor.woodstock.install.utils.IInstallG;
import com.obbenor.woodstock.install.utils.ProcessEntities;
import com.obbenor.woodstock.install.utils.UpdateVendors;
import com.obbenor.woodstock.ldr.DynamicClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Properties;

public class ServiceInstallDriver
{
    /**
     * Default file names are joined onto configDir when -c, -a or -v is absent; for example, -D
     * /opt/cfg without -c gives /opt/cfg + File.separator + sandbox.cfg.
     */
    public static String defaultSiCfgFile = "sandbox.cfg";

    public static String defaultAppserverCfgFile = "weblogicsetup";

    public static String defaultVendorFile = "vendorjars";    
    
    /**
     * The process exit status is whatever doIt returns: -1 for the usage text or any exception,
     * otherwise the value left by the last step that set exitValue.
     */
    public static void main(String args[])
    {
        ServiceInstallDriver sid = new ServiceInstallDriver();
        int exitValue = sid.doIt(args);

        System.exit(exitValue);
    }
    
    /**
     * Runs the same path as main but returns the code instead of calling System.exit, so the
     * calling JVM keeps running.
     */
    public static int callable(String args[])
	{
    	ServiceInstallDriver sid = new ServiceInstallDriver();
    	return sid.doIt(args);
	}
    
    /**
     * Steps run in a fixed order: config properties, passphrase validation, entities, checksum
     * repair, install, javadocs, checksum object; the finally block runs after every path that
     * passes the usage check, including exceptions.
     */
    private int doIt(String args[])
    {
        String sicfgFile = null;
        String silentFile = null;
        String appserverCfgFile = null;
        String vendorFile = null;
        
        // Default value where all three easily found
        String configDir = ".";

        String servicePackageJar = null;
        String passPhrase = null;
        boolean installAllSvcs = false;
        boolean backupMungedFiles = false;
        boolean testPackage = false;
        boolean forcePackage = false;
        boolean nochecksum = false;
        boolean skipJavadocs = false;
        
        boolean dumpChecksumObj = false;

        boolean reinitDb = true;
        boolean newSIVersionSchema = false;
        boolean useDb = true;

        // Skip the entity deployment
        boolean skipEntityDeploy = false;
        int exitValue = 0; 
        try
        {
            // Flags are parsed whenever arguments are given; otherwise the usage text is printed
            // and the driver returns exit value -1 without installing.
            if (args.length > 0)
            {
                for (int i = 0; i < args.length; i++)
                {
                    // Value flags read the following argument; the loop does not skip past it, so
                    // that value is also compared against the flag names on the next pass.
                    if (args[i].equals("-c"))
                    {
                        sicfgFile = args[i+1];

                    }
                    else if (args[i].equals("-a"))
                    {
                        appserverCfgFile = args[i+1];

                    }
                    else if (args[i].equals("-f"))
                    {
                        silentFile = args[i+1];

                    }
                    else if (args[i].equals("-v"))
                    {
                        vendorFile = args[i+1];

                    }
                    else if (args[i].equals("-D"))
                    {
                        configDir = args[i+1];

                    }
                    else if (args[i].equals("-b"))
                    {
                        servicePackageJar = args[i+1];

                    }
                    else if (args[i].equals("-A"))
                    {
                        installAllSvcs = true;

                    }
                    else if (args[i].equals("-backupfiles"))
                    {
                        backupMungedFiles = true;

                    }
                    else if (args[i].equals("-tests"))
                    {
                        testPackage = true;
                    }
                    else if (args[i].equals("-force"))
                    {
                        forcePackage = true;
                    }
                    // Skip the checksum checks on single module basis.
                    else if (args[i].equals("-nochecksum"))
                    {
                        nochecksum = true;
                    }
                    // Dump checksum obj
                    else if (args[i].equals("-dumpChecksumObj"))
                    {
                        dumpChecksumObj = true;
                    }
                    // Allow skipping the prerequisite check failures
                    else if (args[i].equals("-noprerequisitecheckfailure"))
                    {
                        // Recorded only as a JVM-wide system property, not in a local, so it
                        // reaches install only through code that reads System properties.
                        System.setProperty("noprerequisitecheckfailure", "true");
                    }
                    else if (args[i].equals("-passphrase"))
                    {
                        passPhrase = args[i+1];

                    }
                    else if (args[i].equalsIgnoreCase("-skipjavadocs"))
                    {
                        skipJavadocs = true;
                    }
                } // end for (...)
            }
            else 
            {
                System.out.println(
                    "Usage:"
                    + "\njava ServiceInstallDriver"
                    + "\n\t -c <path to sandbox.cfg>"
                    + "\n\t -f <path to silent install file>"
                    + "\n\t -a <path to weblogicsetup>"
                    + "\n\t -v <path to vendorjars>"
                    + "\n\t -D <path to find all 3 config files>"
                    + "\n\t\tdir will be prepended to all 3 config"
                    + "\n\t\tfilenames supplied. (or defaults)"
                    + "\n\t -b service bundle jar"
                    + "\n\t -backupfiles"
                    + "\n\t -force"
                    + "\n\t -passphrase passphrase"
                    + "\n\t -nochecksum"
                );
                exitValue = -1;
                return exitValue;
            }

            if (sicfgFile == null)
            {
                sicfgFile = configDir + File.separator + defaultSiCfgFile;
            }
            if (appserverCfgFile == null)
            {
                appserverCfgFile = configDir + File.separator + defaultAppserverCfgFile;
            }
            if (vendorFile == null)
            {
                vendorFile = configDir + File.separator + defaultVendorFile;
            }

            // Passed to install empty; nothing in this method adds entries.
            HashMap svcsNeeded = new HashMap();

            // Instantiate PackageExploder so we can call hasEntities().
            PackageExploder pe = new PackageExploder();
            ServiceInstall si = new ServiceInstall();

            // Get properties from config file
            Properties props = si.getProperties( sicfgFile );
            
            // The config can only turn checksum skipping on: NO_CHECKSUM_CHECKS=true (any case)
            // sets it, while any other value leaves the command-line choice unchanged.
            String noChecksumFlag = props.getProperty("NO_CHECKSUM_CHECKS");
            if (noChecksumFlag != null &&
            	"true".equalsIgnoreCase(noChecksumFlag))
            {
            	nochecksum = true;
            }
            
            // DUMP_CHECKSUM_OBJ is read only when -dumpChecksumObj was not given, so either source
            // alone enables dumping.
            if (dumpChecksumObj == false)
            {
                String dumpChecksumObjStr = props.getProperty("DUMP_CHECKSUM_OBJ");
                if (dumpChecksumObjStr != null &&
                		"true".equalsIgnoreCase(dumpChecksumObjStr))
                {
                    dumpChecksumObj =  true;
                    if (IInstallG.DEBUG)
                    {
                        System.out.println("ServiceInstallDriver.doIt()" 
                                           + " dumpChecksumObj: " + dumpChecksumObj);
                    }
                }
            }

            String noDB = props.getProperty("NODB");
            if (IInstallG.DEBUG)
            {
                System.out.println("ServiceInstallDriver.doIt() noDb: " + noDB);
            }

            // Only the text "true" in any case disables the database; a missing, empty or other
            // value keeps useDb true.
            if (noDB != null && noDB.length() > 0 && noDB.equalsIgnoreCase("true"))
            {
                useDb = false; 
              
                if (IInstallG.DEBUG)
                {
                    System.out.println("ServiceInstallDriver.doIt() useDb: "+useDb);
                }
            }

            // Get the value from sandbox.cfg
            String reinitDB = props.getProperty("REINIT_DB");
            if (IInstallG.DEBUG)
            {
                System.out.println("REINIT_DB: " + reinitDB);
            }
            // reinitDb stays true unless REINIT_DB is non-empty and either NODB disabled the
            // database or the value is "false"; for example, NODB=true with REINIT_DB unset leaves
            // reinitDb true, yet the reinit block below is skipped because it also requires useDb.
            if (reinitDB != null && reinitDB.length() > 0)
            {
                // If the NODB flag is set to true, set reinitDb to FALSE, no need to reinitialize if no db.
                if (!useDb || reinitDB.equalsIgnoreCase("false")) 
                    reinitDb = false; 

            }
            
            // A -passphrase argument wins; the silent file's APSERVER_PASS is read only when none
            // was given and -f named a file.
            if(passPhrase == null && silentFile != null) //Read passphrase from silent file
            {
            	   passPhrase = getPassPhraseFromSilentFile(silentFile);
            }
             
            ICallable iCmd = null;
            
            if(useDb) {
            	
	        	try{
	        		// Loaded by name so the driver still runs when the class is absent; any
	        		// failure leaves iCmd null and skips passphrase validation.
	        		iCmd = (ICallable)Class.forName("com.obbenor.woodstock.install.utils.BaseCallableImpl").newInstance();
	        	}catch(Exception e){
	        		System.out.println("BaseCallableImpl class is not available. Skipping it");
	        	}
	        	
	            // The system passphrase needs to be provided by the user.
	            if(iCmd != null) {
	            	if (passPhrase != null) {
	            		iCmd.setPassphrase(passPhrase.getBytes());
	            	}
	            
		            // A failed validation throws, so doIt returns -1 before anything is installed.
		            if (!iCmd.validateSystemPassphrase(""))
		            {
		              throw new Exception("ICallable.validateSystemPassphrase() -> Failed to validate the system passphrase. Incorrect Passphrase Entered!");
		            }
	            }
            }
            
	        // The temporary install directory depends on the properties, the package jar and the
	        // test flag; version info is then recorded against the config file.
	        String tempSvcInstallDir = si.getSveInstallDir(props, servicePackageJar, testPackage);
	        si.addVersionInfo(tempSvcInstallDir, sicfgFile);
            
            // Vendor jars and entity processing run only when the package has entities; the vendor
            // result in exitValue can later be replaced by the checksum calls.
            if (pe.hasEntities(servicePackageJar, sicfgFile, testPackage))    
            {
                exitValue = UpdateVendors.Install(props, tempSvcInstallDir, false); // add any vendor jars

                // deploy the entities jar
                if(!skipEntityDeploy)
                {
                    System.out.println("Process Entity in ServiceInstallDriver...");
                    new ProcessEntities().processEntities(sicfgFile);
                }
                else
                {
                    System.out.println("Skipping Process Entity...");
                }
            }
            // Runs whether or not entities were found, but only acts when the
            // sci.entities.jar.path system property is set.
            addEntitiesToClasspath();

            si.setDumpChecksumObj(dumpChecksumObj); 
            
            // If the nodb option is set, don't reinitialize the db. 
            if(useDb && reinitDb) {
            	// iCmd can only be null here if the earlier load failed, because this block
            	// requires useDb; loading is tried again.
            	if(iCmd == null) {
		            try{
		        		iCmd = (ICallable)Class.forName("com.obbenor.woodstock.install.utils.BaseCallableImpl").newInstance();
		        	} catch(Exception e){
		        		System.out.println("BaseCallableImpl class is not available. Skipping it");
		        	}
            	}
        	
	            if(iCmd != null) {
		            // If nochecksum option specified, don't check the checksums.
		            if (nochecksum == true)
		            {
		                iCmd.setIgnoreChecksum(true);
		            }
		            // Fix the checksums in the database before
		            // installing the next module.
		            else
		            {
		            	// A nonzero result aborts the run through the catch block with -1.
		            	exitValue = iCmd.FixDBChecksum(true);
		             	if(exitValue != 0)
		             		throw new ServiceInstallException("ICallable.FixDBChecksum() -> Failed while fixing resource checksum");
		            	// Fixing missing resource checksum
			            	try {
			            		// getDeclaredMethod checks only methods declared on the concrete
			            		// class itself, so an implementation that lacks its own
			            		// FixMissingDBChecksum logs a message and the install continues
			            		// instead of failing.
			            		iCmd.getClass().getDeclaredMethod("FixMissingDBChecksum", new Class[]{boolean.class, boolean.class});
			            		 exitValue = iCmd.FixMissingDBChecksum(true,false);
			            		 if(exitValue != 0)
						             throw new ServiceInstallException("ICallable.FixMissingDBChecksum() -> Failed while fixing missing resource checksum");
			            		
			            	}catch(NoSuchMethodException e) {
			            		System.out.println("ICallable.FixMissingDBChecksum() -> Unable to fix missing resource checksum");
			            	}
		              System.out.println("Finish DB Checksum fixes.");
		            }
	            }
            }
            boolean okToInstallPackage;
            // The overload that takes a passphrase is used only when one came from the arguments
            // or the silent file.
            if (passPhrase != null)
            {
                okToInstallPackage = si.install(
                    sicfgFile,
                    appserverCfgFile,
                    vendorFile,
                    servicePackageJar,
                    svcsNeeded,
                    true /*install package*/,
                    installAllSvcs,
                    backupMungedFiles,
                    testPackage,
                    forcePackage,
                    silentFile,
                    nochecksum,
                    passPhrase,
                    true /*failOnError*/
                );
            }
            else
            {
                okToInstallPackage = si.install(
                    sicfgFile,
                    appserverCfgFile,
                    vendorFile,
                    servicePackageJar,
                    svcsNeeded,
                    true /*install package*/,
                    installAllSvcs,
                    backupMungedFiles,
                    testPackage,
                    forcePackage,
                    silentFile,
                    nochecksum,
                    true
                );            
            }

			// Javadocs are generated only when the install processed XAPI content and
			// -skipjavadocs was not given.
			if (si.processedXapi() && !skipJavadocs)
			{ 
				handleJavadocs( props );
			}

			si.stopPatchEventLogger();

            // Populate DB Checksum Object before exiting
            if (iCmd == null) {
                try{
            		iCmd = (ICallable)Class.forName("com.obbenor.woodstock.install.utils.BaseCallableImpl").newInstance();
            	}catch(Exception e){
            		System.out.println("BaseCallableImpl class is not available. Skipping it");
            	}
            }
            if(iCmd != null) {
	            // The database and reinit choices are passed on as !useDb and reinitDb; a nonzero
	            // result throws and doIt returns -1.
	            exitValue = iCmd.InitDBChecksum(sicfgFile, true, !useDb, reinitDb, false);
	            if(exitValue != 0)
	            	throw new Exception("ICallable.InitDBChecksum()->Failed while creating resource checksum");
            }

            // Clarification messages for licensing, etc.
            if (!okToInstallPackage)
            {
            	System.out.println("\n\n");
                System.out.println("NOTE: There was a problem installing package(s).  This may be due to licensing.  ");
                System.out.println("Please verify that the required license is present.");
                System.out.println();
            }

        }
        catch (Exception e)  
        {
        	// Any exception, including a failed passphrase or checksum step, gives -1 after the
        	// finally block has reset DB property management.
        	e.printStackTrace();
        	exitValue=-1;
        	return exitValue;
        
        }
        finally {
            // Return the db property management
            // back to what it was when we started
            if (sicfgFile != null)
                resetDBPropertyManagement(sicfgFile);
        }
        return exitValue;
    }
    
    /**
     * Returns APSERVER_PASS from the silent file as a Properties file, or null when the path is
     * null or the key is missing; a read error prints a message and is rethrown, and the stream is
     * closed in finally either way.
     */
    public String getPassPhraseFromSilentFile(String silentFile)throws Exception {
    	
		String passPhrase = null;
		Properties cfgProps = new Properties();
		
		FileInputStream inStream = null;

		if (silentFile !=  null) {
			
			try  {

				//noinspection IOResourceOpenedButNotSafelyClosed
				inStream = new FileInputStream(silentFile);
				System.out.println("Reading silent install file...");
				cfgProps.load(inStream);
				
				passPhrase = cfgProps.getProperty("APSERVER_PASS");
			}
			catch (Exception e) {
			
				System.out.println("Reading silent file error!");	
				throw e;
			}
			finally { // The finally block is executed regardless of what happens in the try block
				
				if (inStream != null) {
					
					try {
						inStream.close();
					}
					catch (Exception e) {
						
						System.out.println("Error closing the file: " + silentFile);		
					}
				}
			}
		}
		
		return passPhrase;		
	}

    private void addEntitiesToClasspath()
    {
        // A missing or empty property leaves the class loader unchanged.
        String entry = System.getProperty( "sci.entities.jar.path" );
        if( entry == null || entry.length() == 0 )
        {
            return;
        }
        // The loader is fetched before the static append; deleteHotfixJars in ServicePreInstall
        // follows the same order.
        DynamicClassLoader.getLoader();
        DynamicClassLoader.appendToSearchPath( entry );
    }

	private void handleJavadocs( Properties props )
	{
		System.out.println("Generating Javadocs ....");
		long _startTime = System.currentTimeMillis();

		generateJavadocs(props);

		long _endTime = System.currentTimeMillis();
		// Elapsed milliseconds are added to a static total on ServiceInstall rather than printed
		// here.
		ServiceInstall.javadocTiming += _endTime - _startTime;
		System.out.println("done");
	}

	/**
   * Call generateJavadocs() in XAPIWrapper
   * 
   * @param props properties
   */  
  private void generateJavadocs (Properties props)
    {
        try 
        {
            // Loaded by class name; any failure, including a missing class, is printed and
            // swallowed, so javadoc problems never change doIt's exit code.
            Object xapiWrapperObj = Class.forName("com.obbenor.woodstock.install.XAPIWrapper").newInstance();
            IXAPIProcess xapiWrapper = (IXAPIProcess)xapiWrapperObj;
            xapiWrapper.generateJavadocs(props);
        }        
        catch (Exception ex) {
            ex.printStackTrace();
            
        }
    }

	private void resetDBPropertyManagement(String cfgFile)
    {
        //Load the updated properties file from file
        Properties cfgProp = CommonUtils.LoadPropertiesFile(cfgFile); 

        if (cfgProp != null) { 
               CommonUtils.resetDBPropertyManagement(cfgFile, cfgProp);
        }
    }
}
