/*
 * Runs NoAppLoader.main with a classpath config file and checks that it calls the named class's
 * main with the arguments after -invokeargs and puts the JARS and PROPERTIES entries into
 * DynamicClassLoader's search path.
 */
package com.obbenor.woodstock.noapp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.ldr.DynamicClassLoader;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NoAppLoaderTest {

	/**
	 * Static because Target.main is static and returns nothing; it is how the test sees the
	 * arguments.
	 */
	static String[] received;

	public static class Target {
		public static void main(String[] args) {
			received = args;
		}
	}

	@Test
	void startsTheClassMainWithTheArgumentsAfterInvokeargs(@TempDir Path dir) throws Exception {
		Path lib = Files.createDirectories(dir.resolve("lib"));
		Files.createFile(lib.resolve("a.jar"));
		Path cfg = dir.resolve("dynamicclasspath.cfg");
		Files.write(cfg, ("# comment\nJARS=" + lib + "\nPROPERTIES=" + dir + "\n").getBytes());

		// Arguments after -invokeargs pass through as they are, so two words stays a single
		// argument.
		NoAppLoader.main(new String[] { "-f", cfg.toString(), "-class", Target.class.getName(),
				"-invokeargs", "one", "two words" });

		assertArrayEquals(new String[] { "one", "two words" }, received);
		String path = DynamicClassLoader.getSearchPath();
		assertTrue(path.contains(lib.resolve("a.jar").toString()), path);
		// lib lies inside dir, so a plain contains(dir) would pass anyway; the directory itself
		// must be followed by a path separator or end the path.
		assertTrue(path.contains(dir.toString() + File.pathSeparator) || path.endsWith(dir.toString()), path);
	}
}
