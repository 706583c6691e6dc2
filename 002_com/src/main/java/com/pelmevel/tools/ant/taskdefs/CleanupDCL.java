/*
 * Ant task that rewrites the classpath config files in installDir/properties so that only entries
 * naming existing files remain. It loads sandbox.cfg first. It cleans names containing
 * ynamicclasspath.cfg and ending in .cfg as they are, then names ending ynamicclasspath.cfg.in,
 * whose &KEY; variables are expanded only for the existence check before known paths are turned
 * back into variables. Each file is written to a .tmp sibling, the original is moved into backups
 * with a millisecond suffix, and the .tmp file takes its place.
 */
package com.pelmevel.tools.ant.taskdefs;

import com.ibm.sterling.G11N;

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

public class CleanupDCL extends Task {

	/**
	 * Runs the task outside Ant with a fixed install directory.
	 */
	public static void main(String[] args) {
		/* Change this value to debug from an IDE */
		CleanupDCL cd = new CleanupDCL();
		cd.setInstallDir("/home/sampleuser/sandbox/install_dir");
		cd.execute();
	}
	
	public void execute() throws BuildException {
		File propsDir = new File(getInstallDir() + File.separator + "properties");
		File[] dclFiles = propsDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				if(name != null && name.contains("ynamicclasspath.cfg") && name.endsWith(".cfg")) {
					return true;
				}
				else {
					return false;
				}
			}
		});
		/* Set up (& populate) Properties for variables */
		try {
			_sboxProps = new Properties();
			// Loaded before any file is touched; a read failure aborts the task as a
			// BuildException with nothing rewritten.
			_sboxProps.load(new FileInputStream(new File(getInstallDir() + File.separator + "properties" + File.separator + "sandbox.cfg")));
		}
		catch(Exception e) {
			throw new BuildException(e);
		}
		
		for(File dclFile: dclFiles) {
			cleanupDCLFile(dclFile);
		}
		dclFiles = propsDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				if(name != null && name.endsWith("ynamicclasspath.cfg.in")) {
					return true;
				}
				else {
					return false;
				}
			}
		});
		for(File dclFile: dclFiles) {
			cleanupDCLFile(dclFile,true);
		}
		
	}
	
	private void cleanupDCLFile(File dclFile) throws BuildException {
		cleanupDCLFile(dclFile,false);
	}
	private void cleanupDCLFile(File dclFile, boolean isDotInFile) throws BuildException {
		G11N.printString("resources/afc","Clean up:{1}", new String[]{dclFile.getPath()});
		try {
			File outputFile = new File(dclFile.getAbsolutePath() + ".tmp");
			PrintWriter pw = new PrintWriter(outputFile);
			FileReader fr = new FileReader(dclFile);
			BufferedReader bfr = new BufferedReader(fr);
			String line = null;
			
			// Only lines with a non-empty key before the first '=' can be kept; blank lines,
			// comments and lines without '=' are dropped from the output.
			while(null != (line = bfr.readLine())) {
				int indexOfEquals = line.indexOf("=");
				if(indexOfEquals > 0) {
					String key   = line.substring(0,indexOfEquals);
					String value = line.substring(indexOfEquals+1);
					String origValue = value;
					if(isDotInFile) {
						value = partialMunge(value);						
					}
							// A nonexistent path drops the line and prints a message; a relative
							// path is resolved against the working directory.
							File jarFile = new File(value);
							if(!jarFile.exists() ) {
				                    G11N.printString("resources/afc","Removing nonexistent jar:{1}", new String[]{value});
							}
							else {
								/* for .cfg.in files, write the original value with known paths replaced by variables */
								if(isDotInFile) {
									value = origValue;
									// JAR_DIR is replaced before the install directory. Example:
									// with JAR_DIR D/jar, D/jar/x.jar becomes &JAR_DIR;/x.jar.
									String jarPath = _sboxProps.getProperty("JAR_DIR");
									if(value.contains(jarPath)) {
										value = value.replace(jarPath, "&JAR_DIR;");	
									}
									if(value.contains(getInstallDir())) {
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
			// Backups accumulate, because each run adds a new timestamp-suffixed copy.
			new File(dclFile.getParent() + File.separator + "backups").mkdirs();
			dclFile.renameTo(new File(dclFile.getParent() + File.separator + "backups" + File.separator + dclFile.getName() + "." + System.currentTimeMillis()));
			outputFile.renameTo(dclFile);
		}
		catch(Exception e) {
			throw new BuildException(e);
		}
	}
	
	/**
	 * Replaces every &KEY; found in the value with that sandbox property, with replacements
	 * applied cumulatively. Example: &JAR_DIR;/a.jar with JAR_DIR=/x gives /x/a.jar.
	 */
	private String partialMunge(String value) {
		String returnString = value;
		Enumeration keys = _sboxProps.keys();
		while(keys.hasMoreElements()) {
			String nextKey = (String) keys.nextElement();
			String mungeVar = "&" + nextKey + ";";
			if(value.contains(mungeVar)) {
				String replaceWith = _sboxProps.getProperty(nextKey);
				returnString = returnString.replace(mungeVar, replaceWith);
			}
		}
		return returnString;
	}

	private String installDir = "";


	/**
	 * Stored as an absolute path so that it can match the absolute paths found in .cfg.in values.
	 */
	public void setInstallDir(String installDir) {
		File installDirFile = new File(installDir);
		this.installDir = installDirFile.getAbsolutePath();
	}

	public String getInstallDir() {
		return installDir;
	}

	private Properties _sboxProps;
}
