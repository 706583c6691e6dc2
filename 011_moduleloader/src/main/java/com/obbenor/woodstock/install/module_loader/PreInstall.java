/*
 * Drives the preparation steps of a package install from the package zip named on the command
 * line. checkArgs and the setters fill the option fields first. isPatchPackage then loads the
 * patch and tweener version files from the zip, which jdkMatch and patchVersionOK use to accept or
 * reject the install. The uninstall helpers build a per-patch directory tree under installDir that
 * holds displaced originals, a list of added files and the previous version record, so the patch
 * can be reverted. showPatchLicense shows the license and requires acceptance: it either unpacks a
 * license directory and runs the LAP class through reflection, or pages a plain-text license
 * through console prompts.
 */
package com.obbenor.woodstock.install.module_loader;

import com.obbenor.woodstock.ldr.DynamicClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public abstract class PreInstall {

//Constants used for patch version checks
protected static final String INSTALLED_VERSION_FILE = "version.properties";
protected static final String INSTALLED_VERSION_PROPERTY = "PlatformVersion";
protected static final String INSTALLED_NAME_PROPERTY = "PlatformName";
/**
 * These are the delimiter characters used by patchVersionOK to cut the leading build number out of
 * the installed PlatformVersion value; for example "5010.2-1" yields the first token 5010.
 */
protected static final String INSTALLED_VERSION_TOKENS = ".-_";
protected static final String PATCH_VERSION_FILE = "patch.versions";
protected static final String BUILD_NUMBER_PROPERTY = "BUILD_NUMBER";
protected static final String PRODUCT_LABEL_PROPERTY = "PRODUCT_LABEL";
/**
 * This is the prefix of the numbered exclusion keys read from the tweener properties, such as
 * EXCLUDE_BUILD_NUMBER.1 and EXCLUDE_DB_VENDOR.1 (see getExcludeVar).
 */
protected static final String EXCLUDE = "EXCLUDE_";
protected static final String BR_ID_PROPERTY = "BR_ID";
protected static final String VANTIVE_PROPERTY = "VANTIVE";
protected static final String PATCH_JDK_SPEC_PROPERTY = "JDK_SPEC";
private static final String DB_VENDOR = "DB_VENDOR";
protected static final String TWEENER_VERSION_FILE = "tweener.versions";
/**
 * These names are the parts of the per-patch uninstall tree: uninstallDirName builds the root,
 * displaced_files holds backed-up originals, added_files.txt lists new files, and
 * previous_version.properties records the version that was installed before.
 */
protected static final String UNINSTALL = "uninstall";
protected static final String DISPLACED_FILES = "displaced_files";
protected static final String ADDED_FILES = "added_files.txt";
protected static final String PREVIOUS_VERSION = "previous_version.properties";

//Command line arguments
protected String packageFileName = null;
protected String cfgFileName = null;
protected String appserverCfgFile = null;
protected String vendorFile = null;
protected boolean testPackage = false;
protected boolean forcePackage = false;
protected boolean mungeFiles = false;
protected String serviceName = null;

//Patch license required related constants
private String LAP_FILE_PATH = "";
static String PROMPT = "-->";

//Uninstalling patches
String installDir = null;
String propDir = null;
String binDir = null;
Properties cfgProps = null;
Properties installedVersionProps = null;
Properties patchVersionProps = null;
String installedJdkVersion = null;
String patchJdkSpec = null;
Properties tweenerVersionProps = null;
protected static final String CUTOFF_BUILD_NUMBER_PROPERTY = "CUTOFF_BUILD_NUMBER";
protected static final String BASELINE_BUILD_NUMBER_PROPERTY = "BASELINE_BUILD_NUMBER";
protected static final String MINIMUM_BUILD_NUMBER_PROPERTY = "MINIMUM_BUILD_NUMBER";

/**
 * Defaults to true and is cleared only by the -noprerequisitecheckfailure option in checkArgs.
 */
protected boolean prerequisitesCheckFailure = true;
/**
 * Static, and set to true only after the user answers yes to the plain-text license in
 * showPatchLicense.
 */
public static boolean patchLicenseShown = false;

/**
 *	sets the zip file name
 */
public void setPackageFileName(String fname) {
    packageFileName = fname;
}

/**
 * sets the configuration file name
 */
public void setCfgFileName(String fname) {
    cfgFileName = fname;
}

/**
 * sets the appserver configuration file name
 */
public void setAppServerFile(String fname) {
    appserverCfgFile = fname;
}

/**
 * sets the vendor properties file name
 */
public void setVendorFile(String fname) {
    vendorFile = fname;
}

/**
 * sets the flag to tell whether tests should be installed
 */
public void setTestsFlag() {
    testPackage = true;
}

/**
 * sets the force flag
 */
public void setForceFlag() {
    forcePackage = true;
}


/**
 *to allow pre-requisite patches that will not fail if versions do not match.
 */
public void setNoPrerequisitesCheckFailure(boolean _prerequisitesCheckFailure) {
	prerequisitesCheckFailure = _prerequisitesCheckFailure;
}

/**
 * shows the usage
 */
public void showUsage() {
	// Ends the JVM with status 0 straight away, so no statement after a showUsage call in the
	// caller runs.
	System.exit(0);
}

/**
 * Obtain the silent install file
 */
private String silentFile = null;
/**
 * Set by setSilentFile; when true, showPatchLicense prints a notice and skips every license
 * prompt.
 */
private boolean acceptLicenseProp = false;

	public void setSilentFile(String silentFile) {
	    this.silentFile = silentFile;
	    // read the silent file and get the accept license property
    	if(silentFile != null){
	    	// A missing or unreadable silent file is only reported, and acceptLicenseProp stays
	    	// false, so the interactive license is still shown.
	    	try
	        {
	    		FileInputStream fis = new FileInputStream(silentFile);
	    		Properties silentProp = new Properties();
	    		silentProp.load(fis);
	    		String acceptLicense = silentProp.getProperty("ACCEPT_LICENSE");
	    		// Only a case-insensitive "yes" counts as acceptance; any other value or an absent
	    		// key leaves the flag false.
	    		if(acceptLicense != null && acceptLicense.equalsIgnoreCase("yes")){
	    			acceptLicenseProp = true;
	    		}
	        }
	        catch (Exception e)
	        {
	            System.out.println("Unable to read silent file "+silentFile);
	        }
    	}
	}

/**
 * Checks if the package being installed is a patch, by looking
 * for a file in the zip file called "patch.versions".
 * Also loads "tweener.versions" if present.
 * Returns true if the package is a patch.
 */
protected boolean isPatchPackage() {
    // The two flags let the scan stop as soon as both version files have been found, instead of
    // walking the rest of the zip.
    boolean patchPackage = false;
    boolean tweeners = false;
    ZipFile zf = null;
    InputStream is = null;
    ZipEntry ze = null;
    String zipEntryName = null;
    try {
        zf = new ZipFile(packageFileName);
        Enumeration e = zf.entries(); // get all files in this zip

        while (e.hasMoreElements()) {
            // This check sits at the top of the loop, so a patch without a tweener file is still
            // scanned to the last entry.
            if (patchPackage && tweeners) break;
            ze = (ZipEntry)e.nextElement();
            zipEntryName = ze.getName();
            // Matching by suffix finds the file at any depth in the zip; if a later entry also
            // matches while the scan is still running, its properties replace the earlier ones.
            if (!ze.isDirectory() && zipEntryName.endsWith(PATCH_VERSION_FILE)) {
               // Patch Version File found
               is = zf.getInputStream(ze);
               patchVersionProps = this.loadProperties(is);
               // The installed platform version is loaded at the same time as the patch file, so
               // patchVersionOK can rely on both being present after this; loadPropertiesFile ends
               // the process with status 1 if propDir has no readable version.properties.
               installedVersionProps = this.loadPropertiesFile(propDir + File.separator + INSTALLED_VERSION_FILE);
               patchPackage = true;
               is.close();

           }else if (!ze.isDirectory() && zipEntryName.endsWith(TWEENER_VERSION_FILE)) {
               // Tweener Version File found
               is = zf.getInputStream(ze);
               tweenerVersionProps = this.loadProperties(is);
               System.out.println("Found and loaded tweener.versions");
               tweeners = true;
               is.close();
           }
        }
    } catch (Throwable e) {
        // some other error..
    } finally {
        try {
            if (zf != null) {
                zf.close();
                zf = null;
            }
        } catch (Exception e) {
            System.err.println("Exception closing ZipFile for: " + packageFileName);
            e.printStackTrace(System.err);
            // Failing to close the zip is treated as fatal and exits with status 1.
            System.exit(1);
        }
    }
    // Any Throwable during the scan is swallowed, so the result only reports whether
    // patch.versions was seen before the failure.
    return patchPackage;
}

/**
 * Does a plain prefix test of the running JVM version against the patch's JDK_SPEC; for example, a
 * version of "1.8.0_292" matches a spec of "1.8". It needs patchVersionProps to be loaded by
 * isPatchPackage first, and it keeps both values in fields for later use.
 */
protected boolean jdkMatch() {
    boolean versionOK = false;
    this.installedJdkVersion = System.getProperty("java.version");
    this.patchJdkSpec = patchVersionProps.getProperty(PATCH_JDK_SPEC_PROPERTY);
    if (installedJdkVersion.startsWith(patchJdkSpec)) {
        versionOK = true;
    }
    return versionOK;
}

/**
 * Builds the numbered key, for example key BUILD_NUMBER with index 3 gives EXCLUDE_BUILD_NUMBER.3,
 * and looks it up in the tweener properties.
 */
private String getExcludeVar(String key, int index)
{
	String theKey = EXCLUDE + key + "." + index;
	return tweenerVersionProps.getProperty(theKey);
}

/**
 * Walks the exclusion pairs from index 1 upward and stops at the first index where either the
 * build number or the DB vendor key is missing, so a gap in the numbering hides every later pair.
 * It returns true when a pair equals the installed BUILD_NUMBER and DB_VENDOR from cfgProps.
 */
private boolean checkIfExcluded()
{
	String installedBuildNumber = cfgProps.getProperty(BUILD_NUMBER_PROPERTY);
	String installedDBVendor = cfgProps.getProperty(DB_VENDOR);

	boolean done = false;
	int i = 1;
	while (!done)
	{
		String excludeBuildNumber = getExcludeVar(BUILD_NUMBER_PROPERTY, i);
		String excludeDB = getExcludeVar(DB_VENDOR, i);
		if (excludeBuildNumber == null || excludeDB == null)
		{
			done = true;
			break;
		}
		// Both values must match exactly (case-sensitive); cfgProps must contain BUILD_NUMBER and
		// DB_VENDOR, because equals is called on them.
		if (installedBuildNumber.equals(excludeBuildNumber)
				&& installedDBVendor.equals(excludeDB))
			return true;
		i++;
	}
	return false;
}

/**
 * Starts as true and can only become false when a tweener file was loaded; without
 * tweener.versions every patch build passes this check.
 */
protected boolean patchVersionOK() {
    boolean versionOK = true;
    int installedBuildNumber = 0;
    int patchBuildNumber = 0;
    int cutoffBuildNumber = 0;
    int baselineBuildNumber = 0;
    int minimumBuildNumber =0;
    StringTokenizer tokens = new StringTokenizer(this.installedVersionProps.getProperty(INSTALLED_VERSION_PROPERTY),
                                                 INSTALLED_VERSION_TOKENS);
    // StringTokenizer skips empty tokens, so a version that is empty or made only of delimiters
    // gives zero tokens and the check is skipped, leaving the result true.
    if (tokens.countTokens() >= 1) {
        // The installed build number is parsed here but is only printed in the failure message; it
        // is never compared against the range.
        installedBuildNumber = new Integer(tokens.nextToken()).intValue();
        patchBuildNumber = new Integer(patchVersionProps.getProperty(BUILD_NUMBER_PROPERTY)).intValue();
        if (tweenerVersionProps != null){
        	System.out.println("Getting cutoff and min values from tweenerVersionProps");
        	minimumBuildNumber = new Integer(tweenerVersionProps.getProperty(MINIMUM_BUILD_NUMBER_PROPERTY)).intValue();
        	cutoffBuildNumber = new Integer(tweenerVersionProps.getProperty(CUTOFF_BUILD_NUMBER_PROPERTY)).intValue();
            baselineBuildNumber = new Integer(tweenerVersionProps.getProperty(BASELINE_BUILD_NUMBER_PROPERTY)).intValue();
            // Passes when MINIMUM <= patch <= CUTOFF, or when the patch equals BASELINE; for
            // example, with min 5000, cutoff 5100 and baseline 4900, patch 5050 and patch 4900
            // pass but patch 5200 does not.
            if (!((minimumBuildNumber <= patchBuildNumber && patchBuildNumber <= cutoffBuildNumber)
                    || (patchBuildNumber == baselineBuildNumber))) {
                // An out-of-range patch is still accepted when the installed build and DB vendor
                // appear in the tweener exclusion list.
                versionOK = checkIfExcluded();
            }
            if (!versionOK) {
                System.out.println("Installed version: "+installedBuildNumber);
                System.out.println("Patch version: "+patchBuildNumber);
                System.out.println("Requires minimum build number: "+minimumBuildNumber);
            }
        }
    }
    return versionOK;
}

/**
 * loads a properties file into Properties object and returns it
 * or exits if not valid
 */
protected Properties loadPropertiesFile(String propFileName) {
    // Opens the named file and delegates parsing to loadProperties; a missing file or a read error
    // ends the process with status 1, so a returned value is always a loaded Properties.
    Properties props = null;
    FileInputStream inStream = null;
    try {
        inStream = new FileInputStream(propFileName);
        props = loadProperties(inStream);
    } catch (IOException ioe) {
        System.err.println("Invalid or no properties file specified");
        System.err.println(ioe);
        System.exit(1);
    } finally {
        try {
            if (inStream != null) {
                inStream.close();
                inStream = null;
            }
        } catch (IOException ioe) {
            System.err.println("Unable to close file: " + ioe.getMessage());
            ioe.printStackTrace();
        }
    }
    return props;
}

/**
 * loads a properties file into Properties object and returns it
 * or exits if not valid
 */
protected Properties loadProperties(InputStream inStream) {
    // Loads from the stream without closing it; the caller keeps ownership of the stream.
    Properties props = new Properties();
    try {
        props.load(inStream);
    } catch (IOException ioe) {
        System.err.println("Invalid or no properties file specified");
        System.err.println(ioe);
        System.exit(1);
    }
    return props;
}


/**
 * Creates a directory designated by dname
 */
protected boolean createDir(String dname) {
    // Returns true when the directory already exists or when mkdirs creates it together with any
    // missing parents; it returns false only when creation fails.
    boolean retval = false;
    File tDir = new File(dname);
    if (!tDir.exists()) {
        if (!tDir.mkdirs()) {
            System.err.println("Could not create directory " + dname);
            retval = false;
        } else retval = true;
    } else {
        retval = true;
    }
    return retval;
}

/**
 * Processes the arguments
 */
protected void checkArgs(String args[]) {
    // The position of each option in this array is the case number in the switch below, so adding
    // or reordering options means changing both places together.
    String validArgs[] = { "-usage", "-f", "-c", "-noprerequisitecheckfailure", "-a", "-v", "-tests", "-force", "-silent" };
    int argNum, argPos;

    if (args.length == 0) {
        showUsage();
        System.exit(1);
    }

    // -silent option requires an argument. If it's the last arg, ignore it.
    boolean skipLastArg = false;
    // A -silent with no value after it at the end of the line is dropped, so the loop returns
    // before reaching it instead of reading past the array.
    if (args.length > 1 && args[args.length - 1].equals("-silent")) {
    	skipLastArg = true;
    }

    for (int i = 0; i < args.length; i++) {
        // -silent is the last arg; we're done
        if (skipLastArg && i == args.length - 1) {
        	// Stops all parsing at the dropped trailing -silent.
        	return;
        }

        argPos = -1;
        for (argNum = 0; argNum < validArgs.length; argNum++) {
            // Does an exact, case-sensitive match; for example, "-c" gives argPos 2, which sets
            // the configuration file from the next argument.
            if (validArgs[argNum].compareTo(args[i]) == 0) {
                argPos = argNum;
                break;
            }
        }
        switch (argPos) {

            //usage
        case 0:
            showUsage();
            break;
        case 1:
            // Options that take a value pre-increment i, which consumes the next argument, so the
            // for loop resumes after the value.
            setPackageFileName(args[++i]);
            break;
        case 2:
            setCfgFileName(args[++i]);
            break;
        case 3:
        	// This option also advances i, so the argument that follows it is consumed and never
        	// parsed as an option.
        	++i;
            setNoPrerequisitesCheckFailure(false);//to ignore the prerequisites check fail
            break;
        case 4:
            setAppServerFile(args[++i]);
            break;
        case 5:
            setVendorFile(args[++i]);
            break;
        case 6:
            setTestsFlag();
            break;
        case 7:
            setForceFlag();
            break;
        case 8:
            setSilentFile(args[++i]);
            break;
        default:
            // An unrecognised option prints a message and then calls showUsage, which exits with
            // status 0.
            System.err.println("unknown option: " + args[i]);
            showUsage();
            System.exit(1);
            break;
        } // of switch
    } // of for
} // checkArgs

/**
 * Returns the part before the first "/" of the first non META-INF entry
 */
protected String getServiceName(String fname)
throws Exception {
    // Returns the top-level folder of the first zip entry outside META-INF; for example, an entry
    // "svc/lib/a.jar" gives "svc". That entry's name must contain a '/', otherwise substring
    // throws. If the zip holds only META-INF entries, the last name read is returned unchanged.
    ZipFile zf = null;
    String sName = null;
    try {
        zf = new ZipFile(fname);

        Enumeration e = zf.entries(); // get all files in this zip
        ZipEntry ze;
        boolean done = false;

        while (e.hasMoreElements() && !done) {
            ze = (ZipEntry)e.nextElement(); // get a handle on the next file in the zip
            sName = ze.getName();
            // Skips manifest and signature entries so they are never taken as the service folder.
            if (sName.startsWith("META-INF"))
                continue;
            sName = sName.substring(0, sName.indexOf('/'));
            done = true;
        }
    } finally {
        if (zf != null) {
            zf.close();
        }
    }
    return sName;
}

/**
 * Copies one file to the other
 */
protected void copyFile(File from, File to) throws Exception {
    FileInputStream fis = null;
    FileOutputStream fos = null;
    try {
        int b;
        // Copies in 2048-byte chunks, and writes only the count that each read actually returned.
        int blockSize = 2048;
        fis = new FileInputStream(from);
        // FileOutputStream truncates an existing destination, so the copy fully replaces its
        // contents.
        fos = new FileOutputStream(to);
        byte buf[] = new byte[blockSize];
        while ((b=fis.read(buf)) != -1) {
            fos.write(buf,0,b);
        }
    } catch (IOException e) {
        System.err.println("Error copying file " + from.getAbsolutePath());
        System.err.println("\tFrom: " + from.getAbsolutePath());
        System.err.println("\t  To: " + to.getAbsolutePath());
        // The IOException is rethrown after the paths are logged, so callers such as backupFile
        // see the failure.
        throw e;
    } finally {
        try {
            if (fis != null) fis.close();
            if (fos != null) fos.close();
        } catch (IOException io) {
            io.printStackTrace();
        }
    }
}

/**
 * Builds installDir/uninstall/BUILD_NUMBER_<n>; for example, installDir /opt/app and build 5010
 * give /opt/app/uninstall/BUILD_NUMBER_5010.
 */
protected String uninstallDirName(Properties props) throws Exception
{
	String uninstallDirName = null;
	uninstallDirName = installDir + File.separator
			+ UNINSTALL + File.separator
			+ BUILD_NUMBER_PROPERTY + "_" + props.getProperty(BUILD_NUMBER_PROPERTY);
	// When BR_ID is set, "BR_<id>" is appended directly to the last name with no separator,
	// followed by a further "VAN_" subdirectory taken from the VANTIVE property; for example,
	// BUILD_NUMBER_5010BR_7/VAN_12.
	if (props.getProperty(BR_ID_PROPERTY) != null)
		uninstallDirName = new StringBuffer(uninstallDirName).append("BR_").append(props.getProperty(BR_ID_PROPERTY))
				.append(File.separator).append("VAN_").append(props.getProperty(VANTIVE_PROPERTY)).toString();
	return uninstallDirName;
}

protected String backupDirName(Properties props) throws Exception
{
	return uninstallDirName(props) + File.separator + DISPLACED_FILES;
}

/**
 * Mirrors the file's path relative to installDir under displaced_files; for example,
 * /opt/app/bin/run.sh becomes <uninstall>/displaced_files/bin/run.sh. outFile must lie under
 * installDir for the substring to make sense.
 */
protected String backupFileName(File outFile, Properties props) throws Exception
{
	return backupDirName(props) + outFile.getAbsolutePath().substring(installDir.length());
}

protected String addedFilesRepository(Properties props) throws Exception
{
	return uninstallDirName(props) + File.separator + ADDED_FILES;
}

protected String previousVersionFile(Properties props) throws Exception
{
	return uninstallDirName(props) + File.separator + PREVIOUS_VERSION;
}

/**
 * Record the version of this installation
 * required for reverting if the patch fails for some reason
 */
protected void recordInstalledVersion() throws Exception	{
	 // BUILD_NUMBER and PRODUCT_LABEL must be present in cfgProps, because Properties.setProperty
	 // throws on a null value.
	 Properties installedVersion = new Properties();
	 installedVersion.setProperty(BUILD_NUMBER_PROPERTY, cfgProps.getProperty(BUILD_NUMBER_PROPERTY));
	 installedVersion.setProperty(PRODUCT_LABEL_PROPERTY, cfgProps.getProperty(PRODUCT_LABEL_PROPERTY));
	 if (cfgProps.getProperty(BR_ID_PROPERTY) != null){
		 installedVersion.setProperty(BR_ID_PROPERTY, cfgProps.getProperty(BR_ID_PROPERTY));
		 installedVersion.setProperty(VANTIVE_PROPERTY, cfgProps.getProperty(VANTIVE_PROPERTY));
	 }

	 File previousVersionFile = new File(previousVersionFile(patchVersionProps));
	 // Only the first install of a given patch records anything; a rerun finds the file already
	 // present and keeps the version that was current before the first attempt.
	 if (!previousVersionFile.exists()){
		 File previousVersionDir = new File(previousVersionFile.getParent());
		 if (!previousVersionDir.exists()){
			 previousVersionDir.mkdirs();
		 }
		 FileOutputStream fos = null;
		 try {
			 fos = new FileOutputStream(previousVersionFile);
			 installedVersion.store(fos, null);
		 } catch (IOException ioe) {
			System.err.println(ioe);
			System.exit(1);
		 } finally{
			 try {
				if (fos != null){
				   fos.flush();
				   fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.exit(1);
			}
		 }
		 /**
		  * We record it twice, once in the uninstall directory of the patch
		  * and once in the properties directory
		  */
		 previousVersionFile = new File(propDir, PREVIOUS_VERSION);
		 // The same stream variable is reused for the second copy; the first stream has already
		 // been closed in the finally block above.
		 try {
			 fos = new FileOutputStream(previousVersionFile);
			 installedVersion.store(fos, null);
		 } catch (IOException ioe) {
			System.err.println(ioe);
			System.exit(1);
		 } finally{
			 try {
				 if (fos != null){
					 fos.flush();
					 fos.close();
				 }
			} catch (Exception e) {
				e.printStackTrace();
				System.exit(1);
			}
		 }
		 // The database revert script is written only on this first-time path, next to the version
		 // record.
		 recordDbRevertDat();
	 }
}

/**
 * Writes the add_data.dat.in file used to revert the SI_VERSION entry
 * into the uninstall directory of the patch
 */
private void recordDbRevertDat() throws Exception {
	// The revert script goes under <uninstall dir>/db/add_data.dat.in for this patch's build
	// number.
	String dbRevertDat = uninstallDirName(patchVersionProps) + File.separator + "db" + File.separator + "add_data.dat.in";
	File dbRevertFile = new File(dbRevertDat);
	// An existing script is left untouched, which keeps the one written for the first install.
	if (!dbRevertFile.exists()){
		 File dbDir = new File(dbRevertFile.getParent());
		 if (!dbDir.exists()){
			 dbDir.mkdirs();
		 }
		 PrintWriter pw = null;
		 try{
		 pw = new PrintWriter(new FileWriter(dbRevertFile));
		 // The script is a conditional template; its two update statements differ only in whether
		 // the BR_ID and VANTIVE placeholders are joined to BUILD_NUMBER.
		 pw.println("#:ifndef VANTIVE");
		 pw.println("update SI_VERSION set PRODUCT_LABEL='&PRODUCT_LABEL;', BUILD_NUMBER='&BUILD_NUMBER;', " +
		 		"LIC_PROD_VER='&LIC_PROD_VERSION;', SI_INSTALL_DATE=@GETDATE@, " +
		 		"SI_COMMENTS='SI patch uninstall'");
		 pw.println("#:else");
		 pw.println("update SI_VERSION set PRODUCT_LABEL='&PRODUCT_LABEL;', BUILD_NUMBER='&BUILD_NUMBER;&BR_ID_NUM;&VANTIVENUM;', " +
		    "LIC_PROD_VER='&LIC_PROD_VERSION;', SI_INSTALL_DATE=@GETDATE@, " +
		    "SI_COMMENTS='SI patch uninstall'");
		 pw.println("#:endif");
		 }catch(IOException ioe){
			 throw ioe;
		 }finally{
			if (pw != null){
			   pw.flush();
			   pw.close();
			}
		 }
	}
}

/**
 * Backs up the current file to the uninstall directory before it is overriden
 */
protected void backupFile(File outFile)
throws Exception {
  // Copies the file into displaced_files before the patch overwrites it, and skips files that this
  // patch itself recorded as added.
  String outFileName = outFile.getAbsolutePath();
  try	{
		String backupFileName = backupFileName(outFile, patchVersionProps);
		// A null result means no added-files list exists yet, and then every file is treated as
		// pre-existing.
		Vector addedFiles = PreInstall.LoadEnvFile(addedFilesRepository(patchVersionProps));
		if (addedFiles != null && addedFiles.contains(outFileName)){
		  //File does not need to be displaced because it is "added" by the patch and is overwriting existing file
		}else {
		  File backupFile = new File(backupFileName);
		  // An existing backup is never overwritten, so repeated runs keep the original pre-patch
		  // copy rather than patch content.
		  if (!backupFile.exists()){
			  // file being patched is not already backed up
			  String backupDir = backupFile.getParent();
			  // getParent is null only for a path with no parent part; in that case nothing is
			  // copied.
			  if (backupDir != null){
				   File bdir = new File(backupDir);
				   if (!bdir.exists()){
				      bdir.mkdirs();
				   }
				   copyFile(outFile,backupFile);
			  }
		  }
		}

	}catch(Exception e)	{
		 System.err.println("Error backing up " + outFileName);
		 throw e;
	}
}

/**
 * Adds the name of the new file to the repository of added files so that they can be deleted if reverting
 */
protected void addFile(File outFile)
throws Exception {
  PrintWriter pw = null;
  // Records the file's absolute path once, using the same form that backupFile compares against.
  String fileToAdd = outFile.getAbsolutePath();
  Vector addedFiles = PreInstall.LoadEnvFile(addedFilesRepository(patchVersionProps));
  if (addedFiles != null && addedFiles.contains(fileToAdd)){
	//File has already been added by this patch
  }else{
	  try{
		// Opening in append mode (true) adds a line without rewriting the earlier entries; any
		// IOException ends the process with status 1.
		FileOutputStream fos = new FileOutputStream(addedFilesRepository(patchVersionProps), true);
		OutputStreamWriter osw = new OutputStreamWriter(fos);
		pw = new PrintWriter(osw);
	 	pw.println(fileToAdd);
	 	pw.flush();
	  } catch (IOException ioe) {
			System.err.println(ioe);
			System.exit(1);
	  } finally{
			try {
				if (pw != null){
				   pw.flush();
				   pw.close();
				}
			 } catch (Exception e) {
				e.printStackTrace();
				System.exit(1);
			}
	}
  }
}

//Loads the envFile into a Vector of lines and returns it
public static Vector LoadEnvFile(String envFile)
{
  Vector<String> envVect = null;
  // Returns the file's lines in order, an empty Vector for an empty file, or null when the file is
  // missing, unreadable or fails part-way through reading.
  File env = new File(envFile);
  FileInputStream fis = null;
  InputStreamReader isr = null;
  BufferedReader br = null;

  if (env.exists() && env.canRead())
  {
         try
         {
           fis = new FileInputStream(envFile);
           isr = new InputStreamReader(fis);
           br = new BufferedReader(isr);
           try
           {
             // With capacity 0 and increment 1, the Vector grows by one slot for each line added.
             envVect = new Vector<String>(0,1);
             String envVar = null;
             /* Read each line from the
                input file */
             while ((envVar = br.readLine()) != null)
             {
              envVect.add(envVar);
             }
          } catch (IOException ioe)
            {
               System.err.println("Caught IOException loading properties file " + envFile);
               ioe.printStackTrace(System.err);
               // A read error discards any lines already read, so callers never see a partial
               // list.
               envVect = null;
            }

         }catch (FileNotFoundException fnfe)
         {
            System.err.println("Caught FileNotFoundException opening "
                                              + envFile);
         }catch (SecurityException se)
         {
            System.err.println("Caught SecurityException opening "
                                              + envFile);
            se.printStackTrace(System.err);
        } finally {
            try
              {
            	  // Each stream is closed in its own try block, so a failure closing one still
            	  // lets the others be closed.
            	  if (fis != null) fis.close();
              }
            catch (Exception e)
              {
            	 System.err.println("Error closing FileInputStream: "+e.getMessage());
            	 e.printStackTrace();
              }
            try
			{
				if (isr != null) isr.close();
			}
            catch (Exception e)
			{
				System.err.println("Error closing InputStreamReader: "+e.getMessage());
				e.printStackTrace();
			}
            try
			{
				if (br != null) br.close();
			}
            catch (Exception e)
			{
				System.err.println("Error closing BufferedReader: "+e.getMessage());
				e.printStackTrace();
			}
        }
  }

  return envVect;
}

	/**
	 * Deletes children depth-first before their parent, because File.delete fails on a directory
	 * that is not empty; individual delete failures are ignored.
	 */
	private void deleteDir(File dir) {
		if (dir.isDirectory()) {
			File[] children = dir.listFiles();
			for (int i = 0; i < children.length; i++) {
				File f = children[i];
				if (f.isDirectory()) {
					deleteDir(f);
				} else {
					f.delete();
				}
			}
			dir.delete();
		} else {
			dir.delete(); // Delete a simple file
		}
	}

	private static boolean isInsideDir(File base, File f) throws IOException {
		// The canonical paths resolve ".." and links. The trailing separator stops a sibling such
		// as /tmp/templapdir2 from matching the base /tmp/templapdir.
		String basePath = base.getCanonicalPath() + File.separator;
		return f.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Method to extract the License Directory if any from the Jar file
	 */
    public Boolean isLapExtracted(String installDir, String laHome, String patchLicPath)
    {
           // Determine the directory if license found
           boolean isLapDirFound =false;
           // Declare an instance of the JAR file.
           JarFile jar = null;
           // Unpacks only the license entries from the package jar into installDir/tmp/templapdir
           // and reports whether a license directory was found. It also records that directory's
           // entry name in LAP_FILE_PATH for showLicenseUsingLap. Any exception returns false, and
           // showPatchLicense then falls back to the plain-text license.
           try
           {
                  // Open the package JAR file
                  jar = new JarFile(packageFileName);
                  // Remove any existing temp directory
                  String tempLapDir = installDir +File.separator + "tmp" + File.separator + "templapdir";
                  // Any leftover temp directory from an earlier run is removed first, so only this
                  // package's license files are present.
                  File dir = new File(tempLapDir);
                  if(dir.exists()){
                         deleteDir(dir);
                  }

                  // A leading '/' is dropped because jar entry names are relative; a blank laHome
                  // returns false at once.
                  if(laHome!=null){

                         // Check if the option is non-blank.
                         if(!laHome.trim().equals("")){
                               laHome = laHome.trim();
                               //If starting with "/", ignore the first "/". else just use the path directly.
                               if (laHome.indexOf("/") == 0)
                                  laHome = laHome.substring(1, laHome.length());
                         }
                         //In Case the LAP_LA_HOME variable is blank
                         else if(laHome.trim().equals("")){
                                return false;
                         }
                  }
                  // Get all entries in the JAR file.
                  Enumeration<JarEntry> e = jar.entries();
                  while (e.hasMoreElements()){
                           // Get the JAR entry.
                           JarEntry file = (JarEntry) e.nextElement();
                           // Create a file association with the entry and the temp directory.
                           File f = new File(tempLapDir + File.separator + file.getName());
                           String fileNameTmp = file.getName();
                           // Nested jars are never unpacked, even when their name contains laHome.
                           if(fileNameTmp.trim().endsWith(".jar"))
                        	   continue;
                           // Only entries that resolve inside the temp directory are extracted
                           if (!isInsideDir(dir, f))
                        	   continue;
                           // If entry is a license directory, create it in the temp directory and continue
                           if (file.isDirectory() && fileNameTmp.contains(laHome))
                           {
                        	   //No Patch license path specified explicitly in properties file. Directory_count behavior would execute
                			        if (patchLicPath==null || patchLicPath.trim().equalsIgnoreCase("")) {
                			            // With no explicit license path, the directory must be
                			            // exactly two levels deep; for example, "pkg/LAP_LA_HOME/"
                			            // gives 2 tokens and is accepted, while "a/b/LAP_LA_HOME/"
                			            // gives 3 and returns false.
                			            StringTokenizer labelTokens = new StringTokenizer(fileNameTmp, "/");
                			            if (labelTokens.countTokens() != 2) {
                			               return false;
                			             }
                			        }// if
                             // If several directory entries match, the last one seen is kept.
                             LAP_FILE_PATH = file.getName();
                             isLapDirFound =true;
                             f.mkdirs();
                             continue;
                           }
                           // Write license entries to temp working directory.
                           InputStream is = jar.getInputStream(file);
                           // Only file entries whose name contains laHome are written; the stream
                           // of every other entry is opened and then closed again without being
                           // used.
                           if( fileNameTmp.contains(laHome)){
                                 FileOutputStream fos = new FileOutputStream(f);
                                 while (is.available() > 0){
                                              fos.write(is.read());
                                 }
                                 fos.close();
                           }
                           is.close();
                  }
           }catch (ZipException ze)
           {
                  System.out.println("Caught ZipException processing "
                                                    + packageFileName);
                  ze.printStackTrace(System.err);
                  // Every failure path returns false, so the caller takes the plain-text license
                  // route.
                  return false;
           }catch (IOException ioe)
           {
                  System.out.println("Caught IOException processing "
                                                    + packageFileName);
                  ioe.printStackTrace(System.err);
                  return false;
           } catch (SecurityException se)
           {
                  System.out.println("Caught SecurityException processing "
                                                    + packageFileName);
                  se.printStackTrace(System.err);
                  return false;
           }
           catch (Exception e)
           {
        	   System.out.println("Caught Exception processing "
                           + packageFileName);
        	   e.printStackTrace(System.err);
        	   return false;
           }
           finally
           {
                  try
                  {
                         if (jar != null)
                         {
                               jar.close();
                         }
                  }
                  catch (Exception e)
                  {
                         System.out.println("Caught Exception closing "
                                                           + packageFileName);
                         e.printStackTrace(System.err);
                         // Failing to close the jar ends the process with status 1 rather than
                         // returning.
                         System.exit(1);
                  }
           }
           return isLapDirFound;
    }

    /**
     * Show the License using LAP
     */
    private void showLicenseUsingLap(String installDir) {
    	// Runs the LAP class against the directory that isLapExtracted unpacked, and exits the JVM
    	// unless it reports status 9; the temp directory is always removed.
    	try
		{
		   String lapExplodeDir = installDir +File.separator + "tmp" + File.separator + "templapdir";
		   // isLapExtracted only returns true after it sets LAP_FILE_PATH to a directory entry,
		   // which contains a '/', so reaching here without one is treated as fatal.
		   if(LAP_FILE_PATH.indexOf("/") == -1)
			   //LAP was reported as extracted, so a license directory path must be set here
		   {
			   System.out.println("LAP_FILE_PATH cannot be null here. Exiting");
			   System.exit(-1);
		   }
		   String tmpLapHome = LAP_FILE_PATH;
		   // Drops the trailing '/'; for example, "pkg/LAP_LA_HOME/" becomes "pkg/LAP_LA_HOME",
		   // which is then passed after -l below.
		   tmpLapHome = tmpLapHome.substring(0, tmpLapHome.lastIndexOf("/"));
	       String finalLapHome = tmpLapHome.substring(tmpLapHome.lastIndexOf("/") + 1, tmpLapHome.length());
		   String args[]=new String[5];
		   args[0] = "-l";
		   args[1] = lapExplodeDir + File.separator + tmpLapHome;
		   args[2] = "-s";
		   args[3] = lapExplodeDir;
		   args[4] = "-text_only";

		   // The class is looked up by name through DynamicClassLoader without being initialised,
		   // and is then built through its String[] constructor, passing these five arguments.
		   Class cls =  Class.forName("com.ibm.lex.lapapp.LAP", false, DynamicClassLoader.getLoader());
		   Constructor constructor = cls.getConstructor(new Class[] {String[].class});
           Object instance = constructor.newInstance(new Object[] {args});
           Method getStatus = null;
           // getStatus is found by scanning the declared methods by name; if none exists, the null
           // Method makes invoke throw, and the catch blocks below exit with -1.
           Method[] methods = cls.getDeclaredMethods();
           for (int i=0;i<methods.length;i++){
                  if (methods[i].getName().equals("getStatus")){
                        getStatus = methods[i];
                  }//if
           }//for
           Integer status = (Integer) getStatus.invoke(instance);
		   // Any status other than 9 ends the install, and that status becomes the JVM exit code.
		   if (status != 9) {
			   File dir = new File(installDir +File.separator + "tmp" + File.separator + "templapdir");
				if(dir.exists()){
	               deleteDir(dir);
				}
	  	  	   // System.exit does not run the finally block, so the temp directory is deleted
	  	  	   // explicitly before exiting.
	  	  	   System.exit(status);
		   }
		} catch(Exception ee){
			ee.printStackTrace();
			System.exit(-1);
		} catch(Throwable te){
			te.printStackTrace();
			System.exit(-1);
		} finally {
	         // Reached normally when the status is 9, so the install continues with the temp
	         // directory removed.
	         File dir = new File(installDir +File.separator + "tmp" + File.separator + "templapdir");
				if(dir.exists()){
	                deleteDir(dir);
				}
    	}
    }

    /**
     * The order of checks is: silent or config acceptance, then whether a license is required at
     * all, then the LAP route, and finally the plain-text route with paged prompts and a final
     * yes/no.
     */
    public void showPatchLicense() {

        // if the ACCEPT_LICENSE property is set to yes or the accept license prop is true, then exit method
    	String acceptLicense = cfgProps.getProperty("ACCEPT_LICENSE");
        // Acceptance can come from either the silent file (acceptLicenseProp) or
        // ACCEPT_LICENSE=yes in cfgProps.
        if( acceptLicenseProp || (acceptLicense != null && acceptLicense.equalsIgnoreCase("yes")) ){
            System.out.println();
            System.out.println("**********************************************************");
            System.out.println();
        	System.out.println("Using ACCEPT_LICENSE=yes in a silent install file implies");
        	System.out.println("that you have read and accept the license agreement.");
            System.out.println();
            System.out.println("**********************************************************");
            System.out.println();
        	return;
        }

        // A missing PATCH_LICENSE_REQUIRED means the license is required; only a case-insensitive
        // "true" keeps it required when the key is set.
        boolean licenseRequired = (cfgProps.getProperty("PATCH_LICENSE_REQUIRED")==null)?true:cfgProps.getProperty("PATCH_LICENSE_REQUIRED").equalsIgnoreCase("true");
        //If the License is not required return
        if (!licenseRequired){
        	return;
        }

        try {
            //Check for LAP
        	String laHome = cfgProps.getProperty("PATCH_LICENSE_PATH");
        	if(laHome == null || laHome.trim().equalsIgnoreCase("")){
        		// With no configured path, the LAP search looks for entries containing
        		// "LAP_LA_HOME".
        		laHome = "LAP_LA_HOME";
        	}
            // The raw PATCH_LICENSE_PATH is passed separately, so isLapExtracted can tell an
            // explicit path from the default and apply its depth rule only to the default.
            if( isLapExtracted( cfgProps.getProperty("INSTALL_DIR"),
            		            laHome, cfgProps.getProperty("PATCH_LICENSE_PATH")))
            {
                showLicenseUsingLap(cfgProps.getProperty("INSTALL_DIR"));
                return;
            }

            // Reaching this line with a configured path means no matching LAP directory was found,
            // so the user is only warned and the install goes on.
            if(cfgProps.getProperty("PATCH_LICENSE_PATH") != null && !cfgProps.getProperty("PATCH_LICENSE_PATH").trim().equalsIgnoreCase(""))
            	System.out.println( "WARNING: PATCH_LICENSE_PATH = '"
        			            + cfgProps.getProperty("PATCH_LICENSE_PATH")
        			            + "' path does not exist as specified in properties. Continuing with the installation...." );

            //check for Non LAP and Show the license
            String licenseFileStr = cfgProps.getProperty("NON_LAP_PATCH_LICENSE_PATH");
            // A blank or missing setting falls back to the default text license path inside the
            // package.
            if( licenseFileStr == null || licenseFileStr.trim().equalsIgnoreCase("")){
                licenseFileStr = "LA_HOME/SCI_License.txt";
            }

            String license = getLicenseText(licenseFileStr, cfgProps.getProperty("NON_LAP_PATCH_LICENSE_PATH"));

            // If no license text is found, the license step is skipped entirely and the install
            // continues.
            if (license == null || license.length()==0) {
                return;
            }
            System.out.println();

            StringBuffer sb = new StringBuffer();
            sb.append("\nStarting Installation Program");
            sb.append("\n__________________________________________________________________________");
            sb.append("\nHere we will guide you through the installation process.");
            sb.append("\n__________________________________________________________________________");
            sb.append("\nTo quit this installation at any step, type 'quit'.");
            sb.append("\nTo move to a previous step, type 'back'.\n\n\n");

            String combined = sb.toString() + license;

            int response = 0;

            // Process paragraphs
            String[] pars = combined.split("\r?\\n\r?\\n\r?\\n");


            // The combined text is split at three consecutive line breaks, either \n or \r\n, so
            // each page ends at two blank lines and the user confirms each page in turn.
            for (int i = 0; i < pars.length; i++) {
                String par = pars[i];
                par += "\n";
                System.out.println(par);
                // Ask user whether to continue
                response = this.prompt(true);
                // For "back" on page 0, i becomes -1 and the loop's i++ shows page 0 again. On
                // page 3, i becomes 1 and i++ shows page 2, the previous page.
                if (response == 1) {
                    // User typed 'back'
                    if (i == 0) {
                        i--;
                    } else {
                        i -= 2;
                    }
                } else if(response == 2 || response == 3){ //user typed 'quit' or reading failed
                     // A prompt code of 2 (quit) or 3 (read error) ends the install with status
                     // -1.
                     System.out.println("Exiting Installation ..");
                     System.exit(-1);
                }
            }

            // Ask user whether to accept terms
            while (true) {
                // Keeps asking until the answer is yes (1), no (2) or a read error (3); an empty
                // or unknown answer returns 0 and repeats the question.
                response = this.prompt(false);
                if(response != 0)
                	break;
                else
                	System.out.println("Invalid Response..Please try again");
            }
            if (response == 2) {
                //User rejects the license. So we end the installation.
                System.out.println("Exiting Installation ..");
                System.exit(-1);
                return;
            }else if(response == 3){ //which generally is the catch block in prompt when readline throws exception
                System.out.println("Exiting Installation ..");
                System.exit(-1);
                return;
            }

            // User accepted the terms. We can go on.
            patchLicenseShown = true;
        } catch (Exception e) {
            // Any exception during the license step ends the install with status -1, instead of
            // continuing without acceptance.
            System.out.println("PreInstall: exception in showPatchLicense method");
            e.printStackTrace();
            System.exit(-1);
        }
    }

    /**
     * Returns the text of the last zip entry whose name contains the normalised path, or null when
     * nothing matches or the default layout check fails. Any error ends the process with status 1.
     */
    private String getLicenseText(String licenseFileStr, String nonLapLicensePath) {

        //Open the JAR and get the entries
        ZipFile zf = null;
        String licenseTxt = null;
        try
        {
               zf = new ZipFile(packageFileName);
               Enumeration entries = zf.entries();

               //Normalize the license path specified in properties
               if(licenseFileStr != null){

                     // Check if the option is non-blank.
                     if(!licenseFileStr.trim().equals("")){
                           // A leading '/' is removed because zip entry names are relative.
                           licenseFileStr = licenseFileStr.trim();

                           //If starting with "/", ignore the first "/". else just use the path directly.
                           if (licenseFileStr.indexOf("/") == 0)
                              licenseFileStr = licenseFileStr.substring(1, licenseFileStr.length());
                     }
                     //In Case the LA_HOME variable is blank
                     else if(licenseFileStr.trim().equals("")){
                            // A blank path returns null, which makes showPatchLicense skip the
                            // license.
                            return null;
                        }

               }
               //Enumerate each entry
               while (entries.hasMoreElements())
               {
                     ZipEntry target = (ZipEntry) entries.nextElement();
	        		 String zipEntryName = target.getName();
	        		 // Nested jars are skipped, even if their name contains the license path.
	        		 if(zipEntryName.trim().endsWith(".jar"))
	        			 continue;
                     // A substring match is used, so the configured path may sit anywhere inside
                     // the entry name.
                     if (zipEntryName.contains(licenseFileStr))
                     {
                      	if (nonLapLicensePath==null || nonLapLicensePath.trim().equalsIgnoreCase("")) {
                      		// No license path specified in properties, so the default directory structure is required
        			        StringTokenizer labelTokens = new StringTokenizer(zipEntryName, "/");
        			        // With no explicit path, the entry must be three levels deep; for
        			        // example, "pkg/LA_HOME/License.txt" gives 3 tokens, and any other
        			        // depth returns null.
        			        if (labelTokens.countTokens() != 3) {
        			           // The license path is either an invalid/unsupported path.
        			           // Just abort the license check and return.
        			           return null;
        			        }
        		        }

                         // Read the license entry into memory.
                         InputStream is = zf.getInputStream(target);
                         BufferedInputStream bis = new BufferedInputStream(is);
                         ByteArrayOutputStream buf = new ByteArrayOutputStream();

                         // The entry is copied byte by byte into memory until read returns -1.
                         int result = bis.read();

                         while (result != -1) {
                           byte b = (byte) result;
                           buf.write(b);
                           result = bis.read();
                         }

                         // ByteArrayOutputStream.toString decodes the bytes with the platform
                         // default charset.
                         String text = buf.toString();
                           // The scan carries on after a match, so a later matching entry replaces
                           // this text.
                           licenseTxt = text;
                      }
                 }
            }catch (ZipException ze)
            {
                   System.out.println("Method getLicenseText: Caught ZipException processing " + packageFileName);
                   ze.printStackTrace(System.err);
                   // Every error while reading the package ends the process with status 1, rather
                   // than skipping the license.
                   System.exit(1);
            }
            catch (IOException ioe)
            {
                 System.out.println("Method getLicenseText: Caught IOException processing " + packageFileName);
                 ioe.printStackTrace(System.err);
                 System.exit(1);
            }
            catch (SecurityException se)
            {
                 System.out.println("Method getLicenseText: Caught SecurityException processing " + packageFileName);
                 se.printStackTrace(System.err);
                 System.exit(1);
			} catch (Exception e) {
	        	   System.out.println("Method getLicenseText: Caught Exception processing "+ packageFileName);
	        	   e.printStackTrace(System.err);
	        	   System.exit(1);

			} finally {
				try {
					if (zf != null) {
						zf.close();
					}
				} catch (Exception e) {
					System.out.println("Method getLicenseText: Caught Exception closing " + packageFileName);
					e.printStackTrace(System.err);
					System.exit(1);
				}
			}

          return licenseTxt;
    }

	/**
	 * In continue mode, empty input (including end of stream) and any text other than back or quit
	 * fall through to 0, meaning continue. In accept mode, only yes/y and no/n give 1 or 2. One
	 * shared reader wraps System.in for all calls.
	 */
	private static BufferedReader stdinReader = null;

	/**
	 * Return codes for the continue prompt are: 0 to continue, 1 for back, 2 for quit. For the
	 * accept prompt they are: 0 for an empty or unrecognised answer, 1 for yes or y, 2 for no or
	 * n. In both modes, 3 means reading failed. Matching ignores case but not surrounding spaces.
	 */
	private int prompt(boolean continueStep) {
		/* True if we're presenting a Continue/Back/Exit prompt */
		try {
			if (continueStep) {
				System.out.println("Press <enter> to continue...");
			} else {
				System.out.println("Do you accept the terms of this license agreement? (Yes/No)");
			}
			// The reader is reused because a fresh BufferedReader on each call could buffer input
			// ahead and lose lines that a discarded reader had already taken from System.in.
			if (stdinReader == null)
				stdinReader = new BufferedReader(new InputStreamReader(System.in));
			BufferedReader reader = stdinReader;

			String userVal = reader.readLine();
			if (continueStep) {
				if (userVal == null || userVal.length() == 0)
					return 0;
				if (userVal.equalsIgnoreCase("back")) {
					return 1;
				}
				if (userVal.equalsIgnoreCase("quit")) {
					return 2;
				}
			} else {

				if (userVal == null || userVal.length() == 0)
					return 0;

				if (userVal.equalsIgnoreCase("Yes") || userVal.equalsIgnoreCase("Y")) {
					return 1;
				}

				if (userVal.equalsIgnoreCase("No") || userVal.equalsIgnoreCase("N")) {
					return 2;
				}

				return 0;
			}

		} catch (IOException ie) {
			/* Probably the user canceled the runtime environment */
			System.out.println("Exception while reading response");
			ie.printStackTrace();
			return 3;
		}
		// This line is reached only in continue mode, when the input is something other than back
		// or quit, which counts as continue.
		return 0;
	}

	/**
	 * Writes the current cfgProps back over the configuration file given with -c.
	 */
	public void storeCfgFile() {
		storePropertiesToFile(cfgProps, cfgFileName);
		return;
	}

  /**
   * This overwrites the target file with the properties; a failure is only printed, so the caller
   * continues as if the store had succeeded.
   */
  private static void storePropertiesToFile(Properties cfgProp, String cfgFile) {

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(cfgFile);
            cfgProp.store(fos, null);
        } catch (Exception e) {
            System.err.println("Caught Exception storing " + cfgFile);
            e.printStackTrace(System.err);
        } finally {
            try {
                if (fos != null) {
                   fos.flush();
                   fos.close();
                }
            } catch (Exception e) {
                System.err.println("Caught Exception closing " + cfgFile);
                e.printStackTrace(System.err);
            }
        }
        return;
    }
}
