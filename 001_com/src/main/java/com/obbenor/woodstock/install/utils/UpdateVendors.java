/*
 * Copies vendor add-on files (native libraries, jars, database driver jars, property files and
 * other resources) from a staging directory into folders named by a configuration properties file,
 * or removes them again, and records them in per-JVM dynamic classpath files and a shell
 * configuration script. Static entry points create an instance, load settings through LoadCfg or
 * setDirs, optionally set a target JVM, then call doInstall, doUninstall or list. FindLibs and
 * FindOthers scan the staging tree into Vectors of relative File paths kept in fields that the
 * later steps share. Each staging folder's DCL.xml, parsed into DCLVendor objects, maps files to
 * target JVMs and classpath positions.
 */
package com.obbenor.woodstock.install.utils;

import com.obbenor.woodstock.install.interfaces.IPatchEventManager;
import com.obbenor.woodstock.ldr.DynamicClassLoader;
import com.obbenor.woodstock.util.BaseUtil;

import driver.inpp;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Instances are used once: each static entry point builds a fresh one, and the steps it runs pass
 * their results to each other only through the fields below.
 */
public class UpdateVendors {

	/**
	 * Computed once per instance and used as the last folder name when FindLibs and FindOthers
	 * look for OS-specific subfolders, e.g. vendor/version/<osName>.
	 */
	String osName = OSSetup.DetermineOS();
	String binDir = "";
	/**
	 * The Src fields are set by doInstall or doUninstall to the staging directory plus a fixed
	 * subfolder (lib, jars, dbjar, prop, resource); until then they stay empty.
	 */
	String jarSrc = "";
	String dbJarSrc = "";
	String libSrc = "";
	String propSrc = "";
	String resourceSrc = "";
	/**
	 * The Dst fields come from setDirs, which reads them from cfgProp; installWithDCL sets jarDst
	 * directly to its basePath instead.
	 */
	String jarDst = "";
	String dbJarDst = "";
	String jdkLibDst = "";
	String libDst = "";
	String propDst = "";
	String resourceDst = "";
	/**
	 * Each list holds File objects whose paths are relative to both the matching Src and Dst
	 * folder, such as vendor/1.0/a.jar or vendor/1.0/<os>/lib.so. They stay null until a scan
	 * fills them.
	 */
	Vector libFiles = null;
	Vector jarFiles = null;
	Vector dbJarFiles = null;
	Vector propFiles = null;
	Vector resourceFiles = null;
	Vector orderedJarFiles = null;
	Vector updateVarsFiles = null;
	/**
	 * Created only when doInstall finds pre.update.vars files; getTargetJVMDCL calls mungeFile on
	 * it to produce DCL.xml from DCL.xml.in and skips that step while it is null.
	 */
	inpp mungerUpdate=null;
	/**
	 * Vendor definitions per file kind. While null, updateDCLVendorJars, UpdateVarPath,
	 * removeFromVarPath, UpdatePropVar and removeFromPropVar read the DCL.xml of the matching
	 * source folder and store the result here; CopyFiles loads its own copy without storing it.
	 */
	Vector libV = null;
	Vector<DCLVendor> jarV = null;
	Vector dbJarV = null;
	Vector propV = null; 
	Vector resourceV = null;
	String orderJarFileName = null;
	/**
	 * dbVendorJars, libVar and propVar carry the rebuilt DB_DRIVERJARS line, library value and
	 * PROPFILES line from UpdateConfig to RewriteConfigFile, so they must be computed before the
	 * rewrite runs.
	 */
	String dbVendorJars = null;
	String libVar = null;
	String propVar = null;
	String pathVar = null;
	/**
	 * When non-empty it overrides the per-file DCL target wherever a target is chosen, and may
	 * hold several JVM names separated by '|'. Only the string-based Install, unInstall and list
	 * entry points set it.
	 */
	String targetJVM = null;
	static boolean uninstall=false;
	/**
	 * Keys read from it: HOME_DIR, JAR_DIR, DB_JAR_DIR, JAVA_HOME, JAVA_LIB_EXT_DIR, PROP_DIR,
	 * RES_PROP_DIR, BIN_DIR and INSTALL_DIR; it is also handed to CommonUtils for backups and the
	 * supported target JVM list.
	 */
	Properties cfgProp = null;
	/**
	 * When true and a patch event manager can be loaded, CopyFiles backs up or records each
	 * destination file and fires JAR_ADDED events before copying.
	 */
	boolean isPatch = false;
	

	/**
	 * Matches the literal placeholder &INSTALL_DIR; as it appears in classpath files; checkExists
	 * replaces the first match on each line with the install directory before comparing.
	 */
	private static final Pattern installDirPattern = Pattern.compile("&INSTALL_DIR;");

	
	/**
	 * argv[0] is the properties file and argv[1] the staging directory. Exit codes: 101 for a
	 * wrong argument count, 102 when the configuration cannot be loaded, otherwise the result of
	 * doInstall. No target JVM is set, so each file's DCL.xml entry decides where it is
	 * registered.
	 */
	public static void main( String[] argv) {
		int exitValue = 0;
		UpdateVendors uv = new UpdateVendors();

		if ( argv.length != 2 ) {
			uv.Usage();
			exitValue = 101;
		} 
		else {
			if ( uv.LoadCfg( argv[0] )) {
				exitValue = uv.doInstall( argv[1] );
			}
			else {
				System.out.println( "Load configuration file " + argv[0] + " failed" );
				exitValue = 102;
			}
		}

		System.exit( exitValue );
	}

	/**
	 * Takes already loaded Properties; unlike the String overload, the boolean from setDirs is not
	 * checked and doInstall runs regardless. isPatch turns on backups and patch events in
	 * CopyFiles, and targetJVM stays null.
	 */
	public static int Install (Properties cfgProps, String tmpDirBase, boolean isPatch) {
	    int exitValue = 0;
		// Reset here because an earlier unInstall in the same JVM leaves the static flag set,
		// which would turn this install into a removal.
		uninstall=false;
		UpdateVendors uv = new UpdateVendors();
		uv.isPatch = isPatch;
		uv.cfgProp = cfgProps;
	    uv.setDirs();
	    exitValue = uv.doInstall (tmpDirBase);
	    return exitValue;
	}
	
	/**
	 * Registers a single jar in the dynamic classpath files using the given
	 * vendor DCL definitions.
	 */
	public static int installWithDCL (Properties cfgProps, String basePath, String relJarPath, Vector<DCLVendor> dcl) {
	    int exitValue = 0;
		uninstall=false;
		UpdateVendors uv = new UpdateVendors();
		uv.isPatch = false;
		uv.cfgProp = cfgProps;
	    uv.setDirs();
	    // An empty list, unlike null, stops updateDCLVendorJars from reading a DCL.xml; every
	    // target lookup then yields null, which getDCLClassPathFile maps to
	    // dynamicclasspath.cfg.in.
	    uv.jarV = (dcl == null)?new Vector<DCLVendor>():dcl; // Vendor DCL definition
		// The entry written is jarDst joined by CommonUtils.AddDirSeparator with the relative
		// path, so basePath and relJarPath must together name the jar's final location.
		uv.jarDst = basePath; // Absolute path
		uv.jarFiles = new Vector<File>();
		uv.jarFiles.add(new File(relJarPath)); // Single file in the list (relative path)
	    // Only registers the path in the classpath files; no file is copied and the returned value
	    // is always 0.
	    uv.updateDCLVendorJars();
	    return exitValue;
	}
	
	/**
	 * Returns 102 when the configuration cannot be loaded, otherwise the result of doUninstall.
	 * The given target JVM selects which classpath files lose their entries and is skipped by
	 * pruneFileList when it checks other JVMs.
	 */
	public static int unInstall( String cfgFile, String tmpDirBase, String _targetJVM ) {
		int exitValue = 0;
		// This is a static flag. While it is true, UpdateConfig and updateDCLVendorJars take
		// their removal branches; the install entry points clear it.
		uninstall=true;
		UpdateVendors uv = new UpdateVendors();
		if ( uv.LoadCfg( cfgFile ) == true ) {
			uv.setTargetJVM(_targetJVM);
			exitValue = uv.doUninstall( tmpDirBase );
		}
		else
		{
			System.out.println( "Load configuration file " + cfgFile + " failed" );
			exitValue = 102;
		}
		return exitValue;
	}
	/**
	 * Loads the configuration and prints matching classpath entries; a configuration that fails to
	 * load returns 0 with no listing. The static uninstall flag is not touched.
	 */
	public static int list( String cfgFile, String vendorName, String _targetJVM ) {
		
		UpdateVendors uv = new UpdateVendors();
		
		int exitValue = 0;
		
		if ( uv.LoadCfg( cfgFile ) == true ) {
			// search through the Dynamic Classpath files for vendor(s) to
			//see if it exists
			uv.setTargetJVM(_targetJVM);
			exitValue = uv.list(vendorName);
		}
		return exitValue;
	}
	
	/**
	 * Same as the Properties overload but reads the configuration file and honours a target JVM;
	 * returns 102 when loading fails.
	 */
	public static int Install( String cfgFile, String tmpDirBase, String _targetJVM ) {
		int exitValue = 0;
		uninstall=false;
		UpdateVendors uv = new UpdateVendors();
		if ( uv.LoadCfg( cfgFile ) == true ) {
			uv.setTargetJVM(_targetJVM);
			exitValue = uv.doInstall( tmpDirBase );
		}
		else
		{
			System.out.println( "Load configuration file " + cfgFile + " failed" );
			exitValue = 102;
		}
		return exitValue;
	}
	
	/**
	 * Rebuilds the same file lists an install would have produced from the staging directory,
	 * removes their classpath entries, deletes the copied files that no other target JVM still
	 * uses, and on non-Windows rewrites dynamic_os.sh.in. Resource files are not scanned here.
	 * Returns 0 when tmpDirBase is not a directory, unlike doInstall's 103.
	 */
	private int doUninstall(String tmpDirBase) {
		int exitValue = 0;

		if ( CommonUtils.IsDirectory( tmpDirBase ) == true ) {
			// A non-zero result from MkDirs skips the whole removal and 0 is returned.
			if ( CommonUtils.MkDirs( libDst ) == 0 ) {

				libSrc = CommonUtils.AddDirSeparator( tmpDirBase ) + "lib";
				libFiles = FindLibs( libSrc );

				String[] jarTypes = new String[] { ".jar", ".zip" };
				FileTypeFilter fileFilter = new FileTypeFilter( jarTypes );
				jarSrc = CommonUtils.AddDirSeparator( tmpDirBase ) + "jars";
				jarFiles = FindOthers( jarSrc, fileFilter );

				dbJarSrc = CommonUtils.AddDirSeparator( tmpDirBase ) + "dbjar";
				dbJarFiles = FindOthers( dbJarSrc, fileFilter );

				String[] propTypes = new String[] { ".properties" };
				fileFilter = new FileTypeFilter( propTypes );
				propSrc = CommonUtils.AddDirSeparator( tmpDirBase ) + "prop";
				propFiles = FindOthers( propSrc, fileFilter );

				// Runs before pruning, so jar entries are removed from the classpath files for
				// every scanned jar, while pruneFileList later only protects the jar files on
				// disk.
				updateDCLVendorJars();

				// INSTALL_DIR is escaped because checkExists passes it to Matcher.replaceFirst,
				// which treats backslashes as escapes: C:\app becomes C:\\app here and is written
				// back as C:\app.
				String installDir = cfgProp.getProperty("INSTALL_DIR");
				installDir = installDir.replace("\\", "\\\\"); // this is done so that it will handle regex replacement properly.
				// installDir pattern cannot simply have a \ at the end when having & INSTALL_DIR;"

				pruneFileList(libFiles, installDir);
				// Each list is pruned before its files are removed, and pruneFileList changes the
				// shared field itself, so UpdateConfig below works on the pruned libFiles,
				// dbJarFiles and propFiles.
				removeFiles( libDst, libFiles );
				pruneFileList(jarFiles, installDir);
				removeFiles( jarDst, jarFiles );
				pruneFileList(dbJarFiles, installDir);
				removeFiles( dbJarDst, dbJarFiles );
				pruneFileList(propFiles, installDir);
				removeFiles( propDst, propFiles );

				String tmpFile = null;
				// Update files that reference JAR files and other
				// directories
				tmpFile = CommonUtils.AddDirSeparator( binDir ) + "dynamic_os.sh.in";
				// On Windows no configuration script is updated and the method returns 0.
				if ( (	OSSetup.DetermineOS().equals("windows") ) == false ) {
					exitValue = UpdateConfig( tmpFile );
				} 
			}

		}
		return exitValue;
	}
	
	/**
	 * Exit codes: 103 when tmpDirBase is not a directory; the first non-zero CopyFiles result,
	 * which stops the install at once; otherwise the result of UpdateConfig (non-Windows) or
	 * UpdatePathVar (Windows). If libDst cannot be created a message is printed and 0 is returned.
	 */
	private int doInstall( String tmpDirBase ){
		int exitValue = 0;
		
		if ( CommonUtils.IsDirectory( tmpDirBase ) == true ) {
			// When any pre.update.vars files are found they are loaded before the copies, because
			// getTargetJVMDCL, reached from CopyFiles, needs mungerUpdate to turn DCL.xml.in into
			// DCL.xml.
			Vector preUpdateFiles = FileFinder.find( tmpDirBase, "pre.update.vars", 1, 2 , true);
			if (preUpdateFiles.size()>0) {
				System.out.println("Reading all pre.update.vars files...");
				mungerUpdate = new inpp(preUpdateFiles);				
			}
			
			if ( CommonUtils.MkDirs( libDst ) == 0 ) {

				libSrc = CommonUtils.AddDirSeparator( tmpDirBase ) + "lib";
				// Libraries use the layout vendor/version/<osName>/file; only files inside the
				// current OS folder are taken.
				libFiles = FindLibs( libSrc );
				if ( libFiles != null ) if ( libFiles.size() > 0 ) {
					if ( (exitValue = CopyFiles( libSrc, libDst, libFiles, false, libV )) != 0 ) return exitValue;
					if ( (	OSSetup.DetermineOS().equals("windows") ) == false ) {
						// Execute bits are set only for libraries and only outside Windows, after
						// all of them have been copied.
						SetExecutePermissions( libDst, libFiles );
					}
				}

				// Jars and DB jars share one filter on .jar and .zip; for these kinds FindOthers
				// takes files directly in vendor/version as well as in its OS subfolder.
				String[] jarTypes = new String[] { ".jar", ".zip" };
				FileTypeFilter fileFilter = new FileTypeFilter( jarTypes );
				jarSrc = CommonUtils.AddDirSeparator( tmpDirBase ) + "jars";
				jarFiles = FindOthers( jarSrc, fileFilter );
				if ( jarFiles != null ) if ( jarFiles.size() > 0 ) {
					// jarV is normally null here, so CopyFiles reads jars/DCL.xml itself.
					// CopyFiles registers nothing for the jar destination; that is done afterwards
					// by updateDCLVendorJars.
					if ( (exitValue = CopyFiles( jarSrc, jarDst, jarFiles, false, jarV )) != 0 ) return exitValue;
				}

				dbJarSrc = CommonUtils.AddDirSeparator( tmpDirBase ) + "dbjar";
				dbJarFiles = FindOthers( dbJarSrc, fileFilter );
				if ( dbJarFiles != null ) if ( dbJarFiles.size() > 0 ) {
					if ( (exitValue = CopyFiles( dbJarSrc, dbJarDst, dbJarFiles, false, dbJarV )) != 0 ) return exitValue;
				}

				String[] propTypes = new String[] { ".properties" };
				fileFilter = new FileTypeFilter( propTypes );
				propSrc = CommonUtils.AddDirSeparator( tmpDirBase ) + "prop";
				propFiles = FindOthers( propSrc, fileFilter );
				if ( propFiles != null ) if ( propFiles.size() > 0 ) {
					if ( (exitValue = CopyFiles( propSrc, propDst, propFiles, false, propV )) != 0 ) return exitValue;
				}
				
				// A filter of "*" is handed to FileTypeFilter for resources; these files are
				// copied but never registered in any classpath file or script.
				String[] resourceTypes = new String[] { "*" };
				fileFilter = new FileTypeFilter( resourceTypes );
				resourceSrc = CommonUtils.AddDirSeparator( tmpDirBase ) + "resource";
				resourceFiles = FindOthers( resourceSrc, fileFilter );
				if ( resourceFiles != null ) if ( resourceFiles.size() > 0 ) {
					if ( (exitValue = CopyFiles( resourceSrc, resourceDst, resourceFiles, false, resourceV )) != 0 ) return exitValue;
				}

				
				// Registers each jar in the classpath file of its target JVM, following
				// jars/classpathorder instead of the scanned list when that file exists.
				updateDCLVendorJars();
				
				if ( (	OSSetup.DetermineOS().equals("windows") ) == false ) {
					String tmpFile = null;
					// Update files that reference JAR files and other
					// directories
					tmpFile = 	CommonUtils.AddDirSeparator( binDir ) + "dynamic_os.sh.in";
					// The script template in BIN_DIR receives the DB_DRIVERJARS, library path and
					// PROPFILES updates.
					exitValue = UpdateConfig( tmpFile );
				}
				else {
					// On Windows the library folders are gathered into the path value instead of a
					// script.
					exitValue = UpdatePathVar();
				}
			}
			else {
				System.out.println( "Unable to create " + libDst );
			}
		}
		else {
			System.out.println( tmpDirBase + " is not a directory" );
			exitValue = 103;
		}
		return exitValue;
	}

	protected void Usage() {
		System.out.println( "This script copies the vendor jars and OS specific libraries" );
		System.out.println( "to the proper locations in the core installation of Integrator" );
		System.out.println( "and updates the CLASSPATH, and OS appropriate shared library path" );
		System.out.println( "Usage:  java UpdateVendors cfgFile srcLoc" );
		System.out.println( "        java UpdateVendors /home/SI/properties/sandbox.cfg /tmp/sap" );
	}
	
	
	/**
	 * Returns true as soon as a line of fileName contains entry after its first &INSTALL_DIR; is
	 * replaced by installDir; a missing or unreadable file gives false. Example: the line
	 * &INSTALL_DIR;/jars/v/1/a.jar with installDir /opt/app matches entry /opt/app/jars/v/1/a.jar.
	 */
	protected boolean checkExists(String entry, String fileName, String installDir) {
		
		boolean alreadyExists = false;
		try {
		    BufferedReader br = new BufferedReader(new FileReader(fileName));

		    // read the first line from the text file
		    String currentLine = br.readLine();
		    boolean found = false;
		    // loop until all lines are read
		    
		    while ((currentLine != null) && !found) {
		    	String actualLine = currentLine;
		    	Matcher matcher = installDirPattern.matcher(actualLine);
		    	if (matcher.find()) {
		    		// installDir must already have its backslashes doubled, since replaceFirst
		    		// reads backslashes in the replacement as escapes.
		    		actualLine = matcher.replaceFirst(installDir);
		    	}
		    	// A substring test, so an entry also matches when it is only part of a longer path
		    	// on the line.
		    	if (actualLine.contains(entry)) {
		    		found = true;
		    		alreadyExists = true;
		    	}
		        currentLine = br.readLine();
		    }

		} catch (FileNotFoundException fnfe) {
		} catch (IOException ioe) {
		}
		
		return alreadyExists;

		
	}

	/**
	 * Removes from the list the files that are still referenced by the classpath
	 * file of another target JVM.
	 * @param v the files to check
	 * @param installDir value substituted for &INSTALL_DIR; in the classpath files
	 */
	private void pruneFileList(Vector v, String installDir) {
		boolean exists=false;
		Iterator<File> iter = v.iterator();
		// The destination folder is chosen by the identity of the Vector, so v must be the field
		// dbJarFiles, propFiles or libFiles; any other Vector, jarFiles included, is treated as a
		// jar list under jarDst.
		String dstDir = (v == dbJarFiles) ? dbJarDst : (v == propFiles) ? propDst : (v == libFiles) ? libDst : jarDst;
		
		while (iter.hasNext()) {
			exists = false;
			File aFile = iter.next();
			
			// The entry is built as the list's destination directory plus the relative path.
			// The target JVM being uninstalled is skipped.
			for (String s: CommonUtils.getSupportedTargetJVMS(cfgProp)) {
				if (!s.equalsIgnoreCase(this.targetJVM)) // skip the target JVM being uninstalled
				{	
					String dclClassPathFile = getDCLClassPathFile(s);
					String entry = CommonUtils.AddDirSeparator(dstDir) + aFile.getPath();
					exists = checkExists(entry, dclClassPathFile, installDir);
					if (exists) { 
						// Removing through the iterator is required to change the Vector while
						// walking it; a match in any one other JVM's file is enough to keep the
						// file on disk.
						iter.remove();
						break;
					}
				}
			}
			
		}
	}

	/**
	 * Walks libDir/vendor/version/<osName> and returns File entries relative to libDir, such as
	 * vendor/ver/os/libx.so. Missing version or OS folders and empty OS folders print an error but
	 * the scan continues. The result is an empty Vector, never null, when nothing is found.
	 */
	protected Vector FindLibs( String libDir ) {
		String[] vendorDirs 		= null;
		String[] versionDirs 	= null;
		String[] libFiles 			= null;
		Vector vecFiles 			= new Vector(0,1);
		FileTypeFilter fileFilter	= null;
		File osDir				= null;

		vendorDirs = FindDirs( libDir );
		if ( (vendorDirs != null) && (vendorDirs.length > 0) ) {

			for ( int vendor = 0; vendor < vendorDirs.length; vendor++ ) {
				versionDirs = FindDirs( CommonUtils.AddDirSeparator( libDir ) + vendorDirs[vendor] );

				// FindDirs returns null when the path is not a directory, and that vendor is then
				// skipped without a message.
				if ( versionDirs != null ) {
					if ( versionDirs.length > 0 ) {
						for ( int i = 0; i < versionDirs.length; i++ ) {

							osDir	= new File( CommonUtils.AddDirSeparator( libDir ) + vendorDirs[vendor]+File.separator+versionDirs[i]+File.separator+osName );
							if ( osDir.isDirectory() == true ) {
								String[] acceptableTypes = new String[] { "*" };
								fileFilter  = new FileTypeFilter( acceptableTypes );
								libFiles = FindFiles( osDir.getAbsolutePath(), fileFilter );

								if ( libFiles != null ) {
									if ( libFiles.length > 0 ) {
										File aFile = null;
										String dirName = null;
										for ( int file = 0; file < libFiles.length; file++ ) {
											// The parent part is kept relative so CopyFiles can
											// recreate vendor/version/os under the destination and
											// UpdateLibVar can use it as a library folder.
											dirName = vendorDirs[vendor]+File.separator+versionDirs[i]+File.separator+osName;
											aFile = new File( dirName, libFiles[file] );
											vecFiles.add( aFile );
										}
									}
									else {
										//								No files found in this directory, print a Warning and continue
										System.out.println( "Error: No files found in " + osDir.getAbsolutePath() );
									}
								}
							} else {
								System.out.println( "Error: No " + osName + " directory found in " + CommonUtils.AddDirSeparator( libDir ) + vendorDirs[vendor]+File.separator+versionDirs[i] );
							}
						}
					}
					else {
						System.out.println( "Error: No version directories found in " + CommonUtils.AddDirSeparator( libDir ) + vendorDirs[vendor] );
					}
				}
			}
		}

		return vecFiles;
	}

	/**
	 * Like FindLibs, but collects matching files both directly in vendor/version and in
	 * vendor/version/<osName>, in that order, and skips a vendor folder named backups in any case.
	 * Missing or empty OS folders are only reported in debug mode. Returns an empty Vector, never
	 * null, when nothing matches.
	 */
	protected Vector FindOthers( String baseDir, FilenameFilter fileFilter ) {
		String[] vendorDirs 		= null;
		String[] versionDirs 	= null;
		String[] commonFiles 	= null;
		String[] osFiles 	= null;
		Vector vecFiles 			= new Vector(0, 1);
		File commonDir 	  		= null;
		File osDir 			= null;

		vendorDirs = FindDirs( baseDir );
		if ( (vendorDirs != null) && (vendorDirs.length > 0) ) {

			for ( int vendor = 0; vendor < vendorDirs.length; vendor++ ) {
				versionDirs = FindDirs( CommonUtils.AddDirSeparator( baseDir ) + vendorDirs[vendor] );

				if ( versionDirs != null ) {
					// skip the backups directory
					if(vendorDirs[vendor].equalsIgnoreCase("backups"))
						continue;
					if ( versionDirs.length > 0 ) {
						for ( int i = 0; i < versionDirs.length; i++ ) {

							commonDir	= new File( CommonUtils.AddDirSeparator( baseDir ) + vendorDirs[vendor]+File.separator+versionDirs[i] );
							commonFiles = FindFiles( commonDir.getAbsolutePath(), fileFilter );

							// An empty array simply adds nothing, so only null needs a check here.
							if ( commonFiles != null ) {
								File aFile = null;
								String dirName = null;
								for ( int file = 0; file < commonFiles.length; file++ ) {
									dirName = vendorDirs[vendor]+File.separator+versionDirs[i];
									aFile = new File( dirName, commonFiles[file] );
									vecFiles.add( aFile );
								}
							}

							osDir	= new File( CommonUtils.AddDirSeparator( baseDir ) + vendorDirs[vendor]+File.separator+versionDirs[i]+File.separator+osName );
							if ( osDir.isDirectory() == true ) {
								osFiles = FindFiles( osDir.getAbsolutePath(), fileFilter );

								if ( osFiles != null ) {
									if ( osFiles.length > 0 ) {
										File aFile = null;
										String dirName = null;
										for ( int file = 0; file < osFiles.length; file++ ) {
											dirName = vendorDirs[vendor]+File.separator+versionDirs[i]+File.separator+osName;
											aFile = new File( dirName, osFiles[file] );
											vecFiles.add( aFile );
										}
									}
									else {
										//								No files found in this directory, print a Warning and continue
										if ( IInstallG.DEBUG )
											System.out.println( "No files found in" + osDir.getAbsolutePath() );
									}
								}
							} else {
								if
								( IInstallG.DEBUG )
									System.out.println( "No " + osName + " directories found in " + CommonUtils.AddDirSeparator( baseDir ) + vendorDirs[vendor]+File.separator+versionDirs[i] );
							}
						}
					}
					else {
						System.out.println( "Error: No version directories found in " + CommonUtils.AddDirSeparator( baseDir ) + vendorDirs[vendor] );
					}
				}
			}

		}

		return vecFiles;
	}

	/**
	 * Returns the names under dirBase accepted by AnyDirFilter, or null when dirBase is not a
	 * directory; every caller checks for null.
	 */
	protected String[] FindDirs( String dirBase ) {
		String[] dirList  	= null;
		AnyDirFilter dirFilter  	= new AnyDirFilter();
		File baseDir   		= new File( dirBase );

		if ( baseDir.isDirectory() == true ) {
			dirList = baseDir.list( dirFilter );
		} else {
			if ( IInstallG.DEBUG )
				System.out.println( dirBase + " is not a directory." );
		}

		return dirList;
	}

	/**
	 * Returns the accepted names under dirBase, or null when dirBase is not a directory.
	 */
	protected String[] FindFiles( String dirBase, FilenameFilter fileFilter ) {
		String[] fileNames 	= null;
		File baseDir 		= new File( dirBase );

		if ( baseDir.isDirectory() == true ) {
			fileNames = baseDir.list( fileFilter );
			// File.list gives no order guarantee, so sorting makes copy and registration order the
			// same on every run.
			Arrays.sort(fileNames);
		} else {
			if ( IInstallG.DEBUG )
				System.out.println( dirBase + " is not a directory." );
		}

		return fileNames;
	}

	/**
	 * Copies while keeping the relative folders and with no vendor definitions given, so the
	 * longer overload reads srcDir/DCL.xml itself.
	 */
	protected int CopyFiles( String srcDir, String dstDir, Vector files ) {
		return CopyFiles(srcDir, dstDir, files, false, null);
	}

	/**
	 * Copies each relative File from srcDir to dstDir with the platform copy command, stopping at
	 * the first non-zero result. flatten true drops the vendor/version folders and copies straight
	 * into dstDir. Returns 0, the failing command's code, 103 when a folder cannot be made, or 104
	 * when the patch bookkeeping throws.
	 */
	protected int CopyFiles( String srcDir, String dstDir, Vector files, boolean flatten, Vector _v ) {
		int exitValue  = 0;
		Iterator it = null;
		File aFile  = null;
		String sDir = null;
		String dDir = null;
		String _targetJVM = null;
	
		IPatchEventManager ipem = null;
		try {
			// Loaded by name through reflection, so copying still works when that class cannot be
			// created; ipem then stays null and no patch events are fired.
			ipem = (IPatchEventManager)Class.forName("com.obbenor.woodstock.install.utils.PatchEventManager").newInstance();
		} catch (Exception e) { BaseUtil.noop();
			System.out.println("PatchEventManager is not available.");
		}

		if ( IInstallG.DEBUG ) System.out.println( "Installing vendor files from: " + srcDir + " to: " + dstDir );

		sDir = CommonUtils.AddDirSeparator( srcDir );
		dDir = CommonUtils.AddDirSeparator( dstDir );
		// Is this a dynamic vendor jar?
		try{
			// Exceptions while reading DCL.xml are printed and copying continues with _v still
			// null, which means no per-file targets.
			if ( _v == null ) _v = getTargetJVMDCL( srcDir );
		}catch(Exception e){
			System.out.println("Caught Exception: Get target JVM DCL XML");
			e.printStackTrace(System.out);
		}

		try {
			it = files.iterator();

			// The loop condition ends the copy at the first failing folder creation or copy
			// command.
			for ( int i = 0; ((it.hasNext()) && (exitValue == 0)); i++ ) {
				aFile = (File)(it.next());

				if ( aFile != null ) {
					if ( flatten == false ) {
						// Creates dstDir/vendor/version[/os] before copying; a non-zero result is
						// turned into 103 below.
						exitValue = CommonUtils.MkDirs( dDir + aFile.getParent() );
					}

					if ( exitValue == 0 ) {
						String srcPath = null;
						String destPath = null;
						File destFile = null;
						
						// Determine current path of file on OS without using a JVM
						if ( (
								OSSetup.DetermineOS().equals("windows")
						) )
						{
							// On Windows forward slashes in the joined paths become the platform
							// separator before they reach a shell command.
							srcPath = (sDir  + aFile.getPath()).replace('/', File.separatorChar);
							if ( flatten == true ) {
								destPath = (dDir + aFile.getName()).replace('/', File.separatorChar);
								destFile = new File ((dDir+aFile.getName()).replace('/',File.separatorChar));
							}
							else {
								// destPath is the target folder, not the file, and is what the
								// copy command receives; destFile names the file itself for the
								// patch checks.
								destPath = (dDir + aFile.getParent()).replace('/', File.separatorChar);
								destFile = new File ((dDir+aFile.getParent()).replace('/',File.separatorChar),aFile.getName());
							} 

							// Check whether the destination holds property files (4) or DB driver jars (1)
							int type 			= -1;

							if ( dstDir.equals(propDst) )
								type = 4;
							else if ( dstDir.equals(dbJarDst)) 
								type = 1;
							
							// Jar, library and resource destinations keep type -1 and are not
							// registered here. A non-empty targetJVM field wins over the file's
							// DCL target.
							if ( type != -1 ) {
								if( (targetJVM != null) && (targetJVM.length()>0) ){
									_targetJVM = targetJVM;
								} else {
									if ( _v != null ){
										// The key is the relative path, e.g. vendor/1.0/x.jar,
										// which getVendorTarget compares after turning separators
										// into underscores.
										_targetJVM = getVendorTarget( _v, aFile.getPath() );
									}
								}
								
								// A value such as OPS|APP registers the file in both
								// OPSDynamicclasspath.cfg.in and APPDynamicclasspath.cfg.in;
								// StringTokenizer never returns empty tokens, so OPS||APP gives
								// the same two.
								if (_targetJVM != null && _targetJVM.indexOf("|")>=0) {
									StringTokenizer sto  = new StringTokenizer(_targetJVM, "|");
									String _targetJVMToken = null;
									while (sto.hasMoreTokens()) {
										_targetJVMToken = sto.nextToken();
										if (_targetJVMToken != null && _targetJVMToken.length()>0) {
											String dclClassPathFile = getDCLClassPathFile(_targetJVMToken);
											if (dclClassPathFile != null)
												appendToSearchPathAndFile(destPath+File.separatorChar+aFile.getName(), type, dclClassPathFile);
										}
									}
								} else {
									// A null or empty target maps to dynamicclasspath.cfg.in,
									// while NOWHERE and EVERY map to null and nothing is
									// registered.
									String dclClassPathFile = getDCLClassPathFile(_targetJVM);
									if (dclClassPathFile != null) {
										appendToSearchPathAndFile(destPath+File.separatorChar+aFile.getName(), type, dclClassPathFile);
										if (isPatch && ipem != null) {
											// Only this single-target branch fires an event at
											// this point, carrying just the file name.
											ipem.firePatchEvent("JAR Added", "Adding JAR", "JAR_ADDED", destFile.getName());
										}
									}
								}
							}
						}
						else
						{
							// Outside Windows this method touches no classpath file and uses the
							// joined paths as they are.
							srcPath = sDir  + aFile.getPath();
							if ( flatten == true ) {
								destPath = dDir + aFile.getName();
								destFile = new File (dDir,aFile.getName());
							}
							else {
								destPath = dDir + aFile.getParent();
								destFile = new File (dDir+aFile.getParent(),aFile.getName());
							}
						}

						// Runs before the copy so an existing destination is backed up while it
						// still holds the old content; a new destination is recorded with
						// CommonUtils.addFile and reported as added.
						if (isPatch && ipem != null) {
							try {								
								if (destFile.exists()) {
									CommonUtils.backupFile(destFile, cfgProp);
									File tmpSrcFile = new File (srcPath, aFile.getName());
									if (tmpSrcFile.exists()) {
										if (tmpSrcFile.length() != destFile.length() ) {
											ipem.firePatchEvent("JAR Added", "Adding JAR", "JAR_ADDED", destPath+File.separator+destFile.getName());
										}
									}
								} else {
									CommonUtils.addFile(destFile, cfgProp);
									ipem.firePatchEvent("JAR Added", "Adding JAR", "JAR_ADDED", destPath+File.separator+destFile.getName());
								}
							} catch (Exception e) {
								e.printStackTrace();
								// Any exception here ends the whole copy with 104 and the
								// remaining files are not copied.
								return 104;
							}
						}
						// The source is the file and the destination its folder, e.g.
						// <src>/v/1/a.jar copied into <dst>/v/1; a non-zero result ends the loop
						// and is returned.
						exitValue = CommonUtils.ExecuteCommand( OSSetup.DetermineCopyCmd() + " " + srcPath + " " + destPath );

					}
					else {
						exitValue = 103;
					}
				}
			}
		}
		catch ( NoSuchElementException nsee ) {
			System.out.println( "Caught NoSuchElementException copying files" );
			nsee.printStackTrace( System.out );
		}

		return exitValue;
	}

	/**
	 * Deletes each listed file under DestDir with the platform remove command, stopping at the
	 * first non-zero result, which is returned. Only files are removed; the vendor and version
	 * folders stay.
	 */
	protected int removeFiles( String DestDir, Vector files ) {
		int exitValue  = 0;
		Iterator it = null;
		File aFile  = null;
		String sDir = null;

		if ( IInstallG.DEBUG ) System.out.println( "Removing vendor files from: " + DestDir );

		sDir = CommonUtils.AddDirSeparator( DestDir );
		
		try {
			it = files.iterator();

			for ( int i = 0; ((it.hasNext()) && (exitValue == 0)); i++ ) {
				aFile = (File)(it.next());
				if ( aFile != null ) {
					if ( exitValue == 0 ) {
						String srcPath = null;

						// Determine current path of file on OS without using a JVM
						if ( (
								OSSetup.DetermineOS().equals("windows")
						) )
							srcPath = (sDir  + aFile.getPath()).replace('/', File.separatorChar);
						else
							srcPath = sDir  + aFile.getPath();

						// The path is DestDir joined with the relative path, with slashes turned
						// into backslashes on Windows.
						exitValue = CommonUtils.ExecuteCommand( OSSetup.DetermineRmFileCmd() + " " + srcPath );

					}
					else {
						exitValue = 103;
					}
				}
			}
		}
		catch ( NoSuchElementException nsee ) {
			System.out.println( "Caught NoSuchElementException copying files" );
			nsee.printStackTrace( System.out );
		}

		return exitValue;
	}

	/**
	 * Builds dbVendorJars, libVar and propVar, with removals while the static uninstall flag is
	 * set and additions otherwise, then rewrites cfgFile from them. Returns 105 when cfgFile is
	 * not a regular file, else the rewrite result.
	 */
	protected int UpdateConfig( String cfgFile ) {
		int exitValue = 0;

		if ( IInstallG.DEBUG ) System.out.println( "[DEBUG] UpdateVendors.UpdateConfig cfgFile = '" + cfgFile +"'");
		if ( CommonUtils.IsFile( cfgFile ) == true ) {
			if(uninstall)
			{
				dbVendorJars=removeFromVarPath(cfgFile, "DB_DRIVERJARS", dbJarDst, dbJarFiles);
				libVar = removeFromLibVar(cfgFile);
				propVar=removeFromPropVar(cfgFile);
			}else
			{
				// Building the line also registers each DB jar that is not yet in DB_DRIVERJARS in
				// its target JVM's classpath file.
				dbVendorJars = UpdateVarPath( cfgFile, "DB_DRIVERJARS", dbJarDst, dbJarFiles );
				libVar = UpdateLibVar();
				propVar=UpdatePropVar(cfgFile);
			}

			exitValue = RewriteConfigFile( cfgFile );
			
		} else {
			exitValue = 105;
		}

		return exitValue;
	}

	/**
	 * Streams cfgFile into cfgFile.new line by line, replacing the DB_DRIVERJARS line, the shared
	 * library variable line and the PROPFILES lines, then renames the new file over the old one.
	 * Returns the rename result, or 107 when either file cannot be opened.
	 */
	protected int RewriteConfigFile( String cfgFile ) {
		int exitValue = 0;
		String cfgLine = null;
		FileReaderWrapper frw = null;
		FileWriterWrapper fww = null;
		boolean libVarPresent = false;
		boolean propVarPresent = false;

		try {
			fww = new FileWriterWrapper( cfgFile + ".new" );
			frw = new FileReaderWrapper( cfgFile );
			if ( ((frw.OpenFile("UTF8")) == true) &&
					((fww.OpenFile("UTF8")) == true) )
			{
				while (	(( cfgLine = frw.ReadLine()) != null ) )
				{
					// Lines starting with '#' are copied as they are, except '#:' lines, which go
					// through the same checks as ordinary lines.
					if ( ((cfgLine.length() > 0) && (cfgLine.charAt(0) == '#')) &&
							(cfgLine.startsWith( "#:" ) == false )
					)
					{
						// comment line, write out
						fww.WriteLine( cfgLine );
					}
					else if( cfgLine.indexOf( "DB_DRIVERJARS=" ) != -1 )
					{
						// Every line containing DB_DRIVERJARS= is replaced by the whole line
						// UpdateConfig built.
						fww.WriteLine( dbVendorJars );
					}
					else if ( (cfgLine.indexOf( OSSetup.DetermineSHVAR() + "=" ) != -1) &&
							(	OSSetup.DetermineOS().equals("windows") ) == false )
					{
						// Outside Windows only; on Windows such a line falls through to the later
						// checks.
						libVarPresent = true;
						if ( uninstall )
						{
							// on uninstall libVar is the whole value left after the removal
							fww.WriteLine( OSSetup.DetermineSHVAR() + "=" + libVar );
						}
						else if ( libVar.length() != 0 )
						{
							// With a line VAR=/usr/lib, libVar /opt/lib/v/1/os and ':' as path
							// separator, the line becomes VAR=/usr/lib:/opt/lib/v/1/os; an empty
							// value takes libVar alone.
							String finalPath = null;
							// append to any existing value, separated by the path separator
							String cutPath=cfgLine.trim().substring((OSSetup.DetermineSHVAR() + "=").length());
							if (cutPath.length()==0) finalPath = libVar;
							else
							{
							  finalPath = cutPath + File.pathSeparator + libVar;
							}

							fww.WriteLine( OSSetup.DetermineSHVAR() + "=" + finalPath );
						}
						else {
							fww.WriteLine( cfgLine );
						}

					}
					else if ( (cfgLine.indexOf( "PROPFILES=" ) != -1) ||
							(cfgLine.indexOf( "export PROPFILES" ) != -1)
					) {
						// existing PROPFILES lines are dropped; they are written again before CLASSPATH
					} else if ( (cfgLine.indexOf( "CLASSPATH=" ) != -1) && (propVar != null) ) {
						// Each CLASSPATH= line, when propVar is set, is preceded by the new
						// PROPFILES line and its export, replacing the PROPFILES lines dropped
						// above.
						fww.WriteLine(propVar);
						fww.WriteLine( "export PROPFILES" );
						propVarPresent = true;
						// When CLASSPATH does not mention PROPFILES yet, ${PROPFILES} is put
						// first, e.g. CLASSPATH=/x becomes CLASSPATH=${PROPFILES}:/x; when the
						// running JVM reports Windows the separator is wrapped in single quotes.
						if ( cfgLine.indexOf("PROPFILES") == -1)
						{
							String classPath = "";
							String path = cfgLine.substring(cfgLine.indexOf("=")+1);
							if (System.getProperty("os.name").indexOf("Windows")!=-1)
								classPath = "CLASSPATH=${PROPFILES}"+"'"+File.pathSeparator+"'"+path;
							else
								classPath = "CLASSPATH=${PROPFILES}"+File.pathSeparator+path;
							fww.WriteLine(classPath);
						}
						else
							fww.WriteLine(cfgLine);

					}
					else {
						fww.WriteLine( cfgLine );
					}
				}
				// If the shared library variable was not in the file, add it
				if ( !libVarPresent && libVar.length() != 0 && !OSSetup.DetermineOS().equals("windows")){
					fww.WriteLine(OSSetup.DetermineSHVAR() + "=" + libVar);
					fww.WriteLine("export " + OSSetup.DetermineSHVAR());
				}

				// The original file is replaced only after every line has been written to the .new
				// file.
				exitValue = CommonUtils.Rename( cfgFile + ".new", cfgFile );

			}
			else {
				exitValue = 107;
				System.out.println( "Unable to open new configuration file " + cfgFile );
			}
		}
		finally {
			if ( fww != null ) fww.CloseFile();
			if ( frw != null ) frw.CloseFile();
		}

		return exitValue;
	}

	/**
	 * Runs chmod a+x on each library under dstDir by its relative path.
	 */
	protected void SetExecutePermissions( String dstDir, Vector files ) {
		Iterator it = null;
		File aFile  = null;
		String dDir = null;

		dDir = CommonUtils.AddDirSeparator( dstDir );
		try {
			it = files.iterator();

			for ( int i = 0; it.hasNext(); i++ ) {
				aFile = (File)(it.next());

				if ( aFile != null ) {

					// errors from chmod are ignored
					CommonUtils.ExecuteCommand( "chmod a+x " + dDir + aFile.getPath() );

				}
			}
		}
		catch ( NoSuchElementException nsee ) {
			System.out.println( "Caught NoSuchElementException setting execute permissions" );
			nsee.printStackTrace( System.out );
		}
	}

	/**
	 * Returns false when the properties file cannot be loaded or any check in setDirs fails; once
	 * loaded, cfgProp stays set either way.
	 */
	protected boolean LoadCfg( String cfgFile ) {
		boolean exitValue = true;

		cfgProp = CommonUtils.LoadPropertiesFile( cfgFile );

		if ( cfgProp != null ) {
			exitValue = setDirs();
		}
		else {
			System.out.println( "Unable to load " + cfgFile );
			exitValue = false;
		}

		return exitValue;

	}
	/**
	 * Reads the destination folders from cfgProp and checks that each exists, printing one message
	 * per problem. Every key is checked even after a failure, so all problems show in one run, and
	 * the result is true only when all pass. libDst becomes HOME_DIR/lib.
	 */
	protected boolean setDirs()
	{
		boolean exitValue = true;
		// Load configuration file properties, check that directories exist

		String homeDir = cfgProp.getProperty( "HOME_DIR" );
		if ( homeDir != null ) {
			if ( CommonUtils.IsDirectory( homeDir ) == true ) {
				libDst = CommonUtils.AddDirSeparator( homeDir ) + "lib";
			}
			else {

				System.out.println( "HOME_DIR setting " + homeDir + " is not a directory" );
				exitValue = false;
			}
		}
		else {
			System.out.println( "HOME_DIR is not a property" );
			exitValue = false;
		}

		jarDst = cfgProp.getProperty( "JAR_DIR" );

		if ( jarDst != null ) {
			if ( !(CommonUtils.IsDirectory( jarDst )) ) {

				System.out.println( "JAR_DIR setting " + jarDst + " is not a directory" );
				exitValue = false;
			}
		}
		else {
			System.out.println( "JAR_DIR is not a property" );
			exitValue = false;
		}

		dbJarDst = cfgProp.getProperty( "DB_JAR_DIR" );
		if ( dbJarDst != null ) {

			if ( !(CommonUtils.IsDirectory( dbJarDst )) ) {

				System.out.println( "DB_JAR_DIR setting " + dbJarDst + " is not a directory" );
				exitValue = false;
			}

		}
		else {
			System.out.println( "DB_JAR_DIR is not a property" );
			exitValue = false;
		}

		// JAVA_HOME only has to be present; the folder actually checked comes from
		// JAVA_LIB_EXT_DIR on OS400 and otherwise from the java.ext.dirs system property, cut at
		// the first path separator, e.g. /a/ext:/b/ext gives /a/ext.
		jdkLibDst = cfgProp.getProperty( "JAVA_HOME" );
		int index;
		if (jdkLibDst != null){
			String OS = OSSetup.DetermineOS();
			if ( !(OS.equals("windows")) ) {
				if ( OS.equals("OS400") ) {
					jdkLibDst = cfgProp.getProperty( "JAVA_LIB_EXT_DIR" );
				} else {
					jdkLibDst = System.getProperty("java.ext.dirs");
				}
				// java.ext.dirs is not defined on Java 9 and later, so jdkLibDst can be null here;
				// the existence check below then passes.
				index = (jdkLibDst == null) ? -1 : jdkLibDst.indexOf(":");
				if (index>0) {
					jdkLibDst = jdkLibDst.substring(0,index);
				}
			} else {
				jdkLibDst = System.getProperty("java.ext.dirs");
				index = -1;
				if (OS.equals("windows")) {
					index = (jdkLibDst == null) ? -1 : jdkLibDst.indexOf(";");
				} else {
					index = jdkLibDst.indexOf(":");
				}
				if (index>0) {
					jdkLibDst = jdkLibDst.substring(0,index);
				}

			}
			if ((jdkLibDst != null)&& !(CommonUtils.IsDirectory( jdkLibDst )) )
			{
				System.out.println("jdkLibDst setting " + jdkLibDst +" is not a directory");
				System.out.println("");
				exitValue = false;
			}
		}
		else {
			System.out.println("JAVA_HOME is not a property");
			exitValue = false;
		}
		propDst=cfgProp.getProperty("PROP_DIR");

		if ( propDst != null )
		{
			if (!(CommonUtils.IsDirectory(propDst)))
			{

				System.out.println( "PROP_DIR setting " + propDst + " is not a directory" );
				exitValue = false;
			}

		}
		else {
			System.out.println("PROP_DIR is not a property");
			exitValue = false;
		}
		resourceDst = cfgProp.getProperty("RES_PROP_DIR");
		
		if ( resourceDst != null )
		{
			if (!(CommonUtils.IsDirectory(resourceDst)))
			{

				System.out.println( "RES_PROP_DIR setting " + resourceDst + " is not a directory" );
				exitValue = false;
			}

		}
		else {
			System.out.println("RES_PROP_DIR is not a property");
			exitValue = false;
		}
		
		// BIN_DIR locates dynamic_os.sh.in for UpdateConfig in both install and uninstall.
		binDir = cfgProp.getProperty("BIN_DIR");
		if ( binDir != null )
		{
			if (!(CommonUtils.IsDirectory(binDir)))
			{

				System.out.println( "BIN_DIR setting " + binDir + " is not a directory" );
				exitValue = false;
			}

		}
		else {
			System.out.println("BIN_DIR is not a property");
			exitValue = false;
		}
		return exitValue;

	}

	/**
	 * Returns the jars named in jarSrc/classpathorder, read with CommonUtils.LoadEnvFile, in file
	 * order, or null when that file is absent or unreadable. updateDCLVendorJars uses this list in
	 * place of the scanned jars, so only jars named in it are registered.
	 */
	protected Vector classPathOrder(){

		Vector jarFilesVector  = null;
		Vector jarFileNames = null;
		Iterator it = null;
		String aJar = null;
		String classpathOrdering = CommonUtils.AddDirSeparator( jarSrc )+"classpathorder";
		File classPathOrderingFile = new File(classpathOrdering);
		if((classPathOrderingFile.isFile()) && (classPathOrderingFile.canRead())) {

			jarFilesVector = new Vector(0,1);
			jarFileNames = CommonUtils.LoadEnvFile(classpathOrdering);
			try {
				it = jarFileNames.iterator();

				while(it.hasNext()){
					aJar = (String)(it.next());
					if(aJar!=null)
					{
						// Each entry is used as a path relative to jarDst, e.g. v/1/a.jar.
						jarFilesVector.addElement(new File(aJar));
					}
				}
			}catch(NoSuchElementException nsee) {
				System.out.println("Caught NoSuchElementException processing " +classpathOrdering);
				nsee.printStackTrace(System.out);
			}

		}
		return jarFilesVector;
	}
	/**
	 * Searches for vendors in the parsed XML's vector _v and returns 
	 * the vendor's classpath location.
	 * 
	 * @param _v Vector of vendors parsed from DCL XML  
	 * @param vendor_name name of the vendor to search for
	 * @return location of vendor 
	 */
	private String getVendorClassPathOrderLocation(Vector<DCLVendor> _v, String vendor_name){
		String ret = null;
		DCLVendor vend = null;
		String _tmp = null;
		// Both sides are normalized so separators compare as '_': on a system with '/' as
		// separator, the file v/1/a.jar becomes v_1_a.jar and matches a <name> of v/1/a.jar or
		// v\1\a.jar.
		String _vendor_name = vendor_name.trim().replace(File.separator,"_");
		int v_size = _v.size();
		for (int i=0; i<v_size; i++){
			vend = _v.get(i);

			_tmp = vend.getName();
			if (_tmp == null) continue;
			_tmp = _tmp.trim().replace('\\','_');
			_tmp = _tmp.replace('/','_');
			// A vendor named * matches every file, and the first match in list order wins, so a *
			// entry placed before specific ones shadows them. Returns null when nothing matches.
			if (_tmp.equals(_vendor_name) || "*".equals(_tmp)){
				return vend.getLocation();
			}
		}
		return ret;
	}
	/**
	 * Searches for vendors in the parsed XML's vector _v and returns 
	 * the vendor's targetList.
	 * 
	 * @param _v Vector of vendors parsed from DCL XML  
	 * @param vendor_name name of the vendor to search for
	 * @return targetList of vendor 
	 */
	private String getVendorTarget(Vector<DCLVendor> _v, String vendor_name){
		// Same matching as getVendorClassPathOrderLocation but returns the target list, such as
		// OPS or OPS|APP, or null when nothing matches.
		String ret = null;
		DCLVendor vend = null;
		String _tmp = null;
		String _vendor_name = vendor_name.trim().replace(File.separator,"_");
		int v_size = _v.size();
		for (int i=0; i<v_size; i++){
			vend = _v.get(i);

			_tmp = vend.getName();
			if (_tmp == null) continue;
			_tmp = _tmp.trim().replace('\\','_');
			_tmp = _tmp.replace('/','_');
			if (_tmp.equals(_vendor_name) || "*".equals(_tmp)){
				return vend.getTargetList();
			}
		}
		return ret;
	}
	/**
	 * Reads jarDst/DCL.xml and returns the <name> values of vendors whose <vendor_location> child
	 * equals location, ignoring case. Returns null for a null location and an empty Vector when
	 * the file is missing; parse errors propagate to the caller.
	 */
	private Vector getClassPathJarLocation( String location) throws Exception{
		Vector retVec = new Vector(1);
		String jarName = "";
		NodeList data = null;
		NodeList list = null;
		FileInputStream dclFile = null;		
		Node node_data = null;
		Node node_child = null;
		Node n1 = null;

		if(location==null) return null;

		String dclFilePath = CommonUtils.AddDirSeparator(jarDst)+"DCL.xml";

		try{
			dclFile = new FileInputStream(jarDst+File.separator+"DCL.xml");
		}catch(FileNotFoundException e){

			return retVec; 
		}
		/*
		 * Start Parsing XML 
		 */
		DOMParser parser = new DOMParser();
		parser.setEntityResolver(null);
		// External entities and external DTDs are turned off so the parse reads only the file
		// itself.
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		parser.parse(new InputSource(dclFile));
		Document dom = parser.getDocument();
		Node root = dom.getDocumentElement();

		list = root.getChildNodes();
		for(int i=0;i<list.getLength();i++){
			node_child=list.item(i);
			if ((node_child.getNodeType()==Node.ELEMENT_NODE) 
					&& (node_child.getNodeName().equalsIgnoreCase("vendor")))
			{
				data=node_child.getChildNodes();
				for(int k=0;k<data.getLength();k++){
					n1 = data.item(k);
					// <name> must come before <vendor_location> inside a vendor element, because
					// the inner loop ends at the first <vendor_location>.
					if(n1.getNodeName().equalsIgnoreCase("name"))
						jarName = n1.getFirstChild().getNodeValue();
					if(n1.getNodeType()==Node.ELEMENT_NODE
							&& n1.getNodeName().equalsIgnoreCase("vendor_location")){
						String tmp = n1.getFirstChild().getNodeValue();
						if(tmp!=null && tmp.equalsIgnoreCase(location))
							retVec.add(jarName);
						break;
					}
				}

			}
			else if ((node_child.getNodeType()==Node.ELEMENT_NODE) 
					&& (node_child.getNodeName().equalsIgnoreCase("group")))
			{

			}
		}
		
		// clean up file
		try{
			// close the input stream
			dclFile.close();
			dclFile=null;
		}catch(Exception e){
			e.printStackTrace();
			dclFile=null;
		}finally{
			dclFile = null;
		}
		return retVec;
	}

	/**
	 * Purpose: 1) Get Vendor Jar File Name
	 * 			2) Get Vendor Jar Target JVM
	 * 
	 * @return Vector<DCLVendor> of vendor definitions, or null if there is no DCL.xml.
	 */
	private Vector<DCLVendor> getTargetJVMDCL(String vendorSrc) throws Exception{
		// Returns null when vendorSrc is null or empty or vendorSrc/DCL.xml is absent; otherwise
		// the parsed vendor list. Parse exceptions are printed and rethrown, and each caller
		// catches them and carries on without definitions.
		Vector<DCLVendor> _v = null;

		boolean found = true;

		if(vendorSrc==null || vendorSrc.length()<=0){

			return _v;
		}
		
		String dclFilePath = CommonUtils.AddDirSeparator(vendorSrc)+"DCL.xml";
		File inputDCL = new File(dclFilePath+".in");
		// if we find a DCL.xml.in file, munge it
		if (inputDCL.exists()) {
			// Without loaded pre.update.vars files the .in file is left alone and any existing
			// DCL.xml is used as it is.
			if (mungerUpdate!=null) {
				mungerUpdate.mungeFile(dclFilePath+".in", dclFilePath);
				System.out.println("Munge "+dclFilePath+".in"+" to "+dclFilePath);
			}
		}
		try {
			FileInputStream dclFile = null;
			try{
				dclFile = new FileInputStream(dclFilePath);	
			}catch(FileNotFoundException fnfe){
				found = false;
			}
			
			if(found){
				/*
				 * Start Parsing XML 
				 */
				
				_v = parseDCL(dclFile,true);
			}
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}finally{
			dclFilePath = null;
		}
		return _v;
	}
	
	/**
	 * Purpose: 1) Get Vendor Jar File Name
	 * 			2) Get Vendor Jar Target JVM
	 * 
	 * @return Vector<DCLVendor> a list of vendor Defintions
	 */
	public static Vector<DCLVendor> parseDCL(String dclXML) throws SAXException, IOException 
	{	
		// getBytes uses the platform default charset to turn the text into bytes for the parser.
		return parseDCL((new ByteArrayInputStream( dclXML.getBytes())),true);
	}
	
	/**
	 * Purpose: 1) Get Vendor Jar File Name
	 * 			2) Get Vendor Jar Target JVM
	 * 
	 * @return Vector<DCLVendor> a list of vendor Defintions
	 */
	private static Vector<DCLVendor> parseDCL(InputStream dclFile, boolean fineGrained) throws SAXException, IOException 
	{
		// Reads the direct children of the root: each <vendor> becomes one DCLVendor, and each
		// <group> contributes its vendor children, all given the group's vendor_location
		// attribute. External entities and DTDs are disabled as in getClassPathJarLocation.
		Vector<DCLVendor> _retVec = new Vector<DCLVendor>();
		DOMParser parser=new DOMParser();
		parser.setEntityResolver(null);
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		parser.parse(new InputSource(dclFile));
		Document dom = parser.getDocument();
		Node root = dom.getDocumentElement();
		NodeList nl = root.getChildNodes();
		int size = nl.getLength();
		for(int i=0;i<size;i++)
		{
			Node child = nl.item(i);
			int type = child.getNodeType();
			if (type==Node.ELEMENT_NODE)
			{
				String name = child.getNodeName();
				if ( name.equalsIgnoreCase("vendor") )
				{
					NamedNodeMap nnm = child.getAttributes();
					String vendorLocation=null;
					if ((nnm!=null) && (nnm.getNamedItem("vendor_location")!=null))
					{
						vendorLocation = nnm.getNamedItem("vendor_location").getNodeValue();
					}
					DCLVendor vend =  parseVendorNode(child);
					vend.setLocation(vendorLocation);
					// A vendor is kept only when both name and target were present; an empty
					// <target/> yields "" and is kept, and "" later maps to
					// dynamicclasspath.cfg.in.
					if(vend.getName()!=null && vend.getTargetList()!=null)
						_retVec.add(vend);
				}
				else if (name.equalsIgnoreCase("group"))
				{
					NamedNodeMap nnm = child.getAttributes();
					String vendorLocation = null;
					if ((nnm!=null) && (nnm.getNamedItem("vendor_location")!=null))
					{
						vendorLocation = nnm.getNamedItem("vendor_location").getNodeValue();
					}
					NodeList vendList = child.getChildNodes();
					for (int k = 0; k < vendList.getLength(); k++)
					{
						Node groupChild = vendList.item(k);
						// Children are matched by substring, so any element whose name contains
						// vendor is parsed as a vendor; whitespace text nodes are skipped quietly
						// and anything else is reported.
						if (!groupChild.getNodeName().contains("vendor"))
						{
							if (!groupChild.getNodeName().contains("#text"))
							{
								System.out.println("Unexpected node: "+groupChild.getNodeName()+" skipping.");
							}
						}
						else
						{
							DCLVendor vend = parseVendorNode(groupChild);
							if(vend.getName()!=null && vend.getTargetList()!=null)
							{
								// Group members take the group's attribute, replacing any
								// vendor_location of their own, null included.
								vend.setLocation(vendorLocation);
								_retVec.add(vend);
							}
						}
					}
				}
			}
		}
		return _retVec;
	}
	/**
	 * Collects the trimmed text of the <name> and <target> children and the vendor_location
	 * attribute into a DCLVendor. Empty tags give "", missing ones null, and other child elements
	 * only print a message. Both constructor branches leave location null when the attribute is
	 * absent.
	 */
	private static DCLVendor parseVendorNode(Node inNd) {
		String data_name = null;
		String vendor_name = null;
		String vendor_target = null;
		
		NamedNodeMap nnm = inNd.getAttributes();
		String vendor_location=null;
		if ((nnm!=null) && (nnm.getNamedItem("vendor_location")!=null))
		{
			vendor_location = nnm.getNamedItem("vendor_location").getNodeValue();
		}
		NodeList data_nl = inNd.getChildNodes();
		int data_size = data_nl.getLength();
		for (int j=0;j<data_size;j++)
		{
			Node data_child = data_nl.item(j);
			int data_type = data_child.getNodeType();
			if (data_type==Node.ELEMENT_NODE)
			{
				data_name = data_child.getNodeName();
				if ( data_name.equalsIgnoreCase("name") )
				{
					Node first_child = data_child.getFirstChild();
					if (first_child != null)
					{
						vendor_name = first_child.getNodeValue();
						vendor_name = vendor_name.trim();
					}
					else 
					{
						vendor_name = "";
						System.out.println("The <name> tag is empty.");
					}
				} 							
				else if ( data_name.equalsIgnoreCase("target") )
				{
					Node first_child = data_child.getFirstChild();
					if (first_child != null)
					{
						vendor_target = first_child.getNodeValue();
						vendor_target = vendor_target.trim();
					}
					else 
					{
						vendor_target = "";
						System.out.println("The <target> tag for '"+vendor_name+"' is empty. Use default target JVM '"+"ALL"+"' instead.");
					}
				}
				else {
					// unexpected tag, let the user know
					System.out.println("Invalid tag '"+data_name+"'.");
				}
			}
		}

		if (vendor_name == null)
		{
			System.out.println("The <name> tag is missing.");
		}
		else {
			// report a missing target JVM
			if (vendor_target == null && (vendor_name!=null&&vendor_name.length()>0))
			{
				System.out.println("The <target> tag for '"+vendor_name+"' is missing. Use default target JVM '"+"ALL"+"' instead.");
			}
		}

		DCLVendor tmp;
		
		if(vendor_location!=null)
		{
			// DCLVendor is an inner class, so this static method needs a throwaway outer instance
			// to create one; building it also runs the field initializers, including
			// OSSetup.DetermineOS.
			tmp = (new UpdateVendors()).new DCLVendor(vendor_name,vendor_location,vendor_target);
		}
		else
		{
			tmp = (new UpdateVendors()).new DCLVendor(vendor_name,vendor_target);
		}
		
		return tmp;
	}

	/**
	 * Purpose: 1) Get Vendor Jar File Name
	 * 			2) Get Vendor Jar Target JVM
	 * 
	 * @return Vector<array> of vendor name and it's corresponding target JVM.
	 */
	private static Vector parseDCL(InputStream dclFile) throws SAXException, IOException {
		// Returns one two-element ArrayList of name and target for each top-level <vendor> with a
		// non-empty name; <group> elements are not read and the target may be null.
		String vendor_name = null;
		String vendor_target = null;
		//Contents for each vector element will always be of size 2.
		//[0] -->> vendorName
		//[1] -->> targetJVM
		Vector _v = new Vector();

		/* 
		 * Start Parsing XML 
		 */
		DOMParser parser=new DOMParser();
		parser.setEntityResolver(null);
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		parser.parse(new InputSource(dclFile));
		Document dom = parser.getDocument();
		Node root = dom.getDocumentElement();
		NodeList nl = root.getChildNodes();
		int size = nl.getLength();
		for(int i=0;i<size;i++)
		{
			Node child = nl.item(i);
			int type = child.getNodeType();
			if (type==Node.ELEMENT_NODE)
			{
				String name = child.getNodeName();
				if ( name.equalsIgnoreCase("vendor") )
				{
					NodeList data_nl = child.getChildNodes();
					int data_size = data_nl.getLength();

					for (int j=0;j<data_size;j++)
					{
						Node data_child = data_nl.item(j);
						int data_type = data_child.getNodeType();
						if (data_type==Node.ELEMENT_NODE)
						{
							String data_name = data_child.getNodeName();
							if ( data_name.equalsIgnoreCase("target") )
							{
								Node first_child = data_child.getFirstChild();
								if (first_child != null)
								{
									vendor_target = first_child.getNodeValue();
									vendor_target = vendor_target.trim();
								}
								else 
								{
									vendor_target = "";
									System.out.println("The <target> tag for '"+vendor_name+"' is empty. Use default target JVM '"+"ALL"+"' instead.");
								}
							} 
							else if ( data_name.equalsIgnoreCase("name") )
							{
								Node first_child = data_child.getFirstChild();
								if (first_child != null)
								{
									vendor_name = first_child.getNodeValue();
									vendor_name = vendor_name.trim();
								}
								else 
								{
									vendor_name = "";
									System.out.println("The <name> tag is empty.");
								}
							}
							else
							{
								System.out.println("Invalid tag '"+data_name+"'.");
							}
						}
					}

					if (vendor_name == null)
					{
						System.out.println("The <name> tag is missing.");
					}
					
					// report a missing target JVM
					if (vendor_target == null 
							&& (vendor_name!=null&&vendor_name.length()>0))
					{
						System.out.println("The <target> tag for '"+vendor_name+"' is missing. Use default target JVM '"+"ALL"+"' instead.");
					}
				
					if(vendor_name!=null && vendor_name.length()>0){
						ArrayList _al = new ArrayList();
						_al.add(0,vendor_name);
						_al.add(1,vendor_target);
						_v.add(_al);
					}

					// Reset the local variable
					vendor_name = null;
					vendor_target = null;
				}
			}
		}
		return _v;
	}
	/**
	 * Registers each jar in the classpath file of its target JVM with resource type 3, or removes
	 * it while uninstall is set, using jarDst joined with the relative path as the entry. On
	 * install, a target file ending in .in is changed together with the same file without the
	 * suffix. Returns the list it walked.
	 */
	protected Vector updateDCLVendorJars(){
		Vector jarFilesVector  = jarFiles;
		Vector classPathOrderJars = null;
		Iterator it = null;
		File aFile  = null;
		String dir = null;
		//Updated <systemfile>
		String dclClassPathFile = null;
		String _targetJVM = null;
		String _vendorLocation = null;
		
		// A classpathorder file replaces the scanned list entirely, both for order and for which
		// jars are handled.
		classPathOrderJars = classPathOrder();
		if(classPathOrderJars!=null)
			jarFilesVector = classPathOrderJars;

		cfgProp.getProperty( "PROP_DIR" );

		try{
			// jarV may already be set by installWithDCL; otherwise it is read once from
			// jars/DCL.xml and kept.
			if ( jarV == null ) jarV = getTargetJVMDCL( jarSrc );
		}catch(Exception e){
			System.out.println("Caught Exception: Get target JVM DCL XML");
			e.printStackTrace(System.out);
		}

		try {
			it = jarFilesVector.iterator();

			while((it.hasNext())){
				aFile = (File)(it.next());
				if ( aFile != null ) {
					dir = CommonUtils.AddDirSeparator( jarDst ) + aFile.getPath();
					// get jar file's vendor
					if( (targetJVM != null) && (targetJVM.length()>0) ){
						// When targetJVM is set, _vendorLocation is never assigned, stays null,
						// and every jar is appended at the end.
						_targetJVM = targetJVM;
					} else {
						if ( jarV != null ){
							_targetJVM = getVendorTarget(jarV, aFile.getPath());
							_vendorLocation = getVendorClassPathOrderLocation(jarV, aFile.getPath());
						}
					}
					
					if (_targetJVM != null && _targetJVM.indexOf("|")>=0) {
						StringTokenizer sto  = new StringTokenizer(_targetJVM, "|");
						String _targetJVMToken = null;
						while (sto.hasMoreTokens()) {
							_targetJVMToken = sto.nextToken();
							if (_targetJVMToken != null && _targetJVMToken.length()>0) {
								dclClassPathFile = getDCLClassPathFile(_targetJVMToken);
								if (dclClassPathFile != null)
									if (uninstall) { 
										removeFromSearchPathAndFile(dir, 3, dclClassPathFile);
									} else {
										
										// The location picks the position: containing before or
										// after, the text after the first ':' is the anchor handed
										// to midpendToSearchPathAndFile, e.g. before:core.jar
										// gives core.jar; containing head prepends; null appends.
										if(_vendorLocation!=null && _vendorLocation.contains("before")){
											DynamicClassLoader.midpendToSearchPathAndFile(dir, dclClassPathFile, 3,
																				"before",
																				_vendorLocation.substring(_vendorLocation.indexOf(":")+1));
										}else if(_vendorLocation!=null && _vendorLocation.contains("after")){
											DynamicClassLoader.midpendToSearchPathAndFile(dir, dclClassPathFile, 3,
																				"after",
																				_vendorLocation.substring(_vendorLocation.indexOf(":")+1));
										}else if(_vendorLocation!=null && _vendorLocation.contains("head")){
											DynamicClassLoader.prependToSearchPathAndFile(dir, dclClassPathFile, 3);
										}else{
											if(_vendorLocation!=null && !_vendorLocation.equals("")){
												// A non-empty location that matches none of the
												// keywords is reported and the jar is appended
												// anyway.
												System.out.println("[UpdateVendors] Invalid Location: "+_vendorLocation);
												System.out.println("[UpdateVendors] Appending ....");
											}
											appendToSearchPathAndFile(dir, 3, dclClassPathFile);
										}
										// The same placement is applied to the sibling without
										// .in, e.g. OPSDynamicclasspath.cfg.in also updates
										// OPSDynamicclasspath.cfg.
										if(dclClassPathFile.endsWith(".in")){
											// also update the file without the .in suffix
											int inPos = dclClassPathFile.lastIndexOf(".in");
											String dclFile = dclClassPathFile.substring(0,inPos);
											if(_vendorLocation!=null && _vendorLocation.contains("before")){
												DynamicClassLoader.midpendToSearchPathAndFile(dir, dclFile, 3,
																					"before",
																					_vendorLocation.substring(_vendorLocation.indexOf(":")+1));
											}else if(_vendorLocation!=null && _vendorLocation.contains("after")){
												DynamicClassLoader.midpendToSearchPathAndFile(dir, dclFile, 3,
																					"after",
																					_vendorLocation.substring(_vendorLocation.indexOf(":")+1));
											}else if(_vendorLocation!=null && _vendorLocation.contains("head")){
												DynamicClassLoader.prependToSearchPathAndFile(dir, dclFile, 3);
											}else{
											
												appendToSearchPathAndFile(dir, 3, dclFile);
											}
										}
									}
							}
						}
					} else {
						// A single target, null included, selects one file; null maps to
						// dynamicclasspath.cfg.in and NOWHERE or EVERY to no file.
						dclClassPathFile = getDCLClassPathFile(_targetJVM);
						if (dclClassPathFile!= null) {
							if(uninstall){
								// Removal ignores the location, so the entry is removed wherever
								// it sits.
								removeFromSearchPathAndFile(dir, 3, dclClassPathFile);
								
							} else {
								
								if(_vendorLocation!=null && _vendorLocation.contains("before")){
									DynamicClassLoader.midpendToSearchPathAndFile(dir, dclClassPathFile, 3,
																	"before",
																	_vendorLocation.substring(_vendorLocation.indexOf(":")+1));
								}else if(_vendorLocation!=null && _vendorLocation.contains("after")){
									DynamicClassLoader.midpendToSearchPathAndFile(dir, dclClassPathFile, 3,
																	"after",
																	_vendorLocation.substring(_vendorLocation.indexOf(":")+1));
								}else if(_vendorLocation!=null && _vendorLocation.contains("head")){
									DynamicClassLoader.prependToSearchPathAndFile(dir, dclClassPathFile, 3);
								}else{
									if(_vendorLocation!=null && !_vendorLocation.equals("")){
										System.out.println("[UpdateVendors] Invalid Location: "+_vendorLocation);
										System.out.println("[UpdateVendors] Appending ....");
									}
									appendToSearchPathAndFile(dir, 3, dclClassPathFile);
								}
								if(dclClassPathFile.endsWith(".in")){
									// also update the file without the .in suffix
									int inPos = dclClassPathFile.lastIndexOf(".in");
									String dclFile = dclClassPathFile.substring(0,inPos);
									if(_vendorLocation!=null && _vendorLocation.contains("before")){
										DynamicClassLoader.midpendToSearchPathAndFile(dir, dclFile, 3,
																		"before",
																		_vendorLocation.substring(_vendorLocation.indexOf(":")+1));
									}else if(_vendorLocation!=null && _vendorLocation.contains("after")){
										DynamicClassLoader.midpendToSearchPathAndFile(dir, dclFile, 3,
																		"after",
																		_vendorLocation.substring(_vendorLocation.indexOf(":")+1));
									}else if(_vendorLocation!=null && _vendorLocation.contains("head")){
										DynamicClassLoader.prependToSearchPathAndFile(dir, dclFile, 3);
									}
									else{
										appendToSearchPathAndFile(dir, 3, dclFile);
									}
								}
							}
						}
					}
				}
			}
		}
		catch ( NoSuchElementException nsee ) {
			System.out.println( "Caught NoSuchElementException updating " + dclClassPathFile );
			nsee.printStackTrace( System.out );
		}
		return jarFilesVector;
	}
	/**
	 * Builds the new varName= line from the value grep finds in cfgFile, appending the path
	 * separator plus dstDir joined with the relative path for each file not yet in it, and
	 * registers each such file in its target JVM's classpath file (type 1 for DB_DRIVERJARS, else
	 * 3). newPath stays null when the variable is not found.
	 */
	protected String UpdateVarPath( String cfgFile, String varName, String dstDir, Vector pathFiles ){
		String cmdOutput = null;	// holds the grep of the 'varName'
		String newPath = null;		// the full 'varName=...' line
		String path = null;		// the value part of newPath
		Iterator it = null;
		File aFile  = null;
		String dir  = null;
		//Updated <systemfile>
		String dclClassPathFile = null;
		String _targetJVM = null;

		// Get old path
		String varPattern = varName+ "=";
		cmdOutput = CommonUtils.GrepFile( cfgFile, varPattern);
		if ( cmdOutput != null && cmdOutput.length() > 0 ) {

			// Anything before varName= in the grep output is dropped, and path is the text after
			// the first '='.
			newPath = cmdOutput.substring( cmdOutput.indexOf( varPattern ) );
			path = newPath.substring( newPath.indexOf( "=" )+1 );


			// A placeholder value is swapped for its UNIX form when the running JVM is not on
			// Windows, e.g. &DB_DRIVERJARS_PC; becomes &DB_DRIVERJARS_UNIX;, and the line is
			// rebuilt from it.
			if (path.equals("&"+varName+"_PC;")){
				if (System.getProperty("os.name").indexOf("Windows")==-1)
					path = "&"+varName+"_UNIX;";
				newPath = varPattern+path;
			}

			cfgProp.getProperty( "PROP_DIR" );


//			Get the dymanic JVM's info
			try{
				// Target lookups always use dbJarSrc/DCL.xml, whatever dstDir was passed in.
				if ( dbJarV == null ) dbJarV = getTargetJVMDCL( dbJarSrc );
			}catch(Exception e){
				System.out.println("Caught Exception: Get target JVM DCL XML");
				e.printStackTrace(System.out);
			}

			try {
				it = pathFiles.iterator();

				while( (it.hasNext()) ) {
					aFile = (File)(it.next());
					if ( aFile != null ) {
						
						dir = CommonUtils.AddDirSeparator( dstDir ) + aFile.getPath();
						
						
						// Files already in the value are skipped completely, so they are neither
						// registered again nor added twice.
						if ( CommonUtils.ContainedInPath( dir, path ) == false ) {
							
							if( (targetJVM != null) && (targetJVM.length()>0) ){
								_targetJVM = targetJVM;
							} else {
								if ( dbJarV != null ){
									_targetJVM = getVendorTarget(dbJarV, aFile.getPath());
								}
							}
							if (_targetJVM != null && _targetJVM.indexOf("|")>=0) {
								StringTokenizer sto  = new StringTokenizer(_targetJVM, "|");
								String _targetJVMToken = null;
								while (sto.hasMoreTokens()) {
									_targetJVMToken = sto.nextToken();
									if (_targetJVMToken != null && _targetJVMToken.length()>0) {
										dclClassPathFile = getDCLClassPathFile(_targetJVMToken);
										if (dclClassPathFile != null)
											if(varName.indexOf("DB_DRIVERJARS")!=-1) {
												appendToSearchPathAndFile(dir, 1, dclClassPathFile);
											} else {
												appendToSearchPathAndFile(dir, 3, dclClassPathFile);
											}
									}
								}
							} else {
								dclClassPathFile = getDCLClassPathFile(_targetJVM);
								if (dclClassPathFile!= null) {
									if(varName.indexOf("DB_DRIVERJARS")!=-1) {
										appendToSearchPathAndFile(dir, 1, dclClassPathFile);
									} else {
										appendToSearchPathAndFile(dir, 3, dclClassPathFile);
									}
								}
							}
							
							// Both path, used for the next containment checks, and newPath grow,
							// so a file listed twice is added only once.
							dir = File.pathSeparator + dir;

							path = path.concat( dir );
							newPath = newPath.concat( dir );

						}
					}
				}
			}
			catch ( NoSuchElementException nsee ) {
				System.out.println( "Caught NoSuchElementException updating path for " + varName );
				nsee.printStackTrace( System.out );
			}

		}
		else {
			// variable not found in configuration file
			System.out.println( "Error: no " + varName + " in " + cfgFile );
		}
		// On a Windows host each ';' is quoted as ';' and backslashes become '/'; undoing existing
		// quotes first keeps them from doubling, e.g. a';'b;c becomes a;b;c and then a';'b';'c.
		if ( System.getProperty("os.name").indexOf("Windows")!=-1 ){
			newPath = CommonUtils.replace(newPath,"';'", ";");
			newPath = CommonUtils.replace(newPath,";", "';'");
			
			newPath = newPath.replace('\\','/');
		}
		return newPath;
	}
	/**
	 * Uninstall counterpart of UpdateVarPath: each file found in the value is removed from its
	 * target JVM's classpath files and its separator-prefixed entry is cut from the value. Grep,
	 * placeholder and Windows quoting work as in UpdateVarPath.
	 */
	protected String removeFromVarPath( String cfgFile, String varName, String dstDir, Vector pathFiles )
	{
		String varPattern = null;
		String cmdOutput = null;
		String newPath = null;
		String path = null;
		Iterator it = null;
		File aFile  = null;
		String dir  = null;
		String _targetJVM = null;
		// Get old path
		
		varPattern = varName+ "=";
		cmdOutput = CommonUtils.GrepFile( cfgFile, varPattern);
		if ( cmdOutput != null && cmdOutput.length() > 0 ) {

			newPath = cmdOutput.substring( cmdOutput.indexOf( varPattern ) );
			path = newPath.substring( newPath.indexOf( "=" )+1 );

			if (path.equals("&"+varName+"_PC;")){
				if (System.getProperty("os.name").indexOf("Windows")==-1)
					path = "&"+varName+"_UNIX;";
				newPath = varPattern+path;
			}
			String propDst = cfgProp.getProperty("PROP_DIR");
			//Updated <systemfile>
			String dclClassPathFile = CommonUtils.AddDirSeparator(propDst)+"dynamicclasspath.cfg.in";

//			Get the dymanic JVM's info
			try{
				if ( dbJarV == null ) dbJarV = getTargetJVMDCL( dbJarSrc );
			}catch(Exception e){
				System.out.println("Caught Exception: Get target JVM DCL XML");
				e.printStackTrace(System.out);
			}

			try {
				it = pathFiles.iterator();

				while( (it.hasNext()) ) {
					aFile = (File)(it.next());
					if ( aFile != null ) {
						
						dir = CommonUtils.AddDirSeparator( dstDir ) + aFile.getPath();
						
						if ( CommonUtils.ContainedInPath( dir, path ) == true ) {
							
							if( (targetJVM != null) && (targetJVM.length()>0) ){
								_targetJVM = targetJVM;
							} else {
								if ( dbJarV != null ){
									_targetJVM = getVendorTarget(dbJarV, aFile.getPath());
								}
							}
							if (_targetJVM != null && _targetJVM.indexOf("|")>=0) {
								StringTokenizer sto  = new StringTokenizer(_targetJVM, "|");
								String _targetJVMToken = null;
								while (sto.hasMoreTokens()) {
									_targetJVMToken = sto.nextToken();
									if (_targetJVMToken != null && _targetJVMToken.length()>0) {
										dclClassPathFile = getDCLClassPathFile(_targetJVMToken);
										if (dclClassPathFile != null)
											if(varName.indexOf("DB_DRIVERJARS")!=-1) {
												removeFromSearchPathAndFile(dir, 1, dclClassPathFile);
											} else {
												removeFromSearchPathAndFile(dir, 3, dclClassPathFile);
											}
									}
								}
							} else {
								dclClassPathFile = getDCLClassPathFile(_targetJVM);
								if (dclClassPathFile!= null) {
									if(varName.indexOf("DB_DRIVERJARS")!=-1) {
										removeFromSearchPathAndFile(dir, 1, dclClassPathFile);
									} else {
										removeFromSearchPathAndFile(dir, 3, dclClassPathFile);
									}
								}
							}
							dir = File.pathSeparator + dir;
							
							// The entry is cut together with the separator before it, e.g.
							// /d:/j/a.jar minus /j/a.jar leaves /d.
							path = CommonUtils.replace( path, dir, "");
							newPath = varPattern + path;
						}
					}
				}
			}
			catch ( NoSuchElementException nsee ) {
				System.out.println( "Caught NoSuchElementException updating path for " + varName );
				nsee.printStackTrace( System.out );
			}

		}
		else {
			// variable not found in configuration file
			System.out.println( "Error: no " + varName + " in " + cfgFile );
		}
		if ( System.getProperty("os.name").indexOf("Windows")!=-1 ){
			newPath = CommonUtils.replace(newPath,"';'", ";");
			newPath = CommonUtils.replace(newPath,";", "';'");
			
			newPath = newPath.replace('\\','/');
		}
		return newPath;

	}
	/**
	 * Windows only: starts from UpdateWindowsPath.getCurrentPath and adds the parent folder of
	 * each library not yet in the value. Returns 108 when walking the list fails, otherwise 0.
	 */
	protected int UpdatePathVar() {
		boolean continueUpdate = false;
		String currentPath = null;
		String newPath = null;
		String libDest = libDst;
		String pathVar = OSSetup.DeterminePathVar();
		int exitValue = 0;

		if ( 
				(OSSetup.DetermineOS().equals("windows")) 
		)
		{
			currentPath = UpdateWindowsPath.getCurrentPath( cfgProp );
			if ( currentPath != null) {
				newPath = currentPath;
				continueUpdate = true;

				libDest = libDest.replace( '/', File.separatorChar );
			}

		}

		if ( continueUpdate == true ) {
			Iterator it = null;
			File aFile  = null;
			String dir  = null;

			try {
				it = libFiles.iterator();

				while( (it.hasNext()) ) {
					aFile = (File)(it.next());
					if ( aFile != null ) {
						dir = CommonUtils.AddPlatformDirSeparator( libDest ) + aFile.getParent();
						System.out.println("  checking dir: "+dir);
						System.out.println("  WINDOWS2000 hardcoded??");
						if ( CommonUtils.ContainedInPath( dir, newPath ) == false ) {
							// password.dll is added only from a folder whose path contains
							// WINDOWS2000 in any case; copies in other folders are skipped.
							if ( aFile.getName().equalsIgnoreCase("password.dll") ) {
								if ( dir.toUpperCase().indexOf("WINDOWS2000") < 0 ) {
									continue;
								}
							}
							System.out.println("  newPath: "+newPath);
							// A separator is added only when the value does not already end with
							// one, e.g. C:\x; plus dir gives C:\x;dir.
							if ( !(newPath.endsWith(File.pathSeparator))) {
								dir = File.pathSeparator + dir;
							}

							newPath = newPath.concat( dir );
						}
					}
				}
			}
			catch ( NoSuchElementException nsee ) {
				System.out.println( "Caught NoSuchElementException updating " + pathVar );
				nsee.printStackTrace( System.out );
				continueUpdate = false;
				exitValue = 108;
			}

		}
		// Must be Windows
		if ( continueUpdate == true ) {

			// Skip calling SetPath if new path has no length, is not new or not windows
			if ( (newPath.length() > 0) &&
					(newPath.equals( currentPath ) == false) &&
					(OSSetup.DetermineOS().equals("windows")) ){

				if ( IInstallG.DEBUG ) {
					System.out.println( "[UpdateVendors] PlaceHolder for SetPath: " + newPath );
					new Throwable().printStackTrace();
				}

			}
		}
		return exitValue;
	}
	/**
	 * Builds a fresh value, not read from the script, from the parent folders of the libraries
	 * under libDst, each once and joined by the path separator: v/1/os/x.so and v/1/os/y.so give
	 * one entry libDst/v/1/os. RewriteConfigFile appends it to the existing value.
	 */
	protected String UpdateLibVar(){
		String libVar = "";
		Iterator it = null;
		File aFile  = null;
		String dir = null;
		try {
			it = libFiles.iterator();
			while( (it.hasNext()) ) {
				aFile = (File)(it.next());
				if ( aFile != null ) {
					dir = CommonUtils.AddDirSeparator( libDst ) + aFile.getParent();
					// The containment check keeps each folder once even when it holds several
					// libraries.
					if ( CommonUtils.ContainedInPath( dir, libVar ) == false ) {
						if ( libVar.length() != 0 ){
							dir = File.pathSeparator + dir;
						}

						libVar = libVar.concat( dir );
					}
				}
			}
		}
		catch ( NoSuchElementException nsee ) {
			System.out.println( "Caught NoSuchElementException updating Library Path" );
			nsee.printStackTrace( System.out );
		}
		return libVar;
	}
	protected String removeFromLibVar(String cfgFile){
		String libVar = "";
		Iterator it = null;
		File aFile  = null;
		String dir = null;
		// start from the current value of the shared library variable in the configuration file
		String cmdOutput = CommonUtils.GrepFile( cfgFile, OSSetup.DetermineSHVAR() + "=" );
		if ( cmdOutput != null ) {
			libVar = cmdOutput.substring( cmdOutput.indexOf( "=" )+1 ).trim();
		}
		try {
			it = libFiles.iterator();
			while( (it.hasNext()) ) {
				aFile = (File)(it.next());
				if ( aFile != null ) {
					dir = CommonUtils.AddDirSeparator( libDst ) + aFile.getParent();
					if ( CommonUtils.ContainedInPath( dir, libVar ) == true ) {
						// the separators around the value let the first and the last entry be cut as whole entries
						libVar = CommonUtils.replace(File.pathSeparator + libVar + File.pathSeparator, File.pathSeparator + dir + File.pathSeparator, File.pathSeparator);
						// E.g. value /a:/b:/c minus /b: wrapped as :/a:/b:/c:, the cut gives
						// :/a:/c:, and dropping the outer separators leaves /a:/c. Removing the
						// only entry leaves a lone ':', which Math.max turns into an empty string
						// instead of an invalid substring.
						libVar = libVar.substring(1, Math.max(1, libVar.length() - 1));
					}
				}
			}
		}
		catch ( NoSuchElementException nsee ) {
			System.out.println( "Caught NoSuchElementException updating Library Path" );
			nsee.printStackTrace( System.out );
		}
		return libVar;
	}
	/**
	 * Builds the PROPFILES= line. It starts from the existing value in the configuration file, or
	 * empty when the file has none.
	 */
	protected String UpdatePropVar(String cfgFile){
		//Retrieve the old properties file from the cfgFile
		// Then append any new ones that need to be added to propVar
		String propVar = null;
		//Updated <systemfile>
		String dclClassPathFile = null;
		String _targetJVM = null;
		String cmdOutput = CommonUtils.GrepFile(cfgFile,"PROPFILES=");
		// start from an empty PROPFILES unless the file has one
		if (cmdOutput==null || cmdOutput.length()==0) {
			propVar="PROPFILES=";
		}
		else
		{
			// keep what is in the configuration file
			propVar = cmdOutput.substring(cmdOutput.indexOf("PROPFILES="));
		}
		Iterator it = null;
		File aFile  = null;
		String dir  = null;
		// path is the current PROPFILES value
		String path = propVar.substring( propVar.indexOf( "=" )+1 );

		String propDst = cfgProp.getProperty( "PROP_DIR" );

		try{
			if ( propV == null ) propV = getTargetJVMDCL( propSrc );
		}catch(Exception e){
			System.out.println("Caught Exception: Get target JVM DCL XML");
			e.printStackTrace(System.out);
		}

		try {
			it = propFiles.iterator();


			while( (it.hasNext()) ) {
				aFile = (File)(it.next());
				if ( aFile != null ) {
					// Entries are the parent folders of property files, not the files, e.g.
					// PROP_DIR/v/1 for v/1/x.properties; the DCL lookup likewise uses the parent
					// path v/1 as its key.
					dir = CommonUtils.AddDirSeparator( propDst ) + aFile.getParent();
					if ( CommonUtils.ContainedInPath( dir, path ) == false ) {
						
						if( (targetJVM != null) && (targetJVM.length()>0) ){
							_targetJVM = targetJVM;
						} else {
							if ( propV != null ){
								_targetJVM = getVendorTarget(propV, aFile.getParent());
							}
						}
						
						if (_targetJVM != null && _targetJVM.indexOf("|")>=0) {
							StringTokenizer sto  = new StringTokenizer(_targetJVM, "|");
							String _targetJVMToken = null;
							while (sto.hasMoreTokens()) {
								_targetJVMToken = sto.nextToken();
								if (_targetJVMToken != null && _targetJVMToken.length()>0) {
									dclClassPathFile = getDCLClassPathFile(_targetJVMToken);
									if (dclClassPathFile != null)
										appendToSearchPathAndFile(dir, 4, dclClassPathFile);
								}
							}
						} else {
							dclClassPathFile = getDCLClassPathFile(_targetJVM);
							if (dclClassPathFile!= null)
								appendToSearchPathAndFile(dir, 4, dclClassPathFile);
						}
						
						// The first entry of an empty value gets no separator, e.g. PROPFILES=
						// plus /p/v/1 gives PROPFILES=/p/v/1.
						if (path.length()>0)
							dir = File.pathSeparator + dir;

						path = path.concat( dir );
						propVar = propVar.concat( dir );
					}
				}
			}
		}
		catch ( NoSuchElementException nsee ) {
			System.out.println( "Caught NoSuchElementException updating " + "PROPFILES=" );
			nsee.printStackTrace( System.out );
		}
		return propVar;
	}
	/**
	 * Uninstall counterpart of UpdatePropVar: each property folder found in the value is removed
	 * from its target JVM's classpath files and cut from the value with the same separator
	 * wrapping as removeFromLibVar.
	 */
	protected String removeFromPropVar(String cfgFile){
	//Retrieve the old properties file from the cfgFile
	String propVar = null;
	String dclClassPathFile = null;
	String _targetJVM = null;
	String cmdOutput = CommonUtils.GrepFile(cfgFile,"PROPFILES=");
	// start from an empty PROPFILES unless the file has one
	if (cmdOutput==null || cmdOutput.length()==0) {
		propVar="PROPFILES=";
	}
	else
	{
		// keep what is in the configuration file
		propVar = cmdOutput.substring(cmdOutput.indexOf("PROPFILES="));
	}
	Iterator it = null;
	File aFile  = null;
	String dir  = null;
	// path is the current PROPFILES value
	String path = propVar.substring( propVar.indexOf( "=" )+1 );

	String propDst = cfgProp.getProperty( "PROP_DIR" );

	try{
		if ( propV == null ) propV = getTargetJVMDCL( propSrc );
	}catch(Exception e){
		System.out.println("Caught Exception: Get target JVM DCL XML");
		e.printStackTrace(System.out);
	}

	try {
		it = propFiles.iterator();


		while( (it.hasNext()) ) {
			aFile = (File)(it.next());
			if ( aFile != null ) {
				dir = CommonUtils.AddDirSeparator( propDst ) + aFile.getParent();
				
				if ( CommonUtils.ContainedInPath( dir, path ) == true ) {
					if( (targetJVM != null) && (targetJVM.length()>0) ){
						_targetJVM = targetJVM;
					} else {
						if ( propV != null ){
							_targetJVM = getVendorTarget(propV, aFile.getParent());
						}
					}
					
					if (_targetJVM != null && _targetJVM.indexOf("|")>=0) {
						StringTokenizer sto  = new StringTokenizer(_targetJVM, "|");
						String _targetJVMToken = null;
						while (sto.hasMoreTokens()) {
							_targetJVMToken = sto.nextToken();
							if (_targetJVMToken != null && _targetJVMToken.length()>0) {
								dclClassPathFile = getDCLClassPathFile(_targetJVMToken);
								if (dclClassPathFile != null)
									removeFromSearchPathAndFile(dir, 4, dclClassPathFile);
							}
						}
					} else {
						dclClassPathFile = getDCLClassPathFile(_targetJVM);
						if (dclClassPathFile!= null)
							removeFromSearchPathAndFile(dir, 4, dclClassPathFile);
					}
					
					// the separators around the value let the first and the last entry be cut as whole entries
					path = CommonUtils.replace(File.pathSeparator + path + File.pathSeparator, File.pathSeparator + dir + File.pathSeparator, File.pathSeparator);
					path = path.substring(1, Math.max(1, path.length() - 1));
					// propVar is rebuilt only when an entry was cut; otherwise the line found by
					// grep is returned unchanged.
					propVar = "PROPFILES=" + path;
				}
			}
		}
	}
	catch ( NoSuchElementException nsee ) {
		System.out.println( "Caught NoSuchElementException updating " + "PROPFILES=" );
		nsee.printStackTrace( System.out );
	}
	return propVar;
}
	/**
	 * Moves each jar whose entry in jarDst/DCL.xml has vendor_location tail to the end of
	 * searchFilePath by removing and re-appending it, so such jars stay behind anything appended
	 * later. Exceptions while reading DCL.xml are caught and leave the order unchanged.
	 */
	private void reorderClassPath(int resourceType,String searchFilePath){
		Vector orderedJars = null;
		try{
			orderedJars = getClassPathJarLocation("tail");
		}catch(Exception e){
			
		}
		if(orderedJars!=null)
		{
			
			for(int i=0;i<orderedJars.size();i++){
				DynamicClassLoader.removeFromSearchPathAndFile(jarDst+File.separator+(String)orderedJars.get(i),searchFilePath, resourceType);
				DynamicClassLoader.appendToSearchPathAndFile(jarDst+File.separator+(String)orderedJars.get(i),searchFilePath, resourceType);
			}
		}
	}
	/**
	 * Every append through this wrapper is followed by the tail reordering, so each call reads
	 * jarDst/DCL.xml again.
	 */
	private boolean appendToSearchPathAndFile(String pathToAppend, int resourceType,String searchFilePath) {
		boolean appendedToSearchPath  =
			DynamicClassLoader.appendToSearchPathAndFile(pathToAppend, searchFilePath, resourceType);
		//At this place i need to reappend all "tails" jars.
		reorderClassPath(resourceType,searchFilePath);
		if ( IInstallG.DEBUG )
			System.out.println("DynamicClassLoader.appendToSearchPath(" + pathToAppend
					+ ") returned: " + appendedToSearchPath);

		return appendedToSearchPath;
	}
	/**
	 * Passes INSTALL_DIR on to DynamicClassLoader; no reordering follows a removal.
	 */
	private boolean removeFromSearchPathAndFile(String pathToAppend, int resourceType, String searchFilePath) {
		boolean appendedToSearchPath  =
			DynamicClassLoader.removeFromSearchPathAndFile(pathToAppend, searchFilePath, resourceType,cfgProp.getProperty("INSTALL_DIR"));
		if ( IInstallG.DEBUG )
			System.out.println("DynamicClassLoader.removeSearchPath(" + pathToAppend
					+ ") returned: " + appendedToSearchPath);

		return appendedToSearchPath;

	}
	/**
	 * With targetJVM set, searches each '|'-separated target; otherwise every supported target
	 * from the configuration. The value returned is that of the last target searched.
	 */
	private int list(String vendorName){
		int exitValue  = 0;
		if( (this.targetJVM != null) && (this.targetJVM.length()>0) ){
			if (this.targetJVM.indexOf("|")>=0) {
				StringTokenizer sto  = new StringTokenizer(this.targetJVM, "|");
				String _targetJVMToken = null;
				while (sto.hasMoreTokens()) {
					_targetJVMToken = sto.nextToken();
					if (_targetJVMToken != null && _targetJVMToken.length()>0) {
						exitValue = list(vendorName, _targetJVMToken);
					}
				}
			} else {
				exitValue = list(vendorName, this.targetJVM);
			}
		} else {
			for ( String targetJVM : CommonUtils.getSupportedTargetJVMS(this.cfgProp) ) {
				exitValue = list(vendorName, targetJVM);
			}
		}
		return exitValue;
	}
	/**
	 * Prints the text after the first '=' of each line containing vendorName as a substring.
	 * Returns 0 when the target has no classpath file and 1 on read errors.
	 */
	private int list(String vendorName, String _targetJVM){
		int exitValue  = 0;
		String filePath  = getDCLClassPathFile(_targetJVM);
		if ( filePath == null ) {
			return exitValue;
		}
		
		File searchFile = new File(filePath);
		BufferedReader br = null;
		try{
			// Creates an empty file when none exists, so a missing classpath file reports No match
			// found instead of an error, and the file is left behind.
			searchFile.createNewFile();
			br = new BufferedReader(new FileReader(searchFile));
			String line = "";
			int counter = 0;
			System.out.println("** Looking "+filePath+" file ...");
			while((line = br.readLine()) != null){

				if(line.indexOf(vendorName)==-1)
					continue;
				else
				{
					// the line always is in the format name=value
					int equalSignPos = line.indexOf('=');
					// A line without '=' gives index -1, so the whole line is printed.
					String remainingLine = line.substring(equalSignPos+1, line.length());
					System.out.println("**** Found a match "+remainingLine);
					++counter;
				}
			}
			if(counter==0) System.out.println("**** No match found");
		}
		catch(FileNotFoundException fnf){
			System.out.println("Couln't find file "+filePath);
			exitValue = 1;
		}
		catch(IOException io){
			System.out.println("General Error occured when reading file "+filePath);
			exitValue = 1;
		}
		finally{
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				System.out.println("General Error closing BufferedWriter");
			}
		}
		return exitValue;
	}
	public void setTargetJVM(String tmpTargetJVM){
		this.targetJVM = tmpTargetJVM;
	}
	/**
	 * Maps a trimmed target name, case-sensitively, to a classpath file under PROP_DIR: null,
	 * empty, DCL and ALL give dynamicclasspath.cfg.in; OPS, APP, AGENT, ACTIVEMQ and other
	 * supported names give <NAME>Dynamicclasspath.cfg.in; NOWHERE and EVERY give null, which
	 * callers treat as no file. Any other name throws RuntimeException and ends the running
	 * operation.
	 */
	private String getDCLClassPathFile( String _targetJVM ) {
		String ret = null;
		if ( (_targetJVM==null) ){
			ret = CommonUtils.AddDirSeparator(propDst)+"dynamicclasspath.cfg.in";
		} else if ( _targetJVM.trim().equals("") ){
			ret = CommonUtils.AddDirSeparator(propDst)+"dynamicclasspath.cfg.in";
		} else if ( _targetJVM.trim().equals("OPS") ){
			ret = CommonUtils.AddDirSeparator(propDst)+"OPSDynamicclasspath.cfg.in";
		} else if ( _targetJVM.trim().equals("APP") ){
			ret = CommonUtils.AddDirSeparator(propDst)+"APPDynamicclasspath.cfg.in";
		} else if ( _targetJVM.trim().equals("AGENT") ){
			ret = CommonUtils.AddDirSeparator(propDst)+"AGENTDynamicclasspath.cfg.in";
		} else if ( _targetJVM.trim().equals("ACTIVEMQ") ){
			ret = CommonUtils.AddDirSeparator(propDst)+"ACTIVEMQDynamicclasspath.cfg.in";
		}
		else if  ( _targetJVM.trim().equals("DCL") ) {
			ret = CommonUtils.AddDirSeparator(propDst) + "dynamicclasspath.cfg.in";
		}
		
		else if  ( _targetJVM.trim().equals("ALL") ) {
			ret = CommonUtils.AddDirSeparator(propDst) + "dynamicclasspath.cfg.in";
			System.out.println();
			System.out.println("Warning : "+"ALL"+" is Deprecated targetJVM Option ");
			System.out.println();
		}
		else if(_targetJVM.trim().equals("NOWHERE"))
		{
			// no classpath file, ret stays null
		}
		else if ( _targetJVM.trim().equals("EVERY") ) {
			// no classpath file, ret stays null
		} else {
			boolean valid = false;
			// A name found in the configured supported list, say X, gives PROP_DIR joined with
			// XDynamicclasspath.cfg.in.
			if (CommonUtils.getSupportedTargetJVMS(this.cfgProp).contains(_targetJVM.trim()) == true) valid = true;
			if (valid == false) {
				System.out.println( "Invalid target JVM '" + _targetJVM + "'.");
				throw new RuntimeException("Invalid target JVM "+ _targetJVM);
			} else {
				ret = CommonUtils.AddDirSeparator(propDst)+_targetJVM.trim()+"Dynamicclasspath.cfg.in";
			}
		} 
		return ret;
	}
	/**
	 * One vendor entry from DCL.xml: the name matched against relative file paths, the optional
	 * location used to place entries in the classpath file, and the target list of one or more JVM
	 * names joined by '|'. Being a non-static inner class, each instance needs an enclosing
	 * UpdateVendors.
	 */
	public class DCLVendor
	{
		/**
		 * Values acted on by updateDCLVendorJars contain before or after with an anchor after ':',
		 * or head; the tail position is read from jarDst/DCL.xml by reorderClassPath instead.
		 */
		private String location;
		private String name;
		private String target_list;
		
		public DCLVendor(String name, String target_list)
		{
			this.name = name;
			this.target_list = target_list;
		}
		public DCLVendor(String name, String location, String target_list)
		{
			this.name = name;
			this.location = location;
			this.target_list = target_list;
		}

		public String getLocation() {
			return location;
		}
		public void setLocation(String location) {
			this.location = location;
		}
		public String getName() {
			return name;
		}
		public String getTargetList() {
			return target_list;
		}
	}
	
	
}
