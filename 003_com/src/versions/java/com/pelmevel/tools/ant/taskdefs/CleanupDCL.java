/*
 * Rewrites the dynamic classpath config files in the install directory's properties folder,
 * dropping every key=value line whose jar path does not exist. execute loads sandbox.cfg into
 * _sboxProps, then runs a pass over plain .cfg files and a pass over .cfg.in templates. In
 * templates, &KEY; tokens are expanded from those properties before the existence check. Kept
 * template lines are rewritten with &JAR_DIR; and &INSTALL_DIR; tokens. Each file is written to a
 * .tmp sibling, the original is moved into a backups folder, and the .tmp is renamed into its
 * place.
 */
package com.pelmevel.tools.ant.taskdefs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * This class is to cleanup all dynamicClasspath.cfg* files - remove if any jar is missing.
 * 
 * CleanupDCL cd = new CleanupDCL(); cd.setInstallDir("D:/YantraWorkSpaces/yantra/install");
 * cd.execute();
 * 
 * <target name="runCleanup" depends="init">
 *  <taskdef name="runcd"	
 *  classname="com.pelmevel.tools.ant.taskdefs.CleanupDCL"
 *  classpath="D:/YantraWorkSpaces/yantra/component/yantrasolutionkit/buildscripts/ant-yantraTasks.jar"/>
 * 
 * <runcd installDir="D:/YantraWorkSpaces/yantra/install" /> 
 * </target> 
 *
 */
public class CleanupDCL extends Task {
	private String installDir = "";
	
    public static void main(String[] args) {
		CleanupDCL cd = new CleanupDCL();
		cd.setInstallDir("/u01/home/builduser/sandbox/install_oracle");
		cd.execute();
	}
    
    public void setInstallDir(String installDir) {
		// Storing the absolute form resolves a relative argument against the working directory,
		// and lets the template pass match absolute install paths when turning them back into
		// &INSTALL_DIR;.
		File installDirFile = new File(installDir);
		this.installDir = installDirFile.getAbsolutePath();
	}
	
	public String getInstallDir() {
		return this.installDir;
	}
    
    @Override
    public void execute() throws BuildException {
		
		File propsDir = new File(getInstallDir() + File.separator + "properties");
		
		//Clean up hard-coded files
		File[] dclFiles = propsDir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// Requiring the name to end in .cfg keeps the .cfg.in templates out of this pass;
				// the second pass handles them.
				if (name != null && name.contains("ynamicclasspath.cfg") && name.endsWith(".cfg")) {
					return true;
				}
				return false;
			}
		});

		try {
			// The properties must be loaded before either pass, because cleanupDCLFile and
			// partialMunge both read _sboxProps; a missing or unreadable sandbox.cfg ends the task
			// as a BuildException.
			this._sboxProps = new Properties();
			//NOTE: this might need to eventually handle all sandbox files -- for now, handle only 'sandbox.cfg'
			this._sboxProps.load(new FileInputStream(new File(getInstallDir() + File.separator + "properties" + File.separator + "sandbox.cfg")));
		} catch (Exception e) {
			throw new BuildException(e);
		}
		
		for (File dclFile : dclFiles) {
			cleanupDCLFile(dclFile);
		}
		
		//Clean up templates
		dclFiles = propsDir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if (name != null && name.endsWith("ynamicclasspath.cfg.in")) {
					return true;
				}
				return false;
			}
		});
		
		for (File dclFile : dclFiles) {
			cleanupDCLFile(dclFile, true);
		}
    }
    
    private void cleanupDCLFile(File dclFile) throws BuildException {
    	cleanupDCLFile(dclFile, false);
    }
    
    private void cleanupDCLFile(File dclFile, boolean isDotInFile) throws BuildException {
    	
    	System.out.println("Clean up:" + dclFile.getPath());
    	
    	try {
			File outputFile = new File(dclFile.getAbsolutePath() + ".tmp");
			PrintWriter pw = new PrintWriter(outputFile);
			FileReader fr = new FileReader(dclFile);
			BufferedReader bfr = new BufferedReader(fr);
			String line = null;
			while (null != (line = bfr.readLine())) {
				int indexOfEquals = line.indexOf("=");
				// Only lines with a non-empty key before the first '=' are copied, so blank lines,
				// comments and lines starting with '=' vanish from the rewritten file.
				if (indexOfEquals > 0) {
					String key = line.substring(0, indexOfEquals);
					String value = line.substring(indexOfEquals + 1);
					
					String origValue = value;
					
					//substitute based on sandbox.cfg
					if (isDotInFile) {
						value = partialMunge(value);
					}
					
					// For a template line, the check uses the expanded path; with
					// JAR_DIR=/opt/jars, the value &JAR_DIR;/x.jar checks /opt/jars/x.jar.
					File jarFile = new File(value);
					if (!jarFile.exists()) {
						System.out.println("Removing nonexistent jar: " + " " + value);
					} else {
						//Re-dot-ize the value if necessary
						if (isDotInFile) {
							// Starting again from the unexpanded text keeps tokens already
							// present, and the replaces then turn literal JAR_DIR or install paths
							// back into tokens.
							value = origValue;
							String jarPath = _sboxProps.getProperty("JAR_DIR");
							if (value.contains(jarPath)) {
								value = value.replace(jarPath, "&JAR_DIR;");
							}
							if (value.contains(getInstallDir())) {
								value = value.replace(getInstallDir(), "&INSTALL_DIR;");
							}
						}
						pw.print(key + "=" + value + "\n");
					}
				}
			}

			pw.flush();
			pw.close();
			fr.close();
			//Make Backups Dir?
			new File(dclFile.getParent() + File.separator + "backups").mkdirs();
			//Move previous to backup dir
			dclFile.renameTo(new File(dclFile.getParent() + File.separator + "backups" + File.separator + dclFile.getName() + "." + System.currentTimeMillis()));
			//Rename new file to previous file name
			outputFile.renameTo(dclFile);
    	} catch (Exception e) {
    		throw new BuildException(e);
    	}
	}
    
    private Properties _sboxProps;
    
    private String partialMunge(String value) {
    	// Each sandbox.cfg key is tried once, in the order the keys are enumerated, and every
    	// occurrence of its &KEY; form is replaced.
    	String returnString = value;
    	Enumeration keys = _sboxProps.keys();
    	while (keys.hasMoreElements()) {
    		String nextKey = (String)keys.nextElement();
    		String mungeVar = "&" + nextKey + ";";
    		if (returnString.contains(mungeVar)) {
    			String replaceWith = _sboxProps.getProperty(nextKey);
    			returnString = returnString.replace(mungeVar, replaceWith);
    		}
    	}
    	return returnString;
    }
}
