package com.pelmevel.ide.core;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Runs targets of an Ant build file in this VM: user properties, the targets (comma separated;
 * none runs the default target), the tool arguments (-verbose, -debug, -quiet set the log level)
 * and the base directory (the working directory if one is given, else the build file's).
 * The build's output goes to the standard streams.
 */
public class AntHelper {

	private File buildFile;
	private File workingDir;
	private Map userProperties;
	private String targets;
	private String toolArguments;

	public AntHelper(File buildFile) {
		this(buildFile, null);
	}

	public AntHelper(File buildFile, File workingDir) {
		this.buildFile = buildFile;
		this.workingDir = workingDir;
	}

	public void setUserProperties(Map userProperties) {
		this.userProperties = userProperties;
	}

	public void setTargetAttributes(String targets) {
		this.targets = targets;
	}

	public void setToolArguments(String toolArguments) {
		this.toolArguments = toolArguments;
	}

	/**
	 * Runs the build. A build failure is thrown as a BuildException.
	 */
	public void execute(IProgressMonitor monitor) throws BuildException {
		Project project = new Project();
		DefaultLogger logger = new DefaultLogger();
		logger.setOutputPrintStream(System.out);
		logger.setErrorPrintStream(System.err);
		logger.setMessageOutputLevel(getMessageLevel());
		project.addBuildListener(logger);
		// ant.file is set first, as a user property, so the build file cannot override it.
		project.setUserProperty("ant.file", buildFile.getAbsolutePath());
		if (userProperties != null) {
			Iterator it = userProperties.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				// A null key or value becomes the string "null".
				project.setUserProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
			}
		}
		if (workingDir != null) {
			project.setBaseDir(workingDir);
		}
		// init must run before configureProject, because it readies the project the build file is
		// parsed into.
		project.init();
		Throwable error = null;
		// Every fireBuildStarted is matched by fireBuildFinished in the finally block. The
		// finished event carries the caught exception, so the logger reports a failure.
		project.fireBuildStarted();
		try {
			ProjectHelper.configureProject(project, buildFile);
			Vector targetList = new Vector();
			if (targets != null) {
				StringTokenizer tokens = new StringTokenizer(targets, ",");
				while (tokens.hasMoreTokens()) {
					// For example, "compile, ,jar" gives [compile, jar]. Blank entries are
					// dropped.
					String target = tokens.nextToken().trim();
					if (target.length() > 0) {
						targetList.add(target);
					}
				}
			}
			if (targetList.isEmpty()) {
				targetList.add(project.getDefaultTarget());
			}
			if (monitor != null) {
				monitor.beginTask(buildFile.getName(), IProgressMonitor.UNKNOWN);
			}
			project.executeTargets(targetList);
		} catch (RuntimeException e) {
			error = e;
			throw e;
		} finally {
			project.fireBuildFinished(error);
			if (monitor != null) {
				monitor.done();
			}
		}
	}

	private int getMessageLevel() {
		if (toolArguments == null) {
			return Project.MSG_INFO;
		}
		// Matches by substring, with the first check winning. For example, "-quiet -debug" gives
		// MSG_DEBUG, because -debug is tested before -quiet.
		if (toolArguments.indexOf("-debug") >= 0) {
			return Project.MSG_DEBUG;
		}
		if (toolArguments.indexOf("-verbose") >= 0) {
			return Project.MSG_VERBOSE;
		}
		if (toolArguments.indexOf("-quiet") >= 0) {
			return Project.MSG_WARN;
		}
		return Project.MSG_INFO;
	}
}
