/*
 * Replaces the JDK that an existing installation uses, driven by a sandbox.cfg path passed with
 * -c. main calls parseArgs, which loads that file into sandboxProps. doit then reads INSTALL_DIR
 * and JAVA_HOME from it and checks the running JVM against the install matrix. Next it renames the
 * old JDK directory with a timestamp suffix, copies in the new JVM, on Windows carries over
 * extension jars the new JDK lacks, and finally installs policy files and updates Java security.
 * Most failures end the process through System.exit with a step-specific status.
 */
package com.obbenor.woodstock.install;

import com.obbenor.woodstock.install.utils.CommonUtils;
import com.obbenor.woodstock.install.utils.FileTypeFilter;
import com.obbenor.woodstock.install.utils.IUpdateJavaSecurity;
import com.obbenor.woodstock.install.utils.InstallMatrixUtil;
import com.obbenor.woodstock.install.utils.JVMObjectFactory;
import com.obbenor.woodstock.install.utils.OSObjectFactory;
import com.obbenor.woodstock.install.utils.WindowsObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

public class ReplaceJVM extends initInstall {
	
	/**
	 * Filled only by parseArgs from the -c file; doit reads INSTALL_DIR and JAVA_HOME from it
	 * before anything else.
	 */
	Properties sandboxProps = null;
	/**
	 * Location of the JDK being replaced, taken from JAVA_HOME in sandbox.cfg.
	 */
	String jdkDir = null;
	/**
	 * License file path that handleJDBCFile validates or prompts for; null means no path is known
	 * yet.
	 */
	String jdbcFile = null;
	
	/**
	 * Set by renameExistingJVM to the timestamped backup name; copyWindowsJars reads it as the old
	 * JDK location, so it must run after renaming.
	 */
	private String renamedJDKDir = null;

	public ReplaceJVM() {
		super();
	}

	// if the command line is wrong, whine
	public void Usage() {
		System.out.println("Usage:  ReplaceJVM -c /full/path/to/sandbox.cfg");
		System.exit(1);
	}

	
	@Override
	protected int updateJavaSecurityFile() {
		// A missing security updater ends the install with status 101, the same status as a failed
		// update below.
		if (getUpdateJavaSecurity() == null) {
			System.out.println("Unable to update Java security...");			
			System.exit(101);
		}
		IUpdateJavaSecurity ujs = getUpdateJavaSecurity();

		ujs.setUpdateJdk(true);

		try{
			ujs.updateJavaSecurity(installDir, installJavaHome);
		} catch (Exception e) {
			e.printStackTrace(System.err);
			System.exit(101);
		}
		return 0;
	}

	
	private void loadSandboxCfg(String fname) {
		sandboxProps = CommonUtils.LoadPropertiesFile(fname);
	}
	
	/*
	 * Takes the command line args from main
	 */
	public void parseArgs(String[] args) {
		// Only "-c path" pairs are accepted; any other token calls Usage, which exits with status
		// 1. For args {"-c", "/x/sandbox.cfg"}, i becomes 1, the file is loaded, and the loop ends
		// at i = 2. A repeated -c replaces sandboxProps with the later file.
		for (int i = 0; i < args.length; ++i) {
			if (args[i].equals("-c")) {
				i++;
				if (i < args.length && args[i] != null) {
					File sandboxCfgFile = new File(args[i]);
					if (! sandboxCfgFile.isFile() || ! sandboxCfgFile.canRead()) {
						System.out.println(args[i] + " is not a file or is not readable.");
						Usage();
					} else {
						// give it to the loader
						loadSandboxCfg(args[i]);
					}
				} else {
					System.out.println("'-c' argument must be followed by a path to sandbox.cfg");
					Usage();
				}
			} else {
				Usage();
			}
		}
	}
	
	/**
	 * Assigns installMatrix, osObject and jvmObject, so it must run before anything that reads
	 * osObject.
	 */
	public void isJvmSupported() {
		String matrixFile = null;
		installMatrix = new InstallMatrixUtil(matrixFile);
		//determine what host OS, so that we know what to read for an os.
		osObject = OSObjectFactory.getOSObject(installMatrix);
		//determine what jvm properly, so that we know what to check for in the os
		jvmObject = JVMObjectFactory.getJVMObject();
		
		// An unsupported OS and JVM pair exits with status 1 without printing a message here.
		boolean jvmIsSupported = installMatrix.isJvmSupported("NOAPP", osObject, jvmObject);
		if (!jvmIsSupported)
			System.exit(1);
	}

	public void renameExistingJVM() {
		System.out.print("Renaming old jdk directory...");

		// For a jdkDir of /opt/app/jdk the backup becomes /opt/app/jdk.<yyyyMMdd>.<HHmmss> in the
		// local time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd.HHmmss");
		formatter.setTimeZone(TimeZone.getDefault());
		renamedJDKDir = jdkDir + '.' + formatter.format(new Date());		

		File f = new File(renamedJDKDir);
		// If a directory with that name already exists, the rename is skipped, DONE is still
		// printed, and renamedJDKDir names the existing directory.
		if (!f.exists()) {
			int ret = CommonUtils.Rename(jdkDir, renamedJDKDir);

			if (ret != 0) {
				System.out.println("Error '" + ret + "' renaming '" + jdkDir + "' to '" + renamedJDKDir + "'");
				System.exit(ret);
			}
		}

		System.out.println("DONE");
	}

	/**
	 * Only Windows installs check the license file. Silent mode exits with status 1 if the path is
	 * missing or invalid; interactive mode loops until validFile accepts a path.
	 */
	public void handleJDBCFile() {

		if (!(osObject instanceof WindowsObject)) {
			return;
		}
		
		boolean validFile = false;
		if (silentInstall) {
			if (jdbcFile == null) {
				System.out.println ();
				System.out.println ("NOTE:\tA valid license file is required for installation.");
				System.out.println ();
				System.out.println ("Define \"LICENSE_FILE_PATH=<path to license file>\" in your silent");
				System.out.println ("installation file and restart the installation.");
				System.out.println();
				System.exit(1);
			} else {
				validFile = validFile(jdbcFile);
				if (!validFile) {
					System.out.println ();
					System.out.println ("LICENSE_FILE_PATH defined in your silent installation file");
					System.out.println ("specifies an invalid or missing file.");
					System.out.println();
					System.exit(1);
				}
			}
		} else {
			{
				boolean goodval = false;
				String tmpStr = null;
				StringBuffer sb = null;
				int response = -1;
				System.out.println();
				while (!validFile) {
					
					if(jdbcFile == null){
						while (!goodval) {
							try {
								System.out.println ("Please enter the full path to the license file");
								tmpStr = in.readLine();
							} catch (IOException e) {
								System.out.println("Error " + e.toString());
								System.exit(1);
							}

							// Empty input or "quit" exits with status 2; a "no" answer clears
							// jdbcFile so the prompt repeats.
							if (tmpStr.length() > 0 && !(tmpStr.equalsIgnoreCase("quit"))) {
								sb = new StringBuffer("is " + tmpStr + " correct?");
								response = getYesNoOrQuit(sb);
								if (response == YES) {
									goodval = true;
									jdbcFile = tmpStr;
								} else {
									goodval = false;
									jdbcFile = null;
								}
							} else {
								System.out.println("Exiting installation...");
								System.exit(2);
							}
						}
					}
					
					if(jdbcFile != null){
						// An invalid path is cleared along with goodval, so the outer loop prompts
						// again.
						validFile = validFile(jdbcFile);
						if (!validFile) {
							jdbcFile = null;
							goodval=false;
						}
					} else {
						validFile = true;
					}
				}
			}
		}		
	}

	/* Copies the extension jars of the old JDK that the new JDK does not have. */
	private void copyWindowsJars() {
		if (!(osObject instanceof WindowsObject)) {
			return;
		}

		String installExtDir = getExtDir(installJavaHome, osObject);
		String backupExtDir = getExtDir(renamedJDKDir, osObject);
		// The extra 1 skips the separator, so substring(backupLen) leaves the path relative to the
		// backup ext directory, for example C:\jdk.bak\jre\lib\ext\a.jar gives a.jar. This relies
		// on FindFiles returning paths that start with backupExtDir.
		int backupLen = backupExtDir.length() + 1;

		String[] acceptableTypes = { ".jar" };
		FileTypeFilter filter = new FileTypeFilter(acceptableTypes);
		Vector origExtJars = CommonUtils.FindFiles(backupExtDir, filter);

		for (Enumeration e = origExtJars.elements(); e.hasMoreElements(); ) {
			String origExtJar = (String) e.nextElement();
			String fname = origExtJar.substring(backupLen);
			String newExtJar = installExtDir + File.separator + fname;

			File f = new File(newExtJar);
			// Jars the new JDK already has are left untouched; a failed copy is printed and the
			// loop continues.
			if (!f.exists()) {            
                int retCode = CommonUtils.copyFile(origExtJar, newExtJar);
                if (retCode != 0) {
                    System.out.println("ERROR '" + retCode + "' copying jar '" + origExtJar + "' to '" + newExtJar + "'");
                } 
			}
		}
	}

	/**
	 * This is the external entry to the install process.
	 *
	 */	
	@Override
	public void doit() throws Exception {
		
		installDir = sandboxProps.getProperty("INSTALL_DIR");
		jdkDir = sandboxProps.getProperty("JAVA_HOME");
		javaHome = System.getProperty("java.home");
		
		this.isJvmSupported();
		
		currOs = osObject.currOs();

		//Get the information for the JDK.
		this.getInfo();

		this.handlePolicyDist();

		// Must come before copyWindowsJars, since this sets renamedJDKDir.
		this.renameExistingJVM();

		System.out.print("Copying the new JVM...");
		copyJvm();
		System.out.println("DONE");

		this.copyWindowsJars();

		this.makeJDKWriteable();

		//////////////////////////////////////////////////////////
		//Now that the JVM has been copied, do whatever we need to do
		//that accepting a new JVM will require.
		//////////////////////////////////////////////////////////

		System.out.println("Installing Policy files...");
		this.installPolicyFiles();
		System.out.println("...DONE");

		
		
		System.out.println("Configuring the new JVM...");
		// The return value is ignored because the method exits with status 101 on any failure.
		this.updateJavaSecurityFile();

		System.out.println("...DONE");
	}


	public static void main (String[] args) {
		try {
			ReplaceJVM rjvm = new ReplaceJVM();
			rjvm.parseArgs(args);
			rjvm.doit();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(201);
		}
		System.exit(0);

	}
}
