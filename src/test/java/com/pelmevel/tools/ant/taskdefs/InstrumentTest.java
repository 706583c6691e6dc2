package com.pelmevel.tools.ant.taskdefs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jcoverage.ant.InstrumentTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.types.FileSet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The instrument wrapper, run from a build file, hands jcoverage's instrument task the class files in runs of at most
 * chunk files, the last run taking what is left. The jcoverage task is replaced here by one that
 * records each run's files instead of forking the instrumenter.
 */
class InstrumentTest {

	/**
	 * Static because Ant creates the task instances from the class, so the test can only reach the
	 * recorded runs here.
	 */
	static final List<List<String>> runs = new ArrayList<List<String>>();

	public static class RecordingInstrumentTask extends InstrumentTask {
		private FileSet fileset;

		public void addFileset(FileSet fs) {
			fileset = fs;
		}

		public void execute() {
			// The scanner gives relative paths with the platform separator, in no set order. They
			// are normalized and sorted so the comparison holds on every OS.
			List<String> files = new ArrayList<String>(Arrays.asList(fileset.getDirectoryScanner(getProject()).getIncludedFiles()));
			files.replaceAll(f -> f.replace(File.separatorChar, '/'));
			java.util.Collections.sort(files);
			runs.add(files);
		}
	}

	@TempDir
	Path dir;

	@Test
	void filesGoToTheInstrumenterInChunks() throws Exception {
		Path classes = Files.createDirectories(dir.resolve("classes/a"));
		for (String name : new String[] {"A", "B", "C", "D", "E"}) {
			// Empty files are enough, since only the names are scanned.
			Files.writeString(classes.resolve(name + ".class"), "");
		}
		Project project = new Project();
		project.init();
		project.addTaskDefinition("instrument", RecordingInstrumentTask.class);
		project.setUserProperty("classes", dir.resolve("classes").toString());
		project.setUserProperty("out", dir.toString());
		File build = new File("src/test/resources/tools/ant/instrument/build.xml").getAbsoluteFile();
		ProjectHelper.configureProject(project, build);
		// Cleared after the build file is configured, so only the target's own runs are compared.
		runs.clear();
		project.executeTarget("instrument");

		// Five files in runs of two give 2, 2 and 1; the last run takes the one left over.
		assertEquals(List.of(List.of("a/A.class", "a/B.class"), List.of("a/C.class", "a/D.class"), List.of("a/E.class")), runs);
	}
}
