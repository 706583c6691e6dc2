package com.obbenor.woodstock.install.deployer;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 * Runs an Ant build file of the install (e.g. inplaceupgrade.xml, xapiDeployer.xml) in this JVM.
 * As a tool: AntDeployer -x &lt;build file&gt; [-Dname=value ...] [-t &lt;target&gt;] [-v]; without
 * -t the build file's default target runs. Property "basedir" (or setBaseDirectory) sets the
 * project's base directory; the logging level is Ant's (0 error ... 4 debug, 2 by default).
 */
public class AntDeployer {

	private String baseDirectory;
	/**
	 * MSG_INFO is 2; -v raises it to MSG_VERBOSE, 3.
	 */
	private int loggingLevel = Project.MSG_INFO;
	private Properties properties = new Properties();
	private String target;

	public void setBaseDirectory(String baseDirectory) {
		this.baseDirectory = baseDirectory;
	}

	public void setLoggingLevel(int loggingLevel) {
		this.loggingLevel = loggingLevel;
	}

	public void setProperty(String name, String value) {
		properties.setProperty(name, value);
	}

	public void setTarget(String target) {
		this.target = target;
	}

	/** Runs the target (or the default target) of the build file; throws when the build fails. */
	public void executeScript(String buildFileName) throws BuildException {
		File buildFile = new File(buildFileName);
		Project project = new Project();
		DefaultLogger logger = new DefaultLogger();
		logger.setOutputPrintStream(System.out);
		logger.setErrorPrintStream(System.err);
		logger.setMessageOutputLevel(loggingLevel);
		project.addBuildListener(logger);
		// init sets up Ant's built-in tasks and system properties; it runs first so the user
		// properties set next take precedence.
		project.init();
		// ant.file lets the build file refer to its own location.
		project.setUserProperty("ant.file", buildFile.getAbsolutePath());
		for (Enumeration e = properties.propertyNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			project.setUserProperty(name, properties.getProperty(name));
		}
		// Without it, Ant takes the base directory from the build file.
		if (baseDirectory != null)
			project.setBasedir(baseDirectory);
		// Started and finished bracket the build so the logger prints its summary; failure goes to
		// the logger before the exception is rethrown.
		project.fireBuildStarted();
		Throwable failure = null;
		try {
			ProjectHelper.configureProject(project, buildFile);
			project.executeTarget(target != null ? target : project.getDefaultTarget());
		} catch (BuildException ex) {
			failure = ex;
			throw ex;
		} finally {
			project.fireBuildFinished(failure);
		}
	}

	/** Runs the build the arguments describe (see the class comment). */
	public void run(String[] args) throws Exception {
		String buildFile = null;
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			// -x or -t without a following value falls to the last branch and is rejected as
			// unknown.
			if (arg.equals("-x") && i + 1 < args.length) {
				buildFile = args[++i];
			} else if (arg.equals("-t") && i + 1 < args.length) {
				setTarget(args[++i]);
			} else if (arg.equals("-v")) {
				setLoggingLevel(Project.MSG_VERBOSE);
			} else if (arg.startsWith("-D") && arg.indexOf('=') > 2) {
				String name = arg.substring(2, arg.indexOf('='));
				String value = arg.substring(arg.indexOf('=') + 1);
				// basedir sets the project's base directory instead of being passed as a user
				// property.
				if (name.equals("basedir"))
					setBaseDirectory(value);
				else
					setProperty(name, value);
			} else {
				throw new IllegalArgumentException("Unknown argument: " + arg);
			}
		}
		if (buildFile == null)
			throw new IllegalArgumentException("Usage: AntDeployer -x <build file> [-Dname=value ...] [-t <target>] [-v]");
		executeScript(buildFile);
	}

	public static void main(String[] args) {
		try {
			new AntDeployer().run(args);
		} catch (Exception ex) {
			// Any failure prints only its message and exits with status 1.
			System.err.println(ex.getMessage());
			System.exit(1);
		}
	}
}
