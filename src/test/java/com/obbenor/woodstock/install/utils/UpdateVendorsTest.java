/*
 * Runs UpdateVendors.UpdateConfig on a shell configuration written into a temporary directory and
 * compares the rewritten text. The helper sets the instance's fields directly: properties go to
 * that directory and libraries to /si/lib. It also sets the static uninstall flag, which chooses
 * between adding and removing the package's directories.
 */
package com.obbenor.woodstock.install.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateVendorsTest {

	@TempDir
	Path dir;

	/**
	 * uninstall is static, so it is reset after each test to keep an uninstall test from turning
	 * later tests into uninstalls.
	 */
	@AfterEach
	void install() {
		UpdateVendors.uninstall = false;
	}

	/** Rewrites the shell configuration cfg as an install (or an uninstall) of the given lib and prop files. */
	private String updateConfig(String cfg, boolean uninstall, String libFile, String propFile) throws Exception {
		Path file = dir.resolve("dynamic_os.sh.in");
		Files.write(file, cfg.getBytes());
		UpdateVendors uv = new UpdateVendors();
		uv.cfgProp = new Properties();
		uv.cfgProp.setProperty("PROP_DIR", dir.toString());
		uv.propDst = dir.toString();
		uv.libDst = "/si/lib";
		uv.libFiles = new Vector();
		if (libFile != null)
			uv.libFiles.add(new File(libFile));
		uv.dbJarFiles = new Vector();
		uv.propFiles = new Vector();
		if (propFile != null)
			uv.propFiles.add(new File(propFile));
		UpdateVendors.uninstall = uninstall;
		assertEquals(0, uv.UpdateConfig(file.toString()));
		return new String(Files.readAllBytes(file));
	}

	@Test
	void uninstallTakesThePackageLibraryDirectoryOutOfTheLibraryPath() throws Exception {
		String var = OSSetup.DetermineSHVAR();
		// The lib file jni/1_0/linux/libx.so under /si/lib gives the directory
		// /si/lib/jni/1_0/linux. That directory is removed, while /opt/other and the export line
		// remain.
		assertEquals(var + "=/opt/other\nexport " + var + "\n", updateConfig(
				var + "=/si/lib/jni/1_0/linux:/opt/other\nexport " + var + "\n", true, "jni/1_0/linux/libx.so", null));
	}

	@Test
	void installKeepsThePropertyDirectoriesAlreadyInPropfiles() throws Exception {
		// Install appends dir/b, the directory of b/x.properties under the property destination,
		// after the existing dir/a. The CLASSPATH line is left as it is.
		assertEquals("PROPFILES=" + dir + "/a:" + dir + "/b\nexport PROPFILES\nCLASSPATH=${PROPFILES}:/x.jar\n", updateConfig(
				"PROPFILES=" + dir + "/a\nexport PROPFILES\nCLASSPATH=${PROPFILES}:/x.jar\n", false, null, "b/x.properties"));
	}

	@Test
	void uninstallTakesOnlyThePackagePropertyDirectoryOutOfPropfiles() throws Exception {
		assertEquals("PROPFILES=" + dir + "/a\nexport PROPFILES\nCLASSPATH=${PROPFILES}:/x.jar\n", updateConfig(
				"PROPFILES=" + dir + "/b:" + dir + "/a\nexport PROPFILES\nCLASSPATH=${PROPFILES}:/x.jar\n", true, null, "b/x.properties"));
	}

	@Test
	void uninstallTakesThePackagePropertyDirectoryOutOfTheClasspathFile() throws Exception {
		Path dcl = dir.resolve("dynamicclasspath.cfg.in");
		// A classpath file beside the configuration holds one PROPERTIES line per directory, and
		// uninstall must drop only the dir/b line.
		Files.write(dcl, ("PROPERTIES=" + dir + "/a\nPROPERTIES=" + dir + "/b\n").getBytes());
		updateConfig("PROPFILES=" + dir + "/b:" + dir + "/a\nexport PROPFILES\nCLASSPATH=${PROPFILES}:/x.jar\n", true, null, "b/x.properties");
		assertEquals("PROPERTIES=" + dir + "/a\n", new String(Files.readAllBytes(dcl)));
	}
}
