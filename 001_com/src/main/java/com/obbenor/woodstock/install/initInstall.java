/*
 * Drives a command-line product installation from a silent properties file. checkArgs and the
 * setters record options, getInfo reads JVM and code-source facts, and initMatrixFile loads an
 * InstallMatrixUtil and picks OS and JVM helper objects that decide whether the platform is
 * supported. doit then checks the install directory, license and policy inputs, unpacks the
 * installer jar, and copies package jars, the JDK and override content into the install directory.
 * It merges the silent file, sandbox.cfg and APSERVER values in cfgProps, writes sandbox.cfg and a
 * per-OS install script, and in silent mode runs that script. Steps share state through instance
 * fields set by earlier steps, so call order matters, and most failures print a message and end
 * the process through System.exit.
 */
package com.obbenor.woodstock.install;

import com.obbenor.woodstock.install.utils.CommonUtils;
import com.obbenor.woodstock.install.utils.IInstallC;
import com.obbenor.woodstock.install.utils.IInstallG;
import com.obbenor.woodstock.install.utils.IUpdateJavaPolicy;
import com.obbenor.woodstock.install.utils.IUpdateJavaSecurity;
import com.obbenor.woodstock.install.utils.InstallMatrixUtil;
import com.obbenor.woodstock.install.utils.JVMObject;
import com.obbenor.woodstock.install.utils.JVMObjectFactory;
import com.obbenor.woodstock.install.utils.LinuxObject;
import com.obbenor.woodstock.install.utils.OS400Object;
import com.obbenor.woodstock.install.utils.OSObject;
import com.obbenor.woodstock.install.utils.OSObjectFactory;
import com.obbenor.woodstock.install.utils.OSSetup;
import com.obbenor.woodstock.install.utils.PackageFileFilter;
import com.obbenor.woodstock.install.utils.WindowsObject;
import com.obbenor.woodstock.install.utils.ZOSObject;
import com.obbenor.woodstock.ldr.DynamicClassLoader;
import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.io.ThreadedCharStreamProcessor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * One instance holds all installation state for a run; main and overrideInstall each create a
 * fresh instance and call startInstall on it.
 */
public class initInstall 
{
  /**
   * Set by fixJDKBase when a javac binary sits in the bin folder beside java.home's parent.
   * fixRHELJvmScripts then prefixes jre/ to the launcher names and also patches the SDK tools.
   */
  private boolean isJDK                          = false;
  /**
   * Set by -nocopyjvm. doit then skips copying the JDK, the makeJDKWriteable step, pre-install
   * jars, policy files and the security update, and createSandboxCfg points the Java home keys at
   * the running JVM.
   */
  private boolean inPlaceJVM                     = false;
  /**
   * Set only by overrideInstall; getInfo then takes the first platform_core_ jar in the
   * code-source directory as the code source.
   */
  private boolean isOverride                     = false;
  static String program                          = "IBM Installation Program";

  public static String productName               = "Gentran Integration Suite";
  private static final String JAVA_SECURITY_FILE = "java.security";
  /**
   * Buffer size in bytes for the zip extraction loops that copy in blocks.
   */
  public  static final int sChunk                = 8192;
  /**
   * Written as PORT1 by createSandboxCfg when the merged properties have no non-empty PORT1.
   */
  public  static final String port1              = "8080";

  /**
   * Set by copyJvm to installDir/jdk, or by createSandboxCfg to the running java.home for an
   * in-place JVM; read by the security, policy and ext-dir helpers.
   */
  String installJavaHome = null;
  /**
   * OS codes returned by osObject.currOs(). Each value from 0 upward is the index of the matching
   * name in validOs, for example currOsLinux 3 and validOs[3] "Linux", so keep the two lists
   * aligned.
   */
  public  static final int currOsUnknown         = -1;
  public  static final int currOsHPUX            = 0;
  public  static final int currOsAIX             = 1;
  public  static final int currOsSunOS           = 2;
  public  static final int currOsLinux           = 3;
  public  static final int currOsWindows2000     = 4;
  public  static final int currOsWindowsNT       = 5;
  public  static final int currOsWindowsXP       = 6;
  public  static final int currOsOS400           = 7;
  public  static final int currOszOS             = 8;
  public  static final int currOsOS390           = 9;
  public	static final int currOsWindows2003     = 10;
  public  static final int currOsWindows2008     = 11;
  public  static final int currOsWindows7        = 12;

  static String validOs[] =
    {
      "HP-UX",
      "AIX",
      "SunOS",
      "Linux",
      "Windows 2000",
      "Windows NT",
      "Windows XP",
      "OS/400",
      "z/OS",
      "OS/390",
      "Windows 2003",
		  "Windows 2008",
		  "Windows 7",
    };

  /**
   * Replaced by siSpaceRequired from the matrix keys wins.gis and wins.db, each scaled by one
   * million. They are static, so every instance shares them.
   */
  static int dbSpaceRequired                     = 2000000;
  static int minDiskSpaceRequired                    = 3000000;
  /**
   * Set from the matrix key DBCLEAN.default by checkDBCleanDefaultFromMatrix; checkDbClean uses it
   * only when the silent file has no NO_DB_CLEAN key.
   */
  static boolean        defaultEnableDBClean = true;

  /**
   * Paths relative to installDir, used only in the OS/400 case of copyJvm to create the ext and
   * security folders of the copied JDK.
   */
  public static String jdk_lib_dir_name = "jdk"+File.separator+"jre"+File.separator+"lib"+File.separator+"ext";
  public static String jdk_lib_sec_name = "jdk"+File.separator+"jre"+File.separator+"lib"+File.separator+"security";

  /**
   * Return values of getYesNoOrQuit, compared against its result by the license and policy
   * prompts.
   */
  public static int NO                  = 0;
  public static int YES                 = 1;

  /**
   * JVM and OS facts filled by getInfo and printed by dumpGuts. javaVersion keeps only the first
   * three characters of java.version.
   */
  String javaVersion                    = null;
  String javaVendor                     = null;
  String javaVendorUrl                  = null;
  String javaHome                       = null;
  String javaVmSpecVersion              = null;
  String javaVmSpecVendor               = null;
  String javaVmSpecName                 = null;
  String javaVmVersion                  = null;
  String javaVmVendor                   = null;
  String javaVmName                     = null;
  String javaSpecVersion                = null;
  String javaSpecVendor                 = null;
  String javaSpecName                   = null;
  String javaClassVersion               = null;
  String javaClassPath                  = null;
  String userHome                       = null;
  String currDir                        = null;
  String userName                       = null;
  String osName                         = null;
  String osArch                         = null;
  String osVersion                      = null;
  String fileSep                        = null;
  String pathSep                        = null;
  String lineSep                        = null;
  String myName                         = null;
  /**
   * Path of the running installer jar and its directory, parsed by getInfo from this class's code
   * source. getManifestInformation, initMatrixFile and copyPatchPackage all read them.
   */
  String codeSourceDir                  = null;
  String codeSource                     = null;
  /**
   * Silent properties file as given to -f, and its absolute form. The absolute path is what the
   * generated install script passes on with -f.
   */
  String silentFile                     = null;
  String silentFilePath                 = null;
  /**
   * patch.silent under installDir, written by createPatchSilentFile, passed to the install script
   * with -autopatch, and removed by deletePatchSilentFile.
   */
  String patchSilentFile                = null;
  String patchSilentPath                = null;
  /**
   * woodstock_override.jar found beside the code source by initMatrixFile. unjarOverrideJar and
   * copyOverrideJar do nothing while it is null.
   */
  String overrideJar                    = null;
  /**
   * Set only when setMatrixFile finds a readable regular file. While it is null, initMatrixFile
   * chooses the matrix source itself.
   */
  String matrixFile                     = null;
  String jarCommand                     = null;
  String unjarCommand                   = null;
  String platformLabel                  = null;

  String jdk_lib_OS400                  = null;
  String jdk_sec_OS400                  = null;
  String scriptName                     = null;
  String dbVendor                       = null;
  /**
   * One of the currOs constants, set from osObject by initMatrixFile. copyJvm, fixJDKBase,
   * createSandboxCfg and createInstallScript all switch on it, so it must be set before they run.
   */
  int currOs                            = -1;

  OSObject osObject                     = null;
  JVMObject jvmObject                   = null;
  InstallMatrixUtil installMatrix       = null;
  /**
   * Becomes true when os.arch contains s390.
   */
  boolean runningOnMainframe            = false;

  boolean diskSpace                     = false;
  boolean badOs                         = true;

  /**
   * Single shared reader on standard input for every prompt. A second buffered reader on System.in
   * could lose input this one has already buffered.
   */
  static BufferedReader in              = new BufferedReader(new InputStreamReader(System.in));

  Runtime rt                            = null;

  String appServer                      = null;
  String jarJvmSpec                     = null;
  /**
   * installDir comes from INSTALL_DIR or the prompt and is made absolute. tempDir and
   * propertiesDir are its install_tmp and properties subfolders, set by setupInstallDir.
   */
  String installDir                     = null;
  String tempDir                        = null;
  String propertiesDir                  = null;

  /**
   * sandbox.cfg path, read and rewritten by createSandboxCfg and passed to the install script with
   * -c. The other paths here are also derived in setupInstallDir.
   */
  String sandboxCfgFile                 = null;
  String rtnFile                        = null;
  String logFile                        = null;
  String cfgFile                        = null;
  String policyDist                     = null;
  String licenseFile                    = null;

  /**
   * Filled from SI_LICENSE_AVAILABLE and ACCEPT_LICENSE in the silent file. handleLicenseFile ends
   * a silent install with status 3 unless acceptLicense is true.
   */
  boolean licenseFileAvailable          = false;
  boolean acceptLicense                 = false;
  /**
   * True by default; only -interactive clears it, and readSilentInstallFile then refuses to
   * continue.
   */
  boolean silentInstall                 = true;
  boolean verbose                       = false;
  /**
   * doSkip, useGui and useNoSocket each become a flag (-skip, -gui, -nosocket) on the install
   * command line built in createInstallScript.
   */
  boolean doSkip                        = false;
  boolean useGui                        = false;
  boolean useNoSocket                   = false;
  /**
   * Cleared by options or silent keys. Clearing reinitDb also clears doFactorySetup, and
   * createSandboxCfg writes them as REINIT_DB and LOAD_FACTORY_SETUP.
   */
  boolean reinitDb                          = true;
  boolean doFactorySetup                    = true;

  /**
   * Command-line values that, when set, replace MAX_MEMORY and ADDITIONAL_ANT_JAVA_TASK_ARGS from
   * the silent file.
   */
  String eframeMaxMemory                      = null;
  String antJvmArgs                         = null;
  
  /**
   * Set by options or by the matching silent keys; createSandboxCfg writes each one only when it
   * is true.
   */
  boolean noChecksumChecks          = false;
  boolean dumpChecksumObj            = false;
  
  /**
   * True from the start and set again by -noinstallshield. runInstallScript stops short on Windows
   * only when it is false.
   */
  boolean noInstallShield = true;

  /**
   * Both -cluster and a CLUSTER=true silent key move the upgrade flag into clusterUpgrade, then
   * clear upgrade and reinitDb.
   */
  boolean upgrade                   = false;
  boolean cluster                   = false;
  boolean nodb                      = false;
  boolean clusterUpgrade            = false;
  /**
   * Folder holding the already unpacked payload. copyPackages and copyMatrix read from it, and
   * doit deletes it before running the script.
   */
  String  unpackDirectory           = null;
  boolean dbClean                   = true;
  /**
   * When true, unsupported-matrix results and configuration errors are reported but do not end the
   * process.
   */
  boolean complianceWarning         = false;
  boolean allowInformix             = false;
  boolean noPrerequisiteCheckFailure = false;

  /**
   * Merged install settings. The silent file is loaded first, sandbox.cfg and APSERVER are loaded
   * over it, and values set in code come last; the result is stored back to sandbox.cfg.
   */
  Properties cfgProps                   = null;

  /**
   * APSERVER_PASS from the silent file, copied into patch.silent.
   */
  String passPhrase                     = null;

  //file handler variables
  String inputFileName = null;
  /**
   * Handles for the OpenInputFile and OpenOutputFile helpers. getManifestProperties reuses isr and
   * br and sets them to null afterwards, so it must not run while an input file opened here is
   * still being read.
   */
  FileInputStream fis = null;
  InputStreamReader isr = null;
  BufferedReader br = null;
  String outputFileName = null;
  FileOutputStream fos = null;
  OutputStreamWriter osw = null;
  BufferedWriter bw = null;

  // Proxy Class References used by Reflection
  IUpdateJavaSecurity iUjs = null;
  /**
   * Helpers loaded by reflection and cached by getUpdateJavaSecurity and getUpdateJavaPolicy. They
   * stay null when the classes cannot be loaded, and each caller checks for that.
   */
  IUpdateJavaPolicy iUjp = null;

  // path of the MySQL product jar
  String sciMySQLProductJar = null;

  public initInstall() 
  {
  }
	    
  public void setVerbose()
  {
    verbose = true;
  }
  
  /**
   * Loads the security helper by class name on the first call and caches it. When the class is
   * absent or cannot be instantiated, the method returns null and tries again on the next call.
   */
  protected IUpdateJavaSecurity getUpdateJavaSecurity()
  {
          if (iUjs!=null)
          {
            return iUjs;
          }
          else
          {
            try
            {
                    if (IInstallG.DEBUG)
                            System.out.println("Attempting to instantiate UpdateJavaSecurity class ...");
                    iUjs = (IUpdateJavaSecurity)Class.forName("com.obbenor.woodstock.install.utils.UpdateJavaSecurity").newInstance();
            }
            catch(ClassNotFoundException cnfe)
            {
                   //can safely ignore
                   if (IInstallG.DEBUG)
                    System.out.println("unable to instantiate...");
            }
            catch(InstantiationException ie)
            {
                    if (IInstallG.DEBUG)
                     System.out.println("unable to instantiate...");
            }
	        catch(IllegalAccessException ie)
            {
                    if (IInstallG.DEBUG)
                     System.out.println("unable to instantiate...");
             }
           return iUjs;
        }
    } 
  
  /**
   * Same lazy load-and-cache pattern as getUpdateJavaSecurity, for the policy helper; null means
   * policy files cannot be installed.
   */
  protected  IUpdateJavaPolicy getUpdateJavaPolicy()
   {  
            if (iUjp!=null)
            {
                    return iUjp;
            }
            else
            {
                 try
                 {
                         if (IInstallG.DEBUG)
                              System.out.println("Attempting to instantiate UpdateJavaSecurity class ...");
                         iUjp = (IUpdateJavaPolicy)Class.forName("com.obbenor.woodstock.install.utils.UpdateJavaPolicy").newInstance();
                  }
		         catch(ClassNotFoundException cnfe)
                  {
    	                 //can safely ignore
                          if (IInstallG.DEBUG)
                           System.out.println("unable to instantiate...");
                  }
                  catch(InstantiationException ie)
                  {
                         if (IInstallG.DEBUG)
                          System.out.println("unable to instantiate...");
                    }
	             catch(IllegalAccessException ie)
                  {
                         if (IInstallG.DEBUG)
	                      System.out.println("unable to instantiate...");
                   }
                    return iUjp;
             }
      }

  public void setSkip()
  {
    doSkip = true;
  }

  public void setGui()
  {
    useGui = true;
  }

  public void setNoSocket()
  {
    useNoSocket = true;
  }
  
  /**
   * Also turns on -nosocket for the generated install command line.
   */
  public void setNoInstallShield()
	  {
	    noInstallShield = true;
	    setNoSocket();
	  }
    

  public void setUnpackDirectory(String dir)
  {
    unpackDirectory = dir;
  }

  /**
   * 
   * @intent allows the intended behavior of compliance warnings prior to installing
   *         which is the desired behavior. which is to only warn the customer that
   *         the application server/jvm detected was not supported by the matrix,
   *         but allow the installation to continue on as if it was supported.
   */
  public void setComplianceWarning(){
	  complianceWarning = true;
  }

  public void setCluster()
  {
    cluster = true;
  }

  public void setClusterUpgrade(boolean val)
  {
    clusterUpgrade = val;
  }

  public void setUpgrade(boolean val)
  {
    upgrade = val;
  }

  public void setNoDBClean()
  {
    dbClean = false;
  }

  public void setAllowInformix()
  {
  	allowInformix = true;
  }

  /**
   * Without database reinitialisation the factory setup is dropped as well.
   */
  public void clearReinitDb()
  {
    System.out.println("initInstall.clearReinitDb()");
    reinitDb = false;
    clearFactorySetup();
  }

  public void clearFactorySetup()
  {
    System.out.println("initInstall.clearFactorySetup()");
    doFactorySetup = false;
  }
  
  
  public void noChecksumChecks()
  {
	System.out.println("initInstall.noChecksumChecks()");
    noChecksumChecks = true;
  }
  
  public void dumpChecksumObj()
	{
     System.out.println("initInstall.dumpChecksumObj()");
		dumpChecksumObj = true;
	}

  public void setMaxMemory(String maxMemory)
  {
    System.out.println("initInstall.setMaxMemory("+maxMemory+")");
    eframeMaxMemory = maxMemory;
  }

  public void setAntJvmArgs(String jvmargs)
  {
    System.out.println("initInstall.AntJvmArgs("+jvmargs+")");
    antJvmArgs = jvmargs;
  }

  /**
   * The absolute path is kept because the Unix install script runs after cd into installDir, where
   * a relative name would resolve against the wrong folder.
   */
  public void setSilentMode(String fname)
  {
  	silentFile = fname;
    silentInstall = true;

	  File f = new File(fname);
	  if (f != null) {
	  	silentFilePath = f.getAbsolutePath();
	  }

  }

  /**
   * Writes installDir/patch.silent with APSERVER_PASS (empty when no passphrase was read) and
   * ACCEPT_LICENSE=yes. createInstallScript adds it with -autopatch, and deletePatchSilentFile
   * removes it after the script runs. Needs the final installDir, and any write failure ends the
   * process with status 1.
   */
  public void createPatchSilentFile()
  {
    System.out.println("Writing silent.patch for autopatching ...");

    FileOutputStream  outStream   = null;
    Properties silentPatchProps = null;
    patchSilentFile = "patch.silent";
    patchSilentPath = installDir + fileSep + patchSilentFile;
    File p = new File(patchSilentPath);
    // Stored absolute so the script argument stays valid from any working directory.
    patchSilentPath = p.getAbsolutePath();
    silentPatchProps = new Properties();
    if (passPhrase != null)
    {
      silentPatchProps.setProperty("APSERVER_PASS", passPhrase);
    } else
    {
      silentPatchProps.setProperty("APSERVER_PASS", "");
    }
    silentPatchProps.setProperty("ACCEPT_LICENSE", "yes");

    try
    {
      outStream = new FileOutputStream(patchSilentPath);
      try
      {
        silentPatchProps.store(outStream, null);
      } catch (IOException ioe)
      {
        System.err.println("Unable to store properties into: " + patchSilentFile);
        ioe.printStackTrace(System.err);
        System.exit(1);
      } finally
      {
        if (outStream != null) outStream.close();
      }
    } catch (SecurityException se)
    {
      System.err.println("Unable to access: " + patchSilentFile);
      se.printStackTrace(System.err);
      System.exit(1);
    } catch (FileNotFoundException fnfe)
    {
      System.err.println("Cannot create: " + patchSilentFile);
      fnfe.printStackTrace(System.err);
      System.exit(1);
    }
    catch (IOException ioe)
    {
      System.err.println("Error closing file: " + patchSilentFile);
      ioe.printStackTrace(System.err);
      System.exit(1);
    }
  }

  /**
   * Requires createPatchSilentFile to have run first, since patchSilentPath is null until then.
   */
  public void deletePatchSilentFile()
  {
    File patcherFile = new File(patchSilentPath);
    if (patcherFile.exists()) {
    	patcherFile.delete();
    }
  }

  public void setInteractiveMode()
  {
    silentInstall = false;
  }

  public void setNoPrerequisiteCheckFailure()
  {
    noPrerequisiteCheckFailure = true;
  }

  public void setNoDB()
  {
    nodb = true;
    clearReinitDb();
  }

  /**
   * Accepts only an existing, readable regular file. Anything else leaves matrixFile unchanged and
   * prints a notice, except for the literal ${matrix} token, which is ignored quietly.
   */
  public void setMatrixFile(String fname)
  {
    if (fname != null)
    {
      try
      {
        File file = new File(fname);
        if (file.isFile() && file.canRead())
	{
	  matrixFile = fname;
	}
	else
	{
	  if (! "${matrix}".equals(fname)) {
	    System.out.println(fname + " does not exist or cannot be read, using defaults");
	  }
	}
      }
      catch(Exception e)
      {
        BaseUtil.noop();
      }
    }
  }

  private void setOverrideJar(String fname)
  {
    overrideJar = fname;
  }

  /**
   * Ends the process with status 0 and prints nothing.
   */
  public void showUsage()
  {
    System.exit(0);
  }

  /**
   * get the application server from the installation jar MANIFEST.MF file
   *
   * @return String - the application server.
   */
  private String getAppServer() throws Exception {
    String retVal = null;
    // Reads the manifest only while appServer is still null; after that the cached value is
    // returned.
    if (appServer == null) {
      getManifestInformation();
      retVal = appServer;
    } else {
      retVal = appServer;
    }
    return retVal;
  }

  /**
   * set the application server based on the value that is passed in.
   *
   * @param appServer - this is the application server that will be contained
   *                    within the installationConfiguration object.
   */
  protected void setAppServer(String appServer) {
    this.appServer = appServer;
  }

	/**
	 * Fills appServer and jarJvmSpec from the Application-Server and JDK-Version manifest
	 * attributes of the code-source jar. A missing manifest or attribute leaves them null.
	 * Requires getInfo to have set codeSource.
	 */
	protected void getManifestInformation() throws Exception {
    Properties manifestProperties = getManifestProperties(codeSource);
    // Installation JAR MANIFEST.MF key-value pair
    appServer = manifestProperties.getProperty("Application-Server");
    jarJvmSpec = manifestProperties.getProperty("JDK-Version");
  }

	/**
	 * Null or empty names are ignored; a failed mkdirs only prints an error.
	 */
	private void createSubdirIfNeeded(String subdir)
	{
		if ((subdir == null) || (subdir.length() == 0)) return;

		File dir = new File(subdir);
		if (!dir.exists()) {
		  if (!dir.mkdirs())
		  {
		     System.out.println("ERROR creating subdir: " + subdir);
		  }
		}
	}

	/**
	 * Removes a folder tree with the command from OSSetup.DetermineRmCmd and throws if it fails,
	 * so callers in doit pass the failure on to main.
	 */
	private void deleteDirectory(String dir) throws Exception {
    // On Windows the path is passed quoted as part of a single command line. Elsewhere it is
    // passed as one separate argument, so a path with spaces is kept whole.
    String  deleteDir = " " + dir;

    if (osObject instanceof WindowsObject) {
      deleteDir = " \""+dir+"\"";
    } else {
      // The command string may carry its own flags, so it is split on whitespace into separate
      // argv entries before the folder is appended. For example, a value like "rm -rf" would give
      // rm and -rf.
      String[] rmCmd = String.valueOf(OSSetup.DetermineRmCmd()).trim().split("\\s+");
      String[] cmd = new String[rmCmd.length + 1];
      System.arraycopy(rmCmd, 0, cmd, 0, rmCmd.length);
      cmd[rmCmd.length] = dir;
      // Error output is merged into standard output and drained before waitFor, so the child
      // cannot block on a full pipe.
      Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
      BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
      try {
        String line;
        while ((line = out.readLine()) != null) {
          System.out.println(line);
        }
      } finally {
        out.close();
      }
      // A non-zero exit status becomes an exception.
      if (p.waitFor() != 0) {
        throw new Exception("Error deleting directory: " + dir);
      }
      return;
    }
    // Windows path: the rm command and the quoted folder run as one command line through
    // CommonUtils.
    CommonUtils.ExecuteCommandWithException(OSSetup.DetermineRmCmd() + deleteDir);
  }

  private void deleteUnpackDirectory() throws Exception {
    System.out.println("Deleting unpack directory...");
    deleteDirectory(unpackDirectory);
  }

  private void deleteTempDirectory() throws Exception {
    System.out.println("Deleting install_tmp directory...");
    deleteDirectory(tempDir);
  }

  /**
   * Extracts the entries of a jar into destDir except META-INF content and .class files, creating
   * parent folders as needed. Entries that resolve outside destDir are skipped with a message. Any
   * open, read or write error ends the process with status 1.
   */
  protected void unjar(String jarFile, String destDir) throws Exception {
    FileInputStream     fis = null;
    ZipInputStream      zis = null;
    BufferedInputStream bis = null;
    byte[]              buffer = new byte[sChunk];
    int                 length = 0;
    ZipEntry               ze = null;
    String          zipEntryName = null;
    String               outFileName = null;
    File                 outFile = null;
    FileOutputStream     fos = null;
    BufferedOutputStream bos = null;

    try {
			fis = new FileInputStream(jarFile);
			try {
				zis = new ZipInputStream(fis);
				try {
					while ((ze = zis.getNextEntry()) != null) {
						// The META-INF test below uses indexOf, so it matches META-INF anywhere in
						// the name, not only at the root.
						zipEntryName = ze.getName();
						// do not extract META-INF or class files
						if (zipEntryName.indexOf("META-INF") != -1) continue;
						if (zipEntryName.endsWith(".class")) continue;

						try {
							if (!ze.isDirectory()) {
							  outFile = new File(destDir, zipEntryName);
							  // Canonical-path check: with destDir /opt/si, an entry ../etc/x
							  // resolves to /opt/etc/x and is skipped.
							  if (!isWithinDirectory(destDir, outFile)) {
							    System.err.println("Skipping entry outside of " + destDir + ": " + zipEntryName);
							    continue;
							  }
								// Creates missing parent folders, since a zip need not list
								// directory entries before the files inside them.
								new File(outFile.getParent()).mkdirs();
								fos = new FileOutputStream(outFile);
								bos = new BufferedOutputStream(fos);
								// zis.read returns -1 at the end of the current entry, not at the
								// end of the whole archive.
								while ((length = zis.read(buffer,0,sChunk)) != -1) {
                    bos.write(buffer,0,length);
                }
                bos.flush();
							} else {
								File entryDir = new File(destDir, zipEntryName);
								if (isWithinDirectory(destDir, entryDir)) {
									entryDir.mkdirs();
								} else {
									System.err.println("Skipping entry outside of " + destDir + ": " + zipEntryName);
								}
							}
						} catch (Exception e) {
							System.err.println("Exception obtaining ZipEntry in: " + jarFile);
							e.printStackTrace(System.err);
							System.exit(1);
						} finally {
							// Streams are closed for each entry and the variables reset to null,
							// so the finally block of the next entry does not close them twice.
							if (bos != null) {
								try {
                  bos.close();
                  bos = null;
                } catch (Exception e) {
									System.err.println("Exception closing BufferedOutputStream for: " + outFile.getName());
                  e.printStackTrace(System.err);
                  System.exit(1);
                }
							}
							if (fos != null) {
								try {
									fos.close();
                  fos = null;
                } catch (Exception e) {
									System.err.println("Exception closing FileOutputStream for: " + outFile.getName());
                  e.printStackTrace(System.err);
                  System.exit(1);
                }
							}
						}
					}
				} catch (Exception e) {
					System.err.println("Exception obtaining ZipEntry in: " + jarFile);
					e.printStackTrace(System.err);
					System.exit(1);
				}
			} catch (Exception e) {
				System.err.println("Exception opening ZipInputStream for: " + jarFile);
				e.printStackTrace(System.err);
				System.exit(1);
      } finally {
      	if (zis != null) {
          try {
          	zis.close();
            zis = null;
          } catch (Exception e) {
          	System.err.println("Exception closing ZipInputStream for: " + jarFile);
            e.printStackTrace(System.err);
            System.exit(1);
          }
        }
      }
		} catch (Exception e) {
			System.err.println("Exception opening FileInputStream for: " + jarFile);
      e.printStackTrace(System.err);
      System.exit(1);
    } finally {
			if (fis != null) {
      	try {
        	fis.close();
          fis = null;
        } catch (Exception e) {
        	System.err.println("Exception closing FileInputStream for: " + jarFile);
          e.printStackTrace(System.err);
          System.exit(1);
        }
      }
    }
  }

  /**
   * Scans the jar for META-INF/MANIFEST.MF and turns each line containing a colon into a property,
   * split at the first colon and trimmed. For example, "Application-Server: X" gives
   * Application-Server=X. Lines without a colon, such as wrapped continuation lines, are dropped.
   * An archive without a manifest yields an empty Properties, and I/O errors end the process.
   */
  protected Properties getManifestProperties(String zipFileName) throws Exception {
    Properties manifestProperties = new Properties();
    String manifestLine = null;
    String manifestProperty = null;
    String manifestPropertyValue = null;
    FileInputStream     fis = null;
    ZipInputStream      zis = null;
    BufferedInputStream bis = null;
    byte[]              buffer = new byte[sChunk];
    int                 length = 0;
    ZipEntry               ze = null;
    String          zipEntryName = null;
    String               outFileName = null;
    File                 outFile = null;
    FileOutputStream     fos = null;
    BufferedOutputStream bos = null;

    try {
      fis = new FileInputStream(zipFileName);
      try {
        zis = new ZipInputStream(fis);
        try {
          while ((ze = zis.getNextEntry()) != null) {
            zipEntryName = ze.getName();

            if (zipEntryName.equals("META-INF/MANIFEST.MF")) {
              try {
                // Reads straight from the zip stream, which returns only this entry's bytes. It
                // uses the isr and br fields shared with the file helpers.
                isr = new InputStreamReader(zis);
                br = new BufferedReader(isr);
                while((manifestLine = br.readLine()) != null) {
                  if (manifestLine.indexOf(':') != -1) {
                    manifestProperty      = manifestLine.substring(0, manifestLine.indexOf(':')).trim();
                    manifestPropertyValue = manifestLine.substring(manifestLine.indexOf(':') + 1).trim();
                    manifestProperties.setProperty(manifestProperty, manifestPropertyValue);
                  }
                }
              } catch (Exception e) {
                System.err.println("Exception obtaining ZipEntry in: " + zipFileName);
                e.printStackTrace(System.err);
                System.exit(1);
              } finally {
                if (br != null) {
                  try {
                    br.close();
                    br = null;
                  } catch (Exception e) {
                    System.err.println("Exception closing BufferedReader for: " + zipEntryName);
                    e.printStackTrace(System.err);
                    System.exit(1);
                  }
                }
                if (isr != null) {
                  try {
                    isr.close();
                    isr = null;
                  } catch (Exception e) {
                    System.err.println("Exception closing InputStreamReader for: " + zipEntryName);
                    e.printStackTrace(System.err);
                    System.exit(1);
                  }
                }
              }

              // break out of the while loop
              break;
            }
          }
        } catch (Exception e) {
          System.err.println("Exception obtaining ZipEntry in: " + zipFileName);
          e.printStackTrace(System.err);
          System.exit(1);
        }
      } catch (Exception e) {
        System.err.println("Exception opening ZipInputStream for: " + zipFileName);
        e.printStackTrace(System.err);
        System.exit(1);
      } finally {
        if (zis != null) {
          try {
            zis.close();
            zis = null;
          } catch (Exception e) {
            System.err.println("Exception closing ZipInputStream for: " + zipFileName);
            e.printStackTrace(System.err);
            System.exit(1);
          }
        }
      }
    } catch (Exception e) {
      System.err.println("Exception opening FileInputStream for: " + zipFileName);
      e.printStackTrace(System.err);
      System.exit(1);
    } finally {
      if (fis != null) {
        try {
          fis.close();
          fis = null;
        } catch (Exception e) {
          System.err.println("Exception closing FileInputStream for: " + zipFileName);
          e.printStackTrace(System.err);
          System.exit(1);
        }
      }
    }

    return manifestProperties;
  }

  /**
   * Loads a fresh security helper by class name, not the cached one, and asks it to add providers
   * to the copied JDK. Returns 0 on success or when the class is absent, and 101 when the update
   * throws; that exception is dropped. Instantiation and access errors propagate to the caller.
   */
  protected int updateJavaSecurityFile() throws Exception
  {
    try
    {
      System.out.println("Attempting to update Java security ...");
      IUpdateJavaSecurity iujs = (IUpdateJavaSecurity)Class.forName("com.obbenor.woodstock.install.utils.UpdateJavaSecurity").newInstance();
      try
      {
        iujs.updateJavaSecurityWithGAProviders(installDir,installJavaHome,osObject);
        return 0;
      }
      catch (Exception e)
      {
      }
      return 101;
    }
    catch(ClassNotFoundException cnfe)
    {
      //can safely ignore
      System.out.println("No Security Updates were made...");
      return 0;
    }
  }
  /**
   * Compares canonical paths, so .. segments and symbolic links are resolved first. A separator is
   * appended to the base before the prefix test, so /opt/si accepts /opt/si/bin but not /opt/si2.
   * The base folder itself also counts as inside.
   */
  private static boolean isWithinDirectory(String baseDir, File target) throws IOException {
    String base = new File(baseDir).getCanonicalPath();
    String path = target.getCanonicalPath();
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return path.equals(base) || path.startsWith(prefix);
  }

  /**
   * Requires unjarCodeSource to have placed InstallWoodstock.jar in tempDir; its non-class content
   * is extracted into installDir.
   */
  private void unjarInstaller() throws Exception {
    String installerJar = tempDir + File.separator + "InstallWoodstock.jar";
    unjar(installerJar, installDir);
  }

	/**
	 * Copies into installDir only the entries whose name contains IInstallC.FILES_DIR_PATRN,
	 * keeping the part after the pattern as the path relative to installDir. Other entries and
	 * directory entries are skipped. Does nothing when no override jar was found.
	 */
	private void unjarOverrideJar() throws Exception {
    String zipFileName = null;
    FileInputStream     fis = null;
    ZipInputStream      zis = null;
    BufferedInputStream bis = null;
    byte[]              buffer = new byte[sChunk];
    int                 length = 0;
    ZipEntry               ze = null;
    String          zipEntryName = null;
    String               outFileName = null;
    File                 outFile = null;
    FileOutputStream     fos = null;
    BufferedOutputStream bos = null;

   	if (overrideJar != null ) {
   		zipFileName = overrideJar;
      try {
  			fis = new FileInputStream(zipFileName);
  			try {
  				zis = new ZipInputStream(fis);
  				try {
  					while ((ze = zis.getNextEntry()) != null) {
              zipEntryName = ze.getName();

					    if (zipEntryName != null) {
						    // Names are converted to the platform separator first, so the output
						    // path built below uses one separator style.
						    if (File.separatorChar != '/') {
						    	zipEntryName = zipEntryName.replace('/',File.separatorChar);
						    }
					    }

              // are we looking at the files directory?
              if (zipEntryName.indexOf(IInstallC.FILES_DIR_PATRN) != -1) {
			          // found files dir, skip any other dir structure
                try {
                  if (!ze.isDirectory()) {
                   	// Everything up to and including the first match of the pattern is dropped,
                   	// and the remainder is appended to installDir.
                   	outFileName = installDir + File.separator +
                    							zipEntryName.substring(zipEntryName.indexOf(IInstallC.FILES_DIR_PATRN)
                                  + IInstallC.FILES_DIR_PATRN.length());
                    outFile = new File(outFileName);
                    if (!isWithinDirectory(installDir, outFile)) {
                      System.err.println("Skipping entry outside of " + installDir + ": " + zipEntryName);
                      continue;
                    }
                    System.out.println("Override extracting: " + zipEntryName);
                    System.out.println("                   to: " + outFileName);
                      new File(outFile.getParent()).mkdirs();
                      fos = new FileOutputStream(outFile);
                      bos = new BufferedOutputStream(fos);
                      while ((length = zis.read(buffer,0,sChunk)) != -1) {
                        bos.write(buffer,0,length);
                      }
                      bos.flush();
                    }
                    else
                    {
                    	// Directory entries are not created here; the mkdirs on each file's parent
                    	// builds them.
                    	continue;
                    }
                  } catch (Exception e) {
                    System.err.println("Exception obtaining ZipEntry in: " + zipFileName);
                    e.printStackTrace(System.err);
                    System.exit(1);
                  } finally {
                    if (bos != null) {
                      try {
                      	bos.close();
                        bos = null;
                      } catch (Exception e) {
                      	System.err.println("Exception closing BufferedOutputStream for: " + outFile.getName());
                        e.printStackTrace(System.err);
                        System.exit(1);
                      }
                    }
                    if (fos != null) {
                    	try {
                    	  fos.close();
                        fos = null;
                      } catch (Exception e) {
                        System.err.println("Exception closing FileOutputStream for: " + outFile.getName());
                        e.printStackTrace(System.err);
                        System.exit(1);
                      }
                    }
                  }
                }
              }
             } catch (Exception e) {
                System.err.println("Exception obtaining ZipEntry in: " + zipFileName);
                e.printStackTrace(System.err);
                System.exit(1);
              }
            } catch (Exception e) {
      			System.err.println("Exception opening ZipInputStream for: " + zipFileName);
            e.printStackTrace(System.err);
            System.exit(1);
          } finally {
      			if (zis != null) {
            	try {
            		zis.close();
                zis = null;
              } catch (Exception e) {
                System.err.println("Exception closing ZipInputStream for: " + zipFileName);
                e.printStackTrace(System.err);
                System.exit(1);
               }
             }
          }
        } catch (Exception e) {
      		System.err.println("Exception opening FileInputStream for: " + zipFileName);
          e.printStackTrace(System.err);
          System.exit(1);
        } finally {
      	 if (fis != null) {
          try {
            fis.close();
            fis = null;
          } catch (Exception e) {
            System.err.println("Exception closing FileInputStream for: " + zipFileName);
            e.printStackTrace(System.err);
            System.exit(1);
          }
        }
      }
    }
  }

  /**
   * Copies the override jar to installDir/jar/woodstock_override.jar and throws if the copy fails.
   * If no matrix file was chosen, the copied jar becomes the matrix file.
   */
  private void copyOverrideJar()
		throws Exception {
      if(this.overrideJar != null) {
        String destFile = installDir + File.separator + "jar" + File.separator + "woodstock_override.jar";

      int returnValue = CommonUtils.copyFile(this.overrideJar, destFile);

      if (returnValue != 0) {
        throw new Exception("Error copying " + this.overrideJar + "\tto " + destFile);
      }
      System.out.println("Override jar: " + this.overrideJar);
      System.out.println("Copied to: " + destFile);

      File overrideJar = new File(destFile);
	  // Runs after initMatrixFile in doit, so a matrix path set here reaches only sandbox.cfg, as
	  // MATRIX_FILE.
	  if ((overrideJar.isFile() && overrideJar.canRead()) && (matrixFile == null)) {
 	    setMatrixFile(overrideJar.getAbsolutePath());
	  }
    }
  }

  // Copying the patch package to <installDir>/packages dir
  private void copyPatchPackage()
  	throws Exception {
    String patchPackagePattern = "si_engine_";
    System.out.println("Copying patch packages from " + codeSourceDir);
    // Looks in the code-source folder for jars matched by a PackageFileFilter built from
    // si_engine_ and .jar. No match means nothing to copy, more than one match is an error, and
    // exactly one is copied to installDir/packages.
    Vector packages = CommonUtils.FindFiles(codeSourceDir, new PackageFileFilter(patchPackagePattern,".jar"));

    if (packages == null || packages.size() == 0) {
      // Can just ignore if the patchPackagePattern is not found in codeSourceDir.
      return;
    }

    if (packages.size() != 1) {
      throw new Exception("Error:  Located multiple files " + codeSourceDir + File.separator + patchPackagePattern + "*.jar");
    }

    String patchPackage = (String)packages.elementAt(0);
    // Keeps the name after the last separator, for example /a/b/si_engine_1.jar gives
    // si_engine_1.jar.
    String patchPackageName = patchPackage.substring(patchPackage.lastIndexOf(File.separator) + 1);
    String destFile = installDir + File.separator + "packages" + File.separator + patchPackageName;

    int returnValue = CommonUtils.copyFile(patchPackage, destFile);

    if (returnValue != 0) {
      throw new Exception("Error copying " + patchPackage + "\tto " + destFile);
    }
    System.out.println("Patch jar: " + patchPackage);
    System.out.println("Copied to: " + destFile);
	
  }

  /**
   * Copies matrix.properties from the unpack folder into installDir/installed_data when present. A
   * failed copy is reported only in debug output and does not stop the install.
   */
  private void copyMatrix()
	    throws Exception {
	    	
	    String sourceDir = unpackDirectory + File.separator;
	    String destDir = installDir + File.separator + File.separator + "installed_data";
	    
	   	 if (new File(sourceDir + File.separator + "/matrix.properties").exists()) {
	       String sourceFile = sourceDir + File.separator + "/matrix.properties";
	       String destFile = destDir + "/matrix.properties";
	    	    
	       CommonUtils.MkDirs(destDir);
	       int returnValue = CommonUtils.copyFile(sourceFile, destFile);
	   		
	       if (returnValue != 0) {
	   	    if(IInstallG.DEBUG) System.out.println("[initInstall] - error copying matrix.properties file");
	   	   } else {
	   		if(IInstallG.DEBUG) System.out.println("[initInstall] - successfully copied matrix.properties");
	   	   }
	   	 } else {
	   	    if(IInstallG.DEBUG) System.out.println("[initInstall] - not running in Big Jar image.  Not copying matrix.properties file.");
	   	 }
  }

  /**
   * Mirrors the jars of one unpack subfolder tree into the same relative place under installDir.
   * Jars at this level are copied first, then the method recurses with the subfolder path extended
   * by each child folder, for example packages, then packages/lib. A failed copy throws.
   */
  private void copyPackages(final String subDirectory)
    throws Exception {

    String sourceDir = unpackDirectory + File.separator + subDirectory;
    String destDir = installDir + File.separator + subDirectory;

    CommonUtils.MkDirs(destDir);

    Vector packages = CommonUtils.FindFiles(sourceDir, new PackageFileFilter(".jar"));

    for (int i = 0; packages != null && i<packages.size(); i++) {
      String sourcePackage = (String)packages.elementAt(i);
      String packageName = sourcePackage.substring(sourcePackage.lastIndexOf(File.separator) + 1);
      String destFile = destDir + File.separator+ packageName;

      int returnValue = CommonUtils.copyFile(sourcePackage, destFile);

      if (returnValue != 0) {
        throw new Exception("Error copying " + sourcePackage + "\tto " + destFile);
      }
      System.out.println("Jar: " + sourcePackage);
      System.out.println("Copied to: " + destFile);
    }
      // list() returns null when sourceDir is missing or not a folder, which ends the recursion at
      // that point.
      String[] children = new File(sourceDir).list();
      if (children == null) {
        // Either dir does not exist or is not a directory
      } else {
        for (int j=0; j<children.length; j++) {
          // Get filename of file or directory
          File f = new File(sourceDir, children[j]);
          if (f.isDirectory()) {
            String  nextSrcDir = subDirectory + File.separator + children[j];
            copyPackages( nextSrcDir);
          }
        }
      }
   }

  /*
   *  Copies the MySQL product jar into the packages directory
   */
  private void copyPackagesForMySql()
    throws Exception {
    // Requires the product jar path to be set; doit calls this only when that path is non-empty.
    // The jar keeps its file name inside installDir/packages.
    String subDirectory = "packages";
    String destDir = installDir + File.separator + subDirectory;

    CommonUtils.MkDirs(destDir);

    String mySqlPackageName = sciMySQLProductJar.substring(sciMySQLProductJar.lastIndexOf(File.separator) + 1);
    String destFile = destDir + File.separator + mySqlPackageName;

    int returnValue = CommonUtils.copyFile(sciMySQLProductJar, destFile);

    if (returnValue != 0) {
      throw new Exception("Error copying " + mySqlPackageName+ "\tto " + destFile);
    }
    System.out.println("Jar: " + mySqlPackageName);
    System.out.println("Copied to: " + destFile);

  }

  /**
   * Must follow copyPackages("packages"), since it scans installDir/packages for jars matched by
   * the preinstall filter and unpacks each one in the order FindFiles returns them.
   */
  private void processPreInstallJars( ) {
    Vector preinstallJars = CommonUtils.FindFiles(installDir + File.separator + "packages",
      new PackageFileFilter("preinstall",".jar"));

    System.out.println("Processing Pre-Install Jars ...");
    int i;
    for (i = 0; i < preinstallJars.size(); i++)
    {
      System.out.println("Pre-Install Jar: " + (String) preinstallJars.get(i));
      unjarPreInstallGeneric((String) preinstallJars.get(i));
    }
    System.out.println("Done");
  }

  /**
   * True only when this class came from a URLClassLoader and DynamicClassLoader.getLoader()
   * returns without throwing an Error. Any Error is taken to mean the dynamic loader is not in
   * use.
   */
  private boolean runningInDCL() {
    boolean retVal = false;
    if (this.getClass().getClassLoader() instanceof URLClassLoader) {
      try {
        DynamicClassLoader.getLoader();
        // nothing to do here but making sure
        retVal = true;
      } catch (java.lang.Error e) {
        System.out.println("Not Running in DCL");
        retVal = false;
      }
    }
    System.out.println("Running in DCL: " + retVal);
    return retVal;
  }

  /**
   * Adds the jar to the dynamic loader's search path when one is active. It then extracts each
   * file entry that has a files folder below its first path segment into installDir, keeping the
   * path after that folder. Other entries and directories are skipped, and zip, I/O or security
   * errors end the process with status 1.
   */
  private void unjarPreInstallGeneric(String preInstallPackage)
  {
    // if we are inside a DCL, then we need to append this
    // preInstall package to its class path ...
    File providerJar = new File(preInstallPackage);
    if (runningInDCL()) {
      DynamicClassLoader.appendToSearchPath(preInstallPackage);
    }

    ZipFile               zf        = null;
    BufferedInputStream   bis       = null;
    BufferedOutputStream  bos       = null;
    try
    {
      String                outFile = null;
      ZipEntry              target  = null;
      String                zipEntryName  = null;
      File                 zipEntry;

      zf = new ZipFile(preInstallPackage);

      for (Enumeration entries = zf.entries(); entries.hasMoreElements();)
      {
        target = (ZipEntry) entries.nextElement();
        zipEntryName  = target.getName();
        // Wrapping the name in File puts it in platform separator form before the files segment is
        // searched.
        zipEntry      = new File(zipEntryName);

        if(target.isDirectory()) {
		  continue;
		}

       //  /files dir anywhere in the path  means extract to top of installDir
       if (zipEntry.getPath().contains(File.separator + "files"+File.separator))
       {
    	   // The 7 skipped characters are separator, "files" and separator, so
    	   // pkg/files/bin/run.sh becomes installDir/bin/run.sh. A name that starts with files/
    	   // has no leading separator and does not match.
    	   outFile =  installDir + File.separator +
			           zipEntry.getPath().substring(zipEntry.getPath().indexOf(File.separator + "files"+File.separator)+ 7);

           if (!isWithinDirectory(installDir, new File(outFile)))
           {
             System.err.println("Skipping entry outside of " + installDir + ": " + zipEntryName);
             outFile = null;
             continue;
           }
	
           // Creates the parent folder of the output file, cut at its last separator.
           CommonUtils.MkDirs(outFile.substring(0,outFile.lastIndexOf(File.separator)));

           if(IInstallG.DEBUG) System.out.println("[initInstall] - Installing File: " + outFile);
         }
         else
         {
			continue;
         }

        if (outFile != null)
        {
          File    providerFile = new File(outFile);
          InputStream is          = zf.getInputStream(target);
          int         c;
          bis = new BufferedInputStream(is);

          FileOutputStream dest = new FileOutputStream(providerFile);
          bos = new BufferedOutputStream(dest);

          // Copies one byte per call; the buffered streams keep this from becoming one system call
          // per byte.
          while ((c = bis.read()) != -1)
          {
            bos.write((byte) c);
          }

          bos.flush();
        }
      }
    }
    catch (ZipException ze)
    {
      System.out.println("Caught ZipException processing " + preInstallPackage);
      ze.printStackTrace(System.err);
      System.exit(1);
    }
    catch (IOException ioe)
    {
      System.out.println("Caught IOException processing " + preInstallPackage);
      ioe.printStackTrace(System.err);
      System.exit(1);
    }
    catch (SecurityException se)
    {
      System.out.println( "Caught SecurityException processing " + preInstallPackage);
      se.printStackTrace(System.err);
      System.exit(1);
    }
    finally
    {
      try
      {
        if (bis != null) bis.close();
      }
      catch (java.io.IOException e)
      {
        System.err.println("Caught IOException closing");
        e.printStackTrace(System.err);
        System.exit(1);
      }
      try
      {
        if (bos != null) bos.close();
      }
      catch (java.io.IOException e)
      {
        System.err.println("Caught IOException closing file");
        e.printStackTrace(System.err);
        System.exit(1);
      }
      try
      {
        if (zf != null) zf.close();
      }
      catch (java.io.IOException e)
      {
        System.err.println("Caught IOException closing ZipFile:" + preInstallPackage);
        e.printStackTrace(System.err);
        System.exit(1);
      }
    }

  }

      /**
       * Extracts only the top-level entry InstallWoodstock.jar from the running installer jar into
       * tempDir and stops scanning once it is found. setupInstallDir must have set tempDir first.
       * If the entry is absent, nothing is written, and unjarInstaller later ends the process when
       * it cannot open the file.
       */
      public void unjarCodeSource()
          throws Exception {
        String zipFileName = null;
        FileInputStream     fis = null;
        ZipInputStream      zis = null;
        BufferedInputStream bis = null;
        byte[]              buffer = new byte[sChunk];
        int                 length = 0;
        ZipEntry               ze = null;
        String          zipEntryName = null;
        String               outFileName = null;
        File                 outFile = null;
        FileOutputStream     fos = null;
        BufferedOutputStream bos = null;

        zipFileName = codeSource;

        try {
            fis = new FileInputStream(zipFileName);
            try {
                zis = new ZipInputStream(fis);
                try {
                    while ((ze = zis.getNextEntry()) != null) {
                        zipEntryName = ze.getName();

                        if("InstallWoodstock.jar".equals(zipEntryName)) {
                            try {
                                if (!ze.isDirectory()) {
                                    outFile = new File(tempDir, zipEntryName);
                                    new File(outFile.getParent()).mkdirs();
                                    fos = new FileOutputStream(outFile);
                                    bos = new BufferedOutputStream(fos);
                                    while ((length = zis.read(buffer, 0, sChunk)) != -1) {
                                        bos.write(buffer, 0, length);
                                    }
                                    bos.flush();
                                }
                            } catch (Exception e) {
                                System.err.println("Exception obtaining ZipEntry in: " + zipFileName);
                                e.printStackTrace(System.err);
                                System.exit(1);
                            } finally {
                                if (bos != null) {
                                    try {
                                        bos.close();
                                        bos = null;
                                    } catch (Exception e) {
                                        System.err.println("Exception closing BufferedOutputStream for: " + outFile.getName());
                                        e.printStackTrace(System.err);
                                        System.exit(1);
                                    }
                                }
                                if (fos != null) {
                                    try {
                                        fos.close();
                                        fos = null;
                                    } catch (Exception e) {
                                        System.err.println("Exception closing FileOutputStream for: " + outFile.getName());
                                        e.printStackTrace(System.err);
                                        System.exit(1);
                                    }
                                }
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    System.err.println("Exception obtaining ZipEntry in: " + zipFileName);
                    e.printStackTrace(System.err);
                    System.exit(1);
                }
            } catch (Exception e) {
                System.err.println("Exception opening ZipInputStream for: " + zipFileName);
                e.printStackTrace(System.err);
                System.exit(1);
            } finally {
                if (zis != null) {
                    try {
                        zis.close();
                        zis = null;
                    } catch (Exception e) {
                        System.err.println("Exception closing ZipInputStream for: " + zipFileName);
                        e.printStackTrace(System.err);
                        System.exit(1);
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("Exception opening FileInputStream for: " + zipFileName);
            e.printStackTrace(System.err);
            System.exit(1);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                    fis = null;
                } catch (Exception e) {
                    System.err.println("Exception closing FileInputStream for: " + zipFileName);
                    e.printStackTrace(System.err);
                    System.exit(1);
                }
            }
        }
    }

  /**
   * Reads wins.gis and wins.db from the matrix as whole numbers and appends six zeros, so 3
   * becomes 3000000. Blank or absent keys keep the current static values. A value of 2148 or more
   * exceeds int range and makes parseInt throw NumberFormatException. Only the product figure is
   * returned; the database figure is just stored.
   */
  public int siSpaceRequired()
  {
    // gis
    String tmp = installMatrix.getProperty("wins.gis");
    if((tmp != null && tmp.length() != 0))
    {
     minDiskSpaceRequired = Integer.parseInt(tmp + "000000");
    }
    // database
    tmp = installMatrix.getProperty("wins.db");
    if((tmp != null && tmp.length() != 0))
    {
     dbSpaceRequired = Integer.parseInt(tmp + "000000");
    }

   return minDiskSpaceRequired;
  }

  /**
   * Only the exact string "false" disables the default. Absence or any other value, including
   * FALSE, enables it.
   */
  private void checkDBCleanDefaultFromMatrix()
  {
	  String tmp = installMatrix.getProperty("DBCLEAN.default");
      if("false".equals(tmp)) {
            defaultEnableDBClean = false;
       } else {
            defaultEnableDBClean = true;
       }
  }

  /**
   * Requires installDir and installMatrix; the OS helper performs the check using the figure from
   * siSpaceRequired.
   */
  public void checkForDiskSpace()
  {
    osObject.checkForDiskSpace(installDir,siSpaceRequired());
  }

  /**
   * Any exception from the OS helper counts as a configuration error. It ends the process with
   * status 1 unless -compwarn was given.
   */
  public void verifyConfig()
  {
    try
    {
      osObject.verifyConfig(appServer, installMatrix);
    }
    catch(Exception e)
    {
      System.out.println("");
      System.out.println("ERROR: " + e.getMessage());
      System.out.println("");
      System.out.println("Configuration errors have been detected.");
      System.out.println("");
      if (complianceWarning == true) {
    	  System.out.println("-compWarn flag set, ignoring error...");
    	  System.out.println("");
      } else {
    	  System.out.println("Exiting due to configuration errors.");
    	  System.exit(1);
      }
    }
  }

  /**
   * In silent mode, loads the -f file into a new cfgProps and copies selected keys into fields;
   * returns false only in interactive mode. With no -f file, cfgProps stays empty and true is
   * returned, so handleInstallDir later prompts for the folder. Command-line choices win:
   * REINIT_DB, LOAD_FACTORY_SETUP and the checksum keys are read only while their flags still hold
   * defaults.
   */
  public boolean readSilentInstallFile() throws Exception
  {
    boolean ok = true;
    if (silentInstall)
    {
      cfgProps = new Properties();
      FileInputStream inStream = null;

      if (silentFile != null) {
        try {
          inStream = new FileInputStream(silentFile);
          System.out.println("Reading silent install file...");
          cfgProps.load(inStream);

	      // Set install directory
          installDir = new File(cfgProps.getProperty("INSTALL_DIR")).getAbsolutePath();
	      
	      String licenseFileAvailableProperty = cfgProps.getProperty("SI_LICENSE_AVAILABLE");
	      if (licenseFileAvailableProperty != null && !licenseFileAvailableProperty.equals(""))
	      {
	      	// Only these five spellings count; yES, for example, leaves licenseFileAvailable
	      	// unchanged, while an empty or missing key sets it false.
	      	if (licenseFileAvailableProperty.equals("YES") || licenseFileAvailableProperty.equals("Yes") ||
	      	      licenseFileAvailableProperty.equals("yes") || licenseFileAvailableProperty.equals("y") ||
	      	      licenseFileAvailableProperty.equals("Y"))
	      	{
	          licenseFileAvailable = true;
	      	}
	      }
	      else
	      {
	      	licenseFileAvailable = false;
	      }
	      	
	      String acceptLicenseProperty = cfgProps.getProperty("ACCEPT_LICENSE");
	      if (acceptLicenseProperty != null && !acceptLicenseProperty.equals(""))
	      {
	      	// Unlike the test above, this one ignores case.
	      	if (acceptLicenseProperty.equalsIgnoreCase("yes") || acceptLicenseProperty.equalsIgnoreCase("y"))
	      	{
	          acceptLicense = true;
	      	}	
	      }
	      else
	      {
	      	acceptLicense = false;
	      }		

		  // Set license file
          String licenseFileProperty = cfgProps.getProperty("LICENSE_FILE_PATH");
          if (licenseFileProperty != null)
          {
          	licenseFile = new File(licenseFileProperty).getAbsolutePath();
          }
          
		  // Set JCE_DIST_FILE
          String policyDistProperty = cfgProps.getProperty("JCE_DIST_FILE");
          if (policyDistProperty != null)
          {
            policyDist = new File(policyDistProperty).getAbsolutePath();
          }

          // Set default PRODUCT_LABEL for JavaDocs
          String javadocProductLabel = cfgProps.getProperty("JAVADOC_PRODUCT_LABEL");
         if (javadocProductLabel == null)
          {
             cfgProps.setProperty("JAVADOC_PRODUCT_LABEL","Platform_Javadocs");
           }

          dbVendor = cfgProps.getProperty("DB_VENDOR");

          passPhrase = cfgProps.getProperty("APSERVER_PASS");

          // Set default JAVADOC_COPYRIGHT_INFO_LABEL for JavaDocs
          String javadocCopyrightInfoLabel = cfgProps.getProperty("JAVADOC_COPYRIGHT_INFO_LABEL");
          if (javadocCopyrightInfoLabel == null)
          {
            cfgProps.setProperty("JAVADOC_COPYRIGHT_INFO_LABEL","Copyright IBM Corp. 1999-2011 All Rights Reserved.");
          }

          if (reinitDb)
          {
          	String reinitDbStr = cfgProps.getProperty("REINIT_DB");
          	// "false" or "no" in any case disables reinit, which clearReinitDb turns into no
          	// factory setup as well.
          	if (reinitDbStr != null && (reinitDbStr.equalsIgnoreCase("false") || reinitDbStr.equalsIgnoreCase("no")))
          	{
          	  clearReinitDb();
          	}
          }

          if (doFactorySetup)
          {
          	String factorySetupStr = cfgProps.getProperty("LOAD_FACTORY_SETUP");
          	if (factorySetupStr != null && factorySetupStr.equalsIgnoreCase("false"))
          	{
          	  clearFactorySetup();
          	}
          }

          // A -maxmemory value from the command line replaces the silent file's MAX_MEMORY.
          if (eframeMaxMemory != null)
          {
            cfgProps.setProperty("MAX_MEMORY", eframeMaxMemory);
          }

          if (antJvmArgs != null)
          {
            cfgProps.setProperty("ADDITIONAL_ANT_JAVA_TASK_ARGS", antJvmArgs);
          }
				
          if (!noChecksumChecks)
          {
        	  String _noChecksumChecks = cfgProps.getProperty("NO_CHECKSUM_CHECKS");
          	if (_noChecksumChecks != null && _noChecksumChecks.equalsIgnoreCase("true"))
          	{
        		noChecksumChecks();
        	}
          }
          
          if (!dumpChecksumObj)
          {
        	  String _dumpChecksumObj = cfgProps.getProperty("DUMP_CHECKSUM_OBJ");
          	if (_dumpChecksumObj != null && _dumpChecksumObj.equalsIgnoreCase("true"))
          	{
          		dumpChecksumObj();
        	}
          }

          String noDbClean = cfgProps.getProperty("NO_DB_CLEAN");
          if (noDbClean != null && noDbClean.equalsIgnoreCase("true")) {
            setNoDBClean();
          }

          String upgradeFlag = cfgProps.getProperty("UPGRADE");
          if (upgradeFlag != null && upgradeFlag.equalsIgnoreCase("true")) {
            setUpgrade(true);
          }
		
          // use the MySQL product jar given in the silent file, if any
          String sciMySQLProductJarPath = cfgProps.getProperty("SCI_MYSQL_PRODUCT_JAR");
          if( (sciMySQLProductJarPath != null) && (sciMySQLProductJarPath.length() != 0))
          {
            File sciMySQLProductJarFile = new File(sciMySQLProductJarPath);
              sciMySQLProductJar = sciMySQLProductJarFile.getAbsolutePath();
          }

          // UPGRADE is read first, so with UPGRADE=true and CLUSTER=true, clusterUpgrade becomes
          // true and upgrade false. The cluster field is left as it was, so createSandboxCfg keeps
          // the CLUSTER key only if it reads TRUE in any case.
          String cluster_flag = cfgProps.getProperty("CLUSTER");
          if (cluster_flag!= null && cluster_flag.equalsIgnoreCase("true")) {
            setClusterUpgrade(upgrade);
            setUpgrade(false);
            clearReinitDb();
          }
      } finally {
        if (inStream != null) inStream.close();
        }
      } else {
        System.out.println("Interactive install not supported, use the Install Wizard to install. ");
        ok = false;
      }
  }
return(ok);
  }

  /**
   * Accepts only an absolute path. A new folder is created; an existing one is accepted when
   * empty, or when every entry is named silent*.txt or multischema*.xml. For example, a folder
   * holding silent.txt passes, but one holding readme.txt does not. On rejection, silent mode ends
   * the process with status 1, while interactive mode gets false and can ask again.
   */
  public boolean createDir(String dname)
  {
    boolean retval = false;
    File tDir = new File(dname);
    if (tDir.isAbsolute())
    {
      if (!tDir.exists())
      {
	if (!tDir.mkdirs())
	{
	  System.err.println("Could not create directory " + dname);
	  if (silentInstall)
	  {
	    System.err.println("Please specify a new directory in " + silentFile);
	    System.exit(1);
	  }
	  else
	  {
	    System.err.println("Please specify a new directory");
	  }
	  retval = false;
	}
	else
	{
	  retval = true;
	}
      }
      else
      {
	File[] children = tDir.listFiles();
	if (children != null && children.length == 0)
	{
	  retval = true;
	}
        else
        {
	  boolean isOk = true;

	  for (File f : children)
	  {
	    if (f.getName().startsWith("silent") && f.getName().endsWith(".txt")) {
	      isOk = true;
	    }
	    else if (f.getName().startsWith("multischema") && f.getName().endsWith(".xml")) {
	      isOk = true;
	    } else {
	      isOk = false;
	      break;
	    }
	  }

	  if (isOk)
	  {
            retval = true;
          }
          else
	  {
	    System.err.println("Directory " + dname + " already exists");
	    if (silentInstall)
	    {
	      System.err.println("Please specify a new directory in " + silentFile);
	      System.exit(1);
	    }
	    else
	    {
	      System.err.println("Please specify a new directory");
	    }
	    retval = false;
	  }
        }
      }
    }
    else
    {
      System.err.println(dname + " is not a full path");
      if (silentInstall)
      {
	System.err.println("Please specify a new directory in " + silentFile);
	System.exit(1);
      }
      else
      {
	System.err.println("Please specify a new directory");
      }
      retval = false;
    }
  return retval;
  }

  /**
   * Checks in turn that the name is absolute, names a regular file and is readable, and prints the
   * first reason that fails.
   */
  public boolean validFile(String filename)
  {
    boolean retval = false;
    File file = new File(filename);
    if (!file.isAbsolute())
    {
      System.out.println(filename + " is not a full path");
    }
    else if (!file.isFile())
    {
      System.out.println(filename + " does not exist");
    }
    else if (!file.canRead())
    {
      System.out.println(filename + " is not readable");
    }
    else
    {
      retval = true;
    }
  return retval;
  }

  /**
   * Loops until createDir accepts installDir. When no folder came from the silent file it prompts,
   * repeats on empty input, asks for confirmation, and exits with status 2 on quit. A folder that
   * createDir rejects is cleared so the prompt runs again; in silent mode createDir has already
   * ended the process instead.
   */
  public void handleInstallDir()
  {
    boolean validDir = false;
    boolean goodval = false;
    boolean validinput = false;
    String tmpStr = null;
    String yorn = null;

    while (!validDir)
    {
      if (installDir == null)
      {
        while (installDir == null)
        {
          while (!goodval)
          {
            do {
              try {
                System.out.println("Please enter the full path for the installation directory");
                tmpStr = in.readLine();
              } catch (IOException e) {
                System.out.println("Error " +  e.toString());
                System.exit(1);
              }
            } while ((tmpStr.length() == 0) && !tmpStr.equalsIgnoreCase("quit"));

            validinput = false;
            if (!tmpStr.equalsIgnoreCase("quit"))
            {
              while (!validinput)
              {
                System.out.println("is " + tmpStr + " correct? (Yes/No/Quit)");
                try {
                  yorn = in.readLine();
                  yorn = yorn.toLowerCase();
                } catch (IOException e) {
                  System.out.println("Error " +  e.toString());
		              System.exit(1);
                }
                // The reply is lower-cased, so yes or y in any case accepts; no or n asks for the
                // path again, and anything else repeats the question.
                if (yorn.equals("yes") || (yorn.length() == 1 && yorn.charAt(0) == 'y'))
                {
                  validinput = true;
                  goodval = true;
                  installDir = tmpStr;
                }
                else if (yorn.equals("no") || (yorn.length() == 1 && yorn.charAt(0) == 'n'))
                {
                  validinput = true;
                  goodval = false;
                  installDir = null;
                }
                else if (yorn.equals("quit"))
                {
                  System.out.println("Exiting installation...");
                  System.exit(2);
                }
                else
                {
                  validinput = false;
                }
              }
            }
            else
            {
              System.out.println("Exiting installation...");
              System.exit(2);
            }
          }
        }
      }
      validDir = createDir(installDir);
      if (!validDir)
      {
        installDir = null;
        goodval = false;
      }
    }
    try {
    	File f = new File(installDir);
    	// The stored path is made absolute for every later path join.
    	installDir = f.getAbsolutePath();
    } catch (Exception e) {
        e.printStackTrace();
    }
  }

  /**
   * A silent install must have ACCEPT_LICENSE set to yes or y, or the process ends with status 3.
   * When a license file is declared available, the LICENSE_FILE_PATH value is checked. In silent
   * mode no prompt is shown, so a missing or invalid path leaves tmpStr null and ends the process
   * with status 2. Interactive runs prompt and confirm until validFile passes.
   */
  public void handleLicenseFile()
  {
  	if (silentInstall && !acceptLicense)
  	{
      System.out.println("You must accept the license agreement before installation can complete.");
      System.out.println("Exiting the installation.");
      System.exit(3);
  	}
  	
    boolean validFile = false;
    if (licenseFileAvailable)
    {
      boolean goodval = false;
      String tmpStr   = null;
      StringBuffer sb = null;
      int response    = -1;

      System.out.println();

      while (!validFile)
      {
        if (licenseFile == null)
        {
          while (!goodval)
          {
            if (silentInstall)
            {
              // Do nothing
            }
            else
            {
              try {
                System.out.println("Please enter the full path to the license file");
                tmpStr = in.readLine();
              } catch (IOException e) {
                System.out.println("Error " +  e.toString());
                System.exit(1);
              }
            }

            if (tmpStr == null || tmpStr.length() <= 0 || tmpStr.equalsIgnoreCase("quit"))
            {
              System.out.println("Exiting installation...");
              System.exit(2);
            }

            sb = new StringBuffer("is " + tmpStr + " correct?");
            response = getYesNoOrQuit(sb);

            if (response == YES)
            {
              goodval = true;
              licenseFile = tmpStr;
            }
            else
            {
              goodval = false;
              licenseFile = null;
            }
          }
        }

        if (licenseFile != null)
        {
          validFile = validFile(licenseFile);
          if (!validFile)
          {
            licenseFile = null;
            goodval = false;
          }
        }
        else
        {
          validFile = true;
        }
     }
   }
  }

  /**
   * In silent mode JCE_DIST_FILE is optional, but when given it must pass validFile or the process
   * ends with status 1. Interactive runs require a path, prompting and confirming until a valid
   * file is given; quit ends the process with status 2.
   */
  public void handlePolicyDist() throws Exception
  {
    String javaSecDir = javaHome + File.separator + "lib" + File.separator + "security";
    boolean validJar = false;

    if (silentInstall)
    {
      if (policyDist == null)
      {
        return;
      }
      validJar = validFile(policyDist);
      if (!validJar)
      {
        System.out.println();
	System.out.println("JCE_DIST_FILE defined in your silent installation file");
        System.out.println("specifies an invalid or missing file.");
	System.out.println();
	System.exit(1);
      }
    }
    else
    {
      boolean goodval = false;
      String tmpStr   = null;
      StringBuffer sb = null;
      int response    = -1;

      System.out.println();
      System.out.println("NOTE:\tThe JCE Unlimited Strength Jurisdiction Policy Files");
      System.out.println("\tare required.");
      System.out.println();
      if (System.getProperty("java.vendor").indexOf("IBM") != -1)
      {
        System.out.println("Obtain the JCE distribution file from http://www.ibm.com");
      }
      else
      {
        System.out.println("Obtain the JCE distribution file from http://java.sun.com");
      }
      System.out.println();

      while (!validJar)
      {
        if (policyDist == null)
        {
          while (!goodval)
          {
            try {
              System.out.println("Please enter the full path to the JCE distribution file");
              tmpStr = in.readLine();
            } catch (IOException e) {
              System.out.println("Error " +  e.toString());
              System.exit(1);
            }

            if (tmpStr.length() <= 0 || tmpStr.equalsIgnoreCase("quit"))
            {
              System.out.println("Exiting installation...");
              System.exit(2);
            }

            sb = new StringBuffer("is " + tmpStr + " correct?");
            response = getYesNoOrQuit(sb);

            if (response == YES)
            {
              goodval = true;
              policyDist = tmpStr;
            }
            else
            {
              goodval = false;
              policyDist = null;
            }
          }
        }

        if (policyDist != null)
        {
          validJar = validFile(policyDist);
          if (!validJar)
          {
            policyDist = null;
            goodval = false;;
          }
        }
        else
        {
          validJar = true;
        }
     }
    }
  }

  /**
   * Needs cfgProps and installMatrix. NO_DB_CLEAN=true disables cleaning; when the key is absent,
   * the matrix default decides; any other value leaves dbClean as the command line set it.
   */
  private void checkDbClean() throws Exception
  {
     String noDbClean = cfgProps.getProperty("NO_DB_CLEAN");

     checkDBCleanDefaultFromMatrix();
     if (noDbClean!=null && noDbClean.equalsIgnoreCase("true"))
       setNoDBClean();
     else if((noDbClean == null) && !defaultEnableDBClean)
      setNoDBClean();
   }

   /**
    * Chooses the matrix source in this order: an explicit matrixFile; a readable
    * woodstock_override.jar beside the code source, also recorded for unjarOverrideJar and
    * copyOverrideJar; matrix.properties in the code-source folder when its path contains the name
    * marker tested below; otherwise InstallMatrixUtil with a null name. It then builds the OS and
    * JVM helpers and ends with status 1 on an unsupported combination unless -compwarn was given.
    * getInfo must run first, since codeSourceDir and osArch are read here.
    */
   private void initMatrixFile() throws Exception
   {
     getManifestInformation();

     File overrideJar  = new File(codeSourceDir, "woodstock_override.jar");

     if (matrixFile == null)
     {
       if(overrideJar.isFile() && overrideJar.canRead())
       {
         // check if user has specified his own woodstock_override.jar
	 setOverrideJar(overrideJar.getAbsolutePath());
	 installMatrix = new InstallMatrixUtil(overrideJar.getAbsolutePath());
       } else if(codeSourceDir.contains("tmpSterlingInstall.") == true) {
      	   installMatrix = new InstallMatrixUtil(codeSourceDir + File.separator + "matrix.properties");
       } else  {
       	    installMatrix = new InstallMatrixUtil(matrixFile);
       }
     }
     else
     {
       installMatrix = new InstallMatrixUtil(matrixFile);
      }

     // Passes the current installDir to the matrix utility. It is still null on the first call
     // from startInstall and set on the second call from doit.
     InstallMatrixUtil.setInstallDir(installDir);

     //initialize the os, jvm objects
     osObject = OSObjectFactory.getOSObject(installMatrix);
     jvmObject = JVMObjectFactory.getJVMObject();

     if (!installMatrix.isInstallSupported(appServer, jarJvmSpec, osObject, jvmObject)) {
       if (complianceWarning == false){
        System.exit(1);
       }
     }

     jarCommand = osObject.getJarCommand();

     currOs = osObject.currOs();
     // s390 in os.arch marks a mainframe run.
     if(osArch.indexOf("s390") >= 0)
        runningOnMainframe = true;

   }

   /**
    * Uses the same matrix selection and support check as initMatrixFile, but without the
    * code-source matrix.properties branch and without passing installDir to InstallMatrixUtil.
    */
   public void checkVersions() throws Exception
   {
    // initialize the Manifest data.
	getManifestInformation();

    File overrideJar  = new File(codeSourceDir, "woodstock_override.jar");

    if (matrixFile == null) {
      if(overrideJar.isFile() && overrideJar.canRead()) {
	      // check if user has specified his own woodstock_override.jar
	      setOverrideJar(overrideJar.getAbsolutePath());
	      installMatrix = new InstallMatrixUtil(overrideJar.getAbsolutePath());
      } else {
      	      installMatrix = new InstallMatrixUtil(matrixFile);
      }
    } else {
      installMatrix = new InstallMatrixUtil(matrixFile);
    }

    //initialize the os, jvm objects
    osObject = OSObjectFactory.getOSObject(installMatrix);
    jvmObject = JVMObjectFactory.getJVMObject();

    if (!installMatrix.isInstallSupported(appServer, jarJvmSpec, osObject, jvmObject)) {
         if (complianceWarning == false){
          System.exit(1);
         }
     }
     jarCommand = osObject.getJarCommand();

     currOs = osObject.currOs();
     if(osArch.indexOf("s390") >= 0)
        runningOnMainframe = true;
  }


  /**
   * Prints nothing unless -verbose was given; doit calls it before and after the install.
   */
  public void dumpGuts()
  {
    if (verbose)
    {
      System.out.println("");
      System.out.println("java version         = " + javaVersion        );
      System.out.println("java vendor          = " + javaVendor         );
      System.out.println("java vendor url      = " + javaVendorUrl      );
      System.out.println("java home            = " + javaHome           );
      System.out.println("java vm spec version = " + javaVmSpecVersion  );
      System.out.println("java vm spec vendor  = " + javaVmSpecVendor   );
      System.out.println("java vm spec name    = " + javaVmSpecName     );
      System.out.println("java vm version      = " + javaVmVersion      );
      System.out.println("java vm vendor       = " + javaVmVendor       );
      System.out.println("java vm name         = " + javaVmName         );
      System.out.println("java spec version    = " + javaSpecVersion    );
      System.out.println("java spec vendor     = " + javaSpecVendor     );
      System.out.println("java spec name       = " + javaSpecName       );
      System.out.println("java class version   = " + javaClassVersion   );
      System.out.println("java classpath       = " + javaClassPath      );
      System.out.println("os name              = " + osName             );
      System.out.println("os arch              = " + osArch             );
      System.out.println("os ver               = " + osVersion          );
      System.out.println("jar command          = " + jarCommand         );
      System.out.println("user name            = " + userName           );
      System.out.println("user home            = " + userHome           );
      System.out.println("user dir             = " + currDir            );
      System.out.println("this class name      = " + myName             );
      System.out.println("code source          = " + codeSource          );
      System.out.println("code source dir      = " + codeSourceDir          );
      System.out.println("install dir          = " + installDir         );
      System.out.println("");
    }
  }

  /**
   * Copies JVM and OS system properties into fields and works out the running jar's path from this
   * class's code source.
   */
  public void getInfo()
  {
    // Keeps three characters, so 1.6.0_45 gives 1.6, the major.minor form that cleanUpJDKVersion
    // expects.
    javaVersion        = System.getProperty("java.version").substring(0,3)              ;
    javaVendor         = System.getProperty("java.vendor")        ;
    javaVendorUrl      = System.getProperty("java.vendor.url")    ;
    javaHome           = System.getProperty("java.home")         ;
    javaVmSpecVersion  = System.getProperty("java.vm.specification.version")    ;
    javaVmSpecVendor   = System.getProperty("java.vm.specification.vendor")     ;
    javaVmSpecName     = System.getProperty("java.vm.specification.name")       ;
    javaVmVersion      = System.getProperty("java.vm.version")        ;
    javaVmVendor       = System.getProperty("java.vm.vendor")         ;
    javaVmName         = System.getProperty("java.vm.name")           ;
    javaSpecVersion    = System.getProperty("java.specification.version")      ;
    javaSpecVendor     = System.getProperty("java.specification.vendor")       ;
    javaSpecName       = System.getProperty("java.specification.name")         ;
    javaClassVersion   = System.getProperty("java.class.version")     ;
    javaClassPath      = System.getProperty("java.class.path")        ;
    osName             = System.getProperty("os.name")                ;
    osArch             = System.getProperty("os.arch")                ;
    osVersion          = System.getProperty("os.version")             ;
    fileSep            = System.getProperty("file.separator")         ;
    pathSep            = System.getProperty("path.separator")         ;
    lineSep            = System.getProperty("line.separator")         ;
    userName           = System.getProperty("user.name")              ;
    userHome           = System.getProperty("user.home")              ;
    currDir            = System.getProperty("user.dir")               ;
    myName             = this.getClass().getName()                    ;

    // The code source text contains the jar's location URL, for example file:/opt/in/setup.jar on
    // Unix or file:/C:/in/setup.jar on Windows.
    String cs = this.getClass().getProtectionDomain().getCodeSource().toString()                                    ;

    int sptr = cs.indexOf("file:");
    int eptr = cs.lastIndexOf(".jar");
    if (sptr != -1 && eptr != -1)
    {
      if (osName.indexOf("Windows") == -1)
      {
        // Skips "file:" (5 characters) and keeps up to and including ".jar", which gives
        // /opt/in/setup.jar.
        codeSource = cs.substring((sptr+5),(eptr+4));
      }
      else
      {
        // Windows skips one more character, the slash before the drive letter, which gives
        // C:/in/setup.jar.
        codeSource = cs.substring((sptr+6),(eptr+4));
      }

      // Cut at the last '/', since the URL form uses forward slashes on every platform.
      codeSourceDir = codeSource.substring(0,codeSource.lastIndexOf('/'));
      if(isOverride)
      {
        // the first platform_core_ jar found is taken as the code source
        String codeSourcePattern = "platform_core_";
        Vector codeSourceJar = CommonUtils.FindFiles(codeSourceDir, new PackageFileFilter(codeSourcePattern, ".jar"));
        codeSource = (String)codeSourceJar.get(0);
      }

    }
    else
    {
      // Without a file: URL ending in .jar there is no installer jar to unpack, so the process
      // ends with status 1.
      System.err.println("Fatal Error: not running out of install jar");
      System.exit(1);
    }
  }

  /**
   * Copies the running JDK into installDir/jdk with an OS-specific shell command (on OS/400, only
   * java.security), then sets installJavaHome to that folder. Standard output is read and dropped,
   * then standard error is echoed. A non-zero exit prints the commands and ends the process with
   * status 1, as do an unknown OS, an I/O error or an interrupt.
   */
  public void copyJvm()
  {
    String jdkBase = null;

    String inLine = null;
    Process p = null;
    Runtime tmpRt = Runtime.getRuntime();
    InputStream inp = null;
    BufferedReader binp = null;

    String cmds[] = {"","",""};

    // Moves up from a jre folder to the JDK root when a javac binary exists there.
    jdkBase = fixJDKBase(javaHome);

    switch(currOs)
    {
      case currOsHPUX:
      case currOsAIX:
      case currOsSunOS:
           cmds[0] = "/bin/sh";
        cmds[1] = "-c";
           // tar with h follows symbolic links so their targets are copied, and the archive is
           // piped straight into the new folder.
           cmds[2] = "mkdir -p " + installDir + File.separator + "jdk; cd " + jdkBase + "; /bin/tar chf - * | (cd "+ installDir + File.separator + "jdk; /bin/tar xf -)";
           break;
      case currOsLinux:
           cmds[0] = "/bin/sh";
           cmds[1] = "-c";
           // cp -r into a ./jdk that does not yet exist creates jdk as a copy of jdkBase itself.
           cmds[2] = "cd " + installDir + " ; /bin/cp -r " + jdkBase + " ./jdk";
           break;
      case currOszOS:
      case currOsOS390:
           cmds[0] = "/bin/sh";
           cmds[1] = "-c";
           // This case copies from javaHome, not jdkBase, using pax in read-write mode.
           cmds[2] = "cd " + installDir + "; mkdir jdk;" + "cd " + javaHome + " ; /bin/pax -rw -ppx * " + installDir + "/jdk";
           System.out.println("Trying to execute " + cmds[2]);
           break;
      case currOsOS400:
           // OS/400 copies no binaries. It only creates the ext and security folders and copies
           // java.security into the latter; a failed mkdirs ends the process.
           jdk_lib_OS400 = installDir + File.separator + jdk_lib_dir_name;
           if (!(new File(jdk_lib_OS400).mkdirs()))
           {
             System.err.println("Unable to create: " + jdk_lib_OS400);
             System.err.println("   Cannot install, exiting program");
             System.exit(1);
           }
           jdk_sec_OS400 = installDir + File.separator + jdk_lib_sec_name;
           if (!(new File(jdk_sec_OS400).mkdirs()))
           {
             System.err.println("Unable to create: " + jdk_sec_OS400);
             System.err.println("   Cannot install, exiting program");
             System.exit(1);
           }
           cmds[0] = "/bin/sh";
           cmds[1] = "-c";
           cmds[2] = "cd "+jdk_sec_OS400+"; /bin/cp -r "+javaHome+File.separator+"lib"+File.separator+"security"+File.separator+"java.security"+" ./";
           break;
      case currOsWindows2000:
      case currOsWindowsNT:
      case currOsWindowsXP:
		  case currOsWindows2003:
		  case currOsWindows2008:
		  case currOsWindows7:
	       cmds[0] = "cmd.exe";
	       cmds[1] = "/C";
	       // xcopy /E copies subfolders including empty ones, /I treats the target as a folder,
	       // and /Q suppresses file names. The whole command is quoted for cmd /C.
	       cmds[2] = "\" xcopy \"" + jdkBase +"\" \"" + installDir + File.separator + "jdk\" /E /I /Q\"";
	       System.out.println("Copying JDK directory to " + installDir + File.separator + "jdk");
           break;
      default:
           System.err.println("Unknown operating system detected");
           System.err.println("   Cannot install, exiting program");
           System.exit(1);
           break;
    }

    try
    {
      // On Windows the command runs with installDir as its working folder.
      if (osObject instanceof WindowsObject)
        p = tmpRt.exec(cmds, null, new File(installDir));
      else
        p = tmpRt.exec(cmds);
      try
      {
        inp = p.getInputStream();
        binp = new BufferedReader(new InputStreamReader(inp));
        // Standard output lines are read to the end and discarded before standard error is read.
        while((inLine = binp.readLine()) != null)
        {
        }
        inp = p.getErrorStream();
        binp = new BufferedReader(new InputStreamReader(inp));
        while((inLine = binp.readLine()) != null)
        {
          System.out.println(inLine);
        }
        p.waitFor();
        int errorret = p.exitValue();
        if (errorret == 0)
        {
        }
        else
        {
          System.out.println("ERROR unable to copy JDK: " + errorret);
          for(int i = 0; i < cmds.length; i++)
          {
             System.out.println("command[" + i + "]: " + cmds[i]);
          }
          System.exit(1);
        }
      } catch (InterruptedException ie) {
        System.err.println(ie);
	System.exit(1);
      } finally {
        if (inp != null)
        {
          inp.close();
        }
        if (binp != null)
        {
          binp.close();
		    }
      } /* finally */
    } catch (IOException ioe) {
      System.err.println(ioe);
      System.exit(1);
    } /* try */
    installJavaHome = installDir + File.separator + "jdk";
   } 

  /**
   * Returns javaHome/.. and sets isJDK when javaHome/../bin/javac exists (javac.exe on Windows);
   * otherwise returns javaHome unchanged. For example, /opt/jdk/jre with /opt/jdk/bin/javac
   * present gives /opt/jdk/jre/... currOs must already be set for the Windows suffix.
   */
  private String fixJDKBase(String  javaHome) 
  {
    String jdkBase = javaHome;
    String javacFname = javaHome +
                        File.separator + 
                        ".." +
                        File.separator + 
                        "bin" + 
                        File.separator + 
                        "javac";

    switch (currOs) 
    {
      case currOsWindows2000:
      case currOsWindowsNT:
      case currOsWindowsXP:
      case currOsWindows2003:
      case currOsWindows2008:
      case currOsWindows7:
        javacFname = javacFname + ".exe";
        break;

      default:
        break;
    }

    File javacBinary = new File(javacFname);
    if (javacBinary.exists())
    {
      jdkBase = javaHome + File.separator + "..";
      isJDK = true;
    }

    return(jdkBase);
  }

  /**
   * Clears read-only flags on the copied JDK with chmod -R +w or ATTRIB -R /S /D, and returns 0 at
   * once on OS/400. A missing jdk folder or a failing command ends the process, so every return
   * value is 0.
   */
  protected int makeJDKWriteable()
  {
    if (osObject instanceof OS400Object) return (0);
    String jdkDir = installDir + File.separator + "jdk";
    File jdkDirFile = new File(jdkDir);

    if (jdkDirFile.exists())
    {
      try
      {
        InputStream inp = null;
        BufferedReader binp = null;
        String inLine = null;
        String cmd = null;
        Runtime rt = Runtime.getRuntime();
        if (!(osObject instanceof WindowsObject))
	  cmd = "chmod -R +w " + jdkDir;
        else
          cmd = "cmd.exe /C \"ATTRIB -R " + jdkDir + File.separator + "* /S /D\"";

        Process p = rt.exec(cmd);
        try
        {
          inp = p.getInputStream();
          binp = new BufferedReader(new InputStreamReader(inp));
          while((inLine = binp.readLine()) != null)
          {
          }
          inp = p.getErrorStream();
          binp = new BufferedReader(new InputStreamReader(inp));
          while((inLine = binp.readLine()) != null)
          {
            System.out.println(inLine);
          }
          p.waitFor();
          int errorret = p.exitValue();
          if (errorret == 0)
          {
          }
          else
          {
            System.out.println("ERROR making " + jdkDir + " writeable: " + errorret);
            System.exit(1);
          }
        } catch (InterruptedException ie) {
          System.err.println(ie);
  	  System.exit(1);
        } finally {
          if (inp != null)
          {
            inp.close();
          }
          if (binp != null)
          {
    	   binp.close();
  	  }
        } /* finally */
      } catch (IOException ioe) {
        System.err.println(ioe);
        System.exit(1);
      } /* try */
    }
    else
    {
      System.out.println("No JDK exists at: " + jdkDir);
      System.exit(1);
    }
    return(0);
  }


  /**
   * Only a LinuxObject that reports FLAVOR_RHEL gets its copied launcher scripts patched; other
   * systems and flavors are left as they are.
   */
  protected void fixJVMScripts()
  {
    int flavor;

    // only linux has to fix jvm scripts
    if (osObject instanceof LinuxObject)
    {
      LinuxObject thisLinux = (LinuxObject)osObject;
      flavor = thisLinux.getLinuxFlavor();
      switch (flavor)
      {
        case LinuxObject.FLAVOR_RHEL:
             fixRHELJvmScripts();
             break;
        default:
             break;
      }
    }
  }


  /**
   * Replaces the hard-coded JDK path in one copied launcher script with installDir/jdk and marks
   * the script executable. The path runs from the first separator of the line GrepFile returns for
   * "exec " up to the separator before the script name. For example, "exec
   * /usr/lib/jvm/jre/bin/java" with fname bin/java gives /usr/lib/jvm/jre. Returns false on a grep
   * error, or when no such line exists and warnings are on; otherwise true.
   */
  private boolean correctScriptPath(String fname, boolean printWarning)
  {
    String jdkDir = installDir + File.separator + "jdk";
    String path2change = null;
    String fullFileName = jdkDir + File.separator + fname;
    String grep_line = null;
    try
    {
      grep_line = CommonUtils.GrepFile(fullFileName, "exec ");
    }
    catch (Exception e)
    {
      System.err.println("Error '" + e.getMessage() + "' correcting path in script '" + fname + "'");
      System.out.println("          Are you certain this is the correct JVM?");
      return(false);
    }

    if (grep_line == null)
    {
      if (printWarning)
      {
         System.out.println("WARNING:  Was expecting hard-coded path '" + path2change +
		    "' in file '" + fullFileName + "', but was not found.");
         System.out.println("          Are you certain this is the correct JVM?");
         return(false);
      }
    }
    else
    {
      int start_index = grep_line.indexOf(File.separator);
      int end_index = grep_line.indexOf(fname) - 1;
      // Both indexes must be positive; a line without a separator or without the script name
      // leaves the file unchanged.
      if (start_index > 0 && end_index > 0)
      {
        path2change = grep_line.substring(start_index, end_index);
        CommonUtils.PatternReplaceInFile(fullFileName, path2change, jdkDir);
        CommonUtils.ExecuteCommand("chmod +x " + fullFileName);
      }
     }
    return(true);
   }

  /**
   * Patches the JRE launchers, under jre/ when the source was a full JDK, and patches the SDK
   * tools only in that case. After the first script that fails, printWarning is turned off, so
   * later missing lines are neither reported nor counted as failures.
   */
  private void fixRHELJvmScripts()
  {
    String [] jreFiles2fix = { "bin/java",
			    "bin/keytool",
			    "bin/rmid",
			    "bin/policytool",
			    "bin/rmiregistry",
			    "bin/tnameserv" };

    String [] sdkFiles2fix = { "bin/HtmlConverter",
			    "bin/appletviewer",
			    "bin/extcheck",
			    "bin/idlj",
			    "bin/jar",
			    "bin/jarsigner",
			    "bin/javac",
			    "bin/javadoc",
			    "bin/javah",
			    "bin/javap",
			    "bin/native2ascii",
			    "bin/jdb",
			    "bin/rmic",
			    "bin/serialver" };

    boolean printWarning = true;
    String jreFname    = null;

    for (int i = 0; i < jreFiles2fix.length; i++)
    {
      if (isJDK)
      {
        jreFname = "jre" + File.separator + jreFiles2fix[i];
      }
      else
      {
        jreFname = jreFiles2fix[i];
      }
      if (!correctScriptPath(jreFname, printWarning))
      {
        printWarning = false;
      }
    }
    if (isJDK)
    {
      for (int i = 0; i < sdkFiles2fix.length; i++)
      {
        if (!correctScriptPath(sdkFiles2fix[i], printWarning))
        {
          printWarning = false;
        }
      }
     }
  }
  /**
   * Runs only when a JCE distribution file was given and the policy helper loads; it installs into
   * the copied JDK at installJavaHome.
   */
  public void installPolicyFiles()
  {
    if (policyDist != null  && getUpdateJavaPolicy()!=null)
    {
      getUpdateJavaPolicy().updateJavaPolicy(installJavaHome, osObject, policyDist);
    }
   }

  /**
   * Reason for the last failed validateSubDirectory call; setupInstallDir appends it to the
   * exception text.
   */
  String validationErrorDetails =  null;
  private static String _javaSecurityPropsPropName;

  /**
   * Chooses the system property name that names an extra java.security file: JVMs reporting the
   * name Classic VM use the os400 variant. createInstallScript uses this name on the OS/400
   * command line.
   */
  static
  {
    _javaSecurityPropsPropName = "java.security.properties";
    String javaVendor = System.getProperty("java.vm.name");
    if ("Classic VM".equals(javaVendor)) {
      _javaSecurityPropsPropName = "os400.security.properties";
    } else {
      _javaSecurityPropsPropName = "java.security.properties";
    }
  }

  /**
   * Accepts an absolute folder for a relocated install directory. A path whose parent is
   * installDir/install passes at once, for example /opt/si/install/tmp with installDir /opt/si.
   * Otherwise an existing path must be a readable and writable folder, or its parent must exist,
   * in which case the folder is created with a single mkdir. The reason for a false result goes
   * into validationErrorDetails.
   */
  public boolean validateSubDirectory(String installDir, String subDirectory)
  {
    if (subDirectory == null)
    {
      validationErrorDetails = "Empty path not valid for directory location.";
      return false;
    }
    if (subDirectory.trim() == null)
    {
      validationErrorDetails = "Empty path not valid for directory location.";

      return false;
    }
    if (subDirectory.trim().equals(""))
    {
      validationErrorDetails = "Empty path not valid for directory location.";

      return false;
    }

    File subDirFile = new File(subDirectory);
    if (!subDirFile.isAbsolute())
    {
      validationErrorDetails = "Relative path not supported when specifying installation directories.";

      return false;
    }
    String subDirParentPath = subDirFile.getParent();
    if (subDirParentPath != null)
    {
      if (subDirParentPath.equals(installDir + File.separator + "install"))
      {
        return true;
      }
    }

    if (subDirFile.exists())
    {
      if (! subDirFile.isDirectory())
      {
        validationErrorDetails = "If " + subDirectory + " already exists, "+
                " it should be a directory.";

        return false;
      }
      if (!subDirFile.canRead() ||
          !subDirFile.canWrite())
      {
        validationErrorDetails = "The directory should have read and write permissions.";

        return false;
      }
    }
    else {
      File subDirParentPathFile = new File(subDirParentPath);
      if (!subDirParentPathFile.exists())
      {
        validationErrorDetails = "The path " + subDirectory + " does not "+
                "have an existing parent directory.";

        return false;
      }
      subDirFile.mkdir();
    }
    return true;
  }

  /**
   * Validates any SYSTMP_DIR, LOG_DIR and DOC_PAYLOAD_DIR from the silent file and throws with the
   * validation reason if one fails. It then creates install_tmp and properties under installDir
   * and derives the log, sandbox.cfg and return-file paths. Needs cfgProps and the final
   * installDir, and must run before unjarCodeSource, which writes into tempDir.
   */
  public void setupInstallDir()
    throws Exception
  {

    String systmpDir = cfgProps.getProperty("SYSTMP_DIR");

    if( systmpDir != null ) {
      System.out.println("SYSTMP_DIR=" + systmpDir);
      if (!validateSubDirectory(installDir, systmpDir)) {
        String error = "Validation of temporary directory failed.  " + validationErrorDetails;
        throw new Exception(error);
      }
    }  

    String logDir = cfgProps.getProperty("LOG_DIR");
    if (logDir != null) {
      System.out.println("LOG_DIR=" + logDir);
      if (!validateSubDirectory(installDir, logDir)) {
        String error = "Validation of logging directory failed.  " + validationErrorDetails;
        throw new Exception(error);
      }
 	}

    String docDir = cfgProps.getProperty("DOC_PAYLOAD_DIR");
    if (docDir != null) {
      System.out.println("DOC_PAYLOAD_DIR=" + docDir);
      if (!validateSubDirectory(installDir, docDir)) {
        String error = "Validation of documents payload directory failed.  " + validationErrorDetails;
        throw new Exception(error);
      }
    }

    tempDir = installDir + File.separator + "install_tmp";
    File tDir = new File(tempDir);
    tDir.mkdirs();

    propertiesDir = installDir + File.separator + "properties";
    File pDir = new File(propertiesDir);
    pDir.mkdirs();

    logFile = installDir + File.separator + "install.log";
    cfgFile = propertiesDir + File.separator + "install.log";
    sandboxCfgFile = propertiesDir + File.separator + "sandbox.cfg";
    rtnFile = installDir + File.separator + "InstallSI.rtn";
  }

  /**
   * Turns a Java home into the canonical JDK root, so /opt/jdk/jre/.. becomes /opt/jdk. On an I/O
   * error the input is returned unchanged. Like fixJDKBase, it may set isJDK.
   */
  protected String resolveInPlaceJDKHome(String jdkDir) {
  String tmp;
  try {
          tmp = new File(fixJDKBase(jdkDir)).getCanonicalPath();
  } catch (IOException e) {
        tmp = jdkDir;       // what can you do?  just return it anyway
  }

  return tmp;
  }

  /**
   * Builds the final sandbox.cfg. properties/sandbox.cfg and properties/APSERVER are loaded on top
   * of the silent values already in cfgProps, so their keys win, and the values set below win over
   * all three. Either file missing ends the process with status 1, and the merged set is stored
   * back into sandbox.cfg.
   */
  public void createSandboxCfg()
  {
    System.out.println("Writing sandbox.cfg...");

    if (cfgProps == null) {
        System.out.println("Creating new Properties file...");
      cfgProps = new Properties();
    }

    FileInputStream inStream = null;
    try
    {
      inStream = new FileInputStream(sandboxCfgFile);
      try
      {
         cfgProps.load(inStream);
      } catch (IOException ioe)
      {
        System.err.println("Unable to load properties from: " + sandboxCfgFile);
        ioe.printStackTrace(System.err);
        System.exit(1);
      } finally
      {
        if (inStream != null) inStream.close();
      }
    } catch (SecurityException se)
    {
      System.err.println("Unable to access: " + sandboxCfgFile);
      se.printStackTrace(System.err);
      System.exit(1);
    } catch (FileNotFoundException fnfe)
    {
      System.err.println(sandboxCfgFile + " does not exist");
      fnfe.printStackTrace(System.err);
      System.exit(1);
    }
    catch (IOException ioe)
    {
      System.err.println("Exception closing file: " + ioe.getMessage());
      ioe.printStackTrace(System.err);
      System.exit(1);
    }

      String apFile= installDir + File.separator + "properties" + File.separator + "APSERVER";
      try
      {
        inStream = new FileInputStream(apFile);
        try
        {
           cfgProps.load(inStream);
           inStream.close();
        } catch (IOException ioe)
        {
          System.err.println("Unable to load properties from: " + apFile);
          ioe.printStackTrace(System.err);
          System.exit(1);
        } finally
        {
          if (inStream != null) inStream.close();
        }
      } catch (SecurityException se)
      {
        System.err.println("Unable to access: " + apFile);
        se.printStackTrace(System.err);
        System.exit(1);
      } catch (FileNotFoundException fnfe)
      {
        System.err.println(apFile+ " does not exist");
        fnfe.printStackTrace(System.err);
        System.exit(1);
      }
      catch (IOException ioe)
      {
        System.err.println("Exception closing file: " + ioe.getMessage());
        ioe.printStackTrace(System.err);
        System.exit(1);
      }

    // For an in-place JVM the running java.home becomes installJavaHome, since copyJvm was
    // skipped.
    if(inPlaceJVM) {
      cfgProps.setProperty("INPLACE_JVM","true");
      installJavaHome = System.getProperty("java.home");
    }

    String dbVendor = cfgProps.getProperty("DB_VENDOR");

    // A NODB vendor turns off factory setup and database verification.
    if ("NODB".equals(dbVendor)) {
      cfgProps.setProperty("LOAD_FACTORY_SETUP", "false");
      cfgProps.setProperty("NO_DBVERIFY", "true");
    }

    String port1Str = cfgProps.getProperty("PORT1");

    // An absent or empty PORT1 falls back to port1.
    if (port1Str == null || port1Str.length() <= 0) {
      System.out.println("PORT1 property does not exist. Use port "+ port1 +" instead.");
      cfgProps.setProperty("PORT1", port1);
    }

    // These two keys are set to true whenever they are present, whatever their value.
    String jbossProp = cfgProps.getProperty("JBOSS");
    if (jbossProp != null) { cfgProps.setProperty("JBOSS","true"); }

    String wlProp = cfgProps.getProperty("WEBLOGIC");
    if (wlProp !=null) {   cfgProps.setProperty("WEBLOGIC","true");    }

    cfgProps.setProperty("INSTALL_DIR", installDir);

    if(licenseFile != null)
    {
      cfgProps.setProperty("LICENSE_FILE_PATH", licenseFile);
    }
    if(policyDist != null)
    {
      cfgProps.setProperty("JCE_DIST_FILE", policyDist);
    }


    cfgProps.setProperty("PROP_DIR", installDir + File.separator + "properties");
    cfgProps.setProperty("APPBEANS_DIR", installDir + File.separator + "client"+ File.separator +"ejb");

    // JAVA_VERSION is the three-character major.minor value from getInfo, which cleanUpJDKVersion
    // also uses.
    cfgProps.setProperty("JAVA_VERSION", javaVersion);
	
	cleanUpJDKVersion(cfgProps,javaVersion);

    // On OS/400, JAVA_HOME comes from the running JVM only when its name is Classic VM; otherwise
    // a fixed JVM path is written. The ext, security and endorsed folders come from the security
    // helper when it loads.
    if (osObject instanceof OS400Object)
    {
      String javaVendor = System.getProperty("java.vm.name");

      if ("Classic VM".equals(javaVendor)) {
        cfgProps.setProperty("JAVA_HOME",javaHome );
      } else {
        cfgProps.setProperty("JAVA_HOME", "/QOpenSys/QIBM/ProdData/JavaVM/jdk60/64bit " );
      }
      cfgProps.setProperty("JAVA_LIB_EXT_DIR",  getExtDir(installJavaHome, osObject));
      if(getUpdateJavaSecurity() !=null) {
      cfgProps.setProperty("JAVA_LIB_SECURITY_DIR",  getUpdateJavaSecurity().getSecurityDir(installJavaHome));
      cfgProps.setProperty("JAVA_LIB_ENDORSED_DIR",  getUpdateJavaSecurity().getEndorsedDir(installJavaHome));
      cfgProps.setProperty("JAVA_LIB_EXT_DIR2", installJavaHome + File.separator+getUpdateJavaSecurity().getJdkLibExtName());
      }

      cfgProps.setProperty("OS400","true");
    } else if (inPlaceJVM) {
            // in place JVM: use the resolved JDK home
            cfgProps.setProperty("JAVA_HOME", resolveInPlaceJDKHome(installJavaHome));
      cfgProps.setProperty("JAR_JAVA_HOME", resolveInPlaceJDKHome(installJavaHome));
      cfgProps.setProperty("AGENT_JAVA_HOME", resolveInPlaceJDKHome(installJavaHome)); 
    } else{
      cfgProps.setProperty("JAVA_HOME", installJavaHome);
      cfgProps.setProperty("JAR_JAVA_HOME", installJavaHome);
      cfgProps.setProperty("AGENT_JAVA_HOME", installJavaHome);
    }
    // The sandbox.cfg file is used to specify some of the options that we get
    // in silent.txt, such as the following:
    // LOAD_FACTORY_SETUP
    // NO_DBVERIFY
    cfgProps.setProperty("REINIT_DB", String.valueOf(reinitDb));
    // Without reinit, factory setup is always off and NO_DBVERIFY defaults to true instead of
    // false; an existing NO_DBVERIFY value is kept in both cases.
    if (reinitDb) {
      cfgProps.setProperty("LOAD_FACTORY_SETUP", String.valueOf(doFactorySetup));
      if (cfgProps.getProperty("NO_DBVERIFY") == null) {
        cfgProps.setProperty("NO_DBVERIFY", "false");
      }
    }
    else {
      // always exclude FI scripts if reinitdb is false
      cfgProps.setProperty("LOAD_FACTORY_SETUP", "false");
      if (cfgProps.getProperty("NO_DBVERIFY") == null) {
        cfgProps.setProperty("NO_DBVERIFY", "true");
      }
    }
    
    
    if (noChecksumChecks)
    {
    		cfgProps.setProperty("NO_CHECKSUM_CHECKS", String.valueOf(noChecksumChecks));
    }
    if(dumpChecksumObj)
    {
    		cfgProps.setProperty("DUMP_CHECKSUM_OBJ", String.valueOf(dumpChecksumObj));
    }

    if (nodb) {
      cfgProps.setProperty("NODB", String.valueOf(nodb));
    }
    if (allowInformix) {
    	cfgProps.setProperty("ALLOW_INFORMIX", "true");
    }

    if (matrixFile != null) {
      cfgProps.setProperty("MATRIX_FILE", matrixFile);
    }

    if (clusterUpgrade) {
      cfgProps.setProperty("CLUSTER_UPGRADE", "true");
    }

    // With -cluster the CLUSTER key is forced on and UPGRADE removed. Otherwise UPGRADE is always
    // written, and a CLUSTER key survives only if it equals TRUE, ignoring case.
    if (cluster) {
      cfgProps.setProperty("CLUSTER", "true");
      cfgProps.remove("UPGRADE");
    } else {
        // make sure CLUSTER is either removed or set to "TRUE"
        String clusterProp = cfgProps.getProperty("CLUSTER");
        if (clusterProp !=null && !clusterProp.equalsIgnoreCase("TRUE")) {
        cfgProps.remove("CLUSTER");
		}
      cfgProps.setProperty("UPGRADE", String.valueOf(upgrade));
    }

    // For clean database
    if (dbClean == false)cfgProps.setProperty("DB_CLEAN", "false");


    // On Windows, upper-case the drive letter in all values
    if (osObject instanceof WindowsObject)
    cfgProps.setProperty("WINDOWS","true");	

    switch (currOs) {
       case currOsWindows2000:
       case currOsWindowsNT:
       case currOsWindowsXP:
       case currOsWindows2003:
       case currOsWindows2008:
       case currOsWindows7:

	    // INSTALL_DIR is assumed to start with a drive prefix such as "c:". If it is lower case,
	    // every property value has that prefix replaced by the upper-case form, for example
	    // "c:\SI\jdk" becomes "C:\SI\jdk". Only a prefix at the start of a value or right after a
	    // ';' path separator is replaced.
	    String driveLetter = cfgProps.getProperty("INSTALL_DIR").substring(0,2);
	    String upperCaseDL = driveLetter.toUpperCase();
	    if (!driveLetter.equals(upperCaseDL))  {
	      
	    	   // do a search/replace with the first 2 chars of all the field values
	    	    Enumeration e = cfgProps.propertyNames();

	    	    while (e.hasMoreElements()) {
	    	          String key = (String)e.nextElement();
	    		       String value  = cfgProps.getProperty(key);
	    		       // Pattern.quote keeps the drive prefix literal in the regular expression,
	    		       // and $1 puts back the matched start or semicolon.
	    		       cfgProps.setProperty(key,value.replaceAll("(^|;)" + Pattern.quote(driveLetter), "$1" + upperCaseDL));
	    	    }
	    }
    	  break;
      default:break;
    }
    
    cfgProps.setProperty("MYSQL_UNBUNDLED", "true");
   
    try
    {
      // Writing to the same sandbox.cfg replaces its content; Properties.store also writes a date
      // comment line at the top.
      FileOutputStream  outStream = new FileOutputStream(sandboxCfgFile);
      try
      {
        cfgProps.store(outStream, null);
      } catch (IOException ioe)
      {
        System.err.println("Unable to store properties into: " + sandboxCfgFile);
        ioe.printStackTrace(System.err);
        System.exit(1);
      } finally
      {
        if (outStream != null) outStream.close();
      }
    } catch (SecurityException se)
    {
      System.err.println("Unable to access: " + sandboxCfgFile);
      se.printStackTrace(System.err);
      System.exit(1);
    } catch (FileNotFoundException fnfe)
    {
      System.err.println("Cannot create: " + sandboxCfgFile);
      fnfe.printStackTrace(System.err);
      System.exit(1);
    }
    catch (IOException ioe)
    {
      System.err.println("Error closing file: " + sandboxCfgFile);
      ioe.printStackTrace(System.err);
      System.exit(1);
    }
  }
  
  /**
   * Keeps only the JVM1 key for the running minor version. With jdkVersion 1.6, keys such as JVM15
   * and JVM17 are removed and JVM16=true is set; any key that merely contains JVM1 is treated the
   * same. A version that is not exactly three characters long leaves the properties untouched.
   */
  void cleanUpJDKVersion(Properties cfgProp, String jdkVersion) {
	  
	    Enumeration<String> sandboxElements = (Enumeration<String>) cfgProp.propertyNames();
	    String minorVersion = "";
	    if( jdkVersion.length() != 3) {
	    	if (IInstallG.DEBUG) System.out.println("JDKVersion is not in major.minor format.  Unable to clean up sandbox.cfg.  Continuing install");
	    	return;
		}
	    
	    minorVersion = ""+jdkVersion.charAt(2);
	  
	    while(sandboxElements.hasMoreElements()) {
	    		String tmp = sandboxElements.nextElement();
	    		if (tmp.contains("JVM1") && !tmp.equals("JVM1" +minorVersion)) 
	    		{
	    			if (IInstallG.DEBUG)System.out.println("Sandbox JDK Cleanup: removing "+ tmp);
	    			cfgProp.remove(tmp);
	    		}
	    	}
	    	// ensure the line is present for the specific JVM
	    	cfgProp.setProperty("JVM1"+minorVersion, "true");
  }

  /**
   * Writes installSi.sh or installSi.cmd into installDir. On Unix and Windows it calls the
   * unpacked InstallSI script with sandbox.cfg, the mode flags, the silent file and patch.silent,
   * logs through tee, and turns the return file's content into the exit code. The z/OS script runs
   * java directly and then converts two scripts to EBCDIC. On non-Windows systems the script is
   * then made executable, and any failure ends the process with status 1.
   */
  void createInstallScript()
  {
    System.out.println("Creating install script...");

    String cmdArgs       = "";
    String installScript = null;
    PrintWriter pw       = null;
    String jvmFlagsStr   = null;

    if (osObject instanceof WindowsObject) {
      jvmFlagsStr = "%JVM_FLAGS%";
    } else {
      jvmFlagsStr = "${JVM_FLAGS}";

    }

    String javaLocStr = null;
    // OS/400 runs the original JVM's java and passes the version, ext, security and endorsed
    // settings as system properties.
    if (osObject instanceof OS400Object) {
      javaLocStr = javaHome + File.separator + "bin" + File.separator;
      if(getUpdateJavaSecurity() !=null) {
      jvmFlagsStr = " -Djava.version=" + javaVersion +
                    " -Djava.ext.dirs=" + getExtDir(javaHome, osObject) +
                    " -D" + getJavaSecurityPropsPropName() +
                    "=" + getUpdateJavaSecurity().getSecurityDir(javaHome) + File.separator +
		                 "java.security" +
		                 " -Djava.endorsed.dirs=" + getUpdateJavaSecurity().getEndorsedDir(javaHome) +
                     " -jar ";
      } else {
            jvmFlagsStr = " -jar ";
      }

    } else if (osObject instanceof ZOSObject) {
     //although  command are execute also on ZOS the InstallSI.sh is executed directly so we need to
     // set up JVM enviroment
      javaLocStr = installDir + File.separator + "jdk" + File.separator + "bin" + File.separator;
      jvmFlagsStr = "  -Xss256k -Xms128m -Xmx256m -Xnoargsconversion -Dfile.encoding=ISO8859_1 ";
    } else {
      javaLocStr = installDir + File.separator + "jdk" + File.separator + "bin" + File.separator;
    }

    // This java command line is used as it stands only by the z/OS case; the Unix and Windows
    // cases replace cmdStr with a call to the InstallSI script.
    String cmdStr = javaLocStr + "java " + jvmFlagsStr + " -jar " + installDir +
                       File.separator + "jar" + File.separator + "bootstrapper.jar -c " +
                       sandboxCfgFile;
    String jniDir          = installDir + File.separator + "packages" + File.separator + "lib" + File.separator + "jni";
    String javaBinDir      = installDir + File.separator + "jdk" + File.separator + "bin";
    String lines[]         = null;

    if (doSkip)
    {
      cmdArgs = cmdArgs + " -skip ";
    }
    if (useGui)
    {
      cmdArgs = cmdArgs + " -gui ";
    }
    if (useNoSocket)
    {
      cmdArgs = cmdArgs + " -nosocket ";
    }
    // Exactly one of -silent and -interactive is always passed.
    if (silentInstall)
    {
      cmdArgs = cmdArgs + " -silent ";
    }
    else
    {
      cmdArgs = cmdArgs + " -interactive ";
    }

    if (noPrerequisiteCheckFailure)
    {
      cmdArgs = cmdArgs +  " -noprerequisitecheckfailure";
    }

    scriptName = "installSi.sh";

    String logName = "InstallSI.log";
    String errName = "InstallSI.err";

    switch (currOs)
    {
      case currOsLinux:
           case currOsOS400:
      case currOsSunOS:
      case currOsAIX:
      case currOsHPUX:
           installScript = installDir + File.separator + "bin" + File.separator + "InstallSI.sh"; 
           cmdStr = "/bin/sh " + installScript + " -c " + sandboxCfgFile + cmdArgs;

           // -f and -autopatch are added only in silent mode and only when their paths are known;
           // patchSilentPath is set because doit calls createPatchSilentFile first.
           if ( (silentInstall) && (silentFilePath != null) ) {
             cmdStr = cmdStr + " -f " + silentFilePath;
           }
           if ( (silentInstall) && (patchSilentPath != null) ) {
             cmdStr = cmdStr + " -autopatch " + patchSilentPath;
           }

           lines = new String[15];
           lines[0] = "#!/bin/sh"; 
           lines[1] = ""; 
           lines[2] = "cd " + installDir;

		   logName = "InstallSI.log";
		   errName = "InstallSI.err";

		   // LOG_NAME replaces the base name of both log files, and LOG_DIR replaces their folder,
		   // which is installDir otherwise.
		   if(cfgProps.getProperty("LOG_NAME") != null) {
		      logName = cfgProps.getProperty("LOG_NAME") + ".log";
              errName = cfgProps.getProperty("LOG_NAME") + ".err";
           }

		   if(cfgProps.getProperty("LOG_DIR") == null){
               lines[3] = "LOG_FILE=" + installDir + File.separator + logName;
               lines[4] = "ERR_FILE=" + installDir + File.separator + errName;
               } else {
               lines[3] = "LOG_FILE=" + cfgProps.getProperty("LOG_DIR") + File.separator + logName;
               lines[4] = "ERR_FILE=" + cfgProps.getProperty("LOG_DIR") + File.separator + errName;
           }

           lines[5] = "RTN_FILE=" + installDir + File.separator + "InstallSI.rtn";

           // tee copies the combined output into the log. The exit code is taken from the return
           // file the installer writes, because a pipeline's own status is that of its last
           // command, tee.
           lines[6] = cmdStr + " -rtn ${RTN_FILE} 2>&1  | tee ${LOG_FILE}";
           lines[7] = "if [ -f ${RTN_FILE} ]";
           lines[8] = "then";
    	   lines[9] = "  EXITVAL=`cat ${RTN_FILE}`";
    	   lines[10] = "  rm ${RTN_FILE}";
    	   lines[11] = "else";
    	   // The exit value becomes -1 when no return file was written.
    	   lines[12] = "  EXITVAL=-1";
    	   lines[13] = "fi";
    	   lines[14] = "exit ${EXITVAL}";
           break;
      case currOsWindows2000:
      case currOsWindowsNT:
      case currOsWindowsXP:
		  case currOsWindows2003:
		  case currOsWindows2008:
		  case currOsWindows7:
           String binDir = "." + File.separator + "bin";
           installScript = binDir + File.separator + "InstallSI.cmd";
           String tee              = binDir + File.separator + "tee";
           cmdStr = "call " + installScript + " -c " + "." + File.separator + "properties"+File.separator+"sandbox.cfg" + cmdArgs;
          
            if ( (silentInstall) && (silentFilePath != null) ) {
              cmdStr = cmdStr + " -f " + silentFilePath;
            }

            if ( (silentInstall) && (patchSilentPath != null) ) {
              cmdStr = cmdStr + " -autopatch " + patchSilentPath;
            }

           scriptName = "installSi.cmd";

           // Reassigns the installDir field itself to its absolute form.
           installDir = new File(installDir).getAbsolutePath();

           lines = new String[23];
           lines[0] = "@echo off";
           lines[1] = "setlocal";
           lines[2] = "pushd " + installDir;

           logName = "InstallSI.log";

           if(cfgProps.getProperty("LOG_NAME") != null) {
              logName = cfgProps.getProperty("LOG_NAME") + ".log";
           }

           if(cfgProps.getProperty("LOG_DIR") == null){
               lines[3] = "set LOG_FILE_ABS=" + installDir + File.separator + logName;
           } else {
               lines[3] = "set LOG_FILE_ABS=" + cfgProps.getProperty("LOG_DIR") + File.separator + logName;
           }
       
           lines[4] = "set RTN_FILE_ABS=" + installDir + File.separator + "InstallSI.rtn";
           lines[5] = "set RTN_FILE_BIN=" + installDir + File.separator + "bin" + File.separator + "InstallSI.rtn";
           // LOG_FILE and RTN_FILE are relative names, resolved against installDir after pushd.
           // The script then checks both the install folder and its bin folder for the return
           // file.
           lines[6] = "set LOG_FILE=" + logName;
           lines[7] = "set RTN_FILE=InstallSI.rtn"; 
           lines[8] = cmdStr + " -rtn %RTN_FILE% 2>&1 | " + tee + " %LOG_FILE%";
           lines[9] = "if EXIST \"%RTN_FILE_ABS%\" (";
	   // %%i is the batch-file form of the loop variable. The first token of each line is assigned
	   // to EXITVAL, so the last line wins.
	   lines[10] = "  for /F \"usebackq\" %%i in (`type %RTN_FILE_ABS%`) do set EXITVAL=%%i%";
    	   lines[11] = "  del /F /Q %RTN_FILE_ABS%";
           lines[12] = ") else (";
	   lines[13] = "if EXIST \"%RTN_FILE_BIN%\" (";

	   lines[14] = "  for /F \"usebackq\" %%i in (`type %RTN_FILE_BIN%`) do set EXITVAL=%%i%";
    	   lines[15] = "  del /F /Q %RTN_FILE_BIN%";
           lines[16] = ") else (";

    	   lines[17] = "  echo \"%RTN_FILE_ABS% does not exist\"";
    	   lines[18] = "  set EXITVAL=-1";
    	   lines[19] = "))";
	   lines[20] = "popd";
    	   lines[21] = "";
           lines[22] = "exit /B %EXITVAL%";
           break;
      case currOszOS:
      case currOsOS390:
           lines = new String[45];

           scriptName = "installSi.sh";

           lines[0] = "#!/bin/sh"; 
           lines[1] = "";

           // The z/OS script extends LIBPATH and PATH for the copied JDK before running java
           // directly.
           lines[2] = "LIBPATH=" + jniDir + File.separator + "aix" + ":${LIBPATH}";
           lines[3] = "PATH=" + javaBinDir + ":${PATH}";

           lines[4] = ""; 
           lines[5] = "#unset JAVA_COMPILER" ;
           lines[6] = "#JITC_COMPILEOPT=NMMI2JIT" ;
           lines[7] = "export LIBPATH PATH JITC_COMPILEOPT" ;
           lines[8] = "";

           lines[9] = cmdStr + " " + cmdArgs;

           lines[10] = "#Save the return code";
           lines[11] = "rtn=$?";
           lines[12] = "";
           lines[13] = "# Convert setupfiles.sh to EBCDIC";
           lines[14] = "cd " + installDir + "/bin";
           lines[15] = "cp setupfiles.sh setupfiles.sh.asc";
           // Each script keeps an ASCII copy ending in .asc, is replaced by its iconv conversion
           // from ISO8859-1 to EBCDIC code page 1047, and is made executable again. This
           // conversion runs whatever the install returned.
           lines[16] = "iconv -f ISO8859-1 -t IBM-1047 setupfiles.sh >setupfiles.sh.ebc";
           lines[17] = "mv setupfiles.sh.ebc setupfiles.sh";
           lines[18] = "chmod +x setupfiles.sh";
           lines[19] = "cp tmp.sh tmp.sh.asc";
           lines[20] = "iconv -f ISO8859-1 -t IBM-1047 tmp.sh >tmp.sh.ebc";
           lines[21] = "mv tmp.sh.ebc tmp.sh";
           lines[22] = "chmod +x tmp.sh";

           lines[23] = "";
           lines[24] = "if [ $rtn -ne 0 ]";
           lines[25] = "then";
           lines[26] = "  # '2' is our special code that user asked to quit  the install.";
           lines[27] = "  if [ $rtn -eq 2 ]";
           lines[28] = "    then";
           lines[29] = "      echo \"Exiting installation...\"";
           lines[30] = "      exit $rtn";
           lines[31] = "  else";

           lines[32] = "    echo \"ERROR: Installation failed '$rtn'\"";
           lines[33] = "    exit $rtn";
           lines[34] = "  fi";
           lines[35] = "fi";
           lines[36] = "";

           // After a zero return, every .sh and .sh.in file under installDir is made executable,
           // and the .cmd, .cmd.in, .vbs and .vbs.in files are deleted.
           lines[37] = "find " + installDir + " -name \\*.sh -exec chmod a+x {} \\;";
           lines[38] = "find " + installDir + " -name \\*.sh.in -exec chmod a+x {} \\;";
           lines[39] = "find " + installDir + " -name \\*.cmd -exec rm -f {} \\;";
           lines[40] = "find " + installDir + " -name \\*.cmd.in -exec rm -f {} \\;";
           lines[41] = "find " + installDir + " -name \\*.vbs -exec rm -f {} \\;";
           lines[42] = "find " + installDir + " -name \\*.vbs.in -exec rm -f {} \\;";

           lines[43] = ""; 
           lines[44] = "exit 0";
           break;
      default:
           System.err.println("Unknown operating system detected"); 
           System.err.println("   Cannot install, exiting program");
           System.exit(1);
           break;
    }

    try
    {
      String encoding = null;
      // Cp1047 is the EBCDIC code page used on z/OS; other systems write in the JVM's
      // file.encoding.
      if (osObject instanceof ZOSObject)
      {
        encoding = "Cp1047";
      }
      else
      {
        encoding = System.getProperty("file.encoding");
      }
      FileOutputStream fos = new FileOutputStream(installDir + File.separator + scriptName);
      OutputStreamWriter osw = new OutputStreamWriter(fos, encoding);
      pw = new PrintWriter(osw);
      // Write the install file
      for(int l=0; l < lines.length; l++)
      {
        // Null slots are skipped, and each line ends with the platform line separator read by
        // getInfo.
        if(lines[l] != null)
        { 
          pw.write(lines[l],0,lines[l].length());
          pw.write(lineSep,0,lineSep.length());
          pw.flush();
        }
      }
    } catch (IOException ioe) {
      System.err.println(ioe);
      System.exit(1);
    } finally {
      try {
        if (pw != null) {
          pw.flush();
          pw.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
        System.exit(1);
      }
    }

    // On Unix/ZOS based systems make the install file executable
    if (!(osObject instanceof WindowsObject))
    {
      try {
        InputStream inp = null;
        BufferedReader binp = null;
        String inLine = null;
        // -R on a single file simply applies chmod +x to that file.
        String cmd = "chmod -R +x " + installDir + File.separator + scriptName;
        Runtime rt = Runtime.getRuntime();

        Process p = rt.exec(cmd);

        try
        {
          inp = p.getInputStream();
          binp = new BufferedReader(new InputStreamReader(inp));
          while((inLine = binp.readLine()) != null)
          {
          }
          inp = p.getErrorStream();
          binp = new BufferedReader(new InputStreamReader(inp));
          while((inLine = binp.readLine()) != null)
          {
            System.out.println(inLine);
          }
          p.waitFor();
          int errorret = p.exitValue();

          if (errorret == 0)
          {
          }
          else
          {
            System.out.println("Error making " + installDir + File.separator + scriptName + " executable");
            System.exit(1);
          }
        } catch (InterruptedException ie) {
          System.err.println(ie);
          System.exit(1);
        } finally {
          if (inp != null)
          {
            inp.close();
          }
          if (binp != null)
          {
            binp.close();
    	  }
        }
      } catch (IOException ioe) {
        System.err.println(ioe);
        System.exit(1);
      }
    } /* if (!(osObject instanceof WindowsObject)) */
  }

  /**
   * In interactive mode, or on Windows when noInstallShield is false, it only prints how to run
   * the script by hand. Otherwise it runs the script and copies its output and error streams on
   * two threads. A non-zero exit code ends the whole process with that same code, and a failure to
   * start or wait ends it with status 1.
   */
  void runInstallScript()
  {
    if ( (!silentInstall) || ((osObject instanceof WindowsObject) && !noInstallShield ) )  {
      System.out.println("");
      System.out.println("");
      System.out.println("");
      System.out.println("Initial setup of install is complete");
      System.out.println("Change to directory: " + installDir);
      System.out.println("and run the command " + scriptName);
      System.out.println("to complete the install process");
      System.out.println("");
      return;
    }

    System.out.println("Running install script...");

    try {
      String cmd  = new File(installDir).getAbsolutePath() + File.separator + scriptName;
      Runtime rt = Runtime.getRuntime();
      System.out.println(cmd);
      Process p;

      if (osObject instanceof WindowsObject) {
        // On Windows the path is passed with forward slashes instead of backslashes.
        p = rt.exec(cmd.replaceAll("\\\\", "/"));
      }
      else {
        p = rt.exec(cmd);
      }

      try
      {
         ThreadedCharStreamProcessor inputStream = new ThreadedCharStreamProcessor(
                         p.getInputStream(), System.out,"inputStream");
         ThreadedCharStreamProcessor errorStream = new ThreadedCharStreamProcessor(
                         p.getErrorStream(), System.err,"errorStream");

         inputStream.start();
         errorStream.start();

         p.waitFor();

         // Each copying thread gets up to 10 seconds after the process ends to pass on the
         // remaining output.
         inputStream.join(10000,0);
         errorStream.join(10000,0);

          int errorret = p.exitValue();

          if ( errorret != 0 ) {
            System.exit(errorret);
          } 

       }
       catch (Exception e)
       {
         System.err.println(e);
         System.exit(1);
       }
   } catch (Exception e) {
         System.err.println(e);
         System.exit(1);
   }

  }

  /**
   * For an upgrade, copies PRODUCT_LABEL from the matrix into cfgProps as UPGRADE_PRODUCT_LABEL;
   * createSandboxCfg, which runs later, writes it out.
   */
  private void handleUpgradeProductLabel() {
      if (upgrade) {
          String prdLabel = installMatrix.getProperty("PRODUCT_LABEL");

          if (prdLabel != null)
               cfgProps.setProperty("UPGRADE_PRODUCT_LABEL",prdLabel );
      }
   }

  /**
   * For an upgrade, passes FORMER_PRODUCT_LABEL_NAMES from the matrix unchanged into cfgProps when
   * the matrix has that key.
   */
  private void handleFormerProductLabelNames() {
	  if (upgrade) {
          String formerProductLableNames = installMatrix.getProperty("FORMER_PRODUCT_LABEL_NAMES");

          if (formerProductLableNames == null)
               return;        // no former product label names in matrix file

          cfgProps.setProperty("FORMER_PRODUCT_LABEL_NAMES", formerProductLableNames);
      }
   }

  /**
   * Runs the install in a fixed order: silent values; policy, license and folder checks; disk and
   * configuration checks; unpacking and copying into installDir; matrix reload and derived
   * settings; writing sandbox.cfg, patch.silent and the install script; removing the unpack and
   * temp folders; and finally running the script. Nothing happens when readSilentInstallFile
   * returns false.
   */
  public void doit()
    throws Exception
  {
    boolean ok = readSilentInstallFile();
    if (ok)
    {
      dumpGuts();
      handlePolicyDist();
      handleLicenseFile();
      handleInstallDir();

      checkForDiskSpace();

      verifyConfig();

      // tempDir and the other derived paths exist only after this call, so every unpack step must
      // follow it.
      setupInstallDir();

      unjarCodeSource();
 
      unjarInstaller();
 
      copyPackages("middleware");

      copyPackages("installables");

      copyPackages("packages");
      // copy the MySQL product jar, if one was given
      if((sciMySQLProductJar != null) && (sciMySQLProductJar.length() != 0))
          copyPackagesForMySql();

      // An in-place JVM skips the JDK copy, the makeJDKWriteable step, pre-install jars and policy
      // files, and later the security update.
      if(inPlaceJVM) {
        warnInPlaceJVM();
      } else {
      copyJvm();

      makeJDKWriteable();

      processPreInstallJars();
	
      installPolicyFiles();
      }

      // getAppServer normally returns the value cached by the first initMatrixFile call; its
      // result is not used here.
      getAppServer();
      copyMatrix();

      /* Obtain InstallMatrix after moving woodstock jar*/
      initMatrixFile();

      handleUpgradeProductLabel();
      handleFormerProductLabelNames();

      checkDbClean();

      if(!inPlaceJVM) {
      updateJavaSecurityFile();
      }

      unjarOverrideJar();
      copyOverrideJar();

      // Replace the pipe character "|" in DB_DRIVERS by java.io.File.pathSeparatorChar
      supportPipeForDBDrivers();

      // Must come after every step that adds to cfgProps, since it stores the merged set.
      // createPatchSilentFile must come before createInstallScript so that -autopatch is included.
      createSandboxCfg();

      createPatchSilentFile();

      copyPatchPackage();

      createInstallScript();

      // The unpack and temp folders are removed before the script runs; later steps use the copies
      // already placed under installDir.
      deleteUnpackDirectory();

      deleteTempDirectory();

      runInstallScript();

      dumpGuts();

      // Reached only when runInstallScript returns; a failing script has already ended the process
      // and left patch.silent in place.
      deletePatchSilentFile();
    }
  }

  /**
   * Rewrites DB_DRIVERS only when it contains a pipe and no platform path separator. For example,
   * a.jar|b.jar becomes a.jar:b.jar on Unix or a.jar;b.jar on Windows.
   */
  private void supportPipeForDBDrivers() {
      String drivers = cfgProps.getProperty("DB_DRIVERS");
            if (drivers != null && drivers.indexOf(File.pathSeparator) == -1
                      && drivers.indexOf("|") != -1) {
                String newString = drivers.replace('|', File.pathSeparatorChar);
                cfgProps.setProperty("DB_DRIVERS", newString);
                if (IInstallG.DEBUG){
                    System.out.println("Replaced pipe in db_drivers with path separator character..");
                }
            }
  }

  /**
   * Success ends the JVM with status 0 even if non-daemon threads remain; any exception prints its
   * trace and ends it with status 1.
   */
  public static void main(String[] args)
  {
    try {
      initInstall td = new initInstall();
      td.startInstall(args);
    } catch (Exception e) {
      e.printStackTrace();
      System.exit(1);
    }
    Runtime.getRuntime().exit(0);
  }
  
  /**
   * Follows the same path as main, but marks the instance so getInfo takes the first
   * platform_core_ jar beside the code source. Exceptions go to the caller instead of ending the
   * process.
   */
  public static void overrideInstall(String[] args) throws Exception
	{
	   initInstall td = new initInstall();
	   td.isOverride = true;
	   td.startInstall(args);
	}
 

  /**
   * checkArgs comes first so -matrix and -compwarn affect the first matrix load. getInfo must come
   * before initMatrixFile, which reads codeSourceDir and osArch.
   */
  public void startInstall(String[] args) throws Exception
  {
    System.out.println(program);
    checkArgs(args);
    getInfo();
    initMatrixFile();
    doit();
  }
  
   private void setInPlaceJVM() throws Exception
   {
           inPlaceJVM = true;
   }
  private void warnInPlaceJVM() throws Exception
   {
           System.out.println();
           System.out.println("WARNING: Using In-Place JVM.  No local copy will be performed.");
           System.out.println("         Maintaining this JDK will be the user's responsibility.");
           System.out.println("         Any changes in the JDK, may impact the application. ");
           System.out.println();
   }

  /**
   * Matches each trimmed argument against validArgs and switches on its index, so new options must
   * be appended to keep the case numbers aligned. Options that take a value consume the next
   * argument; given as the last argument, they index past the array and throw
   * ArrayIndexOutOfBoundsException. Empty arguments and ones containing ${ are ignored, and any
   * other unknown text throws.
   */
  protected void checkArgs(String[] args)
    throws Exception
  {
    /*
     * unpackDirectory
     *    dir - specifies a directory where the install payload has already been copied and unpacked.
     * compwarn - only warn if platform/os/app server is not supported by the matrix.
     */

    String validArgs[] = {
      "-usage", 
      "-f", 
      "-skip", 
      "-verbose", 
      "-gui", 
      "-nosocket", 
      "-cluster",
      "-matrix",
      "-noinstallshield",
      "-upgrade",
      "-unpackDirectory",
      "-compwarn",
      "-nodbclean",
      "-informix",
      "-nofactorysetup",
      "-interactive",
      "-noprerequisitecheckfailure",
      "-maxmemory",
      "-antjvmargs",
      "-nodb",
			"-nochecksumchecks",
			"-nocopyjvm",   // inplace JVM
			"-dumpChecksumObj"
    };

    // -nosocket is on for every run, whatever options follow.
    setNoSocket();

    for (int i=0; i<args.length; i++)
    {
      int argPos = -1;
      for (int argNum=0; argNum < validArgs.length; argNum++)
      {
        // The blank and ${ test is inside the inner loop, so such an argument never matches and
        // falls to the default case, which then skips it.
        if ((args[i] != null && args[i].equals("")) || args[i].indexOf("${") > -1)
        {
          continue;
        }
        if (validArgs[argNum].equals(args[i].trim()))
        {
          argPos = argNum;
          break;
        }
      }
      switch (argPos)
      {
        case 0: 
          showUsage();
          break;
        case 1: 
	  i++;
	  setSilentMode(args[i]);
          break;
        case 2: 
	  setSkip();
          break;
        case 3: 
	  setVerbose();
          break;
        case 4: 
	  setGui();
          break;
        case 5: 
	  setNoSocket();
          break;
        case 6: 
	  setCluster();
          break;
        case 7: 
          i++;
          if (args[i] != null && !(args[i].trim().equals("")))
          {
	    setMatrixFile(args[i]);
	  }
          break;
        case 8: 
	  setNoInstallShield();
          break;
        case 9:
	  setUpgrade(true);
          break;
        case 10:
	  i++;
          if (args[i] != null && !(args[i].trim().equals(""))) {
            setUnpackDirectory(args[i]);
          }
          break;
        case 11:
	  setComplianceWarning();
	  break;
        case 12: 
          setNoDBClean();
          break;
        case 13:
	  setAllowInformix();
	  break;
        case 14:
        clearFactorySetup();
        break;
        case 15:
        setInteractiveMode();
        break;
        case 16:
         setNoPrerequisiteCheckFailure();
         break;
        case 17:
         i++;
         setMaxMemory(args[i]);
         break;
        case 18:
         i++;
         setAntJvmArgs(args[i]);
         break;
        case 19:
         setNoDB();
         break;
		 case 20:
		 noChecksumChecks();
		 break;
		 case 21:
		 setInPlaceJVM();
		 break;
		 case 22:
		 dumpChecksumObj();
		 break;
        default: 
          if ((args[i] != null && args[i].equals("")) || args[i].indexOf("${") > -1)
          {
            break;
          }
          else
          {
            throw new Exception("unknown option: " + args[i]);
          }
       }
    }
    	
    	// Applied after all arguments are read, so -cluster -upgrade and -upgrade -cluster both
    	// give a cluster upgrade, with plain upgrade, reinit and factory setup cleared.
    	if (cluster) {
            setClusterUpgrade(upgrade);
            setUpgrade(false);
            clearReinitDb();
          }
  }
  //end checkargs

  public boolean OpenInputFile(String file, String enc)
  {
    // Opens a file for ReadLine through the shared fis, isr and br fields. It uses the given
    // encoding, or the platform default when that is null or empty, and returns true once the
    // reader exists.
    boolean exitValue = false;
    try
    {
      fis = new FileInputStream(file);
      if (enc == null || enc.length() == 0)
      {
        isr = new InputStreamReader(fis);
      }
      else
      {
        try {
          isr = new InputStreamReader(fis,enc);
        } catch (UnsupportedEncodingException e) {
          System.out.println(enc + " is an unsupported encoding on this platform");
          e.printStackTrace();
        }
      }
      br = new BufferedReader(isr);
      inputFileName = file;
      exitValue = true;
    }
    catch (FileNotFoundException fnfe)
    {
      System.err.println("Caught FileNotFoundException opening " + inputFileName);
      fnfe.printStackTrace(System.err);
    }
    catch (SecurityException se)
    {
      System.err.println("Caught SecurityException opening " + inputFileName);
      se.printStackTrace(System.err);
    }
    return(exitValue);
  }

  /**
   * Returns the next line, or null at end of file, after an I/O error, or when no file is open.
   */
  public String ReadLine()
  {
    String inputLine  = null;
    String returnLine = null;
    if (br != null)
    {
      try
      {
        if ((inputLine = br.readLine()) != null)
        {
          returnLine = inputLine;
        }
      }
      catch (IOException ioe)
      {
        System.err.println("Caught IOException processing file " + inputFileName);
        ioe.printStackTrace(System.err);
      }
    }

    return(returnLine);
  }

  /**
   * Closes the reader chain opened by OpenInputFile; the fields keep their old references.
   */
  public void CloseInputFile()
  {
    if (br != null)
    {
      try
      {
        br.close();
        isr.close();
        fis.close();
      }
      catch (java.io.IOException e)
      {
        System.err.println("Caught IOException processing file " + inputFileName);
        e.printStackTrace(System.err);
      }
    }
  }

  /**
   * Delegates to the two-argument form using the JVM's file.encoding.
   */
  public boolean OpenOutputFile(String file)
  {
    boolean exitValue = false;
    OpenOutputFile(file, System.getProperty("file.encoding"));
    return(exitValue);
  }

  /**
   * A null or empty encoding falls back to file.encoding with a warning. Returns false when the
   * file cannot be created or the encoding is unknown.
   */
  public boolean OpenOutputFile(String file, String encoding)
  {
    boolean exitValue = false;
    if ((encoding == null) || "".equals(encoding))
    {
      encoding = System.getProperty("file.encoding");
      System.err.println("OpenOutputFile: encountered blank encoding value, using System value: " + encoding);
    }


    try
    {
      fos = new FileOutputStream(file);
      osw = new OutputStreamWriter(fos,encoding);
      bw  = new BufferedWriter(osw);
      outputFileName = file;
        exitValue      = true;
    }
    catch (FileNotFoundException fnfe)
    {
      System.err.println("Caught FileNotFoundException opening " + outputFileName);
      fnfe.printStackTrace(System.err);
    }
    catch (SecurityException se)
    {
      System.err.println("Caught SecurityException opening " + outputFileName);
      se.printStackTrace(System.err);
    }
    catch (UnsupportedEncodingException ue)
    {
      System.err.println("Caught Unsupported encoding exception opening " + outputFileName + " with encoding " + encoding);
      ue.printStackTrace(System.err);
    }
    return(exitValue);
  }

  /**
   * Writes the line plus the platform line ending and flushes at once. Returns false when no
   * output file is open or the write fails.
   */
  public boolean WriteLine(String outputLine)
  {
    boolean exitValue = false;
    if (bw != null)
    {
      try
      {
        bw.write(outputLine,0,outputLine.length());
        bw.newLine();
        bw.flush();
        exitValue = true;
      }
      catch (IOException ioe)
      {
        System.err.println("Caught IOException processing file " + outputFileName);
        ioe.printStackTrace(System.err);
      }
    }

    return(exitValue);
  }

  public void CloseOutputFile()
  {
    if (bw != null)
    {
      try
      {
        bw.close();
        osw.close();
        fos.close();
      }
      catch (java.io.IOException e)
      {
        System.err.println("Caught IOException processing file " + outputFileName);
        e.printStackTrace(System.err);
      }
    }
  }

  /**
   * True only when the file existed and was deleted; a null name or a refused delete gives false.
   */
  public boolean deleteFile(String fileName)
  {
    boolean exitValue = false;

    try
    {
      File fileToDelete = new File(fileName);

      if (fileToDelete.exists())
      {
        try {
          exitValue = fileToDelete.delete();
        } catch (SecurityException se) {
          BaseUtil.noop();
          // big problem -- unable to delete file
        }
      }
    }
    catch (NullPointerException npe)
    {
      // big problem -- fileName is null
      BaseUtil.noop();
    }
    return(exitValue);
  }

  /**
   * Asks until the reply, read from the shared stdin reader and lower-cased, is yes, y, no or n,
   * and returns YES or NO. quit ends the process with status 2; a lone q is not quit and simply
   * repeats the question.
   */
  public static int getYesNoOrQuit(StringBuffer prompt)
  {
    boolean validinput = false;
    String yorn = null;
    int returnVal = 0;

    while (!validinput)
    {
      System.out.println(prompt + " (Yes/No/Quit)");
      try {
        yorn = in.readLine();
        yorn = yorn.toLowerCase();
      } catch (IOException e) {
        System.out.println("Error " +  e.toString());
        System.exit(1);
      }
      if (yorn.equals("yes") || (yorn.length() == 1 && yorn.charAt(0) == 'y'))
      {
        validinput = true;
        returnVal = YES;
      }
      else if (yorn.equals("no") || (yorn.length() == 1 && yorn.charAt(0) == 'n'))
      {
        validinput = true;
        returnVal = NO;
      }
      else if (yorn.equals("quit"))
      {
        System.out.println("Exiting installation...");
        System.exit(2);
      }
      else
      {
        validinput = false;
      }
    }

    return returnVal;
  }

  /**
   * Prints every property name and value, defaults included, in quotes for debugging.
   */
  private void dumpProperties(Properties props) {
    Enumeration propertyNames = props.propertyNames();
    while (propertyNames.hasMoreElements()) {
      Object propertyName = propertyNames.nextElement();
      System.out.println("property name: \"" + propertyName.toString() + "\" value: \"" + props.getProperty(propertyName.toString()) + "\"");
    }
  }

  /**
   * generate an extdir value based upon the jdk provided.
   *
   * @param jdkDir - Java Home directory.
   *
   * @return String - containing the ext dir value.
   */
  protected String getExtDir(String jdkDir, OSObject osObject) {
    // Without the security helper the JDK part is empty. On OS/400 the JVM's own java.ext.dirs is
    // appended after a colon unless it already contains that part, so X becomes X:<system dirs>.
    // An empty part is found in any string, so nothing is appended to it.
    String extDir = null;

    if (getUpdateJavaSecurity() == null) {
      extDir = "";  // place holder.
    } else if (getUpdateJavaSecurity().needsJREInPathName(jdkDir)) {
      extDir = jdkDir + File.separator + "jre" + File.separator + getUpdateJavaSecurity().getJdkLibExtName();
    } else {
      extDir = jdkDir + File.separator + getUpdateJavaSecurity().getJdkLibExtName();
    }

    // add in system specific directory
    if (osObject instanceof OS400Object) {
      String systemExt = System.getProperty("java.ext.dirs");
      if (systemExt.indexOf(extDir) == -1) {
        extDir += ":" + systemExt;
      }
    } 	
    return extDir;
  }

  /**
   * Returns the name chosen once in the static initializer.
   */
  public static String getJavaSecurityPropsPropName()
  {
    return _javaSecurityPropsPropName;
  }

}
//public class initInstall
