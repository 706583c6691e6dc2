/*
 * Ant task that reads the loader's search path and keeps each entry that is an existing file below
 * basedir. It publishes two project properties: a comma-separated list of paths relative to
 * basedir, and a path-separator-joined list of the matching search-path entries. Entries are taken
 * in search-path order, the first file with a given name wins, and any relative path that matches
 * an exclude regex is left out of both lists.
 */
package com.pelmevel.tools.ant;

import com.ibm.icu.util.StringTokenizer;
import com.obbenor.woodstock.ldr.DynamicClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class ClassPathHelper extends Task {

	public static class Exclude {

		private String pattern;

		public void setPattern(String pattern) {
			this.pattern = pattern;
		}
	}

	private File basedir = null;

	public void setBaseDir(File f) {

		basedir = f.getAbsoluteFile();
	}

	private String includesproperty = null;

	/**
	 * A blank or whitespace-only name is ignored, which leaves the property unset so that execute
	 * rejects the task.
	 */
	public void setIncludesProperty(String s) {
		if (s.trim().length() != 0) {
			includesproperty = s;
		}
	}

	private String pathproperty = null;

	public void setPathProperty(String s) {
		if (s.trim().length() != 0) {
			pathproperty = s;
		}
	}

	private List<String> excludePatterns = new ArrayList<String>();

	public void addConfiguredExclude(Exclude ex) {

		log("Adding exclude pattern: " + ex.pattern, Project.MSG_VERBOSE);
		excludePatterns.add(ex.pattern);
	}

	public void execute() throws BuildException {

		if (basedir == null) {
			throw new BuildException("basedir is required");
		}
		if (includesproperty == null) {
			throw new BuildException("property is required");
		}
		if (pathproperty == null) {
			throw new BuildException("pathproperty is required");
		}

		StringBuffer includesbuff = new StringBuffer();
		StringBuffer pathbuff = new StringBuffer();

		// Track duplicates.
		Set jarSet = new HashSet();

		String searchPath = DynamicClassLoader.getSearchPath();
		StringTokenizer tokenizer = new StringTokenizer(searchPath,
				File.pathSeparator);
		while (tokenizer.hasMoreTokens()) {
			String path = tokenizer.nextToken();

			File file = new File(path).getAbsoluteFile();
			if (!file.exists()) {
				log("Ignoring missing entry: " + file, Project.MSG_DEBUG);
				continue;
			}
			if (!file.isFile()) {
				log("Ignoring non-file: " + file, Project.MSG_DEBUG);
				continue;
			}

			File parent = file.getParentFile();
			Stack pathStack = new Stack();
			// Climbs from the file's parent until it reaches basedir, pushing each directory name;
			// running out of parents means the file lies outside basedir. For example, with
			// basedir /a and file /a/lib/x/y.jar, the loop pushes x and then lib, and popping them
			// gives lib/x/y.jar.
			while (parent != null && !basedir.equals(parent)) {
				pathStack.push(parent.getName());
				parent = parent.getParentFile();
			}

			if (parent == null) {
				log("File not child of basedir: " + file, Project.MSG_DEBUG);
				continue;
			}

			// Duplicates are judged by bare file name, so a second y.jar in any other folder is
			// skipped.
			if (!jarSet.add(file.getName())) {
				log("Ignoring duplicate file name: " + file, Project.MSG_DEBUG);
				continue;
			}

			log("Processing entry: " + file, Project.MSG_DEBUG);

			StringBuffer relbuff = new StringBuffer();
			while (!pathStack.isEmpty()) {
				relbuff.append(pathStack.pop()).append(File.separatorChar);
			}
			relbuff.append(file.getName());

			String thisFile = relbuff.toString();

			if (includeFile(thisFile)) {
				if (includesbuff.length() > 0) {
					includesbuff.append(",");
				}
				includesbuff.append(thisFile);

				if (pathbuff.length() > 0) {
					pathbuff.append(File.pathSeparatorChar);
				}
				// The raw search-path token is appended here, not its absolute or relative form.
				pathbuff.append(path);
			} else {
				log("Skipping File " + thisFile, Project.MSG_VERBOSE);
			}
		}

		getProject().setProperty(includesproperty, includesbuff.toString());
		getProject().setProperty(pathproperty, pathbuff.toString());
	}

	/**
	 * Each pattern is a full Java regex matched against the whole relative path, with backslashes
	 * turned into slashes so the same pattern works on every platform. The first matching pattern
	 * excludes the file.
	 */
	boolean includeFile(String thisFile) {

		boolean includeFile = true;

		Iterator<String> i = excludePatterns.iterator();
		while (i.hasNext() && includeFile) {
			String expat = i.next();

			// Simple case sensitive java pattern match.
			if (thisFile.replace('\\', '/').matches(expat)) {

				includeFile = false;
			}
		}
		return includeFile;
	}
}
