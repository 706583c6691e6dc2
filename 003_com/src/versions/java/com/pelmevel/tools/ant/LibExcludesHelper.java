/*
 * Ant task that extends the project property libexclude.pattern with per-WAR additions read from
 * installDir/bin/build.properties. It strips the pattern's surrounding parentheses and appends "|"
 * plus each WAR's additions. The WARs come from the comma-separated warfiles, or packageName when
 * warfiles is unset. It then wraps the result in parentheses again and stores it back in the
 * property.
 */
package com.pelmevel.tools.ant;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class LibExcludesHelper extends Task {

	private String warfiles;
	private String packageName;
	private String installDir;
	private Properties _buildProps;
	private String libExcludePattern;
	
	public void execute() throws BuildException {
		//Get the existing libexclude.pattern
		libExcludePattern = getProject().getProperty("libexclude.pattern");
		// For example, "(a|b)" becomes "a|b", so additions join the inner alternatives.
		if(libExcludePattern.startsWith("(") && libExcludePattern.endsWith(")")) {
			libExcludePattern = libExcludePattern.substring(1, libExcludePattern.length() - 1);
		} 
		System.out.println(libExcludePattern);
		//Load the build.properties to get the configurations.
		try {
			_buildProps = new Properties();
			_buildProps.load(new FileInputStream(new File(installDir + File.separator + "bin" + File.separator + "build.properties") ));
			// The literal "${warfiles}" is an unexpanded Ant reference, which means no warfiles
			// value was supplied.
			if(warfiles == null || warfiles.equals("${warfiles}")) {
				processExclude(packageName);
			} else {
				StringTokenizer st = new StringTokenizer(warfiles, ",");
				while(st.hasMoreTokens()) {
					String nextToken = st.nextToken();
					processExclude(nextToken);
				}
			}
		} catch (Exception e) {
			throw new BuildException(e);
		}
		
		
		// Restores the parentheses, e.g. "(a|b|x)".
		getProject().setProperty("libexclude.pattern", "(" + libExcludePattern + ")");
		
	}

	
	private void processExclude(String warname) {
		// For WAR "sma" the key is "sma.war.libexclude.pattern.additions"; a value "x" turns "a|b"
		// into "a|b|x". A missing key leaves the pattern unchanged.
		String excludes= _buildProps.getProperty(warname + ".war.libexclude.pattern.additions");
		if(excludes != null) {	
			System.out.println("Adding excludes pattern for '" + warname + "':  " +  excludes);
			if(excludes != null) {
				libExcludePattern += ("|" + excludes);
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



	public static void main(String[] args) {
		LibExcludesHelper leh = new LibExcludesHelper();
		leh.setInstallDir("/home/sampleuser/work/install/");
		leh.setWarfiles("platformdemo,sma");
		leh.execute();
	}
}
