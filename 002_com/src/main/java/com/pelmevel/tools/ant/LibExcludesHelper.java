/*
 * Ant task that widens the libexclude.pattern project property with per-WAR additions read from
 * installDir/bin/build.properties. It strips the pattern's outer parentheses, appends |additions
 * for each WAR name, and stores the result back wrapped in parentheses; for example, (a|b) with an
 * addition c becomes (a|b|c).
 */
package com.pelmevel.tools.ant;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.G11N;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class LibExcludesHelper extends Task {
	private String warfiles;

	private String packageName;
	private String installDir;
	private Properties _buildProps;

	private String libExcludePattern;
	
	public void execute() throws BuildException {
		libExcludePattern=getProject().getProperty("libexclude.pattern");
		if(libExcludePattern.startsWith("(")&& libExcludePattern.endsWith(")")){
			libExcludePattern=libExcludePattern.substring(1,libExcludePattern.length()-1);
		}
		System.out.println(libExcludePattern);
		try {
			_buildProps = new Properties();
			_buildProps.load(new FileInputStream(new File(installDir
					+ File.separator + "bin" + File.separator
					+ "build.properties")));
			// A warfiles value that still reads ${warfiles} means Ant left the property
			// unresolved, so packageName is used as the single WAR name; otherwise each
			// comma-separated name is processed in order.
			if ((warfiles == null) || (warfiles.equals("${warfiles}"))) {
				processExclude(packageName);
			} else {
				StringTokenizer st = new StringTokenizer(warfiles, ",");
				while (st.hasMoreTokens()) {
					String nextToken = st.nextToken();
					processExclude(nextToken);
				}
				
			}
		} catch (Exception e) {
			throw new BuildException(e);
		}
		
		getProject().setProperty("libexclude.pattern", "("+libExcludePattern+")");
	}

	/**
	 * Reads the key <warname>.war.libexclude.pattern.additions; a WAR without that key leaves the
	 * pattern unchanged.
	 */
	private void processExclude(String warname) {
		String excludes = _buildProps.getProperty(warname
				+ ".war.libexclude.pattern.additions");
		if (excludes != null) {
			G11N.printString("resources/afc", "Adding excludes pattern for '{1}':{2}", new Object[]{warname, excludes});
			if (excludes != null) {
				libExcludePattern += "|" + excludes;
			}
		}
	}

	public void setWarfiles(String warfiles) {
		this.warfiles = warfiles;
	}

	public String getWarfiles() {
		return warfiles;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setInstallDir(String installDir) {
		this.installDir = installDir;
	}

	public String getInstallDir() {
		return installDir;
	}
	/**
	 * Sets a fixed install directory and two WAR names, then calls execute.
	 */
	public static void main(String[] args) {
		LibExcludesHelper leh=new LibExcludesHelper();
		leh.setInstallDir("/home/devuser/sandbox/SITEB/install_db2/");
		leh.setWarfiles("platformdemo,sma");
		leh.execute();
	}
}
